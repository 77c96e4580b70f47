/*
 * Drives a printer over one of three transports (TCP socket, Bluetooth or serial) behind a single
 * set of methods. An openPrinter overload stores the device type in mDeviceType and opens the
 * matching control object. sendData, getPrinterName, getPrinterStatus and resetPrinter then switch
 * on that stored type, so an open must succeed first and the type must match the transport
 * actually opened. Each query follows the same steps: a read to drain pending input, a write of a
 * fixed command, a 500 ms wait, then a read of the reply. closePrinter releases every non-null
 * transport.
 */
package com.zenvavia.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.zenvavia.io.bluetooth.BluetoothControl;
import com.zenvavia.io.ethernet.EthernetControl;
import com.zenvavia.io.serial.sap4k.SerialControl;
import com.zenvavia.io.serial.sap4k.SerialControl.BAUD;
import com.zenvavia.io.serial.sap4k.SerialControl.DATABITS;
import com.zenvavia.io.serial.sap4k.SerialControl.FLOW_CONTROL;
import com.zenvavia.io.serial.sap4k.SerialControl.PARITY_CHECK;
import com.zenvavia.io.serial.sap4k.SerialControl.STOPBITS;

public class Sam4sPrint {

	/**
	 * Accepted deviceType values; with any other value the open methods return false, sendData
	 * returns 0, queries return null and reset does nothing.
	 */
	public static final int DEVTYPE_ETHERNET = 0;
	public static final int DEVTYPE_BLUETOOTH = 1;
	public static final int DEVTYPE_SERIAL_SAP4K = 2;
	
	/**
	 * Written by every openPrinter overload before the open is tried, even when the open then
	 * fails.
	 */
	private int mDeviceType = DEVTYPE_ETHERNET;
	/**
	 * Only the object matching mDeviceType is used; if it is still null, operations throw a
	 * NullPointerException, which is printed and rethrown.
	 */
	private EthernetControl mEC = null;
	private BluetoothControl mBC = null;
	private SerialControl mSCs4k = null;
	
	/**
	 * Fixed command sequences, written unchanged by the query and reset helpers.
	 */
	private byte[] mGetPrinterName = new byte[]{0x1d, 0x49, 0x43};
	private byte[] mGetPrinterStatus = new byte[]{0x10, 0x04, 0x02};
	private byte[] mTurnOffASB = new byte[]{0x1d, 0x61, 0x00};
	private byte[] mResetPrinter = new byte[]{0x1d, 0x28, 0x4d, 0x02, 0x00, 0x03, (byte)0xff};
	
	public Sam4sPrint() {

	}
	
	/**
	 * Supplies the port: 6001 for Ethernet, and -1 for Bluetooth, where the port is ignored; for
	 * serial or unknown types nothing is opened and false is returned.
	 */
	public boolean openPrinter(int deviceType, String IPAddress) throws Exception {
		boolean isOpen = false;
		
		mDeviceType = deviceType;
		try {
			switch (mDeviceType) {
			case DEVTYPE_ETHERNET:
				isOpen = openPrinter(deviceType, IPAddress, 6001);
				break;

			case DEVTYPE_BLUETOOTH:
				isOpen = openPrinter(deviceType, IPAddress, -1);
				break;
				
			case DEVTYPE_SERIAL_SAP4K:
				break;

			default:
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		
		return isOpen;
	}
	
	public boolean openPrinter(int deviceType, String IPAddress, int portNo) throws Exception	{
		boolean isOpen = false;
		
		mDeviceType = deviceType;
		try {
			switch (mDeviceType) {
			case DEVTYPE_ETHERNET:
				// Closes an earlier socket before replacing it, so opening again does not leave
				// the old connection open.
				if (mEC != null)
					mEC.socketClose();
				mEC = new EthernetControl();
				
				isOpen = mEC.socketOpen(IPAddress, portNo);
				break;

			case DEVTYPE_BLUETOOTH:
				if (mBC != null)
					mBC.BluetoothClose();
				mBC = new BluetoothControl();
				BluetoothDevice mBt;
				BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
				
				mBtAdapter.cancelDiscovery();
				// IPAddress must hold a Bluetooth hardware address here; getRemoteDevice throws
				// IllegalArgumentException for a malformed one, and that exception is rethrown.
				mBt = mBtAdapter.getRemoteDevice(IPAddress);
				
				if (mBt != null)
					isOpen = mBC.BluetoothOpen(mBt);
				break;
				
			case DEVTYPE_SERIAL_SAP4K:
				break;
				
			default:
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}

		return isOpen;
	}

	/**
	 * Serial open by port enum; the empty name makes openSerialPrinter take the enum branch.
	 * Unlike the network overloads, exceptions here are only printed and false is returned.
	 */
	public boolean openPrinter(int deviceType, SerialControl.SERIAL_NO serialNo, 
			BAUD baudrate, 
			DATABITS databits, 
			STOPBITS stopBits, 
			FLOW_CONTROL flowcontrol, 
			PARITY_CHECK parity) throws Exception {
		boolean isOpen = false;
		
		mDeviceType = deviceType;
		
		try {
			switch (mDeviceType) {
			case DEVTYPE_ETHERNET:
				break;

			case DEVTYPE_BLUETOOTH:
				break;
				
			case DEVTYPE_SERIAL_SAP4K:
				isOpen = openSerialPrinter("", serialNo, baudrate, databits, stopBits, flowcontrol, parity);
				break;
			
			default:
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		
		return isOpen;
	}
	
	/**
	 * Serial open by port name; the null enum selects the name branch in openSerialPrinter.
	 */
	public boolean openPrinter(int deviceType, String serialNo, 
			BAUD baudrate, 
			DATABITS databits, 
			STOPBITS stopBits, 
			FLOW_CONTROL flowcontrol, 
			PARITY_CHECK parity) throws Exception {
		boolean isOpen = false;
		mDeviceType = deviceType;
		
		try {
			switch (mDeviceType) {
			case DEVTYPE_ETHERNET:
				break;

			case DEVTYPE_BLUETOOTH:
				break;
				
			case DEVTYPE_SERIAL_SAP4K:
				isOpen = openSerialPrinter(serialNo, null, baudrate, databits, stopBits, flowcontrol, parity );
				break;
				
			default:
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return isOpen;
	}
	
	/**
	 * Opens the port, then checks that a printer answers by asking for its name up to five times;
	 * the open counts only if a non-empty reply arrives. Each try waits 500 ms, so a port that
	 * returns only empty replies takes about 2.5 s before false is returned. getPrinterName
	 * dispatches on mDeviceType, which both callers set to serial first.
	 */
	private boolean openSerialPrinter(String SerialNo, SerialControl.SERIAL_NO serialNo, 
			BAUD baudrate, 
			DATABITS databits, 
			STOPBITS stopBits, 
			FLOW_CONTROL flowcontrol, 
			PARITY_CHECK parity ) {
		boolean isOpen = false;
		
		try {
			mSCs4k = new SerialControl();
			
			// A null enum selects the name-based Open; a non-null enum is used even when a name is
			// also given.
			if (serialNo == null)
				isOpen = mSCs4k.Open(SerialNo, baudrate, databits, stopBits, flowcontrol, parity);
			else
				isOpen = mSCs4k.Open(serialNo, baudrate, databits, stopBits, flowcontrol, parity);
			
			if (isOpen) {
				// Cleared so that a port that opens but never answers reports false.
				isOpen = false;
				//check the connection
				for (int i = 0; i < 5; i++) {
					try {
						String mStr = getPrinterName();
						if (mStr.length() > 0) {
							isOpen = true;
							break;
						}
					} catch (Exception e) {
						// Any failed probe ends the retries at once and leaves isOpen false.
						break;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			isOpen = false;
		}
		
		return isOpen;
	}
	
	/**
	 * Closes all three transports, not only the current one, and clears each reference. If one
	 * close throws, all references are cleared and any not yet closed are dropped unclosed. The
	 * 800 ms pause runs in every case, including after an interrupt.
	 */
	public void closePrinter()	{
		try {
			if (mEC != null) {
				mEC.socketClose();
				mEC = null;
			}
			
			if (mBC != null) {
				mBC.BluetoothClose();
				mBC = null;
			}
			
			if (mSCs4k != null) {
				mSCs4k.Close();
				mSCs4k = null;
			}
		} catch (Exception ex) {
			mEC = null;
			mBC = null;
			mSCs4k = null;
			
			ex.printStackTrace();
		}
		
		try {
			Thread.sleep(800);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the builder's accumulated command bytes to the current transport and returns the
	 * count that transport reports.
	 */
	public int sendData(Sam4sBuilder builder) throws Exception {
		int writeSize = 0;
		
		try {
			switch (mDeviceType) {
			case DEVTYPE_ETHERNET:
				writeSize = mEC.socketWrite(builder.mCommandData.toByteArray());
				break;

			case DEVTYPE_BLUETOOTH:
				writeSize = mBC.BluetoothWrite(builder.mCommandData.toByteArray());
				break;
				
			case DEVTYPE_SERIAL_SAP4K:
				writeSize = mSCs4k.SerialWrite(builder.mCommandData.toByteArray());
				break;

			default:
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		
		return writeSize;
	}
	
	/**
	 * Returns the raw reply text with no parsing, or null for an unknown device type.
	 */
	public String getPrinterName() throws Exception {
		String printerName = null;
		
		try {
			switch (mDeviceType) {
			case DEVTYPE_ETHERNET:
				printerName = getPrnNameEthernet();
				break;

			case DEVTYPE_BLUETOOTH:
				printerName = getPrnNameBluetooth();
				break;
				
			case DEVTYPE_SERIAL_SAP4K:
				printerName = getPrnNameSerialSap4k();
				break;

			default:
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		
        return printerName;
	}
	
	/**
	 * The first read discards leftover bytes, so the second read holds only what arrived after the
	 * command. Any reply that arrives later than the 500 ms wait is not captured by this call.
	 */
	private String getPrnNameEthernet() throws Exception   {
		String mTempStr = null;
		
		try {
			mEC.SocketRead();	
			mEC.socketWrite(mGetPrinterName);
			
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			mTempStr = mEC.SocketRead();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		
		return mTempStr;
	}
	
	/**
	 * Same drain, write, wait and read steps as the Ethernet version, over Bluetooth.
	 */
	private String getPrnNameBluetooth() throws Exception   {
		String mTempStr = null;
		
		try {
			mBC.BluetoothRead();
			mBC.BluetoothWrite(mGetPrinterName);
			
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			mTempStr = mBC.BluetoothRead();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		
		return mTempStr;
	}

	/**
	 * Same drain, write, wait and read steps as the Ethernet version, over the serial port.
	 */
	private String getPrnNameSerialSap4k() throws Exception   {
		String mTempStr = null;
		
		try {
			mSCs4k.SerialRead();
			mSCs4k.SerialWrite(mGetPrinterName);
			
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			mTempStr = mSCs4k.SerialRead();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		
		return mTempStr;
	}
	
	
	/**
	 * Maps the reply's first byte to a label and returns any unmatched reply unchanged. For
	 * example, a reply starting with 0x72 gives "No Paper", and one starting with 0x41 is returned
	 * as received. An empty reply stays empty and a null reply stays null.
	 */
	public String getPrinterStatus() throws Exception   {
		String strPrinterStatus = null;
		try {
			switch(mDeviceType) {
				case DEVTYPE_ETHERNET:
					strPrinterStatus = getPrnStatusEthernet();
	
					break;
				case DEVTYPE_BLUETOOTH:
					strPrinterStatus = getPrnStatusBluetooth();
					break;
					
				case DEVTYPE_SERIAL_SAP4K:
					strPrinterStatus = getPrnStatusSerialSap4k();
					break;
					
				default:
					break;
			}
	
			if (strPrinterStatus == null) {
				strPrinterStatus = null;
			} else if (strPrinterStatus.length() > 0) {
				// The byte is taken again from the string using the default charset, so the value
				// seen depends on how the control class decoded the reply.
				byte mTempByte = strPrinterStatus.getBytes()[0];
				
				switch (mTempByte) {
				case 0x12:
					strPrinterStatus = "Printer Ready";
					break;
					
				case 0x72:
					strPrinterStatus = "No Paper";
					break;
					
				case 0x76:
				case 0x56:
					strPrinterStatus = "Cover Open";
					break;
					
				default:
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}

        return strPrinterStatus;
	}
	
	/**
	 * Both commands are written before the single 500 ms wait, so the final read returns whatever
	 * the printer sent in reply to either one.
	 */
	private String getPrnStatusEthernet() throws Exception   {
		String mTempStr = null;
		
		try {
			mEC.SocketRead();
			mEC.socketWrite(mTurnOffASB);
			mEC.socketWrite(mGetPrinterStatus );
			
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	
			mTempStr = mEC.SocketRead();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		
		return mTempStr;
	}
	
	private String getPrnStatusBluetooth() throws Exception   {
		String mTempStr = null;

		try {
			mBC.BluetoothRead();
			mBC.BluetoothWrite(mTurnOffASB);
			mBC.BluetoothWrite(mGetPrinterStatus);
	
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			mTempStr = mBC.BluetoothRead();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		
		return mTempStr;
	}

	private String getPrnStatusSerialSap4k() throws Exception   {
		String mTempStr = null;
		
		try {
			mSCs4k.SerialRead();
			mSCs4k.SerialWrite(mTurnOffASB);
			mSCs4k.SerialWrite(mGetPrinterStatus);
	
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			mTempStr = mSCs4k.SerialRead();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		
		return mTempStr;
	}
	
	/**
	 * Has no default case, so an unknown device type sends nothing and does not throw.
	 */
	public void resetPrinter() throws Exception {
		try {
			switch (mDeviceType) {
			case DEVTYPE_ETHERNET:
				resetPrinterEthernet();
				break;
			
			case DEVTYPE_BLUETOOTH:
				resetPrinterBluetooth();
				break;
				
			case DEVTYPE_SERIAL_SAP4K:
				resetPrinterSerialSap4k();
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}
	
	/**
	 * The leading read drains pending input. Nothing is read after the wait, so any reply is left
	 * for the draining read of the next operation.
	 */
	private void resetPrinterEthernet() throws Exception {
		try {
			mEC.SocketRead();
			mEC.socketWrite(mResetPrinter);
	
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}
	
	/**
	 * Same steps as the Ethernet reset, over Bluetooth.
	 */
	private void resetPrinterBluetooth() throws Exception {
		try {
			mBC.BluetoothRead();
			mBC.BluetoothWrite(mResetPrinter);
	
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}
	
	/**
	 * Same steps as the Ethernet reset, over the serial port.
	 */
	private void resetPrinterSerialSap4k() throws Exception {
		try {
			mSCs4k.SerialRead();
			mSCs4k.SerialWrite(mResetPrinter);
	
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}
}
