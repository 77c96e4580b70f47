/*
 * Robolectric checks of sending KOTs from the dine-in order screen, of the KOT history and of
 * changes to served lines, with the client-side print session stored as "0". open stores a login,
 * taps a table on the home screen and, for a group index of 0 or more, picks that group on the
 * table-group screen before the order screen starts. Helpers find the showing dialog that holds a
 * view, flatten a history card into its visible texts, and open a KOT and one of its lines.
 * Assertions compare what the screen shows with rows of order_group, orders, kot_print and
 * audit_log on the test server. Kitchen progress is simulated by UPDATEs wrapped in SELECT ...
 * FROM FINAL TABLE, so they can run through server.rows.
 */
package in.evnedex.ecapkot.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import in.evnedex.ecapkot.AppTestBase;
import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.db_controller.SessionManagerForClientSidePrintCheck;
import in.evnedex.ecapkot.ecap_kot_main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Sending KOTs from the dine-in ordering screen, the KOT history and editing sent lines, client-side print off. */
@RunWith(RobolectricTestRunner.class)
public class OrderKotTest extends AppTestBase {

    /** The home screen with a stored login, a tap on the table (and on the group, for a split table), then the order screen. */
    private ActivityTakeOrderTab open(String user, String pass, String table, int group) throws Exception {
        storeLogin(user, pass, true);
        // Client-side print is stored as "0" before the home screen is built, so every test here
        // runs with it off.
        new SessionManagerForClientSidePrintCheck(app).createClientSidePrintSession("0");
        ecap_kot_main a = Robolectric.buildActivity(ecap_kot_main.class).setup().get();
        tapTable(a, table);
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        // A negative group means the table is not split, so its tap leads straight to the order
        // screen.
        if (group < 0) {
            return launchNext(a, ActivityTakeOrderTab.class);
        }
        ActivityDineInTableGroup g = launchNext(a, ActivityDineInTableGroup.class);
        GridView groups = (GridView) g.findViewById(R.id.table_grid_view);
        // The wait lasts until the grid holds more entries than the group index, so the position
        // exists before the tap.
        waitUntil(() -> groups.getAdapter() != null && groups.getAdapter().getCount() > group);
        tap(groups, group);
        return launchNext(g, ActivityTakeOrderTab.class);
    }

    private static void tap(GridView grid, int pos) {
        // The click goes through performItemClick with a row view freshly built by the adapter,
        // using the position as the id too.
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
    }

    /** The showing dialog that holds the view. */
    private static AlertDialog shown(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The first dialog both showing and holding the view wins; null lets callers wait on
            // it, and a match is assumed to be an AlertDialog.
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static String texts(View v) {
        // Each visible TextView, including edit texts and buttons, adds its text and "|"; hidden
        // ones add nothing, and groups are walked depth-first in child order.
        if (v instanceof TextView) {
            return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + "|" : "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The KOT history's card at pos: KOT number, comments, title, price, then each line and its served count. */
    private static String card(ActivityTakeOrderTab tab, int pos) {
        RecyclerView rv = (RecyclerView) tab.findViewById(R.id.recycler_view1);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        // A missing holder means the card is not laid out yet; the list is scrolled to it and ""
        // is returned, so a waiting caller tries again.
        if (h == null) {
            rv.scrollToPosition(pos);
            return "";
        }
        return texts(h.itemView);
    }

    /** Taps a KOT of the history: its View / Edit KOT dialog. */
    private static AlertDialog openKot(ActivityTakeOrderTab tab, int pos) throws Exception {
        RecyclerView rv = (RecyclerView) tab.findViewById(R.id.recycler_view1);
        waitUntil(() -> rv.getAdapter() != null);
        // The card is only tapped once it has text, so the holder fetched on the next line exists.
        waitUntil(() -> !card(tab, pos).isEmpty());
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        waitUntil(() -> shown(R.id.list_view_kot_items_view) != null);
        return shown(R.id.list_view_kot_items_view);
    }

    /** Taps a line of the View / Edit KOT dialog: the served line's return / replace / alter dialog. */
    private static AlertDialog editLine(AlertDialog kot, int pos) throws Exception {
        ListView list = (ListView) kot.findViewById(R.id.list_view_kot_items_view);
        // A row view freshly built by the adapter is clicked, with the position passed as the id
        // too.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        waitUntil(() -> shown(R.id.item_qty_selection) != null);
        return shown(R.id.item_qty_selection);
    }

    private static String total(ActivityTakeOrderTab tab) {
        return ((TextView) tab.findViewById(R.id.kot_grand_total_price)).getText().toString();
    }

    private static void press(AlertDialog d, int button) {
        // idle runs the button's handler and any dialog or request it starts before the caller
        // checks anything.
        d.getButton(button).performClick();
        idle();
    }

    /**
     * The waiter's KOT takes T1's unsent chai line as KOT #2 with the typed comment. The test
     * checks the saved message, the audit row, the stored line, the order's last KOT number, the
     * next number and the new card.
     */
    @Test
    public void kotTakesTheUnsentLinesAndIsReportedOnItsOwnPress() throws Exception {
        ActivityTakeOrderTab tab = open("waiter", "1111", "T1", -1);
        Button kot = (Button) tab.findViewById(R.id.btn_print_kot);
        waitUntil(() -> kot.getVisibility() == View.VISIBLE);
        ((EditText) tab.findViewById(R.id.edittext_kot_comments)).setText("Less sugar");
        kot.performClick();
        AlertDialog d = (AlertDialog) latestDialog();
        // T1 already has KOT #1, so the prompt offers number 2.
        assertEquals("Do you want to Generate KOT #2?", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        press(d, AlertDialog.BUTTON_POSITIVE);

        // The snack bar and the MB09 audit row of this KOT come with this press, not the next one.
        waitUntil(() -> "KOT #2 has been saved...".equals(((TextView) tab.getWindow().getDecorView()
                .findViewById(R.id.snackbar_text)).getText().toString()));
        waitUntil(() -> server.rows("SELECT id FROM audit_log WHERE option_code = 'MB09' AND username = 'Ravi'"
                + " AND description = 'KOT #2 for the order id 1'").size() == 1);
        // sent is true when kot_time is set, so the chai row now carries kot_no 2 and the comment.
        assertEquals("[{kot_no=2, comments=Less sugar, sent=TRUE}]", server.rows("SELECT kot_no, comments, kot_time IS NOT NULL AS sent"
                + " FROM order_group WHERE order_id = 1 AND predefined_item_id = 7").toString());
        // orders.print_kot now holds 2, the number just sent.
        assertEquals("2", server.rows("SELECT print_kot FROM orders WHERE id = 1").get(0).get("print_kot"));
        // The counter moves on to the next number, #3.
        waitUntil(() -> "#3".equals(((TextView) tab.findViewById(R.id.kot_count)).getText().toString()));
        // Card 1 is the new KOT: number, comment, title, price 2 x 30.00 = 60.00, then the line
        // and its served count of 0.
        waitUntil(() -> "2|Less sugar|KOT #2|₹ 60.00|#7 Masala Chai (2)|0|".equals(card(tab, 1)));
        // 300.00 from KOT #1 plus 60.00 gives 360.00.
        waitUntil(() -> "Total : ₹ 360.00".equals(total(tab)));
    }

    /**
     * The history dialog of KOT #1 saves a comment with its positive button and prints a duplicate
     * with its negative one.
     */
    @Test
    public void kotHistoryKeepsCommentsAndPrintsADuplicate() throws Exception {
        ActivityTakeOrderTab tab = open("manager", "1234", "T1", -1);
        AlertDialog d = openKot(tab, 0);
        assertEquals("View / Edit KOT #1", ((TextView) d.findViewById(R.id.title_view_kot_items)).getText().toString());
        ((EditText) d.findViewById(R.id.list_view_kot_items_comments)).setText("Window table");
        press(d, AlertDialog.BUTTON_POSITIVE);
        // The comment goes to both order_group rows of KOT #1.
        waitUntil(() -> server.rows("SELECT id FROM order_group WHERE order_id = 1 AND kot_no = 1 AND comments = 'Window table'").size() == 2);
        waitUntil(() -> card(tab, 0).startsWith("1|Window table|KOT #1|₹ 300.00|"));

        d = openKot(tab, 0);
        // Reopened, the dialog loads the saved comment.
        assertEquals("Window table", ((EditText) d.findViewById(R.id.list_view_kot_items_comments)).getText().toString());
        press(d, AlertDialog.BUTTON_NEGATIVE);
        // The duplicate is stored in kot_print with kot_type 2 and the comment.
        waitUntil(() -> server.rows("SELECT id FROM kot_print WHERE order_id = 1 AND kot_no = 1 AND kot_type = 2"
                + " AND comments = 'Window table'").size() == 1);
        // A duplicate neither numbers a KOT nor sends the unsent line.
        assertEquals("[{print_kot=1, unsent=1}]", server.rows("SELECT print_kot, (SELECT COUNT(*) FROM order_group"
                + " WHERE order_id = 1 AND kot_no = 0) AS unsent FROM orders WHERE id = 1").toString());
    }

    /**
     * The NC KOT switch needs a reason before the order changes type; switched on it turns the
     * bill button into CLOSE, and switched off it reverts to PRINT BILL.
     */
    @Test
    public void ncKotNeedsAReasonAndSwitchesBack() throws Exception {
        ActivityTakeOrderTab tab = open("manager", "1234", "T1", -1);
        Button bill = (Button) tab.findViewById(R.id.btn_print_bill_1);
        // The order number shown means the order has loaded before the menu is used.
        waitUntil(() -> "#1".equals(((TextView) tab.findViewById(R.id.txt_kot_order_no)).getText().toString()));

        tab.onOptionsItemSelected(new RoboMenuItem(R.id.action_nc_normal_kot));
        AlertDialog d = shown(R.id.nc_kot_switch);
        ((SwitchCompat) d.findViewById(R.id.nc_kot_switch)).setChecked(true);
        press(d, AlertDialog.BUTTON_POSITIVE);
        // Without a reason, only a toast appears and the order type stays unchanged.
        assertEquals("Please Enter NC KOT reason", ShadowToast.getTextOfLatestToast());

        tab.onOptionsItemSelected(new RoboMenuItem(R.id.action_nc_normal_kot));
        d = shown(R.id.nc_kot_switch);
        ((SwitchCompat) d.findViewById(R.id.nc_kot_switch)).setChecked(true);
        ((EditText) d.findViewById(R.id.edittext_nc_kot_reason)).setText("Staff meal");
        press(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Order Type has been changed to NC KOT", ShadowToast.getTextOfLatestToast());
        // As an NC KOT the bill button reads CLOSE, and the reason is stored in nc_kot_notes.
        waitUntil(() -> "CLOSE".equals(bill.getText().toString()));
        assertEquals("[{nc_kot=1, nc_kot_notes=Staff meal}]", server.rows("SELECT nc_kot, nc_kot_notes FROM orders WHERE id = 1").toString());

        // Reopened, it shows the order's reason; switched off, the order is a normal one again.
        tab.onOptionsItemSelected(new RoboMenuItem(R.id.action_nc_normal_kot));
        d = shown(R.id.nc_kot_switch);
        // Reopened, the dialog shows the stored reason.
        assertEquals("Staff meal", ((EditText) d.findViewById(R.id.edittext_nc_kot_reason)).getText().toString());
        ((SwitchCompat) d.findViewById(R.id.nc_kot_switch)).setChecked(false);
        press(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Order Type has been changed to Normal KOT", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> "PRINT BILL".equals(bill.getText().toString()));
        // Switching back stores nc_kot as 0.
        assertEquals("0", server.rows("SELECT nc_kot FROM orders WHERE id = 1").get(0).get("nc_kot"));
    }

    /**
     * Closing the bill is refused while a sent line is unbumped. Once every KOT #1 line is bumped
     * with del_count equal to qty, it moves on to the next check.
     */
    @Test
    public void closeBillWaitsUntilEverySentLineIsBumped() throws Exception {
        // Butter Naan of KOT #1 is not bumped yet.
        server.rows("SELECT id FROM FINAL TABLE (UPDATE order_group SET bump = 'N' WHERE order_id = 1 AND predefined_item_id = 5)");
        // The row of item 5 is set to unbumped before the screen opens, so its first load already
        // sees it.
        ActivityTakeOrderTab tab = open("manager", "1234", "T1", -1);
        Button close = (Button) tab.findViewById(R.id.btn_pay_bill);
        waitUntil(() -> close.getVisibility() == View.VISIBLE && "#1".equals(((TextView) tab.findViewById(R.id.txt_kot_order_no)).getText().toString()));
        close.performClick();
        press((AlertDialog) latestDialog(), AlertDialog.BUTTON_POSITIVE);
        // The refusal arrives as a new alert, so the check waits for it.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("You have pending items yet to be bumped. So you can't send the Generate Bill request to eCap Billing.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Once the kitchen has bumped it, closing goes on: the bill has to be generated first.
        server.rows("SELECT id FROM FINAL TABLE (UPDATE order_group SET bump = 'Y', del_count = qty WHERE order_id = 1 AND kot_no = 1)");
        // The same two steps now pass the bump check and stop at the missing bill with a toast.
        close.performClick();
        press((AlertDialog) latestDialog(), AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> "Please generate bill before closing the bill".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * On table T5's second group, Veg Biryani at 200.00 and Dal Makhani at 180.00 each, 3 x 200 +
     * 2 x 180 = 960.00. Served lines are then altered, returned and replaced through the KOT
     * dialog.
     */
    @Test
    public void servedLinesAreAlteredReturnedAndReplaced() throws Exception {
        // T5 group B: Veg Biryani x3 and Dal Makhani x2 go as KOT #1; the kitchen serves 1 Biryani and both Dal.
        ActivityTakeOrderTab tab = open("manager", "1234", "T5", 1);
        Button kot = (Button) tab.findViewById(R.id.btn_print_kot);
        waitUntil(() -> kot.getVisibility() == View.VISIBLE);
        kot.performClick();
        press((AlertDialog) latestDialog(), AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> card(tab, 0).startsWith("1||KOT #1|₹ 960.00|#6 Veg Biryani (3)|0|#4 Dal Makhani (2)|0|"));
        // The kitchen serves 1 Biryani, left unbumped, and both Dal, bumped; order 3 is this
        // group's order.
        server.rows("SELECT id FROM FINAL TABLE (UPDATE order_group SET del_count = CASE predefined_item_id WHEN 6 THEN 1 ELSE 2 END,"
                + " bump = CASE predefined_item_id WHEN 6 THEN 'N' ELSE 'Y' END WHERE order_id = 3)");

        // Alter: of the 2 Biryani still to come, only 1 is wanted.
        AlertDialog line = editLine(openKot(tab, 0), 0);
        ((RadioGroup) line.findViewById(R.id.item_qty_selection)).check(R.id.radio_alter_qty);
        EditText qty = (EditText) line.findViewById(R.id.edittext_item_qty);
        // The field shows what is still to come: 3 ordered minus 1 served = 2.
        assertEquals("2", qty.getText().toString());
        line.findViewById(R.id.decrease_btn).performClick();
        press(line, AlertDialog.BUTTON_POSITIVE);
        // After the alter the Biryani card shows 2 (1 served plus 1 still to come) with 1 served,
        // and the total falls by 200.00 to 760.00.
        waitUntil(() -> card(tab, 0).startsWith("1||KOT #1|₹ 760.00|#6 Veg Biryani (2)|1|"));
        waitUntil(() -> "Total : ₹ 760.00".equals(total(tab)));
        // The alter is recorded in kot_print as ptype 0, from 3 down to 1 still to come.
        assertEquals("[{order_group_id=" + id(6) + ", ptype=0, old_qty=3, new_qty=1}]",
                server.rows("SELECT order_group_id, ptype, old_qty, new_qty FROM kot_print WHERE ptype IS NOT NULL").toString());

        // Return 1 Dal with a reason the guest does not pay for.
        line = editLine(again(tab), 1);
        ((RadioGroup) line.findViewById(R.id.item_qty_selection)).check(R.id.radio_return_qty);
        line.findViewById(R.id.decrease_btn).performClick();
        // One decrease leaves 1 Dal to return.
        assertEquals("1", ((EditText) line.findViewById(R.id.edittext_item_qty)).getText().toString());
        // Spinner position 0 must set the activity's reason_id to "1" before OK.
        reason(tab, line, 0, "1");
        press(line, AlertDialog.BUTTON_POSITIVE);
        // The Dal row drops to qty 1, with 1 served and 1 returned under reason 1.
        waitUntil(() -> "[{qty=1, del_count=1, return_count=1, reason_id=1}]".equals(server.rows("SELECT qty, del_count, return_count,"
                + " reason_id FROM order_group WHERE id = ?", id(4)).toString()));

        // Replace the other Dal: it goes back to the kitchen and waits for its bump again.
        line = editLine(again(tab), 1);
        // Only the one remaining served Dal can be replaced.
        assertEquals("1", ((EditText) line.findViewById(R.id.edittext_item_qty)).getText().toString());
        reason(tab, line, 1, "2");
        press(line, AlertDialog.BUTTON_POSITIVE);
        // Replacing keeps qty 1 but clears del_count and sets bump back to N, so the kitchen must
        // serve it again.
        waitUntil(() -> "[{qty=1, del_count=0, replace_count=1, bump=N}]".equals(server.rows("SELECT qty, del_count, replace_count,"
                + " bump FROM order_group WHERE id = ?", id(4)).toString()));
        // The replace is recorded in kot_print as ptype 1 with new_qty 1.
        waitUntil(() -> server.rows("SELECT id FROM kot_print WHERE order_group_id = ? AND ptype = 1 AND new_qty = 1", id(4)).size() == 1);

        // The KOT list and the total after closing the KOT dialog.
        waitUntil(() -> shown(R.id.list_view_kot_items_view) != null);
        press(shown(R.id.list_view_kot_items_view), AlertDialog.BUTTON_POSITIVE);
        // 760.00 minus the returned Dal's 180.00 gives 580.00; the replace does not change the
        // total, and the remaining Dal shows 0 served.
        waitUntil(() -> card(tab, 0).startsWith("1||KOT #1|₹ 580.00|#6 Veg Biryani (2)|1|#4 Dal Makhani (1)|0|"));
        waitUntil(() -> "Total : ₹ 580.00".equals(total(tab)));
    }

    private String id(int item) {
        // The first order_group row of the item on order 3 gives the id used in the kot_print and
        // order_group checks.
        return server.rows("SELECT id FROM order_group WHERE order_id = 3 AND predefined_item_id = ?", item).get(0).get("id");
    }

    /** After a save the KOT's dialog opens again: its OK reloads the screen, then the KOT is opened afresh. */
    private static AlertDialog again(ActivityTakeOrderTab tab) throws Exception {
        // The KOT dialog reappears after a line is saved; its OK reloads the screen before the KOT
        // is opened again at card 0.
        waitUntil(() -> shown(R.id.list_view_kot_items_view) != null);
        press(shown(R.id.list_view_kot_items_view), AlertDialog.BUTTON_POSITIVE);
        return openKot(tab, 0);
    }

    private static void reason(ActivityTakeOrderTab tab, AlertDialog line, int pos, String id) throws Exception {
        ((Spinner) line.findViewById(R.id.select_return_reason)).setSelection(pos);
        waitUntil(() -> id.equals(tab.reason_id));
    }
}
