/*
 * Reads and drives GPIO lines through the Linux sysfs files under /sys/class/gpio, where each PIN
 * constant's number picks the gpioN directory. get writes "in" to the line's direction file and
 * then reads its value file. set writes "out" and then writes the level as decimal text. Neither
 * method exports the line, so the gpioN directory must already exist, and I/O failures are only
 * logged.
 */
package com.bellarex.gpio;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class gpio {
	/**
	 * Each constant carries the kernel line number that value() returns for building the sysfs
	 * path, e.g. POWERLED gives /sys/class/gpio/gpio39.
	 */
	public enum PIN {
		GPIO2(174),
		GPIO3(176),
		VDRAW_ONOFF(36),
		POWERLED(39),
		DRAWER_1_OPEN(169),
		DRAWER_2_OPEN(170),
		CHECK_VDRAWER_1_OPEN(38),
		CHECK_VDRAWER_2_OPEN(37),
		DETECT_POWER_FAIL(200);
		
	    private int pin_num;
	        
	    PIN(int pin) {
	        pin_num = pin;
	    }
	        
	    public int value() {
	        return pin_num;
	    }
	}

	public int get(PIN pin) {
		// The method returns 1000 whenever opening, writing or reading a sysfs file throws
		// IOException, because the catch leaves this value unchanged.
		int value=1000;
		
		int pinNum = pin.value();
		Log.w("ZZZ", "get gpio("+pin+", "+pinNum+")");	
		
		File gpio_sys_dir = new File("/sys/class/gpio/gpio"+pinNum, "direction");
		File gpio_sys_value = new File("/sys/class/gpio/gpio"+pinNum, "value");
		
		try { 
			Log.w("ZZZ", "check point 1");	
			FileOutputStream out_1 = new FileOutputStream(gpio_sys_dir);
			byte[] theByteArray;
			try {
			String directionStr = "in";
			theByteArray = directionStr.getBytes();
			Log.w("ZZZ", "byte array size="+theByteArray.length);
			out_1.write(theByteArray, 0, theByteArray.length);
			} finally {
			out_1.close();
			}
			
			
			FileInputStream in_0 = new FileInputStream(gpio_sys_value);
			try {
			// Only one byte is read, so a value file holding "1\n" gives "1" and then 1. A byte
			// that is not a digit makes Integer.valueOf throw NumberFormatException, which the
			// IOException handler does not catch.
			theByteArray = new byte[1];
			in_0.read(theByteArray);
			String strVal = new String(theByteArray);
			Log.w("ZZZ", "strVal="+strVal);
			Log.w("ZZZ", "strVal.length="+strVal.length());
			value = Integer.valueOf(strVal);
			Log.w("ZZZ", "value="+value);
			} finally {
			in_0.close();
			}
				

			Log.w("ZZZ", "check point 2");	
			
		} catch (IOException e) {
			Log.w("ZZZ", "IOException");	
			Log.w("ZZZ", e.getMessage());	 	
		}		
		
		return value;
	}
	
	/**
	 * Switches the line to output on every call before writing the level. The value is not
	 * checked: 1 is written as the text "1", and any other int is passed to the kernel in the same
	 * decimal form.
	 */
	public void set(PIN pin, int value) {
		byte[] theByteArray;

		Log.w("ZZZ", "set ("+pin+") = "+value);	
		
		int pinNum = pin.value();
		File gpio_sys_dir = new File("/sys/class/gpio/gpio"+pinNum, "direction");
		File gpio_sys_value = new File("/sys/class/gpio/gpio"+pinNum, "value");
		
		try {

			Log.w("ZZZ", "check point 1");	
			FileOutputStream out_1 = new FileOutputStream(gpio_sys_dir);
			try {
			String directionStr = "out";
			theByteArray = directionStr.getBytes();
			Log.w("ZZZ", "byte array size="+theByteArray.length);
			out_1.write(theByteArray, 0, theByteArray.length);
			} finally {
			out_1.close();
			}
			
			FileOutputStream out_0 = new FileOutputStream(gpio_sys_value);
			try {
			theByteArray = Integer.toString(value).getBytes();			
			Log.w("ZZZ", "byte array size="+theByteArray.length);
			out_0.write(theByteArray, 0, theByteArray.length);
			} finally {
			out_0.close();
			}
			
			Log.w("ZZZ", "check point 2");	
			
		} catch (IOException e) {
			Log.w("ZZZ", "IOException");	
			Log.w("ZZZ", e.getMessage());	 	
		}

	}	
	

}
