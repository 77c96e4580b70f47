/*
 * Part of the stand-in for the restaurant's server (see StandInServer): Loyalty points, the card-payment service and the SMS gateway (both stand-ins: no card is charged, no SMS is sent).
 * Card payment (/Catering/ezetap_api/*): every push-to-pay request stays unpaid, so the app shows its not-paid outcome;
 * only test code (payNextWithCard) can have the next request paid, once. SMS (/Catering/sendsms/*): each message is
 * stored in sms_message and never sent.
 */
package in.evnedex.ecapkot.standin;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicReference;

public final class PaymentEndpoints {
    private PaymentEndpoints() {
    }

    private static final String EZETAP = "/Catering/ezetap_api/";
    private static final String SMS = "/Catering/sendsms/";
    // Each order with what is left to pay: the sent lines after the saved discount and tax (BillListEndpoints.AMOUNT, as
    // the ordering screens' get_billamount_cust_info), less loyalty points redeemed and advance paid.
    private static final String BILL = "(SELECT x.*, CAST(" + BillListEndpoints.AMOUNT + " - x.redeemed_amount - x.advance_amount"
            + " AS DECIMAL(10,2)) AS payable, b.name AS branch_name FROM (SELECT o.*, (SELECT COALESCE(SUM(g.qty * g.price), 0)"
            + " FROM order_group g WHERE g.order_id = o.id AND g.kot_no > 0) AS total FROM orders o) x JOIN branch b ON b.id = x.branch_id)";

    private static final AtomicReference<String[]> NEXT_CARD = new AtomicReference<String[]>();

    /** Test code only: the next push-to-pay request is paid by this card, once. Nothing else ever pays. */
    public static void payNextWithCard(String holderName, String maskedCardNo) {
        NEXT_CARD.set(new String[] {holderName, maskedCardNo});
    }

    static void register(StandInServer s) {
        // Loyalty: the OTP goes to the order's customer (stored, not sent); "0" when the order has no customer's number.
        s.on("send_otp", p -> {
            String contact = s.one("SELECT c.contact_no FROM orders o JOIN customer c ON c.id = o.customer_id"
                    + " WHERE o.id = ? AND o.branch_id = ? AND c.contact_no <> ''", "", p.get("order_id"), p.get("branch_id"));
            if (contact.isEmpty()) {
                return "0";
            }
            String otp = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000));
            s.update("INSERT INTO loyalty_otp (order_id, contact_no, otp) VALUES (?, ?, ?)", p.get("order_id"), contact, otp);
            return otp;
        });
        // The amount moves from the customer's points to the order ("1"), if the customer has that many ("0").
        s.on("redeem_loyalty_amount", p -> {
            String moved = s.update("UPDATE customer SET loyalty_amount = loyalty_amount - CAST(? AS DECIMAL(10,2))"
                    + " WHERE id = (SELECT customer_id FROM orders WHERE id = ? AND branch_id = ?)"
                    + " AND loyalty_amount >= CAST(? AS DECIMAL(10,2))", p.get("amount"), p.get("order_id"), p.get("branch_id"),
                    p.get("amount"));
            if (!"1".equals(moved)) {
                return "0";
            }
            s.update("UPDATE orders SET redeemed_amount = redeemed_amount + CAST(? AS DECIMAL(10,2)) WHERE id = ?",
                    p.get("amount"), p.get("order_id"));
            return "1";
        });

        // Card payment. The terminal of the zone and table (table_pos 0: any table), or "" when there is none.
        s.onPath(EZETAP + "get_ezetap_device_id.php", p -> s.one("SELECT device_id FROM ezetap_device WHERE branch_id = ?"
                + " AND zone = ? AND counter_id = ? AND CAST(table_pos AS VARCHAR) IN ('0', ?) ORDER BY table_pos DESC LIMIT 1", "",
                p.get("branch_id"), p.get("zone"), p.get("counter_id"), p.get("table_pos")));
        s.onPath(EZETAP + "get_billamount_cust_info.php", p -> StandInServer.json(s.rows("SELECT o.payable AS bill_amount,"
                + " c.customer_name, c.contact_no, c.email AS customer_email FROM " + BILL + " o"
                + " LEFT JOIN customer c ON c.id = o.customer_id WHERE o.id = ? AND o.branch_id = ? AND o.payable > 0",
                p.get("order_id"), p.get("branch_id"))));
        s.onPath(EZETAP + "ezetapapi_send_notification_to_device.php", p -> {
            if (s.rows("SELECT id FROM ezetap_device WHERE device_id = ?", p.get("deviceId")).isEmpty()) {
                return object(false, "messageCode", "DEVICE_NOT_FOUND", "message", "Unknown card device", "realCode",
                        "DEVICE_NOT_FOUND", "errorCode", "EZETAP_0000404", "errorMessage", "No card device " + p.get("deviceId"));
            }
            String[] card = NEXT_CARD.getAndSet(null);
            s.update("INSERT INTO ezetap_push (device_id, ext_ref_num, ext_ref_num2, amount, customer_mobile, customer_email,"
                    + " paid, payer_name, card_no) VALUES (?, ?, ?, CAST(? AS DECIMAL(10,2)), ?, ?, ?, ?, ?)", p.get("deviceId"),
                    p.get("extRefNum"), p.get("extRefNum2"), p.get("amount"), p.get("customerMobile"), p.get("customerEmail"),
                    card == null ? "N" : "Y", card == null ? "" : card[0], card == null ? "" : card[1]);
            return object(true, "messageCode", "P2P_NOTIFICATION_SENT", "message", "Payment request sent to the card device",
                    "realCode", "P2P_NOTIFICATION_SENT");
        });
        // The latest request for the bill on the device: not paid (the customer paid nothing), or paid by a test's card.
        s.onPath(EZETAP + "ezetapapi_get_pushtopay_notification_status.php", p -> {
            List<Map<String, String>> push = s.rows("SELECT paid, payer_name, card_no FROM ezetap_push WHERE device_id = ?"
                    + " AND ext_ref_num = ? ORDER BY id DESC LIMIT 1", p.get("device_id"), p.get("extRefNum"));
            if (push.isEmpty()) {
                return object(false, "message", "No payment request", "realCode", "P2P_ORIGINAL_P2P_NOT_FOUND", "errorCode",
                        "EZETAP_0000404", "errorMessage", "No payment request for " + p.get("extRefNum"));
            }
            if (!"Y".equals(push.get(0).get("paid"))) {
                return object(true, "message", "Payment not made on the card device", "realCode", "P2P_DEVICE_CANCELED");
            }
            return object(true, "message", "Transaction approved", "realCode", "P2P_DEVICE_TXN_DONE", "status", "AUTHORIZED",
                    "payerName", push.get(0).get("payer_name"), "formattedPan", push.get(0).get("card_no"));
        });
        // Records the card payment and settles the order: paid and closed.
        s.on("add_payment_details", p -> {
            String paid = s.one("SELECT paid_status FROM orders WHERE id = ? AND branch_id = ?", "", p.get("order_id"),
                    p.get("branch_id"));
            if (paid.isEmpty()) {
                return "Order not found";
            }
            if ("Y".equals(paid)) {
                return "Bill has been paid already";
            }
            s.update("INSERT INTO ezetap_payment (branch_id, order_id, bill_no, bill_amount, table_id, table_group,"
                    + " card_holder_name, card_no) VALUES (?, ?, ?, CAST(? AS DECIMAL(10,2)), ?, ?, ?, ?)", p.get("branch_id"),
                    p.get("order_id"), p.get("billno"), p.get("bill_amount"), p.get("table_id"), p.get("table_group"),
                    p.get("card_holder_name"), p.get("card_no"));
            s.update("UPDATE orders SET paid_status = 'Y', checkout = 1 WHERE id = ?", p.get("order_id"));
            return "success";
        });

        // SMS. The order's customer and the event's sender; admin_mobile, when set, is sent to instead.
        s.onPath(SMS + "getOrderCustomerDetails.php", p -> StandInServer.json(s.rows("SELECT c.contact_no, t.sender_id,"
                + " o.customer_id, t.admin_mobile AS \"newMobleNumber\" FROM orders o LEFT JOIN customer c ON c.id = o.customer_id"
                + " LEFT JOIN sms_setting t ON t.branch_id = o.branch_id AND t.code = ? WHERE o.id = ? AND o.branch_id = ?",
                p.get("code"), p.get("orderId"), p.get("branch"))));
        s.onPath(SMS + "getSMSFlagStatus.php", p -> StandInServer.json(s.rows("SELECT COUNT(*) AS \"COUNT\" FROM sms_setting"
                + " WHERE branch_id = ? AND code = ? AND enabled = 1", p.get("branch"), p.get("code"))));
        // The event's text filled in from the order: customer, branch, order number and the amount to pay.
        s.onPath(SMS + "getsmsdata.php", p -> StandInServer.json(s.rows("SELECT REPLACE(REPLACE(REPLACE(REPLACE(t.template,"
                + " '{customer}', c.customer_name), '{branch}', o.branch_name), '{order}', CAST(o.new_order_id AS VARCHAR)),"
                + " '{amount}', CAST(o.payable AS VARCHAR)) AS sms_text, c.customer_name FROM " + BILL + " o"
                + " JOIN sms_setting t ON t.branch_id = o.branch_id AND t.code = ? AND t.enabled = 1"
                + " LEFT JOIN customer c ON CAST(c.id AS VARCHAR) = ? WHERE o.id = ? AND o.branch_id = ?",
                p.get("code"), p.get("cusId"), p.get("orderId"), p.get("branch"))));
        // The gateway: stores the message, sends nothing.
        s.onPath(SMS + "sendsms.php", p -> "stored " + s.update("INSERT INTO sms_message (mobile_number, sender_id, message)"
                + " VALUES (?, ?, ?)", p.get("mobile_number"), p.get("sender_id"), p.get("message")));
        s.onPath(SMS + "logSMSDetails.php", p -> s.update("INSERT INTO sms_log (branch_id, order_id, code, cus_id, sender,"
                + " section, mob, content, response_str) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", p.get("branch"), p.get("orderId"),
                p.get("code"), p.get("cusId"), p.get("sender"), p.get("section"), p.get("mob"), p.get("content"),
                p.get("response_str")));
    }

    // One JSON object: success as a JSON boolean (the app casts it to Boolean), the rest as strings.
    private static String object(boolean success, String... keyValues) {
        Map<String, String> values = new LinkedHashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            values.put(keyValues[i], keyValues[i + 1]);
        }
        String row = StandInServer.json(Collections.singletonList(values));
        return "{\"success\":" + success + "," + row.substring(2, row.length() - 2) + "}";
    }
}
