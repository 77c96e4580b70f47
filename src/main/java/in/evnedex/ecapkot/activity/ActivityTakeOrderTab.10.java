package in.evnedex.ecapkot.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.Util.BadgeDrawable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityTakeOrderTab extends AppCompatActivity {

	private Button btn_kot_comments;
	private Button btn_print_bill,btn_print_bill_1;
	private Button btn_pay_bill;

	public CustomKotItemRecyclerViewAdapter rvadapter;
	public RecyclerView rcyclerView1;

	String server_ip,bId,orderId,printkot, printbill,cs_db_name_cap,cs_db_uname_cap,cs_db_pass_cap,kot_emp_user_name;
	private GridView kot_grid_view;
	private TextView txt_kot_order_bill_no;
	private EditText kot_comments;
	private TextView txt_grand_total;
	private View line2;
	private View line4;
	private Context mContext;

	String newOrderId = "0";
	String close_ord_reason = "", applied_coupon_code = "", saved_coupon_code = "";



	boolean kotgridViewResized = false;
	boolean kotsavenotify = false;

	String txt_gtotal;
	LinkedHashMap<String,List<KotGrandFeastMenuItemsObject>> map =  new LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>>();

	List<KotGrandFeastMenuItemsObject> list = new ArrayList<KotGrandFeastMenuItemsObject>();

	int bill_print_status_count = 0;



	public void printkotdetails()
	{
		if(server_ip != null && server_ip != "") {

			try {

				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params=new RequestParams();


				params.add("order_id",orderId);

				params.add("kot_comments", kot_comments.getText().toString());

				params.add("kot_no",printkot);

				params.add("zone", "1");

				params.add("branch_id",bId);

				params.add("kot_type","1");

				params.add("cs_db_name_cap",cs_db_name_cap);
				params.add("cs_db_uname_cap",cs_db_uname_cap);
				params.add("cs_db_pass_cap",cs_db_pass_cap);


				client.get("http://" + server_ip + "/ecap_kot_php/printkot.php", params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response)
					{
						try {
							if ("0".equals(response)) {

								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityTakeOrderTab.this);
								alertDialogBuilder.setTitle("eCap Alert");
								alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
								alertDialogBuilder
										.setMessage("This KOT #" + printkot + " has already raised from the same or different login.\n\nPlease Click 'OK' to refresh the data. ")
										.setCancelable(false)
										.setPositiveButton("OK", new DialogInterface.OnClickListener() {
											public void onClick(final DialogInterface dialog, int id) {

												kotsavenotify = false;

												loadKotOrderItemDetails();
												printkot = String.valueOf(Integer.parseInt(printkot) + 1);
												kot_comments.setText("");
												toggle_kot_comments(btn_kot_comments);

												dialog.cancel();

											}
										});

								AlertDialog alertDialog = alertDialogBuilder.show();
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}


					}
					@Override

					public void onFailure(int statusCode, Throwable error,
							String content) {
						if(statusCode == 404)
						{
							System.out.println("eCap - Requested resource not found -- > 80");

						}
						else if(statusCode == 500)
						{
							System.out.println("eCap - Something went wrong at server end -- > 83");
						}
						else
						{
							System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
						}
					}

				});


			}

			catch(Exception ex)
			{
				ex.printStackTrace();
			}

			new Handler().postDelayed(new Runnable() {
				public void run() {
					kotsavenotify = true;
					loadKotOrderItemDetails();
					printkot = String.valueOf(Integer.parseInt(printkot) +1);
					kot_comments.setText("");
					toggle_kot_comments(btn_kot_comments);
				}
			}, 300);
		}
	}



	public void loadIfKotExists()
	{
		loadGrandTotalPrice();
		txt_grand_total.setVisibility(View.VISIBLE);
		btn_print_bill.setVisibility(View.GONE);
		btn_print_bill_1.setVisibility(View.VISIBLE);
		line4.setVisibility(View.VISIBLE);
		btn_pay_bill.setVisibility(View.VISIBLE);
	}


	public void showSnackBar(Activity activity,String message)
	{
		Snackbar.make(activity.getWindow().getDecorView().findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
	}



	public void getKotDetails()
	{
		try {

			if(server_ip != null && server_ip != "") {

				AsyncHttpClient client = new AsyncHttpClient();
				client.setTimeout(120000);

				RequestParams params = new RequestParams();

				params.add("branch_id", bId);
				params.add("order_id", orderId);
				params.add("cs_db_name_cap",cs_db_name_cap);
				params.add("cs_db_uname_cap",cs_db_uname_cap);
				params.add("cs_db_pass_cap",cs_db_pass_cap);


				client.get("http://" + server_ip + "/ecap_kot_php/getkotdetails.php", params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {


						try {

							JSONArray arr = new JSONArray(response);


							if (arr.length() != 0) {

								LinkedHashMap<String, List<KotObject>> map = new LinkedHashMap<String, List<KotObject>>();

								List<KotObject> list = new ArrayList<KotObject>();

								int j = 0;

								for (int i = 0; i < arr.length(); i++) {
									JSONObject obj = (JSONObject) arr.get(i);


									// fill gaps in the KOT numbering with placeholder entries
									if (j != Integer.parseInt(obj.get("kot_no").toString())) {
										int diff = Integer.parseInt(obj.get("kot_no").toString()) - j;

										for (int p = diff; p > 1; p--) {
											j = j + 1;
											List<KotObject> list1 = new ArrayList<KotObject>();
											KotObject p_obj = new KotObject("-1", "", "", "", "", String.valueOf(j), "", "0.00", "", "", "", "", "", "0");
											list1.add(p_obj);
											map.put(String.valueOf(j), list1);

										}

									}

									j = Integer.parseInt(obj.get("kot_no").toString());


									if (j == Integer.parseInt(obj.get("kot_no").toString())) {

										String id = obj.get("id").toString();
										String order_id = obj.get("order_id").toString();
										String predefined_item_id = obj.get("predefined_item_id").toString();
										String value = obj.get("value").toString();
										String item_notes = obj.get("item_notes").toString();
										String kot_no = obj.get("kot_no").toString();
										String kot_notes_id = obj.get("kot_notes_id").toString();
										String price = obj.get("price").toString();
										String bump = obj.get("bump").toString();
										String del_count = obj.get("del_count").toString();
										String name = obj.get("name").toString();
										String comments = obj.get("comments").toString();
										String dummy_del_count = obj.get("dummy_del_count").toString();
										String parcel_flag = obj.get("parcel_flag").toString();


										if (map.keySet().contains(kot_no)) {
											List<KotObject> list1 = map.get(kot_no);
											KotObject obj1 = new KotObject(id, order_id, predefined_item_id, value, item_notes, kot_no, kot_notes_id, price, bump, del_count, name, comments, dummy_del_count, parcel_flag);
											list1.add(obj1);
											map.put(kot_no, list1);
										} else {
											List<KotObject> list1 = new ArrayList<KotObject>();
											KotObject obj1 = new KotObject(id, order_id, predefined_item_id, value, item_notes, kot_no, kot_notes_id, price, bump, del_count, name, comments, dummy_del_count, parcel_flag);
											list1.add(obj1);
											map.put(kot_no, list1);
										}

									}
								}
								loadKot(map);

							}

							if (arr.length() == 0)
								loadKot(null);
						}

						catch ( Exception e)
						{
							e.printStackTrace();
						}





					}

					@Override

					public void onFailure(int statusCode, Throwable error,
							String content) {
						if(statusCode == 404)
						{
							System.out.println("eCap - Requested resource not found -- > 80");

						}
						else if(statusCode == 500)
						{
							System.out.println("eCap - Something went wrong at server end -- > 83");
						}
						else
						{
							System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
						}
					}

				});
			}

		}

		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}



	public void loadKot(LinkedHashMap<String, List<KotObject>> map)
	{

		if(map != null) {
			rcyclerView1 = (RecyclerView) findViewById(R.id.recycler_view1);
			CustomKotRecyclerViewAdapter rvadapter = new CustomKotRecyclerViewAdapter(map);
			rvadapter.notifyDataSetChanged();
			rcyclerView1.setAdapter(rvadapter);
			LinearLayoutManager llm = new LinearLayoutManager(this);
			llm.setOrientation(LinearLayoutManager.VERTICAL);
			rcyclerView1.setLayoutManager(llm);
			rcyclerView1.setItemViewCacheSize(20);
			rcyclerView1.setDrawingCacheEnabled(true);
			rcyclerView1.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
			rcyclerView1.setNestedScrollingEnabled(false);
			rvadapter.setOnItemClickListener(new CustomKotRecyclerViewAdapter.ClickListener() {
				@Override
				public void onItemClick(int position, View v) {
					TextView t = (TextView) v.findViewById(R.id.txt_kot_no);

					TextView t1 = (TextView) v.findViewById(R.id.txt_kot_comments);

					Toast.makeText(mContext, "KOT #" + t.getText().toString() + " is Pressed. Fetching Data...", Toast.LENGTH_SHORT).show();

						getSelectedKotItems(t.getText().toString(), t1.getText().toString());

				}

				@Override
				public void onItemLongClick(int position, View v) {

				}
			});

			getFavoriteItems();

		}


		kot_grid_view.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if(!kotgridViewResized) {
							kotgridViewResized = true;
							setDynamicHeight(kot_grid_view);
							kotgridViewResized = false;
						}
					}
				});

	}

	private void resizeGridView(GridView gridView, int items,  int columns) {

		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		int oneRowHeight = gridView.getHeight() + gridView.getVerticalSpacing();
		int rows = items / columns;
		params.height = oneRowHeight * rows;

		gridView.setLayoutParams(params);
	}

	private void setDynamicHeight(GridView gridView) {
		ListAdapter gridViewAdapter = gridView.getAdapter();
		if (gridViewAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		int items = gridViewAdapter.getCount();
		int rows = 0;

		View listItem = gridViewAdapter.getView(0, null, gridView);
		listItem.measure(0, 0);
		totalHeight = listItem.getMeasuredHeight();

		if (items > gridView.getNumColumns()) {
			float x = items / gridView.getNumColumns();
			rows = (int) (x + 1);
			totalHeight *= rows;
		}

		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		gridView.setLayoutParams(params);

	}

	public void clearKotItemsOrder()
	{
		try {

			if(server_ip != null && server_ip != "") {

				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params=new RequestParams();
				params.add("order_id",orderId);
				params.add("close_ord_reason",close_ord_reason);
				params.add("cs_db_name_cap",cs_db_name_cap);
				params.add("cs_db_uname_cap",cs_db_uname_cap);
				params.add("cs_db_pass_cap",cs_db_pass_cap);

				client.get("http://" + server_ip + "/ecap_kot_php/clearkotitemsorder.php", params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {

						loadKotOrderItemDetails();
						line2.setVisibility(View.GONE);
					}

					@Override

					public void onFailure(int statusCode, Throwable error,
							String content) {
						if(statusCode == 404)
						{
							System.out.println("eCap - Requested resource not found -- > 80");

						}
						else if(statusCode == 500)
						{
							System.out.println("eCap - Something went wrong at server end -- > 83");
						}
						else
						{
							System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
						}
					}

				});
			}

		}

		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public static void setBadgeCount(Context context, LayerDrawable icon, String count) {

		BadgeDrawable badge;

		// Reuse drawable if possible
		Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
		if (reuse != null && reuse instanceof BadgeDrawable) {
			badge = (BadgeDrawable) reuse;
		} else {
			badge = new BadgeDrawable(context);
		}

		badge.setCount(count);
		icon.mutate();
		icon.setDrawableByLayerId(R.id.ic_badge, badge);
	}



	public void printBillForThisOrder(String order_id,String bill_to_be_printed,String disc_value,String disc_reason,int disc_type)
	{
		try {

			if(server_ip != null && server_ip != "") {

				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params=new RequestParams();

				params.add("order_id",order_id);
				params.add("gtotal", txt_gtotal);
				params.add("bill_to_be_printed", bill_to_be_printed);
				params.add("disc_value", disc_value);
				params.add("disc_reason", disc_reason);
				params.add("disc_type", String.valueOf(disc_type));
				params.add("print_bill_id",printbill);
				params.add("coupon_code","".equals(applied_coupon_code) ?  saved_coupon_code : applied_coupon_code);
				params.add("cs_db_name_cap",cs_db_name_cap);
				params.add("cs_db_uname_cap",cs_db_uname_cap);
				params.add("cs_db_pass_cap",cs_db_pass_cap);

				client.get("http://" + server_ip + "/ecap_kot_php/printbillfororder.php", params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {

						try {
							if ("".equals(response) == false) {
								// the response may carry a "pnc" marker (printer not configured) and a tab
								if (Integer.parseInt(response.replace("\t", "").replace("pnc", "")) > 0) {
									printbill = response.replace("pnc", "");
									printbill = printbill.replace("\t", "");
									txt_kot_order_bill_no.setText(" #" + printbill);
									checkPrintBill();
									btn_print_bill.setBackground(getResources().getDrawable(R.drawable.custom_button_greyout));
									btn_print_bill.setTextColor(getResources().getColor(R.color.table_greyout_no));
								
								if (response.contains("pnc")) {
									Toast.makeText(getApplicationContext(), "Printer is not configured / connected", Toast.LENGTH_SHORT).show();
								}
								showSnackBar(ActivityTakeOrderTab.this,"Bill request has been sent for this order #"+ newOrderId);

								if ("0".equals(bill_to_be_printed))
									auditlog("MB10", kot_emp_user_name, "I", "Generate Bill for order id " + orderId);

								if ("1".equals(bill_to_be_printed))
									auditlog("MB11", kot_emp_user_name, "I", "Print Bill for order id " + orderId);

							}


							if(bill_to_be_printed == "1" && bill_print_status_count == 0)
								bill_print_status_count = Integer.parseInt(printbill);
							}


						else {
								Toast.makeText(getApplicationContext(), "No Printer Found", Toast.LENGTH_SHORT).show();
							}

						}
						catch(Exception e)
						{
							e.printStackTrace();
						}


					}
					@Override

					public void onFailure(int statusCode, Throwable error,
							String content) {
						if(statusCode == 404)
						{
							System.out.println("eCap - Requested resource not found -- > 80");

						}
						else if(statusCode == 500)
						{
							System.out.println("eCap - Something went wrong at server end -- > 83");
						}
						else
						{
							System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
						}
					}

				});
			}


		}

		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}



}
