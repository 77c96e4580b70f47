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
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.controllers.LoyaltyPointsController;
import in.evnedex.ecapkot.escpos_mob_print.escpos_print_kot;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTakeAway extends AppCompatActivity {
    public Context mContext;
    String server_ip;
    String branchId;
    String login_user_name;
    String cs_db_name_cap;
    String cs_db_uname_cap;
    String cs_db_pass_cap;
    String arr[];

    private EditText kot_comments;
    private Button btn_kot_comments;

    String orderId;

    String printkot="0";

    String client_side_print_check;
    private AlertDialog alertDialogCustomerInfo;

    String customId="";
    String customName="";
    String customContact="";
    String del_ref_id="";
    String zone_type="1";

    public RecyclerView rcyclerViewFavItems;
    private View promptsView4;
    private View promptsView5;
    ArrayList<HashMap<String, String>> customerList;
    CustomCustomerListAdapter adapterCustomerList;
    CustomInsufficientListAdapter adapterInsufficientList;
    ArrayList<String> arrStocItem=null;

    LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<>();
    List<KotGrandFeastMenuItemsObject> list = new ArrayList<>();

    Boolean kotsavenotify = false;
    private AlertDialog alertDialog;

    public CustomKotItemRecyclerViewAdapter rvadapter;

    public void launchSelectCustomer(ArrayList<HashMap<String, String>> customerListt,String type) {
        if (customerList == null) {
            Toast.makeText(getApplicationContext(), "No Customer Details Found", Toast.LENGTH_SHORT).show();
        }

        LayoutInflater li = getLayoutInflater();
        promptsView4 = li.inflate(R.layout.prompt_add_customer, null);

        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityTakeAway.this);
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
        if ("3".equals(type)) {
            alertDialogBuilder
                    .setCancelable(false)
                    .setOnDismissListener(
                            new DialogInterface.OnDismissListener() {
                                public void onDismiss(DialogInterface dialog) {
                                    imm.hideSoftInputFromWindow(getWindow().getDecorView()
                                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                            }
                    )
                    .setNeutralButton("Add New", null)
                    .setPositiveButton("Save", null);
        } else {
            alertDialogBuilder
                    .setCancelable(false)
                    .setOnDismissListener(
                            new DialogInterface.OnDismissListener() {
                                public void onDismiss(DialogInterface dialog) {
                                    imm.hideSoftInputFromWindow(getWindow().getDecorView()
                                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                            }
                    )
                    .setNeutralButton("Add New", null)
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton("Save", null);
        }
        alertDialogCustomerInfo = alertDialogBuilder.create();
        alertDialogCustomerInfo.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Button addBtn = ((AlertDialog) alertDialogCustomerInfo).getButton(AlertDialog.BUTTON_NEUTRAL);
                Button okBtn = ((AlertDialog) alertDialogCustomerInfo).getButton(AlertDialog.BUTTON_POSITIVE);

                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectedIdView[0] == null) {
                            Toast.makeText(mContext, "Please Select Customer", Toast.LENGTH_SHORT).show();
                        } else if (selectedIdView[0] != null && "".equals(custName.getText().toString())) {

                        } else {
                            if (selectedIdView[0] != null) {

                                String csId = selectedIdView[0].getText().toString();
                                String csName = selectedNameView[0].getText().toString();
                                String csNo = selectedContactView[0].getText().toString();

                                customId = csId;
                                customName = csName;
                                customContact = csNo;
                            }
                            auditlog("MB22", login_user_name, "I/U", "Selected Customer - "+customName+", "+customContact);
                            saveCustomerInfoToOrder(customId, customName, customContact, "1");

                            alertDialogCustomerInfo.dismiss();
                            if ("2".equals(type)) {
                                launchFeedbackActivity();
                            }
                        }

                    }
                });

                addBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("".equals(custName.getText().toString()) && custName.getText().toString().trim().isEmpty()) {
                            Toast.makeText(mContext, "Please Enter Name", Toast.LENGTH_SHORT).show();
                        } else if ("".equals(custContactNo.getText().toString()) && custContactNo.getText().toString().trim().isEmpty()) {
                            Toast.makeText(mContext, "Please Enter Contact No", Toast.LENGTH_SHORT).show();
                        } else if (!"".equals(custName.getText().toString()) && !"".equals(custContactNo.getText().toString())) {
                            saveCustomerInfoToOrder("",custName.getText().toString(),custContactNo.getText().toString(),"2");

                            if ("2".equals(type)) {
                                launchFeedbackActivity();
                            }
                        }
                    }
                });
            }
        });

        if (!isFinishing()) {
            // show it
            alertDialogCustomerInfo.show();
        }

        if (customerList != null) {
            adapterCustomerList = new CustomCustomerListAdapter(mContext, customerList);
            listCustomer.setAdapter(adapterCustomerList);
        } else {
            adapterCustomerList = null;
            listCustomer.setAdapter(adapterCustomerList);
        }

        listCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectedIdView[0] = (TextView) view.findViewById(R.id.list_customer_id_text);
                TextView selectedNameViewa = (TextView) view.findViewById(R.id.list_customer_name_text);
                selectedContactView[0] = (TextView) view.findViewById(R.id.list_customer_cno_text);
                selectedNameView[0] = (TextView) view.findViewById(R.id.list_customer_full_name_text);

                custName.setText(selectedNameView[0].getText());
                custContactNo.setText(selectedContactView[0].getText());
            }
        });

        custValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = custValue.getText().toString();
                if (!"".equals(text) && text!=null && !text.isEmpty()) {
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

    public void saveCustomerInfoToOrder(String customer_ide,String customer_namee, String customer_contact_noe,String save_type) {
        if (!(server_ip == null) && !(server_ip == "")) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("customer_id", customer_ide);
                params.add("order_id", orderId);
                params.add("customer_name", customer_namee);
                params.add("customer_contact_no", customer_contact_noe);
                params.add("save_type", save_type);
                params.add("zone_type", zone_type);
                params.add("del_ref_id", del_ref_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/savecustomerinfo.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        // called when response HTTP status is "200 OK"
                        try {

                            int flagIntvalue = Integer.parseInt(save_type);
                            if (flagIntvalue == 1) {
                                if (!"0".equals(response)) {
                                    Toast.makeText(getApplicationContext(), "Customer information was saved", Toast.LENGTH_SHORT).show();
                                    customId = customer_ide;
                                    customName = customer_namee;
                                    customContact = customer_contact_noe;

                                    LoyaltyPointsController controller = new LoyaltyPointsController();
                                    controller.getCustomerLoyaltyPoints(ActivityTakeAway.this, mContext,server_ip,orderId,branchId, "1".equals(zone_type)? "2" : "3");
                                    getFavoriteItems();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendSmsCode(server_ip,branchId,orderId,"SMSTCS","Android");
                                        }
                                    }, 50);
                                }
                            }
                            int flag = Integer.parseInt(save_type);

                            if (flag == 2) {
                                if (!"0".equals(response)) {
                                    customId = response;
                                    customName = customer_namee;
                                    customContact = customer_contact_noe;
                                    Toast.makeText(getApplicationContext(), "Customer information was added & saved", Toast.LENGTH_SHORT).show();

                                    LoyaltyPointsController controller = new LoyaltyPointsController();
                                    controller.getCustomerLoyaltyPoints(ActivityTakeAway.this, mContext,server_ip,orderId,branchId, "1".equals(zone_type)? "2" : "3");
                                    getFavoriteItems();
                                    alertDialogCustomerInfo.dismiss();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendSmsCode(server_ip,branchId,orderId,"SMSTCS","Android");
                                        }
                                    }, 50);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Already exists", Toast.LENGTH_SHORT).show();
                                }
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
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }else {
            Toast.makeText(getApplicationContext(), "Invalid Branch Selection!", Toast.LENGTH_SHORT).show();
        }
    }

    public void getFavoriteItems() {
        if (!(server_ip == null) && !(server_ip == "")) {
            if (!"".equals(customId)) {
                try {
                    AsyncHttpClient client = new AsyncHttpClient();
                    RequestParams params = new RequestParams();
                    params.add("customer_id", customId);
                    params.add("branch_id",branchId);
                    params.add("cs_db_name_cap", cs_db_name_cap);
                    params.add("cs_db_uname_cap", cs_db_uname_cap);
                    params.add("cs_db_pass_cap", cs_db_pass_cap);

                    client.get("http://" + server_ip + "/ecap_kot_php/getfavoriteitems.php", params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(String response) {
                            // called when response HTTP status is "200 OK"
                            try {
                                JSONArray arr = new JSONArray(response);
                                if (arr.length() != 0) {
                                    LinkedHashMap<String, List<KotFavItemsObject>> map = new LinkedHashMap<>();
                                    List<KotFavItemsObject> list = new ArrayList<>();
                                    for (int i = 0; i < arr.length(); i++) {
                                        // GET ITEM
                                        JSONObject obj = (JSONObject) arr.get(i);
                                        String order_id = obj.get("order_id").toString();
                                        String customer_id = obj.get("customer_id").toString();
                                        String predefined_item_id = obj.get("predefined_item_id").toString();
                                        String name = obj.get("name").toString();
                                        String tot_value = obj.get("tot_value").toString();
                                        String stock = obj.get("stock").toString();

                                        if (map.keySet().contains("0")) {
                                            list = map.get("0");
                                            list.add(new KotFavItemsObject(order_id, customer_id, predefined_item_id, name, tot_value, stock));
                                            map.put("0", list);
                                        } else {
                                            list = new ArrayList<>();
                                            list.add(new KotFavItemsObject(order_id, customer_id, predefined_item_id, name, tot_value, stock));
                                            map.put("0", list);
                                        }
                                    }
                                    loadFavoriteItems(map);
                                }
                                if (arr.length() == 0) {
                                    loadFavoriteItems(null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }catch (Exception e) {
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
    }

    public void loadFavoriteItems(LinkedHashMap<String, List<KotFavItemsObject>> map)
    {
        if (map == null) {
            Toast.makeText(getApplicationContext(), "No Favorite Items Found", Toast.LENGTH_SHORT).show();
        }
        else {
            // Get the recycler view from the xml layout file
            rcyclerViewFavItems = (RecyclerView) findViewById(R.id.recycler_view_fav_items);
            // Make the adapter connect with the List
            CustomerKotFavListRecyclerView rvadapter = new CustomerKotFavListRecyclerView(map);
            // Specify the adapter to use
            rvadapter.notifyDataSetChanged();
            rcyclerViewFavItems.setAdapter(rvadapter);

            LinearLayoutManager llm = new LinearLayoutManager(ActivityTakeAway.this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            rcyclerViewFavItems.setLayoutManager(llm);
            rcyclerViewFavItems.setItemViewCacheSize(20);

            rcyclerViewFavItems.setDrawingCacheEnabled(true);
            rcyclerViewFavItems.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            rcyclerViewFavItems.setNestedScrollingEnabled(false);
            // Set an OnClickListener
            rvadapter.setOnItemClickListener(new CustomerKotFavListRecyclerView.ClickListener()
            {
                @Override
                public void onItemClick(int position, View v) {
                }

                @Override
                public void onItemLongClick(int position, View v)
                {
                }
            });
        }
    }

    public void launchInsufficientStockPopup(ArrayList<String> arrStockitems) {
        LayoutInflater li = getLayoutInflater();
        promptsView5 = li.inflate(R.layout.prompt_category_select, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityTakeAway.this);
        alertDialogBuilder.setView(promptsView5);

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        addToStock();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                        if ("1".equals(client_side_print_check)) {
                            escpos_print_kot pescprint = new escpos_print_kot(mContext, branchId, orderId, server_ip, printkot,"2", kot_comments.getText().toString(), "1");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    kotsavenotify = true;
                                    loadKotOrderItemDetails();
                                    printkot = String.valueOf(Integer.parseInt(printkot) + 1);
                                    kot_comments.setText("");
                                    toggle_kot_comments(btn_kot_comments);
                                }
                            }, 200);
                        }else{
                            printkotdetails();
                        }
                    }
                });

        alertDialog = alertDialogBuilder.create();

        if (!isFinishing()) {
            alertDialog.show();
        }

        final EditText getInput = (EditText) promptsView5.findViewById(R.id.category_search);
        getInput.setVisibility(View.GONE);

        TextView textTitle = (TextView) promptsView5.findViewById(R.id.category_search_title);
        textTitle.setText("Insufficient Stock Items List");
        textTitle.setVisibility(View.VISIBLE);

        TextView textDesc = (TextView) promptsView5.findViewById(R.id.category_search_desc);
        textDesc.setText("Do you want to add new stock?");
        textDesc.setVisibility(View.VISIBLE);

        ListView listCategory = (ListView) promptsView5.findViewById(R.id.list_category);

        adapterInsufficientList = new CustomInsufficientListAdapter(mContext, arrStocItem);

        listCategory.setAdapter(adapterInsufficientList);
    }
}
