/*
 * Robolectric tests of what tapping a table on the home screen does for a free, an occupied and a
 * reserved table. Each test stores a login, builds the home screen and taps a cell by name. It
 * then waits for the started intent and checks its string extras and the orders or reservation
 * rows in the test server's database. The reserved-table test also covers a reservation outside
 * its time window and the alert's Close button, checking that no dialog is left showing.
 */
package in.evnedex.ecapkot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import in.evnedex.ecapkot.activity.ActivityTakeOrderTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TableTapTest extends AppTestBase {

    /** Opens the home screen and taps the table's cell. */
    private static ecap_kot_main tap(String name) throws Exception {
        // setup() runs the full lifecycle, so the login must already be stored when this is
        // called.
        ecap_kot_main a = Robolectric.buildActivity(ecap_kot_main.class).setup().get();
        tapTable(a, name);
        return a;
    }

    private static boolean aDialogShows() {
        // True if any dialog shown so far is still showing; used to check that loading and alert
        // dialogs have all gone.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static AlertDialog reservationAlert() throws Exception {
        // Waits for the newest alert dialog to be showing; an earlier alert that was closed does
        // not count.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static Intent next(ecap_kot_main a) throws Exception {
        // Waits with peek so the intent is not consumed, then takes it, so each call returns the
        // next started activity exactly once.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static String extras(Intent i, String... keys) {
        Bundle b = i.getExtras();
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            // Bundle.getString gives null for a missing key and StringBuilder appends it as
            // "null", so an absent extra still shows in the compared string; the trailing space is
            // trimmed.
            sb.append(k).append('=').append(b.getString(k)).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void freeTableOpensANewOrderForTheLoggedInCaptain() throws Exception {
        storeLogin("waiter", "1111", true);
        // A free table gets a new order before the order screen opens, with cover 1 and the
        // logged-in waiter's id as waiter_id.
        Intent next = next(tap("T2"));
        List<Map<String, String>> row = server.rows("SELECT id, cover, waiter_id FROM orders"
                + " WHERE table_pos = 2 AND checkout = 0 AND cancel = 0");
        assertEquals(1, row.size());
        assertEquals("1", row.get(0).get("cover"));
        assertEquals("2", row.get(0).get("waiter_id"));
        assertEquals(ActivityTakeOrderTab.class.getName(), next.getComponent().getClassName());
        // The keys appear in the order they are requested, each as key=value.
        assertEquals("tpos=T2 table_id=2 cover=1 orderid=" + row.get(0).get("id") + " waitername=Ravi captain_id=2"
                        + " booked=0 printkot=0 seating_state=0 tablePosCount=1 splitcount=1",
                extras(next, "tpos", "table_id", "cover", "orderid", "waitername", "captain_id", "booked", "printkot",
                        "seating_state", "tablePosCount", "splitcount"));
    }

    @Test
    public void occupiedTableOpensTheOrderScreenWithItsTableCoverAndNumber() throws Exception {
        storeLogin("manager", "1234", true);
        // placed at 12:58 today: the grid and the order screen read the 24-hour hour
        server.rows("SELECT * FROM FINAL TABLE (UPDATE orders SET order_date = DATEADD('MINUTE', 778, CAST(CURRENT_DATE AS TIMESTAMP)) WHERE id = 1)");
        // tap() builds a new home screen, so the time update above is already in the data it
        // loads.
        ecap_kot_main a = tap("T1");
        GridView grid = (GridView) a.findViewById(R.id.table_grid_view);
        assertEquals("12:58 PM", EcapKotMainTest.cells(grid, R.id.order_table_time)
                .get(EcapKotMainTest.cells(grid, R.id.order_table_name).indexOf("T1")));
        Intent next = next(a);
        assertEquals("tpos=T1 table_id=1 cover=2 orderid=1 waitername=Ravi captain_id=2 customer_name=Asha Rao"
                        + " printkot=1 seating_state=0",
                extras(next, "tpos", "table_id", "cover", "orderid", "waitername", "captain_id", "customer_name",
                        "printkot", "seating_state"));

        final ActivityTakeOrderTab tab = launch(next, ActivityTakeOrderTab.class);
        final TextView no = (TextView) tab.findViewById(R.id.txt_kot_order_no);
        // The order number fills in later, so the test waits for "#1" before reading the other
        // fields.
        waitUntil(() -> "#1".equals(no.getText().toString()));
        assertEquals("Order for T1", tab.getTitle().toString());
        assertEquals("2", ((TextView) tab.findViewById(R.id.txt_kot_order_cover)).getText().toString());
        assertEquals("Ravi", ((TextView) tab.findViewById(R.id.txt_kot_order_captain)).getText().toString());
        // The cell's day-first date, as the order's own
        assertEquals(new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()) + " 12:58 PM",
                ((TextView) tab.findViewById(R.id.txt_kot_order_date)).getText().toString());
    }

    @Test
    public void reservedTableShowsTheGuestAndSeatingThemOpensTheOrder() throws Exception {
        storeLogin("manager", "1234", true);
        // Outside its time the reservation opens nothing; the loading dialog goes and the home screen stays usable.
        server.rows("SELECT * FROM FINAL TABLE (UPDATE reservation SET from_time = DATEADD('HOUR', 1, LOCALTIME),"
                + " to_time = DATEADD('HOUR', 2, LOCALTIME) WHERE id = 1)");
        // The reservation now starts an hour from now, so this tap must open nothing.
        ecap_kot_main a = tap("T3");
        // The wait ends once the server has received the reservation-details request and no dialog
        // is showing, so the loading dialog has been dismissed.
        waitUntil(() -> server.requests.stream().anyMatch(r -> r.startsWith("/ecap_kot_php/getReservationDetailsFortakeOrder.php?"))
                && !aDialogShows());
        // The alert's Close leaves it usable too.
        server.rows("SELECT * FROM FINAL TABLE (UPDATE reservation SET from_time = '00:00:00', to_time = '23:59:59' WHERE id = 1)");
        // With the reservation covering the whole day, the same tap shows the alert; its neutral
        // button closes it.
        tapTable(a, "T3");
        reservationAlert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(aDialogShows());

        tapTable(a, "T3");
        AlertDialog d = reservationAlert();
        assertEquals("Click 'Yes', if the Guest Neha Singh (9123456780) has been arrived & seated.\n\n"
                + "Click 'No', if the booking has been canceled.", shadowOf(d).getMessage().toString());

        // Yes seats the guest: the reservation's status changes and a new order opens on T3 with
        // cover 1 and waiter_id 1 under the manager's login.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = next(a);
        assertEquals("3", server.rows("SELECT status FROM reservation WHERE id = 1").get(0).get("status"));
        List<Map<String, String>> row = server.rows("SELECT id, cover, waiter_id FROM orders"
                + " WHERE table_pos = 3 AND checkout = 0 AND cancel = 0");
        assertEquals("1", row.get(0).get("cover"));
        assertEquals("1", row.get(0).get("waiter_id"));
        assertEquals("tpos=T3 orderid=" + row.get(0).get("id"),
                extras(next, "tpos", "orderid"));
    }
}
