/*
 * Adapter that turns a list of alert maps into rows showing table, zone, order number, kot number,
 * item name with its value, and a status message. The constructor copies the given list into its
 * own LinkedList, so later changes to the caller's list do not show until a new adapter is built.
 * getItem and getItemId both return the position, not the map. getView inflates a new row on every
 * call, whether or not a view is passed in for reuse, and fills it from that position's map.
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

public class CustomAllCategoriesAlertListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Private copy of the constructor's list. Rows are read from it by position.
     */
    private LinkedList<HashMap<String, String>> listItems;
    private Context context;

    public CustomAllCategoriesAlertListAdapter(Context context, ArrayList<HashMap<String, String>> itemsList) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listItems = new LinkedList<HashMap<String, String>>(itemsList);
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, so callers cannot get the row's map through this method.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates a fresh row from custom_categories_alert_single and binds it below.
            convertView = LinearLayout.inflate(context, R.layout.custom_categories_alert_single, null);
            LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.category_layout_view);
            final TextView table = (TextView) convertView.findViewById(R.id.editText1);
            final TextView zoneTxt = (TextView) convertView.findViewById(R.id.editText2);
            final TextView order_no = (TextView) convertView.findViewById(R.id.editText3);
            final TextView kotnoTxt = (TextView) convertView.findViewById(R.id.editText4);
            final TextView item_name = (TextView) convertView.findViewById(R.id.editText5);
            final TextView msg = (TextView) convertView.findViewById(R.id.alert_category_notification_msg);

            HashMap<String, String> hmap = listItems.get(position);
            String tname = hmap.get("table_name");
            String tb = hmap.get("tb");
            final String timing = hmap.get("timing");
            final String new_order_id = hmap.get("new_order_id");
            final String iName = hmap.get("name");
            final String value = hmap.get("value");
            String oId = hmap.get("oId");
            String kot_no = hmap.get("kot_no");
            final String zone = hmap.get("zone_name");
            final String bump = hmap.get("bump");

            // An empty table name is shown as "-". Any other value is shown as given.
            if ("".equals(tname))
                table.setText("-");
            else
                table.setText(tname);
            zoneTxt.setText(zone);
            order_no.setText(new_order_id);
            kotnoTxt.setText(kot_no);
            // For example, name "Soup" with value "2" is shown as "Soup (2)".
            item_name.setText(iName + " (" + value + ")");
            // Only the exact string "Y" shows the bumped message. Any other value, including a
            // missing key, shows the time-limit text, e.g. timing "15" gives "...time limit of 15
            // min(s)".
            if ("Y".equals(bump))
                msg.setText("This item has been bumped");
            else
                msg.setText("This item has been crossed the time limit of " + timing + " min(s)");
        } else {
            // A view passed in for reuse is replaced by a newly inflated row, bound exactly as in
            // the branch above.
            convertView = LinearLayout.inflate(context, R.layout.custom_categories_alert_single, null);
            LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.category_layout_view);
            final TextView table = (TextView) convertView.findViewById(R.id.editText1);
            final TextView zoneTxt = (TextView) convertView.findViewById(R.id.editText2);
            final TextView order_no = (TextView) convertView.findViewById(R.id.editText3);
            final TextView kotnoTxt = (TextView) convertView.findViewById(R.id.editText4);
            final TextView item_name = (TextView) convertView.findViewById(R.id.editText5);
            final TextView msg = (TextView) convertView.findViewById(R.id.alert_category_notification_msg);

            HashMap<String, String> hmap = listItems.get(position);
            String tname = hmap.get("table_name");
            String tb = hmap.get("tb");
            final String timing = hmap.get("timing");
            final String new_order_id = hmap.get("new_order_id");
            final String iName = hmap.get("name");
            final String value = hmap.get("value");
            String oId = hmap.get("oId");
            String kot_no = hmap.get("kot_no");
            final String zone = hmap.get("zone_name");
            final String bump = hmap.get("bump");

            if ("".equals(tname))
                table.setText("-");
            else
                table.setText(tname);
            zoneTxt.setText(zone);
            order_no.setText(new_order_id);
            kotnoTxt.setText(kot_no);
            item_name.setText(iName + " (" + value + ")");
            if ("Y".equals(bump))
                msg.setText("This item has been bumped");
            else
                msg.setText("This item has been crossed the time limit of " + timing + " min(s)");
        }
        return convertView;
    }
}
