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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityTakeAway extends AppCompatActivity {

    public Context mContext;
    String login_user_id, login_user_name;
    String[] ac_arr;
    String[] arr;
    int ac_count, bill_print_status_count = 0;
    String server_ip, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap;
    String branchId, orderId;
    String applied_coupon_code = "", saved_coupon_code = "";
    String txt_gtotal;
    private AlertDialog prompt_alert_dialog, alertDialogVerifyOtp;
    String printbill;
    LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<>();

    public void showDiscountDialogContent(String disc_coupon_code, String disc_value, String disc_reason, final int[] discType, final String bill_to_be_printed, final DialogInterface dialog, final String type) {
        if (disc_coupon_code == "" || disc_coupon_code == null || disc_coupon_code.isEmpty()) {
            disc_coupon_code = "-1";
        }

        if (disc_value == "" || disc_value == null || disc_value.isEmpty()) {

            disc_value = "0";
        }

        if (disc_reason == "" || disc_reason == null || disc_reason.isEmpty()) {
            disc_reason = "";
        }

        if (discType[0] == 1) {
            if (Float.parseFloat(disc_value) > Float.parseFloat(txt_gtotal)) {
                Toast.makeText(mContext, "Discount amount should not exceed the bill amount", Toast.LENGTH_SHORT).show();
            } else {
                applied_coupon_code = "";
                saved_coupon_code = "";
                if ("S".equals(type)) {
                    updateDiscount(orderId, disc_value, disc_reason, discType[0], "1");
                } else if ("PR".equals(type)) {
                    // Access denied for bill reprint
                    if (bill_print_status_count != 0 && (bill_print_status_count == 0 || ac_count <= 0 || !Arrays.asList(ac_arr).contains("MB28")) && !"1".equals(login_user_id)) {
                        prompt_alert_dialog.dismiss();
                        showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
                    } else {
                        getCounterPrinter(orderId, bill_to_be_printed, disc_value, disc_reason, discType[0]);
                    }
                } else if ("PY".equals(type)) {
                    updateDiscount(orderId, disc_value, disc_reason, discType[0], "0");
                }
                auditlog("MB13", login_user_name, "I", "Discount : " + disc_value + " was added to order id " + orderId);
                dialog.dismiss();
            }
        }

        if (discType[0] == 2) {
            if (Float.parseFloat(disc_value) > 100) {
                Toast.makeText(mContext, "Discount percentage should not exceed 100", Toast.LENGTH_SHORT).show();
            } else {
                applied_coupon_code = "";
                saved_coupon_code = "";
                if ("S".equals(type)) {
                    updateDiscount(orderId, disc_value, disc_reason, discType[0], "1");
                } else if ("PR".equals(type)) {
                    // Access denied for bill reprint
                    if (bill_print_status_count != 0 && (bill_print_status_count == 0 || ac_count <= 0 || !Arrays.asList(ac_arr).contains("MB28")) && !"1".equals(login_user_id)) {
                        prompt_alert_dialog.dismiss();
                        showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
                    } else {
                        getCounterPrinter(orderId, bill_to_be_printed, disc_value, disc_reason, discType[0]);
                    }
                } else if ("PY".equals(type)) {
                    updateDiscount(orderId, disc_value, disc_reason, discType[0], "0");
                }
                auditlog("MB13", login_user_name, "I", "Discount : " + disc_value + " was added to order id " + orderId);
                dialog.dismiss();
            }
        }

        if (discType[0] == 3) {
            if (!"-1".equals(disc_coupon_code)) {
                if ("".equals(applied_coupon_code) && "".equals(saved_coupon_code)) {
                    maxthresholdlimitcheck(disc_coupon_code);
                } else {
                    disc_value = "0";
                    disc_reason = "";
                    if ("S".equals(type)) {
                        updateDiscount(orderId, disc_value, disc_reason, discType[0], "1");
                    } else if ("PR".equals(type)) {
                        // Access denied for bill reprint
                        if (bill_print_status_count != 0 && (bill_print_status_count == 0 || ac_count <= 0 || !Arrays.asList(ac_arr).contains("MB28")) && !"1".equals(login_user_id)) {
                            prompt_alert_dialog.dismiss();
                            showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
                        } else {
                            getCounterPrinter(orderId, bill_to_be_printed, disc_value, disc_reason, discType[0]);
                        }
                    } else if ("PY".equals(type)) {
                        updateDiscount(orderId, disc_value, disc_reason, discType[0], "0");
                    }
                    auditlog("MB13", login_user_name, "I", "Discount Coupon Code : " + ("".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code) + " was added to order id " + orderId);
                    dialog.dismiss();
                }
            } else {
                if ("S".equals(type)) {
                } else if ("PR".equals(type)) {
                    // Access denied for bill reprint
                    if (bill_print_status_count != 0 && (bill_print_status_count == 0 || ac_count <= 0 || !Arrays.asList(ac_arr).contains("MB28")) && !"1".equals(login_user_id)) {
                        prompt_alert_dialog.dismiss();
                        showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
                    } else {
                        getCounterPrinter(orderId, bill_to_be_printed, disc_value, disc_reason, discType[0]);
                    }
                } else if ("PY".equals(type)) {
                    updateDiscount(orderId, disc_value, disc_reason, discType[0], "0");
                }
                dialog.dismiss();
            }
        }

        if ("1".equals(bill_to_be_printed)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkPrintBill();
                }
            }, 50);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendSmsCode(server_ip, branchId, orderId, "SMSTSB", "Android");
                }
            }, 100);
        }
    }

    public void updateDiscount(final String order_id, String disc_value, String disc_reason, int disc_type, final String showNotificationFlag) {
        if (server_ip == null || server_ip == "") {
        } else {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams requestParams = new RequestParams();

                requestParams.add("order_id", order_id);
                requestParams.add("disc_value", disc_value);
                requestParams.add("disc_reason", disc_reason);
                requestParams.add("disc_type", String.valueOf(disc_type));
                requestParams.add("coupon_code", "".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code);
                requestParams.add("print_bill_no", printbill);
                requestParams.add("cs_db_name_cap", cs_db_name_cap);
                requestParams.add("cs_db_uname_cap", cs_db_uname_cap);
                requestParams.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/updatediscount.php", requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            String status = response;

                            if ("Y".equals(status)) {
                                if ("1".equals(showNotificationFlag)) {
                                    Toast.makeText(ActivityTakeAway.this.mContext, "Discount has been saved", Toast.LENGTH_SHORT).show();
                                } else {
                                    prompt_alert_dialog.dismiss();
                                    launchCloseBillDialog(order_id);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // when Http response code is '404'
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // when Http response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // when Http response code other than 404, 500
                        else {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            } catch (Exception ex) {ex.printStackTrace();}
        }

    }

    //This function is to check if the discount is present in the db amd check if it is allowed or not
    public void maxthresholdlimitcheck(final String order_coupon_code) {
        if (server_ip == null || server_ip == "") {
        } else {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams requestParams = new RequestParams();

                requestParams.add("order_coupon_code", order_coupon_code);
                requestParams.add("order_id", orderId);
                requestParams.add("grand_total", txt_gtotal);
                requestParams.add("branch_id", branchId);
                requestParams.add("emp_id", login_user_id);

                requestParams.add("cs_db_name_cap", cs_db_name_cap);
                requestParams.add("cs_db_uname_cap", cs_db_uname_cap);
                requestParams.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/maxthresholdlimitcheck.php", requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {

                            if ("0".equals(response)) {
                                showDefaultAlertDialog("Invalid Coupon Code");
                                Toast.makeText(getApplicationContext(), "Invalid Coupon Code", Toast.LENGTH_SHORT).show();
                            }

                            if ("1".equals(response)) {
                                launchProgressDialog("Sending OTP...");
                                sendOTP(order_coupon_code, "1");
                            }

                            if ("2".equals(response)) {
                                showDefaultAlertDialog("Discount Limit Exceeded");
                                Toast.makeText(getApplicationContext(), "Discount Limit Exceeded", Toast.LENGTH_SHORT).show();
                            }

                            if ("31".equals(response) || "3".equals(response)) {
                                showDefaultAlertDialog("Invalid Coupon Code / No Access to Apply Coupon Code");
                                Toast.makeText(getApplicationContext(), "Invalid Coupon Code / No Access to Apply Coupon Code", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // when Http response code is '404'
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // when Http response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // when Http response code other than 404, 500
                        else {
                            prompt_alert_dialog.dismiss();
                            Toast.makeText(ActivityTakeAway.this.getApplicationContext(), "Could not reach to the server. Try again later", Toast.LENGTH_SHORT).show();

                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            } catch (Exception ex) {ex.printStackTrace();}
        }

    }

    //Send OTP
    public void sendOTP(final String order_coupon_code, final String send_type) {
        if (server_ip == null || server_ip == "") {
        } else {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                client.setTimeout(120 * 1000 );
                RequestParams params = new RequestParams();

                params.add("order_coupon_code", order_coupon_code);
                params.add("order_grand_total", txt_gtotal);
                params.add("send_type", send_type);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/getotp.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {

                        try {
                            if (response.contains("SMTP")) {
                                prompt_alert_dialog.dismiss();
                                Toast.makeText(ActivityTakeAway.this.getApplicationContext(), "Sending OTP Failed", Toast.LENGTH_SHORT).show();
                            } else {
                                JSONArray arr = new JSONArray(response);

                                if(arr.length() != 0){
                                    final ArrayList<HashMap<String, String>> couponOtpList = new ArrayList<HashMap<String, String>>();
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject obj = (JSONObject) arr.get(i);
                                        HashMap<String, String> item = new HashMap<String, String>();

                                        item.put("coupon_code", obj.get("coupon_code").toString());
                                        item.put("coupon_amount", obj.get("coupon_amount").toString());
                                        item.put("otp_code", obj.get("otp_code").toString());
                                        item.put("status", obj.get("status").toString());
                                        item.put("id", obj.get("id").toString());
                                        item.put("disc_price", obj.get("disc_price").toString());
                                        couponOtpList.add(item);
                                    }

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            launchOtpDialog(couponOtpList);
                                        }
                                    }, 3000);
                                }
                                if (arr.length() == 0) {
                                    Toast.makeText(ActivityTakeAway.this.getApplicationContext(), "Sending OTP Failed", Toast.LENGTH_SHORT).show();
                                    launchOtpDialog(null);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // when Http response code is '404'
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // when Http response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // when Http response code other than 404, 500
                        else {
                            prompt_alert_dialog.dismiss();
                            Toast.makeText(ActivityTakeAway.this.getApplicationContext(), "Sending OTP Failed", Toast.LENGTH_SHORT).show();

                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            } catch (Exception ex) {ex.printStackTrace();}
        }

    }

    //Resend OTP
    public void reSendOTP(final String otp_id, String otp_code, final String order_coupon_code, final String coupon_amount, String send_type) {
        if (server_ip == null || server_ip == "") {
        } else {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                client.setTimeout(120 * 1000 );
                RequestParams params = new RequestParams();

                params.add("otp_id", otp_id);
                params.add("otp_code", otp_code);
                params.add("order_coupon_code", order_coupon_code);
                params.add("coupon_amount", coupon_amount);
                params.add("send_type", send_type);
                params.add("order_grand_total", txt_gtotal);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/getotp.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            if (response.contains("SMTP")) {
                                prompt_alert_dialog.dismiss();
                                Toast.makeText(ActivityTakeAway.this.getApplicationContext(), "Sending OTP Failed", Toast.LENGTH_SHORT).show();
                            } else {
                                JSONArray arr = new JSONArray(response);

                                if (arr.length() != 0) {
                                    alertDialogVerifyOtp.dismiss();

                                    Toast.makeText(ActivityTakeAway.this.getApplicationContext(), "One Time Password (OTP) was sent", Toast.LENGTH_SHORT).show();

                                    final ArrayList<HashMap<String, String>> couponOtpList = new ArrayList<HashMap<String, String>>();
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject obj = (JSONObject) arr.get(i);
                                        HashMap<String, String> item = new HashMap<String, String>();

                                        item.put("coupon_code", obj.get("coupon_code").toString());
                                        item.put("coupon_amount", obj.get("coupon_amount").toString());
                                        item.put("otp_code", obj.get("otp_code").toString());
                                        item.put("status", obj.get("status").toString());
                                        item.put("id", obj.get("id").toString());
                                        item.put("disc_price", obj.get("disc_price").toString());
                                        couponOtpList.add(item);
                                    }

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            launchOtpDialog(couponOtpList);
                                        }
                                    }, 3000);
                                }

                                if (arr.length() == 0) {
                                    Toast.makeText(ActivityTakeAway.this.getApplicationContext(), "Sending OTP Failed", Toast.LENGTH_SHORT).show();
                                    launchOtpDialog(null);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // when Http response code is '404'
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // when Http response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // when Http response code other than 404, 500
                        else {
                            prompt_alert_dialog.dismiss();
                            Toast.makeText(ActivityTakeAway.this.getApplicationContext(), "Could not reach to the server. Try again later", Toast.LENGTH_SHORT).show();

                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            } catch (Exception ex) {ex.printStackTrace();}
        }

    }
}
