/*
 * Opens a TCP connection to a host and port and buffers what the host sends back. socketOpen
 * connects on a helper thread while the caller polls for about three seconds. On success, a reader
 * thread appends received text to a shared string that SocketRead takes and clears. A read failure
 * is stored and rethrown by SocketRead once the buffer is empty, and socketClose stops the reader
 * and closes the streams and socket.
 */
package com.zenvavia.io.ethernet;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.atomic.AtomicBoolean;

public class EthernetControl
{
	private volatile Socket mSocket = null;
	private volatile Exception mReadError = null;
	private OutputStream mOut = null;
	private InputStream mIn = null;
	private String mReceivedMsg = null;
	private boolean mReadFlag = false;

	public boolean socketOpen(final String ip, final int port) throws Exception
	{
		// Settles the race between the connecting thread and the caller's timeout. Whichever side
		// sets it first wins, so a connection made after the caller gave up is closed rather than
		// published.
		final AtomicBoolean published = new AtomicBoolean(false);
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
					Socket socket = new Socket(ip, port);

					// Socket을 OPEN할 수 없을 경우
					if(socket.isConnected() == false)
					{
						SocketException ex = new SocketException();
						throw ex;
					}

					if(published.compareAndSet(false, true))
					{
						// The streams are set before the volatile mSocket, so once the polling
						// loop sees mSocket non-null the streams are ready.
						mOut = socket.getOutputStream();
						mIn = socket.getInputStream();
						mSocket = socket;

						socketReadThread();
					}
					else
					{
						socket.close();
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();

					try { throw ex; } catch(Exception e) { e.printStackTrace(); }
				}
			}
		}.start();

		int waitCount = 0;

		while(mSocket == null)
		{
			Thread.sleep(300);

			// Polls every 300 ms, and after the eleventh wait, about 3.3 s, returns false if it
			// can still claim the flag. A failed connect leaves mSocket null, so that case also
			// ends here.
			if(++waitCount > 10 && published.compareAndSet(false, true)) return false;
		}

		return mSocket.isConnected();
	}

	public void socketClose() throws Exception
	{
		try
		{
			// Cleared first, so the read failure caused by closing the streams is not stored as an
			// error.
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

							int readLen = mIn.read(mTmpByte);

							if(readLen < 0) break;

							String tempStr = new String(mTmpByte, 0, readLen);

							synchronized(EthernetControl.this)
							{
								if(mReceivedMsg == null)
									mReceivedMsg = tempStr;
								else
									mReceivedMsg += tempStr;
							}

							// Pauses 500 ms between reads, so new data is picked up at most about
							// twice a second.
							Thread.sleep(500);
						}
					}
					catch(Exception ex)
					{
						// Only failures that happen while reading is still wanted are kept for
						// SocketRead.
						if(mReadFlag) mReadError = ex;
						try { throw ex; } catch(Exception ex2) {}
					}
				}
			};

			mReadError = null;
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

			throw ex;
		}

		return 1;
	}

	// 3-5. Socket Read
	public String SocketRead() throws Exception
	{
		try
		{
			String tempStr = null;

			synchronized(this)
			{
				tempStr = mReceivedMsg;
				mReceivedMsg = null;
			}

			// Buffered text is returned before a stored error is thrown, so data received before
			// the failure still reaches the caller.
			if(tempStr == null && mReadError != null) throw mReadError;

			return tempStr;
		}
		catch(Exception ex)
		{
			throw ex;
		}
	}
}
