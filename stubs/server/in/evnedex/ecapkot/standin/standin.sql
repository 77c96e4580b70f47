-- Stand-in for the restaurant's server database (schema and seed data), used by StandInServer in
-- tests and by the start command. Not the real one: a small made-up restaurant.

CREATE TABLE licence (id INT PRIMARY KEY, cs_db_name VARCHAR(50), cs_db_uname VARCHAR(50), cs_db_pass VARCHAR(50),
  expiry_date DATE, grace_date_end DATE, prior_alert_days INT);

CREATE TABLE branch (id INT PRIMARY KEY, name VARCHAR(100), description VARCHAR(200), allow_items INT,
  zone_dine_in VARCHAR(50), zone_takeaway VARCHAR(50), zone_delivery VARCHAR(50), prompt_customer_details INT,
  tax_percentage DECIMAL(5,2), enable_loyalty INT, min_redeem_bill_amount DECIMAL(10,2));

CREATE TABLE dine_in (id INT PRIMARY KEY, branch_id INT, dine_in_name VARCHAR(50));

CREATE TABLE dine_in_table (id INT PRIMARY KEY, branch_id INT, dine_in_id INT, table_name VARCHAR(20));

-- kot_emp_type: 0 manager, 1 waiter/captain, 3 delivery person. access_level 0 = no access.
CREATE TABLE employee (id INT PRIMARY KEY, name VARCHAR(50), description VARCHAR(100), user_name VARCHAR(50),
  password VARCHAR(50), kot_emp_type INT, branch_id INT, tables_assigned VARCHAR(200), unlimited_access INT,
  access_level INT, access_code VARCHAR(400), mobile_no VARCHAR(20));

CREATE TABLE table_pos_group_check (id INT AUTO_INCREMENT PRIMARY KEY, branch_id INT, table_pos INT, table_group INT);

-- status: 1 booked, 2 cancelled, 3 arrived and seated.
CREATE TABLE reservation (id INT AUTO_INCREMENT PRIMARY KEY, branch_id INT, table_id INT, customer_name VARCHAR(50),
  contact_no VARCHAR(20), res_date DATE, from_time TIME, to_time TIME, status INT);

CREATE TABLE customer (id INT PRIMARY KEY, branch_id INT, customer_name VARCHAR(50), contact_no VARCHAR(20),
  loyalty_amount DECIMAL(10,2));

-- timing: minutes the kitchen may take before a KOT line of this category raises an alert.
CREATE TABLE menu_group (id INT PRIMARY KEY, branch_id INT, name VARCHAR(50), eng_name VARCHAR(50),
  cat_image VARCHAR(100), timing INT);

CREATE TABLE predefined_menu (id INT PRIMARY KEY, branch_id INT, menu_group_id INT, name VARCHAR(50),
  eng_name VARCHAR(50), pre_qty INT, measure VARCHAR(20), price DECIMAL(10,2), status CHAR(1), menu_type INT,
  show_item_code INT, veg_non INT, item_image VARCHAR(100), stock DECIMAL(10,2), stock_check VARCHAR(3));

-- zone: 1 dine-in, 2 takeaway, 3 delivery. print_kot: KOTs printed so far; print_bill: bill number (0 = none).
CREATE TABLE orders (id INT AUTO_INCREMENT PRIMARY KEY, branch_id INT, new_order_id INT, zone INT, table_pos INT,
  table_group INT DEFAULT 0, cover INT, waiter_id INT, order_date TIMESTAMP, print_kot INT DEFAULT 0,
  print_bill INT DEFAULT 0, bill_print_status INT DEFAULT 0, booked INT DEFAULT 0, cancel INT DEFAULT 0,
  checkout INT DEFAULT 0, paid_status CHAR(1) DEFAULT 'N', seating_state INT DEFAULT 0, nc_kot INT DEFAULT 0,
  nc_kot_notes VARCHAR(200) DEFAULT '', customer_id INT, redeemed_amount DECIMAL(10,2) DEFAULT 0,
  advance_amount DECIMAL(10,2) DEFAULT 0);

-- One line of an order. kot_no 0 = not sent to the kitchen yet; price = unit price.
CREATE TABLE order_group (id INT AUTO_INCREMENT PRIMARY KEY, order_id INT, predefined_item_id INT, qty INT,
  price DECIMAL(10,2), item_notes VARCHAR(200) DEFAULT '', kot_no INT DEFAULT 0, kot_notes_id INT DEFAULT 0,
  kot_time TIMESTAMP, bump CHAR(1) DEFAULT 'N', del_count INT DEFAULT 0, parcel_flag INT DEFAULT 0,
  map_ogid INT DEFAULT 0, sub_mod_names VARCHAR(200) DEFAULT '', comments VARCHAR(200) DEFAULT '');

CREATE TABLE audit_log (id INT AUTO_INCREMENT PRIMARY KEY, option_code VARCHAR(10), username VARCHAR(50),
  change_type VARCHAR(5), description VARCHAR(500), cs_db_name_cap VARCHAR(50), cs_db_uname_cap VARCHAR(50),
  cs_db_pass_cap VARCHAR(50), logged_at TIMESTAMP DEFAULT LOCALTIMESTAMP);

-- Every order with the keys the order screens read. price is the total of the lines sent to the kitchen;
-- tpos_count and split_count count the open orders on the same table (and group).
CREATE VIEW order_view AS
SELECT o.id AS "orderId", FORMATDATETIME(o.order_date, 'yyyy-MM-dd HH:mm:ss') AS "date", o.new_order_id AS "orderNo",
  o.new_order_id, o.branch_id AS "branchId", b.name AS "branchName", o.zone, o.table_pos AS "tablePosition",
  o.table_group AS "tableGroup", o.table_group AS split_group, o.cover, e.name AS "waiterName", o.cancel, o.checkout,
  o.booked, o.print_kot AS "printKot", o.print_bill AS "printBill",
  (SELECT CAST(COALESCE(SUM(g.qty * g.price), 0) AS DECIMAL(10,2)) FROM order_group g WHERE g.order_id = o.id
     AND g.kot_no > 0) AS price,
  (SELECT COUNT(*) FROM orders x WHERE x.branch_id = o.branch_id AND x.zone = o.zone AND x.table_pos = o.table_pos
     AND x.cancel = 0 AND x.checkout = 0) AS tpos_count,
  (SELECT COUNT(*) FROM orders x WHERE x.branch_id = o.branch_id AND x.zone = o.zone AND x.table_pos = o.table_pos
     AND x.table_group = o.table_group AND x.cancel = 0 AND x.checkout = 0) AS split_count,
  (SELECT COUNT(*) FROM order_group g WHERE g.order_id = o.id AND g.kot_no > 0 AND o.print_bill = 0) AS print_bill_count,
  o.bill_print_status, t.table_name, t.dine_in_id, d.dine_in_name, o.seating_state, o.customer_id, c.customer_name,
  c.contact_no, o.waiter_id AS captain_id, o.cancel = 0 AND o.checkout = 0 AS is_open
FROM orders o JOIN branch b ON b.id = o.branch_id LEFT JOIN employee e ON e.id = o.waiter_id
  LEFT JOIN dine_in_table t ON t.id = o.table_pos LEFT JOIN dine_in d ON d.id = t.dine_in_id
  LEFT JOIN customer c ON c.id = o.customer_id;

INSERT INTO licence VALUES (1, 'standin_db', 'standin', 'standin', DATEADD('YEAR', 1, CURRENT_DATE),
  DATEADD('DAY', 15, DATEADD('YEAR', 1, CURRENT_DATE)), 30);

INSERT INTO branch VALUES (1, 'Main Branch', 'Stand-in restaurant', 1, 'DINE IN', 'TAKE AWAY', 'DELIVERY', 0, 5.00, 1, 500.00);

INSERT INTO dine_in VALUES (1, 1, 'Ground Floor'), (2, 1, 'Terrace');

INSERT INTO dine_in_table VALUES (1, 1, 1, 'T1'), (2, 1, 1, 'T2'), (3, 1, 1, 'T3'), (4, 1, 1, 'T4'),
  (5, 1, 2, 'T5'), (6, 1, 2, 'T6');

INSERT INTO employee VALUES
  (1, 'Manager', 'Branch manager', 'manager', '1234', 0, 1, '1,2,3,4,5,6', 1, 1,
   'MB01,MB02,MB03,MB04,MB05,MB06,MB07,MB08,MB09,MB10,MB11,MB12,MB13,MB14,MB15,MB16,MB17,MB18,MB19,MB20,MB21,MB22,MB23,MB24,MB25,MB26,MB27,MB28,MB29,MB30,MB31,MB32,MB33,MB34,MB35,MB36,MB37,MB38,MB39,MB40',
   '9000000000'),
  (2, 'Ravi', 'Waiter', 'waiter', '1111', 1, 1, '1,2,3', 0, 1, 'MB01,MB08,MB09,MB10,MB11', '9000000002'),
  (3, 'Meena', 'Captain', 'captain', '2222', 1, 1, '4,5,6', 0, 1, 'MB01,MB08,MB09', '9000000003'),
  (4, 'Kiran', 'Delivery', 'delivery', '3333', 3, 1, '', 0, 1, '', '9000000004'),
  (5, 'Guest', 'No access', 'guest', '0000', 1, 1, '', 0, 0, '', '9000000005');

-- Table T5 is split into groups A, B and C (0, 1, 2).
INSERT INTO table_pos_group_check (branch_id, table_pos, table_group) VALUES (1, 5, 0), (1, 5, 1), (1, 5, 2);

-- Table T3 is reserved for today.
INSERT INTO reservation (branch_id, table_id, customer_name, contact_no, res_date, from_time, to_time, status)
  VALUES (1, 3, 'Neha Singh', '9123456780', CURRENT_DATE, '00:00:00', '23:59:59', 1);

INSERT INTO customer VALUES (1, 1, 'Asha Rao', '9876543210', 120.00), (2, 1, 'Vikram Shah', '9988776655', 0.00);

INSERT INTO menu_group VALUES (1, 1, 'Starters', 'Starters', '', 15), (2, 1, 'Main Course', 'Main Course', '', 20),
  (3, 1, 'Beverages', 'Beverages', '', 5);

INSERT INTO predefined_menu VALUES
  (1, 1, 1, 'Paneer Tikka', 'Paneer Tikka', 1, 'Plate', 220.00, 'Y', 1, 0, 1, '', 0, 'No'),
  (2, 1, 1, 'Veg Spring Roll', 'Veg Spring Roll', 1, 'Plate', 160.00, 'Y', 1, 0, 1, '', 0, 'No'),
  (3, 1, 1, 'Chicken 65', 'Chicken 65', 1, 'Plate', 240.00, 'Y', 1, 0, 2, '', 0, 'No'),
  (4, 1, 2, 'Dal Makhani', 'Dal Makhani', 1, 'Bowl', 180.00, 'Y', 1, 0, 1, '', 0, 'No'),
  (5, 1, 2, 'Butter Naan', 'Butter Naan', 1, 'Nos', 40.00, 'Y', 1, 0, 1, '', 0, 'No'),
  (6, 1, 2, 'Veg Biryani', 'Veg Biryani', 1, 'Plate', 200.00, 'Y', 1, 0, 1, '', 0, 'No'),
  (7, 1, 3, 'Masala Chai', 'Masala Chai', 1, 'Cup', 30.00, 'Y', 1, 0, 1, '', 100, 'Yes'),
  (8, 1, 3, 'Fresh Lime Soda', 'Fresh Lime Soda', 1, 'Glass', 60.00, 'N', 1, 0, 1, '', 0, 'No');

-- Orders get ids 1 to 4 in this order.
-- 1: open on T1 (waiter Ravi, customer Asha Rao), KOT #1 sent, one line not sent yet.
-- 2 and 3: open on T5 groups A and B (captain Meena). 4: yesterday's closed, paid order on T2.
INSERT INTO orders (branch_id, new_order_id, zone, table_pos, table_group, cover, waiter_id, order_date, print_kot, customer_id)
  VALUES (1, 1, 1, 1, 0, 2, 2, DATEADD('MINUTE', -45, LOCALTIMESTAMP), 1, 1);
INSERT INTO orders (branch_id, new_order_id, zone, table_pos, table_group, cover, waiter_id, order_date)
  VALUES (1, 2, 1, 5, 0, 4, 3, DATEADD('MINUTE', -20, LOCALTIMESTAMP));
INSERT INTO orders (branch_id, new_order_id, zone, table_pos, table_group, cover, waiter_id, order_date)
  VALUES (1, 3, 1, 5, 1, 2, 3, DATEADD('MINUTE', -10, LOCALTIMESTAMP));
INSERT INTO orders (branch_id, new_order_id, zone, table_pos, table_group, cover, waiter_id, order_date, print_kot,
  print_bill, bill_print_status, checkout, paid_status, customer_id)
  VALUES (1, 1, 1, 2, 0, 3, 2, DATEADD('DAY', -1, LOCALTIMESTAMP), 1, 1, 1, 1, 'Y', 1);

INSERT INTO order_group (order_id, predefined_item_id, qty, price, kot_no, kot_time, bump) VALUES
  (1, 1, 1, 220.00, 1, DATEADD('MINUTE', -40, LOCALTIMESTAMP), 'Y'),
  (1, 5, 2, 40.00, 1, DATEADD('MINUTE', -40, LOCALTIMESTAMP), 'N'),
  (1, 7, 2, 30.00, 0, NULL, 'N'),
  (4, 4, 1, 180.00, 1, DATEADD('DAY', -1, LOCALTIMESTAMP), 'Y'),
  (4, 5, 3, 40.00, 1, DATEADD('DAY', -1, LOCALTIMESTAMP), 'Y');

-- Ordering screen: categories, items, modifiers, mapped items (ItemEndpoints).

UPDATE menu_group SET cat_image = CONCAT('images/category/', id, '.png');

-- 201 has a stock limit, 202 has modifiers with sub-modifiers, 203 has mapped items (8 is the unavailable one).
INSERT INTO predefined_menu VALUES
  (201, 1, 3, 'Sweet Lassi', 'Sweet Lassi', 1, 'Glass', 80.00, 'Y', 1, 0, 1, 'images/items/201.png', 1, 'Yes'),
  (202, 1, 2, 'Masala Dosa', 'Masala Dosa', 1, 'Plate', 120.00, 'Y', 1, 0, 1, 'images/items/202.png', 0, 'No'),
  (203, 1, 2, 'Veg Thali', 'Veg Thali', 1, 'Plate', 350.00, 'Y', 1, 0, 1, 'images/items/203.png', 0, 'No');

-- A modifier (multi_selection 1: several of its sub-modifiers may be ticked) and the items it applies to.
CREATE TABLE modifier (id INT PRIMARY KEY, branch_id INT, name VARCHAR(50), multi_selection INT);
CREATE TABLE sub_modifier (id INT PRIMARY KEY, modifier_id INT, name VARCHAR(50), qty INT, measure VARCHAR(20),
  price DECIMAL(10,2), replace_add_price INT, mod_recipe_id INT);
CREATE TABLE predefined_menu_modifier (predef_menu_id INT, modifier_id INT);
-- The sub-modifiers ticked on an order line; order_group.sub_mod_names lists their names.
CREATE TABLE order_group_sub_modifier (order_group_id INT, sub_mod_id INT);
-- The items a menu item is made of (shown on a long press).
CREATE TABLE predefined_mapped_item (predef_menu_id INT, item_id INT, quantity INT, unit VARCHAR(20));

-- Counts of a sent line's replaced and returned quantities.
ALTER TABLE order_group ADD COLUMN IF NOT EXISTS replace_count INT DEFAULT 0;
ALTER TABLE order_group ADD COLUMN IF NOT EXISTS return_count INT DEFAULT 0;
ALTER TABLE order_group ADD COLUMN IF NOT EXISTS dummy_replace INT DEFAULT 0;
ALTER TABLE order_group ADD COLUMN IF NOT EXISTS return_chargeable_count INT DEFAULT 0;
ALTER TABLE orders ADD COLUMN IF NOT EXISTS close_ord_reason VARCHAR(200) DEFAULT '';

INSERT INTO modifier VALUES (1, 1, 'Filling', 1), (2, 1, 'Spice', 0);
INSERT INTO sub_modifier VALUES (1, 1, 'Cheese', 1, 'Portion', 30.00, 1, 0), (2, 1, 'Paneer', 1, 'Portion', 40.00, 1, 0),
  (3, 2, 'Mild', 1, 'Portion', 0.00, 0, 0), (4, 2, 'Hot', 1, 'Portion', 0.00, 0, 0);
INSERT INTO predefined_menu_modifier VALUES (202, 1), (202, 2);
INSERT INTO predefined_mapped_item VALUES (203, 4, 1, 'Bowl'), (203, 5, 2, 'Nos'), (203, 6, 1, 'Plate');



-- Sent KOTs, return reasons (KotEndpoints).
-- On a sent line: del_count = units the kitchen has served that are still at the table; returned units
-- (return_count) leave qty unless their reason is chargeable (return_chargeable_count: the guest still pays);
-- replaced units (replace_count) go back to the kitchen; reason_id = the latest return or replace reason.
ALTER TABLE order_group ADD COLUMN IF NOT EXISTS return_count INT DEFAULT 0;
ALTER TABLE order_group ADD COLUMN IF NOT EXISTS return_chargeable_count INT DEFAULT 0;
ALTER TABLE order_group ADD COLUMN IF NOT EXISTS replace_count INT DEFAULT 0;
ALTER TABLE order_group ADD COLUMN IF NOT EXISTS reason_id INT DEFAULT 0;

-- chargeable 1: the guest pays for what is returned with this reason.
CREATE TABLE return_reason (id INT PRIMARY KEY, branch_id INT, reason VARCHAR(100), chargeable INT);

-- What went to the kitchen printer: KOTs (kot_type 1, duplicates 2) and altered / replaced line tickets (ptype 0 / 1).
CREATE TABLE kot_print (id INT AUTO_INCREMENT PRIMARY KEY, order_id INT, kot_no INT, kot_type INT, comments VARCHAR(200),
  order_group_id INT, ptype INT, old_qty INT, new_qty INT, printed_at TIMESTAMP DEFAULT LOCALTIMESTAMP);

INSERT INTO return_reason VALUES (1, 1, 'Not as ordered', 0), (2, 1, 'Guest changed mind', 1);

-- Order 3 (T5 group B) has lines not sent to the kitchen yet.
INSERT INTO order_group (order_id, predefined_item_id, qty, price) VALUES (3, 6, 3, 200.00), (3, 4, 2, 180.00);



-- Order menu, customers, favourites (OrderEndpoints).

-- Seat-wise mapping of order lines: item_count items of the line sit at seat seating_no.
CREATE TABLE seating_arrangement (id INT AUTO_INCREMENT PRIMARY KEY, order_id INT, order_group_id INT, item_id INT,
  seating_no INT, kot_no INT, table_id INT, user_id INT, item_count INT);

-- Messages to the kitchen about a changed KOT line (type_check as the app sends it).
CREATE TABLE message_inbox (id INT AUTO_INCREMENT PRIMARY KEY, order_id INT, order_group_id INT, old_value VARCHAR(20),
  new_value VARCHAR(20), type_check VARCHAR(5), sent_at TIMESTAMP DEFAULT LOCALTIMESTAMP);



-- Shift table, merge, reservations (TableEndpoints).

-- Tomorrow's reservation of a known customer on T6.
INSERT INTO reservation (branch_id, table_id, customer_name, contact_no, res_date, from_time, to_time, status)
  VALUES (1, 6, 'Vikram Shah', '9988776655', DATEADD('DAY', 1, CURRENT_DATE), '19:30:00', '21:00:00', 1);



-- Digital, customize and platter menus, open items (MenuEndpoints).
-- Grand feasts (menu_type 2) and platters (menu_type 3) are menu items whose courses are categories; these two
-- are listed under Starters.
ALTER TABLE predefined_menu ADD COLUMN IF NOT EXISTS show_price_flag CHAR(1) DEFAULT 'Y';
ALTER TABLE predefined_menu ADD COLUMN IF NOT EXISTS zone_id INT;

-- The categories (courses) of a grand feast or platter: how many items each takes, in which order,
-- and by how many minutes a waiter's Delay puts a course back.
CREATE TABLE gf_category (id INT AUTO_INCREMENT PRIMARY KEY, branch_id INT, predef_menu_id INT, menu_group_id INT,
  category_limit INT, position INT, threshold_limit INT, delay INT);

-- The items chosen for each category of a grand feast (the customize screen's saved choice);
-- price 0 = included in the feast's price.
CREATE TABLE gf_menu_item (id INT AUTO_INCREMENT PRIMARY KEY, branch_id INT, sel_cat_id INT, sel_predef_menu_id INT,
  map_predef_menu_id INT, price DECIMAL(10,2) DEFAULT 0);

-- Each course of a grand feast on an order; sent 1 once the waiter sent it to the kitchen.
CREATE TABLE gf_course (id INT AUTO_INCREMENT PRIMARY KEY, order_id INT, order_group_id INT, grand_feast_id INT,
  cat_id INT, position INT, delay INT, seating_no INT DEFAULT 0, due_time TIMESTAMP, sent INT DEFAULT 0);

CREATE TABLE gf_background (branch_id INT PRIMARY KEY, image VARCHAR(100));

-- zone_id: 1 dine-in, 2 takeaway, 3 delivery.
CREATE TABLE branch_zone (id INT PRIMARY KEY, branch_id INT, zone_id INT, zone_name VARCHAR(50), withdraw INT,
  image VARCHAR(100));

INSERT INTO predefined_menu (id, branch_id, menu_group_id, name, eng_name, pre_qty, measure, price, status, menu_type,
  show_item_code, veg_non, item_image, stock, stock_check, show_price_flag) VALUES
  (101, 1, 1, 'Royal Feast', 'Royal Feast', 1, 'Set', 899.00, 'Y', 2, 0, 1, 'menu/royal_feast.png', 0, 'No', 'N'),
  (102, 1, 1, 'Starter Platter', 'Starter Platter', 1, 'Platter', 499.00, 'Y', 3, 0, 1, 'menu/starter_platter.png', 0, 'No', 'N');

INSERT INTO gf_category (branch_id, predef_menu_id, menu_group_id, category_limit, position, threshold_limit, delay) VALUES
  (1, 101, 1, 2, 1, 0, 10), (1, 101, 2, 2, 2, 0, 15), (1, 101, 3, 1, 3, 0, 5), (1, 102, 1, 2, 1, 0, 0);

INSERT INTO gf_menu_item (branch_id, sel_cat_id, sel_predef_menu_id, map_predef_menu_id) VALUES
  (1, 1, 101, 1), (1, 1, 101, 2), (1, 2, 101, 4), (1, 2, 101, 5), (1, 3, 101, 7);

INSERT INTO gf_background VALUES (1, 'menu/feast_background.png');

INSERT INTO branch_zone VALUES (1, 1, 1, 'DINE IN', 0, ''), (2, 1, 2, 'TAKE AWAY', 0, ''), (3, 1, 3, 'DELIVERY', 0, '');



-- Bills, discounts, payments, loyalty, SMS (BillEndpoints).

-- An order's saved discount (disc_type -1 none, 1 amount, 2 percentage, 3 coupon: disc_value is then the coupon's
-- amount), and how its bill was settled (payment_mode 1 cash, 2 card, 3 other; bill_amount as the app sent it).
ALTER TABLE orders ADD COLUMN IF NOT EXISTS disc_type INT DEFAULT -1;
ALTER TABLE orders ADD COLUMN IF NOT EXISTS disc_value DECIMAL(10,2) DEFAULT 0;
ALTER TABLE orders ADD COLUMN IF NOT EXISTS disc_reason VARCHAR(200) DEFAULT '';
ALTER TABLE orders ADD COLUMN IF NOT EXISTS coupon_code VARCHAR(50) DEFAULT '';
ALTER TABLE orders ADD COLUMN IF NOT EXISTS payment_mode INT DEFAULT 0;
ALTER TABLE orders ADD COLUMN IF NOT EXISTS bill_amount DECIMAL(10,2);

-- Discount coupons: a flat amount, allowed up to max_bill_percent of the bill; status 1 active.
CREATE TABLE coupon (id INT PRIMARY KEY, branch_id INT, coupon_code VARCHAR(50), coupon_amount DECIMAL(10,2),
  max_bill_percent INT, status INT);
-- OTPs made for coupons (sent_count: how often it was sent; the stand-in sends nothing).
CREATE TABLE coupon_otp (id INT AUTO_INCREMENT PRIMARY KEY, coupon_code VARCHAR(50), coupon_amount DECIMAL(10,2),
  otp_code VARCHAR(10), status INT DEFAULT 0, grand_total DECIMAL(10,2), sent_count INT DEFAULT 1);

INSERT INTO coupon VALUES (1, 1, 'WELCOME50', 50.00, 20, 1), (2, 1, 'FEAST200', 200.00, 20, 1), (3, 1, 'OLD25', 25.00, 20, 0);

-- Order 1: the kitchen has bumped both lines of KOT #1, and the guest paid an advance of 20.
UPDATE order_group SET bump = 'Y' WHERE order_id = 1 AND kot_no > 0;
UPDATE orders SET advance_amount = 20.00 WHERE id = 1;



-- Loyalty, card payment, SMS (PaymentEndpoints).
-- Order 1's bill (315.00 after tax) is large enough to pay with loyalty points.
UPDATE branch SET min_redeem_bill_amount = 300.00 WHERE id = 1;
ALTER TABLE customer ADD COLUMN IF NOT EXISTS email VARCHAR(100) DEFAULT '';

-- Loyalty OTPs made by send_otp.php (kept here, not sent).
CREATE TABLE loyalty_otp (id INT AUTO_INCREMENT PRIMARY KEY, order_id INT, contact_no VARCHAR(20), otp VARCHAR(6),
  created_at TIMESTAMP DEFAULT LOCALTIMESTAMP);

-- Card terminals (Ezetap) by zone and table (table_pos 0: any table of the zone); counter_id 0 for the order screens.
CREATE TABLE ezetap_device (id INT PRIMARY KEY, branch_id INT, zone INT, table_pos INT, counter_id INT, device_id VARCHAR(40));
-- Push-to-pay requests sent to a terminal. paid stays 'N': no card is charged (only a test can present a card).
CREATE TABLE ezetap_push (id INT AUTO_INCREMENT PRIMARY KEY, device_id VARCHAR(40), ext_ref_num VARCHAR(40),
  ext_ref_num2 VARCHAR(100), amount DECIMAL(10,2), customer_mobile VARCHAR(20), customer_email VARCHAR(100),
  paid CHAR(1) DEFAULT 'N', payer_name VARCHAR(50) DEFAULT '', card_no VARCHAR(30) DEFAULT '',
  sent_at TIMESTAMP DEFAULT LOCALTIMESTAMP);
-- Card payments recorded by add_payment_details.php.
CREATE TABLE ezetap_payment (id INT AUTO_INCREMENT PRIMARY KEY, branch_id INT, order_id INT, bill_no INT,
  bill_amount DECIMAL(10,2), table_id INT, table_group INT, card_holder_name VARCHAR(50), card_no VARCHAR(30),
  paid_at TIMESTAMP DEFAULT LOCALTIMESTAMP);

-- SMS per event code (SMSTSB bill printed, SMSTCS customer saved, SMSTFI follows SMSTCS): on/off, sender, and the
-- text with {customer}, {branch}, {order}, {amount}. admin_mobile, when set, gets the SMS instead of the customer.
CREATE TABLE sms_setting (id INT AUTO_INCREMENT PRIMARY KEY, branch_id INT, code VARCHAR(10), enabled INT,
  sender_id VARCHAR(10), admin_mobile VARCHAR(20) DEFAULT '', template VARCHAR(300));
-- What the SMS gateway was given: stored, never sent.
CREATE TABLE sms_message (id INT AUTO_INCREMENT PRIMARY KEY, mobile_number VARCHAR(20), sender_id VARCHAR(10),
  message VARCHAR(500), stored_at TIMESTAMP DEFAULT LOCALTIMESTAMP);
CREATE TABLE sms_log (id INT AUTO_INCREMENT PRIMARY KEY, branch_id INT, order_id INT, code VARCHAR(10), cus_id VARCHAR(10),
  sender VARCHAR(10), section VARCHAR(20), mob VARCHAR(20), content VARCHAR(500), response_str VARCHAR(100),
  logged_at TIMESTAMP DEFAULT LOCALTIMESTAMP);

INSERT INTO ezetap_device VALUES (1, 1, 1, 0, 0, 'EZE-DINEIN-01');
INSERT INTO sms_setting (branch_id, code, enabled, sender_id, template) VALUES
  (1, 'SMSTSB', 1, 'ECAPKT', 'Dear {customer}, thank you for dining at {branch}. Your bill for order #{order} is Rs. {amount}.');



-- Printers and client-side printing (PrintEndpoints).
-- Network printers (printer_type N). printer_name is "ip:port": the printer stand-in (PrinterStandIn) on
-- 127.0.0.1 at port 6001. bill_printer 1 = prints bills; KOT printers are named by each category.
CREATE TABLE printer (id INT PRIMARY KEY, branch_id INT, name VARCHAR(50), printer_name VARCHAR(50),
  printer_type CHAR(1), print_copy INT, character_limit INT, bill_printer INT);
INSERT INTO printer VALUES (1, 1, 'Kitchen', '127.0.0.1:6001', 'N', 1, 42, 0), (2, 1, 'Bar', '127.0.0.1:6001', 'N', 1, 32, 0),
  (3, 1, 'Counter', '127.0.0.1:6001', 'N', 1, 42, 1);
ALTER TABLE menu_group ADD COLUMN IF NOT EXISTS kot_printer_id INT;
UPDATE menu_group SET kot_printer_id = CASE WHEN id = 3 THEN 2 ELSE 1 END;

-- What a printed bill shows: the branch's header and footer, the customer's address and GST number ('0' = none),
-- the taxes of each zone, coupons, the discount given at print time and the e-bills sent.
ALTER TABLE branch ADD COLUMN IF NOT EXISTS bill_header VARCHAR(200) DEFAULT '';
ALTER TABLE branch ADD COLUMN IF NOT EXISTS bill_footer VARCHAR(200) DEFAULT '';
ALTER TABLE branch ADD COLUMN IF NOT EXISTS print_footer CHAR(1) DEFAULT 'Y';
ALTER TABLE branch ADD COLUMN IF NOT EXISTS print_customer CHAR(1) DEFAULT 'Y';
ALTER TABLE branch ADD COLUMN IF NOT EXISTS print_uom CHAR(1) DEFAULT 'N';
ALTER TABLE branch ADD COLUMN IF NOT EXISTS branch_logo VARCHAR(100) DEFAULT '';
ALTER TABLE branch ADD COLUMN IF NOT EXISTS poweredby_content VARCHAR(100) DEFAULT '';
ALTER TABLE branch ADD COLUMN IF NOT EXISTS print_poweredby CHAR(1) DEFAULT '0';
UPDATE branch SET bill_header = 'MAIN BRANCH', bill_footer = 'Thank you, visit again', poweredby_content = 'Powered by eCap',
  print_poweredby = '1' WHERE id = 1;
ALTER TABLE customer ADD COLUMN IF NOT EXISTS address VARCHAR(200) DEFAULT '';
ALTER TABLE customer ADD COLUMN IF NOT EXISTS gstn VARCHAR(20) DEFAULT '0';
UPDATE customer SET address = '12 MG Road' WHERE id = 1;
CREATE TABLE pb_tax (id INT PRIMARY KEY, branch_id INT, zone INT, tax_name VARCHAR(20), tax_percentage DECIMAL(5,2));
INSERT INTO pb_tax VALUES (1, 1, 1, 'CGST', 2.50), (2, 1, 1, 'SGST', 2.50), (3, 1, 2, 'CGST', 2.50), (4, 1, 2, 'SGST', 2.50),
  (5, 1, 3, 'CGST', 2.50), (6, 1, 3, 'SGST', 2.50);
CREATE TABLE pb_discount (order_id INT, print_bill_no INT, disc_value VARCHAR(20), reason VARCHAR(200), disc_type INT,
  coupon_code VARCHAR(20), PRIMARY KEY (order_id, print_bill_no));
CREATE TABLE ebill (id INT AUTO_INCREMENT PRIMARY KEY, bill_no INT, branch_id INT, bill_amount DECIMAL(10,2),
  ebill_text CLOB, sent_at TIMESTAMP DEFAULT LOCALTIMESTAMP);



-- Take-away and delivery orders (TakeAwayEndpoints).

-- A take-away order mapped to a dine-in order keeps its id (and that order's bill number then); a delivery order's
-- delivery person is its order_delivery row (del_ref_id).
ALTER TABLE orders ADD COLUMN IF NOT EXISTS map_dinein_order_id INT;
ALTER TABLE orders ADD COLUMN IF NOT EXISTS map_dinein_bill_no INT;
ALTER TABLE orders ADD COLUMN IF NOT EXISTS del_ref_id INT;
CREATE TABLE order_delivery (id INT AUTO_INCREMENT PRIMARY KEY, order_id INT, del_emp_id INT, del_contact_name VARCHAR(50),
  del_mob_no VARCHAR(20));

-- Ravi's open take-away orders #4 (KOT #1 sent, one line not sent yet) and #5 (mapped to order 1 on T1), and his open
-- delivery order #6, taken by Kiran.
INSERT INTO orders (branch_id, new_order_id, zone, table_pos, cover, waiter_id, order_date, print_kot)
  VALUES (1, 4, 2, -1, 0, 2, DATEADD('MINUTE', -15, LOCALTIMESTAMP), 1);
INSERT INTO orders (branch_id, new_order_id, zone, table_pos, cover, waiter_id, order_date, map_dinein_order_id, map_dinein_bill_no)
  VALUES (1, 5, 2, -1, 0, 2, DATEADD('MINUTE', -10, LOCALTIMESTAMP), 1, 0);
INSERT INTO orders (branch_id, new_order_id, zone, table_pos, cover, waiter_id, order_date)
  VALUES (1, 6, 3, -1, 0, 2, DATEADD('MINUTE', -5, LOCALTIMESTAMP));
INSERT INTO order_delivery (order_id, del_emp_id, del_contact_name, del_mob_no)
  SELECT id, 4, 'Kiran', '9000000004' FROM orders WHERE zone = 3 AND new_order_id = 6;
UPDATE orders o SET del_ref_id = (SELECT d.id FROM order_delivery d WHERE d.order_id = o.id) WHERE zone = 3 AND new_order_id = 6;
INSERT INTO order_group (order_id, predefined_item_id, qty, price, kot_no, kot_time)
  SELECT id, 2, 1, 160.00, 1, LOCALTIMESTAMP FROM orders WHERE zone = 2 AND new_order_id = 4;
INSERT INTO order_group (order_id, predefined_item_id, qty, price) SELECT id, 7, 2, 30.00 FROM orders WHERE zone = 2 AND new_order_id = 4;



-- Bills list and split bills (BillListEndpoints).

-- A bill's lines split off into bills of their own: split spbill_no of the order's bill pbill_no, with its own saved
-- discount (as on orders) and paid status. order_group.split_bill_no: the line's split (0: still on the main bill).
CREATE TABLE split_bill (id INT AUTO_INCREMENT PRIMARY KEY, order_id INT, pbill_no INT, spbill_no INT,
  spbill_date TIMESTAMP DEFAULT LOCALTIMESTAMP, paid_status CHAR(1) DEFAULT 'N', disc_type INT DEFAULT -1,
  disc_value DECIMAL(10,2) DEFAULT 0, disc_reason VARCHAR(200) DEFAULT '', coupon_code VARCHAR(50) DEFAULT '',
  print_count INT DEFAULT 0);
ALTER TABLE order_group ADD COLUMN IF NOT EXISTS split_bill_no INT DEFAULT 0;

-- A coupon within 20 % of a split of 220.00.
INSERT INTO coupon VALUES (4, 1, 'SPLIT40', 40.00, 20, 1);



-- Take-away bills (TakeAwayBillEndpoints).
-- A take-away or delivery bill printed (server side) on a counter printer (printer.bill_printer 1), with the total sent.
CREATE TABLE counter_bill_print (id INT AUTO_INCREMENT PRIMARY KEY, order_id INT, bill_no INT, printer_id INT,
  bill_amount DECIMAL(10,2), printed_at TIMESTAMP DEFAULT LOCALTIMESTAMP);
-- The SMS after a take-away or delivery bill is printed (event SMSTTB).
INSERT INTO sms_setting (branch_id, code, enabled, sender_id, template) VALUES
  (1, 'SMSTTB', 1, 'ECAPKT', 'Dear {customer}, your take-away order #{order} at {branch} is billed: Rs. {amount}.');
