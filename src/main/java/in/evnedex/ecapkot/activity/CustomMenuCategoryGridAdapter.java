/*
 * Shows menu categories as cells in a grid. Each cell is inflated from one layout, and its text
 * views take the group id, name, branch id and bracketed category limit from the string map at
 * that position. Both branches of getView inflate a fresh cell, so a view the grid offers for
 * reuse is dropped rather than rebound. getItem and getItemId return the position itself.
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

public class CustomMenuCategoryGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<HashMap<String, String>> listTable;
    private LayoutInflater layoutInflater;

    public CustomMenuCategoryGridAdapter(Context context, ArrayList<HashMap<String, String>> customizedTableView) {
        this.context = context;
        // The inflater is fetched once from the context's system service and reused for every
        // cell.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Kept by reference, so changes to the caller's list appear once the grid asks the adapter
        // again, for example after notifyDataSetChanged.
        listTable = customizedTableView;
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
            // Inflating against parent without attaching lets the cell take layout params from the
            // grid, while getView still returns it for the grid to add.
            truesRow = layoutInflater.inflate(R.layout.custom_menu_category_icon_single, parent, false);
            RelativeLayout v = (RelativeLayout) truesRow.findViewById(R.id.menu_category_icon);
            TextView txt_cat_id = (TextView) truesRow.findViewById(R.id.menu_cat_id);
            TextView txt_cat_name = (TextView) truesRow.findViewById(R.id.menu_cat_name);
            TextView txt_cat_limit = (TextView) truesRow.findViewById(R.id.menu_cat_limit);
            TextView txt_cat_branchId = (TextView) truesRow.findViewById(R.id.menu_cat_branch);
            HashMap<String, String> hmap = listTable.get(position);
            txt_cat_id.setText(hmap.get("menu_group_id"));
            txt_cat_name.setText(hmap.get("menu_name"));
            txt_cat_branchId.setText(hmap.get("branch_id"));
            // Example: a category_limit of "5" shows as "(5)", and a missing key shows "(null)".
            txt_cat_limit.setText("(" + hmap.get("category_limit") + ")");

        } else {
            // Same binding as above on a new inflation; truesRow is replaced, so nothing from the
            // old cell carries over.
            truesRow = layoutInflater.inflate(R.layout.custom_menu_category_icon_single, parent, false);
            RelativeLayout v = (RelativeLayout) truesRow.findViewById(R.id.menu_category_icon);
            TextView txt_cat_id = (TextView) truesRow.findViewById(R.id.menu_cat_id);
            TextView txt_cat_name = (TextView) truesRow.findViewById(R.id.menu_cat_name);
            TextView txt_cat_limit = (TextView) truesRow.findViewById(R.id.menu_cat_limit);
            TextView txt_cat_branchId = (TextView) truesRow.findViewById(R.id.menu_cat_branch);
            HashMap<String, String> hmap = listTable.get(position);
            txt_cat_id.setText(hmap.get("menu_group_id"));
            txt_cat_name.setText(hmap.get("menu_name"));
            txt_cat_branchId.setText(hmap.get("branch_id"));
            txt_cat_limit.setText("(" + hmap.get("category_limit") + ")");

        }
        return truesRow;
    }
}
