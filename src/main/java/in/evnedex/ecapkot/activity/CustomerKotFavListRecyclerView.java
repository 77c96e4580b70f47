/*
 * Shows customers' favourite items as RecyclerView cards, one per map entry, each rebuilt in code
 * on every bind. A card gets a bold header and a grey rule, then one text row for each item that
 * has a non-blank predefined id and a tot_value other than '0'. A row is coloured red when its
 * stock is 'N'. A card whose list holds exactly one item with a blank id shows a 'no favourite
 * items found' line instead. Taps and long taps on a card reach the listener given to
 * setOnItemClickListener, along with the adapter position.
 */
package in.evnedex.ecapkot.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.evnedex.ecapkot.R;

import java.util.LinkedHashMap;
import java.util.List;

public class CustomerKotFavListRecyclerView extends RecyclerView.Adapter<CustomerKotFavListRecyclerView.MyViewHolder> {

    /**
     * The listener is held per adapter instance.
     */
    private ClickListener clickListener1;
    /**
     * Keys must be the strings '0' up to size minus one, because each card is looked up by
     * String.valueOf(position) and getItemCount is the map size. A missing key yields a null list
     * and a NullPointerException on bind.
     */
    private LinkedHashMap<String, List<KotFavItemsObject>> listItems;
    /**
     * Captured from the parent in onCreateViewHolder and used by every bind, which works because a
     * holder is created before it is bound.
     */
    Context context;

    public CustomerKotFavListRecyclerView(LinkedHashMap<String, List<KotFavItemsObject>> listItems) {
        this.listItems = listItems;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent for its layout params but not attached, because RecyclerView
        // adds the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_kot_fav_items_list_single, parent, false);
        context = parent.getContext();
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The holder's layout is cleared and rebuilt on each bind.
        holder.custom_kot_fav_items_list_single_layout.removeAllViews();
        // The header row has a weight sum of 1 shared by two weighted children: the centred bold
        // title and a right-aligned text view.
        LinearLayout titleHorLayout = new LinearLayout(context);
        titleHorLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleHorLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleHorLayout.setPadding(10, 10, 10, 10);
        titleHorLayout.setWeightSum(1f);

        TextView title = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1.0f;
        params.gravity = Gravity.CENTER;
        title.setLayoutParams(params);
        title.setText("FAVORITE ITEMS");
        title.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        title.setTypeface(null, Typeface.BOLD);
        titleHorLayout.addView(title);


        // Always empty, so it only takes up space on the right of the header.
        TextView price = new TextView(context);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.weight = 1.0f;
        params1.gravity = Gravity.RIGHT;
        price.setLayoutParams(params1);
        price.setText("");
        price.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        price.setTypeface(null, Typeface.BOLD);
        titleHorLayout.addView(price);
        holder.custom_kot_fav_items_list_single_layout.addView(titleHorLayout);

        // A one-pixel, full-width rule separates the header from the item rows.
        View line = new View(context);
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        line.setBackgroundColor(context.getResources().getColor(R.color.table_greyout_no));
        holder.custom_kot_fav_items_list_single_layout.addView(line);

        // item lists are keyed by the adapter position as a string
        List<KotFavItemsObject> list = listItems.get(String.valueOf(position));
        // Each item is tested on its own, so skipped items leave no gap between the rows that are
        // shown.
        if (list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                final KotFavItemsObject kotFavItemsObject = list.get(i);
                String order_id = kotFavItemsObject.getOrder_id();
                String customer_id = kotFavItemsObject.getCustomer_id();
                String predefined_item_id = kotFavItemsObject.getPredefined_item_id();
                String name = kotFavItemsObject.getName();
                String tot_value = kotFavItemsObject.getTot_value();
                String stock = kotFavItemsObject.getStock();
                // An item is shown only if its id is non-null and not blank after trimming, and
                // its tot_value is not '0'. For example, id '12', name 'Tea' and tot_value '3'
                // give the row '#12 Tea', while the same item with tot_value '0' is left out.
                if (predefined_item_id != "" && predefined_item_id != null && !predefined_item_id.trim().isEmpty() && !"0".equals(tot_value)) {

                    LinearLayout itemHorLayout = new LinearLayout(context);
                    itemHorLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    itemHorLayout.setOrientation(LinearLayout.HORIZONTAL);
                    itemHorLayout.setPadding(10, 10, 10, 10);
                    itemHorLayout.setWeightSum(1f);

                    TextView itemname = new TextView(context);
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params2.weight = 1.0f;
                    params2.gravity = Gravity.CENTER;
                    itemname.setLayoutParams(params2);
                    itemname.setText("#" + kotFavItemsObject.getPredefined_item_id() + " " + kotFavItemsObject.getName());
                    // A stock of 'N' gives red text, and any other value, including null and '-1',
                    // gives the grey colour.
                    if (!"N".equals(stock) || "-1".equals(stock)) {
                        itemname.setTextColor(context.getResources().getColor(R.color.table_greyout_no));
                    } else {
                        itemname.setTextColor(context.getResources().getColor(R.color.red));
                    }
                    itemname.setTypeface(null, Typeface.BOLD);
                    itemHorLayout.addView(itemname);

                    if ("Y" == "Y" && !"0".equals("1")) {

                        ImageView tick = new ImageView(context);
                        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params3.weight = 1.0f;
                        params3.gravity = Gravity.RIGHT;
                        tick.setLayoutParams(params3);
                        tick.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_circle));

                    }

                    holder.custom_kot_fav_items_list_single_layout.addView(itemHorLayout);
                }
            }

        }

        // The empty message needs a one-element list whose item id is empty, null or blank. An
        // empty list, or several blank-id items, shows only the header and rule.
        if (list.size() == 1) {
            final KotFavItemsObject kotFavItemsObject = list.get(0);
            String order_id = kotFavItemsObject.getOrder_id();
            String customer_id = kotFavItemsObject.getCustomer_id();
            String predefined_item_id = kotFavItemsObject.getPredefined_item_id();
            String name = kotFavItemsObject.getName();
            String tot_value = kotFavItemsObject.getName();
            String stock = kotFavItemsObject.getStock();

            // '' is tested first and null second, so a null id stops the test before trim() is
            // reached.
            if ("".equals(predefined_item_id) || (predefined_item_id == null) || predefined_item_id.trim().isEmpty()) {
                LinearLayout itemHorLayout = new LinearLayout(context);
                itemHorLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                itemHorLayout.setOrientation(LinearLayout.HORIZONTAL);
                itemHorLayout.setPadding(10, 20, 10, 20);
                itemHorLayout.setWeightSum(1f);

                TextView itemname = new TextView(context);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params2.weight = 1.0f;
                params2.gravity = Gravity.CENTER;
                itemname.setLayoutParams(params2);
                itemname.setText("NO FAVORITE ITEMS FOUND");
                itemname.setPadding(10, 10, 10, 10);
                itemname.setTextColor(context.getResources().getColor(R.color.table_greyout_dark));
                itemname.setTypeface(null, Typeface.BOLD);
                itemHorLayout.addView(itemname);
                holder.custom_kot_fav_items_list_single_layout.addView(itemHorLayout);

            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts cards, one per map entry, not the items inside them.
        return listItems.size();
    }

    /**
     * Must be called before any card is tapped, because the holder calls the listener without
     * checking it for null.
     */
    public void setOnItemClickListener(CustomerKotFavListRecyclerView.ClickListener clickListener) {
        this.clickListener1 = clickListener;
    }

    /**
     * Each callback receives the adapter position of the card and the view that was tapped.
     */
    public interface ClickListener {

        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);

    }


    /**
     * An inner, non-static class, so its click methods can reach the adapter's listener field.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public LinearLayout custom_kot_fav_items_list_single_layout;

        public MyViewHolder(View itemView) {
            super(itemView);

            custom_kot_fav_items_list_single_layout = (LinearLayout) itemView.findViewById(R.id.custom_kot_fav_items_list_single_layout);

            // Click and long-click handlers are attached only when the layout contains the
            // container, so a card without it ignores taps.
            if (custom_kot_fav_items_list_single_layout != null) {

                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }

        }

        @Override
        public void onClick(View view) {

            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the card is tapped while
            // its data is being changed.
            clickListener1.onItemClick(getAdapterPosition(), view);

        }

        @Override
        public boolean onLongClick(View view) {

            clickListener1.onItemLongClick(getAdapterPosition(), view);
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;

        }
    }
}
