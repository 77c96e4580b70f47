/*
 * Fetches the details of an altered, replaced or canceled KOT from a server over HTTP and prints
 * them as plain ESC/POS text to a network printer over a TCP socket. The constructor stores the
 * request values, reads database credentials from the login session, relaxes StrictMode and starts
 * the fetch. On success, each object in the response array overwrites the shared header fields and
 * item list, then triggers printKotPrintDetails. That method opens one socket per copy, writes the
 * header lines, a status banner, dashes and the items, then cuts the paper and closes the socket.
 * The Sam4sBuilder helpers fill a separate command buffer, which goes out only through
 * sendBuilderToPrinter.
 */
package in.evnedex.ecapkot.escpos_mob_print;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenvavia.printer.Sam4sBuilder;

import in.evnedex.ecapkot.db_controller.SessionManagerForLogin;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Created directly with a Context. Each instance makes one fetch from its constructor and prints
 * from its own fields.
 */
public class escpos_print_rp_rn_kot extends Activity {

    // mContext is not yet assigned here, so the config receives null
    escpos_print_config escpos = new escpos_print_config(this.mContext);

    // Generic ESCPOS Variables [Starts]
    Sam4sBuilder builder = null;
    /**
     * Used for session access and for every toast shown on failure.
     */
    public Context mContext;

    /**
     * Default printer width in columns. It is replaced for each printer by character_limit from
     * the response, and it sets the dash line length and the padding width.
     */
    int charLimit = 42;
    /**
     * Computed once, when the field is initialised, from the starting 42, so 42 / 2 = 21. A later
     * change to charLimit does not update it.
     */
    int charLimitSplitBy2 = charLimit / 2;
    /**
     * 42 / 3 = 14, fixed at initialisation like the field above.
     */
    int charLimitSplitBy3 = charLimit / 3;
    /**
     * Integer division drops the remainder 2, so 42 / 4 gives 10.
     */
    int charLimitSplitBy4 = charLimit / 4;
    // Generic ESCPOS Variables [Ends]

    String printer_name = "", print_copy = "";
    /**
     * Only the value "N" leads to any printing in printKotPrintDetails.
     */
    String printer_type = "";
    /**
     * Overwritten for each object in the response. A table_hall of "-" or a table_number_ref of
     * "-1" marks an order with no table, and the matching line is skipped.
     */
    String table_hall = "", order_no = "", table_info = "", table_number_ref = "", date = "", kot_no = "", kot_no_text = "";
    String captain = "", waiter = "", customer = "";

    /**
     * An empty string means the matching line is not printed.
     */
    String del_person_txt = "", external_order_id = "";
    /**
     * Holds preformatted item strings that are written verbatim. It stays null until the first
     * response arrives.
     */
    ArrayList<String> itemlist = null;

    /**
     * Sent as query parameters. ptype also picks the banner: "0" ALTERED, "1" REPLACED, "2"
     * CANCELED.
     */
    public String server_ip, order_group_id, old_qty, new_qty, zone, branchId, ptype;
    // Session Manager Class
    SessionManagerForLogin sessionLogin;
    // Individual keys / Values
    String cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap;

    // Socket Connection
    Socket sock = null;
    /**
     * Created by openSocket and closed by closeSocket. Every print helper writes through it, so
     * before the first successful openSocket it is null, and each helper catches the resulting
     * exception and shows it as a toast.
     */
    PrintWriter oStream = null;

    /**
     * The fields are assigned before anything else because getKotPrintDetails, called last, reads
     * all of them.
     */
    public escpos_print_rp_rn_kot(Context mContext, String server_ip, String order_group_id, String old_qty,
                                  String new_qty, String zone, String branch_id, String ptype) {
        this.mContext = mContext;
        this.server_ip = server_ip;
        this.order_group_id = order_group_id;
        this.old_qty = old_qty;
        this.new_qty = new_qty;
        this.zone = zone;
        this.branchId = branch_id;
        this.ptype = ptype;

        // The credentials stay null unless isLoginId is true, and they are sent as request
        // parameters either way.
        sessionLogin = new SessionManagerForLogin(this.mContext);
        if (sessionLogin.isLoginId()) {
            HashMap<String, String> user = sessionLogin.getLoginDetails();
            // CS Server Connection
            cs_db_name_cap = user.get("cs_db_name_cap");
            cs_db_uname_cap = user.get("cs_db_uname_cap");
            cs_db_pass_cap = user.get("cs_db_pass_cap");
        }

        // permitAll lets the socket connect and the writes run on whichever thread calls
        // printKotPrintDetails, including the thread that runs the HTTP response callback.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Initially set the default builder properties
        defaultBuilderProperties();
        // The request is asynchronous, so the constructor returns before anything is printed.
        getKotPrintDetails();
    }

    /**
     * Returns true only if the connection is made and the writer is created. On any I/O failure it
     * logs the stack trace and returns false.
     */
    public boolean openSocket(String printer_ip, int printer_port) {
        boolean soc = false;
        try {
            sock = new Socket();
            sock.connect(new InetSocketAddress(printer_ip, printer_port), 3000);//an unreachable printer fails after 3 s, not when the system gives up
            if (sock != null) {
                // The PrintWriter has no autoflush, so output is buffered and reaches the printer
                // when closeSocket flushes it.
                oStream = new PrintWriter(sock.getOutputStream());
                soc = true;
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return soc;
    }

    /**
     * Must follow a successful openSocket. Flushing before closing pushes the buffered receipt out
     * before the connection ends.
     */
    public void closeSocket() {
        oStream.flush();
        oStream.close();
        try {
            sock.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void getKotPrintDetails() {
        // With a null or empty server_ip, nothing is fetched or printed and no message is shown.
        if (server_ip != null && !"".equals(server_ip)) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_group_id", order_group_id);
                params.add("old_qty", old_qty);
                params.add("new_qty", new_qty);
                params.add("zone", zone);
                params.add("branch_id", branchId);
                params.add("ptype", ptype);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                // A GET request, so every parameter, the credentials included, goes in the query
                // string of this fixed path on server_ip.
                client.get("http://" + server_ip + "/ecap_kot_php/escpos_mobile_print/print-replace-return-details-offline.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            // The response must be a JSON array in which each object describes one
                            // printer's ticket.
                            JSONArray arr = new JSONArray(response);
                            // An empty array prints nothing and shows no message.
                            if (arr.length() != 0) {
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);

                                    printer_name = obj.get("printer_name").toString();
                                    print_copy = obj.get("print_copy").toString();

                                    printer_type = obj.get("printer_type").toString();
                                    // Replaces the width before printing. For example, 32 gives a
                                    // separator of 32 dashes.
                                    charLimit = Integer.parseInt(obj.get("character_limit").toString());

                                    table_hall = obj.get("table_hall").toString();
                                    order_no = obj.get("order_no").toString();
                                    table_info = obj.get("table_info").toString();
                                    table_number_ref = obj.get("table_number_ref").toString();
                                    date = obj.get("date").toString();
                                    kot_no = obj.get("kot_no").toString();
                                    kot_no_text = obj.get("kot_no_text").toString();

                                    captain = obj.get("captain").toString();
                                    waiter = obj.get("waiter").toString();
                                    customer = obj.get("customer").toString();

                                    del_person_txt = obj.get("del_person_txt").toString();
                                    external_order_id = obj.get("external_order_id").toString();

                                    // The items field is parsed as its own JSON array. A new list
                                    // is built for each object, so one printer's items never carry
                                    // over to the next.
                                    JSONArray arr1 = new JSONArray(obj.get("items").toString());
                                    itemlist = new ArrayList<String>();
                                    if (arr1.length() != 0) {
                                        for (int j = 0; j < arr1.length(); j++) {
                                            String arr_str = arr1.get(j).toString();
                                            itemlist.add(arr_str);
                                        }
                                    }

                                    // Printing happens inside the loop, so each object is printed
                                    // with its own values before the next object overwrites the
                                    // fields.
                                    printKotPrintDetails();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "KOT not printed: invalid print details received", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // The status code only changes the log line. The user sees the same toast
                        // in every case.
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        } else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        } else {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                        Toast.makeText(mContext, "KOT not printed: unable to fetch print details", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Does nothing unless printer_type is "N" and print_copy parses to more than zero.
     */
    public void printKotPrintDetails() {
        if ("N".equals(printer_type)) {
            // printer_name is "host:port", and the limit of 2 splits it only at the first colon,
            // so "printer:9100" gives the host "printer" and the port 9100.
            String[] printer_ip = printer_name.split(":", 2);
            if (Integer.parseInt(print_copy) > 0) {
                // Each copy opens and closes its own connection. For example, print_copy "2" sends
                // the full ticket twice.
                for (int j = 0; j < Integer.parseInt(print_copy); j++) {

                    // Resets the builder for each copy. This does not change what is written to
                    // oStream.
                    defaultBuilderProperties();
                    if (openSocket(printer_ip[0], Integer.valueOf(printer_ip[1]))) {
                        // Bold is switched on once for the whole ticket. Each helper below sends
                        // centre alignment again before its own line.
                        this.oStream.print(new escposCommands().TXT_BOLD_ON);
                        this.oStream.print(new escposCommands().TXT_ALIGN_CT);

                        // To print the Table Hall details [Shown only if Table and Hall is available for the order]
                        if (!"-".equals(table_hall)) {
                            printKOTHall();
                        }

                        // To print the KOT Order No, KOT No and Date
                        printKOTOrderNo();
                        printKOTDate();
                        printKOTNo();

                        // To print Captain, Waiter and Customer Name
                        printCaptain();
                        // To print Waiter Only if Table is not empty
                        if (!"-1".equals(table_number_ref)) {
                            printWaiter();
                        }

                        // To print Customer only if a customer is set
                        if (!"".equals(customer) && customer != null) {
                            printCustomer();
                        }

                        // Aggregate/External Order ID printed only if available for an order
                        if (!"".equals(external_order_id)) {
                            printExternalOrderId();
                        }

                        // To print Delivery Person only if Del Person available
                        if (!"".equals(del_person_txt)) {
                            printDeliveryPerson();
                        }

                        // Any other ptype prints no banner line.
                        if ("0".equals(ptype)) {
                            printCanceledOrder("*** ALTERED ***");
                        } else if ("1".equals(ptype)) {
                            printCanceledOrder("*** REPLACED ***");
                        } else if ("2".equals(ptype)) {
                            printCanceledOrder("*** CANCELED ***");
                        }
                        // Uses the width from the current response, not the starting 42.
                        singleLineDashes(charLimit);

                        // Item List
                        if (itemlist != null) {
                            printItems();
                        }

                        // Only the bare line breaks are sent, whatever string is passed.
                        emptyFeedLine("1");
                        // Paper cut command
                        this.oStream.println(new char[]{'\u001d', 'V', 'A', '\u0010'});
                        // The flush inside closeSocket is what actually sends this copy to the
                        // printer.
                        closeSocket();
                    } else {
                        // A failed connection affects only this copy, and the loop goes on to try
                        // the next one.
                        Toast.makeText(mContext, "Failed to connect to the printer IP - " + printer_ip[0], Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }
    }

    /**
     * Items are written with print rather than println, so any line breaks must already be inside
     * the item strings.
     */
    public void printItems() {
        ArrayList<String> arrlist = new ArrayList<String>();
        try {

            this.oStream.print(new escposCommands().TXT_ALIGN_CT);

            if (itemlist != null) {
                arrlist = itemlist;
                for (int i = 0; i < arrlist.size(); i++) {
                    this.oStream.print(arrlist.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the banner text centred on its own line.
     */
    public void printCanceledOrder(String title) {
        try {
            this.oStream.print(new escposCommands().TXT_ALIGN_CT);
            this.oStream.println(title);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void printKOTHall() {
        try {
            this.oStream.print(new escposCommands().TXT_ALIGN_CT);
            // The extra "\n" adds a blank line after the hall name.
            this.oStream.println(table_hall + "\n");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void printKOTOrderNo() {
        try {
            this.oStream.print(new escposCommands().TXT_ALIGN_CT);
            // order_no and table_info are joined with no separator, so any spacing must come from
            // the server values.
            this.oStream.println(order_no + table_info);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void printKOTDate() {
        try {
            this.oStream.print(new escposCommands().TXT_ALIGN_CT);
            this.oStream.println(date);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Prints kot_no_text. The kot_no field is read from the response but not printed here.
     */
    public void printKOTNo() {
        try {
            this.oStream.print(new escposCommands().TXT_ALIGN_CT);
            this.oStream.println(kot_no_text);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void printCaptain() {
        try {
            this.oStream.print(new escposCommands().TXT_ALIGN_CT);
            this.oStream.println(captain);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void printWaiter() {
        try {
            this.oStream.print(new escposCommands().TXT_ALIGN_CT);
            this.oStream.println(waiter);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void printExternalOrderId() {
        try {
            this.oStream.print(new escposCommands().TXT_ALIGN_CT);
            // The trailing "\n" leaves a blank line after the ID.
            this.oStream.println(external_order_id + "\n");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void printDeliveryPerson() {
        try {
            this.oStream.print(new escposCommands().TXT_ALIGN_CT);
            this.oStream.println(del_person_txt + "\n");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void printCustomer() {
        try {
            this.oStream.print(new escposCommands().TXT_ALIGN_CT);
            this.oStream.println(customer + "\n");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds text to the builder, not to oStream. Alignment 0 pads on the right to charLimit, so
     * "Tea" at width 42 becomes "Tea" plus 39 spaces. Alignment 2 pads on the left, and 1 adds the
     * text unpadded. Any other value sets only the alignment.
     */
    public void printSingleLineTextNoNewLine(String txt_to_print, int alignment) {
        try {
            builder.addTextAlign(escpos.getBuilderAlign(alignment));
            if (alignment == 0) {
                builder.addText("" + StringUtils.rightPad(txt_to_print, charLimit, " "));
            } else if (alignment == 1) {
                builder.addText("" + txt_to_print);
            } else if (alignment == 2) {
                builder.addText("" + StringUtils.leftPad(txt_to_print, charLimit, " "));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void emptyFeedLine(String feedLine) {
        try {
            // println of "\n" sends two line breaks: the string itself plus the line separator.
            this.oStream.println("\n");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the builder through the static printer held by escpos_print_config, a path separate
     * from the socket stream.
     */
    public void sendBuilderToPrinter() {
        try {
            escpos_print_config.mPrinter.sendData(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * builder ends up null even if clearing the buffer throws.
     */
    public void removeBuilder() {
        if (builder != null) {
            try {
                builder.clearCommandBuffer();
                builder = null;
            } catch (Exception ex) {
                builder = null;
            }
        }
    }

    /**
     * The parameter hides the field of the same name. A value of 0 prints nothing, and 5 prints
     * "-----" centred.
     */
    public void singleLineDashes(int charLimit) {
        String single_line_dashes = "";

        if (charLimit != 0) {
            for (int i = 0; i < charLimit; i++) {
                single_line_dashes += "-";
            }

            try {
                this.oStream.print(new escposCommands().TXT_ALIGN_CT);
                this.oStream.println(single_line_dashes);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a fresh builder with font 0, alignment 0, position "0", line space "50", language 0,
     * size 1x1 and reverse set to 1.
     */
    public void defaultBuilderProperties() {
        // Cleared first, so if the constructor or a setter throws, builder is left null or partly
        // set up and the error is shown as a toast.
        builder = null;
        try {
            builder = new Sam4sBuilder("RP-100", 0);
            builder.addTextFont(escpos.getBuilderFont(0));
            builder.addTextAlign(escpos.getBuilderAlign(0));
            builder.addTextPosition(escpos.getBuilderXPosition("0"));
            builder.addTextLineSpace(escpos.getBuilderLineSpace("50"));
            builder.addTextLang(escpos.getBuilderLanguage(0));
            builder.addTextSize(1, 1); // Width, Height
            boolean smooth = false, underline = false, bold = false;
            int reverse = 1;
            builder.addTextStyle(smooth, underline, bold, reverse); // Smooth, Underline, Bold, Reverse
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
