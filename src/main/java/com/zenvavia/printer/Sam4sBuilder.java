/*
 * Builds a printer command stream in memory. Each add method appends a fixed byte sequence to one
 * shared ByteArrayOutputStream, so the order of calls is the order of commands in the output. The
 * constructor creates that buffer and at once writes the language command; addText later reads the
 * stored language to choose how strings are encoded. Images pass through a pipeline: addImage
 * snaps the width to a multiple of 32, optionally sharpens, resizes bicubically, converts to
 * brightness-adjusted grayscale, dithers to one bit per pixel and packs eight pixels per byte
 * behind a raster header. Instances hold mutable state and do no locking.
 */
package com.zenvavia.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

public class Sam4sBuilder {

	//Cut types
	public static final int CUT_NO_FEED = 0x00;
	/**
	 * addCut sends a 200-unit feed before the cut for this value only; CUT_NO_FEED and CUT_RESERVE
	 * both go straight to the cut bytes.
	 */
	public static final int CUT_FEED = 0x01;
	public static final int CUT_RESERVE = 0x02;

	//Alignment
	public static final int ALIGN_LEFT    = 0x00;
	/**
	 * addTextAlign maps these to mode bytes 0, 1 and 2; any other value leaves the mode byte at 0,
	 * the same as left.
	 */
	public static final int ALIGN_CENTER  = 0x01;
	public static final int ALIGN_RIGHT   = 0x02;

	//Direction
	public static final int DIRECTION_LEFT_TO_RIGHT = 0x00;
	/**
	 * addTextDirection also accepts 0x30 to 0x33 and maps both forms to the same mode bytes 0 to
	 * 3.
	 */
	public static final int DIRECTION_BOTTOM_TO_TOP = 0x01;
	public static final int DIRECTION_RIGHT_TO_LEFT = 0x02;
	public static final int DIRECTION_TOP_TO_BOTTOM = 0x03;

	//Language
	public static final int LANG_EN = 0x00;
	/**
	 * addText compares the stored language only against LANG_EN, so this or any other value makes
	 * it encode strings as MS949.
	 */
	public static final int LANG_KO = 0x0d;

	//NV bit image keycode modes
	public static final int LOGO_NORMAL = 0x00;
	/**
	 * addLogo accepts these and the matching 0x30 to 0x33 forms, writing the mode byte 0 to 3 for
	 * either.
	 */
	public static final int LOGO_WIDTH_DOUBLE = 0x01;
	public static final int LOGO_HEIGHT_DOUBLE = 0x02;
	public static final int LOGO_WIDTH_HEIGHT_DOUBLE = 0x03;

	//Line types
	public static final int LINE_THIN = 0x00;
	public static final int LINE_MEDIUM = 0x01;
	public static final int LINE_THICK = 0x02;
	public static final int LINE_THIN_DOUBLE = 0x03;
	public static final int LINE_MEDIUM_DOUBLE = 0x04;
	public static final int LINE_THICK_DOUBLE = 0x05;

	//Colors
	public static final int COLOR_NONE = 0x00;
	/**
	 * addTextStyle writes 0x30 for COLOR_NONE, 0x32 for COLOR_2 and 0x31 for everything else, so
	 * COLOR_1 and any unknown value print alike.
	 */
	public static final int COLOR_1 = 0x01;
	public static final int COLOR_2 = 0x02;

	//Barcode types
	public static final int BARCODE_UPC_A = 0x00;
	public static final int BARCODE_UPC_E = 0x01;
	/**
	 * EAN13 and JAN13 share one symbology byte in addBarcode, as do EAN8 and JAN8 below.
	 */
	public static final int BARCODE_EAN13 = 0x02;
	public static final int BARCODE_JAN13 = 0x03;
	public static final int BARCODE_EAN8 = 0x04;
	public static final int BARCODE_JAN8 = 0x05;
	public static final int BARCODE_CODE39 = 0x06;
	public static final int BARCODE_ITF = 0x07;
	public static final int BARCODE_CODABAR = 0x08;
	public static final int BARCODE_CODE93 = 0x09;
	public static final int BARCODE_CODE128 = 0x0a;
	
	// HRI Position
	public static final int HRI_NONE = 0x00;
	/**
	 * addBarcode writes the hri argument as a raw byte, so these values reach the printer
	 * unchanged.
	 */
	public static final int HRI_ABOVE = 0x01;
	public static final int HRI_BELOW = 0x02;
	public static final int HRI_BOTH = 0x03;
	
	/**
	 * addTextFont maps FONT_B to 1; FONT_A and any unknown value give 0.
	 */
	public static final int FONT_A = 0x00;
	public static final int FONT_B = 0x01;
		
	/**
	 * addImage skips sharpening only for OFF; ON_MORE selects the stronger kernel, and ON or any
	 * other nonzero value selects the milder one.
	 */
	public static final int SHARPEN_MODE_OFF = 0x00;
	public static final int SHARPEN_MODE_ON = 0x01;
	public static final int SHARPEN_MODE_ON_MORE = 0x02;
		
	public static final int PATTERN_A = 0x01;
	public static final int PATTERN_B = 0x02;
	public static final int PATTERN_C = 0x03;
	public static final int PATTERN_D = 0x04;
	public static final int PATTERN_E = 0x05;
	public static final int PATTERN_ERROR = 0x06;
	public static final int PATTERN_PAPER_END = 0x07;
	
	public static final int DRAWER_1 = 0x00;
	public static final int DRAWER_2 = 0x01;
	
	public static final int TRUE = 1;
	public static final int FALSE = 0;
	
	public static final int MODEL_ANK = 0;
	public static final int MODEL_JAPANESE = 1;
	
	public static final int CHARACTER_CODE_SYSTEM_IRAN_CODE = 1;
	public static final int CHARACTER_CODE_KATAKANA = 1;
	
	/**
	 * addCharacterCode writes these numbers as a single raw byte.
	 */
	public static final int CHARACTER_CODE_WPC1252 = 16;
	public static final int CHARACTER_CODE_PC866 = 17;
	public static final int CHARACTER_CODE_PC852 = 18;
	public static final int CHARACTER_CODE_PC858 = 19;
	public static final int CHARACTER_CODE_THAI11 = 21;
	public static final int CHARACTER_CODE_THAI18 = 26;
	public static final int CHARACTER_CODE_FARSI = 27;
	public static final int CHARACTER_CODE_PC737 = 14;
	public static final int CHARACTER_CODE_WPC1250 = 45;
	public static final int CHARACTER_CODE_WPC1251 = 46;
	public static final int CHARACTER_CODE_WPC1253 = 47;
	public static final int CHARACTER_CODE_WPC1255 = 49;
	public static final int CHARACTER_CODE_WPC1256 = 50;
	public static final int CHARACTER_CODE_WPC1257 = 51;
	public static final int CHARACTER_CODE_PC775 = 33;
	public static final int CHARACTER_CODE_PC855 = 34;
	public static final int CHARACTER_CODE_PC862 = 36;
	public static final int CHARACTER_CODE_PC864 = 37;
	public static final int CHARACTER_CODE_THAI_STANDARD_620 = 95;
	public static final int CHARACTER_CODE_THAI42 = 96;
	public static final int CHARACTER_CODE_THAI14 = 98;
	public static final int CHARACTER_CODE_THAI16 = 99;

	public static final int CHARACTER_CODE_PC437 = 0;
	public static final int CHARACTER_CODE_PC850 = 2;
	public static final int CHARACTER_CODE_PC860 = 3;
	public static final int CHARACTER_CODE_PC863 = 4;
	public static final int CHARACTER_CODE_PC865 = 5;
	

	/**
	 * addSymbol writes nothing at all for a type other than these two.
	 */
	public static final int SYMBOL_PDF417_STANDARD = 0x00;
	public static final int SYMBOL_QRCODE_MODEL = 0x01;
	
	/**
	 * addSymbol copies the level argument as a raw byte into the error-correction field of the
	 * PDF417 or QR command.
	 */
	public static final int LEVEL_L = 0x09;
	public static final int LEVEL_M = 0x0A;
	public static final int LEVEL_Q = 0x0B;
	public static final int LEVEL_H = 0x0C;
	public static final int LEVEL_0 = 0x30;
	public static final int LEVEL_1 = 0x31;
	public static final int LEVEL_2 = 0x32;
	public static final int LEVEL_3 = 0x33;
	public static final int LEVEL_4 = 0x34;
	public static final int LEVEL_5 = 0x35;
	public static final int LEVEL_6 = 0x36;
	public static final int LEVEL_7 = 0x37;
	public static final int LEVEL_8 = 0x38;
	public static final int LEVEL_DEFAULT = 0x0D;
	/**
	 * addImage clamps wider requests to this; 512 dots gives 64 raster bytes per row.
	 */
	public static final int IMAGE_WIDTH_MAX = 512;
	
	public static final int PARAM_DEFAULT = -2;
	public static final int PARAM_UNSPECIFIED = -1;
	
	/**
	 * At 128 the brightness step in convertArgbToGrayscale leaves the luminance unchanged.
	 */
	public static final int BRIGHTNESS_DEFAULT = 128;
		
	/**
	 * Every add method appends here, so the buffer must exist before any add call; the field has
	 * package access.
	 */
	ByteArrayOutputStream mCommandData = null;
	/**
	 * Read by addText to pick the string encoding; changed only by the constructor and
	 * addTextLang.
	 */
	private	int mLang = LANG_EN;
	/**
	 * Brightness level shared between SetDitherBrightness, which sets it, and
	 * convertArgbToGrayscale, which reads it; addImage sets it before each conversion, so it
	 * carries over between images.
	 */
	private int m_divPorint= 128;
		
	/**
	 * createCommandBuffer has to run before addTextLang, because addTextLang writes to the stream
	 * and would otherwise hit a null buffer; the result is a buffer that opens with the language
	 * command.
	 */
	public Sam4sBuilder(String printerModel, int lang) throws Exception {
		mLang = lang;
		createCommandBuffer();
		addTextLang(mLang);
	}

	/**
	 * Replaces any existing stream with an empty one, dropping bytes already queued; it always
	 * returns 0.
	 */
	public int createCommandBuffer() throws Exception {
		mCommandData = new ByteArrayOutputStream();
		return 0;
	}

	/**
	 * After clearing, the new buffer does not begin with the language command the constructor
	 * wrote, but mLang keeps its value, so addText still encodes in the last chosen language.
	 */
	public void clearCommandBuffer(){
		mCommandData.reset();
		mCommandData = null;
		try {
			createCommandBuffer();
		} catch (Exception e) {e.printStackTrace();}
	}

	/**
	 * Four bytes are written: two opcode bytes, the mode and a trailing zero left by the four-byte
	 * allocation.
	 */
	public void addTextAlign(int align) throws Exception{
		byte[] mTextAlign = new byte[4];

		mTextAlign[0] = 0x1b;
		mTextAlign[1] = 0x61;
		switch(align) {
		case ALIGN_LEFT:
			mTextAlign[2] = 0;
			break;
		case ALIGN_CENTER:
			mTextAlign[2] = 1;
			break;
		case ALIGN_RIGHT:
			mTextAlign[2] = 2;
			break;
		}
		mCommandData.write(mTextAlign);
	}

	/**
	 * Only the low eight bits of linespc survive the cast, so 300 is sent as 44; the fourth byte
	 * stays zero.
	 */
	public void addTextLineSpace(int linespc) throws Exception{
		byte[] mTextLineSpace = new byte[4];

		mTextLineSpace[0] = 0x1b;
		mTextLineSpace[1] = 0x33;
		mTextLineSpace[2] = (byte)linespc;
		mCommandData.write(mTextLineSpace);
	}

	/**
	 * The rotation value goes out as a raw byte with no mapping, followed by a zero byte.
	 */
	public void addTextRotate(int int_rotate) throws Exception{
		byte[] mTextRotate = new byte[4];

		mTextRotate[0] = 0x1b;
		mTextRotate[1] = 0x56;
		mTextRotate[2] = (byte) int_rotate;
		mCommandData.write(mTextRotate);
	}

	/**
	 * The text is framed by a zero byte before and after it. Under LANG_EN it uses the platform
	 * default charset; otherwise MS949, which throws if that charset is unavailable.
	 */
	public void addText(String data) throws Exception {
		byte[] mText;
		byte[] mNoData = new byte[1];
		mNoData[0] = 0x00;
		
		if(mLang==LANG_EN)
			mText = data.getBytes();
		else
			mText = data.getBytes("MS949");
		
		mCommandData.write(mNoData);
		mCommandData.write(mText);
		mCommandData.write(mNoData);
	}

	/**
	 * mLang is updated before the bytes are written, so every later addText uses the matching
	 * encoding. addCharacterCode writes the same opcode but leaves mLang alone, so the text
	 * encoding follows only this method.
	 */
	public void addTextLang(int lang) throws Exception {
		mLang = lang;
		byte[] mTextLang = new byte[4];

		mTextLang[0] = 0x1b;
		mTextLang[1] = 0x52;
		mTextLang[2] = (byte)lang;
		mCommandData.write(mTextLang);
	}
	
	/**
	 * The code page number is sent as a raw byte; values above 127 still fit, because the cast
	 * keeps the low eight bits.
	 */
	public void addCharacterCode(int characterCode) throws Exception {
		byte[] mCharacterCode = new byte[4];
		mCharacterCode[0] = 0x1b;
		mCharacterCode[1] = 0x52;
		mCharacterCode[2] = (byte)characterCode;
		mCommandData.write(mCharacterCode);
	}

	/**
	 * The switch leaves the font byte at 0 for unknown values, giving FONT_A.
	 */
	public void addTextFont(int font) throws Exception {
		byte[] mTextFont = new byte[4];

		mTextFont[0] = 0x1b;
		mTextFont[1] = 0x4d;
		switch(font){
		case FONT_A:
			mTextFont[2] = 0x00;
			break;
		case FONT_B:
			mTextFont[2] = 0x01;
			break;
		}
		mCommandData.write(mTextFont);
	}

	/**
	 * The flag byte is 0x30 for both, 0x20 for width only and 0x10 for height only; with both
	 * false no branch runs and the byte stays 0, which clears doubling.
	 */
	public void addTextDouble(boolean dw, boolean dh) throws Exception {
		byte[] mTextDouble = new byte[4];

		mTextDouble[0] = 0x1b;
		mTextDouble[1] = 0x21;
		if     ( dw &  dh) mTextDouble[2] = 0x30;
		else if( dw & !dh) mTextDouble[2] = 0x20;
		else if(!dw &  dh) mTextDouble[2] = 0x10;
        
		mCommandData.write(mTextDouble);
	}

	public void addTextSize(int width, int height) throws Exception {
		byte[] mTextSize = new byte[4];

		mTextSize[0] = 0x1d;
		mTextSize[1] = 0x21;
		// Width goes in the high nibble and height in the low nibble, both counted from 1: width 2
		// and height 3 give 1*16+2 = 0x12. A 0 argument goes negative and wraps in the byte cast.
		mTextSize[2] = (byte) ((width-1)*16+(height-1));
		mCommandData.write(mTextSize);
	}

	/**
	 * The position is split little-endian into low and high bytes: x = 300 gives 44 and 1. The
	 * fifth byte stays zero.
	 */
	public void addTextPosition(int x) throws Exception {
		byte[] mTextSize = new byte[5];

		mTextSize[0] = 0x1b;
		mTextSize[1] = 0x24;
		mTextSize[2] = (byte)(x%256);
		mTextSize[3] = (byte)(x/256);
		mCommandData.write(mTextSize);
	}

	/**
	 * Emits four commands in a fixed order (reverse, underline, bold, color), each with the same
	 * bytes as the single-purpose methods below, so one call resets all four attributes at once.
	 */
	public void addTextStyle(boolean reverse, boolean underline,
			boolean emphasis,int color) throws Exception{
			byte[] mReverse = new byte[4];
			mReverse[0] = 0x1d;
			mReverse[1] = 0x42;
			if(reverse) {
				mReverse[2] = 1;
			} else {
				mReverse[2] = 0;
			}
		
			byte[] mTextUnderline = new byte[4];
			mTextUnderline[0] = 0x1b;
			mTextUnderline[1] = 0x2d;
			if(underline) {
				mTextUnderline[2] = 1;
			} else {
				mTextUnderline[2] = 0;
			}

			byte[] mTextBold = new byte[4];
			mTextBold[0] = 0x1b;
			mTextBold[1] = 0x45;
			if(emphasis) {
				mTextBold[2] = 1;
			} else {
				mTextBold[2] = 0;
			}

			// In this eight-byte command, indexes 4 and 7 are never assigned and stay zero.
			byte[] mTextStyleColor = new byte[8];
			mTextStyleColor[0] = 0x1d;
			mTextStyleColor[1] = 0x28;
			mTextStyleColor[2] = 0x4e;
			mTextStyleColor[3] = 0x02;
			mTextStyleColor[5] = 0x30;

			if(color==COLOR_NONE) {
				mTextStyleColor[6] = 0x30;
			} else if(color==COLOR_2) {
				mTextStyleColor[6] = 0x32;
			} else {
				mTextStyleColor[6] = 0x31;
			}
			
			mCommandData.write(mReverse);
			mCommandData.write(mTextUnderline);
			mCommandData.write(mTextBold);
			mCommandData.write(mTextStyleColor);
	}

	/**
	 * Sends the same bytes as the reverse part of addTextStyle, leaving the other attributes as
	 * they are.
	 */
	public void addReverse(boolean reverse) throws Exception {

		byte[] mReverse = new byte[4];

		mReverse[0] = 0x1d;
		mReverse[1] = 0x42;
		if(reverse) {
			mReverse[2] = 1;
		} else {
			mReverse[2] = 0;
		}

		mCommandData.write(mReverse);
	}

	/**
	 * Matches the underline part of addTextStyle; true sends 1, with no choice of thickness.
	 */
	public void addTextUnderline(boolean underline) throws Exception {
		byte[] mTextUnderline = new byte[4];

		mTextUnderline[0] = 0x1b;
		mTextUnderline[1] = 0x2d;
		if(underline) {
			mTextUnderline[2] = 1;
		} else {
			mTextUnderline[2] = 0;
		}
		mCommandData.write(mTextUnderline);
	}

	/**
	 * Matches the bold part of addTextStyle.
	 */
	public void addTextBold(boolean emphasis) throws Exception{
		byte[] mTextBold = new byte[4];

		mTextBold[0] = 0x1b;
		mTextBold[1] = 0x45;
		if(emphasis) {
			mTextBold[2] = 1;
		} else {
			mTextBold[2] = 0;
		}
		mCommandData.write(mTextBold);
	}

	/**
	 * Values outside both accepted forms fall through with the mode byte left at 0, i.e. left to
	 * right.
	 */
	public void addTextDirection(int direction) throws Exception {
		byte[] mTextDirection = new byte[4];

		mTextDirection[0] = 0x1b;
		mTextDirection[1] = 0x54;
		switch(direction){
			case DIRECTION_LEFT_TO_RIGHT:
			case  0x30:
				mTextDirection[2] = 0;
				break;
			case DIRECTION_BOTTOM_TO_TOP:
			case  0x31:
				mTextDirection[2] = 1;
				break;
			case DIRECTION_RIGHT_TO_LEFT:
			case  0x32:
				mTextDirection[2] = 2;
				break;
			case DIRECTION_TOP_TO_BOTTOM:
			case  0x33:
				mTextDirection[2] = 3;
				break;
		}
		mCommandData.write(mTextDirection);
	}

	/**
	 * The feed amount is a single byte, so the range is 0 to 255; addCut uses 200.
	 */
	public void addFeedUnit(int unit) throws Exception {
		byte[] mFeedUnit = new byte[4];

		mFeedUnit[0] = 0x1b;
		mFeedUnit[1] = 0x4a;
		mFeedUnit[2] = (byte)unit;
		mCommandData.write(mFeedUnit);
	}

	/**
	 * The line count is cast to a byte, so counts above 255 wrap.
	 */
	public void addFeedLine(int line) throws Exception {
		byte[] mFeedLine = new byte[4];
		
		mFeedLine[0] = 0x1b;
		mFeedLine[1] = 0x64;
		mFeedLine[2] = (byte)line;
		mCommandData.write(mFeedLine);
	}

	/**
	 * Five bytes: opcode, image number, mode and a zero at index 4; an unknown mode leaves the
	 * mode byte at 0.
	 */
	public void addLogo(int imageNo, int logoMode) throws Exception {
		byte[] mLogo = new byte[5];

		mLogo[0] = 0x1c;
		mLogo[1] = 0x70;
		mLogo[2] = (byte)imageNo;
		
		switch(logoMode){
			case LOGO_NORMAL:
			case 0x30:
				mLogo[3] = 0;
				break;
			case LOGO_WIDTH_DOUBLE:
			case 0x31:
				mLogo[3] = 1;
				break;
			case LOGO_HEIGHT_DOUBLE:
			case 0x32:
				mLogo[3] = 2;
				break;
			case LOGO_WIDTH_HEIGHT_DOUBLE:
			case 0x33:
				mLogo[3] = 3;
				break;
		}
		mCommandData.write(mLogo);
	}

	/**
	 * Writes a 16-byte header of four three-byte setting commands (HRI position, font, module
	 * width, height), then the print opcode, symbology byte and data length, then the data and a
	 * zero byte. Each setting is cast to a byte unchecked.
	 */
	public void addBarcode(String data, int type, int hri,int font, int width, int height) throws Exception{
		// The length counts bytes in the default charset and is later cast to a byte, so 300 bytes
		// would be sent as 44.
		int mBarDataLength = data.getBytes().length;
		byte[] mBarcode = new byte[16];
		mBarcode[0] = 0x1d;
		mBarcode[1] = 0x48;
		mBarcode[2] = (byte)hri;
		mBarcode[3] = 0x1d;
		mBarcode[4] = 0x66;
		mBarcode[5] = (byte)font;
		mBarcode[6] = 0x1d;
		mBarcode[7] = 0x77;
		mBarcode[8] = (byte)width;
		mBarcode[9] = 0x1d;
		mBarcode[10] = 0x68;
		mBarcode[11] = (byte)height;
		mBarcode[12] = 0x1d;
		mBarcode[13] = 0x6b;

		// Each case writes the same length byte; only the symbology byte differs, and an unknown
		// type is sent as 0x45, the same byte as CODE39.
		switch(type) {
		case BARCODE_UPC_A:
			mBarcode[14] = 0x41;
			mBarcode[15] = (byte)mBarDataLength;
			break;
		case BARCODE_UPC_E:
			mBarcode[14] = 0x42;
			mBarcode[15] = (byte)mBarDataLength;
			break;
		case BARCODE_EAN13:
		case BARCODE_JAN13:
			mBarcode[14] = 0x43;
			mBarcode[15] = (byte)mBarDataLength;
			break;
		case BARCODE_EAN8:
		case BARCODE_JAN8:
			mBarcode[14] = 0x44;
			mBarcode[15] = (byte)mBarDataLength;
			break;
		case BARCODE_CODE39:
			mBarcode[14] = 0x45;
			mBarcode[15] = (byte)mBarDataLength;
			break;
		case BARCODE_ITF:
			mBarcode[14] = 0x46;
			mBarcode[15] = (byte)mBarDataLength;
			break;
		case BARCODE_CODABAR:
			mBarcode[14] = 0x47;
			mBarcode[15] = (byte)mBarDataLength;
			break;
		case BARCODE_CODE93:
			mBarcode[14] = 0x48;
			mBarcode[15] = (byte)mBarDataLength;
			break;
		case BARCODE_CODE128:
			mBarcode[14] = 0x49;
			mBarcode[15] = (byte)mBarDataLength;
			break;
		default:
			mBarcode[14] = 0x45;
			mBarcode[15] = (byte)mBarDataLength;
			break;
		}
		mCommandData.write(mBarcode);
		// data.getBytes() runs again here with the same default charset, so the byte count matches
		// the length written into the header.
		mCommandData.write(data.getBytes());
		mCommandData.write( (byte) 0);
	}

	/**
	 * Builds a two-dimensional symbol as several setup commands, one store command that carries
	 * the data, and one print command, all framed by zero bytes. The PDF417 branch sets width,
	 * height and level; the QR branch sets width and level. An unknown type adds nothing to the
	 * buffer.
	 */
	public void addSymbol(String data, int type, int level, int width, int height,int size ) throws Exception {
		// The store command's length field counts the three bytes that follow it in the prefix
		// plus the data, the same way the setup blocks count theirs: 10 data bytes give 13.
		int mDataLength = data.getBytes().length+3;

		switch(type){
		case SYMBOL_PDF417_STANDARD:
			
			// Seven commands sit back to back, each starting 0x1d 0x28 0x6b followed by a two-byte
			// length; any index not assigned below, such as each high length byte, stays zero.
			byte[] tPDFPrefix = new byte[57];
		
			tPDFPrefix[0] = 0x1d;
			tPDFPrefix[1] = 0x28;
			tPDFPrefix[2] = 0x6b;
			tPDFPrefix[3] = 0x03;
			tPDFPrefix[5] = 0x30;
			tPDFPrefix[6] = 0x41;
			
			tPDFPrefix[8] = 0x1d;
			tPDFPrefix[9] = 0x28;
			tPDFPrefix[10] = 0x6b;
			tPDFPrefix[11] = 0x03;
			tPDFPrefix[13] = 0x30;
			tPDFPrefix[14] = 0x42;
			
			tPDFPrefix[16] = 0x1d;
			tPDFPrefix[17] = 0x28;
			tPDFPrefix[18] = 0x6b;
			tPDFPrefix[19] = 0x03;
			tPDFPrefix[21] = 0x30;
			tPDFPrefix[22] = 0x43;
			tPDFPrefix[23] = (byte) width;
			
			tPDFPrefix[24] = 0x1d;
			tPDFPrefix[25] = 0x28;
			tPDFPrefix[26] = 0x6b;
			tPDFPrefix[27] = 0x03;
			tPDFPrefix[29] = 0x30;
			tPDFPrefix[30] = 0x44;
			tPDFPrefix[31] = (byte) height;
			
			tPDFPrefix[32] = 0x1d;
			tPDFPrefix[33] = 0x28;
			tPDFPrefix[34] = 0x6b;
			tPDFPrefix[35] = 0x04;
			tPDFPrefix[37] = 0x30;
			tPDFPrefix[38] = 0x45;
			tPDFPrefix[39] = 0x30;
			// The level is written as given, with no range check.
			tPDFPrefix[40] = (byte) level;
			
			tPDFPrefix[41] = 0x1d;
			tPDFPrefix[42] = 0x28;
			tPDFPrefix[43] = 0x6b;
			tPDFPrefix[44] = 0x03;
			tPDFPrefix[46] = 0x30;
			tPDFPrefix[47] = 0x46;
			
			tPDFPrefix[49] = 0x1d;
			tPDFPrefix[50] = 0x28;
			tPDFPrefix[51] = 0x6b;
			// Low byte then high byte: 300 data bytes give a length of 303, sent as 47 and 1.
			tPDFPrefix[52] = (byte)(mDataLength%256);
			tPDFPrefix[53] = (byte)(mDataLength/256);
			tPDFPrefix[54] = 0x30;
			tPDFPrefix[55] = 0x50;
			tPDFPrefix[56] = 0x30;
			
			// The print command follows the data directly, so the printer renders the symbol just
			// stored.
			byte[] tPDFSuffix = new byte[8];
			tPDFSuffix[0] = 0x1d;
			tPDFSuffix[1] = 0x28;
			tPDFSuffix[2] = 0x6b;
			tPDFSuffix[3] = 0x03;
			tPDFSuffix[5] = 0x30;
			tPDFSuffix[6] = 0x51;
			tPDFSuffix[7] = 0x30;
			
			// The zero bytes before the prefix and after the suffix frame the symbol in the same
			// way addText frames strings.
			mCommandData.write((byte) 0);
			mCommandData.write(tPDFPrefix);
			mCommandData.write(data.getBytes());
			mCommandData.write(tPDFSuffix);
			mCommandData.write((byte) 0);
			
			break;
		case SYMBOL_QRCODE_MODEL:
			// Four commands: model selection, module size from width, error-correction level, and
			// the store command with the data length; unassigned indexes stay zero.
			byte[] tQRPrefix = new byte[33];

			tQRPrefix[0] = 0x1d;
			tQRPrefix[1] = 0x28;
			tQRPrefix[2] = 0x6b;
			tQRPrefix[3] = 0x04;
			tQRPrefix[5] = 0x31;
			tQRPrefix[6] = 0x41;
			tQRPrefix[7] = 0x32;
			
			tQRPrefix[9] = 0x1d;
			tQRPrefix[10] = 0x28;
			tQRPrefix[11] = 0x6b;
			tQRPrefix[12] = 0x03;
			tQRPrefix[14] = 0x31;
			tQRPrefix[15] = 0x43;
			tQRPrefix[16] = (byte) width;

			
			tQRPrefix[17] = 0x1d;
			tQRPrefix[18] = 0x28;
			tQRPrefix[19] = 0x6b;
			tQRPrefix[20] = 0x03;
			tQRPrefix[22] = 0x31;
			tQRPrefix[23] = 0x45;
			tQRPrefix[24] = (byte) level;
			
			tQRPrefix[25] = 0x1d;
			tQRPrefix[26] = 0x28;
			tQRPrefix[27] = 0x6b;
			// Same little-endian split as in the PDF417 branch, using the same data length plus 3.
			tQRPrefix[28] = (byte)(mDataLength%256);
			tQRPrefix[29] = (byte)(mDataLength/256);
			tQRPrefix[30] = 0x31;
			tQRPrefix[31] = 0x50;
			tQRPrefix[32] = 0x30;
			
			byte[] tQRSuffix = new byte[8];
			tQRSuffix[0] = 0x1d;
			tQRSuffix[1] = 0x28;
			tQRSuffix[2] = 0x6b;
			tQRSuffix[3] = 0x03;
			tQRSuffix[5] = 0x31;
			tQRSuffix[6] = 0x51;
			tQRSuffix[7] = 0x30;
			
			mCommandData.write((byte) 0);
			mCommandData.write(tQRPrefix);
			mCommandData.write(data.getBytes());
			mCommandData.write(tQRSuffix);
			mCommandData.write((byte) 0);
			
			break;
		}
	}

	/**
	 * For CUT_FEED, addFeedUnit(200) is written first so the paper advances before the cut; every
	 * type then gets the same four cut bytes, the last one zero.
	 */
	public void addCut(int type) throws Exception {
		switch(type){
		case CUT_NO_FEED:
			break;
		case CUT_FEED:
			addFeedUnit(200);
			break;
		}

		byte[] mCut = new byte[4];

		mCut[0] = 0x1d;
		mCut[1] = 0x56;
		mCut[2] = 0x31;
		mCommandData.write(mCut);
	}

	/**
	 * add_count walks the array so the bytes are opcode, drawer byte, time and a final zero. An
	 * unknown drawer number falls back to 0x30, the DRAWER_1 byte, and time is cut to eight bits.
	 */
	public void addOpenCashDrawer(int drawerNo, int time) throws Exception{
		byte[] mOpenCashDrawer = new byte[5];
		int add_count = 0;
		
		mOpenCashDrawer[add_count++] = 0x1b;
		mOpenCashDrawer[add_count++] = 0x70;

		switch(drawerNo){
			case DRAWER_1:
				mOpenCashDrawer[add_count++] = 0x30;
				break;
			case DRAWER_2:
				mOpenCashDrawer[add_count++] = 0x31;
				break;
			default:
				mOpenCashDrawer[add_count++] = 0x30;
				break;
		}
		mOpenCashDrawer[add_count++] = (byte)time;
		mOpenCashDrawer[add_count++] = 0x00;
		mCommandData.write(mOpenCashDrawer);
	}

	/**
	 * Raw bytes pass through unchanged but are framed by a zero byte on each side, like addText.
	 */
	public void addCommand(byte[] data) throws Exception {
		byte[] mNoData = new byte[1];
		mNoData[0] = 0x00;
		mCommandData.write(mNoData);
		mCommandData.write(data);
		mCommandData.write(mNoData);
	}
	
	/**
	 * Allocates three bytes but assigns two, so a zero byte follows the opcode.
	 */
	public void addPageBegin() throws Exception{

		byte[] mPageBegin = new byte[3];

		mPageBegin[0] = 0x1b;
		mPageBegin[1] = 0x4c;
		mCommandData.write(mPageBegin);
	}

	/**
	 * Writes 0x0c followed by a zero byte from the two-byte allocation.
	 */
	public void addPageEnd() throws Exception {
		byte[] mPageEnd = new byte[2];

		mPageEnd[0] = 0x0c;
		mCommandData.write(mPageEnd);
	}

	/**
	 * Each of x, y, width and height is split little-endian into two bytes: width 576 gives 64 and
	 * 2. The eleventh byte stays zero.
	 */
	public void addPageArea(int x, int y, int width, int height) throws Exception {
		byte[] mPageArea = new byte[11];
		
		mPageArea[0] = 0x1b;
		mPageArea[1] = 0x57;
		mPageArea[2] = (byte)(x%256);
		mPageArea[3] = (byte)(x/256);
		mPageArea[4] = (byte)(y%256);
		mPageArea[5] = (byte)(y/256);
		mPageArea[6] = (byte)(width%256);
		mPageArea[7] = (byte)(width/256);
		mPageArea[8] = (byte)(height%256);
		mPageArea[9] = (byte)(height/256);
	
		mCommandData.write(mPageArea);
	}

	/**
	 * Shares its opcode with addTextDirection but sends dir as a raw byte, without mapping the
	 * 0x30 forms.
	 */
	public void addPageDirection(int dir) throws Exception {
		byte[] mPageDirection = new byte[4];

		mPageDirection[0] = 0x1b;
		mPageDirection[1] = 0x54;
		mPageDirection[2] = (byte)dir;
		mCommandData.write(mPageDirection);
	}

	/**
	 * x and y are each cast to one byte, so positions above 255 wrap; the fifth byte stays zero.
	 */
	public void addPagePosition(int x, int y) throws Exception {
		byte[] mPagePosition = new byte[5];

		mPagePosition[0] = 0x1b;
		mPagePosition[1] = 0x5c;
		mPagePosition[2] = (byte)x;
		mPagePosition[3] = (byte)y;
		mCommandData.write(mPagePosition);
	}

	/**
	 * Two opcode bytes followed by a zero from the three-byte allocation.
	 */
	public void addPageFormFeed() throws Exception{
		byte[] mPageFormFeed = new byte[3];
		
		mPageFormFeed[0] = 0x1b;
		mPageFormFeed[1] = 0x0c;
		mCommandData.write(mPageFormFeed);
	}

	/**
	 * Uses sharpening off and brightness 128, the identity level; any exception is printed and
	 * swallowed, so the buffer may hold a partial image.
	 */
	public void addImage(Bitmap data, int width, int height) {
		try {
			addImage(data, width, height, 0, 128);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * width and height set the target size and aspect, not the bitmap's real size; the bitmap is
	 * resized to the computed dimensions whatever its pixel size.
	 */
	public void addImage(Bitmap data, int width, int height, int sharpenMode, int brightness) throws Exception {
        Bitmap mConvertedBitmap;
		Bitmap mSharpenedBitmap;
		byte[] mImage;
        byte[] mImageBuf;
        int mWidth;
		int imageWidth = width;
		int imageHeight = height;
        
        // round the image width to the nearest multiple of 32
        if( imageWidth > IMAGE_WIDTH_MAX){
        	imageWidth = IMAGE_WIDTH_MAX;
        }else{				
        	if( (imageWidth % 32) != 0 ){
        		if( imageWidth < 32){
        			imageWidth = 32;
        		}else{
        			int tempInt1 = imageWidth / 32;
        			int tempInt2 = tempInt1 + 1;
        			tempInt1 *= 32;
        			tempInt2 *= 32;
        			
        			System.out.println("원래넓이" + imageWidth + " 첫째=>" + tempInt1 + "둘째=>" + tempInt2);
        			if( (imageWidth-tempInt1) < (tempInt2-imageWidth) )
        				imageWidth = tempInt1;
        			else
        				imageWidth = tempInt2;
        		}
        	}
        }
    	// Height is rescaled to keep the caller's aspect: width 100 and height 50 become 96 and
    	// (int)(0.96*50) = 48.
    	imageHeight = (int)(imageWidth/(double)width * height);
		
        System.out.println("original printImage w=>" + width + " h=>" + height);
        System.out.println("printImage w=>" + imageWidth + " h=>" + imageHeight);
        
        // Stores the brightness used in the grayscale step; values outside -255 to 255 fall back
        // to 128.
        SetDitherBrightness(brightness);

        // Sharpening runs on the source bitmap before resizing, so it acts at source resolution.
        if(sharpenMode!=SHARPEN_MODE_OFF){
        	mSharpenedBitmap = createSharpenedImage(data, sharpenMode);
        	mConvertedBitmap = createBicubicResized(mSharpenedBitmap, imageWidth, imageHeight);
        }else{
        	mConvertedBitmap = createBicubicResized(data, imageWidth, imageHeight);
        }
  
		// Bytes per raster row; because imageWidth is a multiple of 32 this divides exactly, e.g.
		// 96 gives 12.
		mWidth = imageWidth/8;
		
		// Eight-byte raster header: four opcode and mode bytes, then bytes per row and row count,
		// each little-endian.
		mImage = new byte[8];
		mImage[0] = 0x1d;
		mImage[1] = 0x76;
		mImage[2] = 0x30;
		mImage[3] = 0x00;
		mImage[4] = (byte) (mWidth%256);
		mImage[5] = (byte) (mWidth/256);
		mImage[6] = (byte) (imageHeight%256);
		mImage[7] = (byte) (imageHeight/256);
		mCommandData.write(mImage);
		
		// Dimensions come from the resized bitmap, which match imageWidth and imageHeight, so the
		// packed data has exactly mWidth bytes per row as the header declares.
		mImageBuf = createRawMonochromeData(convertArgbToGrayscale(mConvertedBitmap, mConvertedBitmap.getWidth(), mConvertedBitmap.getHeight()), 
										mConvertedBitmap.getWidth(), mConvertedBitmap.getHeight());
        
		mCommandData.write(mImageBuf);
		mCommandData.write( (byte)0 );
	}
	
	/**
	 * Turns pixels into a 0/1 dot map in place: first luminance with brightness adjustment, then
	 * error-diffusion dithering. On any exception it prints the message and returns the array in
	 * whatever partial state it reached.
	 */
	private int[] convertArgbToGrayscale(Bitmap srcBmp, int width, int height) {
		int[] mDataArray = new int[width * height];
		try
		{	
			srcBmp.getPixels(mDataArray,0,srcBmp.getWidth(), 0, 0, srcBmp.getWidth(), srcBmp.getHeight());
			
			
			int pixel;
			float tmp_res;
			int R,G;
			int B;
			for (int y = 0; y < height; ++y){
				for (int x = 0; x < width; ++x) {
					pixel = mDataArray[width*y + x];
					R = Color.red(pixel);
					G = Color.green(pixel);
					B = Color.blue(pixel);

					// Standard luma weights; pure white (255,255,255) gives about 255 and pure
					// black 0. Alpha is ignored.
					tmp_res = (0.299F * R) + (0.587F * G) + (0.114F * B);
					
					// At 128 or below the gray is scaled by 1 + (128-d)/128, so d = 64 turns 100
					// into 150. Above 128 it becomes d*g/128 - 2*(d-128), so d = 192 turns 100
					// into 150 - 128 = 22. Both formulas reduce to g at d = 128.
					if(m_divPorint<=128){	// Brightness darkness
						G = (int)(((1+((float)(128-m_divPorint)/128))*tmp_res));
					}else{				// Brightness lightness
						G = (int)(m_divPorint*tmp_res/(float)128 - ((m_divPorint-128)*2));
					}
					
					if(G<0){
						G = 0;
					}
					if(G>255){
						G = 255;
					}
					
                	mDataArray[width*y + x] = G;
				}
			}
						
			// Floyd–Steinberg dithering: each value becomes 0 above 127 and 1 otherwise, so 1
			// marks a printed dot. The rounding error goes to the right neighbour (7/16) and to
			// the row below (3/16, 5/16, 1/16). Errors only move right and down, so each pixel is
			// final once visited while the ones ahead still hold clamped gray values.
			int old_v, err, temp_var;
			for (int y=0; y<height; y++){
				for (int x=0; x<width; x++){
					old_v = mDataArray[y*width + x];
					if (old_v > 127)
					{
						// A light pixel left unprinted carries a negative error: gray 200 gives
						// -55, so the right neighbour loses (int)(-55*7/16) = -24.
						err = old_v - 255;
						mDataArray[y*width + x] = 0;
					}
					else
					{
						err = old_v;
						mDataArray[y*width + x] = 1;
					}
					if (x < (width-1))
					{
						temp_var = mDataArray[y*width + x + 1] + (int)(err*(float)7/16);
						if (temp_var <= 0) temp_var = 0;
						mDataArray[y*width + x + 1] = (temp_var >= 255)? 255 : temp_var;
					}
					if (y < (height-1))
					{
						if (x != 0)
						{
							temp_var = mDataArray[(y+1)*width + x - 1] + (int)(err*(float)3/16);
							if (temp_var <= 0) temp_var = 0;
							mDataArray[(y+1)*width + x - 1] = (temp_var >= 255)? 255 : temp_var;
						}
						temp_var = mDataArray[(y+1)*width + x] + (int)(err*(float)5/16);
						if (temp_var <= 0) temp_var = 0;
						mDataArray[(y+1)*width + x] = (temp_var >= 255)? 255 : temp_var;
	
						if (x < (width-1))
						{
							temp_var = mDataArray[(y+1)*width + x + 1] + (int)(err*(float)1/16);
							if (temp_var <= 0) temp_var = 0;
							mDataArray[(y+1)*width + x + 1] = (temp_var >= 255)? 255 : temp_var;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("convertArgbToGrayscale exception : " + e.getLocalizedMessage());
		}

		return mDataArray;
	}

	/**
	 * Packs the 0/1 map eight pixels per byte, leftmost pixel in the high bit: 1,0,1,1,0,0,0,0
	 * gives 128+32+16 = 0xB0. This relies on width*height being a multiple of 8, which addImage
	 * ensures by making the width a multiple of 32, so rows also start on byte boundaries.
	 */
	private byte[] createRawMonochromeData(int[] mDataArray, int width, int height) {
		int mDataInt=0;
		int length = width * height;
		byte[] mRawBitmapData = new byte[(width * height) / 8];
		for(int i = 0; i < length; i+=8)
		{
			if(mDataArray[i] == 1)
				mDataInt |= 128;

			if(mDataArray[i+1] == 1)
				mDataInt |= 64;

			if(mDataArray[i+2] == 1)
				mDataInt |= 32;

			if(mDataArray[i+3] == 1)
				mDataInt |= 16;

			if(mDataArray[i+4] == 1)
				mDataInt |= 8;

			if(mDataArray[i+5] == 1)
				mDataInt |= 4;

			if(mDataArray[i+6] == 1)
				mDataInt |= 2;

			if(mDataArray[i+7] == 1)
				mDataInt |= 1;

			mRawBitmapData[i/8] = (byte)mDataInt;
			mDataInt = 0;
		}
		return mRawBitmapData;
	}

	/**
	 * Bicubic resize: each output pixel maps back to a source cell, gathers a 4×4 neighbourhood,
	 * interpolates the four rows vertically by dy, then the results horizontally by dx. Output
	 * alpha is always 255.
	 */
	private Bitmap createBicubicResized(Bitmap src, int dest_width, int dest_height) {

		int src_width = src.getWidth();
		int src_height = src.getHeight();
		Bitmap b;
		float dx2, dx3;
		float dy2, dy3;
		int xs0, xs1, xs2, xs3;
		int ys0, ys1, ys2, ys3;

		//bicubic coefficient
		float tx = (float)src_width/dest_width;
		float ty = (float)src_height/dest_height;
		int i,j, x, y;
		float dx, dy;
		int dz;
		
		int[]colormatrix = new int[48];
		int[] colorrow = new int[12];
		
		int[] mInPixels = new int[src_width * src_height];
		int[] mOutPixels = new int[dest_width * dest_height];
		
		src.getPixels(mInPixels,0,src.getWidth(), 0, 0, src.getWidth(), src.getHeight());

		for(i=0;i<dest_height;i++)
		{
			for(j=0;j<dest_width;j++)
			{
				// The integer source cell plus the fraction dx: going from 50 to 100 wide, j = 3
				// gives x = 1 and dx = 1.5 - 1 = 0.5; going from 200 to 100, j = 3 gives x = 6 and
				// dx = 0.
				x = j*src_width/dest_width;
				y = i*src_height/dest_height;

				dx = (j*tx) - x;
				dx2 = dx*dx;
				dx3 = dx*dx2;
				dy = (i*ty) - y;
				dy2 = dy*dy;
				dy3 = dy*dy2;

				// Neighbours past an edge are clamped to the first or last row and column, so
				// border pixels reuse their own values instead of reading out of bounds.
				xs0 = (x - 1) < 0 ? 0 : x - 1;
				xs1 = x;
				xs2 = (x + 1) < src_width ? x + 1 : src_width - 1;
				xs3 = (x + 2) < src_width ? x + 2 : src_width - 1;

				ys0 = (y - 1) < 0 ? 0 : y - 1;
				ys1 = y;
				ys2 = (y + 1) < src_height ? y + 1 : src_height - 1;
				ys3 = (y + 2) < src_height ? y + 2 : src_height - 1;

				// colormatrix holds 16 pixels times 3 channels, row-major at 12 per row and 3 per
				// pixel, each pixel stored low byte first: blue, then green, then red.
				colormatrix[0] = mInPixels[(ys0 * src_width) + xs0] & 0x000000ff;
				colormatrix[1] = (mInPixels[(ys0 * src_width) + xs0] >> 8) & 0x000000ff;
				colormatrix[2] = (mInPixels[(ys0 * src_width) + xs0] >> 16) & 0x000000ff;
				colormatrix[3] = mInPixels[(ys0 * src_width) + xs1] & 0x000000ff;
				colormatrix[4] = (mInPixels[(ys0 * src_width) + xs1] >> 8) & 0x000000ff;
				colormatrix[5] = (mInPixels[(ys0 * src_width) + xs1] >> 16) & 0x000000ff;
				colormatrix[6] = mInPixels[(ys0 * src_width) + xs2] & 0x000000ff;
				colormatrix[7] = (mInPixels[(ys0 * src_width) + xs2] >> 8) & 0x000000ff;
				colormatrix[8] = (mInPixels[(ys0 * src_width) + xs2] >> 16) & 0x000000ff;
				colormatrix[9] = mInPixels[(ys0 * src_width) + xs3] & 0x000000ff;
				colormatrix[10] = (mInPixels[(ys0 * src_width) + xs3] >> 8) & 0x000000ff;
				colormatrix[11] = (mInPixels[(ys0 * src_width) + xs3] >> 16) & 0x000000ff;

				colormatrix[12] = mInPixels[(ys1 * src_width) + xs0] & 0x000000ff;
				colormatrix[13] = (mInPixels[(ys1 * src_width) + xs0] >> 8) & 0x000000ff;
				colormatrix[14] = (mInPixels[(ys1 * src_width) + xs0] >> 16) & 0x000000ff;
				colormatrix[15] = mInPixels[(ys1 * src_width) + xs1] & 0x000000ff;
				colormatrix[16] = (mInPixels[(ys1 * src_width) + xs1] >> 8) & 0x000000ff;
				colormatrix[17] = (mInPixels[(ys1 * src_width) + xs1] >> 16) & 0x000000ff;
				colormatrix[18] = mInPixels[(ys1 * src_width) + xs2] & 0x000000ff;
				colormatrix[19] = (mInPixels[(ys1 * src_width) + xs2] >> 8) & 0x000000ff;
				colormatrix[20] = (mInPixels[(ys1 * src_width) + xs2] >> 16) & 0x000000ff;
				colormatrix[21] = mInPixels[(ys1 * src_width) + xs3] & 0x000000ff;
				colormatrix[22] = (mInPixels[(ys1 * src_width) + xs3] >> 8) & 0x000000ff;
				colormatrix[23] = (mInPixels[(ys1 * src_width) + xs3] >> 16) & 0x000000ff;

				colormatrix[24] = mInPixels[(ys2 * src_width) + xs0] & 0x000000ff;
				colormatrix[25] = (mInPixels[(ys2 * src_width) + xs0] >> 8) & 0x000000ff;
				colormatrix[26] = (mInPixels[(ys2 * src_width) + xs0] >> 16) & 0x000000ff;
				colormatrix[27] = mInPixels[(ys2 * src_width) + xs1] & 0x000000ff;
				colormatrix[28] = (mInPixels[(ys2 * src_width) + xs1] >> 8) & 0x000000ff;
				colormatrix[29] = (mInPixels[(ys2 * src_width) + xs1] >> 16) & 0x000000ff;
				colormatrix[30] = mInPixels[(ys2 * src_width) + xs2] & 0x000000ff;
				colormatrix[31] = (mInPixels[(ys2 * src_width) + xs2] >> 8) & 0x000000ff;
				colormatrix[32] = (mInPixels[(ys2 * src_width) + xs2] >> 16) & 0x000000ff;
				colormatrix[33] = mInPixels[(ys2 * src_width) + xs3] & 0x000000ff;
				colormatrix[34] = (mInPixels[(ys2 * src_width) + xs3] >> 8) & 0x000000ff;
				colormatrix[35] = (mInPixels[(ys2 * src_width) + xs3] >> 16) & 0x000000ff;

				colormatrix[36] = mInPixels[(ys3 * src_width) + xs0] & 0x000000ff;
				colormatrix[37] = (mInPixels[(ys3 * src_width) + xs0] >> 8) & 0x000000ff;
				colormatrix[38] = (mInPixels[(ys3 * src_width) + xs0] >> 16) & 0x000000ff;
				colormatrix[39] = mInPixels[(ys3 * src_width) + xs1] & 0x000000ff;
				colormatrix[40] = (mInPixels[(ys3 * src_width) + xs1] >> 8) & 0x000000ff;
				colormatrix[41] = (mInPixels[(ys3 * src_width) + xs1] >> 16) & 0x000000ff;
				colormatrix[42] = mInPixels[(ys3 * src_width) + xs2] & 0x000000ff;
				colormatrix[43] = (mInPixels[(ys3 * src_width) + xs2] >> 8) & 0x000000ff;
				colormatrix[44] = (mInPixels[(ys3 * src_width) + xs2] >> 16) & 0x000000ff;
				colormatrix[45] = mInPixels[(ys3 * src_width) + xs3] & 0x000000ff;
				colormatrix[46] = (mInPixels[(ys3 * src_width) + xs3] >> 8) & 0x000000ff;
				colormatrix[47] = (mInPixels[(ys3 * src_width) + xs3] >> 16) & 0x000000ff;

			//vertical interpolation for each column and channel
				colorrow[0] = (int) (colormatrix[12] + ((colormatrix[24] * 6 - colormatrix[12] * 3 - colormatrix[0] * 2 -
						colormatrix[36]) * dy + 3 * (colormatrix[24] - colormatrix[12] - colormatrix[12] + colormatrix[0]) * dy2 + 
						(3 * (colormatrix[12] - colormatrix[24]) - colormatrix[0] + colormatrix[36]) * dy3) / 6);
				colorrow[1] = (int) (colormatrix[13] + ((colormatrix[25] * 6 - colormatrix[13] * 3 - colormatrix[1] * 2 -
						colormatrix[37]) * dy + 3 * (colormatrix[25] - colormatrix[13] - colormatrix[13] + colormatrix[1]) * dy2 + 
						(3 * (colormatrix[13] - colormatrix[25]) - colormatrix[1] + colormatrix[37]) * dy3) / 6);
				colorrow[2] = (int) (colormatrix[14] + ((colormatrix[26] * 6 - colormatrix[14] * 3 - colormatrix[2] * 2 -
						colormatrix[38]) * dy + 3 * (colormatrix[26] - colormatrix[14] - colormatrix[14] + colormatrix[2]) * dy2 + 
						(3 * (colormatrix[14] - colormatrix[26]) - colormatrix[2] + colormatrix[38]) * dy3) / 6);
				colorrow[3] = (int) (colormatrix[15] + ((colormatrix[27] * 6 - colormatrix[15] * 3 - colormatrix[3] * 2 -
						colormatrix[39]) * dy + 3 * (colormatrix[27] - colormatrix[15] - colormatrix[15] + colormatrix[3]) * dy2 + 
						(3 * (colormatrix[15] - colormatrix[27]) - colormatrix[3] + colormatrix[39]) * dy3) / 6);
				colorrow[4] = (int) (colormatrix[16] + ((colormatrix[28] * 6 - colormatrix[16] * 3 - colormatrix[4] * 2 -
						colormatrix[40]) * dy + 3 * (colormatrix[28] - colormatrix[16] - colormatrix[16] + colormatrix[4]) * dy2 + 
						(3 * (colormatrix[16] - colormatrix[28]) - colormatrix[4] + colormatrix[40]) * dy3) / 6);
				colorrow[5] = (int) (colormatrix[17] + ((colormatrix[29] * 6 - colormatrix[17] * 3 - colormatrix[5] * 2 -
						colormatrix[41]) * dy + 3 * (colormatrix[29] - colormatrix[17] - colormatrix[17] + colormatrix[5]) * dy2 + 
						(3 * (colormatrix[17] - colormatrix[29]) - colormatrix[5] + colormatrix[41]) * dy3) / 6);
				colorrow[6] = (int) (colormatrix[18] + ((colormatrix[30] * 6 - colormatrix[18] * 3 - colormatrix[6] * 2 -
						colormatrix[42]) * dy + 3 * (colormatrix[30] - colormatrix[18] - colormatrix[18] + colormatrix[6]) * dy2 + 
						(3 * (colormatrix[18] - colormatrix[30]) - colormatrix[6] + colormatrix[42]) * dy3) / 6);
				colorrow[7] = (int) (colormatrix[19] + ((colormatrix[31] * 6 - colormatrix[19] * 3 - colormatrix[7] * 2 -
						colormatrix[43]) * dy + 3 * (colormatrix[31] - colormatrix[19] - colormatrix[19] + colormatrix[7]) * dy2 + 
						(3 * (colormatrix[19] - colormatrix[31]) - colormatrix[7] + colormatrix[43]) * dy3) / 6);
				colorrow[8] = (int) (colormatrix[20] + ((colormatrix[32] * 6 - colormatrix[20] * 3 - colormatrix[8] * 2 -
						colormatrix[44]) * dy + 3 * (colormatrix[32] - colormatrix[20] - colormatrix[20] + colormatrix[8]) * dy2 + 
						(3 * (colormatrix[20] - colormatrix[32]) - colormatrix[8] + colormatrix[44]) * dy3) / 6);
				colorrow[9] = (int) (colormatrix[21] + ((colormatrix[33] * 6 - colormatrix[21] * 3 - colormatrix[9] * 2 -
						colormatrix[45]) * dy + 3 * (colormatrix[33] - colormatrix[21] - colormatrix[21] + colormatrix[9]) * dy2 + 
						(3 * (colormatrix[21] - colormatrix[33]) - colormatrix[9] + colormatrix[45]) * dy3) / 6);
				colorrow[10] = (int) (colormatrix[22] + ((colormatrix[34] * 6 - colormatrix[22] * 3 - colormatrix[10] * 2 -
						colormatrix[46]) * dy + 3 * (colormatrix[34] - colormatrix[22] - colormatrix[22] + colormatrix[10]) * dy2 + 
						(3 * (colormatrix[22] - colormatrix[34]) - colormatrix[10] + colormatrix[46]) * dy3) / 6);
				colorrow[11] = (int) (colormatrix[23] + ((colormatrix[35] * 6 - colormatrix[23] * 3 - colormatrix[11] * 2 -
						colormatrix[47]) * dy + 3 * (colormatrix[35] - colormatrix[23] - colormatrix[23] + colormatrix[11]) * dy2 + 
						(3 * (colormatrix[23] - colormatrix[35]) - colormatrix[11] + colormatrix[47]) * dy3) / 6);

				//r
				dz = (int) (colorrow[5] + ((colorrow[8] * 6 - colorrow[5] * 3 - colorrow[2] * 2 -
						colorrow[11]) * dx + 3 * (colorrow[8] - colorrow[5] - colorrow[5] + colorrow[2]) * dx2 + 
						(3 * (colorrow[5] - colorrow[8]) - colorrow[2] + colorrow[11]) * dx3) / 6);
				if(dz>255)
					dz = 255;
				if(dz<0)
					dz = 0;
				mOutPixels[i*dest_width + j] = (int) (dz);
				
				//g
				dz = (int) (colorrow[4] + ((colorrow[7] * 6 - colorrow[4] * 3 - colorrow[1] * 2 -
						colorrow[10]) * dx + 3 * (colorrow[7] - colorrow[4] - colorrow[4] + colorrow[1]) * dx2 + 
						(3 * (colorrow[4] - colorrow[7]) - colorrow[1] + colorrow[10]) * dx3) / 6);
				if(dz>255)
					dz = 255;
				if(dz<0)
					dz = 0;
				mOutPixels[i*dest_width + j] = (int) ((mOutPixels[i*dest_width + j] << 8) + dz);
				
				//b
				dz = (int) (colorrow[3] + ((colorrow[6] * 6 - colorrow[3] * 3 - colorrow[0] * 2 -
						colorrow[9]) * dx + 3 * (colorrow[6] - colorrow[3] - colorrow[3] + colorrow[0]) * dx2 + 
						(3 * (colorrow[3] - colorrow[6]) - colorrow[0] + colorrow[9]) * dx3) / 6);
				if(dz>255)
					dz = 255;
				if(dz<0)
					dz = 0;
				mOutPixels[i*dest_width + j] = (int) ((mOutPixels[i*dest_width + j] << 8) + dz);
				
				mOutPixels[i*dest_width + j] |= 255 << 24;
			}
		}
		
		b = Bitmap.createBitmap(mOutPixels, dest_width, dest_height, Bitmap.Config.ARGB_8888);   
		
		return b;
	}

	/**
	 * Applies a 3×3 sharpening kernel to every interior pixel, per channel, clamping to 0–255. The
	 * outermost rows and columns are copied unchanged and keep their original alpha; interior
	 * pixels get alpha 255.
	 */
	private Bitmap createSharpenedImage(Bitmap src, int sharpen_mode){
		
		Bitmap b;
		int pixel_var;
		
		int src_width = src.getWidth();
		int src_height = src.getHeight();
		
		int[] mInPixels = new int[src_width * src_height];
		int[] mOutPixels = new int[src_width * src_height];
		
		src.getPixels(mInPixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		
		int dot_index;
		
		// These border copies are needed because the kernel loop below covers only 1..height-2 and
		// 1..width-2, and unset entries would otherwise stay 0, i.e. transparent black.
		for(int x=0;x<src_width;x++){
			mOutPixels[x] = mInPixels[x];
			mOutPixels[(src_height-1)*src_width+x] = mInPixels[(src_height-1)*src_width+x];
		}
		
		for(int y=1;y<(src_height-1);y++){
			mOutPixels[y*src_width] = mInPixels[y*src_width];
			mOutPixels[((y+1)*src_width)-1] = mInPixels[((y+1)*src_width)-1];
		}
		
		for(int y=1;y<(src_height-1);y++){
			for(int x=1;x<(src_width-1);x++){
				if(sharpen_mode==SHARPEN_MODE_ON_MORE){
					/*
					* -1 -2 -1
					* -2  14 -2   (divided by 2)
					* -1 -2 -1
					*/
					dot_index = ((y-1)*src_width)+x-1;
					int pixel_valueB = 0;
					int pixel_valueG = 0;
					int pixel_valueR = 0;
					
					pixel_var = mInPixels[dot_index++];
					pixel_valueB += Color.blue(pixel_var) * 1;
					pixel_valueG += Color.green(pixel_var) * 1;
					pixel_valueR += Color.red(pixel_var) * 1;
					
					pixel_var = mInPixels[dot_index++];
					pixel_valueB += Color.blue(pixel_var) * 2;
					pixel_valueG += Color.green(pixel_var) * 2;
					pixel_valueR += Color.red(pixel_var) * 2;
					
					pixel_var = mInPixels[dot_index++];
					pixel_valueB += Color.blue(pixel_var) * 1;
					pixel_valueG += Color.green(pixel_var) * 1;
					pixel_valueR += Color.red(pixel_var) * 1;
					
					dot_index = ((y*src_width)+x-1);
					pixel_var = mInPixels[dot_index++];
					pixel_valueB += Color.blue(pixel_var) * 2;
					pixel_valueG += Color.green(pixel_var) * 2;
					pixel_valueR += Color.red(pixel_var) * 2;
					
					pixel_var = mInPixels[dot_index++];
					pixel_valueB -= Color.blue(pixel_var) * 12;
					pixel_valueG -= Color.green(pixel_var) * 12;
					pixel_valueR -= Color.red(pixel_var) * 12;
					
					pixel_var = mInPixels[dot_index++];
					pixel_valueB += Color.blue(pixel_var) * 2;
					pixel_valueG += Color.green(pixel_var) * 2;
					pixel_valueR += Color.red(pixel_var) * 2;
					
					dot_index = (((y+1)*src_width)+x-1);
					pixel_var = mInPixels[dot_index++];
					pixel_valueB += Color.blue(pixel_var) * 1;
					pixel_valueG += Color.green(pixel_var) * 1;
					pixel_valueR += Color.red(pixel_var) * 1;
					
					pixel_var = mInPixels[dot_index++];
					pixel_valueB += Color.blue(pixel_var) * 2;
					pixel_valueG += Color.green(pixel_var) * 2;
					pixel_valueR += Color.red(pixel_var) * 2;
					
					pixel_var = mInPixels[dot_index++];
					pixel_valueB += Color.blue(pixel_var) * 1;
					pixel_valueG += Color.green(pixel_var) * 1;
					pixel_valueR += Color.red(pixel_var) * 1;
					
					int pixel_newvar = 0;
					
					// The weighted sum is neighbours minus 12 × centre, so (2c - sum)/2 = c + (12c
					// - neighbours)/2. A flat area of 100 gives a sum of 0 and stays 100.
					pixel_newvar = (2*(Color.blue(mInPixels[(y*src_width)+x])) - pixel_valueB) / 2;
					if(pixel_newvar<0)
						pixel_newvar = 0;
					if(pixel_newvar>255)
						pixel_newvar = 255;
					mOutPixels[(y*src_width)+x] = (int) pixel_newvar;
					
					pixel_newvar = (2*(Color.green(mInPixels[(y*src_width)+x])) - pixel_valueG) / 2;
					if(pixel_newvar<0)
						pixel_newvar = 0;
					if(pixel_newvar>255)
						pixel_newvar = 255;
					mOutPixels[(y*src_width)+x] |= (int) pixel_newvar << 8;
					
					pixel_newvar = (2*(Color.red(mInPixels[(y*src_width)+x])) - pixel_valueR) / 2;
					if(pixel_newvar<0)
						pixel_newvar = 0;
					if(pixel_newvar>255)
						pixel_newvar = 255;
					mOutPixels[(y*src_width)+x] |= (int) pixel_newvar << 16;
					
					mOutPixels[(y*src_width)+x] |= 255 << 24;
				}else{
					/*
					* -1 -1 -1
					* -1  13 -1   (divided by 5)
					* -1 -1 -1
					*/
					
					dot_index = ((y-1)*src_width)+x-1;
					int pixel_valueB = 0;
					int pixel_valueG = 0;
					int pixel_valueR = 0;
					
					pixel_var = mInPixels[dot_index++];
					pixel_valueB += Color.blue(pixel_var);
					pixel_valueG += Color.green(pixel_var);
					pixel_valueR += Color.red(pixel_var);
					
					pixel_var = mInPixels[dot_index++];
					pixel_valueB += Color.blue(pixel_var);
					pixel_valueG += Color.green(pixel_var);
					pixel_valueR += Color.red(pixel_var);
					
					pixel_var = mInPixels[dot_index++];
					pixel_valueB += Color.blue(pixel_var);
					pixel_valueG += Color.green(pixel_var);
					pixel_valueR += Color.red(pixel_var);
					
					dot_index = ((y*src_width)+x-1);
					pixel_var = mInPixels[dot_index++];
					pixel_valueB += Color.blue(pixel_var);
					pixel_valueG += Color.green(pixel_var);
					pixel_valueR += Color.red(pixel_var);
					
					pixel_var = mInPixels[dot_index++];
					pixel_valueB -= Color.blue(pixel_var) * 8;
					pixel_valueG -= Color.green(pixel_var) * 8;
					pixel_valueR -= Color.red(pixel_var) * 8;
					
					pixel_var = mInPixels[dot_index++];
					pixel_valueB += Color.blue(pixel_var);
					pixel_valueG += Color.green(pixel_var);
					pixel_valueR += Color.red(pixel_var);
					
					dot_index = (((y+1)*src_width)+x-1);
					pixel_var = mInPixels[dot_index++];
					pixel_valueB += Color.blue(pixel_var);
					pixel_valueG += Color.green(pixel_var);
					pixel_valueR += Color.red(pixel_var);
					
					pixel_var = mInPixels[dot_index++];
					pixel_valueB += Color.blue(pixel_var);
					pixel_valueG += Color.green(pixel_var);
					pixel_valueR += Color.red(pixel_var);
					
					pixel_var = mInPixels[dot_index++];
					pixel_valueB += Color.blue(pixel_var);
					pixel_valueG += Color.green(pixel_var);
					pixel_valueR += Color.red(pixel_var);

					int pixel_newvar = 0;
					
					// Here the sum is neighbours minus 8 × centre: with a centre of 100 and
					// neighbours of 80, the sum is 640 - 800 = -160 and the result is (500 +
					// 160)/5 = 132. Flat areas stay unchanged.
					pixel_newvar = (5*(Color.blue(mInPixels[(y*src_width)+x])) - pixel_valueB) / 5;
					if(pixel_newvar<0)
						pixel_newvar = 0;
					if(pixel_newvar>255)
						pixel_newvar = 255;
					mOutPixels[(y*src_width)+x] = (int) pixel_newvar;
					
					pixel_newvar = (5*(Color.green(mInPixels[(y*src_width)+x])) - pixel_valueG) / 5;
					if(pixel_newvar<0)
						pixel_newvar = 0;
					if(pixel_newvar>255)
						pixel_newvar = 255;
					mOutPixels[(y*src_width)+x] |= (int) pixel_newvar << 8;
					
					pixel_newvar = (5*(Color.red(mInPixels[(y*src_width)+x])) - pixel_valueR) / 5;
					if(pixel_newvar<0)
						pixel_newvar = 0;
					if(pixel_newvar>255)
						pixel_newvar = 255;
					mOutPixels[(y*src_width)+x] |= (int) pixel_newvar << 16;
					
					mOutPixels[(y*src_width)+x] |= 255 << 24;
				}
			}
		}
		
		
		b = Bitmap.createBitmap(mOutPixels, src_width, src_height, Bitmap.Config.ARGB_8888);   
		return b;
	}
	
	/**
	 * Accepts -255 to 255 and otherwise stores 128; the return value only reports which case
	 * applied. Negative levels take the darker branch in convertArgbToGrayscale, where d = -128
	 * triples the gray before clamping.
	 */
	private boolean SetDitherBrightness(int divlevel)
	{
		boolean ret = false;
		if( divlevel < 256 && divlevel > -256){
			m_divPorint = divlevel;
			ret = true;
		}else{
			m_divPorint = 128;
			ret = false;
		}
		return ret;
	}
}
