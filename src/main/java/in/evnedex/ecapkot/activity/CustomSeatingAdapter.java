/*
 * Renders each seat map as a cell showing its "seating_no" on a dark grey background. The adapter
 * keeps the caller's list itself rather than a copy, so the size and contents that getCount and
 * getView read follow that list.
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

public class CustomSeatingAdapter extends BaseAdapter {
	 
	 private Context context;
	 private ArrayList<HashMap<String, String>> listSeats;
	 
	 public CustomSeatingAdapter(Context context, ArrayList<HashMap<String, String>> customizedSeatList) {
	 
		 this.context = context;
		 // Because the reference is shared, clearing or adding to the caller's list changes this
		 // adapter's count too.
		 listSeats = customizedSeatList;
	 }
	 
	 @Override
	 public int getCount() {
	  return listSeats.size();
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
		  
	   convertView = LinearLayout.inflate(context, R.layout.custom_table_seating_single, null);
	   
	   LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.table_seating_layout);
	   TextView txt_seating_no = (TextView) convertView.findViewById(R.id.txt_table_seating_no);
	   
	   HashMap<String, String> hmap = listSeats.get(position);
	   // Every cell gets the same colour; no value in the map changes it.
	   layout.setBackgroundResource(R.color.table_greyout_dark);
	   txt_seating_no.setText(hmap.get("seating_no"));
	  
	  } else {
		  
	   // Inflates a new cell even when one is offered for reuse, same as the branch above.
	   convertView = LinearLayout.inflate(context, R.layout.custom_table_seating_single, null);
	   
	   LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.table_seating_layout);
	   TextView txt_seating_no = (TextView) convertView.findViewById(R.id.txt_table_seating_no);
	   
	   HashMap<String, String> hmap = listSeats.get(position);
	   layout.setBackgroundResource(R.color.table_greyout_dark);
	   txt_seating_no.setText(hmap.get("seating_no"));
	   
	  }
	 
	  return convertView;
	 
	 }

}
