package in.evnedex.ecapkot.activity;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import in.evnedex.ecapkot.controllers.LoyaltyPointsController;

public class ActivityTakeOrder extends AppCompatActivity {
    String bId;
    String captain_name;
    String cover;
    String cs_db_name_cap;
    String cs_db_pass_cap;
    String cs_db_uname_cap;
    private Context mContext;
    String orderId;
    String seating_state;
    String server_ip;
    String table_id;
    private TextView txt_kot_order_captain;
    private TextView txt_kot_order_cover;
    String defaultMenuId = "0";

    /*
     * Updates the table's cover count and captain, then reloads the order screen data
     * after the server confirms the change.
     */
    public void updateCoverAndCaptain(final String value, final String waiter_id, final String waiter_name, final String seating_switch_state, final String nc_kot_switch_state, final String nc_kot_reason_str) {
        if (server_ip == null || "".equals(server_ip)) {
        } else {
            try {

                /* Sends the new cover and captain details to the server */
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("table_pos", table_id);
                params.add("order_id", orderId);
                params.add("cover", value);
                params.add("waiter_id", waiter_id);
                params.add("seating_switch_state", seating_switch_state);
                params.add("nc_kot_switch_state", nc_kot_switch_state);
                params.add("nc_kot_reason_str", nc_kot_reason_str);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/updateordertabledetails.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String string) {
                        try {
                            if (!"".equals(string)) {
                                cover = value;
                                captain_name = waiter_name;
                                txt_kot_order_cover.setText(cover);
                                txt_kot_order_captain.setText(captain_name);
                                seating_state = seating_switch_state;
                                Toast.makeText(mContext, "Refreshing Data", Toast.LENGTH_SHORT).show();
                                allowItemsToAddCheck();
                                getItemCategoryDetails();
                                defaultMenuId = "0";
                                getPredefinedItemsDetails(defaultMenuId);
                                loadKotOrderItemDetails();
                                LoyaltyPointsController loyaltyPointsController = new LoyaltyPointsController();
                                loyaltyPointsController.getCustomerLoyaltyPoints(ActivityTakeOrder.this, mContext, server_ip, orderId, bId, "1");
                                getFavoriteItems();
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
                        // When Http response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // When Http response code other than 404, 500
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
}
