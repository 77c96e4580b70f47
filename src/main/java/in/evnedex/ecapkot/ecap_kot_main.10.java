package in.evnedex.ecapkot;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.LayerDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import in.evnedex.ecapkot.activity.CustomAllCategoriesAlertListAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ecap_kot_main extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    public Context mContext;
    public String login_user_id;
    public String branchId;
    public Menu menus;
    public String server_ip;
    public String cs_db_name_cap;
    public String cs_db_uname_cap;
    public String cs_db_pass_cap;
    public String tables_assigned;
    String tpos;
    private AlertDialog alertDialog;
    CustomAllCategoriesAlertListAdapter adapterAllCategoriesAlertList;
    private View promptsView6;
    String[] arr;

    private AlertDialog prompt_alert_dialog;

    public void tablePosGroupCheck(String sel_table_pos, String table_group) {

        if (server_ip == null || "".equals(server_ip)) {
            //do nothing
        } else {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("table_pos", sel_table_pos);
                params.add("table_group", table_group);
                params.add("cs_db_name_cap", cs_db_name_cap); //client db name
                params.add("cs_db_uname_cap", cs_db_uname_cap); //client db uname
                params.add("cs_db_pass_cap", cs_db_pass_cap); //client db pass

                client.get("http://" + server_ip + "/ecap_kot_php/insertintotableposgroupcheck.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {

                        try {

                            if (response != "") {
                                getTableGroupCheck();
                            } else {
                                getTableGroupCheck();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    /*
                     *
                     * When Http response code is other than 200
                     *
                     */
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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void tablePosGroupReset() {

        if (server_ip == null || "".equals(server_ip)) {
            // do nothing
        } else {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("table_position", tpos);
                params.add("cs_db_name_cap", cs_db_name_cap); //client db name
                params.add("cs_db_uname_cap", cs_db_uname_cap); //client db uname
                params.add("cs_db_pass_cap", cs_db_pass_cap); //client db pass

                client.get("http://" + server_ip + "/ecap_kot_php/removetableposgroup.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {

                        try {

                            if (response != "") {
                                getTableGroupCheck();
                            } else {
                                getTableGroupCheck();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    /*
                     *
                     * When Http response code is other than 200
                     *
                     */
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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void determineScreenSize() {
        int screenSize = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                break;
            default:
        }
    }

    public void determinDensity() {
        int density = getResources().getDisplayMetrics().densityDpi;
        switch (density){
            case DisplayMetrics.DENSITY_LOW:
               Toast.makeText(this, "LDPI", Toast.LENGTH_SHORT).show();
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                Toast.makeText(this, "MDPI", Toast.LENGTH_SHORT).show();
                break;
            case DisplayMetrics.DENSITY_HIGH:
                Toast.makeText(this, "HDPI", Toast.LENGTH_SHORT).show();
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                Toast.makeText(this, "XHDPI", Toast.LENGTH_SHORT).show();
                break;

        }
    }



    public void auditlog(String option_code, String username, String change_type, String description) {

        if (server_ip == null || "".equals(server_ip)) {
            // do nothing
        } else {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("option_code", option_code);
                params.add("username", username);
                params.add("change_type", change_type);
                params.add("description", description);
                params.add("cs_db_name_cap", cs_db_name_cap); //client db name
                params.add("cs_db_uname_cap", cs_db_uname_cap); //client db uname
                params.add("cs_db_pass_cap", cs_db_pass_cap); //client db pass

                client.get("http://" + server_ip + "/ecap_kot_php/insertauditlog.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                    }

                    /*
                     *
                     * When Http response code is other than 200
                     *
                     */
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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    public void getallcatergoriesalertcount() {

        if (server_ip == null || "".equals(server_ip)) {
            // do nothing
        } else {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("user_id", login_user_id); //user_id
                params.add("tables_assigned", tables_assigned); //tables_assigned
                params.add("type", "2"); //type - count - 2
                params.add("cs_db_name_cap", cs_db_name_cap); //client db name
                params.add("cs_db_uname_cap", cs_db_uname_cap); //client db uname
                params.add("cs_db_pass_cap", cs_db_pass_cap); //client db pass
                client.get("http://" + server_ip + "/ecap_kot_php/getallcategoriesalert.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {

                        try {

                            if (menus != null) {
                                MenuItem itemCart = menus.findItem(R.id.action_cart);

                                LayerDrawable icon = (LayerDrawable) itemCart.getIcon();

                                setBadgeCount(mContext, icon, response.replaceAll("\r\n", ""));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    /*
                     *
                     * When Http response code is other than 200
                     *
                     */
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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    public void getallcategoriesalert() {

        if (server_ip == null || "".equals(server_ip)) {
            // do nothing
        } else {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("user_id", login_user_id); //user_id
                params.add("tables_assigned", tables_assigned); //tables_assigned
                params.add("type", "1"); //type- Json Data
                params.add("cs_db_name_cap", cs_db_name_cap); //client db name
                params.add("cs_db_uname_cap", cs_db_uname_cap); //client db uname
                params.add("cs_db_pass_cap", cs_db_pass_cap); //client db pass
                client.get("http://" + server_ip + "/ecap_kot_php/getallcategoriesalert.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {

                        try {

                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < arr.length(); i++) {

                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("name", obj.get("name").toString());
                                    map.put("predef_menu_id", obj.get("predef_menu_id").toString());
                                    map.put("new_order_id", obj.get("new_order_id").toString());
                                    map.put("value", obj.get("value").toString());
                                    map.put("oId", obj.get("oId").toString());
                                    map.put("table_name", obj.get("table_name").toString());
                                    map.put("tb", obj.get("tb").toString());
                                    map.put("timing", obj.get("timing").toString());
                                    map.put("zone_name", obj.get("zone_name").toString());
                                    map.put("kot_no", obj.get("kot_no").toString());
                                    map.put("bump", obj.get("bump").toString());
                                    itemList.add(map);
                                }

                                launchAllCategoresAlert(itemList);
                            }

                            if (arr.length() == 0) {
                                launchAllCategoresAlert(null);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    /*
                     *
                     * When Http response code is other than 200
                     *
                     */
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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void launchAllCategoresAlert(ArrayList<HashMap<String, String>> itemList) {

        if (itemList != null) {
            promptsView6 = getLayoutInflater().inflate(R.layout.prompt_category_select, null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(promptsView6);

            alertDialogBuilder.setCancelable(false).setNegativeButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();


                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getallcatergoriesalertcount();
                                }
                            }, 50);
                        }
                    });

            alertDialog = alertDialogBuilder.create();

            if (!isFinishing()) {
                alertDialog.show();
            }


            EditText catValue = promptsView6.findViewById(R.id.category_search);
            catValue.setVisibility(View.GONE);

            TextView catTitle = promptsView6.findViewById(R.id.category_search_title);
            catTitle.setText("Notifications");
            catTitle.setVisibility(View.VISIBLE);

            TextView catDesc = promptsView6.findViewById(R.id.category_search_desc);
            catDesc.setText("");
            catDesc.setVisibility(View.GONE);

            ListView listCategory = promptsView6.findViewById(R.id.list_category);
            adapterAllCategoriesAlertList = new CustomAllCategoriesAlertListAdapter(mContext, itemList);
            listCategory.setAdapter(adapterAllCategoriesAlertList);
            prompt_alert_dialog.dismiss();
        } else {
            Toast.makeText(mContext, "No Notification", Toast.LENGTH_SHORT).show();
        }

    }


    public void launchProgressDialog(String prompt_msg) {

        View promptsView = getLayoutInflater().inflate(R.layout.prompt_progress_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);


        ProgressBar bar = promptsView.findViewById(R.id.prompt_progress_bar);

        TextView prompt_progress_msg = promptsView.findViewById(R.id.prompt_progress_msg);
        prompt_progress_msg.setText(prompt_msg);

        alertDialogBuilder.setCancelable(false);
        prompt_alert_dialog = alertDialogBuilder.create();

        if (!isFinishing()) {
            prompt_alert_dialog.show();
        }
    }

    public void playDefaultNotificationSound() {

        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void getReservationDetailsForTakeOrder(String table_id) {

        if (server_ip == null || "".equals(server_ip)) {

        } else {
            try {

                DateFormat df = new SimpleDateFormat("HH:mm:ss");
                Calendar calobj = Calendar.getInstance();
                String time = df.format(calobj.getTime());

                DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calobj1 = Calendar.getInstance();
                String date = df1.format(calobj1.getTime());
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("tableId", table_id);
                params.add("time", time);
                params.add("date1", date);
                params.add("cs_db_name_cap", cs_db_name_cap); //client db name
                params.add("cs_db_uname_cap", cs_db_uname_cap); //client db uname
                params.add("cs_db_pass_cap", cs_db_pass_cap); //client db pass

                client.get("http://" + server_ip + "/ecap_kot_php/getReservationDetailsFortakeOrder.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {

                        try {

                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                JSONObject obj = (JSONObject) arr.get(0);
                                String respons = obj.get("response").toString();
                                String res_id = obj.get("res_id").toString();
                                String customer_name = obj.get("customer_name").toString();
                                String contact_no = obj.get("contact_no").toString();

                                if ("2".equals(respons)) {
                                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ecap_kot_main.this);
                                    alertDialogBuilder.setTitle("eCap Alert");
                                    alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
                                    alertDialogBuilder.setCancelable(false);
                                    alertDialogBuilder.setMessage("Click 'Yes', if the Guest " + customer_name + " (" + contact_no + ")" + " has been arrived & seated.\n\nClick 'No', if the booking has been canceled.").setCancelable(false)
                                            .setNeutralButton("Close", null)
                                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {

                                                    releaseTableReserved(tpos, "2");

                                                }
                                            })
                                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    releaseTableReserved(tpos, "3");

                                                }
                                            });
                                    android.app.AlertDialog alertDialog = alertDialogBuilder.create();


                                    alertDialog.show();


                                }

                            }

                            if (arr.length() == 0) {
                                updateCoverAndCaptain("1", login_user_id, "0", "0", "");
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    /*
                     *
                     * When Http response code is other than 200
                     *
                     */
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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    public void releaseTableReserved(String table_id, String status) {

        if (server_ip == null || "".equals(server_ip)) {

        } else {
            try {

                DateFormat df = new SimpleDateFormat("HH:mm:ss");
                Calendar calobj = Calendar.getInstance();
                String time = df.format(calobj.getTime());

                DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calobj1 = Calendar.getInstance();
                String date = df1.format(calobj1.getTime());
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("tableId", table_id);
                params.add("time", time);
                params.add("date1", date);
                params.add("status", status);
                params.add("cs_db_name_cap", cs_db_name_cap); //client db name
                params.add("cs_db_uname_cap", cs_db_uname_cap); //client db uname
                params.add("cs_db_pass_cap", cs_db_pass_cap); //client db pass

                client.get("http://" + server_ip + "/ecap_kot_php/getReservationIdToClear.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {

                        try {

                            //update cover
                            updateCoverAndCaptain("1", login_user_id, "0", "0", "");


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    /*
                     *
                     * When Http response code is other than 200
                     *
                     */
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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    static void showMsg(String msg, Context context) {

        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(context);

        alertDialog.setMessage(msg);

        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }


        });
        alertDialog.create();
        alertDialog.show();

    }
}
