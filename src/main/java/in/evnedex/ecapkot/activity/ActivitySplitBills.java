package in.evnedex.ecapkot.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenvavia.printer.Sam4sPrint;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.Util.EzetapPaymentApi;
import in.evnedex.ecapkot.db_controller.SessionManagerForBranch;
import in.evnedex.ecapkot.db_controller.SessionManagerForClientSidePrintCheck;
import in.evnedex.ecapkot.db_controller.SessionManagerForIP;
import in.evnedex.ecapkot.db_controller.SessionManagerForLogin;
import in.evnedex.ecapkot.escpos_mob_print.escpos_print_bill_for_order;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySplitBills extends AppCompatActivity {
  /**
   * Base timeout in milliseconds. sendOTP and reSendOTP multiply it by 12, so OTP requests may
   * wait 120000 ms before the client gives up.
   */
  static final int SEND_TIMEOUT = 10000;
  public static Sam4sPrint mPrinter = new Sam4sPrint();
  public Context mContext;
  public AlertDialog prompt_alert_dialog;
  String server_ip, branchId, branchName, showBranchInfo, login_user_id, kot_emp_type;
  ProgressBar spinner, loading_items_spinner, loading_split_bills_spinner;
  TextView hint_loading_bills, hint_loading_split_bill_items, hint_loading_split_bills;
  ListView billsListView, splitBillItemsListView, splitBillsListView;
  EditText from_date;
  CustomKotBillsListAdapter billListAdapter;
  SessionManagerForIP sessionIp;
  LinearLayout itemsLayout, splitbillsLayout;
  SessionManagerForLogin sessionLogin;
  SessionManagerForBranch sessionBranch;
  String login_user_name, kot_emp_access_code;
  /**
   * access_code split on commas; for example "MB13,MB28" gives two entries and ac_count 2.
   * Permission checks test membership with Arrays.asList(ac_arr).contains and require ac_count > 0
   * first.
   */
  String[] ac_arr;
  int ac_count;
  /**
   * Sent as request parameters on every server call in this activity, next to the functional
   * parameters.
   */
  String cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap;
  /**
   * Set by getTotalBillAmountAfterTax from the first row of its response. launchAddDiscount and
   * its listeners parse bill_tax_percentage and item_tax_cost with Float.parseFloat, so both must
   * hold numeric text before the discount dialog opens.
   */
  String total_bill_amount_after_tax_disc, bill_tax_percentage, item_tax_cost;
  Button btn_gen_split_bill;
  View view3, view4;
  private AlertDialog alertDialogAddDiscount;
  /**
   * Starts at 0. While it is 0, checkDiscountIfApplied opens an empty discount dialog and
   * showDiscountDialogContent allows printing without checking access codes.
   */
  int bill_print_status_count = 0;
  /**
   * "0" sends printing to printsplitbill.php on the server; any other value prints locally through
   * escpos_print_bill_for_order.
   */
  String client_side_print_check;
  SessionManagerForClientSidePrintCheck clientSidePrintCheck;
  /**
   * Passed unchanged by the direct print path of callPrintSplitBillRequest.
   * showDiscountDialogContent and printSplitBill take parameters with the same names, which shadow
   * these fields inside those methods.
   */
  public String disc_value = "", disc_reason = "";
  public int disc_type = 0;
  /**
   * applied_coupon_code and applied_coupon_amount are set after a successful OTP check in
   * launchOtpDialog. saved_coupon_code holds the code the server returned in
   * checkDiscountIfApplied. Requests send the applied code when it is non-empty and the saved one
   * otherwise. Submitting an amount or percentage discount clears both codes.
   */
  public String coupon_code = "", applied_coupon_code = "", saved_coupon_code = "", applied_coupon_amount = "";
  private AlertDialog alertDialogVerifyOtp;
  /**
   * Set when a saved split bill's print icon is tapped. The discount dialog, updateDiscount and
   * printSplitBill read them later from callbacks that receive no such parameters.
   */
  String sel_split_bill_no = "", sel_split_bill_no_status = "", sel_split_bill_amount = "";
  //from date
  String from_date_str="";
  /**
   * The only date in use; it supplies both bounds of the bill query and starts at the current day.
   */
  final Calendar myCalendar = Calendar.getInstance();
  /**
   * Next split bill number sent to save_split_bill_items.php. It becomes spbill_max_id + 1 when a
   * bill is chosen, is replaced by the server's reply after a save, and resetSplitBillItems puts
   * it back to 1.
   */
  int sp_bill_no = 1;
  /**
   * Comma-joined item ids of the latest split request, built in genSplitBill.
   */
  String order_group_ids_str = "";
  /**
   * sel_order_id is the hidden order id of the tapped bill row, not the displayed one. txt_gtotal
   * holds the split bill amount that discount validation, coupon checks and OTP requests compare
   * against.
   */
  String sel_order_id = "", sel_print_bill_no = "", txt_gtotal;
  /**
   * Kept so loadOSBills can remove the previous watcher before adding a new one. Each load
   * captures a new billList; without the removal, older watchers would keep rebuilding the adapter
   * from stale lists.
   */
  private TextWatcher billsSearchWatcher;
  /**
   * One-shot continuation queued by callPrintSplitBillRequest and run by
   * getTotalBillAmountAfterTax once totals arrive. It is set to null before it runs, so each
   * queued check fires at most once.
   */
  private Runnable pending_discount_check;

  /**
   * Reads session data before the views and the first load, because every request method depends
   * on server_ip, branchId and the cs_db_* fields.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_split_bills);
    mContext = getApplicationContext();

    //get back option button in actionbar
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    setTitle(R.string.title_split_bills);

    //To get server IP and branch info
    sessionIp = new SessionManagerForIP(mContext);
    sessionLogin = new SessionManagerForLogin(mContext);
    sessionBranch = new SessionManagerForBranch(mContext);
    clientSidePrintCheck = new SessionManagerForClientSidePrintCheck(mContext);

    HashMap<String, String> clientSidePrintDetails = clientSidePrintCheck.getClientSidePrintDetails();
    client_side_print_check = clientSidePrintDetails.get("ecap_kot_client_side_print");
    // With no stored print setting, printing falls back to the server-side path.
    if (client_side_print_check == null) {
      client_side_print_check = "0";
    }

    // Without a stored server IP, server_ip stays null and each request method skips its network
    // call.
    if (sessionIp.isLoggedIn())
      server_ip = sessionIp.getUserDetails().get("ecap_kot_server_ip");
    if (sessionLogin.isLoginId()) {
      HashMap<String, String> user = sessionLogin.getLoginDetails();
      login_user_id = user.get("user_id");
      login_user_name = user.get("cap_name");
      kot_emp_type = user.get("emp_type");
      kot_emp_access_code = user.get("access_code");
      cs_db_name_cap = user.get("cs_db_name_cap");
      cs_db_uname_cap = user.get("cs_db_uname_cap");
      cs_db_pass_cap = user.get("cs_db_pass_cap");
      // A missing access_code would make split throw here, since the value is used without a null
      // check.
      ac_arr = kot_emp_access_code.split(",");
      ac_count = ac_arr.length;
    }
    // Fills branchId, branchName and showBranchInfo only when the branch session has an id;
    // otherwise branchId stays null in every request.
    if (sessionBranch.isBranchId()) getBranchConent();

    billsListView = findViewById(R.id.list_outstanding_bills_view);
    splitBillItemsListView = findViewById(R.id.list_split_bill_items_view);
    splitBillsListView = findViewById(R.id.list_split_bills_view);

    itemsLayout = findViewById(R.id.activity_split_bills_items_layout);
    splitbillsLayout = findViewById(R.id.activity_split_bills_layout);

    from_date = findViewById(R.id.outstanding_bills_date_search);

    // Fills the date field and schedules a bill load 50 ms later. That load runs after onCreate
    // returns, so spinner and hint_loading_bills, which are looked up below, are set by then.
    updateFromDate();

    // creating DatePickerDialog for From Date
    final DatePickerDialog.OnDateSetListener date1 = new DatePickerDialog.OnDateSetListener() {

      @Override
      public void onDateSet(DatePicker view, int year, int monthOfYear,
                            int dayOfMonth) {
        // Moves the shared calendar to the picked day. The item and split panels are cleared
        // before the reload, so nothing from the previous day's bill stays on screen.
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, monthOfYear);
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        resetSplitBillItems();
        updateFromDate();
      }
    };

    from_date.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // The picker opens on the date currently held in myCalendar, so it reflects the last
        // selection.
        new DatePickerDialog(ActivitySplitBills.this, date1, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
      }
    });

    //progressbar style
    spinner = findViewById(R.id.bills_progressbar);
    loading_items_spinner = findViewById(R.id.loading_items_progress_bar);
    loading_split_bills_spinner = findViewById(R.id.loading_split_bills_spinner);

    hint_loading_bills = findViewById(R.id.hint_loading_bills);
    hint_loading_split_bill_items = findViewById(R.id.hint_loading_split_bill_items);
    hint_loading_split_bills = findViewById(R.id.hint_loading_split_bills);

    view4 = findViewById(R.id.view4);
    view3 = findViewById(R.id.view3);
    // Stays visible until loadOSBills or the JSON error handler hides it; a network failure leaves
    // it showing.
    spinner.setVisibility(View.VISIBLE);
    hint_loading_bills.setVisibility(View.VISIBLE);

    // Its click listener is attached later by loadSplitBillItems, and only when the chosen bill
    // has items. With the delayed load from updateFromDate, startup sends two bill requests; each
    // response rebuilds the adapter, so the last one to arrive is what is shown.
    btn_gen_split_bill = findViewById(R.id.btn_gen_split_bill);

    //start loading outstanding bill info and put into custom list view format
    getOutstandingBills();
  }

  /**
   * Formats the same instant twice: dd/MM/yyyy in Locale.US for the text field, and yyyy-MM-dd in
   * the default locale for the server's from_date and to_date.
   */
  private void updateFromDate() {
    String myFormat = "dd/MM/yyyy";
    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
    from_date.setText(sdf.format(myCalendar.getTime()));

    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
    from_date_str = sdf1.format(myCalendar.getTime());

    // The Handler is created on the UI thread, so the runnable also runs there and may touch
    // views. Clearing the adapter first stops the old day's bills from showing while the new ones
    // load.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        billsListView.setAdapter(null);
        spinner.setVisibility(View.VISIBLE);
        hint_loading_bills.setVisibility(View.VISIBLE);
        hint_loading_bills.setText("Loading Bills...");
        //start loading kot bill info and put into custom list view format
        getOutstandingBills();
      }
    }, 50);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu items for use in the action bar
    MenuInflater inflater = getMenuInflater();
    // Inflates the menu that holds the refresh action handled in onOptionsItemSelected.
    inflater.inflate(R.menu.activity_bills, menu);
    return super.onCreateOptionsMenu(menu);

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // Returns true for any item, including items not matched by a case, so every selection counts
    // as consumed.
    switch (item.getItemId()) {

      // Respond to the action bar's Up/Home button
      case android.R.id.home:
        finish();
        break;

      case R.id.action_refresh_bills:
        // The reset and reload run 100 ms later, while the toast appears at once. Resetting first
        // hides item and split panels that belong to the old selection.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            resetSplitBillItems();
            getOutstandingBills();
          }
        }, 100);
        Toast.makeText(mContext, "Refreshing Bills", Toast.LENGTH_SHORT).show();
        break;
    }
    return true;
  }

  /**
   * Clears the selection and the next split number and hides both lower panels, so that a reload
   * or date change starts from the bill list alone.
   */
  public void resetSplitBillItems() {
    //reset variables
    prList.clear();
    sp_bill_no = 1;
    //hide list
    itemsLayout.setVisibility(View.GONE);
    splitBillItemsListView.setVisibility(View.GONE);
    splitBillItemsListView.setAdapter(null);
    splitbillsLayout.setVisibility(View.GONE);
    splitBillsListView.setVisibility(View.GONE);
    splitBillsListView.setAdapter(null);
  }


  @Override
  public void onBackPressed() {
    finish();
  }


  /*
  GET BRANCH INFORMATION
  */
  public void getBranchConent() {
    // Copies the stored branch details into fields; branch_id is sent with the bill, item, total
    // and coupon requests.
    HashMap<String, String> branch = sessionBranch.getBranchDetails();
    branchId = branch.get("branch_id");
    branchName = branch.get("branch_name");
    showBranchInfo = branch.get("show_branch_info");
  }


    /*
    GET OUTSTANDING BILLS FOR BILL PRINTING
    */
  public void getOutstandingBills() {
    // Asks loadosprintbilldetails.php for bills with from_date_str as both from_date and to_date,
    // so only the picked day is covered. paid is sent empty and unpaid as "N".
    try {
      if (server_ip != null && server_ip != "") {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("branch_id", branchId);
        params.add("from_date", from_date_str);
        params.add("to_date", from_date_str);
        params.add("paid", "");
        params.add("unpaid", "N");
        params.add("cs_db_name_cap", cs_db_name_cap);
        params.add("cs_db_uname_cap", cs_db_uname_cap);
        params.add("cs_db_pass_cap", cs_db_pass_cap);

        client.get("http://" + server_ip + "/ecap_kot_php/loadosprintbilldetails.php", params, new AsyncHttpResponseHandler() {
          @Override
          public void onSuccess(String response) {
            try {
              // Each object must contain every key read below. obj.get throws JSONException for a
              // missing key, which the first catch handles by hiding the spinner and showing
              // "Unable to load bills". The server's "name" field is stored under "branchName".
              JSONArray arr = new JSONArray(response);
              if (arr.length() != 0) {
                ArrayList<HashMap<String, String>> billList = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                  JSONObject obj = (JSONObject) arr.get(i);
                  HashMap<String, String> map = new HashMap<>();
                  map.put("date", obj.get("date").toString());
                  map.put("order_id", obj.get("order_id").toString());
                  map.put("table_position", obj.get("table_position").toString());
                  map.put("total_amount", obj.get("total_amount").toString());
                  map.put("branchName", obj.get("name").toString());
                  map.put("print_bill_no", obj.get("print_bill_no").toString());
                  map.put("tot_value", obj.get("tot_value").toString());
                  map.put("tot_del_value", obj.get("tot_del_value").toString());
                  map.put("cashBill", obj.get("cashBill").toString());
                  map.put("cardBill", obj.get("cardBill").toString());
                  map.put("waiter_name", obj.get("waiter_name").toString());
                  map.put("tackaway_amt", obj.get("tackaway_amt").toString());
                  map.put("type_check", obj.get("type_check").toString());
                  map.put("table_group", obj.get("table_group").toString());
                  map.put("tpos_count", obj.get("tpos_count").toString());
                  map.put("dis_per", obj.get("dis_per").toString());
                  map.put("refId", obj.get("refId").toString());
                  map.put("tax_percentage", obj.get("tax_percentage").toString());
                  map.put("newTablePosition", obj.get("newTablePosition").toString());
                  map.put("paid_status", obj.get("paid_status").toString());
                  map.put("amt_inc_tax", obj.get("amt_inc_tax").toString());
                  map.put("new_order_id", obj.get("new_order_id").toString());
                  map.put("overall_tax_percentage", obj.get("overall_tax_percentage").toString());
                  map.put("cover", obj.get("cover").toString());
                  map.put("spbill_max_id", obj.get("spbill_max_id").toString());

                  billList.add(map);
                }
                // A non-empty array goes to the list; an empty one reaches loadOSBills(null)
                // below, which shows "No Bills Found".
                loadOSBills(billList);
              }

              if (arr.length() == 0) {
                loadOSBills(null);
              }

            } catch (JSONException e) {
              e.printStackTrace();
              spinner.setVisibility(View.GONE);
              hint_loading_bills.setText("Unable to load bills");
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          // Failures are only logged, so the spinner and "Loading Bills..." hint stay up and the
          // list stays empty.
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
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /*
  LOAD OUTSTANDING BILLS INTO LIST VIEW
   */
  public void loadOSBills(final ArrayList<HashMap<String, String>> billList) {
    // null means no bills: the spinner is hidden, the hint switches to "No Bills Found" and any
    // old adapter is removed.
    if (billList == null) {
      spinner.setVisibility(View.GONE);
      hint_loading_bills.setVisibility(View.VISIBLE);
      hint_loading_bills.setText("No Bills Found");
      billsListView.setAdapter(null);
      Toast.makeText(mContext, "No Bills Found", Toast.LENGTH_SHORT).show();
    } else {
      spinner.setVisibility(View.GONE);
      hint_loading_bills.setVisibility(View.GONE);
      billListAdapter = new CustomKotBillsListAdapter(mContext, billList, "2");
      billListAdapter.notifyDataSetChanged();
      billsListView.setAdapter(billListAdapter);

      //onclick event for bills list
      billsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
          TextView order_id_view = view.findViewById(R.id.list_kot_bill_order_id);
          TextView date_view = view.findViewById(R.id.list_kot_bill_date);
          TextView table_name_view = view.findViewById(R.id.list_kot_bill_table_name);
          TextView amt_view = view.findViewById(R.id.list_kot_bill_amount);
          TextView bill_no_view = view.findViewById(R.id.list_kot_bill_no);
          TextView table_id_view = view.findViewById(R.id.list_kot_bill_table_id);
          TextView captain_view = view.findViewById(R.id.list_kot_bill_captain);
          TextView paid_stat_view = view.findViewById(R.id.list_kot_bill_paid_status);
          TextView hidden_order_id_view = view.findViewById(R.id.hidden_list_kot_bill_order_id);
          TextView spbill_max_id_view = view.findViewById(R.id.list_kot_bill_spbill_max_id);

          // The hidden order id, not the visible one, becomes sel_order_id and is what every later
          // item, split and discount request sends.
          sel_order_id = hidden_order_id_view.getText().toString();
          sel_print_bill_no = bill_no_view.getText().toString();
          String spb_no = spbill_max_id_view.getText().toString();

          // Next split number comes from the row's highest existing split; for example
          // spbill_max_id "3" gives sp_bill_no 4, and an empty value gives 1.
          if (!"".equals(spb_no) && spb_no != null) {
            sp_bill_no = Integer.parseInt(spb_no) + 1;
          } else {
            sp_bill_no = 1;
          }

          // Shows the items panel with its spinner and removes the previous bill's adapter so its
          // items don't linger while the new ones load.
          itemsLayout.setVisibility(View.VISIBLE);
          loading_items_spinner.setVisibility(View.VISIBLE);
          hint_loading_split_bill_items.setVisibility(View.VISIBLE);
          splitBillItemsListView.setAdapter(null);

          getListOfItems(hidden_order_id_view.getText().toString());
        }
      });

      final EditText outstanding_bills_search = findViewById(R.id.outstanding_bills_search);

      // Removes the watcher from the previous load, since it holds the older billList.
      if (billsSearchWatcher != null) outstanding_bills_search.removeTextChangedListener(billsSearchWatcher);
      outstanding_bills_search.addTextChangedListener(billsSearchWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                  int arg3) {
        }

        @Override
        public void afterTextChanged(Editable arg0) {

          String text = outstanding_bills_search.getText().toString();
          ArrayList<HashMap<String, String>> reorderBillListTemp = new ArrayList<HashMap<String, String>>();

          // Keeps rows whose new_order_id or print_bill_no contains the typed text anywhere; for
          // example "12" matches order "112" and bill "1205". Matches are copied into new maps and
          // shown through a fresh adapter. Empty text rebuilds the adapter from the full billList.
          if (!"".equals(text) && text != null && !text.isEmpty()) {
            for (HashMap<String, String> hm : billList) {
              if (hm.get("new_order_id").contains(text) ||hm.get("print_bill_no").contains(text) ) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("date", hm.get("date"));
                map.put("order_id", hm.get("order_id"));
                map.put("table_position", hm.get("table_position"));
                map.put("total_amount", hm.get("total_amount"));
                map.put("branchName", hm.get("branchName"));
                map.put("print_bill_no", hm.get("print_bill_no"));
                map.put("tot_value", hm.get("tot_value"));
                map.put("tot_del_value", hm.get("tot_del_value"));
                map.put("cashBill", hm.get("cashBill"));
                map.put("cardBill", hm.get("cardBill"));
                map.put("waiter_name", hm.get("waiter_name"));
                map.put("tackaway_amt", hm.get("tackaway_amt"));
                map.put("type_check", hm.get("type_check"));
                map.put("table_group", hm.get("table_group"));
                map.put("tpos_count", hm.get("tpos_count"));
                map.put("dis_per", hm.get("dis_per"));
                map.put("refId", hm.get("refId"));
                map.put("tax_percentage", hm.get("tax_percentage"));
                map.put("newTablePosition", hm.get("newTablePosition"));
                map.put("paid_status", hm.get("paid_status"));
                map.put("amt_inc_tax", hm.get("amt_inc_tax"));
                map.put("new_order_id", hm.get("new_order_id"));
                map.put("overall_tax_percentage", hm.get("overall_tax_percentage"));
                map.put("cover", hm.get("cover"));
                map.put("spbill_max_id", hm.get("spbill_max_id"));

                reorderBillListTemp.add(map);
              }
            }
            billListAdapter = new CustomKotBillsListAdapter(mContext, reorderBillListTemp,"2");
            billListAdapter.notifyDataSetChanged();
            billsListView.setAdapter(billListAdapter);

          } else {
            billListAdapter = new CustomKotBillsListAdapter(mContext, billList,"2");
            billListAdapter.notifyDataSetChanged();
            billsListView.setAdapter(billListAdapter);
          }

        }
      });

    }
  }

  /*
   * get list of items in that order
   * */
  public void getListOfItems(String order_id) {
    // Asks get_split_bill_items.php for the items of one order that can still be split. Items
    // become SplitBillItemsObject instances for the multiple-choice list.
    try {
      if (server_ip != null && server_ip != "") {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("order_id", order_id);
        params.add("branch_id", branchId);
        params.add("cs_db_name_cap", cs_db_name_cap);
        params.add("cs_db_uname_cap", cs_db_uname_cap);
        params.add("cs_db_pass_cap", cs_db_pass_cap);

        client.get("http://" + server_ip + "/ecap_kot_php/get_split_bill_items.php", params, new AsyncHttpResponseHandler() {
          @Override
          public void onSuccess(String response) {
            try {
              JSONArray arr = new JSONArray(response);
              LinkedList<SplitBillItemsObject> itemList = new LinkedList<>();
              if (arr.length() != 0) {
                for (int i = 0; i < arr.length(); i++) {
                  JSONObject obj = (JSONObject) arr.get(i);
                  String id = obj.get("id").toString();
                  String order_group_id = obj.get("order_id").toString();
                  String predefined_item_id = obj.get("predefined_item_id").toString();
                  String value = obj.get("value").toString();
                  String price = obj.get("price").toString();
                  String print_bill_no = obj.get("print_bill_no").toString();
                  String item_name = obj.get("item_name").toString();

                  // Passes the row id first and false last, so each item starts unselected.
                  SplitBillItemsObject sbio = new SplitBillItemsObject(id, item_name, value, price, print_bill_no, false);
                  itemList.add(sbio);
                }
                // A non-empty array fills the list and shows the generate button; an empty array
                // reaches loadSplitBillItems(null), which hides them.
                loadSplitBillItems(itemList);
              }

              if (arr.length() == 0) {
                loadSplitBillItems(null);
              }
            } catch (JSONException e) {
              // A parse failure is only printed. The items spinner stays visible and the saved
              // split bills are not requested, because loadSplitBillItems is never called.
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
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /*
  LOAD SPLIT BILL ITEMS INTO LIST VIEW
   */
  public void loadSplitBillItems(final LinkedList<SplitBillItemsObject> itemList) {
    // Shows the bill's remaining items, or hides the items list and generate button when there are
    // none. Either way it then schedules the saved split bill load.
    if (itemList == null) {
      loading_items_spinner.setVisibility(View.GONE);
      hint_loading_split_bill_items.setVisibility(View.GONE);
      splitBillItemsListView.setVisibility(View.GONE);
      splitBillItemsListView.setAdapter(null);
      btn_gen_split_bill.setVisibility(View.GONE);
      view4.setVisibility(View.GONE);
      view3.setVisibility(View.GONE);
    } else {
      loading_items_spinner.setVisibility(View.GONE);
      hint_loading_split_bill_items.setVisibility(View.GONE);
      btn_gen_split_bill.setVisibility(View.VISIBLE);
      view4.setVisibility(View.VISIBLE);
      view3.setVisibility(View.VISIBLE);

      splitBillItemsListView.setVisibility(View.VISIBLE);
      // The adapter is set before getListViewSize, which needs it to measure rows.
      // setOnClickListener replaces any earlier listener, so one genSplitBill handles the button.
      showSplitBillItemsList(splitBillItemsListView, itemList);
      getListViewSize(splitBillItemsListView);
      btn_gen_split_bill.setOnClickListener(new genSplitBill());
    }

    // Runs in both branches, so saved split bills appear even when every item of the bill has
    // already been split off.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        splitbillsLayout.setVisibility(View.VISIBLE);
        loading_split_bills_spinner.setVisibility(View.VISIBLE);
        hint_loading_split_bills.setVisibility(View.VISIBLE);
        getSavedSplitBills();
      }
    }, 50);
  }

  /*
  GET TOTAL BILL AMOUNT BASED ON ORDER ID & PRINT BILL NO
   */
  public void getTotalBillAmountAfterTax(String order_id, String split_bill_no, String print_bill_no) {
    // Fetches the chosen split bill's amount, tax percentage and item tax cost from
    // get_split_bill_amnt_cust_info.php with zone "1". The values land in fields that the discount
    // dialog parses later.
    try {
      if (server_ip != null && server_ip != "") {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("branch_id", branchId);
        params.add("order_id", order_id);
        params.add("print_bill_no", print_bill_no);
        params.add("split_bill_no", split_bill_no);
        params.add("zone", "1");
        params.add("cs_db_name_cap", cs_db_name_cap);
        params.add("cs_db_uname_cap", cs_db_uname_cap);
        params.add("cs_db_pass_cap", cs_db_pass_cap);

        client.get("http://" + server_ip + "/ecap_kot_php/get_split_bill_amnt_cust_info.php", params, new AsyncHttpResponseHandler() {
          @Override
          public void onSuccess(String response) {
            try {
              JSONArray arr = new JSONArray(response);
              if (arr.length() != 0) {
                // Only the first row is read; an empty array leaves the previous values and the
                // pending check in place.
                JSONObject obj = (JSONObject) arr.get(0);
                total_bill_amount_after_tax_disc = obj.get("bill_amount").toString();
                bill_tax_percentage = obj.get("tax_percentage").toString();
                item_tax_cost = obj.get("item_tax_cost").toString();
                // Copies and clears the field before running, so a check queued while this one
                // runs is kept and a repeated response does not run it twice.
                if (pending_discount_check != null) {
                  Runnable check = pending_discount_check;
                  pending_discount_check = null;
                  check.run();
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          // On failure the pending check stays queued and the progress dialog opened by
          // callPrintSplitBillRequest stays up; the next print request clears the check.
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
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Builds and shows the discount dialog for one split bill. It pre-fills any stored discount or
   * coupon, picks the matching radio button and previews the total after tax. Its buttons send the
   * entered values to showDiscountDialogContent. txt_gtotal, bill_tax_percentage and item_tax_cost
   * must parse as numbers, or the Float.parseFloat calls throw.
   */
  public void launchAddDiscount(final String orderId, final String bill_to_be_printed, final String dis_per, final String dis_reason, final String dis_type, final String dis_amount, final String dis_coupon_code) {

    // Replaces the progress dialog opened by callPrintSplitBillRequest, which must already exist,
    // since prompt_alert_dialog is used without a null check.
    prompt_alert_dialog.dismiss();

    // One-element array so the anonymous listeners can change the mode: 1 is amount, 2 is
    // percentage, 3 is coupon. It starts as amount.
    final int[] discType = {1};
    LayoutInflater li = getLayoutInflater();
    View promptsView = li.inflate(R.layout.prompt_add_discount, null);
    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
    // set prompts.xml to alertdialog builder
    alertDialogBuilder.setView(promptsView);
    /*  dialog variables  */
    final EditText enter_coupon_code = promptsView.findViewById(R.id.edittext_enter_coupon_code);
    final EditText enter_discount = promptsView.findViewById(R.id.edittext_enter_discount);
    final EditText discReasons = promptsView.findViewById(R.id.edittext_discount_reasons);

    TextView title_discount = promptsView.findViewById(R.id.title_enter_discount);
    TextView title_discount_reason = promptsView.findViewById(R.id.title_add_discount_reasons);
    TextView title_coupon_code_status = promptsView.findViewById(R.id.title_coupon_code_status);

    final RadioButton disc_type_amount_rbtn = promptsView.findViewById(R.id.disc_type_amount);
    final RadioButton disc_type_per_rbtn = promptsView.findViewById(R.id.disc_type_percentage);
    final RadioButton disc_type_ccode_rbtn = promptsView.findViewById(R.id.disc_type_coupon_code);
    final ImageView coupon_code_applied_icon = promptsView.findViewById(R.id.coupon_code_applied_img_icon);
    final Button apply_coupon_code_btn = promptsView.findViewById(R.id.apply_coupon_code);
    final RadioGroup radioGroup = promptsView.findViewById(R.id.discount_type_selection);
    final InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
    final TextView txt_change_coupon_code = promptsView.findViewById(R.id.txt_change_coupon_code);
    final TextView totalDiscBeforeTax = promptsView.findViewById(R.id.total_amount_before_tax);
    final TextView totalDisc = promptsView.findViewById(R.id.total_discount_amount);
    final TextView totalDiscAfterTax = promptsView.findViewById(R.id.total_amount_after_tax);
    //show total amount
    if (!"".equals(txt_gtotal) && txt_gtotal != null) {
      totalDiscBeforeTax.setText("Total amount before tax : " + txt_gtotal);
      totalDiscBeforeTax.setVisibility(View.VISIBLE);

      Float tAmnt = Float.parseFloat(txt_gtotal);
      Float disc = Float.parseFloat(!enter_discount.getText().toString().trim().isEmpty() ? enter_discount.getText().toString() : "0");
      Float tax = Float.parseFloat(bill_tax_percentage);
      Float itax_cost = Float.parseFloat(item_tax_cost);

      Float tTotal;
      /*set default values*/
      totalDisc.setVisibility(View.VISIBLE);
      totalDiscAfterTax.setVisibility(View.VISIBLE);
      if (discType[0] == 1) {

        //amount radio button condition
        if (!enter_discount.getText().toString().trim().isEmpty()) {
          // Amount mode: tax is applied after the discount. For example, total 100, item tax cost
          // 5, discount 10 and tax 5 give 95 + 4.75 = 99.75, shown as 100 after Math.round. A
          // negative result raises an alert instead.
          tTotal = tAmnt + itax_cost - disc + ((tAmnt + itax_cost - disc) * tax) / 100;
          if (tTotal < 0) {
            showDefaultAlertDialog("Please enter a valid discount");
            enter_discount.requestFocus();
          } else {
            totalDisc.setText("Discount : " + enter_discount.getText().toString());
            totalDiscAfterTax.setText("Total amount after tax : " + Math.round(tTotal));
          }
        } else {
          tTotal = tAmnt + itax_cost + ((tAmnt + itax_cost) * tax) / 100;
          totalDisc.setText("Discount : 0.00");
          totalDiscAfterTax.setText("Total amount after tax : " + Math.round(tTotal));
        }
      }

      if (discType[0] == 2) {

        //percentage radio button condition
        if (!enter_discount.getText().toString().trim().isEmpty()) {
          // Percentage mode: the percentage is taken off total plus item tax cost, then tax is
          // added. For example, 100 + 5 at 10% gives 105 − 10.5 = 94.5, plus 4.725 tax is 99.225,
          // shown as 99; the discount line shows Math.round(10.5) = 11.
          tTotal = tAmnt + itax_cost - ((tAmnt + itax_cost) * disc) / 100 + (((tAmnt + itax_cost) - ((tAmnt + itax_cost) * disc) / 100) * tax) / 100;
          if (tTotal < 0) {
            showDefaultAlertDialog("Please enter a valid discount");
            enter_discount.requestFocus();
          } else {
            totalDisc.setText("Discount : " + Math.round(((tAmnt + itax_cost) * disc) / 100));
            totalDiscAfterTax.setText("Total amount after tax : " + Math.round(tTotal));
          }
        } else {
          tTotal = tAmnt + itax_cost + ((tAmnt + itax_cost) * tax) / 100;
          totalDisc.setText("Discount : 0.00");
          totalDiscAfterTax.setText("Total amount after tax : " + Math.round(tTotal));
        }
      }
    }
    /* Shows existing discount data */
    enter_discount.append("".equals(dis_per) ? dis_amount : dis_per);
    discReasons.append(dis_reason);
    enter_coupon_code.append(dis_coupon_code);
    /*Branching Logic for pre-selection radio button, EditText fields and etc.*/
    //Default Discount - Value
    if (!"".equals(dis_per) && "".equals(dis_coupon_code) && "".equals(applied_coupon_code) && "".equals(saved_coupon_code)
            && Float.parseFloat(dis_per) > 0) {
      disc_type_per_rbtn.setChecked(true);
      discType[0] = 2;
      Float tAmnt = Float.parseFloat(txt_gtotal);
      Float disc = Float.parseFloat(!enter_discount.getText().toString().trim().isEmpty() ? enter_discount.getText().toString() : "0");
      Float tax = Float.parseFloat(bill_tax_percentage);
      Float itax_cost = Float.parseFloat(item_tax_cost);

      Float tTotal;
      //percentage radio button condition
      if (discType[0] == 2) {

        if (!enter_discount.getText().toString().trim().isEmpty()) {
          tTotal = tAmnt + itax_cost - ((tAmnt + itax_cost) * disc) / 100 + (((tAmnt + itax_cost) - ((tAmnt + itax_cost) * disc) / 100) * tax) / 100;
          if (tTotal < 0) {
            showDefaultAlertDialog("Please enter a valid discount");
            enter_discount.requestFocus();
          } else {
            totalDisc.setText("Discount : " + Math.round(((tAmnt + itax_cost) * disc) / 100));
            totalDiscAfterTax.setText("Total amount after tax : " + Math.round(tTotal));
          }
        } else {
          tTotal = tAmnt + itax_cost + ((tAmnt + itax_cost) * tax) / 100;
          totalDisc.setText("Discount : 0.00");
          totalDiscAfterTax.setText("Total amount after tax : " + Math.round(tTotal));
        }
      }
    }

    //Default Discount - Amount
    if (!"".equals(dis_amount) && "".equals(dis_coupon_code) && "".equals(applied_coupon_code) && "".equals(saved_coupon_code)
            && Float.parseFloat(dis_amount) > 0) {
      disc_type_amount_rbtn.setChecked(true);
      discType[0] = 1;
      Float tAmnt = Float.parseFloat(txt_gtotal);
      Float disc = Float.parseFloat(!enter_discount.getText().toString().trim().isEmpty() ? enter_discount.getText().toString() : "0");
      Float tax = Float.parseFloat(bill_tax_percentage);
      Float itax_cost = Float.parseFloat(item_tax_cost);

      Float tTotal;
      /*set default values*/
      if (discType[0] == 1) {
        //amount radio button condition
        if (!enter_discount.getText().toString().trim().isEmpty()) {
          tTotal = tAmnt + itax_cost - disc + ((tAmnt + itax_cost - disc) * tax) / 100;
          if (tTotal < 0) {
            showDefaultAlertDialog("Please enter a valid discount");
            enter_discount.requestFocus();
          } else {
            totalDisc.setText("Discount : " + enter_discount.getText().toString());
            totalDiscAfterTax.setText("Total amount after tax : " + Math.round(tTotal));
          }
        } else {
          tTotal = tAmnt + itax_cost + ((tAmnt + itax_cost) * tax) / 100;
          totalDisc.setText("Discount : 0.00");
          totalDiscAfterTax.setText("Total amount after tax : " + Math.round(tTotal));
        }
      }
    }

    //Default Discount - Coupon code
    if (!"".equals(dis_coupon_code) || !"".equals(applied_coupon_code) || !"".equals(saved_coupon_code)) {
      //auto check coupon code radio button
      disc_type_ccode_rbtn.setChecked(true);
      discType[0] = 3;
      //percentage discount condition
      if (!"".equals(dis_per) && Float.parseFloat(dis_per) > 0) {
        Float tAmnt = Float.parseFloat(txt_gtotal);
        Float disc = Float.parseFloat(dis_per);
        Float tax = Float.parseFloat(bill_tax_percentage);
        Float itax_cost = Float.parseFloat(item_tax_cost);

        Float tTotal = tAmnt + itax_cost - ((tAmnt + itax_cost) * disc) / 100 + (((tAmnt + itax_cost) - ((tAmnt + itax_cost) * disc) / 100) * tax) / 100;
        if (tTotal > 0) {
          totalDisc.setText("Discount : " + Math.round(((tAmnt + itax_cost) * disc) / 100));
          totalDiscAfterTax.setText("Total amount after tax : " + Math.round(tTotal));
        }
      }

      if (!"".equals(dis_amount) && Float.parseFloat(dis_amount) > 0) {
        Float tAmnt = Float.parseFloat(txt_gtotal);
        Float disc = Float.parseFloat(dis_amount);
        Float tax = Float.parseFloat(bill_tax_percentage);
        Float itax_cost = Float.parseFloat(item_tax_cost);

        Float tTotal = tAmnt + itax_cost - disc + ((tAmnt + itax_cost - disc) * tax) / 100;
        if (tTotal > 0) {
          totalDisc.setText("Discount : " + dis_amount);
          totalDiscAfterTax.setText("Total amount after tax : " + Math.round(tTotal));
        }
      }

      // applied_coupon_amount is the value returned with a verified OTP, so it takes priority over
      // the stored percentage or amount.
      if (!"".equals(applied_coupon_amount) && Float.parseFloat(applied_coupon_amount) > 0) {
        Float tAmnt = Float.parseFloat(txt_gtotal);
        Float disc = Float.parseFloat(applied_coupon_amount);
        Float tax = Float.parseFloat(bill_tax_percentage);
        Float itax_cost = Float.parseFloat(item_tax_cost);

        Float tTotal = tAmnt + itax_cost - disc + ((tAmnt + itax_cost - disc) * tax) / 100;
        if (tTotal > 0) {
          totalDisc.setText("Discount : " + applied_coupon_amount);
          totalDiscAfterTax.setText("Total amount after tax : " + Math.round(tTotal));
        }
      }

    }

    //make changes in view visibility depends on the current discount type
    if (disc_type_per_rbtn.isChecked()) {
      title_discount.setVisibility(View.VISIBLE);
      enter_discount.setVisibility(View.VISIBLE);
      title_discount_reason.setVisibility(View.VISIBLE);
      discReasons.setVisibility(View.VISIBLE);
      enter_discount.setHint("Enter Discount Percentage");
    }

    if (disc_type_amount_rbtn.isChecked()) {
      //show or hide depend on the required situation
      title_discount.setVisibility(View.VISIBLE);
      enter_discount.setVisibility(View.VISIBLE);
      title_discount_reason.setVisibility(View.VISIBLE);
      discReasons.setVisibility(View.VISIBLE);
      enter_discount.setHint("Enter Discount Amount");
    }

    // With no verified or saved coupon, an empty coupon entry and its apply button appear.
    // Otherwise the existing code is shown with the applied icon and the change link, and the
    // apply button is hidden.
    if (disc_type_ccode_rbtn.isChecked()) {
      //allow coupon code to be applied or available for text change
      //if there is no coupon code is applied or saved earlier in the database
      boolean isInThere = false;
      if ("".equals(applied_coupon_code) && "".equals(saved_coupon_code)) {
        isInThere = true;
        //set empty value to edit text
        enter_coupon_code.setText("");
        enter_coupon_code.setVisibility(View.VISIBLE);
        apply_coupon_code_btn.setVisibility(View.VISIBLE);
      }
      //if coupon code is applied but not saved in the previous state in the database
      if (!isInThere) {
        enter_coupon_code.setText("");
        enter_coupon_code.append(!"".equals(applied_coupon_code) ? applied_coupon_code : saved_coupon_code);
        enter_coupon_code.setVisibility(View.VISIBLE);
        apply_coupon_code_btn.setVisibility(View.GONE);
        coupon_code_applied_icon.setVisibility(View.VISIBLE);
        txt_change_coupon_code.setVisibility(View.VISIBLE);
      }
    }

    //On Click Event :: to Apply Coupon Code
    apply_coupon_code_btn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // A non-blank code starts the threshold check, whose "1" reply leads to OTP sending and
        // the OTP dialog; the keyboard is hidden so that dialog is not covered.
        String cc_code = enter_coupon_code.getText().toString();
        if (!"".equals(cc_code) && !cc_code.trim().isEmpty() && cc_code != null) {

          maxthresholdlimitcheck(cc_code);
          imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
          Toast.makeText(mContext, "Please Enter Coupon Code", Toast.LENGTH_SHORT).show();
        }
      }

    });

    txt_change_coupon_code.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Re-opens coupon entry. applied_coupon_code and saved_coupon_code keep their values until
        // a new code is verified or an amount or percentage is submitted.
        enter_coupon_code.setText("");
        enter_coupon_code.setVisibility(View.VISIBLE);
        apply_coupon_code_btn.setVisibility(View.VISIBLE);
        coupon_code_applied_icon.setVisibility(View.GONE);
        txt_change_coupon_code.setVisibility(View.GONE);
      }
    });

    // Gaining focus on the reason field recomputes the preview, which acts as the check on the
    // typed discount. For example, an amount of 300 on a total of 250 at 5% tax gives −50 − 2.5 =
    // −52.5, so an alert appears and focus returns to the discount field.
    discReasons.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
          Float tAmnt = Float.parseFloat(txt_gtotal);
          Float disc = Float.parseFloat(!enter_discount.getText().toString().trim().isEmpty() ? enter_discount.getText().toString() : "0");
          Float tax = Float.parseFloat(bill_tax_percentage);
          Float itax_cost = Float.parseFloat(item_tax_cost);

          Float tTotal;
          //amount radio button condition
          if (discType[0] == 1) {
            if (!enter_discount.getText().toString().trim().isEmpty()) {
              tTotal = tAmnt + itax_cost - disc + ((tAmnt + itax_cost - disc) * tax) / 100;
              if (tTotal < 0) {
                showDefaultAlertDialog("Please enter a valid discount");
                enter_discount.requestFocus();
              } else {
                totalDisc.setText("Discount : " + enter_discount.getText().toString());
                totalDiscAfterTax.setText("Total amount after tax : " + Math.round(tTotal));
              }
            } else {
              tTotal = tAmnt + itax_cost + ((tAmnt + itax_cost) * tax) / 100;
              totalDisc.setText("Discount : 0.00");
              totalDiscAfterTax.setText("Total amount after tax : " + Math.round(tTotal));
            }
          }

          if (discType[0] == 2) {
            if (!enter_discount.getText().toString().trim().isEmpty()) {
              tTotal = tAmnt + itax_cost - ((tAmnt + itax_cost) * disc) / 100 + (((tAmnt + itax_cost) - ((tAmnt + itax_cost) * disc) / 100) * tax) / 100;
              if (tTotal < 0) {
                showDefaultAlertDialog("Please enter a valid discount");
                enter_discount.requestFocus();
              } else {
                totalDisc.setText("Discount : " + Math.round(((tAmnt + itax_cost) * disc) / 100));
                totalDiscAfterTax.setText("Total amount after tax : " + Math.round(tTotal));
              }
            } else {
              tTotal = tAmnt + itax_cost + ((tAmnt + itax_cost) * tax) / 100;
              totalDisc.setText("Discount : 0.00");
              totalDiscAfterTax.setText("Total amount after tax : " + Math.round(tTotal));
            }
          }

        }
      }
    });
    // set radio group listener
    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      // txt_gtotal, bill_tax_percentage and item_tax_cost are parsed before the switch, so a
      // non-numeric value throws no matter which radio was picked.
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
        Float tAmnt = Float.parseFloat(txt_gtotal);
        Float disc = Float.parseFloat(!enter_discount.getText().toString().trim().isEmpty() ? enter_discount.getText().toString() : "0");
        Float tax = Float.parseFloat(bill_tax_percentage);
        Float itax_cost = Float.parseFloat(item_tax_cost);

        Float tTotal;
        switch (i) {
          case R.id.disc_type_amount:
            //amount radio button condition
            discType[0] = 1;
            enter_discount.setText("");
            discReasons.setText("");

            //show or hide depend on the required situation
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

            /*set default values*/
            totalDisc.setVisibility(View.VISIBLE);
            totalDiscAfterTax.setVisibility(View.VISIBLE);
            tTotal = tAmnt + itax_cost + ((tAmnt + itax_cost) * tax) / 100;
            totalDisc.setText("Discount : 0.00");
            totalDiscAfterTax.setText("Total amount after tax : " + Math.round(tTotal));

            break;

          case R.id.disc_type_percentage:
            //percentage radio button condition
            discType[0] = 2;
            enter_discount.setText("");
            discReasons.setText("");

            //show or hide depend on the required situation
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

            /*set default values*/
            totalDisc.setVisibility(View.VISIBLE);
            totalDiscAfterTax.setVisibility(View.VISIBLE);
            tTotal = tAmnt + itax_cost + ((tAmnt + itax_cost) * tax) / 100;
            totalDisc.setText("Discount : 0.00");
            totalDiscAfterTax.setText("Total amount after tax : " + Math.round(tTotal));

            break;

          case R.id.disc_type_coupon_code:
            // Coupon mode hides the discount and reason fields. The preview shows the
            // server-stored percentage, else the stored amount, else the undiscounted total; a
            // stored value of "0" shows nothing new, since only positive values are displayed.
            discType[0] = 3;

            //allow coupon code to be applied or available for text change
            //if there is no coupon code is applied or saved earlier in the database
            boolean isInThere = false;
            if ("".equals(applied_coupon_code) && "".equals(saved_coupon_code)) {
              isInThere = true;
              //set empty value to edit text
              enter_coupon_code.setText("");
              enter_coupon_code.setVisibility(View.VISIBLE);
              apply_coupon_code_btn.setVisibility(View.VISIBLE);
            }

            //if coupon code is applied but not saved in the previous state in the database
            if (!isInThere) {
              enter_coupon_code.setText("");
              enter_coupon_code.append(!"".equals(applied_coupon_code) ? applied_coupon_code : saved_coupon_code);
              enter_coupon_code.setVisibility(View.VISIBLE);
              apply_coupon_code_btn.setVisibility(View.GONE);

              coupon_code_applied_icon.setVisibility(View.VISIBLE);
              txt_change_coupon_code.setVisibility(View.VISIBLE);
            }

            //hide discount
            title_discount.setVisibility(View.GONE);
            enter_discount.setVisibility(View.GONE);
            title_discount_reason.setVisibility(View.GONE);
            discReasons.setVisibility(View.GONE);
            title_coupon_code_status.setVisibility(View.GONE);

            /*set default value*/
            totalDisc.setVisibility(View.VISIBLE);
            totalDiscAfterTax.setVisibility(View.VISIBLE);

            if (!"".equals(dis_per)) {
              if (Float.parseFloat(dis_per) > 0) {
                Float ctAmnt = Float.parseFloat(txt_gtotal);
                Float cdisc = Float.parseFloat(dis_per);
                Float ctax = Float.parseFloat(bill_tax_percentage);
                Float ctTotal = ctAmnt + itax_cost - ((ctAmnt + itax_cost) * cdisc) / 100 + (((ctAmnt + itax_cost) - ((ctAmnt + itax_cost) * cdisc) / 100) * ctax) / 100;
                if (ctTotal > 0) {
                  totalDisc.setText("Discount : " + Math.round(((ctAmnt + itax_cost) * cdisc) / 100));
                  totalDiscAfterTax.setText("Total amount after tax : " + Math.round(ctTotal));
                }
              }

            } else if (!"".equals(dis_amount)) {
              if (Float.parseFloat(dis_amount) > 0) {
                Float ctAmnt = Float.parseFloat(txt_gtotal);
                Float cdisc = Float.parseFloat(dis_amount);
                Float ctax = Float.parseFloat(bill_tax_percentage);
                Float ctTotal = ctAmnt + itax_cost - cdisc + ((ctAmnt + itax_cost - cdisc) * ctax) / 100;
                if (ctTotal > 0) {
                  totalDisc.setText("Discount : " + dis_amount);
                  totalDiscAfterTax.setText("Total amount after tax : " + Math.round(ctTotal));
                }
              }
            } else {
              tTotal = tAmnt + itax_cost + ((tAmnt + itax_cost) * tax) / 100;
              totalDisc.setText("Discount : 0.00");
              totalDiscAfterTax.setText("Total amount after tax : " + Math.round(tTotal));
            }

            break;
        }
      }
    });

    // "2" means payment and later starts the payment flow in updateDiscount; any other value means
    // print. callPrintSplitBillRequest passes "1", so that path shows "Print".
    String btn_txt, type;
    //define positive button type & msg
    if ("2".equals(bill_to_be_printed)) {
      btn_txt = "Pay";
      type = "PY";
    } else {
      btn_txt = "Print";
      type = "PR";
    }

    // set dialog message
    alertDialogBuilder
            .setCancelable(false)
            .setNeutralButton("Close", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
              }
            })
            .setPositiveButton(btn_txt, null)
            .setNegativeButton("Save", new DialogInterface.OnClickListener() {
              // Save submits with type "S". Like other builder buttons, it closes the dialog after
              // the click even when showDiscountDialogContent rejects the input.
              public void onClick(DialogInterface dialog, int id) {
                //get values
                String disc_coupon_code = enter_coupon_code.getText().toString();
                String disc_value = enter_discount.getText().toString();
                String disc_reason = discReasons.getText().toString();
                showDiscountDialogContent(disc_coupon_code, disc_value, disc_reason, discType, bill_to_be_printed, dialog, "S");
              }
            });


    // create alert dialog
    alertDialogAddDiscount = alertDialogBuilder.create();
    final String finalType = type;
    //the onShow need to be done here
    alertDialogAddDiscount.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(final DialogInterface dialog) {

        // The positive button is given a listener here, after the dialog is shown, instead of
        // through the builder. A builder listener would close the dialog on every click; this way
        // the dialog stays open when showDiscountDialogContent rejects the input, and that method
        // dismisses it only on success.
        Button b = alertDialogAddDiscount.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            //get values
            String disc_coupon_code = enter_coupon_code.getText().toString();
            String disc_value = enter_discount.getText().toString();
            String disc_reason = discReasons.getText().toString();
            showDiscountDialogContent(disc_coupon_code, disc_value, disc_reason, discType, bill_to_be_printed, dialog, finalType);
          }
        });
      }
    });

    // show it
    if (!isFinishing()) alertDialogAddDiscount.show();
  }


    /*
    GET BILL DISCOUNT VALUES
     */

  public void checkDiscountIfApplied(final String orderId, final String bill_to_be_printed) {
    // Asks checkdiscountifapplied.php for a stored discount on this order and split bill
    // (sel_split_bill_no is sent as print_bill_no), then opens the discount dialog with the stored
    // values or with empty ones.
    try {
      if (server_ip != null && server_ip != "") {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("order_id", orderId);
        params.add("print_bill_no", sel_split_bill_no);
        params.add("cs_db_name_cap", cs_db_name_cap);
        params.add("cs_db_uname_cap", cs_db_uname_cap);
        params.add("cs_db_pass_cap", cs_db_pass_cap);

        client.get("http://" + server_ip + "/ecap_kot_php/checkdiscountifapplied.php", params, new AsyncHttpResponseHandler() {
          @Override
          public void onSuccess(String response) {
            try {
              JSONArray arr = new JSONArray(response);
              if (arr.length() > 0) {
                final JSONObject obj = (JSONObject) arr.get(0);
                String order_id = obj.getString("order_no");
                String dis_per = obj.getString("dis_per");
                String dis_reason = obj.getString("dis_reason");
                String dis_type = obj.getString("dis_type");
                String dis_amount = obj.getString("dis_amount");
                String dis_coupon_code = obj.getString("dis_coupon_code");
                // Remembered so later updateDiscount and printSplitBill requests resend the stored
                // coupon when none has been verified in this session.
                saved_coupon_code = dis_coupon_code;

                // The server sends "0.00" for an unused field; turning it into "" lets
                // launchAddDiscount treat the value as absent.
                if ("0.00".equals(dis_per)) {
                  dis_per = "";
                }
                if ("0.00".equals(dis_amount)) {
                  dis_amount = "";
                }

                // Both branches make the same call; a bill_to_be_printed value other than "1" or
                // "2" opens nothing.
                if ("1".equals(bill_to_be_printed)) {
                  launchAddDiscount(orderId, bill_to_be_printed, dis_per, dis_reason, dis_type, dis_amount, saved_coupon_code);
                } else if ("2".equals(bill_to_be_printed)) {
                  launchAddDiscount(orderId, bill_to_be_printed, dis_per, dis_reason, dis_type, dis_amount, saved_coupon_code);
                }

              } else {

                //for printing we have to check for bill print settings
                if (bill_print_status_count == 0) {
                  //first time needs discount info
                  launchAddDiscount(orderId, bill_to_be_printed, "", "", "-1", "", "");
                } else if (bill_print_status_count == 0 || (ac_count > 0 && (Arrays.asList(ac_arr).contains("MB28") || Arrays.asList(ac_arr).contains("MB13"))) || "1".equals(login_user_id)) {
                  // With no stored discount and bill_print_status_count at 0, the first branch
                  // opens an empty dialog (type "-1"). Otherwise MB28 or MB13 access, or user id
                  // "1", is required. Without it an access-denied alert appears and the progress
                  // dialog from callPrintSplitBillRequest is left open.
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
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

    /*
    PRINT BILL
    */



  public void printSplitBill(final String order_id, final String bill_to_be_printed, final String disc_value, final String disc_reason, final int disc_type, final String split_bill_no, final String print_bill_no, final String split_bill_no_status, final String split_bill_amount) {
    // Asks printsplitbill.php to print the split bill on the server side. It sends the discount
    // values, the split amount as gtotal and the preferred coupon code.
    try {
      if (server_ip != null && server_ip != "") {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("order_id", order_id);
        params.add("gtotal", split_bill_amount);
        params.add("bill_to_be_printed", bill_to_be_printed);
        params.add("disc_value", disc_value);
        params.add("disc_reason", disc_reason);
        params.add("disc_type", String.valueOf(disc_type));
        params.add("print_bill_id", print_bill_no);
        params.add("coupon_code", "".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code);
        params.add("split_bill_no", split_bill_no);
        params.add("split_bill_no_status", split_bill_no_status);
        params.add("cs_db_name_cap", cs_db_name_cap);
        params.add("cs_db_uname_cap", cs_db_uname_cap);
        params.add("cs_db_pass_cap", cs_db_pass_cap);

        client.get("http://" + server_ip + "/ecap_kot_php/printsplitbill.php", params, new AsyncHttpResponseHandler() {
          @Override
          public void onSuccess(String response) {
            try {
              // An empty reply means no printer was found. A non-empty reply for
              // bill_to_be_printed "1" shows the test toast and writes an MB35 audit entry; other
              // values only return.
              if (!"".equals(response)) {
                if ("1".equals(bill_to_be_printed)) {
                  Toast.makeText(getApplicationContext(), "Tested Print Bill", Toast.LENGTH_SHORT).show();
                  auditlog("MB35", login_user_name, "I", "Print Split Bill for order id " + order_id);
                }
              } else {
                Toast.makeText(getApplicationContext(), "No Printer Found", Toast.LENGTH_SHORT).show();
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
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Sets a ListView's height to the sum of its rows plus dividers so every row is laid out at
   * once. For example, three rows of 60 px with a 2 px divider give 180 + 2 × 2 = 184 px. Without
   * an adapter it does nothing.
   */
  public static void getListViewSize(ListView myListView) {
    ListAdapter myListAdapter = myListView.getAdapter();
    if (myListAdapter == null) {
      //do nothing
      return;
    }
    //set listAdapter in loop for getting final size
    int totalHeight = 0;
    for (int size = 0; size < myListAdapter.getCount(); size++) {
      // Each row is inflated fresh and measured with measure(0, 0), which means unspecified width
      // and height. The work grows with the number of rows.
      View listItem = myListAdapter.getView(size, null, myListView);
      listItem.measure(0, 0);
      totalHeight += listItem.getMeasuredHeight();
    }
    //setting listview item in adapter
    ViewGroup.LayoutParams params = myListView.getLayoutParams();
    params.height = totalHeight + (myListView.getDividerHeight() * (myListAdapter.getCount() - 1));
    myListView.setLayoutParams(params);
  }

  /**
   * Item ids ticked by tapping rows; genSplitBill uses it when the adapter reports no selected
   * items.
   */
  ArrayList<String> prList = new ArrayList<>();

  /**
   * Binds the items to the multiple-choice adapter. Row taps flip the row's CheckBox and add or
   * remove the item id in prList; no setter on the item object is called here.
   */
  public void showSplitBillItemsList(ListView splitBillItemsListView, LinkedList<SplitBillItemsObject> pList) {

    CustomSplitBillItemsAdapter adapter = new CustomSplitBillItemsAdapter(mContext, R.layout.custom_split_bill_items_multiple_choice, pList);
    splitBillItemsListView.setAdapter(adapter);
    splitBillItemsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> arg0, View view,
                              int position, long id) {

        CheckBox cb = view.findViewById(R.id.split_bill_items);
        if (cb.isChecked()) {
          cb.setChecked(false);
          SplitBillItemsObject cnt = (SplitBillItemsObject) arg0.getItemAtPosition(position);
          //remove value from the array
          prList.remove(cnt.getOrder_group_id());
        } else {
          cb.setChecked(true);
          SplitBillItemsObject cnt = (SplitBillItemsObject) arg0.getItemAtPosition(position);
          //add value into array
          prList.add(cnt.getOrder_group_id());
        }
      }

    });
  }

  //custom class
  private class ViewHolder {
    /**
     * Caches a row's views in the row's tag so getView can skip findViewById when it rebinds a
     * recycled row.
     */
    TextView order_group_id;
    TextView item_name;
    TextView value;
    TextView price;
    CheckBox item_name_checkbox;
  }

  /**
   * Adapter for the split-bill item rows. It keeps the list it was built with so
   * getSelectTableList can read selection flags from the objects.
   */
  public class CustomSplitBillItemsAdapter extends ArrayAdapter<SplitBillItemsObject> {
    public Context mContext;
    private LinkedList<SplitBillItemsObject> pList;
    ArrayList<String> list = new ArrayList<String>();

    public CustomSplitBillItemsAdapter(Context context,
                                       int textViewResourceId, LinkedList<SplitBillItemsObject> pList) {
      super(context, textViewResourceId, pList);

      mContext = context;
      this.pList = pList;
    }

    /**
     * Inflates a row only when there is no view to recycle. It then rebinds every field, including
     * the checkbox state from isSelected, so a reused row never shows another item's values.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

      ViewHolder holder = null;
      if (convertView == null) {
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = vi.inflate(
                R.layout.custom_split_bill_items_multiple_choice, null);

        holder = new ViewHolder();
        holder.order_group_id = convertView
                .findViewById(R.id.split_bill_order_group_id);
        holder.item_name = convertView
                .findViewById(R.id.split_bill_item_name);
        holder.value = convertView
                .findViewById(R.id.split_bill_value);
        holder.price = convertView
                .findViewById(R.id.split_bill_price);
        holder.item_name_checkbox = convertView
                .findViewById(R.id.split_bill_items);

        convertView.setTag(holder);

      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      SplitBillItemsObject cnt = pList.get(position);
      holder.item_name.setText(cnt.getPredefined_item_name());
      holder.value.setText(cnt.getValue());
      holder.price.setText(cnt.getPrice());
      holder.order_group_id.setText(cnt.getOrder_group_id());
      holder.item_name_checkbox.setChecked(cnt.isSelected());
      // The checkbox tag holds the bound item object.
      holder.item_name_checkbox.setTag(cnt);

      return convertView;

    }

    /**
     * Collects the ids of items whose isSelected flag is set, in list order; it returns an empty
     * list when none are flagged.
     */
    public ArrayList<String> getSelectTableList() {
      ArrayList<String> list = new ArrayList<String>();
      for (int i = 0; i < pList.size(); i++) {
        if (pList.get(i).isSelected()) {
          list.add(pList.get(i).getOrder_group_id());
        }
      }
      return list;
    }
  }

  /**
   * Handles the generate button. It shows a progress dialog, then 150 ms later gathers the chosen
   * item ids and sends them to splitBills, or cancels the dialog with a toast when nothing is
   * chosen.
   */
  class genSplitBill implements View.OnClickListener {
    @Override
    public void onClick(View view) {
      launchProgressDialog("Loading...");
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          // Flags on the item objects take priority; when none are set, the ids gathered in prList
          // from row taps are kept.
          if (((CustomSplitBillItemsAdapter) splitBillItemsListView.getAdapter()).getSelectTableList().size() > 0) {
            prList = ((CustomSplitBillItemsAdapter) splitBillItemsListView.getAdapter()).getSelectTableList();
          }
          int count = 0;

          if (prList.size() > 0) {

            count = prList.size();
            for (int i = 0; i < prList.size(); i++) {
              count--;
            }
            // Arrays.toString followed by removing the brackets gives a comma-and-space list; for
            // example ids 12 and 15 become "12, 15".
            order_group_ids_str = Arrays.toString(prList.toArray()).replace("[", "").replace("]", "");
            splitBills(order_group_ids_str);

          } else {
            // Cancels the progress dialog opened at the start of the click.
            prompt_alert_dialog.cancel();
            Toast.makeText(ActivitySplitBills.this, "Please select items", Toast.LENGTH_LONG).show();
          }
        }
      }, 150);

    }
  }

  /*
  SAVE SPLIT BILL ITEMS
   */
  public void splitBills(String split_bill_item_id) {
    // Asks save_split_bill_items.php to move the given items of sel_order_id and sel_print_bill_no
    // into split bill sp_bill_no. A non-empty reply is read as the next split bill number.
    try {
      if (server_ip != null && server_ip != "") {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("order_id", sel_order_id);
        params.add("order_group_id", split_bill_item_id);
        params.add("print_bill_no", sel_print_bill_no);
        params.add("spbill_no", String.valueOf(sp_bill_no));
        params.add("cs_db_name_cap", cs_db_name_cap);
        params.add("cs_db_uname_cap", cs_db_uname_cap);
        params.add("cs_db_pass_cap", cs_db_pass_cap);

        client.get("http://" + server_ip + "/ecap_kot_php/save_split_bill_items.php", params, new AsyncHttpResponseHandler() {
          @Override
          public void onSuccess(String response) {
            // For example, a reply "4" makes sp_bill_no 4, so the next split from the same bill
            // uses that number. The bill list is reloaded first so its split counts refresh.
            if (!"".equals(response)) {
              billsListView.setAdapter(null);
              spinner.setVisibility(View.VISIBLE);
              hint_loading_bills.setVisibility(View.VISIBLE);
              hint_loading_bills.setText("Loading Bills...");
              //start loading kot bill info and put into custom list view format
              getOutstandingBills();

              // Assigned before the audit entry, so the logged "new bill no" is the server's
              // returned number.
              sp_bill_no = Integer.parseInt(response);
              prList.clear();

              auditlog("MB35", login_user_name, "I", "The selected items has been split into a separate bill. (Item id : " + split_bill_item_id + ", order id " + sel_order_id + ", print bill no " + sel_print_bill_no + ", new bill no " + String.valueOf(sp_bill_no) + ")");
              Toast.makeText(ActivitySplitBills.this, "Bill has been generated", Toast.LENGTH_LONG).show();
              // Reloading the items also schedules getSavedSplitBills through loadSplitBillItems,
              // so the new split bill appears in the lower list.
              getListOfItems(sel_order_id);
              prompt_alert_dialog.cancel();
            } else {
              // An empty reply means the server refused the split; only the toast explains it.
              prompt_alert_dialog.cancel();
              Toast.makeText(ActivitySplitBills.this, "Not Allowed", Toast.LENGTH_LONG).show();
            }
          }

          public void onFailure(int statusCode, Throwable error, String content) {
            // The progress dialog is closed on every failure so the screen doesn't stay blocked.
            prompt_alert_dialog.cancel();
            Toast.makeText(ActivitySplitBills.this, "Could not reach to the server. Try again later", Toast.LENGTH_LONG).show();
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
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /*
  LOAD SPLIT BILLS
   */

  public void getSavedSplitBills() {
    // Loads the split bills already saved for sel_order_id and sel_print_bill_no from
    // get_saved_split_bills.php.
    try {
      if (server_ip != null && server_ip != "") {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("order_id", sel_order_id);
        params.add("print_bill_no", sel_print_bill_no);
        params.add("branch_id", branchId);
        params.add("cs_db_name_cap", cs_db_name_cap);
        params.add("cs_db_uname_cap", cs_db_uname_cap);
        params.add("cs_db_pass_cap", cs_db_pass_cap);

        client.get("http://" + server_ip + "/ecap_kot_php/get_saved_split_bills.php", params, new AsyncHttpResponseHandler() {
          @Override
          public void onSuccess(String response) {
            // An empty reply is ignored, so the split-bill spinner stays visible. A JSON error is
            // only printed.
            if (!"".equals(response)) {
              try {
                JSONArray arr = new JSONArray(response);
                if (arr.length() != 0) {
                  ArrayList<HashMap<String, String>> bList = new ArrayList<>();
                  for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = (JSONObject) arr.get(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("order_id", obj.get("order_id").toString());
                    map.put("pbill_no", obj.get("pbill_no").toString());
                    map.put("spbill_no", obj.get("spbill_no").toString());
                    map.put("spbill_date", obj.get("spbill_date").toString());
                    map.put("total_price", obj.get("total_price").toString());
                    map.put("split_bill_status", obj.get("split_bill_status").toString());
                    map.put("new_order_id", obj.get("new_order_id").toString());
                    map.put("split_bill_items", obj.get("split_bill_items").toString());
                    map.put("bill_paid_status", obj.get("bill_paid_status").toString());

                    bList.add(map);
                  }
                  loadSavedSplitBills(bList);

                }

                if (arr.length() == 0) {
                  loadSavedSplitBills(null);
                }
              } catch (JSONException e) {
                e.printStackTrace();
              }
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
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

    /*
    LOAD saved bills INTO LIST VIEW
    */

  public void loadSavedSplitBills(ArrayList<HashMap<String, String>> bList) {
    // null means no saved splits: the spinner and hint are hidden, any old adapter is removed and
    // a toast is shown.
    if (bList == null) {
      loading_split_bills_spinner.setVisibility(View.GONE);
      hint_loading_split_bills.setVisibility(View.GONE);
      hint_loading_split_bills.setText("No Split Bills Found");
      splitBillsListView.setAdapter(null);
      Toast.makeText(mContext, "No Split Bills Found", Toast.LENGTH_SHORT).show();
    } else {
      loading_split_bills_spinner.setVisibility(View.GONE);
      hint_loading_split_bills.setVisibility(View.GONE);
      splitBillsListView.setVisibility(View.VISIBLE);
      // The adapter receives the prompt_alert_dialog reference current at creation time; later
      // launchProgressDialog calls don't update its copy.
      CustomSplitBillsAdapter adapter = new CustomSplitBillsAdapter(mContext, bList, ActivitySplitBills.this, server_ip, prompt_alert_dialog);
      splitBillsListView.setAdapter(adapter);
      getListViewSize(splitBillsListView);
    }
  }

  /*CUSTOM ADAPTER FOR SPLIT BILL LIST*/

  public class CustomSplitBillsAdapter extends BaseAdapter {
    /**
     * Adapter for saved split bill rows. Each row carries visible and hidden TextViews whose text
     * its remove and print icons read when tapped.
     */
    private Context context;
    private LinkedList<HashMap<String, String>> listBills;
    private Activity activity;
    public String server_ip;
    public AlertDialog prompt_alert_dialog;
    private LayoutInflater layoutInflater;

    public CustomSplitBillsAdapter(Context context, ArrayList<HashMap<String, String>> customizedBillList,
                                   Activity activity, String server_ip, AlertDialog prompt_alert_dialog) {
      this.context = context;
      layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Copies the maps into its own LinkedList, so later changes to the caller's list don't
      // affect the rows.
      listBills = new LinkedList<>(customizedBillList);
      this.activity = activity;
      this.server_ip = server_ip;
      this.prompt_alert_dialog = prompt_alert_dialog;
    }

    @Override
    public int getCount() {
      return listBills.size();
    }

    @Override
    public Object getItem(int position) {
      // Returns the position as an Integer instead of the row map.
      return position;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    /**
     * Both branches build the same row. Listeners read the row's TextViews at click time, so each
     * icon acts on the values bound to that row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View view;
      if (convertView == null) {
        LinearLayout billLayout;
        view = billLayout = (LinearLayout) LinearLayout.inflate(context, R.layout.custom_split_bills_single, null);
        TextView order_id = billLayout.findViewById(R.id.list_split_bill_order_id);
        TextView split_bill_date = billLayout.findViewById(R.id.list_split_bill_date);
        TextView split_print_bill_no = billLayout.findViewById(R.id.list_split_print_bill_no);
        TextView split_print_bill_no_hidden = billLayout.findViewById(R.id.list_split_print_bill_no_hidden);
        TextView split_bill_no = billLayout.findViewById(R.id.list_split_bill_no);
        TextView split_bill_amount = billLayout.findViewById(R.id.list_split_bill_amount);
        TextView split_bill_stats = billLayout.findViewById(R.id.list_split_bill_status);
        TextView hidden_order_id = billLayout.findViewById(R.id.list_split_bill_order_id_hidden);
        ImageView list_split_btn_remove = billLayout.findViewById(R.id.list_split_btn_remove);
        ImageView list_split_btn_print = billLayout.findViewById(R.id.list_split_btn_print);
        TextView hidden_split_bill_items = billLayout.findViewById(R.id.list_split_bill_items_hidden);
        TextView hidden_bill_paid_status = billLayout.findViewById(R.id.list_bill_paid_status_hidden);

        HashMap<String, String> hmap = listBills.get(position);
        order_id.setText(hmap.get("new_order_id"));
        split_bill_date.setText(hmap.get("spbill_date"));
        split_print_bill_no.setText(hmap.get("spbill_no"));
        split_bill_no.setText(hmap.get("spbill_no"));
        split_bill_amount.setText(hmap.get("total_price"));
        split_bill_stats.setText(hmap.get("split_bill_status"));
        hidden_order_id.setText(hmap.get("order_id"));
        split_print_bill_no_hidden.setText(hmap.get("pbill_no"));
        hidden_split_bill_items.setText(hmap.get("split_bill_items"));
        hidden_bill_paid_status.setText(hmap.get("bill_paid_status"));

        list_split_btn_remove.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Passes the status, hidden order id, hidden parent bill number, split number, hidden
            // item list and paid status, which together identify the split for deletion.
            callRemoveSplitBillRequest(split_bill_stats.getText().toString(), hidden_order_id.getText().toString(), split_print_bill_no_hidden.getText().toString(), split_bill_no.getText().toString(), activity, prompt_alert_dialog, hidden_split_bill_items.getText().toString(), hidden_bill_paid_status.getText().toString());
          }
        });

        //split bill print button calling
        list_split_btn_print.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Passes the split amount shown in the row; callPrintSplitBillRequest uses it as
            // txt_gtotal for all discount checks.
            callPrintSplitBillRequest(split_bill_stats.getText().toString(), hidden_order_id.getText().toString(), split_bill_no.getText().toString(), split_print_bill_no_hidden.getText().toString(), split_bill_amount.getText().toString());
          }
        });

      } else {
        // This branch also inflates a new row and repeats the binding above.
        view = (LinearLayout) LinearLayout.inflate(context, R.layout.custom_split_bills_single, null);
        TextView order_id = view.findViewById(R.id.list_split_bill_order_id);
        TextView split_bill_date = view.findViewById(R.id.list_split_bill_date);
        TextView split_print_bill_no = view.findViewById(R.id.list_split_print_bill_no);
        TextView split_print_bill_no_hidden = view.findViewById(R.id.list_split_print_bill_no_hidden);
        TextView split_bill_no = view.findViewById(R.id.list_split_bill_no);
        TextView split_bill_amount = view.findViewById(R.id.list_split_bill_amount);
        TextView split_bill_stats = view.findViewById(R.id.list_split_bill_status);
        TextView hidden_order_id = view.findViewById(R.id.list_split_bill_order_id_hidden);
        ImageView list_split_btn_remove = view.findViewById(R.id.list_split_btn_remove);
        ImageView list_split_btn_print = view.findViewById(R.id.list_split_btn_print);
        TextView hidden_split_bill_items = view.findViewById(R.id.list_split_bill_items_hidden);
        TextView hidden_bill_paid_status = view.findViewById(R.id.list_bill_paid_status_hidden);

        HashMap<String, String> hmap = listBills.get(position);
        order_id.setText(hmap.get("new_order_id"));
        split_bill_date.setText(hmap.get("spbill_date"));
        split_print_bill_no.setText(hmap.get("spbill_no"));
        split_bill_no.setText(hmap.get("spbill_no"));
        split_bill_amount.setText(hmap.get("total_price"));
        split_bill_stats.setText(hmap.get("split_bill_status"));
        hidden_order_id.setText(hmap.get("order_id"));
        split_print_bill_no_hidden.setText(hmap.get("pbill_no"));
        hidden_split_bill_items.setText(hmap.get("split_bill_items"));
        hidden_bill_paid_status.setText(hmap.get("bill_paid_status"));

        list_split_btn_remove.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            callRemoveSplitBillRequest(split_bill_stats.getText().toString(), hidden_order_id.getText().toString(), split_print_bill_no_hidden.getText().toString(), split_bill_no.getText().toString(), activity, prompt_alert_dialog, hidden_split_bill_items.getText().toString(), hidden_bill_paid_status.getText().toString());
          }
        });

        //split bill print button calling
        list_split_btn_print.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            callPrintSplitBillRequest(split_bill_stats.getText().toString(), hidden_order_id.getText().toString(), split_bill_no.getText().toString(), split_print_bill_no_hidden.getText().toString(), split_bill_amount.getText().toString());
          }
        });
      }
      return view;
    }

    /**
     * Vibrates, then asks for confirmation before deleting. Deletion is offered when either the
     * split status or the paid status is "N"; for example status "Y" with paid status "N" is still
     * deletable. Otherwise a toast says the bill is paid.
     */
    public void callRemoveSplitBillRequest(final String split_bill_status, final String order_id, final String split_print_bill_no,
                                           final String split_bill_no, final Activity activity, final AlertDialog prompt_alert_dialog, final String split_bill_items, final String bill_paid_status) {
      vibrateDevice();

      if ("N".equals(split_bill_status) || "N".equals(bill_paid_status)) {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            switch (which) {
              case DialogInterface.BUTTON_POSITIVE:
                //Yes button clicked
                dialog.dismiss();
                // The dialog is dismissed before the request. server_ip here is this adapter's
                // copy, passed in at construction.
                deleteSavedSplitBills(server_ip, order_id, split_print_bill_no, split_bill_no, activity, prompt_alert_dialog, split_bill_items, bill_paid_status);
                break;

              case DialogInterface.BUTTON_NEGATIVE:
                //No button clicked
                break;
            }
          }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Do you want to delete this bill?")
                .setCancelable(false)
                .setPositiveButton("Delete", dialogClickListener)
                .setNegativeButton("Cancel", dialogClickListener).show();

      } else {
        Toast.makeText(context, "This split bill has been paid already. So you can't delete this bill.", Toast.LENGTH_SHORT).show();
      }
    }

    // launch a progress dialog for loading
    public void launchProgressDialog(String prompt_msg) {

      // Sets this adapter's own prompt_alert_dialog field, which shadows the activity's field of
      // the same name.
      View promptsView = activity.getLayoutInflater().inflate(R.layout.prompt_progress_dialog, null);
      final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
      // set prompts.xml to alertdialog builder
      alertDialogBuilder.setView(promptsView);
      ProgressBar bar = promptsView.findViewById(R.id.prompt_progress_bar);
      TextView prompt_progress_msg = promptsView.findViewById(R.id.prompt_progress_msg);
      prompt_progress_msg.setText(prompt_msg);

      alertDialogBuilder.setCancelable(false);
      prompt_alert_dialog = alertDialogBuilder.create();

      // show it
      if (!activity.isFinishing()) prompt_alert_dialog.show();
    }

    public void vibrateDevice() {
      // Vibrates for 100 ms only when a vibrator service exists and the device has a vibrator.
      Vibrator vibratorService = (Vibrator) activity.getSystemService(VIBRATOR_SERVICE);
      if (vibratorService != null)
        if (vibratorService.hasVibrator()) {
          vibratorService.vibrate(100);
        }
    }
  }

  /*PRINT SPLIT BILL REQUEST*/
  public void callPrintSplitBillRequest(String split_bill_no_status, final String order_id, final String split_bill_no, final String print_bill_no, final String split_bill_amount) {

    // Handles a tap on a split bill's print icon. It stores the selection in fields, opens a
    // progress dialog and fetches the bill's taxed totals. Privileged users then reach the
    // discount dialog once those totals arrive; other users print after 200 ms with no discount.
    sel_split_bill_no = split_bill_no;
    sel_split_bill_no_status = split_bill_no_status;
    sel_split_bill_amount = split_bill_amount;
    // The split amount becomes the total against which discounts, coupons and OTP requests are
    // checked.
    txt_gtotal = split_bill_amount;
    launchProgressDialog("Loading...");
    sel_split_bill_no = split_bill_no;
    pending_discount_check = null;
    // Any leftover check is cleared before the request. The response handler runs on the UI thread
    // after this method returns, so the runnable assigned below is already in place when onSuccess
    // looks for it.
    getTotalBillAmountAfterTax(order_id, split_bill_no, print_bill_no);

    // MB13 access or user id "1" leads to the discount dialog, reached through
    // checkDiscountIfApplied with bill_to_be_printed "1".
    if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB13")) || "1".equals(login_user_id)) {
      //load the discount dialog reference to :: same listener for order and print bill, once the bill tax details arrive
      pending_discount_check = new Runnable() {
        @Override
        public void run() {
          checkDiscountIfApplied(order_id, "1");
        }
      };

    } else {

      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          // Closes the progress dialog, then prints with the activity's disc_value, disc_reason
          // and disc_type fields.
          prompt_alert_dialog.dismiss();
          if ("0".equals(client_side_print_check)) {
            printSplitBill(order_id, "1", disc_value, disc_reason, disc_type, split_bill_no, print_bill_no, sel_split_bill_no_status, split_bill_amount);
          } else {
            // Local printing sends no discount (empty value, empty reason, type -1) but keeps the
            // preferred coupon code; the print starts 200 ms after setup.
            final escpos_print_bill_for_order escpos_pbo = new escpos_print_bill_for_order(mContext, branchId, order_id, server_ip, split_bill_no, "", "");
            escpos_pbo.setDiscInfoFromOrder("", "", -1, "".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code);

            new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                escpos_pbo.mobilePrintBillForOrder();
              }
            }, 200);
          }
        }
      }, 200);
    }
  }

  /*DELETE SAVED SPLIT BILLS*/
  public void deleteSavedSplitBills(String server_ip, final String order_id, final String split_print_bill_no,
                                    final String split_bill_no, final Activity activity, final AlertDialog prompt_alert_dialog, final String split_bill_items, final String bill_paid_status) {

    // Asks delete_saved_split_bill_details.php to remove one split bill. On a non-empty reply it
    // reloads the outstanding bills and, 50 ms later, the items of the same order; that load
    // schedules the saved split list again, so all three panels refresh.
    try {
      if (server_ip != null && server_ip != "") {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("order_id", order_id);
        params.add("split_print_bill_no", split_print_bill_no);
        params.add("split_bill_no", split_bill_no);
        params.add("split_bill_items", split_bill_items);
        params.add("bill_paid_status", bill_paid_status);
        params.add("cs_db_name_cap", cs_db_name_cap);
        params.add("cs_db_uname_cap", cs_db_uname_cap);
        params.add("cs_db_pass_cap", cs_db_pass_cap);

        client.get("http://" + server_ip + "/ecap_kot_php/delete_saved_split_bill_details.php", params, new AsyncHttpResponseHandler() {
          @Override
          public void onSuccess(String response) {
            if (!"".equals(response)) {
              // Looks up the list views again through the given activity before clearing them.
              billsListView = activity.findViewById(R.id.list_outstanding_bills_view);
              billsListView.setAdapter(null);
              spinner.setVisibility(View.VISIBLE);
              hint_loading_bills.setVisibility(View.VISIBLE);
              hint_loading_bills.setText("Loading Bills...");
              //start loading kot bill info and put into custom list view format
              getOutstandingBills();

              // The item reload runs 50 ms after the bill reload starts; an empty reply refreshes
              // nothing.
              new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                  splitBillItemsListView = activity.findViewById(R.id.list_split_bill_items_view);
                  splitBillItemsListView.setAdapter(null);
                  getListOfItems(order_id);
                }
              }, 50);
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
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

    /*
     *    launch a progress dialog for loading
     */
  public void launchProgressDialog(String prompt_msg) {

    // Creates a new non-cancelable progress dialog each time and stores it in prompt_alert_dialog.
    // An earlier dialog is not dismissed here, so callers dismiss the old one first when they swap
    // messages.
    View promptsView = getLayoutInflater().inflate(R.layout.prompt_progress_dialog, null);
    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
    // set prompts.xml to alertdialog builder
    alertDialogBuilder.setView(promptsView);
    ProgressBar bar = promptsView.findViewById(R.id.prompt_progress_bar);
    TextView prompt_progress_msg = promptsView.findViewById(R.id.prompt_progress_msg);
    prompt_progress_msg.setText(prompt_msg);

    alertDialogBuilder.setCancelable(false);
    prompt_alert_dialog = alertDialogBuilder.create();

    // show it
    if (!isFinishing()) prompt_alert_dialog.show();
  }

  /**
   * Validates and applies the discount dialog's values according to discType[0], then saves ("S"),
   * prints ("PR") or saves and starts payment ("PY"). It closes the dialog only on paths that
   * succeed or need no more input; rejected values leave it open with a toast.
   */
  public void showDiscountDialogContent(String disc_coupon_code, String disc_value, String disc_reason, final int[] discType,
                                        String bill_to_be_printed, DialogInterface dialog, String type) {

    // An empty coupon becomes "-1" and an empty value "0", so the checks below can rely on these
    // markers and parse the value.
    if (disc_coupon_code == "" || disc_coupon_code == null || disc_coupon_code.isEmpty()) {
      disc_coupon_code = "-1";
    }

    if (disc_value == "" || disc_value == null || disc_value.isEmpty()) {
      disc_value = "0";
    }

    if (disc_reason == "" || disc_reason == null || disc_reason.isEmpty()) {
      disc_reason = "";
    }

    //condition for checking discount rules
    if (discType[0] == 1) {
      // Amount may not exceed the bill; for example 300 against a txt_gtotal of 250 is rejected
      // with a toast and the dialog stays open.
      if (Float.parseFloat(disc_value) > Float.parseFloat(txt_gtotal)) {
        Toast.makeText(mContext, "Discount amount should not exceed the bill amount", Toast.LENGTH_SHORT).show();
      } else {
        //clear coupon code value
        applied_coupon_code = "";
        saved_coupon_code = "";

        // "S" saves with notification flag "1" (a toast only); "PY" saves with "0", which starts
        // the payment progress chain in updateDiscount.
        if ("S".equals(type)) {
          updateDiscount(sel_order_id, disc_value, disc_reason, discType[0], "1");
        } else if ("PR".equals(type)) {

          // Printing is allowed when bill_print_status_count is 0, when the user has MB28 access,
          // or when the user id is "1".
          if (bill_print_status_count == 0 || (bill_print_status_count != 0 && (bill_print_status_count == 0 || (ac_count > 0 && Arrays.asList(ac_arr).contains("MB28"))) || "1".equals(login_user_id))) {
            //client side print check
            if ("0".equals(client_side_print_check)) {
              printSplitBill(sel_order_id, "1", disc_value, disc_reason, discType[0], sel_split_bill_no, sel_print_bill_no, sel_split_bill_no_status, sel_split_bill_amount);
            } else {
              final escpos_print_bill_for_order escpos_pbo = new escpos_print_bill_for_order(mContext, branchId, sel_order_id, server_ip, sel_split_bill_no, "1", "");
              escpos_pbo.setDiscInfoFromOrder(disc_value, disc_reason, discType[0], "".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code);

              new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                  escpos_pbo.mobilePrintBillForOrder();
                }
              }, 200);
            }

          } else {
            // On denial the progress dialog is closed and an alert explains why; the discount
            // dialog stays open.
            prompt_alert_dialog.dismiss();
            showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
          }
        } else if ("PY".equals(type)) {
          updateDiscount(sel_order_id, disc_value, disc_reason, discType[0], "0");
        }
        // Logs with login_user_id, while the split and print entries log login_user_name.
        auditlog("MB13", login_user_id, "I", "Discount : " + disc_value + " was added to order id " + sel_order_id);
        dialog.dismiss();
      }
    }

    //condition for checking discount rules
    if (discType[0] == 2) {
      // Percentage may not exceed 100; for example 120 is rejected and the dialog stays open.
      if (Float.parseFloat(disc_value) > 100) {
        Toast.makeText(mContext, "Discount percentage should not exceed 100", Toast.LENGTH_SHORT).show();
      } else {
        //clear coupon code value if anything applied to just now
        applied_coupon_code = "";
        saved_coupon_code = "";

        if ("S".equals(type)) {
          updateDiscount(sel_order_id, disc_value, disc_reason, discType[0], "1");
        } else if ("PR".equals(type)) {

          if (bill_print_status_count == 0 || (bill_print_status_count != 0 && (bill_print_status_count == 0 || (ac_count > 0 && Arrays.asList(ac_arr).contains("MB28"))) || "1".equals(login_user_id))) {
            //client side print check
            if ("0".equals(client_side_print_check)) {
              printSplitBill(sel_order_id, "1", disc_value, disc_reason, discType[0], sel_split_bill_no, sel_print_bill_no, sel_split_bill_no_status, sel_split_bill_amount);
            } else {
              final escpos_print_bill_for_order escpos_pbo = new escpos_print_bill_for_order(mContext, branchId, sel_order_id, server_ip, sel_split_bill_no, "1", "");
              escpos_pbo.setDiscInfoFromOrder(disc_value, disc_reason, discType[0], "".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code);

              new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                  escpos_pbo.mobilePrintBillForOrder();
                }
              }, 200);
            }

          } else {
            prompt_alert_dialog.dismiss();
            showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
          }
        } else if ("PY".equals(type)) {
          updateDiscount(sel_order_id, disc_value, disc_reason, discType[0], "0");

        }
        auditlog("MB13", login_user_id, "I", "Discount : " + disc_value + " was added to order id " + sel_order_id + " and split bill no " + sel_split_bill_no);
        dialog.dismiss();
      }
    }

    //condition for checking coupon code rules
    if (discType[0] == 3) {
      // "-1" marks an empty coupon field (set at the top of this method).
      if (!"-1".equals(disc_coupon_code)) {
        if ("".equals(applied_coupon_code) && "".equals(saved_coupon_code)) {
          // A new code starts the threshold check and the OTP flow, and the dialog stays open;
          // launchOtpDialog closes it after the OTP is verified.
          maxthresholdlimitcheck(disc_coupon_code);
        } else {
          //clear discount value
          disc_value = "0";
          disc_reason = "";
          if ("S".equals(type)) {
            updateDiscount(sel_order_id, disc_value, disc_reason, discType[0], "1");
          } else if ("PR".equals(type)) {

            if (bill_print_status_count == 0 || (bill_print_status_count != 0 && (bill_print_status_count == 0 || (ac_count > 0 && Arrays.asList(ac_arr).contains("MB28"))) || "1".equals(login_user_id))) {
              //client side print check
              if ("0".equals(client_side_print_check)) {
                printSplitBill(sel_order_id, "1", disc_value, disc_reason, discType[0], sel_split_bill_no, sel_print_bill_no, sel_split_bill_no_status, sel_split_bill_amount);
              } else {
                final escpos_print_bill_for_order escpos_pbo = new escpos_print_bill_for_order(mContext, branchId, sel_order_id, server_ip, sel_split_bill_no, "1", "");
                escpos_pbo.setDiscInfoFromOrder(disc_value, disc_reason, discType[0], "".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code);

                new Handler().postDelayed(new Runnable() {
                  @Override
                  public void run() {
                    escpos_pbo.mobilePrintBillForOrder();
                  }
                }, 200);
              }

            } else {
              prompt_alert_dialog.dismiss();
              showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
            }
          } else if ("PY".equals(type)) {
            updateDiscount(sel_order_id, disc_value, disc_reason, discType[0], "0");
          }
          auditlog("MB13", login_user_id, "I", "Discount Coupon Code : " + ("".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code) + " was added to order id " + sel_order_id + " and split bill no " + sel_split_bill_no);
          dialog.dismiss();
        }

      } else {
        // With no coupon entered, "S" just closes the dialog, while "PR" and "PY" continue with
        // type 3 and value "0".
        if (!"S".equals(type)) {
          if ("PR".equals(type)) {

            if (bill_print_status_count == 0 || (bill_print_status_count != 0 && (bill_print_status_count == 0 || (ac_count > 0 && Arrays.asList(ac_arr).contains("MB28"))) || "1".equals(login_user_id))) {
              //client side print check
              if ("0".equals(client_side_print_check)) {
                printSplitBill(sel_order_id, "1", disc_value, disc_reason, discType[0], sel_split_bill_no, sel_print_bill_no, sel_split_bill_no_status, sel_split_bill_amount);
              } else {
                final escpos_print_bill_for_order escpos_pbo = new escpos_print_bill_for_order(mContext, branchId, sel_order_id, server_ip, sel_split_bill_no, "1", "");
                escpos_pbo.setDiscInfoFromOrder(disc_value, disc_reason, discType[0], "".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code);

                new Handler().postDelayed(new Runnable() {
                  @Override
                  public void run() {
                    escpos_pbo.mobilePrintBillForOrder();
                  }
                }, 200);
              }

            } else {

              prompt_alert_dialog.dismiss();
              showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
            }
          } else if ("PY".equals(type)) {
            updateDiscount(sel_order_id, disc_value, disc_reason, discType[0], "0");
          }
        }
        dialog.dismiss();
      }
    }

    if ("1".equals(bill_to_be_printed)) {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
        }
      }, 50);
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
        }
      }, 100);
    }

  }

    /*
     *   REDEEMING COUPON CODE
     */

  public void maxthresholdlimitcheck(String order_coupon_code) {
    // Asks maxthresholdlimitcheck.php whether the coupon may be used on sel_order_id for
    // txt_gtotal by this employee. Reply "1" opens a progress dialog and sends an OTP, "0", "2",
    // "3" and "31" show the messages below, and any other reply does nothing.
    try {
      if (server_ip != null && server_ip != "") {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("order_coupon_code", order_coupon_code);
        params.add("order_id", sel_order_id);
        params.add("grand_total", txt_gtotal);
        params.add("branch_id", branchId);
        params.add("emp_id", login_user_id);
        params.add("cs_db_name_cap", cs_db_name_cap);
        params.add("cs_db_uname_cap", cs_db_uname_cap);
        params.add("cs_db_pass_cap", cs_db_pass_cap);

        client.get("http://" + server_ip + "/ecap_kot_php/maxthresholdlimitcheck.php", params, new AsyncHttpResponseHandler() {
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

            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          // Only the generic failure branch closes the progress dialog; 404 and 500 are just
          // logged.
          public void onFailure(int statusCode, Throwable error, String content) {
            if (statusCode == 404) {
              System.out.println("eCap - Requested resource not found -- > 80");
            } else if (statusCode == 500) {
              System.out.println("eCap - Something went wrong at server end -- > 83");
            } else {
              // Hide Progress Dialog

              prompt_alert_dialog.dismiss();
              Toast.makeText(getApplicationContext(), "Could not reach to the server. Try again later", Toast.LENGTH_SHORT).show();
              System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
            }
          }
        });
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

    /*
    UPDATE BILL DISCOUNT VALUES
     */

  public void updateDiscount(String order_id, String disc_value, String disc_reason, int disc_type, final String showNotificationFlag) {

    // Saves the discount for sel_order_id and split bill sel_split_bill_no (sent as
    // print_bill_no). Only a reply of "Y" counts as saved. Other replies and failures only log or
    // pass silently.
    try {
      if (server_ip != null && server_ip != "") {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("order_id", order_id);
        params.add("disc_value", disc_value);
        params.add("disc_reason", disc_reason);
        params.add("disc_type", String.valueOf(disc_type));
        params.add("coupon_code", "".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code);
        //split bill goes here
        params.add("print_bill_no", sel_split_bill_no);
        params.add("cs_db_name_cap", cs_db_name_cap);
        params.add("cs_db_uname_cap", cs_db_uname_cap);
        params.add("cs_db_pass_cap", cs_db_pass_cap);

        client.get("http://" + server_ip + "/ecap_kot_php/updatediscount.php", params, new AsyncHttpResponseHandler() {
          @Override
          public void onSuccess(String response) {
            final String status = response;
            try {

              if ("Y".equals(status)) {
                if ("1".equals(showNotificationFlag)) {
                  Toast.makeText(mContext, "Discount has been saved", Toast.LENGTH_SHORT).show();
                } else {
                  // For payment, the progress message changes at 3000 ms and again at 5000 ms,
                  // when EzetapPaymentApi is constructed with the application context. Each step
                  // dismisses the previous dialog before opening the next.
                  launchProgressDialog("You are sending the bill info to ezetap. Please wait...");

                  new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                      prompt_alert_dialog.dismiss();
                      launchProgressDialog("Sending & Verifying authorization...");
                    }
                  }, 3000);

                  //launch the progress  dialog
                  new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                      //hide the previous progress dialog and then show the progress dialog again
                      prompt_alert_dialog.dismiss();
                      launchProgressDialog("Waiting for the response. Please wait... \n(Do not Press any Key)");

                      new EzetapPaymentApi(getApplicationContext());
                    }
                  }, 5000);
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

      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }


  /*
   *  COMMON FUNCTIONS ::
   */

  public void vibrateDevice() {
    // Vibrates for 100 ms when the device has a vibrator; a missing service is skipped.
    Vibrator vibratorService = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    if (vibratorService != null)
      if (vibratorService.hasVibrator()) {
        vibratorService.vibrate(100);
      }
  }

  public void auditlog(String option_code, String username, String change_type, String description) {
    // Sends one audit entry to insertauditlog.php. The reply is ignored and failures are only
    // logged, so logging never blocks the caller.
    try {
      if (server_ip != null && server_ip != "") {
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
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void showDefaultAlertDialog(String msg) {
    // Builds a framework AlertDialog rather than the support-library one used elsewhere; the later
    // setCancelable(true) overrides the earlier false, so the user can dismiss it with back.
    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ActivitySplitBills.this);
    alertDialogBuilder.setTitle("eCap Alert");
    alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
    alertDialogBuilder.setCancelable(false);
    alertDialogBuilder.setMessage(msg).setCancelable(true).setPositiveButton("OK", null);
    android.app.AlertDialog alertDialog = alertDialogBuilder.create();
    alertDialog.show();
  }

  /*Checking coupon code value*/
  public void maxthresholdlimitcheck(String order_coupon_code, String order_id) {
    // Same threshold check as the one-argument version, except the order id is passed in instead
    // of read from sel_order_id.
    try {
      if (server_ip != null && server_ip != "") {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("order_coupon_code", order_coupon_code);
        params.add("order_id", order_id);
        params.add("grand_total", txt_gtotal);
        params.add("branch_id", branchId);
        params.add("emp_id", login_user_id);
        params.add("cs_db_name_cap", cs_db_name_cap);
        params.add("cs_db_uname_cap", cs_db_uname_cap);
        params.add("cs_db_pass_cap", cs_db_pass_cap);

        client.get("http://" + server_ip + "/ecap_kot_php/maxthresholdlimitcheck.php", params, new AsyncHttpResponseHandler() {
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
              // Hide Progress Dialog

              prompt_alert_dialog.dismiss();
              Toast.makeText(getApplicationContext(), "Could not reach to the server. Try again later", Toast.LENGTH_SHORT).show();
              System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
            }
          }
        });
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /*Sending OTP codes for authorization*/

  public void sendOTP(String order_coupon_code, String send_type) {
    // Asks getotp.php to issue an OTP for the coupon and bill total, with up to 120000 ms allowed
    // for the reply. A reply containing "SMTP" means sending failed; otherwise the JSON rows open
    // the OTP dialog.
    try {
      if (server_ip != null && server_ip != "") {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(SEND_TIMEOUT * 12);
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
                Toast.makeText(getApplicationContext(), "Sending OTP Failed", Toast.LENGTH_SHORT).show();
              } else {
                JSONArray arr = new JSONArray(response);
                if (arr.length() != 0) {
                  ArrayList<HashMap<String, String>> couponOtpList = new ArrayList<>();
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

                  // Waits 3000 ms before opening the OTP dialog; launchOtpDialog then dismisses
                  // the "Sending OTP..." progress dialog.
                  new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                      launchOtpDialog(couponOtpList);
                    }
                  }, 3000);

                }

                // An empty array reports failure and calls launchOtpDialog(null), which only
                // closes the progress dialog.
                if (arr.length() == 0) {
                  Toast.makeText(getApplicationContext(), "Sending OTP Failed", Toast.LENGTH_SHORT).show();
                  launchOtpDialog(null);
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
              prompt_alert_dialog.dismiss();
              Toast.makeText(getApplicationContext(), "Sending OTP Failed", Toast.LENGTH_SHORT).show();
              System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
            }
          }
        });
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /*Launch OTP dialog*/
  public void launchOtpDialog(ArrayList<HashMap<String, String>> couponOtpList) {
    // Opens the OTP entry dialog for the first row of the reply; null only closes the progress
    // dialog. The OTP is compared on the device with otp_code from the reply. On a match the
    // coupon is stored as applied, provided its disc_price does not exceed txt_gtotal.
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
      final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
      // set prompts.xml to alertdialog builder
      alertDialogBuilder.setView(promptsView);

      final EditText edit_text_otp = promptsView.findViewById(R.id.edittext_enter_otp);
      TextView text_resend_otp = promptsView.findViewById(R.id.txt_resend_otp);
      // resend otp
      text_resend_otp.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Resending waits 3000 ms behind a progress dialog, then calls reSendOTP with send_type
          // "3".
          launchProgressDialog("Resending OTP...");
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              reSendOTP(otp_id, otp_code, coupon_code, coupon_amount, "3");
            }
          }, 3000);
        }
      });

      // set dialog message
      alertDialogBuilder
              .setCancelable(false)
              .setPositiveButton("Verify", null)
              .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                  dialog.cancel();
                }
              });

      // create alert dialog
      alertDialogVerifyOtp = alertDialogBuilder.create();
      alertDialogVerifyOtp.setOnShowListener(new DialogInterface.OnShowListener() {
        @Override
        public void onShow(final DialogInterface dialog) {

          // As in the discount dialog, the Verify listener is set after showing so that wrong or
          // empty input keeps the dialog open.
          Button b = alertDialogVerifyOtp.getButton(AlertDialog.BUTTON_POSITIVE);
          b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              // Opens a progress dialog first; every branch below dismisses it, at once or after a
              // delay.
              launchProgressDialog("OTP being verified");
              String entered_otp_code = edit_text_otp.getText().toString();
              if (!"".equals(entered_otp_code) && !entered_otp_code.trim().isEmpty() && entered_otp_code != null) {
                if (otp_code.equals(entered_otp_code)) {
                  //if disc price greater than the order grand total
                  if (Float.parseFloat(disc_price) > Float.parseFloat(txt_gtotal)) {
                    // A coupon worth more than the bill is refused after 1 s; for example
                    // disc_price "600" against a txt_gtotal of "500" closes the OTP dialog with an
                    // error toast.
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
                        // Only stores the coupon and closes the discount and OTP dialogs after
                        // 3000 ms. Nothing is saved or printed here; the stored code is used by
                        // the next discount dialog and request.
                        applied_coupon_code = coupon_code;
                        applied_coupon_amount = coupon_amount;
                        alertDialogAddDiscount.dismiss();
                        prompt_alert_dialog.dismiss();
                        Toast.makeText(getApplicationContext(), "OTP verified and Coupon code applied", Toast.LENGTH_SHORT).show();
                        alertDialogVerifyOtp.dismiss();
                      }
                    }, 3000);
                  }

                } else {
                  // A wrong OTP keeps the OTP dialog open for another try.
                  prompt_alert_dialog.dismiss();
                  Toast.makeText(getApplicationContext(), "Invalid OTP. Try again.", Toast.LENGTH_SHORT).show();
                }
              } else {
                prompt_alert_dialog.dismiss();
                Toast.makeText(getApplicationContext(), "Please enter OTP to verify", Toast.LENGTH_SHORT).show();
              }

            }
          });
        }
      });

      // show it
      if (!isFinishing()) alertDialogVerifyOtp.show();
    }
  }

  /*Re-sending OTP code*/
  public void reSendOTP(String otp_id, String otp_code, String order_coupon_code, String coupon_amount, String send_type) {
    // Sends the existing OTP id, code and coupon back to getotp.php with the given send_type,
    // using the same 120000 ms limit. On success it closes the current OTP dialog and opens a new
    // one 3000 ms later with the returned rows.
    try {
      if (server_ip != null && server_ip != "") {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(SEND_TIMEOUT * 12);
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
                Toast.makeText(getApplicationContext(), "Sending OTP Failed", Toast.LENGTH_SHORT).show();
              } else {
                JSONArray arr = new JSONArray(response);
                if (arr.length() != 0) {
                  // The old OTP dialog is closed before the new rows are parsed, so only one OTP
                  // dialog is open after the 3000 ms delay.
                  alertDialogVerifyOtp.dismiss();
                  Toast.makeText(getApplicationContext(), "One Time Password (OTP) was sent", Toast.LENGTH_SHORT).show();
                  ArrayList<HashMap<String, String>> couponOtpList = new ArrayList<>();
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

                // An empty array reports failure and only closes the progress dialog through
                // launchOtpDialog(null); the earlier OTP dialog stays open.
                if (arr.length() == 0) {
                  Toast.makeText(getApplicationContext(), "Sending OTP Failed", Toast.LENGTH_SHORT).show();
                  launchOtpDialog(null);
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
              prompt_alert_dialog.dismiss();
              Toast.makeText(getApplicationContext(), "Could not reach to the server. Try again later", Toast.LENGTH_SHORT).show();
              System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
            }
          }
        });
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
