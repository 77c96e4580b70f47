package in.evnedex.ecapkot.activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.escpos_mob_print.escpos_print_rp_rn_kot;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTakeOrderTab extends AppCompatActivity {

	private Context mContext;

	String cs_db_name_cap;
	String cs_db_uname_cap;
	String cs_db_pass_cap;

	private AlertDialog alertDialog;
	private View promptsView2;	
	
	int minteger2 = 0;
	private Button  increaseBtn, decreaseBtn;
	int rValue = 1;
	ArrayList<HashMap<String, String>> rList;
	String[] spinReasonArr;
	LinkedHashMap<Integer, String> spinReasonMap;
	String reason, reason_id;

	LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>>();

	Boolean viewkotalert = false;
	String selectedKotno = "-1", selectedKotComments = "";

	String server_ip;
	String client_side_print_check, bId;
	
	public void launchEditItemIfBumped(final String id, String item_name, final String item_qty, final String item_price, final String item_notes, final String del_qty, 
 			String replace_count, String return_count, String dummy_replace, String dummy_del_count, String return_chargeable_count, ArrayList<HashMap<String, String>> rList)
	{
		final String old_value = item_qty;
		LayoutInflater li = getLayoutInflater();
		promptsView2 = li.inflate(R.layout.prompt_edit_item_if_bumped, null); 
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  

		alertDialogBuilder.setView(promptsView2);		
		final TextView itemName = (TextView) promptsView2.findViewById(R.id.title_item_name);
		final EditText itemValue = (EditText) promptsView2.findViewById(R.id.edittext_item_qty);
		final EditText itemNotes = (EditText) promptsView2.findViewById(R.id.edittext_item_notes);
		final RadioGroup radioGroup = (RadioGroup) promptsView2.findViewById(R.id.item_qty_selection);
		final TextView txt_reason = (TextView) promptsView2.findViewById(R.id.title_add_return_reason);
		final Spinner reasonSpinner = (Spinner) promptsView2.findViewById(R.id.select_return_reason);
		increaseBtn = (Button) promptsView2.findViewById(R.id.increase_btn);
		decreaseBtn = (Button) promptsView2.findViewById(R.id.decrease_btn);

		itemName.setText(item_name);
		itemValue.setEnabled(true);
		itemValue.setKeyListener(null);
		itemValue.setText("");	

		if(rList != null) {
			spinReasonArr = new String[this.rList.size()];
			spinReasonMap = new LinkedHashMap<>();
			if (this.rList.size() > 0) {
				for (int i = 0; i < this.rList.size(); i++) {
					HashMap<String, String> hmap = this.rList.get(i);
					int reason_id = Integer.parseInt(hmap.get("id"));
					String reason = hmap.get("reason");
					String chargeable = hmap.get("chargeable");
					spinReasonMap.put(i, String.valueOf(reason_id));
					String str = "";
					if ("0".equals(chargeable) && !"Select Reason".equals(reason)) {
						str = " [NC]";
					}
					if ("1".equals(chargeable) && !"Select Reason".equals(reason)) {
						str = " [C]";
					}
					spinReasonArr[i] = reason + " " + str;
				}
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_items, spinReasonArr) {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View v = super.getView(position, convertView, parent);
					if (position == getCount()) {
					}
					return v;

				}

				// The last entry ("Select Reason") acts as the hint and is hidden from the list
				@Override
				public int getCount() {
					int count = super.getCount();
					return count - 1;
				}
			};
			adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
			reasonSpinner.setAdapter(adapter);
			reasonSpinner.setSelection(adapter.getCount());
			reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position,
						long id) {
					reason = reasonSpinner.getSelectedItem().toString();
					reason_id = spinReasonMap.get(reasonSpinner.getSelectedItemPosition());
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
		
	    txt_reason.setVisibility(View.VISIBLE);
	 	reasonSpinner.setVisibility(View.VISIBLE);
 	
			int rep_qty = (int) Double.parseDouble(dummy_del_count);
	 		itemValue.append(rep_qty < 0 ? "0" : String.valueOf(rep_qty));
		itemNotes.setText("");
		itemNotes.append(item_notes);
		
		increaseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(!"".equals(itemValue.getText().toString())) {
					minteger2 = Integer.parseInt(itemValue.getText().toString());
				} else {
					minteger2 = 0;
				}
				increaseCount2(view, item_qty, rValue, dummy_del_count, dummy_replace, return_count, return_chargeable_count, replace_count);
			}
		});
		
		decreaseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(!"".equals(itemValue.getText().toString())) {
					minteger2 = Integer.parseInt(itemValue.getText().toString());
				} else {
					minteger2 = 0;
				}
				decreaseCount2(view, item_qty, rValue, dummy_del_count, dummy_replace, return_count, return_chargeable_count, replace_count);
			}
		});
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                switch (i)
                {
                    case R.id.radio_replace_qty:
                    	rValue = 1;  
                        itemValue.setText("");
                        int rep_qty = (int) Double.parseDouble(dummy_del_count);
                 		itemValue.append(rep_qty < 0 ? "0" : String.valueOf(rep_qty));                        	
                    	txt_reason.setVisibility(View.VISIBLE);
                     	reasonSpinner.setVisibility(View.VISIBLE);                        
                        break;
                    case R.id.radio_return_qty:
                    	rValue = 2;
                    	itemValue.setText("");
                    	int ret_qty = (int) Double.parseDouble(dummy_del_count);
                    	itemValue.append(String.valueOf(ret_qty));
                    	txt_reason.setVisibility(View.VISIBLE);
                     	reasonSpinner.setVisibility(View.VISIBLE);                            
                        break;
                    case R.id.radio_alter_qty:
                    	rValue = 3;
                        itemValue.setText("");
                        int alter_qty = (int) Double.parseDouble(item_qty) - ((int) Double.parseDouble(dummy_del_count) + Integer.parseInt(return_chargeable_count));
                        if(alter_qty < 0) alter_qty = 0;
                        itemValue.append(String.valueOf(alter_qty));
                        
                        txt_reason.setVisibility(View.GONE);
                     	reasonSpinner.setVisibility(View.GONE);                        
                        break;                        
                }

            }
        });
	  
		alertDialogBuilder
		.setCancelable(false)
		.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 2);
			}
		})
				.setPositiveButton("Save", null) 
		  .setNegativeButton("Cancel",
		    new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog,int id) {
		       
		        dialog.cancel();
		      }
		    });
		alertDialog = alertDialogBuilder.create();
		
		  alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			  @Override
			  public void onShow(final DialogInterface dialog) {

			    Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
			    b.setOnClickListener(new View.OnClickListener() {

			      @Override
			      public void onClick(View view) {
	
		                 String value = itemValue.getText().toString();
		                 String notes = itemNotes.getText().toString();
		                 if(value=="" || value==null || value.isEmpty()) {
		                     Toast.makeText(mContext, "Please Enter Qty", Toast.LENGTH_SHORT).show();
		                 }
		                 if(notes=="" || notes==null || notes.isEmpty()) {
						 }

		                 if(value=="" || value==null || value.isEmpty() || "-1".equals(selectedKotno)) {
		                 }	
		                 else
		                 {
		                	 if("0".equals(value)) {
		                		 Toast.makeText(mContext, "Please Enter Qty", Toast.LENGTH_SHORT).show();
		                	 } else 
		                	 {

								if(rValue == 1)
								 {
									 if(!"-1".equals(reason_id))
									 {
										 updateReplacementQty(id, value, item_notes, 1, reason_id, old_value);

										 new Handler().postDelayed(new Runnable() {
										  @Override
										  public void run() {
											  sendKotMessage(id, "0", value, "1");
											  showSnackBar(ActivityTakeOrderTab.this, "Replacement notification has been sent to eCap Kitchen");
										  }
										 }, 50);
										 rValue = 1;

										 new Handler().postDelayed(new Runnable() {
										  @Override
										  public void run() {
											if(!"-1".equals(selectedKotno) && viewkotalert) {
												getSelectedKotItems(selectedKotno, selectedKotComments);
												viewkotalert = false;
												selectedKotno = "-1";
												selectedKotComments = "";
											}
											dialog.cancel();	  																							
										  }
										 }, 50);
		
									 } else 
									 {
										 Toast.makeText(mContext, "Please select valid reason for the replace", Toast.LENGTH_SHORT).show();
									 }
								}
								if(rValue == 2)
								{
									if(!"-1".equals(reason_id))
									{
										Double dvalue = Double.valueOf(value);
										Double price = (Double.parseDouble(item_price) * dvalue);
										updateReturnQty(id, value, String.format("%.2f", price), item_notes, 2, reason_id, old_value);
										
										new Handler().postDelayed(new Runnable() {
										  @Override
										  public void run() {
											  sendKotMessage(id, "0", value, "2");
											  showSnackBar(ActivityTakeOrderTab.this, "Return notification has been sent to eCap Kitchen");
										  }
										 }, 50);
										
										rValue = 1;
										
										new Handler().postDelayed(new Runnable() {
										  @Override
										  public void run() {
											if(!"-1".equals(selectedKotno) && viewkotalert) {
												getSelectedKotItems(selectedKotno, selectedKotComments);
												viewkotalert = false;
												selectedKotno = "-1";
												selectedKotComments = "";
											}
											dialog.cancel();
										  }
										 }, 50);
									} else
									{
										Toast.makeText(mContext, "Please select valid reason for the return", Toast.LENGTH_SHORT).show();
									}
								}
								if(rValue == 3)
								{
									Double dvalue = Double.valueOf(value);
									Double price = (Double.parseDouble(item_price) * dvalue);
									updateAlterItem(id, value, notes, String.format("%.2f", price), 0, old_value);
									new Handler().postDelayed(new Runnable() {
									  @Override
									  public void run() {
										  sendKotMessage(id, old_value, value, "0");
										  showSnackBar(ActivityTakeOrderTab.this, "Notification has been sent to eCap Kitchen");
									  }
									 }, 50);
									rValue = 1;	
									new Handler().postDelayed(new Runnable() {
									  @Override
									  public void run() {
										if(!"-1".equals(selectedKotno) && viewkotalert) {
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
		                 
		                 if (rList != null) {
		                	 rList.clear();
		                 }
			      }
			    });
			  }
			});	
		
		if (!isFinishing()) {

			alertDialog.show();

		}

	}
	
	public void getReturnReasons(final String id, final String item_name, final String item_qty, final String item_price, final String item_notes, final String del_qty, final String replace_count, final String return_count, 
			final String dummy_replace, final String dummy_del_count, final String return_chargeable_count)
	{
		if(server_ip != null && server_ip != "")
		{
			try {
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);	
				params.add("branch_id", bId);	
				client.get("http://" + server_ip + "/ecap_kot_php/getreturnreason.php", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String response) {
								try {										
								JSONArray arr = new JSONArray(response);
								
								if (arr.length() != 0) {
									rList = new ArrayList<HashMap<String, String>>();
									for (int i = 0; i < arr.length(); i++) {
									JSONObject obj= (JSONObject) arr.get(i);
									HashMap<String, String> map = new HashMap<String, String>();							
	
									map.put("id", obj.get("id").toString());
									map.put("chargeable", obj.get("chargeable").toString());
									map.put("reason", obj.get("reason").toString());								
									rList.add(map);
								}
									// Placeholder entry used as the spinner hint
									HashMap<String, String> map = new HashMap<String, String>();							
									map.put("id", "-1");
									map.put("chargeable", "-1");
									map.put("reason", "Select Reason");									
									rList.add(map);									
									
									if(!"0".equals(item_qty)) {
										launchEditItemIfBumped(id, item_name, item_qty, item_price, item_notes, del_qty, replace_count, return_count, dummy_replace, dummy_del_count, return_chargeable_count, rList);
									} else
									{
									    Toast.makeText(mContext, "Item was returned", Toast.LENGTH_SHORT).show();							
									}
								} else
								{									
									if(!"0".equals(item_qty)) {
										launchEditItemIfBumped(id, item_name, item_qty, item_price, item_notes, del_qty, replace_count, return_count, dummy_replace, dummy_del_count, return_chargeable_count, null);
									} else
									{
									    Toast.makeText(mContext, "Item was returned", Toast.LENGTH_SHORT).show();							
									}									
								}				
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}

							@Override
							public void onFailure(int statusCode, Throwable error,
									String content) {

								// When Http response code is '404'

								if (statusCode == 404) {

									System.out.println("eCap - Requested resource not found -- > 80");

								}

								// When Http response code is '500'

								else if (statusCode == 500) {

									System.out.println("eCap - Something went wrong at server end -- > 83");

								}

								// When Http response code other than 404, 500

								else {

									System.out
											.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
								}

							}
						}); // Ends Asynch.

			} // Ends Try.

			catch (Exception ex) {

				ex.printStackTrace();

			} // Ends Catch.

		} // Ends Main IF.
	}
	
	public void updateReplacementQty(String id, String replace_value, String notes, final int flag, String reason_id, final String old_value)
	{
		if(server_ip != null && server_ip != "")
		{
			try {
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.add("id", id);
				params.add("replace_value", replace_value);	
				params.add("item_notes", notes);
				params.add("reason_id", reason_id);
				params.add("type", String.valueOf(flag));
				
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);

				client.get("http://" + server_ip + "/ecap_kot_php/updatereplaceqty.php", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String response) {
								try {									

									if (response != "") {

										if(flag == 0)
										{
											loadKotOrderItemDetails();								
										}
										
										if("1".equals(client_side_print_check))
										{
											new escpos_print_rp_rn_kot(mContext, server_ip, id, old_value, replace_value, "1", bId, "1");
										} else
										{
											printKotReplaceTicket(id, old_value, replace_value, "1");
										}
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}

							@Override
							public void onFailure(int statusCode, Throwable error,
									String content) {

								// When Http response code is '404'

								if (statusCode == 404) {

									System.out.println("eCap - Requested resource not found -- > 80");

								}

								// When Http response code is '500'

								else if (statusCode == 500) {

									System.out.println("eCap - Something went wrong at server end -- > 83");

								}

								// When Http response code other than 404, 500

								else {

									System.out
											.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
								}

							}
						}); // Ends Asynch.

			} // Ends Try.

			catch (Exception ex) {

				ex.printStackTrace();

			} // Ends Catch.

		} // Ends Main IF.
	}
	
	public void updateReturnQty(String id, String return_value, String item_price, String notes, final int flag, String reason_id, final String old_value)
	{
		if(server_ip != null && server_ip != "")
		{
			try {
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.add("id", id);
				params.add("return_value", return_value);	
				params.add("item_price", item_price);	
				params.add("item_notes", notes);
				params.add("reason_id", reason_id);
				params.add("type", String.valueOf(flag));
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);

				client.get("http://" + server_ip + "/ecap_kot_php/updatereturnqty.php", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String response) {
								try {									

									if (response != "") {

										if(flag == 0)
										{
											loadKotOrderItemDetails();								
										}
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}

							@Override
							public void onFailure(int statusCode, Throwable error,
									String content) {

								// When Http response code is '404'

								if (statusCode == 404) {

									System.out.println("eCap - Requested resource not found -- > 80");

								}

								// When Http response code is '500'

								else if (statusCode == 500) {

									System.out.println("eCap - Something went wrong at server end -- > 83");

								}

								// When Http response code other than 404, 500

								else {

									System.out
											.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
								}

							}
						}); // Ends Asynch.

			} // Ends Try.

			catch (Exception ex) {

				ex.printStackTrace();

			} // Ends Catch.

		} // Ends Main IF.
	}

}
