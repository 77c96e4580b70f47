/*
 * Adapts a list of string maps into rows built from the same layout as the take-away-to-table
 * rows. Each row's label is 'T' plus its tpos value, on a colorAccent background. An orderId of
 * '-1' greys the label, and the raw tpos, orderId, bill and KOT values are copied into the row's
 * extra text views. Each call inflates a new row, and the two branches differ only in that the
 * second sets the label white before the orderId check.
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

public class CustomViewSplitOrderAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, String>> listTables;
    private Context context;

    /**
     * The list reference is kept rather than copied, so changes the caller makes to it are what
     * getCount and getView see.
     */
    public CustomViewSplitOrderAdapter(Context context, ArrayList<HashMap<String, String>> customizedTableList) {
        this.context = context;
        listTables = customizedTableList;

    }

    @Override
    public int getCount() {
        return listTables.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the map at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout view;
        TextView tpos, tpos_hidden, dinein_order_id, dinein_bill_no, dinein_print_bill_count, dinein_print_kot;
        LinearLayout layout;

        // When convertView is null, the label keeps the colour its layout defines, while the other
        // branch first makes it white. In both branches, an orderId of '-1' then overrides that
        // with the grey colour.
        if (convertView == null) {

            view = (LinearLayout) LinearLayout.inflate(context, R.layout.custom_map_takeaway_to_table_single, null);

            layout = (LinearLayout) view.findViewById(R.id.map_takeaway_to_table_layout);

            tpos = (TextView) view.findViewById(R.id.txt_map_takeaway_table_position);
            tpos_hidden = (TextView) view.findViewById(R.id.txt_map_takeaway_table_position_hidden);
            dinein_order_id = (TextView) view.findViewById(R.id.txt_map_takeaway_table_dinein_order_id);
            dinein_bill_no = (TextView) view.findViewById(R.id.txt_map_takeaway_table_dinein_bill_no);
            dinein_print_bill_count = (TextView) view.findViewById(R.id.txt_map_takeaway_table_dinein_print_bill_count);
            dinein_print_kot = (TextView) view.findViewById(R.id.txt_map_takeaway_table_dinein_print_kot);
            layout.setBackgroundResource(R.color.colorAccent);
            HashMap<String, String> hmap = new HashMap<String, String>();

            // position must lie inside the list, or get throws IndexOutOfBoundsException. A tpos
            // of '7' gives the label 'T7', and a missing tpos gives 'Tnull'.
            hmap = listTables.get(position);
            tpos.setText("T" + hmap.get("tpos"));

            if ("-1".equals(hmap.get("orderId"))) {
                tpos.setTextColor(context.getResources().getColor(R.color.table_greyout_no));
            }

            // Values go in exactly as stored in the map, with no parsing, so non-numeric bill or
            // KOT strings are accepted here.
            tpos_hidden.setText(hmap.get("tpos"));
            dinein_order_id.setText(hmap.get("orderId"));
            dinein_bill_no.setText(hmap.get("printBill"));
            dinein_print_bill_count.setText(hmap.get("print_bill_count"));
            dinein_print_kot.setText(hmap.get("printKot"));
        } else {

            view = (LinearLayout) LinearLayout.inflate(context, R.layout.custom_map_takeaway_to_table_single, null);

            layout = (LinearLayout) view.findViewById(R.id.map_takeaway_to_table_layout);

            tpos = (TextView) view.findViewById(R.id.txt_map_takeaway_table_position);
            tpos_hidden = (TextView) view.findViewById(R.id.txt_map_takeaway_table_position_hidden);
            dinein_order_id = (TextView) view.findViewById(R.id.txt_map_takeaway_table_dinein_order_id);
            dinein_bill_no = (TextView) view.findViewById(R.id.txt_map_takeaway_table_dinein_bill_no);
            dinein_print_bill_count = (TextView) view.findViewById(R.id.txt_map_takeaway_table_dinein_print_bill_count);
            dinein_print_kot = (TextView) view.findViewById(R.id.txt_map_takeaway_table_dinein_print_kot);
            layout.setBackgroundResource(R.color.colorAccent);
            tpos.setTextColor(context.getResources().getColor(R.color.white));
            HashMap<String, String> hmap = new HashMap<String, String>();

            hmap = listTables.get(position);
            tpos.setText("T" + hmap.get("tpos"));

            if ("-1".equals(hmap.get("orderId"))) {
                tpos.setTextColor(context.getResources().getColor(R.color.table_greyout_no));
            }

            tpos_hidden.setText(hmap.get("tpos"));
            dinein_order_id.setText(hmap.get("orderId"));
            dinein_bill_no.setText(hmap.get("printBill"));
            dinein_print_bill_count.setText(hmap.get("print_bill_count"));
            dinein_print_kot.setText(hmap.get("printKot"));

        }
        return view;
    }

}
