/*
 * Runs the main dine-in screen of an ordering app. It restores the server address, login, branch
 * and display flags from preference-backed session stores, and when no branch is stored it lets
 * the user pick one. It then loads the branch's tables and open orders from HTTP endpoints into a
 * grid, through a chain of asynchronous callbacks: getDineInTables, then getOrderTableDetails,
 * then loadTableView, then loadTables, sometimes by way of getTableNamesForAssignedTableIds, with
 * dineInTableList, getTableNamesList, arr and current_dine_id carried in fields between steps. A
 * table tap opens the order screen, the table-group screen or a reservation check, and the cover
 * dialogs create orders through updateCoverAndCaptain and getDineInOrderDetails. Drawer, toolbar
 * and floating-button actions are gated by access codes split from the login into ac_arr, with
 * login_user_id "1" passing each access-code check, and every request carries the three cs_db_*
 * values from the login session.
 */
package in.evnedex.ecapkot;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import in.evnedex.ecapkot.activity.CustomAllCategoriesAlertListAdapter;
import in.evnedex.ecapkot.activity.DrawerAdapter;
import in.evnedex.ecapkot.activity.DrawerItem;
import in.evnedex.ecapkot.activity.ExpandableListAdapter;
import in.evnedex.ecapkot.activity.ExpandableObject;
import in.evnedex.ecapkot.db_controller.SessionManagerForBranch;
import in.evnedex.ecapkot.db_controller.SessionManagerForCategoryTilesViewCheck;
import in.evnedex.ecapkot.db_controller.SessionManagerForClientSidePrintCheck;
import in.evnedex.ecapkot.db_controller.SessionManagerForIP;
import in.evnedex.ecapkot.db_controller.SessionManagerForItemTilesViewCheck;
import in.evnedex.ecapkot.db_controller.SessionManagerForLicCheck;
import in.evnedex.ecapkot.db_controller.SessionManagerForLicenseKey;
import in.evnedex.ecapkot.db_controller.SessionManagerForLogin;
import in.evnedex.ecapkot.db_controller.SessionManagerForTakeAway;
import in.evnedex.ecapkot.db_controller.config;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import android.content.Intent;
import android.widget.CompoundButton;
import in.evnedex.ecapkot.activity.ActivityAddOpenItems;
import in.evnedex.ecapkot.activity.ActivityBills;
import in.evnedex.ecapkot.activity.ActivityGrandFeastMenu;
import in.evnedex.ecapkot.activity.ActivityMergeDineIn;
import in.evnedex.ecapkot.activity.ActivityReservationList;
import in.evnedex.ecapkot.activity.ActivityShiftTable;
import in.evnedex.ecapkot.activity.ActivitySplitBills;
import in.evnedex.ecapkot.activity.ActivitySplitOrder;
import in.evnedex.ecapkot.activity.ActivityTakeAwayPending;
import in.evnedex.ecapkot.activity.ActivtyLogin;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.MenuItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import in.evnedex.ecapkot.activity.ActivityTakeAway;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import in.evnedex.ecapkot.Util.BadgeDrawable;
import android.widget.AdapterView;
import in.evnedex.ecapkot.activity.ActivityDineInTableGroup;
import in.evnedex.ecapkot.activity.CustomTableGroupAdapter;
import java.util.Map;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.widget.ListView;
import in.evnedex.ecapkot.activity.CustomBranchListAdapter;
import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import in.evnedex.ecapkot.activity.ActivityTakeOrderTab;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.ImageView;
import in.evnedex.ecapkot.Util.AuditLogs;
import in.evnedex.ecapkot.activity.CustomTableGroupCheckAdapter;
import java.util.Iterator;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import java.text.DateFormat;
import java.util.Calendar;

public class ecap_kot_main extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,View.OnClickListener
{

    /**
     * Application context set in onCreate. Toasts, intents and list adapters use it, while every
     * dialog is built on the activity itself, because a dialog window needs an activity context.
     */
    public Context mContext;

    /**
     * Left-hand expandable menu. listDataHeader holds the six group rows in display order, and
     * listDataChild maps each of those header objects to its sub-items, so the map is keyed by the
     * header objects built in prepareListData.
     */
    ExpandableListView expandableList;
    ExpandableListAdapter mMenuAdapter;
    List<ExpandableListAdapter.ExpandedMenuModel> listDataHeader;
    HashMap<ExpandableListAdapter.ExpandedMenuModel, List<ExpandableObject>> listDataChild;

    /**
     * Display flags read from their session stores in onCreate. Each holds "1" for on, "0" for
     * off, or null when never saved, and the toggle dialogs keep these copies in step with what
     * they save.
     */
    String lic_check,item_tiles_view_check,category_tiles_view_check,client_side_print_check;

    /**
     * Options menu captured in onCreateOptionsMenu. It stays null until the toolbar menu is built,
     * which is why the badge update checks it before looking up the cart item.
     */
    public Menu menus;
    /**
     * Screen size bucket from the configuration, masked to 1 small, 2 normal, 3 large or 4 xlarge.
     * The launch methods turn it into an "S", "N", "L" or "XL" extra, and the tile dialogs use it
     * to choose whether to show the larger-screen hint.
     */
    int screenSize;
    // Get Captian Names
    ArrayList<HashMap<String, String>> wList,delList;
    /**
     * Maps spinner position to captain id string. It is filled in the same order as spinnerArr, so
     * a selected position maps straight back to the id sent to the server.
     */
    LinkedHashMap<Integer, String> spinnerMap;
    String[] spinnerArr;
    /**
     * Captain spinner inside the table-group dialog, assigned in wListCheck. launchAddCoverPopup
     * declares a local spinner of the same name, so this field is untouched there.
     */
    Spinner waiterSpinner;
    /**
     * The main button expands or collapses the other two; fab1 books a take-away order and fab2 a
     * delivery order, using the same access checks as the menu.
     */
    private FloatingActionButton fab, fab1, fab2;
   /**
    * Instance used in onCreate to fill currentWifiIp; the connection check in clearLicenseKeyLog
    * goes through the class statically instead.
    */
   config conf=new config();
    /**
     * Branch values copied from the branch session by getBranchConent. branchId stays null until a
     * branch is chosen, and several network methods skip their request while it is null. The
     * global_zone_* values are the zone names used as menu group titles and as the screen title.
     */
    public String showBranchInfo,currentWifiIp,branchId,branchName,branchDesc,branchtableCount,global_zone_dine_in,
            global_zone_takeaway,global_zone_delivery;

    /**
     * Right-hand drawer listing dining areas. prepareDrawerListData rebuilds its list, its adapter
     * and the RecyclerView binding on every successful reply.
     */
    DrawerAdapter drawerAdapter;
    DrawerLayout drawer;
    ArrayList<DrawerItem> mDrawerItemList;
    RecyclerView mRecyclerView;
    /**
     * Adapter for the notifications dialog, replaced each time launchAllCategoresAlert shows new
     * data.
     */
    CustomAllCategoriesAlertListAdapter adapterAllCategoriesAlertList;

    /**
     * True while the two small buttons are expanded. animateFAB flips it and picks which
     * animations to run from it.
     */
    private Boolean isFabOpen = false;
    private Animation fab_open, fab_close, rotate_forward, rotate_backward;
    public TextView branch_name_text;
    public TextView kot_login_branch;
    public TextView kot_login_user;
    /**
     * Password-visibility state for the access login dialog. As a field it is not reset when a new
     * access dialog is inflated, so the next toggle starts from the last state.
     */
    boolean visible=false;
    /**
     * Marks that the pending access login was opened for a server IP change. verifyaccesslogin
     * then calls changeIp instead of changeBranch, and both the Cancel button and a completed
     * change set it back to false.
     */
    boolean changeIp=false;
    /**
     * Set and cleared within the same success branch of verifyaccesslogin, around dismissing the
     * access dialog.
     */
    boolean dismisAccesDialog=false;
    // Staff Details
    // DB details
    public String server_ip, key, login_user_id, login_user_name, login_user_pass, kot_emp_type,
            tables_assigned, kot_emp_branch, kot_emp_ul_access, kot_emp_access_code;
    /**
     * cs_db_name_cap, cs_db_uname_cap and cs_db_pass_cap come from the login session and are added
     * to every server request made by this activity.
     */
    public String cs_db_name_cap;
    public String cs_db_uname_cap;
    public String cs_db_pass_cap;
    //loading table
    // General properties
    public TextView hint_loading_table;
    //Session
    // Session class instance
    SessionManagerForBranch sessionBranch;
    /**
     * Each session manager wraps one stored group of values; all are created in onCreate from
     * mContext before any value is read.
     */
    SessionManagerForIP sessionIp;
    SessionManagerForLogin sessionLogin;
    SessionManagerForTakeAway sessionTakeAway;
    SessionManagerForLicenseKey licenseKey;
    SessionManagerForLicCheck licCheck;
    SessionManagerForItemTilesViewCheck itemTilesViewCheck;
    SessionManagerForCategoryTilesViewCheck categoryTilesViewCheck;
    SessionManagerForClientSidePrintCheck clientSidePrintCheck;


    /**
     * Pending take-away order id from the take-away session. onResume refreshes it to that id or
     * to an empty string, and a non-empty value makes the change-IP and change-branch dialogs stop
     * with a warning.
     */
    String sesOrderId;
    /**
     * Group grid inside the table-group dialog. It is null until wListCheck inflates it, so
     * reorderTableGroupCheck refreshes it only when it exists.
     */
    GridView listTablePos;
    public GridView gridview;
    /**
     * Progress indicator over the table grid. It is shown while tables load and hidden when
     * loadTables finishes or a connection failure is handled.
     */
    private ProgressBar spinner;
    // Assigned table ids count
    // Assigned access controls count
    public int ta_count,ac_count;
    public String rs;
    /**
     * Order id returned by insertordertabledetails.php in updateCoverAndCaptain, then used to
     * fetch that order's details.
     */
    String orderId;
    /**
     * Table ids used when kot_emp_type is "1". The grid follows this array's order, and only
     * tables listed here appear.
     */
    // Assigned Table Numbers
    // Assigned table ids in object form(String[] obj) for length of assgined table ids
    String[] arr;
    /**
     * Access codes checked when a table is tapped; read only when ac_count is above zero.
     */
    // Assinged access controls in object form(String[] obj) for length of assigned access controls
    String[] ac_arr;
    /**
     * Id of the captain chosen in a cover dialog spinner, as a string. The value "-1" is the
     * placeholder entry and blocks saving a cover.
     */
    String waiter_id;
    // Captain Specific Properties
    String waiter_name, tname, tpos;
    /**
     * Dividers in the table-group dialog, shown or hidden together with the cover, captain and
     * switch controls.
     */
    View line, line1, line2;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Rows for the five table groups A to E of the tapped table, rebuilt in place by
     * reorderTableGroupCheck and read by the group grid adapter. It is created once and only ever
     * cleared, so adapters always receive the same list object.
     */
    ArrayList<HashMap<String, String>> rOrderTableList = new ArrayList<>();
    //MB Table Names
    ArrayList<HashMap<String, String>> getTableNamesList = new ArrayList<>();
    /**
     * Number of group rows the server returned for the tapped table. 0 means no group chosen yet,
     * 1 lets the cover form be filled here, and more than 1 sends the user to the table-group
     * screen.
     */
    int tgchecksize=0;
    /**
     * Dining-area filter for the grid. "-1" shows every area, and any other value keeps only
     * tables whose dine_in_id matches it; setDineInTitle sets it from the right-hand drawer.
     */
    String current_dine_id = "-1";

    private Handler handler;

    /**
     * Dine-in tables of the branch from getdineintable.php, in server order. It is set to null
     * when that reply is an empty array, which makes loadTableView fetch names for the assigned
     * table ids instead.
     */
    LinkedList<HashMap<String, String>> dineInTableList;

    /**
     * Cover and NC KOT reason inputs in the table-group dialog, assigned in wListCheck and shown
     * or hidden by reorderTableGroupCheck.
     */
    EditText add_cover,nc_kot_reason;
    TextView title,title_add_cover;

    String table_booked;
    /**
     * Seating and NC KOT switches in the table-group dialog. Their listeners turn a switch back
     * off when the user lacks access code MB21 or MB29.
     */
    SwitchCompat seating_switch,nc_kot_switch;

    // Branch company Switching
    private AlertDialog alertDialog;

    /**
     * Progress dialog created by launchProgressDialog. launchTakeOrderActivity and the reservation
     * reply dismiss it, so those paths need it to have been created beforehand.
     */
    private AlertDialog prompt_alert_dialog;
    /**
     * Notifications dialog layout, kept in a field so its views can be configured after the dialog
     * is shown.
     */
    private View promptsView6;

    /**
     * Builds the screen and restores every stored setting and login value. It then either loads
     * the stored branch or, when none is stored, asks the server for branches 50 ms later. The
     * table spinner stays visible until the table chain ends.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecap_kot_main);

        Toolbar toolbar = (Toolbar) findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );
        // Keeps the display awake while this window is showing.
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

        mContext = getApplicationContext();
        // screenLayout packs several fields; masking with SCREENLAYOUT_SIZE_MASK keeps only the
        // size, so a large tablet gives 3.
        screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        // Starts with no group rows for any table.
        tgchecksize=0;
        sessionIp = new SessionManagerForIP( mContext );
        sessionBranch = new SessionManagerForBranch( mContext );
        sessionLogin = new SessionManagerForLogin( mContext );
        sessionTakeAway = new SessionManagerForTakeAway( mContext );
        licenseKey = new SessionManagerForLicenseKey( mContext );
        licCheck = new SessionManagerForLicCheck( mContext );
        itemTilesViewCheck = new SessionManagerForItemTilesViewCheck( mContext );
        categoryTilesViewCheck = new SessionManagerForCategoryTilesViewCheck( mContext );
        clientSidePrintCheck=new SessionManagerForClientSidePrintCheck(mContext);
        currentWifiIp = conf.getCurrentWifiIp( mContext );

        // Each getter returns a map from its store. A key that was never saved gives null here,
        // which the print flag check below and the toggle dialogs both handle.
        lic_check = (String) licCheck.getLicCheck().get( "ecap_kot_lic_check" );
        item_tiles_view_check = (String) itemTilesViewCheck.getItemTilesViewDetails().get( "ecap_kot_item_tiles_view" );
        category_tiles_view_check = (String) categoryTilesViewCheck.getCategoryTilesViewDetails().get( "ecap_kot_category_tiles_view" );
        client_side_print_check=(String)clientSidePrintCheck.getClientSidePrintDetails().get("ecap_kot_client_side_print");

        gridview=(GridView)findViewById(R.id.table_grid_view);
        gridview.setVerticalScrollBarEnabled(false);

        spinner = (ProgressBar) findViewById( R.id.table_grid_progressBar );
        hint_loading_table= (TextView) findViewById( R.id.hint_loading_table );

        //fab
        fab = (FloatingActionButton) findViewById( R.id.fab );
        fab1 = (FloatingActionButton) findViewById( R.id.fab1 );
        fab2 = (FloatingActionButton) findViewById( R.id.fab2 );

        // The animations are loaded once and reused on every toggle in animateFAB.
        fab_open = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.fab_main_open );
        fab_close = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.fab_main_close );
        rotate_forward = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.rotate_forward );
        rotate_backward = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.rotate_backward );

        // All three buttons share this activity's onClick, which tells them apart by view id.
        fab.setOnClickListener( this );
        fab1.setOnClickListener( this );
        fab2.setOnClickListener( this );

        branch_name_text = (TextView) findViewById( R.id.branch_name_text );

        rs = getString( R.string.Rs );

        // Client side print defaults to on when not yet set
        if(client_side_print_check==null)
        {
            // A fresh install has no print flag, so "1" is saved at once and copied into the
            // field. Later launches read the stored value and skip this block.
            String client_side_print_switch_state="1";
            setClientSidePrintFlag(client_side_print_switch_state);
            client_side_print_check=client_side_print_switch_state;
            Toast.makeText(mContext,"Client Side Print Turned On",Toast.LENGTH_SHORT).show();
        }

        //  Initializing Navigation Menu
        drawer = (DrawerLayout) findViewById( R.id.drawer_layout );
        // The toggle links the left drawer to the toolbar's navigation button. syncState makes the
        // icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close );
        drawer.setDrawerListener( toggle );
        toggle.syncState();

        // Both navigation views send item taps to onNavigationItemSelected.
        NavigationView navigationView = (NavigationView) findViewById( R.id.nav_view );
        navigationView.setNavigationItemSelectedListener( this );

        NavigationView navigationView1 = (NavigationView) findViewById( R.id.nav_view1 );
        navigationView1.setNavigationItemSelectedListener( this );

        expandableList = (ExpandableListView) findViewById( R.id.navigationmenu );
        // On this first build the zone names are still null, because no branch has been read yet.
        // getBranchConent builds the menu data and adapter again once they are known.
        prepareListData();
        mMenuAdapter = new ExpandableListAdapter( this, listDataHeader, listDataChild , expandableList );
        expandableList.setAdapter( mMenuAdapter );

        // A sub-item's hidden submenu_id text, such as "12" for SHIFT TABLE, selects the action in
        // expsubmenu. Returning false leaves the list's own click handling in place.
        expandableList.setOnChildClickListener( new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                TextView t1 = (TextView) v.findViewById( R.id.submenu );
                TextView t2 = (TextView) v.findViewById( R.id.submenu_id );
                expsubmenu( t2.getText().toString() );
                drawer.closeDrawer(Gravity.START);
                return false;
            }
        });

        // Returning false lets the list expand or collapse the group as usual.
        expandableList.setOnGroupClickListener( new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                TextView t1 = (TextView) v.findViewById( R.id.submenu );
                return false;
            }
        });

        //  Initializing Navigation Menu View

        View header = navigationView.getHeaderView( 0 );
        // Drawer header labels, filled with the branch name and a welcome line.
        kot_login_branch = (TextView) header.findViewById( R.id.kot_login_branch );
        kot_login_user = (TextView) header.findViewById( R.id.kot_login_user );

        // Without an IP session, server_ip and key stay null, and the network methods that test
        // server_ip then send nothing.
        if (sessionIp.isLoggedIn()) {
            server_ip = (String) sessionIp.getUserDetails().get( "ecap_kot_server_ip" );
            key = (String) licenseKey.getLicenseDetails().get( "ecap_kot_license_key" );
        }

        // Copies the stored login. The comma lists of access codes and assigned tables are split
        // here so later checks can test membership.
        if (sessionLogin.isLoginId()) {
            HashMap<String, String> user = sessionLogin.getLoginDetails();
            login_user_id = user.get( "user_id" );
            login_user_name = user.get( "cap_name" );
            login_user_pass = user.get( "password" );
            tables_assigned = user.get( "tables_assigned" );
            kot_emp_type = user.get( "emp_type" );
            kot_emp_branch = user.get( "branch" );
            kot_emp_ul_access=user.get( "unlimited_access" );
            kot_emp_access_code=user.get( "access_code" );
            cs_db_name_cap=user.get("cs_db_name_cap");
            cs_db_uname_cap=user.get("cs_db_uname_cap");
            cs_db_pass_cap=user.get("cs_db_pass_cap");
            // String.split on an empty string gives one empty element, so ac_count is 1 even with
            // no codes and the contains test is what actually denies access. "MB01,MB08" gives two
            // entries.
            ac_arr=kot_emp_access_code.split(",");
            ac_count=ac_arr.length;
            kot_login_user.setText( "Welcome, " + login_user_name );
            // Assigned table ids in listed order: "3,7,12" gives {"3","7","12"} and ta_count 3.
            // loadTables walks this array for captains, and getMappedBranchInfo may replace it.
            arr = tables_assigned.split(",");
            ta_count = arr.length;
        }
        // A stored branch is loaded at once. Otherwise the branch list request is posted 50 ms
        // later, so it runs after onCreate returns.
        if (sessionBranch.isBranchId()) {
            getBranchConent();
        } else {
            Handler mIncomingHandler = new Handler();
            mIncomingHandler.postDelayed( new Runnable() {
                @Override
                public void run() {
                    getBranchDetails();
                }
            }, 50 );
        }

        // The spinner and hint stay on until loadTables or a failure handler changes them.
        spinner.setVisibility(View.VISIBLE);
        hint_loading_table.setVisibility( View.VISIBLE );

        determineScreenSize();
    }

    /**
     * Refreshes the pending take-away id each time the activity comes to the front, then the
     * notification badge after 50 ms and the table grid after 100 ms. On first launch
     * getBranchConent has already asked for tables too, so two table loads can be in flight.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (sessionTakeAway.isTakeAwayId())
        {
            sesOrderId = (String) sessionTakeAway.getTakeAwayOrderDetails().get( "order_id" );
        } else {
            sesOrderId = "";
        }
        // The badge refresh runs 50 ms after resume, ahead of the table reload.
        Handler mIncomingHandler = new Handler();
        mIncomingHandler.postDelayed( new Runnable() {
            @Override
            public void run() {

                getallcatergoriesalertcount();
            }
        }, 50 );

        Handler mHandler = new Handler();

        mHandler.postDelayed( new Runnable() {
            @Override
            public void run()
            {
                // Loading dine-in tables needs access code MB01 or user id "1". Without it, the
                // grid shows the no-tables hint and a toast.
                if ((ac_count>0 && Arrays.asList(ac_arr).contains("MB01")) || "1".equals(login_user_id)) {
                    // Posted with zero delay, so the load runs after the current message. branchId
                    // may still be null while the branch dialog is open, and then nothing is
                    // loaded.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (branchId != null) {
                                getDineInTables();
                            }
                        }

                    }, 0);
                }else {
                    spinner.setVisibility(View.GONE);
                    hint_loading_table.setText(R.string.hint_no_tables_found);
                    hint_loading_table.setVisibility( View.VISIBLE );

                    Toast.makeText(mContext,"Access Denied to KOT Dine In",Toast.LENGTH_SHORT).show();
                }

            }

        }, 100 );
    }

    /**
     * Back closes an open left or right drawer first, and asks to quit only when both are closed.
     * Yes clears the login, branch and licence-check sessions and calls clearLicenseKeyLog with
     * "0", which ends the process with System.exit once the server answers, the request fails, or
     * no request can be made.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById( R.id.drawer_layout );
        if (drawer.isDrawerOpen( Gravity.START )) {
            drawer.closeDrawer( Gravity.START );
        } else if (drawer.isDrawerOpen( Gravity.END )) {
            drawer.closeDrawer( Gravity.END );
        } else {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked

                            sessionLogin.clearLoginDetails();
                            sessionBranch.clearBranch();
                            licCheck.clearLicCheck();
                            clearLicenseKeyLog( server_ip, key,"0" );
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            break;

                    }

                }
            };
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to quit?").setPositiveButton("Yes", dialogClickListener)
                    .setCancelable(false)
                    .setNegativeButton("No", dialogClickListener).show();

        }
    }

    /**
     * Rebuilds the six menu groups in display order: the dine-in, take-away and delivery zone
     * names, then bills, extras and settings. Each child gets a position, a numeric id string and
     * a label, and that id is the value expsubmenu switches on, so a new entry needs a matching
     * case there. The put calls pair headers and child lists by index, which is why the delivery
     * header at index 2 gets heading5 and bills at index 3 gets heading2.
     */
    private void prepareListData() {
        listDataHeader = new ArrayList<ExpandableListAdapter.ExpandedMenuModel>();
        listDataChild = new HashMap<ExpandableListAdapter.ExpandedMenuModel, List<ExpandableObject>>();
        // Adding parent data
        ExpandableListAdapter.ExpandedMenuModel item0 = new ExpandableListAdapter.ExpandedMenuModel();
        item0.setIconName( global_zone_dine_in );
        item0.setIconImg( android.R.drawable.ic_delete );
        listDataHeader.add( item0 );

        ExpandableListAdapter.ExpandedMenuModel item1 = new ExpandableListAdapter.ExpandedMenuModel();
        item1.setIconName( global_zone_takeaway );
        item1.setIconImg( android.R.drawable.ic_delete );
        listDataHeader.add( item1 );

        ExpandableListAdapter.ExpandedMenuModel item6 = new ExpandableListAdapter.ExpandedMenuModel();
        item6.setIconName( global_zone_delivery);
        item6.setIconImg( android.R.drawable.ic_delete );
        listDataHeader.add( item6 );

        ExpandableListAdapter.ExpandedMenuModel item2 = new ExpandableListAdapter.ExpandedMenuModel();
        item2.setIconName( "BILLS SECTION");
        item2.setIconImg( android.R.drawable.ic_delete );
        listDataHeader.add( item2 );

        ExpandableListAdapter.ExpandedMenuModel item5 = new ExpandableListAdapter.ExpandedMenuModel();
        item5.setIconName( "EXTRAS");
        item5.setIconImg( android.R.drawable.ic_delete );
        listDataHeader.add( item5 );

        ExpandableListAdapter.ExpandedMenuModel item4 = new ExpandableListAdapter.ExpandedMenuModel();
        item4.setIconName( "HELP & SETTINGS" );
        item4.setIconImg( android.R.drawable.ic_delete );
        listDataHeader.add( item4 );

        // Adding child data
        List<ExpandableObject> heading0 = new ArrayList<ExpandableObject>();
        // Ids do not follow list order: SPLIT ORDER uses 14 while SHIFT TABLE uses 12, and
        // expsubmenu matches on these ids, not on positions.
        heading0.add( new ExpandableObject("0", "11", "BOOK ORDER" ) );
        heading0.add( new ExpandableObject("1", "14", "SPLIT ORDER" ) );
        heading0.add( new ExpandableObject("2", "12", "SHIFT TABLE" ) );
        heading0.add( new ExpandableObject("3", "13", "MERGE TABLE" ) );
        heading0.add( new ExpandableObject("4", "15", "RESERVATION LIST" ) );

    List<ExpandableObject> heading1 = new ArrayList<ExpandableObject>();

        heading1.add( new ExpandableObject("0", "21", "BOOK ORDER" ) );
        // The pending labels reuse the zone names read from the branch session.
        heading1.add( new ExpandableObject("1", "22", "PENDING " + global_zone_takeaway ) );

        List<ExpandableObject> heading5 = new ArrayList<ExpandableObject>();
        heading5.add( new ExpandableObject("0", "61", "BOOK ORDER" ) );
        heading5.add( new ExpandableObject("1", "62", "PENDING " + global_zone_delivery ) );

    List<ExpandableObject> heading2 = new ArrayList<ExpandableObject>();

        heading2.add( new ExpandableObject("0", "41", "VIEW BILLS" ) );
        heading2.add( new ExpandableObject("1", "42", "SPLIT BILLS" ) );

    List<ExpandableObject> heading4 = new ArrayList<ExpandableObject>();

        heading4.add( new ExpandableObject( "0", "51", "DIGITAL MENU" ) );
        heading4.add( new ExpandableObject( "1", "52", "OPEN ITEMS" ) );

        List<ExpandableObject> heading3 = new ArrayList<ExpandableObject>();
        // Settings ids 31 to 36 do not follow list order either; LOG OUT keeps 34 although it is
        // listed last.
        heading3.add( new ExpandableObject( "0", "31", "CHANGE SERVER IP" ) );
        heading3.add( new ExpandableObject( "1", "32", "CHANGE BRANCH" ) );
        heading3.add( new ExpandableObject( "2", "33", "ITEM TILES VIEW" ) );
        heading3.add( new ExpandableObject( "3", "35","CATEGORY TILES VIEW" ) );
        heading3.add( new ExpandableObject( "4", "36","CLIENT SIDE PRINT" ) );
        heading3.add( new ExpandableObject( "5", "34","LOG OUT" ) );

        listDataChild.put( listDataHeader.get( 0 ), heading0 );
        listDataChild.put( listDataHeader.get( 1 ), heading1 );
        listDataChild.put( listDataHeader.get( 2 ), heading5 );
        listDataChild.put( listDataHeader.get( 3 ), heading2 );
        listDataChild.put( listDataHeader.get( 4 ), heading4 );
        listDataChild.put( listDataHeader.get( 5 ), heading3 );
    }

    /**
     * Runs the action for a menu id such as "12"; a non-numeric id makes parseInt throw. Each
     * guarded case has the form code-count check && contains || user "1", and since && binds
     * tighter than || it reads as "has codes and has this code, or user id 1". The codes per case
     * are fixed: 12 needs MB03, 13 MB04, 14 MB02, 15 MB26, 21 MB18, 22 MB05, 61 MB38 and 62 MB39.
     */
    public void expsubmenu(String submenuId) {
        int id = Integer.parseInt(submenuId);

        switch (id) {
            case 12:
                if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB03") || "1".equals(login_user_id)) {
                    Intent intentshifttable = new Intent(mContext, ActivityShiftTable.class);
                    startActivity(intentshifttable);
                } else {
                    Toast.makeText(mContext, "Access Denied to KOT Shift Table", Toast.LENGTH_SHORT).show();
                }
                break;
            case 13:
                if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB04") || "1".equals(login_user_id)) {
                    Intent intentmergedinein = new Intent(mContext, ActivityMergeDineIn.class);
                    startActivity(intentmergedinein);
                } else {
                    Toast.makeText(mContext, "Access Denied to KOT Merge Dine In", Toast.LENGTH_SHORT).show();
                }
                break;
            case 14:
                if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB02") || "1".equals(login_user_id)) {
                    Intent intentsplitorder = new Intent(mContext, ActivitySplitOrder.class);
                    startActivity(intentsplitorder);
                } else {
                    Toast.makeText(mContext, "Access Denied to KOT Split Order", Toast.LENGTH_SHORT).show();
                }
                break;
            case 15:
                if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB26") || "1".equals(login_user_id)) {
                    Intent intentsplitorder = new Intent(mContext, ActivityReservationList.class);
                    startActivity(intentsplitorder);
                } else {
                    Toast.makeText(mContext, "Access Denied to KOT Reservation List", Toast.LENGTH_SHORT).show();
                }
                break;
            case 21:
                if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB18") || "1".equals(login_user_id)) {
                    // Take-away booking passes zone type "1" and an empty delivery reference; case
                    // 61 passes "2" for delivery.
                    launchTakeAwayOrDeliveryActivity("1", "");
                } else {
                    Toast.makeText(mContext, "Access Denied to Take Away Book Order", Toast.LENGTH_SHORT).show();
                }
                break;
            case 22:
                if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB05") || "1".equals(login_user_id)) {
                    Intent intent1 = new Intent(mContext, ActivityTakeAwayPending.class);
                    // The pending screen serves both take-away and delivery and is told which by
                    // zone_type: "1" here and "2" in case 62.
                    intent1.putExtra("zone_type", "1");
                    startActivity(intent1);
                } else {
                    Toast.makeText(mContext, "Access Denied to Pending Take Away", Toast.LENGTH_SHORT).show();
                }
                break;
            case 31:
                // Change-IP confirmation. With a pending take-away order it only warns. Otherwise
                // employee type "0" changes at once, type "1" needs MB06 and writes an audit
                // entry, and any other type must pass an access login first.
                DialogInterface.OnClickListener changeIpListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                if (sesOrderId != null && sesOrderId != "") {
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ecap_kot_main.this);
                                    builder1.setTitle("eCap Alert");
                                    builder1.setIcon(R.drawable.ic_check_circle);
                                    builder1.setMessage("You have one pending order on Take Away")
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.cancel();
                                                }
                                            }).show();
                                } else {
                                    if ("0".equals(kot_emp_type)) {
                                        changeIp();
                                    } else if ("1".equals(kot_emp_type)) {
                                        if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB06") || "1".equals(login_user_id)) {
                                            changeIp();
                                            // Logged after changeIp has cleared the sessions and
                                            // called finish. This still works because finish does
                                            // not stop this method, and server_ip and
                                            // login_user_name are fields that session clearing
                                            // leaves unchanged.
                                            auditlog("MB06", login_user_name, "I", "Server IP was changed");
                                        } else {
                                            Toast.makeText(mContext, "Access Denied to Change Server IP", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // The changeIp flag holds only for this access login; its Cancel clears it.
                                        changeIp = true;
                                        launchAccessLoginDialog();
                                    }
                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.cancel();
                                break;
                        }
                    }

                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Are you sure you want to Change Server IP?").setCancelable(false)
                        .setPositiveButton("Yes", changeIpListener)
                        .setNegativeButton("No", changeIpListener).show();
                break;
            case 32:
                // Same flow as case 31, for changing branch, with MB07 and its own audit entry.
                // The No button needs no case because dialog buttons dismiss the dialog on their
                // own.
                DialogInterface.OnClickListener changeBranchListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                if (sesOrderId != null && sesOrderId != "") {
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ecap_kot_main.this);
                                    builder1.setTitle("eCap Alert");
                                    builder1.setIcon(R.drawable.ic_check_circle);
                                    builder1.setMessage("You have one pending order on Take Away")
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.cancel();
                                                }
                                            }).show();
                                } else {
                                    if ("0".equals(kot_emp_type)) {
                                        changeBranch();
                                    } else if ("1".equals(kot_emp_type)) {
                                        if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB07") || "1".equals(login_user_id)) {
                                            changeBranch();
                                            auditlog("MB07", login_user_name, "I", "Branch was changed");
                                        } else {
                                            Toast.makeText(mContext, "Access Denied to Change Branch", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        launchAccessLoginDialog();
                                    }
                                }
                                break;
                        }
                    }

                };

                AlertDialog.Builder builderBranch = new AlertDialog.Builder(this);
                builderBranch.setMessage("Are you sure you want to Change Branch?").setCancelable(false)
                        .setPositiveButton("Yes", changeBranchListener)
                        .setNegativeButton("No", changeBranchListener).show();
                break;
            case 33:
                // Cases 33, 35 and 36 open the item tiles, category tiles and client-side print
                // toggles, behind MB34, MB36 and MB37.
                if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB34") || "1".equals(login_user_id)) {
                    changeItemTileView();
                } else {
                    Toast.makeText(mContext, "Access Denied to Item Tiles View", Toast.LENGTH_SHORT).show();
                }
                break;
            case 34:
                // Log out has no access check here; logout asks for confirmation itself.
                logout();
                break;
            case 35:
                if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB36") || "1".equals(login_user_id)) {
                    changeCategoryTilesView();
                } else {
                    Toast.makeText(mContext, "Access Denied to Category Tiles View", Toast.LENGTH_SHORT).show();
                }
                break;
            case 36:
                if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB37") || "1".equals(login_user_id)) {
                    turnOnOffClientSidePrint();
                } else {
                    Toast.makeText(mContext, "Access Denied to Turn On/Off Client Side Print", Toast.LENGTH_SHORT).show();
                }
                break;
            case 41:
                if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB19") || "1".equals(login_user_id)) {
                    Intent intent1 = new Intent(mContext, ActivityBills.class);
                    startActivity(intent1);
                } else {
                    Toast.makeText(mContext, "Access Denied to Outstanding Bills", Toast.LENGTH_SHORT).show();
                }
                break;
            case 42:
                if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB35") || "1".equals(login_user_id)) {
                    Intent intent1 = new Intent(mContext, ActivitySplitBills.class);
                    startActivity(intent1);
                } else {
                    Toast.makeText(mContext, "Access Denied to Split Bills", Toast.LENGTH_SHORT).show();
                }
                break;
            case 51:
                if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB23") || "1".equals(login_user_id)) {
                    Intent intent1 = new Intent(mContext, ActivityGrandFeastMenu.class);
                    // The menu screen receives the server address and branch id as extras rather
                    // than reading them from the sessions.
                    intent1.putExtra("server_ip", server_ip);
                    intent1.putExtra("branch_id", branchId);
                    startActivity(intent1);
                } else {
                    Toast.makeText(mContext, "Access Denied to KOT Grand Feast Menu", Toast.LENGTH_SHORT).show();
                }
                break;
            case 52:
                if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB27") || "1".equals(login_user_id)) {
                    Intent intentsplitorder = new Intent(mContext, ActivityAddOpenItems.class);
                    startActivity(intentsplitorder);
                } else {
                    Toast.makeText(mContext, "Access Denied to KOT Open Items", Toast.LENGTH_SHORT).show();
                }
                break;
            case 61:
                if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB38") || "1".equals(login_user_id)) {
                    launchTakeAwayOrDeliveryActivity("2", "");
                } else {
                    Toast.makeText(mContext, "Access Denied to Delivery Book Order", Toast.LENGTH_SHORT).show();
                }
                break;
            case 62:
                if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB39") || "1".equals(login_user_id)) {
                    Intent intent1 = new Intent(mContext, ActivityTakeAwayPending.class);
                    intent1.putExtra("zone_type", "2");
                    startActivity(intent1);
                } else {
                    Toast.makeText(mContext, "Access Denied to Pending Delivery", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * Shows a switch dialog for the client-side print flag and saves "1" or "0" on OK. Cancel
     * leaves both the stored flag and the field as they were.
     */
    public void turnOnOffClientSidePrint() {

        View promptsView = getLayoutInflater().inflate(R.layout.prompt_client_side_print_on_off, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        final SwitchCompat client_side_print_switch = (SwitchCompat) promptsView.findViewById(R.id.client_side_print_switch);

        // The switch is forced on only for a stored "1"; any other value keeps the layout's
        // default state. Listeners are cleared around setChecked, so setting the preset runs no
        // change handler.
        if (client_side_print_check != null) {
            if ("1".equals(client_side_print_check)) {
                client_side_print_switch.setOnCheckedChangeListener(null);
                client_side_print_switch.setChecked(true);
                client_side_print_switch.setOnCheckedChangeListener(null);
            }
        }
        client_side_print_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                }
            }
        });
        alertDialogBuilder.setView(promptsView);

        alertDialogBuilder.setCancelable(false)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        String client_side_print_switch_state;
                        if (client_side_print_switch.isChecked()) {
                            client_side_print_switch_state = "1";
                        } else {
                            client_side_print_switch_state = "0";
                        }

                        // Saving also updates client_side_print_check, so reopening the dialog
                        // during this session shows the new state without rereading the store.
                        if ("1".equals(client_side_print_switch_state)) {
                            setClientSidePrintFlag(client_side_print_switch_state);
                            client_side_print_check = "1";
                            Toast.makeText(mContext, "Client Side Print Turned On", Toast.LENGTH_SHORT).show();
                        } else {
                            setClientSidePrintFlag(client_side_print_switch_state);
                            client_side_print_check = "0";
                            Toast.makeText(mContext, "Client Side Print Turned Off", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

        // The dialog is kept in the shared alertDialog field and shown only while the activity is
        // not finishing.
        alertDialog = alertDialogBuilder.create();
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Same pattern as the print toggle, for the category tiles flag, except that the switch is set
     * explicitly for every stored value: "1" checks it, and "0" or null clears it.
     */
    public void changeCategoryTilesView() {

        View promptsView = getLayoutInflater().inflate(R.layout.prompt_category_tiles_view_on_off, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        final SwitchCompat category_tile_view_switch = (SwitchCompat) promptsView.findViewById(R.id.category_tile_view_switch);

        if (category_tiles_view_check != null) {
            if ("1".equals(category_tiles_view_check)) {
                category_tile_view_switch.setOnCheckedChangeListener(null);
                category_tile_view_switch.setChecked(true);
                category_tile_view_switch.setOnCheckedChangeListener(null);
            } else {
                category_tile_view_switch.setOnCheckedChangeListener(null);
                category_tile_view_switch.setChecked(false);
                category_tile_view_switch.setOnCheckedChangeListener(null);
            }
        } else {
            category_tile_view_switch.setOnCheckedChangeListener(null);
            category_tile_view_switch.setChecked(false);
            category_tile_view_switch.setOnCheckedChangeListener(null);
        }
        category_tile_view_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                }
            }
        });
        alertDialogBuilder.setView(promptsView);

        alertDialogBuilder.setCancelable(false)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // Sizes 3 and 4 (large and xlarge) get no hint, 1 and 2 get the
                        // larger-screen hint, and the flag is saved in every case.
                        if (screenSize == 4 || screenSize == 3) {

                        } else if (screenSize == 2) {
                            Toast.makeText(mContext, "Best viewed in Larger Screen Size", Toast.LENGTH_SHORT).show();
                        } else if (screenSize == 1) {
                            Toast.makeText(mContext, "Best viewed in Larger Screen Size", Toast.LENGTH_SHORT).show();
                        }

                        String category_tile_view_switch_state;
                        if (category_tile_view_switch.isChecked()) {
                            category_tile_view_switch_state = "1";
                        } else {
                            category_tile_view_switch_state = "0";
                        }

                        if ("1".equals(category_tile_view_switch_state)) {
                            setCategoryTilesViewFlag(category_tile_view_switch_state);
                            category_tiles_view_check = "1";
                            Toast.makeText(mContext, "Category Tiles View Turned On", Toast.LENGTH_SHORT).show();
                        } else {
                            setCategoryTilesViewFlag(category_tile_view_switch_state);
                            category_tiles_view_check = "0";
                            Toast.makeText(mContext, "Category Tiles View Turned Off", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

        alertDialog = alertDialogBuilder.create();
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Asks for confirmation. Log Out clears the login, branch and licence-check sessions, sends
     * the licence release with "1" so the process keeps running, then opens the login screen and
     * closes this one. Cancel uses the same listener, which has no case for it, so the dialog
     * simply closes.
     */
    public void logout() {
        DialogInterface.OnClickListener logoutListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        sessionLogin.clearLoginDetails();
                        sessionBranch.clearBranch();
                        licCheck.clearLicCheck();
                        clearLicenseKeyLog(server_ip, key, "1");
                        Intent i = new Intent(getApplicationContext(),
                                ActivtyLogin.class);
                        startActivity(i);
                        finish();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to Log Out?").setCancelable(false)
                .setPositiveButton("Log Out", logoutListener)
                .setNegativeButton("Cancel", logoutListener).show();
    }


    /**
     * Item tiles toggle, built like the print toggle. The switch is preset only for a stored "1",
     * and OK stores "1" or "0" and mirrors it into item_tiles_view_check.
     */
    public void changeItemTileView() {
        final View promptsView = getLayoutInflater().inflate(R.layout.prompt_item_tiles_view_on_off, null);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ecap_kot_main.this);

        final SwitchCompat items_tile_view_switch = (SwitchCompat) promptsView.findViewById(R.id.items_tile_view_switch);
        if (item_tiles_view_check != null) {
            if ("1".equals(item_tiles_view_check)) {
                items_tile_view_switch.setOnCheckedChangeListener(null);
                items_tile_view_switch.setChecked(true);
                items_tile_view_switch.setOnCheckedChangeListener(null);
            }
        }
        items_tile_view_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                } else {
                }
            }
        });
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder
                .setCancelable(false)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // These constants have the same values, 3, 4, 1 and 2, that
                // changeCategoryTilesView compares as plain numbers.
                if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    // large screens need no hint
                } else if (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL) {
                    Toast.makeText(mContext, "Best viewed in Larger Screen Size", Toast.LENGTH_SHORT).show();
                } else if (screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                    Toast.makeText(mContext, "Best viewed in Larger Screen Size", Toast.LENGTH_SHORT).show();
                }
                String items_tile_view_switch_state = "";
                if (items_tile_view_switch.isChecked()) {
                    items_tile_view_switch_state = "1";
                } else {
                    items_tile_view_switch_state = "0";
                }
                if ("1".equals(items_tile_view_switch_state)) {
                    setItemTilesViewFlag(items_tile_view_switch_state);
                    item_tiles_view_check = "1";
                    Toast.makeText(mContext, "Item Tiles View Turned On", Toast.LENGTH_SHORT).show();
                } else {
                    setItemTilesViewFlag(items_tile_view_switch_state);
                    item_tiles_view_check = "0";
                    Toast.makeText(mContext, "Item Tiles View Turned Off", Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialog = alertDialogBuilder.create();
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Thin writers to the three flag stores. Callers also update the matching field, so the open
     * screen agrees with what was saved.
     */
    public void setCategoryTilesViewFlag(String flag) {
        categoryTilesViewCheck.createCategoryTilesViewSession(flag);
    }

    public void setItemTilesViewFlag(String flag) {
        itemTilesViewCheck.createItemTilesViewSession(flag);
    }

    public void setClientSidePrintFlag(String flag) {
        clientSidePrintCheck.createClientSidePrintSession(flag);
    }


    /**
     * Sends a licence release request (type "3") for the key and, when onExit is "0", ends the
     * process. The exit happens in both callbacks, and also straight away when there is no
     * connection or no server address, so Back followed by Yes always ends the app. status[0] is
     * never changed, so every path returns false, and when a request is made it is only queued by
     * the time the method returns.
     */
    public boolean clearLicenseKeyLog(final String serverIp, String lic_key, final String onExit) {
        final Boolean[] status = {false};
        // config.checkConnection decides whether a request is tried at all; when it reports no
        // connection, only the exit check at the end runs.
        if (config.checkConnection(getApplicationContext())) {
            if (serverIp != null && !"".equals(serverIp)) {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("lic_key", lic_key);
                params.add("server_ip", serverIp);
                params.add("type", "3");
                params.add("lic_check", "1");
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + serverIp + "/ecap_kot_php/verifylickey.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(final String response) {
                        try {
                            if ("1".equals(response)) {
                            }
                            // The exit comes after the server has answered, so the release request
                            // has already been sent when the process ends.
                            if ("0".equals(onExit)) {
                                System.exit(0);
                            }
                        } catch (Exception x) {
                            x.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(final int statusCode, final Throwable error, final String content) {
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        } else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        } else {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                        if ("0".equals(onExit)) {
                            System.exit(0);
                        }
                    }
                });
                return status[0];
            }
        }
        if ("0".equals(onExit)) {
            System.exit(0);
        }
        return status[0];
    }

    /**
     * Fetches the branch's dining areas and rebuilds the right-hand drawer list: an "All" row with
     * id "-1" first, then one row per area in server order. Tapping a row closes that drawer and
     * calls setDineInTitle with the row's title and hidden id, which refilters the grid. It runs
     * after every table load and on manual refresh, creating a new list and adapter each time.
     */
    public void prepareDrawerListData() {
        if (server_ip != null && !"".equals(server_ip)) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/getdinein.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(final String response) {
                        JSONArray arr;
                        DrawerItem item;
                        try {
                            arr = new JSONArray(response);
                            mDrawerItemList = new ArrayList<>();
                            mDrawerItemList.clear();
                            mDrawerItemList.add(new DrawerItem(R.drawable.ic_more, "All", "-1"));
                            if (arr.length() != 0) {
                                for (int i = 0; i <= arr.length() - 1; i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    String dinein_id = obj.get("id").toString();
                                    // get throws JSONException for a missing key, so a row without
                                    // branchId ends the loop in the catch below, and the drawer
                                    // keeps its previous contents.
                                    obj.get("branchId").toString();
                                    String dine_in_name = obj.get("dine_in_name").toString();
                                    item = new DrawerItem(R.drawable.ic_more, dine_in_name, dinein_id);
                                    mDrawerItemList.add(item);
                                }
                            }
                            if (mDrawerItemList != null) {
                                drawerAdapter = new DrawerAdapter(mDrawerItemList); //Setting Adapter of RecyclerView
                                drawerAdapter.notifyDataSetChanged();
                                // The RecyclerView is looked up and configured again on each
                                // reply, with a fresh linear layout manager.
                                mRecyclerView = (RecyclerView) findViewById(R.id.drawerRecyclerView); // Assigning the RecyclerView Object to the xml View
                                mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext())); //Setting the Layout Manager
                                mRecyclerView.setAdapter(drawerAdapter);
                                mRecyclerView.setNestedScrollingEnabled(false);
                                drawerAdapter.setOnItemClickListener(new DrawerAdapter.ClickListener() {

                                    @Override
                                    public void onItemClick(int position, View v) {
                                        TextView t1 = (TextView) v.findViewById(R.id.drawer_item_title);
                                        TextView t2 = (TextView) v.findViewById(R.id.drawer_item_hidden_id);
                                        if (drawer.isDrawerOpen(GravityCompat.END)) {
                                            drawer.closeDrawer(GravityCompat.END);
                                        }
                                        setDineInTitle(t1.getText().toString(), t2.getText().toString());
                                    }

                                    @Override
                                    public void onItemLongClick(int position, View v) {
                                    }
                                });

                            }

                        } catch (JSONException je) {
                            je.printStackTrace();
                        } catch (Exception x) {
                            x.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(final int statusCode, final Throwable error, final String content) {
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
     * Keeps the inflated menu in menus, so getallcatergoriesalertcount can badge the cart icon
     * later.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menus = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ecap_kot_main, menu);
        return true;
    }

    /**
     * Toolbar actions. Refresh schedules the badge count after 50 ms and the table reload after
     * 150 ms, and rebuilds the drawer list at once; the table reload needs MB01 or user id "1"
     * plus a chosen branch. Cart opens the notifications list, both log-out items confirm through
     * logout, and take-away booking needs MB18. Only settings and refresh return true directly;
     * every other item falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if (id == R.id.action_refresh_table) {
            Toast.makeText(mContext, "Refreshing Tables", Toast.LENGTH_SHORT).show();

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getallcatergoriesalertcount();
                }
            }, 50);

            Handler handler1 = new Handler();
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB01")) || "1".equals(login_user_id)) {
                        if (branchId != null) {
                            getDineInTables();
                        }
                    }
                }
            }, 150);

            // The drawer is rebuilt right away, not delayed like the two loads above.
            prepareDrawerListData();


            return true; // return true if the item is successfully handled

        } else if (id == R.id.action_cart) {
            Toast.makeText(mContext, "Loading...", Toast.LENGTH_SHORT).show();
            getallcategoriesalert();
        } else if (id == R.id.action_log_out) {
            logout();
        } else if (id == R.id.action_logout_icon) {
            logout();
        } else if (id == R.id.action_takeaway_bookorder) {
            String zone_type="1";
            if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB18")) || "1".equals(login_user_id)) {
                launchTakeAwayOrDeliveryActivity(zone_type, "");
            } else {
                if ("1".equals(zone_type)) {
                    Toast.makeText(mContext, "Access Denied to Take Away Book Order", Toast.LENGTH_SHORT).show();
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles the navigation-view items and always reports the item as handled. Its change-IP path
     * sets changeIp before checking the employee type, so for any type other than "0" the access
     * login that follows changes the IP, and unlike the expandable menu it checks no access code
     * for type "1". Its log-out path leaves the branch session stored, unlike logout.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }


        // The take-away entries here start their screens with no zone or screen-size extras.
        if (id == R.id.nav_take_away) {
            Intent intent = new Intent(mContext, ActivityTakeAway.class);
            startActivity(intent);
        } else if (id == R.id.nav_take_away_pending) {
            Intent intent = new Intent(mContext, ActivityTakeAwayPending.class);
            startActivity(intent);
        } else if (id == R.id.action_change_ip) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            if (sesOrderId != null && !"".equals(sesOrderId)) {
                                //Yes button clicked
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(ecap_kot_main.this);
                                builder1.setTitle("eCap Alert");
                                builder1.setIcon(R.drawable.ic_check_circle);
                                builder1.setMessage("You have one pending order on Take Away")
                                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                builder1.show();
                            } else {
                                changeIp = true;
                                if ("0".equals(kot_emp_type)) {
                                    changeIp();
                                } else {
                                    launchAccessLoginDialog();
                                }
                            }
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to Change Server IP?").setCancelable(false).setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        } else if (id == R.id.action_change_branch) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            if (sesOrderId != null && !"".equals(sesOrderId)) {
                                //Yes button clicked
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(ecap_kot_main.this);
                                builder1.setTitle("eCap Alert");
                                builder1.setIcon(R.drawable.ic_check_circle);
                                builder1.setMessage("You have one pending order on Take Away")
                                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                builder1.show();
                            } else {
                                if ("0".equals(kot_emp_type)) {
                                    changeBranch();
                                } else {
                                    launchAccessLoginDialog();
                                }
                            }
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            break;
                    }
                }
            };


            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to Change Branch?").setCancelable(false).setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        } else if (id == R.id.log_out) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked
                            sessionLogin.clearLoginDetails();
                            licCheck.clearLicCheck();
                            clearLicenseKeyLog(server_ip, key, "1");
                            Intent i = new Intent(getApplicationContext(), ActivtyLogin.class);
                            startActivity(i);
                            finish();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to Log Out?").setCancelable(false).setPositiveButton("Log Out", dialogClickListener)
                    .setNegativeButton("Cancel", dialogClickListener).show();
        }
        return true;
    }


    /**
     * fab toggles the button group. fab1 and fab2 reuse menu ids 21 and 61, so booking from a
     * button gets the same MB18 and MB38 checks as the menu.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:

                animateFAB();
                break;
            case R.id.fab1:

                Log.d("Jaf", "Fab 1");
                expsubmenu("21");
                break;
            case R.id.fab2:
                Log.d("Jaf", "Fab 2");
                expsubmenu("61");
                break;
        }
    }

    /**
     * Flips between expanded and collapsed. Only animations and clickability change;
     * setClickable(false) keeps the collapsed buttons from taking taps.
     */
    public void animateFAB() {

        if (isFabOpen) {

            fab.startAnimation(rotate_backward);
            fab1.startAnimation(fab_close);
            fab2.startAnimation(fab_close);
            fab1.setClickable(false);
            fab2.setClickable(false);
            isFabOpen = false;
            Log.d("Jaf", "close");

        } else {

            fab.startAnimation(rotate_forward);
            fab1.startAnimation(fab_open);
            fab2.startAnimation(fab_open);
            fab1.setClickable(true);
            fab2.setClickable(true);
            isFabOpen = true;
            Log.d("Jaf", "open");

        }
    }

//getbranch
    public void getBranchDetails() {
        // Fetches every branch and opens the branch picker with one map per row. An empty array
        // shows nothing, and a row missing any of the eight keys throws inside the loop, so no
        // picker opens. Without a server address only a toast is shown.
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
                                        // These maps go to CustomBranchListAdapter; launchBrDialog
                                        // later reads the shown values back from each row's text
                                        // views, not from these maps.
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
    // Reuses the BadgeDrawable already in the ic_badge layer when there is one, so repeated
    // updates change one badge instead of adding more; otherwise a new one is made. mutate gives
    // this icon its own drawable state before the layer is swapped, so other users of the same
    // resource are not changed. count is used as received, such as "3" once the caller has
    // stripped the line break.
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

    public void getBranchConent() {
        // get branch
        HashMap<String, String> branch = sessionBranch.getBranchDetails();
        // Copies the stored branch into fields and rebuilds the left menu so the zone names appear
        // as group titles. It then updates the drawer header and title and starts the table chain
        // and the badge count. It needs a branch session to exist; getBranchDetails and
        // getMappedBranchInfo create one before calling it.
        branchId = branch.get("branch_id");
        branchName = branch.get("branch_name");
        branchDesc = branch.get("branch_desc");
        branchtableCount = branch.get("table_count");
        // show_branch_info holds "true" or "false" as text. loadTables parses it with
        // Boolean.valueOf and hides the grid when it is not "true".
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

    /**
     * Switches the area filter. "-1" means all areas and shows the zone name as title; any other
     * id shows that area's name. Both paths clear the grid, show the spinner and reload only the
     * orders, because loadTables filters the cached dineInTableList by current_dine_id: picking an
     * area with id "4" keeps only tables whose dine_in_id is "4".
     */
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

    /**
     * First step of the table chain. It replaces dineInTableList with the branch's tables, or sets
     * it to null for an empty reply, then asks for open orders. It needs server_ip and branchId;
     * without either it does nothing and the spinner stays on.
     */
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
                                // Clears the loading hint before parsing; loadTables sets it again
                                // when no table is left to show.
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
// Only failures other than 404 and 500 clear the grid and show the connection dialog; 404 and 500
// just log. The dialog comes 500 ms later, and its OK finishes this activity.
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
        // Shown only while the activity is not finishing.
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
                                // Same delayed connection dialog as in getDineInTables, for
                                // failures other than 404 and 500.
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

    /**
     * Third step. It refreshes the drawer list, then picks the table source. With a cached
     * dineInTableList the grid is built at once; with none, the assigned ids are turned into text
     * and sent off to get their names, and that reply calls loadTables. Arrays.toString of
     * {"3","7"} gives "[3, 7]", which the callee strips to "3, 7".
     */
    public void loadTableView(String tableCount,ArrayList<HashMap<String, String>> orderTableList){
        if (branchId != null) {
            prepareDrawerListData();
        }
        if (dineInTableList == null) {
            getTableNamesForAssignedTableIds(String.valueOf(Arrays.toString(arr)),orderTableList);
            // This check runs before the name request answers, so it sees the list left by the
            // previous reply, which is null only after an earlier empty answer.
            if(getTableNamesList==null){
                spinner.setVisibility(View.GONE);
                hint_loading_table.setText(R.string.hint_no_tables_found);
                hint_loading_table.setVisibility(View.VISIBLE);
            }
        } else {
            loadTables(orderTableList);
        }
    }


            /**
             * Builds one grid row per shown table and wires table taps. Employee type "0" walks
             * every known table from dineInTableList, or from getTableNamesList when that is null;
             * type "1" walks the assigned ids in arr, so captains see only their tables, in
             * assignment order. Each matching order becomes its own row, and a table with no order
             * gets a placeholder row with orderId "-1", booked "-1", cover "0" and counts "0". Any
             * other employee type produces an empty list and the no-tables hint.
             */
            @SuppressWarnings("unchecked")
    public void loadTables(ArrayList<HashMap<String, String>> orderTableList) {
        ArrayList<HashMap<String, String>> reorderTableList = new ArrayList<HashMap<String, String>>();
        if ("0".equals(kot_emp_type)) {
            // Load Dine In tables
            if (orderTableList != null) {
                // An order row is added for every order on this table, so a table holding two
                // orders gives two rows. The area filter uses the table's own dine_in_id, so a
                // table in another area gets neither an order row nor a placeholder.
                if (dineInTableList != null)
                    for (Map hmm : dineInTableList) {
                        boolean is_in_there = false;
                        for (HashMap<String, String> hm : orderTableList) {
                            if (hm.get("tablePosition").equals(hmm.get("table_id"))) {
                                is_in_there = true;
                            }
                            if (hm.get("tablePosition").equals(hmm.get("table_id")) && (current_dine_id.equals(hmm.get("dine_in_id")) || "-1".equals(current_dine_id))) {
                                HashMap<String, String> nmap = new HashMap<String, String>();
                                nmap.put("orderId", hm.get("orderId"));
                                nmap.put("date", hm.get("date"));
                                nmap.put("tablePosition", hm.get("tablePosition"));
                                nmap.put("tableGroup", hm.get("tableGroup"));
                                nmap.put("cover", hm.get("cover"));
                                // Order prices get "₹ " with a space, using "0.00" when the price
                                // is empty, so "450.00" gives "₹ 450.00"; placeholder rows use
                                // "₹0.00" with no space.
                                nmap.put("price", "\u20B9 " + (!hm.get("price").isEmpty() ? hm.get("price") : "0.00"));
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
                                nmap.put("seating_state", hm.get("seating_state"));
                                nmap.put("customer_id", hm.get("customer_id"));
                                nmap.put("customer_name", hm.get("customer_name"));
                                nmap.put("contact_no", hm.get("contact_no"));
                                nmap.put("captain_id", hm.get("captain_id"));
                                reorderTableList.add(nmap);
                            }
                        }
                        // Placeholder rows carry no dine_in_id or dine_in_name keys.
                        if (!is_in_there && (current_dine_id.equals(hmm.get("dine_in_id")) || "-1".equals(current_dine_id))) {
                            HashMap<String, String> nmap = new HashMap<String, String>();
                            nmap.put("orderId", "-1");
                            nmap.put("date", "");
                            nmap.put("tablePosition", hmm.get("table_id").toString());
                            nmap.put("tableGroup", "-1");
                            nmap.put("cover", "0");
                            nmap.put("price", "\u20B90.00");
                            nmap.put("waiterName", "");
                            nmap.put("booked", "-1");
                            nmap.put("printKot", "-1");
                            nmap.put("printBill", "-1");
                            nmap.put("tpos_count", "0");
                            nmap.put("split_group", "-1");
                            nmap.put("split_count", "0");
                            nmap.put("table_name", hmm.get("table_name").toString());
                            nmap.put("seating_state", "0");
                            nmap.put("customer_id", "");
                            nmap.put("customer_name", "");
                            nmap.put("contact_no", "");
                            nmap.put("captain_id", "-1");
                            reorderTableList.add(nmap);
                        }
                    }
                // No Dine In available state
                if (dineInTableList == null)
                    for (Map hmm : getTableNamesList) {
                        // Name-list maps hold only table_id and table_name, so their dine_in_id
                        // lookups give null, and rows from this loop appear only under the "-1"
                        // all-areas filter.
                        boolean is_in_there = false;
                        for (HashMap<String, String> hm : orderTableList) {
                            if (hm.get("tablePosition").equals(hmm.get("table_id"))) {
                                is_in_there = true;
                            }
                            if (hm.get("tablePosition").equals(hmm.get("table_id")) && (current_dine_id.equals(hmm.get("dine_in_id")) || "-1".equals(current_dine_id))) {
                                HashMap<String, String> nmap = new HashMap<String, String>();
                                nmap.put("orderId", hm.get("orderId"));
                                nmap.put("date", hm.get("date"));
                                nmap.put("tablePosition", hm.get("tablePosition"));
                                nmap.put("tableGroup", hm.get("tableGroup"));
                                nmap.put("cover", hm.get("cover"));
                                nmap.put("price", "\u20B9 " + (!hm.get("price").isEmpty() ? hm.get("price") : "0.00"));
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
                                nmap.put("seating_state", hm.get("seating_state"));
                                nmap.put("customer_id", hm.get("customer_id"));
                                nmap.put("customer_name", hm.get("customer_name"));
                                nmap.put("contact_no", hm.get("contact_no"));
                                nmap.put("captain_id", hm.get("captain_id"));
                                reorderTableList.add(nmap);
                            }
                        }
                        if (!is_in_there && (current_dine_id.equals(hmm.get("dine_in_id")) || "-1".equals(current_dine_id))) {
                            HashMap<String, String> nmap = new HashMap<String, String>();
                            nmap.put("orderId", "-1");
                            nmap.put("date", "");
                            nmap.put("tablePosition", hmm.get("table_id").toString());
                            nmap.put("tableGroup", "-1");
                            nmap.put("cover", "0");
                            nmap.put("price", "\u20B90.00");
                            nmap.put("waiterName", "");
                            nmap.put("booked", "-1");
                            nmap.put("printKot", "-1");
                            nmap.put("printBill", "-1");
                            nmap.put("tpos_count", "0");
                            nmap.put("split_group", "-1");
                            nmap.put("split_count", "0");
                            nmap.put("table_name", hmm.get("table_name").toString());
                            nmap.put("seating_state", "0");
                            nmap.put("customer_id", "");
                            nmap.put("customer_name", "");
                            nmap.put("contact_no", "");
                            nmap.put("captain_id", "-1");
                            reorderTableList.add(nmap);
                        }
                    }
            }

            // With no open orders, every table that passes the area filter gets a placeholder.
            if (orderTableList == null && dineInTableList != null) {
                for (Map hm : dineInTableList) {
                    if (current_dine_id.equals(hm.get("dine_in_id")) || "-1".equals(current_dine_id)) {
                        HashMap<String, String> nmap = new HashMap<String, String>();
                        nmap.put("orderId", "-1");
                        nmap.put("date", "");
                        nmap.put("tablePosition", hm.get("table_id").toString());
                        nmap.put("tableGroup", "-1");
                        nmap.put("cover", "0");
                        nmap.put("price", "\u20B90.00");
                        nmap.put("waiterName", "");
                        nmap.put("booked", "-1");
                        nmap.put("printKot", "-1");
                        nmap.put("printBill", "-1");
                        nmap.put("tpos_count", "0");
                        nmap.put("split_group", "-1");
                        nmap.put("split_count", "0");
                        nmap.put("table_name", hm.get("table_name").toString());
                        nmap.put("seating_state", "0");
                        nmap.put("customer_id", "");
                        nmap.put("customer_name", "");
                        nmap.put("contact_no", "");
                        nmap.put("captain_id", "-1");
                        reorderTableList.add(nmap);
                    }
                }
            } else if (orderTableList == null && dineInTableList == null) {
                // Name-list maps have no dine_in_id, so only the all-areas filter shows these
                // placeholders.
                for (Map hm : getTableNamesList) {
                    if ("-1".equals(current_dine_id)) {
                        HashMap<String, String> nmap = new HashMap<String, String>();
                        nmap.put("orderId", "-1");
                        nmap.put("date", "");
                        nmap.put("tablePosition", hm.get("table_id").toString());
                        nmap.put("tableGroup", "-1");
                        nmap.put("cover", "0");
                        nmap.put("price", "\u20B90.00");
                        nmap.put("waiterName", "");
                        nmap.put("booked", "-1");
                        nmap.put("printKot", "-1");
                        nmap.put("printBill", "-1");
                        nmap.put("tpos_count", "0");
                        nmap.put("split_group", "-1");
                        nmap.put("split_count", "0");
                        nmap.put("table_name", hm.get("table_name").toString());
                        nmap.put("seating_state", "0");
                        nmap.put("customer_id", "");
                        nmap.put("customer_name", "");
                        nmap.put("contact_no", "");
                        nmap.put("captain_id", "-1");
                        reorderTableList.add(nmap);
                    }
                }
            }
        } else if ("1".equals(kot_emp_type)) {

            // Captain path: arr decides the grid order. An order row is kept when the order's own
            // dine_in_id passes the filter, even if its table is missing from dineInTableList.
            if (orderTableList != null) {
                for (String table : arr) {
                    boolean is_in_there = false;
                    for (HashMap<String, String> hm : orderTableList) {
                        if (hm.get("tablePosition").equals(table)) {
                            is_in_there = true;
                        }
                        if (hm.get("tablePosition").equals(table) && (current_dine_id.equals(hm.get("dine_in_id")) || "-1".equals(current_dine_id))) {
                            HashMap<String, String> nmap = new HashMap<String, String>();
                            nmap.put("orderId", hm.get("orderId"));
                            nmap.put("date", hm.get("date"));
                            nmap.put("tablePosition", hm.get("tablePosition"));
                            nmap.put("tableGroup", hm.get("tableGroup"));
                            nmap.put("cover", hm.get("cover"));
                            nmap.put("price", "\u20B9 " + (!hm.get("price").isEmpty() ? hm.get("price") : "0.00"));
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
                            nmap.put("seating_state", hm.get("seating_state"));
                            nmap.put("customer_id", hm.get("customer_id"));
                            nmap.put("customer_name", hm.get("customer_name"));
                            nmap.put("contact_no", hm.get("contact_no"));
                            nmap.put("captain_id", hm.get("captain_id"));
                            reorderTableList.add(nmap);
                        }
                    }
                    // An assigned table without an order gets a placeholder only if the table list
                    // in use contains it and it passes the filter; assigned ids the server did not
                    // list are dropped.
                    if (!is_in_there) {
                        if (dineInTableList != null) {
                            for (Map hm : dineInTableList) {
                                if (hm.get("table_id").equals(table) && (current_dine_id.equals(hm.get("dine_in_id")) || "-1".equals(current_dine_id))) {
                                    HashMap<String, String> nmap = new HashMap<String, String>();
                                    nmap.put("orderId", "-1");
                                    nmap.put("date", "");
                                    nmap.put("tablePosition", table);
                                    nmap.put("tableGroup", "-1");
                                    nmap.put("cover", "0");
                                    nmap.put("price", "\u20B90.00");
                                    nmap.put("waiterName", "");
                                    nmap.put("booked", "-1");
                                    nmap.put("printKot", "-1");
                                    nmap.put("printBill", "-1");
                                    nmap.put("tpos_count", "0");
                                    nmap.put("split_group", "-1");
                                    nmap.put("split_count", "0");
                                    nmap.put("table_name", hm.get("table_name").toString());
                                    nmap.put("seating_state", "0");
                                    nmap.put("customer_id", "");
                                    nmap.put("customer_name", "");
                                    nmap.put("contact_no", "");
                                    nmap.put("captain_id", "-1");
                                    reorderTableList.add(nmap);
                                }
                            }
                        }
                        if (dineInTableList == null) {
                            for (Map hm : getTableNamesList) {
                                if (hm.get("table_id").equals(table) && (current_dine_id.equals(hm.get("dine_in_id")) || "-1".equals(current_dine_id))) {
                                    HashMap<String, String> nmap = new HashMap<String, String>();
                                    nmap.put("orderId", "-1");
                                    nmap.put("date", "");
                                    nmap.put("tablePosition", table);
                                    nmap.put("tableGroup", "-1");
                                    nmap.put("cover", "0");
                                    nmap.put("price", "\u20B90.00");
                                    nmap.put("waiterName", "");
                                    nmap.put("booked", "-1");
                                    nmap.put("printKot", "-1");
                                    nmap.put("printBill", "-1");
                                    nmap.put("tpos_count", "0");
                                    nmap.put("split_group", "-1");
                                    nmap.put("split_count", "0");
                                    nmap.put("table_name", hm.get("table_name").toString());
                                    nmap.put("seating_state", "0");
                                    nmap.put("customer_id", "");
                                    nmap.put("customer_name", "");
                                    nmap.put("contact_no", "");
                                    nmap.put("captain_id", "-1");
                                    reorderTableList.add(nmap);
                                }
                            }
                        }
                    }
                }
            }

            if (orderTableList == null && dineInTableList != null) {
                for (String table : arr) {
                    for (Map hm : dineInTableList) {
                        if (hm.get("table_id").equals(table) && (current_dine_id.equals(hm.get("dine_in_id")) || "-1".equals(current_dine_id))) {
                            HashMap<String, String> nmap = new HashMap<String, String>();
                            nmap.put("orderId", "-1");
                            nmap.put("date", "");
                            nmap.put("tablePosition", table);
                            nmap.put("tableGroup", "-1");
                            nmap.put("cover", "0");
                            nmap.put("price", "\u20B90.00");
                            nmap.put("waiterName", "");
                            nmap.put("booked", "-1");
                            nmap.put("printKot", "-1");
                            nmap.put("printBill", "-1");
                            nmap.put("tpos_count", "0");
                            nmap.put("split_group", "-1");
                            nmap.put("split_count", "0");
                            nmap.put("table_name", hm.get("table_name").toString());
                            nmap.put("seating_state", "0");
                            nmap.put("customer_id", "");
                            nmap.put("customer_name", "");
                            nmap.put("contact_no", "");
                            nmap.put("captain_id", "-1");
                            reorderTableList.add(nmap);
                        }
                    }
                }
            } else if (orderTableList == null && dineInTableList == null) {
                // With neither orders nor dine-in tables, only the all-areas filter shows
                // anything.
                for (String table : arr) {
                    for (Map hm : getTableNamesList) {
                        if (hm.get("table_id").equals(table) && "-1".equals(current_dine_id)) {
                            HashMap<String, String> nmap = new HashMap<String, String>();
                            nmap.put("orderId", "-1");
                            nmap.put("date", "");
                            nmap.put("tablePosition", table);
                            nmap.put("tableGroup", "-1");
                            nmap.put("cover", "0");
                            nmap.put("price", "\u20B90.00");
                            nmap.put("waiterName", "");
                            nmap.put("booked", "-1");
                            nmap.put("printKot", "-1");
                            nmap.put("printBill", "-1");
                            nmap.put("tpos_count", "0");
                            nmap.put("split_group", "-1");
                            nmap.put("split_count", "0");
                            nmap.put("table_name", hm.get("table_name").toString());
                            nmap.put("seating_state", "0");
                            nmap.put("customer_id", "");
                            nmap.put("customer_name", "");
                            nmap.put("contact_no", "");
                            nmap.put("captain_id", "-1");
                            reorderTableList.add(nmap);
                        }
                    }
                }
            }
        }

        // An empty list shows the no-tables hint; in both cases the spinner is hidden.
        if (reorderTableList.size() == 0) {
            spinner.setVisibility(View.GONE);
            hint_loading_table.setText(R.string.hint_no_tables_found);
            hint_loading_table.setVisibility(View.VISIBLE);
        } else {
            spinner.setVisibility(View.GONE);
            hint_loading_table.setVisibility(View.GONE);
        }
        CustomTableGroupAdapter customAdapter = new CustomTableGroupAdapter(mContext, reorderTableList);
        // Boolean.valueOf is true only for "true", in any letter case. A captain whose branch
        // mapping came back empty has "false" stored, so the grid stays empty and a toast appears.
        if (Boolean.valueOf(showBranchInfo)) {
            gridview.setAdapter(customAdapter);
        } else {
            gridview.setAdapter(null);
            Toast.makeText(mContext, "No Tables Found", Toast.LENGTH_SHORT).show();
        }
        // Each tap reads the row's values back from its hidden text views and stores the table id
        // and name in tpos and tname, which later dialogs and requests use.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView t = (TextView) view.findViewById(R.id.order_table_no_hidden);
                TextView t1 = (TextView) view.findViewById(R.id.order_table_booked_status);
                TextView t2 = (TextView) view.findViewById(R.id.order_table_print_kot);
                TextView t3 = (TextView) view.findViewById(R.id.order_table_print_bill);
                TextView t4 = (TextView) view.findViewById(R.id.order_table_order_id);
                TextView t5 = (TextView) view.findViewById(R.id.order_table_cover);
                TextView t6 = (TextView) view.findViewById(R.id.order_table_order_date);
                TextView t7 = (TextView) view.findViewById(R.id.order_table_waiter_name);
                TextView t8 = (TextView) view.findViewById(R.id.order_table_pos_group);
                TextView t9 = (TextView) view.findViewById(R.id.order_table_pos_count);
                TextView t10 = (TextView) view.findViewById(R.id.order_table_split_count);
                TextView t11 = (TextView) view.findViewById(R.id.order_table_name);
                TextView t12 = (TextView) view.findViewById(R.id.order_table_seating_state);
                TextView t13 = (TextView) view.findViewById(R.id.order_table_customer_id);
                TextView t14 = (TextView) view.findViewById(R.id.order_table_customer_name);
                TextView t15 = (TextView) view.findViewById(R.id.order_table_contact_no);
                TextView t16 = (TextView) view.findViewById(R.id.order_table_captain_id);
                tpos = t.getText().toString();
                tname = t11.getText().toString();
                String booked = t1.getText().toString();
                String printkot = t2.getText().toString();
                String printbill = t3.getText().toString();
                String orderid = t4.getText().toString();
                String cover = t5.getText().toString();
                String date = t6.getText().toString();
                String waitername = t7.getText().toString();
                String tablegroup = t8.getText().toString();
                String tableposcount = t9.getText().toString();
                String splitcount = t10.getText().toString();
                String seating_state = t12.getText().toString();
                String customer_id = t13.getText().toString();
                String customer_name = t14.getText().toString();
                String contact_no = t15.getText().toString();
                String captain_id = t16.getText().toString();
                // Booked "0" with one position and one split opens the order screen directly,
                // given MB08; more than one of either opens the table-group screen with no access
                // check. Any other booked value, including the "-1" of placeholders, goes through
                // the reservation check after 300 ms. For example, tpos_count "1" and split_count
                // "1" go straight in, while tpos_count "2" goes to the group screen; parseInt
                // throws on non-numeric counts.
                if ("0".equals(t1.getText())) {
                    if (Integer.parseInt(tableposcount) == 1 && Integer.parseInt(splitcount) == 1) {
                        if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB08")) || "1".equals(login_user_id)) {
                            Toast.makeText(mContext, "Loading...", Toast.LENGTH_SHORT).show();
                            // The progress dialog opened here is closed later by
                            // launchTakeOrderActivity.
                            launchProgressDialog("Loading... Please wait...");
                            launchTakeOrderActivity(tpos, tname, branchId, branchName, booked, printkot, printbill, orderid, cover, date, waitername, tablegroup, tableposcount, splitcount, seating_state, customer_id, customer_name, contact_no, captain_id);
                        } else {
                            Toast.makeText(mContext, "Access Denied to Take Order", Toast.LENGTH_SHORT).show();
                        }
                    } else if (Integer.parseInt(tableposcount) > 1 || Integer.parseInt(splitcount) > 1) {
                        Intent intent = new Intent(mContext, ActivityDineInTableGroup.class);
                        intent.putExtra("table_pos", tpos);
                        intent.putExtra("table_name", tname);
                        startActivity(intent);
                    }
                } else {
                    if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB08")) || "1".equals(login_user_id)) {
                        launchProgressDialog("Loading... Please wait...");
                        // The reservation request is posted 300 ms after the progress dialog is
                        // shown; its reply path or a failure closes that dialog.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getReservationDetailsForTakeOrder(tpos);
                            }
                        }, 300);
                    } else {
                        Toast.makeText(mContext, "Access Denied to Take Order", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Fetches names for the assigned ids when the branch has no dine-in table list, fills
     * getTableNamesList with table_id and table_name only, then calls loadTables with the order
     * list it was given. An empty reply sets the list to null and shows the no-tables hint without
     * building the grid.
     */
    public void getTableNamesForAssignedTableIds(String assigned_table_ids, final ArrayList<HashMap<String, String>> orderTableList){
        if (server_ip!=null && server_ip!="") {
            if(branchId!=null) {
                try {
                    AsyncHttpClient client = new AsyncHttpClient();
                    client.setTimeout(120000);
                    RequestParams params = new RequestParams();
                    params.add("branch_id", branchId);
                    // Stripping the brackets turns "[3, 7, 12]" into "3, 7, 12", spaces included.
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
                                    // An earlier empty reply may have set the list to null, so it
                                    // is recreated before being cleared and refilled.
                                    if (getTableNamesList == null) {
                                        getTableNamesList = new ArrayList<>();
                                    }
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
                                    spinner.setVisibility(View.GONE);
                                    hint_loading_table.setText(R.string.hint_no_tables_found);
                                    hint_loading_table.setVisibility(View.VISIBLE);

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
                                // For failures other than 404 and 500, the grid is cleared after
                                // 500 ms and a dialog offers OK, which finishes this activity.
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

    /**
     * Shows the branch list in a dialog that Back and outside taps cannot dismiss. A tap reads the
     * branch values from the row's text views. Employee type "0" stores the branch with show flag
     * "true" and loads it, type "1" asks the server for the captain's mapping, and other types get
     * an access-denied dialog whose OK reopens the list after 50 ms. In every case the tapped
     * branch's orders are requested when MB01 or user "1" allows, and the picker is cancelled.
     */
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

                // alertDialog still holds this picker here, since none of the paths above reassign
                // that field before this line runs.
                alertDialog.cancel();

            }
        });

        // setup a dialog window
        alertDialogBuilder.setCancelable(false);
        alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Checks which branch the captain is mapped to. A non-empty reply stores the server's branch
     * values with show flag "true" and takes the assigned tables from table_assigned. An empty
     * reply stores the picked branch with show flag "false" and an assigned list holding one empty
     * id. Either way, branchId becomes the picked id, and that branch's orders are requested when
     * MB01 or user "1" allows.
     */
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
                                // getBranchConent starts network requests before arr is replaced
                                // below. Their replies run later on the main thread, so by then
                                // loadTables sees the new arr.
                                getBranchConent();

                                arr = table_assigned.split(",");
                                ta_count = arr.length;

                            }

                            if (jarr1.length() == 0){

                                sessionBranch.createBranchSession(sel_branch_id, sel_branch_name, sel_branch_desc, sel_branch_table_count, "false", sel_allow_items_check, sel_zone_dine_in, sel_zone_takeaway, sel_zone_delivery);
                                getBranchConent();

                                // "".split(",") gives one empty string, so ta_count is 1 and the
                                // only assigned id is empty.
                                arr = "".split(",");
                                ta_count = arr.length;

                            }

                            // Set directly as well, because the stored branch id comes from the
                            // server's branch_id in the non-empty case.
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

    /**
     * Loads the branch's captains (kot_emp_type "1") into a new wList and appends the "Select
     * Captain" placeholder with id "-1" last. Then, once a table has been tapped, it asks for that
     * table's groups. An empty reply only shows a toast and leaves wList as it was, which may be
     * an earlier branch's list or null.
     */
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
                                // The placeholder must stay last: the spinner adapters hide the
                                // last entry by returning one less from getCount, and select index
                                // getCount() to show it as a hint.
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


    /******************* TAB APP ADD COVER DIALOG**************/


    public void launchAddCoverPopup(ArrayList<HashMap<String, String>> waiterlist){

        // Cover-and-captain dialog for a single table. The captain spinner is built from the given
        // list, with the trailing placeholder hidden from the drop-down. OK validates and saves
        // through updateCoverAndCaptain with seating and NC KOT off; Cancel reloads the grid 800
        // ms later.
        LayoutInflater li = getLayoutInflater();
        View promptsView = li.inflate(R.layout.prompt_add_cover, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ecap_kot_main.this);

        alertDialogBuilder.setView(promptsView);

        final EditText itemValue = (EditText) promptsView.findViewById(R.id.editTextItemValue);

        final Spinner waiterSpinner = (Spinner) promptsView.findViewById(R.id.select_waiter);

        // spinnerArr and spinnerMap are shared fields, overwritten each time a cover dialog is
        // built.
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
                // With three captains plus the placeholder, super.getCount() is 4, the drop-down
                // lists 3, and position 3 is the placeholder.
                return super.getCount()-1; // you don't display last item. It is used as hint.
            }

        };
        adapter.setDropDownViewResource(android.support.v7.appcompat.R.layout.support_simple_spinner_dropdown_item);
        waiterSpinner.setAdapter(adapter);

        /****************Capt predefined LOGIC********************************/

            int l_waiter_id;
        String l_waiter_name;
            if("1".equals(login_user_id)){
                // For user "1" the hidden placeholder is selected, so the spinner shows "Select
                // Captain" and a captain must be picked.
                int position = adapter.getCount(); //The hint is displayed so last position is selected by default
                waiterSpinner.setSelection(position);
            }
            else{
                // Other users get their own entry preselected: l_waiter_id holds the position and
                // l_waiter_name the captain id, which is compared with login_user_id.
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

                // Selections update the waiter_name and waiter_id fields that the OK handler
                // reads.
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
                            // Cancel reloads the grid 800 ms later, when MB01 or user "1" allows.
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

                        // A cover of "0" is saved as "1", and 50 or more is refused: "49" is
                        // saved, while "50" only shows the limit toast.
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

        // Sends the cover and captain for the table in tpos to insertordertabledetails.php, along
        // with the device's local time as HH:mm:ss, table group "0" and zone "1". A non-empty
        // reply is taken as the order id, which getDineInOrderDetails turns into the order screen;
        // an empty reply leads nowhere further.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String currentTime = sdf.format(new Date());

        if(server_ip!=null && server_ip!=""){
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                // tpos is the field set by the last grid tap, not a parameter, so it must be set
                // before calling.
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
                            if(!"".equals(response)){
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



    /**
     * Opens the take-away screen for zone "1", or delivery for "2", with a screen-size letter: 1
     * gives "S", 2 "N", 3 "L" and 4 "XL". Any other bucket, such as 0 for undefined, falls to the
     * default, which passes only "N" and no zone or reference extras.
     */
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


    /**
     * Opens the order screen for one table with all the order values as extras, then closes the
     * progress dialog, so launchProgressDialog must have run first. All five cases put the same
     * extras, and none adds a screen size. The "tpos" extra carries the table name, while
     * "table_id" carries the id.
     */
    public void launchTakeOrderActivity(String table_id,String tname,String branchId,String branchName,String booked,String printkot,String printbill,String orderid,String cover,String date,String waitername,String tablegroup,String tableposcount,String splitcount,String seating_state,String customer_id,String customer_name,
                                        String contact_no,String captain_id){

        switch(screenSize){

            case 1:
                Intent intent = new Intent(mContext, ActivityTakeOrderTab.class);
                intent.putExtra("tpos", tname);intent.putExtra("bid", branchId);intent.putExtra("bname", branchName);intent.putExtra("booked", booked);intent.putExtra("printkot", printkot);
                intent.putExtra("printbill", printbill);intent.putExtra("orderid", orderid);intent.putExtra("cover", cover);intent.putExtra("date", date);
                intent.putExtra("waitername", waitername);intent.putExtra("tableGroup", tablegroup);intent.putExtra("tablePosCount", tableposcount);intent.putExtra("splitcount", splitcount);intent.putExtra("seating_state",seating_state);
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
                intentdef.putExtra("waitername", waitername);intentdef.putExtra("tableGroup", tablegroup);intentdef.putExtra("tablePosCount", tableposcount);intentdef.putExtra("splitcount", splitcount);intentdef.putExtra("seating_state",seating_state);
                intentdef.putExtra("table_id",table_id);intentdef.putExtra("customer_id",customer_id); intentdef.putExtra("customer_name",customer_name);intentdef.putExtra("contact_no",contact_no);intentdef.putExtra("captain_id",captain_id);
                startActivity(intentdef);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;

         }

        prompt_alert_dialog.dismiss();
    }


    /**
     * Shows a short Snackbar on the given activity's content view.
     */
    public void showSnackBar(Activity activity, String message){
        Snackbar.make(activity.getWindow().getDecorView().findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Fetches one order by id and opens the order screen with the server's values. Only the first
     * array element is used, because the loop reads index 0 and breaks after one launch; an empty
     * array does nothing.
     */
    public void getDineInOrderDetails(final String orderId, final String branchId){
        if(server_ip!=null && server_ip!="") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("branch_id", branchId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/getdineinorderdetails.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(0);
                                    String order_id = obj.get("orderId").toString();
                                    String date = obj.get("date").toString();
                                    String branch_id = obj.get("branchId").toString();
                                    String tposition = obj.get("tablePosition").toString();
                                    String tablegroup = obj.get("tableGroup").toString();
                                    String cover = obj.get("cover").toString();
                                    String captain = obj.get("waiterName").toString();
                                    String booked = obj.get("booked").toString();
                                    String print_kot = obj.get("printKot").toString();
                                    String print_bill = obj.get("printBill").toString();
                                    String branch_name = obj.get("branchName").toString();
                                    String tpos_count = obj.get("tpos_count").toString();
                                    String table_name = obj.get("table_name").toString();
                                    String dine_in_id = obj.get("dine_in_id").toString();
                                    String dine_in_name = obj.get("dine_in_name").toString();
                                    String splitcount = obj.get("split_count").toString();
                                    String seating_state = obj.get("seating_state").toString();
                                    String customer_id = obj.get("customer_id").toString();
                                    String customer_name = obj.get("customer_name").toString();
                                    String contact_no = obj.get("contact_no").toString();
                                    String captain_id = obj.get("captain_id").toString();
                                    launchTakeOrderActivity(tposition, table_name, branch_id, branch_name, booked, print_kot, print_bill, order_id, cover, date, captain, tablegroup, tpos_count, splitcount, seating_state, customer_id, customer_name, contact_no, captain_id);
                                    break;
                                }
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
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Asks for a username and password before a change of IP or branch. The OK handler is attached
     * in onShow, so empty fields only raise toasts and the dialog stays open. Filled fields go to
     * verifyaccesslogin together with this dialog, so it can be closed on success. Cancel clears
     * the changeIp flag.
     */
    public void launchAccessLoginDialog(){
        LayoutInflater li = getLayoutInflater();
        final View promptsView = li.inflate(R.layout.prompt_access_login, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);

        final EditText username = (EditText) promptsView
                .findViewById(R.id.username);
        final EditText password = (EditText) promptsView
                .findViewById(R.id.password);

        final ImageView password_visiblity_icon = (ImageView) promptsView
                .findViewById(R.id.password_visiblity_icon);

        username.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                boolean handled = false;
                // Enter on the username field is consumed by returning true, so the key's default
                // action does not run and only a toast appears.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN &&
                        keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    Toast.makeText(mContext, "Enter Key Pressed", Toast.LENGTH_SHORT).show();
                    handled = true;
                }
                return handled;
            }
        });

        // Toggles between plain text and password input, clearing the text and appending it back
        // after each change of input type.
        password_visiblity_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password.setInputType(InputType.TYPE_CLASS_TEXT);
                if(visible==false) {
                    password_visiblity_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_visibility));
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                    String pass = password.getText().toString();
                    password.setText("");
                    password.append(pass);
                    visible = true;
                }else{
                    password_visiblity_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_visibility_off));
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    String pass = password.getText().toString();
                    password.setText("");
                    password.append(pass);
                    visible = false;
                }
            }
        });

        // The OK handler is attached in the show listener so the dialog stays open on invalid input
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("OK",null)
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                changeIp = false;
                dialog.cancel();
            }
        });
        alertDialog = alertDialogBuilder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String uname = username.getText().toString();
                        String pass = password.getText().toString();
                        // Each empty field raises its own toast, and the request is sent only when
                        // both fields are filled.
                        if(uname=="" || uname==null || uname.isEmpty()){Toast.makeText(mContext,"Please Enter Username",Toast.LENGTH_SHORT).show();}
                        if(pass=="" || pass==null || pass.isEmpty()){Toast.makeText(mContext,"Please Enter Password",Toast.LENGTH_SHORT).show();}
                        if (uname!=null && uname!="" && !uname.isEmpty() && pass!=null && pass!="" && !pass.isEmpty()){
                            verifyaccesslogin(uname,pass,dialog);
                        }
                    }
                });
            }
        });
        alertDialog.show();
    }

    /**
     * finish only schedules the close, so the branch session reset and the badge request below
     * still run before the activity goes.
     */
    public void changeBranch(){
        finish();
        sessionBranch.changeBranch();
        getallcatergoriesalertcount();
    }

    /**
     * Clears every stored session, including the server IP, the licence and the three display
     * flags, then closes this activity.
     */
    public void changeIp(){
        sessionIp.logoutUser();
        sessionBranch.clearBranch();
        sessionLogin.clearLoginDetails();
        licenseKey.clearLicenseDetails();
        licCheck.clearLicCheck();
        categoryTilesViewCheck.clearCategoryTilesViewDetails();
        itemTilesViewCheck.clearItemTilesViewDetails();
        clientSidePrintCheck.clearClientSidePrintDetails();
        finish();
    }
    /**
     * Checks the entered credentials on the server. The first row must have an access_level other
     * than "0" and a kot_emp_type of "0"; otherwise access is denied. On success, a pending IP
     * change runs changeIp and clears the flag; without one, changeBranch runs when no pending
     * take-away id is held. An empty reply means invalid credentials.
     */
    public void verifyaccesslogin(final String uname,final String pass, final DialogInterface dialog){
        if(server_ip!=null && server_ip!="") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params1 = new RequestParams();
                params1.add("uname", uname);
                params1.add("pass", pass);
                params1.add("cs_db_name_cap", cs_db_name_cap);
                params1.add("cs_db_uname_cap", cs_db_uname_cap);
                params1.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/verifylogin.php", params1, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                               JSONObject obj = (JSONObject) arr.get(0);
                                String access_level = obj.get("access_level").toString();
                                String emp_type = obj.get("kot_emp_type").toString();
                                String unlimited_access = obj.get("unlimited_access").toString();
                                if ( "0".equals(access_level) || !("0".equals(emp_type))) {
                                    Toast.makeText(mContext, "Access Denied", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, "Access Login Verified", Toast.LENGTH_SHORT).show();
                                    if(changeIp == true) {
                                        changeIp();
                                        changeIp = false;
                                    }else if(sesOrderId==null || sesOrderId==""){
                                        changeBranch();
                                    }
                                    // The access dialog closes only on a verified login; a denial
                                    // or invalid credentials leave it open for another try.
                                    dismisAccesDialog = true;
                                    if(dismisAccesDialog==true){
                                        dialog.dismiss();
                                        dismisAccesDialog=false;
                                    }
                                }
                            }
                            if(arr.length()==0){Toast.makeText(mContext, "Invalid Username or Password", Toast.LENGTH_SHORT).show();}
                        }catch(Exception e){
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
                            // For failures other than 404 and 500, a connection dialog appears
                            // after 1 s, and its OK finishes this activity.
                            new Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            final android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ecap_kot_main.this);
                                            alertDialogBuilder.setTitle("eCap Alert");
                                            alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
                                            alertDialogBuilder.setCancelable(true);
                                            alertDialogBuilder.setMessage("1. Is the Server PC turned on? \n\n"+
                                                    "2. Are you connected with the Server IP "+server_ip+"?\n\n"+
                                                    "3. Check your network connectivity. Make sure that Wi-Fi or Mobile data is turned on, then try again.")
                                                    .setCancelable(true)
                                                    .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            finish();
                                                        }
                                                    });
                                            android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                                            alertDialog.show();
                                        }
                                    },1000);
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Fetches the group rows saved for the table in tpos and passes them, or null when there are
     * none, to reorderTableGroupCheck.
     */
    public void getTableGroupCheck(){
        if(server_ip!=null && server_ip!="" && branchId!=null) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params1 = new RequestParams();
                params1.add("branch_id", branchId);
                params1.add("table_position", tpos);
                params1.add("cs_db_name_cap", cs_db_name_cap);
                params1.add("cs_db_uname_cap", cs_db_uname_cap);
                params1.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/gettablegroupcheck.php", params1, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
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
                            if(arr.length()==0){
                                reorderTableGroupCheck(null);
                            }
                        }catch(JSONException ex){
                            ex.printStackTrace();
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
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Turns the server's group rows into five display rows, A to E for indexes 0 to 4, then
     * adjusts the cover form. Each position gets one checked row ("tg_check" "1") per server row
     * whose table_group equals its index, or a single unchecked row when none does. For example,
     * rows with groups "0" and "2" give A checked, B unchecked, C checked, D and E unchecked, and
     * tgchecksize 2. Types "0" and "1" follow the same steps; any other type leaves the list
     * empty.
     */
    public void reorderTableGroupCheck(ArrayList<HashMap<String, String>> tgList) {
        if (tgList != null) {
            // tgchecksize counts every server row, including any whose group falls outside 0 to 4
            // and is therefore not shown.
            tgchecksize = tgList.size();
        }else{
            tgchecksize = 0;
        }

            // Cleared first, so each reply fully replaces the rows.
            rOrderTableList.clear();
            String[] arr1 = {"A", "B", "C", "D", "E"};
            if ("0".equals(kot_emp_type)) {
                if(tgList != null) {
                    for (int i = 0; i < arr1.length; i++) {
                        boolean isInThere = false;
                        for (HashMap<String, String> hm : tgList) {
                            if (hm.get("table_group").equals(String.valueOf(i))) {
                                isInThere = true;
                            }
                            if (hm.get("table_group").equals(String.valueOf(i))) {
                                HashMap<String, String> nmap = new HashMap();
                                nmap.put("tg_pos_no", hm.get("table_group"));
                                nmap.put("tg_pos", arr1[i]);
                                nmap.put("tg_check", "1");
                                rOrderTableList.add(nmap);
                            }
                        }
                        if(!isInThere){
                            HashMap<String, String> nmap = new HashMap();
                            nmap.put("tg_pos_no", String.valueOf(i));
                            nmap.put("tg_pos", arr1[i]);
                            nmap.put("tg_check", "-1");
                            rOrderTableList.add(nmap);
                        }
                    }
                }
                if(tgList == null) {
                    for (int i = 0; i < arr1.length; i++) {
                        HashMap<String, String> nmap = new HashMap();
                        nmap.put("tg_pos_no", String.valueOf(i));
                        nmap.put("tg_pos", arr1[i]);
                        nmap.put("tg_check", "-1");
                        rOrderTableList.add(nmap);
                    }
                }
            }
            else if ("1".equals(kot_emp_type)) {
                if(tgList != null) {
                    for (int i = 0; i < arr1.length; i++) {
                        boolean isInThere = false;
                        for (HashMap<String, String> hm : tgList) {
                            if (hm.get("table_group").equals(String.valueOf(i))) {
                                isInThere = true;
                            }
                            if (hm.get("table_group").equals(String.valueOf(i))) {
                                HashMap<String, String> nmap = new HashMap();
                                nmap.put("tg_pos_no", hm.get("table_group"));
                                nmap.put("tg_pos", arr1[i]);
                                nmap.put("tg_check", "1");
                                rOrderTableList.add(nmap);
                            }
                        }
                        if(!isInThere){
                            HashMap<String, String> nmap = new HashMap();
                            nmap.put("tg_pos_no", String.valueOf(i));
                            nmap.put("tg_pos", arr1[i]);
                            nmap.put("tg_check", "-1");
                            rOrderTableList.add(nmap);
                        }
                    }
                }

                if(tgList == null) {
                    for (int i = 0; i < arr1.length; i++) {
                            HashMap<String, String> nmap = new HashMap();
                            nmap.put("tg_pos_no", String.valueOf(i));
                            nmap.put("tg_pos", arr1[i]);
                            nmap.put("tg_check", "-1");
                            rOrderTableList.add(nmap);
                    }
                }
            }

            CustomTableGroupCheckAdapter adapterList = new CustomTableGroupCheckAdapter(mContext, rOrderTableList);
        adapterList.notifyDataSetChanged();
            // The group grid exists only after wListCheck has built the dialog.
            if (listTablePos != null) {
                listTablePos.setAdapter(null);
                listTablePos.setAdapter(adapterList);
            }

        // More than one group hides the cover, captain and switch controls, since OK then opens
        // the table-group screen. One group shows them with the NC KOT reason hidden, and zero
        // leaves them as they are.
        if(tgchecksize > 1){
            title_add_cover.setVisibility(View.GONE);
            add_cover.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            waiterSpinner.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            seating_switch.setVisibility(View.GONE);
            nc_kot_switch.setVisibility(View.GONE);
            nc_kot_reason.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);

        }
        if(tgchecksize == 1){
            if (title_add_cover != null) {
                title_add_cover.setVisibility(View.VISIBLE);
            }
            add_cover.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            waiterSpinner.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            seating_switch.setVisibility(View.VISIBLE);
            nc_kot_switch.setVisibility(View.VISIBLE);
            nc_kot_reason.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }

    }


   /**
    * Builds and shows the table-group dialog for the tapped table once captains are known. The
    * group grid, the cover field preset to "1", the captain spinner and the seating and NC KOT
    * switches are created here and kept in fields, so reorderTableGroupCheck can update them. OK
    * saves a cover for one group or opens the table-group screen for several, Reset clears the
    * table's groups, and Cancel reloads the grid.
    */
   public void wListCheck(){
       if(rOrderTableList == null){
           Toast.makeText(mContext,"No Table Groups",Toast.LENGTH_SHORT).show();
       }
       else if(wList == null ) {
           Toast.makeText(mContext,"No Captains found for this branch",Toast.LENGTH_SHORT).show();
       }
       else if (wList != null ){
               LayoutInflater li = getLayoutInflater();
               final View promptsView = li.inflate(R.layout.prompt_table_group_check, null);
               AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ecap_kot_main.this);
               alertDialogBuilder.setView(promptsView);
               listTablePos = (GridView) promptsView.findViewById(R.id.list_view_table_group_check);
               title = (TextView) promptsView.findViewById(R.id.title_table_group_check);
               title_add_cover = (TextView) promptsView.findViewById(R.id.title_add_cover);
               add_cover = (EditText) promptsView.findViewById(R.id.editTextItemValue);
               line = (View) promptsView.findViewById(R.id.line_add_cover);
               waiterSpinner = (Spinner) promptsView.findViewById(R.id.select_waiter);
               seating_switch = (SwitchCompat) promptsView.findViewById(R.id.seating_switch);
               nc_kot_switch = (SwitchCompat) promptsView.findViewById(R.id.nc_kot_switch);
               line1 = (View) promptsView.findViewById(R.id.line_seating_switch);
               line2 = (View) promptsView.findViewById(R.id.line_nc_kot_swtich);
               nc_kot_reason = (EditText) promptsView.findViewById(R.id.edittext_nc_kot_reason);
               // Appending "1" to the empty field presets the cover to one.
               add_cover.append("");
               add_cover.append("1");
               title.setText("Table '"+tname+"' Group");

               // With zero or one group every cover control is visible, including the NC KOT
               // divider.
               if(tgchecksize == 1 || tgchecksize == 0) {
                   title_add_cover.setVisibility(View.VISIBLE);
                   add_cover.setVisibility(View.VISIBLE);
                   line.setVisibility(View.VISIBLE);
                   waiterSpinner.setVisibility(View.VISIBLE);
                   line1.setVisibility(View.VISIBLE);
                   seating_switch.setVisibility(View.VISIBLE);
                   nc_kot_switch.setVisibility(View.VISIBLE);
                   nc_kot_reason.setVisibility(View.GONE);
                   line2.setVisibility(View.VISIBLE);
               }

                   CustomTableGroupCheckAdapter adapterList = new CustomTableGroupCheckAdapter(mContext, rOrderTableList);
                   listTablePos.setAdapter(null);
                   adapterList.notifyDataSetChanged();
                   listTablePos.setAdapter(adapterList);

               spinnerArr = new String[wList.size()];
               spinnerMap = new LinkedHashMap<Integer, String>();
               if (wList.size() > 0){
                   for(int i=0; i < wList.size(); i++){
                       HashMap<String, String> hmap = wList.get(i);
                       int waiter_id = Integer.parseInt(hmap.get("waiter_id"));
                       String waiter_name = hmap.get("waiter_name");
                       spinnerMap.put(i, String.valueOf(waiter_id));
                       spinnerArr[i] = waiter_name;
                   }
               }

               ArrayAdapter<String> adapter_file = new ArrayAdapter<String>(this, R.layout.simple_spinner_items, spinnerArr) {
                   @Override
                   public View getView(int position, View convertView, ViewGroup parent) {
                       View v = super.getView(position, convertView, parent);
                                   if (position == getCount()) {
                                   }
                      return v;
                   }

                   @Override
                   public int getCount() {
                       return super.getCount()-1; // you dont display last item. It is used as hint.
                   }
               };
               adapter_file.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
               waiterSpinner.setAdapter(adapter_file);

               // Same preselection as the add-cover dialog: the user's own entry, or the hidden
               // placeholder for user "1".
               if(!"1".equals(login_user_id)) {
               LOOP: {
                   for (Integer key : spinnerMap.keySet()) {
                       Integer wposition = key;
                       String waiter_id = spinnerMap.get(key);

                       if (String.valueOf(waiter_id).equals(login_user_id)) {
                           waiterSpinner.setSelection(wposition);
                           break LOOP;
                       }
                   }
               }
               }else{
                   waiterSpinner.setSelection(adapter_file.getCount());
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

             seating_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                 public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                     if (buttonView.isChecked()) {
                         // Seating can stay on only with MB21 or user "1"; otherwise the switch is
                         // turned back off.
                         if((ac_count <= 0 || !Arrays.asList(ac_arr).contains("MB21")) && !"1".equals(login_user_id)) {
                             Toast.makeText(mContext, "Access denied to seating arrangement", Toast.LENGTH_SHORT).show();
                             buttonView.setChecked(false);
                         }
                     }
                 }
             });

                nc_kot_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (buttonView.isChecked()) {
                            // With MB29 or user "1", turning NC KOT on reveals the reason field
                            // and its divider; without it the switch is turned back off.
                            if ((ac_count > 0 &&  Arrays.asList(ac_arr).contains("MB29")) || "1".equals(login_user_id)) {
                                if(isChecked == true){
                                    nc_kot_reason.setVisibility(View.VISIBLE);
                                    line2.setVisibility(View.VISIBLE);
                                }
                                if(isChecked == false) {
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

               listTablePos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                   @Override
                   public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                       TextView view1 = (TextView) view.findViewById(R.id.txt_table_group_position);
                       TextView t1 = (TextView) view.findViewById(R.id.txt_table_group_position_no);
                       TextView t2 = (TextView) view.findViewById(R.id.txt_table_group_poistion_dinein_order_id);
                       String tgorderid = t2.getText().toString();

                       // The tapped group's shown number plus one is sent as the table group, so
                       // "0" becomes "1"; the reply then refreshes the grid through
                       // getTableGroupCheck.
                       String tgcno = String.valueOf(Integer.parseInt(t1.getText().toString()) + 1);
                       tablePosGroupCheck(tpos,tgcno);

                   }
               });

                // Reset and OK get null listeners here and their real ones in onShow, so both can
                // act without closing the dialog.
                alertDialogBuilder
                        .setCancelable(false)
                  .setNeutralButton("Reset", null)
                  .setPositiveButton("Ok",null)
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                            if((ac_count > 0 &&  Arrays.asList(ac_arr).contains("MB01")) || "1".equals(login_user_id)) {
                                                getOrderTableDetails(server_ip, branchId);
                                            }
                                        dialog.dismiss();
                                    }
                                });
                alertDialog = alertDialogBuilder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {

                        Button b= alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        Button b1= alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                        b1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                   tablePosGroupReset();
                                // The reset is logged under MB01 with the table name.
                                auditlog("MB01",login_user_name,"D","Reset Dine In Table - "+tname);
                            }
                        });

                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String seating_switch_state; String nc_kot_switch_state;
                                // With zero groups, OK only asks the user to select one, and the
                                // dialog stays open.
                                if(tgchecksize > 0) {
                                    if(tgchecksize == 1) {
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
                                        String value = add_cover.getText().toString();
                                        // An empty cover becomes "1", and a "0" also becomes "1"
                                        // further down.
                                        if (value == "" || value == null || value.isEmpty()) {
                                            value = "1";
                                        }

                                        if (!"".equals(nc_kot_reason.getText())) {
                                            nc_kot_reason_str = nc_kot_reason.getText().toString();
                                        }

                                        if (value == "" || value == null || value.isEmpty()) {
                                            Toast.makeText(mContext, "Please Enter Cover", Toast.LENGTH_SHORT).show();
                                            return;
                                        }

                                        if ("-1".equals(waiter_id)) {
                                            Toast.makeText(mContext, "Please Select Captain", Toast.LENGTH_SHORT).show();
                                            return;
                                        }

                                        if ((value != "" && value != null && !value.isEmpty()) && "-1".equals(waiter_id)) {

                                        }
                                        // NC KOT switched on needs a non-empty reason; when it is
                                        // off, the reason is sent empty.
                                        if ("1".equals(nc_kot_switch_state) && "".equals(nc_kot_reason_str)) {
                                            Toast.makeText(mContext, "Please Enter NC KOT reason", Toast.LENGTH_SHORT).show();
                                            return;

                                        }
                                        if ((value != "" && value != null && !value.isEmpty()) && !"-1".equals(waiter_id)) {
                                            if ("0".equals(value)) {
                                                value = "1";
                                            }
                                            if (!"1".equals(nc_kot_switch_state)) {
                                                nc_kot_reason_str = "";
                                            }
                                            // Covers below 50 are saved: "49" passes, while "50"
                                            // is refused.
                                            if (Integer.parseInt(value) < 50) {
                                                updateCoverAndCaptain(value, waiter_id, seating_switch_state, nc_kot_switch_state, nc_kot_reason_str);
                                                Toast.makeText(mContext, "Cover Added", Toast.LENGTH_SHORT).show();
                                                AuditLogs auditLogs = new AuditLogs(server_ip, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap);
                                                // For table "T5", cover "2", captain "7" and NC KOT
                                                // off, the audit text is "T5 Cover - 2, Captain id -
                                                // 7, NC KOT : Off".
                                                auditLogs.auditlog("MB23", login_user_name, "I", tname + " Cover - " + value + ", Captain id - " + waiter_id + ", NC KOT : " + (("1".equals(nc_kot_switch_state)) ? "On (" + nc_kot_reason_str + ")" : "Off") + "");
                                                alertDialog.dismiss();

                                            } else {
                                                Toast.makeText(mContext, "Cover should not exceed 50!", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                        }
                                    }

                                    // Several groups send the user to the table-group screen with
                                    // the table id and name.
                                    if(tgchecksize > 1){
                                        Intent intent = new Intent(mContext, ActivityDineInTableGroup.class);
                                        intent.putExtra("table_pos",  tpos);
                                        intent.putExtra("table_name",  tname);
                                        startActivity(intent);
                                        alertDialog.dismiss();
                                    }
                                }else {
                                    Toast.makeText(v.getContext(), "Please Select Group", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        });
                    }
                });
               // show it
               if(!isFinishing()){
               alertDialog.show();}
       }
   }

     /**
      * Requests captains and shows the group dialog 150 ms later. wListCheck uses whatever wList
      * holds at that moment, which is the previous list if the reply has not arrived yet.
      */
     public void launchTableGroupCheck(){
       getWaiterNames();
          new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        wListCheck();

                    }
                }, 150);
            }

    /**
     * Saves the chosen group for the table, then refreshes the group rows whatever the reply is;
     * without a server address nothing happens.
     */
    public void tablePosGroupCheck(String sel_table_pos, String table_group) {

        if (server_ip == null || "".equals(server_ip)) {
            //do nothing
        } else {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("table_pos", sel_table_pos);
                params.add("table_group", table_group);
                params.add("cs_db_name_cap", cs_db_name_cap); //client db name
                params.add("cs_db_uname_cap", cs_db_uname_cap); //client db uname
                params.add("cs_db_pass_cap", cs_db_pass_cap); //client db pass

                client.get("http://" + server_ip + "/ecap_kot_php/insertintotableposgroupcheck.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {

                        try {

                            if (response != "") {
                                getTableGroupCheck();
                            } else {
                                getTableGroupCheck();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    /*
                     *
                     * When Http response code is other than 200
                     *
                     */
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

    /**
     * Removes all groups saved for the table in tpos, then refreshes the group rows.
     */
    public void tablePosGroupReset() {

        if (server_ip == null || "".equals(server_ip)) {
            // do nothing
        } else {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("table_position", tpos);
                params.add("cs_db_name_cap", cs_db_name_cap); //client db name
                params.add("cs_db_uname_cap", cs_db_uname_cap); //client db uname
                params.add("cs_db_pass_cap", cs_db_pass_cap); //client db pass

                client.get("http://" + server_ip + "/ecap_kot_php/removetableposgroup.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {

                        try {

                            if (response != "") {
                                getTableGroupCheck();
                            } else {
                                getTableGroupCheck();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    /*
                     *
                     * When Http response code is other than 200
                     *
                     */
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

    public void determineScreenSize() {
        int screenSize = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                break;
            default:
        }
    }

    /**
     * Toasts the density bucket for low, medium, high and extra-high screens; other densities show
     * nothing.
     */
    public void determinDensity() {
        int density = getResources().getDisplayMetrics().densityDpi;
        switch (density){
            case DisplayMetrics.DENSITY_LOW:
               Toast.makeText(this, "LDPI", Toast.LENGTH_SHORT).show();
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                Toast.makeText(this, "MDPI", Toast.LENGTH_SHORT).show();
                break;
            case DisplayMetrics.DENSITY_HIGH:
                Toast.makeText(this, "HDPI", Toast.LENGTH_SHORT).show();
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                Toast.makeText(this, "XHDPI", Toast.LENGTH_SHORT).show();
                break;

        }
    }



    /**
     * Sends one audit entry (option code, user, change type and description) and ignores the
     * reply; failures are only printed.
     */
    public void auditlog(String option_code, String username, String change_type, String description) {

        if (server_ip == null || "".equals(server_ip)) {
            // do nothing
        } else {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("option_code", option_code);
                params.add("username", username);
                params.add("change_type", change_type);
                params.add("description", description);
                params.add("cs_db_name_cap", cs_db_name_cap); //client db name
                params.add("cs_db_uname_cap", cs_db_uname_cap); //client db uname
                params.add("cs_db_pass_cap", cs_db_pass_cap); //client db pass

                client.get("http://" + server_ip + "/ecap_kot_php/insertauditlog.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                    }

                    /*
                     *
                     * When Http response code is other than 200
                     *
                     */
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


    /**
     * Asks for the notification count (type "2") and puts it on the cart icon's badge. The reply
     * has its CRLF line breaks removed, so "3\r\n" shows as "3". Before the options menu exists,
     * menus is null and the reply is dropped.
     */
    public void getallcatergoriesalertcount() {

        if (server_ip == null || "".equals(server_ip)) {
            // do nothing
        } else {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("user_id", login_user_id); //user_id
                params.add("tables_assigned", tables_assigned); //tables_assigned
                params.add("type", "2"); //type - count - 2
                params.add("cs_db_name_cap", cs_db_name_cap); //client db name
                params.add("cs_db_uname_cap", cs_db_uname_cap); //client db uname
                params.add("cs_db_pass_cap", cs_db_pass_cap); //client db pass
                client.get("http://" + server_ip + "/ecap_kot_php/getallcategoriesalert.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {

                        try {

                            if (menus != null) {
                                MenuItem itemCart = menus.findItem(R.id.action_cart);

                                LayerDrawable icon = (LayerDrawable) itemCart.getIcon();

                                setBadgeCount(mContext, icon, response.replaceAll("\r\n", ""));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    /*
                     *
                     * When Http response code is other than 200
                     *
                     */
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


    /**
     * Asks for the notification rows (type "1"), copies eleven fields per row and shows them; an
     * empty array shows the no-notification toast.
     */
    public void getallcategoriesalert() {

        if (server_ip == null || "".equals(server_ip)) {
            // do nothing
        } else {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("user_id", login_user_id); //user_id
                params.add("tables_assigned", tables_assigned); //tables_assigned
                params.add("type", "1"); //type- Json Data
                params.add("cs_db_name_cap", cs_db_name_cap); //client db name
                params.add("cs_db_uname_cap", cs_db_uname_cap); //client db uname
                params.add("cs_db_pass_cap", cs_db_pass_cap); //client db pass
                client.get("http://" + server_ip + "/ecap_kot_php/getallcategoriesalert.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {

                        try {

                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < arr.length(); i++) {

                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("name", obj.get("name").toString());
                                    map.put("predef_menu_id", obj.get("predef_menu_id").toString());
                                    map.put("new_order_id", obj.get("new_order_id").toString());
                                    map.put("value", obj.get("value").toString());
                                    map.put("oId", obj.get("oId").toString());
                                    map.put("table_name", obj.get("table_name").toString());
                                    map.put("tb", obj.get("tb").toString());
                                    map.put("timing", obj.get("timing").toString());
                                    map.put("zone_name", obj.get("zone_name").toString());
                                    map.put("kot_no", obj.get("kot_no").toString());
                                    map.put("bump", obj.get("bump").toString());
                                    itemList.add(map);
                                }

                                launchAllCategoresAlert(itemList);
                            }

                            if (arr.length() == 0) {
                                launchAllCategoresAlert(null);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    /*
                     *
                     * When Http response code is other than 200
                     *
                     */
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

    /**
     * Shows notifications in the category-select layout, with the search field hidden and the
     * title changed; OK closes the dialog and refreshes the badge 50 ms later. The views can be
     * changed after show because promptsView6 is the same view the dialog displays.
     */
    public void launchAllCategoresAlert(ArrayList<HashMap<String, String>> itemList) {

        if (itemList != null) {
            promptsView6 = getLayoutInflater().inflate(R.layout.prompt_category_select, null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(promptsView6);

            alertDialogBuilder.setCancelable(false).setNegativeButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();


                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getallcatergoriesalertcount();
                                }
                            }, 50);
                        }
                    });

            alertDialog = alertDialogBuilder.create();

            if (!isFinishing()) {
                alertDialog.show();
            }


            EditText catValue = promptsView6.findViewById(R.id.category_search);
            catValue.setVisibility(View.GONE);

            TextView catTitle = promptsView6.findViewById(R.id.category_search_title);
            catTitle.setText("Notifications");
            catTitle.setVisibility(View.VISIBLE);

            TextView catDesc = promptsView6.findViewById(R.id.category_search_desc);
            catDesc.setText("");
            catDesc.setVisibility(View.GONE);

            ListView listCategory = promptsView6.findViewById(R.id.list_category);
            adapterAllCategoriesAlertList = new CustomAllCategoriesAlertListAdapter(mContext, itemList);
            listCategory.setAdapter(adapterAllCategoriesAlertList);
            prompt_alert_dialog.dismiss();
        } else {
            Toast.makeText(mContext, "No Notification", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Shows a non-cancellable progress dialog with the given message and keeps it in
     * prompt_alert_dialog, so a later step can close it.
     */
    public void launchProgressDialog(String prompt_msg) {

        View promptsView = getLayoutInflater().inflate(R.layout.prompt_progress_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);


        ProgressBar bar = promptsView.findViewById(R.id.prompt_progress_bar);

        TextView prompt_progress_msg = promptsView.findViewById(R.id.prompt_progress_msg);
        prompt_progress_msg.setText(prompt_msg);

        alertDialogBuilder.setCancelable(false);
        prompt_alert_dialog = alertDialogBuilder.create();

        if (!isFinishing()) {
            prompt_alert_dialog.show();
        }
    }

    /**
     * Plays the device's default notification sound. Any exception, including one from a missing
     * ringtone, is printed and ignored.
     */
    public void playDefaultNotificationSound() {

        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Checks whether the table has a reservation now, sending the local time and date. A non-empty
     * reply closes the progress dialog. With response "2" the user confirms the guest: Yes
     * releases with status "3", No with "2", and Close does nothing; other response values stop
     * there. An empty reply instead creates an order with cover "1" and the logged-in user as
     * captain, which leads on to the order screen.
     */
    public void getReservationDetailsForTakeOrder(String table_id) {

        if (server_ip == null || "".equals(server_ip)) {

        } else {
            try {

                DateFormat df = new SimpleDateFormat("HH:mm:ss");
                Calendar calobj = Calendar.getInstance();
                String time = df.format(calobj.getTime());

                DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calobj1 = Calendar.getInstance();
                String date = df1.format(calobj1.getTime());
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("tableId", table_id);
                params.add("time", time);
                params.add("date1", date);
                params.add("cs_db_name_cap", cs_db_name_cap); //client db name
                params.add("cs_db_uname_cap", cs_db_uname_cap); //client db uname
                params.add("cs_db_pass_cap", cs_db_pass_cap); //client db pass

                client.get("http://" + server_ip + "/ecap_kot_php/getReservationDetailsFortakeOrder.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {

                        try {

                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                prompt_alert_dialog.dismiss();
                                JSONObject obj = (JSONObject) arr.get(0);
                                String respons = obj.get("response").toString();
                                String res_id = obj.get("res_id").toString();
                                String customer_name = obj.get("customer_name").toString();
                                String contact_no = obj.get("contact_no").toString();

                                if ("2".equals(respons)) {
                                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ecap_kot_main.this);
                                    alertDialogBuilder.setTitle("eCap Alert");
                                    alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
                                    alertDialogBuilder.setCancelable(false);
                                    alertDialogBuilder.setMessage("Click 'Yes', if the Guest " + customer_name + " (" + contact_no + ")" + " has been arrived & seated.\n\nClick 'No', if the booking has been canceled.").setCancelable(false)
                                            .setNeutralButton("Close", null)
                                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {

                                                    releaseTableReserved(tpos, "2");

                                                }
                                            })
                                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    releaseTableReserved(tpos, "3");

                                                }
                                            });
                                    android.app.AlertDialog alertDialog = alertDialogBuilder.create();


                                    alertDialog.show();


                                }

                            }

                            if (arr.length() == 0) {
                                // The progress dialog is still open at this point;
                                // launchTakeOrderActivity closes it once the new order has been
                                // fetched.
                                updateCoverAndCaptain("1", login_user_id, "0", "0", "");
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    /*
                     *
                     * When Http response code is other than 200
                     *
                     */
                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          String content) {
                        if (prompt_alert_dialog != null) {
                            prompt_alert_dialog.dismiss();
                        }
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
     * Sends the reservation outcome for the table with the local time and date. On any successful
     * reply it creates an order with cover "1" and the logged-in user as captain, so both Yes and
     * No continue to the order screen.
     */
    public void releaseTableReserved(String table_id, String status) {

        if (server_ip == null || "".equals(server_ip)) {

        } else {
            try {

                DateFormat df = new SimpleDateFormat("HH:mm:ss");
                Calendar calobj = Calendar.getInstance();
                String time = df.format(calobj.getTime());

                DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calobj1 = Calendar.getInstance();
                String date = df1.format(calobj1.getTime());
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("tableId", table_id);
                params.add("time", time);
                params.add("date1", date);
                params.add("status", status);
                params.add("cs_db_name_cap", cs_db_name_cap); //client db name
                params.add("cs_db_uname_cap", cs_db_uname_cap); //client db uname
                params.add("cs_db_pass_cap", cs_db_pass_cap); //client db pass

                client.get("http://" + server_ip + "/ecap_kot_php/getReservationIdToClear.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {

                        try {

                            //update cover
                            updateCoverAndCaptain("1", login_user_id, "0", "0", "");


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    /*
                     *
                     * When Http response code is other than 200
                     *
                     */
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


    /**
     * Shows a plain message with an OK button that only closes it; show on the builder creates and
     * displays its own dialog.
     */
    static void showMsg(String msg, Context context) {

        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(context);

        alertDialog.setMessage(msg);

        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }


        });
        alertDialog.create();
        alertDialog.show();

    }
}
