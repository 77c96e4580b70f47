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
    private Spinner captain;
    private ProgressBar spinner, spinner2, spinner1;
    private TextView txt_kot_order_no, txt_kot_order_date, txt_kot_order_cover, txt_kot_order_bill_no, txt_kot_order_captain;
    private TextView txt_kot_count, txt_total_price, txt_grand_total, txt_chargeable_price;
    private ScrollView takeOrderScroll;
    private TextView hint_loading_kot_items, hint_loading_items, hint_loading_category;

    // global context
    public Context mContext;

    //init views and edittext
    private View line1, line2, line3, line4;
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

                                // Runs as soon as the print calls return, before the 200 ms
                                // client-side runnable sets kotsavenotify. It therefore reacts
                                // only to a flag already set at this moment, and clears the flag
                                // after logging MB09.
                                if (kotsavenotify) {
                                    showSnackBar(ActivityTakeAway.this, "KOT #" + Integer.parseInt(printkot) + " has been saved...");
                                    kotsavenotify = false;
                                    auditlog("MB09", login_user_name, "I", "KOT #" + Integer.parseInt(printkot) + " for the order id " + orderId);
                                }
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
                // Unlike the bill dialogs, this message shows orderId as-is, without parsing.
                builder.setMessage("Do you want to checkout this order #" + orderId + "?").setCancelable(false).setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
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
}
