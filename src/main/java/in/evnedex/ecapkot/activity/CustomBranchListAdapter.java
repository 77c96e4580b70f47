/*
 * Adapter that shows branch rows from a list of maps, caching each row's eight TextViews in a
 * ViewHolder stored as the view's tag. It keeps a reference to the caller's list rather than a
 * copy, so changes the caller makes appear after a data-set-changed notification. Every getView
 * call rebinds all fields from the map at that position, whether the row is new or recycled.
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

public class CustomBranchListAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<HashMap<String,String>> listBranch;
    private Context context;

    public CustomBranchListAdapter(Context context, ArrayList<HashMap<String, String>> customizedBranchList) {
        this.context=context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The caller's list is kept by reference, not copied.
        listBranch = customizedBranchList;
    }

    @Override
    public int getCount() {
        return listBranch.size();
    }
    @Override
    public Object getItem(int position) {
        // Returns the position, not the branch map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder listViewHolder;
        if (convertView == null) {
            listViewHolder = new ViewHolder();
            // parent is passed only for layout parameters. With false, the row is not attached,
            // and the ListView adds it itself.
            convertView = layoutInflater.inflate(R.layout.custom_branch_list_single, parent, false);
            listViewHolder.branchId = (TextView) convertView.findViewById(R.id.list_branch_id_text);
            listViewHolder.branchName = (TextView) convertView.findViewById(R.id.list_branch_name_text);
            listViewHolder.branchDesc = (TextView) convertView.findViewById(R.id.list_branch_desc_text);
            listViewHolder.tableCount = (TextView) convertView.findViewById(R.id.list_branch_tcount_text);
            listViewHolder.allowItemsCheck = (TextView) convertView.findViewById(R.id.list_branch_allow_items_text);
            listViewHolder.zone_dine_in = (TextView) convertView.findViewById(R.id.list_branch_zone_dine_in);
            listViewHolder.zone_takeaway = (TextView) convertView.findViewById(R.id.list_branch_zone_takeaway);
            listViewHolder.zone_delivery = (TextView) convertView.findViewById(R.id.list_branch_zone_delivery);
            // The holder travels with the view, so a recycled row skips the findViewById lookups.
            convertView.setTag(listViewHolder);
        } else {
            listViewHolder = (ViewHolder) convertView.getTag();
        }
        // All eight fields are rebound on every call, so a recycled row shows nothing left over
        // from its previous position.
        HashMap<String, String> hmap = listBranch.get(position);
        listViewHolder.branchId.setText(hmap.get("branchId"));
        // Name and description are joined, e.g. "Main" and "City" give "Main, City". A missing
        // description key gives "Main, null" through string concatenation.
        listViewHolder.branchName.setText(hmap.get("branchName")+", "+hmap.get("branchDesc"));
        listViewHolder.branchDesc.setText(hmap.get("branchDesc"));
        // Reads the lowercase key "tablecount".
        listViewHolder.tableCount.setText(hmap.get("tablecount"));
        listViewHolder.allowItemsCheck.setText(hmap.get("allow_items"));
        listViewHolder.zone_dine_in.setText(hmap.get("zone_dine_in"));
        listViewHolder.zone_takeaway.setText(hmap.get("zone_takeaway"));
        listViewHolder.zone_delivery.setText(hmap.get("zone_delivery"));
        return convertView;
    }

    /**
     * Holds the row's view lookups so that getView finds them only once per inflated row.
     */
    public static class ViewHolder {
        LinearLayout layout;
        TextView branchId;
        TextView branchName;
        TextView branchDesc;
        TextView tableCount;
        TextView allowItemsCheck;
        TextView zone_dine_in;
        TextView zone_takeaway;
        TextView zone_delivery;
    }
}
