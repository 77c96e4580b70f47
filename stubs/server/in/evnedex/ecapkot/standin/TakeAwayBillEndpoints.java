/*
 * Part of the stand-in for the restaurant's server (see StandInServer): the bill of a take-away or delivery order, its
 * counter (bill) printers and the bill printed on them (server side).
 */
package in.evnedex.ecapkot.standin;

final class TakeAwayBillEndpoints {
    private TakeAwayBillEndpoints() {
    }

    private static final String COUNTER_PRINTERS = "SELECT p.id AS printer_id, p.printer_name, p.name AS counter_name, p.printer_type"
            + " FROM printer p WHERE p.branch_id = ? AND p.bill_printer = 1 AND (? = ',,' OR LOCATE(CONCAT(',', p.id, ','), ?) > 0)"
            + " ORDER BY p.id";

    static void register(StandInServer s) {
        s.on("get_counter_printer_4_ta", p -> StandInServer.json(s.rows(COUNTER_PRINTERS, p.get("branch_id"), ",,", ",,")));
        // As printbillfororder for an open take-away or delivery order ("0" for any other): generates the bill (the branch's
        // next bill number) on first call and saves a discount sent with it; bill_to_be_printed "1" prints it on the
        // counter printers chosen (sel_printer_ids; none chosen: all of the branch's). Answers the bill number, or ""
        // when the branch has no such printer.
        s.on("printbillfortakeawayorder", p -> {
            String id = p.get("order_id");
            String branch = s.one("SELECT branch_id FROM orders WHERE id = ? AND zone IN (2, 3) AND cancel = 0 AND checkout = 0", "", id);
            if (branch.isEmpty()) {
                return "0";
            }
            String chosen = StandInServer.idList(p.get("sel_printer_ids"));
            java.util.List<java.util.Map<String, String>> printers = s.rows(COUNTER_PRINTERS, branch, chosen, chosen);
            if (printers.isEmpty()) {
                return "";
            }
            s.update("UPDATE orders SET print_bill = (SELECT COALESCE(MAX(x.print_bill), 0) + 1 FROM orders x"
                    + " WHERE x.branch_id = orders.branch_id) WHERE id = ? AND print_bill = 0", id);
            if (!"-1".equals(p.get("disc_type"))) {
                BillEndpoints.saveDiscount(s, p);
            }
            if ("1".equals(p.get("bill_to_be_printed"))) {
                s.update("UPDATE orders SET bill_print_status = bill_print_status + 1 WHERE id = ?", id);
                for (java.util.Map<String, String> printer : printers) {
                    s.update("INSERT INTO counter_bill_print (order_id, bill_no, printer_id, bill_amount) SELECT id, print_bill, ?, ?"
                            + " FROM orders WHERE id = ?", printer.get("printer_id"), p.get("gtotal"), id);
                }
            }
            return s.one("SELECT print_bill FROM orders WHERE id = ?", "0", id);
        });
    }
}
