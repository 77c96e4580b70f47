/*
 * Fetches and shows the table reservations for one branch on a date the user picks. onCreate
 * copies the server address, login fields and branch fields from three session stores into fields.
 * updateFromDate writes the shared calendar's date into the text field and into a yyyy-MM-dd
 * string. getReservationList sends that string, the branch id and the database fields to the
 * server. It parses the returned JSON array into maps and passes them to loadReservationList,
 * which binds an adapter or shows an empty message. Picking a date or choosing refresh schedules a
 * new fetch 300 ms later.
 */
package in.evnedex.ecapkot.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

public class ActivityReservationList extends AppCompatActivity {

    public Context mContext;
    SessionManagerForIP sessionIp;
    SessionManagerForLogin sessionLogin;
    SessionManagerForBranch sessionBranch;
    String server_ip;
    /**
     * The three cs_db_* values are read once here and then sent with every reservation request.
     */
    String login_user_id, login_user_name, kot_emp_type, kot_emp_access_code, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap;
    /**
     * access_code split on commas, so "1,4,7" gives three entries and ac_count 3.
     */
    String[] ac_arr; int ac_count;
    String branchId, branchName, showBranchInfo;
    ProgressBar spinner;
    TextView hint_loading_reservation;
    ListView reservationListView;
    CustomReservationListAdapter reservationListAdapter;
    EditText from_date;
    int year;
    int month;
    int day;
    /**
     * Stays empty until updateFromDate runs; it holds the date in the form the request sends.
     */
    String from_date_str = "";

    /**
     * Starts at the current date and is the single holder of the selected date, read by both the
     * picker and the text field.
     */
    final Calendar myCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_list);
        mContext = getApplicationContext();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.setTitle(R.string.title_reservation);

        sessionIp = new SessionManagerForIP(mContext);
        sessionLogin = new SessionManagerForLogin(mContext);
        sessionBranch = new SessionManagerForBranch(mContext);

        // Without a stored server address server_ip stays null, and getReservationList then sends
        // nothing, leaving the loading spinner showing.
        if (sessionIp.isLoggedIn()) {
            server_ip = (String) sessionIp.getUserDetails().get("ecap_kot_server_ip");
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
            // access_code must be present in the login details, since split on a null value throws
            // NullPointerException.
            ac_arr = kot_emp_access_code.split(",");
            ac_count = ac_arr.length;

        }

        // Without a stored branch, branchId, branchName and showBranchInfo stay null.
        if (sessionBranch.isBranchId()) {
            getBranchConent();
        }

        from_date = (EditText) findViewById(R.id.reservation_from_date);
        spinner = (ProgressBar) findViewById(R.id.reservation_progressbar);
        hint_loading_reservation = (TextView) findViewById(R.id.hint_loading_reservation);
        // Spinner and hint start visible and are changed only by loadReservationList or
        // showLoadError.
        spinner.setVisibility(View.VISIBLE);
        hint_loading_reservation.setVisibility(View.VISIBLE);
        reservationListView = (ListView) findViewById(R.id.list_reservation_view_layout);

        // Must come after the view lookups because it writes into from_date; it also schedules the
        // first fetch for today's date.
        updateFromDate();

        final DatePickerDialog.OnDateSetListener date1 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based, matching Calendar.MONTH, so it is stored without
                // adjustment.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateFromDate();
            }

        };

        from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the currently selected date rather than always on today.
                new DatePickerDialog(ActivityReservationList.this, date1, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // A second fetch is scheduled here, in addition to the one updateFromDate already queued,
        // so two requests go out at launch.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                getReservationList();
            }
        }, 300);
    }

    private void updateFromDate() {

        // Display format is day/month/four-digit year with leading zeros, while sdf1 below
        // produces year-month-day for the request.
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        from_date.setText(sdf.format(myCalendar.getTime()));

        // Date format expected by the server
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        from_date_str = sdf1.format(myCalendar.getTime());

        // Each date change schedules a fetch; the Handler is created on the main thread, so the
        // runnable also runs there.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                getReservationList();
            }
        }, 300);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_bills, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id)
        {
            case android.R.id.home:
                finish();
                break;
            // Refresh reuses the same delayed fetch with the current from_date_str, so the chosen
            // date is kept.
            case R.id.action_refresh_bills:
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        getReservationList();
                    }
                }, 300);
                Toast.makeText(mContext, "Refreshing Reservation List", Toast.LENGTH_SHORT).show();
        }

        // Returns true for every item, including ids matched by neither case.
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void getBranchConent()
    {
        // Copies the three values once; later changes to the branch session are not seen until the
        // activity is recreated.
        HashMap<String, String> branch = sessionBranch.getBranchDetails();
        branchId = branch.get("branch_id");
        branchName = branch.get("branch_name");
        showBranchInfo = branch.get("show_branch_info");
    }

    public void getReservationList() {

        // Guards against a missing address so no request is sent to an incomplete URL.
        if(server_ip != null && !server_ip.isEmpty()) {
            try {

                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("from_date", from_date_str);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                // The URL is built from the stored address, with all parameters sent in the query
                // string of a GET request.
                client.get("http://"+server_ip+"/ecap_kot_php/gettablereservationlist.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            // A non-empty array fills the list, and an empty one passes null so
                            // the empty-state message is shown.
                            if(arr.length() != 0){
                                ArrayList<HashMap<String, String>> resList = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < arr.length(); i++) {
                                    // A non-object element throws ClassCastException and a missing
                                    // key makes get throw JSONException; either aborts the whole
                                    // load and ends in showLoadError, so no partial list is shown.
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    // Every value is stored as text through toString, so a JSON
                                    // null shows as the string "null".
                                    map.put("id", obj.get("id").toString());
                                    map.put("branch_id", obj.get("branch_id").toString());
                                    map.put("branch_name", obj.get("branch_name").toString());
                                    map.put("table_id", obj.get("table_id").toString());
                                    map.put("table_name", obj.get("table_name").toString());
                                    map.put("customer_id", obj.get("customer_id").toString());
                                    map.put("customer_name", obj.get("customer_name").toString());
                                    map.put("date", obj.get("date").toString());
                                    map.put("start_time", obj.get("start_time").toString());
                                    map.put("end_time", obj.get("end_time").toString());
                                    map.put("status", obj.get("status").toString());
                                    resList.add(map);
                                }
                                loadReservationList(resList);
                            }
                            // Only one of the two checks can match, since the length is the same
                            // in both.
                            if(arr.length() == 0){
                                loadReservationList(null);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showLoadError();
                        }catch (Exception e) {
                            e.printStackTrace();
                            showLoadError();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // The status code only chooses the logged message; every failure path ends
                        // in showLoadError.
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        } else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        } else {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                        showLoadError();
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The previous adapter is not cleared here, so an earlier list stays on screen beneath the
     * error text.
     */
    private void showLoadError() {
        spinner.setVisibility(View.GONE);
        hint_loading_reservation.setVisibility(View.VISIBLE);
        hint_loading_reservation.setText("Unable to load reservations");
        Toast.makeText(mContext, "Unable to load reservations", Toast.LENGTH_SHORT).show();
    }

    public void loadReservationList(ArrayList<HashMap<String, String>> resList){
        // null means the server returned no rows; the adapter is removed so rows from an earlier
        // date disappear.
        if(resList == null){
            spinner.setVisibility(View.GONE);
            hint_loading_reservation.setVisibility(View.VISIBLE);
            hint_loading_reservation.setText("No Reservations Found");
            reservationListView.setAdapter(null);
            Toast.makeText(mContext, "No Reservations Found", Toast.LENGTH_SHORT).show();
        }
        if(resList != null){
            spinner.setVisibility(View.GONE);
            hint_loading_reservation.setVisibility(View.GONE);
            // A new adapter is built for each result rather than refilling the old one; setAdapter
            // then redraws the list.
            reservationListAdapter = new CustomReservationListAdapter(mContext,resList);
            reservationListAdapter.notifyDataSetChanged();
            reservationListView.setAdapter(reservationListAdapter);
        }
    }
}
