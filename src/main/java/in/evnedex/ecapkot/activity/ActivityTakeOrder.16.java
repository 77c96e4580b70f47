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

public class ActivityTakeOrder extends AppCompatActivity{

    private AlertDialog prompt_alert_dialog;

    EditText itemSearch;
    ListView itemListView;
    CustomItemListAdapter adapterItemsList;
    String cs_db_name_cap,cs_db_uname_cap,cs_db_pass_cap;

    List<CustomGroupChildExpandableListAdapter.ExpandedTitleModel> listDataHeader;
    HashMap<CustomGroupChildExpandableListAdapter.ExpandedTitleModel, List<KotGrandFeastMenuItemsObject>> listDataChild;
    LinkedHashMap<String,List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<String,List<KotGrandFeastMenuItemsObject>>();
    List<KotGrandFeastMenuItemsObject> list = new ArrayList<KotGrandFeastMenuItemsObject>();

    String item_id, item_name, item_price, item_status, menu_type, bId;
    String order_group_id,orderId, table_id, printkot;
    String seating_state, paid_status_check, printbill, allow_items_check = "-1";
    String cover, kot_emp_id, kot_emp_user_name;
    String server_ip;


    private Context mContext;

    private ProgressBar spinner1;
    private TextView hint_loading_items;



    public void loadPredefinedItems(final ArrayList<HashMap<String, String>> itemsList) {
        if (itemsList == null) {

            spinner1.setVisibility(View.GONE);

            hint_loading_items.setText(R.string.hint_no_items_found);
            hint_loading_items.setVisibility(View.VISIBLE);
            adapterItemsList = null;
            itemListView.setAdapter(adapterItemsList);
            toggle_search_items_empty();

        } else {
            adapterItemsList = new CustomItemListAdapter(mContext, itemsList);
            itemListView.setAdapter(adapterItemsList);
            toggle_search_item_default();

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

                    item_id = t.getText().toString();
                    item_price = t2.getText().toString();
                    item_status = t3.getText().toString();
                    item_name = t1.getText().toString();
                    menu_type = t4.getText().toString();

                    /********** Order Screen - Add Items to KOT *************/
                    //Simple Predefined Menus
                    if("1".equals(menu_type)) {

                        if ("Y".equals(item_status)) {
                            if ((Integer.parseInt(printbill) > 0) && (Integer.parseInt(allow_items_check) == 0)) {
                                Toast.makeText(getApplicationContext(), "Cannot add new Item. Bill has been generated already.", Toast.LENGTH_SHORT).show();
                            }else{
                                addItemToKOT();
                            }

                        } else {
                            showSnackBar(ActivityTakeOrder.this, "#" + t1.getText() + " is not Available");
                        }
                    }

                    //Grand Feast Menus
                    if("2".equals(menu_type)) {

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

                            new AlertDialog.Builder(ActivityTakeOrder.this).setMessage("Do you want to add this Grand Feast to KOT?")
                                    .setCancelable(false)
                                    .setPositiveButton("Add", dialogClickListener)
                                    .setNegativeButton("Cancel", dialogClickListener).show();
                        } else {
                            showSnackBar(ActivityTakeOrder.this, "#" + t1.getText() + " is not Available");
                        }
                    }

                    //Platter Menus
                    if("3".equals(menu_type)) {

                        if ("Y".equals(item_status)) {
                            if ((Integer.parseInt(printbill) > 0) && (Integer.parseInt(allow_items_check) == 0)) {
                                Toast.makeText(getApplicationContext(), "Cannot add new Item. Bill has been generated already.", Toast.LENGTH_SHORT).show();
                            } else{
                                Intent in = new Intent(mContext, ActivityCustomizePlatterMenu.class);
                                in.putExtra("predef_item_id", item_id);
                                in.putExtra("item_name", item_name);
                                in.putExtra("menu_type", menu_type);
                                in.putExtra("branch_id", bId);
                                in.putExtra("item_price", item_price);
                                in.putExtra("server_ip", server_ip);
                                in.putExtra("order_id", orderId);
                                in.putExtra("seating_state", seating_state);
                                in.putExtra("printkot", printkot);//KOT No.
                                in.putExtra("cover", cover);
                                in.putExtra("table_id", table_id);
                                in.putExtra("kot_emp_id", kot_emp_id);
                                startActivityForResult(in, 1);
                            }
                        } else {
                            showSnackBar(ActivityTakeOrder.this, "#" + t1.getText() + " is not Available");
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

                    String searchText = itemSearch.getText().toString();
                    boolean isInThere = false;
                    ArrayList<HashMap<String, String>> reorderitemsListTemp = new ArrayList<HashMap<String, String>>();

                    if (!"".equals(searchText) && searchText != null && !searchText.isEmpty()) {
                        for (HashMap<String, String> hm : itemsList) {
                            //Search by item name
                            if (hm.get("menuName").toLowerCase().contains(searchText.toLowerCase())) {
                                isInThere = true;
                            }
                            if (hm.get("menuName").toLowerCase().contains(searchText.toLowerCase())) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("menuId", hm.get("menuId"));
                                map.put("menuName", hm.get("menuName"));
                                map.put("qty", hm.get("qty"));
                                map.put("unit", hm.get("unit"));
                                map.put("price", hm.get("price"));
                                map.put("status", hm.get("status"));
                                map.put("menu_type", hm.get("menu_type"));
                                map.put("show_item_code", hm.get("show_item_code"));
                                reorderitemsListTemp.add(map);
                            }

                            //Search by item id
                            if (isInThere == false) {
                                if (hm.get("menuId").contains(searchText)) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("menuId", hm.get("menuId"));
                                    map.put("menuName", hm.get("menuName"));
                                    map.put("qty", hm.get("qty"));
                                    map.put("unit", hm.get("unit"));
                                    map.put("price", hm.get("price"));
                                    map.put("status", hm.get("status"));
                                    map.put("menu_type", hm.get("menu_type"));
                                    map.put("show_item_code", hm.get("show_item_code"));
                                    reorderitemsListTemp.add(map);
                                }
                            }
                        }

                        adapterItemsList = new CustomItemListAdapter(mContext, reorderitemsListTemp);
                        adapterItemsList.notifyDataSetChanged();
                        itemListView.setAdapter(adapterItemsList);
                    } else {
                        adapterItemsList = new CustomItemListAdapter(mContext, itemsList);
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

                    item_id = t.getText().toString();
                    item_price = t2.getText().toString();
                    item_status = t3.getText().toString();
                    item_name = t1.getText().toString();
                    menu_type = t4.getText().toString();

                    /********** Order Screen - Mapped Items Display in Bottom Sheet *************/
                    //Simple Predefined Menus
                    if ("1".equals(menu_type)) {
                        getMappedPredefinedItems();//Display selected Mapped sub items
                    }
                    //Grand Feast Menus
                    if ("2".equals(menu_type)) {
                        getMappedGrandFeastMenuItemsForDialog(item_id);//Display selected Mapped sub items
                    }
                    //Platter Menus
                    if ("3".equals(menu_type)) {
                        showSnackBar(ActivityTakeOrder.this, "No Platter Items");
                    }
                    return true;
                }
            });

        }
    }

    public void addItemToKOT() {
        String qty = "1";
        Double dvalue = Double.valueOf(qty);
        final Double price = Double.parseDouble(item_price) * (dvalue);

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {

                addItemsToOrder("1", "", String.format("%.2f", price));

                auditlog("MB08", kot_emp_user_name, "I", "#" + item_name + " was added to order id - " + orderId + ", Qty - " + qty + ", Notes - " + "" + ", Price - " + String.format("%.2f", price));

            }
        }, 0); // 0ms delay

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if ("1".equals(seating_state)) {
                    launchProgressDialog("Loading Customer Seating...");
                    if ("N".equals(paid_status_check)) {
                        Toast.makeText(mContext, "Item Added", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if ("N".equals(paid_status_check)) {
                        Toast.makeText(mContext, "Item Added", Toast.LENGTH_SHORT).show();
                    }
                }

                new LoyaltyPointsController().getCustomerLoyaltyPoints(ActivityTakeOrder.this  , mContext, server_ip, orderId, bId, "1");
            }
        }, 650);


        if ("1".equals(seating_state)) {

            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    prompt_alert_dialog.dismiss();
                    launchCustomerSeating(order_group_id,item_id, item_name, cover, "1", printkot);
                }
            }, 800);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if(resultCode == RESULT_OK){
                data.getStringExtra("sText");
            }
        }

        if (requestCode == 2) {
            if(resultCode == RESULT_OK){
                data.getStringExtra("sText");
            }
        }
    }




    public void getMappedGrandFeastMenuItemsForDialog(String gf_item_id) {

        if (server_ip != null && !server_ip.isEmpty()) {

            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("sel_predef_menu_id", gf_item_id);

                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/getselectedgrandfeastmenuitems.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        try {

                            JSONArray arr = new JSONArray(response);

                            //Clear list data
                            listDataHeader = null;
                            listDataChild = null;

                            if (arr.length() != 0) {
                                map = new LinkedHashMap<String,List<KotGrandFeastMenuItemsObject>>();
                                list = new ArrayList<KotGrandFeastMenuItemsObject>();

                                for (int j = 0; j < arr.length(); j++) {
                                    JSONObject obj = (JSONObject) arr.get(j);

                                    obj.get("id").toString();
                                    String branch_id = obj.get("branch_id").toString();
                                    String sel_cat_id = obj.get("sel_cat_id").toString();
                                    String cat_name = obj.get("cat_name").toString();
                                    String sel_predef_menu_id = obj.get("sel_predef_menu_id").toString();
                                    String sel_predef_menu_name = obj.get("sel_predef_menu_name").toString();
                                    String map_predef_menu_id = obj.get("map_predef_menu_id").toString();
                                    String map_predef_menu_name = obj.get("map_predef_menu_name").toString();
                                    obj.get("map_predef_menu_qty").toString();
                                    obj.get("map_predef_menu_price").toString();
                                    if (map.keySet().contains(sel_cat_id + "," + cat_name)) {
                                        list = map.get(sel_cat_id + "," + cat_name);
                                        list.add(new KotGrandFeastMenuItemsObject("",branch_id,sel_cat_id,cat_name,sel_predef_menu_id,sel_predef_menu_id+" "+sel_predef_menu_name,map_predef_menu_id,map_predef_menu_id+" "+map_predef_menu_name,"",""));
                                        map.put(sel_cat_id + "," + cat_name, list);

                                        customInfo("",branch_id,sel_cat_id,cat_name,sel_predef_menu_id,sel_predef_menu_id+" "+sel_predef_menu_name,map_predef_menu_id,map_predef_menu_id+" "+map_predef_menu_name);
                                    } else {
                                        list = new ArrayList<KotGrandFeastMenuItemsObject>();
                                        list.add(new KotGrandFeastMenuItemsObject("",branch_id,sel_cat_id,cat_name,sel_predef_menu_id,sel_predef_menu_id+" "+sel_predef_menu_name,map_predef_menu_id,map_predef_menu_id+" "+map_predef_menu_name,"",""));
                                        map.put(sel_cat_id + "," + cat_name, list);

                                        customInfo("",branch_id,sel_cat_id,cat_name,sel_predef_menu_id,sel_predef_menu_id+" "+sel_predef_menu_name,map_predef_menu_id,map_predef_menu_id+" "+map_predef_menu_name);
                                    }

                                }
                                launchGrandFeastMenuMappedItems(map);

                            }

                            if (arr.length() == 0) {

                                launchGrandFeastMenuMappedItems(null);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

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
        } else {
            Toast.makeText(getApplicationContext(), "Invalid Branch Selection!", Toast.LENGTH_SHORT).show();
        }
    }



    public void customInfo(String id,String branch_id,String sel_cat_id,String cat_name,String sel_predef_menu_id,String sel_predef_menu_name,String map_predef_menu_id,String map_predef_menu_name)
    {

        if (listDataHeader==null){
            listDataHeader = listDataHeader = new ArrayList<CustomGroupChildExpandableListAdapter.ExpandedTitleModel>();
        }
        if (listDataChild==null){
            listDataChild = new HashMap<CustomGroupChildExpandableListAdapter.ExpandedTitleModel, List<KotGrandFeastMenuItemsObject>>();
        }
        int hdrPos=-1;
        if(listDataHeader.size()>0)
        {

            for(int k=0;k<listDataHeader.size();k++)
            {
                CustomGroupChildExpandableListAdapter.ExpandedTitleModel exp=listDataHeader.get(k);
                String h1= exp.getHeaderId();
                exp.getHeaderName();
                if(h1.equals(sel_cat_id))
                {
                    hdrPos=k;
                    break;
                }
            }
            if(hdrPos==-1)
            {
                hdrPos=listDataHeader.size();
                listDataHeader.add(hdrPos,new CustomGroupChildExpandableListAdapter.ExpandedTitleModel(sel_cat_id,cat_name));

            }

        }
        else
        {
            hdrPos=listDataHeader.size();
            listDataHeader.add(new CustomGroupChildExpandableListAdapter.ExpandedTitleModel(sel_cat_id,cat_name));

        }

        List<KotGrandFeastMenuItemsObject> childInfo = listDataChild.get(listDataHeader.get(hdrPos));

        if(childInfo==null)
        {
            childInfo = new ArrayList<>();
            listDataChild.put(listDataHeader.get(hdrPos), childInfo);

        }


        if(!childInfo.contains(new KotGrandFeastMenuItemsObject("",branch_id,sel_cat_id,cat_name,sel_predef_menu_id,sel_predef_menu_name,map_predef_menu_id,map_predef_menu_name,"","")))
        {
            childInfo.add(new KotGrandFeastMenuItemsObject("",branch_id,sel_cat_id,cat_name,sel_predef_menu_id,sel_predef_menu_name,map_predef_menu_id,map_predef_menu_name,"",""));

        }

    }

}
