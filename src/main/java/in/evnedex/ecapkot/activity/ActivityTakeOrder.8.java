package in.evnedex.ecapkot.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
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

public class ActivityTakeOrder extends AppCompatActivity {

    public RecyclerView rcyclerView;
    public CustomKotItemRecyclerViewAdapter rvadapter;

    public Menu menus;

    private GridView kotItemGridView;
    private ProgressBar spinner;
    private TextView hint_loading_kot_items;

    private Context mContext;
    private TextView txt_kot_count, txt_total_price, txt_grand_total;
    private Button btn_print_kot, btn_print_bill, btn_pay_bill,btn_print_bill_1,btn_kot_comments;
    private LinearLayout layoutTotal,layouKotComments;
    private View line3,line4;
    CustomInsufficientListAdapter adapterInsufficientList;
    ArrayList<String> arrStocId = null,arrStocValue = null,arrStocItem = null;
    private AlertDialog alertDialog;
    LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<>();

    boolean gridViewResized = false;
    boolean kotsavenotify = false;
    String kot_emp_id,kot_emp_user_name,client_side_print_check,orderId,bId,printkot,cs_db_name_cap,cs_db_uname_cap,cs_db_pass_cap;
    String server_ip;

    private EditText kot_comments;
    private View promptsView5;

    public void launchInsufficientStockPopup(ArrayList<String> arrStockitems) {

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
                        if ("1".equals(client_side_print_check)){
                            escpos_print_kot PrintObj = new escpos_print_kot(mContext,bId,orderId,server_ip,printkot,"1",kot_comments.getText().toString(),"1");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    kotsavenotify = true;
                                    loadKotOrderItemDetails();
                                    printkot = String.valueOf(Integer.parseInt(printkot) + 1);
                                    kot_comments.setText("");
                                    toggle_kot_comments(btn_kot_comments);
                                }
                            }, 300);
                        }else {
                            printkotdetails();
                        }
                    }
                });

        // create alert dialog
        alertDialog = alertDialogBuilder.create();
        if (!ActivityTakeOrder.this.isFinishing())
            alertDialog.show();

        EditText search_box = (EditText) promptsView5.findViewById(R.id.category_search);
        search_box.setVisibility(View.GONE);

        TextView catTitle = (TextView) promptsView5.findViewById(R.id.category_search_title);
        catTitle.setText("Insufficient Stock Items List");
        catTitle.setVisibility(View.VISIBLE);
        TextView catDesc = (TextView) promptsView5.findViewById(R.id.category_search_desc);
        catDesc.setText("Do you want to add new stock?");
        catDesc.setVisibility(View.VISIBLE);
        ListView listCategory = (ListView) promptsView5.findViewById(R.id.list_category);

        adapterInsufficientList = new CustomInsufficientListAdapter(mContext, arrStocItem);
        listCategory.setAdapter(adapterInsufficientList);
    }

    public void addToStock() {
        if(server_ip == null || server_ip == "") {
        }else {
            String itemId = "";
            String itemValue="";
            for(int i=0;i<arrStocId.size();i++){
                String temp = arrStocId.get(i);
                itemId = itemId+","+temp;
            }
            for(int i=0;i<arrStocValue.size();i++){
                String temp = arrStocValue.get(i);
                itemValue = itemValue+","+temp;
            }
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch", bId);
                params.add("itemid", itemId);
                params.add("itemValue",itemValue);
                params.add("userId",kot_emp_id);
                params.add("cs_db_name_cap",cs_db_name_cap);
                params.add("cs_db_uname_cap",cs_db_uname_cap);
                params.add("cs_db_pass_cap",cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/stockcheck.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {

                            if(response != ""){
                                if ("1".equals(client_side_print_check)){
                                    escpos_print_kot PrintObj = new escpos_print_kot(mContext,bId,orderId,server_ip,printkot,"1",kot_comments.getText().toString(),"1");
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            kotsavenotify = true;
                                            loadKotOrderItemDetails();
                                            printkot = String.valueOf(Integer.parseInt(printkot) + 1);
                                            kot_comments.setText("");
                                            toggle_kot_comments(btn_kot_comments);
                                        }
                                    }, 300);
                                }else {
                                    printkotdetails();
                                }
                            }

                        } catch (Exception e) { e.printStackTrace(); }

                    }
                    public void onFailure(int statusCode, Throwable error, String content)
                    {
                        if(statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        else if(statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        else {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });

            } catch (Exception ex) {ex.printStackTrace(); }
        }
    }

    public void loadKotItems(ArrayList<HashMap<String, String>> kotitemlist) {

        if(kotitemlist != null) {
            MenuItem itemCart = menus.findItem(R.id.action_cart);
            LayerDrawable icon = (LayerDrawable) itemCart.getIcon();

            setBadgeCount(mContext, icon, (kotitemlist.size() + ""));
            rcyclerView = (RecyclerView) findViewById(R.id.recycler_view);

            rvadapter = new CustomKotItemRecyclerViewAdapter(kotitemlist);
            rvadapter.notifyDataSetChanged();
            rcyclerView.setAdapter(rvadapter);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            rcyclerView.setLayoutManager(llm);
            rcyclerView.setItemViewCacheSize(20);
            rcyclerView.setDrawingCacheEnabled(true);
            rcyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            rcyclerView.setNestedScrollingEnabled(false);

            rvadapter.setOnItemClickListener(new CustomKotItemRecyclerViewAdapter.ClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    TextView t = (TextView) v.findViewById(R.id.list_kot_order_item_id);
                    TextView t1 = (TextView) v.findViewById(R.id.list_kot_order_item_name);
                    TextView t2 = (TextView) v.findViewById(R.id.list_kot_order_item_qty);
                    TextView t3 = (TextView) v.findViewById(R.id.list_kot_order_item_price);
                    TextView t4 = (TextView) v.findViewById(R.id.list_kot_order_item_price_hidden);
                    TextView t5 = (TextView) v.findViewById(R.id.list_kot_order_item_notes);
                    if (t != null) {
                        launchAddItemPopup(t.getText().toString(), t2.getText().toString(), t4.getText().toString(),
                                t5.getText().toString(), t1.getText().toString(), "0");
                    }
                }

                @Override
                public void onItemLongClick(int position, View v) {
                    final TextView t = (TextView) v.findViewById(R.id.list_kot_order_item_id);
                    if (t != null) {
                        vibrateDevice();
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        removeSelectedItem(t.getText().toString());
                                        auditlog("MB08",kot_emp_user_name,"D","Order Group Id "+t.getText().toString()+"was removed from the order id "+ orderId);
                                        dialog.dismiss();
                                        Toast.makeText(mContext, "Item Removed", Toast.LENGTH_SHORT).show();
                                        break;

                                    default:
                                        break;
                                }
                            }
                        };

                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeOrder.this);
                        builder.setMessage("Remove Selected Item?").setCancelable(false).setPositiveButton("Remove", dialogClickListener)
                                .setNegativeButton("Cancel", dialogClickListener).show();
                    }
                }
            });

            spinner.setVisibility(View.GONE);
            hint_loading_kot_items.setVisibility(View.GONE);
            txt_grand_total.setVisibility(View.VISIBLE);
            btn_print_kot.setVisibility(View.VISIBLE);
            btn_print_bill.setVisibility(View.GONE);
            btn_print_bill_1.setVisibility(View.VISIBLE);
            btn_kot_comments.setVisibility(View.VISIBLE);
            layoutTotal.setVisibility(View.VISIBLE);
            layouKotComments.setVisibility(View.VISIBLE);
            line3.setVisibility(View.VISIBLE);
            line4.setVisibility(View.VISIBLE);
            btn_pay_bill.setVisibility(View.VISIBLE);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    spinner.setVisibility(View.GONE);
                    hint_loading_kot_items.setText(R.string.hint_no_kot_found);
                    hint_loading_kot_items.setVisibility(View.GONE);
                }
            }, 200);
            txt_grand_total.setVisibility(View.GONE);
            btn_print_kot.setVisibility(View.GONE);
            btn_print_bill.setVisibility(View.GONE);
            btn_print_bill_1.setVisibility(View.GONE);
            btn_kot_comments.setVisibility(View.GONE);
            layoutTotal.setVisibility(View.GONE);
            layouKotComments.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
            line4.setVisibility(View.GONE);
            btn_pay_bill.setVisibility(View.GONE);

            if(Integer.parseInt(printkot) > 1){
                loadIfKotExists();
            }
            rcyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            rvadapter = new CustomKotItemRecyclerViewAdapter(kotitemlist);
            rvadapter.notifyDataSetChanged();
            rcyclerView.setAdapter(rvadapter);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            rcyclerView.setLayoutManager(llm);
        }
        txt_kot_count.setText("#" + printkot);
        loadTotalPrice();
        loadGrandTotalPrice();
        checkPrintBill();
        paidStatusCheck();
        getKotDetails();
        kotItemGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (gridViewResized)
                    return;
                gridViewResized = true;
                resizeGridView(kotItemGridView, kotItemGridView.getCount(), kotItemGridView.getNumColumns());
            }
        });

        kotItemGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TextView t = (TextView) view.findViewById(R.id.list_kot_order_item_id);
                TextView t1 = (TextView) view.findViewById(R.id.list_kot_order_item_name);
                TextView t2 = (TextView) view.findViewById(R.id.list_kot_order_item_qty);
                TextView t3 = (TextView) view.findViewById(R.id.list_kot_order_item_price);
                TextView t4 = (TextView) view.findViewById(R.id.list_kot_order_item_price_hidden);
                TextView t5 = (TextView) view.findViewById(R.id.list_kot_order_item_notes);
                launchAddItemPopup(t.getText().toString(), t2.getText().toString(), t4.getText().toString(), t5.getText().toString(), t1.getText().toString(), "0");
            }
        });

        kotItemGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                vibrateDevice();
                final TextView t = (TextView) view.findViewById(R.id.list_kot_order_item_id);
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {

                            case DialogInterface.BUTTON_POSITIVE:
                                removeSelectedItem(t.getText().toString());
                                Toast.makeText(mContext, "Item Removed", Toast.LENGTH_SHORT).show();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;

                            default:
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTakeOrder.this);
                builder.setMessage("Remove Selected Item?").setCancelable(false).setPositiveButton("Remove", dialogClickListener)
                        .setNegativeButton("Cancel", dialogClickListener).show();
                return true;
            }
        });
    }

    private void vibrateDevice() {
        Vibrator vibratorService = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibratorService != null) {
            if (vibratorService.hasVibrator()) {
                vibratorService.vibrate(100);   // DURATION 100mS

            }
        }
    }

    public void removeSelectedItem(String id) {
        if(server_ip == null || server_ip == "") {
        } else {

            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("id", id);
                params.add("cs_db_name_cap",cs_db_name_cap);
                params.add("cs_db_uname_cap",cs_db_uname_cap);
                params.add("cs_db_pass_cap",cs_db_pass_cap);
                client.get("http://" + server_ip +"/ecap_kot_php/removeselectedkotitem.php" ,params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        loadKotOrderItemDetails();
                    }
                    public void onFailure(int statusCode, Throwable error, String content)
                    {
                        if(statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        else if(statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        else {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });

            } catch (Exception ex) {ex.printStackTrace(); }
        }
    }

    public void clearKotItems() {
        if(server_ip == null || server_ip == "") {
        } else {

            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("cs_db_name_cap",cs_db_name_cap);
                params.add("cs_db_uname_cap",cs_db_uname_cap);
                params.add("cs_db_pass_cap",cs_db_pass_cap);
                client.get("http://" + server_ip +"/ecap_kot_php/clearkotitems.php" ,params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        loadKotOrderItemDetails();
                    }
                    public void onFailure(int statusCode, Throwable error, String content)
                    {
                        if(statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        else if(statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        else {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });

            } catch (Exception ex) {ex.printStackTrace(); }
        }
    }

    public void loadTotalPrice() {
        if(server_ip == null || server_ip == "") {
        } else {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("cs_db_name_cap",cs_db_name_cap);
                params.add("cs_db_uname_cap",cs_db_uname_cap);
                params.add("cs_db_pass_cap",cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/gettotalprice.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                ArrayList<HashMap<String, String>> kotTotalList = new ArrayList<>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("total_price", obj.get("total_price").toString());
                                    kotTotalList.add(map);
                                }
                                loadTotalPrice(kotTotalList);
                            }
                            if (arr.length() == 0) {
                                loadTotalPrice(null);
                            }
                        } catch (JSONException je) {
                            je.printStackTrace();
                        } catch (Exception e) { e.printStackTrace(); }
                    }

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

    public void loadTotalPrice(ArrayList<HashMap<String, String> > priceList) {
        HashMap<String, String> hmap;
        if (priceList != null) {
            for (int i = 0; i < priceList.size(); i++) {
                hmap = (HashMap<String, String>) priceList.get(i);
                txt_total_price.setText(R.string.Rs);
                txt_total_price.append(" " + hmap.get("total_price"));
            }
        }
        if (priceList == null) {
            txt_total_price.setText(getString(R.string.Rs) + " " + "0.00");
        }
    }
}
