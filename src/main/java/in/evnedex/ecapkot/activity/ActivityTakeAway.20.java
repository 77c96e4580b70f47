package in.evnedex.ecapkot.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.Util.AniEfx;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTakeAway extends AppCompatActivity{

    public Context mContext;
    ListView list_predefined_items_view;

    private TextView hint_loading_category;
    private TextView hint_loading_items;

    String orderId;
    String order_group_id;
    String branchId;
    String paid_status_check;
    String server_ip;
    String item_id;
    String login_user_id;

    private ProgressBar spinner2;
    private ProgressBar spinner1;

    private View promptsView1;
    private View promptsView3;
    private AlertDialog alertDialog;
    CustomCategoryListAdapter adapterCategoryList1;
    private AlertDialog prompt_alert_dialog;
    private AniEfx fx;

    String login_emp_type;
    String item_tiles_view_check="";
    String zone_type="1";
    ImageView toggle_search_item_icon;
    ImageView toggle_search_item_icon1;
    View search_items_view;
    LinearLayout search_layout;
    View blank_row_before_item_grid_view;

    private void display1(int number) {
        if(number>=0){
            EditText displayCount = (EditText) promptsView1.findViewById(R.id.edittext_item_qty);
            displayCount.setText("");
            displayCount.append(""+number);
        }else{
            minteger1=0;
        }
    }

    public void addItemsToOrder(String value,String notes, String price){
        if("Y".equals(paid_status_check)) {
            Toast.makeText(getApplicationContext(),"Cannot add new Item. Bill has been paid already.", Toast.LENGTH_LONG).show();
        } else {
            if(server_ip != null && server_ip != ""){
                try {
                    AsyncHttpClient client = new AsyncHttpClient();
                    RequestParams params = new RequestParams();
                    params.add("order_id", orderId);
                    params.add("item_id", item_id);
                    params.add("value", value);
                    params.add("item_notes", notes);
                    params.add("item_price", price);

                    params.add("cs_db_name_cap", cs_db_name_cap);
                    params.add("cs_db_uname_cap", cs_db_uname_cap);
                    params.add("cs_db_pass_cap", cs_db_pass_cap);

                    client.get("http://" + server_ip + "/ecap_kot_php/insertordergroupitemdetails.php",
                            params, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(String response) {
                                    try {
                                        if (!"".equals(response)) {
                                            order_group_id = response;
                                        }
                                        loadKotOrderItemDetails();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // When the response returned by REST has Http
                                // response code other than '200' such as '404',
                                // '500' or '403' etc
                                @Override
                                public void onFailure(int statusCode, Throwable error, String content) {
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
    }

    public void addItemsToOrder(String gf_menu_id,String item_id,String value,String notes, String price, String type){
        if("Y".equals(paid_status_check)) {
            Toast.makeText(getApplicationContext(),"Cannot add new Item. Bill has been paid already.", Toast.LENGTH_SHORT).show();
        } else {

            if(server_ip != null && server_ip != ""){
                try {
                    AsyncHttpClient client = new AsyncHttpClient();
                    RequestParams params = new RequestParams();
                    params.add("grand_feast_id", gf_menu_id);
                    params.add("branch_id", branchId);
                    params.add("order_id", orderId);
                    params.add("item_id", item_id);
                    params.add("value", value);
                    params.add("item_notes", notes);
                    params.add("item_price", price);
                    params.add("type", type);

                    params.add("cs_db_name_cap", cs_db_name_cap);
                    params.add("cs_db_uname_cap", cs_db_uname_cap);
                    params.add("cs_db_pass_cap", cs_db_pass_cap);

                    client.get("http://"+server_ip+"/ecap_kot_php/insert_to_order_group_and_grand_feast.php", params ,new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String response)
                        {
                            try
                            {
                                if(!"".equals(response)){
                                    order_group_id=response;
                                }
                                loadKotOrderItemDetails();

                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }// end catch
                        }//success

                        // When the response returned by REST has Http
                        // response code other than '200' such as '404',
                        // '500' or '403' etc
                        @Override
                        public void onFailure(int statusCode, Throwable error, String content) {
                            // When Http response code is '404'
                            if(statusCode == 404){
                                System.out.println("eCap - Requested resource not found -- > 80");
                            }
                            // When Http response code is '500'
                            else if(statusCode == 500){
                                System.out.println("eCap - Something went wrong at server end -- > 83");
                            }
                            // When Http response code other than 404, 500
                            else{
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

    public void toggle_search_items(){
        if((list_predefined_items_view!=null && list_predefined_items_view.isShown()) || (itemGridView!=null && itemGridView.isShown())){

            if("1".equals(item_tiles_view_check)){
                itemGridView.setVisibility(View.GONE);
                fx.slide_up(mContext, itemGridView);
                blank_row_before_item_grid_view.setVisibility(View.VISIBLE);
            } else {
                list_predefined_items_view.setVisibility(View.GONE);
                fx.slide_up(mContext, list_predefined_items_view);
                blank_row_before_item_grid_view.setVisibility(View.GONE);
            }

            LinearLayout.LayoutParams param= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f);
            search_layout.setLayoutParams(param);

            toggle_search_item_icon.setVisibility(View.VISIBLE);
            toggle_search_item_icon1.setVisibility(View.GONE);
        } else {

            if("1".equals(item_tiles_view_check)){
                itemGridView.setVisibility(View.VISIBLE);
                fx.slide_down(mContext, itemGridView);
                blank_row_before_item_grid_view.setVisibility(View.GONE);
            } else {
                list_predefined_items_view.setVisibility(View.VISIBLE);
                fx.slide_down(mContext, list_predefined_items_view);
                blank_row_before_item_grid_view.setVisibility(View.GONE);
            }

            LinearLayout.LayoutParams param= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            search_layout.setLayoutParams(param);

            toggle_search_item_icon1.setVisibility(View.VISIBLE);
            toggle_search_item_icon.setVisibility(View.GONE);
        }
    }
    public void toggle_search_items_empty(){
        fx.slide_up(mContext, list_predefined_items_view);
        list_predefined_items_view.setVisibility(View.GONE);
        LinearLayout.LayoutParams param= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f);
        search_layout.setLayoutParams(param);
        search_items_view.setVisibility(View.INVISIBLE);
        toggle_search_item_icon.setVisibility(View.VISIBLE);
        toggle_search_item_icon1.setVisibility(View.GONE);

    }
    public void toggle_search_item_default(){
        list_predefined_items_view.setVisibility(View.VISIBLE);
        fx.slide_down(mContext, list_predefined_items_view);
        LinearLayout.LayoutParams param= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        search_layout.setLayoutParams(param);
        search_items_view.setVisibility(View.VISIBLE);
        toggle_search_item_icon1.setVisibility(View.VISIBLE);
        toggle_search_item_icon.setVisibility(View.GONE);
    }

    int minteger1=0;

    String[] arr;

    String cs_db_name_cap;
    String cs_db_uname_cap;
    String cs_db_pass_cap;

    CustomCategoryGridAdapter adapterCategoryList;
    CustomItemListAdapter adapterItemsList;
    EditText catValue;
    GridView itemGridView;
    ListView itemListView;
    ArrayList<HashMap<String,String>> catList;

    GridView catGridView;
    LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>>();
    public void getItemCategoryDetails(){
        if(server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                String zone_type_al="1".equals(zone_type)? "2":"3";
                params.add("zone_type", zone_type_al);
                params.add("emp_id", login_user_id);
                params.add("emp_type", login_emp_type);

                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/item_menu_group.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);

                            if (arr.length() != 0) {
                                catList = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> menuGroupMap = new HashMap<String, String>();
                                    menuGroupMap.put("menu_group_id", obj.get("menu_group_id").toString());
                                    menuGroupMap.put("menu_name", obj.get("name").toString());
                                    menuGroupMap.put("branch_id", obj.get("branch_id").toString());
                                    menuGroupMap.put("cat_image", obj.get("cat_image").toString());
                                    catList.add(menuGroupMap);
                                }

                                loadItemCategory(catList);
                            }
                            if (arr.length() == 0) {
                                loadItemCategory(null);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }// end catch
                    }//success

                    // When the response returned by REST has Http response
                    // code other than '200' such as '404', '500' or '403'
                    // and so on.
                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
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
        } else {
            Toast.makeText(getApplicationContext(),"Invalid Branch Selection!",Toast.LENGTH_SHORT).show();
        }
    }
    public void loadItemCategory(ArrayList<HashMap<String,String>> catList){
        if(catList == null){
            spinner2.setVisibility(View.GONE);
            hint_loading_category.setText(R.string.hint_no_category_found);
            hint_loading_category.setVisibility(View.VISIBLE);
            adapterItemsList = null;
            itemListView.setAdapter(adapterItemsList);
            Toast.makeText(mContext, "No Category Found", Toast.LENGTH_SHORT).show();
            spinner1.setVisibility(View.GONE);
            hint_loading_items.setText(R.string.hint_no_items_found);
            hint_loading_items.setVisibility(View.VISIBLE);
            adapterItemsList = null;
            itemListView.setAdapter(adapterItemsList);
        }else{
            adapterCategoryList = new CustomCategoryGridAdapter(ActivityTakeAway.this, catList, server_ip);
            catGridView = (GridView) findViewById(R.id.category_grid);
            catGridView.setAdapter(adapterCategoryList);//attach adapter to GridView

            catGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    TextView t= (TextView) view.findViewById(R.id.list_category_id_text);
                    TextView t1= (TextView) view.findViewById(R.id.list_category_name_text);
                    TextView view1= (TextView) view.findViewById(R.id.list_category_brid_text);
                    getPredefinedItemsDetails(t.getText().toString());
                    Toast.makeText(mContext, "Category : " + t1.getText(), Toast.LENGTH_SHORT).show();
                }
            });
            catValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                @Override
                public void afterTextChanged(Editable editable) {
                    String text = catValue.getText().toString();
                    ArrayList<HashMap<String,String>> reorderCatListTemp = new ArrayList<HashMap<String,String>>();
                    if(!"".equals(text) && text!=null && !text.isEmpty()){
                        for(HashMap<String,String> hm:catList){
                            if(hm.get("menu_name").toLowerCase().contains(text.toLowerCase())){
                                HashMap<String,String> menuGroupMap = new HashMap<String,String>();
                                menuGroupMap.put("menu_group_id", hm.get("menu_group_id"));
                                menuGroupMap.put("menu_name", hm.get("menu_name"));
                                menuGroupMap.put("branch_id", hm.get("branch_id"));
                                menuGroupMap.put("cat_image", hm.get("cat_image"));
                                reorderCatListTemp.add(menuGroupMap);
                            }
                        }
                        adapterCategoryList = new CustomCategoryGridAdapter(mContext, reorderCatListTemp, server_ip);
                        adapterCategoryList.notifyDataSetChanged();
                        catGridView.setAdapter(adapterCategoryList);
                    }else{
                        adapterCategoryList = new CustomCategoryGridAdapter(mContext, catList, server_ip);
                        adapterCategoryList.notifyDataSetChanged();
                        catGridView.setAdapter(adapterCategoryList);
                    }

                }
            });
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    getPredefinedItemsDetails("0");

                }
            }, 100);

        }
    }

    public void launchSelectCategory(){

        prompt_alert_dialog.dismiss();

        promptsView3 = getLayoutInflater().inflate(R.layout.prompt_category_select, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView3);
        alertDialogBuilder.setCancelable(false)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        alertDialog = alertDialogBuilder.create();
        if (!ActivityTakeAway.this.isFinishing()){ alertDialog.show(); }

        final EditText catValue = (EditText) promptsView3.findViewById(R.id.category_search);
        final ListView listCategory = (ListView) promptsView3.findViewById(R.id.list_category);
        final GridView listCategoryGridView = (GridView) promptsView3.findViewById(R.id.list_category_grid_view);


        adapterCategoryList1 = new CustomCategoryListAdapter(mContext, catList);
        listCategory.setAdapter(adapterCategoryList1);
        listCategoryGridView.setAdapter(adapterCategoryList1);

        listCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TextView t= (TextView) view.findViewById(R.id.list_category_id_text);
                TextView t1= (TextView) view.findViewById(R.id.list_category_name_text);
                TextView view1= (TextView) view.findViewById(R.id.list_category_brid_text);

                Toast.makeText(mContext, "Category : " + t1.getText(), Toast.LENGTH_SHORT).show();
                getPredefinedItemsDetails(t.getText().toString());
                alertDialog.dismiss();
            }
        });
        listCategoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TextView t= (TextView) view.findViewById(R.id.list_category_id_text);
                TextView t1= (TextView) view.findViewById(R.id.list_category_name_text);
                TextView view1= (TextView) view.findViewById(R.id.list_category_brid_text);

                Toast.makeText(mContext, "Category : " + t1.getText(), Toast.LENGTH_SHORT).show();
                getPredefinedItemsDetails(t.getText().toString());
                alertDialog.dismiss();
            }
        });

        catValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = catValue.getText().toString();

                ArrayList<HashMap<String,String>> reorderCatListTemp = new ArrayList<HashMap<String,String>>();
                if(!"".equals(text) && text!=null && !text.isEmpty()){
                    for(HashMap<String,String> hm:catList){
                        if(hm.get("menu_name").toLowerCase().contains(text.toLowerCase())){
                            HashMap<String, String> menuGroupMap = new HashMap<String, String>();
                            menuGroupMap.put("menu_group_id", hm.get("menu_group_id"));
                            menuGroupMap.put("menu_name", hm.get("menu_name"));
                            menuGroupMap.put("branch_id", hm.get("branch_id"));
                            menuGroupMap.put("cat_image", hm.get("cat_image"));
                            reorderCatListTemp.add(menuGroupMap);
                        }
                    }
                    adapterCategoryList1 = new CustomCategoryListAdapter(mContext, reorderCatListTemp);
                    adapterCategoryList1.notifyDataSetChanged();
                    listCategory.setAdapter(adapterCategoryList1);
                    listCategoryGridView.setAdapter(null);
                    listCategoryGridView.setAdapter(adapterCategoryList1);

                }else{
                    adapterCategoryList1 = new CustomCategoryListAdapter(mContext, catList);
                    adapterCategoryList1.notifyDataSetChanged();
                    listCategory.setAdapter(adapterCategoryList1);
                    listCategoryGridView.setAdapter(null);
                    listCategoryGridView.setAdapter(adapterCategoryList1);
                }

            }
        });

    }

    public void auditlog(String option_code, String username, String change_type, String description){

        if(server_ip != null && server_ip != "") {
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

    public void launchProgressDialog(String prompt_msg){

        View promptsView = getLayoutInflater().inflate(R.layout.prompt_progress_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);

        ProgressBar bar = (ProgressBar) promptsView.findViewById(R.id.prompt_progress_bar);
        TextView prompt_progress_msg = (TextView) promptsView.findViewById(R.id.prompt_progress_msg);

        prompt_progress_msg.setText(prompt_msg);

        alertDialogBuilder.setCancelable(false);

        prompt_alert_dialog = alertDialogBuilder.create();
        if (!ActivityTakeAway.this.isFinishing()){ prompt_alert_dialog.show(); }

    }

}
