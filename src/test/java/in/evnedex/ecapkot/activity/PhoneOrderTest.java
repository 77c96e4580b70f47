/*
 * Drives the phone layout of the ordering screen through Robolectric against a seeded test server.
 * Each test reopens the same dine-in order with openT1, acts on its views and dialogs, and then
 * checks both what the screen shows and the rows in the server's database. The helpers fall into
 * three groups: view readers (text, shown, dialogWith), database readers (unsent, order1, line)
 * and dialog drivers (confirm, openKot, editLine, again, reason). Tests must call the dialog
 * drivers in order, because each dialog exists only after the tap and idle before it. Loading and
 * saving finish after a tap returns, so every check that depends on them polls through waitUntil
 * or waitFor.
 */
package in.evnedex.ecapkot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import in.evnedex.ecapkot.AppTestBase;
import in.evnedex.ecapkot.EcapKotMainTest;
import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.db_controller.SessionManagerForClientSidePrintCheck;
import in.evnedex.ecapkot.ecap_kot_main;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The phone layout of the ordering screen (ActivityTakeOrder), started as the split-order screen starts it, on the
 * seed's order 1 of T1 (customer Asha Rao, KOT #1 sent and bumped, one unsent line).
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneOrderTest extends AppTestBase {

    /** Home drawer's SPLIT ORDER row, then ActivitySplitOrder.launchTakeOrderActivity with order 1's values. */
    private ActivityTakeOrder openT1() throws Exception {
        // Stores a manager login before the home activity is built, so that the home screen starts
        // as that user.
        storeLogin("manager", "1234", true);
        // client-side print off, as its switch on the home screen stores it
        new SessionManagerForClientSidePrintCheck(app).createClientSidePrintSession("0");
        // setup() runs the home activity through its full create, start and resume lifecycle
        // before its drawer is tapped.
        ecap_kot_main home = Robolectric.buildActivity(ecap_kot_main.class).setup().get();
        tapMenuRow(home, "14");
        ActivitySplitOrder split = launchNext(home, ActivitySplitOrder.class);
        // The order's fields come from the server's own endpoint, so the split screen receives
        // exactly the values it would pass for that order.
        JSONObject o = new JSONArray(get("getdineinorderdetails.php?order_id=1&branch_id=1")).getJSONObject(0);
        // the date as the split screen's T1 cell holds it
        final GridView tables = (GridView) split.findViewById(R.id.table_grid_view);
        // The grid loads asynchronously, so the order-date cell can only be read once the T1 cell
        // is bound.
        waitUntil(() -> EcapKotMainTest.cells(tables, R.id.order_table_no).contains("T1 / 2"));
        // Calls the split screen's launcher directly and in the same argument order it uses,
        // instead of tapping the cell.
        split.launchTakeOrderActivity(o.getString("table_name"), split.branchId, split.branchName, o.getString("booked"),
                o.getString("printKot"), o.getString("printBill"), o.getString("orderId"), o.getString("cover"),
                EcapKotMainTest.cells(tables, R.id.order_table_order_date).get(0), o.getString("waiterName"));
        // launchNext takes the intent the split screen just started and builds that activity from
        // it.
        ActivityTakeOrder t = launchNext(split, ActivityTakeOrder.class);
        // loaded: the order's number and its total
        waitUntil(() -> "#1".equals(((TextView) t.findViewById(R.id.txt_kot_order_no)).getText().toString()));
        // Both the order number and the grand total must show before the screen counts as loaded,
        // because they arrive separately.
        waitFor("Total : \u20B9 300.00", () -> text(t.getWindow().getDecorView(), R.id.kot_grand_total_price));
        return t;
    }

    /**
     * Returns an empty string when the id is missing from the view tree, so a poll can keep
     * comparing instead of throwing.
     */
    private static String text(View parent, int id) {
        View v = parent.findViewById(id);
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    /** Waits until the supplier gives the expected value; fails with the last value it gave. */
    private static void waitFor(Object expected, java.util.function.Supplier<Object> actual) throws Exception {
        // If waitUntil gives up by throwing an AssertionError, the second call re-reads the
        // supplier so the failure names both the expected value and the last value seen.
        try {
            waitUntil(() -> expected.equals(actual.get()));
        } catch (AssertionError e) {
            assertEquals(expected, actual.get());
        }
    }

    /** Order 1's unsent lines as item|qty|unit price|sub-modifiers. */
    private List<String> unsent() {
        // Unsent lines are the rows with kot_no 0; ordering by id keeps them in the order they
        // were added.
        List<String> out = new ArrayList<>();
        for (Map<String, String> r : server.rows("SELECT predefined_item_id, qty, price, sub_mod_names FROM order_group"
                + " WHERE order_id = 1 AND kot_no = 0 ORDER BY id")) {
            // Joins the row's values in the map's iteration order; the expected strings assume
            // that order is the SELECT's column order, so an empty sub_mod_names leaves a trailing
            // bar, as in 7|2|30.00|.
            out.add(String.join("|", r.values()));
        }
        return out;
    }

    @Test
    public void categoriesItemsASubModifierAndTheKotListWithItsTotals() throws Exception {
        final ActivityTakeOrder t = openT1();
        final View screen = t.getWindow().getDecorView();
        assertEquals("Order for 1", t.getTitle().toString());
        final ListView items = (ListView) t.findViewById(R.id.list_predefined_items_view);
        // The item list starts with all 13 seeded items before any category is picked.
        waitUntil(() -> MenuScreensTest.texts(items, R.id.list_predefined_item_name).size() == 13);
        // Each KOT line reads as name|qty|line total|sub-modifiers; 2 chai at 30.00 each gives
        // 60.00.
        waitUntil(() -> OrderItemsTest.kotLines(t).equals(Arrays.asList("#7 Masala Chai|2|\u20B9 60.00|")));
        // kot_total_price covers only the unsent lines, here the 60.00 of chai, while the grand
        // total is already 300.00.
        waitFor("Rs. 60.00", () -> text(screen, R.id.kot_total_price));
        waitFor("Total : \u20B9 300.00", () -> text(screen, R.id.kot_grand_total_price));

        // Opens the category dialog; picking a category narrows the item list to that category's
        // five items.
        t.findViewById(R.id.menu_group_icon).performClick();
        ListView cats = (ListView) latestDialog().findViewById(R.id.list_category);
        assertEquals("[Starters, Main Course, Beverages]", MenuScreensTest.texts(cats, R.id.list_category_name_text).toString());
        MenuScreensTest.tap(cats, R.id.list_category_name_text, "Main Course");
        waitUntil(() -> MenuScreensTest.texts(items, R.id.list_predefined_item_name).equals(
                Arrays.asList("DAL MAKHANI", "BUTTER NAAN", "VEG BIRYANI", "MASALA DOSA", "VEG THALI")));
        // Tapping an item adds it as a new unsent line, so the KOT list grows from one line to
        // two.
        MenuScreensTest.tap(items, R.id.list_predefined_item_name, "MASALA DOSA");
        waitUntil(() -> OrderItemsTest.kotLines(t).size() == 2);

        // the line's popup: a sub-modifier ticked and one more
        OrderItemsTest.kotRow(t, "#202 Masala Dosa").performClick();
        // idle lets the click handler build and show the line's popup before latestDialog reads
        // it.
        idle();
        AlertDialog popup = (AlertDialog) latestDialog();
        final ListView subMods = (ListView) popup.findViewById(R.id.modifiersList);
        // The sub-modifier list fills asynchronously, so its two rows are waited for before the
        // first one is inflated.
        waitUntil(() -> subMods.getAdapter() != null && subMods.getAdapter().getCount() == 2);
        CheckBox cheese = (CheckBox) subMods.getAdapter().getView(0, null, subMods).findViewById(R.id.sub_mod_id_cb);
        assertEquals("Cheese", cheese.getText().toString());
        // Ticking the box saves the sub-modifier at once: the next check sees Cheese in the
        // database while the quantity is still 1.
        cheese.performClick();
        waitUntil(() -> unsent().equals(Arrays.asList("7|2|30.00|", "202|1|120.00|Cheese")));
        // The quantity goes from 1 to 2 only when OK is pressed; the database check that follows
        // shows 202|2|120.00|Cheese.
        popup.findViewById(R.id.increase_btn).performClick();
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> OrderItemsTest.kotLines(t).equals(Arrays.asList("#7 Masala Chai|2|\u20B9 60.00|",
                "#202 Masala Dosa|2|\u20B9 240.00|Cheese")));
        assertEquals("[7|2|30.00|, 202|2|120.00|Cheese]", unsent().toString());
        // 60.00 of chai plus 2 x 120.00 of dosa gives the unsent total of 300.00.
        waitUntil(() -> "Rs. 300.00".equals(text(screen, R.id.kot_total_price)));
        assertEquals("Total : \u20B9 300.00", text(screen, R.id.kot_grand_total_price));
    }

    /** Taps a bill button and answers its question with Yes. */
    private static void confirm(Activity a, int button, String question) {
        // idle runs the click so its confirmation dialog exists before it is read.
        a.findViewById(button).performClick();
        idle();
        AlertDialog d = (AlertDialog) latestDialog();
        assertEquals(question, text(d.getWindow().getDecorView(), android.R.id.message));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The last shown dialog that is showing and holds the view id, once there is one. */
    private static AlertDialog dialogWith(int id) throws Exception {
        // The dialog is looked up again after the wait, because shown returns null until one with
        // the view is showing.
        waitUntil(() -> shown(id) != null);
        return shown(id);
    }

    /**
     * Scans every dialog shown so far and keeps the last match that is still showing, so an older
     * dialog with the same layout loses to a newer one.
     */
    private static AlertDialog shown(int id) {
        AlertDialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                found = (AlertDialog) d;
            }
        }
        return found;
    }

    /**
     * Returns the single row's values as a list string, for example [2] or [N, 0], in column
     * order.
     */
    private String order1(String columns) {
        return server.rows("SELECT " + columns + " FROM orders WHERE id = 1").get(0).values().toString();
    }

    @Test
    public void aDiscountedBillIsPrintedItsSmsStoredAndTheCouponPreviewTakesOffTheAdvance() throws Exception {
        final ActivityTakeOrder t = openT1();
        // The screen's date must match the stored order date formatted as dd/MM/yyyy hh:mm a.
        assertEquals(server.rows("SELECT FORMATDATETIME(order_date, 'dd/MM/yyyy hh:mm a') AS d FROM orders WHERE id = 1").get(0).get("d"),
                text(t.getWindow().getDecorView(), R.id.txt_kot_order_date));
        // Before any bill exists the bill-number field shows " - ".
        assertEquals(" - ", text(t.getWindow().getDecorView(), R.id.txt_kot_order_bill_no));
        confirm(t, R.id.btn_print_bill_1, "Do you want to Print Bill for this order #1?");
        // The discount dialog comes up only after the bill is generated, so it is waited for by
        // its discount-type view.
        AlertDialog d = dialogWith(R.id.discount_type_selection);
        // 300 + 5 % tax, less the advance of 20
        assertEquals("Total amount after tax : 295.00", text(d.getWindow().getDecorView(), R.id.total_amount_after_tax));
        ((EditText) d.findViewById(R.id.edittext_enter_discount)).setText("50");
        ((EditText) d.findViewById(R.id.edittext_discount_reasons)).setText("Regular guest");
        // Saving stores print_bill 2, bill_print_status 1, disc_type 1, the 50.00 value and the
        // reason on order 1.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "[2, 1, 1, 50.00, Regular guest]".equals(
                order1("print_bill, bill_print_status, disc_type, disc_value, disc_reason")));
        // The bill number appears once the bill is generated; the branch's next number here is 2.
        waitFor(" #2", () -> text(t.getWindow().getDecorView(), R.id.txt_kot_order_bill_no));

        // the bill's SMS, stored by the gateway's stand-in, not sent
        waitUntil(() -> !server.rows("SELECT id FROM sms_log WHERE code = 'SMSTSB'").isEmpty());
        // The stored message carries the net bill: (300 - 50) x 1.05 - 20 advance = 242.50.
        assertEquals("[{mobile_number=9876543210, message=Dear Asha Rao, thank you for dining at Main Branch."
                + " Your bill for order #1 is Rs. 242.50.}]", server.rows("SELECT mobile_number, message FROM sms_message").toString());

        // Reprinting: the saved discount comes back; the coupon mode's preview of it takes off the advance too
        confirm(t, R.id.btn_print_bill_1, "Do you want to Print Bill for this order #1?");
        d = dialogWith(R.id.discount_type_selection);
        // Reprinting reloads the saved 50.00 into the amount field.
        assertEquals("50.00", text(d.getWindow().getDecorView(), R.id.edittext_enter_discount));
        // Switching to the coupon mode recomputes the preview from the saved discount.
        d.findViewById(R.id.disc_type_coupon_code).performClick();
        // (300 - 50) + 5 % - 20 = 242.50
        assertEquals("Discount : 50.00", text(d.getWindow().getDecorView(), R.id.total_discount_amount));
        assertEquals("Total amount after tax : 243.00", text(d.getWindow().getDecorView(), R.id.total_amount_after_tax));
        // The neutral button closes the dialog without saving anything.
        d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
    }

    @Test
    public void loyaltyPointsAreRedeemedAndTheCardPaymentOfTheRestIsNotPaid() throws Exception {
        final ActivityTakeOrder t = openT1();
        // Paying is refused until a bill has been generated; the refusal is shown as a toast.
        confirm(t, R.id.btn_pay_bill, "Do you want to Pay Bill for this order #1?");
        waitFor("Please generate bill before closing the bill", ShadowToast::getTextOfLatestToast);

        // the customer's points: 100 of 120 redeemed with the OTP sent to them
        final TextView balance = (TextView) t.findViewById(R.id.loyalty_wallet_bal);
        // The wallet balance loads asynchronously with the order's customer.
        waitFor("120.00", () -> balance.getText().toString());
        t.findViewById(R.id.loyalty_wallet_icon).performClick();
        AlertDialog wallet = (AlertDialog) latestDialog();
        ((EditText) wallet.findViewById(R.id.edittext_loyalty_redeem_amount)).setText("100");
        // Sending the OTP stores it in loyalty_otp and reveals the verify row.
        wallet.findViewById(R.id.loyalty_send_otp_btn).performClick();
        final View verify = wallet.findViewById(R.id.loyalty_verify_otp_container);
        waitUntil(() -> verify.getVisibility() == View.VISIBLE);
        ((EditText) wallet.findViewById(R.id.edittext_loyalty_enter_otp)).setText(
                server.rows("SELECT otp FROM loyalty_otp WHERE order_id = 1").get(0).get("otp"));
        // The OTP is read from the database, verified, and the redemption is then confirmed with
        // OK.
        wallet.findViewById(R.id.txt_loyalty_verify_otp).performClick();
        wallet.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("The amount has been redeemed", ShadowToast::getTextOfLatestToast);
        // The redeemed 100.00 is saved on the order itself.
        waitUntil(() -> "[100.00]".equals(order1("redeemed_amount")));

        // the bill is generated (Print Bill, its dialog closed), then Pay sends the rest to the card device
        confirm(t, R.id.btn_print_bill_1, "Do you want to Print Bill for this order #1?");
        // Closing the discount dialog with the neutral button still leaves the bill generated,
        // with print_bill 2.
        dialogWith(R.id.discount_type_selection).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitUntil(() -> "[2]".equals(order1("print_bill")));
        confirm(t, R.id.btn_pay_bill, "Do you want to Pay Bill for this order #1?");
        final AlertDialog pay = dialogWith(R.id.discount_type_selection);
        // The pay flow reuses the discount dialog's layout, but its positive button reads Pay.
        assertEquals("Pay", pay.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        ((EditText) pay.findViewById(R.id.edittext_enter_discount)).setText("10");
        ((EditText) pay.findViewById(R.id.edittext_discount_reasons)).setText("Regular guest");
        // The card request is stored with amount (300 - 10) x 1.05 - 100 - 20 = 184.50, and since
        // paid is N the screen reports that no payment was made.
        pay.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Payment not made on the card device"
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // (300.00 less the discount of 10.00) + 5 % tax, less the 100.00 redeemed and the advance of 20.00
        assertEquals("[{device_id=EZE-DINEIN-01, amount=184.50, customer_mobile=9876543210, paid=N}]",
                server.rows("SELECT device_id, amount, customer_mobile, paid FROM ezetap_push").toString());
        // An unpaid card request leaves paid_status N and checkout 0, and the screen stays open.
        assertEquals("[N, 0]", order1("paid_status, checkout"));
        assertFalse(t.isFinishing());
    }

    @Test
    public void theMenuOpensCustomersPlattersAndFeedbackAndAPlatterItemItsCustomizeMenu() throws Exception {
        final ActivityTakeOrder t = openT1();

        // clickMenuItem sends the options item to the activity as if it had been chosen from the
        // menu.
        shadowOf(t).clickMenuItem(R.id.action_add_customer);
        AlertDialog d = dialogWith(R.id.list_customer);
        MenuScreensTest.tap((ListView) d.findViewById(R.id.list_customer), R.id.list_customer_full_name_text, "Vikram Shah");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("Customer information was saved", ShadowToast::getTextOfLatestToast);
        // Picking the second seeded customer and saving sets the order's customer_id to 2.
        waitUntil(() -> "[2]".equals(order1("customer_id")));

        shadowOf(t).clickMenuItem(R.id.action_add_platter);
        // peekNextStartedActivity reads the platter screen's intent without consuming it, so
        // launchNext can still start that activity.
        Intent next = shadowOf(t).peekNextStartedActivity();
        assertEquals("1", next.getStringExtra("order_id"));
        // printkot is passed on as the order's print_kot value, which is 2 after KOT #1.
        assertEquals("2", next.getStringExtra("printkot"));
        ActivityPlatterMenu platters = launchNext(t, ActivityPlatterMenu.class);
        assertFalse(platters.isFinishing());

        final ListView items = (ListView) t.findViewById(R.id.list_predefined_items_view);
        // a platter item opens its customize menu
        waitUntil(() -> MenuScreensTest.texts(items, R.id.list_predefined_item_name).contains("STARTER PLATTER"));
        // A platter item does not add a line; it starts the customize screen with item 102 and the
        // order id.
        MenuScreensTest.tap(items, R.id.list_predefined_item_name, "STARTER PLATTER");
        next = shadowOf(t).peekNextStartedActivity();
        assertEquals("102", next.getStringExtra("predef_item_id"));
        assertEquals("1", next.getStringExtra("order_id"));
        ActivityCustomizePlatterMenu custom = launchNext(t, ActivityCustomizePlatterMenu.class);
        assertFalse(custom.isFinishing());

        shadowOf(t).clickMenuItem(R.id.action_feedback);
        next = shadowOf(t).peekNextStartedActivity();
        assertEquals("1", next.getStringExtra("order_id"));
        ActivityFeedback feedback = launchNext(t, ActivityFeedback.class);
        assertFalse(feedback.isFinishing());
    }

    /** Taps a KOT of the history (0: KOT #1): its View / Edit KOT dialog. */
    private static AlertDialog openKot(ActivityTakeOrder t, int pos) throws Exception {
        // Index 0 of the history holds KOT #1, and index 1 holds the KOT after it.
        final RecyclerView rv = (RecyclerView) t.findViewById(R.id.recycler_view1);
        waitUntil(() -> {
            // A RecyclerView binds only the rows in view, so each poll scrolls to pos until its
            // holder exists.
            if (rv.getAdapter() != null && rv.findViewHolderForAdapterPosition(pos) == null) {
                rv.scrollToPosition(pos);
            }
            return rv.findViewHolderForAdapterPosition(pos) != null;
        });
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        return dialogWith(R.id.list_view_kot_items_view);
    }

    /** Taps a line of the View / Edit KOT dialog: the served line's replace / return / alter dialog. */
    private static AlertDialog editLine(AlertDialog kot, int pos) throws Exception {
        ListView list = (ListView) kot.findViewById(R.id.list_view_kot_items_view);
        // The row is inflated from the adapter and passed with pos as both position and id, which
        // is how the list's click listener sees a tap on it.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        return dialogWith(R.id.item_qty_selection);
    }

    /** After a save the KOT's dialog opens again; its OK closes it and the KOT is opened afresh. */
    private static AlertDialog again(ActivityTakeOrder t, int pos) throws Exception {
        // A save reopens the KOT dialog; OK closes it, and idle lets it close before the history
        // row is tapped again.
        dialogWith(R.id.list_view_kot_items_view).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return openKot(t, pos);
    }

    /**
     * Selecting a spinner row makes the activity set reason_id, and the wait ensures the save that
     * follows uses that reason.
     */
    private static void reason(ActivityTakeOrder t, AlertDialog line, int pos, String id) throws Exception {
        ((Spinner) line.findViewById(R.id.select_return_reason)).setSelection(pos);
        waitUntil(() -> id.equals(t.reason_id));
    }

    /**
     * Returns qty, del_count, return_count, replace_count and bump for the item's line on order 1.
     */
    private String line(int item) {
        return server.rows("SELECT qty, del_count, return_count, replace_count, bump FROM order_group WHERE order_id = 1"
                + " AND predefined_item_id = ?", item).get(0).values().toString();
    }

    @Test
    public void theKotIsSentAndItsServedLinesAreAlteredReturnedAndReplaced() throws Exception {
        // the guest has 3 chai to come
        server.rows("SELECT id FROM FINAL TABLE (UPDATE order_group SET qty = 3 WHERE order_id = 1 AND kot_no = 0)");
        final ActivityTakeOrder t = openT1();
        final View screen = t.getWindow().getDecorView();
        // The Generate KOT button shows only once the unsent line has loaded.
        waitUntil(() -> t.findViewById(R.id.btn_print_kot).getVisibility() == View.VISIBLE);
        confirm(t, R.id.btn_print_kot, "Do you want to Generate KOT #2?");
        // the KOT-saved message and its MB09 audit row come with this press
        waitFor("KOT #2 has been saved...", () -> text(screen, R.id.snackbar_text));
        waitUntil(() -> server.rows("SELECT id FROM audit_log WHERE option_code = 'MB09'"
                + " AND description = 'KOT #2 for the order id 1'").size() == 1);
        // Sending moves the chai line to kot_no 2 and sets the order's print_kot to 2.
        assertEquals("[{print_kot=2, kot_no=2}]", server.rows("SELECT o.print_kot, g.kot_no FROM orders o JOIN order_group g"
                + " ON g.order_id = o.id WHERE o.id = 1 AND g.predefined_item_id = 7").toString());
        // The counter moves on to #3, the number the next KOT will take.
        waitFor("#3", () -> text(screen, R.id.kot_count));
        waitFor("Total : \u20B9 390.00", () -> text(screen, R.id.kot_grand_total_price));

        // the kitchen has served one of each line
        server.rows("SELECT id FROM FINAL TABLE (UPDATE order_group SET del_count = 1 WHERE order_id = 1 AND kot_no > 0)");

        // alter: of the 2 chai still to come, only 1 is wanted
        AlertDialog d = editLine(openKot(t, 1), 0);
        ((RadioGroup) d.findViewById(R.id.item_qty_selection)).check(R.id.radio_alter_qty);
        // The field shows the chai still to come: qty 3 less the 1 served gives 2.
        assertEquals("2", text(d.getWindow().getDecorView(), R.id.edittext_item_qty));
        d.findViewById(R.id.decrease_btn).performClick();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lowering the 2 to come to 1 leaves qty = 1 served + 1 = 2, with del_count still 1.
        waitUntil(() -> "[2, 1, 0, 0, N]".equals(line(7)));
        // The change is logged as a ptype 0 kot_print row going from old_qty 3 to new_qty 1.
        waitUntil(() -> server.rows("SELECT id FROM kot_print WHERE ptype = 0 AND old_qty = 3 AND new_qty = 1").size() == 1);

        // return the served chai, for a reason the guest does not pay for
        d = editLine(again(t, 1), 0);
        ((RadioGroup) d.findViewById(R.id.item_qty_selection)).check(R.id.radio_return_qty);
        // Only the 1 served chai can be returned.
        assertEquals("1", text(d.getWindow().getDecorView(), R.id.edittext_item_qty));
        reason(t, d, 0, "1");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The return takes the served chai off: qty 2 becomes 1, del_count 1 becomes 0, and
        // return_count becomes 1.
        waitUntil(() -> "[1, 0, 1, 0, N]".equals(line(7)));

        // replace the served paneer tikka: it goes back to the kitchen
        dialogWith(R.id.list_view_kot_items_view).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // KOT #1 at history index 0 holds the paneer tikka, item 1.
        d = editLine(openKot(t, 0), 0);
        assertEquals("1", text(d.getWindow().getDecorView(), R.id.edittext_item_qty));
        // Reason row 1 sets reason_id 2, and the save records a replacement rather than a return.
        reason(t, d, 1, "2");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Replacing sends the item back unserved: del_count falls to 0 and replace_count becomes
        // 1.
        waitUntil(() -> "[1, 0, 0, 1, N]".equals(line(1)));
        waitUntil(() -> server.rows("SELECT id FROM kot_print WHERE ptype = 1 AND new_qty = 1").size() == 1);
        // the KOT's dialog closed, the screen reloads: 220.00 + 2 x 40.00 + 30.00
        dialogWith(R.id.list_view_kot_items_view).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Closing the KOT dialog reloads the order, and the grand total then reflects the returned
        // chai.
        waitFor("Total : \u20B9 330.00", () -> text(screen, R.id.kot_grand_total_price));
    }
}
