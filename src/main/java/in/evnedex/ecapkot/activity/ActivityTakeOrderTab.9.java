package in.evnedex.ecapkot.activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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
import in.evnedex.ecapkot.escpos_mob_print.escpos_print_rp_rn_kot;

public class ActivityTakeOrderTab extends AppCompatActivity {

	private Context mContext;
	String cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap;
	String server_ip, bId, cover, orderId;
	Double minteger = 0.0;
	int minteger2 = 0;
	Double pinteger = 0.0;
	private View promptsView, promptsView2;
	private AlertDialog prompt_alert_dialog;
	private AlertDialog alertDialog;
	Boolean viewkotalert = false;
	String selectedKotno = "-1";
	String selectedKotComments ="";
	private Button increaseBtn;
	private Button decreaseBtn;
	private Button increaseParcelBtn;
	private Button decreaseParcelBtn;
	String client_side_print_check, kot_emp_user_name, seating_state;
	String printkot;

	public void launchAddItemPopup(final String id, String value,
								   final String item_price, final String item_notes,
								   final String item_name, final String seating_kot_no,
								   final String parcel_flag, final String map_ogid,
								   final String pre_qty) {

		final String old_value = value;
		LayoutInflater li = getLayoutInflater();
		promptsView = li.inflate(R.layout.prompt_add_item, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				this);

		// set prompt layout to alertdialog builder
		alertDialogBuilder.setView(promptsView);

		final TextView itemName = (TextView) promptsView
				.findViewById(R.id.title_item_name);
		final EditText itemValue = (EditText) promptsView
				.findViewById(R.id.edittext_item_qty);
		final EditText itemNotes = (EditText) promptsView
				.findViewById(R.id.edittext_item_notes);
		final ListView modifiersListView = (ListView) promptsView.findViewById(R.id.modifiersList);
		final RecyclerView modifiersRcyclerView =  (RecyclerView) promptsView.findViewById(R.id.item_modifiers_recycler_view);
		increaseBtn = (Button) promptsView.findViewById(R.id.increase_btn);
		decreaseBtn = (Button) promptsView.findViewById(R.id.decrease_btn);

		final TextView parcelQtyLabel = (TextView) promptsView
				.findViewById(R.id.title_parcel_qty);
		final EditText parcelValue = (EditText) promptsView
				.findViewById(R.id.edittext_item_parcel_qty);
		increaseParcelBtn = (Button) promptsView.findViewById(R.id.increase_parcel_btn);
		decreaseParcelBtn = (Button) promptsView.findViewById(R.id.decrease_parcel_btn);

		itemName.setText(item_name);
		itemValue.setText("");
		itemValue.append(String.valueOf(Double.parseDouble(value)));
		itemNotes.setText("");
		itemNotes.append(item_notes);


		// clear the quantity field when tapped
		itemValue.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				itemValue.setText("");
				minteger = 0.0;
			}
		});
		increaseBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (!"".equals(itemValue.getText().toString())) {
					minteger = Double.parseDouble(itemValue.getText().toString());
				} else {
					minteger = 0.0;
				}
				increaseCount(v);

			}
		});
		decreaseBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (!"".equals(itemValue.getText().toString())) {
					minteger = Double.parseDouble(itemValue.getText().toString());
				} else {
					minteger = 0.0;
				}
				decreaseCount(v);
			}
		});
		increaseParcelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (!"".equals(parcelValue.getText().toString())) {
					pinteger = Double.parseDouble(parcelValue.getText().toString());
				} else {
					pinteger = 0.0;
				}
				increaseParcelCount(v);
			}
		});
		decreaseParcelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (!"".equals(parcelValue.getText().toString())) {
					pinteger = Double.parseDouble(parcelValue.getText().toString());
				} else {
					pinteger = 0.0;
				}
				decreaseParcelCount(v);
			}
		});

		// Hide parcel options
		if ("1".equals(parcel_flag)) {
			parcelQtyLabel.setVisibility(View.GONE);
			parcelValue.setVisibility(View.GONE);
			increaseParcelBtn.setVisibility(View.GONE);
			decreaseParcelBtn.setVisibility(View.GONE);
		}

		// set dialog buttons
		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton("Save", null)
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								loadKotOrderItemDetails();
								dialog.cancel();
							}
						});

		// create alert dialog
		alertDialog = alertDialogBuilder.create();

		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(final DialogInterface dialog) {

				Button b = alertDialog
						.getButton(AlertDialog.BUTTON_POSITIVE);
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						String value = itemValue.getText().toString();
						String notes = itemNotes.getText().toString();
						String parcelvalue = parcelValue.getText().toString();

						if ((value == "") || (value == null)
								|| (value.isEmpty()) || (parcelvalue == "")
								|| (parcelvalue == null) || (parcelvalue.isEmpty())) {

							Toast.makeText(mContext, "Please Enter Qty",
									Toast.LENGTH_SHORT).show();
						}

						if ((parcelvalue == "") || (parcelvalue == null) || (parcelvalue.isEmpty())) {

							parcelvalue = "0";
						}

						if ((notes != "") && (notes != null) && (notes.isEmpty())) {
						}

						// check that the quantity fields are not empty
						if ((value != "") && (value != null)
								&& (!value.isEmpty()) && (parcelvalue != "")
								&& (parcelvalue != null) && (!parcelvalue.isEmpty())) {

							if ("-1".equals(selectedKotno)) {

								if ("0".equals(value) && "0".equals(parcelvalue)) {

									Toast.makeText(mContext, "Please Enter Qty",
											Toast.LENGTH_SHORT).show();

								} else {

									Double dvalue = 0.0;

									if (!"0".equals(value)) {
										dvalue = Double.valueOf(value);
									} else {
										dvalue = Double.valueOf(parcelvalue);
									}

									Double pre_qty_value = Double.parseDouble(pre_qty);
									Double price = ((Double
											.parseDouble(item_price) / pre_qty_value) * dvalue);
									updateItemsToOrder(id, value, notes,
											String.format("%.2f", price), 0,
											parcelvalue, parcel_flag);

									if (!"1".equals(seating_state)) {
										Toast.makeText(mContext, "Saved",
												Toast.LENGTH_SHORT).show();
									} else {
										launchProgressDialog("Loading Customer Seating...");
										Toast.makeText(mContext, "Saved",
												Toast.LENGTH_SHORT).show();
									}
									/*Audit Log*/
									auditlog("MB08", kot_emp_user_name, "U",
											"#" + item_name + " qty was updated from "+old_value+" to "+value+", Notes - "+notes+", Price - "+ String.format("%.2f", price) +" for order id "+orderId);
									/*Audit Log*/

									dialog.cancel();
									if ("1".equals(seating_state)) {
										new Handler().postDelayed(
												new Runnable() {
													public void run() {
														prompt_alert_dialog
																.dismiss();
														launchCustomerSeating(
																id,
																("0"
																		.equals(seating_kot_no) ? "-1"
																		: ""),
																item_name,
																cover,
																value,
																("0"
																		.equals(seating_kot_no) ? printkot
																		: seating_kot_no));
													}
												}, 500);
									}

									if (!"-1".equals(selectedKotno) && viewkotalert) {
										getSelectedKotItems(selectedKotno, selectedKotComments);
										viewkotalert = false;
										selectedKotno = "-1";
										selectedKotComments = "";
									}

								}

							}
							if (!"-1".equals(selectedKotno)) {

								Double dvalue = 0.0;

								if (!"0".equals(value)) {

									dvalue = Double.valueOf(value);

								} else {

									dvalue = Double.valueOf(parcelvalue);
								}

								Double pre_qty_value = Double.parseDouble(pre_qty);
								Double price = ((Double
										.parseDouble(item_price) / pre_qty_value) * dvalue);
								updateItemsToOrder(id, value, notes,
										String.format("%.2f", price), 1, parcelvalue, parcel_flag);

								if ("1".equals(seating_state)) {
									launchProgressDialog("Loading Customer Seating...");
								}

								if ("1".equals(seating_state)) {
									new Handler().postDelayed(
											new Runnable() {
												public void run() {
													prompt_alert_dialog
															.dismiss();
													launchCustomerSeating(
															id,
															("0"
																	.equals(seating_kot_no) ? "-1"
																	: ""),
															item_name,
															cover,
															value,
															("0"
																	.equals(seating_kot_no) ? printkot
																	: seating_kot_no));
												}
											}, 500);
								}

								new Handler().postDelayed(
										new Runnable() {
											public void run() {
												sendKotMessage(
														id,
														old_value,
														value,
														"0");
												showSnackBar(
														ActivityTakeOrderTab.this,
														"Notification has been sent to eCap Kitchen");

											}
										}, 50);
								new Handler().postDelayed(
										new Runnable() {
											public void run() {
												if (!"-1".equals(selectedKotno) && viewkotalert) {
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

		//get modifiers
		getModifiers(modifiersRcyclerView, modifiersListView, id);

		alertDialog.show();
	}

	public void increaseParcelCount(View view) {

		pinteger = pinteger + 1;
		displayParcelQty(pinteger);
	}

	public void decreaseParcelCount(View view) {

		pinteger = pinteger - 1;
		displayParcelQty(pinteger);
	}

	private void displayParcelQty(Double number) {

		if (number >= 0) {
			EditText displayCount = (EditText) promptsView
					.findViewById(R.id.edittext_item_parcel_qty);
			displayCount.setText("");
			displayCount.append("" + number);
		} else {

			pinteger = 0.0;
		}
	}

	public void increaseCount(View view) {

		minteger = minteger + 1;
		display(minteger);
	}

	public void decreaseCount(View view) {

		minteger = minteger - 1;
		display(minteger);
	}

	private void display(Double number) {

		if (number >= 0) {
			EditText displayCount = (EditText) promptsView
					.findViewById(R.id.edittext_item_qty);
			displayCount.setText("");
			displayCount.append("" + number);
		} else {

			minteger = 0.0;
		}
	}

	public void increaseCount2(View view, String item_qty, int rValue, String dummy_del_count, String dummy_replace, String return_count, String return_chargeable_count, String replace_count) {

		minteger2++;

		if (rValue == 1) {

			int rep_qty = 0;

			if (Integer.parseInt(dummy_replace) == 0) {
				rep_qty = (int) Double.parseDouble(dummy_del_count) - Integer.parseInt(dummy_replace);
			} else {
				rep_qty = (int) Double.parseDouble(dummy_del_count);
			}

			display2(minteger2, rep_qty);
		}

		if (rValue == 2) {

			int ret_qty = 0;

			ret_qty = (int) Double.parseDouble(dummy_del_count);

			display2(minteger2, ret_qty);
		}

		if (rValue == 3) {

			int alter_qty = 0;

			alter_qty = (int) Double.parseDouble(item_qty) - (int) Double.parseDouble(dummy_del_count);

			if(alter_qty< 0){

				alter_qty = 0;
			}

			display2(minteger2, alter_qty);
		}
	}

	public void decreaseCount2(View view, String item_qty, int rValue, String dummy_del_count, String dummy_replace, String return_count, String return_chargeable_count, String replace_count) {

		minteger2--;

		if (rValue == 1) {

			int rep_qty = 0;

			if (Integer.parseInt(dummy_replace) == 0) {
				rep_qty = (int) Double.parseDouble(dummy_del_count) - Integer.parseInt(dummy_replace);
			} else {
				rep_qty = (int) Double.parseDouble(dummy_del_count);
			}

			display2(minteger2, rep_qty);
		}

		if (rValue == 2) {

			int ret_qty = 0;

			ret_qty = (int) Double.parseDouble(dummy_del_count);

			display2(minteger2, ret_qty);
		}

		if (rValue == 3) {

			int alter_qty = 0;

			alter_qty = (int) Double.parseDouble(item_qty) - (int) Double.parseDouble(dummy_del_count) - Integer.parseInt(return_chargeable_count);

			if(alter_qty< 0){

				alter_qty = 0;
			}

			display2(minteger2, alter_qty);
		}
	}

	private void display2(int number, int item_qty) {

		if (number >= 0 && number <= item_qty) {
			EditText displayCount = (EditText) promptsView2
					.findViewById(R.id.edittext_item_qty);
			displayCount.setText("");
			displayCount.append("" + number);
		} else {

			minteger2 = 0;
		}
	}

	public void updateItemsToOrder(final String id, String value, String notes,
								   String price,
								   final int flag, String pvalue, String parcel_flag) {

		if ((server_ip != null) && (server_ip != "")) {
			try {

				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.add("id", id);
				params.add("value", value);
				params.add("item_notes", notes);
				params.add("item_price", price);
				params.add("parcel_value", pvalue);
				params.add("branch_id", bId);
				params.add("order_id", orderId);
				params.add("parcel_flag", parcel_flag);
				params.add("zone", "1");
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);

				client.get("http://" + server_ip
						+ "/ecap_kot_php/updateordergroupitemdetails.php",
						params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(String response) {

								try {

									if ((response != "") && (flag == 0)) {
										loadKotOrderItemDetails();
									}

								} catch (Exception e) {

									e.printStackTrace();
								}
							}

							// When error occured
							@Override
							public void onFailure(int statusCode,
												  Throwable error, String content) {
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

			} catch (Exception ex) {

				ex.printStackTrace();
			}
		}

	}

	public void updateAlterItem(final String id, final String value, final String notes,
								String price,
								final int flag, final String old_value) {

		if ((server_ip != null) && (server_ip != "")) {
			try {

				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.add("id", id);
				params.add("value", value);
				params.add("item_notes", notes);
				params.add("item_price", price);
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);

				client.get("http://" + server_ip
								+ "/ecap_kot_php/updatealterqty.php",
						params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(String response) {

								try {

									if (response != "") {

										if (flag == 0) {
											loadKotOrderItemDetails();
										}

										if ("1".equals(client_side_print_check)) {
											new escpos_print_rp_rn_kot(
													mContext,
													server_ip,
													id,
													old_value,
													value,
													"1",
													bId,
													"0");
										} else {

											printKotReplaceTicket(
													id,
													old_value,
													value,
													"0");
										}


									}

								} catch (Exception e) {

									e.printStackTrace();
								}
							}

							// When error occured
							@Override
							public void onFailure(int statusCode,
												  Throwable error, String content) {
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

			} catch (Exception ex) {

				ex.printStackTrace();
			}
		}

	}


}
