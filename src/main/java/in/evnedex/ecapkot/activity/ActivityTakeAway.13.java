package in.evnedex.ecapkot.activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTakeAway extends AppCompatActivity {
    ListView mListView;
    ArrayList<String> prList = new ArrayList<String>();
    TextView mTextView;
    TextView mCheckedTextView;
    public Context mContext;
    String orderId;
    String server_ip;
    String branchId;
    LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>> map = new LinkedHashMap<String, List<KotGrandFeastMenuItemsObject>>();
    Boolean viewkotalert = false;
    String selectedKotno = "-1";
    String selectedKotComments = "";
    String login_user_name,cs_db_name_cap,cs_db_uname_cap,cs_db_pass_cap;
    private AlertDialog alertDialog;
    private View promptsView;
    boolean visible=false;
    boolean changeQty = false;
    int ac_count;
    String[] ac_arr;
    String login_user_id;
    String login_emp_type;
    String client_side_print_check;
    String[] arr;
    private TextView hint_loading_kot_items;
    private ProgressBar spinner;

    public void showPrintersList(View v, LinkedList<CounterPrinterObject> pList){

        mListView = (ListView)v.findViewById(R.id.lv);
        mTextView = (TextView)v.findViewById(R.id.tv);
        mCheckedTextView= (TextView)v.findViewById(R.id.checkedtv);

        CustomCounterPrinterInAdapter adapter=new CustomCounterPrinterInAdapter(this.mContext,
                R.layout.custom_merge_dinein_multiple_choice,pList);
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CheckBox cb = (CheckBox)view.findViewById(R.id.merge_dinein_tpos);
                if(cb.isChecked()) {
                    cb.setChecked(false);
                    CounterPrinterObject cnt = (CounterPrinterObject) adapterView.getItemAtPosition(i);
                    prList.remove(cnt.getPrinter_id());
                } else {
                    cb.setChecked(true);
                    CounterPrinterObject cnt = (CounterPrinterObject) adapterView.getItemAtPosition(i);
                    prList.add(cnt.getPrinter_id());
                }
            }
        });

    }

    public void getSelectedKotItems(final String kotno, final String kot_comments){
        if (server_ip != null && !"".equals(server_ip)){
            try{
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("order_id", orderId);
                params.add("kot_no",kotno);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://"+server_ip+"/ecap_kot_php/getselectedkotitems.php", params ,new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        try{
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() != 0){
                                ArrayList<HashMap<String, String>> kotitemList = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < arr.length(); i++) {

                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String,String> map = new HashMap<String, String>();
                                    map.put("id", obj.get("id").toString());
                                    map.put("order_id", obj.get("order_id").toString());
                                    map.put("predefined_item_id", obj.get("predefined_item_id").toString());
                                    map.put("item_name", obj.get("item_name").toString());
                                    map.put("value", obj.get("value").toString());
                                    map.put("item_notes", obj.get("item_notes").toString());
                                    map.put("kot_no",obj.get("kot_no").toString());
                                    map.put("kot_notes_id",obj.get("kot_notes_id").toString());
                                    map.put("price",obj.get("price").toString());
                                    map.put("bump",obj.get("bump").toString());
                                    map.put("del_count",obj.get("del_count").toString());
                                    map.put("per_unit_price",obj.get("per_unit_price").toString());
                                    map.put("replace_count",obj.get("replace_count").toString());
                                    map.put("return_count",obj.get("return_count").toString());
                                    map.put("dummy_replace",obj.get("dummy_replace").toString());
                                    map.put("dummy_del_count", obj.get("dummy_del_count").toString());
                                    map.put("return_chargeable_count", obj.get("return_chargeable_count").toString());
                                    map.put("print_bill_no", obj.get("print_bill_no").toString());
                                    kotitemList.add(map);
                                }
                                launchEditKotDialog(kotno,kot_comments,kotitemList);
                            }
                            if(arr.length() == 0){
                                launchEditKotDialog(kotno,kot_comments,null);
                            }
                        }
                        catch(JSONException e){
                            new Handler().postDelayed( new Runnable(){
                                @Override
                                public void run() {
                                    spinner.setVisibility(View.GONE);
                                    hint_loading_kot_items.setText(R.string.hint_no_kot_found);
                                    hint_loading_kot_items.setVisibility(View.GONE);
                                }
                            },300);
                            e.printStackTrace();
                        }catch (Exception e){
                            new Handler().postDelayed( new Runnable(){
                                @Override
                                public void run() {
                                    spinner.setVisibility(View.GONE);
                                    hint_loading_kot_items.setText(R.string.hint_no_kot_found);
                                    hint_loading_kot_items.setVisibility(View.GONE);
                                }
                            },300);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        if(statusCode == 404){
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }
                        // When Http response code is 500
                        else if(statusCode == 500){
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }
                        // When Http response code other than 404, 500
                        else{
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }
                });
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }


    public void launchEditKotDialog(final String kotno, final String kot_comments, final ArrayList<HashMap<String, String>> kotItemsList){

        if(kotItemsList == null){
            Toast.makeText(getApplicationContext(), "No Items Found", Toast.LENGTH_SHORT).show();
        }
        else {
            final View promptsView = getLayoutInflater().inflate(R.layout.prompt_view_kot_items, null);
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            alertDialogBuilder.setView(promptsView);
            ListView listKotItems = (ListView) promptsView.findViewById(R.id.list_view_kot_items_view);
            TextView title = (TextView) promptsView.findViewById(R.id.title_view_kot_items);
            final EditText comments = (EditText) promptsView.findViewById(R.id.list_view_kot_items_comments);
            title.setText("View / Edit KOT #"+kotno);
            comments.setText("");
            comments.append(kot_comments);
            selectedKotComments = kot_comments;
            final CustomViewKotItemsAdapter adapterList = new CustomViewKotItemsAdapter(mContext, kotItemsList);
            listKotItems.setAdapter(null);
            listKotItems.setAdapter(adapterList);

            listKotItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                    final TextView t = (TextView)view.findViewById(R.id.list_kot_order_item_id);
                    final TextView view1= (TextView)view.findViewById(R.id.list_kot_order_item_name);
                    final TextView t2= (TextView)view.findViewById(R.id.list_kot_order_item_qty);
                    final TextView view2= (TextView)view.findViewById(R.id.list_kot_order_item_price);
                    final TextView t4= (TextView)view.findViewById(R.id.list_kot_order_item_price_hidden);
                    final TextView t5= (TextView)view.findViewById(R.id.list_kot_order_item_notes);
                    final TextView t6= (TextView)view.findViewById(R.id.list_kot_order_item_bump);
                    final TextView t7= (TextView)view.findViewById(R.id.list_kot_order_item_del_count);
                    final TextView t8= (TextView)view.findViewById(R.id.list_kot_order_item_replace_count);
                    final TextView t9= (TextView)view.findViewById(R.id.list_kot_order_item_return_count);
                    final TextView t10= (TextView)view.findViewById(R.id.list_kot_order_item_dummy_replace);
                    final TextView t11= (TextView)view.findViewById(R.id.list_kot_order_item_dummy_del_count);
                    final TextView t12= (TextView)view.findViewById(R.id.list_kot_order_item_chargeable_count);
                    final TextView t13= (TextView)view.findViewById(R.id.list_kot_order_item_print_bill_no);
                    final TextView t14= (TextView)view.findViewById(R.id.list_kot_order_item_name_hidden);
                    final TextView pre_qty = (TextView)view.findViewById(R.id.list_kot_order_item_pre_qty);

                    if((ac_count > 0 && (Arrays.asList(ac_arr).contains("MB12"))) || ("1".equals(login_user_id))){

                        if(!"0".equals(t7.getText().toString())){

                            if( "0".equals(login_emp_type) || "1".equals(login_emp_type) ){
                                if("0".equals(t13.getText().toString())){
                                    alertDialog.dismiss();
                                    selectedKotno = kotno;
                                    viewkotalert = true;
                                    getReturnReasons(t.getText().toString(),t14.getText().toString(),t2.getText().toString(),t4.getText().toString(),t5.getText().toString(),t7.getText().toString(),t8.getText().toString(),t9.getText().toString(),t10.getText().toString(),t11.getText().toString(),t12.getText().toString());
                                }
                                else{
                                    Toast.makeText(view.getContext(), "The selected KOT was printed. So, you can't edit this item.", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else{

                                launchAccessLoginDialog();

                                if(changeQty == true){

                                    if("0".equals(t13.getText().toString())){
                                        alertDialog.dismiss();
                                        selectedKotno = kotno;
                                        viewkotalert = true;
                                        getReturnReasons(t.getText().toString(),t14.getText().toString(),t2.getText().toString(),t4.getText().toString(),t5.getText().toString(),t7.getText().toString(),t8.getText().toString(),t9.getText().toString(),t10.getText().toString(),t11.getText().toString(),t12.getText().toString());
                                    }
                                    else{
                                        Toast.makeText(view.getContext(), "The selected KOT was printed. So, you can't edit this item.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                        else{
                            if ("N".equals(t6.getText().toString())) {
                                alertDialog.dismiss();
                                selectedKotno = kotno;
                                viewkotalert = true;
                                launchAddItemPopup(t.getText().toString(), t2.getText().toString(), t4.getText().toString(), t5.getText().toString(),t14.getText().toString(),pre_qty.getText().toString());
                            }
                        }
                    }
                    else{
                        Toast.makeText(mContext, "Access Denied to Return/Replace/Alter", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            listKotItems.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                    final TextView t = (TextView)view.findViewById(R.id.list_kot_order_item_id);
                    final TextView t6= (TextView)view.findViewById(R.id.list_kot_order_item_bump);
                    final TextView t7= (TextView)view.findViewById(R.id.list_kot_order_item_del_count);

                    if(t!= null && !"Y".equals(t6.getText().toString()) && "0".equals(t7.getText().toString())){
                        vibrateDevice();

                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE: //REMOVE
                                        removeSelectedItem(t.getText().toString());
                                        kotItemsList.remove(position);
                                        adapterList.notifyDataSetChanged();

                                        auditlog("MB16",login_user_name,"D",  "Order Group Id "+t.getText().toString()+ "was removed from the order id "+ orderId);

                                        dialog.dismiss();
                                        Toast.makeText(mContext, "Item Removed", Toast.LENGTH_SHORT).show();
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE: //CANCEL
                                        break;

                                }
                            }
                        };

                        if ((ac_count > 0 && (Arrays.asList(ac_arr).contains("MB16")))|| ("1".equals(login_user_id))) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(ActivityTakeAway.this);
                            alert.setMessage("Remove Selected Item?")
                                    .setTitle("eCap Alert")
                                    .setIcon(R.drawable.ic_check_circle)
                                    .setCancelable(false)
                                    .setPositiveButton("Remove", dialogClickListener)
                                    .setNegativeButton("Cancel", dialogClickListener).show();
                        }
                        else{
                            Toast.makeText(mContext, "Access Denied to Remove Pre Bumped Item / Ordered Item", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        Toast.makeText(mContext, "You can't remove this item.", Toast.LENGTH_SHORT).show();
                    }

                    return true;
                }
            });

            alertDialogBuilder
                    .setCancelable(false)
                    .setOnDismissListener( new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
					imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
                    })
                    .setNegativeButton("Print KOT",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            if((ac_count > 0 && (Arrays.asList(ac_arr).contains("MB40")))|| ("1".equals(login_user_id))){
                                // "1" prints from the device, otherwise the server prints
                                if("1".equals(client_side_print_check)){
                                    new escpos_print_kot(ActivityTakeAway.this.mContext, branchId,orderId, server_ip,kotno, "2",kot_comments,"2");
                                }
                                else{
                                    printduplicatekotdetails(kotno,comments.getText().toString());
                                }
                                dialog.cancel();
                            }
                            else{
                                Toast.makeText(mContext, "Access Denied to KOT Reprint", Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            updateKotComments(kotno,comments.getText().toString());
                            dialog.cancel();
                        }
                    });

            alertDialog = alertDialogBuilder.create();
            if (!this.isFinishing()) {
                alertDialog.show();
            }
        }
    }


    public void printduplicatekotdetails(final String kot_no, String kot_comments) {
        if (server_ip != null && !"".equals(server_ip)) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("order_id", orderId);
                params.add("kot_comments", kot_comments);
                params.add("kot_no", kot_no);
                params.add("zone", "2");
                params.add("branch_id", branchId);
                params.add("kot_type", "2");

                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://" + server_ip + "/ecap_kot_php/printkot.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            if(!"0".equals(response) && "10".equals(response)){
                                Toast.makeText(getApplicationContext(),"Printer is not configured / connected", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        if(statusCode != 0){
                            if(statusCode == 404){
                                System.out.println("eCap - Requested resource not found -- > 80");
                            }
                            // When Http response code is 500
                            else if(statusCode == 500){
                                System.out.println("eCap - Something went wrong at server end -- > 83");
                            }
                            // When Http response code other than 404, 500
                            else{
                                System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                            }
                        }
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    public void launchAccessLoginDialog(){
        View promptsView = getLayoutInflater().inflate(R.layout.prompt_access_login, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        final EditText username = (EditText) promptsView.findViewById(R.id.username);
        final EditText password = (EditText) promptsView.findViewById(R.id.password);
        final ImageView password_visiblity_icon = (ImageView) promptsView.findViewById(R.id.password_visiblity_icon);


        username.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on Enter key press
                    Toast.makeText(mContext, "Enter Key Pressed", Toast.LENGTH_SHORT).show();
                    return true;
                }
                return false;
            }
        });

        password_visiblity_icon.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password.setInputType(InputType.TYPE_CLASS_TEXT);
                if(visible == false) {
                    password_visiblity_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_visibility));
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                    String pass = password.getText().toString();
                    password.setText("");
                    password.append(pass);
                    visible = true;
                }
                else{
                    password_visiblity_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_visibility_off));
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    String pass = password.getText().toString();
                    password.setText("");
                    password.append(pass);
                    visible = false;
                }
            }
        });

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",null)
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

        alertDialog = alertDialogBuilder.create();
        alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //Don't dismiss or return if there is an error

                        String uname = username.getText().toString();
                        String pass = password.getText().toString();
                        if (uname == "" || uname == null || uname.isEmpty()) {
                            Toast.makeText(mContext, "Please Enter Username", Toast.LENGTH_SHORT).show();
                        }
                        if (pass == "" || pass == null || pass.isEmpty()) {
                            Toast.makeText(mContext, "Please Enter Password", Toast.LENGTH_SHORT).show();
                        }
                        if (uname != null && uname != "" && !uname.isEmpty() && pass != null && pass != "" && !pass.isEmpty()) {
                            verifyaccesslogin(uname, pass, dialog);
                        }
                    }
                });
            }
        });

        alertDialog.show();
    }

}
