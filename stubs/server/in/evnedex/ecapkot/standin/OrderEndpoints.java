/*
 * Part of the stand-in for the restaurant's server (see StandInServer): The ordering screen's order menu: edit table, seating, cancel, messages, customer and favourites.
 */
package in.evnedex.ecapkot.standin;

final class OrderEndpoints {
    private OrderEndpoints() {
    }

    static void register(StandInServer s) {
        // Edit table: the open order's cover, captain, seating and NC state, as sent. Rows changed.
        s.on("updateordertabledetails", p -> s.update("UPDATE orders SET cover = ?, waiter_id = ?,"
                + " seating_state = COALESCE(?, seating_state), nc_kot = COALESCE(?, nc_kot), nc_kot_notes = COALESCE(?, nc_kot_notes)"
                + " WHERE id = ? AND branch_id = ? AND cancel = 0 AND checkout = 0", p.get("cover"), p.get("waiter_id"),
                p.get("seating_switch_state"), p.get("nc_kot_switch_state"), p.get("nc_kot_reason_str"), p.get("order_id"),
                p.get("branch_id")));
        // item_count items of an order line are seated at seat seating_no.
        s.on("insertseatingarrangement", p -> s.update("INSERT INTO seating_arrangement (order_id, order_group_id, item_id,"
                + " seating_no, kot_no, table_id, user_id, item_count) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", p.get("order_id"),
                p.get("order_group_id"), p.get("item_id"), p.get("seating_no"), p.get("kot_no"), p.get("table_id"),
                p.get("user_id"), p.get("item_count")));
        s.on("removecustomeritemmappinginfo", p -> s.update("DELETE FROM seating_arrangement WHERE order_group_id = ?",
                p.get("order_group_id")));
        // The seated lines of the order in one KOT (0 = not sent yet): seats and their counts as lists.
        s.on("getcustomeritemmappinginfo", p -> StandInServer.json(s.rows("SELECT g.id AS order_group_id, m.name AS item_name,"
                + " LISTAGG(CAST(x.seating_no AS VARCHAR), ',') WITHIN GROUP (ORDER BY x.seating_no) AS seating_id,"
                + " LISTAGG(CAST(x.cnt AS VARCHAR), ',') WITHIN GROUP (ORDER BY x.seating_no) AS item_count, g.qty AS total_qty"
                + " FROM (SELECT order_group_id, seating_no, SUM(item_count) AS cnt FROM seating_arrangement"
                + " GROUP BY order_group_id, seating_no) x JOIN order_group g ON g.id = x.order_group_id"
                + " JOIN orders o ON o.id = g.order_id JOIN predefined_menu m ON m.id = g.predefined_item_id"
                + " WHERE g.order_id = ? AND o.branch_id = ? AND g.kot_no = ? GROUP BY g.id, m.name, g.qty ORDER BY g.id",
                p.get("order_id"), p.get("branch_id"), p.get("kot_no"))));
        // A note to the kitchen about a changed KOT line.
        s.on("insertintomessageinbox", p -> s.update("INSERT INTO message_inbox (order_id, order_group_id, old_value, new_value,"
                + " type_check) VALUES (?, ?, ?, ?, ?)", p.get("order_id"), p.get("order_group_id"), p.get("old_value"),
                p.get("new_value"), p.get("type_check")));
        // save_type 1 attaches a customer of the branch to the order (rows changed); 2 adds a new customer, unless the
        // contact number is the branch's already ("0"), attaches it and answers its id.
        s.on("savecustomerinfo", p -> {
            String id = p.get("customer_id");
            if ("2".equals(p.get("save_type"))) {
                if (!s.rows("SELECT id FROM customer WHERE branch_id = ? AND contact_no = ?", p.get("branch_id"),
                        p.get("customer_contact_no")).isEmpty()) {
                    return "0";
                }
                id = s.one("SELECT COALESCE(MAX(id), 0) + 1 FROM customer", "1");
                s.update("INSERT INTO customer (id, branch_id, customer_name, contact_no, loyalty_amount) VALUES (?, ?, ?, ?, 0)",
                        id, p.get("branch_id"), p.get("customer_name"), p.get("customer_contact_no"));
            }
            String n = s.update("UPDATE orders SET customer_id = ? WHERE id = ? AND branch_id = ?"
                    + " AND EXISTS (SELECT 1 FROM customer WHERE id = ? AND branch_id = ?)", id, p.get("order_id"),
                    p.get("branch_id"), id, p.get("branch_id"));
            return "2".equals(p.get("save_type")) ? id : n;
        });
    }
}
