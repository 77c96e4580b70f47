package in.evnedex.ecapkot.activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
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

public class ActivityTakeOrderTab extends AppCompatActivity  {


    private Context mContext;
    private ProgressBar spinner1;
    private TextView hint_loading_items;
    private AlertDialog alertDialog;
    private AlertDialog prompt_alert_dialog;
    private View promptsView1;
    private View promptsView6;
    private View promptsView7;
    String printkot;
    String server_ip;
    String bId;
    String orderId;


    String item_id, item_name, item_price;

    private Button increaseBtn;
    private Button decreaseBtn;

    ListView listCategory;
    EditText catValue;

    CustomPredefinedMenuItemsListAdapter adapterPredefinedMenuItemsList;

    boolean disable_del_btn_in_exp_child = true;

    String order_group_id,seating_state;
    String cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap;
    String kot_emp_user_name, paid_status_check;
    String cover;

    List<CustomGroupChildExpandableListAdapter.ExpandedTitleModel> listDataHeader;
    HashMap<CustomGroupChildExpandableListAdapter.ExpandedTitleModel, List<KotGrandFeastMenuItemsObject>> listDataChild;


    int minteger1 = 0;
    LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<>();
    List<KotGrandFeastMenuItemsObject> list = new ArrayList<KotGrandFeastMenuItemsObject>();

    public void getMappedGrandFeastMenuItemsForDialog(String gf_item_id) {
        final String sel_predef_menu_id = gf_item_id;

        if (server_ip == null || server_ip == "") {
            Toast.makeText(getApplicationContext(), "Invalid Branch Selection!", Toast.LENGTH_SHORT).show();
        } else {
            try {
                AsyncHttpClient client = new AsyncHttpClient();

                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("sel_predef_menu_id", sel_predef_menu_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/getselectedgrandfeastmenuitems.php", params, new AsyncHttpResponseHandler() {
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);

                            ActivityTakeOrderTab.this.listDataHeader = null;
                            ActivityTakeOrderTab.this.listDataChild = null;
                            if (arr.length() != 0) {
                                map = new LinkedHashMap<>();
                                list = new ArrayList<KotGrandFeastMenuItemsObject>();

                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    String id = obj.get("id").toString();
                                    String branch_id = obj.get("branch_id").toString();
                                    String sel_cat_id = obj.get("sel_cat_id").toString();
                                    String cat_name = obj.get("cat_name").toString();
                                    String sel_predef_menu_id = obj.get("sel_predef_menu_id").toString();
                                    String sel_predef_menu_name = obj.get("sel_predef_menu_name").toString();
                                    String map_predef_menu_id = obj.get("map_predef_menu_id").toString();
                                    String map_predef_menu_name = obj.get("map_predef_menu_name").toString();
                                    String map_predef_menu_qty = obj.get("map_predef_menu_qty").toString();
                                    String map_predef_menu_price = obj.get("map_predef_menu_price").toString();

                                    if (map.keySet().contains(sel_cat_id + "," + cat_name)) {
                                        list = map.get(sel_cat_id + "," + cat_name);
                                        list.add(new KotGrandFeastMenuItemsObject("", branch_id, sel_cat_id, cat_name, sel_predef_menu_id,
                                                sel_predef_menu_id + " " + sel_predef_menu_name, map_predef_menu_id, map_predef_menu_id + " " + map_predef_menu_name, "", ""));
                                        map.put(sel_cat_id + "," + cat_name, list);
                                        customInfo("", branch_id, sel_cat_id, cat_name, sel_predef_menu_id,
                                                sel_predef_menu_id + " " + sel_predef_menu_name, map_predef_menu_id, map_predef_menu_id + " " + map_predef_menu_name);
                                    } else {

                                        list = new ArrayList<KotGrandFeastMenuItemsObject>();
                                        list.add(new KotGrandFeastMenuItemsObject("", branch_id, sel_cat_id, cat_name, sel_predef_menu_id,
                                                sel_predef_menu_id + " " + sel_predef_menu_name, map_predef_menu_id, map_predef_menu_id + " " + map_predef_menu_name, "", ""));
                                        map.put(sel_cat_id + "," + cat_name, list);
                                        customInfo("", branch_id, sel_cat_id, cat_name, sel_predef_menu_id,
                                                sel_predef_menu_id + " " + sel_predef_menu_name, map_predef_menu_id, map_predef_menu_id + " " + map_predef_menu_name);
                                    }
                                }
                                launchGrandFeastMenuMappedItems(map);
                            }
                            if (arr.length() == 0)
                                launchGrandFeastMenuMappedItems(null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onFailure(int statusCode, Throwable error, String content) {
                        if (statusCode == 404)
                            System.out.println("eCap - Requested resource not found -- > 80");
                        else if (statusCode == 500)
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        else
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // Groups the item under its category header for the expandable list, adding the header if new.
    public void customInfo(String id, String branch_id, String sel_cat_id, String cat_name, String sel_predef_menu_id,
                           String sel_predef_menu_name, String map_predef_menu_id, String map_predef_menu_name) {

        if (listDataHeader == null) {
            listDataHeader = listDataHeader = new ArrayList<>();
        }
        if (listDataChild == null) {
            listDataChild = new HashMap<CustomGroupChildExpandableListAdapter.ExpandedTitleModel, List<KotGrandFeastMenuItemsObject>>();
        }

        int pos = -1;
        if (listDataHeader.size() > 0) {
            for (int i = 0; i < listDataHeader.size(); i++) {
                CustomGroupChildExpandableListAdapter.ExpandedTitleModel elt = listDataHeader.get(i);
                String elt_id = elt.getHeaderId();
                String elt_type = elt.getHeaderName();

                if (elt_id.equals(sel_cat_id)) {
                    pos = i;
                    break;
                }
            }

            if (pos == -1) {
                pos = listDataHeader.size();
                listDataHeader.add(pos, new CustomGroupChildExpandableListAdapter.ExpandedTitleModel(sel_cat_id, cat_name));
            }
        } else {
            pos = listDataHeader.size();
            listDataHeader.add(new CustomGroupChildExpandableListAdapter.ExpandedTitleModel(sel_cat_id, cat_name));
        }

        List<KotGrandFeastMenuItemsObject> teachers = listDataChild.get(listDataHeader.get(pos));
        if (teachers == null) {
            teachers = new ArrayList<KotGrandFeastMenuItemsObject>();
            listDataChild.put(listDataHeader.get(pos), teachers);
        }
        KotGrandFeastMenuItemsObject teacher = new KotGrandFeastMenuItemsObject("", branch_id, sel_cat_id, cat_name, sel_predef_menu_id,
                sel_predef_menu_name, map_predef_menu_id, map_predef_menu_name, "", "");
        if (!teachers.contains(teacher)) {
            teachers.add(new KotGrandFeastMenuItemsObject("", branch_id, sel_cat_id, cat_name, sel_predef_menu_id,
                    sel_predef_menu_name, map_predef_menu_id, map_predef_menu_name, "", ""));
        }
    }

    public void addGrandFeastMenuItemsToOrder(final LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> gfMap) {
        if (gfMap == null) {
            Toast.makeText(getApplicationContext(), "No Items Found", Toast.LENGTH_SHORT).show();
        } else {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    List<String> gf_iems = new ArrayList<String>();
                    for (String cat_name : gfMap.keySet()) {
                        List<KotGrandFeastMenuItemsObject> list = gfMap.get(cat_name);
                        if (list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                KotGrandFeastMenuItemsObject obj = list.get(i);
                                String map_predef_menu_id = obj.getMap_predef_menu_id();
                                String map_predef_menu_qty = obj.getMap_predef_menu_qty();
                                String map_predef_menu_price = obj.getMap_predef_menu_price();
                                String map_predef_menu_name = obj.getMap_predef_menu_name();
                                gf_iems.add(map_predef_menu_name + " (" + map_predef_menu_qty + ")");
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
        if (server_ip == null || server_ip == "") {
            Toast.makeText(getApplicationContext(), "Invalid Branch Selection!", Toast.LENGTH_SHORT).show();
        } else {
            try {
                AsyncHttpClient client = new AsyncHttpClient();

                RequestParams params = new RequestParams();
                params.add("branch_id", bId);
                params.add("predef_menu_id", item_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/predefinedmappeditems.php", params, new AsyncHttpResponseHandler() {
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);

                            if (arr.length() != 0) {
                                ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();

                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("predef_menu_id", obj.get("predef_menu_id").toString());
                                    map.put("item_id", obj.get("item_id").toString());
                                    map.put("item_name", obj.get("item_name").toString());
                                    map.put("quantity", obj.get("quantity").toString());
                                    map.put("unit", obj.get("unit").toString());
                                    itemList.add(map);
                                }
                                launchPredefinedMappedItems(itemList);
                            }
                            if (arr.length() == 0)
                                launchPredefinedMappedItems(null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onFailure(int statusCode, Throwable error, String content) {
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        } else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        } else {
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    spinner1.setVisibility(View.GONE);
                                    ActivityTakeOrderTab.this.hint_loading_items.setText(R.string.hint_no_items_found);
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
    }

    public void launchGrandFeastMenuMappedItems(LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> gfMap) {
        if (gfMap == null) {
            Toast.makeText(mContext, "No Items", Toast.LENGTH_SHORT).show();
        } else {

            LayoutInflater promptLayout = getLayoutInflater();
            promptsView7 = promptLayout.inflate(R.layout.prompt_grand_feast_mapped_items, null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            alertDialogBuilder.setView(promptsView7);
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            }
                    );

            alertDialog = alertDialogBuilder.create();
            if (!isFinishing()) {
                alertDialog.show();
            }


            TextView gfTitle = (TextView) promptsView7.findViewById(R.id.prmpt_gf_title);
            gfTitle.setText("#" + item_name);
            gfTitle.setVisibility(View.VISIBLE);

            ExpandableListView expListView = (ExpandableListView) promptsView7.findViewById(R.id.prmpt_gf_menu_list);
            CustomGroupChildExpandableListAdapter expListAdapter = new CustomGroupChildExpandableListAdapter(this, listDataHeader, listDataChild, expListView, disable_del_btn_in_exp_child, "1");
            expListView.setAdapter(expListAdapter);
        }
    }

    public void launchPredefinedMappedItems(ArrayList<HashMap<String, String>> itemList) {
        if (itemList == null) {
            Toast.makeText(mContext, "No Items", Toast.LENGTH_SHORT).show();

        } else {
            LayoutInflater promptLayout = getLayoutInflater();
            promptsView6 = promptLayout.inflate(R.layout.prompt_category_select, null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            alertDialogBuilder.setView(promptsView6);
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            }
                    );

            alertDialog = alertDialogBuilder.create();
            if (!isFinishing()) {
                alertDialog.show();
            }

            EditText catValue = (EditText) promptsView6.findViewById(R.id.category_search);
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


    public void launchAddItemPopup(){
         LayoutInflater promptLayout = getLayoutInflater();
         promptsView1 = promptLayout.inflate(R.layout.prompt_add_item, null);

         AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

         final TextView itemName = (TextView) promptsView1.findViewById(R.id.title_item_name);
         final EditText itemValue = (EditText) promptsView1.findViewById(R.id.edittext_item_qty);
         final EditText itemNotes = (EditText) promptsView1.findViewById(R.id.edittext_item_notes);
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
         increaseBtn.setOnClickListener(new View.OnClickListener() {
             @Override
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
            @Override
            public void onClick(View v) {
                 if(!"".equals(itemValue.getText().toString())) {
                     minteger1 = Integer.parseInt(itemValue.getText().toString());
                 }else{
                     minteger1 = 0;
                 }

                 decreaseCount1(v);
             }
         });

         alertDialogBuilder.setView(promptsView1);
         alertDialogBuilder
                 .setCancelable(false)
                 .setPositiveButton("Add",null)
                 .setNegativeButton("Cancel",
                         new DialogInterface.OnClickListener() {
                             public void onClick(DialogInterface dialog, int id) {
                                 dialog.cancel();
                             }
                         }
                 );

         alertDialog = alertDialogBuilder.create();
         // The positive button is wired here so the dialog stays open when validation fails.
         alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

             @Override
             public void onShow(final DialogInterface dialog) {

                 Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                 b.setOnClickListener(new View.OnClickListener() {

                     @Override
                     public void onClick(View view) {

                         final String value = itemValue.getText().toString();
                         final String notes = itemNotes.getText().toString();

                         if (notes != "" && notes != null && notes.isEmpty()) {
                         }
                         if (value == "" || value == null || value.isEmpty()) {
                             Toast.makeText(mContext, "Please Enter Qty", Toast.LENGTH_SHORT).show();
                         } else if ("0".equals(value)) {
                             Toast.makeText(mContext, "Please Enter Qty", Toast.LENGTH_SHORT).show();
                         } else {
                             Double dvalue = Double.valueOf(value);
                             final Double price = Double.parseDouble(item_price) * dvalue;

                             final Handler handler = new Handler();
                             handler.postDelayed(new Runnable() {
                                 @Override
                                 public void run() {
                                     addItemsToOrder(value, notes, String.format("%.2f", price));
                                     auditlog("MB08", kot_emp_user_name, "I", "#" + item_name + " was added to order id - " + orderId + ", Qty - " + value + ", Notes - " + notes + ", Price - " + String.format("%.2f", price));
                                 }
                             }, 0);
                             final Handler handlerDialog = new Handler();
                             handlerDialog.postDelayed(new Runnable() {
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
                                     dialog.cancel();
                                 }
                             }, 650);
                             if ("1".equals(seating_state)) {
                                 final Handler handler2 = new Handler();
                                 handler2.postDelayed(new Runnable() {
                                     @Override
                                     public void run() {
                                         prompt_alert_dialog.dismiss();
                                         launchCustomerSeating(order_group_id, item_id, itemName.getText().toString(), cover, value, printkot);
                                     }
                                 }, 800);
                             }
                         }
                     }
                 });
             }
         });

         if (!alertDialog.isShowing()) {
             alertDialog.show();
         }
     }





}
