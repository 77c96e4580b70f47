/*
 * Draws one card per KOT in a RecyclerView from a map whose keys are the KOT numbers "1", "2" and
 * so on, each mapped to its list of KotObject items. onBindViewHolder rebuilds a card's inner
 * layout in code on every bind. It adds a title row with "KOT #n" and a running rupee total, then
 * a one-pixel divider, then one row per item with its name and quantity, a parcel marker, and a
 * tick, a red delivered count or a cross. Taps and long presses on a card go from the holder to a
 * single static ClickListener, which has to be set through setOnItemClickListener before the user
 * touches a card.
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

public class CustomKotRecyclerViewAdapter extends RecyclerView.Adapter<CustomKotRecyclerViewAdapter.MyViewHolder> {


    /**
     * Static, so it is shared by every instance of this adapter: registering a listener on one
     * adapter replaces it for all, and a tap before any listener is set reaches a null reference.
     */
    private static ClickListener clickListener;
    /**
     * Filled in onCreateViewHolder; onBindViewHolder builds all its views and reads colours with
     * it, which works because RecyclerView creates a holder before binding it.
     */
    Context context;
    /**
     * Kept by reference, not copied; cards are found by the string of position + 1, so the keys
     * must be "1" up to the map's size with no gaps.
     */
    private LinkedHashMap<String, List<KotObject>> listItems;

    public CustomKotRecyclerViewAdapter(LinkedHashMap<String, List<KotObject>> listItems) {
        this.listItems = listItems;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_kot_list_single, parent, false);
        context = parent.getContext();
        MyViewHolder mvh = new MyViewHolder(v);
        return mvh;
    }

    /**
     * The holder's layout is cleared before views are added, so a recycled holder shows only the
     * rows of the KOT it is bound to.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Positions start at 0 while KOT numbers start at 1, so position 0 shows "1".
        holder.txt_kot_no.setText(String.valueOf(position + 1));
        holder.custom_kot_list_single_layout.removeAllViews();
        // Cleared here so a KOT whose items carry no comments does not show the text of the card
        // this holder last bound.
        holder.txt_kot_comments.setText("");
        // Holds the delivered-count view of the latest item that got one; the cross check further
        // down hides it.
        TextView txt_del_count = null;

        //Create Title Horizontal Linear Layout
        LinearLayout titleHorLayout = new LinearLayout(context);
        LinearLayout.LayoutParams titleHorLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, // width
                LinearLayout.LayoutParams.WRAP_CONTENT // height
        );
        titleHorLayout.setLayoutParams(titleHorLayoutParams);
        titleHorLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleHorLayout.setPadding(10, 10, 10, 10);
        titleHorLayout.setWeightSum(1);

        // The TextView for Kot title
        TextView title = new TextView(context);
        LinearLayout.LayoutParams textTitleLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, // width
                LinearLayout.LayoutParams.WRAP_CONTENT   // height
        );
        textTitleLayoutParams.weight = 1;
        textTitleLayoutParams.gravity = Gravity.CENTER;
        title.setLayoutParams(textTitleLayoutParams);
        String text = "KOT #" + String.valueOf(position + 1);
        title.setText(text);
        title.setTextColor(context.getResources().getColor(R.color.black));
        title.setTypeface(null, Typeface.BOLD);
        titleHorLayout.addView(title);

        // The TextView for Kot price
        TextView price = new TextView(context);
        LinearLayout.LayoutParams priceTitleLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, // width
                LinearLayout.LayoutParams.WRAP_CONTENT   // height
        );
        priceTitleLayoutParams.weight = 1;
        priceTitleLayoutParams.gravity = Gravity.RIGHT;
        price.setLayoutParams(priceTitleLayoutParams);
        // Starting text for an empty KOT; each real item below overwrites it with the new total.
        price.setText("\u20B9" + " 0.00");
        price.setTextColor(context.getResources().getColor(R.color.black));
        price.setTypeface(null, Typeface.BOLD);
        titleHorLayout.addView(price);

        //Add title to parent layout
        holder.custom_kot_list_single_layout.addView(titleHorLayout);

        //Create View for drawing line
        View line = new View(context);
        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, // width
                1 // height
        );
        line.setLayoutParams(lineLayoutParams);
        line.setBackgroundColor(context.getResources().getColor(R.color.table_greyout_no));

        //Add line to parent layout
        holder.custom_kot_list_single_layout.addView(line);

        // Loop all Items for a kot
        List<KotObject> list = listItems.get(String.valueOf(position + 1));
        // An empty list leaves the card with only its title, the 0.00 total and the divider.
        if (list.size() > 0) {

            // dvalue keeps the price of the latest parsed item across iterations, and dprice is
            // the running total shown in the title row.
            Double dvalue = Double.valueOf(0);
            Double dprice = Double.valueOf(0);
            for (int i = 0; i < list.size(); i++) {

                KotObject kotObject = list.get(i);

                //Item ID
                String id = kotObject.getId();
                //Check for NO_ITEM_FOUND
                if (!"-1".equals(id)) {

                    //Item Details
                    String bump = kotObject.getBump();
                    String value = kotObject.getValue();
                    String del_count = kotObject.getDel_count();
                    String dummy_del_count = kotObject.getDummyDelCount();
                    String parcel_flag = kotObject.getParcel_flag();

                    // Cleared and refilled for each real item, so the card ends up showing only
                    // the comments of its last real item.
                    holder.txt_kot_comments.setText("");
                    holder.txt_kot_comments.append(kotObject.getComments());

                    //Price calculation to add
                    dvalue = Double.valueOf(kotObject.getPrice());
                    dprice += dvalue;
                    price.setText("\u20B9" + " " + String.format("%.2f", dprice));

                    //Create a Horizontal Linear Layout
                    LinearLayout itemHorLayout = new LinearLayout(context);
                    LinearLayout.LayoutParams itemHorLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, // width
                            LinearLayout.LayoutParams.WRAP_CONTENT // height
                    );
                    itemHorLayout.setLayoutParams(itemHorLayoutParams);
                    itemHorLayout.setOrientation(LinearLayout.HORIZONTAL);
                    itemHorLayout.setPadding(10, 10, 10, 10);
                    itemHorLayout.setWeightSum(1);

                    // The TextView
                    TextView itemname = new TextView(context);
                    LinearLayout.LayoutParams textItemNameLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, // width
                            LinearLayout.LayoutParams.WRAP_CONTENT   // height
                    );
                    textItemNameLayoutParams.weight = 1;
                    textItemNameLayoutParams.gravity = Gravity.CENTER;
                    itemname.setLayoutParams(textItemNameLayoutParams);

                    // Example: predefined id "12", name "Tea" and value "2" give "#12 Tea (2)".
                    String name = "#" + kotObject.getPredefined_item_id() + " " + kotObject.getName() + " (" + kotObject.getValue() + ")";
                    itemname.setText(name);
                    itemname.setTextColor(context.getResources().getColor(R.color.table_greyout_no));
                    itemname.setTypeface(null, Typeface.BOLD);

                    // A parcel flag of "1" replaces that text with one ending in " - (PARCEL)" and
                    // switches to the primary colour.
                    if ("1".equals(parcel_flag)) {

                        itemname.setText("#" + kotObject.getPredefined_item_id() + " " + kotObject.getName() + " (" + kotObject.getValue() + ") - (PARCEL)");
                        itemname.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    }

                    // Add TextView to Horizontal Layout
                    itemHorLayout.addView(itemname);


                    // A bumped item (bump "Y") with a non-zero delivered count gets a tick; every
                    // other item shows its delivered count in red, so del_count "3" with bump "N"
                    // shows "3".
                    if ("Y".equals(bump) && !"0".equals(del_count)) {

                        ImageView tick = new ImageView(context);
                        LinearLayout.LayoutParams textTickImgLayoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, // width
                                LinearLayout.LayoutParams.WRAP_CONTENT   // height
                        );
                        textTickImgLayoutParams.weight = 1;
                        textTickImgLayoutParams.gravity = Gravity.RIGHT;
                        tick.setLayoutParams(textTickImgLayoutParams);
                        tick.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_circle));
                        itemHorLayout.addView(tick);

                    } else {
                        // The TextView for displaying item qty
                        txt_del_count = new TextView(context);
                        LinearLayout.LayoutParams textItemNameCountLayoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, // width
                                LinearLayout.LayoutParams.WRAP_CONTENT   // height
                        );
                        textItemNameCountLayoutParams.weight = 1;
                        textItemNameCountLayoutParams.gravity = Gravity.RIGHT;
                        txt_del_count.setLayoutParams(textItemNameCountLayoutParams);
                        txt_del_count.setText(del_count);
                        txt_del_count.setTextColor(context.getResources().getColor(R.color.red));
                        txt_del_count.setTypeface(null, Typeface.BOLD);

                        // Add TextView to Horizontal Layout
                        itemHorLayout.addView(txt_del_count);
                    }
                    // When both value and del_count are "0", the tick branch above cannot have run
                    // because del_count is "0". So txt_del_count refers to this item's own count
                    // view, which is hidden and replaced by a cross icon.
                    if ("0".equals(value) && "0".equals(del_count)) {
                        txt_del_count.setVisibility(View.GONE);
                        //Create Image view
                        ImageView cross = new ImageView(context);
                        LinearLayout.LayoutParams textTickImgLayoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, // width
                                LinearLayout.LayoutParams.WRAP_CONTENT   // height
                        );
                        textTickImgLayoutParams.weight = 1;
                        textTickImgLayoutParams.gravity = Gravity.RIGHT;
                        cross.setLayoutParams(textTickImgLayoutParams);
                        cross.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_cancel));
                        itemHorLayout.addView(cross);
                    }
                    //Add these view to parent Layout
                    holder.custom_kot_list_single_layout.addView(itemHorLayout);

                } else {
                    //Price calculation to add
                    dprice += dvalue;
                    // A placeholder greys both the title and the total to mark the KOT as having
                    // no items.
                    title.setTextColor(context.getResources().getColor(R.color.table_greyout_dark));
                    price.setTextColor(context.getResources().getColor(R.color.table_greyout_dark));
                    // Uses the same two-decimal format as the real-item branch.
                    price.setText("\u20B9" + " " + String.format("%.2f", dprice));

                    //Create a Horizontal Linear Layout
                    LinearLayout itemHorLayout = new LinearLayout(context);
                    LinearLayout.LayoutParams itemHorLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, // width
                            LinearLayout.LayoutParams.WRAP_CONTENT // height
                    );
                    itemHorLayout.setLayoutParams(itemHorLayoutParams);
                    itemHorLayout.setOrientation(LinearLayout.HORIZONTAL);
                    itemHorLayout.setPadding(10, 10, 10, 10);
                    itemHorLayout.setWeightSum(1);

                    // The TextView for Item Name
                    TextView itemname = new TextView(context);
                    LinearLayout.LayoutParams textItemNameLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, // width
                            LinearLayout.LayoutParams.WRAP_CONTENT   // height
                    );
                    textItemNameLayoutParams.weight = 1;
                    textItemNameLayoutParams.gravity = Gravity.CENTER;
                    itemname.setLayoutParams(textItemNameLayoutParams);

                    itemname.setText("NO ITEMS FOUND");
                    itemname.setTextColor(context.getResources().getColor(R.color.table_greyout_dark));
                    itemname.setTypeface(null, Typeface.BOLD);
                    // Add TextView to Horizontal Layout
                    itemHorLayout.addView(itemname);

                    //Add these view to parent Layout
                    holder.custom_kot_list_single_layout.addView(itemHorLayout);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // One card per map entry, so the card count equals the number of KOT keys.
        return listItems.size();
    }

    // A ViewHolder keeps references to components in the layout for performance purposes.
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        /**
         * The container that each bind clears and refills; the other two views are filled in from
         * the inflated layout itself.
         */
        public LinearLayout custom_kot_list_single_layout;
        public TextView txt_kot_no;
        public TextView txt_kot_comments;


        public MyViewHolder(View itemView) {
            super(itemView);
            custom_kot_list_single_layout = (LinearLayout) itemView.findViewById(R.id.custom_kot_list_single_layout);
            txt_kot_no = (TextView) itemView.findViewById(R.id.txt_kot_no);
            txt_kot_comments = (TextView) itemView.findViewById(R.id.txt_kot_comments);

            // Listeners are attached only when the layout has the KOT container, so a layout
            // without it produces cards that ignore taps.
            if (custom_kot_list_single_layout != null) {
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the adapter has
            // pending updates, and that value is passed through unchanged.
            clickListener.onItemClick(getAdapterPosition(), view);
        }

        @Override
        public boolean onLongClick(View view) {
            clickListener.onItemLongClick(getAdapterPosition(), view);
            // Returning true consumes the long press, so the same gesture does not also fire
            // onClick.
            return true;
        }
    }

    // Setup the click listener
    public void setOnItemClickListener(ClickListener clickListener) {
        // Can be called before or after the adapter is attached; holders read the field at tap
        // time, so a later call takes effect on cards already on screen.
        CustomKotRecyclerViewAdapter.clickListener = clickListener;
    }

    /**
     * Both callbacks receive the adapter position and the tapped card view; the long-press
     * callback returns nothing because onLongClick always reports the press as handled.
     */
    public interface ClickListener {

        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }
}
