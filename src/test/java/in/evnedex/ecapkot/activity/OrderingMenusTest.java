package in.evnedex.ecapkot.activity;

import static in.evnedex.ecapkot.activity.MenuScreensTest.idleFor;
import static in.evnedex.ecapkot.activity.MenuScreensTest.tap;
import static in.evnedex.ecapkot.activity.MenuScreensTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import in.evnedex.ecapkot.AppTestBase;
import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.ecap_kot_main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** The ordering screen's platter, feedback, grand-feast and send / delay entries. */
@RunWith(RobolectricTestRunner.class)
public class OrderingMenusTest extends AppTestBase {

    /** The home screen with the manager's stored login, a tap on the table, and the ordering screen it starts. */
    static ActivityTakeOrderTab openOrder(String table) throws Exception {
        ecap_kot_main home = Robolectric.buildActivity(ecap_kot_main.class).setup().get();
        final GridView grid = (GridView) home.findViewById(R.id.table_grid_view);
        waitUntil(() -> texts(grid, R.id.order_table_name).contains(table));
        tap(grid, R.id.order_table_name, table);
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        ActivityTakeOrderTab tab = launchNext(home, ActivityTakeOrderTab.class);
        final ListView items = (ListView) tab.findViewById(R.id.list_predefined_items_view);
        waitUntil(() -> texts(items, R.id.list_predefined_item_id).contains("101"));
        return tab;
    }

    private int lines() {
        return server.rows("SELECT id FROM order_group WHERE order_id = 1").size();
    }

    private static boolean alertShown(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView m = d instanceof AlertDialog && d.isShowing() ? (TextView) d.findViewById(android.R.id.message) : null;
            if (m != null && message.equals(m.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    private static Dialog sendDelayDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.list_gf_menu_send_delay_items) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void platterMenuListsPlattersAndTheirCategoriesAndHandsItsResultBack() throws Exception {
        storeLogin("manager", "1234", true);
        ActivityTakeOrderTab tab = openOrder("T1");
        int before = lines();
        shadowOf(tab).clickMenuItem(R.id.action_add_platter);
        ShadowActivity.IntentForResult asked = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(2, asked.requestCode);
        ActivityPlatterMenu pm = launch(asked.intent, ActivityPlatterMenu.class);
        final AdapterView<?> platters = (AdapterView<?>) pm.findViewById(R.id.list_items_grid);
        waitUntil(() -> texts(platters, R.id.platter_id_hidden).contains("102"));

        tap(platters, R.id.platter_id_hidden, "102");
        assertEquals("STARTER PLATTER", ((TextView) pm.findViewById(R.id.gf_menu_title)).getText().toString());
        final AdapterView<?> categories = (AdapterView<?>) pm.findViewById(R.id.list_category_grid);
        waitUntil(() -> texts(categories, R.id.menu_cat_name).size() == 1);
        assertEquals("Starters (3)", texts(categories, R.id.menu_cat_name).get(0) + " " + texts(categories, R.id.menu_cat_limit).get(0));

        // Its customize entry opens the customize screen for the platter.
        shadowOf(pm).clickMenuItem(R.id.action_customize);
        ShadowActivity.IntentForResult customize = shadowOf(pm).getNextStartedActivityForResult();
        assertEquals("102 STARTER PLATTER 3 1", customize.intent.getStringExtra("predef_item_id") + " "
                + customize.intent.getStringExtra("item_name") + " " + customize.intent.getStringExtra("menu_type") + " "
                + customize.intent.getStringExtra("order_id"));

        // Up hands the result back; the ordering screen reads it and adds no line.
        pm.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(Activity.RESULT_OK, shadowOf(pm).getResultCode());
        shadowOf(tab).receiveResult(asked.intent, shadowOf(pm).getResultCode(), shadowOf(pm).getResultIntent());
        idle();
        assertEquals(before, lines());
    }

    @Test
    public void feedbackLoadsTheFeedbackPageOfTheOrder() throws Exception {
        storeLogin("manager", "1234", true);
        ActivityTakeOrderTab tab = openOrder("T1");
        shadowOf(tab).clickMenuItem(R.id.action_feedback);
        ActivityFeedback fb = launchNext(tab, ActivityFeedback.class);
        idleFor(1000);
        String url = shadowOf((WebView) fb.findViewById(R.id.webView1)).getLastLoadedUrl();
        assertEquals("http://" + server.address() + "/Catering/feedback/index.php?branchid=1&order_id=1&dbname=standin_db"
                + "&uname=standin&upass=standin", url);
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            String page = s.next();
            assertTrue(page, page.contains("<h3>Main Branch</h3><p>Feedback for order #1</p>"));
        }
    }

    @Test
    public void grandFeastAddsEachCourseItemOnceAndItsCoursesAreSentOrDelayed() throws Exception {
        storeLogin("manager", "1234", true);
        ActivityTakeOrderTab tab = openOrder("T1");
        final String last = server.rows("SELECT MAX(id) AS id FROM order_group").get(0).get("id");
        tap((ListView) tab.findViewById(R.id.list_predefined_items_view), R.id.list_predefined_item_id, "101");
        AlertDialog ask = (AlertDialog) latestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> server.rows("SELECT id FROM order_group WHERE order_id = 1 AND id > ?", last).size() == 6);
        // The feast's line, then each saved item of each course once.
        assertEquals("101 899.00 [Paneer Tikka (1), Veg Spring Roll (1), Dal Makhani (1), Butter Naan (1), Masala Chai (1)]",
                server.rows("SELECT CONCAT(predefined_item_id, ' ', price, ' ', item_notes) AS l FROM order_group"
                        + " WHERE order_id = 1 AND predefined_item_id = 101").get(0).get("l"));
        assertEquals("1,2,4,5,7", server.rows("SELECT GROUP_CONCAT(predefined_item_id ORDER BY predefined_item_id) AS ids"
                + " FROM order_group WHERE order_id = 1 AND id > ? AND predefined_item_id <> 101", last).get(0).get("ids"));

        shadowOf(tab).clickMenuItem(R.id.action_gf_menu_send_delay_items);
        waitUntil(() -> sendDelayDialog() != null);
        Dialog d = sendDelayDialog();
        final ListView rows = (ListView) d.findViewById(R.id.list_gf_menu_send_delay_items);
        assertEquals("[Royal Feast]", texts(rows, R.id.list_gf_item_name).toString());
        assertEquals("[Starters]", texts(rows, R.id.list_gf_next_cat_name).toString());

        rows.getAdapter().getView(0, null, rows).findViewById(R.id.list_gf_delay_btn).performClick();
        waitUntil(() -> alertShown("This Item has been delayed for 10 mins."));
        assertEquals("1", server.rows("SELECT COUNT(*) AS n FROM gf_course WHERE cat_id = 1 AND sent = 0"
                + " AND due_time > DATEADD('MINUTE', 9, LOCALTIMESTAMP)").get(0).get("n"));

        final ListView again = (ListView) d.findViewById(R.id.list_gf_menu_send_delay_items);
        again.getAdapter().getView(0, null, again).findViewById(R.id.list_gf_send_btn).performClick();
        waitUntil(() -> alertShown("The notification has been sent to the Kitchen Section. Your item will be delivered soon."));
        waitUntil(() -> texts((ListView) d.findViewById(R.id.list_gf_menu_send_delay_items), R.id.list_gf_next_cat_name)
                .equals(java.util.Collections.singletonList("Main Course")));
    }
}
