/*
 * Adds a customised platter to an existing order. saveGrandFeastMenu flattens the chosen items and
 * sends one server request for the platter's own line plus one per item, each through
 * addItemsToOrder. The shared fields pending_adds and add_failed track those requests. When the
 * last one finishes and none has failed, the chosen names go back to the caller and the screen
 * closes.
 */
package in.evnedex.ecapkot.activity;

import android.content.Intent;
import android.os.Bundle;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Customize a platter for an order: the chooser of ActivityCustomizeMenu (categories, limits, the saved choice),
 * whose save adds the platter and the chosen items to the order that order_id names.
 */
public class ActivityCustomizePlatterMenu extends ActivityCustomizeMenu {
    String order_id;
    /**
     * The number of requests still in flight, counted down in onFinish.
     */
    int pending_adds;
    /**
     * Set by any failed request; it stops the result from being returned and the screen from
     * closing.
     */
    boolean add_failed;
    String chosen_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            order_id = getIntent().getExtras().getString("order_id");
        }
    }

    // Add the platter's own line at its price, then each chosen item (priced within the platter), and hand the choice back.
    @Override
    public void saveGrandFeastMenu(final HashMap<CustomGroupChildExpandableListAdapter.ExpandedTitleModel, List<KotGrandFeastMenuItemsObject>> listDataChild) {
        List<KotGrandFeastMenuItemsObject> chosen = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (List<KotGrandFeastMenuItemsObject> list : listDataChild.values()) {
            for (KotGrandFeastMenuItemsObject exp : list) {
                chosen.add(exp);
                names.add(exp.getMap_predef_menu_name());
            }
        }
        // Dismissed before the empty check, so the dialog closes even when nothing was chosen.
        prompt_alert_dialog.dismiss();
        if (chosen.isEmpty()) {
            showSnackBar(ActivityCustomizePlatterMenu.this, "Please add items to your selection list");
            return;
        }
        // One request for the platter plus one per item, set before any request is sent: with
        // three items this is 4, and only the fourth onFinish brings it to zero.
        pending_adds = chosen.size() + 1;
        add_failed = false;
        chosen_text = names.toString();
        // The platter's own line goes as type "2" at item_price, with the list of item names as
        // its notes.
        addItemsToOrder(predef_item_id, "1", names.toString(), item_price, "2");
        for (KotGrandFeastMenuItemsObject exp : chosen) {
            // Each chosen item becomes a type "1" line with quantity "1" and no notes.
            addItemsToOrder(exp.getMap_predef_menu_id(), "1", "", "0.00", "1");
        }
    }

    public void addItemsToOrder(String item_id, String value, String notes, String price, String type) {
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            // predef_item_id is sent as grand_feast_id on every line, the platter's own line
            // included.
            params.add("grand_feast_id", predef_item_id);
            params.add("branch_id", branch_id);
            params.add("order_id", order_id);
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
                public void onFailure(int statusCode, Throwable error, String content) {
                    System.out.println("eCap - Platter item not added, status " + statusCode);
                    add_failed = true;
                    showSnackBar(ActivityCustomizePlatterMenu.this, "Could not add the platter to the order, please try again");
                }

                @Override
                public void onFinish() {
                    // onFinish follows success and failure alike, so the count reaches zero either
                    // way; after a failure the screen stays open with the snack bar showing.
                    if (--pending_adds == 0 && !add_failed) {
                        Intent i = new Intent();
                        // sText carries the names list as text, for example "[Soup, Naan]" for two
                        // items.
                        i.putExtra("sText", chosen_text);
                        ActivityCustomizePlatterMenu.this.setResult(RESULT_OK, i);
                        ActivityCustomizePlatterMenu.this.finish();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
