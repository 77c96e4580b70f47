/*
 * Shows the items of one order in an Android adapter view, one row per string map, each built from
 * custom_view_kot_item_list_single. getView writes a label from item id, name and quantity, marks
 * parcel items, and prefixes the price with a rupee sign. Each remaining field is copied into its
 * own TextView. Two icons are made visible depending on the bump, value and del_count fields, and
 * the adapter never modifies the list it is given.
 */
package in.evnedex.ecapkot.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.evnedex.ecapkot.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomViewKotItemsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Backing rows, held by reference and not copied. Changes made by the caller appear once the
	 * adapter view refreshes.
	 */
	private ArrayList<HashMap<String, String>> listKotItems;
	
	public CustomViewKotItemsAdapter(Context context, ArrayList<HashMap<String, String>> customizedKotItemsList){
		this.context = context;
		layoutInflater = (LayoutInflater) (context).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listKotItems = customizedKotItemsList;
	}
	
	@Override
	public int getCount() {
		return listKotItems.size();
	}
	/**
	 * Returns the boxed position, not the row map, and getItemId returns the same number.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * The deprecation suppression covers the single-argument Resources.getColor call. Both
	 * branches inflate a new row and run the same filling code, so convertView is never reused.
	 * Icon visibility is only ever raised to VISIBLE, so otherwise the fresh layout's own setting
	 * applies.
	 */
	@SuppressWarnings({ "unused", "deprecation" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null){
			convertView = (LinearLayout) LinearLayout.inflate(context,R.layout.custom_view_kot_item_list_single, null);
		
			TextView item_id = (TextView)convertView.findViewById(R.id.list_kot_order_item_id);
			TextView item_name = (TextView)convertView.findViewById(R.id.list_kot_order_item_name);
			TextView item_qty = (TextView)convertView.findViewById(R.id.list_kot_order_item_qty);
			TextView item_price = (TextView)convertView.findViewById(R.id.list_kot_order_item_price);
			TextView item_notes = (TextView)convertView.findViewById(R.id.list_kot_order_item_notes);
			TextView item_price_hidden = (TextView)convertView.findViewById(R.id.list_kot_order_item_price_hidden);
			TextView item_bump = (TextView)convertView.findViewById(R.id.list_kot_order_item_bump);
			ImageView bump_icon = (ImageView)convertView.findViewById(R.id.list_kot_item_bump_icon);
			ImageView cancel_icon = (ImageView)convertView.findViewById(R.id.list_kot_item_cancel_icon);
			TextView del_count = (TextView)convertView.findViewById(R.id.list_kot_order_item_del_count);
			TextView replace_count = (TextView)convertView.findViewById(R.id.list_kot_order_item_replace_count);
			TextView return_count = (TextView)convertView.findViewById(R.id.list_kot_order_item_return_count);
			TextView dummy_replace = (TextView)convertView.findViewById(R.id.list_kot_order_item_dummy_replace);
			TextView dummy_del_count = (TextView)convertView.findViewById(R.id.list_kot_order_item_dummy_del_count);
			TextView return_chargeable_count = (TextView)convertView.findViewById(R.id.list_kot_order_item_chargeable_count);
			TextView print_bill_no = (TextView)convertView.findViewById(R.id.list_kot_order_item_print_bill_no);
			TextView item_name_hidden = (TextView)convertView.findViewById(R.id.list_kot_order_item_name_hidden);
			TextView parcel_flag = (TextView)convertView.findViewById(R.id.list_kot_order_item_parcel_flag);
			TextView map_ogid = (TextView)convertView.findViewById(R.id.list_kot_order_item_map_ogid);
			
			HashMap<String,String> hmap= listKotItems.get(position);
			
			item_id.setText(hmap.get("id"));
			// Label format traced with predefined_item_id 12, item_name Tea and value 2 gives #12
			// Tea (2). String concatenation turns any missing key into the text null.
			item_name.setText("#"+hmap.get("predefined_item_id")+" "+hmap.get("item_name")+ " ("+hmap.get("value")+")");
			// A parcel_flag of "1" rewrites the label to #12 Tea (2) - (PARCEL) and colors it
			// colorPrimary. Any other value keeps the plain label and the layout's color.
			if("1".equals(hmap.get("parcel_flag")))
			{
				item_name.setText("#"+hmap.get("predefined_item_id")+" "+hmap.get("item_name")+ " ("+hmap.get("value")+") - (PARCEL)");
				item_name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
			}
			// This second name field omits the quantity, so for the same item it holds #12 Tea.
			item_name_hidden.setText("#"+hmap.get("predefined_item_id")+" "+hmap.get("item_name"));
			item_qty.setText(hmap.get("value"));
			// Only the displayed price gets the rupee prefix; per_unit_price is stored
			// unformatted.
			item_price.setText("₹ "+hmap.get("price"));
			item_notes.setText(hmap.get("item_notes"));
			item_price_hidden.setText(hmap.get("per_unit_price"));
			item_bump.setText(hmap.get("bump"));
			del_count.setText(hmap.get("del_count"));
			replace_count.setText(hmap.get("replace_count"));
			return_count.setText(hmap.get("return_count"));
			dummy_replace.setText(hmap.get("dummy_replace"));
			dummy_del_count.setText(hmap.get("dummy_del_count"));
			return_chargeable_count.setText(hmap.get("return_chargeable_count"));
			print_bill_no.setText(hmap.get("print_bill_no"));
			parcel_flag.setText(hmap.get("parcel_flag"));
			map_ogid.setText(hmap.get("map_ogid"));
			// The bump check reads back the text just set from bump, so it matches only the exact
			// string Y. del_count is compared as text, and a missing del_count counts as not "0".
			if("Y".equals(item_bump.getText().toString()) && !"0".equals(hmap.get("del_count"))) { bump_icon.setVisibility(View.VISIBLE); }
			// The cancel icon needs value and del_count to both be exactly the string "0". A value
			// such as 0.0, or a missing key, does not match.
			if("0".equals(hmap.get("value")) && "0".equals(hmap.get("del_count"))) { cancel_icon.setVisibility(View.VISIBLE); }
		}
		else
		{
			 // Same steps as the null branch. The label formats and icon rules there apply without
			 // change.
			 convertView = (LinearLayout) LinearLayout.inflate(context,R.layout.custom_view_kot_item_list_single, null);
		
			TextView item_id = (TextView)convertView.findViewById(R.id.list_kot_order_item_id);
			TextView item_name = (TextView)convertView.findViewById(R.id.list_kot_order_item_name);
			TextView item_qty = (TextView)convertView.findViewById(R.id.list_kot_order_item_qty);
			TextView item_price = (TextView)convertView.findViewById(R.id.list_kot_order_item_price);
			TextView item_notes = (TextView)convertView.findViewById(R.id.list_kot_order_item_notes);
			TextView item_price_hidden = (TextView)convertView.findViewById(R.id.list_kot_order_item_price_hidden);
			TextView item_bump = (TextView)convertView.findViewById(R.id.list_kot_order_item_bump);
			ImageView bump_icon = (ImageView)convertView.findViewById(R.id.list_kot_item_bump_icon);
			ImageView cancel_icon = (ImageView)convertView.findViewById(R.id.list_kot_item_cancel_icon);
			TextView del_count = (TextView)convertView.findViewById(R.id.list_kot_order_item_del_count);
			TextView replace_count = (TextView)convertView.findViewById(R.id.list_kot_order_item_replace_count);
			TextView return_count = (TextView)convertView.findViewById(R.id.list_kot_order_item_return_count);
			TextView dummy_replace = (TextView)convertView.findViewById(R.id.list_kot_order_item_dummy_replace);
			TextView dummy_del_count = (TextView)convertView.findViewById(R.id.list_kot_order_item_dummy_del_count);
			TextView return_chargeable_count = (TextView)convertView.findViewById(R.id.list_kot_order_item_chargeable_count);
			TextView print_bill_no = (TextView)convertView.findViewById(R.id.list_kot_order_item_print_bill_no);
			TextView item_name_hidden = (TextView)convertView.findViewById(R.id.list_kot_order_item_name_hidden);
			TextView parcel_flag = (TextView)convertView.findViewById(R.id.list_kot_order_item_parcel_flag);
			TextView map_ogid = (TextView)convertView.findViewById(R.id.list_kot_order_item_map_ogid);
			
			HashMap<String,String> hmap= listKotItems.get(position);
			
			item_id.setText(hmap.get("id"));
			item_name.setText("#"+hmap.get("predefined_item_id")+" "+hmap.get("item_name")+ " ("+hmap.get("value")+")");
			if("1".equals(hmap.get("parcel_flag")))
			{
				item_name.setText("#"+hmap.get("predefined_item_id")+" "+hmap.get("item_name")+ " ("+hmap.get("value")+") - (PARCEL)");
				item_name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
			}
			item_name_hidden.setText("#"+hmap.get("predefined_item_id")+" "+hmap.get("item_name"));
			item_qty.setText(hmap.get("value"));
			item_price.setText("₹ "+hmap.get("price"));
			item_notes.setText(hmap.get("item_notes"));
			item_price_hidden.setText(hmap.get("per_unit_price"));
			item_bump.setText(hmap.get("bump"));
			del_count.setText(hmap.get("del_count"));
			replace_count.setText(hmap.get("replace_count"));
			return_count.setText(hmap.get("return_count"));
			dummy_replace.setText(hmap.get("dummy_replace"));
			dummy_del_count.setText(hmap.get("dummy_del_count"));
			return_chargeable_count.setText(hmap.get("return_chargeable_count"));
			print_bill_no.setText(hmap.get("print_bill_no"));
			parcel_flag.setText(hmap.get("parcel_flag"));
			map_ogid.setText(hmap.get("map_ogid"));
			if("Y".equals(item_bump.getText().toString()) && !"0".equals(hmap.get("del_count"))) { bump_icon.setVisibility(View.VISIBLE); }
			if("0".equals(hmap.get("value")) && "0".equals(hmap.get("del_count"))) { cancel_icon.setVisibility(View.VISIBLE); }
		}
		
		return convertView;
	}
}
