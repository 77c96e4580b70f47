package in.evnedex.ecapkot.activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.controllers.LoyaltyPointsController;
import in.evnedex.ecapkot.db_controller.SessionManagerForTakeAway;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTakeAway extends AppCompatActivity {
    public Context mContext;
    private View promptsView4;
    private AlertDialog alertDialogDelPersonInfo;
    SessionManagerForTakeAway sessionTakeAway;
    String printkot = "0";
    String printbill,orderId;
    public Menu menus;
    int pbillcount;

    String branchId,server_ip,login_user_id,cs_db_uname_cap,cs_db_pass_cap,cs_db_name_cap;
    String arr[];
    String[] ac_arr;
    int ac_count;
    private TextView txt_kot_order_cover;
    String customName="",customContact="";
    // Delivery Person Info
    String del_ref_id="",del_contact_name="", del_mob_no="";
    String del_person_id="";
    String zone_type = "1";
    ArrayList<HashMap<String, String>> delPersonList;
    CustomDeliveryPersonListAdapter adapterDelPersonList;
    LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<>();
    String newOrderId = "0";

    @Override
    public void onResume() {
        super.onResume();
        if("0".equals(printbill)||printbill==null){}
        else
            getTotalBillAmountAfterTax (orderId);

        LoyaltyPointsController lpc = new LoyaltyPointsController();
        lpc.getCustomerLoyaltyPoints(this, mContext,server_ip, orderId, branchId, "1".equals(zone_type) ? "2":"3");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menus = menu;
        getMenuInflater().inflate(R.menu.activity_take_away, menu);

        MenuItem itemCart = menu.findItem(R.id.action_cart);
        LayerDrawable icon = (LayerDrawable) itemCart.getIcon();

        // Update LayerDrawable's BadgeDrawable
        setBadgeCount(mContext, icon, String.valueOf("0"));

        if ("2".equals(zone_type)) {
            MenuItem op_map_ta = menu.findItem(R.id.action_map_takeaway_to_table);
            op_map_ta.setVisible(false);

            MenuItem op_add_platter = menu.findItem(R.id.action_add_platter);
            op_add_platter.setVisible(false);

            MenuItem op_add_delivery_person = menu.findItem(R.id.action_add_delivery_person);
            op_add_delivery_person.setVisible(true);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_refresh_order:
                Toast.makeText(mContext, "Refreshing Data", Toast.LENGTH_SHORT).show();
                paidStatusCheck();
                allowItemsToAddCheck();
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getItemCategoryDetails();
                    }
                }, 100);
                loadKotOrderItemDetails();
                LoyaltyPointsController lpc = new LoyaltyPointsController();
                lpc.getCustomerLoyaltyPoints(this, mContext,server_ip, orderId, branchId, "1".equals(zone_type) ? "2":"3");
                getFavoriteItems();
                return true;
            case R.id.action_map_takeaway_to_table:
                if (ac_count > 0 && (Arrays.asList(ac_arr).contains("MB17")) || "1".equals(login_user_id)) {
                    getOrderTableDetails(server_ip, branchId);
                } else {
                    Toast.makeText(mContext, "Access Denied to Map Take Away To Dine In", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.action_add_delivery_person:
                if (ac_count > 0 && (Arrays.asList(ac_arr).contains("MB22")) || "1".equals(login_user_id)) {
                    getDeliveryPersonInfo("1");
                } else {
                    Toast.makeText(mContext, "Access Denied to Add Delivery Person Info", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.action_add_customer:
                if (ac_count > 0 && (Arrays.asList(ac_arr).contains("MB22")) || "1".equals(login_user_id)) {
                    getCustomerDetails("1");
                } else {
                    Toast.makeText(mContext, "Access Denied to Add Customer Info", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.action_add_platter:
                if (ac_count > 0 && (Arrays.asList(ac_arr).contains("MB24")) || "1".equals(login_user_id)) {
                    Intent intent = new Intent(mContext, ActivityPlatterMenu.class);
                    intent.putExtra("branch_id", branchId);
                    intent.putExtra("server_ip", server_ip);
                    intent.putExtra("order_id", orderId);
                    intent.putExtra("seating_state", "0");
                    intent.putExtra("printkot", printkot);
                    intent.putExtra("cover",txt_kot_order_cover.getText().toString());
                    intent.putExtra("table_id", "");  //passing empty table value to activityKot table name feild
                    intent.putExtra("kot_emp_id",login_user_id);
                    startActivityForResult(intent, 2);
                    Toast.makeText(mContext, "Add Platter", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "Access Denied to Add Platter", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.action_feedback:
                if (ac_count > 0 && (Arrays.asList(ac_arr).contains("MB25")) || "1".equals(login_user_id)) {
                    launchFeedbackActivity();
                } else {
                    Toast.makeText(mContext, "Access Denied to Feedback", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.action_nc_normal_kot:
                if (ac_count > 0 && (Arrays.asList(ac_arr).contains("MB33")) || "1".equals(login_user_id)) {
                    changeKOTOrderType();
                } else {
                    Toast.makeText(mContext, "Access Denied to Change NC / Normal KOT", Toast.LENGTH_SHORT).show();
                }

                return true;
            case R.id.action_cancel_order:
                // MB15 - Cancel Order Right
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                cancelOrderRequest();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };

                if (ac_count > 0 && (Arrays.asList(ac_arr).contains("MB15")) || "1".equals(login_user_id)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Cancel this order #" + newOrderId + "?").setCancelable(false).setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
                } else {
                    Toast.makeText(mContext, "Access Denied to Cancel Take Away Order", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.action_checkout_order:

                // Checkout alert dialog for invoking yes / no buttons
                DialogInterface.OnClickListener dialogClickListener1 = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                if(pbillcount>0) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeAway.this);
                                    builder.setTitle("eCap Alert");
                                    builder.setIcon(R.drawable.ic_check_circle);
                                    builder.setMessage("You need to send the Generate Bill request to eCap Billing and then try to Checkout this order.").setCancelable(false)
                                            .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.cancel();
                                                }
                                            })
                                            .show();
                                } else if (Integer.parseInt(printkot) > 1) {
                                    confirmorder(orderId);
                                    Toast.makeText(mContext,"Order has been checked out",Toast.LENGTH_SHORT).show();
                                    sessionTakeAway.clearTakeAway();
                                    finish();
                                } else {
                                    Toast.makeText( mContext, "Add KOT to checkout this order",Toast.LENGTH_SHORT ).show();
                                }
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Do you want to confirm this order #" + orderId + "?").setCancelable(false)
                        .setPositiveButton("Yes", dialogClickListener1)
                        .setNegativeButton("No", dialogClickListener1)
                        .show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void getDeliveryPersonInfo(final String type) {
        if(server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params1 = new RequestParams();
                params1.add("branch_id", branchId);
                params1.add("kot_emp_type", "3");
                params1.add("cs_db_name_cap", cs_db_name_cap);
                params1.add("cs_db_uname_cap", cs_db_uname_cap);
                params1.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/get_delivery_person_info.php", params1, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                delPersonList = new ArrayList<>();
                                for (int i=0; i < arr.length(); i++) {
                                    JSONObject obj = arr.getJSONObject(i);
                                    HashMap<String, String> m_li = new HashMap<String, String>();
                                    m_li.put("del_person_id", obj.get("del_person_id").toString());
                                    m_li.put("del_person_name", obj.get("del_person_name").toString());
                                    m_li.put("del_desc", obj.get("del_desc").toString());
                                    m_li.put("del_mobile_no", obj.get("del_mobile_no").toString());
                                    delPersonList.add(m_li);
                                }

                                launchDeliveryPersonDialog(delPersonList , type);
                            }
                            if (arr.length() == 0) {
                                launchDeliveryPersonDialog(null , type);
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

    public void launchDeliveryPersonDialog(final ArrayList<HashMap<String, String>> delPersonList , final String type) {
        if (delPersonList == null) {
            Toast.makeText(getApplicationContext(), "No Delivery Person Details Found", Toast.LENGTH_SHORT).show();
        }

        LayoutInflater li = getLayoutInflater();
        promptsView4 = li.inflate(R.layout.prompt_add_delivery_person, null);
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityTakeAway.this);
        alertDialogBuilder.setView(promptsView4);

        final EditText delPerValue = promptsView4.findViewById(R.id.del_person_search);
        final ListView listDelPerson = promptsView4.findViewById(R.id.list_del_person);
        final EditText delPersonName = promptsView4.findViewById(R.id.edit_del_person_name);
        final EditText delPersonContactNo = promptsView4.findViewById(R.id.edit_del_person_contact_no);

        final TextView[] selectedIdView = {null};
        final TextView[] selectedContactView = {null};
        final TextView[] selectedNameView = {null};

        delPersonName.setText(del_contact_name);
        delPersonContactNo.setText(del_mob_no);

        alertDialogBuilder.setCancelable(false).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Hide the soft keyboard
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }).setNegativeButton("Cancel", null)
                .setPositiveButton("Save", null);

        alertDialogDelPersonInfo = alertDialogBuilder.create();
        alertDialogDelPersonInfo.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                Button okBtn = alertDialogDelPersonInfo.getButton(AlertDialog.BUTTON_POSITIVE);
                Button cancelBtn = alertDialogDelPersonInfo.getButton(AlertDialog.BUTTON_NEGATIVE);

                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("".equals(del_ref_id) || "-1".equals(del_person_id)) {
                            del_person_id = "";
                            del_contact_name = "";
                            del_mob_no = "";
                        }
                        saveDeliveryPersonInfoToOrder(del_person_id, del_contact_name, del_mob_no , "2");
                        alertDialogDelPersonInfo.dismiss();
                        onBackPressed();
                    }
                });

                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectedIdView[0] == null) {
                            Toast.makeText(mContext, "Please Select Delivery Person", Toast.LENGTH_SHORT).show();
                        } else if (selectedIdView[0] != null && !"".equals(delPersonName.getText().toString())) {

                            if (selectedIdView[0] != null) {
                                String dpId = selectedIdView[0].getText().toString();
                                String dpName = selectedNameView[0].getText().toString();
                                String dpNo = selectedContactView[0].getText().toString();
                                del_person_id = dpId;
                                del_contact_name = dpName;
                                del_mob_no = dpNo;
                            }

                            auditlog("MB22", login_user_id, "I/U", "Selected Delivery Person - "+ customName+", "+ customContact);
                            saveDeliveryPersonInfoToOrder(del_person_id, del_contact_name, del_mob_no, "1");
                            alertDialogDelPersonInfo.dismiss();
                            if ("2".equals(type)) {
                            }
                        }
                    }
                });
            }
        });
        listDelPerson.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIdView[0] = (TextView) view.findViewById(R.id.list_del_person_id_text);
                TextView selectedName = (TextView) view.findViewById(R.id.list_delivery_name_text);
                selectedContactView[0] = (TextView) view.findViewById(R.id.list_del_person_cno_text);
                selectedNameView[0] = (TextView) view.findViewById(R.id.list_del_person_full_name_text);
                delPersonName.setText(selectedNameView[0].getText());
                delPersonContactNo.setText(selectedContactView[0].getText());
            }
        });
        delPerValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = delPerValue.getText().toString();
                ArrayList<HashMap<String, String>> reorderDeliveryPersonListTemp = new ArrayList<>();

                if(!"".equals(text) && text != null && !text.isEmpty()) {
                    // No delivery persons were loaded: nothing to filter
                    if (delPersonList != null) {
                        for (HashMap<String, String> hm : delPersonList) {
                            if (hm.get("del_person_name").toLowerCase().contains(text.toLowerCase()) || hm.get("del_mobile_no").toLowerCase().contains(text.toLowerCase())) {
                                HashMap<String, String> m_li = new HashMap<String, String>();
                                m_li.put("del_person_id", hm.get("del_person_id"));
                                m_li.put("del_person_name", hm.get("del_person_name"));
                                m_li.put("del_desc", hm.get("del_desc"));
                                m_li.put("del_mobile_no", hm.get("del_mobile_no"));
                                reorderDeliveryPersonListTemp.add(m_li);
                            }
                        }
                    }
                    adapterDelPersonList = new CustomDeliveryPersonListAdapter(mContext, reorderDeliveryPersonListTemp);
                    adapterDelPersonList.notifyDataSetChanged();
                    listDelPerson.setAdapter(adapterDelPersonList);
                } else {
                    adapterDelPersonList = new CustomDeliveryPersonListAdapter(mContext, delPersonList);
                    adapterDelPersonList.notifyDataSetChanged();
                    listDelPerson.setAdapter(adapterDelPersonList);
                }
            }
        });

        if (delPersonList != null) {
            adapterDelPersonList = new CustomDeliveryPersonListAdapter(mContext, delPersonList);
            listDelPerson.setAdapter(adapterDelPersonList);
        } else {
            adapterDelPersonList = null;
            listDelPerson.setAdapter(adapterDelPersonList);
        }
        if (!ActivityTakeAway.this.isFinishing()) {
            alertDialogDelPersonInfo.show();
        }
    }

    public void saveDeliveryPersonInfoToOrder(final String del_person_ide, final String del_person_namee, final String del_contact_noe, final String save_type) {
        if(server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params1 = new RequestParams();
                params1.add("branch_id", branchId);
                params1.add("kot_emp_id", login_user_id);
                params1.add("del_person_id", del_person_ide);
                params1.add("order_id", orderId);
                params1.add("del_person_name", del_person_namee);
                params1.add("del_person_contact_no", del_contact_noe);
                params1.add("save_type", save_type);
                params1.add("del_ref_id", del_ref_id);
                params1.add("cs_db_name_cap", cs_db_name_cap);
                params1.add("cs_db_uname_cap", cs_db_uname_cap);
                params1.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/savedeliveryinfo.php", params1, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            if (Integer.parseInt(save_type) == 1 && !"0".equals(response)) {
                                Toast.makeText(getApplicationContext(), "Delivery information was saved", Toast.LENGTH_SHORT).show();
                                if (!"".equals(response)) {
                                    del_ref_id = response;
                                }
                                del_person_id = del_person_ide;
                                del_contact_name = del_person_namee;
                                del_mob_no = del_contact_noe;
                            }

                            if (Integer.parseInt(save_type) == 2) {
                                if (!"0".equals(response)) {
                                    if (!"".equals(response)) {
                                        del_ref_id = response;
                                    }
                                    del_person_id = del_person_ide;
                                    del_contact_name = del_person_namee;
                                    del_mob_no = del_contact_noe;
                                    alertDialogDelPersonInfo.dismiss();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Already exists", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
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

}
