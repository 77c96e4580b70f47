package in.evnedex.ecapkot;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import in.evnedex.ecapkot.db_controller.SessionManagerForBranch;
import in.evnedex.ecapkot.db_controller.SessionManagerForCategoryTilesViewCheck;
import in.evnedex.ecapkot.db_controller.SessionManagerForClientSidePrintCheck;
import in.evnedex.ecapkot.db_controller.SessionManagerForIP;
import in.evnedex.ecapkot.db_controller.SessionManagerForItemTilesViewCheck;
import in.evnedex.ecapkot.db_controller.SessionManagerForLicCheck;
import in.evnedex.ecapkot.db_controller.SessionManagerForLicenseKey;
import in.evnedex.ecapkot.db_controller.SessionManagerForLogin;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ecap_kot_main extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    public Context mContext;
    public String server_ip;
    public String branchId;
    SessionManagerForIP sessionIp;
    SessionManagerForBranch sessionBranch;
    SessionManagerForLogin sessionLogin;
    SessionManagerForLicenseKey licenseKey;
    SessionManagerForLicCheck licCheck;
    SessionManagerForCategoryTilesViewCheck categoryTilesViewCheck;
    SessionManagerForItemTilesViewCheck itemTilesViewCheck;
    SessionManagerForClientSidePrintCheck clientSidePrintCheck;

    public String cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap;

    String sesOrderId, tpos;

    String []arr;

    private AlertDialog alertDialog;

    boolean visible = false;
    boolean changeIp = false;
    boolean dismisAccesDialog =false;
    public void getDineInOrderDetails(final String orderId, final String branchId){
        if(server_ip!=null && server_ip!="") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("branch_id", branchId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/getdineinorderdetails.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(0);
                                    String order_id = obj.get("orderId").toString();
                                    String date = obj.get("date").toString();
                                    String branch_id = obj.get("branchId").toString();
                                    String tposition = obj.get("tablePosition").toString();
                                    String tablegroup = obj.get("tableGroup").toString();
                                    String cover = obj.get("cover").toString();
                                    String captain = obj.get("waiterName").toString();
                                    String booked = obj.get("booked").toString();
                                    String print_kot = obj.get("printKot").toString();
                                    String print_bill = obj.get("printBill").toString();
                                    String branch_name = obj.get("branchName").toString();
                                    String tpos_count = obj.get("tpos_count").toString();
                                    String table_name = obj.get("table_name").toString();
                                    String dine_in_id = obj.get("dine_in_id").toString();
                                    String dine_in_name = obj.get("dine_in_name").toString();
                                    String splitcount = obj.get("split_count").toString();
                                    String seating_state = obj.get("seating_state").toString();
                                    String customer_id = obj.get("customer_id").toString();
                                    String customer_name = obj.get("customer_name").toString();
                                    String contact_no = obj.get("contact_no").toString();
                                    String captain_id = obj.get("captain_id").toString();
                                    launchTakeOrderActivity(tposition, table_name, branch_id, branch_name, booked, print_kot, print_bill, order_id, cover, date, captain, tablegroup, tpos_count, splitcount, seating_state, customer_id, customer_name, contact_no, captain_id);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    public void launchAccessLoginDialog(){
        LayoutInflater li = getLayoutInflater();
        final View promptsView = li.inflate(R.layout.prompt_access_login, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);

        final EditText username = (EditText) promptsView
                .findViewById(R.id.username);
        final EditText password = (EditText) promptsView
                .findViewById(R.id.password);

        final ImageView password_visiblity_icon = (ImageView) promptsView
                .findViewById(R.id.password_visiblity_icon);

        username.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                boolean handled = false;
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN &&
                        keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    Toast.makeText(mContext, "Enter Key Pressed", Toast.LENGTH_SHORT).show();
                    handled = true;
                }
                return handled;
            }
        });

        password_visiblity_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password.setInputType(InputType.TYPE_CLASS_TEXT);
                if(visible==false) {
                    password_visiblity_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_visibility));
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                    String pass = password.getText().toString();
                    password.setText("");
                    password.append(pass);
                    visible = true;
                }else{
                    password_visiblity_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_visibility_off));
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    String pass = password.getText().toString();
                    password.setText("");
                    password.append(pass);
                    visible = false;
                }
            }
        });

        // The OK handler is attached in the show listener so the dialog stays open on invalid input
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("OK",null)
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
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
                    public void onClick(View v) {
                        String uname = username.getText().toString();
                        String pass = password.getText().toString();
                        if(uname=="" || uname==null || uname.isEmpty()){Toast.makeText(mContext,"Please Enter Username",Toast.LENGTH_SHORT).show();}
                        if(pass=="" || pass==null || pass.isEmpty()){Toast.makeText(mContext,"Please Enter Password",Toast.LENGTH_SHORT).show();}
                        if (uname!=null && uname!="" && !uname.isEmpty() && pass!=null && pass!="" && !pass.isEmpty()){
                            verifyaccesslogin(uname,pass,dialog);
                        }
                    }
                });
            }
        });
        alertDialog.show();
    }

    public void changeBranch(){
        finish();
        sessionBranch.changeBranch();
        getallcatergoriesalertcount();
    }

    public void changeIp(){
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
    public void verifyaccesslogin(final String uname,final String pass, final DialogInterface dialog){
        if(server_ip!=null && server_ip!="") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params1 = new RequestParams();
                params1.add("uname", uname);
                params1.add("pass", pass);
                params1.add("cs_db_name_cap", cs_db_name_cap);
                params1.add("cs_db_uname_cap", cs_db_uname_cap);
                params1.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/verifylogin.php", params1, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                               JSONObject obj = (JSONObject) arr.get(0);
                                String access_level = obj.get("access_level").toString();
                                String emp_type = obj.get("kot_emp_type").toString();
                                String unlimited_access = obj.get("unlimited_access").toString();
                                if ( "0".equals(access_level) || !("0".equals(emp_type))) {
                                    Toast.makeText(mContext, "Access Denied", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, "Access Login Verified", Toast.LENGTH_SHORT).show();
                                    if(changeIp == true) {
                                        changeIp();
                                        changeIp = false;
                                    }else if(sesOrderId==null || sesOrderId==""){
                                        changeBranch();
                                    }
                                    dismisAccesDialog = true;
                                    if(dismisAccesDialog==true){
                                        dialog.dismiss();
                                        dismisAccesDialog=false;
                                    }
                                }
                            }
                            if(arr.length()==0){Toast.makeText(mContext, "Invalid Username or Password", Toast.LENGTH_SHORT).show();}
                        }catch(Exception e){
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
                            new Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            final android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ecap_kot_main.this);
                                            alertDialogBuilder.setTitle("eCap Alert");
                                            alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
                                            alertDialogBuilder.setCancelable(true);
                                            alertDialogBuilder.setMessage("1. Is the Server PC turned on? \n\n"+
                                                    "2. Are you connected with the Server IP "+server_ip+"?\n\n"+
                                                    "3. Check your network connectivity. Make sure that Wi-Fi or Mobile data is turned on, then try again.")
                                                    .setCancelable(true)
                                                    .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            finish();
                                                        }
                                                    });
                                            android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                                            alertDialog.show();
                                        }
                                    },1000);
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    public void getTableGroupCheck(){
        if(server_ip!=null && server_ip!="" && branchId!=null) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params1 = new RequestParams();
                params1.add("branch_id", branchId);
                params1.add("table_position", tpos);
                params1.add("cs_db_name_cap", cs_db_name_cap);
                params1.add("cs_db_uname_cap", cs_db_uname_cap);
                params1.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/gettablegroupcheck.php", params1, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                ArrayList<HashMap<String, String>> tgList = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("id", obj.get("id").toString());
                                    map.put("branch_id", obj.get("branch_id").toString());
                                    map.put("table_pos", obj.get("table_pos").toString());
                                    map.put("table_group", obj.get("table_group").toString());
                                    tgList.add(map);
                                }
                                reorderTableGroupCheck(tgList);
                            }
                            if(arr.length()==0){
                                reorderTableGroupCheck(null);
                            }
                        }catch(JSONException ex){
                            ex.printStackTrace();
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
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }
}
