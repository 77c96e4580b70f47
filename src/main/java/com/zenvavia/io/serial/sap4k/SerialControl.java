/*
 * Wraps a native uart device for a single serial connection. Open turns enum settings into the
 * integers that uart.config takes, then configures and opens the device. SerialWrite and
 * SerialRead move raw bytes, and Close releases the device. Every method after Open uses the uart
 * created there, so Open must run first.
 */
package com.zenvavia.io.serial.sap4k;

import com.bellarex.uart.uart;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class SerialControl extends Thread {
	public enum PORT_CONFIG {
		BAUD, DATABITS, STOPBITS, FLOWCONTROL, PARITYCHECK
	}

	public enum SERIAL_NO {
		COM_1, COM_2, COM_3, COM_4
	}

	public enum BAUD {
		B_4800, B_7200, B_9600, B_14400, B_19200, B_38400, B_57600, B_115200, B_128000
	}

	public enum DATABITS {
		D_4, D_5, D_6, D_7, D_8
	}

	public enum STOPBITS {
		S_1, S_2
	}

	public enum FLOW_CONTROL {
		NO_FLOW_CONTROL, XON_XOFF, RTS_CTS
	}

	public enum PARITY_CHECK {
		NONE, ODD, EVEN
	}

	/**
	 * Indexed by SERIAL_NO ordinal, so COM_4 opens "/dev/ttymxc4", the fourth entry.
	 */
	private static final String[] strUartsName = { "/dev/ttymxc0", "/dev/ttymxc1", "/dev/ttymxc2",
			"/dev/ttymxc4" };

	private uart mUart;

	/**
	 * These fields hold the settings from the most recent Open; the initial values are always
	 * overwritten.
	 */
	private int nPortNo = 0;
	private int nBaud = 115200;
	private int nDataBit = 8;
	private int nStopBit = 1;
	private int nFlowControl = 0;
	private int nParityCheck = 0;

	public boolean Open(SERIAL_NO PortNo, BAUD Baud, DATABITS DataBits,
			STOPBITS StopBits, FLOW_CONTROL FlowControl,
			PARITY_CHECK ParityCheck) throws Exception {
		try {

			// The ordinal picks the device path from strUartsName.
			nPortNo = Arrays.asList(SERIAL_NO.values()).indexOf(PortNo);

			mUart = null;
			mUart = new uart(strUartsName[nPortNo]);

			switch (Baud) {
			case B_4800:
				nBaud = 4800;
				break;

			case B_7200:
				nBaud = 7200;
				break;

			case B_9600:
				nBaud = 9600;
				break;

			case B_14400:
				nBaud = 14400;
				break;

			case B_19200:
				nBaud = 19200;
				break;

			case B_38400:
				nBaud = 38400;
				break;

			case B_57600:
				nBaud = 57600;
				break;

			case B_115200:
				nBaud = 115200;
				break;

			case B_128000:
				nBaud = 128000;
				break;
			}

			// Ordinal plus 4 gives the bit count: D_4 → 4, D_8 → 8.
			nDataBit = Arrays.asList(DATABITS.values()).indexOf(DataBits)
					+ 4;
			// S_1 → 1, S_2 → 2.
			nStopBit = Arrays.asList(STOPBITS.values()).indexOf(StopBits)
					+ 1;
			// Flow control and parity are passed as ordinals, so XON_XOFF is 1 and NONE is 0.
			nFlowControl = Arrays.asList(FLOW_CONTROL.values()).indexOf(
					FlowControl);
			nParityCheck = Arrays.asList(PARITY_CHECK.values()).indexOf(
					ParityCheck);

			mUart.config(nBaud, nDataBit, nStopBit, nFlowControl, nParityCheck);
			mUart.setBinaryMode(true);
			// Any exception, including a failed device construction, is printed and reported as
			// false.
			return mUart.open();
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Same as the other Open, except that the device path is given directly rather than chosen by
	 * enum.
	 */
	public boolean Open(String PortNo, BAUD Baud, DATABITS DataBits,
			STOPBITS StopBits, FLOW_CONTROL FlowControl,
			PARITY_CHECK ParityCheck) throws Exception {
		try {

			mUart = new uart(PortNo);

			switch (Baud) {
			case B_4800:
				nBaud = 4800;
				break;

			case B_7200:
				nBaud = 7200;
				break;

			case B_9600:
				nBaud = 9600;
				break;

			case B_14400:
				nBaud = 14400;
				break;

			case B_19200:
				nBaud = 19200;
				break;

			case B_38400:
				nBaud = 38400;
				break;

			case B_57600:
				nBaud = 57600;
				break;

			case B_115200:
				nBaud = 115200;
				break;

			case B_128000:
				nBaud = 128000;
				break;
			}

			nDataBit = Arrays.asList(DATABITS.values()).indexOf(DataBits)
					+ 4;
			nStopBit = Arrays.asList(STOPBITS.values()).indexOf(StopBits)
					+ 1;
			nFlowControl = Arrays.asList(FLOW_CONTROL.values()).indexOf(
					FlowControl);
			nParityCheck = Arrays.asList(PARITY_CHECK.values()).indexOf(
					ParityCheck);

			mUart.config(nBaud, nDataBit, nStopBit, nFlowControl, nParityCheck);
			mUart.setBinaryMode(true);
			return mUart.open();
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Throws if Open was never called, since mUart is still null.
	 */
	public boolean Close() throws Exception {
		try {
			mUart.close();
			return true;
		} catch (Exception ex) {
			throw ex;
		}
	}

	public int SerialWrite(byte[] _buffer) throws Exception {
		try {
			OutputStream out = mUart.getOutputStream();
			out.write(_buffer);
			// The stream is closed after every write, and 1 is returned on success.
			out.close();
			return 1;
		} catch (Exception ex) {
			throw ex;
		}
	}

	public String SerialRead() {

		String tempStr = "";

		InputStream in = mUart.getInputStream();

		try {
			// Non-blocking: only bytes already buffered are read, and an empty string means
			// nothing has arrived.
			if (in.available() > 0) {
				byte[] mTmpByte = new byte[in.available()];

				in.read(mTmpByte);

				// Decoded with the platform default charset.
				tempStr = new String(mTmpByte);

			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return tempStr;
	}

}
