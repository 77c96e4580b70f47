package in.evnedex.ecapkot.activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

    public class ActivityTakeOrder extends AppCompatActivity {
    // Context declarations
    private Context mContext;
    // Branch, database, server and selected item state
    String bId, orderId, order_group_id, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap, server_ip, item_id, item_name, item_price, cover, kot_emp_user_name, printkot, seating_state;
    String paid_status_check;
    // Search item - autofocus
    EditText itemSearch;
    // Disables the delete button in the expandable list children
    boolean disable_del_btn_in_exp_child = true;
    // Item increment and decrement count
    int minteger1 = 0;
    private Button increaseBtn, decreaseBtn;
    private View promptsView1, promptsView6, promptsView7;
    private AlertDialog alertDialog, prompt_alert_dialog;
    // Layout Declarations
    private ScrollView takeOrderScroll;
    private ProgressBar spinner1;
    private TextView hint_loading_items;
    // Custom (Pre-defined) Menu Items Adapter
    CustomPredefinedMenuItemsListAdapter adapterPredefinedMenuItemsList;
    LinkedHashMap <String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap <>();
    List<KotGrandFeastMenuItemsObject> list = new ArrayList<>();
    // Expandable list
    HashMap<CustomGroupChildExpandableListAdapter.ExpandedTitleModel, List<KotGrandFeastMenuItemsObject>> listDataChild;
    List<CustomGroupChildExpandableListAdapter.ExpandedTitleModel> listDataHeader;

    public void launchGrandFeastMenuMappedItems(LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> gfMap) {
        if (gfMap == null) {
            Toast.makeText(mContext, "No Items", Toast.LENGTH_SHORT).show();
        } else {
            //pop-up
            promptsView7 = getLayoutInflater().inflate(R.layout.prompt_grand_feast_mapped_items, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(promptsView7);
            // alert dialog
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            // create alert dialog
            alertDialog = alertDialogBuilder.create();
            // show it
            if (!isFinishing()) {
                alertDialog.show();
            }
            TextView gfTitle = (TextView) promptsView7.findViewById(R.id.prmpt_gf_title);
            gfTitle.setText("#" + item_name);
            gfTitle.setVisibility(View.VISIBLE);
            ExpandableListView expListView = (ExpandableListView) promptsView7.findViewById(R.id.prmpt_gf_menu_list);
            CustomGroupChildExpandableListAdapter expListAdapter = new CustomGroupChildExpandableListAdapter(this, listDataHeader, listDataChild, expListView, disable_del_btn_in_exp_child, "1");
            expListView.setAdapter(expListAdapter);
        }
    }

    public void getMappedGrandFeastMenuItems(String gf_item_id) {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("sel_predef_menu_id", gf_item_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/getselectedgrandfeastmenuitems.php", params, new AsyncHttpResponseHandler() {
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                map = new LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>>();
                                list = new ArrayList<KotGrandFeastMenuItemsObject>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    obj.get("id").toString();
                                    String branch_id = obj.get("branch_id").toString();
                                    String sel_cat_id = obj.get("sel_cat_id").toString();
                                    String cat_name = obj.get("cat_name").toString();
                                    obj.get("sel_predef_menu_id").toString();
                                    obj.get("sel_predef_menu_name").toString();
                                    String map_predef_menu_id = obj.get("map_predef_menu_id").toString();
                                    String map_predef_menu_name = obj.get("map_predef_menu_name").toString();
                                    String map_predef_menu_qty = obj.get("map_predef_menu_qty").toString();
                                    String map_predef_menu_price = obj.get("map_predef_menu_price").toString();
                                    if (map.keySet().contains(sel_cat_id + "," + (cat_name))) {
                                        list = map.get(sel_cat_id + "," + (cat_name));
                                        list.add(new KotGrandFeastMenuItemsObject("", branch_id, map_predef_menu_id, map_predef_menu_name, map_predef_menu_qty, map_predef_menu_price));
                                        map.put(sel_cat_id + "," + cat_name, list);
                                    } else {
                                        list = new ArrayList<KotGrandFeastMenuItemsObject>();
                                        list.add(new KotGrandFeastMenuItemsObject("", branch_id, map_predef_menu_id, map_predef_menu_name, map_predef_menu_qty, map_predef_menu_price));
                                        map.put(sel_cat_id + "," + cat_name, list);
                                    }
                                }
                                addGrandFeastMenuItemsToOrder(map);
                            }
                            if (arr.length() == 0) {
                                addGrandFeastMenuItemsToOrder(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
        } else {
            Toast.makeText(getApplicationContext(), "Invalid Branch Selection!", Toast.LENGTH_SHORT).show();
        }
    }

    public void addGrandFeastMenuItemsToOrder(final LinkedHashMap <String, List<KotGrandFeastMenuItemsObject>> gfMap) {
        if (gfMap == null) {
            Toast.makeText(getApplicationContext(), "No Items Found", Toast.LENGTH_SHORT).show();
        } else {
            //Timer Task for progress dialog
            Handler handler = new Handler();
            final Runnable r = new Runnable() {
                public void run() {
                    List <String> gf_iems = new ArrayList <>();
                    for (String s : gfMap.keySet ()) {

                        List <KotGrandFeastMenuItemsObject> list = gfMap.get (s);
                        if (list.size() > 0) {
                            for (int idx = 0; idx < list.size(); idx++) {
                                KotGrandFeastMenuItemsObject obj = list.get(idx);
                                obj.getMap_predef_menu_id();
                                String value = obj.getMap_predef_menu_qty();
                                obj.getMap_predef_menu_price();
                                String name = obj.getMap_predef_menu_name();
                                gf_iems.add(name + " (" + value + ")");
                            }
                        }
                    }
                    launchProgressDialog("Loading...");
                    addGrndFeastItemstoKOT(gfMap, gf_iems);
                }
            };
            handler.postDelayed(r, 10);
        }
    }

    public void addGrndFeastItemstoKOT(final LinkedHashMap <String, List<KotGrandFeastMenuItemsObject>> gfMap, final List <String> gf_items) {
        Double dvalue = Double.valueOf("1");
        final Double price = Double.parseDouble(item_price) * dvalue;
        Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                addItemsToOrder(item_id, item_id, "1", (gf_items.size() > 0) ? gf_items.toString() : "", item_price, "2");
                for (String s : gfMap.keySet ()) {
                    List <KotGrandFeastMenuItemsObject> items = gfMap.get(s);
                    if (items.size() > 0) {
                        for (int idx = 0; idx < items.size(); idx++) {
                            KotGrandFeastMenuItemsObject obj = items.get(idx);
                            String id = obj.getMap_predef_menu_id();
                            String value = obj.getMap_predef_menu_qty();
                            String notes = "";
                            String price = obj.getMap_predef_menu_price();
                            obj.getMap_predef_menu_name();
                            addItemsToOrder(item_id, id, value, notes, price, "1");
                        }
                    }
                }
                auditlog("MB08", kot_emp_user_name, "I", "#" + item_name + " was added to order id - " + orderId + ", Qty - " + "1" + ", Notes - " + ((gf_items.size() > 0) ? gf_items.toString() : "") + ", Price - " + String.format("%.2f", price));
            }
        };
        handler.postDelayed(r, 0);

        //run this task after added to order and dismiss progress dialog
        Handler handler1 = new Handler();
        final Runnable r1 = new Runnable() {
            public void run() {
                if (!"1".equals(seating_state)) {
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
        };
        handler1.postDelayed(r1, 650);

        //run this task after added to order and goto customer seating
        if ("1".equals(seating_state)) {
            Handler handler2 = new Handler();
            final Runnable r2 = new Runnable() {
                public void run() {
                    prompt_alert_dialog.dismiss();
                    launchCustomerSeating(order_group_id, item_id, item_name, cover, "1", printkot);
                }
            };
            handler2.postDelayed(r2, 800);
        }
    }

    public void getMappedPredefinedItems() {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("predef_menu_id", item_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/predefinedmappeditems.php", params, new AsyncHttpResponseHandler() {
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                ArrayList<HashMap<String, String>> itemList = new ArrayList <>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap <>();
                                    map.put("predef_menu_id", obj.get("predef_menu_id").toString());
                                    map.put("item_id", obj.get("item_id").toString());
                                    map.put("item_name", obj.get("item_name").toString());
                                    map.put("quantity", obj.get("quantity").toString());
                                    map.put("unit", obj.get("unit").toString());
                                    itemList.add(map);
                                }
                                launchPredefinedMappedItems(itemList);
                            }
                            if (arr.length() == 0) {
                                launchPredefinedMappedItems(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
                            Handler handler1 = new Handler();
                            handler1.postDelayed(new Runnable() {
                                public void run() {
                                    spinner1.setVisibility(View.GONE);
                                    hint_loading_items.setText(R.string.hint_no_items_found);
                                    hint_loading_items.setVisibility(View.VISIBLE);
                                }
                            }, 300);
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

    public void launchPredefinedMappedItems(final ArrayList <HashMap<String, String>> itemList) {
        if (itemList != null) {
            //pop-up
            promptsView6 = getLayoutInflater().inflate(R.layout.prompt_category_select, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(promptsView6);
            // alert dialog
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            // create alert dialog
            alertDialog = alertDialogBuilder.create();
            // show it
            if (!isFinishing()) {
                alertDialog.show();
            }
            EditText catValue = (EditText) promptsView6.findViewById(R.id.category_search);
            catValue.setVisibility(View.GONE);
            TextView catTitle = (TextView) promptsView6.findViewById(R.id.category_search_title);
            catTitle.setText("#" + item_name);
            catTitle.setVisibility(View.VISIBLE);
            TextView catDesc = (TextView) promptsView6.findViewById(R.id.category_search_desc);
            catDesc.setText("");
            catDesc.setVisibility(View.GONE);
            ListView listCategory = (ListView) promptsView6.findViewById(R.id.list_category);
            adapterPredefinedMenuItemsList = new CustomPredefinedMenuItemsListAdapter(mContext, itemList);
            listCategory.setAdapter(adapterPredefinedMenuItemsList);
        } else {
            Toast.makeText(mContext, "No Items", Toast.LENGTH_SHORT).show();
        }
    }

    public void launchAddItemPopup() {
        //pop-up
        promptsView1 = getLayoutInflater().inflate(R.layout.prompt_add_item, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView1);
        final TextView itemName = (TextView) promptsView1.findViewById(R.id.title_item_name);
        final EditText itemValue = (EditText) promptsView1.findViewById(R.id.edittext_item_qty);
        final EditText itemNotes = (EditText) promptsView1.findViewById(R.id.edittext_item_notes);
        increaseBtn = (Button) promptsView1.findViewById(R.id.increase_btn);
        decreaseBtn = (Button) promptsView1.findViewById(R.id.decrease_btn);
        itemName.setText("#");
        itemName.append(item_name);
        itemValue.setText("");
        itemValue.append("1");// by default 1
        itemValue.setOnClickListener(new EditText.OnClickListener() {
            public void onClick(View view) {
                itemValue.setText("");
                minteger1 = 0;
            }
        });

        increaseBtn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View view) {

                if (!"".equals(itemValue.getText().toString())) {
                    minteger1 = Integer.parseInt(itemValue.getText().toString());
                } else {
                    minteger1 = 0;
                }
                increaseCount1(view);
            }
        });
        decreaseBtn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View view) {
                if (!"".equals(itemValue.getText().toString())) {
                    minteger1 = Integer.parseInt(itemValue.getText().toString());
                } else {
                    minteger1 = 0;
                }
                decreaseCount1(view);
            }
        });

        // alert dialog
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
        // Show it
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button b = (Button) alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String notes;
                        final String value = itemValue.getText().toString();
                        notes = itemNotes.getText().toString();
                        if (value == "" || value == null || value.isEmpty()) {
                            Toast.makeText(mContext, "Please Enter Qty", Toast.LENGTH_SHORT).show();
                        }
                        if (!(value == "" || value == null || value.isEmpty())) {
                            if (("0").equals(value)) {
                                Toast.makeText(mContext, "Please Enter Qty", Toast.LENGTH_SHORT).show();
                            } else {
                                // add the item to the order
                                Double dvalue = Double.valueOf(value);
                                final Double price = Double.parseDouble(item_price) * dvalue;
                                Handler handler = new Handler();
                                final String finalNotes = notes;
                                final Runnable r = new Runnable() {
                                    public void run() {
                                        addItemsToOrder(value, finalNotes, String.format("%.2f", price));
                                        auditlog("MB08", kot_emp_user_name, "I", "#" + item_name + " was added to order id - " + orderId + ", Qty - " + value + ", Notes - " + finalNotes + ", Price - " + String.format("%.2f", price));
                                    }
                                };
                                handler.postDelayed(r, 0);
                                Handler handler1 = new Handler();
                                final Runnable r1 = new Runnable() {
                                    public void run() {
                                        takeOrderScroll.fullScroll(ScrollView.FOCUS_UP);
                                        itemSearch.setText("");
                                        itemSearch.requestFocus();
                                    }
                                };
                                handler1.postDelayed(r1, 300);
                                if (!"1".equals(seating_state)) {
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
                                // go to customer seating after the item is added
                                if ("1".equals(seating_state)) {
                                    Handler handler2 = new Handler();
                                    final Runnable r2 = new Runnable() {
                                        public void run() {
                                            prompt_alert_dialog.dismiss();
                                            launchCustomerSeating(order_group_id, item_id, itemName.getText().toString(), cover, value, printkot);
                                        }
                                    };
                                    handler2.postDelayed(r2, 800);
                                }
                            }
                        }
                    }
                });
            }
        });
        alertDialog.show();
    }
    }
