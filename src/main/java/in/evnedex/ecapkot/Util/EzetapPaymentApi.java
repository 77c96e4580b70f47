/*
 * Drives a push-to-pay card payment for a bill through a chain of asynchronous GET calls, each
 * started from the previous call's success callback. getEzetapDeviceid is the entry point: it
 * stores the bill and table context in fields, loads database values from the login session and
 * looks up the terminal's device id. getBillAmount then fetches the amount and customer details,
 * sendPushtoPayNotification pushes the request to the device, and getPushToPayNotificationStatus
 * polls until the device reports an outcome. On an approved transaction paymentCheckout saves the
 * card details and finishes the caller's activity. Errors along the way raise a modal alert
 * through genericAlert and dismiss the caller's prompt dialog.
 */
package in.evnedex.ecapkot.Util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.db_controller.SessionManagerForLogin;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class EzetapPaymentApi extends Activity {

    private AlertDialog alertDialog;
    private Context mContext;
    private Activity cActivity;
    /**
     * getEzetapDeviceid sets these fields, and sendPushtoPayNotification and paymentCheckout read
     * them later. billAmount is filled only when getBillAmount parses a row. zn and tname shape
     * the second reference text sent to the device.
     */
    String cs_db_name_cap,cs_db_uname_cap,cs_db_pass_cap,bId, tabId, tname="", tgroup="", new_oId, oId, billAmount, pbillno, zn="";
    /**
     * Poll counter for this instance. It rises on device-received replies, on unmatched codes and
     * on unsuccessful status replies, and nothing resets it, so a later payment on the same
     * instance starts from the earlier total.
     */
    int count=0;
    /**
     * Counts HTTP failures of status polls only. Polling stops on the 21st failure because the
     * check is "more than 20".
     */
    int failCount=0;
    SessionManagerForLogin sessionLogin;



   public EzetapPaymentApi(Context context) {
        this.mContext = context;
    }


    public void getEzetapDeviceid(final String server_ip, final String branch_id, String order_id, String new_order_id, final String zone, final String table_pos, final String table_name, String table_group, final String customer_id, final String type, final String printbill, AlertDialog prompt_alert_dialog,Activity activity) {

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

        // The database values come from the saved login. Without a stored login id they keep their
        // previous values, null on a fresh object, and every later request carries them as they
        // are.
        sessionLogin = new SessionManagerForLogin(mContext);
        if (sessionLogin.isLoginId()) {
            HashMap<String, String> user = sessionLogin.getLoginDetails();
            cs_db_name_cap = user.get("cs_db_name_cap");
            cs_db_uname_cap = user.get("cs_db_uname_cap");
            cs_db_pass_cap = user.get("cs_db_pass_cap");
        }

        // With a null or empty server address nothing is requested, no alert is shown and the
        // prompt dialog stays open.
        if (server_ip != null && !server_ip.isEmpty()) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();

                params.add("branch_id", branch_id);
                params.add("type", type);
                params.add("zone",zone);
                params.add("table_pos", table_pos);
                params.add("counter_id", "0");
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://"+server_ip+"/Catering/ezetap_api/get_ezetap_device_id.php", params, new AsyncHttpResponseHandler() {

                    // When the response returned by REST has
                    // Http response code '200'
                    @Override
                    public void onSuccess(String result) {
                        try {

                            // Any non-empty body is taken verbatim as the device id, with no
                            // trimming or parsing. An empty body ends the flow with an alert, a
                            // toast and dismissal of the prompt.
                            if (!"".equals(result)) {
                                String device_id =result;

                                // The original arguments are passed on rather than the fields, so
                                // order_id and customer_id here are the values given to this call.
                                getBillAmount(server_ip,branch_id,order_id,customer_id,device_id,printbill);

                            } else {

                                genericAlert("Device id not found");
                                Toast.makeText(mContext, "Device id not found", Toast.LENGTH_SHORT).show();
                                alertDialog.dismiss();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // An HTTP failure at this step only prints a status line. No alert is shown
                    // and the prompt dialog stays open, so the user gets no on-screen signal.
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
                    }

                });

            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }

    }



    public void getBillAmount(final String server_ip, final String branch_id, final String order_id, final String customer_id, final String device_id, final String printbill){
        if (server_ip != null && !server_ip.isEmpty()) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();

                params.add("branch_id", branch_id);
                params.add("order_id", order_id);
                params.add("customer_id",customer_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://"+server_ip+"/Catering/ezetap_api/get_billamount_cust_info.php", params, new AsyncHttpResponseHandler() {

                    // When the response returned by REST has
                    // Http response code '200'
                    @Override
                    public void onSuccess(String result) {

                        try {

                            // The body must be a JSON array, and only its first object is used.
                            // That object needs all four keys, or get throws and the catch below
                            // shows the invalid-amount alert.
                            JSONArray arr = new JSONArray(result);

                            if (arr.length()!=0){

                                JSONObject obj = (JSONObject) arr.get(0);

                                String bill_amount = obj.get("bill_amount").toString();
                                String customer_name = obj.get("customer_name").toString();
                                String customer_mobile_number = obj.get("contact_no").toString();
                                String customer_email = obj.get("customer_email").toString();

                                // The amount is stored so paymentCheckout later sends this
                                // server-derived amount along with the card details.
                                billAmount=bill_amount;


                                sendPushtoPayNotification(server_ip,device_id, bill_amount, customer_name,customer_mobile_number, customer_email,printbill,order_id);

                            }

                            // This is a separate check rather than an else. Since the length
                            // cannot change in between, at most one of the two branches runs for a
                            // parsed array.
                            if (arr.length()==0){

                                genericAlert("Invalid Bill Amount");
                                Toast.makeText(mContext, "Invalid Bill Amount", Toast.LENGTH_SHORT).show();
                                alertDialog.dismiss();
                            }

                        } catch (Exception e) {
                            // Covers a body that is not a JSON array and a first object missing a
                            // key; both end the flow as an invalid amount.
                            e.printStackTrace();
                            genericAlert("Invalid Bill Amount");
                            alertDialog.dismiss();
                        }
                    }

                    // Failures of the amount lookup only print. The prompt dialog stays open and
                    // the device is never contacted.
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
                    }

                });

            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }

    }



    public void sendPushtoPayNotification(final String server_ip, final String device_id, final String bill_amount, String customer_name, final String customer_mobile_number, final String customer_email, final String printbill, final String order_id){
        try {
            if (server_ip != null && !server_ip.isEmpty()) {

                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();

                // The amount is sent as the string from the bill lookup, unchanged.
                params.add("amount", bill_amount );
                params.add("customerMobile", customer_mobile_number);
                params.add("customerEmail",customer_email);
                params.add("deviceId", device_id);
                // The reference is R plus the bill number, e.g. bill 1045 gives "R1045". The
                // status poll sends the same value, so the two must be built the same way for the
                // poll to find this request.
                params.add("extRefNum", "R"+printbill );
                // Combines the stored new order id with a zone label. Zone "1" gives e.g. "#57
                // DINE IN - T4" using the table name, "2" gives "#57 TAKEAWAY", and any other
                // zone, including empty, gives "#57 DELIVERY".
                params.add("extRefNum2", "#"+new_oId+("1".equals(zn)?" DINE IN - "+tname :"2".equals(zn)?" TAKEAWAY" : " DELIVERY"));
                params.add("extRefNum3", "" );

                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://"+server_ip+"/Catering/ezetap_api/ezetapapi_send_notification_to_device.php", params, new AsyncHttpResponseHandler() {

                    // When the response returned by REST has
                    // Http response code '200'
                    @Override
                    public void onSuccess(String result) {

                        try {

                            // The body must be a JSON object with success, messageCode, message
                            // and realCode. A missing key throws, and the catch only prints,
                            // leaving the prompt dialog open.
                            JSONObject obj = new JSONObject(result);

                            // The cast needs a JSON boolean. A string value such as "true" throws
                            // ClassCastException into the same catch, and a null reaching the if
                            // would throw on unboxing.
                            Boolean success = (Boolean) obj.get("success");
                            String message_code = obj.get("messageCode").toString();
                            String message = obj.get("message").toString();
                            String real_code = obj.get("realCode").toString();

                            if(success){

                                // The first status poll runs at once. Later polls are spaced or
                                // repeated by the status handler's own branches.
                                getPushToPayNotificationStatus(server_ip,printbill, device_id);

                            }
                            else{

                                // errorCode and errorMessage are read only on failure, so a
                                // success reply need not contain them.
                                String error_code = obj.get("errorCode").toString();
                                String error_message = obj.get("errorMessage").toString();

                                genericAlert("Error Code : " + error_code +"\n\nMessage : "+ error_message+"\n\nReal Code : "+real_code);
                                Toast.makeText(mContext, "Error Code : " + error_code +"\n\nMessage : "+ error_message+"\n\nReal Code : "+real_code, Toast.LENGTH_LONG).show();
                                alertDialog.dismiss();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A push failure at the HTTP level only prints. No status poll starts and the
                    // prompt dialog stays open.
                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {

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
                    }

                });

            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }




    /**
     * Polls the device's status for the pushed request. Each call sends one request, and its
     * callbacks schedule at most one further call, so polling continues as a chain until a branch
     * shows an alert or calls paymentCheckout.
     */
    public void getPushToPayNotificationStatus(final String server_ip, final String printbill, final String device_id){

        if (server_ip != null && !server_ip.isEmpty()) {

            try {

                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();

                params.add("device_id", device_id);
                params.add("extRefNum", "R" + printbill);


                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/Catering/ezetap_api/ezetapapi_get_pushtopay_notification_status.php", params, new AsyncHttpResponseHandler() {

                    // When the response returned by REST has
                    // Http response code '200'
                    @Override
                    public void onSuccess(String result) {

                        try {

                            JSONObject obj = new JSONObject(result);

                            Boolean success =  (Boolean) obj.get("success");
                            String message = obj.get("message").toString();
                            String real_code = obj.get("realCode").toString();

                            if(success){

                                int retcode;

                                // Maps the device's realCode text to small codes for the switch
                                // below. Any text not listed, including an empty one, becomes -1.
                                switch (real_code){

                                    case "P2P_DEVICE_RECEIVED":
                                        retcode =0;
                                        break;

                                    case "P2P_DEVICE_TXN_DONE":
                                        retcode = 1;
                                        break;

                                    case "P2P_DEVICE_CANCELED" :
                                        retcode = 2;
                                        break;

                                    case "P2P_STATUS_UNKNOWN" :
                                        // handle all unknown status
                                        retcode = 3;
                                        break;

                                    default :
                                        retcode = -1;

                                }

                                switch (retcode){

                                    // The device has received the request but has no result yet. A
                                    // toast shows while count is below 5 after the increment, i.e.
                                    // for counts 1 to 4, and another poll runs after one second.
                                    // This case alone has no count limit.
                                    case 0 :

                                        count = count + 1;

                                        if (count < 5 ) {
                                            Toast.makeText(mContext, ""+message, Toast.LENGTH_SHORT).show();
                                        }

                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {

                                                getPushToPayNotificationStatus( server_ip,printbill,  device_id);

                                            }
                                        }, 1000);

                                        break;

                                    case 1 :

                                        // Transaction approved by customer

                                        String card_holder_name =  obj.get("payerName").toString();
                                        // payerName, formattedPan and status are read before the
                                        // status check, so they must be present even for reversed
                                        // or failed replies, or the catch swallows the reply and
                                        // polling stops.
                                        String card_no =  obj.get("formattedPan").toString();
                                        String status = obj.get("status").toString();

                                        // A REVERSED or FAILED status ends the flow with an alert
                                        // despite the done code. Any other status, including an
                                        // empty one, is treated as approved.
                                        if("REVERSED".equals(status)){

                                            genericAlert("Error : Processing Failed. Payment gateway took too long to respond. Please try again. (EZETAP_1999999)");
                                            alertDialog.dismiss();
                                        }

                                        else if("FAILED".equals(status)){

                                            genericAlert("Error : Payment Failed. Please try again. If the problem persists, please contact Ezetap Support. (EZETAP_1000002)");
                                            alertDialog.dismiss();

                                        }else{

                                            Toast.makeText(mContext, ""+message, Toast.LENGTH_SHORT).show();
                                            Toast.makeText(mContext, "Payment Success", Toast.LENGTH_SHORT).show();

                                            // The three-argument overload saves the card payment.
                                            // The other values it sends come from the fields set
                                            // by getEzetapDeviceid and getBillAmount.
                                            paymentCheckout(server_ip,card_holder_name,card_no);

                                        }

                                        break;

                                    case 2 :

                                        // Transaction cancelled by customer

                                        genericAlert(message);
                                        // The device reported cancellation. The flow ends with the
                                        // device's message, and count is not changed.
                                        alertDialog.dismiss();
                                        break;

                                    case 3 :

                                        genericAlert(message);
                                        // Unknown device status ends the flow the same way as a
                                        // cancellation, without retrying.
                                        alertDialog.dismiss();
                                        break;

                                    default:

                                        // An unmatched realCode counts as a poll, shows the
                                        // device's message and stops polling.
                                        count = count + 1;
                                        genericAlert(message);
                                        alertDialog.dismiss();


                                }



                            }else{

                                // On an unsuccessful status reply the poll retries at once,
                                // without the one-second delay, until count exceeds 20. Count
                                // includes earlier polls, e.g. starting at 10, the replies that
                                // raise it to 11 through 20 retry and the one that raises it to 21
                                // alerts.
                                String error_code = obj.get("errorCode").toString();
                                String error_message = obj.get("errorMessage").toString();

                                count = count + 1;


                                if (count > 20){

                                    genericAlert("Error Code : " + error_code +"\n\nMessage : "+ error_message+"\n\nReal Code : "+real_code);
                                    Toast.makeText(mContext, "Error Code : " + error_code +"\n\nMessage : "+ error_message+"\n\nReal Code : "+real_code, Toast.LENGTH_LONG).show();
                                    alertDialog.dismiss();

                                }else {

                                    getPushToPayNotificationStatus(server_ip,printbill,device_id);

                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {

                        // Any HTTP failure retries after one second until the 21st failure.
                        // Successful replies do not reset failCount, so the failures need not be
                        // consecutive.
                        failCount = failCount + 1;
                        if (failCount > 20) {
                            genericAlert("Unable to get payment status. Please check the device.");
                            alertDialog.dismiss();
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getPushToPayNotificationStatus(server_ip, printbill, device_id);
                                }
                            }, 1000);
                        }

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
                    }

                });

            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }

    }



    /**
     * Saves the card payment for the bill after the device approves it, using bId, oId, pbillno,
     * billAmount, tabId and tgroup set by earlier steps. Unlike CloseBillPayment it sends card
     * holder and number and posts to add_payment_details.php.
     */
    public void paymentCheckout(final String server_ip, String card_holder_name, String card_no ) {


        if (server_ip != null && !server_ip.isEmpty()) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();

                params.add("branch_id", bId);
                params.add("order_id", oId);
                params.add("billno", pbillno);
                params.add("bill_amount", billAmount);
                params.add("table_id",tabId);
                params.add("table_group", tgroup);
                params.add("card_holder_name",card_holder_name);
                params.add("card_no", card_no );
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://"+server_ip+"/ecap_kot_php/add_payment_details.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String result) {
                        try {


                            // Only the exact body "success" closes the dialog and finishes the
                            // activity after one second. Any other body is shown verbatim as both
                            // an alert and a toast.
                            if ("success".equals(result)) {

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        alertDialog.dismiss();
                                        cActivity.finish();
                                    }
                                }, 1000);
                            } else {
                                genericAlert(result);
                                Toast.makeText(mContext, ""+result, Toast.LENGTH_LONG).show();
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

                        // This failure comes after the device has approved the payment, so the
                        // alert names the bill reference (R plus the bill number, as sent to the
                        // device) so it can be matched by hand.
                        genericAlert("Payment received but could not be saved. Please record bill R" + pbillno + " manually.");
                        alertDialog.dismiss();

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
                    }

                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Builds a non-cancelable alert on cActivity, so getEzetapDeviceid must have set that activity
     * first. Only the Ok button closes it. The local alertDialog shadows the field of the same
     * name, so this method never touches the caller's prompt dialog.
     */
    public void genericAlert(String alertMsg){
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(cActivity);
        alertDialogBuilder.setTitle("eCap Alert");
        alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setMessage(alertMsg).setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


}
