package in.evnedex.ecapkot.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.Util.AuditLogs;
import in.evnedex.ecapkot.Util.SendSMS;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTakeOrder extends AppCompatActivity {

    private Context mContext;
    private AlertDialog alertDialog;
    private AlertDialog prompt_alert_dialog;
    private View line2;
    private Button btn_print_bill_1;
    private TextView txt_kot_order_no;
    private View promptsView;

    String server_ip, bId, orderId,newOrderId="0",paid_status_check, kot_emp_id, kot_emp_user_name, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap;
    LinkedHashMap<Integer, String> spinnerMap;
    String[] spinnerArr;
    String[] ac_arr;
    int ac_count;

    //Table Group Check
    GridView listTablePos;
    TextView title,title_add_cover;
    EditText add_cover;
    String table_name;
    ArrayList<HashMap<String, String>> wList;
    Spinner waiterSpinner;
    String waiter_id, waiter_name, cover,seating_state,nc_kot_flag_check="0",nc_kot_notes="";
    SwitchCompat seating_switch, nc_kot_switch;
    EditText nc_kot_reason;
    View line, linee1, linee2;
    String allow_items_check="-1",printbill,prmpt_cust_dialog="0",customId="";
    int tgchecksize = 0;

    public void launchProgressDialog(String prompt_msg) {
        LayoutInflater li = getLayoutInflater();
        View promptsView = li.inflate(R.layout.prompt_progress_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        final ProgressBar bar = (ProgressBar)promptsView.findViewById(R.id.prompt_progress_bar);
        final TextView prompt_progress_msg = (TextView) promptsView.findViewById(R.id.prompt_progress_msg);
        prompt_progress_msg.setText(prompt_msg);
        alertDialogBuilder
                .setCancelable(false);
        prompt_alert_dialog = alertDialogBuilder.create();
        if (!isFinishing()) {
            prompt_alert_dialog.show();
        }
    }

    public void getNewOrderId() {
        if(server_ip != null && server_ip != "" && orderId != null && orderId != "")
        {
            try
            {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("branch_id", bId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/getneworderid.php", params,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String response) {
                                try{
                                    JSONArray arr = new JSONArray(response);
                                    if(arr.length() > 0)
                                    {
                                        JSONObject obj = (JSONObject) arr.get(0);
                                        newOrderId=obj.get("new_order_id").toString();
                                        nc_kot_flag_check=obj.get("nc_kot_flag_check").toString();
                                        nc_kot_notes=obj.get("nc_kot_notes").toString();
                                        txt_kot_order_no.setText("#"+newOrderId);
                                        prmpt_cust_dialog = obj.get("prompt_customer_details").toString();
                                        if("1".equals(nc_kot_flag_check)){
                                            btn_print_bill_1.setText("CLOSE");
                                        }
                                    }
                                    if(arr.length() == 0)
                                    {
                                        newOrderId="0";
                                        nc_kot_flag_check="0";
                                        txt_kot_order_no.setText("#"+newOrderId);
                                    }
                                    if("1".equals(prmpt_cust_dialog) && "".equals(customId)){
                                        getCustomerDetails("1");
                                    }
                                }
                                catch(JSONException e)
                                {
                                    e.printStackTrace();
                                }
                                catch(Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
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
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }
    public void printKotReplaceTicket(String id, String old_value,String value, String pType)
    {
        if(server_ip != null && server_ip != "")
        {
            try
            {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_group_id", id);
                params.add("old_qty", old_value);
                params.add("new_qty", value);
                params.add("zone", "1");
                params.add("branch_id", bId);
                params.add("ptype", pType);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/printReplaceReceipt.php", params,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String response) {

                            }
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
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    String temp_customer_id = "";
    public void sendSmsCode(String server_ip, String branch_id, String order_id, String code, String section)
    {
        if("".equals(temp_customer_id) && "SMSTCS".equals(code)){
            temp_customer_id = customId;
            SendSMS sendSMS = new SendSMS(server_ip, branch_id, order_id, code, section, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap);
            sendSMS.triggerSMS(server_ip, branch_id, order_id, code, section);

            // Follow up with the SMSTFI code shortly afterwards
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendSmsCode(server_ip, bId, orderId, "SMSTFI", "Android");
                }
            }, 100);

        }

        if(!"".equals(temp_customer_id) && "SMSTFI".equals(code)){

            SendSMS sendSMS = new SendSMS(server_ip, branch_id, order_id, code, section, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap);
            sendSMS.triggerSMS(server_ip, branch_id, order_id, code, section);
        }

        if("SMSTSB".equals(code)){

            SendSMS sendSMS = new SendSMS(server_ip, branch_id, order_id, code, section, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap);
            sendSMS.triggerSMS(server_ip, branch_id, order_id, code, section);
        }
    }
    public void showDefaultAlertDialog(String msg){
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
        // set title
        alertDialogBuilder.setTitle("eCap Alert");
        alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder
                .setMessage(msg)
                .setCancelable(true)
                .setPositiveButton("OK",null);
        // create alert dialog
        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    public void gf_send_action(View v) {
        final TextView childAt = (TextView) ((LinearLayout) v.getParent()).getChildAt(11);
        Toast.makeText(mContext, "Send is clicked : ", Toast.LENGTH_SHORT).show();
    }
    public void gf_delay_action(View v) {
        final TextView childAt = (TextView) ((LinearLayout) v.getParent()).getChildAt(12);
        Toast.makeText(mContext, "Delay is clicked : ", Toast.LENGTH_SHORT).show();
    }

    public void allowItemsToAddCheck(){

        if(server_ip != null && server_ip != "")
        {
            try
            {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/allow_items_to_add_check.php", params,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String response) {

                                allow_items_check=response;
                                paidStatusCheck();

                            }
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
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    public void paidStatusCheck(){

        if(server_ip != null && server_ip != "")
        {
            try
            {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("order_id", orderId);
                params.add("bill_no", printbill);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/paid_status_check.php", params,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String response) {

                                paid_status_check = response;

                            }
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
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    public void wListCheck() {
        if (wList == null) {
            Toast.makeText(mContext, "No Captains found for this branch", Toast.LENGTH_SHORT).show();
        } else {
            if (wList != null) {
                LayoutInflater li = getLayoutInflater();
                View promptsView = li.inflate(R.layout.prompt_table_group_check, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setView(promptsView);
                listTablePos = (GridView) promptsView.findViewById(R.id.list_view_table_group_check);
                title = (TextView) promptsView.findViewById(R.id.title_table_group_check);
                title_add_cover = (TextView) promptsView.findViewById(R.id.title_add_cover);
                add_cover = (EditText) promptsView.findViewById(R.id.editTextItemValue);
                line = (View) promptsView.findViewById(R.id.line_add_cover);
                waiterSpinner = (Spinner) promptsView.findViewById(R.id.select_waiter);
                seating_switch = (SwitchCompat) promptsView.findViewById(R.id.seating_switch);
                nc_kot_switch = (SwitchCompat) promptsView.findViewById(R.id.nc_kot_switch);
                linee1 = (View) promptsView.findViewById(R.id.line_seating_switch);
                linee2 = (View) promptsView.findViewById(R.id.line_nc_kot_swtich);
                nc_kot_reason = (EditText) promptsView.findViewById(R.id.edittext_nc_kot_reason);
                add_cover.append("");
                add_cover.append(cover);
                title.setText("Edit Table '" + table_name + "'");

                if (tgchecksize == 1 || tgchecksize == 0) {
                    title_add_cover.setVisibility(View.VISIBLE);
                    add_cover.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    waiterSpinner.setVisibility(View.VISIBLE);
                    linee1.setVisibility(View.VISIBLE);
                    seating_switch.setVisibility(View.VISIBLE);
                    nc_kot_switch.setVisibility(View.GONE);
                    nc_kot_reason.setVisibility(View.GONE);
                    linee2.setVisibility(View.VISIBLE);
                }
                spinnerArr = new String[wList.size()];
                spinnerMap = new LinkedHashMap<Integer, String>();
                if (wList.size() > 0) {
                    int i;
                    for (i = 0; i < wList.size(); i++) {
                        HashMap<String, String> hmap = wList.get(i);
                        int waiter_id = Integer.parseInt(hmap.get("waiter_id"));
                        String waiter_name = hmap.get("waiter_name");
                        spinnerMap.put(i, String.valueOf(waiter_id));
                        spinnerArr[i] = waiter_name;
                    }
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_items, spinnerArr) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        return v;
                    }

                    @Override
                    public int getCount() {
                        // Don't display last item.
                        return super.getCount() - 1;
                    }
                };
                adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                waiterSpinner.setAdapter(adapter);
                if (!"1".equals(kot_emp_id)) {
                    for (Integer key : spinnerMap.keySet()) {
                        int getKey = key;
                        String value = spinnerMap.get(key);
                        if (String.valueOf(value).equals(kot_emp_id)) {
                            waiterSpinner.setSelection(getKey);
                            break;
                        }
                    }
                } else {
                    waiterSpinner.setSelection(adapter.getCount());
                }
                waiterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        waiter_name = waiterSpinner.getSelectedItem().toString();
                        waiter_id = spinnerMap.get(waiterSpinner.getSelectedItemPosition());
                    }

                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                if (seating_state != null && "1".equals(seating_state)) {
                    seating_switch.setChecked(true);
                }

                seating_switch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (buttonView.isChecked()) {
                            if (!(ac_count > 0 && Arrays.asList(ac_arr).contains("MB21")) && !"1".equals(kot_emp_id)) {
                                Toast.makeText(mContext, "Access denied to seating arrangement", Toast.LENGTH_SHORT).show();
                                buttonView.setChecked(false);
                            }
                        }
                    }
                });

                nc_kot_switch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (buttonView.isChecked()) {

                            if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB29")) || "1".equals(kot_emp_id)) {

                                if (isChecked == true) {
                                    nc_kot_reason.setVisibility(View.VISIBLE);
                                    line2.setVisibility(View.VISIBLE);
                                }
                                if (isChecked == false) {
                                    nc_kot_reason.setVisibility(View.GONE);
                                    line2.setVisibility(View.GONE);
                                }
                            } else {
                                Toast.makeText(mContext, "Access denied to NC KOT", Toast.LENGTH_SHORT).show();
                                buttonView.setChecked(false);
                            }
                        }
                    }
                });

                alertDialogBuilder
                        .setCancelable(false).setPositiveButton("Ok", null)
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                alertDialog = alertDialogBuilder.create();

                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialog) {

                        Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        b.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                if (tgchecksize == 0) {
                                    String cover = "";
                                    String nc_kot_reason_str = "";
                                    String seating_switch_state;
                                    if (seating_switch.isChecked()) seating_switch_state = "1";
                                    else seating_switch_state = "0";

                                    String nc_kot_switch_state;
                                    if (nc_kot_switch.isChecked()) nc_kot_switch_state = "1";
                                    else nc_kot_switch_state = "0";

                                    cover = add_cover.getText().toString();
                                    if (cover == "" || cover == null || cover.isEmpty()) {
                                        cover = "1";
                                    }
                                    if (!"".equals(nc_kot_reason.getText())) {
                                        nc_kot_reason_str = nc_kot_reason.getText().toString();
                                    }
                                    if (cover == "" || cover == null || cover.isEmpty()) {
                                        Toast.makeText(mContext, "Please Enter Cover", Toast.LENGTH_SHORT).show();
                                    } else if ("-1".equals(waiter_id)) {
                                        Toast.makeText(mContext, "Please Select Captain", Toast.LENGTH_SHORT).show();
                                    } else if ("1".equals(nc_kot_switch_state) && "".equals(nc_kot_reason_str)) {
                                        Toast.makeText(mContext, "Please Enter NC KOT reason", Toast.LENGTH_SHORT).show();
                                    } else if (cover != "" && cover != null && !cover.isEmpty() && !"-1".equals(waiter_id)) {

                                        if ("0".equals(cover)) cover = "1";
                                        if (!"1".equals(nc_kot_switch_state)) nc_kot_reason_str = "";

                                        if (Integer.parseInt(cover) >= 50) {
                                            Toast.makeText(mContext, "Cover should not exceed 50!", Toast.LENGTH_SHORT).show();
                                        } else {
                                            updateCoverAndCaptain(cover, waiter_id, waiter_name, seating_switch_state, nc_kot_switch_state, nc_kot_reason_str);
                                            Toast.makeText(mContext, "Table Updated", Toast.LENGTH_SHORT).show();
                                            AuditLogs al = new AuditLogs(server_ip, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap);
                                            al.auditlog("MB23", kot_emp_user_name, "I", table_name + " Cover - " + cover + ", Captain id - " + waiter_id + ", NC KOT : " + ("1".equals(nc_kot_switch_state) ? "On (" + nc_kot_reason_str + ")" : "Off") + "");
                                            alertDialog.dismiss();
                                        }
                                    }
                                }

                            }
                        });
                    }
                });
                if (!isFinishing()) {
                    alertDialog.show();
                }
            }
        }
    }
}
