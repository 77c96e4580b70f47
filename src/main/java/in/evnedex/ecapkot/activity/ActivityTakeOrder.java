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

// Field declarations for the take-order screen: adapters, dialogs, views,
// session managers, order and table data, and their initial values.
public class ActivityTakeOrder extends AppCompatActivity {
	/**
	 * Item attributes such as price and tax are Strings, so any arithmetic on them needs parsing
	 * where they are used, and a blank or non-numeric value fails at that point.
	 */
	String item_price, item_id, item_status, item_name, item_tax_cost;
	CustomItemListAdapter adapterItemsList;
	ListView itemListView;
	public CustomKotAdapter kotAdapter;
	/**
	 * Each row is a string-keyed map, so a missing key gives null on get rather than an error.
	 */
	ArrayList<HashMap<String, String>> rList;
	ArrayList<HashMap<String, String>> wList;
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
	String bId, bName;
	String date;
	String orderId;
	String total_advance_amount, total_redeemed_amount;
	View linee1, linee2, search_items_view;
	GridView listTablePos;
	private GridView kotItemGridView;
	public RecyclerView rcyclerView1;
	ImageView toggle_search_item_icon, toggle_search_item_icon1, menu_group_icon;
	EditText itemSearch, add_cover, nc_kot_reason;
	Spinner waiterSpinner;
	private Spinner captain;
	SwitchCompat nc_kot_switch;
	SwitchCompat seating_switch;
	/**
	 * Starts at "0" until the no-charge switch or its notes change it.
	 */
	String nc_kot_flag_check = "0";
	String nc_kot_notes = "";
	String bill_tax_percentage;
	/**
	 * Starts true, so this condition holds until code sets it otherwise.
	 */
	boolean disable_del_btn_in_exp_child = true;
	private ScrollView takeOrderScroll;
	private LinearLayout layouKotComments;
	private FloatingActionButton fab;
	private Button btn_print_kot, btn_print_bill;
	private Button btn_print_bill_1, btn_pay_bill;
	private Button btn_kot_comments;
	private TextView txt_kot_order_captain, txt_kot_order_no;
	private TextView txt_kot_count, txt_kot_order_bill_no, txt_kot_order_date, txt_kot_order_cover;
	private LinearLayout layoutTotal;
	LinearLayout search_layout;
	private EditText kot_comments;
	private View promptsView, promptsView1, promptsView2, promptsView3, promptsView4, promptsView5, promptsView6, promptsView7;
	String applied_coupon_code = "";
	String saved_coupon_code = "";
	String applied_coupon_amount = "";
	private AlertDialog alertDialog, alertDialogCustomerInfo;
	private AlertDialog alertDialogVerifyOtp;
	private AlertDialog alertDialogAddDiscount;
	boolean visible = false;
	boolean changeQty = false;
	boolean dismisAccesDialog = false;
	/**
	 * Left explicitly null, so each list must be created before anything is added to it.
	 */
	ArrayList<String> arrStocId = null;
	ArrayList<String> arrStocValue = null;
	ArrayList<String> arrStocItem = null;
	ArrayList<HashMap<String, String>> customerList;
	ArrayList<HashMap<String, String>> kotitemList;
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
	HashMap<in.evnedex.ecapkot.activity.CustomGroupChildExpandableListAdapter.ExpandedTitleModel, List<KotGrandFeastMenuItemsObject>> listDataChild;
	List<in.evnedex.ecapkot.activity.CustomGroupChildExpandableListAdapter.ExpandedTitleModel> listDataHeader;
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
	String txt_gtotal;
	public CustomKotItemRecyclerViewAdapter rvadapter;
	public RecyclerView rcyclerView;
	private Button increaseBtn, decreaseBtn;
	private View line1, line2, line3, line4;
	String defaultMenuId = "0";
	View line;
	/**
	 * These counters start at zero, while rValue starts at 1.
	 */
	int minteger = 0;
	int minteger1 = 0;
	int minteger2 = 0;
	int rValue = 1;
	boolean gridViewResized = false;
	boolean kotgridViewResized = false;
	private SwipeRefreshLayout swipeRefreshLayout;
	private AlertDialog prompt_alert_dialog;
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
	int ac_count;
	String[] ac_arr;
	CustomCategoryListAdapter adapterCategoryList;
	CustomCustomerListAdapter adapterCustomerList;
	CustomInsufficientListAdapter adapterInsufficientList;
	/**
	 * Order and KOT selectors start as string values ("0" and "-1") rather than null, so reads
	 * before an order is chosen see those values.
	 */
	String newOrderId = "0";
	TextView title;
	boolean kotsavenotify = false;
	String selectedKotno = "-1";
	String selectedKotComments = "";
	/**
	 * Both int counters start at zero, and nothing here resets them.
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
}
