package in.evnedex.ecapkot.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.Util.AuditLogs;
import in.evnedex.ecapkot.db_controller.SessionManagerForTakeAway;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTakeAway extends AppCompatActivity {

    String server_ip;
    private AlertDialog alertDialog;

    String close_ord_reason = "", orderId;
    public Context mContext;
    String printkot = "0";

    String zone_type = "1";

    String cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap, branchId, branchName;

    String login_user_id;
    String[] arr;
    String[] ac_arr;
    int ac_count;

    //For Print Bill Button
    private Button btn_print_bill_1, btn_pay_bill, btn_print_bill;

    String newOrderId = "0";

    String total_bill_amount_after_tax_disc, bill_tax_percentage, item_tax_cost, total_redeemed_amount, total_advance_amount;
    String nc_kot_flag_check = "0";
    String nc_kot_notes = "";

    SessionManagerForTakeAway sessionTakeAway;
    String printbill;

    boolean isTakeawayCanceled = false;

    public void cancelOrderRequest() {
        // inflate the cancel order prompt view
        View promptsView = getLayoutInflater().inflate(R.layout.prompt_cancel_order, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        final EditText close_order_reason = (EditText) promptsView.findViewById(R.id.edittext_cancel_order_reason);

        // set the prompt view as the layout of the alertdialog builder
        alertDialogBuilder.setView(promptsView);

        // setup a dialog window
        alertDialogBuilder
                .setCancelable(false)
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }).setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        String close_order_reason_str = "";
                        if (!"".equals(close_order_reason.getText())) {
                            close_order_reason_str = close_order_reason.getText().toString();
                            close_ord_reason = close_order_reason_str;
                        }
                        if ("".equals(close_order_reason_str) || close_order_reason_str.trim().isEmpty()) {
                            Toast.makeText(mContext, "Please Enter Cancel Reason", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            clearKotItemsOrder();
                            sessionTakeAway.clearTakeAway();
                            Toast.makeText(mContext, "Order has been canceled", Toast.LENGTH_LONG)
                                    .show();

                            AuditLogs auditLogs = new AuditLogs(server_ip, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap);
                            auditLogs.auditlog("MB14", login_user_id, "U", "Order Id " + orderId + " was canceled");

                            dialog.cancel();

                            if (!isTakeawayCanceled) {
                                Intent intent = new Intent(mContext, ActivityTakeAwayPending.class);
                                startActivity(intent);
                                finish();
                                isTakeawayCanceled = false;
                            } else {
                                finish();
                            }

                        }
                    }
                });

        // create an alert dialog
        alertDialog = alertDialogBuilder.create();
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    public void launchFeedbackActivity() {
        Intent feedback = new Intent(mContext, ActivityFeedback.class);
        feedback.putExtra("branch_id", branchId);
        feedback.putExtra("server_ip", server_ip);
        feedback.putExtra("order_id", orderId);
        feedback.putExtra("db_name", cs_db_name_cap);
        feedback.putExtra("db_uname", cs_db_uname_cap);
        feedback.putExtra("db_pass", cs_db_pass_cap);
        startActivity(feedback);
    }

    @Override
    public void onBackPressed() {

        if (("0".equals(printkot)) || ("1".equals(printkot))) {
            cancelOrderOrNot();
        } else {
            sessionTakeAway.clearTakeAway();
            finish();
        }

    }

    public void changeKOTOrderType() {
        View promptsView = getLayoutInflater().inflate(R.layout.prompt_nc_normal_kot, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        final SwitchCompat nc_kot_switch = (SwitchCompat) promptsView.findViewById(R.id.nc_kot_switch);
        final EditText nc_kot_reason = (EditText) promptsView.findViewById(R.id.edittext_nc_kot_reason);

        if ("1".equals(nc_kot_flag_check)) {
            nc_kot_switch.setOnCheckedChangeListener(null);
            nc_kot_switch.setChecked(true);
            nc_kot_switch.setOnCheckedChangeListener(null);
            nc_kot_reason.setVisibility(View.VISIBLE);
            nc_kot_reason.setText("");
            nc_kot_reason.append(nc_kot_notes);
        }

        if ("0".equals(nc_kot_flag_check)) {
            nc_kot_notes = "";
            nc_kot_reason.setText(nc_kot_notes);
        }

        nc_kot_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                //Show the EditText for the NC KOT reason only while the switch is on
                if (isChecked) {
                    nc_kot_reason.setVisibility(View.VISIBLE);
                }

                if (!isChecked) {
                    nc_kot_reason.setVisibility(View.GONE);
                }
            }
        });

        // set the prompt view as the layout of the alertdialog builder
        alertDialogBuilder.setView(promptsView);

        // setup a dialog window
        alertDialogBuilder
                .setCancelable(false)
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }).setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        String nc_kot_switch_state = "";
                        if (nc_kot_switch.isChecked()) {
                            nc_kot_switch_state = "1";
                        } else {
                            nc_kot_switch_state = "0";
                        }

                        String nc_kot_reason_str = "";
                        if (!"".equals(nc_kot_reason.getText())) {
                            nc_kot_reason_str = nc_kot_reason.getText().toString();
                            nc_kot_notes = nc_kot_reason_str;
                        }

                        if ("1".equals(nc_kot_switch_state) && ("".equals(nc_kot_reason_str))) {
                            Toast.makeText(mContext, "Please Enter NC KOT reason", Toast.LENGTH_SHORT)
                                    .show();
                        } else if ("1".equals(nc_kot_switch_state) && !("".equals(nc_kot_reason_str))) {
                            if ("0".equals(printbill)) {
                                updateNCNormalKotOrderType(nc_kot_switch_state, nc_kot_reason_str);
                                Toast.makeText(mContext, "Order Type has been changed to NC KOT", Toast.LENGTH_SHORT)
                                        .show();
                                dialog.cancel();
                            } else {
                                Toast.makeText(mContext, "The bill has been generated. So you can't change the order to NC KOT.", Toast.LENGTH_LONG)
                                        .show();
                            }
                        } else if ("0".equals(nc_kot_switch_state) && (("".equals(nc_kot_reason_str)) || !("".equals(nc_kot_reason_str)))) {
                            updateNCNormalKotOrderType(nc_kot_switch_state, nc_kot_reason_str);
                            Toast.makeText(mContext, "Order Type has been changed to Normal KOT", Toast.LENGTH_SHORT)
                                    .show();
                            dialog.cancel();
                        }
                    }
                });

        // create an alert dialog
        alertDialog = alertDialogBuilder.create();
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    public void updateNCNormalKotOrderType(final String nc_kot_switch_state, String nc_kot_reason_str) {
        if ((null != server_ip) && (server_ip != "")) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("nc_kot_switch_state", nc_kot_switch_state);
                params.add("nc_kot_reason_str", nc_kot_reason_str);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/check_nc_normal_kot_ordertype.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            if ("1".equals(nc_kot_switch_state) && "1".equals(response)) {
                                nc_kot_flag_check = "1";
                                if ("1".equals(nc_kot_flag_check)) {
                                    btn_print_bill_1.setText("CLOSE");
                                }
                            } else if ("0".equals(nc_kot_switch_state) && "1".equals(response)) {
                                nc_kot_flag_check = "0";
                                if ("0".equals(nc_kot_flag_check)) {
                                    btn_print_bill_1.setText("PRINT BILL");
                                }
                            }

                            if ("1".equals(nc_kot_flag_check)) {
                                btn_print_bill.setBackground(getResources()
                                        .getDrawable(R.drawable.custom_button_greyout));
                                btn_print_bill.setTextColor(getResources()
                                        .getColor(R.color.table_greyout_no));
                                btn_pay_bill.setBackground(getResources()
                                        .getDrawable(R.drawable.custom_button_greyout));
                                btn_pay_bill.setTextColor(getResources()
                                        .getColor(R.color.table_greyout_no));
                            } else {
                                btn_print_bill.setBackground(getResources()
                                        .getDrawable(R.drawable.custom_table_icon_booked_bg));
                                btn_print_bill.setTextColor(getResources()
                                        .getColor(R.color.white));
                                btn_print_bill_1.setBackground(getResources()
                                        .getDrawable(R.drawable.custom_table_icon_printed_bill_bg));
                                btn_print_bill_1.setTextColor(getResources()
                                        .getColor(R.color.white));
                                btn_pay_bill.setBackground(getResources()
                                        .getDrawable(R.drawable.custom_button_pay_bill));
                                btn_pay_bill.setTextColor(getResources()
                                        .getColor(R.color.white));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          String content) {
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
        if ((null != server_ip) && (server_ip != "")) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("order_id", order_id);
                if ("1".equals(zone_type)) {
                    params.add("zone", "2");
                } else {
                    params.add("zone", "3");
                }
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://"+server_ip+"/ecap_kot_php/get_billamount_cust_info.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                JSONObject obj = (JSONObject) arr.get(0);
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

                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          String content) {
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

    LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>>();

    public void cancelOrderOrNot() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //yes button clicked
                        isTakeawayCanceled = true;
                        if (Integer.parseInt(printkot) > 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeAway.this);
                            builder.setTitle("eCap Alert");
                            builder.setIcon(R.drawable.ic_check_circle);
                            builder.setMessage("Take away ordered KOTs can not be canceled.\n\nYou need to send the Generate Bill request to eCap Billing and then check the status on Pending Take Away.")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.cancel();
                                        }

                                    }).show();
                        } else {
                            cancelOrderRequest();
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        sessionTakeAway.clearTakeAway();
                        if (isTakeawayCanceled) {
                            Intent intent = new Intent(mContext, ActivityTakeAwayPending.class);
                            startActivity(intent);
                            finish();
                            isTakeawayCanceled = false;
                        } else {
                            finish();
                        }
                        break;
                }
            }
        };

        if ((ac_count > 0) && (Arrays.asList(ac_arr).contains("MB15")) || ("1".equals(login_user_id))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("No KOT has been raised.\n\nDo you want to Cancel this order #" + newOrderId + "?").setCancelable(false).setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        } else {
            finish();
        }
    }

    public void showSnackBar(Activity activity, String message) {
        Snackbar.make(activity.getWindow().getDecorView().findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT)
                .show();
    }

    public void setBranchContent() {
        setTitle(branchName + " (Take Away)");
    }

    public void getWaiterNames() {
        if ((null != server_ip) && (server_ip != "")) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://"+server_ip+"/ecap_kot_php/waiterdetails.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                ArrayList<HashMap<String, String>> wList = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("waiter_id", obj.get("waiterId").toString());
                                    map.put("waiter_name", obj.get("waiterName").toString());
                                    map.put("desc", obj.get("desc").toString());
                                    map.put("tables_assigned", obj.get("tablesAssigned").toString());
                                    map.put("user_name", obj.get("userName").toString());
                                    map.put("password", obj.get("password").toString());
                                    wList.add(map);
                                }

                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("waiter_id", "-1");
                                map.put("waiter_name", "Select Captain");
                                map.put("desc", "");
                                map.put("tables_assigned", "");
                                map.put("user_name", "");
                                map.put("password", "");
                                wList.add(map);

                                launchAddCoverPopup(wList);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          String content) {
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

    public void checkbumpcount() {
        if ((null != server_ip) && (server_ip != "")) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();

                params.add("order_id", orderId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://"+server_ip+"/ecap_kot_php/checkbumpcount.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);

                            if (arr.length() != 0) {
                                JSONObject obj = (JSONObject) arr.get(0);
                                int cancel_count = Integer.parseInt(obj.getString("cancel_count"));
                                int bumped_count = Integer.parseInt(obj.getString("bumped_count"));
                                int count = Integer.parseInt(obj.getString("count"));

                                if ((cancel_count + bumped_count) == count) {
                                    printBillForThisOrder(orderId, "", "", "", -1);
                                } else {
                                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ActivityTakeAway.this);
                                    alertDialogBuilder.setTitle("eCap Alert");
                                    alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
                                    alertDialogBuilder.setCancelable(true);
                                    alertDialogBuilder.setMessage("You have pending items yet to be bumped. So you can't send the Generate Bill request to eCap Billing.")
                                            .setCancelable(true)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialogInterface, int i) {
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

                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          String content) {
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
