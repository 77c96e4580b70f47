/*
 * Part of the stand-in for the restaurant's server (see StandInServer): Shift table, merging dine-in orders and the reservation list.
 */
package in.evnedex.ecapkot.standin;

final class TableEndpoints {
    private TableEndpoints() {
    }

    // The branch's open dine-in orders, by table and group: the tables taken.
    private static final String TAKEN = "SELECT * FROM order_view WHERE \"branchId\" = ? AND zone = 1 AND is_open"
            + " ORDER BY \"tablePosition\", \"tableGroup\"";
    private static final String OPEN_ORDER = "SELECT id FROM orders WHERE branch_id = ? AND zone = 1 AND table_pos = ?"
            + " AND table_group = ? AND cancel = 0 AND checkout = 0";

    static void register(StandInServer s) {
        s.on("ordershifttabledetails", p -> StandInServer.json(s.rows(TAKEN, p.get("branch_id"))));
        // The app offers every dine-in table that has no row here.
        s.on("shiftshowblanktable", p -> StandInServer.json(s.rows(TAKEN, p.get("branch_id"))));
        // Moves the open order on table_position / tpos_group to the free sel_table_pos / sel_table_pos_group: its id.
        s.on("shifttable", p -> {
            String id = s.one(OPEN_ORDER, "", p.get("branch_id"), p.get("table_position"), p.get("tpos_group"));
            if (id.isEmpty() || !s.one(OPEN_ORDER, "", p.get("branch_id"), p.get("sel_table_pos"), p.get("sel_table_pos_group")).isEmpty()) {
                return "";
            }
            s.update("UPDATE orders SET table_pos = ?, table_group = ? WHERE id = ?", p.get("sel_table_pos"),
                    p.get("sel_table_pos_group"), id);
            return id;
        });
        // Moves the lines of the open order mer_dinein_order_id to the open order mer_order_id and closes the former:
        // the kept order's id, or nothing when either is not open.
        s.on("mergedineinorder", p -> {
            String open = "SELECT COUNT(*) FROM orders WHERE id IN (?, ?) AND zone = 1 AND cancel = 0 AND checkout = 0";
            if (p.get("mer_order_id") == null || p.get("mer_order_id").equals(p.get("mer_dinein_order_id"))
                    || !"2".equals(s.one(open, "0", p.get("mer_order_id"), p.get("mer_dinein_order_id")))) {
                return "";
            }
            s.update("UPDATE order_group SET order_id = ? WHERE order_id = ?", p.get("mer_order_id"), p.get("mer_dinein_order_id"));
            s.update("UPDATE orders SET checkout = 1 WHERE id = ?", p.get("mer_dinein_order_id"));
            return p.get("mer_order_id");
        });
        s.on("gettablereservationlist", p -> StandInServer.json(s.rows("SELECT r.id, r.branch_id, b.name AS branch_name,"
                + " r.table_id, t.table_name, c.id AS customer_id, r.customer_name,"
                + " FORMATDATETIME(r.res_date, 'dd/MM/yyyy') AS \"date\", FORMATDATETIME(r.from_time, 'HH:mm') AS start_time,"
                + " FORMATDATETIME(r.to_time, 'HH:mm') AS end_time,"
                + " CASE r.status WHEN 1 THEN 'Booked' WHEN 2 THEN 'Cancelled' WHEN 3 THEN 'Seated' END AS status"
                + " FROM reservation r JOIN branch b ON b.id = r.branch_id LEFT JOIN dine_in_table t ON t.id = r.table_id"
                + " LEFT JOIN customer c ON c.branch_id = r.branch_id AND c.contact_no = r.contact_no"
                + " WHERE r.branch_id = ? AND r.res_date = CAST(? AS DATE) ORDER BY r.from_time, r.id",
                p.get("branch_id"), p.get("from_date"))));
    }
}
