package in.evnedex.ecapkot.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTakeAway extends AppCompatActivity {

    private Button increaseBtn, decreaseBtn;
    int minteger1 = 0;
    String[] arr;
    private TextView hint_loading_items;
    String cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap;
    private AlertDialog prompt_alert_dialog;
    private AlertDialog alertDialog;
    private View promptsView1, promptsView6;
    ListView listCategory;
    CustomPredefinedMenuItemsListAdapter adapterPredefinedMenuItemsList;
    EditText catValue;
    private ProgressBar spinner1;
    private ScrollView takeOrderScroll;
    String item_id, item_name, item_price, branchId, server_ip;
    public Context mContext;
    EditText itemSearch;
    LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>>();
    List<KotGrandFeastMenuItemsObject> list = new ArrayList<KotGrandFeastMenuItemsObject>();
    String paid_status_check;

    public void getMappedGrandFeastMenuItems(final String gf_item_id) {
        if(!(server_ip == null || server_ip.isEmpty()) ) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("sel_predef_menu_id", gf_item_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/getselectedgrandfeastmenuitems.php", params ,new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {

                        // called when response HTTP status is "200 OK"

                        try {
                            JSONArray arr = new JSONArray(response);

                            if (arr.length() != 0) {

                                JSONObject jsonObject = null;
                                String id, branch_id, sel_cat_id, cat_name, sel_predef_menu_id, sel_predef_menu_name, map_predef_menu_id, map_predef_menu_name, map_predef_menu_qty, map_predef_menu_price;
                                map = new LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>>();
                                list = new ArrayList<KotGrandFeastMenuItemsObject>();

                                for (int i = 0; i < arr.length(); i++) {
                                    jsonObject = (JSONObject) arr.get(i);

                                    id = jsonObject.get("id").toString();
                                    branch_id = jsonObject.get("branch_id").toString();
                                    sel_cat_id = jsonObject.get("sel_cat_id").toString();
                                    cat_name = jsonObject.get("cat_name").toString();
                                    sel_predef_menu_id = jsonObject.get("sel_predef_menu_id").toString();
                                    sel_predef_menu_name = jsonObject.get("sel_predef_menu_name").toString();
                                    map_predef_menu_id = jsonObject.get("map_predef_menu_id").toString();
                                    map_predef_menu_name = jsonObject.get("map_predef_menu_name").toString();
                                    map_predef_menu_qty = jsonObject.get("map_predef_menu_qty").toString();
                                    map_predef_menu_price = jsonObject.get("map_predef_menu_price").toString();

                                    // group the mapped items by "category id,category name"
                                    if (map.keySet().contains(sel_cat_id + "," + cat_name) == true)
                                    {
                                        list = (List<KotGrandFeastMenuItemsObject>) map.get(sel_cat_id + "," + cat_name);
                                        list.add(new KotGrandFeastMenuItemsObject("", branch_id, map_predef_menu_id, map_predef_menu_name, map_predef_menu_qty, map_predef_menu_price));
                                        map.put(sel_cat_id + "," + cat_name, list);
                                    }
                                    else
                                    {
                                        list = new ArrayList<KotGrandFeastMenuItemsObject>();
                                        list.add(new KotGrandFeastMenuItemsObject("", branch_id, map_predef_menu_id, map_predef_menu_name, map_predef_menu_qty, map_predef_menu_price));
                                        map.put(sel_cat_id + "," + cat_name, list);
                                    }
                                }
                                addGrandFeastMenuItemsToOrder(map);
                            }

                            if (arr.length() == 0) {
                                addGrandFeastMenuItemsToOrder(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // log error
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
        else
        {
            Toast.makeText(getApplicationContext(), "Invalid Branch Selection!", Toast.LENGTH_SHORT).show();
        }
    }

    public void addGrandFeastMenuItemsToOrder(final LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> gfMap)
    {
        if(gfMap == null)
        {
            Toast.makeText(getApplicationContext(), "No Items Found", Toast.LENGTH_SHORT).show();
        }
        else
        {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    List<String> gf_iems = new ArrayList<String>();
                    for (String s : gfMap.keySet())
                    {
                        List<KotGrandFeastMenuItemsObject> list = (List<KotGrandFeastMenuItemsObject>) gfMap.get(s);
                        if (list.size() > 0)
                        {
                            for (int idx = 0; idx < list.size(); idx++)
                            {
                                KotGrandFeastMenuItemsObject obj = list.get(idx);
                                String id = obj.getMap_predef_menu_id();
                                String value = obj.getMap_predef_menu_qty();
                                String price = obj.getMap_predef_menu_price();
                                String name = obj.getMap_predef_menu_name();
                                gf_iems.add(name + " (" + value + ")");
                            }
                        }
                    }
                    launchProgressDialog("Loading...");
                    addGrndFeastItemstoKOT(gfMap, gf_iems);
                }
               }, 10);
        }
    }

    public void getMappedPredefinedItems() {
        if(!(server_ip == null || server_ip.isEmpty()) ) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("predef_menu_id", item_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/predefinedmappeditems.php", params ,new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) { // called when response HTTP status is "200 OK"

                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {

                                JSONObject jsonObject = null;

                                ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();

                                for(int i=0; i<arr.length(); i++){
                                    jsonObject = (JSONObject)arr.get(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("predef_menu_id", jsonObject.get("predef_menu_id").toString());
                                    map.put("item_id", jsonObject.get("item_id").toString());
                                    map.put("item_name", jsonObject.get("item_name").toString());
                                    map.put("quantity", jsonObject.get("quantity").toString());
                                    map.put("unit", jsonObject.get("unit").toString());

                                    itemList.add(map);
                                }

                                launchPredefinedMappedItems(itemList);
                            }

                            if(arr.length() == 0){
                                launchPredefinedMappedItems(null);
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // log error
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
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Invalid Branch Selection!", Toast.LENGTH_SHORT).show();
        }
    }


    public void launchPredefinedMappedItems(ArrayList<HashMap<String, String>> itemList) {
        if (itemList == null) {
            Toast.makeText(mContext, "No Items", Toast.LENGTH_SHORT).show();
        } else {
            promptsView6 = getLayoutInflater().inflate(R.layout.prompt_category_select, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityTakeAway.this);
            alertDialogBuilder.setView(promptsView6);
            alertDialogBuilder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            alertDialog = alertDialogBuilder.create();
            if (!ActivityTakeAway.this.isFinishing()) {
                alertDialog.show();
            }

            final EditText catValue = (EditText) promptsView6.findViewById(R.id.category_search);
            catValue.setVisibility(View.GONE);

            TextView catTitle = (TextView) promptsView6.findViewById(R.id.category_search_title);
            catTitle.setText("#" + item_name);
            catTitle.setVisibility(View.VISIBLE);

            TextView catDesc = (TextView) promptsView6.findViewById(R.id.category_search_desc);
            catDesc.setText("");
            catDesc.setVisibility(View.GONE);


            ListView listCategory = (ListView) promptsView6.findViewById(R.id.list_category);
            adapterPredefinedMenuItemsList = new CustomPredefinedMenuItemsListAdapter(mContext, itemList);
            listCategory.setAdapter(adapterPredefinedMenuItemsList);

        }
    }
    public void launchAddItemPopup() {
        promptsView1 = getLayoutInflater().inflate(R.layout.prompt_add_item, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityTakeAway.this);
        alertDialogBuilder.setView(promptsView1);
        final TextView itemName = (TextView) promptsView1.findViewById(R.id.title_item_name);
        final EditText	itemValue = (EditText)promptsView1.findViewById(R.id.edittext_item_qty);
        final EditText	itemNotes = (EditText)promptsView1.findViewById(R.id.edittext_item_notes);
        increaseBtn = (Button)promptsView1.findViewById(R.id.increase_btn);
        decreaseBtn = (Button)promptsView1.findViewById(R.id.decrease_btn);
        itemName.setText("#");
        itemName.append(item_name);
        itemValue.setText("");
        itemValue.append("1");
        itemValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemValue.setText("");
                minteger1 = 0;
            }
        });
        increaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!"".equals(itemValue.getText().toString()))
                {
                    minteger1 = Integer.parseInt(itemValue.getText().toString());
                }
                else
                {
                    minteger1 = 0;
                }
                increaseCount1(view);
            }
        });
        decreaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!"".equals(itemValue.getText().toString()))
                {
                    minteger1 = Integer.parseInt(itemValue.getText().toString());
                }
                else
                {
                    minteger1 = 0;
                }
                decreaseCount1(view);
            }
        });
        alertDialogBuilder.setCancelable(false).setPositiveButton("Add", null).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        alertDialog = alertDialogBuilder.create();
        // the positive button's listener is set on show so the dialog stays open on invalid input
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String value = itemValue.getText().toString();
                        final String notes = itemNotes.getText().toString();

                        if(value == "" || value == null || value.isEmpty())
                        {
                            Toast.makeText(mContext, "Please Enter Qty", Toast.LENGTH_SHORT).show();
                        }

                        if(notes != "" && notes != null && notes.isEmpty())
                        {
                        }

                        if(value != "" && value != null && !value.isEmpty()) {
                            if("0".equals(value))
                            {
                                Toast.makeText(mContext, "Please Enter Qty", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                Double dvalue = Double.valueOf(value);
                                final Double price = Double.parseDouble(item_price) * dvalue;

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        addItemsToOrder(value, notes, String.format("%.2f", price));
                                    }
                                }, 0);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        takeOrderScroll.fullScroll(ScrollView.FOCUS_UP);
                                        itemSearch.setText("");
                                        itemSearch.requestFocus();
                                    }
                                }, 300);

                                if("N".equals(paid_status_check)) {
                                    Toast.makeText(mContext, "Item Added", Toast.LENGTH_SHORT).show();
                                }
                                dialog.cancel();
                            }
                        }
                    }
                });
            }
        });
        alertDialog.show();
    }

    public void addGrndFeastItemstoKOT(final LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> gfMap, final List<String> gf_items)
    {
        Double dvalue = Double.valueOf("1");
        final Double price = Double.parseDouble(item_price) * dvalue;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                addItemsToOrder(item_id, item_id, "1", gf_items.size() > 0 ? gf_items.toString() : "", item_price, "2");
                for (String s : gfMap.keySet())
                {
                    List<KotGrandFeastMenuItemsObject> list = gfMap.get(s);
                    if(list.size() > 0)
                    {
                        for(int idx=0;idx < list.size(); idx++)
                        {
                            KotGrandFeastMenuItemsObject obj = list.get(idx);
                            String id = obj.getMap_predef_menu_id();
                            String value = obj.getMap_predef_menu_qty();
                            String notes = "";
                            String price = obj.getMap_predef_menu_price();
                            String name = obj.getMap_predef_menu_name();
                            addItemsToOrder(item_id, id, value, notes, price, "1");
                        }
                    }
                }
            }
        }, 0);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadKotOrderItemDetails();
                takeOrderScroll.fullScroll(ScrollView.FOCUS_UP);
                itemSearch.setText("");
                itemSearch.requestFocus();
                prompt_alert_dialog.dismiss();
                if("N".equals(paid_status_check)) {
                    Toast.makeText(mContext, "Item Added", Toast.LENGTH_SHORT).show();
                }
            }
        }, 500);
    }

    public void launchAddItemPopupOthers(final LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> gfMap, final List<String> gf_items)
    {
        promptsView1 = getLayoutInflater().inflate(R.layout.prompt_add_item, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityTakeAway.this);
        alertDialogBuilder.setView(promptsView1);
        final TextView itemName = (TextView) promptsView1.findViewById(R.id.title_item_name);
        final EditText	itemValue = (EditText)promptsView1.findViewById(R.id.edittext_item_qty);
        final EditText	itemNotes = (EditText)promptsView1.findViewById(R.id.edittext_item_notes);
        increaseBtn = (Button)promptsView1.findViewById(R.id.increase_btn);
        decreaseBtn = (Button)promptsView1.findViewById(R.id.decrease_btn);
        itemName.setText("#");
        itemName.append(item_name);
        itemValue.setText("");
        itemValue.append("1");
        itemValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemValue.setText("");
                minteger1 = 0;
            }
        });
        increaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!"".equals(itemValue.getText().toString()))
                {
                    minteger1 = Integer.parseInt(itemValue.getText().toString());
                }
                else
                {
                    minteger1 = 0;
                }
                increaseCount1(view);
            }
        });
        decreaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!"".equals(itemValue.getText().toString()))
                {
                    minteger1 = Integer.parseInt(itemValue.getText().toString());
                }
                else
                {
                    minteger1 = 0;
                }
                decreaseCount1(view);
            }
        });
        alertDialogBuilder.setCancelable(false).setPositiveButton("Add", null).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        alertDialog = alertDialogBuilder.create();
        // the positive button's listener is set on show so the dialog stays open on invalid input
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String value = itemValue.getText().toString();
                        final String notes = itemNotes.getText().toString();

                        if(value == "" || value == null || value.isEmpty())
                        {
                            Toast.makeText(mContext, "Please Enter Qty", Toast.LENGTH_SHORT).show();
                        }

                        if(notes != "" && notes != null && notes.isEmpty())
                        {
                        }

                        if(value != "" && value != null && !value.isEmpty()) {
                            if("0".equals(value))
                            {
                                Toast.makeText(mContext, "Please Enter Qty", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                Double dvalue = Double.valueOf(value);
                                Double price = Double.parseDouble(item_price) * dvalue;

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        addItemsToOrder(item_id, item_id, value, gf_items.size() > 0 ? gf_items.toString() : "", item_price, "2");
                                        for (String s : gfMap.keySet())
                                        {
                                            List<KotGrandFeastMenuItemsObject> list = gfMap.get(s);
                                            if(list.size() > 0)
                                            {
                                                for(int idx=0;idx < list.size(); idx++)
                                                {
                                                    KotGrandFeastMenuItemsObject obj = list.get(idx);
                                                    String id = obj.getMap_predef_menu_id();
                                                    String value = obj.getMap_predef_menu_qty();
                                                    String notes = "";
                                                    String price = obj.getMap_predef_menu_price();
                                                    String name = obj.getMap_predef_menu_name();
                                                    addItemsToOrder(item_id, id, value, notes, price, "1");
                                                }
                                            }
                                        }
                                    }
                                }, 0);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        takeOrderScroll.fullScroll(ScrollView.FOCUS_UP);
                                        itemSearch.setText("");
                                        itemSearch.requestFocus();
                                    }
                                }, 300);

                                if("N".equals(paid_status_check)) {
                                    Toast.makeText(mContext, "Item Added", Toast.LENGTH_SHORT).show();
                                }
                                dialog.cancel();
                            }
                        }
                    }
                });
            }
        });
        alertDialog.show();
    }

    public void increaseCount1(View view) {
        minteger1 = minteger1 + 1;
        display1(minteger1);
    }

    public void decreaseCount1(View view) {
        minteger1 = minteger1 - 1;
        display1(minteger1);
    }

}
