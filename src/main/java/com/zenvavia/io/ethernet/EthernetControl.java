package com.zenvavia.io.ethernet;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

public class EthernetControl
{
	private Socket mSocket = null;
	private OutputStream mOut = null;
	private InputStream mIn = null;
	private String mReceivedMsg = null;
	private boolean mReadFlag = false;

	public boolean socketOpen(final String ip, final int port) throws Exception
	{
		// Connecting runs off the calling thread, since Android forbids network I/O on the main
		// thread.
		new Thread()
		{
			public void run()
			{
				try
				{
					mSocket = null;
					mOut = null;
					mIn = null;

					// ip, port를 이용하여 Socket OPEN
					mSocket = new Socket(ip, port);

					// Socket을 OPEN할 수 없을 경우
					if(mSocket.isConnected() == false)
					{
						SocketException ex = new SocketException();
						throw ex;
					}

					mOut = mSocket.getOutputStream();
					mIn = mSocket.getInputStream();

					socketReadThread();
				}
				catch(Exception ex)
				{
					ex.printStackTrace();

					try { throw ex; } catch(Exception e) { e.printStackTrace(); }
				}
			}
		}.start();

		// Polls every 300 ms and gives up after 11 sleeps, about 3.3 s.
		int waitCount = 0;

		// mSocket becomes non-null only once the Socket constructor has connected.
		while(mSocket == null)
		{
			Thread.sleep(300);

			if(++waitCount > 10) return false;
		}

		return mSocket.isConnected();
	}

	public void socketClose() throws Exception
	{
		try
		{
			// Clearing the flag and waiting 100 ms gives the read loop a chance to stop before the
			// streams close.
			mReadFlag = false;

			Thread.sleep(100);

			if(mOut != null) mOut.close();
			if(mIn != null) mIn.close();
			if(mSocket != null) mSocket.close();

			Thread.sleep(200);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();

			throw ex;
		}
	}

	private void socketReadThread() throws Exception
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

						while(mReadFlag && mSocket.isConnected())
						{
							byte[] mTmpByte = new byte[1024];

							mIn.read(mTmpByte);

							String tempStr = new String(mTmpByte);

							if(mReceivedMsg == null)
								mReceivedMsg = tempStr;
							else
								mReceivedMsg += tempStr;

							// The loop pauses 500 ms between reads, so replies accumulate in the
							// stream meanwhile.
							Thread.sleep(500);
						}
					}
					catch(Exception ex)
					{
						try { throw ex; } catch(Exception ex2) {}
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

	// 3-4. Socket Write
	public int socketWrite(byte [] mData) throws Exception
	{
		try
		{
			mOut.write(mData);
			mOut.flush();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();

			try { throw ex; } catch(Exception e) { e.printStackTrace(); }
		}

		return 1;
	}

	// 3-5. Socket Read
	public String SocketRead() throws Exception
	{
		try
		{
			String tempStr = null;

			// Takes and clears the buffer; the next call returns null until new data is read.
			tempStr = mReceivedMsg;
			mReceivedMsg = null;

			return tempStr;
		}
		catch(Exception ex)
		{
			throw ex;
		}
	}
}
