/*
 * Shows the pending take-away or delivery orders for the current branch in a grid and lets the
 * user open one or book a new one. onCreate reads the server address, login details and branch
 * zone names from the session managers and picks the zone ("1" or "2") from the launching intent.
 * Each onResume and each refresh fetches the order list over HTTP, and loadTableView filters it by
 * employee type and binds it to the grid. Tapping an unbooked cell, or the book-order menu item
 * when access allows, starts ActivityTakeAway with extras built from the screen size class and the
 * order's fields.
 */
package in.evnedex.ecapkot.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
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
import in.evnedex.ecapkot.db_controller.SessionManagerForTakeAway;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen whose fields are filled once in onCreate and then read by the fetch callbacks, the grid
 * click handler and both launch methods.
 */
public class ActivityTakeAwayPending extends AppCompatActivity {

    /**
     * Grid of order cells; its adapter is replaced on every successful load and cleared when the
     * server cannot be reached.
     */
    public GridView gridview;
    public Context mContext;
    /**
     * Loading label shown with the spinner; on a connection failure it is reused to show the
     * no-orders hint.
     */
    public TextView hint_loading_takeaway;

    private ProgressBar spinner;
    /**
     * Session-derived strings; any of them stays null when its session manager reports no stored
     * data, and the fetch runs only when both server_ip and branchId are set.
     */
    String server_ip, login_user_id, kot_emp_access_code , branchId, branchName, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap,
            kot_emp_type, kot_emp_branch, showBranchInfo, global_zone_dine_in, global_zone_takeaway, global_zone_delivery;

    SessionManagerForIP sessionIp;
    SessionManagerForBranch sessionBranch;
    SessionManagerForLogin sessionLogin;
    SessionManagerForTakeAway sessionTakeAway;

    /**
     * Access codes of the logged-in employee, split from the comma-separated access_code; ac_count
     * is their number and stays 0 when no login is stored.
     */
    String[] ac_arr;
    /**
     * screenSize holds the masked screen-layout size class and decides which screen_size extra
     * both launch methods send.
     */
    int ac_count, screenSize;

    /**
     * Zone sent to the server and to ActivityTakeAway: "1" for take-away, "2" for delivery; it
     * stays "1" unless the intent carries "2".
     */
    String zone_type = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the screen in a fixed order: session data must be read before the title is set,
        // because the title and loading text use zone names that come from the branch session.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_take_away_pending);

        // The application context backs the session managers, toasts and launch intents; the alert
        // dialog instead needs the activity itself.
        mContext = getApplicationContext();
        // Masking screenLayout with SCREENLAYOUT_SIZE_MASK keeps only the size bits, so screenSize
        // equals one of the SCREENLAYOUT_SIZE_* constants or UNDEFINED.
        screenSize = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(R.string.nav_take_away_pending);

        sessionIp = new SessionManagerForIP(mContext);
        sessionBranch = new SessionManagerForBranch(mContext);
        sessionLogin = new SessionManagerForLogin(mContext);
        sessionTakeAway = new SessionManagerForTakeAway(mContext);

        gridview = (GridView) findViewById(R.id.takeaway_grid_view);
        gridview.setVerticalScrollBarEnabled(false);
        spinner = (ProgressBar) findViewById(R.id.takeaway_grid_progressBar);
        hint_loading_takeaway = (TextView) findViewById(R.id.hint_loading_takeaway);

        // The server IP is read only when the IP session reports a stored login; otherwise
        // server_ip stays null and no fetch is made.
        if (sessionIp.isLoggedIn()) {
            server_ip = (String) sessionIp.getUserDetails().get("ecap_kot_server_ip");
        }

        if (sessionLogin.isLoginId()) {
            HashMap<String, String> user = sessionLogin.getLoginDetails();
            login_user_id = user.get("user_id");
            kot_emp_type = user.get("emp_type");
            kot_emp_branch = user.get("branch");
            kot_emp_access_code = user.get("access_code");
            cs_db_name_cap = user.get("cs_db_name_cap");
            cs_db_uname_cap = user.get("cs_db_uname_cap");
            cs_db_pass_cap = user.get("cs_db_pass_cap");
            // An access_code of "MB18,MB20" gives ac_arr {"MB18","MB20"} and ac_count 2; split
            // would throw if access_code were absent from the login map.
            ac_arr = kot_emp_access_code.split(",");
            ac_count = ac_arr.length;
        }

        // Loads branchId and the zone display names; without a stored branch, branchId stays null
        // and getTakeAwayOrderDetails never sends a request.
        if (sessionBranch.isBranchId()) {
            getBranchConent();
        }

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // Only the values "1" and "2" change the title and zone_type; a missing or other
            // zone_type leaves the default take-away zone and the layout's own loading text.
            if ("1".equals(getIntent().getExtras().getString("zone_type"))) {
                setTitle("PENDING " + global_zone_takeaway);
                zone_type = getIntent().getExtras().getString("zone_type");
                hint_loading_takeaway.setText("Loading " + global_zone_takeaway + "...");
            } else if ("2".equals(getIntent().getExtras().getString("zone_type"))) {
                setTitle("PENDING " + global_zone_delivery);
                zone_type = getIntent().getExtras().getString("zone_type");
                hint_loading_takeaway.setText("Loading " + global_zone_delivery + "...");
            }
        }

        // The spinner and loading hint stay visible until loadTableView, a JSON error or a failure
        // callback hides them.
        spinner.setVisibility(View.VISIBLE);
        hint_loading_takeaway.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        // The list is fetched on every resume, so returning from ActivityTakeAway shows the
        // current pending orders.
        super.onResume();

        // Posting with a zero delay queues the fetch on the main thread's message queue, so it
        // starts after onResume has returned rather than inside it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getTakeAwayOrderDetails();
            }
        }, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_take_away_pending, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // flag is true for the three items handled here; any other item gets the superclass
        // result.
        boolean flag = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.action_refresh_order:
                Toast.makeText(mContext, "Refreshing Data", Toast.LENGTH_SHORT).show();
                // Refresh repeats the same request; the spinner is not shown again, so the toast
                // is the only visible sign of the reload.
                getTakeAwayOrderDetails();
                break;

            case R.id.action_takeaway_bookorder:
                // Booking is allowed when the employee's access codes include MB18 or the login
                // user id is "1"; the ac_count > 0 test keeps Arrays.asList from receiving a null
                // array when no login is stored.
                if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB18")) || ("1".equals(login_user_id))) {
                    launchTakeAwayOrDeliveryActivity(zone_type, "");
                } else if ("1".equals(zone_type)) {
                    Toast.makeText(mContext, "Access Denied to Take Away Book Order", Toast.LENGTH_SHORT).show();
                } else if ("2".equals(zone_type)) {
                    Toast.makeText(mContext, "Access Denied to Delivery Book Order", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    /**
     * Starts ActivityTakeAway for a new order: the delivery person, contact name and mobile extras
     * are sent empty and del_ref_id is passed through, with a screen_size letter S, N, L or XL
     * taken from the size class.
     */
    public void launchTakeAwayOrDeliveryActivity(String zone_type, String del_ref_id) {
        switch(screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                Intent intent2 = new Intent(mContext, ActivityTakeAway.class);
                if ("1".equals(zone_type)) { intent2.putExtra("zone_type", "1");
                } else if ("2".equals(zone_type)) { intent2.putExtra("zone_type", "2"); }
                intent2.putExtra("del_person_id", "");
                intent2.putExtra("del_contact_name", "");
                intent2.putExtra("del_mob_no", "");
                intent2.putExtra("del_ref_id", del_ref_id);
                intent2.putExtra("screen_size","S");
                startActivity(intent2);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                Intent intent1 = new Intent(mContext, ActivityTakeAway.class);
                if ("1".equals(zone_type)) { intent1.putExtra("zone_type", "1");
                } else if ("2".equals(zone_type)) { intent1.putExtra("zone_type", "2"); }
                intent1.putExtra("del_person_id", "");
                intent1.putExtra("del_contact_name", "");
                intent1.putExtra("del_mob_no", "");
                intent1.putExtra("del_ref_id", del_ref_id);
                intent1.putExtra("screen_size","N");
                startActivity(intent1);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                Intent intent = new Intent(mContext, ActivityTakeAway.class);
                if ("1".equals(zone_type)) { intent.putExtra("zone_type", "1");
                } else if ("2".equals(zone_type)) { intent.putExtra("zone_type", "2"); }
                intent.putExtra("del_person_id", "");
                intent.putExtra("del_contact_name", "");
                intent.putExtra("del_mob_no", "");
                intent.putExtra("del_ref_id", del_ref_id);
                intent.putExtra("screen_size","L");
                startActivity(intent);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                Intent intentlarge = new Intent(mContext, ActivityTakeAway.class);
                if ("1".equals(zone_type)) { intentlarge.putExtra("zone_type", "1");
                } else if ("2".equals(zone_type)) { intentlarge.putExtra("zone_type", "2"); }
                intentlarge.putExtra("del_person_id", "");
                intentlarge.putExtra("del_contact_name", "");
                intentlarge.putExtra("del_mob_no", "");
                intentlarge.putExtra("del_ref_id", del_ref_id);
                intentlarge.putExtra("screen_size","XL");
                startActivity(intentlarge);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;
            // For an undefined size class only screen_size "N" is sent, without zone_type or the
            // delivery extras.
            default:
                Intent intentdef = new Intent(mContext, ActivityTakeAway.class);
                intentdef.putExtra("screen_size","N");
                startActivity(intentdef);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Closing directly skips the slide animation that the launch methods apply.
        finish();
    }

    /**
     * Copies the branch session values into fields; the three zone names feed the title, the
     * loading text and nothing else in this screen.
     */
    public void getBranchConent(){
        HashMap<String, String> user = sessionBranch.getBranchDetails();
        branchId = user.get("branch_id");
        branchName = user.get("branch_name");
        showBranchInfo = user.get("show_branch_info");
        global_zone_dine_in = user.get("zone_dine_in");
        global_zone_takeaway = user.get("zone_takeaway");
        global_zone_delivery = user.get("zone_delivery");
    }

    public void getTakeAwayOrderDetails() {
        // Sends nothing when the server IP is missing or empty or no branch is stored; the spinner
        // then stays visible because no callback will hide it.
        if (!(server_ip == null || server_ip.isEmpty() || branchId == null)) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                // 1000 * 120 sets a 120 000 ms (two-minute) timeout before a slow server counts as
                // a failure.
                client.setTimeout(1000 * 120);
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("zone_type", zone_type);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                // GET to the branch server's takeawayorderdetails.php with branch, zone and the
                // cs_db_* values as query parameters; both callbacks run on the thread that made
                // the request.
                client.get("http://" + server_ip + "/ecap_kot_php/takeawayorderdetails.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // The reply must be a JSON array of order objects; anything else
                            // throws JSONException and lands in the first catch.
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                ArrayList<HashMap<String, String>> orderTableList = new ArrayList<HashMap<String, String>>();
                                // Every listed key must exist in each object, because
                                // JSONObject.get throws JSONException on a missing key, which
                                // abandons the whole load rather than skipping the one order.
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
                                    map.put("kotempid", obj.get("kotempid").toString());
                                    map.put("map_takeaway_to_dinein", obj.get("map_takeaway_to_dinein").toString());
                                    map.put("dinein_group", obj.get("dinein_group").toString());
                                    map.put("dinein_tpos_count", obj.get("dinein_tpos_count").toString());
                                    map.put("split_count", obj.get("split_count").toString());
                                    map.put("table_name", obj.get("table_name").toString());
                                    map.put("dine_in_id", obj.get("dine_in_id").toString());
                                    map.put("dine_in_name", obj.get("dine_in_name").toString());
                                    map.put("customer_id", obj.get("customer_id").toString());
                                    map.put("customer_name", obj.get("customer_name").toString());
                                    map.put("contact_no", obj.get("contact_no").toString());
                                    map.put("new_order_id", obj.get("new_order_id").toString());
                                    map.put("del_ref_id", obj.get("del_ref_id").toString());
                                    map.put("del_emp_id", obj.get("del_emp_id").toString());
                                    map.put("del_contact_name", obj.get("del_contact_name").toString());
                                    map.put("del_mob_no", obj.get("del_mob_no").toString());
                                    map.put("paid_status", obj.get("paid_status").toString());

                                    orderTableList.add(map);
                                }
                                // A non-empty array is handed over as string maps; loadTableView
                                // does the filtering and display formatting.
                                loadTableView(orderTableList);
                            }
                            // An empty array still goes through loadTableView, with null, so the
                            // grid is reset to no cells and the spinner is hidden.
                            if (arr.length() == 0) {
                                loadTableView(null);
                            }
                        } catch (JSONException e) {
                            // A malformed reply stops the spinner and asks the user to retry; the
                            // grid keeps whatever it showed before.
                            e.printStackTrace();
                            spinner.setVisibility(View.GONE);
                            hint_loading_takeaway.setVisibility(View.GONE);
                            Toast.makeText(mContext, "Unable to load orders. Please try again.", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            // Other exceptions, such as a failure inside loadTableView, are only
                            // printed, so the spinner may remain visible.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // 404 and 500 only hide the loading views and show a toast; the grid keeps
                        // its previous contents and the screen stays open.
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                            spinner.setVisibility(View.GONE);
                            hint_loading_takeaway.setVisibility(View.GONE);
                            Toast.makeText(mContext, "Requested resource not found", Toast.LENGTH_SHORT).show();
                        } else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                            spinner.setVisibility(View.GONE);
                            hint_loading_takeaway.setVisibility(View.GONE);
                            Toast.makeText(mContext, "Something went wrong at server end", Toast.LENGTH_SHORT).show();
                        } else {
                            // Any other failure, including timeouts and unreachable hosts, waits
                            // 500 ms, then clears the grid, shows the no-orders hint and opens a
                            // connection-check dialog whose OK closes the screen.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    spinner.setVisibility(View.GONE);
                                    hint_loading_takeaway.setText(R.string.hint_no_takeaway_found);
                                    hint_loading_takeaway.setVisibility(View.VISIBLE);

                                    gridview.setAdapter(null);

                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityTakeAwayPending.this);
                                    alertDialogBuilder.setTitle("eCap Alert");
                                    alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
                                    alertDialogBuilder.setCancelable(true);
                                    alertDialogBuilder.setMessage("1. Is the Server PC turned on? \n\n2. Are you connected with the Server IP " + server_ip + "?\n\n3. Check your network connectivity. Make sure that Wi-Fi or Mobile data is turned on, then try again.")
                                            .setCancelable(true)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    finish();
                                                }
                                            });

                                    AlertDialog alertDialog = alertDialogBuilder.create();

                                    // Showing a dialog for an activity that is already finishing
                                    // would throw a window error, so the dialog is skipped once
                                    // finish has begun.
                                    if (!ActivityTakeAwayPending.this.isFinishing()) {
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
     * Builds the cell list from the raw orders according to kot_emp_type: "0" keeps every order,
     * "1" keeps only orders whose kotempid equals the logged-in user id, and any other type, like
     * a null list, yields an empty grid.
     */
    public void loadTableView(ArrayList<HashMap<String, String>> orderTableList){
        ArrayList<HashMap<String, String>> reorderTableList = new ArrayList<HashMap<String, String>>();
        if ("0".equals(kot_emp_type)) {
            if (orderTableList != null) {
                for (HashMap<String, String> hm : orderTableList) {
                    HashMap<String, String> nmap = new HashMap<String, String>();
                    nmap.put("orderId", hm.get("orderId"));
                    nmap.put("date", hm.get("date"));
                    // The cell label is the order id with a hash, so orderId "42" is shown as
                    // "#42"; the server's tablePosition value is not used.
                    nmap.put("tablePosition", "#" + hm.get("orderId"));
                    nmap.put("tableGroup", hm.get("tableGroup"));
                    nmap.put("cover", hm.get("cover"));
                    // An empty price shows as "₹ 0.00"; "120.50" becomes "₹ 120.50". A missing
                    // price key would throw here, since get returns null.
                    nmap.put("price", "₹ " + ((hm.get("price").isEmpty()) ? "0.00" : hm.get("price")));
                    nmap.put("waiterName", hm.get("waiterName"));
                    nmap.put("booked", hm.get("booked"));
                    nmap.put("printKot", hm.get("printKot"));
                    nmap.put("printBill", hm.get("printBill"));
                    nmap.put("map_takeaway_to_dinein", hm.get("map_takeaway_to_dinein"));
                    nmap.put("dinein_group", hm.get("dinein_group"));
                    nmap.put("dinein_tpos_count", hm.get("dinein_tpos_count"));
                    nmap.put("split_count", hm.get("split_count"));
                    nmap.put("table_name", hm.get("table_name"));
                    nmap.put("dine_in_id", hm.get("dine_in_id"));
                    nmap.put("dine_in_name", hm.get("dine_in_name"));
                    nmap.put("customer_id", hm.get("customer_id"));
                    nmap.put("customer_name", hm.get("customer_name"));
                    nmap.put("contact_no", hm.get("contact_no"));
                    // new_order_id is shown with a leading hash, e.g. "17" becomes "#17".
                    nmap.put("new_order_id", "#" + hm.get("new_order_id"));
                    nmap.put("del_ref_id", hm.get("del_ref_id"));
                    nmap.put("del_emp_id", hm.get("del_emp_id"));
                    nmap.put("del_contact_name", hm.get("del_contact_name"));
                    nmap.put("del_mob_no", hm.get("del_mob_no"));
                    nmap.put("paid_status", hm.get("paid_status"));
                    reorderTableList.add(nmap);
                }
            }
        } else if ("1".equals(kot_emp_type)){
            if (orderTableList != null) {
                for (HashMap<String, String> hm : orderTableList) {
                    // The order's kotempid is compared with the logged-in user id; a row without
                    // kotempid would throw on this call.
                    if (hm.get("kotempid").equals(login_user_id)) {
                        HashMap<String, String> nmap = new HashMap<String, String>();
                        nmap.put("orderId", hm.get("orderId"));
                        nmap.put("date", hm.get("date"));
                        nmap.put("tablePosition", "#" + hm.get("orderId"));
                        nmap.put("tableGroup", hm.get("tableGroup"));
                        nmap.put("cover", hm.get("cover"));
                        nmap.put("price", "₹ " + ((hm.get("price").isEmpty()) ? "0.00" : hm.get("price")));
                        nmap.put("waiterName", hm.get("waiterName"));
                        nmap.put("booked", hm.get("booked"));
                        nmap.put("printKot", hm.get("printKot"));
                        nmap.put("printBill", hm.get("printBill"));
                        nmap.put("map_takeaway_to_dinein", hm.get("map_takeaway_to_dinein"));
                        nmap.put("dinein_group", hm.get("dinein_group"));
                        nmap.put("dinein_tpos_count", hm.get("dinein_tpos_count"));
                        nmap.put("split_count", hm.get("split_count"));
                        nmap.put("table_name", hm.get("table_name"));
                        nmap.put("dine_in_id", hm.get("dine_in_id"));
                        nmap.put("dine_in_name", hm.get("dine_in_name"));
                        nmap.put("customer_id", hm.get("customer_id"));
                        nmap.put("customer_name", hm.get("customer_name"));
                        nmap.put("contact_no", hm.get("contact_no"));
                        nmap.put("new_order_id", "#" + hm.get("new_order_id"));
                        nmap.put("del_ref_id", hm.get("del_ref_id"));
                        nmap.put("del_emp_id", hm.get("del_emp_id"));
                        nmap.put("del_contact_name", hm.get("del_contact_name"));
                        nmap.put("del_mob_no", hm.get("del_mob_no"));
                        nmap.put("paid_status", hm.get("paid_status"));
                        reorderTableList.add(nmap);
                    }
                }
            }
        }
        // The old adapter is cleared before the new one is set, so the grid rebuilds all cells
        // from reorderTableList.
        CustomTableAdapter customAdapter = new CustomTableAdapter(mContext, reorderTableList);
        gridview.setAdapter(null);
        gridview.setAdapter(customAdapter);
        // Nested scrolling is turned off so the grid does not take scroll events from an enclosing
        // scrolling parent.
        gridview.setNestedScrollingEnabled(false);

        spinner.setVisibility(View.GONE);
        hint_loading_takeaway.setVisibility(View.GONE);

        // The click listener is replaced on each load and reads the order data back from views
        // inside the tapped cell rather than from reorderTableList.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Each TextView looked up here is expected in every cell layout; a missing id
                // would make its getText call throw.
                TextView view = (TextView) v.findViewById(R.id.order_table_no_hidden);
                TextView t1 = (TextView) v.findViewById(R.id.order_table_booked_status);
                TextView t2 = (TextView) v.findViewById(R.id.order_table_print_kot);
                TextView t3 = (TextView) v.findViewById(R.id.order_table_print_bill);
                TextView t4 = (TextView) v.findViewById(R.id.order_table_order_id);
                TextView t5 = (TextView) v.findViewById(R.id.order_table_cover);
                TextView t6 = (TextView) v.findViewById(R.id.order_table_order_date);
                TextView t7 = (TextView) v.findViewById(R.id.order_table_waiter_name);
                TextView t8 = (TextView) v.findViewById(R.id.order_table_map_takeaway_to_dinein);
                TextView t9 = (TextView) v.findViewById(R.id.order_table_map_takeaway_to_dinein_group);
                TextView t10 = (TextView) v.findViewById(R.id.order_table_split_count);
                TextView t11 = (TextView) v.findViewById(R.id.order_table_name);
                TextView t12 = (TextView) v.findViewById(R.id.order_table_customer_id);
                TextView t13 = (TextView) v.findViewById(R.id.order_table_customer_name);
                TextView t14 = (TextView) v.findViewById(R.id.order_table_contact_no);
                TextView t15 = (TextView) v.findViewById(R.id.hidden_order_table_order_id);
                TextView t16 = (TextView) v.findViewById(R.id.order_table_del_ref_id);
                TextView t17 = (TextView) v.findViewById(R.id.order_table_del_emp_id);
                TextView t18 = (TextView) v.findViewById(R.id.order_table_del_contact_name);
                TextView t19 = (TextView) v.findViewById(R.id.order_table_del_mob_no);
                String booked = t1.getText().toString();
                String printkot = t2.getText().toString();
                String printbill = t3.getText().toString();
                String orderid = t4.getText().toString();
                String cover = t5.getText().toString();
                String date = t6.getText().toString();
                String waitername = t7.getText().toString();
                String map_takeaway_to_dinein = t8.getText().toString();
                String table_group = t9.getText().toString();
                String dinein_split_count = t10.getText().toString();
                String mapped_table_name = t11.getText().toString();
                String customer_id = t12.getText().toString();
                String customer_name = t13.getText().toString();
                String contact_no = t14.getText().toString();
                t15.getText().toString();
                String del_ref_id = t16.getText().toString();
                String del_emp_id = t17.getText().toString();
                String del_contact_name = t18.getText().toString();
                String del_mob_no = t19.getText().toString();

                // Only orders that are not yet booked can be opened
                if ("0".equals(t1.getText())) {
                    // The table name read from the cell is passed first, as tname, and becomes the
                    // map_takeaway_to_dinein extra in the launched activity.
                    launchTakeOrderActivity(mapped_table_name, branchId, branchName, booked, printkot, printbill, orderid, cover,
                            date, waitername, map_takeaway_to_dinein, table_group, dinein_split_count, customer_id, customer_name, contact_no, del_ref_id, del_emp_id, del_contact_name, del_mob_no);
                }
            }
        });
    }

    /**
     * Opens an existing order in ActivityTakeAway: the order id, mapped table name, group, split
     * count, customer and delivery fields, and the current zone_type go into the intent, with a
     * screen_size letter chosen by the size class.
     */
    public void launchTakeOrderActivity(String tname, String branchId, String branchName, String booked, String printkot, String printbill, String orderid, String cover, String date,
        String waitername, String map_takeaway_to_dinein, String table_group, String dinein_split_count, String customer_id, String customer_name, String contact_no, String del_ref_id,
                                        String del_emp_id, String del_contact_name, String del_mob_no) {

        // The four size cases differ only in the screen_size letter; the order extras are the same
        // in each.
        switch(screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                Intent intent2 = new Intent(mContext, ActivityTakeAway.class);
                intent2.putExtra("tw_order_id", orderid);
                // tname, the mapped table name from the cell, is stored under the
                // map_takeaway_to_dinein key.
                intent2.putExtra("map_takeaway_to_dinein", tname);
                intent2.putExtra("table_group",table_group);
                intent2.putExtra("dinein_split_count",dinein_split_count);
                intent2.putExtra("customer_id", customer_id);
                intent2.putExtra("customer_name", customer_name);
                intent2.putExtra("contact_no", contact_no);
                intent2.putExtra("zone_type", zone_type);
                intent2.putExtra("del_ref_id", del_ref_id);
                // del_emp_id is sent under the key del_person_id, the same key
                // launchTakeAwayOrDeliveryActivity fills with an empty string.
                intent2.putExtra("del_person_id", del_emp_id);
                intent2.putExtra("del_contact_name",del_contact_name);
                intent2.putExtra("del_mob_no", del_mob_no);
                intent2.putExtra("screen_size","S");
                startActivity(intent2);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                Intent intent1 = new Intent(mContext, ActivityTakeAway.class);
                intent1.putExtra("tw_order_id", orderid);
                intent1.putExtra("map_takeaway_to_dinein", tname);
                intent1.putExtra("table_group",table_group);
                intent1.putExtra("dinein_split_count",dinein_split_count);
                intent1.putExtra("customer_id", customer_id);
                intent1.putExtra("customer_name", customer_name);
                intent1.putExtra("contact_no", contact_no);
                intent1.putExtra("zone_type", zone_type);
                intent1.putExtra("del_ref_id", del_ref_id);
                intent1.putExtra("del_person_id", del_emp_id);
                intent1.putExtra("del_contact_name",del_contact_name);
                intent1.putExtra("del_mob_no", del_mob_no);
                intent1.putExtra("screen_size","N");
                startActivity(intent1);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                Intent intent = new Intent(mContext, ActivityTakeAway.class);
                intent.putExtra("tw_order_id", orderid);
                intent.putExtra("map_takeaway_to_dinein", tname);
                intent.putExtra("table_group",table_group);
                intent.putExtra("dinein_split_count",dinein_split_count);
                intent.putExtra("customer_id", customer_id);
                intent.putExtra("customer_name", customer_name);
                intent.putExtra("contact_no", contact_no);
                intent.putExtra("zone_type", zone_type);
                intent.putExtra("del_ref_id", del_ref_id);
                intent.putExtra("del_person_id", del_emp_id);
                intent.putExtra("del_contact_name",del_contact_name);
                intent.putExtra("del_mob_no", del_mob_no);
                intent.putExtra("screen_size","L");
                startActivity(intent);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                Intent intentlarge = new Intent(mContext, ActivityTakeAway.class);
                intentlarge.putExtra("tw_order_id", orderid);
                intentlarge.putExtra("map_takeaway_to_dinein", tname);
                intentlarge.putExtra("table_group",table_group);
                intentlarge.putExtra("dinein_split_count",dinein_split_count);
                intentlarge.putExtra("customer_id", customer_id);
                intentlarge.putExtra("customer_name", customer_name);
                intentlarge.putExtra("contact_no", contact_no);
                intentlarge.putExtra("zone_type", zone_type);
                intentlarge.putExtra("del_ref_id", del_ref_id);
                intentlarge.putExtra("del_person_id", del_emp_id);
                intentlarge.putExtra("del_contact_name",del_contact_name);
                intentlarge.putExtra("del_mob_no", del_mob_no);
                intentlarge.putExtra("screen_size", "XL");
                startActivity(intentlarge);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;
            // An undefined size class starts no activity, so tapping a cell has no visible effect
            // on such a screen.
            default:
                break;
        }
    }

}
