/*
 * Feeds a list of string maps to an Android adapter view, one row per map. getView inflates
 * custom_table_group_check_single for each position and fills its three TextViews from the keys
 * tg_pos, tg_pos_no and tg_check. A row whose tg_check is "1" gets the accent background and white
 * position text. The list is kept by reference, not copied, so the caller's later edits show once
 * the adapter view refreshes.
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

public class CustomTableGroupCheckAdapter extends BaseAdapter
{
    private Context context;
    /**
     * Backing rows. getCount reads their size on every call, so the list must be set before the
     * adapter is attached.
     */
    private ArrayList<HashMap<String, String>> listTables;
 
    public CustomTableGroupCheckAdapter(Context context, ArrayList<HashMap<String, String>> customizedTableList) {
        this.context = context;
        listTables = customizedTableList;
    }
 
    public int getCount() {
        return listTables.size();
    }
 
    /**
     * Returns the boxed position, not the row map, and getItemId uses the same number as the id.
     */
    public Object getItem(int position) {
        return position;
    }
 
    public long getItemId(int position) {
        return position;
    }
 
    /**
     * Both branches build the same fresh row, so a passed-in convertView is replaced rather than
     * refilled. Every row therefore starts from the layout's own colors.
     */
    public View getView(int position, View convertView, ViewGroup parent){
        if (convertView==null){
        convertView = (LinearLayout) LinearLayout.inflate(context,R.layout.custom_table_group_check_single, null);
		
		
        LinearLayout mapTakeawayLayout = (LinearLayout)convertView.findViewById(R.id.table_group_check_layout);
		
        TextView tableGroupPos = (TextView)convertView.findViewById(R.id.txt_table_group_position);
        TextView tableGroupPosNo = (TextView)convertView.findViewById(R.id.txt_table_group_position_no);
		TextView tableGroupPosOrderId = (TextView)convertView.findViewById(R.id.txt_table_group_poistion_dinein_order_id);
        
        HashMap<String, String> hmap = listTables.get(position);
        
        // Table Group Check Color
        if("1".equals(hmap.get("tg_check")))
        {
			// Only the value "1" changes colors. Any other value, including a missing key, keeps
			// the layout defaults, which holds because the row was just inflated.
			mapTakeawayLayout.setBackgroundResource(R.color.colorAccent);
            tableGroupPos.setTextColor(context.getResources().getColor(R.color.white));
        }
        		
		tableGroupPos.setText(hmap.get("tg_pos"));
		tableGroupPosNo.setText(hmap.get("tg_pos_no"));
		// The raw tg_check value is also written into the third field, next to the position and
		// its number.
		tableGroupPosOrderId.setText(hmap.get("tg_check"));
		}
		else
		{
		 // Same steps as the null branch above. A change to either branch must be copied to the
		 // other to keep rows identical.
		 convertView = (LinearLayout) LinearLayout.inflate(context,R.layout.custom_table_group_check_single, null);
		 LinearLayout mapTakeawayLayout = (LinearLayout)convertView.findViewById(R.id.table_group_check_layout);
		
        TextView tableGroupPos = (TextView)convertView.findViewById(R.id.txt_table_group_position);
        TextView tableGroupPosNo = (TextView)convertView.findViewById(R.id.txt_table_group_position_no);
		TextView tableGroupPosOrderId = (TextView)convertView.findViewById(R.id.txt_table_group_poistion_dinein_order_id);
        
        HashMap<String, String> hmap = listTables.get(position);
        
        // Table Group Check Color
        if("1".equals(hmap.get("tg_check")))
        {
			mapTakeawayLayout.setBackgroundResource(R.color.colorAccent);
            tableGroupPos.setTextColor(context.getResources().getColor(R.color.white));
        }
        		
		tableGroupPos.setText(hmap.get("tg_pos"));
		tableGroupPosNo.setText(hmap.get("tg_pos_no"));
		tableGroupPosOrderId.setText(hmap.get("tg_check"));
		
		}

    return convertView;
    }
 
}
