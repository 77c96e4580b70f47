/*
 * Robolectric tests of the ordering screen's platter, customized platter, feedback page and
 * grand-feast send/delay features, checked against the server's order lines and course rows.
 * openOrder waits for the table grid to show the table and for item 101 to be listed, so the menu
 * is loaded; each test stores the manager login first. Activities started for a result are built
 * from their intents by hand, and their results are passed back with receiveResult so each
 * screen's handling can be observed. Rows added during a test are told apart from seeded ones by
 * an id taken before the test acts.
 */
package in.evnedex.ecapkot.activity;

import static in.evnedex.ecapkot.activity.MenuScreensTest.idleFor;
import static in.evnedex.ecapkot.activity.MenuScreensTest.tap;
import static in.evnedex.ecapkot.activity.MenuScreensTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
        // Counts every line of order 1, seeded lines included, so tests compare it with a count
        // taken before they act.
        return server.rows("SELECT id FROM order_group WHERE order_id = 1").size();
    }

    private static AlertDialog alert(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only showing AlertDialogs are checked, and their message must equal the text
            // exactly; other dialogs are skipped.
            TextView m = d instanceof AlertDialog && d.isShowing() ? (TextView) d.findViewById(android.R.id.message) : null;
            if (m != null && message.equals(m.getText().toString())) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static Dialog sendDelayDialog() {
        // Any showing Dialog holding the send/delay list qualifies, whatever its class.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.list_gf_menu_send_delay_items) != null) {
                return d;
            }
        }
        return null;
    }

    /** The customize-platter screen's Starters (limit 2) with the items of these ids chosen, once its categories are in. */
    private static void choose(ActivityCustomizePlatterMenu cp, String... ids) throws Exception {
        final ListView categories = (ListView) cp.findViewById(R.id.list_category);
        // Waits for the categories adapter and the "No Items Found" toast the screen gives before
        // a category is chosen; only then is Starters tapped.
        waitUntil(() -> categories.getAdapter() != null && "No Items Found".equals(ShadowToast.getTextOfLatestToast()));
        tap(categories, R.id.list_category_name_text, "Starters");
        assertEquals("Category : Starters (Limit : 2)", ShadowToast.getTextOfLatestToast());
        final ListView items = (ListView) cp.findViewById(R.id.list_items);
        // Item 3 appearing shows that the category's items are loaded. With no ids given, only the
        // category is opened.
        waitUntil(() -> texts(items, R.id.list_predefined_item_id).contains("3"));
        for (String id : ids) {
            tap(items, R.id.list_predefined_item_id, id);
        }
    }

    @Test
    public void aPlatterItemAddsThePlatterAndItsChosenItemsToTheOrder() throws Exception {
        storeLogin("manager", "1234", true);
        ActivityTakeOrderTab tab = openOrder("T1");
        // The highest line id before acting; lines above it are the ones this test adds.
        final String last = server.rows("SELECT MAX(id) AS id FROM order_group").get(0).get("id");
        tap((ListView) tab.findViewById(R.id.list_predefined_items_view), R.id.list_predefined_item_id, "102");
        ActivityCustomizePlatterMenu cp = launchNext(tab, ActivityCustomizePlatterMenu.class);
        // With a limit of 2, the third choice (item 2) is refused.
        choose(cp, "1", "3", "2");
        assertEquals("Limit exceeded. Only 2 can be added.", ShadowToast.getTextOfLatestToast());

        shadowOf(cp).clickMenuItem(R.id.action_save);
        // Saving adds three lines and finishes the customize screen.
        waitUntil(() -> cp.isFinishing() && server.rows("SELECT id FROM order_group WHERE order_id = 1 AND id > ?", last).size() == 3);
        // Ordering by price puts the platter first at 499.00, with notes naming the two chosen
        // items; each chosen item follows as its own line at 0.00.
        assertEquals("[102 499.00 [1 PANEER TIKKA, 3 CHICKEN 65], 1 0.00 , 3 0.00 ]", server.rows("SELECT CONCAT(predefined_item_id,"
                + " ' ', price, ' ', item_notes) AS l FROM order_group WHERE order_id = 1 AND id > ? ORDER BY price DESC"
                + ", predefined_item_id", last).stream().map(r -> r.get("l")).collect(java.util.stream.Collectors.toList()).toString());
        // The platter's choice stays its own: the platter's definition is untouched.
        assertEquals(0, server.rows("SELECT id FROM gf_menu_item WHERE sel_predef_menu_id = 102").size());
    }

    @Test
    public void platterMenuCustomizesThePlatterAndHandsItsResultBack() throws Exception {
        storeLogin("manager", "1234", true);
        ActivityTakeOrderTab tab = openOrder("T1");
        int before = lines();
        shadowOf(tab).clickMenuItem(R.id.action_add_platter);
        // The menu starts the platter list for result with request code 2.
        ShadowActivity.IntentForResult asked = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(2, asked.requestCode);
        ActivityPlatterMenu pm = launch(asked.intent, ActivityPlatterMenu.class);
        final AdapterView<?> platters = (AdapterView<?>) pm.findViewById(R.id.list_items_grid);
        waitUntil(() -> texts(platters, R.id.platter_id_hidden).contains("102"));

        tap(platters, R.id.platter_id_hidden, "102");
        assertEquals("STARTER PLATTER", ((TextView) pm.findViewById(R.id.gf_menu_title)).getText().toString());
        final AdapterView<?> categories = (AdapterView<?>) pm.findViewById(R.id.list_category_grid);
        // Platter 102 has one category, Starters, with a limit of 2.
        waitUntil(() -> texts(categories, R.id.menu_cat_name).size() == 1);
        assertEquals("Starters (2)", texts(categories, R.id.menu_cat_name).get(0) + " " + texts(categories, R.id.menu_cat_limit).get(0));

        shadowOf(pm).clickMenuItem(R.id.action_customize);
        ShadowActivity.IntentForResult customize = shadowOf(pm).getNextStartedActivityForResult();
        ActivityCustomizePlatterMenu cp = launch(customize.intent, ActivityCustomizePlatterMenu.class);
        choose(cp);
        // Nothing chosen: nothing is added and the screen stays.
        shadowOf(cp).clickMenuItem(R.id.action_save);
        // Gives a save with nothing chosen time to finish; the screen stays open and no line is
        // added.
        idleFor(1100);
        assertFalse(cp.isFinishing());
        assertEquals(before, lines());

        tap((ListView) cp.findViewById(R.id.list_items), R.id.list_predefined_item_id, "1");
        shadowOf(cp).clickMenuItem(R.id.action_save);
        // One chosen item adds two lines, the platter and the item, and finishes the customize
        // screen.
        waitUntil(() -> cp.isFinishing() && lines() == before + 2);
        shadowOf(pm).receiveResult(customize.intent, shadowOf(cp).getResultCode(), shadowOf(cp).getResultIntent());
        // The platter list confirms with an alert; OK finishes it with RESULT_OK and the chosen
        // items' text in sText.
        alert("Platter added to your order. Click 'OK' to continue.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(pm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pm).getResultCode());
        assertEquals("[1 PANEER TIKKA]", shadowOf(pm).getResultIntent().getStringExtra("sText"));
        // Handing that result to the ordering screen adds no further lines, as the count
        // afterwards shows.
        shadowOf(tab).receiveResult(asked.intent, shadowOf(pm).getResultCode(), shadowOf(pm).getResultIntent());
        idle();
        assertEquals(before + 2, lines());
    }

    @Test
    public void feedbackLoadsTheFeedbackPageOfTheOrder() throws Exception {
        storeLogin("manager", "1234", true);
        ActivityTakeOrderTab tab = openOrder("T1");
        shadowOf(tab).clickMenuItem(R.id.action_feedback);
        ActivityFeedback fb = launchNext(tab, ActivityFeedback.class);
        // Gives the WebView time to record the URL it loads.
        idleFor(1000);
        String url = shadowOf((WebView) fb.findViewById(R.id.webView1)).getLastLoadedUrl();
        // The URL carries the server address, branch 1, order 1 and the database login the app
        // holds.
        assertEquals("http://" + server.address() + "/Catering/feedback/index.php?branchid=1&order_id=1&dbname=standin_db"
                + "&uname=standin&upass=standin", url);
        // The page is fetched over plain HTTP and read whole, since the \A delimiter matches only
        // at the start of the input.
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
        // Tapping item 101 asks for confirmation first; OK adds the feast line and five item
        // lines.
        tap((ListView) tab.findViewById(R.id.list_predefined_items_view), R.id.list_predefined_item_id, "101");
        AlertDialog ask = (AlertDialog) latestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> server.rows("SELECT id FROM order_group WHERE order_id = 1 AND id > ?", last).size() == 6);
        // The feast's line, then each saved item of each course once.
        assertEquals("101 899.00 [Paneer Tikka (1), Veg Spring Roll (1), Dal Makhani (1), Butter Naan (1), Masala Chai (1)]",
                server.rows("SELECT CONCAT(predefined_item_id, ' ', price, ' ', item_notes) AS l FROM order_group"
                        + " WHERE order_id = 1 AND predefined_item_id = 101").get(0).get("l"));
        // Each saved item of the feast's courses appears once, whatever course it belongs to.
        assertEquals("1,2,4,5,7", server.rows("SELECT GROUP_CONCAT(predefined_item_id ORDER BY predefined_item_id) AS ids"
                + " FROM order_group WHERE order_id = 1 AND id > ? AND predefined_item_id <> 101", last).get(0).get("ids"));

        shadowOf(tab).clickMenuItem(R.id.action_gf_menu_send_delay_items);
        waitUntil(() -> sendDelayDialog() != null);
        Dialog d = sendDelayDialog();
        final ListView rows = (ListView) d.findViewById(R.id.list_gf_menu_send_delay_items);
        // The feast is the only row, and Starters is the next course due.
        assertEquals("[Royal Feast]", texts(rows, R.id.list_gf_item_name).toString());
        assertEquals("[Starters]", texts(rows, R.id.list_gf_next_cat_name).toString());

        // Row 0 is built fresh and its Delay button clicked.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.list_gf_delay_btn).performClick();
        waitUntil(() -> alert("This Item has been delayed for 10 mins.") != null);
        // A 10-minute delay leaves the Starters course unsent and due more than 9 minutes ahead;
        // the 1-minute margin absorbs the time the test takes.
        assertEquals("1", server.rows("SELECT COUNT(*) AS n FROM gf_course WHERE cat_id = 1 AND sent = 0"
                + " AND due_time > DATEADD('MINUTE', 9, LOCALTIMESTAMP)").get(0).get("n"));

        // The list is looked up again and row 0 rebuilt, so the Send button belongs to the current
        // data.
        final ListView again = (ListView) d.findViewById(R.id.list_gf_menu_send_delay_items);
        again.getAdapter().getView(0, null, again).findViewById(R.id.list_gf_send_btn).performClick();
        waitUntil(() -> alert("The notification has been sent to the Kitchen Section. Your item will be delivered soon.") != null);
        // Once Starters is sent, the row moves on to the next course, Main Course.
        waitUntil(() -> texts((ListView) d.findViewById(R.id.list_gf_menu_send_delay_items), R.id.list_gf_next_cat_name)
                .equals(java.util.Collections.singletonList("Main Course")));
    }
}
