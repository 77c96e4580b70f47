/*
 * Feeds a grid of menu categories. Each cell shows one HashMap from the constructor's list: its
 * group id, name, branch id and image name are copied into text views, and the category picture is
 * fetched from the server. getCount reports the list size, and getView reads the map at the
 * requested position. For every cell the image's cached file is deleted before ImageLoader is
 * asked to display the picture.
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

public class  CustomCategoryGridAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater layoutInflater;

	/**
	 * One map per category, keyed by "menu_group_id", "menu_name", "branch_id" and "cat_image".
	 * The field holds the caller's list itself, not a copy.
	 */
	private ArrayList<HashMap<String, String>> listCategory;
	private String serverIp;

	public CustomCategoryGridAdapter(Context context,
			ArrayList<HashMap<String, String>> customizedCategoryList,String serverIpAddress) 
	{
		this.context = context;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listCategory = customizedCategoryList;
		this.serverIp= serverIpAddress;
	}
	
	@Override
	public int getCount() {

		// An empty list gives an empty grid. A null list makes this call throw
		// NullPointerException.
		return listCategory.size();
		

	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, boxed as an Integer, not the row's map, so anything reading
		// the selected item gets an index into listCategory.
		return position;

	}

	@Override
	public long getItemId(int position) {

		return position;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View grid;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Both branches do the same work: a new cell is inflated and filled on every call, and
		// convertView is never read.
		if (convertView == null) 
		{

			grid = new View(context);
			grid = inflater.inflate(R.layout.custom_category_grid_single, null);

			TextView category_name = (TextView) grid
					.findViewById(R.id.list_category_name_text);

			TextView category_id = (TextView) grid
					.findViewById(R.id.list_category_id_text);
			
			TextView category_brid = (TextView) grid
					.findViewById(R.id.list_category_brid_text);
			

			TextView category_image_base64 = (TextView) grid
					.findViewById(R.id.list_category_image_base64);
			
			ImageView imageView = (ImageView)grid.findViewById(R.id.category_image); 

			// The position must lie in 0..getCount()-1, or ArrayList.get throws
			// IndexOutOfBoundsException.
			HashMap<String, String> hmap = listCategory.get(position);

			category_id.setText(hmap.get("menu_group_id"));

			category_name.setText(hmap.get("menu_name"));
			
			category_brid.setText(hmap.get("branch_id"));

			category_image_base64.setText(hmap.get("cat_image"));
			
			
			// drop the cached copy so the image is loaded again from the server
			FileCache fileCache = new FileCache(context);
			File file = fileCache.getFile("http://"+serverIp+"/Catering/"+hmap.get("cat_image"));
			if(file.exists())
			{
				file.delete();
			}
			new ImageLoader(context).DisplayImage("http://"+serverIp+"/Catering/"+hmap.get("cat_image"), imageView);
			
		} 
		else
		{
			grid = new View(context);
			grid = inflater.inflate(R.layout.custom_category_grid_single, null);
			
			TextView category_name = (TextView) grid
					.findViewById(R.id.list_category_name_text);

			TextView category_id = (TextView) grid
					.findViewById(R.id.list_category_id_text);
			
			TextView category_brid = (TextView) grid
					.findViewById(R.id.list_category_brid_text);

			TextView category_image_base64 = (TextView) grid
					.findViewById(R.id.list_category_image_base64);
			
			ImageView imageView = (ImageView)grid.findViewById(R.id.category_image); 

			HashMap<String, String> hmap = listCategory.get(position);

			category_id.setText(hmap.get("menu_group_id"));

			category_name.setText(hmap.get("menu_name"));
			
			category_brid.setText(hmap.get("branch_id"));

			category_image_base64.setText(hmap.get("cat_image"));
			

			// Same URL and cache deletion as the first branch.
			FileCache fileCache = new FileCache(context);
			File file = fileCache.getFile("http://"+serverIp+"/Catering/"+hmap.get("cat_image"));
			if(file.exists())
			{
				file.delete();
			}
			new ImageLoader(context).DisplayImage("http://"+serverIp+"/Catering/"+hmap.get("cat_image"), imageView);
				
		}
		
		
		
		
		return grid;
	}

}
