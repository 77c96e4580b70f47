/*
 * Turns a list of string maps into rows built from the single-category row layout, showing only
 * each entry's "item_name" in upper case. The constructor copies the list into its own LinkedList.
 * getView reads the map at each position from that copy and blanks the row's id, branch and image
 * fields, since these entries carry only a name.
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
import java.util.LinkedList;

public class CustomPredefinedMenuItemsListAdapter extends BaseAdapter {
	
private Context context;
private LayoutInflater layoutInflater;
private LinkedList<HashMap<String, String>> listItems;
 
public CustomPredefinedMenuItemsListAdapter(Context context, ArrayList<HashMap<String, String>> itemsList) {
	 
	 this.context = context;
	 layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 // Because the list is copied, entries the caller later adds to or removes from its own list
	 // are not seen here; the maps themselves are still shared.
	 listItems = new LinkedList<HashMap<String, String>>(itemsList);
 }
 
 @Override
 public int getCount() {
  return listItems.size();
 }
 
 @Override
 public Object getItem(int position) {
  // Returns the position, not the map, so a caller holding the result still has to look the entry
  // up itself.
  return position;
 }
 
 @Override
 public long getItemId(int position) {
  return position;
 }
 
 @Override
 public View getView(int position, View convertView, ViewGroup parent) {

  // Both branches inflate a new row, so an offered convertView is replaced rather than refilled.
  if (convertView == null) {
   convertView = LinearLayout.inflate(context, R.layout.custom_category_list_single, null);
   LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.category_layout_view);
   TextView category_id = (TextView) convertView.findViewById(R.id.list_category_id_text);
   TextView category_name = (TextView) convertView.findViewById(R.id.list_category_name_text);
   TextView category_brid = (TextView) convertView.findViewById(R.id.list_category_brid_text);
   TextView category_image_base64 = (TextView) convertView.findViewById(R.id.list_category_image_base64);
   ImageView categoryImage = (ImageView) convertView.findViewById(R.id.list_category_image);
   category_id.setText("");
   // Every map must hold "item_name": a missing key gives null, and toUpperCase then throws a
   // NullPointerException. Case is mapped with the default locale.
   category_name.setText(listItems.get(position).get("item_name").toUpperCase());
   category_brid.setText("");
   category_image_base64.setText("");
  } else {
   convertView = LinearLayout.inflate(context, R.layout.custom_category_list_single, null);
   LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.category_layout_view);
   TextView category_id = (TextView) convertView.findViewById(R.id.list_category_id_text);
   TextView category_name = (TextView) convertView.findViewById(R.id.list_category_name_text);
   TextView category_brid = (TextView) convertView.findViewById(R.id.list_category_brid_text);
   TextView category_image_base64 = (TextView) convertView.findViewById(R.id.list_category_image_base64);
   ImageView categoryImage = (ImageView) convertView.findViewById(R.id.list_category_image);
   category_id.setText("");
   category_name.setText(listItems.get(position).get("item_name").toUpperCase());
   category_brid.setText("");
   category_image_base64.setText("");
  }
  
  return convertView;
 
  }
}
