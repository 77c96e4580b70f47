/*
 * Checks client-side bill printing end to end. printBill opens table T1 from the home screen,
 * confirms Print Bill and returns the discount dialog. Each test then completes that dialog and
 * reads the text that reached the network bill printer or the bound device printer. Expected rows
 * are rebuilt with the same fixed-width formats the bill uses, so any change to a column width
 * breaks these assertions. Server rows are read back afterwards to check what printing stored.
 */
package in.evnedex.ecapkot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import in.evnedex.ecapkot.AppTestBase;
import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.db_controller.SessionManagerForClientSidePrintCheck;
import in.evnedex.ecapkot.ecap_kot_main;
import in.evnedex.ecapkot.standin.DevicePrinterStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

/**
 * Printing the bill of the seed's order 1 on T1 (Paneer Tikka 1 x 220, Butter Naan 2 x 40, advance 20.00) with the
 * drawer's CLIENT SIDE PRINT on: the ordering screen's Print Bill, its discount dialog's Print, and
 * escpos_print_bill_for_order to the bill printer (the printer stand-in) or the device's own printer.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientBillPrintTest extends AppTestBase {

    /**
     * Kept from printBill so that a test can carry on from the same home screen, as the split-bill
     * test does through its drawer menu.
     */
    private ecap_kot_main home;

    /** Home screen with client-side print on, a tap on T1; Print Bill confirmed: the bill (#2) and its discount dialog. */
    private Dialog printBill() throws Exception {
        // The login and the client-side print session are stored before the home screen is built.
        storeLogin("manager", "1234", true);
        new SessionManagerForClientSidePrintCheck(app).createClientSidePrintSession("1");
        home = Robolectric.buildActivity(ecap_kot_main.class).setup().get();
        tapTable(home, "T1");
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        ActivityTakeOrderTab tab;
        synchronized (server) { // as OrderBillTest: the screen is up before the stand-in answers
            tab = launchNext(home, ActivityTakeOrderTab.class);
        }
        final TextView total = (TextView) tab.findViewById(R.id.kot_grand_total_price);
        // The grand total of 300.00 is Paneer Tikka 1 x 220 plus Butter Naan 2 x 40; waiting for
        // it ensures the order has loaded before Print Bill is tapped.
        waitUntil(() -> total.getText().toString().endsWith("300.00"));
        quiet();
        tab.findViewById(R.id.btn_print_bill_1).performClick();
        // Print Bill first asks for confirmation; idling lets that dialog appear before its
        // positive button is pressed.
        idle();
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait checks for the discount type selector, so it returns the discount dialog and
        // not the confirmation that was just closed.
        waitUntil(() -> latestDialog().isShowing() && latestDialog().findViewById(R.id.discount_type_selection) != null);
        return latestDialog();
    }

    /** A bill's total row: the name right-aligned in 33 columns, the value in 8 (42-column printer). */
    private static String row(String name, String value) {
        // 33 + 1 + 8 = 42 columns; for example, row("Total", "264.00") gives 28 spaces, "Total", a
        // space and "  264.00".
        return String.format("%33s %8s", name, value);
    }

    @Test
    public void theBillPrintsItsHeaderLinesDiscountTaxesAndTotalAtTheBillPrinter() throws Exception {
        startPrinter();
        Dialog d = printBill();
        // Percentage type, 10 and a reason, then Print: the discount is taken from the sub total
        // before tax is added.
        d.findViewById(R.id.disc_type_percentage).performClick();
        ((EditText) d.findViewById(R.id.edittext_enter_discount)).setText("10");
        ((EditText) d.findViewById(R.id.edittext_discount_reasons)).setText("regular");
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitUntil(() -> printer.printed().size() == 1);
        String bill = printer.printed().get(0);
        // Worked through: 300.00 less 10% is 270.00; CGST and SGST at 2.5% of 270.00 are 6.75
        // each, giving 283.50; rounding adds 0.50 to reach 284.00, and the 20.00 advance leaves
        // 264.00. The order and table numbers take 21 columns each, so together they fill one
        // 42-column line.
        for (String s : new String[] {"MAIN BRANCH", String.format("%-21s%21s", "Order No: #1", "TBL No: T1"),
                "Invoice No: #2", "Captain: Ravi", "Customer: #Asha Rao",
                String.format("%-21s %4s %7s %7s\n", "Paneer Tikka", "1", "220.00", "220.00"),
                String.format("%-21s %4s %7s %7s\n", "Butter Naan", "2", "40.00", "80.00"),
                row("Sub Total", "300.00"), row("LESS : Disc (10.00%)", "30.00"),
                row("ADD : CGST(2.50%)", "6.75"), row("ADD : SGST(2.50%)", "6.75"), row("ADD : Rounded off", "0.50"),
                row("LESS: Advance Amount", "20.00"), row("Total", "264.00"), "Thank you, visit again"}) {
            assertTrue(s + " in\n" + bill, bill.contains(s));
        }
        // The discount given at print time is kept, and the bill is sent as an e-bill with its total.
        waitUntil(() -> server.rows("SELECT bill_no FROM ebill").size() == 1);
        // The e-bill carries the same 264.00 that the printed bill ends with.
        assertEquals("[{bill_no=2, bill_amount=264.00}]", server.rows("SELECT bill_no, bill_amount FROM ebill").toString());
        // The stored discount keeps the entered 10, with the type that the percentage choice
        // records.
        assertEquals("[{disc_value=10, disc_type=2}]", server.rows("SELECT disc_value, disc_type FROM pb_discount").toString());
    }

    @Test
    public void eachCopyPrintsWholeOnItsOwnConnectionAndWaitsForLateTaxes() throws Exception {
        startPrinter();
        // Runs the update through the rows query with FINAL TABLE, giving the printer row with id
        // 3 two copies per bill.
        server.rows("SELECT id FROM FINAL TABLE (UPDATE printer SET print_copy = 2 WHERE id = 3)");
        ((AlertDialog) printBill()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The copies fetch their parts separately; these loops let the header request and then the
        // items request reach the server before the delayed taxes are released.
        waitUntil(() -> server.requests.toString().contains("get_pb_header_content"));
        while (!server.requests.toString().contains("get_pb_items")) {
            Thread.sleep(20);
            idle();
        }
        // The pause lets the outstanding requests reach the server before the main looper's clock
        // is moved on.
        Thread.sleep(500);
        synchronized (server) { // the first copy's taxes answer only after 3 s
            idle();
            // Advancing the main looper by 3 seconds covers the delay that the first copy's taxes
            // need.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        }
        // Two tickets, one for each copy.
        waitUntil(() -> printer.printed().size() == 2);
        for (String bill : printer.printed()) {
            // Each copy must be complete: with no discount the taxes are 7.50 each on 300.00, and
            // 315.00 less the 20.00 advance is 295.00.
            for (String s : new String[] {"Paneer Tikka", row("Sub Total", "300.00"), row("ADD : CGST(2.50%)", "7.50"),
                    row("Total", "295.00"), "Thank you, visit again"}) {
                assertTrue(s + " in\n" + bill, bill.contains(s));
            }
        }
    }

    @Test
    public void aSplitBillPrintsOnlyItsOwnLines() throws Exception {
        startPrinter();
        // Placed just now, so that its bill is among today's outstanding ones at any hour (as BillsTest).
        server.rows("SELECT id FROM FINAL TABLE (UPDATE orders SET order_date = LOCALTIMESTAMP WHERE id = 1)");
        ((AlertDialog) printBill()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        quiet();
        // Paneer Tikka split off bill #2 as its split 1, as the split-bills screen saves it.
        assertEquals("1", get("save_split_bill_items.php?order_id=1&order_group_id=1&print_bill_no=2&spbill_no=1"));
        // The drawer row "42" leads to the split-bills screen that the next line launches.
        tapMenuRow(home, "42");
        ActivitySplitBills split = launchNext(home, ActivitySplitBills.class);
        final ListView bills = (ListView) split.findViewById(R.id.list_outstanding_bills_view);
        // One outstanding bill, #2; tapping it lists its single split.
        waitUntil(() -> bills.getAdapter() != null && bills.getAdapter().getCount() == 1);
        quiet();
        bills.performItemClick(bills.getAdapter().getView(0, null, bills), 0, 0);
        final ListView splits = (ListView) split.findViewById(R.id.list_split_bills_view);
        waitUntil(() -> splits.getAdapter() != null && splits.getAdapter().getCount() == 1);
        quiet();
        // The split row's own print button opens the same discount dialog, which is answered here
        // with Print and no discount.
        splits.getAdapter().getView(0, null, splits).findViewById(R.id.list_split_btn_print).performClick();
        quiet();
        waitUntil(() -> latestDialog().isShowing() && latestDialog().findViewById(R.id.discount_type_selection) != null);
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitUntil(() -> printer.printed().size() == 1);
        String bill = printer.printed().get(0);
        // The split's number shows as the invoice number; 220.00 plus 2.5% is 5.50 per tax, 231.00
        // in all.
        for (String s : new String[] {"Invoice No: #1", String.format("%-21s %4s %7s %7s\n", "Paneer Tikka", "1", "220.00", "220.00"),
                row("Sub Total", "220.00"), row("ADD : CGST(2.50%)", "5.50"), row("Total", "231.00")}) {
            assertTrue(s + " in\n" + bill, bill.contains(s));
        }
        // Butter Naan stayed on the main bill, so it must not appear on the split.
        assertFalse(bill, bill.contains("Butter Naan"));
    }

    @Test
    public void withTheDevicesPrinterBoundTheBillGoesToItInstead() throws Exception {
        startPrinter();
        // Collects what the app sends through the device's printer service.
        DevicePrinterStandIn device = new DevicePrinterStandIn();
        ShadowApplication sa = shadowOf(app);
        // AidlUtil's Intent, as connectPrinterService makes it.
        Intent intent = new Intent("device.printer.IDevicePrinterService").setPackage("device.printer");
        // Binding the Intent that the app builds now yields this device service.
        sa.setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("device.printer", "device.printer.PrinterService"), device);
        // The binding calls onServiceConnected at once, so the device printer is ready before
        // printBill starts.
        sa.setBindServiceCallsOnServiceConnectedDirectly(true);
        try {
            Dialog d = printBill();
            ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Waits for the final total line before reading the whole text.
            waitUntil(() -> device.printed().contains("Total"));
            String bill = device.printed();
            // The device bill puts the date on the line right after the invoice number; with no
            // discount its totals match the two-copy test, 295.00.
            for (String s : new String[] {"MAIN BRANCH", "Order No: #1", "TBL No: T1", "Invoice No: #2\nDate: ",
                    String.format("%-21s %4s %7s %7s\n", "Paneer Tikka", "1", "220.00", "220.00"),
                    row("Sub Total", "300.00"), row("ADD : CGST(2.50%)", "7.50"), row("ADD : SGST(2.50%)", "7.50"),
                    row("LESS: Advance Amount", "20.00"), row("Total", "295.00"), "Thank you, visit again"}) {
                assertTrue(s + " in\n" + bill, bill.contains(s));
            }
            // The bound device takes the bill in place of the network printer.
            assertTrue(printer.printed().isEmpty());
        } finally {
            // The device's service goes away: AidlUtil (one per process) forgets it for the tests after this one.
            for (ServiceConnection c : sa.getBoundServiceConnections()) {
                c.onServiceDisconnected(new ComponentName("device.printer", "device.printer.PrinterService"));
            }
        }
    }
}
