/*
 * Shows a grid of platter menus fetched from a server, lets the user pick an available platter to
 * load its categories, and then opens a customization screen whose result is passed back to the
 * caller. onCreate reads connection and order values from the launching intent and the login
 * session, then calls getPlatterMenu, whose asynchronous response feeds loadGrandFeastMenu. A grid
 * tap stores the selection in the list_item_* fields and calls getItemCategoryDetails, whose
 * response feeds loadItemCategory. The customize action needs both a selected platter id and a
 * non-null category adapter before it starts ActivityCustomizePlatterMenu with request code 1. The
 * returned text is kept in platterItems and sent back as "sText" through either the confirmation
 * dialog or the home button.
 */
package in.evnedex.ecapkot.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.db_controller.SessionManagerForLogin;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are shared between the network callbacks, the grid click listener and the options menu,
 * so the order in which callbacks arrive decides what the customize action sees.
 */
public class ActivityPlatterMenu extends AppCompatActivity {
    private Context mContext;
    SessionManagerForLogin sessionLogin;
    ListView itemListView, listCategory;
    GridView listItemsGridView, listCategoryGridView;
    /**
     * The list_item_* values are copied from the tapped grid cell, and a null list_item_id means
     * no platter has been picked yet. platterItems stays null until a customization returns
     * non-blank text.
     */
    String list_item_id, list_item_name, list_item_status, list_item_price, list_menu_type, platterItems;
    CustomPlatterGridAdapter adapterItemsGridList;
    CustomMenuCategoryGridAdapter adapterCategoryList;
    /**
     * These are read from the login session and stay null when the session reports no login id.
     * They are then added as-is to every request.
     */
    String cs_db_name_cap,cs_db_uname_cap,cs_db_pass_cap,branch_id;

    TextView gf_menu_title, gf_cat_title, gf_added_item_title;
    View bottom_vertical_line, bottom_horizontal_line, bottom_horizontal_line1, bottom_horizontal_line2, bottom_horizontal_line3;
    /**
     * These are copied from the intent extras and forwarded unchanged to the customization screen.
     */
    String order_id, seating_state, printkot, cover, table_id, server_ip, kot_emp_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platter_menu);
        // The application context is used for adapters, toasts and the session manager. The dialog
        // in onActivityResult uses the activity itself, because an AlertDialog needs an activity
        // context.
        mContext = this.getApplicationContext();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        sessionLogin = new SessionManagerForLogin(mContext);

        // Without extras, server_ip stays null, and both fetch methods then show "Invalid Branch
        // Selection!" instead of sending a request.
        if (getIntent().getExtras() != null) {
            server_ip = getIntent().getExtras().getString("server_ip");
            branch_id = getIntent().getExtras().getString("branch_id");
            order_id = getIntent().getExtras().getString("order_id");
            printkot = getIntent().getExtras().getString("printkot");
            seating_state = getIntent().getExtras().getString("seating_state");
            cover = getIntent().getExtras().getString("cover");
            table_id = getIntent().getExtras().getString("table_id");
            kot_emp_id = getIntent().getExtras().getString("kot_emp_id");
        }


        itemListView = (ListView) findViewById(R.id.list_items);

        gf_menu_title = (TextView) findViewById(R.id.gf_menu_title);
        gf_cat_title = (TextView) findViewById(R.id.gf_cat_title);
        gf_added_item_title = (TextView) findViewById(R.id.gf_added_item_title);

        bottom_vertical_line = findViewById(R.id.bottom_vertical_line);
        bottom_horizontal_line = findViewById(R.id.bottom_horizontal_line);
        bottom_horizontal_line1 = findViewById(R.id.bottom_horizontal_line1);
        bottom_horizontal_line2 = findViewById(R.id.bottom_horizontal_line2);
        bottom_horizontal_line3 = findViewById(R.id.bottom_horizontal_line3);
        listCategory = (ListView) findViewById(R.id.list_category);
        if (sessionLogin.isLoginId()) {
            HashMap<String, String> user = sessionLogin.getLoginDetails();
            cs_db_name_cap = user.get("cs_db_name_cap");
            cs_db_uname_cap = user.get("cs_db_uname_cap");
            cs_db_pass_cap = user.get("cs_db_pass_cap");
        }

        listItemsGridView = (GridView) findViewById(R.id.list_items_grid);
        listCategoryGridView = (GridView) findViewById(R.id.list_category_grid);
        // The initial load uses menu id "0", the same value resetData uses when refreshing.
        getPlatterMenu("0");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_customize_menu, menu);
        // The menu resource is shared with the customize screen, so the save action is hidden here
        // and only customize is shown.
        MenuItem actionSaveItem = menu.findItem(R.id.action_save);
        actionSaveItem.setVisible(false);
        MenuItem actionCustItem = menu.findItem(R.id.action_customize);
        actionCustItem.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i = null;
        switch (item.getItemId()) {
            case android.R.id.home:
                i = new Intent();
                // Leaving by the home button returns the current platterItems, which is null if no
                // customization has completed.
                i.putExtra("sText", platterItems);
                setResult(RESULT_OK, i);
                finish();
                break;

            case R.id.action_refresh_order:
                resetData();
                Toast.makeText(mContext, "Refreshing Data", Toast.LENGTH_SHORT).show();
                break;

            case R.id.action_customize:
                // Both checks are needed: list_item_id is set on any grid tap, but
                // adapterCategoryList is non-null only after a non-empty category response has
                // been loaded.
                if (list_item_id != null) {
                    if (adapterCategoryList != null) {
                        i = new Intent(mContext, ActivityCustomizePlatterMenu.class);
                        i.putExtra("predef_item_id", list_item_id);
                        i.putExtra("item_name", list_item_name);
                        i.putExtra("menu_type", list_menu_type);
                        i.putExtra("branch_id", branch_id);
                        i.putExtra("item_price", list_item_price);
                        i.putExtra("server_ip", server_ip);
                        i.putExtra("order_id", order_id);
                        i.putExtra("seating_state", seating_state);
                        i.putExtra("printkot", printkot);
                        i.putExtra("cover", cover);
                        i.putExtra("table_id", table_id);
                        i.putExtra("kot_emp_id", kot_emp_id);

                        // Request code 1 must match the case handled in onActivityResult, or the
                        // returned platter text is ignored.
                        startActivityForResult(i, 1);
                    } else {
                        Toast.makeText(mContext, "No categories found", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "Please select Platter Menu",
                            Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Fetches the platter list again and clears the selection, so the customize action prompts
     * again until a new tap. It also hides the category section and empties the category grid. The
     * platter grid keeps its old contents until the asynchronous response arrives, and
     * loadItemCategory(null) always shows its "No Categories Found" toast here.
     */
    public void resetData() {
        getPlatterMenu("0");
        list_item_id = null;
        gf_menu_title.setText("");
        bottom_vertical_line.setVisibility(View.GONE);
        bottom_horizontal_line.setVisibility(View.GONE);
        bottom_horizontal_line1.setVisibility(View.GONE);
        bottom_horizontal_line2.setVisibility(View.GONE);
        gf_cat_title.setVisibility(View.GONE);
        gf_added_item_title.setVisibility(View.GONE);
        loadItemCategory(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case 1: {
                if (resultCode == Activity.RESULT_OK) {
                    String strEditText = data.getStringExtra("sText");

                    // A null or blank result keeps the previous platterItems value instead of
                    // overwriting it.
                    if (strEditText != null && !strEditText.trim().isEmpty() && !"".equals(strEditText)) {
                        platterItems = strEditText;
                    }
                    // The dialog cannot be cancelled, so the only way out is OK, which returns
                    // platterItems to the caller and closes this screen the same way the home
                    // button does.
                    new AlertDialog.Builder(this)
                            .setMessage("Platter added to your order. Click 'OK' to continue.")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    Intent i = new Intent();
                                    i.putExtra("sText", platterItems);
                                    setResult(RESULT_OK, i);
                                    finish();
                                }
                            })
                            .show();
                    // Because of the string concatenation, a missing "sText" extra shows the text
                    // "null" in the snackbar.
                    showSnackBar(ActivityPlatterMenu.this, "" + strEditText);
                }
            }
        }
    }

    /**
     * Sends a GET with the branch, the menu id and the session values, and expects a JSON array of
     * objects. Each object becomes a HashMap whose keys are renamed for CustomPlatterGridAdapter:
     * predefMenuId becomes menuId, name becomes menuName, preQty becomes qty and measure becomes
     * unit. The method returns at once, and the grid is filled later from the callback.
     */
    public void getPlatterMenu(String menu_id) {

        if (server_ip != null && !"".equals(server_ip)) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branch_id);
                params.add("menu_id", menu_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                String url = "http://" + server_ip + "/ecap_kot_php/platter_menu.php";
                client.get(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            final JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < arr.length(); i++) {
                                    // obj.get throws JSONException when a key is missing, which
                                    // drops the whole list, shows the toast and leaves the grid as
                                    // it was.
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("menuId", obj.get("predefMenuId").toString());
                                    map.put("menuName", obj.get("name").toString());
                                    map.put("qty", obj.get("preQty").toString());
                                    map.put("unit", obj.get("measure").toString());
                                    map.put("price", obj.get("price").toString());
                                    map.put("status", obj.get("status").toString());
                                    map.put("menu_type", obj.get("menu_type").toString());
                                    map.put("tax_per", obj.get("tax_per").toString());

                                    itemList.add(map);
                                }

                                loadGrandFeastMenu(itemList);

                            }
                            // An empty array clears the platter grid rather than leaving the
                            // previous results on screen.
                            if (arr.length() == 0) {
                                loadGrandFeastMenu(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "Unable to load Platter Menu", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          String content) {
                        // Failures are printed only. The grid is left unchanged and no toast is
                        // shown, so a failed refresh looks like stale data.
                        if (statusCode == 404) {
                            System.out
                                    .println("eCap - Requested resource not found -- > 80");
                        } else if (statusCode == 500) {
                            System.out
                                    .println("eCap - Something went wrong at server end -- > 83");
                        } else {
                            System.out
                                    .println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Invalid Branch Selection!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null list clears the grid adapter and hides the line under it. Otherwise it binds a new
     * adapter and replaces the click listener, so only the most recent list's listener is active.
     */
    public void loadGrandFeastMenu(final ArrayList<HashMap<String, String>> itemsList) {
        if (itemsList == null) {
            adapterItemsGridList = null;
            listItemsGridView.setAdapter(adapterItemsGridList);
            bottom_horizontal_line3.setVisibility(View.GONE);
        } else {
            bottom_horizontal_line3.setVisibility(View.VISIBLE);
            adapterItemsGridList = new CustomPlatterGridAdapter(mContext, itemsList, "3");
            adapterItemsGridList.notifyDataSetChanged();
            listItemsGridView.setAdapter(adapterItemsGridList);
            listItemsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {
                    // The selection is read back from the tapped cell's TextViews by id, so these
                    // fields hold whatever text the adapter bound into that cell, not values taken
                    // from itemsList.
                    TextView t = (TextView) view.findViewById(R.id.platter_id_hidden);
                    TextView t1 = (TextView) view.findViewById(R.id.platter_name);
                    TextView t2 = (TextView) view.findViewById(R.id.platter_price);
                    TextView t3 = (TextView) view.findViewById(R.id.platter_status);
                    TextView t4 = (TextView) view.findViewById(R.id.platter_menu_type);
                    // These are assigned on every tap, before the type and status checks, so
                    // tapping an unavailable platter still changes the id used by the customize
                    // action.
                    list_item_id = t.getText().toString();
                    list_item_price = t2.getText().toString();
                    list_item_status = t3.getText().toString();
                    list_item_name = t1.getText().toString();
                    list_menu_type = t4.getText().toString();

                    if ("1".equals(list_menu_type)) {
                    }
                    if ("2".equals(list_menu_type)) {

                    }

                    // Only type "3" with status "Y" opens the category section. Any other status
                    // shows a snackbar such as "#Veg Platter is not Available", built from the
                    // tapped name.
                    if ("3".equals(list_menu_type)) {

                        if ("Y".equals(list_item_status)) {
                            gf_menu_title.setText(list_item_name);
                            // This must come after the assignments above, because
                            // getItemCategoryDetails sends list_item_id as predef_menu_id.
                            getItemCategoryDetails();
                            bottom_vertical_line.setVisibility(View.VISIBLE);
                            bottom_horizontal_line.setVisibility(View.VISIBLE);
                            bottom_horizontal_line1.setVisibility(View.VISIBLE);
                            gf_cat_title.setVisibility(View.VISIBLE);
                            gf_added_item_title.setVisibility(View.VISIBLE);
                            bottom_horizontal_line2.setVisibility(View.VISIBLE);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                }
                            }, 300);
                        } else {
                            showSnackBar(ActivityPlatterMenu.this, "#" + t1.getText() + " is not Available");
                        }
                    }
                }
            });
        }
    }

    /**
     * Uses the same request pattern as getPlatterMenu, keyed by the selected platter's id. It maps
     * menu_group_id, name (as menu_name), branch_id, cat_image and category_limit for
     * CustomMenuCategoryGridAdapter. An empty array clears the category grid, while parse errors
     * are only logged and leave the previous categories in place.
     */
    public void getItemCategoryDetails() {
        if (server_ip != null && !"".equals(server_ip)) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branch_id);
                params.add("predef_menu_id", list_item_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                String url = "http://" + server_ip + "/ecap_kot_php/platter_menu_category.php";
                client.get(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            final JSONArray arr = new JSONArray(response);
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
                            // An empty response clears adapterCategoryList, so the customize
                            // action then reports that no categories were found.
                            if (arr.length() == 0) {
                                loadItemCategory(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          String content) {
                        // As in getPlatterMenu, a failed request only prints the status, and the
                        // category grid and adapterCategoryList keep their previous values.
                        if (statusCode == 404) {
                            System.out
                                    .println("eCap - Requested resource not found -- > 80");
                        } else if (statusCode == 500) {
                            System.out
                                    .println("eCap - Something went wrong at server end -- > 83");
                        } else {
                            System.out
                                    .println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Invalid Branch Selection!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null list clears both the grid and adapterCategoryList and always shows a toast, including
     * when called from resetData. A non-null list replaces the adapter, which enables the
     * customize action.
     */
    public void loadItemCategory(final ArrayList<HashMap<String, String>> catList) {

        if (catList == null) {
            adapterCategoryList = null;
            listCategoryGridView.setAdapter(adapterCategoryList);
            Toast.makeText(getApplicationContext(), "No Categories Found", Toast.LENGTH_SHORT)
                    .show();

        } else {
            adapterCategoryList = new CustomMenuCategoryGridAdapter(mContext, catList);
            listCategoryGridView.setAdapter(adapterCategoryList);
        }
    }

    /**
     * The snackbar is anchored to the activity's content view, so it can be shown from callbacks
     * that hold only the activity reference.
     */
    public void showSnackBar(Activity activity, String message) {
        Snackbar.make(activity.getWindow().getDecorView().findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
    }


}
