package in.evnedex.ecapkot.activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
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

public class ActivityTakeOrderTab extends AppCompatActivity {

    ListView itemListView;
    private ProgressBar spinner1;
    private TextView hint_loading_items;
    CustomItemListAdapter adapterItemsList;
    String table_id,orderId,server_ip,bId,printbill;
    String printkot, seating_state, cover;
    EditText itemSearch;
    String item_id,item_name,menu_type,item_price,item_qty,item_status;

    private Context mContext;
    private AlertDialog prompt_alert_dialog;
    String allow_items_check = "-1";
    LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>>();
    List<KotGrandFeastMenuItemsObject> list = new ArrayList<KotGrandFeastMenuItemsObject>();
    String kot_emp_id, kot_emp_user_name;
    String cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap;
    String order_group_id, paid_status_check;

    public void loadPredefinedItems(final ArrayList<HashMap<String, String>> itemsList) {
        if(itemsList == null) {
            spinner1.setVisibility(View.GONE);
            hint_loading_items.setText(R.string.hint_no_items_found);
            hint_loading_items.setVisibility(View.VISIBLE);
            adapterItemsList = null;
            itemListView.setAdapter(adapterItemsList); //needed if no items found
        }
        else {
            adapterItemsList = new CustomItemListAdapter(mContext, itemsList);
            itemListView.setAdapter(adapterItemsList);
            spinner1.setVisibility(View.GONE);
            hint_loading_items.setVisibility(View.GONE);
            itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    TextView t = (TextView) view.findViewById(R.id.list_predefined_item_id);
                    TextView t1 = (TextView) view.findViewById(R.id.list_predefined_item_name);
                    TextView t2 = (TextView) view.findViewById(R.id.list_predefined_item_price_hidden);
                    TextView t3 = (TextView) view.findViewById(R.id.list_predefined_item_status);
                    TextView t4 = (TextView) view.findViewById(R.id.list_predefined_item_menu_type);
                    TextView t5 = (TextView) view.findViewById(R.id.list_predefined_item_qty);

                    item_id = t.getText().toString();
                    item_price = t2.getText().toString();
                    item_status = t3.getText().toString();
                    item_name = t1.getText().toString();
                    menu_type = t4.getText().toString();
                    item_qty = t5.getText().toString();


                    //Normal product
                    if ("1".equals(menu_type)) {

                        if ("Y".equals(item_status)) {
                            if ((Integer.parseInt(printbill) > 0) && (Integer.parseInt(allow_items_check) == 0)) {
                                Toast.makeText(getApplicationContext(), "Cannot add new Item. Bill has been generated already.", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                addItemToKOT(item_qty);
                            }

                        } else {
                            showSnackBar(ActivityTakeOrderTab.this, "#" + t1.getText() + " is not Available");
                        }
                    }

                    //Grand Feast
                    if ("2".equals(menu_type)) {

                        if ("Y".equals(item_status)) {
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            if ((Integer.parseInt(printbill) > 0) && (Integer.parseInt(allow_items_check) == 0)) {
                                                Toast.makeText(getApplicationContext(), "Cannot add new Item. Bill has been generated already.", Toast.LENGTH_SHORT).show();
                                            } else {
                                                getMappedGrandFeastMenuItems(item_id);
                                                dialog.dismiss();
                                            }

                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeOrderTab.this);
                            builder.setMessage("Do you want to add this Grand Feast to KOT?").setCancelable(false).setPositiveButton("Add", dialogClickListener)
                                    .setNegativeButton("Cancel", dialogClickListener).show();

                        } else {
                            showSnackBar(ActivityTakeOrderTab.this, "#" + t1.getText() + " is not Available");
                        }
                    }

                    //Platter Menu
                    if ("3".equals(menu_type)) {

                        if ("Y".equals(item_status)) {
                            if ((Integer.parseInt(printbill) > 0) && (Integer.parseInt(allow_items_check) == 0)) {
                                Toast.makeText(getApplicationContext(), "Cannot add new Item. Bill has been generated already.", Toast.LENGTH_SHORT).show();
                            }
                            else{
                            Intent intent = new Intent(mContext,ActivityCustomizePlatterMenu.class);
                            intent.putExtra("predef_item_id",item_id);
                            intent.putExtra("item_name",item_name);
                            intent.putExtra("menu_type",menu_type);
                            intent.putExtra("branch_id",bId);
                            intent.putExtra("item_price",item_price);
                            intent.putExtra("server_ip",server_ip);
                            intent.putExtra("order_id",orderId);
                            intent.putExtra("seating_state",seating_state);
                            intent.putExtra("printkot", printkot);
                            intent.putExtra("cover",cover);
                            intent.putExtra("table_id",table_id);
                            intent.putExtra("kot_emp_id",kot_emp_id);
                            startActivity(intent);
                            }

                        } else {
                            showSnackBar(ActivityTakeOrderTab.this, "#" + t1.getText() + " is not Available");
                        }
                    }

                }
            });


            itemSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String text = itemSearch.getText().toString();
                    boolean isInThere = false;
                    ArrayList<HashMap<String, String>> reorderitemsListTemp = new ArrayList<>();
                    if ("".equals(text) || (text == null) || text.isEmpty()) {

                        adapterItemsList = new CustomItemListAdapter(mContext, itemsList);
                        adapterItemsList.notifyDataSetChanged();
                        itemListView.setAdapter(adapterItemsList);

                    } else {
                        for (HashMap<String, String> hm : itemsList) {
                            if ((hm.get("eng_name").toLowerCase().contains(text.toLowerCase())) || (hm.get("menuName").contains(text))) {
                                isInThere = true;
                            }
                            if ((hm.get("eng_name").toLowerCase().contains(text.toLowerCase())) || (hm.get("menuName").contains(text))) {

                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("menuId", hm.get("menuId"));
                                map.put("menuName", hm.get("menuName"));
                                map.put("qty", hm.get("qty"));
                                map.put("unit", hm.get("unit"));
                                map.put("price", hm.get("price"));
                                map.put("status", hm.get("status"));
                                map.put("menu_type", hm.get("menu_type"));
                                map.put("show_item_code", hm.get("show_item_code"));
                                map.put("veg_non", hm.get("veg_non").toString());
                                map.put("eng_name", hm.get("eng_name").toString());
                                reorderitemsListTemp.add(map);
                            }

                            if (!isInThere && (hm.get("menuId").contains(text))) {

                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("menuId", hm.get("menuId"));
                                map.put("menuName", hm.get("menuName"));
                                map.put("qty", hm.get("qty"));
                                map.put("unit", hm.get("unit"));
                                map.put("price", hm.get("price"));
                                map.put("status", hm.get("status"));
                                map.put("menu_type", hm.get("menu_type"));
                                map.put("show_item_code", hm.get("show_item_code"));
                                map.put("veg_non", hm.get("veg_non").toString());
                                map.put("eng_name", hm.get("eng_name").toString());
                                reorderitemsListTemp.add(map);
                            }
                        }

                        adapterItemsList = new CustomItemListAdapter(mContext, reorderitemsListTemp);
                        adapterItemsList.notifyDataSetChanged();
                        itemListView.setAdapter(adapterItemsList);

                    }
                }
            });

            itemListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                    TextView t = (TextView) view.findViewById(R.id.list_predefined_item_id);
                    TextView t1 = (TextView) view.findViewById(R.id.list_predefined_item_name);
                    TextView t2 = (TextView) view.findViewById(R.id.list_predefined_item_price_hidden);
                    TextView t3 = (TextView) view.findViewById(R.id.list_predefined_item_status);
                    TextView t4 = (TextView) view.findViewById(R.id.list_predefined_item_menu_type);
                    TextView t5 = (TextView) view.findViewById(R.id.list_predefined_item_qty);

                    item_id = t.getText().toString();
                    item_price = t2.getText().toString();
                    item_status = t3.getText().toString();
                    item_name = t1.getText().toString();
                    menu_type = t4.getText().toString();
                    item_qty = t5.getText().toString();


                    //Normal product only
                    if ("1".equals(menu_type)) {
                        //Show map products
                        getMappedPredefinedItems();
                    }

                    //Grand Feast
                    if ("2".equals(menu_type)) {
                        //Show map products

                        getMappedGrandFeastMenuItemsForDialog(item_id);
                    }

                    //Platter Menu
                    if ("3".equals(menu_type)) {

                        showSnackBar(ActivityTakeOrderTab.this, "No Platter Items");
                    }
                    return true;
                }
            });

        }
    }

    public void addItemToKOT(final String item_qty)
    {
        final String value = item_qty;
        final Double dvalue = Double.valueOf(value);


        final Double price = (Double.parseDouble(item_price) / dvalue) * dvalue;

        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            public void run() {
                addItemsToOrder(value,"",String.format("%.2f", price));
                auditlog("MB08", kot_emp_user_name, "I", "#" + item_name + " was added to order id - " + orderId + ", Qty - " + value + ", Notes - , Price - " + String.format("%.2f", price));

            }
        }, 0);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

                if ("1".equals(seating_state)) {
                    launchProgressDialog("Loading Customer Seating...");
                    if("N".equals(paid_status_check))
                    {
                        Toast.makeText(mContext, "Item Added", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if("N".equals(paid_status_check))
                    {
                        Toast.makeText(mContext, "Item Added", Toast.LENGTH_SHORT).show();
                    }
                }
                {
                    LoyaltyPointsController lp = new LoyaltyPointsController();
                    lp.getCustomerLoyaltyPoints(ActivityTakeOrderTab.this, mContext, server_ip, orderId, bId, "1");
                }
            }
        }, 650);


        if ("1".equals(seating_state)) {
            Handler handler2 = new Handler();
            handler2.postDelayed(new Runnable() {
                public void run() {
                    prompt_alert_dialog.dismiss();
                    launchCustomerSeating(order_group_id,item_id, item_name, cover, value, printkot);
                }
            }, 800);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1 && resultCode == RESULT_OK){
            data.getStringExtra("sText");
        }

        if(requestCode == 2 && resultCode == RESULT_OK){
            data.getStringExtra("sText");
        }
    }

    public void getMappedGrandFeastMenuItems(String gf_item_id){
        if(server_ip != null && !"".equals(server_ip)) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("sel_predef_menu_id", gf_item_id);
                params.add("cs_db_name_cap",cs_db_name_cap);
                params.add("cs_db_uname_cap",cs_db_uname_cap);
                params.add("cs_db_pass_cap",cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/getselectedgrandfeastmenuitems.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);

                            if (arr.length() != 0) {
                                map = new LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>>();
                                list = new ArrayList<KotGrandFeastMenuItemsObject>();

                                for (int i = 0; i < arr.length(); i++){
                                    JSONObject obj = (JSONObject)arr.get(i);

                                    obj.get("id").toString();
                                    String branch_id = obj.get("branch_id").toString();
                                    String sel_cat_id = obj.get("sel_cat_id").toString();
                                    String cat_name = obj.get("cat_name").toString();
                                    obj.get("sel_predef_menu_id").toString();
                                    obj.get("sel_predef_menu_name").toString();
                                    String map_predef_menu_id = obj.get("map_predef_menu_id").toString();
                                    String map_predef_menu_name = obj.get("map_predef_menu_name").toString();
                                    String map_predef_menu_qty = obj.get("map_predef_menu_qty").toString();
                                    String map_predef_menu_price = obj.get("map_predef_menu_price").toString();

                                    if (map.keySet().contains(sel_cat_id + "," + cat_name)) {
                                        list = map.get(sel_cat_id + "," + cat_name);
                                        list.add(new KotGrandFeastMenuItemsObject("", branch_id, map_predef_menu_id, map_predef_menu_name, map_predef_menu_qty, map_predef_menu_price));
                                        map.put(sel_cat_id + "," + cat_name, list);
                                    }
                                    else {
                                        list = new ArrayList<KotGrandFeastMenuItemsObject>();
                                        list.add(new KotGrandFeastMenuItemsObject("", branch_id, map_predef_menu_id, map_predef_menu_name, map_predef_menu_qty, map_predef_menu_price));
                                        map.put(sel_cat_id + "," + cat_name,list);
                                    }
                                }
                                addGrandFeastMenuItemsToOrder(map);
                            }
                            if (arr.length() == 0){
                                addGrandFeastMenuItemsToOrder(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        catch (Exception e){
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
            catch(Exception ex){
                ex.printStackTrace();
            }
        }
        else {
            Toast.makeText(getApplicationContext(),"Invalid Branch Selection!", Toast.LENGTH_SHORT).show();
        }
    }
}
