/*
 * Closes a bill on the server with a chosen payment mode and no card details, then dismisses the
 * caller's prompt dialog and finishes the caller's activity. initializeData must be called first.
 * It copies the bill, table and zone values into fields, reads the three database values from the
 * login session and then calls paymentCheckout, which builds its request from those fields. On a
 * "success" body the dialog and activity close after one second. Any other body or an HTTP failure
 * shows a toast asking the user to try again.
 */
package in.evnedex.ecapkot.Util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.db_controller.SessionManagerForLogin;

import java.util.HashMap;

public class CloseBillPayment extends Activity {

    private AlertDialog alertDialog;
    private Context mContext;
    private Activity cActivity;

    /**
     * paymentCheckout reads these fields rather than taking parameters, so initializeData must run
     * before it for the request to carry this bill's values.
     */
    String cs_db_name_cap,cs_db_uname_cap,cs_db_pass_cap,bId, tabId, tname="", tgroup="", new_oId, oId, billAmount, pbillno,  zn="";
    /**
     * Payment-mode code, sent as its decimal string, e.g. 2 is sent as "2".
     */
    int  cbValue1;
    SessionManagerForLogin sessionLogin;

    public CloseBillPayment(Context context) {
        this.mContext = context;
    }

    public void initializeData(String server_ip,String branch_id, String order_id, String new_order_id, String zone,String table_pos, String table_name, String table_group,String customer_id, String type,String printbill,AlertDialog prompt_alert_dialog,String total_bill_amount_after_tax_disc,int cbValue,Activity activity) {

        alertDialog = prompt_alert_dialog;
        tname = table_name;
        tgroup = table_group;
        zn=zone;
        cActivity=activity;
        bId=branch_id;
        oId=order_id;
        tabId=table_pos;
        pbillno=printbill;
        new_oId= new_order_id;
        billAmount=total_bill_amount_after_tax_disc;
        cbValue1=cbValue;

        // The database values come from the saved login. If no login id is stored, they keep their
        // previous values, which are null on a fresh object.
        sessionLogin = new SessionManagerForLogin(mContext);
        if (sessionLogin.isLoginId()) {
            HashMap<String, String> user = sessionLogin.getLoginDetails();
            cs_db_name_cap = user.get("cs_db_name_cap");
            cs_db_uname_cap = user.get("cs_db_uname_cap");
            cs_db_pass_cap = user.get("cs_db_pass_cap");
        }

        // The same server address is passed through. The request runs asynchronously, so
        // initializeData returns before the bill is closed.
        paymentCheckout( server_ip);
    }

    public void paymentCheckout( final String server_ip) {
        if (server_ip != null && !server_ip.isEmpty()) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();

                params.add("branch_id", bId);
                params.add("order_id", oId);
                params.add("billno",pbillno);
                params.add("bill_amount", billAmount);
                params.add("table_id",tabId);
                params.add("table_group", tgroup);
                // The card fields are always empty on this path, and payment_mode carries the
                // chosen mode instead.
                params.add("card_holder_name","");
                params.add("card_no", "");
                params.add("payment_mode", String.valueOf(cbValue1));
                params.add("hidden_zone", zn);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://"+server_ip+"/ecap_kot_php/close_bill_payment.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String result) {
                        try {

                            // Only the exact body "success" counts. Any other text, even "success"
                            // with a trailing newline, takes the retry branch, which dismisses the
                            // dialog but leaves the activity open.
                            if ("success".equals(result)) {

                                // Dismissal and finish run one second later through a Handler on
                                // the current thread's looper, so the caller's activity closes
                                // only after the dialog does.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        alertDialog.dismiss();
                                        cActivity.finish();
                                    }
                                }, 1000);
                            } else {
                                Toast.makeText(mContext, "Bill could not be closed. Please try again.", Toast.LENGTH_LONG).show();
                                alertDialog.dismiss();
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                    // When the response returned by REST has Http response code other than '200'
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
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                        // This toast shows for every failure code, after the status-specific
                        // print. Unlike the non-success body branch, the prompt dialog is left
                        // open here.
                        Toast.makeText(mContext, "Bill could not be closed. Please check the connection and try again.", Toast.LENGTH_LONG).show();
                    }

                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


}
