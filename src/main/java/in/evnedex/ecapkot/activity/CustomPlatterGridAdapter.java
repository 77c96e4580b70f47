/*
 * Shows platters or grand feast menus as grid cells built from string maps. The cell layout
 * depends on the type string given to the constructor: "2" uses the grand feast layout and "3" the
 * platter layout. getView inflates a fresh cell on every call, whether or not the grid offers one
 * for reuse. It copies the menu id, upper-cased name, price, status, menu type, image path, tax
 * percentage and show-price flag into the cell's text views. getItem and getItemId return the
 * position itself.
 */
package in.evnedex.ecapkot.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.evnedex.ecapkot.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomPlatterGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<HashMap<String, String>> listTable;
    private LayoutInflater layoutInflater;
    /**
     * Only "2" and "3" choose a layout; with any other value getView has no row to look views up
     * in and fails on the first findViewById.
     */
    private String type;

    public CustomPlatterGridAdapter(Context context, ArrayList<HashMap<String, String>> customizedTableView, String itype) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Kept by reference; the grid sees the caller's changes once it asks the adapter again.
        listTable = customizedTableView;
        type = itype;
    }

    @Override
    public int getCount() {
        return listTable.size();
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
    public View getView(int position, View truesRow, ViewGroup parent) {

        if (truesRow == null) {
            truesRow = null;
            // The two checks are independent, but a type can equal only one of them, so at most
            // one layout is inflated.
            if ("2".equals(type))
                truesRow = layoutInflater.inflate(R.layout.custom_grand_feast_icon_single, parent, false);
            if ("3".equals(type))
                truesRow = layoutInflater.inflate(R.layout.custom_platter_icon_single, parent, false);

            RelativeLayout v = (RelativeLayout) truesRow.findViewById(R.id.platter_icon);
            TextView txt_platter_id = (TextView) truesRow.findViewById(R.id.platter_id_hidden);
            TextView txt_platter_name = (TextView) truesRow.findViewById(R.id.platter_name);
            TextView txt_platter_price = (TextView) truesRow.findViewById(R.id.platter_price);
            TextView txt_platter_status = (TextView) truesRow.findViewById(R.id.platter_status);
            TextView txt_platter_menu_type = (TextView) truesRow.findViewById(R.id.platter_menu_type);
            TextView txt_preview_image_path = (TextView) truesRow.findViewById(R.id.preview_image_path);
            TextView txt_total_tax = (TextView) truesRow.findViewById(R.id.platter_tax_per);
            TextView txt_show_price_flag = (TextView) truesRow.findViewById(R.id.platter_show_price_flag);

            HashMap<String, String> hmap = listTable.get(position);
            // Values are copied as text with no parsing, so a price like "120" shows exactly as
            // stored.
            txt_total_tax.setText(hmap.get("tax_per"));
            txt_platter_id.setText(hmap.get("menuId"));
            // toUpperCase uses the default locale, so "veg thali" becomes "VEG THALI"; a missing
            // menuName key throws a NullPointerException.
            txt_platter_name.setText(hmap.get("menuName").toUpperCase());
            txt_platter_price.setText(hmap.get("price"));
            txt_platter_status.setText(hmap.get("status"));
            txt_platter_menu_type.setText(hmap.get("menu_type"));
            txt_preview_image_path.setText(hmap.get("image_path"));
            txt_show_price_flag.setText(hmap.get("show_price_flag"));

        } else {
            // The recycled view is discarded and a new cell inflated, so each call costs one
            // inflation and no state from the old cell remains.
            truesRow = null;
            if ("2".equals(type))
                truesRow = layoutInflater.inflate(R.layout.custom_grand_feast_icon_single, parent, false);
            if ("3".equals(type))
                truesRow = layoutInflater.inflate(R.layout.custom_platter_icon_single, parent, false);

            RelativeLayout v = (RelativeLayout) truesRow.findViewById(R.id.platter_icon);
            TextView txt_platter_id = (TextView) truesRow.findViewById(R.id.platter_id_hidden);
            TextView txt_platter_name = (TextView) truesRow.findViewById(R.id.platter_name);
            TextView txt_platter_price = (TextView) truesRow.findViewById(R.id.platter_price);
            TextView txt_platter_status = (TextView) truesRow.findViewById(R.id.platter_status);
            TextView txt_platter_menu_type = (TextView) truesRow.findViewById(R.id.platter_menu_type);
            TextView txt_preview_image_path = (TextView) truesRow.findViewById(R.id.preview_image_path);
            TextView txt_total_tax = (TextView) truesRow.findViewById(R.id.platter_tax_per);
            TextView txt_show_price_flag = (TextView) truesRow.findViewById(R.id.platter_show_price_flag);

            HashMap<String, String> hmap = listTable.get(position);
            txt_total_tax.setText(hmap.get("tax_per"));
            txt_platter_id.setText(hmap.get("menuId"));
            txt_platter_name.setText(hmap.get("menuName").toUpperCase());
            txt_platter_price.setText(hmap.get("price"));
            txt_platter_status.setText(hmap.get("status"));
            txt_platter_menu_type.setText(hmap.get("menu_type"));
            txt_preview_image_path.setText(hmap.get("image_path"));
            txt_show_price_flag.setText(hmap.get("show_price_flag"));
        }
        // Returns the newly inflated cell, never the one passed in.
        return truesRow;
    }
}
