/*
 * Looks for a printer on the serial ports by trying every combination of port, baud rate, data
 * bits and stop bits on a background thread. For each combination it writes a three-byte query and
 * keeps any non-empty reply, tagged with the settings that produced it. startSearching resets the
 * shared result list and launches the thread, and stopSearching clears the volatile flag that the
 * thread polls. Both the thread's additions and getSearchingResult lock this object, so reading
 * results while the search runs sees a consistent list.
 */
package com.zenvavia.io.serial.sap4k;

import android.content.Context;

import java.util.ArrayList;

public class Sam4sSerial {
	/**
	 * Null until startSearching runs; entries have the form "reply;COM_1;B_9600;D_8;S_1", built
	 * from the enum constant names.
	 */
	private ArrayList<String> mDeviceList;
	/**
	 * Volatile so the search thread sees stopSearching's write without any other synchronization.
	 */
	private volatile boolean mFlag = false;
	/**
	 * Replaced with a new controller for every combination tried.
	 */
	private SerialControl mSCs4k = null;
	/**
	 * Written unchanged on each opened port; any non-empty answer counts as a hit.
	 */
	private byte[] mGetPrinterName = new byte[] { 0x1d, 0x49, 0x43 };

	/**
	 * The context is ignored and no state is set up here.
	 */
	public Sam4sSerial(Context mCaller) throws Exception {

	}

	/******************************************************************************
	 * @Method Tries every port and line setting, sends the printer name query
	 *         and collects the answers until stopped
	 *******************************************************************************/
	private void SearchThread() throws Exception {
		try {

			// The flag is set before the thread starts, so an early stopSearching call is kept.
			mFlag = true;
			// SearchThread returns as soon as this thread starts; all probing happens here.
			new Thread() {
				@Override
				public void run() {
					try {
						// One pass covers 4 ports × 9 rates × 5 data sizes × 2 stop settings = 360
						// combinations, and passes repeat until the flag is cleared.
						while (mFlag) {
							for (int i = 0; i < SerialControl.SERIAL_NO.values().length; i++) { // Hardware
																								// Port
								for (int j = 0; j < SerialControl.BAUD.values().length; j++) {
									for (int k = 0; k < SerialControl.DATABITS.values().length; k++) {
										for (int l = 0; l < SerialControl.STOPBITS.values().length; l++) {
											mSCs4k = null;
											mSCs4k = new SerialControl();

											// Flow control (XON/XOFF) and parity (none) stay
											// fixed; a combination that fails to open is skipped
											// with no wait and no flag check.
											if (mSCs4k.Open(SerialControl.SERIAL_NO.values()[i],
													SerialControl.BAUD.values()[j],
													SerialControl.DATABITS.values()[k],
													SerialControl.STOPBITS.values()[l],
													SerialControl.FLOW_CONTROL.XON_XOFF,
													SerialControl.PARITY_CHECK.NONE)) {
												try {
													// Discard pending input before sending the query
													mSCs4k.SerialRead();
													mSCs4k.SerialWrite(mGetPrinterName);
													try {
														// If every open succeeds, this wait alone makes a
														// pass take 360 × 0.5 s = 180 s.
														sleep(500);
													} catch (InterruptedException e) {
														e.printStackTrace();
													}
													// Returns an empty string when no bytes have
													// arrived, which the check below treats as no
													// device.
													String strTemp = mSCs4k.SerialRead();
													if (strTemp != null
															&& !strTemp.trim().isEmpty()) {

														strTemp += ";";
														strTemp += SerialControl.SERIAL_NO
																.values()[i];

														strTemp += ";";
														strTemp += SerialControl.BAUD
																.values()[j];

														strTemp += ";";
														strTemp += SerialControl.DATABITS
																.values()[k];

														strTemp += ";";
														strTemp += SerialControl.STOPBITS
																.values()[l];

														// Found entries are kept across passes; a printer
														// that keeps answering is added only once.
														synchronized (Sam4sSerial.this) {
															if (!mDeviceList.contains(strTemp))
																mDeviceList.add(strTemp);
														}
													}
												} catch (Exception e) {
													e.printStackTrace();
													// Rethrowing after the port is closed ends the whole
													// search thread through the outer catch.
													throw e;
												} finally {
													mSCs4k.Close();
												}

												// The stop request is only checked after an opened
												// combination, or once per pass by the while
												// condition.
												if (!mFlag)
													return;
											}
										}
									}
								}
							}
						}

					} catch (Exception e) {
						// The thread ends here; entries already found stay in the list.
						e.printStackTrace();
						try {
							throw e;
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}

			}.start();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	/******************************************************************************
	 * @Method Starts searching
	 * @return -1
	 *******************************************************************************/
	public int startSearching() throws InterruptedException {
		try {
			// Each start discards earlier results.
			mDeviceList = null;
			mDeviceList = new ArrayList<String>();

			SearchThread();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns -1 even when starting the thread failed, because the exception is only printed.
		return -1;
	}

	/******************************************************************************
	 * @Method Stops searching
	 * @Param void
	 * @return -1
	 *******************************************************************************/
	public int stopSearching() throws Exception {
		// Only signals; the thread may finish its current combination, including the 500 ms wait,
		// before it stops.
		mFlag = false;
		return -1;
	}

	/******************************************************************************
	 * @Method Search result
	 * @return found devices, entries that are not printers stay null
	 *******************************************************************************/
	public synchronized String[] getSearchingResult() throws Exception {
		// Stays null when no search has started or nothing was found.
		String[] mSearchResult = null;

		if (mDeviceList != null) {
			int mDeviceListSize = mDeviceList.size();
			if (mDeviceListSize > 0) {
				// Sized to the whole list, so non-matching entries leave null slots at their
				// index: ["ELLIX…", "other…"] yields ["ELLIX…", null].
				mSearchResult = new String[mDeviceList.size()];
				for (int i = 0; i < mDeviceListSize; i++) {
					// The substring test runs on the whole entry, including the appended settings.
					if(mDeviceList.get(i).contains("ELLIX") || mDeviceList.get(i).contains("GIANT")) {
						mSearchResult[i] = mDeviceList.get(i);
					}
				}
			}
		}

		return mSearchResult;
	}

}
