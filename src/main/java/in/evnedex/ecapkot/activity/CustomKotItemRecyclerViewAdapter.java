/*
 * Shows a KOT's order items as string maps in a RecyclerView. When the list is null or empty it
 * shows a single placeholder row from the empty layout. getItemCount and getItemViewType together
 * produce that one EMPTY_VIEW row, and onBindViewHolder leaves it unbound. Taps and long presses
 * on item rows go to a static ClickListener that setOnItemClickListener sets, so every instance of
 * this adapter shares it. The context is captured when an item holder is created and is used later
 * to colour parcel rows.
 */
package in.evnedex.ecapkot.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.evnedex.ecapkot.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomKotItemRecyclerViewAdapter extends RecyclerView.Adapter<CustomKotItemRecyclerViewAdapter.MyViewHolder> {

    /**
     * Static, so the most recent setOnItemClickListener call on any instance wins. It must be set
     * before a row is tapped, or onClick throws a NullPointerException.
     */
    private static ClickListener clickListener;
    public Context context;

    public ArrayList<HashMap<String, String>> itemList;
    /**
     * The placeholder's view type; it differs from the 0 that super.getItemViewType returns for
     * normal rows.
     */
    private static final int EMPTY_VIEW = 10;

    public CustomKotItemRecyclerViewAdapter(ArrayList<HashMap<String, String>> itemList) {
        // The list is kept by reference; the caller must call the notify methods after changing
        // it.
        this.itemList = itemList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder;
        if(viewType == EMPTY_VIEW) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_view, parent, false);
            holder = new MyViewHolder(v);
        }
        else
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_kot_item_list_single, parent, false);
            // The context is set only on the item path. Binding a parcel row needs it, and such
            // rows exist only when the list is non-empty, so an item holder has already been
            // created.
            context = parent.getContext();
            holder = new MyViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The empty view has nothing to bind
        if(itemList != null && !itemList.isEmpty()) {
            HashMap<String, String> hmap = itemList.get(position);
            holder.item_id.setText(hmap.get("id"));
            holder.item_name.setText("#"+hmap.get("predefined_item_id") + " " + hmap.get("item_name"));
            // Parcel items get a suffix and a colour; other items get the layout's colour back, so a
            // recycled holder does not keep it.
            if("1".equals(hmap.get("parcel_flag"))) {
                holder.item_name.setText("#" + hmap.get("predefined_item_id") + " " + hmap.get("item_name")+" - (PARCEL)");
                holder.item_name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                holder.item_name.setTextColor(holder.item_name_default_colors);
            }
            holder.item_qty.setText(hmap.get("value"));
            holder.item_price.setText("\u20B9"+" "+hmap.get("price"));
            holder.item_notes.setText(hmap.get("item_notes"));
            holder.item_price_hidden.setText(hmap.get("per_unit_price"));
            // "".equals(null) is false, so a null value reaches the second test; the modifiers
            // show only for a non-null, non-empty string.
            if(!"".equals(hmap.get("sub_mod_names")) && hmap.get("sub_mod_names") != null) {
                holder.kot_item_list_modifiers_layout.setVisibility(View.VISIBLE);
                holder.kot_item_list_modifiers_text_view.setVisibility(View.VISIBLE);
                holder.kot_item_list_modifiers_text_view.setText(hmap.get("sub_mod_names"));
            } else {
                holder.kot_item_list_modifiers_layout.setVisibility(View.GONE);
                holder.kot_item_list_modifiers_text_view.setVisibility(View.GONE);
                // Clearing the text stops a recycled holder from keeping another row's modifiers.
                holder.kot_item_list_modifiers_text_view.setText("");
            }
            holder.parcel_flag.setText(hmap.get("parcel_flag"));
            holder.map_ogid.setText(hmap.get("map_ogid"));
            holder.pre_qty.setText(hmap.get("pre_qty"));
            if("1".equals(hmap.get("parcel_flag")))
                holder.item_name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    public int getItemCount() {
        // Reports one row when there is nothing to show, so the placeholder fills position 0.
        return (itemList != null && itemList.size() > 0) ? itemList.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return (itemList != null && itemList.size() != 0) ? super.getItemViewType(position) : EMPTY_VIEW;
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder
    {
        public EmptyViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView item_id, item_name, item_qty, item_price, item_notes, item_price_hidden, parcel_flag, map_ogid, pre_qty;

        public LinearLayout kot_item_list_modifiers_layout;
        public TextView kot_item_list_modifiers_text_view;
        private ColorStateList item_name_default_colors;

        public MyViewHolder(View view) {
            super(view);

            item_id = (TextView) view.findViewById(R.id.list_kot_order_item_id);
            item_name = (TextView) view.findViewById(R.id.list_kot_order_item_name);
            // The empty layout has no item name view, so the null check lets the same holder class
            // wrap both layouts. The saved colours let a recycled row drop the parcel colour.
            if (item_name != null) {
                item_name_default_colors = item_name.getTextColors();
            }
            item_qty = (TextView) view
                    .findViewById(R.id.list_kot_order_item_qty);
            item_price = (TextView) view.findViewById(R.id.list_kot_order_item_price);
            item_notes = (TextView) view.findViewById(R.id.list_kot_order_item_notes);
            item_price_hidden = (TextView) view.findViewById(R.id.list_kot_order_item_price_hidden);

            kot_item_list_modifiers_layout = (LinearLayout) view.findViewById(R.id.kot_item_list_modifiers_layout);
            kot_item_list_modifiers_text_view = (TextView) view.findViewById(R.id.kot_item_list_modifiers_text_view);
            parcel_flag = (TextView) view.findViewById(R.id.list_kot_order_item_parcel_flag);
            map_ogid = (TextView) view.findViewById(R.id.list_kot_order_item_map_ogid);
            pre_qty = (TextView) view.findViewById(R.id.list_kot_order_item_pre_qty);
            // Only item rows have this id, so the placeholder row gets no click handlers.
            if (item_id != null) {
                view.setOnClickListener(this);
                view.setOnLongClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a removal is pending;
            // it is passed on unchanged.
            clickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onItemLongClick(getAdapterPosition(), v);
            // Returning true consumes the long press, so a plain click is not fired as well.
            return true;
        }
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        CustomKotItemRecyclerViewAdapter.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
        void onItemLongClick(int position, View v);
    }
}
