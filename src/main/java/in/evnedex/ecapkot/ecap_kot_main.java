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

/**
 * Main dine-in screen. It loads session state, builds the navigation drawer, then loads the table
 * grid once branch and access checks allow it.
 */
public class ecap_kot_main extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,View.OnClickListener
{

    public Context mContext;

    ExpandableListView expandableList;
    ExpandableListAdapter mMenuAdapter;
    List<ExpandableListAdapter.ExpandedMenuModel> listDataHeader;
    HashMap<ExpandableListAdapter.ExpandedMenuModel, List<ExpandableObject>> listDataChild;

    String lic_check,item_tiles_view_check,category_tiles_view_check,client_side_print_check;

    public Menu menus;
    int screenSize;
    ArrayList<HashMap<String, String>> wList,delList;
    LinkedHashMap<Integer, String> spinnerMap;
    String[] spinnerArr;
    Spinner waiterSpinner;
    private FloatingActionButton fab, fab1, fab2;
   config conf=new config();
    public String showBranchInfo,currentWifiIp,branchId,branchName,branchDesc,branchtableCount,global_zone_dine_in,
            global_zone_takeaway,global_zone_delivery;

    DrawerAdapter drawerAdapter;
    DrawerLayout drawer;
    ArrayList<DrawerItem> mDrawerItemList;
    RecyclerView mRecyclerView;
    CustomAllCategoriesAlertListAdapter adapterAllCategoriesAlertList;

    private Boolean isFabOpen = false;
    private Animation fab_open, fab_close, rotate_forward, rotate_backward;
    public TextView branch_name_text;
    public TextView kot_login_branch;
    public TextView kot_login_user;
    boolean visible=false;
    boolean changeIp=false;
    boolean dismisAccesDialog=false;
    public String server_ip, key, login_user_id, login_user_name, login_user_pass, kot_emp_type,
            tables_assigned, kot_emp_branch, kot_emp_ul_access, kot_emp_access_code;
    public String cs_db_name_cap;
    public String cs_db_uname_cap;
    public String cs_db_pass_cap;
    //loading table
    public TextView hint_loading_table;
    //Session
    SessionManagerForBranch sessionBranch;
    SessionManagerForIP sessionIp;
    SessionManagerForLogin sessionLogin;
    SessionManagerForTakeAway sessionTakeAway;
    SessionManagerForLicenseKey licenseKey;
    SessionManagerForLicCheck licCheck;
    SessionManagerForItemTilesViewCheck itemTilesViewCheck;
    SessionManagerForCategoryTilesViewCheck categoryTilesViewCheck;
    SessionManagerForClientSidePrintCheck clientSidePrintCheck;


    String sesOrderId;
    GridView listTablePos;
    public GridView gridview;
    private ProgressBar spinner;
    public int ta_count,ac_count;
    public String rs;
    String orderId;
    String[] arr;
    String[] ac_arr;
    String waiter_id;
    String waiter_name, tname, tpos;
    View line, line1, line2;

    private SwipeRefreshLayout swipeRefreshLayout;

    ArrayList<HashMap<String, String>> rOrderTableList = new ArrayList<>();
    ArrayList<HashMap<String, String>> getTableNamesList = new ArrayList<>();
    int tgchecksize=0;
    String current_dine_id = "-1";

    private Handler handler;

    LinkedList<HashMap<String, String>> dineInTableList;

    EditText add_cover,nc_kot_reason;
    TextView title,title_add_cover;

    String table_booked;
    SwitchCompat seating_switch,nc_kot_switch;

    private AlertDialog alertDialog;

    private AlertDialog prompt_alert_dialog;
    private View promptsView6;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecap_kot_main);

        Toolbar toolbar = (Toolbar) findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

        mContext = getApplicationContext();
        // Keeps only the size bits of screenLayout, so screenSize is one of the
        // Configuration.SCREENLAYOUT_SIZE_* constants, not the full layout value.
        screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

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

        // These flags come back as null when they were never stored, so every check on them has to
        // allow for null.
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

        fab_open = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.fab_main_open );
        fab_close = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.fab_main_close );
        rotate_forward = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.rotate_forward );
        rotate_backward = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.rotate_backward );

        fab.setOnClickListener( this );
        fab1.setOnClickListener( this );
        fab2.setOnClickListener( this );

        branch_name_text = (TextView) findViewById( R.id.branch_name_text );

        rs = String.valueOf( R.string.Rs );

        // Client side print defaults to on when not yet set
        if(client_side_print_check==null)
        {
            String client_side_print_switch_state="1";
            setClientSidePrintFlag(client_side_print_switch_state);
            client_side_print_check=client_side_print_switch_state;
            Toast.makeText(mContext,"Client Side Print Turned On",Toast.LENGTH_SHORT).show();
        }

        //  Initializing Navigation Menu
        drawer = (DrawerLayout) findViewById( R.id.drawer_layout );
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close );
        drawer.setDrawerListener( toggle );
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById( R.id.nav_view );
        navigationView.setNavigationItemSelectedListener( this );

        NavigationView navigationView1 = (NavigationView) findViewById( R.id.nav_view1 );
        navigationView1.setNavigationItemSelectedListener( this );

        expandableList = (ExpandableListView) findViewById( R.id.navigationmenu );
        // The zone names are read here, before getBranchConent or getBranchDetails run below. The
        // three zone headers and the "PENDING" child labels take whatever the fields hold at this
        // moment.
        prepareListData();
        mMenuAdapter = new ExpandableListAdapter( this, listDataHeader, listDataChild , expandableList );
        expandableList.setAdapter( mMenuAdapter );

        expandableList.setOnChildClickListener( new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                TextView t1 = (TextView) v.findViewById( R.id.submenu );
                TextView t2 = (TextView) v.findViewById( R.id.submenu_id );
                // The action is chosen from the hidden submenu_id text, not from the list
                // positions. Returning false leaves default handling in place after the drawer is
                // closed.
                expsubmenu( t2.getText().toString() );
                drawer.closeDrawer(Gravity.START);
                return false;
            }
        });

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
        kot_login_branch = (TextView) header.findViewById( R.id.kot_login_branch );
        kot_login_user = (TextView) header.findViewById( R.id.kot_login_user );

        // server_ip and key stay null unless the IP session is logged in. Later calls such as
        // clearLicenseKeyLog receive them as they are.
        if (sessionIp.isLoggedIn()) {
            server_ip = (String) sessionIp.getUserDetails().get( "ecap_kot_server_ip" );
            key = (String) licenseKey.getLicenseDetails().get( "ecap_kot_license_key" );
        }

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
            // String.split always returns at least one element. An empty access code gives [""],
            // so ac_count is 1, and "A,B" gives a count of 2. The same holds for tables_assigned
            // and ta_count.
            ac_arr=kot_emp_access_code.split(",");
            ac_count=ac_arr.length;
            kot_login_user.setText( "Welcome, " + login_user_name );
            arr = tables_assigned.split(",");
            ta_count = arr.length;
        }
        // With a stored branch, its content loads straight away. Otherwise the branch lookup is
        // posted 50 ms later, so it runs after onCreate and onResume have returned.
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

        // The progress bar and hint stay visible until the table load or the access-denied path in
        // onResume changes them.
        spinner.setVisibility(View.VISIBLE);
        hint_loading_table.setVisibility( View.VISIBLE );

        determineScreenSize();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // sesOrderId is reset to "" when no take-away order is stored, so it never keeps a value
        // from an earlier resume.
        if (sessionTakeAway.isTakeAwayId())
        {
            sesOrderId = (String) sessionTakeAway.getTakeAwayOrderDetails().get( "order_id" );
        } else {
            sesOrderId = "";
        }
        // The category count is posted at 50 ms and the table check at 100 ms, so the count
        // request is always queued first on this thread.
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
                // Dine-in access needs access code "MB01" or user id "1". The ac_count>0 test
                // comes first so ac_arr is not used when no login was loaded and the array is
                // still null.
                if ((ac_count>0 && Arrays.asList(ac_arr).contains("MB01")) || "1".equals(login_user_id)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // branchId may not be set yet when the branch lookup has not finished.
                            // In that case no table request is made here.
                            if (branchId != null) {
                                getDineInTables();
                            }
                        }

                    }, 0);
                }else {
                    // This is the denied path. The spinner is hidden and the hint shows the
                    // no-tables text, so the screen does not look like it is still loading.
                    spinner.setVisibility(View.GONE);
                    hint_loading_table.setText(R.string.hint_no_tables_found);
                    hint_loading_table.setVisibility( View.VISIBLE );

                    Toast.makeText(mContext,"Access Denied to KOT Dine In",Toast.LENGTH_SHORT).show();
                }

            }

        }, 100 );
    }

    @Override
    public void onBackPressed() {
        // Open drawers are closed first, start side before end side. The quit prompt only appears
        // when both drawers are closed.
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
            // setCancelable(false) means the dialog can only be closed with Yes or No.
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to quit?").setPositiveButton("Yes", dialogClickListener)
                    .setCancelable(false)
                    .setNegativeButton("No", dialogClickListener).show();

        }
    }

    /**
     * The drawer menu is rebuilt from scratch on each call. Six headers go in, in a fixed order,
     * and each child list is keyed to a header by its index.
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
        // The first value is the position within its group. The second is the id the child
        // carries, and its leading digit matches its section's own list: 1x dine-in, 2x take-away,
        // 6x delivery, 4x bills, 5x extras, 3x settings.
        heading0.add( new ExpandableObject("0", "11", "BOOK ORDER" ) );
        heading0.add( new ExpandableObject("1", "14", "SPLIT ORDER" ) );
        heading0.add( new ExpandableObject("2", "12", "SHIFT TABLE" ) );
        heading0.add( new ExpandableObject("3", "13", "MERGE TABLE" ) );
        heading0.add( new ExpandableObject("4", "15", "RESERVATION LIST" ) );

    List<ExpandableObject> heading1 = new ArrayList<ExpandableObject>();

        heading1.add( new ExpandableObject("0", "21", "BOOK ORDER" ) );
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
        heading3.add( new ExpandableObject( "0", "31", "CHANGE SERVER IP" ) );
        heading3.add( new ExpandableObject( "1", "32", "CHANGE BRANCH" ) );
        heading3.add( new ExpandableObject( "2", "33", "ITEM TILES VIEW" ) );
        heading3.add( new ExpandableObject( "3", "35","CATEGORY TILES VIEW" ) );
        heading3.add( new ExpandableObject( "4", "36","CLIENT SIDE PRINT" ) );
        // LOG OUT keeps id 34 even though it is listed last, after ids 35 and 36. Its id and its
        // position are separate values.
        heading3.add( new ExpandableObject( "5", "34","LOG OUT" ) );

        // The header order is dine-in, take-away, delivery, bills, extras, settings, so index 2
        // takes heading5 and index 3 takes heading2. Reordering the headers without changing these
        // indexes would attach the wrong children.
        listDataChild.put( listDataHeader.get( 0 ), heading0 );
        listDataChild.put( listDataHeader.get( 1 ), heading1 );
        listDataChild.put( listDataHeader.get( 2 ), heading5 );
        listDataChild.put( listDataHeader.get( 3 ), heading2 );
        listDataChild.put( listDataHeader.get( 4 ), heading4 );
        listDataChild.put( listDataHeader.get( 5 ), heading3 );
    }
}
