/*
 * Shows one bill's header details and its line items, fetched from the server, as rows built in
 * code and appended to a container from the layout. onCreate copies the server address and
 * database login from the two session stores, and the bill's identifiers from the launching
 * intent, into fields. It then shows the spinner and schedules getOrderDetailsInfo, which sends
 * those values in a GET request. The reply is a JSON array that is turned into a list of string
 * maps and passed to showbillinfo, which hides the spinner and appends the rows. Header rows and
 * the tax-inclusive total come from the intent; item rows and their summed total come from the
 * reply.
 */
package in.evnedex.ecapkot.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.db_controller.SessionManagerForIP;
import in.evnedex.ecapkot.db_controller.SessionManagerForLogin;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBillsDetailsInfo extends AppCompatActivity {

    /**
     * Session store read once in onCreate for the server address; sessionLogin supplies the three
     * database login values that are forwarded with every request.
     */
    SessionManagerForIP sessionIp;
    SessionManagerForLogin sessionLogin;
    public Context mContext;
    /**
     * Filled in onCreate from the sessions and intent extras, then read later by the request and
     * by showbillinfo. bill_amount must parse as a number, because showbillinfo passes it to
     * Double.valueOf.
     */
    String server_ip,cs_db_name_cap,cs_db_uname_cap,cs_db_pass_cap,bill_no,branch_id,order_id,date,table_name,table_id,bill_amount,
            paid_status,captain;
    /**
     * Keeps "0" only when the intent carries no extras at all. When there are extras, it takes
     * whatever getString returns for that key, which is null if the key is absent.
     */
    String new_order_id="0";
    /**
     * showbillinfo only ever appends to this container and never removes children, so each call
     * adds another full set of rows.
     */
    LinearLayout bill_details_layout;
    ProgressBar spinner;
    ImageView close;

    /**
     * Order matters here: the session and intent fields must be set, and the views looked up,
     * before the delayed request runs and its callbacks touch spinner or bill_details_layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The up arrow enabled here arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setContentView(R.layout.activity_bills_details_info);
        setTitle("Bill Details");
        // The application context is used for the session stores, the toasts and every view built
        // in showbillinfo.
        mContext = this.getApplicationContext();

        sessionIp = new SessionManagerForIP(mContext);
        sessionLogin = new SessionManagerForLogin(mContext);
        // The address is read only when the IP session reports logged in. Otherwise server_ip
        // stays null, getOrderDetailsInfo sends nothing, and the spinner stays visible.
        if (sessionIp.isLoggedIn()) {
            server_ip= (String) sessionIp.getUserDetails().get("ecap_kot_server_ip");
        }
        if (sessionLogin.isLoginId()) {
            HashMap<String, String> user = sessionLogin.getLoginDetails();
            cs_db_name_cap = user.get("cs_db_name_cap");
            cs_db_uname_cap = user.get("cs_db_uname_cap");
            cs_db_pass_cap = user.get("cs_db_pass_cap");

        }

        // Every value is read with getString, so the caller must store each one as a String;
        // Bundle.getString returns null for a key that is absent or stored under another type.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            order_id = getIntent().getExtras().getString("order_id");
            date = getIntent().getExtras().getString("date");
            table_name = getIntent().getExtras().getString("table_name");
            table_id = getIntent().getExtras().getString("table_id");
            bill_no = getIntent().getExtras().getString("bill_no");
            branch_id = getIntent().getExtras().getString("branch_id");
            captain = getIntent().getExtras().getString("captain");
            paid_status = getIntent().getExtras().getString("paid_status");
            bill_amount = getIntent().getExtras().getString("bill_amount");
            new_order_id  = getIntent().getExtras().getString("new_order_id");
        }


        close =findViewById(R.id.bills_info_close_icon);
        bill_details_layout=findViewById(R.id.bill_details_layout);
        spinner=findViewById(R.id.bills_progressbar);
        // Stays visible until an HTTP callback or showbillinfo hides it.
        spinner.setVisibility(View.VISIBLE);

        // The close icon and the back key both end the activity through onBackPressed.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A Handler created here is tied to the main thread, so the request is started on the UI
        // thread after onCreate has returned and the spinner is already on screen.
        new Handler().postDelayed(new Runnable() {   //Load the bill details after 100 milliseconds
            @Override
            public void run() {
                getOrderDetailsInfo();
            }
        }, 100);
    }


    /**
     * Finishes directly instead of calling super, so no other back handling runs.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Returns true for every item, so no selection reaches the superclass; only android.R.id.home
     * closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        return true;
    }



    /**
     * Sends the order, bill, branch and table identifiers plus the three database login values as
     * query parameters, then hands the parsed reply to showbillinfo. The request is asynchronous,
     * so this method returns before any rows exist and the callbacks run later.
     */
    public void getOrderDetailsInfo() {
        // A null or empty address skips the request entirely: no toast is shown and the spinner
        // keeps turning.
        if(server_ip != null && !server_ip.isEmpty()) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("orderId", order_id);
                params.add("billNo", bill_no);
                params.add("branchId", branch_id);
                // The table identifier, not the table name, is sent as tableNo.
                params.add("tableNo", table_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                // server_ip is inserted verbatim as the host part of a plain HTTP URL, so any port
                // must already be part of the stored value.
                client.get("http://" + server_ip + "/ecap_kot_php/loadprintbilldetails.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    //When the response returned by REST has Http response code '200'
                    public void onSuccess(String response) {
                        try {
                            // The reply must be a JSON array. Any other text throws JSONException
                            // and ends in the error toast below.
                            JSONArray arr = new JSONArray(response);
                            // Each element is flattened into a map of twelve string entries.
                            // obj.get throws JSONException if any of those keys is missing, so one
                            // incomplete object discards the whole reply.
                            if (arr.length() != 0) {

                                ArrayList<HashMap<String, String>> billList = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < arr.length(); i++) {
                                    // The cast assumes every element is a JSON object. Anything
                                    // else raises ClassCastException, which the generic catch
                                    // below only prints.
                                    JSONObject obj = (JSONObject) arr.get(i);

                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("date", obj.get("date").toString());
                                    map.put("order_id", obj.get("order_id").toString());
                                    map.put("table_position", obj.get("table_position").toString());
                                    map.put("total_amount", obj.get("total_amount").toString());
                                    map.put("brname", obj.get("brname").toString());
                                    map.put("itemName", obj.get("itemName").toString());
                                    map.put("itemPrice", obj.get("itemPrice").toString());
                                    map.put("value", obj.get("value").toString());
                                    map.put("table_group", obj.get("table_group").toString());
                                    map.put("description", obj.get("description").toString());
                                    map.put("waiter_name", obj.get("waiter_name").toString());
                                    map.put("newTablePosition", obj.get("newTablePosition").toString());

                                    billList.add(map);

                                }
                                showbillinfo(billList);

                            }
                            // An empty array becomes a null list, so showbillinfo shows the "No
                            // Bill Details Found" toast instead of building rows.
                            if (arr.length() == 0) {
                                showbillinfo(null);
                            }

                        } catch (JSONException e) {
                            // A parse failure hides the spinner and shows the same toast as a
                            // failed request; nothing is added to the layout.
                            e.printStackTrace();
                            spinner.setVisibility(View.GONE);
                            Toast.makeText(mContext, "Unable to load bill details", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    // When the response returned by REST has Http response code other than '200'
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // Any non-success reply or transport error hides the spinner and shows the
                        // toast before the status-specific logging below.
                        spinner.setVisibility(View.GONE);
                        Toast.makeText(mContext, "Unable to load bill details", Toast.LENGTH_SHORT).show();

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
     * Builds the screen in one pass and must run on the UI thread, because it touches views. Null
     * means the reply had no rows, and only a toast is shown. Otherwise rows are appended in a
     * fixed order: order number with table, date, bill number, captain, payment status, divider,
     * one row per item, divider, item total, then the tax-inclusive total.
     */
    public void showbillinfo(ArrayList<HashMap<String, String>> billList) {

        if(billList == null){
           spinner.setVisibility(View.GONE);
           Toast.makeText(mContext, "No Bill Details Found", Toast.LENGTH_SHORT).show();
        }
        else {
            spinner.setVisibility(View.GONE);
            // Each row is a full-width horizontal LinearLayout with 10 px padding on every side.
            // Its left-hand text uses itemNameParam (weight 1, left gravity) and its right-hand
            // value uses priceParam (weight 1, right gravity).
            LinearLayout  s =new LinearLayout(mContext);
            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            s.setLayoutParams(l);
            s.setOrientation(LinearLayout.HORIZONTAL);
            s.setPadding(10,10,10,10);
            s.setWeightSum(1.0f);


            ////Master Info..........................................//////
            TextView itemName =new TextView(mContext);
            TextView price =new TextView(mContext);

            // itemNameParam and priceParam are reused below for the status row, every item row and
            // both totals, so changing either one changes all those views together.
            LinearLayout.LayoutParams itemNameParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            itemNameParam.weight = 1;
            itemNameParam.gravity = Gravity.LEFT;
            itemName.setLayoutParams(itemNameParam);
            // Shows new_order_id, not order_id; order_id is only sent to the server and is never
            // displayed.
            itemName.setText("Order No. : #" +new_order_id);
            itemName.setTextColor(mContext.getResources().getColor(R.color.black));
            itemName.setTypeface(null, Typeface.NORMAL);
            s.addView(itemName);


            LinearLayout.LayoutParams priceParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            priceParam.weight = 1;
            priceParam.gravity = Gravity.RIGHT;
            price.setLayoutParams(priceParam);
            // The table name comes from the intent, not from the table_position field in the
            // reply.
            price.setText("Table Name : " +table_name);
            price.setTextColor(mContext.getResources().getColor(R.color.black));
            price.setTypeface(null, Typeface.NORMAL);
            s.addView(price);
            bill_details_layout.addView(s);

            ////Date...........................................//////
            LinearLayout  dateLayout =new LinearLayout(mContext);
            LinearLayout.LayoutParams dateLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            dateLayout.setLayoutParams(dateLayoutParam);
            dateLayout.setOrientation(LinearLayout.HORIZONTAL);
            dateLayout.setPadding(10,10,10,10);
            dateLayout.setWeightSum(1.0f);

            TextView table_no =new TextView(mContext);
            LinearLayout.LayoutParams table_noParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            table_noParam.weight = 1;
            table_noParam.gravity = Gravity.LEFT;
            table_no.setLayoutParams(table_noParam);
            table_no.setText("Date : " +date);
            table_no.setTextColor(mContext.getResources().getColor(R.color.black));
            table_no.setTypeface(null, Typeface.NORMAL);
            dateLayout.addView(table_no);

            bill_details_layout.addView(dateLayout);

            ///////Bill No :............................//////
            LinearLayout  bill_noLayout =new LinearLayout(mContext);
            LinearLayout.LayoutParams bill_noParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            bill_noLayout.setLayoutParams(bill_noParam);
            bill_noLayout.setOrientation(LinearLayout.HORIZONTAL);
            bill_noLayout.setPadding(10,10,10,10);
            bill_noLayout.setWeightSum(1.0f);


            TextView tables =new TextView(mContext);
            LinearLayout.LayoutParams tablesParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tablesParam.weight = 1;
            tablesParam.gravity = Gravity.LEFT;
            tables.setLayoutParams(tablesParam);
            tables.setText("Bill No : #" +bill_no);
            tables.setTextColor(mContext.getResources().getColor(R.color.black));
            tables.setTypeface(null, Typeface.NORMAL);
            bill_noLayout.addView(tables);
            bill_details_layout.addView(bill_noLayout);

            ////////////// Captain.....................................////
            LinearLayout  captainLayout =new LinearLayout(mContext);
            LinearLayout.LayoutParams captainLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            captainLayout.setLayoutParams(captainLayoutParam);
            captainLayout.setOrientation(LinearLayout.HORIZONTAL);
            captainLayout.setPadding(10,10,10,10);
            captainLayout.setWeightSum(1.0f);


            TextView captainName =new TextView(mContext);
            // Reuses the date row's params, so the captain text is placed on the left like the
            // date.
            captainName.setLayoutParams(table_noParam);
            captainName.setText("Captain : " +captain);
            captainName.setTextColor(mContext.getResources().getColor(R.color.black));
            captainName.setTypeface(null, Typeface.NORMAL);
            captainLayout.addView(captainName);

            bill_details_layout.addView(captainLayout);


            ///////////////Payment Status..........................////////
            LinearLayout  paidTextLayout =new LinearLayout(mContext);
            LinearLayout.LayoutParams paidTextLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            paidTextLayout.setLayoutParams(paidTextLayoutParam);
            paidTextLayout.setOrientation(LinearLayout.HORIZONTAL);
            paidTextLayout.setPadding(10,10,10,10);
            paidTextLayout.setWeightSum(1.0f);

            // Only exactly "Y" counts as paid. Null, lowercase or any other value takes the else
            // branch, which shows the cancel icon instead of the check icon.
            if("Y".equals(paid_status)){

                //......................Status Text.....paid..................////
                LinearLayout  paidStatusTextLayout =new LinearLayout(mContext);
                LinearLayout.LayoutParams paidStatusTextLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                paidStatusTextLayout.setLayoutParams(paidStatusTextLayoutParam);
                paidStatusTextLayout.setOrientation(LinearLayout.HORIZONTAL);
                paidStatusTextLayout.setPadding(10,10,10,10);
                paidStatusTextLayout.setWeightSum(1.0f);

                TextView paidText =new TextView(mContext);
                paidText.setLayoutParams(itemNameParam);
                paidText.setText("Paid ");
                paidText.setTextColor(mContext.getResources().getColor(R.color.black));
                paidText.setTypeface(null, Typeface.NORMAL);
                paidStatusTextLayout.addView(paidText);

                //......................Status Icon......paid...........................////
                ImageView PaidCheck =new ImageView(mContext);
                // Context.getDrawable(int) requires API level 21 or higher.
                PaidCheck.setImageDrawable(mContext.getDrawable(R.drawable.ic_check_circle));
                PaidCheck.setLayoutParams(priceParam);
                paidStatusTextLayout.addView(PaidCheck);

                bill_details_layout.addView(paidStatusTextLayout);

            }
            else{
                //......................Status Text.....Unpaid..................////
                LinearLayout paidStatusTextLayout = new LinearLayout(mContext);
                LinearLayout.LayoutParams paidStatusTextLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                paidStatusTextLayout.setLayoutParams(paidStatusTextLayoutParam);
                paidStatusTextLayout.setOrientation(LinearLayout.HORIZONTAL);
                paidStatusTextLayout.setPadding(10, 10, 10, 10);
                paidStatusTextLayout.setWeightSum(1.0f);

                TextView paidText = new TextView(mContext);
                paidText.setLayoutParams(itemNameParam);
                paidText.setText("Paid ");
                paidText.setTextColor(mContext.getResources().getColor(R.color.black));
                paidText.setTypeface(null, Typeface.NORMAL);
                paidStatusTextLayout.addView(paidText);
                //......................Status Icon......Unpaid...........................////
                ImageView PaidCheck = new ImageView(mContext);
                PaidCheck.setImageDrawable(mContext.getDrawable(R.drawable.ic_cancel));
                PaidCheck.setLayoutParams(priceParam);
                paidStatusTextLayout.addView(PaidCheck);

                bill_details_layout.addView(paidStatusTextLayout);
            }
            //...........View....................//...............///////

                    View v = new View(mContext);
                    // A two-pixel line in the table_greyout_dark colour, wrapped in its own padded
                    // row so it is inset like the text rows around it.
                    v.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    2));
                    v.setBackgroundColor(getResources().getColor(R.color.table_greyout_dark));

                    paidTextLayout.addView(v);

                    bill_details_layout.addView(paidTextLayout);

            // Sums each item's total_amount as a double, and the "0.00" pattern always prints two
            // decimals. For example, rows "120.5" and "80" give 200.5, shown as "200.50", and no
            // rows would show "0.00". A non-numeric value throws NumberFormatException, which
            // onSuccess catches, leaving the rows added so far on screen.
            Double total_amount = 0.00;
            DecimalFormat df = new DecimalFormat("0.00");
            if(billList.size()>0) {
                for (int i = 0; i < billList.size(); i++) {
                    // Only itemName and total_amount are read here; the other ten parsed keys are
                    // not shown. Each line shows the server's total_amount for that item, not its
                    // itemPrice.
                    Map map = (Map) billList.get(i);
                    LinearLayout billLayout = new LinearLayout(mContext); // Horizontal Linear Layout
                    LinearLayout.LayoutParams billLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);

                    billLayout.setLayoutParams(billLayoutParam);
                    billLayout.setOrientation(LinearLayout.HORIZONTAL);
                    billLayout.setPadding(10, 10, 10, 10);
                    billLayout.setWeightSum(1.0f);


                    TextView name = new TextView(mContext);
                    TextView Cost = new TextView(mContext);

                    name.setLayoutParams(itemNameParam);
                    name.setText(map.get("itemName").toString());
                    name.setTextColor(mContext.getResources().getColor(R.color.black));
                    name.setTypeface(null, Typeface.NORMAL);
                    billLayout.addView(name);


                    Cost.setLayoutParams(priceParam);
                    // The value is shown as the server sent it, prefixed with the rupee sign and
                    // not passed through df, so "80" stays "80" here.
                    Cost.setText("₹ " + map.get("total_amount").toString());
                    Cost.setTextColor(mContext.getResources().getColor(R.color.black));
                    Cost.setTypeface(null, Typeface.NORMAL);
                    billLayout.addView(Cost);

                    bill_details_layout.addView(billLayout);
                    total_amount = total_amount + Double.parseDouble(map.get("total_amount").toString());

                }
            }
            ///..................View...................//................///
            LinearLayout  border1Layout =new LinearLayout(mContext);
            LinearLayout.LayoutParams border1LayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            border1Layout.setLayoutParams(border1LayoutParam);
            border1Layout.setOrientation(LinearLayout.HORIZONTAL);
            border1Layout.setPadding(10,10,10,10);
            border1Layout.setWeightSum(1.0f);
            View v1 = new View(mContext);
            v1.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    2));
            v1.setBackgroundColor(getResources().getColor(R.color.table_greyout_dark));
            border1Layout.addView(v1);

            bill_details_layout.addView(border1Layout);

            // This row shows only the locally computed sum of item lines, without tax or discount.
            LinearLayout  totatLayout =new LinearLayout(mContext);
            LinearLayout.LayoutParams totatLayoutparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            totatLayout.setLayoutParams(totatLayoutparam);
            totatLayout.setOrientation(LinearLayout.HORIZONTAL);
            totatLayout.setPadding(10,10,10,10);
            totatLayout.setWeightSum(1.0f);

            TextView total_amounts =new TextView(mContext);
            TextView Cost =new TextView(mContext);

            total_amounts.setLayoutParams(itemNameParam);
            total_amounts.setText("Total");
            total_amounts.setTextColor(mContext.getResources().getColor(R.color.black));
            total_amounts.setTypeface(null, Typeface.NORMAL);
            totatLayout.addView(total_amounts);


            Cost.setLayoutParams(priceParam);
            Cost.setText("₹ "+df.format(total_amount));
            Cost.setTextColor(mContext.getResources().getColor(R.color.black));
            Cost.setTypeface(null, Typeface.NORMAL);
            totatLayout.addView(Cost);


            bill_details_layout.addView(totatLayout);




            // Both branches show bill_amount from the intent as the tax-and-discount inclusive
            // total, independent of the reply. For example, "150" becomes "₹ 150.00".
            // Double.valueOf throws if bill_amount is null or not numeric.
            if("Y".equals(paid_status)){
                LinearLayout  totatLayout1 =new LinearLayout(mContext);
                LinearLayout.LayoutParams totatLayout1param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                totatLayout1.setLayoutParams(totatLayout1param);
                totatLayout1.setOrientation(LinearLayout.HORIZONTAL);
                totatLayout1.setPadding(10,10,10,10);
                totatLayout1.setWeightSum(1.0f);

                TextView total_amounts1 =new TextView(mContext);
                TextView Cost1 =new TextView(mContext);

                total_amounts1.setLayoutParams(itemNameParam);
                total_amounts1.setText("Total (Inc Tax & Discount)");
                total_amounts1.setTextColor(mContext.getResources().getColor(R.color.black));
                total_amounts1.setTypeface(null, Typeface.NORMAL);
                totatLayout1.addView(total_amounts1);


                Cost1.setLayoutParams(priceParam);
                Cost1.setText("₹ "+df.format(Double.valueOf(bill_amount)));
                Cost1.setTextColor(mContext.getResources().getColor(R.color.black));
                Cost1.setTypeface(null, Typeface.NORMAL);
                totatLayout1.addView(Cost1);


                bill_details_layout.addView(totatLayout1);
            }else {     ///////////Without the Paid......///////////
                LinearLayout totatLayout1 = new LinearLayout(mContext);
                LinearLayout.LayoutParams totatLayout1param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                totatLayout1.setLayoutParams(totatLayout1param);
                totatLayout1.setOrientation(LinearLayout.HORIZONTAL);
                totatLayout1.setPadding(10, 10, 10, 10);
                totatLayout1.setWeightSum(1.0f);

                TextView total_amounts1 = new TextView(mContext);
                TextView Cost1 = new TextView(mContext);

                total_amounts1.setLayoutParams(itemNameParam);
                total_amounts1.setText("Total (Inc Tax & Discount)");
                total_amounts1.setTextColor(mContext.getResources().getColor(R.color.black));
                total_amounts1.setTypeface(null, Typeface.NORMAL);
                totatLayout1.addView(total_amounts1);


                Cost1.setLayoutParams(priceParam);
                Cost1.setText("₹ " + df.format(Double.valueOf(bill_amount)));
                Cost1.setTextColor(mContext.getResources().getColor(R.color.black));
                Cost1.setTypeface(null, Typeface.NORMAL);
                totatLayout1.addView(Cost1);


                bill_details_layout.addView(totatLayout1);
            }
        }


    }



}
