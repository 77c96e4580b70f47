package in.evnedex.ecapkot.activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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
import in.evnedex.ecapkot.controllers.LoyaltyPointsController;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Handles the options menu actions and the dialogs for cancelling an order, switching
 * between NC and normal KOT, and loading the captain (waiter) list from the server.
 */
public class ActivityTakeOrder extends AppCompatActivity {

    private Context mContext;
    public Menu menus;
    String bId,orderId,printkot,printbill,cover,seating_state,table_id,tpos,server_ip,
            cs_db_name_cap,cs_db_uname_cap,cs_db_pass_cap,kot_emp_id, kot_emp_user_name;
    private Button btn_print_bill,btn_print_bill_1, btn_pay_bill;
    SwitchCompat nc_kot_switch;
    private AlertDialog alertDialog;
    String newOrderId="0", nc_kot_flag_check = "0", nc_kot_notes = "", close_ord_reason = "";
    String defaultMenuId = "0";

    String[] ac_arr;
    int ac_count;

    ArrayList<HashMap<String,String>> wList;
    LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<>();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menus = menu;
        getMenuInflater().inflate(R.menu.activity_take_order, menu);
        MenuItem itemCart = menu.findItem(R.id.action_cart);
        LayerDrawable icon = (LayerDrawable) itemCart.getIcon();
        setBadgeCount(mContext,icon,"0");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bool=false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                bool=true;
                break;
            case R.id.action_refresh_order:
                Toast.makeText(mContext, "Refreshing Data", Toast.LENGTH_SHORT).show();
                allowItemsToAddCheck();
                getItemCategoryDetails();
                defaultMenuId="0";
                getPredefinedItemsDetails(defaultMenuId);
                loadKotOrderItemDetails();
                LoyaltyPointsController points=new LoyaltyPointsController();
                points.getCustomerLoyaltyPoints(this,mContext,server_ip,orderId,bId,"1");
                getFavoriteItems();
                bool=true;
                break;
            case R.id.action_clear_kot_items:
                clearKotItems();
                showSnackBar(this,"KOT Items has been cleared");
                bool=true;
                break;
            case R.id.action_add_customer:
                if((ac_count>0 && Arrays.asList(ac_arr).contains("MB22")) || "1".equals(kot_emp_id)) {
                    getCustomerDetails("1");
                }else{
                    Toast.makeText(mContext, "Access Denied to Add Customer Info", Toast.LENGTH_SHORT).show();
                }
                bool=true;
                break;
            case R.id.action_add_platter:
                if((ac_count>0 && Arrays.asList(ac_arr).contains("MB24")) || "1".equals(kot_emp_id)) {
                    Intent platters=new Intent(mContext,ActivityPlatterMenu.class);
                    platters.putExtra("branch_id",bId);
                    platters.putExtra("server_ip",server_ip);
                    platters.putExtra("order_id",orderId);
                    platters.putExtra("seating_state",seating_state);
                    platters.putExtra("printkot",printkot);
                    platters.putExtra("cover",cover);
                    platters.putExtra("table_id",table_id);
                    platters.putExtra("kot_emp_id", kot_emp_id);
                    startActivityForResult(platters, 2);

                }else{
                    Toast.makeText(mContext, "Access Denied to Add Platter", Toast.LENGTH_SHORT).show();
                }
                bool=true;
                break;
            case R.id.action_feedback:
                if((ac_count>0 && Arrays.asList(ac_arr).contains("MB25")) || "1".equals(kot_emp_id)) {
                    launchFeedbackActivity();
                }else{
                    Toast.makeText(mContext, "Access Denied to Feedback", Toast.LENGTH_SHORT).show();
                }
                bool=true;
                break;
            case R.id.action_nc_normal_kot:
                if((ac_count>0 && Arrays.asList(ac_arr).contains("MB33")) || "1".equals(kot_emp_id)) {
                    changeKOTOrderType();
                }else{
                    Toast.makeText(mContext, "Access Denied to Change NC / Normal KOT", Toast.LENGTH_SHORT).show();
                }
                bool=true;
                break;
            case R.id.action_cancel_order:
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                cancelOrderRequest();
                                break;
                        }
                    }
                };
                if((ac_count>0 && Arrays.asList(ac_arr).contains("MB14")) || "1".equals(kot_emp_id)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Cancel this order #" + newOrderId + "?").setCancelable(false).setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();
                }else{
                    Toast.makeText(mContext, "Access Denied to Cancel Dine In Order", Toast.LENGTH_SHORT).show();
                }
                bool=true;
                break;
            case R.id.action_gf_menu_send_delay_items:
                if((ac_count>0 && Arrays.asList(ac_arr).contains("MB25")) || "1".equals(kot_emp_id)) {
                    String from_id = "1";
                    CustomGfMenuSendDelayTableLayout gfSendDelayCls = new CustomGfMenuSendDelayTableLayout();
                    gfSendDelayCls.getGfSendDelayItems(server_ip, orderId, bId, this, mContext, from_id);
                }else{
                    Toast.makeText(mContext, "Access Denied to View Grand Feast Menu Items", Toast.LENGTH_SHORT).show();
                }
                bool=true;
                break;
            case R.id.action_edit_table:
                getWaiterNames();
                bool=true;
                break;
            default:
                bool=super.onOptionsItemSelected(item);
        }
        return bool;
    }

    public void cancelOrderRequest() {
        LayoutInflater li = getLayoutInflater();
        final View promptsView = li.inflate(R.layout.prompt_cancel_order, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        final EditText close_order_reason = (EditText) promptsView.findViewById(R.id.edittext_cancel_order_reason);
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setCancelable(false).setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String close_order_reason_str="";
                if(!"".equals(close_order_reason.getText())){
                    close_order_reason_str=close_order_reason.getText().toString();
                    close_ord_reason=close_order_reason_str;
                }
                if("".equals(close_order_reason_str) || close_order_reason_str.trim().isEmpty()){
                    Toast.makeText(mContext,"Please Enter Cancel Reason",Toast.LENGTH_SHORT).show();
                }else {
                    clearKotItemsOrder();
                    Toast.makeText(mContext, "Order has been canceled", Toast.LENGTH_LONG).show();
                    AuditLogs log = new AuditLogs(server_ip,cs_db_name_cap,cs_db_uname_cap,cs_db_pass_cap);
                    log.auditlog("MB14", kot_emp_user_name, "U", "Order Id " + orderId + " was canceled");
                    dialog.cancel();
                    finish();
                }
            }
        });
        alertDialog = alertDialogBuilder.create();
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    public void changeKOTOrderType(){
        LayoutInflater layoutInflaterAndroid = getLayoutInflater();
        final View promptsView = layoutInflaterAndroid.inflate(R.layout.prompt_nc_normal_kot, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        final SwitchCompat nc_kot_switch=(SwitchCompat)promptsView.findViewById(R.id.nc_kot_switch);
        final EditText nc_kot_reason=(EditText)promptsView.findViewById(R.id.edittext_nc_kot_reason);

        if("1".equals(nc_kot_flag_check)){
            nc_kot_switch.setOnCheckedChangeListener(null);
            nc_kot_switch.setChecked(true);
            nc_kot_switch.setOnCheckedChangeListener(null);
            nc_kot_reason.setVisibility(View.VISIBLE);
            nc_kot_reason.setText("");
            nc_kot_reason.append(nc_kot_notes);
        }

        if("0".equals(nc_kot_flag_check)){
            nc_kot_notes="";
            nc_kot_reason.setText(nc_kot_notes);
        }

        // The reason field is shown only while the switch is on
        nc_kot_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked==true){
                    nc_kot_reason.setVisibility(View.VISIBLE);
                }
                if(isChecked==false){
                    nc_kot_reason.setVisibility(View.GONE);
                }
            }
        });

        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setCancelable(false).setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String nc_kot_switch_state,nc_kot_reason_str="";
                if(nc_kot_switch.isChecked()){
                    nc_kot_switch_state="1";
                }else{
                    nc_kot_switch_state="0";
                }
                if(!"".equals(nc_kot_reason.getText())){
                    nc_kot_reason_str=nc_kot_reason.getText().toString();
                    nc_kot_notes=nc_kot_reason_str;
                }
                if("1".equals(nc_kot_switch_state) && "".equals(nc_kot_reason_str)){
                    Toast.makeText(mContext, "Please Enter NC KOT reason", Toast.LENGTH_SHORT).show();
                }else if("1".equals(nc_kot_switch_state) && !"".equals(nc_kot_reason_str)){
                    if("0".equals(printbill)){
                        updateNCNormalKotOrderType(nc_kot_switch_state, nc_kot_reason_str);
                        Toast.makeText(mContext, "Order Type has been changed to NC KOT", Toast.LENGTH_SHORT).show();
                        dialog.cancel();
                    }else{
                        Toast.makeText(mContext,"The bill has been generated. So you can't change the order to NC KOT.", Toast.LENGTH_LONG).show();
                    }
                }else if("0".equals(nc_kot_switch_state) && ("".equals(nc_kot_reason_str) || !"".equals(nc_kot_reason_str))){
                    updateNCNormalKotOrderType(nc_kot_switch_state, nc_kot_reason_str);
                    Toast.makeText(mContext, "Order Type has been changed to Normal KOT", Toast.LENGTH_SHORT).show();
                    dialog.cancel();
                }
            }
        });
        alertDialog = alertDialogBuilder.create();
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    public void updateNCNormalKotOrderType(final String nc_kot_switch_state, final String nc_kot_reason_str){
        if(server_ip != null && server_ip != ""){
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

                    public void onSuccess(String response) {
                        try {
                            if("1".equals(nc_kot_switch_state) && "1".equals(response)){
                                nc_kot_flag_check = "1";
                                if("1".equals(nc_kot_flag_check)){
                                    btn_print_bill_1.setText("CLOSE");
                                }
                            }else if("0".equals(nc_kot_switch_state) && "1".equals(response)){
                                nc_kot_flag_check = "0";
                                if("0".equals(nc_kot_flag_check)){
                                    btn_print_bill_1.setText("PRINT BILL");
                                }
                            }

                            if("1".equals(nc_kot_flag_check)){
                                btn_print_bill.setBackground(getResources().getDrawable(R.drawable.custom_button_greyout));
                                btn_print_bill.setTextColor(getResources().getColor(R.color.table_greyout_no));
                                btn_pay_bill.setBackground(getResources().getDrawable(R.drawable.custom_button_greyout));
                                btn_pay_bill.setTextColor(getResources().getColor(R.color.table_greyout_no));
                            }else{
                                btn_print_bill.setBackground(getResources().getDrawable(R.drawable.custom_table_icon_booked_bg));
                                btn_print_bill.setTextColor(getResources().getColor(R.color.white));
                                btn_print_bill_1.setBackground(getResources().getDrawable(R.drawable.custom_table_icon_printed_bill_bg));
                                btn_print_bill_1.setTextColor(getResources().getColor(R.color.white));
                                btn_pay_bill.setBackground(getResources().getDrawable(R.drawable.custom_button_pay_bill));
                                btn_pay_bill.setTextColor(getResources().getColor(R.color.white));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onFailure(int statusCode, Throwable error, String content) {
                        if(statusCode == 404){
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }else if(statusCode == 500){
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }else{
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }

                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void launchFeedbackActivity() {
        Intent feedback=new Intent(mContext,ActivityFeedback.class);
        feedback.putExtra("branch_id",bId);
        feedback.putExtra("server_ip",server_ip);
        feedback.putExtra("order_id",orderId);
        feedback.putExtra("db_name",cs_db_name_cap);
        feedback.putExtra("db_uname",cs_db_uname_cap);
        feedback.putExtra("db_pass",cs_db_pass_cap);
        startActivity(feedback);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void getWaiterNames() {
        if (server_ip != null && server_ip != "" && !"".equals(bId) && bId != null) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("kot_emp_type", "1");
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/waiterdetails.php", params, new AsyncHttpResponseHandler() {

                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if(arr.length()!=0) {
                                wList = new ArrayList<HashMap<String,String>>();
                                for(int i=0;i<arr.length();i++){
                                    JSONObject obj = (JSONObject)arr.get(i);
                                    HashMap<String,String> map = new HashMap<>();
                                    map.put("waiter_id",obj.get("waiterId").toString());
                                    map.put("waiter_name",obj.get("waiterName").toString());
                                    map.put("desc",obj.get("desc").toString());
                                    map.put("tables_assigned",obj.get("tablesAssigned").toString());
                                    map.put("user_name",obj.get("userName").toString());
                                    map.put("password",obj.get("password").toString());
                                    wList.add(map);
                                }
                                HashMap<String,String> map = new HashMap<>();
                                map.put("waiter_id","-1");
                                map.put("waiter_name","Select Captain");
                                map.put("desc","");
                                map.put("tables_assigned","");
                                map.put("user_name","");
                                map.put("password","");
                                wList.add(map);

                                if(tpos != null){
                                    wListCheck();
                                }
                            }
                            if(arr.length()==0){
                                Toast.makeText(mContext,"No Captains found for this branch",Toast.LENGTH_SHORT).show();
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

}
