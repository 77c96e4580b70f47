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
    String server_ip;
    private SwipeRefreshLayout swipeRefreshLayout;
    public Menu menus;
    /**
     * This starts as the text "0" rather than null, so it can be read before any order id is
     * stored.
     */
    String newOrderId = "0";

    CustomCustomerListAdapter adapterCustomerList;
    private AlertDialog alertDialog;
    private AlertDialog alertDialogCustomerInfo;
    ArrayList<HashMap<String, String>> customerList;

    ArrayList<HashMap<String, String>> rList;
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
    private AlertDialog prompt_alert_dialog,alertDialogVerifyOtp,alertDialogAddDiscount;

    /**
     * Only the NC KOT flag ("0") and notes ("") start non-null. The split count and the amount
     * fields stay null until assigned.
     */
    String nc_kot_flag_check = "0", nc_kot_notes = "", split_count, total_redeemed_amount, total_bill_amount_after_tax_disc, txt_gtotal,total_advance_amount;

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
    ArrayList<String> arrStocId = null;
    ArrayList<String> arrStocValue = null;
    ArrayList<String> arrStocItem = null;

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
    LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<>();
    List<KotGrandFeastMenuItemsObject> list = new ArrayList<>();
    /**
     * This is a boxed Boolean set to false, so unboxing it in a condition does not throw.
     */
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
    String ac_arr[];
    int ac_count;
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


}
