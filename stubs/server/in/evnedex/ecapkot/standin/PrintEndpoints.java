/*
 * Part of the stand-in for the restaurant's server (see StandInServer): the escpos_mobile_print endpoints that client-side printing asks for its printers, texts and KOT commits.
 */
package in.evnedex.ecapkot.standin;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PrintEndpoints {
    private PrintEndpoints() {
    }

    private static final String DIR = "/ecap_kot_php/escpos_mobile_print/";

    // What a kitchen ticket prints about its order.
    private static final String TICKET_HEAD = "SELECT CASE WHEN o.zone = 1 THEN d.dine_in_name ELSE '-' END AS table_hall,"
            + " CONCAT('Order #', o.new_order_id) AS order_no,"
            + " CASE o.zone WHEN 1 THEN CONCAT(' / Table ', t.table_name, CASE WHEN EXISTS (SELECT 1 FROM table_pos_group_check c"
            + " WHERE c.branch_id = o.branch_id AND c.table_pos = o.table_pos) THEN CHAR(65 + o.table_group) ELSE '' END)"
            + " WHEN 2 THEN CONCAT(' / ', b.zone_takeaway) ELSE CONCAT(' / ', b.zone_delivery) END AS table_info,"
            + " CASE WHEN o.zone = 1 THEN CAST(o.table_pos AS VARCHAR) ELSE '-1' END AS table_number_ref,"
            + " CONCAT('Captain: ', COALESCE(e.name, '-')) AS captain, CONCAT('Waiter: ', COALESCE(e.name, '-')) AS waiter,"
            + " CASE WHEN c.customer_name IS NULL THEN '' ELSE CONCAT('Customer: ', c.customer_name) END AS customer,"
            + " '' AS del_person_txt, '' AS external_order_id FROM orders o JOIN branch b ON b.id = o.branch_id"
            + " LEFT JOIN dine_in_table t ON t.id = o.table_pos LEFT JOIN dine_in d ON d.id = t.dine_in_id"
            + " LEFT JOIN employee e ON e.id = o.waiter_id LEFT JOIN customer c ON c.id = o.customer_id WHERE o.id = ?";
    // Lines with their category's KOT printer.
    private static final String TICKET_LINES = "SELECT g.id, m.name, g.qty, g.item_notes, g.parcel_flag, g.kot_no, g.comments,"
            + " FORMATDATETIME(g.kot_time, 'dd/MM/yyyy hh:mm a') AS kot_date, m.menu_group_id, p.id AS printer_id,"
            + " p.printer_name, p.print_copy, p.printer_type, p.character_limit FROM order_group g"
            + " JOIN predefined_menu m ON m.id = g.predefined_item_id JOIN menu_group mg ON mg.id = m.menu_group_id"
            + " JOIN printer p ON p.id = mg.kot_printer_id";

    static void register(StandInServer s) {
        // Client-side KOT: kot_type 1 sends the order's unsent lines as the next KOT (they get its number and time,
        // the order counts it); kot_type 2 prints KOT kot_no again. One ticket per printer the lines' categories name.
        s.onPath(DIR + "print-kot-offline.php", p -> {
            String orderId = p.get("order_id");
            String kotNo = p.get("kot_no");
            boolean duplicate = "2".equals(p.get("kot_type"));
            if (!duplicate) {
                if ("0".equals(s.one("SELECT COUNT(*) FROM order_group WHERE order_id = ? AND kot_no = 0", "0", orderId))) {
                    return "[]";
                }
                kotNo = s.one("SELECT print_kot + 1 FROM orders WHERE id = ?", "1", orderId);
                s.update("UPDATE order_group SET kot_no = ?, kot_time = LOCALTIMESTAMP, comments = COALESCE(?, '')"
                        + " WHERE order_id = ? AND kot_no = 0", kotNo, p.get("kot_comments"), orderId);
                s.update("UPDATE orders SET print_kot = ? WHERE id = ?", kotNo, orderId);
            }
            List<Map<String, String>> lines = s.rows(TICKET_LINES + " WHERE g.order_id = ? AND g.kot_no = ? ORDER BY p.id, g.id",
                    orderId, kotNo);
            return tickets(s, orderId, lines, duplicate ? " (DUPLICATE)" : "", p.get("kot_comments"), null);
        });
        // A sent line altered (ptype 0) or replaced (ptype 1): its old and new quantity, at its category's printer.
        // Read only: updatealterqty / updatereplaceqty change the line.
        s.onPath(DIR + "print-replace-return-details-offline.php", p -> {
            List<Map<String, String>> lines = s.rows(TICKET_LINES + " WHERE g.id = ?", p.get("order_group_id"));
            if (lines.isEmpty()) {
                return "[]";
            }
            String orderId = s.one("SELECT order_id FROM order_group WHERE id = ?", "", p.get("order_group_id"));
            return tickets(s, orderId, lines, "", null, p.get("old_qty") + " -> " + p.get("new_qty"));
        });
        s.onPath(DIR + "get_printer_names.php", p -> StandInServer.json(s.rows("SELECT printer_name, print_copy, printer_type,"
                + " character_limit FROM printer WHERE branch_id = ? AND bill_printer = 1 ORDER BY id", p.get("branch_id"))));
        s.onPath(DIR + "get_pb_header_content.php", p -> StandInServer.json(s.rows("SELECT CASE WHEN o.zone = 1"
                + " THEN CAST(o.table_pos AS VARCHAR) ELSE '-1' END AS table_position, o.table_group, o.print_bill,"
                + " FORMATDATETIME(o.order_date, 'dd/MM/yyyy hh:mm a') AS bill_date, o.bill_print_status,"
                + " b.bill_header AS header_content, b.bill_footer AS footer_content, b.print_footer, b.print_customer, b.print_uom,"
                + " b.branch_logo, o.customer_id AS cus_id, COALESCE(c.gstn, '0') AS gstn, c.customer_name, c.contact_no, c.address,"
                + " o.new_order_id, CASE WHEN o.zone = 1 THEN t.table_name ELSE 'TA' END AS table_name, e.name AS waiter_name,"
                + " GREATEST(1, (SELECT COUNT(*) FROM table_pos_group_check x WHERE x.branch_id = o.branch_id"
                + " AND x.table_pos = o.table_pos)) AS tb_pos_group_check, '0' AS map_takeaway_to_dinein, '' AS del_ref_id,"
                + " '' AS delivery_person, b.poweredby_content, b.print_poweredby FROM orders o JOIN branch b ON b.id = o.branch_id"
                + " LEFT JOIN customer c ON c.id = o.customer_id LEFT JOIN dine_in_table t ON t.id = o.table_pos"
                + " LEFT JOIN employee e ON e.id = o.waiter_id WHERE o.id = ? AND o.branch_id = ?", p.get("order_id"), p.get("branch_id"))));
        // The bill's lines sent to the kitchen, one row per item and price: its own order's, or (map_takeaway_to_dinein
        // naming order ids) the take-away orders mapped onto it. A split bill's number (bill_no, as the split-bills screen
        // prints it) gives that split's lines; another number (the bill's own) the lines not split off.
        s.onPath(DIR + "get_pb_items.php", p -> {
            String map = p.get("map_takeaway_to_dinein");
            boolean mapped = map != null && !map.isEmpty() && !"0".equals(map);
            Map<String, String> bill = new LinkedHashMap<String, String>();
            bill.put("order_id", p.get("order_id"));
            bill.put("print_bill_no", p.get("bill_no"));
            return StandInServer.json(s.rows("SELECT m.name AS item_name, CAST(SUM(g.qty) AS VARCHAR) AS \"value\", m.measure,"
                    + " g.price AS item_price, CAST(SUM(g.qty * g.price) AS DECIMAL(10,2)) AS total_amount, g.parcel_flag"
                    + " FROM order_group g JOIN predefined_menu m ON m.id = g.predefined_item_id WHERE g.kot_no > 0"
                    + " AND LOCATE(CONCAT(',', g.order_id, ','), ?) > 0 AND g.split_bill_no = CAST(? AS INT)"
                    + " GROUP BY m.name, m.measure, g.price, g.parcel_flag, g.predefined_item_id ORDER BY MIN(g.id)",
                    StandInServer.idList(mapped ? map : p.get("order_id")),
                    !mapped && BillListEndpoints.isSplit(s, bill) ? p.get("bill_no") : "0"));
        });
        s.onPath(DIR + "get_pb_taxes.php", p -> StandInServer.json(s.rows("SELECT tax_name, tax_percentage,"
                + " CAST(CAST(? AS DECIMAL(10,2)) * tax_percentage / 100 AS DECIMAL(10,2)) AS \"amountIncTax\" FROM pb_tax"
                + " WHERE branch_id = ? AND zone = ? ORDER BY id", p.get("total_amount"), p.get("branch_id"), p.get("zone"))));
        // With order_id: keeps the discount given on the bill; without: the coupon's discount.
        s.onPath(DIR + "update_discount_on_print.php", p -> {
            if (p.get("order_id") == null) {
                return StandInServer.json(s.rows("SELECT 0 AS discount_per, coupon_amount AS discount_amount FROM coupon WHERE coupon_code = ? AND status = 1",
                        p.get("coupon_code")));
            }
            return s.update("MERGE INTO pb_discount (order_id, print_bill_no, disc_value, reason, disc_type, coupon_code)"
                    + " KEY (order_id, print_bill_no) VALUES (?, ?, ?, ?, ?, ?)", p.get("order_id"), p.get("print_bill_no"),
                    p.get("disc_value"), p.get("reason"), p.get("disc_type"), p.get("coupon_code"));
        });
        s.onPath(DIR + "sendDataToEbillController.php", p -> s.update("INSERT INTO ebill (bill_no, branch_id, bill_amount, ebill_text)"
                + " VALUES (?, ?, ?, ?)", p.get("billNo"), p.get("branchId"), p.get("bill_amount"), p.get("ebillStr")));
    }

    // One ticket per printer: the order's head, and each line padded to the printer's width with its quantity
    // (or "old -> new" when change is given).
    private static String tickets(StandInServer s, String orderId, List<Map<String, String>> lines, String kotSuffix,
                                  String comments, String change) throws SQLException {
        Map<String, List<Map<String, String>>> byPrinter = new LinkedHashMap<String, List<Map<String, String>>>();
        for (Map<String, String> l : lines) {
            byPrinter.computeIfAbsent(l.get("printer_id"), k -> new ArrayList<Map<String, String>>()).add(l);
        }
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (List<Map<String, String>> ls : byPrinter.values()) {
            Map<String, String> first = ls.get(0);
            int width = Integer.parseInt(first.get("character_limit"));
            List<String> items = new ArrayList<String>();
            List<String> categories = new ArrayList<String>();
            for (Map<String, String> l : ls) {
                String qty = change != null ? change : l.get("qty");
                String name = l.get("name") + ("1".equals(l.get("parcel_flag")) ? "(PARCEL)" : "");
                items.add(String.format("%-" + Math.max(1, width - qty.length() - 1) + "s %s\n", name, qty));
                if (!l.get("item_notes").isEmpty()) {
                    items.add("  * " + l.get("item_notes") + "\n");
                }
                if (!categories.contains(l.get("menu_group_id"))) {
                    categories.add(l.get("menu_group_id"));
                }
            }
            Map<String, String> t = new LinkedHashMap<String, String>();
            t.put("printer_name", first.get("printer_name"));
            t.put("print_copy", first.get("print_copy"));
            t.put("printer_type", first.get("printer_type"));
            t.put("character_limit", first.get("character_limit"));
            t.putAll(s.rows(TICKET_HEAD, orderId).get(0));
            t.put("date", first.get("kot_date"));
            t.put("kot_no", first.get("kot_no"));
            t.put("kot_no_text", "KOT #" + first.get("kot_no") + kotSuffix);
            t.put("kot_comments", comments != null ? comments : first.get("comments"));
            t.put("category_id", String.join(",", categories));
            t.put("items", array(items));
            out.add(t);
        }
        return StandInServer.json(out);
    }

    // A JSON array of strings (the app parses the "items" value as one).
    private static String array(List<String> items) {
        StringBuilder sb = new StringBuilder("[");
        for (String i : items) {
            sb.append(sb.length() > 1 ? ",\"" : "\"");
            for (char c : i.toCharArray()) {
                sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            sb.append('"');
        }
        return sb.append(']').toString();
    }
}
