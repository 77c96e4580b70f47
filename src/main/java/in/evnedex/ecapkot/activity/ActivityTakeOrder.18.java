package in.evnedex.ecapkot.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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

public class ActivityTakeOrder extends AppCompatActivity {

    LinearLayout search_layout;
    ListView itemListView;

    String cs_db_name_cap,cs_db_pass_cap,cs_db_uname_cap;
    String cover,server_ip,order_group_id,bId,item_price;
    String item_id,item_name,printkot,paid_status_check,seating_state;
    String orderId;
    ImageView toggle_search_item_icon, toggle_search_item_icon1;
    private AlertDialog prompt_alert_dialog;
    private AlertDialog alertDialog;
    private View promptsView1,promptsView3;
    private TextView hint_loading_items;
    private ProgressBar spinner1;
    CustomItemListAdapter adapterItemsList;
    View search_items_view;
    String kot_emp_user_name;
    ListView list_predefined_items_view;
    CustomCategoryListAdapter adapterCategoryList;
    ArrayList<HashMap<String, String>> catList;
    String defaultMenuId = "0";
    private Context mContext;
    int minteger1 = 0;
    private Button increaseBtn,decreaseBtn;
    LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<String,List<KotGrandFeastMenuItemsObject>>();
    List<KotGrandFeastMenuItemsObject> list = new ArrayList<KotGrandFeastMenuItemsObject>();
    private AniEfx fx;


    public void launchAddItemPopupOthers(final LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> gfMap, final List<String> gf_items){
        promptsView1 = getLayoutInflater().inflate(R.layout.prompt_add_item,null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView1);
        final TextView itemName = (TextView) promptsView1.findViewById(R.id.title_item_name);
        final EditText itemValue= (EditText) promptsView1.findViewById(R.id.edittext_item_qty);
        final EditText itemNotes= (EditText) promptsView1.findViewById(R.id.edittext_item_notes);
        increaseBtn = (Button) promptsView1.findViewById(R.id.increase_btn);
        decreaseBtn = (Button) promptsView1.findViewById(R.id.decrease_btn);
        itemName.setText("#");
        itemName.append(item_name);
        itemValue.setText("");
        itemValue.append("1");
        itemValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemValue.setText("");
                minteger1 = 0;
            }
        });

        // Button Listeners
        increaseBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(!"".equals(itemValue.getText().toString())){
                    minteger1 = Integer.parseInt(itemValue.getText().toString());
                }else{
                    minteger1 = 0;
                }
                increaseCount1(v);
            }
        });

        decreaseBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(!"".equals(itemValue.getText().toString())){
                    minteger1 = Integer.parseInt(itemValue.getText().toString());
                }else{
                    minteger1 = 0;
                }
                decreaseCount1(v);
            }
        });


        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Add",null)
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });
        alertDialog = alertDialogBuilder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {

                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String value = itemValue.getText().toString();
                        String notes = itemNotes.getText().toString();
                        if (value != "" && value != null && !value.isEmpty()) {
                        }else if(value == "" || value == null || value.isEmpty()){
                            Toast.makeText(mContext,"Please Enter Qty",Toast.LENGTH_SHORT).show();
                        }
                        if (notes != "" && notes != null && !notes.isEmpty()) {
                        }else if(notes == "" || notes == null || notes.isEmpty()){

                        }

                        if((value != "" && value != null && !value.isEmpty()) ){
                            if("0".equals(value)){
                                Toast.makeText(mContext,"Please Enter Qty",Toast.LENGTH_SHORT).show();
                            }else {
                                Double dvalue = Double.valueOf(value);
                                final Double price = Double.parseDouble(item_price) * dvalue;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        addItemsToOrder(item_id, item_id, value, gf_items.size() > 0 ? gf_items.toString() : "", item_price, "2");
                                        for(String keys: gfMap.keySet()){
                                            if(list.size() > 0){
                                                KotGrandFeastMenuItemsObject obj;
                                                for(int idx=0;idx<list.size();idx++){
                                                    obj = list.get(idx);
                                                    String id = obj.getMap_predef_menu_id();
                                                    String qty = obj.getMap_predef_menu_qty();
                                                    String notes = "";
                                                    String price = obj.getMap_predef_menu_price();
                                                    obj.getMap_predef_menu_name();

                                                    addItemsToOrder(item_id,id,qty,notes,price,"1");
                                                }
                                            }
                                        }
                                        auditlog("MB08",kot_emp_user_name,"I","#"+item_name+" was added to order id - "+orderId+", Qty - "+value+", Notes - "+(gf_items.size() > 0 ? gf_items.toString() : "")+", Price - "+String.format("%.2f", price));
                                    }
                                },0);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(!"1".equals(seating_state)){
                                            if("N".equals(paid_status_check)){
                                                Toast.makeText(mContext,"Item Added", Toast.LENGTH_SHORT).show();
                                            }
                                        }else{
                                            launchProgressDialog("Loading Customer Seating...");
                                            if ("N".equals(paid_status_check)){
                                                Toast.makeText(mContext,"Item Added", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        dialog.cancel();
                                    }
                                },300);


                                if("1".equals(seating_state)){
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            prompt_alert_dialog.dismiss();
                                            launchCustomerSeating(order_group_id, item_id, itemName.getText().toString(), cover, value, printkot);
                                        }
                                    },800);
                                }

                            }
                        }
                    }
                });
                }
        });


        if(!alertDialog.isShowing()){
            alertDialog.show();
        }
    }

    public void increaseCount1 (View view){
        minteger1 = minteger1 + 1;
        display1(minteger1);
    }

    public void decreaseCount1 (View view){
        minteger1 = minteger1 - 1;
        display1(minteger1);
    }

    private void display1(int number){
        if(number >= 0) {
            EditText displayCount = (EditText) promptsView1.findViewById(R.id.edittext_item_qty);
            displayCount.setText("");
            displayCount.append(number + "");
        }else{
            minteger1 = 0;
        }
    }

    public void addItemsToOrder(final String value,final String notes,final String price) {
        if ("Y".equals(paid_status_check)){
            Toast.makeText(getApplicationContext(), "Cannot add new Item. Bill has been paid already.",
                    Toast.LENGTH_SHORT).show();
        }else {
            if (server_ip != null && !"".equals(server_ip)) {
                try {
                    AsyncHttpClient client = new AsyncHttpClient();
                    RequestParams params = new RequestParams();
                    params.add("order_id", orderId);
                    params.add("item_id", item_id);
                    params.add("value", value);
                    params.add("item_notes", notes);
                    params.add("item_price", price);
                    params.add("cs_db_name_cap",cs_db_name_cap);
                    params.add("cs_db_uname_cap",cs_db_uname_cap);
                    params.add("cs_db_pass_cap",cs_db_pass_cap);
                    client.get("http://" + server_ip + "/ecap_kot_php/insertordergroupitemdetails.php", params,
                            new AsyncHttpResponseHandler() {

                                @Override public void onSuccess(String response) {
                                    try {
                                        if(!"".equals(response)){
                                            order_group_id = response;
                                        }
                                        loadKotOrderItemDetails();
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // When an error occurred, this method is called.
                                @Override public void onFailure(int statusCode, Throwable error,
                                                                String content) {
                                    if(statusCode == 404){
                                        System.out.println("eCap - Requested resource not found -- > 80");
                                    }else if(statusCode == 500){
                                        System.out.println("eCap - Something went wrong at server end -- > 83");
                                    }else{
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

    public void addItemsToOrder(final String gf_menu_id,final String item_id,final String value,final String notes,final String price,final String type) {
        if ("Y".equals(paid_status_check)){
            Toast.makeText(getApplicationContext(), "Cannot add new Item. Bill has been paid already.",
                    Toast.LENGTH_SHORT).show();
        }else {
            if (server_ip != null && !"".equals(server_ip)) {
                try {
                    AsyncHttpClient client = new AsyncHttpClient();
                    RequestParams params = new RequestParams();
                    params.add("grand_feast_id", gf_menu_id);
                    params.add("branch_id",bId);
                    params.add("order_id", orderId);
                    params.add("item_id", item_id);
                    params.add("value", value);
                    params.add("item_notes", notes);
                    params.add("item_price", price);
                    params.add("type", type);
                    params.add("cs_db_name_cap",cs_db_name_cap);
                    params.add("cs_db_uname_cap",cs_db_uname_cap);
                    params.add("cs_db_pass_cap",cs_db_pass_cap);
                    client.get("http://" + server_ip + "/ecap_kot_php/insert_to_order_group_and_grand_feast.php", params,
                            new AsyncHttpResponseHandler() {

                                @Override
                                public void onSuccess(String response) {
                                    try {
                                        if (!"".equals(response)) {
                                            if("2".equals(type)){
                                                order_group_id = response;
                                            }
                                        }
                                        loadKotOrderItemDetails();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // When an error occurred, this method is called.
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
    }

    public void toggle_search_items(){

        if (list_predefined_items_view.isShown()) {
            fx.slide_up(mContext, list_predefined_items_view);
            list_predefined_items_view.setVisibility(View.GONE);
            LinearLayout.LayoutParams param_item_tag3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 0);
            search_layout.setLayoutParams(param_item_tag3);
            search_items_view.setVisibility(View.INVISIBLE);
            toggle_search_item_icon.setVisibility(View.VISIBLE);
            toggle_search_item_icon1.setVisibility(View.GONE);

        } else {
            // show
            list_predefined_items_view.setVisibility(View.VISIBLE);
            fx.slide_down(mContext, list_predefined_items_view);
            LinearLayout.LayoutParams param_item_tag3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            search_layout.setLayoutParams(param_item_tag3);
            search_items_view.setVisibility(View.VISIBLE);
            toggle_search_item_icon1.setVisibility(View.VISIBLE);
            toggle_search_item_icon.setVisibility(View.GONE);
        }
    }

    public void toggle_search_items_empty(){

            fx.slide_up(mContext, list_predefined_items_view);
            list_predefined_items_view.setVisibility(View.GONE);
            LinearLayout.LayoutParams param_item_tag3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 0);
            search_layout.setLayoutParams(param_item_tag3);
            search_items_view.setVisibility(View.INVISIBLE);
            toggle_search_item_icon.setVisibility(View.VISIBLE);
            toggle_search_item_icon1.setVisibility(View.GONE);

    }

    public void toggle_search_item_default(){
        // show
        list_predefined_items_view.setVisibility(View.VISIBLE);
        fx.slide_down(mContext, list_predefined_items_view);
        LinearLayout.LayoutParams param_item_tag3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        search_layout.setLayoutParams(param_item_tag3);
        search_items_view.setVisibility(View.VISIBLE);
        toggle_search_item_icon1.setVisibility(View.VISIBLE);
        toggle_search_item_icon.setVisibility(View.GONE);

    }

    public void getItemCategoryDetails() {
        if (server_ip != null && !"".equals(server_ip)) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("zone_type","1");
                params.add("cs_db_name_cap",cs_db_name_cap);
                params.add("cs_db_uname_cap",cs_db_uname_cap);
                params.add("cs_db_pass_cap",cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/item_menu_group.php",params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {

                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                catList = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("menu_group_id", obj.get("menu_group_id").toString());
                                    map.put("menu_name", obj.get("name").toString());
                                    map.put("branch_id", obj.get("branch_id").toString());
                                    map.put("cat_image", obj.get("cat_image").toString());
                                    catList.add(map);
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
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        if(statusCode == 404){
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }else if(statusCode == 500){
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }else{
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }else{
            Toast.makeText(getApplicationContext(),"Invalid Branch Selection!",Toast.LENGTH_SHORT).show();
        }
    }

    public void loadItemCategory(ArrayList<HashMap<String, String>> catList) {
        if (catList == null) {
            Toast.makeText(mContext, "No Category Found",Toast.LENGTH_SHORT).show();
            toggle_search_items_empty();
            spinner1.setVisibility(View.GONE);
            hint_loading_items.setText(R.string.hint_no_items_found);
            hint_loading_items.setVisibility(View.VISIBLE);
            adapterItemsList = null;
            itemListView.setAdapter(adapterItemsList);
        }
    }

    public void launchSelectCategory(){
        promptsView3 = getLayoutInflater().inflate(R.layout.prompt_category_select, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView3);

        alertDialogBuilder
                .setCancelable(false)
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });
        alertDialog = alertDialogBuilder.create();
        if(!isFinishing()){
            //show dialog
            alertDialog.show();
        }

        final EditText catValue = (EditText)promptsView3.findViewById(R.id.category_search);
        final ListView listCategory = (ListView) promptsView3.findViewById(R.id.list_category);

        adapterCategoryList = new CustomCategoryListAdapter(mContext, catList);
        listCategory.setAdapter(adapterCategoryList);
        listCategory.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView t = (TextView) view.findViewById(R.id.list_category_id_text);
                TextView t1 = (TextView) view.findViewById(R.id.list_category_name_text);
                TextView t2 = (TextView) view.findViewById(R.id.list_category_brid_text);
                Toast.makeText(mContext, "Category : " + t1.getText(), Toast.LENGTH_SHORT).show();
                // load the items of the chosen category
                launchProgressDialog("Loading... Please wait...");
                getPredefinedItemsDetails(t.getText().toString());
                defaultMenuId = t.getText().toString();
                prompt_alert_dialog.dismiss();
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
                ArrayList<HashMap<String, String>> reorderCatListTemp = new ArrayList<HashMap<String, String>>();
                if ("".equals(text) || text == null || text.isEmpty()){
                    adapterCategoryList = new CustomCategoryListAdapter(mContext, catList);
                    adapterCategoryList.notifyDataSetChanged();
                    listCategory.setAdapter(adapterCategoryList);
                }else{
                    for(HashMap<String, String> hm: catList){
                        if(hm.get("menu_name").toLowerCase().contains(text.toLowerCase())){
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("menu_group_id", hm.get("menu_group_id"));
                            map.put("menu_name", hm.get("menu_name"));
                            map.put("branch_id", hm.get("branch_id"));
                            map.put("cat_image", hm.get("cat_image"));
                            reorderCatListTemp.add(map);
                        }
                    }
                    adapterCategoryList = new CustomCategoryListAdapter(mContext, reorderCatListTemp);
                    adapterCategoryList.notifyDataSetChanged();
                    listCategory.setAdapter(adapterCategoryList);
                }
            }
        });

    }

    public void auditlog(String option_code,String username,String change_type,String description){
        if (server_ip != null && !"".equals(server_ip)) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("option_code",option_code);
                params.add("username", username);
                params.add("change_type", change_type);
                params.add("description", description);
                params.add("cs_db_name_cap",cs_db_name_cap);
                params.add("cs_db_uname_cap",cs_db_uname_cap);
                params.add("cs_db_pass_cap",cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/insertauditlog.php", params,
                        new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(String response) {
                            }

                            // When an error occurred, this method is called.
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


}
