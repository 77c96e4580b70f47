package in.evnedex.ecapkot.activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTakeOrder extends AppCompatActivity {
    String server_ip,bId,orderId,cs_db_name_cap,cs_db_uname_cap,cs_db_pass_cap;
    ArrayList<HashMap<String, String>> rList;
    private Context mContext;
    String nc_kot_flag_check = "0";
    private AlertDialog alertDialog;
    boolean visible= false, changeQty=false, dismisAccesDialog=false;
    LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<>();
    private Button btn_print_bill,btn_print_bill_1,btn_pay_bill;
    String printbill;
    int pbillcount = 0, bill_print_status_count = 0;

    public void getReturnReasons(final String id, final String item_name, final String item_qty, final String item_price, final String item_notes, final String del_qty, final String replace_count, final String return_count, final String dummy_replace, final String dummy_del_count, final String return_chargeable_count) {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                // Below cap params are for enabling ecap user to connect same database with kot
                params.add("cs_db_name_cap", cs_db_name_cap); // parameter for enabling ecap to connect to the same db as kot
                params.add("cs_db_uname_cap", cs_db_uname_cap); // parameter for enabling ecap to connect to the same db as kot
                params.add("cs_db_pass_cap", cs_db_pass_cap); // parameter for enabling ecap to connect to the same db as kot
                params.add("branch_id", bId);
                client.get("http://" + server_ip + "/ecap_kot_php/getreturnreason.php", params, new AsyncHttpResponseHandler() {
                    public void onSuccess(String response) {
                        JSONArray arr;
                        try {
                            arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                rList = new ArrayList<HashMap<String, String>>();
                                int i;
                                for (i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("id", obj.get("id").toString());
                                    map.put("chargeable", obj.get("chargeable").toString());
                                    map.put("reason", obj.get("reason").toString());
                                    rList.add(map);
                                }
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("id", "-1");
                                map.put("chargeable", "-1");
                                map.put("reason", "Select Reason");
                                rList.add(map);
                                if(!"0".equals(item_qty)) {
                                    launchEditItemIfBumped(id, item_name, item_qty, item_price, item_notes, del_qty, replace_count, return_count, dummy_replace, dummy_del_count, return_chargeable_count, rList);
                                } else {
                                    Toast.makeText(mContext, "Item was returned", Toast.LENGTH_SHORT).show();
                                }
                            }
                            if(arr.length() == 0) {
                                Toast.makeText(mContext, "Sorry! No Reasons Found", Toast.LENGTH_SHORT).show();
                            }
                            if("0".equals(item_qty)) {
                                Toast.makeText(mContext, "Item was returned", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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

    public void sendKotMessage(final String orderGroupId, final String old_value, final String new_value, final String type_check) {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id",orderId);
                params.add("order_group_id",orderGroupId);
                params.add("old_value",old_value);
                params.add("new_value",new_value);
                params.add("type_check",type_check);
                // Below cap params are for enabling ecap user to connect same database with kot
                params.add("cs_db_name_cap", cs_db_name_cap); // parameter for enabling ecap to connect to the same db as kot
                params.add("cs_db_uname_cap", cs_db_uname_cap); // parameter for enabling ecap to connect to the same db as kot
                params.add("cs_db_pass_cap", cs_db_pass_cap); // parameter for enabling ecap to connect to the same db as kot
                client.get("http://" + server_ip + "/ecap_kot_php/insertintomessageinbox.php", params, new AsyncHttpResponseHandler() {
                    public void onSuccess(String response) {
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

    public void checkPrintBill() {
        if (server_ip != null && server_ip != "")
        {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id",orderId);
                params.add("print_bill_id",printbill);
                // Below cap params are for enabling ecap user to connect same database with kot
                params.add("cs_db_name_cap", cs_db_name_cap); // parameter for enabling ecap to connect to the same db as kot
                params.add("cs_db_uname_cap", cs_db_uname_cap); // parameter for enabling ecap to connect to the same db as kot
                params.add("cs_db_pass_cap", cs_db_pass_cap); // parameter for enabling ecap to connect to the same db as kot
                client.get("http://" + server_ip + "/ecap_kot_php/checkprintbill.php", params, new AsyncHttpResponseHandler() {
                    public void onSuccess(String response) {
                        JSONArray arr;
                        try {
                            arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                JSONObject obj = (JSONObject) arr.get(0);
                                pbillcount = Integer.parseInt(obj.get("count").toString());
                                bill_print_status_count = Integer.parseInt(obj.get("bill_print_status_count").toString());
                                if (pbillcount == 0)
                                {
                                    btn_print_bill.setBackground(getResources().getDrawable(R.drawable.custom_button_greyout));
                                    btn_print_bill.setTextColor(getResources().getColor(R.color.table_greyout_no));
                                    if("1".equals(nc_kot_flag_check)) {
                                        btn_pay_bill.setBackground(getResources().getDrawable(R.drawable.custom_button_greyout));
                                        btn_pay_bill.setTextColor(getResources().getColor(R.color.table_greyout_no));
                                    }
                                }
                                else
                                {
                                    if("1".equals(nc_kot_flag_check)) {
                                        btn_print_bill.setBackground(getResources().getDrawable(R.drawable.custom_button_greyout));
                                        btn_print_bill.setTextColor(getResources().getColor(R.color.table_greyout_no));
                                        btn_pay_bill.setBackground(getResources().getDrawable(R.drawable.custom_button_greyout));
                                        btn_pay_bill.setTextColor(getResources().getColor(R.color.table_greyout_no));
                                    } else {
                                        btn_print_bill.setBackground(getResources().getDrawable(R.drawable.custom_table_icon_booked_bg));
                                        btn_print_bill.setTextColor(getResources().getColor(R.color.white));
                                        btn_print_bill_1.setBackground(getResources().getDrawable(R.drawable.custom_table_icon_printed_bill_bg));
                                        btn_print_bill_1.setTextColor(getResources().getColor(R.color.white));
                                        btn_pay_bill.setBackground(getResources().getDrawable(R.drawable.custom_button_pay_bill));
                                        btn_pay_bill.setTextColor(getResources().getColor(R.color.white));
                                    }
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

    public void launchAccessLoginDialog() {
        View promptsView = getLayoutInflater().inflate(R.layout.prompt_access_login, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        final EditText username = (EditText) promptsView.findViewById(R.id.username);
        final EditText password = (EditText) promptsView.findViewById(R.id.password);
        final ImageView password_visiblity_icon = (ImageView) promptsView.findViewById(R.id.password_visiblity_icon);
        username.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    Toast.makeText(mContext, "Enter Key Pressed", Toast.LENGTH_SHORT).show();
                    return true;
                }
                return false;
            }
        });
        password_visiblity_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password.setInputType(InputType.TYPE_CLASS_TEXT);
                if (!visible) {
                    password_visiblity_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_visibility));
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                    String pass =  password.getText().toString();
                    password.setText("");
                    password.append(pass);
                    visible = true;
                } else {
                    password_visiblity_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_visibility_off));
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    String pass =  password.getText().toString();
                    password.setText("");
                    password.append(pass);
                    visible = false;
                }
            }
        });
        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",null)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // create alert dialog
        alertDialog = alertDialogBuilder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String uname = username.getText().toString();
                        String pass = password.getText().toString();
                        if(uname == "" || uname == null || uname.isEmpty()) {
                            Toast.makeText(mContext, "Please Enter Username", Toast.LENGTH_SHORT).show();
                        }
                        if(pass == "" || pass == null || pass.isEmpty()) {
                            Toast.makeText(mContext, "Please Enter Password", Toast.LENGTH_SHORT).show();
                        }
                        if(uname != null && uname != "" && !uname.isEmpty() && pass != null && pass != "" && !pass.isEmpty()) {
                            verifyaccesslogin(uname, pass, dialog);
                        }

                    }
                });
            }
        });
        // show it
        alertDialog.show();
    }

    public void verifyaccesslogin(String uname, String pass, final DialogInterface dialog) {
        if (server_ip != null && server_ip != "")
        {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("uname",uname); // parameter for login verification from server
                params.add("pass",pass); // parameter for login verification from server
                client.get("http://" + server_ip + "/ecap_kot_php/verifylogin.php", params, new AsyncHttpResponseHandler() {
                    public void onSuccess(String response) {
                        JSONArray arr;
                        try {
                            arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                JSONObject obj = (JSONObject) arr.get(0);
                                String access_level = obj.get("access_level").toString();
                                String emp_type = obj.get("kot_emp_type").toString();
                                String unlimited_access = obj.get("unlimited_access").toString();
                                if (!"0".equals(access_level) && "0".equals(emp_type) ) {
                                    Toast.makeText(mContext, "Access Login Verified", Toast.LENGTH_SHORT).show();
                                    if(changeQty) {
                                        changeQty = false;
                                    } else {
                                        changeQty=true;
                                    }
                                    dismisAccesDialog = true;
                                    if (dismisAccesDialog) {
                                        dialog.dismiss();
                                        dismisAccesDialog = false;
                                    }
                                } else {
                                    Toast.makeText(mContext, "Access Denied", Toast.LENGTH_SHORT).show();
                                }
                            }
                            if(arr.length() == 0) {
                                Toast.makeText(mContext, "Invalid Username or Password", Toast.LENGTH_SHORT).show();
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
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ActivityTakeOrder.this);
                                    alertDialogBuilder.setTitle("eCap Alert");
                                    alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
                                    alertDialogBuilder.setCancelable(true);
                                    alertDialogBuilder.setMessage("1. Is the Server PC turned on? \n\n2. Are you connected with the Server IP "+server_ip+"?\n\n3. Check your network connectivity. Make sure that Wi-Fi or Mobile data is turned on, then try again.").setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            finish();
                                        }
                                    });
                                    android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();
                                }
                            }, 1000);
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void launchCustomerSeatingTableAlone(final String kot_no) {
        View promptsView = getLayoutInflater().inflate(R.layout.prompt_customer_seating, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set prompts.xml to alertDialogBuilder
        alertDialogBuilder.setView(promptsView);
        final TextView title_customer_seating = (TextView) promptsView.findViewById(R.id.title_customer_seating);
        final TextView customer_seating_item_qty = (TextView) promptsView.findViewById(R.id.customer_seating_item_qty);
        final TextView customer_seating_kot_no = (TextView) promptsView.findViewById(R.id.customer_seating_kot_no);
        final GridView seating_grid_view = (GridView) promptsView.findViewById(R.id.customer_seating_grid_view);
        final TableLayout customer_seating_table_layout = (TableLayout) promptsView.findViewById(R.id.customer_seating_table_layout);
        ProgressBar customer_seating_progress_bar = (ProgressBar) promptsView.findViewById(R.id.customer_seating_table_progress_bar);
        View line1 = (View) promptsView.findViewById(R.id.cs_line1);
        View line2 = (View) promptsView.findViewById(R.id.cs_line2);
        ScrollView view1 = (ScrollView) promptsView.findViewById(R.id.cs_scrollView1);
        title_customer_seating.setVisibility(View.GONE);
        customer_seating_item_qty.setVisibility(View.GONE);
        customer_seating_kot_no.setVisibility(View.GONE);
        seating_grid_view.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        customer_seating_progress_bar.setVisibility(View.VISIBLE);
        getCustomerItemMappingInfo(customer_seating_table_layout, kot_no,"");
        customer_seating_progress_bar.setVisibility(View.GONE);
        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Close", null);
        alertDialog = alertDialogBuilder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        // show it
        alertDialog.show();
    }

}
