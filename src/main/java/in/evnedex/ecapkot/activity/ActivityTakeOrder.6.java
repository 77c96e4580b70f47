package in.evnedex.ecapkot.activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import in.evnedex.ecapkot.Util.EzetapPaymentApi;
import in.evnedex.ecapkot.escpos_mob_print.escpos_print_bill_for_order;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityTakeOrder extends AppCompatActivity {

	private AlertDialog prompt_alert_dialog,alertDialogVerifyOtp;

	private Context mContext;


	String orderId;
	String table_group, table_id, table_name, kot_emp_id, customer_id, client_side_print_check, bId;
	String kot_emp_user_name;
	String cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap;
	String txt_gtotal;
	String newOrderId = "0";
	String applied_coupon_code = "";
	String saved_coupon_code = "";
	String printbill, total_redeemed_amount,total_advance_amount;
	int bill_print_status_count = 0;

	String[] ac_arr;
	int ac_count;
	String server_ip;

	public void showDiscountDialogContent(String disc_coupon_code, String disc_value, String disc_reason, final int[] discType, final String bill_to_be_printed, DialogInterface dialog, final String type) {
		if (disc_coupon_code == "" || disc_coupon_code == null || disc_coupon_code.isEmpty()) {
			disc_coupon_code = "-1";
		}
		if (disc_value == "" || disc_value == null || disc_value.isEmpty()) {
			disc_value = "0";
		}
		if (disc_reason == "" || disc_reason == null || disc_reason.isEmpty()) {
			disc_reason = "";
		}

		if (discType[0] == 1){
			if (Float.parseFloat(disc_value) > Float.parseFloat(txt_gtotal)) {
				Toast.makeText(mContext, "Discount amount should not exceed the bill amount", Toast.LENGTH_SHORT).show();
			} else {
					applied_coupon_code = "";// reset coupon codes
					saved_coupon_code = "";

					if("S".equals(type)){
						updateDiscount(orderId, disc_value, disc_reason, discType[0], "1");

					}else
					if("PR".equals(type)){
						if ((bill_print_status_count !=0) && ((bill_print_status_count ==0)
								||
								(ac_count <= 0) || !Arrays.asList(ac_arr).contains("MB28")) && !"1".equals(kot_emp_id)) {
							prompt_alert_dialog.dismiss();
							showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
						} else {
							if("0".equals(client_side_print_check)){
								printBillForThisOrder(orderId, bill_to_be_printed, disc_value, disc_reason, discType[0]);
							}else{
								final escpos_print_bill_for_order escpos_pbo = new  escpos_print_bill_for_order(mContext,bId,orderId,server_ip,printbill,"1","");
								escpos_pbo.setDiscInfoFromOrder(disc_value, disc_reason, discType[0], "".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code);
								escpos_pbo.setRedeemedAmount(total_redeemed_amount,total_advance_amount);
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										escpos_pbo.mobilePrintBillForOrder();
									}
								}, 2000);
							}
						}
					}
					else
					if("PY".equals(type)){
						updateDiscount(orderId, disc_value, disc_reason, discType[0], "0");
					}

					auditlog("MB13", kot_emp_user_name, "I", "Discount : " + disc_value + " was added to order id " + orderId);
					dialog.dismiss();
			}
		}

		if (discType[0] == 2) {
			if (Float.parseFloat(disc_value) > 100) {
				Toast.makeText(mContext, "Discount percentage should not exceed 100", Toast.LENGTH_SHORT).show();
			} else {

					applied_coupon_code = "";
					saved_coupon_code = "";

					if("S".equals(type)){
						updateDiscount(orderId, disc_value, disc_reason, discType[0], "1");

					}else
					if("PR".equals(type)){
						if ((bill_print_status_count !=0) && ((bill_print_status_count ==0)
								||
								(ac_count <= 0) || !Arrays.asList(ac_arr).contains("MB28")) && !"1".equals(kot_emp_id)) {
							prompt_alert_dialog.dismiss();
							showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
						} else {
							if("0".equals(client_side_print_check)){
								printBillForThisOrder(orderId, bill_to_be_printed, disc_value, disc_reason, discType[0]);
							}else{
								final escpos_print_bill_for_order escpos_pbo = new  escpos_print_bill_for_order(mContext,bId,orderId,server_ip,printbill,"1","");
								escpos_pbo.setDiscInfoFromOrder(disc_value, disc_reason, discType[0], "".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code);
								escpos_pbo.setRedeemedAmount(total_redeemed_amount,total_advance_amount);
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										escpos_pbo.mobilePrintBillForOrder();
									}
								}, 2000);
							}
						}
					}
					else
					if("PY".equals(type)){
						updateDiscount(orderId, disc_value, disc_reason, discType[0], "0");
					}

					auditlog("MB13", kot_emp_user_name, "I", "Discount : " + disc_value + " was added to order id " + orderId);
					dialog.dismiss();

			}
		}
		if (discType[0] == 3) {

			if (!"-1".equals(disc_coupon_code)) {

				if ("".equals(applied_coupon_code) && "".equals(saved_coupon_code)) {
					maxthresholdlimitcheck(disc_coupon_code);

				} else {
					disc_value = "0";
					disc_reason = "";
					if("S".equals(type)){
						updateDiscount(orderId, disc_value, disc_reason, discType[0], "1");

					}else
					if("PR".equals(type)){
						if ((bill_print_status_count !=0) && ((bill_print_status_count ==0)
								||
								(ac_count <= 0) || !Arrays.asList(ac_arr).contains("MB28")) && !"1".equals(kot_emp_id)) {
							prompt_alert_dialog.dismiss();
							showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
						} else {
							if("0".equals(client_side_print_check)){
								printBillForThisOrder(orderId, bill_to_be_printed, disc_value, disc_reason, discType[0]);
							}else{
								final escpos_print_bill_for_order escpos_pbo = new  escpos_print_bill_for_order(mContext,bId,orderId,server_ip,printbill,"1","");
								escpos_pbo.setDiscInfoFromOrder(disc_value, disc_reason, discType[0], "".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code);
								escpos_pbo.setRedeemedAmount(total_redeemed_amount,total_advance_amount);
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										escpos_pbo.mobilePrintBillForOrder();
									}
								}, 2000);
							}
						}
					}
					else
					if("PY".equals(type)){
						updateDiscount(orderId, disc_value, disc_reason, discType[0], "0");
					}

					auditlog("MB13", kot_emp_user_name, "I", "Discount Coupon Code : " + ("".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code) + " was added to order id " + orderId);
					dialog.dismiss();
				}
			} else {
				if(!"S".equals(type)){
					if("PR".equals(type)){
						if ((bill_print_status_count !=0) && ((bill_print_status_count ==0)
								||
								(ac_count <= 0) || !Arrays.asList(ac_arr).contains("MB28")) && !"1".equals(kot_emp_id)) {
							prompt_alert_dialog.dismiss();
							showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
						} else {
							if("0".equals(client_side_print_check)){
								printBillForThisOrder(orderId, bill_to_be_printed, disc_value, disc_reason, discType[0]);
							}else{
								final escpos_print_bill_for_order escpos_pbo = new  escpos_print_bill_for_order(mContext,bId,orderId,server_ip,printbill,"1","");
								escpos_pbo.setDiscInfoFromOrder(disc_value, disc_reason, discType[0], "".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code);
								escpos_pbo.setRedeemedAmount(total_redeemed_amount,total_advance_amount);
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										escpos_pbo.mobilePrintBillForOrder();
									}
								}, 2000);
							}
						}
					}
					else
					if("PY".equals(type)){
						updateDiscount(orderId, disc_value, disc_reason, discType[0], "0");
					}
				}

				dialog.dismiss();
			}
		}
		if ("1".equals(bill_to_be_printed)) {

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					checkPrintBill();

				}
			}, 50);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

					sendSmsCode(server_ip, bId, orderId, "SMSTSB", "Android");

				}
			}, 100);

		}
	}

	public void updateDiscount(final String order_id, final String disc_value, String disc_reason, int disc_type, final String showNotificationFlag) {

		if (!(server_ip == null) && !(server_ip == "")) {

			try {
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.add("order_id", order_id);
				params.add("disc_value", disc_value);
				params.add("disc_reason", disc_reason);
				params.add("disc_type", String.valueOf(disc_type));
				params.add("coupon_code", "".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code);
				params.add("print_bill_no", printbill);
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);
				client.get("http://" + server_ip + "/ecap_kot_php/updatediscount.php", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {

						try {
							String status = response;
							if ("Y".equals(status)) {

								if ("1".equals(showNotificationFlag)) {
									Toast.makeText(mContext, "Discount has been saved", Toast.LENGTH_SHORT).show();
								} else {

									launchProgressDialog("You are sending the bill info to ezetap. Please wait...");

									new Handler().postDelayed(new Runnable() {

										@Override
										public void run() {
											prompt_alert_dialog.dismiss();
											launchProgressDialog("Sending & Verifying authorization...");

										}
									}, 3000);

									new Handler().postDelayed(new Runnable() {

										@Override
										public void run() {
											prompt_alert_dialog.dismiss();
											launchProgressDialog("Waiting for the response. Please wait... \n(Do not Press any Key)");

											String zone = "1";
											String type = "1";

											EzetapPaymentApi ezetapPaymentApi = new EzetapPaymentApi(getApplicationContext());
											ezetapPaymentApi.getEzetapDeviceid(server_ip, bId, order_id, newOrderId, zone, table_id, table_name, table_group, customer_id, type, printbill, prompt_alert_dialog, ActivityTakeOrder.this);

										}
									}, 5000);
								}
							}


						} catch (Exception e) {

							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
					                      String content) {
						if (statusCode == 404) {
							System.out.println("eCap - Requested resource not found -- > 80");
						}

						else if (statusCode == 500) {
							System.out.println("eCap - Something went wrong at server end -- > 83");
						}

						else {
							System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
						}

					}
				});

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<>();


	public void maxthresholdlimitcheck(final String order_coupon_code) {
		if (!(server_ip == null) && !(server_ip == "")) {
			try {
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.add("order_coupon_code", order_coupon_code);
				params.add("order_id", orderId);
				params.add("grand_total", txt_gtotal);
				params.add("branch_id", bId);
				params.add("emp_id", kot_emp_id);
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);
				client.get("http://" + server_ip + "/ecap_kot_php/maxthresholdlimitcheck.php", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String response) {
								try {
									if ("0".equals(response)) {
										showDefaultAlertDialog("Invalid Coupon Code");
										Toast.makeText(getApplicationContext(), "Invalid Coupon Code", Toast.LENGTH_SHORT).show();
									}
									if ("1".equals(response)) {
										launchProgressDialog("Sending OTP...");
										sendOTP(order_coupon_code, "1");

									}
									if ("2".equals(response)) {
										showDefaultAlertDialog("Discount Limit Exceeded");
										Toast.makeText(getApplicationContext(), "Discount Limit Exceeded", Toast.LENGTH_SHORT).show();
									}
									if ("31".equals(response) || ("3").equals(response)) {
										showDefaultAlertDialog("Invalid Coupon Code / No Access to Apply Coupon Code");
										Toast.makeText(getApplicationContext(), "Invalid Coupon Code / No Access to Apply Coupon Code", Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {

									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode, Throwable error,
							                      String content) {
								if (statusCode == 404) {
									System.out.println("eCap - Requested resource not found -- > 80");
								}

								else if (statusCode == 500) {
									System.out.println("eCap - Something went wrong at server end -- > 83");
								}

								else {
									prompt_alert_dialog.dismiss();
									Toast.makeText(getApplicationContext(), "Could not reach to the server. Try again later", Toast.LENGTH_SHORT).show();
									System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
								}

							}
						});


			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void sendOTP(final String order_coupon_code, final String send_type) {
		if (!(server_ip == null) && !(server_ip == "")) {
			try {
				AsyncHttpClient client = new AsyncHttpClient();

				client.setTimeout(120000); //2 minutes timeout value
				RequestParams params = new RequestParams();

				params.add("order_coupon_code", order_coupon_code);
				params.add("order_grand_total", txt_gtotal);
				params.add("send_type", send_type);
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);
				client.get("http://" + server_ip + "/ecap_kot_php/getotp.php", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String response) {
								try {

									if (response.contains("SMTP")) {
										prompt_alert_dialog.dismiss();
										Toast.makeText(getApplicationContext(), "Sending OTP Failed", Toast.LENGTH_SHORT).show();
									} else {
										final JSONArray arr = new JSONArray(response);
										if (arr.length() != 0) {

											final ArrayList<HashMap<String, String>> couponOtpList = new ArrayList<>();
											for (int i = 0; i < arr.length(); i++) {

												JSONObject obj = (JSONObject) arr.get(i);
												HashMap<String, String> map = new HashMap<>();

												map.put("coupon_code", obj.get("coupon_code").toString());
												map.put("coupon_amount", obj.get("coupon_amount").toString());
												map.put("otp_code", obj.get("otp_code").toString());
												map.put("status", obj.get("status").toString());
												map.put("id", obj.get("id").toString());
												map.put("disc_price", obj.get("disc_price").toString());


												couponOtpList.add(map);

											}

											new Handler().postDelayed(new Runnable() {
												@Override
												public void run() {
													launchOtpDialog(couponOtpList);

												}
											}, 3000);


										}
										if (arr.length() == 0) {
											Toast.makeText(getApplicationContext(), "Sending OTP Failed", Toast.LENGTH_SHORT).show();
											launchOtpDialog(null);

										}
									}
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
									prompt_alert_dialog.dismiss();
									Toast.makeText(getApplicationContext(), "Sending OTP Failed", Toast.LENGTH_SHORT).show();
									System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
								}
							}
						});
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void reSendOTP(final String otp_id, final String otp_code, final String order_coupon_code, final String coupon_amount, final String send_type) {
		if (!(server_ip == null) && !(server_ip == "")) {
			try {
				AsyncHttpClient client = new AsyncHttpClient();

				client.setTimeout(120000); //2 minutes timeout value
				RequestParams params = new RequestParams();
				params.add("otp_id", otp_id);
				params.add("otp_code", otp_code);
				params.add("order_coupon_code", order_coupon_code);
				params.add("coupon_amount", coupon_amount);
				params.add("send_type", send_type);
				params.add("order_grand_total", txt_gtotal);
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);
				client.get("http://" + server_ip + "/ecap_kot_php/getotp.php", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String response) {
								try {

									if (response.contains("SMTP")) {
										prompt_alert_dialog.dismiss();
										Toast.makeText(getApplicationContext(), "Sending OTP Failed", Toast.LENGTH_SHORT).show();
									} else {
										JSONArray arr = new JSONArray(response);
										if (arr.length() != 0) {

											alertDialogVerifyOtp.dismiss();
											Toast.makeText(getApplicationContext(), "One Time Password (OTP) was sent", Toast.LENGTH_SHORT).show();
											final ArrayList<HashMap<String, String>> couponOtpList = new ArrayList<>();
											for (int i = 0; i < arr.length(); i++) {

												JSONObject obj = (JSONObject) arr.get(i);
												HashMap<String, String> map = new HashMap<>();

												map.put("coupon_code", obj.get("coupon_code").toString());
												map.put("coupon_amount", obj.get("coupon_amount").toString());
												map.put("otp_code", obj.get("otp_code").toString());
												map.put("status", obj.get("status").toString());
												map.put("id", obj.get("id").toString());
												map.put("disc_price", obj.get("disc_price").toString());


												couponOtpList.add(map);

											}

											new Handler().postDelayed(new Runnable() {
												@Override
												public void run() {
													launchOtpDialog(couponOtpList);

												}
											}, 3000);


										}
										if (arr.length() == 0) {
											Toast.makeText(getApplicationContext(), "Sending OTP Failed", Toast.LENGTH_SHORT).show();
											launchOtpDialog(null);

										}
									}
								} catch (Exception e) {

									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode, Throwable error,
							                      String content) {
								if (statusCode == 404) {
									System.out.println("eCap - Requested resource not found -- > 80");
								} else if (statusCode == 500) {
									System.out.println("eCap - Something went wrong at server end -- > 83");
								} else {
									prompt_alert_dialog.dismiss();
									Toast.makeText(getApplicationContext(), "Could not reach to the server. Try again later", Toast.LENGTH_SHORT).show();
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
