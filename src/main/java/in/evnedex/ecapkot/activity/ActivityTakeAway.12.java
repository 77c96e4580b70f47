package in.evnedex.ecapkot.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.Util.BadgeDrawable;
import in.evnedex.ecapkot.escpos_mob_print.escpos_print_bill_for_order;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTakeAway extends AppCompatActivity {

    public Context mContext;

    String server_ip, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap;
    String orderId, branchId, printbill;
    String[] arr;
    String date;
    String login_user_name;

    private TextView txt_kot_order_date, txt_kot_order_captain, txt_kot_order_bill_no;
    private Button btn_print_bill;
    private View line2;
    private View promptsView;

    //PRINT METHOD###
    private Spinner captain;
    private AlertDialog alertDialog;
    String client_side_print_check;
    boolean prcheck = false;
    ListView mListView;
    ArrayList<String> prList = new ArrayList<String>();
    String sel_printer_ids = "";
    String printkot = "0";

    //FOR CLIENT SIDE PRINTER
    String txt_gtotal, total_redeemed_amount, total_advance_amount, applied_coupon_code = "", saved_coupon_code = "";

    String customId = "";
    String del_ref_id = "";
    String del_person_id = "";
    String zone_type = "1";
    String newOrderId = "0";
    String nc_kot_flag_check = "0";
    String nc_kot_notes = "";
    String prmpt_cust_dialog = "0";
    int bill_print_status_count = 0;

    public void getTakeAwayOrderDetails(String orderId, String branchId) {
        if (!(null == server_ip || "" == server_ip)) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("branch_id", branchId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/gettakeawayorderdetails.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(0);
                                    String odate = obj.get("date").toString();
                                    String captain = obj.get("waiterName").toString();
                                    String print_kot = obj.get("printKot").toString();

                                    String print_bill = obj.get("printBill").toString();

                                    String nc_kot_db = obj.get("nc_kot").toString();
                                    String nc_kot_notes_db = obj.get("nc_kot_notes").toString();
                                    String prompt_customer_details = obj.get("prompt_customer_details").toString();

                                    SimpleDateFormat e = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                                    String dateInString = odate;
                                    Date date = null;
                                    try {
                                        date = e.parse(dateInString);
                                    } catch (ParseException e1) {
                                        e1.printStackTrace();
                                    }
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
                                    String newdatetime;
                                    newdatetime = dateFormat.format(date);

                                    printkot = String.valueOf(Integer.parseInt(print_kot) + 1);

                                    printbill = print_bill;

                                    txt_kot_order_date.setText(newdatetime);
                                    txt_kot_order_captain.setText(captain);

                                    txt_kot_order_bill_no.setText(("0".equals(printbill) || null == printbill) ? " - " : " #" + printbill);

                                    nc_kot_flag_check = nc_kot_db;
                                    nc_kot_notes = nc_kot_notes_db;

                                    prmpt_cust_dialog = prompt_customer_details;

                                    if (Integer.parseInt(printbill) > 0) {
                                        btn_print_bill.setBackground(getResources().getDrawable(R.drawable.custom_button_greyout));
                                        btn_print_bill.setTextColor(getResources().getColor(R.color.table_greyout_no));
                                    }

                                    if (("1".equals(prmpt_cust_dialog) && "1".equals(zone_type) && "".equals(customId))) {
                                        getCustomerDetails("1");
                                    } else if ("2".equals(zone_type) && ("".equals(del_ref_id) || !"".equals(del_ref_id)) && ("".equals(del_person_id) || "-1".equals(del_person_id))) {
                                        getDeliveryPersonInfo("2");
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onFailure(int statusCode, Throwable error, String content) {
                        // When HTTP response code is '404'
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // When HTTP response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // When HTTP response code other than 404, 500
                        else {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void confirmorder(String order_id) {
        if (!(null == server_ip || "" == server_ip)) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", order_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/confirmtakeawayorder.php", params,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String response) {
                                try {
                                    if (response == "1") {
                                        orderId = "-1";
                                        Toast.makeText(getApplicationContext(), "Getting data.." + response, Toast.LENGTH_SHORT).show();
                                        if ("-1".equals(orderId)) {
                                            loadKotOrderItemDetails();
                                        }
                                    } else {
                                        loadKotOrderItemDetails();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            public void onFailure(int statusCode, Throwable error, String content) {
                                // When HTTP response code is '404'
                                if (statusCode == 404) {
                                    System.out.println("eCap - Requested resource not found -- > 80");
                                }
                                // When HTTP response code is '500'
                                else if (statusCode == 500) {
                                    System.out.println("eCap - Something went wrong at server end -- > 83");
                                }
                                // When HTTP response code other than 404, 500
                                else {
                                    System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                                }
                            }
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void clearKotItemsOrder() {
        if (!(null == server_ip || "" == server_ip)) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/clearkotitemsorder.php", params,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String response) {
                                loadKotOrderItemDetails();
                                line2.setVisibility(View.GONE);
                            }

                            public void onFailure(int statusCode, Throwable error, String content) {
                                // When HTTP response code is '404'
                                if (statusCode == 404) {
                                    System.out.println("eCap - Requested resource not found -- > 80");
                                }
                                // When HTTP response code is '500'
                                else if (statusCode == 500) {
                                    System.out.println("eCap - Something went wrong at server end -- > 83");
                                }
                                // When HTTP response code other than 404, 500
                                else {
                                    System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                                }
                            }
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void setBadgeCount(Context context, LayerDrawable icon, String count) {
        BadgeDrawable badge;
        // Reuse drawable if possible
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        if (reuse != null && reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable) reuse;
        } else {
            badge = new BadgeDrawable(context);
        }
        badge.setCount(count);
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
    }

    public void printBillForThisOrder(final String order_id, final String bill_to_be_printed, final String disc_value, final String disc_reason, final int disc_type) {
        if (!(null == server_ip || "" == server_ip)) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", order_id);
                params.add("gtotal", txt_gtotal);

                //FOR DISCOUNT AND BILL PRINT
                params.add("bill_to_be_printed", bill_to_be_printed);
                params.add("disc_value", disc_value);
                params.add("disc_reason", disc_reason);
                params.add("disc_type", String.valueOf(disc_type));
                params.add("print_bill_id", printbill);
                params.add("coupon_code", ("".equals(applied_coupon_code)) ? saved_coupon_code : applied_coupon_code);


                params.add("sel_printer_ids", sel_printer_ids);

                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/printbillfortakeawayorder.php", params,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String response) {
                                try {
                                    if (!"".equals(response)) {
                                        String s = response.replaceAll("\r\n", "");
                                        if (!"0".equals(s)) {
                                            printbill = s.replace("pnc", "");
                                            txt_kot_order_bill_no.setText(" #" + printbill);
                                            checkPrintBill();
                                            btn_print_bill.setBackground(getResources().getDrawable(R.drawable.custom_button_greyout));
                                            btn_print_bill.setTextColor(getResources().getColor(R.color.table_greyout_no));

                                            if (s.contains("pnc")) {
                                                Toast.makeText(getApplicationContext(), "Printer is not configured / connected", Toast.LENGTH_SHORT).show();
                                            }

                                            showSnackBar(ActivityTakeAway.this, "Bill request has been sent for this order #" + newOrderId);
                                            if ("0".equals(bill_to_be_printed)) {
                                                auditlog("MB10", login_user_name, "I", "Generate Bill for order id " + orderId);
                                            }
                                            if ("1".equals(bill_to_be_printed)) {
                                                auditlog("MB11", login_user_name, "I", "Print Bill for order id " + orderId);
                                            }
                                        }
                                        if (bill_to_be_printed == "1") {
                                            if (bill_print_status_count == 0) {
                                                bill_print_status_count = Integer.parseInt(printbill);
                                            }
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), "No Printer Found", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            public void onFailure(int statusCode, Throwable error, String content) {
                                // When HTTP response code is '404'
                                if (statusCode == 404) {
                                    System.out.println("eCap - Requested resource not found -- > 80");
                                }
                                // When HTTP response code is '500'
                                else if (statusCode == 500) {
                                    System.out.println("eCap - Something went wrong at server end -- > 83");
                                }
                                // When HTTP response code other than 404, 500
                                else {
                                    System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                                }
                            }
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void getCounterPrinter(final String order_id, final String bill_to_be_printed, final String disc_value, final String disc_reason, final int disc_type) {
        if (!(null == server_ip || "" == server_ip)) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);

                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/get_counter_printer_4_ta.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);

                            LinkedList<CounterPrinterObject> pList;

                            pList = new LinkedList<>();
                            if (arr.length() == 1) {
                                if ("1".equals(client_side_print_check)) {
                                    final escpos_print_bill_for_order escpos_pbo = new escpos_print_bill_for_order(mContext, branchId, orderId, server_ip, printbill, ("1".equals(zone_type) ? "2" : "3"), sel_printer_ids);
                                    escpos_pbo.setDiscInfoFromOrder(disc_value, disc_reason, disc_type, ("".equals(applied_coupon_code)) ? saved_coupon_code : applied_coupon_code);//SETS DISCOUNT INFO
                                    escpos_pbo.setRedeemedAmount(total_redeemed_amount, total_advance_amount);

                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            escpos_pbo.mobilePrintBillForOrder();
                                        }
                                    }, 2000);

                                } else {
                                    printBillForThisOrder(order_id, bill_to_be_printed, disc_value, disc_reason, disc_type);
                                }
                            }
                            if (arr.length() > 1) {
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    String printer_id = obj.get("printer_id").toString();
                                    String printer_name = obj.get("printer_name").toString();
                                    String counter_name = obj.get("counter_name").toString();
                                    obj.get("printer_type").toString();

                                    CounterPrinterObject cpo = new CounterPrinterObject(printer_id, printer_name, counter_name, false);
                                    pList.add(cpo);
                                }
                                printBillCounterPrinter(order_id, bill_to_be_printed, disc_value, disc_reason, disc_type, pList);
                            }
                            if (arr.length() == 0) {
                                printBillCounterPrinter(order_id, bill_to_be_printed, disc_value, disc_reason, disc_type, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onFailure(int statusCode, Throwable error, String content) {
                        // When HTTP response code is '404'
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // When HTTP response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // When HTTP response code other than 404, 500
                        else {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void printBillCounterPrinter(final String order_id, final String bill_to_be_printed, final String disc_value, final String disc_reason, final int disc_type, final LinkedList<CounterPrinterObject> pList) {
        if (pList == null) {
            showDefaultAlertDialog("No Network printer has been set up to print the receipt based on the counter selection." +
                    " Please check your printer configuration setting under Admin section.");
        } else {
            View promptsView = getLayoutInflater().inflate(R.layout.prompt_counter_based_printer_sel_dialog, null);

            showPrintersList(promptsView, pList);

            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            alertDialogBuilder.setView(promptsView);

            TextView txt = (TextView) promptsView.findViewById(R.id.title_counter_printer_selection);
            txt.setText("Select Printers");
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("Print", null)
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

            alertDialog = alertDialogBuilder.create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialog) {
                    Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (((CustomCounterPrinterInAdapter) mListView.getAdapter()).getSelectTableList().size() > 0) {
                                prList = ((CustomCounterPrinterInAdapter) mListView.getAdapter()).getSelectTableList();
                            }
                            if (prList.size() > 0) {
                                int count = prList.size();
                                for (int i = 0; i < prList.size(); i++) {
                                    count--;
                                }
                                sel_printer_ids = Arrays.toString(prList.toArray()).replace("[", "").replace("]", "");

                                if ("1".equals(client_side_print_check)) {
                                    final escpos_print_bill_for_order escpos_pbo = new escpos_print_bill_for_order(mContext, branchId, orderId, server_ip, printbill, ("1".equals(zone_type) ? "2" : "3"), sel_printer_ids);
                                    escpos_pbo.setDiscInfoFromOrder(disc_value, disc_reason, disc_type, ("".equals(applied_coupon_code)) ? saved_coupon_code : applied_coupon_code);//SETS DISCOUNT INFO
                                    escpos_pbo.setRedeemedAmount(total_redeemed_amount, total_advance_amount);

                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            escpos_pbo.mobilePrintBillForOrder();
                                        }
                                    }, 2000);

                                } else {
                                    printBillForThisOrder(order_id, bill_to_be_printed, disc_value, disc_reason, disc_type);
                                }

                                if (count == 0) {
                                    Toast.makeText(ActivityTakeAway.this, "Printer request has been sent to the printer", Toast.LENGTH_LONG).show();
                                    prcheck = true;
                                } else {
                                    Toast.makeText(ActivityTakeAway.this, "Not Allowed", Toast.LENGTH_LONG).show();
                                    prcheck = false;
                                }
                                dialog.cancel();
                            } else {
                                Toast.makeText(ActivityTakeAway.this, "Please select printers", Toast.LENGTH_LONG).show();
                            }
                            prList.clear();
                        }
                    });
                }
            });

            if (!isFinishing())

            {
                alertDialog.show();
            }
        }
    }

}
