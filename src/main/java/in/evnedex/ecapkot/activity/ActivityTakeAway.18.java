package in.evnedex.ecapkot.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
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
import in.evnedex.ecapkot.controllers.LoyaltyPointsController;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTakeAway extends AppCompatActivity {

    public Context mContext;
    String branchId;
    String login_user_name, login_user_id, orderId;
    EditText itemSearch;
    ListView itemListView;
    private View promptsView7;
    CustomItemListAdapter adapterItemsList;
    String item_id, item_name, item_price, item_status, menu_type, item_qty, allow_items_check = "-1", paid_status_check;
    List<CustomGroupChildExpandableListAdapter.ExpandedTitleModel> listDataHeader;
    HashMap<CustomGroupChildExpandableListAdapter.ExpandedTitleModel, List<KotGrandFeastMenuItemsObject>> listDataChild;
    private AlertDialog alertDialog;
    String printbill;
    String printkot = "0";
    private ScrollView takeOrderScroll;
    private TextView txt_kot_order_cover;
    String server_ip, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap;
    String[] arr;
    private TextView hint_loading_items;
    String zone_type = "1";
    private ProgressBar spinner1;
    boolean disable_del_btn_in_exp_child = true;

    LinkedHashMap<String /*Category*/, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<>();
    List<KotGrandFeastMenuItemsObject> list = new ArrayList<>();

    /**
     *
     * predefined menu(Regular items, combo items, Grand Feast items) - itemSearch - start
     * */
    public void loadPredefinedItems(ArrayList<HashMap<String, String>> itemsList) {

        if (itemsList == null) {
            spinner1.setVisibility(View.GONE);
            hint_loading_items.setText(R.string.hint_no_items_found);
            hint_loading_items.setVisibility(View.VISIBLE);
            adapterItemsList = null;
            itemListView.setAdapter(adapterItemsList);
            toggle_search_items_empty();
        } else {
            adapterItemsList = new CustomItemListAdapter(mContext, itemsList);
            itemListView.setAdapter(adapterItemsList);
            spinner1.setVisibility(View.GONE);
            hint_loading_items.setVisibility(View.GONE);


            itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView t = (TextView) view.findViewById(R.id.list_predefined_item_id);
                    TextView t1 = (TextView) view.findViewById(R.id.list_predefined_item_name);
                    TextView t2 = (TextView) view.findViewById(R.id.list_predefined_item_price_hidden);
                    TextView t3 = (TextView) view.findViewById(R.id.list_predefined_item_status);
                    TextView t4 = (TextView) view.findViewById(R.id.list_predefined_item_menu_type);
                    TextView t5 = (TextView) view.findViewById(R.id.list_predefined_item_qty);
                    item_id = t.getText().toString();
                    item_price = t2.getText().toString();
                    item_status = t3.getText().toString();
                    item_name = t1.getText().toString();
                    menu_type = t4.getText().toString();
                    item_qty = t5.getText().toString();

                    if ("1".equals(menu_type)) {

                        if ("Y".equals(item_status)) {

                            //item has stock
                            if (Integer.parseInt(printbill) > 0 && Integer.parseInt(allow_items_check) == 0) {//check bill print status
                                Toast.makeText(getApplicationContext(), "Cannot add new Item. Bill has been generated already.", Toast.LENGTH_SHORT).show();
                            } else {//goto adding regular item
                                addItemToKOT(item_qty);
                            }
                        } else {
                            showSnackBar(ActivityTakeAway.this, "#" + t1.getText() + " is not Available");

                        }
                    }
                    if ("2".equals(menu_type)) {

                        if ("Y".equals(item_status)) {

                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:

                                            //check bill print status
                                            if (Integer.parseInt(printbill) > 0 && Integer.parseInt(allow_items_check) == 0) {
                                                Toast.makeText(getApplicationContext(), "Cannot add new Item. Bill has been generated already.", Toast.LENGTH_SHORT).show();
                                            } else {

                                                getMappedGrandFeastMenuItems(item_id);
                                                dialog.dismiss();
                                            }
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            //No button clicked
                                            break;
                                    }
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeAway.this);
                            builder.setMessage("Do you want to add this Grand Feast to KOT?")
                                    .setCancelable(false)
                                    .setPositiveButton("Add", dialogClickListener)
                                    .setNegativeButton("Cancel", dialogClickListener).show();

                        } else {
                            //item is not available
                            showSnackBar(ActivityTakeAway.this, "#" + t1.getText() + " is not Available");

                        }
                    }
                    if ("3".equals(menu_type)) {
                        if ("Y".equals(item_status)) {
                            //item has stock
                            //check bill print status
                            if (Integer.parseInt(printbill) > 0 && Integer.parseInt(allow_items_check) == 0) {
                                Toast.makeText(getApplicationContext(), "Cannot add new Item. Bill has been generated already.", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(mContext, ActivityCustomizePlatterMenu.class);
                                intent.putExtra("predef_item_id", item_id);
                                intent.putExtra("item_name", item_name);
                                intent.putExtra("menu_type", menu_type);
                                intent.putExtra("branch_id", branchId);
                                intent.putExtra("item_price", item_price);
                                intent.putExtra("server_ip", server_ip);
                                intent.putExtra("order_id", orderId);
                                intent.putExtra("seating_state", 0);
                                intent.putExtra("printkot", printkot);
                                intent.putExtra("cover", txt_kot_order_cover.getText().toString());
                                intent.putExtra("table_id", "");
                                intent.putExtra("kot_emp_id", login_user_id);// user id of the logged in user
                                startActivityForResult(intent, 1);
                            }
                        } else {
                            //item is not available
                            showSnackBar(ActivityTakeAway.this, "#" + t1.getText() + " is not Available");

                        }
                    }

                }
            });
            // adding text change listener to search items
            itemSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void onTextChanged(CharSequence cs, int i, int i2, int i3) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    String text = itemSearch.getText().toString();
                    boolean isInThere = false;
                    final ArrayList<HashMap<String, String>> reorderitemsListTemp = new ArrayList<>();
                    if (!("".equals(text)) && (text != null) && !(text.isEmpty())) {

                        for (HashMap<String, String> hm : itemsList
                                ) {

                            if (hm.get("menuName").toLowerCase().contains(text.toLowerCase())) {
                                isInThere = true;
                            }
                            if (hm.get("menuName").toLowerCase().contains(text.toLowerCase())) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("menuId", hm.get("menuId"));
                                map.put("menuName", hm.get("menuName"));
                                map.put("qty", hm.get("qty"));
                                map.put("unit", hm.get("unit"));
                                map.put("price", hm.get("price"));
                                map.put("status", hm.get("status"));
                                map.put("menu_type", hm.get("menu_type"));
                                map.put("show_item_code", hm.get("show_item_code"));
                                reorderitemsListTemp.add(map);

                            }
                            if (isInThere == false) {
                                if (hm.get("menuId").contains(text)) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("menuId", hm.get("menuId"));
                                    map.put("menuName", hm.get("menuName"));
                                    map.put("qty", hm.get("qty"));
                                    map.put("unit", hm.get("unit"));
                                    map.put("price", hm.get("price"));
                                    map.put("status", hm.get("status"));
                                    map.put("menu_type", hm.get("menu_type"));
                                    map.put("show_item_code", hm.get("show_item_code"));
                                    reorderitemsListTemp.add(map);

                                }
                            }

                        }
                        adapterItemsList = new CustomItemListAdapter(mContext, reorderitemsListTemp);
                        adapterItemsList.notifyDataSetChanged();
                        //adding adapter to list item
                        itemListView.setAdapter(adapterItemsList);

                    } else {
                        //get all items
                        adapterItemsList = new CustomItemListAdapter(mContext, itemsList);
                        adapterItemsList.notifyDataSetChanged();
                        //adding adapter to list item
                        itemListView.setAdapter(adapterItemsList);

                    }
                }
            });
            itemListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView t = (TextView) view.findViewById(R.id.list_predefined_item_id);
                    TextView t1 = (TextView) view.findViewById(R.id.list_predefined_item_name);
                    TextView t2 = (TextView) view.findViewById(R.id.list_predefined_item_price_hidden);
                    TextView t3 = (TextView) view.findViewById(R.id.list_predefined_item_status);
                    TextView t4 = (TextView) view.findViewById(R.id.list_predefined_item_menu_type);
                    TextView t5 = (TextView) view.findViewById(R.id.list_predefined_item_qty);
                    item_id = t.getText().toString();
                    item_price = t2.getText().toString();
                    item_status = t3.getText().toString();
                    item_name = t1.getText().toString();
                    menu_type = t4.getText().toString();
                    item_qty = t5.getText().toString();

                    //(1-Regular/2-Grand Feast/3-Platter)
                    if ("1".equals(menu_type)) {
                        getMappedPredefinedItems();
                    }
                    if ("2".equals(menu_type)) {
                        getMappedGrandFeastMenuItemsForDialog(item_id);
                    }
                    if ("3".equals(menu_type)) {
                        showSnackBar(ActivityTakeAway.this, "No Platter Items");
                    }
                    return true;
                }
            });
        }
    }


    public void addItemToKOT(String item) {
        final String value = item;
        Double dvalue = Double.valueOf(value);
        Double priceper_qty = Double.parseDouble(item_price) / dvalue;
        final Double price = priceper_qty * dvalue;
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // add the item to the order
                addItemsToOrder(value, "", String.format("%.2f", price));

                auditlog("MB08", login_user_name, "I", "#" + item_name + " was added to order id - " + orderId + ", Qty - " + value + ", Notes - " + "" + ", Price - " + String.format("%.2f", price));
            }
        }, 0);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                takeOrderScroll.fullScroll(ScrollView.FOCUS_UP);
                itemSearch.setText("");
                itemSearch.requestFocus();
                if ("N".equals(paid_status_check)) {//kot item added
                    Toast.makeText(mContext, "Item Added", Toast.LENGTH_SHORT).show();
                }
                //reloading loyalty points
                LoyaltyPointsController loyaltyPointsController = new LoyaltyPointsController();
                loyaltyPointsController.getCustomerLoyaltyPoints(ActivityTakeAway.this, mContext, server_ip, orderId, branchId, ("1".equals(zone_type)) ? "2" : "3");

            }
        }, 550);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1: {
                if (resultCode == Activity.RESULT_OK) {
                    String sText = data.getStringExtra("sText");
                }
                break;
            }
            case 2: {
                if (resultCode == Activity.RESULT_OK) {
                    String sText = data.getStringExtra("sText");
                }
                break;
            }
        }
    }

    public void getMappedGrandFeastMenuItemsForDialog(String gf_item_id) {

        if (server_ip == null || "".equals(server_ip)) {
            Toast.makeText(getApplicationContext(), "Invalid Branch Selection!", Toast.LENGTH_SHORT).show();

        } else {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                //setting up params here

                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("sel_predef_menu_id", gf_item_id);

                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/getselectedgrandfeastmenuitems.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {

                            JSONArray arr = new JSONArray(response);

                            listDataHeader = null;
                            listDataChild = null;

                            if (arr.length() == 0) {
                                //handled below
                            } else {
                                map = new LinkedHashMap<>();
                                list = new ArrayList<>();

                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    String id = obj.get("id").toString();
                                    String branch_id = obj.get("branch_id").toString();
                                    String sel_cat_id = obj.get("sel_cat_id").toString();
                                    String cat_name = obj.get("cat_name").toString();
                                    String sel_predef_menu_id = obj.get("sel_predef_menu_id").toString();
                                    String sel_predef_menu_name = obj.get("sel_predef_menu_name").toString();
                                    String map_predef_menu_id = obj.get("map_predef_menu_id").toString();
                                    String map_predef_menu_name = obj.get("map_predef_menu_name").toString();
                                    String map_predef_menu_qty = obj.get("map_predef_menu_qty").toString();
                                    String map_predef_menu_price = obj.get("map_predef_menu_price").toString();

                                    if (map.keySet().contains(sel_cat_id + "," + cat_name)) {
                                        list = map.get(sel_cat_id + "," + cat_name);
                                        list.add(new KotGrandFeastMenuItemsObject("", branch_id, sel_cat_id, cat_name, sel_predef_menu_id, sel_predef_menu_id + " " + sel_predef_menu_name, map_predef_menu_id, map_predef_menu_id + " " + map_predef_menu_name, "", ""));
                                        map.put(sel_cat_id + "," + cat_name, list);
                                        customInfo("", branch_id, sel_cat_id, cat_name, sel_predef_menu_id, sel_predef_menu_id + " " + sel_predef_menu_name, map_predef_menu_id, map_predef_menu_id + " " + map_predef_menu_name);
                                    } else {
                                        list = new ArrayList<KotGrandFeastMenuItemsObject>();
                                        list.add(new KotGrandFeastMenuItemsObject("", branch_id, sel_cat_id, cat_name, sel_predef_menu_id, sel_predef_menu_id + " " + sel_predef_menu_name, map_predef_menu_id, map_predef_menu_id + " " + map_predef_menu_name, "", ""));
                                        map.put(sel_cat_id + "," + cat_name, list);
                                        customInfo("", branch_id, sel_cat_id, cat_name, sel_predef_menu_id, sel_predef_menu_id + " " + sel_predef_menu_name, map_predef_menu_id, map_predef_menu_id + " " + map_predef_menu_name);
                                    }

                                }
                                launchGrandFeastMenuMappedItems(map);
                            }
                            if (arr.length() == 0) {
                                //empty items
                                launchGrandFeastMenuMappedItems(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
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
            } catch (Exception ex) {

                ex.printStackTrace();

            }
        }
    }

    public void customInfo(
            String id,
            String branch_id,
            String sel_cat_id,
            String cat_name,
            String sel_predef_menu_id,
            String sel_predef_menu_name,
            String map_predef_menu_id,
            String map_predef_menu_name
    ) {
        int headerPos = -1;
        if (listDataHeader == null) {
            listDataHeader = listDataHeader = new ArrayList<CustomGroupChildExpandableListAdapter.ExpandedTitleModel>();//list of category headers
        }

        if (listDataChild == null) {
            listDataChild = new HashMap<CustomGroupChildExpandableListAdapter.ExpandedTitleModel, List<KotGrandFeastMenuItemsObject>>();
        }

        for (int idx = 0; idx < listDataHeader.size() && listDataHeader.size() > 0; idx++) {
            CustomGroupChildExpandableListAdapter.ExpandedTitleModel exp = listDataHeader.get(idx);
            String headerId = exp.getHeaderId();
            String headerName = exp.getHeaderName();

            if (headerId.equals(sel_cat_id)) {
                headerPos = idx;
                break;
            }

        }

        if (headerPos == -1) {
            headerPos = listDataHeader.size();
            listDataHeader.add(headerPos, new CustomGroupChildExpandableListAdapter.ExpandedTitleModel(sel_cat_id, cat_name));
        }

        List<KotGrandFeastMenuItemsObject> items = listDataChild.get(listDataHeader.get(headerPos));

        if (items == null) {
            items = new ArrayList<KotGrandFeastMenuItemsObject>();
            listDataChild.put(listDataHeader.get(headerPos), items);
        }
        KotGrandFeastMenuItemsObject currentItem = new KotGrandFeastMenuItemsObject(
                "",
                branch_id,
                sel_cat_id,
                cat_name,
                sel_predef_menu_id,
                sel_predef_menu_name,
                map_predef_menu_id,
                map_predef_menu_name,
                "",
                ""
        );

        if (!items.contains(currentItem)) {
            items.add(new KotGrandFeastMenuItemsObject(
                    "",
                    branch_id,
                    sel_cat_id,
                    cat_name,
                    sel_predef_menu_id,
                    sel_predef_menu_name,
                    map_predef_menu_id,
                    map_predef_menu_name,
                    "",
                    ""
            ));
        }

    }

    public void launchGrandFeastMenuMappedItems(LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map) {
        if (map == null) {
            Toast.makeText(mContext, "No Items", Toast.LENGTH_SHORT).show();
        } else {
            // Inflate the grand feast mapped items layout
            promptsView7 = getLayoutInflater().inflate(
                    R.layout.prompt_grand_feast_mapped_items, null);

            // Use it as the alert dialog layout
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(promptsView7);

            alertDialogBuilder.setCancelable(false).setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();

                        }
                    });

            alertDialog = alertDialogBuilder.create();
            if (!this.isFinishing()) {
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
}
