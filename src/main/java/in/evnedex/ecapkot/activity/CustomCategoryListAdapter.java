/*
 * Backs a list of menu categories, one LinearLayout row per HashMap. getView inflates the row
 * layout and copies the map's group id, name, branch id, image name and optional limit into the
 * row's text views. getCount and getView both read the list given to the constructor, so row
 * positions are indices into that list.
 */
package in.evnedex.ecapkot.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.evnedex.ecapkot.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class CustomCategoryListAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater layoutInflater;

	/**
	 * One map per category, with keys "menu_group_id", "menu_name", "branch_id", "cat_image" and,
	 * optionally, "category_limit". The caller's list is kept by reference.
	 */
	private ArrayList<HashMap<String, String>> listCategory;

	public CustomCategoryListAdapter(Context context,
			ArrayList<HashMap<String, String>> customizedCategoryList) 
	{
		this.context = context;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listCategory = customizedCategoryList;
	}

	@Override
	public int getCount() {

		// The row count follows the list size. Zero rows for an empty list; NullPointerException
		// for a null one.
		return listCategory.size();

	}

	@Override
	public Object getItem(int position) {

		// Yields the position, not the category map, so callers must look the row up in their own
		// list.
		return position;

	}

	@Override
	public long getItemId(int position) {

		return position;

	}

	Bitmap decodedImage, compressedImage;
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	byte[] imageBytes = baos.toByteArray();
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{

		LinearLayout view;

		// Each branch inflates and fills a new row the same way; the recycled convertView is not
		// used.
		if (convertView == null) 
		{

			// Inflated with no parent, so the row is not attached here; the list attaches the
			// returned view.
			view = (LinearLayout) LinearLayout.inflate(context,
					R.layout.custom_category_list_single, null);
			
			LinearLayout layout = (LinearLayout)view.findViewById(R.id.category_layout_view);
			
			
			TextView category_id = (TextView) view
					.findViewById(R.id.list_category_id_text);
			
			TextView category_name = (TextView) view
					.findViewById(R.id.list_category_name_text);
			
			TextView category_brid = (TextView) view
					.findViewById(R.id.list_category_brid_text);

			TextView category_image_base64 = (TextView) view
					.findViewById(R.id.list_category_image_base64);

			ImageView categoryImage	= (ImageView) view.
					findViewById(R.id.list_category_image);
			
			TextView cat_limit	= (TextView) view.
					findViewById(R.id.list_category_limit);

			// The position must be within the list's bounds, or ArrayList.get throws.
			HashMap<String, String> hmap = listCategory.get(position);

			category_id.setText(hmap.get("menu_group_id"));
			
			category_name.setText(hmap.get("menu_name"));
			
			category_brid.setText(hmap.get("branch_id"));
			
			category_image_base64.setText(hmap.get("cat_image"));
			
			
			// category_limit is optional. A map without the key, or with a null value, gives a
			// blank limit field, while "5" is shown as "5".
			if(hmap.get("category_limit")!=null)
			{
				cat_limit.setText(hmap.get("category_limit"));
			}else
			{
				cat_limit.setText("");
			}
			
			
		} 
		else 
		{

			view = (LinearLayout) LinearLayout.inflate(context,
					R.layout.custom_category_list_single, null);

			LinearLayout layout = (LinearLayout)view.findViewById(R.id.category_layout_view);
			
			TextView category_id = (TextView) view
					.findViewById(R.id.list_category_id_text);
			
			TextView category_name = (TextView) view
					.findViewById(R.id.list_category_name_text);
			
			TextView category_brid = (TextView) view
					.findViewById(R.id.list_category_brid_text);

			TextView category_image_base64 = (TextView) view
					.findViewById(R.id.list_category_image_base64);
			
			ImageView categoryImage	= (ImageView) view.
					findViewById(R.id.list_category_image);
			
			TextView cat_limit	= (TextView) view.
					findViewById(R.id.list_category_limit);

			HashMap<String, String> hmap = listCategory.get(position);

			category_id.setText(hmap.get("menu_group_id"));
			
			category_name.setText(hmap.get("menu_name"));
			
			category_brid.setText(hmap.get("branch_id"));
			
			category_image_base64.setText(hmap.get("cat_image"));
			
			// Same optional-limit handling as the first branch.
			if(hmap.get("category_limit")!=null)
			{
				cat_limit.setText(hmap.get("category_limit"));
			}else
			{
				cat_limit.setText("");
			}
			
			
		}
		return view;
	}

}
