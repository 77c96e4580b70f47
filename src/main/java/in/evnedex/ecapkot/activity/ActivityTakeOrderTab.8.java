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

public class ActivityTakeOrderTab extends AppCompatActivity {

    private Context mContext;
    private ProgressBar spinner;
    private TextView txt_grand_total;

    private LinearLayout layoutTotal, layouKotComments;
    private TextView txt_chargeable_price, txt_total_price;
    public RecyclerView rcyclerView;
    public CustomKotItemRecyclerViewAdapter rvadapter;
    private GridView kotItemGridView;

    private TextView hint_loading_kot_items;
    private TextView txt_kot_count;


    private Button btn_kot_comments, btn_print_kot;

    private EditText kot_comments;
    public Menu menus;

    String server_ip, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap,
            kot_emp_user_name, orderId, printkot, txt_gtotal;

    private View line3, line4;

    private AniEfx fx;

    private Button btn_pay_bill, btn_print_bill, btn_print_bill_1;

    LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<>();

    // This method is to load the KOT order Items
    public void loadKotItems(ArrayList<HashMap<String, String>> kotitemlist) {
        if (kotitemlist != null) {
            MenuItem itemCart = menus.findItem(R.id.action_cart);
            LayerDrawable icon = (LayerDrawable) itemCart.getIcon();
            setBadgeCount(mContext, icon, kotitemlist.size() + "");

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
                    TextView itemId = (TextView) v.findViewById(R.id.list_kot_order_item_id);
                    TextView itemName = (TextView) v.findViewById(R.id.list_kot_order_item_name);
                    TextView itemQty = (TextView) v.findViewById(R.id.list_kot_order_item_qty);
                    TextView itemPrice = (TextView) v.findViewById(R.id.list_kot_order_item_price);
                    TextView itemPriceHidden = (TextView) v.findViewById(R.id.list_kot_order_item_price_hidden);
                    TextView itemNotes = (TextView) v.findViewById(R.id.list_kot_order_item_notes);
                    TextView parcel_flag = (TextView) v.findViewById(R.id.list_kot_order_item_parcel_flag);
                    TextView map_ogid = (TextView) v.findViewById(R.id.list_kot_order_item_map_ogid);
                    TextView pre_qty = (TextView) v.findViewById(R.id.list_kot_order_item_pre_qty);
                    if ((itemId != null)) {
                        launchAddItemPopup(itemId.getText().toString(), itemQty.getText().toString(),
                                itemPriceHidden.getText().toString(), itemNotes.getText().toString(), itemName.getText().toString(), "0", parcel_flag.getText().toString(), map_ogid.getText().toString(), pre_qty.getText().toString());
                    }
                }

                @Override
                public void onItemLongClick(int position, View v) {
                    TextView itemId = (TextView) v.findViewById(R.id.list_kot_order_item_id);
                    TextView itemName = (TextView) v.findViewById(R.id.list_kot_order_item_name);
                    TextView itemQty = (TextView) v.findViewById(R.id.list_kot_order_item_qty);
                    TextView itemPrice = (TextView) v.findViewById(R.id.list_kot_order_item_price);
                    TextView itemPriceHidden = (TextView) v.findViewById(R.id.list_kot_order_item_price_hidden);
                    TextView itemNotes = (TextView) v.findViewById(R.id.list_kot_order_item_notes);
                    TextView parcelFlag = (TextView) v.findViewById(R.id.list_kot_order_item_parcel_flag);
                    TextView mapOgid = (TextView) v.findViewById(R.id.list_kot_order_item_map_ogid);
                    if ((itemId != null)) {
                        vibrateDevice();
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_NEUTRAL:
                                        updateItemsToOrder(itemId.getText().toString(), "0", "", "0", 0, itemQty.getText().toString(), "1");
                                        dialog.dismiss();
                                        break;


                                    case DialogInterface.BUTTON_POSITIVE:
                                        removeSelectedItem(itemId.getText().toString());
                                        auditlog("MB08", kot_emp_user_name, "D", "Order Group Id " + itemId.getText().toString() + "was removed from the order id " + orderId);
                                        dialog.dismiss();
                                        Toast.makeText(mContext, "Item Removed", Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        };
                        AlertDialog.Builder builder =
                                new AlertDialog.Builder(ActivityTakeOrderTab.this);
                        builder.setMessage("Click 'Parcel' to change the item to Parcel\n\nClick 'Remove' to remove the selected item").setCancelable(false)
                                .setNeutralButton("Parcel", dialogClickListener)
                                .setPositiveButton("Remove", dialogClickListener).setNegativeButton("Cancel", dialogClickListener).show();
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
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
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

            if (Integer.parseInt(printkot) > 1) {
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
                if (!gridViewResized) {
                    gridViewResized = true;
                    resizeGridView(kotItemGridView, kotItemGridView.getCount(), kotItemGridView.getNumColumns());
                }
            }
        });

        kotItemGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long itemId) {
                TextView itemId1 = (TextView) view.findViewById(R.id.list_kot_order_item_id);
                TextView itemName = (TextView) view.findViewById(R.id.list_kot_order_item_name);
                TextView itemQty = (TextView) view.findViewById(R.id.list_kot_order_item_qty);
                TextView itemPrice = (TextView) view.findViewById(R.id.list_kot_order_item_price);
                TextView itemPriceHidden = (TextView) view.findViewById(R.id.list_kot_order_item_price_hidden);
                TextView itemNotes = (TextView) view.findViewById(R.id.list_kot_order_item_notes);
                TextView parcel_flag = (TextView) view.findViewById(R.id.list_kot_order_item_parcel_flag);
                TextView map_ogid = (TextView) view.findViewById(R.id.list_kot_order_item_map_ogid);
                TextView pre_qty = (TextView) view.findViewById(R.id.list_kot_order_item_pre_qty);
                launchAddItemPopup(itemId1.getText().toString(), itemQty.getText().toString(),
                        itemPriceHidden.getText().toString(), itemNotes.getText().toString(), itemName.getText().toString(), "0", parcel_flag.getText().toString(), map_ogid.getText().toString(), pre_qty.getText().toString());
            }
        });

        kotItemGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long id) {
                vibrateDevice();
                final TextView itemId = (TextView) view.findViewById(R.id.list_kot_order_item_id);
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                removeSelectedItem(itemId.getText().toString());
                                Toast.makeText(mContext, "Item Removed", Toast.LENGTH_SHORT)
                                        .show();
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(ActivityTakeOrderTab.this);
                builder.setMessage("Remove Selected Item?").setCancelable(false).setPositiveButton("Remove", dialogClickListener).setNegativeButton("Cancel", dialogClickListener).show();
                return true;
            }
        });
    }

    private void vibrateDevice() {
        Vibrator vibratorService = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibratorService == null) {
            return;
        }
        if (vibratorService.hasVibrator()) { // if device has vibrator
            vibratorService.vibrate(100); // vibrate 0.1 second
        }
    }

    boolean gridViewResized = false;

    //////////////////////////////////////////////////////////////////////////////
    // This method is called when REMOVE button is pressed (ie. removeselectedkotitem.php is executed) //
    //////////////////////////////////////////////////////////////////////////////
    public void removeSelectedItem(String id) {
        if (server_ip != null && !server_ip.isEmpty()) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("id", id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/removeselectedkotitem.php", params, new AsyncHttpResponseHandler() {

                    public void onSuccess(String response) {
                        loadKotOrderItemDetails();
                    }

                    // function failure method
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

    //////////////////////////////////////////////////////////////////////////////
    // Clears all KOT items of the order (ie. clearkotitems.php is executed) //
    //////////////////////////////////////////////////////////////////////////////
    public void clearKotItems() {
        if (server_ip != null && !server_ip.isEmpty()) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/clearkotitems.php", params, new AsyncHttpResponseHandler() {

                    public void onSuccess(String response) {
                        loadKotOrderItemDetails();
                    }

                    // function failure method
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

    //////////////////////////////////////////////////////////////////////////////
    ////////// Get Total Price of Items (ie. gettotalprice.php file is called)  //////////
    //////////////////////////////////////////////////////////////////////////////
    public void loadTotalPrice() {
        if (server_ip != null && !server_ip.isEmpty()) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/gettotalprice.php", params, new AsyncHttpResponseHandler() {
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                ArrayList<HashMap<String, String>> kotTotalList = new ArrayList<HashMap<String, String>>();
                                JSONObject obj = null;
                                for (int i = 0; i < arr.length(); i++) {
                                    obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("total_price", obj.get("total_price").toString());
                                    kotTotalList.add(map);
                                }
                                loadTotalPrice(kotTotalList);
                            }
                            if (arr.length() == 0) {
                                loadTotalPrice(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // function failure method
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

    //////////////////////////////////////////////////////////////////////////////
    ////////////////////////////// Load Total Price ///////////////////////////////
    //////////////////////////////////////////////////////////////////////////////
    public void loadTotalPrice(ArrayList<HashMap<String, String>> priceList) {
        if (priceList != null) {
            for (int i = 0; i < priceList.size(); i++) {
                HashMap<String, String> hmap = priceList.get(i);
                txt_total_price.setText(R.string.Rs);
                txt_total_price.append(" " + hmap.get("total_price"));
            }
        }
        if (priceList == null) {
            txt_total_price.setText(getString(R.string.Rs) + " 0.00");
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    ////////// Get Grand Total Price of Items (ie. getgrandtotalprice.php file is called)  //////////
    //////////////////////////////////////////////////////////////////////////////
    public void loadGrandTotalPrice() {
        if (server_ip != null && !server_ip.isEmpty()) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("order_id", orderId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/getgrandtotalprice.php", params, new AsyncHttpResponseHandler() {
                    public void onSuccess(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {
                                ArrayList<HashMap<String, String>> kotTotalList = new ArrayList<HashMap<String, String>>();
                                JSONObject obj = null;
                                for (int i = 0; i < arr.length(); i++) {
                                    obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("total_price", obj.get("total_price").toString());
                                    map.put("chargeable_price", obj.get("chargeable_price").toString());
                                    kotTotalList.add(map);
                                }
                                loadGrandTotalPrie(kotTotalList);
                            }
                            if (arr.length() == 0) {
                                loadGrandTotalPrie(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // function failure method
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

    //////////////////////////////////////////////////////////////////////////////
    ////////////////////////////// Load Grand Total Price ///////////////////////////////
    //////////////////////////////////////////////////////////////////////////////
    public void loadGrandTotalPrie(ArrayList<HashMap<String, String>> priceList) {
        if (priceList != null) {
            for (int i = 0; i < priceList.size(); i++) {
                HashMap<String, String> hmap = priceList.get(i);
                txt_grand_total.setText("Total : \u20b9");
                txt_grand_total.append(" " + ("".equals(hmap.get("total_price")) ? "0.00" : hmap.get("total_price")));
                txt_gtotal = "".equals(hmap.get("total_price")) ? "0.00" : hmap.get("total_price");
                if ("0".equals(hmap.get("chargeable_price"))) {
                    txt_chargeable_price.setVisibility(View.GONE);
                }
                if (!"0".equals(hmap.get("chargeable_price"))) {
                    txt_chargeable_price.setVisibility(View.VISIBLE);
                    txt_chargeable_price.setText("(Inclusive of Return Price : \u20b9");
                    txt_chargeable_price.append(" " + hmap.get("chargeable_price") + ")");
                }
            }
        }
        if (priceList == null) {
            txt_grand_total.setText("Total : \u20b9 0.00");
            txt_gtotal = "0.00";
            txt_chargeable_price.setVisibility(View.GONE);
        }
    }

    public void toggle_kot_comments(View v) {
        if (kot_comments.isShown()) {
            fx.slide_up(mContext, kot_comments);
            kot_comments.setVisibility(View.GONE);
        } else {
            kot_comments.setVisibility(View.VISIBLE);
            fx.slide_down(mContext, kot_comments);
        }
    }
}
