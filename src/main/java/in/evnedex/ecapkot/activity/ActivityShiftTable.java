/*
 * Shows a grid of a branch's tables with their open orders and lets the user move an order from an
 * occupied table to an empty one. onCreate reads the server address, login and branch details from
 * three session stores, then starts a chain of asynchronous HTTP calls: the dine-in table list is
 * fetched first, its reply (success or failure) starts the order fetch, and that reply builds the
 * grid either at once or after a further request for the names of the assigned tables. Tapping an
 * occupied cell asks for confirmation, fetches the orders again for a shift dialog, and picking an
 * empty cell there posts the shift, writes an audit entry and reloads the grid. The fields
 * dineInTableList, getTableNamesList, arr, selOrderId, shiftAuditText and alertDialog carry state
 * from one callback to the next, so the order in which they are assigned matters.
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
import android.widget.AdapterView;
import android.widget.GridView;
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
 * Every server call below follows one pattern: build an AsyncHttpClient, add the branch and the
 * three cs_db values as request parameters, and handle the reply in an anonymous
 * AsyncHttpResponseHandler. Each reply either ends the chain or starts the next step.
 */
public class ActivityShiftTable extends AppCompatActivity {


    /**
     * Main grid of tables, looked up in onCreate and given a new adapter each time loadTables
     * runs.
     */
    public GridView bookedtablegrid;
    /**
     * Values copied from the session stores in onCreate and getBranchConent; each stays null when
     * its store reports no data. Every request method returns without sending anything while
     * server_ip is null, and most of them also do so while branchId is null.
     */
    public String server_ip,
            branchId,
            branchtableCount,
            showBranchInfo,
            tables_assigned,
            kot_emp_type,
            kot_emp_branch,
            login_user_id,
            login_user_name;
    /**
     * Database name, user and password taken from the login session and sent as parameters on
     * every request, including the audit log call.
     */
    String cs_db_name_cap,
            cs_db_uname_cap,
            cs_db_pass_cap;
    /**
     * selOrderId is set when an occupied cell is tapped and read later by the shift dialog's click
     * handler; orderId keeps the last non-empty reply from the shift request.
     */
    String orderId,
            selOrderId;
    /**
     * Built when a destination table is picked and cleared in the shift reply, so each shift shows
     * one toast and writes one audit entry even if more replies arrive.
     */
    String shiftAuditText;
    /**
     * Assigned table ids from the login session, split on commas: "3,5,7" becomes {"3","5","7"}.
     * Several callbacks declare a local JSONArray also named arr, which hides this field inside
     * them.
     */
    String arr[];
    /**
     * Number of assigned ids, 3 in the example above. Java's split returns one empty element for
     * an empty string, so an empty assignment still gives 1 here.
     */
    public int ta_count;

    /**
     * The shift dialog, created in launchMapToTableDialog and dismissed from that dialog's own
     * item click handler. The failure handlers declare a local dialog with the same name, which
     * leaves this field unchanged.
     */
    private AlertDialog alertDialog;
    /**
     * Application context used for toasts, session stores and grid adapters. Dialogs are built
     * with the activity instead, because a dialog window has to belong to an activity.
     */
    private Context mContext;
    /**
     * Id and name pairs for the assigned tables, filled from the names reply. It is used in place
     * of dineInTableList whenever that list is null, and it is cleared before each refill so
     * repeated loads do not pile up duplicates.
     */
    ArrayList<HashMap<String, String>> getTableNamesList = new ArrayList<HashMap<String, String>>();
    /**
     * Stays null until a dine-in reply holds at least one row, and goes back to null on an empty
     * reply. Whether it is null decides which source every table-building loop uses.
     */
    LinkedList<HashMap<String, String>> dineInTableList;

    // Session Manager Class
    SessionManagerForIP sessionIp;
    SessionManagerForBranch sessionBranch;
    SessionManagerForLogin sessionLogin;

    /**
     * Reads the session data first, because every request below depends on server_ip, branchId and
     * the cs_db values being set before it is sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shift_table);
        // Taken once here and reused by all later toasts and adapters.
        mContext = getApplicationContext();

        // Action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(R.string.title_shift_table);  // set actionbar title exclusive for this particular activity


        // Get IP from session
        sessionIp = new SessionManagerForIP(mContext);
        sessionBranch = new SessionManagerForBranch(mContext);
        sessionLogin = new SessionManagerForLogin(mContext);

        // The server address comes from the IP session; without it server_ip stays null and every
        // later request is skipped.
        if (sessionIp.isLoggedIn()) {
            HashMap<String, String> user = sessionIp.getUserDetails();
            server_ip = user.get("ecap_kot_server_ip");
        }
        // Login data supplies the user name for the audit log, the employee type that chooses the
        // table-building branch, and the assigned table list.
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

            arr = tables_assigned.split(",");   // Splitting tables assigned
            ta_count = arr.length;              // Getting count of tables assigned
        }
        // Branch data is read only when the branch session has an id; otherwise branchId stays
        // null and the load chain below sends nothing.
        if (sessionBranch.isBranchId()) {
            getBranchConent();
        }

        // The grid uses the same view id as the one inside the shift dialog's layout; each lookup
        // is made on its own layout, so the two do not clash.
        bookedtablegrid = (GridView) findViewById(R.id.list_view_map_takeaway_to_table);

        // With server_ip or branchId still null this returns without a request, and the grid stays
        // empty.
        getDineInTables();  // Order table details are loaded once the dine-in tables reply arrives
    }


    /**
     * The activity shares the app's main menu resource and hides the cart and takeaway booking
     * items, which leaves refresh as the only action of its own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ecap_kot_main, menu);
        MenuItem item = menu.findItem(R.id.action_cart);
        item.setVisible(false);
        final MenuItem item2 = menu.findItem(R.id.action_takeaway_bookorder);
        item2.setVisible(false);
        return true;
    }


    /**
     * Home finishes the activity. Refresh reloads only the orders and reuses the dine-in list from
     * the first load, so a change to the dine-in tables shows only after reopening the screen.
     * Returning true marks the item as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue; //value returned
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_refresh_table:
                Toast.makeText(mContext, "Refreshing Tables", Toast.LENGTH_SHORT).show();
                getOrderTableDetails(server_ip, branchId);
                break;
            default:
                // Items this activity does not handle go to the default behaviour, whose result is
                // passed back unchanged.
                retValue = super.onOptionsItemSelected(item);
                return retValue;
        }
        return true;
    }

    /**
     * Closes the screen directly, the same as the home button.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Copies the branch values into fields. table_count is kept as text, and show_branch_info
     * later decides through Boolean.valueOf whether the grid gets an adapter at all.
     */
    public void getBranchConent() {
        HashMap<String, String> branch = sessionBranch.getBranchDetails();
        branchId = branch.get("branch_id");
        branchtableCount = branch.get("table_count");
        showBranchInfo = branch.get("show_branch_info");

    }


    /**
     * Fetches the current orders of the branch and hands them to showGridTable. The server_ip and
     * branch_id parameters hide the fields of the same name, so a refresh passes the fields in
     * explicitly.
     */
    public void getOrderTableDetails(String server_ip, final String branch_id) {
        // Skips the request when the address or the branch is missing; nothing is shown and
        // nothing is logged in that case.
        if ((server_ip != null && server_ip != "") && branch_id != null) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branch_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                // Plain HTTP GET to the address taken from the IP session, with all parameters
                // sent in the query string.
                client.get("http://" + server_ip + "/ecap_kot_php/ordershifttabledetails.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        JSONArray arr;
                        try {
                            // Throws JSONException when the reply is not a JSON array, for example
                            // an error page; the first catch below then shows a toast.
                            arr = new JSONArray(response);
                            // A non-empty reply becomes a list of maps and an empty reply is
                            // passed on as null, so the code further down tells "no orders" apart
                            // by null and never by an empty list.
                            if (arr.length() != 0) {
                                ArrayList<HashMap<String, String>> orderTableList = new ArrayList<HashMap<String, String>>();
                                // JSONObject.get throws when a key is missing, so a single
                                // incomplete row drops the whole reply into the catch and no grid
                                // is built. A JSON null value is stored as the text "null".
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
                                    map.put("table_name", obj.get("table_name").toString());
                                    map.put("dine_in_id", obj.get("dine_in_id").toString());
                                    map.put("dine_in_name", obj.get("dine_in_name").toString());
                                    orderTableList.add(map);
                                }
                                showGridTable(String.valueOf(ta_count), orderTableList); // Call to load tables if orders present
                            }
                            if (arr.length() == 0) {
                                showGridTable(String.valueOf(ta_count), null);             // Call to load tables if orders not present
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Only parse errors show a toast; other exceptions from building the
                            // grid are just printed.
                            Toast.makeText(mContext, "Unable to load tables", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // On a failed order fetch the grid keeps whatever it showed before; the
                        // status is only written to standard output.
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
     * First step of the load chain, started from onCreate: fills dineInTableList for the branch
     * and then always goes on to getOrderTableDetails, so the grid loads whether or not this call
     * succeeds.
     */
    public void getDineInTables() {
        if ((server_ip != null && server_ip != "") && branchId != null) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/getdineintable.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        JSONArray arr;
                        try {
                            arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                // A new list is made for each reply, so rows from an earlier reply
                                // never mix into it.
                                dineInTableList = new LinkedList<HashMap<String, String>>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    // Each dine-in row keeps its table id, name and dine-in group;
                                    // table_id is the key that order rows are matched against
                                    // later.
                                    map.put("table_id", obj.get("table_id").toString());
                                    map.put("branch_id", obj.get("branch_id").toString());
                                    map.put("table_name", obj.get("table_name").toString());
                                    map.put("dine_in_id", obj.get("dine_in_id").toString());
                                    map.put("dine_in_name", obj.get("dine_in_name").toString());
                                    dineInTableList.add(map);
                                }
                            }
                            if (arr.length() == 0) {
                                // Reset to null on an empty reply so that showGridTable switches
                                // to the assigned-table names path.
                                dineInTableList = null;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Called after the try and catch so the order fetch happens even when
                        // parsing failed; dineInTableList then keeps the value it had before this
                        // reply.
                        getOrderTableDetails(server_ip, branchId);
                    }


                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // The order fetch starts before the status is checked, so the grid can
                        // still load from the assigned-table names while the connection hint is
                        // shown.
                        getOrderTableDetails(server_ip, branchId);
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        } else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        } else {
                            // The hint dialog is posted on a Handler with a 500 ms delay rather
                            // than shown at once.
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ActivityShiftTable.this);
                                    alertDialogBuilder.setTitle("eCap Alert");
                                    alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
                                    alertDialogBuilder.setCancelable(true);
                                    alertDialogBuilder.setMessage("1. Is the Server PC turned on? \n\n2. Are you connected with the Server IP " + server_ip + "?" + "\n\n3. Check your network connectivity. Make sure that Wi-Fi or Mobile data is turned on, then try again.")
                                            .setCancelable(true)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    // Pressing OK closes the whole screen, since nothing
                                                    // on it can load without the server.
                                                    finish();

                                                }
                                            });

                                    final android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                                    // The reply can arrive after the user has left; showing a
                                    // dialog on a finishing activity would fail, so the check
                                    // comes first.
                                    if (!ActivityShiftTable.this.isFinishing()) {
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
     * Builds the rows for the main grid from the order list (null means no orders) and the table
     * lists, then installs the adapter and the tap handler. Rows copy the order's own fields, with
     * tpos set equal to tablePosition.
     */
    public void loadTables(ArrayList<HashMap<String, String>> orderTableList) {

        ArrayList<HashMap<String, String>> reorderTableList = new ArrayList<HashMap<String, String>>();
        // Employee type "0" walks every table known for the branch, taken from dineInTableList or
        // else getTableNamesList, while type "1" walks only the assigned ids in arr. Any other
        // value adds no rows and leaves an empty grid.
        if ("0".equals(kot_emp_type)) {
            if (orderTableList != null) {
                if (dineInTableList != null) {
                    // Each table is checked against every order, and one row is added per matching
                    // order, so a table with two open orders shows twice. With dine-in ids 4 and 6
                    // and one order at "6", the grid gets one row, for table 6, carrying that
                    // order's id.
                    for (Map hmm : dineInTableList) {
                        boolean isInThere = false;
                        for (HashMap<String, String> hm : orderTableList) {
                            // An order's tablePosition is compared with the bare table_id such as
                            // "6", not with a prefixed form such as "T6".
                            if (hm.get("tablePosition").equals(hmm.get("table_id"))) {
                                isInThere = true;
                            }
                            if (hm.get("tablePosition").equals(hmm.get("table_id"))) {
                                HashMap<String, String> nmap = new HashMap<String, String>();
                                nmap.put("orderId", hm.get("orderId"));
                                nmap.put("tablePosition", hm.get("tablePosition"));
                                nmap.put("tableGroup", hm.get("tableGroup"));
                                nmap.put("tpos", hm.get("tablePosition"));
                                nmap.put("booked", hm.get("booked"));
                                nmap.put("printKot", hm.get("printKot"));
                                nmap.put("printBill", hm.get("printBill"));
                                nmap.put("tpos_count", hm.get("tpos_count"));
                                nmap.put("table_name", hm.get("table_name"));
                                nmap.put("dine_in_id", hm.get("dine_in_id"));
                                nmap.put("dine_in_name", hm.get("dine_in_name"));
                                reorderTableList.add(nmap);
                            }
                        }
                        if (isInThere == false) {
                            HashMap<String, String> nmap = new HashMap<String, String>();
                            nmap.put("orderId", "-1");
                            nmap.put("tablePosition", "T" + String.valueOf(0));
                            nmap.put("tableGroup", "");
                            nmap.put("tpos", String.valueOf(0));
                            nmap.put("booked", "-1");
                            nmap.put("printKot", "-1");
                            nmap.put("printBill", "-1");
                            nmap.put("tpos_count", "0");
                        }
                    }
                }
                // Same matching as above, but against the id and name pairs fetched for the
                // assigned tables when no dine-in list exists.
                if (dineInTableList == null) {
                    for (Map hmm : getTableNamesList) {
                        boolean isInThere = false;
                        for (HashMap<String, String> hm : orderTableList) {
                            if (hm.get("tablePosition").equals(hmm.get("table_id"))) {
                                isInThere = true;
                            }
                            if (hm.get("tablePosition").equals(hmm.get("table_id"))) {
                                HashMap<String, String> nmap = new HashMap<String, String>();
                                nmap.put("orderId", hm.get("orderId"));
                                nmap.put("tablePosition", hm.get("tablePosition"));
                                nmap.put("tableGroup", hm.get("tableGroup"));
                                nmap.put("tpos", hm.get("tablePosition"));
                                nmap.put("booked", hm.get("booked"));
                                nmap.put("printKot", hm.get("printKot"));
                                nmap.put("printBill", hm.get("printBill"));
                                nmap.put("tpos_count", hm.get("tpos_count"));
                                nmap.put("table_name", hm.get("table_name"));
                                nmap.put("dine_in_id", hm.get("dine_in_id"));
                                nmap.put("dine_in_name", hm.get("dine_in_name"));
                                reorderTableList.add(nmap);
                            }
                        }
                        if (isInThere == false) {
                            HashMap<String, String> nmap = new HashMap<String, String>();
                            nmap.put("orderId", "-1");
                            nmap.put("tablePosition", "T" + String.valueOf(0));
                            nmap.put("tableGroup", "");
                            nmap.put("tpos", String.valueOf(0));
                            nmap.put("booked", "-1");
                            nmap.put("printKot", "-1");
                            nmap.put("printBill", "-1");
                            nmap.put("tpos_count", "0");
                        }
                    }
                }
            }
            if (orderTableList == null) {
                for (int i = 1; i <= Integer.parseInt(branchtableCount); i++) {
                    HashMap<String, String> nmap = new HashMap<String, String>();
                    nmap.put("orderId", "-1");
                    nmap.put("tablePosition", "T" + String.valueOf(i));
                    nmap.put("tableGroup", "");
                    nmap.put("tpos", String.valueOf(i));
                    nmap.put("booked", "-1");
                    nmap.put("printKot", "-1");
                    nmap.put("printBill", "-1");
                    nmap.put("tpos_count", "0");
                }
            }
        }
        else if ("1".equals(kot_emp_type)) {
            // For type "1" the assigned ids decide which tables are considered, so orders on other
            // tables do not appear for this user.
            if (orderTableList != null) {
                for (String table : arr) {
                    boolean isInThere = false;
                    for (HashMap<String, String> hm : orderTableList) {
                        // Here the order position is compared straight with an assigned id from
                        // arr; with arr {"3","5"} and orders at "5" and "9", only the order at "5"
                        // gives a row.
                        if (hm.get("tablePosition").equals(table)) {
                            isInThere = true;
                        }
                        if (hm.get("tablePosition").equals(table)) {
                            HashMap<String, String> nmap = new HashMap<String, String>();
                            nmap.put("orderId", hm.get("orderId"));
                            nmap.put("tablePosition", hm.get("tablePosition"));
                            nmap.put("tableGroup", hm.get("tableGroup"));
                            nmap.put("tpos", hm.get("tablePosition"));
                            nmap.put("booked", hm.get("booked"));
                            nmap.put("printKot", hm.get("printKot"));
                            nmap.put("printBill", hm.get("printBill"));
                            nmap.put("tpos_count", hm.get("tpos_count"));
                            nmap.put("table_name", hm.get("table_name"));
                            nmap.put("dine_in_id", hm.get("dine_in_id"));
                            nmap.put("dine_in_name", hm.get("dine_in_name"));
                            reorderTableList.add(nmap);
                        }
                    }
                    if (isInThere == false) {
                        HashMap<String, String> nmap = new HashMap<String, String>();
                        nmap.put("orderId", "-1");
                        nmap.put("tablePosition", "T" + table);
                        nmap.put("tableGroup", "");
                        nmap.put("tpos", table);
                        nmap.put("booked", "-1");
                        nmap.put("printKot", "-1");
                        nmap.put("printBill", "-1");
                        nmap.put("tpos_count", "0");
                    }
                }
            }
            if (orderTableList == null) {
                for (String table : arr) {
                    HashMap<String, String> nmap = new HashMap<String, String>();
                    nmap.put("orderId", "-1");
                    nmap.put("tablePosition", "T" + table);
                    nmap.put("tableGroup", "");
                    nmap.put("tpos", table);
                    nmap.put("booked", "-1");
                    nmap.put("printKot", "-1");
                    nmap.put("printBill", "-1");
                    nmap.put("tpos_count", "0");
                }
            }
        }
        // The adapter gets the built list; which row keys it shows in which TextView is decided by
        // that adapter's layout, and the tap handler below reads the values back from those
        // TextViews.
        CustomVIewShiftTableAdapter adapterList = new CustomVIewShiftTableAdapter(mContext, reorderTableList);

        // Boolean.valueOf is true only for the text "true" in any letter case; null or any other
        // text empties the grid and shows "No Tables Found".
        if (Boolean.valueOf(showBranchInfo)) {
            bookedtablegrid.setAdapter(adapterList);
        } else {
            bookedtablegrid.setAdapter(null);
            Toast.makeText(mContext, "No Tables Found", Toast.LENGTH_SHORT).show();
        }

        // A new listener replaces the previous one on every load, so only the latest rows are
        // used.
        bookedtablegrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The tap handler reads the order id, visible position, hidden position and group
                // back from the tapped cell's views rather than from the list.
                TextView t4 = (TextView) view.findViewById(R.id.txt_map_takeaway_table_dinein_order_id);
                final TextView t5 = (TextView) view.findViewById(R.id.txt_map_takeaway_table_position);
                final TextView t6 = (TextView) view.findViewById(R.id.txt_map_takeaway_table_position_hidden);
                final TextView t7 = (TextView) view.findViewById(R.id.txt_map_takeaway_table_group);

                // Stored in a field because the shift dialog's click handler needs it after this
                // handler has returned.
                selOrderId = t4.getText().toString();
                // "-1" marks a row without an order; only cells holding an order open the shift
                // confirmation.
                if (!"-1".equals(selOrderId)) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // The visible position becomes the dialog title, and the
                                    // hidden position and the group become the source table for
                                    // the shift.
                                    getOrderTableDetails1(server_ip, branchId, t5.getText().toString(), t6.getText().toString(), t7.getText().toString());
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityShiftTable.this);
                    // Not cancelable, so the user has to answer Yes or No; No only closes the
                    // prompt.
                    builder.setMessage("Do you want to Shift Table?").setCancelable(false).setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();

                }
            }
        });
    }


    /**
     * Picks the table source for loadTables. With no dine-in list, the names of the assigned
     * tables are fetched first and loadTables runs from that reply; otherwise it runs at once.
     * tableCount is passed in but the choice here depends only on dineInTableList.
     */
    public void showGridTable(String tableCount, ArrayList<HashMap<String, String>> orderTableList) {
        if (dineInTableList == null) {
            // Getting Assigned Table names
            getTableNamesForAssignedTableIds(Arrays.toString(arr), orderTableList);
            if (getTableNamesList == null) {

            }
        } else {
            // Dine-in tables are known, so no extra request is needed before building the grid.
            loadTables(orderTableList);
        }
    }


    // Get table names for the assigned table ids, then load the tables
    public void getTableNamesForAssignedTableIds(String assigned_table_ids, final ArrayList<HashMap<String, String>> orderTableList) {
        if ((server_ip != null && server_ip != "") && branchId != null) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                // 120000 ms is a two-minute timeout.
                client.setTimeout(120000);
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                // Arrays.toString turns {"3","5"} into "[3, 5]"; removing the brackets leaves "3,
                // 5", with a space kept after each comma.
                params.add("tables_assigned", assigned_table_ids.replace("[", "").replace("]", ""));
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/gettablenamesforassignedtableids.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        JSONArray arr;
                        try {
                            arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                // Cleared before filling so a refresh does not add the same tables
                                // again.
                                getTableNamesList.clear();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    // The server's "id" is stored under "table_id", the same key
                                    // the dine-in rows use, so the table-building loops can read
                                    // either list the same way.
                                    map.put("table_id", obj.get("id").toString());
                                    map.put("table_name", obj.get("table_name").toString());
                                    getTableNamesList.add(map);
                                }
                                // The grid is built only after the names are in place, since the
                                // table-building loops read getTableNamesList.
                                loadTables(orderTableList);
                            }
                            if (arr.length() == 0) {
                                getTableNamesList.clear();
                                // An empty reply still builds the grid, with an empty names list,
                                // so only branches that do not read that list can add rows.
                                loadTables(orderTableList);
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
                            // Same delayed connection hint as in getDineInTables; pressing OK
                            // closes the screen.
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ActivityShiftTable.this);
                                    alertDialogBuilder.setTitle("eCap Alert");
                                    alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
                                    alertDialogBuilder.setCancelable(true);
                                    alertDialogBuilder.setMessage("1. Is the Server PC turned on? \n\n2. Are you connected with the Server IP " + server_ip + "?" + "\n\n3. Check your network connectivity. Make sure that Wi-Fi or Mobile data is turned on, then try again.")
                                            .setCancelable(true)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    finish();

                                                }
                                            });

                                    final android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                                    if (!ActivityShiftTable.this.isFinishing()) {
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
     * Fetches the orders again from a separate endpoint when a shift is confirmed, so the dialog
     * reflects the latest occupancy, and passes them with the source table's visible position,
     * hidden position and group to launchMapToTableDialog.
     */
    public void getOrderTableDetails1(final String server_ip, final String branch_id, final String sel_table_pos, final String tpos, final String tpos_group) {
        if ((server_ip != null && server_ip != "") && branch_id != null) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branch_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/shiftshowblanktable.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        JSONArray arr;
                        try {
                            arr = new JSONArray(response);
                            // Same row parsing as the order fetch, minus the price field; an empty
                            // reply becomes null for the dialog.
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
                                    map.put("tpos_count", obj.get("tpos_count").toString());
                                    map.put("table_name", obj.get("table_name").toString());
                                    map.put("dine_in_id", obj.get("dine_in_id").toString());
                                    map.put("dine_in_name", obj.get("dine_in_name").toString());
                                    orderTableList.add(map);
                                }
                                launchMapToTableDialog(String.valueOf(ta_count), orderTableList, sel_table_pos, tpos, tpos_group); // Call to load tables if orders present
                            }
                            if (arr.length() == 0) {
                                launchMapToTableDialog(String.valueOf(ta_count), null, sel_table_pos, tpos, tpos_group);             // Call to load tables if orders not present
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // A failed fetch only logs, so no dialog opens and the user sees no
                        // message.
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
     * Builds the list of tables the order can move to and shows it in a dialog. The source table,
     * tpos, is left out; occupied tables are listed with their order ids, and empty ones get order
     * id "-1", which is the only kind the dialog accepts.
     */
    public void launchMapToTableDialog(String tableCount, ArrayList<HashMap<String, String>> orderTableList, final String sel_table_pos, final String tpos, final String tpos_group) {

        ArrayList<HashMap<String, String>> reorderTableList = new ArrayList<HashMap<String, String>>();
        // Type "0" considers every known table and type "1" only the ids in arr, the same split as
        // in loadTables.
        if ("0".equals(kot_emp_type)) {
            if (orderTableList != null) {
                if (dineInTableList != null) {
                    for (Map hmm : dineInTableList) {
                        boolean isInThere = false;
                        for (HashMap<String, String> hm : orderTableList) {
                            // isInThere is set even for the source table, so the source is dropped
                            // both as an occupied row, through the tpos check below, and as an
                            // empty row.
                            if (hm.get("tablePosition").equals(hmm.get("table_id"))) {
                                isInThere = true;
                            }
                            // Example: source tpos "4", orders at "4" and "6", dine-in ids 4, 6
                            // and 8. Table 4 is skipped, table 6 is listed with its order, and
                            // table 8 becomes an empty row.
                            if (hm.get("tablePosition").equals(hmm.get("table_id")) && !hm.get("tablePosition").equals(tpos)) {
                                HashMap<String, String> nmap = new HashMap<String, String>();
                                nmap.put("orderId", hm.get("orderId"));
                                // Position, name and dine-in group come from the table list, while
                                // order id, group and print status come from the order.
                                nmap.put("tablePosition", hmm.get("table_id").toString());
                                nmap.put("tableGroup", hm.get("tableGroup"));
                                nmap.put("tpos", hmm.get("table_id").toString());
                                nmap.put("booked", hm.get("booked"));
                                nmap.put("printKot", hm.get("printKot"));
                                nmap.put("printBill", hm.get("printBill"));
                                nmap.put("tpos_count", hm.get("tpos_count"));
                                nmap.put("table_name", hmm.get("table_name").toString());
                                nmap.put("dine_in_id", hmm.get("dine_in_id").toString());
                                nmap.put("dine_in_name", hmm.get("dine_in_name").toString());
                                reorderTableList.add(nmap);
                            }
                        }
                        // A table with no order gets id "-1" and group "0", which makes it
                        // selectable; its tablePosition carries a "T" prefix in this branch.
                        if (isInThere == false) {
                            HashMap<String, String> nmap = new HashMap<String, String>();
                            nmap.put("orderId", "-1");
                            nmap.put("tablePosition", "T" + hmm.get("table_id"));
                            nmap.put("tableGroup", "0");
                            nmap.put("tpos", hmm.get("table_id").toString());
                            nmap.put("booked", "-1");
                            nmap.put("printKot", "-1");
                            nmap.put("printBill", "-1");
                            nmap.put("tpos_count", "0");
                            nmap.put("table_name", hmm.get("table_name").toString());
                            nmap.put("dine_in_id", hmm.get("dine_in_id").toString());
                            nmap.put("dine_in_name", hmm.get("dine_in_name").toString());
                            reorderTableList.add(nmap);
                        }
                    }
                }
                if (dineInTableList == null) {
                    for (Map hmm : getTableNamesList) {
                        boolean isInThere = false;
                        for (HashMap<String, String> hm : orderTableList) {
                            if (hm.get("tablePosition").equals(hmm.get("table_id"))) {
                                isInThere = true;
                            }
                            // Same as the dine-in case, but rows built from assigned-table names
                            // get dine_in_id "-1" and an empty dine_in_name.
                            if (hm.get("tablePosition").equals(hmm.get("table_id")) && !hm.get("tablePosition").equals(tpos)) {
                                HashMap<String, String> nmap = new HashMap<String, String>();
                                nmap.put("orderId", hm.get("orderId"));
                                nmap.put("tablePosition", hmm.get("table_id").toString());
                                nmap.put("tableGroup", hm.get("tableGroup"));
                                nmap.put("tpos", hmm.get("table_id").toString());
                                nmap.put("booked", hm.get("booked"));
                                nmap.put("printKot", hm.get("printKot"));
                                nmap.put("printBill", hm.get("printBill"));
                                nmap.put("tpos_count", hm.get("tpos_count"));
                                nmap.put("table_name", hmm.get("table_name").toString());
                                nmap.put("dine_in_id", "-1");
                                nmap.put("dine_in_name", "");
                                reorderTableList.add(nmap);
                            }
                        }
                        if (isInThere == false) {
                            HashMap<String, String> nmap = new HashMap<String, String>();
                            nmap.put("orderId", "-1");
                            nmap.put("tablePosition", "T" + hmm.get("table_id"));
                            nmap.put("tableGroup", "0");
                            nmap.put("tpos", hmm.get("table_id").toString());
                            nmap.put("booked", "-1");
                            nmap.put("printKot", "-1");
                            nmap.put("printBill", "-1");
                            nmap.put("table_name", hmm.get("table_name").toString());
                            nmap.put("dine_in_id", "-1");
                            nmap.put("dine_in_name", "");
                            reorderTableList.add(nmap);
                        }
                    }
                }
            }
            // No orders: list all dine-in tables
            if (orderTableList == null && dineInTableList != null) {
                // With no orders every dine-in table is empty and selectable; tablePosition holds
                // the bare id here, with no "T" prefix.
                for (Map hmm : dineInTableList) {
                    {
                        HashMap<String, String> nmap = new HashMap<String, String>();
                        nmap.put("orderId", "-1");
                        nmap.put("tablePosition", hmm.get("table_id").toString());
                        nmap.put("tableGroup", "0");
                        nmap.put("tpos", hmm.get("table_id").toString());
                        nmap.put("booked", "-1");
                        nmap.put("printKot", "-1");
                        nmap.put("printBill", "-1");
                        nmap.put("tpos_count", "0");
                        nmap.put("table_name", hmm.get("table_name").toString());
                        nmap.put("dine_in_id", hmm.get("dine_in_id").toString());
                        nmap.put("dine_in_name", hmm.get("dine_in_name").toString());
                        reorderTableList.add(nmap);
                    }
                }
            }
            // No orders and no dine-in tables: list the assigned tables by name
            else if (orderTableList == null && dineInTableList == null) {
                // The inner braces only group the statements; each assigned table becomes one
                // empty row.
                for (Map hmm : getTableNamesList) {
                    {
                        HashMap<String, String> nmap = new HashMap<String, String>();
                        nmap.put("orderId", "-1");
                        nmap.put("tablePosition", hmm.get("table_id").toString());
                        nmap.put("tableGroup", "0");
                        nmap.put("tpos", hmm.get("table_id").toString());
                        nmap.put("booked", "-1");
                        nmap.put("printKot", "-1");
                        nmap.put("printBill", "-1");
                        nmap.put("tpos_count", "0");
                        nmap.put("table_name", hmm.get("table_name").toString());
                        nmap.put("dine_in_id", "-1");
                        nmap.put("dine_in_name", "");
                        reorderTableList.add(nmap);
                    }
                }
            }
        }
        else if ("1".equals(kot_emp_type)) {
            // For type "1" each assigned id is checked against the orders, then looked up in the
            // table list to get its name.
            if (orderTableList != null) {
                for (String table : arr) {
                    boolean isInThere = false;
                    for (HashMap<String, String> hm : orderTableList) {
                        if (hm.get("tablePosition").equals(table)) {
                            isInThere = true;
                        }
                        // A matching order not on the source table becomes a row only when its id
                        // is also found in dineInTableList, or in getTableNamesList when that list
                        // is null; an id missing from the list gives no row.
                        if (hm.get("tablePosition").equals(table) && !hm.get("tablePosition").equals(tpos)) {
                            if (dineInTableList != null) {
                                for (Map hmm : dineInTableList) {
                                    if (hmm.get("table_id").equals(table)) {
                                        HashMap<String, String> nmap = new HashMap<String, String>();
                                        nmap.put("orderId", hm.get("orderId"));
                                        nmap.put("tablePosition", hm.get("tablePosition"));
                                        nmap.put("tableGroup", hm.get("tableGroup"));
                                        nmap.put("tpos", hm.get("tablePosition"));
                                        nmap.put("booked", hm.get("booked"));
                                        nmap.put("printKot", hm.get("printKot"));
                                        nmap.put("printBill", hm.get("printBill"));
                                        nmap.put("tpos_count", hm.get("tpos_count"));
                                        nmap.put("table_name", hmm.get("table_name").toString());
                                        nmap.put("dine_in_id", hmm.get("dine_in_id").toString());
                                        nmap.put("dine_in_name", hmm.get("dine_in_name").toString());
                                        reorderTableList.add(nmap);
                                    }
                                }
                            }
                            if (dineInTableList == null) {
                                for (Map hmm : getTableNamesList) {
                                    if (hmm.get("table_id").equals(table)) {
                                        HashMap<String, String> nmap = new HashMap<String, String>();
                                        nmap.put("orderId", hm.get("orderId"));
                                        nmap.put("tablePosition", hm.get("tablePosition"));
                                        nmap.put("tableGroup", hm.get("tableGroup"));
                                        nmap.put("tpos", hm.get("tablePosition"));
                                        nmap.put("booked", hm.get("booked"));
                                        nmap.put("printKot", hm.get("printKot"));
                                        nmap.put("printBill", hm.get("printBill"));
                                        nmap.put("tpos_count", hm.get("tpos_count"));
                                        nmap.put("table_name", hmm.get("table_name").toString());
                                        nmap.put("dine_in_id", "-1");
                                        nmap.put("dine_in_name", "");
                                        reorderTableList.add(nmap);
                                    }
                                }
                            }
                        }
                    }
                    // An assigned table without any order becomes an empty, selectable row, again
                    // only if its id appears in the table list in use.
                    if (isInThere == false) {
                        if (dineInTableList != null) {

                            for (Map hmm : dineInTableList) {
                                if (hmm.get("table_id").equals(table)) {
                                    HashMap<String, String> nmap = new HashMap<String, String>();
                                    nmap.put("orderId", "-1");
                                    nmap.put("tablePosition", table);
                                    nmap.put("tableGroup", "0");
                                    nmap.put("tpos", table);
                                    nmap.put("booked", "-1");
                                    nmap.put("printKot", "-1");
                                    nmap.put("printBill", "-1");
                                    nmap.put("tpos_count", "0");
                                    nmap.put("table_name", hmm.get("table_name").toString());
                                    nmap.put("dine_in_id", hmm.get("dine_in_id").toString());
                                    nmap.put("dine_in_name", hmm.get("dine_in_name").toString());
                                    reorderTableList.add(nmap);
                                }
                            }

                        }

                        if (dineInTableList == null) {
                            for (Map hmm : getTableNamesList) {
                                if (hmm.get("table_id").equals(table)) {
                                    HashMap<String, String> nmap = new HashMap<String, String>();
                                    nmap.put("orderId", "-1");
                                    nmap.put("tablePosition", table);
                                    nmap.put("tableGroup", "0");
                                    nmap.put("tpos", table);
                                    nmap.put("booked", "-1");
                                    nmap.put("printKot", "-1");
                                    nmap.put("printBill", "-1");
                                    nmap.put("tpos_count", "0");
                                    nmap.put("table_name", hmm.get("table_name").toString());
                                    nmap.put("dine_in_id", "-1");
                                    nmap.put("dine_in_name", "");
                                    reorderTableList.add(nmap);
                                }
                            }
                        }
                    }
                }
            }

            // No orders: list the assigned dine-in tables
            if (orderTableList == null && dineInTableList != null) {
                // Keeps arr's order, so the dialog lists tables in the order they were assigned.
                for (String table : arr) {
                    for (Map hmm : dineInTableList) {
                        if (hmm.get("table_id").equals(table)) {
                            HashMap<String, String> nmap = new HashMap<String, String>();
                            nmap.put("orderId", "-1");
                            nmap.put("tablePosition", table);
                            nmap.put("tableGroup", "0");
                            nmap.put("tpos", table);
                            nmap.put("booked", "-1");
                            nmap.put("printKot", "-1");
                            nmap.put("printBill", "-1");
                            nmap.put("tpos_count", "0");
                            nmap.put("table_name", hmm.get("table_name").toString());
                            nmap.put("dine_in_id", hmm.get("dine_in_id").toString());
                            nmap.put("dine_in_name", hmm.get("dine_in_name").toString());
                            reorderTableList.add(nmap);
                        }
                    }
                }
            }
            // No orders and no dine-in tables: list the assigned tables by name
            else if (orderTableList == null && dineInTableList == null) {
                // Same as above, using the names fetched for the assigned tables.
                for (String table : arr) {
                    for (Map hmm : getTableNamesList) {
                        if (hmm.get("table_id").equals(table)) {
                            HashMap<String, String> nmap = new HashMap<String, String>();
                            nmap.put("orderId", "-1");
                            nmap.put("tablePosition", table);
                            nmap.put("tableGroup", "0");
                            nmap.put("tpos", table);
                            nmap.put("booked", "-1");
                            nmap.put("printKot", "-1");
                            nmap.put("printBill", "-1");
                            nmap.put("tpos_count", "0");
                            nmap.put("table_name", hmm.get("table_name").toString());
                            nmap.put("dine_in_id", "-1");
                            nmap.put("dine_in_name", "");
                            reorderTableList.add(nmap);
                        }
                    }
                }
            }
        }

        // With nothing to list, only a toast is shown and no dialog opens.
        if (reorderTableList.size() == 0) {
            Toast.makeText(mContext, "No tables to shift", Toast.LENGTH_SHORT).show();
        } else {
            LayoutInflater li = getLayoutInflater();
            // The dialog layout has its own grid and title, separate from the main grid.
            View promptsView = li.inflate(R.layout.prompt_map_takeaway_to_table, null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(promptsView);

            GridView listTablePos = (GridView) promptsView.findViewById(R.id.list_view_map_takeaway_to_table);
            TextView title = (TextView) promptsView.findViewById(R.id.title_map_takeaway_to_table);
            // The title shows the source table's visible position.
            title.setText("Shift Table - " + sel_table_pos);

            CustomShiftBlankTableAdapter adapterList = new CustomShiftBlankTableAdapter(mContext, reorderTableList);
            listTablePos.setAdapter(null);
            // The adapter is cleared and then set on this fresh grid, which always shows the newly
            // built list.
            listTablePos.setAdapter(adapterList);

            listTablePos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Reads the destination's hidden position, order id, group and name from the
                    // tapped cell.
                    TextView t = (TextView) view.findViewById(R.id.txt_map_takeaway_table_position_hidden);
                    TextView t1 = (TextView) view.findViewById(R.id.txt_map_takeaway_table_dinein_order_id);
                    TextView t2 = (TextView) view.findViewById(R.id.txt_map_takeaway_table_group);
                    TextView t3 = (TextView) view.findViewById(R.id.txt_map_takeaway_table_name);
                    String order_id = t1.getText().toString();
                    // Only empty tables ("-1") are accepted; tapping an occupied one does nothing
                    // and the dialog stays open.
                    if ("-1".equals(order_id)) {
                        // Stored in a field so the shift reply can write it to the audit log; it
                        // holds the source position, the destination name and the order id
                        // selected in the main grid.
                        shiftAuditText = "Table shifted from " + sel_table_pos + " to " + t3.getText().toString() + ", Order id - " + selOrderId;
                        // The destination position and group go first, followed by the source tpos
                        // and group captured when the dialog was opened.
                        shiftDineInTable(selOrderId, t.getText().toString(), t2.getText().toString(), tpos, tpos_group);
                        // Refers to the field assigned further down; the click can only happen
                        // once the dialog is shown, by which time the field holds it.
                        alertDialog.dismiss();
                    }
                }
            });

            // Close only dismisses the dialog; nothing is sent.
            alertDialogBuilder.setCancelable(false).setNegativeButton("Close", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            // Show alert
            alertDialog = alertDialogBuilder.create();
            // The reply can arrive after the user has left the screen, so the dialog is shown only
            // while the activity is not finishing.
            if (!isFinishing()) {
                alertDialog.show();
            }
        }
    }

    /**
     * Posts the move to the server. Despite its name, sel_table_pos is the destination position
     * and table_position is the source; both groups are sent too.
     */
    public void shiftDineInTable(final String sel_order_id, String sel_table_pos, String sel_table_pos_group,
                                 String table_position, String tpos_group) {
        // Only the address is checked here, so a null branchId would still be sent as a parameter.
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("sel_table_pos", sel_table_pos);
                params.add("sel_table_pos_group", sel_table_pos_group);
                params.add("table_position", table_position);
                params.add("tpos_group", tpos_group);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/shifttable.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            // An empty reply is treated as no change: no toast, no audit entry and
                            // no refresh.
                            if (!"".equals(response)) {
                                orderId = response;
                                // Cleared after use so a later reply without a new shift skips the
                                // toast and the audit entry.
                                if (shiftAuditText != null) {
                                    Toast.makeText(mContext, "Table Shifted", Toast.LENGTH_SHORT).show();
                                    // The option code and change type are passed through to the
                                    // server as given; the description is the text built when the
                                    // destination was picked.
                                    auditlog("MB03", login_user_name, "I", shiftAuditText);
                                    shiftAuditText = null;
                                }
                                // Reloads the orders so the grid shows the table that is now
                                // occupied.
                                getOrderTableDetails(server_ip, branchId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          String content) {
                        // A failed shift only logs, so the grid keeps its old state and the user
                        // gets no message.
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


    // Inserting Audit log
    public void auditlog(String option_code, final String username, String change_type, String description) {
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

                    @Override
                    public void onSuccess(String response) {
                    }


                    @Override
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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
