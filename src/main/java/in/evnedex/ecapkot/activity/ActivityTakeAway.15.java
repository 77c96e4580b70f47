package in.evnedex.ecapkot.activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.escpos_mob_print.escpos_print_rp_rn_kot;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTakeAway extends AppCompatActivity {

    String[] arr;
    String branchId;
    String orderId;

    ArrayList<HashMap<String, String>> customerList;

    private Button btn_print_bill,btn_print_bill_1,btn_pay_bill;
    private View promptsView2;

    public Context mContext;

    String server_ip;
    String client_side_print_check;

    String printbill;
    String cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap;
    int pbillcount;
    LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<>();
    String nc_kot_flag_check = "0";

    public void updateAlterItem(String id,final String value,final String notes,final String price,final int flag,final String old_value){
        if(server_ip!=null && !server_ip.isEmpty()){
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("id",id);
                params.add("value",value);
                params.add("item_notes",notes);
                params.add("item_price",price);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/updatealterqty.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        // called when response HTTP status is "200 OK"
                        try {
                            if (!"".equals(response)) {
                                if (flag == 0) {
                                    loadKotOrderItemDetails();
                                }
                                if("1".equals(client_side_print_check)){
                                    new escpos_print_rp_rn_kot(ActivityTakeAway.this.mContext,server_ip,id,old_value,value,"2",branchId,"0");
                                }else{
                                    printKotReplaceTicket(id, old_value, value,"0");
                                }
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // called when the request fails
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
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

    }

    public void updateReturnQty(String id,final String return_value,final String item_price,final String notes,final int flag,String reason_id,final String old_value){
        if(server_ip!=null && !server_ip.isEmpty()){
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("id",id);
                params.add("return_value",return_value);
                params.add("item_price",item_price);
                params.add("item_notes",notes);
                params.add("reason_id",reason_id);
                params.add("type",String.valueOf(flag));
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/updatereturnqty.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        // called when response HTTP status is "200 OK"
                        try {
                            if (!"".equals(response)) {
                                if (flag == 0) {
                                    loadKotOrderItemDetails();
                                }
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // called when the request fails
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
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    public void updateReplacementQty(String id,final String replace_value,final String notes,final int flag,String reason_id,final String old_value){
        if(server_ip!=null && !server_ip.isEmpty()){
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("id",id);
                params.add("replace_value",replace_value);
                params.add("item_notes",notes);
                params.add("reason_id",reason_id);
                params.add("type",String.valueOf(flag));
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/updatereplaceqty.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        // called when response HTTP status is "200 OK"
                        try {
                            if (!"".equals(response)) {
                                if (flag == 0) {
                                    loadKotOrderItemDetails();
                                }
                                if("1".equals(client_side_print_check)){
                                    new escpos_print_rp_rn_kot(ActivityTakeAway.this.mContext,server_ip,id,old_value,replace_value,"2",branchId,"1");
                                }else{
                                    printKotReplaceTicket(id,old_value,replace_value,"1");
                                }
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // called when the request fails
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
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

    }

    int minteger2 = 0;

    public void increaseCount2(View view,String item_qty,int rValue,String dummy_del_count,String dummy_replace,String return_count,String return_chargeable_count,String del_qty,String replace_count) {

        minteger2 = minteger2 + 1;
        if (rValue == 1) {
            int rep_qty= (int) Double.parseDouble(dummy_del_count);
            display2(minteger2,rep_qty);
        }
        if (rValue == 2) {
            int ret_qty= (int) Double.parseDouble(dummy_del_count);
            display2(minteger2,ret_qty);
        }
        if (rValue == 3) {
            int alter_qty= (int) Double.parseDouble(item_qty)-(int) Double.parseDouble(dummy_del_count);
            if (alter_qty < 0) {
                alter_qty = 0;
            }
            display2(minteger2, alter_qty);
        }

    }

    public void decreaseCount2(View view,String item_qty,int rValue,String dummy_del_count,String dummy_replace,String return_count,String return_chargeable_count,String del_qty,String replace_count) {
        minteger2 = minteger2 - 1;
        if (rValue == 1) {
            int rep_qty= (int) Double.parseDouble(dummy_del_count);
            display2(minteger2,rep_qty);
        }
        if (rValue == 2) {
            int ret_qty= (int) Double.parseDouble(dummy_del_count);
            display2(minteger2,ret_qty);
        }
        if (rValue == 3) {
            int alter_qty = (int) Double.parseDouble(item_qty) - (int) Double.parseDouble(dummy_del_count) - Integer.parseInt(return_chargeable_count);
            if (alter_qty < 0) {
                alter_qty = 0;
            }
            display2(minteger2, alter_qty);
        }

    }

    // shows the counter while it is within 0..item_qty, otherwise resets it
    private void display2(int number,int item_qty) {
        if (number >= 0 && number <= item_qty) {
            EditText displayCount = (EditText) promptsView2.findViewById(R.id.edittext_item_qty);
            displayCount.setText("");
            displayCount.append(number + "");
        }else minteger2 = 0;
    }

    public void updateKotComments(final String kotno,final String kot_comments){
        if(server_ip!=null && !server_ip.isEmpty()){
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id",orderId);
                params.add("kot_comments",kot_comments);
                params.add("kot_no",kotno);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/updatekotcomments.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        // called when response HTTP status is "200 OK"
                        try {
                            if (!"".equals(response)) {
                                loadKotOrderItemDetails();
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // called when the request fails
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
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    public void sendKotMessage(String orderGroupId,String old_value,String new_value,String type_check){
        if(server_ip!=null && !server_ip.isEmpty()){
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id",orderId);
                params.add("order_group_id",orderGroupId);
                params.add("old_value",old_value);
                params.add("new_value",new_value);
                params.add("type_check",type_check);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/insertintomessageinbox.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                    }
                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // called when the request fails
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
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

    }


    int bill_print_status_count=0;

    public void checkPrintBill(){
        if(server_ip!=null && !server_ip.isEmpty()){
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id",orderId);
                params.add("print_bill_id",printbill==null?"-1":printbill);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/checkprintbill.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        // called when response HTTP status is "200 OK"
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                JSONObject obj = (JSONObject) arr.get(0);
                                pbillcount = Integer.parseInt(obj.get("count").toString());
                                bill_print_status_count = Integer.parseInt(obj.get("bill_print_status_count").toString());
                                // grey out or enable the bill buttons by bill count and NC KOT flag
                                if (pbillcount == 0) {
                                    btn_print_bill.setBackground(getResources().getDrawable(R.drawable.custom_button_greyout));
                                    btn_print_bill.setTextColor(getResources().getColor(R.color.table_greyout_no));
                                    if("1".equals(nc_kot_flag_check)){
                                        btn_pay_bill.setBackground(getResources().getDrawable(R.drawable.custom_button_greyout));
                                        btn_pay_bill.setTextColor(getResources().getColor(R.color.table_greyout_no));
                                    }
                                } else if ("1".equals(nc_kot_flag_check)) {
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
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // called when the request fails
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
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

    }

    public void getCustomerDetails1(String searchText){
        if(server_ip!=null && !server_ip.isEmpty()){
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id",branchId);
                params.add("search_text",searchText);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/getcustomerinfo.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        // called when response HTTP status is "200 OK"
                            try {
                                JSONArray arr = new JSONArray(response);
                                if (arr.length() != 0) {
                                    customerList = new ArrayList<HashMap<String, String>>();
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject obj = (JSONObject) arr.get(i);
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("customer_id", obj.get("customer_id").toString());
                                        map.put("customer_name", obj.get("customer_name").toString());
                                        map.put("contact_no", obj.get("contact_no").toString());
                                        customerList.add(map);
                                    }
                                }
                                if (arr.length() == 0) {
                                    customerList = null;
                                }
                            }catch (JSONException e) {
                            e.printStackTrace();
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // called when the request fails
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // when Http response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // when Http response code other than 404, 500
                        else {
                            Toast.makeText(getApplicationContext(), "Timeout", Toast.LENGTH_SHORT).show();
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

    }

    public void getCustomerDetails(final String type) {
        if (server_ip != null && !server_ip.isEmpty()) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("search_text", "");
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/getcustomerinfo.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        // called when response HTTP status is "200 OK"
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                customerList = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("customer_id", obj.get("customer_id").toString());
                                    map.put("customer_name", obj.get("customer_name").toString());
                                    map.put("contact_no", obj.get("contact_no").toString());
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
                        // called when the request fails
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // when Http response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // when Http response code other than 404, 500
                        else {
                            Toast.makeText(getApplicationContext(), "Timeout", Toast.LENGTH_SHORT).show();
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }else{
            Toast.makeText(getApplicationContext(),"Invalid Branch Selection!",
                    Toast.LENGTH_SHORT).show();
        }

    }

}
