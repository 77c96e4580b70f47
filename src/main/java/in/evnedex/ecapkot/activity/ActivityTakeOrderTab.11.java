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

public class ActivityTakeOrderTab extends AppCompatActivity {

    String bId, orderId, kot_emp_type, kot_emp_id, kot_emp_user_name, seating_state, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap, server_ip, client_side_print_check;

    TextView title;

    boolean changeQty = false;

    int ac_count;

    private AlertDialog alertDialog;

    String[] ac_arr;

    // MAP
    LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>>();

    //Fetching View Kot Items
    Boolean viewkotalert = false;
    String selectedKotno = "-1";
    String selectedKotComments = "";

    private Context mContext;
    private TextView hint_loading_kot_items;

    private View promptsView;
    private ProgressBar spinner;

    // Fetching Kot items from DB and Construct the AlertDialog

    public void getSelectedKotItems(final String kotno, final String kot_comments) {

        String server_dns = server_ip;

        if (server_dns != null && server_dns != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();

                params.add("branch_id", bId);
                params.add("order_id", orderId);
                params.add("kot_no", kotno);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_dns + "/ecap_kot_php/getselectedkotitems.php", params,
                        new AsyncHttpResponseHandler() {
                            public void onSuccess(String response) {

                                try {
                                    JSONArray arr = new JSONArray(response);
                                    if (!(arr.length() == 0)) {

                                        ArrayList<HashMap<String, String>> kotitemList =
                                                new ArrayList<HashMap<String, String>>();

                                        for (int i = 0; i < arr.length(); i++) {

                                            JSONObject obj = (JSONObject) arr.get(i);

                                            HashMap<String, String> map =
                                                    new HashMap<String, String>();
                                            map.put("id", obj.get("id").toString());
                                            map.put("order_id", obj.get("order_id").toString());
                                            map.put("predefined_item_id",
                                                    obj.get("predefined_item_id").toString());
                                            map.put("item_name",
                                                    obj.get("item_name").toString());
                                            map.put("value", obj.get("value").toString());
                                            map.put("item_notes",
                                                    obj.get("item_notes").toString());
                                            map.put("kot_no", obj.get("kot_no").toString());
                                            map.put("kot_notes_id",
                                                    obj.get("kot_notes_id").toString());
                                            map.put("price", obj.get("price").toString());
                                            map.put("bump", obj.get("bump").toString());
                                            map.put("del_count", obj.get("del_count").toString());
                                            map.put("per_unit_price",
                                                    obj.get("per_unit_price").toString());
                                            map.put("replace_count",
                                                    obj.get("replace_count").toString());
                                            map.put("return_count",
                                                    obj.get("return_count").toString());
                                            map.put("dummy_replace",
                                                    obj.get("dummy_replace").toString());
                                            map.put("dummy_del_count",
                                                    obj.get("dummy_del_count").toString());
                                            map.put("return_chargeable_count",
                                                    obj.get("return_chargeable_count").toString());
                                            map.put("print_bill_no",
                                                    obj.get("print_bill_no").toString());
                                            map.put("parcel_flag",
                                                    obj.get("parcel_flag").toString());
                                            map.put("map_ogid",
                                                    obj.get("map_ogid").toString());

                                            kotitemList.add(map);

                                        }

                                        launchEditKotDialog(kotno, kot_comments, kotitemList);

                                    }
                                    if (arr.length() == 0) {

                                        launchEditKotDialog(kotno, kot_comments, null);

                                    }
                                } catch (JSONException e) {

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            spinner.setVisibility(View.GONE);
                                            hint_loading_kot_items.setText(R.string.hint_no_kot_found);
                                            hint_loading_kot_items.setVisibility(View.VISIBLE);
                                        }
                                    }, 300);

                                    e.printStackTrace();

                                } catch (Exception e) {

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            spinner.setVisibility(View.GONE);
                                            hint_loading_kot_items.setText(R.string.hint_no_kot_found);
                                            hint_loading_kot_items.setVisibility(View.VISIBLE);
                                        }
                                    }, 300);

                                    e.printStackTrace();

                                }
                            }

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

    // Fetching Kot items Ends

    public void launchEditKotDialog(final String kotno, String kot_comments,
                                    final ArrayList<HashMap<String, String>> kotItemsList) {

        if (kotItemsList == null) {
            Toast.makeText(getApplicationContext(), "No Items Found", Toast.LENGTH_SHORT).show();
        } else {
            // inflate the KOT items view
            View promptsView = getLayoutInflater().inflate(R.layout.prompt_view_kot_items, null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            // set the view to alertdialog builder
            alertDialogBuilder.setView(promptsView);

            final ListView listKotItems =
                    (ListView) promptsView.findViewById(R.id.list_view_kot_items_view);

            TextView title = (TextView) promptsView.findViewById(R.id.title_view_kot_items);

            EditText comments =
                    (EditText) promptsView.findViewById(R.id.list_view_kot_items_comments);

            title.setText("View / Edit KOT #" + kotno);

            comments.setText("");
            comments.append(kot_comments);

            selectedKotComments = kot_comments;

            final CustomViewKotItemsAdapter adapterList =
                    new CustomViewKotItemsAdapter(mContext, kotItemsList);
            listKotItems.setAdapter(adapterList);

            listKotItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    final TextView orderItemIdView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_id);
                    TextView itemNameView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_name);
                    TextView qtyView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_qty);
                    TextView priceView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_price);
                    TextView priceHiddenView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_price_hidden);
                    TextView notesView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_notes);

                    TextView bumpView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_bump);
                    TextView delCountView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_del_count);
                    TextView replaceCountView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_replace_count);
                    TextView returnCountView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_return_count);
                    TextView dummyReplaceView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_dummy_replace);
                    TextView dummyDelCountView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_dummy_del_count);
                    TextView chargeableCountView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_chargeable_count);
                    TextView printBillNoView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_print_bill_no);

                    TextView itemNameHiddenView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_name_hidden);

                    TextView parcel_flag = (TextView) view
                            .findViewById(R.id.list_kot_order_item_parcel_flag);

                    TextView map_ogid = (TextView) view
                            .findViewById(R.id.list_kot_order_item_map_ogid);

                    TextView pre_qty = (TextView) view
                            .findViewById(R.id.list_kot_order_item_pre_qty);

                    if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB12"))
                            || "1".equals(kot_emp_id)) {

                        if (!"0".equals(delCountView.getText().toString())) {
                            if (("0".equals(kot_emp_type)) || ("1".equals(kot_emp_type))) {

                                if ("0".equals(printBillNoView.getText().toString())) {

                                    ActivityTakeOrderTab.this.alertDialog.dismiss();
                                    selectedKotno = kotno;
                                    viewkotalert = true;

                                    getReturnReasons(orderItemIdView.getText().toString(),
                                            itemNameHiddenView.getText().toString(),
                                            qtyView.getText().toString(),
                                            priceHiddenView.getText().toString(),
                                            notesView.getText().toString(),
                                            delCountView.getText().toString(),
                                            replaceCountView.getText().toString(),
                                            returnCountView.getText().toString(),
                                            dummyReplaceView.getText().toString(),
                                            dummyDelCountView.getText().toString(),
                                            chargeableCountView.getText().toString());

                                } else {
                                    Toast.makeText(view.getContext(),
                                            "The selected KOT was printed. So, you can't edit this item.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                launchAccessLoginDialog();
                                if (changeQty) {
                                    if ("0".equals(printBillNoView.getText().toString())) {

                                        ActivityTakeOrderTab.this.alertDialog.dismiss();
                                        selectedKotno = kotno;
                                        viewkotalert = true;
                                        getReturnReasons(orderItemIdView.getText().toString(),
                                                itemNameHiddenView.getText().toString(),
                                                qtyView.getText().toString(),
                                                priceHiddenView.getText().toString(),
                                                notesView.getText().toString(),
                                                delCountView.getText().toString(),
                                                replaceCountView.getText().toString(),
                                                returnCountView.getText().toString(),
                                                dummyReplaceView.getText().toString(),
                                                dummyDelCountView.getText().toString(),
                                                chargeableCountView.getText().toString());
                                    } else {
                                        Toast.makeText(view.getContext(),
                                                "The selected KOT was printed. So, you can't edit this item.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } else {
                            if ("N".equals(bumpView.getText().toString())) {
                                ActivityTakeOrderTab.this.alertDialog.dismiss();
                                selectedKotno = kotno;
                                viewkotalert = true;

                                launchAddItemPopup(orderItemIdView.getText().toString(),
                                        qtyView.getText().toString(),
                                        priceHiddenView.getText().toString(),
                                        notesView.getText().toString(),
                                        itemNameHiddenView.getText().toString(),
                                        kotno,
                                        parcel_flag.getText().toString(),
                                        map_ogid.getText().toString(),
                                        pre_qty.getText().toString());

                            }
                        }
                    } else {
                        Toast.makeText(mContext, "Access Denied to Return/Replace/Alter", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            listKotItems.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                               long id) {

                    final TextView orderItemIdView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_id);
                    TextView bumpView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_bump);
                    TextView delCountView = (TextView) view
                            .findViewById(R.id.list_kot_order_item_del_count);

                    if ((orderItemIdView != null) && (!"Y".equals(bumpView.getText().toString()))
                            && ("0".equals(delCountView.getText().toString()))) {

                        vibrateDevice();

                        DialogInterface.OnClickListener dialogClickListener;

                        dialogClickListener = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        removeSelectedItem(orderItemIdView.getText().toString());

                                        kotItemsList.remove(position);
                                        adapterList.notifyDataSetChanged();

                                        auditlog("MB16", kot_emp_user_name, "D", "Order Group Id " + orderItemIdView.getText().toString() + "was removed from the order id " + orderId);

                                        dialog.dismiss();
                                        Toast.makeText(mContext, "Item Removed", Toast.LENGTH_SHORT).show();

                                        break;

                                    default:
                                        break;
                                }
                            }
                        };

                        if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB16"))
                                || "1".equals(kot_emp_id)) {

                            new AlertDialog.Builder(ActivityTakeOrderTab.this)
                                    .setMessage("Remove Selected Item?")
                                    .setTitle("eCap Alert")
                                    .setIcon(R.drawable.ic_check_circle)
                                    .setCancelable(false)
                                    .setPositiveButton("Remove",
                                            dialogClickListener)
                                    .setNegativeButton("Cancel",
                                            dialogClickListener).show();

                        } else {
                            Toast.makeText(mContext, "Access Denied to Remove Pre Bumped Item / Ordered Item", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(mContext, "You can't remove this item.", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            });

            alertDialogBuilder.setCancelable(false).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 2);
                }
            })
                .setNeutralButton("Seating", null)
                .setNegativeButton("Print KOT", null)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        updateKotComments(kotno, comments.getText().toString());
                        dialog.cancel();
                    }
                });

            alertDialog = alertDialogBuilder.create();

            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button seatingButton = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                    Button printButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                    seatingButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!"1".equals(seating_state)) {
                                Toast.makeText(mContext, "No data available", Toast.LENGTH_SHORT).show();
                            } else {
                                launchCustomerSeatingTableAlone(kotno);
                            }
                        }
                    });

                    printButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB40")) || "1".equals(kot_emp_id)) {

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

            // show it
            if (!isFinishing()) {
                alertDialog.show();
            }
        }
    }

    public void printduplicatekotdetails(String kot_no, String kot_comments) {

        String server_dns = server_ip;

        if (server_dns != null && server_dns != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();

                params.add("order_id", orderId);
                params.add("kot_comments", kot_comments);
                params.add("kot_no", kot_no);
                params.add("zone", "1");
                params.add("branch_id", bId);
                params.add("kot_type", "2");
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_dns + "/ecap_kot_php/printkot.php", params,
                        new AsyncHttpResponseHandler() {
                            public void onSuccess(String response) {
                                try {

                                    if (!("0".equals(response))) {
                                        if ("10".equals(response)) {
                                            Toast.makeText(getApplicationContext(), "Printer is not configured / connected", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            public void onFailure(int statusCode, Throwable error, String content) {
                                // A status code of 0 is not reported
                                if (statusCode != 0) {
                                    // When Http response code is '404'
                                    if (statusCode == 404) {
                                        System.out.println("eCap - Requested resource not found -- > 80");
                                    }
                                    // When Http response code is '500'
                                    else if (statusCode == 500) {
                                        System.out.println("eCap - Something went wrong at server end -- > 83");
                                    }
                                    // When Http response code other than 404, 500 and 0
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

    public void updateKotComments(String kotno, String kot_comments) {

        String server_dns = server_ip;

        if (server_dns != null && server_dns != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();

                params.add("order_id", orderId);
                params.add("kot_comments", kot_comments);
                params.add("kot_no", kotno);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_dns + "/ecap_kot_php/updatekotcomments.php", params,
                        new AsyncHttpResponseHandler() {
                            public void onSuccess(String response) {
                                try {
                                    if (!(response == "")) {

                                        loadKotOrderItemDetails();

                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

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

}
