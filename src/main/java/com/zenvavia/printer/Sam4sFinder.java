/*
 * Starts, stops and reads a printer search over Ethernet or Bluetooth by delegating to the
 * matching finder. Each finder is created on first use and reused afterwards. getResult reads from
 * whichever type was last passed to startSearch, after a one-second pause.
 */
package com.zenvavia.printer;

import android.content.Context;

import com.zenvavia.io.bluetooth.Sam4sBluetooth;
import com.zenvavia.io.ethernet.Sam4sEthernet;

public class Sam4sFinder {
	public static final int DEVTYPE_ETHERNET = 0;
	public static final int DEVTYPE_BLUETOOTH = 1; 
	
	Sam4sBluetooth mBluetooth = null;
	Sam4sEthernet mEthernet = null;
	
	/**
	 * -1 means no search has started, so getResult returns null.
	 */
	private int mSearchType = -1;

	public void startSearch(Context mContext, int mDeviceType) throws Exception {
		try {
			mSearchType = mDeviceType;
			// An unknown type starts nothing, but it is still stored, so getResult later returns
			// null.
			switch (mSearchType) {
			case DEVTYPE_BLUETOOTH:
				if(mBluetooth == null) {
					mBluetooth = new Sam4sBluetooth(mContext);
				}
				mBluetooth.startSearching();
				break;
			case DEVTYPE_ETHERNET:
				if(mEthernet == null) {
					mEthernet = new Sam4sEthernet(mContext);
				}
				mEthernet.startSearching();
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}
	
	/**
	 * Stops every finder created so far, whatever type was searched last.
	 */
	public void stopSearch()throws Exception{
		try {
			if(mBluetooth != null) {
				mBluetooth.stopSearching();
			}
			if(mEthernet != null) {
				mEthernet.stopSearching();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}
	
	public String[] getResult() throws Exception {
		try {
			String[] mResult = null;
			// Gives the running search one second more before its results are read.
			Thread.sleep(1000);
			switch (mSearchType) {
			case DEVTYPE_BLUETOOTH:
				if(mBluetooth != null) {
					mResult = mBluetooth.getSearchingResult();
				}
				break;
			case DEVTYPE_ETHERNET:
				if(mEthernet != null) {
					mResult = mEthernet.getSearchingResult();
				}
				break;
			}
			
			return mResult;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}
}
