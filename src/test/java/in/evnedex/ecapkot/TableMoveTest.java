/*
 * Robolectric tests for the drawer's shift-table, merge-dine-in and reservation-list screens, each
 * reached by tapping a numbered menu row on the home screen. Actions follow one pattern: tap a
 * table by its label, confirm the question dialog, pick in the follow-up dialog, then wait for the
 * toast, the refreshed grid, the database rows and the audit log. After a move or a merge,
 * homeBooked builds a new home screen so the tests can check the booked status each table shows
 * there. A waiter without the access codes is refused both screens, and the reservation list is
 * checked for today, tomorrow and a day with no bookings.
 */
package in.evnedex.ecapkot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import in.evnedex.ecapkot.activity.ActivityMergeDineIn;
import in.evnedex.ecapkot.activity.ActivityReservationList;
import in.evnedex.ecapkot.activity.ActivityShiftTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The drawer's shift table, merge dine-in and reservation list screens. */
@RunWith(RobolectricTestRunner.class)
public class TableMoveTest extends AppTestBase {

    /**
     * Builds and runs a home activity under whatever login is stored at that moment.
     */
    private static ecap_kot_main home() {
        return Robolectric.buildActivity(ecap_kot_main.class).setup().get();
    }

    /** A new home screen's table names and booked status per cell. */
    private static String homeBooked() throws Exception {
        // A brand-new activity gives statuses from a fresh load after the change; the result is
        // the names list, a space, then the statuses list, e.g. "[T1, T2, ...] [-1, 0, ...]".
        ecap_kot_main a = home();
        final GridView grid = (GridView) a.findViewById(R.id.table_grid_view);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        return EcapKotMainTest.cells(grid, R.id.order_table_name) + " " + EcapKotMainTest.cells(grid, R.id.order_table_booked_status);
    }

    private static List<String> labels(GridView grid) {
        return EcapKotMainTest.cells(grid, R.id.txt_map_takeaway_table_position);
    }

    private static void tap(GridView grid, String label) {
        // Positions come from the label list, and a missing label fails with the whole list in the
        // message instead of clicking position -1.
        int pos = labels(grid).indexOf(label);
        assertTrue(label + " in " + labels(grid), pos >= 0);
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
        // idle() runs the click's queued work, so any dialog or request it starts exists before
        // the caller continues.
        idle();
    }

    /**
     * Presses the positive button of the most recent dialog, which confirms the question asked
     * after a table tap.
     */
    private static void yes() {
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static Dialog dialogWith(int id) throws Exception {
        // Waits until the latest dialog is showing and holds the view, so an older dialog left
        // from the previous step is not returned.
        waitUntil(() -> latestDialog() != null && latestDialog().isShowing() && latestDialog().findViewById(id) != null);
        return latestDialog();
    }

    private String audit() {
        // Every audit row in insertion order as one string; "[]" means nothing was audited.
        return server.rows("SELECT option_code, username, description FROM audit_log ORDER BY id").toString();
    }

    /** A manager's shift table screen, once its grid shows the three booked tables. */
    private GridView shiftScreenGrid() throws Exception {
        // Menu row "12" opens the shift screen for a manager; the grid is ready once it lists
        // three tables.
        storeLogin("manager", "1234", true);
        ecap_kot_main a = home();
        tapMenuRow(a, "12");
        ActivityShiftTable s = launchNext(a, ActivityShiftTable.class);
        final GridView grid = (GridView) s.findViewById(R.id.list_view_map_takeaway_to_table);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        return grid;
    }

    @Test
    public void shiftTableMovesTheOrderToAFreeTable() throws Exception {
        final GridView grid = shiftScreenGrid();
        assertEquals("[T1, T5A, T5B]", labels(grid).toString());

        // Tapping T1 first asks a question; only after yes does the dialog of target tables
        // appear.
        tap(grid, "T1");
        yes();
        GridView free = (GridView) dialogWith(R.id.title_map_takeaway_to_table).findViewById(R.id.list_view_map_takeaway_to_table);
        assertEquals("Shift Table - T1", ((TextView) latestDialog().findViewById(R.id.title_map_takeaway_to_table)).getText().toString());
        // every table but T1; T5's groups are taken and can't be chosen
        assertEquals("[T2, T3, T4, T5A, T5B, T6]", labels(free).toString());
        // T5A is listed but taken: tapping it leaves the dialog open and moves nothing.
        tap(free, "T5A");
        assertTrue(latestDialog().isShowing());
        tap(free, "T2");
        // After the toast, the screen's list shows T2 in T1's place and the order row points at
        // table 2 with group 0.
        waitUntil(() -> ShadowToast.showedToast("Table Shifted"));
        waitUntil(() -> "[T2, T5A, T5B]".equals(labels(grid).toString()));
        assertEquals("[{table_pos=2, table_group=0}]", server.rows("SELECT table_pos, table_group FROM orders WHERE id = 1").toString());
        // The audit row appears after the shift, so the test waits for it before comparing the
        // full log.
        waitUntil(() -> !server.rows("SELECT id FROM audit_log").isEmpty());
        assertEquals("[{option_code=MB03, username=Manager, description=Table shifted from T1 to T2, Order id - 1}]", audit());

        // On a fresh home screen, T2 now has the same status value as the occupied T5 groups, and
        // T1 the same as the free tables.
        assertEquals("[T1, T2, T3, T4, T5, T5, T6] [-1, 0, -1, -1, 0, 0, -1]", homeBooked());
    }

    @Test
    public void aShiftTheServerRefusesIsNeitherToldAsDoneNorAudited() throws Exception {
        final GridView grid = shiftScreenGrid();
        tap(grid, "T1");
        yes();
        GridView free = (GridView) dialogWith(R.id.title_map_takeaway_to_table).findViewById(R.id.list_view_map_takeaway_to_table);
        // the order is closed elsewhere meanwhile, so the server refuses to shift it
        server.rows("SELECT * FROM FINAL TABLE (UPDATE orders SET checkout = 1 WHERE id = 1)");
        // With the order already checked out, the tap still reaches the server, but the shift is
        // refused.
        tap(free, "T2");
        quiet();
        assertFalse(ShadowToast.showedToast("Table Shifted"));
        assertEquals("[]", audit());
    }

    @Test
    public void aWaiterWithoutTheCodesCannotShiftOrMerge() throws Exception {
        // A waiter lacks the access codes for menu rows "12" and "13"; each tap gives its own
        // denial toast and starts no activity.
        storeLogin("waiter", "1111", true);
        ecap_kot_main a = home();
        tapMenuRow(a, "12");
        assertEquals("Access Denied to KOT Shift Table", ShadowToast.getTextOfLatestToast());
        tapMenuRow(a, "13");
        assertEquals("Access Denied to KOT Merge Dine In", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void mergeMovesTheChosenOrdersLinesIntoTheKeptOne() throws Exception {
        storeLogin("manager", "1234", true);
        // T4 opened from the home grid; then its KOT is sent and bills are generated on T1 and T4
        ecap_kot_main h = home();
        final GridView homeGrid = (GridView) h.findViewById(R.id.table_grid_view);
        // T4 is tapped on the home grid to open a new order on it; waiting for a started activity
        // means its order row exists for the query that follows.
        waitUntil(() -> EcapKotMainTest.cells(homeGrid, R.id.order_table_name).contains("T4"));
        int pos = EcapKotMainTest.cells(homeGrid, R.id.order_table_name).indexOf("T4");
        homeGrid.performItemClick(homeGrid.getAdapter().getView(pos, null, homeGrid), pos, pos);
        waitUntil(() -> shadowOf(h).peekNextStartedActivity() != null);
        String t4 = server.rows("SELECT id FROM orders WHERE table_pos = 4 AND checkout = 0").get(0).get("id");
        // Adds one KOT line to T4's new order.
        server.rows("SELECT * FROM FINAL TABLE (INSERT INTO order_group (order_id, predefined_item_id, qty, price, kot_no,"
                + " kot_time) VALUES (?, 6, 1, 200.00, 1, LOCALTIMESTAMP))", t4);
        // Both orders are marked as KOT-printed and given a print_bill equal to their own id,
        // after which the merge screen lists exactly T1 and T4.
        server.rows("SELECT * FROM FINAL TABLE (UPDATE orders SET print_kot = 1, print_bill = id WHERE id IN (1, ?))", t4);

        ecap_kot_main a = home();
        tapMenuRow(a, "13");
        ActivityMergeDineIn m = launchNext(a, ActivityMergeDineIn.class);
        final GridView grid = (GridView) m.findViewById(R.id.list_view_map_takeaway_to_table);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals("[T1, T4]", labels(grid).toString());

        tap(grid, "T1");
        yes();
        AlertDialog d = (AlertDialog) dialogWith(R.id.title_merge_dine_in_orders);
        ListView lv = (ListView) d.findViewById(R.id.lv);
        assertEquals("Merge Dine In - T1", ((TextView) d.findViewById(R.id.title_merge_dine_in_orders)).getText().toString());
        // The list holds only the other mergeable order, T4.
        assertEquals(1, lv.getAdapter().getCount());
        // Merge with no other order chosen is refused and the list stays open
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Please select tables to merge orders", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());

        // a row tapped in a cancelled list is not merged from the next one
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        // Cancelling discards the row chosen above; the reopened list starts with nothing
        // selected, so its merge is refused again.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        tap(grid, "T1");
        yes();
        d = (AlertDialog) dialogWith(R.id.title_merge_dine_in_orders);
        lv = (ListView) d.findViewById(R.id.lv);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(d.isShowing());

        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("T4", ((TextView) row.findViewById(R.id.merge_dinein_tpos)).getText().toString());
        // A row is chosen by clicking its table-name text view, not by an item click on the list.
        row.findViewById(R.id.merge_dinein_tpos).performClick();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the merge the list keeps only T1, order 1 holds four lines, the grouped count has
        // no row for T4's order, and that order is checked out.
        waitUntil(() -> ShadowToast.showedToast("Dine In tables merged"));
        waitUntil(() -> "[T1]".equals(labels(grid).toString()));
        assertEquals("[{order_id=1, n=4}]", server.rows("SELECT order_id, COUNT(*) AS n FROM order_group WHERE order_id IN (1, ?)"
                + " GROUP BY order_id", t4).toString());
        assertEquals("1", server.rows("SELECT checkout FROM orders WHERE id = ?", t4).get(0).get("checkout"));
        waitUntil(() -> !server.rows("SELECT id FROM audit_log").isEmpty());
        assertEquals("[{option_code=MB04, username=Manager, description=Dine In Order id 1 merged to " + t4 + "}]", audit());

        // On a fresh home screen T4 shows the free tables' status value and T1 the occupied one.
        assertEquals("[T1, T2, T3, T4, T5, T5, T6] [0, -1, -1, -1, 0, 0, -1]", homeBooked());
    }

    /**
     * Each row becomes its six fields joined by single spaces, so an empty field leaves two
     * spaces: "T3 Neha Singh  00:00 23:59 Booked" has no customer id. A null adapter gives "[]".
     */
    private static String reservations(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter ad = list.getAdapter();
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            View v = ad.getView(i, null, list);
            StringBuilder sb = new StringBuilder();
            for (int id : new int[]{R.id.list_kot_res_table_name, R.id.list_kot_res_cus_name, R.id.list_kot_res_cus_id,
                    R.id.list_kot_res_start_time, R.id.list_kot_res_end_time, R.id.list_kot_res_status}) {
                sb.append(sb.length() > 0 ? " " : "").append(((TextView) v.findViewById(id)).getText());
            }
            out.add(sb.toString());
        }
        return out.toString();
    }

    /**
     * Opens the from-date picker, sets it to the given day and confirms; Calendar and DatePicker
     * both count months from zero, so the month passes through unchanged.
     */
    private static void pick(ActivityReservationList r, Calendar day) {
        r.findViewById(R.id.reservation_from_date).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void reservationListShowsThePickedDatesReservations() throws Exception {
        storeLogin("manager", "1234", true);
        ecap_kot_main a = home();
        tapMenuRow(a, "15");
        ActivityReservationList r = launchNext(a, ActivityReservationList.class);
        final ListView list = (ListView) r.findViewById(R.id.list_reservation_view_layout);
        waitUntil(() -> list.getAdapter() != null);
        // Today's reservations load on opening, without any date being picked.
        assertEquals("[T3 Neha Singh  00:00 23:59 Booked]", reservations(list));

        Calendar day = Calendar.getInstance();
        // The same Calendar is advanced each time, so the second pick below is two days from
        // today.
        day.add(Calendar.DAY_OF_MONTH, 1);
        pick(r, day);
        waitUntil(() -> reservations(list).contains("Vikram"));
        assertEquals("[T6 Vikram Shah 2 19:30 21:00 Booked]", reservations(list));

        day.add(Calendar.DAY_OF_MONTH, 1);
        pick(r, day);
        final TextView hint = (TextView) r.findViewById(R.id.hint_loading_reservation);
        waitUntil(() -> "No Reservations Found".equals(hint.getText().toString()));
        // With no reservations the list has no adapter at all, and the hint text shows the message
        // instead.
        assertNull(list.getAdapter());
        assertEquals(View.VISIBLE, hint.getVisibility());
    }
}
