package in.evnedex.ecapkot.activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTakeAway extends AppCompatActivity {

	private android.support.v7.app.AlertDialog alertDialog;
	public Context mContext;
	private Button btn_print_kot;
	private Button btn_print_bill;
	private Button btn_print_bill_1;
	private Button btn_pay_bill;
	private Button btn_kot_comments;
	private Button btn_checkout_takeaway;
	private LinearLayout layouKotComments;
	private LinearLayout layoutCheckoutTakeaway;
	private LinearLayout layoutTotal;
	private View line3;
	private View line4;
	private TextView txt_kot_count;
	private TextView txt_kot_order_no;
	private TextView hint_loading_kot_items;
	String login_user_name;
	public CustomKotItemRecyclerViewAdapter rvadapter;
	ArrayList<String> arrStocId = null;
	ArrayList<String> arrStocValue = null;
	ArrayList<String> arrStocItem = null;
	String item_name;
	String[] arr;
	String server_ip;
	String branchId;
	String orderId;
	public RecyclerView rcyclerView;
	private ProgressBar spinner;
	String cs_db_name_cap;
	String cs_db_uname_cap;
	String cs_db_pass_cap;
	String printkot = "0";
	private TextView txt_grand_total;
	String zone_type = "1";
	LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>>();

	public void updateCoverAndCaptain(String value, final String waiter_id) {
		try{
			if (server_ip != null && !"".equals(server_ip)) {
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();

				params.add("branch_id", branchId);
				params.add("table_pos", "-1");
				params.add("cover", value);
				params.add("waiter_id", waiter_id);
				params.add("zone", "1".equals(zone_type) ? "2" : "3");

				// Connecting with Server Db
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);

				client.get("http://" + server_ip + "/ecap_kot_php/twinsertordertabledetails.php", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						try {
							if (!"".equals(response)) {
								orderId = response;
								txt_kot_order_no.setText("#"+orderId);
								getNewOrderId();
								getTakeAwayOrderDetails(orderId, branchId);
								if ("1".equals(zone_type)) {
									auditlog("MB18", login_user_name,"I","Take Away Book Order - Order Id + " +orderId);
								} else {
									auditlog("MB18", login_user_name,"I","Delivery Book Order - Order Id + " +orderId);
								}
							} else {
								orderId = "-1";
							}
							loadKotOrderItemDetails();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
										  String content) {
						if (statusCode == 404) {
							System.out
									.println("eCap - Requested resource not found -- > 80");
						} else if (statusCode == 500) {
							System.out
									.println("eCap - Something went wrong at server end -- > 83");
						} else {
							System.out
									.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
						}
					}
				});
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/*Get Currents Order Items in List*/
	public void loadKotOrderItemDetails() {
		try {
			if (server_ip != null && !"".equals(server_ip)) {
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();

				params.add("branch_id", branchId);
				params.add("order_id", orderId);

				// Connecting with Server Db
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);

				client.get("http://" + server_ip + "/ecap_kot_php/getcurrentkotitems.php", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						try {
							JSONArray arr = new JSONArray(response);
							if (arr.length() != 0) {
								ArrayList<HashMap<String, String>> kotitemList = new ArrayList<HashMap<String, String>>();
								arrStocId = new ArrayList<String>();
								arrStocItem = new ArrayList<String>();
								arrStocValue = new ArrayList<String>();
								for (int i = 0; i < arr.length(); i++) {
									JSONObject obj = (JSONObject) arr.get(i);
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("id", obj.get("id").toString());
									map.put("order_id", obj.get("order_id").toString());
									map.put("predefined_item_id", obj.get("predefined_item_id").toString());
									map.put("item_name", obj.get("item_name").toString());
									map.put("value", obj.get("value").toString());
									map.put("item_notes", obj.get("item_notes").toString());
									map.put("kot_no", obj.get("kot_no").toString());
									map.put("kot_notes_id", obj.get("kot_notes_id").toString());
									map.put("price", obj.get("price").toString());
									map.put("bump", obj.get("bump").toString());
									map.put("del_count", obj.get("del_count").toString());

									map.put("per_unit_price", obj.get("per_unit_price").toString());
									map.put("totstock", obj.get("totstock").toString());
									map.put("sold", obj.get("sold").toString());
									map.put("stock_check", obj.get("stock_check").toString());

									/*Sub Modifier Names*/
									map.put("sub_mod_names", obj.get("sub_mod_names").toString());
									map.put("pre_qty", obj.get("pre_qty").toString());

									String totstock = obj.get("totstock").toString();
									String sold = obj.get("sold").toString();
									String stock_check = obj.get("stock_check").toString();
									String predefined_item_id = obj.get("predefined_item_id").toString();
									String value = obj.get("value").toString();
									String item_name = obj.get("item_name").toString();

									if ((Double.parseDouble(totstock) < Double.parseDouble(sold)) && !("No".equals(stock_check))) {
										arrStocId.add(predefined_item_id);
										arrStocValue.add(value);
										arrStocItem.add(item_name);
									}
									kotitemList.add(map);
								}
								loadKotItems(kotitemList);
							}
							if (arr.length() == 0) {
								loadKotItems(null);
							}
						} catch (JSONException e) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									spinner.setVisibility(View.GONE);
									hint_loading_kot_items.setText(R.string.hint_no_kot_found);
									hint_loading_kot_items.setVisibility(View.GONE);
								}
							}, 500);
							e.printStackTrace();
						} catch (Exception e) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									spinner.setVisibility(View.GONE);
									hint_loading_kot_items.setText(R.string.hint_no_kot_found);
									hint_loading_kot_items.setVisibility(View.GONE);
								}
							}, 500);
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Throwable error, String content) {
						if (statusCode == 404) {
							System.out
									.println("eCap - Requested resource not found -- > 80");
						} else if (statusCode == 500) {
							System.out
									.println("eCap - Something went wrong at server end -- > 83");
						} else {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ActivityTakeAway.this);
									alertDialogBuilder.setTitle("eCap Alert");
									alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
									alertDialogBuilder.setCancelable(true);
									alertDialogBuilder
											.setMessage(
													"1. Is the Server PC turned on? \n\n2. Are you connected with the Server IP "+server_ip+"?\n\n3. Check your network connectivity. Make sure that Wi-Fi or Mobile data is turned on, then try again."
											)
											.setCancelable(true)
											.setPositiveButton("OK",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialogInterface, int i) {
															finish();
														}
													});

									android.app.AlertDialog alertDialog = alertDialogBuilder.create();
									alertDialog.show();
								}
							}, 500);
							System.out
									.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
						}
					}
				});
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/*Load KOT items data*/
	public void loadKotItems(ArrayList<HashMap<String,String>> kotitemlist){
		if(kotitemlist != null) {
			// Create Recycler View
			rcyclerView = (RecyclerView)findViewById(R.id.recycler_view);
			rvadapter = new CustomKotItemRecyclerViewAdapter(kotitemlist);
			rvadapter.notifyDataSetChanged();
			rcyclerView.setAdapter(rvadapter);
			LinearLayoutManager llm = new LinearLayoutManager(this);
			llm.setOrientation(LinearLayoutManager.VERTICAL);
			rcyclerView.setLayoutManager(llm);
			rcyclerView.setItemViewCacheSize(20);
			rcyclerView.setDrawingCacheEnabled(true);
			rcyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
			rcyclerView.setNestedScrollingEnabled(false);
			rvadapter.setOnItemClickListener(new CustomKotItemRecyclerViewAdapter.ClickListener() {

				@Override
				public void onItemClick(int position, View v) {
					TextView id_view = (TextView) v.findViewById(R.id.list_kot_order_item_id);
					TextView name_view = (TextView) v.findViewById(R.id.list_kot_order_item_name);
					TextView qty_view = (TextView) v.findViewById(R.id.list_kot_order_item_qty);
					TextView price_view = (TextView) v.findViewById(R.id.list_kot_order_item_price);
					TextView price_hidden_view = (TextView) v.findViewById(R.id.list_kot_order_item_price_hidden);
					TextView notes_view = (TextView) v.findViewById(R.id.list_kot_order_item_notes);
					TextView pre_qty = (TextView) v.findViewById(R.id.list_kot_order_item_pre_qty);
					if (id_view != null) {
						launchAddItemPopup(id_view.getText().toString(), qty_view.getText().toString(), price_hidden_view.getText().toString(), notes_view.getText().toString(), name_view.getText().toString(), pre_qty.getText().toString());
					}
				}

				@Override
				public void onItemLongClick(int position, View v) {
					final TextView id_view = (TextView) v.findViewById(R.id.list_kot_order_item_id);
					if (id_view != null) {
						vibrateDevice();
						DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which){
									case DialogInterface.BUTTON_POSITIVE:
										removeSelectedItem(id_view.getText().toString());
										dialog.dismiss();
										Toast.makeText(mContext, "Item Removed", Toast.LENGTH_SHORT).show();
										break;
								}
							}
						};
						AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeAway.this);
						builder.setMessage("Remove Selected Item?").setCancelable(false).setPositiveButton("Remove", dialogClickListener)
								.setNegativeButton("Cancel", dialogClickListener).show();
					}
				}
			});

			spinner.setVisibility(View.GONE);
			hint_loading_kot_items.setVisibility(View.GONE);
			txt_grand_total.setVisibility(View.VISIBLE);
			btn_print_kot.setVisibility(View.VISIBLE);
			btn_print_bill.setVisibility(View.GONE);
			btn_print_bill_1.setVisibility(View.VISIBLE);
			btn_kot_comments.setVisibility(View.VISIBLE);
			btn_checkout_takeaway.setVisibility(View.GONE);

			layoutTotal.setVisibility(View.VISIBLE);
			layouKotComments.setVisibility(View.VISIBLE);
			layoutCheckoutTakeaway.setVisibility(View.VISIBLE);
			line3.setVisibility(View.VISIBLE);
			line4.setVisibility(View.VISIBLE);
			btn_pay_bill.setVisibility(View.VISIBLE);
		}else{
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					spinner.setVisibility(View.GONE);
					hint_loading_kot_items.setText(R.string.hint_no_kot_found);
					hint_loading_kot_items.setVisibility(View.GONE);
				}
			}, 200);
			txt_grand_total.setVisibility(View.GONE);
			btn_print_kot.setVisibility(View.GONE);
			btn_print_bill.setVisibility(View.GONE);
			btn_print_bill_1.setVisibility(View.GONE);
			btn_kot_comments.setVisibility(View.GONE);
			btn_checkout_takeaway.setVisibility(View.GONE);
			layoutTotal.setVisibility(View.GONE);
			layouKotComments.setVisibility(View.GONE);
			// Checkout stays visible even when the order has no KOT items
			layoutCheckoutTakeaway.setVisibility(View.VISIBLE);
			line3.setVisibility(View.GONE);
			line4.setVisibility(View.GONE);
			btn_pay_bill.setVisibility(View.GONE);

			if(Integer.parseInt(printkot) > 1){
				loadIfKotExists();
			}

			rcyclerView = (RecyclerView)findViewById(R.id.recycler_view);
			rvadapter = new CustomKotItemRecyclerViewAdapter(kotitemlist);
			rvadapter.notifyDataSetChanged();
			rcyclerView.setAdapter(rvadapter);
			LinearLayoutManager llm = new LinearLayoutManager(this);
			llm.setOrientation(LinearLayoutManager.VERTICAL);
			rcyclerView.setLayoutManager(llm);
		}
		checkPrintBill();
		// Starting Paid Status Process
		paidStatusCheck();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				txt_kot_count.setText("#" + printkot);
				loadTotalPrice();
				loadGrandTotalPrice();
				getKotDetails();
			}
		}, 100);
	}

}
