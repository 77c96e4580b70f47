/*
 * Backs a customer list: each row is a freshly inflated LinearLayout filled from one HashMap of
 * the constructor's list. The visible name line joins the customer's name and contact number. The
 * id, the number and the name alone also each get their own text view in the row. getCount and
 * getView read the same list, so positions map directly to list indices.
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

public class CustomCustomerListAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater layoutInflater;

	/**
	 * One map per customer, keyed by "customer_id", "customer_name" and "contact_no". It is the
	 * caller's list, not a copy.
	 */
	private ArrayList<HashMap<String, String>> listCustomer;

	public CustomCustomerListAdapter(Context context,
			ArrayList<HashMap<String, String>> customizedCustomerList) 
	{
		this.context = context;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listCustomer = customizedCustomerList;
	}

	@Override
	public int getCount() {

		// An empty list shows no rows; a null list throws NullPointerException here.
		return listCustomer.size();

	}

	@Override
	public Object getItem(int position) {

		// Returns the position, not the customer's map.
		return position;

	}

	@Override
	public long getItemId(int position) {

		return position;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{

		LinearLayout view;

		// Both branches inflate a new row and fill it identically; convertView is not reused.
		if (convertView == null) 
		{

			view = (LinearLayout) LinearLayout.inflate(context,
					R.layout.custom_customer_list_single, null);

			
			LinearLayout layout = (LinearLayout)view.findViewById(R.id.customer_layout_view);
			
			
			TextView customer_id = (TextView) view
					.findViewById(R.id.list_customer_id_text);

			TextView customer_name = (TextView) view
					.findViewById(R.id.list_customer_name_text);
			
			TextView customer_cno = (TextView) view
					.findViewById(R.id.list_customer_cno_text);
			
			TextView customer_fullname = (TextView) view
					.findViewById(R.id.list_customer_full_name_text);
			

			// ArrayList.get throws if the position is outside 0..size-1.
			HashMap<String, String> hmap = listCustomer.get(position);

			customer_id.setText(hmap.get("customer_id"));
			
			// Name "X" and number "12345" give "X, 12345". Because this is string concatenation, a
			// missing key shows up as the text "null", e.g. "X, null".
			customer_name.setText(hmap.get("customer_name")+", "+hmap.get("contact_no"));
			
			customer_cno.setText(hmap.get("contact_no"));
			
			customer_fullname.setText(hmap.get("customer_name"));
			
		} 
		else 
		{

			view = (LinearLayout) LinearLayout.inflate(context,
					R.layout.custom_customer_list_single, null);

			LinearLayout layout = (LinearLayout)view.findViewById(R.id.customer_layout_view);
			
			TextView customer_id = (TextView) view
					.findViewById(R.id.list_customer_id_text);

			TextView customer_name = (TextView) view
					.findViewById(R.id.list_customer_name_text);
			
			TextView customer_cno = (TextView) view
					.findViewById(R.id.list_customer_cno_text);
			
			TextView customer_fullname = (TextView) view
					.findViewById(R.id.list_customer_full_name_text);
			

			HashMap<String, String> hmap = listCustomer.get(position);

			customer_id.setText(hmap.get("customer_id"));

			// Same joined "name, number" text as the first branch.
			customer_name.setText(hmap.get("customer_name")+", "+hmap.get("contact_no"));
			
			customer_cno.setText(hmap.get("contact_no"));
			
			customer_fullname.setText(hmap.get("customer_name"));
			

		}
		
		
		return view;
	}

}
