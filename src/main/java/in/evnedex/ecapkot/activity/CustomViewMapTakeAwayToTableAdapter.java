/*
 * Adapts a list of string maps, one per table, into list rows that are each inflated fresh from
 * the same layout. The visible label joins the table name with a group letter for split tables.
 * Its colour and the row background follow the order, booking, KOT and bill values. The extra text
 * views receive the raw map values unchanged. tpos_count and split_count are always parsed with
 * Integer.parseInt, printKot only for booked tables, and printBill only when printKot is also
 * non-zero, so those keys must hold numeric strings whenever they are reached.
 */
package in.evnedex.ecapkot.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.evnedex.ecapkot.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomViewMapTakeAwayToTableAdapter extends BaseAdapter {
    /**
     * The caller's list reference is kept, not a copy, so later edits to that list show up in
     * getCount and getView once the adapter is told the data changed.
     */
    private ArrayList<HashMap<String, String>> listTables;
    private Context context;

    public CustomViewMapTakeAwayToTableAdapter(Context context, ArrayList<HashMap<String, String>> customizedTableList) {
        this.context = context;
        listTables = customizedTableList;
    }

    @Override
    public int getCount() {
        return listTables.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the map, so code that needs a row's data must
        // index its own list or read the row's text views.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout view;
        TextView tpos, tpos_hidden, dinein_order_id, dinein_bill_no, dinein_print_bill_count, dinein_print_kot, dinein_table_group;
        LinearLayout layout;
        TextView dinein_table_name;
        TextView dinein_split_count;
        int tpos_count;

        // Both branches run the same steps and inflate a new row on every call; the convertView
        // passed in is not reused, so a maintainer changing one branch must change the other to
        // match.
        if (convertView == null) {

            view = (LinearLayout) LinearLayout.inflate(context, R.layout.custom_map_takeaway_to_table_single, null);

            layout = (LinearLayout) view.findViewById(R.id.map_takeaway_to_table_layout);


            tpos = (TextView) view.findViewById(R.id.txt_map_takeaway_table_position);
            tpos_hidden = (TextView) view.findViewById(R.id.txt_map_takeaway_table_position_hidden);
            dinein_order_id = (TextView) view.findViewById(R.id.txt_map_takeaway_table_dinein_order_id);
            dinein_bill_no = (TextView) view.findViewById(R.id.txt_map_takeaway_table_dinein_bill_no);
            dinein_print_bill_count = (TextView) view.findViewById(R.id.txt_map_takeaway_table_dinein_print_bill_count);
            dinein_print_kot = (TextView) view.findViewById(R.id.txt_map_takeaway_table_dinein_print_kot);
            dinein_table_group = (TextView) view.findViewById(R.id.txt_map_takeaway_table_group);
            dinein_split_count = (TextView) view.findViewById(R.id.txt_map_takeaway_split_count);
            dinein_table_name = (TextView) view.findViewById(R.id.txt_map_takeaway_table_name);


            HashMap<String, String> hmap = new HashMap<String, String>();

            // A position at or past getCount() throws IndexOutOfBoundsException here.
            hmap = listTables.get(position);

            // grouping table concept
            String arr1[] = {"A", "B", "C", "D", "E"};

            // A missing key hands parseInt a null, and it throws NumberFormatException, as it does
            // for any non-numeric text.
            tpos_count = Integer.parseInt(hmap.get("tpos_count"));
            int split_count = Integer.parseInt(hmap.get("split_count"));
            // A split_count of 1 shows the bare name, and a count above 1 appends the letter at
            // index tableGroup in A to E. For example, table_name 'T5' with tableGroup '1' shows
            // 'T5B'. An empty tableGroup adds nothing, and a group above 4 throws
            // ArrayIndexOutOfBoundsException. A count of 0 or below leaves the label as the layout
            // defines it.
            if (split_count == 1) {
                tpos.setText("" + hmap.get("table_name"));
            } else if (split_count > 1) {
                tpos.setText("" + hmap.get("table_name") + ("".equals(hmap.get("tableGroup")) ? "" : arr1[Integer.parseInt(hmap.get("tableGroup"))]));
            }

            // An orderId of '-1' greys the label, but the booked checks below run afterwards and
            // can turn it white again.
            if ("-1".equals(hmap.get("orderId"))) {
                tpos.setTextColor(context.getResources().getColor(R.color.table_greyout_no));
            }

            // The three booked checks run in order, and each later match overwrites the
            // background, so the last one wins. Booked '0' alone gives table_booked, adding a
            // non-zero printKot gives colorPrimary, and adding a non-zero printBill as well gives
            // table_printed_bill. For example, booked '0', printKot '2' and printBill '0' ends on
            // colorPrimary.
            if ("0".equals(hmap.get("booked"))) {
                layout.setBackgroundResource(R.color.table_booked);
                tpos.setTextColor(context.getResources().getColor(R.color.white));
            }

            // Because && stops at the first false test, printKot is parsed only when booked is
            // '0', and printBill only when printKot is also non-zero.
            if ("0".equals(hmap.get("booked")) && Integer.parseInt(hmap.get("printKot")) != 0) {
                layout.setBackgroundResource(R.color.colorPrimary);
                tpos.setTextColor(context.getResources().getColor(R.color.white));


            }

            if ("0".equals(hmap.get("booked")) && Integer.parseInt(hmap.get("printKot")) != 0 && (Integer.parseInt(hmap.get("printBill")) != 0)) {
                layout.setBackgroundResource(R.color.table_printed_bill);
                tpos.setTextColor(context.getResources().getColor(R.color.white));


            }

            // The map's strings are copied unchanged into the row's extra text views, so each row
            // carries its own tpos, order, bill, KOT, group, split and name values.
            tpos_hidden.setText(hmap.get("tpos"));
            dinein_order_id.setText(hmap.get("orderId"));
            dinein_bill_no.setText(hmap.get("printBill"));
            dinein_print_bill_count.setText(hmap.get("print_bill_count"));
            dinein_print_kot.setText(hmap.get("printKot"));
            dinein_table_group.setText(hmap.get("tableGroup"));
            dinein_split_count.setText(hmap.get("split_count"));
            dinein_table_name.setText(hmap.get("table_name"));

        } else {

            view = (LinearLayout) LinearLayout.inflate(context, R.layout.custom_map_takeaway_to_table_single, null);

            layout = (LinearLayout) view.findViewById(R.id.map_takeaway_to_table_layout);

            tpos = (TextView) view.findViewById(R.id.txt_map_takeaway_table_position);
            tpos_hidden = (TextView) view.findViewById(R.id.txt_map_takeaway_table_position_hidden);
            dinein_order_id = (TextView) view.findViewById(R.id.txt_map_takeaway_table_dinein_order_id);
            dinein_bill_no = (TextView) view.findViewById(R.id.txt_map_takeaway_table_dinein_bill_no);
            dinein_print_bill_count = (TextView) view.findViewById(R.id.txt_map_takeaway_table_dinein_print_bill_count);
            dinein_print_kot = (TextView) view.findViewById(R.id.txt_map_takeaway_table_dinein_print_kot);
            dinein_table_group = (TextView) view.findViewById(R.id.txt_map_takeaway_table_group);
            dinein_split_count = (TextView) view.findViewById(R.id.txt_map_takeaway_split_count);
            dinein_table_name = (TextView) view.findViewById(R.id.txt_map_takeaway_table_name);

            HashMap<String, String> hmap = new HashMap<String, String>();


            hmap = listTables.get(position);

            // grouping table concept
            String arr1[] = {"A", "B", "C", "D", "E"};

            tpos_count = Integer.parseInt(hmap.get("tpos_count"));
            int split_count = Integer.parseInt(hmap.get("split_count"));
            if (split_count == 1) {
                tpos.setText("" + hmap.get("table_name"));
            } else if (split_count > 1) {
                tpos.setText("" + hmap.get("table_name") + ("".equals(hmap.get("tableGroup")) ? "" : arr1[Integer.parseInt(hmap.get("tableGroup"))]));
            }

            if ("-1".equals(hmap.get("orderId"))) {
                tpos.setTextColor(context.getResources().getColor(R.color.table_greyout_no));
            }

            if ("0".equals(hmap.get("booked"))) {
                layout.setBackgroundResource(R.color.table_booked);
                tpos.setTextColor(context.getResources().getColor(R.color.white));
            }

            if ("0".equals(hmap.get("booked")) && Integer.parseInt(hmap.get("printKot")) != 0) {
                layout.setBackgroundResource(R.color.colorPrimary);
                tpos.setTextColor(context.getResources().getColor(R.color.white));


            }

            if ("0".equals(hmap.get("booked")) && Integer.parseInt(hmap.get("printKot")) != 0 && (Integer.parseInt(hmap.get("printBill")) != 0)) {
                layout.setBackgroundResource(R.color.table_printed_bill);
                tpos.setTextColor(context.getResources().getColor(R.color.white));


            }


            tpos_hidden.setText(hmap.get("tpos"));
            dinein_order_id.setText(hmap.get("orderId"));
            dinein_bill_no.setText(hmap.get("printBill"));
            dinein_print_bill_count.setText(hmap.get("print_bill_count"));
            dinein_print_kot.setText(hmap.get("printKot"));
            dinein_table_group.setText(hmap.get("tableGroup"));
            dinein_split_count.setText(hmap.get("split_count"));
            dinein_table_name.setText(hmap.get("table_name"));

        }
        return view;

    }

}
