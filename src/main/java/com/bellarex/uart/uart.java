/*
 * Wraps serial device nodes either through a four-slot port table (indexes 0 to 3) or through a
 * single path given to the String constructor. Port settings are applied by running busybox stty
 * under /system/bin/sh, and plain writes and raw reads go through Java streams on the device node
 * or its FileDescriptor. UartReader threads read text lines and post them through a Handler to a
 * TextView per port. Each open through openFD or the no-index stream getters passes the numeric
 * descriptor to the native setNewFd, and CTS state comes from the native getCTSstatus. Both native
 * methods come from the jnicts library loaded when the class loads.
 */
package com.bellarex.uart;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class uart {
	
	static {
	       try {   
	    	    Log.w("yshu","load jnicts");
	       		System.loadLibrary("jnicts");
	       } catch (UnsatisfiedLinkError ule) {
	       		Log.e("yshu", "ERROR:" + ule.toString());
	       }
	}	
    /**
     * Holds the port index last passed to openFD(int); readb uses it to pause and restart that
     * port's line reader, and -1 means no port has been opened by index.
     */
    private int current_uart_numer = -1;	
	/**
	 * These four arrays are indexed by port number 0 to 3, matching the entries of
	 * uart_device_path.
	 */
	private RandomAccessFile stream[];
	private UartReader uart_reader[];
	private TextView mDisplayView[];
	private String uart_device_path[];
	
	/**
	 * m_device_path and mStream serve the overloads that take no port index.
	 */
	private String m_device_path;
	private RandomAccessFile mStream;	
	
	/**
	 * Port index 3 maps to /dev/ttymxc4, not /dev/ttymxc3, so index and device number differ for
	 * that slot.
	 */
	public uart() {
		stream = new RandomAccessFile[4];
		uart_reader = new UartReader[4];
		mDisplayView = new TextView[4];
		uart_device_path = new String[4];
		uart_device_path[0] = "/dev/ttymxc0";
		uart_device_path[1] = "/dev/ttymxc1";
		uart_device_path[2] = "/dev/ttymxc2";
		uart_device_path[3] = "/dev/ttymxc4";
		m_device_path = "/dev/ttymxc0";
	}
	/**
	 * Leaves stream, uart_reader and mDisplayView null, so methods that store into them by index
	 * (openFD(int), showInputOnView) need the no-argument constructor. readb checks uart_reader
	 * for null and then skips the reader pause.
	 */
	public uart(String dev_path) {
		m_device_path=dev_path;	
		current_uart_numer = -1;			
		uart_device_path = new String[4];
		uart_device_path[0] = "/dev/ttymxc0";
		uart_device_path[1] = "/dev/ttymxc1";
		uart_device_path[2] = "/dev/ttymxc2";
		uart_device_path[3] = "/dev/ttymxc4";		
	}	
	
	
	/**
	 * Calls FileDescriptor's getInt$ method by reflection to obtain the raw integer descriptor for
	 * setNewFd. Any reflection failure is rethrown as an unchecked RuntimeException.
	 */
	public static int asInt(FileDescriptor fd) {
		  try {
		   Method getInt = FileDescriptor.class.getDeclaredMethod("getInt$");
		   return (Integer) getInt.invoke(fd);
		  } catch (NoSuchMethodException e) {
		   throw new RuntimeException(e);
		  } catch (InvocationTargetException e) {
		   throw new RuntimeException(e);
		  } catch (IllegalAccessException e) {
		   throw new RuntimeException(e);
		  }
		 }
	
	/**
	 * Builds one stty command line, e.g. port 1, 9600, 8, 1 gives "busybox stty -F /dev/ttymxc1
	 * 9600 cs8 -cstopb -echo". A stopBits of 0 or less adds no stop-bit flag. The call waits for
	 * the shell to exit but does not check its exit status.
	 */
	public void config(int uart_number, int baud, int dataBits, int stopBits) {
		Log.w("ZZZ", "set baud="+baud+", data bits="+dataBits+", stop bits="+stopBits);
		// The "?" is replaced by the finished command, and sh -c lets the shell parse that one
		// string into stty and its arguments.
		String[] cmdArray = {"/system/bin/sh", "-c", "?"};
		try {
			String cmdStr;
			cmdStr = "busybox stty -F " + 
					uart_device_path[uart_number] + " " +
					baud+" " +
					"cs"+dataBits;
			if (stopBits >= 2)
				cmdStr += " cstopb";
			else if (stopBits == 1)
				cmdStr += " -cstopb";
			cmdStr += " -echo";
			Log.w("ZZZ",cmdStr);
			cmdArray[2] = cmdStr;
			Runtime runtime = Runtime.getRuntime(); 
	        Process proc = runtime.exec(cmdArray);
	        proc.waitFor();
			
		} catch (InterruptedException e2) {
			Log.w("ZZZ", "InterruptedException:" + e2.getMessage());
			// Restores the interrupt flag that waitFor cleared, so the caller's thread still sees
			// the interruption.
			Thread.currentThread().interrupt();

		} catch (IOException e) {
			Log.w("ZZZ", "IOException:" + e.getMessage());
		}		
		
	}	
	/**
	 * Passes the escape sequence to the shell's echo and redirects the output to the port's device
	 * node, so the node must be writable from the shell process.
	 */
	public void initPrinter(int uart_number) {
		String[] cmdArray = {"/system/bin/sh", "-c", "?"};
		try {
			String cmdStr;
			cmdStr = "echo \\x1B\\x40 > " + uart_device_path[uart_number];
			Log.w("yshu", cmdStr);
			cmdArray[2] = cmdStr;
			Runtime runtime = Runtime.getRuntime(); 
	        Process proc = runtime.exec(cmdArray);
	        proc.waitFor();
			
		} catch (InterruptedException e2) {
			Log.w("yshu", "InterruptedException:" + e2.getMessage());

		} catch (IOException e) {
			Log.w("yshu", "IOException:" + e.getMessage());
		}		
		
	}
	/**
	 * Same as initPrinter(int), but targets m_device_path instead of a table slot.
	 */
	public void initPrinter() {
		String[] cmdArray = {"/system/bin/sh", "-c", "?"};
		try {
			String cmdStr;
			cmdStr = "echo  \\x1B\\x40 > " + m_device_path;
			Log.w("yshu", cmdStr);
			cmdArray[2] = cmdStr;
			Runtime runtime = Runtime.getRuntime(); 
	        Process proc = runtime.exec(cmdArray);
	        proc.waitFor();
			
		} catch (InterruptedException e2) {
			Log.w("yshu", "InterruptedException:" + e2.getMessage());

		} catch (IOException e) {
			Log.w("yshu", "IOException:" + e.getMessage());
		}		
		
	}	
	/**
	 * Stores the view before starting the reader, because the Handler looks up mDisplayView by
	 * port index for every line. An earlier reader for the same index is not stopped here; only
	 * its array entry is replaced.
	 */
	public void showInputOnView(int uart_number,TextView v) {
		Log.w("ZZZ", "uart::showInputOnView, view="+v);
		
		mDisplayView[uart_number] = v;
		
		File uart_device_node;
	
		uart_device_node = new File(uart_device_path[uart_number]);
		try {			
			uart_reader[uart_number] =  new UartReader(uart_number,uart_device_node);
			uart_reader[uart_number].start();
		} catch (Exception e) {
			Log.w("ZZZ", "Exception: " + e.getMessage());
		}		
	}	
	

	/**
	 * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
	 * that constructs this uart object. setText therefore runs on that thread, and msg.what
	 * carries the port index used to pick the view.
	 */
	Handler xxhandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    	String MsgString = (String)msg.obj;
	    	int index = msg.what;
	    	
		    mDisplayView[index].setText(MsgString);
	        
			
	    }
	};
	
	/**
	 * Reads one port's device node line by line on its own thread and forwards each non-empty line
	 * to xxhandler.
	 */
	class UartReader extends Thread { 
		File device_file = null;
		int view_index;
		/**
		 * Volatile so that interrupt(), called from another thread, sees the stream most recently
		 * opened by run().
		 */
		volatile FileInputStream input_stream = null;
	     UartReader( int port_index,File f) { 
	          device_file = f; 
	          view_index = port_index;
	     }
	  
	     @Override
	     public void interrupt() {
	    	super.interrupt();
	    	// Closing the open stream ends a readLine that is blocked on the device.
	    	FileInputStream in = input_stream;
	    	if (in != null) {
	    		try {
	    			in.close();
	    		} catch (IOException e) {
	    			Log.w("ZZZ", "IOException:" + e.getMessage());
	    		}
	    	}
	     }

	     /**
	      * The inner loop breaks on end of stream (null) or on an empty line. The finally block
	      * then closes the streams, and the outer loop reopens the device unless the thread was
	      * interrupted. Any IOException, including one caused by interrupt() closing the stream,
	      * ends the thread.
	      */
	     public void run() {
	    	try {
	    		// The interrupt flag is checked between lines, and interrupt also closes the
	    		// stream, so a thread blocked in readLine stops.
	    		while (!isInterrupted()) {
					FileInputStream is = new FileInputStream(device_file);
					input_stream = is;
					InputStreamReader isr = new InputStreamReader(is);
					BufferedReader br = new BufferedReader(isr);
					try {
					String line;
					Log.w("ZZZ", "COM"+(view_index+1)+" wait for input ...");
					while (!isInterrupted()) {
						line = br.readLine();					
						if (line != null) {
							Log.w("ZZZ", "COM"+(view_index+1)+" input length=" + line.length());
							if (line.length() != 0) {
								Log.w("ZZZ", "COM"+(view_index+1)+" input (length="+line.length()+")> " + line);							

							
								// Each non-empty line becomes one Message with what set to the
								// port index and obj set to the line text, which handleMessage
								// casts back to String.
								Message uart_msg = new Message();
								uart_msg.what = view_index;
								uart_msg.obj = line;
								xxhandler.sendMessage(uart_msg);
								
								
							} else
								break;
						} else
							break;
					}
										
					} finally {
					br.close();
					isr.close();
					is.close();
					}


	    		}
			} catch (IOException ioe) {
				Log.w("ZZZ", "IOException:" + ioe.getMessage());
				ioe.printStackTrace();
			} 
	     }
	}	
	
	
	/**
	 * Opens the device node afresh for each call, writes the text in the platform default charset,
	 * and closes it. The logged length counts chars, which can differ from the number of bytes
	 * written.
	 */
	public void write(int uart_number, String text) {
		File uart_device_node = new File(uart_device_path[uart_number]);
		try {
			FileOutputStream out = new FileOutputStream(uart_device_node);
			try {
			byte[] theByteArray = text.getBytes();			
			out.write(theByteArray, 0, theByteArray.length);
			Log.w("ZZZ", "COM"+(uart_number+1)+" output (length="+text.length()+")> " + text);
			} finally {
			out.close();
			}
		} catch (IOException e1) {
			Log.w("ZZZ", "IOException: " + e1.getMessage());
		}		
	}

	/**
	 * flowControl and parity index the two option tables, so each must be 0, 1 or 2. For example,
	 * flowControl 2 and parity 1 append " crtscts parenb parodd". Other values throw
	 * ArrayIndexOutOfBoundsException, which neither catch clause handles.
	 */
	public void config(int uart_number, int baud, int dataBits, int stopBits, int flowControl, int parity) {
		Log.w("ZZZ", "set baud="+baud+", data bits="+dataBits+", stop bits="+stopBits);
		Log.w("ZZZ", "set flow control="+flowControl+", parity ="+parity);
		String[] cmdArray = {"/system/bin/sh", "-c", "?"};
		String[] FlowControlOption = {
									" -ixon -crtscts",
									" ixon",
									" crtscts"
									};
		String[] ParityOption = {
									" -parenb",
									" parenb parodd",
									" parenb -parodd"
								};
		
		
		
		try {
			String cmdStr;
			cmdStr = "busybox stty -F " + 
					uart_device_path[uart_number] + " " +
					baud+" " +
					"cs"+dataBits;
			if (stopBits >= 2)
				cmdStr += " cstopb";
			else if (stopBits == 1)
				cmdStr += " -cstopb";
			cmdStr +=FlowControlOption[flowControl] + ParityOption[parity];
			cmdStr += " -echo";
			Log.w("ZZZ",cmdStr);
			cmdArray[2] = cmdStr;
			Runtime runtime = Runtime.getRuntime(); 
	        Process proc = runtime.exec(cmdArray);
	        proc.waitFor();
			
		} catch (InterruptedException e2) {
			Log.w("ZZZ", "InterruptedException:" + e2.getMessage());

		} catch (IOException e) {
			Log.w("ZZZ", "IOException:" + e.getMessage());
		}		
		
	}	
	
	/**
	 * Toggles stty raw mode on the port: true appends "raw" and false appends "-raw". No other
	 * settings are changed.
	 */
	public void setBinaryMode(int uart_number, boolean binary_mode) {
		String[] cmdArray = {"/system/bin/sh", "-c", "?"};
		try {
			String cmdStr;
			cmdStr = "busybox stty -F " + uart_device_path[uart_number];
			if (binary_mode)
				cmdStr += " raw";
			else
				cmdStr += " -raw";
			Log.w("ZZZ",cmdStr);
			cmdArray[2] = cmdStr;
			Runtime runtime = Runtime.getRuntime(); 
	        Process proc = runtime.exec(cmdArray);
	        proc.waitFor();
			
		} catch (InterruptedException e2) {
			Log.w("ZZZ", "InterruptedException:" + e2.getMessage());

		} catch (IOException e) {
			Log.w("ZZZ", "IOException:" + e.getMessage());
		}
	}	

	/**
	 * Records the port for readb and keeps the RandomAccessFile in stream[port] so closeFD(port)
	 * can close it. A second open of the same port replaces the stored reference without closing
	 * the first. It returns null if the open fails, and setNewFd is called only on success.
	 */
	public FileDescriptor openFD(int uart_number) {
		File uart_device_node = new File(uart_device_path[uart_number]);
		current_uart_numer = uart_number;
		FileDescriptor fd = null;
		try {
			stream[uart_number] = new RandomAccessFile(uart_device_node, "rwd");
			fd = stream[uart_number].getFD();
		} catch (IOException e1) {
			Log.w("ZZZ", "IOException: " + e1.getMessage());	 	
		}	
		if(fd!=null){
			int newFD=asInt(fd);
			setNewFd(newFD);
		}
		return fd;
	}
	/**
	 * Same as openFD(int), but keeps the file in mStream for closeFD() and leaves
	 * current_uart_numer unchanged.
	 */
	public FileDescriptor openFD() {
		File uart_device_node = new File(m_device_path);
		FileDescriptor fd = null;
		try {
			mStream = new RandomAccessFile(uart_device_node, "rwd");
			fd = mStream.getFD();
		} catch (IOException e1) {
			Log.w("ZZZ", "IOException: " + e1.getMessage());	 	
		}	
		if(fd!=null){
			int newFD=asInt(fd);
			setNewFd(newFD);
		}
		return fd;
	}	
	/**
	 * Closes the stored file for the port and clears the slot, so a repeated call finds null and
	 * does nothing.
	 */
	public void closeFD(int uart_number) {
		try {
			if (stream[uart_number] != null) {
				stream[uart_number].close();	
				stream[uart_number] = null;
			}
		} catch (IOException e1) {
			Log.w("ZZZ", "IOException: " + e1.getMessage());	 	
		}	
	}
	public void closeFD() {
		try {
			if (mStream != null) {
				mStream.close();	
				mStream = null;
			}
		} catch (IOException e1) {
			Log.w("ZZZ", "IOException: " + e1.getMessage());	 	
		}	
	}	
	
	public void writeb(FileDescriptor fd,byte[] data) {
			
		try {
			FileOutputStream out = new FileOutputStream(fd);
			out.write(data, 0, data.length);
			out.close();
		} catch (IOException e1) {
			Log.w("ZZZ", "IOException: " + e1.getMessage());	 	
		}	
	}
	/**
	 * Blocks until data is filled or the stream ends. The port's line reader is interrupted first
	 * so it does not consume the bytes, and afterwards a new reader is started.
	 */
	public void readb(FileDescriptor fd, byte[] data) {
			try {
				// Uses the port index set by openFD(int); without one no line reader is paused or
				// restarted.
				Log.w("ZZZ", "current_uart_numer:"+current_uart_numer);
				boolean has_reader = uart_reader != null && current_uart_numer >= 0;
				// Pause the background line reader while reading raw bytes
				if (has_reader && uart_reader[current_uart_numer] != null) {
					uart_reader[current_uart_numer].interrupt();
				}
				FileInputStream in = new FileInputStream(fd);
				int tmp=0;
				int count=0;
				// Loops until data is full; a read returning -1 at end of stream ends the loop.
				while(count<data.length) {
					tmp=in.read(data, count, data.length-count);
					if (tmp < 0)
						break;
					// Logs the first byte of the chunk just read, because count is advanced only
					// after this line.
					Log.w("ZZZ", "data["+count+"] = 0x"+Integer.toHexString(data[count]));
					count+=tmp;
					Log.w("ZZZ","tmp="+tmp);
					Log.w("ZZZ","count="+count+", data.length="+data.length);
				}
				
				in.close();	
				// Logs the first three bytes when data holds at least three.
				if (data.length >= 3)
				Log.w("ZZZ", "read complete:0x"+Integer.toHexString(data[0])+",0x"+Integer.toHexString(data[1])+",0x"+Integer.toHexString(data[2]));
				
				if (has_reader) {
					// A thread cannot be started twice, so a new UartReader is built for the same
					// index and device instead of reusing the interrupted one.
					File uart_device_node = new File(uart_device_path[current_uart_numer]);
					// Starts a fresh line reader after the raw read, since the interrupted one has
					// stopped.
					uart_reader[current_uart_numer] =  new UartReader(current_uart_numer,uart_device_node);
					if (uart_reader[current_uart_numer] != null)
						uart_reader[current_uart_numer].start();			
				}

				Log.w("ZZZ", ".............");
				
			} catch (IOException e1) {
				Log.w("ZZZ", "IOException: " + e1.getMessage());
			}
		return;
	}	
	
	/**
	 * Reports success as whether openFD produced a descriptor. Failures are already logged there,
	 * so no exception reaches the caller.
	 */
	public boolean open(int port) {
		FileDescriptor fd = openFD(port);
		return (fd!= null);
	}
	public void close(int port) {
		closeFD(port);
	}
	public boolean open() {
		FileDescriptor fd = openFD();
		return (fd!= null);
	}
	public void close() {
		closeFD();
	}	
	public InputStream getInputStream(int port) {
		// Each call opens a new RandomAccessFile for the port; if the open fails an
		// IllegalStateException is thrown.
		FileDescriptor fd = openFD(port);
		if (fd == null)
			throw new IllegalStateException("cannot open port " + port);
		InputStream input = new FileInputStream(fd);
		return input;
	}
	/**
	 * Like getInputStream(int), each call opens and stores a new RandomAccessFile for the port and
	 * throws IllegalStateException if the open fails.
	 */
	public OutputStream getOutputStream(int port) {
		FileDescriptor fd = openFD(port);
		if (fd == null)
			throw new IllegalStateException("cannot open port " + port);
		OutputStream output = new FileOutputStream(fd);
		return output;
	}		
	/**
	 * Same command building as config with a port index, but applied to m_device_path, with the
	 * same 0 to 2 limits on flowControl and parity.
	 */
	public void config(int baud, int dataBits, int stopBits, int flowControl, int parity) {
		Log.w("ZZZ", "set baud="+baud+", data bits="+dataBits+", stop bits="+stopBits);
		Log.w("ZZZ", "set flow control="+flowControl+", parity ="+parity);
		String[] cmdArray = {"/system/bin/sh", "-c", "?"};
		String[] FlowControlOption = {
									" -ixon -crtscts",
									" ixon",
									" crtscts"
									};
		String[] ParityOption = {
									" -parenb",
									" parenb parodd",
									" parenb -parodd"
								};
		
		
		
		try {
			String cmdStr;
			cmdStr = "busybox stty -F " + 
					m_device_path + " " +
					baud+" " +
					"cs"+dataBits;
			if (stopBits >= 2)
				cmdStr += " cstopb";
			else if (stopBits == 1)
				cmdStr += " -cstopb";
			cmdStr +=FlowControlOption[flowControl] + ParityOption[parity];
			cmdStr += " -echo";
			Log.w("ZZZ",cmdStr);
			cmdArray[2] = cmdStr;
			Runtime runtime = Runtime.getRuntime(); 
	        Process proc = runtime.exec(cmdArray);
	        proc.waitFor();
			
		} catch (InterruptedException e2) {
			Log.w("ZZZ", "InterruptedException:" + e2.getMessage());

		} catch (IOException e) {
			Log.w("ZZZ", "IOException:" + e.getMessage());
		}		
		
	}
	public void setBinaryMode(boolean binary_mode) {
		String[] cmdArray = {"/system/bin/sh", "-c", "?"};
		try {
			String cmdStr;
			cmdStr = "busybox stty -F " + m_device_path;
			if (binary_mode)
				cmdStr += " raw";
			else
				cmdStr += " -raw";
			Log.w("ZZZ",cmdStr);
			cmdArray[2] = cmdStr;
			Runtime runtime = Runtime.getRuntime(); 
	        Process proc = runtime.exec(cmdArray);
	        proc.waitFor();
			
		} catch (InterruptedException e2) {
			Log.w("ZZZ", "InterruptedException:" + e2.getMessage());

		} catch (IOException e) {
			Log.w("ZZZ", "IOException:" + e.getMessage());
		}
	}		
	/**
	 * The RandomAccessFile opened here is not stored in mStream, so closeFD() does not close it. A
	 * failed open throws IllegalStateException, and otherwise the descriptor is passed to
	 * setNewFd.
	 */
	public InputStream getInputStream() {
		File uart_device_node = new File(m_device_path);
		FileDescriptor fd = null;
		try {
			fd = (new RandomAccessFile(uart_device_node, "rwd")).getFD();
		} catch (IOException e1) {
			Log.w("ZZZ", "IOException: " + e1.getMessage());	 	
		}	
		if (fd == null)
			throw new IllegalStateException("cannot open " + m_device_path);
		InputStream input = new FileInputStream(fd);
		if (fd != null)
		{
			int newFD=asInt(fd);
			setNewFd(newFD);
		}
		return input;
	}
	public OutputStream getOutputStream() {
		File uart_device_node = new File(m_device_path);
		FileDescriptor fd = null;
		try {
			fd = (new RandomAccessFile(uart_device_node, "rwd")).getFD();
		} catch (IOException e1) {
			Log.w("ZZZ", "IOException: " + e1.getMessage());	 	
		}	
		if (fd == null)
			throw new IllegalStateException("cannot open " + m_device_path);
		OutputStream output = new FileOutputStream(fd);
		if (fd != null)
		{
			int newFD=asInt(fd);
			setNewFd(newFD);
		}
		return output;
	}		
	
    /**
     * Receives the raw integer descriptor after each successful open.
     */
    public native void setNewFd(int newFd);
	
	/**
	 * The port argument is not used; the native status is read directly.
	 */
	public int getCTSStatus(int port)
	{
		int ret = getCTSstatus();
		return ret;
	}	
	/**
	 * Returns 1 without calling the native method when no device path is set.
	 */
	public int getCTSStatus()
	{
		if(m_device_path==null || m_device_path.length()==0)
		{
			return 1;
		}
		int ret = getCTSstatus();
		return ret;
	}
	public native int getCTSstatus();
}
