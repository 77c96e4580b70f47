/*
 * Books a take-away order from the home screen on a large screen and drives it through Robolectric
 * against a seeded server. Tests add items, send KOTs with client-side printing on or off, edit
 * served lines, generate and close bills and redeem loyalty points, then check the screen, the
 * server's tables, its request log or the printer's output. book and bookWithAKot prepare the
 * order. addItem, sendKot, editLine and billDialog each tap through one dialog, and press runs the
 * looper after each tap so the next dialog exists. Results that arrive later are polled through
 * waitUntil.
 */
package in.evnedex.ecapkot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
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
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A take-away order booked from the home screen's drawer (row "21", the manager): its items, modifiers and KOTs, the
 * sent lines altered, returned and replaced, and its bill. The seed's orders take ids 1 to 7, so the booked one is
 * order 8, shown as #7.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class TakeAwayOrderTest extends AppTestBase {

    /** Books a take-away order through the drawer with client-side print on ("1") or off ("0"). */
    private ActivityTakeAway book(String clientPrint) throws Exception {
        // Stores the manager login and the client-side print choice before the home activity is
        // built, so the KOT flow reads both from the start.
        storeLogin("manager", "1234", true);
        new SessionManagerForClientSidePrintCheck(app).createClientSidePrintSession(clientPrint);
        ecap_kot_main home = Robolectric.buildActivity(ecap_kot_main.class).setup().get();
        tapMenuRow(home, "21");
        // launchNext builds the activity from the intent the drawer tap started.
        ActivityTakeAway ta = launchNext(home, ActivityTakeAway.class);
        waitUntil(() -> "#7".equals(text(ta.getWindow().getDecorView(), R.id.txt_kot_order_no)));
        // The booked order is stored with zone 2, table_pos -1 (no table) and waiter 1.
        assertEquals("[{zone=2, table_pos=-1, waiter_id=1}]", server.rows("SELECT zone, table_pos, waiter_id FROM orders WHERE id = 8").toString());
        ListView items = (ListView) ta.findViewById(R.id.list_predefined_items_view);
        // The item list must hold all 13 seeded items before addItem searches it.
        waitUntil(() -> items.getAdapter() != null && items.getAdapter().getCount() == 13);
        return ta;
    }

    /**
     * An empty string for a missing view lets a poll keep comparing instead of throwing.
     */
    private static String text(View parent, int id) {
        View v = parent.findViewById(id);
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    /** Taps the item of the item list whose name shows the text. */
    private static void addItem(ActivityTakeAway ta, String name) {
        // Each row is inflated from the adapter to read its name, so the item can be found even if
        // it is scrolled out of view.
        ListView v = (ListView) ta.findViewById(R.id.list_predefined_items_view);
        for (int i = 0; i < v.getAdapter().getCount(); i++) {
            View row = v.getAdapter().getView(i, null, v);
            if (name.equals(text(row, R.id.list_predefined_item_name))) {
                v.performItemClick(row, i, v.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        // An item that is not found fails the test here rather than silently adding nothing.
        throw new AssertionError("no item " + name);
    }

    /** The showing dialog that holds the view. */
    private static AlertDialog shown(int viewId) {
        // Unlike the phone test's lookup, this returns the first showing match in the list of
        // shown dialogs.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /**
     * idle lets the click's handlers and any dialog they open run before the caller continues.
     */
    private static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        idle();
    }

    /** Generate KOT, answered Yes. */
    private static void sendKot(ActivityTakeAway ta, String no) {
        ta.findViewById(R.id.btn_print_kot).performClick();
        AlertDialog d = (AlertDialog) latestDialog();
        // The take-away wording reads "Generate this KOT #n?", unlike the dine-in one.
        assertEquals("Do you want to Generate this KOT #" + no + "?", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        press(d, AlertDialog.BUTTON_POSITIVE);
    }

    /** KOT #1's View / Edit dialog (tapped in the KOT history, or opened again after a save), and a tap on its line at pos. */
    private static AlertDialog editLine(ActivityTakeAway ta, int pos, boolean fromHistory) throws Exception {
        if (fromHistory) {
            RecyclerView kots = (RecyclerView) ta.findViewById(R.id.recycler_view1);
            // The first child of the history is KOT #1; the fromHistory false path relies on the
            // KOT dialog that reopens after a save.
            waitUntil(() -> kots.getChildCount() > 0);
            kots.getChildAt(0).performClick();
        }
        waitUntil(() -> shown(R.id.list_view_kot_items_view) != null);
        // Rows are listed in the order they were added, so pos 0 is the dosa and pos 1 the dal.
        ListView list = (ListView) shown(R.id.list_view_kot_items_view).findViewById(R.id.list_view_kot_items_view);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        waitUntil(() -> shown(R.id.item_qty_selection) != null);
        return shown(R.id.item_qty_selection);
    }

    private String line(int item) {
        // Returns the item's rows on order 8 as a list of maps with qty, del_count, return_count,
        // replace_count and bump.
        return server.rows("SELECT qty, del_count, return_count, replace_count, bump FROM order_group WHERE order_id = 8"
                + " AND predefined_item_id = ?", item).toString();
    }

    @Test
    public void itemsWithModifiersGoAsAKotAndSentLinesAreAlteredReturnedAndReplaced() throws Exception {
        ActivityTakeAway ta = book("0");
        addItem(ta, "MASALA DOSA");
        waitUntil(() -> OrderItemsTest.kotLines(ta).size() == 1);
        assertEquals("[#202 Masala Dosa|1|\u20B9 120.00|]", OrderItemsTest.kotLines(ta).toString());

        // The line's popup: three of them, and the first modifier's sub-modifier Cheese ticked.
        ((RecyclerView) ta.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        idle();
        AlertDialog popup = (AlertDialog) latestDialog();
        // Two increases take the line from 1 to 3 before OK; 3 x 120.00 gives 360.00.
        popup.findViewById(R.id.increase_btn).performClick();
        popup.findViewById(R.id.increase_btn).performClick();
        ListView subMods = (ListView) popup.findViewById(R.id.modifiersList);
        waitUntil(() -> subMods.getAdapter() != null && subMods.getAdapter().getCount() == 2);
        CheckBox cheese = (CheckBox) subMods.getAdapter().getView(0, null, subMods).findViewById(R.id.sub_mod_id_cb);
        assertEquals("Cheese", cheese.getText().toString());
        cheese.performClick();
        // The tick alone saves Cheese on the line, before OK is pressed.
        waitUntil(() -> !server.rows("SELECT id FROM order_group WHERE order_id = 8 AND sub_mod_names = 'Cheese'").isEmpty());
        press(popup, AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> OrderItemsTest.kotLines(ta).toString().equals("[#202 Masala Dosa|3|\u20B9 360.00|Cheese]"));
        addItem(ta, "DAL MAKHANI");
        waitUntil(() -> OrderItemsTest.kotLines(ta).size() == 2);

        // Sent with client-side print off: printkot.php for zone 2; the saved message and MB09 row come with this press.
        sendKot(ta, "1");
        waitUntil(() -> "KOT #1 has been saved...".equals(text(ta.getWindow().getDecorView(), R.id.snackbar_text)));
        waitUntil(() -> server.rows("SELECT id FROM audit_log WHERE option_code = 'MB09' AND description = 'KOT #1 for the order id 8'").size() == 1);
        // With client-side print off, the server is asked to print via printkot.php with zone 2
        // and kot_type 1.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/ecap_kot_php/printkot.php?") && r.contains("zone=2") && r.contains("kot_type=1")));
        assertEquals("[{kot_no=1, n=2}]", server.rows("SELECT kot_no, COUNT(*) AS n FROM order_group WHERE order_id = 8 GROUP BY kot_no").toString());
        // 540.00 is the dosa's 360.00 plus 180.00 for the dal.
        waitUntil(() -> "Total : \u20B9 540.00".equals(text(ta.getWindow().getDecorView(), R.id.kot_grand_total_price)));

        // The kitchen serves one Dosa and the Dal. Alter: of the two Dosas still to come, one is wanted.
        server.rows("SELECT id FROM FINAL TABLE (UPDATE order_group SET del_count = 1, bump = CASE predefined_item_id WHEN 4 THEN 'Y' ELSE 'N' END"
                + " WHERE order_id = 8)");
        // Both lines are served once; only the dal (item 4) is set to bump Y.
        AlertDialog edit = editLine(ta, 0, true);
        ((RadioGroup) edit.findViewById(R.id.item_qty_selection)).check(R.id.radio_alter_qty);
        // The field shows the dosas still to come: qty 3 less 1 served gives 2.
        assertEquals("2", ((EditText) edit.findViewById(R.id.edittext_item_qty)).getText().toString());
        edit.findViewById(R.id.decrease_btn).performClick();
        press(edit, AlertDialog.BUTTON_POSITIVE);
        // Altering the 2 to come down to 1 gives qty = 1 served + 1 = 2.
        waitUntil(() -> "[{qty=2, del_count=1, return_count=0, replace_count=0, bump=N}]".equals(line(202)));
        // The alteration is logged as a ptype 0 kot_print row from old_qty 3 to new_qty 1.
        waitUntil(() -> server.rows("SELECT id FROM kot_print WHERE order_id = 8 AND ptype = 0 AND old_qty = 3 AND new_qty = 1").size() == 1);

        // Return the served Dosa (not as ordered), then replace the Dal.
        edit = editLine(ta, 0, false);
        ((RadioGroup) edit.findViewById(R.id.item_qty_selection)).check(R.id.radio_return_qty);
        ((Spinner) edit.findViewById(R.id.select_return_reason)).setSelection(0);
        // The wait ensures reason_id is set from spinner row 0 before the save reads it.
        waitUntil(() -> "1".equals(ta.reason_id));
        press(edit, AlertDialog.BUTTON_POSITIVE);
        // The return removes the served dosa: qty falls to 1, del_count to 0, and return_count
        // becomes 1.
        waitUntil(() -> "[{qty=1, del_count=0, return_count=1, replace_count=0, bump=N}]".equals(line(202)));
        // No radio button is checked for the dal, and reason row 1 (reason_id 2) records it as
        // replaced.
        edit = editLine(ta, 1, false);
        ((Spinner) edit.findViewById(R.id.select_return_reason)).setSelection(1);
        waitUntil(() -> "2".equals(ta.reason_id));
        press(edit, AlertDialog.BUTTON_POSITIVE);
        // The replaced dal goes back unserved, with del_count 0 and replace_count 1, and its bump
        // returns from Y to N.
        waitUntil(() -> "[{qty=1, del_count=0, return_count=0, replace_count=1, bump=N}]".equals(line(4)));
        waitUntil(() -> server.rows("SELECT id FROM kot_print WHERE order_id = 8 AND ptype = 1 AND new_qty = 1").size() == 1);
    }

    @Test
    public void withClientSidePrintTheKotPrintsAtEachCategorysPrinter() throws Exception {
        // The printer is started before booking, so it receives the KOTs that client-side print
        // sends.
        startPrinter();
        ActivityTakeAway ta = book("1");
        addItem(ta, "DAL MAKHANI");
        waitUntil(() -> OrderItemsTest.kotLines(ta).size() == 1);
        addItem(ta, "MASALA CHAI");
        waitUntil(() -> OrderItemsTest.kotLines(ta).size() == 2);
        ((EditText) ta.findViewById(R.id.edittext_kot_comments)).setText("pack separately");
        sendKot(ta, "1");

        // Kitchen (Main Course; 42 columns) and Bar (Beverages; 32 columns), each with its own line.
        waitUntil(() -> printer.printed().size() == 2);
        String kitchen = printer.printed().get(0);
        String bar = printer.printed().get(1);
        for (String t : printer.printed()) {
            assertTrue(t, t.contains("Order #7 / TAKE AWAY") && t.contains("KOT #1") && t.contains("pack separately"));
        }
        // Name padded to 40, a space and a one-digit qty gives 42 columns; the bar's 30 + 1 + 1
        // gives 32.
        assertTrue(kitchen, kitchen.contains(String.format("%-40s %s\n", "Dal Makhani", "1")) && !kitchen.contains("Masala Chai"));
        assertTrue(bar, bar.contains(String.format("%-30s %s\n", "Masala Chai", "1")) && !bar.contains("Dal Makhani"));
        // The KOT is saved, and reported on this press.
        assertEquals("[{kot_no=1, n=2}]", server.rows("SELECT kot_no, COUNT(*) AS n FROM order_group WHERE order_id = 8 GROUP BY kot_no").toString());
        waitUntil(() -> "KOT #1 has been saved...".equals(text(ta.getWindow().getDecorView(), R.id.snackbar_text)));
        waitUntil(() -> "#2".equals(text(ta.getWindow().getDecorView(), R.id.kot_count)));
    }

    /** Books an order and sends Dal Makhani and Paneer Tikka (400.00) as KOT #1; the customer Asha Rao and an advance of 20.00 are on it. */
    private ActivityTakeAway bookWithAKot() throws Exception {
        ActivityTakeAway ta = book("0");
        addItem(ta, "DAL MAKHANI");
        waitUntil(() -> OrderItemsTest.kotLines(ta).size() == 1);
        addItem(ta, "PANEER TIKKA");
        waitUntil(() -> OrderItemsTest.kotLines(ta).size() == 2);
        sendKot(ta, "1");
        // 180.00 of dal and 220.00 of paneer tikka give 400.00, and the counter moves on to #2.
        waitUntil(() -> "Total : \u20B9 400.00".equals(text(ta.getWindow().getDecorView(), R.id.kot_grand_total_price))
                && "#2".equals(text(ta.getWindow().getDecorView(), R.id.kot_count)));
        // The customer and the advance are written straight to the database after the KOT is sent,
        // so the later bill math includes the 20.00 advance.
        server.rows("SELECT id FROM FINAL TABLE (UPDATE orders SET customer_id = 1, advance_amount = 20.00 WHERE id = 8)");
        return ta;
    }

    /** Taps a bill button, answers its question Yes, and waits for the discount dialog. */
    private static AlertDialog billDialog(ActivityTakeAway ta, int button, String question, AlertDialog before) throws Exception {
        ta.findViewById(button).performClick();
        // The confirmation is read at once after the click, without idling.
        AlertDialog d = (AlertDialog) latestDialog();
        assertEquals(question, ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        press(d, AlertDialog.BUTTON_POSITIVE);
        // before, when given, is the previous discount dialog; waiting for a different one keeps a
        // stale lookup from passing the wait.
        waitUntil(() -> shown(R.id.discount_type_selection) != null && shown(R.id.discount_type_selection) != before);
        return shown(R.id.discount_type_selection);
    }

    private String order8() {
        return server.rows("SELECT print_bill, bill_print_status, disc_type, disc_value, checkout, paid_status, payment_mode"
                + " FROM orders WHERE id = 8").toString();
    }

    @Test
    public void theBillIsGeneratedPrintedWithADiscountAtTheCounterAndTheSmsStored() throws Exception {
        ActivityTakeAway ta = bookWithAKot();
        // Print Bill generates the bill first (the branch's bills so far: #1), then offers the discount: 400 + 5 % - 20.
        AlertDialog d = billDialog(ta, R.id.btn_print_bill_1, "Do you want to Print Bill for this order #7?", null);
        // Generating the bill assigns bill #2 before the discount dialog is read.
        assertEquals(" #2", text(ta.getWindow().getDecorView(), R.id.txt_kot_order_bill_no));
        // 400 x 1.05 - 20 = 400.00.
        assertEquals("Total amount after tax : 400.00", text(d.getWindow().getDecorView(), R.id.total_amount_after_tax));
        d.findViewById(R.id.disc_type_percentage).performClick();
        ((EditText) d.findViewById(R.id.edittext_enter_discount)).setText("10");
        // The preview is checked only after focus leaves the amount field and the looper idles.
        d.findViewById(R.id.edittext_discount_reasons).requestFocus();
        idle();
        // (400 - 40) + 5 % - 20.
        assertEquals("Total amount after tax : 358.00", text(d.getWindow().getDecorView(), R.id.total_amount_after_tax));
        press(d, AlertDialog.BUTTON_POSITIVE);

        // get_counter_printer_4_ta names one counter printer: the bill goes straight to it.
        waitUntil(() -> server.rows("SELECT id FROM counter_bill_print WHERE order_id = 8 AND bill_no = 2 AND printer_id = 3").size() == 1);
        // The percentage mode is stored as disc_type 2; the bill is printed but not closed, so
        // checkout is 0 and paid_status is N.
        assertEquals("[{print_bill=2, bill_print_status=1, disc_type=2, disc_value=10.00, checkout=0, paid_status=N, payment_mode=0}]", order8());
        waitUntil(() -> server.rows("SELECT id FROM audit_log WHERE option_code = 'MB11' AND description = 'Print Bill for order id 8'").size() == 1);
        // The take-away bill's SMS (SMSTTB) to the customer: stored by the SMS stand-in, not sent.
        waitUntil(() -> !server.rows("SELECT id FROM sms_log").isEmpty());
        // The LIKE check matches the message's fixed text and leaves the amount open.
        assertEquals("[{code=SMSTTB, mob=9876543210, sent=TRUE}]", server.rows("SELECT code, mob, content LIKE"
                + " 'Dear Asha Rao, your take-away order #7 at Main Branch is billed: Rs. %' AS sent FROM sms_log").toString());

        // Reprinted, the saved percentage shows; in the coupon mode its preview takes off the advance too.
        AlertDialog again = billDialog(ta, R.id.btn_print_bill_1, "Do you want to Print Bill for this order #7?", d);
        assertEquals("10.00", ((EditText) again.findViewById(R.id.edittext_enter_discount)).getText().toString());
        again.findViewById(R.id.disc_type_coupon_code).performClick();
        // The coupon preview repeats the saved percentage's 358.00.
        assertEquals("Total amount after tax : 358.00", text(again.getWindow().getDecorView(), R.id.total_amount_after_tax));
    }

    @Test
    public void whenTheDiscountCheckFailsTheLoadingPromptGoes() throws Exception {
        ActivityTakeAway ta = bookWithAKot();
        // Stopping the server makes the bill step's request fail after Yes.
        server.stop(); // the server is gone when the bill is asked for
        ta.findViewById(R.id.btn_print_bill_1).performClick();
        press((AlertDialog) latestDialog(), AlertDialog.BUTTON_POSITIVE);
        // Passes only once a Loading... prompt has been seen and none is still showing; any prompt
        // that is still showing keeps the wait going.
        waitUntil(() -> {
            boolean shown = false;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if ("Loading...".equals(text(d.getWindow().getDecorView(), R.id.prompt_progress_msg))) {
                    if (d.isShowing()) {
                        return false;
                    }
                    shown = true;
                }
            }
            return shown;
        });
    }

    @Test
    public void loyaltyPointsAreRedeemedAndTheBillIsClosedAsPaid() throws Exception {
        ActivityTakeAway ta = bookWithAKot();
        // Refreshed, the screen shows the customer's points; 100 of them are redeemed with the OTP sent to her.
        ta.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh_order));
        waitUntil(() -> "120.00".equals(text(ta.getWindow().getDecorView(), R.id.loyalty_wallet_bal)));
        ta.findViewById(R.id.loyalty_wallet_icon).performClick();
        AlertDialog wallet = (AlertDialog) latestDialog();
        ((EditText) wallet.findViewById(R.id.edittext_loyalty_redeem_amount)).setText("100");
        wallet.findViewById(R.id.loyalty_send_otp_btn).performClick();
        waitUntil(() -> wallet.findViewById(R.id.loyalty_verify_otp_container).getVisibility() == View.VISIBLE);
        ((EditText) wallet.findViewById(R.id.edittext_loyalty_enter_otp)).setText(
                server.rows("SELECT otp FROM loyalty_otp WHERE order_id = 8").get(0).get("otp"));
        wallet.findViewById(R.id.txt_loyalty_verify_otp).performClick();
        press(wallet, AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> "100.00".equals(server.rows("SELECT redeemed_amount FROM orders WHERE id = 8").get(0).get("redeemed_amount")));

        // Closing needs the bill first; generated (and its discount dialog closed), the bill closes with a payment mode.
        ta.findViewById(R.id.btn_pay_bill).performClick();
        press((AlertDialog) latestDialog(), AlertDialog.BUTTON_POSITIVE);
        // The toast is read right after press, whose idle has already run the refusal.
        assertEquals("Please generate bill before closing the bill", ShadowToast.getTextOfLatestToast());
        AlertDialog d = billDialog(ta, R.id.btn_print_bill_1, "Do you want to Print Bill for this order #7?", null);
        // The neutral button leaves the bill generated but saves no discount, so disc_type stays 1
        // and disc_value 0.00.
        press(d, AlertDialog.BUTTON_NEUTRAL);
        // The earlier dialog is passed so the wait skips it; the take-away pay question says Close
        // Bill.
        AlertDialog pay = billDialog(ta, R.id.btn_pay_bill, "Do you want to Close Bill for this order #7?", d);
        assertEquals("Pay", pay.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // 400 + 5 %, less the 100 redeemed and the advance of 20.
        assertEquals("Total amount after tax : 300.00", text(pay.getWindow().getDecorView(), R.id.total_amount_after_tax));
        press(pay, AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> shown(R.id.close_bill_selection) != null);
        AlertDialog mode = shown(R.id.close_bill_selection);
        // The second close-bill option is stored as payment_mode 2.
        mode.findViewById(R.id.close_bill_radio2).performClick();
        press(mode, AlertDialog.BUTTON_POSITIVE);
        // Closing as paid finishes the screen and sets checkout 1 and paid_status Y.
        waitUntil(ta::isFinishing);
        assertEquals("[{print_bill=2, bill_print_status=0, disc_type=1, disc_value=0.00, checkout=1, paid_status=Y, payment_mode=2}]", order8());
    }
}
