package in.evnedex.ecapkot.activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTakeAway extends AppCompatActivity {
    String login_user_id, branchId;
    String cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap, server_ip;
    String[] arr;
    private ProgressBar spinner;
    public int ta_count;
    String txt_gtotal, orderId;
    private AlertDialog alertDialog, prompt_alert_dialog, alertDialogVerifyOtp, alertDialogAddDiscount;
    private View promptsView;
    String applied_coupon_code= "", applied_coupon_amount= "";
    LinkedList<HashMap<String, String>> dineInTableList;
    LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<>();
    ArrayList<HashMap<String, String>> getTableNamesList = new ArrayList<>();


    public void launchOtpDialog(final ArrayList<HashMap<String,String>> couponOtpList){
        if (couponOtpList == null) {
            prompt_alert_dialog.dismiss();
        } else {
            prompt_alert_dialog.dismiss();
            HashMap<String, String> hmap = couponOtpList.get(0);
            final String otp_code = hmap.get("otp_code");
            final String coupon_code = hmap.get("coupon_code");
            final String coupon_amount = hmap.get("coupon_amount");
            String status = hmap.get("status");
            final String otp_id = hmap.get("id");
            final String disc_price = hmap.get("disc_price");
            LayoutInflater li = getLayoutInflater();

            View promptsView = li.inflate(R.layout.prompt_verify_otp, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(promptsView);
            final EditText edit_text_otp = (EditText) promptsView.findViewById(R.id.edittext_enter_otp);
            TextView text_resend_otp = (TextView) promptsView.findViewById(R.id.txt_resend_otp);
            text_resend_otp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchProgressDialog("Resending OTP...");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reSendOTP(otp_id, otp_code, coupon_code, coupon_amount, "3");
                        }
                    }, 3000);
                }
            });
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("Verify", null)
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            alertDialogVerifyOtp = alertDialogBuilder.create();

            alertDialogVerifyOtp.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button b = alertDialogVerifyOtp.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            launchProgressDialog("OTP being verified");

                            String entered_otp_code = edit_text_otp.getText().toString();
                            if (("").equals(entered_otp_code) || entered_otp_code.trim().isEmpty() || entered_otp_code == null) {
                                prompt_alert_dialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Please enter OTP to verify", Toast.LENGTH_SHORT).show();
                            } else {
                                if (otp_code.equals(entered_otp_code)) {
                                    if(Float.parseFloat(disc_price) > Float.parseFloat(txt_gtotal)){
                                        // Failing transaction because coupon code value exceeding transaction bill amount
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                prompt_alert_dialog.dismiss();
                                                alertDialogVerifyOtp.dismiss();
                                                Toast.makeText(getApplicationContext(), "Invalid Coupon Code Transaction. Coupon Code Value should not exceed the bill amount", Toast.LENGTH_SHORT).show();
                                            }
                                        }, 1000);
                                    } else {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                applied_coupon_code = coupon_code;
                                                applied_coupon_amount = coupon_amount;
                                                alertDialogAddDiscount.dismiss();
                                                checkDiscountIfApplied(orderId, "1");
                                                prompt_alert_dialog.dismiss();
                                                Toast.makeText(getApplicationContext(), "OTP verified and Coupon code applied", Toast.LENGTH_SHORT).show();
                                                alertDialogVerifyOtp.dismiss();
                                            }
                                        }, 3000);
                                    }
                                } else {
                                    prompt_alert_dialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "Invalid OTP. Try again.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }
            });

            if (!isFinishing()) {
                alertDialogVerifyOtp.show();
            }
        }
    }


    public void verifyAndApplyDiscount(final String disc_value, final int disc_type, final String disc_reason, final String orderId, final String bill_to_be_printed) {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("emp_id", login_user_id);
                params.add("disc_value", disc_value);
                params.add("disc_type", String.valueOf(disc_type));
                params.add("disc_reason", disc_reason);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/verifyandapplydiscount.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        if ("0".equals(response)) {
                            Toast.makeText(getApplicationContext(), "Invalid Discount Code", Toast.LENGTH_SHORT).show();
                            Toast.makeText(getApplicationContext(), "Bill can not be printed", Toast.LENGTH_SHORT).show();
                        }
                        if ("1".equals(response)) {
                            Toast.makeText(getApplicationContext(), "Discount Verified", Toast.LENGTH_SHORT).show();
                            printBillForThisOrder(orderId, bill_to_be_printed, disc_value, disc_reason, disc_type);
                        }
                    }

                    @Override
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

    public void getDineInTables() {
        if (server_ip != null && server_ip != "" && branchId != null) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/getdineintable.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                dineInTableList = new LinkedList<>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("table_id", obj.get("table_id").toString());
                                    map.put("branch_id", obj.get("branch_id").toString());
                                    map.put("table_name", obj.get("table_name").toString());
                                    map.put("dine_in_id", obj.get("dine_in_id").toString());
                                    map.put("dine_in_name", obj.get("dine_in_name").toString());
                                    dineInTableList.add(map);
                                }
                            }
                            if(arr.length() == 0) {
                                dineInTableList = null;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        } else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ActivityTakeAway.this);
                                    alertDialogBuilder.setTitle("eCap Alert");
                                    alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
                                    alertDialogBuilder.setCancelable(true);
                                    alertDialogBuilder.setMessage("1. Is the Server PC turned on? \n\n2. Are you connected with the Server IP " + server_ip + "?" + "\n\n3. Check your network connectivity. Make sure that Wi-Fi or Mobile data is turned on, then try again.")
                                            .setCancelable(true)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    finish();
                                                }
                                            });
                                    android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                                    if (!isFinishing()) {
                                        alertDialog.show();
                                    }
                                }
                            }, 500);
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void getOrderTableDetails(String server_ip, String branch_id) {
        if (server_ip != null && server_ip != "" && branch_id != null) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branch_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/ordertabledetails.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                ArrayList<HashMap<String, String>> orderTableList = new ArrayList<>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("orderId", obj.get("orderId").toString());
                                    map.put("date", obj.get("date").toString());
                                    map.put("orderNo", obj.get("orderNo").toString());
                                    map.put("branchId", obj.get("branchId").toString());
                                    map.put("tablePosition", obj.get("tablePosition").toString());
                                    map.put("tableGroup", obj.get("tableGroup").toString());
                                    map.put("cover", obj.get("cover").toString());
                                    map.put("waiterName", obj.get("waiterName").toString());
                                    map.put("cancel", obj.get("cancel").toString());
                                    map.put("checkout", obj.get("checkout").toString());
                                    map.put("booked", obj.get("booked").toString());
                                    map.put("printKot", obj.get("printKot").toString());
                                    map.put("printBill", obj.get("printBill").toString());
                                    map.put("price", obj.get("price").toString());
                                    map.put("tpos_count", obj.get("tpos_count").toString());
                                    map.put("split_count", obj.get("split_count").toString());
                                    map.put("table_name", obj.get("table_name").toString());
                                    map.put("dine_in_id", obj.get("dine_in_id").toString());
                                    map.put("dine_in_name", obj.get("dine_in_name").toString());
                                    orderTableList.add(map);
                                }
                                launchMapToTableDialog(String.valueOf(ta_count), orderTableList);
                            }
                            if(arr.length() == 0) {
                                launchMapToTableDialog(String.valueOf(ta_count), null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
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

    public void loadTables(ArrayList<HashMap<String, String>> orderTableList) {
        if(dineInTableList == null) {
            getTableNamesForAssignedTableIds(Arrays.toString(arr), orderTableList);
        } else {
            loadMapTakeAwayTables(orderTableList);
        }
    }

    public void getTableNamesForAssignedTableIds(String assigned_table_ids, final ArrayList<HashMap<String, String>> orderTableList) {
        if (server_ip != null && server_ip != "" && branchId != null) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                client.setTimeout(120000);// 2 mins.
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("tables_assigned", assigned_table_ids.replace("[", "").replace("]", ""));
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/gettablenamesforassignedtableids.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                getTableNamesList.clear();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("table_id", obj.get("id").toString());
                                    map.put("table_name", obj.get("table_name").toString());
                                    getTableNamesList.add(map);
                                }
                                loadMapTakeAwayTables(orderTableList);
                            }
                            if(arr.length() == 0) {
                                getTableNamesList = null;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        } else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    spinner.setVisibility(View.GONE);
                                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ActivityTakeAway.this);
                                    alertDialogBuilder.setTitle("eCap Alert");
                                    alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
                                    alertDialogBuilder.setCancelable(true);
                                    alertDialogBuilder.setMessage("1. Is the Server PC turned on? \n\n2. Are you connected with the Server IP " + server_ip + "?" + "\n\n3. Check your network connectivity. Make sure that Wi-Fi or Mobile data is turned on, then try again.")
                                            .setCancelable(true)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    finish();
                                                }
                                            });
                                    android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                                    if (!isFinishing()) {
                                        alertDialog.show();
                                    }
                                }
                            }, 500);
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
