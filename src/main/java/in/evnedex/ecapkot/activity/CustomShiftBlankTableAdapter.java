/*
 * Builds one cell per table map for a grid of tables, labelling each with its name plus an
 * optional group letter and colouring it by booking and printing state. getView parses
 * "tableGroup", "tpos_count" and, for booked tables, "printKot" and "printBill" as integers, so
 * those keys must hold numeric text. The label is set twice: a first ladder on the count and
 * group, then a second one whose result is the text that stays. The raw map values are also
 * written into the row's extra fields, and the list is the caller's own, not a copy.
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

public class CustomShiftBlankTableAdapter extends BaseAdapter {
	 
	 private Context context;
	 /**
	  * This is the same list object the caller passed in, so changes to it are seen by getCount
	  * and getView.
	  */
	 private ArrayList<HashMap<String, String>> listTables;
	 
	 public CustomShiftBlankTableAdapter(Context context, ArrayList<HashMap<String, String>> customizedTableList) {
	 
		 this.context = context;
		 listTables = customizedTableList;
	 }
	 
	 @Override
	 public int getCount() {
	  return listTables.size();
	 }
	 
	 @Override
	 public Object getItem(int position) {
	  return position;
	 }
	 
	 @Override
	 public long getItemId(int position) {
	  return position;
	 }
	 
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
 
		 
		  if (convertView == null) {
		   convertView = LinearLayout.inflate(context, R.layout.custom_map_takeaway_to_table_single, null);
		   LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.map_takeaway_to_table_layout);
		   TextView tpos = (TextView) convertView.findViewById(R.id.txt_map_takeaway_table_position);
		   TextView tpos_hidden = (TextView) convertView.findViewById(R.id.txt_map_takeaway_table_position_hidden);
		   TextView dinein_order_id = (TextView) convertView.findViewById(R.id.txt_map_takeaway_table_dinein_order_id);
		   TextView dinein_bill_no = (TextView) convertView.findViewById(R.id.txt_map_takeaway_table_dinein_bill_no);
		   TextView dinein_print_bill_count = (TextView) convertView.findViewById(R.id.txt_map_takeaway_table_dinein_print_bill_count);
		   TextView dinein_print_kot = (TextView) convertView.findViewById(R.id.txt_map_takeaway_table_dinein_print_kot);
		   TextView dinein_table_group = (TextView) convertView.findViewById(R.id.txt_map_takeaway_table_group);
		   TextView dinein_tpos_count = (TextView) convertView.findViewById(R.id.txt_map_takeaway_tpos_count);
		   TextView dinein_table_name = (TextView) convertView.findViewById(R.id.txt_map_takeaway_table_name);
		   
		   HashMap<String, String> hmap = listTables.get(position);
		   // Group index 0 to 4 maps to letters A to E. "tableGroup" must stay in that range: 5 or
		   // more throws ArrayIndexOutOfBoundsException, and non-numeric text throws
		   // NumberFormatException.
		   String[] tableGroupLetters = {"A", "B","C","D","E"};
		   String tgroup = "";
		   // An empty "tableGroup" leaves the suffix empty, and the checks below then skip the
		   // parse and show the table name alone.
		   if (!"".equals(hmap.get("tableGroup"))) {
			  int tg = Integer.parseInt(hmap.get("tableGroup")); 
			  tgroup = tableGroupLetters[tg];
		   }
		   
		   // The count must be numeric text; an empty value throws here.
		   int tpos_count = Integer.parseInt(hmap.get("tpos_count"));
		   // First pass: a count of 0, or a count of 1 with the group empty or 0, gives the bare
		   // name; anything else adds the letter.
		   if (tpos_count == 0) {
			   tpos.setText(""+hmap.get("table_name"));
		   } else if (tpos_count == 1 && ("".equals(hmap.get("tableGroup")) || Integer.parseInt(hmap.get("tableGroup")) == 0)) {
			   tpos.setText(""+hmap.get("table_name"));
		   } else if (tpos_count == 1 && Integer.parseInt(hmap.get("tableGroup")) > 0) {
			   tpos.setText(""+hmap.get("table_name")+tgroup);
		   } else {
			   tpos.setText(""+hmap.get("table_name")+tgroup);
		   }
		   
		   // The second pass overwrites the first and fixes the final label. Example: with
		   // table_name "T5", tableGroup "2" and tpos_count "0", the first pass writes "T5" and
		   // this one writes "T5C" because the group is above 0.
		   if (tpos_count == 0 || tpos_count == 1) {
			   				
			   if ("".equals(hmap.get("tableGroup")) || Integer.parseInt(hmap.get("tableGroup")) == 0) {
				   tpos.setText(""+hmap.get("table_name"));
			   } else {
				   tpos.setText(""+hmap.get("table_name")+tgroup);
			   }
			   
		   } else if (tpos_count > 0 && tpos_count != 1) {
			   tpos.setText(""+hmap.get("table_name")+tgroup);
		   }
		   
		   // An orderId of "-1" greys the text; if the table is also booked, a check below sets
		   // the text to white again.
		   if ("-1".equals(hmap.get("orderId"))) {
			   tpos.setTextColor(context.getResources().getColor(R.color.table_greyout_no));
		   }
		   
		   // The three colour checks run in order, and each later one overrides the one before. A
		   // booked value of "0" gives the booked colour, a nonzero printKot on top of that gives
		   // the primary colour, and a nonzero printBill as well gives the printed-bill colour.
		   if ("0".equals(hmap.get("booked"))) {
			   layout.setBackgroundResource(R.color.table_booked);
			   tpos.setTextColor(context.getResources().getColor(R.color.white));
		   }
		   
		   // Short-circuiting means printKot is parsed only when booked is "0", so it needs to be
		   // numeric only for those tables.
		   if ("0".equals(hmap.get("booked")) && Integer.parseInt(hmap.get("printKot")) != 0) {
			   layout.setBackgroundResource(R.color.colorPrimary);
			   tpos.setTextColor(context.getResources().getColor(R.color.white));
		   }
		   
		   if ("0".equals(hmap.get("booked")) && Integer.parseInt(hmap.get("printKot")) != 0 && Integer.parseInt(hmap.get("printBill")) != 0) {
			   layout.setBackgroundResource(R.color.table_printed_bill);
			   tpos.setTextColor(context.getResources().getColor(R.color.white));
		   }
		   
		   // The raw values, including tableGroup as its number rather than its letter, are copied
		   // into the row's remaining text fields.
		   tpos_hidden.setText(hmap.get("tpos"));
		   dinein_order_id.setText(hmap.get("orderId"));
		   dinein_bill_no.setText(hmap.get("printBill"));
		   dinein_print_bill_count.setText(hmap.get("print_bill_count"));
		   dinein_print_kot.setText(hmap.get("printKot"));
		   dinein_table_group.setText(hmap.get("tableGroup"));
		   dinein_tpos_count.setText(hmap.get("tpos_count"));
		   dinein_table_name.setText(hmap.get("table_name"));

		  } else {
		   // Repeats every step of the branch above on a newly inflated cell; both branches must
		   // be kept in step.
		   convertView = LinearLayout.inflate(context, R.layout.custom_map_takeaway_to_table_single, null);
		   LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.map_takeaway_to_table_layout);
		   TextView tpos = (TextView) convertView.findViewById(R.id.txt_map_takeaway_table_position);
		   TextView tpos_hidden = (TextView) convertView.findViewById(R.id.txt_map_takeaway_table_position_hidden);
		   TextView dinein_order_id = (TextView) convertView.findViewById(R.id.txt_map_takeaway_table_dinein_order_id);
		   TextView dinein_bill_no = (TextView) convertView.findViewById(R.id.txt_map_takeaway_table_dinein_bill_no);
		   TextView dinein_print_bill_count = (TextView) convertView.findViewById(R.id.txt_map_takeaway_table_dinein_print_bill_count);
		   TextView dinein_print_kot = (TextView) convertView.findViewById(R.id.txt_map_takeaway_table_dinein_print_kot);
		   TextView dinein_table_group = (TextView) convertView.findViewById(R.id.txt_map_takeaway_table_group);
		   TextView dinein_tpos_count = (TextView) convertView.findViewById(R.id.txt_map_takeaway_tpos_count);
		   TextView dinein_table_name = (TextView) convertView.findViewById(R.id.txt_map_takeaway_table_name);

		   HashMap<String, String> hmap = listTables.get(position);
		   String[] tableGroupLetters = {"A", "B","C","D","E"};
		   String tgroup = "";
		   if (!"".equals(hmap.get("tableGroup"))) {
			  int tg = Integer.parseInt(hmap.get("tableGroup")); 
			  tgroup = tableGroupLetters[tg];
		   }
		   
		   // Same count parse as above; the label and colour rules that follow match the first
		   // branch exactly.
		   int tpos_count = Integer.parseInt(hmap.get("tpos_count"));
		   if (tpos_count == 0) {
			   tpos.setText(""+hmap.get("table_name"));
		   } else if (tpos_count == 1 && ("".equals(hmap.get("tableGroup")) || Integer.parseInt(hmap.get("tableGroup")) == 0)) {
			   tpos.setText(""+hmap.get("table_name"));
		   } else if (tpos_count == 1 && Integer.parseInt(hmap.get("tableGroup")) > 0) {
			   tpos.setText(""+hmap.get("table_name")+tgroup);
		   } else {
			   tpos.setText(""+hmap.get("table_name")+tgroup);
		   }
		   
		   
		   if (tpos_count == 0 || tpos_count == 1) {
			   				
			   if ("".equals(hmap.get("tableGroup")) || Integer.parseInt(hmap.get("tableGroup")) == 0) {
				   tpos.setText(""+hmap.get("table_name"));
			   } else {
				   tpos.setText(""+hmap.get("table_name")+tgroup);
			   }
			   
		   } else if (tpos_count > 0 && tpos_count != 1) {
			   tpos.setText(""+hmap.get("table_name")+tgroup);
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
		   
		   if ("0".equals(hmap.get("booked")) && Integer.parseInt(hmap.get("printKot")) != 0 && Integer.parseInt(hmap.get("printBill")) != 0) {
			   layout.setBackgroundResource(R.color.table_printed_bill);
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
	  
		  // This is always a freshly inflated cell, never the recycled convertView.
		  return convertView;
	 }
}
