/*
 * Part of the stand-in for the restaurant's server (see StandInServer): The ordering screen's bill: discounts, OTP, bill print (server side), paid status and closing the bill.
 */
package in.evnedex.ecapkot.standin;

import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

final class BillEndpoints {
    private BillEndpoints() {
    }

    // The saved discount of an open order: disc_type 1 amount, 2 percentage, 3 coupon (disc_value is then the
    // coupon's amount, looked up by its code); -1 none.
    private static final String SAVE_DISCOUNT = "UPDATE orders SET disc_type = CAST(? AS INT), disc_reason = COALESCE(?, ''),"
            + " coupon_code = CASE WHEN CAST(? AS INT) = 3 THEN COALESCE(?, '') ELSE '' END,"
            + " disc_value = CASE WHEN CAST(? AS INT) = 3 THEN COALESCE((SELECT c.coupon_amount FROM coupon c"
            + " WHERE c.branch_id = orders.branch_id AND c.coupon_code = ? AND c.status = 1), 0)"
            + " ELSE CAST(COALESCE(NULLIF(?, ''), '0') AS DECIMAL(10,2)) END WHERE id = ? AND cancel = 0 AND checkout = 0";

    static String saveDiscount(StandInServer s, Map<String, String> p) throws java.sql.SQLException {
        String type = p.get("disc_type");
        return s.update(SAVE_DISCOUNT, type, p.get("disc_reason"), type, p.get("coupon_code"), type, p.get("coupon_code"),
                p.get("disc_value"), p.get("order_id"));
    }

    static void register(StandInServer s) {
        // The saved discount, or no row when none was saved (a split's, for the split-bills screen's call).
        s.on("checkdiscountifapplied", p -> BillListEndpoints.isSplit(s, p) ? BillListEndpoints.splitDiscount(s, p)
                : StandInServer.json(s.rows("SELECT new_order_id AS order_no,"
                + " CAST(CASE WHEN disc_type = 2 THEN disc_value ELSE 0 END AS DECIMAL(10,2)) AS dis_per, disc_reason AS dis_reason,"
                + " disc_type AS dis_type, CAST(CASE WHEN disc_type IN (1, 3) THEN disc_value ELSE 0 END AS DECIMAL(10,2)) AS dis_amount,"
                + " coupon_code AS dis_coupon_code FROM orders WHERE id = ? AND disc_type <> -1", p.get("order_id"))));
        s.on("updatediscount", p -> "1".equals(BillListEndpoints.isSplit(s, p) ? BillListEndpoints.saveSplitDiscount(s, p)
                : saveDiscount(s, p)) ? "Y" : "N");
        // Generates the bill (the branch's next bill number) on first call, saves a discount sent with it, counts a
        // print ("1"); answers the bill number ("0" for an order that is not open). Nothing is printed here.
        s.on("printbillfororder", p -> {
            String id = p.get("order_id");
            if (s.rows("SELECT id FROM orders WHERE id = ? AND cancel = 0 AND checkout = 0", id).isEmpty()) {
                return "0";
            }
            s.update("UPDATE orders SET print_bill = (SELECT COALESCE(MAX(x.print_bill), 0) + 1 FROM orders x"
                    + " WHERE x.branch_id = orders.branch_id) WHERE id = ? AND print_bill = 0", id);
            if (!"-1".equals(p.get("disc_type"))) {
                saveDiscount(s, p);
            }
            if ("1".equals(p.get("bill_to_be_printed"))) {
                s.update("UPDATE orders SET bill_print_status = bill_print_status + 1 WHERE id = ?", id);
            }
            return s.one("SELECT print_bill FROM orders WHERE id = ?", "0", id);
        });
        // "0" unknown or inactive code, "3" the employee may not apply discounts (MB13), "2" the coupon is more than its
        // share of the bill, "1" valid.
        s.on("maxthresholdlimitcheck", p -> {
            Map<String, String> c = first(s, "SELECT coupon_amount, max_bill_percent FROM coupon WHERE branch_id = ?"
                    + " AND coupon_code = ? AND status = 1", p.get("branch_id"), p.get("order_coupon_code"));
            if (c == null) {
                return "0";
            }
            if (s.rows("SELECT id FROM employee WHERE id = ? AND (unlimited_access = 1"
                    + " OR LOCATE(',MB13,', CONCAT(',', access_code, ',')) > 0)", p.get("emp_id")).isEmpty()) {
                return "3";
            }
            double total = Double.parseDouble(p.get("grand_total") == null || p.get("grand_total").isEmpty() ? "0" : p.get("grand_total"));
            return Double.parseDouble(c.get("coupon_amount")) * 100 > total * Double.parseDouble(c.get("max_bill_percent")) ? "2" : "1";
        });
        // A coupon's OTP: send_type 1 makes and stores a new one, 3 sends the stored one (otp_id, otp_code) again.
        // Stand-in for the SMS / e-mail gateway as well: it stores the OTP and sends nothing.
        s.on("getotp", p -> {
            String id;
            if ("3".equals(p.get("send_type"))) {
                id = s.one("SELECT id FROM coupon_otp WHERE id = ? AND otp_code = ?", "", p.get("otp_id"), p.get("otp_code"));
                if (!id.isEmpty()) {
                    s.update("UPDATE coupon_otp SET sent_count = sent_count + 1 WHERE id = ?", id);
                }
            } else {
                Map<String, String> c = first(s, "SELECT coupon_code, coupon_amount FROM coupon WHERE coupon_code = ? AND status = 1",
                        p.get("order_coupon_code"));
                id = c == null ? "" : s.update("INSERT INTO coupon_otp (coupon_code, coupon_amount, otp_code, grand_total)"
                        + " VALUES (?, ?, ?, ?)", c.get("coupon_code"), c.get("coupon_amount"),
                        String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)), p.get("order_grand_total"));
            }
            return StandInServer.json(s.rows("SELECT coupon_code, coupon_amount, otp_code, status, id,"
                    + " coupon_amount AS disc_price FROM coupon_otp WHERE id = ?", id));
        });
        // Settles the generated bill: the order is closed and paid with the payment mode (1 cash, 2 card, 3 other).
        s.on("close_bill_payment", p -> "1".equals(s.update("UPDATE orders SET checkout = 1, paid_status = 'Y', payment_mode = ?,"
                + " bill_amount = ? WHERE id = ? AND branch_id = ? AND print_bill > 0 AND print_bill = ? AND cancel = 0 AND checkout = 0",
                p.get("payment_mode"), p.get("bill_amount"), p.get("order_id"), p.get("branch_id"), p.get("billno"))) ? "success" : "failed");
    }

    private static Map<String, String> first(StandInServer s, String sql, Object... params) {
        java.util.List<Map<String, String>> r = s.rows(sql, params);
        return r.isEmpty() ? null : r.get(0);
    }
}
