/*
 * Keeps one Bluetooth RFCOMM connection to a device and buffers what the device sends.
 * BluetoothOpen closes any earlier socket, connects, and starts a background reader that appends
 * each received chunk to a shared string. BluetoothRead hands that string over and clears it, and
 * BluetoothWrite sends bytes on the same socket. The buffer is guarded by the instance lock, which
 * both the reader and BluetoothRead take.
 */
package com.zenvavia.io.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothControl extends Thread
{
	private BluetoothSocket mmSocket = null;
	private BluetoothDevice mmDevice;
	private InputStream mInput = null;
	private OutputStream mOutput = null;
	/**
	 * UUID used to look up the service record to connect to on the remote device.
	 */
	private UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private String mReceivedMsg = null;
	private boolean mReadFlag = false;
	
	// 2-1. 블루투스 Open
	@SuppressLint("NewApi") 
    public boolean BluetoothOpen(BluetoothDevice mDevice) throws Exception
	{	
		mmDevice = mDevice;
		
		try
		{
			// Drops an earlier connection first, so repeated opens do not leave sockets open.
			BluetoothClose();

			mmSocket = mmDevice.createRfcommSocketToServiceRecord(MY_UUID);
			
			mmSocket.connect();			
			mInput = mmSocket.getInputStream();
			mOutput = mmSocket.getOutputStream();
		
			// Started only after both streams are set, since the reader uses mInput from its first
			// pass.
			BluetoothReadThread();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			
			if(mmSocket != null)
			{
				try
				{
					mmSocket.close();
				}
				catch(Exception closeEx)
				{
					closeEx.printStackTrace();
				}
			}
			// A partly opened socket is closed and cleared, so later calls see no connection.
			mmSocket = null;
			
			return false;
		}
		
		return mmSocket.isConnected();
	}
	
	// 2-2. 블루투스 Read
	private void BluetoothReadThread() throws Exception
	{
		try
		{
			Thread ReadThread = new Thread()
			{
				public void run()
				{
					try
					{
						mReadFlag = true;
						
						while(mReadFlag)
						{
							// Only the bytes the read returned are decoded; end of stream stops
							// the loop.
							byte[] mTmpByte = new byte[255];
							int mReadLen = mInput.read(mTmpByte);
							if(mReadLen < 0)
								break;
						
							String tempStr = new String(mTmpByte, 0, mReadLen);
	
							synchronized(BluetoothControl.this)
							{
								// Chunks build up until BluetoothRead takes them, so one reply may
								// arrive in several pieces: "AB" then "C" reads back as "ABC".
								if(mReceivedMsg == null)
									mReceivedMsg = tempStr;
								else
									mReceivedMsg += tempStr;
							}
						}
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			};
			
			ReadThread.start();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			
			throw ex;
		}
	}

	// 2-3. 블루투스 Close
	public void BluetoothClose() throws Exception
	{
		try
		{
			if(mmSocket != null)
				mmSocket.close();

			mmSocket = null;
			mInput = null;
			mOutput = null;
		}
		catch(Exception ex)
		{
			throw ex;
		}
	}

	// 2-4. 블루투스 Write
	public int BluetoothWrite(byte [] mData) throws Exception
	{
		try
		{
			mOutput.write(mData);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			
			throw ex;
		}
		
		// Returns 1 whenever write does not throw.
		return 1;
	}

	// 2-5. 블루투스 Read
	public String BluetoothRead() throws Exception
	{		
		try
		{
			String tempStr = null;
			
			synchronized(this)
			{
				// Taking and clearing under the reader's lock means no chunk is lost or returned
				// twice; null means nothing arrived since the last call.
				tempStr = mReceivedMsg;
				mReceivedMsg = null;
			}
			
			return tempStr;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			
			throw ex;
		}
	}
}
