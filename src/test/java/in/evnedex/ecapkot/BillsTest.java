/*
 * Tests the drawer's bill screens against the StandInServer, checking both what each screen shows
 * and what it saved. homeWithBill prepares the shared state: order 1 gets bill #2, and the home
 * screen is returned for tapMenuRow to open a screen by its submenu_id. The helpers turn list
 * rows, view trees, dialogs and toasts into strings to compare. server.rows queries the server's
 * database to confirm what each screen saved. Every check polls through waitUntil or quiet,
 * because the screens' answers land on the main looper.
 */
package in.evnedex.ecapkot;

import static in.evnedex.ecapkot.EcapKotMainTest.cells;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import in.evnedex.ecapkot.activity.ActivityBills;
import in.evnedex.ecapkot.activity.ActivityBillsDetailsInfo;
import in.evnedex.ecapkot.activity.ActivityDineInTableGroup;
import in.evnedex.ecapkot.activity.ActivitySplitBills;
import in.evnedex.ecapkot.activity.ActivitySplitOrder;
import in.evnedex.ecapkot.activity.ActivityTakeOrderTab;
import in.evnedex.ecapkot.db_controller.SessionManagerForClientSidePrintCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The drawer's VIEW BILLS, SPLIT BILLS and SPLIT ORDER screens, with the seed's order 1 on T1 billed as bill #2 on its
 * ordering screen (300.00 + 5 % tax) and yesterday's paid bill #1 of order 4 on T2 (the same amounts).
 */
@RunWith(RobolectricTestRunner.class)
public class BillsTest extends AppTestBase {

    /** The home screen as the manager, after order 1's bill was generated on its ordering screen (as OrderBillTest). */
    private ecap_kot_main homeWithBill() throws Exception {
        // Stores the branch session as well, which the home screen's table grid is loaded for.
        storeLogin("manager", "1234", true);
        new SessionManagerForClientSidePrintCheck(app).createClientSidePrintSession("0");
        // Placed just now, so that its bill is today's at any hour.
        server.rows("SELECT id FROM FINAL TABLE (UPDATE orders SET order_date = LOCALTIMESTAMP WHERE id = 1)");
        // The grid fills asynchronously; tapTable waits until T1 is among its cells before tapping
        // it.
        ecap_kot_main home = Robolectric.buildActivity(ecap_kot_main.class).setup().get();
        tapTable(home, "T1");
        // peekNextStartedActivity leaves the Intent in place, so launchNext below can still
        // consume it.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        ActivityTakeOrderTab tab;
        synchronized (server) {
            tab = launchNext(home, ActivityTakeOrderTab.class);
        }
        final TextView no = (TextView) tab.findViewById(R.id.txt_kot_order_no);
        final TextView total = (TextView) tab.findViewById(R.id.kot_grand_total_price);
        // The order screen is ready once it shows order #1 and the seed order's total of 300.00
        // (220.00 + 80.00).
        waitUntil(() -> "#1".equals(no.getText().toString()) && total.getText().toString().endsWith("300.00"));
        // Lets the screen's remaining loads answer first, so none of them arrives in the middle of
        // the dialogs below.
        quiet();
        // Reprint Bill generates the bill; its discount dialog is closed without printing.
        tab.findViewById(R.id.btn_print_bill_1).performClick();
        // Runs the click's posted work so the confirmation dialog exists before its button is
        // read.
        idle();
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> latestDialog().isShowing() && latestDialog().findViewById(R.id.discount_type_selection) != null);
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // print_bill on order 1 holding 2 shows the bill number was saved before the dialog
        // closed.
        assertEquals("2", server.rows("SELECT print_bill FROM orders WHERE id = 1").get(0).get("print_bill"));
        quiet();
        return home;
    }

    /**
     * Builds a fresh row view through the adapter and passes the position as the item id too.
     */
    private static void tap(AbsListView list, int pos) {
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    }

    /** Each row of a list as the texts of the given views, joined by spaces. */
    private static List<String> rows(AbsListView list, int... ids) {
        List<String> out = new ArrayList<>();
        // A null adapter ends the loop at once, so a list that shows nothing gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder sb = new StringBuilder();
            for (int id : ids) {
                // Texts are joined with single spaces: bill no 2, table T1 (2), amount 315.00 and
                // status N read "2 T1 (2) 315.00 N". A row missing an id throws, and waitUntil
                // treats that as not yet.
                sb.append(sb.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
            }
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Walks the view tree depth first in child order, so the texts come out in layout order.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static String text(Object holder, int id) {
        // The holder must be a Dialog or an Activity; any other object fails the cast.
        View v = holder instanceof Dialog ? ((Dialog) holder).findViewById(id) : ((android.app.Activity) holder).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static Dialog shown(final int id) throws Exception {
        // Requiring the view id keeps an earlier dialog that is still showing from being taken for
        // the one awaited.
        waitUntil(() -> latestDialog() != null && latestDialog().isShowing() && latestDialog().findViewById(id) != null);
        return latestDialog();
    }

    private static void waitToast(final String text) throws Exception {
        // Only the latest toast counts, so a repeated text is only matched correctly after a
        // different toast has come in between.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private List<String> audits(String code) {
        List<String> out = new ArrayList<>();
        // Descriptions in insertion order, ordered by id, for one option_code.
        server.rows("SELECT description FROM audit_log WHERE option_code = ? ORDER BY id", code).forEach(r -> out.add(r.get("description")));
        return out;
    }

    @Test
    public void billsListByDatesAndPaidFilterRefreshesAndOpensABillsDetails() throws Exception {
        ecap_kot_main home = homeWithBill();
        tapMenuRow(home, "41");
        final ActivityBills bills = launchNext(home, ActivityBills.class);
        final ListView list = (ListView) bills.findViewById(R.id.list_bills_view_layout);
        final int[] row = {R.id.list_kot_bill_no, R.id.list_kot_bill_table_name, R.id.list_kot_bill_amount, R.id.list_kot_bill_paid_status};
        // From and to are today: bill #2, unpaid.
        waitUntil(() -> "[2 T1 (2) 315.00 N]".equals(rows(list, row).toString()));
        assertEquals("0.00 315.00 315.00", text(bills, R.id.paid_bills_sum) + " " + text(bills, R.id.unpaid_bills_sum) + " "
                + text(bills, R.id.total_bills_sum));

        // From yesterday: yesterday's paid bill #1 comes first.
        bills.findViewById(R.id.bills_from_date).performClick();
        // Clicking the from date opens a DatePickerDialog, which is then the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar y = Calendar.getInstance();
        // Calendar.add rolls across month and year ends, so the day before the 1st still gives a
        // valid date.
        y.add(Calendar.DAY_OF_MONTH, -1);
        picker.updateDate(y.get(Calendar.YEAR), y.get(Calendar.MONTH), y.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Bill #1 sorts first. The sums are 315.00 paid plus 315.00 unpaid, which makes 630.00.
        waitUntil(() -> "[1 T2 (3) 315.00 Y, 2 T1 (2) 315.00 N]".equals(rows(list, row).toString()));
        assertEquals("315.00 315.00 630.00 Total Cover : 5", text(bills, R.id.paid_bills_sum) + " " + text(bills, R.id.unpaid_bills_sum)
                + " " + text(bills, R.id.total_bills_sum) + " " + text(bills, R.id.cover_sum));

        bills.findViewById(R.id.bills_paid).performClick();
        // With only paid ticked, only the Y row is left.
        waitUntil(() -> "[1 T2 (3) 315.00 Y]".equals(rows(list, row).toString()));
        // Neither ticked is both; each tick reloads (the screen sums every answer into its totals, so one load at a time).
        bills.findViewById(R.id.bills_paid).performClick();
        waitUntil(() -> rows(list, row).size() == 2);
        // Waits for the reload to finish before the next tick, so the unpaid sums checked below
        // come from one answer only.
        quiet();
        bills.findViewById(R.id.bills_unpaid).performClick();
        waitUntil(() -> "[2 T1 (2) 315.00 N]".equals(rows(list, row).toString()));
        assertEquals("0.00 315.00", text(bills, R.id.paid_bills_sum) + " " + text(bills, R.id.unpaid_bills_sum));

        // Bill #2 is paid on another device: the refresh shows no unpaid bill left.
        assertEquals("success", get("close_bill_payment.php?order_id=1&branch_id=1&billno=2&payment_mode=1&bill_amount=315.00"));
        // The options handler is called directly with a RoboMenuItem; its toast is shown at once,
        // so it is read without waiting.
        bills.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh_bills));
        assertEquals("Refreshing Bills", ShadowToast.getTextOfLatestToast());
        // Unpaid is still ticked and bill #2 is now paid, so the list empties and the hint shows.
        waitUntil(() -> list.getAdapter() == null && "No Bills Found".equals(text(bills, R.id.hint_loading_bills)));
        bills.findViewById(R.id.bills_unpaid).performClick();
        // Unticking unpaid shows both bills again, and both are now paid.
        waitUntil(() -> "[1 T2 (3) 315.00 Y, 2 T1 (2) 315.00 Y]".equals(rows(list, row).toString()));

        // Row 1 is bill #2 of order 1, by the order checked above.
        tap(list, 1);
        final ActivityBillsDetailsInfo info = launchNext(bills, ActivityBillsDetailsInfo.class);
        final List<String> shown = new ArrayList<>();
        waitUntil(() -> {
            // Each pass collects the texts afresh, because the details keep filling in until the
            // tax-inclusive total shows.
            shown.clear();
            texts(info.findViewById(R.id.bill_details_layout), shown);
            return shown.contains("₹ 315.00");
        });
        String all = String.join("|", shown);
        // The date varies between runs, so only the texts before and after it are checked.
        assertTrue(all, all.startsWith("Order No. : #1|Table Name : T1 (2)|Date : "));
        assertTrue(all, all.endsWith("|Bill No : #2|Captain : Ravi|Paid |Paneer Tikka|₹ 220.00|Butter Naan|₹ 80.00|Total|₹ 300.00"
                + "|Total (Inc Tax & Discount)|₹ 315.00"));
        info.findViewById(R.id.bills_info_close_icon).performClick();
        // The close icon finishes the activity.
        assertTrue(info.isFinishing());
    }

    @Test
    public void splitBillsMovesItemsIntoASavedSplitAndDeletesIt() throws Exception {
        ecap_kot_main home = homeWithBill();
        tapMenuRow(home, "42");
        final ActivitySplitBills split = launchNext(home, ActivitySplitBills.class);
        final ListView bills = (ListView) split.findViewById(R.id.list_outstanding_bills_view);
        // Columns are bill no, order id, table and amount: bill #2 of order 1.
        waitUntil(() -> "[2 1 T1 (2) 315.00]".equals(rows(bills, R.id.list_kot_bill_no, R.id.list_kot_bill_order_id,
                R.id.list_kot_bill_table_name, R.id.list_kot_bill_amount).toString()));
        quiet();
        // The filter box matches the order or bill number.
        EditText filter = (EditText) split.findViewById(R.id.outstanding_bills_search);
        // Filtering runs during setText, so the counts can be checked at once. "7" matches neither
        // order 1 nor bill 2, and "2" matches the bill number.
        filter.setText("7");
        assertEquals(0, bills.getAdapter().getCount());
        filter.setText("2");
        assertEquals(1, bills.getAdapter().getCount());
        // Clearing the filter restores the full list before row 0 is tapped.
        filter.setText("");

        tap(bills, 0);
        final ListView items = (ListView) split.findViewById(R.id.list_split_bill_items_view);
        final ListView splits = (ListView) split.findViewById(R.id.list_split_bills_view);
        final int[] item = {R.id.split_bill_item_name, R.id.split_bill_value, R.id.split_bill_price};
        final int[] saved = {R.id.list_split_bill_no, R.id.list_split_bill_amount, R.id.list_split_bill_status};
        waitUntil(() -> "[Paneer Tikka 1 220.00, Butter Naan 2 80.00]".equals(rows(items, item).toString()));
        // Bill #2 has no splits yet, so its split list loads empty and shows this toast.
        waitToast("No Split Bills Found");

        // Selects Paneer Tikka, the item to move into the new split.
        tap(items, 0);
        split.findViewById(R.id.btn_gen_split_bill).performClick();
        // The save goes out after 150 ms; the screen reloads its items a second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        quiet();
        waitToast("Bill has been generated");
        // The remaining item is Butter Naan, and split 1 holds 220.00, still unpaid.
        waitUntil(() -> "[Butter Naan 2 80.00]".equals(rows(items, item).toString()) && "[1 220.00 N]".equals(rows(splits, saved).toString()));
        assertEquals("[{order_id=1, pbill_no=2, spbill_no=1}]", server.rows("SELECT order_id, pbill_no, spbill_no FROM split_bill").toString());
        assertEquals("[The selected items has been split into a separate bill. (Item id : 1, order id 1, print bill no 2, new bill no 1)]",
                audits("MB35").toString());

        // The remove button is found on a row built through the adapter; its listener opens the
        // confirmation.
        splits.getAdapter().getView(0, null, splits).findViewById(R.id.list_split_btn_remove).performClick();
        AlertDialog confirm = (AlertDialog) latestDialog();
        assertEquals("Do you want to delete this bill?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting the split returns its item to the bill and empties the split list.
        waitUntil(() -> "[Paneer Tikka 1 220.00, Butter Naan 2 80.00]".equals(rows(items, item).toString()) && splits.getAdapter() == null);
        assertTrue(server.rows("SELECT id FROM split_bill").isEmpty());
    }

    @Test
    public void aSplitsCouponIsCheckedAndVerifiedSavedOnTheSplitAndPrintedAndItStaysUnpaid() throws Exception {
        ecap_kot_main home = homeWithBill();
        // Paneer Tikka (220.00) is split off bill #2 as its split 1, as the split bills screen saves it.
        assertEquals("1", get("save_split_bill_items.php?order_id=1&order_group_id=1&print_bill_no=2&spbill_no=1"));
        // Butter Naan (80.00) as split 2, the same number as its bill's.
        assertEquals("2", get("save_split_bill_items.php?order_id=1&order_group_id=2&print_bill_no=2&spbill_no=2"));
        tapMenuRow(home, "42");
        final ActivitySplitBills split = launchNext(home, ActivitySplitBills.class);
        final ListView bills = (ListView) split.findViewById(R.id.list_outstanding_bills_view);
        // The only outstanding bill is #2.
        waitUntil(() -> bills.getAdapter() != null && bills.getAdapter().getCount() == 1);
        quiet();
        tap(bills, 0);
        final ListView splits = (ListView) split.findViewById(R.id.list_split_bills_view);
        // Both splits saved by the requests above are listed.
        waitUntil(() -> splits.getAdapter() != null && splits.getAdapter().getCount() == 2);
        quiet();
        // print taps a split row's print button and then waits without moving the clock.
        java.util.function.IntConsumer print = row -> {
            splits.getAdapter().getView(row, null, splits).findViewById(R.id.list_split_btn_print).performClick();
            try {
                // The split's amount and tax answer before the discount dialog opens 100 ms later.
                quiet();
            } catch (Exception e) {
                // IntConsumer cannot throw checked exceptions, so quiet's exception is wrapped.
                throw new IllegalStateException(e);
            }
        };

        // Split 2's discount is its own, though its number is its bill's.
        print.accept(1);
        final Dialog two = shown(R.id.discount_type_selection);
        assertEquals("Total amount before tax : 80.00", text(two, R.id.total_amount_before_tax));
        ((EditText) two.findViewById(R.id.edittext_enter_discount)).setText("10");
        ((EditText) two.findViewById(R.id.edittext_discount_reasons)).setText("Regular guest");
        ((AlertDialog) two).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitToast("Discount has been saved");
        // A discount of type 1 and value 10.00 is stored on split 2 alone; the order's disc_type
        // stays -1.
        assertEquals("[{disc_type=1, disc_value=10.00}]", server.rows("SELECT disc_type, disc_value FROM split_bill WHERE spbill_no = 2").toString());
        assertEquals("-1", server.rows("SELECT disc_type FROM orders WHERE id = 1").get(0).get("disc_type"));

        // Row 0 is split 1, Paneer Tikka at 220.00.
        print.accept(0);
        Dialog d = shown(R.id.discount_type_selection);
        assertEquals("Total amount before tax : 220.00", text(d, R.id.total_amount_before_tax));
        // 220.00 plus 5 % is 231.
        assertEquals("Total amount after tax : 231", text(d, R.id.total_amount_after_tax));
        // Switches the dialog to coupon entry.
        d.findViewById(R.id.disc_type_coupon_code).performClick();
        // 50 off the split's 220.00 is more than the coupon's 20 %.
        ((EditText) d.findViewById(R.id.edittext_enter_coupon_code)).setText("WELCOME50");
        d.findViewById(R.id.apply_coupon_code).performClick();
        waitToast("Discount Limit Exceeded");
        ((EditText) d.findViewById(R.id.edittext_enter_coupon_code)).setText("SPLIT40");
        d.findViewById(R.id.apply_coupon_code).performClick();
        // A valid coupon opens a second dialog for an OTP, which is read from the coupon_otp
        // table.
        Dialog otp = shown(R.id.edittext_enter_otp);
        ((EditText) otp.findViewById(R.id.edittext_enter_otp)).setText(
                server.rows("SELECT otp_code FROM coupon_otp WHERE coupon_code = 'SPLIT40'").get(0).get("otp_code"));
        ((AlertDialog) otp).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitToast("OTP verified and Coupon code applied");
        // Once the OTP is verified, the discount dialog closes.
        assertTrue(!d.isShowing());

        print.accept(0);
        final Dialog c = shown(R.id.discount_type_selection);
        assertEquals("Discount : 40.00", text(c, R.id.total_discount_amount));
        // 220.00 minus 40.00 is 180.00, and with 5 % tax that is 189.
        assertEquals("Total amount after tax : 189", text(c, R.id.total_amount_after_tax));
        ((AlertDialog) c).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitToast("Discount has been saved");
        // Saved on the split, not on its order.
        assertEquals("[{disc_type=3, disc_value=40.00, coupon_code=SPLIT40}]",
                server.rows("SELECT disc_type, disc_value, coupon_code FROM split_bill WHERE spbill_no = 1").toString());
        assertEquals("-1", server.rows("SELECT disc_type FROM orders WHERE id = 1").get(0).get("disc_type"));
        // The audit row is written after the toast, so it is polled for.
        waitUntil(() -> audits("MB13").contains("Discount Coupon Code : SPLIT40 was added to order id 1 and split bill no 1"));

        // Reopened with the split's saved coupon, then printed (server side).
        print.accept(0);
        final Dialog p = shown(R.id.discount_type_selection);
        // Reopening prefills the coupon saved on split 1, and the total is still 189.
        assertEquals("SPLIT40", text(p, R.id.edittext_enter_coupon_code));
        assertEquals("Total amount after tax : 189", text(p, R.id.total_amount_after_tax));
        ((AlertDialog) p).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitToast("Tested Print Bill");
        waitUntil(() -> audits("MB35").contains("Print Split Bill for order id 1"));
        // Printing counted once on split 1 but did not mark it paid.
        assertEquals("[{print_count=1, paid_status=N}]", server.rows("SELECT print_count, paid_status FROM split_bill WHERE spbill_no = 1").toString());
        // No card payment went out: the split and its bill stay unpaid.
        assertTrue(server.requests.stream().noneMatch(r -> r.startsWith("/Catering/ezetap_api/")));
        assertEquals("N", server.rows("SELECT paid_status FROM orders WHERE id = 1").get(0).get("paid_status"));
    }

    @Test
    public void splitOrderListsTheOpenOrdersAndASplitTablesGroupOpensItsOrder() throws Exception {
        // This test does not use homeWithBill; it needs no generated bill.
        storeLogin("manager", "1234", true);
        ecap_kot_main home = Robolectric.buildActivity(ecap_kot_main.class).setup().get();
        tapMenuRow(home, "14");
        final ActivitySplitOrder so = launchNext(home, ActivitySplitOrder.class);
        final GridView tables = (GridView) so.findViewById(R.id.table_grid_view);
        // Only the tables with open orders: T1, and T5 with its groups A and B.
        waitUntil(() -> "[T1 / 2, T5 / 4, T5 / 2]".equals(cells(tables, R.id.order_table_no).toString()));
        // Cells 1 and 2 are the two T5 groups.
        assertEquals("[A, B]", cells(tables, R.id.order_table_group).subList(1, 3).toString());

        // Tapping T5's group A cell opens the table group check dialog.
        tap(tables, 1);
        final Dialog d = shown(R.id.list_view_table_group_check);
        assertEquals("Table 'T5' Group", text(d, R.id.title_table_group_check));
        final GridView check = (GridView) d.findViewById(R.id.list_view_table_group_check);
        // The dialog's grid loads its 5 entries asynchronously.
        waitUntil(() -> check.getAdapter() != null && check.getAdapter().getCount() == 5);
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button starts the group screen, which launchNext follows.
        final ActivityDineInTableGroup g = launchNext(so, ActivityDineInTableGroup.class);
        final GridView groups = (GridView) g.findViewById(R.id.table_grid_view);
        // The group screen loads 3 cells.
        waitUntil(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 3);
        tap(groups, 0);
        // The order screen's Intent is only inspected, not launched: it carries order 2, group 0
        // and table T5.
        Intent next = shadowOf(g).getNextStartedActivity();
        assertEquals(ActivityTakeOrderTab.class.getName(), next.getComponent().getClassName());
        assertEquals("2 0 T5", next.getStringExtra("orderid") + " " + next.getStringExtra("tableGroup") + " " + next.getStringExtra("tpos"));
    }
}
