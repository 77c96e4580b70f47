package in.evnedex.ecapkot.activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class ActivityTakeAway extends AppCompatActivity
{

    String printkot = "0";
    public Context mContext;
    public RecyclerView rcyclerView1;
    String branchId;
    String zone_type = "1";
    Double minteger = 0.0;
    LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<>();
    List<KotGrandFeastMenuItemsObject> list = new ArrayList<>();
    private View promptsView;
    private Button btn_pay_bill;
    private EditText kot_comments;
    private Button btn_kot_comments;
    private View line4;
    private TextView txt_total_price;
    private TextView txt_grand_total;
    private TextView txt_chargeable_price;
    private Button btn_print_bill;
    private Button btn_print_bill_1;
    private Button btn_checkout_takeaway;
    String txt_gtotal;
    Boolean kotsavenotify = false;

    String orderId;
    String server_ip;
    String cs_db_name_cap;
    String cs_db_uname_cap;
    String cs_db_pass_cap;

    public void printkotdetails()
    {
        if (server_ip != null && server_ip != "")
        {
            try
            {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("kot_comments", kot_comments.getText().toString());
                params.add("kot_no", printkot);
                params.add("zone", "1".equals(zone_type) ? "2" : "3");
                params.add("branch_id", branchId);
                params.add("kot_type","1");
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/printkot.php", params, new AsyncHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(String response)
                    {
                        try
                        {
                            if ("0".equals(response))
                            {
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivityTakeAway.this);
                                builder1.setTitle("eCap Alert");
                                builder1.setIcon(R.drawable.ic_check_circle);
                                builder1.setMessage("This KOT #" + printkot + " has already raised from the same or different login.\n\nPlease Click 'OK' to refresh the data. ")
                                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i)
                                            {
                                                kotsavenotify = false;
                                                loadKotOrderItemDetails();
                                                printkot = String.valueOf(Integer.parseInt(printkot) + 1);
                                                kot_comments.setText("");
                                                toggle_kot_comments(btn_kot_comments);
                                                dialogInterface.cancel();
                                            }
                                        })
                                        .show();
                            }
                            else if ("10".equals(response))
                            {
                                Toast.makeText(getApplicationContext(), "Printer is not configured / connected", Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content)
                    {
                        if (statusCode == 404)
                        {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        else if (statusCode == 500)
                        {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        else
                        {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            Handler h = new Handler();
            h.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    kotsavenotify = true;
                    loadKotOrderItemDetails();
                    printkot = String.valueOf(Integer.parseInt(printkot) + 1);
                    kot_comments.setText("");
                    toggle_kot_comments(btn_kot_comments);
                }
            }, 200);
        }
    }

    String[] arr;

    public CustomKotItemRecyclerViewAdapter rvadapter;

    public void getKotDetails()
    {
        if (server_ip != null && server_ip != "")
        {
            try
            {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("order_id", orderId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/getkotdetails.php", params, new AsyncHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(String response)
                    {
                        try
                        {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0)
                            {
                                LinkedHashMap<String, List<KotObject>> map = new LinkedHashMap<>();
                                List<KotObject> list = new ArrayList<>();
                                int j = 0;
                                // Group rows by KOT number; missing KOT numbers get a placeholder entry
                                for (int i = 0; i < arr.length(); i++)
                                {
                                    JSONObject json_data = (JSONObject) arr.get(i);
                                    int diff = 0;
                                    if (j != (Integer.parseInt(json_data.get("kot_no").toString())))
                                    {

                                        diff = (Integer.parseInt(json_data.get("kot_no").toString())) - j;
                                        while (diff > 1)
                                        {
                                            j = j + 1;
                                            list = new ArrayList<>();
                                            list.add(new KotObject("-1", "", "", "","", String.valueOf(j),"", "0.00", "", "", "", "", "","0"));
                                            map.put(String.valueOf(j), list);
                                            diff--;
                                        }
                                    }
                                    j = Integer.parseInt(json_data.get("kot_no").toString());
                                    if (j == (Integer.parseInt(json_data.get("kot_no").toString())))
                                    {
                                        String id = json_data.get("id").toString();
                                        String order_id = json_data.get("order_id").toString();
                                        String predefined_item_id = json_data.get("predefined_item_id").toString();
                                        String value = json_data.get("value").toString();
                                        String item_notes = json_data.get("item_notes").toString();
                                        String kot_no = json_data.get("kot_no").toString();
                                        String kot_notes_id = json_data.get("kot_notes_id").toString();
                                        String price = json_data.get("price").toString();
                                        String bump = json_data.get("bump").toString();
                                        String del_count = json_data.get("del_count").toString();
                                        String name = json_data.get("name").toString();
                                        String comments = json_data.get("comments").toString();
                                        String dummy_del_count = json_data.get("dummy_del_count").toString();
                                        String parcel_flag = json_data.get("parcel_flag").toString();
                                        if (map.keySet().contains(kot_no))
                                        {
                                            list = map.get(kot_no);
                                            list.add(new KotObject(id, order_id, predefined_item_id, value, item_notes, kot_no, kot_notes_id, price, bump, del_count, name, comments, dummy_del_count,parcel_flag));
                                            map.put(kot_no, list);
                                        }
                                        else
                                        {
                                            list = new ArrayList<>();
                                            list.add(new KotObject(id, order_id, predefined_item_id, value, item_notes, kot_no, kot_notes_id, price, bump, del_count, name, comments, dummy_del_count,parcel_flag));
                                            map.put(kot_no, list);
                                        }
                                    }
                                }
                                loadKot(map);
                            }
                            if (arr.length() == 0)
                            {
                                loadKot(null);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content)
                    {
                        if (statusCode == 404)
                        {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        else if (statusCode == 500)
                        {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        else
                        {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }


    public void loadKot(LinkedHashMap<String, List<KotObject>> map)
    {

        if (map != null)
        {

            rcyclerView1 = findViewById(R.id.recycler_view1);
            final CustomKotRecyclerViewAdapter rvadapter = new CustomKotRecyclerViewAdapter(map);
            rvadapter.notifyDataSetChanged();
            rcyclerView1.setAdapter(rvadapter);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            rcyclerView1.setLayoutManager(llm);
            rcyclerView1.setItemViewCacheSize(20);
            rcyclerView1.setDrawingCacheEnabled(true);
            rcyclerView1.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            rcyclerView1.setNestedScrollingEnabled(false);
            rvadapter.setOnItemClickListener(new CustomKotRecyclerViewAdapter.ClickListener()
            {
                @Override
                public void onItemClick(final int position, View v)
                {

                    TextView t = (TextView) v.findViewById(R.id.txt_kot_no);
                    TextView t1 = (TextView) v.findViewById(R.id.txt_kot_comments);


                    Toast.makeText(mContext, "KOT #" + t.getText().toString() + " is Pressed. Fetching Data...", Toast.LENGTH_SHORT).show();
                    getSelectedKotItems(t.getText().toString(), t1.getText().toString());
                }

                @Override
                public void onItemLongClick(int position, View v)
                {
                }
            });
            getFavoriteItems();
        }
    }


    private void vibrateDevice()
    {
        final Vibrator vibratorService = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibratorService != null && vibratorService.hasVibrator())
        {
            vibratorService.vibrate(100);
        }
    }

    public void increaseCount(View view)
    {
        minteger = minteger + 1;
        display(minteger);
    }

    public void decreaseCount(View view)
    {
        minteger = minteger - 1;
        display(minteger);
    }

    private void display(Double number)
    {
        if (number >= 0)
        {
            final EditText displayCount = (EditText) promptsView.findViewById(R.id.edittext_item_qty);
            displayCount.setText("");
            displayCount.append("" + number);
        }
        else
        {
            minteger = 0.0;
        }
    }

    public void loadIfKotExists()
    {
        loadGrandTotalPrice();
        txt_grand_total.setVisibility(View.VISIBLE);
        btn_print_bill.setVisibility(View.GONE);
        btn_print_bill_1.setVisibility(View.VISIBLE);
        btn_checkout_takeaway.setVisibility(View.GONE);
        line4.setVisibility(View.VISIBLE);
        btn_pay_bill.setVisibility(View.VISIBLE);
    }

    public void loadTotalPrice()
    {
        if (server_ip != null && server_ip != "")
        {
            try
            {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/gettotalprice.php", params, new AsyncHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(String response)
                    {
                        try
                        {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0)
                            {
                                ArrayList<HashMap<String, String>> KotTotalList = new ArrayList<>();
                                for (int i = 0; i < arr.length(); i++)
                                {
                                    JSONObject json_data = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("total_price", json_data.get("total_price").toString());
                                    KotTotalList.add(map);
                                }
                                loadTotalPrice(KotTotalList);
                            }
                            if (arr.length() == 0)
                            {
                                loadTotalPrice(null);
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content)
                    {
                        if (statusCode == 404)
                        {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        else if (statusCode == 500)
                        {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        else
                        {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    public void loadGrandTotalPrice()
    {
        if (server_ip != null && server_ip != "")
        {
            try
            {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/getgrandtotalprice.php", params, new AsyncHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(String response)
                    {
                        try
                        {
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0)
                            {
                                ArrayList<HashMap<String, String>> KotTotalList = new ArrayList<>();
                                for (int i = 0; i < arr.length(); i++)
                                {
                                    JSONObject json_data = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("total_price", json_data.get("total_price").toString());
                                    map.put("chargeable_price", json_data.get("chargeable_price").toString());
                                    KotTotalList.add(map);
                                }
                                loadGrandTotalPrie(KotTotalList);
                            }
                            if (arr.length() == 0)
                            {
                                loadGrandTotalPrie(null);
                            }
                            txt_grand_total.setVisibility(View.VISIBLE);
                            btn_print_bill.setVisibility(View.GONE);
                            btn_print_bill_1.setVisibility(View.VISIBLE);
                            btn_checkout_takeaway.setVisibility(View.GONE);
                            line4.setVisibility(View.VISIBLE);
                            btn_pay_bill.setVisibility(View.VISIBLE);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content)
                    {
                        if (statusCode == 404)
                        {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        else if (statusCode == 500)
                        {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        else
                        {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    public void loadGrandTotalPrie(ArrayList<HashMap<String, String>> priceList)
    {
        if (priceList != null)
        {
            for (int i = 0; i < priceList.size(); i++)
            {
                HashMap<String, String> hmap = priceList.get(i);
                txt_grand_total.setText("Total : ₹");
                txt_grand_total.append((" ") + ("".equals(hmap.get("total_price")) ? "0.00" : hmap.get("total_price")));
                txt_gtotal = ("".equals(hmap.get("total_price")) ? "0.00" : hmap.get("total_price"));
                if ("0".equals(hmap.get("chargeable_price")))
                {
                    txt_chargeable_price.setVisibility(View.GONE);
                }
                if (!("0".equals(hmap.get("chargeable_price"))))
                {
                    txt_chargeable_price.setVisibility(View.VISIBLE);
                    txt_chargeable_price.setText("(Inclusive of Return Price : ₹");
                    txt_chargeable_price.append(" " + hmap.get("chargeable_price") + ")");
                }
            }
        }
        if (priceList == null)
        {
            txt_grand_total.setText("Total : ₹ 0.00");
            txt_gtotal = "0.00";
            txt_chargeable_price.setVisibility(View.GONE);
        }
    }

    public void loadTotalPrice(ArrayList<HashMap<String, String>> priceList)
    {
        if (priceList != null)
        {
            for (int i = 0; i < priceList.size(); i++)
            {
                HashMap<String, String> hmap = priceList.get(i);
                txt_total_price.setText(R.string.Rs);
                txt_total_price.append(" " + hmap.get("total_price"));
            }
        }
        if (priceList == null)
        {
            txt_total_price.setText(R.string.Rs);
            txt_total_price.append(" 0.00");
        }
    }
}
