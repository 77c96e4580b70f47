/*
 * Prints the bill for one order in one of two ways: as ESC/POS text over a TCP socket to network
 * printers, or through the printer service reached with AidlUtil. For the socket path it also
 * builds an HTML copy and sends it to the server as an e-bill. The work is a chain of asynchronous
 * HTTP requests. The printer list is fetched at construction; then each queued copy fetches the
 * bill header, the items, any mapped take-away items, the discount and the taxes, and finally
 * renders. The steps pass data through shared fields: the item and tax lists, the subtotals, the
 * flags and charLimit. The copies queue and the replies_due counter fix the order: rendering waits
 * for outstanding discount and tax replies, and each finished copy starts the next one.
 */
package in.evnedex.ecapkot.escpos_mob_print;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenvavia.printer.Sam4sBuilder;

import in.evnedex.ecapkot.db_controller.SessionManagerForClientSidePrintCheck;
import in.evnedex.ecapkot.db_controller.SessionManagerForLogin;
import in.evnedex.ecapkot.utils.AidlUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are built with the seven-argument constructor and then driven by plain method calls.
 * The expected order is: construct, optionally call setDiscInfoFromOrder and setRedeemedAmount,
 * then call mobilePrintBillForOrder once the printer-list reply has arrived. The printer-list
 * request is sent from the constructor, so it needs time to come back.
 */
public class escpos_print_bill_for_order extends Activity {
    public Context mContext;
    /**
     * These are the discount inputs stored by setDiscInfoFromOrder. An empty disc_value means no
     * discount is printed. The default disc_type of 0 matches no branch in calDiscount or
     * printDiscInfo, so without a call to setDiscInfoFromOrder no discount is computed or shown.
     */
    public String disc_value = "";
    public String disc_reason = "";
    public int disc_type = 0;
    public String coupon_code = "";
    /**
     * The redeemed and advance amounts are kept as text. The print code compares them with the
     * literal "0" to decide whether to print their LESS lines, and the grand total subtracts them
     * through Double.valueOf, so they must stay numeric text.
     */
    public String rdmAmnt = "0";
    public String advAmnt = "0";

    /**
     * These identify the branch, order and bill on every request. Each request method first checks
     * server_ip and sends nothing when it is null. The value is used as the host part of every PHP
     * endpoint URL.
     */
    public String branchId;
    public String orderId;
    public String server_ip;
    public String print_bill_no;
    /**
     * This is the zone sent with the tax request. The header reply can replace it with "1" for a
     * dine-in section whose table has a position, which changes which taxes the server returns.
     */
    public String zone;
    public String section_id = "0";//print section; 1 -> dinein
    private int mSearchType = 0;
    public String sel_printer_ids;//printer-ids to print

    public String[] printer_arr = {"192.168.0.253"};
    /**
     * charLimit is the number of printable characters per line on the current printer, taken from
     * its character_limit setting when its copy starts. Every padding width, dash rule and column
     * width is derived from it, so it must be set before any rendering helper runs.
     */
    int charLimit = 0;
    /**
     * The three split widths are computed here from the initial charLimit of 0, so they are 0
     * until a copy recomputes them. charLimitSplitBy2 is the half-line width used for the
     * order-number row.
     */
    int charLimitSplitBy2 = charLimit/2;
    int charLimitSplitBy3 = charLimit/3;
    int charLimitSplitBy4 = charLimit/4;

    //totals
    int disc_flag = 0;
    int table_tax_flag = 0;
    /**
     * Flags set to 1 by replies: disc_flag by the discount update, tax_flag by each tax row,
     * rndoff_flag by getRoundOffValue. When disc_flag, tax_flag and rndoff_flag are all 0, the
     * bill prints a single Total line. Otherwise it prints the discount, tax, round-off and
     * grand-total block.
     */
    int tax_flag = 0;
    int rndoff_flag = 0;
    Double sub_total_dta = 0.00;//dine in sub-total
    Double sub_total_mta = 0.00;//mapped take away sub-total
    /**
     * cal_disc_amount is the discount as a money amount, whatever the discount type.
     * final_disc_value is the total left after that discount. final_round_off_value is signed: the
     * amount added to reach a whole number, so it is negative when rounding down.
     */
    Double cal_disc_amount = 0.00;
    Double final_disc_value = 0.00;
    Double final_table_tax_value = 0.00;
    Double final_tax_value = 0.00;
    Double final_round_off_value = 0.00;
    /**
     * This is the last grand total computed by a grand-total helper, after round-off and the
     * redeemed and advance deductions. sendDataToEbillController reads it and sends it as
     * bill_amount with two decimals.
     */
    Double final_grand_total = 0.00;

    /**
     * Field initialisers run before the constructor body assigns mContext, so this config object
     * receives a null context. The builder helpers use it only to translate feed, font, alignment,
     * position, spacing and language settings into builder values.
     */
    escpos_print_config escpos = new escpos_print_config(mContext);
    /**
     * This is a Sam4s command buffer. Only defaultBuilderProperties, emptyFeedLine, removeBuilder
     * and sendBuilderToPrinter touch it. All bill text on the network path is written to the
     * socket through oStream instead.
     */
    Sam4sBuilder builder = null;
    /**
     * Each list entry is a complete, fixed-width item row ending in a newline, ready to print as
     * is. getItems fills itemlist with dine-in rows and getMappedItems fills itemlist1 with mapped
     * take-away rows. taxlist holds tax lines already padded by twoColRightAligned.
     */
    ArrayList<String> itemlist = null;
    ArrayList<String> itemlist1 = null;//mapped items
    ArrayList<String> taxlist = null;
    /**
     * There is one map per printer, with the keys printer_name (as ip:port), print_copy,
     * printer_type and character_limit, all stored as text. The field stays null until a
     * get_printer_names reply with at least one row arrives.
     */
    ArrayList<HashMap<String, String>> printerList = null;
    //styles flags
    boolean isBold = false;
    /**
     * isBold and isUnderLine are passed to every AidlUtil.printText call. Nothing in this class
     * changes them from false, so text on the built-in printer prints plain.
     */
    boolean isUnderLine = false;

    //tablet printer
    String client_side_print_check = "";//client side print setting
    Socket sock = null;
    /**
     * sock and oStream belong to the current network copy. Every rendering helper checks oStream
     * for null before writing. That check lets the same helpers still build the e-bill HTML in
     * ebillarr when no socket is open.
     */
    PrintWriter oStream = null;
    //copies print one after another, as each fills the fields above and below
    LinkedList<Runnable> copies = new LinkedList<>();
    //discount and tax replies still due: the tax waits for the discount, the print for both
    int replies_due = 0;

    //eBill
    ArrayList<String> ebillarr = new ArrayList<>();
    /**
     * Set to true in the constructor and exposed through isAidl and setAidl. The print methods
     * choose between the socket path and the built-in printer by calling AidlUtil's isConnect, not
     * by reading this flag.
     */
    private boolean isAidl;

    //fetching the data from pb table
    String table_position = "";
    /**
     * These bill fields are copied from the get_pb_header_content reply. They start empty and keep
     * the values of the last row received. printMethodCalls and the helpers read them directly, so
     * they must be filled before rendering starts.
     */
    String table_group = "";
    String print_bill = "";
    String bill_date = "";
    String bill_print_status = "";
    String header_content = "";
    String footer_content = "";
    String poweredby_content = "";
    String print_poweredby = "";
    String print_footer = "";
    String print_customer = "";
    String print_uom = "";
    String branch_logo = "";
    String cus_id = "";
    String gstn = "";
    String customer_name = "";
    String contact_no = "";
    String address = "";
    String new_order_id = "";
    String table_name = "";
    String waiter_name = "";
    String tb_pos_group_check = "";
    String map_takeaway_to_dinein = "";
    String del_ref_id = "";
    String delivery_person_name = "";
    SessionManagerForLogin sessionLogin;
    SessionManagerForClientSidePrintCheck clientSidePrintCheck;

    /**
     * These database settings come from the login session in the constructor and are sent as
     * parameters with every server request in this class. They stay null when no login is stored.
     */
    String cs_db_name_cap;
    String cs_db_uname_cap;
    String cs_db_pass_cap;


    /**
     * Stores the identifiers, then does the setup that later steps depend on. getPrinterNames
     * sends its request here, so printerList fills asynchronously some time after the constructor
     * returns. Calling mobilePrintBillForOrder too early finds no printers.
     */
    public escpos_print_bill_for_order(Context mContext, String branchId, String orderId, String server_ip, String print_bill_no, String zone, String printer_ids){
        this.mContext = mContext;
        this.branchId = branchId;
        this.orderId = orderId;
        this.server_ip = server_ip;
        this.print_bill_no = print_bill_no;
        this.zone = zone;
        sel_printer_ids = printer_ids;

        // A missing or blank zone is treated as a dine-in print. section_id becomes "1", and the
        // header reply handler then clears the take-away mapping and may set zone to "1".
        if(zone == null || zone.trim().isEmpty()){
            setPrintSection("1");
        }

        //session for cap db
        sessionLogin = new SessionManagerForLogin(mContext);
        clientSidePrintCheck = new SessionManagerForClientSidePrintCheck(mContext);
        // The database settings are copied only when a login is stored; otherwise the three fields
        // remain null.
        if(sessionLogin.isLoginId()){
            HashMap<String, String> user = sessionLogin.getLoginDetails();
            cs_db_name_cap = user.get("cs_db_name_cap");
            cs_db_uname_cap = user.get("cs_db_uname_cap");
            cs_db_pass_cap = user.get("cs_db_pass_cap");
        }

        getPrinterNames();
        //getting client side print data
        HashMap<String, String> client_user = clientSidePrintCheck.getClientSidePrintDetails();
        client_side_print_check = client_user.get("ecap_kot_client_side_print");

        // permitAll lifts the thread policy so the blocking connect and writes in openSocket can
        // run on the thread that calls nextCopy, including the main thread, without the platform
        // rejecting network access there.
        if(Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        //for sunmi device
        isAidl = true;
        // Binds to the built-in printer service. If isConnect does not report a connection right
        // after this call, a Sam4s builder with default properties is prepared for the network
        // path.
        AidlUtil.getInstance().connectPrinterService(mContext);

        if(!AidlUtil.getInstance().isConnect()){
            defaultBuilderProperties();
        }

    }

    public boolean isAidl() {
        return this.isAidl;
    }

    public void setAidl(boolean aidl) {
        this.isAidl = aidl;
    }

    /**
     * Section "1" marks a dine-in print. getPBHeaderContent and getItems send it to the server,
     * and the header reply handler uses it to drop the take-away mapping.
     */
    public void setPrintSection(String section_id){
        this.section_id = section_id;
    }

    /**
     * Stores the discount and immediately sends it to the server through updateDiscValueToOrder.
     * That request raises replies_due until its reply finishes, so a render already waiting on the
     * count holds until then. Call this before mobilePrintBillForOrder so disc_flag and the stored
     * values are in place when the totals are computed.
     */
    public void setDiscInfoFromOrder(String disc_value, String disc_reason, int disc_type, String coupon_code){
        this.disc_value = disc_value;
        this.disc_reason = disc_reason;
        this.disc_type = disc_type;
        this.coupon_code = coupon_code;

        updateDiscValueToOrder();//function call
    }

    public void setRedeemedAmount(String rdmAmnt, String advAmnt){
        //handling for null value when viewing the bill - redeemed && advance amounts
        this.rdmAmnt = (("".equals(rdmAmnt) || rdmAmnt==null) ? "0" : String.format("%.2f", Float.parseFloat(rdmAmnt)));
        // Both amounts become two-decimal text; for example "12.5" becomes "12.50". Null or empty
        // input becomes "0", and an advance of exactly "0" also stays "0", so its LESS line is
        // skipped. Text that is not a number makes Float.parseFloat throw NumberFormatException.
        this.advAmnt = (("".equals(advAmnt) || "0".equals(advAmnt) || advAmnt==null) ? "0" : String.format("%.2f", Float.parseFloat(advAmnt)));
    }

    //For server side print
    public boolean openSocket(String ip, int port){
        // Returns true only when the connect and the creation of the writer both succeed. Any
        // IOException is logged and gives false. The writer buffers and does not auto-flush, so
        // nothing reaches the printer until closeSocket flushes it. PrintWriter reports later
        // write errors only through checkError, never by throwing.
        boolean soc = false;
        try {
            sock = new Socket();
            sock.connect(new InetSocketAddress(ip, port), 3000);//an unreachable printer fails after 3 s, not when the system gives up
            if(sock != null){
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
     * Flushes the buffered bill to the printer, then closes the writer and the socket. It needs a
     * successful openSocket first; with oStream null, the first statement throws
     * NullPointerException.
     */
    public void closeSocket(){
        oStream.flush();
        oStream.close();
        try {
            sock.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the configured printers. printerList is replaced only when the reply has rows, so an
     * empty or failed reply leaves it as it was: null on a new instance, which makes
     * mobilePrintBillForOrder report that no printers were found.
     */
    public void getPrinterNames(){
        if(server_ip!=null && server_ip!="") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", this.branchId);
                params.add("order_id", this.orderId);
                //cap-db
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/escpos_mobile_print/get_printer_names.php", params,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String result) {
                                try {
                                    JSONArray arr = new JSONArray(result);
                                    if (arr.length() != 0) {
                                        // A new list is built for each reply, so calling this
                                        // again replaces the printers rather than appending
                                        // duplicates.
                                        printerList = new ArrayList<HashMap<String, String>>();
                                        for (int i = 0; i < arr.length(); i++) {
                                            JSONObject obj = (JSONObject) arr.get(i);
                                            HashMap<String, String> map = new HashMap<String, String>();
                                            map.put("printer_name", obj.get("printer_name").toString());
                                            map.put("print_copy", obj.get("print_copy").toString());//for N copies print
                                            map.put("printer_type", obj.get("printer_type").toString());
                                            map.put("character_limit", obj.get("character_limit").toString());
                                            printerList.add(map);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Throwable error,
                                                  String content) {
                                // Failures are only written to standard output, and printerList is
                                // left untouched. The other request methods handle failures the
                                // same way.
                                if (statusCode == 404) {
                                    System.out.println("Resource Not Found -->1");
                                } else if (statusCode == 500) {
                                    System.out.println("Something went wrong at server side --> 2");
                                } else {
                                    System.out.println("eCap - Unexpected Error Occured!");
                                }
                            }
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Chooses the route. When the built-in printer service reports a connection, the whole job
     * goes to sunmi_mobilePrintBillForOrder. Otherwise one Runnable per copy is queued for each
     * printer whose printer_type is "N", and the first one is started at the end. Printers of any
     * other type are skipped.
     */
    public void mobilePrintBillForOrder(){
        //for sunmi device
        if(AidlUtil.getInstance().isConnect()){
            sunmi_mobilePrintBillForOrder();
        }
        else if (printerList != null && printerList.size() > 0){
            for (int i = 0; i < printerList.size(); i++) {
                String printer_name = "", print_copy = "", printer_type = "", printer_char = "";
                HashMap<String, String> map = printerList.get(i);
                printer_name = map.get("printer_name").toString();
                print_copy = map.get("print_copy").toString();
                printer_type = map.get("printer_type").toString();
                printer_char = map.get("character_limit").toString();

                if("N".equals(printer_type)){
                    // For example, a character_limit of "32" gives charLimit 32 and split widths
                    // 16, 10 and 8. The widths are set here while queueing and set again inside
                    // each Runnable, because each copy renders later through its asynchronous
                    // chain.
                    charLimit = Integer.parseInt(printer_char);
                    charLimitSplitBy2 = charLimit/2;
                    charLimitSplitBy3 = charLimit/3;
                    charLimitSplitBy4 = charLimit/4;

                    // printer_name must have the form "ip:port". Without a colon the array has a
                    // single element, and printer_ip[1] throws when the copy runs. Splitting with
                    // a limit of 2 keeps everything after the first colon as the port text.
                    final String[] printer_ip = printer_name.split(":", 2);//ip:port
                    // limit is captured per printer because the shared charLimit fields end up
                    // holding the last printer in the loop. Each copy restores its own printer's
                    // width before rendering.
                    final int limit = charLimit;
                    //for N copies print
                    if(Integer.parseInt(print_copy) > 0) {
                        // A print_copy of "2" queues two identical Runnables. A value of 0 or less
                        // queues none for that printer, and text that is not an integer throws
                        // NumberFormatException while queueing.
                        for (int j = 0; j < Integer.parseInt(print_copy); j++) {
                            copies.add(new Runnable() { public void run() {
                            charLimit = limit; charLimitSplitBy2 = limit/2; charLimitSplitBy3 = limit/3; charLimitSplitBy4 = limit/4;
                            // Each copy gets a fresh builder reset to default properties, so no
                            // commands left from the previous copy carry over.
                            defaultBuilderProperties();//function call

                            // If the connect fails, the copy is skipped with a toast and nextCopy
                            // moves straight to the next one. If it succeeds, the chain runs
                            // getPBHeaderContent, then getItems, then the totals, then
                            // printMethodCalls, and printMethodCalls starts the next copy.
                            if (openSocket(printer_ip[0], Integer.valueOf(printer_ip[1])) == true) {
                                // getItems and getMappedItems add each row's amount to these sums.
                                // Without this reset, a second copy of the same bill would print
                                // doubled subtotals and taxes computed on the doubled total.
                                sub_total_dta = 0.00;//reset for consolidated print
                                sub_total_mta = 0.00;//reset for consolidated print

                                getPBHeaderContent();//function call
                            }
                            else {
                                Toast.makeText(mContext, "Failed to connect to the printer IP - " + printer_ip[0], Toast.LENGTH_SHORT).show();
                                nextCopy();
                            }
                            }});
                        }
                    }
                }//end of printer_type if
            }
            // Starts the first queued copy. Each later copy is started from the end of the one
            // before it, or directly when its connect fails.
            nextCopy();
        }
        else{
            Toast.makeText(mContext, "No Network Printers Found", Toast.LENGTH_SHORT).show();
        }
    }

    //starts the next waiting copy; each copy's print starts the one after it
    public void nextCopy(){
        // Removes the head of the queue and runs it on the calling thread; an empty queue does
        // nothing. Because it runs synchronously, each copy's socket connect happens on whichever
        // thread finished the previous copy.
        if(!copies.isEmpty()){
            copies.poll().run();
        }
    }

    //function to call all the print methods
    public void printMethodCalls(){
        //print using mobile printer
        //header
        ebillarr = new ArrayList<>();
        // Renders the whole bill from the fields the replies filled. Each helper writes ESC/POS
        // text to oStream when a socket is open and appends the matching HTML to ebillarr. The
        // list is recreated first so one copy's HTML never mixes with the previous one. The order
        // is fixed: duplicate marker, header, order and invoice lines, customer, delivery, items,
        // totals, footer, powered-by, cut, e-bill send, next copy.
        ebillarr.add("<pre style='width: 100%; padding: 10px; font-weight: bolder; font-family: monospace;font-size: 2.2em;'>");

        //print duplicate bill text
        if(Integer.parseInt(bill_print_status) > 1){//if > 1 -> when duplicate bill
            // bill_print_status must be numeric text here. The header reply sets it, and an empty
            // value would make Integer.parseInt throw before anything is printed.
            printPBbillCopyType();
        }

        printPBHeaderContent();//header-content from db
        singleLineDashes(charLimit);
        printPBOrderNoZoneInfo();//order printing method
        printPBInvoiceInfo();

        //print customer details based on the admin settings
        if("Y".equals(print_customer)){
            printPBCustomerInfo();
        }

        //print delivery person name
        if(!"".equals(delivery_person_name)){
            printPBDeliveryPersonName();
        }

        //if mapping type is TA->Dine in, consolidate the items
        if(!map_takeaway_to_dinein.trim().isEmpty() && !"0".equals(map_takeaway_to_dinein)){
            singleLineDashes(charLimit);
            // With a take-away mapping, the bill shows two blocks, each with its own item header
            // and Sub Total: dine-in rows from itemlist, then mapped rows from itemlist1. The
            // discount is computed on the sum of both subtotals.
            printSingleLineText("Dine In",0);

            //mapped items
            printPBItemHeader(print_uom);//item header content
            printPBItems("N");

            singleLineDashes(charLimit);
            printSingleLineTextNoNewLine(twoColRightAligned("Sub Total", String.format("%.2f", sub_total_dta)), 2);
            singleLineDashes(charLimit);
            printSingleLineText("Take Away",0);

            printPBItemHeader(print_uom);//item header content
            printPBItems("MTA");

            singleLineDashes(charLimit);
            printSingleLineTextNoNewLine(twoColRightAligned("Sub Total", String.format("%.2f", sub_total_mta)), 2);
            //else part of mapping - if disc, tax, round-off added
            singleLineDashes(charLimit);

            // When no discount, tax or round-off flag is set, the plain sum of both subtotals is
            // printed as the total. Otherwise the adjustment lines and a separate grand total
            // follow. Example: subtotals 200.00 and 50.00 with no flags print Total 250.00.
            if((disc_flag == 0 && tax_flag == 0) && rndoff_flag == 0){//disc or tax or roundoff flag -> 0
                printSingleLineTextNoNewLine(twoColRightAligned("Total", String.format("%.2f", (sub_total_dta+sub_total_mta))), 2);
                singleLineDashes(charLimit);
            }
            else {
                if(disc_flag == 1){
                    printDiscInfo(disc_value, disc_reason, disc_type, coupon_code, String.format("%.2f", (sub_total_dta+sub_total_mta)));
                }
                if(table_tax_flag == 1){
                }
                if(tax_flag == 1){
                    printPBTaxes();//printing tax details
                }
                if(rndoff_flag == 1){
                    printRPRoundOff();
                }
                // The redeemed and advance lines are printed here, above the grand total.
                // printPBGrandTotal subtracts the same two amounts, so the printed lines and the
                // total agree.
                if(!"0".equals(rdmAmnt)){
                    printSingleLineTextNoNewLine(twoColRightAligned("LESS: Redeemed Amount", String.format("%.2f", Float.parseFloat(rdmAmnt))), 2);
                }
                if(!"0".equals(advAmnt)){
                    printSingleLineTextNoNewLine(twoColRightAligned("LESS: Advance Amount", String.format("%.2f", Float.parseFloat(advAmnt))), 2);
                }
                singleLineDashes(charLimit);

                //grand total added
                if(disc_flag == 1 || table_tax_flag == 1 || tax_flag == 1 || rndoff_flag == 1){
                    // This condition holds whenever the else branch was entered, because
                    // disc_flag, tax_flag or rndoff_flag was 1. The grand total therefore follows
                    // the adjustment lines.
                    printPBGrandTotal();
                }
                singleLineDashes(charLimit);
            }//else part disc||tax||roundoff -> 1
        }//end of mapping if
        else{

            printPBItemHeader(print_uom);//item header content
            printPBItems("N");

            singleLineDashes(charLimit);

            if((disc_flag == 0 && tax_flag == 0) && rndoff_flag == 0){//disc or tax or roundoff flag -> 0
                printSingleLineTextNoNewLine(twoColRightAligned("Total", String.format("%.2f", sub_total_dta)), 2);
                singleLineDashes(charLimit);
            }
            else {
                // Without a mapping, a Sub Total line always heads the adjustments, so the
                // discount, taxes and round-off read as changes to that one figure.
                printSingleLineTextNoNewLine(twoColRightAligned("Sub Total", String.format("%.2f", sub_total_dta)), 2);

                if(disc_flag == 1){
                    printDiscInfo(disc_value, disc_reason, disc_type, coupon_code, String.format("%.2f", sub_total_dta));
                }
                if(table_tax_flag == 1){
                }
                if(tax_flag == 1){
                    printPBTaxes();//printing tax details
                }
                if(rndoff_flag == 1){
                    printRPRoundOff();
                }
                if(!"0".equals(rdmAmnt)){
                    printSingleLineTextNoNewLine(twoColRightAligned("LESS: Redeemed Amount", String.format("%.2f", Float.parseFloat(rdmAmnt))), 2);
                }
                if(!"0".equals(advAmnt)){
                    printSingleLineTextNoNewLine(twoColRightAligned("LESS: Advance Amount", String.format("%.2f", Float.parseFloat(advAmnt))), 2);
                }
                singleLineDashes(charLimit);

                //grand total added
                if(disc_flag == 1 || table_tax_flag == 1 || tax_flag == 1 || rndoff_flag == 1){
                    printPBGrandTotal();
                }
                singleLineDashes(charLimit);
            }//else part disc||tax||roundoff -> 1
        }

        //footer of the bill
        if("Y".equals(print_footer)){
            printPBFooterContent();
        }

        //powered-by line
        if("1".equals(print_poweredby)){
            printPBPoweredBy();
        }

        // These feed lines go into the Sam4s builder buffer, not onto the socket stream.
        emptyFeedLine("2");
        if(oStream != null){//to cut paper
            // This sends the ESC/POS GS V paper-cut sequence, and only when a socket was opened.
            // It goes before closeSocket so it is flushed together with the bill. The e-bill HTML
            // is still finished and sent when there is no socket.
            oStream.println(new char[]{(char) 29, 'V', 'A', 16});
            closeSocket();//function call
        }

        // This closes the pre element opened at the start. toCSV removes the last character of the
        // joined text, so the stored "</pre>>" becomes "</pre>" in the string that is sent.
        ebillarr.add("</pre>>");

        //joining the array list into a single string
        String[] lines = GetStringArray(ebillarr);

        //stringbuilder
        String ebillStr = toCSV(lines);

        //function call to send the data to eBill controller
        sendDataToEbillController(ebillStr);
        // The next copy starts only after this copy's socket is closed and its e-bill request has
        // been issued, so copies never write to the same socket at once.
        nextCopy();
    }

    public static String toCSV(String[] array)
    {
        // Concatenates the lines with no separator, then deletes the last character of the result.
        // For example, ["<pre>", "a", "</pre>>"] becomes "<pre>a</pre>". An empty array gives an
        // empty string.
        String result = "";
        if (array.length > 0)
        {
            StringBuilder sb = new StringBuilder();
            for (String s : array)
            {
                sb.append(s).append("");
            }
            result = sb.deleteCharAt(sb.length() - 1).toString();
        }
        return result;
    }

    //request to eBillController
    public void sendDataToEbillController(String ebillStr){
        // Sends the joined HTML with the bill number, branch and final_grand_total (as two-decimal
        // text) as GET parameters. The reply body is ignored and failures are only logged. An
        // empty or null string sends nothing.
        if(ebillStr != null && !"".equals(ebillStr)) {
            if (server_ip != null && server_ip != "") {
                try {
                    AsyncHttpClient client = new AsyncHttpClient();
                    RequestParams params = new RequestParams();
                    params.add("ebillStr", ebillStr);
                    params.add("billNo", print_bill_no);
                    params.add("branchId", branchId);
                    params.add("bill_amount", String.format("%.2f", final_grand_total));
                    //cap-db
                    params.add("cs_db_name_cap", cs_db_name_cap);
                    params.add("cs_db_uname_cap", cs_db_uname_cap);
                    params.add("cs_db_pass_cap", cs_db_pass_cap);

                    client.get("http://" + server_ip + "/ecap_kot_php/escpos_mobile_print/sendDataToEbillController.php", params,
                            new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(String result) {
                                }

                                @Override
                                public void onFailure(int statusCode, Throwable error,
                                                      String content) {
                                    if (statusCode == 404) {
                                        System.out.println("Resource Not Found -->1");
                                    } else if (statusCode == 500) {
                                        System.out.println("Something went wrong at server side --> 2");
                                    } else {
                                        System.out.println("eCap - Unexpected Error Occured!");
                                    }
                                }
                            });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }//null or empty string if
    }//sendDataToEbillController end

    //formatting the array list (arr) into array (arr)
    public static String[] GetStringArray(ArrayList<String> arr)
    {
        // Copies the list into a String array of the same size and order. Each element is cast
        // back to String, so the list must hold only strings, which ebillarr does.
        String str[] = new String[arr.size()];
        Object[] objArr = arr.toArray();
        int i = 0;
        for (Object obj : objArr)
        {
            str[i++] = (String) obj;
        }
        return str;
    }

    //get invoice or tax info for pb from PB tax table
    public void getSetTaxInfo(String zone, Double total_amount_minus_disc){
        // Asks the server for the taxes for zone on the total after discount. For example, 225.0
        // is sent as "225.00". The caller has already counted this request in replies_due.
        if(server_ip!=null && server_ip!="") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("zone", zone);
                params.add("total_amount", String.format("%.2f", total_amount_minus_disc));
                //cap-db
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/escpos_mobile_print/get_pb_taxes.php", params,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onFinish() {
                                // onFinish runs after success and after failure alike, so the
                                // count taken for the tax in calDiscTableTaxGenTaxRoundOff is
                                // released whichever way the reply ends.
                                replies_due--;
                            }

                            @Override
                            public void onSuccess(String result) {
                                try {
                                    JSONArray arr = new JSONArray(result);
                                    if (arr.length() != 0) {
                                        // taxlist and final_tax_value are rebuilt only when the
                                        // reply has rows. An empty reply leaves the tax lines, the
                                        // tax sum and tax_flag as they were before this request.
                                        taxlist = new ArrayList<String>();
                                        final_tax_value = 0.00;
                                        for (int i = 0; i < arr.length(); i++) {
                                            JSONObject obj = (JSONObject) arr.get(i);
                                            String tax_name = obj.get("tax_name").toString();
                                            String tax_per = obj.get("tax_percentage").toString();
                                            String amount_inc_tax = obj.get("amountIncTax").toString();

                                            // Example with charLimit 32: tax_name "Tax",
                                            // tax_percentage "5" and amountIncTax "11.25" become
                                            // "ADD : Tax(5%)" left-padded to 23 characters, a
                                            // space, then "11.25" left-padded to 8, giving a
                                            // 32-character line.
                                            String formatted_item = twoColRightAligned("ADD : "+ tax_name + "(" +tax_per+ "%)", amount_inc_tax);
                                            final_tax_value = final_tax_value + Double.parseDouble(amount_inc_tax);

                                            taxlist.add(formatted_item);
                                            tax_flag = 1;
                                            // Round-off is recomputed after each tax row. The call
                                            // after the last row therefore uses the complete tax
                                            // sum, and earlier calls are overwritten.
                                            getRoundOffValue();//function call for roundoff
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Throwable error,
                                                  String content) {
                                if (statusCode == 404) {
                                    System.out.println("Resource Not Found -->1");
                                } else if (statusCode == 500) {
                                    System.out.println("Something went wrong at server side --> 2");
                                } else {
                                    System.out.println("eCap - Unexpected Error Occured!");
                                }
                            }
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    //discount info printing
    //empty disc_value -> discount is not applied to the order
    //disc_type => 1 -> flat/rupees | 2 -> percentage | 3 -> coupon
    public void printDiscInfo(String disc_value, String disc_reason, int disc_type, String coupon_code, String total_amount){
        // Prints one LESS line whose label shows the entered value (with % for type 2, or the
        // coupon code for type 3) and whose amount is cal_disc_amount. Example: type 2, disc_value
        // "10" on 200.00 prints "LESS : Disc (10.00%)" with 20.00. Nothing prints when disc_value
        // is empty or the type and coupon code do not match.
        if(!"".equals(disc_value)){
            Double temp_total = 0.00;

            temp_total = Double.parseDouble(total_amount);

            if(disc_type==1 && "".equals(coupon_code)) {
                // final_disc_value is set to the total left after the discount, for example 200.00
                // - 20.00 = 180.00, not to the discount itself.
                final_disc_value = temp_total-cal_disc_amount;
                printSingleLineTextNoNewLine(twoColRightAligned("LESS : Disc (" + String.format("%.2f",Double.parseDouble(disc_value)) + ")", String.format("%.2f",cal_disc_amount)), 2);
            }
            if(disc_type==2 && "".equals(coupon_code)) {
                final_disc_value = temp_total-cal_disc_amount;
                printSingleLineTextNoNewLine(twoColRightAligned("LESS : Disc (" + String.format("%.2f",Double.parseDouble(disc_value)) + "%)", String.format("%.2f",cal_disc_amount)), 2);
            }

            //printing disc value for coupon
            if(disc_type==3 && !"".equals(coupon_code)) {
                final_disc_value = temp_total-cal_disc_amount;
                printSingleLineTextNoNewLine(twoColRightAligned("LESS : Disc (" + coupon_code + ")", String.format("%.2f",cal_disc_amount)), 2);
            }
        }//null or empty string if
    }

    //disc_type => 1 -> Rupees | 2 -> Percent(%) | 3 -> coupon
    public void calDiscount(String disc_value, String disc_reason, int disc_type, String coupon_code, String total){
        // Sets cal_disc_amount. Type 1 uses disc_value as the amount; type 2 takes that percentage
        // of total, so "200.00" and "10" give 20.00. A type without a matching branch leaves the
        // previous value. Types 1 and 2 need numeric disc_value text, or parseDouble throws.
        if(disc_type==1 && "".equals(coupon_code)) {
            cal_disc_amount = Double.parseDouble(disc_value);
            getRoundOffValue();//function call for roundoff -> with discount
        }
        if(disc_type==2 && "".equals(coupon_code)) {
            Double discount_per_cal = 0.00;
            discount_per_cal = (Double.parseDouble(total)*Double.parseDouble(disc_value))/100;

            cal_disc_amount = discount_per_cal;
            getRoundOffValue();//function call for roundoff -> with discount
        }
        //else if disc_type==3 => coupon code is used for disc cal
        if(disc_type==3 && !"".equals(coupon_code)) {
            // The coupon's terms come from the server, so its request is counted in replies_due
            // and released in onFinish. The tax step in calDiscTableTaxGenTaxRoundOff polls until
            // this reply is done.
            if(server_ip!=null && server_ip!="") {
                try {
                    AsyncHttpClient client = new AsyncHttpClient();
                    RequestParams params = new RequestParams();
                    params.add("coupon_code", coupon_code);
                    //cap-db
                    params.add("cs_db_name_cap", cs_db_name_cap);
                    params.add("cs_db_uname_cap", cs_db_uname_cap);
                    params.add("cs_db_pass_cap", cs_db_pass_cap);

                    replies_due++;
                    client.get("http://" + server_ip + "/ecap_kot_php/escpos_mobile_print/update_discount_on_print.php", params,
                            new AsyncHttpResponseHandler() {
                                @Override
                                public void onFinish() {
                                    replies_due--;
                                }

                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        JSONArray arr = new JSONArray(result);
                                        if (arr.length() != 0) {
                                            for (int i = 0; i < arr.length(); i++) {
                                                JSONObject obj = (JSONObject) arr.get(i);
                                                // discount_per is applied to total first, and a
                                                // non-zero discount_amount then replaces the result,
                                                // so when both are set the flat amount wins.
                                                // Example: total 200.00, discount_per 5 and
                                                // discount_amount 15 give 15.00. With several rows,
                                                // the last row decides.
                                                final String dis_per = obj.get("discount_per").toString();
                                                String dis_amt = obj.get("discount_amount").toString();
                                                if("0".equals(dis_per) || "".equals(dis_per) || dis_per==null){
                                                }
                                                else{
                                                    Double discount_per_cal = 0.00;
                                                    discount_per_cal = (Double.parseDouble(total)*Double.parseDouble(dis_per))/100;
                                                    cal_disc_amount = discount_per_cal;
                                                }
                                                //disc_amt
                                                if("0".equals(dis_amt) || "".equals(dis_amt) || dis_amt==null){
                                                }
                                                else{
                                                    cal_disc_amount = Double.parseDouble(dis_amt);
                                                }
                                                getRoundOffValue();//function call for roundoff -> with discount
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Throwable error,
                                                      String content) {
                                    if (statusCode == 404) {
                                        System.out.println("Resource Not Found -->1");
                                    } else if (statusCode == 500) {
                                        System.out.println("Something went wrong at server side --> 2");
                                    } else {
                                        System.out.println("eCap - Unexpected Error Occured!");
                                    }
                                }
                            });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }//if end
        }//coupon type of discount if end
    }

    /**
     * On the socket each line still ends with println; this helper differs from
     * printSingleLineText only in its HTML, which adds no <br>. Alignment 0 pads right to
     * charLimit, 2 pads left to charLimit, and 1 sends the text unpadded after the centre command.
     * Any other alignment prints nothing.
     */
    public void printSingleLineTextNoNewLine(String txt_to_print, int alignment) {
        try {
            if(alignment == 0){//left
                if(oStream!=null) {
                    oStream.print(new escposCommands().TXT_ALIGN_LT);
                    oStream.println("" + StringUtils.rightPad(txt_to_print, charLimit, " "));
                }

                ebillarr.add("<div style=\"text-align:left;\">" + StringUtils.rightPad(txt_to_print, charLimit, " ") + "</div>");
            }
            else if(alignment == 1){//center
                if(oStream!=null) {
                    oStream.print(new escposCommands().TXT_ALIGN_CT);
                    oStream.println("" + txt_to_print);
                }

                ebillarr.add("<div style=\"text-align:center;\">" + txt_to_print + "</div>");
            }
            else if(alignment == 2){//right
                if(oStream!=null) {
                    oStream.print(new escposCommands().TXT_ALIGN_RT);
                    // Text from twoColRightAligned is already charLimit wide, so this padding
                    // leaves it unchanged. Shorter text is pushed against the right edge.
                    oStream.println("" + StringUtils.leftPad(txt_to_print, charLimit, " "));
                }
                ebillarr.add("<div style=\"text-align:right;\">" + StringUtils.leftPad(txt_to_print, charLimit, " ") + "</div>");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Socket output matches printSingleLineTextNoNewLine. In the e-bill each div is followed by
     * <br>, which gives section labels such as "Dine In" an extra line break.
     */
    public void printSingleLineText(String txt_to_print, int alignment) {
        try {
            if(alignment == 0){//left
                if(oStream!=null) {
                    oStream.print(new escposCommands().TXT_ALIGN_LT);
                    oStream.println(StringUtils.rightPad(txt_to_print, charLimit, " "));
                }

                ebillarr.add("<div style=\"text-align:left;\">" + StringUtils.rightPad(txt_to_print, charLimit, " ") + "</div><br>");
            }
            else if(alignment == 1){//center
                if(oStream!=null) {
                    oStream.print(new escposCommands().TXT_ALIGN_CT);
                    oStream.println(txt_to_print);
                }
                ebillarr.add("<div style=\"text-align:center;\">" + txt_to_print + "</div><br>");
            }
            else if(alignment == 2){//right
                if(oStream!=null) {
                    oStream.print(new escposCommands().TXT_ALIGN_RT);
                    oStream.println(StringUtils.leftPad(txt_to_print, charLimit, " "));
                }
                ebillarr.add("<div style=\"text-align:right;\">" + StringUtils.leftPad(txt_to_print, charLimit, " ") + "</div><br>");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A round-off of exactly 0, for example when the total is already whole, prints no line.
     */
    public void printRPRoundOff() {
        if(final_round_off_value!=0){
            printSingleLineTextNoNewLine(twoColRightAligned("ADD : Rounded off", String.format("%.2f", final_round_off_value)), 2);//alignment -> 2 -> right
        }
    }

    /**
     * Writes the stored tax lines right-aligned. They were padded when the tax reply arrived, so
     * they use the charLimit of that moment. A null taxlist prints nothing.
     */
    public void printPBTaxes() {
        //print general tax details
        ArrayList<String> taxlist = new ArrayList<>();
        try {
            if(oStream!=null) {
                oStream.print(new escposCommands().TXT_ALIGN_RT);
            }

            if(this.taxlist!=null) {
                taxlist = this.taxlist;
                for (int i = 0; i < this.taxlist.size(); i++) {
                    if(oStream!=null) {
                        oStream.println(this.taxlist.get(i));
                    }
                    ebillarr.add("<div style=\"text-align:right;\">"+ this.taxlist.get(i) + "</div>");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the preformatted rows unchanged. Each row already ends in a newline, which is why
     * print is used instead of println, and the e-bill relies on that newline inside the pre
     * element. "N" selects itemlist; any other value selects itemlist1. A null list prints
     * nothing.
     */
    public void printPBItems(String order_type) {
        ArrayList<String> itemlist = new ArrayList<>();
        try {
            if(oStream!=null) {
                oStream.print(new escposCommands().TXT_ALIGN_LT);
            }

            if("N".equals(order_type)){
                if(this.itemlist!=null) {
                    itemlist = this.itemlist;
                    for (int i = 0; i < itemlist.size(); i++) {
                        if(oStream!=null) {
                            oStream.print(itemlist.get(i));
                        }
                        ebillarr.add("" + itemlist.get(i));
                    }
                }
            }
            else{//MTA -> mapped - take away
                if(this.itemlist1!=null) {
                    itemlist = this.itemlist1;
                    for (int i = 0; i < itemlist.size(); i++) {
                        if(oStream!=null) {
                            oStream.print(itemlist.get(i));
                        }
                        ebillarr.add("" + itemlist.get(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Frames the column titles with dash rules above and below. It uses the same row formatter as
     * the items, so titles and values share column widths. Any print_uom other than "Y", including
     * empty, selects the layout without a Unit column.
     */
    public void printPBItemHeader(String print_uom) {
        singleLineDashes(charLimit);
        try {
            if(oStream!=null) {
                oStream.print(new escposCommands().TXT_ALIGN_LT);
            }

            String tmpStr ="";
            if(!"Y".equals(print_uom)){//not N as not initialized at the time of pb load
                tmpStr = item_header_no_uom("Items", "Qty", "Rate", "Amount", "0");

                if(oStream!=null) {
                    oStream.print(tmpStr);
                }
                ebillarr.add("" + tmpStr);
            }

            else {
                tmpStr = item_header("Items", "Qty", "Unit", "Rate", "Amount", "0");
                if(oStream!=null) {
                    oStream.print(tmpStr);
                }
                ebillarr.add("" + tmpStr);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        singleLineDashes(charLimit);
    }

    /**
     * Right-aligns a label and a value in an 8-character value column. Example with charLimit 32:
     * the label is left-padded to 23, then a space, then the value padded to 8, giving 32
     * characters. Longer labels or values are not cut, so they widen the line past charLimit.
     */
    public String twoColRightAligned(String name, String value){
        int name_col,
                val_col = 8;//width of the value column

        name_col = charLimit-val_col-1;

        String name_str = StringUtils.leftPad(name, name_col, " ");
        String value_str = StringUtils.leftPad(value, val_col, " ");

        return name_str+" "+value_str;
    }

    /**
     * Builds one fixed-width row with item name, quantity, rate and amount columns. Example with
     * charLimit 32: the name column is 32 - (4+7+7+3) = 11. A 15-letter name is cut to 11, and the
     * row is 11+1+4+1+7+1+7 = 32 characters plus the newline.
     */
    public String item_header_no_uom(String item_name, String qty_value, String rate_value, String amount_value, String parcel_flag){
        String tmpStr = "";
        int qty_col,rate_col,amnt_col,item_name_col = 0;

        qty_col = 4;
        rate_col = 7;
        amnt_col = 7;

        //+3 -> for spaces between values
        item_name_col = charLimit - (qty_col+rate_col+amnt_col+3);

        //if parcel flag is set as 1
        if("1".equals(parcel_flag)) {
            // With the parcel flag, the name keeps item_name_col - 9 characters and "(PARCEL)" is
            // appended. For charLimit 32 that is 2 letters followed by the tag.
            item_name_col = item_name_col - 9;//room for "(PARCEL)"
        }

        // charLimit must leave a positive name column, that is above 21 or above 30 with the
        // parcel flag. A negative width makes substring throw for any non-empty name.
        if(item_name.length() > item_name_col){
            item_name = item_name.substring(0, item_name_col);
        }

        //if parcel flag is set as 1
        if("1".equals(parcel_flag)) {
            item_name = item_name + "(PARCEL)";
        }

        String item = StringUtils.rightPad(item_name, item_name_col, " ");
        String qty = StringUtils.leftPad(qty_value, qty_col, " ");
        String rate = StringUtils.leftPad(rate_value, rate_col, " ");
        String amnt = StringUtils.leftPad(amount_value, amnt_col, " ");

        tmpStr = item+" "+qty+" "+rate+" "+amnt;
        tmpStr = tmpStr+"\n";//new line after each row

        return tmpStr;
    }

    /**
     * Same layout as item_header_no_uom plus a 4-character Unit column. Example with charLimit 32:
     * the name column is 32 - (4+4+7+7+4) = 6, so a 42-column printer leaves 16 characters for the
     * name.
     */
    public String item_header(String item_name, String qty_value, String uom_value, String rate_value, String amount_value, String parcel_flag){
        String tmpStr = "";
        int qty_col,uom_col,rate_col,amnt_col,item_name_col = 0;

        qty_col = 4;
        uom_col = 4;
        rate_col = 7;
        amnt_col = 7;

        //+4 -> for spaces between values
        item_name_col = charLimit - (qty_col+uom_col+rate_col+amnt_col+4);

        //if parcel flag is set as 1
        if("1".equals(parcel_flag)) {
            item_name_col = item_name_col - 9;//room for "(PARCEL)"
        }

        if(item_name.length() > item_name_col){
            item_name = item_name.substring(0, item_name_col);
        }

        //if parcel flag is set as 1
        if("1".equals(parcel_flag)) {
            item_name = item_name + "(PARCEL)";
        }

        String item = StringUtils.rightPad(item_name, item_name_col, " ");
        String qty = StringUtils.leftPad(qty_value, qty_col, " ");
        String uom = StringUtils.leftPad(uom_value, uom_col, " ");
        String rate = StringUtils.leftPad(rate_value, rate_col, " ");
        String amnt = StringUtils.leftPad(amount_value, amnt_col, " ");

        tmpStr = item+" "+qty+" "+uom+" "+rate+" "+amnt;
        tmpStr = tmpStr+"\n";//new line after each row

        return tmpStr;
    }

    /**
     * Printed only when customer_name is not empty. A gstn of exactly "0" omits the GST line.
     * Socket lines are separated by newlines and the HTML lines by <br>.
     */
    public void printPBCustomerInfo() {
        if(!customer_name.equals("")) {
            try {
                if(oStream!=null) {
                    oStream.print(new escposCommands().TXT_ALIGN_LT);

                    oStream.println(
                            "Customer: #" + customer_name+
                            "\nMob: "+contact_no+
                            "\nAddress: "+address+
                            ("0".equals(gstn) ? "" : "\nGST No - " + gstn + "\n") );
                }

                ebillarr.add(
                        "Customer: #" + customer_name+
                        "<br>Mob: "+contact_no+
                        "<br>Address: "+address+
                        ("0".equals(gstn) ? "" : "<br>GST No - " + gstn + "<br>") );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The name is framed by asterisks and followed by a blank line. printMethodCalls calls this
     * only when delivery_person_name is not empty.
     */
    public void printPBDeliveryPersonName() {
        try {
            if(oStream!=null) {
                oStream.print(new escposCommands().TXT_ALIGN_LT);
                oStream.println("Delivery Person: *** "+ delivery_person_name +" ***\n");
            }
            ebillarr.add("Delivery Person: *** "+ delivery_person_name +" ***<br>");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three left-aligned lines written with print and an explicit trailing newline. The bill
     * number comes from the constructor; the date and captain name come from the header reply.
     */
    public void printPBInvoiceInfo() {
        try {
            if(oStream!=null) {
                oStream.print(new escposCommands().TXT_ALIGN_LT);
                oStream.print(
                                "Invoice No: #" + print_bill_no+
                                "\nDate: "+bill_date+
                                "\nCaptain: "+waiter_name+
                                "\n");
            }

            ebillarr.add(
                            "Invoice No: #" + print_bill_no+
                            "<br>Date: "+bill_date+
                            "<br>Captain: "+waiter_name+
                            "<br>");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void printPBOrderNoZoneInfo() {
        String zone_table_name = "";

        //name of the table
        if("TA".equals(table_name)) {
            // A table_name of "TA" marks take-away. The presence of a delivery person turns the
            // label into "Delivery".
            if("".equals(delivery_person_name)) {
                zone_table_name = "Take Away";
            }
            else {
                zone_table_name = "Delivery";
            }
        }
        else {
            String[] arr1 = {"A","B","C","D","E"};
            // tb_pos_group_check must be integer text. At 1 the table name is shown alone; above 1
            // a group letter is added; 0 or below leaves the label empty. Example: table_name "7"
            // with table_group "2" gives "TBL No: 7C".
            if(Integer.parseInt(tb_pos_group_check)==1) {
                zone_table_name = "TBL No: "+table_name;
            }
            else if(Integer.parseInt(tb_pos_group_check)>1) {
                // table_group indexes five letters, so it must be empty or 0 to 4. A higher value
                // throws ArrayIndexOutOfBoundsException.
                zone_table_name = "TBL No: "+table_name+(!"".equals(table_group) ? arr1[Integer.parseInt(table_group)] : "");
            }
        }

        try {
            if(oStream!=null) {
                oStream.print(new escposCommands().TXT_ALIGN_LT);
            }

            // The order number fills the left half and the table label fills the right half. For
            // charLimit 32 each half is 16 wide. The row is written with print, so no newline
            // follows it on the socket.
            String tmpStr = StringUtils.rightPad("Order No: #"+new_order_id, charLimitSplitBy2, " ")+StringUtils.leftPad(zone_table_name, charLimitSplitBy2, " ");

            if(oStream!=null) {
                oStream.print(tmpStr);
            }
            ebillarr.add(tmpStr+"<br>");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //print header-content from db
    public void printPBHeaderContent() {
        // A blank or whitespace-only header prints nothing. Otherwise it is centred and sent as
        // given, including any line breaks it contains.
        if (!header_content.trim().isEmpty() && header_content!=null) {
            try {
                if(oStream!=null) {
                    oStream.print(new escposCommands().TXT_ALIGN_CT);

                    oStream.println(header_content);
                }
                ebillarr.add("<div style=\"text-align:center;\">" + header_content + "</div><br>");
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    //print bill copy type from db
    public void printPBbillCopyType() {
        // Only the socket receives the duplicate marker; no HTML line is added for it, so the
        // e-bill carries no duplicate text.
        String bill_print_copy_txt = "";
        if (!bill_print_status.trim().isEmpty() && bill_print_status!=null) {
            if(Integer.parseInt(bill_print_status) > 1){//if > 1 -> when duplicate bill
                bill_print_copy_txt = "*** Duplicate Bill ***";
            }

            try {
                //bill_copy
                if(oStream!=null) {
                    oStream.print(new escposCommands().TXT_ALIGN_CT);//center
                    oStream.println(bill_print_copy_txt+"\n");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The footer is centred and followed by two blank lines. It prints only when print_footer is
     * "Y" and the text is not blank.
     */
    public void printPBFooterContent() {
        if (!footer_content.trim().isEmpty() && footer_content!=null) {
            try {
                if(oStream!=null) {
                    oStream.print(new escposCommands().TXT_ALIGN_CT);
                    oStream.println(footer_content+"\n\n");
                }
                ebillarr.add("<div style=\"text-align:center;\">" + footer_content + "</div><br><br>");
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    //print powered-by content
    public void printPBPoweredBy() {
        // The powered-by text prints only when print_poweredby is "1" and the text is not blank.
        // The built-in printer path never prints it.
        if (!poweredby_content.trim().isEmpty() && poweredby_content!=null) {
            try {
                if(oStream!=null) {
                    oStream.print(new escposCommands().TXT_ALIGN_CT);
                    oStream.println(poweredby_content+"\n\n");
                }
                ebillarr.add("<div style=\"text-align:center;\">" + poweredby_content + "</div><br><br>");
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    //function to clear the command buffer
    public void removeBuilder(){
        // The field is set to null even when clearing the buffer throws, so a later
        // defaultBuilderProperties always starts from a new builder.
        if (builder != null) {
            try {
                builder.clearCommandBuffer();
                builder = null;
            } catch (Exception e) {
                builder = null;
            }
        }
    }

    /**
     * Builds a rule of charLimit dashes; for example a 32-column printer gets 32 dashes. With
     * charLimit 0, as before any copy sets it, nothing is printed or added to the e-bill. The
     * parameter shadows the field, and callers pass the field.
     */
    public void singleLineDashes(int charLimit){
        String single_line_dashes = "";
        if(charLimit!=0) {
            for (int i = 0; i < charLimit; i++) {
                single_line_dashes = single_line_dashes + "-";
            }
            try {
                if(oStream!=null) {
                    oStream.print(new escposCommands().TXT_ALIGN_LT);
                    oStream.println(single_line_dashes);
                }
                ebillarr.add("" + single_line_dashes + "<br>");
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Adds blank feed lines to the builder after translating the text count through escpos. If
     * builder is null, the exception is caught and shown as a toast.
     */
    public void emptyFeedLine(String feedLine) {
        try {
            builder.addFeedLine(escpos.getBuilderFeedLine(feedLine));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the builder buffer through the printer held statically by escpos_print_config. Any
     * exception, including one from a null printer or builder, is only logged.
     */
    public void sendBuilderToPrinter(){
        try {
            escpos_print_config.mPrinter.sendData(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void defaultBuilderProperties(){
        // builder is cleared first, so a failed construction leaves it null rather than keeping an
        // older buffer.
        builder = null;
        //initializing the builder
        try {
            builder = new Sam4sBuilder("RP-100", 0);
            builder.addTextFont(escpos.getBuilderFont(0));//font
            builder.addTextAlign(escpos.getBuilderAlign(0));//align
            builder.addTextPosition(escpos.getBuilderXPosition("0"));//xposition
            builder.addTextLineSpace(escpos.getBuilderLineSpace("50"));//linespace
            builder.addTextLang(escpos.getBuilderLanguage(0));//language
            builder.addTextSize(1, 1);//size
            boolean sam4s_bold = false; boolean sam4s_underline = false; boolean sam4s_reverse = false;
            builder.addTextStyle(sam4s_reverse, sam4s_underline, sam4s_bold, 1);//styles
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This is the first step of each copy's chain. It loads the bill header fields and calls
     * getItems only when the reply has rows; with several rows, the last row's values win. An
     * empty or failed reply stops the chain here, so no later step of this copy runs, including
     * nextCopy.
     */
    public void getPBHeaderContent(){
        if(server_ip!=null && server_ip!="") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", this.branchId);
                params.add("order_id", this.orderId);
                params.add("print_bill_no", this.print_bill_no);
                params.add("section_id", this.section_id);
                //cap-db
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/escpos_mobile_print/get_pb_header_content.php", params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String result) {

                            try {
                                JSONArray arr = new JSONArray(result);
                                if(arr.length() != 0){
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject obj = (JSONObject)arr.get(i);
                                        table_position = obj.get("table_position").toString();
                                        table_group = obj.get("table_group").toString();
                                        print_bill = obj.get("print_bill").toString();
                                        bill_date = obj.get("bill_date").toString();
                                        bill_print_status = obj.get("bill_print_status").toString();
                                        header_content = obj.get("header_content").toString();
                                        footer_content = obj.get("footer_content").toString();
                                        print_footer = obj.get("print_footer").toString();
                                        print_customer = obj.get("print_customer").toString();
                                        print_uom = obj.get("print_uom").toString();
                                        branch_logo = obj.get("branch_logo").toString();
                                        cus_id = obj.get("cus_id").toString();
                                        gstn = obj.get("gstn").toString();
                                        customer_name = obj.get("customer_name").toString();
                                        contact_no = obj.get("contact_no").toString();
                                        address = obj.get("address").toString();
                                        new_order_id = obj.get("new_order_id").toString();
                                        table_name = obj.get("table_name").toString();
                                        waiter_name = obj.get("waiter_name").toString();
                                        tb_pos_group_check = obj.get("tb_pos_group_check").toString();
                                        map_takeaway_to_dinein = obj.get("map_takeaway_to_dinein").toString();
                                        del_ref_id = obj.get("del_ref_id").toString();
                                        delivery_person_name = obj.get("delivery_person").toString();
                                        poweredby_content = obj.get("poweredby_content").toString();
                                        print_poweredby = obj.get("print_poweredby").toString();

                                        // For a dine-in section the mapping is cleared, so
                                        // getItems never fetches mapped rows. A table_position
                                        // other than "-1" also forces zone to "1" for the tax
                                        // request.
                                        if("1".equals(section_id)){//section 1 -> dinein
                                            map_takeaway_to_dinein = "";//no mapped items if section is dinein
                                            if(!"-1".equals(table_position)){//table position set
                                                zone = "1";
                                            }
                                        }
                                    }
                                    getItems();//function call
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Throwable error,
                                              String content) {
                            if(statusCode == 404){
                                System.out.println("Resource Not Found -->1");
                            }
                            else if(statusCode == 500){
                                System.out.println("Something went wrong at server side --> 2");
                            }
                            else{
                                System.out.println("eCap - Unexpected Error Occured!");
                            }

                        }
                    });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Loads the dine-in rows, with the mapping sent as "0", formats each one and adds its
     * total_amount to sub_total_dta. It then either hands off to getMappedItems or, with no
     * mapping, starts the totals and schedules the render, so the totals run exactly once per
     * copy.
     */
    public void getItems(){
        if(server_ip!=null && server_ip!="") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", this.orderId);
                params.add("bill_no", this.print_bill_no);
                params.add("branch_id", this.branchId);
                params.add("map_takeaway_to_dinein", "0");
                params.add("section_id", this.section_id);
                //cap-db
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/escpos_mobile_print/get_pb_items.php", params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONArray arr = new JSONArray(result);
                                if(arr.length() != 0){
                                itemlist = new ArrayList<String>();
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject obj = (JSONObject)arr.get(i);
                                        String item_name = obj.get("item_name").toString();
                                        String value = obj.get("value").toString();
                                        String measure = obj.get("measure").toString();
                                        String item_price = obj.get("item_price").toString();
                                        String total_amount = obj.get("total_amount").toString();
                                        String parcel_flag = obj.get("parcel_flag").toString();
                                        String formatted_item = "";

                                        if(!"Y".equals(print_uom)){//not N as not initialized at the time of pb load
                                            formatted_item = item_header_no_uom(item_name, value, item_price, total_amount, parcel_flag);
                                        }
                                        else {
                                            formatted_item = item_header(item_name, value, measure, item_price, total_amount, parcel_flag);
                                        }
                                        // Example: rows of 120.00 and 80.50 give a sub_total_dta
                                        // of 200.50, because the copy reset it to 0 before the
                                        // chain started.
                                        sub_total_dta = sub_total_dta+Double.parseDouble(total_amount);//consolidated sub-total

                                        itemlist.add(formatted_item);
                                    }
                                }

                                // With a mapping, getMappedItems takes over the totals and the
                                // render, so they wait until the mapped rows are in.
                                if(!"0".equals(map_takeaway_to_dinein) && !"".equals(map_takeaway_to_dinein)){//if 0 -> mapped items are empty
                                    getMappedItems();//function call -> to get mapped items
                                }
                                else{
                                    //function calls to cal discount, tax, round-off
                                    calDiscTableTaxGenTaxRoundOff();
                                    //delayed, and held while their replies are due, so the discount and tax calculations finish first
                                    if(AidlUtil.getInstance().isConnect()){
                                        // The first check comes after 2000 ms, then the check
                                        // repeats every 100 ms while replies_due is above 0. The
                                        // render reads the discount, tax and round-off fields only
                                        // after every counted reply has finished.
                                        new Handler().postDelayed(new Runnable()
                                        {
                                            @Override
                                            public void run ()
                                            {
                                                if(replies_due > 0){ new Handler().postDelayed(this, 100); return; }
                                                sunmi_printMethodCalls();
                                            }
                                        }, 2000);
                                    }
                                    else{
                                        new Handler().postDelayed(new Runnable()
                                        {
                                            @Override
                                            public void run ()
                                            {
                                                if(replies_due > 0){ new Handler().postDelayed(this, 100); return; }
                                                printMethodCalls();
                                            }
                                        }, 2000);
                                    }

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Throwable error,
                                              String content) {
                            if(statusCode == 404){
                                System.out.println("Resource Not Found -->1");
                            }
                            else if(statusCode == 500){
                                System.out.println("Something went wrong at server side --> 2");
                            }
                            else{
                                System.out.println("eCap - Unexpected Error Occured!");
                            }

                        }
                    });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }//server_ip!=null(if)
    }//getItems()

    /**
     * Sends the mapping value and collects the mapped rows into itemlist1 and sub_total_mta. It
     * goes on to the totals and the render even when the reply has no rows; in that case itemlist1
     * keeps its earlier value.
     */
    public void getMappedItems(){//similar to getItems() but with change in params
        if(server_ip!=null && server_ip!="") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", this.orderId);
                // The bill number sent here is print_bill from the header reply, not the
                // print_bill_no given to the constructor.
                params.add("bill_no", this.print_bill);
                params.add("branch_id", this.branchId);
                params.add("map_takeaway_to_dinein", this.map_takeaway_to_dinein);
                params.add("section_id", this.section_id);
                //cap-db
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/escpos_mobile_print/get_pb_items.php", params,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String result) {
                                try {
                                    JSONArray arr = new JSONArray(result);
                                    if(arr.length() != 0){
                                        itemlist1 = new ArrayList<String>();
                                        for (int i = 0; i < arr.length(); i++) {
                                            JSONObject obj = (JSONObject)arr.get(i);
                                            String item_name = obj.get("item_name").toString();
                                            String value = obj.get("value").toString();
                                            String measure = obj.get("measure").toString();
                                            String item_price = obj.get("item_price").toString();
                                            String total_amount = obj.get("total_amount").toString();
                                            String parcel_flag = obj.get("parcel_flag").toString();
                                            String formatted_item = "";

                                            if(!"Y".equals(print_uom)){//not N as not initialized at the time of pb load
                                                formatted_item = item_header_no_uom(item_name, value, item_price, total_amount, parcel_flag);
                                            }
                                            else {
                                                formatted_item = item_header(item_name, value, measure, item_price, total_amount, parcel_flag);
                                            }
                                            sub_total_mta = sub_total_mta+Double.parseDouble(total_amount);

                                            itemlist1.add(formatted_item);
                                        }
                                    }

                                    //function calls to cal discount, tax, round-off
                                    calDiscTableTaxGenTaxRoundOff();
                                    //delayed, and held while their replies are due, so the discount and tax calculations finish first
                                    if(AidlUtil.getInstance().isConnect() == true){
                                        new Handler().postDelayed(new Runnable()
                                        {
                                            @Override
                                            public void run ()
                                            {
                                                if(replies_due > 0){ new Handler().postDelayed(this, 100); return; }
                                                sunmi_printMethodCalls();
                                            }
                                        }, 2000);
                                    }
                                    else{
                                        new Handler().postDelayed(new Runnable()
                                        {
                                            @Override
                                            public void run ()
                                            {
                                                if(replies_due > 0){ new Handler().postDelayed(this, 100); return; }
                                                printMethodCalls();
                                            }
                                        }, 2000);
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Throwable error,
                                                  String content) {
                                if(statusCode == 404){
                                    System.out.println("Resource Not Found -->1");
                                }
                                else if(statusCode == 500){
                                    System.out.println("Something went wrong at server side --> 2");
                                }
                                else{
                                    System.out.println("eCap - Unexpected Error Occured!");
                                }

                            }
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }//server_ip!=null(if)
    }//getMappedItems()

    /**
     * Sends the discount settings with the bill number. Once the reply arrives, disc_flag is set
     * when disc_value is a positive number; the reply body is not read. The count is raised before
     * sending and released in onFinish, so a waiting render holds for this reply.
     */
    public void updateDiscValueToOrder(){
        if(server_ip!=null && server_ip!="") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", this.orderId);
                params.add("disc_value", this.disc_value);
                params.add("reason", this.disc_reason);
                params.add("disc_type", String.valueOf(this.disc_type));//convert int to string
                params.add("coupon_code", this.coupon_code);
                params.add("print_bill_no", this.print_bill_no);
                //cap-db
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                replies_due++;
                client.get("http://" + server_ip + "/ecap_kot_php/escpos_mobile_print/update_discount_on_print.php", params,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onFinish() {
                                replies_due--;
                            }

                            @Override
                            public void onSuccess(String result) {
                                // Example: a disc_value of "10" sets disc_flag to 1, while "0" or
                                // empty leaves it unchanged. Text that is not a number throws
                                // NumberFormatException inside the callback.
                                if(!"".equals(disc_value) && (Double.parseDouble(disc_value)>0) && disc_value!=null){
                                    disc_flag = 1;
                                }

                            }

                            @Override
                            public void onFailure(int statusCode, Throwable error,
                                                  String content) {
                                if(statusCode == 404){
                                    System.out.println("Resource Not Found -->1");
                                }
                                else if(statusCode == 500){
                                    System.out.println("Something went wrong at server side --> 2");
                                }
                                else{
                                    System.out.println("eCap - Unexpected Error Occured!");
                                }

                            }
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }//server_ip!=null(if)
    }//updateDiscValueToOrder()

    public void calDiscTableTaxGenTaxRoundOff(){
        // The tax request is counted before anything is sent. This keeps replies_due from reaching
        // 0, which would release the render, in the gap between the discount reply and the tax
        // request.
        replies_due++;//the tax reply
        // The discount base matches what printMethodCalls shows: both subtotals with a mapping,
        // the dine-in subtotal alone without one.
        if(!map_takeaway_to_dinein.trim().isEmpty() && !"0".equals(map_takeaway_to_dinein)){//if 0 -> mapped items are empty
            //function call for disc
            calDiscount(disc_value, disc_reason, disc_type, coupon_code, String.format("%.2f", (sub_total_dta+sub_total_mta)));//function call for discount calulation

            // Example: subtotals 200.00 and 50.00 with a 10% discount give cal_disc_amount 25.00.
            // The tax is then requested on 225.00. Polling starts after 100 ms.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run ()
                {
                    // A count above 1 means the discount update or coupon request is still pending
                    // besides the tax's own count. The tax total must wait because it subtracts
                    // cal_disc_amount.
                    if(replies_due > 1){ new Handler().postDelayed(this, 100); return; }//the discount is still due
                    //function call for general taxes
                    getSetTaxInfo(zone, (sub_total_dta+sub_total_mta-cal_disc_amount));//function call for get/set tax info

                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run ()
                        {
                        }
                    }, 50);

                }
            }, 100);
        }
        else{//mapping disabled
            //function call for disc
            calDiscount(disc_value, disc_reason, disc_type, coupon_code, String.format("%.2f", sub_total_dta));//function call for discount calulation

            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run ()
                {
                    if(replies_due > 1){ new Handler().postDelayed(this, 100); return; }//the discount is still due
                    //function call for general taxes
                    getSetTaxInfo(zone, (sub_total_dta-cal_disc_amount));//function call for get/set tax info

                    // Round-off is recomputed 50 ms after the tax request is sent, from whatever
                    // final_tax_value holds at that moment. The tax reply recomputes it again for
                    // each of its rows.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run ()
                        {
                            getRoundOffValue();//function call for roundoff
                        }
                    }, 50);
                }
            }, 100);
        }
    }

    //function call for roundoff mathod
    public void getRoundOffValue(){
        Double temp_round_off_total = 0.00;
        // The sum is tax plus subtotals minus discount. Math.round rounds half up to the nearest
        // whole number, and the difference becomes the signed round-off. Example: 9.00 + 100.50 -
        // 0 = 109.50 rounds to 110, giving +0.50; a sum of 109.40 gives -0.40. rndoff_flag is set
        // either way.
        final_round_off_value = 0.00;

        if(!map_takeaway_to_dinein.trim().isEmpty() && !"0".equals(map_takeaway_to_dinein)){//if 0 -> mapped items are empty
            temp_round_off_total = (double) Math.round(final_tax_value + (sub_total_dta+sub_total_mta-cal_disc_amount));
            final_round_off_value = temp_round_off_total-(final_tax_value + (sub_total_dta+sub_total_mta-cal_disc_amount));

            rndoff_flag = 1;
        }
        else{//mapping disabled
            temp_round_off_total = (double) Math.round(final_tax_value+(sub_total_dta-cal_disc_amount));
            final_round_off_value = temp_round_off_total-(final_tax_value+(sub_total_dta-cal_disc_amount));

            rndoff_flag = 1;
        }
    }

    //print grand total of dine in n TA
    public void printPBGrandTotal() {
        // Grand total = taxes + subtotals - discount + signed round-off - redeemed - advance. Both
        // branches of the sign test compute the same sum. Example without mapping: 100.50 - 0 +
        // 9.00 + 0.50 - 0 - 0 = 110.00.
        if(!map_takeaway_to_dinein.trim().isEmpty() && !"0".equals(map_takeaway_to_dinein)){//if 0 -> mapped items are empty
            if(final_round_off_value >= 0){//positive round off value -> round up (+)
                final_grand_total = (final_tax_value+(sub_total_dta+sub_total_mta-cal_disc_amount)+final_round_off_value)-Double.valueOf(rdmAmnt)-Double.valueOf(advAmnt);
            }
            else{//negative round off value -> round down (-)
                final_grand_total = (final_tax_value + (sub_total_dta+sub_total_mta-cal_disc_amount)+final_round_off_value)-Double.valueOf(rdmAmnt)-Double.valueOf(advAmnt);
            }
        }
        else{//mapping disabled
            if(final_round_off_value >= 0){//positive round off value -> round up (+)
                final_grand_total = (sub_total_dta-cal_disc_amount+final_tax_value+final_round_off_value)-Double.valueOf(rdmAmnt)-Double.valueOf(advAmnt);
            }
            else{//negative round off value -> round down (-)
                final_grand_total = (sub_total_dta-cal_disc_amount+final_tax_value+final_round_off_value)-Double.valueOf(rdmAmnt)-Double.valueOf(advAmnt);
            }
        }
        //for grand total display on bill
        printSingleLineTextNoNewLine(twoColRightAligned("Total", String.format("%.2f", final_grand_total)), 2);//alignment -> 2 -> right
    }

//===========================================================================================
//FOR SUNMI MOBILE PRINT

    public void sunmi_mobilePrintBillForOrder(){
        // Uses the same queueing and the same network printer list as mobilePrintBillForOrder.
        // Each "N" printer supplies its character_limit and copy count, but every copy prints on
        // the built-in printer, and the printer address appears only in the failure toast. An
        // empty printerList prints nothing.
        if (printerList != null && printerList.size() > 0){
            for (int i = 0; i < printerList.size(); i++) {
                String printer_name = "", print_copy = "", printer_type = "", printer_char = "";
                HashMap<String, String> map = printerList.get(i);
                printer_name = map.get("printer_name").toString();
                print_copy = map.get("print_copy").toString();//N copies
                printer_type = map.get("printer_type").toString();
                printer_char = map.get("character_limit").toString();

                if("N".equals(printer_type)){
                    charLimit = Integer.parseInt(printer_char);
                    charLimitSplitBy2 = charLimit/2;
                    charLimitSplitBy3 = charLimit/3;
                    charLimitSplitBy4 = charLimit/4;

                    final String[] printer_ip = printer_name.split(":", 2);//ip:port
                    final int limit = charLimit;
                    //for N copies print
                    if(Integer.parseInt(print_copy) > 0) {
                        for (int j = 0; j < Integer.parseInt(print_copy); j++) {
                            copies.add(new Runnable() { public void run() {
                            charLimit = limit; charLimitSplitBy2 = limit/2; charLimitSplitBy3 = limit/3; charLimitSplitBy4 = limit/4;
                            // The service connection is checked as each copy starts, not when it
                            // is queued. If it is gone, the copy is skipped and the next one runs.
                            if (AidlUtil.getInstance().isConnect() == true) {//aidl connection checked
                                sub_total_dta = 0.00;//reset for consolidated print
                                sub_total_mta = 0.00;//reset for consolidated print

                                getPBHeaderContent();//function call
                            }
                            else {
                                Toast.makeText(mContext, "Failed to connect to the printer IP - " + printer_ip[0], Toast.LENGTH_SHORT).show();
                                nextCopy();
                            }
                            }});
                        }
                    }
                }//end of printer_type if
            }
            nextCopy();
        }
        else{
            Toast.makeText(mContext, "No Network Printers Found", Toast.LENGTH_SHORT).show();
        }
    }

    //function to call all the print methods
    public void sunmi_printMethodCalls(){
        //print using mobile printer
        //header
        Toast.makeText(mContext, "Printing...", Toast.LENGTH_LONG).show();

        //print duplicate bill text
        if(Integer.parseInt(bill_print_status) > 1){//if > 1 -> when duplicate bill
            // bill_print_status must be numeric text here; the header reply sets it before this
            // method runs.
            sunmi_printPBbillCopyType();
        }

        // Follows the same section order as printMethodCalls, but each helper sends text straight
        // to the service through AidlUtil. This path builds no e-bill, prints no powered-by line
        // and sends no cut. The redeemed and advance lines are printed inside
        // sunmi_printPBGrandTotal.
        sunmi_printPBHeaderContent();//header-content from db
        sunmi_singleLineDashes(charLimit);
        sunmi_printPBOrderNoZoneInfo();//order printing method
        sunmi_printPBInvoiceInfo();

        //print customer details based on the admin settings
        if("Y".equals(print_customer)){
            sunmi_printPBCustomerInfo();
        }

        //print delivery person name
        if(!"".equals(delivery_person_name)){
            sunmi_printPBDeliveryPersonName();
        }

        //if mapping type is TA->Dine in, consolidate the items
        if(!map_takeaway_to_dinein.trim().isEmpty() && !"0".equals(map_takeaway_to_dinein)){
            sunmi_singleLineDashes(charLimit);
            sunmi_printSingleLineText("Dine In",0);

            //mapped items
            sunmi_printPBItemHeader(print_uom);//item header content
            sunmi_printPBItems("N");

            sunmi_singleLineDashes(charLimit);
            sunmi_printSingleLineTextNoNewLine(twoColRightAligned("Sub Total", String.format("%.2f", sub_total_dta)), 2);
            sunmi_singleLineDashes(charLimit);
            sunmi_printSingleLineText("Take Away",0);

            sunmi_printPBItemHeader(print_uom);//item header content
            sunmi_printPBItems("MTA");

            sunmi_singleLineDashes(charLimit);
            sunmi_printSingleLineTextNoNewLine(twoColRightAligned("Sub Total", String.format("%.2f", sub_total_mta)), 2);
            //else part of mapping - if disc, tax, round-off added
            sunmi_singleLineDashes(charLimit);

            if((disc_flag == 0 && tax_flag == 0) && rndoff_flag == 0){//disc or tax or roundoff flag -> 0
                sunmi_printSingleLineTextNoNewLine(twoColRightAligned("Total", String.format("%.2f", (sub_total_dta+sub_total_mta))), 2);
                sunmi_singleLineDashes(charLimit);
            }
            else {
                if(disc_flag == 1){
                    sunmi_printDiscInfo(disc_value, disc_reason, disc_type, coupon_code, String.format("%.2f", (sub_total_dta+sub_total_mta)));
                }
                if(table_tax_flag == 1){
                }
                if(tax_flag == 1){
                    sunmi_printPBTaxes();//printing tax details
                }
                if(rndoff_flag == 1){
                    sunmi_printRPRoundOff();
                }

                sunmi_singleLineDashes(charLimit);

                //grand total added
                if(disc_flag == 1 || table_tax_flag == 1 || tax_flag == 1 || rndoff_flag == 1){
                    sunmi_printPBGrandTotal();
                }
                sunmi_singleLineDashes(charLimit);
            }//else part disc||tax||roundoff -> 1
        }//end of mapping if
        else{

            sunmi_printPBItemHeader(print_uom);//item header content
            sunmi_printPBItems("N");

            sunmi_singleLineDashes(charLimit);

            if((disc_flag == 0 && tax_flag == 0) && rndoff_flag == 0){//disc or tax or roundoff flag -> 0
                sunmi_printSingleLineTextNoNewLine(twoColRightAligned("Total", String.format("%.2f", sub_total_dta)), 2);
                sunmi_singleLineDashes(charLimit);
            }
            else {
                sunmi_printSingleLineTextNoNewLine(twoColRightAligned("Sub Total", String.format("%.2f", sub_total_dta)), 2);

                if(disc_flag == 1){
                    sunmi_printDiscInfo(disc_value, disc_reason, disc_type, coupon_code, String.format("%.2f", sub_total_dta));
                }
                if(table_tax_flag == 1){
                }
                if(tax_flag == 1){
                    sunmi_printPBTaxes();//printing tax details
                }
                if(rndoff_flag == 1){
                    sunmi_printRPRoundOff();
                }

                sunmi_singleLineDashes(charLimit);

                //grand total added
                if(disc_flag == 1 || table_tax_flag == 1 || tax_flag == 1 || rndoff_flag == 1){
                    sunmi_printPBGrandTotal();
                }
                sunmi_singleLineDashes(charLimit);
            }//else part disc||tax||roundoff -> 1
        }

        //footer of the bill
        if("Y".equals(print_footer)){
            sunmi_printPBFooterContent();
        }

        //trailing empty lines
        AidlUtil.getInstance().print3Line();
        AidlUtil.getInstance().print1Line();
        // The next queued copy starts after the trailing blank lines are sent to the service.
        nextCopy();
    }

    //for sunmi direct print

    public void sunmi_printPBbillCopyType(){
        // Centres the duplicate marker and adds two line feeds. The marker text stays empty when
        // bill_print_status is 1 or less.
        String bill_print_copy_txt = "";
        if (!bill_print_status.trim().isEmpty() && bill_print_status!=null) {
            if(Integer.parseInt(bill_print_status) > 1){//if > 1 -> when duplicate bill
                bill_print_copy_txt = "*** Duplicate Bill ***";
            }

            try {
                AidlUtil.getInstance().printAlignment(1);//center->1
                AidlUtil.getInstance().printText(bill_print_copy_txt, 24, isBold, isUnderLine);
                AidlUtil.getInstance().print2Line();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A blank header prints nothing. Otherwise it is centred, followed by one line feed.
     */
    public void sunmi_printPBHeaderContent(){
        if (!header_content.trim().isEmpty() && header_content!=null) {
            try {
                AidlUtil.getInstance().printAlignment(1);//center->1
                AidlUtil.getInstance().printText(header_content, 24, isBold, isUnderLine);
                AidlUtil.getInstance().print1Line();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Prints a left-aligned rule of charLimit dashes, followed by a line feed. Nothing is printed
     * when charLimit is 0.
     */
    public void sunmi_singleLineDashes(int charLimit){
        String single_line_dashes = "";
        if(charLimit!=0) {
            for (int i = 0; i < charLimit; i++) {
                single_line_dashes = single_line_dashes + "-";
            }
            try {
                AidlUtil.getInstance().printAlignment(0);//left->0
                AidlUtil.getInstance().printText(single_line_dashes, 24, isBold, isUnderLine);
                AidlUtil.getInstance().print1Line();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the same label as printPBOrderNoZoneInfo, with the same rules for tb_pos_group_check
     * and table_group.
     */
    public void sunmi_printPBOrderNoZoneInfo(){
        String zone_table_name = "";

        //name of the table
        if("TA".equals(table_name)) {
            if("".equals(delivery_person_name)) {
                zone_table_name = "Take Away";
            }
            else {
                zone_table_name = "Delivery";
            }
        }
        else{
            String[] arr1 = {"A","B","C","D","E"};
            if(Integer.parseInt(tb_pos_group_check)==1) {
                zone_table_name = "TBL No: "+table_name;
            }
            else if(Integer.parseInt(tb_pos_group_check)>1) {
                zone_table_name = "TBL No: "+table_name+(!"".equals(table_group) ? arr1[Integer.parseInt(table_group)] : "");
            }
        }

        try {
            AidlUtil.getInstance().printAlignment(0);//left->0
            // The two half-width pieces are sent as separate text calls, and a single line feed
            // follows them.
            AidlUtil.getInstance().printText(StringUtils.rightPad("Order No: #"+new_order_id, charLimitSplitBy2, " "), 24, isBold, isUnderLine);
            AidlUtil.getInstance().printText(StringUtils.leftPad(zone_table_name, charLimitSplitBy2, " "), 24, isBold, isUnderLine);
            AidlUtil.getInstance().print1Line();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints the three invoice lines as one text call separated by newlines, followed by a line
     * feed.
     */
    public void sunmi_printPBInvoiceInfo(){
        try {
            String tmpStr = "" ;

            AidlUtil.getInstance().printAlignment(0);//left->0
            tmpStr = "Invoice No: #" + print_bill_no+
                     "\nDate: "+bill_date+
                     "\nCaptain: "+waiter_name;

            AidlUtil.getInstance().printText(tmpStr, 24, isBold, isUnderLine);
            AidlUtil.getInstance().print1Line();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Printed only when customer_name is not empty. A gstn of "0" omits the GST line.
     */
    public void sunmi_printPBCustomerInfo(){
        if(!customer_name.equals("")) {
            try {
                String tmpStr = "";

                AidlUtil.getInstance().printAlignment(0);//left->0
                tmpStr = "Customer: #" + customer_name+"\nMob: "+contact_no+"\nAddress: "+address+("0".equals(gstn) ? "" : "\nGST No - " + gstn + "\n");

                AidlUtil.getInstance().printText(tmpStr, 24, isBold, isUnderLine);
                AidlUtil.getInstance().print1Line();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The delivery-person line carries its own newline and is followed by a line feed, which
     * leaves a blank line after it.
     */
    public void sunmi_printPBDeliveryPersonName(){
        try {
            String tmpStr = "Delivery Person: *** "+ delivery_person_name +" ***\n";

            AidlUtil.getInstance().printAlignment(0);//left->0
            AidlUtil.getInstance().printText(tmpStr, 24, isBold, isUnderLine);
            AidlUtil.getInstance().print1Line();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same column formatters as the item rows, so titles and values line up. Any
     * print_uom other than "Y" selects the layout without a Unit column.
     */
    public void sunmi_printPBItemHeader(String print_uom){
        String tmpStr = "";
        sunmi_singleLineDashes(charLimit);

        try {
            AidlUtil.getInstance().printAlignment(0);//left->0

            if(!"Y".equals(print_uom)){//if uom is not Y
                tmpStr = item_header_no_uom("Items", "Qty", "Rate", "Amount", "0");
                AidlUtil.getInstance().printText(tmpStr, 24, isBold, isUnderLine);

            }
            else {
                tmpStr = item_header("Items", "Qty", "Unit", "Rate", "Amount", "0");
                AidlUtil.getInstance().printText(tmpStr, 24, isBold, isUnderLine);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        sunmi_singleLineDashes(charLimit);
    }

    /**
     * The rows already end in newlines, so each printText call gives one line. "N" selects
     * itemlist and any other value selects itemlist1.
     */
    public void sunmi_printPBItems(String order_type){
        ArrayList<String> itemlist = new ArrayList<>();
        try {
            AidlUtil.getInstance().printAlignment(0);//left->0

            if("N".equals(order_type)){
                if(this.itemlist!=null) {
                    itemlist = this.itemlist;
                    for (int i = 0; i < itemlist.size(); i++) {
                        AidlUtil.getInstance().printText(itemlist.get(i), 24, isBold, isUnderLine);
                    }
                }
            }
            else{//MTA -> mapped - take away
                if(this.itemlist1!=null) {
                    itemlist = this.itemlist1;
                    for (int i = 0; i < itemlist.size(); i++) {
                        AidlUtil.getInstance().printText(itemlist.get(i), 24, isBold, isUnderLine);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The alignment code goes to the service as is and also chooses the padding: 0 pads right to
     * charLimit, 2 pads left, and 1 sends the text unpadded. No newline is appended.
     */
    public void sunmi_printSingleLineTextNoNewLine(String txt_to_print, int alignment) {
        try {
            AidlUtil.getInstance().printAlignment(alignment);//based on alg value
            if(alignment == 0){
                AidlUtil.getInstance().printText(StringUtils.rightPad(txt_to_print, charLimit, " "), 24, isBold, isUnderLine);
            }
            else if(alignment == 1){
                AidlUtil.getInstance().printText(txt_to_print, 24, isBold, isUnderLine);
            }
            else if(alignment == 2){
                AidlUtil.getInstance().printText(StringUtils.leftPad(txt_to_print, charLimit, " "), 24, isBold, isUnderLine);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same labels and amounts as printDiscInfo, sent to the built-in printer. final_disc_value is
     * again the total left after the discount.
     */
    public void sunmi_printDiscInfo(String disc_value, String disc_reason, int disc_type, String coupon_code, String total_amount) {
        if(!"".equals(disc_value)){
            Double temp_total = 0.00;

            temp_total = Double.parseDouble(total_amount);
            if(disc_type==1 && "".equals(coupon_code)) {
                final_disc_value = temp_total-cal_disc_amount;
                sunmi_printSingleLineTextNoNewLine(twoColRightAligned("LESS : Disc (" + String.format("%.2f",Double.parseDouble(disc_value)) + ")", String.format("%.2f",cal_disc_amount)), 2);//alignment -> 2 -> right
            }
            if(disc_type==2 && "".equals(coupon_code)) {
                final_disc_value = temp_total-cal_disc_amount;
                sunmi_printSingleLineTextNoNewLine(twoColRightAligned("LESS : Disc (" + String.format("%.2f",Double.parseDouble(disc_value)) + "%)", String.format("%.2f",cal_disc_amount)), 2);//alignment -> 2 -> right
            }
            //printing disc value for coupon
            if(disc_type==3 && !"".equals(coupon_code)) {
                final_disc_value = temp_total-cal_disc_amount;
                sunmi_printSingleLineTextNoNewLine(twoColRightAligned("LESS : Disc (" + coupon_code + ")", String.format("%.2f",cal_disc_amount)), 2);
            }
        }//null or empty string if
    }

    /**
     * Prints the stored tax lines right-aligned, using the widths they were padded to when the tax
     * reply arrived.
     */
    public void sunmi_printPBTaxes() {
        //print general tax details
        ArrayList<String> taxlist = new ArrayList<>();
        try {
            AidlUtil.getInstance().printAlignment(2);//right->2

            if(this.taxlist!=null) {
                taxlist = this.taxlist;
                for (int i = 0; i < this.taxlist.size(); i++) {
                    AidlUtil.getInstance().printText(this.taxlist.get(i), 24, isBold, isUnderLine);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A round-off of exactly 0 prints no line.
     */
    public void sunmi_printRPRoundOff(){
        if(final_round_off_value!=0){
            sunmi_printSingleLineTextNoNewLine(twoColRightAligned("ADD : Rounded off", String.format("%.2f", final_round_off_value)), 2);//alignment -> 2 -> right
        }
    }

    //print grand total of dine in n TA
    public void sunmi_printPBGrandTotal() {
        // The sum is the same as in printPBGrandTotal before deductions. The redeemed and advance
        // lines are printed here, between the dash rule and the Total line, using their stored
        // two-decimal text.
        if(!map_takeaway_to_dinein.trim().isEmpty() && !"0".equals(map_takeaway_to_dinein)){//if 0 -> mapped items are empty
            Double grnd_total = 0.00;
            if(final_round_off_value >= 0){//positive round off value -> round up (+)
                grnd_total = (final_tax_value+(sub_total_dta+sub_total_mta-cal_disc_amount)+final_round_off_value);
                final_grand_total = grnd_total;//assign value to global var
            }
            else{//negative round off value -> round down (-)
                grnd_total = (final_tax_value + (sub_total_dta+sub_total_mta-cal_disc_amount)+final_round_off_value);
                final_grand_total = grnd_total;//assign value to global var
            }
        }
        else{//mapping disabled
            Double grnd_total = 0.00;
            if(final_round_off_value >= 0){//positive round off value -> round up (+)
                grnd_total = (sub_total_dta-cal_disc_amount+final_tax_value+final_round_off_value);
                final_grand_total = grnd_total;//assign value to global var
            }
            else{//negative round off value -> round down (-)
                grnd_total = (sub_total_dta-cal_disc_amount+final_tax_value+final_round_off_value);
                final_grand_total = grnd_total;//assign value to global var
            }
        }
        //less the redeemed and advance amounts, as the network bill does
        if(!"0".equals(rdmAmnt)){
            sunmi_printSingleLineTextNoNewLine(twoColRightAligned("LESS: Redeemed Amount", rdmAmnt), 2);
        }
        if(!"0".equals(advAmnt)){
            sunmi_printSingleLineTextNoNewLine(twoColRightAligned("LESS: Advance Amount", advAmnt), 2);
        }
        // Example: 110.00 with a redeemed "10.00" and an advance "0" gives 100.00. Both amounts
        // must be numeric text for Double.valueOf.
        final_grand_total = final_grand_total-Double.valueOf(rdmAmnt)-Double.valueOf(advAmnt);
        //for grand total display on bill
        sunmi_printSingleLineTextNoNewLine(twoColRightAligned("Total", String.format("%.2f", final_grand_total)), 2);//alignment -> 2 -> right
    }

    //print a single line followed by a new line
    public void sunmi_printSingleLineText(String txt_to_print, int alignment) {
        // Same padding rules as sunmi_printSingleLineTextNoNewLine, with a newline appended so the
        // next text starts on a new line.
        try {
            AidlUtil.getInstance().printAlignment(alignment);//based on alg value
            if(alignment == 0){
                AidlUtil.getInstance().printText(StringUtils.rightPad(txt_to_print, charLimit, " ")+"\n", 24, isBold, isUnderLine);
            }
            else if(alignment == 1){
                AidlUtil.getInstance().printText(txt_to_print+"\n", 24, isBold, isUnderLine);
            }
            else if(alignment == 2){
                AidlUtil.getInstance().printText(StringUtils.leftPad(txt_to_print, charLimit, " ")+"\n", 24, isBold, isUnderLine);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //print footer
    public void sunmi_printPBFooterContent(){
        // A blank footer prints nothing. Otherwise it is centred and followed by one line feed.
        if (!footer_content.trim().isEmpty() && footer_content!=null) {
            try {
                AidlUtil.getInstance().printAlignment(1);//center->1
                AidlUtil.getInstance().printText(footer_content, 24, isBold, isUnderLine);
                AidlUtil.getInstance().print1Line();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
