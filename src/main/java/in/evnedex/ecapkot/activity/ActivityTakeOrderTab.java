/*
 * Holds the state of an Android take-order screen: widget references, list, grid and recycler
 * adapters, session-manager handles, and text values for the current table, order, KOT, customer,
 * waiter, coupon and bill. No behaviour is declared here, so every field starts at its Java
 * default (null, 0 or false) unless an initializer below gives it a starting value. Most values
 * are kept as String, even counts and amounts, so any arithmetic on them needs parsing first. A
 * few adapter, recycler-view and menu fields are public and can be reached from outside the
 * activity.
 */
package in.evnedex.ecapkot.activity;
import android.Manifest;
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
import in.evnedex.ecapkot.db_controller.SessionManagerForCategoryTilesViewCheck;
import in.evnedex.ecapkot.db_controller.SessionManagerForClientSidePrintCheck;
import in.evnedex.ecapkot.db_controller.SessionManagerForIP;
import in.evnedex.ecapkot.db_controller.SessionManagerForItemTilesViewCheck;
import in.evnedex.ecapkot.db_controller.SessionManagerForLogin;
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
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewTreeObserver;
import in.evnedex.ecapkot.escpos_mob_print.escpos_print_rp_rn_kot;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.design.widget.Snackbar;
import android.widget.ListAdapter;
import in.evnedex.ecapkot.Util.BadgeDrawable;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ExpandableListView;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import in.evnedex.ecapkot.Util.SendSMS;
import java.util.LinkedList;
import in.evnedex.ecapkot.Util.CloseBillPayment;
import java.util.Iterator;

// Take-order activity state: views, adapters, session handles, and the current order, table and KOT values.
public class ActivityTakeOrderTab extends AppCompatActivity {
    /**
     * Android returns the request code together with the permission result, so this value only
     * needs to differ from the activity's other request codes.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions sit in one array, the form Android's permission request takes, so a
     * single request can cover reading and writing.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
    ListView listCategory;
    ImageView menu_group_icon;
    ListView itemListView;
    GridView itemGridView;
    GridView catGridView;
    GridView listTablePos;
    EditText itemSearch;
    EditText catValue;
    CustomItemListAdapter adapterItemsList;
    CustomItemsGridAdapter adapterItemsGridList;
    CustomCategoryListAdapter adapterCategoryList1;
    CustomCategoryGridAdapter adapterCategoryList;
    CustomInsufficientListAdapter adapterInsufficientList;
    CustomPredefinedMenuItemsListAdapter adapterPredefinedMenuItemsList;
    SessionManagerForLogin sessionLogin;
    SessionManagerForBranch sessionManagerForBranch;
    SessionManagerForItemTilesViewCheck itemTilesViewCheck;
    SessionManagerForCategoryTilesViewCheck categoryTilesViewCheck;
    SessionManagerForClientSidePrintCheck clientSidePrintCheck;
    String item_tiles_view_check, category_tiles_view_check, client_side_print_check;
    /**
     * Most of these strings start null. allow_items_check and selectedKotno start as "-1", and
     * selectedKotComments and close_ord_reason start empty, so those four can be compared or
     * concatenated before anything assigns them.
     */
    /**
     * Tax percentage, item tax cost and advance amount, stored as decimal text. Item tax cost is
     * added to the pre-tax total before any discount, the tax percentage is applied to the
     * discounted base, and the advance amount is subtracted last.
     */
    /**
     * Starts at "-1", which parses to -1, so the check allow_items_check == 0 fails and adding
     * stays allowed even after a bill. For example, printbill "1" with "-1" still adds, while
     * printbill "1" with "0" shows the bill-generated toast.
     */
    String cs_db_uname_cap, cs_db_pass_cap, cs_db_name_cap, table_id, bill_tax_percentage, table_name, reason_id, order_group_id, contact_no, customer_id, customer_name, allow_items_check="-1", selectedKotno="-1", selectedKotComments = "", close_ord_reason="", item_status;
    private GridView kot_grid_view;
    private GridView kotItemGridView;
    public CustomKotItemRecyclerViewAdapter rvadapter;
    private FloatingActionButton fab;

    private TextView hint_loading_category;
    private TextView hint_loading_items;
    private TextView hint_loading_kot_items;

    String captain_id;
    String captain_name;
    String orderId;
    /**
     * Overwritten from the tapped cell's hidden TextViews on every item tap or long press. The
     * Grand Feast dialog reads item_id from here when Add is pressed, so it always uses the last
     * item tapped.
     */
    String booked, cover, bId, bName, tpos_count, tpos, item_price, item_qty, item_name, item_id, item_tax_cost;
    String date, menu_type, paid_status_check, seating_state;
    SwitchCompat seating_switch;
    /**
     * HashMap keeps no key order, so iterating it gives no guaranteed order for the expandable
     * groups; listDataHeader is the field that can hold that order.
     */
    HashMap<in.evnedex.ecapkot.activity.CustomGroupChildExpandableListAdapter.ExpandedTitleModel, List<KotGrandFeastMenuItemsObject>> listDataChild;
    List<CustomGroupChildExpandableListAdapter.ExpandedTitleModel> listDataHeader;
    ListView list_predefined_items_view;
    private Button btn_print_kot, btn_print_bill_1, btn_pay_bill, btn_print_bill;
    SessionManagerForIP sessionIp;
    /**
     * These come from the launching intent's extras, except server_ip, which comes from the IP
     * session. tpos_count, table_group, split_count and printkot are passed to Integer.parseInt,
     * so they must hold plain digits or onCreate throws NumberFormatException.
     */
    String server_ip;
    private SwipeRefreshLayout swipeRefreshLayout;
    public Menu menus;
    /**
     * This starts as the text "0" rather than null, so it can be read before any order id is
     * stored.
     */
    /**
     * newOrderId starts as "0" and is parsed into the order number shown in the bill dialogs. When
     * nc_kot_flag_check is "1", the Print Bill button closes an NC KOT order and the other bill
     * buttons do nothing. The custom customer fields are seeded from the intent in onCreate.
     */
    String newOrderId = "0";

    CustomCustomerListAdapter adapterCustomerList;
    private AlertDialog alertDialog;
    private AlertDialog alertDialogCustomerInfo;
    ArrayList<HashMap<String, String>> customerList;

    ArrayList<HashMap<String, String>> rList;
    /**
     * Null means no category list is available. The menu group icon checks it before opening the
     * category picker.
     */
    ArrayList<HashMap<String, String>> catList;

    // Waiter
    ArrayList<HashMap<String, String>> wList;
    String waiter_id, waiter_name;

    public CustomKotAdapter kotAdapter;
    private TextView txt_total_price, txt_chargeable_price, txt_grand_total, txt_kot_order_cover, txt_kot_order_captain, txt_kot_order_date, txt_kot_order_no,txt_kot_order_bill_no,txt_kot_count;
    private LinearLayout layouKotComments, layoutTotal;
    private Button btn_kot_comments, increaseBtn, decreaseBtn, increaseParcelBtn, decreaseParcelBtn;
    private EditText kot_comments;

    public RecyclerView rcyclerView;
    public RecyclerView rcyclerView1;
    public RecyclerView rcyclerViewFavItems;

    String table_group;
    View line;
    private View line1,line2,line3,line4;
    View linee1,linee2;
    private View promptsView,promptsView1,promptsView2,promptsView3,promptsView4,promptsView5,promptsView6,promptsView7;
    /**
     * Kept in a field so the show listener can reach this dialog's positive button after create().
     */
    /**
     * Dismissed first thing in launchAddDiscount, so it must already be non-null when the method
     * is called.
     */
    private AlertDialog prompt_alert_dialog,alertDialogVerifyOtp,alertDialogAddDiscount;

    /**
     * Only the NC KOT flag ("0") and notes ("") start non-null. The split count and the amount
     * fields stay null until assigned.
     */
    /**
     * Pre-tax grand total as text. When it is empty or null, the opening summary block is skipped
     * and the summary labels keep their layout state until a listener fills them.
     */
    /**
     * Amount already redeemed on the bill. Every formula treats empty or null as 0.
     */
    String nc_kot_flag_check = "0", nc_kot_notes = "", split_count, total_redeemed_amount, total_bill_amount_after_tax_disc, txt_gtotal,total_advance_amount;

    /**
     * Both printbill and allow_items_check are read with Integer.parseInt on every add attempt, so
     * each must hold an integer string by then or the tap throws NumberFormatException.
     */
    String printkot, printbill;

    /**
     * LinkedHashMap iterates in insertion order, so walking either map returns entries in the
     * order they were put in.
     */
    LinkedHashMap<Integer,String> spinnerMap;
    LinkedHashMap<Integer,String> spinReasonMap;
    String[] spinnerArr, spinReasonArr;
    String reason;
    private AniEfx fx;
    /**
     * Both resize flags start false and stay false until code sets them.
     */
    boolean gridViewResized = false;
    /**
     * The delayed client-side print runnable sets this flag. The KOT confirmation clears it after
     * issuing the snack bar and audit entry, so each set flag is reported only once.
     */
    boolean kotgridViewResized = false,kotsavenotify=false;
    private ScrollView takeOrderScroll;
    private ProgressBar spinner, spinner1, spinner2;
    /**
     * Like newOrderId, this flag is a string that starts as "0".
     */
    String prmpt_cust_dialog = "0";
    TextView title;


    LinearLayout search_layout;
    View search_items_view;
    ImageView   toggle_search_item_icon,toggle_search_item_icon1;
	//Prereq
    /**
     * Used only for the coupon-code toast, so it must be set before the apply button is tapped.
     */
    private Context mContext;
    EditText nc_kot_reason;
    SwitchCompat nc_kot_switch;



    private Spinner captain;
    Spinner waiterSpinner;
    EditText add_cover;
    TextView title_add_cover;
    View blank_row_before_item_grid_view;

    /**
     * This flag starts true.
     */
    boolean disable_del_btn_in_exp_child = true;

    /**
     * The customer fields start as empty strings, not null, so appending or comparing them is
     * valid at any time.
     */
    String customId="";
    String customName="";
    String customContact="";
    String temp_customer_id = "";

    /**
     * These three lists start null. Calling add or size on them before an ArrayList is assigned
     * throws NullPointerException.
     */
    /**
     * Both lists stay null until something fills them. The KOT confirmation checks arrStocId for
     * null and for size before showing the stock popup built from arrStocItem.
     */
    ArrayList<String> arrStocId = null;
    ArrayList<String> arrStocValue = null;
    ArrayList<String> arrStocItem = null;

    /**
     * An empty string means no code. A non-empty applied or saved code switches the dialog into
     * coupon mode on launch and shows that code as already applied; applied_coupon_code is
     * preferred over saved_coupon_code.
     */
    /**
     * Flat coupon value. When it is positive in coupon mode, it is subtracted from the total plus
     * item tax like an amount discount. It is checked last, so its summary replaces any earlier
     * one.
     */
    String applied_coupon_code="", saved_coupon_code="", applied_coupon_amount="";

    /**
     * minteger and pinteger are boxed Doubles that start at 0.0, so unboxing them is valid from
     * the start. The two int counters start at 0 and rValue starts at 1.
     */
    Double minteger = 0.0;
    int minteger1 = 0;
    int minteger2 = 0;
    Double pinteger = 0.0;
    int rValue = 1;

    /**
     * The map is created up front and keeps insertion order, so its string keys iterate in the
     * order they were added. The list is also created empty.
     */
    // MAP
    LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<>();
    List<KotGrandFeastMenuItemsObject> list = new ArrayList<>();
    /**
     * This is a boxed Boolean set to false, so unboxing it in a condition does not throw.
     */
    //Fetching View Kot Items
    Boolean viewkotalert = false;

    String kot_emp_type;
    String kot_emp_user_name;
    String kot_emp_id;
    String kot_emp_access_code;
    String kot_emp_ul_access;

    /**
     * ac_arr starts null and ac_count starts at 0. A non-zero count is only meaningful once an
     * array has been assigned.
     */
    /**
     * Holds the employee's access codes split on commas, and ac_count is their number. Without a
     * stored login they stay null and 0, which every access check handles because it tests
     * ac_count before listing the array.
     */
    String ac_arr[];
    int ac_count;
    /**
     * Starts at zero. The Generate Bill button only offers its confirmation when this value is
     * above zero.
     */
    int pbillcount=0;
    int bill_print_status_count=0;

    boolean visible = false;
    boolean changeQty = false;

    boolean dismisAccesDialog = false;

    /**
     * The list is created empty, so code can add rows or read its size without a null check.
     * tgchecksize starts at 0 and cbValue starts at 1.
     */
    ArrayList<HashMap<String, String>> rOrderTableList = new ArrayList<>();
    int tgchecksize = 0;
    int cbValue = 1;

/*
 * Builds the take-order screen for one table. onCreate reads stored session settings and the
 * branch, table and order values passed in the launching intent, fills the order header, starts
 * the data loads, and wires buttons to generate a KOT, generate, print or close a bill, or close
 * an NC KOT order. Most state sits in fields shared between onCreate and the click listeners.
 * printkot holds the next KOT number and gates every bill action, and the employee's
 * comma-separated access codes gate each action unless the employee id is "1". Each confirmation's
 * positive button calls checkbumpcount with "0", "1" or "2", and Handler posts run follow-up work
 * after the current click or onCreate returns.
 */

/**
 * Activity for one table's order. Fields are assigned in onCreate and read later by the listeners,
 * so every listener depends on onCreate having finished its reads first.
 */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_order_tab);
        // The application context is used for the session managers and toasts. Dialogs below take
        // ActivityTakeOrderTab.this instead, because an AlertDialog needs an activity window to
        // attach to.
        mContext = getApplicationContext();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        captain = (Spinner) findViewById(R.id.select_waiter);
        spinner = (ProgressBar) findViewById(R.id.kot_items_progressBar);
        hint_loading_kot_items = (TextView) findViewById(R.id.hint_loading_kot_items);
        spinner1 = (ProgressBar) findViewById(R.id.predefined_items_progressBar);
        hint_loading_items = (TextView) findViewById(R.id.hint_loading_predefined_items);
        spinner2 = (ProgressBar) findViewById(R.id.category_progressBar);
        hint_loading_category = (TextView) findViewById(R.id.hint_loading_category);
        itemListView = (ListView) findViewById(R.id.list_predefined_items_view);
        itemSearch = (EditText) findViewById(R.id.predefined_item_search);
        catValue = (EditText) findViewById(R.id.category_search);
        listCategory = (ListView) findViewById(R.id.list_category);
        list_predefined_items_view = (ListView) findViewById(R.id.list_predefined_items_view);
        toggle_search_item_icon = (ImageView) findViewById(R.id.toggle_search_item_icon);
        toggle_search_item_icon1 = (ImageView) findViewById(R.id.toggle_search_item_icon1);
        search_layout = (LinearLayout) findViewById(R.id.search_layout);
        search_items_view = findViewById(R.id.search_items_view);
        menu_group_icon = (ImageView) findViewById(R.id.menu_group_icon);
        blank_row_before_item_grid_view = findViewById(R.id.blank_row_before_item_grid_view);

        sessionIp = new SessionManagerForIP(mContext);
        sessionLogin = new SessionManagerForLogin(mContext);
        itemTilesViewCheck = new SessionManagerForItemTilesViewCheck(mContext);
        categoryTilesViewCheck = new SessionManagerForCategoryTilesViewCheck(mContext);
        clientSidePrintCheck = new SessionManagerForClientSidePrintCheck(mContext);
        sessionManagerForBranch = new SessionManagerForBranch(mContext);

        //get tiles view and client side print settings
        item_tiles_view_check = (String) itemTilesViewCheck.getItemTilesViewDetails().get("ecap_kot_item_tiles_view");
        category_tiles_view_check = (String) categoryTilesViewCheck.getCategoryTilesViewDetails().get("ecap_kot_category_tiles_view");
        client_side_print_check = (String) clientSidePrintCheck.getClientSidePrintDetails().get("ecap_kot_client_side_print");

        // A missing setting counts as "0", so only an explicit "1" sends KOTs through
        // escpos_print_kot on the device.
        if (client_side_print_check == null) client_side_print_check = "0";

        txt_kot_order_no = (TextView) findViewById(R.id.txt_kot_order_no);
        txt_kot_order_date = (TextView) findViewById(R.id.txt_kot_order_date);
        txt_kot_order_cover = (TextView) findViewById(R.id.txt_kot_order_cover);
        txt_kot_order_bill_no = (TextView) findViewById(R.id.txt_kot_order_bill_no);
        txt_kot_order_captain = (TextView) findViewById(R.id.txt_kot_order_captain);
        txt_kot_count = (TextView) findViewById(R.id.kot_count);
        txt_total_price = (TextView) findViewById(R.id.kot_total_price);
        txt_grand_total = (TextView) findViewById(R.id.kot_grand_total_price);
        txt_chargeable_price = (TextView) findViewById(R.id.kot_chargeable_price);

        line1 = findViewById(R.id.take_order_line1);
        line2 = findViewById(R.id.take_order_line2);
        line3 = findViewById(R.id.take_order_line3);
        line4 = findViewById(R.id.take_order_line4);
        takeOrderScroll = (ScrollView) findViewById(R.id.take_order_scroll);

        kotItemGridView = (GridView) findViewById(R.id.kot_item_grid_view);
        kotItemGridView.setVerticalScrollBarEnabled(true);

        kot_grid_view = (GridView) findViewById(R.id.kot_grid_view);
        kot_grid_view.setVerticalScrollBarEnabled(true);

        kot_comments = (EditText) findViewById(R.id.edittext_kot_comments);
        btn_print_kot = (Button) findViewById(R.id.btn_print_kot);
        btn_print_bill = (Button) findViewById(R.id.btn_print_bill);
        btn_print_bill_1 = (Button) findViewById(R.id.btn_print_bill_1);
        btn_kot_comments = (Button) findViewById(R.id.btn_kot_comments);
        btn_pay_bill = (Button) findViewById(R.id.btn_pay_bill);
        layoutTotal = (LinearLayout) findViewById(R.id.layout_kot_total);
        layouKotComments = (LinearLayout) findViewById(R.id.layout_kot_comments);

        // server_ip stays null when no IP session is stored, and that null is passed on to the
        // print and loyalty calls.
        if (sessionIp.isLoggedIn()) {
            server_ip = (String) sessionIp.getUserDetails().get("ecap_kot_server_ip");
        }

        if (sessionLogin.isLoginId()) {
            HashMap<String, String> user = sessionLogin.getLoginDetails();
            kot_emp_id = user.get("user_id");
            kot_emp_user_name = user.get("cap_name");
            kot_emp_type = user.get("emp_type");
            kot_emp_ul_access = user.get("unlimited_access");
            kot_emp_access_code = user.get("access_code");
            cs_db_name_cap = user.get("cs_db_name_cap");
            cs_db_uname_cap = user.get("cs_db_uname_cap");
            cs_db_pass_cap = user.get("cs_db_pass_cap");

            // A stored login must include access_code. For example, split(",") turns "MB09,MB10"
            // into two codes, giving ac_count 2.
            ac_arr = kot_emp_access_code.split(",");
            ac_count = ac_arr.length;
        }
        //get the branch, table and order details from previous intent
        bId = getIntent().getExtras().getString("bid");
        bName = getIntent().getExtras().getString("bname");
        tpos = getIntent().getExtras().getString("tpos");
        booked = getIntent().getExtras().getString("booked");
        // The intent's value plus one is the number the next KOT will get; for example, extra "2"
        // becomes "3", shown as KOT #3 in the confirmation. A printkot of "1" therefore means no
        // KOT exists yet, which every bill button rejects.
        printkot = String.valueOf(Integer.parseInt(getIntent().getExtras().getString("printkot")) + 1);
        printbill = getIntent().getExtras().getString("printbill");

        orderId = getIntent().getExtras().getString("orderid");
        cover = getIntent().getExtras().getString("cover");
        date = getIntent().getExtras().getString("date");
        captain_name = getIntent().getExtras().getString("waitername");
        table_group = getIntent().getExtras().getString("tableGroup");
        tpos_count = getIntent().getExtras().getString("tablePosCount");
        split_count = getIntent().getExtras().getString("splitcount");
        seating_state = getIntent().getExtras().getString("seating_state");
        table_id = getIntent().getExtras().getString("table_id");
        customer_id = getIntent().getExtras().getString("customer_id");
        customer_name = getIntent().getExtras().getString("customer_name");
        contact_no = getIntent().getExtras().getString("contact_no");
        captain_id = getIntent().getExtras().getString("captain_id");
        // These are working copies of the customer, while customer_id, customer_name and
        // contact_no keep the values that came in the intent.
        customId = customer_id;
        customName = customer_name;
        customContact = contact_no;

        // Suffix letters indexed by table_group, so table_group must be 0 to 4 whenever a suffix
        // is added.
        final String[] arr1 = {"A", "B", "C", "D", "E"};
        // Only a single, unsplit table in group 0 keeps its plain name. Anything else gets a
        // letter: tpos "12" with table_group "2" becomes "12C", and a split table in group 0
        // becomes "12A".
        if (Integer.parseInt(tpos_count) == 1 && Integer.parseInt(table_group) == 0 && Integer.parseInt(split_count) == 1) {
            setTitle("Order for " + tpos);
            table_name = tpos;
        } else {
            setTitle("Order for " + tpos + arr1[Integer.parseInt(table_group)]);
            table_name = tpos + arr1[Integer.parseInt(table_group)];
        }

        // An orderId of "-1" leaves the header untouched. Otherwise the stored yyyy-MM-dd HH:mm:ss
        // timestamp (or a table cell's dd-M-yyyy HH:mm:ss) is reformatted as dd/MM/yyyy with a 12-hour clock and an AM/PM marker.
        if (!("-1".equals(orderId))) {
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
            // Shows " #" followed by the bill number only when printbill is non-null and not "0";
            // otherwise it shows " - ".
            txt_kot_order_bill_no.setText(!"0".equals(printbill) && printbill != null ? (" #" + printbill) : " - ");

        }

        // All three progress bars and their hints are shown before any load is started.
        spinner1.setVisibility(View.VISIBLE);
        hint_loading_items.setVisibility(View.VISIBLE);

        spinner2.setVisibility(View.VISIBLE);
        hint_loading_category.setVisibility(View.VISIBLE);

        spinner.setVisibility(View.VISIBLE);
        hint_loading_kot_items.setVisibility(View.VISIBLE);

        // Every field above, from the session values to the parsed intent extras and the table
        // name, is assigned before these calls run.
        getPredefinedItemsDetails("0");
        loadKotOrderItemDetails();
        allowItemsToAddCheck();
        showHideCategoryTilesView();
        allowItemsToAddCheck();
        getItemCategoryDetails();

        // Generate KOT requires access code MB09 or employee id "1". Its confirmation shows the
        // next number held in printkot.
        btn_print_kot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // A non-empty stock list stops the KOT and shows the listed items
                                // instead.
                                if (arrStocId != null && arrStocId.size() > 0) {
                                    launchInsufficientStockPopup(arrStocItem);
                                }
                                else if ("1".equals(client_side_print_check)) {
                                    // On the client-print path, escpos_print_kot is built with the
                                    // branch, order, server, next KOT number and comment text. 300
                                    // ms later, the KOT list reloads, printkot advances by one,
                                    // the comment box is emptied and its toggle is reset.
                                    new escpos_print_kot(mContext, bId, orderId, server_ip, printkot, "1", kot_comments.getText().toString(), "1");

                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            kotsavenotify = true;
                                            loadKotOrderItemDetails();
                                            // The number is advanced only after the print call has
                                            // been made, so the printed KOT used the value shown
                                            // in the confirmation; for example, it prints KOT #3
                                            // and then printkot becomes "4".
                                            printkot = String.valueOf((Integer.parseInt(printkot)) + 1);
                                            kot_comments.setText("");
                                            toggle_kot_comments(btn_kot_comments);

                                        }
                                    }, 300);

                                } else {
                                    // When client-side print is not "1", the KOT goes through
                                    // printkotdetails instead.
                                    printkotdetails();
                                }

                                //get kot details
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        getKotDetails();

                                    }
                                }, 50);


                                // The flag is read after the 300 ms runnable that sets it and
                                // advances printkot. When set, the snack bar and the audit entry
                                // under MB09 both name the KOT just saved, and the flag is cleared.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        if (kotsavenotify) {
                                            showSnackBar(ActivityTakeOrderTab.this, "KOT #" + (Integer.parseInt(printkot) - 1) + " has been saved...");
                                            kotsavenotify = false;
                                            auditlog("MB09", kot_emp_user_name, "I", "KOT #" + (Integer.parseInt(printkot) - 1) + " for the order id " + orderId);
                                        }
                                    }
                                }, 350);
                                // Returns the scroll view to the top after every confirmed KOT
                                // attempt.
                                takeOrderScroll.fullScroll(ScrollView.FOCUS_UP);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                // ac_count is tested first, so a null ac_arr is never given to Arrays.asList.
                // Employee id "1" passes every access check in this screen.
                if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB09")) || "1".equals(kot_emp_id)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeOrderTab.this);
                    builder.setMessage("Do you want to Generate KOT #" + Integer.parseInt(printkot) + "?").setCancelable(false)
                            .setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();
                } else {
                    Toast.makeText(mContext, "Access Denied to Generate KOT", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Close Bill is ignored while the NC flag is "1". A printkot of 1 means no KOT has been
        // generated yet. Otherwise, access code MB31 or employee "1" gets a confirmation that
        // calls checkbumpcount("2").
        btn_pay_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //If NC KOT check
                if (!("1".equals(nc_kot_flag_check))) {
                    //If KOT count is 1, then throw error
                    if (Integer.parseInt(printkot) == 1) {
                        Toast.makeText(mContext, "Need atleast one KOT to Close Bill", Toast.LENGTH_SHORT).show();
                    } else if (Integer.parseInt(printkot) > 1) {
                        //If KOT count is greater than 1, then pop up for confirmation
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        checkbumpcount("2");
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            }
                        };
                        if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB31")) || "1".equals(kot_emp_id)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeOrderTab.this);
                            // Integer.parseInt drops leading zeros, so a newOrderId of "007" is
                            // shown as order #7.
                            builder.setMessage("Do you want to Close Bill for this order #" + Integer.parseInt(newOrderId) + "?").setCancelable(false)
                                    .setPositiveButton("Yes", dialogClickListener)
                                    .setNegativeButton("No", dialogClickListener).show();
                        } else {
                            Toast.makeText(mContext, "Access Denied to Close Bill", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        });

        // Generate Bill is ignored while the NC flag is "1". The MB10 confirmation leads to
        // checkbumpcount("0").
        btn_print_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //If NC KOT check
                if (!("1".equals(nc_kot_flag_check))) {
                    //if print bill pressed already
                    if (pbillcount == 0 && Integer.parseInt(printkot) > 1) {
                        Toast.makeText(mContext, "Generate Bill request was sent already", Toast.LENGTH_SHORT).show();
                    } else if (Integer.parseInt(printkot) == 1) {
                        //If KOT count is 1, then throw error
                        Toast.makeText(mContext, "Need atleast one KOT to Generate Bill", Toast.LENGTH_SHORT).show();
                    } else if (pbillcount > 0) {
                        //Otherwise, pop up for confirmation
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        checkbumpcount("0");
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            }
                        };
                        if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB10")) || "1".equals(kot_emp_id)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeOrderTab.this);
                            builder.setMessage("Do you want to Generate Bill for this order #" + Integer.parseInt(newOrderId) + "?").setCancelable(false)
                                    .setPositiveButton("Yes", dialogClickListener)
                                    .setNegativeButton("No", dialogClickListener).show();
                        } else {
                            Toast.makeText(mContext, "Access Denied to Generate Bill", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        // Print Bill first requests the after-tax total whenever a bill number exists, before any
        // NC or access check.
        btn_print_bill_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!"0".equals(printbill) && printbill != null) {
                    getTotalBillAmountAfterTax(orderId);
                }

                //If NC KOT check
                if (!("1".equals(nc_kot_flag_check))) {
                    //If KOT count is 1, then throw error
                    if (Integer.parseInt(printkot) == 1) {
                        Toast.makeText(mContext, "Need atleast one KOT to Print Bill", Toast.LENGTH_SHORT).show();
                    } else if (Integer.parseInt(printkot) > 1) {
                        //If KOT count is greater than 1, then pop up for confirmation
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        checkbumpcount("1");
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            }
                        };
                        // Access code MB11 or employee "1" gets a confirmation whose positive
                        // button calls checkbumpcount("1").
                        if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB11")) || "1".equals(kot_emp_id)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeOrderTab.this);
                            builder.setMessage("Do you want to Print Bill for this order #" + Integer.parseInt(newOrderId) + "?").setCancelable(false)
                                    .setPositiveButton("Yes", dialogClickListener)
                                    .setNegativeButton("No", dialogClickListener).show();
                        } else {
                            Toast.makeText(mContext, "Access Denied to Print Bill", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // On the NC KOT path, access code MB30 or employee "1" clears the order items,
                    // shows a toast, writes an audit entry under MB14 and finishes the activity,
                    // with no confirmation step.
                    if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB30")) || "1".equals(kot_emp_id)) {
                        clearKotItemsOrder();
                        Toast.makeText(mContext, "NC KOT order has been closed", Toast.LENGTH_LONG).show();
                        auditlog("MB14", kot_emp_user_name, "U", "NC KOT Order Id " + orderId + " was closed");
                        finish();
                    } else {
                        Toast.makeText(mContext, "Access Denied to Close NC KOT", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        // Both search icons call the same toggle, so either one flips the same state.
        toggle_search_item_icon.setOnClickListener(new View.OnClickListener() {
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
                // The category picker opens only when catList is set, and a progress dialog is
                // launched just before it.
                if (catList != null) {
                    launchProgressDialog("Loading... Please wait...");
                    launchSelectCategory();
                } else {
                    prompt_alert_dialog.dismiss();
                    Toast.makeText(mContext, "No Category Found", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // The activity itself is passed here, not the application context held in mContext.
        verifyStoragePermissions(this);

        // Uses the same test as the bill number in the header: a non-null printbill other than "0"
        // triggers the after-tax total request.
        if (!"0".equals(printbill) && printbill != null) {
            getTotalBillAmountAfterTax(orderId);
        }

        // Loyalty points are requested 50 ms later, after onCreate returns. The call receives the
        // activity and the application context, the server, order and branch, and "1".
        Handler handler11 = new Handler();
        handler11.postDelayed(new Runnable() {
            public void run() {
                LoyaltyPointsController loyaltyPointsController = new LoyaltyPointsController();
                loyaltyPointsController.getCustomerLoyaltyPoints(ActivityTakeOrderTab.this, mContext, server_ip, orderId, bId, "1");

            }
        }, 50);

        // The favourite-items load is the last call in onCreate, after all listeners and delayed
        // posts are in place.
        getFavoriteItems();

    }

	@Override
	public void onResume() {
		super.onResume();
		checkPrintBill();
		if(!"0".equals(printbill)&&printbill!=null){
			getTotalBillAmountAfterTax(orderId);
		}

		new LoyaltyPointsController().getCustomerLoyaltyPoints(this, mContext, server_ip, orderId, bId, "1");
	}//On Resume Ends here

	public boolean onCreateOptionsMenu(Menu menu) {
		menus=menu;
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_take_order, menu);
		//Set the menu count
		MenuItem itemCart = menu.findItem(R.id.action_cart);
		LayerDrawable icon = (LayerDrawable) itemCart.getIcon();

		// Update menu count
		setBadgeCount(mContext, icon, "0");
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean super_callback_required;

		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				super_callback_required = true;
				break;
			case R.id.action_refresh_order:
				Toast.makeText(mContext, "Refreshing Data", Toast.LENGTH_SHORT).show();

				//Re-check allow to add items and close order
				this.allowItemsToAddCheck();

				//load food menu items layout
				this.getItemCategoryDetails();
				//Refresh Menu Items Layout
				this.getPredefinedItemsDetails("0");
				//Refresh Order Items layout
				this.loadKotOrderItemDetails();
				//Refresh Customer Loyalty Details
				new LoyaltyPointsController().getCustomerLoyaltyPoints(this, mContext, server_ip, orderId, bId, "1");
				getFavoriteItems();
				super_callback_required = true;
				break;
			case R.id.action_clear_kot_items:

				this.clearKotItems();
				this.showSnackBar(this, "KOT Items has been cleared");

				super_callback_required = true;
				break;
			case R.id.action_add_customer:
				if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB22")) || "1".equals(kot_emp_id)) {
					getCustomerDetails("1");
				} else {
					Toast.makeText(mContext, "Access Denied to Add Customer Info", Toast.LENGTH_SHORT).show();
				}

				super_callback_required = true;
				break;
			case R.id.action_add_platter:
				if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB24")) || "1".equals(kot_emp_id)) {
					Intent intent = new Intent(mContext, ActivityPlatterMenu.class);
					intent.putExtra("branch_id", bId);
					intent.putExtra("server_ip", server_ip);
					intent.putExtra("order_id", orderId);
					intent.putExtra("seating_state", seating_state);
					intent.putExtra("printkot", printkot);
					intent.putExtra("cover", cover);
					intent.putExtra("table_id", table_id);
					intent.putExtra("kot_emp_id", kot_emp_id);
					startActivityForResult(intent, 2);
				} else {
					Toast.makeText(mContext, "Access Denied to Add Platter", Toast.LENGTH_SHORT).show();
				}

				super_callback_required = true;
				break;
			case R.id.action_feedback:
				if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB25")) || "1".equals(kot_emp_id)) {
					launchFeedbackActivity();
				} else {
					Toast.makeText(mContext, "Access Denied to Feedback", Toast.LENGTH_SHORT).show();
				}

				super_callback_required = true;
				break;
			case R.id.action_nc_normal_kot:

				if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB33")) || "1".equals(kot_emp_id)) {
					changeKOTOrderType();
				} else {
					Toast.makeText(mContext, "Access Denied to Change NC / Normal KOT", Toast.LENGTH_SHORT).show();
				}

				super_callback_required = true;
				break;
			case R.id.action_cancel_order:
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


				if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB14")) || "1".equals(kot_emp_id)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("Cancel this order #" + newOrderId + "?").setCancelable(false).setPositiveButton("Yes", dialogClickListener)
							.setNegativeButton("No", dialogClickListener).show();
				} else {
					Toast.makeText(mContext, "Access Denied to Cancel Dine In Order", Toast.LENGTH_SHORT).show();
				}

				super_callback_required = true;
				break;
			case R.id.action_gf_menu_send_delay_items:
				if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB32")) || "1".equals(kot_emp_id)) {
					String from_id = "1";
					new CustomGfMenuSendDelayTableLayout().getGfSendDelayItems(server_ip, orderId, bId, this, mContext, from_id);
				} else {
					Toast.makeText(mContext, "Access Denied to View Grand Feast Menu Items", Toast.LENGTH_SHORT).show();
				}
				super_callback_required = true;
				break;
			case R.id.action_edit_table:
				getWaiterNames();
				super_callback_required = true;
				break;
			default:
				super_callback_required = super.onOptionsItemSelected(item);
		}

		return super_callback_required;
	}

	public void showHideCategoryTilesView()
	{
		LinearLayout cat_layout = (LinearLayout) findViewById(R.id.category_tile_search_layout);
		View cat_vertical_line = findViewById(R.id.category_vertical_line);
		 ImageView  menu_group_icon= (ImageView) findViewById(R.id.menu_group_icon);


		if("0".equals(category_tiles_view_check)||category_tiles_view_check==null) {
			cat_layout.setVisibility(View.GONE);
			cat_vertical_line.setVisibility(View.GONE);
			menu_group_icon.setVisibility(View.VISIBLE);
			toggle_search_item_icon.setVisibility(View.VISIBLE);
			toggle_search_item_icon1.setVisibility(View.GONE);
		}else{
			cat_layout.setVisibility(View.VISIBLE);
			cat_vertical_line.setVisibility(View.VISIBLE);
			menu_group_icon.setVisibility(View.GONE);
			toggle_search_item_icon.setVisibility(View.GONE);
			toggle_search_item_icon1.setVisibility(View.GONE);
		}
	}


	public void cancelOrderRequest() {
		View promptsView = getLayoutInflater().inflate(R.layout.prompt_cancel_order, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		final EditText close_order_reason = (EditText) promptsView.findViewById(R.id.edittext_cancel_order_reason);

		// set prompt layout to alertdialog builder
		alertDialogBuilder.setView(promptsView);

		// set dialog message
		alertDialogBuilder.setCancelable(false).setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {


				String close_order_reason_str = "";

				if (!"".equals(close_order_reason.getText())) {
					close_order_reason_str = close_order_reason.getText().toString();
					close_ord_reason = close_order_reason_str;
				}


				if ("".equals(close_order_reason_str) || close_order_reason_str.trim().isEmpty()) {
					Toast.makeText(mContext, "Please Enter Cancel Reason", Toast.LENGTH_SHORT).show();
				} else {
					clearKotItemsOrder();
					Toast.makeText(mContext, "Order has been canceled", Toast.LENGTH_LONG).show();
					new AuditLogs(server_ip, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap).auditlog("MB14", kot_emp_user_name, "U", "Order Id " + orderId + " was canceled");
					dialog.cancel();
					finish();
				}

			}
		});

		// create alert dialog
		alertDialog = alertDialogBuilder.create();

		// show it
		if (!isFinishing()) {
			alertDialog.show();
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
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.isChecked()) {
					if (isChecked) {
						nc_kot_reason.setVisibility(View.VISIBLE);
					}
					if (!isChecked) {
						nc_kot_reason.setVisibility(View.GONE);
					}

				}

			}
		});

		// set prompt layout to alertdialog builder
		alertDialogBuilder.setView(promptsView);

		// set dialog message
		alertDialogBuilder.setCancelable(false)
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						})
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						String nc_kot_switch_state;

						String nc_kot_reason_str = "";
						if (nc_kot_switch.isChecked()) {
							nc_kot_switch_state = "1";
						} else {
							nc_kot_switch_state = "0";
						}

						if (!"".equals(nc_kot_reason.getText())) {
							nc_kot_reason_str = nc_kot_reason.getText().toString();
							nc_kot_notes = nc_kot_reason_str;
						}

						if ("1".equals(nc_kot_switch_state) && "".equals(nc_kot_reason_str)) {
							Toast.makeText(mContext, "Please Enter NC KOT reason", Toast.LENGTH_SHORT).show();
						} else if ("1".equals(nc_kot_switch_state) && !"".equals(nc_kot_reason_str)) {

							if ("0".equals(printbill)) {
								updateNCNormalKotOrderType(nc_kot_switch_state, nc_kot_reason_str);
								Toast.makeText(mContext, "Order Type has been changed to NC KOT", Toast.LENGTH_SHORT).show();
								dialog.cancel();
							} else {
								Toast.makeText(mContext, "The bill has been generated. So you can't change the order to NC KOT.", Toast.LENGTH_LONG).show();
							}
						} else if ("0".equals(nc_kot_switch_state) && ("".equals(nc_kot_reason_str) || !"".equals(nc_kot_reason_str))) {
							updateNCNormalKotOrderType(nc_kot_switch_state, nc_kot_reason_str);
							Toast.makeText(mContext, "Order Type has been changed to Normal KOT", Toast.LENGTH_SHORT).show();
							dialog.cancel();
						}

					}
				});

		// create alert dialog
		alertDialog = alertDialogBuilder.create();

		// show it
		if (!isFinishing()) {
			alertDialog.show();
		}


	}

	public void updateNCNormalKotOrderType(final String nc_kot_switch_state, final String nc_kot_reason_str) {
		if (server_ip != null && !"".equals(server_ip)) {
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

					@SuppressWarnings("deprecation")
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


						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error, String content) {
						// Handle response error status code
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

	public void launchFeedbackActivity() {
		Intent fb = new Intent(mContext, ActivityFeedback.class);
		fb.putExtra("branch_id", bId);
		fb.putExtra("server_ip", server_ip);
		fb.putExtra("order_id", orderId);
		fb.putExtra("db_name", cs_db_name_cap);
		fb.putExtra("db_uname", cs_db_uname_cap);
		fb.putExtra("db_pass", cs_db_pass_cap);

		startActivity(fb);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	public void getWaiterNames() {
		if (server_ip != null && !"".equals(server_ip)) {
			if (!"".equals(bId)&&bId!=null) {
				try {
					AsyncHttpClient client = new AsyncHttpClient();
					RequestParams params = new RequestParams();
					params.add("branch_id", bId);
					params.add("kot_emp_type", "1");
					params.add("cs_db_name_cap", cs_db_name_cap);
					params.add("cs_db_uname_cap", cs_db_uname_cap);
					params.add("cs_db_pass_cap", cs_db_pass_cap);
					client.get("http://" + server_ip + "/ecap_kot_php/waiterdetails.php", params, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String response) {
							try {
								JSONArray arr = new JSONArray(response);
								if (arr.length() != 0) {
									wList = new ArrayList<HashMap<String, String>>();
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

									if (tpos != null) {
										wListCheck();
									}

								}
								if (arr.length() == 0) {
									Toast.makeText(mContext, "No Captains found for this branch", Toast.LENGTH_SHORT).show();
								}


							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Throwable error, String content) {
							// Handle response error status code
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

    public void checkbumpcount(final String bill_to_be_printed) {
        if (server_ip != null && !"".equals(server_ip)) {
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

                            if(arr.length()!=0){
                                JSONObject obj = (JSONObject) arr.get(0);

                                int cancel_count = Integer.parseInt(obj.getString("cancel_count"));
                                int bumped_count = Integer.parseInt(obj.getString("bumped_count"));
                                int count = Integer.parseInt(obj.getString("count"));

                                if( (cancel_count + bumped_count) == (count) ){
                                    if("1".equals(bill_to_be_printed)) {
                                        //Generate Bill
                                        if (pbillcount > 0) {
                                            printBillForThisOrder(orderId, "0", "", "", -1);

                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB13")) || "1".equals(kot_emp_id)) {
                                                        launchProgressDialog("Loading...");
                                                        getTotalBillAmountAfterTax(orderId);

                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                checkDiscountIfApplied(orderId, bill_to_be_printed);
                                                            }
                                                        }, 1000);
                                                    } else if (bill_print_status_count == 0 || ((bill_print_status_count != 0) && (ac_count > 0 && Arrays.asList(ac_arr).contains("MB28")) || ("1".equals(kot_emp_id)))) {
                                                        //Print bill here...
                                                        if ("0".equals(client_side_print_check)) {
                                                            printBillForThisOrder(orderId, bill_to_be_printed, "", "", -1);
                                                        } else {
                                                            final escpos_print_bill_for_order escpos_pbo = new escpos_print_bill_for_order(mContext, bId, orderId, server_ip, printbill, "1", "");
                                                            escpos_pbo.setDiscInfoFromOrder("", "", -1, ("".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code));
                                                            escpos_pbo.setRedeemedAmount(total_redeemed_amount, total_advance_amount);

                                                            new Handler().postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    escpos_pbo.mobilePrintBillForOrder();
                                                                }
                                                            }, 2000);
                                                        }
                                                    } else {
                                                        showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
                                                    }
                                                }
                                            }, 2000);
                                        } else if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB13")) || "1".equals(kot_emp_id)) {
                                            launchProgressDialog("Loading...");
                                            getTotalBillAmountAfterTax(orderId);

                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    checkDiscountIfApplied(orderId, bill_to_be_printed);
                                                }
                                            }, 1000);
                                        } else if (bill_print_status_count == 0 || ((bill_print_status_count != 0) && (ac_count > 0 && Arrays.asList(ac_arr).contains("MB28")) || ("1".equals(kot_emp_id)))) {
                                            //Print bill here...
                                            if ("0".equals(client_side_print_check)) {
                                                printBillForThisOrder(orderId, bill_to_be_printed, "", "", -1);
                                            } else {
                                                final escpos_print_bill_for_order escpos_pbo = new escpos_print_bill_for_order(mContext, bId, orderId, server_ip, printbill, "1", "");
                                                escpos_pbo.setDiscInfoFromOrder("", "", -1, ("".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code));
                                                escpos_pbo.setRedeemedAmount(total_redeemed_amount, total_advance_amount);

                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        escpos_pbo.mobilePrintBillForOrder();
                                                    }
                                                }, 2000);
                                            }
                                        } else {
                                            showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
                                        }
                                    }else if("0".equals(bill_to_be_printed)){
                                        printBillForThisOrder(orderId, bill_to_be_printed, "", "", -1);
                                    }else if("2".equals(bill_to_be_printed)){
                                        getTotalBillAmountAfterTax(orderId);

                                        if (pbillcount > 0) {
                                            Toast.makeText(getApplicationContext(), "Please generate bill before closing the bill", Toast.LENGTH_SHORT).show();

                                        } else if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB13")) || "1".equals(kot_emp_id)) {
                                            launchProgressDialog("Loading...");
                                            getTotalBillAmountAfterTax(orderId);

                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    checkDiscountIfApplied(orderId, bill_to_be_printed);
                                                }
                                            }, 1000);
                                        } else {
                                            launchCloseBillDialog(orderId);
                                        }
                                    }
                                }else{
                                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ActivityTakeOrderTab.this);
                                    alertDialogBuilder.setTitle("eCap Alert");
                                    alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
                                    alertDialogBuilder.setCancelable(true);
                                    alertDialogBuilder
                                            .setMessage("You have pending items yet to be bumped. So you can't send the Generate Bill request to eCap Billing.")
                                            .setCancelable(true)
                                            .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,int id) {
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
        if (server_ip != null && !"".equals(server_ip)) {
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

                            if(arr.length()!=0){
                                JSONObject obj = (JSONObject) arr.get(0);

                                //To calculate the new total bill amount after applying discount - which should be paid by the user....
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

    public void checkDiscountIfApplied(final String orderId, final String bill_to_be_printed) {
        if (server_ip != null && !"".equals(server_ip)) {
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

                                saved_coupon_code = dis_coupon_code;

                                if ("0.00".equals(dis_per)) {
                                    dis_per = "";
                                }
                                if ("0.00".equals(dis_amount)) {
                                    dis_amount = "";
                                }

                                if ("1".equals(bill_to_be_printed)) {
                                    //Generate Bill
                                    launchAddDiscount(orderId, bill_to_be_printed, dis_per, dis_reason, dis_type, dis_amount, saved_coupon_code);
                                } else if ("2".equals(bill_to_be_printed)) {
                                    launchAddDiscount(orderId, bill_to_be_printed, dis_per, dis_reason, dis_type, dis_amount, saved_coupon_code);
                                }
                            } else {
                                if (bill_print_status_count == 0) {
                                    launchAddDiscount(orderId, bill_to_be_printed, "", "", "-1", "", "");
                                } else if ((bill_print_status_count != 0) && (ac_count > 0 && (Arrays.asList(ac_arr).contains("MB28") || Arrays.asList(ac_arr).contains("MB13"))) || ("1".equals(kot_emp_id))) {

                                    launchAddDiscount(orderId, bill_to_be_printed, "", "", "-1", "", "");
                                } else {
                                    showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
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

/*
 * Builds and runs the modal discount dialog for an order bill. It inflates a layout, previews the
 * bill total under an amount, percentage or coupon-code discount, and passes the chosen values to
 * showDiscountDialogContent when the user saves, prints or pays. The bill figures are kept in
 * fields as numeric strings (pre-tax total, item tax cost, tax percentage, redeemed and advance
 * amounts), and every recalculation parses them again with Float.parseFloat. The active discount
 * mode lives in a one-element array that the radio, focus and button listeners share, so each
 * listener reads the mode the user last picked. Presets from the arguments and the stored coupon
 * fields choose the starting mode before any listener is attached, and the positive button is
 * wired only after the dialog is shown.
 */

/**
 * Holds the bill figures and coupon state in fields that launchAddDiscount reads on every
 * recalculation. Only the redeemed amount falls back to 0 when empty or null. The others are
 * parsed without a guard, so empty text throws NumberFormatException and null throws
 * NullPointerException once they reach Float.parseFloat.
 */

    /**
     * Shows the add-discount dialog: builds its views, recalculates the totals for each
     * discount type and wires the coupon, radio and save/print/pay actions.
     */
    public void launchAddDiscount(final String orderId, final String bill_to_be_printed, String dis_per, String dis_reason, String dis_type,
                                  String dis_amount,String dis_coupon_code) {
        // Closes the dialog that led here before building this one. A null prompt_alert_dialog
        // throws NullPointerException at this point.
        prompt_alert_dialog.dismiss();
        // 1 = amount, 2 = percentage, 3 = coupon code
        final int[] discType = {1};
        LayoutInflater li = getLayoutInflater();
        // Inflated with a null parent because AlertDialog.Builder.setView attaches the view to the
        // dialog.
        View promptsView = li.inflate(R.layout.prompt_add_discount, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityTakeOrderTab.this);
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
        Button apply_coupon_code_btn = (Button) promptsView.findViewById(R.id.apply_coupon_code);
        RadioGroup radioGroup = (RadioGroup) promptsView.findViewById(R.id.discount_type_selection);
        final InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        final TextView txt_change_coupon_code = (TextView) promptsView.findViewById(R.id.txt_change_coupon_code);
        final TextView totalDiscBeforeTax = (TextView) promptsView.findViewById(R.id.total_amount_before_tax);
        final TextView totalDisc = (TextView) promptsView.findViewById(R.id.total_discount_amount);
        final TextView totalDiscAfterTax = (TextView) promptsView.findViewById(R.id.total_amount_after_tax);
        final TextView totalRedeemedAmount = (TextView) promptsView.findViewById(R.id.total_redeemed_amount);
        // "".equals(null) is false, so a null total still reaches the null test and is rejected.
        // The mode is still 1 at this point, so the percentage block below is never entered on
        // this first pass.
        if (!"".equals(txt_gtotal) && txt_gtotal != null){
            totalDiscBeforeTax.setText("Total amount before tax : " + txt_gtotal);
            totalDiscBeforeTax.setVisibility(View.VISIBLE);
            // Every figure is parsed afresh here and in each listener, so later changes to the
            // fields show up in the next recalculation.
            Float tAmnt       = Float.parseFloat(txt_gtotal);
            // Blank discount text counts as 0. Non-numeric text throws NumberFormatException.
            Float disc        = Float.parseFloat(!enter_discount.getText().toString().trim().isEmpty()?enter_discount.getText().toString():"0");;
            Float tax         = Float.parseFloat(bill_tax_percentage);
            Float itax_cost   = Float.parseFloat(item_tax_cost);
            // The ternary widens to float, so an empty or null redeemed amount yields 0.0.
            Float redeemed_amnt   = (!"".equals(total_redeemed_amount) && total_redeemed_amount != null)?Float.parseFloat(total_redeemed_amount):0;
            Float advance_amnt   = Float.parseFloat(total_advance_amount);
            totalDisc.setVisibility(View.VISIBLE);
            totalRedeemedAmount.setVisibility(View.VISIBLE);
            totalDiscAfterTax.setVisibility(View.VISIBLE);
            Float tTotal;
            if(discType[0] == 1) {
                if (!enter_discount.getText().toString().trim().isEmpty()) {
                    // Amount discount: subtract the flat discount from total plus item tax, add
                    // tax on the reduced base, then deduct the redeemed and advance amounts.
                    // Example: total 100, item tax 10, discount 20, tax 5, nothing redeemed or
                    // advanced gives 90 plus 4.5, which is 94.5.
                    tTotal = ((tAmnt + itax_cost - disc) + ((tAmnt + itax_cost - disc) * tax) / 100) - redeemed_amnt - advance_amnt;
                    // A negative result means the discount exceeds what is payable. The labels are
                    // left unchanged and focus returns to the discount field. A result of exactly
                    // 0 is accepted.
                    if (tTotal < 0) {
                        showDefaultAlertDialog("Please enter a valid discount");
                        enter_discount.requestFocus();
                    }
                    else {
                        // Shows the discount exactly as typed, without the two-decimal formatting
                        // the other labels use.
                        totalDisc.setText("Discount : " + enter_discount.getText().toString());
                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f",redeemed_amnt));
                        // Math.round on a float returns an int, so the total is rounded to a whole
                        // unit before formatting. In the example, 94.5 becomes 95 and is shown as
                        // 95.00.
                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f",Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                    }
                } else {
                        // With no discount entered, the total is total plus item tax, plus tax on
                        // that, minus the redeemed and advance amounts.
                        tTotal = (tAmnt + itax_cost) + (((tAmnt + itax_cost) * tax) / 100) - redeemed_amnt - advance_amnt;
                        totalDisc.setText("Discount : 0.00");
                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f",redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f",Float.parseFloat(String.valueOf(Math.round(tTotal)))));

                }
            }
            // Percentage mode uses the same inputs but treats the entered number as a percent of
            // total plus item tax.
            if(discType[0] == 2) {
                if (!enter_discount.getText().toString().trim().isEmpty()) {

                    // Percentage discount: remove disc percent of total plus item tax, then add
                    // tax on the remainder. Example: total 100, item tax 10, disc 10, tax 5 gives
                    // 110 minus 11, which is 99, plus 4.95, which is 103.95, shown as 104.00.
                    tTotal = ((tAmnt + itax_cost)-(((tAmnt + itax_cost)*disc)/100)) + (((((tAmnt + itax_cost)-(((tAmnt + itax_cost)*disc)/100)) * tax)) / 100) - redeemed_amnt - advance_amnt;
                    if (tTotal < 0) {
                        showDefaultAlertDialog("Please enter a valid discount");
                        enter_discount.requestFocus();
                    }
                    else {
                        // The label shows the discount in money, not the percentage entered; in
                        // the example above it reads 11.00.
                        totalDisc.setText("Discount : " + String.format("%.2f", (((tAmnt + itax_cost) * disc) / 100)));
                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f",redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f",Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                    }
                } else {
                        // Baseline with no percentage typed; this matches the amount-mode
                        // baseline.
                        tTotal = (tAmnt + itax_cost) + ((tAmnt + itax_cost) * tax) / 100 - redeemed_amnt - advance_amnt;
                        totalDisc.setText("Discount : 0.00");
                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f",redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f",Float.parseFloat(String.valueOf(Math.round(tTotal)))));

                }
            }
        }
        // Prefills the entry field with the percentage when one was passed, otherwise with the
        // amount. append adds to the freshly inflated, empty field.
        enter_discount.append("".equals(dis_per)? dis_amount:dis_per);
        discReasons.append(dis_reason);
        enter_coupon_code.append(dis_coupon_code);

        Float tAmnt,disc,tax,itax_cost,redeemed_amnt,advance_amnt;
        Float ctAmnt,cdisc,ctax,ctax_cost,credeemed_amnt;
        // The percentage preset applies only when no coupon code is known from the arguments or
        // the stored fields, and dis_per must then parse as a number. This setChecked call and the
        // ones below run before the radio listener is attached, so they do not clear the prefilled
        // fields.
        if(!"".equals(dis_per) && "".equals(dis_coupon_code) && "".equals(applied_coupon_code) && "".equals(saved_coupon_code)) {
            if(Float.parseFloat(dis_per) > 0) {
                disc_type_per_rbtn.setChecked(true);
                discType[0] = 2;
                // Parsed without the empty check used at the top, so txt_gtotal must hold a number
                // whenever a positive preset exists.
                tAmnt       = Float.parseFloat(txt_gtotal);
                disc        = Float.parseFloat(!enter_discount.getText().toString().trim().isEmpty() ? enter_discount.getText().toString() : "0");
                tax         = Float.parseFloat(bill_tax_percentage);
                itax_cost   = Float.parseFloat(item_tax_cost);
                redeemed_amnt   = (!"".equals(total_redeemed_amount) && total_redeemed_amount != null)?Float.parseFloat(total_redeemed_amount):0;
                advance_amnt = Float.parseFloat(total_advance_amount);
                Float tTotal;
                if (discType[0] == 2) {
                    if (!enter_discount.getText().toString().trim().isEmpty()) {
                        // Same percentage formula as the opening block, now applied to the
                        // prefilled percentage.
                        tTotal = ((tAmnt + itax_cost) - (((tAmnt + itax_cost) * disc) / 100)) + ((((tAmnt + itax_cost) - (((tAmnt + itax_cost) * disc) / 100)) * tax) / 100) - redeemed_amnt - advance_amnt;
                        if (tTotal < 0) {
                            showDefaultAlertDialog("Please enter a valid discount");
                            enter_discount.requestFocus();
                        }
                        else {
                            totalDisc.setText("Discount : " + String.format("%.2f", (((tAmnt + itax_cost) * disc) / 100)));
                            totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f",redeemed_amnt));
                            totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));

                        }
                    } else {
                        // Reached only if the prefilled text is blank, which gives the no-discount
                        // baseline.
                        tTotal =  (tAmnt + itax_cost) + (((tAmnt + itax_cost) * tax) / 100) - redeemed_amnt - advance_amnt;
                        totalDisc.setText("Discount : 0.00");
                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f",redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));

                    }
                }
            }
        }
        // The amount preset runs after the percentage preset. When both are positive, the amount
        // radio ends up checked and the mode becomes 1.
        if(!"".equals(dis_amount) && "".equals(dis_coupon_code) && "".equals(applied_coupon_code) && "".equals(saved_coupon_code)) {
            if(Float.parseFloat(dis_amount) > 0) {
                disc_type_amount_rbtn.setChecked(true);
                discType[0] = 1;
                tAmnt       = Float.parseFloat(txt_gtotal);
                disc        = Float.parseFloat(!enter_discount.getText().toString().trim().isEmpty() ? enter_discount.getText().toString() : "0");
                tax         = Float.parseFloat(bill_tax_percentage);
                itax_cost   = Float.parseFloat(item_tax_cost);
                redeemed_amnt   = (!"".equals(total_redeemed_amount) && total_redeemed_amount != null)?Float.parseFloat(total_redeemed_amount):0;
                advance_amnt = Float.parseFloat(total_advance_amount);
                Float tTotal;
                if (discType[0] == 1) {
                    if (!enter_discount.getText().toString().trim().isEmpty()) {
                        // Same flat-discount formula as the opening block, applied to the
                        // prefilled amount.
                        tTotal = ((tAmnt + itax_cost - disc) + ((tAmnt + itax_cost - disc) * tax) / 100) - redeemed_amnt - advance_amnt;
                        if (tTotal < 0) {
                            showDefaultAlertDialog("Please enter a valid discount");
                            enter_discount.requestFocus();
                        }
                        else {
                            totalDisc.setText("Discount : " + enter_discount.getText().toString());
                            totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f",redeemed_amnt));
                            totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                        }
                    } else {
                        tTotal = (tAmnt + itax_cost) + (((tAmnt + itax_cost) * tax) / 100) - redeemed_amnt - advance_amnt;
                        totalDisc.setText("Discount : 0.00");
                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f",redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                    }
                }
            }
        }
        // Any known coupon code overrides both presets above. The coupon radio is checked and mode
        // 3 is set even if an amount or percentage radio was checked first.
        if(!"".equals(dis_coupon_code) || !"".equals(applied_coupon_code) || !"".equals(saved_coupon_code)) {
            disc_type_ccode_rbtn.setChecked(true);
            discType[0] = 3;
            Float cTotal ;
            // The three checks here are independent ifs, not else-ifs, so each matching one
            // overwrites the labels set by the one before. applied_coupon_amount, checked last,
            // decides the final summary.
            if(!"".equals(dis_per)) {
                if(Float.parseFloat(dis_per) > 0) {
                    ctAmnt = Float.parseFloat(txt_gtotal);
                    cdisc = Float.parseFloat(dis_per);
                    ctax = Float.parseFloat(bill_tax_percentage);
                    ctax_cost = Float.parseFloat(item_tax_cost);
                    credeemed_amnt = (!"".equals(total_redeemed_amount) && total_redeemed_amount != null) ? Float.parseFloat(total_redeemed_amount) : 0;
                    advance_amnt = Float.parseFloat(total_advance_amount);
                    // Same percentage formula as mode 2, with dis_per as the coupon's percentage.
                    cTotal = ((ctAmnt + ctax_cost - (((ctAmnt + ctax_cost) * cdisc) / 100)) + (((((ctAmnt + ctax_cost) - (((ctAmnt + ctax_cost) * cdisc) / 100)) * ctax)) / 100)) - credeemed_amnt - advance_amnt;
                    // Only a positive total updates the labels. Zero or a negative result leaves
                    // the earlier text in place and shows no alert.
                    if (cTotal > 0) {
                        totalDisc.setText("Discount : " + String.format("%.2f", (((ctAmnt + ctax_cost) * cdisc) / 100)));
                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", credeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(cTotal)))));
                    }
                }
            } if (!"".equals(dis_amount)) {
                if(Float.parseFloat(dis_amount) > 0) {
                    ctAmnt = Float.parseFloat(txt_gtotal);
                    cdisc   = Float.parseFloat(dis_amount);
                    ctax = Float.parseFloat(bill_tax_percentage);
                    ctax_cost = Float.parseFloat(item_tax_cost);
                    credeemed_amnt = (!"".equals(total_redeemed_amount) && total_redeemed_amount != null) ? Float.parseFloat(total_redeemed_amount) : 0;
                    advance_amnt = Float.parseFloat(total_advance_amount);
                    // Same flat-discount formula as mode 1, with dis_amount as the coupon's value.
                    cTotal = ((ctAmnt + ctax_cost - cdisc) + ((ctAmnt + ctax_cost - cdisc) * ctax) / 100) - credeemed_amnt - advance_amnt;
                    if (cTotal > 0) {
                        totalDisc.setText("Discount : " + dis_amount);
                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f",credeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(cTotal)))));
                    }
                }
            }if(!"".equals(applied_coupon_amount)) {
                // applied_coupon_amount must parse as a number whenever it is non-empty.
                if(Float.parseFloat(applied_coupon_amount) > 0) {
                    ctAmnt = Float.parseFloat(txt_gtotal);
                    cdisc   = Float.parseFloat(applied_coupon_amount);
                    ctax = Float.parseFloat(bill_tax_percentage);
                    ctax_cost = Float.parseFloat(item_tax_cost);
                    credeemed_amnt = (!"".equals(total_redeemed_amount) && total_redeemed_amount != null) ? Float.parseFloat(total_redeemed_amount) : 0;
                    advance_amnt = Float.parseFloat(total_advance_amount);
                    cTotal = ((ctAmnt + ctax_cost - cdisc) + ((ctAmnt + ctax_cost - cdisc) * ctax) / 100) - credeemed_amnt - advance_amnt;
                    if (cTotal > 0) {
                        totalDisc.setText("Discount : " + applied_coupon_amount);
                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f",credeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(cTotal)))));
                    }
                }
            }
        }
        // Shows the discount and reason inputs for whichever radio the presets checked. Coupon
        // mode shows the code input instead, below.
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

        if (disc_type_ccode_rbtn.isChecked()) {
            // isInThere is true when no code is known at all. In that case an empty code field and
            // the apply button are shown so a code can be entered.
            boolean isInThere = false;
            if("".equals(applied_coupon_code) && "".equals(saved_coupon_code)) {
                isInThere = true;
                enter_coupon_code.setText("");
                enter_coupon_code.setVisibility(View.VISIBLE);
                apply_coupon_code_btn.setVisibility(View.VISIBLE);
            }
            // A known code is shown as already applied: the apply button is hidden, and the
            // applied icon and the change link are shown.
            if (!isInThere) {
                enter_coupon_code.setText("");
                enter_coupon_code.append("".equals(applied_coupon_code)?saved_coupon_code:applied_coupon_code);
                enter_coupon_code.setVisibility(View.VISIBLE);
                apply_coupon_code_btn.setVisibility(View.GONE);
                coupon_code_applied_icon.setVisibility(View.VISIBLE);
                txt_change_coupon_code.setVisibility(View.VISIBLE);
            }
        }
        // Apply button: a non-blank code is passed to maxthresholdlimitcheck and the soft keyboard
        // is hidden. Blank or whitespace-only input only shows a toast.
        apply_coupon_code_btn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String cc_code = enter_coupon_code.getText().toString();
                        if (!"".equals(cc_code) && !cc_code.trim().isEmpty() && cc_code != null) {
                            maxthresholdlimitcheck(cc_code);
                            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        } else
                            Toast.makeText(mContext, "Please Enter Coupon Code", Toast.LENGTH_SHORT).show();
                    }
                });
        // The change link returns the coupon area to its entry state so a different code can be
        // applied.
        txt_change_coupon_code.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enter_coupon_code.setText("");
                        enter_coupon_code.setVisibility(View.VISIBLE);
                        apply_coupon_code_btn.setVisibility(View.VISIBLE);
                        coupon_code_applied_icon.setVisibility(View.GONE);
                        txt_change_coupon_code.setVisibility(View.GONE);
                    }
                });
        // Recomputes the summary when the reason field gains focus, which is how a typed discount
        // gets previewed. In coupon mode neither block matches, so nothing changes.
        discReasons.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus){
                            Float tAmnt       = Float.parseFloat(txt_gtotal);
                            Float disc        = Float.parseFloat(!enter_discount.getText().toString().trim().isEmpty()?enter_discount.getText().toString():"0");;
                            Float tax         = Float.parseFloat(bill_tax_percentage);
                            Float itax_cost   = Float.parseFloat(item_tax_cost);
                            Float redeemed_amnt   = (!"".equals(total_redeemed_amount) && total_redeemed_amount != null)?Float.parseFloat(total_redeemed_amount):0;
                            Float advance_amnt   = Float.parseFloat(total_advance_amount);
                            Float tTotal;
                            if(discType[0] == 1) {
                                if (!enter_discount.getText().toString().trim().isEmpty()) {
                                    tTotal = ((tAmnt + itax_cost - disc) + ((tAmnt + itax_cost - disc) * tax) / 100) - redeemed_amnt - advance_amnt;
                                    // Focus moves back to the discount field, so this listener
                                    // fires again only when the user returns to the reason field.
                                    if (tTotal < 0) {
                                        showDefaultAlertDialog("Please enter a valid discount");
                                        enter_discount.requestFocus();
                                    }
                                    else {
                                        totalDisc.setText("Discount : " + enter_discount.getText().toString());
                                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f",redeemed_amnt));
                                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f",Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                                    }
                                } else {
                                    tTotal = (tAmnt + itax_cost) + (((tAmnt + itax_cost) * tax) / 100) - redeemed_amnt - advance_amnt;
                                    totalDisc.setText("Discount : 0.00");
                                    totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f",redeemed_amnt));
                                    totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f",Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                                }
                            }
                            if(discType[0] == 2) {
                                if (!enter_discount.getText().toString().trim().isEmpty()) {
                                    tTotal = ((tAmnt + itax_cost) - (((tAmnt + itax_cost) * disc) / 100)) + (((((tAmnt + itax_cost) - (((tAmnt + itax_cost) * disc) / 100)) * tax)) / 100) - redeemed_amnt - advance_amnt;
                                    if (tTotal < 0) {
                                        showDefaultAlertDialog("Please enter a valid discount");
                                        enter_discount.requestFocus();
                                    }
                                    else {
                                        totalDisc.setText("Discount : " + String.format("%.2f", (((tAmnt + itax_cost) * disc) / 100)));
                                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f",redeemed_amnt));
                                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f",Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                                    }
                                } else {
                                    tTotal = (tAmnt + itax_cost) + ((tAmnt + itax_cost) * tax) / 100 - redeemed_amnt - advance_amnt;
                                    totalDisc.setText("Discount : 0.00");
                                    totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f",redeemed_amnt));
                                    totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f",Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                                }
                            }
                        }
                    }
                });
        // Switching mode clears the typed discount and reason, resets the coupon widgets and
        // redraws the summary for the new mode.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                Float tAmnt       = Float.parseFloat(txt_gtotal);
                Float disc        = Float.parseFloat(!enter_discount.getText().toString().trim().isEmpty()?enter_discount.getText().toString():"0");;
                Float tax         = Float.parseFloat(bill_tax_percentage);
                Float itax_cost   = Float.parseFloat(item_tax_cost);
                Float redeemed_amnt   = (!"".equals(total_redeemed_amount) && total_redeemed_amount != null)?Float.parseFloat(total_redeemed_amount):0;
                Float advance_amnt   = Float.parseFloat(total_advance_amount);
                Float tTotal;
                switch (checkedId) {
                    case R.id.disc_type_amount:
                        discType[0] = 1;
                        // Clearing here is why the presets above set their radios before this
                        // listener exists.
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
                        // A fresh amount mode starts with no discount, so the baseline total is
                        // shown.
                        tTotal = (tAmnt + itax_cost) + (((tAmnt + itax_cost) * tax) / 100) - redeemed_amnt - advance_amnt;
                        totalDisc.setText("Discount : 0.00");
                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f",redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f",Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                        break;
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
                        // A fresh percentage mode also starts from the baseline until a value is
                        // typed and the reason field is focused.
                        tTotal = (tAmnt + itax_cost) + ((tAmnt + itax_cost) * tax) / 100 - redeemed_amnt - advance_amnt;
                        totalDisc.setText("Discount : 0.00");
                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f",redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f",Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                        break;
                    // Coupon mode repeats the launch logic for the code field and hides the amount
                    // and reason inputs.
                    case R.id.disc_type_coupon_code:
                        discType[0] = 3;
                        boolean isInThere = false;
                        if("".equals(applied_coupon_code) && "".equals(saved_coupon_code)) {
                            isInThere = true;
                            enter_coupon_code.setText("");
                            enter_coupon_code.setVisibility(View.VISIBLE);
                            apply_coupon_code_btn.setVisibility(View.VISIBLE);
                        }
                        if (!isInThere){
                            enter_coupon_code.setText("");
                            enter_coupon_code.append("".equals(applied_coupon_code)?saved_coupon_code:applied_coupon_code);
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
                        Float cTotal ;
                        totalDisc.setVisibility(View.VISIBLE);
                        totalRedeemedAmount.setVisibility(View.VISIBLE);
                        totalDiscAfterTax.setVisibility(View.VISIBLE);
                        // Here the percentage argument takes precedence through else-if, unlike
                        // the launch path, where later checks overwrite earlier ones.
                        // applied_coupon_amount is not consulted in this case.
                        if(!"".equals(dis_per)) {
                            if(Float.parseFloat(dis_per) > 0) {
                                Float ctAmnt = Float.parseFloat(txt_gtotal);
                                Float cdisc = Float.parseFloat(dis_per);
                                Float ctax = Float.parseFloat(bill_tax_percentage);
                                Float credeemed_amnt = (!"".equals(total_redeemed_amount) && total_redeemed_amount != null) ? Float.parseFloat(total_redeemed_amount) : 0;
                                // Total plus item tax, less dis_per percent of it, plus tax on the
                                // remainder, less the redeemed and advance amounts.
                                cTotal = (ctAmnt + itax_cost - (((ctAmnt + itax_cost) * cdisc) / 100)) + ((((ctAmnt + itax_cost - (((ctAmnt + itax_cost) * cdisc) / 100)) * ctax)) / 100) - credeemed_amnt - advance_amnt;
                                if (cTotal > 0) {
                                    totalDisc.setText("Discount : " + String.format("%.2f", (((ctAmnt + itax_cost) * cdisc) / 100)));
                                    totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", credeemed_amnt));
                                    totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(cTotal)))));
                                }
                            }
                        } else if (!"".equals(dis_amount)) {
                            if(Float.parseFloat(dis_amount) > 0) {
                                Float ctAmnt = Float.parseFloat(txt_gtotal);
                                Float cdisc = Float.parseFloat(dis_amount);
                                Float ctax = Float.parseFloat(bill_tax_percentage);
                                Float credeemed_amnt = (!"".equals(total_redeemed_amount) && total_redeemed_amount != null) ? Float.parseFloat(total_redeemed_amount) : 0;
                                // Total plus item tax less dis_amount, plus tax on that, less the
                                // redeemed and advance amounts.
                                cTotal = (ctAmnt + itax_cost - cdisc) + ((ctAmnt + itax_cost - cdisc) * ctax) / 100 - credeemed_amnt - advance_amnt;
                                if (cTotal > 0) {
                                    totalDisc.setText("Discount : " + dis_amount );
                                    totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", credeemed_amnt));
                                    totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(cTotal)))));
                                }
                            }
                        }else {
                            tTotal = (tAmnt + itax_cost) + ((tAmnt + itax_cost) * tax) / 100  - redeemed_amnt - advance_amnt;
                            totalDisc.setText("Discount : 0.00");
                            totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f",redeemed_amnt));
                            totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f",Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                        }
                        break;
                }
            }

        });
        // A bill_to_be_printed value of "2" labels the positive button Pay and tags the action
        // "PY". Any other value, including null, gives Print and "PR".
        String btn_txt ;
        String type;
        if ("2".equals(bill_to_be_printed)) {
            btn_txt = "Pay";
            type = "PY";
        }
        else {
            btn_txt = "Print";
            type = "PR";
        }
        // Not cancelable, so a back press or an outside touch does not close the dialog; only its
        // buttons do.
        alertDialogBuilder
                .setCancelable(false)
                .setNeutralButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(btn_txt,null)
                .setNegativeButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        String disc_coupon_code = enter_coupon_code.getText().toString();
                        String disc_value = enter_discount.getText().toString();
                        String disc_reason = discReasons.getText().toString();
                        showDiscountDialogContent(disc_coupon_code, disc_value, disc_reason, discType, bill_to_be_printed, dialog,"S");
                    }
                });
        alertDialogAddDiscount = alertDialogBuilder.create();
        // Copied into a final local so the anonymous click listener can capture it.
        final String finalType = type;
        alertDialogAddDiscount.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {

                // getButton returns the button only once the dialog has been shown, which is why
                // this lookup happens in onShow.
                Button b = alertDialogAddDiscount.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String disc_coupon_code = enter_coupon_code.getText().toString();
                        String disc_value = enter_discount.getText().toString();
                        String disc_reason = discReasons.getText().toString();
                        // The fields are read at click time, so the last values typed are sent
                        // along with the print or pay type.
                        showDiscountDialogContent(disc_coupon_code, disc_value, disc_reason, discType, bill_to_be_printed, dialog, finalType);
                    }
                });

            }
        });
        // Skips showing when the activity is finishing, because the dialog needs a live activity
        // window.
        if (!isFinishing())
            alertDialogAddDiscount.show();
    }

    // Method to update the discount of an order on the server
    public void updateDiscount(final String order_id, final String disc_value, final String disc_reason, final int disc_type, final String showNotificationFlag){
        if(server_ip != "" && server_ip != null){
            String updatediscount_url = "";
            try{
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id",order_id);
                params.add("disc_value",disc_value);
                params.add("disc_reason",disc_reason);
                params.add("disc_type",String.valueOf(disc_type));
                params.add("coupon_code", ("".equals(applied_coupon_code)) ? saved_coupon_code : applied_coupon_code);
                params.add("print_bill_no", printbill);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                updatediscount_url = "http://" + server_ip +"/ecap_kot_php/updatediscount.php";
                client.get(updatediscount_url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            if("Y".equals(response))
                            {

                                if("1".equals(showNotificationFlag)){
                                    Toast.makeText(mContext, "Discount has been saved", Toast.LENGTH_SHORT).show();
                                }else{
                                    prompt_alert_dialog.dismiss();
                                    launchCloseBillDialog(order_id);
                                }
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        if(statusCode == 404){
                            System.out.println("eCap - Requested resource not found -- > 80");
                        } else if(statusCode == 500){
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        } else{
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    // Method to apply the discount entered in the discount dialog, then save, print or pay accordingly
    public void showDiscountDialogContent(String disc_coupon_code, String disc_value, String disc_reason , final int[] discType, final String bill_to_be_printed, final DialogInterface dialog, final String type)
    {
        if(disc_coupon_code == "" || disc_coupon_code == null || disc_coupon_code.isEmpty()){
            disc_coupon_code = "-1";
        }

        if(disc_value == "" || disc_value == null || disc_value.isEmpty()){
            disc_value = "0";
        }

        if(disc_reason == "" || disc_reason == null || disc_reason.isEmpty()){
            disc_reason = "";
        }

        if(discType[0] ==1)
        {
            if(Float.parseFloat(disc_value)>Float.parseFloat(txt_gtotal)){
                Toast.makeText(mContext, "Discount amount should not exceed the bill amount", Toast.LENGTH_SHORT).show();
            }else {
                applied_coupon_code   = "";
                saved_coupon_code = "";
                if("S".equals(type)){
                    updateDiscount(orderId,disc_value,disc_reason,discType[0],"1");
                }else if ("PR".equals(type)){
                    if(bill_print_status_count == 0 || (bill_print_status_count != 0 && ac_count > 0 && Arrays.asList(ac_arr).contains("MB28")) || "1".equals(kot_emp_id)){
                        if("0".equals(client_side_print_check)){
                            printBillForThisOrder(orderId, bill_to_be_printed, disc_value, disc_reason, discType[0]);
                        }else{
                            final escpos_print_bill_for_order escpos_pbo = new escpos_print_bill_for_order(mContext, bId, orderId, server_ip, printbill, "1", "");
                            escpos_pbo.setDiscInfoFromOrder(disc_value, disc_reason, discType[0],("".equals(applied_coupon_code)) ? saved_coupon_code : applied_coupon_code);
                            escpos_pbo.setRedeemedAmount(total_redeemed_amount, total_advance_amount);
                            new android.os.Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            escpos_pbo.mobilePrintBillForOrder();
                                        }
                                    }
                                    , 2000);
                        }
                    }else{
                        prompt_alert_dialog.dismiss();
                        showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
                    }
                }else if("PY".equals(type)){
                    updateDiscount(orderId,disc_value,disc_reason,discType[0],"0");
                }
                auditlog("MB13",kot_emp_user_name,"I","Discount : " + disc_value + " was added to order id " + orderId);
                dialog.dismiss();
            }
        }

        if(discType[0] ==2)
        {
            if(Float.parseFloat(disc_value) >100){
                Toast.makeText(mContext, "Discount percentage should not exceed 100", Toast.LENGTH_SHORT).show();
            }else {
                applied_coupon_code   = "";
                saved_coupon_code = "";
                if("S".equals(type)){
                    updateDiscount(orderId,disc_value,disc_reason,discType[0],"1");
                }else if ("PR".equals(type)){
                    if(bill_print_status_count == 0 || (bill_print_status_count != 0 && ac_count > 0 && Arrays.asList(ac_arr).contains("MB28")) || "1".equals(kot_emp_id)){
                        if("0".equals(client_side_print_check)){
                            printBillForThisOrder(orderId, bill_to_be_printed, disc_value, disc_reason, discType[0]);
                        }else{
                            final escpos_print_bill_for_order escpos_pbo = new escpos_print_bill_for_order(mContext, bId, orderId, server_ip, printbill, "1", "");
                            escpos_pbo.setDiscInfoFromOrder(disc_value, disc_reason, discType[0], ("".equals(applied_coupon_code)) ? saved_coupon_code : applied_coupon_code);
                            escpos_pbo.setRedeemedAmount(total_redeemed_amount, total_advance_amount);

                            new android.os.Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            escpos_pbo.mobilePrintBillForOrder();
                                        }
                                    }
                                    , 2000);
                        }
                    }else{
                        prompt_alert_dialog.dismiss();
                        showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
                    }
                }else if("PY".equals(type)){
                    updateDiscount(orderId,disc_value,disc_reason,discType[0],"0");
                }
                auditlog("MB13",kot_emp_user_name,"I","Discount : " + disc_value + " was added to order id " + orderId);
                dialog.dismiss();
            }

        }

        if(discType[0] ==3)
        {

            if(!"-1".equals(disc_coupon_code)){

                if("".equals(applied_coupon_code) && "".equals(saved_coupon_code)){
                    maxthresholdlimitcheck(disc_coupon_code);    // Check Threshold limit of discount applied to an order
                }else{

                    disc_value = "0";
                    disc_reason = "";

                    if("S".equals(type)){
                        // Update Discounts
                        updateDiscount(orderId,disc_value,disc_reason,discType[0],"1");
                    }else if ("PR".equals(type)){
                        if(bill_print_status_count == 0 || (bill_print_status_count != 0 && ac_count > 0 && Arrays.asList(ac_arr).contains("MB28")) || "1".equals(kot_emp_id)){
                            // Print without Updating Discount
                            if("0".equals(client_side_print_check)){
                                printBillForThisOrder(orderId, bill_to_be_printed, disc_value, disc_reason, discType[0]);
                            }else{
                                final escpos_print_bill_for_order escpos_pbo = new escpos_print_bill_for_order(mContext, bId, orderId, server_ip, printbill, "1", "");
                                escpos_pbo.setDiscInfoFromOrder(disc_value, disc_reason, discType[0], ("".equals(applied_coupon_code)) ? saved_coupon_code : applied_coupon_code);
                                escpos_pbo.setRedeemedAmount(total_redeemed_amount, total_advance_amount);
                                new android.os.Handler().postDelayed(
                                        new Runnable() {
                                            public void run() {
                                                escpos_pbo.mobilePrintBillForOrder();
                                            }
                                        }
                                        , 2000);
                            }
                        }else{
                            prompt_alert_dialog.dismiss();
                            showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
                        }
                    }else if("PY".equals(type)){
                        updateDiscount(orderId,disc_value,disc_reason,discType[0],"0");
                    }
                    // Audit Log of Discount added
                    auditlog("MB13",kot_emp_user_name,"I","Discount Coupon Code : " + (("".equals(applied_coupon_code)) ? saved_coupon_code : applied_coupon_code) + " was added to order id " + orderId);
                    dialog.dismiss();


                }

            }else{
                if(!"S".equals(type)) {
                    if("PR".equals(type)){
                        if(bill_print_status_count == 0 || (bill_print_status_count != 0 && ac_count > 0 && Arrays.asList(ac_arr).contains("MB28")) || "1".equals(kot_emp_id)){
                            // Print without Updating Discount
                            if("0".equals(client_side_print_check)){
                                printBillForThisOrder(orderId, bill_to_be_printed, disc_value, disc_reason, discType[0]);
                            }else{
                                final escpos_print_bill_for_order escpos_pbo = new escpos_print_bill_for_order(mContext, bId, orderId, server_ip, printbill, "1", "");
                                escpos_pbo.setDiscInfoFromOrder(disc_value, disc_reason, discType[0], ("".equals(applied_coupon_code)) ? saved_coupon_code : applied_coupon_code);
                                escpos_pbo.setRedeemedAmount(total_redeemed_amount, total_advance_amount);
                                new android.os.Handler().postDelayed(
                                        new Runnable() {
                                            public void run() {
                                                escpos_pbo.mobilePrintBillForOrder();
                                            }
                                        }
                                        , 2000);
                            }
                        }else{
                            prompt_alert_dialog.dismiss();
                            showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
                        }
                    }else if("PY".equals(type)){
                        updateDiscount(orderId,disc_value,disc_reason,discType[0],"0");
                    }
                }
                dialog.dismiss();

            }

        }

        if("1".equals(bill_to_be_printed)){
            // Check the print bill status after printing
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            checkPrintBill();
                        }
                    }
                    , 50);

            // Send the SMS code for the bill of this order
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            sendSmsCode(server_ip, bId, orderId, "SMSTSB", "Android");
                        }
                    }
                    , 100);
        }

    }

    // Method to check whether the discount has been exceeded
    public void maxthresholdlimitcheck(String order_coupon_code) {
        if (server_ip != "" && server_ip != null) {
            String maxthresholdlimitcheck_url = "";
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
                maxthresholdlimitcheck_url = "http://" + server_ip + "/ecap_kot_php/maxthresholdlimitcheck.php";
                client.get(maxthresholdlimitcheck_url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            if ("0".equals(response)) {

                                showDefaultAlertDialog("Invalid Coupon Code");
                                Toast.makeText(getApplicationContext(), "Invalid Coupon Code", Toast.LENGTH_SHORT).show();

                            }
                            if ("1".equals(response)) {

                                launchProgressDialog("Sending OTP...");
                                sendOTP(order_coupon_code,"1");

                            }
                            if ("2".equals(response)) {
                                showDefaultAlertDialog("Discount Limit Exceeded");
                                Toast.makeText(getApplicationContext(), "Discount Limit Exceeded", Toast.LENGTH_SHORT).show();

                            }
                            if ("31".equals(response) || "3".equals(response)) {
                                showDefaultAlertDialog("Invalid Coupon Code / No Access to Apply Coupon Code");
                                Toast.makeText(getApplicationContext(), "Invalid Coupon Code / No Access to Apply Coupon Code", Toast.LENGTH_SHORT).show();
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

    // Method to send otp based on discount coupon code
    public void sendOTP(String order_coupon_code, String send_type) {
        if (server_ip != "" && server_ip != null) {
            String getOTP_url = "";
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                client.setTimeout(120000);
                RequestParams params = new RequestParams();
                params.add("order_coupon_code", order_coupon_code);
                params.add("order_grand_total", txt_gtotal);
                params.add("send_type", send_type);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                getOTP_url = "http://" + server_ip + "/ecap_kot_php/getotp.php";
                client.get(getOTP_url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {

                            if(response.contains("SMTP")){
                                prompt_alert_dialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Sending OTP Failed", Toast.LENGTH_SHORT).show();
                            }else{
                                JSONArray arr = new JSONArray(response);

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

                                    new android.os.Handler().postDelayed(
                                            new Runnable() {
                                                public void run() {
                                                    launchOtpDialog(couponOtpList);
                                                }
                                            }
                                            , 3000);// 3 seconds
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

    // Method to resend otp based on discount coupon code
    public void reSendOTP(String otp_id, String otp_code, String order_coupon_code, String coupon_amount, String send_type) {
        if (server_ip != "" && server_ip != null) {
            String reSendOTP_url = "";
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                client.setTimeout(120000);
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
                reSendOTP_url = "http://" + server_ip + "/ecap_kot_php/getotp.php";
                client.get(reSendOTP_url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {

                            if(response.contains("SMTP")){
                                prompt_alert_dialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Sending OTP Failed", Toast.LENGTH_SHORT).show();
                            }else{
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

                                    new android.os.Handler().postDelayed(
                                            new Runnable() {
                                                public void run() {
                                                    launchOtpDialog(couponOtpList);
                                                }
                                            }
                                            , 3000);// 3 seconds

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

// Order-taking screen: OTP coupon verification, discount verification, cover and
// captain entry, and loading of the current KOT items from the server.

    public void launchOtpDialog(final ArrayList<HashMap<String, String>> couponOtpList) {
        if(couponOtpList==null){
            prompt_alert_dialog.dismiss();
        }else{
            prompt_alert_dialog.dismiss();
            HashMap<String, String> hmap = couponOtpList.get(0);
            final String otp_code = hmap.get("otp_code");
            final String coupon_code = hmap.get("coupon_code");
            final String coupon_amount = hmap.get("coupon_amount");
            final String s1 = hmap.get("status");
            final String otp_id = hmap.get("id");
            final String disc_price = hmap.get("disc_price");
            LayoutInflater li = getLayoutInflater();
            View promptsView = li.inflate(R.layout.prompt_verify_otp, null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(promptsView);

            final EditText edit_text_otp =
                    (EditText) promptsView.findViewById(R.id.edittext_enter_otp);
            final TextView text_resend_otp = (TextView) promptsView.findViewById(R.id.txt_resend_otp);
            text_resend_otp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchProgressDialog("Resending OTP...");
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            reSendOTP(otp_id,otp_code,coupon_code,coupon_amount,"3");
                        }
                    }, 3000);

                }
            });
            alertDialogBuilder.setCancelable(false)
                    .setPositiveButton("Verify",null)
                    .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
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
                        public void onClick(View view) {
                            launchProgressDialog("OTP being verified");
                            String entered_otp_code = edit_text_otp.getText().toString();
                            if(!"".equals(entered_otp_code) && !entered_otp_code.trim().isEmpty() && entered_otp_code!=null){
                                if(otp_code.equals(entered_otp_code)){
                                    if(Float.parseFloat(disc_price) > Float.parseFloat(txt_gtotal)){
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                prompt_alert_dialog.dismiss();
                                                alertDialogVerifyOtp.dismiss();
                                                Toast.makeText(getApplicationContext(),"Invalid Coupon Code Transaction. Coupon Code Value should not exceed the bill amount", Toast.LENGTH_SHORT).show();

                                            }
                                        }, 1000);


                                    }else{
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                applied_coupon_code = coupon_code;
                                                applied_coupon_amount = coupon_amount;
                                                alertDialogAddDiscount.dismiss();
                                                checkDiscountIfApplied(orderId,"1");
                                                prompt_alert_dialog.dismiss();
                                                Toast.makeText(getApplicationContext(),"OTP verified and Coupon code applied", Toast.LENGTH_SHORT).show();
                                                alertDialogVerifyOtp.dismiss();
                                            }
                                        }, 3000);
                                    }

                                }else{
                                    prompt_alert_dialog.dismiss();
                                    Toast.makeText(getApplicationContext(),"Invalid OTP. Try again.",Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                prompt_alert_dialog.dismiss();
                                Toast.makeText(getApplicationContext(),"Please enter OTP to verify",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
            // show it
            if(!isFinishing()) {
                alertDialogVerifyOtp.show();
            }
        }
    }


    public void verifyAndApplyDiscount(String disc_value, int disc_type, String disc_reason, String orderId,String bill_to_be_printed){
        if(this.server_ip!=null && this.server_ip!=""){//will execute only if server_ip is specified
            try{
                AsyncHttpClient client = new AsyncHttpClient();
                String ss = "http://"+this.server_ip+"/ecap_kot_php/verifyandapplydiscount.php";
                RequestParams params = new RequestParams();
                params.add("order_id",orderId);
                params.add("emp_id",kot_emp_id);
                params.add("disc_value",disc_value);
                params.add("disc_type",String.valueOf(disc_type));
                params.add("disc_reason",disc_reason);
                params.add("cs_db_name_cap",cs_db_name_cap);
                params.add("cs_db_uname_cap",cs_db_uname_cap);
                params.add("cs_db_pass_cap",cs_db_pass_cap);
                client.get(ss,params, new AsyncHttpResponseHandler() {
                    public void onSuccess(String result) {
                        if("0".equals(result)){
                            Toast.makeText(getApplicationContext(), "Invalid Discount Code", Toast.LENGTH_SHORT).show();
                            Toast.makeText(getApplicationContext(), "Bill can not be printed", Toast.LENGTH_SHORT).show();
                        }
                        if("1".equals(result)){
                            Toast.makeText(getApplicationContext(), "Discount Verified", Toast.LENGTH_SHORT).show();
                            printBillForThisOrder(orderId, bill_to_be_printed,disc_value,disc_reason,disc_type);
                        }

                    }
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
            }

            catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }


    public void launchAddCoverPopup(ArrayList<HashMap<String, String>> waiterlist){
        View promptsView = getLayoutInflater().inflate(R.layout.prompt_add_cover,null);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityTakeOrderTab.this);
        alertDialogBuilder.setView(promptsView);
        final EditText itemValue = (EditText) promptsView.findViewById(R.id.editTextItemValue);
        final Spinner waiterSpinner = (Spinner) promptsView.findViewById(R.id.select_waiter);
        itemValue.append("");
        itemValue.append("1");

        spinnerArr = new String[waiterlist.size()];
        spinnerMap = new LinkedHashMap<Integer, String>();
        if (waiterlist.size() > 0) {
            for (int i = 0; i < waiterlist.size(); i++) {

                // get map at i
                HashMap<String, String> hmap = waiterlist.get(i);
                int waiter_id = Integer.parseInt(hmap.get("waiter_id"));
                String waiter_name = hmap.get("waiter_name");
                spinnerMap.put(i,String.valueOf(waiter_id));
                spinnerArr[i] = waiter_name;
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.simple_spinner_items, spinnerArr) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                if (position == getCount()) {
                }

                return v;
            }

            @Override
            public int getCount() {
                return super.getCount()-1; // the last item is not displayed; it is used as the hint
            }
        };

        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        waiterSpinner.setAdapter(adapter);
        waiterSpinner.setSelection(adapter.getCount());
        waiterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                waiter_name = waiterSpinner.getSelectedItem().toString();
                waiter_id = spinnerMap.get(waiterSpinner.getSelectedItemPosition());
            }
            public void onNothingSelected(AdapterView<?> parent) {
                // sometimes you need nothing here
            }
        });


        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("OK",null)
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                        onBackPressed();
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
                        String value = itemValue.getText().toString();
                        if(value == "" || value == null || value.isEmpty()){
                            value = "1";
                        }

                        if(value == "" || value == null || value.isEmpty()){
                            Toast.makeText(mContext,"Please Enter Cover",Toast.LENGTH_SHORT).show();

                        }
                        if("-1".equals(waiter_id)){
                            Toast.makeText(mContext,"Please Select Captain",Toast.LENGTH_SHORT).show();

                        }

                        if((value != "" && value != null && !value.isEmpty()) && ("-1".equals(waiter_id))){
                        }

                        if((value != "" && value != null && !value.isEmpty()) && !"-1".equals(waiter_id)){
                            if("0".equals(value))
                                value = "1";

                            if(Integer.parseInt(value) >= 50){
                                Toast.makeText(mContext,"Cover should not exceed 50!",Toast.LENGTH_SHORT).show();
                            }else{
                                updateCoverAndCaptain(value,waiter_id);
                                Toast.makeText(mContext,"Cover Added",Toast.LENGTH_SHORT).show();
                                dialog.cancel();
                            }
                        }
                    }
                });
            }
        });
        alertDialog.show();

    }
    public void updateCoverAndCaptain(String value, String waiter_id){
        if(this.server_ip!=null && this.server_ip!=""){//will execute only if server_ip is specified
            try{
                AsyncHttpClient client = new AsyncHttpClient();
                String ss = "http://"+this.server_ip+"/ecap_kot_php/insertordertabledetails.php";
                RequestParams params = new RequestParams();
                params.add("branch_id",bId);
                params.add("table_pos",tpos);
                params.add("cover",value);
                params.add("waiter_id",waiter_id);
                params.add("cs_db_name_cap",cs_db_name_cap);
                params.add("cs_db_uname_cap",cs_db_uname_cap);
                params.add("cs_db_pass_cap",cs_db_pass_cap);
                client.get(ss,params, new AsyncHttpResponseHandler() {
                    public void onSuccess(String result) {
                        try{
                            if(!"".equals(result)){
                                orderId = result;

                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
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
            }

            catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }



    public void loadKotOrderItemDetails(){
        if(this.server_ip!=null && this.server_ip!=""){//will execute only if server_ip is specified
            try{
                AsyncHttpClient client = new AsyncHttpClient();
                String ss = "http://"+this.server_ip+"/ecap_kot_php/getcurrentkotitems.php";
                RequestParams params = new RequestParams();
                params.add("branch_id",bId);
                params.add("order_id",orderId);
                params.add("cs_db_name_cap",cs_db_name_cap);
                params.add("cs_db_uname_cap",cs_db_uname_cap);
                params.add("cs_db_pass_cap",cs_db_pass_cap);
                client.get(ss,params, new AsyncHttpResponseHandler() {
                    public void onSuccess(String result) {
                        try {
                            JSONArray arr = new JSONArray(result); /*JSON ARRAY ERROR IS HANDLED*/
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
                                    map.put("per_unit_price", obj.get("per_unit_price").toString());
                                    map.put("totstock", obj.get("totstock").toString());
                                    map.put("sold", obj.get("sold").toString());
                                    map.put("stock_check", obj.get("stock_check").toString());
                                    map.put("sub_mod_names", obj.get("sub_mod_names").toString());
                                    map.put("parcel_flag", obj.get("parcel_flag").toString());
                                    map.put("map_ogid", obj.get("map_ogid").toString());
                                    map.put("pre_qty", obj.get("pre_qty").toString());

                                    String totstock =  obj.get("totstock").toString();
                                    String sold = obj.get("sold").toString();
                                    String stock_check = obj.get("stock_check").toString();
                                    String predefined_item_id = obj.get("predefined_item_id").toString();
                                    String value = obj.get("value").toString();
                                    String item_name = obj.get("item_name").toString();

                                    // collect stock-checked items whose sold quantity exceeds the stock
                                    if(Double.parseDouble(totstock) < Double.parseDouble(sold) && !"No".equals(stock_check)){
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

						}catch(JSONException e){
							new Handler().postDelayed(new Runnable() {
								public void run() {
									spinner.setVisibility(View.GONE);
									hint_loading_kot_items.setText(R.string.hint_no_kot_found);
									hint_loading_kot_items.setVisibility(View.VISIBLE);
								}
							}, 500);
							e.printStackTrace();

						}catch(Exception e){
							new Handler().postDelayed(new Runnable() {
								public void run() {
									spinner.setVisibility(View.GONE);
									hint_loading_kot_items.setText(R.string.hint_no_kot_found);
									hint_loading_kot_items.setVisibility(View.VISIBLE);
								}
							}, 500);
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
                                    public void run() {
                                        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ActivityTakeOrderTab.this);
                                        // set title
                                        alertDialogBuilder.setTitle("eCap Alert");
                                        alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
                                        alertDialogBuilder.setCancelable(true);
                                        // set dialog message
                                        alertDialogBuilder
                                                .setMessage("1. Is the Server PC turned on? \n\n2. Are you connected with the Server IP " + server_ip + "?\n\n3. Check your network connectivity. Make sure that Wi-Fi or Mobile data is turned on, then try again.")
                                                .setCancelable(true)
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        finish();
                                                    }
                                                });
                                        // create alert dialog
                                        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                                        if(!isFinishing()) {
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

    // This method is to load the KOT order Items
    public void loadKotItems(ArrayList<HashMap<String, String>> kotitemlist) {
        if (kotitemlist != null) {
            if (menus != null) {
                MenuItem itemCart = menus.findItem(R.id.action_cart);
                LayerDrawable icon = (LayerDrawable) itemCart.getIcon();
                setBadgeCount(mContext, icon, kotitemlist.size() + "");
            }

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
                    TextView itemId = (TextView) v.findViewById(R.id.list_kot_order_item_id);
                    TextView itemName = (TextView) v.findViewById(R.id.list_kot_order_item_name);
                    TextView itemQty = (TextView) v.findViewById(R.id.list_kot_order_item_qty);
                    TextView itemPrice = (TextView) v.findViewById(R.id.list_kot_order_item_price);
                    TextView itemPriceHidden = (TextView) v.findViewById(R.id.list_kot_order_item_price_hidden);
                    TextView itemNotes = (TextView) v.findViewById(R.id.list_kot_order_item_notes);
                    TextView parcel_flag = (TextView) v.findViewById(R.id.list_kot_order_item_parcel_flag);
                    TextView map_ogid = (TextView) v.findViewById(R.id.list_kot_order_item_map_ogid);
                    TextView pre_qty = (TextView) v.findViewById(R.id.list_kot_order_item_pre_qty);
                    if ((itemId != null)) {
                        launchAddItemPopup(itemId.getText().toString(), itemQty.getText().toString(),
                                itemPriceHidden.getText().toString(), itemNotes.getText().toString(), itemName.getText().toString(), "0", parcel_flag.getText().toString(), map_ogid.getText().toString(), pre_qty.getText().toString());
                    }
                }

                @Override
                public void onItemLongClick(int position, View v) {
                    TextView itemId = (TextView) v.findViewById(R.id.list_kot_order_item_id);
                    TextView itemName = (TextView) v.findViewById(R.id.list_kot_order_item_name);
                    TextView itemQty = (TextView) v.findViewById(R.id.list_kot_order_item_qty);
                    TextView itemPrice = (TextView) v.findViewById(R.id.list_kot_order_item_price);
                    TextView itemPriceHidden = (TextView) v.findViewById(R.id.list_kot_order_item_price_hidden);
                    TextView itemNotes = (TextView) v.findViewById(R.id.list_kot_order_item_notes);
                    TextView parcelFlag = (TextView) v.findViewById(R.id.list_kot_order_item_parcel_flag);
                    TextView mapOgid = (TextView) v.findViewById(R.id.list_kot_order_item_map_ogid);
                    if ((itemId != null)) {
                        vibrateDevice();
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_NEUTRAL:
                                        updateItemsToOrder(itemId.getText().toString(), "0", "", "0", 0, itemQty.getText().toString(), "1");
                                        dialog.dismiss();
                                        break;


                                    case DialogInterface.BUTTON_POSITIVE:
                                        removeSelectedItem(itemId.getText().toString());
                                        auditlog("MB08", kot_emp_user_name, "D", "Order Group Id " + itemId.getText().toString() + "was removed from the order id " + orderId);
                                        dialog.dismiss();
                                        Toast.makeText(mContext, "Item Removed", Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        };
                        AlertDialog.Builder builder =
                                new AlertDialog.Builder(ActivityTakeOrderTab.this);
                        builder.setMessage("Click 'Parcel' to change the item to Parcel\n\nClick 'Remove' to remove the selected item").setCancelable(false)
                                .setNeutralButton("Parcel", dialogClickListener)
                                .setPositiveButton("Remove", dialogClickListener).setNegativeButton("Cancel", dialogClickListener).show();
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
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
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

            if (Integer.parseInt(printkot) > 1) {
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
                if (!gridViewResized) {
                    gridViewResized = true;
                    resizeGridView(kotItemGridView, kotItemGridView.getCount(), kotItemGridView.getNumColumns());
                }
            }
        });

        kotItemGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long itemId) {
                TextView itemId1 = (TextView) view.findViewById(R.id.list_kot_order_item_id);
                TextView itemName = (TextView) view.findViewById(R.id.list_kot_order_item_name);
                TextView itemQty = (TextView) view.findViewById(R.id.list_kot_order_item_qty);
                TextView itemPrice = (TextView) view.findViewById(R.id.list_kot_order_item_price);
                TextView itemPriceHidden = (TextView) view.findViewById(R.id.list_kot_order_item_price_hidden);
                TextView itemNotes = (TextView) view.findViewById(R.id.list_kot_order_item_notes);
                TextView parcel_flag = (TextView) view.findViewById(R.id.list_kot_order_item_parcel_flag);
                TextView map_ogid = (TextView) view.findViewById(R.id.list_kot_order_item_map_ogid);
                TextView pre_qty = (TextView) view.findViewById(R.id.list_kot_order_item_pre_qty);
                launchAddItemPopup(itemId1.getText().toString(), itemQty.getText().toString(),
                        itemPriceHidden.getText().toString(), itemNotes.getText().toString(), itemName.getText().toString(), "0", parcel_flag.getText().toString(), map_ogid.getText().toString(), pre_qty.getText().toString());
            }
        });

        kotItemGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long id) {
                vibrateDevice();
                final TextView itemId = (TextView) view.findViewById(R.id.list_kot_order_item_id);
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                removeSelectedItem(itemId.getText().toString());
                                Toast.makeText(mContext, "Item Removed", Toast.LENGTH_SHORT)
                                        .show();
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(ActivityTakeOrderTab.this);
                builder.setMessage("Remove Selected Item?").setCancelable(false).setPositiveButton("Remove", dialogClickListener).setNegativeButton("Cancel", dialogClickListener).show();
                return true;
            }
        });
    }

    private void vibrateDevice() {
        Vibrator vibratorService = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibratorService == null) {
            return;
        }
        if (vibratorService.hasVibrator()) { // if device has vibrator
            vibratorService.vibrate(100); // vibrate 0.1 second
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    // This method is called when REMOVE button is pressed (ie. removeselectedkotitem.php is executed) //
    //////////////////////////////////////////////////////////////////////////////
    public void removeSelectedItem(String id) {
        if (server_ip != null && !server_ip.isEmpty()) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("id", id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/removeselectedkotitem.php", params, new AsyncHttpResponseHandler() {

                    public void onSuccess(String response) {
                        loadKotOrderItemDetails();
                    }

                    // function failure method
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

    //////////////////////////////////////////////////////////////////////////////
    // Clears all KOT items of the order (ie. clearkotitems.php is executed) //
    //////////////////////////////////////////////////////////////////////////////
    public void clearKotItems() {
        if (server_ip != null && !server_ip.isEmpty()) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/clearkotitems.php", params, new AsyncHttpResponseHandler() {

                    public void onSuccess(String response) {
                        loadKotOrderItemDetails();
                    }

                    // function failure method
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

    //////////////////////////////////////////////////////////////////////////////
    ////////// Get Total Price of Items (ie. gettotalprice.php file is called)  //////////
    //////////////////////////////////////////////////////////////////////////////
    public void loadTotalPrice() {
        if (server_ip != null && !server_ip.isEmpty()) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/gettotalprice.php", params, new AsyncHttpResponseHandler() {
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                ArrayList<HashMap<String, String>> kotTotalList = new ArrayList<HashMap<String, String>>();
                                JSONObject obj = null;
                                for (int i = 0; i < arr.length(); i++) {
                                    obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("total_price", obj.get("total_price").toString());
                                    kotTotalList.add(map);
                                }
                                loadTotalPrice(kotTotalList);
                            }
                            if (arr.length() == 0) {
                                loadTotalPrice(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // function failure method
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

    //////////////////////////////////////////////////////////////////////////////
    ////////////////////////////// Load Total Price ///////////////////////////////
    //////////////////////////////////////////////////////////////////////////////
    public void loadTotalPrice(ArrayList<HashMap<String, String>> priceList) {
        if (priceList != null) {
            for (int i = 0; i < priceList.size(); i++) {
                HashMap<String, String> hmap = priceList.get(i);
                txt_total_price.setText(R.string.Rs);
                txt_total_price.append(" " + hmap.get("total_price"));
            }
        }
        if (priceList == null) {
            txt_total_price.setText(getString(R.string.Rs) + " 0.00");
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    ////////// Get Grand Total Price of Items (ie. getgrandtotalprice.php file is called)  //////////
    //////////////////////////////////////////////////////////////////////////////
    public void loadGrandTotalPrice() {
        if (server_ip != null && !server_ip.isEmpty()) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("order_id", orderId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/getgrandtotalprice.php", params, new AsyncHttpResponseHandler() {
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                ArrayList<HashMap<String, String>> kotTotalList = new ArrayList<HashMap<String, String>>();
                                JSONObject obj = null;
                                for (int i = 0; i < arr.length(); i++) {
                                    obj = (JSONObject) arr.get(i);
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

                    // function failure method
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

    //////////////////////////////////////////////////////////////////////////////
    ////////////////////////////// Load Grand Total Price ///////////////////////////////
    //////////////////////////////////////////////////////////////////////////////
    public void loadGrandTotalPrie(ArrayList<HashMap<String, String>> priceList) {
        if (priceList != null) {
            for (int i = 0; i < priceList.size(); i++) {
                HashMap<String, String> hmap = priceList.get(i);
                txt_grand_total.setText("Total : \u20b9");
                txt_grand_total.append(" " + ("".equals(hmap.get("total_price")) ? "0.00" : hmap.get("total_price")));
                txt_gtotal = "".equals(hmap.get("total_price")) ? "0.00" : hmap.get("total_price");
                if ("0".equals(hmap.get("chargeable_price"))) {
                    txt_chargeable_price.setVisibility(View.GONE);
                }
                if (!"0".equals(hmap.get("chargeable_price"))) {
                    txt_chargeable_price.setVisibility(View.VISIBLE);
                    txt_chargeable_price.setText("(Inclusive of Return Price : \u20b9");
                    txt_chargeable_price.append(" " + hmap.get("chargeable_price") + ")");
                }
            }
        }
        if (priceList == null) {
            txt_grand_total.setText("Total : \u20b9 0.00");
            txt_gtotal = "0.00";
            txt_chargeable_price.setVisibility(View.GONE);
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

	public void launchAddItemPopup(final String id, String value,
								   final String item_price, final String item_notes,
								   final String item_name, final String seating_kot_no,
								   final String parcel_flag, final String map_ogid,
								   final String pre_qty) {

		final String old_value = value;
		LayoutInflater li = getLayoutInflater();
		promptsView = li.inflate(R.layout.prompt_add_item, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				this);

		// set prompt layout to alertdialog builder
		alertDialogBuilder.setView(promptsView);

		final TextView itemName = (TextView) promptsView
				.findViewById(R.id.title_item_name);
		final EditText itemValue = (EditText) promptsView
				.findViewById(R.id.edittext_item_qty);
		final EditText itemNotes = (EditText) promptsView
				.findViewById(R.id.edittext_item_notes);
		final ListView modifiersListView = (ListView) promptsView.findViewById(R.id.modifiersList);
		final RecyclerView modifiersRcyclerView =  (RecyclerView) promptsView.findViewById(R.id.item_modifiers_recycler_view);
		increaseBtn = (Button) promptsView.findViewById(R.id.increase_btn);
		decreaseBtn = (Button) promptsView.findViewById(R.id.decrease_btn);

		final TextView parcelQtyLabel = (TextView) promptsView
				.findViewById(R.id.title_parcel_qty);
		final EditText parcelValue = (EditText) promptsView
				.findViewById(R.id.edittext_item_parcel_qty);
		increaseParcelBtn = (Button) promptsView.findViewById(R.id.increase_parcel_btn);
		decreaseParcelBtn = (Button) promptsView.findViewById(R.id.decrease_parcel_btn);

		itemName.setText(item_name);
		itemValue.setText("");
		itemValue.append(String.valueOf(Double.parseDouble(value)));
		itemNotes.setText("");
		itemNotes.append(item_notes);


		// clear the quantity field when tapped
		itemValue.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				itemValue.setText("");
				minteger = 0.0;
			}
		});
		increaseBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (!"".equals(itemValue.getText().toString())) {
					minteger = Double.parseDouble(itemValue.getText().toString());
				} else {
					minteger = 0.0;
				}
				increaseCount(v);

			}
		});
		decreaseBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (!"".equals(itemValue.getText().toString())) {
					minteger = Double.parseDouble(itemValue.getText().toString());
				} else {
					minteger = 0.0;
				}
				decreaseCount(v);
			}
		});
		increaseParcelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (!"".equals(parcelValue.getText().toString())) {
					pinteger = Double.parseDouble(parcelValue.getText().toString());
				} else {
					pinteger = 0.0;
				}
				increaseParcelCount(v);
			}
		});
		decreaseParcelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (!"".equals(parcelValue.getText().toString())) {
					pinteger = Double.parseDouble(parcelValue.getText().toString());
				} else {
					pinteger = 0.0;
				}
				decreaseParcelCount(v);
			}
		});

		// Hide parcel options
		if ("1".equals(parcel_flag)) {
			parcelQtyLabel.setVisibility(View.GONE);
			parcelValue.setVisibility(View.GONE);
			increaseParcelBtn.setVisibility(View.GONE);
			decreaseParcelBtn.setVisibility(View.GONE);
		}

		// set dialog buttons
		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton("Save", null)
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								loadKotOrderItemDetails();
								dialog.cancel();
							}
						});

		// create alert dialog
		alertDialog = alertDialogBuilder.create();

		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(final DialogInterface dialog) {

				Button b = alertDialog
						.getButton(AlertDialog.BUTTON_POSITIVE);
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						String value = itemValue.getText().toString();
						String notes = itemNotes.getText().toString();
						String parcelvalue = parcelValue.getText().toString();

						if ((value == "") || (value == null)
								|| (value.isEmpty()) || (parcelvalue == "")
								|| (parcelvalue == null) || (parcelvalue.isEmpty())) {

							Toast.makeText(mContext, "Please Enter Qty",
									Toast.LENGTH_SHORT).show();
						}

						if ((parcelvalue == "") || (parcelvalue == null) || (parcelvalue.isEmpty())) {

							parcelvalue = "0";
						}

						if ((notes != "") && (notes != null) && (notes.isEmpty())) {
						}

						// check that the quantity fields are not empty
						if ((value != "") && (value != null)
								&& (!value.isEmpty()) && (parcelvalue != "")
								&& (parcelvalue != null) && (!parcelvalue.isEmpty())) {

							if ("-1".equals(selectedKotno)) {

								if ("0".equals(value) && "0".equals(parcelvalue)) {

									Toast.makeText(mContext, "Please Enter Qty",
											Toast.LENGTH_SHORT).show();

								} else {

									Double dvalue = 0.0;

									if (!"0".equals(value)) {
										dvalue = Double.valueOf(value);
									} else {
										dvalue = Double.valueOf(parcelvalue);
									}

									Double pre_qty_value = Double.parseDouble(pre_qty);
									Double price = ((Double
											.parseDouble(item_price) / pre_qty_value) * dvalue);
									updateItemsToOrder(id, value, notes,
											String.format("%.2f", price), 0,
											parcelvalue, parcel_flag);

									if (!"1".equals(seating_state)) {
										Toast.makeText(mContext, "Saved",
												Toast.LENGTH_SHORT).show();
									} else {
										launchProgressDialog("Loading Customer Seating...");
										Toast.makeText(mContext, "Saved",
												Toast.LENGTH_SHORT).show();
									}
									/*Audit Log*/
									auditlog("MB08", kot_emp_user_name, "U",
											"#" + item_name + " qty was updated from "+old_value+" to "+value+", Notes - "+notes+", Price - "+ String.format("%.2f", price) +" for order id "+orderId);
									/*Audit Log*/

									dialog.cancel();
									if ("1".equals(seating_state)) {
										new Handler().postDelayed(
												new Runnable() {
													public void run() {
														prompt_alert_dialog
																.dismiss();
														launchCustomerSeating(
																id,
																("0"
																		.equals(seating_kot_no) ? "-1"
																		: ""),
																item_name,
																cover,
																value,
																("0"
																		.equals(seating_kot_no) ? printkot
																		: seating_kot_no));
													}
												}, 500);
									}

									if (!"-1".equals(selectedKotno) && viewkotalert) {
										getSelectedKotItems(selectedKotno, selectedKotComments);
										viewkotalert = false;
										selectedKotno = "-1";
										selectedKotComments = "";
									}

								}

							}
							if (!"-1".equals(selectedKotno)) {

								Double dvalue = 0.0;

								if (!"0".equals(value)) {

									dvalue = Double.valueOf(value);

								} else {

									dvalue = Double.valueOf(parcelvalue);
								}

								Double pre_qty_value = Double.parseDouble(pre_qty);
								Double price = ((Double
										.parseDouble(item_price) / pre_qty_value) * dvalue);
								updateItemsToOrder(id, value, notes,
										String.format("%.2f", price), 1, parcelvalue, parcel_flag);

								if ("1".equals(seating_state)) {
									launchProgressDialog("Loading Customer Seating...");
								}

								if ("1".equals(seating_state)) {
									new Handler().postDelayed(
											new Runnable() {
												public void run() {
													prompt_alert_dialog
															.dismiss();
													launchCustomerSeating(
															id,
															("0"
																	.equals(seating_kot_no) ? "-1"
																	: ""),
															item_name,
															cover,
															value,
															("0"
																	.equals(seating_kot_no) ? printkot
																	: seating_kot_no));
												}
											}, 500);
								}

								new Handler().postDelayed(
										new Runnable() {
											public void run() {
												sendKotMessage(
														id,
														old_value,
														value,
														"0");
												showSnackBar(
														ActivityTakeOrderTab.this,
														"Notification has been sent to eCap Kitchen");

											}
										}, 50);
								new Handler().postDelayed(
										new Runnable() {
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
				});
			}

		});

		//get modifiers
		getModifiers(modifiersRcyclerView, modifiersListView, id);

		alertDialog.show();
	}

	public void increaseParcelCount(View view) {

		pinteger = pinteger + 1;
		displayParcelQty(pinteger);
	}

	public void decreaseParcelCount(View view) {

		pinteger = pinteger - 1;
		displayParcelQty(pinteger);
	}

	private void displayParcelQty(Double number) {

		if (number >= 0) {
			EditText displayCount = (EditText) promptsView
					.findViewById(R.id.edittext_item_parcel_qty);
			displayCount.setText("");
			displayCount.append("" + number);
		} else {

			pinteger = 0.0;
		}
	}

	public void increaseCount(View view) {

		minteger = minteger + 1;
		display(minteger);
	}

	public void decreaseCount(View view) {

		minteger = minteger - 1;
		display(minteger);
	}

	private void display(Double number) {

		if (number >= 0) {
			EditText displayCount = (EditText) promptsView
					.findViewById(R.id.edittext_item_qty);
			displayCount.setText("");
			displayCount.append("" + number);
		} else {

			minteger = 0.0;
		}
	}

	public void increaseCount2(View view, String item_qty, int rValue, String dummy_del_count, String dummy_replace, String return_count, String return_chargeable_count, String replace_count) {

		minteger2++;

		if (rValue == 1) {

			int rep_qty = 0;

			if (Integer.parseInt(dummy_replace) == 0) {
				rep_qty = (int) Double.parseDouble(dummy_del_count) - Integer.parseInt(dummy_replace);
			} else {
				rep_qty = (int) Double.parseDouble(dummy_del_count);
			}

			display2(minteger2, rep_qty);
		}

		if (rValue == 2) {

			int ret_qty = 0;

			ret_qty = (int) Double.parseDouble(dummy_del_count);

			display2(minteger2, ret_qty);
		}

		if (rValue == 3) {

			int alter_qty = 0;

			alter_qty = (int) Double.parseDouble(item_qty) - (int) Double.parseDouble(dummy_del_count);

			if(alter_qty< 0){

				alter_qty = 0;
			}

			display2(minteger2, alter_qty);
		}
	}

	public void decreaseCount2(View view, String item_qty, int rValue, String dummy_del_count, String dummy_replace, String return_count, String return_chargeable_count, String replace_count) {

		minteger2--;

		if (rValue == 1) {

			int rep_qty = 0;

			if (Integer.parseInt(dummy_replace) == 0) {
				rep_qty = (int) Double.parseDouble(dummy_del_count) - Integer.parseInt(dummy_replace);
			} else {
				rep_qty = (int) Double.parseDouble(dummy_del_count);
			}

			display2(minteger2, rep_qty);
		}

		if (rValue == 2) {

			int ret_qty = 0;

			ret_qty = (int) Double.parseDouble(dummy_del_count);

			display2(minteger2, ret_qty);
		}

		if (rValue == 3) {

			int alter_qty = 0;

			alter_qty = (int) Double.parseDouble(item_qty) - (int) Double.parseDouble(dummy_del_count) - Integer.parseInt(return_chargeable_count);

			if(alter_qty< 0){

				alter_qty = 0;
			}

			display2(minteger2, alter_qty);
		}
	}

	private void display2(int number, int item_qty) {

		if (number >= 0 && number <= item_qty) {
			EditText displayCount = (EditText) promptsView2
					.findViewById(R.id.edittext_item_qty);
			displayCount.setText("");
			displayCount.append("" + number);
		} else {

			minteger2 = 0;
		}
	}

	public void updateItemsToOrder(final String id, String value, String notes,
								   String price,
								   final int flag, String pvalue, String parcel_flag) {

		if ((server_ip != null) && (server_ip != "")) {
			try {

				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.add("id", id);
				params.add("value", value);
				params.add("item_notes", notes);
				params.add("item_price", price);
				params.add("parcel_value", pvalue);
				params.add("branch_id", bId);
				params.add("order_id", orderId);
				params.add("parcel_flag", parcel_flag);
				params.add("zone", "1");
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);

				client.get("http://" + server_ip
						+ "/ecap_kot_php/updateordergroupitemdetails.php",
						params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(String response) {

								try {

									if ((response != "") && (flag == 0)) {
										loadKotOrderItemDetails();
									}

								} catch (Exception e) {

									e.printStackTrace();
								}
							}

							// When error occured
							@Override
							public void onFailure(int statusCode,
												  Throwable error, String content) {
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

			} catch (Exception ex) {

				ex.printStackTrace();
			}
		}

	}

	public void updateAlterItem(final String id, final String value, final String notes,
								String price,
								final int flag, final String old_value) {

		if ((server_ip != null) && (server_ip != "")) {
			try {

				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.add("id", id);
				params.add("value", value);
				params.add("item_notes", notes);
				params.add("item_price", price);
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);

				client.get("http://" + server_ip
								+ "/ecap_kot_php/updatealterqty.php",
						params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(String response) {

								try {

									if (response != "") {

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
													"0");
										} else {

											printKotReplaceTicket(
													id,
													old_value,
													value,
													"0");
										}


									}

								} catch (Exception e) {

									e.printStackTrace();
								}
							}

							// When error occured
							@Override
							public void onFailure(int statusCode,
												  Throwable error, String content) {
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

			} catch (Exception ex) {

				ex.printStackTrace();
			}
		}

	}



	public void printkotdetails()
	{
		if(server_ip != null && server_ip != "") {

			try {

				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params=new RequestParams();


				params.add("order_id",orderId);

				params.add("kot_comments", kot_comments.getText().toString());

				params.add("kot_no",printkot);

				params.add("zone", "1");

				params.add("branch_id",bId);

				params.add("kot_type","1");

				params.add("cs_db_name_cap",cs_db_name_cap);
				params.add("cs_db_uname_cap",cs_db_uname_cap);
				params.add("cs_db_pass_cap",cs_db_pass_cap);


				client.get("http://" + server_ip + "/ecap_kot_php/printkot.php", params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response)
					{
						try {
							if ("0".equals(response)) {

								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityTakeOrderTab.this);
								alertDialogBuilder.setTitle("eCap Alert");
								alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
								alertDialogBuilder
										.setMessage("This KOT #" + printkot + " has already raised from the same or different login.\n\nPlease Click 'OK' to refresh the data. ")
										.setCancelable(false)
										.setPositiveButton("OK", new DialogInterface.OnClickListener() {
											public void onClick(final DialogInterface dialog, int id) {

												kotsavenotify = false;

												loadKotOrderItemDetails();
												printkot = String.valueOf(Integer.parseInt(printkot) + 1);
												kot_comments.setText("");
												toggle_kot_comments(btn_kot_comments);

												dialog.cancel();

											}
										});

								AlertDialog alertDialog = alertDialogBuilder.show();
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}


					}
					@Override

					public void onFailure(int statusCode, Throwable error,
							String content) {
						if(statusCode == 404)
						{
							System.out.println("eCap - Requested resource not found -- > 80");

						}
						else if(statusCode == 500)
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

			catch(Exception ex)
			{
				ex.printStackTrace();
			}

			new Handler().postDelayed(new Runnable() {
				public void run() {
					kotsavenotify = true;
					loadKotOrderItemDetails();
					printkot = String.valueOf(Integer.parseInt(printkot) +1);
					kot_comments.setText("");
					toggle_kot_comments(btn_kot_comments);
				}
			}, 300);
		}
	}



	public void loadIfKotExists()
	{
		loadGrandTotalPrice();
		txt_grand_total.setVisibility(View.VISIBLE);
		btn_print_bill.setVisibility(View.GONE);
		btn_print_bill_1.setVisibility(View.VISIBLE);
		line4.setVisibility(View.VISIBLE);
		btn_pay_bill.setVisibility(View.VISIBLE);
	}


	public void showSnackBar(Activity activity,String message)
	{
		Snackbar.make(activity.getWindow().getDecorView().findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
	}



	public void getKotDetails()
	{
		try {

			if(server_ip != null && server_ip != "") {

				AsyncHttpClient client = new AsyncHttpClient();
				client.setTimeout(120000);

				RequestParams params = new RequestParams();

				params.add("branch_id", bId);
				params.add("order_id", orderId);
				params.add("cs_db_name_cap",cs_db_name_cap);
				params.add("cs_db_uname_cap",cs_db_uname_cap);
				params.add("cs_db_pass_cap",cs_db_pass_cap);


				client.get("http://" + server_ip + "/ecap_kot_php/getkotdetails.php", params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {


						try {

							JSONArray arr = new JSONArray(response);


							if (arr.length() != 0) {

								LinkedHashMap<String, List<KotObject>> map = new LinkedHashMap<String, List<KotObject>>();

								List<KotObject> list = new ArrayList<KotObject>();

								int j = 0;

								for (int i = 0; i < arr.length(); i++) {
									JSONObject obj = (JSONObject) arr.get(i);


									// fill gaps in the KOT numbering with placeholder entries
									if (j != Integer.parseInt(obj.get("kot_no").toString())) {
										int diff = Integer.parseInt(obj.get("kot_no").toString()) - j;

										for (int p = diff; p > 1; p--) {
											j = j + 1;
											List<KotObject> list1 = new ArrayList<KotObject>();
											KotObject p_obj = new KotObject("-1", "", "", "", "", String.valueOf(j), "", "0.00", "", "", "", "", "", "0");
											list1.add(p_obj);
											map.put(String.valueOf(j), list1);

										}

									}

									j = Integer.parseInt(obj.get("kot_no").toString());


									if (j == Integer.parseInt(obj.get("kot_no").toString())) {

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


										if (map.keySet().contains(kot_no)) {
											List<KotObject> list1 = map.get(kot_no);
											KotObject obj1 = new KotObject(id, order_id, predefined_item_id, value, item_notes, kot_no, kot_notes_id, price, bump, del_count, name, comments, dummy_del_count, parcel_flag);
											list1.add(obj1);
											map.put(kot_no, list1);
										} else {
											List<KotObject> list1 = new ArrayList<KotObject>();
											KotObject obj1 = new KotObject(id, order_id, predefined_item_id, value, item_notes, kot_no, kot_notes_id, price, bump, del_count, name, comments, dummy_del_count, parcel_flag);
											list1.add(obj1);
											map.put(kot_no, list1);
										}

									}
								}
								loadKot(map);

							}

							if (arr.length() == 0)
								loadKot(null);
						}

						catch ( Exception e)
						{
							e.printStackTrace();
						}





					}

					@Override

					public void onFailure(int statusCode, Throwable error,
							String content) {
						if(statusCode == 404)
						{
							System.out.println("eCap - Requested resource not found -- > 80");

						}
						else if(statusCode == 500)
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

		}

		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}



	public void loadKot(LinkedHashMap<String, List<KotObject>> map)
	{

		if(map != null) {
			rcyclerView1 = (RecyclerView) findViewById(R.id.recycler_view1);
			CustomKotRecyclerViewAdapter rvadapter = new CustomKotRecyclerViewAdapter(map);
			rvadapter.notifyDataSetChanged();
			rcyclerView1.setAdapter(rvadapter);
			LinearLayoutManager llm = new LinearLayoutManager(this);
			llm.setOrientation(LinearLayoutManager.VERTICAL);
			rcyclerView1.setLayoutManager(llm);
			rcyclerView1.setItemViewCacheSize(20);
			rcyclerView1.setDrawingCacheEnabled(true);
			rcyclerView1.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
			rcyclerView1.setNestedScrollingEnabled(false);
			rvadapter.setOnItemClickListener(new CustomKotRecyclerViewAdapter.ClickListener() {
				@Override
				public void onItemClick(int position, View v) {
					TextView t = (TextView) v.findViewById(R.id.txt_kot_no);

					TextView t1 = (TextView) v.findViewById(R.id.txt_kot_comments);

					Toast.makeText(mContext, "KOT #" + t.getText().toString() + " is Pressed. Fetching Data...", Toast.LENGTH_SHORT).show();

						getSelectedKotItems(t.getText().toString(), t1.getText().toString());

				}

				@Override
				public void onItemLongClick(int position, View v) {

				}
			});

			getFavoriteItems();

		}


		kot_grid_view.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if(!kotgridViewResized) {
							kotgridViewResized = true;
							setDynamicHeight(kot_grid_view);
							kotgridViewResized = false;
						}
					}
				});

	}

	private void resizeGridView(GridView gridView, int items,  int columns) {

		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		int oneRowHeight = gridView.getHeight() + gridView.getVerticalSpacing();
		int rows = items / columns;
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

		if (items > gridView.getNumColumns()) {
			float x = items / gridView.getNumColumns();
			rows = (int) (x + 1);
			totalHeight *= rows;
		}

		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		gridView.setLayoutParams(params);

	}

	public void clearKotItemsOrder()
	{
		try {

			if(server_ip != null && server_ip != "") {

				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params=new RequestParams();
				params.add("order_id",orderId);
				params.add("close_ord_reason",close_ord_reason);
				params.add("cs_db_name_cap",cs_db_name_cap);
				params.add("cs_db_uname_cap",cs_db_uname_cap);
				params.add("cs_db_pass_cap",cs_db_pass_cap);

				client.get("http://" + server_ip + "/ecap_kot_php/clearkotitemsorder.php", params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {

						loadKotOrderItemDetails();
						line2.setVisibility(View.GONE);
					}

					@Override

					public void onFailure(int statusCode, Throwable error,
							String content) {
						if(statusCode == 404)
						{
							System.out.println("eCap - Requested resource not found -- > 80");

						}
						else if(statusCode == 500)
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

		}

		catch(Exception ex)
		{
			ex.printStackTrace();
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



	public void printBillForThisOrder(String order_id,String bill_to_be_printed,String disc_value,String disc_reason,int disc_type)
	{
		try {

			if(server_ip != null && server_ip != "") {

				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params=new RequestParams();

				params.add("order_id",order_id);
				params.add("gtotal", txt_gtotal);
				params.add("bill_to_be_printed", bill_to_be_printed);
				params.add("disc_value", disc_value);
				params.add("disc_reason", disc_reason);
				params.add("disc_type", String.valueOf(disc_type));
				params.add("print_bill_id",printbill);
				params.add("coupon_code","".equals(applied_coupon_code) ?  saved_coupon_code : applied_coupon_code);
				params.add("cs_db_name_cap",cs_db_name_cap);
				params.add("cs_db_uname_cap",cs_db_uname_cap);
				params.add("cs_db_pass_cap",cs_db_pass_cap);

				client.get("http://" + server_ip + "/ecap_kot_php/printbillfororder.php", params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {

						try {
							if ("".equals(response) == false) {
								// the response may carry a "pnc" marker (printer not configured) and a tab
								if (Integer.parseInt(response.replace("\t", "").replace("pnc", "")) > 0) {
									printbill = response.replace("pnc", "");
									printbill = printbill.replace("\t", "");
									txt_kot_order_bill_no.setText(" #" + printbill);
									checkPrintBill();
									btn_print_bill.setBackground(getResources().getDrawable(R.drawable.custom_button_greyout));
									btn_print_bill.setTextColor(getResources().getColor(R.color.table_greyout_no));
								
								if (response.contains("pnc")) {
									Toast.makeText(getApplicationContext(), "Printer is not configured / connected", Toast.LENGTH_SHORT).show();
								}
								showSnackBar(ActivityTakeOrderTab.this,"Bill request has been sent for this order #"+ newOrderId);

								if ("0".equals(bill_to_be_printed))
									auditlog("MB10", kot_emp_user_name, "I", "Generate Bill for order id " + orderId);

								if ("1".equals(bill_to_be_printed))
									auditlog("MB11", kot_emp_user_name, "I", "Print Bill for order id " + orderId);

							}


							if(bill_to_be_printed == "1" && bill_print_status_count == 0)
								bill_print_status_count = Integer.parseInt(printbill);
							}


						else {
								Toast.makeText(getApplicationContext(), "No Printer Found", Toast.LENGTH_SHORT).show();
							}

						}
						catch(Exception e)
						{
							e.printStackTrace();
						}


					}
					@Override

					public void onFailure(int statusCode, Throwable error,
							String content) {
						if(statusCode == 404)
						{
							System.out.println("eCap - Requested resource not found -- > 80");

						}
						else if(statusCode == 500)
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


		}

		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

    // Fetching Kot items from DB and Construct the AlertDialog

    public void getSelectedKotItems(final String kotno, final String kot_comments) {

        String server_dns = server_ip;

        if (server_dns != null && server_dns != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();

                params.add("branch_id", bId);
                params.add("order_id", orderId);
                params.add("kot_no", kotno);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_dns + "/ecap_kot_php/getselectedkotitems.php", params,
                        new AsyncHttpResponseHandler() {
                            public void onSuccess(String response) {

                                try {
                                    JSONArray arr = new JSONArray(response);
                                    if (!(arr.length() == 0)) {

                                        ArrayList<HashMap<String, String>> kotitemList =
                                                new ArrayList<HashMap<String, String>>();

                                        for (int i = 0; i < arr.length(); i++) {

                                            JSONObject obj = (JSONObject) arr.get(i);

                                            HashMap<String, String> map =
                                                    new HashMap<String, String>();
                                            map.put("id", obj.get("id").toString());
                                            map.put("order_id", obj.get("order_id").toString());
                                            map.put("predefined_item_id",
                                                    obj.get("predefined_item_id").toString());
                                            map.put("item_name",
                                                    obj.get("item_name").toString());
                                            map.put("value", obj.get("value").toString());
                                            map.put("item_notes",
                                                    obj.get("item_notes").toString());
                                            map.put("kot_no", obj.get("kot_no").toString());
                                            map.put("kot_notes_id",
                                                    obj.get("kot_notes_id").toString());
                                            map.put("price", obj.get("price").toString());
                                            map.put("bump", obj.get("bump").toString());
                                            map.put("del_count", obj.get("del_count").toString());
                                            map.put("per_unit_price",
                                                    obj.get("per_unit_price").toString());
                                            map.put("replace_count",
                                                    obj.get("replace_count").toString());
                                            map.put("return_count",
                                                    obj.get("return_count").toString());
                                            map.put("dummy_replace",
                                                    obj.get("dummy_replace").toString());
                                            map.put("dummy_del_count",
                                                    obj.get("dummy_del_count").toString());
                                            map.put("return_chargeable_count",
                                                    obj.get("return_chargeable_count").toString());
                                            map.put("print_bill_no",
                                                    obj.get("print_bill_no").toString());
                                            map.put("parcel_flag",
                                                    obj.get("parcel_flag").toString());
                                            map.put("map_ogid",
                                                    obj.get("map_ogid").toString());

                                            kotitemList.add(map);

                                        }

                                        launchEditKotDialog(kotno, kot_comments, kotitemList);

                                    }
                                    if (arr.length() == 0) {

                                        launchEditKotDialog(kotno, kot_comments, null);

                                    }
                                } catch (JSONException e) {

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            spinner.setVisibility(View.GONE);
                                            hint_loading_kot_items.setText(R.string.hint_no_kot_found);
                                            hint_loading_kot_items.setVisibility(View.VISIBLE);
                                        }
                                    }, 300);

                                    e.printStackTrace();

                                } catch (Exception e) {

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            spinner.setVisibility(View.GONE);
                                            hint_loading_kot_items.setText(R.string.hint_no_kot_found);
                                            hint_loading_kot_items.setVisibility(View.VISIBLE);
                                        }
                                    }, 300);

                                    e.printStackTrace();

                                }
                            }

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

    // Fetching Kot items Ends

    public void launchEditKotDialog(final String kotno, String kot_comments,
                                    final ArrayList<HashMap<String, String>> kotItemsList) {

        if (kotItemsList == null) {
            Toast.makeText(getApplicationContext(), "No Items Found", Toast.LENGTH_SHORT).show();
        } else {
            // inflate the KOT items view
            View promptsView = getLayoutInflater().inflate(R.layout.prompt_view_kot_items, null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            // set the view to alertdialog builder
            alertDialogBuilder.setView(promptsView);

            final ListView listKotItems =
                    (ListView) promptsView.findViewById(R.id.list_view_kot_items_view);

            TextView title = (TextView) promptsView.findViewById(R.id.title_view_kot_items);

            EditText comments =
                    (EditText) promptsView.findViewById(R.id.list_view_kot_items_comments);

            title.setText("View / Edit KOT #" + kotno);

            comments.setText("");
            comments.append(kot_comments);

            selectedKotComments = kot_comments;

            final CustomViewKotItemsAdapter adapterList =
                    new CustomViewKotItemsAdapter(mContext, kotItemsList);
            listKotItems.setAdapter(adapterList);

            listKotItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    final TextView orderItemIdView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_id);
                    TextView itemNameView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_name);
                    TextView qtyView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_qty);
                    TextView priceView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_price);
                    TextView priceHiddenView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_price_hidden);
                    TextView notesView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_notes);

                    TextView bumpView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_bump);
                    TextView delCountView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_del_count);
                    TextView replaceCountView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_replace_count);
                    TextView returnCountView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_return_count);
                    TextView dummyReplaceView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_dummy_replace);
                    TextView dummyDelCountView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_dummy_del_count);
                    TextView chargeableCountView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_chargeable_count);
                    TextView printBillNoView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_print_bill_no);

                    TextView itemNameHiddenView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_name_hidden);

                    TextView parcel_flag = (TextView) view
                            .findViewById(R.id.list_kot_order_item_parcel_flag);

                    TextView map_ogid = (TextView) view
                            .findViewById(R.id.list_kot_order_item_map_ogid);

                    TextView pre_qty = (TextView) view
                            .findViewById(R.id.list_kot_order_item_pre_qty);

                    if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB12"))
                            || "1".equals(kot_emp_id)) {

                        if (!"0".equals(delCountView.getText().toString())) {
                            if (("0".equals(kot_emp_type)) || ("1".equals(kot_emp_type))) {

                                if ("0".equals(printBillNoView.getText().toString())) {

                                    ActivityTakeOrderTab.this.alertDialog.dismiss();
                                    selectedKotno = kotno;
                                    viewkotalert = true;

                                    getReturnReasons(orderItemIdView.getText().toString(),
                                            itemNameHiddenView.getText().toString(),
                                            qtyView.getText().toString(),
                                            priceHiddenView.getText().toString(),
                                            notesView.getText().toString(),
                                            delCountView.getText().toString(),
                                            replaceCountView.getText().toString(),
                                            returnCountView.getText().toString(),
                                            dummyReplaceView.getText().toString(),
                                            dummyDelCountView.getText().toString(),
                                            chargeableCountView.getText().toString());

                                } else {
                                    Toast.makeText(view.getContext(),
                                            "The selected KOT was printed. So, you can't edit this item.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                launchAccessLoginDialog();
                                if (changeQty) {
                                    if ("0".equals(printBillNoView.getText().toString())) {

                                        ActivityTakeOrderTab.this.alertDialog.dismiss();
                                        selectedKotno = kotno;
                                        viewkotalert = true;
                                        getReturnReasons(orderItemIdView.getText().toString(),
                                                itemNameHiddenView.getText().toString(),
                                                qtyView.getText().toString(),
                                                priceHiddenView.getText().toString(),
                                                notesView.getText().toString(),
                                                delCountView.getText().toString(),
                                                replaceCountView.getText().toString(),
                                                returnCountView.getText().toString(),
                                                dummyReplaceView.getText().toString(),
                                                dummyDelCountView.getText().toString(),
                                                chargeableCountView.getText().toString());
                                    } else {
                                        Toast.makeText(view.getContext(),
                                                "The selected KOT was printed. So, you can't edit this item.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } else {
                            if ("N".equals(bumpView.getText().toString())) {
                                ActivityTakeOrderTab.this.alertDialog.dismiss();
                                selectedKotno = kotno;
                                viewkotalert = true;

                                launchAddItemPopup(orderItemIdView.getText().toString(),
                                        qtyView.getText().toString(),
                                        priceHiddenView.getText().toString(),
                                        notesView.getText().toString(),
                                        itemNameHiddenView.getText().toString(),
                                        kotno,
                                        parcel_flag.getText().toString(),
                                        map_ogid.getText().toString(),
                                        pre_qty.getText().toString());

                            }
                        }
                    } else {
                        Toast.makeText(mContext, "Access Denied to Return/Replace/Alter", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            listKotItems.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                               long id) {

                    final TextView orderItemIdView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_id);
                    TextView bumpView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_bump);
                    TextView delCountView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_del_count);

                    if ((orderItemIdView != null) && (!"Y".equals(bumpView.getText().toString()))
                            && ("0".equals(delCountView.getText().toString()))) {

                        vibrateDevice();

                        DialogInterface.OnClickListener dialogClickListener;

                        dialogClickListener = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        removeSelectedItem(orderItemIdView.getText().toString());

                                        kotItemsList.remove(position);
                                        adapterList.notifyDataSetChanged();

                                        auditlog("MB16", kot_emp_user_name, "D", "Order Group Id " + orderItemIdView.getText().toString() + "was removed from the order id " + orderId);

                                        dialog.dismiss();
                                        Toast.makeText(mContext, "Item Removed", Toast.LENGTH_SHORT).show();

                                        break;

                                    default:
                                        break;
                                }
                            }
                        };

                        if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB16"))
                                || "1".equals(kot_emp_id)) {

                            new AlertDialog.Builder(ActivityTakeOrderTab.this)
                                    .setMessage("Remove Selected Item?")
                                    .setTitle("eCap Alert")
                                    .setIcon(R.drawable.ic_check_circle)
                                    .setCancelable(false)
                                    .setPositiveButton("Remove",
                                            dialogClickListener)
                                    .setNegativeButton("Cancel",
                                            dialogClickListener).show();

                        } else {
                            Toast.makeText(mContext, "Access Denied to Remove Pre Bumped Item / Ordered Item", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(mContext, "You can't remove this item.", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            });

            alertDialogBuilder.setCancelable(false).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 2);
                }
            })
                .setNeutralButton("Seating", null)
                .setNegativeButton("Print KOT", null)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        updateKotComments(kotno, comments.getText().toString());
                        dialog.cancel();
                    }
                });

            alertDialog = alertDialogBuilder.create();

            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button seatingButton = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                    Button printButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                    seatingButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!"1".equals(seating_state)) {
                                Toast.makeText(mContext, "No data available", Toast.LENGTH_SHORT).show();
                            } else {
                                launchCustomerSeatingTableAlone(kotno);
                            }
                        }
                    });

                    printButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB40")) || "1".equals(kot_emp_id)) {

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

            // show it
            if (!isFinishing()) {
                alertDialog.show();
            }
        }
    }

    public void printduplicatekotdetails(String kot_no, String kot_comments) {

        String server_dns = server_ip;

        if (server_dns != null && server_dns != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();

                params.add("order_id", orderId);
                params.add("kot_comments", kot_comments);
                params.add("kot_no", kot_no);
                params.add("zone", "1");
                params.add("branch_id", bId);
                params.add("kot_type", "2");
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_dns + "/ecap_kot_php/printkot.php", params,
                        new AsyncHttpResponseHandler() {
                            public void onSuccess(String response) {
                                try {

                                    if (!("0".equals(response))) {
                                        if ("10".equals(response)) {
                                            Toast.makeText(getApplicationContext(), "Printer is not configured / connected", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            public void onFailure(int statusCode, Throwable error, String content) {
                                // A status code of 0 is not reported
                                if (statusCode != 0) {
                                    // When Http response code is '404'
                                    if (statusCode == 404) {
                                        System.out.println("eCap - Requested resource not found -- > 80");
                                    }
                                    // When Http response code is '500'
                                    else if (statusCode == 500) {
                                        System.out.println("eCap - Something went wrong at server end -- > 83");
                                    }
                                    // When Http response code other than 404, 500 and 0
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

    public void updateKotComments(String kotno, String kot_comments) {

        String server_dns = server_ip;

        if (server_dns != null && server_dns != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();

                params.add("order_id", orderId);
                params.add("kot_comments", kot_comments);
                params.add("kot_no", kotno);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_dns + "/ecap_kot_php/updatekotcomments.php", params,
                        new AsyncHttpResponseHandler() {
                            public void onSuccess(String response) {
                                try {
                                    if (!(response == "")) {

                                        loadKotOrderItemDetails();

                                    }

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
        }
    }
	
	public void launchEditItemIfBumped(final String id, String item_name, final String item_qty, final String item_price, final String item_notes, final String del_qty, 
 			String replace_count, String return_count, String dummy_replace, String dummy_del_count, String return_chargeable_count, ArrayList<HashMap<String, String>> rList)
	{
		final String old_value = item_qty;
		LayoutInflater li = getLayoutInflater();
		promptsView2 = li.inflate(R.layout.prompt_edit_item_if_bumped, null); 
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  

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

		if(rList != null) {
			spinReasonArr = new String[this.rList.size()];
			spinReasonMap = new LinkedHashMap<>();
			if (this.rList.size() > 0) {
				for (int i = 0; i < this.rList.size(); i++) {
					HashMap<String, String> hmap = this.rList.get(i);
					int reason_id = Integer.parseInt(hmap.get("id"));
					String reason = hmap.get("reason");
					String chargeable = hmap.get("chargeable");
					spinReasonMap.put(i, String.valueOf(reason_id));
					String str = "";
					if ("0".equals(chargeable) && !"Select Reason".equals(reason)) {
						str = " [NC]";
					}
					if ("1".equals(chargeable) && !"Select Reason".equals(reason)) {
						str = " [C]";
					}
					spinReasonArr[i] = reason + " " + str;
				}
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_items, spinReasonArr) {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View v = super.getView(position, convertView, parent);
					if (position == getCount()) {
					}
					return v;

				}

				// The last entry ("Select Reason") acts as the hint and is hidden from the list
				@Override
				public int getCount() {
					int count = super.getCount();
					return count - 1;
				}
			};
			adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
			reasonSpinner.setAdapter(adapter);
			reasonSpinner.setSelection(adapter.getCount());
			reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position,
						long id) {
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

				if(!"".equals(itemValue.getText().toString())) {
					minteger2 = Integer.parseInt(itemValue.getText().toString());
				} else {
					minteger2 = 0;
				}
				increaseCount2(view, item_qty, rValue, dummy_del_count, dummy_replace, return_count, return_chargeable_count, replace_count);
			}
		});
		
		decreaseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(!"".equals(itemValue.getText().toString())) {
					minteger2 = Integer.parseInt(itemValue.getText().toString());
				} else {
					minteger2 = 0;
				}
				decreaseCount2(view, item_qty, rValue, dummy_del_count, dummy_replace, return_count, return_chargeable_count, replace_count);
			}
		});
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                switch (i)
                {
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
                        int alter_qty = (int) Double.parseDouble(item_qty) - ((int) Double.parseDouble(dummy_del_count) + Integer.parseInt(return_chargeable_count));
                        if(alter_qty < 0) alter_qty = 0;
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
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 2);
			}
		})
				.setPositiveButton("Save", null) 
		  .setNegativeButton("Cancel",
		    new DialogInterface.OnClickListener() {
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
	
		                 String value = itemValue.getText().toString();
		                 String notes = itemNotes.getText().toString();
		                 if(value=="" || value==null || value.isEmpty()) {
		                     Toast.makeText(mContext, "Please Enter Qty", Toast.LENGTH_SHORT).show();
		                 }
		                 if(notes=="" || notes==null || notes.isEmpty()) {
						 }

		                 if(value=="" || value==null || value.isEmpty() || "-1".equals(selectedKotno)) {
		                 }	
		                 else
		                 {
		                	 if("0".equals(value)) {
		                		 Toast.makeText(mContext, "Please Enter Qty", Toast.LENGTH_SHORT).show();
		                	 } else 
		                	 {

								if(rValue == 1)
								 {
									 if(!"-1".equals(reason_id))
									 {
										 updateReplacementQty(id, value, item_notes, 1, reason_id, old_value);

										 new Handler().postDelayed(new Runnable() {
										  @Override
										  public void run() {
											  sendKotMessage(id, "0", value, "1");
											  showSnackBar(ActivityTakeOrderTab.this, "Replacement notification has been sent to eCap Kitchen");
										  }
										 }, 50);
										 rValue = 1;

										 new Handler().postDelayed(new Runnable() {
										  @Override
										  public void run() {
											if(!"-1".equals(selectedKotno) && viewkotalert) {
												getSelectedKotItems(selectedKotno, selectedKotComments);
												viewkotalert = false;
												selectedKotno = "-1";
												selectedKotComments = "";
											}
											dialog.cancel();	  																							
										  }
										 }, 50);
		
									 } else 
									 {
										 Toast.makeText(mContext, "Please select valid reason for the replace", Toast.LENGTH_SHORT).show();
									 }
								}
								if(rValue == 2)
								{
									if(!"-1".equals(reason_id))
									{
										Double dvalue = Double.valueOf(value);
										Double price = (Double.parseDouble(item_price) * dvalue);
										updateReturnQty(id, value, String.format("%.2f", price), item_notes, 2, reason_id, old_value);
										
										new Handler().postDelayed(new Runnable() {
										  @Override
										  public void run() {
											  sendKotMessage(id, "0", value, "2");
											  showSnackBar(ActivityTakeOrderTab.this, "Return notification has been sent to eCap Kitchen");
										  }
										 }, 50);
										
										rValue = 1;
										
										new Handler().postDelayed(new Runnable() {
										  @Override
										  public void run() {
											if(!"-1".equals(selectedKotno) && viewkotalert) {
												getSelectedKotItems(selectedKotno, selectedKotComments);
												viewkotalert = false;
												selectedKotno = "-1";
												selectedKotComments = "";
											}
											dialog.cancel();
										  }
										 }, 50);
									} else
									{
										Toast.makeText(mContext, "Please select valid reason for the return", Toast.LENGTH_SHORT).show();
									}
								}
								if(rValue == 3)
								{
									Double dvalue = Double.valueOf(value);
									Double price = (Double.parseDouble(item_price) * dvalue);
									updateAlterItem(id, value, notes, String.format("%.2f", price), 0, old_value);
									new Handler().postDelayed(new Runnable() {
									  @Override
									  public void run() {
										  sendKotMessage(id, old_value, value, "0");
										  showSnackBar(ActivityTakeOrderTab.this, "Notification has been sent to eCap Kitchen");
									  }
									 }, 50);
									rValue = 1;	
									new Handler().postDelayed(new Runnable() {
									  @Override
									  public void run() {
										if(!"-1".equals(selectedKotno) && viewkotalert) {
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
		                 
		                 if (rList != null) {
		                	 rList.clear();
		                 }
			      }
			    });
			  }
			});	
		
		if (!isFinishing()) {

			alertDialog.show();

		}

	}
	
	public void getReturnReasons(final String id, final String item_name, final String item_qty, final String item_price, final String item_notes, final String del_qty, final String replace_count, final String return_count, 
			final String dummy_replace, final String dummy_del_count, final String return_chargeable_count)
	{
		if(server_ip != null && server_ip != "")
		{
			try {
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);	
				params.add("branch_id", bId);	
				client.get("http://" + server_ip + "/ecap_kot_php/getreturnreason.php", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String response) {
								try {										
								JSONArray arr = new JSONArray(response);
								
								if (arr.length() != 0) {
									rList = new ArrayList<HashMap<String, String>>();
									for (int i = 0; i < arr.length(); i++) {
									JSONObject obj= (JSONObject) arr.get(i);
									HashMap<String, String> map = new HashMap<String, String>();							
	
									map.put("id", obj.get("id").toString());
									map.put("chargeable", obj.get("chargeable").toString());
									map.put("reason", obj.get("reason").toString());								
									rList.add(map);
								}
									// Placeholder entry used as the spinner hint
									HashMap<String, String> map = new HashMap<String, String>();							
									map.put("id", "-1");
									map.put("chargeable", "-1");
									map.put("reason", "Select Reason");									
									rList.add(map);									
									
									if(!"0".equals(item_qty)) {
										launchEditItemIfBumped(id, item_name, item_qty, item_price, item_notes, del_qty, replace_count, return_count, dummy_replace, dummy_del_count, return_chargeable_count, rList);
									} else
									{
									    Toast.makeText(mContext, "Item was returned", Toast.LENGTH_SHORT).show();							
									}
								} else
								{									
									if(!"0".equals(item_qty)) {
										launchEditItemIfBumped(id, item_name, item_qty, item_price, item_notes, del_qty, replace_count, return_count, dummy_replace, dummy_del_count, return_chargeable_count, null);
									} else
									{
									    Toast.makeText(mContext, "Item was returned", Toast.LENGTH_SHORT).show();							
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

									System.out
											.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
								}

							}
						}); // Ends Asynch.

			} // Ends Try.

			catch (Exception ex) {

				ex.printStackTrace();

			} // Ends Catch.

		} // Ends Main IF.
	}
	
	public void updateReplacementQty(String id, String replace_value, String notes, final int flag, String reason_id, final String old_value)
	{
		if(server_ip != null && server_ip != "")
		{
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

										if(flag == 0)
										{
											loadKotOrderItemDetails();								
										}
										
										if("1".equals(client_side_print_check))
										{
											new escpos_print_rp_rn_kot(mContext, server_ip, id, old_value, replace_value, "1", bId, "1");
										} else
										{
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

									System.out
											.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
								}

							}
						}); // Ends Asynch.

			} // Ends Try.

			catch (Exception ex) {

				ex.printStackTrace();

			} // Ends Catch.

		} // Ends Main IF.
	}
	
	public void updateReturnQty(String id, String return_value, String item_price, String notes, final int flag, String reason_id, final String old_value)
	{
		if(server_ip != null && server_ip != "")
		{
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

										if(flag == 0)
										{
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

									System.out
											.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
								}

							}
						}); // Ends Asynch.

			} // Ends Try.

			catch (Exception ex) {

				ex.printStackTrace();

			} // Ends Catch.

		} // Ends Main IF.
	}

    public void checkPrintBill() {
        if (server_ip != null && server_ip != "") {
            try {
                    AsyncHttpClient client = new AsyncHttpClient();
                    RequestParams params = new RequestParams();
                    params.add("order_id",      orderId);
                    params.add("print_bill_id", printbill);
                    params.add("cs_db_name_cap", cs_db_name_cap);
                    params.add("cs_db_uname_cap", cs_db_uname_cap);
                    params.add("cs_db_pass_cap", cs_db_pass_cap);
                    client.get("http://" + server_ip + "/ecap_kot_php/checkprintbill.php", params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONArray arr = new JSONArray(response);
                                if(arr.length() != 0) {
                                    JSONObject obj = (JSONObject)arr.get(0);
                                    pbillcount = Integer.parseInt(obj.get("count").toString());
                                    bill_print_status_count = Integer.parseInt(obj.get("bill_print_status_count").toString());
                                    if(pbillcount == 0) {
                                        btn_print_bill.setBackground(getResources().getDrawable(R.drawable.custom_button_greyout));
                                        btn_print_bill.setTextColor(getResources().getColor(R.color.table_greyout_no));
                                        if("1".equals(nc_kot_flag_check)) {
                                            btn_pay_bill.setBackground(getResources().getDrawable(R.drawable.custom_button_greyout));
                                            btn_pay_bill.setTextColor(getResources().getColor(R.color.table_greyout_no));
                                        }
                                    } else {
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
                            } catch(Exception e) {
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

    public void launchAccessLoginDialog() {
        LayoutInflater li           = getLayoutInflater();
        View promptsView            = li.inflate(R.layout.prompt_access_login, null);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);

        final EditText           username                           = (EditText)promptsView.findViewById(R.id.username);
        final EditText           password                           = (EditText)promptsView.findViewById(R.id.password);
        final ImageView          password_visiblity_icon       = (ImageView)promptsView.findViewById(R.id.password_visiblity_icon);

        username.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER))
                        {
                        // Perform action on key press
                        Toast.makeText(mContext, "Enter Key Pressed", Toast.LENGTH_SHORT).show();
                        return true;
                }
                return false;
            }
        });

        // Toggles the password field between plain and masked text
        password_visiblity_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password.setInputType(InputType.TYPE_CLASS_TEXT);
                if(!visible) {
                    password_visiblity_icon.setImageDrawable((getResources().getDrawable(R.drawable.ic_visibility)));
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                    String pass = password.getText().toString();
                    password.setText("");
                    password.append(pass);
                    visible = true;
                } else {
                    password_visiblity_icon.setImageDrawable((getResources().getDrawable(R.drawable.ic_visibility_off)));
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
                .setPositiveButton("OK", null)
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // if this button is clicked, just close
                                // the dialog box and do nothing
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
                        String uname    = username.getText().toString();
                        String pass     = password.getText().toString();

                        if (uname == "" || uname == null || uname.isEmpty()) {
                            Toast.makeText(mContext, "Please Enter Username", Toast.LENGTH_SHORT).show();
                        }
                        if (pass == "" || pass == null || pass.isEmpty()) {
                            Toast.makeText(mContext, "Please Enter Password", Toast.LENGTH_SHORT).show();
                        }

                        if (uname != null && uname != "" && !uname.isEmpty() &&
                            pass != null   && pass != ""  && !pass.isEmpty()) {

                            verifyaccesslogin(uname, pass, dialog);
                        }
                    }
                });
            }
        });

        alertDialog.show();
    }

    public void verifyaccesslogin(String uname, String pass, DialogInterface dialog) {
        if (server_ip != null && server_ip != "") {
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
                               if(arr.length() != 0) {
                                   JSONObject obj = (JSONObject)arr.get(0);
                                   String access_level      = obj.get("access_level").toString();
                                   String emp_type          = obj.get("kot_emp_type").toString();
                                   obj.get("unlimited_access").toString();
                                   if(!"0".equals(access_level) && "0".equals(emp_type)) {
                                        Toast.makeText(mContext, "Access Login Verified", Toast.LENGTH_SHORT).show();
                                        if(changeQty) {
                                            changeQty = false;
                                        } else {
                                            changeQty = true;
                                        }
                                        dismisAccesDialog = true;
                                        if(dismisAccesDialog){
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
                           } catch(Exception e) {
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
                                       android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ActivityTakeOrderTab.this);
                                       alertDialogBuilder.setTitle("eCap Alert");
                                       alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
                                       alertDialogBuilder.setCancelable(true);
                                       alertDialogBuilder.setMessage("1. Is the Server PC turned on? \n\n2. Are you connected with the Server IP " + server_ip + "?" + "\n\n3. Check your network connectivity. Make sure that Wi-Fi or Mobile data is turned on, then try again.").setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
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
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void sendKotMessage(String orderGroupId, String old_value, String new_value, String type_check) {
        if (server_ip != null && server_ip != "") {
            try {
                final AsyncHttpClient client = new AsyncHttpClient();
                    RequestParams params = new RequestParams();
                    params.add("order_id",          orderId);
                    params.add("order_group_id",    orderGroupId);
                    params.add("old_value",         old_value);
                    params.add("new_value",         new_value);
                    params.add("type_check",        type_check);
                    params.add("cs_db_name_cap",    cs_db_name_cap);
                    params.add("cs_db_uname_cap",   cs_db_uname_cap);
                    params.add("cs_db_pass_cap",    cs_db_pass_cap);
                    client.get("http://" + server_ip + "/ecap_kot_php/insertintomessageinbox.php", params, new AsyncHttpResponseHandler() {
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
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void launchCustomerSeatingTableAlone(final String kot_no) {
        LayoutInflater li                               = getLayoutInflater();
        View promptsView                                = li.inflate(R.layout.prompt_customer_seating, null);
        final AlertDialog.Builder alertDialogBuilder    = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);

        final TextView      title_customer_seating      = (TextView)promptsView.findViewById(R.id.title_customer_seating);
        final TextView      customer_seating_item_qty   = (TextView)promptsView.findViewById(R.id.customer_seating_item_qty);
        final TextView      customer_seating_kot_no     = (TextView)promptsView.findViewById(R.id.customer_seating_kot_no);
        final GridView      seating_grid_view           = (GridView)promptsView.findViewById(R.id.customer_seating_grid_view);
        final TableLayout   customer_seating_table_layout = (TableLayout)promptsView.findViewById(R.id.customer_seating_table_layout);
        final ProgressBar   customer_seating_progress_bar = (ProgressBar)promptsView.findViewById(R.id.customer_seating_table_progress_bar);
        final View          line1                       = (View)promptsView.findViewById(R.id.cs_line1);
        final View          line2                       = (View)promptsView.findViewById(R.id.cs_line2);

        title_customer_seating.setVisibility(View.GONE);
        customer_seating_item_qty.setVisibility(View.GONE);
        customer_seating_kot_no.setVisibility(View.GONE);
        seating_grid_view.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        customer_seating_progress_bar.setVisibility(View.VISIBLE);
        getCustomerItemMappingInfo(customer_seating_table_layout, kot_no, "");
        customer_seating_progress_bar.setVisibility(View.GONE);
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

        alertDialog.show();
    }

    public void launchCustomerSeating(final String order_group_id, final String predefined_item_id, final String item_name, final String cover, final String item_qty, final String kot_no) {
        int[] count                                   = {Integer.parseInt(item_qty)};
        final int[] ini_count                         = {0};
        LayoutInflater li                             = getLayoutInflater();
        View promptsView                              = li.inflate(R.layout.prompt_customer_seating, null);
        final AlertDialog.Builder alertDialogBuilder  = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);

        final TextView      title_customer_seating      = (TextView)promptsView.findViewById(R.id.title_customer_seating);
        final TextView      customer_seating_item_qty   = (TextView)promptsView.findViewById(R.id.customer_seating_item_qty);
        final TextView      customer_seating_kot_no     = (TextView)promptsView.findViewById(R.id.customer_seating_kot_no);
        title_customer_seating.setText(item_name);
        customer_seating_item_qty.setText("Qty : " + ini_count[0] +'/'+ item_qty);
        customer_seating_kot_no.setText("KOT : #" + kot_no);
        final GridView      seating_grid_view           = (GridView)promptsView.findViewById(R.id.customer_seating_grid_view);
        final TableLayout   customer_seating_table_layout = (TableLayout)promptsView.findViewById(R.id.customer_seating_table_layout);
        final ProgressBar   customer_seating_progress_bar = (ProgressBar)promptsView.findViewById(R.id.customer_seating_table_progress_bar);
        customer_seating_progress_bar.setVisibility(View.VISIBLE);
        if("".equals(predefined_item_id) || "-1".equals(predefined_item_id)) {
            deleteCustomerItemMappingInfo(order_group_id, predefined_item_id, customer_seating_table_layout, "".equals(predefined_item_id) ? kot_no : "0", item_qty);
        } else {
            getCustomerItemMappingInfo(customer_seating_table_layout, "0", item_qty);
        }

        ArrayList<HashMap<String, String>> seatList = new ArrayList<HashMap<String, String>>();
        for(int i=1; i <= Integer.parseInt(cover); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("seating_no", String.valueOf(i));
            map.put("kot_no", printkot);
            seatList.add(map);
        }

        CustomSeatingAdapter adapterList = new CustomSeatingAdapter(mContext, seatList);
        seating_grid_view.setAdapter(null);
        customer_seating_progress_bar.setVisibility(View.GONE);
        seating_grid_view.setAdapter(adapterList);
        seating_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                LinearLayout layout = (LinearLayout)view.findViewById(R.id.table_seating_layout);
                TextView t  = (TextView)view.findViewById(R.id.txt_table_seating_no);
                if(count[0] > 0) {
                    layout.setBackgroundResource(R.color.table_printed_bill);
                    count[0] = count[0] - 1;
                    ini_count[0] = ini_count[0]  + 1;
                    customer_seating_item_qty.setText("Qty : " + ini_count[0] +'/'+ item_qty);
                    udpateCustomerItemMappingInfo(customer_seating_table_layout, orderId, order_group_id, predefined_item_id, t.getText().toString(), "".equals(predefined_item_id) ? kot_no : "0", table_id, kot_emp_id, "1", item_qty);
                } else {
                    Toast.makeText(mContext, "Limit exceeded", Toast.LENGTH_SHORT).show();
                }
            }
        });

        alertDialogBuilder
            .setCancelable(false)
            .setNeutralButton("Reset", null)
            .setPositiveButton("Close", null);

        alertDialog = alertDialogBuilder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(ini_count[0] == Integer.parseInt(item_qty)){
                            dialog.dismiss();
                        } else {
                            Toast.makeText(mContext, "Please complete customer seating", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                Button resetBtn = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                resetBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ini_count[0] = 0;
                        count[0] = Integer.parseInt(item_qty);
                        customer_seating_item_qty.setText("Qty : " + ini_count[0] +'/'+ item_qty);

                        ArrayList<HashMap<String, String>> seatList = new ArrayList<HashMap<String, String>>();
                        for(int i=1; i <= Integer.parseInt(cover); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("seating_no", String.valueOf(i));
                            map.put("kot_no", printkot);
                            seatList.add(map);
                        }

                        CustomSeatingAdapter adapterList = new CustomSeatingAdapter(mContext, seatList);
                        seating_grid_view.setAdapter(null);
                        seating_grid_view.setAdapter(adapterList);

                        final int cc = customer_seating_table_layout.getChildCount();
                        for(int i = 0; i < cc; i++){
                            final View child = customer_seating_table_layout.getChildAt(i);
                            if(child instanceof TableRow){
                                ((ViewGroup)child).removeAllViews();
                            }
                        }
                        deleteCustomerItemMappingInfo(order_group_id, predefined_item_id, customer_seating_table_layout, "".equals(predefined_item_id) ? kot_no : "0", item_qty);
                    }
                });
            }
        });

        alertDialog.show();
    }

    public void deleteCustomerItemMappingInfo(final String order_group_id, final String predefined_item_id, final TableLayout csLayout,final String kot_no,final String item_qty){
        if (server_ip!=null && server_ip!="") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_group_id", order_group_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                // Make RESTful webservice call using AsyncHttpClient object
                client.get("http://" + server_ip + "/ecap_kot_php/removecustomeritemmappinginfo.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {

                        try {

                            if("".equals(predefined_item_id)) {
                                getCustomerItemMappingInfo(csLayout, kot_no, item_qty);

                            }else {
                                getCustomerItemMappingInfo(csLayout, "0", item_qty);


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
    public void udpateCustomerItemMappingInfo(final TableLayout csLayout, String orderId, String order_group_id, String item_id, String seating_id, String kot_no, String table_id, String kot_emp_id, String item_qty, final String actual_item_qty){

        if (server_ip!=null && server_ip!="") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("order_group_id",order_group_id);
                if(item_id==null){
                    item_id = "-1" ;
                }
                params.add("item_id",item_id);
                params.add("seating_no",seating_id);
                params.add("kot_no",kot_no);
                params.add("table_id", table_id);
                params.add("user_id", kot_emp_id);
                params.add("item_count", item_qty);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                final String finalItem_id = item_id;
                // Make RESTful webservice call using AsyncHttpClient object
                client.get("http://" + server_ip + "/ecap_kot_php/insertseatingarrangement.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {

                        try {

                            if(!"".equals(finalItem_id)) {
                                getCustomerItemMappingInfo(csLayout, "0", actual_item_qty);
                            }else {
                                getCustomerItemMappingInfo(csLayout, kot_no, actual_item_qty);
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

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public void getCustomerItemMappingInfo(final TableLayout csLayout,final String kot_no, final String item_qty){
        if (server_ip!=null && server_ip!="") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("branch_id", bId);
                params.add("kot_no", kot_no);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                // Make RESTful webservice call using AsyncHttpClient object
                client.get("http://" + server_ip + "/ecap_kot_php/getcustomeritemmappinginfo.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {


                        JSONArray arr= null;
                        try {
                            arr = new JSONArray(response);
                            if(arr.length()!=0) {
                                ArrayList<HashMap<String, String>> itemList = new ArrayList<>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject arrObj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("order_group_id", arrObj.get("order_group_id").toString());
                                    map.put("item_name", arrObj.get("item_name").toString());
                                    map.put("seating_id", arrObj.get("seating_id").toString());
                                    map.put("item_count", arrObj.get("item_count").toString());
                                    map.put("total_qty", arrObj.get("total_qty").toString());
                                    itemList.add(map);
                                }
                                loadCustomerItemMappingTable(csLayout, itemList, item_qty);
                            }
                            if(arr.length()==0){
                                loadCustomerItemMappingTable(csLayout, null, item_qty);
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
    public void loadCustomerItemMappingTable(final TableLayout csLayout, ArrayList<HashMap<String, String>> itemList, String item_qty){
        if(itemList==null){
            Toast.makeText(mContext, "No data available", Toast.LENGTH_SHORT).show();
        }else {

            int count = 0;
            int cc = csLayout.getChildCount();
            for (int i = 0; i < cc; i++) {
                View child = csLayout.getChildAt(i);
                if (child instanceof TableRow) ((ViewGroup) child).removeAllViews();
            }
            for (HashMap hm : itemList) {
                String order_group_id = hm.get("order_group_id").toString();
                String item_name = hm.get("item_name").toString();
                final String seating_id = hm.get("seating_id").toString();
                String item_count = hm.get("item_count").toString();
                String total_qty = hm.get("total_qty").toString();

                String[] seating_id_arr = seating_id.split(",");
                String[] item_count_arr = item_count.split(",");

                TableRow row = new TableRow(ActivityTakeOrderTab.this);
                TableRow.LayoutParams lp = new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT);
                row.setLayoutParams(lp);
                if (count % 2 != 0) {
                    row.setBackgroundColor(getResources().getColor(R.color.table_greyout));
                }
                TextView tv1 = new TextView(ActivityTakeOrderTab.this);
                tv1.setPadding(10, 10, 10, 10);
                tv1.setTextColor(getResources().getColor(R.color.black));
                tv1.setText(item_name + " (" + total_qty + ")");
                row.addView(tv1, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, (float) 1.0));
                TextView tv2 = new TextView(ActivityTakeOrderTab.this);
                tv2.setPadding(30, 10, 30, 10);
                tv2.setTextColor(getResources().getColor(R.color.black));
                tv2.setText("");

                for (int i = 0; i < seating_id_arr.length; i++) {
                    if ("".equals(tv2.getText())) {
                        tv2.setText("Seat " + seating_id_arr[i] + " (" + item_count_arr[i] + ")");
                    } else {
                        tv2.setText(tv2.getText() + "\n" + "Seat " + seating_id_arr[i] + " (" + item_count_arr[i] + ")");
                    }
                }
                row.addView(tv2, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, (float) 1.0));
                csLayout.addView(row, new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT));
                count++;


            }

        }
    }
    public void getCustomerDetails1(final String searchText) {
        if (server_ip!=null && server_ip!="") {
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


                        JSONArray arr = null;
                        try {
                            arr = new JSONArray(response);

                            if (arr.length() != 0) {
                                customerList = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject arrObj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("customer_id", arrObj.get("customer_id").toString());
                                    map.put("customer_name", arrObj.get("customer_name").toString());
                                    map.put("contact_no", arrObj.get("contact_no").toString());
                                    customerList.add(map);
                                }
                            }
                            if (arr.length() == 0) {
                                customerList=null;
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
        if (server_ip!=null && server_ip!="") {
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


                        JSONArray arr = null;
                        try {
                            arr = new JSONArray(response);

                            if (arr.length() != 0) {
                                customerList = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject arrObj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("customer_id", arrObj.get("customer_id").toString());
                                    map.put("customer_name", arrObj.get("customer_name").toString());
                                    map.put("contact_no", arrObj.get("contact_no").toString());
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
        }else{
            Toast.makeText(getApplicationContext(), "Invalid Branch Selection!", Toast.LENGTH_SHORT).show();
        }
    }
    public void launchSelectCustomer(ArrayList<HashMap<String, String>> customerListt, final String type){
        if(customerList==null){
            Toast.makeText(getApplicationContext(), "No Customer Details Found", Toast.LENGTH_SHORT).show();
        }
        LayoutInflater li = getLayoutInflater();
        promptsView4 = li.inflate(R.layout.prompt_add_customer, null);
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityTakeOrderTab.this);
        alertDialogBuilder.setView(promptsView4);
        final EditText custValue = (EditText) promptsView4.findViewById(R.id.customer_search);
        final ListView listCustomer = (ListView) promptsView4.findViewById(R.id.list_customer);
        final EditText custName = (EditText) promptsView4.findViewById(R.id.edit_customer_name);
        final EditText custContactNo = (EditText) promptsView4.findViewById(R.id.edit_customer_contact_no);
        final TextView t[] = new TextView[1];
        final TextView t2[] = new TextView[1];
        final TextView t3[] = new TextView[1];
        custName.setText(customName);
        custContactNo.setText(customContact);

        alertDialogBuilder.setCancelable(false)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                })
                .setNeutralButton("Add New", null)

                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("Save",null);


        alertDialogCustomerInfo = alertDialogBuilder.create();
        alertDialogCustomerInfo.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {


                final Button addBtn = alertDialogCustomerInfo.getButton(AlertDialog.BUTTON_NEUTRAL);
                final Button okBtn = alertDialogCustomerInfo.getButton(AlertDialog.BUTTON_POSITIVE);
                okBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if(t[0]==null){
                            Toast.makeText(mContext, "Please Select Customer", Toast.LENGTH_SHORT).show();
                        }else if(t[0]!=null && !"".equals(custName.getText().toString())){
                            if(t[0]!=null){
                                String csId = t[0].getText().toString();
                                String csName = t3[0].getText().toString();
                                String csNo = t2[0].getText().toString();
                                customId = csId;
                                customName = csName;
                                customContact = csNo;
                            }


                            auditlog("MB22",kot_emp_user_name,"I/U", "Selected Customer - " + customName +", "+customContact);
                            saveCustomerInfoToOrder(customId,customName,customContact, "1");
                            alertDialogCustomerInfo.dismiss();
                            if("2".equals(type)){
                                launchFeedbackActivity();
                            }
                        }

                    }
                });
                addBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if("".equals(custName.getText().toString()) && custName.getText().toString().trim().isEmpty()){
                            Toast.makeText(mContext, "Please Enter Name", Toast.LENGTH_SHORT).show();
                        }else if("".equals(custContactNo.getText().toString()) && custContactNo.getText().toString().trim().isEmpty()){
                            Toast.makeText(mContext, "Please Enter Contact No", Toast.LENGTH_SHORT).show();
                        }else if(!"".equals(custName.getText().toString()) && !"".equals(custContactNo.getText().toString())){
                            saveCustomerInfoToOrder("",custName.getText().toString(),custContactNo.getText().toString(), "2");
                            if("2".equals(type)){
                                launchFeedbackActivity();
                            }
                        }

                    }


                });
            }
        });
        if (!isFinishing()) {
            alertDialogCustomerInfo.show();
        }
        if(customerList!=null) {


            adapterCustomerList = new CustomCustomerListAdapter(mContext, customerList);
            listCustomer.setAdapter(adapterCustomerList);

        }else {
            adapterCustomerList = null;
            listCustomer.setAdapter(adapterCustomerList);
        }
        listCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                t[0] = (TextView) view.findViewById(R.id.list_customer_id_text);
                TextView t1 = (TextView) view.findViewById(R.id.list_customer_name_text);
                t2[0] = (TextView) view.findViewById(R.id.list_customer_cno_text);
                t3[0] = (TextView) view.findViewById(R.id.list_customer_full_name_text);
                custName.setText(t3[0].getText());
                custContactNo.setText(t2[0].getText());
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
                ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
                if(!"".equals(text)&& text!=null && !text.isEmpty()){
                    getCustomerDetails1(text);
                    // refresh the list once the search request has had time to return
                    new Handler().postDelayed(new Runnable(){
                        @Override
                        public void run() {


                            if(customerList!=null) {
                                adapterCustomerList = new CustomCustomerListAdapter(mContext,
                                        customerList);
                                adapterCustomerList.notifyDataSetChanged();

                                listCustomer.setAdapter(adapterCustomerList);
                            }
                        }
                    }, 200);
                }else{
                    getCustomerDetails1(text);
                    new Handler().postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            adapterCustomerList = new CustomCustomerListAdapter(mContext,
                                    customerList);
                            adapterCustomerList.notifyDataSetChanged();
                            listCustomer.setAdapter(adapterCustomerList);
                        }
                    }, 200);
                }
            }
        });
    }

    /**
     * This Function is used to hit the save customer info to order PHP REST API.
     * Save customer information
     */
    public void saveCustomerInfoToOrder( final String customer_ide, final String customer_namee, final String customer_contact_noe, final String save_type){
        if (server_ip == null || server_ip == "") {
            Toast.makeText(ActivityTakeOrderTab.this.getApplicationContext(), "Invalid Branch Selection!", Toast.LENGTH_SHORT).show();
        }else{
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("customer_id", customer_ide);
                params.add("order_id", orderId);
                params.add("customer_name", customer_namee);
                params.add("customer_contact_no",customer_contact_noe);
                params.add("save_type",save_type);
                params.add("zone_type", "0");
                params.add("del_ref_id", "-1");
                params.add("cs_db_name_cap",cs_db_name_cap);
                params.add("cs_db_uname_cap",cs_db_uname_cap);
                params.add("cs_db_pass_cap",cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/savecustomerinfo.php",params,new AsyncHttpResponseHandler(){

                    @Override
                    public void onSuccess(String response) {
                        // called when response HTTP status is "200 OK"
                        try {
                            if(Integer.parseInt(save_type) == 1 && !"0".equals(response)){
                                Toast.makeText(ActivityTakeOrderTab.this.getApplicationContext(), "Customer information was saved", Toast.LENGTH_SHORT).show();
                                customId = customer_ide;
                                customer_id = customer_ide;
                                customName = customer_namee;
                                customContact = customer_contact_noe;
                                LoyaltyPointsController loyaltyPoints = new LoyaltyPointsController();
                                loyaltyPoints.getCustomerLoyaltyPoints(ActivityTakeOrderTab.this, ActivityTakeOrderTab.this.mContext, server_ip, orderId, bId, "1");
                                getFavoriteItems();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendSmsCode(server_ip, bId, orderId, "SMSTCS", "Android");
                                    }
                                }, 0x00000032);
                            }
                            if (Integer.parseInt(save_type) == 2){
                                if(!"0".equals(response)){
                                    customId = response;
                                    customer_id = response;
                                    customName = customer_namee;
                                    customContact = customer_contact_noe;
                                    Toast.makeText(ActivityTakeOrderTab.this.getApplicationContext(), "Customer information was added & saved", Toast.LENGTH_SHORT).show();
                                    LoyaltyPointsController loyaltyPoints = new LoyaltyPointsController();
                                    loyaltyPoints.getCustomerLoyaltyPoints(ActivityTakeOrderTab.this, ActivityTakeOrderTab.this.mContext, server_ip, orderId, bId, "1");
                                    getFavoriteItems();
                                    alertDialogCustomerInfo.dismiss();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendSmsCode(server_ip, bId, orderId, "SMSTCS", "Android");
                                        }
                                    }, 0x00000032);
                                }else{
                                    Toast.makeText(ActivityTakeOrderTab.this.getApplicationContext(), "Already exists", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }catch(Exception e){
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

    /**
     * This Function is used to hit the get favourite items PHP REST API.
     * Get customer favorite items
     */
    public void getFavoriteItems(){
        if (server_ip != null && server_ip != "" && !"".equals(customer_id)){
            try{
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("customer_id", customId);
                params.add("branch_id", bId);
                params.add("cs_db_name_cap",cs_db_name_cap);
                params.add("cs_db_uname_cap",cs_db_uname_cap);
                params.add("cs_db_pass_cap",cs_db_pass_cap);
                client.get("http://"+ server_ip +"/ecap_kot_php/getfavoriteitems.php",params ,new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        // called when response HTTP status is "200 OK"
                        try {
                            JSONArray arr = new JSONArray(response);
                            if(arr.length() != 0){
                                String order_id,customer_id,predefined_item_id,name,tot_value,stock;
                                LinkedHashMap<String, List<KotFavItemsObject>> map = new LinkedHashMap<String, List<KotFavItemsObject>>();
                                List<KotFavItemsObject> list = new ArrayList<KotFavItemsObject>();
                                for(int i=0; i<arr.length();i++){
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    order_id = obj.get("order_id").toString();
                                    customer_id = obj.get("customer_id").toString();
                                    predefined_item_id = obj.get("predefined_item_id").toString();
                                    name = obj.get("name").toString();
                                    tot_value = obj.get("tot_value").toString();
                                    stock= obj.get("stock").toString();
                                    if(map.keySet().contains("0")){
                                        list = map.get("0");
                                        list.add(new KotFavItemsObject( order_id, customer_id, predefined_item_id, name, tot_value, stock));
                                        map.put("0", list);
                                    }else{
                                        list = new ArrayList<KotFavItemsObject>();
                                        list.add(new KotFavItemsObject( order_id, customer_id, predefined_item_id, name, tot_value, stock));
                                        map.put("0",list);
                                    }
                                }
                                loadFavoriteItems(map);
                            }
                            if (arr.length() == 0){
                                loadFavoriteItems(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }// When the response returned by REST has Http response code other than '200'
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
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * This Function is used to load the favourite items into the favourite items list.
     * Load data from Favorite items map
     *@param menuitems entire list of menu details.
     */
    public void loadFavoriteItems(LinkedHashMap<String, List<KotFavItemsObject>> menuitems){
        if(menuitems == null){
            Toast.makeText(getApplicationContext(), "No Favorite Items Found", Toast.LENGTH_SHORT).show();
        }else{
            rcyclerViewFavItems = (RecyclerView) findViewById(R.id.recycler_view_fav_items);
            CustomerKotFavListRecyclerView rvadapter = new CustomerKotFavListRecyclerView(menuitems);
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

    /**
     * This Function is used to launch the alert dialog popup of insufficient items list.
     * Launch Insufficient Stock items list popup; the list shown is taken from arrStocItem.
     *@param arrayListStock List of insufficient items (not read here).
     */
    public void launchInsufficientStockPopup( final ArrayList<String> arrayListStock) {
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
                        if("1".equals(client_side_print_check)){
                            escpos_print_kot object1 = new escpos_print_kot(mContext, bId, orderId, server_ip,printkot, "1", kot_comments.getText().toString(), "1");
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    kotsavenotify = true;
                                    loadKotOrderItemDetails();
                                    printkot = String.valueOf(Integer.parseInt(printkot) +1);
                                    kot_comments.setText("");
                                    toggle_kot_comments(btn_kot_comments);
                                }
                            }, 300);
                        }else{
                            printkotdetails();
                        }
                    }
                });
        alertDialog = alertDialogBuilder.create();
        if(!isFinishing()) {
            //show dialog
            alertDialog.show();
        }
        EditText editText = (EditText) promptsView5.findViewById(R.id.category_search);
        editText.setVisibility(View.GONE);
        TextView textView_header = (TextView) promptsView5.findViewById(R.id.category_search_title);
        textView_header.setText("Insufficient Stock Items List");
        textView_header.setVisibility(View.VISIBLE);
        TextView textView_desc = (TextView) promptsView5.findViewById(R.id.category_search_desc);
        textView_desc.setText("Do you want to add new stock?");
        textView_desc.setVisibility(View.VISIBLE);
        ListView listCategory = (ListView) promptsView5.findViewById(R.id.list_category);
        adapterInsufficientList = new CustomInsufficientListAdapter(mContext, arrStocItem);
        listCategory.setAdapter(adapterInsufficientList);

    }

    /**
     * This Function is used to call the update stock PHP REST API.
     * Add insufficient items to stock
     */
    public void addToStock(){
        if (server_ip == null || server_ip == "") {
            // no server address, nothing is sent
        }else{
            String valId = "";
            String stockValue = "";
            for(int q=0; q<arrStocId.size(); q++){
                String value = arrStocId.get(q);
                valId += "," + value;
            }
            for(int z=0; z<arrStocValue.size(); z++){
                String value = arrStocValue.get(z);
                stockValue += "," + value;
            }
            try{
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch", bId);
                params.add("itemid",valId);
                params.add("itemValue",stockValue);
                params.add("userId",kot_emp_id);
                params.add("cs_db_name_cap",cs_db_name_cap);
                params.add("cs_db_uname_cap",cs_db_uname_cap);
                params.add("cs_db_pass_cap",cs_db_pass_cap);
                client.get("http://"+ server_ip +"/ecap_kot_php/stockcheck.php",params ,new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        // called when response HTTP status is "200 OK"
                        try {
                            if(response != ""){
                                if ("1".equals(client_side_print_check)){
                                    escpos_print_kot object2 = new escpos_print_kot(mContext, bId, orderId, server_ip, printkot, "1", kot_comments.getText().toString(), "1");
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            kotsavenotify = true;
                                            loadKotOrderItemDetails();
                                            printkot = String.valueOf(Integer.parseInt(printkot) +1);
                                            kot_comments.setText("");
                                            toggle_kot_comments(btn_kot_comments);
                                        }
                                    }, 300);
                                }else{
                                    printkotdetails();
                                }
                            }
                        }catch(Exception e){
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
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }

    }

    /**
     * This Function is used to hit the get Predefined items details REST API on the server.
     * Get Predefined items list for menu id
     *@param code Menu Id.
     */
    public void getPredefinedItemsDetails(final String code) {

        if (server_ip == null || server_ip == "") {
            Toast.makeText(ActivityTakeOrderTab.this.getApplicationContext(), "Invalid Branch Selection!", Toast.LENGTH_SHORT).show();
        }else{
            try{
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("menu_id",code);
                params.add("zone_type","1");
                params.add("emp_id", kot_emp_id);
                params.add("emp_type", kot_emp_type);
                params.add("table_pos", table_id);
                params.add("cs_db_name_cap",cs_db_name_cap);
                params.add("cs_db_uname_cap",cs_db_uname_cap);
                params.add("cs_db_pass_cap",cs_db_pass_cap);
                client.get("http://"+ server_ip +"/ecap_kot_php/predefineditems.php",params ,new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        // called when response HTTP status is "200 OK"
                        try {
                            JSONArray arr = new JSONArray(response);
                            if(arr.length() != 0){
                                ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
                                for(int i=0; i<arr.length();i++){
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("menuId", obj.get("predefMenuId").toString());
                                    map.put("menuName", obj.get("name").toString());
                                    map.put("qty", obj.get("preQty").toString());
                                    map.put("unit", obj.get("measure").toString());
                                    map.put("price", obj.get("price").toString());
                                    map.put("status", obj.get("status").toString());
                                    map.put("menu_type", obj.get("menu_type").toString());
                                    map.put("item_image", obj.get("item_image").toString());
                                    map.put("show_item_code", obj.get("show_item_code").toString());
                                    map.put("veg_non", obj.get("veg_non").toString());
                                    map.put("eng_name", obj.get("eng_name").toString());
                                    itemList.add(map);
                                }
                                if (! (item_tiles_view_check == null)){
                                    if("1".equals(item_tiles_view_check)){
                                        loadItemGrid(itemList);
                                        itemListView.setVisibility(ListView.GONE);
                                        itemGridView.setPadding(5,5,5,5);
                                    }else{
                                        loadPredefinedItems(itemList);
                                        if(itemGridView != null){
                                            itemGridView.setVisibility(GridView.GONE);
                                            itemGridView.setPadding(0,0,0,0);
                                        }
                                    }
                                }else{
                                    loadPredefinedItems(itemList);
                                    if(itemGridView != null){
                                        itemGridView.setVisibility(GridView.GONE);
                                        itemGridView.setPadding(0,0,0,0);
                                    }
                                }
                            }if (arr.length() == 0) {
                                if (!(item_tiles_view_check == null)) {
                                    if("1".equals(item_tiles_view_check)){
                                        loadItemGrid(null);
                                        itemListView.setVisibility(ListView.GONE);
                                    }else{
                                        loadPredefinedItems(null);
                                        itemGridView.setVisibility(GridView.GONE);
                                    }
                                }else{
                                    loadPredefinedItems(null);
                                    itemGridView.setVisibility(GridView.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }catch(Exception e){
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
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    public void loadPredefinedItems(final ArrayList<HashMap<String, String>> itemsList) {
        if(itemsList == null) {
            spinner1.setVisibility(View.GONE);
            hint_loading_items.setText(R.string.hint_no_items_found);
            hint_loading_items.setVisibility(View.VISIBLE);
            adapterItemsList = null;
            itemListView.setAdapter(adapterItemsList); //needed if no items found
        }
        else {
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


                    //Normal product
                    if ("1".equals(menu_type)) {

                        if ("Y".equals(item_status)) {
                            if ((Integer.parseInt(printbill) > 0) && (Integer.parseInt(allow_items_check) == 0)) {
                                Toast.makeText(getApplicationContext(), "Cannot add new Item. Bill has been generated already.", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                addItemToKOT(item_qty);
                            }

                        } else {
                            showSnackBar(ActivityTakeOrderTab.this, "#" + t1.getText() + " is not Available");
                        }
                    }

                    //Grand Feast
                    if ("2".equals(menu_type)) {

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

                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeOrderTab.this);
                            builder.setMessage("Do you want to add this Grand Feast to KOT?").setCancelable(false).setPositiveButton("Add", dialogClickListener)
                                    .setNegativeButton("Cancel", dialogClickListener).show();

                        } else {
                            showSnackBar(ActivityTakeOrderTab.this, "#" + t1.getText() + " is not Available");
                        }
                    }

                    //Platter Menu
                    if ("3".equals(menu_type)) {

                        if ("Y".equals(item_status)) {
                            if ((Integer.parseInt(printbill) > 0) && (Integer.parseInt(allow_items_check) == 0)) {
                                Toast.makeText(getApplicationContext(), "Cannot add new Item. Bill has been generated already.", Toast.LENGTH_SHORT).show();
                            }
                            else{
                            Intent intent = new Intent(mContext,ActivityCustomizePlatterMenu.class);
                            intent.putExtra("predef_item_id",item_id);
                            intent.putExtra("item_name",item_name);
                            intent.putExtra("menu_type",menu_type);
                            intent.putExtra("branch_id",bId);
                            intent.putExtra("item_price",item_price);
                            intent.putExtra("server_ip",server_ip);
                            intent.putExtra("order_id",orderId);
                            intent.putExtra("seating_state",seating_state);
                            intent.putExtra("printkot", printkot);
                            intent.putExtra("cover",cover);
                            intent.putExtra("table_id",table_id);
                            intent.putExtra("kot_emp_id",kot_emp_id);
                            startActivity(intent);
                            }

                        } else {
                            showSnackBar(ActivityTakeOrderTab.this, "#" + t1.getText() + " is not Available");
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
                    String text = itemSearch.getText().toString();
                    boolean isInThere = false;
                    ArrayList<HashMap<String, String>> reorderitemsListTemp = new ArrayList<>();
                    if ("".equals(text) || (text == null) || text.isEmpty()) {

                        adapterItemsList = new CustomItemListAdapter(mContext, itemsList);
                        adapterItemsList.notifyDataSetChanged();
                        itemListView.setAdapter(adapterItemsList);

                    } else {
                        for (HashMap<String, String> hm : itemsList) {
                            if ((hm.get("eng_name").toLowerCase().contains(text.toLowerCase())) || (hm.get("menuName").contains(text))) {
                                isInThere = true;
                            }
                            if ((hm.get("eng_name").toLowerCase().contains(text.toLowerCase())) || (hm.get("menuName").contains(text))) {

                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("menuId", hm.get("menuId"));
                                map.put("menuName", hm.get("menuName"));
                                map.put("qty", hm.get("qty"));
                                map.put("unit", hm.get("unit"));
                                map.put("price", hm.get("price"));
                                map.put("status", hm.get("status"));
                                map.put("menu_type", hm.get("menu_type"));
                                map.put("show_item_code", hm.get("show_item_code"));
                                map.put("veg_non", hm.get("veg_non").toString());
                                map.put("eng_name", hm.get("eng_name").toString());
                                reorderitemsListTemp.add(map);
                            }

                            if (!isInThere && (hm.get("menuId").contains(text))) {

                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("menuId", hm.get("menuId"));
                                map.put("menuName", hm.get("menuName"));
                                map.put("qty", hm.get("qty"));
                                map.put("unit", hm.get("unit"));
                                map.put("price", hm.get("price"));
                                map.put("status", hm.get("status"));
                                map.put("menu_type", hm.get("menu_type"));
                                map.put("show_item_code", hm.get("show_item_code"));
                                map.put("veg_non", hm.get("veg_non").toString());
                                map.put("eng_name", hm.get("eng_name").toString());
                                reorderitemsListTemp.add(map);
                            }
                        }

                        adapterItemsList = new CustomItemListAdapter(mContext, reorderitemsListTemp);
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
                    TextView t5 = (TextView) view.findViewById(R.id.list_predefined_item_qty);

                    item_id = t.getText().toString();
                    item_price = t2.getText().toString();
                    item_status = t3.getText().toString();
                    item_name = t1.getText().toString();
                    menu_type = t4.getText().toString();
                    item_qty = t5.getText().toString();


                    //Normal product only
                    if ("1".equals(menu_type)) {
                        //Show map products
                        getMappedPredefinedItems();
                    }

                    //Grand Feast
                    if ("2".equals(menu_type)) {
                        //Show map products

                        getMappedGrandFeastMenuItemsForDialog(item_id);
                    }

                    //Platter Menu
                    if ("3".equals(menu_type)) {

                        showSnackBar(ActivityTakeOrderTab.this, "No Platter Items");
                    }
                    return true;
                }
            });

        }
    }

    public void addItemToKOT(final String item_qty)
    {
        final String value = item_qty;
        final Double dvalue = Double.valueOf(value);


        final Double price = (Double.parseDouble(item_price) / dvalue) * dvalue;

        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            public void run() {
                addItemsToOrder(value,"",String.format("%.2f", price));
                auditlog("MB08", kot_emp_user_name, "I", "#" + item_name + " was added to order id - " + orderId + ", Qty - " + value + ", Notes - , Price - " + String.format("%.2f", price));

            }
        }, 0);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

                if ("1".equals(seating_state)) {
                    launchProgressDialog("Loading Customer Seating...");
                    if("N".equals(paid_status_check))
                    {
                        Toast.makeText(mContext, "Item Added", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if("N".equals(paid_status_check))
                    {
                        Toast.makeText(mContext, "Item Added", Toast.LENGTH_SHORT).show();
                    }
                }
                {
                    LoyaltyPointsController lp = new LoyaltyPointsController();
                    lp.getCustomerLoyaltyPoints(ActivityTakeOrderTab.this, mContext, server_ip, orderId, bId, "1");
                }
            }
        }, 650);


        if ("1".equals(seating_state)) {
            Handler handler2 = new Handler();
            handler2.postDelayed(new Runnable() {
                public void run() {
                    prompt_alert_dialog.dismiss();
                    launchCustomerSeating(order_group_id,item_id, item_name, cover, value, printkot);
                }
            }, 800);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1 && resultCode == RESULT_OK){
            data.getStringExtra("sText");
        }

        if(requestCode == 2 && resultCode == RESULT_OK){
            data.getStringExtra("sText");
        }
    }

    public void getMappedGrandFeastMenuItems(String gf_item_id){
        if(server_ip != null && !"".equals(server_ip)) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("sel_predef_menu_id", gf_item_id);
                params.add("cs_db_name_cap",cs_db_name_cap);
                params.add("cs_db_uname_cap",cs_db_uname_cap);
                params.add("cs_db_pass_cap",cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/getselectedgrandfeastmenuitems.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);

                            if (arr.length() != 0) {
                                map = new LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>>();
                                list = new ArrayList<KotGrandFeastMenuItemsObject>();

                                for (int i = 0; i < arr.length(); i++){
                                    JSONObject obj = (JSONObject)arr.get(i);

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

                                    if (map.keySet().contains(sel_cat_id + "," + cat_name)) {
                                        list = map.get(sel_cat_id + "," + cat_name);
                                        list.add(new KotGrandFeastMenuItemsObject("", branch_id, map_predef_menu_id, map_predef_menu_name, map_predef_menu_qty, map_predef_menu_price));
                                        map.put(sel_cat_id + "," + cat_name, list);
                                    }
                                    else {
                                        list = new ArrayList<KotGrandFeastMenuItemsObject>();
                                        list.add(new KotGrandFeastMenuItemsObject("", branch_id, map_predef_menu_id, map_predef_menu_name, map_predef_menu_qty, map_predef_menu_price));
                                        map.put(sel_cat_id + "," + cat_name,list);
                                    }
                                }
                                addGrandFeastMenuItemsToOrder(map);
                            }
                            if (arr.length() == 0){
                                addGrandFeastMenuItemsToOrder(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        catch (Exception e){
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
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }
        else {
            Toast.makeText(getApplicationContext(),"Invalid Branch Selection!", Toast.LENGTH_SHORT).show();
        }
    }

    public void getMappedGrandFeastMenuItemsForDialog(String gf_item_id) {
        final String sel_predef_menu_id = gf_item_id;

        if (server_ip == null || server_ip == "") {
            Toast.makeText(getApplicationContext(), "Invalid Branch Selection!", Toast.LENGTH_SHORT).show();
        } else {
            try {
                AsyncHttpClient client = new AsyncHttpClient();

                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("sel_predef_menu_id", sel_predef_menu_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/getselectedgrandfeastmenuitems.php", params, new AsyncHttpResponseHandler() {
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);

                            ActivityTakeOrderTab.this.listDataHeader = null;
                            ActivityTakeOrderTab.this.listDataChild = null;
                            if (arr.length() != 0) {
                                map = new LinkedHashMap<>();
                                list = new ArrayList<KotGrandFeastMenuItemsObject>();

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
                                        list.add(new KotGrandFeastMenuItemsObject("", branch_id, sel_cat_id, cat_name, sel_predef_menu_id,
                                                sel_predef_menu_id + " " + sel_predef_menu_name, map_predef_menu_id, map_predef_menu_id + " " + map_predef_menu_name, "", ""));
                                        map.put(sel_cat_id + "," + cat_name, list);
                                        customInfo("", branch_id, sel_cat_id, cat_name, sel_predef_menu_id,
                                                sel_predef_menu_id + " " + sel_predef_menu_name, map_predef_menu_id, map_predef_menu_id + " " + map_predef_menu_name);
                                    } else {

                                        list = new ArrayList<KotGrandFeastMenuItemsObject>();
                                        list.add(new KotGrandFeastMenuItemsObject("", branch_id, sel_cat_id, cat_name, sel_predef_menu_id,
                                                sel_predef_menu_id + " " + sel_predef_menu_name, map_predef_menu_id, map_predef_menu_id + " " + map_predef_menu_name, "", ""));
                                        map.put(sel_cat_id + "," + cat_name, list);
                                        customInfo("", branch_id, sel_cat_id, cat_name, sel_predef_menu_id,
                                                sel_predef_menu_id + " " + sel_predef_menu_name, map_predef_menu_id, map_predef_menu_id + " " + map_predef_menu_name);
                                    }
                                }
                                launchGrandFeastMenuMappedItems(map);
                            }
                            if (arr.length() == 0)
                                launchGrandFeastMenuMappedItems(null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onFailure(int statusCode, Throwable error, String content) {
                        if (statusCode == 404)
                            System.out.println("eCap - Requested resource not found -- > 80");
                        else if (statusCode == 500)
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        else
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // Groups the item under its category header for the expandable list, adding the header if new.
    public void customInfo(String id, String branch_id, String sel_cat_id, String cat_name, String sel_predef_menu_id,
                           String sel_predef_menu_name, String map_predef_menu_id, String map_predef_menu_name) {

        if (listDataHeader == null) {
            listDataHeader = listDataHeader = new ArrayList<>();
        }
        if (listDataChild == null) {
            listDataChild = new HashMap<CustomGroupChildExpandableListAdapter.ExpandedTitleModel, List<KotGrandFeastMenuItemsObject>>();
        }

        int pos = -1;
        if (listDataHeader.size() > 0) {
            for (int i = 0; i < listDataHeader.size(); i++) {
                CustomGroupChildExpandableListAdapter.ExpandedTitleModel elt = listDataHeader.get(i);
                String elt_id = elt.getHeaderId();
                String elt_type = elt.getHeaderName();

                if (elt_id.equals(sel_cat_id)) {
                    pos = i;
                    break;
                }
            }

            if (pos == -1) {
                pos = listDataHeader.size();
                listDataHeader.add(pos, new CustomGroupChildExpandableListAdapter.ExpandedTitleModel(sel_cat_id, cat_name));
            }
        } else {
            pos = listDataHeader.size();
            listDataHeader.add(new CustomGroupChildExpandableListAdapter.ExpandedTitleModel(sel_cat_id, cat_name));
        }

        List<KotGrandFeastMenuItemsObject> teachers = listDataChild.get(listDataHeader.get(pos));
        if (teachers == null) {
            teachers = new ArrayList<KotGrandFeastMenuItemsObject>();
            listDataChild.put(listDataHeader.get(pos), teachers);
        }
        KotGrandFeastMenuItemsObject teacher = new KotGrandFeastMenuItemsObject("", branch_id, sel_cat_id, cat_name, sel_predef_menu_id,
                sel_predef_menu_name, map_predef_menu_id, map_predef_menu_name, "", "");
        if (!teachers.contains(teacher)) {
            teachers.add(new KotGrandFeastMenuItemsObject("", branch_id, sel_cat_id, cat_name, sel_predef_menu_id,
                    sel_predef_menu_name, map_predef_menu_id, map_predef_menu_name, "", ""));
        }
    }

    public void addGrandFeastMenuItemsToOrder(final LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> gfMap) {
        if (gfMap == null) {
            Toast.makeText(getApplicationContext(), "No Items Found", Toast.LENGTH_SHORT).show();
        } else {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    List<String> gf_iems = new ArrayList<String>();
                    for (String cat_name : gfMap.keySet()) {
                        List<KotGrandFeastMenuItemsObject> list = gfMap.get(cat_name);
                        if (list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                KotGrandFeastMenuItemsObject obj = list.get(i);
                                String map_predef_menu_id = obj.getMap_predef_menu_id();
                                String map_predef_menu_qty = obj.getMap_predef_menu_qty();
                                String map_predef_menu_price = obj.getMap_predef_menu_price();
                                String map_predef_menu_name = obj.getMap_predef_menu_name();
                                gf_iems.add(map_predef_menu_name + " (" + map_predef_menu_qty + ")");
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
        if (server_ip == null || server_ip == "") {
            Toast.makeText(getApplicationContext(), "Invalid Branch Selection!", Toast.LENGTH_SHORT).show();
        } else {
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
                                ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();

                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("predef_menu_id", obj.get("predef_menu_id").toString());
                                    map.put("item_id", obj.get("item_id").toString());
                                    map.put("item_name", obj.get("item_name").toString());
                                    map.put("quantity", obj.get("quantity").toString());
                                    map.put("unit", obj.get("unit").toString());
                                    itemList.add(map);
                                }
                                launchPredefinedMappedItems(itemList);
                            }
                            if (arr.length() == 0)
                                launchPredefinedMappedItems(null);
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
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    spinner1.setVisibility(View.GONE);
                                    ActivityTakeOrderTab.this.hint_loading_items.setText(R.string.hint_no_items_found);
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
    }

    public void launchGrandFeastMenuMappedItems(LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> gfMap) {
        if (gfMap == null) {
            Toast.makeText(mContext, "No Items", Toast.LENGTH_SHORT).show();
        } else {

            LayoutInflater promptLayout = getLayoutInflater();
            promptsView7 = promptLayout.inflate(R.layout.prompt_grand_feast_mapped_items, null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            alertDialogBuilder.setView(promptsView7);
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            }
                    );

            alertDialog = alertDialogBuilder.create();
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

    public void launchPredefinedMappedItems(ArrayList<HashMap<String, String>> itemList) {
        if (itemList == null) {
            Toast.makeText(mContext, "No Items", Toast.LENGTH_SHORT).show();

        } else {
            LayoutInflater promptLayout = getLayoutInflater();
            promptsView6 = promptLayout.inflate(R.layout.prompt_category_select, null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            alertDialogBuilder.setView(promptsView6);
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            }
                    );

            alertDialog = alertDialogBuilder.create();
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

        }
    }


    public void launchAddItemPopup(){
         LayoutInflater promptLayout = getLayoutInflater();
         promptsView1 = promptLayout.inflate(R.layout.prompt_add_item, null);

         AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

         final TextView itemName = (TextView) promptsView1.findViewById(R.id.title_item_name);
         final EditText itemValue = (EditText) promptsView1.findViewById(R.id.edittext_item_qty);
         final EditText itemNotes = (EditText) promptsView1.findViewById(R.id.edittext_item_notes);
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
         increaseBtn.setOnClickListener(new View.OnClickListener() {
             @Override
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
            @Override
            public void onClick(View v) {
                 if(!"".equals(itemValue.getText().toString())) {
                     minteger1 = Integer.parseInt(itemValue.getText().toString());
                 }else{
                     minteger1 = 0;
                 }

                 decreaseCount1(v);
             }
         });

         alertDialogBuilder.setView(promptsView1);
         alertDialogBuilder
                 .setCancelable(false)
                 .setPositiveButton("Add",null)
                 .setNegativeButton("Cancel",
                         new DialogInterface.OnClickListener() {
                             public void onClick(DialogInterface dialog, int id) {
                                 dialog.cancel();
                             }
                         }
                 );

         alertDialog = alertDialogBuilder.create();
         // The positive button is wired here so the dialog stays open when validation fails.
         alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

             @Override
             public void onShow(final DialogInterface dialog) {

                 Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                 b.setOnClickListener(new View.OnClickListener() {

                     @Override
                     public void onClick(View view) {

                         final String value = itemValue.getText().toString();
                         final String notes = itemNotes.getText().toString();

                         if (notes != "" && notes != null && notes.isEmpty()) {
                         }
                         if (value == "" || value == null || value.isEmpty()) {
                             Toast.makeText(mContext, "Please Enter Qty", Toast.LENGTH_SHORT).show();
                         } else if ("0".equals(value)) {
                             Toast.makeText(mContext, "Please Enter Qty", Toast.LENGTH_SHORT).show();
                         } else {
                             Double dvalue = Double.valueOf(value);
                             final Double price = Double.parseDouble(item_price) * dvalue;

                             final Handler handler = new Handler();
                             handler.postDelayed(new Runnable() {
                                 @Override
                                 public void run() {
                                     addItemsToOrder(value, notes, String.format("%.2f", price));
                                     auditlog("MB08", kot_emp_user_name, "I", "#" + item_name + " was added to order id - " + orderId + ", Qty - " + value + ", Notes - " + notes + ", Price - " + String.format("%.2f", price));
                                 }
                             }, 0);
                             final Handler handlerDialog = new Handler();
                             handlerDialog.postDelayed(new Runnable() {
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
                                     dialog.cancel();
                                 }
                             }, 650);
                             if ("1".equals(seating_state)) {
                                 final Handler handler2 = new Handler();
                                 handler2.postDelayed(new Runnable() {
                                     @Override
                                     public void run() {
                                         prompt_alert_dialog.dismiss();
                                         launchCustomerSeating(order_group_id, item_id, itemName.getText().toString(), cover, value, printkot);
                                     }
                                 }, 800);
                             }
                         }
                     }
                 });
             }
         });

         if (!alertDialog.isShowing()) {
             alertDialog.show();
         }
     }

    /**
     * Function to add the selected Grand Feast item with quantity 1 and its grouped items to the KOT order.
     *
     * @param gfMap : Contains grouped Grand Feast items list
     * @param gf_items : Contains Specific Grand Feast items list
     */
    public void addGrndFeastItemstoKOT(final LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> gfMap, final List<String> gf_items) {
        Double dvalue = Double.valueOf("1");
        final Double price = Double.parseDouble(item_price) * dvalue;

        //Save the item and its grouped items, then write the audit log.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                // Add selected item details to the order.
                addItemsToOrder(item_id, item_id, "1", (gf_items.size() > 0) ? gf_items.toString() : "", item_price, "2");

                //Re-Execute eCap KOT Service for each Grouped Item
                for(String group_id : gfMap.keySet()) {
                    List<KotGrandFeastMenuItemsObject> list = gfMap.get(group_id);
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            KotGrandFeastMenuItemsObject kot_gf_obj = list.get(i);
                            String item_id = kot_gf_obj.getMap_predef_menu_id();
                            String item_qty = kot_gf_obj.getMap_predef_menu_qty();
                            String item_notes = "";
                            String item_price = kot_gf_obj.getMap_predef_menu_price();
                            String item_name = kot_gf_obj.getMap_predef_menu_name();

                            // Add selected item details to the order.
                            addItemsToOrder(ActivityTakeOrderTab.this.item_id, item_id, item_qty, item_notes, item_price, "1");
                        }
                    }
                }

                auditlog("MB08", kot_emp_user_name, "I", "#" + ActivityTakeOrderTab.this.item_name + " was added to order id - " + orderId
                        + ", Qty - " + "1" + ", Notes - " + ((gf_items.size() > 0) ? gf_items.toString() : "")
                        + ", Price - " + String.format("%.2f", price));
            }
        }, 0);

        //Close the prompt and notify that the item was added.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!("1".equals(seating_state))) {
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
        }, 650);

        //Open customer seating when seating is enabled.
        if ("1".equals(seating_state)) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    prompt_alert_dialog.dismiss();
                    launchCustomerSeating(order_group_id, item_id, item_name, cover, "1", printkot);
                }
            }, 800);
        }
    }

    /**
     * Function to show the add item prompt for a Grand Feast item and add it with its grouped items to the order.
     */
    public void launchAddItemPopupOthers(final LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> gfMap, final List<String> gf_items) {

        promptsView1 = getLayoutInflater().inflate(R.layout.prompt_add_item, null);

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityTakeOrderTab.this);
        alertDialogBuilder.setView(promptsView1);

        final TextView itemName = (TextView) promptsView1.findViewById(R.id.title_item_name);
        final EditText itemValue = (EditText) promptsView1.findViewById(R.id.edittext_item_qty);
        final EditText itemNotes = (EditText) promptsView1.findViewById(R.id.edittext_item_notes);
        increaseBtn = (Button) promptsView1.findViewById(R.id.increase_btn);
        decreaseBtn = (Button) promptsView1.findViewById(R.id.decrease_btn);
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
                if (!("".equals(itemValue.getText().toString()))) {
                    minteger1 = Integer.parseInt(itemValue.getText().toString());
                } else {
                    minteger1 = 0;
                }

                increaseCount1(view);
            }
        });

        decreaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!("".equals(itemValue.getText().toString()))) {
                    minteger1 = Integer.parseInt(itemValue.getText().toString());
                } else {
                    minteger1 = 0;
                }
                decreaseCount1(view);
            }
        });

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

        // The positive button is wired here so that the dialog stays open on invalid input.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {

                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // get user input
                        final String value = itemValue.getText().toString();
                        String notes = itemNotes.getText().toString();

                        if (value == "" || value == null || value.isEmpty()) {
                            Toast.makeText(mContext, "Please Enter Qty", Toast.LENGTH_SHORT).show();
                        }
                        if (notes != "" && notes != null && notes.isEmpty()) {
                        }

                        if (!(value == "" || value == null || value.isEmpty())) {

                            if ("0".equals(value)) {
                                Toast.makeText(mContext, "Please Enter Qty", Toast.LENGTH_SHORT).show();
                            } else {

                                Double dvalue = Double.valueOf(value);
                                final Double price = Double.parseDouble(item_price) * dvalue;

                                //Save the item and its grouped items, then write the audit log.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {

                                        // Add selected item details to the order.
                                        addItemsToOrder(item_id, item_id, value, (gf_items.size() > 0) ? gf_items.toString() : "", item_price, "2");

                                        //Re-Execute KOT services
                                        for(String group_id : gfMap.keySet()) {
                                            if (list.size() > 0) {
                                                for (int i = 0; i < list.size(); i++) {
                                                    KotGrandFeastMenuItemsObject kot_gf_obj = list.get(i);
                                                    String item_id = kot_gf_obj.getMap_predef_menu_id();
                                                    String item_qty = kot_gf_obj.getMap_predef_menu_qty();
                                                    String item_notes = "";
                                                    String item_price = kot_gf_obj.getMap_predef_menu_price();
                                                    String item_name = kot_gf_obj.getMap_predef_menu_name();

                                                    // Add selected item details to the order.
                                                    addItemsToOrder(ActivityTakeOrderTab.this.item_id, item_id, item_qty, item_notes, item_price, "1");
                                                }
                                            }
                                        }

                                        auditlog("MB08", kot_emp_user_name, "I", "#" + item_name + " was added to order id - " + orderId
                                                + ", Qty - " + value + ", Notes - " + ((gf_items.size() > 0) ? gf_items.toString() : "") + ", Price - " + String.format("%.2f", price));
                                    }
                                }, 0);

                                //Notify that the item was added and close the dialog.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        if (!("1".equals(seating_state))) {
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
                                    }
                                }, 650);

                                //Open customer seating when seating is enabled.
                                if ("1".equals(seating_state)) {
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            prompt_alert_dialog.dismiss();
                                            launchCustomerSeating(order_group_id, item_id, itemName.getText().toString(), cover, value, printkot);
                                        }
                                    }, 800);
                                }

                            }
                        }
                    }
                });
            }
        });

        if (!alertDialog.isShowing())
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
        if (number >= 0) {
            EditText displayCount = (EditText) promptsView1.findViewById(R.id.edittext_item_qty);
            displayCount.setText("");
            displayCount.append("" + number);
        } else {
            minteger1 = 0;
        }
    }

    /**
     * Add Item orders from KOT to Order_Group.
     */
    public void addItemsToOrder(final String value, final String notes, final String price) {

        if("Y".equals(paid_status_check)){
            Toast.makeText(getApplicationContext(), "Cannot add new Item. Bill has been paid already.", Toast.LENGTH_SHORT).show();
        } else {
            //eCap LCS
            if (!(server_ip == null || server_ip == "")) {
                try {
                    AsyncHttpClient client = new AsyncHttpClient();

                    //pass to eCAP services
                    RequestParams params = new RequestParams();
                    params.add("order_id", orderId);
                    params.add("item_id", item_id);
                    params.add("value", value);
                    params.add("item_notes", notes);
                    params.add("item_price", price);
                    params.add("cs_db_name_cap", cs_db_name_cap);
                    params.add("cs_db_uname_cap", cs_db_uname_cap);
                    params.add("cs_db_pass_cap", cs_db_pass_cap);

                    client.get("http://" + server_ip + "/ecap_kot_php/insertordergroupitemdetails.php", params, new AsyncHttpResponseHandler() {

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

                        //When the response returned by REST has Http response code other than '200'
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

    /**
     * Add Item orders from KOT to Order_Group.
     */
    public void addItemsToOrder(final String gf_menu_id, final String item_id, final String value, final String notes, final String price, final String type) {

        if("Y".equals(paid_status_check)){
            Toast.makeText(getApplicationContext(), "Cannot add new Item. Bill has been paid already.", Toast.LENGTH_SHORT).show();
        } else {
            //eCap LCS
            if (!(server_ip == null || server_ip == "")) {
                try {
                    AsyncHttpClient client = new AsyncHttpClient();

                    //pass to eCAP services
                    RequestParams params = new RequestParams();
                    params.add("grand_feast_id", gf_menu_id);
                    params.add("branch_id", bId);
                    params.add("order_id", orderId);
                    params.add("item_id", item_id);
                    params.add("value", value);
                    params.add("item_notes", notes);
                    params.add("item_price", price);
                    params.add("type", type);
                    params.add("cs_db_name_cap", cs_db_name_cap);
                    params.add("cs_db_uname_cap", cs_db_uname_cap);
                    params.add("cs_db_pass_cap", cs_db_pass_cap);

                    client.get("http://" + server_ip + "/ecap_kot_php/insert_to_order_group_and_grand_feast.php", params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(String response) {
                            try {

                                if (!("".equals(response)) && "2".equals(type)) {
                                    order_group_id = response;
                                }

                                loadKotOrderItemDetails();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        //When the response returned by REST has Http response code other than '200'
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

    /**
     * Function to Toggle Search Menu on Search Icon Click
     */
    public void toggle_search_items() {

        if ((list_predefined_items_view != null && list_predefined_items_view.isShown()) || (itemGridView != null && itemGridView.isShown())) {

            if ("1".equals(item_tiles_view_check)) {
                itemGridView.setVisibility(View.GONE);
                fx.slide_up(mContext, itemGridView);
                blank_row_before_item_grid_view.setVisibility(View.VISIBLE);
            } else {
                list_predefined_items_view.setVisibility(View.GONE);

                // toggle visibility
                fx.slide_up(mContext, list_predefined_items_view);
                blank_row_before_item_grid_view.setVisibility(View.GONE);
            }

            // change layout weight
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    0.0f
            );

            search_layout.setLayoutParams(param);
            toggle_search_item_icon.setVisibility(View.VISIBLE);
            toggle_search_item_icon1.setVisibility(View.GONE);

        } else {
            if ("1".equals(item_tiles_view_check)) {
                itemGridView.setVisibility(View.VISIBLE);
                fx.slide_down(mContext, itemGridView);
                blank_row_before_item_grid_view.setVisibility(View.GONE);
            } else {
                list_predefined_items_view.setVisibility(View.VISIBLE);
                // toggle visibility
                fx.slide_down(mContext, list_predefined_items_view);
                blank_row_before_item_grid_view.setVisibility(View.GONE);
            }

            // change layout weight
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1.0f
            );

            search_layout.setLayoutParams(param);
            toggle_search_item_icon1.setVisibility(View.VISIBLE);
            toggle_search_item_icon.setVisibility(View.GONE);
        }
    }

    /**
     * Function to Toggle Search Menu on List Empty
     */
    public void toggle_search_items_empty() {

        // toggle visibility
        fx.slide_up(mContext, list_predefined_items_view);
        list_predefined_items_view.setVisibility(View.GONE);

        // change layout weight
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                0.0f
        );

        search_layout.setLayoutParams(param);
        toggle_search_item_icon.setVisibility(View.VISIBLE);
        toggle_search_item_icon1.setVisibility(View.GONE);
    }

    /**
     * Function to make List Item Default on Search List Empty
     */
    public void toggle_search_item_default() {

        //Show the item list
        list_predefined_items_view.setVisibility(View.VISIBLE);

        // toggle visibility
        fx.slide_down(mContext, list_predefined_items_view);

        // change layout weight
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                1.0f
        );

        search_layout.setLayoutParams(param);
        toggle_search_item_icon1.setVisibility(View.VISIBLE);
        toggle_search_item_icon.setVisibility(View.GONE);
    }

    /**
     * Function to make eCap LCS Services Call for List of Item Categorys.
     */
    public void getItemCategoryDetails() {

        //eCap LCS
        if (!(server_ip == null || server_ip == "")) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();

                //eCap LCS Services
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("zone_type", "1");
                params.add("emp_id", kot_emp_id);
                params.add("emp_type", kot_emp_type);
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
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("menu_group_id", obj.get("menu_group_id").toString());
                                    map.put("menu_name", obj.get("name").toString());
                                    map.put("branch_id", obj.get("branch_id").toString());
                                    map.put("cat_image", obj.get("cat_image").toString());
                                    map.put("eng_name", obj.get("eng_name").toString());

                                    //Adding menu items to ArrayList
                                    catList.add(map);
                                }

                                //Function to load list of Item Category.
                                loadItemCategory(catList);
                            }

                            //No Item Category found.
                            if (arr.length() == 0) {
                                loadItemCategory(null);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    //When the response returned by REST has Http response code other than '200'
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
                            spinner2.setVisibility(View.GONE);
                            hint_loading_category.setText(R.string.hint_no_category_found);
                            hint_loading_category.setVisibility(View.VISIBLE);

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

/*
 * Runs the order-taking screen. Category data comes in through loadItemCategory. Tapping a
 * category passes its id to getPredefinedItemsDetails, and the items for it come back through
 * loadItemGrid to fill the item grid. Tapping an item copies its hidden cell values into shared
 * fields such as item_id and menu_type, then branches on menu_type to add the item to the KOT,
 * confirm a Grand Feast, or open the platter screen. The category grid, the item grid and the
 * category prompt all filter by building a fresh adapter on every text change, and views,
 * server_ip, printbill and allow_items_check must be set before these methods run.
 */

    /**
     * Either shows the empty-state hints, when catList is null, or binds catList to the category
     * grid and wires its tap and search handlers. An empty but non-null list takes the second path
     * and shows an empty grid with no hint.
     */
    public void loadItemCategory(ArrayList<HashMap<String, String>> catList) {

        // A null list means no categories, so both the category and item panels switch from
        // spinner to "not found" hints, and the item list is detached. itemListView must already
        // be assigned here, because it is not looked up in this method.
        if (catList == null) {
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
        } else {


            // The grid and its filter both work from the catList passed in, not from the catList
            // field, so filtering always searches the list given in this call.
            adapterCategoryList = new CustomCategoryGridAdapter(this, catList, server_ip);
            catGridView = (GridView) findViewById(R.id.category_grid);
            catGridView.setAdapter(adapterCategoryList);
            // The category id is read from a hidden TextView inside the tapped cell, not from
            // position. This keeps it correct after filtering, when positions no longer match the
            // original list.
            catGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {

                    // getting values from selected ListItem
                    TextView selctd_cat_id=(TextView) view.findViewById(R.id.list_category_id_text);
                    TextView selctd_cat_name=(TextView) view.findViewById(R.id.list_category_name_text);
                    TextView selctd_cat_brid=(TextView) view.findViewById(R.id.list_category_brid_text);
                    getPredefinedItemsDetails(selctd_cat_id.getText().toString());

                    Toast.makeText(mContext, "Category : " + selctd_cat_name.getText(), Toast.LENGTH_SHORT).show();
                }
            });

            //TextWatcher to filter search
            catValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String catVal = catValue.getText().toString();

                    ArrayList<HashMap<String, String>> reorderCatListTemp = new ArrayList<HashMap<String, String>>();

                    // Empty text restores the full list by building a new adapter on it, rather
                    // than reusing the filtered one.
                    if ("".equals(catVal) || catVal == null || catVal.isEmpty()) {
                        adapterCategoryList = new CustomCategoryGridAdapter(mContext, catList, server_ip);
                        adapterCategoryList.notifyDataSetChanged();
                        catGridView.setAdapter(adapterCategoryList);
                    } else {

                        // English names match case-insensitively, but menu_name must contain the
                        // text with the same case. For example, "pan" matches eng_name "Paneer
                        // Tikka", while a menu_name match needs exact letters. Results keep the
                        // original order.
                        for (HashMap<String, String> hm : catList) {
                            //should create hashmap object inside the block
                            if(hm.get("eng_name").toLowerCase().contains(catVal.toLowerCase()) || hm.get("menu_name").contains(catVal)) {
                                // Only these five keys are copied. Any other key in the source
                                // entries is absent from filtered entries, so the adapter must not
                                // rely on more.
                                HashMap<String, String> map = new HashMap<String, String>();

                                map.put("menu_group_id", hm.get("menu_group_id"));
                                map.put("menu_name", hm.get("menu_name"));
                                map.put("branch_id", hm.get("branch_id"));
                                map.put("cat_image", hm.get("cat_image"));
                                map.put("eng_name", hm.get("eng_name"));

                                reorderCatListTemp.add(map);
                            }

                        }
                        // A new adapter is built for every keystroke, and catGridView is the view
                        // found earlier in this call.
                        adapterCategoryList = new CustomCategoryGridAdapter(mContext, reorderCatListTemp, server_ip);
                        adapterCategoryList.notifyDataSetChanged();
                        catGridView.setAdapter(adapterCategoryList);
                    }
                }
            });


        }
    }

    /**
     * Binds the items of one category to the item grid, then wires tap, search and long-press
     * handlers. A null list shows the "no items" hint and detaches the grid. In that case
     * itemGridView must already have been looked up by an earlier non-null call.
     */
    public void loadItemGrid(final ArrayList<HashMap<String, String>> itemsList) {

        if (itemsList == null) {
            spinner1.setVisibility(View.GONE);
            hint_loading_items.setText(R.string.hint_no_items_found);
            hint_loading_items.setVisibility(View.VISIBLE);
            adapterItemsGridList = null;
            itemGridView.setAdapter(adapterItemsGridList);
            // Padding is removed when empty and set to 5 when filled, so an empty grid leaves no
            // gap around the hint.
            itemGridView.setPadding(0, 0, 0, 0);
        } else {

            adapterItemsGridList = new CustomItemsGridAdapter(this, itemsList, server_ip);

            itemGridView = (GridView) findViewById(R.id.items_grid);
            itemGridView.setAdapter(adapterItemsGridList);
            itemGridView.setPadding(5, 5, 5, 5);
            spinner1.setVisibility(View.GONE);
            hint_loading_items.setVisibility(View.GONE);
            // Values are read from the tapped cell's own views, so they stay correct for filtered
            // grids. They are stored in the shared fields before branching on menu_type: 1
            // predefined, 2 Grand Feast, 3 Platter. Any other value does nothing.
            itemGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {

                    TextView selctd_item_id = (TextView) view.findViewById(R.id.list_predefined_item_id);
                    TextView selctd_item_name = (TextView) view.findViewById(R.id.list_predefined_item_name);
                    TextView selctd_item_price = (TextView) view.findViewById(R.id.list_predefined_item_price_hidden);
                    TextView selctd_item_status = (TextView) view.findViewById(R.id.list_predefined_item_status);
                    TextView selctd_item_menutype = (TextView) view.findViewById(R.id.list_predefined_item_menu_type);
                    TextView selctd_item_qty = (TextView) view.findViewById(R.id.list_predefined_item_qty);

                    item_id = selctd_item_id.getText().toString();
                    item_price = selctd_item_price.getText().toString();
                    item_status = selctd_item_status.getText().toString();
                    item_name = selctd_item_name.getText().toString();
                    menu_type = selctd_item_menutype.getText().toString();
                    item_qty = selctd_item_qty.getText().toString();
                    // An item is added only when its status is exactly "Y"; any other status shows
                    // the not-available snack bar.
                    if ("1".equals(menu_type)) {
                        //predefinedMenu
                        if ("Y".equals(item_status)) {
                            // Adding is blocked only when a bill already exists (printbill above
                            // 0) and allow_items_check is exactly 0. For example, printbill "0"
                            // always allows; printbill "2" with "1" still allows.
                            if (Integer.parseInt(printbill)>0 && (Integer.parseInt(allow_items_check) == 0)){
                                Toast.makeText(getApplicationContext(),"Cannot add new Item. Bill has been generated already.",Toast.LENGTH_SHORT).show();
                            }else{
                                // The quantity shown in the cell is handed on as the amount to
                                // add.
                                addItemToKOT(item_qty);
                            }
                        } else {
                            showSnackBar(ActivityTakeOrderTab.this, "#" + selctd_item_name.getText() + " is not Available");
                        }
                    }
                    if ("2".equals(menu_type)) {
                        //GrandFeast
                        if ("Y".equals(item_status)) {
                            // The bill check runs again when Add is pressed rather than when the
                            // dialog opens, so it uses the field values at confirmation time.
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            if (Integer.parseInt(printbill)>0 && (Integer.parseInt(allow_items_check) == 0)){
                                                Toast.makeText(getApplicationContext(),"Cannot add new Item. Bill has been generated already.",Toast.LENGTH_SHORT).show();
                                            }else{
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

                            // setCancelable(false) means only Add or Cancel can close the dialog,
                            // so item_id cannot change while the dialog is open.
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeOrderTab.this);
                            builder.setMessage("Do you want to add this Grand Feast to KOT?").setCancelable(false)
                                    .setPositiveButton("Add", dialogClickListener)
                                    .setNegativeButton("Cancel", dialogClickListener)
                                    .show();

                        } else {
                            showSnackBar(ActivityTakeOrderTab.this, "#" + selctd_item_name.getText() + " is not Available");
                        }
                    }
                    if ("3".equals(menu_type)) {
                        //Platter
                        if ("Y".equals(item_status)) {
                            if (Integer.parseInt(printbill)>0 && (Integer.parseInt(allow_items_check) == 0)){
                                Toast.makeText(getApplicationContext(),"Cannot add new Item. Bill has been generated already.",Toast.LENGTH_SHORT).show();
                            }else{
                                // Platters are built on a separate screen. Everything it needs to
                                // save against the same order and table is passed as extras,
                                // including order_id, table_id and kot_emp_id.
                                Intent intent = new Intent(mContext, ActivityCustomizePlatterMenu.class);
                                intent.putExtra("predef_item_id", item_id);
                                intent.putExtra("item_name", item_name);
                                intent.putExtra("menu_type", menu_type);
                                intent.putExtra("branch_id", bId);
                                intent.putExtra("item_price", item_price);
                                intent.putExtra("server_ip", server_ip);
                                intent.putExtra("order_id", orderId);
                                intent.putExtra("seating_state", seating_state);
                                intent.putExtra("printkot", printkot);
                                intent.putExtra("cover", cover);
                                intent.putExtra("table_id", table_id);
                                intent.putExtra("kot_emp_id",kot_emp_id);
                                startActivity(intent);
                            }

                        } else {
                            showSnackBar(ActivityTakeOrderTab.this, "#" + selctd_item_name.getText() + " is not Available");
                        }
                    }
                }
            });

            // item search
            itemSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Once any item matches by name, this flag stays true for the rest of the
                    // loop, so menuId matching stops for every item after that one.
                    boolean isInThere=false;
                    String itemVal = itemSearch.getText().toString();
                    ArrayList<HashMap<String, String>> reorderitemsListTemp = new ArrayList<HashMap<String, String>>();


                    if ("".equals(itemVal) || itemVal == null || itemVal.isEmpty()) {

                        adapterItemsGridList = new CustomItemsGridAdapter(mContext, itemsList, server_ip);
                        adapterItemsGridList.notifyDataSetChanged();
                        itemGridView.setAdapter(adapterItemsGridList);

                    } else {

                        for (HashMap<String, String> hm : itemsList) {

                            // Name matching is case-insensitive on eng_name and case-sensitive on
                            // menuName. An entry with a null eng_name or menuName throws here.
                            if(hm.get("eng_name").toLowerCase().contains(itemVal.toLowerCase()) || hm.get("menuName").contains(itemVal)){
                                isInThere = true;
                            }
                            //should create hashmap object inside the block
                            if(hm.get("eng_name").toLowerCase().contains(itemVal.toLowerCase()) || hm.get("menuName").contains(itemVal)) {
                                // Copies the keys the grid cell reads. veg_non and eng_name are
                                // passed through toString, so both must be non-null in every
                                // entry.
                                HashMap<String, String> map1 = new HashMap<String, String>();

                                map1.put("menuId", hm.get("menuId"));
                                map1.put("menuName", hm.get("menuName"));
                                map1.put("qty", hm.get("qty"));
                                map1.put("unit", hm.get("unit"));
                                map1.put("price", hm.get("price"));
                                map1.put("status", hm.get("status"));
                                map1.put("menu_type", hm.get("menu_type"));
                                map1.put("item_image", hm.get("item_image"));
                                map1.put("show_item_code", hm.get("show_item_code"));
                                map1.put("veg_non", hm.get("veg_non").toString());
                                map1.put("eng_name", hm.get("eng_name").toString());

                                reorderitemsListTemp.add(map1);
                            }
                            // match by item code only while no item matched by name
                            if(isInThere == false){
                                if(hm.get("menuId").contains(itemVal)) {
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
                                    map.put("veg_non", hm.get("veg_non").toString());
                                    map.put("eng_name", hm.get("eng_name").toString());

                                    reorderitemsListTemp.add(map);
                                }
                            }

                        }
                        // The filtered list is shown in a fresh adapter, so the grid positions
                        // refer to this list, not to itemsList.
                        adapterItemsGridList = new CustomItemsGridAdapter(mContext, reorderitemsListTemp, server_ip);
                        adapterItemsGridList.notifyDataSetChanged();
                        itemGridView.setAdapter(adapterItemsGridList);

                    }

                }

            });

            //long click on each item
            itemGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
                    // getting values from selected ListItem
                    TextView selctd_item_id = (TextView) view.findViewById(R.id.list_predefined_item_id);
                    TextView selctd_item_name = (TextView) view.findViewById(R.id.list_predefined_item_name);
                    TextView selctd_item_price = (TextView) view.findViewById(R.id.list_predefined_item_price_hidden);
                    TextView selctd_item_status = (TextView) view.findViewById(R.id.list_predefined_item_status);
                    TextView selctd_item_menutype = (TextView) view.findViewById(R.id.list_predefined_item_menu_type);
                    TextView selctd_item_qty = (TextView) view.findViewById(R.id.list_predefined_item_qty);

                    item_id = selctd_item_id.getText().toString();
                    item_price = selctd_item_price.getText().toString();
                    item_status = selctd_item_status.getText().toString();
                    item_name = selctd_item_name.getText().toString();
                    menu_type = selctd_item_menutype.getText().toString();
                    item_qty = selctd_item_qty.getText().toString();
                    if ("1".equals(menu_type)) {
                        // predefined
                        getMappedPredefinedItems();
                    }
                    if ("2".equals(menu_type)) {
                        // GrandFeast
                        getMappedGrandFeastMenuItemsForDialog(item_id);
                    }
                    if ("3".equals(menu_type)) {
                        // Platter
                        showSnackBar(ActivityTakeOrderTab.this, "No Platter Items");
                    }
                    // Returning true consumes the long press, so the item is not also added as a
                    // normal tap.
                    return true;
                }
            });
        }
    }

    /**
     * Closes the current prompt and opens a dialog to pick a category from the catList field, with
     * a search box. Picking a category loads its items and closes the dialog. prompt_alert_dialog
     * must be non-null before this is called.
     */
    public void launchSelectCategory() {
        prompt_alert_dialog.dismiss();

        // inflate the category selection prompt
        promptsView3 = getLayoutInflater().inflate(R.layout.prompt_category_select, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityTakeOrderTab.this);

        // set the prompt view to the alertdialog builder
        alertDialogBuilder.setView(promptsView3);

        alertDialogBuilder.setCancelable(false).setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        alertDialog = alertDialogBuilder.create();
        // The dialog is shown only while the activity is not finishing, because showing a window
        // on a finishing activity fails. The views below are still wired, even when the dialog is
        // not shown.
        if (!ActivityTakeOrderTab.this.isFinishing()) {
            alertDialog.show();
        }

        // This local catValue shadows the field of the same name, so filtering here reads the
        // dialog's search box, not the screen's.
        final EditText catValue = (EditText) promptsView3.findViewById(R.id.category_search);
        final ListView listCategory = (ListView) promptsView3.findViewById(R.id.list_category);
        final GridView listCategoryGridView = (GridView) promptsView3.findViewById(R.id.list_category_grid_view);

        // One adapter instance backs both the list and the grid, and the dialog layout decides
        // which of them the user sees.
        adapterCategoryList1 = new CustomCategoryListAdapter(mContext, catList);
        listCategory.setAdapter(adapterCategoryList1);
        listCategoryGridView.setAdapter(adapterCategoryList1);

        // Tapping a row also dismisses the dialog, so its views and watcher are dropped after one
        // pick.
        listCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // getting values from selected ListItem
                TextView selctd_cat_id=(TextView) view.findViewById(R.id.list_category_id_text);
                TextView selctd_cat_name=(TextView) view.findViewById(R.id.list_category_name_text);
                TextView selctd_cat_brid=(TextView) view.findViewById(R.id.list_category_brid_text);

                Toast.makeText(mContext, "Category : " + selctd_cat_name.getText(), Toast.LENGTH_SHORT).show();
                getPredefinedItemsDetails(selctd_cat_id.getText().toString());
                // alertDialog is the dialog created in this call; a later call replaces the field.
                alertDialog.dismiss();

            }
        });
        listCategoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // getting values from selected ListItem
                TextView selctd_cat_id=(TextView) view.findViewById(R.id.list_category_id_text);
                TextView selctd_cat_name=(TextView) view.findViewById(R.id.list_category_name_text);
                TextView selctd_cat_brid=(TextView) view.findViewById(R.id.list_category_brid_text);

                Toast.makeText(mContext, "Category : " + selctd_cat_name.getText(), Toast.LENGTH_SHORT).show();
                getPredefinedItemsDetails(selctd_cat_id.getText().toString());
                alertDialog.dismiss();

            }
        });

        // Filters the catList field with the same rule as the screen's category search: eng_name
        // case-insensitive, menu_name case-sensitive.
        catValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String catVal = catValue.getText().toString();

                ArrayList<HashMap<String, String>> reorderCatListTemp = new ArrayList<HashMap<String, String>>();

                if ("".equals(catVal) || catVal == null || catVal.isEmpty()) {
                    adapterCategoryList1 = new CustomCategoryListAdapter(mContext, catList);
                    adapterCategoryList1.notifyDataSetChanged();
                    // Each view is cleared to null before the new adapter is attached. Both views
                    // get the same new adapter, so they always show the same list.
                    listCategory.setAdapter(null);
                    listCategory.setAdapter(adapterCategoryList1);
                    listCategoryGridView.setAdapter(null);
                    listCategoryGridView.setAdapter(adapterCategoryList1);
                } else {

                    for (HashMap<String, String> hm : catList) {

                        //should create hashmap object inside the block
                        if(hm.get("eng_name").toLowerCase().contains(catVal.toLowerCase()) || hm.get("menu_name").contains(catVal)) {
                            // Only the five category keys are copied, matching the entries built
                            // by the screen's category filter.
                            HashMap<String, String> map = new HashMap<String, String>();

                            map.put("menu_group_id", hm.get("menu_group_id"));
                            map.put("menu_name", hm.get("menu_name"));
                            map.put("branch_id", hm.get("branch_id"));
                            map.put("cat_image", hm.get("cat_image"));
                            map.put("eng_name", hm.get("eng_name"));

                            reorderCatListTemp.add(map);
                        }

                    }
                    // A fresh adapter over the matches replaces the old one on every change, and
                    // an empty result leaves both views blank.
                    adapterCategoryList1 = new CustomCategoryListAdapter(mContext, reorderCatListTemp);
                    adapterCategoryList1.notifyDataSetChanged();
                    listCategory.setAdapter(null);
                    listCategory.setAdapter(adapterCategoryList1);
                    listCategoryGridView.setAdapter(null);
                    listCategoryGridView.setAdapter(adapterCategoryList1);
                }
            }
        });

    }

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

    public void launchProgressDialog(String prompt_msg) {
        View promptsView = getLayoutInflater().inflate(R.layout.prompt_progress_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        ProgressBar bar = (ProgressBar) promptsView.findViewById(R.id.prompt_progress_bar);
        TextView prompt_progress_msg = (TextView) promptsView.findViewById(R.id.prompt_progress_msg);
        prompt_progress_msg.setText(prompt_msg);
        alertDialogBuilder.setCancelable(false);
        prompt_alert_dialog = alertDialogBuilder.create();
        if (!isFinishing()) {
            prompt_alert_dialog.show();
        }
    }

    //Get all the modifiers of an item using Item ID
    public void getModifiers(final RecyclerView modifiersRcyclerView, final ListView modifiersListView, final String predef_menu_id) {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("predef_menu_id", predef_menu_id);
                params.add("sel_mod_id", "-1");
                params.add("type", "1");
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/get_modifiers_submodifiers.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        JSONArray arr;
                        JSONObject obj;
                        HashMap<String, String> map;
                        try {
                            arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                ArrayList<HashMap<String, String>> itemList = new ArrayList<>();

                                for (int i = 0; i < arr.length(); i++) {
                                    obj = (JSONObject) arr.get(i);
                                    map = new HashMap<>();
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

    public void setModifiersHeader(ArrayList<HashMap<String, String>> modifiersList, final ListView modifiersListView, RecyclerView modifiersRcyclerView, final String predef_menu_id) {
        //RECYCLER VIEW
        if (modifiersList != null) {
            if (modifiersList.size() > 0) {
                int i = 0;
                for (HashMap<String, String> hm : modifiersList) {
                    if (i == 0) {
                        String sel_mod_id = hm.get("mod_id");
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

    public void getSubModifiers(final ListView modifiersListView, final String predef_menu_id, final String sel_mod_id) {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("predef_menu_id", predef_menu_id);
                params.add("sel_mod_id", sel_mod_id);
                params.add("type", "2");
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/get_modifiers_submodifiers.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        JSONArray arr;
                        JSONObject obj;
                        HashMap<String, String> map;
                        try {
                            arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                ArrayList<HashMap<String, String>> itemList = new ArrayList<>();

                                for (int i = 0; i < arr.length(); i++) {
                                    obj = (JSONObject) arr.get(i);
                                    map = new HashMap<>();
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

    public void setModifiersSubmodifiers(ArrayList<HashMap<String, String>> modifiersList, final ListView modifiersListView, final String predef_menu_id) {
        LinkedList<ModifiersObject> linkedModifiersList = new LinkedList<ModifiersObject>();
        Boolean b;
        if (modifiersList != null) {

            for (HashMap<String, String> hm : modifiersList) {
                String subModId = hm.get("sub_mod_id");
                String subModName = hm.get("sub_mod_name");
                String price = hm.get("price");
                b = false;
                String modName = hm.get("mod_name");
                String modId = hm.get("mod_id");

                if ("0".equals(hm.get("selected"))) {
                    b = false;
                } else {
                    b = true;
                }

                linkedModifiersList.add(new ModifiersObject(subModId, subModName, price, b, modName, modId));
            }
        }
        if (linkedModifiersList.size() > 0) {
            customSubModifiersAdapter(linkedModifiersList, modifiersListView, predef_menu_id);
        }
    }

    public void customSubModifiersAdapter(LinkedList<ModifiersObject> linkedModifiersList, final ListView modifiersListView, final String predef_menu_id) {
        CustomSubModifiersAdapter adapter;
        ArrayList<String> mod_list = new ArrayList();

        adapter = new CustomSubModifiersAdapter(mContext, R.layout.custom_modifiers_multiple_choice, linkedModifiersList, predef_menu_id, server_ip, orderId, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap);
        modifiersListView.setAdapter(adapter);
    }

    public void getNewOrderId() {
        if (server_ip != null && server_ip != "" && orderId != null && orderId != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("branch_id", bId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/getneworderid.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        JSONArray arr;
                        JSONObject obj;
                        try {
                            arr = new JSONArray(response);
                            if (arr.length() > 0) {
                                obj = (JSONObject) arr.get(0);
                                newOrderId = obj.get("new_order_id").toString();
                                nc_kot_flag_check = obj.get("nc_kot_flag_check").toString();
                                nc_kot_notes = obj.get("nc_kot_notes").toString();
                                txt_kot_order_no.setText("#" + newOrderId);
                                prmpt_cust_dialog = obj.get("prompt_customer_details").toString();

                                if ("1".equals(nc_kot_flag_check)) {
                                    btn_print_bill_1.setText("CLOSE");
                                }
                            }

                            if (arr.length() == 0) {
                                newOrderId = "0";
                                nc_kot_flag_check = "0";
                                txt_kot_order_no.setText("#" + newOrderId);
                            }

                            if ("1".equals(prmpt_cust_dialog) && "".equals(customId)) {
                                getCustomerDetails("1");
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

    public void printKotReplaceTicket(String id, String old_value, String value, String pType) {
        if (server_ip != null && server_ip != "") {
            try {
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

                client.get("http://" + server_ip + "/ecap_kot_php/printReplaceReceipt.php", params, new AsyncHttpResponseHandler() {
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

    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    1
            );
        }
    }

    public void sendSmsCode(String server_ip, String branch_id, String order_id, String code, String section) {
        if ("".equals(temp_customer_id) && "SMSTCS".equals(code)) {
            temp_customer_id = customId;
            SendSMS sendSMS = new SendSMS(server_ip, branch_id, order_id, code, section, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap);
            sendSMS.triggerSMS(server_ip, branch_id, order_id, code, section);
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                public void run() {
                    sendSmsCode(server_ip, bId, orderId, "SMSTFI", "Android");
                }
            };
            handler.postDelayed(runnable, 100);
        }
        if (!("".equals(temp_customer_id)) && "SMSTFI".equals(code)) {
            SendSMS sendSMS = new SendSMS(server_ip, branch_id, order_id, code, section, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap);
            sendSMS.triggerSMS(server_ip, branch_id, order_id, code, section);
        }

        if ("SMSTSB".equals(code)) {
            SendSMS sendSMS = new SendSMS(server_ip, branch_id, order_id, code, section, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap);
            sendSMS.triggerSMS(server_ip, branch_id, order_id, code, section);
        }
    }

    public void showDefaultAlertDialog(String msg) {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);

        alertDialogBuilder.setTitle("eCap Alert");

        alertDialogBuilder.setIcon(R.drawable.ic_check_circle);

        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setMessage(msg).setCancelable(true);

        alertDialogBuilder.setPositiveButton("OK", null);

        // create alert dialog
        android.app.AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    public void allowItemsToAddCheck() {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/allow_items_to_add_check.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        allow_items_check = response;
                        paidStatusCheck();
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
                params.add("branch_id", bId);
                params.add("order_id", orderId);
                params.add("bill_no", printbill);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/paid_status_check.php", params, new AsyncHttpResponseHandler() {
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



    public void wListCheck(){

        if (wList == null) {
            Toast.makeText(mContext, "No Captains found for this branch", Toast.LENGTH_SHORT).show();
        } else if (wList != null)
        {
            View promptsView = getLayoutInflater().inflate(R.layout.prompt_table_group_check, null);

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

            /*Show Cover Change If Selected Table Group is Single Order or No Group*/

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
                for (int i = 0; i < wList.size(); i++)
                {
                    HashMap<String, String> hmap = wList.get(i);
                    int waiter_id = Integer.parseInt(hmap.get("waiter_id"));
                    String waiter_name = hmap.get("waiter_name");
                    spinnerMap.put(i, String.valueOf(waiter_id));
                    spinnerArr[i] = waiter_name;
                }
            }

            // Initializing an ArrayAdapter; the last entry is hidden and serves as the hint

            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_items, spinnerArr) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    if (position == getCount()) {
                    }
                    return v;
                }
                @Override
                public int getCount() {
                    return (super.getCount() - 1);
                }
            };
            adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            waiterSpinner.setAdapter(adapter);
            if ("1".equals(kot_emp_id) && !"-1".equals(captain_id) && !"1".equals(captain_id) && !"".equals(captain_id)) {
                Iterator<Integer> iterator = spinnerMap.keySet().iterator();
                while (iterator.hasNext()) {
                    Integer key = iterator.next();
                    String waiter_id = spinnerMap.get(key);
                    if (String.valueOf(waiter_id).equals(captain_id)) {
                        waiterSpinner.setSelection(key);
                        break;
                    }
                }
            } else {
                waiterSpinner.setSelection(adapter.getCount()); //display hint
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
            // Restore the saved seating state
            if (seating_state != null) {
                if ("1".equals(seating_state)) {
                    seating_switch.setChecked(true);
                }
            }
            seating_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(buttonView.isChecked()){ //For on case
                       if(ac_count > 0 && Arrays.asList(ac_arr).contains("MB21") || "1".equals(kot_emp_id)){ //has access
                        }else { //no access
                            Toast.makeText(mContext, "Access denied to seating arrangement", Toast.LENGTH_SHORT).show();
                            buttonView.setChecked(false);
                        }
                    }
                }
            });
            nc_kot_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(buttonView.isChecked()) {
                        if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB29") || "1".equals(kot_emp_id)) {
                            if (isChecked) {
                                nc_kot_reason.setVisibility(View.VISIBLE);
                                line2.setVisibility(View.VISIBLE);
                            }
                            if (!isChecked) {
                                nc_kot_reason.setVisibility(View.GONE);
                                line2.setVisibility(View.GONE);
                            }
                        }else { //no access
                            Toast.makeText(mContext, "Access denied to NC KOT", Toast.LENGTH_SHORT).show();
                            buttonView.setChecked(false);
                        }
                    }
                }
            });
            // set dialog message
            alertDialogBuilder.setCancelable(false)
                    .setPositiveButton("Ok", null)
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });


            alertDialog = alertDialogBuilder.create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener(){
                @Override
                public void onShow(DialogInterface dialog) {
                    Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            if(tgchecksize == 0) {
                                String seating_switch_state;
                                String nc_kot_switch_state;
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
                                String value = add_cover.getText().toString(); //Get Entered Cover Value
                                if (value == "" || value == null || value.isEmpty()) { //Replace Empty Value As "1"
                                    value = "1";
                                }
                                if (!"".equals(nc_kot_reason.getText())) {
                                    nc_kot_reason_str = nc_kot_reason.getText().toString();
                                }
                                if (value == "" || value == null || value.isEmpty()) {
                                    Toast.makeText(mContext, "Please Enter Cover", Toast.LENGTH_SHORT).show();
                                } else if ("-1".equals(waiter_id)) {
                                    Toast.makeText(mContext, "Please Select Captain", Toast.LENGTH_SHORT).show();
                                } else {
                                    if ((value != "" && value != null && !value.isEmpty())
                                            && "-1".equals(waiter_id)) {
                                    }
                                    if ("1".equals(nc_kot_switch_state) && "".equals(nc_kot_reason_str)) {
                                        Toast.makeText(mContext, "Please Enter NC KOT reason", Toast.LENGTH_SHORT).show();
                                    } else if ((value != "" && value != null && !value.isEmpty()) && !"-1".equals(waiter_id)) {
                                        if ("0".equals(value)) {
                                            value = "1";
                                        }
                                        if (!"1".equals(nc_kot_switch_state)) {
                                            nc_kot_reason_str = "";
                                        }
                                        if (Integer.parseInt(value) >= 50) {
                                            Toast.makeText(mContext, "Cover should not exceed 50!", Toast.LENGTH_SHORT).show();
                                        } else {
                                            updateCoverAndCaptain(value, waiter_id, waiter_name, seating_switch_state, nc_kot_switch_state, nc_kot_reason_str);
                                            Toast.makeText(mContext, "Table Updated", Toast.LENGTH_SHORT).show();
                                            new AuditLogs(server_ip, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap).auditlog("MB23", kot_emp_user_name, "I", table_name + " Cover - " + value + ", Captain id - " + waiter_id + ", NC KOT : " + ("1".equals(nc_kot_switch_state) ? ("On (" + nc_kot_reason_str + ")") : "Off") + "");
                                            alertDialog.dismiss();
                                        }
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

    /*---------------------------Update Cover And Captain-START-----------------------------*/
    public void updateCoverAndCaptain(final String value, final String waiter_id, final String waiter_name, final String seating_switch_state, final String nc_kot_switch_state, String nc_kot_reason_str){

        if (server_ip == null || server_ip == "") {
        } else {
            try {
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
                client.get("http://" + server_ip + "/ecap_kot_php/updateordertabledetails.php", params,
                        new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(String response) {
                                try {
                                    if(response != ""){
                                        cover = value;
                                        captain_id = waiter_id;
                                        captain_name = waiter_name;
                                        txt_kot_order_cover.setText(cover);
                                        txt_kot_order_captain.setText(captain_name);
                                        seating_state = seating_switch_state;

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode,
                                                  Throwable error, String content) {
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

    public void launchCloseBillDialog(final String order_id){

        /* Prompt for Close bill Payment Selection - START */
        View promptsView = getLayoutInflater().inflate(R.layout.prompt_close_bill_payment, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        RadioGroup radioGroup = (RadioGroup) promptsView.findViewById(R.id.close_bill_selection);
        radioGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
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
                }
        );
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setCancelable(false)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        String zone = "1";
                        String type = "1";
                        CloseBillPayment closeBillPayment = new CloseBillPayment(getApplicationContext());
                        closeBillPayment.initializeData(server_ip, bId, order_id, newOrderId, zone, table_id, table_name, table_group, customer_id, type, printbill, alertDialog, total_bill_amount_after_tax_disc, cbValue,ActivityTakeOrderTab.this);
                        cbValue = 1; //default

                    }
                });

        alertDialog = alertDialogBuilder.create();
        if(!isFinishing()) {
            alertDialog.show();
        }
        /*Prompt for Close bill Payment Selection - END*/
    }


}
