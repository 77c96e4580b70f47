package in.evnedex.ecapkot.activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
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
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTakeOrder extends AppCompatActivity {
    private AlertDialog alertDialog;
    String bId;
    String server_ip,cs_db_name_cap,cs_db_uname_cap,cs_db_pass_cap;
    ArrayList<HashMap<String, String>> customerList;
    String item_name;
    String table_id,kot_emp_id;
    private Context mContext;
    String orderId;
    String printkot;
    LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<>();

    public void launchCustomerSeating(final String order_group_id,final String predefined_item_id,final String item_name,final String cover,final String item_qty,final String kot_no) {
        final int cust_limit = Integer.parseInt(item_qty);
        final int[] count = {cust_limit};
        final int[] ini_count = {0};

        LayoutInflater li = getLayoutInflater();
        View promptsView = li.inflate(R.layout.prompt_customer_seating, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        final TextView title_customer_seating = (TextView) promptsView.findViewById(R.id.title_customer_seating);
        final TextView customer_seating_item_qty = (TextView) promptsView.findViewById(R.id.customer_seating_item_qty);
        TextView customer_seating_kot_no = (TextView) promptsView.findViewById(R.id.customer_seating_kot_no);

        title_customer_seating.setText(item_name);
        customer_seating_item_qty.setText("Qty : "+ini_count[0]+"/"+item_qty);
        customer_seating_kot_no.setText("KOT : #"+kot_no);

        final GridView seating_grid_view = (GridView)promptsView.findViewById(R.id.customer_seating_grid_view);
        final TableLayout customer_seating_table_layout = (TableLayout)promptsView.findViewById(R.id.customer_seating_table_layout);
        ProgressBar customer_seating_progress_bar = (ProgressBar)promptsView.findViewById(R.id.customer_seating_table_progress_bar);

        customer_seating_progress_bar.setVisibility(View.VISIBLE);
        if(!"".equals(predefined_item_id) && !"-1".equals(predefined_item_id)) {
            getCustomerItemMappingInfo(customer_seating_table_layout,"0",item_qty);
        }else{
            deleteCustomerItemMappingInfo(order_group_id,predefined_item_id,customer_seating_table_layout,("".equals(predefined_item_id))?kot_no:"0",item_qty);
        }
        final ArrayList<HashMap<String, String>> seatList = new ArrayList<HashMap<String, String>>();
        for (int i=1;i<=Integer.parseInt(cover);i++){
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("seating_no",String.valueOf(i));
            map.put("kot_no",printkot);
            seatList.add(map);
        }

        CustomSeatingAdapter adapterList = new CustomSeatingAdapter(mContext,seatList);
        seating_grid_view.setAdapter(null);
        customer_seating_progress_bar.setVisibility(View.GONE);
        seating_grid_view.setAdapter(adapterList);

        seating_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LinearLayout qw = (LinearLayout)view.findViewById(R.id.table_seating_layout);
                final TextView t = (TextView) view.findViewById(R.id.txt_table_seating_no);

                if(count[0] >0){
                    qw.setBackgroundResource(R.color.table_printed_bill);
                    count[0]--;
                    ini_count[0]++;
                    customer_seating_item_qty.setText("Qty : "+ini_count[0]+"/"+item_qty);
                    udpateCustomerItemMappingInfo(customer_seating_table_layout, orderId, order_group_id, predefined_item_id,t.getText().toString(),("".equals(predefined_item_id))?kot_no:"0",table_id,kot_emp_id,"1",item_qty);
                }else{
                    Toast.makeText(mContext,"Limit exceeded",Toast.LENGTH_SHORT).show();
                }
            }
        });

        alertDialogBuilder
                .setCancelable(false)
                .setNeutralButton("Reset",null)
                .setPositiveButton("Close",null);

        alertDialog = alertDialogBuilder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {

                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(ini_count[0]==Integer.parseInt(item_qty)){
                            dialog.dismiss();
                        }else{
                            Toast.makeText(mContext,"Please complete customer seating",Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                Button resetBtn = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                resetBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ini_count[0]=0;
                        count[0]=Integer.parseInt(item_qty);
                        customer_seating_item_qty.setText("Qty : "+ini_count[0]+"/"+item_qty);

                        final ArrayList<HashMap<String, String>> seatList = new ArrayList<HashMap<String, String>>();
                        for (int i=1;i<=Integer.parseInt(cover);i++){
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("seating_no",String.valueOf(i));
                            map.put("kot_no",printkot);
                            seatList.add(map);
                        }

                        CustomSeatingAdapter adapterList = new CustomSeatingAdapter(mContext,seatList);
                        seating_grid_view.setAdapter(null);
                        seating_grid_view.setAdapter(adapterList);
                        final int cc = customer_seating_table_layout.getChildCount();
                        for (int i = 0; i < cc; i++) {
                            View child = customer_seating_table_layout.getChildAt(i);
                            if (child instanceof TableRow) {
                                ((ViewGroup) child).removeAllViews();
                            }
                        }
                        deleteCustomerItemMappingInfo(order_group_id,predefined_item_id,customer_seating_table_layout,("".equals(predefined_item_id))?kot_no:"0",item_qty);
                    }
                });
            }
        });

        alertDialog.show();
    }

    public void deleteCustomerItemMappingInfo(final String order_group_id, final String predefined_item_id, final TableLayout csLayout, final String kot_no, final String item_qty){
        if (server_ip == null || "".equals(server_ip)){
        }else {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_group_id", order_group_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/removecustomeritemmappinginfo.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                                    if(!"".equals(predefined_item_id)) {
                                        getCustomerItemMappingInfo(csLayout,"0",item_qty);
                                    }else{
                                        getCustomerItemMappingInfo(csLayout,kot_no,item_qty);
                                    }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Throwable error,String content) {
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

    public void udpateCustomerItemMappingInfo(final TableLayout csLayout, final String orderId, final String order_group_id, final String item_id,final String seating_id,final String kot_no,final String table_id,final String kot_emp_id, final String item_qty,final String actual_item_qty){
        if (server_ip == null || "".equals(server_ip)){
        }else {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("order_group_id", order_group_id);
                final String finalItem_id = item_id==null?"-1":item_id;
                params.add("item_id", item_id==null?"-1":item_id);
                params.add("seating_no", seating_id);
                params.add("kot_no", kot_no);
                params.add("table_id", table_id);
                params.add("user_id", kot_emp_id);
                params.add("item_count", item_qty);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/insertseatingarrangement.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            if(!"".equals(finalItem_id)) {
                                getCustomerItemMappingInfo(csLayout,"0",actual_item_qty);
                            }else{
                                getCustomerItemMappingInfo(csLayout,kot_no,actual_item_qty);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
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

    public void getCustomerItemMappingInfo(final TableLayout csLayout,String kot_no,final String item_qty){
        if (server_ip == null || "".equals(server_ip)){
        }else {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("branch_id", bId);
                params.add("kot_no", kot_no);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/getcustomeritemmappinginfo.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            ArrayList<HashMap<String, String>> itemList;
                            JSONArray arr = new JSONArray(response);

                            if (arr.length() == 0) {
                            }else {
                                itemList = new ArrayList<HashMap<String, String>>();
                                for (int i=0;i<arr.length();i++){
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("order_group_id" , obj.get("order_group_id").toString());
                                    map.put("item_name" , obj.get("item_name").toString());
                                    map.put("seating_id" , obj.get("seating_id").toString());
                                    map.put("item_count" , obj.get("item_count").toString());
                                    map.put("total_qty" , obj.get("total_qty").toString());
                                    itemList.add(map);
                                }
                                loadCustomerItemMappingTable(csLayout,itemList,item_qty);
                            }
                            if (arr.length() == 0) {
                                loadCustomerItemMappingTable(csLayout,null,item_qty);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Throwable error,String content) {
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

    public void loadCustomerItemMappingTable(TableLayout csLayout,ArrayList<HashMap<String, String>> itemList,String item_qty){

        if (itemList == null){
            Toast.makeText(mContext, "No data available", Toast.LENGTH_SHORT).show();
        }else {
            int count=0;
            final int cc = csLayout.getChildCount();
            for (int i = 0; i < cc; i++) {
                View child = csLayout.getChildAt(i);
                if (child instanceof TableRow) {
                    ((ViewGroup) child).removeAllViews();
                }
            }
            for (HashMap hm : itemList) {
                String order_group_id  = hm.get("order_group_id").toString();
                String item_name    = hm.get("item_name").toString();
                String seating_id   = hm.get("seating_id").toString();
                String item_count   = hm.get("item_count").toString();
                String total_qty   = hm.get("total_qty").toString();

                String[] seating_id_arr = seating_id.split(",");
                String[] item_count_arr = item_count.split(",");
                TableRow row = new TableRow(this);
                TableRow.LayoutParams lp = new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                row.setLayoutParams(lp);
                if (count % 2 != 0) {
                    row.setBackgroundColor(getResources().getColor(R.color.table_greyout));
                }
                TextView tv1 = new TextView(this);
                tv1.setPadding(10,10,10,10);
                tv1.setTextColor(getResources().getColor(R.color.black));
                tv1.setText(item_name +" ("+total_qty+")");
                row.addView(tv1, new TableRow.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

                TextView tv2 = new TextView(this);
                tv2.setPadding(30,10,30,10);
                tv2.setTextColor(getResources().getColor(R.color.black));
                tv2.setText("");
                for (int i=0;i<seating_id_arr.length;i++){
                    if("".equals(tv2.getText())) {
                        tv2.setText("Seat " + seating_id_arr[i] + " (" + item_count_arr[i] + ")");
                    }else{
                        tv2.setText(tv2.getText() + "\nSeat " + seating_id_arr[i] + " (" + item_count_arr[i] + ")");
                    }
                }
                row.addView(tv2, new TableRow.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

                csLayout.addView(row, new TableLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                count++;
            }
        }
    }

    public void getCustomerDetails1(final String searchText) {
        if (server_ip == null || "".equals(server_ip)){
        }else {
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
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() == 0) {
                            }else {
                                customerList = new ArrayList<HashMap<String, String>>();
                                for (int i=0;i<arr.length();i++){
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("customer_id" , obj.get("customer_id").toString());
                                    map.put("customer_name" , obj.get("customer_name").toString());
                                    map.put("contact_no" , obj.get("contact_no").toString());
                                    customerList.add(map);
                                }
                            }
                            if (arr.length() == 0){
                                customerList = null;
                            }
                        }catch (JSONException je){
                            je.printStackTrace();
                        }catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Throwable error,String content) {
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
        if (server_ip == null || "".equals(server_ip)){
            Toast.makeText(getApplicationContext(), "Invalid Branch Selection!",	Toast.LENGTH_SHORT).show();
        }else {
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
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() == 0) {
                            }else {
                                customerList = new ArrayList<HashMap<String, String>>();
                                for (int i=0;i<arr.length();i++){
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("customer_id" , obj.get("customer_id").toString());
                                    map.put("customer_name" , obj.get("customer_name").toString());
                                    map.put("contact_no" , obj.get("contact_no").toString());
                                    customerList.add(map);
                                }
                                launchSelectCustomer(customerList,type);
                            }
                            if (arr.length() == 0){
                                launchSelectCustomer(null,type);
                            }
                        }catch (JSONException je){
                            je.printStackTrace();
                        }catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Throwable error,String content) {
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
}
