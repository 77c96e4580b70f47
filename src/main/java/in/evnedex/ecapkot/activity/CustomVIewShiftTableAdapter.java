/*
 * Renders one table cell per string map for an Android adapter view, building each row from
 * custom_map_takeaway_to_table_single. getView derives a display label from table_name, tpos_count
 * and tableGroup. It then picks background and text colors from orderId, booked, printKot and
 * printBill, with later checks overriding earlier ones. Every raw field is also written,
 * unchanged, into its own TextView in the row, so the row view carries the values alongside the
 * label.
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

public class CustomVIewShiftTableAdapter extends BaseAdapter
{
    private Context context;
    /**
     * Backing rows, held by reference. Each map must carry a numeric tpos_count, and tableGroup
     * must be present and either empty or a number from 0 to 4.
     */
    private ArrayList<HashMap<String, String>> listTables;
 
    public CustomVIewShiftTableAdapter(Context context, ArrayList<HashMap<String, String>> customizedTableList) {
        this.context = context;
        listTables = customizedTableList;
    }
 
    public int getCount() {
        return listTables.size();
    }
 
    /**
     * Returns the boxed position, not the row map, and getItemId returns the same number.
     */
    public Object getItem(int position) {
        return position;
    }
 
    public long getItemId(int position) {
        return position;
    }
 
    /**
     * Both branches inflate a new row and run identical filling code, so the incoming convertView
     * is never reused. Colors therefore start from the layout defaults each time; keep the two
     * branches in step when editing either.
     */
    public View getView(int position, View convertView, ViewGroup parent){
        if (convertView==null){
        convertView = (LinearLayout) LinearLayout.inflate(context,R.layout.custom_map_takeaway_to_table_single, null);
		
		
        LinearLayout mapTakeawayLayout = (LinearLayout)convertView.findViewById(R.id.map_takeaway_to_table_layout);
		
        TextView tpos = (TextView)convertView.findViewById(R.id.txt_map_takeaway_table_position);
        TextView tpos_hidden = (TextView)convertView.findViewById(R.id.txt_map_takeaway_table_position_hidden);
        TextView dinein_order_id = (TextView)convertView.findViewById(R.id.txt_map_takeaway_table_dinein_order_id);
        TextView dinein_bill_no = (TextView)convertView.findViewById(R.id.txt_map_takeaway_table_dinein_bill_no);
        TextView dinein_print_bill_count = (TextView)convertView.findViewById(R.id.txt_map_takeaway_table_dinein_print_bill_count);
        TextView dinein_print_kot = (TextView)convertView.findViewById(R.id.txt_map_takeaway_table_dinein_print_kot);
        TextView dinein_table_group = (TextView)convertView.findViewById(R.id.txt_map_takeaway_table_group);
        TextView dinein_tpos_count = (TextView)convertView.findViewById(R.id.txt_map_takeaway_tpos_count);
        TextView dinein_table_name = (TextView)convertView.findViewById(R.id.txt_map_takeaway_table_name);
        
        HashMap<String, String> hmap = listTables.get(position);
        
        // Maps a group index to a letter suffix, from 0 to A up to 4 to E. A larger or negative
        // index throws ArrayIndexOutOfBoundsException here, and a null or non-numeric one throws
        // NumberFormatException from parseInt.
        String arr1[] = {"A","B","C","D","E"};
        String tgroup = "";
        if(!"".equals(hmap.get("tableGroup")))
        {
            int tg = Integer.parseInt(hmap.get("tableGroup"));
            tgroup = arr1[tg];
        }
        
        // Label rules traced with table_name T3: tpos_count 0 gives T3; 1 with group empty or 0
        // gives T3; 1 with group 2 gives T3C; 2 or more with group 0 gives T3A, or with group
        // empty gives T3. The group is parsed in the second test only when it is not empty,
        // because of short-circuit evaluation. String concatenation turns a missing table_name
        // into the text null.
        int tpos_count = Integer.parseInt(hmap.get("tpos_count"));
        if(tpos_count == 0)
        {
            tpos.setText(""+hmap.get("table_name"));
        }
        else if(tpos_count == 1 && ("".equals(hmap.get("tableGroup")) || Integer.parseInt(hmap.get("tableGroup")) == 0))
        {
		tpos.setText(""+hmap.get("table_name"));
        }
        else if(tpos_count == 1 && Integer.parseInt(hmap.get("tableGroup")) > 0)
        {
            tpos.setText(""+hmap.get("table_name")+tgroup);
        }
        else
        {
            tpos.setText(""+hmap.get("table_name")+tgroup);
        }
        
        // Grey Out Table
        if("-1".equals(hmap.get("orderId")))
        {
		// Grey text marks an orderId of -1. If the table is also booked, the white text set below
		// overrides it.
		tpos.setTextColor(context.getResources().getColor(R.color.table_greyout_no));
        }
        
        // Booked Table Color
        if("0".equals(hmap.get("booked")))
        {
		// The color checks run in sequence, each later match overwriting the last. Booked "0"
		// alone gives table_booked; printKot nonzero as well gives colorPrimary; printBill nonzero
		// as well gives table_printed_bill. For example, booked 0, printKot 2 and printBill 5 ends
		// on table_printed_bill with white text.
		mapTakeawayLayout.setBackgroundResource(R.color.table_booked);
		tpos.setTextColor(context.getResources().getColor(R.color.white));
        }
        
        // Printed KOT Color
        if("0".equals(hmap.get("booked")) && Integer.parseInt(hmap.get("printKot")) != 0)
        {
            // This branch is reached only when booked is "0". printKot and printBill are parsed
            // only then, through short-circuit &&, so they must be numeric for booked rows and may
            // be empty on others.
            mapTakeawayLayout.setBackgroundResource(R.color.colorPrimary);
            tpos.setTextColor(context.getResources().getColor(R.color.white));
        }
        
        // Printed Bill Color
        if("0".equals(hmap.get("booked")) && Integer.parseInt(hmap.get("printKot")) != 0 && Integer.parseInt(hmap.get("printBill")) != 0)
        {
            mapTakeawayLayout.setBackgroundResource(R.color.table_printed_bill);
            tpos.setTextColor(context.getResources().getColor(R.color.white));
        }
        
		
		// The raw fields go into their own TextViews unchanged, so the tpos label is the only
		// derived text in the row.
		tpos_hidden.setText(hmap.get("tpos"));
		dinein_order_id.setText(hmap.get("orderId"));
		dinein_bill_no.setText(hmap.get("printBill"));
		dinein_print_bill_count.setText(hmap.get("print_bill_count"));
		dinein_print_kot.setText(hmap.get("printKot"));
		dinein_table_group.setText(hmap.get("tableGroup"));
		dinein_tpos_count.setText(hmap.get("tpos_count"));
		dinein_table_name.setText(hmap.get("table_name"));
		}
		else
		{
		 // Same steps as the null branch. The label, suffix and color rules there apply here
		 // without change.
		 convertView = (LinearLayout) LinearLayout.inflate(context,R.layout.custom_map_takeaway_to_table_single, null);
		 LinearLayout mapTakeawayLayout = (LinearLayout)convertView.findViewById(R.id.map_takeaway_to_table_layout);
		 TextView tpos = (TextView)convertView.findViewById(R.id.txt_map_takeaway_table_position);
        TextView tpos_hidden = (TextView)convertView.findViewById(R.id.txt_map_takeaway_table_position_hidden);
        TextView dinein_order_id = (TextView)convertView.findViewById(R.id.txt_map_takeaway_table_dinein_order_id);
        TextView dinein_bill_no = (TextView)convertView.findViewById(R.id.txt_map_takeaway_table_dinein_bill_no);
        TextView dinein_print_bill_count = (TextView)convertView.findViewById(R.id.txt_map_takeaway_table_dinein_print_bill_count);
        TextView dinein_print_kot = (TextView)convertView.findViewById(R.id.txt_map_takeaway_table_dinein_print_kot);
        TextView dinein_table_group = (TextView)convertView.findViewById(R.id.txt_map_takeaway_table_group);
        TextView dinein_tpos_count = (TextView)convertView.findViewById(R.id.txt_map_takeaway_tpos_count);
        TextView dinein_table_name = (TextView)convertView.findViewById(R.id.txt_map_takeaway_table_name);
        
        
        HashMap<String, String> hmap = listTables.get(position);
        
        String arr1[] = {"A","B","C","D","E"};
        String tgroup = "";
        if(!"".equals(hmap.get("tableGroup")))
        {
            int tg = Integer.parseInt(hmap.get("tableGroup"));
            tgroup = arr1[tg];
        }
        
        int tpos_count = Integer.parseInt(hmap.get("tpos_count"));
        if(tpos_count == 0)
        {
            tpos.setText(""+hmap.get("table_name"));
        }
        else if(tpos_count == 1 && ("".equals(hmap.get("tableGroup")) || Integer.parseInt(hmap.get("tableGroup")) == 0))
        {
		tpos.setText(""+hmap.get("table_name"));
        }
        else if(tpos_count == 1 && Integer.parseInt(hmap.get("tableGroup")) > 0)
        {
            tpos.setText(""+hmap.get("table_name")+tgroup);
        }
        else
        {
            tpos.setText(""+hmap.get("table_name")+tgroup);
        }
        
        // Grey Out Table
        if("-1".equals(hmap.get("orderId")))
        {
		tpos.setTextColor(context.getResources().getColor(R.color.table_greyout_no));
        }
        
        // Booked Table Color
        if("0".equals(hmap.get("booked")))
        {
		mapTakeawayLayout.setBackgroundResource(R.color.table_booked);
		tpos.setTextColor(context.getResources().getColor(R.color.white));
        }
        
        // Printed KOT Color
        if("0".equals(hmap.get("booked")) && Integer.parseInt(hmap.get("printKot")) != 0)
        {
            mapTakeawayLayout.setBackgroundResource(R.color.colorPrimary);
            tpos.setTextColor(context.getResources().getColor(R.color.white));
        }
        
        // Printed Bill Color
        if("0".equals(hmap.get("booked")) && Integer.parseInt(hmap.get("printKot")) != 0 && Integer.parseInt(hmap.get("printBill")) != 0)
        {
            mapTakeawayLayout.setBackgroundResource(R.color.table_printed_bill);
            tpos.setTextColor(context.getResources().getColor(R.color.white));
        }
        
		
		tpos_hidden.setText(hmap.get("tpos"));
		dinein_order_id.setText(hmap.get("orderId"));
		dinein_bill_no.setText(hmap.get("printBill"));
		dinein_print_bill_count.setText(hmap.get("print_bill_count"));
		dinein_print_kot.setText(hmap.get("printKot"));
		dinein_table_group.setText(hmap.get("tableGroup"));
		dinein_tpos_count.setText(hmap.get("tpos_count"));
		dinein_table_name.setText(hmap.get("table_name"));
		
		}

    return convertView;
    }
 
}
