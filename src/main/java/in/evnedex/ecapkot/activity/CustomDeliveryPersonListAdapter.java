/*
 * Backs a list of delivery persons. Each call to getView inflates a new LinearLayout row and fills
 * it from the HashMap at that position of the constructor's list. The displayed name line joins
 * the person's name and mobile number. The id, the number and the bare name are also kept in their
 * own text views of the row.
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

public class CustomDeliveryPersonListAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater layoutInflater;

	/**
	 * One map per delivery person, keyed by "del_person_id", "del_person_name" and
	 * "del_mobile_no". The field holds the caller's list by reference.
	 */
	private ArrayList<HashMap<String, String>> listDelPerson;

	public CustomDeliveryPersonListAdapter(Context context,
			ArrayList<HashMap<String, String>> delPersonList) 
	{
		this.context = context;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listDelPerson = delPersonList;
	}

	@Override
	public int getCount() {

		// The row count comes straight from the list: zero for an empty list, NullPointerException
		// for a null one.
		return listDelPerson.size();


	}

	@Override
	public Object getItem(int position) {

		// Gives back the position as a boxed Integer rather than the person's map.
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

		// Both branches do the same thing: a new row is inflated, and convertView is not read.
		if (convertView == null) 
		{

			view = (LinearLayout) LinearLayout.inflate(context,
					R.layout.custom_delivery_person_list_single, null);

			TextView del_person_id = (TextView) view
					.findViewById(R.id.list_del_person_id_text);

			TextView del_person_name = (TextView) view
					.findViewById(R.id.list_delivery_name_text);

			TextView del_person_cno = (TextView) view
					.findViewById(R.id.list_del_person_cno_text);

			TextView del_person_full_name = (TextView) view
					.findViewById(R.id.list_del_person_full_name_text);


			// The position must be a valid list index, or ArrayList.get throws
			// IndexOutOfBoundsException.
			HashMap<String, String> hmap = listDelPerson.get(position);

			del_person_id.setText(hmap.get("del_person_id"));

			// Name "Y" with mobile "12345" shows "Y, 12345". A missing key is concatenated as the
			// word "null".
			del_person_name.setText(hmap.get("del_person_name")+", "+hmap.get("del_mobile_no"));

			del_person_cno.setText(hmap.get("del_mobile_no"));

			del_person_full_name.setText(hmap.get("del_person_name"));

		} 
		else 
		{

			view = (LinearLayout) LinearLayout.inflate(context,
					R.layout.custom_delivery_person_list_single, null);

			TextView del_person_id = (TextView) view
					.findViewById(R.id.list_del_person_id_text);

			TextView del_person_name = (TextView) view
					.findViewById(R.id.list_delivery_name_text);
			
			TextView del_person_cno = (TextView) view
					.findViewById(R.id.list_del_person_cno_text);

			TextView del_person_full_name = (TextView) view
					.findViewById(R.id.list_del_person_full_name_text);



			HashMap<String, String> hmap = listDelPerson.get(position);

			del_person_id.setText(hmap.get("del_person_id"));

			// Same "name, mobile" text as the first branch.
			del_person_name.setText(hmap.get("del_person_name")+", "+hmap.get("del_mobile_no"));

			del_person_cno.setText(hmap.get("del_mobile_no"));

			del_person_full_name.setText(hmap.get("del_person_name"));

		}


		return view;
	}

}
