package in.evnedex.ecapkot.activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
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
import org.json.JSONObject;

public class ActivityTakeOrderTab extends AppCompatActivity {

    private Context mContext;

    private AlertDialog alertDialog;

    String kot_emp_id;
    String orderId;
    String cs_db_name_cap;
    String cs_db_uname_cap;
    String cs_db_pass_cap;
    String server_ip;
    String printbill;
    String printkot;
    String nc_kot_flag_check = "0";
    String table_id;
    private Button btn_print_bill;
    private Button btn_print_bill_1;
    private Button btn_pay_bill;

    boolean visible                         = false;
    boolean changeQty                       = false;
    boolean dismisAccesDialog               = false;

    LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<>();

    int pbillcount                          = 0;
    int bill_print_status_count             = 0;

    public void checkPrintBill() {
        if (server_ip != null && server_ip != "") {
            try {
                    AsyncHttpClient client = new AsyncHttpClient();
                    RequestParams params = new RequestParams();
                    params.add("order_id",      orderId);
                    params.add("print_bill_id", printbill);
                    params.add("cs_db_name_cap", cs_db_name_cap);
                    params.add("cs_db_uname_cap", cs_db_uname_cap);
                    params.add("cs_db_pass_cap", cs_db_pass_cap);
                    client.get("http://" + server_ip + "/ecap_kot_php/checkprintbill.php", params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONArray arr = new JSONArray(response);
                                if(arr.length() != 0) {
                                    JSONObject obj = (JSONObject)arr.get(0);
                                    pbillcount = Integer.parseInt(obj.get("count").toString());
                                    bill_print_status_count = Integer.parseInt(obj.get("bill_print_status_count").toString());
                                    if(pbillcount == 0) {
                                        btn_print_bill.setBackground(getResources().getDrawable(R.drawable.custom_button_greyout));
                                        btn_print_bill.setTextColor(getResources().getColor(R.color.table_greyout_no));
                                        if("1".equals(nc_kot_flag_check)) {
                                            btn_pay_bill.setBackground(getResources().getDrawable(R.drawable.custom_button_greyout));
                                            btn_pay_bill.setTextColor(getResources().getColor(R.color.table_greyout_no));
                                        }
                                    } else {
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
                            } catch(Exception e) {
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

    public void launchAccessLoginDialog() {
        LayoutInflater li           = getLayoutInflater();
        View promptsView            = li.inflate(R.layout.prompt_access_login, null);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);

        final EditText           username                           = (EditText)promptsView.findViewById(R.id.username);
        final EditText           password                           = (EditText)promptsView.findViewById(R.id.password);
        final ImageView          password_visiblity_icon       = (ImageView)promptsView.findViewById(R.id.password_visiblity_icon);

        username.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER))
                        {
                        // Perform action on key press
                        Toast.makeText(mContext, "Enter Key Pressed", Toast.LENGTH_SHORT).show();
                        return true;
                }
                return false;
            }
        });

        // Toggles the password field between plain and masked text
        password_visiblity_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password.setInputType(InputType.TYPE_CLASS_TEXT);
                if(!visible) {
                    password_visiblity_icon.setImageDrawable((getResources().getDrawable(R.drawable.ic_visibility)));
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                    String pass = password.getText().toString();
                    password.setText("");
                    password.append(pass);
                    visible = true;
                } else {
                    password_visiblity_icon.setImageDrawable((getResources().getDrawable(R.drawable.ic_visibility_off)));
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    String pass = password.getText().toString();
                    password.setText("");
                    password.append(pass);
                    visible = false;
                }
            }
        });

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK", null)
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // if this button is clicked, just close
                                // the dialog box and do nothing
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
                    public void onClick(View view) {
                        String uname    = username.getText().toString();
                        String pass     = password.getText().toString();

                        if (uname == "" || uname == null || uname.isEmpty()) {
                            Toast.makeText(mContext, "Please Enter Username", Toast.LENGTH_SHORT).show();
                        }
                        if (pass == "" || pass == null || pass.isEmpty()) {
                            Toast.makeText(mContext, "Please Enter Password", Toast.LENGTH_SHORT).show();
                        }

                        if (uname != null && uname != "" && !uname.isEmpty() &&
                            pass != null   && pass != ""  && !pass.isEmpty()) {

                            verifyaccesslogin(uname, pass, dialog);
                        }
                    }
                });
            }
        });

        alertDialog.show();
    }

    public void verifyaccesslogin(String uname, String pass, DialogInterface dialog) {
        if (server_ip != null && server_ip != "") {
            try {
                   AsyncHttpClient client = new AsyncHttpClient();
                   RequestParams params = new RequestParams();
                   params.add("uname", uname);
                   params.add("pass", pass);
                   client.get("http://" + server_ip + "/ecap_kot_php/verifylogin.php", params, new AsyncHttpResponseHandler() {
                       @Override
                       public void onSuccess(String response) {
                           try {
                               JSONArray arr = new JSONArray(response);
                               if(arr.length() != 0) {
                                   JSONObject obj = (JSONObject)arr.get(0);
                                   String access_level      = obj.get("access_level").toString();
                                   String emp_type          = obj.get("kot_emp_type").toString();
                                   obj.get("unlimited_access").toString();
                                   if(!"0".equals(access_level) && "0".equals(emp_type)) {
                                        Toast.makeText(mContext, "Access Login Verified", Toast.LENGTH_SHORT).show();
                                        if(changeQty) {
                                            changeQty = false;
                                        } else {
                                            changeQty = true;
                                        }
                                        dismisAccesDialog = true;
                                        if(dismisAccesDialog){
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
                           } catch(Exception e) {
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
                                       android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ActivityTakeOrderTab.this);
                                       alertDialogBuilder.setTitle("eCap Alert");
                                       alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
                                       alertDialogBuilder.setCancelable(true);
                                       alertDialogBuilder.setMessage("1. Is the Server PC turned on? \n\n2. Are you connected with the Server IP " + server_ip + "?" + "\n\n3. Check your network connectivity. Make sure that Wi-Fi or Mobile data is turned on, then try again.").setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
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
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void sendKotMessage(String orderGroupId, String old_value, String new_value, String type_check) {
        if (server_ip != null && server_ip != "") {
            try {
                final AsyncHttpClient client = new AsyncHttpClient();
                    RequestParams params = new RequestParams();
                    params.add("order_id",          orderId);
                    params.add("order_group_id",    orderGroupId);
                    params.add("old_value",         old_value);
                    params.add("new_value",         new_value);
                    params.add("type_check",        type_check);
                    params.add("cs_db_name_cap",    cs_db_name_cap);
                    params.add("cs_db_uname_cap",   cs_db_uname_cap);
                    params.add("cs_db_pass_cap",    cs_db_pass_cap);
                    client.get("http://" + server_ip + "/ecap_kot_php/insertintomessageinbox.php", params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String response) {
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
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void launchCustomerSeatingTableAlone(final String kot_no) {
        LayoutInflater li                               = getLayoutInflater();
        View promptsView                                = li.inflate(R.layout.prompt_customer_seating, null);
        final AlertDialog.Builder alertDialogBuilder    = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);

        final TextView      title_customer_seating      = (TextView)promptsView.findViewById(R.id.title_customer_seating);
        final TextView      customer_seating_item_qty   = (TextView)promptsView.findViewById(R.id.customer_seating_item_qty);
        final TextView      customer_seating_kot_no     = (TextView)promptsView.findViewById(R.id.customer_seating_kot_no);
        final GridView      seating_grid_view           = (GridView)promptsView.findViewById(R.id.customer_seating_grid_view);
        final TableLayout   customer_seating_table_layout = (TableLayout)promptsView.findViewById(R.id.customer_seating_table_layout);
        final ProgressBar   customer_seating_progress_bar = (ProgressBar)promptsView.findViewById(R.id.customer_seating_table_progress_bar);
        final View          line1                       = (View)promptsView.findViewById(R.id.cs_line1);
        final View          line2                       = (View)promptsView.findViewById(R.id.cs_line2);

        title_customer_seating.setVisibility(View.GONE);
        customer_seating_item_qty.setVisibility(View.GONE);
        customer_seating_kot_no.setVisibility(View.GONE);
        seating_grid_view.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        customer_seating_progress_bar.setVisibility(View.VISIBLE);
        getCustomerItemMappingInfo(customer_seating_table_layout, kot_no, "");
        customer_seating_progress_bar.setVisibility(View.GONE);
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

        alertDialog.show();
    }

    public void launchCustomerSeating(final String order_group_id, final String predefined_item_id, final String item_name, final String cover, final String item_qty, final String kot_no) {
        int[] count                                   = {Integer.parseInt(item_qty)};
        final int[] ini_count                         = {0};
        LayoutInflater li                             = getLayoutInflater();
        View promptsView                              = li.inflate(R.layout.prompt_customer_seating, null);
        final AlertDialog.Builder alertDialogBuilder  = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);

        final TextView      title_customer_seating      = (TextView)promptsView.findViewById(R.id.title_customer_seating);
        final TextView      customer_seating_item_qty   = (TextView)promptsView.findViewById(R.id.customer_seating_item_qty);
        final TextView      customer_seating_kot_no     = (TextView)promptsView.findViewById(R.id.customer_seating_kot_no);
        title_customer_seating.setText(item_name);
        customer_seating_item_qty.setText("Qty : " + ini_count[0] +'/'+ item_qty);
        customer_seating_kot_no.setText("KOT : #" + kot_no);
        final GridView      seating_grid_view           = (GridView)promptsView.findViewById(R.id.customer_seating_grid_view);
        final TableLayout   customer_seating_table_layout = (TableLayout)promptsView.findViewById(R.id.customer_seating_table_layout);
        final ProgressBar   customer_seating_progress_bar = (ProgressBar)promptsView.findViewById(R.id.customer_seating_table_progress_bar);
        customer_seating_progress_bar.setVisibility(View.VISIBLE);
        if("".equals(predefined_item_id) || "-1".equals(predefined_item_id)) {
            deleteCustomerItemMappingInfo(order_group_id, predefined_item_id, customer_seating_table_layout, "".equals(predefined_item_id) ? kot_no : "0", item_qty);
        } else {
            getCustomerItemMappingInfo(customer_seating_table_layout, "0", item_qty);
        }

        ArrayList<HashMap<String, String>> seatList = new ArrayList<HashMap<String, String>>();
        for(int i=1; i <= Integer.parseInt(cover); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("seating_no", String.valueOf(i));
            map.put("kot_no", printkot);
            seatList.add(map);
        }

        CustomSeatingAdapter adapterList = new CustomSeatingAdapter(mContext, seatList);
        seating_grid_view.setAdapter(null);
        customer_seating_progress_bar.setVisibility(View.GONE);
        seating_grid_view.setAdapter(adapterList);
        seating_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                LinearLayout layout = (LinearLayout)view.findViewById(R.id.table_seating_layout);
                TextView t  = (TextView)view.findViewById(R.id.txt_table_seating_no);
                if(count[0] > 0) {
                    layout.setBackgroundResource(R.color.table_printed_bill);
                    count[0] = count[0] - 1;
                    ini_count[0] = ini_count[0]  + 1;
                    customer_seating_item_qty.setText("Qty : " + ini_count[0] +'/'+ item_qty);
                    udpateCustomerItemMappingInfo(customer_seating_table_layout, orderId, order_group_id, predefined_item_id, t.getText().toString(), "".equals(predefined_item_id) ? kot_no : "0", table_id, kot_emp_id, "1", item_qty);
                } else {
                    Toast.makeText(mContext, "Limit exceeded", Toast.LENGTH_SHORT).show();
                }
            }
        });

        alertDialogBuilder
            .setCancelable(false)
            .setNeutralButton("Reset", null)
            .setPositiveButton("Close", null);

        alertDialog = alertDialogBuilder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(ini_count[0] == Integer.parseInt(item_qty)){
                            dialog.dismiss();
                        } else {
                            Toast.makeText(mContext, "Please complete customer seating", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                Button resetBtn = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                resetBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ini_count[0] = 0;
                        count[0] = Integer.parseInt(item_qty);
                        customer_seating_item_qty.setText("Qty : " + ini_count[0] +'/'+ item_qty);

                        ArrayList<HashMap<String, String>> seatList = new ArrayList<HashMap<String, String>>();
                        for(int i=1; i <= Integer.parseInt(cover); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("seating_no", String.valueOf(i));
                            map.put("kot_no", printkot);
                            seatList.add(map);
                        }

                        CustomSeatingAdapter adapterList = new CustomSeatingAdapter(mContext, seatList);
                        seating_grid_view.setAdapter(null);
                        seating_grid_view.setAdapter(adapterList);

                        final int cc = customer_seating_table_layout.getChildCount();
                        for(int i = 0; i < cc; i++){
                            final View child = customer_seating_table_layout.getChildAt(i);
                            if(child instanceof TableRow){
                                ((ViewGroup)child).removeAllViews();
                            }
                        }
                        deleteCustomerItemMappingInfo(order_group_id, predefined_item_id, customer_seating_table_layout, "".equals(predefined_item_id) ? kot_no : "0", item_qty);
                    }
                });
            }
        });

        alertDialog.show();
    }

}
