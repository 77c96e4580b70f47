/*
 * Runs one takeaway or delivery order screen. onCreate binds the views and reads branch, login,
 * server IP, tile-view and print-preference values from session managers. It takes the order and
 * customer details from the launching intent, then either books a new order or reloads the held
 * one. Activity fields shared by every handler carry the state: printkot is the next KOT number,
 * where 1 means none generated yet; pbillcount, nc_kot_flag_check and the comma-split access codes
 * in ac_arr decide which actions are allowed. Each action button checks its access code, with user
 * id "1" passing every check, confirms in an AlertDialog, and then calls the order, print and
 * billing helpers. Follow-up loads are chained with Handler.postDelayed on the main thread, so
 * their order depends on the delays rather than on completion callbacks.
 */
package in.evnedex.ecapkot.activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.controllers.LoyaltyPointsController;
import in.evnedex.ecapkot.db_controller.SessionManagerForBranch;
import in.evnedex.ecapkot.db_controller.SessionManagerForCategoryTilesViewCheck;
import in.evnedex.ecapkot.db_controller.SessionManagerForClientSidePrintCheck;
import in.evnedex.ecapkot.db_controller.SessionManagerForIP;
import in.evnedex.ecapkot.db_controller.SessionManagerForItemTilesViewCheck;
import in.evnedex.ecapkot.db_controller.SessionManagerForLogin;
import in.evnedex.ecapkot.db_controller.SessionManagerForTakeAway;
import in.evnedex.ecapkot.escpos_mob_print.escpos_print_kot;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.util.LinkedHashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;
import in.evnedex.ecapkot.Util.AuditLogs;
import android.support.annotation.IdRes;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import java.util.LinkedList;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import java.util.Map;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import in.evnedex.ecapkot.Util.AniEfx;
import android.os.Vibrator;
import android.graphics.drawable.Drawable;
import in.evnedex.ecapkot.Util.BadgeDrawable;
import in.evnedex.ecapkot.escpos_mob_print.escpos_print_bill_for_order;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.CheckBox;
import in.evnedex.ecapkot.escpos_mob_print.escpos_print_rp_rn_kot;
import android.widget.ExpandableListView;
import in.evnedex.ecapkot.Util.CloseBillPayment;
import in.evnedex.ecapkot.Util.SendSMS;

/**
 * Every helper called from onCreate and its listeners reads and writes the fields below, so a
 * handler always sees values left by earlier loads or clicks.
 */
public class ActivityTakeAway extends AppCompatActivity {

    // Session class instance
    SessionManagerForIP sessionIp;
    SessionManagerForBranch sessionBranch;
    SessionManagerForTakeAway sessionTakeAway;
    SessionManagerForLogin sessionLogin;
    SessionManagerForClientSidePrintCheck clientSidePrintCheck;

    //items tiles view
    SessionManagerForItemTilesViewCheck itemTilesViewCheck;
    SessionManagerForCategoryTilesViewCheck categoryTilesViewCheck;
    /**
     * Both hold raw strings from the tile-view session managers and are null when the session has
     * no such entry; onCreate stores them without parsing.
     */
    String item_tiles_view_check = "", category_tiles_view_check = ""; // for checking item tiles view access

    //Hold Order ID global variable
    String tw_order_id = "";

    //serial items remove global array
    ArrayList<String> arrStocId = null;
    /**
     * Both stay null until filled elsewhere. A non-empty arrStocId makes the Print KOT
     * confirmation open the insufficient stock popup with arrStocItem instead of printing,
     * although the KOT details reload still follows.
     */
    ArrayList<String> arrStocItem = null;

    /**
     * Stays null for a new order within onCreate. For a held order it is copied from tw_order_id
     * before any load call, and every button passes it to the order, print and billing helpers.
     */
    String orderId;
    String branchId, branchName, branchDesc, branchtableCount, showBranchInfo;
    String global_zone_dine_in, global_zone_takeaway, global_zone_delivery;
    String login_user_id, login_user_name, login_emp_type, tables_assigned;
    /**
     * arr and ac_arr are the comma-split tables_assigned and access_code strings, and ta_count and
     * ac_count are their lengths. Splitting an empty string gives one empty element, so an empty
     * access_code still yields ac_count 1 and no real code.
     */
    String[] arr;
    String[] ac_arr;
    public int ta_count;
    int ac_count;
    //PRINT METHOD###
    private Spinner captain;
    private ProgressBar spinner, spinner2, spinner1;
    private TextView txt_kot_order_no, txt_kot_order_date, txt_kot_order_cover, txt_kot_order_bill_no, txt_kot_order_captain;
    private TextView txt_kot_count, txt_total_price, txt_grand_total, txt_chargeable_price;
    private ScrollView takeOrderScroll;
    private TextView hint_loading_kot_items, hint_loading_items, hint_loading_category;

    // global context
    /**
     * Used as the context for the "Please Enter Coupon Code" toast, so it must be set before the
     * apply button can be pressed.
     */
    public Context mContext;

    //init views and edittext
    private View line1, line2, line3, line4;
    //For Print Bill Button
    private Button btn_kot_comments, btn_print_kot, btn_print_bill, btn_print_bill_1, btn_pay_bill, btn_checkout_takeaway;
    private LinearLayout layoutCheckoutTakeaway;
    private LinearLayout layouKotComments;
    private LinearLayout layoutTotal;
    private EditText kot_comments;
    ListView itemListView;
    EditText itemSearch;
    View search_items_view;
    LinearLayout search_layout, search_layout_for_tab;
    View blank_row_before_item_grid_view;
    ImageView toggle_search_item_icon, toggle_search_item_icon1, menu_group_icon;

    // Arraylist - alternative option to hashmap (without using Keys-Values pair)
    ArrayList<HashMap<String, String>> catList;

    //Printing KOT
    String printkot = "0";

    //get Total bill amount
    String printbill;
    /**
     * Above 0, pbillcount allows a Generate Bill request, and Close Bill and Checkout refuse to
     * continue until that request is sent. A value of 0 while at least one KOT exists is treated
     * as the request already sent. printbill only triggers getTotalBillAmountAfterTax when it is
     * neither null nor "0".
     */
    int pbillcount;
    //diff. Customers
    String customId = "";
    String customName = "";
    String customContact = "";
    // Delivery Person Info
    String del_ref_id = "";
    String screen_size = "";
    //Delivery person
    String del_person_id = "";
    String del_contact_name = "";
    String del_mob_no = "";

    /**
     * Overwritten in onCreate only when the intent extra zone_type is "1" or "2"; any other value
     * leaves "1". The loyalty call maps "1" to "2" and everything else to "3".
     */
    String zone_type = "1"; //1-Takeaway,2-Delivery
    /**
     * Parsed with Integer.parseInt when a bill dialog is built, so it must hold digits by then or
     * those clicks throw NumberFormatException.
     */
    String newOrderId = "0";

    // For Predefined items View
    ListView list_predefined_items_view;

    // Https Connection string
    String cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap;

    //Category Search items
    EditText catValue;
    ListView listCategory;

    /**
     * Stays null when sessionIp reports no login; it is passed as-is to the print and loyalty
     * calls.
     */
    String server_ip;

    //kot_emp_ul_access
    String kot_emp_ul_access, kot_emp_access_code;

    //nc_kot_flag_check
    String nc_kot_flag_check = "0";

    //Kot Comments
    Boolean kotsavenotify = false;

    /**
     * Set to true in onCreate only when printkot already parses to 1 at that point.
     */
    boolean isTakeawayCanceled = false;

    //client side printer value check
    String client_side_print_check;
    /**
     * A value of 0 lets any user who passed the MB11 check print the bill. Any other value is
     * treated as a reprint, which needs MB28 or MB13, or user id "1".
     */
    int bill_print_status_count = 0;

    private View promptsView4;
    private AlertDialog alertDialogDelPersonInfo;
    public Menu menus;
    ArrayList<HashMap<String, String>> delPersonList;
    CustomDeliveryPersonListAdapter adapterDelPersonList;
    LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<>();
    private AlertDialog alertDialog;
    String close_ord_reason = "";
    /**
     * Tax rate as a percentage string; every preview parses it with Float.parseFloat, so it must
     * hold numeric text or the preview throws NumberFormatException.
     */
    /**
     * Item-level tax amount, added to the bill total before any discount or bill tax is applied;
     * it is parsed with no empty check, so it must be numeric.
     */
    /**
     * Amount already redeemed against the bill; null or empty is treated as 0, and any other value
     * is parsed and subtracted after tax.
     */
    /**
     * Advance already paid, subtracted after tax in most previews; it is parsed with no empty
     * check, so it must be numeric.
     */
    String total_bill_amount_after_tax_disc, bill_tax_percentage, item_tax_cost, total_redeemed_amount, total_advance_amount;
    String nc_kot_notes = "";
    /**
     * Dismissed at the start of launchAddDiscount, so it must already have been created and
     * assigned before that call.
     */
    private AlertDialog prompt_alert_dialog;
    String saved_coupon_code = "";
    /**
     * Bill total before item tax and bill tax, the base of every preview; the first preview block
     * runs only when it is non-null and non-empty.
     */
    //FOR CLIENT SIDE PRINTER
    String txt_gtotal;
    /**
     * Coupon state kept across dialog openings; an empty string means "none", and the code
     * compares with "".equals, so these must never be left null.
     */
    String applied_coupon_code = "", applied_coupon_amount = "";
    /**
     * Holds the dialog so the show listener can fetch its positive button after creation.
     */
    private AlertDialog alertDialogAddDiscount;
    private AlertDialog alertDialogVerifyOtp;
    private View promptsView;
    LinkedList<HashMap<String, String>> dineInTableList;
    ArrayList<HashMap<String, String>> getTableNamesList = new ArrayList<>();
    String waiter_id, waiter_name;
    String spinnerArr[];
    LinkedHashMap<Integer, String> spinnerMap;
	public CustomKotItemRecyclerViewAdapter rvadapter;
	ArrayList<String> arrStocValue = null;
	String item_name;
	public RecyclerView rcyclerView;
    private AniEfx fx;
    private Button decreaseBtn;
    private Button increaseBtn;
    private Button increaseParcelBtn;
    private Button decreaseParcelBtn;
    Double minteger = 0.0;
    Boolean viewkotalert = false;
    String selectedKotno = "-1";
    String selectedKotComments = "";
    public RecyclerView rcyclerView1;
    List<KotGrandFeastMenuItemsObject> list = new ArrayList<>();
    String date;
    boolean prcheck = false;
    ListView mListView;
    ArrayList<String> prList = new ArrayList<String>();
    String sel_printer_ids = "";
    String prmpt_cust_dialog = "0";
    TextView mTextView;
    TextView mCheckedTextView;
    boolean visible=false;
    boolean changeQty = false;
    private View promptsView2;
    String reason,reason_id;
    int rValue = 1,minteger2 = 0;
    String[] spinReasonArr;
    ArrayList<HashMap<String, String>> rList;
    LinkedHashMap<Integer, String> spinReasonMap;
    boolean dismisAccesDialog = false;
    ArrayList<HashMap<String, String>> customerList;
    private AlertDialog alertDialogCustomerInfo;
    public RecyclerView rcyclerViewFavItems;
    private View promptsView5;
    CustomCustomerListAdapter adapterCustomerList;
    CustomInsufficientListAdapter adapterInsufficientList;
    CustomItemsGridAdapter adapterItemsGridList;
    GridView itemGridView;
    String menu_type,item_qty;
    String item_id,item_price,item_status;
    String allow_items_check="-1";
    private View promptsView7;
    CustomItemListAdapter adapterItemsList;
    String paid_status_check;
    List<CustomGroupChildExpandableListAdapter.ExpandedTitleModel> listDataHeader;
    HashMap<CustomGroupChildExpandableListAdapter.ExpandedTitleModel, List<KotGrandFeastMenuItemsObject>> listDataChild;
    boolean disable_del_btn_in_exp_child = true;
    int minteger1 = 0;
    private View promptsView1, promptsView6;
    CustomPredefinedMenuItemsListAdapter adapterPredefinedMenuItemsList;
    String order_group_id;
    private View promptsView3;
    CustomCategoryListAdapter adapterCategoryList1;
    CustomCategoryGridAdapter adapterCategoryList;
    GridView catGridView;
    String temp_customer_id = "";
    int cbValue = 1;

    /**
     * Builds the screen in a fixed order: bind views, load session values, read intent extras,
     * start the new-order or held-order loads, then attach the button listeners. The session
     * values must be read before the extras are handled, because the titles and the loyalty call
     * use branch fields and the access checks use ac_arr.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_away);
        // Get global context
        mContext = getApplicationContext();

        //Enable on the app bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Every findViewById result is cast directly, so each id must exist in activity_take_away
        // with a matching widget type or this line throws ClassCastException or leaves a null
        // reference.
        captain = (Spinner) findViewById(R.id.select_waiter);

        //init Loaders
        spinner = (ProgressBar) findViewById(R.id.kot_items_progressBar);
        hint_loading_kot_items = (TextView) findViewById(R.id.hint_loading_kot_items);
        spinner1 = (ProgressBar) findViewById(R.id.predefined_items_progressBar);
        hint_loading_items = (TextView) findViewById(R.id.hint_loading_predefined_items);
        itemListView = (ListView) findViewById(R.id.list_predefined_items_view);
        itemSearch = (EditText) findViewById(R.id.predefined_item_search);

        //init Item view
        list_predefined_items_view = (ListView) findViewById(R.id.list_predefined_items_view);
        toggle_search_item_icon = (ImageView) findViewById(R.id.toggle_search_item_icon);
        toggle_search_item_icon1 = (ImageView) findViewById(R.id.toggle_search_item_icon1);
        search_layout = (LinearLayout) findViewById(R.id.search_layout);
        blank_row_before_item_grid_view = findViewById(R.id.blank_row_before_item_grid_view);
        search_items_view = findViewById(R.id.search_items_view);
        menu_group_icon = (ImageView) findViewById(R.id.menu_group_icon);

        //init Textview for KOT Order details
        txt_kot_order_no = (TextView) findViewById(R.id.txt_kot_order_no);
        txt_kot_order_date = (TextView) findViewById(R.id.txt_kot_order_date);
        txt_kot_order_cover = (TextView) findViewById(R.id.txt_kot_order_cover);
        txt_kot_order_bill_no = (TextView) findViewById(R.id.txt_kot_order_bill_no);
        txt_kot_order_captain = (TextView) findViewById(R.id.txt_kot_order_captain);

        //init TextView for Total Amount
        txt_kot_count = (TextView) findViewById(R.id.kot_count);
        txt_total_price = (TextView) findViewById(R.id.kot_total_price);
        txt_grand_total = (TextView) findViewById(R.id.kot_grand_total_price);
        txt_chargeable_price = (TextView) findViewById(R.id.kot_chargeable_price);

        //init Lines
        line1 = findViewById(R.id.take_order_line1);
        line2 = findViewById(R.id.take_order_line2);
        line3 = findViewById(R.id.take_order_line3);
        line4 = findViewById(R.id.take_order_line4);

        //init others
        takeOrderScroll = (ScrollView) findViewById(R.id.take_order_scroll);
        kot_comments = (EditText) findViewById(R.id.edittext_kot_comments);

        //init all button instances
        btn_print_kot = (Button) findViewById(R.id.btn_print_kot);
        btn_print_bill = (Button) findViewById(R.id.btn_print_bill);
        btn_print_bill_1 = (Button) findViewById(R.id.btn_print_bill_1);
        btn_kot_comments = (Button) findViewById(R.id.btn_kot_comments);
        btn_checkout_takeaway = (Button) findViewById(R.id.btn_checkout_takeaway);
        btn_pay_bill = (Button) findViewById(R.id.btn_pay_bill);

        //init layout
        layoutTotal = (LinearLayout) findViewById(R.id.layout_kot_total);
        layouKotComments = (LinearLayout) findViewById(R.id.layout_kot_comments);
        layoutCheckoutTakeaway = (LinearLayout) findViewById(R.id.layout_checkout_takeaway);

        // Session class instance
        sessionIp = new SessionManagerForIP(mContext);
        sessionBranch = new SessionManagerForBranch(mContext);
        sessionTakeAway = new SessionManagerForTakeAway(mContext);
        sessionLogin = new SessionManagerForLogin(mContext);
        clientSidePrintCheck = new SessionManagerForClientSidePrintCheck(mContext);

        itemTilesViewCheck = new SessionManagerForItemTilesViewCheck(mContext);
        categoryTilesViewCheck = new SessionManagerForCategoryTilesViewCheck(mContext);

        // Check user item tiles access
        HashMap<String, String> item_tiles = itemTilesViewCheck.getItemTilesViewDetails();
        // get returns null when the preference key is missing; the value is stored without a
        // default, unlike the client-side print value below.
        item_tiles_view_check = item_tiles.get("ecap_kot_item_tiles_view");

        // Check user category tiles access
        HashMap<String, String> catgry_tiles = categoryTilesViewCheck.getCategoryTilesViewDetails();
        category_tiles_view_check = catgry_tiles.get("ecap_kot_category_tiles_view");

        // Check Client side print value
        HashMap<String, String> cs_print = clientSidePrintCheck.getClientSidePrintDetails();
        client_side_print_check = cs_print.get("ecap_kot_client_side_print");
        // Defaulting to "0" means only a stored "1" switches Print KOT to escpos_print_kot; every
        // other value uses printkotdetails.
        if (client_side_print_check == null) {
            client_side_print_check = "0"; // default value set for client side printer
        }

        //Search layout for side panel
        search_layout_for_tab = (LinearLayout) findViewById(R.id.search_layout);

        //init category loader and edittext
        spinner2 = (ProgressBar) findViewById(R.id.category_progressBar);
        hint_loading_category = (TextView) findViewById(R.id.hint_loading_category);
        catValue = (EditText) findViewById(R.id.category_search);

        //category list view
        listCategory = (ListView) findViewById(R.id.list_category);

        // Without a stored IP session, server_ip stays null for every call below.
        if (sessionIp.isLoggedIn()) {
            HashMap<String, String> user = sessionIp.getUserDetails();
            server_ip = user.get("ecap_kot_server_ip");
        }

        if (sessionBranch.isBranchId()) {
            HashMap<String, String> user = sessionBranch.getBranchDetails();
            branchId = user.get("branch_id");
            branchName = user.get("branch_name");
            branchDesc = user.get("branch_desc");
            branchtableCount = user.get("table_count");
            showBranchInfo = user.get("show_branch_info");

            global_zone_dine_in = user.get("zone_dine_in");
            global_zone_takeaway = user.get("zone_takeaway");
            global_zone_delivery = user.get("zone_delivery");

            // This title is provisional; the zone_type branch below replaces it with the takeaway
            // or delivery label.
            setTitle(global_zone_takeaway);
        }

        if (sessionLogin.isLoginId()) {
            HashMap<String, String> user = sessionLogin.getLoginDetails();
            login_user_id = user.get("user_id");
            login_user_name = user.get("cap_name");
            login_emp_type = user.get("emp_type");
            tables_assigned = user.get("tables_assigned");
            kot_emp_ul_access = user.get("unlimited_access");
            kot_emp_access_code = user.get("access_code");

            //Https con string
            cs_db_name_cap = user.get("cs_db_name_cap");
            cs_db_uname_cap = user.get("cs_db_uname_cap");
            cs_db_pass_cap = user.get("cs_db_pass_cap");

            //kot_emp_access_code for employees
            ac_arr = kot_emp_access_code.split(",");
            // Example: access_code "MB09,MB11" gives ac_arr {"MB09","MB11"} and ac_count 2. Both
            // split calls need access_code and tables_assigned to be present in the login session,
            // because split is called on them directly.
            ac_count = ac_arr.length;

            arr = tables_assigned.split(",");
            ta_count = arr.length;
        }

        // Without extras, tw_order_id stays "" and the screen books a new order with default
        // zone_type "1".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Each extra that is missing is stored as "", so later equality checks never have to
            // handle null for these fields.
            tw_order_id = (getIntent().getExtras().getString("tw_order_id") != null) ? getIntent().getExtras().getString("tw_order_id") : "";
            customId = (getIntent().getExtras().getString("customer_id") != null) ? getIntent().getExtras().getString("customer_id") : "";
            customName = (getIntent().getExtras().getString("customer_name") != null) ? getIntent().getExtras().getString("customer_name") : "";
            customContact = (getIntent().getExtras().getString("contact_no") != null) ? getIntent().getExtras().getString("contact_no") : "";
            // An empty extra and a missing extra are both normalised to "".
            del_person_id = (getIntent().getExtras().getString("del_person_id") != null && !"".equals(getIntent().getExtras().getString("del_person_id"))) ? getIntent().getExtras().getString("del_person_id") : "";
            del_contact_name = (getIntent().getExtras().getString("del_contact_name") != null && !"".equals(getIntent().getExtras().getString("del_person_id"))) ? getIntent().getExtras().getString("del_contact_name") : "";
            del_mob_no = (getIntent().getExtras().getString("del_mob_no") != null && !"".equals(getIntent().getExtras().getString("del_mob_no"))) ? getIntent().getExtras().getString("del_mob_no") : "";

            if (!"0".equals(printbill) && printbill != null) {
                getTotalBillAmountAfterTax(orderId);
            }

            // Because of the 250 ms delay, the runnable reads orderId and zone_type after the rest
            // of onCreate has assigned them, not their values at this line. For example, a held
            // delivery order sends its tw_order_id with "3".
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new LoyaltyPointsController().getCustomerLoyaltyPoints(ActivityTakeAway.this, mContext, server_ip, orderId, branchId, "1".equals(zone_type) ? "2" : "3");
                }
            }, 250);

            // Runs only when extras exist, so a screen opened without extras skips the favourite
            // items load.
            getFavoriteItems();

            // Only "1" or "2" changes zone_type, del_ref_id and screen_size. Any other value keeps
            // the defaults and the branch title set earlier.
            if ("1".equals(getIntent().getExtras().getString("zone_type"))) {
                setTitle(global_zone_takeaway);
                // When present, the takeaway-to-dine-in mapping is appended to the title after a
                // space.
                if (getIntent().getExtras().getString("map_takeaway_to_dinein") != null) {
                    setTitle(global_zone_takeaway + " " + getIntent().getExtras().getString("map_takeaway_to_dinein"));
                }
                // Getting the Zone type
                zone_type = getIntent().getExtras().getString("zone_type");
                del_ref_id = "";
                // screen_size is copied as-is and can be null if the extra is missing.
                screen_size = getIntent().getExtras().getString("screen_size");
            } else if ("2".equals(getIntent().getExtras().getString("zone_type"))) {
                setTitle(global_zone_delivery);
                zone_type = getIntent().getExtras().getString("zone_type");
                // A missing or empty del_ref_id becomes "" for delivery; takeaway always clears
                // it.
                del_ref_id = (getIntent().getExtras().getString("del_ref_id") != null && !"".equals(getIntent().getExtras().getString("del_ref_id"))) ? getIntent().getExtras().getString("del_ref_id") : "";
                screen_size = getIntent().getExtras().getString("screen_size");
            }

            /* user item category tiles view */
            showHideCategoryTilesView();
        }

        // The item and KOT loaders are shown before any load starts; the KOT hint text stays
        // hidden while its spinner runs.
        spinner1.setVisibility(View.VISIBLE);//Item list view
        hint_loading_items.setVisibility(View.VISIBLE);
        spinner.setVisibility(View.VISIBLE); // KOT list view
        hint_loading_kot_items.setVisibility(View.GONE);

        // An empty tw_order_id means a new order. It records cover "0" with the logged-in user as
        // captain, and then loads categories 150 ms later.
        if (tw_order_id == null || "".equals(tw_order_id)) {
            updateCoverAndCaptain("0", login_user_id);
            showSnackBar(ActivityTakeAway.this, "New Order has been booked.");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getItemCategoryDetails();
                }
            }, 150);
        } else {
            // For a held order, orderId is taken from the intent before getNewOrderId runs.
            // Because tw_order_id is non-empty here, the null check below passes.
            orderId = tw_order_id;
            getNewOrderId();
            if (orderId != null) {
                // Only the category load is deferred by 100 ms. The paid-status, bill-print,
                // KOT-item and order-detail calls run straight away, in this order.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getItemCategoryDetails();
                    }
                }, 100);
                paidStatusCheck();
                checkPrintBill();
                loadKotOrderItemDetails();
                getTakeAwayOrderDetails(orderId, branchId);
            }
        }

        // Integer.parseInt throws if printkot has become non-numeric; at this point it is still
        // "0" unless an earlier call in onCreate changed it.
        if ((Integer.parseInt(printkot)) == 1) {
            isTakeawayCanceled = true;
        }

        // Runs after the new-order or held-order branch has started its loads.
        allowItemsToAddCheck();

        // Generates the next KOT. The click checks access MB09 first and asks for confirmation,
        // and only the Yes button prints or shows the stock warning.
        btn_print_kot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Pending insufficient stock blocks printing. The user sees the
                                // items from arrStocItem, and printkot is not advanced.
                                if (arrStocId != null && arrStocId.size() > 0) {
                                    launchInsufficientStockPopup(arrStocItem);
                                } else {
                                    if ("1".equals(client_side_print_check)) {
                                        // Constructing escpos_print_kot sends the KOT from the
                                        // device using the current comment text and the current
                                        // printkot value.
                                        new escpos_print_kot(mContext, branchId, orderId, server_ip, printkot, "2", kot_comments.getText().toString(), "1");

                                        // After 200 ms, the runnable marks the save for
                                        // notification, reloads the KOT items, advances printkot,
                                        // clears the comment box and toggles the comment panel.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                kotsavenotify = true;
                                                loadKotOrderItemDetails();
                                                // For example, "3" becomes "4", so the next
                                                // confirmation asks about KOT #4.
                                                printkot = String.valueOf(Integer.parseInt(printkot) + 1);
                                                kot_comments.setText("");
                                                toggle_kot_comments(btn_kot_comments);
                                            }
                                        }, 200);
                                    } else {
                                        printkotdetails();
                                    }
                                }

                                // Runs after 100 ms on both the stock path and the print path, so
                                // the KOT details are refreshed even when printing was blocked.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getKotDetails();
                                    }
                                }, 100);

                                // Runs after the 200 ms runnable that sets kotsavenotify and
                                // advances printkot, so it names the KOT just saved, and clears
                                // the flag after logging MB09.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (kotsavenotify) {
                                            showSnackBar(ActivityTakeAway.this, "KOT #" + (Integer.parseInt(printkot) - 1) + " has been saved...");
                                            kotsavenotify = false;
                                            auditlog("MB09", login_user_name, "I", "KOT #" + (Integer.parseInt(printkot) - 1) + " for the order id " + orderId);
                                        }
                                    }
                                }, 250);
                                // Scrolls back to the top so the refreshed order summary is
                                // visible after confirmation.
                                takeOrderScroll.fullScroll(ScrollView.FOCUS_UP); // scroll view on top
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };

                // && binds tighter than ||, so user id "1" passes even with no access codes. Every
                // other user needs MB09 in ac_arr.
                if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB09") || "1".equals(login_user_id)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeAway.this);
                    builder.setMessage("Do you want to Generate this KOT #" + Integer.parseInt(printkot) + "?").setCancelable(false).setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
                } else {
                    Toast.makeText(mContext, "Access Denied to Generate KOT", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Sends the Generate Bill request. NC KOT orders ignore this button, and with printkot 0
        // none of the branches runs.
        btn_print_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!"1".equals(nc_kot_flag_check)) {
                    // Example: pbillcount 0 and printkot "3" means KOTs exist but nothing is left
                    // to request, so the click is refused as already sent.
                    if ((pbillcount == 0) && Integer.parseInt(printkot) > 1) {
                        Toast.makeText(mContext, "Generate Bill request was sent already", Toast.LENGTH_SHORT).show();
                    } else if ((Integer.parseInt(printkot) == 1)) {
                        Toast.makeText(mContext, "Need atleast one KOT to Generate Bill", Toast.LENGTH_SHORT).show();
                    } else if (pbillcount > 0) {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:

                                        // Method to print bill for current order
                                        printBillForThisOrder(orderId, "0", "", "", -1);
                                        // After 500 ms, the KOT items and the KOT list are
                                        // reloaded, but only when at least one KOT exists, so the
                                        // screen reflects the billed state.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (Integer.parseInt(printkot) > 1) {
                                                    loadKotItems(null);
                                                    loadKot(null);
                                                }
                                            }
                                        }, 500);
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        //No button clicked
                                        break;
                                }
                            }
                        };

                        // Needs MB10 or user id "1" before the confirmation is shown.
                        if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB10")) || "1".equals(login_user_id)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeAway.this);
                            // The dialog shows newOrderId parsed as an integer, which drops any
                            // leading zeros, rather than orderId.
                            builder.setMessage("Do you want to Generate Bill for this order #" + Integer.parseInt(newOrderId) + "?").setCancelable(false).setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
                        } else {
                            Toast.makeText(mContext, "Access Denied to Generate Bill", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        // Prints the bill, or closes an NC KOT order. The bill total is refreshed first whenever
        // printbill is neither null nor "0".
        btn_print_bill_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!"0".equals(printbill) && printbill != null) {
                    getTotalBillAmountAfterTax(orderId);
                }
                // NC KOT orders have no bill. With MB30, the order items are cleared, the closure
                // is logged under MB14 and the screen closes.
                if ("1".equals(nc_kot_flag_check)) {
                    if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB30")) || "1".equals(login_user_id)) {
                        clearKotItemsOrder();
                        Toast.makeText(mContext, "NC KOT order has been closed", Toast.LENGTH_LONG).show();
                        auditlog("MB14", login_user_name, "U", "NC KOT Order Id " + orderId + " was closed");
                        finish();
                    } else {
                        Toast.makeText(mContext, "Access Denied to Close NC KOT", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A value of 1 means no KOT has been generated yet. Values above 1 reach the
                    // confirmation, and 0 does nothing.
                    if (Integer.parseInt(printkot) == 1) {
                        Toast.makeText(mContext, "Need atleast one KOT to Generate Bill", Toast.LENGTH_SHORT).show();
                    } else if (Integer.parseInt(printkot) > 1) {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // When pbillcount > 0, the bill is generated before
                                        // printing. The print step then starts about 1.5 s later:
                                        // 500 ms for the reload and another 1000 ms. On the MB13
                                        // path, the discount check starts after a further 1000 ms.
                                        if (pbillcount > 0) {
                                            // Method to print bill for current order
                                            printBillForThisOrder(orderId, "0", "", "", -1);
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (Integer.parseInt(printkot) > 1) {
                                                        loadKotItems(null);
                                                        loadKot(null);
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // MB13 users get the total refresh and a discount
                                                                // check with mode "1". Other users go straight to
                                                                // the counter printer, subject to the reprint rule.
                                                                if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB13")) || "1".equals(login_user_id)) {
                                                                    launchProgressDialog("Loading...");
                                                                    getTotalBillAmountAfterTax(orderId);
                                                                    new Handler().postDelayed(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            checkDiscountIfApplied(orderId, "1");
                                                                        }
                                                                    }, 1000);
                                                                } else {
                                                                    // The first print needs no extra code. For later
                                                                    // prints, because of operator precedence, the
                                                                    // condition passes for user "1" or for a reprint
                                                                    // where ac_arr holds MB28 or MB13.
                                                                    if (bill_print_status_count == 0) {
                                                                        getCounterPrinter(orderId, "1", "", "", -1);
                                                                    } else if (bill_print_status_count != 0 && (ac_count > 0 && (Arrays.asList(ac_arr).contains("MB28") || (Arrays.asList(ac_arr).contains("MB13")))) || "1".equals(login_user_id)) {
                                                                        getCounterPrinter(orderId, "1", "", "", -1);
                                                                    } else {
                                                                        showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
                                                                    }
                                                                }
                                                            }
                                                        }, 1000);
                                                    }
                                                }
                                            }, 500);
                                        } else {
                                            // Used when the bill request was already sent. It
                                            // follows the same MB13 or counter-printer choice
                                            // without the generate and reload steps or their
                                            // delays.
                                            if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB13")) || "1".equals(login_user_id)) {
                                                launchProgressDialog("Loading...");
                                                getTotalBillAmountAfterTax(orderId);
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        checkDiscountIfApplied(orderId, "1");
                                                    }
                                                }, 1000);
                                            } else {
                                                if (bill_print_status_count == 0) {
                                                    getCounterPrinter(orderId, "1", "", "", -1);
                                                } else if (bill_print_status_count != 0 && (ac_count > 0 && (Arrays.asList(ac_arr).contains("MB28") || (Arrays.asList(ac_arr).contains("MB13")))) || "1".equals(login_user_id)) {
                                                    getCounterPrinter(orderId, "1", "", "", -1);
                                                } else {
                                                    showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
                                                }
                                            }
                                        }
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        //No button clicked
                                        break;
                                }
                            }
                        };

                        // Needs MB11 or user id "1" before the print confirmation is shown.
                        if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB11")) || "1".equals(login_user_id)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeAway.this);
                            builder.setMessage("Do you want to Print Bill for this order #" + Integer.parseInt(newOrderId) + "?").setCancelable(false).setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
                        } else {
                            Toast.makeText(mContext, "Access Denied to Print Bill", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        });
        // Closes the bill. NC KOT orders are ignored, and at least one KOT must exist.
        btn_pay_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"1".equals(nc_kot_flag_check)) {
                    if ((Integer.parseInt(printkot)) == 1) {
                        Toast.makeText(mContext, "Need atleast one KOT to Close Bill", Toast.LENGTH_SHORT).show();
                    } else if ((Integer.parseInt(printkot)) > 1) {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // A bill request that is still pending blocks closing. The
                                        // user must press Generate Bill first so pbillcount
                                        // reaches 0.
                                        if (pbillcount > 0) {
                                            Toast.makeText(ActivityTakeAway.this.getApplicationContext(), "Please generate bill before closing the bill", Toast.LENGTH_SHORT).show();
                                        } else {
                                            getTotalBillAmountAfterTax(orderId);
                                            // If allow to close the bill
                                            if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB13")) || "1".equals(login_user_id)) {
                                                // MB13 users reach closing through the discount
                                                // check with mode "2" after 1000 ms. Other users
                                                // print the bill with mode "2" and get the close
                                                // dialog at once.
                                                launchProgressDialog("Loading...");
                                                getTotalBillAmountAfterTax(orderId);
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        checkDiscountIfApplied(orderId, "2");
                                                    }
                                                }, 1000);
                                            } else {
                                                // Method to print bill for current order
                                                printBillForThisOrder(orderId, "2", "", "", -1);
                                                // Opens straight after printBillForThisOrder
                                                // returns, without waiting for the print.
                                                launchCloseBillDialog(orderId);
                                            }
                                        }
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        //No button clicked
                                        break;
                                }
                            }
                        };

                        // Needs MB31 or user id "1" before the close confirmation is shown.
                        if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB31")) || "1".equals(login_user_id)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeAway.this);
                            builder.setMessage("Do you want to Close Bill for this order #" + Integer.parseInt(newOrderId) + "?").setCancelable(false).setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
                        } else {
                            Toast.makeText(mContext, "Access Denied to Close Bill", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        // Button Click Event for TakeAway Checkout
        btn_checkout_takeaway.setOnClickListener(new View.OnClickListener() {
            // Checkout has no access-code check. It is blocked only by a pending Generate Bill
            // request or by having no KOT.
            @Override
            public void onClick(View view) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // With a bill request still pending, the user gets an alert that
                                // only dismisses itself, and the order stays open.
                                if (pbillcount > 0) {
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivityTakeAway.this);
                                    builder1.setTitle("eCap Alert");
                                    builder1.setIcon(R.drawable.ic_check_circle);
                                    builder1.setMessage("You need to send the Generate Bill request to eCap Billing and then try to Checkout this order.").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.cancel();
                                        }
                                    }).show();
                                } else {
                                    // Checkout needs at least one KOT. It confirms the order,
                                    // clears the takeaway session so it is not resumed, and then
                                    // closes the screen.
                                    if (Integer.parseInt(printkot) > 1) {
                                        confirmorder(orderId);
                                        Toast.makeText(mContext, "Order has been checked out", Toast.LENGTH_SHORT).show();
                                        sessionTakeAway.clearTakeAway();
                                        finish();
                                    } else {
                                        Toast.makeText(mContext, "Add KOT to checkout this order", Toast.LENGTH_SHORT).show();
                                    }

                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeAway.this);
                builder.setMessage("Do you want to checkout this order #" + newOrderId + "?").setCancelable(false).setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
            }
        });

        //listener for ADD Serach items icon
        toggle_search_item_icon.setOnClickListener(new View.OnClickListener() {
            // Both search icons call the same toggle, so either one shows or hides the item
            // search.
            @Override
            public void onClick(View v) {
                toggle_search_items();
            }
        });

        toggle_search_item_icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle_search_items();
            }
        });

        menu_group_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // catList stays null until the category details have loaded, so an early tap shows
                // the no-category toast instead of the picker.
                if (catList != null) {
                    launchProgressDialog("Loading... Please wait...");
                    launchSelectCategory();
                } else {
                    Toast.makeText(mContext, "No Category Found", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Get dine in tables
        getDineInTables();
    }

    @Override
    public void onResume() {
        super.onResume();
        if("0".equals(printbill)||printbill==null){}
        else
            getTotalBillAmountAfterTax (orderId);

        LoyaltyPointsController lpc = new LoyaltyPointsController();
        lpc.getCustomerLoyaltyPoints(this, mContext,server_ip, orderId, branchId, "1".equals(zone_type) ? "2":"3");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menus = menu;
        getMenuInflater().inflate(R.menu.activity_take_away, menu);

        MenuItem itemCart = menu.findItem(R.id.action_cart);
        LayerDrawable icon = (LayerDrawable) itemCart.getIcon();

        // Update LayerDrawable's BadgeDrawable
        setBadgeCount(mContext, icon, String.valueOf("0"));

        if ("2".equals(zone_type)) {
            MenuItem op_map_ta = menu.findItem(R.id.action_map_takeaway_to_table);
            op_map_ta.setVisible(false);

            MenuItem op_add_platter = menu.findItem(R.id.action_add_platter);
            op_add_platter.setVisible(false);

            MenuItem op_add_delivery_person = menu.findItem(R.id.action_add_delivery_person);
            op_add_delivery_person.setVisible(true);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_refresh_order:
                Toast.makeText(mContext, "Refreshing Data", Toast.LENGTH_SHORT).show();
                paidStatusCheck();
                allowItemsToAddCheck();
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getItemCategoryDetails();
                    }
                }, 100);
                loadKotOrderItemDetails();
                LoyaltyPointsController lpc = new LoyaltyPointsController();
                lpc.getCustomerLoyaltyPoints(this, mContext,server_ip, orderId, branchId, "1".equals(zone_type) ? "2":"3");
                getFavoriteItems();
                return true;
            case R.id.action_map_takeaway_to_table:
                if (ac_count > 0 && (Arrays.asList(ac_arr).contains("MB17")) || "1".equals(login_user_id)) {
                    getOrderTableDetails(server_ip, branchId);
                } else {
                    Toast.makeText(mContext, "Access Denied to Map Take Away To Dine In", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.action_add_delivery_person:
                if (ac_count > 0 && (Arrays.asList(ac_arr).contains("MB22")) || "1".equals(login_user_id)) {
                    getDeliveryPersonInfo("1");
                } else {
                    Toast.makeText(mContext, "Access Denied to Add Delivery Person Info", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.action_add_customer:
                if (ac_count > 0 && (Arrays.asList(ac_arr).contains("MB22")) || "1".equals(login_user_id)) {
                    getCustomerDetails("1");
                } else {
                    Toast.makeText(mContext, "Access Denied to Add Customer Info", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.action_add_platter:
                if (ac_count > 0 && (Arrays.asList(ac_arr).contains("MB24")) || "1".equals(login_user_id)) {
                    Intent intent = new Intent(mContext, ActivityPlatterMenu.class);
                    intent.putExtra("branch_id", branchId);
                    intent.putExtra("server_ip", server_ip);
                    intent.putExtra("order_id", orderId);
                    intent.putExtra("seating_state", "0");
                    intent.putExtra("printkot", printkot);
                    intent.putExtra("cover",txt_kot_order_cover.getText().toString());
                    intent.putExtra("table_id", "");  //passing empty table value to activityKot table name feild
                    intent.putExtra("kot_emp_id",login_user_id);
                    startActivityForResult(intent, 2);
                    Toast.makeText(mContext, "Add Platter", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "Access Denied to Add Platter", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.action_feedback:
                if (ac_count > 0 && (Arrays.asList(ac_arr).contains("MB25")) || "1".equals(login_user_id)) {
                    launchFeedbackActivity();
                } else {
                    Toast.makeText(mContext, "Access Denied to Feedback", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.action_nc_normal_kot:
                if (ac_count > 0 && (Arrays.asList(ac_arr).contains("MB33")) || "1".equals(login_user_id)) {
                    changeKOTOrderType();
                } else {
                    Toast.makeText(mContext, "Access Denied to Change NC / Normal KOT", Toast.LENGTH_SHORT).show();
                }

                return true;
            case R.id.action_cancel_order:
                // MB15 - Cancel Order Right
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                cancelOrderRequest();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };

                if (ac_count > 0 && (Arrays.asList(ac_arr).contains("MB15")) || "1".equals(login_user_id)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Cancel this order #" + newOrderId + "?").setCancelable(false).setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
                } else {
                    Toast.makeText(mContext, "Access Denied to Cancel Take Away Order", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.action_checkout_order:

                // Checkout alert dialog for invoking yes / no buttons
                DialogInterface.OnClickListener dialogClickListener1 = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                if(pbillcount>0) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeAway.this);
                                    builder.setTitle("eCap Alert");
                                    builder.setIcon(R.drawable.ic_check_circle);
                                    builder.setMessage("You need to send the Generate Bill request to eCap Billing and then try to Checkout this order.").setCancelable(false)
                                            .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.cancel();
                                                }
                                            })
                                            .show();
                                } else if (Integer.parseInt(printkot) > 1) {
                                    confirmorder(orderId);
                                    Toast.makeText(mContext,"Order has been checked out",Toast.LENGTH_SHORT).show();
                                    sessionTakeAway.clearTakeAway();
                                    finish();
                                } else {
                                    Toast.makeText( mContext, "Add KOT to checkout this order",Toast.LENGTH_SHORT ).show();
                                }
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Do you want to confirm this order #" + newOrderId + "?").setCancelable(false)
                        .setPositiveButton("Yes", dialogClickListener1)
                        .setNegativeButton("No", dialogClickListener1)
                        .show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void getDeliveryPersonInfo(final String type) {
        if(server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params1 = new RequestParams();
                params1.add("branch_id", branchId);
                params1.add("kot_emp_type", "3");
                params1.add("cs_db_name_cap", cs_db_name_cap);
                params1.add("cs_db_uname_cap", cs_db_uname_cap);
                params1.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/get_delivery_person_info.php", params1, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                delPersonList = new ArrayList<>();
                                for (int i=0; i < arr.length(); i++) {
                                    JSONObject obj = arr.getJSONObject(i);
                                    HashMap<String, String> m_li = new HashMap<String, String>();
                                    m_li.put("del_person_id", obj.get("del_person_id").toString());
                                    m_li.put("del_person_name", obj.get("del_person_name").toString());
                                    m_li.put("del_desc", obj.get("del_desc").toString());
                                    m_li.put("del_mobile_no", obj.get("del_mobile_no").toString());
                                    delPersonList.add(m_li);
                                }

                                launchDeliveryPersonDialog(delPersonList , type);
                            }
                            if (arr.length() == 0) {
                                launchDeliveryPersonDialog(null , type);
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
        }
    }

    public void launchDeliveryPersonDialog(final ArrayList<HashMap<String, String>> delPersonList , final String type) {
        if (delPersonList == null) {
            Toast.makeText(getApplicationContext(), "No Delivery Person Details Found", Toast.LENGTH_SHORT).show();
        }

        LayoutInflater li = getLayoutInflater();
        promptsView4 = li.inflate(R.layout.prompt_add_delivery_person, null);
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityTakeAway.this);
        alertDialogBuilder.setView(promptsView4);

        final EditText delPerValue = promptsView4.findViewById(R.id.del_person_search);
        final ListView listDelPerson = promptsView4.findViewById(R.id.list_del_person);
        final EditText delPersonName = promptsView4.findViewById(R.id.edit_del_person_name);
        final EditText delPersonContactNo = promptsView4.findViewById(R.id.edit_del_person_contact_no);

        final TextView[] selectedIdView = {null};
        final TextView[] selectedContactView = {null};
        final TextView[] selectedNameView = {null};

        delPersonName.setText(del_contact_name);
        delPersonContactNo.setText(del_mob_no);

        alertDialogBuilder.setCancelable(false).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Hide the soft keyboard
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }).setNegativeButton("Cancel", null)
                .setPositiveButton("Save", null);

        alertDialogDelPersonInfo = alertDialogBuilder.create();
        alertDialogDelPersonInfo.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                Button okBtn = alertDialogDelPersonInfo.getButton(AlertDialog.BUTTON_POSITIVE);
                Button cancelBtn = alertDialogDelPersonInfo.getButton(AlertDialog.BUTTON_NEGATIVE);

                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("".equals(del_ref_id) || "-1".equals(del_person_id)) {
                            del_person_id = "";
                            del_contact_name = "";
                            del_mob_no = "";
                        }
                        saveDeliveryPersonInfoToOrder(del_person_id, del_contact_name, del_mob_no , "2");
                        alertDialogDelPersonInfo.dismiss();
                        onBackPressed();
                    }
                });

                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectedIdView[0] == null) {
                            Toast.makeText(mContext, "Please Select Delivery Person", Toast.LENGTH_SHORT).show();
                        } else if (selectedIdView[0] != null && !"".equals(delPersonName.getText().toString())) {

                            if (selectedIdView[0] != null) {
                                String dpId = selectedIdView[0].getText().toString();
                                String dpName = selectedNameView[0].getText().toString();
                                String dpNo = selectedContactView[0].getText().toString();
                                del_person_id = dpId;
                                del_contact_name = dpName;
                                del_mob_no = dpNo;
                            }

                            auditlog("MB22", login_user_id, "I/U", "Selected Delivery Person - "+ customName+", "+ customContact);
                            saveDeliveryPersonInfoToOrder(del_person_id, del_contact_name, del_mob_no, "1");
                            alertDialogDelPersonInfo.dismiss();
                            if ("2".equals(type)) {
                            }
                        }
                    }
                });
            }
        });
        listDelPerson.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIdView[0] = (TextView) view.findViewById(R.id.list_del_person_id_text);
                TextView selectedName = (TextView) view.findViewById(R.id.list_delivery_name_text);
                selectedContactView[0] = (TextView) view.findViewById(R.id.list_del_person_cno_text);
                selectedNameView[0] = (TextView) view.findViewById(R.id.list_del_person_full_name_text);
                delPersonName.setText(selectedNameView[0].getText());
                delPersonContactNo.setText(selectedContactView[0].getText());
            }
        });
        delPerValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = delPerValue.getText().toString();
                ArrayList<HashMap<String, String>> reorderDeliveryPersonListTemp = new ArrayList<>();

                if(!"".equals(text) && text != null && !text.isEmpty()) {
                    // No delivery persons were loaded: nothing to filter
                    if (delPersonList != null) {
                        for (HashMap<String, String> hm : delPersonList) {
                            if (hm.get("del_person_name").toLowerCase().contains(text.toLowerCase()) || hm.get("del_mobile_no").toLowerCase().contains(text.toLowerCase())) {
                                HashMap<String, String> m_li = new HashMap<String, String>();
                                m_li.put("del_person_id", hm.get("del_person_id"));
                                m_li.put("del_person_name", hm.get("del_person_name"));
                                m_li.put("del_desc", hm.get("del_desc"));
                                m_li.put("del_mobile_no", hm.get("del_mobile_no"));
                                reorderDeliveryPersonListTemp.add(m_li);
                            }
                        }
                    }
                    adapterDelPersonList = new CustomDeliveryPersonListAdapter(mContext, reorderDeliveryPersonListTemp);
                    adapterDelPersonList.notifyDataSetChanged();
                    listDelPerson.setAdapter(adapterDelPersonList);
                } else {
                    adapterDelPersonList = new CustomDeliveryPersonListAdapter(mContext, delPersonList);
                    adapterDelPersonList.notifyDataSetChanged();
                    listDelPerson.setAdapter(adapterDelPersonList);
                }
            }
        });

        if (delPersonList != null) {
            adapterDelPersonList = new CustomDeliveryPersonListAdapter(mContext, delPersonList);
            listDelPerson.setAdapter(adapterDelPersonList);
        } else {
            adapterDelPersonList = null;
            listDelPerson.setAdapter(adapterDelPersonList);
        }
        if (!ActivityTakeAway.this.isFinishing()) {
            alertDialogDelPersonInfo.show();
        }
    }

    public void saveDeliveryPersonInfoToOrder(final String del_person_ide, final String del_person_namee, final String del_contact_noe, final String save_type) {
        if(server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params1 = new RequestParams();
                params1.add("branch_id", branchId);
                params1.add("kot_emp_id", login_user_id);
                params1.add("del_person_id", del_person_ide);
                params1.add("order_id", orderId);
                params1.add("del_person_name", del_person_namee);
                params1.add("del_person_contact_no", del_contact_noe);
                params1.add("save_type", save_type);
                params1.add("del_ref_id", del_ref_id);
                params1.add("cs_db_name_cap", cs_db_name_cap);
                params1.add("cs_db_uname_cap", cs_db_uname_cap);
                params1.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/savedeliveryinfo.php", params1, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            if (Integer.parseInt(save_type) == 1 && !"0".equals(response)) {
                                Toast.makeText(getApplicationContext(), "Delivery information was saved", Toast.LENGTH_SHORT).show();
                                if (!"".equals(response)) {
                                    del_ref_id = response;
                                }
                                del_person_id = del_person_ide;
                                del_contact_name = del_person_namee;
                                del_mob_no = del_contact_noe;
                            }

                            if (Integer.parseInt(save_type) == 2) {
                                if (!"0".equals(response)) {
                                    if (!"".equals(response)) {
                                        del_ref_id = response;
                                    }
                                    del_person_id = del_person_ide;
                                    del_contact_name = del_person_namee;
                                    del_mob_no = del_contact_noe;
                                    alertDialogDelPersonInfo.dismiss();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Already exists", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception ex) {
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

    public void cancelOrderRequest() {
        // inflate the cancel order prompt view
        View promptsView = getLayoutInflater().inflate(R.layout.prompt_cancel_order, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        final EditText close_order_reason = (EditText) promptsView.findViewById(R.id.edittext_cancel_order_reason);

        // set the prompt view as the layout of the alertdialog builder
        alertDialogBuilder.setView(promptsView);

        // setup a dialog window
        alertDialogBuilder
                .setCancelable(false)
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }).setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        String close_order_reason_str = "";
                        if (!"".equals(close_order_reason.getText())) {
                            close_order_reason_str = close_order_reason.getText().toString();
                            close_ord_reason = close_order_reason_str;
                        }
                        if ("".equals(close_order_reason_str) || close_order_reason_str.trim().isEmpty()) {
                            Toast.makeText(mContext, "Please Enter Cancel Reason", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            clearKotItemsOrder();
                            sessionTakeAway.clearTakeAway();
                            Toast.makeText(mContext, "Order has been canceled", Toast.LENGTH_LONG)
                                    .show();

                            AuditLogs auditLogs = new AuditLogs(server_ip, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap);
                            auditLogs.auditlog("MB14", login_user_id, "U", "Order Id " + orderId + " was canceled");

                            dialog.cancel();

                            if (!isTakeawayCanceled) {
                                Intent intent = new Intent(mContext, ActivityTakeAwayPending.class);
                                startActivity(intent);
                                finish();
                                isTakeawayCanceled = false;
                            } else {
                                finish();
                            }

                        }
                    }
                });

        // create an alert dialog
        alertDialog = alertDialogBuilder.create();
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    public void launchFeedbackActivity() {
        Intent feedback = new Intent(mContext, ActivityFeedback.class);
        feedback.putExtra("branch_id", branchId);
        feedback.putExtra("server_ip", server_ip);
        feedback.putExtra("order_id", orderId);
        feedback.putExtra("db_name", cs_db_name_cap);
        feedback.putExtra("db_uname", cs_db_uname_cap);
        feedback.putExtra("db_pass", cs_db_pass_cap);
        startActivity(feedback);
    }

    @Override
    public void onBackPressed() {

        if (("0".equals(printkot)) || ("1".equals(printkot))) {
            cancelOrderOrNot();
        } else {
            sessionTakeAway.clearTakeAway();
            finish();
        }

    }

    public void changeKOTOrderType() {
        View promptsView = getLayoutInflater().inflate(R.layout.prompt_nc_normal_kot, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        final SwitchCompat nc_kot_switch = (SwitchCompat) promptsView.findViewById(R.id.nc_kot_switch);
        final EditText nc_kot_reason = (EditText) promptsView.findViewById(R.id.edittext_nc_kot_reason);

        if ("1".equals(nc_kot_flag_check)) {
            nc_kot_switch.setOnCheckedChangeListener(null);
            nc_kot_switch.setChecked(true);
            nc_kot_switch.setOnCheckedChangeListener(null);
            nc_kot_reason.setVisibility(View.VISIBLE);
            nc_kot_reason.setText("");
            nc_kot_reason.append(nc_kot_notes);
        }

        if ("0".equals(nc_kot_flag_check)) {
            nc_kot_notes = "";
            nc_kot_reason.setText(nc_kot_notes);
        }

        nc_kot_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                //Show the EditText for the NC KOT reason only while the switch is on
                if (isChecked) {
                    nc_kot_reason.setVisibility(View.VISIBLE);
                }

                if (!isChecked) {
                    nc_kot_reason.setVisibility(View.GONE);
                }
            }
        });

        // set the prompt view as the layout of the alertdialog builder
        alertDialogBuilder.setView(promptsView);

        // setup a dialog window
        alertDialogBuilder
                .setCancelable(false)
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }).setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        String nc_kot_switch_state = "";
                        if (nc_kot_switch.isChecked()) {
                            nc_kot_switch_state = "1";
                        } else {
                            nc_kot_switch_state = "0";
                        }

                        String nc_kot_reason_str = "";
                        if (!"".equals(nc_kot_reason.getText())) {
                            nc_kot_reason_str = nc_kot_reason.getText().toString();
                            nc_kot_notes = nc_kot_reason_str;
                        }

                        if ("1".equals(nc_kot_switch_state) && ("".equals(nc_kot_reason_str))) {
                            Toast.makeText(mContext, "Please Enter NC KOT reason", Toast.LENGTH_SHORT)
                                    .show();
                        } else if ("1".equals(nc_kot_switch_state) && !("".equals(nc_kot_reason_str))) {
                            if ("0".equals(printbill)) {
                                updateNCNormalKotOrderType(nc_kot_switch_state, nc_kot_reason_str);
                                Toast.makeText(mContext, "Order Type has been changed to NC KOT", Toast.LENGTH_SHORT)
                                        .show();
                                dialog.cancel();
                            } else {
                                Toast.makeText(mContext, "The bill has been generated. So you can't change the order to NC KOT.", Toast.LENGTH_LONG)
                                        .show();
                            }
                        } else if ("0".equals(nc_kot_switch_state) && (("".equals(nc_kot_reason_str)) || !("".equals(nc_kot_reason_str)))) {
                            updateNCNormalKotOrderType(nc_kot_switch_state, nc_kot_reason_str);
                            Toast.makeText(mContext, "Order Type has been changed to Normal KOT", Toast.LENGTH_SHORT)
                                    .show();
                            dialog.cancel();
                        }
                    }
                });

        // create an alert dialog
        alertDialog = alertDialogBuilder.create();
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    public void updateNCNormalKotOrderType(final String nc_kot_switch_state, String nc_kot_reason_str) {
        if ((null != server_ip) && (server_ip != "")) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("nc_kot_switch_state", nc_kot_switch_state);
                params.add("nc_kot_reason_str", nc_kot_reason_str);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/check_nc_normal_kot_ordertype.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            if ("1".equals(nc_kot_switch_state) && "1".equals(response)) {
                                nc_kot_flag_check = "1";
                                if ("1".equals(nc_kot_flag_check)) {
                                    btn_print_bill_1.setText("CLOSE");
                                }
                            } else if ("0".equals(nc_kot_switch_state) && "1".equals(response)) {
                                nc_kot_flag_check = "0";
                                if ("0".equals(nc_kot_flag_check)) {
                                    btn_print_bill_1.setText("PRINT BILL");
                                }
                            }

                            if ("1".equals(nc_kot_flag_check)) {
                                btn_print_bill.setBackground(getResources()
                                        .getDrawable(R.drawable.custom_button_greyout));
                                btn_print_bill.setTextColor(getResources()
                                        .getColor(R.color.table_greyout_no));
                                btn_pay_bill.setBackground(getResources()
                                        .getDrawable(R.drawable.custom_button_greyout));
                                btn_pay_bill.setTextColor(getResources()
                                        .getColor(R.color.table_greyout_no));
                            } else {
                                btn_print_bill.setBackground(getResources()
                                        .getDrawable(R.drawable.custom_table_icon_booked_bg));
                                btn_print_bill.setTextColor(getResources()
                                        .getColor(R.color.white));
                                btn_print_bill_1.setBackground(getResources()
                                        .getDrawable(R.drawable.custom_table_icon_printed_bill_bg));
                                btn_print_bill_1.setTextColor(getResources()
                                        .getColor(R.color.white));
                                btn_pay_bill.setBackground(getResources()
                                        .getDrawable(R.drawable.custom_button_pay_bill));
                                btn_pay_bill.setTextColor(getResources()
                                        .getColor(R.color.white));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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

    public void getTotalBillAmountAfterTax(String order_id) {
        if ((null != server_ip) && (server_ip != "")) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("order_id", order_id);
                if ("1".equals(zone_type)) {
                    params.add("zone", "2");
                } else {
                    params.add("zone", "3");
                }
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://"+server_ip+"/ecap_kot_php/get_billamount_cust_info.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                JSONObject obj = (JSONObject) arr.get(0);
                                total_bill_amount_after_tax_disc = obj.get("bill_amount").toString();
                                bill_tax_percentage = obj.get("tax_percentage").toString();
                                item_tax_cost = obj.get("item_tax_cost").toString();
                                total_redeemed_amount = obj.get("loyalty_bal_amount").toString();
                                total_advance_amount = obj.get("total_advance_amount").toString();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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

    public void cancelOrderOrNot() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //yes button clicked
                        isTakeawayCanceled = true;
                        if (Integer.parseInt(printkot) > 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeAway.this);
                            builder.setTitle("eCap Alert");
                            builder.setIcon(R.drawable.ic_check_circle);
                            builder.setMessage("Take away ordered KOTs can not be canceled.\n\nYou need to send the Generate Bill request to eCap Billing and then check the status on Pending Take Away.")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.cancel();
                                        }

                                    }).show();
                        } else {
                            cancelOrderRequest();
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        sessionTakeAway.clearTakeAway();
                        if (isTakeawayCanceled) {
                            Intent intent = new Intent(mContext, ActivityTakeAwayPending.class);
                            startActivity(intent);
                            finish();
                            isTakeawayCanceled = false;
                        } else {
                            finish();
                        }
                        break;
                }
            }
        };

        if ((ac_count > 0) && (Arrays.asList(ac_arr).contains("MB15")) || ("1".equals(login_user_id))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("No KOT has been raised.\n\nDo you want to Cancel this order #" + newOrderId + "?").setCancelable(false).setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        } else {
            finish();
        }
    }

    public void showSnackBar(Activity activity, String message) {
        Snackbar.make(activity.getWindow().getDecorView().findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT)
                .show();
    }

    public void setBranchContent() {
        setTitle(branchName + " (Take Away)");
    }

    public void getWaiterNames() {
        if ((null != server_ip) && (server_ip != "")) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://"+server_ip+"/ecap_kot_php/waiterdetails.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                ArrayList<HashMap<String, String>> wList = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("waiter_id", obj.get("waiterId").toString());
                                    map.put("waiter_name", obj.get("waiterName").toString());
                                    map.put("desc", obj.get("desc").toString());
                                    map.put("tables_assigned", obj.get("tablesAssigned").toString());
                                    map.put("user_name", obj.get("userName").toString());
                                    map.put("password", obj.get("password").toString());
                                    wList.add(map);
                                }

                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("waiter_id", "-1");
                                map.put("waiter_name", "Select Captain");
                                map.put("desc", "");
                                map.put("tables_assigned", "");
                                map.put("user_name", "");
                                map.put("password", "");
                                wList.add(map);

                                launchAddCoverPopup(wList);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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

    public void checkbumpcount() {
        if ((null != server_ip) && (server_ip != "")) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();

                params.add("order_id", orderId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://"+server_ip+"/ecap_kot_php/checkbumpcount.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);

                            if (arr.length() != 0) {
                                JSONObject obj = (JSONObject) arr.get(0);
                                int cancel_count = Integer.parseInt(obj.getString("cancel_count"));
                                int bumped_count = Integer.parseInt(obj.getString("bumped_count"));
                                int count = Integer.parseInt(obj.getString("count"));

                                if ((cancel_count + bumped_count) == count) {
                                    printBillForThisOrder(orderId, "", "", "", -1);
                                } else {
                                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ActivityTakeAway.this);
                                    alertDialogBuilder.setTitle("eCap Alert");
                                    alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
                                    alertDialogBuilder.setCancelable(true);
                                    alertDialogBuilder.setMessage("You have pending items yet to be bumped. So you can't send the Generate Bill request to eCap Billing.")
                                            .setCancelable(true)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                }

                                            });
                                    android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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


    public void checkDiscountIfApplied(final String order_id, final String bill_to_be_printed) {
        if (server_ip != null && !"".equals(server_ip)) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", order_id);
                params.add("print_bill_no", printbill);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/checkdiscountifapplied.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            if (jsonArray.length() > 0) {
                                JSONObject obj = (JSONObject) jsonArray
                                        .get(0);
                                obj.getString("order_no");
                                String dis_per = obj.getString("dis_per");
                                String dis_reason = obj.getString("dis_reason");
                                String dis_type = obj.getString("dis_type");
                                String dis_amount = obj.getString("dis_amount");
                                String dis_coupon_code = obj.getString("dis_coupon_code");
                                saved_coupon_code = dis_coupon_code;
                                if ("0.00".equals(dis_per)) {
                                    dis_per = "";
                                }
                                if ("0.00".equals(dis_amount)) {
                                    dis_amount = "";
                                }
                                if ("1".equals(bill_to_be_printed)) {
                                    launchAddDiscount(order_id, bill_to_be_printed, dis_per, dis_reason, dis_type, dis_amount, saved_coupon_code);
                                } else if ("2".equals(bill_to_be_printed)) {
                                    launchAddDiscount(order_id, bill_to_be_printed, dis_per, dis_reason, dis_type, dis_amount, saved_coupon_code);
                                }
                            } else {
                                if (bill_print_status_count == 0) {
                                    //if not applied and not bill printed once
                                    launchAddDiscount(order_id, bill_to_be_printed, "", "", "-1", "", "");
                                } else if (bill_print_status_count != 0 && ac_count > 0 && (Arrays.asList(ac_arr).contains("MB28") || Arrays.asList(ac_arr).contains("MB13")) || "1".equals(login_user_id)) {
                                    //bill already printed and no discount applied: allowed for access codes MB28/MB13 or user id 1
                                    launchAddDiscount(order_id, bill_to_be_printed, "", "", "-1", "", "");
                                } else {
                                    prompt_alert_dialog.dismiss();
                                    showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            prompt_alert_dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          String content) {
                        prompt_alert_dialog.dismiss();
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");

                        } else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        } else {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

/*
 * Builds and shows the take-away bill's discount dialog, where the user picks a discount by
 * amount, by percentage or by coupon code, and sees a live preview of the discount, the redeemed
 * amount and the final total. The previews take numeric strings from the activity's fields: the
 * bill total, item tax cost, tax percentage, redeemed amount and advance amount. They combine
 * these with the entered or saved discount. A one-element array holds the selected discount type,
 * and the anonymous listeners read and change it. launchAddDiscount first prefills the dialog from
 * the saved discount and coupon state and only then attaches the listeners. On Save or Pay/Print,
 * the entered values and the type go to showDiscountDialogContent.
 */

    /**
     * Called with the bill's saved discount: dis_per and dis_amount are numeric strings or empty,
     * and dis_coupon_code is empty when no coupon was used. bill_to_be_printed picks the positive
     * button's label and mode. The method builds the dialog, prefills it, attaches the listeners
     * and shows it.
     */
    public void launchAddDiscount(final String orderId, final String bill_to_be_printed, final String dis_per, String dis_reason,
                                  String dis_type, final String dis_amount, String dis_coupon_code) {

        // Closes the prompt that led here before the discount dialog opens, so the two are never
        // on screen together.
        prompt_alert_dialog.dismiss();
        // A one-element array so the anonymous listeners below can change the selected type; 1 is
        // amount, 2 is percentage and 3 is coupon code, starting at amount.
        final int[] discType = {1};
        LayoutInflater li = getLayoutInflater();
        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        final View promptsView = li.inflate(R.layout.prompt_add_discount, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityTakeAway.this);

        alertDialogBuilder.setView(promptsView);


        final EditText enter_coupon_code = (EditText) promptsView.findViewById(R.id.edittext_enter_coupon_code);
        final EditText enter_discount = (EditText) promptsView.findViewById(R.id.edittext_enter_discount);
        final EditText discReasons = (EditText) promptsView.findViewById(R.id.edittext_discount_reasons);

        final TextView title_discount = (TextView) promptsView.findViewById(R.id.title_enter_discount);
        final TextView title_discount_reason = (TextView) promptsView.findViewById(R.id.title_add_discount_reasons);
        final TextView title_coupon_code_status = (TextView) promptsView.findViewById(R.id.title_coupon_code_status);

        final RadioButton disc_type_amount_rbtn = (RadioButton) promptsView.findViewById(R.id.disc_type_amount);
        final RadioButton disc_type_per_rbtn = (RadioButton) promptsView.findViewById(R.id.disc_type_percentage);
        final RadioButton disc_type_ccode_rbtn = (RadioButton) promptsView.findViewById(R.id.disc_type_coupon_code);

        final ImageView coupon_code_applied_icon = (ImageView) promptsView.findViewById(R.id.coupon_code_applied_img_icon);
        final Button apply_coupon_code_btn = (Button) promptsView.findViewById(R.id.apply_coupon_code);


        final RadioGroup radioGroup = (RadioGroup) promptsView.findViewById(R.id.discount_type_selection);

        /*--------Used to hide the keyboard after applying a coupon code-----------*/
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        final TextView txt_change_coupon_code = (TextView) promptsView.findViewById(R.id.txt_change_coupon_code);


        final TextView totalDiscBeforeTax = (TextView) promptsView.findViewById(R.id.total_amount_before_tax);
        final TextView totalDisc = (TextView) promptsView.findViewById(R.id.total_discount_amount);
        final TextView totalDiscAfterTax = (TextView) promptsView.findViewById(R.id.total_amount_after_tax);
        final TextView totalRedeemedAmount = (TextView) promptsView.findViewById(R.id.total_redeemed_amount);

        // At this point enter_discount has not yet been prefilled and discType is still 1, so this
        // block takes the no-discount branch and shows the plain total after tax as a first
        // preview.
        if (!"".equals(txt_gtotal) && txt_gtotal != null) {
            totalDiscBeforeTax.setText("Total amount before tax : "+txt_gtotal);
            totalDiscBeforeTax.setVisibility(View.VISIBLE);
            // Each Float.parseFloat here throws NumberFormatException on non-numeric text; only
            // the redeemed amount has a fallback of 0.
            Float tAmnt = Float.parseFloat(txt_gtotal);
            // An empty or whitespace-only discount field counts as a discount of 0.
            Float disc = Float.parseFloat(!(enter_discount.getText().toString().trim().isEmpty())
                    ? enter_discount.getText().toString() :"0");
            Float tax = Float.parseFloat(bill_tax_percentage);
            Float itax_cost = Float.parseFloat(item_tax_cost);
            Float redeemed_amnt = 0.0f;
            if(!"".equals(total_redeemed_amount) && total_redeemed_amount != null) {
                redeemed_amnt = Float.parseFloat(total_redeemed_amount);
            }
            Float advance_amnt = Float.parseFloat(total_advance_amount);
            // The three summary labels start hidden in the layout; making them visible here keeps
            // them shown for the rest of the dialog's life.
            totalDisc.setVisibility(View.VISIBLE);
            totalRedeemedAmount.setVisibility(View.VISIBLE);
            totalDiscAfterTax.setVisibility(View.VISIBLE);

            // Amount mode: total = (bill + item tax - discount) * (1 + tax/100) - redeemed -
            // advance. For example, bill 100, item tax 10, discount 20, tax 5, redeemed 5 and
            // advance 0 give 90 + 4.5 - 5 = 89.5.
            if (discType[0] == 1) {
                Float tTotal;
                /*amount type*/
                if (!enter_discount.getText().toString().trim().isEmpty()) {
                    tTotal = tAmnt + itax_cost - disc + (((tAmnt + itax_cost) - disc) * tax / 100) - redeemed_amnt - advance_amnt;
                    // A negative total blocks the preview: the message is shown, focus goes back
                    // to the discount field, and the labels keep their previous text.
                    if (tTotal < (float) 0) {
                        showDefaultAlertDialog("Please enter a valid discount");
                        enter_discount.requestFocus();
                    } else {
                        totalDisc.setText("Discount : "+enter_discount.getText().toString());
                        totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                        // Math.round turns the float total into a whole number before formatting,
                        // so the shown total always ends in ".00"; 89.5 rounds to 90 and shows
                        // "90.00".
                        totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                                .valueOf(Math.round(tTotal)))));
                    }
                } else {
                    // With no discount entered, the total is (bill + item tax) * (1 + tax/100) -
                    // redeemed - advance; bill 100, item tax 10, tax 5 and redeemed 5 give 115.5 -
                    // 5 = 110.5, shown as "111.00".
                    tTotal = tAmnt + itax_cost + (((tAmnt + itax_cost)) * tax / 100) - redeemed_amnt - advance_amnt;
                    totalDisc.setText("Discount : 0.00");
                    totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                    totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                            .valueOf(Math.round(tTotal)))));
                }
            }
            // Percentage mode: the discount is (bill + item tax) * percent / 100, and tax is
            // applied to what remains. Bill 100, item tax 10, 10 percent and tax 5 give discount
            // 11, then 99 * 1.05 = 103.95, minus redeemed 5 = 98.95, shown as "99.00".
            if (discType[0] == 2) {
                Float tTotal;
                if (!enter_discount.getText().toString().trim().isEmpty()) {
                    tTotal = tAmnt + itax_cost - (((tAmnt + itax_cost) * disc / 100)) + ((tAmnt + itax_cost - (((tAmnt + itax_cost) * disc / 100))) * tax / 100) - redeemed_amnt - advance_amnt;
                    if (tTotal < (float) 0) {
                        showDefaultAlertDialog("Please enter a valid discount");
                        enter_discount.requestFocus();
                    } else {
                        // The discount label shows the computed money value of the percentage, not
                        // the percentage itself.
                        totalDisc.setText("Discount : "+String.format("%.2f",((tAmnt+itax_cost)*disc/100)));
                        totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                                .valueOf(Math.round(tTotal)))));
                    }
                } else {
                    tTotal = tAmnt + itax_cost + (((tAmnt + itax_cost)) * tax / 100) - redeemed_amnt - advance_amnt;
                    totalDisc.setText("Discount : 0.00");
                    totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                    totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                            .valueOf(Math.round(tTotal)))));
                }
            }
        }


        /**** Setting values into fields (Dialog UI)*****/

        String old_disc_per = dis_per;
        // Copies of the saved discount passed in by the caller, used to prefill the inputs and
        // pick the starting radio button.
        String old_disc_amount = dis_amount;
        String old_disc_reason = dis_reason;
        String old_disc_coupon_code = dis_coupon_code;

        // A saved percentage wins over a saved amount for the discount field; when the percentage
        // is empty, the amount (possibly also empty) is appended instead.
        enter_discount.append("".equals(old_disc_per) ? old_disc_amount : old_disc_per);
        discReasons.append(old_disc_reason);
        enter_coupon_code.append(old_disc_coupon_code);

        // Percentage is preselected only when no coupon code is saved, applied or passed in and
        // the saved percentage is above 0. The parse runs last, so short-circuiting skips it when
        // the string is empty. The radio group listener is attached later, so this setChecked does
        // not trigger its clearing of the fields.
        if(!"".equals(old_disc_per) && "".equals(old_disc_coupon_code) && "".equals(applied_coupon_code) && "".equals(saved_coupon_code) && Float.parseFloat(old_disc_per) > (float) 0) {
            disc_type_per_rbtn.setChecked(true);
            discType[0] = 2;
            // Recomputes the preview with the prefilled percentage, using the same formula as the
            // percentage branch above.
            Float tAmnt = Float.parseFloat(txt_gtotal);
            Float disc = Float.parseFloat(!(enter_discount.getText().toString().trim().isEmpty())
                    ? enter_discount.getText().toString() :"0");
            Float tax = Float.parseFloat(bill_tax_percentage);
            Float itax_cost = Float.parseFloat(item_tax_cost);
            Float redeemed_amnt = 0.0f;
            if(!"".equals(total_redeemed_amount) && total_redeemed_amount != null) {
                redeemed_amnt = Float.parseFloat(total_redeemed_amount);
            }
            Float advance_amnt = Float.parseFloat(total_advance_amount);
            Float tTotal;
            if (discType[0] == 2) {
                if (!enter_discount.getText().toString().trim().isEmpty()) {
                    tTotal = tAmnt + itax_cost - (((tAmnt + itax_cost) * disc / 100)) + ((tAmnt + itax_cost - (((tAmnt + itax_cost) * disc / 100))) * tax / 100) - redeemed_amnt - advance_amnt;
                    if (tTotal < (float) 0) {
                        showDefaultAlertDialog("Please enter a valid discount");
                        enter_discount.requestFocus();
                    } else {
                        totalDisc.setText("Discount : "+String.format("%.2f",((tAmnt+itax_cost)*disc/100)));
                        totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                                .valueOf(Math.round(tTotal)))));
                    }
                } else {
                    tTotal = tAmnt + itax_cost + (((tAmnt + itax_cost)) * tax / 100) - redeemed_amnt - advance_amnt;
                    totalDisc.setText("Discount : 0.00");
                    totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                    totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                            .valueOf(Math.round(tTotal)))));
                }
            }
        }

        // Runs after the percentage check, so if both saved values are positive, amount becomes
        // the selected type and overwrites the preview. It needs the same no-coupon conditions and
        // an amount above 0.
        if(!"".equals(old_disc_amount) && "".equals(old_disc_coupon_code) && "".equals(applied_coupon_code) && "".equals(saved_coupon_code) && Float.parseFloat(old_disc_amount) > (float) 0) {
            disc_type_amount_rbtn.setChecked(true);
            discType[0] = 1;
            // Recomputes the preview with the prefilled amount, using the amount formula above.
            Float tAmnt = Float.parseFloat(txt_gtotal);
            Float disc = Float.parseFloat(!(enter_discount.getText().toString().trim().isEmpty())
                    ? enter_discount.getText().toString() :"0");
            Float tax = Float.parseFloat(bill_tax_percentage);
            Float itax_cost = Float.parseFloat(item_tax_cost);
            Float redeemed_amnt = 0.0f;
            if(!"".equals(total_redeemed_amount) && total_redeemed_amount != null) {
                redeemed_amnt = Float.parseFloat(total_redeemed_amount);
            }
            Float advance_amnt = Float.parseFloat(total_advance_amount);
            Float tTotal;
            if (discType[0] == 1) {
                if (!enter_discount.getText().toString().trim().isEmpty()) {
                    tTotal = tAmnt + itax_cost - disc + (((tAmnt + itax_cost) - disc) * tax / 100) - redeemed_amnt - advance_amnt;
                    if (tTotal < (float) 0) {
                        showDefaultAlertDialog("Please enter a valid discount");
                        enter_discount.requestFocus();
                    } else {
                        totalDisc.setText("Discount : "+enter_discount.getText().toString());
                        totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                                .valueOf(Math.round(tTotal)))));
                    }
                } else {
                    tTotal = tAmnt + itax_cost + (((tAmnt + itax_cost)) * tax / 100) - redeemed_amnt - advance_amnt;
                    totalDisc.setText("Discount : 0.00");
                    totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                    totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                            .valueOf(Math.round(tTotal)))));
                }
            }
        }

        // Any coupon code, whether passed in, applied or saved, makes coupon mode the selection.
        // This runs last, so it overrides the percentage or amount choice made just above.
        if (!"".equals(old_disc_coupon_code) || !"".equals(applied_coupon_code) || !"".equals(saved_coupon_code)) {
            disc_type_ccode_rbtn.setChecked(true);
            discType[0] = 3;

            /*** -------- Setting Discount Amount ---------- ****/
            if ((!"".equals(old_disc_per)) && Float.parseFloat(old_disc_per) > (float) 0) {
                Float tAmnt = Float.parseFloat(txt_gtotal);
                Float disc = Float.parseFloat(old_disc_per);
                Float tax = Float.parseFloat(bill_tax_percentage);
                Float itax_cost = Float.parseFloat(item_tax_cost);
                Float redeemed_amnt = 0.0f;
                if(!"".equals(total_redeemed_amount) && total_redeemed_amount != null) {
                    redeemed_amnt = Float.parseFloat(total_redeemed_amount);
                }
                Float advance_amnt = Float.parseFloat(total_advance_amount);
                Float tTotal = tAmnt + itax_cost - (((tAmnt + itax_cost) * disc / 100)) + ((tAmnt + itax_cost - (((tAmnt + itax_cost) * disc / 100))) * tax / 100) - redeemed_amnt - advance_amnt;
                // A total of exactly 0 or below leaves the earlier labels unchanged, with no
                // message, unlike the manual modes, which warn on totals below 0.
                if (tTotal > (float) 0) {
                    totalDisc.setText("Discount : "+String.format("%.2f",((tAmnt+itax_cost)*disc/100)));
                    totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                    totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                            .valueOf(Math.round(tTotal)))));
                }
            }
            if ((!"".equals(old_disc_amount)) && Float.parseFloat(old_disc_amount) > (float) 0) {
                Float tAmnt = Float.parseFloat(txt_gtotal);
                Float disc = Float.parseFloat(old_disc_amount);
                Float tax = Float.parseFloat(bill_tax_percentage);
                Float itax_cost = Float.parseFloat(item_tax_cost);
                Float redeemed_amnt = 0.0f;
                if(!"".equals(total_redeemed_amount) && total_redeemed_amount != null) {
                    redeemed_amnt = Float.parseFloat(total_redeemed_amount);
                }
                Float advance_amnt = Float.parseFloat(total_advance_amount);
                Float tTotal;
                tTotal = tAmnt + itax_cost - disc + (((tAmnt + itax_cost) - disc) * tax / 100) - redeemed_amnt - advance_amnt;
                if (tTotal > (float) 0) {
                    totalDisc.setText("Discount : "+old_disc_amount);
                    totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                    totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                            .valueOf(Math.round(tTotal)))));
                }
            }
            // The applied coupon amount is taken as a flat money discount, using the amount
            // formula with the coupon value as the discount.
            if ((!"".equals(applied_coupon_amount)) && Float.parseFloat(applied_coupon_amount) > (float) 0) {
                Float tAmnt = Float.parseFloat(txt_gtotal);
                Float disc = Float.parseFloat(applied_coupon_amount);
                Float tax = Float.parseFloat(bill_tax_percentage);
                Float itax_cost = Float.parseFloat(item_tax_cost);
                Float redeemed_amnt = 0.0f;
                if(!"".equals(total_redeemed_amount) && total_redeemed_amount != null) {
                    redeemed_amnt = Float.parseFloat(total_redeemed_amount);
                }
                Float advance_amnt = Float.parseFloat(total_advance_amount);
                Float tTotal;
                tTotal = tAmnt + itax_cost - disc + (((tAmnt + itax_cost) - disc) * tax / 100) - redeemed_amnt - advance_amnt;
                if (tTotal > (float) 0) {
                    totalDisc.setText("Discount : "+applied_coupon_amount);
                    totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                    totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                }
            }
        }

        // Shows the discount input and the reason field to match the radio button checked during
        // prefill; only the hint differs between percentage and amount.
        if(disc_type_per_rbtn.isChecked()) {
            title_discount.setVisibility(View.VISIBLE);
            enter_discount.setVisibility(View.VISIBLE);

            title_discount_reason.setVisibility(View.VISIBLE);
            discReasons.setVisibility(View.VISIBLE);
            enter_discount.setHint("Enter Discount Percentage");
        }
        if(disc_type_amount_rbtn.isChecked()) {
            title_discount.setVisibility(View.VISIBLE);
            enter_discount.setVisibility(View.VISIBLE);

            title_discount_reason.setVisibility(View.VISIBLE);
            discReasons.setVisibility(View.VISIBLE);
            enter_discount.setHint("Enter Discount Amount");
        }

        // Coupon mode UI: isInThere becomes true when neither an applied nor a saved code exists,
        // and then the empty entry field and the Apply button are shown.
        if(disc_type_ccode_rbtn.isChecked()) {

            boolean isInThere = false;
            if("".equals(applied_coupon_code) && "".equals(saved_coupon_code)) {
                isInThere = true;
                enter_coupon_code.setText("");
                enter_coupon_code.setVisibility(View.VISIBLE);
                apply_coupon_code_btn.setVisibility(View.VISIBLE);
            }
            // When a code exists, the field shows the applied code, or the saved one if none is
            // applied. The Apply button is hidden and the applied icon and the change link are
            // shown instead.
            if(!isInThere) {
                enter_coupon_code.setText("");
                enter_coupon_code.append("".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code);
                enter_coupon_code.setVisibility(View.VISIBLE);
                apply_coupon_code_btn.setVisibility(View.GONE);
                coupon_code_applied_icon.setVisibility(View.VISIBLE);
                txt_change_coupon_code.setVisibility(View.VISIBLE);
            }
        }

        // Apply: an empty or whitespace-only code only shows a toast. Otherwise the code goes to
        // maxthresholdlimitcheck and the soft keyboard is hidden using the decor view's window
        // token.
        apply_coupon_code_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String cc_code = enter_coupon_code.getText().toString();
                if("".equals(cc_code) || cc_code.trim().isEmpty() || cc_code == null) {
                    Toast.makeText(mContext, "Please Enter Coupon Code", Toast.LENGTH_SHORT)
                    .show();
                } else {
                    maxthresholdlimitcheck(cc_code);
                    imm.hideSoftInputFromWindow(ActivityTakeAway.this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });


        // Returns the coupon section to its entry state, with an empty field and the Apply button,
        // so a different code can be typed and applied.
        txt_change_coupon_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enter_coupon_code.setText("");
                enter_coupon_code.setVisibility(View.VISIBLE);
                apply_coupon_code_btn.setVisibility(View.VISIBLE);
                coupon_code_applied_icon.setVisibility(View.GONE);
                txt_change_coupon_code.setVisibility(View.GONE);
            }
        });


        // Recalculates the preview when the reason field gains focus, which is the usual moment
        // after the user has typed a discount. Only amount and percentage modes are handled here;
        // in coupon mode nothing changes.
        discReasons.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // b is true on gaining focus; losing focus does nothing, so the preview is
                // computed once per visit to the reason field.
                if (b) {
                    Float tAmnt = Float.parseFloat(txt_gtotal);
                    Float disc = Float.parseFloat(!(enter_discount.getText().toString().trim().isEmpty())
                            ? enter_discount.getText().toString() :"0");
                    Float tax = Float.parseFloat(bill_tax_percentage);
                    Float itax_cost = Float.parseFloat(item_tax_cost);
                    Float redeemed_amnt = 0.0f;
                    if(!"".equals(total_redeemed_amount) && total_redeemed_amount != null) {
                        redeemed_amnt = Float.parseFloat(total_redeemed_amount);
                    }
                    Float advance_amnt = Float.parseFloat(total_advance_amount);
                    Float tTotal;
                    if (discType[0] == 1) {
                        if (!enter_discount.getText().toString().trim().isEmpty()) {
                            tTotal = tAmnt + itax_cost - disc + (((tAmnt + itax_cost) - disc) * tax / 100) - redeemed_amnt - advance_amnt;
                            // The same check as in the prefill: a negative total shows the message
                            // and sends focus back to the discount field, which also makes the
                            // reason field lose focus again.
                            if (tTotal < (float) 0) {
                                showDefaultAlertDialog("Please enter a valid discount");
                                enter_discount.requestFocus();
                            } else {
                                totalDisc.setText("Discount : "+enter_discount.getText().toString());
                                totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                                totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                                        .valueOf(Math.round(tTotal)))));
                            }
                        } else {
                            tTotal = tAmnt + itax_cost + (((tAmnt + itax_cost)) * tax / 100) - redeemed_amnt - advance_amnt;
                            totalDisc.setText("Discount : 0.00");
                            totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                            totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                                    .valueOf(Math.round(tTotal)))));
                        }
                    }
                    if (discType[0] == 2) {
                        if (!enter_discount.getText().toString().trim().isEmpty()) {
                            tTotal = tAmnt + itax_cost - (((tAmnt + itax_cost) * disc / 100)) + ((tAmnt + itax_cost - (((tAmnt + itax_cost) * disc / 100))) * tax / 100) - redeemed_amnt - advance_amnt;
                            if (tTotal < (float) 0) {
                                showDefaultAlertDialog("Please enter a valid discount");
                                enter_discount.requestFocus();
                            } else {
                                totalDisc.setText("Discount : "+String.format("%.2f",((tAmnt+itax_cost)*disc/100)));
                                totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                                totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                                        .valueOf(Math.round(tTotal)))));
                            }
                        } else {
                            tTotal = tAmnt + itax_cost + (((tAmnt + itax_cost)) * tax / 100) - redeemed_amnt - advance_amnt;
                            totalDisc.setText("Discount : 0.00");
                            totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                            totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                                    .valueOf(Math.round(tTotal)))));
                        }
                    }
                }
            }
        });

        // Switching the discount type resets the dialog. Every input is parsed first, so a
        // non-numeric bill value throws here whichever type is picked.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                Float tAmnt = Float.parseFloat(txt_gtotal);
                Float disc = Float.parseFloat(!(enter_discount.getText().toString().trim().isEmpty())
                        ? enter_discount.getText().toString() :"0");
                Float tax = Float.parseFloat(bill_tax_percentage);
                Float itax_cost = Float.parseFloat(item_tax_cost);
                Float redeemed_amnt = 0.0f;
                if(!"".equals(total_redeemed_amount) && total_redeemed_amount != null) {
                    redeemed_amnt = Float.parseFloat(total_redeemed_amount);
                }
                Float advance_amnt = Float.parseFloat(total_advance_amount);
                Float tTotal;
                switch (checkedId) {
                    // Amount mode: clears any typed discount and reason, hides all coupon widgets
                    // and shows the undiscounted total until a new amount is entered and the
                    // reason field is focused.
                    case R.id.disc_type_amount:
                        discType[0] = 1;
                        enter_discount.setText("");
                        discReasons.setText("");
                        title_discount.setVisibility(View.VISIBLE);
                        enter_discount.setVisibility(View.VISIBLE);

                        title_discount_reason.setVisibility(View.VISIBLE);
                        discReasons.setVisibility(View.VISIBLE);
                        enter_discount.setHint("Enter Discount Amount");
                        enter_coupon_code.setVisibility(View.GONE);
                        apply_coupon_code_btn.setVisibility(View.GONE);
                        title_coupon_code_status.setVisibility(View.GONE);
                        coupon_code_applied_icon.setVisibility(View.GONE);
                        txt_change_coupon_code.setVisibility(View.GONE);

                        totalDisc.setVisibility(View.VISIBLE);
                        totalRedeemedAmount.setVisibility(View.VISIBLE);
                        totalDiscAfterTax.setVisibility(View.VISIBLE);
                        tTotal = tAmnt + itax_cost + (((tAmnt + itax_cost)) * tax / 100) - redeemed_amnt - advance_amnt;
                        totalDisc.setText("Discount : 0.00");
                        totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                                .valueOf(Math.round(tTotal)))));
                        break;
                    // Percentage mode: the same reset as amount mode with a different hint; the
                    // preview goes back to the undiscounted total because the entered value was
                    // just cleared.
                    case R.id.disc_type_percentage:
                        discType[0] = 2;
                        enter_discount.setText("");
                        discReasons.setText("");
                        title_discount.setVisibility(View.VISIBLE);
                        enter_discount.setVisibility(View.VISIBLE);

                        title_discount_reason.setVisibility(View.VISIBLE);
                        discReasons.setVisibility(View.VISIBLE);
                        enter_discount.setHint("Enter Discount Percentage");

                        enter_coupon_code.setVisibility(View.GONE);
                        apply_coupon_code_btn.setVisibility(View.GONE);
                        title_coupon_code_status.setVisibility(View.GONE);
                        coupon_code_applied_icon.setVisibility(View.GONE);
                        txt_change_coupon_code.setVisibility(View.GONE);
                        totalDisc.setVisibility(View.VISIBLE);
                        totalRedeemedAmount.setVisibility(View.VISIBLE);
                        totalDiscAfterTax.setVisibility(View.VISIBLE);
                        tTotal = tAmnt + itax_cost + (((tAmnt + itax_cost)) * tax / 100) - redeemed_amnt - advance_amnt;
                        totalDisc.setText("Discount : 0.00");
                        totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                                .valueOf(Math.round(tTotal)))));
                        break;

                    // Coupon mode: shows either the entry field and Apply button or the applied
                    // code with its icon and change link, and hides the manual discount inputs.
                    case R.id.disc_type_coupon_code:

                        discType[0] = 3;
                        boolean isInThere = false;
                        if("".equals(applied_coupon_code) && "".equals(saved_coupon_code)) {
                            isInThere = true;
                            enter_coupon_code.setText("");
                            enter_coupon_code.setVisibility(View.VISIBLE);
                            apply_coupon_code_btn.setVisibility(View.VISIBLE);
                        }
                        if(!isInThere) {

                            enter_coupon_code.setText("");
                            enter_coupon_code.append("".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code);
                            enter_coupon_code.setVisibility(View.VISIBLE);
                            apply_coupon_code_btn.setVisibility(View.GONE);
                            coupon_code_applied_icon.setVisibility(View.VISIBLE);
                            txt_change_coupon_code.setVisibility(View.VISIBLE);
                        }
                        title_discount.setVisibility(View.GONE);
                        enter_discount.setVisibility(View.GONE);

                        title_discount_reason.setVisibility(View.GONE);
                        discReasons.setVisibility(View.GONE);
                        title_coupon_code_status.setVisibility(View.GONE);

                        totalDisc.setVisibility(View.VISIBLE);
                        totalRedeemedAmount.setVisibility(View.VISIBLE);
                        totalDiscAfterTax.setVisibility(View.VISIBLE);
                        /*** -------- Setting Discount Amount ---------- ****/
                        if (!"".equals(dis_per)) {
                            if(Float.parseFloat(dis_per) > (float) 0) {
                                Float ctAmnt = Float.parseFloat(txt_gtotal);
                                Float cdisc = Float.parseFloat(dis_per);
                                Float ctax = Float.parseFloat(bill_tax_percentage);
                                Float c_redeemed_amnt = 0.0f;
                                if (!"".equals(total_redeemed_amount) && total_redeemed_amount != null) {
                                    c_redeemed_amnt = Float.parseFloat(total_redeemed_amount);
                                }
                                // The percentage formula as in the manual modes. For example, bill
                                // 100, item tax 10, 10 percent, tax 5 and redeemed 0 give 103.95,
                                // shown as "104.00".
                                Float cTotal = ctAmnt + itax_cost - (((ctAmnt + itax_cost) * cdisc / 100)) + ((ctAmnt + itax_cost - (((ctAmnt + itax_cost) * cdisc / 100))) * ctax / 100) - c_redeemed_amnt - advance_amnt;
                                if (cTotal > (float) 0) {
                                    totalDisc.setText("Discount : "+String.format("%.2f",((ctAmnt+itax_cost)*cdisc/100)));
                                    totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",c_redeemed_amnt));
                                    totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                                            .valueOf(Math.round(cTotal)))));
                                }
                            }
                            // Leaves the switch whenever a saved percentage string exists, even if
                            // it is 0 or its total is not positive, so the amount and no-discount
                            // previews below are skipped.
                            break;
                        }
                        if (!"".equals(dis_amount)) {
                            if(Float.parseFloat(dis_amount) > (float) 0) {
                                Float ctAmnt = Float.parseFloat(txt_gtotal);
                                Float cdisc = Float.parseFloat(dis_amount);
                                Float ctax = Float.parseFloat(bill_tax_percentage);
                                Float c_redeemed_amnt = 0.0f;
                                if (!"".equals(total_redeemed_amount) && total_redeemed_amount != null) {
                                    c_redeemed_amnt = Float.parseFloat(total_redeemed_amount);
                                }
                                // The flat-amount formula with the saved amount as the discount;
                                // the labels change only when the total is above 0.
                                Float cTotal = ctAmnt + itax_cost - cdisc + (((ctAmnt + itax_cost) - cdisc) * ctax / 100) - c_redeemed_amnt - advance_amnt;
                                if (cTotal > (float) 0) {
                                    totalDisc.setText("Discount : "+dis_amount);
                                    totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",c_redeemed_amnt));
                                    totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                                            .valueOf(Math.round(cTotal)))));
                                }
                            }
                            // Leaves the switch whenever a saved amount string exists, so the
                            // no-discount fallback below runs only when both saved values are
                            // empty.
                            break;
                        }
                        /** No saved discount: show the totals without a discount **/
                        tTotal = tAmnt + itax_cost + (((tAmnt + itax_cost)) * tax / 100) - redeemed_amnt - advance_amnt;
                        totalDisc.setText("Discount : 0.00");
                        totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                                .valueOf(Math.round(tTotal)))));
                }
            }
        });


        String btn_txt;
        final String type;

        // A bill_to_be_printed of "2" makes the positive button "Pay" with mode "PY"; any other
        // value, including null, gives "Print" with mode "PR".
        if("2".equals(bill_to_be_printed)) {
            btn_txt = "Pay";
            type = "PY";
        } else {
            btn_txt = "Print";
            type = "PR";
        }

        // The dialog cannot be cancelled with back or an outside tap; only Close, Save or the
        // positive button's handler can end it.
        alertDialogBuilder.setCancelable(false)
                .setNeutralButton("Close",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // Cancelling only closes the dialog; no discount values are passed
                                // on.
                                dialog.cancel();
                            }
                        })
                .setPositiveButton(btn_txt,null)
                .setNegativeButton("Save", new DialogInterface.OnClickListener() {
                    // Save sends the current inputs with mode "S"; as a builder listener, the
                    // dialog closes after it returns.
                    public void onClick(DialogInterface dialog, int id) {

                        String disc_coupon_code = enter_coupon_code.getText().toString();
                        String disc_value = enter_discount.getText().toString();
                        String disc_reason = discReasons.getText().toString();
                        // discType goes as the array itself, so the receiver sees the type
                        // selected at the moment of the click.
                        showDiscountDialogContent(disc_coupon_code, disc_value, disc_reason, discType, bill_to_be_printed,
                                dialog, "S");
                    }
                });

        // create alert dialog
        alertDialogAddDiscount = alertDialogBuilder.create();
        // getButton returns the button only after the dialog is shown, so the positive handler is
        // attached in onShow.
        alertDialogAddDiscount.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {

                Button b = alertDialogAddDiscount.getButton(AlertDialog.BUTTON_POSITIVE);
                // Replaces the button's default click so the dialog stays open. Closing is left to
                // showDiscountDialogContent, which receives the dialog and the "PY" or "PR" mode.
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        String disc_coupon_code = enter_coupon_code.getText().toString();
                        String disc_value = enter_discount.getText().toString();
                        String disc_reason = discReasons.getText().toString();
                        showDiscountDialogContent(disc_coupon_code, disc_value, disc_reason, discType, bill_to_be_printed,
                                dialog, type);
                    }
                });
            }
        });

        // The dialog is not shown while the activity is finishing, since showing a window for a
        // finishing activity can throw a BadTokenException.
        if(!isFinishing()) {
            alertDialogAddDiscount.show();
        }
    }

    public void showDiscountDialogContent(String disc_coupon_code, String disc_value, String disc_reason, final int[] discType, final String bill_to_be_printed, final DialogInterface dialog, final String type) {
        if (disc_coupon_code == "" || disc_coupon_code == null || disc_coupon_code.isEmpty()) {
            disc_coupon_code = "-1";
        }

        if (disc_value == "" || disc_value == null || disc_value.isEmpty()) {

            disc_value = "0";
        }

        if (disc_reason == "" || disc_reason == null || disc_reason.isEmpty()) {
            disc_reason = "";
        }

        if (discType[0] == 1) {
            if (Float.parseFloat(disc_value) > Float.parseFloat(txt_gtotal)) {
                Toast.makeText(mContext, "Discount amount should not exceed the bill amount", Toast.LENGTH_SHORT).show();
            } else {
                applied_coupon_code = "";
                saved_coupon_code = "";
                if ("S".equals(type)) {
                    updateDiscount(orderId, disc_value, disc_reason, discType[0], "1");
                } else if ("PR".equals(type)) {
                    // Access denied for bill reprint
                    if (bill_print_status_count != 0 && (bill_print_status_count == 0 || ac_count <= 0 || !Arrays.asList(ac_arr).contains("MB28")) && !"1".equals(login_user_id)) {
                        prompt_alert_dialog.dismiss();
                        showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
                    } else {
                        getCounterPrinter(orderId, bill_to_be_printed, disc_value, disc_reason, discType[0]);
                    }
                } else if ("PY".equals(type)) {
                    updateDiscount(orderId, disc_value, disc_reason, discType[0], "0");
                }
                auditlog("MB13", login_user_name, "I", "Discount : " + disc_value + " was added to order id " + orderId);
                dialog.dismiss();
            }
        }

        if (discType[0] == 2) {
            if (Float.parseFloat(disc_value) > 100) {
                Toast.makeText(mContext, "Discount percentage should not exceed 100", Toast.LENGTH_SHORT).show();
            } else {
                applied_coupon_code = "";
                saved_coupon_code = "";
                if ("S".equals(type)) {
                    updateDiscount(orderId, disc_value, disc_reason, discType[0], "1");
                } else if ("PR".equals(type)) {
                    // Access denied for bill reprint
                    if (bill_print_status_count != 0 && (bill_print_status_count == 0 || ac_count <= 0 || !Arrays.asList(ac_arr).contains("MB28")) && !"1".equals(login_user_id)) {
                        prompt_alert_dialog.dismiss();
                        showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
                    } else {
                        getCounterPrinter(orderId, bill_to_be_printed, disc_value, disc_reason, discType[0]);
                    }
                } else if ("PY".equals(type)) {
                    updateDiscount(orderId, disc_value, disc_reason, discType[0], "0");
                }
                auditlog("MB13", login_user_name, "I", "Discount : " + disc_value + " was added to order id " + orderId);
                dialog.dismiss();
            }
        }

        if (discType[0] == 3) {
            if (!"-1".equals(disc_coupon_code)) {
                if ("".equals(applied_coupon_code) && "".equals(saved_coupon_code)) {
                    maxthresholdlimitcheck(disc_coupon_code);
                } else {
                    disc_value = "0";
                    disc_reason = "";
                    if ("S".equals(type)) {
                        updateDiscount(orderId, disc_value, disc_reason, discType[0], "1");
                    } else if ("PR".equals(type)) {
                        // Access denied for bill reprint
                        if (bill_print_status_count != 0 && (bill_print_status_count == 0 || ac_count <= 0 || !Arrays.asList(ac_arr).contains("MB28")) && !"1".equals(login_user_id)) {
                            prompt_alert_dialog.dismiss();
                            showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
                        } else {
                            getCounterPrinter(orderId, bill_to_be_printed, disc_value, disc_reason, discType[0]);
                        }
                    } else if ("PY".equals(type)) {
                        updateDiscount(orderId, disc_value, disc_reason, discType[0], "0");
                    }
                    auditlog("MB13", login_user_name, "I", "Discount Coupon Code : " + ("".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code) + " was added to order id " + orderId);
                    dialog.dismiss();
                }
            } else {
                if ("S".equals(type)) {
                } else if ("PR".equals(type)) {
                    // Access denied for bill reprint
                    if (bill_print_status_count != 0 && (bill_print_status_count == 0 || ac_count <= 0 || !Arrays.asList(ac_arr).contains("MB28")) && !"1".equals(login_user_id)) {
                        prompt_alert_dialog.dismiss();
                        showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
                    } else {
                        getCounterPrinter(orderId, bill_to_be_printed, disc_value, disc_reason, discType[0]);
                    }
                } else if ("PY".equals(type)) {
                    updateDiscount(orderId, disc_value, disc_reason, discType[0], "0");
                }
                dialog.dismiss();
            }
        }

        if ("1".equals(bill_to_be_printed)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkPrintBill();
                }
            }, 50);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendSmsCode(server_ip, branchId, orderId, "SMSTTB", "Android");
                }
            }, 100);
        }
    }

    public void updateDiscount(final String order_id, String disc_value, String disc_reason, int disc_type, final String showNotificationFlag) {
        if (server_ip == null || server_ip == "") {
        } else {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams requestParams = new RequestParams();

                requestParams.add("order_id", order_id);
                requestParams.add("disc_value", disc_value);
                requestParams.add("disc_reason", disc_reason);
                requestParams.add("disc_type", String.valueOf(disc_type));
                requestParams.add("coupon_code", "".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code);
                requestParams.add("print_bill_no", printbill);
                requestParams.add("cs_db_name_cap", cs_db_name_cap);
                requestParams.add("cs_db_uname_cap", cs_db_uname_cap);
                requestParams.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/updatediscount.php", requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            String status = response;

                            if ("Y".equals(status)) {
                                if ("1".equals(showNotificationFlag)) {
                                    Toast.makeText(ActivityTakeAway.this.mContext, "Discount has been saved", Toast.LENGTH_SHORT).show();
                                } else {
                                    prompt_alert_dialog.dismiss();
                                    launchCloseBillDialog(order_id);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // when Http response code is '404'
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // when Http response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // when Http response code other than 404, 500
                        else {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            } catch (Exception ex) {ex.printStackTrace();}
        }

    }

    //This function is to check if the discount is present in the db amd check if it is allowed or not
    public void maxthresholdlimitcheck(final String order_coupon_code) {
        if (server_ip == null || server_ip == "") {
        } else {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams requestParams = new RequestParams();

                requestParams.add("order_coupon_code", order_coupon_code);
                requestParams.add("order_id", orderId);
                requestParams.add("grand_total", txt_gtotal);
                requestParams.add("branch_id", branchId);
                requestParams.add("emp_id", login_user_id);

                requestParams.add("cs_db_name_cap", cs_db_name_cap);
                requestParams.add("cs_db_uname_cap", cs_db_uname_cap);
                requestParams.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/maxthresholdlimitcheck.php", requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {

                            if ("0".equals(response)) {
                                showDefaultAlertDialog("Invalid Coupon Code");
                                Toast.makeText(getApplicationContext(), "Invalid Coupon Code", Toast.LENGTH_SHORT).show();
                            }

                            if ("1".equals(response)) {
                                launchProgressDialog("Sending OTP...");
                                sendOTP(order_coupon_code, "1");
                            }

                            if ("2".equals(response)) {
                                showDefaultAlertDialog("Discount Limit Exceeded");
                                Toast.makeText(getApplicationContext(), "Discount Limit Exceeded", Toast.LENGTH_SHORT).show();
                            }

                            if ("31".equals(response) || "3".equals(response)) {
                                showDefaultAlertDialog("Invalid Coupon Code / No Access to Apply Coupon Code");
                                Toast.makeText(getApplicationContext(), "Invalid Coupon Code / No Access to Apply Coupon Code", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // when Http response code is '404'
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // when Http response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // when Http response code other than 404, 500
                        else {
                            prompt_alert_dialog.dismiss();
                            Toast.makeText(ActivityTakeAway.this.getApplicationContext(), "Could not reach to the server. Try again later", Toast.LENGTH_SHORT).show();

                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            } catch (Exception ex) {ex.printStackTrace();}
        }

    }

    //Send OTP
    public void sendOTP(final String order_coupon_code, final String send_type) {
        if (server_ip == null || server_ip == "") {
        } else {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                client.setTimeout(120 * 1000 );
                RequestParams params = new RequestParams();

                params.add("order_coupon_code", order_coupon_code);
                params.add("order_grand_total", txt_gtotal);
                params.add("send_type", send_type);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/getotp.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {

                        try {
                            if (response.contains("SMTP")) {
                                prompt_alert_dialog.dismiss();
                                Toast.makeText(ActivityTakeAway.this.getApplicationContext(), "Sending OTP Failed", Toast.LENGTH_SHORT).show();
                            } else {
                                JSONArray arr = new JSONArray(response);

                                if(arr.length() != 0){
                                    final ArrayList<HashMap<String, String>> couponOtpList = new ArrayList<HashMap<String, String>>();
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject obj = (JSONObject) arr.get(i);
                                        HashMap<String, String> item = new HashMap<String, String>();

                                        item.put("coupon_code", obj.get("coupon_code").toString());
                                        item.put("coupon_amount", obj.get("coupon_amount").toString());
                                        item.put("otp_code", obj.get("otp_code").toString());
                                        item.put("status", obj.get("status").toString());
                                        item.put("id", obj.get("id").toString());
                                        item.put("disc_price", obj.get("disc_price").toString());
                                        couponOtpList.add(item);
                                    }

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            launchOtpDialog(couponOtpList);
                                        }
                                    }, 3000);
                                }
                                if (arr.length() == 0) {
                                    Toast.makeText(ActivityTakeAway.this.getApplicationContext(), "Sending OTP Failed", Toast.LENGTH_SHORT).show();
                                    launchOtpDialog(null);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // when Http response code is '404'
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // when Http response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // when Http response code other than 404, 500
                        else {
                            prompt_alert_dialog.dismiss();
                            Toast.makeText(ActivityTakeAway.this.getApplicationContext(), "Sending OTP Failed", Toast.LENGTH_SHORT).show();

                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            } catch (Exception ex) {ex.printStackTrace();}
        }

    }

    //Resend OTP
    public void reSendOTP(final String otp_id, String otp_code, final String order_coupon_code, final String coupon_amount, String send_type) {
        if (server_ip == null || server_ip == "") {
        } else {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                client.setTimeout(120 * 1000 );
                RequestParams params = new RequestParams();

                params.add("otp_id", otp_id);
                params.add("otp_code", otp_code);
                params.add("order_coupon_code", order_coupon_code);
                params.add("coupon_amount", coupon_amount);
                params.add("send_type", send_type);
                params.add("order_grand_total", txt_gtotal);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/getotp.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            if (response.contains("SMTP")) {
                                prompt_alert_dialog.dismiss();
                                Toast.makeText(ActivityTakeAway.this.getApplicationContext(), "Sending OTP Failed", Toast.LENGTH_SHORT).show();
                            } else {
                                JSONArray arr = new JSONArray(response);

                                if (arr.length() != 0) {
                                    alertDialogVerifyOtp.dismiss();

                                    Toast.makeText(ActivityTakeAway.this.getApplicationContext(), "One Time Password (OTP) was sent", Toast.LENGTH_SHORT).show();

                                    final ArrayList<HashMap<String, String>> couponOtpList = new ArrayList<HashMap<String, String>>();
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject obj = (JSONObject) arr.get(i);
                                        HashMap<String, String> item = new HashMap<String, String>();

                                        item.put("coupon_code", obj.get("coupon_code").toString());
                                        item.put("coupon_amount", obj.get("coupon_amount").toString());
                                        item.put("otp_code", obj.get("otp_code").toString());
                                        item.put("status", obj.get("status").toString());
                                        item.put("id", obj.get("id").toString());
                                        item.put("disc_price", obj.get("disc_price").toString());
                                        couponOtpList.add(item);
                                    }

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            launchOtpDialog(couponOtpList);
                                        }
                                    }, 3000);
                                }

                                if (arr.length() == 0) {
                                    Toast.makeText(ActivityTakeAway.this.getApplicationContext(), "Sending OTP Failed", Toast.LENGTH_SHORT).show();
                                    launchOtpDialog(null);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // when Http response code is '404'
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // when Http response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // when Http response code other than 404, 500
                        else {
                            prompt_alert_dialog.dismiss();
                            Toast.makeText(ActivityTakeAway.this.getApplicationContext(), "Could not reach to the server. Try again later", Toast.LENGTH_SHORT).show();

                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            } catch (Exception ex) {ex.printStackTrace();}
        }

    }


    public void launchOtpDialog(final ArrayList<HashMap<String,String>> couponOtpList){
        if (couponOtpList == null) {
            prompt_alert_dialog.dismiss();
        } else {
            prompt_alert_dialog.dismiss();
            HashMap<String, String> hmap = couponOtpList.get(0);
            final String otp_code = hmap.get("otp_code");
            final String coupon_code = hmap.get("coupon_code");
            final String coupon_amount = hmap.get("coupon_amount");
            String status = hmap.get("status");
            final String otp_id = hmap.get("id");
            final String disc_price = hmap.get("disc_price");
            LayoutInflater li = getLayoutInflater();

            View promptsView = li.inflate(R.layout.prompt_verify_otp, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(promptsView);
            final EditText edit_text_otp = (EditText) promptsView.findViewById(R.id.edittext_enter_otp);
            TextView text_resend_otp = (TextView) promptsView.findViewById(R.id.txt_resend_otp);
            text_resend_otp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchProgressDialog("Resending OTP...");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reSendOTP(otp_id, otp_code, coupon_code, coupon_amount, "3");
                        }
                    }, 3000);
                }
            });
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("Verify", null)
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            alertDialogVerifyOtp = alertDialogBuilder.create();

            alertDialogVerifyOtp.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button b = alertDialogVerifyOtp.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            launchProgressDialog("OTP being verified");

                            String entered_otp_code = edit_text_otp.getText().toString();
                            if (("").equals(entered_otp_code) || entered_otp_code.trim().isEmpty() || entered_otp_code == null) {
                                prompt_alert_dialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Please enter OTP to verify", Toast.LENGTH_SHORT).show();
                            } else {
                                if (otp_code.equals(entered_otp_code)) {
                                    if(Float.parseFloat(disc_price) > Float.parseFloat(txt_gtotal)){
                                        // Failing transaction because coupon code value exceeding transaction bill amount
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                prompt_alert_dialog.dismiss();
                                                alertDialogVerifyOtp.dismiss();
                                                Toast.makeText(getApplicationContext(), "Invalid Coupon Code Transaction. Coupon Code Value should not exceed the bill amount", Toast.LENGTH_SHORT).show();
                                            }
                                        }, 1000);
                                    } else {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                applied_coupon_code = coupon_code;
                                                applied_coupon_amount = coupon_amount;
                                                alertDialogAddDiscount.dismiss();
                                                checkDiscountIfApplied(orderId, "1");
                                                prompt_alert_dialog.dismiss();
                                                Toast.makeText(getApplicationContext(), "OTP verified and Coupon code applied", Toast.LENGTH_SHORT).show();
                                                alertDialogVerifyOtp.dismiss();
                                            }
                                        }, 3000);
                                    }
                                } else {
                                    prompt_alert_dialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "Invalid OTP. Try again.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }
            });

            if (!isFinishing()) {
                alertDialogVerifyOtp.show();
            }
        }
    }


    public void verifyAndApplyDiscount(final String disc_value, final int disc_type, final String disc_reason, final String orderId, final String bill_to_be_printed) {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("emp_id", login_user_id);
                params.add("disc_value", disc_value);
                params.add("disc_type", String.valueOf(disc_type));
                params.add("disc_reason", disc_reason);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/verifyandapplydiscount.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        if ("0".equals(response)) {
                            Toast.makeText(getApplicationContext(), "Invalid Discount Code", Toast.LENGTH_SHORT).show();
                            Toast.makeText(getApplicationContext(), "Bill can not be printed", Toast.LENGTH_SHORT).show();
                        }
                        if ("1".equals(response)) {
                            Toast.makeText(getApplicationContext(), "Discount Verified", Toast.LENGTH_SHORT).show();
                            printBillForThisOrder(orderId, bill_to_be_printed, disc_value, disc_reason, disc_type);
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

    public void getDineInTables() {
        if (server_ip != null && server_ip != "" && branchId != null) {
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
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                dineInTableList = new LinkedList<>();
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
                            }
                            if(arr.length() == 0) {
                                dineInTableList = null;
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
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ActivityTakeAway.this);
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
                                    android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                                    if (!isFinishing()) {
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

    public void getOrderTableDetails(String server_ip, String branch_id) {
        if (server_ip != null && server_ip != "" && branch_id != null) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branch_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/ordertabledetails.php", params, new AsyncHttpResponseHandler() {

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
                                    map.put("split_count", obj.get("split_count").toString());
                                    map.put("table_name", obj.get("table_name").toString());
                                    map.put("dine_in_id", obj.get("dine_in_id").toString());
                                    map.put("dine_in_name", obj.get("dine_in_name").toString());
                                    orderTableList.add(map);
                                }
                                launchMapToTableDialog(String.valueOf(ta_count), orderTableList);
                            }
                            if(arr.length() == 0) {
                                launchMapToTableDialog(String.valueOf(ta_count), null);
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
        }
    }

    public void loadTables(ArrayList<HashMap<String, String>> orderTableList) {
        if(dineInTableList == null) {
            getTableNamesForAssignedTableIds(Arrays.toString(arr), orderTableList);
        } else {
            loadMapTakeAwayTables(orderTableList);
        }
    }

    public void getTableNamesForAssignedTableIds(String assigned_table_ids, final ArrayList<HashMap<String, String>> orderTableList) {
        if (server_ip != null && server_ip != "" && branchId != null) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                client.setTimeout(120000);// 2 mins.
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("tables_assigned", assigned_table_ids.replace("[", "").replace("]", ""));
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/gettablenamesforassignedtableids.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                getTableNamesList.clear();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("table_id", obj.get("id").toString());
                                    map.put("table_name", obj.get("table_name").toString());
                                    getTableNamesList.add(map);
                                }
                                loadMapTakeAwayTables(orderTableList);
                            }
                            if(arr.length() == 0) {
                                getTableNamesList.clear();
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
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    spinner.setVisibility(View.GONE);
                                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ActivityTakeAway.this);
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
                                    android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                                    if (!isFinishing()) {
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

    public void loadMapTakeAwayTables(ArrayList<HashMap<String, String>> orderTableList) {
        final ArrayList<HashMap<String, String>> reorderTableList = new ArrayList<HashMap<String, String>>();

        if ("0".equals(login_emp_type)) {
            if (orderTableList != null) {
                if (dineInTableList != null) {
                    for (Map hmm : dineInTableList) {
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
                                nmap.put("split_count", hm.get("split_count"));
                                nmap.put("table_name", hm.get("table_name"));
                                nmap.put("dine_in_id", hm.get("dine_in_id"));
                                nmap.put("dine_in_name", hm.get("dine_in_name"));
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
                            nmap.put("tpos_count", "0");
                            nmap.put("split_count", "0");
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
                                nmap.put("split_count", hm.get("split_count"));
                                nmap.put("table_name", hm.get("table_name"));
                                nmap.put("dine_in_id", hm.get("dine_in_id"));
                                nmap.put("dine_in_name", hm.get("dine_in_name"));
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
                            nmap.put("tpos_count", "0");
                            nmap.put("split_count", "0");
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
                    nmap.put("split_count", "0");
                }
            }
        } else if ("1".equals(login_emp_type)) {
            if (orderTableList != null) {
                for (String table : arr) {
                    boolean isInThere = false;
                    for (HashMap<String, String> hm : orderTableList) {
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
                            nmap.put("split_count", hm.get("split_count"));
                            nmap.put("table_name", hm.get("table_name"));
                            nmap.put("dine_in_id", hm.get("dine_in_id"));
                            nmap.put("dine_in_name", hm.get("dine_in_name"));
                            reorderTableList.add(nmap);
                        }
                    }
                    if (!isInThere) {
                        HashMap<String, String> nmap = new HashMap<String, String>();
                        nmap.put("orderId", "-1");
                        nmap.put("tablePosition", "T" + table);
                        nmap.put("tableGroup", "");
                        nmap.put("tpos", table);
                        nmap.put("booked", "-1");
                        nmap.put("printKot", "-1");
                        nmap.put("printBill", "-1");
                        nmap.put("tpos_count", "0");
                        nmap.put("split_count", "0");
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
                    nmap.put("split_count", "0");
                }
            }
        }
        LayoutInflater li = getLayoutInflater();
        View promptsView = li.inflate(R.layout.prompt_map_takeaway_to_table, null);
        final android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(ActivityTakeAway.this);

        final InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);

        alertDialogBuilder.setView(promptsView);
        GridView listTablePos = (GridView) promptsView.findViewById(R.id.list_view_map_takeaway_to_table);
        TextView title = (TextView) promptsView.findViewById(R.id.title_map_takeaway_to_table);

        title.setText("Map Take Away To Dine In");


        CustomViewMapTakeAwayToTableAdapter adapterList = new CustomViewMapTakeAwayToTableAdapter(mContext, reorderTableList);

        listTablePos.setAdapter(null);
        listTablePos.setAdapter(adapterList);

        listTablePos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView view1 = (TextView) view.findViewById(R.id.txt_map_takeaway_table_position_hidden);
                TextView t1 = (TextView) view.findViewById(R.id.txt_map_takeaway_table_dinein_order_id);
                TextView t2 = (TextView) view.findViewById(R.id.txt_map_takeaway_table_dinein_bill_no);
                TextView t3 = (TextView) view.findViewById(R.id.txt_map_takeaway_table_group);
                TextView t4 = (TextView) view.findViewById(R.id.txt_map_takeaway_split_count);
                TextView t5 = (TextView) view.findViewById(R.id.txt_map_takeaway_table_name);

                final String order_id = t1.getText().toString();
                String table_group = "";
                String arr[] = {"A", "B", "C", "D", "E"};
                if (!t3.getText().toString().isEmpty()) {
                    table_group = arr[Integer.parseInt(t3.getText().toString())];
                }

                if (!"-1".equals(order_id)) {
                    int split_count = Integer.parseInt(t4.getText().toString());
                    if (split_count == 1) {
                        ActivityTakeAway.this.setTitle("Take Away " + t5.getText().toString());
                        mapTakeawayToDineIn(orderId, t1.getText().toString(), t2.getText().toString());
                        Toast.makeText(view.getContext(), "Mapped To " + t5.getText().toString(), Toast.LENGTH_SHORT).show();
                        auditlog("MB04", login_user_name, "I", "Take Away order id " + orderId + " mapped to Dine In order id " + t1.getText().toString());
                    } else if (split_count > 1) {
                        ActivityTakeAway.this.setTitle("Take Away " + t5.getText().toString() + table_group);
                        mapTakeawayToDineIn(orderId, t1.getText().toString(), t2.getText().toString());
                        Toast.makeText(view.getContext(), "Mapped To " + t5.getText().toString() + table_group, Toast.LENGTH_SHORT).show();
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadKotOrderItemDetails();
                        }
                    }, 100);
                    alertDialog.dismiss();
                }

            }
        });

        alertDialogBuilder
                .setCancelable(false)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        imm.hideSoftInputFromWindow(ActivityTakeAway.this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    }
                })
                .setNeutralButton("Reset", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ResetMapTakeawayToDineIn(orderId);
                        ActivityTakeAway.this.setTitle("Take Away");
                        Toast.makeText(mContext, "Map Take Away is cleared", Toast.LENGTH_SHORT).show();
                        dialog.cancel();

                    }
                })
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                    }
                });
        alertDialog = alertDialogBuilder.create();
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    public void launchMapToTableDialog(String tableCount, ArrayList<HashMap<String, String>> orderTableList) {
        if (dineInTableList == null) {
            getTableNamesForAssignedTableIds(Arrays.toString(arr), orderTableList);
        } else {
            loadMapTakeAwayTables(orderTableList);
        }
    }

    public void ResetMapTakeawayToDineIn(String order_id) {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", order_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/resetmaptakeawaytodinein.php", params, new AsyncHttpResponseHandler() {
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

    public void mapTakeawayToDineIn(String takeaway_order_id, String dinein_order_id, String dinein_bill_no) {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("takeaway_order_id", takeaway_order_id);
                params.add("dinein_order_id", dinein_order_id);
                params.add("dinein_bill_no", dinein_bill_no);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/maptakeawaytodinein.php", params, new AsyncHttpResponseHandler() {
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

    public void launchAddCoverPopup(ArrayList<HashMap<String, String>> waiterlist) {
        LayoutInflater li = getLayoutInflater();
        View promptsView = li.inflate(R.layout.prompt_add_cover, null);

        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(
                this);
        alertDialogBuilder.setView(promptsView);
        TextView title = (TextView) promptsView.findViewById(R.id.title_add_cover);
        title.setVisibility(View.GONE);
        View line = (View) promptsView.findViewById(R.id.line_add_cover);
        line.setVisibility(View.GONE);
        final EditText itemValue = (EditText) promptsView
                .findViewById(R.id.editTextItemValue);
        itemValue.setFocusable(false);
        itemValue.setVisibility(View.GONE);
        itemValue.setText("0");

        Spinner waiterSpinner = (Spinner) promptsView.findViewById(R.id.select_waiter);
        spinnerArr = new String[waiterlist.size()];
        spinnerMap = new LinkedHashMap<Integer, String>();

        if (waiterlist.size() > 0) {

            for (int i = 0; i < waiterlist.size(); i++) {
                final HashMap<String, String> hmap = waiterlist.get(i);
                final int waiter_id = Integer.parseInt(hmap.get("waiter_id"));
                final String waiter_name = hmap.get("waiter_name");

                spinnerMap.put(i, String.valueOf(waiter_id));
                spinnerArr[i] = waiter_name;
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.simple_spinner_items, spinnerArr) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                if (position == getCount()) {
                }

                return v;
            }

            @Override
            public int getCount() {
                return super.getCount() - 1; // you dont display last item. It is used as hint.
            }

        };
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

        waiterSpinner.setAdapter(adapter);

        waiterSpinner.setSelection(adapter.getCount());

        waiterSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        waiter_name = waiterSpinner
                                .getSelectedItem().toString();

                        waiter_id = spinnerMap.get(waiterSpinner
                                .getSelectedItemPosition());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }

                });

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        null)
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                ActivityTakeAway.this.finish();
                            }
                        });
        alertDialog = alertDialogBuilder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        String value = itemValue.getText().toString();
                        if (value == "" || value == null || value.isEmpty()) {
                            Toast.makeText(mContext, "Please Enter Cover", Toast.LENGTH_SHORT).show();
                        }
                        if ("-1".equals(waiter_id)) {
                            Toast.makeText(mContext, "Please Select Captain", Toast.LENGTH_SHORT).show();
                        }
                        if (value == "" || value == null || value.isEmpty() || "-1".equals(waiter_id)) {

                        } else {
                            if ("0".equals(value)) {
                                value = "0";
                            }
                            if (Integer.parseInt(value) >= 50) {
                                Toast.makeText(mContext, "Cover should not exceed 50!", Toast.LENGTH_SHORT).show();
                            } else {
                                updateCoverAndCaptain(value, waiter_id);
                                Toast.makeText(mContext, "Cover Added", Toast.LENGTH_SHORT).show();
                                dialog.cancel();
                            }
                        }
                    }
                });
            }
        });
        alertDialog.show();
    }

	public void updateCoverAndCaptain(String value, final String waiter_id) {
		try{
			if (server_ip != null && !"".equals(server_ip)) {
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();

				params.add("branch_id", branchId);
				params.add("table_pos", "-1");
				params.add("cover", value);
				params.add("waiter_id", waiter_id);
				params.add("zone", "1".equals(zone_type) ? "2" : "3");

				// Connecting with Server Db
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);

				client.get("http://" + server_ip + "/ecap_kot_php/twinsertordertabledetails.php", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						try {
							if (!"".equals(response)) {
								orderId = response;
								txt_kot_order_no.setText("#"+orderId);
								getNewOrderId();
								getTakeAwayOrderDetails(orderId, branchId);
								if ("1".equals(zone_type)) {
									auditlog("MB18", login_user_name,"I","Take Away Book Order - Order Id + " +orderId);
								} else {
									auditlog("MB18", login_user_name,"I","Delivery Book Order - Order Id + " +orderId);
								}
							} else {
								orderId = "-1";
							}
							loadKotOrderItemDetails();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
										  String content) {
						if (statusCode == 404) {
							System.out
									.println("eCap - Requested resource not found -- > 80");
						} else if (statusCode == 500) {
							System.out
									.println("eCap - Something went wrong at server end -- > 83");
						} else {
							System.out
									.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
						}
					}
				});
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/*Get Currents Order Items in List*/
	public void loadKotOrderItemDetails() {
		try {
			if (server_ip != null && !"".equals(server_ip)) {
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();

				params.add("branch_id", branchId);
				params.add("order_id", orderId);

				// Connecting with Server Db
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);

				client.get("http://" + server_ip + "/ecap_kot_php/getcurrentkotitems.php", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						try {
							JSONArray arr = new JSONArray(response);
							if (arr.length() != 0) {
								ArrayList<HashMap<String, String>> kotitemList = new ArrayList<HashMap<String, String>>();
								arrStocId = new ArrayList<String>();
								arrStocItem = new ArrayList<String>();
								arrStocValue = new ArrayList<String>();
								for (int i = 0; i < arr.length(); i++) {
									JSONObject obj = (JSONObject) arr.get(i);
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("id", obj.get("id").toString());
									map.put("order_id", obj.get("order_id").toString());
									map.put("predefined_item_id", obj.get("predefined_item_id").toString());
									map.put("item_name", obj.get("item_name").toString());
									map.put("value", obj.get("value").toString());
									map.put("item_notes", obj.get("item_notes").toString());
									map.put("kot_no", obj.get("kot_no").toString());
									map.put("kot_notes_id", obj.get("kot_notes_id").toString());
									map.put("price", obj.get("price").toString());
									map.put("bump", obj.get("bump").toString());
									map.put("del_count", obj.get("del_count").toString());

									map.put("per_unit_price", obj.get("per_unit_price").toString());
									map.put("totstock", obj.get("totstock").toString());
									map.put("sold", obj.get("sold").toString());
									map.put("stock_check", obj.get("stock_check").toString());

									/*Sub Modifier Names*/
									map.put("sub_mod_names", obj.get("sub_mod_names").toString());
									map.put("pre_qty", obj.get("pre_qty").toString());

									String totstock = obj.get("totstock").toString();
									String sold = obj.get("sold").toString();
									String stock_check = obj.get("stock_check").toString();
									String predefined_item_id = obj.get("predefined_item_id").toString();
									String value = obj.get("value").toString();
									String item_name = obj.get("item_name").toString();

									if ((Double.parseDouble(totstock) < Double.parseDouble(sold)) && !("No".equals(stock_check))) {
										arrStocId.add(predefined_item_id);
										arrStocValue.add(value);
										arrStocItem.add(item_name);
									}
									kotitemList.add(map);
								}
								loadKotItems(kotitemList);
							}
							if (arr.length() == 0) {
								loadKotItems(null);
							}
						} catch (JSONException e) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									spinner.setVisibility(View.GONE);
									hint_loading_kot_items.setText(R.string.hint_no_kot_found);
									hint_loading_kot_items.setVisibility(View.GONE);
								}
							}, 500);
							e.printStackTrace();
						} catch (Exception e) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									spinner.setVisibility(View.GONE);
									hint_loading_kot_items.setText(R.string.hint_no_kot_found);
									hint_loading_kot_items.setVisibility(View.GONE);
								}
							}, 500);
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Throwable error, String content) {
						if (statusCode == 404) {
							System.out
									.println("eCap - Requested resource not found -- > 80");
						} else if (statusCode == 500) {
							System.out
									.println("eCap - Something went wrong at server end -- > 83");
						} else {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ActivityTakeAway.this);
									alertDialogBuilder.setTitle("eCap Alert");
									alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
									alertDialogBuilder.setCancelable(true);
									alertDialogBuilder
											.setMessage(
													"1. Is the Server PC turned on? \n\n2. Are you connected with the Server IP "+server_ip+"?\n\n3. Check your network connectivity. Make sure that Wi-Fi or Mobile data is turned on, then try again."
											)
											.setCancelable(true)
											.setPositiveButton("OK",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialogInterface, int i) {
															finish();
														}
													});

									android.app.AlertDialog alertDialog = alertDialogBuilder.create();
									alertDialog.show();
								}
							}, 500);
							System.out
									.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
						}
					}
				});
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/*Load KOT items data*/
	public void loadKotItems(ArrayList<HashMap<String,String>> kotitemlist){
		if(kotitemlist != null) {
			// Create Recycler View
			rcyclerView = (RecyclerView)findViewById(R.id.recycler_view);
			rvadapter = new CustomKotItemRecyclerViewAdapter(kotitemlist);
			rvadapter.notifyDataSetChanged();
			rcyclerView.setAdapter(rvadapter);
			LinearLayoutManager llm = new LinearLayoutManager(this);
			llm.setOrientation(LinearLayoutManager.VERTICAL);
			rcyclerView.setLayoutManager(llm);
			rcyclerView.setItemViewCacheSize(20);
			rcyclerView.setDrawingCacheEnabled(true);
			rcyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
			rcyclerView.setNestedScrollingEnabled(false);
			rvadapter.setOnItemClickListener(new CustomKotItemRecyclerViewAdapter.ClickListener() {

				@Override
				public void onItemClick(int position, View v) {
					TextView id_view = (TextView) v.findViewById(R.id.list_kot_order_item_id);
					TextView name_view = (TextView) v.findViewById(R.id.list_kot_order_item_name);
					TextView qty_view = (TextView) v.findViewById(R.id.list_kot_order_item_qty);
					TextView price_view = (TextView) v.findViewById(R.id.list_kot_order_item_price);
					TextView price_hidden_view = (TextView) v.findViewById(R.id.list_kot_order_item_price_hidden);
					TextView notes_view = (TextView) v.findViewById(R.id.list_kot_order_item_notes);
					TextView pre_qty = (TextView) v.findViewById(R.id.list_kot_order_item_pre_qty);
					if (id_view != null) {
						launchAddItemPopup(id_view.getText().toString(), qty_view.getText().toString(), price_hidden_view.getText().toString(), notes_view.getText().toString(), name_view.getText().toString(), pre_qty.getText().toString());
					}
				}

				@Override
				public void onItemLongClick(int position, View v) {
					final TextView id_view = (TextView) v.findViewById(R.id.list_kot_order_item_id);
					if (id_view != null) {
						vibrateDevice();
						DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which){
									case DialogInterface.BUTTON_POSITIVE:
										removeSelectedItem(id_view.getText().toString());
										dialog.dismiss();
										Toast.makeText(mContext, "Item Removed", Toast.LENGTH_SHORT).show();
										break;
								}
							}
						};
						AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeAway.this);
						builder.setMessage("Remove Selected Item?").setCancelable(false).setPositiveButton("Remove", dialogClickListener)
								.setNegativeButton("Cancel", dialogClickListener).show();
					}
				}
			});

			spinner.setVisibility(View.GONE);
			hint_loading_kot_items.setVisibility(View.GONE);
			txt_grand_total.setVisibility(View.VISIBLE);
			btn_print_kot.setVisibility(View.VISIBLE);
			btn_print_bill.setVisibility(View.GONE);
			btn_print_bill_1.setVisibility(View.VISIBLE);
			btn_kot_comments.setVisibility(View.VISIBLE);
			btn_checkout_takeaway.setVisibility(View.GONE);

			layoutTotal.setVisibility(View.VISIBLE);
			layouKotComments.setVisibility(View.VISIBLE);
			layoutCheckoutTakeaway.setVisibility(View.VISIBLE);
			line3.setVisibility(View.VISIBLE);
			line4.setVisibility(View.VISIBLE);
			btn_pay_bill.setVisibility(View.VISIBLE);
		}else{
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					spinner.setVisibility(View.GONE);
					hint_loading_kot_items.setText(R.string.hint_no_kot_found);
					hint_loading_kot_items.setVisibility(View.GONE);
				}
			}, 200);
			txt_grand_total.setVisibility(View.GONE);
			btn_print_kot.setVisibility(View.GONE);
			btn_print_bill.setVisibility(View.GONE);
			btn_print_bill_1.setVisibility(View.GONE);
			btn_kot_comments.setVisibility(View.GONE);
			btn_checkout_takeaway.setVisibility(View.GONE);
			layoutTotal.setVisibility(View.GONE);
			layouKotComments.setVisibility(View.GONE);
			// Checkout stays visible even when the order has no KOT items
			layoutCheckoutTakeaway.setVisibility(View.VISIBLE);
			line3.setVisibility(View.GONE);
			line4.setVisibility(View.GONE);
			btn_pay_bill.setVisibility(View.GONE);

			if(Integer.parseInt(printkot) > 1){
				loadIfKotExists();
			}

			rcyclerView = (RecyclerView)findViewById(R.id.recycler_view);
			rvadapter = new CustomKotItemRecyclerViewAdapter(kotitemlist);
			rvadapter.notifyDataSetChanged();
			rcyclerView.setAdapter(rvadapter);
			LinearLayoutManager llm = new LinearLayoutManager(this);
			llm.setOrientation(LinearLayoutManager.VERTICAL);
			rcyclerView.setLayoutManager(llm);
		}
		checkPrintBill();
		// Starting Paid Status Process
		paidStatusCheck();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				txt_kot_count.setText("#" + printkot);
				loadTotalPrice();
				loadGrandTotalPrice();
				getKotDetails();
			}
		}, 100);
	}

    public void launchAddItemPopup(final String id, final String value, final String item_price, final String item_notes, final String item_name, final String pre_qty) {
        final String old_value = value;
        final LayoutInflater li = getLayoutInflater();

        promptsView = li.inflate(R.layout.prompt_add_item, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        final TextView itemName = (TextView) promptsView.findViewById(R.id.title_item_name);
        final EditText itemValue = (EditText) promptsView.findViewById(R.id.edittext_item_qty);
        final EditText itemNotes = (EditText) promptsView.findViewById(R.id.edittext_item_notes);
        final ListView modifiersListView = (ListView) promptsView.findViewById(R.id.modifiersList);
        final RecyclerView modifiersRcyclerView = (RecyclerView) promptsView.findViewById(R.id.item_modifiers_recycler_view);
        increaseBtn = (Button) promptsView.findViewById(R.id.increase_btn);
        decreaseBtn = (Button) promptsView.findViewById(R.id.decrease_btn);
        final TextView parcelQtyLabel = (TextView) promptsView.findViewById(R.id.title_parcel_qty);
        final EditText parcelValue = (EditText) promptsView.findViewById(R.id.edittext_item_parcel_qty);
        increaseParcelBtn = (Button) promptsView.findViewById(R.id.increase_parcel_btn);
        decreaseParcelBtn = (Button) promptsView.findViewById(R.id.decrease_parcel_btn);
        parcelQtyLabel.setVisibility(View.GONE);
        parcelValue.setVisibility(View.GONE);
        increaseParcelBtn.setVisibility(View.GONE);
        decreaseParcelBtn.setVisibility(View.GONE);

        itemName.setText(item_name);
        itemValue.setText("");
        itemValue.append(String.valueOf(Double.parseDouble(value)));
        itemNotes.setText("");
        itemNotes.append(item_notes);

        itemValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemValue.setText("");
                minteger = 0.0;
            }
        });

        increaseBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!"".equals(itemValue.getText().toString()))
                    minteger = Double.parseDouble(itemValue.getText().toString());
                else
                    minteger = 0.0;
                increaseCount(view);
            }
        });
        decreaseBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!"".equals(itemValue.getText().toString()))
                    minteger = Double.parseDouble(itemValue.getText().toString());
                else
                    minteger = 0.0;
                decreaseCount(view);
            }
        });

        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("Save", null)
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                loadKotOrderItemDetails();
                                dialog.cancel();
                            }
                        }
                );

        // create alert dialog
        alertDialog = alertDialogBuilder.create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {

                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        String value = itemValue.getText().toString();
                        String notes = itemNotes.getText().toString();
                        if (value == "" || value == null || value.isEmpty()) {
                            Toast.makeText(mContext, "Please Enter Qty", Toast.LENGTH_SHORT).show();
                        }
                        if (notes != "" && notes != null && notes.isEmpty()) {
                        }
                        // Save only when a qty has been entered
                        if (value != "" && value != null && !value.isEmpty()) {
                            if ("-1".equals(selectedKotno)) {
                                if ("0".equals(value)) {
                                    Toast.makeText(mContext, "Please Enter Qty", Toast.LENGTH_SHORT).show();
                                } else {
                                    Double dvalue = Double.valueOf(value);
                                    Double preQtyValue = Double.parseDouble(pre_qty);
                                    double price = Double.parseDouble(item_price) / preQtyValue * dvalue;

                                    updateItemsToOrder(id, value, notes, String.format("%.2f", price), 0);
                                    Toast.makeText(mContext, "Saved", Toast.LENGTH_SHORT).show();
                                    auditlog("MB18", login_user_name, "U", "#" + item_name + " qty was updated from " + old_value + " to " + value + ", Notes - " + notes + ", Price - " + String.format("%.2f", price) + " for order id " + orderId);
                                    dialog.cancel();
                                    // if view kot is open then refresh here
                                    if (!"-1".equals(selectedKotno) && viewkotalert) {
                                        getSelectedKotItems(selectedKotno, selectedKotComments);
                                        viewkotalert = false;
                                        selectedKotno = "-1";
                                        selectedKotComments = "";
                                    }
                                }
                            }
                            if (!"-1".equals(selectedKotno)) {
                                Double dvalue = Double.valueOf(value);
                                Double preQtyValue = Double.parseDouble(pre_qty);
                                double price = Double.parseDouble(item_price) / preQtyValue * dvalue;
                                updateItemsToOrder(id, value, notes, String.format("%.2f", price), 1);
                                Toast.makeText(mContext, "Saved", Toast.LENGTH_SHORT).show();
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        sendKotMessage(id, old_value, value, "-1");
                                        showSnackBar(ActivityTakeAway.this, "Notification has been sent to eCap Kitchen");
                                    }
                                }, 50);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        // if view kot is open then refresh here
                                        if (!"-1".equals(selectedKotno) && viewkotalert) {
                                            getSelectedKotItems(selectedKotno, selectedKotComments);
                                            viewkotalert = false;
                                            selectedKotno = "-1";
                                            selectedKotComments = "";
                                        }
                                        dialog.cancel();
                                    }
                                }, 50);
                            }
                        }
                    }
                });
            }
        });

        getModifiers(modifiersRcyclerView, modifiersListView, id);

        // show alert dialog
        alertDialog.show();
    }

    public void getModifiers(final RecyclerView modifiersRcyclerView, final ListView modifiersListView, final String predef_menu_id) {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("predef_menu_id", predef_menu_id);
                params.add("sel_mod_id", "-1");
                params.add("type", "1");
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/get_modifiers_submodifiers.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("mod_id", obj.get("mod_id").toString());
                                    map.put("mod_name", obj.get("mod_name").toString());
                                    map.put("multi_selection", obj.get("multi_selection").toString());
                                    map.put("branch_id", obj.get("branch_id").toString());
                                    map.put("predef_menu_id", obj.get("predef_menu_id").toString());
                                    itemList.add(map);
                                }
                                setModifiersHeader(itemList, modifiersListView, modifiersRcyclerView, predef_menu_id);
                            }
                            if (arr.length() == 0) {
                                setModifiersHeader(null, modifiersListView, modifiersRcyclerView, predef_menu_id);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // When the response returned by REST has Http response code other than '200'
                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          String content) {

                        // When Http response code is '404'
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // When Http response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // When Http response code other than 404, 500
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

    public void setModifiersHeader(ArrayList<HashMap<String, String>> modifiersList, final ListView modifiersListView, final RecyclerView modifiersRcyclerView, final String predef_menu_id) {
        if (modifiersList != null) {
            if (modifiersList.size() > 0) {
                int i = 0;
                for (HashMap<String, String> hm : modifiersList) {
                    if (i == 0) {
                        String sel_mod_id = "";
                        sel_mod_id = hm.get("mod_id");
                        getSubModifiers(modifiersListView, predef_menu_id, sel_mod_id);
                        break;
                    }
                    i++;
                }
            }
            final CustomModifiersRecyclerViewAdapter modifiersRvAdapter = new CustomModifiersRecyclerViewAdapter(modifiersList);
            modifiersRvAdapter.notifyDataSetChanged();
            modifiersRcyclerView.setAdapter(modifiersRvAdapter);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setOrientation(LinearLayoutManager.HORIZONTAL);
            modifiersRcyclerView.setLayoutManager(llm);
            modifiersRcyclerView.setItemViewCacheSize(20);
            modifiersRcyclerView.setDrawingCacheEnabled(true);
            modifiersRcyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            modifiersRcyclerView.setNestedScrollingEnabled(false);

            modifiersRvAdapter.setOnItemClickListener(new CustomModifiersRecyclerViewAdapter.ClickListener() {

                @Override
                public void onItemClick(int position, View v) {
                    TextView t = (TextView) v.findViewById(R.id.custom_item_modifier_id);
                    TextView view = (TextView) v.findViewById(R.id.custom_item_modifier_name);

                    getSubModifiers(modifiersListView, predef_menu_id, t.getText().toString());
                }

                @Override
                public void onItemLongClick(int position, View v) {
                }
            });
        }
    }

    public void getSubModifiers(final ListView modifiersListView, final String predef_menu_id, String sel_mod_id) {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("predef_menu_id", predef_menu_id);
                params.add("sel_mod_id", sel_mod_id);
                params.add("type", "2");
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/get_modifiers_submodifiers.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();

                                    map.put("mod_id", obj.get("mod_id").toString());
                                    map.put("mod_name", obj.get("mod_name").toString());
                                    map.put("multi_selection", obj.get("multi_selection").toString());
                                    map.put("branch_id", obj.get("branch_id").toString());
                                    map.put("sub_mod_id", obj.get("sub_mod_id").toString());
                                    map.put("sub_mod_name", obj.get("sub_mod_name").toString());
                                    map.put("predef_menu_id", obj.get("predef_menu_id").toString());
                                    map.put("qty", obj.get("qty").toString());
                                    map.put("measure", obj.get("measure").toString());
                                    map.put("price", obj.get("price").toString());
                                    map.put("replace_add_price", obj.get("replace_add_price").toString());
                                    map.put("mod_recipe_id", obj.get("mod_recipe_id").toString());
                                    map.put("selected", obj.get("selected").toString());
                                    itemList.add(map);
                                }
                                setModifiersSubmodifiers(itemList, modifiersListView, predef_menu_id);
                            }
                            if (arr.length() == 0) {
                                setModifiersSubmodifiers(null, modifiersListView, predef_menu_id);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // When the response returned by REST has Http response code other than '200'
                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {

                        // When Http response code is '404'
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // When Http response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // When Http response code other than 404, 500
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

    public void setModifiersSubmodifiers(ArrayList<HashMap<String, String>> modifiersList, final ListView modifiersListView, final String predef_menu_id) {
        LinkedList<ModifiersObject> linkedModifiersList = new LinkedList<ModifiersObject>();

        if (modifiersList != null) {
            for (HashMap<String, String> hm : modifiersList) {
                String subModId = hm.get("sub_mod_id");
                String subModName = hm.get("sub_mod_name");
                String price = hm.get("price");
                Boolean selected = false;
                String mod_name = hm.get("mod_name");
                String mod_id = hm.get("mod_id");
                if ("0".equals(hm.get("selected")))
                    selected = false;
                else
                    selected = true;
                linkedModifiersList.add(new ModifiersObject(subModId, subModName, price, selected, mod_name, mod_id));
            }
        }

        if (linkedModifiersList.size() > 0) {
            // load the adapter here
            customSubModifiersAdapter(linkedModifiersList, modifiersListView, predef_menu_id);
        }
    }

    public void customSubModifiersAdapter(LinkedList<ModifiersObject> linkedModifiersList, final ListView modifiersListView, final String predef_menu_id) {

        final ArrayList<ModifiersObject> modifiersObjectArrayList = new ArrayList<ModifiersObject>();
        CustomSubModifiersAdapter adapter = new CustomSubModifiersAdapter(mContext, R.layout.custom_modifiers_multiple_choice, linkedModifiersList, predef_menu_id, server_ip, orderId, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap);
        modifiersListView.setAdapter(adapter);
    }

    public void updateItemsToOrder(String id, String value, String notes, String price, final int flag) {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("id", id);
                params.add("value", value);
                params.add("item_notes", notes);
                params.add("item_price", price);
                params.add("parcel_value", "0");
                params.add("branch_id", branchId);
                params.add("order_id", orderId);
                params.add("parcel_flag", "0");
                params.add("zone", "1".equals(zone_type) ? "2" : "3");
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/updateordergroupitemdetails.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            if (response != "" && flag == 0) {
                                loadKotOrderItemDetails();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // When the response returned by REST has Http response code other than '200'
                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          String content) {
                        // When Http response code is '404'
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // When Http response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // When Http response code other than 404, 500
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

    public void removeSelectedItem(String id) {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("id", id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/removeselectedkotitem.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        loadKotOrderItemDetails();
                    }

                    // When the response returned by REST has Http response code other than '200'
                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          String content) {

                        // When Http response code is '404'
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // When Http response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // When Http response code other than 404, 500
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


    public void toggle_kot_comments(View v) {
        if (kot_comments.isShown()) {
            fx.slide_up(mContext, kot_comments);
            kot_comments.setVisibility(View.GONE);
        } else {
            kot_comments.setVisibility(View.VISIBLE);
            fx.slide_down(mContext, kot_comments);
        }
    }

    public void printkotdetails()
    {
        if (server_ip != null && server_ip != "")
        {
            try
            {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("kot_comments", kot_comments.getText().toString());
                params.add("kot_no", printkot);
                params.add("zone", "1".equals(zone_type) ? "2" : "3");
                params.add("branch_id", branchId);
                params.add("kot_type","1");
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/printkot.php", params, new AsyncHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(String response)
                    {
                        try
                        {
                            if ("0".equals(response))
                            {
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivityTakeAway.this);
                                builder1.setTitle("eCap Alert");
                                builder1.setIcon(R.drawable.ic_check_circle);
                                builder1.setMessage("This KOT #" + printkot + " has already raised from the same or different login.\n\nPlease Click 'OK' to refresh the data. ")
                                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i)
                                            {
                                                kotsavenotify = false;
                                                loadKotOrderItemDetails();
                                                printkot = String.valueOf(Integer.parseInt(printkot) + 1);
                                                kot_comments.setText("");
                                                toggle_kot_comments(btn_kot_comments);
                                                dialogInterface.cancel();
                                            }
                                        })
                                        .show();
                            }
                            else if ("10".equals(response))
                            {
                                Toast.makeText(getApplicationContext(), "Printer is not configured / connected", Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content)
                    {
                        if (statusCode == 404)
                        {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        else if (statusCode == 500)
                        {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        else
                        {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            Handler h = new Handler();
            h.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    kotsavenotify = true;
                    loadKotOrderItemDetails();
                    printkot = String.valueOf(Integer.parseInt(printkot) + 1);
                    kot_comments.setText("");
                    toggle_kot_comments(btn_kot_comments);
                }
            }, 200);
        }
    }

    public void getKotDetails()
    {
        if (server_ip != null && server_ip != "")
        {
            try
            {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("order_id", orderId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/getkotdetails.php", params, new AsyncHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(String response)
                    {
                        try
                        {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0)
                            {
                                LinkedHashMap<String, List<KotObject>> map = new LinkedHashMap<>();
                                List<KotObject> list = new ArrayList<>();
                                int j = 0;
                                // Group rows by KOT number; missing KOT numbers get a placeholder entry
                                for (int i = 0; i < arr.length(); i++)
                                {
                                    JSONObject json_data = (JSONObject) arr.get(i);
                                    int diff = 0;
                                    if (j != (Integer.parseInt(json_data.get("kot_no").toString())))
                                    {

                                        diff = (Integer.parseInt(json_data.get("kot_no").toString())) - j;
                                        while (diff > 1)
                                        {
                                            j = j + 1;
                                            list = new ArrayList<>();
                                            list.add(new KotObject("-1", "", "", "","", String.valueOf(j),"", "0.00", "", "", "", "", "","0"));
                                            map.put(String.valueOf(j), list);
                                            diff--;
                                        }
                                    }
                                    j = Integer.parseInt(json_data.get("kot_no").toString());
                                    if (j == (Integer.parseInt(json_data.get("kot_no").toString())))
                                    {
                                        String id = json_data.get("id").toString();
                                        String order_id = json_data.get("order_id").toString();
                                        String predefined_item_id = json_data.get("predefined_item_id").toString();
                                        String value = json_data.get("value").toString();
                                        String item_notes = json_data.get("item_notes").toString();
                                        String kot_no = json_data.get("kot_no").toString();
                                        String kot_notes_id = json_data.get("kot_notes_id").toString();
                                        String price = json_data.get("price").toString();
                                        String bump = json_data.get("bump").toString();
                                        String del_count = json_data.get("del_count").toString();
                                        String name = json_data.get("name").toString();
                                        String comments = json_data.get("comments").toString();
                                        String dummy_del_count = json_data.get("dummy_del_count").toString();
                                        String parcel_flag = json_data.get("parcel_flag").toString();
                                        if (map.keySet().contains(kot_no))
                                        {
                                            list = map.get(kot_no);
                                            list.add(new KotObject(id, order_id, predefined_item_id, value, item_notes, kot_no, kot_notes_id, price, bump, del_count, name, comments, dummy_del_count,parcel_flag));
                                            map.put(kot_no, list);
                                        }
                                        else
                                        {
                                            list = new ArrayList<>();
                                            list.add(new KotObject(id, order_id, predefined_item_id, value, item_notes, kot_no, kot_notes_id, price, bump, del_count, name, comments, dummy_del_count,parcel_flag));
                                            map.put(kot_no, list);
                                        }
                                    }
                                }
                                loadKot(map);
                            }
                            if (arr.length() == 0)
                            {
                                loadKot(null);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content)
                    {
                        if (statusCode == 404)
                        {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        else if (statusCode == 500)
                        {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        else
                        {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }


    public void loadKot(LinkedHashMap<String, List<KotObject>> map)
    {

        if (map != null)
        {

            rcyclerView1 = findViewById(R.id.recycler_view1);
            final CustomKotRecyclerViewAdapter rvadapter = new CustomKotRecyclerViewAdapter(map);
            rvadapter.notifyDataSetChanged();
            rcyclerView1.setAdapter(rvadapter);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            rcyclerView1.setLayoutManager(llm);
            rcyclerView1.setItemViewCacheSize(20);
            rcyclerView1.setDrawingCacheEnabled(true);
            rcyclerView1.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            rcyclerView1.setNestedScrollingEnabled(false);
            rvadapter.setOnItemClickListener(new CustomKotRecyclerViewAdapter.ClickListener()
            {
                @Override
                public void onItemClick(final int position, View v)
                {

                    TextView t = (TextView) v.findViewById(R.id.txt_kot_no);
                    TextView t1 = (TextView) v.findViewById(R.id.txt_kot_comments);


                    Toast.makeText(mContext, "KOT #" + t.getText().toString() + " is Pressed. Fetching Data...", Toast.LENGTH_SHORT).show();
                    getSelectedKotItems(t.getText().toString(), t1.getText().toString());
                }

                @Override
                public void onItemLongClick(int position, View v)
                {
                }
            });
            getFavoriteItems();
        }
    }


    private void vibrateDevice()
    {
        final Vibrator vibratorService = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibratorService != null && vibratorService.hasVibrator())
        {
            vibratorService.vibrate(100);
        }
    }

    public void increaseCount(View view)
    {
        minteger = minteger + 1;
        display(minteger);
    }

    public void decreaseCount(View view)
    {
        minteger = minteger - 1;
        display(minteger);
    }

    private void display(Double number)
    {
        if (number >= 0)
        {
            final EditText displayCount = (EditText) promptsView.findViewById(R.id.edittext_item_qty);
            displayCount.setText("");
            displayCount.append("" + number);
        }
        else
        {
            minteger = 0.0;
        }
    }

    public void loadIfKotExists()
    {
        loadGrandTotalPrice();
        txt_grand_total.setVisibility(View.VISIBLE);
        btn_print_bill.setVisibility(View.GONE);
        btn_print_bill_1.setVisibility(View.VISIBLE);
        btn_checkout_takeaway.setVisibility(View.GONE);
        line4.setVisibility(View.VISIBLE);
        btn_pay_bill.setVisibility(View.VISIBLE);
    }

    public void loadTotalPrice()
    {
        if (server_ip != null && server_ip != "")
        {
            try
            {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/gettotalprice.php", params, new AsyncHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(String response)
                    {
                        try
                        {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0)
                            {
                                ArrayList<HashMap<String, String>> KotTotalList = new ArrayList<>();
                                for (int i = 0; i < arr.length(); i++)
                                {
                                    JSONObject json_data = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("total_price", json_data.get("total_price").toString());
                                    KotTotalList.add(map);
                                }
                                loadTotalPrice(KotTotalList);
                            }
                            if (arr.length() == 0)
                            {
                                loadTotalPrice(null);
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content)
                    {
                        if (statusCode == 404)
                        {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        else if (statusCode == 500)
                        {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        else
                        {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    public void loadGrandTotalPrice()
    {
        if (server_ip != null && server_ip != "")
        {
            try
            {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/getgrandtotalprice.php", params, new AsyncHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(String response)
                    {
                        try
                        {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0)
                            {
                                ArrayList<HashMap<String, String>> KotTotalList = new ArrayList<>();
                                for (int i = 0; i < arr.length(); i++)
                                {
                                    JSONObject json_data = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("total_price", json_data.get("total_price").toString());
                                    map.put("chargeable_price", json_data.get("chargeable_price").toString());
                                    KotTotalList.add(map);
                                }
                                loadGrandTotalPrie(KotTotalList);
                            }
                            if (arr.length() == 0)
                            {
                                loadGrandTotalPrie(null);
                            }
                            txt_grand_total.setVisibility(View.VISIBLE);
                            btn_print_bill.setVisibility(View.GONE);
                            btn_print_bill_1.setVisibility(View.VISIBLE);
                            btn_checkout_takeaway.setVisibility(View.GONE);
                            line4.setVisibility(View.VISIBLE);
                            btn_pay_bill.setVisibility(View.VISIBLE);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content)
                    {
                        if (statusCode == 404)
                        {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        else if (statusCode == 500)
                        {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        else
                        {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    public void loadGrandTotalPrie(ArrayList<HashMap<String, String>> priceList)
    {
        if (priceList != null)
        {
            for (int i = 0; i < priceList.size(); i++)
            {
                HashMap<String, String> hmap = priceList.get(i);
                txt_grand_total.setText("Total : ₹");
                txt_grand_total.append((" ") + ("".equals(hmap.get("total_price")) ? "0.00" : hmap.get("total_price")));
                txt_gtotal = ("".equals(hmap.get("total_price")) ? "0.00" : hmap.get("total_price"));
                if ("0".equals(hmap.get("chargeable_price")))
                {
                    txt_chargeable_price.setVisibility(View.GONE);
                }
                if (!("0".equals(hmap.get("chargeable_price"))))
                {
                    txt_chargeable_price.setVisibility(View.VISIBLE);
                    txt_chargeable_price.setText("(Inclusive of Return Price : ₹");
                    txt_chargeable_price.append(" " + hmap.get("chargeable_price") + ")");
                }
            }
        }
        if (priceList == null)
        {
            txt_grand_total.setText("Total : ₹ 0.00");
            txt_gtotal = "0.00";
            txt_chargeable_price.setVisibility(View.GONE);
        }
    }

    public void loadTotalPrice(ArrayList<HashMap<String, String>> priceList)
    {
        if (priceList != null)
        {
            for (int i = 0; i < priceList.size(); i++)
            {
                HashMap<String, String> hmap = priceList.get(i);
                txt_total_price.setText(R.string.Rs);
                txt_total_price.append(" " + hmap.get("total_price"));
            }
        }
        if (priceList == null)
        {
            txt_total_price.setText(R.string.Rs);
            txt_total_price.append(" 0.00");
        }
    }

    public void getTakeAwayOrderDetails(String orderId, String branchId) {
        if (!(null == server_ip || "" == server_ip)) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("branch_id", branchId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/gettakeawayorderdetails.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(0);
                                    String odate = obj.get("date").toString();
                                    String captain = obj.get("waiterName").toString();
                                    String print_kot = obj.get("printKot").toString();

                                    String print_bill = obj.get("printBill").toString();

                                    String nc_kot_db = obj.get("nc_kot").toString();
                                    String nc_kot_notes_db = obj.get("nc_kot_notes").toString();
                                    String prompt_customer_details = obj.get("prompt_customer_details").toString();

                                    SimpleDateFormat e = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    String dateInString = odate;
                                    Date date = null;
                                    try {
                                        date = e.parse(dateInString);
                                    } catch (ParseException e1) {
                                        e1.printStackTrace();
                                    }
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
                                    String newdatetime;
                                    newdatetime = dateFormat.format(date);

                                    printkot = String.valueOf(Integer.parseInt(print_kot) + 1);

                                    printbill = print_bill;

                                    txt_kot_order_date.setText(newdatetime);
                                    txt_kot_order_captain.setText(captain);

                                    txt_kot_order_bill_no.setText(("0".equals(printbill) || null == printbill) ? " - " : " #" + printbill);

                                    nc_kot_flag_check = nc_kot_db;
                                    nc_kot_notes = nc_kot_notes_db;

                                    prmpt_cust_dialog = prompt_customer_details;

                                    if (Integer.parseInt(printbill) > 0) {
                                        btn_print_bill.setBackground(getResources().getDrawable(R.drawable.custom_button_greyout));
                                        btn_print_bill.setTextColor(getResources().getColor(R.color.table_greyout_no));
                                    }

                                    if (("1".equals(prmpt_cust_dialog) && "1".equals(zone_type) && "".equals(customId))) {
                                        getCustomerDetails("1");
                                    } else if ("2".equals(zone_type) && ("".equals(del_ref_id) || !"".equals(del_ref_id)) && ("".equals(del_person_id) || "-1".equals(del_person_id))) {
                                        getDeliveryPersonInfo("2");
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onFailure(int statusCode, Throwable error, String content) {
                        // When HTTP response code is '404'
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // When HTTP response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // When HTTP response code other than 404, 500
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

    public void confirmorder(String order_id) {
        if (!(null == server_ip || "" == server_ip)) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", order_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/confirmtakeawayorder.php", params,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String response) {
                                try {
                                    if (response == "1") {
                                        orderId = "-1";
                                        Toast.makeText(getApplicationContext(), "Getting data.." + response, Toast.LENGTH_SHORT).show();
                                        if ("-1".equals(orderId)) {
                                            loadKotOrderItemDetails();
                                        }
                                    } else {
                                        loadKotOrderItemDetails();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            public void onFailure(int statusCode, Throwable error, String content) {
                                // When HTTP response code is '404'
                                if (statusCode == 404) {
                                    System.out.println("eCap - Requested resource not found -- > 80");
                                }
                                // When HTTP response code is '500'
                                else if (statusCode == 500) {
                                    System.out.println("eCap - Something went wrong at server end -- > 83");
                                }
                                // When HTTP response code other than 404, 500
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

    public void clearKotItemsOrder() {
        if (!(null == server_ip || "" == server_ip)) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/clearkotitemsorder.php", params,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String response) {
                                loadKotOrderItemDetails();
                                line2.setVisibility(View.GONE);
                            }

                            public void onFailure(int statusCode, Throwable error, String content) {
                                // When HTTP response code is '404'
                                if (statusCode == 404) {
                                    System.out.println("eCap - Requested resource not found -- > 80");
                                }
                                // When HTTP response code is '500'
                                else if (statusCode == 500) {
                                    System.out.println("eCap - Something went wrong at server end -- > 83");
                                }
                                // When HTTP response code other than 404, 500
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

    public static void setBadgeCount(Context context, LayerDrawable icon, String count) {
        BadgeDrawable badge;
        // Reuse drawable if possible
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        if (reuse != null && reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable) reuse;
        } else {
            badge = new BadgeDrawable(context);
        }
        badge.setCount(count);
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
    }

    public void printBillForThisOrder(final String order_id, final String bill_to_be_printed, final String disc_value, final String disc_reason, final int disc_type) {
        if (!(null == server_ip || "" == server_ip)) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", order_id);
                params.add("gtotal", txt_gtotal);

                //FOR DISCOUNT AND BILL PRINT
                params.add("bill_to_be_printed", bill_to_be_printed);
                params.add("disc_value", disc_value);
                params.add("disc_reason", disc_reason);
                params.add("disc_type", String.valueOf(disc_type));
                params.add("print_bill_id", printbill);
                params.add("coupon_code", ("".equals(applied_coupon_code)) ? saved_coupon_code : applied_coupon_code);


                params.add("sel_printer_ids", sel_printer_ids);

                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/printbillfortakeawayorder.php", params,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String response) {
                                try {
                                    if (!"".equals(response)) {
                                        String s = response.replaceAll("\r\n", "");
                                        if (!"0".equals(s)) {
                                            printbill = s.replace("pnc", "");
                                            txt_kot_order_bill_no.setText(" #" + printbill);
                                            checkPrintBill();
                                            btn_print_bill.setBackground(getResources().getDrawable(R.drawable.custom_button_greyout));
                                            btn_print_bill.setTextColor(getResources().getColor(R.color.table_greyout_no));

                                            if (s.contains("pnc")) {
                                                Toast.makeText(getApplicationContext(), "Printer is not configured / connected", Toast.LENGTH_SHORT).show();
                                            }

                                            showSnackBar(ActivityTakeAway.this, "Bill request has been sent for this order #" + newOrderId);
                                            if ("0".equals(bill_to_be_printed)) {
                                                auditlog("MB10", login_user_name, "I", "Generate Bill for order id " + orderId);
                                            }
                                            if ("1".equals(bill_to_be_printed)) {
                                                auditlog("MB11", login_user_name, "I", "Print Bill for order id " + orderId);
                                            }
                                        }
                                        if (bill_to_be_printed == "1") {
                                            if (bill_print_status_count == 0) {
                                                bill_print_status_count = Integer.parseInt(printbill);
                                            }
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), "No Printer Found", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            public void onFailure(int statusCode, Throwable error, String content) {
                                // When HTTP response code is '404'
                                if (statusCode == 404) {
                                    System.out.println("eCap - Requested resource not found -- > 80");
                                }
                                // When HTTP response code is '500'
                                else if (statusCode == 500) {
                                    System.out.println("eCap - Something went wrong at server end -- > 83");
                                }
                                // When HTTP response code other than 404, 500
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

    public void getCounterPrinter(final String order_id, final String bill_to_be_printed, final String disc_value, final String disc_reason, final int disc_type) {
        if (!(null == server_ip || "" == server_ip)) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);

                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/get_counter_printer_4_ta.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);

                            LinkedList<CounterPrinterObject> pList;

                            pList = new LinkedList<>();
                            if (arr.length() == 1) {
                                if ("1".equals(client_side_print_check)) {
                                    final escpos_print_bill_for_order escpos_pbo = new escpos_print_bill_for_order(mContext, branchId, orderId, server_ip, printbill, ("1".equals(zone_type) ? "2" : "3"), sel_printer_ids);
                                    escpos_pbo.setDiscInfoFromOrder(disc_value, disc_reason, disc_type, ("".equals(applied_coupon_code)) ? saved_coupon_code : applied_coupon_code);//SETS DISCOUNT INFO
                                    escpos_pbo.setRedeemedAmount(total_redeemed_amount, total_advance_amount);

                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            escpos_pbo.mobilePrintBillForOrder();
                                        }
                                    }, 2000);

                                } else {
                                    printBillForThisOrder(order_id, bill_to_be_printed, disc_value, disc_reason, disc_type);
                                }
                            }
                            if (arr.length() > 1) {
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    String printer_id = obj.get("printer_id").toString();
                                    String printer_name = obj.get("printer_name").toString();
                                    String counter_name = obj.get("counter_name").toString();
                                    obj.get("printer_type").toString();

                                    CounterPrinterObject cpo = new CounterPrinterObject(printer_id, printer_name, counter_name, false);
                                    pList.add(cpo);
                                }
                                printBillCounterPrinter(order_id, bill_to_be_printed, disc_value, disc_reason, disc_type, pList);
                            }
                            if (arr.length() == 0) {
                                printBillCounterPrinter(order_id, bill_to_be_printed, disc_value, disc_reason, disc_type, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onFailure(int statusCode, Throwable error, String content) {
                        // When HTTP response code is '404'
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // When HTTP response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // When HTTP response code other than 404, 500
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

    public void printBillCounterPrinter(final String order_id, final String bill_to_be_printed, final String disc_value, final String disc_reason, final int disc_type, final LinkedList<CounterPrinterObject> pList) {
        if (pList == null) {
            showDefaultAlertDialog("No Network printer has been set up to print the receipt based on the counter selection." +
                    " Please check your printer configuration setting under Admin section.");
        } else {
            View promptsView = getLayoutInflater().inflate(R.layout.prompt_counter_based_printer_sel_dialog, null);

            showPrintersList(promptsView, pList);

            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            alertDialogBuilder.setView(promptsView);

            TextView txt = (TextView) promptsView.findViewById(R.id.title_counter_printer_selection);
            txt.setText("Select Printers");
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("Print", null)
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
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
                            if (((CustomCounterPrinterInAdapter) mListView.getAdapter()).getSelectTableList().size() > 0) {
                                prList = ((CustomCounterPrinterInAdapter) mListView.getAdapter()).getSelectTableList();
                            }
                            if (prList.size() > 0) {
                                int count = prList.size();
                                for (int i = 0; i < prList.size(); i++) {
                                    count--;
                                }
                                sel_printer_ids = Arrays.toString(prList.toArray()).replace("[", "").replace("]", "");

                                if ("1".equals(client_side_print_check)) {
                                    final escpos_print_bill_for_order escpos_pbo = new escpos_print_bill_for_order(mContext, branchId, orderId, server_ip, printbill, ("1".equals(zone_type) ? "2" : "3"), sel_printer_ids);
                                    escpos_pbo.setDiscInfoFromOrder(disc_value, disc_reason, disc_type, ("".equals(applied_coupon_code)) ? saved_coupon_code : applied_coupon_code);//SETS DISCOUNT INFO
                                    escpos_pbo.setRedeemedAmount(total_redeemed_amount, total_advance_amount);

                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            escpos_pbo.mobilePrintBillForOrder();
                                        }
                                    }, 2000);

                                } else {
                                    printBillForThisOrder(order_id, bill_to_be_printed, disc_value, disc_reason, disc_type);
                                }

                                if (count == 0) {
                                    Toast.makeText(ActivityTakeAway.this, "Printer request has been sent to the printer", Toast.LENGTH_LONG).show();
                                    prcheck = true;
                                } else {
                                    Toast.makeText(ActivityTakeAway.this, "Not Allowed", Toast.LENGTH_LONG).show();
                                    prcheck = false;
                                }
                                dialog.cancel();
                            } else {
                                Toast.makeText(ActivityTakeAway.this, "Please select printers", Toast.LENGTH_LONG).show();
                            }
                            prList.clear();
                        }
                    });
                }
            });

            if (!isFinishing())

            {
                alertDialog.show();
            }
        }
    }

    public void showPrintersList(View v, LinkedList<CounterPrinterObject> pList){

        mListView = (ListView)v.findViewById(R.id.lv);
        mTextView = (TextView)v.findViewById(R.id.tv);
        mCheckedTextView= (TextView)v.findViewById(R.id.checkedtv);

        CustomCounterPrinterInAdapter adapter=new CustomCounterPrinterInAdapter(this.mContext,
                R.layout.custom_merge_dinein_multiple_choice,pList);
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CheckBox cb = (CheckBox)view.findViewById(R.id.merge_dinein_tpos);
                if(cb.isChecked()) {
                    cb.setChecked(false);
                    CounterPrinterObject cnt = (CounterPrinterObject) adapterView.getItemAtPosition(i);
                    prList.remove(cnt.getPrinter_id());
                } else {
                    cb.setChecked(true);
                    CounterPrinterObject cnt = (CounterPrinterObject) adapterView.getItemAtPosition(i);
                    prList.add(cnt.getPrinter_id());
                }
            }
        });

    }

    public void getSelectedKotItems(final String kotno, final String kot_comments){
        if (server_ip != null && !"".equals(server_ip)){
            try{
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("order_id", orderId);
                params.add("kot_no",kotno);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://"+server_ip+"/ecap_kot_php/getselectedkotitems.php", params ,new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        try{
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0){
                                ArrayList<HashMap<String, String>> kotitemList = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < arr.length(); i++) {

                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String,String> map = new HashMap<String, String>();
                                    map.put("id", obj.get("id").toString());
                                    map.put("order_id", obj.get("order_id").toString());
                                    map.put("predefined_item_id", obj.get("predefined_item_id").toString());
                                    map.put("item_name", obj.get("item_name").toString());
                                    map.put("value", obj.get("value").toString());
                                    map.put("item_notes", obj.get("item_notes").toString());
                                    map.put("kot_no",obj.get("kot_no").toString());
                                    map.put("kot_notes_id",obj.get("kot_notes_id").toString());
                                    map.put("price",obj.get("price").toString());
                                    map.put("bump",obj.get("bump").toString());
                                    map.put("del_count",obj.get("del_count").toString());
                                    map.put("per_unit_price",obj.get("per_unit_price").toString());
                                    map.put("replace_count",obj.get("replace_count").toString());
                                    map.put("return_count",obj.get("return_count").toString());
                                    map.put("dummy_replace",obj.get("dummy_replace").toString());
                                    map.put("dummy_del_count", obj.get("dummy_del_count").toString());
                                    map.put("return_chargeable_count", obj.get("return_chargeable_count").toString());
                                    map.put("print_bill_no", obj.get("print_bill_no").toString());
                                    kotitemList.add(map);
                                }
                                launchEditKotDialog(kotno,kot_comments,kotitemList);
                            }
                            if(arr.length() == 0){
                                launchEditKotDialog(kotno,kot_comments,null);
                            }
                        }
                        catch(JSONException e){
                            new Handler().postDelayed( new Runnable(){
                                @Override
                                public void run() {
                                    spinner.setVisibility(View.GONE);
                                    hint_loading_kot_items.setText(R.string.hint_no_kot_found);
                                    hint_loading_kot_items.setVisibility(View.GONE);
                                }
                            },300);
                            e.printStackTrace();
                        }catch (Exception e){
                            new Handler().postDelayed( new Runnable(){
                                @Override
                                public void run() {
                                    spinner.setVisibility(View.GONE);
                                    hint_loading_kot_items.setText(R.string.hint_no_kot_found);
                                    hint_loading_kot_items.setVisibility(View.GONE);
                                }
                            },300);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        if(statusCode == 404){
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // When Http response code is 500
                        else if(statusCode == 500){
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // When Http response code other than 404, 500
                        else{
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


    public void launchEditKotDialog(final String kotno, final String kot_comments, final ArrayList<HashMap<String, String>> kotItemsList){

        if(kotItemsList == null){
            Toast.makeText(getApplicationContext(), "No Items Found", Toast.LENGTH_SHORT).show();
        }
        else {
            final View promptsView = getLayoutInflater().inflate(R.layout.prompt_view_kot_items, null);
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            alertDialogBuilder.setView(promptsView);
            ListView listKotItems = (ListView) promptsView.findViewById(R.id.list_view_kot_items_view);
            TextView title = (TextView) promptsView.findViewById(R.id.title_view_kot_items);
            final EditText comments = (EditText) promptsView.findViewById(R.id.list_view_kot_items_comments);
            title.setText("View / Edit KOT #"+kotno);
            comments.setText("");
            comments.append(kot_comments);
            selectedKotComments = kot_comments;
            final CustomViewKotItemsAdapter adapterList = new CustomViewKotItemsAdapter(mContext, kotItemsList);
            listKotItems.setAdapter(null);
            listKotItems.setAdapter(adapterList);

            listKotItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                    final TextView t = (TextView)view.findViewById(R.id.list_kot_order_item_id);
                    final TextView view1= (TextView)view.findViewById(R.id.list_kot_order_item_name);
                    final TextView t2= (TextView)view.findViewById(R.id.list_kot_order_item_qty);
                    final TextView view2= (TextView)view.findViewById(R.id.list_kot_order_item_price);
                    final TextView t4= (TextView)view.findViewById(R.id.list_kot_order_item_price_hidden);
                    final TextView t5= (TextView)view.findViewById(R.id.list_kot_order_item_notes);
                    final TextView t6= (TextView)view.findViewById(R.id.list_kot_order_item_bump);
                    final TextView t7= (TextView)view.findViewById(R.id.list_kot_order_item_del_count);
                    final TextView t8= (TextView)view.findViewById(R.id.list_kot_order_item_replace_count);
                    final TextView t9= (TextView)view.findViewById(R.id.list_kot_order_item_return_count);
                    final TextView t10= (TextView)view.findViewById(R.id.list_kot_order_item_dummy_replace);
                    final TextView t11= (TextView)view.findViewById(R.id.list_kot_order_item_dummy_del_count);
                    final TextView t12= (TextView)view.findViewById(R.id.list_kot_order_item_chargeable_count);
                    final TextView t13= (TextView)view.findViewById(R.id.list_kot_order_item_print_bill_no);
                    final TextView t14= (TextView)view.findViewById(R.id.list_kot_order_item_name_hidden);
                    final TextView pre_qty = (TextView)view.findViewById(R.id.list_kot_order_item_pre_qty);

                    if((ac_count > 0 && (Arrays.asList(ac_arr).contains("MB12"))) || ("1".equals(login_user_id))){

                        if(!"0".equals(t7.getText().toString())){

                            if( "0".equals(login_emp_type) || "1".equals(login_emp_type) ){
                                if("0".equals(t13.getText().toString())){
                                    alertDialog.dismiss();
                                    selectedKotno = kotno;
                                    viewkotalert = true;
                                    getReturnReasons(t.getText().toString(),t14.getText().toString(),t2.getText().toString(),t4.getText().toString(),t5.getText().toString(),t7.getText().toString(),t8.getText().toString(),t9.getText().toString(),t10.getText().toString(),t11.getText().toString(),t12.getText().toString());
                                }
                                else{
                                    Toast.makeText(view.getContext(), "The selected KOT was printed. So, you can't edit this item.", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else{

                                launchAccessLoginDialog();

                                if(changeQty == true){

                                    if("0".equals(t13.getText().toString())){
                                        alertDialog.dismiss();
                                        selectedKotno = kotno;
                                        viewkotalert = true;
                                        getReturnReasons(t.getText().toString(),t14.getText().toString(),t2.getText().toString(),t4.getText().toString(),t5.getText().toString(),t7.getText().toString(),t8.getText().toString(),t9.getText().toString(),t10.getText().toString(),t11.getText().toString(),t12.getText().toString());
                                    }
                                    else{
                                        Toast.makeText(view.getContext(), "The selected KOT was printed. So, you can't edit this item.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                        else{
                            if ("N".equals(t6.getText().toString())) {
                                alertDialog.dismiss();
                                selectedKotno = kotno;
                                viewkotalert = true;
                                launchAddItemPopup(t.getText().toString(), t2.getText().toString(), t4.getText().toString(), t5.getText().toString(),t14.getText().toString(),pre_qty.getText().toString());
                            }
                        }
                    }
                    else{
                        Toast.makeText(mContext, "Access Denied to Return/Replace/Alter", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            listKotItems.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                    final TextView t = (TextView)view.findViewById(R.id.list_kot_order_item_id);
                    final TextView t6= (TextView)view.findViewById(R.id.list_kot_order_item_bump);
                    final TextView t7= (TextView)view.findViewById(R.id.list_kot_order_item_del_count);

                    if(t!= null && !"Y".equals(t6.getText().toString()) && "0".equals(t7.getText().toString())){
                        vibrateDevice();

                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE: //REMOVE
                                        removeSelectedItem(t.getText().toString());
                                        kotItemsList.remove(position);
                                        adapterList.notifyDataSetChanged();

                                        auditlog("MB16",login_user_name,"D",  "Order Group Id "+t.getText().toString()+ "was removed from the order id "+ orderId);

                                        dialog.dismiss();
                                        Toast.makeText(mContext, "Item Removed", Toast.LENGTH_SHORT).show();
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE: //CANCEL
                                        break;

                                }
                            }
                        };

                        if ((ac_count > 0 && (Arrays.asList(ac_arr).contains("MB16")))|| ("1".equals(login_user_id))) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(ActivityTakeAway.this);
                            alert.setMessage("Remove Selected Item?")
                                    .setTitle("eCap Alert")
                                    .setIcon(R.drawable.ic_check_circle)
                                    .setCancelable(false)
                                    .setPositiveButton("Remove", dialogClickListener)
                                    .setNegativeButton("Cancel", dialogClickListener).show();
                        }
                        else{
                            Toast.makeText(mContext, "Access Denied to Remove Pre Bumped Item / Ordered Item", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        Toast.makeText(mContext, "You can't remove this item.", Toast.LENGTH_SHORT).show();
                    }

                    return true;
                }
            });

            alertDialogBuilder
                    .setCancelable(false)
                    .setOnDismissListener( new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
					imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
                    })
                    .setNegativeButton("Print KOT",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            if((ac_count > 0 && (Arrays.asList(ac_arr).contains("MB40")))|| ("1".equals(login_user_id))){
                                // "1" prints from the device, otherwise the server prints
                                if("1".equals(client_side_print_check)){
                                    new escpos_print_kot(ActivityTakeAway.this.mContext, branchId,orderId, server_ip,kotno, "2",kot_comments,"2");
                                }
                                else{
                                    printduplicatekotdetails(kotno,comments.getText().toString());
                                }
                                dialog.cancel();
                            }
                            else{
                                Toast.makeText(mContext, "Access Denied to KOT Reprint", Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            updateKotComments(kotno,comments.getText().toString());
                            dialog.cancel();
                        }
                    });

            alertDialog = alertDialogBuilder.create();
            if (!this.isFinishing()) {
                alertDialog.show();
            }
        }
    }


    public void printduplicatekotdetails(final String kot_no, String kot_comments) {
        if (server_ip != null && !"".equals(server_ip)) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("kot_comments", kot_comments);
                params.add("kot_no", kot_no);
                params.add("zone", "2");
                params.add("branch_id", branchId);
                params.add("kot_type", "2");

                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/printkot.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            if(!"0".equals(response) && "10".equals(response)){
                                Toast.makeText(getApplicationContext(),"Printer is not configured / connected", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        if(statusCode != 0){
                            if(statusCode == 404){
                                System.out.println("eCap - Requested resource not found -- > 80");
                            }
                            // When Http response code is 500
                            else if(statusCode == 500){
                                System.out.println("eCap - Something went wrong at server end -- > 83");
                            }
                            // When Http response code other than 404, 500
                            else{
                                System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                            }
                        }
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    public void launchAccessLoginDialog(){
        View promptsView = getLayoutInflater().inflate(R.layout.prompt_access_login, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        final EditText username = (EditText) promptsView.findViewById(R.id.username);
        final EditText password = (EditText) promptsView.findViewById(R.id.password);
        final ImageView password_visiblity_icon = (ImageView) promptsView.findViewById(R.id.password_visiblity_icon);


        username.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on Enter key press
                    Toast.makeText(mContext, "Enter Key Pressed", Toast.LENGTH_SHORT).show();
                    return true;
                }
                return false;
            }
        });

        password_visiblity_icon.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password.setInputType(InputType.TYPE_CLASS_TEXT);
                if(visible == false) {
                    password_visiblity_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_visibility));
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                    String pass = password.getText().toString();
                    password.setText("");
                    password.append(pass);
                    visible = true;
                }
                else{
                    password_visiblity_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_visibility_off));
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    String pass = password.getText().toString();
                    password.setText("");
                    password.append(pass);
                    visible = false;
                }
            }
        });

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",null)
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

        alertDialog = alertDialogBuilder.create();
        alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //Don't dismiss or return if there is an error

                        String uname = username.getText().toString();
                        String pass = password.getText().toString();
                        if (uname == "" || uname == null || uname.isEmpty()) {
                            Toast.makeText(mContext, "Please Enter Username", Toast.LENGTH_SHORT).show();
                        }
                        if (pass == "" || pass == null || pass.isEmpty()) {
                            Toast.makeText(mContext, "Please Enter Password", Toast.LENGTH_SHORT).show();
                        }
                        if (uname != null && uname != "" && !uname.isEmpty() && pass != null && pass != "" && !pass.isEmpty()) {
                            verifyaccesslogin(uname, pass, dialog);
                        }
                    }
                });
            }
        });

        alertDialog.show();
    }


    //this method verifies the access login on the server and toggles quantity editing
    public void verifyaccesslogin(String uname, String pass, final DialogInterface dialog) {

        if(server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("uname", uname);
                params.add("pass", pass);

                client.get("http://" + server_ip + "/ecap_kot_php/verifylogin.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {

                                JSONObject obj = (JSONObject) arr.get(0);
                                String access_level = obj.get("access_level").toString();
                                String emp_type = obj.get("kot_emp_type").toString();
                                obj.get("unlimited_access").toString();

                                if (!("0".equals(access_level)) && "0".equals(emp_type)) {

                                    Toast.makeText(mContext, "Access Login Verified", Toast.LENGTH_SHORT).show(); //display a success msg to user
                                    //toggle quantity editing
                                    if (changeQty) {
                                        changeQty = false;
                                    } else {
                                        changeQty = true;
                                    }
                                    dismisAccesDialog = true;
                                    if (dismisAccesDialog) {
                                        dialog.dismiss();
                                        dismisAccesDialog = false;
                                    }
                                } else {
                                    Toast.makeText(mContext, "Access Denied", Toast.LENGTH_SHORT).show(); //display a failure message to user
                                }
                            }

                            if (arr.length() == 0) {
                                Toast.makeText(mContext, "Invalid Username or Password", Toast.LENGTH_SHORT).show(); //display a failure message to user
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }

                        // when Http response code is 500
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }

                        // when Http response code other than 404, 500
                        else {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ActivityTakeAway.this);
                                    alertDialogBuilder.setTitle("eCap Alert");
                                    alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
                                    alertDialogBuilder.setCancelable(true);
                                    alertDialogBuilder
                                            .setMessage("1. Is the Server PC turned on? \n\n2. Are you connected with the Server IP "+server_ip+"?\n\n3. Check your network connectivity. Make sure that Wi-Fi or Mobile data is turned on, then try again.")
                                            .setCancelable(true)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    finish();
                                                }
                                            });
                                    android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();
                                }
                            }, 1000);

                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    //this method gets the return reasons from the server and opens the edit item popup
    public void getReturnReasons(final String id, final String item_name, final String item_qty,
                                 final String item_price, final String item_notes, final String del_qty,
                                 final String replace_count, final String return_count,
                                 final String dummy_replace, final String dummy_del_count,
                                 final String return_chargeable_count){
        if(server_ip != null && server_ip != "") {
            try{
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("cs_db_name_cap",cs_db_name_cap);
                params.add("cs_db_uname_cap",cs_db_uname_cap);
                params.add("cs_db_pass_cap",cs_db_pass_cap);
                params.add("branch_id",branchId);

                client.get("http://" + server_ip + "/ecap_kot_php/getreturnreason.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);

                            if(arr.length() != 0){
                                rList = new ArrayList<>();

                                for(int i =0; i< arr.length();i++){
                                    JSONObject obj = (JSONObject)arr.get(i);
                                    HashMap<String,String> map = new HashMap<>();
                                    map.put("id", obj.get("id").toString());
                                    map.put("chargeable", obj.get("chargeable").toString());
                                    map.put("reason", obj.get("reason").toString());
                                    rList.add(map);
                                }

                                HashMap<String,String> map = new HashMap<>();
                                map.put("id", "-1");
                                map.put("chargeable", "-1");
                                map.put("reason", "Select Reason");
                                rList.add(map);

                                if(!("0".equals(item_qty))) {
                                    launchEditItemIfBumped(id, item_name, item_qty, item_price, item_notes,
                                            del_qty, replace_count, return_count, dummy_replace, dummy_del_count,
                                            return_chargeable_count, rList);
                                }
                                else{
                                    Toast.makeText(mContext, "Item was returned" , Toast.LENGTH_SHORT).show();
                                }
                            }

                            if(arr.length() == 0){
                                Toast.makeText(mContext, "Sorry! No Reasons Found" , Toast.LENGTH_SHORT).show();
                            }

                            if("0".equals(item_qty)) {
                                Toast.makeText(mContext, "Item was returned" , Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch(JSONException e){
                            e.printStackTrace();
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // When Http response code is '404'
                        if(statusCode == 404){
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }

                        // When Http response code is '500'
                        else if(statusCode == 500){
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }

                        // When Http response code other than 404, 500
                        else{
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            } catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    //this method opens the popup to replace, return or alter the quantity of a bumped item
    public void launchEditItemIfBumped(final String id, final String item_name, final String item_qty,
                                            final String item_price, final String item_notes,
                                            final String del_qty, final String replace_count,
                                            final String return_count, final String dummy_replace,
                                            final String dummy_del_count, final String return_chargeable_count,
                                            final ArrayList<HashMap<String,String>> rList) {
        final String old_value = item_qty;
        LayoutInflater li = getLayoutInflater();
        promptsView2 = li.inflate(R.layout.prompt_edit_item_if_bumped, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        alertDialogBuilder.setView(promptsView2);

        TextView itemName = (TextView) promptsView2.findViewById(R.id.title_item_name);
        final EditText itemValue = (EditText) promptsView2.findViewById(R.id.edittext_item_qty);
        final EditText itemNotes = (EditText) promptsView2.findViewById(R.id.edittext_item_notes);
        RadioGroup radioGroup = (RadioGroup) promptsView2.findViewById(R.id.item_qty_selection);
        final TextView txt_reason = (TextView)promptsView2.findViewById(R.id.title_add_return_reason);
        final Spinner reasonSpinner = (Spinner)promptsView2.findViewById(R.id.select_return_reason);

        increaseBtn = (Button) promptsView2.findViewById(R.id.increase_btn);
        decreaseBtn = (Button) promptsView2.findViewById(R.id.decrease_btn);

        itemName.setText(item_name);
        itemValue.setEnabled(true);
        itemValue.setKeyListener(null);
        itemValue.setText("");

        if(rList != null){
            //Reason Spinner
            spinReasonArr = new String[this.rList.size()];
            spinReasonMap = new LinkedHashMap<>();//Key is index, Value is reason id
            if(this.rList.size() > 0){
                for(int i = 0; i < this.rList.size(); i++){
                    HashMap<String,String> hmap = this.rList.get(i);
                    int reason_id = Integer.parseInt(hmap.get("id"));
                    String reason = hmap.get("reason");
                    String chargeable = hmap.get("chargeable");
                    spinReasonMap.put(i, String.valueOf(reason_id));
                    String str = "";
                    if("0".equals(chargeable) && !("Select Reason".equals(reason))){
                        str = " [NC]";
                    }
                    if("1".equals(chargeable) && !("Select Reason".equals(reason))){
                        str = " [C]";
                    }
                    spinReasonArr[i] = reason + " " + str;
                }
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_items, spinReasonArr){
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
            adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

            reasonSpinner.setAdapter(adapter);
            reasonSpinner.setSelection(adapter.getCount());//display hint

            reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    reason = reasonSpinner.getSelectedItem().toString();
                    reason_id = spinReasonMap.get(reasonSpinner.getSelectedItemPosition());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        txt_reason.setVisibility(View.VISIBLE);
        reasonSpinner.setVisibility(View.VISIBLE);
        int rep_qty = (int) Double.parseDouble(dummy_del_count);
        itemValue.append(rep_qty < 0 ? "0" : String.valueOf(rep_qty));
        itemNotes.setText("");
        itemNotes.append(item_notes);

        increaseBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(!"".equals(itemValue.getText().toString())){
                    minteger2 = Integer.parseInt(itemValue.getText().toString());
                }
                else{
                    minteger2 = 0;
                }
                increaseCount2(v,item_qty,rValue,dummy_del_count,dummy_replace,return_count,
                        return_chargeable_count,del_qty, replace_count);
            }
        });

        decreaseBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(!"".equals(itemValue.getText().toString())){
                    minteger2 = Integer.parseInt(itemValue.getText().toString());
                }
                else{
                    minteger2 = 0;
                }
                decreaseCount2(v,item_qty,rValue,dummy_del_count,dummy_replace,return_count,
                        return_chargeable_count,del_qty, replace_count);
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId){
                    case R.id.radio_replace_qty:
                        rValue = 1;
                        itemValue.setText("");
                        int rep_qty = (int) Double.parseDouble(dummy_del_count);
                        itemValue.append(rep_qty < 0 ? "0" : String.valueOf(rep_qty));
                        txt_reason.setVisibility(View.VISIBLE);
                        reasonSpinner.setVisibility(View.VISIBLE);
                        break;
                    case R.id.radio_return_qty:
                        rValue = 2;
                        itemValue.setText("");
                        int ret_qty = (int) Double.parseDouble(dummy_del_count);
                        itemValue.append(String.valueOf(ret_qty));
                        txt_reason.setVisibility(View.VISIBLE);
                        reasonSpinner.setVisibility(View.VISIBLE);
                        break;
                    case R.id.radio_alter_qty:
                        rValue = 3;
                        itemValue.setText("");
                        int alter_qty = ((int) Double.parseDouble(item_qty)) - ((int) Double.parseDouble(dummy_del_count)) - Integer.parseInt(return_chargeable_count);
                        alter_qty = alter_qty < 0 ? 0 : alter_qty;
                        itemValue.append(String.valueOf(alter_qty));
                        txt_reason.setVisibility(View.GONE);
                        reasonSpinner.setVisibility(View.GONE);
                        break;
                }
            }
        });

        alertDialogBuilder
                .setCancelable(false)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                })
                .setPositiveButton("Save", null)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        alertDialog = alertDialogBuilder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {

                Button b = ((AlertDialog) alertDialog).getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {

                        String value = itemValue.getText().toString();
                        String notes = itemNotes.getText().toString();

                        if(value == "" || value == null || value.isEmpty()){
                            Toast.makeText(mContext, "Please Enter Qty", Toast.LENGTH_SHORT).show();
                        }

                        if(notes != "" && notes != null && notes.isEmpty()){
                        }

                        if(value != "" && value != null && !value.isEmpty()) {

                            if(!"-1".equals(selectedKotno)) {

                                if ("0".equals(value)) {
                                    Toast.makeText(mContext, "Please Enter Qty", Toast.LENGTH_SHORT).show();
                                } else {

                                    if (rValue == 1) {
                                        if(!"-1".equals(reason_id)){
                                            updateReplacementQty(id, value, item_notes , 1, reason_id, old_value);
                                            auditlog("MB12",login_user_name,"I","Order Id - "+orderId+", Ordered Item Id - "+id+", Replace Qty - "+value+", Reason Id - "+reason_id);

                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {
                                                    sendKotMessage(id, "0", value, "1");
                                                    showSnackBar(ActivityTakeAway.this, "Replacement notification has been sent to eCap Kitchen");
                                                }
                                            }, 50);

                                            rValue = 1;

                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {

                                                    if(!"-1".equals(selectedKotno) && viewkotalert){
                                                        getSelectedKotItems(selectedKotno,selectedKotComments);
                                                        viewkotalert = false;
                                                        selectedKotno = "-1";
                                                        selectedKotComments = "";
                                                    }
                                                    dialog.cancel();
                                                }
                                            }, 50);
                                        }
                                        else{
                                            Toast.makeText(mContext, "Please select valid reason for the replace", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    if (rValue == 2) {
                                        if(!"-1".equals(reason_id)) {
                                            Double dvalue = Double.valueOf(value);
                                            Double price = (Double.parseDouble(item_price)) * dvalue;
                                            updateReturnQty(id, value, String.format("%.2f", price), item_notes, 2, reason_id, old_value);
                                            auditlog("MB12",login_user_name,"I","Order Id - "+orderId+", Ordered Item Id - "+id+", Return Qty - "+value+", Reason Id - "+reason_id);


                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {
                                                    sendKotMessage(id, "0", value, "2");
                                                    showSnackBar(ActivityTakeAway.this, "Return notification has been sent to eCap Kitchen");
                                                }
                                            }, 50);
                                            rValue = 1;

                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {

                                                    if(!"-1".equals(selectedKotno) && viewkotalert){
                                                        getSelectedKotItems(selectedKotno,selectedKotComments);
                                                        viewkotalert = false;
                                                        selectedKotno = "-1";
                                                        selectedKotComments = "";
                                                    }
                                                    dialog.cancel();
                                                }
                                            }, 50);
                                        }
                                        else{
                                            Toast.makeText(mContext, "Please select valid reason for the return", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    if (rValue == 3) {
                                        Double dvalue = Double.valueOf(value);
                                        Double price = (Double.parseDouble(item_price)) * dvalue;
                                        updateAlterItem(id, value, notes, String.format("%.2f", price), 0, old_value);
                                        auditlog("MB12",login_user_name,"I","Order Id - "+orderId+", Ordered Item Id - "+id+", Alter Qty - "+value);

                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                sendKotMessage(id, old_value, value, "0");
                                                showSnackBar(ActivityTakeAway.this, "Notification has been sent to eCap Kitchen");
                                            }
                                        }, 50);
                                        rValue = 1;

                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {

                                                if(!"-1".equals(selectedKotno) && viewkotalert){
                                                    getSelectedKotItems(selectedKotno,selectedKotComments);
                                                    viewkotalert = false;
                                                    selectedKotno = "-1";
                                                    selectedKotComments = "";
                                                }
                                                dialog.cancel();
                                            }
                                        }, 50);
                                    }
                                }
                            }
                        }

                        rList.clear();
                    }
                });
            }
        });

        if(!isFinishing()){
            alertDialog.show();
        }
    }

    public void updateAlterItem(String id,final String value,final String notes,final String price,final int flag,final String old_value){
        if(server_ip!=null && !server_ip.isEmpty()){
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("id",id);
                params.add("value",value);
                params.add("item_notes",notes);
                params.add("item_price",price);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/updatealterqty.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        // called when response HTTP status is "200 OK"
                        try {
                            if (!"".equals(response)) {
                                if (flag == 0) {
                                    loadKotOrderItemDetails();
                                }
                                if("1".equals(client_side_print_check)){
                                    new escpos_print_rp_rn_kot(ActivityTakeAway.this.mContext,server_ip,id,old_value,value,"2",branchId,"0");
                                }else{
                                    printKotReplaceTicket(id, old_value, value,"0");
                                }
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // called when the request fails
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // when Http response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // when Http response code other than 404, 500
                        else {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

    }

    public void updateReturnQty(String id,final String return_value,final String item_price,final String notes,final int flag,String reason_id,final String old_value){
        if(server_ip!=null && !server_ip.isEmpty()){
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("id",id);
                params.add("return_value",return_value);
                params.add("item_price",item_price);
                params.add("item_notes",notes);
                params.add("reason_id",reason_id);
                params.add("type",String.valueOf(flag));
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/updatereturnqty.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        // called when response HTTP status is "200 OK"
                        try {
                            if (!"".equals(response)) {
                                if (flag == 0) {
                                    loadKotOrderItemDetails();
                                }
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // called when the request fails
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // when Http response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // when Http response code other than 404, 500
                        else {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    public void updateReplacementQty(String id,final String replace_value,final String notes,final int flag,String reason_id,final String old_value){
        if(server_ip!=null && !server_ip.isEmpty()){
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("id",id);
                params.add("replace_value",replace_value);
                params.add("item_notes",notes);
                params.add("reason_id",reason_id);
                params.add("type",String.valueOf(flag));
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/updatereplaceqty.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        // called when response HTTP status is "200 OK"
                        try {
                            if (!"".equals(response)) {
                                if (flag == 0) {
                                    loadKotOrderItemDetails();
                                }
                                if("1".equals(client_side_print_check)){
                                    new escpos_print_rp_rn_kot(ActivityTakeAway.this.mContext,server_ip,id,old_value,replace_value,"2",branchId,"1");
                                }else{
                                    printKotReplaceTicket(id,old_value,replace_value,"1");
                                }
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // called when the request fails
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");

                        }
                        // when Http response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // when Http response code other than 404, 500
                        else {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

    }

    public void increaseCount2(View view,String item_qty,int rValue,String dummy_del_count,String dummy_replace,String return_count,String return_chargeable_count,String del_qty,String replace_count) {

        minteger2 = minteger2 + 1;
        if (rValue == 1) {
            int rep_qty= (int) Double.parseDouble(dummy_del_count);
            display2(minteger2,rep_qty);
        }
        if (rValue == 2) {
            int ret_qty= (int) Double.parseDouble(dummy_del_count);
            display2(minteger2,ret_qty);
        }
        if (rValue == 3) {
            int alter_qty= (int) Double.parseDouble(item_qty)-(int) Double.parseDouble(dummy_del_count);
            if (alter_qty < 0) {
                alter_qty = 0;
            }
            display2(minteger2, alter_qty);
        }

    }

    public void decreaseCount2(View view,String item_qty,int rValue,String dummy_del_count,String dummy_replace,String return_count,String return_chargeable_count,String del_qty,String replace_count) {
        minteger2 = minteger2 - 1;
        if (rValue == 1) {
            int rep_qty= (int) Double.parseDouble(dummy_del_count);
            display2(minteger2,rep_qty);
        }
        if (rValue == 2) {
            int ret_qty= (int) Double.parseDouble(dummy_del_count);
            display2(minteger2,ret_qty);
        }
        if (rValue == 3) {
            int alter_qty = (int) Double.parseDouble(item_qty) - (int) Double.parseDouble(dummy_del_count) - Integer.parseInt(return_chargeable_count);
            if (alter_qty < 0) {
                alter_qty = 0;
            }
            display2(minteger2, alter_qty);
        }

    }

    // shows the counter while it is within 0..item_qty, otherwise resets it
    private void display2(int number,int item_qty) {
        if (number >= 0 && number <= item_qty) {
            EditText displayCount = (EditText) promptsView2.findViewById(R.id.edittext_item_qty);
            displayCount.setText("");
            displayCount.append(number + "");
        }else minteger2 = 0;
    }

    public void updateKotComments(final String kotno,final String kot_comments){
        if(server_ip!=null && !server_ip.isEmpty()){
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id",orderId);
                params.add("kot_comments",kot_comments);
                params.add("kot_no",kotno);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/updatekotcomments.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        // called when response HTTP status is "200 OK"
                        try {
                            if (!"".equals(response)) {
                                loadKotOrderItemDetails();
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // called when the request fails
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // when Http response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // when Http response code other than 404, 500
                        else {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    public void sendKotMessage(String orderGroupId,String old_value,String new_value,String type_check){
        if(server_ip!=null && !server_ip.isEmpty()){
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id",orderId);
                params.add("order_group_id",orderGroupId);
                params.add("old_value",old_value);
                params.add("new_value",new_value);
                params.add("type_check",type_check);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/insertintomessageinbox.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                    }
                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // called when the request fails
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // when Http response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // when Http response code other than 404, 500
                        else {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

    }

    public void checkPrintBill(){
        if(server_ip!=null && !server_ip.isEmpty()){
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id",orderId);
                params.add("print_bill_id",printbill==null?"-1":printbill);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/checkprintbill.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        // called when response HTTP status is "200 OK"
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                JSONObject obj = (JSONObject) arr.get(0);
                                pbillcount = Integer.parseInt(obj.get("count").toString());
                                bill_print_status_count = Integer.parseInt(obj.get("bill_print_status_count").toString());
                                // grey out or enable the bill buttons by bill count and NC KOT flag
                                if (pbillcount == 0) {
                                    btn_print_bill.setBackground(getResources().getDrawable(R.drawable.custom_button_greyout));
                                    btn_print_bill.setTextColor(getResources().getColor(R.color.table_greyout_no));
                                    if("1".equals(nc_kot_flag_check)){
                                        btn_pay_bill.setBackground(getResources().getDrawable(R.drawable.custom_button_greyout));
                                        btn_pay_bill.setTextColor(getResources().getColor(R.color.table_greyout_no));
                                    }
                                } else if ("1".equals(nc_kot_flag_check)) {
                                    btn_print_bill.setBackground(getResources().getDrawable(R.drawable.custom_button_greyout));
                                    btn_print_bill.setTextColor(getResources().getColor(R.color.table_greyout_no));
                                    btn_pay_bill.setBackground(getResources().getDrawable(R.drawable.custom_button_greyout));
                                    btn_pay_bill.setTextColor(getResources().getColor(R.color.table_greyout_no));
                                } else {
                                    btn_print_bill.setBackground(getResources().getDrawable(R.drawable.custom_table_icon_booked_bg));
                                    btn_print_bill.setTextColor(getResources().getColor(R.color.white));
                                    btn_print_bill_1.setBackground(getResources().getDrawable(R.drawable.custom_table_icon_printed_bill_bg));
                                    btn_print_bill_1.setTextColor(getResources().getColor(R.color.white));
                                    btn_pay_bill.setBackground(getResources().getDrawable(R.drawable.custom_button_pay_bill));
                                    btn_pay_bill.setTextColor(getResources().getColor(R.color.white));
                                }
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // called when the request fails
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // when Http response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // when Http response code other than 404, 500
                        else {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

    }

    public void getCustomerDetails1(String searchText){
        if(server_ip!=null && !server_ip.isEmpty()){
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id",branchId);
                params.add("search_text",searchText);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/getcustomerinfo.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        // called when response HTTP status is "200 OK"
                            try {
                                JSONArray arr = new JSONArray(response);
                                if (arr.length() != 0) {
                                    customerList = new ArrayList<HashMap<String, String>>();
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject obj = (JSONObject) arr.get(i);
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("customer_id", obj.get("customer_id").toString());
                                        map.put("customer_name", obj.get("customer_name").toString());
                                        map.put("contact_no", obj.get("contact_no").toString());
                                        customerList.add(map);
                                    }
                                }
                                if (arr.length() == 0) {
                                    customerList = null;
                                }
                            }catch (JSONException e) {
                            e.printStackTrace();
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // called when the request fails
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // when Http response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // when Http response code other than 404, 500
                        else {
                            Toast.makeText(getApplicationContext(), "Timeout", Toast.LENGTH_SHORT).show();
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

    }

    public void getCustomerDetails(final String type) {
        if (server_ip != null && !server_ip.isEmpty()) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("search_text", "");
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/getcustomerinfo.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        // called when response HTTP status is "200 OK"
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                customerList = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("customer_id", obj.get("customer_id").toString());
                                    map.put("customer_name", obj.get("customer_name").toString());
                                    map.put("contact_no", obj.get("contact_no").toString());
                                    customerList.add(map);
                                }
                                launchSelectCustomer(customerList, type);
                            }
                            if (arr.length() == 0) {
                                launchSelectCustomer(null, type);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // called when the request fails
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // when Http response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // when Http response code other than 404, 500
                        else {
                            Toast.makeText(getApplicationContext(), "Timeout", Toast.LENGTH_SHORT).show();
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }else{
            Toast.makeText(getApplicationContext(),"Invalid Branch Selection!",
                    Toast.LENGTH_SHORT).show();
        }

    }

    public void launchSelectCustomer(ArrayList<HashMap<String, String>> customerListt,String type) {
        if (customerList == null) {
            Toast.makeText(getApplicationContext(), "No Customer Details Found", Toast.LENGTH_SHORT).show();
        }

        LayoutInflater li = getLayoutInflater();
        promptsView4 = li.inflate(R.layout.prompt_add_customer, null);

        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityTakeAway.this);
        alertDialogBuilder.setView(promptsView4);

        final EditText custValue = (EditText) promptsView4.findViewById(R.id.customer_search);
        final ListView listCustomer = (ListView) promptsView4.findViewById(R.id.list_customer);

        final EditText custName = (EditText) promptsView4.findViewById(R.id.edit_customer_name);
        final EditText custContactNo = (EditText) promptsView4.findViewById(R.id.edit_customer_contact_no);

        final TextView[] selectedIdView = new TextView[1];
        final TextView[] selectedContactView = new TextView[1];
        final TextView[] selectedNameView = new TextView[1];

        custName.setText(customName);
        custContactNo.setText(customContact);
        if ("3".equals(type)) {
            alertDialogBuilder
                    .setCancelable(false)
                    .setOnDismissListener(
                            new DialogInterface.OnDismissListener() {
                                public void onDismiss(DialogInterface dialog) {
                                    imm.hideSoftInputFromWindow(getWindow().getDecorView()
                                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                            }
                    )
                    .setNeutralButton("Add New", null)
                    .setPositiveButton("Save", null);
        } else {
            alertDialogBuilder
                    .setCancelable(false)
                    .setOnDismissListener(
                            new DialogInterface.OnDismissListener() {
                                public void onDismiss(DialogInterface dialog) {
                                    imm.hideSoftInputFromWindow(getWindow().getDecorView()
                                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                            }
                    )
                    .setNeutralButton("Add New", null)
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton("Save", null);
        }
        alertDialogCustomerInfo = alertDialogBuilder.create();
        alertDialogCustomerInfo.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Button addBtn = ((AlertDialog) alertDialogCustomerInfo).getButton(AlertDialog.BUTTON_NEUTRAL);
                Button okBtn = ((AlertDialog) alertDialogCustomerInfo).getButton(AlertDialog.BUTTON_POSITIVE);

                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectedIdView[0] == null) {
                            Toast.makeText(mContext, "Please Select Customer", Toast.LENGTH_SHORT).show();
                        } else if (selectedIdView[0] != null && "".equals(custName.getText().toString())) {

                        } else {
                            if (selectedIdView[0] != null) {

                                String csId = selectedIdView[0].getText().toString();
                                String csName = selectedNameView[0].getText().toString();
                                String csNo = selectedContactView[0].getText().toString();

                                customId = csId;
                                customName = csName;
                                customContact = csNo;
                            }
                            auditlog("MB22", login_user_name, "I/U", "Selected Customer - "+customName+", "+customContact);
                            saveCustomerInfoToOrder(customId, customName, customContact, "1");

                            alertDialogCustomerInfo.dismiss();
                            if ("2".equals(type)) {
                                launchFeedbackActivity();
                            }
                        }

                    }
                });

                addBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("".equals(custName.getText().toString()) && custName.getText().toString().trim().isEmpty()) {
                            Toast.makeText(mContext, "Please Enter Name", Toast.LENGTH_SHORT).show();
                        } else if ("".equals(custContactNo.getText().toString()) && custContactNo.getText().toString().trim().isEmpty()) {
                            Toast.makeText(mContext, "Please Enter Contact No", Toast.LENGTH_SHORT).show();
                        } else if (!"".equals(custName.getText().toString()) && !"".equals(custContactNo.getText().toString())) {
                            saveCustomerInfoToOrder("",custName.getText().toString(),custContactNo.getText().toString(),"2");

                            if ("2".equals(type)) {
                                launchFeedbackActivity();
                            }
                        }
                    }
                });
            }
        });

        if (!isFinishing()) {
            // show it
            alertDialogCustomerInfo.show();
        }

        if (customerList != null) {
            adapterCustomerList = new CustomCustomerListAdapter(mContext, customerList);
            listCustomer.setAdapter(adapterCustomerList);
        } else {
            adapterCustomerList = null;
            listCustomer.setAdapter(adapterCustomerList);
        }

        listCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectedIdView[0] = (TextView) view.findViewById(R.id.list_customer_id_text);
                TextView selectedNameViewa = (TextView) view.findViewById(R.id.list_customer_name_text);
                selectedContactView[0] = (TextView) view.findViewById(R.id.list_customer_cno_text);
                selectedNameView[0] = (TextView) view.findViewById(R.id.list_customer_full_name_text);

                custName.setText(selectedNameView[0].getText());
                custContactNo.setText(selectedContactView[0].getText());
            }
        });

        custValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = custValue.getText().toString();
                if (!"".equals(text) && text!=null && !text.isEmpty()) {
                    getCustomerDetails1(text);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (customerList != null) {
                                adapterCustomerList = new CustomCustomerListAdapter(mContext, customerList);
                                adapterCustomerList.notifyDataSetChanged();
                                listCustomer.setAdapter(adapterCustomerList);
                            }
                        }
                    }, 200);
                } else {
                    getCustomerDetails1(text);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapterCustomerList = new CustomCustomerListAdapter(mContext, customerList);
                            adapterCustomerList.notifyDataSetChanged();
                            listCustomer.setAdapter(adapterCustomerList);
                        }
                    }, 200);
                }
            }
        });
    }

    public void saveCustomerInfoToOrder(String customer_ide,String customer_namee, String customer_contact_noe,String save_type) {
        if (!(server_ip == null) && !(server_ip == "")) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("customer_id", customer_ide);
                params.add("order_id", orderId);
                params.add("customer_name", customer_namee);
                params.add("customer_contact_no", customer_contact_noe);
                params.add("save_type", save_type);
                params.add("zone_type", zone_type);
                params.add("del_ref_id", del_ref_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/savecustomerinfo.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        // called when response HTTP status is "200 OK"
                        try {

                            int flagIntvalue = Integer.parseInt(save_type);
                            if (flagIntvalue == 1) {
                                if (!"0".equals(response)) {
                                    Toast.makeText(getApplicationContext(), "Customer information was saved", Toast.LENGTH_SHORT).show();
                                    customId = customer_ide;
                                    customName = customer_namee;
                                    customContact = customer_contact_noe;

                                    LoyaltyPointsController controller = new LoyaltyPointsController();
                                    controller.getCustomerLoyaltyPoints(ActivityTakeAway.this, mContext,server_ip,orderId,branchId, "1".equals(zone_type)? "2" : "3");
                                    getFavoriteItems();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendSmsCode(server_ip,branchId,orderId,"SMSTCS","Android");
                                        }
                                    }, 50);
                                }
                            }
                            int flag = Integer.parseInt(save_type);

                            if (flag == 2) {
                                if (!"0".equals(response)) {
                                    customId = response;
                                    customName = customer_namee;
                                    customContact = customer_contact_noe;
                                    Toast.makeText(getApplicationContext(), "Customer information was added & saved", Toast.LENGTH_SHORT).show();

                                    LoyaltyPointsController controller = new LoyaltyPointsController();
                                    controller.getCustomerLoyaltyPoints(ActivityTakeAway.this, mContext,server_ip,orderId,branchId, "1".equals(zone_type)? "2" : "3");
                                    getFavoriteItems();
                                    alertDialogCustomerInfo.dismiss();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendSmsCode(server_ip,branchId,orderId,"SMSTCS","Android");
                                        }
                                    }, 50);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Already exists", Toast.LENGTH_SHORT).show();
                                }
                            }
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
        }else {
            Toast.makeText(getApplicationContext(), "Invalid Branch Selection!", Toast.LENGTH_SHORT).show();
        }
    }

    public void getFavoriteItems() {
        if (!(server_ip == null) && !(server_ip == "")) {
            if (!"".equals(customId)) {
                try {
                    AsyncHttpClient client = new AsyncHttpClient();
                    RequestParams params = new RequestParams();
                    params.add("customer_id", customId);
                    params.add("branch_id",branchId);
                    params.add("cs_db_name_cap", cs_db_name_cap);
                    params.add("cs_db_uname_cap", cs_db_uname_cap);
                    params.add("cs_db_pass_cap", cs_db_pass_cap);

                    client.get("http://" + server_ip + "/ecap_kot_php/getfavoriteitems.php", params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(String response) {
                            // called when response HTTP status is "200 OK"
                            try {
                                JSONArray arr = new JSONArray(response);
                                if (arr.length() != 0) {
                                    LinkedHashMap<String, List<KotFavItemsObject>> map = new LinkedHashMap<>();
                                    List<KotFavItemsObject> list = new ArrayList<>();
                                    for (int i = 0; i < arr.length(); i++) {
                                        // GET ITEM
                                        JSONObject obj = (JSONObject) arr.get(i);
                                        String order_id = obj.get("order_id").toString();
                                        String customer_id = obj.get("customer_id").toString();
                                        String predefined_item_id = obj.get("predefined_item_id").toString();
                                        String name = obj.get("name").toString();
                                        String tot_value = obj.get("tot_value").toString();
                                        String stock = obj.get("stock").toString();

                                        if (map.keySet().contains("0")) {
                                            list = map.get("0");
                                            list.add(new KotFavItemsObject(order_id, customer_id, predefined_item_id, name, tot_value, stock));
                                            map.put("0", list);
                                        } else {
                                            list = new ArrayList<>();
                                            list.add(new KotFavItemsObject(order_id, customer_id, predefined_item_id, name, tot_value, stock));
                                            map.put("0", list);
                                        }
                                    }
                                    loadFavoriteItems(map);
                                }
                                if (arr.length() == 0) {
                                    loadFavoriteItems(null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }catch (Exception e) {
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
            }
        }
    }

    public void loadFavoriteItems(LinkedHashMap<String, List<KotFavItemsObject>> map)
    {
        if (map == null) {
            Toast.makeText(getApplicationContext(), "No Favorite Items Found", Toast.LENGTH_SHORT).show();
        }
        else {
            // Get the recycler view from the xml layout file
            rcyclerViewFavItems = (RecyclerView) findViewById(R.id.recycler_view_fav_items);
            // Make the adapter connect with the List
            CustomerKotFavListRecyclerView rvadapter = new CustomerKotFavListRecyclerView(map);
            // Specify the adapter to use
            rvadapter.notifyDataSetChanged();
            rcyclerViewFavItems.setAdapter(rvadapter);

            LinearLayoutManager llm = new LinearLayoutManager(ActivityTakeAway.this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            rcyclerViewFavItems.setLayoutManager(llm);
            rcyclerViewFavItems.setItemViewCacheSize(20);

            rcyclerViewFavItems.setDrawingCacheEnabled(true);
            rcyclerViewFavItems.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            rcyclerViewFavItems.setNestedScrollingEnabled(false);
            // Set an OnClickListener
            rvadapter.setOnItemClickListener(new CustomerKotFavListRecyclerView.ClickListener()
            {
                @Override
                public void onItemClick(int position, View v) {
                }

                @Override
                public void onItemLongClick(int position, View v)
                {
                }
            });
        }
    }

    public void launchInsufficientStockPopup(ArrayList<String> arrStockitems) {
        LayoutInflater li = getLayoutInflater();
        promptsView5 = li.inflate(R.layout.prompt_category_select, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityTakeAway.this);
        alertDialogBuilder.setView(promptsView5);

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        addToStock();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                        if ("1".equals(client_side_print_check)) {
                            escpos_print_kot pescprint = new escpos_print_kot(mContext, branchId, orderId, server_ip, printkot,"2", kot_comments.getText().toString(), "1");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    kotsavenotify = true;
                                    loadKotOrderItemDetails();
                                    printkot = String.valueOf(Integer.parseInt(printkot) + 1);
                                    kot_comments.setText("");
                                    toggle_kot_comments(btn_kot_comments);
                                }
                            }, 200);
                        }else{
                            printkotdetails();
                        }
                    }
                });

        alertDialog = alertDialogBuilder.create();

        if (!isFinishing()) {
            alertDialog.show();
        }

        final EditText getInput = (EditText) promptsView5.findViewById(R.id.category_search);
        getInput.setVisibility(View.GONE);

        TextView textTitle = (TextView) promptsView5.findViewById(R.id.category_search_title);
        textTitle.setText("Insufficient Stock Items List");
        textTitle.setVisibility(View.VISIBLE);

        TextView textDesc = (TextView) promptsView5.findViewById(R.id.category_search_desc);
        textDesc.setText("Do you want to add new stock?");
        textDesc.setVisibility(View.VISIBLE);

        ListView listCategory = (ListView) promptsView5.findViewById(R.id.list_category);

        adapterInsufficientList = new CustomInsufficientListAdapter(mContext, arrStocItem);

        listCategory.setAdapter(adapterInsufficientList);
    }

    public void addToStock(){
        if(server_ip != null && !server_ip.isEmpty()) {
            String itemId="", itemValue="";
            int i;
            String temp;
            for (i = 0; i < arrStocId.size(); i++) {
                temp = arrStocId.get(i);
                itemId = itemId + "," + temp;
            }
            for (i = 0; i < arrStocValue.size(); i++) {
                temp = arrStocValue.get(i);
                itemValue = itemValue + "," + temp;
            }

            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch", branchId);
                params.add("itemid", itemId);
                params.add("itemValue", itemValue);
                params.add("userId", login_user_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/stockcheck.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response){
                        try {
                            if(!"".equals(response)){
                                /* auto print */
                                if ("1".equals(client_side_print_check)) {
                                    escpos_print_kot escposPrintKot = new escpos_print_kot(mContext, branchId, orderId, server_ip, printkot, "2", kot_comments.getText().toString(),"1");
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            kotsavenotify = true;
                                            ActivityTakeAway.this.loadKotOrderItemDetails();
                                            printkot = String.valueOf(Integer.parseInt(printkot)+1);
                                            kot_comments.setText("");
                                            toggle_kot_comments(btn_kot_comments);
                                        }
                                    }, 200);

                                }else {
                                    printkotdetails();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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

            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

    }

    public void getPredefinedItemsDetails(final String menu_id){
        if(server_ip != null && !server_ip.isEmpty()) {
            try {

                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("menu_id", menu_id);
                params.add("zone_type",("1".equals(zone_type))?"2":"3");
                params.add("emp_id", login_user_id);
                params.add("emp_type", login_emp_type);
                params.add("table_pos", "-1");
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/predefineditems.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response){
                        try {
                            ArrayList<HashMap<String, String>> itemList = null;
                            JSONObject obj;
                            HashMap<String, String> map;
                            JSONArray arr = new JSONArray(response);

                            if(arr.length() != 0){
                                itemList = new ArrayList<HashMap<String, String>>();

                                for (int i = 0; i < arr.length(); i++) {
                                    obj = (JSONObject) arr.get(i);
                                    map = new HashMap<String, String>();
                                    map.put("menuId", obj.get("predefMenuId").toString());
                                    map.put("menuName", obj.get("name").toString());
                                    map.put("qty", obj.get("preQty").toString());
                                    map.put("unit", obj.get("measure").toString());
                                    map.put("price", obj.get("price").toString());
                                    map.put("status", obj.get("status").toString());
                                    map.put("menu_type", obj.get("menu_type").toString());
                                    map.put("show_item_code", obj.get("show_item_code").toString());
                                    map.put("veg_non",obj.get("veg_non").toString());
                                    itemList.add(map);
                                }

                                if(item_tiles_view_check == null){
                                    loadPredefinedItems(itemList);
                                    if (itemGridView != null) {
                                        itemGridView.setVisibility(View.GONE);
                                        itemGridView.setPadding(0, 0, 0, 0);
                                    }
                                }
                                else if("1".equals(item_tiles_view_check)) {
                                    loadItemGrid(itemList);
                                    itemListView.setVisibility(View.GONE);
                                    itemGridView.setPadding(5,5,5,5);
                                }
                                else {
                                    loadPredefinedItems(itemList);
                                    if (itemGridView != null) {
                                        itemGridView.setVisibility(View.GONE);
                                        itemGridView.setPadding(0, 0, 0, 0);
                                    }
                                }
                            }

                            if(arr.length() == 0){
                                if(item_tiles_view_check== null){
                                    loadPredefinedItems(null);
                                    itemGridView.setVisibility(View.GONE);

                                }else if("1".equals(item_tiles_view_check)) {

                                    loadItemGrid(null);
                                    itemListView.setVisibility(View.GONE);

                                }else {

                                    loadPredefinedItems(null);
                                    itemGridView.setVisibility(View.GONE);

                                }
                            }



                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          String content) {
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");

                        } else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");

                        } else {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    spinner1.setVisibility(View.GONE);
                                    hint_loading_items.setText(R.string.hint_no_items_found);
                                    hint_loading_items.setVisibility(View.VISIBLE);
                                }
                            }, 300);
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");

                        }
                    }
                });

            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }else{
            Toast.makeText(getApplicationContext(),"Invalid Branch Selection!",Toast.LENGTH_SHORT).show();
        }

    }

    public void loadItemGrid(final ArrayList<HashMap<String, String>> itemsList){

        if(itemsList == null){

            spinner1.setVisibility(View.GONE);
            hint_loading_items.setText(R.string.hint_no_items_found);
            hint_loading_items.setVisibility(View.VISIBLE);
            adapterItemsGridList = null;
            itemGridView.setAdapter(adapterItemsGridList);
            itemGridView.setPadding(0,0,0,0);
        }
        else{

            adapterItemsGridList = new CustomItemsGridAdapter(this, itemsList, server_ip);
            itemGridView = (GridView) findViewById(R.id.items_grid);
            itemGridView.setAdapter(adapterItemsGridList);
            itemGridView.setPadding(5,5,5,5);
            spinner1.setVisibility(View.GONE);
            hint_loading_items.setVisibility(View.GONE);

            itemGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    TextView t = (TextView)view.findViewById(R.id.list_predefined_item_id);
                    TextView t1 = (TextView)view.findViewById(R.id.list_predefined_item_name);
                    TextView t2 = (TextView)view.findViewById(R.id.list_predefined_item_price_hidden);
                    TextView t3 = (TextView)view.findViewById(R.id.list_predefined_item_status);
                    TextView t4 = (TextView)view.findViewById(R.id.list_predefined_item_menu_type);
                    TextView t5 = (TextView)view.findViewById(R.id.list_predefined_item_qty);

                    item_id = t.getText().toString();
                    item_price = t2.getText().toString();
                    item_status = t3.getText().toString();
                    item_name = t1.getText().toString();
                    menu_type = t4.getText().toString();
                    item_qty =  t5.getText().toString();

                    if("1".equals(menu_type)) {
                        if (("Y").equals(item_status)) {
                            if (Integer.parseInt(printbill) > 0 && Integer.parseInt(allow_items_check) == 0) {
                                Toast.makeText(getApplicationContext(), "Cannot add new Item. Bill has been generated already.", Toast.LENGTH_SHORT).show();
                            } else {
                                addItemToKOT(item_qty);
                            }
                        } else {
                            showSnackBar(ActivityTakeAway.this, "#" + t1.getText() + " is not Available");
                        }
                    }

                    if("2".equals(menu_type)) {
                        if (("Y").equals(item_status)) {
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:

                                            if (Integer.parseInt(printbill) > 0 && Integer.parseInt(allow_items_check) == 0) {
                                                Toast.makeText(getApplicationContext(), "Cannot add new Item. Bill has been generated already.", Toast.LENGTH_SHORT).show();
                                            } else {
                                                getMappedGrandFeastMenuItems(item_id);
                                                dialog.dismiss();
                                            }
                                            break;

                                    }
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeAway.this);
                            builder.setMessage("Do you want to add this Grand Feast to KOT?").setCancelable(false)
                                    .setPositiveButton("Add", dialogClickListener)
                                    .setNegativeButton("Cancel", dialogClickListener)
                                    .show();

                        } else {
                            showSnackBar(ActivityTakeAway.this, "#" + t1.getText() + " is not Available");
                        }
                    }

                    if("3".equals(menu_type)) {
                        if (("Y").equals(item_status)) {
                            if(Integer.parseInt(printbill)>0 && Integer.parseInt(allow_items_check)==0){
                                Toast.makeText(getApplicationContext(), "Cannot add new Item. Bill has been generated already.", Toast.LENGTH_SHORT).show();

                            }else {

                                Intent intent = new Intent(mContext, ActivityCustomizePlatterMenu.class);
                                intent.putExtra("predef_item_id", item_id);
                                intent.putExtra("item_name", item_name);
                                intent.putExtra("menu_type", menu_type);
                                intent.putExtra("branch_id", branchId);
                                intent.putExtra("item_price", item_price);
                                intent.putExtra("server_ip", server_ip);
                                intent.putExtra("order_id", orderId);
                                intent.putExtra("seating_state",0);
                                intent.putExtra("printkot",printkot);
                                intent.putExtra("cover", txt_kot_order_cover.getText().toString());
                                intent.putExtra("table_id", "");
                                intent.putExtra("kot_emp_id", login_user_id);
                                startActivityForResult(intent, 1);
                            }

                        } else {
                            showSnackBar(ActivityTakeAway.this, "#" + t1.getText() + " is not Available");
                        }
                    }


                }
            });

// EditText searchbox
            itemSearch.addTextChangedListener(new TextWatcher() {

                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                public void onTextChanged(CharSequence coarseConstraint, int start, int before, int count) {

                }

                public void afterTextChanged(Editable constraint) {
                    String text = itemSearch.getText().toString();
                    boolean isInThere = false;

                    ArrayList<HashMap<String,String>> reorderitemsListTemp = new ArrayList<>();

                    if (!("".equals(text)) &&  text != null && !text.isEmpty()) {

                        // name matches are always listed; item-id matches only until a name has matched
                        for(HashMap<String,String> hm : itemsList){
                            if(hm.get("menuName").toLowerCase().contains(text.toLowerCase()))
                                isInThere = true;

                            if (hm.get("menuName").toLowerCase().contains(text.toLowerCase())) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("menuId", hm.get("menuId"));
                                map.put("menuName", hm.get("menuName"));
                                map.put("qty", hm.get("qty"));
                                map.put("unit", hm.get("unit"));
                                map.put("price", hm.get("price"));
                                map.put("status", hm.get("status"));
                                map.put("menu_type", hm.get("menu_type"));
                                map.put("item_image", hm.get("item_image"));
                                map.put("show_item_code", hm.get("show_item_code"));
                                reorderitemsListTemp.add(map);

                            }

                            if (!isInThere && hm.get("menuId").contains(text)) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("menuId", hm.get("menuId"));
                                map.put("menuName", hm.get("menuName"));
                                map.put("qty", hm.get("qty"));
                                map.put("unit", hm.get("unit"));
                                map.put("price", hm.get("price"));
                                map.put("status", hm.get("status"));
                                map.put("menu_type", hm.get("menu_type"));
                                map.put("item_image", hm.get("item_image"));
                                map.put("show_item_code", hm.get("show_item_code"));
                                reorderitemsListTemp.add(map);

                            }
                        }

                        adapterItemsGridList = new CustomItemsGridAdapter(mContext, reorderitemsListTemp, server_ip);
                        adapterItemsGridList.notifyDataSetChanged();
                        itemGridView.setAdapter(adapterItemsGridList);

                    } else  {
                        adapterItemsGridList = new CustomItemsGridAdapter(mContext, itemsList, server_ip);
                        adapterItemsGridList.notifyDataSetChanged();
                        itemGridView.setAdapter(adapterItemsGridList);
                    }



                }
            });


            itemGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView t = (TextView)view.findViewById(R.id.list_predefined_item_id);
                    TextView t1 = (TextView)view.findViewById(R.id.list_predefined_item_name);
                    TextView t2 = (TextView)view.findViewById(R.id.list_predefined_item_price_hidden);
                    TextView t3 = (TextView)view.findViewById(R.id.list_predefined_item_status);
                    TextView t4 = (TextView)view.findViewById(R.id.list_predefined_item_menu_type);
                    TextView t5 = (TextView)view.findViewById(R.id.list_predefined_item_qty);

                    item_id = t.getText().toString();
                    item_price = t2.getText().toString();
                    item_status = t3.getText().toString();
                    item_name = t1.getText().toString();
                    menu_type = t4.getText().toString();
                    item_qty = t5.getText().toString();

                    if("1".equals(menu_type)) {
                        getMappedPredefinedItems();
                    }

                    if("2".equals(menu_type)) {
                        getMappedGrandFeastMenuItemsForDialog(item_id);
                    }

                    if("3".equals(menu_type)) {
                        showSnackBar(ActivityTakeAway.this,"No Platter Items");
                    }

                   return true;
                }
            });
        }
    }

    /**
     *
     * predefined menu(Regular items, combo items, Grand Feast items) - itemSearch - start
     * */
    public void loadPredefinedItems(ArrayList<HashMap<String, String>> itemsList) {

        if (itemsList == null) {
            spinner1.setVisibility(View.GONE);
            hint_loading_items.setText(R.string.hint_no_items_found);
            hint_loading_items.setVisibility(View.VISIBLE);
            adapterItemsList = null;
            itemListView.setAdapter(adapterItemsList);
            toggle_search_items_empty();
        } else {
            adapterItemsList = new CustomItemListAdapter(mContext, itemsList);
            itemListView.setAdapter(adapterItemsList);
            spinner1.setVisibility(View.GONE);
            hint_loading_items.setVisibility(View.GONE);


            itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView t = (TextView) view.findViewById(R.id.list_predefined_item_id);
                    TextView t1 = (TextView) view.findViewById(R.id.list_predefined_item_name);
                    TextView t2 = (TextView) view.findViewById(R.id.list_predefined_item_price_hidden);
                    TextView t3 = (TextView) view.findViewById(R.id.list_predefined_item_status);
                    TextView t4 = (TextView) view.findViewById(R.id.list_predefined_item_menu_type);
                    TextView t5 = (TextView) view.findViewById(R.id.list_predefined_item_qty);
                    item_id = t.getText().toString();
                    item_price = t2.getText().toString();
                    item_status = t3.getText().toString();
                    item_name = t1.getText().toString();
                    menu_type = t4.getText().toString();
                    item_qty = t5.getText().toString();

                    if ("1".equals(menu_type)) {

                        if ("Y".equals(item_status)) {

                            //item has stock
                            if (Integer.parseInt(printbill) > 0 && Integer.parseInt(allow_items_check) == 0) {//check bill print status
                                Toast.makeText(getApplicationContext(), "Cannot add new Item. Bill has been generated already.", Toast.LENGTH_SHORT).show();
                            } else {//goto adding regular item
                                addItemToKOT(item_qty);
                            }
                        } else {
                            showSnackBar(ActivityTakeAway.this, "#" + t1.getText() + " is not Available");

                        }
                    }
                    if ("2".equals(menu_type)) {

                        if ("Y".equals(item_status)) {

                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:

                                            //check bill print status
                                            if (Integer.parseInt(printbill) > 0 && Integer.parseInt(allow_items_check) == 0) {
                                                Toast.makeText(getApplicationContext(), "Cannot add new Item. Bill has been generated already.", Toast.LENGTH_SHORT).show();
                                            } else {

                                                getMappedGrandFeastMenuItems(item_id);
                                                dialog.dismiss();
                                            }
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            //No button clicked
                                            break;
                                    }
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeAway.this);
                            builder.setMessage("Do you want to add this Grand Feast to KOT?")
                                    .setCancelable(false)
                                    .setPositiveButton("Add", dialogClickListener)
                                    .setNegativeButton("Cancel", dialogClickListener).show();

                        } else {
                            //item is not available
                            showSnackBar(ActivityTakeAway.this, "#" + t1.getText() + " is not Available");

                        }
                    }
                    if ("3".equals(menu_type)) {
                        if ("Y".equals(item_status)) {
                            //item has stock
                            //check bill print status
                            if (Integer.parseInt(printbill) > 0 && Integer.parseInt(allow_items_check) == 0) {
                                Toast.makeText(getApplicationContext(), "Cannot add new Item. Bill has been generated already.", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(mContext, ActivityCustomizePlatterMenu.class);
                                intent.putExtra("predef_item_id", item_id);
                                intent.putExtra("item_name", item_name);
                                intent.putExtra("menu_type", menu_type);
                                intent.putExtra("branch_id", branchId);
                                intent.putExtra("item_price", item_price);
                                intent.putExtra("server_ip", server_ip);
                                intent.putExtra("order_id", orderId);
                                intent.putExtra("seating_state", 0);
                                intent.putExtra("printkot", printkot);
                                intent.putExtra("cover", txt_kot_order_cover.getText().toString());
                                intent.putExtra("table_id", "");
                                intent.putExtra("kot_emp_id", login_user_id);// user id of the logged in user
                                startActivityForResult(intent, 1);
                            }
                        } else {
                            //item is not available
                            showSnackBar(ActivityTakeAway.this, "#" + t1.getText() + " is not Available");

                        }
                    }

                }
            });
            // adding text change listener to search items
            itemSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void onTextChanged(CharSequence cs, int i, int i2, int i3) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    String text = itemSearch.getText().toString();
                    boolean isInThere = false;
                    final ArrayList<HashMap<String, String>> reorderitemsListTemp = new ArrayList<>();
                    if (!("".equals(text)) && (text != null) && !(text.isEmpty())) {

                        for (HashMap<String, String> hm : itemsList
                                ) {

                            if (hm.get("menuName").toLowerCase().contains(text.toLowerCase())) {
                                isInThere = true;
                            }
                            if (hm.get("menuName").toLowerCase().contains(text.toLowerCase())) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("menuId", hm.get("menuId"));
                                map.put("menuName", hm.get("menuName"));
                                map.put("qty", hm.get("qty"));
                                map.put("unit", hm.get("unit"));
                                map.put("price", hm.get("price"));
                                map.put("status", hm.get("status"));
                                map.put("menu_type", hm.get("menu_type"));
                                map.put("show_item_code", hm.get("show_item_code"));
                                reorderitemsListTemp.add(map);

                            }
                            if (isInThere == false) {
                                if (hm.get("menuId").contains(text)) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("menuId", hm.get("menuId"));
                                    map.put("menuName", hm.get("menuName"));
                                    map.put("qty", hm.get("qty"));
                                    map.put("unit", hm.get("unit"));
                                    map.put("price", hm.get("price"));
                                    map.put("status", hm.get("status"));
                                    map.put("menu_type", hm.get("menu_type"));
                                    map.put("show_item_code", hm.get("show_item_code"));
                                    reorderitemsListTemp.add(map);

                                }
                            }

                        }
                        adapterItemsList = new CustomItemListAdapter(mContext, reorderitemsListTemp);
                        adapterItemsList.notifyDataSetChanged();
                        //adding adapter to list item
                        itemListView.setAdapter(adapterItemsList);

                    } else {
                        //get all items
                        adapterItemsList = new CustomItemListAdapter(mContext, itemsList);
                        adapterItemsList.notifyDataSetChanged();
                        //adding adapter to list item
                        itemListView.setAdapter(adapterItemsList);

                    }
                }
            });
            itemListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView t = (TextView) view.findViewById(R.id.list_predefined_item_id);
                    TextView t1 = (TextView) view.findViewById(R.id.list_predefined_item_name);
                    TextView t2 = (TextView) view.findViewById(R.id.list_predefined_item_price_hidden);
                    TextView t3 = (TextView) view.findViewById(R.id.list_predefined_item_status);
                    TextView t4 = (TextView) view.findViewById(R.id.list_predefined_item_menu_type);
                    TextView t5 = (TextView) view.findViewById(R.id.list_predefined_item_qty);
                    item_id = t.getText().toString();
                    item_price = t2.getText().toString();
                    item_status = t3.getText().toString();
                    item_name = t1.getText().toString();
                    menu_type = t4.getText().toString();
                    item_qty = t5.getText().toString();

                    //(1-Regular/2-Grand Feast/3-Platter)
                    if ("1".equals(menu_type)) {
                        getMappedPredefinedItems();
                    }
                    if ("2".equals(menu_type)) {
                        getMappedGrandFeastMenuItemsForDialog(item_id);
                    }
                    if ("3".equals(menu_type)) {
                        showSnackBar(ActivityTakeAway.this, "No Platter Items");
                    }
                    return true;
                }
            });
        }
    }


    public void addItemToKOT(String item) {
        final String value = item;
        Double dvalue = Double.valueOf(value);
        Double priceper_qty = Double.parseDouble(item_price) / dvalue;
        final Double price = priceper_qty * dvalue;
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // add the item to the order
                addItemsToOrder(value, "", String.format("%.2f", price));

                auditlog("MB08", login_user_name, "I", "#" + item_name + " was added to order id - " + orderId + ", Qty - " + value + ", Notes - " + "" + ", Price - " + String.format("%.2f", price));
            }
        }, 0);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                takeOrderScroll.fullScroll(ScrollView.FOCUS_UP);
                itemSearch.setText("");
                itemSearch.requestFocus();
                if ("N".equals(paid_status_check)) {//kot item added
                    Toast.makeText(mContext, "Item Added", Toast.LENGTH_SHORT).show();
                }
                //reloading loyalty points
                LoyaltyPointsController loyaltyPointsController = new LoyaltyPointsController();
                loyaltyPointsController.getCustomerLoyaltyPoints(ActivityTakeAway.this, mContext, server_ip, orderId, branchId, ("1".equals(zone_type)) ? "2" : "3");

            }
        }, 550);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1: {
                if (resultCode == Activity.RESULT_OK) {
                    String sText = data.getStringExtra("sText");
                }
                break;
            }
            case 2: {
                if (resultCode == Activity.RESULT_OK) {
                    String sText = data.getStringExtra("sText");
                }
                break;
            }
        }
    }

    public void getMappedGrandFeastMenuItemsForDialog(String gf_item_id) {

        if (server_ip == null || "".equals(server_ip)) {
            Toast.makeText(getApplicationContext(), "Invalid Branch Selection!", Toast.LENGTH_SHORT).show();

        } else {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                //setting up params here

                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("sel_predef_menu_id", gf_item_id);

                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/getselectedgrandfeastmenuitems.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {

                            JSONArray arr = new JSONArray(response);

                            listDataHeader = null;
                            listDataChild = null;

                            if (arr.length() == 0) {
                                //handled below
                            } else {
                                map = new LinkedHashMap<>();
                                list = new ArrayList<>();

                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    String id = obj.get("id").toString();
                                    String branch_id = obj.get("branch_id").toString();
                                    String sel_cat_id = obj.get("sel_cat_id").toString();
                                    String cat_name = obj.get("cat_name").toString();
                                    String sel_predef_menu_id = obj.get("sel_predef_menu_id").toString();
                                    String sel_predef_menu_name = obj.get("sel_predef_menu_name").toString();
                                    String map_predef_menu_id = obj.get("map_predef_menu_id").toString();
                                    String map_predef_menu_name = obj.get("map_predef_menu_name").toString();
                                    String map_predef_menu_qty = obj.get("map_predef_menu_qty").toString();
                                    String map_predef_menu_price = obj.get("map_predef_menu_price").toString();

                                    if (map.keySet().contains(sel_cat_id + "," + cat_name)) {
                                        list = map.get(sel_cat_id + "," + cat_name);
                                        list.add(new KotGrandFeastMenuItemsObject("", branch_id, sel_cat_id, cat_name, sel_predef_menu_id, sel_predef_menu_id + " " + sel_predef_menu_name, map_predef_menu_id, map_predef_menu_id + " " + map_predef_menu_name, "", ""));
                                        map.put(sel_cat_id + "," + cat_name, list);
                                        customInfo("", branch_id, sel_cat_id, cat_name, sel_predef_menu_id, sel_predef_menu_id + " " + sel_predef_menu_name, map_predef_menu_id, map_predef_menu_id + " " + map_predef_menu_name);
                                    } else {
                                        list = new ArrayList<KotGrandFeastMenuItemsObject>();
                                        list.add(new KotGrandFeastMenuItemsObject("", branch_id, sel_cat_id, cat_name, sel_predef_menu_id, sel_predef_menu_id + " " + sel_predef_menu_name, map_predef_menu_id, map_predef_menu_id + " " + map_predef_menu_name, "", ""));
                                        map.put(sel_cat_id + "," + cat_name, list);
                                        customInfo("", branch_id, sel_cat_id, cat_name, sel_predef_menu_id, sel_predef_menu_id + " " + sel_predef_menu_name, map_predef_menu_id, map_predef_menu_id + " " + map_predef_menu_name);
                                    }

                                }
                                launchGrandFeastMenuMappedItems(map);
                            }
                            if (arr.length() == 0) {
                                //empty items
                                launchGrandFeastMenuMappedItems(null);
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
        }
    }

    public void customInfo(
            String id,
            String branch_id,
            String sel_cat_id,
            String cat_name,
            String sel_predef_menu_id,
            String sel_predef_menu_name,
            String map_predef_menu_id,
            String map_predef_menu_name
    ) {
        int headerPos = -1;
        if (listDataHeader == null) {
            listDataHeader = listDataHeader = new ArrayList<CustomGroupChildExpandableListAdapter.ExpandedTitleModel>();//list of category headers
        }

        if (listDataChild == null) {
            listDataChild = new HashMap<CustomGroupChildExpandableListAdapter.ExpandedTitleModel, List<KotGrandFeastMenuItemsObject>>();
        }

        for (int idx = 0; idx < listDataHeader.size() && listDataHeader.size() > 0; idx++) {
            CustomGroupChildExpandableListAdapter.ExpandedTitleModel exp = listDataHeader.get(idx);
            String headerId = exp.getHeaderId();
            String headerName = exp.getHeaderName();

            if (headerId.equals(sel_cat_id)) {
                headerPos = idx;
                break;
            }

        }

        if (headerPos == -1) {
            headerPos = listDataHeader.size();
            listDataHeader.add(headerPos, new CustomGroupChildExpandableListAdapter.ExpandedTitleModel(sel_cat_id, cat_name));
        }

        List<KotGrandFeastMenuItemsObject> items = listDataChild.get(listDataHeader.get(headerPos));

        if (items == null) {
            items = new ArrayList<KotGrandFeastMenuItemsObject>();
            listDataChild.put(listDataHeader.get(headerPos), items);
        }
        KotGrandFeastMenuItemsObject currentItem = new KotGrandFeastMenuItemsObject(
                "",
                branch_id,
                sel_cat_id,
                cat_name,
                sel_predef_menu_id,
                sel_predef_menu_name,
                map_predef_menu_id,
                map_predef_menu_name,
                "",
                ""
        );

        if (!items.contains(currentItem)) {
            items.add(new KotGrandFeastMenuItemsObject(
                    "",
                    branch_id,
                    sel_cat_id,
                    cat_name,
                    sel_predef_menu_id,
                    sel_predef_menu_name,
                    map_predef_menu_id,
                    map_predef_menu_name,
                    "",
                    ""
            ));
        }

    }

    public void launchGrandFeastMenuMappedItems(LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map) {
        if (map == null) {
            Toast.makeText(mContext, "No Items", Toast.LENGTH_SHORT).show();
        } else {
            // Inflate the grand feast mapped items layout
            promptsView7 = getLayoutInflater().inflate(
                    R.layout.prompt_grand_feast_mapped_items, null);

            // Use it as the alert dialog layout
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(promptsView7);

            alertDialogBuilder.setCancelable(false).setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();

                        }
                    });

            alertDialog = alertDialogBuilder.create();
            if (!this.isFinishing()) {
                alertDialog.show();
            }

            TextView gfTitle = (TextView) promptsView7.findViewById(R.id.prmpt_gf_title);
            gfTitle.setText("#" + item_name);
            gfTitle.setVisibility(View.VISIBLE);
            ExpandableListView expListView = (ExpandableListView) promptsView7.findViewById(R.id.prmpt_gf_menu_list);
            CustomGroupChildExpandableListAdapter expListAdapter = new CustomGroupChildExpandableListAdapter(this, listDataHeader, listDataChild, expListView, disable_del_btn_in_exp_child, "1");
            expListView.setAdapter(expListAdapter);
        }
    }

    public void getMappedGrandFeastMenuItems(final String gf_item_id) {
        if(!(server_ip == null || server_ip.isEmpty()) ) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("sel_predef_menu_id", gf_item_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/getselectedgrandfeastmenuitems.php", params ,new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {

                        // called when response HTTP status is "200 OK"

                        try {
                            JSONArray arr = new JSONArray(response);

                            if (arr.length() != 0) {

                                JSONObject jsonObject = null;
                                String id, branch_id, sel_cat_id, cat_name, sel_predef_menu_id, sel_predef_menu_name, map_predef_menu_id, map_predef_menu_name, map_predef_menu_qty, map_predef_menu_price;
                                map = new LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>>();
                                list = new ArrayList<KotGrandFeastMenuItemsObject>();

                                for (int i = 0; i < arr.length(); i++) {
                                    jsonObject = (JSONObject) arr.get(i);

                                    id = jsonObject.get("id").toString();
                                    branch_id = jsonObject.get("branch_id").toString();
                                    sel_cat_id = jsonObject.get("sel_cat_id").toString();
                                    cat_name = jsonObject.get("cat_name").toString();
                                    sel_predef_menu_id = jsonObject.get("sel_predef_menu_id").toString();
                                    sel_predef_menu_name = jsonObject.get("sel_predef_menu_name").toString();
                                    map_predef_menu_id = jsonObject.get("map_predef_menu_id").toString();
                                    map_predef_menu_name = jsonObject.get("map_predef_menu_name").toString();
                                    map_predef_menu_qty = jsonObject.get("map_predef_menu_qty").toString();
                                    map_predef_menu_price = jsonObject.get("map_predef_menu_price").toString();

                                    // group the mapped items by "category id,category name"
                                    if (map.keySet().contains(sel_cat_id + "," + cat_name) == true)
                                    {
                                        list = (List<KotGrandFeastMenuItemsObject>) map.get(sel_cat_id + "," + cat_name);
                                        list.add(new KotGrandFeastMenuItemsObject("", branch_id, map_predef_menu_id, map_predef_menu_name, map_predef_menu_qty, map_predef_menu_price));
                                        map.put(sel_cat_id + "," + cat_name, list);
                                    }
                                    else
                                    {
                                        list = new ArrayList<KotGrandFeastMenuItemsObject>();
                                        list.add(new KotGrandFeastMenuItemsObject("", branch_id, map_predef_menu_id, map_predef_menu_name, map_predef_menu_qty, map_predef_menu_price));
                                        map.put(sel_cat_id + "," + cat_name, list);
                                    }
                                }
                                addGrandFeastMenuItemsToOrder(map);
                            }

                            if (arr.length() == 0) {
                                addGrandFeastMenuItemsToOrder(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // log error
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
        else
        {
            Toast.makeText(getApplicationContext(), "Invalid Branch Selection!", Toast.LENGTH_SHORT).show();
        }
    }

    public void addGrandFeastMenuItemsToOrder(final LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> gfMap)
    {
        if(gfMap == null)
        {
            Toast.makeText(getApplicationContext(), "No Items Found", Toast.LENGTH_SHORT).show();
        }
        else
        {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    List<String> gf_iems = new ArrayList<String>();
                    for (String s : gfMap.keySet())
                    {
                        List<KotGrandFeastMenuItemsObject> list = (List<KotGrandFeastMenuItemsObject>) gfMap.get(s);
                        if (list.size() > 0)
                        {
                            for (int idx = 0; idx < list.size(); idx++)
                            {
                                KotGrandFeastMenuItemsObject obj = list.get(idx);
                                String id = obj.getMap_predef_menu_id();
                                String value = obj.getMap_predef_menu_qty();
                                String price = obj.getMap_predef_menu_price();
                                String name = obj.getMap_predef_menu_name();
                                gf_iems.add(name + " (" + value + ")");
                            }
                        }
                    }
                    launchProgressDialog("Loading...");
                    addGrndFeastItemstoKOT(gfMap, gf_iems);
                }
               }, 10);
        }
    }

    public void getMappedPredefinedItems() {
        if(!(server_ip == null || server_ip.isEmpty()) ) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("predef_menu_id", item_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/predefinedmappeditems.php", params ,new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) { // called when response HTTP status is "200 OK"

                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {

                                JSONObject jsonObject = null;

                                ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();

                                for(int i=0; i<arr.length(); i++){
                                    jsonObject = (JSONObject)arr.get(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("predef_menu_id", jsonObject.get("predef_menu_id").toString());
                                    map.put("item_id", jsonObject.get("item_id").toString());
                                    map.put("item_name", jsonObject.get("item_name").toString());
                                    map.put("quantity", jsonObject.get("quantity").toString());
                                    map.put("unit", jsonObject.get("unit").toString());

                                    itemList.add(map);
                                }

                                launchPredefinedMappedItems(itemList);
                            }

                            if(arr.length() == 0){
                                launchPredefinedMappedItems(null);
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // log error
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        } else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    spinner1.setVisibility(View.GONE);
                                    hint_loading_items.setText(R.string.hint_no_items_found);
                                    hint_loading_items.setVisibility(View.VISIBLE);
                                }
                            }, 300);
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Invalid Branch Selection!", Toast.LENGTH_SHORT).show();
        }
    }


    public void launchPredefinedMappedItems(ArrayList<HashMap<String, String>> itemList) {
        if (itemList == null) {
            Toast.makeText(mContext, "No Items", Toast.LENGTH_SHORT).show();
        } else {
            promptsView6 = getLayoutInflater().inflate(R.layout.prompt_category_select, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityTakeAway.this);
            alertDialogBuilder.setView(promptsView6);
            alertDialogBuilder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            alertDialog = alertDialogBuilder.create();
            if (!ActivityTakeAway.this.isFinishing()) {
                alertDialog.show();
            }

            final EditText catValue = (EditText) promptsView6.findViewById(R.id.category_search);
            catValue.setVisibility(View.GONE);

            TextView catTitle = (TextView) promptsView6.findViewById(R.id.category_search_title);
            catTitle.setText("#" + item_name);
            catTitle.setVisibility(View.VISIBLE);

            TextView catDesc = (TextView) promptsView6.findViewById(R.id.category_search_desc);
            catDesc.setText("");
            catDesc.setVisibility(View.GONE);


            ListView listCategory = (ListView) promptsView6.findViewById(R.id.list_category);
            adapterPredefinedMenuItemsList = new CustomPredefinedMenuItemsListAdapter(mContext, itemList);
            listCategory.setAdapter(adapterPredefinedMenuItemsList);

        }
    }
    public void launchAddItemPopup() {
        promptsView1 = getLayoutInflater().inflate(R.layout.prompt_add_item, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityTakeAway.this);
        alertDialogBuilder.setView(promptsView1);
        final TextView itemName = (TextView) promptsView1.findViewById(R.id.title_item_name);
        final EditText	itemValue = (EditText)promptsView1.findViewById(R.id.edittext_item_qty);
        final EditText	itemNotes = (EditText)promptsView1.findViewById(R.id.edittext_item_notes);
        increaseBtn = (Button)promptsView1.findViewById(R.id.increase_btn);
        decreaseBtn = (Button)promptsView1.findViewById(R.id.decrease_btn);
        itemName.setText("#");
        itemName.append(item_name);
        itemValue.setText("");
        itemValue.append("1");
        itemValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemValue.setText("");
                minteger1 = 0;
            }
        });
        increaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!"".equals(itemValue.getText().toString()))
                {
                    minteger1 = Integer.parseInt(itemValue.getText().toString());
                }
                else
                {
                    minteger1 = 0;
                }
                increaseCount1(view);
            }
        });
        decreaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!"".equals(itemValue.getText().toString()))
                {
                    minteger1 = Integer.parseInt(itemValue.getText().toString());
                }
                else
                {
                    minteger1 = 0;
                }
                decreaseCount1(view);
            }
        });
        alertDialogBuilder.setCancelable(false).setPositiveButton("Add", null).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        alertDialog = alertDialogBuilder.create();
        // the positive button's listener is set on show so the dialog stays open on invalid input
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String value = itemValue.getText().toString();
                        final String notes = itemNotes.getText().toString();

                        if(value == "" || value == null || value.isEmpty())
                        {
                            Toast.makeText(mContext, "Please Enter Qty", Toast.LENGTH_SHORT).show();
                        }

                        if(notes != "" && notes != null && notes.isEmpty())
                        {
                        }

                        if(value != "" && value != null && !value.isEmpty()) {
                            if("0".equals(value))
                            {
                                Toast.makeText(mContext, "Please Enter Qty", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                Double dvalue = Double.valueOf(value);
                                final Double price = Double.parseDouble(item_price) * dvalue;

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        addItemsToOrder(value, notes, String.format("%.2f", price));
                                    }
                                }, 0);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        takeOrderScroll.fullScroll(ScrollView.FOCUS_UP);
                                        itemSearch.setText("");
                                        itemSearch.requestFocus();
                                    }
                                }, 300);

                                if("N".equals(paid_status_check)) {
                                    Toast.makeText(mContext, "Item Added", Toast.LENGTH_SHORT).show();
                                }
                                dialog.cancel();
                            }
                        }
                    }
                });
            }
        });
        alertDialog.show();
    }

    public void addGrndFeastItemstoKOT(final LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> gfMap, final List<String> gf_items)
    {
        Double dvalue = Double.valueOf("1");
        final Double price = Double.parseDouble(item_price) * dvalue;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                addItemsToOrder(item_id, item_id, "1", gf_items.size() > 0 ? gf_items.toString() : "", item_price, "2");
                for (String s : gfMap.keySet())
                {
                    List<KotGrandFeastMenuItemsObject> list = gfMap.get(s);
                    if(list.size() > 0)
                    {
                        for(int idx=0;idx < list.size(); idx++)
                        {
                            KotGrandFeastMenuItemsObject obj = list.get(idx);
                            String id = obj.getMap_predef_menu_id();
                            String value = obj.getMap_predef_menu_qty();
                            String notes = "";
                            String price = obj.getMap_predef_menu_price();
                            String name = obj.getMap_predef_menu_name();
                            addItemsToOrder(item_id, id, value, notes, price, "1");
                        }
                    }
                }
            }
        }, 0);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadKotOrderItemDetails();
                takeOrderScroll.fullScroll(ScrollView.FOCUS_UP);
                itemSearch.setText("");
                itemSearch.requestFocus();
                prompt_alert_dialog.dismiss();
                if("N".equals(paid_status_check)) {
                    Toast.makeText(mContext, "Item Added", Toast.LENGTH_SHORT).show();
                }
            }
        }, 500);
    }

    public void launchAddItemPopupOthers(final LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> gfMap, final List<String> gf_items)
    {
        promptsView1 = getLayoutInflater().inflate(R.layout.prompt_add_item, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityTakeAway.this);
        alertDialogBuilder.setView(promptsView1);
        final TextView itemName = (TextView) promptsView1.findViewById(R.id.title_item_name);
        final EditText	itemValue = (EditText)promptsView1.findViewById(R.id.edittext_item_qty);
        final EditText	itemNotes = (EditText)promptsView1.findViewById(R.id.edittext_item_notes);
        increaseBtn = (Button)promptsView1.findViewById(R.id.increase_btn);
        decreaseBtn = (Button)promptsView1.findViewById(R.id.decrease_btn);
        itemName.setText("#");
        itemName.append(item_name);
        itemValue.setText("");
        itemValue.append("1");
        itemValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemValue.setText("");
                minteger1 = 0;
            }
        });
        increaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!"".equals(itemValue.getText().toString()))
                {
                    minteger1 = Integer.parseInt(itemValue.getText().toString());
                }
                else
                {
                    minteger1 = 0;
                }
                increaseCount1(view);
            }
        });
        decreaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!"".equals(itemValue.getText().toString()))
                {
                    minteger1 = Integer.parseInt(itemValue.getText().toString());
                }
                else
                {
                    minteger1 = 0;
                }
                decreaseCount1(view);
            }
        });
        alertDialogBuilder.setCancelable(false).setPositiveButton("Add", null).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        alertDialog = alertDialogBuilder.create();
        // the positive button's listener is set on show so the dialog stays open on invalid input
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String value = itemValue.getText().toString();
                        final String notes = itemNotes.getText().toString();

                        if(value == "" || value == null || value.isEmpty())
                        {
                            Toast.makeText(mContext, "Please Enter Qty", Toast.LENGTH_SHORT).show();
                        }

                        if(notes != "" && notes != null && notes.isEmpty())
                        {
                        }

                        if(value != "" && value != null && !value.isEmpty()) {
                            if("0".equals(value))
                            {
                                Toast.makeText(mContext, "Please Enter Qty", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                Double dvalue = Double.valueOf(value);
                                Double price = Double.parseDouble(item_price) * dvalue;

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        addItemsToOrder(item_id, item_id, value, gf_items.size() > 0 ? gf_items.toString() : "", item_price, "2");
                                        for (String s : gfMap.keySet())
                                        {
                                            List<KotGrandFeastMenuItemsObject> list = gfMap.get(s);
                                            if(list.size() > 0)
                                            {
                                                for(int idx=0;idx < list.size(); idx++)
                                                {
                                                    KotGrandFeastMenuItemsObject obj = list.get(idx);
                                                    String id = obj.getMap_predef_menu_id();
                                                    String value = obj.getMap_predef_menu_qty();
                                                    String notes = "";
                                                    String price = obj.getMap_predef_menu_price();
                                                    String name = obj.getMap_predef_menu_name();
                                                    addItemsToOrder(item_id, id, value, notes, price, "1");
                                                }
                                            }
                                        }
                                    }
                                }, 0);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        takeOrderScroll.fullScroll(ScrollView.FOCUS_UP);
                                        itemSearch.setText("");
                                        itemSearch.requestFocus();
                                    }
                                }, 300);

                                if("N".equals(paid_status_check)) {
                                    Toast.makeText(mContext, "Item Added", Toast.LENGTH_SHORT).show();
                                }
                                dialog.cancel();
                            }
                        }
                    }
                });
            }
        });
        alertDialog.show();
    }

    public void increaseCount1(View view) {
        minteger1 = minteger1 + 1;
        display1(minteger1);
    }

    public void decreaseCount1(View view) {
        minteger1 = minteger1 - 1;
        display1(minteger1);
    }

    private void display1(int number) {
        if(number>=0){
            EditText displayCount = (EditText) promptsView1.findViewById(R.id.edittext_item_qty);
            displayCount.setText("");
            displayCount.append(""+number);
        }else{
            minteger1=0;
        }
    }

    public void addItemsToOrder(String value,String notes, String price){
        if("Y".equals(paid_status_check)) {
            Toast.makeText(getApplicationContext(),"Cannot add new Item. Bill has been paid already.", Toast.LENGTH_LONG).show();
        } else {
            if(server_ip != null && server_ip != ""){
                try {
                    AsyncHttpClient client = new AsyncHttpClient();
                    RequestParams params = new RequestParams();
                    params.add("order_id", orderId);
                    params.add("item_id", item_id);
                    params.add("value", value);
                    params.add("item_notes", notes);
                    params.add("item_price", price);

                    params.add("cs_db_name_cap", cs_db_name_cap);
                    params.add("cs_db_uname_cap", cs_db_uname_cap);
                    params.add("cs_db_pass_cap", cs_db_pass_cap);

                    client.get("http://" + server_ip + "/ecap_kot_php/insertordergroupitemdetails.php",
                            params, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(String response) {
                                    try {
                                        if (!"".equals(response)) {
                                            order_group_id = response;
                                        }
                                        loadKotOrderItemDetails();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // When the response returned by REST has Http
                                // response code other than '200' such as '404',
                                // '500' or '403' etc
                                @Override
                                public void onFailure(int statusCode, Throwable error, String content) {
                                    // When Http response code is '404'
                                    if (statusCode == 404) {
                                        System.out.println("eCap - Requested resource not found -- > 80");
                                    }
                                    // When Http response code is '500'
                                    else if (statusCode == 500) {
                                        System.out.println("eCap - Something went wrong at server end -- > 83");
                                    }
                                    // When Http response code other than 404, 500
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

    public void addItemsToOrder(String gf_menu_id,String item_id,String value,String notes, String price, String type){
        if("Y".equals(paid_status_check)) {
            Toast.makeText(getApplicationContext(),"Cannot add new Item. Bill has been paid already.", Toast.LENGTH_SHORT).show();
        } else {

            if(server_ip != null && server_ip != ""){
                try {
                    AsyncHttpClient client = new AsyncHttpClient();
                    RequestParams params = new RequestParams();
                    params.add("grand_feast_id", gf_menu_id);
                    params.add("branch_id", branchId);
                    params.add("order_id", orderId);
                    params.add("item_id", item_id);
                    params.add("value", value);
                    params.add("item_notes", notes);
                    params.add("item_price", price);
                    params.add("type", type);

                    params.add("cs_db_name_cap", cs_db_name_cap);
                    params.add("cs_db_uname_cap", cs_db_uname_cap);
                    params.add("cs_db_pass_cap", cs_db_pass_cap);

                    client.get("http://"+server_ip+"/ecap_kot_php/insert_to_order_group_and_grand_feast.php", params ,new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String response)
                        {
                            try
                            {
                                if(!"".equals(response)){
                                    order_group_id=response;
                                }
                                loadKotOrderItemDetails();

                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }// end catch
                        }//success

                        // When the response returned by REST has Http
                        // response code other than '200' such as '404',
                        // '500' or '403' etc
                        @Override
                        public void onFailure(int statusCode, Throwable error, String content) {
                            // When Http response code is '404'
                            if(statusCode == 404){
                                System.out.println("eCap - Requested resource not found -- > 80");
                            }
                            // When Http response code is '500'
                            else if(statusCode == 500){
                                System.out.println("eCap - Something went wrong at server end -- > 83");
                            }
                            // When Http response code other than 404, 500
                            else{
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

    public void toggle_search_items(){
        if((list_predefined_items_view!=null && list_predefined_items_view.isShown()) || (itemGridView!=null && itemGridView.isShown())){

            if("1".equals(item_tiles_view_check)){
                itemGridView.setVisibility(View.GONE);
                fx.slide_up(mContext, itemGridView);
                blank_row_before_item_grid_view.setVisibility(View.VISIBLE);
            } else {
                list_predefined_items_view.setVisibility(View.GONE);
                fx.slide_up(mContext, list_predefined_items_view);
                blank_row_before_item_grid_view.setVisibility(View.GONE);
            }

            LinearLayout.LayoutParams param= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f);
            search_layout.setLayoutParams(param);

            toggle_search_item_icon.setVisibility(View.VISIBLE);
            toggle_search_item_icon1.setVisibility(View.GONE);
        } else {

            if("1".equals(item_tiles_view_check)){
                itemGridView.setVisibility(View.VISIBLE);
                fx.slide_down(mContext, itemGridView);
                blank_row_before_item_grid_view.setVisibility(View.GONE);
            } else {
                list_predefined_items_view.setVisibility(View.VISIBLE);
                fx.slide_down(mContext, list_predefined_items_view);
                blank_row_before_item_grid_view.setVisibility(View.GONE);
            }

            LinearLayout.LayoutParams param= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            search_layout.setLayoutParams(param);

            toggle_search_item_icon1.setVisibility(View.VISIBLE);
            toggle_search_item_icon.setVisibility(View.GONE);
        }
    }
    public void toggle_search_items_empty(){
        fx.slide_up(mContext, list_predefined_items_view);
        list_predefined_items_view.setVisibility(View.GONE);
        LinearLayout.LayoutParams param= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f);
        search_layout.setLayoutParams(param);
        search_items_view.setVisibility(View.INVISIBLE);
        toggle_search_item_icon.setVisibility(View.VISIBLE);
        toggle_search_item_icon1.setVisibility(View.GONE);

    }
    public void toggle_search_item_default(){
        list_predefined_items_view.setVisibility(View.VISIBLE);
        fx.slide_down(mContext, list_predefined_items_view);
        LinearLayout.LayoutParams param= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        search_layout.setLayoutParams(param);
        search_items_view.setVisibility(View.VISIBLE);
        toggle_search_item_icon1.setVisibility(View.VISIBLE);
        toggle_search_item_icon.setVisibility(View.GONE);
    }
    public void getItemCategoryDetails(){
        if(server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                String zone_type_al="1".equals(zone_type)? "2":"3";
                params.add("zone_type", zone_type_al);
                params.add("emp_id", login_user_id);
                params.add("emp_type", login_emp_type);

                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/item_menu_group.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);

                            if (arr.length() != 0) {
                                catList = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> menuGroupMap = new HashMap<String, String>();
                                    menuGroupMap.put("menu_group_id", obj.get("menu_group_id").toString());
                                    menuGroupMap.put("menu_name", obj.get("name").toString());
                                    menuGroupMap.put("branch_id", obj.get("branch_id").toString());
                                    menuGroupMap.put("cat_image", obj.get("cat_image").toString());
                                    catList.add(menuGroupMap);
                                }

                                loadItemCategory(catList);
                            }
                            if (arr.length() == 0) {
                                loadItemCategory(null);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }// end catch
                    }//success

                    // When the response returned by REST has Http response
                    // code other than '200' such as '404', '500' or '403'
                    // and so on.
                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // When Http response code is '404'
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // When Http response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // When Http response code other than 404, 500
                        else {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(),"Invalid Branch Selection!",Toast.LENGTH_SHORT).show();
        }
    }
    public void loadItemCategory(ArrayList<HashMap<String,String>> catList){
        if(catList == null){
            spinner2.setVisibility(View.GONE);
            hint_loading_category.setText(R.string.hint_no_category_found);
            hint_loading_category.setVisibility(View.VISIBLE);
            adapterItemsList = null;
            itemListView.setAdapter(adapterItemsList);
            Toast.makeText(mContext, "No Category Found", Toast.LENGTH_SHORT).show();
            spinner1.setVisibility(View.GONE);
            hint_loading_items.setText(R.string.hint_no_items_found);
            hint_loading_items.setVisibility(View.VISIBLE);
            adapterItemsList = null;
            itemListView.setAdapter(adapterItemsList);
        }else{
            adapterCategoryList = new CustomCategoryGridAdapter(ActivityTakeAway.this, catList, server_ip);
            catGridView = (GridView) findViewById(R.id.category_grid);
            catGridView.setAdapter(adapterCategoryList);//attach adapter to GridView

            catGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    TextView t= (TextView) view.findViewById(R.id.list_category_id_text);
                    TextView t1= (TextView) view.findViewById(R.id.list_category_name_text);
                    TextView view1= (TextView) view.findViewById(R.id.list_category_brid_text);
                    getPredefinedItemsDetails(t.getText().toString());
                    Toast.makeText(mContext, "Category : " + t1.getText(), Toast.LENGTH_SHORT).show();
                }
            });
            catValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                @Override
                public void afterTextChanged(Editable editable) {
                    String text = catValue.getText().toString();
                    ArrayList<HashMap<String,String>> reorderCatListTemp = new ArrayList<HashMap<String,String>>();
                    if(!"".equals(text) && text!=null && !text.isEmpty()){
                        for(HashMap<String,String> hm:catList){
                            if(hm.get("menu_name").toLowerCase().contains(text.toLowerCase())){
                                HashMap<String,String> menuGroupMap = new HashMap<String,String>();
                                menuGroupMap.put("menu_group_id", hm.get("menu_group_id"));
                                menuGroupMap.put("menu_name", hm.get("menu_name"));
                                menuGroupMap.put("branch_id", hm.get("branch_id"));
                                menuGroupMap.put("cat_image", hm.get("cat_image"));
                                reorderCatListTemp.add(menuGroupMap);
                            }
                        }
                        adapterCategoryList = new CustomCategoryGridAdapter(mContext, reorderCatListTemp, server_ip);
                        adapterCategoryList.notifyDataSetChanged();
                        catGridView.setAdapter(adapterCategoryList);
                    }else{
                        adapterCategoryList = new CustomCategoryGridAdapter(mContext, catList, server_ip);
                        adapterCategoryList.notifyDataSetChanged();
                        catGridView.setAdapter(adapterCategoryList);
                    }

                }
            });
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    getPredefinedItemsDetails("0");

                }
            }, 100);

        }
    }

    public void launchSelectCategory(){

        prompt_alert_dialog.dismiss();

        promptsView3 = getLayoutInflater().inflate(R.layout.prompt_category_select, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView3);
        alertDialogBuilder.setCancelable(false)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        alertDialog = alertDialogBuilder.create();
        if (!ActivityTakeAway.this.isFinishing()){ alertDialog.show(); }

        final EditText catValue = (EditText) promptsView3.findViewById(R.id.category_search);
        final ListView listCategory = (ListView) promptsView3.findViewById(R.id.list_category);
        final GridView listCategoryGridView = (GridView) promptsView3.findViewById(R.id.list_category_grid_view);


        adapterCategoryList1 = new CustomCategoryListAdapter(mContext, catList);
        listCategory.setAdapter(adapterCategoryList1);
        listCategoryGridView.setAdapter(adapterCategoryList1);

        listCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TextView t= (TextView) view.findViewById(R.id.list_category_id_text);
                TextView t1= (TextView) view.findViewById(R.id.list_category_name_text);
                TextView view1= (TextView) view.findViewById(R.id.list_category_brid_text);

                Toast.makeText(mContext, "Category : " + t1.getText(), Toast.LENGTH_SHORT).show();
                getPredefinedItemsDetails(t.getText().toString());
                alertDialog.dismiss();
            }
        });
        listCategoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TextView t= (TextView) view.findViewById(R.id.list_category_id_text);
                TextView t1= (TextView) view.findViewById(R.id.list_category_name_text);
                TextView view1= (TextView) view.findViewById(R.id.list_category_brid_text);

                Toast.makeText(mContext, "Category : " + t1.getText(), Toast.LENGTH_SHORT).show();
                getPredefinedItemsDetails(t.getText().toString());
                alertDialog.dismiss();
            }
        });

        catValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = catValue.getText().toString();

                ArrayList<HashMap<String,String>> reorderCatListTemp = new ArrayList<HashMap<String,String>>();
                if(!"".equals(text) && text!=null && !text.isEmpty()){
                    for(HashMap<String,String> hm:catList){
                        if(hm.get("menu_name").toLowerCase().contains(text.toLowerCase())){
                            HashMap<String, String> menuGroupMap = new HashMap<String, String>();
                            menuGroupMap.put("menu_group_id", hm.get("menu_group_id"));
                            menuGroupMap.put("menu_name", hm.get("menu_name"));
                            menuGroupMap.put("branch_id", hm.get("branch_id"));
                            menuGroupMap.put("cat_image", hm.get("cat_image"));
                            reorderCatListTemp.add(menuGroupMap);
                        }
                    }
                    adapterCategoryList1 = new CustomCategoryListAdapter(mContext, reorderCatListTemp);
                    adapterCategoryList1.notifyDataSetChanged();
                    listCategory.setAdapter(adapterCategoryList1);
                    listCategoryGridView.setAdapter(null);
                    listCategoryGridView.setAdapter(adapterCategoryList1);

                }else{
                    adapterCategoryList1 = new CustomCategoryListAdapter(mContext, catList);
                    adapterCategoryList1.notifyDataSetChanged();
                    listCategory.setAdapter(adapterCategoryList1);
                    listCategoryGridView.setAdapter(null);
                    listCategoryGridView.setAdapter(adapterCategoryList1);
                }

            }
        });

    }

    public void auditlog(String option_code, String username, String change_type, String description){

        if(server_ip != null && server_ip != "") {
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
                        // When Http response code is '404'
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // When Http response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // When Http response code other than 404, 500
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

    public void launchProgressDialog(String prompt_msg){

        View promptsView = getLayoutInflater().inflate(R.layout.prompt_progress_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);

        ProgressBar bar = (ProgressBar) promptsView.findViewById(R.id.prompt_progress_bar);
        TextView prompt_progress_msg = (TextView) promptsView.findViewById(R.id.prompt_progress_msg);

        prompt_progress_msg.setText(prompt_msg);

        alertDialogBuilder.setCancelable(false);

        prompt_alert_dialog = alertDialogBuilder.create();
        if (!ActivityTakeAway.this.isFinishing()){ prompt_alert_dialog.show(); }

    }

    public void printKotReplaceTicket(String id, String old_value, String value, String pType) {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_group_id", id);
                params.add("old_qty", old_value);
                params.add("new_qty", value);
                params.add("zone", ("1".equals(zone_type) ? "2" : "3"));
                params.add("branch_id", this.branchId);
                params.add("ptype", pType);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + this.server_ip + "/ecap_kot_php/printReplaceReceipt.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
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

    public void getNewOrderId() {
        if (server_ip != null && server_ip != "" && orderId != null && orderId != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("branch_id", branchId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + this.server_ip + "/ecap_kot_php/getneworderid.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() > 0) {
                                JSONObject obj = (JSONObject) arr.get(0);
                                newOrderId = obj.get("new_order_id").toString();
                                nc_kot_flag_check = obj.get("nc_kot_flag_check").toString();
                                txt_kot_order_no.setText("#" + newOrderId);
                                if ("1".equals(nc_kot_flag_check)) {
                                    btn_print_bill_1.setText("CLOSE");
                                }
                            }
                            if (arr.length() == 0) {
                                newOrderId = "0";
                                nc_kot_flag_check = "0";
                                txt_kot_order_no.setText("#" + newOrderId);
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
        }
    }


    public class CustomCounterPrinterInAdapter extends ArrayAdapter<CounterPrinterObject> {
        public Context mContext;
        private LinkedList<CounterPrinterObject> pList;
        ArrayList<String> list = new ArrayList<>();

        public CustomCounterPrinterInAdapter(Context context, int textViewResourceId,
                                             LinkedList<CounterPrinterObject> pList) {
            super(context, textViewResourceId, pList);
            mContext = context;
            this.pList = pList;
        }

        private class ViewHolder {
            TextView printer_id;
            CheckBox printer_name;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(
                        R.layout.custom_merge_dinein_multiple_choice, null);

                holder = new ViewHolder();
                holder.printer_id = (TextView) convertView
                        .findViewById(R.id.merge_dinein_order_id);
                holder.printer_name = (CheckBox) convertView
                        .findViewById(R.id.merge_dinein_tpos);

                convertView.setTag(holder);

                holder.printer_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        boolean isSelected = cb.isChecked();
                        CounterPrinterObject _country = (CounterPrinterObject) pList.get(position);
                        _country.setSelected(isSelected);
                        if (cb.isChecked()) {
                            list.add(pList.get(position).getPrinter_id());
                        } else {
                            list.remove(pList.get(position).getPrinter_id());
                        }
                    }
                });
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CounterPrinterObject cnt = pList.get(position);
            holder.printer_id.setText(" (" + cnt.getPrinter_name() + ")");
            holder.printer_name.setText(cnt.getCounter_name());
            holder.printer_name.setChecked(cnt.isSelected());
            holder.printer_name.setTag(pList.get(position));

            return convertView;

        }

        public ArrayList<String> getSelectTableList() {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < pList.size(); i++) {
                if (pList.get(i).isSelected()) {
                    list.add(pList.get(i).getPrinter_id());
                }
            }
            return list;

        }
    }

    public void sendSmsCode(final String server_ip, final String branch_id, final String order_id, String code, final String section) {

        if ("".equals(temp_customer_id) && "SMSTCS".equals(code)) {

            temp_customer_id = customId;

            SendSMS sendSMS = new SendSMS(server_ip, branch_id, order_id, code, section,
                    cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap);
            sendSMS.triggerSMS(server_ip, branch_id, order_id, code, section);

            new Handler().postDelayed(new Runnable() {
                // Using handler with postDelayed called runnable run method
                @Override
                public void run() {
                    sendSmsCode(server_ip, branchId, orderId, "SMSTFI", "Android");
                }
            }, 100);

        }
        if (!"".equals(temp_customer_id) && "SMSTFI".equals(code)) {
            SendSMS sendSMS = new SendSMS(server_ip, branch_id, order_id, code, section,
                    cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap);
            sendSMS.triggerSMS(server_ip, branch_id, order_id, code, section);
        }
        if ("SMSTTB".equals(code)) {
            SendSMS sendSMS = new SendSMS(server_ip, branch_id, order_id, code, section,
                    cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap);
            sendSMS.triggerSMS(server_ip, branch_id, order_id, code, section);
        }
    }

    public void showDefaultAlertDialog(String msg) {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
        // set title
        alertDialogBuilder.setTitle("eCap Alert");
        // set dialog icon
        alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
        // set dialog message
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder
                .setMessage(msg)
                .setCancelable(true)
                .setPositiveButton("OK", null);
        // create alert dialog
        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    public void showHideCategoryTilesView() {

        LinearLayout cat_layout = (LinearLayout) findViewById(R.id.category_tile_search_layout);
        View cat_vertical_line = findViewById(R.id.category_vertical_line);
        ImageView menu_group_icon = (ImageView) findViewById(R.id.menu_group_icon);

        if ("0".equals(category_tiles_view_check) || category_tiles_view_check == null) {
            cat_layout.setVisibility(View.GONE);
            cat_vertical_line.setVisibility(View.GONE);
            menu_group_icon.setVisibility(View.VISIBLE);
            toggle_search_item_icon.setVisibility(View.VISIBLE);
            toggle_search_item_icon1.setVisibility(View.GONE);
        } else {
            cat_layout.setVisibility(View.VISIBLE);
            cat_vertical_line.setVisibility(View.VISIBLE);
            menu_group_icon.setVisibility(View.GONE);
            toggle_search_item_icon.setVisibility(View.GONE);
            toggle_search_item_icon1.setVisibility(View.GONE);
        }
    }

    public void allowItemsToAddCheck() {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + this.server_ip + "/ecap_kot_php/allow_items_to_add_check.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        allow_items_check = response;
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

    public void paidStatusCheck() {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("order_id", orderId);
                params.add("bill_no", printbill);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + this.server_ip + "/ecap_kot_php/paid_status_check.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        paid_status_check = response;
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

    public void launchCloseBillDialog(final String order_id) {
        LayoutInflater li = getLayoutInflater();
        View promptsView = li.inflate(R.layout.prompt_close_bill_payment, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        RadioGroup radioGroup = (RadioGroup) promptsView.findViewById(R.id.close_bill_selection);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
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
        });

        // set prompt view to alertdialog builder
        alertDialogBuilder.setView(promptsView);

        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                        String printer_section_type = ("1".equals(zone_type) ? "2" : "3");
                        String select_printer_1st_time = "-1";
                        String select_counter = "";
                        String order_type = "2";
                        String customer_id = customId;
                        String delivery_charge_amt = "";

                        CloseBillPayment closeBillPayment = new CloseBillPayment(getApplicationContext());
                        closeBillPayment.initializeData(server_ip, branchId, order_id, newOrderId,
                                printer_section_type, select_printer_1st_time, select_counter, delivery_charge_amt, customer_id, order_type,
                                printbill, alertDialog, total_bill_amount_after_tax_disc, cbValue, ActivityTakeAway.this);
                        cbValue = 1;
                    }
                });

        alertDialog = alertDialogBuilder.create();

        if (!isFinishing()) {
            alertDialog.show();
        }

    }
}
