/*
 * Robolectric checks of the order screen that a table tap on the home screen opens, run on a
 * 1280x800 screen qualifier. Each test stores a login, opens the screen through open, waits for
 * the item list to fill, then taps categories, items and KOT lines. It checks two things after
 * each step: what the screen shows, read through kotLines, kotRow, shows and text, and the order's
 * unsent order_group rows, read back from the test server through lines. Checks that follow a tap
 * wait on a condition through waitUntil instead of asserting at once, and idle runs pending work
 * after clicks that open dialogs.
 */
package in.evnedex.ecapkot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import in.evnedex.ecapkot.AppTestBase;
import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.db_controller.SessionManagerForCategoryTilesViewCheck;
import in.evnedex.ecapkot.db_controller.SessionManagerForItemTilesViewCheck;
import in.evnedex.ecapkot.ecap_kot_main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The order screen's categories, items and unsent KOT lines, from a table tap on the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class OrderItemsTest extends AppTestBase {

    /** Taps the table on the home screen and starts the order screen it opens. */
    private static ActivityTakeOrderTab open(String table) throws Exception {
        // setup() drives the home activity through its whole start-up lifecycle, so its table grid
        // is live before the tap.
        ecap_kot_main home = Robolectric.buildActivity(ecap_kot_main.class).setup().get();
        tapTable(home, table);
        // launchNext needs the intent the tap started, so the helper waits until one has been
        // recorded on the home activity.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        return launchNext(home, ActivityTakeOrderTab.class);
    }

    private static void longTap(AdapterView<?> v, int id, String text) {
        // The row is found by its visible text through MenuScreensTest.texts; a missing text fails
        // the assertion with that text as its message.
        int pos = MenuScreensTest.texts(v, id).indexOf(text);
        assertTrue(text, pos >= 0);
        // The long-click listener is called directly with a row view freshly built by the adapter,
        // and the position is passed as the id too; idle then lets any dialog it opens show.
        v.getOnItemLongClickListener().onItemLongClick(v, v.getAdapter().getView(pos, null, (ViewGroup) v), pos, pos);
        idle();
    }

    /** The KOT list's rows as name|qty|price|modifiers. */
    static List<String> kotLines(Activity a) {
        // Only rows currently attached to the RecyclerView are read, so lines scrolled out of view
        // are not counted.
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recycler_view);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // Children without an order item id view are skipped, so other row kinds in the same
            // list do not count as lines.
            if (row.findViewById(R.id.list_kot_order_item_id) != null) {
                out.add(text(row, R.id.list_kot_order_item_name) + "|" + text(row, R.id.list_kot_order_item_qty) + "|"
                        + text(row, R.id.list_kot_order_item_price) + "|" + text(row, R.id.kot_item_list_modifiers_text_view));
            }
        }
        return out;
    }

    static View kotRow(Activity a, String name) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recycler_view);
        for (int i = 0; i < rv.getChildCount(); i++) {
            // The first attached row whose name matches is returned; an absent name ends the test
            // with an AssertionError that names the line.
            if (name.equals(text(rv.getChildAt(i), R.id.list_kot_order_item_name))) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no KOT line " + name);
    }

    private static String text(View parent, int id) {
        View v = parent.findViewById(id);
        // An absent view yields "" so callers can join fields without null checks; a present view
        // is assumed to be a TextView.
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    /** Whether some TextView in the view tree (a snack bar, say) shows the text. */
    private static boolean shows(View v, String s) {
        // The check is depth-first; the first matching TextView ends the search.
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
            return true;
        }
        // The instanceof test is in the loop condition, so a leaf view runs zero iterations and
        // falls through to false.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), s)) {
                return true;
            }
        }
        return false;
    }

    /** The order's unsent lines as item|qty|unit price|notes|parcel flag|sub-modifiers. */
    private List<String> lines(String orderId) {
        List<String> out = new ArrayList<>();
        // kot_no = 0 selects lines not yet sent in a KOT, and ORDER BY id keeps them in the order
        // they were added.
        for (java.util.Map<String, String> r : server.rows("SELECT predefined_item_id, qty, price, item_notes, parcel_flag, sub_mod_names"
                + " FROM order_group WHERE order_id = ? AND kot_no = 0 ORDER BY id", orderId)) {
            // Fields are joined in the order the row map returns them; the expected strings follow
            // the SELECT's column order, e.g. "201|1|80.00||0|" is item 201, qty 1, price 80.00,
            // no notes, no parcel, no sub-modifiers.
            out.add(String.join("|", r.values()));
        }
        return out;
    }

    /**
     * With both tile switches off, categories come from the menu-group dialog and items from the
     * list. An unavailable item is refused, an item in stock is added once per tap, and a short
     * stock is caught when the KOT is generated.
     */
    @Test
    public void categoriesAndItemsInTheListsAndTheItemsRefused() throws Exception {
        storeLogin("manager", "1234", true);
        ActivityTakeOrderTab tab = open("T2");
        // The orderid extra is the order whose unsent rows lines reads.
        String order = tab.getIntent().getStringExtra("orderid");
        ListView items = (ListView) tab.findViewById(R.id.list_predefined_items_view);
        // 13 is the full item count before any category is picked.
        waitUntil(() -> MenuScreensTest.texts(items, R.id.list_predefined_item_name).size() == 13);

        // category tiles off: the menu-group icon lists the categories
        tab.findViewById(R.id.menu_group_icon).performClick();
        ListView cats = (ListView) latestDialog().findViewById(R.id.list_category);
        assertEquals("[Starters, Main Course, Beverages]", MenuScreensTest.texts(cats, R.id.list_category_name_text).toString());
        MenuScreensTest.tap(cats, R.id.list_category_name_text, "Beverages");
        // Picking Beverages narrows the list to its three items.
        waitUntil(() -> MenuScreensTest.texts(items, R.id.list_predefined_item_name).equals(Arrays.asList("MASALA CHAI", "FRESH LIME SODA", "SWEET LASSI")));

        MenuScreensTest.tap(items, R.id.list_predefined_item_name, "FRESH LIME SODA");
        // The refusal appears as a message somewhere in the window's view tree, not as a new KOT
        // line.
        waitUntil(() -> shows(tab.getWindow().getDecorView(), "#FRESH LIME SODA is not Available"));
        MenuScreensTest.tap(items, R.id.list_predefined_item_name, "SWEET LASSI");
        // The second tap comes only after the first line is stored on the server.
        waitUntil(() -> lines(order).size() == 1);
        MenuScreensTest.tap(items, R.id.list_predefined_item_name, "SWEET LASSI");
        waitUntil(() -> kotLines(tab).size() == 2);
        // Two taps give two separate lines of qty 1 rather than one line of qty 2.
        assertEquals("[201|1|80.00||0|, 201|1|80.00||0|]", lines(order).toString());

        // two sold against a stock of one: Generate KOT asks to add stock first
        tab.findViewById(R.id.btn_print_kot).performClick();
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle lets the confirmation's handler run and show the stock dialog.
        idle();
        AlertDialog stock = (AlertDialog) latestDialog();
        assertEquals("Insufficient Stock Items List", text(stock.getWindow().getDecorView(), R.id.category_search_title));
        // Each line short of stock is listed on its own, so the item appears twice.
        assertEquals("[Sweet Lassi, Sweet Lassi]",
                MenuScreensTest.texts((ListView) stock.findViewById(R.id.list_category), R.id.list_category_name_text).toString());
        stock.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's positive button raises item 201's stock on the server, read back as the
        // string "3.00".
        waitUntil(() -> "3.00".equals(server.rows("SELECT stock FROM predefined_menu WHERE id = 201").get(0).get("stock")));
    }

    /**
     * Both drawer switches stored as "1" swap the lists for category and item grids and load tile
     * images from the server.
     */
    @Test
    public void categoryAndItemTilesWhenTheDrawerSwitchesAreOn() throws Exception {
        storeLogin("manager", "1234", true);
        // The switches are stored before the screen opens, so it starts with tiles.
        new SessionManagerForItemTilesViewCheck(app).createItemTilesViewSession("1");
        new SessionManagerForCategoryTilesViewCheck(app).createCategoryTilesViewSession("1");
        ActivityTakeOrderTab tab = open("T2");
        String order = tab.getIntent().getStringExtra("orderid");
        GridView cats = (GridView) tab.findViewById(R.id.category_grid);
        GridView items = (GridView) tab.findViewById(R.id.items_grid);
        waitUntil(() -> MenuScreensTest.texts(cats, R.id.list_category_name_text).size() == 3
                && MenuScreensTest.texts(items, R.id.list_predefined_item_name).size() == 13);
        // The tile search layout is visible and the item ListView is hidden.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.category_tile_search_layout).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.list_predefined_items_view).getVisibility());
        // The image requests reach the test server's request log under these category and item
        // paths.
        waitUntil(() -> server.requests.contains("/Catering/images/category/2.png")
                && server.requests.contains("/Catering/images/items/203.png"));

        MenuScreensTest.tap(cats, R.id.list_category_name_text, "Main Course");
        waitUntil(() -> MenuScreensTest.texts(items, R.id.list_predefined_item_name).equals(
                Arrays.asList("DAL MAKHANI", "BUTTER NAAN", "VEG BIRYANI", "MASALA DOSA", "VEG THALI")));
        MenuScreensTest.tap(items, R.id.list_predefined_item_name, "BUTTER NAAN");
        // The KOT line shows the item as "#id Name" in title case, while the tile shows the
        // upper-case name.
        waitUntil(() -> kotLines(tab).equals(Arrays.asList("#5 Butter Naan|1|\u20B9 40.00|")));
        // One tap stores item 5 with qty 1 at 40.00 and no parcel.
        assertEquals("[5|1|40.00||0|]", lines(order).toString());
    }

    /**
     * The line popup edits quantity, parcel quantity, notes and sub-modifiers. On OK, the parcel
     * count becomes a line of its own, and a long press on an item lists the items mapped to it.
     */
    @Test
    public void aKotLineIsEditedInThePopupWithSubModifiersAndAParcel() throws Exception {
        storeLogin("manager", "1234", true);
        ActivityTakeOrderTab tab = open("T2");
        String order = tab.getIntent().getStringExtra("orderid");
        ListView items = (ListView) tab.findViewById(R.id.list_predefined_items_view);
        waitUntil(() -> MenuScreensTest.texts(items, R.id.list_predefined_item_name).size() == 13);
        MenuScreensTest.tap(items, R.id.list_predefined_item_name, "MASALA DOSA");
        // The popup needs an existing KOT line, so the item is added first.
        waitUntil(() -> kotLines(tab).equals(Arrays.asList("#202 Masala Dosa|1|\u20B9 120.00|")));

        kotRow(tab, "#202 Masala Dosa").performClick();
        idle();
        AlertDialog popup = (AlertDialog) latestDialog();
        assertEquals("#202 Masala Dosa", ((TextView) popup.findViewById(R.id.title_item_name)).getText().toString());
        popup.findViewById(R.id.increase_btn).performClick();
        popup.findViewById(R.id.increase_btn).performClick();
        popup.findViewById(R.id.decrease_btn).performClick();
        popup.findViewById(R.id.increase_parcel_btn).performClick();
        popup.findViewById(R.id.increase_parcel_btn).performClick();
        popup.findViewById(R.id.decrease_parcel_btn).performClick();
        // Quantity starts at 1, so +1 +1 -1 gives 2, shown as the decimal "2.0"; the parcel count,
        // +1 +1 -1 from 0, gives "1.0".
        assertEquals("2.0", ((EditText) popup.findViewById(R.id.edittext_item_qty)).getText().toString());
        assertEquals("1.0", ((EditText) popup.findViewById(R.id.edittext_item_parcel_qty)).getText().toString());
        ((EditText) popup.findViewById(R.id.edittext_item_notes)).setText("less oil");

        // the first modifier's sub-modifiers; ticking one saves it on the line
        ListView subMods = (ListView) popup.findViewById(R.id.modifiersList);
        // The sub-modifier list is filled later, so its adapter is waited for until it holds two
        // entries.
        waitUntil(() -> subMods.getAdapter() != null && subMods.getAdapter().getCount() == 2);
        // The checkbox comes from a row view freshly built by the adapter at position 0, not from
        // an attached child.
        CheckBox cheese = (CheckBox) subMods.getAdapter().getView(0, null, subMods).findViewById(R.id.sub_mod_id_cb);
        assertEquals("Cheese", cheese.getText().toString());
        cheese.performClick();
        // Ticking saves the sub-modifier at once: the stored line still has qty 1 and no notes,
        // because the popup's other edits wait for OK.
        waitUntil(() -> lines(order).equals(Arrays.asList("202|1|120.00||0|Cheese")));

        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> kotLines(tab).equals(Arrays.asList("#202 Masala Dosa|2|\u20B9 240.00|Cheese",
                "#202 Masala Dosa - (PARCEL)|1|\u20B9 120.00|")));
        // The notes go to both rows; only the second has parcel flag 1.
        assertEquals("[202|2|120.00|less oil|0|Cheese, 202|1|120.00|less oil|1|]", lines(order).toString());
        // The unsent total is 240.00 + 120.00 = 360.00, prefixed "Rs.".
        waitUntil(() -> "Rs. 360.00".equals(text(tab.getWindow().getDecorView(), R.id.kot_total_price)));

        // a long press on an item shows the items mapped to it
        longTap(items, R.id.list_predefined_item_name, "VEG THALI");
        // The dialog title is the long-pressed item's name after "#".
        waitUntil(() -> "#VEG THALI".equals(text(latestDialog().getWindow().getDecorView(), R.id.category_search_title)));
        assertEquals("[DAL MAKHANI, BUTTER NAAN, VEG BIRYANI]",
                MenuScreensTest.texts((ListView) latestDialog().findViewById(R.id.list_category), R.id.list_category_name_text).toString());
    }

    /**
     * Table T1 opens with one unsent line and one sent KOT. The test adds and removes lines, then
     * clears the unsent ones and checks both totals.
     */
    @Test
    public void theKotListItsTotalsASentKotRemovingALineAndClearingTheKot() throws Exception {
        storeLogin("manager", "1234", true);
        ActivityTakeOrderTab tab = open("T1");
        View screen = tab.getWindow().getDecorView();
        waitUntil(() -> kotLines(tab).equals(Arrays.asList("#7 Masala Chai|2|\u20B9 60.00|")));
        // The grand total of 300.00 stays apart from the 60.00 of unsent lines here.
        waitUntil(() -> "Rs. 60.00".equals(text(screen, R.id.kot_total_price))
                && "Total : \u20B9 300.00".equals(text(screen, R.id.kot_grand_total_price)));

        // the sent KOT #1 from the KOT history lists its lines
        RecyclerView kots = (RecyclerView) tab.findViewById(R.id.recycler_view1);
        // The history holds one card, for sent KOT #1.
        waitUntil(() -> kots.getChildCount() == 1);
        kots.getChildAt(0).performClick();
        waitUntil(() -> latestDialog().findViewById(R.id.list_view_kot_items_view) != null);
        assertEquals("[#1 Paneer Tikka (1), #5 Butter Naan (2)]", MenuScreensTest.texts((ListView) latestDialog()
                .findViewById(R.id.list_view_kot_items_view), R.id.list_kot_order_item_name).toString());
        // The dialog is dismissed so that later latestDialog calls see only new dialogs.
        latestDialog().dismiss();

        ListView items = (ListView) tab.findViewById(R.id.list_predefined_items_view);
        waitUntil(() -> MenuScreensTest.texts(items, R.id.list_predefined_item_name).size() == 13);
        MenuScreensTest.tap(items, R.id.list_predefined_item_name, "BUTTER NAAN");
        // 60.00 of chai plus 40.00 for one Butter Naan gives 100.00.
        waitUntil(() -> kotLines(tab).size() == 2 && "Rs. 100.00".equals(text(screen, R.id.kot_total_price)));

        // a long press on a line offers Remove
        kotRow(tab, "#7 Masala Chai").performLongClick();
        // idle lets the long press show its Remove dialog.
        idle();
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only the chai line goes; the Butter Naan line stays.
        waitUntil(() -> kotLines(tab).equals(Arrays.asList("#5 Butter Naan|1|\u20B9 40.00|")));
        // T1's order id is "1", so its unsent rows are read with that id.
        assertEquals("[5|1|40.00||0|]", lines("1").toString());

        // the menu's Clear KOT Items drops every unsent line; the sent ones stay
        tab.onOptionsItemSelected(new RoboMenuItem(R.id.action_clear_kot_items));
        // Clearing empties the unsent rows and resets the unsent total to 0.00.
        waitUntil(() -> lines("1").isEmpty() && "Rs. 0.00".equals(text(screen, R.id.kot_total_price)));
        // KOT #1's two sent rows survive the clear.
        assertEquals(2, server.rows("SELECT id FROM order_group WHERE order_id = 1 AND kot_no = 1").size());
        // The grand total is unchanged, since the cleared lines were never part of it.
        assertEquals("Total : \u20B9 300.00", text(screen, R.id.kot_grand_total_price));
    }
}
