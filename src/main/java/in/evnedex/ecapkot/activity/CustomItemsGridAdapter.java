/*
 * Builds grid cells for menu items, each a map of string fields, binding the same text fields and
 * colour rules as the item list adapter plus an image. For every cell bind it forms an image URL
 * from the server address and the "item_image" value. Any file FileCache holds for that URL is
 * then deleted before a new ImageLoader is asked to show the image in the cell. Both branches of
 * getView inflate a new cell and do identical work.
 */
package in.evnedex.ecapkot.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.Util.FileCache;
import in.evnedex.ecapkot.Util.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class CustomItemsGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The caller's list is held by reference, not copied, so getCount follows its current size.
     */
    private ArrayList<HashMap<String, String>> listItems;
    private String serverIp;

    public CustomItemsGridAdapter(Context context, ArrayList<HashMap<String, String>> customizedItemsList,String serverIpAddress) {
        this.context = context;
        this.layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listItems = customizedItemsList;
        serverIp=serverIpAddress;
    }


    public int getCount() {
        return listItems.size();
    }


    /**
     * Returns the position, not the item map.
     */
    public Object getItem(int position) {
        return position;
    }


    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {

        View grid;
        HashMap<String, String> hmap;
        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Both branches inflate a new cell; convertView is never reused.
        if (convertView == null) {

            grid = new View(context);
            grid = inflater.inflate(R.layout.custom_items_grid_single, null);


            TextView item_id = (TextView)grid
                    .findViewById(R.id.list_predefined_item_id);
            TextView item_name = (TextView)grid
                    .findViewById(R.id.list_predefined_item_name);
            TextView item_price = (TextView)grid
                    .findViewById(R.id.list_predefined_item_price);
            TextView item_status = (TextView)grid
                    .findViewById(R.id.list_predefined_item_status);
            TextView item_price_hidden=(TextView)grid.findViewById(R.id.list_predefined_item_price_hidden);
            TextView item_menu_type=(TextView)grid.findViewById(R.id.list_predefined_item_menu_type);
            TextView item_image_base64=(TextView)grid.findViewById(R.id.list_items_image_base64);
            TextView item_qty=(TextView)grid.findViewById(R.id.list_predefined_item_qty);
            ImageView imageView = (ImageView) grid.findViewById(R.id.item_image);

            hmap = listItems.get(position);
            String s = hmap.get("disable_price");
            item_id.setText(hmap.get("menuId"));
            // With "show_item_code" "1", menuId "7" and menuName "Idli", the name reads "7 IDLI";
            // a missing "menuName" makes toUpperCase throw.
            if ("1".equals(hmap.get("show_item_code"))) {
                item_name.setText(hmap.get("menuId")+" "+ hmap.get("menuName").toUpperCase());
            }else {
                item_name.setText(hmap.get("menuName").toUpperCase());
            }
            // Status "N" takes precedence over the veg flag; veg_non "1" is green, "2" red,
            // otherwise black.
            if("N".equals(hmap.get("status"))){
                item_name.setTextColor(context.getResources().getColor(R.color.table_greyout_no));
            }else if ("1".equals(hmap.get("veg_non"))){
                item_name.setTextColor(context.getResources().getColor(R.color.green_dark));
            }else if ("2".equals(hmap.get("veg_non"))){
                item_name.setTextColor(context.getResources().getColor(R.color.red_dark));
            }else {
                item_name.setTextColor(context.getResources().getColor(R.color.black));
            }
            item_price.setText(hmap.get("price"));
            item_price_hidden.setText(hmap.get("price"));
            item_status.setText(hmap.get("status"));
            item_menu_type.setText(hmap.get("menu_type"));
            item_qty.setText(hmap.get("qty"));
            // The same "item_image" value used in the URL is also kept in this text view.
            item_image_base64.setText(hmap.get("item_image"));

            FileCache fcache1 = new FileCache(context);

            File image1 = fcache1.getFile("http://"+serverIp+"/Catering/"+hmap.get("item_image"));
            // Runs on every bind, so a file stored for this URL does not survive until the next
            // time the cell is drawn.
            if (image1.exists()) {
                image1.delete();
            }

            // A new loader is made for every cell bind; none is shared between cells.
            ImageLoader loader = new ImageLoader(context);

            loader.DisplayImage("http://"+serverIp+"/Catering/"+hmap.get("item_image"), imageView);
            }

        else {
            grid = new View(context);
            grid = inflater.inflate(R.layout.custom_items_grid_single, null);

            TextView item_id = (TextView)grid
                    .findViewById(R.id.list_predefined_item_id);
            TextView item_name = (TextView)grid
                    .findViewById(R.id.list_predefined_item_name);
            TextView item_price = (TextView)grid
                    .findViewById(R.id.list_predefined_item_price);
            TextView item_status = (TextView)grid
                    .findViewById(R.id.list_predefined_item_status);
            TextView item_price_hidden=(TextView)grid.findViewById(R.id.list_predefined_item_price_hidden);
            TextView item_menu_type=(TextView)grid.findViewById(R.id.list_predefined_item_menu_type);
            TextView item_image_base64=(TextView)grid.findViewById(R.id.list_items_image_base64);
            TextView item_qty=(TextView)grid.findViewById(R.id.list_predefined_item_qty);
            ImageView imageView = (ImageView) grid.findViewById(R.id.item_image);

            // Same binding as the first branch, including the cache delete and image load for this
            // item's URL.
            hmap = listItems.get(position);
            String s = hmap.get("disable_price");
            item_id.setText(hmap.get("menuId"));
            if ("1".equals(hmap.get("show_item_code"))) {
                item_name.setText(hmap.get("menuId")+ " " +hmap.get("menuName").toUpperCase());
            } else {
                item_name.setText(hmap.get("menuName").toUpperCase());
            }
            if("N".equals(hmap.get("status"))){
                item_name.setTextColor(context.getResources().getColor(R.color.table_greyout_no));
            }else if ("1".equals(hmap.get("veg_non"))){
                item_name.setTextColor(context.getResources().getColor(R.color.green_dark));
            }else if ("2".equals(hmap.get("veg_non"))){
                item_name.setTextColor(context.getResources().getColor(R.color.red_dark));
            }else {
                item_name.setTextColor(context.getResources().getColor(R.color.black));
            }

            item_price.setText(hmap.get("price"));
            item_price_hidden.setText(hmap.get("price"));
            item_status.setText(hmap.get("status"));
            item_menu_type.setText(hmap.get("menu_type"));
            item_qty.setText(hmap.get("qty"));
            item_image_base64.setText(hmap.get("item_image"));

            FileCache fcache1 = new FileCache(context);

            // Same URL as passed to DisplayImage below, so the file removed is the one mapped to
            // the image about to be loaded.
            File image1 = fcache1.getFile("http://"+serverIp+"/Catering/"+hmap.get("item_image"));
            if (image1.exists()) {
                image1.delete();
            }

            ImageLoader loader = new ImageLoader(context);

            loader.DisplayImage("http://"+serverIp+"/Catering/"+hmap.get("item_image"), imageView);
        }
        return grid;
    }
}
