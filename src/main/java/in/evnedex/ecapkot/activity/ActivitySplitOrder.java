package in.evnedex.ecapkot.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.db_controller.SessionManagerForBranch;
import in.evnedex.ecapkot.db_controller.SessionManagerForIP;
import in.evnedex.ecapkot.db_controller.SessionManagerForLogin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All screen state lives in fields that network callbacks write and later calls read, so the order
 * in which responses arrive decides what the grid and the dialog show.
 */
public class ActivitySplitOrder extends AppCompatActivity {

    /**
     * Application context, used for the sessions, toasts, adapters and intents; the dialogs use
     * ActivitySplitOrder.this instead, because a dialog needs an activity window to attach to.
     */
    Context mContext;
    /**
     * Group rows for the dialog, five per build (tg_pos_no, tg_pos letter, tg_check).
     * reorderTableGroupCheck clears and refills this one object, and launchTableGroupCheck hands
     * the same object to the dialog's adapter, so both always see the same rows.
     */
    ArrayList<HashMap<String, String>> rOrderTableList = new ArrayList<HashMap<String, String>>();
    /**
     * Id/name pairs for the assigned tables, filled by getTableNamesForAssignedTableIds and read
     * by loadTables when dineInTableList is null; an empty names response sets it to null.
     */
    ArrayList<HashMap<String, String>> getTableNamesList = new ArrayList<HashMap<String, String>>();
    SessionManagerForBranch sessionBranch;
    SessionManagerForLogin sessionLogin;
    SessionManagerForIP sessionIp;
    public GridView gridview;
    /**
     * Values copied from the sessions in onCreate and getBranchConent; server_ip and branchId stay
     * null when their session is empty, and the table-loading requests are then skipped.
     */
    public String branchId, branchName, branchtableCount, server_ip, login_user_id, tables_assigned, kot_emp_type, kot_emp_branch, showBranchInfo, login_user_name;
    /**
     * Number of entries in arr; it is passed as a string to loadTableView.
     */
    public int ta_count;
    /**
     * Null until the dine-in request returns at least one row; an empty response sets it back to
     * null, which sends loadTableView down the assigned-table-names path instead.
     */
    LinkedList<HashMap<String, String>> dineInTableList;
    /**
     * Database name, user and password from the login session; every request in this class adds
     * them as parameters.
     */
    String cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap;
    /**
     * Assigned table ids from the login session; the emp type "1" grid walks them, and
     * loadTableView sends them when it looks up table names.
     */
    String[] arr;
    private ProgressBar spinner;
    TextView hint_loading_table;
    /**
     * Name and position of the last tapped tile; the group requests, the dialog title, the Ok
     * intent and the audit text read them later.
     */
    String tname, tpos;
    /**
     * The group dialog, kept in a field so its onShow listener can reach the dialog's buttons and
     * dismiss it.
     */
    private AlertDialog alertDialog;
    TextView title;
    /**
     * Grid inside the group dialog. It is null until the first dialog is built, so until then
     * reorderTableGroupCheck only refills rOrderTableList.
     */
    GridView listTablePos;
    /**
     * Group of the tapped tile, turned from a letter A–E into its index as text; Reset sends it to
     * the server.
     */
    String sel_table_pos_group;
    String orderId, selOrderId;
    /**
     * Row count of the last group-check response, 0 when it was empty; the dialog's Ok button only
     * proceeds when this is above zero.
     */
    int tgchecksize = 0;

    /**
     * Reads the sessions, finds the views, shows the spinner and loading hint, and starts the
     * dine-in and order requests side by side. The views must be found before either request
     * starts, because both callbacks change them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_split_order);
        mContext = getApplicationContext();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(R.string.title_split_order);
        sessionIp = new SessionManagerForIP(mContext);
        sessionBranch = new SessionManagerForBranch(mContext);
        sessionLogin = new SessionManagerForLogin(mContext);
        // Server address; without an IP session server_ip stays null and no request in this class
        // is sent.
        if(sessionIp.isLoggedIn()){
            HashMap<String, String> user = sessionIp.getUserDetails();
            server_ip = user.get("ecap_kot_server_ip");
        }

        // Login data: user id and name for the audit log, the comma-separated assigned tables, the
        // emp type that picks the grid layout in loadTables, and the database values sent with
        // every request.
        if (sessionLogin.isLoginId()) {
            HashMap<String, String> user = sessionLogin.getLoginDetails();
            login_user_id = user.get("user_id");
            login_user_name = user.get("cap_name");
            tables_assigned = user.get("tables_assigned");
            kot_emp_type = user.get("emp_type");
            kot_emp_branch = user.get("branch");
            cs_db_name_cap = user.get("cs_db_name_cap");
            cs_db_uname_cap = user.get("cs_db_uname_cap");
            cs_db_pass_cap = user.get("cs_db_pass_cap");
            // Split on commas only, so "3,7" gives {"3","7"} and ta_count 2, while "3, 7" keeps
            // the space in " 7".
            arr = tables_assigned.split(",");
            ta_count = arr.length;
        }
        // Branch data must be read before the requests below, because they all send branchId.
        if (sessionBranch.isBranchId()) {
            getBranchConent();
        }
        gridview = (GridView) findViewById(R.id.table_grid_view);
        gridview.setVerticalScrollBarEnabled(false);
        spinner = (ProgressBar)findViewById(R.id.table_grid_progressBar);
        hint_loading_table = (TextView) findViewById(R.id.hint_loading_table);
        // The spinner and hint stay visible until loadTables, a no-tables path or a failure alert
        // hides or changes them.
        spinner.setVisibility(View.VISIBLE);
        hint_loading_table.setVisibility(View.VISIBLE);
        // Both requests run concurrently. loadTableView picks its path by whether the dine-in list
        // has arrived by the time the order response does.
        getDineInTables();
        getOrderTableDetails(server_ip, branchId);
    }

    /**
     * Reuses the main menu resource but hides the cart and takeaway booking items on this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ecap_kot_main, menu);
        MenuItem noBell = menu.findItem(R.id.action_cart);
        noBell.setVisible(false);
        MenuItem noTABookOrder = menu.findItem(R.id.action_takeaway_bookorder);
        noTABookOrder.setVisible(false);
        return true;
    }

    /**
     * Home finishes the activity; refresh re-requests the order tables, which rebuilds the grid
     * through loadTableView; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_refresh_table:
                Toast.makeText(mContext, "Refreshing Tables", Toast.LENGTH_SHORT).show();
                getOrderTableDetails(server_ip, branchId);
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * Reloads the order tables each time the screen comes to the front. This includes right after
     * onCreate, so on first start the order request is sent twice, and returning from screens
     * opened here rebuilds the grid.
     */
    @Override
    public void onResume() {
        super.onResume();
        getOrderTableDetails(server_ip, branchId);
    }

    /**
     * Back just finishes the activity, with no confirmation.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Copies branch id, name, table count and the show-branch-info flag from the branch session
     * into fields; branchId is sent with requests and showBranchInfo decides in loadTables whether
     * the grid gets an adapter.
     */
    public void getBranchConent(){
        HashMap<String, String> branch = sessionBranch.getBranchDetails();
        branchId = branch.get("branch_id");
        branchName = branch.get("branch_name");
        branchtableCount = branch.get("table_count");
        showBranchInfo = branch.get("show_branch_info");
    }

    /**
     * Fetches the branch's dine-in tables into dineInTableList. Nothing else runs on success, so
     * the list is only read when a later order response reaches loadTableView.
     */
    public void getDineInTables() {
        // Skips the request when server_ip or branchId is null.
        if((server_ip != null && server_ip != "") && branchId != null) {
            try {
                // A new client is made per call, so every request has its own settings and the
                // default timeout.
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://"+ server_ip +"/ecap_kot_php/getdineintable.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // The body must be a JSON array of objects. A missing key throws
                            // JSONException, which is caught and leaves in dineInTableList
                            // whatever rows were added before it.
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                // A fresh list per response, so a repeated load replaces the
                                // previous tables rather than appending to them.
                                dineInTableList = new LinkedList<HashMap<String, String>>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    // Values are read with get().toString(), so numbers arrive as
                                    // their text form and JSON null as the string "null".
                                    map.put("table_id", obj.get("table_id").toString());
                                    map.put("branch_id", obj.get("branch_id").toString());
                                    map.put("table_name", obj.get("table_name").toString());
                                    map.put("dine_in_id", obj.get("dine_in_id").toString());
                                    map.put("dine_in_name", obj.get("dine_in_name").toString());
                                    dineInTableList.add(map);
                                }
                            }
                            // An empty array leaves dineInTableList null, which sends
                            // loadTableView to the assigned-table-names path.
                            if (arr.length() == 0) {
                                dineInTableList = null;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // 404 and 500 are only printed. Any other status hides the spinner, shows the
                    // no-tables hint, clears the grid and, after 500 ms, shows an alert whose OK
                    // finishes the activity.
                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // When HTTP response code is '404'
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // When HTTP response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // When HTTP response code is other
                        else {
                            // Posted through a Handler made on the main thread, so the UI reset
                            // and the alert run on the main looper half a second later.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    spinner.setVisibility(View.GONE);
                                    hint_loading_table.setText(R.string.hint_no_tables_found);
                                    hint_loading_table.setVisibility(View.VISIBLE);
                                    gridview.setAdapter(null);
                                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ActivitySplitOrder.this);
                                    alertDialogBuilder.setTitle("eCap Alert");
                                    alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
                                    alertDialogBuilder.setCancelable(true);
                                    // The message embeds the current server_ip so the user can
                                    // check which address was tried.
                                    alertDialogBuilder.setMessage("1. Is the Server PC turned on? \n\n2. Are you connected with the Server IP " +server_ip+ "?\n\n3. Check your network connectivity. Make sure that Wi-Fi or Mobile data is turned on, then try again.")
                                            .setCancelable(true)
                                            .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    // OK finishes the activity and returns to the
                                                    // previous screen.
                                                    finish();
                                                }
                                            });
                                    android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                                    // Skips show() once the activity is finishing, because showing
                                    // a dialog on a finishing activity's window can throw.
                                    if (!isFinishing()){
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

    /**
     * Fetches the open orders for branch_id, copies 24 fields of each order into a map and hands
     * the list to loadTableView. The parameters shadow the fields of the same name, and every
     * caller passes the fields.
     */
    public void getOrderTableDetails(String server_ip, String branch_id) {
        if((server_ip != null && server_ip != "") && branch_id != null) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branch_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/ordertablegroupdetails.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // Each element must be a JSON object; anything else fails the cast and
                            // lands in the generic catch below.
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                // Built only for a non-empty array, so loadTableView gets either a
                                // populated list or null, never an empty list.
                                ArrayList<HashMap<String, String>> orderTableList = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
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
                                    map.put("customer_id", obj.get("customer_id").toString());
                                    map.put("customer_name", obj.get("customer_name").toString());
                                    map.put("contact_no", obj.get("contact_no").toString());
                                    map.put("captain_id", obj.get("captain_id").toString());
                                    orderTableList.add(map);
                                }
                                // loadTableView decides whether the grid is built now or after the
                                // table-names request.
                                loadTableView(String.valueOf(ta_count), orderTableList);
                            }
                            if (arr.length() == 0) {
                                // No open orders: null makes loadTables use its placeholder-only
                                // branches.
                                loadTableView(String.valueOf(ta_count), null);
                            }
                        } catch (JSONException e) {
                            // A parse failure here, unlike in the dine-in request, replaces the
                            // spinner with the no-tables hint so the screen does not stay in its
                            // loading state.
                            e.printStackTrace();
                            spinner.setVisibility(View.GONE);
                            hint_loading_table.setText(R.string.hint_no_tables_found);
                            hint_loading_table.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            spinner.setVisibility(View.GONE);
                            hint_loading_table.setText(R.string.hint_no_tables_found);
                            hint_loading_table.setVisibility(View.VISIBLE);
                        }
                    }
                    // Same handling as the dine-in request: 404 and 500 are only printed, and any
                    // other status shows the connection alert that finishes the activity.
                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // When HTTP response code is '404'
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // When HTTP response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // When HTTP response code is other
                        else {
                            // The UI reset and alert run 500 ms later on the main looper, and only
                            // if the activity is not already finishing.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    spinner.setVisibility(View.GONE);
                                    hint_loading_table.setText(R.string.hint_no_tables_found);
                                    hint_loading_table.setVisibility(View.VISIBLE);
                                    gridview.setAdapter(null);
                                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ActivitySplitOrder.this);
                                    alertDialogBuilder.setTitle("eCap Alert");
                                    alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
                                    alertDialogBuilder.setCancelable(true);
                                    alertDialogBuilder.setMessage("1. Is the Server PC turned on? \n\n2. Are you connected with the Server IP " +server_ip+ "?\n\n3. Check your network connectivity. Make sure that Wi-Fi or Mobile data is turned on, then try again.")
                                            .setCancelable(true)
                                            .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    finish();
                                                }
                                            });
                                    android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                                    if (!isFinishing()){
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

    /**
     * Merges the orders into the table list chosen by emp type and shows the result. Type "0"
     * walks dineInTableList, or getTableNamesList when that is null; type "1" walks the assigned
     * ids in arr; any other type leaves the list empty.
     */
    public void loadTables(ArrayList<HashMap<String, String>> orderTableList){
        // A fresh list per call, so each refresh replaces the previous tiles.
        ArrayList<HashMap<String, String>> reorderTableList = new ArrayList<HashMap<String, String>>();
        if("0".equals(kot_emp_type)) {
            if(orderTableList != null) {
                if(dineInTableList != null){
                    // For each known table, every order whose tablePosition equals the table's
                    // table_id becomes one tile. A table with two orders gives two tiles, and
                    // tiles follow table order rather than response order: tables 5, 9 with orders
                    // at 9, 5, 9 give tiles 5, 9, 9.
                    for (Map<String, String> hmm : dineInTableList) {
                        boolean isInThere = false;
                        for (HashMap<String, String> hm : orderTableList) {
                            // Compares text to text, so order tablePosition "7" matches table_id
                            // "7" only if both strings are identical.
                            if (hm.get("tablePosition").equals(hmm.get("table_id"))) {
                                isInThere = true;
                            }
                            if (hm.get("tablePosition").equals(hmm.get("table_id"))) {
                                HashMap<String, String> nmap = new HashMap<String, String>();
                                nmap.put("orderId", hm.get("orderId"));
                                nmap.put("date", hm.get("date"));
                                nmap.put("tablePosition", hm.get("tablePosition"));
                                nmap.put("tableGroup", hm.get("tableGroup"));
                                nmap.put("cover", hm.get("cover"));
                                // Prefixes the rupee sign; an empty price becomes "₹ 0.00", while
                                // "250.00" becomes "₹ 250.00".
                                nmap.put("price", "₹ " +(!hm.get("price").isEmpty() ? hm.get("price") : "0.00"));
                                nmap.put("waiterName", hm.get("waiterName"));
                                nmap.put("booked", hm.get("booked"));
                                nmap.put("printKot", hm.get("printKot"));
                                nmap.put("printBill", hm.get("printBill"));
                                nmap.put("tpos_count", hm.get("tpos_count"));
                                nmap.put("split_group", hm.get("split_group"));
                                nmap.put("split_count", hm.get("split_count"));
                                nmap.put("table_name", hm.get("table_name"));
                                nmap.put("dine_in_id", hm.get("dine_in_id"));
                                nmap.put("dine_in_name", hm.get("dine_in_name"));
                                nmap.put("customer_id", hm.get("customer_id"));
                                nmap.put("customer_name", hm.get("customer_name"));
                                nmap.put("contact_no", hm.get("contact_no"));
                                nmap.put("captain_id", hm.get("captain_id"));
                                reorderTableList.add(nmap);
                            }
                        }
                        if (!isInThere) {
                            HashMap<String, String> nmap = new HashMap<String, String>();
                            nmap.put("orderId", "-1");
                            nmap.put("date", "");
                            nmap.put("tablePosition", "T" + String.valueOf(0));
                            nmap.put("tableGroup", "-1");
                            nmap.put("cover", "0");
                            nmap.put("price", "₹" + "0.00");
                            nmap.put("waiterName", "");
                            nmap.put("booked", "-1");
                            nmap.put("printKot", "-1");
                            nmap.put("printBill", "-1");
                            nmap.put("tpos_count", "0");
                            nmap.put("split_group", "-1");
                            nmap.put("split_count", "0");
                            nmap.put("customer_id", "");
                            nmap.put("customer_name", "");
                            nmap.put("contact_no", "");
                            nmap.put("captain_id", "-1");
                        }
                    }
                }
                // When no dine-in tables are loaded, the same merge runs over the names fetched
                // for the assigned ids; their table_id holds the server's id field.
                if(dineInTableList == null){
                    for (Map<String, String> hmm : getTableNamesList) {
                        boolean isInThere = false;
                        for (HashMap<String, String> hm : orderTableList) {
                            if (hm.get("tablePosition").equals(hmm.get("table_id"))) {
                                isInThere = true;
                            }
                            if (hm.get("tablePosition").equals(hmm.get("table_id"))) {
                                HashMap<String, String> nmap = new HashMap<String, String>();
                                nmap.put("orderId", hm.get("orderId"));
                                nmap.put("date", hm.get("date"));
                                nmap.put("tablePosition", hm.get("tablePosition"));
                                nmap.put("tableGroup", hm.get("tableGroup"));
                                nmap.put("cover", hm.get("cover"));
                                nmap.put("price", "₹ " +(!hm.get("price").isEmpty() ? hm.get("price") : "0.00"));
                                nmap.put("waiterName", hm.get("waiterName"));
                                nmap.put("booked", hm.get("booked"));
                                nmap.put("printKot", hm.get("printKot"));
                                nmap.put("printBill", hm.get("printBill"));
                                nmap.put("tpos_count", hm.get("tpos_count"));
                                nmap.put("split_group", hm.get("split_group"));
                                nmap.put("split_count", hm.get("split_count"));
                                nmap.put("table_name", hm.get("table_name"));
                                nmap.put("dine_in_id", hm.get("dine_in_id"));
                                nmap.put("dine_in_name", hm.get("dine_in_name"));
                                nmap.put("customer_id", hm.get("customer_id"));
                                nmap.put("customer_name", hm.get("customer_name"));
                                nmap.put("contact_no", hm.get("contact_no"));
                                nmap.put("captain_id", hm.get("captain_id"));
                                reorderTableList.add(nmap);
                            }
                        }
                        if (!isInThere) {
                            HashMap<String, String> nmap = new HashMap<String, String>();
                            nmap.put("orderId", "-1");
                            nmap.put("date", "");
                            nmap.put("tablePosition", "T" + String.valueOf(0));
                            nmap.put("tableGroup", "-1");
                            nmap.put("cover", "0");
                            nmap.put("price", "₹" + "0.00");
                            nmap.put("waiterName", "");
                            nmap.put("booked", "-1");
                            nmap.put("printKot", "-1");
                            nmap.put("printBill", "-1");
                            nmap.put("tpos_count", "0");
                            nmap.put("split_group", "-1");
                            nmap.put("split_count", "0");
                            nmap.put("customer_id", "");
                            nmap.put("customer_name", "");
                            nmap.put("contact_no", "");
                            nmap.put("captain_id", "-1");
                        }
                    }
                }
            }
            // No orders at all: one placeholder tile per table, with tablePosition set to the
            // table id, orderId, booked, print flags, group and split group set to "-1", and price
            // "₹0.00".
            if(orderTableList == null) {
                // Uses the dine-in tables when loaded, otherwise the assigned-table names.
                for (Map<String, String> hm : (dineInTableList != null ? dineInTableList : getTableNamesList)) {
                    HashMap<String, String> nmap = new HashMap<String, String>();
                    nmap.put("orderId", "-1");
                    nmap.put("date", "");
                    nmap.put("tablePosition", hm.get("table_id").toString());
                    nmap.put("tableGroup", "-1");
                    nmap.put("cover", "0");
                    nmap.put("price", "₹" + "0.00");
                    nmap.put("waiterName", "");
                    nmap.put("booked", "-1");
                    nmap.put("printKot", "-1");
                    nmap.put("printBill", "-1");
                    nmap.put("tpos_count", "0");
                    nmap.put("split_group", "-1");
                    nmap.put("split_count", "0");
                    nmap.put("customer_id", "");
                    nmap.put("customer_name", "");
                    nmap.put("contact_no", "");
                    nmap.put("captain_id", "-1");
                    reorderTableList.add(nmap);
                }
            }
        } else if("1".equals(kot_emp_type)){
            // Tables come from the assigned ids in arr, matched by exact string equality against
            // each order's tablePosition, so an order at "7" matches the assigned id "7".
            if(orderTableList != null) {
                for (String table : arr) {
                    boolean isInThere = false;
                    for (HashMap<String, String> hm : orderTableList) {
                        if (hm.get("tablePosition").equals(table)) {
                            isInThere = true;
                        }
                        if (hm.get("tablePosition").equals(table)) {
                            HashMap<String, String> nmap = new HashMap<String, String>();
                            nmap.put("orderId", hm.get("orderId"));
                            nmap.put("date", hm.get("date"));
                            nmap.put("tablePosition", hm.get("tablePosition"));
                            nmap.put("tableGroup", hm.get("tableGroup"));
                            nmap.put("cover", hm.get("cover"));
                            // Same price rule as above: an empty price is shown as "₹ 0.00".
                            nmap.put("price", "₹ " +(!hm.get("price").isEmpty() ? hm.get("price") : "0.00"));
                            nmap.put("waiterName", hm.get("waiterName"));
                            nmap.put("booked", hm.get("booked"));
                            nmap.put("printKot", hm.get("printKot"));
                            nmap.put("printBill", hm.get("printBill"));
                            nmap.put("tpos_count", hm.get("tpos_count"));
                            nmap.put("split_group", hm.get("split_group"));
                            nmap.put("split_count", hm.get("split_count"));
                            nmap.put("table_name", hm.get("table_name"));
                            nmap.put("dine_in_id", hm.get("dine_in_id"));
                            nmap.put("dine_in_name", hm.get("dine_in_name"));
                            nmap.put("customer_id", hm.get("customer_id"));
                            nmap.put("customer_name", hm.get("customer_name"));
                            nmap.put("contact_no", hm.get("contact_no"));
                            nmap.put("captain_id", hm.get("captain_id"));
                            reorderTableList.add(nmap);
                        }
                    }
                    if (!isInThere) {
                        HashMap<String, String> nmap = new HashMap<String, String>();
                        nmap.put("orderId", "-1");
                        nmap.put("date", "");
                        nmap.put("tablePosition", "T"+table);
                        nmap.put("tableGroup", "-1");
                        nmap.put("cover", "0");
                        nmap.put("price", "₹" + "0.00");
                        nmap.put("waiterName", "");
                        nmap.put("booked", "-1");
                        nmap.put("printKot", "-1");
                        nmap.put("printBill", "-1");
                        nmap.put("tpos_count", "0");
                        nmap.put("split_group", "-1");
                        nmap.put("split_count", "0");
                        nmap.put("customer_id", "");
                        nmap.put("customer_name", "");
                        nmap.put("contact_no", "");
                        nmap.put("captain_id", "-1");
                    }
                }
            }
            if(orderTableList == null) {
                for (String table : arr) {
                    HashMap<String, String> nmap = new HashMap<String, String>();
                    nmap.put("orderId", "-1");
                    nmap.put("date", "");
                    nmap.put("tablePosition", "T"+table);
                    nmap.put("tableGroup", "-1");
                    nmap.put("cover", "0");
                    nmap.put("price", "₹" + "0.00");
                    nmap.put("waiterName", "");
                    nmap.put("booked", "-1");
                    nmap.put("printKot", "-1");
                    nmap.put("printBill", "-1");
                    nmap.put("tpos_count", "0");
                    nmap.put("split_group", "-1");
                    nmap.put("split_coun", "0");
                    nmap.put("customer_id", "");
                    nmap.put("customer_name", "");
                    nmap.put("contact_no", "");
                    nmap.put("captain_id", "-1");
                }
            }
        }
        // The adapter is built in every case but set on the grid only when showBranchInfo reads as
        // "true" in any letter case, per Boolean.valueOf; null, "1" or any other text clears the
        // grid and toasts instead.
        CustomTableGroupAdapter customAdapter = new CustomTableGroupAdapter(mContext, reorderTableList);
        if(Boolean.valueOf(showBranchInfo)) {
            gridview.setAdapter(customAdapter);
        } else {
            gridview.setAdapter(null);
            Toast.makeText(mContext, "No Tables Found",
                    Toast.LENGTH_SHORT).show();
        }
        // Loading indicators are hidden on both outcomes.
        spinner.setVisibility(View.GONE);
        hint_loading_table.setVisibility(View.GONE);
        // The listener is replaced on every rebuild. It reads the tapped tile's text views rather
        // than the list, so it depends on the adapter's item layout having these ids.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                TextView t = (TextView)view.findViewById(R.id.order_table_no_hidden);
                TextView t1 = (TextView)view.findViewById(R.id.order_table_booked_status);
                TextView t2 = (TextView)view.findViewById(R.id.order_table_print_kot);
                TextView t3 = (TextView)view.findViewById(R.id.order_table_print_bill);
                TextView t4 = (TextView)view.findViewById(R.id.order_table_order_id);
                TextView t5 = (TextView)view.findViewById(R.id.order_table_cover);
                TextView t6 = (TextView)view.findViewById(R.id.order_table_order_date);
                TextView t7 = (TextView)view.findViewById(R.id.order_table_waiter_name);
                TextView t8 = (TextView)view.findViewById(R.id.order_table_pos_group);
                TextView t9 = (TextView)view.findViewById(R.id.order_table_pos_count);
                TextView t10 = (TextView)view.findViewById(R.id.order_table_group);
                TextView t11 = (TextView)view.findViewById(R.id.order_table_name);

                // Position and display name are saved in fields for the group requests, the dialog
                // title, the Ok intent and the audit text.
                tpos = t.getText().toString();
                tname = t11.getText().toString();
                t1.getText().toString();
                t2.getText().toString();
                t3.getText().toString();
                t4.getText().toString();
                t5.getText().toString();
                t6.getText().toString();
                t7.getText().toString();
                t8.getText().toString();
                t9.getText().toString();
                // The tile's group text is kept as the selected group before conversion.
                sel_table_pos_group = t10.getText().toString();
                // These local letters shadow the field arr inside this listener. A group letter
                // becomes its index, so "C" turns into "2"; text outside A–E is left unchanged.
                String[] arr = {"A", "B", "C", "D", "E"};
                for (int i = 0; i < arr.length; i++) {
                    if (arr[i].equals(sel_table_pos_group)) {
                        sel_table_pos_group = String.valueOf(i);
                    }
                }
                // Feedback shown while the group rows are requested and the dialog is prepared.
                Toast.makeText(mContext, "Loading...", Toast.LENGTH_SHORT).show();
                // Starts the group check 300 ms later on the main looper; the runnable reads
                // sel_table_pos_group when it runs, not when the tile was tapped.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        launchTableGroupCheck(sel_table_pos_group);
                    }
                }, 300);
            }
        });
    }

    /**
     * Chooses the source of tables. With no dine-in list it first requests names for the assigned
     * ids, and that response calls loadTables; otherwise the grid is built at once from
     * dineInTableList.
     */
    public void loadTableView(String tableCount, ArrayList<HashMap<String, String>> orderTableList){
        if(dineInTableList == null) {
            // Arrays.toString turns {"3","7"} into "[3, 7]"; the request method strips the
            // brackets before sending.
            getTableNamesForAssignedTableIds(Arrays.toString(arr), orderTableList);
            if(getTableNamesList == null) {
                spinner.setVisibility(View.GONE);
                hint_loading_table.setText(R.string.hint_no_tables_found);
                hint_loading_table.setVisibility(View.VISIBLE);
            }
        } else {
            loadTables(orderTableList);
        }
    }

    /**
     * Looks up table names for the given ids and then builds the grid. orderTableList is final so
     * the anonymous callback can pass it on to loadTables.
     */
    public void getTableNamesForAssignedTableIds(String assigned_table_ids, final ArrayList<HashMap<String, String>> orderTableList) {
        if((server_ip != null && server_ip != "") && branchId != null) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                // Timeout raised to 120000 ms, two minutes; the other requests in this class keep
                // the client's default.
                client.setTimeout(120000);
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                // Strips the brackets from Arrays.toString output, so the server receives "3, 7"
                // with comma-space separators.
                params.add("tables_assigned", assigned_table_ids.replace("[","").replace("]",""));
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://"+ server_ip +"/ecap_kot_php/gettablenamesforassignedtableids.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                // A fresh list per response, replacing any names from a previous
                                // load.
                                getTableNamesList = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    // The server's id field is stored as table_id, so loadTables
                                    // compares these rows just like dine-in rows.
                                    map.put("table_id", obj.get("id").toString());
                                    map.put("table_name", obj.get("table_name").toString());
                                    getTableNamesList.add(map);
                                }
                                // The grid is built only here, after the names have arrived.
                                loadTables(orderTableList);
                            }
                            // Empty result: the list becomes null and the no-tables hint is shown.
                            // loadTables is not called, so the grid keeps whatever adapter it
                            // already had.
                            if (arr.length() == 0) {
                                getTableNamesList = null;
                                spinner.setVisibility(View.GONE);
                                hint_loading_table.setText(R.string.hint_no_tables_found);
                                hint_loading_table.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            // Parse errors are only printed; the spinner stays as it was.
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Same failure handling as the other table requests: 404 and 500 are printed,
                    // and other statuses show the alert that finishes the activity.
                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // When HTTP response code is '404'
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // When HTTP response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // When HTTP response code is other
                        else {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    spinner.setVisibility(View.GONE);
                                    hint_loading_table.setText(R.string.hint_no_tables_found);
                                    hint_loading_table.setVisibility(View.VISIBLE);
                                    gridview.setAdapter(null);
                                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ActivitySplitOrder.this);
                                    alertDialogBuilder.setTitle("eCap Alert");
                                    alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
                                    alertDialogBuilder.setCancelable(true);
                                    alertDialogBuilder.setMessage("1. Is the Server PC turned on? \n\n2. Are you connected with the Server IP " +server_ip+ "?\n\n3. Check your network connectivity. Make sure that Wi-Fi or Mobile data is turned on, then try again.")
                                            .setCancelable(true)
                                            .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    finish();
                                                }
                                            });
                                    android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                                    if (!isFinishing()){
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

    /**
     * Opens ActivityTakeOrder with the tile's order data as string extras. Every "T" is removed
     * from tpos, so "T12" is sent as "12".
     */
    public void launchTakeOrderActivity(String tpos, String branchId, String branchName, String booked, String printkot, String printbill, String orderid, String cover, String date, String waitername){
        Intent intent = new Intent(mContext, ActivityTakeOrder.class);
        intent.putExtra("tpos", tpos.replaceAll("T",""));
        intent.putExtra("bid",branchId);
        intent.putExtra("bname",branchName);
        intent.putExtra("booked",booked);
        intent.putExtra("printkot",printkot);
        intent.putExtra("printbill",printbill);
        intent.putExtra("orderid",orderid);
        intent.putExtra("cover",cover);
        intent.putExtra("date",date);
        intent.putExtra("waitername",waitername);
        startActivity(intent);
        // Replaces the default activity transition with the left_to_right and right_to_left
        // animations.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    /**
     * Fetches the group rows for the tapped table, read from the field tpos, and passes them to
     * reorderTableGroupCheck, or null when the array is empty. tpos must already have been set by
     * a tile click.
     */
    public void getTableGroupCheck() {
        if((server_ip != null && server_ip != "") && branchId != null) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("table_position", tpos);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/gettablegroupcheck.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                // Only id, branch, position and group are copied;
                                // reorderTableGroupCheck reads just table_group.
                                ArrayList<HashMap<String, String>> tgList = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("id", obj.get("id").toString());
                                    map.put("branch_id", obj.get("branch_id").toString());
                                    map.put("table_pos", obj.get("table_pos").toString());
                                    map.put("table_group", obj.get("table_group").toString());
                                    tgList.add(map);
                                }
                                reorderTableGroupCheck(tgList);
                            }
                            if (arr.length() == 0) {
                                // An empty array still refreshes the dialog, with five unchecked
                                // rows and tgchecksize 0.
                                reorderTableGroupCheck(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Failures are only printed, with no alert; the dialog keeps the rows it
                    // already had.
                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // When HTTP response code is '404'
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // When HTTP response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // When HTTP response code is other
                        else {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the A–E group rows in place from tgList and pushes them to the dialog grid if one
     * exists; tgchecksize records how many server rows were seen.
     */
    public void reorderTableGroupCheck(ArrayList<HashMap<String, String>> tgList){
        if(tgList != null) {
            tgchecksize = tgList.size();
        } else {
            tgchecksize = 0;
        }
        // Cleared in place, so the list object the dialog adapter was built with receives the new
        // rows.
        rOrderTableList.clear();
        String[] arr = {"A", "B", "C", "D", "E"};
        if("0".equals(kot_emp_type)) {
            if(tgList != null) {
                // For index i, every tgList row whose table_group equals i as text gives a checked
                // row, tg_check "1"; an index with no match gives one unchecked row, "-1".
                // Example: table_group values "0" and "2" give A checked, B unchecked, C checked,
                // D and E unchecked.
                for (int i = 0; i < arr.length; i++) {
                    boolean isInThere = false;
                    for (HashMap<String, String> hm : tgList) {
                        if (hm.get("table_group").equals(String.valueOf(i))) {
                            isInThere = true;
                        }
                        if (hm.get("table_group").equals(String.valueOf(i))) {
                            HashMap<String, String> nmap = new HashMap<String, String>();
                            nmap.put("tg_pos_no", hm.get("table_group"));
                            nmap.put("tg_pos", arr[i]);
                            nmap.put("tg_check", "1");
                            rOrderTableList.add(nmap);
                        }
                    }
                    if (!isInThere) {
                        HashMap<String, String> nmap = new HashMap<String, String>();
                        nmap.put("tg_pos_no", String.valueOf(i));
                        nmap.put("tg_pos", arr[i]);
                        nmap.put("tg_check", "-1");
                        rOrderTableList.add(nmap);
                    }
                }
            }
            // No rows at all: five unchecked rows, A to E with tg_pos_no "0" to "4".
            if(tgList == null) {
                for (int i = 0; i < arr.length; i++) {
                    HashMap<String, String> nmap = new HashMap<String, String>();
                    nmap.put("tg_pos_no", String.valueOf(i));
                    nmap.put("tg_pos", arr[i]);
                    nmap.put("tg_check", "-1");
                    rOrderTableList.add(nmap);
                }
            }
        } else if("1".equals(kot_emp_type)){
            // Same rules for emp type "1"; any other emp type leaves the list empty after the
            // clear.
            if(tgList != null) {
                for (int i = 0; i < arr.length; i++) {
                    boolean isInThere = false;
                    for (HashMap<String, String> hm : tgList) {
                        if (hm.get("table_group").equals(String.valueOf(i))) {
                            isInThere = true;
                        }
                        if (hm.get("table_group").equals(String.valueOf(i))) {
                            HashMap<String, String> nmap = new HashMap<String, String>();
                            nmap.put("tg_pos_no", hm.get("table_group"));
                            nmap.put("tg_pos", arr[i]);
                            nmap.put("tg_check", "1");
                            rOrderTableList.add(nmap);
                        }
                    }
                    if (!isInThere) {
                        HashMap<String, String> nmap = new HashMap<String, String>();
                        nmap.put("tg_pos_no", String.valueOf(i));
                        nmap.put("tg_pos", arr[i]);
                        nmap.put("tg_check", "-1");
                        rOrderTableList.add(nmap);
                    }
                }
            }
            if(tgList == null) {
                for (int i = 0; i < arr.length; i++) {
                    HashMap<String, String> nmap = new HashMap<String, String>();
                    nmap.put("tg_pos_no", String.valueOf(i));
                    nmap.put("tg_pos", arr[i]);
                    nmap.put("tg_check", "-1");
                    rOrderTableList.add(nmap);
                }
            }
        }
        // A new adapter is set on the dialog grid. Before the first dialog exists listTablePos is
        // null, so only the list is refreshed and the dialog picks it up when it is built.
        CustomTableGroupCheckAdapter adapterList = new CustomTableGroupCheckAdapter(mContext, rOrderTableList);
        adapterList.notifyDataSetChanged();
        if(listTablePos != null) {
            listTablePos.setAdapter(adapterList);
        }
    }

    /**
     * Requests the group rows, then after 150 ms builds and shows the dialog over whatever
     * rOrderTableList holds at that moment. If the response arrives after the dialog is built,
     * reorderTableGroupCheck sets a fresh adapter on listTablePos, so the dialog catches up; if it
     * arrives before, the dialog is built from the refilled list.
     */
    public void launchTableGroupCheck(final String sel_table_pos_group){
        getTableGroupCheck();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if(rOrderTableList == null) {
                    Toast.makeText(mContext, "No Table Groups",
                            Toast.LENGTH_SHORT).show();
                } else {
                    LayoutInflater li = getLayoutInflater();
                    View promptsView = li.inflate(R.layout.prompt_table_group_check, null);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivitySplitOrder.this);
                    alertDialogBuilder.setView(promptsView);
                    // Stored in the field, which lets later group responses refresh this dialog
                    // through reorderTableGroupCheck.
                    listTablePos = (GridView) promptsView.findViewById(R.id.list_view_table_group_check);
                    title = (TextView) promptsView.findViewById(R.id.title_table_group_check);
                    promptsView.findViewById(R.id.line_nc_kot_swtich).setVisibility(View.GONE);
                    // The title names the tapped table, e.g. "Table 'T4' Group" for a tile named
                    // T4.
                    title.setText("Table '" + tname + "' Group");
                    CustomTableGroupCheckAdapter adapterList = new CustomTableGroupCheckAdapter(mContext, rOrderTableList);
                    // Cleared and then set, so the grid redraws from the current rows.
                    listTablePos.setAdapter(null);
                    listTablePos.setAdapter(adapterList);
                    listTablePos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // t1 holds the row's index 0–4, and the group sent is index + 1.
                            // Tapping row C, index 2, stores 3 and logs "<table> was split to 3
                            // groups"; the store's success re-runs the group fetch and refreshes
                            // the dialog.
                            TextView view1 = (TextView) view.findViewById(R.id.txt_table_group_position);
                            TextView t1 = (TextView) view.findViewById(R.id.txt_table_group_position_no);
                            TextView t2 = (TextView) view.findViewById(R.id.txt_table_group_poistion_dinein_order_id);
                            t2.getText().toString();
                            tablePosGroupCheck(tpos, String.valueOf(Integer.parseInt(t1.getText().toString()) + 1));
                            // The audit request is sent independently of the store request, so it
                            // goes out whether or not the store succeeds.
                            auditlog("MB02", login_user_name,"I", tname +
                                    " was split to " + String.valueOf(Integer.parseInt(t1.getText().toString()) + 1) + " groups");
                        }
                    });
                    // Back and outside taps cannot close this dialog. Ok and Reset get null
                    // listeners here and real ones in onShow, because a click listener set through
                    // getButton keeps the dialog open after the click; Cancel uses the normal
                    // listener, reloads the tables grid and closes.
                    alertDialogBuilder
                            .setCancelable(false)
                            .setPositiveButton("Ok", null)
                            .setNeutralButton("Reset", null)
                            .setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            getOrderTableDetails(server_ip, branchId);
                                            dialog.dismiss();
                                        }
                                    });
                    // Assigned to the field before onShow runs, because the show listener reads
                    // alertDialog to reach the buttons.
                    alertDialog = alertDialogBuilder.create();
                    // getButton only returns the buttons once the dialog is shown, so the
                    // listeners are wired here.
                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            Button b1 = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                            b1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reset sends the tapped tile's group index, not the row
                                    // chosen in the dialog, and logs change type D; the reset's
                                    // success re-fetches the group rows.
                                    splitTablePosGroupReset(sel_table_pos_group);
                                    auditlog("MB02", login_user_name,"D", "Reset Split Table - " + tname);
                                }
                            });
                            b.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Ok needs at least one group row from the last check; it then
                                    // opens ActivityDineInTableGroup for this table and closes the
                                    // dialog, otherwise it only toasts.
                                    if(tgchecksize > 0) {
                                        Intent intent = new Intent(mContext, ActivityDineInTableGroup.class);
                                        intent.putExtra("table_pos", tpos);
                                        intent.putExtra("table_name", tname);
                                        startActivity(intent);
                                        alertDialog.dismiss();
                                    } else {
                                        Toast.makeText(v.getContext(), "Please Select Group", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    });
                    // Not shown if the activity is already finishing, because the delayed runnable
                    // can fire after finish().
                    if (!isFinishing()){
                        alertDialog.show();
                    }
                }
            }
        }, 150);
    }

    /**
     * Stores a group for the given table position on the server. Only server_ip is checked here,
     * and any success response, whatever its body, leads to a fresh group fetch.
     */
    public void tablePosGroupCheck(String sel_table_pos, String table_group) {
        if ((server_ip != null && server_ip != "")) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("table_pos", sel_table_pos);
                params.add("table_group", table_group);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/insertintotableposgroupcheck.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            if(response != "") {
                                getTableGroupCheck();
                            } else {
                                getTableGroupCheck();
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    // Failures are only printed; no refresh follows, so the dialog keeps its old
                    // rows.
                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // When HTTP response code is '404'
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // When HTTP response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // When HTTP response code is other
                        else {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Asks the server to reset the split for tpos, sending the tapped tile's group index as
     * sel_tpos_group; success re-fetches the group rows so the dialog shows the state after the
     * reset.
     */
    public void splitTablePosGroupReset(final String sel_table_pos_group) {
        if ((server_ip != null && server_ip != "")) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("table_position", tpos);
                params.add("sel_tpos_group", sel_table_pos_group);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/resetsplittableposgroup.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            if(response != "") {
                                getTableGroupCheck();
                            } else {
                                getTableGroupCheck();
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    // Failures are only printed and the dialog is not refreshed.
                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // When HTTP response code is '404'
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // When HTTP response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // When HTTP response code is other
                        else {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sends one audit entry made of option code, user name, change type and description. The reply
     * is ignored and failures are only printed, so logging never blocks or changes the screen.
     */
    public void auditlog(String option_code, String username, String change_type, String description){
        if ((server_ip != null && server_ip != "")) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("option_code", option_code);
                params.add("username", username);
                params.add("change_type", change_type);
                params.add("description", description);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/insertauditlog.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {

                    }
                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // When HTTP response code is '404'
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // When HTTP response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // When HTTP response code is other
                        else {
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
