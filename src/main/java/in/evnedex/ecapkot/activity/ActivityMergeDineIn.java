/*
 * Shows a grid of dine-in tables with open orders and merges the orders of other tables with the
 * order of the table the user picks. onCreate reads the server address, login and branch data from
 * the session managers. It then chains asynchronous requests: dine-in tables, then order details,
 * then (when there are no dine-in tables) table names for the assigned ids, and finally loadTables
 * fills the grid. Picking a table re-fetches order details and opens a multiple-choice dialog of
 * mergeable orders. Each chosen order is sent as its own merge request, and onMergeResult counts
 * the replies, using mergePending and mergeFailed, before reporting once.
 */
package in.evnedex.ecapkot.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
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

public class ActivityMergeDineIn extends AppCompatActivity {
    SessionManagerForIP sessionIp;
    /**
     * Connection and login values copied out of the sessions in onCreate; every request below
     * sends the three cs_db_* values along with its own parameters.
     */
    public String
            server_ip, login_user_id, login_user_name, branchId, branchtableCount, showBranchInfo, kot_emp_type,
            kot_emp_branch, tables_assigned, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap;
    SessionManagerForBranch sessionBranch;
    SessionManagerForLogin sessionLogin;
    public int ta_count;
    private Context mContext;
    public GridView bookedtablegrid;
    /**
     * Dine-in tables from the server, each map keyed table_id, branch_id, table_name, dine_in_id
     * and dine_in_name. Null when the server returns an empty array, which makes showGridTable and
     * the list builders fall back to getTableNamesList.
     */
    LinkedList<HashMap<String, String>> dineInTableList;
    /**
     * Assigned table ids split from the login's tables_assigned; for kot_emp_type "1" these ids
     * decide which tables the grid and the merge dialog consider.
     */
    String[] arr;
    String selOrderId;
    String orderId;
    TextView mCheckedTextView;
    private AlertDialog alertDialog;
    /**
     * Order ids ticked in the merge dialog by row taps; the Merge button prefers the adapter's own
     * selection when that is non-empty, and the list is emptied after Merge or Cancel.
     */
    ArrayList<String> mrgeList = new ArrayList<>();
    ListView mListView;
    TextView mTextView;
    /**
     * Fallback table list ({table_id, table_name}) filled by getTableNamesForAssignedTableIds;
     * used only while dineInTableList is null.
     */
    ArrayList<HashMap<String, String>> getTableNamesList = new ArrayList<HashMap<String, String>>();
    boolean mercheck = false;
    /**
     * Number of merge requests still awaiting a reply; set to the selection size when Merge is
     * pressed and counted down in onMergeResult.
     */
    private int mergePending = 0;
    /**
     * Stays true once any merge reply in the current batch has failed, so the final toast reports
     * failure even if later replies succeed.
     */
    private boolean mergeFailed = false;

    /**
     * Order matters here: the branch details must be loaded before getDineInTables, because every
     * request needs branchId. Without a branch session branchId stays null, no request is sent and
     * the grid stays empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shift_table);
        mContext = getApplicationContext();

        // check and display up navigation
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        setTitle(R.string.title_merge_dine_in);

        sessionIp = new SessionManagerForIP(mContext);
        sessionBranch = new SessionManagerForBranch(mContext);
        sessionLogin = new SessionManagerForLogin(mContext);

        //Get Server IP
        if (sessionIp.isLoggedIn()) {
            HashMap<String, String> ServerIP = sessionIp.getUserDetails();
            server_ip = ServerIP.get("ecap_kot_server_ip");
        }
        // Login fields are only read when a login session exists; otherwise tables_assigned and
        // arr stay null.
        if (sessionLogin.isLoginId()) {
            HashMap<String, String> Login = sessionLogin.getLoginDetails();
            login_user_id = Login.get("user_id");
            login_user_name = Login.get("cap_name");
            tables_assigned = Login.get("tables_assigned");
            kot_emp_type = Login.get("emp_type");
            kot_emp_branch = Login.get("branch");
            cs_db_name_cap = Login.get("cs_db_name_cap");
            cs_db_uname_cap = Login.get("cs_db_uname_cap");
            cs_db_pass_cap = Login.get("cs_db_pass_cap");
            // ta_count is the number of comma-separated entries, e.g. "3,5,7" gives arr
            // {"3","5","7"} and ta_count 3. An empty string still yields one empty entry, so
            // ta_count is 1.
            arr = tables_assigned.split(",");
            ta_count = arr.length;
        }
        if (sessionBranch.isBranchId()) {
            getBranchConent();
        }

        // The grid is looked up here, but it is only filled once the asynchronous chain reaches
        // loadTables.
        bookedtablegrid = (GridView) findViewById(R.id.list_view_map_takeaway_to_table);

        //get Dine In Tables, then Ordered Table Ids
        getDineInTables();
    }

    /**
     * Reuses the shared main menu but hides the cart and takeaway book-order actions, which have
     * no use on this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ecap_kot_main, menu);
        //Hide Cart
        MenuItem noBell = menu.findItem(R.id.action_cart);
        noBell.setVisible(false);
        MenuItem noTABookOrder = menu.findItem(R.id.action_takeaway_bookorder);
        noTABookOrder.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean onOptionsItemReturn = true;
        switch (item.getItemId()) {
            // Refresh re-runs only the order-details request, so the grid is rebuilt from the
            // dineInTableList or getTableNamesList loaded earlier rather than from a fresh table
            // list.
            case R.id.action_refresh_table:
                Toast.makeText(mContext, "Refreshing Tables", Toast.LENGTH_SHORT).show();
                //get Ordered Table Ids
                getOrderTableDetails(server_ip, branchId);
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                onOptionsItemReturn = super.onOptionsItemSelected(item);
                break;
        }
        return onOptionsItemReturn;
    }

    /**
     * Back closes the screen directly, like the up button.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Copies branch_id, table_count and show_branch_info from the branch session into fields used
     * by the requests, the empty-grid loop and the grid visibility check.
     */
    public void getBranchConent(){
        HashMap<String, String> branchContent = sessionBranch.getBranchDetails();
        branchId = branchContent.get("branch_id");
        branchtableCount = branchContent.get("table_count");
        showBranchInfo = branchContent.get("show_branch_info");
    }

    //get list of order details for order table ids
    public void getOrderTableDetails(String server_ip, final String branch_id) {
        // Fetches every open order for the branch and hands the parsed list to showGridTable.
        // Nothing is sent when server_ip or branch_id is null. Besides start-up, this also runs
        // after refresh and after each successful merge.
        if(server_ip != null && server_ip!="" && branch_id != null) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branch_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/ordertabledetails.php", params, new AsyncHttpResponseHandler() {
                    public void onSuccess(String response) {
                        // Called when response HTTP status is "200 OK"
                        try {
                            // Any missing key makes obj.get throw JSONException, which is caught
                            // below, so one bad row discards the whole response and the grid keeps
                            // its previous contents.
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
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
                                    map.put("print_bill_count", obj.get("print_bill_count").toString()); //ensure Bill is Generated or not
                                    map.put("tpos_count", obj.get("tpos_count").toString());
                                    map.put("split_count", obj.get("split_count").toString());
                                    map.put("table_name", obj.get("table_name").toString());
                                    map.put("dine_in_id", obj.get("dine_in_id").toString());
                                    map.put("dine_in_name", obj.get("dine_in_name").toString());
                                    orderTableList.add(map);
                                }
                                showGridTable(String.valueOf(ta_count), orderTableList);
                            }
                            // An empty array is passed on as null, which loadTables reads as "no
                            // orders at all".
                            if (arr.length() == 0) {
                                showGridTable(String.valueOf(ta_count), null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed order request is only logged; the grid is left as it was.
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

    /**
     * First request of the start-up chain. Whether it succeeds, fails or returns bad JSON, it
     * always continues to getOrderTableDetails, so the grid still loads from the fallback table
     * names when dine-in tables are unavailable.
     */
    public void getDineInTables(){
        if(server_ip != null && server_ip!="" && branchId != null) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/getdineintable.php", params, new AsyncHttpResponseHandler() {
                    public void onSuccess(String response) {
                        // Called when response HTTP status is "200 OK"
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                // A fresh list replaces the old one before parsing, so a parse
                                // error part-way through leaves it holding only the rows read up
                                // to that point.
                                dineInTableList = new LinkedList<HashMap<String, String>>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("table_id", obj.get("table_id").toString());
                                    map.put("branch_id", obj.get("branch_id").toString());
                                    map.put("table_name", obj.get("table_name").toString());
                                    map.put("dine_in_id", obj.get("dine_in_id").toString());
                                    map.put("dine_in_name", obj.get("dine_in_name").toString());
                                    dineInTableList.add(map);
                                }
                            }
                            // Null rather than an empty list, because showGridTable and the list
                            // builders test for null to choose the table-name fallback.
                            if (arr.length() == 0) {
                                dineInTableList = null;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //get Ordered Table Ids
                        getOrderTableDetails(server_ip, branchId);
                    }

                    // The order request is started before the status is inspected, so even after
                    // the connectivity dialog closes the activity the grid may already have been
                    // requested.
                    public void onFailure(int statusCode, Throwable error, String content) {
                        //get Ordered Table Ids
                        getOrderTableDetails(server_ip, branchId);
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        } else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        } else {
                            // Status codes other than 404 and 500 are treated as a connectivity
                            // problem. The dialog is posted 500 ms later, and its OK button
                            // finishes the activity.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //Show Alert
                                    // Set dialog title and icon
                                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ActivityMergeDineIn.this);
                                    alertDialogBuilder.setTitle("eCap Alert");
                                    alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
                                    alertDialogBuilder.setCancelable(true);
                                    alertDialogBuilder.setMessage("1. Is the Server PC turned on? \n\n2. Are you connected with the Server IP " + server_ip + "?\n\n3. Check your network connectivity. Make sure that Wi-Fi or Mobile data is turned on, then try again.");
                                    alertDialogBuilder.setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            finish();
                                        }
                                    });
                                    android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                                    // The dialog is only shown while the activity is not
                                    // finishing, because the delayed runnable can run after the
                                    // user has left.
                                    if (!ActivityMergeDineIn.this.isFinishing()) {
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

    /*
        Builds the table grid from the ordered tables (null when there are no orders)
        and lets the user pick the table whose order should receive the merge.
    */
    public void loadTables(ArrayList<HashMap<String, String>> orderTableList){
        // Only rows added to this list appear in the grid. For every employee type, an entry is
        // added only for a table with an order whose print_bill_count is "0" and printBill is not
        // "0".
        ArrayList<HashMap<String, String>> reorderTableList = new ArrayList<>();
        // Type "0" matches orders against every dine-in table, or against the fetched table names
        // when there are none. Type "1" matches only the tables in arr. Any other value leaves the
        // list empty.
        if("0".equals(kot_emp_type)) {
            if(orderTableList != null) {
                if (dineInTableList != null) {
                    for (Map tableEntry : dineInTableList) {
                        boolean isInThere = false;
                        for (HashMap<String, String> orderTable : orderTableList) {
                            if (orderTable.get("tablePosition").equals(tableEntry.get("table_id"))) {
                                isInThere = true;
                            }
                            // A table with several orders (splits) gets one grid entry per
                            // qualifying order. tpos keeps the raw tablePosition, which the click
                            // handler later reads back as the selected position.
                            if (orderTable.get("tablePosition").equals(tableEntry.get("table_id")) && "0".equals(orderTable.get("print_bill_count")) && !"0".equals(orderTable.get("printBill"))) {
                                HashMap<String, String> nmap = new HashMap<>();
                                nmap.put("orderId", orderTable.get("orderId"));
                                nmap.put("tablePosition", orderTable.get("tablePosition"));
                                nmap.put("tableGroup", orderTable.get("tableGroup"));
                                nmap.put("tpos", orderTable.get("tablePosition"));
                                nmap.put("booked", orderTable.get("booked"));
                                nmap.put("printKot", orderTable.get("printKot"));
                                nmap.put("printBill", orderTable.get("printBill"));
                                nmap.put("print_bill_count", orderTable.get("print_bill_count"));
                                nmap.put("tpos_count", orderTable.get("tpos_count"));
                                nmap.put("split_count", orderTable.get("split_count"));
                                nmap.put("table_name", orderTable.get("table_name"));
                                nmap.put("dine_in_id", orderTable.get("dine_in_id"));
                                nmap.put("dine_in_name", orderTable.get("dine_in_name"));
                                reorderTableList.add(nmap);
                            }
                        }
                        if (!isInThere) {
                            HashMap<String, String> nmap = new HashMap<String, String>();
                            nmap.put("orderId", "-1");
                            nmap.put("tablePosition", "T" + String.valueOf(0));
                            nmap.put("tableGroup", "");
                            nmap.put("tpos", String.valueOf(0));
                            nmap.put("booked", "-1");
                            nmap.put("printKot", "-1");
                            nmap.put("printBill", "-1");
                            nmap.put("print_bill_count", "-1");
                            nmap.put("tpos_count", "0");
                            nmap.put("split_count", "0");
                        }
                    }
                }
                // Same matching as above, but against the table names fetched for the assigned
                // ids, whose "table_id" comes from the server's "id" field.
                if (dineInTableList == null) {
                    for (Map tableEntry : getTableNamesList) {
                        boolean isInThere = false;
                        for (HashMap<String, String> orderTable : orderTableList) {
                            if (orderTable.get("tablePosition").equals(tableEntry.get("table_id"))) {
                                isInThere = true;
                            }
                            if (orderTable.get("tablePosition").equals(tableEntry.get("table_id")) && "0".equals(orderTable.get("print_bill_count")) && !"0".equals(orderTable.get("printBill"))) {
                                HashMap<String, String> nmap = new HashMap<>();
                                nmap.put("orderId", orderTable.get("orderId"));
                                nmap.put("tablePosition", orderTable.get("tablePosition"));
                                nmap.put("tableGroup", orderTable.get("tableGroup"));
                                nmap.put("tpos", orderTable.get("tablePosition"));
                                nmap.put("booked", orderTable.get("booked"));
                                nmap.put("printKot", orderTable.get("printKot"));
                                nmap.put("printBill", orderTable.get("printBill"));
                                nmap.put("print_bill_count", orderTable.get("print_bill_count"));
                                nmap.put("tpos_count", orderTable.get("tpos_count"));
                                nmap.put("split_count", orderTable.get("split_count"));
                                nmap.put("table_name", orderTable.get("table_name"));
                                nmap.put("dine_in_id", orderTable.get("dine_in_id"));
                                nmap.put("dine_in_name", orderTable.get("dine_in_name"));
                                reorderTableList.add(nmap);
                            }
                        }
                        if (!isInThere) {
                            HashMap<String, String> nmap = new HashMap<String, String>();
                            nmap.put("orderId", "-1");
                            nmap.put("tablePosition", "T" + String.valueOf(0));
                            nmap.put("tableGroup", "");
                            nmap.put("tpos", String.valueOf(0));
                            nmap.put("booked", "-1");
                            nmap.put("printKot", "-1");
                            nmap.put("printBill", "-1");
                            nmap.put("print_bill_count", "-1");
                            nmap.put("tpos_count", "0");
                            nmap.put("split_count", "0");
                        }
                    }
                }
            }
            // The branch table_count must be a valid integer here; Integer.parseInt throws on null
            // or non-numeric text.
            if(orderTableList == null) {
                for (int i = 1; i <= Integer.parseInt(branchtableCount); i++){
                    //no booked table available
                    HashMap<String, String> nmap = new HashMap<String, String>();
                    nmap.put("orderId", "-1");
                    nmap.put("tablePosition", "T" + String.valueOf(i));
                    nmap.put("tableGroup", "");
                    nmap.put("tpos", String.valueOf(i));
                    nmap.put("booked", "-1");
                    nmap.put("printKot", "-1");
                    nmap.put("printBill", "-1");
                    nmap.put("print_bill_count", "-1");
                    nmap.put("tpos_count", "0");
                    nmap.put("split_count", "0");
                }
            }
        } else if("1".equals(kot_emp_type)) {
            //Assigned Tables
            if(orderTableList != null) {
                for (String aTablesAssignedItem : arr) {
                    boolean isInThere = false;
                    for (HashMap<String, String> orderTable : orderTableList) {
                        if (orderTable.get("tablePosition").equals(aTablesAssignedItem)) {
                            isInThere = true;
                        }
                        if (orderTable.get("tablePosition").equals(aTablesAssignedItem) && "0".equals(orderTable.get("print_bill_count")) && !"0".equals(orderTable.get("printBill"))) {
                            HashMap<String, String> nmap = new HashMap<>();
                            nmap.put("orderId", orderTable.get("orderId"));
                            // Unlike the type "0" branches, this branch stores tablePosition with
                            // a "T" prefix, e.g. "T5", while tpos keeps the bare "5" for matching.
                            nmap.put("tablePosition", "T" + orderTable.get("tablePosition"));
                            nmap.put("tableGroup", orderTable.get("tableGroup"));
                            nmap.put("tpos", orderTable.get("tablePosition"));
                            nmap.put("booked", orderTable.get("booked"));
                            nmap.put("printKot", orderTable.get("printKot"));
                            nmap.put("printBill", orderTable.get("printBill"));
                            nmap.put("print_bill_count", orderTable.get("print_bill_count"));
                            nmap.put("tpos_count", orderTable.get("tpos_count"));
                            nmap.put("split_count", orderTable.get("split_count"));
                            nmap.put("table_name", orderTable.get("table_name"));
                            nmap.put("dine_in_id", orderTable.get("dine_in_id"));
                            nmap.put("dine_in_name", orderTable.get("dine_in_name"));
                            reorderTableList.add(nmap);
                        }
                    }
                    if (!isInThere) {
                        HashMap<String, String> nmap = new HashMap<String, String>();
                        nmap.put("orderId", "-1");
                        nmap.put("tablePosition", "T" + aTablesAssignedItem);
                        nmap.put("tableGroup", "");
                        nmap.put("tpos", aTablesAssignedItem);
                        nmap.put("booked", "-1");
                        nmap.put("printKot", "-1");
                        nmap.put("printBill", "-1");
                        nmap.put("print_bill_count", "-1");
                        nmap.put("tpos_count", "0");
                        nmap.put("split_count", "0");
                    }
                }
            }
            if(orderTableList == null) {
                for (String aTablesAssignedItem : arr) {
                    //no booked table available
                    HashMap<String, String> nmap = new HashMap<String, String>();
                    nmap.put("orderId", "-1");
                    nmap.put("tablePosition", "T" + aTablesAssignedItem);
                    nmap.put("tableGroup", "");
                    nmap.put("tpos", aTablesAssignedItem);
                    nmap.put("booked", "-1");
                    nmap.put("printKot", "-1");
                    nmap.put("printBill", "-1");
                    nmap.put("print_bill_count", "-1");
                    nmap.put("tpos_count", "0");
                    nmap.put("split_count", "0");
                }
            }
        }
        // showBranchInfo decides visibility: Boolean.valueOf is true only for "true" in any letter
        // case, so null or any other text clears the grid and shows "No Tables Found".
        final CustomViewMapTakeAwayToTableAdapter adapterList = new CustomViewMapTakeAwayToTableAdapter(mContext, reorderTableList);
        if(Boolean.valueOf(showBranchInfo))
            bookedtablegrid.setAdapter(adapterList);
        else {
            bookedtablegrid.setAdapter(null);
            Toast.makeText(mContext, "No Tables Found", Toast.LENGTH_SHORT).show();
        }
        //Select A Table
        bookedtablegrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The clicked row's values are read back from the adapter's text views rather than
            // from reorderTableList, so they must match what the adapter writes into those views.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView orderIdView = (TextView) view.findViewById(R.id.txt_map_takeaway_table_dinein_order_id);
                TextView positionView = (TextView) view.findViewById(R.id.txt_map_takeaway_table_position);
                TextView printBillCountView = (TextView) view.findViewById(R.id.txt_map_takeaway_table_dinein_print_bill_count);
                TextView printKotView = (TextView) view.findViewById(R.id.txt_map_takeaway_table_dinein_print_kot);
                TextView groupView = (TextView) view.findViewById(R.id.txt_map_takeaway_table_group);
                TextView positionHiddenView = (TextView) view.findViewById(R.id.txt_map_takeaway_table_position_hidden);
                TextView nameView = (TextView) view.findViewById(R.id.txt_map_takeaway_table_name);

                selOrderId = orderIdView.getText().toString();
                // An order id of "-1" marks a table without an order, and clicking it does
                // nothing.
                if(!"-1".equals(selOrderId)) {
                    //Print KOT Validation
                    if ("0".equals(printKotView.getText().toString())) {
                        // A table is rejected when no KOT has been printed ("0"). It is also
                        // rejected when print_bill_count is non-zero, meaning a bill is still
                        // pending.
                        Toast.makeText(getApplicationContext(), "Merge Dine-In is not allowed. No KOT was added to this table.", Toast.LENGTH_SHORT).show();
                    } else {
                        //Print Bill Validation
                        if (!"0".equals(printBillCountView.getText().toString())) {
                            Toast.makeText(getApplicationContext(), "Merge Dine-In is not allowed. You have pending bills yet to be printed.", Toast.LENGTH_SHORT).show();
                        } else if ("0".equals(printBillCountView.getText().toString())) {
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:                                                   //get Order Table details
                                            // Only after confirmation are fresh order details
                                            // fetched, so the merge dialog works from current
                                            // server data and includes new_order_id. The clicked
                                            // order id, displayed position, group and hidden
                                            // position are passed through unchanged.
                                            getOrderTableDetails1(server_ip, branchId,orderIdView.getText().toString(),positionView.getText().toString(), groupView.getText().toString(), positionHiddenView.getText().toString());
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            //No button clicked
                                            break;
                                    }
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMergeDineIn.this);
                            builder.setMessage("Do you want to Merge Dine In Tables?").setCancelable(false).setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * With no dine-in tables the grid waits for a table-name request, which calls loadTables from
     * its callback. Otherwise the grid is built at once. tableCount is passed in but not read
     * here.
     */
    public void showGridTable(String tableCount, ArrayList<HashMap<String, String>> orderTableList){
        if(dineInTableList == null){
            getTableNamesForAssignedTableIds(Arrays.toString(arr), orderTableList);
            if(getTableNamesList == null) {
            }
        }
        else{
            loadTables(orderTableList);
        }
    }

    //get Table Names for Assigned Table Ids
    public void getTableNamesForAssignedTableIds(final String assigned_table_ids, final ArrayList<HashMap<String, String>> orderTableList) {
        // Fetches display names for the assigned table ids with a 120000 ms (two-minute) timeout.
        // Nothing is sent when server_ip or branchId is null.
        if(server_ip != null && server_ip!="" && branchId != null) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                client.setTimeout(120000);
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                // Arrays.toString wraps the ids in brackets with ", " separators, so {"3","5","7"}
                // becomes "[3, 5, 7]" and is sent as "3, 5, 7" once the brackets are stripped.
                params.add("tables_assigned", assigned_table_ids.replace("[","").replace("]",""));
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/gettablenamesforassignedtableids.php", params, new AsyncHttpResponseHandler() {
                    public void onSuccess(String response) {
                        // Called when response HTTP status is "200 OK"
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                // Replaces, rather than appends to, the list from any earlier
                                // refresh, so the grid never shows the same table twice.
                                getTableNamesList.clear();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("table_id", obj.get("id").toString());
                                    map.put("table_name", obj.get("table_name").toString());
                                    getTableNamesList.add(map);
                                }
                                // loadTables runs only for a non-empty reply; an empty one just
                                // clears the names and leaves the grid unchanged.
                                loadTables(orderTableList);
                            }
                            if (arr.length() == 0) {
                                getTableNamesList.clear();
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
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //Show Alert
                                    // Set dialog title and icon
                                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ActivityMergeDineIn.this);
                                    alertDialogBuilder.setTitle("eCap Alert");
                                    alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
                                    alertDialogBuilder.setCancelable(true);
                                    alertDialogBuilder.setMessage("1. Is the Server PC turned on? \n\n2. Are you connected with the Server IP " + server_ip + "?\n\n3. Check your network connectivity. Make sure that Wi-Fi or Mobile data is turned on, then try again.");
                                    alertDialogBuilder.setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            finish();
                                        }
                                    });
                                    android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                                    if (!ActivityMergeDineIn.this.isFinishing()) {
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

    //get list of order details for order table ids
    public void getOrderTableDetails1(String server_ip, final String branch_id, final String mer_order_id,final String selTablePos,final String selTableGroup,final String tpos) {
        // Repeats the order-details request of getOrderTableDetails, but also reads new_order_id
        // and passes the clicked table's order id, position, group and hidden position on to
        // launchMapToTableDialog. Failures are only logged, so no dialog opens.
        if(server_ip != null && server_ip!="" && branch_id != null) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branch_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/ordertabledetails.php", params, new AsyncHttpResponseHandler() {
                    public void onSuccess(String response) {
                        // Called when response HTTP status is "200 OK"
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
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
                                    map.put("print_bill_count", obj.get("print_bill_count").toString()); //ensure Bill is Generated or not
                                    map.put("tpos_count", obj.get("tpos_count").toString());
                                    map.put("split_count", obj.get("split_count").toString());
                                    map.put("table_name", obj.get("table_name").toString());
                                    map.put("dine_in_id", obj.get("dine_in_id").toString());
                                    map.put("dine_in_name", obj.get("dine_in_name").toString());
                                    map.put("new_order_id", obj.get("new_order_id").toString());
                                    orderTableList.add(map);
                                }
                                // launchMapToTableDialog runs inside this try block, so any
                                // exception it throws (for example from parsing tableGroup) is
                                // printed and the dialog does not open.
                                launchMapToTableDialog(String.valueOf(ta_count), orderTableList,mer_order_id,selTablePos,selTableGroup,tpos);
                            }
                            if (arr.length() == 0) {
                                launchMapToTableDialog(String.valueOf(ta_count), null,mer_order_id,selTablePos,selTableGroup,tpos);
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

    /*
        Collects the other ordered tables (KOT printed, no bill generated) that can be
        merged into the selected order and shows them in a multiple choice dialog.
    */
    public void launchMapToTableDialog(final String tableCount,final ArrayList<HashMap<String, String>> orderTableList,final String mer_order_id,final String selTablePos,final String selTableGroup,final String tpos){
        // Builds the candidates for merging into mer_order_id: orders on the considered tables
        // whose KOT has been printed (printKot not "0") and whose print_bill_count is "0",
        // excluding the order at the selected table and group.
        LinkedList<MergeDineInObject> reorderTableList = new LinkedList<>();
        // tableGroup indexes this array, so it must parse to 0 through 4; group 0 is "A", 1 is
        // "B", and so on.
        String[] letters = new String[]{"A", "B", "C", "D", "E"};
        if("0".equals(kot_emp_type)) {
            if(orderTableList != null) {
                if (dineInTableList != null) {
                    for (Map tableEntry : dineInTableList) {
                        boolean isInThere = false;
                        for (HashMap<String, String> orderTable : orderTableList) {
                            if (orderTable.get("tablePosition").equals(tableEntry.get("table_id"))) {
                                isInThere = true;
                            }
                            // The exclusion compares position plus group letter. With tpos "5" and
                            // selTableGroup "1" the key is "5B": an order at table 5 in group 0
                            // ("5A") is still offered, while the selected split itself is skipped.
                            if (orderTable.get("tablePosition").equals(tableEntry.get("table_id")) && !(orderTable.get("tablePosition") + letters[Integer.parseInt(orderTable.get("tableGroup"))]).equals(tpos + letters[Integer.parseInt(selTableGroup)]) && !"0".equals(orderTable.get("printKot")) && "0".equals(orderTable.get("print_bill_count"))) {
                                // A table with split_count 1 is labelled by its name alone; a
                                // split table gets the group letter appended, e.g. "T5" with group
                                // 1 becomes "T5B".
                                if (Integer.parseInt(orderTable.get("split_count")) == 1)
                                    reorderTableList.add(new MergeDineInObject(orderTable.get("orderId"), "" + orderTable.get("table_name"), orderTable.get("new_order_id"), false));
                                else
                                    reorderTableList.add(new MergeDineInObject(orderTable.get("orderId"), "" + orderTable.get("table_name") + letters[Integer.parseInt(orderTable.get("tableGroup"))], orderTable.get("new_order_id"), false));
                            }
                        }
                    }
                }
                // Fallback matching against the fetched table names, used when the server listed
                // no dine-in tables.
                if (dineInTableList == null) {
                    for (Map tableEntry : getTableNamesList) {
                        boolean isInThere = false;
                        for (HashMap<String, String> orderTable : orderTableList) {
                            if (orderTable.get("tablePosition").equals(tableEntry.get("table_id"))) {
                                isInThere = true;
                            }
                            if (orderTable.get("tablePosition").equals(tableEntry.get("table_id")) && !(orderTable.get("tablePosition") + letters[Integer.parseInt(orderTable.get("tableGroup"))]).equals(tpos + letters[Integer.parseInt(selTableGroup)]) && !"0".equals(orderTable.get("printKot")) && "0".equals(orderTable.get("print_bill_count"))) {
                                if (Integer.parseInt(orderTable.get("split_count")) == 1)
                                    reorderTableList.add(new MergeDineInObject(orderTable.get("orderId"), "" + orderTable.get("table_name"), orderTable.get("new_order_id"), false));
                                else
                                    reorderTableList.add(new MergeDineInObject(orderTable.get("orderId"), "" + orderTable.get("table_name") + letters[Integer.parseInt(orderTable.get("tableGroup"))], orderTable.get("new_order_id"), false));

                            }
                        }
                    }
                }
            }
            if(orderTableList == null) {
                for (int i = 1; i <= Integer.parseInt(branchtableCount); i++){
                    //no booked table available

                }
            }
        } else if("1".equals(kot_emp_type)) {
            //Assigned Tables
            if(orderTableList != null) {
                // Employees of type "1" only see merge candidates on their own assigned tables.
                for (String aTablesAssignedItem : arr) {
                    boolean isInThere = false;
                    for (HashMap<String, String> orderTable : orderTableList) {
                        if (orderTable.get("tablePosition").equals(aTablesAssignedItem)) {
                            isInThere = true;
                        }
                        if (orderTable.get("tablePosition").equals(aTablesAssignedItem) && !(orderTable.get("tablePosition") + letters[Integer.parseInt(orderTable.get("tableGroup"))]).equals(tpos + letters[Integer.parseInt(selTableGroup)]) && !"0".equals(orderTable.get("printKot")) && "0".equals(orderTable.get("print_bill_count"))) {
                            if (Integer.parseInt(orderTable.get("split_count")) == 1)
                                reorderTableList.add(new MergeDineInObject(orderTable.get("orderId"), "" + orderTable.get("table_name"), orderTable.get("new_order_id"), false));
                            else
                                reorderTableList.add(new MergeDineInObject(orderTable.get("orderId"), "" + orderTable.get("table_name") + letters[Integer.parseInt(orderTable.get("tableGroup"))], orderTable.get("new_order_id"), false));
                        }
                    }
                }
            }
            if(orderTableList == null) {
                for (String aTablesAssignedItem : arr) {
                    //no booked table available
                }
            }
        }
        // An empty candidate list means nothing can be merged, so only a toast is shown and no
        // dialog is created.
        if(reorderTableList.size() == 0) Toast.makeText(ActivityMergeDineIn.this, "Sorry. You do not have any completed Dine In orders to merge.", Toast.LENGTH_LONG).show();
        else {
            LayoutInflater li = getLayoutInflater();
            View promptsView = li.inflate(R.layout.prompt_merge_dinein_orders, null);

            // showTablesList must run before the Merge handler is attached, because that handler
            // reads the adapter from mListView.
            showTablesList(promptsView,reorderTableList);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityMergeDineIn.this);
            alertDialogBuilder.setView(promptsView);
            TextView title = (TextView) promptsView.findViewById(R.id.title_merge_dine_in_orders);
            // The title shows the table label the user clicked in the grid.
            title.setText("Merge Dine In - " + selTablePos);

            // set dialog message
            alertDialogBuilder.setCancelable(false).setPositiveButton("Merge", null).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Clearing here drops any row-tap selections, so they cannot leak into the
                    // next dialog.
                    mrgeList.clear();
                    dialog.cancel();
                }
            });

            // Stored in the field so the show listener can fetch the positive button from the
            // created dialog.
            alertDialog = alertDialogBuilder.create();

            // the Merge button gets its own listener so the dialog stays open when nothing is selected
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(final DialogInterface dialog) {
                    // The button only exists once the dialog is shown, so the listener is replaced
                    // here; this keeps the dialog open on an empty selection.
                    Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            //Get values from Adapter
                            if(((CustomMergeDineInAdapter) mListView.getAdapter()).getSelectTableList().size()>0){
                                // The adapter's list is rebuilt from each item's selected flag,
                                // which both checkbox clicks and row taps set, so it covers both
                                // ways of ticking.
                                mrgeList = ((CustomMergeDineInAdapter) mListView.getAdapter()).getSelectTableList();
                            }

                            if(mrgeList.size()>0){
                                // The counter is armed before any request is sent, so replies for
                                // this batch are counted from the full total.
                                mergePending = mrgeList.size();
                                mergeFailed = false;
                                for(int i=0;i<mrgeList.size();i++)
                                {
                                    // Each selected order is merged with its own request; the
                                    // requests run concurrently and can finish in any order.
                                    mergeDineInTables(mer_order_id,mrgeList.get(i));
                                    // The audit entry is written when the request is sent,
                                    // regardless of whether the merge later succeeds.
                                    auditlog("MB04", login_user_name, "I", "Dine In Order id " + mer_order_id + " merged to " + mrgeList.get(i));
                                }

                                // The dialog closes right away; the outcome arrives later as a
                                // toast from onMergeResult.
                                dialog.cancel();
                            }else {
                                Toast.makeText(ActivityMergeDineIn.this, "Please select tables to merge orders", Toast.LENGTH_LONG).show();
                            }

                            // Runs on both paths, so a failed attempt with no selection also
                            // starts from an empty list.
                            mrgeList.clear();
                        }
                    });
                }
            });

            // show it
            if(!ActivityMergeDineIn.this.isFinishing()) {
                alertDialog.show();
            }
        }
    }

    /**
     * Binds the merge candidates to the dialog's list and keeps references to its views in fields.
     * Tapping a row anywhere toggles its checkbox, the item's selected flag and its id in
     * mrgeList.
     */
    public void showTablesList(View promptsView,LinkedList<MergeDineInObject> mergeList){

        mListView = (ListView) promptsView.findViewById(R.id.lv);
        mTextView = (TextView) promptsView.findViewById(R.id.tv);
        mCheckedTextView = (TextView) promptsView.findViewById(R.id.checkedtv);

        // The adapter inflates its own row layout in getView, so the resource id passed here only
        // satisfies the ArrayAdapter constructor.
        CustomMergeDineInAdapter adapter = new CustomMergeDineInAdapter(mContext, R.layout.custom_merge_dinein_multiple_choice, mergeList);

        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CheckBox cb = (CheckBox)view.findViewById(R.id.merge_dinein_tpos);
                MergeDineInObject merge;
                // The checkbox state decides the toggle direction, so the checkbox and the item's
                // selected flag stay in step.
                if(cb.isChecked())
                {
                    cb.setChecked(false);
                    merge = (MergeDineInObject)adapterView.getItemAtPosition(i);
                    merge.setSelected(false);
                    // remove(Object) drops the first matching id, and does nothing if the id is
                    // absent.
                    mrgeList.remove(merge.getId());
                }
                else
                {
                    cb.setChecked(true);
                    merge = (MergeDineInObject)adapterView.getItemAtPosition(i);
                    merge.setSelected(true);
                    mrgeList.add(merge.getId());
                }
            }
        });
    }

    /**
     * Collects one reply per merge request and shows a single summary toast when the last one
     * arrives. mercheck records whether the whole batch succeeded.
     */
    private void onMergeResult(boolean merged) {
        // Replies arriving when no batch is pending are ignored, so the counter never goes below
        // zero.
        if (mergePending == 0) return;
        mergePending--;
        if (!merged) mergeFailed = true;
        // Example: with three orders selected the counter goes 3, 2, 1, 0. If the second reply
        // fails, mergeFailed stays true and the failure toast is shown at zero.
        if (mergePending == 0) {
            if (!mergeFailed) {
                Toast.makeText(ActivityMergeDineIn.this, "Dine In tables merged", Toast.LENGTH_LONG).show();
                mercheck = true;
            } else {
                Toast.makeText(ActivityMergeDineIn.this, "Merge Dine In Not Allowed. You have to Generate Bill request in the selected tables and then try again.", Toast.LENGTH_LONG).show();
                mercheck = false;
            }
        }
    }

    /**
     * Sends one merge of mer_dinein_order_id with mer_order_id. Any non-empty response body counts
     * as success; an empty body or an HTTP failure counts as failure.
     */
    public void mergeDineInTables(String mer_order_id,String mer_dinein_order_id) {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("mer_order_id", mer_order_id);
                params.add("mer_dinein_order_id", mer_dinein_order_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/mergedineinorder.php", params, new AsyncHttpResponseHandler() {
                    // The result is counted before the grid refresh starts, so the summary toast
                    // does not wait on the refresh.
                    public void onSuccess(String response) {
                        // Called when response HTTP status is "200 OK"
                        onMergeResult(!"".equals(response));
                        try {
                            if (!"".equals(response)) {
                                // Every successful merge triggers its own grid refresh, so a batch
                                // of N merges refreshes the grid up to N times.
                                getOrderTableDetails(server_ip, branchId);
                            } else {
                                Toast.makeText(getApplicationContext(), "Failed" + response, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onFailure(int statusCode, Throwable error, String content) {
                        // Failures are counted too, otherwise mergePending would never reach zero
                        // and no summary would be shown.
                        onMergeResult(false);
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

    /**
     * Fire-and-forget audit request; its reply is ignored and failures are only logged. Nothing is
     * sent when server_ip is null.
     */
    public void auditlog(String option_code, String username, String change_type, String description) {
        if (server_ip != null && server_ip != "") {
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
                    public void onSuccess(String response) {
                        // Called when response HTTP status is "200 OK"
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

    /**
     * Shows one checkbox per merge candidate, labelled with its table text and "(#new order id)".
     * The selection lives in each MergeDineInObject's selected flag, which the row-tap handler in
     * showTablesList also sets.
     */
    public class CustomMergeDineInAdapter extends ArrayAdapter<MergeDineInObject> {
        public Context mContext;
        private LinkedList<MergeDineInObject> mergeList;
        /**
         * Filled by checkbox clicks only; getSelectTableList builds its own list instead of
         * reading this one.
         */
        ArrayList<String> list = new ArrayList<>();

        public CustomMergeDineInAdapter(Context context, int textViewResourceId, LinkedList<MergeDineInObject> mergeList) {
            super(context, textViewResourceId, mergeList);
            this.mContext = context;
            this.mergeList = mergeList;
        }

        /**
         * Recycles row views through the ViewHolder tag. The click listener is attached only when
         * a view is first inflated, so it must read the item from the checkbox tag and not from
         * position.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.custom_merge_dinein_multiple_choice, null);
                //Get TPOS
                holder = new ViewHolder();
                holder.order_id = (TextView) convertView.findViewById(R.id.merge_dinein_order_id);
                holder.tposCb = (CheckBox) convertView.findViewById(R.id.merge_dinein_tpos);
                convertView.setTag(holder);

                holder.tposCb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        CheckBox cb = (CheckBox) v;
                        // the tag holds the row's current item, which changes when the view is recycled
                        MergeDineInObject item = (MergeDineInObject) cb.getTag();
                        boolean isSelected = cb.isChecked();

                        item.setSelected(isSelected);

                        if (cb.isChecked()) {
                            list.add(item.getId());
                        } else {
                            list.remove(item.getId());
                        }
                    }
                });

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every bind rewrites the text, checked state and tag, so a recycled row never shows
            // the previous item's selection.
            MergeDineInObject merge = mergeList.get(position);
            holder.order_id.setText(" (#"+merge.getNewOrderId()+")");
            holder.tposCb.setText(merge.getTpos());
            holder.tposCb.setChecked(merge.isSelected());
            holder.tposCb.setTag(merge);
            return convertView;
        }

        private class ViewHolder {
            TextView order_id;
            CheckBox tposCb;
        }

        /**
         * Returns the ids of all items whose selected flag is set, in list order, as a new list
         * each call; empty when nothing is ticked.
         */
        public ArrayList<String> getSelectTableList() {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < mergeList.size(); i++) {
                if (mergeList.get(i).isSelected()) {
                    list.add(mergeList.get(i).getId());
                }
            }
            return list;
        }
    }

}
