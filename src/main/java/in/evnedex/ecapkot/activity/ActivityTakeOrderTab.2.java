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
import android.widget.GridView;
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
import in.evnedex.ecapkot.escpos_mob_print.escpos_print_kot;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

/**
 * Activity for one table's order. Fields are assigned in onCreate and read later by the listeners,
 * so every listener depends on onCreate having finished its reads first.
 */
public class ActivityTakeOrderTab extends AppCompatActivity {
    SessionManagerForIP sessionIp;
    SessionManagerForLogin sessionLogin;
    /**
     * These come from the launching intent's extras, except server_ip, which comes from the IP
     * session. tpos_count, table_group, split_count and printkot are passed to Integer.parseInt,
     * so they must hold plain digits or onCreate throws NumberFormatException.
     */
    String server_ip, bId, bName, tpos, booked, printkot, printbill,
            orderId, cover, date, captain_name, table_group, tpos_count,
            split_count, seating_state, table_id, contact_no, captain_id;
    String customer_id, customer_name;
    /**
     * Holds the employee's access codes split on commas, and ac_count is their number. Without a
     * stored login they stay null and 0, which every access check handles because it tests
     * ac_count before listing the array.
     */
    String[] ac_arr;
    int ac_count;

    private TextView hint_loading_kot_items, hint_loading_items, hint_loading_category;
    private GridView kotItemGridView;
    private GridView kot_grid_view;
    private EditText kot_comments;
    private Button btn_kot_comments;
    ListView itemListView, listCategory, list_predefined_items_view;
    LinearLayout search_layout;
    ImageView menu_group_icon, toggle_search_item_icon, toggle_search_item_icon1;
    EditText itemSearch, catValue;
    View blank_row_before_item_grid_view, search_items_view;

    private Spinner captain;
    private ProgressBar spinner, spinner1, spinner2;
    String table_name;

    SessionManagerForItemTilesViewCheck itemTilesViewCheck;
    String item_tiles_view_check;

    SessionManagerForCategoryTilesViewCheck categoryTilesViewCheck;
    String category_tiles_view_check;

    SessionManagerForClientSidePrintCheck clientSidePrintCheck;
    String client_side_print_check;

    private Button btn_print_kot;
    private Button btn_print_bill;
    private Button btn_pay_bill;
    private Button btn_print_bill_1;

    private TextView txt_kot_order_no, txt_kot_order_date, txt_kot_order_cover,
            txt_kot_order_bill_no, txt_kot_order_captain;

    private TextView txt_total_price, txt_grand_total, txt_kot_count, txt_chargeable_price;
    private LinearLayout layoutTotal, layouKotComments;

    String kot_emp_id, kot_emp_user_name, kot_emp_type, kot_emp_ul_access, kot_emp_access_code,
             cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap;

    /**
     * newOrderId starts as "0" and is parsed into the order number shown in the bill dialogs. When
     * nc_kot_flag_check is "1", the Print Bill button closes an NC KOT order and the other bill
     * buttons do nothing. The custom customer fields are seeded from the intent in onCreate.
     */
    String newOrderId = "0",nc_kot_flag_check = "0", customId = "", customName = "", customContact = "";

    /**
     * Both lists stay null until something fills them. The KOT confirmation checks arrStocId for
     * null and for size before showing the stock popup built from arrStocItem.
     */
    ArrayList<String> arrStocId = null,arrStocItem=null;
    /**
     * The delayed client-side print runnable sets this flag. The KOT confirmation clears it after
     * issuing the snack bar and audit entry, so each set flag is reported only once.
     */
    boolean kotsavenotify = false;
    /**
     * Starts at zero. The Generate Bill button only offers its confirmation when this value is
     * above zero.
     */
    int pbillcount = 0;

    /**
     * Null means no category list is available. The menu group icon checks it before opening the
     * category picker.
     */
    ArrayList<HashMap<String, String>> catList;
    private AlertDialog prompt_alert_dialog;

    SessionManagerForBranch sessionManagerForBranch;
    private Context mContext;
    private View line1, line2, line3, line4;
    private ScrollView takeOrderScroll;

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

        // An orderId of "-1" leaves the header untouched. Otherwise the stored yyyy-MM-dd hh:mm:ss
        // timestamp is reformatted as dd/MM/yyyy with a 12-hour clock and an AM/PM marker.
        if (!("-1".equals(orderId))) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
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


                                // The flag is read immediately, before either posted runnable has
                                // run. When set, the snack bar and the audit entry under MB09 both
                                // use the current printkot, and the flag is then cleared.
                                if (kotsavenotify) {
                                    showSnackBar(ActivityTakeOrderTab.this, "KOT #" + Integer.parseInt(printkot) + " has been saved...");
                                    kotsavenotify = false;
                                    auditlog("MB09", kot_emp_user_name, "I", "KOT #" + Integer.parseInt(printkot) + " for the order id " + orderId);
                                }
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



}
