/*
 * Lists menu item rows, one map per row with the keys menuId, menuName, price, status and
 * menu_type, in the custom_grand_feast_items_list_single layout. The constructor copies the given
 * list into a LinkedList, and getView reads from that copy by position, colouring the name by
 * status.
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

public class CustomGrandFeastItemsListAdapter extends BaseAdapter{

    private LayoutInflater layoutInflater;
    private LinkedList<HashMap<String, String>> listItems;

    /**
     * Used both for inflating rows and for resolving the name colours.
     */
    private Context context;


    public CustomGrandFeastItemsListAdapter(Context context, ArrayList<HashMap<String, String>> customizedItemList) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Copies only the list structure: items added to or removed from the caller's list later
        // do not show here, but edits inside the shared maps do.
        listItems = new LinkedList<HashMap<String, String>>(customizedItemList);
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both branches inflate a new row, so the recycled convertView is discarded.
        if (convertView == null) {

            convertView = LinearLayout.inflate(context, R.layout.custom_grand_feast_items_list_single, null);

            TextView list_predefined_item_id = (TextView) convertView.findViewById(R.id.list_predefined_item_id);
            TextView list_predefined_item_name = (TextView) convertView.findViewById(R.id.list_predefined_item_name);
            TextView list_predefined_item_price = (TextView) convertView.findViewById(R.id.list_predefined_item_price);
            TextView list_predefined_item_status = (TextView) convertView.findViewById(R.id.list_predefined_item_status);
            TextView list_predefined_item_price_hidden = (TextView) convertView.findViewById(R.id.list_predefined_item_price_hidden);
            TextView list_predefined_item_menu_type = (TextView) convertView.findViewById(R.id.list_predefined_item_menu_type);

            // LinkedList.get walks the nodes from the nearer end to reach this position.
            final HashMap<String, String> hmap = listItems.get(position);

            list_predefined_item_id.setText(hmap.get("menuId"));
            // Shows the id, a space and the upper-cased name, so "12" and "Soup" give "12 SOUP";
            // menuName must be present, since toUpperCase on null throws.
            list_predefined_item_name.setText(hmap.get("menuId") + " " + hmap.get("menuName").toUpperCase());
            // Only an exact "N" greys the name; any other status, including a missing one, uses
            // red_dark.
            if ("N".equals(hmap.get("status"))){
                list_predefined_item_name.setTextColor(context.getResources().getColor(R.color.table_greyout_no));
            }else {
                list_predefined_item_name.setTextColor(context.getResources().getColor(R.color.red_dark));
            }
            list_predefined_item_price.setText(hmap.get("price"));
            // The price goes into both the visible and the hidden text view.
            list_predefined_item_price_hidden.setText(hmap.get("price"));
            list_predefined_item_status.setText(hmap.get("status"));
            list_predefined_item_menu_type.setText(hmap.get("menu_type"));

        } else {

            // Same binding as the first branch.
            convertView = LinearLayout.inflate(context, R.layout.custom_grand_feast_items_list_single, null);

            TextView list_predefined_item_id = (TextView) convertView.findViewById(R.id.list_predefined_item_id);
            TextView list_predefined_item_name = (TextView) convertView.findViewById(R.id.list_predefined_item_name);
            TextView list_predefined_item_price = (TextView) convertView.findViewById(R.id.list_predefined_item_price);
            TextView list_predefined_item_status = (TextView) convertView.findViewById(R.id.list_predefined_item_status);
            TextView list_predefined_item_price_hidden = (TextView) convertView.findViewById(R.id.list_predefined_item_price_hidden);
            TextView list_predefined_item_menu_type = (TextView) convertView.findViewById(R.id.list_predefined_item_menu_type);

            final HashMap<String, String> hmap = listItems.get(position);

            list_predefined_item_id.setText(hmap.get("menuId"));
            list_predefined_item_name.setText(hmap.get("menuId") + " " + hmap.get("menuName").toUpperCase());
            if ("N".equals(hmap.get("status"))){
                list_predefined_item_name.setTextColor(context.getResources().getColor(R.color.table_greyout_no));
            }else {
                list_predefined_item_name.setTextColor(context.getResources().getColor(R.color.red_dark));
            }
            list_predefined_item_price.setText(hmap.get("price"));
            list_predefined_item_price_hidden.setText(hmap.get("price"));
            list_predefined_item_status.setText(hmap.get("status"));
            list_predefined_item_menu_type.setText(hmap.get("menu_type"));
        }
        return convertView;
    }

}
