package in.evnedex.ecapkot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import in.evnedex.ecapkot.activity.ActivityTakeOrderTab;
import in.evnedex.ecapkot.db_controller.SessionManagerForClientSidePrintCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * The bill of the seed's order 1 on T1 (KOT #1 sent and bumped, 300.00, tax 5 %, advance 20.00) on the ordering
 * screen, reached from the home screen; client-side print off.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderBillTest extends AppTestBase {

    /** Home screen as the manager, a tap on T1, the ordering screen it opens, loaded. */
    private ActivityTakeOrderTab openT1() throws Exception {
        storeLogin("manager", "1234", true);
        // Client-side print off, as its switch on the home screen stores it (the home screen's default is on).
        new SessionManagerForClientSidePrintCheck(app).createClientSidePrintSession("0");
        ecap_kot_main home = Robolectric.buildActivity(ecap_kot_main.class).setup().get();
        tapTable(home, "T1");
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        ActivityTakeOrderTab tab;
        // The answer with the order's unsent lines needs the screen's options menu, which Robolectric makes only
        // when the window is shown (the last setup step): the stand-in answers under its own lock, so it is held
        // until the screen is up, as a device draws its first frame before the network answers.
        synchronized (server) {
            tab = launchNext(home, ActivityTakeOrderTab.class);
        }
        final TextView total = (TextView) tab.findViewById(R.id.kot_grand_total_price);
        final TextView no = (TextView) tab.findViewById(R.id.txt_kot_order_no);
        waitUntil(() -> "#1".equals(no.getText().toString()) && total.getText().toString().endsWith("300.00"));
        quiet();
        return tab;
    }

    /** Taps a bill button and answers its confirmation with Yes. */
    private void confirm(ActivityTakeOrderTab tab, int button, String question) throws Exception {
        tab.findViewById(button).performClick();
        idle();
        AlertDialog d = (AlertDialog) latestDialog();
        assertEquals(question, ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The showing dialog that holds the view id. */
    private static Dialog shown(final int id) throws Exception {
        waitUntil(() -> latestDialog() != null && latestDialog().isShowing() && latestDialog().findViewById(id) != null);
        return latestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void type(Dialog d, int id, String s) {
        ((EditText) d.findViewById(id)).setText(s);
    }

    private static void waitToast(final String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private Map<String, String> order1() {
        return server.rows("SELECT print_bill, bill_print_status, disc_type, disc_value, coupon_code, checkout, paid_status,"
                + " payment_mode, bill_amount FROM orders WHERE id = 1").get(0);
    }

    private List<String> audits(String code) {
        return server.rows("SELECT description FROM audit_log WHERE option_code = ? ORDER BY id", code).stream()
                .map(r -> r.get("description")).collect(java.util.stream.Collectors.toList());
    }

    /** T1's cell on a freshly opened home screen. */
    private String homeCell(int id) throws Exception {
        ecap_kot_main home = Robolectric.buildActivity(ecap_kot_main.class).setup().get();
        final GridView grid = (GridView) home.findViewById(R.id.table_grid_view);
        waitUntil(() -> EcapKotMainTest.cells(grid, R.id.order_table_name).size() == 7);
        return EcapKotMainTest.cells(grid, id).get(EcapKotMainTest.cells(grid, R.id.order_table_name).indexOf("T1"));
    }

    @Test
    public void generateThenPrintTheBillAndTheHomeGridShowsItBilled() throws Exception {
        final ActivityTakeOrderTab tab = openT1();
        final TextView billNo = (TextView) tab.findViewById(R.id.txt_kot_order_bill_no);
        assertEquals(" - ", billNo.getText().toString());
        // This screen hides its Generate Bill button: Reprint Bill generates the bill first when there is none.
        assertEquals(View.GONE, tab.findViewById(R.id.btn_print_bill).getVisibility());

        confirm(tab, R.id.btn_print_bill_1, "Do you want to Print Bill for this order #1?");
        // The branch's bills so far: yesterday's #1, so this is #2.
        waitUntil(() -> " #2".equals(billNo.getText().toString()));
        Dialog d = shown(R.id.discount_type_selection);
        assertEquals("2 0", order1().get("print_bill") + " " + order1().get("bill_print_status"));
        assertEquals("[Generate Bill for order id 1]", audits("MB10").toString());
        // Total after tax from get_billamount_cust_info's tax: 300 + 5 % = 315, less the advance of 20.
        assertEquals("Total amount after tax : 295.00", text(d, R.id.total_amount_after_tax));
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "1".equals(order1().get("bill_print_status")));
        waitUntil(() -> audits("MB11").size() == 1);
        assertEquals("2", order1().get("print_bill"));

        assertEquals("2", homeCell(R.id.order_table_print_bill));
        assertEquals("0", homeCell(R.id.order_table_booked_status));
    }

    @Test
    public void percentageAndAmountDiscountsArePreviewedCheckedAndSaved() throws Exception {
        final ActivityTakeOrderTab tab = openT1();
        // Print Bill before any bill: the bill is generated, then the discount dialog opens.
        confirm(tab, R.id.btn_print_bill_1, "Do you want to Print Bill for this order #1?");
        Dialog d = shown(R.id.discount_type_selection);
        assertEquals("2", order1().get("print_bill"));

        d.findViewById(R.id.disc_type_percentage).performClick();
        type(d, R.id.edittext_enter_discount, "10");
        d.findViewById(R.id.edittext_discount_reasons).requestFocus();
        idle();
        assertEquals("Discount : 30.00", text(d, R.id.total_discount_amount));
        // (300 - 30) + 5 % = 283.50, less the advance of 20: 263.50, rounded.
        assertEquals("Total amount after tax : 264.00", text(d, R.id.total_amount_after_tax));
        type(d, R.id.edittext_enter_discount, "150");
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Discount percentage should not exceed 100", ShadowToast.getTextOfLatestToast());

        d.findViewById(R.id.disc_type_amount).performClick();
        type(d, R.id.edittext_enter_discount, "400");
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Discount amount should not exceed the bill amount", ShadowToast.getTextOfLatestToast());
        type(d, R.id.edittext_enter_discount, "50");
        type(d, R.id.edittext_discount_reasons, "Regular guest");
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitToast("Discount has been saved");
        Map<String, String> o = order1();
        assertEquals("1 50.00", o.get("disc_type") + " " + o.get("disc_value"));

        // The saved discount comes back with the bill's total: (300 - 50) + 5 % - 20 = 242.50.
        confirm(tab, R.id.btn_print_bill_1, "Do you want to Print Bill for this order #1?");
        final Dialog again = shown(R.id.discount_type_selection);
        waitUntil(() -> again != d);
        assertEquals("50.00", text(again, R.id.edittext_enter_discount));
        assertEquals("Regular guest", text(again, R.id.edittext_discount_reasons));
        assertEquals("Total amount after tax : 243.00", text(again, R.id.total_amount_after_tax));
    }

    @Test
    public void couponNeedsAValidCodeWithinItsLimitAndTheRightOtp() throws Exception {
        final ActivityTakeOrderTab tab = openT1();
        confirm(tab, R.id.btn_print_bill_1, "Do you want to Print Bill for this order #1?");
        final Dialog d = shown(R.id.discount_type_selection);
        d.findViewById(R.id.disc_type_coupon_code).performClick();
        View apply = d.findViewById(R.id.apply_coupon_code);
        apply.performClick();
        assertEquals("Please Enter Coupon Code", ShadowToast.getTextOfLatestToast());
        type(d, R.id.edittext_enter_coupon_code, "OLD25");
        apply.performClick();
        waitToast("Invalid Coupon Code");
        // 200 off a bill of 300 is more than the coupon's 20 %.
        type(d, R.id.edittext_enter_coupon_code, "FEAST200");
        apply.performClick();
        waitToast("Discount Limit Exceeded");

        type(d, R.id.edittext_enter_coupon_code, "WELCOME50");
        apply.performClick();
        Dialog otp = shown(R.id.edittext_enter_otp);
        type(otp, R.id.edittext_enter_otp, "12");
        ((AlertDialog) otp).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Invalid OTP. Try again.", ShadowToast.getTextOfLatestToast());
        // Resend: the same stored OTP goes out again, in a new OTP dialog.
        otp.findViewById(R.id.txt_resend_otp).performClick();
        waitToast("One Time Password (OTP) was sent");
        final Dialog otp1 = otp;
        waitUntil(() -> latestDialog() != otp1 && latestDialog().isShowing() && latestDialog().findViewById(R.id.edittext_enter_otp) != null);
        otp = latestDialog();
        Map<String, String> sent = server.rows("SELECT otp_code, sent_count FROM coupon_otp WHERE coupon_code = 'WELCOME50'").get(0);
        assertEquals("2", sent.get("sent_count"));
        type(otp, R.id.edittext_enter_otp, sent.get("otp_code"));
        ((AlertDialog) otp).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitToast("OTP verified and Coupon code applied");

        // The dialog opens again with the coupon applied: (300 - 50) + 5 % - advance 20 = 242.50.
        final Dialog c = shown(R.id.discount_type_selection);
        waitUntil(() -> c != d);
        assertEquals("Discount : 50.00", text(c, R.id.total_discount_amount));
        assertEquals("Total amount after tax : 243.00", text(c, R.id.total_amount_after_tax));
        ((AlertDialog) c).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitToast("Discount has been saved");
        Map<String, String> o = order1();
        assertEquals("3 50.00 WELCOME50", o.get("disc_type") + " " + o.get("disc_value") + " " + o.get("coupon_code"));

        // Reopened with the saved coupon; back to the coupon mode from another mode, the preview still takes
        // off the advance (it showed 263.00).
        confirm(tab, R.id.btn_print_bill_1, "Do you want to Print Bill for this order #1?");
        final Dialog s = shown(R.id.discount_type_selection);
        waitUntil(() -> s != c);
        assertEquals("WELCOME50", text(s, R.id.edittext_enter_coupon_code));
        s.findViewById(R.id.disc_type_amount).performClick();
        assertEquals("Total amount after tax : 295.00", text(s, R.id.total_amount_after_tax));
        s.findViewById(R.id.disc_type_coupon_code).performClick();
        assertEquals("Discount : 50.00", text(s, R.id.total_discount_amount));
        assertEquals("Total amount after tax : 243.00", text(s, R.id.total_amount_after_tax));
    }

    @Test
    public void closeBillAfterTheBillWithAPaymentModeFreesTheTable() throws Exception {
        final ActivityTakeOrderTab tab = openT1();
        confirm(tab, R.id.btn_pay_bill, "Do you want to Close Bill for this order #1?");
        waitToast("Please generate bill before closing the bill");

        // The bill is generated (Reprint Bill with none yet); its discount dialog is closed without printing.
        confirm(tab, R.id.btn_print_bill_1, "Do you want to Print Bill for this order #1?");
        ((AlertDialog) shown(R.id.discount_type_selection)).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        quiet();
        assertEquals("2 0", order1().get("print_bill") + " " + order1().get("bill_print_status"));
        confirm(tab, R.id.btn_pay_bill, "Do you want to Close Bill for this order #1?");
        AlertDialog pay = (AlertDialog) shown(R.id.discount_type_selection);
        assertEquals("Pay", pay.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        pay.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Dialog mode = shown(R.id.close_bill_selection);
        mode.findViewById(R.id.close_bill_radio2).performClick();
        ((AlertDialog) mode).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(tab::isFinishing);

        Map<String, String> o = order1();
        assertEquals("1 Y 2 315.00", o.get("checkout") + " " + o.get("paid_status") + " " + o.get("payment_mode")
                + " " + o.get("bill_amount"));
        assertEquals("-1", homeCell(R.id.order_table_booked_status));
    }
}
