package in.evnedex.ecapkot.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.Util.SendSMS;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTakeOrderTab extends AppCompatActivity {

    String cs_db_name_cap = null;
    String cs_db_uname_cap = null;
    String cs_db_pass_cap = null;
    String orderId;
    String server_ip;
    String printbill;
    String bId;
    String paid_status_check;
    String newOrderId = "0";
    String nc_kot_flag_check = "0";
    String nc_kot_notes = "";
    private TextView txt_kot_order_no;
    private Context mContext;
    private Button btn_print_bill_1;
    private AlertDialog prompt_alert_dialog;
    String customId = "";
    String temp_customer_id = "";
    String prmpt_cust_dialog = "0";
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<>();
    String allow_items_check = "-1";

    public void auditlog(String option_code, String username, String change_type, String description) {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("option_code", option_code);
                params.add("username", username);
                params.add("change_type", change_type);
                params.add("description", description);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/insertauditlog.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {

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

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void launchProgressDialog(String prompt_msg) {
        View promptsView = getLayoutInflater().inflate(R.layout.prompt_progress_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        ProgressBar bar = (ProgressBar) promptsView.findViewById(R.id.prompt_progress_bar);
        TextView prompt_progress_msg = (TextView) promptsView.findViewById(R.id.prompt_progress_msg);
        prompt_progress_msg.setText(prompt_msg);
        alertDialogBuilder.setCancelable(false);
        prompt_alert_dialog = alertDialogBuilder.create();
        if (!isFinishing()) {
            prompt_alert_dialog.show();
        }
    }

    //Get all the modifiers of an item using Item ID
    public void getModifiers(final RecyclerView modifiersRcyclerView, final ListView modifiersListView, final String predef_menu_id) {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("predef_menu_id", predef_menu_id);
                params.add("sel_mod_id", "-1");
                params.add("type", "1");
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/get_modifiers_submodifiers.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        JSONArray arr;
                        JSONObject obj;
                        HashMap<String, String> map;
                        try {
                            arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                ArrayList<HashMap<String, String>> itemList = new ArrayList<>();

                                for (int i = 0; i < arr.length(); i++) {
                                    obj = (JSONObject) arr.get(i);
                                    map = new HashMap<>();
                                    map.put("mod_id", obj.get("mod_id").toString());
                                    map.put("mod_name", obj.get("mod_name").toString());
                                    map.put("multi_selection", obj.get("multi_selection").toString());
                                    map.put("branch_id", obj.get("branch_id").toString());
                                    map.put("predef_menu_id", obj.get("predef_menu_id").toString());
                                    itemList.add(map);
                                }
                                setModifiersHeader(itemList, modifiersListView, modifiersRcyclerView, predef_menu_id);

                            }

                            if (arr.length() == 0) {
                                setModifiersHeader(null, modifiersListView, modifiersRcyclerView, predef_menu_id);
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

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void setModifiersHeader(ArrayList<HashMap<String, String>> modifiersList, final ListView modifiersListView, RecyclerView modifiersRcyclerView, final String predef_menu_id) {
        //RECYCLER VIEW
        if (modifiersList != null) {
            if (modifiersList.size() > 0) {
                int i = 0;
                for (HashMap<String, String> hm : modifiersList) {
                    if (i == 0) {
                        String sel_mod_id = hm.get("mod_id");
                        getSubModifiers(modifiersListView, predef_menu_id, sel_mod_id);
                        break;
                    }
                    i++;
                }
            }

            CustomModifiersRecyclerViewAdapter modifiersRvAdapter = new CustomModifiersRecyclerViewAdapter(modifiersList);
            modifiersRvAdapter.notifyDataSetChanged();
            modifiersRcyclerView.setAdapter(modifiersRvAdapter);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setOrientation(LinearLayoutManager.HORIZONTAL);
            modifiersRcyclerView.setLayoutManager(llm);
            modifiersRcyclerView.setItemViewCacheSize(20);
            modifiersRcyclerView.setDrawingCacheEnabled(true);
            modifiersRcyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            modifiersRcyclerView.setNestedScrollingEnabled(false);
            modifiersRvAdapter.setOnItemClickListener(new CustomModifiersRecyclerViewAdapter.ClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    TextView t = (TextView) v.findViewById(R.id.custom_item_modifier_id);
                    TextView view = (TextView) v.findViewById(R.id.custom_item_modifier_name);
                    getSubModifiers(modifiersListView, predef_menu_id, t.getText().toString());

                }

                @Override
                public void onItemLongClick(int position, View v) {

                }
            });
        }
    }

    public void getSubModifiers(final ListView modifiersListView, final String predef_menu_id, final String sel_mod_id) {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("predef_menu_id", predef_menu_id);
                params.add("sel_mod_id", sel_mod_id);
                params.add("type", "2");
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/get_modifiers_submodifiers.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        JSONArray arr;
                        JSONObject obj;
                        HashMap<String, String> map;
                        try {
                            arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                ArrayList<HashMap<String, String>> itemList = new ArrayList<>();

                                for (int i = 0; i < arr.length(); i++) {
                                    obj = (JSONObject) arr.get(i);
                                    map = new HashMap<>();
                                    map.put("mod_id", obj.get("mod_id").toString());
                                    map.put("mod_name", obj.get("mod_name").toString());
                                    map.put("multi_selection", obj.get("multi_selection").toString());
                                    map.put("branch_id", obj.get("branch_id").toString());
                                    map.put("sub_mod_id", obj.get("sub_mod_id").toString());
                                    map.put("sub_mod_name", obj.get("sub_mod_name").toString());
                                    map.put("predef_menu_id", obj.get("predef_menu_id").toString());
                                    map.put("qty", obj.get("qty").toString());
                                    map.put("measure", obj.get("measure").toString());
                                    map.put("price", obj.get("price").toString());
                                    map.put("replace_add_price", obj.get("replace_add_price").toString());
                                    map.put("mod_recipe_id", obj.get("mod_recipe_id").toString());
                                    map.put("selected", obj.get("selected").toString());
                                    itemList.add(map);
                                }
                                setModifiersSubmodifiers(itemList, modifiersListView, predef_menu_id);

                            }

                            if (arr.length() == 0) {
                                setModifiersSubmodifiers(null, modifiersListView, predef_menu_id);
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

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void setModifiersSubmodifiers(ArrayList<HashMap<String, String>> modifiersList, final ListView modifiersListView, final String predef_menu_id) {
        LinkedList<ModifiersObject> linkedModifiersList = new LinkedList<ModifiersObject>();
        Boolean b;
        if (modifiersList != null) {

            for (HashMap<String, String> hm : modifiersList) {
                String subModId = hm.get("sub_mod_id");
                String subModName = hm.get("sub_mod_name");
                String price = hm.get("price");
                b = false;
                String modName = hm.get("mod_name");
                String modId = hm.get("mod_id");

                if ("0".equals(hm.get("selected"))) {
                    b = false;
                } else {
                    b = true;
                }

                linkedModifiersList.add(new ModifiersObject(subModId, subModName, price, b, modName, modId));
            }
        }
        if (linkedModifiersList.size() > 0) {
            customSubModifiersAdapter(linkedModifiersList, modifiersListView, predef_menu_id);
        }
    }

    public void customSubModifiersAdapter(LinkedList<ModifiersObject> linkedModifiersList, final ListView modifiersListView, final String predef_menu_id) {
        CustomSubModifiersAdapter adapter;
        ArrayList<String> mod_list = new ArrayList();

        adapter = new CustomSubModifiersAdapter(mContext, R.layout.custom_modifiers_multiple_choice, linkedModifiersList, predef_menu_id, server_ip, orderId, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap);
        modifiersListView.setAdapter(adapter);
    }

    public void getNewOrderId() {
        if (server_ip != null && server_ip != "" && orderId != null && orderId != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("branch_id", bId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/getneworderid.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        JSONArray arr;
                        JSONObject obj;
                        try {
                            arr = new JSONArray(response);
                            if (arr.length() > 0) {
                                obj = (JSONObject) arr.get(0);
                                newOrderId = obj.get("new_order_id").toString();
                                nc_kot_flag_check = obj.get("nc_kot_flag_check").toString();
                                nc_kot_notes = obj.get("nc_kot_notes").toString();
                                txt_kot_order_no.setText("#" + newOrderId);
                                prmpt_cust_dialog = obj.get("prompt_customer_details").toString();

                                if ("1".equals(nc_kot_flag_check)) {
                                    btn_print_bill_1.setText("CLOSE");
                                }
                            }

                            if (arr.length() == 0) {
                                newOrderId = "0";
                                nc_kot_flag_check = "0";
                                txt_kot_order_no.setText("#" + newOrderId);
                            }

                            if ("1".equals(prmpt_cust_dialog) && "".equals(customId)) {
                                getCustomerDetails("1");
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

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void printKotReplaceTicket(String id, String old_value, String value, String pType) {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_group_id", id);
                params.add("old_qty", old_value);
                params.add("new_qty", value);
                params.add("zone", "1");
                params.add("branch_id", bId);
                params.add("ptype", pType);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/printReplaceReceipt.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    1
            );
        }
    }

    public void sendSmsCode(String server_ip, String branch_id, String order_id, String code, String section) {
        if ("".equals(temp_customer_id) && "SMSTCS".equals(code)) {
            temp_customer_id = customId;
            SendSMS sendSMS = new SendSMS(server_ip, branch_id, order_id, code, section, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap);
            sendSMS.triggerSMS(server_ip, branch_id, order_id, code, section);
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                public void run() {
                    sendSmsCode(server_ip, bId, orderId, "SMSTFI", "Android");
                }
            };
            handler.postDelayed(runnable, 100);
        }
        if (!("".equals(temp_customer_id)) && "SMSTFI".equals(code)) {
            SendSMS sendSMS = new SendSMS(server_ip, branch_id, order_id, code, section, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap);
            sendSMS.triggerSMS(server_ip, branch_id, order_id, code, section);
        }

        if ("SMSTSB".equals(code)) {
            SendSMS sendSMS = new SendSMS(server_ip, branch_id, order_id, code, section, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap);
            sendSMS.triggerSMS(server_ip, branch_id, order_id, code, section);
        }
    }

    public void showDefaultAlertDialog(String msg) {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);

        alertDialogBuilder.setTitle("eCap Alert");

        alertDialogBuilder.setIcon(R.drawable.ic_check_circle);

        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setMessage(msg).setCancelable(true);

        alertDialogBuilder.setPositiveButton("OK", null);

        // create alert dialog
        android.app.AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    public void allowItemsToAddCheck() {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/allow_items_to_add_check.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        allow_items_check = response;
                        paidStatusCheck();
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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void paidStatusCheck() {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("order_id", orderId);
                params.add("bill_no", printbill);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/paid_status_check.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        paid_status_check = response;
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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
