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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.Util.AniEfx;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTakeOrder extends AppCompatActivity {
	private Context mContext;
	private TextView txt_grand_total, txt_chargeable_price;
	String txt_gtotal;
	private AniEfx fx;
	private Button increaseBtn, decreaseBtn;
	int minteger = 0;
	String orderId;
	private EditText kot_comments;
	private AlertDialog alertDialog;
	private AlertDialog prompt_alert_dialog;
	LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>>();
	String server_ip, printkot, bId, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap, kot_emp_user_name;
	private View promptsView;
    String cover;
	String seating_state;
	Boolean viewkotalert = false;
	String selectedKotno = "-1", selectedKotComments = "";

	public void toggle_kot_comments(View v)
	{
		if(kot_comments.isShown())
		{
    		fx.slide_up(mContext, kot_comments);
			kot_comments.setVisibility(View.GONE);
		}
		else
		{
			kot_comments.setVisibility(View.VISIBLE);
    		fx.slide_down(mContext, kot_comments);
		}

	}

	public void loadGrandTotalPrice()
	{
		if (server_ip != null && server_ip != "") {
			try {
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.add("order_id", orderId);
				params.add("order_id", orderId);
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);
				client.get("http://" + server_ip
                        + "/ecap_kot_php/getgrandtotalprice.php", params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {

						try {
							JSONArray arr = new JSONArray(response);
							if (arr.length() != 0) {
								ArrayList<HashMap<String, String>> kotTotalList = new ArrayList<HashMap<String, String>>();

								for (int i = 0; i < arr.length(); i++) {
									JSONObject obj = (JSONObject) arr.get(i);

									HashMap<String, String> map = new HashMap<String, String>();

									map.put("total_price", obj.get("total_price").toString());
									map.put("chargeable_price", obj.get("chargeable_price").toString());
									kotTotalList.add(map);
								}
								loadGrandTotalPrie(kotTotalList);
							}

							if (arr.length() == 0) {
								loadGrandTotalPrie(null);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error, String content) {

						if(statusCode == 404){
                            System.out.println("eCap - Requested resource not found -- > 80");
						}
						else if(statusCode == 500){
                            System.out.println("eCap - Something went wrong at server end -- > 83");
						}
						else{
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
						}
					}
				});

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void loadGrandTotalPrie(ArrayList<HashMap<String, String>> priceList)
	{

		if (priceList != null) {

			for (int j = 0; j < priceList.size(); j++) {

				HashMap<String, String> hmap = priceList.get(j);

				txt_grand_total.setText("Total : \u20B9");
				txt_grand_total.append(" "
						+ ((("".equals((hmap.get("total_price")))) ? "0.00" : hmap.get("total_price"))));
				txt_gtotal = ((("".equals((hmap.get("total_price")))) ? "0.00" : hmap.get("total_price")));

				if ("0".equals(hmap.get("chargeable_price"))) {
					txt_chargeable_price.setVisibility(View.GONE);
				}
				if (!("0".equals(hmap.get("chargeable_price")))) {
					txt_chargeable_price.setVisibility(View.VISIBLE);
					txt_chargeable_price
							.setText("(Inclusive of Return Price : \u20B9");
					txt_chargeable_price.append(" " + hmap.get("chargeable_price") + ")");
				}
			}
		}

		if (priceList == null) {

			txt_grand_total.setText("Total : \u20B9 " + "0.00");
			txt_gtotal = "0.00";
			txt_chargeable_price.setVisibility(View.GONE);
		}
	}

	public void launchAddItemPopup(final String id, final String value, final String item_price, final String item_notes, final String item_name, final String seating_kot_no) {
		// inflate the add item prompt view
		final String old_value = value;
		promptsView  = getLayoutInflater().inflate(R.layout.prompt_add_item, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(promptsView);

		final TextView itemName = (TextView) promptsView.findViewById(R.id.title_item_name);
		final EditText itemValue = (EditText) promptsView.findViewById(R.id.edittext_item_qty);
		final EditText itemNotes = (EditText) promptsView.findViewById(R.id.edittext_item_notes);
		final ListView modifiersListView = (ListView)promptsView.findViewById(R.id.modifiersList);
		final RecyclerView modifiersRcyclerView = (RecyclerView) promptsView.findViewById(R.id.item_modifiers_recycler_view);
		increaseBtn = (Button) promptsView.findViewById(R.id.increase_btn);
		decreaseBtn = (Button) promptsView.findViewById(R.id.decrease_btn);

		itemName.setText(item_name);
		itemValue.setText("");
		itemValue.append(String.valueOf((int) Double.parseDouble(value)));
		itemNotes.setText("");
		itemNotes.append(item_notes);

		itemValue.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				itemValue.setText("");
				minteger = 0;
			}
		});

		increaseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(!"".equals(itemValue.getText().toString()))
				{
					minteger = Integer.parseInt(itemValue.getText().toString());
				}
				else
				{
					minteger = 0;
				}

				increaseCount(view);
			}
		});

		decreaseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(!"".equals(itemValue.getText().toString()))
				{
					minteger = Integer.parseInt(itemValue.getText().toString());
				}
				else
				{
					minteger = 0;
				}
				decreaseCount(view);
			}
		});

		// set dialog buttons
		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton("Save",null)
				.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						loadKotOrderItemDetails();
						dialog.cancel();
					}
				});

		// create alert dialog
		 alertDialog = alertDialogBuilder.create();

		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				b.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						String value = itemValue.getText().toString();
						String notes = itemNotes.getText().toString();

						if (value == "" || value == null || value.isEmpty()) {
							Toast.makeText(mContext, "Please Enter Qty",Toast.LENGTH_SHORT).show();
						}

						if (notes == ""
								|| notes == null
								|| notes.isEmpty()) {
						}

						if (value == "" || value == null || value.isEmpty()) {
						}
						else
						{


							if("-1".equals(selectedKotno))
							{
								if ("0".equals(value)) {
									Toast.makeText(mContext,"Please Enter Qty", Toast.LENGTH_SHORT).show();
								}
								else {
									Double dvalue = Double.valueOf(value);
									Double price = Double.parseDouble(item_price)
											* dvalue;

									updateItemsToOrder(id, value, notes, String.format("%.2f", price), 0);

									if ("1".equals(seating_state)) {
										launchProgressDialog("Loading Customer Seating...");
										Toast.makeText(mContext, "Saved", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(mContext, "Saved", Toast.LENGTH_SHORT).show();
									}

									auditlog("MB08", kot_emp_user_name, "U", "#" + item_name + " qty was updated from " + old_value + " to " + value + ", "
                                            + "" + "Notes - " + notes + ", Price - " + String.format("%.2f", price) + " for order id " + orderId);

									dialog.cancel();

									if (("1".equals(seating_state))) {
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												prompt_alert_dialog.dismiss();
												launchCustomerSeating(id, (("0".equals(seating_kot_no)) ? "-1" : ""),
                                                        item_name, cover, value, (("0".equals(seating_kot_no))? printkot : seating_kot_no));
											}
										}, 2000);
									}

									if((!"-1".equals(selectedKotno)) && viewkotalert)
									{
										getSelectedKotItems(selectedKotno, selectedKotComments);
										viewkotalert = false;
										selectedKotno = "-1";
										selectedKotComments = "";
									}
								}
							}

							if(!"-1".equals(selectedKotno))
							{
								Double dvalue = Double.valueOf(value);
								Double price = Double.parseDouble(item_price)
										* dvalue;

								updateItemsToOrder(id, value, notes, String.format("%.2f", price), 1);

								if ("1".equals(seating_state)) {
									launchProgressDialog("Loading Customer Seating...");
								}

								if (("1".equals(seating_state))) {
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											prompt_alert_dialog.dismiss();
											launchCustomerSeating(id, (("0".equals(seating_kot_no)) ? "-1" : ""),
													item_name, cover, value, (("0".equals(seating_kot_no))? printkot : seating_kot_no));
										}
									}, 500);
								}

								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										sendKotMessage(id, old_value, value, "0");
										showSnackBar(ActivityTakeOrder.this, "Notification has been sent to eCap Kitchen");
									}
								}, 50);

								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										if((!"-1".equals(selectedKotno)) && viewkotalert)
										{
											getSelectedKotItems(selectedKotno, selectedKotComments);
											viewkotalert = false;
											selectedKotno = "-1";
											selectedKotComments = "";
										}

										dialog.cancel();
									}
								}, 50);

							}
						}
					}
				});
			}
		});

		getModifiers(modifiersRcyclerView, modifiersListView, id);

		// show it
		 alertDialog.show();
	}

	public void getModifiers(final RecyclerView modifiersRcyclerView, final ListView modifiersListView, final String predef_menu_id)
	{
		if (server_ip != null && server_ip != "") {
			try {
				AsyncHttpClient client = new AsyncHttpClient();
				final RequestParams params = new RequestParams();
				params.add("branch_id", bId);
				params.add("predef_menu_id", predef_menu_id);
				params.add("sel_mod_id", "-1");
				params.add("type", "1");
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);
				client.get("http://" + server_ip
                        + "/ecap_kot_php/get_modifiers_submodifiers.php", params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {

						try {
							JSONArray arr = new JSONArray(response);
							if (arr.length() != 0) {
								ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();

								for (int i = 0; i < arr.length(); i++) {
									JSONObject obj = (JSONObject) arr.get(i);
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("mod_id", obj.get("mod_id").toString());
									map.put("mod_name", obj.get("mod_name").toString());
									map.put("multi_selection", obj.get("multi_selection").toString());
									map.put("branch_id", obj.get("branch_id").toString());
									map.put("predef_menu_id", obj.get("predef_menu_id").toString());
									itemList.add(map);
								}

								setModifiersHeader(itemList, modifiersListView, modifiersRcyclerView, predef_menu_id);
							}

							if (arr.length() == 0) {
								setModifiersHeader(null, modifiersListView, modifiersRcyclerView, predef_menu_id);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Throwable error, String content) {
						if(statusCode == 404){
                            System.out.println("eCap - Requested resource not found -- > 80");
						}
						else if(statusCode == 500){
                            System.out.println("eCap - Something went wrong at server end -- > 83");
						}
						else{
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
						}
					}
				});

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void setModifiersHeader(ArrayList<HashMap<String, String>> modifiersList, final ListView modifiersListView,
                                   RecyclerView modifiersRcyclerView, final String predef_menu_id)
	{
		if(modifiersList != null)
		{
			if(modifiersList.size() > 0) {
				int i = 0;
				String sel_mod_id;

				// load the sub-modifiers of the first modifier
				for (HashMap<String, String> hm : modifiersList) {

					if (i == 0) {
						sel_mod_id = hm.get("mod_id");
						getSubModifiers(modifiersListView, predef_menu_id, sel_mod_id);
						break;
					}
					i++;
				}
			}

		  	CustomModifiersRecyclerViewAdapter modifiersRvAdapter = new CustomModifiersRecyclerViewAdapter(modifiersList);
			modifiersRvAdapter.notifyDataSetChanged();
			modifiersRcyclerView.setAdapter(modifiersRvAdapter);
			LinearLayoutManager llm = new LinearLayoutManager(this);
			llm.setOrientation(LinearLayoutManager.HORIZONTAL);
			modifiersRcyclerView.setLayoutManager(llm);
			modifiersRcyclerView.setItemViewCacheSize(20);
			modifiersRcyclerView.setDrawingCacheEnabled(true);
			modifiersRcyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
			modifiersRcyclerView.setNestedScrollingEnabled(false);

			modifiersRvAdapter.setOnItemClickListener(new CustomModifiersRecyclerViewAdapter.ClickListener() {
				@Override
				public void onItemClick(int position, View v) {
					TextView t = (TextView) v.findViewById(R.id.custom_item_modifier_id);
					TextView view = (TextView) v.findViewById(R.id.custom_item_modifier_name);
					getSubModifiers(modifiersListView, predef_menu_id, t.getText().toString());
				}

				@Override
				public void onItemLongClick(int position, View v) {

				}
			});
		}

	}

	public void getSubModifiers(final ListView modifiersListView, final String predef_menu_id, final String sel_mod_id)
	{
		if (server_ip != null && server_ip != "") {
			try {
				AsyncHttpClient client = new AsyncHttpClient();
				final RequestParams params = new RequestParams();
				params.add("branch_id", bId);
				params.add("predef_menu_id", predef_menu_id);
				params.add("sel_mod_id", sel_mod_id);
				params.add("type", "2");
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);
				client.get("http://" + server_ip
                        + "/ecap_kot_php/get_modifiers_submodifiers.php", params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {

						try {
							JSONArray arr = new JSONArray(response);
							if (arr.length() != 0) {
								ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();

								for (int i = 0; i < arr.length(); i++) {
									JSONObject obj = (JSONObject) arr.get(i);

									HashMap<String, String> map = new HashMap<String, String>();

									map.put("mod_id", obj.get("mod_id").toString());
									map.put("mod_name", obj.get("mod_name").toString());
									map.put("multi_selection", obj.get("multi_selection").toString());
									map.put("branch_id", obj.get("branch_id").toString());
									map.put("sub_mod_id", obj.get("sub_mod_id").toString());
									map.put("sub_mod_name", obj.get("sub_mod_name").toString());
									map.put("predef_menu_id", obj.get("predef_menu_id").toString());
									map.put("qty", obj.get("qty").toString());
									map.put("measure", obj.get("measure").toString());
									map.put("price", obj.get("price").toString());
									map.put("replace_add_price", obj.get("replace_add_price").toString());
									map.put("mod_recipe_id", obj.get("mod_recipe_id").toString());
									map.put("selected", obj.get("selected").toString());

									itemList.add(map);
								}

								setModifiersSubmodifiers(itemList, modifiersListView, predef_menu_id);
							}

							if (arr.length() == 0) {
								setModifiersSubmodifiers(null, modifiersListView, predef_menu_id);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Throwable error, String content) {
						if(statusCode == 404){
                            System.out.println("eCap - Requested resource not found -- > 80");
						}
						else if(statusCode == 500){
                            System.out.println("eCap - Something went wrong at server end -- > 83");
						}
						else{
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
						}
					}
				});

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void setModifiersSubmodifiers(ArrayList<HashMap<String, String>> modifiersList, final ListView modifiersListView,
                                         final String predef_menu_id)
	{
		LinkedList<ModifiersObject> LinkedModifiersList = new LinkedList<ModifiersObject>();

		if(modifiersList != null) {

			String subModId;
			String subModName;
			String price;
			Boolean defaultSelected;
			String modName;
			String modId;
			Boolean selected;

			for (HashMap<String, String> hm : modifiersList) {

				subModId = hm.get("sub_mod_id");
				subModName = hm.get("sub_mod_name");
				price = hm.get("price");
				defaultSelected = false;
				modName = hm.get("mod_name");
				modId = hm.get("mod_id");
				if("0".equals(hm.get("selected")))
				{
					selected = false;
				}
				else
				{
					selected = true;
				}

				LinkedModifiersList.add(new ModifiersObject(subModId, subModName, price, selected, modName, modId));
			}
		}

		if(LinkedModifiersList.size() > 0)
		{
			customSubModifiersAdapter(LinkedModifiersList, modifiersListView, predef_menu_id);
		}
	}

	public void customSubModifiersAdapter(LinkedList<ModifiersObject> LinkedModifiersList, final ListView modifiersListView,
                                          String predef_menu_id)
	{
		List<ModifiersObject> mList = new ArrayList<ModifiersObject>();

		CustomSubModifiersAdapter adapter = new CustomSubModifiersAdapter(mContext, R.layout.custom_modifiers_multiple_choice, LinkedModifiersList,
                predef_menu_id, server_ip, orderId, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap);
		modifiersListView.setAdapter(adapter);
	}

	public void increaseCount(View view) {
		minteger++;
		display(minteger);
	}

	public void decreaseCount(View view) {
		minteger--;
		display(minteger);
	}

}
