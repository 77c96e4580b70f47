package in.evnedex.ecapkot.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.Util.BadgeDrawable;
import in.evnedex.ecapkot.escpos_mob_print.escpos_print_rp_rn_kot;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity for taking orders and managing KOTs (kitchen order tickets).
 */
public class ActivityTakeOrder extends AppCompatActivity {

    private Context mContext;

    int minteger = 0;
    int minteger2 = 0;

    private View promptsView;
    private View promptsView2;

    public CustomKotItemRecyclerViewAdapter rvadapter;
    public RecyclerView rcyclerView1;

    private Button btn_pay_bill;
    private Button btn_kot_comments;
    private View line2;
    private View line4;
    private EditText kot_comments;
    private Button btn_print_bill;
    private Button btn_print_bill_1;
    private TextView txt_grand_total;
    private GridView kot_grid_view;

    LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<>();
    List<KotGrandFeastMenuItemsObject> list = new ArrayList<>();

    String orderId;
    String bId;

    String printkot;

    String client_side_print_check;

    String server_ip;

    String cs_db_name_cap;
    String cs_db_uname_cap;
    String cs_db_pass_cap;

    boolean kotgridViewResized = false;
    boolean kotsavenotify = false;

    private void display(int number) {
        if (number >= 0) {
            EditText itemqunatity = (EditText) promptsView.findViewById(R.id.edittext_item_qty);
            itemqunatity.setText("");
            itemqunatity.append(""+number);
        }
        else
            minteger = 0;
    }
    public void increaseCount2(View view, String item_qty, int rValue, String dummy_del_count, String dummy_replace,
                               String return_count, String return_chargeable_count, String del_qty, String replace_count) {
        minteger2 = minteger2 + 1;
        if (rValue == 1) {
            int rep_qty = (int) Double.parseDouble(dummy_del_count);
            display2(minteger2, rep_qty);
        }
        if (rValue == 2) {
            int ret_qty = (int) Double.parseDouble(dummy_del_count);
            display2(minteger2, ret_qty);
        }
        if (rValue == 3) {
            int alter_qty = (int) Double.parseDouble(item_qty) - (int) Double.parseDouble(dummy_del_count);
            if (alter_qty < 0) {
                alter_qty = 0;
            }
            display2(minteger2, alter_qty);
        }
    }
    public void decreaseCount2(View view, String item_qty, int rValue, String dummy_del_count, String dummy_replace,
                               String return_count, String return_chargeable_count, String del_qty, String replace_count) {
        minteger2 = minteger2 - 1;
        if (rValue == 1) {
            int rep_qty = (int) Double.parseDouble(dummy_del_count);
            display2(minteger2, rep_qty);
        }
        if (rValue == 2) {
            int ret_qty = (int) Double.parseDouble(dummy_del_count);
            display2(minteger2, ret_qty);
        }
        if (rValue == 3) {
            int alter_qty = (int) Double.parseDouble(item_qty) - (int) Double.parseDouble(dummy_del_count)
                    - Integer.parseInt(return_chargeable_count);
            if (alter_qty < 0) {
                alter_qty = 0;
            }
            display2(minteger2, alter_qty);
        }
    }
    private void display2(int number, int item_qty) {
        if (number >= 0 && number <=item_qty) {
            EditText itemqunatity1 = (EditText) promptsView2.findViewById(R.id.edittext_item_qty);
            itemqunatity1.setText("");
            itemqunatity1.append(""+number);
        }
        else
            minteger2 = 0;
    }
    public void updateItemsToOrder(final String id, final String value, final String notes, final String price, final int flag){

        if ((server_ip != null && !server_ip.isEmpty())) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();

                params.add("id", id);
                params.add("value", value);
                params.add("item_notes", notes);
                params.add("item_price", price);
                params.add("cs_db_name_cap" ,cs_db_name_cap);
                params.add("cs_db_uname_cap" ,cs_db_uname_cap);
                params.add("cs_db_pass_cap" ,cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/updateordergroupitemdetails.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {

                        try {
                            if (!"".equals(response)) {
                                if (flag == 0) {
                                    loadKotOrderItemDetails();
                                }
                            }
                        } catch (Exception e) {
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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    public void updateAlterItem(final String id, final String value, final String notes, final String price, final int flag, final String old_value){

        if ((server_ip != null && !server_ip.isEmpty())) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();

                params.add("id", id);
                params.add("value", value);
                params.add("item_notes", notes);
                params.add("item_price", price);
                params.add("cs_db_name_cap" ,cs_db_name_cap);
                params.add("cs_db_uname_cap" ,cs_db_uname_cap);
                params.add("cs_db_pass_cap" ,cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/updatealterqty.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {

                        try {
                            if (!"".equals(response)) {
                                if (flag == 0) {
                                    loadKotOrderItemDetails();
                                }

                                if ("1".equals(client_side_print_check)) {
                                    new escpos_print_rp_rn_kot(
                                            mContext,
                                            server_ip,
                                            id,
                                            old_value,
                                            value,
                                            "1",
                                            bId,
                                            "0"
                                    );
                                } else {
                                    printKotReplaceTicket(id, old_value, value, "0");
                                }
                            }
                        } catch (Exception e) {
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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    public void printkotdetails(){

        if ((server_ip != null && !server_ip.isEmpty())) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();


                params.add("order_id", orderId);
                params.add("kot_comments", kot_comments.getText().toString());
                params.add("kot_no", printkot);
                params.add("zone", "1");
                params.add("branch_id", bId);
                params.add("kot_type", "1");
                params.add("cs_db_name_cap" ,cs_db_name_cap);
                params.add("cs_db_uname_cap" ,cs_db_uname_cap);
                params.add("cs_db_pass_cap" ,cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/printkot.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {

                        try {
                            if("0".equals(response)) {
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivityTakeOrder.this);
                                builder1.setTitle("eCap Alert");
                                builder1.setIcon(R.drawable.ic_check_circle);
                                builder1.setMessage("This KOT #"+printkot+" has already raised from the same or different login.\n\nPlease Click 'OK' to refresh the data. ");
                                builder1.setCancelable(false);

                                builder1.setPositiveButton(
                                        "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                kotsavenotify = false;
                                                loadKotOrderItemDetails();
                                                printkot = String.valueOf((Integer.parseInt(printkot)) + 1);
                                                kot_comments.setText("");
                                                toggle_kot_comments(btn_kot_comments);
                                                dialog.cancel();
                                            }
                                        });

                                AlertDialog alert11 = builder1.create();
                                alert11.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        if (statusCode != 0) {
                            if (statusCode == 404) {
                                System.out.println("eCap - Requested resource not found -- > 80");
                            } else if (statusCode == 500) {
                                System.out.println("eCap - Something went wrong at server end -- > 83");
                            } else {
                                System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                            }
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    kotsavenotify = true;
                    loadKotOrderItemDetails();
                    printkot = String.valueOf((Integer.parseInt(printkot))+1);
                    kot_comments.setText("");
                    toggle_kot_comments(btn_kot_comments);
                }
            }, 300);

        }
    }
    public void loadIfKotExists() {
        loadGrandTotalPrice();
        txt_grand_total.setVisibility(View.VISIBLE);
        btn_print_bill.setVisibility(View.GONE);
        btn_print_bill_1.setVisibility(View.VISIBLE);
        line4.setVisibility(View.VISIBLE);
        btn_pay_bill.setVisibility(View.VISIBLE);
    }
    public void showSnackBar(Activity activity, String value){
        Snackbar.make(activity.getWindow().getDecorView().findViewById(android.R.id.content), value, Snackbar.LENGTH_SHORT).show();
    }
    public void getKotDetails(){
        if ((server_ip != null && !server_ip.isEmpty())) {

            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();

                params.add("branch_id", bId);
                params.add("order_id", orderId);
                params.add("cs_db_name_cap" ,cs_db_name_cap);
                params.add("cs_db_uname_cap" ,cs_db_uname_cap);
                params.add("cs_db_pass_cap" ,cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/getkotdetails.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {

                        try {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0) {

                                LinkedHashMap<String, List<KotObject>> map = new LinkedHashMap<>();
                                List<KotObject> list = new ArrayList<>();
                                int j = 0;
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);

                                    if (j != (Integer.parseInt(obj.get("kot_no").toString()))) {

                                        // fill skipped KOT numbers with placeholder entries
                                        for (int k = (Integer.parseInt(obj.get("kot_no").toString()) - j); k > 1; k--) {

                                            j = j + 1;

                                            list = new ArrayList<KotObject>();

                                            list.add(
                                                    new KotObject("-1", "", "", "", "", String.valueOf(j), "", "0.00", "", "", "", "", "","0")
                                            );

                                            map.put(String.valueOf(j), list);
                                        }

                                    }

                                    j = Integer.parseInt(obj.get("kot_no").toString());

                                    if (j == (Integer.parseInt(obj.get("kot_no").toString()))) {

                                        String id = obj.get("id").toString();
                                        String order_id = obj.get("order_id").toString();
                                        String predefined_item_id = obj.get("predefined_item_id").toString();
                                        String value = obj.get("value").toString();
                                        String item_notes = obj.get("item_notes").toString();
                                        String kot_no = obj.get("kot_no").toString();
                                        String kot_notes_id = obj.get("kot_notes_id").toString();
                                        String price = obj.get("price").toString();
                                        String bump = obj.get("bump").toString();
                                        String del_count = obj.get("del_count").toString();
                                        String name = obj.get("name").toString();
                                        String comments = obj.get("comments").toString();
                                        String dummy_del_count = obj.get("dummy_del_count").toString();
                                        String parcel_flag = obj.get("parcel_flag").toString();


                                        if (map.keySet().contains(kot_no)) { //this KOT number is already recorded//
                                            list = map.get(kot_no); //add the item to the existing list of this KOT//
                                            list.add(
                                                    new KotObject(
                                                            id,
                                                            order_id,
                                                            predefined_item_id,
                                                            value,
                                                            item_notes,
                                                            kot_no,
                                                            kot_notes_id,
                                                            price,
                                                            bump,
                                                            del_count,
                                                            name,
                                                            comments,
                                                            dummy_del_count,
                                                            parcel_flag
                                                    )
                                            );
                                            map.put(kot_no, list);
                                        } else //first item of this KOT number//
                                        {
                                            list = new ArrayList<KotObject>(); //create a new list for this KOT//
                                            list.add(
                                                    new KotObject(
                                                            id,
                                                            order_id,
                                                            predefined_item_id,
                                                            value,
                                                            item_notes,
                                                            kot_no,
                                                            kot_notes_id,
                                                            price,
                                                            bump,
                                                            del_count,
                                                            name,
                                                            comments,
                                                            dummy_del_count,
                                                            parcel_flag
                                                    )
                                            );
                                            map.put(kot_no, list);
                                        }
                                    }
                                }
                                loadKot(map);
                            }
                            if (arr.length() == 0) {
                                loadKot(null);
                            }
                        } catch (Exception e) {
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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
    public void loadKot(LinkedHashMap<String, List<KotObject>> map){

        if (map != null)  {
            rcyclerView1 = (RecyclerView) findViewById(R.id.recycler_view1);

            CustomKotRecyclerViewAdapter rvadapter = new CustomKotRecyclerViewAdapter(map);

            rvadapter.notifyDataSetChanged();
            rcyclerView1.setAdapter(rvadapter);

            LinearLayoutManager llm = new LinearLayoutManager(ActivityTakeOrder.this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            rcyclerView1.setLayoutManager(llm);

            rcyclerView1.setItemViewCacheSize(20);
            rcyclerView1.setDrawingCacheEnabled(true);
            rcyclerView1.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            rcyclerView1.setNestedScrollingEnabled(false);

            rvadapter.setOnItemClickListener(new CustomKotRecyclerViewAdapter.ClickListener() {

                @Override
                public void onItemClick(int position, View v) {

                    TextView t = (TextView)v.findViewById(R.id.txt_kot_no);
                    TextView t1 = (TextView)v.findViewById(R.id.txt_kot_comments);
                    Toast.makeText(mContext, "KOT #"+t.getText().toString()+" is Pressed. Fetching Data...", Toast.LENGTH_SHORT).show();

                    getSelectedKotItems(t.getText().toString(), t1.getText().toString());
                }

                @Override
                public void onItemLongClick(int position, View v) {

                }

            });

            getFavoriteItems();
        }


        kot_grid_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                if(!kotgridViewResized){
                    kotgridViewResized = true;

                    setDynamicHeight(kot_grid_view);

                    kotgridViewResized = false;
                }

            }
        });
    }
    private void resizeGridView(GridView gridView, int childCount, int columns) {
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        int oneRowHeight = gridView.getHeight() + gridView.getVerticalSpacing();
        int rows = childCount / columns;
        params.height = oneRowHeight * rows;
        gridView.setLayoutParams(params);
    }
    private void setDynamicHeight(GridView gridView) {
        ListAdapter gridViewAdapter = gridView.getAdapter();
        if (gridViewAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        int items = gridViewAdapter.getCount();
        int rows = 0;
        View listItem = gridViewAdapter.getView(0, null, gridView);
        listItem.measure(0, 0);
        totalHeight = listItem.getMeasuredHeight();
        float x =1;
        if( items > gridView.getNumColumns() ){
            x = items/gridView.getNumColumns();
            rows = (int) (x + 1);
            totalHeight *= rows;
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }
    public void clearKotItemsOrder() {
        if ((server_ip != null && !server_ip.isEmpty())) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();

                params.add("order_id", orderId);
                params.add("cs_db_name_cap" ,cs_db_name_cap);
                params.add("cs_db_uname_cap" ,cs_db_uname_cap);
                params.add("cs_db_pass_cap" ,cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/clearkotitemsorder.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        loadKotOrderItemDetails();
                        line2.setVisibility(View.GONE);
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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    public static void setBadgeCount(Context context, LayerDrawable icon, String count) {

        BadgeDrawable badge;

        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        if (reuse != null && reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable) reuse;
        } else {
            badge = new BadgeDrawable(context);
        }

        badge.setCount(count);
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
    }
}
