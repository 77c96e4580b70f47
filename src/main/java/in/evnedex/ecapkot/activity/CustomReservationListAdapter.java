/*
 * Shows each reservation map as one row of the reservation layout, writing eleven of its values
 * (ids, branch, table, date, start and end time, status, customer) into matching text fields. The
 * constructor copies the caller's list into a LinkedList. getView fetches the map by position from
 * it, so each lookup walks the linked list from its nearer end. Both branches of getView fill the
 * row the same way.
 */
package in.evnedex.ecapkot.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.evnedex.ecapkot.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class CustomReservationListAdapter extends BaseAdapter {
	 
	 private Context context;
	 private LayoutInflater layoutInflater;
	 /**
	  * This copy of the reservations is fixed at construction and is the only source for getCount
	  * and getView.
	  */
	 private LinkedList<HashMap<String, String>> listReservationTables;

	 
	 public CustomReservationListAdapter(Context context, ArrayList<HashMap<String, String>> customizedReservationList) {
		 
		 this.context = context;
		 layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 // Later changes to the caller's list do not reach this adapter; a new adapter is needed
		 // to show them.
		 listReservationTables = new LinkedList<HashMap<String, String>>(customizedReservationList);
	 }
	 
	 @Override
	 public int getCount() {
	  return listReservationTables.size();
	 }
	 
	 @Override
	 public Object getItem(int position) {
	  // The position itself is returned as the item, and getItemId below returns it as the id too,
	  // so ids follow the row order rather than the reservation.
	  return position;
	 }
	 
	 @Override
	 public long getItemId(int position) {
	  return position;
	 }
	 
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {

	  // Whether or not a view is offered for reuse, a fresh row is inflated, so rows never carry
	  // values from an earlier position.
	  if (convertView == null) {
	   convertView = LinearLayout.inflate(context, R.layout.custom_kot_reservation_single, null);
	   TextView res_id = (TextView) convertView.findViewById(R.id.list_kot_res_id);
	   TextView res_branch_id = (TextView) convertView.findViewById(R.id.hidden_list_kot_res_branch_id);
	   TextView res_branch_name = (TextView) convertView.findViewById(R.id.list_kot_res_branch_name);
	   TextView res_table_id = (TextView) convertView.findViewById(R.id.list_kot_res_table_id);
	   TextView res_table_name = (TextView) convertView.findViewById(R.id.list_kot_res_table_name);
	   TextView res_date = (TextView) convertView.findViewById(R.id.list_kot_res_date);
	   TextView res_start_time = (TextView) convertView.findViewById(R.id.list_kot_res_start_time);
	   TextView res_end_time = (TextView) convertView.findViewById(R.id.list_kot_res_end_time);
	   TextView res_status = (TextView) convertView.findViewById(R.id.list_kot_res_status);
	   TextView res_cus_id = (TextView) convertView.findViewById(R.id.list_kot_res_cus_id);
	   TextView res_cus_name = (TextView) convertView.findViewById(R.id.list_kot_res_cus_name);
	   
	   // The keys below must match those the list's maps were built with; a missing key yields
	   // null, which a TextView shows as empty text.
	   HashMap<String, String> hmap = listReservationTables.get(position);
	   res_id.setText(hmap.get("id"));
	   res_branch_id.setText(hmap.get("branch_id"));
	   res_branch_name.setText(hmap.get("branch_name"));
	   res_table_id.setText(hmap.get("table_id"));
	   res_table_name.setText(hmap.get("table_name"));
	   res_date.setText(hmap.get("date"));
	   res_start_time.setText(hmap.get("start_time"));
	   res_end_time.setText(hmap.get("end_time"));
	   res_status.setText(hmap.get("status"));
	   res_cus_id.setText(hmap.get("customer_id"));
	   res_cus_name.setText(hmap.get("customer_name"));
	   
	  } else {
		  
	   // Same steps as the branch above; a change to the row's fields has to be made in both
	   // places.
	   convertView = LinearLayout.inflate(context, R.layout.custom_kot_reservation_single, null);
	   TextView res_id = (TextView) convertView.findViewById(R.id.list_kot_res_id);
	   TextView res_branch_id = (TextView) convertView.findViewById(R.id.hidden_list_kot_res_branch_id);
	   TextView res_branch_name = (TextView) convertView.findViewById(R.id.list_kot_res_branch_name);
	   TextView res_table_id = (TextView) convertView.findViewById(R.id.list_kot_res_table_id);
	   TextView res_table_name = (TextView) convertView.findViewById(R.id.list_kot_res_table_name);
	   TextView res_date = (TextView) convertView.findViewById(R.id.list_kot_res_date);
	   TextView res_start_time = (TextView) convertView.findViewById(R.id.list_kot_res_start_time);
	   TextView res_end_time = (TextView) convertView.findViewById(R.id.list_kot_res_end_time);
	   TextView res_status = (TextView) convertView.findViewById(R.id.list_kot_res_status);
	   TextView res_cus_id = (TextView) convertView.findViewById(R.id.list_kot_res_cus_id);
	   TextView res_cus_name = (TextView) convertView.findViewById(R.id.list_kot_res_cus_name);
	   
	   
	  
	   HashMap<String, String> hmap = listReservationTables.get(position);
	   res_id.setText(hmap.get("id"));
	   res_branch_id.setText(hmap.get("branch_id"));
	   res_branch_name.setText(hmap.get("branch_name"));
	   res_table_id.setText(hmap.get("table_id"));
	   res_table_name.setText(hmap.get("table_name"));
	   res_date.setText(hmap.get("date"));
	   res_start_time.setText(hmap.get("start_time"));
	   res_end_time.setText(hmap.get("end_time"));
	   res_status.setText(hmap.get("status"));
	   res_cus_id.setText(hmap.get("customer_id"));
	   res_cus_name.setText(hmap.get("customer_name"));
	  }
	  
	  // The returned row is the newly inflated one, never the convertView passed in.
	  return convertView;
	 
	 }

}
