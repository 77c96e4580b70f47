/*
 * Holds the state of an Android order-taking screen: widgets, list and grid adapters, dialogs,
 * session-manager handles, and the current order, table, waiter and customer details. Most data is
 * kept as String, including flags and amounts, and list rows are HashMap<String, String> records
 * keyed by name. A few collections are created when the activity object is built, while the rest
 * stay null until assigned, so any code that reads them must run after that assignment.
 */
package in.evnedex.ecapkot.activity;
import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import in.evnedex.ecapkot.Util.AniEfx;
import in.evnedex.ecapkot.db_controller.SessionManagerForBranch;
import in.evnedex.ecapkot.db_controller.SessionManagerForClientSidePrintCheck;
import in.evnedex.ecapkot.db_controller.SessionManagerForIP;
import in.evnedex.ecapkot.db_controller.SessionManagerForLogin;
import in.evnedex.ecapkot.escpos_mob_print.escpos_print_config;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;
import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.controllers.LoyaltyPointsController;
import in.evnedex.ecapkot.escpos_mob_print.escpos_print_kot;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.CompoundButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import in.evnedex.ecapkot.Util.AuditLogs;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import in.evnedex.ecapkot.escpos_mob_print.escpos_print_bill_for_order;
import android.support.annotation.IdRes;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import in.evnedex.ecapkot.Util.EzetapPaymentApi;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewTreeObserver;
import java.util.LinkedList;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.design.widget.Snackbar;
import android.widget.ListAdapter;
import in.evnedex.ecapkot.Util.BadgeDrawable;
import in.evnedex.ecapkot.escpos_mob_print.escpos_print_rp_rn_kot;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ExpandableListView;
import in.evnedex.ecapkot.Util.SendSMS;

// Field declarations for the take-order screen: adapters, dialogs, views,
// session managers, order and table data, and their initial values.
public class ActivityTakeOrder extends AppCompatActivity {
	/**
	 * Item attributes such as price and tax are Strings, so any arithmetic on them needs parsing
	 * where they are used, and a blank or non-numeric value fails at that point.
	 */
	String item_price, item_id, item_status, item_name, item_tax_cost;
	CustomItemListAdapter adapterItemsList;
    /**
     * Both list fields are bound to the same layout id in onCreate, so they refer to one view.
     */
	ListView itemListView;
	public CustomKotAdapter kotAdapter;
	/**
	 * Each row is a string-keyed map, so a missing key gives null on get rather than an error.
	 */
	ArrayList<HashMap<String, String>> rList;
	ArrayList<HashMap<String, String>> wList;
    //Values
	String[] spinnerArr;
	String[] spinReasonArr;
	/**
	 * LinkedHashMap keeps insertion order, so iterating it yields entries in the order they were
	 * put, unlike a plain HashMap.
	 */
	LinkedHashMap<Integer, String> spinnerMap;
	LinkedHashMap<Integer, String> spinReasonMap;
	/**
	 * These start as empty strings and are never null before assignment, unlike the uninitialised
	 * String fields below, which start as null.
	 */
    /**
     * The "" defaults are overwritten in onCreate with the intent's customer values, which are
     * null if those extras were not supplied.
     */
	String customId = "";
	String customName = "";
	String customContact = "";
	String temp_customer_id = "";
	String close_ord_reason = "";
	String customer_id;
	String seating_state;
	String order_group_id;
	String client_side_print_check;
	String paid_status_check;
	String waiter_id;
	String waiter_name;
	String table_id;
	String table_name;
	String table_group;
	String server_ip;
	String contact_no;
	String reason, reason_id;
	String cover, split_count, customer_name;
	String kot_emp_id;
	String kot_emp_user_name;
	String kot_emp_type;
	String kot_emp_access_code;
	String kot_emp_ul_access;
	String booked;
	/**
	 * Flag values are Strings, so they must be compared with equals; == compares references and
	 * can be false for equal text.
	 */
	String allow_items_check = "-1";
	String prmpt_cust_dialog = "0";
	String menu_type;
    /**
     * Intent extras are stored exactly as received, all as strings; numeric ones are parsed with
     * Integer.parseInt at each use, so a non-numeric value throws at that point.
     */
    // Branch, database, server and selected item state
	String bId, bName;
	String date;
	String orderId;
    /**
     * total_redeemed_amount is read as 0 when empty or null; total_advance_amount is always parsed
     * directly and must hold a number.
     */
	String total_advance_amount, total_redeemed_amount;
	View linee1, linee2, search_items_view;
    //Table Group Check
	GridView listTablePos;
	private GridView kotItemGridView;
	public RecyclerView rcyclerView1;
	ImageView toggle_search_item_icon, toggle_search_item_icon1, menu_group_icon;
    // Search item - autofocus
	EditText itemSearch, add_cover, nc_kot_reason;
	Spinner waiterSpinner;
	private Spinner captain;
	SwitchCompat nc_kot_switch;
	SwitchCompat seating_switch;
	/**
	 * Starts at "0" until the no-charge switch or its notes change it.
	 */
    /**
     * Only ever compared with "1": that value stops the pay-bill and generate-bill buttons and
     * turns the print-bill button into closing the NC order.
     */
	String nc_kot_flag_check = "0";
	String nc_kot_notes = "";
	String bill_tax_percentage;
	/**
	 * Starts true, so this condition holds until code sets it otherwise.
	 */
    // Disables the delete button in the expandable list children
	boolean disable_del_btn_in_exp_child = true;
    // Layout Declarations
	private ScrollView takeOrderScroll;
	private LinearLayout layouKotComments;
	private FloatingActionButton fab;
	private Button btn_print_kot, btn_print_bill;
	private Button btn_print_bill_1, btn_pay_bill;
    /* Floating Buttons */
	private Button btn_kot_comments;
	private TextView txt_kot_order_captain, txt_kot_order_no;
	private TextView txt_kot_count, txt_kot_order_bill_no, txt_kot_order_date, txt_kot_order_cover;
	private LinearLayout layoutTotal;
	LinearLayout search_layout;
	private EditText kot_comments;
	private View promptsView, promptsView1, promptsView2, promptsView3, promptsView4, promptsView5, promptsView6, promptsView7;
    /**
     * An empty string means no coupon here, and the dialog tests these with "".equals, so they
     * start as "" rather than null. A non-empty applied_coupon_amount must parse as a float.
     */
	String applied_coupon_code = "";
	String saved_coupon_code = "";
	String applied_coupon_amount = "";
	private AlertDialog alertDialog, alertDialogCustomerInfo;
	private AlertDialog alertDialogVerifyOtp;
    /**
     * alertDialogAddDiscount is created at the end of launchAddDiscount and read again in its show
     * listener; prompt_alert_dialog must already exist when launchAddDiscount runs, because that
     * method dismisses it first.
     */
	private AlertDialog alertDialogAddDiscount;
	boolean visible = false;
	boolean changeQty = false;
	boolean dismisAccesDialog = false;
	/**
	 * Left explicitly null, so each list must be created before anything is added to it.
	 */
    /**
     * When arrStocId is non-empty, the KOT confirm opens the insufficient-stock popup with
     * arrStocItem instead of printing; null counts as no shortage.
     */
	ArrayList<String> arrStocId = null;
	ArrayList<String> arrStocValue = null;
	ArrayList<String> arrStocItem = null;
	ArrayList<HashMap<String, String>> customerList;
    // arrayList
	ArrayList<HashMap<String, String>> kotitemList;
    /**
     * Only tested for null before the category picker opens; an empty list still launches it.
     */
	ArrayList<HashMap<String, String>> catList;


	private ProgressBar spinner1;
	private ProgressBar spinner;
	private TextView hint_loading_kot_items, hint_loading_items;
	public RecyclerView rcyclerViewFavItems;
	public Menu menus;
	/**
	 * Child lists are looked up by header object, so lookups depend on ExpandedTitleModel's equals
	 * and hashCode, and HashMap iteration order is unspecified. The separate header List is what
	 * can carry a display order.
	 */
    // Expandable list
	HashMap<in.evnedex.ecapkot.activity.CustomGroupChildExpandableListAdapter.ExpandedTitleModel, List<KotGrandFeastMenuItemsObject>> listDataChild;
	List<in.evnedex.ecapkot.activity.CustomGroupChildExpandableListAdapter.ExpandedTitleModel> listDataHeader;
    // Custom (Pre-defined) Menu Items Adapter
	CustomPredefinedMenuItemsListAdapter adapterPredefinedMenuItemsList;
	ListView list_predefined_items_view;
	/**
	 * Created eagerly, so items can be added without a null check; the map keeps its String keys
	 * in insertion order.
	 */
	List<in.evnedex.ecapkot.activity.KotGrandFeastMenuItemsObject> list = new ArrayList<in.evnedex.ecapkot.activity.KotGrandFeastMenuItemsObject>();
	LinkedHashMap<String, List<in.evnedex.ecapkot.activity.KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<String, List<in.evnedex.ecapkot.activity.KotGrandFeastMenuItemsObject>>();
	private GridView kot_grid_view;
	/**
	 * A boxed Boolean that starts false; if it were ever set to null, unboxing it in a condition
	 * would throw NullPointerException.
	 */
	Boolean viewkotalert = false;
	private TextView txt_total_price;
	private TextView txt_chargeable_price;
	private TextView txt_grand_total;
    /**
     * Numeric text parsed with Float.parseFloat. An empty or null txt_gtotal only skips the first
     * preview, but the later recalculations parse it without a check. bill_tax_percentage is a
     * percent, so "5" adds 5% to the discounted amount.
     */
	String txt_gtotal;
	public CustomKotItemRecyclerViewAdapter rvadapter;
	public RecyclerView rcyclerView;
	private Button increaseBtn, decreaseBtn;
	private View line1, line2, line3, line4;
    /**
     * Passed to getPredefinedItemsDetails when the screen starts.
     */
	String defaultMenuId = "0";
	View line;
	/**
	 * These counters start at zero, while rValue starts at 1.
	 */
	int minteger = 0;
    // Item increment and decrement count
	int minteger1 = 0;
	int minteger2 = 0;
	int rValue = 1;
	boolean gridViewResized = false;
	boolean kotgridViewResized = false;
	private SwipeRefreshLayout swipeRefreshLayout;
	private AlertDialog prompt_alert_dialog;
    /**
     * Context used for the coupon-code toast; it must be set before the apply button is tapped.
     */
    // Context declarations
	private Context mContext;
	private AniEfx fx;
	SessionManagerForBranch sessionManagerForBranch;
	SessionManagerForLogin sessionLogin;
	SessionManagerForIP sessionIp;
	SessionManagerForClientSidePrintCheck clientSidePrintCheck;
	// fields for storing db names
	String cs_db_name_cap;
	String cs_db_uname_cap;
	String cs_db_pass_cap;
	/**
	 * Created eagerly, so it is empty rather than null before any table data arrives.
	 */
	ArrayList<HashMap<String, String>> rOrderTableList = new ArrayList<HashMap<String, String>>();
    /**
     * Stays 0 when no login session exists; every access check tests ac_count > 0 first, so a null
     * ac_arr never reaches Arrays.asList.
     */
    // Access Control
	int ac_count;
	String[] ac_arr;
	CustomCategoryListAdapter adapterCategoryList;
	CustomCustomerListAdapter adapterCustomerList;
	CustomInsufficientListAdapter adapterInsufficientList;
	/**
	 * Order and KOT selectors start as string values ("0" and "-1") rather than null, so reads
	 * before an order is chosen see those values.
	 */
    /**
     * Shown in the bill dialogs through Integer.parseInt, so it must stay a numeric string.
     */
    // Orderid holder
	String newOrderId = "0";
	TextView title;
    /**
     * Read and reset after a confirmed KOT, so the save snackbar and MB09 audit entry fire once
     * per time it is set.
     */
	boolean kotsavenotify = false;
	String selectedKotno = "-1";
	String selectedKotComments = "";
	/**
	 * Both int counters start at zero, and nothing here resets them.
	 */
    /**
     * The generate-bill dialog appears only while this is above zero; at 0, a press with at least
     * one KOT shows nothing.
     */
	int pbillcount = 0;
	int bill_print_status_count = 0;
	String tpos, tpos_count;
	String printkot, printbill;
	String captain_name, captain_id;
	TextView title_add_cover;
	String total_bill_amount_after_tax_disc;
	/**
	 * Stays null until a print configuration is assigned, so printing code must check or create it
	 * first.
	 */
	escpos_print_config escpos_print = null;
	/**
	 * Starts at zero like the other int counters.
	 */
	int tgchecksize = 0;

/*
 * Runs the order screen for one table. onCreate reads the server address and the employee's access
 * codes from session stores, reads the table and order details from the launching intent, and
 * fills the header. It then starts loading items, categories, bill totals and loyalty points, some
 * of them deferred through main-thread Handler posts. Four buttons generate a KOT, generate a
 * bill, print a bill and pay a bill; each is gated by the NC flag, by printkot (the number the
 * next KOT will get, so 1 means none exist yet) and by an access code, and employee id "1" passes
 * every code check. onResume repeats the bill-total and loyalty lookups each time the screen
 * returns.
 */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_order);
        // The application context serves sessions, toasts and the printer objects; dialogs are
        // built with the activity itself, because AlertDialog needs an activity context.
        mContext = getApplicationContext();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        escpos_print = new escpos_print_config(mContext);

        captain = findViewById(R.id.select_waiter);
        spinner = findViewById(R.id.kot_items_progressBar);
        hint_loading_kot_items = findViewById(R.id.hint_loading_kot_items);

        spinner1 = findViewById(R.id.predefined_items_progressBar);
        hint_loading_items = findViewById(R.id.hint_loading_predefined_items);


        itemListView = findViewById(R.id.list_predefined_items_view);
        itemSearch = findViewById(R.id.predefined_item_search);
        // Same id as itemListView, so both fields hold one view.
        list_predefined_items_view = findViewById(R.id.list_predefined_items_view);

        toggle_search_item_icon = findViewById(R.id.toggle_search_item_icon);
        toggle_search_item_icon1 = findViewById(R.id.toggle_search_item_icon1);
        search_layout = findViewById(R.id.search_layout);
        search_items_view = findViewById(R.id.search_items_view);
        menu_group_icon = findViewById(R.id.menu_group_icon);

        /* Session Manager IP */
        sessionIp = new SessionManagerForIP(mContext);
        /* Session Manager Login */
        sessionLogin = new SessionManagerForLogin(mContext);

        /*Session Manager client side printer*/
        clientSidePrintCheck = new SessionManagerForClientSidePrintCheck(mContext);
        // A missing value becomes "0", so client-side KOT printing is used only when the stored
        // flag is exactly "1".
        client_side_print_check = clientSidePrintCheck.getClientSidePrintDetails().get("ecap_kot_client_side_print");

        if(client_side_print_check == null){
            client_side_print_check = "0";
        }

        txt_kot_order_no = findViewById(R.id.txt_kot_order_no);
        txt_kot_order_date = findViewById(R.id.txt_kot_order_date);
        txt_kot_order_cover = findViewById(R.id.txt_kot_order_cover);
        txt_kot_order_bill_no = findViewById(R.id.txt_kot_order_bill_no);
        txt_kot_order_captain = findViewById(R.id.txt_kot_order_captain);
        txt_kot_count = findViewById(R.id.kot_count);
        txt_total_price = findViewById(R.id.kot_total_price);
        txt_grand_total = findViewById(R.id.kot_grand_total_price);
        txt_chargeable_price = findViewById(R.id.kot_chargeable_price);
        line1 = findViewById(R.id.take_order_line1);
        line2 = findViewById(R.id.take_order_line2);
        line3 = findViewById(R.id.take_order_line3);
        line4 = findViewById(R.id.take_order_line4);
        takeOrderScroll = findViewById(R.id.take_order_scroll);
        kotItemGridView = findViewById(R.id.kot_item_grid_view);
        kotItemGridView.setVerticalScrollBarEnabled(true);
        kot_grid_view = findViewById(R.id.kot_grid_view);
        kot_grid_view.setVerticalScrollBarEnabled(true);
        kot_comments = findViewById(R.id.edittext_kot_comments);

        btn_print_kot = findViewById(R.id.btn_print_kot);
        btn_print_bill = findViewById(R.id.btn_print_bill);
        btn_print_bill_1 = findViewById(R.id.btn_print_bill_1);
        btn_kot_comments = findViewById(R.id.btn_kot_comments);
        btn_pay_bill = findViewById(R.id.btn_pay_bill);

        layoutTotal = findViewById(R.id.layout_kot_total);
        layouKotComments = findViewById(R.id.layout_kot_comments);
        // Getting Server IP in Session
        if (sessionIp.isLoggedIn()) {

            // server_ip stays null when the IP session is not logged in, and is then passed on as
            // null to the printer and loyalty calls.
            HashMap<String, String> user = sessionIp.getUserDetails();
            server_ip = user.get("ecap_kot_server_ip");
        }

        // Getting Employee Details in Session
        if(sessionLogin.isLoginId()){
            // Without a login session none of these fields are set, and the access checks then
            // pass only through the employee-id rule, which needs kot_emp_id to be "1".
            HashMap<String, String> user = sessionLogin.getLoginDetails();
            // Employee Id
            kot_emp_id = user.get("user_id");
            kot_emp_user_name = user.get("cap_name");
            kot_emp_type = user.get("emp_type");
            kot_emp_ul_access = user.get("unlimited_access");
            kot_emp_access_code = user.get("access_code");
            cs_db_name_cap = user.get("cs_db_name_cap");
            cs_db_uname_cap = user.get("cs_db_uname_cap");
            cs_db_pass_cap = user.get("cs_db_pass_cap");

            // Getting the Access Code and Separating the Value
            ac_arr = kot_emp_access_code.split(",");
            // The access code is a comma list: "MB09,MB11" splits into two entries, giving
            // ac_count 2, and each button searches this array for its own code.
            ac_count = ac_arr.length;
        }

        bId = getIntent().getExtras().getString("bid");
        bName = getIntent().getExtras().getString("bname");
        tpos = getIntent().getExtras().getString("tpos");
        // printkot below is the intent value plus one: an extra of "3" gives "4", the number of
        // the next KOT, and an extra of "0" gives "1", which the buttons read as no KOT yet.
        booked = getIntent().getExtras().getString("booked");
        // Number of the next KOT to be generated
        printkot = String.valueOf(Integer.parseInt(getIntent().getExtras().getString("printkot")) + 1);
        printbill = getIntent().getExtras().getString("printbill");
        orderId = getIntent().getExtras().getString("orderid");
        cover = getIntent().getExtras().getString("cover");
        date = getIntent().getExtras().getString("date");
        captain_name = getIntent().getExtras().getString("waitername");
        table_group = getIntent().getExtras().getString("tableGroup", "0");
        tpos_count = getIntent().getExtras().getString("tablePosCount", "1");
        split_count = getIntent().getExtras().getString("splitcount", "1");
        seating_state = getIntent().getExtras().getString("seating_state");
        table_id = getIntent().getExtras().getString("table_id");
        customer_id = getIntent().getExtras().getString("customer_id");
        customer_name = getIntent().getExtras().getString("customer_name");
        contact_no = getIntent().getExtras().getString("contact_no");
        captain_id = getIntent().getExtras().getString("captain_id");

        customId = customer_id;
        customName = customer_name;
        customContact = contact_no;
        temp_customer_id = customer_id;

        // Split tables get a letter suffix per table group
        String[] arr1 = {"A", "B", "C", "D", "E"};
        // A single undivided table keeps its bare name: tpos "12" with count 1, group 0 and split
        // 1 gives "Order for 12". Any other mix adds a letter by group, so group 2 gives "12C",
        // and count 1, group 0, split 2 gives "12A"; table_group must be 0 to 4 to index arr1.
        if(Integer.parseInt(tpos_count) == 1 && Integer.parseInt(table_group) == 0 && Integer.parseInt(split_count) == 1){
            setTitle("Order for "+tpos);
            table_name = tpos;
        }else {
            setTitle("Order for "+tpos+arr1[Integer.parseInt(table_group)]);
            table_name = tpos+arr1[Integer.parseInt(table_group)];
        }

        // With orderId "-1", the header text and getNewOrderId are skipped and only the item loads
        // below run.
        if (!("-1").equals(orderId)) {

            // Converts the date extra from the pattern below (a table cell's is day-first) into the day-first display
            // form with an AM/PM marker; the local date shadows the field, which keeps the raw string.
            SimpleDateFormat sdf = new SimpleDateFormat(date.matches("\\d{4}-.*") ? "yyyy-MM-dd HH:mm:ss" : "dd-M-yyyy HH:mm:ss");
            String dateInString = date;
            Date date = null;
            try {
                date = sdf.parse(dateInString);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
            String newdatetime = dateFormat.format(date);


            getNewOrderId();

            txt_kot_order_date.setText(newdatetime);
            txt_kot_order_cover.setText(cover);
            txt_kot_order_captain.setText(captain_name);
            // Shows " #" and the bill number only when one exists; "0" or null shows " - ".
            txt_kot_order_bill_no.setText(( !("0").equals(printbill) && printbill != null)  ?" #"+printbill : " - " );

        }

        // Both progress indicators are shown before any load starts, so each list shows a loading
        // state until its data arrives.
        spinner1.setVisibility(View.VISIBLE);
        hint_loading_items.setVisibility(View.VISIBLE);

        spinner.setVisibility(View.VISIBLE);
        hint_loading_kot_items.setVisibility(View.VISIBLE);

        // The items-allowed check runs before the predefined items for menu "0" are requested.
        allowItemsToAddCheck();
        getPredefinedItemsDetails(defaultMenuId);

        // Functional Button KOT Generator
        btn_print_kot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            // Yes takes exactly one path: the stock popup when a shortage is
                            // recorded, client-side ESC/POS printing when that flag is "1",
                            // otherwise printkotdetails.
                            case DialogInterface.BUTTON_POSITIVE:{
                                // Yes Button
                                if(arrStocId != null && arrStocId.size() > 0){
                                    // Launch Insufficient Stock Function
                                    launchInsufficientStockPopup(arrStocItem);
                                } else if("1".equals(client_side_print_check)){
                                    /* Printing KOT Client Side Printing */

                                    new escpos_print_kot(mContext , bId , orderId , server_ip , printkot, "1", kot_comments.getText().toString(), "1");

                                    // The client-side print path waits 300 ms on the main thread,
                                    // then marks a save, reloads the order items, advances
                                    // printkot by one (for example "4" becomes "5") so the next
                                    // confirm shows the next number, clears the comment text and
                                    // toggles the comments panel.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run()
                                        {
                                            kotsavenotify = true;
                                            loadKotOrderItemDetails();
                                            printkot = String.valueOf(Integer.parseInt(printkot) + 1);
                                            kot_comments.setText("");
                                            toggle_kot_comments(btn_kot_comments);
                                        }
                                    }, 300);

                                } else{
                                    /* Printing KOT If Stock Available */

                                    printkotdetails();

                                }

                                // Runs 50 ms after every Yes, whichever path was taken, including
                                // the stock popup.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run()
                                    {
                                        getKotDetails();
                                    }
                                }, 50);

                                // Read after the 300 ms runnable that sets the flag and advances
                                // printkot: when set, the snackbar and audit text name the KOT
                                // just saved, and the flag is cleared.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run()
                                    {
                                        if(kotsavenotify){
                                            showSnackBar(ActivityTakeOrder.this , "KOT #" + (Integer.parseInt(printkot) - 1) + " has been saved...");
                                            kotsavenotify = false;
                                            auditlog("MB09" , kot_emp_user_name , "I", "KOT #" + (Integer.parseInt(printkot) - 1) + " for the order id " +orderId );
                                        }
                                    }
                                }, 350);

                                // Returns the scroll view to the top after every confirmed KOT
                                // attempt.
                                takeOrderScroll.fullScroll(ScrollView.FOCUS_UP);

                                break;
                            }

                            case DialogInterface.BUTTON_NEGATIVE:
                                // No Button
                                break;
                        }
                    }
                };

                // Access Based Editions
                if((ac_count > 0 && Arrays.asList(ac_arr).contains("MB09")) || "1".equals(kot_emp_id)){
                    // Reached only with MB09 in the access list or employee id "1"; the prompt
                    // shows the number the new KOT will get.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeOrder.this);
                    builder.setMessage("Do you want to Generate KOT #" + Integer.parseInt(printkot) + "?").setCancelable(false)
                            .setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();


                }else{
                    Toast.makeText(mContext, "Access Denied to Generate KOT", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Functional Button Close Bill
        btn_pay_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!("1").equals(nc_kot_flag_check)){
                    if(Integer.parseInt(printkot) == 1){
                        Toast.makeText(mContext, "Need atleast one KOT to Pay Bill", Toast.LENGTH_SHORT).show();
                    } else if(Integer.parseInt(printkot) > 1){

                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    // Pay bill passes mode "2" to checkbumpcount; generate bill
                                    // passes "0" and print bill passes "1".
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Yes Button
                                        checkbumpcount("2");
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // No Button
                                        break;
                                }
                            }
                        };

                        // Access Based Editions
                        if((ac_count > 0 && Arrays.asList(ac_arr).contains("MB31")) || "1".equals(kot_emp_id)){
                            // Needs MB31 or employee id "1"; the prompt shows newOrderId, not
                            // orderId.
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeOrder.this);
                            builder.setMessage("Do you want to Pay Bill for this order #" + Integer.parseInt(newOrderId) + "?").setCancelable(false)
                                    .setPositiveButton("Yes", dialogClickListener)
                                    .setNegativeButton("No", dialogClickListener).show();


                        }else{
                            Toast.makeText(mContext, "Access Denied to Close Bill", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        });

        // Functional Button Generate Bill
        btn_print_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // With the NC flag set, this press does nothing; with printkot at 1, it only
                // reports that a KOT is needed.
                if(!("1").equals(nc_kot_flag_check)){
                    if(Integer.parseInt(printkot) == 1){
                        Toast.makeText(mContext, "Need atleast one KOT to Generate Bill", Toast.LENGTH_SHORT).show();
                    } else if(pbillcount > 0){
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    // Mode "0" to checkbumpcount marks the generate-bill request.
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Yes Button
                                        checkbumpcount("0");
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // No Button
                                        break;
                                }
                            }
                        };

                        // Access Based Editions
                        if((ac_count > 0 && Arrays.asList(ac_arr).contains("MB10")) || "1".equals(kot_emp_id)){
                            // Needs MB10 or employee id "1".
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeOrder.this);
                            builder.setMessage("Do you want to Generate Bill for this order #" + Integer.parseInt(newOrderId) + "?").setCancelable(false)
                                    .setPositiveButton("Yes", dialogClickListener)
                                    .setNegativeButton("No", dialogClickListener).show();


                        }else{
                            Toast.makeText(mContext, "Access Denied to Generate Bill", Toast.LENGTH_SHORT).show();
                        }
                    }
                }



            }
        });
        // Functional Button Print Bill
        btn_print_bill_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The bill total is refreshed before any branch below, but only when a bill number
                // already exists.
                if(!(("0").equals(printbill) || printbill == null)){
                    getTotalBillAmountAfterTax(orderId);
                }

                // For an NC order with MB30 access, the items are cleared, a toast is shown, an
                // MB14 update entry is audited, and finish closes the screen; the printkot checks
                // are skipped.
                if(("1").equals(nc_kot_flag_check)){
                    if((ac_count > 0 && Arrays.asList(ac_arr).contains("MB30")) || "1".equals(kot_emp_id)){

                        clearKotItemsOrder();

                        Toast.makeText(mContext, "NC KOT order has been closed", Toast.LENGTH_LONG).show();

                        auditlog("MB14" , kot_emp_user_name , "U", "NC KOT Order Id " +orderId +" was closed" );

                        finish();
                    }else{
                        Toast.makeText(mContext, "Access Denied to Close NC KOT", Toast.LENGTH_SHORT).show();
                    }
                } else if(Integer.parseInt(printkot) == 1){
                    Toast.makeText(mContext, "Need atleast one KOT to Print Bill", Toast.LENGTH_SHORT).show();
                } else if(Integer.parseInt(printkot) > 1){

                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                // Mode "1" to checkbumpcount marks the print-bill request.
                                case DialogInterface.BUTTON_POSITIVE:
                                    // Yes Button
                                    checkbumpcount("1");
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    // No Button
                                    break;
                            }
                        }
                    };

                    // Access Based Editions
                    if((ac_count > 0 && Arrays.asList(ac_arr).contains("MB11")) || "1".equals(kot_emp_id)){
                        // Needs MB11 or employee id "1".
                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeOrder.this);
                        builder.setMessage("Do you want to Print Bill for this order #" + Integer.parseInt(newOrderId) + "?").setCancelable(false)
                                .setPositiveButton("Yes", dialogClickListener)
                                .setNegativeButton("No", dialogClickListener).show();


                    }else{
                        Toast.makeText(mContext, "Access Denied to Print Bill", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        // Toggle Search Item Icon
       toggle_search_item_icon.setOnClickListener(new View.OnClickListener() {
           // Both search icons call the same toggle, so either one opens or closes the search
           // area.
           @Override
           public void onClick(View v) {
               toggle_search_items();
           }
       });
        // Toggle Search Item Icon
        toggle_search_item_icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle_search_items();
            }
        });

        // Title Menu Group Icon Menu Titles
        menu_group_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only once catList is non-null; before that a toast reports that
                // no category was found.
                if(catList != null){
                    launchSelectCategory();
                } else{
                    Toast.makeText(mContext, "No Category Found", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // The order items load 50 ms after onCreate returns, once the layout and listeners are in
        // place.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                loadKotOrderItemDetails();
            }
        }, 50);

        //Getting Item Catergories
        getItemCategoryDetails();

        // Category loading has already been started just above; the bill total is fetched only
        // when the order has a bill number other than "0".
        if(!(("0").equals(printbill) || printbill == null))
        {
            getTotalBillAmountAfterTax(orderId);
        }


        // Loyalty points are requested 250 ms after start, with the same arguments that onResume
        // passes immediately, so the first start requests them twice.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                new LoyaltyPointsController().getCustomerLoyaltyPoints(ActivityTakeOrder.this , mContext, server_ip, orderId, bId, "1");
            }
        }, 250);

        // Getting Favorite Items
        getFavoriteItems();
    }

    /**
     * Android calls this after onCreate and on every return to the foreground, so the bill and
     * loyalty data are refreshed without recreating the screen.
     */
    @Override
    public void onResume() {
        super.onResume();


        // checkPrintBill is called before the bill-total refresh, which uses the same printbill
        // "0" or null rule as onCreate.
        checkPrintBill();

        if(!(("0").equals(printbill) || printbill == null))
        {
            getTotalBillAmountAfterTax(orderId);
        }

        // Not delayed here, unlike the call in onCreate.
        new LoyaltyPointsController().getCustomerLoyaltyPoints(ActivityTakeOrder.this , mContext, server_ip, orderId, bId, "1");

    }

/*
 * Handles the options menu actions and the dialogs for cancelling an order, switching
 * between NC and normal KOT, and loading the captain (waiter) list from the server.
 */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menus = menu;
        getMenuInflater().inflate(R.menu.activity_take_order, menu);
        MenuItem itemCart = menu.findItem(R.id.action_cart);
        LayerDrawable icon = (LayerDrawable) itemCart.getIcon();
        setBadgeCount(mContext,icon,"0");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bool=false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                bool=true;
                break;
            case R.id.action_refresh_order:
                Toast.makeText(mContext, "Refreshing Data", Toast.LENGTH_SHORT).show();
                allowItemsToAddCheck();
                getItemCategoryDetails();
                defaultMenuId="0";
                getPredefinedItemsDetails(defaultMenuId);
                loadKotOrderItemDetails();
                LoyaltyPointsController points=new LoyaltyPointsController();
                points.getCustomerLoyaltyPoints(this,mContext,server_ip,orderId,bId,"1");
                getFavoriteItems();
                bool=true;
                break;
            case R.id.action_clear_kot_items:
                clearKotItems();
                showSnackBar(this,"KOT Items has been cleared");
                bool=true;
                break;
            case R.id.action_add_customer:
                if((ac_count>0 && Arrays.asList(ac_arr).contains("MB22")) || "1".equals(kot_emp_id)) {
                    getCustomerDetails("1");
                }else{
                    Toast.makeText(mContext, "Access Denied to Add Customer Info", Toast.LENGTH_SHORT).show();
                }
                bool=true;
                break;
            case R.id.action_add_platter:
                if((ac_count>0 && Arrays.asList(ac_arr).contains("MB24")) || "1".equals(kot_emp_id)) {
                    Intent platters=new Intent(mContext,ActivityPlatterMenu.class);
                    platters.putExtra("branch_id",bId);
                    platters.putExtra("server_ip",server_ip);
                    platters.putExtra("order_id",orderId);
                    platters.putExtra("seating_state",seating_state);
                    platters.putExtra("printkot",printkot);
                    platters.putExtra("cover",cover);
                    platters.putExtra("table_id",table_id);
                    platters.putExtra("kot_emp_id", kot_emp_id);
                    startActivityForResult(platters, 2);

                }else{
                    Toast.makeText(mContext, "Access Denied to Add Platter", Toast.LENGTH_SHORT).show();
                }
                bool=true;
                break;
            case R.id.action_feedback:
                if((ac_count>0 && Arrays.asList(ac_arr).contains("MB25")) || "1".equals(kot_emp_id)) {
                    launchFeedbackActivity();
                }else{
                    Toast.makeText(mContext, "Access Denied to Feedback", Toast.LENGTH_SHORT).show();
                }
                bool=true;
                break;
            case R.id.action_nc_normal_kot:
                if((ac_count>0 && Arrays.asList(ac_arr).contains("MB33")) || "1".equals(kot_emp_id)) {
                    changeKOTOrderType();
                }else{
                    Toast.makeText(mContext, "Access Denied to Change NC / Normal KOT", Toast.LENGTH_SHORT).show();
                }
                bool=true;
                break;
            case R.id.action_cancel_order:
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                cancelOrderRequest();
                                break;
                        }
                    }
                };
                if((ac_count>0 && Arrays.asList(ac_arr).contains("MB14")) || "1".equals(kot_emp_id)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Cancel this order #" + newOrderId + "?").setCancelable(false).setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();
                }else{
                    Toast.makeText(mContext, "Access Denied to Cancel Dine In Order", Toast.LENGTH_SHORT).show();
                }
                bool=true;
                break;
            case R.id.action_gf_menu_send_delay_items:
                if((ac_count>0 && Arrays.asList(ac_arr).contains("MB25")) || "1".equals(kot_emp_id)) {
                    String from_id = "1";
                    CustomGfMenuSendDelayTableLayout gfSendDelayCls = new CustomGfMenuSendDelayTableLayout();
                    gfSendDelayCls.getGfSendDelayItems(server_ip, orderId, bId, this, mContext, from_id);
                }else{
                    Toast.makeText(mContext, "Access Denied to View Grand Feast Menu Items", Toast.LENGTH_SHORT).show();
                }
                bool=true;
                break;
            case R.id.action_edit_table:
                getWaiterNames();
                bool=true;
                break;
            default:
                bool=super.onOptionsItemSelected(item);
        }
        return bool;
    }

    public void cancelOrderRequest() {
        LayoutInflater li = getLayoutInflater();
        final View promptsView = li.inflate(R.layout.prompt_cancel_order, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        final EditText close_order_reason = (EditText) promptsView.findViewById(R.id.edittext_cancel_order_reason);
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setCancelable(false).setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String close_order_reason_str="";
                if(!"".equals(close_order_reason.getText())){
                    close_order_reason_str=close_order_reason.getText().toString();
                    close_ord_reason=close_order_reason_str;
                }
                if("".equals(close_order_reason_str) || close_order_reason_str.trim().isEmpty()){
                    Toast.makeText(mContext,"Please Enter Cancel Reason",Toast.LENGTH_SHORT).show();
                }else {
                    clearKotItemsOrder();
                    Toast.makeText(mContext, "Order has been canceled", Toast.LENGTH_LONG).show();
                    AuditLogs log = new AuditLogs(server_ip,cs_db_name_cap,cs_db_uname_cap,cs_db_pass_cap);
                    log.auditlog("MB14", kot_emp_user_name, "U", "Order Id " + orderId + " was canceled");
                    dialog.cancel();
                    finish();
                }
            }
        });
        alertDialog = alertDialogBuilder.create();
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    public void changeKOTOrderType(){
        LayoutInflater layoutInflaterAndroid = getLayoutInflater();
        final View promptsView = layoutInflaterAndroid.inflate(R.layout.prompt_nc_normal_kot, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        final SwitchCompat nc_kot_switch=(SwitchCompat)promptsView.findViewById(R.id.nc_kot_switch);
        final EditText nc_kot_reason=(EditText)promptsView.findViewById(R.id.edittext_nc_kot_reason);

        if("1".equals(nc_kot_flag_check)){
            nc_kot_switch.setOnCheckedChangeListener(null);
            nc_kot_switch.setChecked(true);
            nc_kot_switch.setOnCheckedChangeListener(null);
            nc_kot_reason.setVisibility(View.VISIBLE);
            nc_kot_reason.setText("");
            nc_kot_reason.append(nc_kot_notes);
        }

        if("0".equals(nc_kot_flag_check)){
            nc_kot_notes="";
            nc_kot_reason.setText(nc_kot_notes);
        }

        // The reason field is shown only while the switch is on
        nc_kot_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked==true){
                    nc_kot_reason.setVisibility(View.VISIBLE);
                }
                if(isChecked==false){
                    nc_kot_reason.setVisibility(View.GONE);
                }
            }
        });

        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setCancelable(false).setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String nc_kot_switch_state,nc_kot_reason_str="";
                if(nc_kot_switch.isChecked()){
                    nc_kot_switch_state="1";
                }else{
                    nc_kot_switch_state="0";
                }
                if(!"".equals(nc_kot_reason.getText())){
                    nc_kot_reason_str=nc_kot_reason.getText().toString();
                    nc_kot_notes=nc_kot_reason_str;
                }
                if("1".equals(nc_kot_switch_state) && "".equals(nc_kot_reason_str)){
                    Toast.makeText(mContext, "Please Enter NC KOT reason", Toast.LENGTH_SHORT).show();
                }else if("1".equals(nc_kot_switch_state) && !"".equals(nc_kot_reason_str)){
                    if("0".equals(printbill)){
                        updateNCNormalKotOrderType(nc_kot_switch_state, nc_kot_reason_str);
                        Toast.makeText(mContext, "Order Type has been changed to NC KOT", Toast.LENGTH_SHORT).show();
                        dialog.cancel();
                    }else{
                        Toast.makeText(mContext,"The bill has been generated. So you can't change the order to NC KOT.", Toast.LENGTH_LONG).show();
                    }
                }else if("0".equals(nc_kot_switch_state) && ("".equals(nc_kot_reason_str) || !"".equals(nc_kot_reason_str))){
                    updateNCNormalKotOrderType(nc_kot_switch_state, nc_kot_reason_str);
                    Toast.makeText(mContext, "Order Type has been changed to Normal KOT", Toast.LENGTH_SHORT).show();
                    dialog.cancel();
                }
            }
        });
        alertDialog = alertDialogBuilder.create();
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    public void updateNCNormalKotOrderType(final String nc_kot_switch_state, final String nc_kot_reason_str){
        if(server_ip != null && server_ip != ""){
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

                    public void onSuccess(String response) {
                        try {
                            if("1".equals(nc_kot_switch_state) && "1".equals(response)){
                                nc_kot_flag_check = "1";
                                if("1".equals(nc_kot_flag_check)){
                                    btn_print_bill_1.setText("CLOSE");
                                }
                            }else if("0".equals(nc_kot_switch_state) && "1".equals(response)){
                                nc_kot_flag_check = "0";
                                if("0".equals(nc_kot_flag_check)){
                                    btn_print_bill_1.setText("PRINT BILL");
                                }
                            }

                            if("1".equals(nc_kot_flag_check)){
                                btn_print_bill.setBackground(getResources().getDrawable(R.drawable.custom_button_greyout));
                                btn_print_bill.setTextColor(getResources().getColor(R.color.table_greyout_no));
                                btn_pay_bill.setBackground(getResources().getDrawable(R.drawable.custom_button_greyout));
                                btn_pay_bill.setTextColor(getResources().getColor(R.color.table_greyout_no));
                            }else{
                                btn_print_bill.setBackground(getResources().getDrawable(R.drawable.custom_table_icon_booked_bg));
                                btn_print_bill.setTextColor(getResources().getColor(R.color.white));
                                btn_print_bill_1.setBackground(getResources().getDrawable(R.drawable.custom_table_icon_printed_bill_bg));
                                btn_print_bill_1.setTextColor(getResources().getColor(R.color.white));
                                btn_pay_bill.setBackground(getResources().getDrawable(R.drawable.custom_button_pay_bill));
                                btn_pay_bill.setTextColor(getResources().getColor(R.color.white));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void launchFeedbackActivity() {
        Intent feedback=new Intent(mContext,ActivityFeedback.class);
        feedback.putExtra("branch_id",bId);
        feedback.putExtra("server_ip",server_ip);
        feedback.putExtra("order_id",orderId);
        feedback.putExtra("db_name",cs_db_name_cap);
        feedback.putExtra("db_uname",cs_db_uname_cap);
        feedback.putExtra("db_pass",cs_db_pass_cap);
        startActivity(feedback);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void getWaiterNames() {
        if (server_ip != null && server_ip != "" && !"".equals(bId) && bId != null) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("kot_emp_type", "1");
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/waiterdetails.php", params, new AsyncHttpResponseHandler() {

                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if(arr.length()!=0) {
                                wList = new ArrayList<HashMap<String,String>>();
                                for(int i=0;i<arr.length();i++){
                                    JSONObject obj = (JSONObject)arr.get(i);
                                    HashMap<String,String> map = new HashMap<>();
                                    map.put("waiter_id",obj.get("waiterId").toString());
                                    map.put("waiter_name",obj.get("waiterName").toString());
                                    map.put("desc",obj.get("desc").toString());
                                    map.put("tables_assigned",obj.get("tablesAssigned").toString());
                                    map.put("user_name",obj.get("userName").toString());
                                    map.put("password",obj.get("password").toString());
                                    wList.add(map);
                                }
                                HashMap<String,String> map = new HashMap<>();
                                map.put("waiter_id","-1");
                                map.put("waiter_name","Select Captain");
                                map.put("desc","");
                                map.put("tables_assigned","");
                                map.put("user_name","");
                                map.put("password","");
                                wList.add(map);

                                if(tpos != null){
                                    wListCheck();
                                }
                            }
                            if(arr.length()==0){
                                Toast.makeText(mContext,"No Captains found for this branch",Toast.LENGTH_SHORT).show();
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

    public void checkbumpcount(final String bill_to_be_printed) {
        if (server_ip != null && !server_ip.isEmpty()) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/checkbumpcount.php", params, new AsyncHttpResponseHandler() {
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
                                    if ("1".equals(bill_to_be_printed)) {
                                        if (pbillcount > 0) {
                                            printBillForThisOrder(orderId, "0", "", "", -1);
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {
                                                    if ((((ac_count > 0) && Arrays.asList(ac_arr).contains("MB13")) || "1".equals(kot_emp_id))) {
                                                        launchProgressDialog("Loading...");
                                                        getTotalBillAmountAfterTax(orderId);
                                                        new android.os.Handler().postDelayed(new Runnable() {
                                                            public void run() {
                                                                checkDiscountIfApplied(orderId, bill_to_be_printed);
                                                            }
                                                        }, 1000);
                                                    } else {
                                                        if (bill_print_status_count == 0) {
                                                            if ("0".equals(client_side_print_check)) {
                                                                printBillForThisOrder(orderId, bill_to_be_printed, "", "", -1);
                                                            } else {
                                                                escpos_print_bill_for_order escpos_pbo = new escpos_print_bill_for_order(mContext, bId, orderId, server_ip, printbill, "1", "");
                                                                escpos_pbo.setDiscInfoFromOrder("", "", -1,"".equals(applied_coupon_code)?saved_coupon_code:applied_coupon_code);
                                                                escpos_pbo.setRedeemedAmount(total_redeemed_amount,total_advance_amount);
                                                                new Handler().postDelayed(new Runnable() {
                                                                    public void run() {
                                                                        escpos_pbo.mobilePrintBillForOrder();
                                                                    }
                                                                }, 2000);
                                                            }
                                                        } else if (bill_print_status_count != 0 && ((ac_count > 0) && Arrays.asList(ac_arr).contains("MB28")) || "1".equals(kot_emp_id)) {
                                                            if ("0".equals(client_side_print_check)) {
                                                                printBillForThisOrder(orderId, bill_to_be_printed, "", "", -1);
                                                            } else {
                                                                escpos_print_bill_for_order escpos_pbo = new escpos_print_bill_for_order(mContext, bId, orderId, server_ip, printbill, "1", "");
                                                                escpos_pbo.setDiscInfoFromOrder("", "", -1,"".equals(applied_coupon_code)?saved_coupon_code:applied_coupon_code);
                                                                escpos_pbo.setRedeemedAmount(total_redeemed_amount,total_advance_amount);
                                                                new Handler().postDelayed(new Runnable() {
                                                                    public void run() {
                                                                        escpos_pbo.mobilePrintBillForOrder();
                                                                    }
                                                                }, 2000);
                                                            }
                                                        } else {
                                                            showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
                                                        }
                                                    }
                                                }
                                            }, 2000);
                                        } else {
                                            if (((ac_count > 0) && Arrays.asList(ac_arr).contains("MB13")) || "1".equals(kot_emp_id)) {
                                                launchProgressDialog("Loading...");
                                                getTotalBillAmountAfterTax(orderId);
                                                new android.os.Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        checkDiscountIfApplied(orderId, bill_to_be_printed);
                                                    }
                                                }, 1000);
                                            } else {
                                                if (bill_print_status_count == 0) {
                                                    if ("0".equals(client_side_print_check)) {
                                                        printBillForThisOrder(orderId, bill_to_be_printed, "", "", -1);
                                                    } else {
                                                        escpos_print_bill_for_order escpos_pbo = new escpos_print_bill_for_order(mContext, bId, orderId, server_ip, printbill, "1", "");
                                                        escpos_pbo.setDiscInfoFromOrder("", "", -1,"".equals(applied_coupon_code)?saved_coupon_code:applied_coupon_code);
                                                        escpos_pbo.setRedeemedAmount(total_redeemed_amount,total_advance_amount);
                                                        new Handler().postDelayed(new Runnable() {
                                                            public void run() {
                                                                escpos_pbo.mobilePrintBillForOrder();
                                                            }
                                                        }, 2000);
                                                    }
                                                } else if (bill_print_status_count != 0 && (((ac_count > 0) && Arrays.asList(ac_arr).contains("MB28")) || "1".equals(kot_emp_id))) {
                                                    if ("0".equals(client_side_print_check)) {
                                                        printBillForThisOrder(orderId, bill_to_be_printed, "", "", -1);
                                                    } else {
                                                        escpos_print_bill_for_order escpos_pbo = new escpos_print_bill_for_order(mContext, bId, orderId, server_ip, printbill, "1", "");
                                                        escpos_pbo.setDiscInfoFromOrder("", "", -1,"".equals(applied_coupon_code)?saved_coupon_code:applied_coupon_code);
                                                        escpos_pbo.setRedeemedAmount(total_redeemed_amount,total_advance_amount);
                                                        new Handler().postDelayed(new Runnable() {
                                                            public void run() {
                                                                escpos_pbo.mobilePrintBillForOrder();
                                                            }
                                                        }, 2000);
                                                    }
                                                } else {
                                                    showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
                                                }
                                            }
                                        }
                                    } else if ("0".equals(bill_to_be_printed)) {
                                        printBillForThisOrder(orderId, bill_to_be_printed, "", "", -1);
                                    } else if ("2".equals(bill_to_be_printed)) {
                                        if (pbillcount > 0) {
                                            Toast.makeText(getApplicationContext(), "Please generate bill before closing the bill", Toast.LENGTH_SHORT).show();
                                        } else {
                                            launchProgressDialog("Loading...");
                                            getTotalBillAmountAfterTax(orderId);
                                            new android.os.Handler().postDelayed(new Runnable() {
                                                public void run() {
                                                    checkDiscountIfApplied(orderId, bill_to_be_printed);
                                                }
                                            }, 1000);
                                        }
                                    }
                                } else {
                                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ActivityTakeOrder.this);
                                    alertDialogBuilder.setTitle("eCap Alert");
                                    alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
                                    alertDialogBuilder.setCancelable(true);
                                    alertDialogBuilder.setMessage("You have pending items yet to be bumped. So you can't send the Generate Bill request to eCap Billing.")
                                            .setCancelable(true)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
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

    public void getTotalBillAmountAfterTax(String order_id) {
        if (server_ip != null && !server_ip.isEmpty()) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("order_id", order_id);
                params.add("zone", "1");
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/get_billamount_cust_info.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                JSONObject obj = (JSONObject) arr.get(0);
                                total_bill_amount_after_tax_disc = obj.get("bill_amount").toString();
                                bill_tax_percentage = obj.get("tax_percentage").toString();
                                item_tax_cost = obj.get("item_tax_cost").toString();
                                total_redeemed_amount= obj.get("loyalty_bal_amount").toString();
                                total_advance_amount = obj.get("total_advance_amount").toString();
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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void checkDiscountIfApplied(String orderId, final String bill_to_be_printed) {
        if (server_ip != null && !server_ip.isEmpty()) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("print_bill_no", printbill);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/checkdiscountifapplied.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() > 0) {
                                JSONObject obj = (JSONObject) arr.get(0);

                                obj.getString("order_no");
                                String dis_per = obj.getString("dis_per");
                                String dis_reason = obj.getString("dis_reason");
                                String dis_type = obj.getString("dis_type");
                                String dis_amount = obj.getString("dis_amount");
                                String dis_coupon_code = obj.getString("dis_coupon_code");
                                saved_coupon_code=dis_coupon_code;

                                if ("0.00".equals(dis_per)) {
                                    dis_per = "";
                                }
                                if ("0.00".equals(dis_amount)) {
                                    dis_amount = "";
                                }
                                if ("1".equals(bill_to_be_printed)) {
                                    launchAddDiscount(orderId, bill_to_be_printed, dis_per, dis_reason, dis_type, dis_amount, saved_coupon_code);
                                } else if ("2".equals(bill_to_be_printed)) {
                                    launchAddDiscount(orderId, bill_to_be_printed, dis_per, dis_reason, dis_type, dis_amount, saved_coupon_code);
                                }
                            } else {
                                if (bill_print_status_count == 0) {
                                    launchAddDiscount(orderId, bill_to_be_printed, "", "", "-1", "", "");
                                } else if (bill_print_status_count != 0 && (ac_count > 0) && (Arrays.asList(ac_arr).contains("MB28") || Arrays.asList(ac_arr).contains("MB13")) || "1".equals(kot_emp_id)) {
                                    launchAddDiscount(orderId, bill_to_be_printed, "", "", "-1", "", "");
                                } else {
                                    showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            prompt_alert_dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

/*
 * Builds and shows the order-discount dialog, where a bill gets an amount, percentage or coupon
 * discount and a live preview of the resulting total. The activity's string fields hold the bill
 * figures and coupon state, and launchAddDiscount parses them with Float.parseFloat every time it
 * recalculates. The dialog's starting discount type is chosen from the saved discount arguments
 * and coupon fields. Later changes to the type, entries into the reason field and taps on the
 * coupon controls go through listeners that share a one-element discType array. The Save and
 * Pay/Print buttons hand the current field text and that array to showDiscountDialogContent.
 */

/**
 * Activity whose fields carry the bill figures and coupon state that the discount dialog reads
 * each time it recalculates a total.
 */


    /**
     * Opens the discount dialog for one bill. dis_per, dis_amount and dis_coupon_code are the
     * discount already on the bill, with "" meaning not set. bill_to_be_printed picks the label of
     * the positive button. orderId is not read in this body.
     */
    public void launchAddDiscount(String orderId,String bill_to_be_printed,String dis_per,String dis_reason,String dis_type,String dis_amount,String dis_coupon_code) {
        // Closes the earlier prompt so only the discount dialog stays on screen; this throws if
        // prompt_alert_dialog was never set.
        prompt_alert_dialog.dismiss();
        // Discount type as 1 = amount, 2 = percentage, 3 = coupon. It is held in an array so the
        // anonymous listeners below can change it and showDiscountDialogContent sees the latest
        // value. Amount is the default.
        final int[] discType = {1};
        LayoutInflater li = getLayoutInflater();
        // Inflated with no parent because the AlertDialog becomes its container through setView.
        View promptsView = li.inflate(R.layout.prompt_add_discount, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        EditText enter_coupon_code = (EditText) promptsView.findViewById(R.id.edittext_enter_coupon_code);
        EditText enter_discount = (EditText) promptsView.findViewById(R.id.edittext_enter_discount);
        EditText discReasons = (EditText) promptsView.findViewById(R.id.edittext_discount_reasons);
        TextView title_discount = (TextView) promptsView.findViewById(R.id.title_enter_discount);
        TextView title_discount_reason = (TextView) promptsView.findViewById(R.id.title_add_discount_reasons);
        TextView title_coupon_code_status = (TextView) promptsView.findViewById(R.id.title_coupon_code_status);
        RadioButton disc_type_amount_rbtn = (RadioButton) promptsView.findViewById(R.id.disc_type_amount);
        RadioButton disc_type_per_rbtn = (RadioButton) promptsView.findViewById(R.id.disc_type_percentage);
        RadioButton disc_type_ccode_rbtn = (RadioButton) promptsView.findViewById(R.id.disc_type_coupon_code);
        ImageView coupon_code_applied_icon = (ImageView) promptsView.findViewById(R.id.coupon_code_applied_img_icon);
        Button apply_coupon_code_btn = (Button) promptsView.findViewById(R.id.apply_coupon_code);
        RadioGroup radioGroup = (RadioGroup) promptsView.findViewById(R.id.discount_type_selection);
        // Captured by the apply-coupon listener to hide the soft keyboard after a code is
        // submitted.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        TextView txt_change_coupon_code = (TextView) promptsView.findViewById(R.id.txt_change_coupon_code);
        TextView totalDiscBeforeTax = (TextView) promptsView.findViewById(R.id.total_amount_before_tax);
        TextView totalDisc = (TextView) promptsView.findViewById(R.id.total_discount_amount);
        TextView totalDiscAfterTax = (TextView) promptsView.findViewById(R.id.total_amount_after_tax);
        TextView totalRedeemedAmount = (TextView) promptsView.findViewById(R.id.total_redeemed_amount);

        // The empty check comes first but cannot throw, because "".equals(null) is false; the null
        // check then stops a null total. This first preview runs before the saved discount is
        // appended to the field at the prefill step, so it shows the field's contents at inflation
        // time.
        if(!"".equals(txt_gtotal) && txt_gtotal != null) {
            totalDiscBeforeTax.setText("Total amount before tax : " + txt_gtotal);
            totalDiscBeforeTax.setVisibility(View.VISIBLE);
            // Every figure is parsed fresh from the string fields, so a non-numeric value throws
            // NumberFormatException here and the dialog is never shown.
            Float tAmnt = Float.parseFloat(txt_gtotal);
            String discount = !enter_discount.getText().toString().trim().isEmpty() ? enter_discount.getText().toString() : "0";
            Float disc = Float.parseFloat(discount);
            Float tax = Float.parseFloat(bill_tax_percentage);
            Float itax_cost = Float.parseFloat(item_tax_cost);
            // Redeemed amount defaults to 0 when empty or null; the advance amount on the next
            // line has no such default.
            Float redeemed_amnt = !"".equals(total_redeemed_amount) && total_redeemed_amount != null ? Float.parseFloat(total_redeemed_amount) : 0;
            Float advance_amnt = Float.parseFloat(total_advance_amount);
            totalDisc.setVisibility(View.VISIBLE);
            totalRedeemedAmount.setVisibility(View.VISIBLE);
            totalDiscAfterTax.setVisibility(View.VISIBLE);
            // discType is still 1 at this point, so only the amount branch can run on this first
            // pass.
            if(discType[0] == 1) {
                if(!enter_discount.getText().toString().trim().isEmpty()) {
                    // Amount discount: (base - discount) plus tax on that remainder, minus
                    // redeemed and advance, where base is bill total plus item tax. Example: total
                    // 100, item tax 0, tax 5, discount 10, nothing redeemed or advanced gives 90 +
                    // 4.5 = 94.5.
                    Float tTotal = (tAmnt + itax_cost) - disc + ((tAmnt + itax_cost) - disc) * tax / 100 - redeemed_amnt - advance_amnt;
                    // Only a negative total is rejected; a total of exactly zero is accepted and
                    // displayed.
                    if(tTotal < 0)
                    {
                        showDefaultAlertDialog("Please enter a valid discount");
                        enter_discount.requestFocus();
                    }
                    else {
                        totalDisc.setText("Discount : " + enter_discount.getText().toString());
                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                        // Math.round on a float gives an int, so 94.5 becomes 95 and is shown as
                        // "95.00"; the displayed total is always a whole number.
                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                    }
                }
                else {
                    // With no discount entered the total is base plus tax minus redeemed and
                    // advance, e.g. 100 at 5% tax gives 105.00.
                    Float tTotal = (tAmnt + itax_cost) + ((tAmnt + itax_cost)) * tax / 100 - redeemed_amnt - advance_amnt;
                    totalDisc.setText("Discount : 0.00");
                    totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                    totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                }
            }
            if(discType[0] == 2) {
                if(!enter_discount.getText().toString().trim().isEmpty()) {
                    // Percentage discount removes disc percent of the base before tax. Example:
                    // base 100, 10%, tax 5 gives 100 - 10 = 90, plus 4.5 tax = 94.5, which rounds
                    // to 95.
                    Float tTotal = (tAmnt + itax_cost) - ((tAmnt + itax_cost) * disc / 100) + ((tAmnt + itax_cost) - ((tAmnt + itax_cost) * disc / 100)) * tax / 100 - redeemed_amnt - advance_amnt;
                    if(tTotal < 0)
                    {
                        showDefaultAlertDialog("Please enter a valid discount");
                        enter_discount.requestFocus();
                    }
                    else {
                        // Percentage mode shows the discount as money, e.g. 10% of 100 shows
                        // "Discount : 10.00", not the percent typed.
                        totalDisc.setText("Discount : " + String.format("%.2f", (tAmnt + itax_cost) *  disc / 100));
                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                    }
                }
                else {
                    Float tTotal = (tAmnt + itax_cost) + ((tAmnt + itax_cost)) * tax / 100 - redeemed_amnt - advance_amnt;
                    totalDisc.setText("Discount : 0.00");
                    totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                    totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                }
            }
        }

        // The field gets the saved percentage if there is one, otherwise the saved amount. The
        // percentage and amount blocks below tell which kind it is.
        enter_discount.append("".equals(dis_per) ? dis_amount : dis_per);
        discReasons.append(dis_reason);
        enter_coupon_code.append(dis_coupon_code);
        // A saved percentage selects percentage mode only when no coupon is given, applied or
        // saved. dis_per must then parse as a number greater than zero.
        if(!"".equals(dis_per) && "".equals(dis_coupon_code) && "".equals(applied_coupon_code) && "".equals(saved_coupon_code) && Float.parseFloat(dis_per) > 0) {
            // The radio group's listener is attached further down, so this programmatic check does
            // not clear the prefilled fields the way a user tap would.
            disc_type_per_rbtn.setChecked(true);
            discType[0] = 2;

            // The preview is recomputed with the prefilled field, since the first preview ran
            // before the value was appended.
            Float tAmnt = Float.parseFloat(txt_gtotal);
            String discount = !enter_discount.getText().toString().trim().isEmpty() ? enter_discount.getText().toString() : "0";
            Float disc = Float.parseFloat(discount);
            Float tax = Float.parseFloat(bill_tax_percentage);
            Float itax_cost = Float.parseFloat(item_tax_cost);
            Float redeemed_amnt = !"".equals(total_redeemed_amount) && total_redeemed_amount != null ? Float.parseFloat(total_redeemed_amount) : 0;
            Float advance_amnt = Float.parseFloat(total_advance_amount);
            if(discType[0] == 2) {
                if(!enter_discount.getText().toString().trim().isEmpty()) {
                    Float tTotal = (tAmnt + itax_cost) - ((tAmnt + itax_cost) * disc / 100) + ((tAmnt + itax_cost) - ((tAmnt + itax_cost) * disc / 100)) * tax / 100 - redeemed_amnt - advance_amnt;
                    if(tTotal < 0)
                    {
                        showDefaultAlertDialog("Please enter a valid discount");
                        enter_discount.requestFocus();
                    }
                    else {
                        totalDisc.setText("Discount : " + String.format("%.2f", (tAmnt + itax_cost) *  disc / 100));
                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                    }
                }
                else {
                    Float tTotal = (tAmnt + itax_cost) + ((tAmnt + itax_cost)) * tax / 100 - redeemed_amnt - advance_amnt;
                    totalDisc.setText("Discount : 0.00");
                    totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                    totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                }
            }
        }

        // Runs after the percentage block, so if both saved values are positive the amount mode is
        // checked last and wins.
        if(!"".equals(dis_amount) && "".equals(dis_coupon_code) && "".equals(applied_coupon_code) && "".equals(saved_coupon_code) && Float.parseFloat(dis_amount) > 0) {
            disc_type_amount_rbtn.setChecked(true);
            discType[0] = 1;

            Float tAmnt = Float.parseFloat(txt_gtotal);
            String discount = !enter_discount.getText().toString().trim().isEmpty() ? enter_discount.getText().toString() : "0";
            Float disc = Float.parseFloat(discount);
            Float tax = Float.parseFloat(bill_tax_percentage);
            Float itax_cost = Float.parseFloat(item_tax_cost);
            Float redeemed_amnt = !"".equals(total_redeemed_amount) && total_redeemed_amount != null ? Float.parseFloat(total_redeemed_amount) : 0;
            Float advance_amnt = Float.parseFloat(total_advance_amount);
            if(discType[0] == 1) {
                if(!enter_discount.getText().toString().trim().isEmpty()) {
                    // Same amount formula as above, now using the saved amount that was appended
                    // to the field.
                    Float tTotal = (tAmnt + itax_cost) - disc + ((tAmnt + itax_cost) - disc) * tax / 100 - redeemed_amnt - advance_amnt;
                    if(tTotal < 0)
                    {
                        showDefaultAlertDialog("Please enter a valid discount");
                        enter_discount.requestFocus();
                    }
                    else {
                        totalDisc.setText("Discount : " + enter_discount.getText().toString());
                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                    }
                }
                else {
                    Float tTotal = (tAmnt + itax_cost) + ((tAmnt + itax_cost)) * tax / 100 - redeemed_amnt - advance_amnt;
                    totalDisc.setText("Discount : 0.00");
                    totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                    totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                }
            }
        }

        // Any coupon code, whether passed in, applied or saved, forces coupon mode. The earlier
        // two blocks require all codes to be empty, so this one overrides them.
        if(!"".equals(dis_coupon_code) || !"".equals(applied_coupon_code) || !"".equals(saved_coupon_code)) {
            disc_type_ccode_rbtn.setChecked(true);
            discType[0] = 3;

            // The three coupon previews run in turn and each overwrites the labels, so the last
            // one that applies decides what is shown. A positive applied_coupon_amount therefore
            // wins over dis_per and dis_amount.
            if(!"".equals(dis_per) && Float.parseFloat(dis_per) > 0)
            {
                Float tAmnt = Float.parseFloat(txt_gtotal);
                Float disc = Float.parseFloat(dis_per);
                Float tax = Float.parseFloat(bill_tax_percentage);
                Float itax_cost = Float.parseFloat(item_tax_cost);
                Float redeemed_amnt = !"".equals(total_redeemed_amount) && total_redeemed_amount != null ? Float.parseFloat(total_redeemed_amount) : 0;
                Float advance_amnt = Float.parseFloat(total_advance_amount);
                Float tTotal = (tAmnt + itax_cost) - ((tAmnt + itax_cost) * disc / 100) + ((tAmnt + itax_cost) - ((tAmnt + itax_cost) * disc / 100)) * tax / 100 - redeemed_amnt - advance_amnt;
                // Unlike the manual modes, a total of zero or below raises no alert here and just
                // leaves the labels as they were.
                if(tTotal > 0)
                {
                    totalDisc.setText("Discount : " + String.format("%.2f", (tAmnt + itax_cost) *  disc / 100));
                    totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                    totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                }
            }

            // Flat coupon value from dis_amount, worked like the amount formula. Example: base
            // 200, value 50, tax 5 gives 150 + 7.5 = 157.5, shown as 158.00.
            if(!"".equals(dis_amount) && Float.parseFloat(dis_amount) > 0)
            {
                Float tAmnt = Float.parseFloat(txt_gtotal);
                Float disc = Float.parseFloat(dis_amount);
                Float tax = Float.parseFloat(bill_tax_percentage);
                Float itax_cost = Float.parseFloat(item_tax_cost);
                Float redeemed_amnt = !"".equals(total_redeemed_amount) && total_redeemed_amount != null ? Float.parseFloat(total_redeemed_amount) : 0;
                Float advance_amnt = Float.parseFloat(total_advance_amount);
                Float tTotal = (tAmnt + itax_cost) - disc + ((tAmnt + itax_cost) - disc) * tax / 100 - redeemed_amnt - advance_amnt;
                if(tTotal > 0)
                {
                    totalDisc.setText("Discount : " + dis_amount);
                    totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                    totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                }
            }

            // The amount from a coupon applied in this activity is treated as a flat discount.
            if(!"".equals(applied_coupon_amount) && Float.parseFloat(applied_coupon_amount) > 0)
            {
                Float tAmnt = Float.parseFloat(txt_gtotal);
                Float disc = Float.parseFloat(applied_coupon_amount);
                Float tax = Float.parseFloat(bill_tax_percentage);
                Float itax_cost = Float.parseFloat(item_tax_cost);
                Float redeemed_amnt = !"".equals(total_redeemed_amount) && total_redeemed_amount != null ? Float.parseFloat(total_redeemed_amount) : 0;
                Float advance_amnt = Float.parseFloat(total_advance_amount);
                Float tTotal = (tAmnt + itax_cost) - disc + ((tAmnt + itax_cost) - disc) * tax / 100 - redeemed_amnt - advance_amnt;
                if(tTotal > 0)
                {
                    totalDisc.setText("Discount : " + applied_coupon_amount);
                    totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                    totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                }
            }
        }

        // Field visibility follows whichever radio button ended up checked after the prefill
        // steps. If none is checked, these blocks change nothing.
        if (disc_type_per_rbtn.isChecked()) {
            title_discount.setVisibility(View.VISIBLE);
            enter_discount.setVisibility(View.VISIBLE);
            title_discount_reason.setVisibility(View.VISIBLE);
            discReasons.setVisibility(View.VISIBLE);
            enter_discount.setHint("Enter Discount Percentage");
        }
        if (disc_type_amount_rbtn.isChecked()) {
            title_discount.setVisibility(View.VISIBLE);
            enter_discount.setVisibility(View.VISIBLE);
            title_discount_reason.setVisibility(View.VISIBLE);
            discReasons.setVisibility(View.VISIBLE);
            enter_discount.setHint("Enter Discount Amount");
        }
        // Coupon mode with nothing applied or saved shows an empty code entry with its apply
        // button. Otherwise it shows the known code as already applied.
        if (disc_type_ccode_rbtn.isChecked()) {
            boolean isInThere = false;
            // isInThere is true only when there is no applied or saved code, which opens the entry
            // state; the next block handles the opposite case.
            if("".equals(applied_coupon_code) && "".equals(saved_coupon_code))
            {
                isInThere = true;
                enter_coupon_code.setText("");
                enter_coupon_code.setVisibility(View.VISIBLE);
                apply_coupon_code_btn.setVisibility(View.VISIBLE);
            }
            if(!isInThere) {
                enter_coupon_code.setText("");
                // The applied code is preferred over the saved one when both exist.
                enter_coupon_code.append("".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code);
                enter_coupon_code.setVisibility(View.VISIBLE);
                apply_coupon_code_btn.setVisibility(View.GONE);
                coupon_code_applied_icon.setVisibility(View.VISIBLE);
                txt_change_coupon_code.setVisibility(View.VISIBLE);
            }
        }

        // A non-blank code is passed to maxthresholdlimitcheck and the keyboard is hidden; a blank
        // one only shows a toast. Nothing here changes discType or the totals.
        apply_coupon_code_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cc_code = enter_coupon_code.getText().toString();
                // cc_code comes from getText().toString() and has already been dereferenced by
                // this point, so the check that follows only adds the trim test for
                // whitespace-only input.
                if(!"".equals(cc_code) && !cc_code.trim().isEmpty() && cc_code != null)
                {
                    maxthresholdlimitcheck(cc_code);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 2);
                }
                else
                {
                    Toast.makeText(mContext,"Please Enter Coupon Code",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Returns the coupon area to entry state so another code can be typed. The applied and
        // saved coupon fields keep their values.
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

        // Moving focus into the reason field recomputes the preview for the typed discount. This
        // is where a discount that makes the total negative is caught. Coupon mode, type 3, is not
        // recalculated here.
        discReasons.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    // Reparsed on each focus gain so the latest field text is used; a non-numeric
                    // discount throws NumberFormatException.
                    Float tAmnt = Float.parseFloat(txt_gtotal);
                    String discount = !enter_discount.getText().toString().trim().isEmpty() ? enter_discount.getText().toString() : "0";
                    Float disc = Float.parseFloat(discount);
                    Float tax = Float.parseFloat(bill_tax_percentage);
                    Float itax_cost = Float.parseFloat(item_tax_cost);
                    Float redeemed_amnt = !"".equals(total_redeemed_amount) && total_redeemed_amount != null ? Float.parseFloat(total_redeemed_amount) : 0;
                    Float advance_amnt = Float.parseFloat(total_advance_amount);
                    // Same amount and percentage formulas as the prefill preview, chosen by the
                    // current value in the shared discType array.
                    if(discType[0] == 1) {
                        if(!enter_discount.getText().toString().trim().isEmpty()) {
                            Float tTotal = (tAmnt + itax_cost) - disc + ((tAmnt + itax_cost) - disc) * tax / 100 - redeemed_amnt - advance_amnt;
                            if(tTotal < 0)
                            {
                                showDefaultAlertDialog("Please enter a valid discount");
                                enter_discount.requestFocus();
                            }
                            else {
                                totalDisc.setText("Discount : " + enter_discount.getText().toString());
                                totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                                totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                            }
                        }
                        else {
                            Float tTotal = (tAmnt + itax_cost) + ((tAmnt + itax_cost)) * tax / 100 - redeemed_amnt - advance_amnt;
                            totalDisc.setText("Discount : 0.00");
                            totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                            totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                        }
                    }
                    if(discType[0] == 2) {
                        if(!enter_discount.getText().toString().trim().isEmpty()) {
                            Float tTotal = (tAmnt + itax_cost) - ((tAmnt + itax_cost) * disc / 100) + ((tAmnt + itax_cost) - ((tAmnt + itax_cost) * disc / 100)) * tax / 100 - redeemed_amnt - advance_amnt;
                            if(tTotal < 0)
                            {
                                showDefaultAlertDialog("Please enter a valid discount");
                                enter_discount.requestFocus();
                            }
                            else {
                                totalDisc.setText("Discount : " + String.format("%.2f", (tAmnt + itax_cost) *  disc / 100));
                                totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                                totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                            }
                        }
                        else {
                            Float tTotal = (tAmnt + itax_cost) + ((tAmnt + itax_cost)) * tax / 100 - redeemed_amnt - advance_amnt;
                            totalDisc.setText("Discount : 0.00");
                            totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                            totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                        }
                    }
                }
            }
        });

        // Fires only on user-driven changes after this point, because the prefill checks happened
        // before this listener was attached. Switching type clears the typed discount and reason
        // and resets the preview.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                Float tAmnt = Float.parseFloat(txt_gtotal);
                // The entered discount is parsed before the switch even though the amount and
                // percentage cases clear it; non-numeric text throws here.
                String discount = !enter_discount.getText().toString().trim().isEmpty() ? enter_discount.getText().toString() : "0";
                Float disc = Float.parseFloat(discount);
                Float tax = Float.parseFloat(bill_tax_percentage);
                Float itax_cost = Float.parseFloat(item_tax_cost);
                Float redeemed_amnt = !"".equals(total_redeemed_amount) && total_redeemed_amount != null ? Float.parseFloat(total_redeemed_amount) : 0;
                Float advance_amnt = Float.parseFloat(total_advance_amount);
                switch (checkedId) {
                    // Amount mode: hides all coupon controls and shows the undiscounted total,
                    // since the discount field has just been emptied.
                    case R.id.disc_type_amount:
                        discType[0] = 1;

                        // The discount and reason are cleared so a value typed for one mode is
                        // never read as the other, for example 10 as an amount becoming 10%.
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
                        Float tTotal = (tAmnt + itax_cost) + ((tAmnt + itax_cost)) * tax / 100 - redeemed_amnt - advance_amnt;
                        totalDisc.setText("Discount : 0.00");
                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));


                        break;
                    // Percentage mode resets the same way as amount mode; only the hint and the
                    // discType value differ.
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
                        // Named tTotal1 because all switch cases share one scope, and tTotal is
                        // already declared in the amount case.
                        Float tTotal1 = (tAmnt + itax_cost) + ((tAmnt + itax_cost)) * tax / 100 - redeemed_amnt - advance_amnt;
                        totalDisc.setText("Discount : 0.00");
                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal1)))));

                        break;
                    // Coupon mode hides the manual discount and reason fields and rebuilds the
                    // coupon area from the applied or saved code.
                    case R.id.disc_type_coupon_code:
                        discType[0] = 3;
                        boolean isInThere = false;
                        if("".equals(applied_coupon_code) && "".equals(saved_coupon_code))
                        {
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

                        if(!"".equals(dis_per))
                        {
                            // Uses the saved dis_per argument, not applied_coupon_amount. A value
                            // of zero or below leaves the labels as the previous mode set them.
                            if(Float.parseFloat(dis_per) > 0)
                            {
                                Float ctAmnt = Float.parseFloat(txt_gtotal);
                                Float cdisc = Float.parseFloat(dis_per);
                                Float ctax = Float.parseFloat(bill_tax_percentage);
                                Float c_redeemed_amnt = !"".equals(total_redeemed_amount) && total_redeemed_amount != null ? Float.parseFloat(total_redeemed_amount) : 0;
                                // Example: base 100, 10%, tax 5, redeemed 20, no advance
                                // gives 90 + 4.5 - 20 = 74.5, shown as 75.00.
                                Float ctTotal = (ctAmnt + itax_cost) - ((ctAmnt + itax_cost) * cdisc / 100) + ((ctAmnt + itax_cost) - ((ctAmnt + itax_cost) * cdisc / 100)) * ctax / 100 - c_redeemed_amnt - advance_amnt;
                                if(ctTotal > 0)
                                {
                                    totalDisc.setText("Discount : " + String.format("%.2f", (ctAmnt + itax_cost) *  cdisc / 100));
                                    totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", c_redeemed_amnt));
                                    totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(ctTotal)))));
                                }
                            }
                        }
                        else if(!"".equals(dis_amount))
                        {
                            // Reached only when dis_per is empty, so a saved percentage always
                            // takes priority over a saved amount in this case.
                            if(Float.parseFloat(dis_amount) > 0)
                            {
                                Float ctAmnt = Float.parseFloat(txt_gtotal);
                                Float cdisc = Float.parseFloat(dis_amount);
                                Float ctax = Float.parseFloat(bill_tax_percentage);
                                Float c_redeemed_amnt = !"".equals(total_redeemed_amount) && total_redeemed_amount != null ? Float.parseFloat(total_redeemed_amount) : 0;
                                Float ctTotal = (ctAmnt + itax_cost) - cdisc + ((ctAmnt + itax_cost) - cdisc) * ctax / 100 - c_redeemed_amnt - advance_amnt;
                                if(ctTotal > 0)
                                {
                                    totalDisc.setText("Discount : " + dis_amount);
                                    totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", c_redeemed_amnt));
                                    totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(ctTotal)))));
                                }
                            }
                        }
                        else
                        {
                            // With no saved discount, coupon mode shows the full total.
                            Float tTotal2 = (tAmnt + itax_cost) + ((tAmnt + itax_cost)) * tax / 100 - redeemed_amnt - advance_amnt;
                            totalDisc.setText("Discount : 0.00");
                            totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                            totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal2)))));
                        }
                        break;
                }
            }
        });

        // The positive button's label and the type code handed to showDiscountDialogContent both
        // depend on bill_to_be_printed.
        String btn_txt,type;
        // Only "2" selects Pay/"PY"; any other value, null included, gives Print/"PR".
        if("2".equals(bill_to_be_printed))
        {
            btn_txt = "Pay";
            type = "PY";
        }
        else
        {
            btn_txt = "Print";
            type = "PR";
        }
        // Not cancelable, so back or an outside tap cannot close it; Close cancels it. Save sends
        // type "S". The positive button's listener is set to null here and attached once the
        // dialog is shown.
        alertDialogBuilder.setCancelable(false).setNeutralButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).setPositiveButton(btn_txt, null).setNegativeButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Raw field text is passed as it is, including empty strings; parsing and
                // validation happen in showDiscountDialogContent.
                String disc_coupon_code = enter_coupon_code.getText().toString();
                String disc_value = enter_discount.getText().toString();
                String disc_reason = discReasons.getText().toString();
                // The same discType array is passed, so the mode the user last selected goes with
                // the values.
                showDiscountDialogContent(disc_coupon_code,disc_value,disc_reason,discType,bill_to_be_printed,dialog,"S");
            }
        });
        // The dialog instance is stored in the field because the show listener reaches the
        // positive button through it.
        alertDialogAddDiscount = alertDialogBuilder.create();

        // The positive button gets its listener after showing so the dialog is not closed automatically
        final String finalType = type;
        alertDialogAddDiscount.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                // getButton returns the button only once the dialog has been shown, which is why
                // this lookup happens inside onShow.
                Button b = alertDialogAddDiscount.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String disc_coupon_code = enter_coupon_code.getText().toString();
                        String disc_value = enter_discount.getText().toString();
                        String disc_reason = discReasons.getText().toString();
                        // Sends the same values as Save, but with "PY" or "PR" as the type.
                        showDiscountDialogContent(disc_coupon_code,disc_value,disc_reason,discType,bill_to_be_printed,dialog,finalType);
                    }
                });
            }
        });
        // Showing a dialog for an activity that is finishing can fail because its window is going
        // away, so the dialog is shown only while the activity is still active.
        if (!isFinishing())
            alertDialogAddDiscount.show();
    }

	public void showDiscountDialogContent(String disc_coupon_code, String disc_value, String disc_reason, final int[] discType, final String bill_to_be_printed, DialogInterface dialog, final String type) {
		if (disc_coupon_code == "" || disc_coupon_code == null || disc_coupon_code.isEmpty()) {
			disc_coupon_code = "-1";
		}
		if (disc_value == "" || disc_value == null || disc_value.isEmpty()) {
			disc_value = "0";
		}
		if (disc_reason == "" || disc_reason == null || disc_reason.isEmpty()) {
			disc_reason = "";
		}

		if (discType[0] == 1){
			if (Float.parseFloat(disc_value) > Float.parseFloat(txt_gtotal)) {
				Toast.makeText(mContext, "Discount amount should not exceed the bill amount", Toast.LENGTH_SHORT).show();
			} else {
					applied_coupon_code = "";// reset coupon codes
					saved_coupon_code = "";

					if("S".equals(type)){
						updateDiscount(orderId, disc_value, disc_reason, discType[0], "1");

					}else
					if("PR".equals(type)){
						if ((bill_print_status_count !=0) && ((bill_print_status_count ==0)
								||
								(ac_count <= 0) || !Arrays.asList(ac_arr).contains("MB28")) && !"1".equals(kot_emp_id)) {
							prompt_alert_dialog.dismiss();
							showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
						} else {
							if("0".equals(client_side_print_check)){
								printBillForThisOrder(orderId, bill_to_be_printed, disc_value, disc_reason, discType[0]);
							}else{
								final escpos_print_bill_for_order escpos_pbo = new  escpos_print_bill_for_order(mContext,bId,orderId,server_ip,printbill,"1","");
								escpos_pbo.setDiscInfoFromOrder(disc_value, disc_reason, discType[0], "".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code);
								escpos_pbo.setRedeemedAmount(total_redeemed_amount,total_advance_amount);
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										escpos_pbo.mobilePrintBillForOrder();
									}
								}, 2000);
							}
						}
					}
					else
					if("PY".equals(type)){
						updateDiscount(orderId, disc_value, disc_reason, discType[0], "0");
					}

					auditlog("MB13", kot_emp_user_name, "I", "Discount : " + disc_value + " was added to order id " + orderId);
					dialog.dismiss();
			}
		}

		if (discType[0] == 2) {
			if (Float.parseFloat(disc_value) > 100) {
				Toast.makeText(mContext, "Discount percentage should not exceed 100", Toast.LENGTH_SHORT).show();
			} else {

					applied_coupon_code = "";
					saved_coupon_code = "";

					if("S".equals(type)){
						updateDiscount(orderId, disc_value, disc_reason, discType[0], "1");

					}else
					if("PR".equals(type)){
						if ((bill_print_status_count !=0) && ((bill_print_status_count ==0)
								||
								(ac_count <= 0) || !Arrays.asList(ac_arr).contains("MB28")) && !"1".equals(kot_emp_id)) {
							prompt_alert_dialog.dismiss();
							showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
						} else {
							if("0".equals(client_side_print_check)){
								printBillForThisOrder(orderId, bill_to_be_printed, disc_value, disc_reason, discType[0]);
							}else{
								final escpos_print_bill_for_order escpos_pbo = new  escpos_print_bill_for_order(mContext,bId,orderId,server_ip,printbill,"1","");
								escpos_pbo.setDiscInfoFromOrder(disc_value, disc_reason, discType[0], "".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code);
								escpos_pbo.setRedeemedAmount(total_redeemed_amount,total_advance_amount);
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										escpos_pbo.mobilePrintBillForOrder();
									}
								}, 2000);
							}
						}
					}
					else
					if("PY".equals(type)){
						updateDiscount(orderId, disc_value, disc_reason, discType[0], "0");
					}

					auditlog("MB13", kot_emp_user_name, "I", "Discount : " + disc_value + " was added to order id " + orderId);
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
					if("S".equals(type)){
						updateDiscount(orderId, disc_value, disc_reason, discType[0], "1");

					}else
					if("PR".equals(type)){
						if ((bill_print_status_count !=0) && ((bill_print_status_count ==0)
								||
								(ac_count <= 0) || !Arrays.asList(ac_arr).contains("MB28")) && !"1".equals(kot_emp_id)) {
							prompt_alert_dialog.dismiss();
							showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
						} else {
							if("0".equals(client_side_print_check)){
								printBillForThisOrder(orderId, bill_to_be_printed, disc_value, disc_reason, discType[0]);
							}else{
								final escpos_print_bill_for_order escpos_pbo = new  escpos_print_bill_for_order(mContext,bId,orderId,server_ip,printbill,"1","");
								escpos_pbo.setDiscInfoFromOrder(disc_value, disc_reason, discType[0], "".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code);
								escpos_pbo.setRedeemedAmount(total_redeemed_amount,total_advance_amount);
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										escpos_pbo.mobilePrintBillForOrder();
									}
								}, 2000);
							}
						}
					}
					else
					if("PY".equals(type)){
						updateDiscount(orderId, disc_value, disc_reason, discType[0], "0");
					}

					auditlog("MB13", kot_emp_user_name, "I", "Discount Coupon Code : " + ("".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code) + " was added to order id " + orderId);
					dialog.dismiss();
				}
			} else {
				if(!"S".equals(type)){
					if("PR".equals(type)){
						if ((bill_print_status_count !=0) && ((bill_print_status_count ==0)
								||
								(ac_count <= 0) || !Arrays.asList(ac_arr).contains("MB28")) && !"1".equals(kot_emp_id)) {
							prompt_alert_dialog.dismiss();
							showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
						} else {
							if("0".equals(client_side_print_check)){
								printBillForThisOrder(orderId, bill_to_be_printed, disc_value, disc_reason, discType[0]);
							}else{
								final escpos_print_bill_for_order escpos_pbo = new  escpos_print_bill_for_order(mContext,bId,orderId,server_ip,printbill,"1","");
								escpos_pbo.setDiscInfoFromOrder(disc_value, disc_reason, discType[0], "".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code);
								escpos_pbo.setRedeemedAmount(total_redeemed_amount,total_advance_amount);
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										escpos_pbo.mobilePrintBillForOrder();
									}
								}, 2000);
							}
						}
					}
					else
					if("PY".equals(type)){
						updateDiscount(orderId, disc_value, disc_reason, discType[0], "0");
					}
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

					sendSmsCode(server_ip, bId, orderId, "SMSTSB", "Android");

				}
			}, 100);

		}
	}

	public void updateDiscount(final String order_id, final String disc_value, String disc_reason, int disc_type, final String showNotificationFlag) {

		if (!(server_ip == null) && !(server_ip == "")) {

			try {
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.add("order_id", order_id);
				params.add("disc_value", disc_value);
				params.add("disc_reason", disc_reason);
				params.add("disc_type", String.valueOf(disc_type));
				params.add("coupon_code", "".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code);
				params.add("print_bill_no", printbill);
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);
				client.get("http://" + server_ip + "/ecap_kot_php/updatediscount.php", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {

						try {
							String status = response;
							if ("Y".equals(status)) {

								if ("1".equals(showNotificationFlag)) {
									Toast.makeText(mContext, "Discount has been saved", Toast.LENGTH_SHORT).show();
								} else {

									launchProgressDialog("You are sending the bill info to ezetap. Please wait...");

									new Handler().postDelayed(new Runnable() {

										@Override
										public void run() {
											prompt_alert_dialog.dismiss();
											launchProgressDialog("Sending & Verifying authorization...");

										}
									}, 3000);

									new Handler().postDelayed(new Runnable() {

										@Override
										public void run() {
											prompt_alert_dialog.dismiss();
											launchProgressDialog("Waiting for the response. Please wait... \n(Do not Press any Key)");

											String zone = "1";
											String type = "1";

											EzetapPaymentApi ezetapPaymentApi = new EzetapPaymentApi(getApplicationContext());
											ezetapPaymentApi.getEzetapDeviceid(server_ip, bId, order_id, newOrderId, zone, table_id, table_name, table_group, customer_id, type, printbill, prompt_alert_dialog, ActivityTakeOrder.this);

										}
									}, 5000);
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
						}

						else if (statusCode == 500) {
							System.out.println("eCap - Something went wrong at server end -- > 83");
						}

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


	public void maxthresholdlimitcheck(final String order_coupon_code) {
		if (!(server_ip == null) && !(server_ip == "")) {
			try {
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.add("order_coupon_code", order_coupon_code);
				params.add("order_id", orderId);
				params.add("grand_total", txt_gtotal);
				params.add("branch_id", bId);
				params.add("emp_id", kot_emp_id);
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);
				client.get("http://" + server_ip + "/ecap_kot_php/maxthresholdlimitcheck.php", params,
						new AsyncHttpResponseHandler() {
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
									if ("31".equals(response) || ("3").equals(response)) {
										showDefaultAlertDialog("Invalid Coupon Code / No Access to Apply Coupon Code");
										Toast.makeText(getApplicationContext(), "Invalid Coupon Code / No Access to Apply Coupon Code", Toast.LENGTH_SHORT).show();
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
								}

								else if (statusCode == 500) {
									System.out.println("eCap - Something went wrong at server end -- > 83");
								}

								else {
									prompt_alert_dialog.dismiss();
									Toast.makeText(getApplicationContext(), "Could not reach to the server. Try again later", Toast.LENGTH_SHORT).show();
									System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
								}

							}
						});


			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void sendOTP(final String order_coupon_code, final String send_type) {
		if (!(server_ip == null) && !(server_ip == "")) {
			try {
				AsyncHttpClient client = new AsyncHttpClient();

				client.setTimeout(120000); //2 minutes timeout value
				RequestParams params = new RequestParams();

				params.add("order_coupon_code", order_coupon_code);
				params.add("order_grand_total", txt_gtotal);
				params.add("send_type", send_type);
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);
				client.get("http://" + server_ip + "/ecap_kot_php/getotp.php", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String response) {
								try {

									if (response.contains("SMTP")) {
										prompt_alert_dialog.dismiss();
										Toast.makeText(getApplicationContext(), "Sending OTP Failed", Toast.LENGTH_SHORT).show();
									} else {
										final JSONArray arr = new JSONArray(response);
										if (arr.length() != 0) {

											final ArrayList<HashMap<String, String>> couponOtpList = new ArrayList<>();
											for (int i = 0; i < arr.length(); i++) {

												JSONObject obj = (JSONObject) arr.get(i);
												HashMap<String, String> map = new HashMap<>();

												map.put("coupon_code", obj.get("coupon_code").toString());
												map.put("coupon_amount", obj.get("coupon_amount").toString());
												map.put("otp_code", obj.get("otp_code").toString());
												map.put("status", obj.get("status").toString());
												map.put("id", obj.get("id").toString());
												map.put("disc_price", obj.get("disc_price").toString());


												couponOtpList.add(map);

											}

											new Handler().postDelayed(new Runnable() {
												@Override
												public void run() {
													launchOtpDialog(couponOtpList);

												}
											}, 3000);


										}
										if (arr.length() == 0) {
											Toast.makeText(getApplicationContext(), "Sending OTP Failed", Toast.LENGTH_SHORT).show();
											launchOtpDialog(null);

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
									prompt_alert_dialog.dismiss();
									Toast.makeText(getApplicationContext(), "Sending OTP Failed", Toast.LENGTH_SHORT).show();
									System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
								}
							}
						});
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void reSendOTP(final String otp_id, final String otp_code, final String order_coupon_code, final String coupon_amount, final String send_type) {
		if (!(server_ip == null) && !(server_ip == "")) {
			try {
				AsyncHttpClient client = new AsyncHttpClient();

				client.setTimeout(120000); //2 minutes timeout value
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
				client.get("http://" + server_ip + "/ecap_kot_php/getotp.php", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String response) {
								try {

									if (response.contains("SMTP")) {
										prompt_alert_dialog.dismiss();
										Toast.makeText(getApplicationContext(), "Sending OTP Failed", Toast.LENGTH_SHORT).show();
									} else {
										JSONArray arr = new JSONArray(response);
										if (arr.length() != 0) {

											alertDialogVerifyOtp.dismiss();
											Toast.makeText(getApplicationContext(), "One Time Password (OTP) was sent", Toast.LENGTH_SHORT).show();
											final ArrayList<HashMap<String, String>> couponOtpList = new ArrayList<>();
											for (int i = 0; i < arr.length(); i++) {

												JSONObject obj = (JSONObject) arr.get(i);
												HashMap<String, String> map = new HashMap<>();

												map.put("coupon_code", obj.get("coupon_code").toString());
												map.put("coupon_amount", obj.get("coupon_amount").toString());
												map.put("otp_code", obj.get("otp_code").toString());
												map.put("status", obj.get("status").toString());
												map.put("id", obj.get("id").toString());
												map.put("disc_price", obj.get("disc_price").toString());


												couponOtpList.add(map);

											}

											new Handler().postDelayed(new Runnable() {
												@Override
												public void run() {
													launchOtpDialog(couponOtpList);

												}
											}, 3000);


										}
										if (arr.length() == 0) {
											Toast.makeText(getApplicationContext(), "Sending OTP Failed", Toast.LENGTH_SHORT).show();
											launchOtpDialog(null);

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
									prompt_alert_dialog.dismiss();
									Toast.makeText(getApplicationContext(), "Could not reach to the server. Try again later", Toast.LENGTH_SHORT).show();
									System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
								}

							}
						});
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}



    public void launchOtpDialog(ArrayList<HashMap<String, String>> couponOtpList) {

        if (couponOtpList==null) {
            prompt_alert_dialog.dismiss();

        } else{

            prompt_alert_dialog.dismiss();
            //get values here. local vars are used as anonymous inner class must access local fields of outer class variables
            HashMap<String, String> hmap =couponOtpList.get(0);
            final String otp_code = hmap.get("otp_code");
            final String coupon_code = hmap.get("coupon_code");
            final String coupon_amount = hmap.get("coupon_amount");
            final String status = hmap.get("status");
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
                    new Handler().postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            reSendOTP(otp_id,otp_code,coupon_code,coupon_amount,"3");
                        }
                    }, 3000);


                }
            });

            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("Verify",null)
                    .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.cancel();

                        }
                    });

            // create alert dialog
            alertDialogVerifyOtp = alertDialogBuilder.create();
            alertDialogVerifyOtp.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {

                    Button b = alertDialogVerifyOtp.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            launchProgressDialog("OTP being verified");
                            String entered_otp_code = edit_text_otp.getText().toString();
                            if(!"".equals(entered_otp_code) && !entered_otp_code.trim().isEmpty() && entered_otp_code!=null){

                                if(otp_code.equals(entered_otp_code)){

                                    if(Float.parseFloat(disc_price)>Float.parseFloat(txt_gtotal)){
                                        new Handler().postDelayed(new Runnable(){
                                            @Override
                                            public void run() {
                                                prompt_alert_dialog.dismiss();
                                                alertDialogVerifyOtp.dismiss();
                                                Toast.makeText(getApplicationContext(), "Invalid Coupon Code Transaction. Coupon Code Value should not exceed the bill amount", Toast.LENGTH_SHORT).show();
                                    }
                                        }, 1000);
                                    }else{
                                        new Handler().postDelayed(new Runnable(){
                                            @Override
                                            public void run() {
                                                applied_coupon_code = coupon_code;
                                                applied_coupon_amount = coupon_amount;
                                                alertDialogAddDiscount.dismiss();
                                                checkDiscountIfApplied(orderId,"1");
                                                prompt_alert_dialog.dismiss();
                                                Toast.makeText(getApplicationContext(), "OTP verified and Coupon code applied", Toast.LENGTH_SHORT).show();
                                                alertDialogVerifyOtp.dismiss();
                                            }
                                        }, 3000);
                                    }
                                }else{
                                    prompt_alert_dialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "Invalid OTP. Try again.", Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                prompt_alert_dialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Please enter OTP to verify", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                }
            });

            // show it
            if(!ActivityTakeOrder.this.isFinishing())
            {
                alertDialogVerifyOtp.show();
            }

        }
    }



    public void verifyAndApplyDiscount(final String disc_value, final int disc_type, final String disc_reason, final String orderId,final String bill_to_be_printed) {

        if (server_ip != null && server_ip != "") {
            try {

                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();

                params.add("order_id", orderId);
                params.add("emp_id", kot_emp_id);
                params.add("disc_value", disc_value);
                params.add("disc_type", String.valueOf(disc_type));
                params.add("disc_reason", disc_reason);

                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/verifyandapplydiscount.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {

                        if("0".equals(response)){
                            Toast.makeText(getApplicationContext(), "Invalid Discount Code", Toast.LENGTH_SHORT).show();
                            Toast.makeText(getApplicationContext(), "Bill can not be printed", Toast.LENGTH_SHORT).show();
                        }

                        if("1".equals(response)){
                            Toast.makeText(getApplicationContext(), "Discount Verified", Toast.LENGTH_SHORT).show();
                            printBillForThisOrder(orderId,bill_to_be_printed,disc_value,disc_reason,disc_type);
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

    public void launchAddCoverPopup(ArrayList<HashMap<String, String>> waiterlist) {
        LayoutInflater li = getLayoutInflater();
        final View promptsView = li.inflate(R.layout.prompt_add_cover, null);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        final EditText itemValue = (EditText) promptsView.findViewById(R.id.editTextItemValue);
        final Spinner waiterSpinner = (Spinner) promptsView.findViewById(R.id.select_waiter);
        itemValue.append("");itemValue.append("1");spinnerArr=new String[waiterlist.size()];
        spinnerMap= new LinkedHashMap<Integer, String>();
        if(waiterlist.size()>0){
            for(int i = 0; i<waiterlist.size();i++){
                HashMap<String, String> hmap = waiterlist.get(i);
                int waiter_id = Integer.parseInt(hmap.get("waiter_id"));
                String waiter_name = hmap.get("waiter_name");
                spinnerMap.put(i,String.valueOf(waiter_id));
                spinnerArr[i]=waiter_name;
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, R.layout.simple_spinner_items, spinnerArr){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                if(position == getCount()) {
                }
                return v;
            }
            @Override
            public int getCount() {
                return super.getCount()-1;
            } // you dont display last item. It is used as hint.
        };
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        waiterSpinner.setAdapter(adapter);
        waiterSpinner.setSelection(adapter.getCount()); //display hint
        waiterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                waiter_name=waiterSpinner.getSelectedItem().toString();
                waiter_id = spinnerMap.get(waiterSpinner.getSelectedItemPosition());
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            { }
        });

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK", null)
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                        onBackPressed();
                    }
                });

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
                        if (value == "" || value == null || value.isEmpty()) {
                            value = "1";
                        }
                        if (value == "" || value == null || value.isEmpty()) {
                            Toast.makeText(mContext, "Please Enter Cover",
                                    Toast.LENGTH_SHORT).show();
                        }

                        if ("-1".equals(waiter_id)){
                            Toast.makeText(
                                    mContext,
                                    "Please Select Captain",
                                    Toast.LENGTH_SHORT).show();
                        }

                        if (!(value == "" || value == null || value.isEmpty()) && "-1".equals(waiter_id)){

                        }

                        if (!(value == "" || value == null || value.isEmpty()) && !"-1".equals(waiter_id)){
                            if("0".equals(value)){
                                value = "1";
                            }
                            if(Integer.parseInt(value)>=50){
                                Toast.makeText(mContext, "Cover should not exceed 50!", Toast.LENGTH_SHORT).show();

                            }else{
                                updateCoverAndCaptain(value,waiter_id);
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


    public void updateCoverAndCaptain(final String value, final String waiter_id) {


        if (server_ip != null && server_ip != "") {
            try {

                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();

                params.add("branch_id", bId);
                params.add("table_pos", tpos);
                params.add("cover", value);
                params.add("waiter_id", waiter_id);
                params.add("zone", "1");

                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/insertordertabledetails.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {

                        try {

                            if (!"".equals(response)) {

                                orderId = response;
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

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void loadKotOrderItemDetails() {
        if (server_ip != null && server_ip != "") {

            try {

                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("order_id", orderId);

                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/getcurrentkotitems.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {


                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {

                                //list to store order item fetched
                                ArrayList<HashMap<String, String>> kotitemList = new ArrayList<>();
                                arrStocId = new ArrayList<String>();
                                arrStocItem = new ArrayList<String>();
                                arrStocValue = new ArrayList<String>();

                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);

                                    //temp map to temporarily hold attributes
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
                                    map.put("sub_mod_names", obj.get("sub_mod_names").toString());

                                    String totstock = obj.get("totstock").toString();
                                    String sold = obj.get("sold").toString();
                                    String stock_check = obj.get("stock_check").toString();
                                    String predefined_item_id = obj.get("predefined_item_id").toString();
                                    String value = obj.get("value").toString();
                                    String item_name = obj.get("item_name").toString();

                                    if(Double.parseDouble(totstock)<Double.parseDouble(sold) && !"No".equals(stock_check)){


                                        arrStocId.add(predefined_item_id);
                                        arrStocValue.add(value);
                                        arrStocItem.add(item_name);

                                    }

                                    //add temp map to list to hold data
                                    kotitemList.add(map);

                                }

                                //send list to load products on ui
                                loadKotItems(kotitemList);

                            }
                            if (arr.length() == 0) {
                                loadKotItems(null);
                            }

                        } catch (JSONException e) {
                            new Handler().postDelayed(new Runnable(){
                                @Override
                                public void run() {
                                    spinner.setVisibility(View.GONE);
                                    hint_loading_kot_items.setText(R.string.hint_no_kot_found);
                                    hint_loading_kot_items.setVisibility(View.VISIBLE);
                                }
                            }, 500);
                            e.printStackTrace();
                        } catch (Exception e) {
                            new Handler().postDelayed(new Runnable(){
                                @Override
                                public void run() {
                                    spinner.setVisibility(View.GONE);
                                    hint_loading_kot_items.setText(R.string.hint_no_kot_found);
                                    hint_loading_kot_items.setVisibility(View.VISIBLE);
                                }
                            }, 500);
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
                            new Handler().postDelayed(new Runnable(){
                                @Override
                                public void run() {
                                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(
                                            ActivityTakeOrder.this);
                                    // set title
                                    alertDialogBuilder.setTitle("eCap Alert");
                                    // set dialog icon
                                    alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
                                    alertDialogBuilder.setCancelable(true);
                                    // set dialog message
                                    alertDialogBuilder
                                            .setMessage("1. Is the Server PC turned on? \n\n2. Are you connected with the Server IP " + server_ip + "?\n\n3. Check your network connectivity. Make sure that Wi-Fi or Mobile data is turned on, then try again.")
                                            .setCancelable(true)
                                            .setPositiveButton("OK",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                DialogInterface dialogInterface,
                                                                int i) {

                                                            finish();

                                                        }
                                                    });
                                    // create alert dialog
                                    final android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                                    // show it
                                    if(!ActivityTakeOrder.this.isFinishing())
                                    {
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

    public void launchInsufficientStockPopup(ArrayList<String> arrStockitems) {

        promptsView5 = getLayoutInflater().inflate(R.layout.prompt_category_select, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setView(promptsView5);
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        addToStock();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if ("1".equals(client_side_print_check)){
                            escpos_print_kot PrintObj = new escpos_print_kot(mContext,bId,orderId,server_ip,printkot,"1",kot_comments.getText().toString(),"1");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    kotsavenotify = true;
                                    loadKotOrderItemDetails();
                                    printkot = String.valueOf(Integer.parseInt(printkot) + 1);
                                    kot_comments.setText("");
                                    toggle_kot_comments(btn_kot_comments);
                                }
                            }, 300);
                        }else {
                            printkotdetails();
                        }
                    }
                });

        // create alert dialog
        alertDialog = alertDialogBuilder.create();
        if (!ActivityTakeOrder.this.isFinishing())
            alertDialog.show();

        EditText search_box = (EditText) promptsView5.findViewById(R.id.category_search);
        search_box.setVisibility(View.GONE);

        TextView catTitle = (TextView) promptsView5.findViewById(R.id.category_search_title);
        catTitle.setText("Insufficient Stock Items List");
        catTitle.setVisibility(View.VISIBLE);
        TextView catDesc = (TextView) promptsView5.findViewById(R.id.category_search_desc);
        catDesc.setText("Do you want to add new stock?");
        catDesc.setVisibility(View.VISIBLE);
        ListView listCategory = (ListView) promptsView5.findViewById(R.id.list_category);

        adapterInsufficientList = new CustomInsufficientListAdapter(mContext, arrStocItem);
        listCategory.setAdapter(adapterInsufficientList);
    }

    public void addToStock() {
        if(server_ip == null || server_ip == "") {
        }else {
            String itemId = "";
            String itemValue="";
            for(int i=0;i<arrStocId.size();i++){
                String temp = arrStocId.get(i);
                itemId = itemId+","+temp;
            }
            for(int i=0;i<arrStocValue.size();i++){
                String temp = arrStocValue.get(i);
                itemValue = itemValue+","+temp;
            }
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch", bId);
                params.add("itemid", itemId);
                params.add("itemValue",itemValue);
                params.add("userId",kot_emp_id);
                params.add("cs_db_name_cap",cs_db_name_cap);
                params.add("cs_db_uname_cap",cs_db_uname_cap);
                params.add("cs_db_pass_cap",cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/stockcheck.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {

                            if(response != ""){
                                if ("1".equals(client_side_print_check)){
                                    escpos_print_kot PrintObj = new escpos_print_kot(mContext,bId,orderId,server_ip,printkot,"1",kot_comments.getText().toString(),"1");
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            kotsavenotify = true;
                                            loadKotOrderItemDetails();
                                            printkot = String.valueOf(Integer.parseInt(printkot) + 1);
                                            kot_comments.setText("");
                                            toggle_kot_comments(btn_kot_comments);
                                        }
                                    }, 300);
                                }else {
                                    printkotdetails();
                                }
                            }

                        } catch (Exception e) { e.printStackTrace(); }

                    }
                    public void onFailure(int statusCode, Throwable error, String content)
                    {
                        if(statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        else if(statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        else {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });

            } catch (Exception ex) {ex.printStackTrace(); }
        }
    }

    public void loadKotItems(ArrayList<HashMap<String, String>> kotitemlist) {

        if(kotitemlist != null) {
            MenuItem itemCart = menus.findItem(R.id.action_cart);
            LayerDrawable icon = (LayerDrawable) itemCart.getIcon();

            setBadgeCount(mContext, icon, (kotitemlist.size() + ""));
            rcyclerView = (RecyclerView) findViewById(R.id.recycler_view);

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
                    TextView t = (TextView) v.findViewById(R.id.list_kot_order_item_id);
                    TextView t1 = (TextView) v.findViewById(R.id.list_kot_order_item_name);
                    TextView t2 = (TextView) v.findViewById(R.id.list_kot_order_item_qty);
                    TextView t3 = (TextView) v.findViewById(R.id.list_kot_order_item_price);
                    TextView t4 = (TextView) v.findViewById(R.id.list_kot_order_item_price_hidden);
                    TextView t5 = (TextView) v.findViewById(R.id.list_kot_order_item_notes);
                    if (t != null) {
                        launchAddItemPopup(t.getText().toString(), t2.getText().toString(), t4.getText().toString(),
                                t5.getText().toString(), t1.getText().toString(), "0");
                    }
                }

                @Override
                public void onItemLongClick(int position, View v) {
                    final TextView t = (TextView) v.findViewById(R.id.list_kot_order_item_id);
                    if (t != null) {
                        vibrateDevice();
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        removeSelectedItem(t.getText().toString());
                                        auditlog("MB08",kot_emp_user_name,"D","Order Group Id "+t.getText().toString()+"was removed from the order id "+ orderId);
                                        dialog.dismiss();
                                        Toast.makeText(mContext, "Item Removed", Toast.LENGTH_SHORT).show();
                                        break;

                                    default:
                                        break;
                                }
                            }
                        };

                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeOrder.this);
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
            layoutTotal.setVisibility(View.VISIBLE);
            layouKotComments.setVisibility(View.VISIBLE);
            line3.setVisibility(View.VISIBLE);
            line4.setVisibility(View.VISIBLE);
            btn_pay_bill.setVisibility(View.VISIBLE);
        } else {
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
            layoutTotal.setVisibility(View.GONE);
            layouKotComments.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
            line4.setVisibility(View.GONE);
            btn_pay_bill.setVisibility(View.GONE);

            if(Integer.parseInt(printkot) > 1){
                loadIfKotExists();
            }
            rcyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            rvadapter = new CustomKotItemRecyclerViewAdapter(kotitemlist);
            rvadapter.notifyDataSetChanged();
            rcyclerView.setAdapter(rvadapter);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            rcyclerView.setLayoutManager(llm);
        }
        txt_kot_count.setText("#" + printkot);
        loadTotalPrice();
        loadGrandTotalPrice();
        checkPrintBill();
        paidStatusCheck();
        getKotDetails();
        kotItemGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (gridViewResized)
                    return;
                gridViewResized = true;
                resizeGridView(kotItemGridView, kotItemGridView.getCount(), kotItemGridView.getNumColumns());
            }
        });

        kotItemGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TextView t = (TextView) view.findViewById(R.id.list_kot_order_item_id);
                TextView t1 = (TextView) view.findViewById(R.id.list_kot_order_item_name);
                TextView t2 = (TextView) view.findViewById(R.id.list_kot_order_item_qty);
                TextView t3 = (TextView) view.findViewById(R.id.list_kot_order_item_price);
                TextView t4 = (TextView) view.findViewById(R.id.list_kot_order_item_price_hidden);
                TextView t5 = (TextView) view.findViewById(R.id.list_kot_order_item_notes);
                launchAddItemPopup(t.getText().toString(), t2.getText().toString(), t4.getText().toString(), t5.getText().toString(), t1.getText().toString(), "0");
            }
        });

        kotItemGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                vibrateDevice();
                final TextView t = (TextView) view.findViewById(R.id.list_kot_order_item_id);
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {

                            case DialogInterface.BUTTON_POSITIVE:
                                removeSelectedItem(t.getText().toString());
                                Toast.makeText(mContext, "Item Removed", Toast.LENGTH_SHORT).show();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;

                            default:
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeOrder.this);
                builder.setMessage("Remove Selected Item?").setCancelable(false).setPositiveButton("Remove", dialogClickListener)
                        .setNegativeButton("Cancel", dialogClickListener).show();
                return true;
            }
        });
    }

    private void vibrateDevice() {
        Vibrator vibratorService = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibratorService != null) {
            if (vibratorService.hasVibrator()) {
                vibratorService.vibrate(100);   // DURATION 100mS

            }
        }
    }

    public void removeSelectedItem(String id) {
        if(server_ip == null || server_ip == "") {
        } else {

            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("id", id);
                params.add("cs_db_name_cap",cs_db_name_cap);
                params.add("cs_db_uname_cap",cs_db_uname_cap);
                params.add("cs_db_pass_cap",cs_db_pass_cap);
                client.get("http://" + server_ip +"/ecap_kot_php/removeselectedkotitem.php" ,params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        loadKotOrderItemDetails();
                    }
                    public void onFailure(int statusCode, Throwable error, String content)
                    {
                        if(statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        else if(statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        else {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });

            } catch (Exception ex) {ex.printStackTrace(); }
        }
    }

    public void clearKotItems() {
        if(server_ip == null || server_ip == "") {
        } else {

            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("cs_db_name_cap",cs_db_name_cap);
                params.add("cs_db_uname_cap",cs_db_uname_cap);
                params.add("cs_db_pass_cap",cs_db_pass_cap);
                client.get("http://" + server_ip +"/ecap_kot_php/clearkotitems.php" ,params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        loadKotOrderItemDetails();
                    }
                    public void onFailure(int statusCode, Throwable error, String content)
                    {
                        if(statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        else if(statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        else {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });

            } catch (Exception ex) {ex.printStackTrace(); }
        }
    }

    public void loadTotalPrice() {
        if(server_ip == null || server_ip == "") {
        } else {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("cs_db_name_cap",cs_db_name_cap);
                params.add("cs_db_uname_cap",cs_db_uname_cap);
                params.add("cs_db_pass_cap",cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/gettotalprice.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                ArrayList<HashMap<String, String>> kotTotalList = new ArrayList<>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("total_price", obj.get("total_price").toString());
                                    kotTotalList.add(map);
                                }
                                loadTotalPrice(kotTotalList);
                            }
                            if (arr.length() == 0) {
                                loadTotalPrice(null);
                            }
                        } catch (JSONException je) {
                            je.printStackTrace();
                        } catch (Exception e) { e.printStackTrace(); }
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

    public void loadTotalPrice(ArrayList<HashMap<String, String> > priceList) {
        HashMap<String, String> hmap;
        if (priceList != null) {
            for (int i = 0; i < priceList.size(); i++) {
                hmap = (HashMap<String, String>) priceList.get(i);
                txt_total_price.setText(R.string.Rs);
                txt_total_price.append(" " + hmap.get("total_price"));
            }
        }
        if (priceList == null) {
            txt_total_price.setText(getString(R.string.Rs) + " " + "0.00");
        }
    }

	public void toggle_kot_comments(View v)
	{
		if(kot_comments.isShown())
		{
    		fx.slide_up(mContext, kot_comments);
			kot_comments.setVisibility(View.GONE);
		}
		else
		{
			kot_comments.setVisibility(View.VISIBLE);
    		fx.slide_down(mContext, kot_comments);
		}

	}

	public void loadGrandTotalPrice()
	{
		if (server_ip != null && server_ip != "") {
			try {
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.add("order_id", orderId);
				params.add("order_id", orderId);
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);
				client.get("http://" + server_ip
                        + "/ecap_kot_php/getgrandtotalprice.php", params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {

						try {
							JSONArray arr = new JSONArray(response);
							if (arr.length() != 0) {
								ArrayList<HashMap<String, String>> kotTotalList = new ArrayList<HashMap<String, String>>();

								for (int i = 0; i < arr.length(); i++) {
									JSONObject obj = (JSONObject) arr.get(i);

									HashMap<String, String> map = new HashMap<String, String>();

									map.put("total_price", obj.get("total_price").toString());
									map.put("chargeable_price", obj.get("chargeable_price").toString());
									kotTotalList.add(map);
								}
								loadGrandTotalPrie(kotTotalList);
							}

							if (arr.length() == 0) {
								loadGrandTotalPrie(null);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error, String content) {

						if(statusCode == 404){
                            System.out.println("eCap - Requested resource not found -- > 80");
						}
						else if(statusCode == 500){
                            System.out.println("eCap - Something went wrong at server end -- > 83");
						}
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

	public void loadGrandTotalPrie(ArrayList<HashMap<String, String>> priceList)
	{

		if (priceList != null) {

			for (int j = 0; j < priceList.size(); j++) {

				HashMap<String, String> hmap = priceList.get(j);

				txt_grand_total.setText("Total : \u20B9");
				txt_grand_total.append(" "
						+ ((("".equals((hmap.get("total_price")))) ? "0.00" : hmap.get("total_price"))));
				txt_gtotal = ((("".equals((hmap.get("total_price")))) ? "0.00" : hmap.get("total_price")));

				if ("0".equals(hmap.get("chargeable_price"))) {
					txt_chargeable_price.setVisibility(View.GONE);
				}
				if (!("0".equals(hmap.get("chargeable_price")))) {
					txt_chargeable_price.setVisibility(View.VISIBLE);
					txt_chargeable_price
							.setText("(Inclusive of Return Price : \u20B9");
					txt_chargeable_price.append(" " + hmap.get("chargeable_price") + ")");
				}
			}
		}

		if (priceList == null) {

			txt_grand_total.setText("Total : \u20B9 " + "0.00");
			txt_gtotal = "0.00";
			txt_chargeable_price.setVisibility(View.GONE);
		}
	}

	public void launchAddItemPopup(final String id, final String value, final String item_price, final String item_notes, final String item_name, final String seating_kot_no) {
		// inflate the add item prompt view
		final String old_value = value;
		promptsView  = getLayoutInflater().inflate(R.layout.prompt_add_item, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(promptsView);

		final TextView itemName = (TextView) promptsView.findViewById(R.id.title_item_name);
		final EditText itemValue = (EditText) promptsView.findViewById(R.id.edittext_item_qty);
		final EditText itemNotes = (EditText) promptsView.findViewById(R.id.edittext_item_notes);
		final ListView modifiersListView = (ListView)promptsView.findViewById(R.id.modifiersList);
		final RecyclerView modifiersRcyclerView = (RecyclerView) promptsView.findViewById(R.id.item_modifiers_recycler_view);
		increaseBtn = (Button) promptsView.findViewById(R.id.increase_btn);
		decreaseBtn = (Button) promptsView.findViewById(R.id.decrease_btn);

		itemName.setText(item_name);
		itemValue.setText("");
		itemValue.append(String.valueOf((int) Double.parseDouble(value)));
		itemNotes.setText("");
		itemNotes.append(item_notes);

		itemValue.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				itemValue.setText("");
				minteger = 0;
			}
		});

		increaseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(!"".equals(itemValue.getText().toString()))
				{
					minteger = Integer.parseInt(itemValue.getText().toString());
				}
				else
				{
					minteger = 0;
				}

				increaseCount(view);
			}
		});

		decreaseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(!"".equals(itemValue.getText().toString()))
				{
					minteger = Integer.parseInt(itemValue.getText().toString());
				}
				else
				{
					minteger = 0;
				}
				decreaseCount(view);
			}
		});

		// set dialog buttons
		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton("Save",null)
				.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						loadKotOrderItemDetails();
						dialog.cancel();
					}
				});

		// create alert dialog
		 alertDialog = alertDialogBuilder.create();

		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				b.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						String value = itemValue.getText().toString();
						String notes = itemNotes.getText().toString();

						if (value == "" || value == null || value.isEmpty()) {
							Toast.makeText(mContext, "Please Enter Qty",Toast.LENGTH_SHORT).show();
						}

						if (notes == ""
								|| notes == null
								|| notes.isEmpty()) {
						}

						if (value == "" || value == null || value.isEmpty()) {
						}
						else
						{


							if("-1".equals(selectedKotno))
							{
								if ("0".equals(value)) {
									Toast.makeText(mContext,"Please Enter Qty", Toast.LENGTH_SHORT).show();
								}
								else {
									Double dvalue = Double.valueOf(value);
									Double price = Double.parseDouble(item_price)
											* dvalue;

									updateItemsToOrder(id, value, notes, String.format("%.2f", price), 0);

									if ("1".equals(seating_state)) {
										launchProgressDialog("Loading Customer Seating...");
										Toast.makeText(mContext, "Saved", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(mContext, "Saved", Toast.LENGTH_SHORT).show();
									}

									auditlog("MB08", kot_emp_user_name, "U", "#" + item_name + " qty was updated from " + old_value + " to " + value + ", "
                                            + "" + "Notes - " + notes + ", Price - " + String.format("%.2f", price) + " for order id " + orderId);

									dialog.cancel();

									if (("1".equals(seating_state))) {
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												prompt_alert_dialog.dismiss();
												launchCustomerSeating(id, (("0".equals(seating_kot_no)) ? "-1" : ""),
                                                        item_name, cover, value, (("0".equals(seating_kot_no))? printkot : seating_kot_no));
											}
										}, 2000);
									}

									if((!"-1".equals(selectedKotno)) && viewkotalert)
									{
										getSelectedKotItems(selectedKotno, selectedKotComments);
										viewkotalert = false;
										selectedKotno = "-1";
										selectedKotComments = "";
									}
								}
							}

							if(!"-1".equals(selectedKotno))
							{
								Double dvalue = Double.valueOf(value);
								Double price = Double.parseDouble(item_price)
										* dvalue;

								updateItemsToOrder(id, value, notes, String.format("%.2f", price), 1);

								if ("1".equals(seating_state)) {
									launchProgressDialog("Loading Customer Seating...");
								}

								if (("1".equals(seating_state))) {
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											prompt_alert_dialog.dismiss();
											launchCustomerSeating(id, (("0".equals(seating_kot_no)) ? "-1" : ""),
													item_name, cover, value, (("0".equals(seating_kot_no))? printkot : seating_kot_no));
										}
									}, 500);
								}

								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										sendKotMessage(id, old_value, value, "0");
										showSnackBar(ActivityTakeOrder.this, "Notification has been sent to eCap Kitchen");
									}
								}, 50);

								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										if((!"-1".equals(selectedKotno)) && viewkotalert)
										{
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

		// show it
		 alertDialog.show();
	}

	public void getModifiers(final RecyclerView modifiersRcyclerView, final ListView modifiersListView, final String predef_menu_id)
	{
		if (server_ip != null && server_ip != "") {
			try {
				AsyncHttpClient client = new AsyncHttpClient();
				final RequestParams params = new RequestParams();
				params.add("branch_id", bId);
				params.add("predef_menu_id", predef_menu_id);
				params.add("sel_mod_id", "-1");
				params.add("type", "1");
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);
				client.get("http://" + server_ip
                        + "/ecap_kot_php/get_modifiers_submodifiers.php", params, new AsyncHttpResponseHandler() {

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

					@Override
					public void onFailure(int statusCode, Throwable error, String content) {
						if(statusCode == 404){
                            System.out.println("eCap - Requested resource not found -- > 80");
						}
						else if(statusCode == 500){
                            System.out.println("eCap - Something went wrong at server end -- > 83");
						}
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

	public void setModifiersHeader(ArrayList<HashMap<String, String>> modifiersList, final ListView modifiersListView,
                                   RecyclerView modifiersRcyclerView, final String predef_menu_id)
	{
		if(modifiersList != null)
		{
			if(modifiersList.size() > 0) {
				int i = 0;
				String sel_mod_id;

				// load the sub-modifiers of the first modifier
				for (HashMap<String, String> hm : modifiersList) {

					if (i == 0) {
						sel_mod_id = hm.get("mod_id");
						getSubModifiers(modifiersListView, predef_menu_id, sel_mod_id);
						break;
					}
					i++;
				}
			}

		  	CustomModifiersRecyclerViewAdapter modifiersRvAdapter = new CustomModifiersRecyclerViewAdapter(modifiersList);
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

	public void getSubModifiers(final ListView modifiersListView, final String predef_menu_id, final String sel_mod_id)
	{
		if (server_ip != null && server_ip != "") {
			try {
				AsyncHttpClient client = new AsyncHttpClient();
				final RequestParams params = new RequestParams();
				params.add("branch_id", bId);
				params.add("predef_menu_id", predef_menu_id);
				params.add("sel_mod_id", sel_mod_id);
				params.add("type", "2");
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);
				client.get("http://" + server_ip
                        + "/ecap_kot_php/get_modifiers_submodifiers.php", params, new AsyncHttpResponseHandler() {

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

					@Override
					public void onFailure(int statusCode, Throwable error, String content) {
						if(statusCode == 404){
                            System.out.println("eCap - Requested resource not found -- > 80");
						}
						else if(statusCode == 500){
                            System.out.println("eCap - Something went wrong at server end -- > 83");
						}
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

	public void setModifiersSubmodifiers(ArrayList<HashMap<String, String>> modifiersList, final ListView modifiersListView,
                                         final String predef_menu_id)
	{
		LinkedList<ModifiersObject> LinkedModifiersList = new LinkedList<ModifiersObject>();

		if(modifiersList != null) {

			String subModId;
			String subModName;
			String price;
			Boolean defaultSelected;
			String modName;
			String modId;
			Boolean selected;

			for (HashMap<String, String> hm : modifiersList) {

				subModId = hm.get("sub_mod_id");
				subModName = hm.get("sub_mod_name");
				price = hm.get("price");
				defaultSelected = false;
				modName = hm.get("mod_name");
				modId = hm.get("mod_id");
				if("0".equals(hm.get("selected")))
				{
					selected = false;
				}
				else
				{
					selected = true;
				}

				LinkedModifiersList.add(new ModifiersObject(subModId, subModName, price, selected, modName, modId));
			}
		}

		if(LinkedModifiersList.size() > 0)
		{
			customSubModifiersAdapter(LinkedModifiersList, modifiersListView, predef_menu_id);
		}
	}

	public void customSubModifiersAdapter(LinkedList<ModifiersObject> LinkedModifiersList, final ListView modifiersListView,
                                          String predef_menu_id)
	{
		List<ModifiersObject> mList = new ArrayList<ModifiersObject>();

		CustomSubModifiersAdapter adapter = new CustomSubModifiersAdapter(mContext, R.layout.custom_modifiers_multiple_choice, LinkedModifiersList,
                predef_menu_id, server_ip, orderId, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap);
		modifiersListView.setAdapter(adapter);
	}

	public void increaseCount(View view) {
		minteger++;
		display(minteger);
	}

	public void decreaseCount(View view) {
		minteger--;
		display(minteger);
	}

/**
 * Activity for taking orders and managing KOTs (kitchen order tickets).
 */

    private void display(int number) {
        if (number >= 0) {
            EditText itemqunatity = (EditText) promptsView.findViewById(R.id.edittext_item_qty);
            itemqunatity.setText("");
            itemqunatity.append(""+number);
        }
        else
            minteger = 0;
    }
    public void increaseCount2(View view, String item_qty, int rValue, String dummy_del_count, String dummy_replace,
                               String return_count, String return_chargeable_count, String del_qty, String replace_count) {
        minteger2 = minteger2 + 1;
        if (rValue == 1) {
            int rep_qty = (int) Double.parseDouble(dummy_del_count);
            display2(minteger2, rep_qty);
        }
        if (rValue == 2) {
            int ret_qty = (int) Double.parseDouble(dummy_del_count);
            display2(minteger2, ret_qty);
        }
        if (rValue == 3) {
            int alter_qty = (int) Double.parseDouble(item_qty) - (int) Double.parseDouble(dummy_del_count);
            if (alter_qty < 0) {
                alter_qty = 0;
            }
            display2(minteger2, alter_qty);
        }
    }
    public void decreaseCount2(View view, String item_qty, int rValue, String dummy_del_count, String dummy_replace,
                               String return_count, String return_chargeable_count, String del_qty, String replace_count) {
        minteger2 = minteger2 - 1;
        if (rValue == 1) {
            int rep_qty = (int) Double.parseDouble(dummy_del_count);
            display2(minteger2, rep_qty);
        }
        if (rValue == 2) {
            int ret_qty = (int) Double.parseDouble(dummy_del_count);
            display2(minteger2, ret_qty);
        }
        if (rValue == 3) {
            int alter_qty = (int) Double.parseDouble(item_qty) - (int) Double.parseDouble(dummy_del_count)
                    - Integer.parseInt(return_chargeable_count);
            if (alter_qty < 0) {
                alter_qty = 0;
            }
            display2(minteger2, alter_qty);
        }
    }
    private void display2(int number, int item_qty) {
        if (number >= 0 && number <=item_qty) {
            EditText itemqunatity1 = (EditText) promptsView2.findViewById(R.id.edittext_item_qty);
            itemqunatity1.setText("");
            itemqunatity1.append(""+number);
        }
        else
            minteger2 = 0;
    }
    public void updateItemsToOrder(final String id, final String value, final String notes, final String price, final int flag){

        if ((server_ip != null && !server_ip.isEmpty())) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();

                params.add("id", id);
                params.add("value", value);
                params.add("item_notes", notes);
                params.add("item_price", price);
                params.add("cs_db_name_cap" ,cs_db_name_cap);
                params.add("cs_db_uname_cap" ,cs_db_uname_cap);
                params.add("cs_db_pass_cap" ,cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/updateordergroupitemdetails.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {

                        try {
                            if (!"".equals(response)) {
                                if (flag == 0) {
                                    loadKotOrderItemDetails();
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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    public void updateAlterItem(final String id, final String value, final String notes, final String price, final int flag, final String old_value){

        if ((server_ip != null && !server_ip.isEmpty())) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();

                params.add("id", id);
                params.add("value", value);
                params.add("item_notes", notes);
                params.add("item_price", price);
                params.add("cs_db_name_cap" ,cs_db_name_cap);
                params.add("cs_db_uname_cap" ,cs_db_uname_cap);
                params.add("cs_db_pass_cap" ,cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/updatealterqty.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {

                        try {
                            if (!"".equals(response)) {
                                if (flag == 0) {
                                    loadKotOrderItemDetails();
                                }

                                if ("1".equals(client_side_print_check)) {
                                    new escpos_print_rp_rn_kot(
                                            mContext,
                                            server_ip,
                                            id,
                                            old_value,
                                            value,
                                            "1",
                                            bId,
                                            "0"
                                    );
                                } else {
                                    printKotReplaceTicket(id, old_value, value, "0");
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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    public void printkotdetails(){

        if ((server_ip != null && !server_ip.isEmpty())) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();


                params.add("order_id", orderId);
                params.add("kot_comments", kot_comments.getText().toString());
                params.add("kot_no", printkot);
                params.add("zone", "1");
                params.add("branch_id", bId);
                params.add("kot_type", "1");
                params.add("cs_db_name_cap" ,cs_db_name_cap);
                params.add("cs_db_uname_cap" ,cs_db_uname_cap);
                params.add("cs_db_pass_cap" ,cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/printkot.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {

                        try {
                            if("0".equals(response)) {
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivityTakeOrder.this);
                                builder1.setTitle("eCap Alert");
                                builder1.setIcon(R.drawable.ic_check_circle);
                                builder1.setMessage("This KOT #"+printkot+" has already raised from the same or different login.\n\nPlease Click 'OK' to refresh the data. ");
                                builder1.setCancelable(false);

                                builder1.setPositiveButton(
                                        "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                kotsavenotify = false;
                                                loadKotOrderItemDetails();
                                                printkot = String.valueOf((Integer.parseInt(printkot)) + 1);
                                                kot_comments.setText("");
                                                toggle_kot_comments(btn_kot_comments);
                                                dialog.cancel();
                                            }
                                        });

                                AlertDialog alert11 = builder1.create();
                                alert11.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        if (statusCode != 0) {
                            if (statusCode == 404) {
                                System.out.println("eCap - Requested resource not found -- > 80");
                            } else if (statusCode == 500) {
                                System.out.println("eCap - Something went wrong at server end -- > 83");
                            } else {
                                System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                            }
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    kotsavenotify = true;
                    loadKotOrderItemDetails();
                    printkot = String.valueOf((Integer.parseInt(printkot))+1);
                    kot_comments.setText("");
                    toggle_kot_comments(btn_kot_comments);
                }
            }, 300);

        }
    }
    public void loadIfKotExists() {
        loadGrandTotalPrice();
        txt_grand_total.setVisibility(View.VISIBLE);
        btn_print_bill.setVisibility(View.GONE);
        btn_print_bill_1.setVisibility(View.VISIBLE);
        line4.setVisibility(View.VISIBLE);
        btn_pay_bill.setVisibility(View.VISIBLE);
    }
    public void showSnackBar(Activity activity, String value){
        Snackbar.make(activity.getWindow().getDecorView().findViewById(android.R.id.content), value, Snackbar.LENGTH_SHORT).show();
    }
    public void getKotDetails(){
        if ((server_ip != null && !server_ip.isEmpty())) {

            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();

                params.add("branch_id", bId);
                params.add("order_id", orderId);
                params.add("cs_db_name_cap" ,cs_db_name_cap);
                params.add("cs_db_uname_cap" ,cs_db_uname_cap);
                params.add("cs_db_pass_cap" ,cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/getkotdetails.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {

                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {

                                LinkedHashMap<String, List<KotObject>> map = new LinkedHashMap<>();
                                List<KotObject> list = new ArrayList<>();
                                int j = 0;
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);

                                    if (j != (Integer.parseInt(obj.get("kot_no").toString()))) {

                                        // fill skipped KOT numbers with placeholder entries
                                        for (int k = (Integer.parseInt(obj.get("kot_no").toString()) - j); k > 1; k--) {

                                            j = j + 1;

                                            list = new ArrayList<KotObject>();

                                            list.add(
                                                    new KotObject("-1", "", "", "", "", String.valueOf(j), "", "0.00", "", "", "", "", "","0")
                                            );

                                            map.put(String.valueOf(j), list);
                                        }

                                    }

                                    j = Integer.parseInt(obj.get("kot_no").toString());

                                    if (j == (Integer.parseInt(obj.get("kot_no").toString()))) {

                                        String id = obj.get("id").toString();
                                        String order_id = obj.get("order_id").toString();
                                        String predefined_item_id = obj.get("predefined_item_id").toString();
                                        String value = obj.get("value").toString();
                                        String item_notes = obj.get("item_notes").toString();
                                        String kot_no = obj.get("kot_no").toString();
                                        String kot_notes_id = obj.get("kot_notes_id").toString();
                                        String price = obj.get("price").toString();
                                        String bump = obj.get("bump").toString();
                                        String del_count = obj.get("del_count").toString();
                                        String name = obj.get("name").toString();
                                        String comments = obj.get("comments").toString();
                                        String dummy_del_count = obj.get("dummy_del_count").toString();
                                        String parcel_flag = obj.get("parcel_flag").toString();


                                        if (map.keySet().contains(kot_no)) { //this KOT number is already recorded//
                                            list = map.get(kot_no); //add the item to the existing list of this KOT//
                                            list.add(
                                                    new KotObject(
                                                            id,
                                                            order_id,
                                                            predefined_item_id,
                                                            value,
                                                            item_notes,
                                                            kot_no,
                                                            kot_notes_id,
                                                            price,
                                                            bump,
                                                            del_count,
                                                            name,
                                                            comments,
                                                            dummy_del_count,
                                                            parcel_flag
                                                    )
                                            );
                                            map.put(kot_no, list);
                                        } else //first item of this KOT number//
                                        {
                                            list = new ArrayList<KotObject>(); //create a new list for this KOT//
                                            list.add(
                                                    new KotObject(
                                                            id,
                                                            order_id,
                                                            predefined_item_id,
                                                            value,
                                                            item_notes,
                                                            kot_no,
                                                            kot_notes_id,
                                                            price,
                                                            bump,
                                                            del_count,
                                                            name,
                                                            comments,
                                                            dummy_del_count,
                                                            parcel_flag
                                                    )
                                            );
                                            map.put(kot_no, list);
                                        }
                                    }
                                }
                                loadKot(map);
                            }
                            if (arr.length() == 0) {
                                loadKot(null);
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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
    public void loadKot(LinkedHashMap<String, List<KotObject>> map){

        if (map != null)  {
            rcyclerView1 = (RecyclerView) findViewById(R.id.recycler_view1);

            CustomKotRecyclerViewAdapter rvadapter = new CustomKotRecyclerViewAdapter(map);

            rvadapter.notifyDataSetChanged();
            rcyclerView1.setAdapter(rvadapter);

            LinearLayoutManager llm = new LinearLayoutManager(ActivityTakeOrder.this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            rcyclerView1.setLayoutManager(llm);

            rcyclerView1.setItemViewCacheSize(20);
            rcyclerView1.setDrawingCacheEnabled(true);
            rcyclerView1.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            rcyclerView1.setNestedScrollingEnabled(false);

            rvadapter.setOnItemClickListener(new CustomKotRecyclerViewAdapter.ClickListener() {

                @Override
                public void onItemClick(int position, View v) {

                    TextView t = (TextView)v.findViewById(R.id.txt_kot_no);
                    TextView t1 = (TextView)v.findViewById(R.id.txt_kot_comments);
                    Toast.makeText(mContext, "KOT #"+t.getText().toString()+" is Pressed. Fetching Data...", Toast.LENGTH_SHORT).show();

                    getSelectedKotItems(t.getText().toString(), t1.getText().toString());
                }

                @Override
                public void onItemLongClick(int position, View v) {

                }

            });

            getFavoriteItems();
        }


        kot_grid_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                if(!kotgridViewResized){
                    kotgridViewResized = true;

                    setDynamicHeight(kot_grid_view);

                    kotgridViewResized = false;
                }

            }
        });
    }
    private void resizeGridView(GridView gridView, int childCount, int columns) {
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        int oneRowHeight = gridView.getHeight() + gridView.getVerticalSpacing();
        int rows = childCount / columns;
        params.height = oneRowHeight * rows;
        gridView.setLayoutParams(params);
    }
    private void setDynamicHeight(GridView gridView) {
        ListAdapter gridViewAdapter = gridView.getAdapter();
        if (gridViewAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        int items = gridViewAdapter.getCount();
        int rows = 0;
        View listItem = gridViewAdapter.getView(0, null, gridView);
        listItem.measure(0, 0);
        totalHeight = listItem.getMeasuredHeight();
        float x =1;
        if( items > gridView.getNumColumns() ){
            x = items/gridView.getNumColumns();
            rows = (int) (x + 1);
            totalHeight *= rows;
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }
    public void clearKotItemsOrder() {
        if ((server_ip != null && !server_ip.isEmpty())) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();

                params.add("order_id", orderId);
                params.add("cs_db_name_cap" ,cs_db_name_cap);
                params.add("cs_db_uname_cap" ,cs_db_uname_cap);
                params.add("cs_db_pass_cap" ,cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/clearkotitemsorder.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        loadKotOrderItemDetails();
                        line2.setVisibility(View.GONE);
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


    public static void setBadgeCount(Context context, LayerDrawable icon, String count) {

        BadgeDrawable badge;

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

    /** Print bill API **/
    public void printBillForThisOrder(final String order_id, final String bill_to_be_printed,String disc_value,String disc_reason,int disc_type){
        if(server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();

                params.add("order_id",order_id);
                params.add("gtotal",txt_gtotal);
                params.add("bill_to_be_printed",bill_to_be_printed);

                /** START - Discount Variables **/
                params.add("disc_value",disc_value);
                params.add("disc_reason",disc_reason);
                params.add("disc_type",String.valueOf(disc_type));
                params.add("print_bill_id",printbill);
                /** END - Discount Variables **/

                params.add("coupon_code","".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code);

                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/printbillfororder.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            if(!"".equals(response)){
                                if(Integer.parseInt(response.replace("\t", "")) > 0 || Integer.parseInt(response.replace("pnc","")) > 0) {

                                    printbill = response.replace("pnc", "");
                                    printbill = response.replace("\t", "");

                                    txt_kot_order_bill_no.setText(" #" + printbill);

                                    checkPrintBill();
                                    btn_print_bill.setBackground(getResources().getDrawable(R.drawable.custom_button_greyout));
                                    btn_print_bill.setTextColor(getResources().getColor(R.color.table_greyout_no));
                                    if(response.contains("pnc")){
                                        Toast.makeText(getApplicationContext(), "Printer is not configured / connected", Toast.LENGTH_SHORT).show();
                                    }
                                    showSnackBar(ActivityTakeOrder.this,"Bill request has been sent for this order #" + newOrderId);

                                    /** START - Audit Log - Bill Generation **/
                                    if ("0".equals(bill_to_be_printed)) {
                                        auditlog("MB10", kot_emp_user_name, "I", "Generate Bill for order id " + orderId);
                                    }
                                    /** END - Audit Log - Bill Generation **/

                                    /** START - Audit Log - Bill Printing **/
                                    if ("1".equals(bill_to_be_printed)) {
                                        auditlog("MB11", kot_emp_user_name, "I", "Print Bill for order id " + orderId);
                                    }
                                    /** END - Audit Log - Bill Printing **/

                                } if(bill_to_be_printed == "1" && bill_print_status_count == 0) {

                                    // assigning to global variable - for getting the first (pnc = 0) bill number
                                    bill_print_status_count = Integer.parseInt(printbill);

                                }

                            }else{
                                Toast.makeText(getApplicationContext(), "No Printer Found", Toast.LENGTH_SHORT).show();
                            }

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


    /** LOAD ITEMS WHEN A KOT IS CLICKED **/
    public void getSelectedKotItems(final String kotno,final String kot_comments) {
        if(server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("order_id", orderId);
                params.add("kot_no",kotno);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/getselectedkotitems.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            int length = arr.length();
                            if(length != 0){

                                ArrayList<HashMap<String, String>> kotitemList = new ArrayList<HashMap<String, String>>();

                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    String id = obj.get("id").toString(), order_id = obj.get("order_id").toString(), predefined_item_id = obj.get("predefined_item_id").toString(), item_name = obj.get("item_name").toString(), value = obj.get("value").toString(), item_notes = obj.get("item_notes").toString(), kotno = obj.get("kot_no").toString(), kot_notes_id = obj.get("kot_notes_id").toString(),
                                            price = obj.get("price").toString(), bump = obj.get("bump").toString(), del_count = obj.get("del_count").toString(), per_unit_price = obj.get("per_unit_price").toString(), replace_count = obj.get("replace_count").toString();

                                    String return_count = obj.get("return_count").toString(), dummy_replace = obj.get("dummy_replace").toString(), dummy_del_count = obj.get("dummy_del_count").toString(), return_chargeable_count = obj.get("return_chargeable_count").toString(), print_bill_no = obj.get("print_bill_no").toString();

                                    HashMap<String, String> map = new HashMap<String, String>();
                                    //Adding all values to Map

                                    map.put("id", id);
                                    map.put("order_id", order_id);
                                    map.put("predefined_item_id", predefined_item_id);
                                    map.put("item_name", item_name);
                                    map.put("value", value);
                                    map.put("item_notes", item_notes);
                                    map.put("kot_no", kotno);
                                    map.put("kot_notes_id", kot_notes_id);
                                    map.put("price", price);
                                    map.put("bump", bump);
                                    map.put("del_count", del_count);
                                    map.put("per_unit_price", per_unit_price);
                                    map.put("replace_count", replace_count);

                                    map.put("return_count", return_count);
                                    map.put("dummy_replace", dummy_replace);
                                    map.put("dummy_del_count", dummy_del_count);
                                    map.put("return_chargeable_count", return_chargeable_count);
                                    map.put("print_bill_no", print_bill_no);

                                    kotitemList.add(map);

                                }

                                launchEditKotDialog(kotno,kot_comments, kotitemList);

                            }

                            if(arr.length() == 0){
                                launchEditKotDialog(kotno,kot_comments,null);
                            }

                        } catch (JSONException e) {
                            new Handler().postDelayed(new Runnable() {
                                @Override public void run() {
                                    spinner.setVisibility(View.GONE);
                                    hint_loading_kot_items.setText(R.string.hint_no_kot_found);
                                    hint_loading_kot_items.setVisibility(View.VISIBLE);
                                }
                            }, 300);
                            e.printStackTrace();

                        } catch (Exception e) {
                            new Handler().postDelayed(new Runnable() {
                                @Override public void run() {
                                    spinner.setVisibility(View.GONE);
                                    hint_loading_kot_items.setText(R.string.hint_no_kot_found);
                                    hint_loading_kot_items.setVisibility(View.VISIBLE);
                                }
                            }, 300);
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Throwable e, String response) {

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


    public void launchEditKotDialog(final String kotno,final String kot_comments,final ArrayList<HashMap<String, String>> kotItemsList) {
        if(kotItemsList == null) {
            Toast.makeText(getApplicationContext(), "No Items Found", Toast.LENGTH_SHORT).show();
        }else{

            View promptsView = getLayoutInflater().inflate(R.layout.prompt_view_kot_items, null);

            android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
            final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            // set the prompt view to the alertdialog builder
            alertDialogBuilder.setView(promptsView);
            ListView listKotItems = (ListView) promptsView.findViewById(R.id.list_view_kot_items_view);
            TextView title = (TextView) promptsView.findViewById(R.id.title_view_kot_items);
            final EditText comments = (EditText) promptsView.findViewById(R.id.list_view_kot_items_comments);

            title.setText("View / Edit KOT #" + kotno);
            comments.setText("");
            comments.append(kot_comments);

            selectedKotComments = kot_comments;

            // Passing ArrayList to the adapter to set data
            final CustomViewKotItemsAdapter adapterList = new CustomViewKotItemsAdapter(mContext, kotItemsList);
            // Setting the adapter to populate each item in the listview
            listKotItems.setAdapter(adapterList);
            // Set On item click on the List View
            listKotItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    TextView t = (TextView) view.findViewById(R.id.list_kot_order_item_id);
                    TextView view1 = (TextView) view.findViewById(R.id.list_kot_order_item_name);
                    TextView t2 = (TextView) view.findViewById(R.id.list_kot_order_item_qty);
                    TextView view2 = (TextView) view.findViewById(R.id.list_kot_order_item_price);

                    TextView t4 = (TextView) view.findViewById(R.id.list_kot_order_item_price_hidden);
                    TextView t5 = (TextView) view.findViewById(R.id.list_kot_order_item_notes);

                    TextView t6 = (TextView) view.findViewById(R.id.list_kot_order_item_bump);
                    TextView t7 = (TextView) view.findViewById(R.id.list_kot_order_item_del_count);
                    TextView t8 = (TextView) view.findViewById(R.id.list_kot_order_item_replace_count);
                    TextView t9 = (TextView) view.findViewById(R.id.list_kot_order_item_return_count);
                    TextView t10 = (TextView) view.findViewById(R.id.list_kot_order_item_dummy_replace);
                    TextView t11 = (TextView) view.findViewById(R.id.list_kot_order_item_dummy_del_count);

                    TextView t12 = (TextView) view.findViewById(R.id.list_kot_order_item_chargeable_count);
                    TextView t13 = (TextView) view.findViewById(R.id.list_kot_order_item_print_bill_no);

                    TextView t14 = (TextView) view.findViewById(R.id.list_kot_order_item_name_hidden);


                    if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB12")) || "1".equals(kot_emp_id)) {
                        if (!"0".equals(t7.getText().toString())) {
                            // Deleted Item
                            if ("0".equals(kot_emp_type) || "1".equals(kot_emp_type)) {
                                // Admin
                                if ("0".equals(t13.getText().toString())) {

                                    // Change Quantity
                                    /**
                                     * Dismiss the alert dialog before loading return reason.
                                     **/
                                    alertDialog.dismiss();
                                    selectedKotno = kotno;
                                    viewkotalert = true;

                                    getReturnReasons(t.getText().toString(), t14.getText().toString(), t2.getText().toString(), t4.getText().toString(), t5.getText().toString(), t7.getText().toString(), t8.getText().toString(), t9.getText().toString(), t10.getText().toString(), t11.getText().toString(), t12.getText().toString());

                                } else {
                                    Toast.makeText(view.getContext(), "The selected KOT was printed. So, you can't edit this item." + "", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Manager Return Login
                                // Launch login
                                launchAccessLoginDialog();
                                // Change Quantity
                                if (changeQty) {
                                    if ("0".equals(t13.getText().toString())) {
                                        // Change Quantity
                                        /**
                                         * Dismiss the alert dialog before loading return reason.
                                         **/
                                        alertDialog.dismiss();
                                        selectedKotno = kotno;
                                        viewkotalert = true;

                                        getReturnReasons(t.getText().toString(), t14.getText().toString(), t2.getText().toString(), t4.getText().toString(), t5.getText().toString(), t7.getText().toString(), t8.getText().toString(), t9.getText().toString(), t10.getText().toString(), t11.getText().toString(), t12.getText().toString());

                                    } else {
                                        Toast.makeText(view.getContext(), "The selected KOT was printed. So, you can't edit this item." + "", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } else {
                            // Not Deleted
                            if ("N".equals(t6.getText().toString())) {
                                // Not Bumped already
                                alertDialog.dismiss();
                                selectedKotno = kotno;
                                viewkotalert = true;

                                launchAddItemPopup(t.getText().toString(), t2.getText().toString(), t4.getText().toString(), t5.getText().toString(), t14.getText().toString(), kotno);

                            }
                        }

                    } else {
                        Toast.makeText(mContext, "Access Denied to Return/Replace/Alter", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            listKotItems.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView t = (TextView) view.findViewById(R.id.list_kot_order_item_id);
                    TextView t6 = (TextView) view.findViewById(R.id.list_kot_order_item_bump);
                    TextView t7 = (TextView) view.findViewById(R.id.list_kot_order_item_del_count);
                    // Deactivating Item Remove - After Bump
                    if (t != null && !"Y".equals(t6.getText().toString()) && "0".equals(t7.getText().toString())) {
                        // Remove Selected Item
                        vibrateDevice();
                        // Confirm removal of the selected item
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        removeSelectedItem(t.getText().toString());
                                        kotItemsList.remove(position);
                                        adapterList.notifyDataSetChanged();

                                        /** START - Audit Log - Removing Selected Item **/
                                        auditlog("MB16", kot_emp_user_name, "D", "Order Group Id " + t.getText().toString() + "was removed from the order id " + orderId);
                                        /** END - Audit Log - Removing Selected Item **/

                                        dialog.dismiss();
                                        Toast.makeText(mContext, "Item Removed", Toast.LENGTH_SHORT).show();
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            }
                        };

                        if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB16")) || "1".equals(kot_emp_id)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeOrder.this);
                            builder.setMessage("Remove Selected Item?").setTitle("eCap Alert").setIcon(R.drawable.ic_check_circle).setCancelable(false)
                                    .setPositiveButton("Remove", dialogClickListener)
                                    .setNegativeButton("Cancel", dialogClickListener)
                                    .show();

                        } else {
                            Toast.makeText(mContext, "Access Denied to Remove Pre Bumped Item / Ordered Item", Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    } else {
                        Toast.makeText(mContext, "You can't remove this item.", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }

            });

            // set dialog message
            alertDialogBuilder
                    .setCancelable(false).setOnDismissListener(
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 2);
                        }
                    }
            )
                    .setNeutralButton("Seating",null)
                    .setNegativeButton("Print KOT",null)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Save the KOT comments
                                    updateKotComments(kotno, comments.getText().toString());
                                    dialog.cancel();
                                }
                            });

            // create alert dialog
            alertDialog = alertDialogBuilder.create();

            // Attach the button handlers once the dialog is shown, so it stays open on click
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    final Button b = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                    final Button c = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if("1".equals(seating_state)) {
                                launchCustomerSeatingTableAlone(kotno);
                            }else{
                                Toast.makeText(mContext, "No data available", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

                    c.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB40")) || "1".equals(kot_emp_id)) {
                                // Reprint KOT
                                if ("1".equals(client_side_print_check)) {
                                    new escpos_print_kot(mContext, bId, orderId, server_ip, kotno, "1", kot_comments, "2");
                                } else {
                                    printduplicatekotdetails(kotno, comments.getText().toString());
                                }

                                dialog.cancel();
                            } else {
                                Toast.makeText(mContext, "Access Denied to KOT Reprint", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });


                }
            });

            if (!isFinishing()) {
                alertDialog.show();
            }
        }
    }


    public void printduplicatekotdetails(final String kot_no, String kot_comments) {

        if(server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("kot_comments", kot_comments);
                params.add("kot_no", kot_no);
                params.add("zone", "1");
                params.add("branch_id", bId);
                params.add("kot_type", "2"); // Duplicate KOT
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/printkot.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            if (!"0".equals(response)) {
                                if ("10".equals(response))
                                    Toast.makeText(getApplicationContext(), "Printer is not configured / connected", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // When the response returned by REST has Http response code other than '200'
                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        if (statusCode != 0) {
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
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

	public void updateKotComments(final String kotno, final String kot_comments) {
		if (server_ip != null && server_ip != "") {
			try {
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.add("order_id", orderId);
				params.add("kot_comments", kot_comments);
				params.add("kot_no", kotno);
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);
				client.get("http://" + server_ip + "/ecap_kot_php/updatekotcomments.php", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String response) {
								try {
									if (response != "") {
										loadKotOrderItemDetails();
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

	public void launchEditItemIfBumped(final String id, final String item_name, final String item_qty, final String item_price,
									   String item_notes, final String del_qty, final String replace_count, final String return_count,
									   final String dummy_replace, final String dummy_del_count, final String return_chargeable_count, ArrayList<HashMap<String, String>> rList) {
		final String old_value = item_qty;
		LayoutInflater li = getLayoutInflater();
		promptsView2 = li.inflate(R.layout.prompt_edit_item_if_bumped, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		alertDialogBuilder.setView(promptsView2);
		final TextView itemName = (TextView) promptsView2.findViewById(R.id.title_item_name);
		final EditText itemValue = (EditText) promptsView2.findViewById(R.id.edittext_item_qty);
		final EditText itemNotes = (EditText) promptsView2.findViewById(R.id.edittext_item_notes);
		final RadioGroup radioGroup = (RadioGroup) promptsView2.findViewById(R.id.item_qty_selection);
		final TextView txt_reason = (TextView) promptsView2.findViewById(R.id.title_add_return_reason);
		final Spinner reasonSpinner = (Spinner) promptsView2.findViewById(R.id.select_return_reason);
		increaseBtn = (Button) promptsView2.findViewById(R.id.increase_btn);
		decreaseBtn = (Button) promptsView2.findViewById(R.id.decrease_btn);
		itemName.setText(item_name);
		itemValue.setEnabled(true);
		itemValue.setKeyListener(null);
		itemValue.setText("");
		if (rList != null) {
			spinReasonArr = new String[this.rList.size()];
			spinReasonMap = new LinkedHashMap<Integer, String>();
			if (this.rList.size() > 0) {
				for (int i = 0; i < this.rList.size(); i++) {
					HashMap<String, String> hmap = this.rList.get(i);
					int reason_id = Integer.parseInt(hmap.get("id"));
					String reason = hmap.get("reason");
					String chargeable = hmap.get("chargeable");
					spinReasonMap.put(i, String.valueOf(reason_id));
					String str = "";
					if("0".equals(chargeable) && !"Select Reason".equals(reason)) {
						str = " [NC]";
					}
					if("1".equals(chargeable) && !"Select Reason".equals(reason)) {
						str = " [C]";
					}
					spinReasonArr[i] = reason + " " + str;
				}
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_items,
					spinReasonArr) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View v = super.getView(position, convertView, parent);
					if (position == getCount()) {
					}
					return v;
				}

				@Override
				public int getCount() {
					return super.getCount() - 1; // you don't display last item. It is used as hint.
				}
			};
			adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
			reasonSpinner.setAdapter(adapter);
			reasonSpinner.setSelection(adapter.getCount()); // display hint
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
			@Override
			public void onClick(View view) {
				if (!"".equals(itemValue.getText().toString())) {
					minteger2 = Integer.parseInt(itemValue.getText().toString());
				} else {
					minteger2 = 0;
				}
				increaseCount2(view, item_qty, rValue, dummy_del_count, dummy_replace, return_count, return_chargeable_count, del_qty, replace_count);
			}
		});
		decreaseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!"".equals(itemValue.getText().toString())) {
					minteger2 = Integer.parseInt(itemValue.getText().toString());
				} else {
					minteger2 = 0;
				}
				decreaseCount2(view, item_qty, rValue, dummy_del_count, dummy_replace, return_count, return_chargeable_count, del_qty, replace_count);
			}
		});
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				switch (checkedId) {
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
						int alter_qty = (int) Double.parseDouble(item_qty) - (int) Double.parseDouble(dummy_del_count) - Integer.parseInt(return_chargeable_count);
						if(alter_qty < 0) alter_qty = 0;
						itemValue.append(String.valueOf(alter_qty));
						txt_reason.setVisibility(View.GONE);
						reasonSpinner.setVisibility(View.GONE);
						break;
				}
			}
		});
		alertDialogBuilder
				.setCancelable(false).setOnDismissListener(
						new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialogInterface) {
								imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.SHOW_FORCED);
							}
						})
				.setPositiveButton("Save", null)
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		alertDialog = alertDialogBuilder.create();
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(final DialogInterface dialog) {
				final Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						final String value = itemValue.getText().toString();
						final String notes = itemNotes.getText().toString();
						if ((value == "") || (value == null) || (value.isEmpty())) {
							Toast.makeText(mContext, "Please Enter Qty", Toast.LENGTH_SHORT).show();
						}
						if ((notes == "") || (notes == null) || (notes.isEmpty())) {
						}
						if ((value == "") || (value == null) || (value.isEmpty()) || ("-1".equals(selectedKotno))) {
						} else {
							if ("0".equals(value)) {
								Toast.makeText(mContext, "Please Enter Qty", Toast.LENGTH_SHORT).show();
							} else {
								if (rValue == 1) {
									if (!"-1".equals(reason_id)) {
										updateReplacementQty(id, value, item_notes, 1, reason_id, old_value);
										auditlog("MB12", kot_emp_user_name, "I", "Order Id - " + orderId + ", Ordered Item Id - " + id + ", Replace Qty - " + value + ", Reason Id - " + reason_id);
										final Handler handler = new Handler();
										handler.postDelayed(new Runnable() {
											@Override
											public void run() {
												sendKotMessage(id, "0", value, "1");
												showSnackBar(ActivityTakeOrder.this, "Replacement notification has been sent to eCap Kitchen");
											}
										}, 50);
										rValue = 1;
										final Handler handler2 = new Handler();
										handler2.postDelayed(new Runnable() {
											@Override
											public void run() {
												if (!"-1".equals(selectedKotno) && viewkotalert) {
													getSelectedKotItems(selectedKotno, selectedKotComments);
													viewkotalert = false;
													selectedKotno = "-1";
													selectedKotComments = "";
												}
												dialog.cancel();
											}
										}, 50);
									} else {
										Toast.makeText(mContext, "Please select valid reason for the replace", Toast.LENGTH_SHORT).show();
									}
								}
								if (rValue == 2) {
									if (!"-1".equals(reason_id)) {
										Double dvalue = Double.valueOf(value);
										Double price = Double.parseDouble(item_price) * dvalue;
										updateReturnQty(id, value, String.format("%.2f", price), item_notes, 2, reason_id, old_value);
										auditlog("MB12", kot_emp_user_name, "I", "Order Id - " + orderId + ", Ordered Item Id - " + id + ", Return Qty - " + value + ", Reason Id - " + reason_id);
										final Handler handler = new Handler();
										handler.postDelayed(new Runnable() {
											@Override
											public void run() {
												sendKotMessage(id, "0", value, "2");
												showSnackBar(ActivityTakeOrder.this, "Return notification has been sent to eCap Kitchen");
											}
										}, 50);
										rValue = 1;
										final Handler handler2 = new Handler();
										handler2.postDelayed(new Runnable() {
											@Override
											public void run() {
												if (!"-1".equals(selectedKotno) && viewkotalert) {
													getSelectedKotItems(selectedKotno, selectedKotComments);
													viewkotalert = false;
													selectedKotno = "-1";
													selectedKotComments = "";
												}
												dialog.cancel();
											}
										}, 50);
									} else {
										Toast.makeText(mContext, "Please select valid reason for the return", Toast.LENGTH_SHORT).show();
									}
								}
								if (rValue == 3) {
									Double dvalue = Double.valueOf(value);
									Double price = Double.parseDouble(item_price) * dvalue;
									updateAlterItem(id, value, notes, String.format("%.2f", price), 0, old_value);
									auditlog("MB12", kot_emp_user_name, "I", "Order Id - " + orderId + ", Ordered Item Id - " + id + ", Alter Qty - " + value);
									final Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											sendKotMessage(id, old_value, value, "0");
											showSnackBar(ActivityTakeOrder.this, "Notification has been sent to eCap Kitchen");
										}
									}, 50);
									rValue = 1;
									final Handler handler2 = new Handler();
									handler2.postDelayed(new Runnable() {
										@Override
										public void run() {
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
						rList.clear();
					}
				});
			}
		});
		if (isFinishing() == false) {
			alertDialog.show();
		}
	}

	public void updateReplacementQty(final String id, final String replace_value, final String notes, final int flag, final String reason_id, final String old_value) {
		if (server_ip != null && server_ip != "") {
			try {
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.add("id", id);
				params.add("replace_value", replace_value);
				params.add("item_notes", notes);
				params.add("reason_id", reason_id);
				params.add("type", String.valueOf(flag));
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);
				client.get("http://" + server_ip + "/ecap_kot_php/updatereplaceqty.php", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String response) {
								try {
									if (response != "") {
										if (flag == 0) {
											loadKotOrderItemDetails();
										}
										if ("1".equals(client_side_print_check)) {
											new escpos_print_rp_rn_kot(mContext, server_ip, id, old_value, replace_value, "1", bId, "1");
										} else {
											printKotReplaceTicket(id, old_value, replace_value, "1");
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

	public void updateReturnQty(final String id, final String return_value, final String item_price, final String notes, final int flag, final String reason_id, String old_value) {
		if (server_ip != null && server_ip != "") {
			try {
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.add("id", id);
				params.add("return_value", return_value);
				params.add("item_price", item_price);
				params.add("item_notes", notes);
				params.add("reason_id", reason_id);
				params.add("type", String.valueOf(flag));
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);
				client.get("http://" + server_ip + "/ecap_kot_php/updatereturnqty.php", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String response) {
								try {
									if (response != "") {
										if (flag == 0) {
											loadKotOrderItemDetails();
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

    public void getReturnReasons(final String id, final String item_name, final String item_qty, final String item_price, final String item_notes, final String del_qty, final String replace_count, final String return_count, final String dummy_replace, final String dummy_del_count, final String return_chargeable_count) {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                // Below cap params are for enabling ecap user to connect same database with kot
                params.add("cs_db_name_cap", cs_db_name_cap); // parameter for enabling ecap to connect to the same db as kot
                params.add("cs_db_uname_cap", cs_db_uname_cap); // parameter for enabling ecap to connect to the same db as kot
                params.add("cs_db_pass_cap", cs_db_pass_cap); // parameter for enabling ecap to connect to the same db as kot
                params.add("branch_id", bId);
                client.get("http://" + server_ip + "/ecap_kot_php/getreturnreason.php", params, new AsyncHttpResponseHandler() {
                    public void onSuccess(String response) {
                        JSONArray arr;
                        try {
                            arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                rList = new ArrayList<HashMap<String, String>>();
                                int i;
                                for (i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("id", obj.get("id").toString());
                                    map.put("chargeable", obj.get("chargeable").toString());
                                    map.put("reason", obj.get("reason").toString());
                                    rList.add(map);
                                }
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("id", "-1");
                                map.put("chargeable", "-1");
                                map.put("reason", "Select Reason");
                                rList.add(map);
                                if(!"0".equals(item_qty)) {
                                    launchEditItemIfBumped(id, item_name, item_qty, item_price, item_notes, del_qty, replace_count, return_count, dummy_replace, dummy_del_count, return_chargeable_count, rList);
                                } else {
                                    Toast.makeText(mContext, "Item was returned", Toast.LENGTH_SHORT).show();
                                }
                            }
                            if(arr.length() == 0) {
                                Toast.makeText(mContext, "Sorry! No Reasons Found", Toast.LENGTH_SHORT).show();
                            }
                            if("0".equals(item_qty)) {
                                Toast.makeText(mContext, "Item was returned", Toast.LENGTH_SHORT).show();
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

    public void sendKotMessage(final String orderGroupId, final String old_value, final String new_value, final String type_check) {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id",orderId);
                params.add("order_group_id",orderGroupId);
                params.add("old_value",old_value);
                params.add("new_value",new_value);
                params.add("type_check",type_check);
                // Below cap params are for enabling ecap user to connect same database with kot
                params.add("cs_db_name_cap", cs_db_name_cap); // parameter for enabling ecap to connect to the same db as kot
                params.add("cs_db_uname_cap", cs_db_uname_cap); // parameter for enabling ecap to connect to the same db as kot
                params.add("cs_db_pass_cap", cs_db_pass_cap); // parameter for enabling ecap to connect to the same db as kot
                client.get("http://" + server_ip + "/ecap_kot_php/insertintomessageinbox.php", params, new AsyncHttpResponseHandler() {
                    public void onSuccess(String response) {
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

    public void checkPrintBill() {
        if (server_ip != null && server_ip != "")
        {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id",orderId);
                params.add("print_bill_id",printbill);
                // Below cap params are for enabling ecap user to connect same database with kot
                params.add("cs_db_name_cap", cs_db_name_cap); // parameter for enabling ecap to connect to the same db as kot
                params.add("cs_db_uname_cap", cs_db_uname_cap); // parameter for enabling ecap to connect to the same db as kot
                params.add("cs_db_pass_cap", cs_db_pass_cap); // parameter for enabling ecap to connect to the same db as kot
                client.get("http://" + server_ip + "/ecap_kot_php/checkprintbill.php", params, new AsyncHttpResponseHandler() {
                    public void onSuccess(String response) {
                        JSONArray arr;
                        try {
                            arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                JSONObject obj = (JSONObject) arr.get(0);
                                pbillcount = Integer.parseInt(obj.get("count").toString());
                                bill_print_status_count = Integer.parseInt(obj.get("bill_print_status_count").toString());
                                if (pbillcount == 0)
                                {
                                    btn_print_bill.setBackground(getResources().getDrawable(R.drawable.custom_button_greyout));
                                    btn_print_bill.setTextColor(getResources().getColor(R.color.table_greyout_no));
                                    if("1".equals(nc_kot_flag_check)) {
                                        btn_pay_bill.setBackground(getResources().getDrawable(R.drawable.custom_button_greyout));
                                        btn_pay_bill.setTextColor(getResources().getColor(R.color.table_greyout_no));
                                    }
                                }
                                else
                                {
                                    if("1".equals(nc_kot_flag_check)) {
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
                            }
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

    public void launchAccessLoginDialog() {
        View promptsView = getLayoutInflater().inflate(R.layout.prompt_access_login, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        final EditText username = (EditText) promptsView.findViewById(R.id.username);
        final EditText password = (EditText) promptsView.findViewById(R.id.password);
        final ImageView password_visiblity_icon = (ImageView) promptsView.findViewById(R.id.password_visiblity_icon);
        username.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    Toast.makeText(mContext, "Enter Key Pressed", Toast.LENGTH_SHORT).show();
                    return true;
                }
                return false;
            }
        });
        password_visiblity_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password.setInputType(InputType.TYPE_CLASS_TEXT);
                if (!visible) {
                    password_visiblity_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_visibility));
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                    String pass =  password.getText().toString();
                    password.setText("");
                    password.append(pass);
                    visible = true;
                } else {
                    password_visiblity_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_visibility_off));
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    String pass =  password.getText().toString();
                    password.setText("");
                    password.append(pass);
                    visible = false;
                }
            }
        });
        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",null)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // create alert dialog
        alertDialog = alertDialogBuilder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String uname = username.getText().toString();
                        String pass = password.getText().toString();
                        if(uname == "" || uname == null || uname.isEmpty()) {
                            Toast.makeText(mContext, "Please Enter Username", Toast.LENGTH_SHORT).show();
                        }
                        if(pass == "" || pass == null || pass.isEmpty()) {
                            Toast.makeText(mContext, "Please Enter Password", Toast.LENGTH_SHORT).show();
                        }
                        if(uname != null && uname != "" && !uname.isEmpty() && pass != null && pass != "" && !pass.isEmpty()) {
                            verifyaccesslogin(uname, pass, dialog);
                        }

                    }
                });
            }
        });
        // show it
        alertDialog.show();
    }

    public void verifyaccesslogin(String uname, String pass, final DialogInterface dialog) {
        if (server_ip != null && server_ip != "")
        {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("uname",uname); // parameter for login verification from server
                params.add("pass",pass); // parameter for login verification from server
                client.get("http://" + server_ip + "/ecap_kot_php/verifylogin.php", params, new AsyncHttpResponseHandler() {
                    public void onSuccess(String response) {
                        JSONArray arr;
                        try {
                            arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                JSONObject obj = (JSONObject) arr.get(0);
                                String access_level = obj.get("access_level").toString();
                                String emp_type = obj.get("kot_emp_type").toString();
                                String unlimited_access = obj.get("unlimited_access").toString();
                                if (!"0".equals(access_level) && "0".equals(emp_type) ) {
                                    Toast.makeText(mContext, "Access Login Verified", Toast.LENGTH_SHORT).show();
                                    if(changeQty) {
                                        changeQty = false;
                                    } else {
                                        changeQty=true;
                                    }
                                    dismisAccesDialog = true;
                                    if (dismisAccesDialog) {
                                        dialog.dismiss();
                                        dismisAccesDialog = false;
                                    }
                                } else {
                                    Toast.makeText(mContext, "Access Denied", Toast.LENGTH_SHORT).show();
                                }
                            }
                            if(arr.length() == 0) {
                                Toast.makeText(mContext, "Invalid Username or Password", Toast.LENGTH_SHORT).show();
                            }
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
                                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ActivityTakeOrder.this);
                                    alertDialogBuilder.setTitle("eCap Alert");
                                    alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
                                    alertDialogBuilder.setCancelable(true);
                                    alertDialogBuilder.setMessage("1. Is the Server PC turned on? \n\n2. Are you connected with the Server IP "+server_ip+"?\n\n3. Check your network connectivity. Make sure that Wi-Fi or Mobile data is turned on, then try again.").setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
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

    public void launchCustomerSeatingTableAlone(final String kot_no) {
        View promptsView = getLayoutInflater().inflate(R.layout.prompt_customer_seating, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set prompts.xml to alertDialogBuilder
        alertDialogBuilder.setView(promptsView);
        final TextView title_customer_seating = (TextView) promptsView.findViewById(R.id.title_customer_seating);
        final TextView customer_seating_item_qty = (TextView) promptsView.findViewById(R.id.customer_seating_item_qty);
        final TextView customer_seating_kot_no = (TextView) promptsView.findViewById(R.id.customer_seating_kot_no);
        final GridView seating_grid_view = (GridView) promptsView.findViewById(R.id.customer_seating_grid_view);
        final TableLayout customer_seating_table_layout = (TableLayout) promptsView.findViewById(R.id.customer_seating_table_layout);
        ProgressBar customer_seating_progress_bar = (ProgressBar) promptsView.findViewById(R.id.customer_seating_table_progress_bar);
        View line1 = (View) promptsView.findViewById(R.id.cs_line1);
        View line2 = (View) promptsView.findViewById(R.id.cs_line2);
        ScrollView view1 = (ScrollView) promptsView.findViewById(R.id.cs_scrollView1);
        title_customer_seating.setVisibility(View.GONE);
        customer_seating_item_qty.setVisibility(View.GONE);
        customer_seating_kot_no.setVisibility(View.GONE);
        seating_grid_view.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        customer_seating_progress_bar.setVisibility(View.VISIBLE);
        getCustomerItemMappingInfo(customer_seating_table_layout, kot_no,"");
        customer_seating_progress_bar.setVisibility(View.GONE);
        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Close", null);
        alertDialog = alertDialogBuilder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        // show it
        alertDialog.show();
    }

    public void launchCustomerSeating(final String order_group_id,final String predefined_item_id,final String item_name,final String cover,final String item_qty,final String kot_no) {
        final int cust_limit = Integer.parseInt(item_qty);
        final int[] count = {cust_limit};
        final int[] ini_count = {0};

        LayoutInflater li = getLayoutInflater();
        View promptsView = li.inflate(R.layout.prompt_customer_seating, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        final TextView title_customer_seating = (TextView) promptsView.findViewById(R.id.title_customer_seating);
        final TextView customer_seating_item_qty = (TextView) promptsView.findViewById(R.id.customer_seating_item_qty);
        TextView customer_seating_kot_no = (TextView) promptsView.findViewById(R.id.customer_seating_kot_no);

        title_customer_seating.setText(item_name);
        customer_seating_item_qty.setText("Qty : "+ini_count[0]+"/"+item_qty);
        customer_seating_kot_no.setText("KOT : #"+kot_no);

        final GridView seating_grid_view = (GridView)promptsView.findViewById(R.id.customer_seating_grid_view);
        final TableLayout customer_seating_table_layout = (TableLayout)promptsView.findViewById(R.id.customer_seating_table_layout);
        ProgressBar customer_seating_progress_bar = (ProgressBar)promptsView.findViewById(R.id.customer_seating_table_progress_bar);

        customer_seating_progress_bar.setVisibility(View.VISIBLE);
        if(!"".equals(predefined_item_id) && !"-1".equals(predefined_item_id)) {
            getCustomerItemMappingInfo(customer_seating_table_layout,"0",item_qty);
        }else{
            deleteCustomerItemMappingInfo(order_group_id,predefined_item_id,customer_seating_table_layout,("".equals(predefined_item_id))?kot_no:"0",item_qty);
        }
        final ArrayList<HashMap<String, String>> seatList = new ArrayList<HashMap<String, String>>();
        for (int i=1;i<=Integer.parseInt(cover);i++){
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("seating_no",String.valueOf(i));
            map.put("kot_no",printkot);
            seatList.add(map);
        }

        CustomSeatingAdapter adapterList = new CustomSeatingAdapter(mContext,seatList);
        seating_grid_view.setAdapter(null);
        customer_seating_progress_bar.setVisibility(View.GONE);
        seating_grid_view.setAdapter(adapterList);

        seating_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LinearLayout qw = (LinearLayout)view.findViewById(R.id.table_seating_layout);
                final TextView t = (TextView) view.findViewById(R.id.txt_table_seating_no);

                if(count[0] >0){
                    qw.setBackgroundResource(R.color.table_printed_bill);
                    count[0]--;
                    ini_count[0]++;
                    customer_seating_item_qty.setText("Qty : "+ini_count[0]+"/"+item_qty);
                    udpateCustomerItemMappingInfo(customer_seating_table_layout, orderId, order_group_id, predefined_item_id,t.getText().toString(),("".equals(predefined_item_id))?kot_no:"0",table_id,kot_emp_id,"1",item_qty);
                }else{
                    Toast.makeText(mContext,"Limit exceeded",Toast.LENGTH_SHORT).show();
                }
            }
        });

        alertDialogBuilder
                .setCancelable(false)
                .setNeutralButton("Reset",null)
                .setPositiveButton("Close",null);

        alertDialog = alertDialogBuilder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {

                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(ini_count[0]==Integer.parseInt(item_qty)){
                            dialog.dismiss();
                        }else{
                            Toast.makeText(mContext,"Please complete customer seating",Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                Button resetBtn = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                resetBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ini_count[0]=0;
                        count[0]=Integer.parseInt(item_qty);
                        customer_seating_item_qty.setText("Qty : "+ini_count[0]+"/"+item_qty);

                        final ArrayList<HashMap<String, String>> seatList = new ArrayList<HashMap<String, String>>();
                        for (int i=1;i<=Integer.parseInt(cover);i++){
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("seating_no",String.valueOf(i));
                            map.put("kot_no",printkot);
                            seatList.add(map);
                        }

                        CustomSeatingAdapter adapterList = new CustomSeatingAdapter(mContext,seatList);
                        seating_grid_view.setAdapter(null);
                        seating_grid_view.setAdapter(adapterList);
                        final int cc = customer_seating_table_layout.getChildCount();
                        for (int i = 0; i < cc; i++) {
                            View child = customer_seating_table_layout.getChildAt(i);
                            if (child instanceof TableRow) {
                                ((ViewGroup) child).removeAllViews();
                            }
                        }
                        deleteCustomerItemMappingInfo(order_group_id,predefined_item_id,customer_seating_table_layout,("".equals(predefined_item_id))?kot_no:"0",item_qty);
                    }
                });
            }
        });

        alertDialog.show();
    }

    public void deleteCustomerItemMappingInfo(final String order_group_id, final String predefined_item_id, final TableLayout csLayout, final String kot_no, final String item_qty){
        if (server_ip == null || "".equals(server_ip)){
        }else {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_group_id", order_group_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/removecustomeritemmappinginfo.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                                    if(!"".equals(predefined_item_id)) {
                                        getCustomerItemMappingInfo(csLayout,"0",item_qty);
                                    }else{
                                        getCustomerItemMappingInfo(csLayout,kot_no,item_qty);
                                    }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Throwable error,String content) {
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

    public void udpateCustomerItemMappingInfo(final TableLayout csLayout, final String orderId, final String order_group_id, final String item_id,final String seating_id,final String kot_no,final String table_id,final String kot_emp_id, final String item_qty,final String actual_item_qty){
        if (server_ip == null || "".equals(server_ip)){
        }else {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("order_group_id", order_group_id);
                final String finalItem_id = item_id==null?"-1":item_id;
                params.add("item_id", item_id==null?"-1":item_id);
                params.add("seating_no", seating_id);
                params.add("kot_no", kot_no);
                params.add("table_id", table_id);
                params.add("user_id", kot_emp_id);
                params.add("item_count", item_qty);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/insertseatingarrangement.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            if(!"".equals(finalItem_id)) {
                                getCustomerItemMappingInfo(csLayout,"0",actual_item_qty);
                            }else{
                                getCustomerItemMappingInfo(csLayout,kot_no,actual_item_qty);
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

    public void getCustomerItemMappingInfo(final TableLayout csLayout,String kot_no,final String item_qty){
        if (server_ip == null || "".equals(server_ip)){
        }else {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("branch_id", bId);
                params.add("kot_no", kot_no);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/getcustomeritemmappinginfo.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            ArrayList<HashMap<String, String>> itemList;
                            JSONArray arr = new JSONArray(response);

                            if (arr.length() == 0) {
                            }else {
                                itemList = new ArrayList<HashMap<String, String>>();
                                for (int i=0;i<arr.length();i++){
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("order_group_id" , obj.get("order_group_id").toString());
                                    map.put("item_name" , obj.get("item_name").toString());
                                    map.put("seating_id" , obj.get("seating_id").toString());
                                    map.put("item_count" , obj.get("item_count").toString());
                                    map.put("total_qty" , obj.get("total_qty").toString());
                                    itemList.add(map);
                                }
                                loadCustomerItemMappingTable(csLayout,itemList,item_qty);
                            }
                            if (arr.length() == 0) {
                                loadCustomerItemMappingTable(csLayout,null,item_qty);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Throwable error,String content) {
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

    public void loadCustomerItemMappingTable(TableLayout csLayout,ArrayList<HashMap<String, String>> itemList,String item_qty){

        if (itemList == null){
            Toast.makeText(mContext, "No data available", Toast.LENGTH_SHORT).show();
        }else {
            int count=0;
            final int cc = csLayout.getChildCount();
            for (int i = 0; i < cc; i++) {
                View child = csLayout.getChildAt(i);
                if (child instanceof TableRow) {
                    ((ViewGroup) child).removeAllViews();
                }
            }
            for (HashMap hm : itemList) {
                String order_group_id  = hm.get("order_group_id").toString();
                String item_name    = hm.get("item_name").toString();
                String seating_id   = hm.get("seating_id").toString();
                String item_count   = hm.get("item_count").toString();
                String total_qty   = hm.get("total_qty").toString();

                String[] seating_id_arr = seating_id.split(",");
                String[] item_count_arr = item_count.split(",");
                TableRow row = new TableRow(this);
                TableRow.LayoutParams lp = new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                row.setLayoutParams(lp);
                if (count % 2 != 0) {
                    row.setBackgroundColor(getResources().getColor(R.color.table_greyout));
                }
                TextView tv1 = new TextView(this);
                tv1.setPadding(10,10,10,10);
                tv1.setTextColor(getResources().getColor(R.color.black));
                tv1.setText(item_name +" ("+total_qty+")");
                row.addView(tv1, new TableRow.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

                TextView tv2 = new TextView(this);
                tv2.setPadding(30,10,30,10);
                tv2.setTextColor(getResources().getColor(R.color.black));
                tv2.setText("");
                for (int i=0;i<seating_id_arr.length;i++){
                    if("".equals(tv2.getText())) {
                        tv2.setText("Seat " + seating_id_arr[i] + " (" + item_count_arr[i] + ")");
                    }else{
                        tv2.setText(tv2.getText() + "\nSeat " + seating_id_arr[i] + " (" + item_count_arr[i] + ")");
                    }
                }
                row.addView(tv2, new TableRow.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

                csLayout.addView(row, new TableLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                count++;
            }
        }
    }

    public void getCustomerDetails1(final String searchText) {
        if (server_ip == null || "".equals(server_ip)){
        }else {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("search_text", searchText);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/getcustomerinfo.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() == 0) {
                            }else {
                                customerList = new ArrayList<HashMap<String, String>>();
                                for (int i=0;i<arr.length();i++){
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("customer_id" , obj.get("customer_id").toString());
                                    map.put("customer_name" , obj.get("customer_name").toString());
                                    map.put("contact_no" , obj.get("contact_no").toString());
                                    customerList.add(map);
                                }
                            }
                            if (arr.length() == 0){
                                customerList = null;
                            }
                        }catch (JSONException je){
                            je.printStackTrace();
                        }catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Throwable error,String content) {
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        } else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        } else {
                            Toast.makeText(getApplicationContext(), "Timeout", Toast.LENGTH_SHORT).show();
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void getCustomerDetails(final String type) {
        if (server_ip == null || "".equals(server_ip)){
            Toast.makeText(getApplicationContext(), "Invalid Branch Selection!",	Toast.LENGTH_SHORT).show();
        }else {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("search_text", "");
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/getcustomerinfo.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() == 0) {
                            }else {
                                customerList = new ArrayList<HashMap<String, String>>();
                                for (int i=0;i<arr.length();i++){
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("customer_id" , obj.get("customer_id").toString());
                                    map.put("customer_name" , obj.get("customer_name").toString());
                                    map.put("contact_no" , obj.get("contact_no").toString());
                                    customerList.add(map);
                                }
                                launchSelectCustomer(customerList,type);
                            }
                            if (arr.length() == 0){
                                launchSelectCustomer(null,type);
                            }
                        }catch (JSONException je){
                            je.printStackTrace();
                        }catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Throwable error,String content) {
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        } else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        } else {
                            Toast.makeText(getApplicationContext(), "Timeout", Toast.LENGTH_SHORT).show();
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void launchSelectCustomer(ArrayList<HashMap<String,String>> customerListt,String type) {
        if (customerList == null) {
            Toast.makeText(getApplicationContext(), "No Customer Details Found", Toast.LENGTH_SHORT).show();
        }

        LayoutInflater li = getLayoutInflater();
        promptsView4 = li.inflate(R.layout.prompt_add_customer, null);
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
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

        alertDialogBuilder
                .setCancelable(false).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }).setNeutralButton("Add New", null)
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                .setPositiveButton("Save", null);
        alertDialogCustomerInfo = alertDialogBuilder.create();

        // add onShowListener for setting positive button override
        alertDialogCustomerInfo.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button addBtn = (alertDialogCustomerInfo).getButton(AlertDialog.BUTTON_NEUTRAL);
                Button okBtn = ((AlertDialog) alertDialogCustomerInfo).getButton(AlertDialog.BUTTON_POSITIVE);

                //  add onClickListener for setting positive button override
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectedIdView[0] == null)
                            Toast.makeText(mContext,"Please Select Customer",Toast.LENGTH_SHORT).show();
                        else if ((selectedIdView[0] != null) && (!"".equals(custName.getText().toString()))) {
                            if (selectedIdView[0] != null) {
                                String t1 = selectedIdView[0].getText().toString();
                                String t2 = selectedNameView[0].getText().toString();
                                String t3 = selectedContactView[0].getText().toString();
                                customId = t1;
                                customName = t2;
                                customContact = t3;
                            }

                            /* Auto audit code for selecting customer */
                            auditlog("MB22", kot_emp_user_name, "I/U", "Selected Customer - " + customName + ", " + customContact);

                            saveCustomerInfoToOrder(customId, customName, customContact, "1");
                            alertDialogCustomerInfo.dismiss();
                            if ("2".equals(type))
                                launchFeedbackActivity();
                        }
                    }
                });

                //  add onClickListener for setting neutral button override
                addBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(("".equals(custName.getText().toString()))||(custName.getText().toString().trim().isEmpty()))
                            Toast.makeText(mContext,"Please Enter Name",Toast.LENGTH_SHORT).show();
                        else if(("".equals(custContactNo.getText().toString()))||(custContactNo.getText().toString().trim().isEmpty()))
                            Toast.makeText(mContext,"Please Enter Contact No",Toast.LENGTH_SHORT).show();
                        else if(!"".equals(custName.getText().toString())&&!"".equals(custContactNo.getText().toString())){
                           saveCustomerInfoToOrder("",custName.getText().toString(),custContactNo.getText().toString(),"2");
                            if ("2".equals(type))
                                launchFeedbackActivity();
                        }
                    }
                });
            }
        });

        // If Activity is still running & not yet finished then Show the Dialog
        if (!isFinishing())

        {
            alertDialogCustomerInfo.show();
        }

        if (customerList != null){
            adapterCustomerList= new CustomCustomerListAdapter(mContext,
                    customerList);
            listCustomer.setAdapter(adapterCustomerList);
        }
        else{
            adapterCustomerList= null;
            listCustomer.setAdapter(adapterCustomerList);
        }


        listCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                selectedIdView[0] = (TextView) view.findViewById(R.id.list_customer_id_text);
                TextView view1 = (TextView) view.findViewById(R.id.list_customer_name_text);
                selectedContactView[0] = (TextView) view.findViewById(R.id.list_customer_cno_text);
                selectedNameView[0] = (TextView) view.findViewById(R.id.list_customer_full_name_text);

                custName.setText(selectedNameView[0].getText());
                custContactNo.setText(selectedContactView[0].getText());
            }
        });

        custValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = custValue.getText().toString();
                ArrayList<HashMap<String, String>> aList = new ArrayList<>();
                if (!("".equals(text)) && (text != null) && !(text.isEmpty())) {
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
    public void saveCustomerInfoToOrder(final String customer_ide, final String customer_namee, final String customer_contact_noe, final String save_type) {
        if ((server_ip != null) && (server_ip != "")) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("customer_id", customer_ide);
                params.add("order_id", orderId);
                params.add("customer_name", customer_namee);
                params.add("customer_contact_no", customer_contact_noe);
                params.add("save_type", save_type);
                params.add("zone_type", "0");
                params.add("del_ref_id", "-1");

                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/savecustomerinfo.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            if ((Integer.parseInt(save_type) == 1)&&!("0".equals(response))) {
                                Toast.makeText(getApplicationContext(), "Customer information was saved", Toast.LENGTH_SHORT).show();
                                customId = customer_ide;
                                customer_id = customer_ide;
                                customName = customer_namee;
                                customContact = customer_contact_noe;
                                new LoyaltyPointsController().getCustomerLoyaltyPoints(ActivityTakeOrder.this,mContext,server_ip,orderId,bId,"1");
                                getFavoriteItems();
                                //call SMS code after customer is selected
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendSmsCode(server_ip, bId, orderId, "SMSTCS", "Android");
                                    }
                                }, 50);
                            }
                            if (Integer.parseInt(save_type) == 2) {
                                if(!"0".equals(response)){
                                    customId = response;
                                    customer_id = response;
                                    customName = customer_namee;
                                    customContact = customer_contact_noe;
                                    Toast.makeText(getApplicationContext(), "Customer information was added & saved", Toast.LENGTH_SHORT).show();
                                    new LoyaltyPointsController().getCustomerLoyaltyPoints(ActivityTakeOrder.this,mContext,server_ip,orderId,bId,"1");
                                    getFavoriteItems();
                                    alertDialogCustomerInfo.dismiss();
                                    //call SMS code after customer is added
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendSmsCode(server_ip, bId, orderId, "SMSTCS", "Android");
                                        }
                                    }, 50);
                                }else
                                    Toast.makeText(getApplicationContext(), "Already exists", Toast.LENGTH_SHORT).show();
                            }
                        } catch (
                                Exception e) {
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
        } else
            Toast.makeText(getApplicationContext(), "Invalid Branch Selection!", Toast.LENGTH_SHORT).show();
    }
    public void getFavoriteItems() {

        if ((server_ip != null) && (server_ip != "") && !"".equals(customer_id)) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("customer_id", customId);
                params.add("branch_id", bId);

                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/getfavoriteitems.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                LinkedHashMap<String, List<KotFavItemsObject>> map = new LinkedHashMap<>();
                                List<KotFavItemsObject> list = new ArrayList<>();

                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    String order_id = obj.get("order_id").toString();
                                    String customer_id = obj.get("customer_id").toString();
                                    String predefined_item_id = obj.get("predefined_item_id").toString();
                                    String name = obj.get("name").toString();
                                    String tot_value = obj.get("tot_value").toString();
                                    String stock = obj.get("stock").toString();

                                    if (map.keySet().contains("0")) {
                                        List<KotFavItemsObject> list1 = map.get("0");
                                        list1.add(new KotFavItemsObject(order_id, customer_id, predefined_item_id, name, tot_value, stock));
                                        map.put("0", list1);
                                    } else {
                                        List<KotFavItemsObject> list1 = new ArrayList<>();
                                        list1.add(new KotFavItemsObject(order_id, customer_id, predefined_item_id, name, tot_value, stock));
                                        map.put("0", list1);
                                    }
                                }
                                loadFavoriteItems(map);
                            }
                            if (arr.length() == 0) {
                                loadFavoriteItems(null);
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
    public void loadFavoriteItems(LinkedHashMap<String, List<KotFavItemsObject>> map) {
        if (map == null) {
            Toast.makeText(getApplicationContext(), "No Favorite Items Found", Toast.LENGTH_SHORT).show();
        } else {
            rcyclerViewFavItems = (RecyclerView) findViewById(R.id.recycler_view_fav_items);
            CustomerKotFavListRecyclerView rvadapter = new CustomerKotFavListRecyclerView(map);
            rvadapter.notifyDataSetChanged();
            rcyclerViewFavItems.setAdapter(rvadapter);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            rcyclerViewFavItems.setLayoutManager(llm);
            rcyclerViewFavItems.setItemViewCacheSize(20);
            rcyclerViewFavItems.setDrawingCacheEnabled(true);
            rcyclerViewFavItems.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            rcyclerViewFavItems.setNestedScrollingEnabled(false);

            rvadapter.setOnItemClickListener(new CustomerKotFavListRecyclerView.ClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                }

                @Override
                public void onItemLongClick(int position, View v) {
                }
            });
        }
    }
    public void getPredefinedItemsDetails(String menu_id) {

        if ((server_ip != null) && (server_ip != "")) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("menu_id", menu_id);
                params.add("zone_type", "1");
                params.add("table_pos", table_id);

                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/predefineditems.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("menuId", obj.get("predefMenuId").toString());
                                    map.put("menuName", obj.get("name").toString());
                                    map.put("qty", obj.get("preQty").toString());
                                    map.put("unit", obj.get("measure").toString());
                                    map.put("price", obj.get("price").toString());
                                    map.put("status", obj.get("status").toString());
                                    map.put("menu_type", obj.get("menu_type").toString());
                                    map.put("show_item_code", obj.get("show_item_code").toString());
                                    map.put("veg_non", obj.get("veg_non").toString());
                                    itemList.add(map);
                                }
                                loadPredefinedItems(itemList);
                            }
                            if (arr.length() == 0) {
                                loadPredefinedItems(null);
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
        } else {
            Toast.makeText(getApplicationContext(), "Invalid Branch Selection!", Toast.LENGTH_SHORT).show();
        }
    }



    public void loadPredefinedItems(final ArrayList<HashMap<String, String>> itemsList) {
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
            toggle_search_item_default();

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

                    item_id = t.getText().toString();
                    item_price = t2.getText().toString();
                    item_status = t3.getText().toString();
                    item_name = t1.getText().toString();
                    menu_type = t4.getText().toString();

                    /********** Order Screen - Add Items to KOT *************/
                    //Simple Predefined Menus
                    if("1".equals(menu_type)) {

                        if ("Y".equals(item_status)) {
                            if ((Integer.parseInt(printbill) > 0) && (Integer.parseInt(allow_items_check) == 0)) {
                                Toast.makeText(getApplicationContext(), "Cannot add new Item. Bill has been generated already.", Toast.LENGTH_SHORT).show();
                            }else{
                                addItemToKOT();
                            }

                        } else {
                            showSnackBar(ActivityTakeOrder.this, "#" + t1.getText() + " is not Available");
                        }
                    }

                    //Grand Feast Menus
                    if("2".equals(menu_type)) {

                        if ("Y".equals(item_status)) {
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:

                                            if ((Integer.parseInt(printbill) > 0) && (Integer.parseInt(allow_items_check) == 0)) {
                                                Toast.makeText(getApplicationContext(), "Cannot add new Item. Bill has been generated already.", Toast.LENGTH_SHORT).show();
                                            } else {
                                                getMappedGrandFeastMenuItems(item_id);
                                            dialog.dismiss();
                                            }
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:

                                            break;
                                    }
                                }
                            };

                            new AlertDialog.Builder(ActivityTakeOrder.this).setMessage("Do you want to add this Grand Feast to KOT?")
                                    .setCancelable(false)
                                    .setPositiveButton("Add", dialogClickListener)
                                    .setNegativeButton("Cancel", dialogClickListener).show();
                        } else {
                            showSnackBar(ActivityTakeOrder.this, "#" + t1.getText() + " is not Available");
                        }
                    }

                    //Platter Menus
                    if("3".equals(menu_type)) {

                        if ("Y".equals(item_status)) {
                            if ((Integer.parseInt(printbill) > 0) && (Integer.parseInt(allow_items_check) == 0)) {
                                Toast.makeText(getApplicationContext(), "Cannot add new Item. Bill has been generated already.", Toast.LENGTH_SHORT).show();
                            } else{
                                Intent in = new Intent(mContext, ActivityCustomizePlatterMenu.class);
                                in.putExtra("predef_item_id", item_id);
                                in.putExtra("item_name", item_name);
                                in.putExtra("menu_type", menu_type);
                                in.putExtra("branch_id", bId);
                                in.putExtra("item_price", item_price);
                                in.putExtra("server_ip", server_ip);
                                in.putExtra("order_id", orderId);
                                in.putExtra("seating_state", seating_state);
                                in.putExtra("printkot", printkot);//KOT No.
                                in.putExtra("cover", cover);
                                in.putExtra("table_id", table_id);
                                in.putExtra("kot_emp_id", kot_emp_id);
                                startActivityForResult(in, 1);
                            }
                        } else {
                            showSnackBar(ActivityTakeOrder.this, "#" + t1.getText() + " is not Available");
                        }
                    }
                }
            });


            itemSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    String searchText = itemSearch.getText().toString();
                    boolean isInThere = false;
                    ArrayList<HashMap<String, String>> reorderitemsListTemp = new ArrayList<HashMap<String, String>>();

                    if (!"".equals(searchText) && searchText != null && !searchText.isEmpty()) {
                        for (HashMap<String, String> hm : itemsList) {
                            //Search by item name
                            if (hm.get("menuName").toLowerCase().contains(searchText.toLowerCase())) {
                                isInThere = true;
                            }
                            if (hm.get("menuName").toLowerCase().contains(searchText.toLowerCase())) {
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

                            //Search by item id
                            if (isInThere == false) {
                                if (hm.get("menuId").contains(searchText)) {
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
                        itemListView.setAdapter(adapterItemsList);
                    } else {
                        adapterItemsList = new CustomItemListAdapter(mContext, itemsList);
                        adapterItemsList.notifyDataSetChanged();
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

                    item_id = t.getText().toString();
                    item_price = t2.getText().toString();
                    item_status = t3.getText().toString();
                    item_name = t1.getText().toString();
                    menu_type = t4.getText().toString();

                    /********** Order Screen - Mapped Items Display in Bottom Sheet *************/
                    //Simple Predefined Menus
                    if ("1".equals(menu_type)) {
                        getMappedPredefinedItems();//Display selected Mapped sub items
                    }
                    //Grand Feast Menus
                    if ("2".equals(menu_type)) {
                        getMappedGrandFeastMenuItemsForDialog(item_id);//Display selected Mapped sub items
                    }
                    //Platter Menus
                    if ("3".equals(menu_type)) {
                        showSnackBar(ActivityTakeOrder.this, "No Platter Items");
                    }
                    return true;
                }
            });

        }
    }

    public void addItemToKOT() {
        String qty = "1";
        Double dvalue = Double.valueOf(qty);
        final Double price = Double.parseDouble(item_price) * (dvalue);

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {

                addItemsToOrder("1", "", String.format("%.2f", price));

                auditlog("MB08", kot_emp_user_name, "I", "#" + item_name + " was added to order id - " + orderId + ", Qty - " + qty + ", Notes - " + "" + ", Price - " + String.format("%.2f", price));

            }
        }, 0); // 0ms delay

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if ("1".equals(seating_state)) {
                    launchProgressDialog("Loading Customer Seating...");
                    if ("N".equals(paid_status_check)) {
                        Toast.makeText(mContext, "Item Added", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if ("N".equals(paid_status_check)) {
                        Toast.makeText(mContext, "Item Added", Toast.LENGTH_SHORT).show();
                    }
                }

                new LoyaltyPointsController().getCustomerLoyaltyPoints(ActivityTakeOrder.this  , mContext, server_ip, orderId, bId, "1");
            }
        }, 650);


        if ("1".equals(seating_state)) {

            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    prompt_alert_dialog.dismiss();
                    launchCustomerSeating(order_group_id,item_id, item_name, cover, "1", printkot);
                }
            }, 800);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if(resultCode == RESULT_OK){
                data.getStringExtra("sText");
            }
        }

        if (requestCode == 2) {
            if(resultCode == RESULT_OK){
                data.getStringExtra("sText");
            }
        }
    }




    public void getMappedGrandFeastMenuItemsForDialog(String gf_item_id) {

        if (server_ip != null && !server_ip.isEmpty()) {

            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("sel_predef_menu_id", gf_item_id);

                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/getselectedgrandfeastmenuitems.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        try {

                            JSONArray arr = new JSONArray(response);

                            //Clear list data
                            listDataHeader = null;
                            listDataChild = null;

                            if (arr.length() != 0) {
                                map = new LinkedHashMap<String,List<KotGrandFeastMenuItemsObject>>();
                                list = new ArrayList<KotGrandFeastMenuItemsObject>();

                                for (int j = 0; j < arr.length(); j++) {
                                    JSONObject obj = (JSONObject) arr.get(j);

                                    obj.get("id").toString();
                                    String branch_id = obj.get("branch_id").toString();
                                    String sel_cat_id = obj.get("sel_cat_id").toString();
                                    String cat_name = obj.get("cat_name").toString();
                                    String sel_predef_menu_id = obj.get("sel_predef_menu_id").toString();
                                    String sel_predef_menu_name = obj.get("sel_predef_menu_name").toString();
                                    String map_predef_menu_id = obj.get("map_predef_menu_id").toString();
                                    String map_predef_menu_name = obj.get("map_predef_menu_name").toString();
                                    obj.get("map_predef_menu_qty").toString();
                                    obj.get("map_predef_menu_price").toString();
                                    if (map.keySet().contains(sel_cat_id + "," + cat_name)) {
                                        list = map.get(sel_cat_id + "," + cat_name);
                                        list.add(new KotGrandFeastMenuItemsObject("",branch_id,sel_cat_id,cat_name,sel_predef_menu_id,sel_predef_menu_id+" "+sel_predef_menu_name,map_predef_menu_id,map_predef_menu_id+" "+map_predef_menu_name,"",""));
                                        map.put(sel_cat_id + "," + cat_name, list);

                                        customInfo("",branch_id,sel_cat_id,cat_name,sel_predef_menu_id,sel_predef_menu_id+" "+sel_predef_menu_name,map_predef_menu_id,map_predef_menu_id+" "+map_predef_menu_name);
                                    } else {
                                        list = new ArrayList<KotGrandFeastMenuItemsObject>();
                                        list.add(new KotGrandFeastMenuItemsObject("",branch_id,sel_cat_id,cat_name,sel_predef_menu_id,sel_predef_menu_id+" "+sel_predef_menu_name,map_predef_menu_id,map_predef_menu_id+" "+map_predef_menu_name,"",""));
                                        map.put(sel_cat_id + "," + cat_name, list);

                                        customInfo("",branch_id,sel_cat_id,cat_name,sel_predef_menu_id,sel_predef_menu_id+" "+sel_predef_menu_name,map_predef_menu_id,map_predef_menu_id+" "+map_predef_menu_name);
                                    }

                                }
                                launchGrandFeastMenuMappedItems(map);

                            }

                            if (arr.length() == 0) {

                                launchGrandFeastMenuMappedItems(null);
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
        } else {
            Toast.makeText(getApplicationContext(), "Invalid Branch Selection!", Toast.LENGTH_SHORT).show();
        }
    }



    public void customInfo(String id,String branch_id,String sel_cat_id,String cat_name,String sel_predef_menu_id,String sel_predef_menu_name,String map_predef_menu_id,String map_predef_menu_name)
    {

        if (listDataHeader==null){
            listDataHeader = listDataHeader = new ArrayList<CustomGroupChildExpandableListAdapter.ExpandedTitleModel>();
        }
        if (listDataChild==null){
            listDataChild = new HashMap<CustomGroupChildExpandableListAdapter.ExpandedTitleModel, List<KotGrandFeastMenuItemsObject>>();
        }
        int hdrPos=-1;
        if(listDataHeader.size()>0)
        {

            for(int k=0;k<listDataHeader.size();k++)
            {
                CustomGroupChildExpandableListAdapter.ExpandedTitleModel exp=listDataHeader.get(k);
                String h1= exp.getHeaderId();
                exp.getHeaderName();
                if(h1.equals(sel_cat_id))
                {
                    hdrPos=k;
                    break;
                }
            }
            if(hdrPos==-1)
            {
                hdrPos=listDataHeader.size();
                listDataHeader.add(hdrPos,new CustomGroupChildExpandableListAdapter.ExpandedTitleModel(sel_cat_id,cat_name));

            }

        }
        else
        {
            hdrPos=listDataHeader.size();
            listDataHeader.add(new CustomGroupChildExpandableListAdapter.ExpandedTitleModel(sel_cat_id,cat_name));

        }

        List<KotGrandFeastMenuItemsObject> childInfo = listDataChild.get(listDataHeader.get(hdrPos));

        if(childInfo==null)
        {
            childInfo = new ArrayList<>();
            listDataChild.put(listDataHeader.get(hdrPos), childInfo);

        }


        if(!childInfo.contains(new KotGrandFeastMenuItemsObject("",branch_id,sel_cat_id,cat_name,sel_predef_menu_id,sel_predef_menu_name,map_predef_menu_id,map_predef_menu_name,"","")))
        {
            childInfo.add(new KotGrandFeastMenuItemsObject("",branch_id,sel_cat_id,cat_name,sel_predef_menu_id,sel_predef_menu_name,map_predef_menu_id,map_predef_menu_name,"",""));

        }

    }

    public void launchGrandFeastMenuMappedItems(LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> gfMap) {
        if (gfMap == null) {
            Toast.makeText(mContext, "No Items", Toast.LENGTH_SHORT).show();
        } else {
            //pop-up
            promptsView7 = getLayoutInflater().inflate(R.layout.prompt_grand_feast_mapped_items, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(promptsView7);
            // alert dialog
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            // create alert dialog
            alertDialog = alertDialogBuilder.create();
            // show it
            if (!isFinishing()) {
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

    public void getMappedGrandFeastMenuItems(String gf_item_id) {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("sel_predef_menu_id", gf_item_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/getselectedgrandfeastmenuitems.php", params, new AsyncHttpResponseHandler() {
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                map = new LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>>();
                                list = new ArrayList<KotGrandFeastMenuItemsObject>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    obj.get("id").toString();
                                    String branch_id = obj.get("branch_id").toString();
                                    String sel_cat_id = obj.get("sel_cat_id").toString();
                                    String cat_name = obj.get("cat_name").toString();
                                    obj.get("sel_predef_menu_id").toString();
                                    obj.get("sel_predef_menu_name").toString();
                                    String map_predef_menu_id = obj.get("map_predef_menu_id").toString();
                                    String map_predef_menu_name = obj.get("map_predef_menu_name").toString();
                                    String map_predef_menu_qty = obj.get("map_predef_menu_qty").toString();
                                    String map_predef_menu_price = obj.get("map_predef_menu_price").toString();
                                    if (map.keySet().contains(sel_cat_id + "," + (cat_name))) {
                                        list = map.get(sel_cat_id + "," + (cat_name));
                                        list.add(new KotGrandFeastMenuItemsObject("", branch_id, map_predef_menu_id, map_predef_menu_name, map_predef_menu_qty, map_predef_menu_price));
                                        map.put(sel_cat_id + "," + cat_name, list);
                                    } else {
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
            Toast.makeText(getApplicationContext(), "Invalid Branch Selection!", Toast.LENGTH_SHORT).show();
        }
    }

    public void addGrandFeastMenuItemsToOrder(final LinkedHashMap <String, List<KotGrandFeastMenuItemsObject>> gfMap) {
        if (gfMap == null) {
            Toast.makeText(getApplicationContext(), "No Items Found", Toast.LENGTH_SHORT).show();
        } else {
            //Timer Task for progress dialog
            Handler handler = new Handler();
            final Runnable r = new Runnable() {
                public void run() {
                    List <String> gf_iems = new ArrayList <>();
                    for (String s : gfMap.keySet ()) {

                        List <KotGrandFeastMenuItemsObject> list = gfMap.get (s);
                        if (list.size() > 0) {
                            for (int idx = 0; idx < list.size(); idx++) {
                                KotGrandFeastMenuItemsObject obj = list.get(idx);
                                obj.getMap_predef_menu_id();
                                String value = obj.getMap_predef_menu_qty();
                                obj.getMap_predef_menu_price();
                                String name = obj.getMap_predef_menu_name();
                                gf_iems.add(name + " (" + value + ")");
                            }
                        }
                    }
                    launchProgressDialog("Loading...");
                    addGrndFeastItemstoKOT(gfMap, gf_iems);
                }
            };
            handler.postDelayed(r, 10);
        }
    }

    public void addGrndFeastItemstoKOT(final LinkedHashMap <String, List<KotGrandFeastMenuItemsObject>> gfMap, final List <String> gf_items) {
        Double dvalue = Double.valueOf("1");
        final Double price = Double.parseDouble(item_price) * dvalue;
        Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                addItemsToOrder(item_id, item_id, "1", (gf_items.size() > 0) ? gf_items.toString() : "", item_price, "2");
                for (String s : gfMap.keySet ()) {
                    List <KotGrandFeastMenuItemsObject> items = gfMap.get(s);
                    if (items.size() > 0) {
                        for (int idx = 0; idx < items.size(); idx++) {
                            KotGrandFeastMenuItemsObject obj = items.get(idx);
                            String id = obj.getMap_predef_menu_id();
                            String value = obj.getMap_predef_menu_qty();
                            String notes = "";
                            String price = obj.getMap_predef_menu_price();
                            obj.getMap_predef_menu_name();
                            addItemsToOrder(item_id, id, value, notes, price, "1");
                        }
                    }
                }
                auditlog("MB08", kot_emp_user_name, "I", "#" + item_name + " was added to order id - " + orderId + ", Qty - " + "1" + ", Notes - " + ((gf_items.size() > 0) ? gf_items.toString() : "") + ", Price - " + String.format("%.2f", price));
            }
        };
        handler.postDelayed(r, 0);

        //run this task after added to order and dismiss progress dialog
        Handler handler1 = new Handler();
        final Runnable r1 = new Runnable() {
            public void run() {
                if (!"1".equals(seating_state)) {
                    prompt_alert_dialog.cancel();
                    if ("N".equals(paid_status_check)) {
                        Toast.makeText(mContext, "Item Added", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    prompt_alert_dialog.dismiss();
                    launchProgressDialog("Loading Customer Seating...");
                    if ("N".equals(paid_status_check)) {
                        Toast.makeText(mContext, "Item Added", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        handler1.postDelayed(r1, 650);

        //run this task after added to order and goto customer seating
        if ("1".equals(seating_state)) {
            Handler handler2 = new Handler();
            final Runnable r2 = new Runnable() {
                public void run() {
                    prompt_alert_dialog.dismiss();
                    launchCustomerSeating(order_group_id, item_id, item_name, cover, "1", printkot);
                }
            };
            handler2.postDelayed(r2, 800);
        }
    }

    public void getMappedPredefinedItems() {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("predef_menu_id", item_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/predefinedmappeditems.php", params, new AsyncHttpResponseHandler() {
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                ArrayList<HashMap<String, String>> itemList = new ArrayList <>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap <>();
                                    map.put("predef_menu_id", obj.get("predef_menu_id").toString());
                                    map.put("item_id", obj.get("item_id").toString());
                                    map.put("item_name", obj.get("item_name").toString());
                                    map.put("quantity", obj.get("quantity").toString());
                                    map.put("unit", obj.get("unit").toString());
                                    itemList.add(map);
                                }
                                launchPredefinedMappedItems(itemList);
                            }
                            if (arr.length() == 0) {
                                launchPredefinedMappedItems(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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
                            Handler handler1 = new Handler();
                            handler1.postDelayed(new Runnable() {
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
        } else {
            Toast.makeText(getApplicationContext(), "Invalid Branch Selection!", Toast.LENGTH_SHORT).show();
        }
    }

    public void launchPredefinedMappedItems(final ArrayList <HashMap<String, String>> itemList) {
        if (itemList != null) {
            //pop-up
            promptsView6 = getLayoutInflater().inflate(R.layout.prompt_category_select, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(promptsView6);
            // alert dialog
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            // create alert dialog
            alertDialog = alertDialogBuilder.create();
            // show it
            if (!isFinishing()) {
                alertDialog.show();
            }
            EditText catValue = (EditText) promptsView6.findViewById(R.id.category_search);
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
        } else {
            Toast.makeText(mContext, "No Items", Toast.LENGTH_SHORT).show();
        }
    }

    public void launchAddItemPopup() {
        //pop-up
        promptsView1 = getLayoutInflater().inflate(R.layout.prompt_add_item, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView1);
        final TextView itemName = (TextView) promptsView1.findViewById(R.id.title_item_name);
        final EditText itemValue = (EditText) promptsView1.findViewById(R.id.edittext_item_qty);
        final EditText itemNotes = (EditText) promptsView1.findViewById(R.id.edittext_item_notes);
        increaseBtn = (Button) promptsView1.findViewById(R.id.increase_btn);
        decreaseBtn = (Button) promptsView1.findViewById(R.id.decrease_btn);
        itemName.setText("#");
        itemName.append(item_name);
        itemValue.setText("");
        itemValue.append("1");// by default 1
        itemValue.setOnClickListener(new EditText.OnClickListener() {
            public void onClick(View view) {
                itemValue.setText("");
                minteger1 = 0;
            }
        });

        increaseBtn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View view) {

                if (!"".equals(itemValue.getText().toString())) {
                    minteger1 = Integer.parseInt(itemValue.getText().toString());
                } else {
                    minteger1 = 0;
                }
                increaseCount1(view);
            }
        });
        decreaseBtn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View view) {
                if (!"".equals(itemValue.getText().toString())) {
                    minteger1 = Integer.parseInt(itemValue.getText().toString());
                } else {
                    minteger1 = 0;
                }
                decreaseCount1(view);
            }
        });

        // alert dialog
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Add", null)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // create alert dialog
        alertDialog = alertDialogBuilder.create();
        // Show it
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button b = (Button) alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String notes;
                        final String value = itemValue.getText().toString();
                        notes = itemNotes.getText().toString();
                        if (value == "" || value == null || value.isEmpty()) {
                            Toast.makeText(mContext, "Please Enter Qty", Toast.LENGTH_SHORT).show();
                        }
                        if (!(value == "" || value == null || value.isEmpty())) {
                            if (("0").equals(value)) {
                                Toast.makeText(mContext, "Please Enter Qty", Toast.LENGTH_SHORT).show();
                            } else {
                                // add the item to the order
                                Double dvalue = Double.valueOf(value);
                                final Double price = Double.parseDouble(item_price) * dvalue;
                                Handler handler = new Handler();
                                final String finalNotes = notes;
                                final Runnable r = new Runnable() {
                                    public void run() {
                                        addItemsToOrder(value, finalNotes, String.format("%.2f", price));
                                        auditlog("MB08", kot_emp_user_name, "I", "#" + item_name + " was added to order id - " + orderId + ", Qty - " + value + ", Notes - " + finalNotes + ", Price - " + String.format("%.2f", price));
                                    }
                                };
                                handler.postDelayed(r, 0);
                                Handler handler1 = new Handler();
                                final Runnable r1 = new Runnable() {
                                    public void run() {
                                        takeOrderScroll.fullScroll(ScrollView.FOCUS_UP);
                                        itemSearch.setText("");
                                        itemSearch.requestFocus();
                                    }
                                };
                                handler1.postDelayed(r1, 300);
                                if (!"1".equals(seating_state)) {
                                    if ("N".equals(paid_status_check)) {
                                        Toast.makeText(mContext, "Item Added", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    launchProgressDialog("Loading Customer Seating...");
                                    if ("N".equals(paid_status_check)) {
                                        Toast.makeText(mContext, "Item Added", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                dialog.cancel();
                                // go to customer seating after the item is added
                                if ("1".equals(seating_state)) {
                                    Handler handler2 = new Handler();
                                    final Runnable r2 = new Runnable() {
                                        public void run() {
                                            prompt_alert_dialog.dismiss();
                                            launchCustomerSeating(order_group_id, item_id, itemName.getText().toString(), cover, value, printkot);
                                        }
                                    };
                                    handler2.postDelayed(r2, 800);
                                }
                            }
                        }
                    }
                });
            }
        });
        alertDialog.show();
    }


    public void launchAddItemPopupOthers(final LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> gfMap, final List<String> gf_items){
        promptsView1 = getLayoutInflater().inflate(R.layout.prompt_add_item,null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView1);
        final TextView itemName = (TextView) promptsView1.findViewById(R.id.title_item_name);
        final EditText itemValue= (EditText) promptsView1.findViewById(R.id.edittext_item_qty);
        final EditText itemNotes= (EditText) promptsView1.findViewById(R.id.edittext_item_notes);
        increaseBtn = (Button) promptsView1.findViewById(R.id.increase_btn);
        decreaseBtn = (Button) promptsView1.findViewById(R.id.decrease_btn);
        itemName.setText("#");
        itemName.append(item_name);
        itemValue.setText("");
        itemValue.append("1");
        itemValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemValue.setText("");
                minteger1 = 0;
            }
        });

        // Button Listeners
        increaseBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(!"".equals(itemValue.getText().toString())){
                    minteger1 = Integer.parseInt(itemValue.getText().toString());
                }else{
                    minteger1 = 0;
                }
                increaseCount1(v);
            }
        });

        decreaseBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(!"".equals(itemValue.getText().toString())){
                    minteger1 = Integer.parseInt(itemValue.getText().toString());
                }else{
                    minteger1 = 0;
                }
                decreaseCount1(v);
            }
        });


        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Add",null)
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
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
                    public void onClick(View view) {
                        final String value = itemValue.getText().toString();
                        String notes = itemNotes.getText().toString();
                        if (value != "" && value != null && !value.isEmpty()) {
                        }else if(value == "" || value == null || value.isEmpty()){
                            Toast.makeText(mContext,"Please Enter Qty",Toast.LENGTH_SHORT).show();
                        }
                        if (notes != "" && notes != null && !notes.isEmpty()) {
                        }else if(notes == "" || notes == null || notes.isEmpty()){

                        }

                        if((value != "" && value != null && !value.isEmpty()) ){
                            if("0".equals(value)){
                                Toast.makeText(mContext,"Please Enter Qty",Toast.LENGTH_SHORT).show();
                            }else {
                                Double dvalue = Double.valueOf(value);
                                final Double price = Double.parseDouble(item_price) * dvalue;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        addItemsToOrder(item_id, item_id, value, gf_items.size() > 0 ? gf_items.toString() : "", item_price, "2");
                                        for(String keys: gfMap.keySet()){
                                            if(list.size() > 0){
                                                KotGrandFeastMenuItemsObject obj;
                                                for(int idx=0;idx<list.size();idx++){
                                                    obj = list.get(idx);
                                                    String id = obj.getMap_predef_menu_id();
                                                    String qty = obj.getMap_predef_menu_qty();
                                                    String notes = "";
                                                    String price = obj.getMap_predef_menu_price();
                                                    obj.getMap_predef_menu_name();

                                                    addItemsToOrder(item_id,id,qty,notes,price,"1");
                                                }
                                            }
                                        }
                                        auditlog("MB08",kot_emp_user_name,"I","#"+item_name+" was added to order id - "+orderId+", Qty - "+value+", Notes - "+(gf_items.size() > 0 ? gf_items.toString() : "")+", Price - "+String.format("%.2f", price));
                                    }
                                },0);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(!"1".equals(seating_state)){
                                            if("N".equals(paid_status_check)){
                                                Toast.makeText(mContext,"Item Added", Toast.LENGTH_SHORT).show();
                                            }
                                        }else{
                                            launchProgressDialog("Loading Customer Seating...");
                                            if ("N".equals(paid_status_check)){
                                                Toast.makeText(mContext,"Item Added", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        dialog.cancel();
                                    }
                                },300);


                                if("1".equals(seating_state)){
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            prompt_alert_dialog.dismiss();
                                            launchCustomerSeating(order_group_id, item_id, itemName.getText().toString(), cover, value, printkot);
                                        }
                                    },800);
                                }

                            }
                        }
                    }
                });
                }
        });


        if(!alertDialog.isShowing()){
            alertDialog.show();
        }
    }

    public void increaseCount1 (View view){
        minteger1 = minteger1 + 1;
        display1(minteger1);
    }

    public void decreaseCount1 (View view){
        minteger1 = minteger1 - 1;
        display1(minteger1);
    }

    private void display1(int number){
        if(number >= 0) {
            EditText displayCount = (EditText) promptsView1.findViewById(R.id.edittext_item_qty);
            displayCount.setText("");
            displayCount.append(number + "");
        }else{
            minteger1 = 0;
        }
    }

    public void addItemsToOrder(final String value,final String notes,final String price) {
        if ("Y".equals(paid_status_check)){
            Toast.makeText(getApplicationContext(), "Cannot add new Item. Bill has been paid already.",
                    Toast.LENGTH_SHORT).show();
        }else {
            if (server_ip != null && !"".equals(server_ip)) {
                try {
                    AsyncHttpClient client = new AsyncHttpClient();
                    RequestParams params = new RequestParams();
                    params.add("order_id", orderId);
                    params.add("item_id", item_id);
                    params.add("value", value);
                    params.add("item_notes", notes);
                    params.add("item_price", price);
                    params.add("cs_db_name_cap",cs_db_name_cap);
                    params.add("cs_db_uname_cap",cs_db_uname_cap);
                    params.add("cs_db_pass_cap",cs_db_pass_cap);
                    client.get("http://" + server_ip + "/ecap_kot_php/insertordergroupitemdetails.php", params,
                            new AsyncHttpResponseHandler() {

                                @Override public void onSuccess(String response) {
                                    try {
                                        if(!"".equals(response)){
                                            order_group_id = response;
                                        }
                                        loadKotOrderItemDetails();
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // When an error occurred, this method is called.
                                @Override public void onFailure(int statusCode, Throwable error,
                                                                String content) {
                                    if(statusCode == 404){
                                        System.out.println("eCap - Requested resource not found -- > 80");
                                    }else if(statusCode == 500){
                                        System.out.println("eCap - Something went wrong at server end -- > 83");
                                    }else{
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

    public void addItemsToOrder(final String gf_menu_id,final String item_id,final String value,final String notes,final String price,final String type) {
        if ("Y".equals(paid_status_check)){
            Toast.makeText(getApplicationContext(), "Cannot add new Item. Bill has been paid already.",
                    Toast.LENGTH_SHORT).show();
        }else {
            if (server_ip != null && !"".equals(server_ip)) {
                try {
                    AsyncHttpClient client = new AsyncHttpClient();
                    RequestParams params = new RequestParams();
                    params.add("grand_feast_id", gf_menu_id);
                    params.add("branch_id",bId);
                    params.add("order_id", orderId);
                    params.add("item_id", item_id);
                    params.add("value", value);
                    params.add("item_notes", notes);
                    params.add("item_price", price);
                    params.add("type", type);
                    params.add("cs_db_name_cap",cs_db_name_cap);
                    params.add("cs_db_uname_cap",cs_db_uname_cap);
                    params.add("cs_db_pass_cap",cs_db_pass_cap);
                    client.get("http://" + server_ip + "/ecap_kot_php/insert_to_order_group_and_grand_feast.php", params,
                            new AsyncHttpResponseHandler() {

                                @Override
                                public void onSuccess(String response) {
                                    try {
                                        if (!"".equals(response)) {
                                            if("2".equals(type)){
                                                order_group_id = response;
                                            }
                                        }
                                        loadKotOrderItemDetails();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // When an error occurred, this method is called.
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

    public void toggle_search_items(){

        if (list_predefined_items_view.isShown()) {
            fx.slide_up(mContext, list_predefined_items_view);
            list_predefined_items_view.setVisibility(View.GONE);
            LinearLayout.LayoutParams param_item_tag3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 0);
            search_layout.setLayoutParams(param_item_tag3);
            search_items_view.setVisibility(View.INVISIBLE);
            toggle_search_item_icon.setVisibility(View.VISIBLE);
            toggle_search_item_icon1.setVisibility(View.GONE);

        } else {
            // show
            list_predefined_items_view.setVisibility(View.VISIBLE);
            fx.slide_down(mContext, list_predefined_items_view);
            LinearLayout.LayoutParams param_item_tag3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            search_layout.setLayoutParams(param_item_tag3);
            search_items_view.setVisibility(View.VISIBLE);
            toggle_search_item_icon1.setVisibility(View.VISIBLE);
            toggle_search_item_icon.setVisibility(View.GONE);
        }
    }

    public void toggle_search_items_empty(){

            fx.slide_up(mContext, list_predefined_items_view);
            list_predefined_items_view.setVisibility(View.GONE);
            LinearLayout.LayoutParams param_item_tag3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 0);
            search_layout.setLayoutParams(param_item_tag3);
            search_items_view.setVisibility(View.INVISIBLE);
            toggle_search_item_icon.setVisibility(View.VISIBLE);
            toggle_search_item_icon1.setVisibility(View.GONE);

    }

    public void toggle_search_item_default(){
        // show
        list_predefined_items_view.setVisibility(View.VISIBLE);
        fx.slide_down(mContext, list_predefined_items_view);
        LinearLayout.LayoutParams param_item_tag3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        search_layout.setLayoutParams(param_item_tag3);
        search_items_view.setVisibility(View.VISIBLE);
        toggle_search_item_icon1.setVisibility(View.VISIBLE);
        toggle_search_item_icon.setVisibility(View.GONE);

    }

    public void getItemCategoryDetails() {
        if (server_ip != null && !"".equals(server_ip)) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("zone_type","1");
                params.add("cs_db_name_cap",cs_db_name_cap);
                params.add("cs_db_uname_cap",cs_db_uname_cap);
                params.add("cs_db_pass_cap",cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/item_menu_group.php",params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {

                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                catList = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("menu_group_id", obj.get("menu_group_id").toString());
                                    map.put("menu_name", obj.get("name").toString());
                                    map.put("branch_id", obj.get("branch_id").toString());
                                    map.put("cat_image", obj.get("cat_image").toString());
                                    catList.add(map);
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
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }else{
            Toast.makeText(getApplicationContext(),"Invalid Branch Selection!",Toast.LENGTH_SHORT).show();
        }
    }

    public void loadItemCategory(ArrayList<HashMap<String, String>> catList) {
        if (catList == null) {
            Toast.makeText(mContext, "No Category Found",Toast.LENGTH_SHORT).show();
            toggle_search_items_empty();
            spinner1.setVisibility(View.GONE);
            hint_loading_items.setText(R.string.hint_no_items_found);
            hint_loading_items.setVisibility(View.VISIBLE);
            adapterItemsList = null;
            itemListView.setAdapter(adapterItemsList);
        }
    }

    public void launchSelectCategory(){
        promptsView3 = getLayoutInflater().inflate(R.layout.prompt_category_select, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView3);

        alertDialogBuilder
                .setCancelable(false)
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });
        alertDialog = alertDialogBuilder.create();
        if(!isFinishing()){
            //show dialog
            alertDialog.show();
        }

        final EditText catValue = (EditText)promptsView3.findViewById(R.id.category_search);
        final ListView listCategory = (ListView) promptsView3.findViewById(R.id.list_category);

        adapterCategoryList = new CustomCategoryListAdapter(mContext, catList);
        listCategory.setAdapter(adapterCategoryList);
        listCategory.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView t = (TextView) view.findViewById(R.id.list_category_id_text);
                TextView t1 = (TextView) view.findViewById(R.id.list_category_name_text);
                TextView t2 = (TextView) view.findViewById(R.id.list_category_brid_text);
                Toast.makeText(mContext, "Category : " + t1.getText(), Toast.LENGTH_SHORT).show();
                // load the items of the chosen category
                launchProgressDialog("Loading... Please wait...");
                getPredefinedItemsDetails(t.getText().toString());
                defaultMenuId = t.getText().toString();
                prompt_alert_dialog.dismiss();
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
                ArrayList<HashMap<String, String>> reorderCatListTemp = new ArrayList<HashMap<String, String>>();
                if ("".equals(text) || text == null || text.isEmpty()){
                    adapterCategoryList = new CustomCategoryListAdapter(mContext, catList);
                    adapterCategoryList.notifyDataSetChanged();
                    listCategory.setAdapter(adapterCategoryList);
                }else{
                    for(HashMap<String, String> hm: catList){
                        if(hm.get("menu_name").toLowerCase().contains(text.toLowerCase())){
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("menu_group_id", hm.get("menu_group_id"));
                            map.put("menu_name", hm.get("menu_name"));
                            map.put("branch_id", hm.get("branch_id"));
                            map.put("cat_image", hm.get("cat_image"));
                            reorderCatListTemp.add(map);
                        }
                    }
                    adapterCategoryList = new CustomCategoryListAdapter(mContext, reorderCatListTemp);
                    adapterCategoryList.notifyDataSetChanged();
                    listCategory.setAdapter(adapterCategoryList);
                }
            }
        });

    }

    public void auditlog(String option_code,String username,String change_type,String description){
        if (server_ip != null && !"".equals(server_ip)) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("option_code",option_code);
                params.add("username", username);
                params.add("change_type", change_type);
                params.add("description", description);
                params.add("cs_db_name_cap",cs_db_name_cap);
                params.add("cs_db_uname_cap",cs_db_uname_cap);
                params.add("cs_db_pass_cap",cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/insertauditlog.php", params,
                        new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(String response) {
                            }

                            // When an error occurred, this method is called.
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

    public void launchProgressDialog(String prompt_msg) {
        LayoutInflater li = getLayoutInflater();
        View promptsView = li.inflate(R.layout.prompt_progress_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        final ProgressBar bar = (ProgressBar)promptsView.findViewById(R.id.prompt_progress_bar);
        final TextView prompt_progress_msg = (TextView) promptsView.findViewById(R.id.prompt_progress_msg);
        prompt_progress_msg.setText(prompt_msg);
        alertDialogBuilder
                .setCancelable(false);
        prompt_alert_dialog = alertDialogBuilder.create();
        if (!isFinishing()) {
            prompt_alert_dialog.show();
        }
    }

    public void getNewOrderId() {
        if(server_ip != null && server_ip != "" && orderId != null && orderId != "")
        {
            try
            {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("branch_id", bId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/getneworderid.php", params,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String response) {
                                try{
                                    JSONArray arr = new JSONArray(response);
                                    if(arr.length() > 0)
                                    {
                                        JSONObject obj = (JSONObject) arr.get(0);
                                        newOrderId=obj.get("new_order_id").toString();
                                        nc_kot_flag_check=obj.get("nc_kot_flag_check").toString();
                                        nc_kot_notes=obj.get("nc_kot_notes").toString();
                                        txt_kot_order_no.setText("#"+newOrderId);
                                        prmpt_cust_dialog = obj.get("prompt_customer_details").toString();
                                        if("1".equals(nc_kot_flag_check)){
                                            btn_print_bill_1.setText("CLOSE");
                                        }
                                    }
                                    if(arr.length() == 0)
                                    {
                                        newOrderId="0";
                                        nc_kot_flag_check="0";
                                        txt_kot_order_no.setText("#"+newOrderId);
                                    }
                                    if("1".equals(prmpt_cust_dialog) && "".equals(customId)){
                                        getCustomerDetails("1");
                                    }
                                }
                                catch(JSONException e)
                                {
                                    e.printStackTrace();
                                }
                                catch(Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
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
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }
    public void printKotReplaceTicket(String id, String old_value,String value, String pType)
    {
        if(server_ip != null && server_ip != "")
        {
            try
            {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_group_id", id);
                params.add("old_qty", old_value);
                params.add("new_qty", value);
                params.add("zone", "1");
                params.add("branch_id", bId);
                params.add("ptype", pType);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/printReplaceReceipt.php", params,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String response) {

                            }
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
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }
    public void sendSmsCode(String server_ip, String branch_id, String order_id, String code, String section)
    {
        if("".equals(temp_customer_id) && "SMSTCS".equals(code)){
            temp_customer_id = customId;
            SendSMS sendSMS = new SendSMS(server_ip, branch_id, order_id, code, section, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap);
            sendSMS.triggerSMS(server_ip, branch_id, order_id, code, section);

            // Follow up with the SMSTFI code shortly afterwards
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendSmsCode(server_ip, bId, orderId, "SMSTFI", "Android");
                }
            }, 100);

        }

        if(!"".equals(temp_customer_id) && "SMSTFI".equals(code)){

            SendSMS sendSMS = new SendSMS(server_ip, branch_id, order_id, code, section, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap);
            sendSMS.triggerSMS(server_ip, branch_id, order_id, code, section);
        }

        if("SMSTSB".equals(code)){

            SendSMS sendSMS = new SendSMS(server_ip, branch_id, order_id, code, section, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap);
            sendSMS.triggerSMS(server_ip, branch_id, order_id, code, section);
        }
    }
    public void showDefaultAlertDialog(String msg){
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
        // set title
        alertDialogBuilder.setTitle("eCap Alert");
        alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder
                .setMessage(msg)
                .setCancelable(true)
                .setPositiveButton("OK",null);
        // create alert dialog
        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    public void gf_send_action(View v) {
        final TextView childAt = (TextView) ((LinearLayout) v.getParent()).getChildAt(11);
        Toast.makeText(mContext, "Send is clicked : ", Toast.LENGTH_SHORT).show();
    }
    public void gf_delay_action(View v) {
        final TextView childAt = (TextView) ((LinearLayout) v.getParent()).getChildAt(12);
        Toast.makeText(mContext, "Delay is clicked : ", Toast.LENGTH_SHORT).show();
    }

    public void allowItemsToAddCheck(){

        if(server_ip != null && server_ip != "")
        {
            try
            {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/allow_items_to_add_check.php", params,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String response) {

                                allow_items_check=response;
                                paidStatusCheck();

                            }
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
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    public void paidStatusCheck(){

        if(server_ip != null && server_ip != "")
        {
            try
            {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("order_id", orderId);
                params.add("bill_no", printbill);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/paid_status_check.php", params,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String response) {

                                paid_status_check = response;

                            }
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
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    public void wListCheck() {
        if (wList == null) {
            Toast.makeText(mContext, "No Captains found for this branch", Toast.LENGTH_SHORT).show();
        } else {
            if (wList != null) {
                LayoutInflater li = getLayoutInflater();
                View promptsView = li.inflate(R.layout.prompt_table_group_check, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setView(promptsView);
                listTablePos = (GridView) promptsView.findViewById(R.id.list_view_table_group_check);
                title = (TextView) promptsView.findViewById(R.id.title_table_group_check);
                title_add_cover = (TextView) promptsView.findViewById(R.id.title_add_cover);
                add_cover = (EditText) promptsView.findViewById(R.id.editTextItemValue);
                line = (View) promptsView.findViewById(R.id.line_add_cover);
                waiterSpinner = (Spinner) promptsView.findViewById(R.id.select_waiter);
                seating_switch = (SwitchCompat) promptsView.findViewById(R.id.seating_switch);
                nc_kot_switch = (SwitchCompat) promptsView.findViewById(R.id.nc_kot_switch);
                linee1 = (View) promptsView.findViewById(R.id.line_seating_switch);
                linee2 = (View) promptsView.findViewById(R.id.line_nc_kot_swtich);
                nc_kot_reason = (EditText) promptsView.findViewById(R.id.edittext_nc_kot_reason);
                add_cover.append("");
                add_cover.append(cover);
                title.setText("Edit Table '" + table_name + "'");

                if (tgchecksize == 1 || tgchecksize == 0) {
                    title_add_cover.setVisibility(View.VISIBLE);
                    add_cover.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    waiterSpinner.setVisibility(View.VISIBLE);
                    linee1.setVisibility(View.VISIBLE);
                    seating_switch.setVisibility(View.VISIBLE);
                    nc_kot_switch.setVisibility(View.GONE);
                    nc_kot_reason.setVisibility(View.GONE);
                    linee2.setVisibility(View.VISIBLE);
                }
                spinnerArr = new String[wList.size()];
                spinnerMap = new LinkedHashMap<Integer, String>();
                if (wList.size() > 0) {
                    int i;
                    for (i = 0; i < wList.size(); i++) {
                        HashMap<String, String> hmap = wList.get(i);
                        int waiter_id = Integer.parseInt(hmap.get("waiter_id"));
                        String waiter_name = hmap.get("waiter_name");
                        spinnerMap.put(i, String.valueOf(waiter_id));
                        spinnerArr[i] = waiter_name;
                    }
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_items, spinnerArr) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        return v;
                    }

                    @Override
                    public int getCount() {
                        // Don't display last item.
                        return super.getCount() - 1;
                    }
                };
                adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                waiterSpinner.setAdapter(adapter);
                if (!"1".equals(kot_emp_id)) {
                    for (Integer key : spinnerMap.keySet()) {
                        int getKey = key;
                        String value = spinnerMap.get(key);
                        if (String.valueOf(value).equals(kot_emp_id)) {
                            waiterSpinner.setSelection(getKey);
                            break;
                        }
                    }
                } else {
                    waiterSpinner.setSelection(adapter.getCount());
                }
                waiterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        waiter_name = waiterSpinner.getSelectedItem().toString();
                        waiter_id = spinnerMap.get(waiterSpinner.getSelectedItemPosition());
                    }

                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                if (seating_state != null && "1".equals(seating_state)) {
                    seating_switch.setChecked(true);
                }

                seating_switch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (buttonView.isChecked()) {
                            if (!(ac_count > 0 && Arrays.asList(ac_arr).contains("MB21")) && !"1".equals(kot_emp_id)) {
                                Toast.makeText(mContext, "Access denied to seating arrangement", Toast.LENGTH_SHORT).show();
                                buttonView.setChecked(false);
                            }
                        }
                    }
                });

                nc_kot_switch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (buttonView.isChecked()) {

                            if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB29")) || "1".equals(kot_emp_id)) {

                                if (isChecked == true) {
                                    nc_kot_reason.setVisibility(View.VISIBLE);
                                    line2.setVisibility(View.VISIBLE);
                                }
                                if (isChecked == false) {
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

                alertDialogBuilder
                        .setCancelable(false).setPositiveButton("Ok", null)
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                alertDialog = alertDialogBuilder.create();

                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialog) {

                        Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        b.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                if (tgchecksize == 0) {
                                    String cover = "";
                                    String nc_kot_reason_str = "";
                                    String seating_switch_state;
                                    if (seating_switch.isChecked()) seating_switch_state = "1";
                                    else seating_switch_state = "0";

                                    String nc_kot_switch_state;
                                    if (nc_kot_switch.isChecked()) nc_kot_switch_state = "1";
                                    else nc_kot_switch_state = "0";

                                    cover = add_cover.getText().toString();
                                    if (cover == "" || cover == null || cover.isEmpty()) {
                                        cover = "1";
                                    }
                                    if (!"".equals(nc_kot_reason.getText())) {
                                        nc_kot_reason_str = nc_kot_reason.getText().toString();
                                    }
                                    if (cover == "" || cover == null || cover.isEmpty()) {
                                        Toast.makeText(mContext, "Please Enter Cover", Toast.LENGTH_SHORT).show();
                                    } else if ("-1".equals(waiter_id)) {
                                        Toast.makeText(mContext, "Please Select Captain", Toast.LENGTH_SHORT).show();
                                    } else if ("1".equals(nc_kot_switch_state) && "".equals(nc_kot_reason_str)) {
                                        Toast.makeText(mContext, "Please Enter NC KOT reason", Toast.LENGTH_SHORT).show();
                                    } else if (cover != "" && cover != null && !cover.isEmpty() && !"-1".equals(waiter_id)) {

                                        if ("0".equals(cover)) cover = "1";
                                        if (!"1".equals(nc_kot_switch_state)) nc_kot_reason_str = "";

                                        if (Integer.parseInt(cover) >= 50) {
                                            Toast.makeText(mContext, "Cover should not exceed 50!", Toast.LENGTH_SHORT).show();
                                        } else {
                                            updateCoverAndCaptain(cover, waiter_id, waiter_name, seating_switch_state, nc_kot_switch_state, nc_kot_reason_str);
                                            Toast.makeText(mContext, "Table Updated", Toast.LENGTH_SHORT).show();
                                            AuditLogs al = new AuditLogs(server_ip, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap);
                                            al.auditlog("MB23", kot_emp_user_name, "I", table_name + " Cover - " + cover + ", Captain id - " + waiter_id + ", NC KOT : " + ("1".equals(nc_kot_switch_state) ? "On (" + nc_kot_reason_str + ")" : "Off") + "");
                                            alertDialog.dismiss();
                                        }
                                    }
                                }

                            }
                        });
                    }
                });
                if (!isFinishing()) {
                    alertDialog.show();
                }
            }
        }
    }

    /*
     * Updates the table's cover count and captain, then reloads the order screen data
     * after the server confirms the change.
     */
    public void updateCoverAndCaptain(final String value, final String waiter_id, final String waiter_name, final String seating_switch_state, final String nc_kot_switch_state, final String nc_kot_reason_str) {
        if (server_ip == null || "".equals(server_ip)) {
        } else {
            try {

                /* Sends the new cover and captain details to the server */
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("table_pos", table_id);
                params.add("order_id", orderId);
                params.add("cover", value);
                params.add("waiter_id", waiter_id);
                params.add("seating_switch_state", seating_switch_state);
                params.add("nc_kot_switch_state", nc_kot_switch_state);
                params.add("nc_kot_reason_str", nc_kot_reason_str);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/updateordertabledetails.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String string) {
                        try {
                            if (!"".equals(string)) {
                                cover = value;
                                captain_name = waiter_name;
                                txt_kot_order_cover.setText(cover);
                                txt_kot_order_captain.setText(captain_name);
                                seating_state = seating_switch_state;
                                Toast.makeText(mContext, "Refreshing Data", Toast.LENGTH_SHORT).show();
                                allowItemsToAddCheck();
                                getItemCategoryDetails();
                                defaultMenuId = "0";
                                getPredefinedItemsDetails(defaultMenuId);
                                loadKotOrderItemDetails();
                                LoyaltyPointsController loyaltyPointsController = new LoyaltyPointsController();
                                loyaltyPointsController.getCustomerLoyaltyPoints(ActivityTakeOrder.this, mContext, server_ip, orderId, bId, "1");
                                getFavoriteItems();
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
