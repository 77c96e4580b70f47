package in.evnedex.ecapkot;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import in.evnedex.ecapkot.activity.ActivityDineInTableGroup;
import in.evnedex.ecapkot.activity.CustomTableGroupAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Activity that builds the table grid for taking orders. It merges the order rows with the table
 * lists and routes a tap on a table either to the take-order flow or to the table-group screen.
 */
public class ecap_kot_main extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Access codes checked when a table is tapped; read only when ac_count is above zero.
     */
    String[] ac_arr;
    public GridView gridview;
    public Context mContext;
    public String showBranchInfo, branchName, branchId, login_user_id, kot_emp_type;
    public TextView hint_loading_table;
    String tpos, tname;
    private ProgressBar spinner;

    /**
     * Table ids used when kot_emp_type is "1". The grid follows this array's order, and only
     * tables listed here appear.
     */
    String[] arr;
    public int ac_count;
    /**
     * Dine-in table rows keyed by "table_id", "table_name" and "dine_in_id". When this is null,
     * getTableNamesList is used as the table source instead.
     */
    LinkedList<HashMap<String, String>> dineInTableList;
    ArrayList<HashMap<String, String>> getTableNamesList = new ArrayList<HashMap<String, String>>();
    /**
     * Dine-in area filter. "-1" lets every table through; any other value keeps only rows whose
     * "dine_in_id" equals it.
     */
    String current_dine_id = "-1";

            @SuppressWarnings("unchecked")
    public void loadTables(ArrayList<HashMap<String, String>> orderTableList) {
        ArrayList<HashMap<String, String>> reorderTableList = new ArrayList<HashMap<String, String>>();
        // Type "0" walks every known table. Type "1" walks only the ids in arr.
        if ("0".equals(kot_emp_type)) {
            // Load Dine In tables
            if (orderTableList != null) {
                // The loop below runs over dineInTableList; the one that follows runs over
                // getTableNamesList. Only one of them runs, because they test opposite null states
                // of dineInTableList.
                if (dineInTableList != null)
                    for (Map hmm : dineInTableList) {
                        // This is set by any order on this table, even one outside the dine-in
                        // filter. Such a table therefore gets neither an order cell nor a
                        // placeholder.
                        boolean is_in_there = false;
                        // A table with several order rows, such as split or grouped orders, yields
                        // one cell for each matching row, in the order of orderTableList.
                        for (HashMap<String, String> hm : orderTableList) {
                            // Every order row must have "tablePosition" set, or this line throws.
                            if (hm.get("tablePosition").equals(hmm.get("table_id"))) {
                                is_in_there = true;
                            }
                            if (hm.get("tablePosition").equals(hmm.get("table_id")) && (current_dine_id.equals(hmm.get("dine_in_id")) || "-1".equals(current_dine_id))) {
                                HashMap<String, String> nmap = new HashMap<String, String>();
                                nmap.put("orderId", hm.get("orderId"));
                                nmap.put("date", hm.get("date"));
                                nmap.put("tablePosition", hm.get("tablePosition"));
                                nmap.put("tableGroup", hm.get("tableGroup"));
                                nmap.put("cover", hm.get("cover"));
                                // An empty price becomes "0.00". For example, "" is shown as "₹
                                // 0.00" and "250" as "₹ 250". Order cells put a space after the
                                // rupee sign; placeholder cells do not.
                                nmap.put("price", "\u20B9 " + (!hm.get("price").isEmpty() ? hm.get("price") : "0.00"));
                                nmap.put("waiterName", hm.get("waiterName"));
                                nmap.put("booked", hm.get("booked"));
                                nmap.put("printKot", hm.get("printKot"));
                                nmap.put("printBill", hm.get("printBill"));
                                nmap.put("tpos_count", hm.get("tpos_count"));
                                nmap.put("split_group", hm.get("split_group"));
                                nmap.put("split_count", hm.get("split_count"));
                                nmap.put("table_name", hm.get("table_name"));
                                nmap.put("dine_in_id", hm.get("dine_in_id"));
                                nmap.put("dine_in_name", hm.get("dine_in_name"));
                                nmap.put("seating_state", hm.get("seating_state"));
                                nmap.put("customer_id", hm.get("customer_id"));
                                nmap.put("customer_name", hm.get("customer_name"));
                                nmap.put("contact_no", hm.get("contact_no"));
                                nmap.put("captain_id", hm.get("captain_id"));
                                reorderTableList.add(nmap);
                            }
                        }
                        // A free table still gets a cell, so the grid lists every table and not
                        // only the ones with orders.
                        if (!is_in_there && (current_dine_id.equals(hmm.get("dine_in_id")) || "-1".equals(current_dine_id))) {
                            HashMap<String, String> nmap = new HashMap<String, String>();
                            // Placeholder values: "-1" for ids and flags and "0" for counts. The
                            // click handler later parses "tpos_count" and "split_count" as
                            // integers, so these must stay numeric.
                            nmap.put("orderId", "-1");
                            nmap.put("date", "");
                            // The table source maps are raw Maps, so toString() is needed here,
                            // and it throws if "table_id" or "table_name" is missing.
                            nmap.put("tablePosition", hmm.get("table_id").toString());
                            nmap.put("tableGroup", "-1");
                            nmap.put("cover", "0");
                            nmap.put("price", "\u20B90.00");
                            nmap.put("waiterName", "");
                            nmap.put("booked", "-1");
                            nmap.put("printKot", "-1");
                            nmap.put("printBill", "-1");
                            nmap.put("tpos_count", "0");
                            nmap.put("split_group", "-1");
                            nmap.put("split_count", "0");
                            nmap.put("table_name", hmm.get("table_name").toString());
                            // Placeholder cells set no "dine_in_id" or "dine_in_name".
                            nmap.put("seating_state", "0");
                            nmap.put("customer_id", "");
                            nmap.put("customer_name", "");
                            nmap.put("contact_no", "");
                            nmap.put("captain_id", "-1");
                            reorderTableList.add(nmap);
                        }
                    }
                // No Dine In available state
                if (dineInTableList == null)
                    for (Map hmm : getTableNamesList) {
                        boolean is_in_there = false;
                        for (HashMap<String, String> hm : orderTableList) {
                            if (hm.get("tablePosition").equals(hmm.get("table_id"))) {
                                is_in_there = true;
                            }
                            if (hm.get("tablePosition").equals(hmm.get("table_id")) && (current_dine_id.equals(hmm.get("dine_in_id")) || "-1".equals(current_dine_id))) {
                                HashMap<String, String> nmap = new HashMap<String, String>();
                                nmap.put("orderId", hm.get("orderId"));
                                nmap.put("date", hm.get("date"));
                                nmap.put("tablePosition", hm.get("tablePosition"));
                                nmap.put("tableGroup", hm.get("tableGroup"));
                                nmap.put("cover", hm.get("cover"));
                                nmap.put("price", "\u20B9 " + (!hm.get("price").isEmpty() ? hm.get("price") : "0.00"));
                                nmap.put("waiterName", hm.get("waiterName"));
                                nmap.put("booked", hm.get("booked"));
                                nmap.put("printKot", hm.get("printKot"));
                                nmap.put("printBill", hm.get("printBill"));
                                nmap.put("tpos_count", hm.get("tpos_count"));
                                nmap.put("split_group", hm.get("split_group"));
                                nmap.put("split_count", hm.get("split_count"));
                                nmap.put("table_name", hm.get("table_name"));
                                nmap.put("dine_in_id", hm.get("dine_in_id"));
                                nmap.put("dine_in_name", hm.get("dine_in_name"));
                                nmap.put("seating_state", hm.get("seating_state"));
                                nmap.put("customer_id", hm.get("customer_id"));
                                nmap.put("customer_name", hm.get("customer_name"));
                                nmap.put("contact_no", hm.get("contact_no"));
                                nmap.put("captain_id", hm.get("captain_id"));
                                reorderTableList.add(nmap);
                            }
                        }
                        if (!is_in_there && (current_dine_id.equals(hmm.get("dine_in_id")) || "-1".equals(current_dine_id))) {
                            HashMap<String, String> nmap = new HashMap<String, String>();
                            nmap.put("orderId", "-1");
                            nmap.put("date", "");
                            nmap.put("tablePosition", hmm.get("table_id").toString());
                            nmap.put("tableGroup", "-1");
                            nmap.put("cover", "0");
                            nmap.put("price", "\u20B90.00");
                            nmap.put("waiterName", "");
                            nmap.put("booked", "-1");
                            nmap.put("printKot", "-1");
                            nmap.put("printBill", "-1");
                            nmap.put("tpos_count", "0");
                            nmap.put("split_group", "-1");
                            nmap.put("split_count", "0");
                            nmap.put("table_name", hmm.get("table_name").toString());
                            nmap.put("seating_state", "0");
                            nmap.put("customer_id", "");
                            nmap.put("customer_name", "");
                            nmap.put("contact_no", "");
                            nmap.put("captain_id", "-1");
                            reorderTableList.add(nmap);
                        }
                    }
            }

            // With no orders at all, every table that passes the filter becomes a placeholder.
            if (orderTableList == null && dineInTableList != null) {
                for (Map hm : dineInTableList) {
                    if (current_dine_id.equals(hm.get("dine_in_id")) || "-1".equals(current_dine_id)) {
                        HashMap<String, String> nmap = new HashMap<String, String>();
                        nmap.put("orderId", "-1");
                        nmap.put("date", "");
                        nmap.put("tablePosition", hm.get("table_id").toString());
                        nmap.put("tableGroup", "-1");
                        nmap.put("cover", "0");
                        nmap.put("price", "\u20B90.00");
                        nmap.put("waiterName", "");
                        nmap.put("booked", "-1");
                        nmap.put("printKot", "-1");
                        nmap.put("printBill", "-1");
                        nmap.put("tpos_count", "0");
                        nmap.put("split_group", "-1");
                        nmap.put("split_count", "0");
                        nmap.put("table_name", hm.get("table_name").toString());
                        nmap.put("seating_state", "0");
                        nmap.put("customer_id", "");
                        nmap.put("customer_name", "");
                        nmap.put("contact_no", "");
                        nmap.put("captain_id", "-1");
                        reorderTableList.add(nmap);
                    }
                }
            } else if (orderTableList == null && dineInTableList == null) {
                for (Map hm : getTableNamesList) {
                    if ("-1".equals(current_dine_id)) {
                        HashMap<String, String> nmap = new HashMap<String, String>();
                        nmap.put("orderId", "-1");
                        nmap.put("date", "");
                        nmap.put("tablePosition", hm.get("table_id").toString());
                        nmap.put("tableGroup", "-1");
                        nmap.put("cover", "0");
                        nmap.put("price", "\u20B90.00");
                        nmap.put("waiterName", "");
                        nmap.put("booked", "-1");
                        nmap.put("printKot", "-1");
                        nmap.put("printBill", "-1");
                        nmap.put("tpos_count", "0");
                        nmap.put("split_group", "-1");
                        nmap.put("split_count", "0");
                        nmap.put("table_name", hm.get("table_name").toString());
                        nmap.put("seating_state", "0");
                        nmap.put("customer_id", "");
                        nmap.put("customer_name", "");
                        nmap.put("contact_no", "");
                        nmap.put("captain_id", "-1");
                        reorderTableList.add(nmap);
                    }
                }
            }
        } else if ("1".equals(kot_emp_type)) {

            if (orderTableList != null) {
                // arr must be set before this call when kot_emp_type is "1"; iterating a null
                // array throws.
                for (String table : arr) {
                    boolean is_in_there = false;
                    for (HashMap<String, String> hm : orderTableList) {
                        if (hm.get("tablePosition").equals(table)) {
                            is_in_there = true;
                        }
                        if (hm.get("tablePosition").equals(table) && (current_dine_id.equals(hm.get("dine_in_id")) || "-1".equals(current_dine_id))) {
                            HashMap<String, String> nmap = new HashMap<String, String>();
                            nmap.put("orderId", hm.get("orderId"));
                            nmap.put("date", hm.get("date"));
                            nmap.put("tablePosition", hm.get("tablePosition"));
                            nmap.put("tableGroup", hm.get("tableGroup"));
                            nmap.put("cover", hm.get("cover"));
                            nmap.put("price", "\u20B9 " + (!hm.get("price").isEmpty() ? hm.get("price") : "0.00"));
                            nmap.put("waiterName", hm.get("waiterName"));
                            nmap.put("booked", hm.get("booked"));
                            nmap.put("printKot", hm.get("printKot"));
                            nmap.put("printBill", hm.get("printBill"));
                            nmap.put("tpos_count", hm.get("tpos_count"));
                            nmap.put("split_group", hm.get("split_group"));
                            nmap.put("split_count", hm.get("split_count"));
                            nmap.put("table_name", hm.get("table_name"));
                            nmap.put("dine_in_id", hm.get("dine_in_id"));
                            nmap.put("dine_in_name", hm.get("dine_in_name"));
                            nmap.put("seating_state", hm.get("seating_state"));
                            nmap.put("customer_id", hm.get("customer_id"));
                            nmap.put("customer_name", hm.get("customer_name"));
                            nmap.put("contact_no", hm.get("contact_no"));
                            nmap.put("captain_id", hm.get("captain_id"));
                            reorderTableList.add(nmap);
                        }
                    }
                    // For a free table, the name comes from the first source list. Each source row
                    // whose "table_id" equals this entry and passes the filter adds its own
                    // placeholder, so a table id repeated in the source produces duplicate cells.
                    if (!is_in_there) {
                        if (dineInTableList != null) {
                            for (Map hm : dineInTableList) {
                                // Unlike the order comparison, here the source row supplies the
                                // receiver of equals, so a row without "table_id" throws.
                                if (hm.get("table_id").equals(table) && (current_dine_id.equals(hm.get("dine_in_id")) || "-1".equals(current_dine_id))) {
                                    HashMap<String, String> nmap = new HashMap<String, String>();
                                    nmap.put("orderId", "-1");
                                    nmap.put("date", "");
                                    nmap.put("tablePosition", table);
                                    nmap.put("tableGroup", "-1");
                                    nmap.put("cover", "0");
                                    nmap.put("price", "\u20B90.00");
                                    nmap.put("waiterName", "");
                                    nmap.put("booked", "-1");
                                    nmap.put("printKot", "-1");
                                    nmap.put("printBill", "-1");
                                    nmap.put("tpos_count", "0");
                                    nmap.put("split_group", "-1");
                                    nmap.put("split_count", "0");
                                    nmap.put("table_name", hm.get("table_name").toString());
                                    nmap.put("seating_state", "0");
                                    nmap.put("customer_id", "");
                                    nmap.put("customer_name", "");
                                    nmap.put("contact_no", "");
                                    nmap.put("captain_id", "-1");
                                    reorderTableList.add(nmap);
                                }
                            }
                        }
                        if (dineInTableList == null) {
                            for (Map hm : getTableNamesList) {
                                if (hm.get("table_id").equals(table) && (current_dine_id.equals(hm.get("dine_in_id")) || "-1".equals(current_dine_id))) {
                                    HashMap<String, String> nmap = new HashMap<String, String>();
                                    nmap.put("orderId", "-1");
                                    nmap.put("date", "");
                                    nmap.put("tablePosition", table);
                                    nmap.put("tableGroup", "-1");
                                    nmap.put("cover", "0");
                                    nmap.put("price", "\u20B90.00");
                                    nmap.put("waiterName", "");
                                    nmap.put("booked", "-1");
                                    nmap.put("printKot", "-1");
                                    nmap.put("printBill", "-1");
                                    nmap.put("tpos_count", "0");
                                    nmap.put("split_group", "-1");
                                    nmap.put("split_count", "0");
                                    nmap.put("table_name", hm.get("table_name").toString());
                                    nmap.put("seating_state", "0");
                                    nmap.put("customer_id", "");
                                    nmap.put("customer_name", "");
                                    nmap.put("contact_no", "");
                                    nmap.put("captain_id", "-1");
                                    reorderTableList.add(nmap);
                                }
                            }
                        }
                    }
                }
            }

            // No orders: the cells follow the order of arr, with names looked up from the dine-in
            // list.
            if (orderTableList == null && dineInTableList != null) {
                for (String table : arr) {
                    for (Map hm : dineInTableList) {
                        if (hm.get("table_id").equals(table) && (current_dine_id.equals(hm.get("dine_in_id")) || "-1".equals(current_dine_id))) {
                            HashMap<String, String> nmap = new HashMap<String, String>();
                            nmap.put("orderId", "-1");
                            nmap.put("date", "");
                            nmap.put("tablePosition", table);
                            nmap.put("tableGroup", "-1");
                            nmap.put("cover", "0");
                            nmap.put("price", "\u20B90.00");
                            nmap.put("waiterName", "");
                            nmap.put("booked", "-1");
                            nmap.put("printKot", "-1");
                            nmap.put("printBill", "-1");
                            nmap.put("tpos_count", "0");
                            nmap.put("split_group", "-1");
                            nmap.put("split_count", "0");
                            nmap.put("table_name", hm.get("table_name").toString());
                            nmap.put("seating_state", "0");
                            nmap.put("customer_id", "");
                            nmap.put("customer_name", "");
                            nmap.put("contact_no", "");
                            nmap.put("captain_id", "-1");
                            reorderTableList.add(nmap);
                        }
                    }
                }
            } else if (orderTableList == null && dineInTableList == null) {
                for (String table : arr) {
                    for (Map hm : getTableNamesList) {
                        // As in the type "0" case, without dine-in data a specific filter value
                        // yields no cells.
                        if (hm.get("table_id").equals(table) && "-1".equals(current_dine_id)) {
                            HashMap<String, String> nmap = new HashMap<String, String>();
                            nmap.put("orderId", "-1");
                            nmap.put("date", "");
                            nmap.put("tablePosition", table);
                            nmap.put("tableGroup", "-1");
                            nmap.put("cover", "0");
                            nmap.put("price", "\u20B90.00");
                            nmap.put("waiterName", "");
                            nmap.put("booked", "-1");
                            nmap.put("printKot", "-1");
                            nmap.put("printBill", "-1");
                            nmap.put("tpos_count", "0");
                            nmap.put("split_group", "-1");
                            nmap.put("split_count", "0");
                            nmap.put("table_name", hm.get("table_name").toString());
                            nmap.put("seating_state", "0");
                            nmap.put("customer_id", "");
                            nmap.put("customer_name", "");
                            nmap.put("contact_no", "");
                            nmap.put("captain_id", "-1");
                            reorderTableList.add(nmap);
                        }
                    }
                }
            }
        }

        // The spinner is hidden in both cases. The hint text is replaced only when nothing
        // matched.
        if (reorderTableList.size() == 0) {
            spinner.setVisibility(View.GONE);
            hint_loading_table.setText(R.string.hint_no_tables_found);
            hint_loading_table.setVisibility(View.VISIBLE);
        } else {
            spinner.setVisibility(View.GONE);
            hint_loading_table.setVisibility(View.GONE);
        }
        // The adapter is built even when it is not attached below.
        CustomTableGroupAdapter customAdapter = new CustomTableGroupAdapter(mContext, reorderTableList);
        // Boolean.valueOf gives true only for "true", ignoring case. A null or any other value
        // clears the grid and shows the "No Tables Found" toast, whatever the list holds.
        if (Boolean.valueOf(showBranchInfo)) {
            gridview.setAdapter(customAdapter);
        } else {
            gridview.setAdapter(null);
            Toast.makeText(mContext, "No Tables Found", Toast.LENGTH_SHORT).show();
        }
        // The listener is replaced on every call, so only the latest state applies. Values are
        // read back from hidden views in the tapped cell rather than from the list, so the adapter
        // must fill these view ids.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView t = (TextView) view.findViewById(R.id.order_table_no_hidden);
                TextView t1 = (TextView) view.findViewById(R.id.order_table_booked_status);
                TextView t2 = (TextView) view.findViewById(R.id.order_table_print_kot);
                TextView t3 = (TextView) view.findViewById(R.id.order_table_print_bill);
                TextView t4 = (TextView) view.findViewById(R.id.order_table_order_id);
                TextView t5 = (TextView) view.findViewById(R.id.order_table_cover);
                TextView t6 = (TextView) view.findViewById(R.id.order_table_order_date);
                TextView t7 = (TextView) view.findViewById(R.id.order_table_waiter_name);
                TextView t8 = (TextView) view.findViewById(R.id.order_table_pos_group);
                TextView t9 = (TextView) view.findViewById(R.id.order_table_pos_count);
                TextView t10 = (TextView) view.findViewById(R.id.order_table_split_count);
                TextView t11 = (TextView) view.findViewById(R.id.order_table_name);
                TextView t12 = (TextView) view.findViewById(R.id.order_table_seating_state);
                TextView t13 = (TextView) view.findViewById(R.id.order_table_customer_id);
                TextView t14 = (TextView) view.findViewById(R.id.order_table_customer_name);
                TextView t15 = (TextView) view.findViewById(R.id.order_table_contact_no);
                TextView t16 = (TextView) view.findViewById(R.id.order_table_captain_id);
                // tpos and tname are kept in fields because the delayed Runnable below reads tpos
                // later. A tap made within the delay can overwrite it before the Runnable runs.
                tpos = t.getText().toString();
                tname = t11.getText().toString();
                String booked = t1.getText().toString();
                String printkot = t2.getText().toString();
                String printbill = t3.getText().toString();
                String orderid = t4.getText().toString();
                String cover = t5.getText().toString();
                String date = t6.getText().toString();
                String waitername = t7.getText().toString();
                String tablegroup = t8.getText().toString();
                String tableposcount = t9.getText().toString();
                String splitcount = t10.getText().toString();
                String seating_state = t12.getText().toString();
                String customer_id = t13.getText().toString();
                String customer_name = t14.getText().toString();
                String contact_no = t15.getText().toString();
                String captain_id = t16.getText().toString();
                // A booked value of "0" takes the order path straight away; any other value,
                // including "-1" from placeholder cells, goes through the reservation lookup
                // below.
                if ("0".equals(t1.getText())) {
                    // Both counts must parse as integers, or the tap throws. A single position
                    // with no split goes straight to taking the order.
                    if (Integer.parseInt(tableposcount) == 1 && Integer.parseInt(splitcount) == 1) {
                        // The access code must be present in ac_arr, or login_user_id must be "1".
                        // ac_count guards the read, so ac_arr may be null when ac_count is 0.
                        if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB08")) || "1".equals(login_user_id)) {
                            Toast.makeText(mContext, "Loading...", Toast.LENGTH_SHORT).show();
                            launchProgressDialog("Loading... Please wait...");
                            launchTakeOrderActivity(tpos, tname, branchId, branchName, booked, printkot, printbill, orderid, cover, date, waitername, tablegroup, tableposcount, splitcount, seating_state, customer_id, customer_name, contact_no, captain_id);
                        } else {
                            Toast.makeText(mContext, "Access Denied to Take Order", Toast.LENGTH_SHORT).show();
                        }
                    } else if (Integer.parseInt(tableposcount) > 1 || Integer.parseInt(splitcount) > 1) {
                        Intent intent = new Intent(mContext, ActivityDineInTableGroup.class);
                        intent.putExtra("table_pos", tpos);
                        intent.putExtra("table_name", tname);
                        startActivity(intent);
                    }
                } else {
                    // The same access rule applies before the reservation lookup.
                    if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB08")) || "1".equals(login_user_id)) {
                        launchProgressDialog("Loading... Please wait...");
                        // The lookup runs 300 ms later on the main looper, after the progress
                        // dialog has been launched.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getReservationDetailsForTakeOrder(tpos);
                            }
                        }, 300);
                    } else {
                        Toast.makeText(mContext, "Access Denied to Take Order", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
