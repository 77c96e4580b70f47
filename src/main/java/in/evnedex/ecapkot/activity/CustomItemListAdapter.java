/*
 * Renders menu items, each a map of string fields, as rows of the item list layout. The name is
 * upper-cased, prefixed with the menu id when "show_item_code" is "1", and coloured first by
 * status and then by the veg flag. Price, status, menu type and quantity are copied into their
 * text views, price twice, into a visible and a hidden view. The caller's list is copied at
 * construction, so later changes to it are not seen here.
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

public class CustomItemListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * A LinkedList, so get(position) walks the nodes and costs more for positions further down.
     */
    private LinkedList<HashMap<String, String>> listItems;

    public CustomItemListAdapter(Context context, ArrayList<HashMap<String, String>> customizedItemList) {
        this.context = context;
        this.layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Copies the maps' references into a new list; the maps themselves stay shared with the
        // caller.
        listItems = new LinkedList<HashMap<String, String>>(customizedItemList);
    }


    public int getCount() {
        return listItems.size();
    }


    public Object getItem(int position) {
        // Returns the position, not the item map.
        return position;
    }


    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {

        LinearLayout view;
        HashMap<String, String> hmap;
        // Both branches inflate a new row and bind it the same way; convertView is never reused.
        if (convertView == null) {
            view = (LinearLayout) LinearLayout
                    .inflate(context,
                            R.layout.custom_item_list_single, null);

            TextView item_id = (TextView) view
                    .findViewById(R.id.list_predefined_item_id);
            TextView item_name = (TextView) view
                    .findViewById(R.id.list_predefined_item_name);
            TextView item_price = (TextView) view
                    .findViewById(R.id.list_predefined_item_price);
            TextView item_status = (TextView) view
                    .findViewById(R.id.list_predefined_item_status);
            TextView item_price_hidden=(TextView)view.findViewById(R.id.list_predefined_item_price_hidden);
            TextView item_menu_type = (TextView) view
                    .findViewById(R.id.list_predefined_item_menu_type);

            TextView item_qty = (TextView) view
                    .findViewById(R.id.list_predefined_item_qty);


            hmap = listItems.get(position);
            String s = hmap.get("disable_price");
            item_id.setText(hmap.get("menuId"));
            // With "show_item_code" "1", menuId "12" and menuName "Dosa", the name reads "12
            // DOSA"; otherwise just "DOSA". A missing "menuName" makes toUpperCase throw.
            if ("1".equals(hmap.get("show_item_code"))) {
                item_name.setText(hmap.get("menuId") + " " +hmap.get("menuName").toUpperCase() );
            } else {
                item_name.setText(hmap.get("menuName").toUpperCase() );
            }
            // Status "N" wins over the veg flag, so status "N" with veg_non "1" is greyed, not
            // green; veg_non "1" is green, "2" red, anything else black.
            if("N".equals(hmap.get("status"))){
                item_name.setTextColor(context.getResources().getColor(R.color.table_greyout_no));
            }else if ("1".equals(hmap.get("veg_non"))){
                item_name.setTextColor(context.getResources().getColor(R.color.green_dark));
            }else if ("2".equals(hmap.get("veg_non"))){
                item_name.setTextColor(context.getResources().getColor(R.color.red_dark));
            }else {
                item_name.setTextColor(context.getResources().getColor(R.color.black));
            }
            item_price.setText(hmap.get("price"));
            // The same price goes into a second, hidden view so it can be read back from the row.
            item_price_hidden.setText(hmap.get("price"));
            item_status.setText(hmap.get("status"));
            item_menu_type.setText(hmap.get("menu_type"));

            item_qty.setText(hmap.get("qty"));
        } else {
            // Same binding as above on a newly inflated row, with the same name and colour rules.
            view = (LinearLayout) LinearLayout
                    .inflate(context,
                            R.layout.custom_item_list_single, null);

            TextView item_id = (TextView) view
                    .findViewById(R.id.list_predefined_item_id);
            TextView item_name = (TextView) view
                    .findViewById(R.id.list_predefined_item_name);
            TextView item_price = (TextView) view
                    .findViewById(R.id.list_predefined_item_price);
            TextView item_status = (TextView) view
                    .findViewById(R.id.list_predefined_item_status);
            TextView item_price_hidden=(TextView)view.findViewById(R.id.list_predefined_item_price_hidden);
            TextView item_menu_type=(TextView)view.findViewById(R.id.list_predefined_item_menu_type);
            TextView item_qty=(TextView)view.findViewById(R.id.list_predefined_item_qty);



            // Fetched by position from the copied list, which the constructor snapshot fixes in
            // size.
            hmap = listItems.get(position);
            item_id.setText(hmap.get("menuId"));
            if("1".equals(hmap.get("show_item_code"))) {
                item_name.setText(hmap.get("menuId") + " " +hmap.get("menuName").toUpperCase() );
            }else {
                item_name.setText(hmap.get("menuName").toUpperCase() );
            }
            if("N".equals(hmap.get("status"))){
                item_name.setTextColor(context.getResources().getColor(R.color.table_greyout_no));
            }else if ("1".equals(hmap.get("veg_non"))){
                item_name.setTextColor(context.getResources().getColor(R.color.green_dark));
            }else if ("2".equals(hmap.get("veg_non"))){
                item_name.setTextColor(context.getResources().getColor(R.color.red_dark));
            }else {
                item_name.setTextColor(context.getResources().getColor(R.color.black));
            }
            item_price.setText(hmap.get("price"));
            item_price_hidden.setText(hmap.get("price"));
            item_status.setText(hmap.get("status"));
            item_menu_type.setText(hmap.get("menu_type"));

            item_qty.setText(hmap.get("qty"));
        }
        return view;
    }
}
