/*
 * Loads the bills for a chosen date range from a server, with optional paid and unpaid filters,
 * and shows them with running totals. onCreate reads the server address, login and branch values
 * from three session managers and binds the views. It then calls getKotBillDetails, which also
 * runs again after a date is picked, a filter box is clicked or refresh is chosen. That method
 * shows a modal progress dialog, sends an asynchronous GET and, on success, turns each JSON bill
 * into a string map while adding to shared paid, unpaid and cover totals. loadKotBills then writes
 * those totals through setTotalSales, which closes the dialog, and fills the list, whose rows open
 * a detail screen.
 */
package in.evnedex.ecapkot.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.db_controller.SessionManagerForBranch;
import in.evnedex.ecapkot.db_controller.SessionManagerForIP;
import in.evnedex.ecapkot.db_controller.SessionManagerForLogin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBills extends AppCompatActivity {

    /**
     * Created in onCreate with the application context and read only there and in getBranchConent.
     */
    SessionManagerForIP sessionIp;
    SessionManagerForLogin sessionLogin;
    SessionManagerForBranch sessionBranch;

    /**
     * Holds the application context, used for toasts, the list adapter and the detail intent;
     * dialogs are built with the activity itself because they need an activity window.
     */
    public Context mContext;

    CheckBox paid;
    CheckBox unpaid;
    EditText from_date;
    EditText to_date;

    TextView txt_paid_bills_sum;
    TextView txt_unpaid_bills_sum;
    TextView txt_total_bills_sum;
    TextView txt_cover_sum;

    ListView billsListView;
    CustomKotBillsListAdapter billListAdapter;

    ProgressBar spinner;
    TextView hint_loading_bills;

    String server_ip;

    String branchId;
    String branchName;
    String showBranchInfo;

    /**
     * Sum of the cover values of the loaded bills, reset to 0 before each request and again when
     * each response arrives.
     */
    int cover_sum = 0;
    /**
     * Request dates in yyyy-MM-dd form, rebuilt from the two calendars on every getKotBillDetails
     * call.
     */
    String from_date_str = "";
    String to_date_str = "";
    int day,month,year;
    /**
     * myCalendar backs the from date and myCalendar1 the to date; both start at the current time,
     * so the first load asks for today's bills only.
     */
    final Calendar myCalendar = Calendar.getInstance();
    final Calendar myCalendar1 = Calendar.getInstance();

    String login_user_id;
    String login_user_name;

    String kot_emp_type;
    String kot_emp_access_code;
    String kot_emp_branch;
    /**
     * Access codes split on commas, so "2,5" gives ac_arr {"2","5"} and ac_count 2.
     */
    String[] ac_arr;
    int ac_count;

    /**
     * Database name, user and password taken from the login session and sent with every bill
     * request.
     */
    String cs_db_name_cap;
    String cs_db_uname_cap;
    String cs_db_pass_cap;

    /**
     * The one progress dialog; launchProgressDialog replaces it, and the success, error and
     * failure paths dismiss it.
     */
    private AlertDialog prompt_alert_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bills);
        mContext = getApplicationContext();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(R.string.title_bills);

        sessionIp = new SessionManagerForIP(mContext);
        sessionLogin = new SessionManagerForLogin(mContext);
        sessionBranch = new SessionManagerForBranch(mContext);
        // server_ip is set only when this session reports a login; otherwise it stays null and no
        // bills request is made.
        if (sessionIp.isLoggedIn()) {
            HashMap<String, String> user = sessionIp.getUserDetails();
            server_ip = user.get("ecap_kot_server_ip");
        }
        if (sessionLogin.isLoginId()) {
            HashMap<String, String> user = sessionLogin.getLoginDetails();
            login_user_id = user.get("user_id");
            login_user_name = user.get("cap_name");
            kot_emp_type = user.get("emp_type");
            kot_emp_access_code = user.get("access_code");
            cs_db_name_cap = user.get("cs_db_name_cap");
            cs_db_uname_cap = user.get("cs_db_uname_cap");
            cs_db_pass_cap = user.get("cs_db_pass_cap");
            // Runs only when the login session exists, so access_code must be present whenever
            // isLoginId is true.
            ac_arr = kot_emp_access_code.split(",");
            ac_count = ac_arr.length;
        }
        // With no saved branch, branchId stays null and is still added to the request.
        if(sessionBranch.isBranchId()) {
            getBranchConent();
        }

        from_date = (EditText) findViewById(R.id.bills_from_date);
        to_date = (EditText)findViewById(R.id.bills_to_date);

        spinner = (ProgressBar)findViewById(R.id.bills_progressbar);
        hint_loading_bills = (TextView) findViewById(R.id.hint_loading_bills);

        // The spinner and hint stay visible until loadKotBills hides them or changes the hint to
        // the empty message.
        spinner.setVisibility(View.VISIBLE);
        hint_loading_bills.setVisibility(View.VISIBLE);

        paid = (CheckBox)findViewById(R.id.bills_paid);
        unpaid = (CheckBox)findViewById(R.id.bills_unpaid);

        billsListView = (ListView) findViewById(R.id.list_bills_view_layout);

        txt_paid_bills_sum = (TextView) findViewById(R.id.paid_bills_sum);
        txt_unpaid_bills_sum = (TextView) findViewById(R.id.unpaid_bills_sum);
        txt_total_bills_sum = (TextView) findViewById(R.id.total_bills_sum);
        txt_cover_sum = (TextView) findViewById(R.id.cover_sum);

        // The first load must come after every view is found, because getKotBillDetails writes
        // both date fields and reads both checkboxes.
        getKotBillDetails();

        // Stores the picked day in myCalendar and reloads; the text field is refreshed only by
        // that reload. monthOfYear is 0-based, like Calendar.MONTH, so it is stored unchanged.
        final DatePickerDialog.OnDateSetListener date1 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR,year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                getKotBillDetails();
            }

        };

        // Same as date1 but for myCalendar1, the to date.
        final DatePickerDialog.OnDateSetListener date2 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar1.set(Calendar.YEAR,year);
                myCalendar1.set(Calendar.MONTH, monthOfYear);
                myCalendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                getKotBillDetails();
            }

        };

        from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the date myCalendar currently holds, so it starts from the
                // last choice.
                new DatePickerDialog(ActivityBills.this, date1, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(ActivityBills.this, date2, myCalendar1
                        .get(Calendar.YEAR), myCalendar1.get(Calendar.MONTH),
                        myCalendar1.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        paid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reload runs about 100 ms later on the main thread and reads the box's new
                // state. The toast appears at once, and only when the box became checked;
                // unchecking still reloads.
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                getKotBillDetails();
                            }
                        },
                        100);
                if(paid.isChecked()) {
                    Toast.makeText(mContext, "Paid Bills", Toast.LENGTH_SHORT).show();
                }
            }
        });

        unpaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                getKotBillDetails();
                            }
                        },
                        100);
                if(unpaid.isChecked()) {
                    Toast.makeText(mContext, "UnPaid Bills", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Running paid and unpaid amounts, zeroed before each request and built up row by row in
     * onSuccess.
     */
    Double paid_sum = 0.0;
    Double unpaid_sum = 0.0;

    private void updateFromDate() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        from_date.setText(sdf.format(myCalendar.getTime()));
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        from_date_str = sdf1.format(myCalendar.getTime());
        getKotBillDetails();
    }

    private void updateToDate() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        to_date.setText(sdf.format(myCalendar.getTime()));
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        to_date_str = sdf1.format(myCalendar.getTime());
        getKotBillDetails();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_bills, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so the event counts as handled even for ids not listed
        // here.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_refresh_bills:
                // Refresh reloads after a 100 ms delay, while the toast shows at once.
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                getKotBillDetails();
                            }
                        },
                        100);
                Toast.makeText(mContext,"Refreshing Bills", Toast.LENGTH_SHORT).show();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Closes the screen in the same way as the home button.
        finish();
    }

    public void getBranchConent(){
        //-------------------- Branch Session --------------------------------------------------
        HashMap<String, String> branch = sessionBranch.getBranchDetails();
        // A key missing from the saved branch map leaves its field null.
        branchId = branch.get("branch_id");
        branchName = branch.get("branch_name");
        showBranchInfo = branch.get("show_branch_info");
        //-------------------- End Here Branch Session --------------------------------------------------
    }

    public void getKotBillDetails() {
        // The dialog is shown before the server_ip check, so it opens even when no request
        // follows.
        launchProgressDialog("Loading... Please wait...");
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        // The date fields are always rewritten from the calendars: the display uses dd/MM/yyyy and
        // the request uses yyyy-MM-dd. MONTH 2 with DAY_OF_MONTH 5 shows 05/03 and sends 03-05,
        // because Calendar months start at 0 while MM prints from 1.
        from_date.setText(sdf.format(myCalendar.getTime()));
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        from_date_str = sdf1.format(myCalendar.getTime());

        String myFormat1 = "dd/MM/yyyy";
        SimpleDateFormat sdff = new SimpleDateFormat(myFormat1, Locale.US);
        to_date.setText(sdff.format(myCalendar1.getTime()));
        SimpleDateFormat sdff1 = new SimpleDateFormat("yyyy-MM-dd");
        to_date_str = sdff1.format(myCalendar1.getTime());

        // Cleared here so totals from the last load don't carry over while the new request is
        // pending.
        paid_sum = 0.0;
        unpaid_sum = 0.0;
        cover_sum = 0;

        // Filter values: a checked paid box sends "Y" and a checked unpaid box sends "N", while an
        // unchecked box sends an empty string. With only unpaid checked, paid is "" and unpaid is
        // "N".
        String paid_str = "";
        String unpaid_str = "";
        if(paid.isChecked()){
            paid_str = "Y";
        }
        if(unpaid.isChecked()){
            unpaid_str = "N";
        }
        // No filter selected means both paid and unpaid bills are shown
        if(paid.isChecked() == false && unpaid.isChecked() == false){
            paid_str = "Y";
            unpaid_str = "N";
        }

            // No request is made when server_ip is null or empty.
            if (server_ip != null && !"".equals(server_ip)) {

                try {
                    AsyncHttpClient client = new AsyncHttpClient();
                    // Timeout in milliseconds, 120000 being two minutes.
                    client.setTimeout(120000);

                    RequestParams params = new RequestParams();
                    params.add("branch_id", branchId);
                    params.add("from_date", from_date_str);
                    params.add("to_date", to_date_str);
                    params.add("paid", paid_str);
                    params.add("unpaid", unpaid_str);
                    params.add("cs_db_name_cap", cs_db_name_cap);
                    params.add("cs_db_uname_cap", cs_db_uname_cap);
                    params.add("cs_db_pass_cap", cs_db_pass_cap);

                    // The parameters go out in the query string of a plain HTTP GET. The handler
                    // is created on the main thread, where the library runs its callbacks, so they
                    // can update views.
                    client.get("http://" + server_ip + "/ecap_kot_php/loadprintbilltable.php", params,
                            new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(String response) {
                                    try {
                                        paid_sum = 0.0;
                                        unpaid_sum = 0.0;
                                        cover_sum = 0;
                                        String arr = response;
                                        // The body must be a JSON array; anything else throws
                                        // JSONException, which is caught below and leaves the list
                                        // as it was.
                                        JSONArray jArray = new JSONArray(arr);
                                        if (jArray.length() != 0) {
                                            ArrayList<HashMap<String, String>> billList = new ArrayList<HashMap<String, String>>();
                                            for (int i = 0; i < jArray.length(); i++) {
                                                // Each element must be an object with every key read
                                                // below, because a missing key makes obj.get throw
                                                // and stops the whole load. The server's "name" is
                                                // stored as branchName.
                                                JSONObject obj = (JSONObject) jArray.get(i);
                                                HashMap<String, String> map = new HashMap<String, String>();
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

                                                // A status of "Y" adds overall_tax_percentage to
                                                // paid_sum and "N" adds it to unpaid_sum. Any other
                                                // status counts in neither sum, though the row is
                                                // still listed and its cover counted. Rows Y 100.5
                                                // and N 50 give paid 100.5 and unpaid 50.
                                                if("Y".equals(obj.get("paid_status").toString())) {
                                                    sumOfPaidBills(obj.get("overall_tax_percentage").toString());
                                                }
                                                if("N".equals(obj.get("paid_status").toString())) {
                                                    sumOfUnpaidBills(obj.get("overall_tax_percentage").toString());
                                                }
                                                sumOfTotalCover(obj.get("cover").toString());
                                                billList.add(map);
                                            }
                                            // The adapter receives a full list; an empty array
                                            // takes the null branch below and shows the empty
                                            // state.
                                            loadKotBills(billList);
                                        }

                                        if (jArray.length() == 0) {
                                            loadKotBills(null);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // The dialog is dismissed so the screen is not left
                                        // blocked; the list and total fields keep their old text.
                                        prompt_alert_dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        prompt_alert_dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Throwable error, String content) {
                                    // 404 and 500 are the HTTP not-found and server-error codes;
                                    // each case is only logged before the dialog closes and a
                                    // toast appears.
                                    if (statusCode == 404) {
                                        System.out.println("eCap - Requested resource not found -- > 80");
                                    } else if (statusCode == 500) {
                                        System.out.println("eCap - Something went wrong at server end -- > 83");
                                    } else {
                                        System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                                    }
                                    prompt_alert_dialog.dismiss();
                                    Toast.makeText(mContext, "Unable to load bills", Toast.LENGTH_SHORT).show();
                                }
                            });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
    }

    public void sumOfPaidBills(String amount) {
        // The amount must be a numeric string: "12.5" adds 12.5, and text that is not a number
        // throws NumberFormatException, which the general catch in onSuccess handles.
        paid_sum += Double.parseDouble(amount);
    }

    public void sumOfUnpaidBills(String amount) {
        unpaid_sum += Double.parseDouble(amount);
    }

    public void sumOfTotalCover(String cover) {
        // Cover must be a whole-number string: "3" adds 3, while "3.0" throws
        // NumberFormatException.
        cover_sum += Integer.parseInt(cover);
    }

    public void setTotalSales() {
        // Two decimals in the default locale, so the separator follows the device setting. The
        // total is paid plus unpaid: 100.5 and 50 show as 100.50, 50.00 and 150.50.
        txt_paid_bills_sum.setText(String.format("%.2f",paid_sum));
        txt_unpaid_bills_sum.setText(String.format("%.2f",unpaid_sum));
        txt_total_bills_sum.setText(String.format("%.2f",(paid_sum+unpaid_sum)));
        txt_cover_sum.setText("Total Cover : "+String.valueOf(cover_sum));
        // The success path closes the progress dialog here.
        prompt_alert_dialog.dismiss();
    }

    public void loadKotBills(ArrayList<HashMap<String, String>> billList) {
        // A null list means the server sent no bills: the list is cleared, the hint reads "No
        // Bills Found", and zero totals are written, which also closes the dialog.
        if(billList == null) {
            spinner.setVisibility(View.GONE);
            hint_loading_bills.setVisibility(View.VISIBLE);
            hint_loading_bills.setText("No Bills Found");
            billsListView.setAdapter(null);
            Toast.makeText(mContext, "No Bills Found", Toast.LENGTH_SHORT).show();
            paid_sum = 0.0;
            unpaid_sum = 0.0;
            cover_sum = 0;
            setTotalSales();
        } else {
            // Totals are written first, and that step also closes the dialog before the list is
            // filled.
            setTotalSales();
            spinner.setVisibility(View.GONE);
            hint_loading_bills.setVisibility(View.GONE);
            // A new adapter is built on every load instead of reusing the old one.
            billListAdapter = new CustomKotBillsListAdapter(mContext, billList, "1");
            billListAdapter.notifyDataSetChanged();
            billsListView.setAdapter(billListAdapter);

            // Extras come from the clicked row's text views, not from billList, so they carry the
            // text as shown (CharSequence). The visible order id goes out as "new_order_id" and
            // the hidden one as "order_id"; branch_id comes from the session field.
            billsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView t1 = (TextView) view.findViewById(R.id.list_kot_bill_order_id);
                    TextView t2 = (TextView) view.findViewById(R.id.list_kot_bill_date);
                    TextView t3 = (TextView) view.findViewById(R.id.list_kot_bill_table_name);
                    TextView t4 = (TextView) view.findViewById(R.id.list_kot_bill_amount);
                    TextView t5 = (TextView) view.findViewById(R.id.list_kot_bill_no);
                    TextView t6 = (TextView) view.findViewById(R.id.list_kot_bill_table_id);
                    TextView t7 = (TextView) view.findViewById(R.id.list_kot_bill_captain);
                    TextView t8 = (TextView) view.findViewById(R.id.list_kot_bill_paid_status);

                    TextView t9 = (TextView) view.findViewById(R.id.hidden_list_kot_bill_order_id);

                    Intent intent = new Intent(mContext, ActivityBillsDetailsInfo.class);
                    intent.putExtra("new_order_id", t1.getText());
                    intent.putExtra("date", t2.getText());
                    intent.putExtra("table_name", t3.getText());
                    intent.putExtra("bill_no", t5.getText());
                    intent.putExtra("table_id", t6.getText());
                    intent.putExtra("branch_id", branchId);
                    intent.putExtra("captain", t7.getText());
                    intent.putExtra("paid_status", t8.getText());
                    intent.putExtra("bill_amount", t4.getText());
                    intent.putExtra("order_id", t9.getText());
                    startActivity(intent);
                }
            });
        }
    }

    // -------------------------------------- Launch Progress Dialog Method ----------------------------------------------
    public void launchProgressDialog(String prompt_msg) {
        // Builds a dialog that can't be cancelled, from the prompt_progress_dialog layout, showing
        // prompt_msg.
        View promptsView = getLayoutInflater().inflate(R.layout.prompt_progress_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        ProgressBar bar = (ProgressBar)promptsView.findViewById(R.id.prompt_progress_bar);
        TextView prompt_progress_msg = (TextView)promptsView.findViewById(R.id.prompt_progress_msg);
        prompt_progress_msg.setText(prompt_msg);
        alertDialogBuilder.setCancelable(false);
        // create alert dialog
        if (prompt_alert_dialog != null && prompt_alert_dialog.isShowing()) {
            prompt_alert_dialog.dismiss();
        }
        prompt_alert_dialog = alertDialogBuilder.create();
        // The dialog is not shown while the activity is finishing, since showing one then can
        // fail.
        if (!isFinishing()) {
            prompt_alert_dialog.show();
        }
    }
    // -------------------------------------- End Here Launch Progress Dialog Method ----------------------------------------------
}
