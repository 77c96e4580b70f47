/*
 * Loads a list of predefined items from the server address kept in the IP session, shows them in a
 * searchable list, and adds a chosen item to the order named by the launching intent's "orderId"
 * extra. onCreate reads the session values and posts a delayed fetch. getPredefinedItemsDetails
 * turns the JSON reply into maps and hands them to loadPredefinedItems, which installs the
 * adapter, the row-click listener and the search filter. A row tap stores that row's id and price
 * in fields and opens launchAddItemPopup. Its Add button computes the line price and calls
 * addItemsToOrder. The quantity buttons share the minteger counter with display, which writes into
 * the dialog's current promptsView.
 */
package in.evnedex.ecapkot.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import in.evnedex.ecapkot.db_controller.SessionManagerForBranch;
import in.evnedex.ecapkot.db_controller.SessionManagerForIP;
import in.evnedex.ecapkot.db_controller.SessionManagerForLogin;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySearchItems extends AppCompatActivity {

    ListView itemListView;
    EditText itemSearch;
    TextView hint_loading_items;
    View promptsView;
    AlertDialog alertDialog;
    private Context mContext;
    private ProgressBar spinner;
    CustomItemListAdapter adapterItemsList;
    /**
     * order_id comes from the intent extra. item_id and item_price are overwritten by each row tap
     * and read later by the Add button and addItemsToOrder. order_group_id keeps the last
     * non-empty reply from the insert request.
     */
    public String order_id, order_group_id, item_id, item_price, server_ip;
    /**
     * Copied from the login session and sent with every request. They stay null when the session
     * reports no login id.
     */
    String cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap;
    Button increaseBtn, decreaseBtn;
    /**
     * Step counter for the quantity buttons. Each button first reloads it from the quantity field,
     * so typed values are stepped too.
     */
    int minteger = 0;
    SessionManagerForIP sessionIp;
    SessionManagerForBranch sessionBranch;
    SessionManagerForLogin sessionLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_items);
        mContext = this.getApplicationContext();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.setTitle(R.string.title_add_items);

        itemListView = (ListView) findViewById(R.id.list_predefined_items_view);
        itemSearch = (EditText) findViewById(R.id.predefined_item_search);
        spinner = (ProgressBar) findViewById(R.id.predefined_items_progressBar);
        hint_loading_items = (TextView) findViewById(R.id.hint_loading_predefined_items);

        sessionIp = new SessionManagerForIP(mContext);
        sessionBranch = new SessionManagerForBranch(mContext);
        sessionLogin = new SessionManagerForLogin(mContext);

        // When the IP session is not logged in, server_ip stays null and getPredefinedItemsDetails
        // shows a toast instead of sending a request.
        if (sessionIp.isLoggedIn()) {
            HashMap<String, String> user = sessionIp.getUserDetails();
            server_ip = user.get("ecap_kot_server_ip");
        }
        if (sessionLogin.isLoginId()) {
            HashMap<String, String> user = sessionLogin.getLoginDetails();
            cs_db_name_cap = user.get("cs_db_name_cap");
            cs_db_uname_cap = user.get("cs_db_uname_cap");
            cs_db_pass_cap = user.get("cs_db_pass_cap");
        }
        // The launching intent must carry extras with an "orderId" key, because getExtras is
        // dereferenced directly.
        Bundle randomUrl = getIntent().getExtras();
        order_id = randomUrl.getString("orderId");
        spinner.setVisibility(View.VISIBLE);
        hint_loading_items.setVisibility(View.VISIBLE);
        // The spinner and hint are shown first. The fetch then runs 500 ms later on the main
        // thread, and its HTTP call reports back through callbacks.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                getPredefinedItemsDetails();
            }
        }, 500);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_search_items, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Sync empties the list, switches the hint to the sync text and refetches after 800
            // ms. A successful reply then installs a new adapter through loadPredefinedItems.
            case R.id.action_sync_items:
                itemListView.setAdapter(null);
                spinner.setVisibility(View.VISIBLE);
                hint_loading_items.setText(R.string.hint_sync_items);
                hint_loading_items.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        getPredefinedItemsDetails();
                    }
                }, 800);
                break;
            // The toolbar up arrow closes the screen, the same as back.
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Back closes this screen without confirmation, so a quantity dialog still being edited is
     * dropped with it.
     */
    public void onBackPressed() {
        finish();
    }

    /**
     * Sends a GET to predefineditems.php on server_ip with the three database values as query
     * parameters. The list is built only inside the success callback.
     */
    public void getPredefinedItemsDetails() {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();

                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/predefineditems.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        JSONArray arr = null;
                        try {
                            arr = new JSONArray(response);
                            // An empty array loads nothing and leaves the spinner and loading hint
                            // on screen.
                            if (arr.length() != 0) {
                                ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
                                // Each object's predefMenuId, name, preQty, measure and price are
                                // renamed to menuId, menuName, qty, unit and price, the keys the
                                // adapter and the search filter read. A missing key throws
                                // JSONException, which is caught below, so no list is shown.
                                for (int i = 0; i < arr.length(); i++) {
                                    final JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("menuId", obj.get("predefMenuId").toString());
                                    map.put("menuName", obj.get("name").toString());
                                    map.put("qty", obj.get("preQty").toString());
                                    map.put("unit", obj.get("measure").toString());
                                    map.put("price", obj.get("price").toString());
                                    itemList.add(map);
                                }
                                loadPredefinedItems(itemList);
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
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    spinner.setVisibility(View.GONE);
                                    hint_loading_items.setText(R.string.hint_no_items_found);
                                    hint_loading_items.setVisibility(View.VISIBLE);
                                    // This uses the platform AlertDialog builder rather than the
                                    // support one imported above.
                                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ActivitySearchItems.this);
                                    alertDialogBuilder.setTitle("eCap Alert");
                                    alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
                                    alertDialogBuilder.setCancelable(true);
                                    alertDialogBuilder.setMessage("1. Is the Server PC turned on? \n\n2. Are you connected with the Server IP " + server_ip + "?\n\n3. Check your network connectivity. Make sure that Wi-Fi or Mobile data is turned on, then try again.")
                                            .setCancelable(true)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    finish();
                                                }
                                            });
                                    android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();
                                }
                            }, 1000);
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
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
     * Shows itemsList and hides the progress views. It then wires row taps to the add dialog and
     * search text to a filtered copy of itemsList, which stays the full source for every filter
     * pass.
     */
    public void loadPredefinedItems(final ArrayList<HashMap<String, String>> itemsList) {
        adapterItemsList = new CustomItemListAdapter(mContext, itemsList);
        itemListView.setAdapter(adapterItemsList);
        spinner.setVisibility(View.GONE);
        hint_loading_items.setVisibility(View.GONE);
        itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The id and price are read from the tapped row's TextViews, not from the list, so
                // they match what is shown even when the list is filtered.
                TextView item_id_txt = (TextView) view.findViewById(R.id.list_predefined_item_id);
                TextView item_name_txt = (TextView) view.findViewById(R.id.list_predefined_item_name);
                TextView item_price_txt = (TextView) view.findViewById(R.id.list_predefined_item_price);

                item_id = item_id_txt.getText().toString();
                item_price = item_price_txt.getText().toString();
                launchAddItemPopup();
            }
        });

        itemSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Name matches are case-insensitive. Once any name has matched, isInThere stays
                // true and later rows are no longer matched by id. For example, with "1" typed and
                // rows Soda/id 10, Tea 1L/id 20, Juice/id 15 in that order, Soda is added by id,
                // Tea 1L by name, and Juice is skipped.
                final String searchString = itemSearch.getText().toString();
                boolean isInThere = false;

                final ArrayList<HashMap<String, String>> reorderitemsListTemp = new ArrayList<HashMap<String, String>>();
                // An empty search restores the full unfiltered list.
                if (!"".equals(searchString) && searchString != null && !searchString.isEmpty()) {
                    for (HashMap<String, String> hm : itemsList) {
                        if (hm.get("menuName").toLowerCase().contains(searchString.toLowerCase()))
                            isInThere = true;
                        if (hm.get("menuName").toLowerCase().contains(searchString.toLowerCase())) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("menuId", hm.get("menuId"));
                            map.put("menuName", hm.get("menuName"));
                            map.put("qty", hm.get("qty"));
                            map.put("unit", hm.get("unit"));
                            map.put("price", hm.get("price"));
                            reorderitemsListTemp.add(map);
                        }
                        // The name test runs first and sets isInThere, so a row that matches by
                        // both name and id is added only once.
                        if (!isInThere && hm.get("menuId").contains(searchString)) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("menuId", hm.get("menuId"));
                            map.put("menuName", hm.get("menuName"));
                            map.put("qty", hm.get("qty"));
                            map.put("unit", hm.get("unit"));
                            map.put("price", hm.get("price"));
                            reorderitemsListTemp.add(map);
                        }
                    }
                    // Each keystroke builds a fresh adapter over copied maps, leaving itemsList
                    // untouched.
                    adapterItemsList = new CustomItemListAdapter(mContext, reorderitemsListTemp);
                    adapterItemsList.notifyDataSetChanged();
                    itemListView.setAdapter(adapterItemsList);
                } else {
                    adapterItemsList = new CustomItemListAdapter(mContext, itemsList);
                    adapterItemsList.notifyDataSetChanged();
                    itemListView.setAdapter(adapterItemsList);
                }
            }
        });
    }

    /**
     * Builds the quantity and notes dialog for the row last tapped, using item_id and item_price
     * set by the click listener.
     */
    public void launchAddItemPopup() {
        LayoutInflater li = getLayoutInflater();
        promptsView = li.inflate(R.layout.prompt_add_item, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        final EditText itemValue = (EditText) promptsView.findViewById(R.id.edittext_item_qty);
        final EditText itemNotes = (EditText) promptsView.findViewById(R.id.edittext_item_notes);

        increaseBtn = (Button) promptsView.findViewById(R.id.increase_btn);
        decreaseBtn = (Button) promptsView.findViewById(R.id.decrease_btn);

        itemValue.setText("");
        // Clearing and then appending leaves the cursor after the "0".
        itemValue.append("0");
        // Tapping the quantity field clears it and resets the step counter to 0.
        itemValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemValue.setText("");
                minteger = 0;
            }
        });
        increaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field counts as 0, so the next increase shows 1.
                if (!"".equals(itemValue.getText().toString()))
                    minteger = Integer.parseInt(itemValue.getText().toString());
                else
                    minteger = 0;
                increaseCount(v);
            }
        });
        decreaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"".equals(itemValue.getText().toString()))
                    minteger = Integer.parseInt(itemValue.getText().toString());
                else
                    minteger = 0;
                decreaseCount(v);
            }
        });

        // The Add button is given no listener here. The handler attached after show replaces it.
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Add", null)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        alertDialog = alertDialogBuilder.create();
        // The positive button gets its own listener so the dialog stays open on invalid input
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                // getButton returns the button only once the dialog is shown, so the lookup
                // happens in onShow.
                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String value, notes;
                        value = itemValue.getText().toString();
                        notes = itemNotes.getText().toString();
                        // An empty quantity only raises a toast and the dialog stays open.
                        if (value == "" || value == null || value.isEmpty())
                            Toast.makeText(mContext, "Please Enter Qty", Toast.LENGTH_SHORT).show();
                        if (notes == "" || notes == null || notes.isEmpty()) ;
                        if (value == "" || value == null || value.isEmpty()) ;
                        else {
                            // A quantity of exactly "0" is rejected the same way as an empty one.
                            if ("0".equals(value))
                                Toast.makeText(mContext, "Please Enter Qty", Toast.LENGTH_SHORT).show();
                            else {
                                // Line price is quantity times the tapped row's price, formatted
                                // to two decimals. For example, "3" at "45.5" gives 136.5, sent as
                                // "136.50".
                                Double dvalue = Double.valueOf(value),
                                        price = (dvalue * Double.parseDouble(item_price));
                                addItemsToOrder(value, notes, String.format("%.2f", price));
                                // The confirmation toast and the dialog close happen right away,
                                // without waiting for the server's reply.
                                Toast.makeText(mContext, "Item Added", Toast.LENGTH_SHORT).show();
                                dialog.cancel();

                            }
                        }
                    }
                });
            }
        });
        alertDialog.show();
    }

    /**
     * Steps the counter up by one and shows it in the quantity field.
     */
    public void increaseCount(View view) {
        minteger = minteger + 1;
        display(minteger);
    }

    /**
     * Steps the counter down by one. display turns a negative result back into 0.
     */
    public void decreaseCount(View view) {
        minteger = minteger - 1;
        display(minteger);
    }

    /**
     * Only non-negative values are written to the field. On a negative value the counter is reset
     * to 0 and the field keeps its old text. For example, decreasing from "0" leaves "0" shown and
     * minteger at 0.
     */
    private void display(int number) {
        if (number >= 0) {
            // The field is looked up in the current promptsView, so this must run only after
            // launchAddItemPopup has inflated a dialog.
            final EditText displayCount = (EditText) promptsView.findViewById(R.id.edittext_item_qty);
            displayCount.setText("");
            displayCount.append("" + number);
        } else
            minteger = 0;
    }

    /**
     * Sends the order id, last tapped item id, quantity, notes, line price and database values as
     * a GET to insertordergroupitemdetails.php. Without a server IP it does nothing and shows no
     * message.
     */
    public void addItemsToOrder(String value, String notes, String price) {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", order_id);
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
                            // Any non-empty reply body is stored as order_group_id.
                            if (!"".equals(response)) {
                                order_group_id = response;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // Failures here are only logged, after the user has already seen "Item
                        // Added".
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
}
