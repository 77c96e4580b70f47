/*
 * Robolectric tests that drive the home screen, the take-away and delivery order screen and the
 * pending-order grids against a test server, then check toasts, titles, dialogs, the server's
 * request log and its database rows. Each test logs in through home, reaches an order screen
 * through book (a new order) or open (a pending tile), and drives it through menu items and dialog
 * buttons. Much of the state arrives after the action that causes it, so tests poll with waitUntil
 * before asserting. The sent, count and order helpers read back what the app sent and what the
 * server stored.
 */
package in.evnedex.ecapkot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;


import in.evnedex.ecapkot.AppTestBase;
import in.evnedex.ecapkot.EcapKotMainTest;
import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.ecap_kot_main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Booking take-away and delivery orders from the home drawer, their options menu, and the pending lists. */
@RunWith(RobolectricTestRunner.class)
public class TakeAwayTest extends AppTestBase {

    /**
     * Stores the login with its flag set to true before the home activity is built, so the
     * activity finds it at creation; setup() takes the activity through create, start and resume.
     */
    private ecap_kot_main home(String user, String pass) throws Exception {
        storeLogin(user, pass, true);
        return Robolectric.buildActivity(ecap_kot_main.class).setup().get();
    }

    /** Books a new order from a drawer row; returns its screen once the order's number and header are in. */
    private static ActivityTakeAway book(ecap_kot_main home, String row) throws Exception {
        tapMenuRow(home, row);
        final ActivityTakeAway t = launchNext(home, ActivityTakeAway.class);
        // A newOrderId of "0" counts as not yet assigned, and the captain header is also awaited,
        // so callers never read a half-filled screen.
        waitUntil(() -> !"0".equals(t.newOrderId) && !text(t, R.id.txt_kot_order_captain).isEmpty());
        return t;
    }

    /** Opens the pending tile whose order number is no ("#4"). */
    private static ActivityTakeAway open(ActivityTakeAwayPending p, String no) throws Exception {
        final GridView grid = (GridView) p.findViewById(R.id.takeaway_grid_view);
        // Waits until the tile exists, because the grid fills after the activity starts; indexOf
        // then gives its position.
        waitUntil(() -> EcapKotMainTest.cells(grid, R.id.hidden_order_table_order_id).contains(no));
        int pos = EcapKotMainTest.cells(grid, R.id.hidden_order_table_order_id).indexOf(no);
        // Clicks with a freshly built view for that position and passes the position as the id
        // too.
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
        final ActivityTakeAway t = launchNext(p, ActivityTakeAway.class);
        // The header number is "#" plus newOrderId, so the screen counts as open only once it
        // shows the number asked for and printkot has left "0".
        waitUntil(() -> no.equals("#" + t.newOrderId) && !"0".equals(t.printkot));
        return t;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a shown dialog, other than notThis, that holds the view id (a late alert of an earlier screen may come after it). */
    private static AlertDialog dialogWith(final int id, final Dialog notThis) throws Exception {
        // A one-slot array lets the lambda record its match; the loop keeps the last qualifying
        // dialog, and while there is none found stays null and waitUntil keeps polling.
        final Dialog[] found = new Dialog[1];
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                found[0] = d != notThis && d.isShowing() && d.findViewById(id) != null ? d : found[0];
            }
            return found[0] != null;
        });
        // The cast assumes the matching dialog is an AlertDialog, as every caller's dialog is.
        return (AlertDialog) found[0];
    }

    private static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private static void press(AlertDialog d, int button) {
        // idle() follows each click so the next assertion sees the toast or dialog the click
        // produced.
        d.getButton(button).performClick();
        idle();
    }

    private static void menu(Activity a, int id) {
        // The shadow selects the options item by id as if the user had picked it from the menu.
        shadowOf(a).clickMenuItem(id);
        idle();
    }

    /** The parameters of the last request to an endpoint, or null. */
    private Map<String, String> sent(String name) throws Exception {
        // The prefix ends in ".php?", so asking for "x" never matches "x2.php" or a request with
        // no query string.
        String prefix = "/ecap_kot_php/" + name + ".php?";
        String last = null;
        for (String r : server.requests) {
            // A later match overwrites an earlier one, so only the newest request to the endpoint
            // is parsed.
            last = r.startsWith(prefix) ? r : last;
        }
        if (last == null) {
            return null;
        }
        Map<String, String> m = new HashMap<String, String>();
        // Splits the query on '&' and each pair at its first '='; for example
        // "save_type=2&customer_name=Nisha" gives {save_type=2, customer_name=Nisha}, and
        // URLDecoder turns '+' and %-escapes back into plain characters.
        for (String kv : last.substring(prefix.length()).split("&")) {
            int eq = kv.indexOf('=');
            m.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    private int count(String name) {
        int n = 0;
        for (String r : server.requests) {
            // Uses the same prefix rule as sent, so repeated calls to one endpoint add up.
            n += r.startsWith("/ecap_kot_php/" + name + ".php?") ? 1 : 0;
        }
        return n;
    }

    private String order(String column, String id) {
        // Reads the column from the first row; the order id must exist or get(0) throws.
        return server.rows("SELECT " + column + " FROM orders WHERE id = ?", id).get(0).get(column);
    }

    @Test
    public void aTakeAwayOrderIsBookedAndAsksForItsCustomerWhereTheBranchSaysSo() throws Exception {
        // The update is wrapped in SELECT ... FROM FINAL TABLE so the query helper can run it; it
        // turns on the customer prompt for branch 1 before home is built.
        server.rows("SELECT * FROM FINAL TABLE (UPDATE branch SET prompt_customer_details = 1 WHERE id = 1)");
        final ActivityTakeAway t = book(home("manager", "1234"), "21");
        assertEquals("TAKE AWAY", t.getTitle().toString());
        // The new row has zone 2, table_pos -1, cover 0 and waiter 1.
        assertEquals("[{zone=2, table_pos=-1, cover=0, waiter_id=1}]", server.rows("SELECT zone, table_pos, cover, waiter_id"
                + " FROM orders WHERE id = ?", t.orderId).toString());
        // The header shows the order's new_order_id with a "#", not its database id.
        assertEquals("#" + order("new_order_id", t.orderId), text(t, R.id.txt_kot_order_no));
        assertEquals("Manager", text(t, R.id.txt_kot_order_captain));
        // The audit entry is written after the screen opens, so the test waits for exactly one
        // MB18 row before reading its text.
        waitUntil(() -> server.rows("SELECT id FROM audit_log WHERE option_code = 'MB18'").size() == 1);
        assertEquals("Take Away Book Order - Order Id + " + t.orderId,
                server.rows("SELECT description FROM audit_log WHERE option_code = 'MB18'").get(0).get("description"));

        // The customer dialog lists two existing customers; the positive button needs one picked,
        // and the neutral button, which adds a new customer, checks the name first and then the
        // contact number.
        AlertDialog d = dialogWith(R.id.edit_customer_name, null);
        assertEquals(2, ((ListView) d.findViewById(R.id.list_customer)).getAdapter().getCount());
        press(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Please Select Customer", toast());
        press(d, AlertDialog.BUTTON_NEUTRAL);
        assertEquals("Please Enter Name", toast());
        ((EditText) d.findViewById(R.id.edit_customer_name)).setText("Nisha");
        press(d, AlertDialog.BUTTON_NEUTRAL);
        assertEquals("Please Enter Contact No", toast());
        // No request goes out while either field is empty.
        assertEquals(null, sent("savecustomerinfo"));
        // A new customer goes to savecustomerinfo.php (the "order" area's endpoint), with the screen's own zone_type.
        ((EditText) d.findViewById(R.id.edit_customer_contact_no)).setText("9111111111");
        press(d, AlertDialog.BUTTON_NEUTRAL);
        waitUntil(() -> sent("savecustomerinfo") != null);
        Map<String, String> q = sent("savecustomerinfo");
        // save_type is 2, zone_type is 1 and customer_id is blank for a customer who has no id
        // yet.
        assertEquals(Arrays.asList("2", "1", t.orderId, "", "Nisha", "9111111111"), Arrays.asList(q.get("save_type"),
                q.get("zone_type"), q.get("order_id"), q.get("customer_id"), q.get("customer_name"), q.get("customer_contact_no")));
    }

    @Test
    public void aDeliveryOrderIsBookedAndTakesItsDeliveryPerson() throws Exception {
        final ActivityTakeAway t = book(home("manager", "1234"), "61");
        assertEquals("DELIVERY", t.getTitle().toString());
        // A delivery order is stored with zone 3, where a take-away got zone 2.
        assertEquals("3", order("zone", t.orderId));
        // no customer prompt for delivery: its delivery person is asked for instead
        AlertDialog d = dialogWith(R.id.list_del_person, null);
        ListView list = (ListView) d.findViewById(R.id.list_del_person);
        assertEquals(1, list.getAdapter().getCount());
        press(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Please Select Delivery Person", toast());
        // Picking the only person fills the name field, and the second press saves; the row is
        // then found by joining order_delivery through del_ref_id.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("Kiran", ((EditText) d.findViewById(R.id.edit_del_person_name)).getText().toString());
        press(d, AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> "Delivery information was saved".equals(toast()));
        assertEquals("[{del_emp_id=4, del_contact_name=Kiran, del_mob_no=9000000004}]", server.rows("SELECT d.del_emp_id,"
                + " d.del_contact_name, d.del_mob_no FROM orders o JOIN order_delivery d ON d.id = o.del_ref_id WHERE o.id = ?",
                t.orderId).toString());

        // the menu offers the delivery person (not the dine-in map) and reopens the picker with the saved one
        assertTrue(t.menus.findItem(R.id.action_add_delivery_person).isVisible());
        assertFalse(t.menus.findItem(R.id.action_map_takeaway_to_table).isVisible());
        menu(t, R.id.action_add_delivery_person);
        // The first picker is passed as notThis so the reopened one is taken, and it comes back
        // holding the saved contact number.
        AlertDialog again = dialogWith(R.id.list_del_person, d);
        assertEquals("9000000004", ((EditText) again.findViewById(R.id.edit_del_person_contact_no)).getText().toString());
    }

    @Test
    public void theMenuMapsTheOrderToATableAndBackRefreshesAndStartsItsScreens() throws Exception {
        final ActivityTakeAway t = book(home("manager", "1234"), "21");
        menu(t, R.id.action_map_takeaway_to_table);
        AlertDialog d = dialogWith(R.id.list_view_map_takeaway_to_table, null);
        GridView grid = (GridView) d.findViewById(R.id.list_view_map_takeaway_to_table);
        List<String> tables = EcapKotMainTest.cells(grid, R.id.txt_map_takeaway_table_name);
        // The table list repeats the name T5, so the test matches by position, not by name.
        assertEquals(Arrays.asList("T1", "T5", "T5"), tables);
        // Tapping the first table maps the order, retitles the screen with the table name and
        // stores map_dinein_order_id 1.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals("Mapped To T1", toast());
        assertEquals("Take Away T1", t.getTitle().toString());
        waitUntil(() -> "1".equals(order("map_dinein_order_id", t.orderId)));

        menu(t, R.id.action_map_takeaway_to_table);
        // The neutral button of the reopened map dialog clears the mapping, and the column reads
        // back as an empty string.
        press(dialogWith(R.id.list_view_map_takeaway_to_table, d), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("Map Take Away is cleared", toast());
        waitUntil(() -> "".equals(order("map_dinein_order_id", t.orderId)));

        // The count of item loads is taken before refreshing, so any later getcurrentkotitems
        // request proves the refresh reloaded.
        final int loads = count("getcurrentkotitems");
        menu(t, R.id.action_refresh_order);
        assertEquals("Refreshing Data", toast());
        waitUntil(() -> count("getcurrentkotitems") > loads);

        menu(t, R.id.action_add_platter);
        assertEquals(ActivityPlatterMenu.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
        menu(t, R.id.action_feedback);
        assertEquals(ActivityFeedback.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
        // Add customer opens the customer dialog here even though this branch was not set to
        // prompt for one.
        menu(t, R.id.action_add_customer);
        dialogWith(R.id.edit_customer_name, null);
    }

    @Test
    public void ncKotAndCancelOrderWantAReasonAndCancelWantsItsAccess() throws Exception {
        // The waiter's access code is set to MB18 alone, and with it cancel stops at an
        // access-denied toast.
        server.rows("SELECT * FROM FINAL TABLE (UPDATE employee SET access_code = ? WHERE user_name = ?)", "MB18", "waiter");
        ActivityTakeAway byWaiter = book(home("waiter", "1111"), "21");
        menu(byWaiter, R.id.action_cancel_order);
        assertEquals("Access Denied to Cancel Take Away Order", toast());

        final ActivityTakeAway t = book(home("manager", "1234"), "21");
        menu(t, R.id.action_nc_normal_kot);
        // Turning the switch on with no reason is refused; the menu is opened again and the
        // earlier dialog is passed as notThis.
        AlertDialog nc = dialogWith(R.id.nc_kot_switch, null);
        ((SwitchCompat) nc.findViewById(R.id.nc_kot_switch)).setChecked(true);
        press(nc, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Please Enter NC KOT reason", toast());
        menu(t, R.id.action_nc_normal_kot);
        nc = dialogWith(R.id.nc_kot_switch, nc);
        ((SwitchCompat) nc.findViewById(R.id.nc_kot_switch)).setChecked(true);
        ((EditText) nc.findViewById(R.id.edittext_nc_kot_reason)).setText("Staff meal");
        press(nc, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Order Type has been changed to NC KOT", toast());
        // check_nc_normal_kot_ordertype.php is the "kot" area's endpoint
        waitUntil(() -> sent("check_nc_normal_kot_ordertype") != null);
        Map<String, String> q = sent("check_nc_normal_kot_ordertype");
        // The switch state is sent as "1" together with the typed reason.
        assertEquals(Arrays.asList(t.orderId, "1", "Staff meal"),
                Arrays.asList(q.get("order_id"), q.get("nc_kot_switch_state"), q.get("nc_kot_reason_str")));

        menu(t, R.id.action_cancel_order);
        // Cancel first asks for confirmation with the order number, then opens a reason dialog; an
        // empty reason is refused, and the whole path is repeated with a reason.
        AlertDialog ask = (AlertDialog) latestDialog();
        assertEquals("Cancel this order #" + order("new_order_id", t.orderId) + "?", message(ask));
        press(ask, AlertDialog.BUTTON_POSITIVE);
        press(dialogWith(R.id.edittext_cancel_order_reason, ask), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Please Enter Cancel Reason", toast());
        menu(t, R.id.action_cancel_order);
        ask = (AlertDialog) latestDialog();
        press(ask, AlertDialog.BUTTON_POSITIVE);
        AlertDialog reason = dialogWith(R.id.edittext_cancel_order_reason, ask);
        ((EditText) reason.findViewById(R.id.edittext_cancel_order_reason)).setText("Customer left");
        press(reason, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Order has been canceled", toast());
        // A finished cancel starts the pending list and finishes the order screen.
        assertEquals(ActivityTakeAwayPending.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
        assertTrue(t.isFinishing());
        // clearkotitemsorder.php (the "order" area's) cancels it; the audit log has it
        waitUntil(() -> sent("clearkotitemsorder") != null && !server.rows("SELECT id FROM audit_log WHERE option_code = 'MB14'").isEmpty());
        assertEquals(t.orderId, sent("clearkotitemsorder").get("order_id"));
        assertEquals("Order Id " + t.orderId + " was canceled",
                server.rows("SELECT description FROM audit_log WHERE option_code = 'MB14'").get(0).get("description"));
    }

    @Test
    public void checkoutAsksWithTheOrderNumberAndClosesOnlyABilledOrder() throws Exception {
        ecap_kot_main home = home("manager", "1234");
        tapMenuRow(home, "22");
        final ActivityTakeAway t = open(launchNext(home, ActivityTakeAwayPending.class), "#4");
        // Order #4 comes in with one pending bill count, and checkout refuses it with a dialog and
        // leaves the screen open.
        waitUntil(() -> t.pbillcount == 1);
        menu(t, R.id.action_checkout_order);
        AlertDialog ask = (AlertDialog) latestDialog();
        // the order's number, as the header shows it, not its database id
        assertEquals("Do you want to confirm this order #4?", message(ask));
        assertEquals("#4", text(t, R.id.txt_kot_order_no));
        // The database id differs from the shown number, so the message cannot have been built
        // from orderId.
        assertFalse(("#" + t.orderId).equals(text(t, R.id.txt_kot_order_no)));
        press(ask, AlertDialog.BUTTON_POSITIVE);
        assertEquals("You need to send the Generate Bill request to eCap Billing and then try to Checkout this order.",
                message(latestDialog()));
        assertFalse(t.isFinishing());

        // once the bill is printed (as the bill screen would), a refresh lets it check out
        server.rows("SELECT * FROM FINAL TABLE (UPDATE orders SET print_bill = 2, bill_print_status = 1 WHERE id = ?)", t.orderId);
        menu(t, R.id.action_refresh_order);
        waitUntil(() -> t.pbillcount == 0);
        menu(t, R.id.action_checkout_order);
        press((AlertDialog) latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Order has been checked out", toast());
        assertTrue(t.isFinishing());
        // The checkout column becomes 1 after the screen has already started finishing.
        waitUntil(() -> "1".equals(order("checkout", t.orderId)));
    }

    @Test
    public void thePendingListsShowTheOpenOrdersAndReopenThem() throws Exception {
        ecap_kot_main home = home("manager", "1234");
        tapMenuRow(home, "22");
        ActivityTakeAwayPending p = launchNext(home, ActivityTakeAwayPending.class);
        assertEquals("PENDING TAKE AWAY", p.getTitle().toString());
        final GridView grid = (GridView) p.findViewById(R.id.takeaway_grid_view);
        // Two open take-aways, #4 and #5, are expected; the grid's adapter is set only after
        // loading, so both its presence and its count are awaited.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("#4", "#5"), EcapKotMainTest.cells(grid, R.id.order_table_no));
        assertEquals(Arrays.asList("₹ 160.00", "₹ 0.00"), EcapKotMainTest.cells(grid, R.id.order_table_price));
        assertEquals(Arrays.asList("Ravi", "Ravi"), EcapKotMainTest.cells(grid, R.id.order_table_waiter_name));
        View first = grid.getAdapter().getView(0, null, grid);
        // The first tile shows the print-KOT icon; the second shows its mapped table name, T1, in
        // the map badge.
        assertEquals(View.VISIBLE, first.findViewById(R.id.order_table_print_kot_icon).getVisibility());
        View mapped = grid.getAdapter().getView(1, null, grid);
        assertEquals(View.VISIBLE, mapped.findViewById(R.id.order_table_map_takeaway_to_dinein).getVisibility());
        assertEquals("T1", ((TextView) mapped.findViewById(R.id.order_table_map_takeaway_to_dinein)).getText().toString());

        final ActivityTakeAway t = open(p, "#4");
        waitUntil(() -> t.rvadapter != null && t.rvadapter.itemList != null);
        List<String> lines = new ArrayList<String>();
        // Each loaded line is flattened to "name xqty" so the single line can be compared as a
        // list.
        for (Map<String, String> line : t.rvadapter.itemList) {
            lines.add(line.get("item_name") + " x" + line.get("value"));
        }
        assertEquals(Arrays.asList("Masala Chai x2"), lines);
        assertEquals("2", t.printkot);
        ActivityTakeAway m = open(p, "#5");
        // A mapped order's title names its table.
        assertEquals("TAKE AWAY T1", m.getTitle().toString());

        menu(p, R.id.action_takeaway_bookorder);
        Intent next = shadowOf(p).getNextStartedActivity();
        // Booking from the pending menu passes zone_type "1" in the intent, and the order it
        // creates is stored with zone 2.
        assertEquals("1", next.getStringExtra("zone_type"));
        final ActivityTakeAway booked = launch(next, ActivityTakeAway.class);
        waitUntil(() -> !"0".equals(booked.newOrderId));
        assertEquals("[{zone=2, waiter_id=1}]", server.rows("SELECT zone, waiter_id FROM orders WHERE id = ?", booked.orderId).toString());

        tapMenuRow(home, "62");
        // The delivery list has one open order, #6, and shows its delivery contact's name.
        ActivityTakeAwayPending del = launchNext(home, ActivityTakeAwayPending.class);
        assertEquals("PENDING DELIVERY", del.getTitle().toString());
        final GridView dgrid = (GridView) del.findViewById(R.id.takeaway_grid_view);
        waitUntil(() -> dgrid.getAdapter() != null && dgrid.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("#6"), EcapKotMainTest.cells(dgrid, R.id.order_table_no));
        assertEquals(Arrays.asList("Kiran"), EcapKotMainTest.cells(dgrid, R.id.order_table_del_contact_name));
    }
}
