/*
 * Part of the stand-in for the restaurant's server (see StandInServer): the bills list, a bill's details and split bills.
 */
package in.evnedex.ecapkot.standin;

import java.util.Map;

final class BillListEndpoints {
    private BillListEndpoints() {
    }

    // A bill (order or split) after its saved discount (-1 none, 2 percentage, else an amount) and the branch's tax.
    static final String AMOUNT = "CAST((x.total - CASE x.disc_type WHEN -1 THEN 0 WHEN 2 THEN x.total * x.disc_value / 100"
            + " ELSE x.disc_value END) * (100 + b.tax_percentage) / 100 AS DECIMAL(10,2))";
    // The branch's bills (orders with a bill number, not cancelled) of the dates, paid_status one of the two given,
    // with the keys the bill lists read: total is the sent lines before tax; the amount is shown (overall_tax_percentage)
    // and summed; tpos_count is the groups the table is split into; spbill_max_id the bill's last split.
    private static final String BILLS = "SELECT FORMATDATETIME(x.order_date, 'dd-MM-yyyy HH:mm') AS \"date\", x.id AS order_id,"
            + " CASE WHEN x.zone = 1 THEN x.table_pos ELSE -1 END AS table_position, CAST(x.total AS DECIMAL(10,2)) AS total_amount,"
            + " b.name, x.print_bill AS print_bill_no, x.qty AS tot_value, x.del_qty AS tot_del_value,"
            + " CASE WHEN x.payment_mode = 1 THEN " + AMOUNT + " ELSE 0 END AS \"cashBill\","
            + " CASE WHEN x.payment_mode = 2 THEN " + AMOUNT + " ELSE 0 END AS \"cardBill\", e.name AS waiter_name,"
            + " CASE WHEN x.zone <> 1 THEN " + AMOUNT + " ELSE 0 END AS tackaway_amt, x.zone AS type_check, x.table_group,"
            + " (SELECT COUNT(*) FROM table_pos_group_check c WHERE c.branch_id = x.branch_id AND c.table_pos = x.table_pos) AS tpos_count,"
            + " CAST(CASE WHEN x.disc_type = 2 THEN x.disc_value ELSE 0 END AS DECIMAL(10,2)) AS dis_per,"
            + " CONCAT('R', x.print_bill) AS \"refId\", b.tax_percentage, COALESCE(t.table_name, '') AS \"newTablePosition\","
            + " x.paid_status, " + AMOUNT + " AS amt_inc_tax, x.new_order_id, " + AMOUNT + " AS overall_tax_percentage, x.cover,"
            + " (SELECT COALESCE(MAX(s.spbill_no), 0) FROM split_bill s WHERE s.order_id = x.id AND s.pbill_no = x.print_bill) AS spbill_max_id"
            + " FROM (SELECT o.*, (SELECT COALESCE(SUM(g.qty * g.price), 0) FROM order_group g WHERE g.order_id = o.id AND g.kot_no > 0) AS total,"
            + " (SELECT COALESCE(SUM(g.qty), 0) FROM order_group g WHERE g.order_id = o.id AND g.kot_no > 0) AS qty,"
            + " (SELECT COALESCE(SUM(g.del_count), 0) FROM order_group g WHERE g.order_id = o.id AND g.kot_no > 0) AS del_qty"
            + " FROM orders o) x JOIN branch b ON b.id = x.branch_id LEFT JOIN employee e ON e.id = x.waiter_id"
            + " LEFT JOIN dine_in_table t ON t.id = x.table_pos AND x.zone = 1"
            + " WHERE x.branch_id = ? AND x.print_bill > 0 AND x.cancel = 0 AND CAST(x.order_date AS DATE) BETWEEN CAST(? AS DATE)"
            + " AND CAST(? AS DATE) AND x.paid_status IN (?, ?) ORDER BY x.order_date, x.id";
    // Saves a split's discount as BillEndpoints does an order's (3: the coupon's amount, by its code).
    private static final String SAVE_DISCOUNT = "UPDATE split_bill SET disc_type = CAST(? AS INT), disc_reason = COALESCE(?, ''),"
            + " coupon_code = CASE WHEN CAST(? AS INT) = 3 THEN COALESCE(?, '') ELSE '' END,"
            + " disc_value = CASE WHEN CAST(? AS INT) = 3 THEN COALESCE((SELECT c.coupon_amount FROM coupon c JOIN orders o"
            + " ON o.branch_id = c.branch_id WHERE o.id = split_bill.order_id AND c.coupon_code = ? AND c.status = 1), 0)"
            + " ELSE CAST(COALESCE(NULLIF(?, ''), '0') AS DECIMAL(10,2)) END WHERE id = ? AND paid_status = 'N'";

    private static String bills(StandInServer s, Map<String, String> p) {
        return StandInServer.json(s.rows(BILLS, p.get("branch_id"), p.get("from_date"), p.get("to_date"), p.get("paid"), p.get("unpaid")));
    }

    private static String saveDiscount(StandInServer s, String split, Map<String, String> p) throws java.sql.SQLException {
        String type = p.get("disc_type");
        return s.update(SAVE_DISCOUNT, type, p.get("disc_reason"), type, p.get("coupon_code"), type, p.get("coupon_code"),
                p.get("disc_value"), split);
    }

    // The split the discount endpoints' print_bill_no names: once the order's bill has splits, print_bill_no is a split's
    // number (the split-bills screen's); else, or naming none of them, it is the bill's own (the ordering screens'): "".
    private static String split(StandInServer s, Map<String, String> p) {
        return s.one("SELECT s.id FROM split_bill s JOIN orders o ON o.id = s.order_id AND o.print_bill = s.pbill_no"
                + " WHERE s.order_id = ? AND CAST(s.spbill_no AS VARCHAR) = ?", "",
                p.get("order_id"), p.get("print_bill_no"));
    }

    /** For checkdiscountifapplied and updatediscount: whether the call is the split-bills screen's, for a split. */
    static boolean isSplit(StandInServer s, Map<String, String> p) {
        return !split(s, p).isEmpty();
    }

    /** checkdiscountifapplied for a split: its saved discount, or no row. */
    static String splitDiscount(StandInServer s, Map<String, String> p) {
        return StandInServer.json(s.rows("SELECT o.new_order_id AS order_no,"
                + " CAST(CASE WHEN s.disc_type = 2 THEN s.disc_value ELSE 0 END AS DECIMAL(10,2)) AS dis_per, s.disc_reason AS dis_reason,"
                + " s.disc_type AS dis_type, CAST(CASE WHEN s.disc_type IN (1, 3) THEN s.disc_value ELSE 0 END AS DECIMAL(10,2)) AS dis_amount,"
                + " s.coupon_code AS dis_coupon_code FROM split_bill s JOIN orders o ON o.id = s.order_id WHERE s.id = ? AND s.disc_type <> -1",
                split(s, p)));
    }

    /** updatediscount for a split: "1" when saved. */
    static String saveSplitDiscount(StandInServer s, Map<String, String> p) throws java.sql.SQLException {
        return saveDiscount(s, split(s, p), p);
    }

    static void register(StandInServer s) {
        s.on("loadprintbilltable", p -> bills(s, p));
        // The split-bills screen's outstanding bills (it asks for the unpaid ones of one date).
        s.on("loadosprintbilldetails", p -> bills(s, p));
        // The bill's lines sent to the kitchen.
        s.on("loadprintbilldetails", p -> StandInServer.json(s.rows("SELECT FORMATDATETIME(o.order_date, 'dd-MM-yyyy HH:mm') AS \"date\","
                + " o.id AS order_id, o.table_pos AS table_position, CAST(g.qty * g.price AS DECIMAL(10,2)) AS total_amount, b.name AS brname,"
                + " m.name AS \"itemName\", g.price AS \"itemPrice\", g.qty AS \"value\", o.table_group, g.item_notes AS description,"
                + " e.name AS waiter_name, COALESCE(t.table_name, '') AS \"newTablePosition\" FROM order_group g JOIN orders o ON o.id = g.order_id"
                + " JOIN branch b ON b.id = o.branch_id JOIN predefined_menu m ON m.id = g.predefined_item_id LEFT JOIN employee e ON e.id = o.waiter_id"
                + " LEFT JOIN dine_in_table t ON t.id = o.table_pos AND o.zone = 1 WHERE o.id = ? AND o.print_bill = ? AND o.branch_id = ?"
                + " AND g.kot_no > 0 ORDER BY g.id", p.get("orderId"), p.get("billNo"), p.get("branchId"))));
        // The billed order's lines still on its main bill (not split off).
        s.on("get_split_bill_items", p -> StandInServer.json(s.rows("SELECT g.id, g.order_id, g.predefined_item_id, g.qty AS \"value\","
                + " CAST(g.qty * g.price AS DECIMAL(10,2)) AS price, o.print_bill AS print_bill_no, m.name AS item_name FROM order_group g"
                + " JOIN orders o ON o.id = g.order_id JOIN predefined_menu m ON m.id = g.predefined_item_id WHERE g.order_id = ?"
                + " AND o.branch_id = ? AND o.print_bill > 0 AND g.kot_no > 0 AND g.split_bill_no = 0 ORDER BY g.id",
                p.get("order_id"), p.get("branch_id"))));
        // Moves the lines into a new split of the unpaid bill, numbered after the bill's last split (at least spbill_no);
        // answers its number, "" when no line moved.
        s.on("save_split_bill_items", p -> {
            String order = p.get("order_id");
            if (s.rows("SELECT id FROM orders WHERE id = ? AND print_bill > 0 AND CAST(print_bill AS VARCHAR) = ? AND paid_status = 'N'"
                    + " AND cancel = 0", order, p.get("print_bill_no")).isEmpty()) {
                return "";
            }
            String no = s.one("SELECT GREATEST(CAST(? AS INT), COALESCE(MAX(spbill_no), 0) + 1) FROM split_bill WHERE order_id = ?", "",
                    p.get("spbill_no"), order);
            if ("0".equals(s.update("UPDATE order_group SET split_bill_no = ? WHERE order_id = ? AND kot_no > 0 AND split_bill_no = 0"
                    + " AND LOCATE(CONCAT(',', id, ','), ?) > 0", no, order, StandInServer.idList(p.get("order_group_id"))))) {
                return "";
            }
            s.update("INSERT INTO split_bill (order_id, pbill_no, spbill_no) VALUES (?, ?, ?)", order, p.get("print_bill_no"), no);
            return no;
        });
        s.on("get_saved_split_bills", p -> StandInServer.json(s.rows("SELECT s.order_id, s.pbill_no, s.spbill_no,"
                + " FORMATDATETIME(s.spbill_date, 'dd-MM-yyyy HH:mm') AS spbill_date,"
                + " CAST(COALESCE(SUM(g.qty * g.price), 0) AS DECIMAL(10,2)) AS total_price, s.paid_status AS split_bill_status, o.new_order_id,"
                + " COALESCE(LISTAGG(CAST(g.id AS VARCHAR), ',') WITHIN GROUP (ORDER BY g.id), '') AS split_bill_items,"
                + " o.paid_status AS bill_paid_status FROM split_bill s JOIN orders o ON o.id = s.order_id LEFT JOIN order_group g"
                + " ON g.order_id = s.order_id AND g.split_bill_no = s.spbill_no WHERE s.order_id = ? AND s.pbill_no = ? AND o.branch_id = ?"
                + " GROUP BY s.id, s.order_id, s.pbill_no, s.spbill_no, s.spbill_date, s.paid_status, o.new_order_id, o.paid_status"
                + " ORDER BY s.spbill_no", p.get("order_id"), p.get("print_bill_no"), p.get("branch_id"))));
        // An unpaid split is removed and its lines go back to the main bill: "1", else "0".
        s.on("delete_saved_split_bill_details", p -> {
            String n = s.update("DELETE FROM split_bill WHERE order_id = ? AND pbill_no = ? AND spbill_no = ? AND paid_status = 'N'",
                    p.get("order_id"), p.get("split_print_bill_no"), p.get("split_bill_no"));
            if ("1".equals(n)) {
                s.update("UPDATE order_group SET split_bill_no = 0 WHERE order_id = ? AND split_bill_no = ?", p.get("order_id"),
                        p.get("split_bill_no"));
            }
            return n;
        });
        // A split's amount after its discount and tax (the items carry no tax of their own).
        s.on("get_split_bill_amnt_cust_info", p -> StandInServer.json(s.rows("SELECT " + AMOUNT + " AS bill_amount, b.tax_percentage,"
                + " CAST(0 AS DECIMAL(10,2)) AS item_tax_cost FROM (SELECT s.*, (SELECT COALESCE(SUM(g.qty * g.price), 0) FROM order_group g"
                + " WHERE g.order_id = s.order_id AND g.split_bill_no = s.spbill_no) AS total FROM split_bill s WHERE s.order_id = ?"
                + " AND s.pbill_no = ? AND s.spbill_no = ?) x JOIN orders o ON o.id = x.order_id JOIN branch b ON b.id = o.branch_id"
                + " WHERE o.branch_id = ?", p.get("order_id"), p.get("print_bill_no"), p.get("split_bill_no"), p.get("branch_id"))));
        // Saves a discount sent with it, counts a print ("1"); answers the split's number, "" for no such split.
        // Nothing is printed here.
        s.on("printsplitbill", p -> {
            String id = s.one("SELECT s.id FROM split_bill s JOIN orders o ON o.id = s.order_id WHERE s.order_id = ?"
                    + " AND CAST(s.pbill_no AS VARCHAR) = ? AND CAST(s.spbill_no AS VARCHAR) = ? AND o.cancel = 0", "",
                    p.get("order_id"), p.get("print_bill_id"), p.get("split_bill_no"));
            if (id.isEmpty()) {
                return "";
            }
            if (!"-1".equals(p.get("disc_type"))) {
                saveDiscount(s, id, p);
            }
            if ("1".equals(p.get("bill_to_be_printed"))) {
                s.update("UPDATE split_bill SET print_count = print_count + 1 WHERE id = ?", id);
            }
            return p.get("split_bill_no");
        });
    }
}
