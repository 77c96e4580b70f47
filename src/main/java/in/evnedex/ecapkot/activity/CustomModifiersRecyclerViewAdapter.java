/*
 * Lists an item's modifiers in a RecyclerView, binding each string map's "mod_id" and "mod_name"
 * into a header-style row. When the list is null or empty, the adapter reports one position of
 * type EMPTY_VIEW and inflates an empty-view layout there, so the list never renders blank. Taps
 * and long presses go through the holder to one static ClickListener, shared by all instances and
 * set through setOnItemClickListener.
 */
package in.evnedex.ecapkot.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.evnedex.ecapkot.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomModifiersRecyclerViewAdapter extends RecyclerView.Adapter<CustomModifiersRecyclerViewAdapter.MyViewHolder> {
    private static ClickListener clickListener;
    public Context context;
    public ArrayList<HashMap<String, String>> itemList;
    /**
     * super.getItemViewType returns 0, so 10 never collides with a normal row.
     */
    private static final int EMPTY_VIEW = 10;

    public CustomModifiersRecyclerViewAdapter(ArrayList<HashMap<String, String>> itemList) {
        this.itemList = itemList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Here we inflate the corresponding layout of the viewType we have
        MyViewHolder holder = null;
        View v;
        // The type comes from getItemViewType, so this branch runs exactly when the list is null
        // or empty.
        if (viewType == EMPTY_VIEW) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_view, parent, false);
            holder = new MyViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_modifiers_header_single, parent, false);
            // context is set only on the normal-row path, so it stays null while only the empty
            // view has been created.
            context = parent.getContext();
            holder = new MyViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The empty view has nothing to bind
        if (itemList != null && itemList.size() > 0) {
            HashMap<String, String> hmap = itemList.get(position);
            holder.modifier_id.setText(hmap.get("mod_id"));
            holder.modifier_name.setText(hmap.get("mod_name"));
        }
    }

    @Override
    public int getItemCount() {

        // Example: a null or empty list gives 1 for the empty view; three modifiers give 3.
        return itemList != null && itemList.size() > 0 ? itemList.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {

        // Must agree with getItemCount: whenever the count falls back to 1, position 0 has to be
        // the empty type.
        return itemList != null && itemList.size() != 0 ?
                super.getItemViewType(position) : EMPTY_VIEW;
    }

    // Setup the click listener
    public void setOnItemClickListener(ClickListener clickListener) {
        CustomModifiersRecyclerViewAdapter.clickListener = clickListener;
    }

    public interface ClickListener {

        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }

    // A ViewHolder keeps references to components in the layout for performance purposes.
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TextView modifier_id;
        public TextView modifier_name;

        public MyViewHolder(View view) {
            super(view);
            modifier_id = (TextView) view.findViewById(R.id.custom_item_modifier_id);
            modifier_name = (TextView) view.findViewById(R.id.custom_item_modifier_name);

            // The empty-view layout is wrapped in this same holder class; listeners are attached
            // only when the modifier id view is found, so a layout lacking it gets no taps.
            if (modifier_id != null) {
                view.setOnClickListener(this);
                view.setOnLongClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            // With no listener set, the static field is null when a tap arrives; the position may
            // be NO_POSITION (-1) during pending updates.
            clickListener.onItemClick(getAdapterPosition(), view);
        }

        @Override
        public boolean onLongClick(View view) {
            clickListener.onItemLongClick(getAdapterPosition(), view);
            return true;
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
