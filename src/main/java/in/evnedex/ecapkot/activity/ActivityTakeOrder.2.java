/*
 * Runs the order screen for one table. onCreate reads the server address and the employee's access
 * codes from session stores, reads the table and order details from the launching intent, and
 * fills the header. It then starts loading items, categories, bill totals and loyalty points, some
 * of them deferred through main-thread Handler posts. Four buttons generate a KOT, generate a
 * bill, print a bill and pay a bill; each is gated by the NC flag, by printkot (the number the
 * next KOT will get, so 1 means none exist yet) and by an access code, and employee id "1" passes
 * every code check. onResume repeats the bill-total and loyalty lookups each time the screen
 * returns.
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
import in.evnedex.ecapkot.db_controller.SessionManagerForClientSidePrintCheck;
import in.evnedex.ecapkot.db_controller.SessionManagerForIP;
import in.evnedex.ecapkot.db_controller.SessionManagerForLogin;
import in.evnedex.ecapkot.escpos_mob_print.escpos_print_config;
import in.evnedex.ecapkot.escpos_mob_print.escpos_print_kot;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

public class ActivityTakeOrder extends AppCompatActivity {
    private Context mContext;
    private TextView txt_kot_order_no, txt_kot_order_date, txt_kot_order_cover, txt_kot_order_bill_no, txt_kot_order_captain;
    private TextView txt_kot_count, txt_total_price,txt_grand_total,txt_chargeable_price , hint_loading_items , hint_loading_kot_items;
    private View line1, line2, line3, line4;
    private ScrollView takeOrderScroll;
    private GridView kotItemGridView;
    private GridView kot_grid_view;
    private EditText kot_comments;
    private Spinner captain;
    private ProgressBar spinner , spinner1;
    /**
     * Both list fields are bound to the same layout id in onCreate, so they refer to one view.
     */
    ListView itemListView , list_predefined_items_view;
    /**
     * Only tested for null before the category picker opens; an empty list still launches it.
     */
    ArrayList<HashMap<String, String>> catList;

    SessionManagerForIP sessionIp;
    SessionManagerForLogin sessionLogin;
    SessionManagerForClientSidePrintCheck clientSidePrintCheck;
    escpos_print_config escpos_print = null;

    /**
     * Intent extras are stored exactly as received, all as strings; numeric ones are parsed with
     * Integer.parseInt at each use, so a non-numeric value throws at that point.
     */
    String bId, booked, bName, orderId, printkot, printbill, cover , date, captain_name
            , table_group, tpos, tpos_count , split_count, seating_state , table_id , customer_id , customer_name , contact_no;
    /**
     * The "" defaults are overwritten in onCreate with the intent's customer values, which are
     * null if those extras were not supplied.
     */
    String customId = "", customName = "", customContact = "", temp_customer_id = "";
    /**
     * Shown in the bill dialogs through Integer.parseInt, so it must stay a numeric string.
     */
    String newOrderId = "0";
    /**
     * Only ever compared with "1": that value stops the pay-bill and generate-bill buttons and
     * turns the print-bill button into closing the NC order.
     */
    String nc_kot_flag_check = "0";
    /**
     * Passed to getPredefinedItemsDetails when the screen starts.
     */
    String defaultMenuId = "0";
    String kot_emp_id , server_ip , kot_emp_user_name, kot_emp_type, kot_emp_ul_access, kot_emp_access_code
            , table_name , cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap , captain_id , client_side_print_check;
    String[] ac_arr;
    /**
     * Stays 0 when no login session exists; every access check tests ac_count > 0 first, so a null
     * ac_arr never reaches Arrays.asList.
     */
    int ac_count;
    /**
     * Read and reset after a confirmed KOT, so the save snackbar and MB09 audit entry fire once
     * per time it is set.
     */
    boolean kotsavenotify = false;
    /**
     * The generate-bill dialog appears only while this is above zero; at 0, a press with at least
     * one KOT shows nothing.
     */
    int pbillcount = 0;

    /* Floating Buttons */
    private Button btn_kot_comments , btn_print_kot, btn_print_bill , btn_print_bill_1 , btn_pay_bill;

    /**
     * When arrStocId is non-empty, the KOT confirm opens the insufficient-stock popup with
     * arrStocItem instead of printing; null counts as no shortage.
     */
    ArrayList<String> arrStocId =null;
    ArrayList<String> arrStocItem =null;

    private LinearLayout layoutTotal , layouKotComments;
    LinearLayout search_layout;

    EditText itemSearch;
    ImageView toggle_search_item_icon , toggle_search_item_icon1 , menu_group_icon;
    View search_items_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_order);
        // The application context serves sessions, toasts and the printer objects; dialogs are
        // built with the activity itself, because AlertDialog needs an activity context.
        mContext = getApplicationContext();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        escpos_print = new escpos_print_config(mContext);

        captain = findViewById(R.id.select_waiter);
        spinner = findViewById(R.id.kot_items_progressBar);
        hint_loading_kot_items = findViewById(R.id.hint_loading_kot_items);

        spinner1 = findViewById(R.id.predefined_items_progressBar);
        hint_loading_items = findViewById(R.id.hint_loading_predefined_items);


        itemListView = findViewById(R.id.list_predefined_items_view);
        itemSearch = findViewById(R.id.predefined_item_search);
        // Same id as itemListView, so both fields hold one view.
        list_predefined_items_view = findViewById(R.id.list_predefined_items_view);

        toggle_search_item_icon = findViewById(R.id.toggle_search_item_icon);
        toggle_search_item_icon1 = findViewById(R.id.toggle_search_item_icon1);
        search_layout = findViewById(R.id.search_layout);
        search_items_view = findViewById(R.id.search_items_view);
        menu_group_icon = findViewById(R.id.menu_group_icon);

        /* Session Manager IP */
        sessionIp = new SessionManagerForIP(mContext);
        /* Session Manager Login */
        sessionLogin = new SessionManagerForLogin(mContext);

        /*Session Manager client side printer*/
        clientSidePrintCheck = new SessionManagerForClientSidePrintCheck(mContext);
        // A missing value becomes "0", so client-side KOT printing is used only when the stored
        // flag is exactly "1".
        client_side_print_check = clientSidePrintCheck.getClientSidePrintDetails().get("ecap_kot_client_side_print");

        if(client_side_print_check == null){
            client_side_print_check = "0";
        }

        txt_kot_order_no = findViewById(R.id.txt_kot_order_no);
        txt_kot_order_date = findViewById(R.id.txt_kot_order_date);
        txt_kot_order_cover = findViewById(R.id.txt_kot_order_cover);
        txt_kot_order_bill_no = findViewById(R.id.txt_kot_order_bill_no);
        txt_kot_order_captain = findViewById(R.id.txt_kot_order_captain);
        txt_kot_count = findViewById(R.id.kot_count);
        txt_total_price = findViewById(R.id.kot_total_price);
        txt_grand_total = findViewById(R.id.kot_grand_total_price);
        txt_chargeable_price = findViewById(R.id.kot_chargeable_price);
        line1 = findViewById(R.id.take_order_line1);
        line2 = findViewById(R.id.take_order_line2);
        line3 = findViewById(R.id.take_order_line3);
        line4 = findViewById(R.id.take_order_line4);
        takeOrderScroll = findViewById(R.id.take_order_scroll);
        kotItemGridView = findViewById(R.id.kot_item_grid_view);
        kotItemGridView.setVerticalScrollBarEnabled(true);
        kot_grid_view = findViewById(R.id.kot_grid_view);
        kot_grid_view.setVerticalScrollBarEnabled(true);
        kot_comments = findViewById(R.id.edittext_kot_comments);

        btn_print_kot = findViewById(R.id.btn_print_kot);
        btn_print_bill = findViewById(R.id.btn_print_bill);
        btn_print_bill_1 = findViewById(R.id.btn_print_bill_1);
        btn_kot_comments = findViewById(R.id.btn_kot_comments);
        btn_pay_bill = findViewById(R.id.btn_pay_bill);

        layoutTotal = findViewById(R.id.layout_kot_total);
        layouKotComments = findViewById(R.id.layout_kot_comments);
        // Getting Server IP in Session
        if (sessionIp.isLoggedIn()) {

            // server_ip stays null when the IP session is not logged in, and is then passed on as
            // null to the printer and loyalty calls.
            HashMap<String, String> user = sessionIp.getUserDetails();
            server_ip = user.get("ecap_kot_server_ip");
        }

        // Getting Employee Details in Session
        if(sessionLogin.isLoginId()){
            // Without a login session none of these fields are set, and the access checks then
            // pass only through the employee-id rule, which needs kot_emp_id to be "1".
            HashMap<String, String> user = sessionLogin.getLoginDetails();
            // Employee Id
            kot_emp_id = user.get("user_id");
            kot_emp_user_name = user.get("cap_name");
            kot_emp_type = user.get("emp_type");
            kot_emp_ul_access = user.get("unlimited_access");
            kot_emp_access_code = user.get("access_code");
            cs_db_name_cap = user.get("cs_db_name_cap");
            cs_db_uname_cap = user.get("cs_db_uname_cap");
            cs_db_pass_cap = user.get("cs_db_pass_cap");

            // Getting the Access Code and Separating the Value
            ac_arr = kot_emp_access_code.split(",");
            // The access code is a comma list: "MB09,MB11" splits into two entries, giving
            // ac_count 2, and each button searches this array for its own code.
            ac_count = ac_arr.length;
        }

        bId = getIntent().getExtras().getString("bid");
        bName = getIntent().getExtras().getString("bname");
        tpos = getIntent().getExtras().getString("tpos");
        // printkot below is the intent value plus one: an extra of "3" gives "4", the number of
        // the next KOT, and an extra of "0" gives "1", which the buttons read as no KOT yet.
        booked = getIntent().getExtras().getString("booked");
        // Number of the next KOT to be generated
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

        customId = customer_id;
        customName = customer_name;
        customContact = contact_no;
        temp_customer_id = customer_id;

        // Split tables get a letter suffix per table group
        String[] arr1 = {"A", "B", "C", "D", "E"};
        // A single undivided table keeps its bare name: tpos "12" with count 1, group 0 and split
        // 1 gives "Order for 12". Any other mix adds a letter by group, so group 2 gives "12C",
        // and count 1, group 0, split 2 gives "12A"; table_group must be 0 to 4 to index arr1.
        if(Integer.parseInt(tpos_count) == 1 && Integer.parseInt(table_group) == 0 && Integer.parseInt(split_count) == 1){
            setTitle("Order for "+tpos);
            table_name = tpos;
        }else {
            setTitle("Order for "+tpos+arr1[Integer.parseInt(table_group)]);
            table_name = tpos+arr1[Integer.parseInt(table_group)];
        }

        // With orderId "-1", the header text and getNewOrderId are skipped and only the item loads
        // below run.
        if (!("-1").equals(orderId)) {

            // Converts the date extra from the pattern below into the day-first display form with
            // an AM/PM marker; the local date shadows the field, which keeps the raw string.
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
            // Shows " #" and the bill number only when one exists; "0" or null shows " - ".
            txt_kot_order_bill_no.setText(( !("0").equals(printbill) && printbill != null)  ?" #"+printbill : " - " );

        }

        // Both progress indicators are shown before any load starts, so each list shows a loading
        // state until its data arrives.
        spinner1.setVisibility(View.VISIBLE);
        hint_loading_items.setVisibility(View.VISIBLE);

        spinner.setVisibility(View.VISIBLE);
        hint_loading_kot_items.setVisibility(View.VISIBLE);

        // The items-allowed check runs before the predefined items for menu "0" are requested.
        allowItemsToAddCheck();
        getPredefinedItemsDetails(defaultMenuId);

        // Functional Button KOT Generator
        btn_print_kot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            // Yes takes exactly one path: the stock popup when a shortage is
                            // recorded, client-side ESC/POS printing when that flag is "1",
                            // otherwise printkotdetails.
                            case DialogInterface.BUTTON_POSITIVE:{
                                // Yes Button
                                if(arrStocId != null && arrStocId.size() > 0){
                                    // Launch Insufficient Stock Function
                                    launchInsufficientStockPopup(arrStocItem);
                                } else if("1".equals(client_side_print_check)){
                                    /* Printing KOT Client Side Printing */

                                    new escpos_print_kot(mContext , bId , orderId , server_ip , printkot, "1", kot_comments.getText().toString(), "1");

                                    // The client-side print path waits 300 ms on the main thread,
                                    // then marks a save, reloads the order items, advances
                                    // printkot by one (for example "4" becomes "5") so the next
                                    // confirm shows the next number, clears the comment text and
                                    // toggles the comments panel.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run()
                                        {
                                            kotsavenotify = true;
                                            loadKotOrderItemDetails();
                                            printkot = String.valueOf(Integer.parseInt(printkot) + 1);
                                            kot_comments.setText("");
                                            toggle_kot_comments(btn_kot_comments);
                                        }
                                    }, 300);

                                } else{
                                    /* Printing KOT If Stock Available */

                                    printkotdetails();

                                }

                                // Runs 50 ms after every Yes, whichever path was taken, including
                                // the stock popup.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run()
                                    {
                                        getKotDetails();
                                    }
                                }, 50);

                                // When set, the snackbar and audit text use the current printkot,
                                // and the flag is cleared.
                                if(kotsavenotify){
                                    showSnackBar(ActivityTakeOrder.this , "KOT #" + Integer.parseInt(printkot) + " has been saved...");
                                    kotsavenotify = false;
                                    auditlog("MB09" , kot_emp_user_name , "I", "KOT #" + Integer.parseInt(printkot) + " for the order id " +orderId );
                                }

                                // Returns the scroll view to the top after every confirmed KOT
                                // attempt.
                                takeOrderScroll.fullScroll(ScrollView.FOCUS_UP);

                                break;
                            }

                            case DialogInterface.BUTTON_NEGATIVE:
                                // No Button
                                break;
                        }
                    }
                };

                // Access Based Editions
                if((ac_count > 0 && Arrays.asList(ac_arr).contains("MB09")) || "1".equals(kot_emp_id)){
                    // Reached only with MB09 in the access list or employee id "1"; the prompt
                    // shows the number the new KOT will get.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeOrder.this);
                    builder.setMessage("Do you want to Generate KOT #" + Integer.parseInt(printkot) + "?").setCancelable(false)
                            .setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();


                }else{
                    Toast.makeText(mContext, "Access Denied to Generate KOT", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Functional Button Close Bill
        btn_pay_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!("1").equals(nc_kot_flag_check)){
                    if(Integer.parseInt(printkot) == 1){
                        Toast.makeText(mContext, "Need atleast one KOT to Pay Bill", Toast.LENGTH_SHORT).show();
                    } else if(Integer.parseInt(printkot) > 1){

                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    // Pay bill passes mode "2" to checkbumpcount; generate bill
                                    // passes "0" and print bill passes "1".
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Yes Button
                                        checkbumpcount("2");
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // No Button
                                        break;
                                }
                            }
                        };

                        // Access Based Editions
                        if((ac_count > 0 && Arrays.asList(ac_arr).contains("MB31")) || "1".equals(kot_emp_id)){
                            // Needs MB31 or employee id "1"; the prompt shows newOrderId, not
                            // orderId.
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeOrder.this);
                            builder.setMessage("Do you want to Pay Bill for this order #" + Integer.parseInt(newOrderId) + "?").setCancelable(false)
                                    .setPositiveButton("Yes", dialogClickListener)
                                    .setNegativeButton("No", dialogClickListener).show();


                        }else{
                            Toast.makeText(mContext, "Access Denied to Close Bill", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        });

        // Functional Button Generate Bill
        btn_print_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // With the NC flag set, this press does nothing; with printkot at 1, it only
                // reports that a KOT is needed.
                if(!("1").equals(nc_kot_flag_check)){
                    if(Integer.parseInt(printkot) == 1){
                        Toast.makeText(mContext, "Need atleast one KOT to Generate Bill", Toast.LENGTH_SHORT).show();
                    } else if(pbillcount > 0){
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    // Mode "0" to checkbumpcount marks the generate-bill request.
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Yes Button
                                        checkbumpcount("0");
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // No Button
                                        break;
                                }
                            }
                        };

                        // Access Based Editions
                        if((ac_count > 0 && Arrays.asList(ac_arr).contains("MB10")) || "1".equals(kot_emp_id)){
                            // Needs MB10 or employee id "1".
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeOrder.this);
                            builder.setMessage("Do you want to Generate Bill for this order #" + Integer.parseInt(newOrderId) + "?").setCancelable(false)
                                    .setPositiveButton("Yes", dialogClickListener)
                                    .setNegativeButton("No", dialogClickListener).show();


                        }else{
                            Toast.makeText(mContext, "Access Denied to Generate Bill", Toast.LENGTH_SHORT).show();
                        }
                    }
                }



            }
        });
        // Functional Button Print Bill
        btn_print_bill_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The bill total is refreshed before any branch below, but only when a bill number
                // already exists.
                if(!(("0").equals(printbill) || printbill == null)){
                    getTotalBillAmountAfterTax(orderId);
                }

                // For an NC order with MB30 access, the items are cleared, a toast is shown, an
                // MB14 update entry is audited, and finish closes the screen; the printkot checks
                // are skipped.
                if(("1").equals(nc_kot_flag_check)){
                    if((ac_count > 0 && Arrays.asList(ac_arr).contains("MB30")) || "1".equals(kot_emp_id)){

                        clearKotItemsOrder();

                        Toast.makeText(mContext, "NC KOT order has been closed", Toast.LENGTH_LONG).show();

                        auditlog("MB14" , kot_emp_user_name , "U", "NC KOT Order Id " +orderId +" was closed" );

                        finish();
                    }else{
                        Toast.makeText(mContext, "Access Denied to Close NC KOT", Toast.LENGTH_SHORT).show();
                    }
                } else if(Integer.parseInt(printkot) == 1){
                    Toast.makeText(mContext, "Need atleast one KOT to Print Bill", Toast.LENGTH_SHORT).show();
                } else if(Integer.parseInt(printkot) > 1){

                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                // Mode "1" to checkbumpcount marks the print-bill request.
                                case DialogInterface.BUTTON_POSITIVE:
                                    // Yes Button
                                    checkbumpcount("1");
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    // No Button
                                    break;
                            }
                        }
                    };

                    // Access Based Editions
                    if((ac_count > 0 && Arrays.asList(ac_arr).contains("MB11")) || "1".equals(kot_emp_id)){
                        // Needs MB11 or employee id "1".
                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeOrder.this);
                        builder.setMessage("Do you want to Print Bill for this order #" + Integer.parseInt(newOrderId) + "?").setCancelable(false)
                                .setPositiveButton("Yes", dialogClickListener)
                                .setNegativeButton("No", dialogClickListener).show();


                    }else{
                        Toast.makeText(mContext, "Access Denied to Print Bill", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        // Toggle Search Item Icon
       toggle_search_item_icon.setOnClickListener(new View.OnClickListener() {
           // Both search icons call the same toggle, so either one opens or closes the search
           // area.
           @Override
           public void onClick(View v) {
               toggle_search_items();
           }
       });
        // Toggle Search Item Icon
        toggle_search_item_icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle_search_items();
            }
        });

        // Title Menu Group Icon Menu Titles
        menu_group_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only once catList is non-null; before that a toast reports that
                // no category was found.
                if(catList != null){
                    launchSelectCategory();
                } else{
                    Toast.makeText(mContext, "No Category Found", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // The order items load 50 ms after onCreate returns, once the layout and listeners are in
        // place.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                loadKotOrderItemDetails();
            }
        }, 50);

        //Getting Item Catergories
        getItemCategoryDetails();

        // Category loading has already been started just above; the bill total is fetched only
        // when the order has a bill number other than "0".
        if(!(("0").equals(printbill) || printbill == null))
        {
            getTotalBillAmountAfterTax(orderId);
        }


        // Loyalty points are requested 250 ms after start, with the same arguments that onResume
        // passes immediately, so the first start requests them twice.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                new LoyaltyPointsController().getCustomerLoyaltyPoints(ActivityTakeOrder.this , mContext, server_ip, orderId, bId, "1");
            }
        }, 250);

        // Getting Favorite Items
        getFavoriteItems();
    }

    /**
     * Android calls this after onCreate and on every return to the foreground, so the bill and
     * loyalty data are refreshed without recreating the screen.
     */
    @Override
    public void onResume() {
        super.onResume();


        // checkPrintBill is called before the bill-total refresh, which uses the same printbill
        // "0" or null rule as onCreate.
        checkPrintBill();

        if(!(("0").equals(printbill) || printbill == null))
        {
            getTotalBillAmountAfterTax(orderId);
        }

        // Not delayed here, unlike the call in onCreate.
        new LoyaltyPointsController().getCustomerLoyaltyPoints(ActivityTakeOrder.this , mContext, server_ip, orderId, bId, "1");

    }

}
