package in.evnedex.ecapkot;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Vibrator;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import in.evnedex.ecapkot.activity.CustomBranchListAdapter;
import in.evnedex.ecapkot.db_controller.SessionManagerForBranch;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ecap_kot_main extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    // General properties
    public TextView hint_loading_table;
    public GridView gridview;
    public Context mContext;
    private ProgressBar spinner;

    // Captain Specific Properties
    String tpos;

    public String branchId;

    // Branch company Switching
    private AlertDialog alertDialog = null;

    // Get Captian Names
    ArrayList<HashMap<String, String>> wList;

    // Assigned Table Numbers
    String[] arr; // Assigned table ids in object form(String[] obj) for length of assgined table ids
    public int ta_count; // Assigned table ids count
    String[] ac_arr; // Assinged access controls in object form(String[] obj) for length of assigned access controls
    public int ac_count; // Assigned access controls count

    //MB Table Names
    ArrayList<HashMap<String, String>> getTableNamesList = new ArrayList<HashMap<String, String>>();

    // Session class instance
    SessionManagerForBranch sessionBranch;

    // Staff Details
    public String login_user_id;
    public String kot_emp_branch;
    public String kot_emp_type;

    // DB details
    public String server_ip;
    public String cs_db_name_cap;
    public String cs_db_uname_cap;
    public String cs_db_pass_cap;

    public void getTableNamesForAssignedTableIds(String assigned_table_ids, final ArrayList<HashMap<String, String>> orderTableList){
        if (server_ip!=null && server_ip!="") {
            if(branchId!=null) {
                try {
                    AsyncHttpClient client = new AsyncHttpClient();
                    client.setTimeout(120000);
                    RequestParams params = new RequestParams();
                    params.add("branch_id", branchId);
                    params.add("tables_assigned", assigned_table_ids.replace("[","").replace("]",""));
                    params.add("cs_db_name_cap", cs_db_name_cap);
                    params.add("cs_db_uname_cap", cs_db_uname_cap);
                    params.add("cs_db_pass_cap", cs_db_pass_cap);
                    client.get("http://" + server_ip + "/ecap_kot_php/gettablenamesforassignedtableids.php", params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String string) {
                            try {
                                JSONArray jarr1 = new JSONArray(string);
                                if (jarr1.length() != 0) {
                                    getTableNamesList.clear();
                                    for (int i = 0; i < jarr1.length(); i++) {
                                        JSONObject obj = (JSONObject) jarr1.get(i);

                                        HashMap<String ,String> map = new HashMap<String, String>();
                                        map.put("table_id",obj.get("id").toString());
                                        map.put("table_name",obj.get("table_name").toString());

                                        getTableNamesList.add(map);

                                    }
                                    loadTables(orderTableList);
                                }

                                if (jarr1.length() == 0){
                                    getTableNamesList = null;

                                }

                            } catch (JSONException e ) {

                                e.printStackTrace();

                            }catch (Exception ex){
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
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        spinner.setVisibility(View.GONE);

                                        hint_loading_table.setText(R.string.hint_no_tables_found);
                                        hint_loading_table.setVisibility(View.VISIBLE);
                                        gridview.setAdapter(null);

                                        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ecap_kot_main.this);
                                        alertDialogBuilder.setTitle("eCap Alert");
                                        alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
                                        alertDialogBuilder.setCancelable(true);
                                        alertDialogBuilder.setMessage("1. Is the Server PC turned on? \n\n" +
                                                "2. Are you connected with the Server IP " + server_ip + "?\n\n" +
                                                "3. Check your network connectivity. Make sure that Wi-Fi or Mobile data is turned on, then try again.")
                                                .setCancelable(true)
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        // close dialog
                                                        finish();
                                                    }
                                                });

                                        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                                        // show it
                                        if(!ecap_kot_main.this.isFinishing()){
                                            //show dialog
                                            alertDialog.show();
                                        }
                                    }
                                }, 500);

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

    private void vibrateDevice() {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null && v.hasVibrator()) {
            v.vibrate(100);
        }
    }

    public void launchBrDialog(ArrayList<HashMap<String, String>> blist) {
        LayoutInflater li = getLayoutInflater();
        View promptsView = li.inflate(R.layout.prompt_select_branch, null);
        AlertDialog.Builder alertDialogBuilder= new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);

        ListView listBranch = (ListView) promptsView.findViewById(R.id.list_branch_view);
        CustomBranchListAdapter adapterBranchList = new CustomBranchListAdapter(mContext, blist);
        listBranch.setAdapter(adapterBranchList);
        listBranch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                TextView t = (TextView) view.findViewById(R.id.list_branch_id_text);
                TextView t1 = (TextView) view.findViewById(R.id.list_branch_name_text);
                TextView t2 = (TextView) view.findViewById(R.id.list_branch_desc_text);
                TextView t3 = (TextView) view.findViewById(R.id.list_branch_tcount_text);

                TextView t4 = (TextView) view.findViewById(R.id.list_branch_allow_items_text);
                TextView t5 = (TextView) view.findViewById(R.id.list_branch_zone_dine_in);
                TextView t6 = (TextView) view.findViewById(R.id.list_branch_zone_takeaway);
                TextView t7 = (TextView) view.findViewById(R.id.list_branch_zone_delivery);

                // Session
                if (("0").equals(kot_emp_type)) {
                    sessionBranch.createBranchSession(t.getText().toString(), t1.getText().toString(), t2.getText().toString(), t3.getText().toString(), "true", t4.getText().toString(),
                            t5.getText().toString(), t6.getText().toString(), t7.getText().toString());
                    getBranchConent();

                }else if (("1").equals(kot_emp_type)){
                    getMappedBranchInfo(t.getText().toString(), t1.getText().toString(), t2.getText().toString(), t3.getText().toString(), t4.getText().toString(),
                            t5.getText().toString(), t6.getText().toString(), t7.getText().toString());

                }else if (("1").equals(kot_emp_type) && kot_emp_branch.equals(t.getText().toString())){
                    sessionBranch.createBranchSession(t.getText().toString(), t1.getText().toString(), t2.getText().toString(), t3.getText().toString(), "true", t4.getText().toString(),
                            t5.getText().toString(), t6.getText().toString(), t7.getText().toString());
                    getBranchConent();

                }else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ecap_kot_main.this);
                    alertDialogBuilder.setTitle("eCap Alert");
                    alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
                    alertDialogBuilder.setMessage("Access Denied.\n\nYou are not allowed to select '" + t1.getText().toString() + "'.\n\nPlease contact your eCap System Admin to change the branch.").setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // close dialog
                                    dialog.cancel();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            getBranchDetails();
                                        }
                                    }, 50);

                                }
                            }).show();

                }

                if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB01") || ("1").equals(login_user_id))){
                    getOrderTableDetails(server_ip,t.getText().toString());
                }

                alertDialog.cancel();

            }
        });

        // setup a dialog window
        alertDialogBuilder.setCancelable(false);
        alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    public void getMappedBranchInfo(final String sel_branch_id, final String sel_branch_name, final String sel_branch_desc, final String sel_branch_table_count,
                                    final String sel_allow_items_check, final String sel_zone_dine_in, final String sel_zone_takeaway, final String sel_zone_delivery){
        if (server_ip!=null && server_ip!="") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", sel_branch_id);
                params.add("kot_emp_id", login_user_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/getmappedbranchinfo.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String string) {
                        try {
                            JSONArray jarr1 = new JSONArray(string);
                            if (jarr1.length() != 0) {
                                JSONObject obj = (JSONObject) jarr1.get(0);

                                String branch_id = obj.get("branch_id").toString();
                                String branch_name = obj.get("branch_name").toString();
                                String description = obj.get("description").toString();
                                String table_count = obj.get("table_count").toString();
                                String table_assigned = obj.get("table_assigned").toString();

                                String allow_items = obj.get("allow_items").toString();
                                String zone_dine_in = obj.get("zone_dine_in").toString();
                                String zone_takeaway = obj.get("zone_takeaway").toString();
                                String zone_delivery = obj.get("zone_delivery").toString();

                                // Session
                                sessionBranch.createBranchSession(branch_id, branch_name, description, table_count, "true", allow_items, zone_dine_in, zone_takeaway, zone_delivery);
                                getBranchConent();

                                arr = table_assigned.split(",");
                                ta_count = arr.length;

                            }

                            if (jarr1.length() == 0){

                                sessionBranch.createBranchSession(sel_branch_id, sel_branch_name, sel_branch_desc, sel_branch_table_count, "false", sel_allow_items_check, sel_zone_dine_in, sel_zone_takeaway, sel_zone_delivery);
                                getBranchConent();

                                arr = "".split(",");
                                ta_count = arr.length;

                            }

                            branchId = sel_branch_id;

                            if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB01") || ("1").equals(login_user_id))){
                                getOrderTableDetails(server_ip,sel_branch_id);
                            }

                        } catch (JSONException e ) {

                            e.printStackTrace();

                        }catch (Exception ex){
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

    public void getWaiterNames(){
        if (server_ip!=null && server_ip!="" && !("").equals(branchId) && branchId!=null) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("kot_emp_type", "1"); // 1 is for Captains
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/waiterdetails.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String string) {
                        try {
                            JSONArray jarr1 = new JSONArray(string);
                            if (jarr1.length() != 0) {
                                wList = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < jarr1.length(); i++) {
                                    JSONObject obj = (JSONObject) jarr1.get(i);

                                    HashMap<String ,String> map = new HashMap<String, String>();
                                    map.put("waiter_id",obj.get("waiterId").toString());
                                    map.put("waiter_name",obj.get("waiterName").toString());
                                    map.put("desc",obj.get("desc").toString());
                                    map.put("tables_assigned",obj.get("tablesAssigned").toString());
                                    map.put("user_name",obj.get("userName").toString());
                                    map.put("password",obj.get("password").toString());

                                    wList.add(map);

                                }
                                // Placeholder entry for the captain selection
                                HashMap<String ,String> map = new HashMap<String, String>();
                                map.put("waiter_id","-1");
                                map.put("waiter_name","Select Captain");
                                map.put("desc","");
                                map.put("tables_assigned","");
                                map.put("user_name","");
                                map.put("password","");

                                wList.add(map);

                                if (tpos!=null) {
                                    getTableGroupCheck();
                                }

                            }

                            if (jarr1.length() == 0){
                                Toast.makeText(mContext, "No Captains found for this branch", Toast.LENGTH_SHORT).show();

                            }

                        } catch (JSONException e ) {

                            e.printStackTrace();

                        }catch (Exception ex) {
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
}
