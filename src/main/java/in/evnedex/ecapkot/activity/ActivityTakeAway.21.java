package in.evnedex.ecapkot.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.Util.CloseBillPayment;
import in.evnedex.ecapkot.Util.SendSMS;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTakeAway extends AppCompatActivity {
    private Button btn_print_bill_1;
    ImageView toggle_search_item_icon;
    ImageView toggle_search_item_icon1;
    String allow_items_check = "-1";
    String category_tiles_view_check = "";
    String customId = "";
    String temp_customer_id = "";
    String zone_type = "1";
    String server_ip;
    String cs_db_name_cap;
    String cs_db_uname_cap;
    String cs_db_pass_cap;
    String branchId;
    String orderId;
    String printbill;
    String paid_status_check;
    String total_bill_amount_after_tax_disc;
    private TextView txt_kot_order_no;
    private AlertDialog alertDialog;
    List<KotGrandFeastMenuItemsObject> list = new ArrayList<>();
    String newOrderId = "0";
    String nc_kot_flag_check = "0";
    int cbValue = 1;
    String[] arr;

    public void printKotReplaceTicket(String id, String old_value, String value, String pType) {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_group_id", id);
                params.add("old_qty", old_value);
                params.add("new_qty", value);
                params.add("zone", ("1".equals(zone_type) ? "2" : "3"));
                params.add("branch_id", this.branchId);
                params.add("ptype", pType);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + this.server_ip + "/ecap_kot_php/printReplaceReceipt.php", params, new AsyncHttpResponseHandler() {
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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void getNewOrderId() {
        if (server_ip != null && server_ip != "" && orderId != null && orderId != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("branch_id", branchId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + this.server_ip + "/ecap_kot_php/getneworderid.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() > 0) {
                                JSONObject obj = (JSONObject) arr.get(0);
                                newOrderId = obj.get("new_order_id").toString();
                                nc_kot_flag_check = obj.get("nc_kot_flag_check").toString();
                                txt_kot_order_no.setText("#" + newOrderId);
                                if ("1".equals(nc_kot_flag_check)) {
                                    btn_print_bill_1.setText("CLOSE");
                                }
                            }
                            if (arr.length() == 0) {
                                newOrderId = "0";
                                nc_kot_flag_check = "0";
                                txt_kot_order_no.setText("#" + newOrderId);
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


    public class CustomCounterPrinterInAdapter extends ArrayAdapter<CounterPrinterObject> {
        public Context mContext;
        private LinkedList<CounterPrinterObject> pList;
        ArrayList<String> list = new ArrayList<>();

        public CustomCounterPrinterInAdapter(Context context, int textViewResourceId,
                                             LinkedList<CounterPrinterObject> pList) {
            super(context, textViewResourceId, pList);
            mContext = context;
            this.pList = pList;
        }

        private class ViewHolder {
            TextView printer_id;
            CheckBox printer_name;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(
                        R.layout.custom_merge_dinein_multiple_choice, null);

                holder = new ViewHolder();
                holder.printer_id = (TextView) convertView
                        .findViewById(R.id.merge_dinein_order_id);
                holder.printer_name = (CheckBox) convertView
                        .findViewById(R.id.merge_dinein_tpos);

                convertView.setTag(holder);

                holder.printer_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        boolean isSelected = cb.isChecked();
                        CounterPrinterObject _country = (CounterPrinterObject) pList.get(position);
                        _country.setSelected(isSelected);
                        if (cb.isChecked()) {
                            list.add(pList.get(position).getPrinter_id());
                        } else {
                            list.remove(pList.get(position).getPrinter_id());
                        }
                    }
                });
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CounterPrinterObject cnt = pList.get(position);
            holder.printer_id.setText(" (" + cnt.getPrinter_name() + ")");
            holder.printer_name.setText(cnt.getCounter_name());
            holder.printer_name.setChecked(cnt.isSelected());
            holder.printer_name.setTag(pList.get(position));

            return convertView;

        }

        public ArrayList<String> getSelectTableList() {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < pList.size(); i++) {
                if (pList.get(i).isSelected()) {
                    list.add(pList.get(i).getPrinter_id());
                }
            }
            return list;

        }
    }

    public void sendSmsCode(final String server_ip, final String branch_id, final String order_id, String code, final String section) {

        if ("".equals(temp_customer_id) && "SMSTCS".equals(code)) {

            temp_customer_id = customId;

            SendSMS sendSMS = new SendSMS(server_ip, branch_id, order_id, code, section,
                    cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap);
            sendSMS.triggerSMS(server_ip, branch_id, order_id, code, section);

            new Handler().postDelayed(new Runnable() {
                // Using handler with postDelayed called runnable run method
                @Override
                public void run() {
                    sendSmsCode(server_ip, branchId, orderId, "SMSTFI", "Android");
                }
            }, 100);

        }
        if (!"".equals(temp_customer_id) && "SMSTFI".equals(code)) {
            SendSMS sendSMS = new SendSMS(server_ip, branch_id, order_id, code, section,
                    cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap);
            sendSMS.triggerSMS(server_ip, branch_id, order_id, code, section);
        }
        if ("SMSTTB".equals(code)) {
            SendSMS sendSMS = new SendSMS(server_ip, branch_id, order_id, code, section,
                    cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap);
            sendSMS.triggerSMS(server_ip, branch_id, order_id, code, section);
        }
    }

    public void showDefaultAlertDialog(String msg) {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
        // set title
        alertDialogBuilder.setTitle("eCap Alert");
        // set dialog icon
        alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
        // set dialog message
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder
                .setMessage(msg)
                .setCancelable(true)
                .setPositiveButton("OK", null);
        // create alert dialog
        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    public void showHideCategoryTilesView() {

        LinearLayout cat_layout = (LinearLayout) findViewById(R.id.category_tile_search_layout);
        View cat_vertical_line = findViewById(R.id.category_vertical_line);
        ImageView menu_group_icon = (ImageView) findViewById(R.id.menu_group_icon);

        if ("0".equals(category_tiles_view_check) || category_tiles_view_check == null) {
            cat_layout.setVisibility(View.GONE);
            cat_vertical_line.setVisibility(View.GONE);
            menu_group_icon.setVisibility(View.VISIBLE);
            toggle_search_item_icon.setVisibility(View.VISIBLE);
            toggle_search_item_icon1.setVisibility(View.GONE);
        } else {
            cat_layout.setVisibility(View.VISIBLE);
            cat_vertical_line.setVisibility(View.VISIBLE);
            menu_group_icon.setVisibility(View.GONE);
            toggle_search_item_icon.setVisibility(View.GONE);
            toggle_search_item_icon1.setVisibility(View.GONE);
        }
    }

    public void allowItemsToAddCheck() {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + this.server_ip + "/ecap_kot_php/allow_items_to_add_check.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        allow_items_check = response;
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

    public void paidStatusCheck() {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("order_id", orderId);
                params.add("bill_no", printbill);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + this.server_ip + "/ecap_kot_php/paid_status_check.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        paid_status_check = response;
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

    public void launchCloseBillDialog(final String order_id) {
        LayoutInflater li = getLayoutInflater();
        View promptsView = li.inflate(R.layout.prompt_close_bill_payment, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        RadioGroup radioGroup = (RadioGroup) promptsView.findViewById(R.id.close_bill_selection);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.close_bill_radio1:
                        cbValue = 1;
                        break;

                    case R.id.close_bill_radio2:
                        cbValue = 2;
                        break;

                    case R.id.close_bill_radio3:
                        cbValue = 3;
                        break;

                    default:
                        break;

                }
            }
        });

        // set prompt view to alertdialog builder
        alertDialogBuilder.setView(promptsView);

        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                        String printer_section_type = ("1".equals(zone_type) ? "2" : "3");
                        String select_printer_1st_time = "-1";
                        String select_counter = "";
                        String order_type = "2";
                        String customer_id = customId;
                        String delivery_charge_amt = "";

                        CloseBillPayment closeBillPayment = new CloseBillPayment(getApplicationContext());
                        closeBillPayment.initializeData(server_ip, branchId, order_id, newOrderId,
                                printer_section_type, select_printer_1st_time, select_counter, delivery_charge_amt, customer_id, order_type,
                                printbill, alertDialog, total_bill_amount_after_tax_disc, cbValue, ActivityTakeAway.this);
                        cbValue = 1;
                    }
                });

        alertDialog = alertDialogBuilder.create();

        if (!isFinishing()) {
            alertDialog.show();
        }

    }
}
