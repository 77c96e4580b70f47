/*
 * Part of the stand-in for the restaurant's server (see StandInServer): The ordering screen's categories, items, modifiers, mapped items, the unsent KOT list and its totals.
 */
package in.evnedex.ecapkot.standin;

import java.math.BigDecimal;
import java.math.RoundingMode;

final class ItemEndpoints {
    private ItemEndpoints() {
    }

    // A quantity as the app sends it ("2", "2.0", or nothing for 0).
    private static int qty(String s) {
        return s == null || s.trim().isEmpty() ? 0 : (int) Double.parseDouble(s.trim());
    }

    // The app sends the price of the whole quantity; the line keeps the price of one.
    private static BigDecimal unitPrice(String price, int qty) {
        return new BigDecimal(price.trim()).divide(BigDecimal.valueOf(Math.max(qty, 1)), 2, RoundingMode.HALF_UP);
    }

    // Sub-modifier rows of the menu item of an order line; "selected" when ticked on that line.
    private static final String SUB_MODIFIERS = "SELECT m.id AS mod_id, m.name AS mod_name, m.multi_selection, m.branch_id,"
            + " sm.id AS sub_mod_id, sm.name AS sub_mod_name, g.predefined_item_id AS predef_menu_id, sm.qty, sm.measure, sm.price,"
            + " sm.replace_add_price, sm.mod_recipe_id, CASE WHEN EXISTS (SELECT 1 FROM order_group_sub_modifier x"
            + " WHERE x.order_group_id = g.id AND x.sub_mod_id = sm.id) THEN '1' ELSE '0' END AS selected"
            + " FROM order_group g JOIN predefined_menu_modifier pm ON pm.predef_menu_id = g.predefined_item_id"
            + " JOIN modifier m ON m.id = pm.modifier_id JOIN sub_modifier sm ON sm.modifier_id = m.id"
            + " WHERE g.id = ? AND m.branch_id = ? AND m.id = ? ORDER BY sm.id";

    static void register(StandInServer s) {
        // A new line of the order, not sent to the kitchen yet (kot_no 0): its id.
        s.on("insertordergroupitemdetails", p -> s.update("INSERT INTO order_group (order_id, predefined_item_id, qty, price,"
                + " item_notes) VALUES (?, ?, ?, ?, COALESCE(?, ''))", p.get("order_id"), p.get("item_id"), qty(p.get("value")),
                unitPrice(p.get("item_price"), qty(p.get("value"))), p.get("item_notes")));
        // An unsent line's quantity, notes and price. A parcel quantity beside a quantity goes on a new parcel line
        // (map_ogid = this line); with no quantity (the KOT list's Parcel) the line itself becomes the parcel.
        s.on("updateordergroupitemdetails", p -> {
            int value = qty(p.get("value"));
            int parcel = qty(p.get("parcel_value"));
            if (value == 0) {
                return s.update("UPDATE order_group SET qty = ?, parcel_flag = 1, item_notes = COALESCE(NULLIF(?, ''), item_notes)"
                        + " WHERE id = ? AND kot_no = 0", parcel, p.get("item_notes"), p.get("id"));
            }
            String n = s.update("UPDATE order_group SET qty = ?, item_notes = COALESCE(?, ''), price = ? WHERE id = ? AND kot_no = 0",
                    value, p.get("item_notes"), unitPrice(p.get("item_price"), value), p.get("id"));
            if (parcel > 0 && !"1".equals(p.get("parcel_flag"))) {
                s.update("INSERT INTO order_group (order_id, predefined_item_id, qty, price, item_notes, parcel_flag, map_ogid)"
                        + " SELECT order_id, predefined_item_id, ?, price, item_notes, 1, id FROM order_group WHERE id = ? AND kot_no = 0",
                        parcel, p.get("id"));
            }
            return n;
        });
        // The caller sends the order line's id as predef_menu_id: type 1 lists the modifiers of its item,
        // type 2 the sub-modifiers of one of them (sel_mod_id).
        s.on("get_modifiers_submodifiers", p -> "2".equals(p.get("type"))
                ? StandInServer.json(s.rows(SUB_MODIFIERS, p.get("predef_menu_id"), p.get("branch_id"), p.get("sel_mod_id")))
                : StandInServer.json(s.rows("SELECT m.id AS mod_id, m.name AS mod_name, m.multi_selection, m.branch_id,"
                + " g.predefined_item_id AS predef_menu_id FROM order_group g JOIN predefined_menu_modifier pm"
                + " ON pm.predef_menu_id = g.predefined_item_id JOIN modifier m ON m.id = pm.modifier_id"
                + " WHERE g.id = ? AND m.branch_id = ? ORDER BY m.id", p.get("predef_menu_id"), p.get("branch_id"))));
        // Ticks (1) or unticks (2) a sub-modifier on an order line, and lists the ticked names on the line.
        s.on("add_remove_sub_modifiers", p -> {
            s.update("DELETE FROM order_group_sub_modifier WHERE order_group_id = ? AND sub_mod_id = ?",
                    p.get("order_group_id"), p.get("sel_sub_mod_id"));
            if ("1".equals(p.get("add_remove_type"))) {
                s.update("INSERT INTO order_group_sub_modifier (order_group_id, sub_mod_id) SELECT id, ? FROM order_group"
                        + " WHERE id = ? AND order_id = ?", p.get("sel_sub_mod_id"), p.get("order_group_id"), p.get("order_id"));
            }
            return s.update("UPDATE order_group g SET sub_mod_names = COALESCE((SELECT GROUP_CONCAT(sm.name ORDER BY sm.id SEPARATOR ', ')"
                    + " FROM order_group_sub_modifier x JOIN sub_modifier sm ON sm.id = x.sub_mod_id WHERE x.order_group_id = g.id), '')"
                    + " WHERE g.id = ? AND g.order_id = ?", p.get("order_group_id"), p.get("order_id"));
        });
        s.on("predefinedmappeditems", p -> StandInServer.json(s.rows("SELECT x.predef_menu_id, x.item_id, m.name AS item_name,"
                + " x.quantity, x.unit FROM predefined_mapped_item x JOIN predefined_menu i ON i.id = x.predef_menu_id"
                + " JOIN predefined_menu m ON m.id = x.item_id WHERE i.branch_id = ? AND x.predef_menu_id = ? ORDER BY x.item_id",
                p.get("branch_id"), p.get("predef_menu_id"))));
        // Accepting the insufficient-stock prompt: each listed item (",7,201") gets its listed quantity (",2,1") added to stock.
        s.on("stockcheck", p -> {
            String[] ids = p.get("itemid").split(",");
            String[] values = p.get("itemValue").split(",");
            int n = 0;
            for (int i = 0; i < ids.length; i++) {
                if (!ids[i].trim().isEmpty()) {
                    n += Integer.parseInt(s.update("UPDATE predefined_menu SET stock = stock + ? WHERE id = ? AND branch_id = ?",
                            qty(values[i]), ids[i].trim(), p.get("branch")));
                }
            }
            return String.valueOf(n);
        });
        // The lines of one sent KOT.
        s.on("getselectedkotitems", p -> StandInServer.json(s.rows("SELECT g.id, g.order_id, g.predefined_item_id, m.name AS item_name,"
                + " g.qty AS \"value\", g.item_notes, g.kot_no, g.kot_notes_id, CAST(g.qty * g.price AS DECIMAL(10,2)) AS price, g.bump,"
                + " g.del_count, g.price AS per_unit_price, g.replace_count, g.return_count, g.dummy_replace,"
                + " g.del_count AS dummy_del_count, g.return_chargeable_count, o.print_bill AS print_bill_no, g.parcel_flag, g.map_ogid"
                + " FROM order_group g JOIN orders o ON o.id = g.order_id JOIN predefined_menu m ON m.id = g.predefined_item_id"
                + " WHERE o.branch_id = ? AND g.order_id = ? AND g.kot_no = ? ORDER BY g.id",
                p.get("branch_id"), p.get("order_id"), p.get("kot_no"))));
        s.on("removeselectedkotitem", p -> {
            s.update("DELETE FROM order_group_sub_modifier WHERE order_group_id = ?", p.get("id"));
            return s.update("DELETE FROM order_group WHERE id = ? AND kot_no = 0", p.get("id"));
        });
        // Every unsent line of the order.
        s.on("clearkotitems", p -> clearUnsent(s, p.get("order_id")));
        // Cancels the order (with the reason given) after dropping its unsent lines.
        s.on("clearkotitemsorder", p -> {
            clearUnsent(s, p.get("order_id"));
            return s.update("UPDATE orders SET cancel = 1, close_ord_reason = COALESCE(?, '') WHERE id = ?",
                    p.get("close_ord_reason"), p.get("order_id"));
        });
    }

    private static String clearUnsent(StandInServer s, String orderId) throws java.sql.SQLException {
        s.update("DELETE FROM order_group_sub_modifier WHERE order_group_id IN (SELECT id FROM order_group WHERE order_id = ?"
                + " AND kot_no = 0)", orderId);
        return s.update("DELETE FROM order_group WHERE order_id = ? AND kot_no = 0", orderId);
    }
}
