/*
 * Loads the loyalty wallet of the customer on an order from a PHP server, shows the balance in the
 * current activity, and runs a dialog that redeems points once an OTP is confirmed.
 * getCustomerLoyaltyPoints must run first: it fills the shared fields (server, order, branch,
 * zone, session data, and the static activity and context), then its response passes through
 * getWalletDetails into setWalletDetails, which binds the views and attaches every click listener.
 * In the redeem dialog the amount watcher shows the OTP section, sendOtp stores the code the
 * server returns in otpToVerify, the verify link compares it and sets isVerified, and REDEEM calls
 * saveRedeemData only when isVerified is true. launchProgressDialog stores its dialog in
 * prompt_alert_dialog, which the OTP and redeem callbacks later dismiss, so it is called before
 * each of those requests.
 */
package in.evnedex.ecapkot.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.db_controller.SessionManagerForLogin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one order's wallet state between the initial load, the dialog listeners and the
 * asynchronous server callbacks; every method reads fields that getCustomerLoyaltyPoints sets.
 */
public class LoyaltyPointsController {
    /**
     * Rebuilt on each getCustomerLoyaltyPoints call from the context passed in, so it always reads
     * the current login session.
     */
    SessionManagerForLogin sessionLogin;
    /**
     * Static, yet assigned through this in getCustomerLoyaltyPoints, so every instance shares one
     * activity and context and the latest call wins.
     */
    public static Context mContext;
    public static Activity activity;
    /**
     * Kept from the last getCustomerLoyaltyPoints call and reused by sendOtp, saveRedeemData and
     * the balance refresh listener, so those need no arguments for the server or order.
     */
    public String serverIp, orderId, branchId, zone;
    /**
     * Reference to the newest progress dialog from launchProgressDialog; it stays null until that
     * method first runs, and each later call replaces it.
     */
    private AlertDialog prompt_alert_dialog;
    /**
     * Database name, user and password read from the login session and sent as parameters on every
     * request in this class.
     */
    public static String cs_db_name_cap, cs_db_uname_cap,
            cs_db_pass_cap;
    // KOT Login user details
    String kot_emp_id, kot_emp_access_code;

    // Get Access Code
    String ac_arr[];
    /**
     * Number of entries in ac_arr; it stays 0 when no login was found, and the permission check
     * tests it first, so a null ac_arr is never searched.
     */
    int ac_count;
    /**
     * OTP text returned by send_otp.php with CRLF pairs removed; empty until a send succeeds, and
     * the verify handler rejects empty input before it compares.
     */
    String otpToVerify = "";
    /**
     * Set true only when the typed OTP matches; reset to false when the dialog opens and on every
     * valid amount edit, and REDEEM refuses while it is false.
     */
    boolean isVerified = false;

    /**
     * Stores the arguments in the shared fields, loads login data from the session, then asks
     * get_billamount_cust_info.php for the order's customer and bill data; the method returns at
     * once and the screen is updated later in the response callback.
     */
    public void getCustomerLoyaltyPoints(Activity activity, Context mContext, String serverIp, String orderId, String branchId, String zone) {
        // Session class instance
        sessionLogin = new SessionManagerForLogin(mContext);

        this.mContext = mContext;
        this.activity = activity;
        this.serverIp = serverIp;
        this.orderId = orderId;
        this.branchId = branchId;
        this.zone = zone;

        // Without a login, the employee and database fields keep their earlier values; the static
        // ones may come from another instance.
        if (sessionLogin.isLoginId()) {
            // get user data from session
            HashMap<String, String> user = sessionLogin.getLoginDetails();
            kot_emp_id = user
                    .get("user_id");
            kot_emp_access_code = user
                    .get("access_code");

            cs_db_name_cap = user
                    .get("cs_db_name_cap");
            cs_db_uname_cap = user
                    .get("cs_db_uname_cap");
            cs_db_pass_cap = user
                    .get("cs_db_pass_cap");

            // Access codes arrive as one comma-separated string, so "A1,MB40" becomes ["A1",
            // "MB40"] and ac_count becomes 2.
            ac_arr = kot_emp_access_code.split(",");
            ac_count = ac_arr.length;
        }

        // With no server address, no request is sent and the wallet views keep their current
        // state.
        if (serverIp != null && !serverIp.isEmpty()) {
            try {
                final AsyncHttpClient client = new AsyncHttpClient(); // calling
                // library
                // to
                // enable
                // asynchronous
                // communication
                // with
                // php
                RequestParams params = new RequestParams(); // creating request
                // parameters to
                // pass value to
                // php script
                params.add("order_id", orderId);
                params.add("branch_id", branchId);
                params.add("zone", zone);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                // A GET request, so every parameter, the database credentials included, goes into
                // the URL query string.
                client.get(
                        "http://" + serverIp + "/ecap_kot_php/get_billamount_cust_info.php",
                        params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String response) {
                                // above response is the result obtained from
                                // php script
                                try {
                                    // A non-empty array goes on for parsing; an empty array or a
                                    // body that is not a JSON array calls getWalletDetails(null),
                                    // which leads to the wallet container being hidden.
                                    JSONArray arr = new JSONArray(response); // creating json array from the response of php script
                                    if (arr.length() > 0) {
                                        getWalletDetails(arr);
                                    } else {
                                        getWalletDetails(null);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    getWalletDetails(null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Failures are only logged, and the wallet display keeps whatever it
                            // showed before.
                            @Override
                            public void onFailure(int statusCode,
                                                  Throwable error, String content) {
                                // when unable to find the script with
                                // following name
                                if (statusCode == 404) {
                                    System.out
                                            .println("eCap - Requested resource not found -- > 80");
                                }
                                // when server is unable to process or is busy
                                else if (statusCode == 500) {
                                    System.out
                                            .println("eCap - Something went wrong at server end -- > 83");
                                }
                                // for any other unknown error
                                else {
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

    /**
     * Turns each JSON object into a map of eight string fields and always hands the list to
     * setWalletDetails, even when it is empty; a null or empty array gives an empty list.
     */
    public void getWalletDetails(JSONArray arr) {
        ArrayList<HashMap<String, String>> itemsList = new ArrayList<>();
        if (arr != null && arr.length() > 0) {
            for (int i = 0; i < arr.length(); i++) {

                // An object missing any of the eight keys throws JSONException at obj.get; only
                // that entry is skipped and the others are kept.
                try {
                    JSONObject obj = (JSONObject) arr.get(i);
                    HashMap<String, String> map = new HashMap<>();

                    map.put("cus_id", obj.get("cus_id").toString());
                    map.put("customer_name",
                            obj.get("customer_name").toString());
                    map.put("contact_no", obj.get("contact_no").toString());
                    map.put("loyalty_amount",
                            obj.get("loyalty_amount").toString());
                    map.put("loyalty_bal_amount",
                            obj.get("loyalty_bal_amount").toString());
                    map.put("bill_amount", obj.get("bill_amount").toString());
                    map.put("min_redeem_bill_amount", obj.get("min_redeem_bill_amount").toString());
                    map.put("enable_loyalty", obj.get("enable_loyalty").toString());

                    itemsList.add(map);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        setWalletDetails(itemsList);
    }

    /**
     * Binds the response to the wallet views and builds the dialog listeners from the values of
     * the last entry. An empty list hides the wallet container; a non-empty one shows it only when
     * the customer id is set and enable_loyalty is "1", and otherwise leaves its visibility
     * unchanged.
     */
    public void setWalletDetails(ArrayList<HashMap<String, String>> itemsList) {
        LinearLayout loyaltyWalletContainer = (LinearLayout) activity
                .findViewById(R.id.loyalty_wallet_container);

        final ImageView loyaltyWalletIcon = (ImageView) activity
                .findViewById(R.id.loyalty_wallet_icon);
        LinearLayout loyaltyWalletBalCont = (LinearLayout) activity
                .findViewById(R.id.loyalty_wallet_bal_cont);

        TextView loyaltyWalletBal = (TextView) activity
                .findViewById(R.id.loyalty_wallet_bal);

        // Blank defaults, so an empty list gives empty name and contact and zero for every amount
        // below.
        String cusIdStr = "", cusNameStr = "", contactNoStr = "", availPointsStr = "", amountStr = "", totalBillAmountStr = "", minRedeemBillAmountStr = "", enableLoyaltyStr = "";
        if (itemsList != null && itemsList.size() > 0) {

            // Each pass overwrites the same variables and the balance text, so with several
            // entries the last one decides everything shown and captured.
            for (HashMap map : itemsList) {
                cusIdStr = map.get("cus_id").toString();
                cusNameStr = map.get("customer_name").toString();
                contactNoStr = map.get("contact_no").toString();
                availPointsStr = map.get("loyalty_amount").toString();
                amountStr = map.get("loyalty_bal_amount").toString();
                totalBillAmountStr = map.get("bill_amount").toString();
                minRedeemBillAmountStr = map.get("min_redeem_bill_amount").toString();
                enableLoyaltyStr = map.get("enable_loyalty").toString();
                // An empty loyalty_amount shows 0.00; "12.5" shows "12.50".
                float availPoints = 0;
                if (!"".equals(availPointsStr)) {
                    availPoints = Float.parseFloat(availPointsStr);
                }
                loyaltyWalletBal.setText(String.format("%.2f", availPoints));
            }

            if (!"".equals(cusIdStr) && cusIdStr != null && "1".equals(enableLoyaltyStr)) {
                loyaltyWalletContainer.setVisibility(View.VISIBLE);
            }
        } else {
            loyaltyWalletContainer.setVisibility(View.GONE);
        }

        // Each value below falls back to "" or 0 when its string is null or blank, so the dialog
        // never parses empty text.
        String finalCusNameStr = "";
        if (cusNameStr != null && !cusNameStr.trim().isEmpty()) {
            finalCusNameStr = cusNameStr;
        }

        String finalContactNoStr = "";
        if (contactNoStr != null && !contactNoStr.trim().isEmpty()) {
            finalContactNoStr = contactNoStr;
        }

        float finalAvailPointsStr = 0f;
        if (availPointsStr != null && !availPointsStr.trim().isEmpty()) {
            finalAvailPointsStr = Float.valueOf(availPointsStr);
        }

        float finalAmountStr = 0f;
        if (amountStr != null && !amountStr.trim().isEmpty()) {
            finalAmountStr = Float.valueOf(amountStr);
        }

        float finalMinRedeemBillAmountStr = 0f;
        if (minRedeemBillAmountStr != null && !minRedeemBillAmountStr.trim().isEmpty()) {
            finalMinRedeemBillAmountStr = Float.valueOf(minRedeemBillAmountStr);
        }

        float finalTotalBillAmountStr = 0f;
        if (totalBillAmountStr != null && !totalBillAmountStr.trim().isEmpty()) {
            finalTotalBillAmountStr = Float.valueOf(totalBillAmountStr);
            // Math.round on a float returns an int, so the bill becomes a whole number: 249.6
            // gives 250 and 249.4 gives 249.
            finalTotalBillAmountStr = Math.round(finalTotalBillAmountStr);
        }

        // Final copies that the anonymous listeners can capture; they stay fixed until a refresh
        // runs this method again and replaces the listeners.
        final String customerNameValue = finalCusNameStr;
        final String contactNoValue = finalContactNoStr;
        final float availPointsValue = finalAvailPointsStr;
        final float loyaltyBalAmountValue = finalAmountStr;
        final float minRedeemBillAmountValue = finalMinRedeemBillAmountStr;
        final float finalTotalBillAmount = finalTotalBillAmountStr;

        // Opens the redeem dialog, but only for permitted staff.
        loyaltyWalletIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Permitted when the access code list holds the exact entry "MB40" (contains uses
                // equals, so " MB40" with a space fails) or when the employee id is "1".
                if ((ac_count > 0 && Arrays.asList(ac_arr).contains(
                        "MB40")) || "1".equals(kot_emp_id)) {
                    LayoutInflater li = activity.getLayoutInflater();
                    View promptsView = li.inflate(
                            R.layout.prompt_customer_loyalty_dialog, null);
                    final EditText customerName = (EditText) promptsView
                            .findViewById(R.id.edittext_loyalty_customer_name);
                    final EditText contactNo = (EditText) promptsView
                            .findViewById(R.id.edittext_loyalty_customer_contact_no);
                    final EditText availPoints = (EditText) promptsView
                            .findViewById(R.id.edittext_loyalty_avaliable_points);
                    final EditText redeemAmount = (EditText) promptsView
                            .findViewById(R.id.edittext_loyalty_redeem_amount);
                    final EditText editTextOTP = (EditText) promptsView
                            .findViewById(R.id.edittext_loyalty_enter_otp);
                    final Button loyaltySendOTPBtn = (Button) promptsView
                            .findViewById(R.id.loyalty_send_otp_btn);
                    final LinearLayout loyaltyOTPContainer = (LinearLayout) promptsView
                            .findViewById(R.id.loyalty_otp_containter);
                    final LinearLayout layout = (LinearLayout) promptsView
                            .findViewById(R.id.loyalty_otp_links_container);
                    final LinearLayout loyaltyContainer1 = (LinearLayout) promptsView
                            .findViewById(R.id.loyalty_verify_otp_container);
                    final LinearLayout loyaltyContainer2 = (LinearLayout) promptsView
                            .findViewById(R.id.loyalty_verified_otp_container);
                    final TextView verifyOTPTxt = (TextView) promptsView
                            .findViewById(R.id.txt_loyalty_verify_otp);

                    // Each dialog starts unverified, so an OTP confirmed in an earlier dialog does
                    // not carry over.
                    isVerified = false;
                    customerName.setText(customerNameValue);
                    contactNo.setText(contactNoValue);
                    availPoints.setText(String.format("%.2f", availPointsValue));
                    // Clearing and then appending leaves the cursor after the prefilled amount;
                    // the text watcher is attached later, so this prefill does not run the amount
                    // checks.
                    redeemAmount.setText("");
                    redeemAmount.append(String.format("%.2f",
                            loyaltyBalAmountValue));
                    // A positive server balance locks the amount field to that value; with a zero
                    // balance the cashier may type an amount.
                    if (loyaltyBalAmountValue > 0) {
                        redeemAmount.setInputType(InputType.TYPE_NULL);
                        redeemAmount.setKeyListener(null);
                    }

                    // Shows a progress dialog, then checks the OTP at once; every branch dismisses
                    // that dialog through prompt_alert_dialog.
                    verifyOTPTxt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            launchProgressDialog("Verifying OTP...");
                            String otpStr = editTextOTP.getText().toString();
                            if (!"".equals(otpStr) && otpStr != null) {
                                // On a match the field locks again so the confirmed amount cannot
                                // change, and the verified panel replaces the verify panel.
                                if (otpStr.equals(otpToVerify)) {
                                    isVerified = true;
                                    prompt_alert_dialog.dismiss();
                                    loyaltyContainer1.setVisibility(View.GONE);
                                    loyaltyContainer2.setVisibility(View.VISIBLE);
                                    redeemAmount.setInputType(InputType.TYPE_NULL);
                                    redeemAmount.setKeyListener(null);
                                    // The Handler is created on the UI thread, so the OTP section
                                    // is hidden on that thread 200 ms later.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            loyaltyOTPContainer.setVisibility(View.GONE);

                                        }
                                    }, 200);
                                } else {
                                    isVerified = false;
                                    prompt_alert_dialog.dismiss();
                                    Toast.makeText(
                                            mContext,
                                            "OTP Verification Failed - Invalid OTP",
                                            Toast.LENGTH_LONG).show();

                                }
                            } else {
                                Toast.makeText(mContext,
                                        "Please enter valid OTP",
                                        Toast.LENGTH_LONG).show();
                                prompt_alert_dialog.dismiss();
                            }
                        }
                    });
                    // Locks the amount before the request so the amount the OTP confirms cannot be
                    // edited afterwards, and clears any old OTP entry.
                    loyaltySendOTPBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            redeemAmount.setInputType(InputType.TYPE_NULL);
                            redeemAmount.setKeyListener(null);
                            editTextOTP.setText("");
                            launchProgressDialog("Sending OTP...");
                            sendOtp(orderId, loyaltySendOTPBtn, loyaltyContainer1);
                        }
                    });

                    // Decides whether the OTP section shows for the typed amount.
                    redeemAmount.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            String rdmAmntStr = redeemAmount.getText().toString();
                            // Example: available 100, minimum bill 500, bill 620; typing 50 shows
                            // the OTP section, 150 hides it, and with a bill of 400 any amount
                            // hides it.
                            if (!"".equals(rdmAmntStr) && rdmAmntStr != null) {
                                Float availPts = availPointsValue;
                                Float rdmAmnt;
                                try {
                                    rdmAmnt = Float.valueOf(redeemAmount.getText().toString());
                                } catch (NumberFormatException e) {
                                    loyaltyOTPContainer.setVisibility(View.GONE);
                                    return;
                                }
                                Float minLoyalBillAmnt = minRedeemBillAmountValue;
                                Float billAmnt = finalTotalBillAmount;
                                if (rdmAmnt > 0) {
                                    if (rdmAmnt <= availPts && billAmnt >= minLoyalBillAmnt) {
                                        loyaltyOTPContainer.setVisibility(View.VISIBLE);
                                        // Every accepted edit drops any earlier verification and
                                        // hides both OTP panels, so a changed amount needs a new
                                        // OTP; the verify panel reappears only after sendOtp
                                        // succeeds.
                                        isVerified = false;

                                        editTextOTP.setText("");
                                        loyaltyContainer1.setVisibility(View.GONE);
                                        loyaltyContainer2.setVisibility(View.GONE);
                                    } else {
                                        loyaltyOTPContainer.setVisibility(View.GONE);
                                    }

                                } else {
                                    loyaltyOTPContainer.setVisibility(View.GONE);
                                }
                            } else {
                                loyaltyOTPContainer.setVisibility(View.GONE);
                            }
                        }
                    });
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            activity);

                    InputMethodManager inputMethodManager = (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);

                    alertDialogBuilder.setView(promptsView);
                    // The dialog cannot be closed by back or an outside tap, only by its two
                    // buttons.
                    alertDialogBuilder
                            .setCancelable(false)
                            .setNegativeButton(
                                    "CANCEL",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int id) {
                                            dialog.cancel();

                                        }
                                    })

                            .setPositiveButton("REDEEM",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int id) {
                                            // Sends the amount exactly as typed, and only after
                                            // OTP verification; builder buttons close the dialog
                                            // after this handler returns, so on failure the user
                                            // reopens it from the wallet icon.
                                            String redeemAmtStr = redeemAmount.getText().toString();
                                            if (!"".equals(redeemAmtStr) && redeemAmtStr != null && isVerified) {
                                                // The request is asynchronous, so the dialog closes
                                                // before the server answers.
                                                saveRedeemData(redeemAmtStr);
                                                dialog.cancel();
                                            } else {
                                                Toast.makeText(mContext, "Invalid Redeem Amount or OTP is not verified - Try Again",
                                                        Toast.LENGTH_LONG).show();

                                            }

                                        }
                                    });

                    final AlertDialog alertDialog = alertDialogBuilder.create();
                    // Showing a dialog on a finishing activity fails because its window is gone,
                    // so it is skipped then.
                    if (!activity.isFinishing()) {
                        alertDialog.show(); // showing dialog ui
                    }
                } else {
                    Toast.makeText(mContext,
                            "Access Denied to redeem points",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Tapping the balance reloads from the server with the stored fields, which rebinds the
        // dialog listeners to fresh values.
        loyaltyWalletBalCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext,
                        "Refreshing available points",
                        Toast.LENGTH_SHORT).show();
                getCustomerLoyaltyPoints(activity, mContext, serverIp, orderId, branchId, zone);
            }
        });
    }

    /**
     * Requests an OTP for the order with a 120-second timeout. A body of "0" counts as failure and
     * re-enables the button; any other body is stored as the OTP, the button is greyed out and the
     * verify panel shown. Every branch that runs dismisses the progress dialog launched before the
     * call.
     */
    public void sendOtp(final String order_id, final Button loyaltySendOTPBtn, final LinearLayout loyaltyContainer1) {
        if (serverIp != null && !serverIp.isEmpty()) {
            try {
                final AsyncHttpClient client = new AsyncHttpClient(); // calling
                // library
                // to
                // enable
                // asynchronous
                // communication
                // with
                // php
                client.setTimeout(120000);
                RequestParams params = new RequestParams(); // creating request
                // parameters to
                // pass value to
                // php script
                params.add("order_id", order_id);
                params.add("branch_id", branchId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + serverIp
                                + "/ecap_kot_php/send_otp.php", params,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String response) {
                                // above response is the result obtained from
                                // php script
                                try {
                                    // The regex removes "\r\n" pairs only, so "1234\r\n" becomes
                                    // "1234", but a lone "\n" would remain and the OTP comparison
                                    // would fail.
                                    if (response.replaceAll("\r\n", "").equals("0")) {
                                        loyaltySendOTPBtn.setClickable(true);
                                        prompt_alert_dialog.dismiss();
                                        Toast.makeText(
                                                mContext,
                                                "Sending OTP Failed - Try Again",
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The button stays disabled for the rest of this dialog; a
                                        // new dialog inflates a fresh button.
                                        loyaltySendOTPBtn.setClickable(false);
                                        loyaltySendOTPBtn.setBackground(activity.getResources().getDrawable(R.drawable.custom_button_greyout));
                                        loyaltySendOTPBtn.setTextColor(activity.getResources().getColor(R.color.table_greyout_no));
                                        prompt_alert_dialog.dismiss();
                                        otpToVerify = response.replaceAll("\r\n", "");
                                        loyaltyContainer1.setVisibility(View.VISIBLE);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Each failure path dismisses the progress dialog so the screen is not
                            // left blocked; only the last case also tells the user.
                            @Override
                            public void onFailure(int statusCode,
                                                  Throwable error, String content) {
                                // when unable to find the script with
                                // following name
                                if (statusCode == 404) {
                                    prompt_alert_dialog.dismiss();
                                    System.out
                                            .println("eCap - Requested resource not found -- > 80");
                                }
                                // when server is unable to process or is busy
                                else if (statusCode == 500) {
                                    prompt_alert_dialog.dismiss();
                                    System.out
                                            .println("eCap - Something went wrong at server end -- > 83");
                                }
                                // for any other unknown error
                                else {
                                    prompt_alert_dialog.dismiss();
                                    Toast.makeText(
                                            mContext,
                                            "Sending OTP Failed - Try Again",
                                            Toast.LENGTH_SHORT).show();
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

    /**
     * Posts the redeemed amount for the stored order and branch with a 120-second timeout; any
     * successful reply, whatever its body, shows the redeemed message.
     */
    public void saveRedeemData(String redeemAmtStr) {
        if (serverIp != null && !serverIp.isEmpty()) {
            try {
                final AsyncHttpClient client = new AsyncHttpClient(); // calling
                // library
                // to
                // enable
                // asynchronous
                // communication
                // with
                // php
                client.setTimeout(120000);
                RequestParams params = new RequestParams(); // creating request
                // parameters to
                // pass value to
                // php script
                params.add("order_id", orderId);
                params.add("branch_id", branchId);
                params.add("amount", redeemAmtStr);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + serverIp
                                + "/ecap_kot_php/redeem_loyalty_amount.php", params,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String response) {
                                // server response is not used
                                Toast.makeText(mContext, "The amount has been redeemed", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onFailure(int statusCode,
                                                  Throwable error, String content) {
                                // when unable to find the script with
                                // following name
                                if (statusCode == 404) {
                                    System.out
                                            .println("eCap - Requested resource not found -- > 80");
                                }
                                // when server is unable to process or is busy
                                else if (statusCode == 500) {
                                    System.out
                                            .println("eCap - Something went wrong at server end -- > 83");
                                }
                                // for any other unknown error
                                else {
                                    // prompt_alert_dialog here is whichever progress dialog was
                                    // created last.
                                    prompt_alert_dialog.dismiss();
                                    Toast.makeText(
                                            mContext,
                                            "Sending OTP Failed - Try Again",
                                            Toast.LENGTH_SHORT).show();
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

    /**
     * Builds and shows a non-cancelable progress dialog with the given message and keeps it in
     * prompt_alert_dialog for callers to dismiss; a later call replaces the reference, so an
     * earlier dialog can no longer be dismissed through the field.
     */
    public void launchProgressDialog(String prompt_msg) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View prompt_progress_dialog_view = layoutInflater.inflate(
                R.layout.prompt_progress_dialog, null);
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(
                activity);
        alertDialogBuilder.setView(prompt_progress_dialog_view);
        ProgressBar bar = (ProgressBar) prompt_progress_dialog_view
                .findViewById(R.id.prompt_progress_bar);

        final TextView prompt_progress_msg = (TextView) prompt_progress_dialog_view
                .findViewById(R.id.prompt_progress_msg);
        prompt_progress_msg.setText(prompt_msg);
        alertDialogBuilder.setCancelable(false);
        prompt_alert_dialog = alertDialogBuilder.create();
        // Skipped when the activity is finishing, but the field still points to the new unshown
        // dialog, so later dismiss calls do not hit null.
        if (!activity.isFinishing()) {
            prompt_alert_dialog.show();
        }
    }
}
