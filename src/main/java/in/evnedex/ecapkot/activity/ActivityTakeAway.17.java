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
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.escpos_mob_print.escpos_print_kot;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTakeAway extends AppCompatActivity  {

    private Button btn_kot_comments;
    public Context mContext;
    CustomItemsGridAdapter adapterItemsGridList;
    GridView itemGridView;
    ListView itemListView;
    EditText itemSearch;
    private EditText kot_comments;
    private TextView hint_loading_items;
    private ProgressBar spinner1;
    String branchId,menu_type,login_user_id,orderId,printbill,item_qty,login_emp_type;
    private TextView txt_kot_order_cover;
    String server_ip,cs_db_uname_cap,cs_db_pass_cap,cs_db_name_cap,
                item_id,item_price,item_status,item_name,client_side_print_check;
    ArrayList<String> arrStocId = null;
    ArrayList<String> arrStocValue = null;
    String[] arr;
    String allow_items_check="-1", item_tiles_view_check="", printkot="0",zone_type="1";
    LinkedHashMap<String,List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<String,List<KotGrandFeastMenuItemsObject>>();
    Boolean kotsavenotify = false;

    public void addToStock(){
        if(server_ip != null && !server_ip.isEmpty()) {
            String itemId="", itemValue="";
            int i;
            String temp;
            for (i = 0; i < arrStocId.size(); i++) {
                temp = arrStocId.get(i);
                itemId = itemId + "," + temp;
            }
            for (i = 0; i < arrStocValue.size(); i++) {
                temp = arrStocValue.get(i);
                itemValue = itemValue + "," + temp;
            }

            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch", branchId);
                params.add("itemid", itemId);
                params.add("itemValue", itemValue);
                params.add("userId", login_user_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/stockcheck.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response){
                        try {
                            if(!"".equals(response)){
                                /* auto print */
                                if ("1".equals(client_side_print_check)) {
                                    escpos_print_kot escposPrintKot = new escpos_print_kot(mContext, branchId, orderId, server_ip, printkot, "2", kot_comments.getText().toString(),"1");
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            kotsavenotify = true;
                                            ActivityTakeAway.this.loadKotOrderItemDetails();
                                            printkot = String.valueOf(Integer.parseInt(printkot)+1);
                                            kot_comments.setText("");
                                            toggle_kot_comments(btn_kot_comments);
                                        }
                                    }, 200);

                                }else {
                                    printkotdetails();
                                }
                            }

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

            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

    }

    public void getPredefinedItemsDetails(final String menu_id){
        if(server_ip != null && !server_ip.isEmpty()) {
            try {

                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("menu_id", menu_id);
                params.add("zone_type",("1".equals(zone_type))?"2":"3");
                params.add("emp_id", login_user_id);
                params.add("emp_type", login_emp_type);
                params.add("table_pos", "-1");
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/predefineditems.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response){
                        try {
                            ArrayList<HashMap<String, String>> itemList = null;
                            JSONObject obj;
                            HashMap<String, String> map;
                            JSONArray arr = new JSONArray(response);

                            if(arr.length() != 0){
                                itemList = new ArrayList<HashMap<String, String>>();

                                for (int i = 0; i < arr.length(); i++) {
                                    obj = (JSONObject) arr.get(i);
                                    map = new HashMap<String, String>();
                                    map.put("menuId", obj.get("predefMenuId").toString());
                                    map.put("menuName", obj.get("name").toString());
                                    map.put("qty", obj.get("preQty").toString());
                                    map.put("unit", obj.get("measure").toString());
                                    map.put("price", obj.get("price").toString());
                                    map.put("status", obj.get("status").toString());
                                    map.put("menu_type", obj.get("menu_type").toString());
                                    map.put("show_item_code", obj.get("show_item_code").toString());
                                    map.put("veg_non",obj.get("veg_non").toString());
                                    itemList.add(map);
                                }

                                if(item_tiles_view_check == null){
                                    loadPredefinedItems(itemList);
                                    if (itemGridView != null) {
                                        itemGridView.setVisibility(View.GONE);
                                        itemGridView.setPadding(0, 0, 0, 0);
                                    }
                                }
                                else if("1".equals(item_tiles_view_check)) {
                                    loadItemGrid(itemList);
                                    itemListView.setVisibility(View.GONE);
                                    itemGridView.setPadding(5,5,5,5);
                                }
                                else {
                                    loadPredefinedItems(itemList);
                                    if (itemGridView != null) {
                                        itemGridView.setVisibility(View.GONE);
                                        itemGridView.setPadding(0, 0, 0, 0);
                                    }
                                }
                            }

                            if(arr.length() == 0){
                                if(item_tiles_view_check== null){
                                    loadPredefinedItems(null);
                                    itemGridView.setVisibility(View.GONE);

                                }else if("1".equals(item_tiles_view_check)) {

                                    loadItemGrid(null);
                                    itemListView.setVisibility(View.GONE);

                                }else {

                                    loadPredefinedItems(null);
                                    itemGridView.setVisibility(View.GONE);

                                }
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
                            new Handler().postDelayed(new Runnable() {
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

            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }else{
            Toast.makeText(getApplicationContext(),"Invalid Branch Selection!",Toast.LENGTH_SHORT).show();
        }

    }

    public void loadItemGrid(final ArrayList<HashMap<String, String>> itemsList){

        if(itemsList == null){

            spinner1.setVisibility(View.GONE);
            hint_loading_items.setText(R.string.hint_no_items_found);
            hint_loading_items.setVisibility(View.VISIBLE);
            adapterItemsGridList = null;
            itemGridView.setAdapter(adapterItemsGridList);
            itemGridView.setPadding(0,0,0,0);
        }
        else{

            adapterItemsGridList = new CustomItemsGridAdapter(this, itemsList, server_ip);
            itemGridView = (GridView) findViewById(R.id.items_grid);
            itemGridView.setAdapter(adapterItemsGridList);
            itemGridView.setPadding(5,5,5,5);
            spinner1.setVisibility(View.GONE);
            hint_loading_items.setVisibility(View.GONE);

            itemGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    TextView t = (TextView)view.findViewById(R.id.list_predefined_item_id);
                    TextView t1 = (TextView)view.findViewById(R.id.list_predefined_item_name);
                    TextView t2 = (TextView)view.findViewById(R.id.list_predefined_item_price_hidden);
                    TextView t3 = (TextView)view.findViewById(R.id.list_predefined_item_status);
                    TextView t4 = (TextView)view.findViewById(R.id.list_predefined_item_menu_type);
                    TextView t5 = (TextView)view.findViewById(R.id.list_predefined_item_qty);

                    item_id = t.getText().toString();
                    item_price = t2.getText().toString();
                    item_status = t3.getText().toString();
                    item_name = t1.getText().toString();
                    menu_type = t4.getText().toString();
                    item_qty =  t5.getText().toString();

                    if("1".equals(menu_type)) {
                        if (("Y").equals(item_status)) {
                            if (Integer.parseInt(printbill) > 0 && Integer.parseInt(allow_items_check) == 0) {
                                Toast.makeText(getApplicationContext(), "Cannot add new Item. Bill has been generated already.", Toast.LENGTH_SHORT).show();
                            } else {
                                addItemToKOT(item_qty);
                            }
                        } else {
                            showSnackBar(ActivityTakeAway.this, "#" + t1.getText() + " is not Available");
                        }
                    }

                    if("2".equals(menu_type)) {
                        if (("Y").equals(item_status)) {
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:

                                            if (Integer.parseInt(printbill) > 0 && Integer.parseInt(allow_items_check) == 0) {
                                                Toast.makeText(getApplicationContext(), "Cannot add new Item. Bill has been generated already.", Toast.LENGTH_SHORT).show();
                                            } else {
                                                getMappedGrandFeastMenuItems(item_id);
                                                dialog.dismiss();
                                            }
                                            break;

                                    }
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeAway.this);
                            builder.setMessage("Do you want to add this Grand Feast to KOT?").setCancelable(false)
                                    .setPositiveButton("Add", dialogClickListener)
                                    .setNegativeButton("Cancel", dialogClickListener)
                                    .show();

                        } else {
                            showSnackBar(ActivityTakeAway.this, "#" + t1.getText() + " is not Available");
                        }
                    }

                    if("3".equals(menu_type)) {
                        if (("Y").equals(item_status)) {
                            if(Integer.parseInt(printbill)>0 && Integer.parseInt(allow_items_check)==0){
                                Toast.makeText(getApplicationContext(), "Cannot add new Item. Bill has been generated already.", Toast.LENGTH_SHORT).show();

                            }else {

                                Intent intent = new Intent(mContext, ActivityCustomizePlatterMenu.class);
                                intent.putExtra("predef_item_id", item_id);
                                intent.putExtra("item_name", item_name);
                                intent.putExtra("menu_type", menu_type);
                                intent.putExtra("branch_id", branchId);
                                intent.putExtra("item_price", item_price);
                                intent.putExtra("server_ip", server_ip);
                                intent.putExtra("order_id", orderId);
                                intent.putExtra("seating_state",0);
                                intent.putExtra("printkot",printkot);
                                intent.putExtra("cover", txt_kot_order_cover.getText().toString());
                                intent.putExtra("table_id", "");
                                intent.putExtra("kot_emp_id", login_user_id);
                                startActivityForResult(intent, 1);
                            }

                        } else {
                            showSnackBar(ActivityTakeAway.this, "#" + t1.getText() + " is not Available");
                        }
                    }


                }
            });

// EditText searchbox
            itemSearch.addTextChangedListener(new TextWatcher() {

                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                public void onTextChanged(CharSequence coarseConstraint, int start, int before, int count) {

                }

                public void afterTextChanged(Editable constraint) {
                    String text = itemSearch.getText().toString();
                    boolean isInThere = false;

                    ArrayList<HashMap<String,String>> reorderitemsListTemp = new ArrayList<>();

                    if (!("".equals(text)) &&  text != null && !text.isEmpty()) {

                        // name matches are always listed; item-id matches only until a name has matched
                        for(HashMap<String,String> hm : itemsList){
                            if(hm.get("menuName").toLowerCase().contains(text.toLowerCase()))
                                isInThere = true;

                            if (hm.get("menuName").toLowerCase().contains(text.toLowerCase())) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("menuId", hm.get("menuId"));
                                map.put("menuName", hm.get("menuName"));
                                map.put("qty", hm.get("qty"));
                                map.put("unit", hm.get("unit"));
                                map.put("price", hm.get("price"));
                                map.put("status", hm.get("status"));
                                map.put("menu_type", hm.get("menu_type"));
                                map.put("item_image", hm.get("item_image"));
                                map.put("show_item_code", hm.get("show_item_code"));
                                reorderitemsListTemp.add(map);

                            }

                            if (!isInThere && hm.get("menuId").contains(text)) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("menuId", hm.get("menuId"));
                                map.put("menuName", hm.get("menuName"));
                                map.put("qty", hm.get("qty"));
                                map.put("unit", hm.get("unit"));
                                map.put("price", hm.get("price"));
                                map.put("status", hm.get("status"));
                                map.put("menu_type", hm.get("menu_type"));
                                map.put("item_image", hm.get("item_image"));
                                map.put("show_item_code", hm.get("show_item_code"));
                                reorderitemsListTemp.add(map);

                            }
                        }

                        adapterItemsGridList = new CustomItemsGridAdapter(mContext, reorderitemsListTemp, server_ip);
                        adapterItemsGridList.notifyDataSetChanged();
                        itemGridView.setAdapter(adapterItemsGridList);

                    } else  {
                        adapterItemsGridList = new CustomItemsGridAdapter(mContext, itemsList, server_ip);
                        adapterItemsGridList.notifyDataSetChanged();
                        itemGridView.setAdapter(adapterItemsGridList);
                    }



                }
            });


            itemGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView t = (TextView)view.findViewById(R.id.list_predefined_item_id);
                    TextView t1 = (TextView)view.findViewById(R.id.list_predefined_item_name);
                    TextView t2 = (TextView)view.findViewById(R.id.list_predefined_item_price_hidden);
                    TextView t3 = (TextView)view.findViewById(R.id.list_predefined_item_status);
                    TextView t4 = (TextView)view.findViewById(R.id.list_predefined_item_menu_type);
                    TextView t5 = (TextView)view.findViewById(R.id.list_predefined_item_qty);

                    item_id = t.getText().toString();
                    item_price = t2.getText().toString();
                    item_status = t3.getText().toString();
                    item_name = t1.getText().toString();
                    menu_type = t4.getText().toString();
                    item_qty = t5.getText().toString();

                    if("1".equals(menu_type)) {
                        getMappedPredefinedItems();
                    }

                    if("2".equals(menu_type)) {
                        getMappedGrandFeastMenuItemsForDialog(item_id);
                    }

                    if("3".equals(menu_type)) {
                        showSnackBar(ActivityTakeAway.this,"No Platter Items");
                    }

                   return true;
                }
            });
        }
    }
}
