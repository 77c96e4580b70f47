/*
 * Draws one card per KOT for a ListView, using a map from KOT number to that KOT's item list.
 * getView looks up the list for a row by the key position+1. It builds a header with the title and
 * a price total, then a one-pixel divider, then a bold line per item, all added under the inflated
 * layout. The two branches on convertView are identical, so each call inflates and fills a fresh
 * view and the recycled view is never used. getItem and getItemId both return the position, not
 * the list.
 */
package in.evnedex.ecapkot.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.evnedex.ecapkot.R;

import java.util.LinkedHashMap;
import java.util.List;

public class CustomKotAdapter extends BaseAdapter {

    private Context context;
    /**
     * Keys are KOT numbers as strings counting from "1". Row 0 reads key "1", row 1 reads key "2",
     * and so on, so the map's insertion order plays no part in the lookup.
     */
    private LinkedHashMap<String, List<KotObject>> listItems;
    public CustomKotAdapter(Context context, LinkedHashMap<String, List<KotObject>> customizedKotList)
    {
        this.context = context;
        // The caller's map is stored by reference, so later changes to it show up on the next
        // getView.
        listItems = customizedKotList;
    }

    @Override
    public int getCount() {
        // The row count is the number of keys, so the map must hold exactly the keys "1" through
        // size for every row to find its list.
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself; callers that need the KOT's items must look them up by
        // position+1 as getView does.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final LinearLayout kotview;
        // Whether or not convertView is null, the same tree is inflated and built again, so
        // scrolling costs a full rebuild per row.
        if(convertView == null){
            kotview = (LinearLayout) LinearLayout.inflate(context,R.layout.custom_kot_list_single, null);
            LinearLayout titleHorLayout = new LinearLayout(context);
            LinearLayout.LayoutParams lpView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            titleHorLayout.setLayoutParams(lpView);
            titleHorLayout.setOrientation(LinearLayout.HORIZONTAL);
            titleHorLayout.setPadding(10,10,10,10);
            titleHorLayout.setWeightSum(1);

            //KOT title text view
            TextView title = new TextView(context);
            LinearLayout.LayoutParams lparam1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            lparam1.weight = 1;
            lparam1.gravity = Gravity.CENTER;
            title.setLayoutParams(lparam1);
            // Titles count from one, so position 0 shows "KOT #1".
            title.setText("KOT #"+String.valueOf(position + 1));
            title.setTextColor(context.getResources().getColor(R.color.black));
            title.setTypeface(null, Typeface.BOLD);
            titleHorLayout.addView(title);

            //KOT price text view
            TextView price = new TextView(context);
            LinearLayout.LayoutParams lparam2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            lparam2.weight = 1;
            lparam2.gravity = Gravity.RIGHT;
            price.setLayoutParams(lparam2);
            // The total starts at zero so a KOT with an empty list still shows "₹ 0.00".
            price.setText("\u20B9" +" 0.00");
            price.setTextColor(context.getResources().getColor(R.color.red_dark));
            price.setTypeface(null, Typeface.BOLD);
            titleHorLayout.addView(price);

            kotview.addView(titleHorLayout);

            View line = new View(context);
            // The divider is one pixel high and spans the full width.
            LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
            line.setLayoutParams(lpLine);
            line.setBackgroundColor(context.getResources().getColor(R.color.table_greyout_no));
            kotview.addView(line);

            // If the map lacks the key for this row, get returns null and the size call throws a
            // NullPointerException.
            List<KotObject> list = listItems.get(String.valueOf(position+1));
            if(list.size() > 0)
            {
                Double totPrice = 0.0;
                Double dprice = 0.0;

                for(int i = 0; i < list.size(); i++)
                {
                    KotObject kotObject = list.get(i);
                    // Each item's price is converted with Double.valueOf and added to the running
                    // sum.
                    Double dvalue = Double.valueOf(kotObject.getPrice());
                    dprice = dprice + dvalue;
                    // The header text is rewritten on every pass, so after the loop it holds the
                    // sum of all prices. For example, 120 and 35.5 give "₹ 155.50". String.format
                    // uses the default locale, which can change the decimal separator.
                    price.setText("\u20B9" +" "+ String.format("%.2f", dprice));

                    TextView item = new TextView(context);
                    // Each line reads "#<predefined id> <name> (<value>)", for example "#12 Soup
                    // (2)".
                    item.setText("#"+kotObject.getPredefined_item_id()+" "+kotObject.getName()+" ("+kotObject.getValue()+")");
                    item.setPadding(10,10,10,10);
                    item.setTextColor(context.getResources().getColor(R.color.table_greyout_no));
                    item.setTypeface(null, Typeface.BOLD);
                    kotview.addView(item);
                }
            }
        }
        else
        {
            // Same construction as the branch above: the recycled view is discarded and a new one
            // is inflated.
            kotview = (LinearLayout) LinearLayout.inflate(context,R.layout.custom_kot_list_single, null);
            LinearLayout titleHorLayout = new LinearLayout(context);
            LinearLayout.LayoutParams lpView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            titleHorLayout.setLayoutParams(lpView);
            titleHorLayout.setOrientation(LinearLayout.HORIZONTAL);
            titleHorLayout.setPadding(10,10,10,10);
            titleHorLayout.setWeightSum(1);

            //KOT title text view
            TextView title = new TextView(context);
            LinearLayout.LayoutParams lparam1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            lparam1.weight = 1;
            lparam1.gravity = Gravity.CENTER;
            title.setLayoutParams(lparam1);
            title.setText("KOT #"+String.valueOf(position + 1));
            title.setTextColor(context.getResources().getColor(R.color.black));
            title.setTypeface(null, Typeface.BOLD);
            titleHorLayout.addView(title);

            //KOT price text view
            TextView price = new TextView(context);
            LinearLayout.LayoutParams lparam2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            lparam2.weight = 1;
            lparam2.gravity = Gravity.RIGHT;
            price.setLayoutParams(lparam2);
            price.setText("\u20B9" +" 0.00");
            price.setTextColor(context.getResources().getColor(R.color.red_dark));
            price.setTypeface(null, Typeface.BOLD);
            titleHorLayout.addView(price);

            kotview.addView(titleHorLayout);

            View line = new View(context);
            LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
            line.setLayoutParams(lpLine);
            line.setBackgroundColor(context.getResources().getColor(R.color.table_greyout_no));
            kotview.addView(line);

            List<KotObject> list = listItems.get(String.valueOf(position+1));
            if(list.size() > 0)
            {
                Double totPrice = 0.0;
                Double dprice = 0.0;

                for(int i = 0; i < list.size(); i++)
                {
                    KotObject kotObject = list.get(i);
                    Double dvalue = Double.valueOf(kotObject.getPrice());
                    dprice = dprice + dvalue;
                    price.setText("\u20B9" +" "+ String.format("%.2f", dprice));

                    TextView item = new TextView(context);
                    item.setText("#"+kotObject.getPredefined_item_id()+" "+kotObject.getName()+" ("+kotObject.getValue()+")");
                    item.setPadding(10,10,10,10);
                    item.setTextColor(context.getResources().getColor(R.color.table_greyout_no));
                    item.setTypeface(null, Typeface.BOLD);
                    kotview.addView(item);
                }
            }
        }
        return kotview;
    }
}
