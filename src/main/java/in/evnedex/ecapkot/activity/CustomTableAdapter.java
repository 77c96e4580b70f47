/*
 * Builds one tile view per restaurant table for an Android adapter view, from a list of string
 * maps where each map holds one table's fields. getView reads the map at the requested position
 * and picks the tile's background and icon from the "booked", "printKot", "printBill" and
 * "paid_status" values. It then fills the visible labels and copies the other raw values into the
 * tile's text views. Numeric fields arrive as strings and are parsed inside getView, so malformed
 * values surface as exceptions while a tile is being drawn. Both branches of getView inflate a new
 * layout and run the same steps.
 */
package in.evnedex.ecapkot.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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

/**
 * Adapter over listTable; positions handed in by the adapter view index straight into that list.
 */
public class CustomTableAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	
	/**
	 * Assigned by reference in the constructor, so later changes the caller makes to this list
	 * show up in getCount and getView.
	 */
	private ArrayList<HashMap<String, String>> listTable;
	
	public CustomTableAdapter(Context context,
			ArrayList<HashMap<String, String>> customizedTableView) {
		// Kept for resource lookups: getView reads colours through it when styling a tile.
		this.context = context;
		
		// Fetched once here and reused for every tile inflated in getView.
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listTable = customizedTableView;
	}
	
	@Override
	public int getCount(){
		// One tile per map in listTable; an empty list gives zero tiles.
		return listTable.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself boxed as an Integer, not the row map, so getItem(3) yields
		// 3.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids follow list order rather than any table or order
		// key.
		return position;
	}
	
	/**
	 * Builds the tile for listTable.get(position), choosing a background and icons from the
	 * booking and print flags. For booked "0" it shows the table label, time, price and waiter
	 * name. For any other booked value it builds a grey tile showing only the name.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Whether or not a recycled view is passed in, the result is a freshly inflated tile
		// filled with the same steps.
		if (convertView == null) {
			// Passing the parent with attachToRoot false lets the inflated root take layout params
			// suited to the parent without being added to it; the adapter view adds it itself.
			convertView = layoutInflater.inflate(R.layout.custom_table_icon, parent, false);
			
			RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.order_table_icon);
			
			// ordered layout
			TextView txt_tableno = (TextView) convertView.findViewById(R.id.order_table_no);
			TextView txt_tableno_hidden = (TextView) convertView.findViewById(R.id.order_table_no_hidden);
			TextView txt_tableprice = (TextView) convertView.findViewById(R.id.order_table_price);
			TextView txt_waitername = (TextView) convertView.findViewById(R.id.order_table_waiter_name);
			TextView txt_bookedstatus = (TextView) convertView.findViewById(R.id.order_table_booked_status);
			TextView txt_printkot = (TextView) convertView.findViewById(R.id.order_table_print_kot);
			TextView txt_printbill = (TextView) convertView.findViewById(R.id.order_table_print_bill);
			TextView txt_orderid = (TextView) convertView.findViewById(R.id.order_table_order_id);
			TextView txt_cover = (TextView) convertView.findViewById(R.id.order_table_cover);
			TextView txt_date = (TextView) convertView.findViewById(R.id.order_table_order_date);
			ImageView img_print_icon = (ImageView) convertView.findViewById(R.id.order_table_print_bill_icon);
			ImageView img_print_kot_icon = (ImageView) convertView.findViewById(R.id.order_table_print_kot_icon);
			ImageView img_bookmark_icon = (ImageView) convertView.findViewById(R.id.order_table_bookmark_icon);
			TextView txt_time = (TextView) convertView.findViewById(R.id.order_table_time);
			
			TextView txt_map_takeaway_to_dinein = (TextView) convertView.findViewById(R.id.order_table_map_takeaway_to_dinein);
			
			TextView txt_table_pos_group = (TextView) convertView.findViewById(R.id.order_table_pos_group);
			TextView txt_map_dinein_group = (TextView) convertView.findViewById(R.id.order_table_map_takeaway_to_dinein_group);
			TextView txt_table_pos_count = (TextView) convertView.findViewById(R.id.order_table_pos_count);
			TextView txt_dinein_table_split_count = (TextView) convertView.findViewById(R.id.order_table_split_count);
			
			TextView txt_table_name = (TextView) convertView.findViewById(R.id.order_table_name);
			TextView txt_seating_state = (TextView) convertView.findViewById(R.id.order_table_seating_state);
			TextView txt_customer_id = (TextView) convertView.findViewById(R.id.order_table_customer_id);
			TextView txt_customer_name = (TextView) convertView.findViewById(R.id.order_table_customer_name);
			TextView txt_contact_no = (TextView) convertView.findViewById(R.id.order_table_contact_no);
			TextView txt_new_order_id = (TextView) convertView.findViewById(R.id.hidden_order_table_order_id);
			
			TextView txt_del_ref_id = (TextView) convertView.findViewById(R.id.order_table_del_ref_id);
			TextView txt_del_emp_id = (TextView) convertView.findViewById(R.id.order_table_del_emp_id);
			TextView txt_del_contact_name = (TextView) convertView.findViewById(R.id.order_table_del_contact_name);
			TextView txt_del_mob_no = (TextView) convertView.findViewById(R.id.order_table_del_mob_no);
			
			TextView txt_captain_id = (TextView) convertView.findViewById(R.id.order_table_captain_id);
			
			// Throws IndexOutOfBoundsException unless 0 <= position < listTable.size().
			HashMap<String, String> hmap = listTable.get(position);
			
			// Index-to-letter table for table groups and dine-in groups: "0" gives "A", "4" gives
			// "E"; any other index throws ArrayIndexOutOfBoundsException.
			String[] arr1 = {"A", "B", "C", "D", "E"};
			int tg;
			String tgroup = "";
			// An empty string or "-1" means no group and leaves tgroup empty; otherwise the value
			// must parse as 0 to 4. A null value passes both checks and makes parseInt throw
			// NumberFormatException.
			if (!"".equals(hmap.get("tableGroup")) && !"-1".equals(hmap.get("tableGroup"))) {
				tg = Integer.parseInt(hmap.get("tableGroup"));
				tgroup = arr1[tg];
			}
			
			// The four checks below run in order and each later match overwrites the background
			// set before it. For example, booked "0", printKot "1" and printBill "0" ends on the
			// printed-KOT background, with the KOT icon shown and the bookmark hidden.
			if("0".equals(hmap.get("booked"))) {
				layout.setBackgroundResource(R.drawable.custom_table_icon_booked_bg);
				
				img_bookmark_icon.setVisibility(View.VISIBLE);
			}
			// Because && short-circuits, printKot is parsed only for booked "0"; on that path it
			// must be an integer string.
			if("0".equals(hmap.get("booked")) && (Integer.parseInt(hmap.get("printKot")) != 0)) {
				layout.setBackgroundResource(R.drawable.custom_table_icon_printed_kot_bg);
				
				img_bookmark_icon.setVisibility(View.GONE);
				img_print_kot_icon.setVisibility(View.VISIBLE);
			}
			// printBill is parsed only when printKot is non-zero; the price turns white on this
			// background.
			if(("0".equals(hmap.get("booked"))) && (Integer.parseInt(hmap.get("printKot")) != 0) && (Integer.parseInt(hmap.get("printBill")) != 0)) {
				layout.setBackgroundResource(R.drawable.custom_table_icon_printed_bill_bg);
				txt_tableprice.setTextColor(context.getResources().getColor(R.color.white));
				
				img_bookmark_icon.setVisibility(View.GONE);
				img_print_kot_icon.setVisibility(View.GONE);
				img_print_icon.setVisibility(View.VISIBLE);
			}
			// Applies even when booked is not "0", but the grey branch further down then replaces
			// the background, so the paid look only stays on booked "0" tiles.
			if("Y".equals(hmap.get("paid_status"))) {
				layout.setBackgroundResource(R.drawable.custom_table_icon_paid_status_bg);
			}
			
			// A non-empty mapping value marks a takeaway order tied to a dine-in table; on this
			// path both counts below must be integer strings.
			if(!"".equals(hmap.get("map_takeaway_to_dinein")) && (hmap.get("map_takeaway_to_dinein") != null)) {
				int dinein_tpos_count = Integer.parseInt(hmap.get("dinein_tpos_count"));
				int dinein_split_count = Integer.parseInt(hmap.get("split_count"));
				
				// A split count of 1 shows the bare table name. A count of 2 with dinein_group "1"
				// shows the name plus "B". A count of 0 or below leaves the text as inflated.
				if(dinein_split_count == 1)
					txt_map_takeaway_to_dinein.setText(""+hmap.get("table_name"));
				else if(dinein_split_count > 1)
					txt_map_takeaway_to_dinein.setText(""+hmap.get("table_name") + arr1[Integer.parseInt(hmap.get("dinein_group"))]);
				
				// Made visible whenever a mapping exists, including the count-0 case where no text
				// was set.
				txt_map_takeaway_to_dinein.setVisibility(View.VISIBLE);
			}
			
			// Only booked "0" fills the order details; every other value, including null, takes
			// the grey branch.
			if("0".equals(hmap.get("booked"))) {
				// tablePosition must be non-null here. A position containing "#" labels the tile
				// with new_order_id instead of the table name and cover.
				if(hmap.get("tablePosition").contains("#")) {
					txt_tableno.setText(hmap.get("new_order_id"));
				} else {
					// Example: table_name "T5", tableGroup "2" and cover "4" give "T5C / 4".
					txt_tableno.setText(hmap.get("table_name") + tgroup + " / " + hmap.get("cover"));
				}
				
				// The stored date uses day-month-year with a non-padded month and a 24-hour
				// clock. Only the time is shown, reformatted as hours, minutes
				// and marker. A parse failure leaves the time text as inflated.
				SimpleDateFormat sdf = new SimpleDateFormat("dd-M-yyyy HH:mm:ss");
				String dateInString = hmap.get("date");
				Date date = null;
				try {
					date = sdf.parse(dateInString);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (date != null) {
					// The time part "14:30:00" becomes "02:30 PM". The marker text follows the
					// device's default locale, as both formatters use it.
					String newtime = new SimpleDateFormat("hh:mm a").format(date);
					txt_time.setText(newtime);
				}
				
				// From here the raw map values are copied verbatim, with no parsing, so none of
				// these lines can throw on odd content.
				txt_tableno_hidden.setText(hmap.get("tablePosition"));
				txt_tableprice.setText(hmap.get("price"));
				txt_waitername.setText(hmap.get("waiterName"));
				txt_bookedstatus.setText(hmap.get("booked"));
				txt_printkot.setText(hmap.get("printKot"));
				txt_printbill.setText(hmap.get("printBill"));
				txt_orderid.setText(hmap.get("orderId"));
				txt_cover.setText(hmap.get("cover"));
				txt_date.setText(hmap.get("date"));
				
				// The stored group stays numeric here ("2", not "C"); only the visible label uses
				// the letter.
				txt_table_pos_group.setText(hmap.get("tableGroup"));
				txt_map_dinein_group.setText(hmap.get("dinein_group"));
				txt_table_pos_count.setText(hmap.get("tpos_count"));
				txt_dinein_table_split_count.setText(hmap.get("split_count"));
				
				txt_table_name.setText(hmap.get("table_name"));
				txt_seating_state.setText(hmap.get("seating_state"));
				txt_customer_id.setText(hmap.get("customer_id"));
				txt_customer_name.setText(hmap.get("customer_name"));
				txt_contact_no.setText(hmap.get("contact_no"));
				txt_new_order_id.setText(hmap.get("new_order_id"));
				txt_del_ref_id.setText(hmap.get("del_ref_id"));
				txt_del_emp_id.setText(hmap.get("del_emp_id"));
				txt_del_contact_name.setText(hmap.get("del_contact_name"));
				txt_del_mob_no.setText(hmap.get("del_mob_no"));
				
				txt_captain_id.setText(hmap.get("captain_id"));
				
			} else {
				// Free table: grey tile showing only the centred table name
				layout.setBackgroundResource(R.drawable.custom_table_icon_greyout_bg);
				
				// Stretches the label to fill its parent in both directions and centres it, so the
				// name alone sits in the middle of the grey tile.
				txt_tableno.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
				txt_tableno.setGravity(Gravity.CENTER);
				// No cover is appended on this path: "T5" with group "2" shows "T5C".
				txt_tableno.setText(hmap.get("table_name") + tgroup);
				
				txt_tableno_hidden.setText(hmap.get("tablePosition"));
				
				// Replaces the default text colour with the grey-out colour; time, price, waiter
				// name and the printed-KOT text are hidden just below.
				txt_tableno.setTextColor(context.getResources().getColor(R.color.table_greyout_no));
				txt_time.setVisibility(View.GONE);
				txt_tableprice.setVisibility(View.GONE);
				txt_waitername.setVisibility(View.GONE);
				// This branch copies fewer values than the booked one: dinein_group and tpos_count
				// are left as inflated.
				txt_bookedstatus.setText(hmap.get("booked"));
				txt_printkot.setText(hmap.get("printKot"));
				txt_printkot.setVisibility(View.GONE);
				txt_printbill.setText(hmap.get("printBill"));
				txt_orderid.setText(hmap.get("orderId"));
				txt_cover.setText(hmap.get("cover"));
				txt_date.setText(hmap.get("date"));
				
				txt_table_pos_group.setText(hmap.get("tableGroup"));
				txt_dinein_table_split_count.setText(hmap.get("split_count"));
				
				txt_table_name.setText(hmap.get("table_name"));
				txt_seating_state.setText(hmap.get("seating_state"));
				txt_customer_id.setText(hmap.get("customer_id"));
				txt_customer_name.setText(hmap.get("customer_name"));
				txt_contact_no.setText(hmap.get("contact_no"));
				txt_new_order_id.setText(hmap.get("new_order_id"));
				txt_del_ref_id.setText(hmap.get("del_ref_id"));
				txt_del_emp_id.setText(hmap.get("del_emp_id"));
				txt_del_contact_name.setText(hmap.get("del_contact_name"));
				txt_del_mob_no.setText(hmap.get("del_mob_no"));
				
				txt_captain_id.setText(hmap.get("captain_id"));
			}
		} else {
			// Same steps as the branch above, run when the adapter view offers a recycled view;
			// that view is not reused and a new tile is inflated and filled from the map.
			convertView = layoutInflater.inflate(R.layout.custom_table_icon, parent, false);
			
			RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.order_table_icon);
			// ordered layout
			TextView txt_tableno = (TextView) convertView.findViewById(R.id.order_table_no);
			TextView txt_tableno_hidden = (TextView) convertView.findViewById(R.id.order_table_no_hidden);
			TextView txt_tableprice = (TextView) convertView.findViewById(R.id.order_table_price);
			TextView txt_waitername = (TextView) convertView.findViewById(R.id.order_table_waiter_name);
			TextView txt_bookedstatus = (TextView) convertView.findViewById(R.id.order_table_booked_status);
			TextView txt_printkot = (TextView) convertView.findViewById(R.id.order_table_print_kot);
			TextView txt_printbill = (TextView) convertView.findViewById(R.id.order_table_print_bill);
			TextView txt_orderid = (TextView) convertView.findViewById(R.id.order_table_order_id);
			TextView txt_cover = (TextView) convertView.findViewById(R.id.order_table_cover);
			TextView txt_date = (TextView) convertView.findViewById(R.id.order_table_order_date);
			ImageView img_print_icon = (ImageView) convertView.findViewById(R.id.order_table_print_bill_icon);
			ImageView img_print_kot_icon = (ImageView) convertView.findViewById(R.id.order_table_print_kot_icon);
			ImageView img_bookmark_icon = (ImageView) convertView.findViewById(R.id.order_table_bookmark_icon);
			TextView txt_time = (TextView) convertView.findViewById(R.id.order_table_time);
			
			TextView txt_map_takeaway_to_dinein = (TextView) convertView.findViewById(R.id.order_table_map_takeaway_to_dinein);
			
			TextView txt_table_pos_group = (TextView) convertView.findViewById(R.id.order_table_pos_group);
			TextView txt_map_dinein_group = (TextView) convertView.findViewById(R.id.order_table_map_takeaway_to_dinein_group);
			TextView txt_table_pos_count = (TextView) convertView.findViewById(R.id.order_table_pos_count);
			TextView txt_dinein_table_split_count = (TextView) convertView.findViewById(R.id.order_table_split_count);
			
			TextView txt_table_name = (TextView) convertView.findViewById(R.id.order_table_name);
			TextView txt_seating_state = (TextView) convertView.findViewById(R.id.order_table_seating_state);
			TextView txt_customer_id = (TextView) convertView.findViewById(R.id.order_table_customer_id);
			TextView txt_customer_name = (TextView) convertView.findViewById(R.id.order_table_customer_name);
			TextView txt_contact_no = (TextView) convertView.findViewById(R.id.order_table_contact_no);
			TextView txt_new_order_id = (TextView) convertView.findViewById(R.id.hidden_order_table_order_id);
			
			TextView txt_del_ref_id = (TextView) convertView.findViewById(R.id.order_table_del_ref_id);
			TextView txt_del_emp_id = (TextView) convertView.findViewById(R.id.order_table_del_emp_id);
			TextView txt_del_contact_name = (TextView) convertView.findViewById(R.id.order_table_del_contact_name);
			TextView txt_del_mob_no = (TextView) convertView.findViewById(R.id.order_table_del_mob_no);
			
			TextView txt_captain_id = (TextView) convertView.findViewById(R.id.order_table_captain_id);
			
			// The same position bound applies: position must be below listTable.size().
			HashMap<String, String> hmap = listTable.get(position);
			
			String[] arr1 = {"A", "B", "C", "D", "E"};
			int tg;
			String tgroup = "";
			// Same group rule: empty or "-1" means no letter; otherwise "0" to "4" map to "A" to
			// "E".
			if (!"".equals(hmap.get("tableGroup")) && !"-1".equals(hmap.get("tableGroup"))) {
				tg = Integer.parseInt(hmap.get("tableGroup"));
				tgroup = arr1[tg];
			}
			
			// Same override order as above: booked, then printed KOT, then printed bill, then
			// paid; the last matching check decides the background.
			if("0".equals(hmap.get("booked"))) {
				layout.setBackgroundResource(R.drawable.custom_table_icon_booked_bg);
				
				img_bookmark_icon.setVisibility(View.VISIBLE);
			}
			if("0".equals(hmap.get("booked")) && (Integer.parseInt(hmap.get("printKot")) != 0)) {
				layout.setBackgroundResource(R.drawable.custom_table_icon_printed_kot_bg);
				
				img_bookmark_icon.setVisibility(View.GONE);
				img_print_kot_icon.setVisibility(View.VISIBLE);
			}
			if(("0".equals(hmap.get("booked"))) && (Integer.parseInt(hmap.get("printKot")) != 0) && (Integer.parseInt(hmap.get("printBill")) != 0)) {
				layout.setBackgroundResource(R.drawable.custom_table_icon_printed_bill_bg);
				txt_tableprice.setTextColor(context.getResources().getColor(R.color.white));
				
				img_bookmark_icon.setVisibility(View.GONE);
				img_print_kot_icon.setVisibility(View.GONE);
				img_print_icon.setVisibility(View.VISIBLE);
			}
			if("Y".equals(hmap.get("paid_status"))) {
				layout.setBackgroundResource(R.drawable.custom_table_icon_paid_status_bg);
			}
			
			// Mapped takeaway label: split count 1 gives the table name, above 1 appends the
			// dine-in group letter.
			if(!"".equals(hmap.get("map_takeaway_to_dinein")) && (hmap.get("map_takeaway_to_dinein") != null)) {
				int dinein_tpos_count = Integer.parseInt(hmap.get("dinein_tpos_count"));
				int dinein_split_count = Integer.parseInt(hmap.get("split_count"));
				
				if(dinein_split_count == 1)
					txt_map_takeaway_to_dinein.setText(""+hmap.get("table_name"));
				else if(dinein_split_count > 1)
					txt_map_takeaway_to_dinein.setText(""+hmap.get("table_name") + arr1[Integer.parseInt(hmap.get("dinein_group"))]);
				
				txt_map_takeaway_to_dinein.setVisibility(View.VISIBLE);
			}
			
			if("0".equals(hmap.get("booked"))) {
				// A "#" in tablePosition switches the label to new_order_id; otherwise name, group
				// letter and cover, for example "T5C / 4".
				if(hmap.get("tablePosition").contains("#")) {
					txt_tableno.setText(hmap.get("new_order_id"));
				} else {
					txt_tableno.setText(hmap.get("table_name") + tgroup + " / " + hmap.get("cover"));
				}
				
				// The day-month-year 24-hour input is shown only as a time with an AM/PM marker.
				SimpleDateFormat sdf = new SimpleDateFormat("dd-M-yyyy HH:mm:ss");
				String dateInString = hmap.get("date");
				Date date = null;
				try {
					date = sdf.parse(dateInString);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (date != null) {
					String newtime = new SimpleDateFormat("hh:mm a").format(date);
					txt_time.setText(newtime);
				}
				
				// Raw values copied verbatim, matching the booked branch above field for field.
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
				txt_map_dinein_group.setText(hmap.get("dinein_group"));
				txt_table_pos_count.setText(hmap.get("tpos_count"));
				txt_dinein_table_split_count.setText(hmap.get("split_count"));
				
				txt_table_name.setText(hmap.get("table_name"));
				txt_seating_state.setText(hmap.get("seating_state"));
				txt_customer_id.setText(hmap.get("customer_id"));
				txt_customer_name.setText(hmap.get("customer_name"));
				txt_contact_no.setText(hmap.get("contact_no"));
				txt_new_order_id.setText(hmap.get("new_order_id"));
				txt_del_ref_id.setText(hmap.get("del_ref_id"));
				txt_del_emp_id.setText(hmap.get("del_emp_id"));
				txt_del_contact_name.setText(hmap.get("del_contact_name"));
				txt_del_mob_no.setText(hmap.get("del_mob_no"));
				
				txt_captain_id.setText(hmap.get("captain_id"));
				
			} else {
				// Free table: grey tile showing only the centred table name
				layout.setBackgroundResource(R.drawable.custom_table_icon_greyout_bg);
				
				// Grey tile: the label fills the tile and is centred, and the grey background
				// replaces any paid background set above.
				txt_tableno.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
				txt_tableno.setGravity(Gravity.CENTER);
				txt_tableno.setText(hmap.get("table_name") + tgroup);
				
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
				
				// As in the first grey branch, dinein_group and tpos_count are not copied here.
				txt_table_pos_group.setText(hmap.get("tableGroup"));
				txt_dinein_table_split_count.setText(hmap.get("split_count"));
				
				txt_table_name.setText(hmap.get("table_name"));
				txt_seating_state.setText(hmap.get("seating_state"));
				txt_customer_id.setText(hmap.get("customer_id"));
				txt_customer_name.setText(hmap.get("customer_name"));
				txt_contact_no.setText(hmap.get("contact_no"));
				txt_new_order_id.setText(hmap.get("new_order_id"));
				txt_del_ref_id.setText(hmap.get("del_ref_id"));
				txt_del_emp_id.setText(hmap.get("del_emp_id"));
				txt_del_contact_name.setText(hmap.get("del_contact_name"));
				txt_del_mob_no.setText(hmap.get("del_mob_no"));
				
				txt_captain_id.setText(hmap.get("captain_id"));
			}
		}
		// The returned view is always the one inflated in this call.
		return convertView;
	}
}
