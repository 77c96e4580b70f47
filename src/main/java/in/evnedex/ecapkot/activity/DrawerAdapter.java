/*
 * Binds DrawerItem rows into drawer_row views for a RecyclerView and forwards taps and long
 * presses to one ClickListener. Each row shows the item's icon and title and puts its id into a
 * hidden text view, so the listener can read the id from the tapped view as well as from the
 * position.
 */
package in.evnedex.ecapkot.activity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import in.evnedex.ecapkot.R;

import java.util.ArrayList;

/**
 * Lists the dine-in zones in the end drawer; the zone id rides along in a hidden view.
 */
public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.MyViewHolder> {

    /**
     * Null until setOnItemClickListener is called, and taps before then are ignored.
     */
    private ClickListener clickListener;
    /**
     * Held by reference, not copied, so changes to the caller's list show once the adapter is
     * notified.
     */
    public ArrayList<DrawerItem> itemList;

    public DrawerAdapter(ArrayList<DrawerItem> itemList) {
        this.itemList = itemList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_row, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DrawerItem item = itemList.get(position);
        holder.icon.setImageResource(item.icon);
        holder.title.setText(item.title);
        holder.hidden_id.setText(item.id);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView icon;
        public TextView title, hidden_id;

        public MyViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.drawer_item_icon);
            title = (TextView) view.findViewById(R.id.drawer_item_title);
            hidden_id = (TextView) view.findViewById(R.id.drawer_item_hidden_id);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // The position the adapter holds now, which is RecyclerView.NO_POSITION (-1) for a
                // row that is being removed.
                clickListener.onItemClick(getAdapterPosition(), v);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (clickListener != null) {
                clickListener.onItemLongClick(getAdapterPosition(), v);
            }
            // Returning true consumes the long press, so no click is delivered as well.
            return true;
        }
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
        void onItemLongClick(int position, View v);
    }
}
