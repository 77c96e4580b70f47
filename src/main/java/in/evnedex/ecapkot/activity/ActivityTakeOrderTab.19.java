/*
 * Runs the order-taking screen. Category data comes in through loadItemCategory. Tapping a
 * category passes its id to getPredefinedItemsDetails, and the items for it come back through
 * loadItemGrid to fill the item grid. Tapping an item copies its hidden cell values into shared
 * fields such as item_id and menu_type, then branches on menu_type to add the item to the KOT,
 * confirm a Grand Feast, or open the platter screen. The category grid, the item grid and the
 * category prompt all filter by building a fresh adapter on every text change, and views,
 * server_ip, printbill and allow_items_check must be set before these methods run.
 */
package in.evnedex.ecapkot.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import in.evnedex.ecapkot.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ActivityTakeOrderTab extends AppCompatActivity {
    private Context mContext;

    ListView itemListView;
    ArrayList<HashMap<String, String>> catList;

    CustomCategoryGridAdapter adapterCategoryList;

    GridView catGridView, itemGridView;

    EditText catValue;
    EditText itemSearch;

    CustomItemsGridAdapter adapterItemsGridList;
    CustomItemListAdapter adapterItemsList;
    CustomCategoryListAdapter adapterCategoryList1;
    /**
     * Both printbill and allow_items_check are read with Integer.parseInt on every add attempt, so
     * each must hold an integer string by then or the tap throws NumberFormatException.
     */
    String printbill,printkot;
    /**
     * Overwritten from the tapped cell's hidden TextViews on every item tap or long press. The
     * Grand Feast dialog reads item_id from here when Add is pressed, so it always uses the last
     * item tapped.
     */
    String item_name, item_id, item_price, item_qty, item_status, menu_type,seating_state,cover,table_id,kot_emp_id;
    private AlertDialog alertDialog;
    private AlertDialog prompt_alert_dialog;
    private View promptsView3;

    private TextView hint_loading_items;
    private ProgressBar spinner1;

    private TextView hint_loading_category;
    private ProgressBar spinner2;

    LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<>();

    String server_ip,bId,orderId;
    /**
     * Starts at "-1", which parses to -1, so the check allow_items_check == 0 fails and adding
     * stays allowed even after a bill. For example, printbill "1" with "-1" still adds, while
     * printbill "1" with "0" shows the bill-generated toast.
     */
    String allow_items_check="-1";

    /**
     * Either shows the empty-state hints, when catList is null, or binds catList to the category
     * grid and wires its tap and search handlers. An empty but non-null list takes the second path
     * and shows an empty grid with no hint.
     */
    public void loadItemCategory(ArrayList<HashMap<String, String>> catList) {

        // A null list means no categories, so both the category and item panels switch from
        // spinner to "not found" hints, and the item list is detached. itemListView must already
        // be assigned here, because it is not looked up in this method.
        if (catList == null) {
            spinner2.setVisibility(View.GONE);
            hint_loading_category.setText(R.string.hint_no_category_found);
            hint_loading_category.setVisibility(View.VISIBLE);
            adapterItemsList = null;
            itemListView.setAdapter(adapterItemsList);
            Toast.makeText(mContext, "No Category Found", Toast.LENGTH_SHORT).show();
            spinner1.setVisibility(View.GONE);
            hint_loading_items.setText(R.string.hint_no_items_found);
            hint_loading_items.setVisibility(View.VISIBLE);
            adapterItemsList = null;
            itemListView.setAdapter(adapterItemsList);
        } else {


            // The grid and its filter both work from the catList passed in, not from the catList
            // field, so filtering always searches the list given in this call.
            adapterCategoryList = new CustomCategoryGridAdapter(this, catList, server_ip);
            catGridView = (GridView) findViewById(R.id.category_grid);
            catGridView.setAdapter(adapterCategoryList);
            // The category id is read from a hidden TextView inside the tapped cell, not from
            // position. This keeps it correct after filtering, when positions no longer match the
            // original list.
            catGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {

                    // getting values from selected ListItem
                    TextView selctd_cat_id=(TextView) view.findViewById(R.id.list_category_id_text);
                    TextView selctd_cat_name=(TextView) view.findViewById(R.id.list_category_name_text);
                    TextView selctd_cat_brid=(TextView) view.findViewById(R.id.list_category_brid_text);
                    getPredefinedItemsDetails(selctd_cat_id.getText().toString());

                    Toast.makeText(mContext, "Category : " + selctd_cat_name.getText(), Toast.LENGTH_SHORT).show();
                }
            });

            //TextWatcher to filter search
            catValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String catVal = catValue.getText().toString();

                    ArrayList<HashMap<String, String>> reorderCatListTemp = new ArrayList<HashMap<String, String>>();

                    // Empty text restores the full list by building a new adapter on it, rather
                    // than reusing the filtered one.
                    if ("".equals(catVal) || catVal == null || catVal.isEmpty()) {
                        adapterCategoryList = new CustomCategoryGridAdapter(mContext, catList, server_ip);
                        adapterCategoryList.notifyDataSetChanged();
                        catGridView.setAdapter(adapterCategoryList);
                    } else {

                        // English names match case-insensitively, but menu_name must contain the
                        // text with the same case. For example, "pan" matches eng_name "Paneer
                        // Tikka", while a menu_name match needs exact letters. Results keep the
                        // original order.
                        for (HashMap<String, String> hm : catList) {
                            //should create hashmap object inside the block
                            if(hm.get("eng_name").toLowerCase().contains(catVal.toLowerCase()) || hm.get("menu_name").contains(catVal)) {
                                // Only these five keys are copied. Any other key in the source
                                // entries is absent from filtered entries, so the adapter must not
                                // rely on more.
                                HashMap<String, String> map = new HashMap<String, String>();

                                map.put("menu_group_id", hm.get("menu_group_id"));
                                map.put("menu_name", hm.get("menu_name"));
                                map.put("branch_id", hm.get("branch_id"));
                                map.put("cat_image", hm.get("cat_image"));
                                map.put("eng_name", hm.get("eng_name"));

                                reorderCatListTemp.add(map);
                            }

                        }
                        // A new adapter is built for every keystroke, and catGridView is the view
                        // found earlier in this call.
                        adapterCategoryList = new CustomCategoryGridAdapter(mContext, reorderCatListTemp, server_ip);
                        adapterCategoryList.notifyDataSetChanged();
                        catGridView.setAdapter(adapterCategoryList);
                    }
                }
            });


        }
    }

    /**
     * Binds the items of one category to the item grid, then wires tap, search and long-press
     * handlers. A null list shows the "no items" hint and detaches the grid. In that case
     * itemGridView must already have been looked up by an earlier non-null call.
     */
    public void loadItemGrid(final ArrayList<HashMap<String, String>> itemsList) {

        if (itemsList == null) {
            spinner1.setVisibility(View.GONE);
            hint_loading_items.setText(R.string.hint_no_items_found);
            hint_loading_items.setVisibility(View.VISIBLE);
            adapterItemsGridList = null;
            itemGridView.setAdapter(adapterItemsGridList);
            // Padding is removed when empty and set to 5 when filled, so an empty grid leaves no
            // gap around the hint.
            itemGridView.setPadding(0, 0, 0, 0);
        } else {

            adapterItemsGridList = new CustomItemsGridAdapter(this, itemsList, server_ip);

            itemGridView = (GridView) findViewById(R.id.items_grid);
            itemGridView.setAdapter(adapterItemsGridList);
            itemGridView.setPadding(5, 5, 5, 5);
            spinner1.setVisibility(View.GONE);
            hint_loading_items.setVisibility(View.GONE);
            // Values are read from the tapped cell's own views, so they stay correct for filtered
            // grids. They are stored in the shared fields before branching on menu_type: 1
            // predefined, 2 Grand Feast, 3 Platter. Any other value does nothing.
            itemGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {

                    TextView selctd_item_id = (TextView) view.findViewById(R.id.list_predefined_item_id);
                    TextView selctd_item_name = (TextView) view.findViewById(R.id.list_predefined_item_name);
                    TextView selctd_item_price = (TextView) view.findViewById(R.id.list_predefined_item_price_hidden);
                    TextView selctd_item_status = (TextView) view.findViewById(R.id.list_predefined_item_status);
                    TextView selctd_item_menutype = (TextView) view.findViewById(R.id.list_predefined_item_menu_type);
                    TextView selctd_item_qty = (TextView) view.findViewById(R.id.list_predefined_item_qty);

                    item_id = selctd_item_id.getText().toString();
                    item_price = selctd_item_price.getText().toString();
                    item_status = selctd_item_status.getText().toString();
                    item_name = selctd_item_name.getText().toString();
                    menu_type = selctd_item_menutype.getText().toString();
                    item_qty = selctd_item_qty.getText().toString();
                    // An item is added only when its status is exactly "Y"; any other status shows
                    // the not-available snack bar.
                    if ("1".equals(menu_type)) {
                        //predefinedMenu
                        if ("Y".equals(item_status)) {
                            // Adding is blocked only when a bill already exists (printbill above
                            // 0) and allow_items_check is exactly 0. For example, printbill "0"
                            // always allows; printbill "2" with "1" still allows.
                            if (Integer.parseInt(printbill)>0 && (Integer.parseInt(allow_items_check) == 0)){
                                Toast.makeText(getApplicationContext(),"Cannot add new Item. Bill has been generated already.",Toast.LENGTH_SHORT).show();
                            }else{
                                // The quantity shown in the cell is handed on as the amount to
                                // add.
                                addItemToKOT(item_qty);
                            }
                        } else {
                            showSnackBar(ActivityTakeOrderTab.this, "#" + selctd_item_name.getText() + " is not Available");
                        }
                    }
                    if ("2".equals(menu_type)) {
                        //GrandFeast
                        if ("Y".equals(item_status)) {
                            // The bill check runs again when Add is pressed rather than when the
                            // dialog opens, so it uses the field values at confirmation time.
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            if (Integer.parseInt(printbill)>0 && (Integer.parseInt(allow_items_check) == 0)){
                                                Toast.makeText(getApplicationContext(),"Cannot add new Item. Bill has been generated already.",Toast.LENGTH_SHORT).show();
                                            }else{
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

                            // setCancelable(false) means only Add or Cancel can close the dialog,
                            // so item_id cannot change while the dialog is open.
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeOrderTab.this);
                            builder.setMessage("Do you want to add this Grand Feast to KOT?").setCancelable(false)
                                    .setPositiveButton("Add", dialogClickListener)
                                    .setNegativeButton("Cancel", dialogClickListener)
                                    .show();

                        } else {
                            showSnackBar(ActivityTakeOrderTab.this, "#" + selctd_item_name.getText() + " is not Available");
                        }
                    }
                    if ("3".equals(menu_type)) {
                        //Platter
                        if ("Y".equals(item_status)) {
                            if (Integer.parseInt(printbill)>0 && (Integer.parseInt(allow_items_check) == 0)){
                                Toast.makeText(getApplicationContext(),"Cannot add new Item. Bill has been generated already.",Toast.LENGTH_SHORT).show();
                            }else{
                                // Platters are built on a separate screen. Everything it needs to
                                // save against the same order and table is passed as extras,
                                // including order_id, table_id and kot_emp_id.
                                Intent intent = new Intent(mContext, ActivityCustomizePlatterMenu.class);
                                intent.putExtra("predef_item_id", item_id);
                                intent.putExtra("item_name", item_name);
                                intent.putExtra("menu_type", menu_type);
                                intent.putExtra("branch_id", bId);
                                intent.putExtra("item_price", item_price);
                                intent.putExtra("server_ip", server_ip);
                                intent.putExtra("order_id", orderId);
                                intent.putExtra("seating_state", seating_state);
                                intent.putExtra("printkot", printkot);
                                intent.putExtra("cover", cover);
                                intent.putExtra("table_id", table_id);
                                intent.putExtra("kot_emp_id",kot_emp_id);
                                startActivity(intent);
                            }

                        } else {
                            showSnackBar(ActivityTakeOrderTab.this, "#" + selctd_item_name.getText() + " is not Available");
                        }
                    }
                }
            });

            // item search
            itemSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Once any item matches by name, this flag stays true for the rest of the
                    // loop, so menuId matching stops for every item after that one.
                    boolean isInThere=false;
                    String itemVal = itemSearch.getText().toString();
                    ArrayList<HashMap<String, String>> reorderitemsListTemp = new ArrayList<HashMap<String, String>>();


                    if ("".equals(itemVal) || itemVal == null || itemVal.isEmpty()) {

                        adapterItemsGridList = new CustomItemsGridAdapter(mContext, itemsList, server_ip);
                        adapterItemsGridList.notifyDataSetChanged();
                        itemGridView.setAdapter(adapterItemsGridList);

                    } else {

                        for (HashMap<String, String> hm : itemsList) {

                            // Name matching is case-insensitive on eng_name and case-sensitive on
                            // menuName. An entry with a null eng_name or menuName throws here.
                            if(hm.get("eng_name").toLowerCase().contains(itemVal.toLowerCase()) || hm.get("menuName").contains(itemVal)){
                                isInThere = true;
                            }
                            //should create hashmap object inside the block
                            if(hm.get("eng_name").toLowerCase().contains(itemVal.toLowerCase()) || hm.get("menuName").contains(itemVal)) {
                                // Copies the keys the grid cell reads. veg_non and eng_name are
                                // passed through toString, so both must be non-null in every
                                // entry.
                                HashMap<String, String> map1 = new HashMap<String, String>();

                                map1.put("menuId", hm.get("menuId"));
                                map1.put("menuName", hm.get("menuName"));
                                map1.put("qty", hm.get("qty"));
                                map1.put("unit", hm.get("unit"));
                                map1.put("price", hm.get("price"));
                                map1.put("status", hm.get("status"));
                                map1.put("menu_type", hm.get("menu_type"));
                                map1.put("item_image", hm.get("item_image"));
                                map1.put("show_item_code", hm.get("show_item_code"));
                                map1.put("veg_non", hm.get("veg_non").toString());
                                map1.put("eng_name", hm.get("eng_name").toString());

                                reorderitemsListTemp.add(map1);
                            }
                            // match by item code only while no item matched by name
                            if(isInThere == false){
                                if(hm.get("menuId").contains(itemVal)) {
                                    HashMap<String, String> map = new HashMap<String, String>();

                                    map.put("menuId", hm.get("menuId"));
                                    map.put("menuName", hm.get("menuName"));
                                    map.put("qty", hm.get("qty"));
                                    map.put("unit", hm.get("unit"));
                                    map.put("price", hm.get("price"));
                                    map.put("status", hm.get("status"));
                                    map.put("menu_type", hm.get("menu_type"));
                                    map.put("item_image", hm.get("item_image"));
                                    map.put("show_item_code", hm.get("show_item_code"));
                                    map.put("veg_non", hm.get("veg_non").toString());
                                    map.put("eng_name", hm.get("eng_name").toString());

                                    reorderitemsListTemp.add(map);
                                }
                            }

                        }
                        // The filtered list is shown in a fresh adapter, so the grid positions
                        // refer to this list, not to itemsList.
                        adapterItemsGridList = new CustomItemsGridAdapter(mContext, reorderitemsListTemp, server_ip);
                        adapterItemsGridList.notifyDataSetChanged();
                        itemGridView.setAdapter(adapterItemsGridList);

                    }

                }

            });

            //long click on each item
            itemGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
                    // getting values from selected ListItem
                    TextView selctd_item_id = (TextView) view.findViewById(R.id.list_predefined_item_id);
                    TextView selctd_item_name = (TextView) view.findViewById(R.id.list_predefined_item_name);
                    TextView selctd_item_price = (TextView) view.findViewById(R.id.list_predefined_item_price_hidden);
                    TextView selctd_item_status = (TextView) view.findViewById(R.id.list_predefined_item_status);
                    TextView selctd_item_menutype = (TextView) view.findViewById(R.id.list_predefined_item_menu_type);
                    TextView selctd_item_qty = (TextView) view.findViewById(R.id.list_predefined_item_qty);

                    item_id = selctd_item_id.getText().toString();
                    item_price = selctd_item_price.getText().toString();
                    item_status = selctd_item_status.getText().toString();
                    item_name = selctd_item_name.getText().toString();
                    menu_type = selctd_item_menutype.getText().toString();
                    item_qty = selctd_item_qty.getText().toString();
                    if ("1".equals(menu_type)) {
                        // predefined
                        getMappedPredefinedItems();
                    }
                    if ("2".equals(menu_type)) {
                        // GrandFeast
                        getMappedGrandFeastMenuItemsForDialog(item_id);
                    }
                    if ("3".equals(menu_type)) {
                        // Platter
                        showSnackBar(ActivityTakeOrderTab.this, "No Platter Items");
                    }
                    // Returning true consumes the long press, so the item is not also added as a
                    // normal tap.
                    return true;
                }
            });
        }
    }

    /**
     * Closes the current prompt and opens a dialog to pick a category from the catList field, with
     * a search box. Picking a category loads its items and closes the dialog. prompt_alert_dialog
     * must be non-null before this is called.
     */
    public void launchSelectCategory() {
        prompt_alert_dialog.dismiss();

        // inflate the category selection prompt
        promptsView3 = getLayoutInflater().inflate(R.layout.prompt_category_select, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityTakeOrderTab.this);

        // set the prompt view to the alertdialog builder
        alertDialogBuilder.setView(promptsView3);

        alertDialogBuilder.setCancelable(false).setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        alertDialog = alertDialogBuilder.create();
        // The dialog is shown only while the activity is not finishing, because showing a window
        // on a finishing activity fails. The views below are still wired, even when the dialog is
        // not shown.
        if (!ActivityTakeOrderTab.this.isFinishing()) {
            alertDialog.show();
        }

        // This local catValue shadows the field of the same name, so filtering here reads the
        // dialog's search box, not the screen's.
        final EditText catValue = (EditText) promptsView3.findViewById(R.id.category_search);
        final ListView listCategory = (ListView) promptsView3.findViewById(R.id.list_category);
        final GridView listCategoryGridView = (GridView) promptsView3.findViewById(R.id.list_category_grid_view);

        // One adapter instance backs both the list and the grid, and the dialog layout decides
        // which of them the user sees.
        adapterCategoryList1 = new CustomCategoryListAdapter(mContext, catList);
        listCategory.setAdapter(adapterCategoryList1);
        listCategoryGridView.setAdapter(adapterCategoryList1);

        // Tapping a row also dismisses the dialog, so its views and watcher are dropped after one
        // pick.
        listCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // getting values from selected ListItem
                TextView selctd_cat_id=(TextView) view.findViewById(R.id.list_category_id_text);
                TextView selctd_cat_name=(TextView) view.findViewById(R.id.list_category_name_text);
                TextView selctd_cat_brid=(TextView) view.findViewById(R.id.list_category_brid_text);

                Toast.makeText(mContext, "Category : " + selctd_cat_name.getText(), Toast.LENGTH_SHORT).show();
                getPredefinedItemsDetails(selctd_cat_id.getText().toString());
                // alertDialog is the dialog created in this call; a later call replaces the field.
                alertDialog.dismiss();

            }
        });
        listCategoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // getting values from selected ListItem
                TextView selctd_cat_id=(TextView) view.findViewById(R.id.list_category_id_text);
                TextView selctd_cat_name=(TextView) view.findViewById(R.id.list_category_name_text);
                TextView selctd_cat_brid=(TextView) view.findViewById(R.id.list_category_brid_text);

                Toast.makeText(mContext, "Category : " + selctd_cat_name.getText(), Toast.LENGTH_SHORT).show();
                getPredefinedItemsDetails(selctd_cat_id.getText().toString());
                alertDialog.dismiss();

            }
        });

        // Filters the catList field with the same rule as the screen's category search: eng_name
        // case-insensitive, menu_name case-sensitive.
        catValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String catVal = catValue.getText().toString();

                ArrayList<HashMap<String, String>> reorderCatListTemp = new ArrayList<HashMap<String, String>>();

                if ("".equals(catVal) || catVal == null || catVal.isEmpty()) {
                    adapterCategoryList1 = new CustomCategoryListAdapter(mContext, catList);
                    adapterCategoryList1.notifyDataSetChanged();
                    // Each view is cleared to null before the new adapter is attached. Both views
                    // get the same new adapter, so they always show the same list.
                    listCategory.setAdapter(null);
                    listCategory.setAdapter(adapterCategoryList1);
                    listCategoryGridView.setAdapter(null);
                    listCategoryGridView.setAdapter(adapterCategoryList1);
                } else {

                    for (HashMap<String, String> hm : catList) {

                        //should create hashmap object inside the block
                        if(hm.get("eng_name").toLowerCase().contains(catVal.toLowerCase()) || hm.get("menu_name").contains(catVal)) {
                            // Only the five category keys are copied, matching the entries built
                            // by the screen's category filter.
                            HashMap<String, String> map = new HashMap<String, String>();

                            map.put("menu_group_id", hm.get("menu_group_id"));
                            map.put("menu_name", hm.get("menu_name"));
                            map.put("branch_id", hm.get("branch_id"));
                            map.put("cat_image", hm.get("cat_image"));
                            map.put("eng_name", hm.get("eng_name"));

                            reorderCatListTemp.add(map);
                        }

                    }
                    // A fresh adapter over the matches replaces the old one on every change, and
                    // an empty result leaves both views blank.
                    adapterCategoryList1 = new CustomCategoryListAdapter(mContext, reorderCatListTemp);
                    adapterCategoryList1.notifyDataSetChanged();
                    listCategory.setAdapter(null);
                    listCategory.setAdapter(adapterCategoryList1);
                    listCategoryGridView.setAdapter(null);
                    listCategoryGridView.setAdapter(adapterCategoryList1);
                }
            }
        });

    }

}
