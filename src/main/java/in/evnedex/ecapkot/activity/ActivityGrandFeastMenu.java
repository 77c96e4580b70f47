/*
 * Shows grand feast menus fetched from a PHP server and lets the user pick one to see its
 * categories and mapped items. onCreate requests the menu list; the response fills the grid, and a
 * click on an available type 2 cell stores that menu's fields in the list_* strings and requests
 * its categories, whose response in turn requests the mapped items. Each mapped-item row goes
 * through customInfo, which grows the shared listDataHeader and listDataChild and rebinds either
 * the on-screen expandable list (type "1") or the preview dialog's list (type "2"). Every request
 * sends branch_id and the three session database values, and runs only when server_ip is
 * non-empty. The preview and customize actions read the selected-menu fields, so they need a prior
 * grid selection.
 */
package in.evnedex.ecapkot.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.Util.FileCache;
import in.evnedex.ecapkot.Util.ImageLoader;
import in.evnedex.ecapkot.db_controller.SessionManagerForLogin;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single screen that owns every request and view binding for the grand feast flow; all state lives
 * in the fields below and is changed from the UI thread and the async response handlers.
 */
public class ActivityGrandFeastMenu extends AppCompatActivity{

	/**
	 * Read once in onCreate for the three cs_db_* values that every request sends.
	 */
	SessionManagerForLogin sessionLogin;

	/**
	 * Application context used for adapters, toasts, file cache and image loading; dialogs use the
	 * activity itself instead.
	 */
	private Context mContext;

	/**
	 * Comes from the launching intent; stays null when no extras were passed, and onResume then
	 * skips the reload.
	 */
	String branch_id = null;


	CustomItemListAdapter adapterItemsList;
	CustomPlatterGridAdapter adapterItemsGridList;
	CustomCategoryListAdapter adapterCategoryList;

	ListView itemListView;

	TextView gf_menu_title, gf_cat_title, gf_added_item_title;

	View bottom_horizontal_line1;
	View bottom_horizontal_line, bottom_horizontal_line2, bottom_horizontal_line3;
	View bottom_vertical_line;
	ImageView gf_preview_image;

	GridView listItemsGridView;
	ListView listCategory;

	ExpandableListView expListView, expList;

	/**
	 * Group-to-children data for the expandable lists; built up one row at a time by customInfo
	 * and set to null whenever the lists are cleared, so customInfo starts both afresh.
	 */
	HashMap<CustomGroupChildExpandableListAdapter.ExpandedTitleModel, List<KotGrandFeastMenuItemsObject>> listDataChild;
	List<CustomGroupChildExpandableListAdapter.ExpandedTitleModel> listDataHeader;
	/**
	 * Rebuilt per mapped-items response, keyed by "sel_cat_id,cat_name" (for example "3,Starters")
	 * in the order the server returns rows.
	 */
	LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<>();
	List<KotGrandFeastMenuItemsObject> list = new ArrayList<KotGrandFeastMenuItemsObject>();
	/**
	 * Passed to every expandable-list adapter this screen creates.
	 */
	boolean disable_del_btn_in_exp_child = true;

	String cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap, list_item_status;
	/**
	 * Snapshot of the selected grid cell, copied from its hidden TextViews; list_item_id being
	 * non-null is the test used everywhere for "a menu is selected".
	 */
	String list_item_id, list_item_price, list_item_name, list_menu_type, list_preview_image_path, list_total_tax_per, list_show_gf_price_flag;

	/**
	 * Host (and optional port) prefixed to every request and image URL; null or empty turns each
	 * request method into a toast or a no-op.
	 */
	String server_ip;

	// Storage Permissions variables
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	/**
	 * Both storage permissions are requested together, though only the write permission is
	 * checked.
	 */
	private static String[] PERMISSIONS_STORAGE = {
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grand_feast_menu);

		mContext = getApplicationContext();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		sessionLogin = new SessionManagerForLogin(mContext);

		// Extras are optional; without them server_ip stays null and getGrandFeastMenu below only
		// shows the invalid branch toast.
		if (getIntent().getExtras() != null) {
			server_ip = getIntent().getExtras().getString("server_ip");
			branch_id = getIntent().getExtras().getString("branch_id");
		}

		// The database values are read only for a logged-in session; otherwise they stay null and
		// are still sent as request parameters.
		if (sessionLogin.isLoginId()) {
			HashMap<String, String> user = sessionLogin.getLoginDetails();
			cs_db_name_cap = user.get("cs_db_name_cap");
			cs_db_uname_cap = user.get("cs_db_uname_cap");
			cs_db_pass_cap = user.get("cs_db_pass_cap");

		}

		itemListView = (ListView) findViewById(R.id.list_items);
		gf_menu_title = (TextView) findViewById(R.id.gf_menu_title);
		gf_cat_title = (TextView) findViewById(R.id.gf_cat_title);
		gf_added_item_title = (TextView) findViewById(R.id.gf_added_item_title);

		bottom_vertical_line = findViewById(R.id.bottom_vertical_line);
		bottom_horizontal_line = findViewById(R.id.bottom_horizontal_line);
		bottom_horizontal_line1 = findViewById(R.id.bottom_horizontal_line1);
		bottom_horizontal_line2 = findViewById(R.id.bottom_horizontal_line2);
		bottom_horizontal_line3 = findViewById(R.id.bottom_horizontal_line3);

		listCategory = (ListView) findViewById(R.id.list_category);

		listItemsGridView = (GridView) findViewById(R.id.list_items_grid);
		expListView = (ExpandableListView) findViewById(R.id.menuList);


		gf_preview_image = (ImageView) findViewById(R.id.grand_feast_menu_preview_image);

		// Menu id "0" is sent as the menu_id parameter for the initial list request; the response
		// arrives later and fills the grid through loadGrandFeastMenu.
		getGrandFeastMenu("0");

		// Check if we have write permission
		verifyStoragePermissions(this);

	}

	@Override
	public void onResume() {
		super.onResume();

		// On the first launch list_item_id is still null, so this reload happens only when
		// returning to the screen after a menu was picked, for example back from the customize
		// screen, so the added items reflect any changes made there.
		if ((branch_id != null) && (list_item_id != null)) {
			// To clear the Added Items Expandable ListView
			listDataHeader = null;
			listDataChild = null;
			CustomGroupChildExpandableListAdapter expListAdapter = null;
			expListView.setAdapter(expListAdapter);

			// Type "1" makes customInfo bind the results to the on-screen expListView.
			getMappedGrandFeastMenuItems("1");

		}

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_customize_menu, menu);

		MenuItem preview_item = menu.findItem(R.id.action_preview);
		// The same menu resource is shared with other screens, so each item's visibility is set
		// here: save hidden, preview and customize shown.
		preview_item.setVisible(true);

		MenuItem save_item = menu.findItem(R.id.action_save);
		save_item.setVisible(false);

		MenuItem customize_item = menu.findItem(R.id.action_customize);
		customize_item.setVisible(true);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.action_preview:

				// Both actions need a selected menu and a loaded category list;
				// adapterCategoryList is null until a categories response with at least one row
				// arrives.
				if (list_item_id != null) {
					if (adapterCategoryList != null) {
						launchpreviewdialog();
					} else {
						Toast.makeText(mContext, "No categories found", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "Please select Grand Feast Menu", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.action_refresh_order:
				// The refresh item is not made visible in onCreateOptionsMenu, so it appears only
				// if the menu resource shows it by default.
				resetData();
				Toast.makeText(mContext, "Refreshing Data", Toast.LENGTH_SHORT).show();

				break;

			case R.id.action_customize:
				if (list_item_id != null) {
					if (adapterCategoryList != null) {
						// Open the customize screen for the selected menu
						Intent toCustomizeGF = new Intent(mContext, ActivityCustomizeMenu.class);
						toCustomizeGF.putExtra("predef_item_id", list_item_id);
						toCustomizeGF.putExtra("item_name", list_item_name);
						toCustomizeGF.putExtra("menu_type", list_menu_type);

						toCustomizeGF.putExtra("branch_id", branch_id);
						toCustomizeGF.putExtra("item_price", list_item_price);

						toCustomizeGF.putExtra("server_ip", server_ip);

						startActivity(toCustomizeGF);
					} else {
						Toast.makeText(mContext, "No categories found", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "Please select Grand Feast Menu", Toast.LENGTH_SHORT).show();
				}

				break;

			default:
				// Unhandled ids fall through to the superclass, whose return value is passed on.
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}


	/**
	 * Returns the screen to its no-selection state: re-requests the menu grid, forgets the
	 * selected menu and hides the title, divider lines and section headings.
	 */
	public void resetData() {

		// To get List of loadGrandFeastMenu
		getGrandFeastMenu("0");

		// Cleared after the request is issued; that request does not send list_item_id, so the
		// order does not affect it.
		list_item_id = null;

		gf_menu_title.setText("");
		bottom_vertical_line.setVisibility(View.GONE);
		bottom_horizontal_line.setVisibility(View.GONE);
		bottom_horizontal_line1.setVisibility(View.GONE);
		bottom_horizontal_line2.setVisibility(View.GONE);
		gf_cat_title.setVisibility(View.GONE);
		gf_added_item_title.setVisibility(View.GONE);

		// Category
		loadItemCategory(null);

		// Preview Image
		gf_preview_image.setImageDrawable(null);

		// Note: To clear the Added Items Expandable ListView
		listDataHeader = null;
		listDataChild = null;
		CustomGroupChildExpandableListAdapter expListAdapter = null;
		expListView.setAdapter(expListAdapter);
	}

	/**
	 * Builds the preview dialog: fetches its background image and the mapped items (type "2")
	 * asynchronously, sets a title from price and tax, and shows the dialog after a short delay.
	 */
	public void launchpreviewdialog(){

		View promptsView = getLayoutInflater().inflate(R.layout.prompt_menu_preview, null);

		//To take populate the dialog background image
		ImageView bg_image = (ImageView) promptsView.findViewById(R.id.background_image);
		setBackgroundImage(bg_image);

		// The response handler runs later, after this method has returned, so by then expList
		// below already points at this dialog's list, which customInfo fills for type "2".
		getMappedGrandFeastMenuItems("2");

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		ImageView close = (ImageView) promptsView.findViewById(R.id.preview_close);

		TextView title = (TextView) promptsView.findViewById(R.id.preview_title);
		expList = (ExpandableListView) promptsView.findViewById(R.id.preview_menuList);

		// Title shows the tax-inclusive price unless it rounds to zero
		Float item_price = Float.parseFloat(list_item_price);
		Float tax = Float.parseFloat(list_total_tax_per);
		// Example: price 100 and tax 5 give 100 + 500/100 = 105.0, rounded to 105 and formatted as
		// "105.00", so the title reads "Name (105.00 - Incl. Tax) ".
		Float tTotal = item_price + ((item_price * tax) / 100);
		DecimalFormat df = new DecimalFormat("0.00");

		// Only a Y or N flag sets the title; any other value leaves the layout's own text. A total
		// below 0.5 rounds to 0, formats as "0.00", and the title is just the item name.
		if (("Y".equals(list_show_gf_price_flag) || "N".equals(list_show_gf_price_flag)) && (!("0.00".equals(df.format(Math.round(tTotal)))))) {
			title.setText(list_item_name + " (" + df.format(Math.round(tTotal)) + " - Incl. Tax) ");
		} else if (("Y".equals(list_show_gf_price_flag) || "N".equals(list_show_gf_price_flag)) && ("0.00".equals(df.format(Math.round(tTotal))))) {
			title.setText(list_item_name);
		}

		expList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
										int groupPosition, int childPosition, long id) {
				TextView image_path = (TextView) v.findViewById(R.id.image_path);

				String image_path_str = image_path.getText().toString();
				// Children with an empty hidden image path do not open a second dialog; returning
				// true marks the click as handled.
				if (!("".equals(image_path_str)) && image_path_str != null) {
					launchItemPreviewDialog(image_path_str);
				}

				return true;
			}
		});

		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(promptsView);
		// Not cancelable, so the close icon is the only way to dismiss it.
		dialog.setCancelable(false);

		// The dialog appears 300 ms after this call, while the two requests above complete on
		// their own schedule.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.show();
			}
		}, 300);
	}

	/**
	 * Asks the server for the background image file name for this branch and loads it from the
	 * server's Catering folder into the given view; an empty response leaves the view unchanged.
	 */
	public void setBackgroundImage(final ImageView bg_image) {
		if ((server_ip != null) && !server_ip.isEmpty()) {
			try {
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.add("branch_id", branch_id);
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);

				client.get("http://" + server_ip + "/ecap_kot_php/set_background_image.php", params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {

						try {

							if (!"".equals(response)) {

								// Deleting the cached file for that URL makes ImageLoader download
								// the image again instead of showing an older cached copy.
								File imageFile = new FileCache(mContext).getFile("http://" + server_ip + "/Catering/" + response);
								if (imageFile.exists()) {
									imageFile.delete();
								}
								new ImageLoader(mContext).DisplayImage("http://" + server_ip + "/Catering/" + response, bg_image);

							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error, String content) {
						// Failures only print a message to standard output; the view keeps
						// whatever image it had.
						if (statusCode == 404) {
							System.out.println("eCap - Requested resource not found -- > 80");
						} else if (statusCode == 500) {
							System.out.println("eCap - Something went wrong at server end -- > 83");
						} else {
							System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
						}
					}

				});

			} catch (Exception ex) {

				ex.printStackTrace();
			}
		}
	}

	/**
	 * Shows one item's image in a cancelable dialog; image_path is relative to the server's
	 * Catering folder, as in the other image URLs here.
	 */
	public void launchItemPreviewDialog(String image_path) {

		View promptsView = getLayoutInflater().inflate(R.layout.prompt_item_preview, null);

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		//Clear cache so that new image can be loaded
		ImageView preview_img = (ImageView) promptsView.findViewById(R.id.item_preview_image);
		File imageFile = new FileCache(mContext).getFile("http://" + server_ip + "/Catering/" + image_path);
		if (imageFile.exists()) {
			imageFile.delete();
		}
		new ImageLoader(mContext).DisplayImageForImagePreviewDialog("http://" + server_ip + "/Catering/" + image_path, preview_img);

		dialog.setContentView(promptsView);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 func.: getGrandFeastMenu(String menu_id)
	 description: gets Grand Feast menu list from the server
	 */
	public void getGrandFeastMenu(String menu_id) {

		if ((server_ip != null) && !server_ip.isEmpty()) {
			try {

				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.add("branch_id", branch_id);
				params.add("menu_id", menu_id);
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);

				client.get("http://" + server_ip + "/ecap_kot_php/grand_feast_menu.php", params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {

						try {
							JSONArray arr = new JSONArray(response);

							if (arr.length() != 0) {

								ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();

								for (int i = 0; i < arr.length(); i++) {

									JSONObject obj = (JSONObject) arr.get(i);

									// Server field names are renamed here (predefMenuId becomes
									// menuId, name becomes menuName, and so on);
									// CustomPlatterGridAdapter reads this map per cell, so the
									// keys must match what it expects.
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("menuId", obj.get("predefMenuId").toString());
									map.put("menuName", obj.get("name").toString());
									map.put("qty", obj.get("preQty").toString());
									map.put("unit", obj.get("measure").toString());
									map.put("price", obj.get("price").toString());
									map.put("status", obj.get("status").toString());
									map.put("menu_type", obj.get("menu_type").toString());
									map.put("image_path", obj.get("image").toString());
									map.put("tax_per", obj.get("tax_per").toString());

									map.put("show_price_flag", obj.get("show_price_flag").toString());

									itemList.add(map);

								}
								loadGrandFeastMenu(itemList);
							}

							if (arr.length() == 0) {
								loadGrandFeastMenu(null);
							}


						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error, String content) {
						// Each status only prints a message to standard output; the grid and
						// selection are left as they were.
						if (statusCode == 404) {
							System.out.println("eCap - Requested resource not found -- > 80");
						} else if (statusCode == 500) {
							System.out.println("eCap - Something went wrong at server end -- > 83");
						} else {
							System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
						}
					}

				});

			} catch (Exception ex) {

				ex.printStackTrace();
			}
		} else {
			Toast.makeText(getApplicationContext(), "Invalid Branch Selection!", Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 func.: loadGrandFeastMenu(ArrayList <HashMap <String, String>> itemsList)
	 description: loads Items list to GridView
	 */
	public void loadGrandFeastMenu(ArrayList<HashMap<String, String>> itemsList) {

		if (itemsList == null) {
			adapterItemsGridList = null;
			listItemsGridView.setAdapter(adapterItemsGridList);
			bottom_horizontal_line3.setVisibility(View.GONE);
		} else {
			bottom_horizontal_line3.setVisibility(View.VISIBLE);

			adapterItemsGridList = new CustomPlatterGridAdapter(mContext, itemsList, "2");
			adapterItemsGridList.notifyDataSetChanged();

			listItemsGridView.setAdapter(adapterItemsGridList);

			// Listener handling
			listItemsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// The click handler reads the selected menu from TextViews inside the clicked
					// cell rather than from itemsList, so it depends on the grid adapter writing
					// these hidden fields into each cell.
					TextView t = (TextView) view.findViewById(R.id.platter_id_hidden);
					TextView t1 = (TextView) view.findViewById(R.id.platter_name);
					TextView t2 = (TextView) view.findViewById(R.id.platter_price);
					TextView t3 = (TextView) view.findViewById(R.id.platter_status);
					TextView t4 = (TextView) view.findViewById(R.id.platter_menu_type);
					TextView t5 = (TextView) view.findViewById(R.id.preview_image_path);
					TextView t6 = (TextView) view.findViewById(R.id.platter_tax_per);
					TextView t7 = (TextView) view.findViewById(R.id.platter_show_price_flag);


					String sel_menu_type = t4.getText().toString();
					String sel_item_status = t3.getText().toString();

					// Only an available ("Y") menu of type "2" replaces the stored selection;
					// clicks on other cells leave the previous selection in the list_* fields.
					if ("2".equals(sel_menu_type) && "Y".equals(sel_item_status)) {
						list_item_id = t.getText().toString();
						list_item_price = t2.getText().toString();

						list_item_status = sel_item_status;
						list_item_name = t1.getText().toString();
						list_menu_type = sel_menu_type;
						list_preview_image_path = t5.getText().toString();
						list_total_tax_per = t6.getText().toString();
						list_show_gf_price_flag = t7.getText().toString();
					}

					if ("1".equals(sel_menu_type)) {

					}

					// For a type "2" menu that is not available, only the snackbar is shown and
					// the current selection and panels stay as they were.
					if ("2".equals(sel_menu_type)) {
						if ("Y".equals(sel_item_status)) {
							//Preview Image
							File imageFile = new FileCache(mContext).getFile("http://" + server_ip + "/Catering/" + list_preview_image_path);
							if (imageFile.exists()) {
								imageFile.delete();
							}
							new ImageLoader(mContext).DisplayImage("http://" + server_ip + "/Catering/" + list_preview_image_path, gf_preview_image);

							// Title
							gf_menu_title.setText(list_item_name);

							// To load Categories for selected Grand Feast Menu
							getItemCategoryDetails();

							bottom_vertical_line.setVisibility(View.VISIBLE);
							bottom_horizontal_line.setVisibility(View.VISIBLE);
							bottom_horizontal_line1.setVisibility(View.VISIBLE);
							gf_cat_title.setVisibility(View.VISIBLE);
							gf_added_item_title.setVisibility(View.VISIBLE);
							bottom_horizontal_line2.setVisibility(View.VISIBLE);

						} else {
							showSnackBar(ActivityGrandFeastMenu.this, "#" + t1.getText() + " is not Available");

						}
					}


					if ("3".equals(sel_menu_type)) {

					}
				}

			});

		}

	}

	public void showSnackBar(Activity activity, String message) {
		// Anchored to the window's content view, so the message shows regardless of which child
		// view has focus.
		Snackbar.make(activity.getWindow().getDecorView().findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
	}

	/**
	 * Fetches the categories of the selected menu (list_item_id); a non-empty array becomes string
	 * maps for loadItemCategory, an empty array passes null.
	 */
	public void getItemCategoryDetails() {

		if ((server_ip != null) && !server_ip.isEmpty()) {
			try {

				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.add("branch_id", branch_id);
				params.add("predef_menu_id", list_item_id);
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);

				client.get("http://" + server_ip + "/ecap_kot_php/grand_feast_category.php", params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						try {
							JSONArray arr = new JSONArray(response);

							if (arr.length() != 0) {

								ArrayList<HashMap<String, String>> catList = new ArrayList<HashMap<String, String>>();

								for (int i = 0; i < arr.length(); i++) {

									JSONObject obj = (JSONObject) arr.get(i);

									HashMap<String, String> map = new HashMap<String, String>();
									map.put("menu_group_id", obj.get("menu_group_id").toString());
									map.put("menu_name", obj.get("name").toString());
									map.put("branch_id", obj.get("branch_id").toString());
									map.put("cat_image", obj.get("cat_image").toString());
									map.put("category_limit", obj.get("category_limit").toString());
									map.put("position", obj.get("position").toString());
									map.put("threshold_limit", obj.get("threshold_limit").toString());
									map.put("delay", obj.get("delay").toString());

									catList.add(map);

								}
								loadItemCategory(catList);
							}

							if (arr.length() == 0) {
								loadItemCategory(null);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error, String content) {
						if (statusCode == 404) {
							System.out.println("eCap - Requested resource not found -- > 80");
						} else if (statusCode == 500) {
							System.out.println("eCap - Something went wrong at server end -- > 83");
						} else {
							System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
						}
					}

				});

			} catch (Exception ex) {

				ex.printStackTrace();
			}
		} else {
			Toast.makeText(getApplicationContext(), "Invalid Branch Selection!", Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * A null list clears the category panel and, through loadGrandFeastMenuItems(null), the item
	 * list; a real list is bound and then triggers the mapped-item request with type "1".
	 */
	public void loadItemCategory(ArrayList<HashMap<String, String>> catList) {

		if (catList == null) {
			adapterCategoryList = null;
			listCategory.setAdapter(adapterCategoryList);
			loadGrandFeastMenuItems(null);
		} else {
			adapterCategoryList = new CustomCategoryListAdapter(mContext, catList);
			listCategory.setAdapter(adapterCategoryList);

			// To get Added items
			getMappedGrandFeastMenuItems("1");

		}

	}

	/**
	 * Fetches the items mapped to the selected menu and groups them by category; type chooses
	 * which expandable list customInfo binds: "1" for the screen, "2" for the preview dialog.
	 */
	public void getMappedGrandFeastMenuItems(final String type) {

		if ((server_ip != null) && !server_ip.isEmpty()) {
			try {
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.add("branch_id", branch_id);
				params.add("sel_predef_menu_id", list_item_id);
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);

				client.get("http://" + server_ip + "/ecap_kot_php/getselectedgrandfeastmenuitems.php", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {

						try {
							JSONArray arr = new JSONArray(response);

							if (arr.length() != 0) {
								// The groups and the field map and list are reset only when rows
								// arrive; an empty response goes through
								// loadGrandFeastMenuItems(null) below, which clears them instead.
								listDataHeader = null;
								listDataChild = null;
								map = new LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>>();
								list = new ArrayList<KotGrandFeastMenuItemsObject>();

								for (int i = 0; i < arr.length(); i++) {

									JSONObject obj = (JSONObject) arr.get(i);

									obj.get("id").toString();
									// This local branch_id is the row's own value and shadows the
									// field of the same name inside the loop.
									String branch_id = obj.get("branch_id").toString();

									String sel_cat_id = obj.get("sel_cat_id").toString();
									String cat_name = obj.get("cat_name").toString();

									String sel_predef_menu_id = obj.get("sel_predef_menu_id").toString();
									String sel_predef_menu_name = obj.get("sel_predef_menu_name").toString();

									String map_predef_menu_id = obj.get("map_predef_menu_id").toString();
									String map_predef_menu_name = obj.get("map_predef_menu_name").toString();
									String map_predef_menu_image_path = obj.get("map_predef_image_path").toString();
									String map_predef_menu_price = obj.get("map_predef_menu_price").toString();

									String map_predef_show_price_flag = obj.get("map_predef_show_price_flag").toString();
									String map_predef_item_tax_price = obj.get("map_predef_item_tax_price").toString();
									String price = "";

									// An empty tax string becomes "0.00" so the parse below does
									// not throw.
									if ("".equals(map_predef_item_tax_price)) {
										map_predef_item_tax_price = "0.00";
									}

									// A price suffix is shown only when both the selected menu and
									// the item allow it; example: price "100" and tax "5.4" give
									// round(105.4) = 105, so the suffix is " - 105". Otherwise
									// price stays empty.
									if ("Y".equals(list_show_gf_price_flag) && "Y".equals(map_predef_show_price_flag)) {
										price = " - " + String.valueOf(Math.round(Double.parseDouble(map_predef_menu_price) + Double.parseDouble(map_predef_item_tax_price)));
									}

									// Both branches add the row to the list for its
									// "sel_cat_id,cat_name" key and pass the same values to
									// customInfo; they differ only in whether that list already
									// existed.
									if (map.keySet().contains(sel_cat_id + "," + cat_name)) {
										list = map.get(sel_cat_id + "," + cat_name);
										list.add(new KotGrandFeastMenuItemsObject("", branch_id, sel_cat_id, cat_name, sel_predef_menu_id, sel_predef_menu_name, map_predef_menu_id, map_predef_menu_name, map_predef_menu_image_path, price));
										map.put(sel_cat_id + "," + cat_name, list);
										customInfo("", branch_id, sel_cat_id, cat_name, sel_predef_menu_id, sel_predef_menu_name, map_predef_menu_id, map_predef_menu_name, type, map_predef_menu_image_path, price);

									} else {
										list = new ArrayList<KotGrandFeastMenuItemsObject>();
										list.add(new KotGrandFeastMenuItemsObject("", branch_id, sel_cat_id, cat_name, sel_predef_menu_id, sel_predef_menu_name, map_predef_menu_id, map_predef_menu_name, map_predef_menu_image_path, price));
										map.put(sel_cat_id + "," + cat_name, list);
										customInfo("", branch_id, sel_cat_id, cat_name, sel_predef_menu_id, sel_predef_menu_name, map_predef_menu_id, map_predef_menu_name, type, map_predef_menu_image_path, price);

									}

								}
								// A non-null map does nothing in loadGrandFeastMenuItems, because
								// customInfo has already rebound the adapter for every row.
								loadGrandFeastMenuItems(map);
							}

							if (arr.length() == 0) {
								loadGrandFeastMenuItems(null);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error, String content) {
						if (statusCode == 404) {
							System.out.println("eCap - Requested resource not found -- > 80");
						} else if (statusCode == 500) {
							System.out.println("eCap - Something went wrong at server end -- > 83");
						} else {
							System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
						}
					}

				});

			} catch (Exception ex) {

				ex.printStackTrace();
			}
		} else {
			Toast.makeText(getApplicationContext(), "Invalid Branch Selection!", Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * Only the null case has an effect: it clears the expandable list and shows "No Items Found".
	 */
	public void loadGrandFeastMenuItems(LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map) {

		if (map == null) {
			listDataHeader = null;
			listDataChild = null;
			CustomGroupChildExpandableListAdapter expListAdapter = null;
			expListView.setAdapter(expListAdapter);

			Toast.makeText(getApplicationContext(), "No Items Found", Toast.LENGTH_SHORT).show();
		}

	}


	/**
	 * Adds one mapped item under its category group, creating the group and the collections when
	 * needed, then rebinds the list chosen by type with the whole current data set; it is called
	 * once per response row, so the adapter is recreated once per row.
	 */
	public void customInfo(String id, String branch_id, String sel_cat_id, String cat_name, String sel_predef_menu_id, String sel_predef_menu_name, String map_predef_menu_id, String map_predef_menu_name, String type, String map_predef_menu_image_path, String price) {


		if (listDataHeader == null)
			listDataHeader = listDataHeader = new ArrayList<>();
		if (listDataChild == null)
			listDataChild = new HashMap<>();
		List<KotGrandFeastMenuItemsObject> childList;

		// headerPos ends as the index of the group whose id equals sel_cat_id, or as the index of
		// a new group appended at the end.
		int headerPos = -1;

		if (listDataHeader.size() > 0) {
			for (int idx = 0; idx < listDataHeader.size(); idx++) {
				CustomGroupChildExpandableListAdapter.ExpandedTitleModel exp = listDataHeader.get(idx);
				String headerId = exp.getHeaderId();
				exp.getHeaderName();
				// Groups are matched by category id only; the name passed with a later row for the
				// same id is ignored.
				if (headerId.equals(sel_cat_id)) {
					headerPos = idx;
					break;
				}
			}
			if (headerPos == -1) {
				headerPos = listDataHeader.size();
				listDataHeader.add(headerPos, new CustomGroupChildExpandableListAdapter.ExpandedTitleModel(sel_cat_id, cat_name));
			}
		} else {
			headerPos = listDataHeader.size();
			listDataHeader.add(new CustomGroupChildExpandableListAdapter.ExpandedTitleModel(sel_cat_id, cat_name));
		}
		// Children are looked up using the header object stored in listDataHeader, so each group
		// maps to one child list no matter how ExpandedTitleModel defines equality.
		childList = listDataChild.get(listDataHeader.get(headerPos));
		if (childList == null) {
			childList = new ArrayList<KotGrandFeastMenuItemsObject>();
			listDataChild.put(listDataHeader.get(headerPos), childList);
		}
		// The item is skipped when childList.contains finds an equal one, as judged by
		// KotGrandFeastMenuItemsObject's equals.
		if (!childList.contains(new KotGrandFeastMenuItemsObject("", branch_id, sel_cat_id, cat_name, sel_predef_menu_id, sel_predef_menu_name, map_predef_menu_id, map_predef_menu_name, map_predef_menu_image_path, price))) {
			childList.add(new KotGrandFeastMenuItemsObject("", branch_id, sel_cat_id, cat_name, sel_predef_menu_id, sel_predef_menu_name, map_predef_menu_id, map_predef_menu_name, map_predef_menu_image_path, price));
		}


		// Type "1" targets the screen's list; type "2" targets expList, which exists only after
		// launchpreviewdialog has inflated the preview layout.
		if ("1".equals(type)) {
			CustomGroupChildExpandableListAdapter expListAdapter = new CustomGroupChildExpandableListAdapter(this, listDataHeader, listDataChild, expListView, disable_del_btn_in_exp_child, "1");
			expListView.setAdapter(expListAdapter);
		}


		if ("2".equals(type)) {
			CustomGroupChildExpandableListAdapter expListAdapter = new CustomGroupChildExpandableListAdapter(this, listDataHeader, listDataChild, expList, disable_del_btn_in_exp_child, "2");
			// These settings remove the list's own background, cache hint, dividers and selector
			// highlight so the dialog's background image shows through.
			expList.setBackgroundColor(Color.TRANSPARENT);
			expList.setCacheColorHint(Color.TRANSPARENT);
			expList.setDivider(new ColorDrawable(Color.TRANSPARENT));
			expList.setSelector(android.R.color.transparent);
			expList.setAdapter(expListAdapter);
		}
	}

	/**
	 * Requests both storage permissions with request code 1 only when the write permission is not
	 * yet granted; an already granted permission means nothing happens.
	 */
	public static void verifyStoragePermissions(Activity activity) {
		// Check if we have write permission
		int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (permission != PackageManager.PERMISSION_GRANTED) {
			// We don't have permission so prompt the user
			ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
		}
	}

}
