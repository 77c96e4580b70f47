/*
 * Shows one bill summary row per string map in a ListView. The constructor copies the caller's
 * list, so later changes to that list are not seen. getView inflates a new row on every call and
 * fills its text views from fixed map keys. It builds a table label from the position, the group
 * letter and the cover count, prints the amount with two decimals, and switches between the paid
 * and unpaid indicators. The dispType mode is applied last, so it overrides the icon visibility.
 * Hidden text views carry the raw order id, table position, captain and paid flag alongside the
 * visible ones.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class CustomKotBillsListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * This is a LinkedList, so get(position) walks the list, and each getView costs time linear in
     * the position.
     */
    private LinkedList<HashMap<String, String>> listBills;
    private Context context;
    /**
     * In mode "1" both paid icons are shown and in mode "2" both are hidden and the max id is
     * filled in. Any other value leaves the icons as the paid-status block set them.
     */
    public String dispType;
    public CustomKotBillsListAdapter(Context context, ArrayList<HashMap<String, String>> customizedBillList,String disp_type) {

        this.context = context;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The copy is shallow: the list is new, but the maps inside are the caller's own objects.
        listBills = new LinkedList<HashMap<String, String>>(customizedBillList);
        dispType = disp_type;
    }

    @Override
    public int getCount() {
        // Counts the copied list, so rows added to the caller's list after construction are not
        // counted.
        return listBills.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        final LinearLayout view;

        // Both branches build the row identically; convertView is only tested and never reused.
        if (convertView == null) {

            view = (LinearLayout) LinearLayout.inflate(context,
                    R.layout.custom_kot_bills_single, null);

            LinearLayout paid_yes_layout = (LinearLayout) view.findViewById(R.id.list_bill_paid_status_yes_layout);
            LinearLayout paid_no_layout = (LinearLayout) view.findViewById(R.id.list_bill_paid_status_no_layout);
            final TextView bill_order_id = (TextView) view
                    .findViewById(R.id.list_kot_bill_order_id);
            TextView bill_date = (TextView) view
                    .findViewById(R.id.list_kot_bill_date);
            TextView bill_table_name = (TextView) view
                    .findViewById(R.id.list_kot_bill_table_name);
            TextView bill_amount = (TextView) view
                    .findViewById(R.id.list_kot_bill_amount);
            TextView bill_no = (TextView) view
                    .findViewById(R.id.list_kot_bill_no);
            TextView bill_table_id = (TextView) view.findViewById(R.id.list_kot_bill_table_id);
            TextView bill_captain = (TextView) view.findViewById(R.id.list_kot_bill_captain);
            TextView bill_paid_status = (TextView) view.findViewById(R.id.list_kot_bill_paid_status);
            ImageView bill_paid_yes = (ImageView) view.findViewById(R.id.list_bill_paid_status_yes);
            ImageView bill_paid_no = (ImageView) view.findViewById(R.id.list_bill_paid_status_no);
        // The visible field shows new_order_id, while this hidden field keeps the raw order_id for
        // code that reads the row back.
        final TextView hidden_bill_order_id = (TextView) view.findViewById(R.id.hidden_list_kot_bill_order_id);

            TextView spbill_max_id = (TextView) view.findViewById(R.id.list_kot_bill_spbill_max_id);
            final HashMap<String, String> hmap = listBills.get(position);

            // A table group number indexes this array, so "0" becomes "A" and "4" becomes "E". Any
            // number outside 0..4 throws ArrayIndexOutOfBoundsException.
            String arr1[] = {"A","B","C","D","E"};
            String tgroup = "";

            bill_order_id.setText(hmap.get("new_order_id"));
            hidden_bill_order_id.setText(hmap.get("order_id"));
            bill_date.setText(hmap.get("date"));
            // A table_position of "-1" means there is no table, and the label is just "-".
            if("-1".equals(hmap.get("table_position"))) {
                bill_table_name.setText("-");
            }else {
                // Empty and "-1" groups are skipped. A null group passes both tests, and
                // parseInt(null) then throws NumberFormatException. For example, "2" yields "C".
                if(!"".equals(hmap.get("table_group")) && !"-1".equals(hmap.get("table_group"))) {
                    int tg = Integer.parseInt(hmap.get("table_group"));
                    tgroup = arr1[tg];
                }
                // Paid bills in group "0" lose the letter "A"; unpaid group-0 bills keep it.
                if("Y".equals(hmap.get("paid_status"))){
                    if("0".equals(hmap.get("table_group"))){
                        tgroup = "";
                    }
                }
                // The group letter is added only when tpos_count is above 1. For example,
                // newTablePosition "T4", group "1" and cover "3" give "T4B (3)", and with a count
                // of 1 they give "T4 (3)". tpos_count must be numeric or parseInt throws.
                if(Integer.parseInt(hmap.get("tpos_count")) > 1){
                    bill_table_name.setText(hmap.get("newTablePosition")+""+tgroup+" ("+hmap.get("cover")+")");
                }else {
                    bill_table_name.setText(hmap.get("newTablePosition") + " (" + hmap.get("cover") + ")");
                }
            }

            // The "0.00" pattern always gives two decimals, so 1234.5 becomes "1234.50".
            // DecimalFormat rounds half-even by default, after the value has passed through float
            // precision.
            DecimalFormat df = new DecimalFormat("0.00");
            String result;

            // Both branches format the same key, so the amount shown is the overall_tax_percentage
            // value whether the bill is paid or not.
            if ("Y".equals(hmap.get("paid_status"))) {
                result = df.format(Float.parseFloat(hmap.get("overall_tax_percentage")));
            } else {
                result = df.format(Float.parseFloat(hmap.get("overall_tax_percentage")));
            }
            bill_amount.setText(result);


            // The paid flag must be exactly "Y" to show the paid layout and icon; any other value,
            // including null, shows the unpaid pair.
            if ("Y".equals(hmap.get("paid_status"))) {
                paid_yes_layout.setVisibility(View.VISIBLE);
                bill_paid_yes.setVisibility(View.VISIBLE);
                paid_no_layout.setVisibility(View.GONE);
                bill_paid_no.setVisibility(View.GONE);
            }else{
                paid_yes_layout.setVisibility(View.GONE);
                bill_paid_yes.setVisibility(View.GONE);
                paid_no_layout.setVisibility(View.VISIBLE);
                bill_paid_no.setVisibility(View.VISIBLE);
            }

            bill_no.setText(hmap.get("print_bill_no"));

            bill_table_id.setText(hmap.get("table_position"));
            bill_captain.setText(hmap.get("waiter_name"));
            bill_paid_status.setText(hmap.get("paid_status"));

            // This runs after the paid-status block, so mode "1" makes both icons visible again.
            // The two layouts keep the paid-status choice.
            if("1".equals(dispType)) {
                bill_paid_yes.setVisibility(View.VISIBLE);
                bill_paid_no.setVisibility(View.VISIBLE);

                bill_no.setVisibility(View.VISIBLE);
            }
            else if("2".equals(dispType)) {
                bill_paid_yes.setVisibility(View.GONE);
                bill_paid_no.setVisibility(View.GONE);

                bill_no.setVisibility(View.VISIBLE);

                // spbill_max_id is filled only in mode "2"; in other modes that view keeps the
                // text from the layout.
                spbill_max_id.setText(hmap.get("spbill_max_id"));
            }

        } else {
            // The same construction as the branch above, repeated for a non-null convertView.
            view = (LinearLayout) LinearLayout.inflate(context,
                    R.layout.custom_kot_bills_single, null);
            LinearLayout paid_yes_layout = (LinearLayout) view.findViewById(R.id.list_bill_paid_status_yes_layout);
            LinearLayout paid_no_layout = (LinearLayout) view.findViewById(R.id.list_bill_paid_status_no_layout);
            final TextView bill_order_id = (TextView) view
                    .findViewById(R.id.list_kot_bill_order_id);
            TextView bill_date = (TextView) view
                    .findViewById(R.id.list_kot_bill_date);
            TextView bill_table_name = (TextView) view
                    .findViewById(R.id.list_kot_bill_table_name);
            TextView bill_amount = (TextView) view
                    .findViewById(R.id.list_kot_bill_amount);
            TextView bill_no = (TextView) view
                    .findViewById(R.id.list_kot_bill_no);
            TextView bill_table_id = (TextView) view.findViewById(R.id.list_kot_bill_table_id);
            TextView bill_captain = (TextView) view.findViewById(R.id.list_kot_bill_captain);
            TextView bill_paid_status = (TextView) view.findViewById(R.id.list_kot_bill_paid_status);
            ImageView bill_paid_yes = (ImageView) view.findViewById(R.id.list_bill_paid_status_yes);
            ImageView bill_paid_no = (ImageView) view.findViewById(R.id.list_bill_paid_status_no);
            final TextView hidden_bill_order_id = (TextView) view.findViewById(R.id.hidden_list_kot_bill_order_id);

            TextView spbill_max_id = (TextView) view.findViewById(R.id.list_kot_bill_spbill_max_id);

            final HashMap<String, String> hmap = listBills.get(position);

            String arr1[] = {"A","B","C","D","E"};
            String tgroup = "";

            bill_order_id.setText(hmap.get("new_order_id"));
            hidden_bill_order_id.setText(hmap.get("order_id"));
            bill_date.setText(hmap.get("date"));
            if("-1".equals(hmap.get("table_position"))) {
                bill_table_name.setText("-");
            }else {
                if(!"".equals(hmap.get("table_group")) && !"-1".equals(hmap.get("table_group"))) {
                    int tg = Integer.parseInt(hmap.get("table_group"));
                    tgroup = arr1[tg];
                }
                if("Y".equals(hmap.get("paid_status"))){
                    if("0".equals(hmap.get("table_group"))){
                        tgroup = "";
                    }
                }
                if(Integer.parseInt(hmap.get("tpos_count")) > 1){
                    bill_table_name.setText(hmap.get("newTablePosition")+""+tgroup+" ("+hmap.get("cover")+")");
                }else {
                    bill_table_name.setText(hmap.get("newTablePosition") + " (" + hmap.get("cover") + ")");
                }
            }

            DecimalFormat df = new DecimalFormat("0.00");
            String result;

            if ("Y".equals(hmap.get("paid_status"))) {
                result = df.format(Float.parseFloat(hmap.get("overall_tax_percentage")));
            } else {
                result = df.format(Float.parseFloat(hmap.get("overall_tax_percentage")));
            }
            bill_amount.setText(result);


            if ("Y".equals(hmap.get("paid_status"))) {
                paid_yes_layout.setVisibility(View.VISIBLE);
                bill_paid_yes.setVisibility(View.VISIBLE);
                paid_no_layout.setVisibility(View.GONE);
                bill_paid_no.setVisibility(View.GONE);
            }else{
                paid_yes_layout.setVisibility(View.GONE);
                bill_paid_yes.setVisibility(View.GONE);
                paid_no_layout.setVisibility(View.VISIBLE);
                bill_paid_no.setVisibility(View.VISIBLE);
            }

            bill_no.setText(hmap.get("print_bill_no"));

            bill_table_id.setText(hmap.get("table_position"));
            bill_captain.setText(hmap.get("waiter_name"));
            bill_paid_status.setText(hmap.get("paid_status"));

            if("1".equals(dispType)) {
                bill_paid_yes.setVisibility(View.VISIBLE);
                bill_paid_no.setVisibility(View.VISIBLE);

                bill_no.setVisibility(View.VISIBLE);
            }
            else if("2".equals(dispType)) {
                bill_paid_yes.setVisibility(View.GONE);
                bill_paid_no.setVisibility(View.GONE);

                bill_no.setVisibility(View.VISIBLE);

                spbill_max_id.setText(hmap.get("spbill_max_id"));
            }


        }

        return view;

    }
}
