/*
 * Lets a user edit which predefined items are mapped, category by category, to one predefined menu
 * named in the launching intent, using HTTP GET requests to PHP scripts at the server_ip address.
 * On start it loads the category list and, 200 ms later, the items already mapped to the menu.
 * Both that load and later item taps go through customInfo, which keeps listDataHeader and
 * listDataChild as the model behind the expandable list. Tapping a category fetches its items into
 * a searchable list, and tapping an available item adds it under the selected category, subject to
 * the category limit and a duplicate check. Saving first sends a delete request for the menu, then
 * one insert per entry in listDataChild, counting outstanding inserts so the activity closes only
 * after the last reply, or reloads the mapping if any insert failed.
 */
package in.evnedex.ecapkot.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.db_controller.SessionManagerForLogin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every server call reads server_ip, branch_id and the cs_db_* values set in onCreate. When
 * server_ip is null or empty, the fetch methods show a toast, saveData sends nothing, and
 * deleteData goes straight to the pending save.
 */
public class ActivityCustomizeMenu extends AppCompatActivity {
    // session manager
    SessionManagerForLogin sessionLogin;
    // Assign get context
    private Context mContext;

    ListView itemListView;
    CustomCategoryListAdapter adapterCategoryList;
    /**
     * Points at either the full item list of the selected category or a filtered copy built by the
     * search watcher, and is null when the item list is cleared.
     */
    CustomGrandFeastItemsListAdapter adapterItemsList;
    TextView menu_name, menu_cost;
    /**
     * Filled from the login session only when a login id is stored; otherwise these stay null.
     */
    String login_user_id, login_user_name;
    String cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap;
    /**
     * Taken from the intent extras. predef_item_id identifies the menu being customized and is
     * sent with the category, mapped-item and delete requests, while item_name fills the header
     * and is also stored as the menu name of each newly added entry.
     */
    String server_ip, branch_id, mtype, predef_item_id, item_name, item_price;
    /**
     * sel_cat_* hold the last tapped category, read from text views in its row, and list_* hold
     * the last tapped item. sel_cat_limit is the string customInfo parses as the maximum entry
     * count when the limit check is on.
     */
    String sel_cat_id, sel_cat_name, sel_cat_limit, list_item_id, list_item_name, list_item_price, list_item_status, list_menu_type;
    EditText itemSearch;
    ExpandableListView expListView;
    Map<String, List<String>> laptopCollection;
    List<String> groupList;
    List<String> childList;
    /**
     * Keyed by category id and name joined with a comma, for example "4,Starters". It is replaced
     * with a fresh map whenever the mapped-item response is non-empty, and extended by
     * addGrandFeastMenuItems.
     */
    LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<>();
    /**
     * Scratch reference to whichever category list in map was last read or created.
     */
    List<KotGrandFeastMenuItemsObject> list = new ArrayList<>();
    /**
     * The model that both the expandable list and the save read: each header object from
     * listDataHeader maps to its entries. customInfo always looks entries up with the header
     * instance taken from listDataHeader.
     */
    HashMap<CustomGroupChildExpandableListAdapter.ExpandedTitleModel, List<KotGrandFeastMenuItemsObject>> listDataChild;
    /**
     * Headers in display order, at most one per category id, because customInfo searches by id
     * before adding.
     */
    List<CustomGroupChildExpandableListAdapter.ExpandedTitleModel> listDataHeader;
    /**
     * Set by launchProgressDialog and dismissed by the save runnable once the insert requests have
     * been sent.
     */
    AlertDialog prompt_alert_dialog;
    /**
     * Passed unchanged to every expandable list adapter built in customInfo.
     */
    Boolean disable_del_btn_in_exp_child = false;
    /**
     * The insert step of a save, held until the delete request ends. runPendingSave clears it
     * before running it, so it runs at most once per save.
     */
    Runnable pendingSave;
    /**
     * Insert requests sent but not yet answered; onInsertDone acts only when this drops back to
     * zero.
     */
    int pendingInserts = 0;
    /**
     * Set by any failed insert during the current save and reset at the start of each save.
     */
    Boolean insertFailed = false;

    /**
     * Views, extras and session values are read before the requests below because each request
     * builds its parameters from these fields. The header and child collections are created here
     * so that customInfo finds them ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_menu);

        /** getting Context */
        mContext = getApplicationContext();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        menu_name = (TextView) findViewById(R.id.menu_name);
        menu_cost = (TextView) findViewById(R.id.menu_cost);

        itemSearch = (EditText) findViewById(R.id.predefined_item_search);
        itemListView = (ListView) findViewById(R.id.list_items);
        expListView = (ExpandableListView) findViewById(R.id.menuList);
        // Built on the application context; its stored login details supply the user and database
        // values read below.
        sessionLogin = new SessionManagerForLogin(mContext);

        // Without extras server_ip stays null, so every request started below only shows the
        // invalid branch toast.
        if (getIntent().getExtras() != null) {
            server_ip = getIntent().getExtras().getString("server_ip");
            branch_id = getIntent().getExtras().getString("branch_id");
            predef_item_id = getIntent().getExtras().getString("predef_item_id");
            item_name = getIntent().getExtras().getString("item_name");
            mtype = getIntent().getExtras().getString("menu_type");
            item_price = getIntent().getExtras().getString("item_price");
            // The header shows the menu name after a "#" and its price after "Cost : ", exactly as
            // received in the extras.
            menu_name.setText("#" + item_name);
            menu_cost.setText("Cost : " + item_price);
        }

        if (sessionLogin.isLoginId()) {
            HashMap<String, String> user = sessionLogin.getLoginDetails();
            login_user_id = user.get("user_id");
            login_user_name = user.get("cap_name");
            cs_db_name_cap = user.get("cs_db_name_cap");
            cs_db_uname_cap = user.get("cs_db_uname_cap");
            cs_db_pass_cap = user.get("cs_db_pass_cap");
        }

        listDataHeader = new ArrayList<>();
        listDataChild = new LinkedHashMap<>();

        getItemCategoryDetails();

        // The mapped-item request is posted 200 ms after the category request is sent. It does not
        // wait for the category response, and its entries take the path of customInfo that skips
        // the limit check.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                getMappedGrandFeastMenuItems();
            }
        }, 200);


    }

    private void setGroupIndicatorToRight() {
        /* Get the screen width */
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        expListView.setIndicatorBounds(width - getDipsFromPixel(35), width - getDipsFromPixel(5));
    }

    // Convert pixel to dip
    public int getDipsFromPixel(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }

    /**
     * Inflates the action bar menu that holds the refresh and save actions handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_customize_menu, menu);
        return true;
    }

    /**
     * Returns true for the three handled ids and defers every other id to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            // Refresh reloads the categories, empties the item list and requests the mapped items
            // again. Entries already in listDataChild stay, and reloaded entries equal to one
            // already in the same category are skipped by customInfo.
            case R.id.action_refresh_order:
                getItemCategoryDetails();
                loadPredefinedItems(null);
                Handler handler_refresh = new Handler();
                handler_refresh.postDelayed(new Runnable() {
                    public void run() {
                        getMappedGrandFeastMenuItems();
                    }
                }, 200);
                Toast.makeText(mContext, "Refreshing Data", Toast.LENGTH_SHORT).show();
                break;
            case R.id.action_save:
                // Save shows a non-cancelable progress dialog. One second later the runnable
                // passes listDataChild, as it is at that moment, to saveGrandFeastMenu, whose
                // insert step dismisses the dialog.
                launchProgressDialog("Loading...");
                Toast.makeText(mContext, "Saving Data", Toast.LENGTH_SHORT).show();
                // Delayed execution
                Handler handler_save = new Handler();
                handler_save.postDelayed(new Runnable() {
                    public void run() {
                        saveGrandFeastMenu(listDataChild);
                    }
                }, 1000);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /* ******************* Branch Selected Details ******************* */
    // Get Category from eCap server.
    public void getItemCategoryDetails() {
        // Requests the categories of the menu and turns each JSON object into a string map under
        // the keys the category adapter reads. A row missing any of the five keys makes
        // JSONObject.get throw, so the whole response is dropped with the "Unable to load
        // categories" toast. An empty array leads to the "No Category Found" toast in
        // loadItemCategory.
        if (server_ip == null || server_ip.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Invalid Branch Selection!", Toast.LENGTH_SHORT).show();
        } else {
            try {
                AsyncHttpClient client1 = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branch_id);
                params.add("predef_menu_id", predef_item_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client1.get("http://" + server_ip + "/ecap_kot_php/grand_feast_category.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            // The empty and non-empty cases are tested separately, and exactly one
                            // of the two load calls runs per response.
                            if (arr.length() != 0) {
                                ArrayList<HashMap<String, String>> catList = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("menu_group_id", obj.get("menu_group_id").toString());
                                    map.put("menu_name", obj.get("name").toString());
                                    map.put("branch_id", obj.get("branch_id").toString());
                                    map.put("cat_image", obj.get("cat_image").toString());
                                    map.put("category_limit", obj.get("category_limit").toString());
                                    catList.add(map);
                                }
                                loadItemCategory(catList);
                            }
                            if (arr.length() == 0) {
                                loadItemCategory(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "Unable to load categories", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // Failures are only logged to standard output, chosen by status code, and
                        // the screen keeps whatever it already showed.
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

    // Load listview with all categories.
    public void loadItemCategory(ArrayList<HashMap<String, String>> catList) {
        // A null list only shows a toast and leaves any earlier adapter in place. Otherwise a new
        // adapter replaces the old one, and row taps select a category.
        if (catList == null) {
            Toast.makeText(mContext, "No Category Found", Toast.LENGTH_SHORT).show();
        } else {
            // The list view is looked up on each load, and its click listener is set again along
            // with the new adapter.
            ListView listCategory = (ListView) findViewById(R.id.list_category);
            adapterCategoryList = new CustomCategoryListAdapter(mContext, catList);
            listCategory.setAdapter(adapterCategoryList);

            listCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reset search bar on every category click
                    itemSearch.setText("");
                    // The id, name and limit come from text views inside the tapped row, so the
                    // row layout must keep those views.
                    TextView t = (TextView) view.findViewById(R.id.list_category_id_text);
                    TextView t1 = (TextView) view.findViewById(R.id.list_category_name_text);
                    TextView t2 = (TextView) view.findViewById(R.id.list_category_brid_text);
                    TextView t3 = (TextView) view.findViewById(R.id.list_category_limit);
                    // These fields stay set after the tap. addGrandFeastMenuItems and the limit
                    // check in customInfo read them, so a tapped item is always checked against
                    // the last tapped category's limit.
                    sel_cat_id = t.getText().toString();
                    sel_cat_name = t1.getText().toString();
                    sel_cat_limit = (t3.getText().toString());
                    Toast.makeText(mContext, "Category : " + t1.getText() + " (Limit : " + sel_cat_limit + ")", Toast.LENGTH_SHORT).show();
                    getPredefinedItemsDetails(t.getText().toString());
                }
            });
        }
    }

    /* ******************* Category Selected Details ******************* */
    // Get items from eCap server according to category id
    public void getPredefinedItemsDetails(String menu_id) {
        // Fetches the items of one category. zone_type is sent empty, and emp_id, emp_type and
        // table_pos are sent as -1. Each row is copied into a map under the keys that the item
        // adapter and the search filter read, so a row missing any key drops the whole response
        // without a message; an empty array clears the item list.
        if (server_ip == null || server_ip.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Invalid Branch Selection!", Toast.LENGTH_SHORT).show();
        } else {
            try {
                AsyncHttpClient client1 = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branch_id);
                params.add("menu_id", menu_id);
                params.add("zone_type", "");
                params.add("emp_id", "-1");
                params.add("emp_type", "-1");
                params.add("table_pos", "-1");
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client1.get("http://" + server_ip + "/ecap_kot_php/predefineditems.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("menuId", obj.get("predefMenuId").toString());
                                    map.put("menuName", obj.get("name").toString());
                                    map.put("qty", obj.get("preQty").toString());
                                    map.put("unit", obj.get("measure").toString());
                                    map.put("price", obj.get("price").toString());
                                    map.put("status", obj.get("status").toString());
                                    map.put("menu_type", obj.get("menu_type").toString());
                                    map.put("eng_name", obj.get("eng_name").toString());
                                    itemList.add(map);
                                }
                                loadPredefinedItems(itemList);
                            }
                            if (arr.length() == 0) {
                                loadPredefinedItems(null);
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

    // Load listview with all predefined items
    public void loadPredefinedItems(final ArrayList<HashMap<String, String>> itemsList) {

        // A null list detaches the adapter and leaves the item list empty. Otherwise both the list
        // shown and the list the search filter starts from are itemsList, which the listeners
        // below capture.
        if (itemsList == null) {
            adapterItemsList = null;
            itemListView.setAdapter(adapterItemsList);
        } else {
            adapterItemsList = new CustomGrandFeastItemsListAdapter(mContext, itemsList);
            itemListView.setAdapter(adapterItemsList);

            itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView t = (TextView) view.findViewById(R.id.list_predefined_item_id);
                    TextView t1 = (TextView) view.findViewById(R.id.list_predefined_item_name);
                    TextView t2 = (TextView) view.findViewById(R.id.list_predefined_item_price_hidden);
                    TextView t3 = (TextView) view.findViewById(R.id.list_predefined_item_status);
                    TextView t4 = (TextView) view.findViewById(R.id.list_predefined_item_menu_type);
                    list_item_id = t.getText().toString();
                    list_item_price = t2.getText().toString();
                    list_item_status = t3.getText().toString();
                    list_item_name = t1.getText().toString();
                    list_menu_type = t4.getText().toString();
                    // menu_type "1" is the only type that can be added, and only when its status
                    // is "Y". Types "2" and "3" each show their own message, and any other type
                    // does nothing.
                    if ("1".equals(list_menu_type)) {
                        if ("Y".equals(list_item_status)) {
                            addGrandFeastMenuItems();
                        } else {
                            showSnackBar(ActivityCustomizeMenu.this, "#" + t1.getText() + " is not Available");
                        }
                    }
                    if ("2".equals(list_menu_type)) {
                        showSnackBar(ActivityCustomizeMenu.this, "Grand Feast Menu can't be added");
                    }
                    if ("3".equals(list_menu_type)) {
                        showSnackBar(ActivityCustomizeMenu.this, "Platter can't be added");
                    }
                }
            });

            //add TextChangedListener to filter items in listview
            itemSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Rebuilds the filtered list from the full itemsList on each edit. A row
                    // matches when its eng_name contains the text ignoring case, or its menuName
                    // contains the text as typed; failing both, it still matches when its menuId
                    // contains the text. For example, "12" keeps a row with menuId "112" whose
                    // names lack "12", and isInThere stops a row already matched by name from
                    // being added a second time by id.
                    String text = itemSearch.getText().toString();
                    Boolean isInThere = false;
                    ArrayList<HashMap<String, String>> reorderitemsListTemp = new ArrayList<>();
                    if (!"".equals(text) && text != null && !text.isEmpty()) {
                        for (HashMap<String, String> hm : itemsList) {
                            isInThere = false;
                            if (hm.get("eng_name").toLowerCase().contains(text.toLowerCase()) || hm.get("menuName").contains(text)) {
                                isInThere = true;
                            }
                            if (hm.get("eng_name").toLowerCase().contains(text.toLowerCase()) || hm.get("menuName").contains(text)) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("menuId", hm.get("menuId"));
                                map.put("menuName", hm.get("menuName"));
                                map.put("qty", hm.get("qty"));
                                map.put("unit", hm.get("unit"));
                                map.put("price", hm.get("price"));
                                map.put("status", hm.get("status"));
                                map.put("menu_type", hm.get("menu_type"));
                                map.put("eng_name", hm.get("eng_name"));
                                reorderitemsListTemp.add(map);
                            }
                            if (isInThere == false && hm.get("menuId").contains(text)) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("menuId", hm.get("menuId"));
                                map.put("menuName", hm.get("menuName"));
                                map.put("qty", hm.get("qty"));
                                map.put("unit", hm.get("unit"));
                                map.put("price", hm.get("price"));
                                map.put("status", hm.get("status"));
                                map.put("menu_type", hm.get("menu_type"));
                                map.put("eng_name", hm.get("eng_name"));
                                reorderitemsListTemp.add(map);
                            }
                        }
                        // The matches are copies, so the filtered adapter never changes itemsList,
                        // and clearing the text falls back to the full list.
                        adapterItemsList = new CustomGrandFeastItemsListAdapter(mContext, reorderitemsListTemp);
                        adapterItemsList.notifyDataSetChanged();
                        itemListView.setAdapter(adapterItemsList);
                    } else {
                        adapterItemsList = new CustomGrandFeastItemsListAdapter(mContext, itemsList);
                        adapterItemsList.notifyDataSetChanged();
                        itemListView.setAdapter(adapterItemsList);
                    }
                }
            });
        }
    }

    // Get Grand Feast Menu Items from eCap server
    public void getMappedGrandFeastMenuItems() {
        // Loads the entries already mapped to the menu. Each row goes into map, keyed
        // "catId,catName", and through customInfo with flag "0", so saved entries are shown
        // without the limit check but duplicates are still skipped. A row missing any of the eight
        // keys stops the loop, and rows already processed stay in the expandable list.
        if (server_ip == null || server_ip.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Invalid Branch Selection!", Toast.LENGTH_SHORT).show();
        } else {
            try {
                AsyncHttpClient client1 = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branch_id);
                params.add("sel_predef_menu_id", predef_item_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client1.get("http://" + server_ip + "/ecap_kot_php/getselectedgrandfeastmenuitems.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                // A non-empty reply replaces map and list, while an empty one
                                // leaves them untouched.
                                map = new LinkedHashMap<>();
                                list = new ArrayList<>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    // These locals shadow the fields of the same names, so each
                                    // entry takes branch_id and sel_cat_id from the reply, not
                                    // from the current selection.
                                    String id = obj.get("id").toString();
                                    String branch_id = obj.get("branch_id").toString();
                                    String sel_cat_id = obj.get("sel_cat_id").toString();
                                    String cat_name = obj.get("cat_name").toString();
                                    String sel_predef_menu_id = obj.get("sel_predef_menu_id").toString();
                                    String sel_predef_menu_name = obj.get("sel_predef_menu_name").toString();
                                    String map_predef_menu_id = obj.get("map_predef_menu_id").toString();
                                    String map_predef_menu_name = obj.get("map_predef_menu_name").toString();
                                    // Both branches store the same entry, except that the first
                                    // reuses the existing list for the key. Both names are
                                    // prefixed with their id and a space, so id "12" with name
                                    // "Paneer Tikka" is stored as "12 Paneer Tikka".
                                    if (map.keySet().contains(sel_cat_id + "," + cat_name)) {
                                        list = map.get(sel_cat_id + "," + cat_name);
                                        list.add(new KotGrandFeastMenuItemsObject("", branch_id, sel_cat_id, cat_name, sel_predef_menu_id, sel_predef_menu_id + " " + sel_predef_menu_name, map_predef_menu_id, map_predef_menu_id + " " + map_predef_menu_name, "", ""));
                                        map.put(sel_cat_id + "," + cat_name, list);
                                        customInfo("", branch_id, sel_cat_id, cat_name, sel_predef_menu_id, sel_predef_menu_id + " " + sel_predef_menu_name, map_predef_menu_id, map_predef_menu_id + " " + map_predef_menu_name, "0");
                                    } else {
                                        list = new ArrayList<>();
                                        list.add(new KotGrandFeastMenuItemsObject("", branch_id, sel_cat_id, cat_name, sel_predef_menu_id, sel_predef_menu_id + " " + sel_predef_menu_name, map_predef_menu_id, map_predef_menu_id + " " + map_predef_menu_name, "", ""));
                                        map.put(sel_cat_id + "," + cat_name, list);
                                        customInfo("", branch_id, sel_cat_id, cat_name, sel_predef_menu_id, sel_predef_menu_id + " " + sel_predef_menu_name, map_predef_menu_id, map_predef_menu_id + " " + map_predef_menu_name, "0");

                                    }
                                }
                                loadGrandFeastMenuItems(map);
                            }
                            if (arr.length() == 0) {
                                loadGrandFeastMenuItems(null);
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

    // Notify when no mapped grand feast items were found
    public void loadGrandFeastMenuItems(LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map) {
        // Only the empty case needs handling here, because customInfo has already put every loaded
        // entry into the expandable list.
        if (map == null) {
            Toast.makeText(getApplicationContext(), "No Items Found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds the last tapped item under the last tapped category, first into map and then through
     * customInfo with flag "1", so the category limit applies. The entry records predef_item_id
     * and item_name as the menu, and list_item_id and list_item_name as the mapped item. The save
     * reads only listDataChild, so what customInfo accepts is what gets saved.
     */
    public void addGrandFeastMenuItems() {
        if (map.keySet().contains(sel_cat_id + "," + sel_cat_name)) {
            list = map.get(sel_cat_id + "," + sel_cat_name);
            list.add(new KotGrandFeastMenuItemsObject("", branch_id, sel_cat_id, sel_cat_name, predef_item_id, item_name, list_item_id, list_item_name, "", ""));
            // Putting the same list back under its key changes nothing, because the list was
            // modified in place.
            map.put(sel_cat_id + "," + sel_cat_name, list);
            customInfo("", branch_id, sel_cat_id, sel_cat_name, predef_item_id, item_name, list_item_id, list_item_name, "1");
        } else {
            list = new ArrayList<>();
            list.add(new KotGrandFeastMenuItemsObject("", branch_id, sel_cat_id, sel_cat_name, predef_item_id, item_name, list_item_id, list_item_name, "", ""));
            map.put(sel_cat_id + "," + sel_cat_name, list);
            customInfo("", branch_id, sel_cat_id, sel_cat_name, predef_item_id, item_name, list_item_id, list_item_name, "1");
        }
    }

    /**
     * Finds or creates the header for sel_cat_id, appending new headers at the end so groups keep
     * first-seen order, then finds or creates that header's entry list. The entry is added unless
     * it equals one already in the list, judged by the entry class's equals, or, when
     * showLimitCheckWarning is "1", the list already holds sel_cat_limit entries. Every call,
     * whether it adds or not, binds a fresh adapter to the expandable list.
     */
    public void customInfo(String id, String branch_id, String sel_cat_id, String cat_name, String sel_predef_menu_id, String sel_predef_menu_name, String map_predef_menu_id, String map_predef_menu_name, String showLimitCheckWarning) {
        if (listDataHeader == null) {
            listDataHeader = listDataHeader = new ArrayList<CustomGroupChildExpandableListAdapter.ExpandedTitleModel>();
        }
        if (listDataChild == null) {
            listDataChild = new LinkedHashMap<CustomGroupChildExpandableListAdapter.ExpandedTitleModel, List<KotGrandFeastMenuItemsObject>>();
        }
        int headerPos = -1;
        // A header matches on id only, so a second name for the same id joins the first header and
        // keeps the first name.
        if (listDataHeader.size() > 0) {
            for (int idx = 0; idx < listDataHeader.size(); idx++) {
                CustomGroupChildExpandableListAdapter.ExpandedTitleModel exp = listDataHeader.get(idx);
                String headerId = exp.getHeaderId();
                String headerName = exp.getHeaderName();

                if (headerId.equals(sel_cat_id)) {
                    headerPos = idx;
                    break;
                }
            }
            // I.E : Header/Group can't be found
            if (headerPos == -1) {
                headerPos = listDataHeader.size();
                listDataHeader.add(headerPos, new CustomGroupChildExpandableListAdapter.ExpandedTitleModel(sel_cat_id, cat_name));
            }
        } else {
            // I.E : Empty List
            headerPos = listDataHeader.size();
            listDataHeader.add(new CustomGroupChildExpandableListAdapter.ExpandedTitleModel(sel_cat_id, cat_name));
        }

        // The header instance stored in listDataHeader is the key, so this lookup finds what
        // earlier calls put there.
        List<KotGrandFeastMenuItemsObject> items = listDataChild.get(listDataHeader.get(headerPos));

        if (items == null) {
            items = new ArrayList<KotGrandFeastMenuItemsObject>();
            listDataChild.put(listDataHeader.get(headerPos), items);
        }

        // Category Limit Check
        if (("1".equals(showLimitCheckWarning) && sel_cat_limit != null && !sel_cat_limit.trim().isEmpty() && items.size() >= Integer.parseInt(sel_cat_limit)) || items.contains(new KotGrandFeastMenuItemsObject("", branch_id, sel_cat_id, cat_name, sel_predef_menu_id, sel_predef_menu_name, map_predef_menu_id, map_predef_menu_name, "", ""))) {
            // An entry reaches this branch either as a duplicate, which is dropped silently, or
            // because the limit was reached with the flag set to "1". For example, with
            // sel_cat_limit "2" and two entries, a third tapped item gives "Limit exceeded. Only 2
            // can be added." A null or blank limit means no limit, and a non-numeric one makes
            // Integer.parseInt throw a NumberFormatException.
            if (sel_cat_limit != null && !sel_cat_limit.trim().isEmpty() && items.size() >= Integer.parseInt(sel_cat_limit)) {
                // show this message only if showLimitCheckWarning flag is set to 1
                if ("1".equals(showLimitCheckWarning)) {
                    Toast.makeText(getApplicationContext(), "Limit exceeded. Only " + sel_cat_limit + " can be added.", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            items.add(new KotGrandFeastMenuItemsObject("", branch_id, sel_cat_id, cat_name, sel_predef_menu_id, sel_predef_menu_name, map_predef_menu_id, map_predef_menu_name, "", ""));
        }
        // The whole list is rebound on every call, including calls that reject the entry, so the
        // view always reflects listDataHeader and listDataChild.
        CustomGroupChildExpandableListAdapter expListAdapter = new CustomGroupChildExpandableListAdapter(this, listDataHeader, listDataChild, expListView, disable_del_btn_in_exp_child, "1");

        //SET THE ADAPTER ON THE EXPANDABLE LIST VIEW
        expListView.setAdapter(expListAdapter);
    }

    //To show SnackBar Message
    public void showSnackBar(Activity activity, String message) {
        // Anchors the snackbar to the content view of the given activity; every caller here passes
        // this activity.
        Snackbar.make(activity.getWindow().getDecorView().findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
    }

    // Save in DB
    public void saveGrandFeastMenu(final HashMap<CustomGroupChildExpandableListAdapter.ExpandedTitleModel, List<KotGrandFeastMenuItemsObject>> listDataChild) {
        // Resets the insert counters, keeps the insert step in pendingSave, and starts deleteData,
        // which runs that step once its request ends, whatever the outcome. The parameter shadows
        // the field, so the step reads the map passed in.
        pendingInserts = 0;
        insertFailed = false;
        pendingSave = new Runnable() {
            public void run() {
                // With no categories, the dialog closes and the user is asked to add items;
                // nothing is inserted and the activity stays open.
                if (listDataChild != null && listDataChild.size() > 0) {
                    for (CustomGroupChildExpandableListAdapter.ExpandedTitleModel titleModel : listDataChild.keySet()) {
                        List<KotGrandFeastMenuItemsObject> list = listDataChild.get(titleModel);
                        // Only the branch, category, menu and mapped item ids of each entry are
                        // sent, one saveData call per entry.
                        if (list.size() > 0) {
                            for (int idx = 0; idx < list.size(); idx++) {
                                KotGrandFeastMenuItemsObject exp = list.get(idx);
                                String id = exp.getId();
                                String branch_id = exp.getBranch_id();
                                String sel_cat_id = exp.getSel_cat_id();
                                String cat_name = exp.getCat_name();
                                String sel_predef_menu_id = exp.getSel_predef_menu_id();
                                String sel_predef_menu_name = exp.getSel_predef_menu_name();
                                String map_predef_menu_id = exp.getMap_predef_menu_id();
                                String map_predef_menu_name = exp.getMap_predef_menu_name();
                                saveData(branch_id, sel_cat_id, sel_predef_menu_id, map_predef_menu_id);
                            }
                        }
                    }
                    // The dialog is dismissed once the inserts have been sent, not when they have
                    // been answered. If every list is empty, no insert goes out and onInsertDone
                    // never runs, so the screen simply stays.
                    prompt_alert_dialog.dismiss();
                } else {
                    prompt_alert_dialog.dismiss();
                    showSnackBar(ActivityCustomizeMenu.this, "Please add items to your selection list");
                }
            }
        };
        deleteData();
    }

    /**
     * Clearing the field before running makes a second call for the same save do nothing.
     */
    private void runPendingSave() {
        Runnable r = pendingSave;
        pendingSave = null;
        if (r != null) {
            r.run();
        }
    }

    /**
     * Called once per answered insert, and only the call that brings the count to zero goes on.
     * With three inserts, the first two replies return here. The third either closes the activity
     * or, if any insert failed, shows a snackbar and reloads the mapped items.
     */
    private void onInsertDone() {
        pendingInserts--;
        if (pendingInserts > 0) {
            return;
        }
        if (insertFailed) {
            showSnackBar(ActivityCustomizeMenu.this, "Some items could not be saved");
            getMappedGrandFeastMenuItems();
        } else {
            // Exit out of activity
            onBackPressed();
        }
    }

    // Delete data for particular id
    public void deleteData() {
        // Sends the delete request for the menu before any insert. The pending save runs after
        // success, after failure, after an exception while sending, and at once when there is no
        // server address, so the insert step never waits on a request that was not sent.
        if (server_ip != null && !server_ip.isEmpty()) {
            try {
                AsyncHttpClient client1 = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branch_id);
                params.add("sel_predef_menu_id", predef_item_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client1.get("http://" + server_ip + "/ecap_kot_php/delete_grand_feast_menu_items.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        runPendingSave();
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // The save goes on to the inserts even when the delete request failed.
                        runPendingSave();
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
                runPendingSave();
            }
        } else {
            runPendingSave();
        }
    }

    // Insert values in db
    public void saveData(String branch_id, String sel_cat_id, String sel_predef_menu_id, String map_predef_menu_id) {
        // Sends one insert request for an entry; without a server address nothing is sent and the
        // counter is not raised.
        if (server_ip != null && !server_ip.isEmpty()) {
            try {
                AsyncHttpClient client1 = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branch_id);
                params.add("sel_cat_id", sel_cat_id);
                params.add("sel_predef_menu_id", sel_predef_menu_id);
                params.add("map_predef_menu_id", map_predef_menu_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                // The count is raised before the request goes out, so each reply's decrement in
                // onInsertDone has a matching increment.
                pendingInserts++;
                client1.get("http://" + server_ip + "/ecap_kot_php/insert_grand_feast_menu_items.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            onInsertDone();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // The failure is recorded before counting down, so the reply that reaches
                        // zero sees it.
                        insertFailed = true;
                        onInsertDone();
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

    // Launch alert dialog
    public void launchProgressDialog(String prompt_msg) {
        // Builds a non-cancelable dialog showing prompt_msg with a progress bar, and keeps it in
        // prompt_alert_dialog for the save runnable to dismiss. It is not shown when the activity
        // is finishing, though the field is still set.
        LayoutInflater li = getLayoutInflater();
        View promptsView = li.inflate(R.layout.prompt_progress_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);

        final ProgressBar bar = (ProgressBar) promptsView.findViewById(R.id.prompt_progress_bar);
        TextView prompt_progress_msg = (TextView) promptsView.findViewById(R.id.prompt_progress_msg);
        prompt_progress_msg.setText(prompt_msg);

        alertDialogBuilder.setCancelable(false);

        prompt_alert_dialog = alertDialogBuilder.create();
        if (!isFinishing()) {
            prompt_alert_dialog.show();
        }
    }
}
