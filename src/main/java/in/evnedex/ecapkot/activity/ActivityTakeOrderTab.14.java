package in.evnedex.ecapkot.activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTakeOrderTab extends AppCompatActivity {
    private Context mContext;
    CustomCustomerListAdapter adapterCustomerList;
    String orderId, bId;
    private AlertDialog alertDialogCustomerInfo;
    ArrayList<HashMap<String, String>> customerList;
    private View promptsView4;
    String cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap, server_ip;
    String customId = "", customName = "", customContact = "", item_name;
    LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>>();
    String kot_emp_user_name;

    public void deleteCustomerItemMappingInfo(final String order_group_id, final String predefined_item_id, final TableLayout csLayout,final String kot_no,final String item_qty){
        if (server_ip!=null && server_ip!="") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_group_id", order_group_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                // Make RESTful webservice call using AsyncHttpClient object
                client.get("http://" + server_ip + "/ecap_kot_php/removecustomeritemmappinginfo.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {

                        try {

                            if("".equals(predefined_item_id)) {
                                getCustomerItemMappingInfo(csLayout, kot_no, item_qty);

                            }else {
                                getCustomerItemMappingInfo(csLayout, "0", item_qty);


                            }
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
    public void udpateCustomerItemMappingInfo(final TableLayout csLayout, String orderId, String order_group_id, String item_id, String seating_id, String kot_no, String table_id, String kot_emp_id, String item_qty, final String actual_item_qty){

        if (server_ip!=null && server_ip!="") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("order_group_id",order_group_id);
                if(item_id==null){
                    item_id = "-1" ;
                }
                params.add("item_id",item_id);
                params.add("seating_no",seating_id);
                params.add("kot_no",kot_no);
                params.add("table_id", table_id);
                params.add("user_id", kot_emp_id);
                params.add("item_count", item_qty);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                final String finalItem_id = item_id;
                // Make RESTful webservice call using AsyncHttpClient object
                client.get("http://" + server_ip + "/ecap_kot_php/insertseatingarrangement.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {

                        try {

                            if(!"".equals(finalItem_id)) {
                                getCustomerItemMappingInfo(csLayout, "0", actual_item_qty);
                            }else {
                                getCustomerItemMappingInfo(csLayout, kot_no, actual_item_qty);
                            }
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

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public void getCustomerItemMappingInfo(final TableLayout csLayout,final String kot_no, final String item_qty){
        if (server_ip!=null && server_ip!="") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("branch_id", bId);
                params.add("kot_no", kot_no);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                // Make RESTful webservice call using AsyncHttpClient object
                client.get("http://" + server_ip + "/ecap_kot_php/getcustomeritemmappinginfo.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {


                        JSONArray arr= null;
                        try {
                            arr = new JSONArray(response);
                            if(arr.length()!=0) {
                                ArrayList<HashMap<String, String>> itemList = new ArrayList<>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject arrObj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("order_group_id", arrObj.get("order_group_id").toString());
                                    map.put("item_name", arrObj.get("item_name").toString());
                                    map.put("seating_id", arrObj.get("seating_id").toString());
                                    map.put("item_count", arrObj.get("item_count").toString());
                                    map.put("total_qty", arrObj.get("total_qty").toString());
                                    itemList.add(map);
                                }
                                loadCustomerItemMappingTable(csLayout, itemList, item_qty);
                            }
                            if(arr.length()==0){
                                loadCustomerItemMappingTable(csLayout, null, item_qty);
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
    public void loadCustomerItemMappingTable(final TableLayout csLayout, ArrayList<HashMap<String, String>> itemList, String item_qty){
        if(itemList==null){
            Toast.makeText(mContext, "No data available", Toast.LENGTH_SHORT).show();
        }else {

            int count = 0;
            int cc = csLayout.getChildCount();
            for (int i = 0; i < cc; i++) {
                View child = csLayout.getChildAt(i);
                if (child instanceof TableRow) ((ViewGroup) child).removeAllViews();
            }
            for (HashMap hm : itemList) {
                String order_group_id = hm.get("order_group_id").toString();
                String item_name = hm.get("item_name").toString();
                final String seating_id = hm.get("seating_id").toString();
                String item_count = hm.get("item_count").toString();
                String total_qty = hm.get("total_qty").toString();

                String[] seating_id_arr = seating_id.split(",");
                String[] item_count_arr = item_count.split(",");

                TableRow row = new TableRow(ActivityTakeOrderTab.this);
                TableRow.LayoutParams lp = new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT);
                row.setLayoutParams(lp);
                if (count % 2 != 0) {
                    row.setBackgroundColor(getResources().getColor(R.color.table_greyout));
                }
                TextView tv1 = new TextView(ActivityTakeOrderTab.this);
                tv1.setPadding(10, 10, 10, 10);
                tv1.setTextColor(getResources().getColor(R.color.black));
                tv1.setText(item_name + " (" + total_qty + ")");
                row.addView(tv1, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, (float) 1.0));
                TextView tv2 = new TextView(ActivityTakeOrderTab.this);
                tv2.setPadding(30, 10, 30, 10);
                tv2.setTextColor(getResources().getColor(R.color.black));
                tv2.setText("");

                for (int i = 0; i < seating_id_arr.length; i++) {
                    if ("".equals(tv2.getText())) {
                        tv2.setText("Seat " + seating_id_arr[i] + " (" + item_count_arr[i] + ")");
                    } else {
                        tv2.setText(tv2.getText() + "\n" + "Seat " + seating_id_arr[i] + " (" + item_count_arr[i] + ")");
                    }
                }
                row.addView(tv2, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, (float) 1.0));
                csLayout.addView(row, new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT));
                count++;


            }

        }
    }
    public void getCustomerDetails1(final String searchText) {
        if (server_ip!=null && server_ip!="") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("search_text", searchText);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/getcustomerinfo.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {


                        JSONArray arr = null;
                        try {
                            arr = new JSONArray(response);

                            if (arr.length() != 0) {
                                customerList = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject arrObj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("customer_id", arrObj.get("customer_id").toString());
                                    map.put("customer_name", arrObj.get("customer_name").toString());
                                    map.put("contact_no", arrObj.get("contact_no").toString());
                                    customerList.add(map);
                                }
                            }
                            if (arr.length() == 0) {
                                customerList=null;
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
                            Toast.makeText(getApplicationContext(), "Timeout", Toast.LENGTH_SHORT).show();
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    public void getCustomerDetails(final String type) {
        if (server_ip!=null && server_ip!="") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("search_text", "");
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/getcustomerinfo.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {


                        JSONArray arr = null;
                        try {
                            arr = new JSONArray(response);

                            if (arr.length() != 0) {
                                customerList = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject arrObj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("customer_id", arrObj.get("customer_id").toString());
                                    map.put("customer_name", arrObj.get("customer_name").toString());
                                    map.put("contact_no", arrObj.get("contact_no").toString());
                                    customerList.add(map);
                                }
                                launchSelectCustomer(customerList, type);
                            }
                            if (arr.length() == 0) {
                                launchSelectCustomer(null, type);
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
                            Toast.makeText(getApplicationContext(), "Timeout", Toast.LENGTH_SHORT).show();
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }else{
            Toast.makeText(getApplicationContext(), "Invalid Branch Selection!", Toast.LENGTH_SHORT).show();
        }
    }
    public void launchSelectCustomer(ArrayList<HashMap<String, String>> customerListt, final String type){
        if(customerList==null){
            Toast.makeText(getApplicationContext(), "No Customer Details Found", Toast.LENGTH_SHORT).show();
        }
        LayoutInflater li = getLayoutInflater();
        promptsView4 = li.inflate(R.layout.prompt_add_customer, null);
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityTakeOrderTab.this);
        alertDialogBuilder.setView(promptsView4);
        final EditText custValue = (EditText) promptsView4.findViewById(R.id.customer_search);
        final ListView listCustomer = (ListView) promptsView4.findViewById(R.id.list_customer);
        final EditText custName = (EditText) promptsView4.findViewById(R.id.edit_customer_name);
        final EditText custContactNo = (EditText) promptsView4.findViewById(R.id.edit_customer_contact_no);
        final TextView t[] = new TextView[1];
        final TextView t2[] = new TextView[1];
        final TextView t3[] = new TextView[1];
        custName.setText(customName);
        custContactNo.setText(customContact);

        alertDialogBuilder.setCancelable(false)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                })
                .setNeutralButton("Add New", null)

                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("Save",null);


        alertDialogCustomerInfo = alertDialogBuilder.create();
        alertDialogCustomerInfo.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {


                final Button addBtn = alertDialogCustomerInfo.getButton(AlertDialog.BUTTON_NEUTRAL);
                final Button okBtn = alertDialogCustomerInfo.getButton(AlertDialog.BUTTON_POSITIVE);
                okBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if(t[0]==null){
                            Toast.makeText(mContext, "Please Select Customer", Toast.LENGTH_SHORT).show();
                        }else if(t[0]!=null && !"".equals(custName.getText().toString())){
                            if(t[0]!=null){
                                String csId = t[0].getText().toString();
                                String csName = t3[0].getText().toString();
                                String csNo = t2[0].getText().toString();
                                customId = csId;
                                customName = csName;
                                customContact = csNo;
                            }


                            auditlog("MB22",kot_emp_user_name,"I/U", "Selected Customer - " + customName +", "+customContact);
                            saveCustomerInfoToOrder(customId,customName,customContact, "1");
                            alertDialogCustomerInfo.dismiss();
                            if("2".equals(type)){
                                launchFeedbackActivity();
                            }
                        }

                    }
                });
                addBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if("".equals(custName.getText().toString()) && custName.getText().toString().trim().isEmpty()){
                            Toast.makeText(mContext, "Please Enter Name", Toast.LENGTH_SHORT).show();
                        }else if("".equals(custContactNo.getText().toString()) && custContactNo.getText().toString().trim().isEmpty()){
                            Toast.makeText(mContext, "Please Enter Contact No", Toast.LENGTH_SHORT).show();
                        }else if(!"".equals(custName.getText().toString()) && !"".equals(custContactNo.getText().toString())){
                            saveCustomerInfoToOrder("",custName.getText().toString(),custContactNo.getText().toString(), "2");
                            if("2".equals(type)){
                                launchFeedbackActivity();
                            }
                        }

                    }


                });
            }
        });
        if (!isFinishing()) {
            alertDialogCustomerInfo.show();
        }
        if(customerList!=null) {


            adapterCustomerList = new CustomCustomerListAdapter(mContext, customerList);
            listCustomer.setAdapter(adapterCustomerList);

        }else {
            adapterCustomerList = null;
            listCustomer.setAdapter(adapterCustomerList);
        }
        listCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                t[0] = (TextView) view.findViewById(R.id.list_customer_id_text);
                TextView t1 = (TextView) view.findViewById(R.id.list_customer_name_text);
                t2[0] = (TextView) view.findViewById(R.id.list_customer_cno_text);
                t3[0] = (TextView) view.findViewById(R.id.list_customer_full_name_text);
                custName.setText(t3[0].getText());
                custContactNo.setText(t2[0].getText());
            }
        });
        custValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = custValue.getText().toString();
                ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
                if(!"".equals(text)&& text!=null && !text.isEmpty()){
                    getCustomerDetails1(text);
                    // refresh the list once the search request has had time to return
                    new Handler().postDelayed(new Runnable(){
                        @Override
                        public void run() {


                            if(customerList!=null) {
                                adapterCustomerList = new CustomCustomerListAdapter(mContext,
                                        customerList);
                                adapterCustomerList.notifyDataSetChanged();

                                listCustomer.setAdapter(adapterCustomerList);
                            }
                        }
                    }, 200);
                }else{
                    getCustomerDetails1(text);
                    new Handler().postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            adapterCustomerList = new CustomCustomerListAdapter(mContext,
                                    customerList);
                            adapterCustomerList.notifyDataSetChanged();
                            listCustomer.setAdapter(adapterCustomerList);
                        }
                    }, 200);
                }
            }
        });
    }
}
