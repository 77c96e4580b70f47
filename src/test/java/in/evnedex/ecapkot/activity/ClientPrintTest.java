/*
 * Drives KOT printing with client-side print on. openT1 logs in, switches the mode on, opens table
 * T1 from the home screen and waits for order #1. The tests then send, reprint, alter or replace
 * KOT lines and read the tickets that reached the network printer. Each KOT is split by item
 * category, giving one ticket per category printer, each with its own line width. The last test
 * stops the printer to check that a failed connection still leaves the KOT saved.
 */
package in.evnedex.ecapkot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import in.evnedex.ecapkot.AppTestBase;
import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.db_controller.SessionManagerForClientSidePrintCheck;
import in.evnedex.ecapkot.ecap_kot_main;
import in.evnedex.ecapkot.escpos_mob_print.escpos_print_rp_rn_kot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Client-side printing (the drawer's CLIENT SIDE PRINT on): KOTs go from the order screen to the printer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClientPrintTest extends AppTestBase {

    /** From the home screen with client-side print on, taps T1 (order 1: KOT #1 sent, Masala Chai x2 unsent). */
    private ActivityTakeOrderTab openT1() throws Exception {
        // The printer is started here, so a test that needs no printer must stop it after opening
        // the table.
        startPrinter();
        storeLogin("manager", "1234", true);
        new SessionManagerForClientSidePrintCheck(app).createClientSidePrintSession("1");
        ecap_kot_main home = Robolectric.buildActivity(ecap_kot_main.class).setup().get();
        final GridView grid = (GridView) home.findViewById(R.id.table_grid_view);
        // The cell's order id appears only once the grid shows the open order, so the wait ends as
        // soon as T1 can be tapped.
        waitUntil(() -> cell(grid, "T1") >= 0);
        int pos = cell(grid, "T1");
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, grid.getAdapter().getItemId(pos));
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        ActivityTakeOrderTab tab = launchNext(home, ActivityTakeOrderTab.class);
        final TextView no = (TextView) tab.findViewById(R.id.txt_kot_order_no);
        // The order number reads #1 only after the order has loaded on the order screen.
        waitUntil(() -> "#1".equals(no.getText().toString()));
        return tab;
    }

    /** The position of the table's cell once it shows its open order. */
    private static int cell(GridView grid, String name) {
        // A null adapter ends the loop at once and returns -1, which the wait treats as not ready.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            // Both texts must match, T1 together with order id 1, so a T1 cell without that order
            // is passed over.
            if (name.equals(((TextView) v.findViewById(R.id.order_table_name)).getText().toString())
                    && "1".equals(((TextView) v.findViewById(R.id.order_table_order_id)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /** Taps Generate KOT and confirms it. */
    private static void sendKot(ActivityTakeOrderTab tab, String comments) {
        ((EditText) tab.findViewById(R.id.edittext_kot_comments)).setText(comments);
        tab.findViewById(R.id.btn_print_kot).performClick();
        AlertDialog confirm = (AlertDialog) latestDialog();
        // KOT #1 was already sent, so the next number offered is #2.
        assertEquals("Do you want to Generate KOT #2?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Returns the whole ticket list, which may hold more than n tickets if more have arrived.
     */
    private List<String> waitForTickets(int n) throws Exception {
        waitUntil(() -> printer.printed().size() >= n);
        return printer.printed();
    }

    @Test
    public void kotPrintsEachLineAtItsCategorysPrinterAndADuplicatePrintsAgain() throws Exception {
        get("insertordergroupitemdetails.php?order_id=1&item_id=4&value=1&item_price=180.00&item_notes=less+spicy");
        ActivityTakeOrderTab tab = openT1();
        sendKot(tab, "serve together");

        // There are two tickets because the unsent lines fall into two printers by category.
        List<String> t = waitForTickets(2);
        // Kitchen (Starters, Main Course; 42 columns) first, then Bar (Beverages; 32 columns).
        String kitchen = t.get(0);
        String bar = t.get(1);
        // Every ticket repeats the order header, the captain, the customer and the KOT comment.
        for (String s : t) {
            assertTrue(s, s.contains("Ground Floor") && s.contains("Order #1 / Table T1") && s.contains("KOT #2")
                    && s.contains("Captain: Ravi") && s.contains("Customer: Asha Rao") && s.contains("serve together")
                    && s.contains("*** Running Order ***"));
        }
        // Kitchen lines give the name 40 columns, then a space and the quantity, within 42
        // columns; the item note follows on its own line.
        assertTrue(kitchen, kitchen.contains(String.format("%-40s %s\n", "Dal Makhani", "1")) && kitchen.contains("  * less spicy"));
        assertFalse(kitchen, kitchen.contains("Masala Chai"));
        // Bar lines use 30 + 1 columns before the quantity, fitting its 32 columns.
        assertTrue(bar, bar.contains(String.format("%-30s %s\n", "Masala Chai", "2")));
        assertFalse(bar, bar.contains("Dal Makhani"));
        // The KOT is saved: the unsent lines carry KOT #2, and the order counts it.
        assertEquals("[{n=2}]", server.rows("SELECT COUNT(*) AS n FROM order_group WHERE order_id = 1 AND kot_no = 2").toString());
        assertEquals("[{print_kot=2}]", server.rows("SELECT print_kot FROM orders WHERE id = 1").toString());

        // View / Edit KOT #2's Print KOT prints it again, unchanged.
        tab.launchEditKotDialog("2", "", new ArrayList<>());
        idle();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        t = waitForTickets(4);
        // The reprint is split by printer in the same way and marked as a duplicate.
        assertTrue(t.get(2), t.get(2).contains("KOT #2 (DUPLICATE)") && t.get(2).contains("Dal Makhani"));
        assertTrue(t.get(3), t.get(3).contains("KOT #2 (DUPLICATE)") && t.get(3).contains("Masala Chai"));
        // A duplicate leaves the order's KOT count at 2.
        assertEquals("[{print_kot=2}]", server.rows("SELECT print_kot FROM orders WHERE id = 1").toString());
    }

    /**
     * The order screen's alter and replace dialogs (through kot's updatealterqty / updatereplaceqty, which call
     * escpos_print_rp_rn_kot as here on success): the line's old and new quantity at its category's printer.
     */
    @Test
    public void alteredAndReplacedLinesPrintTheirOldAndNewQuantity() throws Exception {
        ActivityTakeOrderTab tab = openT1();
        String ip = server.address();
        // Calling the print class directly skips the alter and replace dialogs; the constructor
        // alone sends the ticket, as the wait on the next line shows.
        new escpos_print_rp_rn_kot(tab, ip, "2", "2", "1", "1", "1", "0"); // Butter Naan x2 of KOT #1 altered to 1
        String altered = waitForTickets(1).get(0);
        new escpos_print_rp_rn_kot(tab, ip, "1", "1", "1", "1", "1", "1"); // Paneer Tikka x1 replaced
        String replaced = waitForTickets(2).get(1);

        // The altered line gives the name 35 columns, then a space and "2 -> 1", the old and the
        // new quantity.
        assertTrue(altered, altered.contains("*** ALTERED ***") && altered.contains("KOT #1")
                && altered.contains("Order #1 / Table T1") && altered.contains(String.format("%-35s %s\n", "Butter Naan", "2 -> 1")));
        // A replacement prints its quantity the same way, here 1 -> 1.
        assertTrue(replaced, replaced.contains("*** REPLACED ***") && replaced.contains("Paneer Tikka") && replaced.contains("1 -> 1"));
    }

    @Test
    public void noPrinterListeningShowsTheAppsMessageAndTheKotIsStillSaved() throws Exception {
        ActivityTakeOrderTab tab = openT1();
        // The printer is stopped after T1 is opened, so only the KOT's print finds nothing
        // listening.
        printer.stop();
        sendKot(tab, "");
        waitUntil(() -> "Failed to connect to the printer IP - 127.0.0.1".equals(ShadowToast.getTextOfLatestToast()));
        // The KOT count still rises to 2 even though printing failed.
        assertEquals("[{print_kot=2}]", server.rows("SELECT print_kot FROM orders WHERE id = 1").toString());
    }
}
