package in.evnedex.ecapkot.activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.escpos_mob_print.escpos_print_bill_for_order;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityTakeOrderTab extends AppCompatActivity {
    String[] ac_arr;
    int ac_count;
    private AlertDialog alertDialog;
    String bId;
    String bill_tax_percentage;
    String client_side_print_check;
    String cs_db_name_cap;
    String cs_db_pass_cap;
    String cs_db_uname_cap;
    String item_tax_cost;
    String kot_emp_id;
    private Context mContext;
    String orderId;
    String printbill;
    String server_ip;
    String total_advance_amount;
    String total_bill_amount_after_tax_disc;
    String total_redeemed_amount;
    String applied_coupon_code = "", saved_coupon_code = "";
    int pbillcount=0, bill_print_status_count=0;

    public void checkbumpcount(final String bill_to_be_printed) {
        if (server_ip != null && !"".equals(server_ip)) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/checkbumpcount.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);

                            if(arr.length()!=0){
                                JSONObject obj = (JSONObject) arr.get(0);

                                int cancel_count = Integer.parseInt(obj.getString("cancel_count"));
                                int bumped_count = Integer.parseInt(obj.getString("bumped_count"));
                                int count = Integer.parseInt(obj.getString("count"));

                                if( (cancel_count + bumped_count) == (count) ){
                                    if("1".equals(bill_to_be_printed)) {
                                        //Generate Bill
                                        if (pbillcount > 0) {
                                            printBillForThisOrder(orderId, "0", "", "", -1);

                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB13")) || "1".equals(kot_emp_id)) {
                                                        launchProgressDialog("Loading...");
                                                        getTotalBillAmountAfterTax(orderId);

                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                checkDiscountIfApplied(orderId, bill_to_be_printed);
                                                            }
                                                        }, 1000);
                                                    } else if (bill_print_status_count == 0 || ((bill_print_status_count != 0) && (ac_count > 0 && Arrays.asList(ac_arr).contains("MB28")) || ("1".equals(kot_emp_id)))) {
                                                        //Print bill here...
                                                        if ("0".equals(client_side_print_check)) {
                                                            printBillForThisOrder(orderId, bill_to_be_printed, "", "", -1);
                                                        } else {
                                                            final escpos_print_bill_for_order escpos_pbo = new escpos_print_bill_for_order(mContext, bId, orderId, server_ip, printbill, "1", "");
                                                            escpos_pbo.setDiscInfoFromOrder("", "", -1, ("".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code));
                                                            escpos_pbo.setRedeemedAmount(total_redeemed_amount, total_advance_amount);

                                                            new Handler().postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    escpos_pbo.mobilePrintBillForOrder();
                                                                }
                                                            }, 2000);
                                                        }
                                                    } else {
                                                        showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
                                                    }
                                                }
                                            }, 2000);
                                        } else if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB13")) || "1".equals(kot_emp_id)) {
                                            launchProgressDialog("Loading...");
                                            getTotalBillAmountAfterTax(orderId);

                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    checkDiscountIfApplied(orderId, bill_to_be_printed);
                                                }
                                            }, 1000);
                                        } else if (bill_print_status_count == 0 || ((bill_print_status_count != 0) && (ac_count > 0 && Arrays.asList(ac_arr).contains("MB28")) || ("1".equals(kot_emp_id)))) {
                                            //Print bill here...
                                            if ("0".equals(client_side_print_check)) {
                                                printBillForThisOrder(orderId, bill_to_be_printed, "", "", -1);
                                            } else {
                                                final escpos_print_bill_for_order escpos_pbo = new escpos_print_bill_for_order(mContext, bId, orderId, server_ip, printbill, "1", "");
                                                escpos_pbo.setDiscInfoFromOrder("", "", -1, ("".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code));
                                                escpos_pbo.setRedeemedAmount(total_redeemed_amount, total_advance_amount);

                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        escpos_pbo.mobilePrintBillForOrder();
                                                    }
                                                }, 2000);
                                            }
                                        } else {
                                            showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
                                        }
                                    }else if("0".equals(bill_to_be_printed)){
                                        printBillForThisOrder(orderId, bill_to_be_printed, "", "", -1);
                                    }else if("2".equals(bill_to_be_printed)){
                                        getTotalBillAmountAfterTax(orderId);

                                        if (pbillcount > 0) {
                                            Toast.makeText(getApplicationContext(), "Please generate bill before closing the bill", Toast.LENGTH_SHORT).show();

                                        } else if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB13")) || "1".equals(kot_emp_id)) {
                                            launchProgressDialog("Loading...");
                                            getTotalBillAmountAfterTax(orderId);

                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    checkDiscountIfApplied(orderId, bill_to_be_printed);
                                                }
                                            }, 1000);
                                        } else {
                                            launchCloseBillDialog(orderId);
                                        }
                                    }
                                }else{
                                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ActivityTakeOrderTab.this);
                                    alertDialogBuilder.setTitle("eCap Alert");
                                    alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
                                    alertDialogBuilder.setCancelable(true);
                                    alertDialogBuilder
                                            .setMessage("You have pending items yet to be bumped. So you can't send the Generate Bill request to eCap Billing.")
                                            .setCancelable(true)
                                            .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,int id) {
                                                }
                                            });
                                    android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    public void onFailure(int statusCode, Throwable error, String content) {
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        } else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        } else {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    public void getTotalBillAmountAfterTax(String order_id) {
        if (server_ip != null && !"".equals(server_ip)) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("order_id", order_id);
                params.add("zone", "1");
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/get_billamount_cust_info.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);

                            if(arr.length()!=0){
                                JSONObject obj = (JSONObject) arr.get(0);

                                //To calculate the new total bill amount after applying discount - which should be paid by the user....
                                total_bill_amount_after_tax_disc = obj.get("bill_amount").toString();
                                bill_tax_percentage = obj.get("tax_percentage").toString();
                                item_tax_cost = obj.get("item_tax_cost").toString();

                                total_redeemed_amount = obj.get("loyalty_bal_amount").toString();
                                total_advance_amount = obj.get("total_advance_amount").toString();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onFailure(int statusCode, Throwable error, String content) {
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        } else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        } else {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void checkDiscountIfApplied(final String orderId, final String bill_to_be_printed) {
        if (server_ip != null && !"".equals(server_ip)) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("print_bill_no", printbill);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/checkdiscountifapplied.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);

                            if (arr.length() > 0) {
                                JSONObject obj = (JSONObject) arr.get(0);

                                obj.getString("order_no");
                                String dis_per = obj.getString("dis_per");
                                String dis_reason = obj.getString("dis_reason");
                                String dis_type = obj.getString("dis_type");
                                String dis_amount = obj.getString("dis_amount");
                                String dis_coupon_code = obj.getString("dis_coupon_code");

                                saved_coupon_code = dis_coupon_code;

                                if ("0.00".equals(dis_per)) {
                                    dis_per = "";
                                }
                                if ("0.00".equals(dis_amount)) {
                                    dis_amount = "";
                                }

                                if ("1".equals(bill_to_be_printed)) {
                                    //Generate Bill
                                    launchAddDiscount(orderId, bill_to_be_printed, dis_per, dis_reason, dis_type, dis_amount, saved_coupon_code);
                                } else if ("2".equals(bill_to_be_printed)) {
                                    launchAddDiscount(orderId, bill_to_be_printed, dis_per, dis_reason, dis_type, dis_amount, saved_coupon_code);
                                }
                            } else {
                                if (bill_print_status_count == 0) {
                                    launchAddDiscount(orderId, bill_to_be_printed, "", "", "-1", "", "");
                                } else if ((bill_print_status_count != 0) && (ac_count > 0 && (Arrays.asList(ac_arr).contains("MB28") || Arrays.asList(ac_arr).contains("MB13"))) || ("1".equals(kot_emp_id))) {

                                    launchAddDiscount(orderId, bill_to_be_printed, "", "", "-1", "", "");
                                } else {
                                    showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onFailure(int statusCode, Throwable error, String content) {
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        } else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        } else {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
