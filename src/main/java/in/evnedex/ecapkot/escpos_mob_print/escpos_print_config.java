/*
 * Prints plain text on a Sam4s receipt printer through one static Sam4sPrint shared by every
 * instance. openPrinterConnection opens that printer by address; printText then builds a
 * Sam4sBuilder with fixed layout values, sends it over the same object and calls cut(), which
 * sends a second builder holding only a cut. The getBuilder helpers turn option codes or numeric
 * strings into builder arguments, falling back to 0 on unknown or unparsable input. Send and build
 * failures are reported through showMsg dialogs on the instance's Context.
 */
package in.evnedex.ecapkot.escpos_mob_print;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zenvavia.printer.Sam4sBuilder;
import com.zenvavia.printer.Sam4sPrint;

public class escpos_print_config {
    public Context mContext;
    /**
     * Static, so every instance and the static openPrinterConnection work on this one printer
     * object.
     */
    public static Sam4sPrint mPrinter = new Sam4sPrint();

    /**
     * Constructor
     *
     * @param context context used for dialogs
     */
    public escpos_print_config(Context context) {
        mContext = context;
    }

    /**
     * for print texts
     *
     * @param txt_print text to print
     */
    public void printText(String txt_print) {
        // This check sits outside both try blocks, so a null argument throws to the caller, while
        // an empty string only shows a dialog and sends nothing.
        if (txt_print.isEmpty()) {
            showMsg("No Text", mContext);
        } else {
            try {
                Sam4sBuilder builder = new Sam4sBuilder("ESCPOS", 0);

                // 0x01:B-Font, 0x00:A-Font
                builder.addTextFont(getBuilderFont(0));
                // The helpers get constants here, so they resolve to align 0, x position 0, line
                // space 30 and language 0 on every call.
                builder.addTextAlign(getBuilderAlign(0));
                builder.addTextPosition(getBuilderXPosition("0"));
                builder.addTextLineSpace(getBuilderLineSpace("30"));
                builder.addTextLang(getBuilderLanguage(0));

                builder.addTextSize(1, 1);
                builder.addTextStyle(false, false, false, 1);

                builder.addText(txt_print);
                // "30" parses to a feed of 30 units after the text.
                builder.addFeedUnit(getBuilderFeedUnit("30"));

                // The send failure is caught here so that cut() still runs afterwards; a failed
                // send can therefore show two dialogs, one from each send.
                try {
                    mPrinter.sendData(builder);
                } catch (Exception e) {
                    showMsg(e.getMessage(), mContext);
                }
                cut();
            } catch (Exception e) {
                showMsg(e.getMessage(), mContext);
            }
        }
    }

    /**
     * open printer connection
     *
     * @param printer_ip_addr printer address
     * @return true if the printer was opened
     */
    static boolean openPrinterConnection(String printer_ip_addr) {
        boolean ret = false;
        try {

            // Any exception is printed and swallowed, leaving ret false, so the result is true
            // only when openPrinter itself returns true.
            ret = mPrinter.openPrinter(0, printer_ip_addr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Get the Sam4sBuilder.addTextFont value.
     */
    public int getBuilderFont(int mFont) {
        int font;
        // 1 maps to 1; 0 and any other value, such as 5 or -1, map to 0.
        switch (mFont) {
            case 1:
                font = 1;
                break;
            case 0:
            default:
                font = 0;
                break;
        }
        return font;
    }

    /**
     * Get the Sam4sBuilder.addTextAlign value.
     */
    public int getBuilderAlign(int mAlign) {
        int align;
        // 1 and 2 pass through; default shares the case 0 branch, so any other value becomes 0.
        switch (mAlign) {
            case 1:
                align = 1;
                break;
            case 2:
                align = 2;
                break;
            default:
            case 0:
                align = 0;
                break;
        }
        return align;
    }

    /**
     * Get the Sam4sBuilder.addTextPosition value.
     */
    public int getBuilderXPosition(String editTextValue) {
        int xPosition;
        try {
            // "12" gives 12 and "-5" gives -5; null, "" or "abc" make parseInt throw, giving 0.
            xPosition = Integer.parseInt(editTextValue);
        } catch (Exception e) {
            xPosition = 0;
        }
        return xPosition;
    }

    /**
     * Get the Sam4sBuilder.addTextLineSpace value.
     */
    public int getBuilderLineSpace(String editTextValue) {
        int lineSpace;
        try {
            lineSpace = Integer.parseInt(editTextValue);
        } catch (Exception e) {
            lineSpace = 0;
        }
        return lineSpace;
    }

    /**
     * Get the Sam4sBuilder.addTextLang value.
     */
    public int getBuilderLanguage(int mLang) {
        int lang;
        // 1 maps to 13; every other value maps to 0.
        switch (mLang) {
            case 1:
                lang = 13;
                break;
            case 0:
            default:
                lang = 0;
                break;
        }
        return lang;
    }

    /**
     * Get the Sam4sBuilder.addFeedUnit value.
     */
    public int getBuilderFeedUnit(String feedunit_et) {
        int feedUnit;
        try {
            feedUnit = Integer.parseInt(feedunit_et);
        } catch (Exception e) {
            feedUnit = 0;
        }
        return feedUnit;
    }

    /**
     * Get the Sam4sBuilder.addFeedLine value.
     */
    public int getBuilderFeedLine(String feedLine_et) {
        int feedLine;
        try {
            feedLine = Integer.parseInt(feedLine_et);
        } catch (Exception e) {
            feedLine = 0;
        }
        return feedLine;
    }

    //for cut paper
    public void cut() {
        Sam4sBuilder mBuilder;
        try {
            // A separate builder, so the cut reaches the printer as its own sendData call after
            // the text.
            mBuilder = new Sam4sBuilder("ESCPOS", 0);
            mBuilder.addCut(1);
            try {
                mPrinter.sendData(mBuilder);
            } catch (Exception e) {
                showMsg(e.getMessage(), mContext);
            }

            if (mBuilder == null) { return; }
            try {
                // A failure while clearing is ignored, so it raises no dialog.
                mBuilder.clearCommandBuffer();
            } catch (Exception e) { }

        } catch (Exception e) {
            // Catches failures from creating the builder or adding the cut.
            showMsg(e.getLocalizedMessage(), mContext);
        }
    }

    /**
     * Show Android Dialog .
     *
     * @param msg message text
     */
    static void showMsg(final String msg, final Context context) {
        // The Context must be able to host a dialog, and Android requires this to run on the UI
        // thread, which applies to printText and cut as well.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage(msg);
        // The listener does nothing; the button only dismisses the dialog.
        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton){}
                }
        );
        alertDialog.create();
        alertDialog.show();
    }
}
