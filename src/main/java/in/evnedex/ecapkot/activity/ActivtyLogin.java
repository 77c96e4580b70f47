/*
 * Runs the login screen of a KOT client that talks to a PHP back end at a stored server IP.
 * onCreate loads the saved IP, licence key and licence-check flag from session managers, and goes
 * straight to ecap_kot_main when a saved login with a user id exists and the network is up.
 * Tapping the login icon opens a progress dialog, then chains verifyLicenseKey (four arguments) →
 * verifyLogin → optional showLicExpiryAlert → redirectToDineInHomePage, which saves the user and
 * branch sessions and opens the main screen. The menu can change the server IP, which is gated by
 * an access login and then clears every session, or re-enter the licence key. Handlers share the
 * fields server_ip, key, lic_check, the visible/changeIp flags and prompt_alert_dialog, which each
 * login path expects to exist before it dismisses it.
 */
package in.evnedex.ecapkot.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.db_controller.SessionManagerForBranch;
import in.evnedex.ecapkot.db_controller.SessionManagerForCategoryTilesViewCheck;
import in.evnedex.ecapkot.db_controller.SessionManagerForClientSidePrintCheck;
import in.evnedex.ecapkot.db_controller.SessionManagerForIP;
import in.evnedex.ecapkot.db_controller.SessionManagerForItemTilesViewCheck;
import in.evnedex.ecapkot.db_controller.SessionManagerForLicCheck;
import in.evnedex.ecapkot.db_controller.SessionManagerForLicenseKey;
import in.evnedex.ecapkot.db_controller.SessionManagerForLogin;
import in.evnedex.ecapkot.db_controller.config;
import in.evnedex.ecapkot.ecap_kot_main;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class ActivtyLogin extends AppCompatActivity {
    /**
     * Application context set in onCreate; every session manager is built from it and most
     * response toasts use it, so it must be assigned before any handler runs.
     */
    Context mContext;
    /**
     * Filled in onCreate only when sessionIp reports a saved IP; otherwise all three stay null and
     * the verify methods skip their requests at their server IP null check. key is updated by the
     * two-argument verifyLicenseKey, and lic_check is nulled by changeLicenseKey.
     */
    String server_ip, key, lic_check;

    EditText username, password;
    ImageView password_visiblity_icon, login_icon;
    /**
     * One session manager per stored group of settings; changeIp calls logoutUser on sessionIp and
     * a clear method on the other seven.
     */
    SessionManagerForIP sessionIp;
    SessionManagerForLogin sessionLogin;
    SessionManagerForBranch sessionBranch;
    SessionManagerForLicenseKey licenseKey;
    SessionManagerForLicCheck licCheck;
    SessionManagerForCategoryTilesViewCheck categoryTilesViewCheck;
    SessionManagerForItemTilesViewCheck itemTilesViewCheck;
    SessionManagerForClientSidePrintCheck clientSidePrintCheck;

    /**
     * visible is shared by the eye icon on this screen and the one in the access dialog, so
     * toggling either flips the state both read. changeIp is set only after the user confirms the
     * Change Server IP prompt and is read by verifyaccesslogin.
     */
    boolean visible = false, changeIp = false, dismisAccesDialog = false;
    /**
     * Used only for checkConnection, which guards the auto-login jump and both licence requests.
     */
    config conf = new config();
    /**
     * alertDialog is the access login prompt, alertDialogVerifyLic the licence key prompt, and
     * prompt_alert_dialog the progress dialog from launchProgressDialog that the login response
     * handlers dismiss.
     */
    private AlertDialog alertDialog, alertDialogVerifyLic, prompt_alert_dialog;

    /**
     * progressStatus is written by a background thread in launchAuthenticatingDialog and read by
     * runnables posted to handler, which is created with the activity on the main thread so those
     * runnables may touch views.
     */
    private int progressStatus = 0;
    private Handler handler = new Handler();

    Boolean[] status = {false};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for the whole window before the layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // lay the content out behind the system bars
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activty_login);

        // All session managers must be created before the isLoggedIn and isLoginId checks below
        // read from them.
        mContext = getApplicationContext();
        sessionIp = new SessionManagerForIP(mContext);
        sessionLogin = new SessionManagerForLogin(mContext);
        sessionBranch = new SessionManagerForBranch(mContext);
        licenseKey = new SessionManagerForLicenseKey(mContext);
        licCheck = new SessionManagerForLicCheck(mContext);
        categoryTilesViewCheck = new SessionManagerForCategoryTilesViewCheck(mContext);
        itemTilesViewCheck = new SessionManagerForItemTilesViewCheck(mContext);
        clientSidePrintCheck = new SessionManagerForClientSidePrintCheck(mContext);
        // Without a saved IP, server_ip stays null and tapping login sends no request.
        if (sessionIp.isLoggedIn()) {
            // get user data from session
            HashMap<String, String> user = sessionIp.getUserDetails();
            server_ip = user.get("ecap_kot_server_ip");

            // The licence key and check flag are read only together with the IP, so a saved key
            // without a saved IP is never loaded here.
            HashMap<String, String> licenseDetails = licenseKey.getLicenseDetails();
            key = licenseDetails.get("ecap_kot_license_key");

            HashMap<String, String> licCheckVal = licCheck.getLicCheck();
            lic_check = licCheckVal.get("ecap_kot_lic_check");
        }

        // Auto-login path: a stored user id plus a live connection starts ecap_kot_main and
        // finishes this activity. finish() does not return early, so the view wiring below still
        // runs in both cases.
        if (sessionLogin.isLoginId()) {
            String sessionLoginUserId = sessionLogin.getLoginDetails().get("user_id");
            if (conf.checkConnection(getApplicationContext())) {
                if (sessionLoginUserId != null && sessionLoginUserId != "") {
                    Intent i = new Intent(getApplicationContext(), ecap_kot_main.class);
                    startActivity(i);
                    finish();
                }
            } else {
                // With no network the user stays on this screen and the form below is still wired,
                // so they can retry by tapping login.
                Toast.makeText(getApplicationContext(), "Check your network connectivity. Make sure that Wi-Fi or Mobile data is turned on, then try again.", Toast.LENGTH_SHORT).show();
            }
        }

        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        login_icon = (ImageView) findViewById(R.id.login_icon);
        password_visiblity_icon = (ImageView) findViewById(R.id.password_visiblity_icon);

        // Toggles the password between plain and masked text using the shared visible flag.
        password_visiblity_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forces plain text first; each branch then sets the final input type.
                password.setInputType(InputType.TYPE_CLASS_TEXT);
                if (!visible) {
                    password_visiblity_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_visibility));
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                    String pass = password.getText().toString();
                    // Clearing and re-appending the text after the input type change leaves the
                    // cursor at the end of the password.
                    password.setText("");
                    password.append(pass);
                    visible = true;
                } else {
                    password_visiblity_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_visibility_off));
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    String pass = password.getText().toString();
                    password.setText("");
                    password.append(pass);
                    visible = false;
                }
            }
        });
        // No empty-field check is made here; the server decides. The progress dialog is opened
        // first because the licence and login handlers dismiss prompt_alert_dialog.
        login_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String uname = username.getText().toString();
                final String pass = password.getText().toString();
                launchProgressDialog("Verifying Login... Please wait...");
                // Uses the key and IP loaded in onCreate or updated by the licence prompt; the
                // licence check calls verifyLogin only when its response is accepted.
                verifyLicenseKey(server_ip, key, uname, pass);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Ends the whole process, not just this screen.
        finish();
        System.exit(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_login, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        // Change Server IP asks for confirmation, then for an access login before any session is
        // cleared.
        switch (item.getItemId()) {
            case R.id.action_change_ip:
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Set before opening the access dialog so that a verified access
                                // login goes on to clear all sessions through changeIp.
                                changeIp = true;
                                launchAccessLoginDialog();
                                break;

                            // No changes are made, and changeIp stays false.
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Are you sure you want to Change Server IP?").setCancelable(false)
                        .setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();
                break;

            case R.id.action_change_key:
               // Clears the stored key and check flag, then opens the licence key prompt.
               changeLicenseKey();

            default:
                // Hands the item to the parent class, whose return value becomes the result.
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Shows the licence key prompt. The positive button gets a null listener at build time and is
     * replaced in onShow, so a tap does not dismiss the dialog by default: an empty key shows a
     * toast and keeps the prompt open, and any other text goes to the two-argument
     * verifyLicenseKey.
     */
    public void launchLicenseKey(String serverIp) {
        LayoutInflater li = getLayoutInflater();
        final View promptsView = li.inflate(R.layout.prompt_verify_license_key, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        final EditText edit_text_lic = (EditText) promptsView
                .findViewById(R.id.edittext_enter_lic);
        alertDialogBuilder.setCancelable(false).setPositiveButton("Verify Key", null).setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        alertDialogVerifyLic = alertDialogBuilder.create();
        alertDialogVerifyLic.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button b = alertDialogVerifyLic.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String lictxt = edit_text_lic.getText().toString();
                        // matches("") is true only for an empty string; a key made of spaces is
                        // sent as typed.
                        if (lictxt.matches("")) {
                            Toast.makeText(ActivtyLogin.this.getApplicationContext(), "Please Enter Licence Key", Toast.LENGTH_SHORT).show();

                        } else {
                            verifyLicenseKey(serverIp, lictxt);
                        }
                    }
                });
            }
        });
        // Showing a dialog for an activity that is finishing can fail with a window token error,
        // so the show is skipped then.
        if (!isFinishing()) {
            alertDialogVerifyLic.show();
        }
    }

    /**
     * Builds the access login prompt guarding Change Server IP. Its OK button is rebound in
     * onShow, like the licence prompt, so the dialog stays open until verifyaccesslogin dismisses
     * it.
     */
    public void launchAccessLoginDialog() {
        LayoutInflater li = getLayoutInflater();
        final View promptsView = li.inflate(R.layout.prompt_access_login, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        // These locals shadow the screen's username and password fields; only the dialog's views
        // are read here.
        final EditText username = (EditText) promptsView
                .findViewById(R.id.username);
        final EditText password = (EditText) promptsView
                .findViewById(R.id.password);
        final ImageView password_visiblity_icon = (ImageView) promptsView.findViewById(R.id.password_visiblity_icon);
        username.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Consumes Enter on key down so it does not reach the field, and only shows a
                // toast.
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    Toast.makeText(ActivtyLogin.this.mContext, "Enter Key Pressed", Toast.LENGTH_SHORT).show();
                    return true;
                }
                return false;
            }
        });
        // Same toggle as the main screen, and it shares the visible flag with it.
        password_visiblity_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                password.setInputType(InputType.TYPE_CLASS_TEXT);
                if (!visible) {
                    password_visiblity_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_visibility));
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                    String pass = password.getText().toString();
                    password.setText("");
                    password.append(pass);
                    visible = true;
                } else {
                    password_visiblity_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_visibility_off));
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    String pass = password.getText().toString();
                    password.setText("");
                    password.append(pass);
                    visible = false;
                }
            }
        });
        alertDialogBuilder.setCancelable(false).setPositiveButton("OK", null).setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        alertDialog = alertDialogBuilder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String uname = username.getText().toString();
                        String pass = password.getText().toString();
                        // Each empty field gets its own toast, so both may show at once; the
                        // request is sent only when both fields hold text.
                        if (uname == "" || uname == null || uname.isEmpty()) {
                            Toast.makeText(ActivtyLogin.this.mContext, "Please Enter Username", Toast.LENGTH_SHORT).show();
                        }
                        if (pass == "" || pass == null || pass.isEmpty()) {
                            Toast.makeText(ActivtyLogin.this.mContext, "Please Enter Password", Toast.LENGTH_SHORT).show();
                        }
                        if (uname != null && uname != "" && !uname.isEmpty() && pass != null && pass != "" && !pass.isEmpty()) {
                            verifyaccesslogin(uname, pass, dialog);
                        }
                    }
                });
            }
        });
        alertDialog.show();
    }

    /**
     * Checks the access login against verifylogin.php on the stored server. Nothing happens when
     * server_ip is null, and only a verified, allowed user closes the dialog.
     */
    public void verifyaccesslogin(String uname, String pass, final DialogInterface dialog) {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("uname", uname);
                params.add("pass", pass);

                // Credentials are sent as query parameters of a GET request.
                client.get("http://" + server_ip + "/ecap_kot_php/verifylogin.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // Expects a JSON array whose first object describes the user; a
                            // response that is not a JSON array throws and only prints a stack
                            // trace.
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                JSONObject obj = (JSONObject) arr.get(0);
                                String access_level = obj.get("access_level").toString();
                                String emp_type = obj.get("kot_emp_type").toString();
                                // Only access_level not "0" together with kot_emp_type equal to
                                // "0" passes. For example, access_level "1" with kot_emp_type "0"
                                // is verified, while "1" with "2" is denied.
                                if ("0".equals(access_level) || !"0".equals(emp_type)) {
                                    Toast.makeText(ActivtyLogin.this.mContext, "Access Denied", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ActivtyLogin.this.mContext, "Access Login Verified", Toast.LENGTH_SHORT).show();
                                    if (changeIp) {
                                        // Clears all stored sessions and finishes the screen; the
                                        // flag is then reset so a later access login does not
                                        // clear them again.
                                        changeIp();
                                        changeIp = false;
                                    }
                                    // The flag is set and tested at once, so a verified login
                                    // always dismisses the access dialog.
                                    dismisAccesDialog = true;
                                    if (dismisAccesDialog) {
                                        dialog.dismiss();
                                        dismisAccesDialog = false;
                                    }

                                }
                            }
                            // An empty array means no matching user.
                            if (arr.length() == 0) {
                                Toast.makeText(ActivtyLogin.this.mContext, "Invalid Username or Password", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // 404 and 500 are only logged. Any other failure shows a connection
                        // checklist after one second, whose OK finishes this activity.
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        } else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ActivtyLogin.this);
                                    alertDialogBuilder.setTitle("eCap Alert");
                                    alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
                                    alertDialogBuilder.setCancelable(true);
                                    alertDialogBuilder.setMessage("1. Is the Server PC turned on? \n\n2. Are you connected with the Server IP " + server_ip + "?\n\n3. Check your network connectivity. Make sure that Wi-Fi or Mobile data is turned on, then try again.").setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            finish();
                                        }
                                    });
                                    android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();
                                }
                            }, 1000);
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
     * Wipes every stored setting, including IP, branch, login, licence and tile and print options,
     * then closes this screen.
     */
    public void changeIp() {
        sessionIp.logoutUser();
        sessionBranch.clearBranch();
        sessionLogin.clearLoginDetails();
        licenseKey.clearLicenseDetails();
        licCheck.clearLicCheck();
        categoryTilesViewCheck.clearCategoryTilesViewDetails();
        itemTilesViewCheck.clearItemTilesViewDetails();
        clientSidePrintCheck.clearClientSidePrintDetails();
        finish();
    }

    /**
     * Nulling lic_check makes the next login send type "4" instead of "2" to the licence check.
     */
    public void changeLicenseKey() {
        licenseKey.clearLicenseDetails();
        licCheck.clearLicCheck();
        lic_check = null;
        launchLicenseKey(server_ip);
    }

    /**
     * Licence check run before each login attempt. With no connection or no server IP it sends
     * nothing. Otherwise it sends the key, IP, a type code and a check flag to verifylickey.php,
     * and on an accepted reply stores the check flag and calls verifyLogin with the typed
     * credentials.
     */
    public void verifyLicenseKey(String serverIp, final String lic_key, final String uname, final String pass) {
        String type ;
        final String lc ;
        final String finalLc;
        if (conf.checkConnection(getApplicationContext())) {
            if (serverIp != null && serverIp != "") {
                AsyncHttpClient client = new AsyncHttpClient();
                // lc is "1" on both branches; only type differs. A stored check flag sends type
                // "2", and none sends type "4".
                if (lic_check != null) {
                    type = "2";
                    lc = "1";
                } else {
                    type = "4";
                    lc = "1";
                }
                RequestParams params = new RequestParams();
                params.add("lic_key", lic_key);
                params.add("server_ip", serverIp);
                params.add("type", type);
                params.add("lic_check", lc);
                // The response handler reads finalLc, the value saved by setLicCheck.
                finalLc = lc;

                client.get("http://" + serverIp + "/ecap_kot_php/verifylickey.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // Replies "1", "dn" and "0" are all accepted the same way. Storing the
                            // flag means that on the next start onCreate loads a non-null
                            // lic_check.
                            if ("1".equals(response) || "dn".equals(response)) {
                                setLicCheck(finalLc);
                                verifyLogin(uname, pass);
                            } else if ("0".equals(response)) {
                                setLicCheck(finalLc);
                                verifyLogin(uname, pass);
                            } else {
                                // Any other reply closes the progress dialog and shows a
                                // non-cancelable denial alert whose OK only closes it.
                                ActivtyLogin.this.prompt_alert_dialog.dismiss();
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivtyLogin.this);
                                builder1.setTitle("eCap Alert");
                                builder1.setIcon(R.drawable.ic_check_circle);
                                builder1.setMessage("Access Denied.\n\nThe Licence Key has been logged in from another device or the " +
                                        "key has not been set properly. Please try again with new key.\n\nPlease contact your eCap System Admin to change the Key settings.").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                    }
                                }).show();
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
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            }
        }
    }

    /**
     * Persists the check flag, which onCreate reads back into lic_check when an IP is saved.
     */
    public void setLicCheck(String lic_check) {
        licCheck.createLicCheckSession(lic_check);
    }

    /**
     * Sends the login to verifylogin.php and branches on the raw reply: "-2" and "-1" are handled
     * as plain strings before anything is parsed as JSON, and any other reply must be a JSON array
     * of user records.
     */
    public void verifyLogin(String uname, String pass) {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("uname", uname);
                params.add("pass", pass);

                client.get("http://" + server_ip + "/ecap_kot_php/verifylogin.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            if ("-2".equals(response)) {
                                // The progress dialog is closed before the non-cancelable alert is
                                // shown.
                                ActivtyLogin.this.prompt_alert_dialog.dismiss();
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivtyLogin.this);
                                builder1.setTitle("eCap Alert");
                                builder1.setIcon(R.drawable.ic_check_circle);
                                builder1.setMessage("Your email is invalid. Please make sure that your email id has been verified by eCap POS or contact your System Administrator.").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                    }
                                }).show();
                            } else if ("-1".equals(response)) {
                                String lic_msg = "Your licence to use the system has been expired. Please contact the team.";
                                // A null record makes the alert's OK do nothing more, so this path
                                // never logs in.
                                showLicExpiryAlert(lic_msg, null);
                                ActivtyLogin.this.prompt_alert_dialog.dismiss();
                            } else {
                                JSONArray arr = new JSONArray(response);
                                if (arr.length() != 0) {
                                    JSONObject obj = (JSONObject) arr.get(0);
                                    String access_level = obj.get("access_level").toString();
                                    String access_code = obj.get("access_code").toString();
                                    String cs_db_name_cap = obj.get("cs_db_name_cap").toString();
                                    String cs_db_uname_cap = obj.get("cs_db_uname_cap").toString();
                                    String cs_db_pass_cap = obj.get("cs_db_pass_cap").toString();
                                    String zone_dine_in = obj.get("zone_dine_in").toString();
                                    String zone_takeaway = obj.get("zone_takeaway").toString();
                                    String zone_delivery = obj.get("zone_delivery").toString();
                                    // obj.get throws JSONException when a key is absent, so every
                                    // key read here must be in the record; a missing one jumps to
                                    // the catch and skips the dismiss below.
                                    String grace_end_date = obj.get("grace_date_end").toString();
                                    String expiry_date = obj.get("expiry_date").toString();
                                    String prior_alert = obj.get("prior_alert").toString();
                                    String rem_grace_day = obj.get("rem_grace_day").toString();

                                    // An access_level of "0" is refused even when the credentials
                                    // match.
                                    if ("0".equals(access_level)) {
                                        Toast.makeText(ActivtyLogin.this.mContext, "Access Denied", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Grace takes precedence over a prior alert. For example,
                                        // rem_grace_day "5" builds "running on 5 days grace
                                        // period". Both alerts pass obj, so their OK goes on to
                                        // redirectToDineInHomePage.
                                        if (!"".equals(rem_grace_day)) {
                                            String lic_msg = "Your licence has been expired on (" + expiry_date + ") and the system is running on " + rem_grace_day + " days grace period. " +
                                                    "\n\nPlease renew the licence to continue using the system.";
                                            showLicExpiryAlert(lic_msg, obj);
                                        } else if (!"".equals(prior_alert)) {
                                            String lic_msg = "Your licence to use the system will be expired on (" + expiry_date + "). " +
                                                    "\n\nPlease renew the licence to continue using the system.";
                                            showLicExpiryAlert(lic_msg, obj);
                                            ActivtyLogin.this.prompt_alert_dialog.dismiss();
                                        } else {
                                            // No pending licence notice, so the user is logged in
                                            // at once.
                                            redirectToDineInHomePage(obj);
                                        }
                                    }
                                }
                                if (arr.length() == 0) {
                                    Toast.makeText(ActivtyLogin.this.mContext, "Invalid Username or Password", Toast.LENGTH_SHORT).show();
                                }
                                // Runs for every JSON reply, whether it was empty, denied or
                                // accepted, so the progress dialog never outlives the response.
                                ActivtyLogin.this.prompt_alert_dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // The progress dialog is closed first on every failure. Other than 404 and
                        // 500, the checklist appears after 500 ms, and its OK only closes the
                        // alert.
                        ActivtyLogin.this.prompt_alert_dialog.dismiss();
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        } else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ActivtyLogin.this);
                                    alertDialogBuilder.setTitle("eCap Alert");
                                    alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
                                    alertDialogBuilder.setCancelable(true);
                                    alertDialogBuilder.setMessage("1. Is the Server PC turned on? \n\n2. Are you connected with the Server IP " + server_ip +
                                            "?\n\n3. Check your network connectivity. Make sure that Wi-Fi or Mobile data is turned on, then try again.").setCancelable(true).
                                            setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                        }
                                    });
                                    android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();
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

    /**
     * Shows a spinner while a background thread counts progressStatus from 0 to 100, sleeping 20
     * ms per step (about 2 seconds). Each step posts a runnable to the main-thread handler, which
     * reads the shared counter when it runs; a runnable that sees 100 calls verifyLogin and closes
     * the spinner.
     */
    public void launchAuthenticatingDialog(final String uname, final String pass) {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Authenticating... Please Wait...");
        // Gives the progress window a white background.
        pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        pd.setIndeterminate(false);
        pd.show();
        // Reset so a second call counts a full 100 steps again.
        progressStatus = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (progressStatus < 100) {
                    progressStatus += 1;
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            pd.setProgress(progressStatus);
                            if (progressStatus == 100) {
                                verifyLogin(uname, pass);
                                pd.dismiss();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Persists the key that onCreate reads back when an IP is saved.
     */
    public void setLicenseKey(String lickey) {
        licenseKey.createLicenseKeySession(lickey);
    }

    /**
     * Verifies a newly typed key with type "1" and an empty check flag. Only the reply "1" stores
     * the key, both in the session and in the key field, so the next login tap uses it without a
     * restart; every reply closes the licence prompt.
     */
    public void verifyLicenseKey(String serverIp, final String lic_key) {
        if (conf.checkConnection(getApplicationContext())) {
            if (serverIp != null && serverIp != "") {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("lic_key", lic_key);
                params.add("server_ip", serverIp);
                params.add("type", "1");
                params.add("lic_check", "");

                client.get("http://" + serverIp + "/ecap_kot_php/verifylickey.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            if ("1".equals(response)) {
                                setLicenseKey(lic_key);
                                key = lic_key;
                                Toast toast = Toast.makeText(getApplicationContext(), "Licence Key Verified!", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 0);
                                toast.show();
                                alertDialogVerifyLic.dismiss();
                            } else if ("-1".equals(response)) {
                                Toast toast = Toast.makeText(getApplicationContext(), "Key has been logged in. Please enter new key.", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 0);
                                toast.show();
                                alertDialogVerifyLic.dismiss();
                            } else {
                                Toast toast = Toast.makeText(getApplicationContext(), "Please enter a valid key!", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 0);
                                toast.show();
                                alertDialogVerifyLic.dismiss();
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
                            // Failures other than 404 and 500 are reported as an invalid key, and
                            // the licence prompt stays open.
                            Toast.makeText(getApplicationContext(), "Please enter a valid key!", Toast.LENGTH_SHORT).show();
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            }
        }
    }

    /**
     * Creates the non-cancelable progress dialog and keeps it in prompt_alert_dialog, which the
     * login response handlers dismiss. It must be called before those handlers run, and a second
     * call replaces the reference.
     */
    public void launchProgressDialog(String prompt_msg) {
        LayoutInflater li = getLayoutInflater();
        final View promptsView = li.inflate(R.layout.prompt_progress_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        final ProgressBar bar = (ProgressBar) promptsView
                .findViewById(R.id.prompt_progress_bar);
        final TextView prompt_progress_msg = (TextView) promptsView
                .findViewById(R.id.prompt_progress_msg);
        prompt_progress_msg.setText(prompt_msg);
        alertDialogBuilder.setCancelable(false);
        prompt_alert_dialog = alertDialogBuilder.create();
        if (!isFinishing()) {
            prompt_alert_dialog.show();
        }
    }

    /**
     * Licence notice whose OK logs in with obj when one is given. The alert is cancelable, so
     * dismissing it with back skips the redirect and the user stays here.
     */
    public void showLicExpiryAlert(String lic_msg, final JSONObject obj) throws JSONException {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ActivtyLogin.this);
        alertDialogBuilder.setTitle("eCap Licence Alert");
        alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setMessage(lic_msg).setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (obj != null) {
                    try {
                        // These reads throw when a key is missing, which stops the redirect and
                        // only prints the exception.
                        String grace_end_date = obj.get("grace_date_end").toString();
                        String expiry_date = obj.get("expiry_date").toString();
                        String prior_alert = obj.get("prior_alert").toString();
                        String rem_grace_day = obj.get("rem_grace_day").toString();
                        redirectToDineInHomePage(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Saves twelve user fields from the record into the login session, in the order
     * createLoginSession expects.
     */
    public void redirectToDineInHomePage(JSONObject obj) throws JSONException {
        Toast.makeText(ActivtyLogin.this.mContext, "Logging In...", Toast.LENGTH_SHORT).show();
        sessionLogin.createLoginSession(obj.get("id").toString(), obj.get("waiter_name").toString(),
                obj.get("user_name").toString(), obj.get("password").toString(), obj.get("tables_assigned").toString(),
                obj.get("kot_emp_type").toString(), obj.get("branch_id").toString(), obj.get("unlimited_access").toString(),
                obj.get("access_code").toString(), obj.get("cs_db_name_cap").toString(), obj.get("cs_db_uname_cap").toString(), obj.get("cs_db_pass_cap").toString());
        // A non-empty branch_name replaces the stored branch with the record's branch details,
        // using a literal "true" flag; an empty name calls changeBranch instead.
        if (!"".equals(obj.get("branch_name").toString())) {
            sessionBranch.clearBranch();
            sessionBranch.createBranchSession(obj.get("branch_id").toString(), obj.get("branch_name").toString(), obj.get("branch_description").toString(), obj.get("table_count").toString(), "true", obj.get("allow_items").toString(),
                    obj.get("zone_dine_in").toString(), obj.get("zone_takeaway").toString(), obj.get("zone_delivery").toString());
        } else {
            sessionBranch.changeBranch();
        }
        Intent i = new Intent(getApplicationContext(), ecap_kot_main.class);
        startActivity(i);
        finish();
        // The custom transition is set after finish, so it applies to the switch into
        // ecap_kot_main.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
