/*
 * Backs an ExpandableListView with a list of header models and a map from each header to its list
 * of menu item objects. Every group or child lookup goes first to the header list and then to the
 * map, so each header must have an entry in the map. Each group view forces its group open on the
 * list passed in. Each child row's delete icon asks Yes/No and, on Yes, removes the item from the
 * caller's own map list and refreshes. The type string "1" or "2" picks header and row styling,
 * and "2" also fills the price and image path texts.
 */
package in.evnedex.ecapkot.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.evnedex.ecapkot.R;

import java.util.HashMap;
import java.util.List;

public class CustomGroupChildExpandableListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<ExpandedTitleModel> mListDataHeader; // header titles
    /**
     * Keyed by header object; ExpandedTitleModel does not override equals or hashCode, so keys
     * match by identity and must be the same instances held in mListDataHeader. The map and its
     * lists are the caller's, not copies, so deletions here change them.
     */
    private HashMap<ExpandedTitleModel, List<KotGrandFeastMenuItemsObject>> mListDataChild;
    /**
     * The list this adapter feeds; getGroupView calls expandGroup on it for every header it draws.
     */
    ExpandableListView expandList;
    /**
     * When true, the delete icon is hidden on every child row; being unboxed in getChildView, it
     * must not be null.
     */
    Boolean disable_del_btn;
    /**
     * "1" or "2" selects the styling branches below; any other value keeps the layouts' defaults.
     */
    String exp_type;

    public CustomGroupChildExpandableListAdapter(Context context, List<ExpandedTitleModel> listDataHeader,
                                                 HashMap<ExpandedTitleModel,List<KotGrandFeastMenuItemsObject>> listChildData, ExpandableListView mView,
                                                 Boolean disable_del_btn, String type) {
        this.mContext = context;
        this.mListDataHeader = listDataHeader;
        this.mListDataChild = listChildData;
        this.expandList = mView;
        this.disable_del_btn = disable_del_btn;
        this.exp_type = type;
    }

    @Override
    public int getGroupCount() {
        mListDataHeader.size();

        return this.mListDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Resolves the header at this position, then its list in the map; a header with no map
        // entry gives null here and size() throws.
        return this.mListDataChild.get(this.mListDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.mListDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Same header-then-map path; childPosition must lie within that header's list.
        return this.mListDataChild.get(this.mListDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids are only positions inside their own group, so the same id repeats across groups;
     * hasStableIds reports false to match.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ExpandedTitleModel headerTitle = (ExpandedTitleModel) getGroup(groupPosition);
        // Type styling is applied only when a view is first inflated; a recycled view keeps it,
        // which holds because exp_type is fixed for the adapter's life.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.custom_group_item, null);
            if("1".equals(exp_type)) {
                LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.lableHeader);
                layout.setBackground(mContext.getDrawable(R.drawable.custom_menu_border));
                layout.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
            }
            if("2".equals(exp_type)) {
                TextView hText = (TextView) convertView.findViewById(R.id.labelText);
                hText.setTextColor(mContext.getResources().getColor(R.color.platter));
                hText.setTextSize(14.0f);
                hText.setGravity(Gravity.CENTER);
            }
        }
        // Runs on every header bind, so a group is opened again whenever its header is redrawn.
        expandList.expandGroup(groupPosition);
        // Done outside the inflate branch so recycled header views get the current group's name.
        TextView lblListHeader = (TextView) convertView.findViewById(R.id.labelText);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle.getHeaderName());

        return convertView;
    }

    /**
     * Positions are final so the delete dialog's listeners can capture them for the row being
     * bound.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final KotGrandFeastMenuItemsObject exp = (KotGrandFeastMenuItemsObject) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.custom_group_child_item, null);
            if("2".equals(exp_type)) {
                TextView hText = (TextView) convertView.findViewById(R.id.labelText);
                hText.setTextSize(14.0f);
                hText.setGravity(Gravity.LEFT);
            }
        }

        TextView item = (TextView) convertView.findViewById(R.id.labelText);
        final TextView item_price = (TextView) convertView.findViewById(R.id.labelTextPrice);
        final ImageView delete = (ImageView) convertView.findViewById(R.id.delete);
        // Only visibility changes; the click listener below is still attached to the hidden icon.
        if(this.disable_del_btn) {
            delete.setVisibility(View.GONE);
        }
        // A new listener replaces the old one on each bind, so a recycled row deletes the child it
        // now shows, not the one it showed before.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("Do you want to remove?");
                // The dialog cannot be dismissed by back or an outside touch; the user must pick
                // Yes or No.
                builder.setCancelable(false);
                builder.setPositiveButton(
                        "Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                {
                                    // Removes by index from the map's list; notifyDataSetChanged
                                    // then rebinds rows, so following children move up one place
                                    // and get listeners with their new positions.
                                    List<KotGrandFeastMenuItemsObject> child = mListDataChild.get(mListDataHeader.get(groupPosition));
                                    child.remove(childPosition);
                                    notifyDataSetChanged();
                                }
                            }
                        }
                );
                builder.setNegativeButton(
                        "No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }
                );
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
        item.setText(exp.getMap_predef_menu_name());
        // Type "1" lets the price column wrap its content; other types give it a fixed width of 80
        // pixels. Both use weight 0.35, which the parse of "0.35" yields.
        if("1".equals(exp_type)) {
            item_price.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, Float.parseFloat(String.valueOf(0.35))));
        } else {
            item_price.setLayoutParams(new LinearLayout.LayoutParams(80,
                    LinearLayout.LayoutParams.WRAP_CONTENT, Float.parseFloat(String.valueOf(0.35))));
        }
        // Only type "2" sets price and image path, so for other types the price text keeps what
        // the layout or a recycled row already held.
        if("2".equals(exp_type)) {
            TextView image_path = (TextView) convertView.findViewById(R.id.image_path);
            image_path.setText(exp.getMap_predef_menu_image_path());
            item_price.setText(exp.getMap_predef_menu_price());
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Header of one group, holding an id and a display name; the adapter shows only the name.
     */
    public static class ExpandedTitleModel {
        String headerName = "";
        String headerId = "";

        public ExpandedTitleModel(String headerId, String headerName) {
            this.headerId = headerId;
            this.headerName = headerName;
        }

        public String getHeaderId() {
            return headerId;
        }

        public void setHeaderId(String headerId) {
            this.headerId = headerId;
        }

        public String getHeaderName() {
            return headerName;
        }

        public void setHeaderName(String headerName) {
            this.headerName = headerName;
        }
    }
}
