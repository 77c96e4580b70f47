package in.evnedex.ecapkot.activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.escpos_mob_print.escpos_print_kot;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTakeOrder extends AppCompatActivity {

    private ProgressBar spinner;
    private TextView hint_loading_kot_items;
    TextView title;
    private TextView txt_kot_order_bill_no;
    private Button btn_print_bill;
    String cs_db_uname_cap;
    String cs_db_pass_cap;
    String cs_db_name_cap;
    private View promptsView;



    // arrayList
    ArrayList<HashMap<String, String>> kotitemList;


    private AlertDialog alertDialog;
    private Context mContext;

    // Orderid holder
    String newOrderId = "0",server_ip , printbill,orderId;
    String bId,kot_emp_id,kot_emp_type,kot_emp_user_name;
    String txt_gtotal,applied_coupon_code = "", saved_coupon_code = "";

    // Access Control
    int ac_count;
    String[] ac_arr;
    boolean changeQty = false;
    LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<>();

    String seating_state;

    Boolean viewkotalert = false;
    String client_side_print_check;
    String selectedKotno = "-1",selectedKotComments = "";

    /** Print bill API **/
    int bill_print_status_count = 0;
    public void printBillForThisOrder(final String order_id, final String bill_to_be_printed,String disc_value,String disc_reason,int disc_type){
        if(server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();

                params.add("order_id",order_id);
                params.add("gtotal",txt_gtotal);
                params.add("bill_to_be_printed",bill_to_be_printed);

                /** START - Discount Variables **/
                params.add("disc_value",disc_value);
                params.add("disc_reason",disc_reason);
                params.add("disc_type",String.valueOf(disc_type));
                params.add("print_bill_id",printbill);
                /** END - Discount Variables **/

                params.add("coupon_code","".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code);

                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/printbillfororder.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            if(!"".equals(response)){
                                if(Integer.parseInt(response.replace("\t", "")) > 0 || Integer.parseInt(response.replace("pnc","")) > 0) {

                                    printbill = response.replace("pnc", "");
                                    printbill = response.replace("\t", "");

                                    txt_kot_order_bill_no.setText(" #" + printbill);

                                    checkPrintBill();
                                    btn_print_bill.setBackground(getResources().getDrawable(R.drawable.custom_button_greyout));
                                    btn_print_bill.setTextColor(getResources().getColor(R.color.table_greyout_no));
                                    if(response.contains("pnc")){
                                        Toast.makeText(getApplicationContext(), "Printer is not configured / connected", Toast.LENGTH_SHORT).show();
                                    }
                                    showSnackBar(ActivityTakeOrder.this,"Bill request has been sent for this order #" + newOrderId);

                                    /** START - Audit Log - Bill Generation **/
                                    if ("0".equals(bill_to_be_printed)) {
                                        auditlog("MB10", kot_emp_user_name, "I", "Generate Bill for order id " + orderId);
                                    }
                                    /** END - Audit Log - Bill Generation **/

                                    /** START - Audit Log - Bill Printing **/
                                    if ("1".equals(bill_to_be_printed)) {
                                        auditlog("MB11", kot_emp_user_name, "I", "Print Bill for order id " + orderId);
                                    }
                                    /** END - Audit Log - Bill Printing **/

                                } if(bill_to_be_printed == "1" && bill_print_status_count == 0) {

                                    // assigning to global variable - for getting the first (pnc = 0) bill number
                                    bill_print_status_count = Integer.parseInt(printbill);

                                }

                            }else{
                                Toast.makeText(getApplicationContext(), "No Printer Found", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // When the response returned by REST has Http response code other than '200'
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


    /** LOAD ITEMS WHEN A KOT IS CLICKED **/
    public void getSelectedKotItems(final String kotno,final String kot_comments) {
        if(server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("order_id", orderId);
                params.add("kot_no",kotno);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/getselectedkotitems.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            int length = arr.length();
                            if(length != 0){

                                ArrayList<HashMap<String, String>> kotitemList = new ArrayList<HashMap<String, String>>();

                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    String id = obj.get("id").toString(), order_id = obj.get("order_id").toString(), predefined_item_id = obj.get("predefined_item_id").toString(), item_name = obj.get("item_name").toString(), value = obj.get("value").toString(), item_notes = obj.get("item_notes").toString(), kotno = obj.get("kot_no").toString(), kot_notes_id = obj.get("kot_notes_id").toString(),
                                            price = obj.get("price").toString(), bump = obj.get("bump").toString(), del_count = obj.get("del_count").toString(), per_unit_price = obj.get("per_unit_price").toString(), replace_count = obj.get("replace_count").toString();

                                    String return_count = obj.get("return_count").toString(), dummy_replace = obj.get("dummy_replace").toString(), dummy_del_count = obj.get("dummy_del_count").toString(), return_chargeable_count = obj.get("return_chargeable_count").toString(), print_bill_no = obj.get("print_bill_no").toString();

                                    HashMap<String, String> map = new HashMap<String, String>();
                                    //Adding all values to Map

                                    map.put("id", id);
                                    map.put("order_id", order_id);
                                    map.put("predefined_item_id", predefined_item_id);
                                    map.put("item_name", item_name);
                                    map.put("value", value);
                                    map.put("item_notes", item_notes);
                                    map.put("kot_no", kotno);
                                    map.put("kot_notes_id", kot_notes_id);
                                    map.put("price", price);
                                    map.put("bump", bump);
                                    map.put("del_count", del_count);
                                    map.put("per_unit_price", per_unit_price);
                                    map.put("replace_count", replace_count);

                                    map.put("return_count", return_count);
                                    map.put("dummy_replace", dummy_replace);
                                    map.put("dummy_del_count", dummy_del_count);
                                    map.put("return_chargeable_count", return_chargeable_count);
                                    map.put("print_bill_no", print_bill_no);

                                    kotitemList.add(map);

                                }

                                launchEditKotDialog(kotno,kot_comments, kotitemList);

                            }

                            if(arr.length() == 0){
                                launchEditKotDialog(kotno,kot_comments,null);
                            }

                        } catch (JSONException e) {
                            new Handler().postDelayed(new Runnable() {
                                @Override public void run() {
                                    spinner.setVisibility(View.GONE);
                                    hint_loading_kot_items.setText(R.string.hint_no_kot_found);
                                    hint_loading_kot_items.setVisibility(View.VISIBLE);
                                }
                            }, 300);
                            e.printStackTrace();

                        } catch (Exception e) {
                            new Handler().postDelayed(new Runnable() {
                                @Override public void run() {
                                    spinner.setVisibility(View.GONE);
                                    hint_loading_kot_items.setText(R.string.hint_no_kot_found);
                                    hint_loading_kot_items.setVisibility(View.VISIBLE);
                                }
                            }, 300);
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Throwable e, String response) {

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


    public void launchEditKotDialog(final String kotno,final String kot_comments,final ArrayList<HashMap<String, String>> kotItemsList) {
        if(kotItemsList == null) {
            Toast.makeText(getApplicationContext(), "No Items Found", Toast.LENGTH_SHORT).show();
        }else{

            View promptsView = getLayoutInflater().inflate(R.layout.prompt_view_kot_items, null);

            android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
            final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            // set the prompt view to the alertdialog builder
            alertDialogBuilder.setView(promptsView);
            ListView listKotItems = (ListView) promptsView.findViewById(R.id.list_view_kot_items_view);
            TextView title = (TextView) promptsView.findViewById(R.id.title_view_kot_items);
            final EditText comments = (EditText) promptsView.findViewById(R.id.list_view_kot_items_comments);

            title.setText("View / Edit KOT #" + kotno);
            comments.setText("");
            comments.append(kot_comments);

            selectedKotComments = kot_comments;

            // Passing ArrayList to the adapter to set data
            final CustomViewKotItemsAdapter adapterList = new CustomViewKotItemsAdapter(mContext, kotItemsList);
            // Setting the adapter to populate each item in the listview
            listKotItems.setAdapter(adapterList);
            // Set On item click on the List View
            listKotItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    TextView t = (TextView) view.findViewById(R.id.list_kot_order_item_id);
                    TextView view1 = (TextView) view.findViewById(R.id.list_kot_order_item_name);
                    TextView t2 = (TextView) view.findViewById(R.id.list_kot_order_item_qty);
                    TextView view2 = (TextView) view.findViewById(R.id.list_kot_order_item_price);

                    TextView t4 = (TextView) view.findViewById(R.id.list_kot_order_item_price_hidden);
                    TextView t5 = (TextView) view.findViewById(R.id.list_kot_order_item_notes);

                    TextView t6 = (TextView) view.findViewById(R.id.list_kot_order_item_bump);
                    TextView t7 = (TextView) view.findViewById(R.id.list_kot_order_item_del_count);
                    TextView t8 = (TextView) view.findViewById(R.id.list_kot_order_item_replace_count);
                    TextView t9 = (TextView) view.findViewById(R.id.list_kot_order_item_return_count);
                    TextView t10 = (TextView) view.findViewById(R.id.list_kot_order_item_dummy_replace);
                    TextView t11 = (TextView) view.findViewById(R.id.list_kot_order_item_dummy_del_count);

                    TextView t12 = (TextView) view.findViewById(R.id.list_kot_order_item_chargeable_count);
                    TextView t13 = (TextView) view.findViewById(R.id.list_kot_order_item_print_bill_no);

                    TextView t14 = (TextView) view.findViewById(R.id.list_kot_order_item_name_hidden);


                    if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB12")) || "1".equals(kot_emp_id)) {
                        if (!"0".equals(t7.getText().toString())) {
                            // Deleted Item
                            if ("0".equals(kot_emp_type) || "1".equals(kot_emp_type)) {
                                // Admin
                                if ("0".equals(t13.getText().toString())) {

                                    // Change Quantity
                                    /**
                                     * Dismiss the alert dialog before loading return reason.
                                     **/
                                    alertDialog.dismiss();
                                    selectedKotno = kotno;
                                    viewkotalert = true;

                                    getReturnReasons(t.getText().toString(), t14.getText().toString(), t2.getText().toString(), t4.getText().toString(), t5.getText().toString(), t7.getText().toString(), t8.getText().toString(), t9.getText().toString(), t10.getText().toString(), t11.getText().toString(), t12.getText().toString());

                                } else {
                                    Toast.makeText(view.getContext(), "The selected KOT was printed. So, you can't edit this item." + "", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Manager Return Login
                                // Launch login
                                launchAccessLoginDialog();
                                // Change Quantity
                                if (changeQty) {
                                    if ("0".equals(t13.getText().toString())) {
                                        // Change Quantity
                                        /**
                                         * Dismiss the alert dialog before loading return reason.
                                         **/
                                        alertDialog.dismiss();
                                        selectedKotno = kotno;
                                        viewkotalert = true;

                                        getReturnReasons(t.getText().toString(), t14.getText().toString(), t2.getText().toString(), t4.getText().toString(), t5.getText().toString(), t7.getText().toString(), t8.getText().toString(), t9.getText().toString(), t10.getText().toString(), t11.getText().toString(), t12.getText().toString());

                                    } else {
                                        Toast.makeText(view.getContext(), "The selected KOT was printed. So, you can't edit this item." + "", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } else {
                            // Not Deleted
                            if ("N".equals(t6.getText().toString())) {
                                // Not Bumped already
                                alertDialog.dismiss();
                                selectedKotno = kotno;
                                viewkotalert = true;

                                launchAddItemPopup(t.getText().toString(), t2.getText().toString(), t4.getText().toString(), t5.getText().toString(), t14.getText().toString(), kotno);

                            }
                        }

                    } else {
                        Toast.makeText(mContext, "Access Denied to Return/Replace/Alter", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            listKotItems.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView t = (TextView) view.findViewById(R.id.list_kot_order_item_id);
                    TextView t6 = (TextView) view.findViewById(R.id.list_kot_order_item_bump);
                    TextView t7 = (TextView) view.findViewById(R.id.list_kot_order_item_del_count);
                    // Deactivating Item Remove - After Bump
                    if (t != null && !"Y".equals(t6.getText().toString()) && "0".equals(t7.getText().toString())) {
                        // Remove Selected Item
                        vibrateDevice();
                        // Confirm removal of the selected item
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        removeSelectedItem(t.getText().toString());
                                        kotItemsList.remove(position);
                                        adapterList.notifyDataSetChanged();

                                        /** START - Audit Log - Removing Selected Item **/
                                        auditlog("MB16", kot_emp_user_name, "D", "Order Group Id " + t.getText().toString() + "was removed from the order id " + orderId);
                                        /** END - Audit Log - Removing Selected Item **/

                                        dialog.dismiss();
                                        Toast.makeText(mContext, "Item Removed", Toast.LENGTH_SHORT).show();
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            }
                        };

                        if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB16")) || "1".equals(kot_emp_id)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeOrder.this);
                            builder.setMessage("Remove Selected Item?").setTitle("eCap Alert").setIcon(R.drawable.ic_check_circle).setCancelable(false)
                                    .setPositiveButton("Remove", dialogClickListener)
                                    .setNegativeButton("Cancel", dialogClickListener)
                                    .show();

                        } else {
                            Toast.makeText(mContext, "Access Denied to Remove Pre Bumped Item / Ordered Item", Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    } else {
                        Toast.makeText(mContext, "You can't remove this item.", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }

            });

            // set dialog message
            alertDialogBuilder
                    .setCancelable(false).setOnDismissListener(
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 2);
                        }
                    }
            )
                    .setNeutralButton("Seating",null)
                    .setNegativeButton("Print KOT",null)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Save the KOT comments
                                    updateKotComments(kotno, comments.getText().toString());
                                    dialog.cancel();
                                }
                            });

            // create alert dialog
            alertDialog = alertDialogBuilder.create();

            // Attach the button handlers once the dialog is shown, so it stays open on click
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    final Button b = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                    final Button c = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if("1".equals(seating_state)) {
                                launchCustomerSeatingTableAlone(kotno);
                            }else{
                                Toast.makeText(mContext, "No data available", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

                    c.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB40")) || "1".equals(kot_emp_id)) {
                                // Reprint KOT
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

            if (!isFinishing()) {
                alertDialog.show();
            }
        }
    }


    public void printduplicatekotdetails(final String kot_no, String kot_comments) {

        if(server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("kot_comments", kot_comments);
                params.add("kot_no", kot_no);
                params.add("zone", "1");
                params.add("branch_id", bId);
                params.add("kot_type", "2"); // Duplicate KOT
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/printkot.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            if (!"0".equals(response)) {
                                if ("10".equals(response))
                                    Toast.makeText(getApplicationContext(), "Printer is not configured / connected", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // When the response returned by REST has Http response code other than '200'
                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        if (statusCode != 0) {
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
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

}
