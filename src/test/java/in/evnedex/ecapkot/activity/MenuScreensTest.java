/*
 * Exercises the drawer's digital menu with its preview and customize screens, the open-item form
 * and the item search screen. Each test checks what a screen shows against counts and rows read
 * from the server database, and what it saves back. The static helpers texts, tap and groups turn
 * list and expandable-list adapters into strings, so a whole screen can be compared in one
 * assertion. digitalMenu brings the feast screen to the point where Royal Feast's three courses
 * show, and the first two tests build on it. The screens load their data asynchronously, so each
 * assertion first waits for its list or toast.
 */
package in.evnedex.ecapkot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import in.evnedex.ecapkot.AppTestBase;
import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.ecap_kot_main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The drawer's digital menu and open items, the customize menu, and the item search screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest extends AppTestBase {

    /** The text of the given view in each row of a list or grid. */
    static List<String> texts(AdapterView<?> list, int id) {
        // Builds each row's view from the adapter with no recycled view, so it reads what the
        // adapter would show; a null adapter gives an empty list, which lets waits poll before
        // data arrives.
        List<String> out = new ArrayList<String>();
        Adapter ad = list.getAdapter();
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            out.add(((TextView) ad.getView(i, null, list).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Taps the row whose view id shows text. */
    static void tap(AdapterView<?> list, int id, String text) {
        // Finds the first row showing the text; the position is also passed as the row id.
        int pos = texts(list, id).indexOf(text);
        assertTrue(text + " not in list", pos >= 0);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        idle();
    }

    /** Group and child texts of an expandable list, as "Group: a, b". */
    static List<String> groups(ExpandableListView list) {
        List<String> out = new ArrayList<String>();
        ExpandableListAdapter ad = list.getExpandableListAdapter();
        for (int g = 0; ad != null && g < ad.getGroupCount(); g++) {
            // Each group becomes one string, such as "Starters: Paneer Tikka, Veg Spring Roll"; a
            // group with no children is just its name.
            StringBuilder sb = new StringBuilder(((TextView) ad.getGroupView(g, true, null, list).findViewById(R.id.labelText)).getText());
            for (int c = 0; c < ad.getChildrenCount(g); c++) {
                sb.append(c == 0 ? ": " : ", ").append(((TextView) ad.getChildView(g, c, false, null, list).findViewById(R.id.labelText)).getText());
            }
            out.add(sb.toString());
        }
        return out;
    }

    static void idleFor(int ms) {
        // Advances the main looper's clock by the given milliseconds, running anything posted
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The drawer's DIGITAL MENU, with Royal Feast chosen. */
    private ActivityController<ActivityGrandFeastMenu> digitalMenu() throws Exception {
        storeLogin("manager", "1234", true);
        ecap_kot_main home = Robolectric.buildActivity(ecap_kot_main.class).setup().get();
        // The drawer row "51" leads to the digital menu, which is built below from the Intent the
        // home screen started.
        tapMenuRow(home, "51");
        ActivityController<ActivityGrandFeastMenu> c = Robolectric.buildActivity(ActivityGrandFeastMenu.class,
                shadowOf(home).getNextStartedActivity()).setup();
        final AdapterView<?> grid = (AdapterView<?>) c.get().findViewById(R.id.list_items_grid);
        // Waits until feast 101 is in the grid before anything is tapped.
        waitUntil(() -> texts(grid, R.id.platter_id_hidden).contains("101"));
        // Only a grand feast (menu_type 2) opens its courses; items and platters do nothing here.
        tap(grid, R.id.platter_id_hidden, "102");
        tap(grid, R.id.platter_id_hidden, "1");
        // No course request has gone out for the item or platter taps.
        assertTrue(server.requests.stream().noneMatch(r -> r.contains("grand_feast_category.php")));
        tap(grid, R.id.platter_id_hidden, "101");
        final ExpandableListView chosen = (ExpandableListView) c.get().findViewById(R.id.menuList);
        // Royal Feast's chosen items fall into three course groups.
        waitUntil(() -> groups(chosen).size() == 3);
        return c;
    }

    @Test
    public void digitalMenuShowsAFeastsCoursesChoiceAndPreviewAndOpensItsCustomizeScreen() throws Exception {
        ActivityGrandFeastMenu gf = digitalMenu().get();
        assertEquals("ROYAL FEAST", ((TextView) gf.findViewById(R.id.gf_menu_title)).getText().toString());
        // The grid lists every predefined_menu row of branch 1.
        assertEquals(count("SELECT COUNT(*) FROM predefined_menu WHERE branch_id = 1"),
                ((AdapterView<?>) gf.findViewById(R.id.list_items_grid)).getAdapter().getCount());
        assertEquals("[Starters, Main Course, Beverages]",
                texts((AdapterView<?>) gf.findViewById(R.id.list_category), R.id.list_category_name_text).toString());
        assertEquals("[Starters: Paneer Tikka, Veg Spring Roll, Main Course: Dal Makhani, Butter Naan, Beverages: Masala Chai]",
                groups((ExpandableListView) gf.findViewById(R.id.menuList)).toString());

        shadowOf(gf).clickMenuItem(R.id.action_preview);
        // The preview fetches its background image; the wait and then 300 ms of looper time let
        // the dialog finish showing.
        waitUntil(() -> server.requests.contains("/Catering/menu/feast_background.png"));
        idleFor(300);
        Dialog preview = latestDialog();
        assertTrue(preview.isShowing());
        // 899.00 with 5 % tax, rounded.
        assertEquals("ROYAL FEAST (944.00 - Incl. Tax) ", ((TextView) preview.findViewById(R.id.preview_title)).getText().toString());
        final ExpandableListView previewList = (ExpandableListView) preview.findViewById(R.id.preview_menuList);
        // The preview repeats the three course groups.
        waitUntil(() -> groups(previewList).size() == 3);

        shadowOf(gf).clickMenuItem(R.id.action_customize);
        Intent next = shadowOf(gf).getNextStartedActivity();
        assertEquals(ActivityCustomizeMenu.class.getName(), next.getComponent().getClassName());
        // All six extras joined by spaces: the feast id, name, menu type, branch, base price
        // without tax, and this server's address.
        assertEquals("101 ROYAL FEAST 2 1 899.00 " + server.address(), next.getStringExtra("predef_item_id") + " "
                + next.getStringExtra("item_name") + " " + next.getStringExtra("menu_type") + " " + next.getStringExtra("branch_id")
                + " " + next.getStringExtra("item_price") + " " + next.getStringExtra("server_ip"));
    }

    @Test
    public void customizeMenuKeepsEachCategorysLimitAndSavesTheChoice() throws Exception {
        ActivityController<ActivityGrandFeastMenu> c = digitalMenu();
        shadowOf(c.get()).clickMenuItem(R.id.action_customize);
        // Pausing the feast screen lets the test resume it later and see it reload the saved
        // choice.
        c.pause();
        ActivityCustomizeMenu cm = launchNext(c.get(), ActivityCustomizeMenu.class);
        // The customize screen prefixes the feast name with #.
        assertEquals("#ROYAL FEAST", ((TextView) cm.findViewById(R.id.menu_name)).getText().toString());
        final ExpandableListView chosen = (ExpandableListView) cm.findViewById(R.id.menuList);
        final ListView categories = (ListView) cm.findViewById(R.id.list_category);
        waitUntil(() -> categories.getAdapter() != null && groups(chosen).size() == 3);

        tap(categories, R.id.list_category_name_text, "Starters");
        // Tapping a category toasts its name and how many items it may hold.
        assertEquals("Category : Starters (Limit : 2)", ShadowToast.getTextOfLatestToast());
        final ListView items = (ListView) cm.findViewById(R.id.list_items);
        // The item list shows every predefined_menu row of menu group 1.
        waitUntil(() -> texts(items, R.id.list_predefined_item_name).size()
                == count("SELECT COUNT(*) FROM predefined_menu WHERE menu_group_id = 1"));
        // Starters already holds its two: a third is refused.
        tap(items, R.id.list_predefined_item_id, "3");
        assertEquals("Limit exceeded. Only 2 can be added.", ShadowToast.getTextOfLatestToast());

        // Remove the spring roll, then the third fits.
        ExpandableListAdapter ad = chosen.getExpandableListAdapter();
        // Child 1 of group 0 is Veg Spring Roll, the second starter; its delete icon asks for
        // confirmation first.
        ad.getChildView(0, 1, false, null, chosen).findViewById(R.id.delete).performClick();
        // This dialog is a platform AlertDialog rather than the support one used elsewhere, so it
        // is read through ShadowAlertDialog.
        AlertDialog remove = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to remove?", shadowOf(remove).getMessage().toString());
        remove.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        tap(items, R.id.list_predefined_item_id, "3");
        // The customize list shows the id and the upper-case name; the digital menu later shows
        // the same item as "Chicken 65".
        assertEquals("Starters: 1 Paneer Tikka, 3 CHICKEN 65", groups(chosen).get(0));

        shadowOf(cm).clickMenuItem(R.id.action_save);
        // Saving closes the screen and rewrites the feast's item mapping; the saved ids, sorted,
        // must be exactly 1,3,4,5,7.
        waitUntil(() -> cm.isFinishing() && "1,3,4,5,7".equals(server.rows("SELECT GROUP_CONCAT(map_predef_menu_id"
                + " ORDER BY map_predef_menu_id) AS ids FROM gf_menu_item WHERE sel_predef_menu_id = 101").get(0).get("ids")));

        // Back on the digital menu the saved choice shows.
        c.resume();
        final ExpandableListView shown = (ExpandableListView) c.get().findViewById(R.id.menuList);
        // The resumed screen shows the new starters in the digital menu's own name form.
        waitUntil(() -> groups(shown).size() == 3 && groups(shown).get(0).equals("Starters: Paneer Tikka, Chicken 65"));
    }

    @Test
    public void openItemIsSavedWithZoneAndCategoryAndRefusedWithoutNameOrPrice() throws Exception {
        storeLogin("manager", "1234", true);
        ecap_kot_main home = Robolectric.buildActivity(ecap_kot_main.class).setup().get();
        // The drawer row "52" leads to the open-item form.
        tapMenuRow(home, "52");
        ActivityAddOpenItems oi = launchNext(home, ActivityAddOpenItems.class);
        final TextView id = (TextView) oi.findViewById(R.id.open_items_predefined_item_id);
        final Spinner zone = (Spinner) oi.findViewById(R.id.open_items_zone);
        final Spinner category = (Spinner) oi.findViewById(R.id.open_items_predefined_category);
        // The form shows the next free id, one above the highest in predefined_menu.
        final int next = count("SELECT MAX(id) + 1 FROM predefined_menu");
        waitUntil(() -> String.valueOf(next).equals(id.getText().toString()) && zone.getAdapter() != null
                && category.getAdapter() != null);
        // Three zone entries, with the prompt selected.
        assertEquals(3, zone.getAdapter().getCount());
        assertEquals("Select Zone", zone.getSelectedItem().toString());

        // Choosing a zone reloads its categories (the spinner reports the choice twice, so they come twice).
        final Object hint = category.getAdapter();
        zone.setSelection(0);
        waitUntil(() -> requested("item_menu_group.php", "zone_type=1") && category.getAdapter() != hint);
        // Because the categories arrive twice, the wait lasts until the adapter has stayed the
        // same for one second of wall time; a category chosen earlier could be lost when the
        // second list replaces the adapter.
        final Object[] shown = {null};
        final long[] since = {0};
        waitUntil(() -> {
            if (category.getAdapter() != shown[0]) {
                shown[0] = category.getAdapter();
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 1000;
        });
        // The first category of zone 1, which the saved row records as menu_group_id 1.
        category.setSelection(0);
        idleFor(100);
        TextView name = (TextView) oi.findViewById(R.id.open_items_predefined_item_name);
        TextView price = (TextView) oi.findViewById(R.id.open_items_predefined_price);
        shadowOf(oi).clickMenuItem(R.id.action_save);
        // The name is checked before the price, and neither refusal stores a row.
        assertEquals("Item Name is empty", ShadowToast.getTextOfLatestToast());
        name.setText("Paneer Roll");
        shadowOf(oi).clickMenuItem(R.id.action_save);
        assertEquals("Item Price is empty", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.rows("SELECT id FROM predefined_menu WHERE id = ?", next).size());

        price.setText("150");
        shadowOf(oi).clickMenuItem(R.id.action_save);
        // After a save the form moves on to the following id.
        waitUntil(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()) && String.valueOf(next + 1).equals(id.getText().toString()));
        // The row keeps the chosen zone and category, with status Y and menu_type 1.
        assertEquals("{name=Paneer Roll, menu_group_id=1, price=150.00, zone_id=1, status=Y, menu_type=1}",
                server.rows("SELECT name, menu_group_id, price, zone_id, status, menu_type FROM predefined_menu"
                        + " WHERE id = ?", next).get(0).toString());
        // Saving also writes one audit_log row with option code MB14.
        waitUntil(() -> server.rows("SELECT id FROM audit_log WHERE option_code = 'MB14'").size() == 1);

        // The ordering screen's item list now shows it.
        ActivityTakeOrderTab tab = OrderingMenusTest.openOrder("T1");
        final ListView list = (ListView) tab.findViewById(R.id.list_predefined_items_view);
        // The ordering screen lists the new item with its name in capitals.
        waitUntil(() -> texts(list, R.id.list_predefined_item_name).contains("PANEER ROLL"));
    }

    private int count(String sql) {
        // Takes the first column of the first row, so the query must return a single numeric
        // value.
        return Integer.parseInt(server.rows(sql).get(0).values().iterator().next());
    }

    private boolean requested(String path, String part) {
        // True when any request so far contains both the path and the fragment.
        return server.requests.stream().anyMatch(r -> r.contains(path) && r.contains(part));
    }

    @Test
    public void itemSearchListsFiltersSyncsAndAddsTheChosenItemToTheOrder() throws Exception {
        storeLogin("manager", "1234", true);
        // Opened directly with orderId 1, the order the chosen item is added to.
        ActivitySearchItems sa = Robolectric.buildActivity(ActivitySearchItems.class,
                new Intent(app, ActivitySearchItems.class).putExtra("orderId", "1")).setup().get();
        final ListView list = (ListView) sa.findViewById(R.id.list_predefined_items_view);
        final int all = count("SELECT COUNT(*) FROM predefined_menu");
        // Waits for the full catalogue to load.
        waitUntil(() -> texts(list, R.id.list_predefined_item_name).size() == all);

        ((EditText) sa.findViewById(R.id.predefined_item_search)).setText("butter naan");
        // The filter applies as soon as the text is set, with no wait, and ignores case: "butter
        // naan" finds BUTTER NAAN.
        assertEquals("[BUTTER NAAN]", texts(list, R.id.list_predefined_item_name).toString());

        shadowOf(sa).clickMenuItem(R.id.action_sync_items);
        // Sync clears the list at once and then loads it again.
        assertEquals(null, list.getAdapter());
        waitUntil(() -> texts(list, R.id.list_predefined_item_name).size() == all);
        // Two item requests: the first load and the sync.
        assertEquals(2, server.requests.stream().filter(r -> r.contains("predefineditems.php")).count());

        tap(list, R.id.list_predefined_item_id, "5");
        android.support.v7.app.AlertDialog add = (android.support.v7.app.AlertDialog) latestDialog();
        // One press of increase makes the quantity 1.
        add.findViewById(R.id.increase_btn).performClick();
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Item Added", ShadowToast.getTextOfLatestToast());
        // The line lands unsent (kot_no 0) on order 1 at the item's price of 40.00.
        waitUntil(() -> server.rows("SELECT id FROM order_group WHERE order_id = 1 AND predefined_item_id = 5 AND kot_no = 0").size() == 1);
        assertEquals("{qty=1, price=40.00}", server.rows("SELECT qty, price FROM order_group WHERE order_id = 1"
                + " AND predefined_item_id = 5 AND kot_no = 0").get(0).toString());
    }
}
