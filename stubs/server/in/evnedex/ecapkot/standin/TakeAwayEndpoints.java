/*
 * Part of the stand-in for the restaurant's server (see StandInServer): take-away and delivery orders: the pending list, delivery person, mapping to a dine-in table and checkout.
 */
package in.evnedex.ecapkot.standin;

final class TakeAwayEndpoints {
    private TakeAwayEndpoints() {
    }

    // Open take-away (zone 2) or delivery (zone 3) orders; the screen's zone_type "1" is take-away, "2" delivery.
    // A mapped order carries its dine-in order's table, group and counts; a delivery order its delivery person.
    private static final String PENDING = "SELECT v.\"orderId\", FORMATDATETIME(o.order_date, 'dd-M-yyyy HH:mm:ss') AS \"date\","
            + " v.\"orderNo\", v.\"branchId\", v.\"tablePosition\", v.\"tableGroup\", v.cover, v.\"waiterName\", v.cancel, v.checkout,"
            + " v.booked, v.\"printKot\", v.\"printBill\", v.price, o.waiter_id AS kotempid, o.map_dinein_order_id AS map_takeaway_to_dinein,"
            + " m.\"tableGroup\" AS dinein_group, COALESCE(m.tpos_count, 0) AS dinein_tpos_count, COALESCE(m.split_count, 0) AS split_count,"
            + " m.table_name, m.dine_in_id, m.dine_in_name, v.customer_id, v.customer_name, v.contact_no, v.new_order_id,"
            + " o.del_ref_id, d.del_emp_id, d.del_contact_name, d.del_mob_no, o.paid_status"
            + " FROM orders o JOIN order_view v ON v.\"orderId\" = o.id LEFT JOIN order_view m ON m.\"orderId\" = o.map_dinein_order_id"
            + " LEFT JOIN order_delivery d ON d.id = o.del_ref_id"
            + " WHERE o.branch_id = ? AND o.zone = CASE WHEN ? = '2' THEN 3 ELSE 2 END AND o.cancel = 0 AND o.checkout = 0 ORDER BY o.id";

    static void register(StandInServer s) {
        s.on("takeawayorderdetails", p -> StandInServer.json(s.rows(PENDING, p.get("branch_id"), p.get("zone_type"))));
        // save_type 1 sets the order's delivery person (a new delivery record or its existing one); save_type 2 makes the
        // order's delivery record with the details given, "0" when it has one already. Answers the record's id (del_ref_id).
        s.on("savedeliveryinfo", p -> {
            String ref = s.one("SELECT del_ref_id FROM orders WHERE id = ?", "", p.get("order_id"));
            String person = p.get("del_person_id") == null || p.get("del_person_id").isEmpty() ? "-1" : p.get("del_person_id");
            if (!ref.isEmpty() && "2".equals(p.get("save_type"))) {
                return "0";
            }
            if (ref.isEmpty()) {
                ref = s.update("INSERT INTO order_delivery (order_id, del_emp_id, del_contact_name, del_mob_no) VALUES (?, ?, ?, ?)",
                        p.get("order_id"), person, p.get("del_person_name"), p.get("del_person_contact_no"));
                s.update("UPDATE orders SET del_ref_id = ? WHERE id = ?", ref, p.get("order_id"));
            } else {
                s.update("UPDATE order_delivery SET del_emp_id = ?, del_contact_name = ?, del_mob_no = ? WHERE id = ?",
                        person, p.get("del_person_name"), p.get("del_person_contact_no"), ref);
            }
            return ref;
        });
        s.on("maptakeawaytodinein", p -> s.update("UPDATE orders SET map_dinein_order_id = ?, map_dinein_bill_no = ? WHERE id = ?"
                + " AND zone = 2", p.get("dinein_order_id"), p.get("dinein_bill_no"), p.get("takeaway_order_id")));
        s.on("resetmaptakeawaytodinein", p -> s.update("UPDATE orders SET map_dinein_order_id = NULL, map_dinein_bill_no = NULL"
                + " WHERE id = ?", p.get("order_id")));
        // Checkout: the order leaves the pending list. "1" when an open take-away or delivery order was closed.
        s.on("confirmtakeawayorder", p -> s.update("UPDATE orders SET checkout = 1 WHERE id = ? AND zone IN (2, 3) AND cancel = 0"
                + " AND checkout = 0", p.get("order_id")));
    }
}
