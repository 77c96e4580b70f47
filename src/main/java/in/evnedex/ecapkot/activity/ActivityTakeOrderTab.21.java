package in.evnedex.ecapkot.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.Util.AuditLogs;
import in.evnedex.ecapkot.Util.CloseBillPayment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class ActivityTakeOrderTab extends AppCompatActivity
{
    ArrayList<HashMap<String, String>> wList;
    EditText add_cover, nc_kot_reason;
    TextView title, title_add_cover;
    private AlertDialog alertDialog;
    String[] spinnerArr, ac_arr;
    GridView listTablePos;
    Spinner waiterSpinner;
    String waiter_id, waiter_name;
    LinkedHashMap<Integer, String> spinnerMap;
    SwitchCompat seating_switch, nc_kot_switch;
    String captain_id, cover, captain_name, printbill, kot_emp_id, seating_state, bId, orderId;
    String cs_db_name_cap, cs_db_pass_cap, cs_db_uname_cap, customer_id, kot_emp_user_name, server_ip;
    String table_group, table_id, table_name, total_bill_amount_after_tax_disc;
    String newOrderId = "0";
    int ac_count, cbValue = 1;
    int tgchecksize = 0;
    private Context mContext;
    View line, linee1, linee2;
    private View line2;
    private View promptsView;
    private TextView txt_kot_order_captain, txt_kot_order_cover;



    public void wListCheck(){

        if (wList == null) {
            Toast.makeText(mContext, "No Captains found for this branch", Toast.LENGTH_SHORT).show();
        } else if (wList != null)
        {
            View promptsView = getLayoutInflater().inflate(R.layout.prompt_table_group_check, null);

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

            /*Show Cover Change If Selected Table Group is Single Order or No Group*/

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
                for (int i = 0; i < wList.size(); i++)
                {
                    HashMap<String, String> hmap = wList.get(i);
                    int waiter_id = Integer.parseInt(hmap.get("waiter_id"));
                    String waiter_name = hmap.get("waiter_name");
                    spinnerMap.put(i, String.valueOf(waiter_id));
                    spinnerArr[i] = waiter_name;
                }
            }

            // Initializing an ArrayAdapter; the last entry is hidden and serves as the hint

            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_items, spinnerArr) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    if (position == getCount()) {
                    }
                    return v;
                }
                @Override
                public int getCount() {
                    return (super.getCount() - 1);
                }
            };
            adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            waiterSpinner.setAdapter(adapter);
            if ("1".equals(kot_emp_id) && !"-1".equals(captain_id) && !"1".equals(captain_id) && !"".equals(captain_id)) {
                Iterator<Integer> iterator = spinnerMap.keySet().iterator();
                while (iterator.hasNext()) {
                    Integer key = iterator.next();
                    String waiter_id = spinnerMap.get(key);
                    if (String.valueOf(waiter_id).equals(captain_id)) {
                        waiterSpinner.setSelection(key);
                        break;
                    }
                }
            } else {
                waiterSpinner.setSelection(adapter.getCount()); //display hint
            }
            waiterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    waiter_name = waiterSpinner.getSelectedItem().toString();
                    waiter_id = spinnerMap.get(waiterSpinner.getSelectedItemPosition());
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Restore the saved seating state
            if (seating_state != null) {
                if ("1".equals(seating_state)) {
                    seating_switch.setChecked(true);
                }
            }
            seating_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(buttonView.isChecked()){ //For on case
                       if(ac_count > 0 && Arrays.asList(ac_arr).contains("MB21") || "1".equals(kot_emp_id)){ //has access
                        }else { //no access
                            Toast.makeText(mContext, "Access denied to seating arrangement", Toast.LENGTH_SHORT).show();
                            buttonView.setChecked(false);
                        }
                    }
                }
            });
            nc_kot_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(buttonView.isChecked()) {
                        if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB29") || "1".equals(kot_emp_id)) {
                            if (isChecked) {
                                nc_kot_reason.setVisibility(View.VISIBLE);
                                line2.setVisibility(View.VISIBLE);
                            }
                            if (!isChecked) {
                                nc_kot_reason.setVisibility(View.GONE);
                                line2.setVisibility(View.GONE);
                            }
                        }else { //no access
                            Toast.makeText(mContext, "Access denied to NC KOT", Toast.LENGTH_SHORT).show();
                            buttonView.setChecked(false);
                        }
                    }
                }
            });
            // set dialog message
            alertDialogBuilder.setCancelable(false)
                    .setPositiveButton("Ok", null)
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });


            alertDialog = alertDialogBuilder.create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener(){
                @Override
                public void onShow(DialogInterface dialog) {
                    Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            if(tgchecksize == 0) {
                                String seating_switch_state;
                                String nc_kot_switch_state;
                                String nc_kot_reason_str = "";
                                if (seating_switch.isChecked()) {
                                    seating_switch_state = "1";
                                } else {
                                    seating_switch_state = "0";
                                }
                                if (nc_kot_switch.isChecked()) {
                                    nc_kot_switch_state = "1";
                                } else {
                                    nc_kot_switch_state = "0";
                                }
                                String value = add_cover.getText().toString(); //Get Entered Cover Value
                                if (value == "" || value == null || value.isEmpty()) { //Replace Empty Value As "1"
                                    value = "1";
                                }
                                if (!"".equals(nc_kot_reason.getText())) {
                                    nc_kot_reason_str = nc_kot_reason.getText().toString();
                                }
                                if (value == "" || value == null || value.isEmpty()) {
                                    Toast.makeText(mContext, "Please Enter Cover", Toast.LENGTH_SHORT).show();
                                } else if ("-1".equals(waiter_id)) {
                                    Toast.makeText(mContext, "Please Select Captain", Toast.LENGTH_SHORT).show();
                                } else {
                                    if ((value != "" && value != null && !value.isEmpty())
                                            && "-1".equals(waiter_id)) {
                                    }
                                    if ("1".equals(nc_kot_switch_state) && "".equals(nc_kot_reason_str)) {
                                        Toast.makeText(mContext, "Please Enter NC KOT reason", Toast.LENGTH_SHORT).show();
                                    } else if ((value != "" && value != null && !value.isEmpty()) && !"-1".equals(waiter_id)) {
                                        if ("0".equals(value)) {
                                            value = "1";
                                        }
                                        if (!"1".equals(nc_kot_switch_state)) {
                                            nc_kot_reason_str = "";
                                        }
                                        if (Integer.parseInt(value) >= 50) {
                                            Toast.makeText(mContext, "Cover should not exceed 50!", Toast.LENGTH_SHORT).show();
                                        } else {
                                            updateCoverAndCaptain(value, waiter_id, waiter_name, seating_switch_state, nc_kot_switch_state, nc_kot_reason_str);
                                            Toast.makeText(mContext, "Table Updated", Toast.LENGTH_SHORT).show();
                                            new AuditLogs(server_ip, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap).auditlog("MB23", kot_emp_user_name, "I", table_name + " Cover - " + value + ", Captain id - " + waiter_id + ", NC KOT : " + ("1".equals(nc_kot_switch_state) ? ("On (" + nc_kot_reason_str + ")") : "Off") + "");
                                            alertDialog.dismiss();
                                        }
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

    /*---------------------------Update Cover And Captain-START-----------------------------*/
    public void updateCoverAndCaptain(final String value, final String waiter_id, final String waiter_name, final String seating_switch_state, final String nc_kot_switch_state, String nc_kot_reason_str){

        if (server_ip == null || server_ip == "") {
        } else {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("table_pos", table_id);
                params.add("order_id", orderId);
                params.add("cover", value);
                params.add("waiter_id", waiter_id);
                params.add("seating_switch_state", seating_switch_state);
                params.add("nc_kot_switch_state", nc_kot_switch_state);
                params.add("nc_kot_reason_str", nc_kot_reason_str);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/updateordertabledetails.php", params,
                        new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(String response) {
                                try {
                                    if(response != ""){
                                        cover = value;
                                        captain_id = waiter_id;
                                        captain_name = waiter_name;
                                        txt_kot_order_cover.setText(cover);
                                        txt_kot_order_captain.setText(captain_name);
                                        seating_state = seating_switch_state;

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode,
                                                  Throwable error, String content) {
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

    public void launchCloseBillDialog(final String order_id){

        /* Prompt for Close bill Payment Selection - START */
        View promptsView = getLayoutInflater().inflate(R.layout.prompt_close_bill_payment, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        RadioGroup radioGroup = (RadioGroup) promptsView.findViewById(R.id.close_bill_selection);
        radioGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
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
                }
        );
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setCancelable(false)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        String zone = "1";
                        String type = "1";
                        CloseBillPayment closeBillPayment = new CloseBillPayment(getApplicationContext());
                        closeBillPayment.initializeData(server_ip, bId, order_id, newOrderId, zone, table_id, table_name, table_group, customer_id, type, printbill, alertDialog, total_bill_amount_after_tax_disc, cbValue,ActivityTakeOrderTab.this);
                        cbValue = 1; //default

                    }
                });

        alertDialog = alertDialogBuilder.create();
        if(!isFinishing()) {
            alertDialog.show();
        }
        /*Prompt for Close bill Payment Selection - END*/
    }
}
