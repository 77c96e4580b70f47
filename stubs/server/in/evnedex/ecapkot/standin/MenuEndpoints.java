/*
 * Part of the stand-in for the restaurant's server (see StandInServer): Digital menu, customize and platter menus, grand-feast lines, open items, item search and feedback.
 */
package in.evnedex.ecapkot.standin;

import java.util.List;
import java.util.Map;

final class MenuEndpoints {
    private MenuEndpoints() {
    }

    // The branch's menu items (menu_id "0") or those of one category, as the digital and platter menus show them.
    private static final String MENU = "SELECT m.id AS \"predefMenuId\", m.name, m.pre_qty AS \"preQty\", m.measure, m.price,"
            + " m.status, m.menu_type, m.item_image AS image, b.tax_percentage AS tax_per, m.show_price_flag"
            + " FROM predefined_menu m JOIN branch b ON b.id = m.branch_id WHERE m.branch_id = ?"
            + " AND (COALESCE(?, '0') = '0' OR m.menu_group_id = ?) ORDER BY m.id";
    // The categories (courses) of a grand feast or platter, with their limits.
    private static final String CATEGORIES = "SELECT c.menu_group_id, g.name, c.branch_id, g.cat_image, c.category_limit,"
            + " c.position, c.threshold_limit, c.delay FROM gf_category c JOIN menu_group g ON g.id = c.menu_group_id"
            + " WHERE c.branch_id = ? AND c.predef_menu_id = ? ORDER BY c.position";

    static void register(StandInServer s) {
        s.on("grand_feast_menu", p -> StandInServer.json(s.rows(MENU, p.get("branch_id"), p.get("menu_id"), p.get("menu_id"))));
        s.on("platter_menu", p -> StandInServer.json(s.rows(MENU, p.get("branch_id"), p.get("menu_id"), p.get("menu_id"))));
        s.on("grand_feast_category", p -> StandInServer.json(s.rows(CATEGORIES, p.get("branch_id"), p.get("predef_menu_id"))));
        s.on("platter_menu_category", p -> StandInServer.json(s.rows(CATEGORIES, p.get("branch_id"), p.get("predef_menu_id"))));
        s.on("set_background_image", p -> s.one("SELECT image FROM gf_background WHERE branch_id = ?", "", p.get("branch_id")));
        // A grand feast's chosen items, course by course (the app saves them all at once, so by item within a course).
        s.on("getselectedgrandfeastmenuitems", p -> StandInServer.json(s.rows("SELECT s.id, s.branch_id, s.sel_cat_id,"
                + " g.name AS cat_name, s.sel_predef_menu_id, f.name AS sel_predef_menu_name, s.map_predef_menu_id,"
                + " m.name AS map_predef_menu_name, m.pre_qty AS map_predef_menu_qty, s.price AS map_predef_menu_price,"
                + " m.item_image AS map_predef_image_path, m.show_price_flag AS map_predef_show_price_flag,"
                + " CAST(s.price * b.tax_percentage / 100 AS DECIMAL(10,2)) AS map_predef_item_tax_price FROM gf_menu_item s"
                + " JOIN menu_group g ON g.id = s.sel_cat_id JOIN predefined_menu f ON f.id = s.sel_predef_menu_id"
                + " JOIN predefined_menu m ON m.id = s.map_predef_menu_id JOIN branch b ON b.id = s.branch_id"
                + " LEFT JOIN gf_category c ON c.predef_menu_id = s.sel_predef_menu_id AND c.menu_group_id = s.sel_cat_id"
                + " WHERE s.branch_id = ? AND s.sel_predef_menu_id = ? ORDER BY c.position, s.map_predef_menu_id",
                p.get("branch_id"), p.get("sel_predef_menu_id"))));
        s.on("insert_grand_feast_menu_items", p -> s.update("INSERT INTO gf_menu_item (branch_id, sel_cat_id, sel_predef_menu_id,"
                + " map_predef_menu_id) VALUES (?, ?, ?, ?)", p.get("branch_id"), p.get("sel_cat_id"), p.get("sel_predef_menu_id"),
                p.get("map_predef_menu_id")));
        s.on("delete_grand_feast_menu_items", p -> s.update("DELETE FROM gf_menu_item WHERE branch_id = ? AND sel_predef_menu_id = ?",
                p.get("branch_id"), p.get("sel_predef_menu_id")));
        // type 2: the grand feast's or platter's own line, a grand feast's courses then wait to be sent; type 1: one of its items.
        // The line's id.
        s.on("insert_to_order_group_and_grand_feast", p -> {
            String id = s.update("INSERT INTO order_group (order_id, predefined_item_id, qty, price, item_notes)"
                    + " VALUES (?, ?, ?, ?, COALESCE(?, ''))", p.get("order_id"), p.get("item_id"), p.get("value"),
                    p.get("item_price"), p.get("item_notes"));
            if ("2".equals(p.get("type"))) {
                s.update("INSERT INTO gf_course (order_id, order_group_id, grand_feast_id, cat_id, position, delay, due_time)"
                        + " SELECT ?, ?, predef_menu_id, menu_group_id, position, delay, LOCALTIMESTAMP FROM gf_category"
                        + " WHERE branch_id = ? AND predef_menu_id = ? AND predef_menu_id IN (SELECT id FROM predefined_menu"
                        + " WHERE menu_type = 2)", p.get("order_id"), id, p.get("branch_id"),
                        p.get("grand_feast_id"));
            }
            return id;
        });
        // Each grand feast of the order with its next course not sent yet.
        s.on("getGfSendDelayItems", p -> StandInServer.json(s.rows("SELECT c.id, c.order_id, c.order_group_id, l.kot_no,"
                + " c.seating_no, c.grand_feast_id AS item_id, f.name AS item_name, c.cat_id AS next_cat_id, g.name AS next_cat_name,"
                + " FORMATDATETIME(c.due_time, 'yyyy-MM-dd HH:mm:ss') AS date_time, c.delay FROM gf_course c"
                + " JOIN orders o ON o.id = c.order_id JOIN order_group l ON l.id = c.order_group_id"
                + " JOIN predefined_menu f ON f.id = c.grand_feast_id JOIN menu_group g ON g.id = c.cat_id"
                + " WHERE c.order_id = ? AND o.branch_id = ? AND c.sent = 0 AND c.position = (SELECT MIN(x.position)"
                + " FROM gf_course x WHERE x.order_group_id = c.order_group_id AND x.sent = 0) ORDER BY c.id",
                p.get("order_id"), p.get("branch_id"))));
        // Type 1 sends the course to the kitchen now, type 2 puts it back by its delay: "1" done, "0" no such waiting course.
        s.onPath("/Catering/gf_auto_print_kot_plugin/gf_send_delay_auto_print_kot.php", p -> {
            String set = "1".equals(p.get("send_delay_type_id")) ? "sent = 1, due_time = LOCALTIMESTAMP"
                    : "2".equals(p.get("send_delay_type_id")) ? "due_time = DATEADD('MINUTE', delay, due_time)" : null;
            return set == null ? "-1" : "0".equals(s.update("UPDATE gf_course SET " + set + " WHERE id = ? AND order_id = ?"
                    + " AND cat_id = ? AND sent = 0", p.get("send_delay_id"), p.get("order_id"), p.get("pm_cat_id"))) ? "0" : "1";
        });
        s.on("zone_details", p -> StandInServer.json(s.rows("SELECT id, zone_name, withdraw, branch_id, zone_id, image"
                + " FROM branch_zone WHERE branch_id = ? ORDER BY id", p.get("branch_id"))));
        // Menu item ids are keys of the whole database, not of one branch.
        s.on("get_predefined_menu_max_id", p -> s.one("SELECT COALESCE(MAX(id), 0) + 1 FROM predefined_menu", "-1"));
        // An open item: a new menu item of the chosen category and zone, available at once.
        s.on("insert_predefined_menu", p -> s.update("INSERT INTO predefined_menu (id, branch_id, menu_group_id, name, eng_name,"
                + " pre_qty, measure, price, status, menu_type, show_item_code, veg_non, item_image, stock, stock_check, zone_id)"
                + " VALUES (?, ?, ?, ?, ?, 1, '', ?, 'Y', 1, 0, 1, '', 0, 'No', ?)", p.get("item_id"), p.get("branch_id"),
                p.get("cat_id"), p.get("item_name"), p.get("item_name"), p.get("item_price"), p.get("zone_id")));
        // The customer's feedback form for an order, from the branch's database the app names.
        s.onPath("/Catering/feedback/index.php", p -> {
            List<Map<String, String>> o = s.rows("SELECT o.id, b.name, o.new_order_id FROM orders o"
                    + " JOIN branch b ON b.id = o.branch_id JOIN licence l ON l.cs_db_name = ? AND l.cs_db_uname = ?"
                    + " AND l.cs_db_pass = ? WHERE o.id = ? AND o.branch_id = ?", p.get("dbname"), p.get("uname"),
                    p.get("upass"), p.get("order_id"), p.get("branchid"));
            return "<html><body>" + (o.isEmpty() ? "<p>No such order</p>" : "<h3>" + o.get(0).get("name")
                    + "</h3><p>Feedback for order #" + o.get(0).get("new_order_id") + "</p><form action=\"index.php\">"
                    + "<input type=\"hidden\" name=\"order_id\" value=\"" + o.get(0).get("id") + "\">"
                    + "<textarea name=\"comments\"></textarea><input type=\"submit\" value=\"Send\"></form>") + "</body></html>";
        });
    }
}
