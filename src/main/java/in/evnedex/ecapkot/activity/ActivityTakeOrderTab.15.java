package in.evnedex.ecapkot.activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import in.evnedex.ecapkot.controllers.LoyaltyPointsController;
import in.evnedex.ecapkot.escpos_mob_print.escpos_print_kot;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ActivityTakeOrderTab extends AppCompatActivity {

    String server_ip, bId, orderId, printkot, item_tiles_view_check, customer_id, table_id,
            client_side_print_check;
    String customId = "";
    String customName = "";
    String customContact = "";
    String cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap, kot_emp_id, kot_emp_type;
    LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<>();
    List<KotGrandFeastMenuItemsObject> list = new ArrayList<>();
    ArrayList<String> arrStocId = null;
    ArrayList<String> arrStocValue = null;
    ArrayList<String> arrStocItem = null;
    boolean kotsavenotify = false;
    public RecyclerView rcyclerViewFavItems;
    public CustomKotItemRecyclerViewAdapter rvadapter;
    private EditText kot_comments;
    private Button btn_kot_comments;
    ListView itemListView;
    GridView itemGridView;
    CustomInsufficientListAdapter adapterInsufficientList;
    private AlertDialog alertDialog, alertDialogCustomerInfo;
    private View promptsView5;
    private ProgressBar spinner1;
    private TextView hint_loading_items;
    private Context mContext;

    /**
     * This Function is used to hit the save customer info to order PHP REST API.
     * Save customer information
     */
    public void saveCustomerInfoToOrder( final String customer_ide, final String customer_namee, final String customer_contact_noe, final String save_type){
        if (server_ip == null || server_ip == "") {
            Toast.makeText(ActivityTakeOrderTab.this.getApplicationContext(), "Invalid Branch Selection!", Toast.LENGTH_SHORT).show();
        }else{
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("customer_id", customer_ide);
                params.add("order_id", orderId);
                params.add("customer_name", customer_namee);
                params.add("customer_contact_no",customer_contact_noe);
                params.add("save_type",save_type);
                params.add("zone_type", "0");
                params.add("del_ref_id", "-1");
                params.add("cs_db_name_cap",cs_db_name_cap);
                params.add("cs_db_uname_cap",cs_db_uname_cap);
                params.add("cs_db_pass_cap",cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/savecustomerinfo.php",params,new AsyncHttpResponseHandler(){

                    @Override
                    public void onSuccess(String response) {
                        // called when response HTTP status is "200 OK"
                        try {
                            if(Integer.parseInt(save_type) == 1 && !"0".equals(response)){
                                Toast.makeText(ActivityTakeOrderTab.this.getApplicationContext(), "Customer information was saved", Toast.LENGTH_SHORT).show();
                                customId = customer_ide;
                                customer_id = customer_ide;
                                customName = customer_namee;
                                customContact = customer_contact_noe;
                                LoyaltyPointsController loyaltyPoints = new LoyaltyPointsController();
                                loyaltyPoints.getCustomerLoyaltyPoints(ActivityTakeOrderTab.this, ActivityTakeOrderTab.this.mContext, server_ip, orderId, bId, "1");
                                getFavoriteItems();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendSmsCode(server_ip, bId, orderId, "SMSTCS", "Android");
                                    }
                                }, 0x00000032);
                            }
                            if (Integer.parseInt(save_type) == 2){
                                if(!"0".equals(response)){
                                    customId = response;
                                    customer_id = response;
                                    customName = customer_namee;
                                    customContact = customer_contact_noe;
                                    Toast.makeText(ActivityTakeOrderTab.this.getApplicationContext(), "Customer information was added & saved", Toast.LENGTH_SHORT).show();
                                    LoyaltyPointsController loyaltyPoints = new LoyaltyPointsController();
                                    loyaltyPoints.getCustomerLoyaltyPoints(ActivityTakeOrderTab.this, ActivityTakeOrderTab.this.mContext, server_ip, orderId, bId, "1");
                                    getFavoriteItems();
                                    alertDialogCustomerInfo.dismiss();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendSmsCode(server_ip, bId, orderId, "SMSTCS", "Android");
                                        }
                                    }, 0x00000032);
                                }else{
                                    Toast.makeText(ActivityTakeOrderTab.this.getApplicationContext(), "Already exists", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    // When the response returned by REST has Http response code other than '200'
                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          String content) {
                        // When Http response code is '404'
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // When Http response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // When Http response code other than 404, 500
                        else {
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
     * This Function is used to hit the get favourite items PHP REST API.
     * Get customer favorite items
     */
    public void getFavoriteItems(){
        if (server_ip != null && server_ip != "" && !"".equals(customer_id)){
            try{
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("customer_id", customId);
                params.add("branch_id", bId);
                params.add("cs_db_name_cap",cs_db_name_cap);
                params.add("cs_db_uname_cap",cs_db_uname_cap);
                params.add("cs_db_pass_cap",cs_db_pass_cap);
                client.get("http://"+ server_ip +"/ecap_kot_php/getfavoriteitems.php",params ,new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        // called when response HTTP status is "200 OK"
                        try {
                            JSONArray arr = new JSONArray(response);
                            if(arr.length() != 0){
                                String order_id,customer_id,predefined_item_id,name,tot_value,stock;
                                LinkedHashMap<String, List<KotFavItemsObject>> map = new LinkedHashMap<String, List<KotFavItemsObject>>();
                                List<KotFavItemsObject> list = new ArrayList<KotFavItemsObject>();
                                for(int i=0; i<arr.length();i++){
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    order_id = obj.get("order_id").toString();
                                    customer_id = obj.get("customer_id").toString();
                                    predefined_item_id = obj.get("predefined_item_id").toString();
                                    name = obj.get("name").toString();
                                    tot_value = obj.get("tot_value").toString();
                                    stock= obj.get("stock").toString();
                                    if(map.keySet().contains("0")){
                                        list = map.get("0");
                                        list.add(new KotFavItemsObject( order_id, customer_id, predefined_item_id, name, tot_value, stock));
                                        map.put("0", list);
                                    }else{
                                        list = new ArrayList<KotFavItemsObject>();
                                        list.add(new KotFavItemsObject( order_id, customer_id, predefined_item_id, name, tot_value, stock));
                                        map.put("0",list);
                                    }
                                }
                                loadFavoriteItems(map);
                            }
                            if (arr.length() == 0){
                                loadFavoriteItems(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }// When the response returned by REST has Http response code other than '200'
                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          String content) {
                        // When Http response code is '404'
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // When Http response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // When Http response code other than 404, 500
                        else {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * This Function is used to load the favourite items into the favourite items list.
     * Load data from Favorite items map
     *@param menuitems entire list of menu details.
     */
    public void loadFavoriteItems(LinkedHashMap<String, List<KotFavItemsObject>> menuitems){
        if(menuitems == null){
            Toast.makeText(getApplicationContext(), "No Favorite Items Found", Toast.LENGTH_SHORT).show();
        }else{
            rcyclerViewFavItems = (RecyclerView) findViewById(R.id.recycler_view_fav_items);
            CustomerKotFavListRecyclerView rvadapter = new CustomerKotFavListRecyclerView(menuitems);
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

    /**
     * This Function is used to launch the alert dialog popup of insufficient items list.
     * Launch Insufficient Stock items list popup; the list shown is taken from arrStocItem.
     *@param arrayListStock List of insufficient items (not read here).
     */
    public void launchInsufficientStockPopup( final ArrayList<String> arrayListStock) {
        promptsView5 = getLayoutInflater().inflate(R.layout.prompt_category_select, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView5);
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        addToStock();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if("1".equals(client_side_print_check)){
                            escpos_print_kot object1 = new escpos_print_kot(mContext, bId, orderId, server_ip,printkot, "1", kot_comments.getText().toString(), "1");
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    kotsavenotify = true;
                                    loadKotOrderItemDetails();
                                    printkot = String.valueOf(Integer.parseInt(printkot) +1);
                                    kot_comments.setText("");
                                    toggle_kot_comments(btn_kot_comments);
                                }
                            }, 300);
                        }else{
                            printkotdetails();
                        }
                    }
                });
        alertDialog = alertDialogBuilder.create();
        if(!isFinishing()) {
            //show dialog
            alertDialog.show();
        }
        EditText editText = (EditText) promptsView5.findViewById(R.id.category_search);
        editText.setVisibility(View.GONE);
        TextView textView_header = (TextView) promptsView5.findViewById(R.id.category_search_title);
        textView_header.setText("Insufficient Stock Items List");
        textView_header.setVisibility(View.VISIBLE);
        TextView textView_desc = (TextView) promptsView5.findViewById(R.id.category_search_desc);
        textView_desc.setText("Do you want to add new stock?");
        textView_desc.setVisibility(View.VISIBLE);
        ListView listCategory = (ListView) promptsView5.findViewById(R.id.list_category);
        adapterInsufficientList = new CustomInsufficientListAdapter(mContext, arrStocItem);
        listCategory.setAdapter(adapterInsufficientList);

    }

    /**
     * This Function is used to call the update stock PHP REST API.
     * Add insufficient items to stock
     */
    public void addToStock(){
        if (server_ip == null || server_ip == "") {
            // no server address, nothing is sent
        }else{
            String valId = "";
            String stockValue = "";
            for(int q=0; q<arrStocId.size(); q++){
                String value = arrStocId.get(q);
                valId += "," + value;
            }
            for(int z=0; z<arrStocValue.size(); z++){
                String value = arrStocValue.get(z);
                stockValue += "," + value;
            }
            try{
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch", bId);
                params.add("itemid",valId);
                params.add("itemValue",stockValue);
                params.add("userId",kot_emp_id);
                params.add("cs_db_name_cap",cs_db_name_cap);
                params.add("cs_db_uname_cap",cs_db_uname_cap);
                params.add("cs_db_pass_cap",cs_db_pass_cap);
                client.get("http://"+ server_ip +"/ecap_kot_php/stockcheck.php",params ,new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        // called when response HTTP status is "200 OK"
                        try {
                            if(response != ""){
                                if ("1".equals(client_side_print_check)){
                                    escpos_print_kot object2 = new escpos_print_kot(mContext, bId, orderId, server_ip, printkot, "1", kot_comments.getText().toString(), "1");
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            kotsavenotify = true;
                                            loadKotOrderItemDetails();
                                            printkot = String.valueOf(Integer.parseInt(printkot) +1);
                                            kot_comments.setText("");
                                            toggle_kot_comments(btn_kot_comments);
                                        }
                                    }, 300);
                                }else{
                                    printkotdetails();
                                }
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    // When the response returned by REST has Http response code other than '200'
                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          String content) {
                        // When Http response code is '404'
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // When Http response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // When Http response code other than 404, 500
                        else {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }

    }

    /**
     * This Function is used to hit the get Predefined items details REST API on the server.
     * Get Predefined items list for menu id
     *@param code Menu Id.
     */
    public void getPredefinedItemsDetails(final String code) {

        if (server_ip == null || server_ip == "") {
            Toast.makeText(ActivityTakeOrderTab.this.getApplicationContext(), "Invalid Branch Selection!", Toast.LENGTH_SHORT).show();
        }else{
            try{
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("menu_id",code);
                params.add("zone_type","1");
                params.add("emp_id", kot_emp_id);
                params.add("emp_type", kot_emp_type);
                params.add("table_pos", table_id);
                params.add("cs_db_name_cap",cs_db_name_cap);
                params.add("cs_db_uname_cap",cs_db_uname_cap);
                params.add("cs_db_pass_cap",cs_db_pass_cap);
                client.get("http://"+ server_ip +"/ecap_kot_php/predefineditems.php",params ,new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        // called when response HTTP status is "200 OK"
                        try {
                            JSONArray arr = new JSONArray(response);
                            if(arr.length() != 0){
                                ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
                                for(int i=0; i<arr.length();i++){
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("menuId", obj.get("predefMenuId").toString());
                                    map.put("menuName", obj.get("name").toString());
                                    map.put("qty", obj.get("preQty").toString());
                                    map.put("unit", obj.get("measure").toString());
                                    map.put("price", obj.get("price").toString());
                                    map.put("status", obj.get("status").toString());
                                    map.put("menu_type", obj.get("menu_type").toString());
                                    map.put("item_image", obj.get("item_image").toString());
                                    map.put("show_item_code", obj.get("show_item_code").toString());
                                    map.put("veg_non", obj.get("veg_non").toString());
                                    map.put("eng_name", obj.get("eng_name").toString());
                                    itemList.add(map);
                                }
                                if (! (item_tiles_view_check == null)){
                                    if("1".equals(item_tiles_view_check)){
                                        loadItemGrid(itemList);
                                        itemListView.setVisibility(ListView.GONE);
                                        itemGridView.setPadding(5,5,5,5);
                                    }else{
                                        loadPredefinedItems(itemList);
                                        if(itemGridView != null){
                                            itemGridView.setVisibility(GridView.GONE);
                                            itemGridView.setPadding(0,0,0,0);
                                        }
                                    }
                                }else{
                                    loadPredefinedItems(itemList);
                                    if(itemGridView != null){
                                        itemGridView.setVisibility(GridView.GONE);
                                        itemGridView.setPadding(0,0,0,0);
                                    }
                                }
                            }if (arr.length() == 0) {
                                if (!(item_tiles_view_check == null)) {
                                    if("1".equals(item_tiles_view_check)){
                                        loadItemGrid(null);
                                        itemListView.setVisibility(ListView.GONE);
                                    }else{
                                        loadPredefinedItems(null);
                                        itemGridView.setVisibility(GridView.GONE);
                                    }
                                }else{
                                    loadPredefinedItems(null);
                                    itemGridView.setVisibility(GridView.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    // When the response returned by REST has Http response code other than '200'
                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          String content) {
                        // When Http response code is '404'
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // When Http response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // When Http response code other than 404, 500
                        else {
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
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }
}
