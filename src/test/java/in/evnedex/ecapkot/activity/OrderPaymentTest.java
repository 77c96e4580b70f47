/*
 * Robolectric tests of loyalty redemption, card payment and the bill SMS for order 1 of table T1,
 * each checked against the server's tables and the requests it logged. openT1 logs in as manager,
 * taps T1 and waits for "#1", so the order is loaded first. Redemption needs an amount within the
 * wallet's points and an OTP that is verified; the tests read the OTP from the server's
 * loyalty_otp table. The two card tests differ only in whether PaymentEndpoints.payNextWithCard is
 * called first: without it the device reports no payment, with it the order is settled and its
 * screen finishes.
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
import android.widget.TextView;

import in.evnedex.ecapkot.AppTestBase;
import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.Util.EzetapPaymentApi;
import in.evnedex.ecapkot.ecap_kot_main;
import in.evnedex.ecapkot.standin.PaymentEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Loyalty points, card payment and the SMS after a bill, on order 1 of table T1 (customer Asha Rao, KOT #1 sent). */
@RunWith(RobolectricTestRunner.class)
public class OrderPaymentTest extends AppTestBase {

    /** The home screen, a tap on T1, and its ordering screen once the order is loaded. */
    private ActivityTakeOrderTab openT1() throws Exception {
        storeLogin("manager", "1234", true);
        ecap_kot_main home = Robolectric.buildActivity(ecap_kot_main.class).setup().get();
        tapTable(home, "T1");
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        ActivityTakeOrderTab tab = launchNext(home, ActivityTakeOrderTab.class);
        final TextView no = (TextView) tab.findViewById(R.id.txt_kot_order_no);
        waitUntil(() -> "#1".equals(no.getText().toString()));
        return tab;
    }

    /** Opens the wallet's redeem dialog once the customer's points are shown. */
    private static AlertDialog openWallet(ActivityTakeOrderTab tab) throws Exception {
        final TextView balance = (TextView) tab.findViewById(R.id.loyalty_wallet_bal);
        // The points load after the order, so the dialog is opened only once the balance reads
        // 120.00 and the wallet strip is visible.
        waitUntil(() -> "120.00".equals(balance.getText().toString()));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.loyalty_wallet_container).getVisibility());
        tab.findViewById(R.id.loyalty_wallet_icon).performClick();
        return (AlertDialog) latestDialog();
    }

    private static void sendOtp(AlertDialog wallet) throws Exception {
        // The verify row turns visible only after the OTP request has been answered.
        wallet.findViewById(R.id.loyalty_send_otp_btn).performClick();
        final View verify = wallet.findViewById(R.id.loyalty_verify_otp_container);
        waitUntil(() -> verify.getVisibility() == View.VISIBLE);
    }

    private static String text(AlertDialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Starts the card payment as ActivityTakeOrder.updateDiscount does, with its progress dialog. */
    private static AlertDialog payByCard(ActivityTakeOrderTab tab) {
        // The progress dialog is shown first and then handed to the payment call, which closes it
        // when the device answers.
        tab.launchProgressDialog("Waiting for the response. Please wait... \n(Do not Press any Key)");
        AlertDialog progress = (AlertDialog) latestDialog();
        new EzetapPaymentApi(tab.getApplicationContext()).getEzetapDeviceid(tab.server_ip, tab.bId, tab.orderId,
                tab.newOrderId, "1", tab.table_id, tab.table_name, tab.table_group, tab.customer_id, "1", tab.printbill,
                progress, tab);
        return progress;
    }

    private String order1(String column) {
        // The column name is joined into the SQL, so only fixed column names are passed; the value
        // comes from the first row.
        return server.rows("SELECT " + column + " FROM orders WHERE id = 1").get(0).get(column);
    }

    @Test
    public void loyaltyPointsAreRedeemedWithTheCustomersOtpAndShowInTheBill() throws Exception {
        final ActivityTakeOrderTab tab = openT1();
        AlertDialog wallet = openWallet(tab);
        assertEquals("Asha Rao", text(wallet, R.id.edittext_loyalty_customer_name));
        assertEquals("9876543210", text(wallet, R.id.edittext_loyalty_customer_contact_no));
        assertEquals("120.00", text(wallet, R.id.edittext_loyalty_avaliable_points));

        ((EditText) wallet.findViewById(R.id.edittext_loyalty_redeem_amount)).setText("100");
        sendOtp(wallet);
        // The OTP is read from what the server stored for this order and typed in as the customer
        // would.
        List<Map<String, String>> otp = server.rows("SELECT otp, contact_no FROM loyalty_otp WHERE order_id = 1");
        assertEquals("9876543210", otp.get(0).get("contact_no"));
        ((EditText) wallet.findViewById(R.id.edittext_loyalty_enter_otp)).setText(otp.get(0).get("otp"));
        wallet.findViewById(R.id.txt_loyalty_verify_otp).performClick();
        // Verification succeeds only with the stored OTP; the verified row then turns visible.
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.loyalty_verified_otp_container).getVisibility());
        wallet.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        waitUntil(() -> ShadowToast.showedToast("The amount has been redeemed"));
        // The redemption is stored on the order as 100.00.
        waitUntil(() -> "100.00".equals(order1("redeemed_amount")));

        // The wallet, refreshed, shows what is left; the bill's total takes off what was redeemed.
        final TextView balance = (TextView) tab.findViewById(R.id.loyalty_wallet_bal);
        tab.findViewById(R.id.loyalty_wallet_bal_cont).performClick();
        // Tapping the balance reloads it: 120.00 less the 100.00 redeemed leaves 20.00.
        waitUntil(() -> "20.00".equals(balance.getText().toString()));
        tab.getTotalBillAmountAfterTax("1");
        // Recomputing the bill total fills total_redeemed_amount with what was redeemed.
        waitUntil(() -> "100.00".equals(tab.total_redeemed_amount));
    }

    @Test
    public void moreThanThePointsOrAWrongOtpRedeemsNothing() throws Exception {
        AlertDialog wallet = openWallet(openT1());
        EditText amount = (EditText) wallet.findViewById(R.id.edittext_loyalty_redeem_amount);
        View otpRow = wallet.findViewById(R.id.loyalty_otp_containter);
        // 150 is more than the 120.00 points, so the OTP row stays hidden; 50 brings it back.
        amount.setText("150");
        assertEquals(View.GONE, otpRow.getVisibility());
        amount.setText("50");
        assertEquals(View.VISIBLE, otpRow.getVisibility());

        sendOtp(wallet);
        ((EditText) wallet.findViewById(R.id.edittext_loyalty_enter_otp)).setText("12345");
        wallet.findViewById(R.id.txt_loyalty_verify_otp).performClick();
        assertEquals("OTP Verification Failed - Invalid OTP", ShadowToast.getTextOfLatestToast());
        // With the OTP unverified, redeeming is refused before any request: the server logs no
        // redeem call and the order keeps 0.00.
        wallet.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Invalid Redeem Amount or OTP is not verified - Try Again", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests.stream().anyMatch(r -> r.contains("redeem_loyalty_amount")));
        assertEquals("0.00", order1("redeemed_amount"));
    }

    @Test
    public void theCardDeviceIsAskedForTheBillButNothingIsPaid() throws Exception {
        ActivityTakeOrderTab tab = openT1();
        AlertDialog progress = payByCard(tab);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Payment not made on the card device".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // Without a queued card payment the device reports none; the progress dialog is gone and
        // the screen stays open.
        assertFalse(progress.isShowing());
        assertFalse(tab.isFinishing());

        // The push to the device still recorded the bill: amount 295.00, order and table
        // references, the customer's mobile, and paid N.
        Map<String, String> push = server.rows("SELECT device_id, ext_ref_num, ext_ref_num2, amount, customer_mobile, paid"
                + " FROM ezetap_push").get(0);
        assertEquals("{device_id=EZE-DINEIN-01, ext_ref_num=R0, ext_ref_num2=#1 DINE IN - T1, amount=295.00,"
                + " customer_mobile=9876543210, paid=N}", push.toString());
        // No payment details are posted and the order stays unpaid.
        assertFalse(server.requests.stream().anyMatch(r -> r.contains("add_payment_details")));
        assertEquals("N", order1("paid_status"));
    }

    @Test
    public void aCardPaymentSettlesTheOrderAndClosesItsScreen() throws Exception {
        final ActivityTakeOrderTab tab = openT1();
        // Makes the next payment check report a paid card with this holder name and masked number.
        PaymentEndpoints.payNextWithCard("ASHA RAO", "XXXX-XXXX-XXXX-1111");
        payByCard(tab);
        // A successful payment finishes the ordering screen.
        waitUntil(tab::isFinishing);
        assertTrue(ShadowToast.showedToast("Payment Success"));
        // The payment row records the order, bill amount 295.00 and card details; the order
        // becomes paid (Y) and checked out (1).
        assertEquals("{order_id=1, bill_no=0, bill_amount=295.00, table_id=1, card_holder_name=ASHA RAO,"
                        + " card_no=XXXX-XXXX-XXXX-1111}",
                server.rows("SELECT order_id, bill_no, bill_amount, table_id, card_holder_name, card_no"
                        + " FROM ezetap_payment").get(0).toString());
        assertEquals("Y", order1("paid_status"));
        assertEquals("1", order1("checkout"));
    }

    @Test
    public void theBillSmsIsBuiltFromTheOrderAndStoredNotSent() throws Exception {
        ActivityTakeOrderTab tab = openT1();
        // The customer-saved SMS and the one after it are switched off: nothing is stored for them.
        tab.sendSmsCode(tab.server_ip, tab.bId, tab.orderId, "SMSTCS", "Android");
        // Two flag lookups mark that the first call has finished with nothing stored, so the
        // sms_log row checked below can only come from the second code.
        waitUntil(() -> server.requests.stream().filter(r -> r.contains("getSMSFlagStatus")).count() == 2);
        // As after printing the bill.
        tab.sendSmsCode(tab.server_ip, tab.bId, tab.orderId, "SMSTSB", "Android");
        waitUntil(() -> !server.rows("SELECT id FROM sms_log").isEmpty());

        // The message combines the customer name, branch name, order number and the 295.00 bill
        // total.
        String text = "Dear Asha Rao, thank you for dining at Main Branch. Your bill for order #1 is Rs. 295.00.";
        assertEquals("[{mobile_number=9876543210, sender_id=ECAPKT, message=" + text + "}]",
                server.rows("SELECT mobile_number, sender_id, message FROM sms_message").toString());
        // The log keeps the code and section as passed, the customer, the mobile number, the
        // message and the server's reply.
        assertEquals("[{order_id=1, code=SMSTSB, cus_id=1, section=Android, mob=9876543210, content=" + text
                        + ", response_str=stored 1}]",
                server.rows("SELECT order_id, code, cus_id, section, mob, content, response_str FROM sms_log").toString());
    }
}
