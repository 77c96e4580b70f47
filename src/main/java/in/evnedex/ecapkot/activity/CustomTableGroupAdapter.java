/*
 * Renders a list of rows, each a map of string fields, as table tiles in an adapter-backed view.
 * getCount reads the size of the shared row list, and getView inflates one tile per position. Each
 * tile takes one of three looks, chosen from the row's tpos_count and split_count: a single table
 * whose background and icons follow its booked and print flags, a greyed-out tile that shows only
 * the name, or a group or split tile tagged with a letter. Counts, group indexes and flags are
 * parsed from strings, so those keys must hold numeric text. Besides the visible labels, each raw
 * field is copied into its own text view on the tile.
 */
package in.evnedex.ecapkot.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.evnedex.ecapkot.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CustomTableGroupAdapter extends BaseAdapter {

    /**
     * Used only to look up colors from resources when a tile is styled.
     */
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Kept exactly as passed, not copied, so changes the caller makes to this list show up in
     * getCount and getView from then on.
     */
    private ArrayList<HashMap<String, String>> listTable;

    public CustomTableGroupAdapter(Context context, ArrayList<HashMap<String, String>> customizedTableView) {
        this.context = context;
        // The inflater is fetched once here and reused for every tile built in getView.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listTable = customizedTableView;
    }

    @Override
    public int getCount() {
        // One tile per map in the list. An empty list yields no tiles, and a null list would throw
        // here.
        return listTable.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed index itself rather than the row map, so callers of getItem get back
        // the same position they passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow list position, so a row's id changes if rows before it are inserted or
        // removed.
        return position;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v;
        // Both branches inflate a fresh tile from the same layout and run the same steps. A
        // recycled convertView therefore only decides which copy runs. Visibility, colors and
        // backgrounds set for one row never carry over to another, which is why no branch resets
        // them.
        if (convertView == null) {
            v = layoutInflater.inflate(R.layout.custom_table_icon, parent, false);

            //declare various view
            RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.order_table_icon);
            TextView txt_tableno = (TextView) v.findViewById(R.id.order_table_no);
            TextView txt_tableno_hidden = (TextView) v.findViewById(R.id.order_table_no_hidden);
            TextView txt_tableprice = (TextView) v.findViewById(R.id.order_table_price);
            TextView txt_waitername = (TextView) v.findViewById(R.id.order_table_waiter_name);
            TextView txt_bookedstatus = (TextView) v.findViewById(R.id.order_table_booked_status);
            TextView txt_printkot = (TextView) v.findViewById(R.id.order_table_print_kot);
            TextView txt_printbill = (TextView) v.findViewById(R.id.order_table_print_bill);
            TextView txt_orderid = (TextView) v.findViewById(R.id.order_table_order_id);
            TextView txt_cover = (TextView) v.findViewById(R.id.order_table_cover);
            TextView txt_date = (TextView) v.findViewById(R.id.order_table_order_date);
            ImageView img_print_icon = (ImageView) v.findViewById(R.id.order_table_print_bill_icon);
            ImageView img_print_kot_icon = (ImageView) v.findViewById(R.id.order_table_print_kot_icon);
            ImageView img_bookmark_icon = (ImageView) v.findViewById(R.id.order_table_bookmark_icon);
            ImageView img_group_icon = (ImageView) v.findViewById(R.id.order_table_group_icon);
            TextView txt_time = (TextView) v.findViewById(R.id.order_table_time);
            TextView txt_map_takeaway_to_dinein = (TextView) v.findViewById(R.id.order_table_map_takeaway_to_dinein);
            TextView txt_table_pos_group = (TextView) v.findViewById(R.id.order_table_pos_group);
            TextView txt_table_pos_count = (TextView) v.findViewById(R.id.order_table_pos_count);
            TextView txt_table_split_count = (TextView) v.findViewById(R.id.order_table_split_count);
            TextView txt_table_name = (TextView) v.findViewById(R.id.order_table_name);
            TextView txt_seating_state = (TextView) v.findViewById(R.id.order_table_seating_state);
            TextView txt_customer_id = (TextView) v.findViewById(R.id.order_table_customer_id);
            TextView txt_customer_name = (TextView) v.findViewById(R.id.order_table_customer_name);
            TextView txt_contact_no = (TextView) v.findViewById(R.id.order_table_contact_no);
            TextView txt_captain_id = (TextView) v.findViewById(R.id.order_table_captain_id);
            TextView txt_split_group = (TextView) v.findViewById(R.id.order_table_group);
            // Letters for group and split indexes 0 to 4. Any index outside that range throws
            // ArrayIndexOutOfBoundsException out of getView.
            String[] arr1 = {"A", "B", "C", "D", "E"};

            // The row map for this position. Every key read below comes from it, and a missing key
            // gives null.
            HashMap<String, String> hmap = listTable.get(position);


            // Neither parse is guarded, so a null or non-numeric count throws
            // NumberFormatException out of getView.
            int tpos_count = Integer.parseInt(hmap.get("tpos_count"));
            int split_count = Integer.parseInt(hmap.get("split_count"));


            // Picks the tile type. With counts (1,1) the tile is a single table. (0,1), (1,0),
            // (0,0) or any negative count falls to the greyed-out case. Any count above 1, such as
            // (2,1) or (1,3), goes to the group or split case.
            if (tpos_count == 1 && split_count == 1) {
                // The group letter is looked up before the booked check, so even rows that will
                // not be booked must carry a tableGroup from 0 to 4.
                int tg = Integer.parseInt(hmap.get("tableGroup"));
                String tgroup = arr1[tg];
                // These three checks run in order, and each later one overrides the earlier
                // background and icons. For booked "0", printKot "2" and printBill "0", the first
                // sets the booked look, the second switches to the printed-KOT look with only the
                // KOT icon, and the third is skipped.
                if ("0".equals(hmap.get("booked"))) {
                    layout.setBackgroundResource(R.drawable.custom_table_icon_booked_bg);
                    img_bookmark_icon.setVisibility(View.VISIBLE);
                }
                // Short-circuit evaluation means printKot is parsed only when booked is "0".
                if ("0".equals(hmap.get("booked")) && Integer.parseInt(hmap.get("printKot")) != 0) {
                    layout.setBackgroundResource(R.drawable.custom_table_icon_printed_kot_bg);
                    img_bookmark_icon.setVisibility(View.GONE);
                    img_print_kot_icon.setVisibility(View.VISIBLE);
                }
                // printBill matters only once printKot is nonzero. With printKot "0" and printBill
                // "1", the tile keeps the booked look. The price text turns white only on this
                // background.
                if ("0".equals(hmap.get("booked")) && Integer.parseInt(hmap.get("printKot")) != 0 && Integer.parseInt(hmap.get("printBill")) != 0) {
                    layout.setBackgroundResource(R.drawable.custom_table_icon_printed_bill_bg);
                    txt_tableprice.setTextColor(context.getResources().getColor(R.color.white));
                    img_bookmark_icon.setVisibility(View.GONE);
                    img_print_kot_icon.setVisibility(View.GONE);
                    img_print_icon.setVisibility(View.VISIBLE);
                }

                // "".equals(null) is false, so a null value passes the first test and is stopped
                // by the second. The tag is shown for any non-empty value, whatever the booked
                // flag. A value of "5" shows "T5".
                if (!"".equals(hmap.get("map_takeaway_to_dinein")) && hmap.get("map_takeaway_to_dinein") != null) {
                    txt_map_takeaway_to_dinein.setText("T" + hmap.get("map_takeaway_to_dinein"));
                    txt_map_takeaway_to_dinein.setVisibility(View.VISIBLE);
                }

                // Only rows with booked exactly "0" get a label, time and copied fields. Any other
                // value leaves every text view at its layout default, apart from the takeaway tag
                // above.
                if ("0".equals(hmap.get("booked"))) {
                    // tablePosition must be non-null here, since contains on null throws
                    // NullPointerException. A position with "#" is shown as it stands.
                    if (hmap.get("tablePosition").contains("#")) {
                        txt_tableno.setText(hmap.get("tablePosition"));
                    } else if (Integer.parseInt(hmap.get("tableGroup")) == 0) {
                        txt_tableno.setText(hmap.get("table_name") + " / " + hmap.get("cover"));
                    } else {
                        // Appends the group letter to the name. For table_name "T4", tableGroup
                        // "2" and cover "3", the label reads "T4C / 3".
                        txt_tableno.setText(hmap.get("table_name") + tgroup + " / " + hmap.get("cover"));
                    }
                    // The date must match day-month-year with 24-hour time, as in "07-3-2024
                    // 13:15:00".
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-M-yyyy HH:mm:ss");
                    // A null date string is not caught by the ParseException handler below.
                    String dateInString = hmap.get("date");
                    Date date = null;
                    try {
                        // On a parse failure, the trace is printed and date stays null, which
                        // leads to an empty time below.
                        date = sdf.parse(dateInString);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Formats the parsed time on a 12-hour clock. "13:15:00" becomes "01:15"
                    // followed by the default locale's PM marker.
                    SimpleDateFormat sdfHour = new SimpleDateFormat("hh:mm a");
                    String newtime = date != null ? sdfHour.format(date) : "";
                    txt_time.setText(newtime);
                    // Each raw field goes into its own view, so the tile carries the whole row
                    // alongside its visible label.
                    txt_tableno_hidden.setText(hmap.get("tablePosition"));
                    txt_tableprice.setText(hmap.get("price"));
                    txt_waitername.setText(hmap.get("waiterName"));
                    txt_bookedstatus.setText(hmap.get("booked"));
                    txt_printkot.setText(hmap.get("printKot"));
                    txt_printbill.setText(hmap.get("printBill"));
                    txt_orderid.setText(hmap.get("orderId"));
                    txt_cover.setText(hmap.get("cover"));
                    txt_date.setText(hmap.get("date"));
                    txt_table_pos_group.setText(hmap.get("tableGroup"));
                    txt_table_pos_count.setText(hmap.get("tpos_count"));
                    txt_table_split_count.setText(hmap.get("split_count"));
                    txt_table_name.setText(hmap.get("table_name"));
                    txt_seating_state.setText(hmap.get("seating_state"));
                    txt_customer_id.setText(hmap.get("customer_id"));
                    txt_customer_name.setText(hmap.get("customer_name"));
                    txt_contact_no.setText(hmap.get("contact_no"));
                    txt_captain_id.setText(hmap.get("captain_id"));
                }
            }
            //Grey out the box for non-selection
            else if (tpos_count <= 1 && split_count <= 1) {
                // Greyed-out tiles show only the table name. No flags are checked, no date is
                // parsed and no takeaway tag is set.
                layout.setBackgroundResource(R.drawable.custom_table_icon_greyout_bg);
                // New LinearLayout parameters make the number view match its parent in both
                // directions, and center gravity puts the name in the middle of that space.
                txt_tableno.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                txt_tableno.setGravity(Gravity.CENTER);
                txt_tableno.setText(hmap.get("table_name"));
                txt_tableno_hidden.setText(hmap.get("tablePosition"));
                // A distinct color marks the name as unselectable, matching the grey background.
                txt_tableno.setTextColor(context.getResources().getColor(R.color.table_greyout_no));
                // Time, price, waiter and KOT views are hidden, but the raw fields below are still
                // copied.
                txt_time.setVisibility(View.GONE);
                txt_tableprice.setVisibility(View.GONE);
                txt_waitername.setVisibility(View.GONE);
                txt_bookedstatus.setText(hmap.get("booked"));
                txt_printkot.setText(hmap.get("printKot"));
                txt_printkot.setVisibility(View.GONE);
                txt_printbill.setText(hmap.get("printBill"));
                txt_orderid.setText(hmap.get("orderId"));
                txt_cover.setText(hmap.get("cover"));
                txt_date.setText(hmap.get("date"));
                txt_table_pos_group.setText(hmap.get("tableGroup"));
                txt_table_pos_count.setText(hmap.get("tpos_count"));
                txt_table_split_count.setText(hmap.get("split_count"));
                txt_table_name.setText(hmap.get("table_name"));
                txt_seating_state.setText(hmap.get("seating_state"));
                txt_customer_id.setText(hmap.get("customer_id"));
                txt_customer_name.setText(hmap.get("customer_name"));
                txt_contact_no.setText(hmap.get("contact_no"));
                txt_captain_id.setText(hmap.get("captain_id"));
            }
            //For Table icon group/split
            else {
                // A group or split tile uses the group background. It hides the group icon and
                // shows the split letter instead.
                layout.setBackgroundResource(R.drawable.custom_table_icon_group_bg);
                img_group_icon.setVisibility(View.GONE);
                txt_split_group.setVisibility(View.VISIBLE);
                // split_group picks the letter. "1" shows "B", and a value outside 0 to 4 throws
                // ArrayIndexOutOfBoundsException.
                txt_split_group.setText(arr1[Integer.parseInt(hmap.get("split_group"))]);

                // Unlike the single-table case, no tableGroup letter is added and the booked flag
                // is not checked, so every group or split row gets its label and fields.
                if (hmap.get("tablePosition").contains("#")) {
                    txt_tableno.setText(hmap.get("tablePosition"));
                } else {
                    txt_tableno.setText(hmap.get("table_name") + " / " + hmap.get("cover"));
                }

                // The date is parsed exactly as in the single-table case. On failure, the time
                // shows empty.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-M-yyyy HH:mm:ss");
                String dateInString = hmap.get("date");
                Date date = null;
                try {
                    date = sdf.parse(dateInString);
                } catch (ParseException e) {

                    e.printStackTrace();
                }

                SimpleDateFormat sdfHour = new SimpleDateFormat("hh:mm a");
                String newtime = date != null ? sdfHour.format(date) : "";
                txt_time.setText(newtime);
                // Raw fields are copied just as for single tables, so code reading them back from
                // a tile sees the same views whatever the tile type.
                txt_tableno_hidden.setText(hmap.get("tablePosition"));
                txt_tableprice.setText(hmap.get("price"));
                txt_waitername.setText(hmap.get("waiterName"));
                txt_bookedstatus.setText(hmap.get("booked"));
                txt_printkot.setText(hmap.get("printKot"));
                txt_printbill.setText(hmap.get("printBill"));
                txt_orderid.setText(hmap.get("orderId"));
                txt_cover.setText(hmap.get("cover"));
                txt_date.setText(hmap.get("date"));
                txt_table_pos_group.setText(hmap.get("tableGroup"));
                txt_table_pos_count.setText(hmap.get("tpos_count"));
                txt_table_split_count.setText(hmap.get("split_count"));
                txt_table_name.setText(hmap.get("table_name"));
                txt_seating_state.setText(hmap.get("seating_state"));
                txt_customer_id.setText(hmap.get("customer_id"));
                txt_customer_name.setText(hmap.get("customer_name"));
                txt_contact_no.setText(hmap.get("contact_no"));
                txt_captain_id.setText(hmap.get("captain_id"));
            }
        } else {
            // Runs the same steps as the branch above, and only the order of the view lookups
            // differs. Any change to tile rendering has to be made in both branches to keep them
            // the same.
            v = layoutInflater.inflate(R.layout.custom_table_icon, parent, false);

            //declare various view
            RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.order_table_icon);
            TextView txt_tableno = (TextView) v.findViewById(R.id.order_table_no);
            TextView txt_tableno_hidden = (TextView) v.findViewById(R.id.order_table_no_hidden);
            TextView txt_tableprice = (TextView) v.findViewById(R.id.order_table_price);
            TextView txt_waitername = (TextView) v.findViewById(R.id.order_table_waiter_name);
            TextView txt_bookedstatus = (TextView) v.findViewById(R.id.order_table_booked_status);
            TextView txt_printkot = (TextView) v.findViewById(R.id.order_table_print_kot);
            TextView txt_printbill = (TextView) v.findViewById(R.id.order_table_print_bill);
            TextView txt_orderid = (TextView) v.findViewById(R.id.order_table_order_id);
            TextView txt_cover = (TextView) v.findViewById(R.id.order_table_cover);
            TextView txt_date = (TextView) v.findViewById(R.id.order_table_order_date);
            ImageView img_print_icon = (ImageView) v.findViewById(R.id.order_table_print_bill_icon);
            ImageView img_print_kot_icon = (ImageView) v.findViewById(R.id.order_table_print_kot_icon);
            ImageView img_bookmark_icon = (ImageView) v.findViewById(R.id.order_table_bookmark_icon);
            ImageView img_group_icon = (ImageView) v.findViewById(R.id.order_table_group_icon);
            TextView txt_time = (TextView) v.findViewById(R.id.order_table_time);
            TextView txt_map_takeaway_to_dinein = (TextView) v.findViewById(R.id.order_table_map_takeaway_to_dinein);
            TextView txt_table_pos_group = (TextView) v.findViewById(R.id.order_table_pos_group);
            TextView txt_table_pos_count = (TextView) v.findViewById(R.id.order_table_pos_count);
            TextView txt_table_split_count = (TextView) v.findViewById(R.id.order_table_split_count);
            TextView txt_table_name = (TextView) v.findViewById(R.id.order_table_name);
            TextView txt_captain_id = (TextView) v.findViewById(R.id.order_table_captain_id);
            TextView txt_split_group = (TextView) v.findViewById(R.id.order_table_group);
            TextView txt_seating_state = (TextView) v.findViewById(R.id.order_table_seating_state);
            TextView txt_customer_id = (TextView) v.findViewById(R.id.order_table_customer_id);
            TextView txt_customer_name = (TextView) v.findViewById(R.id.order_table_customer_name);
            TextView txt_contact_no = (TextView) v.findViewById(R.id.order_table_contact_no);
            // Same letters for index 0 to 4 as above, with the same out-of-range failure.
            String[] arr1 = {"A", "B", "C", "D", "E"};

            HashMap<String, String> hmap = listTable.get(position);


            // These counts must parse as integers here as well. Otherwise NumberFormatException
            // leaves getView.
            int tpos_count = Integer.parseInt(hmap.get("tpos_count"));
            int split_count = Integer.parseInt(hmap.get("split_count"));


            // Uses the same three-way split on (tpos_count, split_count) as the other branch.
            if (tpos_count == 1 && split_count == 1) {
                int tg = Integer.parseInt(hmap.get("tableGroup"));
                String tgroup = arr1[tg];
                // Same cascade as above: booked look, then printed KOT, then printed bill, with
                // each later match overriding the earlier one.
                if ("0".equals(hmap.get("booked"))) {
                    layout.setBackgroundResource(R.drawable.custom_table_icon_booked_bg);
                    img_bookmark_icon.setVisibility(View.VISIBLE);
                }
                if ("0".equals(hmap.get("booked")) && Integer.parseInt(hmap.get("printKot")) != 0) {
                    layout.setBackgroundResource(R.drawable.custom_table_icon_printed_kot_bg);
                    img_bookmark_icon.setVisibility(View.GONE);
                    img_print_kot_icon.setVisibility(View.VISIBLE);
                }
                if ("0".equals(hmap.get("booked")) && Integer.parseInt(hmap.get("printKot")) != 0 && Integer.parseInt(hmap.get("printBill")) != 0) {
                    layout.setBackgroundResource(R.drawable.custom_table_icon_printed_bill_bg);
                    txt_tableprice.setTextColor(context.getResources().getColor(R.color.white));
                    img_bookmark_icon.setVisibility(View.GONE);
                    img_print_kot_icon.setVisibility(View.GONE);
                    img_print_icon.setVisibility(View.VISIBLE);
                }
                // Null or empty skips the tag. Otherwise the value is prefixed with "T".
                if (!"".equals(hmap.get("map_takeaway_to_dinein")) && hmap.get("map_takeaway_to_dinein") != null) {
                    txt_map_takeaway_to_dinein.setText("T" + hmap.get("map_takeaway_to_dinein"));
                    txt_map_takeaway_to_dinein.setVisibility(View.VISIBLE);
                }
                // As above, only booked "0" rows get the label, time and copied fields.
                if ("0".equals(hmap.get("booked"))) {
                    if (hmap.get("tablePosition").contains("#")) {
                        txt_tableno.setText(hmap.get("tablePosition"));
                    } else if (Integer.parseInt(hmap.get("tableGroup")) == 0) {
                        txt_tableno.setText(hmap.get("table_name") + " / " + hmap.get("cover"));
                    } else {
                        txt_tableno.setText(hmap.get("table_name") + tgroup + " / " + hmap.get("cover"));
                    }

                    // The date must match day-month-year with 24-hour time, as in the first
                    // branch.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-M-yyyy HH:mm:ss");
                    String dateInString = hmap.get("date");
                    Date date = null;
                    try {
                        date = sdf.parse(dateInString);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Same 12-hour formatting. A failed parse leaves date null and the time empty.
                    SimpleDateFormat sdfHour = new SimpleDateFormat("hh:mm a");
                    String newtime = date != null ? sdfHour.format(date) : "";
                    txt_time.setText(newtime);
                    txt_tableno_hidden.setText(hmap.get("tablePosition"));
                    txt_tableprice.setText(hmap.get("price"));
                    txt_waitername.setText(hmap.get("waiterName"));
                    txt_bookedstatus.setText(hmap.get("booked"));
                    txt_printkot.setText(hmap.get("printKot"));
                    txt_printbill.setText(hmap.get("printBill"));
                    txt_orderid.setText(hmap.get("orderId"));
                    txt_cover.setText(hmap.get("cover"));
                    txt_date.setText(hmap.get("date"));
                    txt_table_pos_group.setText(hmap.get("tableGroup"));
                    txt_table_pos_count.setText(hmap.get("tpos_count"));
                    txt_table_split_count.setText(hmap.get("split_count"));
                    txt_table_name.setText(hmap.get("table_name"));
                    txt_seating_state.setText(hmap.get("seating_state"));
                    txt_customer_id.setText(hmap.get("customer_id"));
                    txt_customer_name.setText(hmap.get("customer_name"));
                    txt_contact_no.setText(hmap.get("contact_no"));
                    txt_captain_id.setText(hmap.get("captain_id"));
                }
            } else if (tpos_count <= 1 && split_count <= 1) {
                layout.setBackgroundResource(R.drawable.custom_table_icon_greyout_bg);
                txt_tableno.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                txt_tableno.setGravity(Gravity.CENTER);
                txt_tableno.setText(hmap.get("table_name"));
                txt_tableno_hidden.setText(hmap.get("tablePosition"));
                txt_tableno.setTextColor(context.getResources().getColor(R.color.table_greyout_no));
                txt_time.setVisibility(View.GONE);
                txt_tableprice.setVisibility(View.GONE);
                txt_waitername.setVisibility(View.GONE);
                txt_bookedstatus.setText(hmap.get("booked"));
                txt_printkot.setText(hmap.get("printKot"));
                txt_printkot.setVisibility(View.GONE);
                txt_printbill.setText(hmap.get("printBill"));
                txt_orderid.setText(hmap.get("orderId"));
                txt_cover.setText(hmap.get("cover"));
                txt_date.setText(hmap.get("date"));
                txt_table_pos_group.setText(hmap.get("tableGroup"));
                txt_table_pos_count.setText(hmap.get("tpos_count"));
                txt_table_split_count.setText(hmap.get("split_count"));
                txt_table_name.setText(hmap.get("table_name"));
                txt_seating_state.setText(hmap.get("seating_state"));
                txt_customer_id.setText(hmap.get("customer_id"));
                txt_customer_name.setText(hmap.get("customer_name"));
                txt_contact_no.setText(hmap.get("contact_no"));
                txt_captain_id.setText(hmap.get("captain_id"));
            } else {
                // The group or split case again, reached when either count exceeds 1.
                layout.setBackgroundResource(R.drawable.custom_table_icon_group_bg);
                img_group_icon.setVisibility(View.GONE);
                txt_split_group.setVisibility(View.VISIBLE);
                // The split letter comes from the same five-entry array, so split_group must stay
                // within 0 to 4.
                txt_split_group.setText(arr1[Integer.parseInt(hmap.get("split_group"))]);

                if (hmap.get("tablePosition").contains("#")) {
                    txt_tableno.setText(hmap.get("tablePosition"));
                } else {
                    txt_tableno.setText(hmap.get("table_name") + " / " + hmap.get("cover"));
                }

                // The date is parsed as in every other timed tile, and a failure only blanks the
                // time.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-M-yyyy HH:mm:ss");
                String dateInString = hmap.get("date");
                Date date = null;
                try {
                    date = sdf.parse(dateInString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                SimpleDateFormat sdfHour = new SimpleDateFormat("hh:mm a");
                String newtime = date != null ? sdfHour.format(date) : "";
                txt_time.setText(newtime);
                txt_tableno_hidden.setText(hmap.get("tablePosition"));
                txt_tableprice.setText(hmap.get("price"));
                txt_waitername.setText(hmap.get("waiterName"));
                txt_bookedstatus.setText(hmap.get("booked"));
                txt_printkot.setText(hmap.get("printKot"));
                txt_printbill.setText(hmap.get("printBill"));
                txt_orderid.setText(hmap.get("orderId"));
                txt_cover.setText(hmap.get("cover"));
                txt_date.setText(hmap.get("date"));
                txt_table_pos_group.setText(hmap.get("tableGroup"));
                txt_table_pos_count.setText(hmap.get("tpos_count"));
                txt_table_split_count.setText(hmap.get("split_count"));
                txt_table_name.setText(hmap.get("table_name"));
                txt_seating_state.setText(hmap.get("seating_state"));
                txt_customer_id.setText(hmap.get("customer_id"));
                txt_customer_name.setText(hmap.get("customer_name"));
                txt_contact_no.setText(hmap.get("contact_no"));
                txt_captain_id.setText(hmap.get("captain_id"));
            }
        }

        // Always a newly inflated tile, never the convertView passed in.
        return v;
    }
}
