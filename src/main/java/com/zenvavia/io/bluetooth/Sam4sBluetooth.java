/*
 * Finds nearby Bluetooth devices and reports the addresses of those whose names match. The
 * constructor asks the user to turn Bluetooth on if it is off. It then registers a receiver that
 * collects each newly found device into mDeviceList, skipping repeated addresses. startSearching
 * and stopSearching start and cancel the adapter's discovery, and getSearchingResult filters the
 * collected list by name.
 */
package com.zenvavia.io.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

public class Sam4sBluetooth
{
	private ArrayList<BluetoothDevice> mDeviceList;
	private BroadcastReceiver mReceiver;
	private IntentFilter mPkgFilter;
	private BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();

	public Sam4sBluetooth(Context mCaller) throws Exception
	{
		// 블루투스가 안켜저 있다면, 블루투스 활성화 요청
		if(mBtAdapter.isEnabled() == false)
		{
			Intent mBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// Needed because the caller may not be an activity, and starting an activity from
			// another context requires a new task.
			mBtIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mCaller.startActivity(mBtIntent);
		}

		mDeviceList = new ArrayList<BluetoothDevice>();

		mPkgFilter = new IntentFilter();	
		mPkgFilter.addAction(BluetoothDevice.ACTION_FOUND);
			
		// One receiver handles both actions; it is registered twice, once per filter.
		mReceiver = new BroadcastReceiver()
		{
			public void onReceive(Context context, Intent intent)
			{
				String mAction = intent.getAction();
	
				// BluetoothDevice.ACTION_FOUND
				if(BluetoothDevice.ACTION_FOUND.equals(mAction))
				{	
					// 발견된 Device
					BluetoothDevice mDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
						
					boolean mIsAlreadyList = false;
						
					for(int i = 0; i < mDeviceList.size(); i++)
					{
						// 배열에 Device Address가 같은 Device가 있다면 이미 목록에 있는 것으로 처리한다.
						if(mDeviceList.get(i).getAddress().equals(mDevice.getAddress()))
							mIsAlreadyList = true;
					}
						
					if(mIsAlreadyList == false)
						mDeviceList.add(mDevice);
				}
					
				// BluetoothAdapter.ACTION_DISCOVERY_FINISHED
				else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(mAction))
					mBtAdapter.cancelDiscovery();
			}
		};	

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			
		// Registered on the application context rather than the caller itself.
		mCaller.getApplicationContext().registerReceiver(mReceiver, filter);

		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

		mCaller.getApplicationContext().registerReceiver(mReceiver, filter);
	}

	public int startSearching() throws InterruptedException
	{
		// Returns -1 whatever discovery does, since startDiscovery's boolean result is ignored.
		mBtAdapter.startDiscovery();

		return -1;
	}

	public int stopSearching() throws Exception
	{
		mBtAdapter.cancelDiscovery();

		return -1;
	}

	public String[] getSearchingResult() throws Exception
	{
		String[] mSearchResult = null;

		if(mDeviceList != null)
		{
			int mDeviceListSize = mDeviceList.size();

			if(mDeviceListSize > 0)
			{
				// The array has one slot per collected device, but only matching names fill a
				// slot. With three devices where only one is named "ELLIX 30", the result holds
				// that address and two nulls. Devices with no known name are left null too.
				mSearchResult = new String[mDeviceList.size()];

				for(int i = 0; i < mDeviceListSize; i++)
				{
					String mName = mDeviceList.get(i).getName();

					if(mName != null && (mName.contains("ELLIX") || mName.contains("GIANT")))
						mSearchResult[i] = mDeviceList.get(i).getAddress();
				}

				return mSearchResult;
			}
			else
			{
				return mSearchResult;
			}
		}

		return mSearchResult;
	}
}
