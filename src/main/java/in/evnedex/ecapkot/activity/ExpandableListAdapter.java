/*
 * Feeds an ExpandableListView from a list of ExpandedMenuModel headers and a map from each header
 * to its ExpandableObject children. Group and child views are inflated from list_header and
 * list_submenu, and convertView is reused when the list offers one. Each child's id goes into the
 * hidden submenu_id view, so a click handler can read which action was picked.
 */
package in.evnedex.ecapkot.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import in.evnedex.ecapkot.R;

import java.util.HashMap;
import java.util.List;

/**
 * The navigation menu of the dine-in screen: section headers, each with its child actions. A child
 * carries its action id in the hidden submenu_id view.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<ExpandedMenuModel> mListDataHeader;
    /**
     * ExpandedMenuModel defines no equals or hashCode, so lookups match by identity: the map must
     * be keyed by the very objects held in mListDataHeader.
     */
    private HashMap<ExpandedMenuModel, List<ExpandableObject>> mListDataChild;
    ExpandableListView expandList;

    public ExpandableListAdapter(Context context, List<ExpandedMenuModel> listDataHeader, HashMap<ExpandedMenuModel, List<ExpandableObject>> listChildData, ExpandableListView mView) {
        this.mContext = context;
        this.mListDataHeader = listDataHeader;
        this.mListDataChild = listChildData;
        this.expandList = mView;
    }

    @Override
    public int getGroupCount() {
        return mListDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ExpandableObject> children = mListDataChild.get(mListDataHeader.get(groupPosition));
        // A header with no entry in the map shows as a group with no children.
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mListDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mListDataChild.get(mListDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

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
        ExpandedMenuModel headerTitle = (ExpandedMenuModel) getGroup(groupPosition);
        if (convertView == null) {
            // Inflated with no parent, so the layout parameters of the layout's root are ignored
            // and the list supplies its own.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_header, null);
        }
        TextView lblListHeader = (TextView) convertView.findViewById(R.id.submenu);
        lblListHeader.setText(headerTitle.getIconName());
        // The header icon sits to the left of the text, and an iconImg of 0 shows no icon.
        lblListHeader.setCompoundDrawablesWithIntrinsicBounds(headerTitle.getIconImg(), 0, 0, 0);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ExpandableObject child = (ExpandableObject) getChild(groupPosition, childPosition);
        if (convertView == null) {
            // A recycled view keeps its old texts until they are set below, so both texts must be
            // written for every child.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_submenu, null);
        }
        ((TextView) convertView.findViewById(R.id.submenu)).setText(child.name);
        ((TextView) convertView.findViewById(R.id.submenu_id)).setText(child.id);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be clicked, which the menu needs in order to act on its id.
        return true;
    }

    /**
     * A section header of the menu: its title and icon.
     */
    public static class ExpandedMenuModel {
        /**
         * Defaults of "" and 0 give a header with an empty title and no icon until the setters
         * run.
         */
        String iconName = "";
        int iconImg = 0;

        public String getIconName() {
            return iconName;
        }

        public void setIconName(String iconName) {
            this.iconName = iconName;
        }

        public int getIconImg() {
            return iconImg;
        }

        public void setIconImg(int iconImg) {
            this.iconImg = iconImg;
        }
    }
}
