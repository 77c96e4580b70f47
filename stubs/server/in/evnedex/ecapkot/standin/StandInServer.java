/*
 * Stand-in for the restaurant's server (the /ecap_kot_php/*.php endpoints the app calls), used by the
 * Robolectric tests and the start command. Not the real one: it answers from a small in-memory H2
 * database made from standin.sql, on 127.0.0.1 only.
 */
package in.evnedex.ecapkot.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.h2.tools.RunScript;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInServer {
    private static final AtomicInteger INSTANCES = new AtomicInteger();

    private final Connection db;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    /** Path and query of every request, in order, for calls whose answer the app ignores. */
    public final List<String> requests = new CopyOnWriteArrayList<String>();

    interface Endpoint {
        String answer(Map<String, String> p) throws SQLException;
    }

    private StandInServer(int port) throws Exception {
        // The driver is called directly: DriverManager refuses a driver loaded by another class loader,
        // as each Robolectric sandbox has its own.
        db = new org.h2.Driver().connect("jdbc:h2:mem:standin" + INSTANCES.incrementAndGet()
                + ";MODE=MySQL;DATABASE_TO_LOWER=TRUE;DB_CLOSE_DELAY=-1", new java.util.Properties());
        try (Reader r = new InputStreamReader(StandInServer.class.getResourceAsStream("standin.sql"), StandardCharsets.UTF_8)) {
            RunScript.execute(db, r);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        endpoints();
        // Each screen area's endpoints.
        ItemEndpoints.register(this);
        KotEndpoints.register(this);
        OrderEndpoints.register(this);
        TableEndpoints.register(this);
        MenuEndpoints.register(this);
        BillEndpoints.register(this);
        PaymentEndpoints.register(this);
        PrintEndpoints.register(this);
        TakeAwayEndpoints.register(this);
        BillListEndpoints.register(this);
        TakeAwayBillEndpoints.register(this);
        images();
        // Any other /ecap_kot_php/ path is not served (404), but its request is kept in requests like the others.
        onPath("/ecap_kot_php/", p -> "");
        http.setExecutor(pool);
        http.start();
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String address() {
        return "127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdown();
        synchronized (this) {
            try {
                db.createStatement().execute("SHUTDOWN");
                db.close();
            } catch (SQLException ignored) {
            }
        }
    }

    public static void main(String[] a) {
        System.out.println(start(a.length > 0 ? Integer.parseInt(a[0]) : 0).address());
    }

    // The table grids parse an order's date as dd-M-yyyy HH:mm:ss; order_view has it as yyyy-MM-dd HH:mm:ss.
    private static final String GRID_DATE = "FORMATDATETIME(PARSEDATETIME(v.\"date\", 'yyyy-MM-dd HH:mm:ss'), 'dd-M-yyyy HH:mm:ss')";
    // Open dine-in orders, with the keys the table screens read (the later "date" replaces the view's).
    private static final String OPEN_DINE_IN = "SELECT v.*, " + GRID_DATE + " AS \"date\" FROM order_view v"
            + " WHERE \"branchId\" = ? AND zone = 1 AND is_open";
    private static final String BRANCH_TABLES = "(SELECT COUNT(*) FROM dine_in_table t WHERE t.branch_id = b.id)";
    // KOT lines of the user's open orders that were bumped or are past their category's time.
    private static final String ALERTS = "SELECT m.name, g.predefined_item_id AS predef_menu_id, o.new_order_id,"
            + " g.qty AS \"value\", o.id AS \"oId\", t.table_name, o.table_pos AS tb, mg.timing,"
            + " CASE o.zone WHEN 1 THEN d.dine_in_name WHEN 2 THEN b.zone_takeaway ELSE b.zone_delivery END AS zone_name,"
            + " g.kot_no, g.bump FROM order_group g JOIN orders o ON o.id = g.order_id JOIN branch b ON b.id = o.branch_id"
            + " JOIN predefined_menu m ON m.id = g.predefined_item_id JOIN menu_group mg ON mg.id = m.menu_group_id"
            + " LEFT JOIN dine_in_table t ON t.id = o.table_pos LEFT JOIN dine_in d ON d.id = t.dine_in_id"
            + " WHERE o.branch_id = ? AND o.cancel = 0 AND o.checkout = 0 AND g.kot_no > 0"
            + " AND (g.bump = 'Y' OR DATEADD('MINUTE', mg.timing, g.kot_time) < LOCALTIMESTAMP)"
            + " AND (? = '1' OR o.waiter_id = ? OR LOCATE(CONCAT(',', o.table_pos, ','), ?) > 0) ORDER BY g.id";
    private static final String NEXT_ORDER_NO = "(SELECT COALESCE(MAX(new_order_id), 0) + 1 FROM orders WHERE branch_id = ?)";

    private void endpoints() {
        // The licence check always refuses: the app shows its "Access Denied" / "valid key" messages.
        on("verifylickey", p -> "invalid");
        on("verifylogin", p -> json(rows("SELECT e.id, e.name AS waiter_name, e.user_name, e.password, e.tables_assigned,"
                + " e.kot_emp_type, e.branch_id, e.unlimited_access, e.access_level, e.access_code,"
                + " l.cs_db_name AS cs_db_name_cap, l.cs_db_uname AS cs_db_uname_cap, l.cs_db_pass AS cs_db_pass_cap,"
                + " b.name AS branch_name, b.description AS branch_description, " + BRANCH_TABLES + " AS table_count,"
                + " b.allow_items, b.zone_dine_in, b.zone_takeaway, b.zone_delivery,"
                + " l.grace_date_end, l.expiry_date,"
                + " CASE WHEN CURRENT_DATE BETWEEN DATEADD('DAY', -l.prior_alert_days, l.expiry_date) AND l.expiry_date THEN 'Y' ELSE '' END AS prior_alert,"
                + " CASE WHEN CURRENT_DATE > l.expiry_date AND CURRENT_DATE <= l.grace_date_end"
                + " THEN CAST(DATEDIFF('DAY', CURRENT_DATE, l.grace_date_end) AS VARCHAR) ELSE '' END AS rem_grace_day"
                + " FROM employee e LEFT JOIN branch b ON b.id = e.branch_id CROSS JOIN licence l"
                + " WHERE e.user_name = ? AND e.password = ?", p.get("uname"), p.get("pass"))));
        on("branchdetails", p -> json(rows("SELECT b.id AS \"branchId\", b.name, b.description AS \"desc\", " + BRANCH_TABLES
                + " AS tablecount, b.allow_items, b.zone_dine_in, b.zone_takeaway, b.zone_delivery FROM branch b ORDER BY b.id")));
        on("getmappedbranchinfo", p -> json(rows("SELECT b.id AS branch_id, b.name AS branch_name, b.description, "
                + BRANCH_TABLES + " AS table_count, e.tables_assigned AS table_assigned, b.allow_items, b.zone_dine_in,"
                + " b.zone_takeaway, b.zone_delivery FROM employee e JOIN branch b ON b.id = e.branch_id"
                + " WHERE e.id = ? AND b.id = ?", p.get("kot_emp_id"), p.get("branch_id"))));
        on("getdinein", p -> json(rows("SELECT id, branch_id AS \"branchId\", dine_in_name FROM dine_in WHERE branch_id = ? ORDER BY id",
                p.get("branch_id"))));
        on("getdineintable", p -> json(rows("SELECT t.id AS table_id, t.branch_id, t.table_name, t.dine_in_id, d.dine_in_name"
                + " FROM dine_in_table t JOIN dine_in d ON d.id = t.dine_in_id WHERE t.branch_id = ? ORDER BY t.id", p.get("branch_id"))));
        on("gettablenamesforassignedtableids", p -> json(rows("SELECT id, table_name FROM dine_in_table WHERE branch_id = ?"
                + " AND LOCATE(CONCAT(',', id, ','), ?) > 0 ORDER BY id", p.get("branch_id"), idList(p.get("tables_assigned")))));
        on("waiterdetails", p -> json(rows("SELECT id AS \"waiterId\", name AS \"waiterName\", description AS \"desc\","
                + " tables_assigned AS \"tablesAssigned\", user_name AS \"userName\", password FROM employee"
                + " WHERE branch_id = COALESCE(?, branch_id) AND kot_emp_type = COALESCE(?, kot_emp_type) ORDER BY id",
                p.get("branch_id"), p.get("kot_emp_type"))));
        on("get_delivery_person_info", p -> json(rows("SELECT id AS del_person_id, name AS del_person_name,"
                + " description AS del_desc, mobile_no AS del_mobile_no FROM employee WHERE branch_id = ? AND kot_emp_type = ?"
                + " ORDER BY id", p.get("branch_id"), p.get("kot_emp_type"))));
        on("ordertablegroupdetails", p -> json(rows(OPEN_DINE_IN + " ORDER BY \"orderId\"", p.get("branch_id"))));
        on("ordertabledetails", p -> json(rows(OPEN_DINE_IN + " ORDER BY \"orderId\"", p.get("branch_id"))));
        // Every group of one table: its open order, or a free group (booked -1).
        on("dineintablegroup", p -> json(rows("SELECT COALESCE(v.\"orderId\", -1) AS \"orderId\", " + GRID_DATE + " AS \"date\", v.\"orderNo\","
                + " t.branch_id AS \"branchId\", t.id AS \"tablePosition\", grp.table_group AS \"tableGroup\","
                + " COALESCE(v.cover, 0) AS cover, v.\"waiterName\", v.cancel, v.checkout, COALESCE(v.booked, -1) AS booked,"
                + " COALESCE(v.\"printKot\", 0) AS \"printKot\", COALESCE(v.\"printBill\", 0) AS \"printBill\", v.price,"
                + " COALESCE(v.tpos_count, 0) AS tpos_count, t.table_name, t.dine_in_id, d.dine_in_name,"
                + " COALESCE(v.split_count, 0) AS split_count, COALESCE(v.seating_state, 0) AS seating_state, v.customer_id,"
                + " v.customer_name, v.contact_no, COALESCE(v.captain_id, -1) AS captain_id"
                + " FROM (SELECT table_group FROM table_pos_group_check WHERE branch_id = ? AND table_pos = ?"
                + " UNION SELECT \"tableGroup\" FROM order_view WHERE \"branchId\" = ? AND zone = 1 AND \"tablePosition\" = ? AND is_open) grp"
                + " JOIN dine_in_table t ON t.id = ? JOIN dine_in d ON d.id = t.dine_in_id"
                + " LEFT JOIN order_view v ON v.zone = 1 AND v.is_open AND v.\"tablePosition\" = t.id AND v.\"tableGroup\" = grp.table_group"
                + " ORDER BY grp.table_group", p.get("branch_id"), p.get("table_position"), p.get("branch_id"),
                p.get("table_position"), p.get("table_position"))));
        on("getdineinorderdetails", p -> json(rows("SELECT * FROM order_view WHERE \"orderId\" = ? AND \"branchId\" = ?",
                p.get("order_id"), p.get("branch_id"))));
        on("insertordertabledetails", p -> {
            String id = one("SELECT id FROM orders WHERE branch_id = ? AND zone = 1 AND table_pos = ? AND table_group = COALESCE(?, 0)"
                    + " AND cancel = 0 AND checkout = 0", "", p.get("branch_id"), p.get("table_pos"), p.get("table_group"));
            if (!id.isEmpty()) {
                update("UPDATE orders SET cover = ?, waiter_id = ?, seating_state = COALESCE(?, seating_state),"
                        + " nc_kot = COALESCE(?, nc_kot), nc_kot_notes = COALESCE(?, nc_kot_notes) WHERE id = ?",
                        p.get("cover"), p.get("waiter_id"), p.get("seating_switch_state"), p.get("nc_kot_switch_state"),
                        p.get("nc_kot_reason_str"), id);
                return id;
            }
            return update("INSERT INTO orders (branch_id, new_order_id, zone, table_pos, table_group, cover, waiter_id,"
                    + " order_date, seating_state, nc_kot, nc_kot_notes) VALUES (?, " + NEXT_ORDER_NO + ", COALESCE(?, 1), ?,"
                    + " COALESCE(?, 0), ?, ?, LOCALTIMESTAMP, COALESCE(?, 0), COALESCE(?, 0), COALESCE(?, ''))",
                    p.get("branch_id"), p.get("branch_id"), p.get("zone"), p.get("table_pos"), p.get("table_group"),
                    p.get("cover"), p.get("waiter_id"), p.get("seating_switch_state"), p.get("nc_kot_switch_state"),
                    p.get("nc_kot_reason_str"));
        });
        on("twinsertordertabledetails", p -> update("INSERT INTO orders (branch_id, new_order_id, zone, table_pos, cover,"
                + " waiter_id, order_date) VALUES (?, " + NEXT_ORDER_NO + ", ?, ?, ?, ?, LOCALTIMESTAMP)", p.get("branch_id"),
                p.get("branch_id"), p.get("zone"), p.get("table_pos"), p.get("cover"), p.get("waiter_id")));
        on("gettakeawayorderdetails", p -> json(rows("SELECT v.\"date\", v.\"waiterName\", v.\"printKot\", v.\"printBill\","
                + " o.nc_kot, o.nc_kot_notes, b.prompt_customer_details FROM order_view v JOIN orders o ON o.id = v.\"orderId\""
                + " JOIN branch b ON b.id = o.branch_id WHERE o.id = ? AND o.branch_id = ?", p.get("order_id"), p.get("branch_id"))));
        on("gettablegroupcheck", p -> json(rows("SELECT id, branch_id, table_pos, table_group FROM table_pos_group_check"
                + " WHERE branch_id = ? AND table_pos = ? ORDER BY table_group", p.get("branch_id"), p.get("table_position"))));
        on("tableposgroup", p -> json(rows("SELECT table_pos, table_group FROM table_pos_group_check"
                + " WHERE branch_id = ? AND table_pos = ? ORDER BY table_group", p.get("branch_id"), p.get("table_position"))));
        // table_group is how many groups the table is split into (slot A sends 1): it gets groups 0 to table_group - 1.
        on("insertintotableposgroupcheck", p -> {
            update("DELETE FROM table_pos_group_check WHERE branch_id = ? AND table_pos = ?", p.get("branch_id"), p.get("table_pos"));
            return update("INSERT INTO table_pos_group_check (branch_id, table_pos, table_group) SELECT ?, ?, \"X\" - 1"
                    + " FROM SYSTEM_RANGE(1, ?)", p.get("branch_id"), p.get("table_pos"), p.get("table_group"));
        });
        on("removetableposgroup", p -> update("DELETE FROM table_pos_group_check WHERE branch_id = ? AND table_pos = ?",
                p.get("branch_id"), p.get("table_position")));
        // The split-order screen's Reset: the table is no longer split.
        on("resetsplittableposgroup", p -> update("DELETE FROM table_pos_group_check WHERE branch_id = ? AND table_pos = ?",
                p.get("branch_id"), p.get("table_position")));
        on("getReservationDetailsFortakeOrder", p -> json(rows("SELECT CASE WHEN CAST(? AS TIME) BETWEEN from_time AND to_time"
                + " THEN 2 ELSE 1 END AS response, id AS res_id, customer_name, contact_no FROM reservation WHERE branch_id = ?"
                + " AND table_id = ? AND res_date = CAST(? AS DATE) AND status = 1 ORDER BY from_time",
                p.get("time"), p.get("branch_id"), p.get("tableId"), p.get("date1"))));
        on("getReservationIdToClear", p -> update("UPDATE reservation SET status = ? WHERE branch_id = ? AND table_id = ?"
                + " AND res_date = CAST(? AS DATE) AND status = 1", p.get("status"), p.get("branch_id"), p.get("tableId"), p.get("date1")));
        on("getallcategoriesalert", p -> {
            List<Map<String, String>> alerts = rows(ALERTS, p.get("branch_id"), p.get("user_id"), p.get("user_id"),
                    idList(p.get("tables_assigned")));
            return "2".equals(p.get("type")) ? String.valueOf(alerts.size()) : json(alerts);
        });
        on("insertauditlog", p -> update("INSERT INTO audit_log (option_code, username, change_type, description,"
                + " cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap) VALUES (?, ?, ?, ?, ?, ?, ?)", p.get("option_code"),
                p.get("username"), p.get("change_type"), p.get("description"), p.get("cs_db_name_cap"),
                p.get("cs_db_uname_cap"), p.get("cs_db_pass_cap")));
        // The order screens.
        on("getneworderid", p -> json(rows("SELECT o.new_order_id, o.nc_kot AS nc_kot_flag_check, o.nc_kot_notes,"
                + " b.prompt_customer_details FROM orders o JOIN branch b ON b.id = o.branch_id WHERE o.id = ? AND o.branch_id = ?",
                p.get("order_id"), p.get("branch_id"))));
        on("allow_items_to_add_check", p -> one("SELECT allow_items FROM branch WHERE id = ?", "0", p.get("branch_id")));
        on("paid_status_check", p -> one("SELECT paid_status FROM orders WHERE id = ?", "N", p.get("order_id")));
        on("checkprintbill", p -> json(rows("SELECT print_bill_count AS \"count\", bill_print_status AS bill_print_status_count"
                + " FROM order_view WHERE \"orderId\" = ?", p.get("order_id"))));
        on("item_menu_group", p -> json(rows("SELECT id AS menu_group_id, name, branch_id, cat_image, eng_name FROM menu_group"
                + " WHERE branch_id = ? ORDER BY id", p.get("branch_id"))));
        on("predefineditems", p -> json(rows("SELECT id AS \"predefMenuId\", name, pre_qty AS \"preQty\", measure, price, status,"
                + " menu_type, show_item_code, veg_non, item_image, eng_name FROM predefined_menu WHERE branch_id = COALESCE(?, branch_id)"
                + " AND (COALESCE(?, '0') = '0' OR menu_group_id = ?) ORDER BY id", p.get("branch_id"), p.get("menu_id"), p.get("menu_id"))));
        on("getcurrentkotitems", p -> json(rows("SELECT g.id, g.order_id, g.predefined_item_id, m.name AS item_name,"
                + " g.qty AS \"value\", g.item_notes, g.kot_no, g.kot_notes_id, CAST(g.qty * g.price AS DECIMAL(10,2)) AS price,"
                + " g.bump, g.del_count, g.price AS per_unit_price, m.stock AS totstock,"
                + " (SELECT COALESCE(SUM(x.qty), 0) FROM order_group x WHERE x.predefined_item_id = g.predefined_item_id) AS sold,"
                + " m.stock_check, g.sub_mod_names, g.parcel_flag, g.map_ogid, m.pre_qty FROM order_group g"
                + " JOIN orders o ON o.id = g.order_id JOIN predefined_menu m ON m.id = g.predefined_item_id"
                + " WHERE o.branch_id = ? AND g.order_id = ? AND g.kot_no = 0 ORDER BY g.id", p.get("branch_id"), p.get("order_id"))));
        on("getkotdetails", p -> json(rows("SELECT g.id, g.order_id, g.predefined_item_id, g.qty AS \"value\", g.item_notes,"
                + " g.kot_no, g.kot_notes_id, CAST(g.qty * g.price AS DECIMAL(10,2)) AS price, g.bump, g.del_count, m.name,"
                + " g.comments, g.del_count AS dummy_del_count, g.parcel_flag FROM order_group g JOIN orders o ON o.id = g.order_id"
                + " JOIN predefined_menu m ON m.id = g.predefined_item_id WHERE o.branch_id = ? AND g.order_id = ? AND g.kot_no > 0"
                + " ORDER BY g.kot_no, g.id", p.get("branch_id"), p.get("order_id"))));
        on("gettotalprice", p -> json(rows("SELECT CAST(COALESCE(SUM(qty * price), 0) AS DECIMAL(10,2)) AS total_price"
                + " FROM order_group WHERE order_id = ? AND kot_no = 0", p.get("order_id"))));
        on("getgrandtotalprice", p -> json(rows("SELECT CAST(COALESCE(SUM(qty * price), 0) AS DECIMAL(10,2)) AS total_price,"
                + " CASE WHEN SUM(del_count) > 0 THEN CAST(CAST(SUM(del_count * price) AS DECIMAL(10,2)) AS VARCHAR) ELSE '0' END"
                + " AS chargeable_price FROM order_group WHERE order_id = ? AND kot_no > 0",
                p.get("order_id"))));
        // The bill after its saved discount and the branch's tax. The items carry no tax of their own (item_tax_cost 0):
        // the ordering screens add the branch's tax_percentage on top of total plus item_tax_cost themselves.
        on("get_billamount_cust_info", p -> json(rows("SELECT " + BillListEndpoints.AMOUNT + " AS bill_amount,"
                + " b.tax_percentage, CAST(0 AS DECIMAL(10,2)) AS item_tax_cost,"
                + " x.redeemed_amount AS loyalty_bal_amount, x.advance_amount AS total_advance_amount, x.customer_id AS cus_id,"
                + " c.customer_name, c.contact_no, c.loyalty_amount, b.min_redeem_bill_amount, b.enable_loyalty"
                + " FROM (SELECT o.*, (SELECT COALESCE(SUM(g.qty * g.price), 0) FROM order_group g WHERE g.order_id = o.id AND g.kot_no > 0)"
                + " AS total FROM orders o WHERE o.id = ? AND o.branch_id = ?) x JOIN branch b ON b.id = x.branch_id"
                + " LEFT JOIN customer c ON c.id = x.customer_id", p.get("order_id"), p.get("branch_id"))));
        on("getfavoriteitems", p -> json(rows("SELECT MAX(o.id) AS order_id, o.customer_id, g.predefined_item_id, m.name,"
                + " SUM(g.qty) AS tot_value, m.status AS stock FROM order_group g JOIN orders o ON o.id = g.order_id"
                + " JOIN predefined_menu m ON m.id = g.predefined_item_id WHERE o.customer_id = ? AND o.branch_id = ?"
                + " GROUP BY o.customer_id, g.predefined_item_id, m.name, m.status ORDER BY tot_value DESC, g.predefined_item_id",
                p.get("customer_id"), p.get("branch_id"))));
        on("getcustomerinfo", p -> json(rows("SELECT id AS customer_id, customer_name, contact_no FROM customer WHERE branch_id = ?"
                + " AND (LOWER(customer_name) LIKE LOWER(CONCAT('%', ?, '%')) OR contact_no LIKE CONCAT('%', ?, '%')) ORDER BY customer_name",
                p.get("branch_id"), p.get("search_text"), p.get("search_text"))));
    }

    // "1, 2,3" (or "[1, 2]") as ",1,2,3," for LOCATE.
    static String idList(String ids) {
        return "," + (ids == null ? "" : ids.replaceAll("[\\s\\[\\]]", "")) + ",";
    }

    /** Serves /ecap_kot_php/NAME.php. */
    void on(String name, Endpoint endpoint) {
        onPath("/ecap_kot_php/" + name + ".php", endpoint);
    }

    /** Serves a whole path, such as /Catering/sendsms/x.php. */
    void onPath(final String path, Endpoint endpoint) {
        http.createContext(path, ex -> {
            requests.add(ex.getRequestURI().getPath() + "?" + ex.getRequestURI().getRawQuery());
            int status = 200;
            String body;
            try {
                if (!path.equals(ex.getRequestURI().getPath())) {
                    status = 404;
                    body = "Not found";
                } else {
                    synchronized (this) {
                        body = endpoint.answer(query(ex));
                    }
                }
            } catch (Exception e) {
                status = 500;
                body = String.valueOf(e.getMessage());
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
            // Each of the app's calls uses a new client, so a kept-alive connection would only sit idle.
            ex.getResponseHeaders().set("Connection", "close");
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    // Every image the data names (cat_image, item_image, ...) under /Catering/ is one plain grey square.
    private void images() {
        http.createContext("/Catering/", ex -> {
            requests.add(ex.getRequestURI().getPath());
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(java.awt.Color.LIGHT_GRAY);
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", png);
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.getResponseHeaders().set("Connection", "close");
            ex.sendResponseHeaders(200, png.size());
            try (OutputStream out = ex.getResponseBody()) {
                png.writeTo(out);
            }
        });
    }

    private static Map<String, String> query(HttpExchange ex) throws Exception {
        Map<String, String> p = new HashMap<String, String>();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                if (!p.containsKey(k)) {
                    p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return p;
    }

    private PreparedStatement prepare(String sql, int keys, Object... params) throws SQLException {
        PreparedStatement ps = db.prepareStatement(sql, keys);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }

    /** Rows of a query, every value as a string (SQL NULL as ""), keyed by column label. */
    public synchronized List<Map<String, String>> rows(String sql, Object... params) {
        try (PreparedStatement ps = prepare(sql, Statement.NO_GENERATED_KEYS, params); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            while (rs.next()) {
                Map<String, String> row = new LinkedHashMap<String, String>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    String v = rs.getString(i);
                    row.put(md.getColumnLabel(i), v == null ? "" : v);
                }
                list.add(row);
            }
            return list;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    String one(String sql, String none, Object... params) {
        List<Map<String, String>> r = rows(sql, params);
        return r.isEmpty() ? none : r.get(0).values().iterator().next();
    }

    // The new row's id for an INSERT, else the number of rows changed.
    String update(String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = prepare(sql, Statement.RETURN_GENERATED_KEYS, params)) {
            int n = ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                return sql.startsWith("INSERT") && keys.next() ? keys.getString(1) : String.valueOf(n);
            }
        }
    }

    static String json(List<Map<String, String>> rows) {
        StringBuilder sb = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            sb.append(sb.length() > 1 ? ",{" : "{");
            boolean first = true;
            for (Map.Entry<String, String> e : row.entrySet()) {
                sb.append(first ? "" : ",").append(quote(e.getKey())).append(':').append(quote(e.getValue()));
                first = false;
            }
            sb.append('}');
        }
        return sb.append(']').toString();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
