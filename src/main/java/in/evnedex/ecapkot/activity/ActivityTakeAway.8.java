package in.evnedex.ecapkot.activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class ActivityTakeAway extends AppCompatActivity {

    public Context mContext;
    String orderId, waiter_id, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap,
            branchtableCount, login_user_name, waiter_name, login_emp_type, server_ip;
    String[] arr;
    String spinnerArr[];
    LinkedHashMap<Integer, String> spinnerMap;
    LinkedList<HashMap<String, String>> dineInTableList;
    private AlertDialog alertDialog;

    public void loadMapTakeAwayTables(ArrayList<HashMap<String, String>> orderTableList) {
        final ArrayList<HashMap<String, String>> reorderTableList = new ArrayList<HashMap<String, String>>();

        if ("0".equals(login_emp_type)) {
            if (orderTableList != null) {
                if (dineInTableList != null) {
                    for (Map hmm : dineInTableList) {
                        boolean isInThere = false;
                        for (HashMap<String, String> hm : orderTableList) {
                            if (hm.get("tablePosition").equals(hmm.get("table_id"))) {
                                isInThere = true;
                            }
                            if (hm.get("tablePosition").equals(hmm.get("table_id"))) {
                                HashMap<String, String> nmap = new HashMap<String, String>();
                                nmap.put("orderId", hm.get("orderId"));
                                nmap.put("tablePosition", hm.get("tablePosition"));
                                nmap.put("tableGroup", hm.get("tableGroup"));
                                nmap.put("tpos", hm.get("tablePosition"));
                                nmap.put("booked", hm.get("booked"));
                                nmap.put("printKot", hm.get("printKot"));
                                nmap.put("printBill", hm.get("printBill"));
                                nmap.put("tpos_count", hm.get("tpos_count"));
                                nmap.put("split_count", hm.get("split_count"));
                                nmap.put("table_name", hm.get("table_name"));
                                nmap.put("dine_in_id", hm.get("dine_in_id"));
                                nmap.put("dine_in_name", hm.get("dine_in_name"));
                                reorderTableList.add(nmap);
                            }
                        }
                        if (!isInThere) {
                            HashMap<String, String> nmap = new HashMap<String, String>();
                            nmap.put("orderId", "-1");
                            nmap.put("tablePosition", "T" + String.valueOf(0));
                            nmap.put("tableGroup", "");
                            nmap.put("tpos", String.valueOf(0));
                            nmap.put("booked", "-1");
                            nmap.put("printKot", "-1");
                            nmap.put("printBill", "-1");
                            nmap.put("tpos_count", "0");
                            nmap.put("split_count", "0");
                        }
                    }
                }
                if (dineInTableList == null) {
                    for (Map hmm : getTableNamesList) {
                        boolean isInThere = false;
                        for (HashMap<String, String> hm : orderTableList) {
                            if (hm.get("tablePosition").equals(hmm.get("table_id"))) {
                                isInThere = true;
                            }
                            if (hm.get("tablePosition").equals(hmm.get("table_id"))) {
                                HashMap<String, String> nmap = new HashMap<String, String>();
                                nmap.put("orderId", hm.get("orderId"));
                                nmap.put("tablePosition", hm.get("tablePosition"));
                                nmap.put("tableGroup", hm.get("tableGroup"));
                                nmap.put("tpos", hm.get("tablePosition"));
                                nmap.put("booked", hm.get("booked"));
                                nmap.put("printKot", hm.get("printKot"));
                                nmap.put("printBill", hm.get("printBill"));
                                nmap.put("tpos_count", hm.get("tpos_count"));
                                nmap.put("split_count", hm.get("split_count"));
                                nmap.put("table_name", hm.get("table_name"));
                                nmap.put("dine_in_id", hm.get("dine_in_id"));
                                nmap.put("dine_in_name", hm.get("dine_in_name"));
                                reorderTableList.add(nmap);
                            }
                        }
                        if (!isInThere) {
                            HashMap<String, String> nmap = new HashMap<String, String>();
                            nmap.put("orderId", "-1");
                            nmap.put("tablePosition", "T" + String.valueOf(0));
                            nmap.put("tableGroup", "");
                            nmap.put("tpos", String.valueOf(0));
                            nmap.put("booked", "-1");
                            nmap.put("printKot", "-1");
                            nmap.put("printBill", "-1");
                            nmap.put("tpos_count", "0");
                            nmap.put("split_count", "0");
                        }
                    }
                }
            }
            if (orderTableList == null) {
                for (int i = 1; i <= Integer.parseInt(branchtableCount); i++) {
                    HashMap<String, String> nmap = new HashMap<String, String>();
                    nmap.put("orderId", "-1");
                    nmap.put("tablePosition", "T" + String.valueOf(i));
                    nmap.put("tableGroup", "");
                    nmap.put("tpos", String.valueOf(i));
                    nmap.put("booked", "-1");
                    nmap.put("printKot", "-1");
                    nmap.put("printBill", "-1");
                    nmap.put("tpos_count", "0");
                    nmap.put("split_count", "0");
                }
            }
        } else if ("1".equals(login_emp_type)) {
            if (orderTableList != null) {
                for (String table : arr) {
                    boolean isInThere = false;
                    for (HashMap<String, String> hm : orderTableList) {
                        if (hm.get("tablePosition").equals(table)) {
                            isInThere = true;
                        }
                        if (hm.get("tablePosition").equals(table)) {
                            HashMap<String, String> nmap = new HashMap<String, String>();
                            nmap.put("orderId", hm.get("orderId"));
                            nmap.put("tablePosition", hm.get("tablePosition"));
                            nmap.put("tableGroup", hm.get("tableGroup"));
                            nmap.put("tpos", hm.get("tablePosition"));
                            nmap.put("booked", hm.get("booked"));
                            nmap.put("printKot", hm.get("printKot"));
                            nmap.put("printBill", hm.get("printBill"));
                            nmap.put("tpos_count", hm.get("tpos_count"));
                            nmap.put("split_count", hm.get("split_count"));
                            nmap.put("table_name", hm.get("table_name"));
                            nmap.put("dine_in_id", hm.get("dine_in_id"));
                            nmap.put("dine_in_name", hm.get("dine_in_name"));
                            reorderTableList.add(nmap);
                        }
                    }
                    if (!isInThere) {
                        HashMap<String, String> nmap = new HashMap<String, String>();
                        nmap.put("orderId", "-1");
                        nmap.put("tablePosition", "T" + table);
                        nmap.put("tableGroup", "");
                        nmap.put("tpos", table);
                        nmap.put("booked", "-1");
                        nmap.put("printKot", "-1");
                        nmap.put("printBill", "-1");
                        nmap.put("tpos_count", "0");
                        nmap.put("split_count", "0");
                    }
                }
            }
            if (orderTableList == null) {
                for (String table : arr) {
                    HashMap<String, String> nmap = new HashMap<String, String>();
                    nmap.put("orderId", "-1");
                    nmap.put("tablePosition", "T" + table);
                    nmap.put("tableGroup", "");
                    nmap.put("tpos", table);
                    nmap.put("booked", "-1");
                    nmap.put("printKot", "-1");
                    nmap.put("printBill", "-1");
                    nmap.put("tpos_count", "0");
                    nmap.put("split_count", "0");
                }
            }
        }
        LayoutInflater li = getLayoutInflater();
        View promptsView = li.inflate(R.layout.prompt_map_takeaway_to_table, null);
        final android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(ActivityTakeAway.this);

        final InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);

        alertDialogBuilder.setView(promptsView);
        GridView listTablePos = (GridView) promptsView.findViewById(R.id.list_view_map_takeaway_to_table);
        TextView title = (TextView) promptsView.findViewById(R.id.title_map_takeaway_to_table);

        title.setText("Map Take Away To Dine In");


        CustomViewMapTakeAwayToTableAdapter adapterList = new CustomViewMapTakeAwayToTableAdapter(mContext, reorderTableList);

        listTablePos.setAdapter(null);
        listTablePos.setAdapter(adapterList);

        listTablePos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView view1 = (TextView) view.findViewById(R.id.txt_map_takeaway_table_position_hidden);
                TextView t1 = (TextView) view.findViewById(R.id.txt_map_takeaway_table_dinein_order_id);
                TextView t2 = (TextView) view.findViewById(R.id.txt_map_takeaway_table_dinein_bill_no);
                TextView t3 = (TextView) view.findViewById(R.id.txt_map_takeaway_table_group);
                TextView t4 = (TextView) view.findViewById(R.id.txt_map_takeaway_split_count);
                TextView t5 = (TextView) view.findViewById(R.id.txt_map_takeaway_table_name);

                final String order_id = t1.getText().toString();
                String table_group = "";
                String arr[] = {"A", "B", "C", "D", "E"};
                if (!t3.getText().toString().isEmpty()) {
                    table_group = arr[Integer.parseInt(t3.getText().toString())];
                }

                if (!"-1".equals(order_id)) {
                    int split_count = Integer.parseInt(t4.getText().toString());
                    if (split_count == 1) {
                        ActivityTakeAway.this.setTitle("Take Away " + t5.getText().toString());
                        mapTakeawayToDineIn(orderId, t1.getText().toString(), t2.getText().toString());
                        Toast.makeText(view.getContext(), "Mapped To " + t5.getText().toString(), Toast.LENGTH_SHORT).show();
                        auditlog("MB04", login_user_name, "I", "Take Away order id " + orderId + " mapped to Dine In order id " + t1.getText().toString());
                    } else if (split_count > 1) {
                        ActivityTakeAway.this.setTitle("Take Away " + t5.getText().toString() + table_group);
                        mapTakeawayToDineIn(orderId, t1.getText().toString(), t2.getText().toString());
                        Toast.makeText(view.getContext(), "Mapped To " + t5.getText().toString() + table_group, Toast.LENGTH_SHORT).show();
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadKotOrderItemDetails();
                        }
                    }, 100);
                    alertDialog.dismiss();
                }

            }
        });

        alertDialogBuilder
                .setCancelable(false)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        imm.hideSoftInputFromWindow(ActivityTakeAway.this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    }
                })
                .setNeutralButton("Reset", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ResetMapTakeawayToDineIn(orderId);
                        ActivityTakeAway.this.setTitle("Take Away");
                        Toast.makeText(mContext, "Map Take Away is cleared", Toast.LENGTH_SHORT).show();
                        dialog.cancel();

                    }
                })
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                    }
                });
        alertDialog = alertDialogBuilder.create();
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    ArrayList<HashMap<String, String>> getTableNamesList = new ArrayList<HashMap<String, String>>();

    public void launchMapToTableDialog(String tableCount, ArrayList<HashMap<String, String>> orderTableList) {
        if (dineInTableList == null) {
            getTableNamesForAssignedTableIds(Arrays.toString(arr), orderTableList);
        } else {
            loadMapTakeAwayTables(orderTableList);
        }
    }

    public void ResetMapTakeawayToDineIn(String order_id) {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", order_id);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/resetmaptakeawaytodinein.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {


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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void mapTakeawayToDineIn(String takeaway_order_id, String dinein_order_id, String dinein_bill_no) {
        if (server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("takeaway_order_id", takeaway_order_id);
                params.add("dinein_order_id", dinein_order_id);
                params.add("dinein_bill_no", dinein_bill_no);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/maptakeawaytodinein.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {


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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void launchAddCoverPopup(ArrayList<HashMap<String, String>> waiterlist) {
        LayoutInflater li = getLayoutInflater();
        View promptsView = li.inflate(R.layout.prompt_add_cover, null);

        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(
                this);
        alertDialogBuilder.setView(promptsView);
        TextView title = (TextView) promptsView.findViewById(R.id.title_add_cover);
        title.setVisibility(View.GONE);
        View line = (View) promptsView.findViewById(R.id.line_add_cover);
        line.setVisibility(View.GONE);
        final EditText itemValue = (EditText) promptsView
                .findViewById(R.id.editTextItemValue);
        itemValue.setFocusable(false);
        itemValue.setVisibility(View.GONE);
        itemValue.setText("0");

        Spinner waiterSpinner = (Spinner) promptsView.findViewById(R.id.select_waiter);
        spinnerArr = new String[waiterlist.size()];
        spinnerMap = new LinkedHashMap<Integer, String>();

        if (waiterlist.size() > 0) {

            for (int i = 0; i < waiterlist.size(); i++) {
                final HashMap<String, String> hmap = waiterlist.get(i);
                final int waiter_id = Integer.parseInt(hmap.get("waiter_id"));
                final String waiter_name = hmap.get("waiter_name");

                spinnerMap.put(i, String.valueOf(waiter_id));
                spinnerArr[i] = waiter_name;
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.simple_spinner_items, spinnerArr) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                if (position == getCount()) {
                }

                return v;
            }

            @Override
            public int getCount() {
                return super.getCount() - 1; // you dont display last item. It is used as hint.
            }

        };
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

        waiterSpinner.setAdapter(adapter);

        waiterSpinner.setSelection(adapter.getCount());

        waiterSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        waiter_name = waiterSpinner
                                .getSelectedItem().toString();

                        waiter_id = spinnerMap.get(waiterSpinner
                                .getSelectedItemPosition());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }

                });

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        null)
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                ActivityTakeAway.this.finish();
                            }
                        });
        alertDialog = alertDialogBuilder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        String value = itemValue.getText().toString();
                        if (value == "" || value == null || value.isEmpty()) {
                            Toast.makeText(mContext, "Please Enter Cover", Toast.LENGTH_SHORT).show();
                        }
                        if ("-1".equals(waiter_id)) {
                            Toast.makeText(mContext, "Please Select Captain", Toast.LENGTH_SHORT).show();
                        }
                        if (value == "" || value == null || value.isEmpty() || "-1".equals(waiter_id)) {

                        } else {
                            if ("0".equals(value)) {
                                value = "0";
                            }
                            if (Integer.parseInt(value) >= 50) {
                                Toast.makeText(mContext, "Cover should not exceed 50!", Toast.LENGTH_SHORT).show();
                            } else {
                                updateCoverAndCaptain(value, waiter_id);
                                Toast.makeText(mContext, "Cover Added", Toast.LENGTH_SHORT).show();
                                dialog.cancel();
                            }
                        }
                    }
                });
            }
        });
        alertDialog.show();
    }
}
