package in.evnedex.ecapkot.activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.controllers.LoyaltyPointsController;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTakeOrder extends AppCompatActivity {
    String cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap, orderId, bId, server_ip, table_id,
            kot_emp_user_name, customer_id;
    String customId = "", customName = "", customContact = "";
    public RecyclerView rcyclerViewFavItems;
    public CustomKotItemRecyclerViewAdapter rvadapter;
    private AlertDialog alertDialogCustomerInfo;
    private View promptsView4;
    ArrayList<HashMap<String,String>> customerList;
    CustomCustomerListAdapter adapterCustomerList;
    LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<>();
    List<KotGrandFeastMenuItemsObject> list = new ArrayList<>();

    public void launchSelectCustomer(ArrayList<HashMap<String,String>> customerListt,String type) {
        if (customerList == null) {
            Toast.makeText(getApplicationContext(), "No Customer Details Found", Toast.LENGTH_SHORT).show();
        }

        LayoutInflater li = getLayoutInflater();
        promptsView4 = li.inflate(R.layout.prompt_add_customer, null);
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView4);
        final EditText custValue = (EditText) promptsView4.findViewById(R.id.customer_search);
        final ListView listCustomer = (ListView) promptsView4.findViewById(R.id.list_customer);

        final EditText custName = (EditText) promptsView4.findViewById(R.id.edit_customer_name);
        final EditText custContactNo = (EditText) promptsView4.findViewById(R.id.edit_customer_contact_no);
        final TextView[] selectedIdView = new TextView[1];
        final TextView[] selectedContactView = new TextView[1];
        final TextView[] selectedNameView = new TextView[1];

        custName.setText(customName);
        custContactNo.setText(customContact);

        alertDialogBuilder
                .setCancelable(false).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }).setNeutralButton("Add New", null)
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                .setPositiveButton("Save", null);
        alertDialogCustomerInfo = alertDialogBuilder.create();

        // add onShowListener for setting positive button override
        alertDialogCustomerInfo.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button addBtn = (alertDialogCustomerInfo).getButton(AlertDialog.BUTTON_NEUTRAL);
                Button okBtn = ((AlertDialog) alertDialogCustomerInfo).getButton(AlertDialog.BUTTON_POSITIVE);

                //  add onClickListener for setting positive button override
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectedIdView[0] == null)
                            Toast.makeText(mContext,"Please Select Customer",Toast.LENGTH_SHORT).show();
                        else if ((selectedIdView[0] != null) && (!"".equals(custName.getText().toString()))) {
                            if (selectedIdView[0] != null) {
                                String t1 = selectedIdView[0].getText().toString();
                                String t2 = selectedNameView[0].getText().toString();
                                String t3 = selectedContactView[0].getText().toString();
                                customId = t1;
                                customName = t2;
                                customContact = t3;
                            }

                            /* Auto audit code for selecting customer */
                            auditlog("MB22", kot_emp_user_name, "I/U", "Selected Customer - " + customName + ", " + customContact);

                            saveCustomerInfoToOrder(customId, customName, customContact, "1");
                            alertDialogCustomerInfo.dismiss();
                            if ("2".equals(type))
                                launchFeedbackActivity();
                        }
                    }
                });

                //  add onClickListener for setting neutral button override
                addBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(("".equals(custName.getText().toString()))||(custName.getText().toString().trim().isEmpty()))
                            Toast.makeText(mContext,"Please Enter Name",Toast.LENGTH_SHORT).show();
                        else if(("".equals(custContactNo.getText().toString()))||(custContactNo.getText().toString().trim().isEmpty()))
                            Toast.makeText(mContext,"Please Enter Contact No",Toast.LENGTH_SHORT).show();
                        else if(!"".equals(custName.getText().toString())&&!"".equals(custContactNo.getText().toString())){
                           saveCustomerInfoToOrder("",custName.getText().toString(),custContactNo.getText().toString(),"2");
                            if ("2".equals(type))
                                launchFeedbackActivity();
                        }
                    }
                });
            }
        });

        // If Activity is still running & not yet finished then Show the Dialog
        if (!isFinishing())

        {
            alertDialogCustomerInfo.show();
        }

        if (customerList != null){
            adapterCustomerList= new CustomCustomerListAdapter(mContext,
                    customerList);
            listCustomer.setAdapter(adapterCustomerList);
        }
        else{
            adapterCustomerList= null;
            listCustomer.setAdapter(adapterCustomerList);
        }


        listCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                selectedIdView[0] = (TextView) view.findViewById(R.id.list_customer_id_text);
                TextView view1 = (TextView) view.findViewById(R.id.list_customer_name_text);
                selectedContactView[0] = (TextView) view.findViewById(R.id.list_customer_cno_text);
                selectedNameView[0] = (TextView) view.findViewById(R.id.list_customer_full_name_text);

                custName.setText(selectedNameView[0].getText());
                custContactNo.setText(selectedContactView[0].getText());
            }
        });

        custValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = custValue.getText().toString();
                ArrayList<HashMap<String, String>> aList = new ArrayList<>();
                if (!("".equals(text)) && (text != null) && !(text.isEmpty())) {
                    getCustomerDetails1(text);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (customerList != null) {
                                adapterCustomerList = new CustomCustomerListAdapter(mContext, customerList);
                                adapterCustomerList.notifyDataSetChanged();
                                listCustomer.setAdapter(adapterCustomerList);
                            }
                        }
                    }, 200);

                } else {
                    getCustomerDetails1(text);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapterCustomerList = new CustomCustomerListAdapter(mContext, customerList);
                            adapterCustomerList.notifyDataSetChanged();
                            listCustomer.setAdapter(adapterCustomerList);
                        }
                    }, 200);
                }
            }
        });
    }
    public void saveCustomerInfoToOrder(final String customer_ide, final String customer_namee, final String customer_contact_noe, final String save_type) {
        if ((server_ip != null) && (server_ip != "")) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("customer_id", customer_ide);
                params.add("order_id", orderId);
                params.add("customer_name", customer_namee);
                params.add("customer_contact_no", customer_contact_noe);
                params.add("save_type", save_type);
                params.add("zone_type", "0");
                params.add("del_ref_id", "-1");

                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/savecustomerinfo.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            if ((Integer.parseInt(save_type) == 1)&&!("0".equals(response))) {
                                Toast.makeText(getApplicationContext(), "Customer information was saved", Toast.LENGTH_SHORT).show();
                                customId = customer_ide;
                                customer_id = customer_ide;
                                customName = customer_namee;
                                customContact = customer_contact_noe;
                                new LoyaltyPointsController().getCustomerLoyaltyPoints(ActivityTakeOrder.this,mContext,server_ip,orderId,bId,"1");
                                getFavoriteItems();
                                //call SMS code after customer is selected
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendSmsCode(server_ip, bId, orderId, "SMSTCS", "Android");
                                    }
                                }, 50);
                            }
                            if (Integer.parseInt(save_type) == 2) {
                                if(!"0".equals(response)){
                                    customId = response;
                                    customer_id = response;
                                    customName = customer_namee;
                                    customContact = customer_contact_noe;
                                    Toast.makeText(getApplicationContext(), "Customer information was added & saved", Toast.LENGTH_SHORT).show();
                                    new LoyaltyPointsController().getCustomerLoyaltyPoints(ActivityTakeOrder.this,mContext,server_ip,orderId,bId,"1");
                                    getFavoriteItems();
                                    alertDialogCustomerInfo.dismiss();
                                    //call SMS code after customer is added
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendSmsCode(server_ip, bId, orderId, "SMSTCS", "Android");
                                        }
                                    }, 50);
                                }else
                                    Toast.makeText(getApplicationContext(), "Already exists", Toast.LENGTH_SHORT).show();
                            }
                        } catch (
                                Exception e) {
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
        } else
            Toast.makeText(getApplicationContext(), "Invalid Branch Selection!", Toast.LENGTH_SHORT).show();
    }
    public void getFavoriteItems() {

        if ((server_ip != null) && (server_ip != "") && !"".equals(customer_id)) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("customer_id", customId);
                params.add("branch_id", bId);

                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/getfavoriteitems.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                LinkedHashMap<String, List<KotFavItemsObject>> map = new LinkedHashMap<>();
                                List<KotFavItemsObject> list = new ArrayList<>();

                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    String order_id = obj.get("order_id").toString();
                                    String customer_id = obj.get("customer_id").toString();
                                    String predefined_item_id = obj.get("predefined_item_id").toString();
                                    String name = obj.get("name").toString();
                                    String tot_value = obj.get("tot_value").toString();
                                    String stock = obj.get("stock").toString();

                                    if (map.keySet().contains("0")) {
                                        List<KotFavItemsObject> list1 = map.get("0");
                                        list1.add(new KotFavItemsObject(order_id, customer_id, predefined_item_id, name, tot_value, stock));
                                        map.put("0", list1);
                                    } else {
                                        List<KotFavItemsObject> list1 = new ArrayList<>();
                                        list1.add(new KotFavItemsObject(order_id, customer_id, predefined_item_id, name, tot_value, stock));
                                        map.put("0", list1);
                                    }
                                }
                                loadFavoriteItems(map);
                            }
                            if (arr.length() == 0) {
                                loadFavoriteItems(null);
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
    public void loadFavoriteItems(LinkedHashMap<String, List<KotFavItemsObject>> map) {
        if (map == null) {
            Toast.makeText(getApplicationContext(), "No Favorite Items Found", Toast.LENGTH_SHORT).show();
        } else {
            rcyclerViewFavItems = (RecyclerView) findViewById(R.id.recycler_view_fav_items);
            CustomerKotFavListRecyclerView rvadapter = new CustomerKotFavListRecyclerView(map);
            rvadapter.notifyDataSetChanged();
            rcyclerViewFavItems.setAdapter(rvadapter);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            rcyclerViewFavItems.setLayoutManager(llm);
            rcyclerViewFavItems.setItemViewCacheSize(20);
            rcyclerViewFavItems.setDrawingCacheEnabled(true);
            rcyclerViewFavItems.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            rcyclerViewFavItems.setNestedScrollingEnabled(false);

            rvadapter.setOnItemClickListener(new CustomerKotFavListRecyclerView.ClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                }

                @Override
                public void onItemLongClick(int position, View v) {
                }
            });
        }
    }
    public void getPredefinedItemsDetails(String menu_id) {

        if ((server_ip != null) && (server_ip != "")) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("menu_id", menu_id);
                params.add("zone_type", "1");
                params.add("table_pos", table_id);

                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/predefineditems.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("menuId", obj.get("predefMenuId").toString());
                                    map.put("menuName", obj.get("name").toString());
                                    map.put("qty", obj.get("preQty").toString());
                                    map.put("unit", obj.get("measure").toString());
                                    map.put("price", obj.get("price").toString());
                                    map.put("status", obj.get("status").toString());
                                    map.put("menu_type", obj.get("menu_type").toString());
                                    map.put("show_item_code", obj.get("show_item_code").toString());
                                    map.put("veg_non", obj.get("veg_non").toString());
                                    itemList.add(map);
                                }
                                loadPredefinedItems(itemList);
                            }
                            if (arr.length() == 0) {
                                loadPredefinedItems(null);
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
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    spinner1.setVisibility(View.GONE);
                                    hint_loading_items.setText(R.string.hint_no_items_found);
                                    hint_loading_items.setVisibility(View.VISIBLE);
                                }
                            }, 300);
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }

                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Invalid Branch Selection!", Toast.LENGTH_SHORT).show();
        }
    }
    private Context mContext;
    private TextView hint_loading_items;
    private ProgressBar spinner1;
}
