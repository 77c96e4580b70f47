package in.evnedex.ecapkot;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import in.evnedex.ecapkot.Util.BadgeDrawable;
import in.evnedex.ecapkot.activity.ExpandableListAdapter;
import in.evnedex.ecapkot.activity.ExpandableObject;
import in.evnedex.ecapkot.db_controller.SessionManagerForBranch;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ecap_kot_main extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,View.OnClickListener {
    public GridView gridview;
    ExpandableListView expandableList;
    List<ExpandableListAdapter.ExpandedMenuModel> listDataHeader;
    HashMap<ExpandableListAdapter.ExpandedMenuModel, List<ExpandableObject>> listDataChild;
    ExpandableListAdapter mMenuAdapter;
    LinkedList<HashMap<String, String>> dineInTableList;
    public String
            login_user_id,login_user_name,branchId,branchName
            ,branchDesc,branchtableCount,showBranchInfo
            ,global_zone_dine_in,global_zone_takeaway
            ,global_zone_delivery
            ,cs_db_name_cap,cs_db_pass_cap,cs_db_uname_cap
            ,server_ip;
    private ProgressBar spinner;
    public TextView kot_login_user,kot_login_branch,hint_loading_table;
    public Context mContext;
    private AlertDialog alertDialog;
    String current_dine_id = "-1";
    String arr[];
    String ac_arr[];
    public int ac_count;
    public int ta_count;
    ArrayList<HashMap<String, String>> getTableNamesList = new ArrayList<>();

//getbranch
    public void getBranchDetails() {
        if (server_ip != null && !server_ip.isEmpty()) {
            try {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.add("cs_db_name_cap", cs_db_name_cap);
            params.add("cs_db_uname_cap", cs_db_uname_cap);
            params.add("cs_db_pass_cap", cs_db_pass_cap);
            //asynchronous get method
            client.get("http://"+server_ip+"/ecap_kot_php/branchdetails.php", params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONArray arr = new JSONArray(response);
                                if (arr.length() != 0) {
                                    ArrayList<HashMap<String, String>> brList = new ArrayList<HashMap<String, String>>();
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject obj = (JSONObject) arr.get(i);
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("branchId", obj.get("branchId").toString());
                                        map.put("branchName", obj.get("name").toString());
                                        map.put("branchDesc", obj.get("desc").toString());
                                        map.put("tablecount", obj.get("tablecount").toString());
                                        map.put("allow_items",obj.get("allow_items").toString());
                                        map.put("zone_dine_in",obj.get("zone_dine_in").toString());
                                        map.put("zone_takeaway",obj.get("zone_takeaway").toString());
                                        map.put("zone_delivery",obj.get("zone_delivery").toString());
                                        brList.add(map);
                                    }//end of for loop
                                    launchBrDialog(brList);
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
    } else {
        Toast.makeText(getApplicationContext(), "Invalid Branch Selection!", Toast.LENGTH_SHORT).show();
    }
}

//SET BADGE - set/update the notification count on a layered icon
public static void setBadgeCount(Context context, LayerDrawable icon, String count) {

    Drawable reuse;
    BadgeDrawable badge;
    reuse = icon.findDrawableByLayerId(R.id.ic_badge);
    if (reuse != null && reuse instanceof BadgeDrawable) {
        badge = (BadgeDrawable) reuse;
    } else {
        badge = new BadgeDrawable(context);
    }

    badge.setCount(count);
    icon.mutate();
    icon.setDrawableByLayerId(R.id.ic_badge, badge);
}
/////getBranchConent// get and set top layout
    SessionManagerForBranch sessionBranch;

    public void getBranchConent() {
        // get branch
        HashMap<String, String> branch = sessionBranch.getBranchDetails();
        branchId = branch.get("branch_id");
        branchName = branch.get("branch_name");
        branchDesc = branch.get("branch_desc");
        branchtableCount = branch.get("table_count");
        showBranchInfo = branch.get("show_branch_info");
        global_zone_dine_in = branch.get("zone_dine_in");
        global_zone_takeaway = branch.get("zone_takeaway");
        global_zone_delivery = branch.get("zone_delivery");

        prepareListData();
        mMenuAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild, expandableList);
        expandableList.setAdapter(mMenuAdapter);
        kot_login_branch.setText(branchName);
        kot_login_user.setText("Welcome, " + login_user_name);
        setTitle(global_zone_dine_in);
        if (branchId != null) {
            getDineInTables();
        }
        getallcatergoriesalertcount();
    }

    public void setBranchContent() {
        setTitle(branchName + " (Dine-In)");
    }

    public void setDineInTitle(String dine_in_name, String dine_in_id) {
        if ("-1".equals(dine_in_id)) {
            setTitle(this.global_zone_dine_in);
            current_dine_id = "-1";
            gridview.setAdapter(null);
            spinner.setVisibility(View.VISIBLE);
            hint_loading_table.setVisibility(View.VISIBLE);
            if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB01") || "1".equals(login_user_id)) {
                getOrderTableDetails(server_ip, branchId);
            } else {
                spinner.setVisibility(View.GONE);
                Toast.makeText(mContext, "Access Denied to KOT Dine In", Toast.LENGTH_SHORT).show();
            }
        } else {
            setTitle(dine_in_name);
            current_dine_id = dine_in_id;
            gridview.setAdapter(null);
            spinner.setVisibility(View.VISIBLE);
            hint_loading_table.setVisibility(View.VISIBLE);
            if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB01") || "1".equals(login_user_id)) {
                getOrderTableDetails(server_ip, branchId);
            } else {
                spinner.setVisibility(View.GONE);
                Toast.makeText(mContext, "Access Denied to KOT Dine In", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void getDineInTables() {
        if (server_ip != null && !server_ip.isEmpty() && branchId != null) {
            try {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.add("branch_id", branchId);
            params.add("cs_db_name_cap", cs_db_name_cap);
            params.add("cs_db_uname_cap", cs_db_uname_cap);
            params.add("cs_db_pass_cap", cs_db_pass_cap);
            //asynchronous get method
            client.get("http://"+server_ip+"/ecap_kot_php/getdineintable.php", params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(String response) {
                            try {
                                hint_loading_table.setText("");
                                JSONArray arr = new JSONArray(response);
                                if (arr.length() != 0) {
                                    dineInTableList = new LinkedList<HashMap<String, String>>();
                                    dineInTableList.clear();
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject obj = (JSONObject) arr.get(i);
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("table_id", obj.get("table_id").toString());
                                        map.put("branch_id", obj.get("branch_id").toString());
                                        map.put("table_name", obj.get("table_name").toString());
                                        map.put("dine_in_id", obj.get("dine_in_id").toString());
                                        map.put("dine_in_name", obj.get("dine_in_name").toString());
                                        dineInTableList.add(map);
                                    }
                                    getOrderTableDetails(server_ip, branchId);
                                }
                                if (arr.length() == 0) {
                                    dineInTableList = null;
                                    getOrderTableDetails(server_ip, branchId);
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
int delay = 500;

Handler mHandler = new Handler();
mHandler.postDelayed(new Runnable() {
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
        alertDialogBuilder.setMessage("1. Is the Server PC turned on? \n\n2. Are you connected with the Server IP "+ server_ip+"?"+"\n\n3. Check your network connectivity. Make sure that Wi-Fi or Mobile data is turned on, then try again.")
                .setCancelable(true)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ecap_kot_main.this.finish();
                    }
                });
        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        if (!isFinishing()) {
            alertDialog.show();
        }
    };
}, delay);




                                System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                            }
                        }
                    });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
//GetOrder Details - Load table GridView
    public void getOrderTableDetails(String server_ip, String branch_id) {
        if (server_ip != null && !server_ip.isEmpty() && branch_id != null) {
            try {
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(120 * 1000);
            //Http Request Params Object
            RequestParams params = new RequestParams();
            params.add("branch_id", branch_id);
            params.add("cs_db_name_cap", cs_db_name_cap);
            params.add("cs_db_uname_cap", cs_db_uname_cap);
            params.add("cs_db_pass_cap", cs_db_pass_cap);
            //asynchronous get method
            client.get("http://"+server_ip+"/ecap_kot_php/ordertablegroupdetails.php", params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONArray arr = new JSONArray(response);
                                if (arr.length() != 0) {
                                    ArrayList<HashMap<String, String>> orderTableList = new ArrayList<>();
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject obj = (JSONObject) arr.get(i);
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("orderId", obj.get("orderId").toString());
                                        map.put("date", obj.get("date").toString());
                                        map.put("orderNo", obj.get("orderNo").toString());
                                        map.put("branchId", obj.get("branchId").toString());
                                        map.put("tablePosition", obj.get("tablePosition").toString());
                                        map.put("tableGroup", obj.get("tableGroup").toString());
                                        map.put("cover", obj.get("cover").toString());
                                        map.put("waiterName", obj.get("waiterName").toString());
                                        map.put("cancel", obj.get("cancel").toString());
                                        map.put("checkout", obj.get("checkout").toString());
                                        map.put("booked", obj.get("booked").toString());
                                        map.put("printKot", obj.get("printKot").toString());
                                        map.put("printBill", obj.get("printBill").toString());
                                        map.put("price", obj.get("price").toString());
                                        map.put("tpos_count", obj.get("tpos_count").toString());
                                        map.put("split_group", obj.get("split_group").toString());
                                        map.put("split_count", obj.get("split_count").toString());
                                        map.put("table_name", obj.get("table_name").toString());
                                        map.put("dine_in_id", obj.get("dine_in_id").toString());
                                        map.put("dine_in_name", obj.get("dine_in_name").toString());
                                        map.put("seating_state", obj.get("seating_state").toString());
                                        map.put("customer_id", obj.get("customer_id").toString());
                                        map.put("customer_name", obj.get("customer_name").toString());
                                        map.put("contact_no", obj.get("contact_no").toString());
                                        map.put("captain_id", obj.get("captain_id").toString());
                                        orderTableList.add(map);
                                    }
                                    loadTableView(String.valueOf(ta_count), orderTableList);
                                }
                                if (arr.length() == 0) {
                                    loadTableView(String.valueOf(ta_count), null);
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
                                int delay = 500;

                                Handler mHandler = new Handler();
                                mHandler.postDelayed(new Runnable() {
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
                                        alertDialogBuilder.setMessage("1. Is the Server PC turned on? \n\n2. Are you connected with the Server IP "+ server_ip+"?"+"\n\n3. Check your network connectivity. Make sure that Wi-Fi or Mobile data is turned on, then try again.")
                                                .setCancelable(true)
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        ecap_kot_main.this.finish();
                                                    }
                                                });
                                        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                                        if (!isFinishing()) {
                                            alertDialog.show();
                                        }
                                    };
                                }, delay);




                                System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                            }
                        }
                    });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void loadTableView(String tableCount,ArrayList<HashMap<String, String>> orderTableList){
        if (branchId != null) {
            prepareDrawerListData();
        }
        if (dineInTableList == null) {
            getTableNamesForAssignedTableIds(String.valueOf(Arrays.toString(arr)),orderTableList);
            if(getTableNamesList==null){
                spinner.setVisibility(View.GONE);
                hint_loading_table.setText(R.string.hint_no_tables_found);
                hint_loading_table.setVisibility(View.VISIBLE);
            }
        } else {
            loadTables(orderTableList);
        }
    }
}
