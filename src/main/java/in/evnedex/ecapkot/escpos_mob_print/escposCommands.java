/*
 * Holds fixed ESC/POS command sequences as public char arrays, grouped by purpose: line feed,
 * beeper, line spacing, bit-image mode, initialisation, drawer kick, paper cut, text style,
 * alignment, code page, barcode setup and print density. Every array except CTL_LF starts with an
 * ESC (0x1b) or GS (0x1d) prefix, then a command byte, then parameter bytes, so each array is one
 * complete setting a caller writes to the printer as is. Nothing here sends data or keeps state,
 * and the order of use is left to the caller.
 */
package in.evnedex.ecapkot.escpos_mob_print;

/**
 * class for escpos commands
 */
public class escposCommands {
    /*
* Printer hardware
 */
    public static final char[] CTL_LF = {'\n'}; // Print and line feed
    /*
    * Beeper
    * */
    public static final char[] BEEPER = {0x1b, 0x42, 0x05, 0x09};
    /**
     * for line feed
     * */
    public static final char[] LINE_SPACE_12 = {0x1b, 0x33, 0x0c};
    /**
     * The third byte is the spacing value: 0x0c is 12 and 0x18 is 24, matching the names.
     */
    public static final char[] LINE_SPACE_24 = {0x1b, 0x33, 0x18};
    /**
     * Written in decimal, unlike its neighbours; the byte is 30, or 0x1e.
     */
    public static final char[] LINE_SPACE_30 = {0x1b, 0x33, 30};
    /**
     * for image print mode
     * */
    public static final char[] SELECT_BIT_IMAGE_MODE = {0x1B, 0x2A, 33};
    /*
* Initialize printer
 */
    public static final char[] HW_INIT = {0x1b, 0x40};
    /*
* CD kick commands
 */
    public static final char[] CD_KICK_2 = {0x1b, 0x70, 0x00};
    /**
     * Differs from CD_KICK_2 only in its last byte, 0x01 instead of 0x00.
     */
    public static final char[] CD_KICK_5 = {0x1b, 0x70, 0x01};
    /*
* Paper
 */
    public static final char[] PAPER_FULL_CUT = {0x1d, 0x56, 0x00};
    /**
     * Differs from PAPER_FULL_CUT only in its last byte, 0x01 instead of 0x00.
     */
    public static final char[] PAPER_PART_CUT = {0x1d, 0x56, 0x01};
    /*
* Text format
 */
    public static final char[] TXT_NORMAL = {0x1b, 0x21, 0x00};
    /**
     * ESC ! takes one byte of mode bits and replaces the whole print mode each time, so sending
     * one of these arrays also clears a size set earlier by another.
     */
    public static final char[] TXT_2HEIGHT = {0x1b, 0x21, 0x10};
    public static final char[] TXT_2WIDTH = {0x1b, 0x21, 0x20};
    /**
     * 0x30 is the 0x10 height bit plus the 0x20 width bit, so text is doubled both ways.
     */
    public static final char[] TXT_4SQUARE = {0x1b, 0x21, 0x30};
    /**
     * The last byte is the underline level: 0x00 off, 0x01 single, 0x02 the thicker setting.
     */
    public static final char[] TXT_UNDERL_OFF = {0x1b, 0x2d, 0x00};
    public static final char[] TXT_UNDERL_ON = {0x1b, 0x2d, 0x01};
    public static final char[] TXT_UNDERL2_ON = {0x1b, 0x2d, 0x02};
    /**
     * Bold stays on from TXT_BOLD_ON until TXT_BOLD_OFF or HW_INIT is sent.
     */
    public static final char[] TXT_BOLD_OFF = {0x1b, 0x45, 0x00};
    public static final char[] TXT_BOLD_ON = {0x1b, 0x45, 0x01};
    public static final char[] TXT_FONT_A = {0x1b, 0x4d, 0x00};
    public static final char[] TXT_FONT_B = {0x1b, 0x4d, 0x01};

    /*
* Text alignment
 */
    public static final char[] TXT_ALIGN_LT = {0x1b, 0x61, 0x00};
    /**
     * The last byte selects alignment: 0 left, 1 centre, 2 right, matching the LT, CT and RT
     * suffixes.
     */
    public static final char[] TXT_ALIGN_CT = {0x1b, 0x61, 0x01};
    public static final char[] TXT_ALIGN_RT = {0x1b, 0x61, 0x02};
    /*
* Char code table
 */
    public static final char[] CHARCODE_PC437 = {0x1b, 0x74, 0x00};
    /**
     * Each code-page array is ESC t followed by a table number; it changes how later text bytes
     * map to glyphs, not text already printed.
     */
    public static final char[] CHARCODE_JIS = {0x1b, 0x74, 0x01};
    public static final char[] CHARCODE_PC850 = {0x1b, 0x74, 0x02};
    public static final char[] CHARCODE_PC860 = {0x1b, 0x74, 0x03};
    public static final char[] CHARCODE_PC863 = {0x1b, 0x74, 0x04};
    public static final char[] CHARCODE_PC865 = {0x1b, 0x74, 0x05};
    public static final char[] CHARCODE_WEU = {0x1b, 0x74, 0x06};
    public static final char[] CHARCODE_GREEK = {0x1b, 0x74, 0x07};
    public static final char[] CHARCODE_HEBREW = {0x1b, 0x74, 0x08};
    /**
     * The numbering jumps here from 0x08 to 0x10, so these cannot be derived by counting from the
     * line above.
     */
    public static final char[] CHARCODE_PC1252 = {0x1b, 0x74, 0x10};
    /**
     * Counts up by one from 0x10, ending at 0x1a for CHARCODE_THAI18.
     */
    public static final char[] CHARCODE_PC866 = {0x1b, 0x74, 0x11};
    public static final char[] CHARCODE_PC852 = {0x1b, 0x74, 0x12};
    public static final char[] CHARCODE_PC858 = {0x1b, 0x74, 0x13};
    public static final char[] CHARCODE_THAI42 = {0x1b, 0x74, 0x14};
    public static final char[] CHARCODE_THAI11 = {0x1b, 0x74, 0x15};
    public static final char[] CHARCODE_THAI13 = {0x1b, 0x74, 0x16};
    public static final char[] CHARCODE_THAI14 = {0x1b, 0x74, 0x17};
    public static final char[] CHARCODE_THAI16 = {0x1b, 0x74, 0x18};
    public static final char[] CHARCODE_THAI17 = {0x1b, 0x74, 0x19};
    public static final char[] CHARCODE_THAI18 = {0x1b, 0x74, 0x1a};
    /*
* Barcode format
 */
    public static final char[] BARCODE_TXT_OFF = {0x1d, 0x48, 0x00};
    /**
     * The last byte places the human-readable barcode text: 0 none, 1 above, 2 below, 3 both.
     */
    public static final char[] BARCODE_TXT_ABV = {0x1d, 0x48, 0x01};
    public static final char[] BARCODE_TXT_BLW = {0x1d, 0x48, 0x02};
    public static final char[] BARCODE_TXT_BTH = {0x1d, 0x48, 0x03};
    public static final char[] BARCODE_FONT_A = {0x1d, 0x66, 0x00};
    public static final char[] BARCODE_FONT_B = {0x1d, 0x66, 0x01};
    /**
     * Height and width carry fixed parameters, 100 and 3, so any other size needs an array with a
     * different last byte.
     */
    public static final char[] BARCODE_HEIGHT = {0x1d, 0x68, 100};
    public static final char[] BARCODE_WIDTH = {0x1d, 0x77, 3};
// Barcode printing
    public static final char[] BARCODE_UPC_A = {0x1d, 0x6b, 0x00}; // Print UPC-A barcode
    /**
     * These arrays only select the symbology; the barcode data and its NUL terminator must follow
     * in the same write.
     */
    public static final char[] BARCODE_UPC_E = {0x1d, 0x6b, 0x01}; // Print UPC-E barcode
    public static final char[] BARCODE_EAN13 = {0x1d, 0x6b, 0x02}; // Print EAN13 barcode
    public static final char[] BARCODE_EAN8 = {0x1d, 0x6b, 0x03}; // Print EAN8 barcode
    public static final char[] BARCODE_CODE39 = {0x1d, 0x6b, 0x04}; // Print CODE39 barcode
    public static final char[] BARCODE_ITF = {0x1d, 0x6b, 0x05}; // Print ITF barcode
    public static final char[] BARCODE_NW7 = {0x1d, 0x6b, 0x06}; // Print NW-7 barcode
// Printing Density
    public static final char[] PD_N50 = {0x1d, 0x7c, 0x00};
    /**
     * The last byte runs from 0x00 for PD_N50 up to 0x08 for PD_P50, with PD_0 at 0x04; the
     * positive entries are listed high to low, so PD_P12 is 0x05.
     */
    public static final char[] PD_N37 = {0x1d, 0x7c, 0x01};
    public static final char[] PD_N25 = {0x1d, 0x7c, 0x02};
    public static final char[] PD_N12 = {0x1d, 0x7c, 0x03};
    public static final char[] PD_0 = {0x1d, 0x7c, 0x04};
    public static final char[] PD_P50 = {0x1d, 0x7c, 0x08};
    public static final char[] PD_P37 = {0x1d, 0x7c, 0x07};
    public static final char[] PD_P25 = {0x1d, 0x7c, 0x06};
    public static final char[] PD_P12 = {0x1d, 0x7c, 0x05};
}
