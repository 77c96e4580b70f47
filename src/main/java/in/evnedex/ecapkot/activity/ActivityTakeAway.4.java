package in.evnedex.ecapkot.activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityTakeAway extends AppCompatActivity {
    private AlertDialog prompt_alert_dialog;

    String login_user_id;
    String cs_db_name_cap;
    String cs_db_uname_cap;
    String cs_db_pass_cap;
    int bill_print_status_count = 0;
    int ac_count;
    String[] ac_arr;
    String[] arr;
    String printbill;
    String server_ip;
    String saved_coupon_code = "";


    public void checkDiscountIfApplied(final String order_id, final String bill_to_be_printed) {
        if (server_ip != null && !"".equals(server_ip)) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", order_id);
                params.add("print_bill_no", printbill);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/checkdiscountifapplied.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            if (jsonArray.length() > 0) {
                                JSONObject obj = (JSONObject) jsonArray
                                        .get(0);
                                obj.getString("order_no");
                                String dis_per = obj.getString("dis_per");
                                String dis_reason = obj.getString("dis_reason");
                                String dis_type = obj.getString("dis_type");
                                String dis_amount = obj.getString("dis_amount");
                                String dis_coupon_code = obj.getString("dis_coupon_code");
                                saved_coupon_code = dis_coupon_code;
                                if ("0.00".equals(dis_per)) {
                                    dis_per = "";
                                }
                                if ("0.00".equals(dis_amount)) {
                                    dis_amount = "";
                                }
                                if ("1".equals(bill_to_be_printed)) {
                                    launchAddDiscount(order_id, bill_to_be_printed, dis_per, dis_reason, dis_type, dis_amount, saved_coupon_code);
                                } else if ("2".equals(bill_to_be_printed)) {
                                    launchAddDiscount(order_id, bill_to_be_printed, dis_per, dis_reason, dis_type, dis_amount, saved_coupon_code);
                                }
                            } else {
                                if (bill_print_status_count == 0) {
                                    //if not applied and not bill printed once
                                    launchAddDiscount(order_id, bill_to_be_printed, "", "", "-1", "", "");
                                } else if (bill_print_status_count != 0 && ac_count > 0 && (Arrays.asList(ac_arr).contains("MB28") || Arrays.asList(ac_arr).contains("MB13")) || "1".equals(login_user_id)) {
                                    //bill already printed and no discount applied: allowed for access codes MB28/MB13 or user id 1
                                    launchAddDiscount(order_id, bill_to_be_printed, "", "", "-1", "", "");
                                } else {
                                    prompt_alert_dialog.dismiss();
                                    showDefaultAlertDialog("Access Denied to KOT Reprint Bill");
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
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
