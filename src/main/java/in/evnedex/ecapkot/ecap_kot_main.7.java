package in.evnedex.ecapkot;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import in.evnedex.ecapkot.activity.ActivityTakeAway;
import in.evnedex.ecapkot.activity.ActivityTakeOrderTab;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

@SuppressWarnings("deprecation")
public class ecap_kot_main extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    public int ac_count=0;
    public String key=null;
    String tpos;
    private AlertDialog alertDialog;
    LinkedHashMap<Integer, String> spinnerMap;
    String[] spinnerArr;
    String waiter_name,waiter_id;
    int screenSize=0;
    public Context mContext;
    private AlertDialog prompt_alert_dialog;
    String[] ac_arr;
    public String server_ip=null;
    public String branchId=null;
    public String cs_db_name_cap=null;
    public String cs_db_uname_cap=null;
    public String cs_db_pass_cap=null;
    public String login_user_id=null;
    String orderId=null;


    /******************* TAB APP ADD COVER DIALOG**************/


    public void launchAddCoverPopup(ArrayList<HashMap<String, String>> waiterlist){

        LayoutInflater li = getLayoutInflater();
        View promptsView = li.inflate(R.layout.prompt_add_cover, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ecap_kot_main.this);

        alertDialogBuilder.setView(promptsView);

        final EditText itemValue = (EditText) promptsView.findViewById(R.id.editTextItemValue);

        final Spinner waiterSpinner = (Spinner) promptsView.findViewById(R.id.select_waiter);

        spinnerArr=new String[waiterlist.size()];
        spinnerMap=new LinkedHashMap<Integer,String>();

        if(waiterlist.size()>0) {
            int waiter_id,i;
            String waiter_name;
            for ( i = 0; i < waiterlist.size(); i++)
            {
                HashMap<String, String> hmap = waiterlist.get(i);
                waiter_id=Integer.parseInt(hmap.get("waiter_id"));
                waiter_name=hmap.get("waiter_name");

                spinnerMap.put(i,String.valueOf(waiter_id));
                spinnerArr[i]=waiter_name;
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ecap_kot_main.this, R.layout.simple_spinner_items, spinnerArr) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                if (position == getCount()) {
                }

                return v;
            }

            @Override
            public int getCount() {
                return super.getCount()-1; // you don't display last item. It is used as hint.
            }

        };
        adapter.setDropDownViewResource(android.support.v7.appcompat.R.layout.support_simple_spinner_dropdown_item);
        waiterSpinner.setAdapter(adapter);

        /****************Capt predefined LOGIC********************************/

            int l_waiter_id;
        String l_waiter_name;
            if("1".equals(login_user_id)){
                int position = adapter.getCount(); //The hint is displayed so last position is selected by default
                waiterSpinner.setSelection(position);
            }
            else{
                for (int pos : spinnerMap.keySet() ) {
                    l_waiter_id = pos;
                    l_waiter_name = spinnerMap.get(pos);
                    if(String.valueOf(l_waiter_name).equals(login_user_id)){
                        waiterSpinner.setSelection(l_waiter_id);
                        break;
                    }
                }
            }

        //Set the listener for when each option is clicked
        waiterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                waiter_name=waiterSpinner.getSelectedItem().toString();
                waiter_id=spinnerMap.get(waiterSpinner.getSelectedItemPosition());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK", null)
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if((ecap_kot_main.this.ac_count>0 && Arrays.asList(ac_arr).contains("MB01")) || "1".equals(ecap_kot_main.this.login_user_id))
                                    {
                                        getOrderTableDetails(server_ip,branchId);
                                    }
                                }
                            }, 800L);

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
                        String value=itemValue.getText().toString();

                        if (value==""||value==null||value.isEmpty()) {
                            Toast.makeText(mContext, "Please Enter Cover", Toast.LENGTH_SHORT).show();
                        }

                        if ("-1".equals(waiter_id)) {
                            Toast.makeText(mContext, "Please Select Captain", Toast.LENGTH_SHORT).show();
                        }

                        if ((value!=""&&value!=null&&!value.isEmpty()) && "-1".equals(waiter_id)) {
                        }

                        if ((value!=""&&value!=null&&!value.isEmpty()) && (!"-1".equals(waiter_id))) {
                            if("0".equals(value))
                                value = "1";

                            if(Integer.parseInt(value)>=50){
                                Toast.makeText(mContext, "Cover should not exceed 50!", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                updateCoverAndCaptain(value,waiter_id,"0","0","");
                                Toast.makeText(mContext, "Cover Added", Toast.LENGTH_SHORT).show();
                                dialog.cancel();
                            }
                        }

                    }
                });
            }
        });

        // Show the alert
        alertDialog.show();

    }

    //Update Cover and Captain At Server
    public void updateCoverAndCaptain(String value,String waiter_id,String seating_switch_state,String nc_kot_switch_state,String nc_kot_reason_str){

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String currentTime = sdf.format(new Date());

        if(server_ip!=null && server_ip!=""){
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("table_pos", tpos);
                params.add("cover", value);
                params.add("waiter_id", waiter_id);
                params.add("table_group", "0");
                params.add("seating_switch_state", seating_switch_state);
                params.add("cur_time", currentTime);
                params.add("nc_kot_switch_state", nc_kot_switch_state);
                params.add("nc_kot_reason_str", nc_kot_reason_str);
                params.add("zone", "1");
                params.add("cs_db_name_cap",cs_db_name_cap);
                params.add("cs_db_uname_cap",cs_db_uname_cap);
                params.add("cs_db_pass_cap",cs_db_pass_cap);


                client.get("http://" + server_ip + "/ecap_kot_php/insertordertabledetails.php", params ,new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {

                        try {
                            if(response!=""){
                                orderId=response;
                                getDineInOrderDetails(orderId,branchId);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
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
            }
            catch(Exception ex){
                ex.printStackTrace();
            }

        }
    }



    public void launchTakeAwayOrDeliveryActivity(String zone_type,String del_ref_id){

        switch(screenSize){

            case 1:
                Intent intent = new Intent(mContext, ActivityTakeAway.class);
                intent.putExtra("zone_type", zone_type);
                intent.putExtra("del_ref_id", del_ref_id);
                intent.putExtra("screen_size", "S");
                startActivity(intent);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;
            case 2:
                Intent intentn = new Intent(mContext, ActivityTakeAway.class);
                intentn.putExtra("zone_type",zone_type);
                intentn.putExtra("del_ref_id", del_ref_id);
                intentn.putExtra("screen_size", "N");
                startActivity(intentn);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;
            case 3:
                Intent intentX = new Intent(mContext, ActivityTakeAway.class);
                intentX.putExtra("zone_type", zone_type);
                intentX.putExtra("del_ref_id", del_ref_id);
                intentX.putExtra("screen_size", "L");
                startActivity(intentX);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;
            case 4:
                Intent intentlarge = new Intent(mContext, ActivityTakeAway.class);
                intentlarge.putExtra("zone_type", zone_type);
                intentlarge.putExtra("del_ref_id", del_ref_id);
                intentlarge.putExtra("screen_size", "XL");
                startActivity(intentlarge);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;
            default:
                Intent intentdef = new Intent(mContext, ActivityTakeAway.class);
                intentdef.putExtra("screen_size", "N");
                startActivity(intentdef);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;

        }

    }


    public void launchTakeOrderActivity(String table_id,String tname,String branchId,String branchName,String booked,String printkot,String printbill,String orderid,String cover,String date,String waitername,String tablegroup,String tableposcount,String splitcount,String seating_state,String customer_id,String customer_name,
                                        String contact_no,String captain_id){

        switch(screenSize){

            case 1:
                Intent intent = new Intent(mContext, ActivityTakeOrderTab.class);
                intent.putExtra("tpos", tname);intent.putExtra("bid", branchId);intent.putExtra("bname", branchName);intent.putExtra("booked", booked);intent.putExtra("printkot", printkot);
                intent.putExtra("printbill", printbill);intent.putExtra("orderid", orderid);intent.putExtra("cover", cover);intent.putExtra("date", date);
                intent.putExtra("waitername", waitername);intent.putExtra("tableGroup", tablegroup);intent.putExtra("tablePosCount", tableposcount);intent.putExtra("splitcount", splitcount);intent.putExtra("seaing_state",seating_state);
                intent.putExtra("table_id",table_id);intent.putExtra("customer_id",customer_id); intent.putExtra("customer_name",customer_name);intent.putExtra("contact_no",contact_no);intent.putExtra("captain_id",captain_id);
                startActivity(intent);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;
            case 2:
                Intent intentn = new Intent(mContext, ActivityTakeOrderTab.class);
                intentn.putExtra("tpos", tname);intentn.putExtra("bid", branchId);intentn.putExtra("bname", branchName);intentn.putExtra("booked", booked);intentn.putExtra("printkot", printkot);
                intentn.putExtra("printbill", printbill);intentn.putExtra("orderid", orderid);intentn.putExtra("cover", cover);intentn.putExtra("date", date);
                intentn.putExtra("waitername", waitername);intentn.putExtra("tableGroup", tablegroup);intentn.putExtra("tablePosCount", tableposcount);intentn.putExtra("splitcount", splitcount);intentn.putExtra("seating_state",seating_state);
                intentn.putExtra("table_id",table_id);intentn.putExtra("customer_id",customer_id); intentn.putExtra("customer_name",customer_name);intentn.putExtra("contact_no",contact_no);intentn.putExtra("captain_id",captain_id);
                startActivity(intentn);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;
            case 3:
                Intent intentX = new Intent(mContext, ActivityTakeOrderTab.class);
                intentX.putExtra("tpos", tname);intentX.putExtra("bid", branchId);intentX.putExtra("bname", branchName);intentX.putExtra("booked", booked);intentX.putExtra("printkot", printkot);
                intentX.putExtra("printbill", printbill);intentX.putExtra("orderid", orderid);intentX.putExtra("cover", cover);intentX.putExtra("date", date);
                intentX.putExtra("waitername", waitername);intentX.putExtra("tableGroup", tablegroup);intentX.putExtra("tablePosCount", tableposcount);intentX.putExtra("splitcount", splitcount);intentX.putExtra("seating_state",seating_state);
                intentX.putExtra("table_id",table_id);intentX.putExtra("customer_id",customer_id); intentX.putExtra("customer_name",customer_name);intentX.putExtra("contact_no",contact_no);intentX.putExtra("captain_id",captain_id);
                startActivity(intentX);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;
            case 4:
                Intent intentlarge = new Intent(mContext, ActivityTakeOrderTab.class);
                intentlarge.putExtra("tpos", tname);intentlarge.putExtra("bid", branchId);intentlarge.putExtra("bname", branchName);intentlarge.putExtra("booked", booked);intentlarge.putExtra("printkot", printkot);
                intentlarge.putExtra("printbill", printbill);intentlarge.putExtra("orderid", orderid);intentlarge.putExtra("cover", cover);intentlarge.putExtra("date", date);
                intentlarge.putExtra("waitername", waitername);intentlarge.putExtra("tableGroup", tablegroup);intentlarge.putExtra("tablePosCount", tableposcount);intentlarge.putExtra("splitcount", splitcount);intentlarge.putExtra("seating_state",seating_state);
                intentlarge.putExtra("table_id",table_id);intentlarge.putExtra("customer_id",customer_id); intentlarge.putExtra("customer_name",customer_name);intentlarge.putExtra("contact_no",contact_no);intentlarge.putExtra("captain_id",captain_id);
                startActivity(intentlarge);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;
            default:
                Intent intentdef = new Intent(mContext, ActivityTakeOrderTab.class);
                intentdef.putExtra("tpos", tname);intentdef.putExtra("bid", branchId);intentdef.putExtra("bname", branchName);intentdef.putExtra("booked", booked);intentdef.putExtra("printkot", printkot);
                intentdef.putExtra("printbill", printbill);intentdef.putExtra("orderid", orderid);intentdef.putExtra("cover", cover);intentdef.putExtra("date", date);
                intentdef.putExtra("waitername", waitername);intentdef.putExtra("tableGroup", tablegroup);intentdef.putExtra("tablePosCount", tableposcount);intentdef.putExtra("splitcount", splitcount);intentdef.putExtra("seaing_state",seating_state);
                intentdef.putExtra("table_id",table_id);intentdef.putExtra("customer_id",customer_id); intentdef.putExtra("customer_name",customer_name);intentdef.putExtra("contact_no",contact_no);intentdef.putExtra("captain_id",captain_id);
                startActivity(intentdef);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;

         }

        prompt_alert_dialog.dismiss();
    }


    public void showSnackBar(Activity activity, String message){
        Snackbar.make(activity.getWindow().getDecorView().findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
    }


}
