package in.evnedex.ecapkot.activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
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

// Order-taking screen: OTP coupon verification, discount verification, cover and
// captain entry, and loading of the current KOT items from the server.
public class ActivityTakeOrderTab extends AppCompatActivity{
    private TextView hint_loading_kot_items;
    private ProgressBar spinner;
    private Context mContext;
    private AlertDialog alertDialog;
    private AlertDialog alertDialogAddDiscount;
    private View promptsView;
    String tpos;
    String kot_emp_id,bId;
    String server_ip,item_name;
    String cs_db_name_cap,cs_db_uname_cap,cs_db_pass_cap;
    ArrayList<String> arrStocId = null;
    ArrayList<String> arrStocValue = null;
    ArrayList<String> arrStocItem = null;
    String waiter_name,waiter_id;
    String[] spinnerArr;
    LinkedHashMap<Integer,String> spinnerMap;
    private AlertDialog alertDialogVerifyOtp;
    private AlertDialog prompt_alert_dialog;
    String applied_coupon_code = "";
    String applied_coupon_amount = "";
    String orderId;
    LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<>();

    public void launchOtpDialog(final ArrayList<HashMap<String, String>> couponOtpList) {
        if(couponOtpList==null){
            prompt_alert_dialog.dismiss();
        }else{
            prompt_alert_dialog.dismiss();
            HashMap<String, String> hmap = couponOtpList.get(0);
            final String otp_code = hmap.get("otp_code");
            final String coupon_code = hmap.get("coupon_code");
            final String coupon_amount = hmap.get("coupon_amount");
            final String s1 = hmap.get("status");
            final String otp_id = hmap.get("id");
            final String disc_price = hmap.get("disc_price");
            LayoutInflater li = getLayoutInflater();
            View promptsView = li.inflate(R.layout.prompt_verify_otp, null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(promptsView);

            final EditText edit_text_otp =
                    (EditText) promptsView.findViewById(R.id.edittext_enter_otp);
            final TextView text_resend_otp = (TextView) promptsView.findViewById(R.id.txt_resend_otp);
            text_resend_otp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchProgressDialog("Resending OTP...");
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            reSendOTP(otp_id,otp_code,coupon_code,coupon_amount,"3");
                        }
                    }, 3000);

                }
            });
            alertDialogBuilder.setCancelable(false)
                    .setPositiveButton("Verify",null)
                    .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.cancel();
                        }
                    });

            alertDialogVerifyOtp = alertDialogBuilder.create();
            alertDialogVerifyOtp.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button b = alertDialogVerifyOtp.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            launchProgressDialog("OTP being verified");
                            String entered_otp_code = edit_text_otp.getText().toString();
                            if(!"".equals(entered_otp_code) && !entered_otp_code.trim().isEmpty() && entered_otp_code!=null){
                                if(otp_code.equals(entered_otp_code)){
                                    if(Float.parseFloat(disc_price) > Float.parseFloat(txt_gtotal)){
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                prompt_alert_dialog.dismiss();
                                                alertDialogVerifyOtp.dismiss();
                                                Toast.makeText(getApplicationContext(),"Invalid Coupon Code Transaction. Coupon Code Value should not exceed the bill amount", Toast.LENGTH_SHORT).show();

                                            }
                                        }, 1000);


                                    }else{
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                applied_coupon_code = coupon_code;
                                                applied_coupon_amount = coupon_amount;
                                                alertDialogAddDiscount.dismiss();
                                                checkDiscountIfApplied(orderId,"1");
                                                prompt_alert_dialog.dismiss();
                                                Toast.makeText(getApplicationContext(),"OTP verified and Coupon code applied", Toast.LENGTH_SHORT).show();
                                                alertDialogVerifyOtp.dismiss();
                                            }
                                        }, 3000);
                                    }

                                }else{
                                    prompt_alert_dialog.dismiss();
                                    Toast.makeText(getApplicationContext(),"Invalid OTP. Try again.",Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                prompt_alert_dialog.dismiss();
                                Toast.makeText(getApplicationContext(),"Please enter OTP to verify",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
            // show it
            if(!isFinishing()) {
                alertDialogVerifyOtp.show();
            }
        }
    }


    public void verifyAndApplyDiscount(String disc_value, int disc_type, String disc_reason, String orderId,String bill_to_be_printed){
        if(this.server_ip!=null && this.server_ip!=""){//will execute only if server_ip is specified
            try{
                AsyncHttpClient client = new AsyncHttpClient();
                String ss = "http://"+this.server_ip+"/ecap_kot_php/verifyandapplydiscount.php";
                RequestParams params = new RequestParams();
                params.add("order_id",orderId);
                params.add("emp_id",kot_emp_id);
                params.add("disc_value",disc_value);
                params.add("disc_type",String.valueOf(disc_type));
                params.add("disc_reason",disc_reason);
                params.add("cs_db_name_cap",cs_db_name_cap);
                params.add("cs_db_uname_cap",cs_db_uname_cap);
                params.add("cs_db_pass_cap",cs_db_pass_cap);
                client.get(ss,params, new AsyncHttpResponseHandler() {
                    public void onSuccess(String result) {
                        if("0".equals(result)){
                            Toast.makeText(getApplicationContext(), "Invalid Discount Code", Toast.LENGTH_SHORT).show();
                            Toast.makeText(getApplicationContext(), "Bill can not be printed", Toast.LENGTH_SHORT).show();
                        }
                        if("1".equals(result)){
                            Toast.makeText(getApplicationContext(), "Discount Verified", Toast.LENGTH_SHORT).show();
                            printBillForThisOrder(orderId, bill_to_be_printed,disc_value,disc_reason,disc_type);
                        }

                    }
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
            }

            catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }


    public void launchAddCoverPopup(ArrayList<HashMap<String, String>> waiterlist){
        View promptsView = getLayoutInflater().inflate(R.layout.prompt_add_cover,null);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityTakeOrderTab.this);
        alertDialogBuilder.setView(promptsView);
        final EditText itemValue = (EditText) promptsView.findViewById(R.id.editTextItemValue);
        final Spinner waiterSpinner = (Spinner) promptsView.findViewById(R.id.select_waiter);
        itemValue.append("");
        itemValue.append("1");

        spinnerArr = new String[waiterlist.size()];
        spinnerMap = new LinkedHashMap<Integer, String>();
        if (waiterlist.size() > 0) {
            for (int i = 0; i < waiterlist.size(); i++) {

                // get map at i
                HashMap<String, String> hmap = waiterlist.get(i);
                int waiter_id = Integer.parseInt(hmap.get("waiter_id"));
                String waiter_name = hmap.get("waiter_name");
                spinnerMap.put(i,String.valueOf(waiter_id));
                spinnerArr[i] = waiter_name;
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.simple_spinner_items, spinnerArr) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                if (position == getCount()) {
                }

                return v;
            }

            @Override
            public int getCount() {
                return super.getCount()-1; // the last item is not displayed; it is used as the hint
            }
        };

        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        waiterSpinner.setAdapter(adapter);
        waiterSpinner.setSelection(adapter.getCount());
        waiterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                waiter_name = waiterSpinner.getSelectedItem().toString();
                waiter_id = spinnerMap.get(waiterSpinner.getSelectedItemPosition());
            }
            public void onNothingSelected(AdapterView<?> parent) {
                // sometimes you need nothing here
            }
        });


        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("OK",null)
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                        onBackPressed();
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
                        if(value == "" || value == null || value.isEmpty()){
                            value = "1";
                        }

                        if(value == "" || value == null || value.isEmpty()){
                            Toast.makeText(mContext,"Please Enter Cover",Toast.LENGTH_SHORT).show();

                        }
                        if("-1".equals(waiter_id)){
                            Toast.makeText(mContext,"Please Select Captain",Toast.LENGTH_SHORT).show();

                        }

                        if((value != "" && value != null && !value.isEmpty()) && ("-1".equals(waiter_id))){
                        }

                        if((value != "" && value != null && !value.isEmpty()) && !"-1".equals(waiter_id)){
                            if("0".equals(value))
                                value = "1";

                            if(Integer.parseInt(value) >= 50){
                                Toast.makeText(mContext,"Cover should not exceed 50!",Toast.LENGTH_SHORT).show();
                            }else{
                                updateCoverAndCaptain(value,waiter_id);
                                Toast.makeText(mContext,"Cover Added",Toast.LENGTH_SHORT).show();
                                dialog.cancel();
                            }
                        }
                    }
                });
            }
        });
        alertDialog.show();

    }

    String txt_gtotal;
    public void updateCoverAndCaptain(String value, String waiter_id){
        if(this.server_ip!=null && this.server_ip!=""){//will execute only if server_ip is specified
            try{
                AsyncHttpClient client = new AsyncHttpClient();
                String ss = "http://"+this.server_ip+"/ecap_kot_php/insertordertabledetails.php";
                RequestParams params = new RequestParams();
                params.add("branch_id",bId);
                params.add("table_pos",tpos);
                params.add("cover",value);
                params.add("waiter_id",waiter_id);
                params.add("cs_db_name_cap",cs_db_name_cap);
                params.add("cs_db_uname_cap",cs_db_uname_cap);
                params.add("cs_db_pass_cap",cs_db_pass_cap);
                client.get(ss,params, new AsyncHttpResponseHandler() {
                    public void onSuccess(String result) {
                        try{
                            if(!"".equals(result)){
                                orderId = result;

                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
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
            }

            catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }



    public void loadKotOrderItemDetails(){
        if(this.server_ip!=null && this.server_ip!=""){//will execute only if server_ip is specified
            try{
                AsyncHttpClient client = new AsyncHttpClient();
                String ss = "http://"+this.server_ip+"/ecap_kot_php/getcurrentkotitems.php";
                RequestParams params = new RequestParams();
                params.add("branch_id",bId);
                params.add("order_id",orderId);
                params.add("cs_db_name_cap",cs_db_name_cap);
                params.add("cs_db_uname_cap",cs_db_uname_cap);
                params.add("cs_db_pass_cap",cs_db_pass_cap);
                client.get(ss,params, new AsyncHttpResponseHandler() {
                    public void onSuccess(String result) {
                        try {
                            JSONArray arr = new JSONArray(result); /*JSON ARRAY ERROR IS HANDLED*/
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
                                    map.put("per_unit_price", obj.get("per_unit_price").toString());
                                    map.put("totstock", obj.get("totstock").toString());
                                    map.put("sold", obj.get("sold").toString());
                                    map.put("stock_check", obj.get("stock_check").toString());
                                    map.put("sub_mod_names", obj.get("sub_mod_names").toString());
                                    map.put("parcel_flag", obj.get("parcel_flag").toString());
                                    map.put("map_ogid", obj.get("map_ogid").toString());
                                    map.put("pre_qty", obj.get("pre_qty").toString());

                                    String totstock =  obj.get("totstock").toString();
                                    String sold = obj.get("sold").toString();
                                    String stock_check = obj.get("stock_check").toString();
                                    String predefined_item_id = obj.get("predefined_item_id").toString();
                                    String value = obj.get("value").toString();
                                    String item_name = obj.get("item_name").toString();

                                    // collect stock-checked items whose sold quantity exceeds the stock
                                    if(Double.parseDouble(totstock) < Double.parseDouble(sold) && !"No".equals(stock_check)){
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

						}catch(JSONException e){
							new Handler().postDelayed(new Runnable() {
								public void run() {
									spinner.setVisibility(View.GONE);
									hint_loading_kot_items.setText(R.string.hint_no_kot_found);
									hint_loading_kot_items.setVisibility(View.VISIBLE);
								}
							}, 500);
							e.printStackTrace();

						}catch(Exception e){
							new Handler().postDelayed(new Runnable() {
								public void run() {
									spinner.setVisibility(View.GONE);
									hint_loading_kot_items.setText(R.string.hint_no_kot_found);
									hint_loading_kot_items.setVisibility(View.VISIBLE);
								}
							}, 500);
							e.printStackTrace();

						}

					}

					public void onFailure(int statusCode, Throwable error, String content) {
						if (statusCode == 404) {
							System.out.println("eCap - Requested resource not found -- > 80");
						} else if (statusCode == 500) {
							System.out.println("eCap - Something went wrong at server end -- > 83");
						} else {
                            new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ActivityTakeOrderTab.this);
                                        // set title
                                        alertDialogBuilder.setTitle("eCap Alert");
                                        alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
                                        alertDialogBuilder.setCancelable(true);
                                        // set dialog message
                                        alertDialogBuilder
                                                .setMessage("1. Is the Server PC turned on? \n\n2. Are you connected with the Server IP " + server_ip + "?\n\n3. Check your network connectivity. Make sure that Wi-Fi or Mobile data is turned on, then try again.")
                                                .setCancelable(true)
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        finish();
                                                    }
                                                });
                                        // create alert dialog
                                        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                                        if(!isFinishing()) {
                                            alertDialog.show();
                                        }
                                    }
                                }, 500);

							System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
						}
					}
				});
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

}
