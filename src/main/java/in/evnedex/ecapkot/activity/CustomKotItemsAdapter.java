/*
 * Turns a list of string maps, one per ordered item, into rows of an Android list view built from
 * a single-row layout. The constructor copies the caller's list into its own linked list, and
 * getCount reports that list's size. getView fills each row's text views from the map at that
 * position, inflating a new row only when the list view passes no recycled one. Both getItem and
 * getItemId return the position itself rather than the map.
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
import java.util.LinkedList;

public class CustomKotItemsAdapter extends BaseAdapter {

    private Context context;
    private LinkedList<HashMap<String, String>> listItems;

    /**
     * The list is copied element by element, so items later added to or removed from the caller's
     * list are not seen by this adapter; a new adapter must be built to show them.
     */
    public CustomKotItemsAdapter(Context context, ArrayList<HashMap<String, String>> customizedItemList) {
        this.context = context;
        //LinkedList preserves the insertion order of elements
        listItems = new LinkedList<>(customizedItemList);
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the row's map, so callers must look the data up in their
        // own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View truesRow, ViewGroup parent) {
        if (truesRow == null) {
            LinearLayout v = (LinearLayout) LinearLayout.inflate(context, R.layout.custom_kot_item_list_single, null);
            TextView item_id = (TextView) v.findViewById(R.id.list_kot_order_item_id);
            TextView item_name = (TextView) v.findViewById(R.id.list_kot_order_item_name);
            TextView item_qty = (TextView) v.findViewById(R.id.list_kot_order_item_qty);
            TextView item_price = (TextView) v.findViewById(R.id.list_kot_order_item_price);
            TextView item_notes = (TextView) v.findViewById(R.id.list_kot_order_item_notes);
            TextView item_price_hidden = (TextView) v.findViewById(R.id.list_kot_order_item_price_hidden);
            String Rs = String.valueOf(R.string.Rs);
            // Indexed lookup on a LinkedList walks the list, so each bind costs time in proportion
            // to the row's position.
            HashMap<String, String> hmap = listItems.get(position);
            item_id.setText(hmap.get("id"));
            // Missing keys are concatenated as the text "null"; for example, predefined_item_id
            // "12" and item_name "Tea" give "#12 Tea".
            item_name.setText("#" + hmap.get("predefined_item_id") + " " + hmap.get("item_name"));
            item_qty.setText(hmap.get("value"));
            item_price.setText("\u20B9" + " " + hmap.get("price"));
            item_notes.setText(hmap.get("item_notes"));
            item_price_hidden.setText(hmap.get("per_unit_price"));
            truesRow = v;
        } else {
            // A recycled row still holds the previous position's text, so every field is set again
            // here.
            LinearLayout v = (LinearLayout) truesRow;
            TextView item_id = (TextView) v.findViewById(R.id.list_kot_order_item_id);
            TextView item_name = (TextView) v.findViewById(R.id.list_kot_order_item_name);
            TextView item_qty = (TextView) v.findViewById(R.id.list_kot_order_item_qty);
            TextView item_price = (TextView) v.findViewById(R.id.list_kot_order_item_price);
            TextView item_notes = (TextView) v.findViewById(R.id.list_kot_order_item_notes);
            TextView item_price_hidden = (TextView) v.findViewById(R.id.list_kot_order_item_price_hidden);
            HashMap<String, String> hmap = listItems.get(position);
            item_id.setText(hmap.get("id"));
            item_name.setText("#" + hmap.get("predefined_item_id") + " " + hmap.get("item_name"));
            item_qty.setText(hmap.get("value"));
            item_price.setText("\u20B9" + " " + hmap.get("price"));
            item_notes.setText(hmap.get("item_notes"));
            item_price_hidden.setText(hmap.get("per_unit_price"));
        }
        return truesRow;
    }
}
