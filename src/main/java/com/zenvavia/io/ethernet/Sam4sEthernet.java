/*
 * Searches the local Wi-Fi network for devices by UDP broadcast and collects the addresses that
 * answer. The constructor works out the broadcast address and this device's own IP from the DHCP
 * information, and builds a fixed 35-byte query. startSearching starts a thread that sends the
 * query once and records every distinct sender. That thread stops when searching is stopped or no
 * reply comes within the receive timeout. getSearchingResult copies the collected addresses under
 * the list's lock, which the search thread also takes when adding.
 */
package com.zenvavia.io.ethernet;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;

public class Sam4sEthernet implements Runnable
{
	private String mDeviceIP = null;
	private InetAddress hostAddress = null;
	private WifiManager mWifi = null;
	private ArrayList<String> mDeviceList = null;
	private volatile boolean mKeepBroadcasting = true;
	private Thread mUdpReceiverThread = null;
	private int PORT = 2918;
	/**
	 * Query payload; only the first two and last two bytes are set, and the rest stay zero.
	 */
	private byte[] mFindPrinter = new byte[35];
	private DatagramSocket mSocket = null;
	private DatagramPacket mSendPacket = null;

	public Sam4sEthernet(Context mCaller) throws IOException
	{
		mWifi = (WifiManager)mCaller.getSystemService(Context.WIFI_SERVICE);
		hostAddress = getBroadcastAddress();

		mFindPrinter[0] = (byte)0xAA;
		mFindPrinter[1] = (byte)0xAA;

		mFindPrinter[mFindPrinter.length - 2] = 0x55;
		mFindPrinter[mFindPrinter.length - 1] = 0x55;
	}

	// UDP 브로드 캐스팅 주소 및 현재 안드로이드 현재 기기 IP를 가져옴
	private InetAddress getBroadcastAddress() throws IOException
	{
		int mBroadcast = 0;

		DhcpInfo mDhcp = mWifi.getDhcpInfo();

		if(mDhcp != null)
		{
			// Keeps the text between the first and second spaces of DhcpInfo's string form; run
			// compares it with sender addresses to skip this device's own broadcast.
			mDeviceIP = mDhcp.toString();
			mDeviceIP = mDeviceIP.substring(mDeviceIP.indexOf(" ") + 1);
			mDeviceIP = mDeviceIP.substring(0, mDeviceIP.indexOf(" ")).trim();

			mBroadcast = (mDhcp.ipAddress & mDhcp.netmask) | ~mDhcp.netmask;
			byte[] mQuads = new byte[4];

			// DhcpInfo holds the first octet in the lowest byte, so bytes are taken from the low
			// end to put the octets in order.
			for(int i = 0; i < 4; i++)
				mQuads[i] = (byte)(mBroadcast >> (i * 8));

			return InetAddress.getByAddress(mQuads);
		}
		else
		{
			// Without DHCP info, both hostAddress and mDeviceIP stay null.
			return null;
		}
	}

	// External Input : Thread Start
	public void startSearching() throws Exception
	{
		startReceiverThread();
	}

	// External Input : Thread Stop
	public void stopSearching() throws Exception
	{
		stopReceiverThread();
	}

	// UDP 발신 & 수신 : Thread Start
	private void startReceiverThread() throws Exception
	{
		// Receiver Thread가 구동중인지 판단해서 구동중이면 Thread를 STOP함
		if(mUdpReceiverThread != null)
			while(mUdpReceiverThread.isAlive() == true)
				mKeepBroadcasting = false;

		// A fresh list for each search drops the results of an earlier one. The loop above keeps
		// clearing the flag until a running search thread exits, so two threads never share
		// mSocket.
		mDeviceList = null;
		mDeviceList = new ArrayList<String>();

		mKeepBroadcasting = true;
		// The thread runs this object's run method.
		mUdpReceiverThread = new Thread(this);
		mUdpReceiverThread.start();
	}

	// UDP 발신 & 수신 중단 : Thread Stop
	private void stopReceiverThread() throws Exception
	{
		mKeepBroadcasting = false;
		// Interrupting does not unblock a DatagramSocket receive. The thread ends once the current
		// receive returns or times out and the loop sees the cleared flag.
		mUdpReceiverThread.interrupt();
	}

	public String[] getSearchingResult() throws Exception
	{
		try
		{
			String[] mSearchResult = null;

			// Null before the first search and when no device has answered.
			if(mDeviceList != null)
			synchronized(mDeviceList)
			{
				int mDeviceListSize = mDeviceList.size();

				if(mDeviceListSize > 0)
				{
					mSearchResult = new String[mDeviceList.size()];

					for(int i = 0; i < mDeviceListSize; i++)
						mSearchResult[i] = mDeviceList.get(i);

					return mSearchResult;
				}
				else
				{
					return mSearchResult;
				}
			}

			return mSearchResult;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();

			throw ex;
		}
	}

	@Override
    public void run()
    {
        try
        {
            if(mSocket == null)
            {
            	// Created for each search and closed when it ends; port 2918 both sends the query and receives replies.
            	mSocket = new DatagramSocket(PORT);
                mSocket.setBroadcast(true);
                // With this timeout, receive throws when no packet arrives within 3 s, which ends
                // the search.
                mSocket.setSoTimeout(3000);
            }

            if(mSendPacket == null)
            	mSendPacket = new DatagramPacket(mFindPrinter, mFindPrinter.length, hostAddress, PORT);

           // The query goes out once per search; after that the thread only receives.
           mSocket.send(mSendPacket);

            // Large enough for any datagram; only the sender address is used, not the content.
            byte[] buffer = new byte[65535];

            while(mKeepBroadcasting)
            {
                try
                {
                    // Let's receive UDP Broadcast!
                    DatagramPacket mBroadcastPacket = new DatagramPacket(buffer, buffer.length);
                    mSocket.receive(mBroadcastPacket);

                    // 수신한 패킷의 송신자 IP 추출
                    String ip = mBroadcastPacket.getAddress().toString().substring(1).trim();

                    // 안드로이드 폰이 보낸 패킷을 무시함
                    if(mDeviceIP.equals(ip) == false)
                    {
                    	// 이미 배열에 리스트 되어 있는 경우 무시함
                    	boolean mIsAlreadyList = false;

                    	// Same lock as getSearchingResult, so a copy never sees the list
                    	// mid-change.
                    	synchronized(mDeviceList)
                    	{
                    	for(int i = 0; i < mDeviceList.size(); i++)
                    	{
                    		if(mDeviceList.get(i).equals(ip))
                    			mIsAlreadyList = true;
                    	}

                    	if(mIsAlreadyList == false)
                    		mDeviceList.add(ip);
                    	}
                    }
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();

                    // Rethrowing leaves the loop, including on a timeout, so one quiet 3 s period
                    // ends the search.
                    throw ex;
                }
            }
        }
        catch(Exception ex)
        {
        	try
        	{
        		ex.printStackTrace();

        		throw ex;
        	}
        	catch(Exception ex2)
        	{
        		ex2.printStackTrace();
        	}
        }
        finally
        {
        	if(mSocket != null)
        	{
        		mSocket.close();
        		// Cleared so the next search creates a new socket on the port.
        		mSocket = null;
        	}
        }
    }
}
