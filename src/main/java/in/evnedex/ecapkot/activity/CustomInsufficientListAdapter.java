/*
 * Shows a list of strings, one per row, reusing the category row layout. Only the name text gets
 * the string; the id, branch and image text fields are blanked. Both branches of getView inflate a
 * new row, so a recycled view is never reused.
 */
package in.evnedex.ecapkot.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.evnedex.ecapkot.R;

import java.util.ArrayList;

public class CustomInsufficientListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The caller's list is held by reference, not copied, so getCount follows its current size
     * once the adapter is notified.
     */
    private ArrayList<String> insufficientList;

    public CustomInsufficientListAdapter(Context context, ArrayList<String> customizedInsufficientList) {
        this.context = context;
        this.layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        insufficientList = customizedInsufficientList;
    }

    public int getCount() {
        return insufficientList.size();
    }


    public Object getItem(int position) {
        // Returns the position itself, not the string at it; callers wanting the text must read
        // their own list.
        return position;
    }


    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout view;
        // Both branches do the same work, so binding does not depend on whether a view was offered
        // for reuse.
        if (convertView == null) {
            view = (LinearLayout) LinearLayout
                    .inflate(context,
                            R.layout.custom_category_list_single, null);

            LinearLayout layout = (LinearLayout) view.findViewById(R.id.category_layout_view);

            TextView category_id = (TextView) view
                    .findViewById(R.id.list_category_id_text);
            TextView category_name = (TextView) view
                    .findViewById(R.id.list_category_name_text);
            TextView category_brid = (TextView) view
                    .findViewById(R.id.list_category_brid_text);
            TextView category_image_base64=(TextView)view.findViewById(R.id.list_category_image_base64);

            ImageView view1 = (ImageView)view.findViewById(R.id.list_category_image);

            // The category layout's extra fields are blanked so they show nothing for a plain
            // message row.
            category_id.setText("");
            category_name.setText(insufficientList.get(position));
            category_brid.setText("");
            category_image_base64.setText("");

        } else {
            // A new row is inflated here too; the offered convertView is ignored.
            view = (LinearLayout) LinearLayout
                    .inflate(context,
                            R.layout.custom_category_list_single, null);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.category_layout_view);

            TextView category_id = (TextView) view
                    .findViewById(R.id.list_category_id_text);
            TextView category_name = (TextView) view
                    .findViewById(R.id.list_category_name_text);
            TextView category_brid = (TextView) view
                    .findViewById(R.id.list_category_brid_text);
            TextView category_image_base64=(TextView)view.findViewById(R.id.list_category_image_base64);

            ImageView view1 = (ImageView)view.findViewById(R.id.list_category_image);

            category_id.setText("");
            category_name.setText(insufficientList.get(position));
            category_brid.setText("");
            category_image_base64.setText("");
        }
        return view;
    }
}
