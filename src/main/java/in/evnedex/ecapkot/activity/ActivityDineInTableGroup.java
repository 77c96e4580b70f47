/*
 * Shows the order groups of one table position as a grid and opens the take-order screen for the
 * group a user taps. onCreate and onResume read the server address, login, access codes and branch
 * from session stores, then call getOrderTableDetails. Its JSON reply goes to loadTableView, which
 * builds the grid rows and installs the tap handler. A tap either opens ActivityTakeOrderTab
 * directly, or first creates an order through updateCoverAndCaptain, fetches it with
 * getDineInOrderDetails and then opens that screen. getWaiterNames feeds a captain list to
 * launchAddCoverPopup, whose OK button also ends in updateCoverAndCaptain. Fields carry the tapped
 * cell's position, name and group between these asynchronous steps, and launchProgressDialog must
 * create prompt_alert_dialog before launchTakeOrderActivity dismisses it.
 */
package in.evnedex.ecapkot.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.Util.AuditLogs;
import in.evnedex.ecapkot.db_controller.SessionManagerForBranch;
import in.evnedex.ecapkot.db_controller.SessionManagerForIP;
import in.evnedex.ecapkot.db_controller.SessionManagerForLogin;
import in.evnedex.ecapkot.db_controller.SessionManagerForTakeAway;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Session data and the last tapped cell are kept in fields so that chained request callbacks,
 * which run after the calling method has returned, can still read them.
 */
public class ActivityDineInTableGroup extends AppCompatActivity{
	SessionManagerForIP sessionIp;
	SessionManagerForBranch sessionBranch;
	SessionManagerForLogin sessionLogin;
	SessionManagerForTakeAway sessionTakeAway;
	/**
	 * Loading indicator for the grid. It is hidden once the grid is filled, on a JSON parse error,
	 * or on a connection failure other than 404 and 500.
	 */
	private  ProgressBar spinner;
	public GridView gridview;
	Context mContext;
	TextView hint_loading_table;
	/**
	 * table_pos and table_name come from the launching intent. tpos, tname and tableGroup are
	 * overwritten on each cell tap and read later by updateCoverAndCaptain and by the cover
	 * popup's audit entry. The branch fields are filled by getBranchConent.
	 */
	String server_ip, branchId, branchName, branchDesc, branchtableCount, tableGroup,table_pos,table_name,tpos,tname;
	String showBranchInfo;
	/**
	 * arr and ac_arr hold the comma-split assigned tables and access codes. spinnerArr holds
	 * captain names for the cover popup, in the same order as the positions in spinnerMap.
	 */
	String[] arr, ac_arr,spinnerArr;
	String login_user_id, login_user_name, login_user_pass, tables_assigned, orderId;
	/**
	 * Both stay 0 when no login record exists, so the ac_count > 0 tests short-circuit before
	 * Arrays.asList could be given a null ac_arr.
	 */
	public int ta_count,ac_count;
	/**
	 * alertDialog is the cover popup. prompt_alert_dialog is the blocking progress dialog that the
	 * order-launch and failure paths dismiss.
	 */
	private AlertDialog alertDialog, prompt_alert_dialog;
	/**
	 * waiter_id and waiter_name are set by the captain spinner and read by the popup's OK handler.
	 * waiter_id is "-1" when the Select Captain entry is chosen.
	 */
	String kot_emp_type, waiter_id, waiter_name, kot_emp_branch, kot_emp_access_code;
	String cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap;
	/**
	 * Maps spinner position to captain id as text, filled in list order so that position i matches
	 * spinnerArr[i].
	 */
	LinkedHashMap<Integer, String> spinnerMap;
	/**
	 * Holds only the size bits of screenLayout, for example SCREENLAYOUT_SIZE_NORMAL, which
	 * launchTakeOrderActivity switches on.
	 */
	int screenSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dinein_table_group);
		mContext = getApplicationContext();
		screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		//Calling the ActionBar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		// Without extras, table_pos and table_name stay null for every later request and row, and
		// the title comes from the string resource.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			table_pos = getIntent().getExtras().getString("table_pos");
			table_name=getIntent().getExtras().getString("table_name");
			setTitle(table_name+" Group");
		} else {
			setTitle(R.string.title_dinein_table_group);
		}

		sessionIp = new SessionManagerForIP(mContext);
		sessionBranch = new SessionManagerForBranch(mContext);
		sessionLogin = new SessionManagerForLogin(mContext);
		sessionTakeAway = new SessionManagerForTakeAway(mContext);
		gridview = (GridView) findViewById(R.id.table_grid_view);
		gridview.setVerticalScrollBarEnabled(false);
		spinner = (ProgressBar) findViewById(R.id.table_grid_progressBar);
		hint_loading_table = (TextView) findViewById(R.id.hint_loading_table);

		// server_ip stays null when no IP session exists, and every request method then returns
		// before sending anything.
		if (sessionIp.isLoggedIn()) {
			HashMap<String, String> user = sessionIp.getUserDetails();
			server_ip = user.get("ecap_kot_server_ip");
		}

		if (sessionLogin.isLoginId()) {
			HashMap<String, String> user = sessionLogin.getLoginDetails();
			login_user_id = user.get("user_id");
			login_user_name=user.get("cap_name");
			login_user_pass = user.get("password");
			tables_assigned = user.get("tables_assigned");
			kot_emp_type = user.get("emp_type");
			kot_emp_branch = user.get("branch");
			kot_emp_access_code = user.get("access_code");
			cs_db_name_cap = user.get("cs_db_name_cap");
			cs_db_uname_cap = user.get("cs_db_uname_cap");
			cs_db_pass_cap = user.get("cs_db_pass_cap");
			// Splitting a non-empty string always yields at least one entry, e.g. "MB08,MB21"
			// gives ac_count 2. These codes are later tested for MB08, MB21 and MB29.
			ac_arr=kot_emp_access_code.split(",");
			ac_count=ac_arr.length;
			arr = tables_assigned.split(",");
			ta_count = arr.length;
		}

		// branchId is set only here. If no branch is stored it stays null, getOrderTableDetails
		// returns at once, and the loading indicator stays on screen.
		if (sessionBranch.isBranchId()) {
		    getBranchConent();
		}
		spinner.setVisibility(View.VISIBLE);
		hint_loading_table.setVisibility(View.VISIBLE);

		// onResume runs right after onCreate, so a fresh start sends this request twice. Each
		// reply rebuilds the grid adapter, so the reply that arrives last decides what is shown.
		getOrderTableDetails(server_ip, branchId,null);
	}

	//Inflating the menu at the right corner of Action Bar
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the shared menu and hides the cart, logout icon and take-away booking items on
		// this screen.
		getMenuInflater().inflate(R.menu.ecap_kot_main, menu);
		MenuItem noBell = menu.findItem(R.id.action_cart);
		noBell.setVisible(false);
		MenuItem logout_icon = menu.findItem(R.id.action_logout_icon);
		logout_icon.setVisible(false);
		MenuItem noTABookOrder = menu.findItem(R.id.action_takeaway_bookorder);
		noTABookOrder.setVisible(false);
		return true;
	}

	//Control the response on clicking Action Bar's items
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				result = true;
				break;
			// Refresh reloads the grid with a null group list, the same call made on create and on
			// resume.
			case R.id.action_refresh_table:
				Toast.makeText(mContext,"Refreshing Tables",Toast.LENGTH_SHORT).show();
				getOrderTableDetails(server_ip, branchId,null);
				result=true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	//Control the response on pressing back button on Screen
	@Override
	public void onBackPressed() {
		// Closes this screen directly instead of delegating to super.
		finish();
	}

	@Override
	public void onResume() { // After a pause OR at startup
		super.onResume();
		getOrderTableDetails(server_ip, branchId,null);
	}

	//Get Branch Details
	public void getBranchConent() {
		// Copies the stored branch record into fields. branchId and branchName are later sent with
		// requests and passed to the take-order screen.
		HashMap<String, String> branch = sessionBranch.getBranchDetails();
		branchId = branch.get("branch_id");
		branchName = branch.get("branch_name");
		branchDesc = branch.get("branch_desc");
		branchtableCount = branch.get("table_count");
		showBranchInfo = branch.get("show_branch_info");
	}

	//Get Table Pos Group
	public void getTablePosGroup(final String server_ip, final String branch_id) {
		// Returns without a request when the server address or branch is missing.
		if (server_ip == null || server_ip == "" || branch_id == null) return;
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.add("branch_id", branch_id);
			params.add("table_position", table_pos);
			params.add("cs_db_name_cap", cs_db_name_cap);
			params.add("cs_db_uname_cap", cs_db_uname_cap);
			params.add("cs_db_pass_cap", cs_db_pass_cap);

			// Asks for the group list of this branch and table position, passing the database
			// name, user and password taken from the login session.
			client.get("http://" + server_ip + "/ecap_kot_php/tableposgroup.php", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					try {
						JSONArray arr = new JSONArray(response);
						// A non-empty reply becomes a list of table_pos/table_group pairs handed
						// to getOrderTableDetails, and an empty array reloads with null instead.
						// Malformed JSON only prints a stack trace, so the grid is left as it was.
						if (arr.length() != 0) {
							ArrayList<HashMap<String, String>> tgCheckList = new ArrayList<HashMap<String, String>>();

							for (int i = 0; i < arr.length(); i++) {
								JSONObject obj = (JSONObject) arr.get(i);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("table_pos", obj.get("table_pos").toString());
								map.put("table_group", obj.get("table_group").toString());

								tgCheckList.add(map);
							}
							getOrderTableDetails(server_ip, branchId,tgCheckList);
						}
						if (arr.length() == 0) {
							getOrderTableDetails(server_ip, branchId,null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Throwable error, String content) {
					// Failures are only logged to standard output; neither the grid nor the
					// loading indicator is touched.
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

	//Get Order Table Details
	public void getOrderTableDetails(final String server_ip, final String branch_id, final ArrayList<HashMap<String, String>> tgCheckList) {
		// Returns without a request when the server address or branch is missing, which leaves the
		// loading indicator as it was.
		if (server_ip==null||server_ip==""||branch_id==null) return;
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.add("branch_id", branch_id);
			params.add("table_position", table_pos);
			params.add("cs_db_name_cap", cs_db_name_cap);
			params.add("cs_db_uname_cap", cs_db_uname_cap);
			params.add("cs_db_pass_cap", cs_db_pass_cap);
			// Fetches the orders for this table position. The reply is a JSON array with one
			// object per group.
			client.get("http://"+server_ip+"/ecap_kot_php/dineintablegroup.php", 	params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					try{
						JSONArray arr = new JSONArray(response);

						if(arr.length()!=0){
							ArrayList<HashMap<String, String>> orderTableList=new ArrayList<HashMap<String,String>>();
							for(int i=0;i<arr.length();i++){
								JSONObject obj=(JSONObject)arr.get(i);
								HashMap<String,String> map=new HashMap<String,String>();
								// Every listed key must exist in each object. A missing key makes
								// JSONObject.get throw JSONException, and the whole reply falls to
								// the no-tables hint below.
								map.put("orderId"  	, obj.get("orderId").toString());
								map.put("date"     	, obj.get("date").toString());
								map.put("orderNo"  	, obj.get("orderNo").toString());
								map.put("branchId" 	, obj.get("branchId").toString());
								map.put("tablePosition", obj.get("tablePosition").toString());
								map.put("tableGroup",obj.get("tableGroup").toString());
								map.put("cover"    	, obj.get("cover").toString());
								map.put("waiterName",obj.get("waiterName").toString());
								map.put("cancel"   	, obj.get("cancel").toString());
								map.put("checkout" 	, obj.get("checkout").toString());
								map.put("booked"   	, obj.get("booked").toString());
								map.put("printKot" 	, obj.get("printKot").toString());
								map.put("printBill" , obj.get("printBill").toString());
								map.put("price"    	, obj.get("price").toString());
								map.put("tpos_count",obj.get("tpos_count").toString());
								// Keeps the server's table name when it is non-empty and otherwise
								// uses the name from the launching intent, so a row with "" shows
								// the passed name, e.g. "T4".
								map.put("table_name",obj.get("table_name").toString()!=""&&obj.get("table_name").toString()!=null&&!obj.get("table_name").toString().isEmpty()?obj.get("table_name").toString():table_name);
								map.put("dine_in_id", obj.get("dine_in_id").toString());
								map.put("dine_in_name",obj.get("dine_in_name").toString());
								map.put("split_count",obj.get("split_count").toString());
								map.put("seating_state",obj.get("seating_state").toString());
								map.put("customer_id",obj.get("customer_id").toString());
								map.put("customer_name",obj.get("customer_name").toString());
								map.put("contact_no",obj.get("contact_no").toString());
								map.put("captain_id",obj.get("captain_id").toString());
								orderTableList.add(map);
							}
							// tgCheckList is passed through unchanged. An empty array still calls
							// loadTableView, with a null list, which leaves the grid with an empty
							// adapter.
							loadTableView(String.valueOf(ta_count),orderTableList,tgCheckList);
						}
						if (arr.length() == 0) {
							loadTableView(String.valueOf(ta_count),null,tgCheckList);
						}
					}catch(JSONException e){
						e.printStackTrace();
						spinner.setVisibility(View.GONE);
						hint_loading_table.setText(R.string.hint_no_tables_found);
						hint_loading_table.setVisibility(View.VISIBLE);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, Throwable error,String content) {
					// 404 and 500 are only logged. Any other status, such as no connection, clears
					// the grid and shows a help dialog after 500 ms.
					if (statusCode==404){
						System.out.println("eCap - Requested resource not found -- > 80");
					}
					else if(statusCode==500){
						System.out.println("eCap - Something went wrong at server end -- > 83");
					}
					else{
						// postDelayed runs this after 500 ms on the current looper. The
						// isFinishing check below keeps the dialog from being shown on an activity
						// that is already closing.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								spinner.setVisibility(View.GONE);
								hint_loading_table.setText(R.string.hint_no_tables_found);
								hint_loading_table.setVisibility(View.VISIBLE);
								gridview.setAdapter(null);
								android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ActivityDineInTableGroup.this);
								alertDialogBuilder.setTitle("eCap Alert");
								alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
								alertDialogBuilder.setCancelable(true);
								alertDialogBuilder
										.setMessage("1. Is the Server PC turned on? "
												+"\n\n"
												+"2. Are you connected with the Server IP "+server_ip+"?"
												+"\n\n"
												+"3. Check your network connectivity. Make sure that Wi-Fi or Mobile data is turned on, then try again.")
										.setCancelable(true)
										.setPositiveButton("OK",new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialogInterface, int i) {
												// OK closes this screen and returns to whatever
												// launched it.
												finish();
											}
										});
								android.app.AlertDialog alertDialog = alertDialogBuilder.create();
								if(!isFinishing()) {
									alertDialog.show();
								}
							}},500);
						System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	//Load Table View in Grid
	public void loadTableView(String tableCount, ArrayList<HashMap<String, String>> orderTableList,ArrayList<HashMap<String, String>> tgCheckList ){
		// Builds the grid rows from the server list. Only kot_emp_type "0" and "1" copy rows; any
		// other value, or a null list, yields an empty grid. Both branches do the same thing: each
		// row keeps the display fields, takes this screen's table_pos as tablePosition, and leaves
		// out orderNo, branchId, cancel and checkout.
		ArrayList<HashMap<String, String>> reorderTableList=new ArrayList<HashMap<String,String>>();
		String[] ss={"A","B","C","D","E"};
		if("0".equals(kot_emp_type)){
			if (orderTableList!=null) {
				for (Iterator<HashMap<String, String>> it = orderTableList.iterator(); it.hasNext(); ) {
				HashMap<String, String> hm = it.next();
				// Integer.parseInt throws on a non-numeric tableGroup. The exception reaches the
				// caller's catch, and the grid is not replaced.
				int tg = Integer.parseInt(hm.get("tableGroup").toString());
				HashMap<String, String> nmap = new HashMap<String, String>();
				nmap.put("orderId", hm.get("orderId"));
				nmap.put("date", hm.get("date"));
				nmap.put("tablePosition", table_pos);
				nmap.put("tableGroup", hm.get("tableGroup"));
				nmap.put("cover", hm.get("cover"));
				// Prefixes the rupee sign and shows "0.00" for an empty price, e.g. "" becomes "₹
				// 0.00" and "250" becomes "₹ 250".
				nmap.put("price", "\u20B9 " + (!hm.get("price").isEmpty() ? hm.get("price") : "0.00"));
				nmap.put("waiterName", hm.get("waiterName"));
				nmap.put("booked", hm.get("booked"));
				nmap.put("printKot", hm.get("printKot"));
				nmap.put("printBill", hm.get("printBill"));
				nmap.put("tpos_count", hm.get("tpos_count"));
				nmap.put("table_name", hm.get("table_name"));
				nmap.put("dine_in_in", hm.get("dine_in_id"));
				nmap.put("dine_in_name", hm.get("dine_in_name"));
				nmap.put("split_count", hm.get("split_count"));
				nmap.put("seating_state", hm.get("seating_state"));
				nmap.put("customer_id", hm.get("customer_id"));
				nmap.put("customer_name", hm.get("customer_name"));
				nmap.put("contact_no", hm.get("contact_no"));
				nmap.put("captain_id", hm.get("captain_id"));
				reorderTableList.add(nmap);
			}
			}
		}else if("1".equals(kot_emp_type)){
			if (orderTableList!=null) {
				for (Iterator<HashMap<String, String>> it = orderTableList.iterator(); it.hasNext(); ) {
					HashMap<String, String> hm = it.next();
					int tg=Integer.parseInt(hm.get("tableGroup").toString());
					HashMap<String,String> nmap=new HashMap<String,String>();
					nmap.put("orderId",hm.get("orderId"));
					nmap.put("date",hm.get("date"));
					nmap.put("tablePosition",table_pos);
					nmap.put("tableGroup",hm.get("tableGroup"));
					nmap.put("cover",hm.get("cover"));
					nmap.put("price","\u20B9 "+(!hm.get("price").isEmpty()?hm.get("price"):"0.00"));
					nmap.put("waiterName",hm.get("waiterName"));
					nmap.put("booked",hm.get("booked"));
					nmap.put("printKot",hm.get("printKot"));
					nmap.put("printBill",hm.get("printBill"));
					nmap.put("tpos_count",hm.get("tpos_count"));
					nmap.put("table_name",hm.get("table_name"));
					nmap.put("dine_in_in",hm.get("dine_in_id"));
					nmap.put("dine_in_name",hm.get("dine_in_name"));
					nmap.put("split_count",hm.get("split_count"));
					nmap.put("seating_state",hm.get("seating_state"));
					nmap.put("customer_id",hm.get("customer_id"));
					nmap.put("customer_name",hm.get("customer_name"));
					nmap.put("contact_no",hm.get("contact_no"));
					nmap.put("captain_id",hm.get("captain_id"));
					reorderTableList.add(nmap);
				}
			}
		}

		/* Calling CustomTableAdapter with the context and the reordered table list */
		CustomTableAdapter customAdapter=new CustomTableAdapter(mContext,reorderTableList);
		// The adapter is cleared first and then replaced, so each reload rebuilds every cell from
		// reorderTableList.
		gridview.setAdapter(null);
		gridview.setAdapter(customAdapter);
		spinner.setVisibility(View.GONE);
		hint_loading_table.setVisibility(View.GONE);
		// A new click listener is installed on every load and replaces the previous one.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The values are read back from the tapped cell's TextViews, not from
				// reorderTableList, so they depend on what the adapter wrote into the cell layout.
				// tpos, tname and tableGroup are kept in fields for the later requests.
				TextView t  = (TextView) view.findViewById(R.id.order_table_no_hidden);
				TextView t1 = (TextView) view.findViewById(R.id.order_table_booked_status);
				TextView t2 = (TextView) view.findViewById(R.id.order_table_print_kot);
				TextView t3 = (TextView) view.findViewById(R.id.order_table_print_bill);
				TextView t4 = (TextView) view.findViewById(R.id.order_table_order_id);
				TextView t5 = (TextView) view.findViewById(R.id.order_table_cover);
				TextView t6 = (TextView) view.findViewById(R.id.order_table_order_date);
				TextView t7 = (TextView) view.findViewById(R.id.order_table_waiter_name);
				TextView t8 = (TextView) view.findViewById(R.id.order_table_pos_group);
				TextView t9 = (TextView) view.findViewById(R.id.order_table_pos_count);
				TextView t10 =(TextView) view.findViewById(R.id.order_table_name);
				TextView t11 =(TextView) view.findViewById(R.id.order_table_split_count);
				TextView t12 =(TextView) view.findViewById(R.id.order_table_seating_state);
				TextView t13 =(TextView) view.findViewById(R.id.order_table_customer_id);
				TextView t14 =(TextView) view.findViewById(R.id.order_table_customer_name);
				TextView t15=(TextView) view.findViewById(R.id.order_table_contact_no);
				TextView t16 =(TextView) view.findViewById(R.id.order_table_captain_id);

				tpos       	   = t.getText().toString();
				tname          = t10.getText().toString();
				String booked      = t1.getText().toString();
				String printkot    = t2.getText().toString();
				String printbill   = t3.getText().toString();
				String orderid     = t4.getText().toString();
				String cover       = t5.getText().toString();
				String date        = t6.getText().toString();
				String waitername  = t7.getText().toString();
				tableGroup         = t8.getText().toString();
				String tpos_count   =t9.getText().toString();

				String splitcount  = t11.getText().toString();
				String seating_state=t12.getText().toString();
				String customer_id=t13.getText().toString();
				String customer_name=t14.getText().toString();
				String contact_no=t15.getText().toString();
				String captain_id=t16.getText().toString();

				// A booked text other than "0" takes the create path. With access code MB08, or
				// login id "1", it shows the progress dialog and creates an order with cover 1,
				// the logged-in user as captain, seating and NC KOT off and an empty reason. The
				// reply then leads through getDineInOrderDetails to the take-order screen.
				if(!"0".equals(t1.getText())) {
					if((ac_count > 0&&Arrays.asList(ac_arr).contains("MB08"))||"1".equals(login_user_id)) {
						launchProgressDialog("Loading... Please wait...");
						//Update Cover value
						updateCoverAndCaptain("1",login_user_id,"0","0","");
					}else{
						Toast.makeText(mContext,"Access Denied to Take Order",Toast.LENGTH_SHORT).show();
					}
				}else{
					// Booked "0" opens the take-order screen at once with the cell's values, after
					// the same MB08 or id "1" check. The progress dialog is created first because
					// launchTakeOrderActivity dismisses it.
					if((ac_count > 0 && Arrays.asList(ac_arr).contains("MB08"))||"1".equals(login_user_id)) {
					launchProgressDialog("Loading... Please wait...");
					launchTakeOrderActivity(tpos,tname,branchId,branchName,booked,printkot,printbill,orderid,
							cover,date,waitername,tableGroup,tpos_count,splitcount,seating_state,customer_id,customer_name,contact_no,captain_id);
					}else{
						Toast.makeText(mContext,"Access Denied to Take Order",Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	//Get Waiter/Captain Names
	public void getWaiterNames(final ArrayList<HashMap<String, String>> tgCheckList ) {
		// Only the server address is checked here; branchId is not.
		if (server_ip == null || server_ip == "") return;
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.add("branch_id", branchId);
			// kot_emp_type "1" asks the server for captains. The reply's camelCase fields are
			// stored under snake_case keys.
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
							{
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("waiter_id", "-1");
								map.put("waiter_name", "Select Captain");
								map.put("desc","");
								map.put("tables_assigned","");
								map.put("user_name", "");
								map.put("password","");
								wList.add(map);
							}
							launchAddCoverPopup(wList,tgCheckList);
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

	//Add Cover Popup
	public void launchAddCoverPopup(ArrayList<HashMap<String, String>> waiterlist,final ArrayList<HashMap<String, String>> tgCheckList ) {

		// Builds the cover popup with a cover count, a captain spinner, and seating and NC KOT
		// switches. waiterlist must end with the "-1" sentinel, because the adapter drops the last
		// entry from view.
		View promptsView = getLayoutInflater().inflate(R.layout.prompt_add_cover, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(promptsView);
		final EditText itemValue = (EditText) promptsView.findViewById(R.id.editTextItemValue);
		final Spinner waiterSpinner = (Spinner) promptsView.findViewById(R.id.select_waiter);
		final SwitchCompat seating_switch = (SwitchCompat) promptsView.findViewById(R.id.seating_switch);
		final SwitchCompat nc_kot_switch = (SwitchCompat) promptsView.findViewById(R.id.nc_kot_switch);
		final EditText nc_kot_reason =(EditText)promptsView.findViewById(R.id.edittext_nc_kot_reason);
		// The cover field starts at "1".
		itemValue.append("");
		itemValue.append("1");
		spinnerArr = new String[waiterlist.size()];
		spinnerMap = new LinkedHashMap<Integer, String>();
		if(waiterlist.size()>0) {
			for(int i=0;i<waiterlist.size();i++) {
				HashMap<String,String> hmap=waiterlist.get(i);
				// Each id passes through Integer.parseInt, so a non-numeric waiter id throws here
				// before the dialog is built.
				int waiter_id=Integer.parseInt(hmap.get("waiter_id"));
				String waiter_name=hmap.get("waiter_name");
				spinnerMap.put(i, String.valueOf(waiter_id));
				spinnerArr[i]=waiter_name;
			}
		}
		// The last entry ("Select Captain") is hidden from the list by reducing the count
		ArrayAdapter<String> adapter= new ArrayAdapter<String>(this, R.layout.simple_spinner_items,spinnerArr){
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v=super.getView(position,convertView,parent);
				return v;
			}
			@Override
			public int getCount() {
				// With 4 captains plus the sentinel there are 5 entries; getCount returns 4, so
				// positions 0 to 3 are listed.
				return super.getCount()-1;
			}
		};
		adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
		waiterSpinner.setAdapter(adapter);
		// A user other than id "1" starts on their own captain entry when their id is in the list.
		// If it is not, no selection is set here.
		if(!"1".equals(login_user_id)) {
			loop:for (int j : spinnerMap.keySet()) {
				int k = j;
				String id = spinnerMap.get(k);
				if(String.valueOf(id).equals(login_user_id)){
					waiterSpinner.setSelection(k);
					break loop;
				}
			}
		}else{
			// For login id "1", adapter.getCount() equals the sentinel's index (size minus one),
			// so the selection targets the hidden Select Captain entry, e.g. index 4 of 5 entries.
			waiterSpinner.setSelection(adapter.getCount());
		}
		waiterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Updates the fields that the OK handler reads. It runs on every selection the
				// spinner reports, including the initial one after setup.
				waiter_name = waiterSpinner.getSelectedItem().toString();
				waiter_id = spinnerMap.get(waiterSpinner.getSelectedItemPosition());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		seating_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				// Turning seating on needs MB21 or login id "1". Otherwise the switch is turned
				// back off and a message is shown.
				if(compoundButton.isChecked()) {
					if (!(ac_count > 0 && Arrays.asList(ac_arr).contains("MB21")) && !"1".equals(login_user_id)) {
						Toast.makeText(mContext, "Access denied to seating arrangement", Toast.LENGTH_SHORT).show();
						compoundButton.setChecked(false);
					}
				}
			}
		});
		nc_kot_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				// Turning NC KOT on needs MB29 or login id "1", and then shows the reason field.
				// Without access the switch is reset.
				if (compoundButton.isChecked()) {
					if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB29")) || "1".equals(login_user_id)) {
						if (isChecked) {
							nc_kot_reason.setVisibility(View.VISIBLE);
						}
						if (!isChecked) {
							nc_kot_reason.setVisibility(View.GONE);
						}
					} else {
						Toast.makeText(mContext, "Access denied to NC KOT", Toast.LENGTH_SHORT).show();
						compoundButton.setChecked(false);
					}
				}
			}
		});
		// OK gets a null listener here and its real one in onShow. Validation failures therefore
		// leave the dialog open instead of the builder closing it automatically.
		alertDialogBuilder.setCancelable(false).setPositiveButton("OK", null)
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Cancel closes the popup and reloads the grid after 300 ms, passing
						// tgCheckList along.
						dialog.cancel();
						final Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								getOrderTableDetails(server_ip, branchId, tgCheckList);
							}
						}, 300);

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
						// Each switch state becomes "1" or "0" for the request.
						String seating_switch_state="";
						String nc_kot_switch_state="";

						String nc_kot_reason_str="";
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
						String value = itemValue.getText().toString();
						if (!"".equals(nc_kot_reason.getText())) {
							nc_kot_reason_str = nc_kot_reason.getText().toString();
						}

						// Cover rules worked through: blank becomes "1", "0" becomes "1", "12" is
						// sent, and any value of 50 or more is refused, so the covers sent run
						// from 1 to 49. A "-1" captain, or NC KOT on with an empty reason, also
						// blocks the send.
						if (value==""||value==null||value.isEmpty()) {
							value="1";
						}
						if ((value!=""&&value!=null&&!value.isEmpty())) {
							if ("-1".equals(waiter_id)) {
								Toast.makeText(mContext, "Please Select Captain", Toast.LENGTH_SHORT).show();
							} else {
								if ("1".equals(nc_kot_switch_state) && "".equals(nc_kot_reason_str)) {
									Toast.makeText(mContext, "Please Enter NC KOT reason", Toast.LENGTH_SHORT).show();
								}
								else if(value!=""&&value!=null&&!value.isEmpty()&&!"-1".equals(waiter_id)) {
									if ("0".equals(value)) {
										value = "1";
									}
									// The reason is dropped when NC KOT is off, so a reason is
									// sent only with an active NC KOT.
									if (!"1".equals(nc_kot_switch_state)) {
										nc_kot_reason_str = "";
									}
									if (Integer.parseInt(value) >= 50) {
										Toast.makeText(mContext, "Cover should not exceed 50!", Toast.LENGTH_SHORT).show();
									} else {
										// The Cover Added message and the MB01 audit entry follow
										// the request call at once, without waiting for the
										// server's reply. The entry reads e.g. "T4 Cover - 3,
										// Captain id - 7, NC KOT : Off", with tname taken from the
										// last tapped cell.
										updateCoverAndCaptain(value, waiter_id, seating_switch_state, nc_kot_switch_state, nc_kot_reason_str);
										Toast.makeText(mContext, "Cover Added", Toast.LENGTH_SHORT).show();
										new AuditLogs(server_ip, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap).auditlog("MB01",login_user_name, "I",tname+" Cover - " + value + ", Captain id - " + waiter_id + ", NC KOT : " + ("1".equals(nc_kot_switch_state) ? "On (" + nc_kot_reason_str + ")" : "Off") + "");

										// The popup closes only on this path; every refused input
										// keeps it open for correction.
										dialog.cancel();
									}
								}
							}
						} else {
							Toast.makeText(mContext, "Please Enter Cover", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
		alertDialog.show();
	}

	//Update Cover and Captain
	public void updateCoverAndCaptain(String value, String waiter_id,String seating_switch_state,String nc_kot_switch_state,String nc_kot_reason_str) {
		// Creates the order for table_pos and the tableGroup of the last tapped cell. It sends
		// cover, captain, switch states, NC KOT reason and the device's local time as HH:mm:ss,
		// with zone fixed at "1".
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String currentTime = sdf.format(new Date());

		// Returning here without a request leaves any progress dialog open.
		if (server_ip == null || server_ip == "") return;
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.add("branch_id", branchId);
			params.add("table_pos", table_pos);
			params.add("cover", value);
			params.add("waiter_id", waiter_id);
			params.add("table_group", tableGroup);
			params.add("seating_switch_state", seating_switch_state);
			params.add("cur_time", currentTime);
			params.add("nc_kot_switch_state", nc_kot_switch_state);
			params.add("nc_kot_reason_str", nc_kot_reason_str);
			params.add("zone","1");
			params.add("cs_db_name_cap", cs_db_name_cap);
			params.add("cs_db_uname_cap", cs_db_uname_cap);
			params.add("cs_db_pass_cap", cs_db_pass_cap);
			client.get("http://" + server_ip + "/ecap_kot_php/insertordertabledetails.php", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					try {
						// A non-empty reply is taken as the new order id and fetched. An empty
						// reply, like a failure, only dismisses the progress dialog.
						if(response!=null&&!response.isEmpty()){
							orderId=response;

							getDineInOrderDetails(orderId,branchId);
						}else if(prompt_alert_dialog!=null){
							prompt_alert_dialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, Throwable error, String content) {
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

	//Get Dine-In Order Details
	public void getDineInOrderDetails(final String orderId, final String branchId) {
		// Returns without a request when there is no server address, which leaves the progress
		// dialog open.
		if (server_ip == null || server_ip == "") return;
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
						// Only the first array element is used: the loop reads index 0 and breaks
						// after launching.
						JSONArray arr = new JSONArray(response);
						if (arr.length() != 0) {
							for (int i = 0; i < arr.length(); i++) {
								JSONObject obj = (JSONObject) arr.get(0);
								String order_id = obj.get("orderId").toString();
								String date = obj.get("date").toString();
								String branch_id = obj.get("branchId").toString();
								String tposition = obj.get("tablePosition").toString();
								String cover = obj.get("cover").toString();
								String captain = obj.get("waiterName").toString();
								String booked = obj.get("booked").toString();
								String print_kot = obj.get("printKot").toString();
								String print_bill = obj.get("printBill").toString();
								String branch_name = obj.get("branchName").toString();
								String tableGroup=obj.get("tableGroup").toString();
								String tpos_count=obj.get("tpos_count").toString();
								String table_name=obj.get("table_name").toString();
								String dine_in_id=obj.get("dine_in_id").toString();
								String dine_in_name=obj.get("dine_in_name").toString();
								String splitcount=obj.get("split_count").toString();
								String seating_state =obj.get("seating_state").toString();
								String customer_id=obj.get("customer_id").toString();
								String customer_name=obj.get("customer_name").toString();
								String contact_no=obj.get("contact_no").toString();
								String captain_id=obj.get("captain_id").toString();
								// A non-numeric tableGroup throws here, so the screen is not
								// launched and the progress dialog stays up.
								int tg=Integer.parseInt(tableGroup);
								launchTakeOrderActivity(tposition,table_name,branch_id,branch_name,booked,print_kot, print_bill,order_id, cover,date,captain,tableGroup,tpos_count,splitcount,seating_state,customer_id,customer_name,contact_no,captain_id);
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
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	//Launch Take Order Activity
	public void launchTakeOrderActivity(String table_id, String tname, String branchId,String branchName,String booked,String printkot,String printbill,String orderid,
										String cover, String date,String waitername,String tableGroup,String tpos_count,String splitcount,String seating_state,
										String customer_id,String customer_name,String contact_no,String captain_id) {
		// Every size case, default included, starts ActivityTakeOrderTab with the same extras and
		// slide animation. The tpos extra carries the table name, and table_id carries the
		// position.
		Intent intent;
		switch (screenSize) {
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				intent = new Intent(mContext, ActivityTakeOrderTab.class);
				intent.putExtra("tpos", tname);
				intent.putExtra("bid", branchId);
				intent.putExtra("bname", branchName);
				intent.putExtra("booked",booked);
				intent.putExtra("printkot",printkot);
				intent.putExtra("printbill",printbill);
				intent.putExtra("orderid",orderid);
				intent.putExtra("cover",cover);
				intent.putExtra("date",date);
				intent.putExtra("waitername",waitername);
				intent.putExtra("tableGroup", tableGroup);
				intent.putExtra("tablePosCount",tpos_count);
				intent.putExtra("splitcount",splitcount);
				intent.putExtra("seating_state",seating_state);
				intent.putExtra("table_id",table_id);
				intent.putExtra("customer_id",customer_id);
				intent.putExtra("customer_name",customer_name);
				intent.putExtra("contact_no",contact_no);
				intent.putExtra("captain_id",captain_id);
				startActivity(intent);
				overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
				break;
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				intent = new Intent(mContext, ActivityTakeOrderTab.class);
				intent.putExtra("tpos", tname);
				intent.putExtra("bid", branchId);
				intent.putExtra("bname", branchName);
				intent.putExtra("booked",booked);
				intent.putExtra("printkot",printkot);
				intent.putExtra("printbill",printbill);
				intent.putExtra("orderid",orderid);
				intent.putExtra("cover",cover);
				intent.putExtra("date",date);
				intent.putExtra("waitername",waitername);
				intent.putExtra("tableGroup", tableGroup);
				intent.putExtra("tablePosCount",tpos_count);
				intent.putExtra("splitcount",splitcount);
				intent.putExtra("seating_state",seating_state);
				intent.putExtra("table_id",table_id);
				intent.putExtra("customer_id",customer_id);
				intent.putExtra("customer_name",customer_name);
				intent.putExtra("contact_no",contact_no);
				intent.putExtra("captain_id",captain_id);
				startActivity(intent);
				overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
				break;
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				intent = new Intent(mContext, ActivityTakeOrderTab.class);
				intent.putExtra("tpos", tname);
				intent.putExtra("bid", branchId);
				intent.putExtra("bname", branchName);
				intent.putExtra("booked",booked);
				intent.putExtra("printkot",printkot);
				intent.putExtra("printbill",printbill);
				intent.putExtra("orderid",orderid);
				intent.putExtra("cover",cover);
				intent.putExtra("date",date);
				intent.putExtra("waitername",waitername);
				intent.putExtra("tableGroup", tableGroup);
				intent.putExtra("tablePosCount",tpos_count);
				intent.putExtra("splitcount",splitcount);
				intent.putExtra("seating_state",seating_state);
				intent.putExtra("table_id",table_id);
				intent.putExtra("customer_id",customer_id);
				intent.putExtra("customer_name",customer_name);
				intent.putExtra("contact_no",contact_no);
				intent.putExtra("captain_id",captain_id);
				startActivity(intent);
				overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
				break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				intent = new Intent(mContext, ActivityTakeOrderTab.class);
				intent.putExtra("tpos", tname);
				intent.putExtra("bid", branchId);
				intent.putExtra("bname", branchName);
				intent.putExtra("booked",booked);
				intent.putExtra("printkot",printkot);
				intent.putExtra("printbill",printbill);
				intent.putExtra("orderid",orderid);
				intent.putExtra("cover",cover);
				intent.putExtra("date",date);
				intent.putExtra("waitername",waitername);
				intent.putExtra("tableGroup", tableGroup);
				intent.putExtra("tablePosCount",tpos_count);
				intent.putExtra("splitcount",splitcount);
				intent.putExtra("seating_state",seating_state);
				intent.putExtra("table_id",table_id);
				intent.putExtra("customer_id",customer_id);
				intent.putExtra("customer_name",customer_name);
				intent.putExtra("contact_no",contact_no);
				intent.putExtra("captain_id",captain_id);
				startActivity(intent);
				overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
				break;
			default:
				intent = new Intent(mContext, ActivityTakeOrderTab.class);
				intent.putExtra("tpos", tname);
				intent.putExtra("bid", branchId);
				intent.putExtra("bname", branchName);
				intent.putExtra("booked",booked);
				intent.putExtra("printkot",printkot);
				intent.putExtra("printbill",printbill);
				intent.putExtra("orderid",orderid);
				intent.putExtra("cover",cover);
				intent.putExtra("date",date);
				intent.putExtra("waitername",waitername);
				intent.putExtra("tableGroup", tableGroup);
				intent.putExtra("tablePosCount",tpos_count);
				intent.putExtra("splitcount",splitcount);
				intent.putExtra("seating_state",seating_state);
				intent.putExtra("table_id",table_id);
				intent.putExtra("customer_id",customer_id);
				intent.putExtra("customer_name",customer_name);
				intent.putExtra("contact_no",contact_no);
				intent.putExtra("captain_id",captain_id);
				startActivity(intent);
				overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
				break;
		}
		// prompt_alert_dialog must already exist here. Both tap paths create it with
		// launchProgressDialog before reaching this method.
		prompt_alert_dialog.dismiss();
	}

    /*Communication to Audit information to Server*/
	public void auditlog(final String option_code, final String username, final String change_type, final String description) {
		// Sends an audit entry with option code, user, change type and description. The reply is
		// ignored and failures are only logged.
		if (server_ip == null || server_ip == "") return;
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

	//Launch Progress Bar
	public void launchProgressDialog(String prompt_msg) {

		// Creates a non-cancelable dialog that shows the given message and stores it for a later
		// dismiss. It is shown only while the activity is not finishing.
		View promptsView = getLayoutInflater().inflate(R.layout.prompt_progress_dialog, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(promptsView);

		ProgressBar bar = (ProgressBar) promptsView.findViewById(R.id.prompt_progress_bar);
		final TextView prompt_progress_msg = (TextView) promptsView.findViewById(R.id.prompt_progress_msg);
		prompt_progress_msg.setText(prompt_msg);

		alertDialogBuilder.setCancelable(false);

		// Each call replaces the stored reference, so only the newest progress dialog can be
		// dismissed through this field.
		prompt_alert_dialog = alertDialogBuilder.create();
		if(!isFinishing()) {
			prompt_alert_dialog.show();
		}
	}

}
