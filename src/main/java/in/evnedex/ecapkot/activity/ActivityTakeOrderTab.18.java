package in.evnedex.ecapkot.activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.Util.AniEfx;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTakeOrderTab extends AppCompatActivity {
    private AniEfx fx;
    private Context mContext;

    private AlertDialog prompt_alert_dialog;
    private View promptsView1;
    private AlertDialog alertDialog;

    ListView list_predefined_items_view;
    LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>>();
    List<KotGrandFeastMenuItemsObject> list = new ArrayList<KotGrandFeastMenuItemsObject>();
    GridView itemGridView;

    View blank_row_before_item_grid_view;

    private Button increaseBtn, decreaseBtn;
    private ProgressBar spinner2;
    private TextView hint_loading_category;

    ArrayList<HashMap<String, String>> catList;

    LinearLayout search_layout;

    ImageView toggle_search_item_icon, toggle_search_item_icon1;

    String printkot, order_group_id, orderId, kot_emp_user_name, kot_emp_id, kot_emp_type, seating_state, cs_db_name_cap, cs_db_uname_cap,
            cs_db_pass_cap, item_name, paid_status_check, item_id, item_price, cover, bId, server_ip, item_tiles_view_check;
    int minteger1 = 0;

    /**
     * Function to add the selected Grand Feast item with quantity 1 and its grouped items to the KOT order.
     *
     * @param gfMap : Contains grouped Grand Feast items list
     * @param gf_items : Contains Specific Grand Feast items list
     */
    public void addGrndFeastItemstoKOT(final LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> gfMap, final List<String> gf_items) {
        Double dvalue = Double.valueOf("1");
        final Double price = Double.parseDouble(item_price) * dvalue;

        //Save the item and its grouped items, then write the audit log.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                // Add selected item details to the order.
                addItemsToOrder(item_id, item_id, "1", (gf_items.size() > 0) ? gf_items.toString() : "", item_price, "2");

                //Re-Execute eCap KOT Service for each Grouped Item
                for(String group_id : gfMap.keySet()) {
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            KotGrandFeastMenuItemsObject kot_gf_obj = list.get(i);
                            String item_id = kot_gf_obj.getMap_predef_menu_id();
                            String item_qty = kot_gf_obj.getMap_predef_menu_qty();
                            String item_notes = "";
                            String item_price = kot_gf_obj.getMap_predef_menu_price();
                            String item_name = kot_gf_obj.getMap_predef_menu_name();

                            // Add selected item details to the order.
                            addItemsToOrder(ActivityTakeOrderTab.this.item_id, item_id, item_qty, item_notes, item_price, "1");
                        }
                    }
                }

                auditlog("MB08", kot_emp_user_name, "I", "#" + ActivityTakeOrderTab.this.item_name + " was added to order id - " + orderId
                        + ", Qty - " + "1" + ", Notes - " + ((gf_items.size() > 0) ? gf_items.toString() : "")
                        + ", Price - " + String.format("%.2f", price));
            }
        }, 0);

        //Close the prompt and notify that the item was added.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!("1".equals(seating_state))) {
                    prompt_alert_dialog.cancel();
                    if ("N".equals(paid_status_check)) {
                        Toast.makeText(mContext, "Item Added", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    prompt_alert_dialog.dismiss();
                    launchProgressDialog("Loading Customer Seating...");

                    if ("N".equals(paid_status_check)) {
                        Toast.makeText(mContext, "Item Added", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, 650);

        //Open customer seating when seating is enabled.
        if ("1".equals(seating_state)) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    prompt_alert_dialog.dismiss();
                    launchCustomerSeating(order_group_id, item_id, item_name, cover, "1", printkot);
                }
            }, 800);
        }
    }

    /**
     * Function to show the add item prompt for a Grand Feast item and add it with its grouped items to the order.
     */
    public void launchAddItemPopupOthers(final LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> gfMap, final List<String> gf_items) {

        promptsView1 = getLayoutInflater().inflate(R.layout.prompt_add_item, null);

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityTakeOrderTab.this);
        alertDialogBuilder.setView(promptsView1);

        final TextView itemName = (TextView) promptsView1.findViewById(R.id.title_item_name);
        final EditText itemValue = (EditText) promptsView1.findViewById(R.id.edittext_item_qty);
        final EditText itemNotes = (EditText) promptsView1.findViewById(R.id.edittext_item_notes);
        increaseBtn = (Button) promptsView1.findViewById(R.id.increase_btn);
        decreaseBtn = (Button) promptsView1.findViewById(R.id.decrease_btn);
        itemName.setText("#");
        itemName.append(item_name);
        itemValue.setText("");
        itemValue.append("1");

        itemValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemValue.setText("");
                minteger1 = 0;

            }
        });

        increaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!("".equals(itemValue.getText().toString()))) {
                    minteger1 = Integer.parseInt(itemValue.getText().toString());
                } else {
                    minteger1 = 0;
                }

                increaseCount1(view);
            }
        });

        decreaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!("".equals(itemValue.getText().toString()))) {
                    minteger1 = Integer.parseInt(itemValue.getText().toString());
                } else {
                    minteger1 = 0;
                }
                decreaseCount1(view);
            }
        });

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Add", null)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        alertDialog = alertDialogBuilder.create();

        // The positive button is wired here so that the dialog stays open on invalid input.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {

                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // get user input
                        final String value = itemValue.getText().toString();
                        String notes = itemNotes.getText().toString();

                        if (value == "" || value == null || value.isEmpty()) {
                            Toast.makeText(mContext, "Please Enter Qty", Toast.LENGTH_SHORT).show();
                        }
                        if (notes != "" && notes != null && notes.isEmpty()) {
                        }

                        if (!(value == "" || value == null || value.isEmpty())) {

                            if ("0".equals(value)) {
                                Toast.makeText(mContext, "Please Enter Qty", Toast.LENGTH_SHORT).show();
                            } else {

                                Double dvalue = Double.valueOf(value);
                                final Double price = Double.parseDouble(item_price) * dvalue;

                                //Save the item and its grouped items, then write the audit log.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {

                                        // Add selected item details to the order.
                                        addItemsToOrder(item_id, item_id, value, (gf_items.size() > 0) ? gf_items.toString() : "", item_price, "2");

                                        //Re-Execute KOT services
                                        for(String group_id : gfMap.keySet()) {
                                            if (list.size() > 0) {
                                                for (int i = 0; i < list.size(); i++) {
                                                    KotGrandFeastMenuItemsObject kot_gf_obj = list.get(i);
                                                    String item_id = kot_gf_obj.getMap_predef_menu_id();
                                                    String item_qty = kot_gf_obj.getMap_predef_menu_qty();
                                                    String item_notes = "";
                                                    String item_price = kot_gf_obj.getMap_predef_menu_price();
                                                    String item_name = kot_gf_obj.getMap_predef_menu_name();

                                                    // Add selected item details to the order.
                                                    addItemsToOrder(ActivityTakeOrderTab.this.item_id, item_id, item_qty, item_notes, item_price, "1");
                                                }
                                            }
                                        }

                                        auditlog("MB08", kot_emp_user_name, "I", "#" + item_name + " was added to order id - " + orderId
                                                + ", Qty - " + value + ", Notes - " + ((gf_items.size() > 0) ? gf_items.toString() : "") + ", Price - " + String.format("%.2f", price));
                                    }
                                }, 0);

                                //Notify that the item was added and close the dialog.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        if (!("1".equals(seating_state))) {
                                            if ("N".equals(paid_status_check)) {
                                                Toast.makeText(mContext, "Item Added", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            launchProgressDialog("Loading Customer Seating...");

                                            if ("N".equals(paid_status_check)) {
                                                Toast.makeText(mContext, "Item Added", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        dialog.cancel();
                                    }
                                }, 650);

                                //Open customer seating when seating is enabled.
                                if ("1".equals(seating_state)) {
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            prompt_alert_dialog.dismiss();
                                            launchCustomerSeating(order_group_id, item_id, itemName.getText().toString(), cover, value, printkot);
                                        }
                                    }, 800);
                                }

                            }
                        }
                    }
                });
            }
        });

        if (!alertDialog.isShowing())
            alertDialog.show();
    }

    public void increaseCount1(View view) {
        minteger1 = minteger1 + 1;
        display1(minteger1);
    }

    public void decreaseCount1(View view) {
        minteger1 = minteger1 - 1;
        display1(minteger1);
    }

    private void display1(int number) {
        if (number >= 0) {
            EditText displayCount = (EditText) promptsView1.findViewById(R.id.edittext_item_qty);
            displayCount.setText("");
            displayCount.append("" + number);
        } else {
            minteger1 = 0;
        }
    }

    /**
     * Add Item orders from KOT to Order_Group.
     */
    public void addItemsToOrder(final String value, final String notes, final String price) {

        if("Y".equals(paid_status_check)){
            Toast.makeText(getApplicationContext(), "Cannot add new Item. Bill has been paid already.", Toast.LENGTH_SHORT).show();
        } else {
            //eCap LCS
            if (!(server_ip == null || server_ip == "")) {
                try {
                    AsyncHttpClient client = new AsyncHttpClient();

                    //pass to eCAP services
                    RequestParams params = new RequestParams();
                    params.add("order_id", orderId);
                    params.add("item_id", item_id);
                    params.add("value", value);
                    params.add("item_notes", notes);
                    params.add("item_price", price);
                    params.add("cs_db_name_cap", cs_db_name_cap);
                    params.add("cs_db_uname_cap", cs_db_uname_cap);
                    params.add("cs_db_pass_cap", cs_db_pass_cap);

                    client.get("http://" + server_ip + "/ecap_kot_php/insertordergroupitemdetails.php", params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(String response) {
                            try {

                                if (response != "") {
                                    order_group_id = response;
                                }

                                loadKotOrderItemDetails();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        //When the response returned by REST has Http response code other than '200'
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

    /**
     * Add Item orders from KOT to Order_Group.
     */
    public void addItemsToOrder(final String gf_menu_id, final String item_id, final String value, final String notes, final String price, final String type) {

        if("Y".equals(paid_status_check)){
            Toast.makeText(getApplicationContext(), "Cannot add new Item. Bill has been paid already.", Toast.LENGTH_SHORT).show();
        } else {
            //eCap LCS
            if (!(server_ip == null || server_ip == "")) {
                try {
                    AsyncHttpClient client = new AsyncHttpClient();

                    //pass to eCAP services
                    RequestParams params = new RequestParams();
                    params.add("grand_feast_id", gf_menu_id);
                    params.add("branch_id", bId);
                    params.add("order_id", orderId);
                    params.add("item_id", item_id);
                    params.add("value", value);
                    params.add("item_notes", notes);
                    params.add("item_price", price);
                    params.add("type", type);
                    params.add("cs_db_name_cap", cs_db_name_cap);
                    params.add("cs_db_uname_cap", cs_db_uname_cap);
                    params.add("cs_db_pass_cap", cs_db_pass_cap);

                    client.get("http://" + server_ip + "/ecap_kot_php/insert_to_order_group_and_grand_feast.php", params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(String response) {
                            try {

                                if (!("".equals(response)) && "2".equals(type)) {
                                    order_group_id = response;
                                }

                                loadKotOrderItemDetails();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        //When the response returned by REST has Http response code other than '200'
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

    /**
     * Function to Toggle Search Menu on Search Icon Click
     */
    public void toggle_search_items() {

        if ((list_predefined_items_view != null && list_predefined_items_view.isShown()) || (itemGridView != null && itemGridView.isShown())) {

            if ("1".equals(item_tiles_view_check)) {
                itemGridView.setVisibility(View.GONE);
                fx.slide_up(mContext, itemGridView);
                blank_row_before_item_grid_view.setVisibility(View.VISIBLE);
            } else {
                list_predefined_items_view.setVisibility(View.GONE);

                // toggle visibility
                fx.slide_up(mContext, list_predefined_items_view);
                blank_row_before_item_grid_view.setVisibility(View.GONE);
            }

            // change layout weight
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    0.0f
            );

            search_layout.setLayoutParams(param);
            toggle_search_item_icon.setVisibility(View.VISIBLE);
            toggle_search_item_icon1.setVisibility(View.GONE);

        } else {
            if ("1".equals(item_tiles_view_check)) {
                itemGridView.setVisibility(View.VISIBLE);
                fx.slide_down(mContext, itemGridView);
                blank_row_before_item_grid_view.setVisibility(View.GONE);
            } else {
                list_predefined_items_view.setVisibility(View.VISIBLE);
                // toggle visibility
                fx.slide_down(mContext, list_predefined_items_view);
                blank_row_before_item_grid_view.setVisibility(View.GONE);
            }

            // change layout weight
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1.0f
            );

            search_layout.setLayoutParams(param);
            toggle_search_item_icon1.setVisibility(View.VISIBLE);
            toggle_search_item_icon.setVisibility(View.GONE);
        }
    }

    /**
     * Function to Toggle Search Menu on List Empty
     */
    public void toggle_search_items_empty() {

        // toggle visibility
        fx.slide_up(mContext, list_predefined_items_view);
        list_predefined_items_view.setVisibility(View.GONE);

        // change layout weight
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                0.0f
        );

        search_layout.setLayoutParams(param);
        toggle_search_item_icon.setVisibility(View.VISIBLE);
        toggle_search_item_icon1.setVisibility(View.GONE);
    }

    /**
     * Function to make List Item Default on Search List Empty
     */
    public void toggle_search_item_default() {

        //Show the item list
        list_predefined_items_view.setVisibility(View.VISIBLE);

        // toggle visibility
        fx.slide_down(mContext, list_predefined_items_view);

        // change layout weight
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                1.0f
        );

        search_layout.setLayoutParams(param);
        toggle_search_item_icon1.setVisibility(View.VISIBLE);
        toggle_search_item_icon.setVisibility(View.GONE);
    }

    /**
     * Function to make eCap LCS Services Call for List of Item Categorys.
     */
    public void getItemCategoryDetails() {

        //eCap LCS
        if (!(server_ip == null || server_ip == "")) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();

                //eCap LCS Services
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("zone_type", "1");
                params.add("emp_id", kot_emp_id);
                params.add("emp_type", kot_emp_type);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/item_menu_group.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);

                            if (arr.length() != 0) {
                                catList = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("menu_group_id", obj.get("menu_group_id").toString());
                                    map.put("menu_name", obj.get("name").toString());
                                    map.put("branch_id", obj.get("branch_id").toString());
                                    map.put("cat_image", obj.get("cat_image").toString());
                                    map.put("eng_name", obj.get("eng_name").toString());

                                    //Adding menu items to ArrayList
                                    catList.add(map);
                                }

                                //Function to load list of Item Category.
                                loadItemCategory(catList);
                            }

                            //No Item Category found.
                            if (arr.length() == 0) {
                                loadItemCategory(null);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    //When the response returned by REST has Http response code other than '200'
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
                            spinner2.setVisibility(View.GONE);
                            hint_loading_category.setText(R.string.hint_no_category_found);
                            hint_loading_category.setVisibility(View.VISIBLE);

                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Invalid Branch Selection!", Toast.LENGTH_SHORT).show();
        }
    }

}
