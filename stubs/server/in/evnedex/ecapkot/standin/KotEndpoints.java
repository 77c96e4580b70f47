/*
 * Part of the stand-in for the restaurant's server (see StandInServer): Sending a KOT, the KOT history, NC / normal KOT, and altering, returning and replacing sent lines.
 */
package in.evnedex.ecapkot.standin;

import java.sql.SQLException;
import java.util.Map;

final class KotEndpoints {
    private KotEndpoints() {
    }

    static void register(StandInServer s) {
        // A KOT's comments are kept on each of its lines.
        s.on("updatekotcomments", p -> s.update("UPDATE order_group SET comments = COALESCE(?, '') WHERE order_id = ? AND kot_no = ?",
                p.get("kot_comments"), p.get("order_id"), p.get("kot_no")));
        s.on("printkot", p -> printKot(s, p));
        // Lines of the order's KOTs: cancelled ones (nothing left of them), bumped ones and all.
        s.on("checkbumpcount", p -> StandInServer.json(s.rows("SELECT COALESCE(SUM(CASE WHEN qty = 0 THEN 1 ELSE 0 END), 0)"
                + " AS cancel_count, COALESCE(SUM(CASE WHEN qty > 0 AND bump = 'Y' THEN 1 ELSE 0 END), 0) AS bumped_count,"
                + " COUNT(*) AS \"count\" FROM order_group WHERE order_id = ? AND kot_no > 0", p.get("order_id"))));
        // "1" when the order was switched (nc_kot_switch_state 1: NC KOT with its reason, 0: normal).
        s.on("check_nc_normal_kot_ordertype", p -> s.update("UPDATE orders SET nc_kot = ?, nc_kot_notes = COALESCE(?, '') WHERE id = ?",
                p.get("nc_kot_switch_state"), p.get("nc_kot_reason_str"), p.get("order_id")));
        s.on("getreturnreason", p -> StandInServer.json(s.rows("SELECT id, chargeable, reason FROM return_reason WHERE branch_id = ?"
                + " ORDER BY id", p.get("branch_id"))));
        // value: how many of the line's units the kitchen has still to serve.
        s.on("updatealterqty", p -> s.update("UPDATE order_group SET qty = del_count + return_chargeable_count + ?,"
                + " item_notes = COALESCE(?, item_notes) WHERE id = ? AND kot_no > 0", p.get("value"), p.get("item_notes"), p.get("id")));
        // Served units come back; the guest still pays for those returned with a chargeable reason.
        s.on("updatereturnqty", p -> {
            int units = Integer.parseInt(p.get("return_value"));
            int paid = "1".equals(s.one("SELECT chargeable FROM return_reason WHERE id = ?", "0", p.get("reason_id"))) ? units : 0;
            return s.update("UPDATE order_group SET qty = qty - ?, del_count = del_count - ?, return_count = return_count + ?,"
                    + " return_chargeable_count = return_chargeable_count + ?, reason_id = ?, item_notes = COALESCE(?, item_notes)"
                    + " WHERE id = ? AND del_count >= ?", units - paid, units, units, paid, p.get("reason_id"), p.get("item_notes"),
                    p.get("id"), units);
        });
        // Served units go back to the kitchen to be made again: the line waits for its bump once more.
        s.on("updatereplaceqty", p -> s.update("UPDATE order_group SET del_count = del_count - ?, replace_count = replace_count + ?,"
                + " bump = 'N', reason_id = ?, item_notes = COALESCE(?, item_notes) WHERE id = ? AND del_count >= ?",
                p.get("replace_value"), p.get("replace_value"), p.get("reason_id"), p.get("item_notes"), p.get("id"), p.get("replace_value")));
        // The kitchen's ticket for an altered (ptype 0) or replaced (ptype 1) line.
        s.on("printReplaceReceipt", p -> s.update("INSERT INTO kot_print (order_id, kot_no, order_group_id, ptype, old_qty, new_qty)"
                + " SELECT order_id, kot_no, id, ?, ?, ? FROM order_group WHERE id = ?", p.get("ptype"), p.get("old_qty"),
                p.get("new_qty"), p.get("order_group_id")));
    }

    // kot_type 1: the order's unsent lines become KOT kot_no, which the order counts; "0" when there is nothing to send
    // or that number was raised already. kot_type 2: a duplicate of KOT kot_no ("0" if there is no such KOT).
    private static String printKot(StandInServer s, Map<String, String> p) throws SQLException {
        String order = p.get("order_id");
        String kot = p.get("kot_no");
        if ("1".equals(p.get("kot_type"))) {
            if (s.rows("SELECT id FROM order_group WHERE order_id = ? AND kot_no = 0", order).isEmpty()
                    || "0".equals(s.update("UPDATE orders SET print_kot = ? WHERE id = ? AND print_kot < ?", kot, order, kot))) {
                return "0";
            }
            s.update("UPDATE order_group SET kot_no = ?, kot_time = LOCALTIMESTAMP, comments = COALESCE(?, '') WHERE order_id = ?"
                    + " AND kot_no = 0", kot, p.get("kot_comments"), order);
        } else if (s.rows("SELECT id FROM order_group WHERE order_id = ? AND kot_no = ?", order, kot).isEmpty()) {
            return "0";
        }
        s.update("INSERT INTO kot_print (order_id, kot_no, kot_type, comments) VALUES (?, ?, ?, COALESCE(?, ''))", order, kot,
                p.get("kot_type"), p.get("kot_comments"));
        return "1";
    }
}
