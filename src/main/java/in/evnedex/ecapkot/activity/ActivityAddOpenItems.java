/*
 * Runs a form that registers a new open item for the current branch on a remote server. onCreate
 * reads the server address, login values and branch from three session managers, then starts two
 * asynchronous GET requests: one fills the zone spinner and one prefills the next item id.
 * Choosing a zone stores its id in zone_id and requests that zone's categories, and the chosen
 * category id lands in cat_id. saveOpenItem reads those fields together with the text views and
 * passes them to updateItem. Each spinner ends with a placeholder entry whose id is "-1", hidden
 * from the dropdown but shown as the initial choice, and the save path treats "-1" as nothing
 * selected.
 */
package in.evnedex.ecapkot.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.Util.AuditLogs;
import in.evnedex.ecapkot.db_controller.SessionManagerForBranch;
import in.evnedex.ecapkot.db_controller.SessionManagerForIP;
import in.evnedex.ecapkot.db_controller.SessionManagerForLogin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAddOpenItems extends AppCompatActivity {

    /**
     * Application context used for the session managers and toasts; the connectivity dialog is
     * built on the activity itself instead, since an AlertDialog needs an activity window.
     */
    public Context mContext;
    Spinner spinnerZone, itemCategory;
    /**
     * Labels shown by each spinner; index i here matches key i in the matching LinkedHashMap
     * below.
     */
    String[] zoneSpinnerArr, spinnerArr;
    /**
     * Current selections, written by the spinner listeners and read by saveOpenItem; zone_id and
     * cat_id hold "-1" while a placeholder is selected and stay null until a listener first runs.
     * maxId keeps the last id text returned by the max id request, or "-1".
     */
    String zone_name, cat_name,zone_id, cat_id, maxId;
    /**
     * Map spinner positions to ids as decimal strings, e.g. position 2 to "15"; the last position
     * maps to "-1".
     */
    LinkedHashMap<Integer, String> zoneSpinnerMap, spinnerMap;
    /**
     * Rows parsed from the JSON responses, each list ending with the placeholder row.
     */
    ArrayList<HashMap<String, String>> catList, zoneList;

    TextView itemId, itemName, itemPrice;
    /**
     * Filled from the session managers in onCreate; server_ip and branchId gate the network calls
     * here, and the three cs_db_*_cap values are sent with each request.
     */
    String server_ip,login_user_id,login_user_name,kot_emp_type,kot_emp_access_code,cs_db_name_cap,cs_db_uname_cap,cs_db_pass_cap,kot_emp_branch,branchId, branchName,
            showBranchInfo;
    /**
     * Comma separated access codes split into parts, e.g. "A,B,C" gives three entries and ac_count
     * 3.
     */
    String[] ac_arr; int ac_count;
    /**
     * Null until the first successful zone or category response builds them; resetData checks for
     * this.
     */
    ArrayAdapter<String> adapter, zoneAdapter;

    SessionManagerForIP sessionIp;
    SessionManagerForLogin sessionLogin;
    SessionManagerForBranch sessionBranch;


    /**
     * Session values must be loaded before getZoneDetails and getPredefinedMenuMaxId run, because
     * both return without sending anything when server_ip or branchId is missing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_add_open_items);
        mContext = getApplicationContext();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(R.string.title_add_open_items);


        sessionIp = new SessionManagerForIP(mContext);
        sessionLogin = new SessionManagerForLogin(mContext);
        sessionBranch = new SessionManagerForBranch(mContext);


        // Without an IP session server_ip stays null and no request in this class is sent.
        if (sessionIp.isLoggedIn()) {
            HashMap<String, String> ip = sessionIp.getUserDetails();
            server_ip = ip.get("ecap_kot_server_ip");
        }
        if (sessionLogin.isLoginId()) {
            HashMap<String, String> user = sessionLogin.getLoginDetails();

            login_user_id = user.get("user_id");
            login_user_name = user.get("cap_name");
            kot_emp_type = user.get("emp_type");
            kot_emp_access_code = user.get("access_code");
            cs_db_name_cap     = user.get("cs_db_name_cap");
            cs_db_uname_cap    = user.get("cs_db_uname_cap");
            cs_db_pass_cap     = user.get("cs_db_pass_cap");

            ac_arr = kot_emp_access_code.split(",");
            ac_count = ac_arr.length;
        }
        // Without a branch session branchId stays null, which also blocks the zone, category and
        // max id requests.
        if (sessionBranch.isBranchId()) {
            getBranchConent();
        }


        // The network callbacks write into itemId and the spinners, so these views must be bound
        // before the requests below are started.
        itemId  = (TextView) findViewById(R.id.open_items_predefined_item_id);
        itemName  = (TextView) findViewById(R.id.open_items_predefined_item_name);
        itemCategory  = (Spinner) findViewById(R.id.open_items_predefined_category);
        itemPrice  = (TextView) findViewById(R.id.open_items_predefined_price);
        spinnerZone = (Spinner) findViewById(R.id.open_items_zone);

        // Both requests run asynchronously, so their responses can arrive in either order.
        getZoneDetails();
        getPredefinedMenuMaxId();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_customize_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns true for every item, including unknown ones, so the event is never passed on to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // Refresh clears the form and asks the server for a fresh next id; it does not reload
            // the zone list.
            case R.id.action_refresh_order: {
                resetData();
                Toast.makeText(mContext, "Resetting Data", Toast.LENGTH_SHORT).show();
            }
            break;
            case R.id.action_save: {
                saveOpenItem();
            }
            break;
            default:
                break;
        }
        return true;
    }

    ///////////////////////// back button /////////////////////////
    @Override
    public void onBackPressed() {
        finish();
    }
    ///////////////////////// end of back button /////////////////////////

    public void saveOpenItem() {

        // Validation runs twice: the first chain picks a single toast for the first missing value
        // in the order id, name, zone, category, price, and the second test decides whether
        // updateItem is called. For example, with an empty name and no zone chosen only "Item Name
        // is empty" is shown and no request is made.
        String txtid = itemId.getText().toString();
        String txtname = itemName.getText().toString();
        String txtprice = itemPrice.getText().toString();
        if(txtid == "" || txtid == null || txtid.isEmpty()) {
            Toast.makeText(mContext,"Item Id is empty",Toast.LENGTH_SHORT).show();
        } else if(txtname == "" || txtname == null || txtname.isEmpty()) {
            Toast.makeText(mContext,"Item Name is empty",Toast.LENGTH_SHORT).show();
        } else if("-1".equals(zone_id)) {
            Toast.makeText(mContext, "Please Select Zone", Toast.LENGTH_SHORT).show();
        } else if("-1".equals(cat_id)) {
            Toast.makeText(mContext, "Please Select Cateogry", Toast.LENGTH_SHORT).show();
        } else if(txtprice == "" || txtprice == null || txtprice.isEmpty()) {
            Toast.makeText(mContext,"Item Price is empty",Toast.LENGTH_SHORT).show();
        }

        // Lists the same conditions as the chain above, so each case that shows an error also
        // skips the request.
        if(txtid == "" || txtid == null || txtid.isEmpty() || txtname == ""
                || txtname == null || txtname.isEmpty() || txtprice == ""
                || txtprice == null || txtprice.isEmpty() || "-1".equals(cat_id) || "-1".equals(zone_id)) {
            //don't call api
        } else {
            updateItem(txtid,txtname,cat_id,txtprice,zone_id);
        }
    }




    /**
     * Sends the new item as query parameters to the insert endpoint together with branchId and the
     * cs_db_*_cap values; nothing is sent when server_ip is null or the empty literal. The zone_id
     * parameter shadows the field of the same name, so the value passed in from saveOpenItem is
     * the one sent.
     */
    public void updateItem(final String id, final String name, final String catid, final String price, final String zone_id) {
        if(server_ip != null && server_ip != "") {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("item_id", id);
                params.add("item_name", name);
                params.add("cat_id", catid);
                params.add("item_price", price);
                params.add("zone_id", zone_id);
                params.add("cs_db_name_cap",cs_db_name_cap);
                params.add("cs_db_uname_cap",cs_db_uname_cap);
                params.add("cs_db_pass_cap",cs_db_pass_cap);
                // The call returns at once and the outcome arrives in the handler below, so code
                // after this point cannot rely on the save having happened.
                client.get("http://" + server_ip + "/ecap_kot_php/insert_predefined_menu.php", params, new
                        AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String response) {
                                try {
                                    // A null or blank body is treated as no result: no toast, no
                                    // audit entry, and the form keeps its values.
                                    if (response != null && !"".equals(response.trim())) {
                                        Toast.makeText(mContext, "Saved", Toast.LENGTH_SHORT).show();
                                        // Records the insert through AuditLogs, which is given the
                                        // same server and database values; the message lists every
                                        // saved field.
                                        new AuditLogs(server_ip, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap).auditlog("MB14", login_user_name, "I", "New Open Item was added (Item id: "+id+", Name: "+name+", Category id: "+catid+", Price: "+price+", Zone id : "+zone_id+")");

                                        // Clearing after a save also requests the next id, so the
                                        // id field advances for the following item.
                                        resetData();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Throwable error, String content) {
                                // 404 and 500 only show a toast and keep the user on the form with
                                // the entered values.
                                if (statusCode == 404) {
                                    Toast.makeText(mContext, "Item was not saved", Toast.LENGTH_SHORT).show();
                                    System.out.println("eCap - Requested resource not found -- > 80");
                                } else if (statusCode == 500) {
                                    Toast.makeText(mContext, "Item was not saved", Toast.LENGTH_SHORT).show();
                                    System.out.println("eCap - Something went wrong at server end -- > 83");
                                } else {
                                    // Any other status waits 1000 ms, then shows a connectivity
                                    // checklist naming server_ip; pressing OK closes the activity,
                                    // while cancelling the dialog leaves the form open.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityAddOpenItems.this);
                                            alertDialogBuilder.setTitle("eCap Alert");
                                            alertDialogBuilder.setIcon(R.drawable.ic_check_circle);
                                            alertDialogBuilder.setCancelable(true);
                                            alertDialogBuilder.setMessage("1. Is the Server PC turned on? \n\n2. Are you connected with the Server IP " + server_ip + "?\n\n3. Check your network connectivity. Make sure that Wi-Fi or Mobile data is turned on, then try again.")
                                                    .setCancelable(true)
                                                    .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog,int id) {
                                                            finish();
                                                        }
                                                    });

                                            AlertDialog alertDialog = alertDialogBuilder.create();
                                            alertDialog.show();
                                        }
                                    }, 1000);
                                    System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                                }
                            }
                        });
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }



    /**
     * Clears name and price, refetches the next id, and moves each spinner back to its
     * placeholder. With three zones plus the placeholder, zoneAdapter.getCount() returns 3 and
     * position 3 is the placeholder, so a selection change there makes the zone listener store
     * "-1" in zone_id and request categories for "-1".
     */
    public void resetData() {
        getPredefinedMenuMaxId();
        itemName.setText("");
        itemPrice.setText("");
        // The null checks cover the case where no zone or category response has built an adapter
        // yet.
        if (zoneAdapter != null) spinnerZone.setSelection(zoneAdapter.getCount());
        if (adapter != null) itemCategory.setSelection(adapter.getCount());
    }

    /**
     * Asks the server for the next id for this branch and writes it into itemId. A body of exactly
     * "-1" clears the field and stores "-1" in maxId; any other body, including an empty one, is
     * shown as it arrives. Failures only print to standard output and leave the previous id in
     * place.
     */
    public void getPredefinedMenuMaxId() {
        if ((server_ip != null && server_ip != "")&&(!"".equals(branchId)&&branchId!=null)) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("cs_db_name_cap",cs_db_name_cap);
                params.add("cs_db_uname_cap",cs_db_uname_cap);
                params.add("cs_db_pass_cap",cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/get_predefined_menu_max_id.php", params, new
                        AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String response) {
                                if(!"-1".equals(response))
                                {
                                    maxId = response;
                                    itemId.setText(maxId);
                                }
                                else{
                                    maxId = "-1";
                                    itemId.setText("");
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
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Copies branch id, name and info flag from the branch session into fields; branchId is what
     * gates and parameterises the requests in this class.
     */
    public void getBranchConent() {
        HashMap<String, String> branch = sessionBranch.getBranchDetails();
        branchId = branch.get("branch_id");
        branchName = branch.get("branch_name");
        showBranchInfo = branch.get("show_branch_info");
    }

    /**
     * Loads the categories for one zone and rebuilds the category spinner. The zone id is sent as
     * zone_type, so when the zone placeholder is selected this is "-1". Any successful JSON array,
     * even an empty one, replaces catList and puts the category spinner back on its placeholder.
     */
    public void getItemCategoryDetails(String sel_zone_id) {
        if ((server_ip != null && server_ip != "")&&(!"".equals(branchId)&&branchId!=null)) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("zone_type", sel_zone_id);
                params.add("cs_db_name_cap",cs_db_name_cap);
                params.add("cs_db_uname_cap",cs_db_uname_cap);
                params.add("cs_db_pass_cap",cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/item_menu_group.php", params, new
                        AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String response) {
                                JSONArray arr;
                                try {
                                    String row = response;
                                    // A body that is not a JSON array throws here and is only
                                    // printed, so the previous category spinner stays in place.
                                    arr = new JSONArray(row);

                                    //storing details into cat list if response returns category
                                    if (arr.length() != 0) {
                                        catList = new ArrayList<HashMap<String, String>>();
                                        for (int i = 0; i < arr.length(); i++) {
                                            // Each element must be an object with menu_group_id,
                                            // name, branch_id and cat_image; a missing key throws
                                            // JSONException and drops the whole list.
                                            JSONObject obj = (JSONObject) arr.get(i);

                                            HashMap<String, String> map = new HashMap<String, String>();
                                            map.put("menu_group_id", obj.get("menu_group_id").toString());
                                            map.put("menu_name", obj.get("name").toString());
                                            map.put("branch_id", obj.get("branch_id").toString());
                                            map.put("cat_image", obj.get("cat_image").toString());

                                            catList.add(map);
                                        }

                                        // The placeholder must be appended last, because the
                                        // adapter hides the final entry and the initial selection
                                        // points at it.
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("menu_group_id", "-1");
                                        map.put("menu_name", "Select Category");
                                        map.put("branch_id", "");
                                        map.put("cat_image", "");

                                        catList.add(map);


                                        setItemCategoriesToSpinner(catList);
                                    }
                                    // With no categories the spinner holds only the placeholder,
                                    // so its adapter reports zero entries and nothing can be
                                    // picked.
                                    if (arr.length() == 0) {
                                        catList = new ArrayList<HashMap<String, String>>();

                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("menu_group_id", "-1");
                                        map.put("menu_name", "Select Category");
                                        map.put("branch_id", "");
                                        map.put("cat_image", "");

                                        catList.add(map);

                                        setItemCategoriesToSpinner(catList);
                                        Toast.makeText(mContext, "No Categories Found", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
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
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds parallel label and id tables from catList, installs an adapter that hides the last
     * entry, and selects that hidden entry. The parameter shadows the field of the same name.
     */
    public void setItemCategoriesToSpinner(final ArrayList<HashMap<String, String>> catList) {
        spinnerArr = new String[catList.size()];
        spinnerMap = new LinkedHashMap<Integer, String>();

        if (catList.size() > 0) {
            for (int i = 0; i < catList.size(); i++) {
                HashMap<String, String> hmap = catList.get(i);
                // Ids are parsed as integers and stored back as strings, so "007" becomes "7"; a
                // non numeric id throws NumberFormatException, which the catch in the calling
                // onSuccess absorbs after spinnerArr and spinnerMap have already been replaced.
                int cat_id = Integer.parseInt(hmap.get("menu_group_id"));
                String cat_name = hmap.get("menu_name");

                spinnerMap.put(i, String.valueOf(cat_id));
                spinnerArr[i] = cat_name;
            }
        }

        adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_items, spinnerArr) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View v = super.getView(position, convertView, parent);
                if (position == getCount()) {

                } else {

                }

                return v;
            }

            @Override
            public int getCount() {
                // For five entries this returns 4, so the dropdown lists positions 0 to 3 while
                // position 4 holds the placeholder.
                return super.getCount() - 1; // you dont display last item. It is used as hint.
            }
        };
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        itemCategory.setAdapter(adapter);
        itemCategory.setSelection(adapter.getCount()); //display hint in the spinner
        itemCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cat_name = itemCategory.getSelectedItem().toString();
                // Looks the id up by position, so the placeholder yields "-1", which saveOpenItem
                // rejects.
                cat_id = spinnerMap.get(itemCategory.getSelectedItemPosition());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /*********ZONE************/
    public void getZoneDetails() {
        // Loads the branch's zones and builds the zone spinner. An empty array only shows a toast
        // and installs no adapter, and since categories are requested solely from the zone
        // listener, none are requested in that case.
        if ((server_ip != null && server_ip != "")&&(!"".equals(branchId)&&branchId!=null)) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("cs_db_name_cap",cs_db_name_cap);
                params.add("cs_db_uname_cap",cs_db_uname_cap);
                params.add("cs_db_pass_cap",cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/zone_details.php", params, new
                        AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String response) {
                                JSONArray arr;
                                try {
                                    String row = response;
                                    arr = new JSONArray(row);

                                    //storing details into zone list if response returns zones
                                    if (arr.length() != 0) {
                                        zoneList = new ArrayList<HashMap<String, String>>();
                                        for (int i = 0; i < arr.length(); i++) {
                                            JSONObject obj = (JSONObject) arr.get(i);

                                            HashMap<String, String> map = new HashMap<String, String>();
                                            map.put("id", obj.get("id").toString());
                                            map.put("zone_name", obj.get("zone_name").toString());
                                            map.put("withdraw", obj.get("withdraw").toString());
                                            map.put("branch_id", obj.get("branch_id").toString());
                                            map.put("zone_id", obj.get("zone_id").toString());
                                            map.put("image", obj.get("image").toString());

                                            zoneList.add(map);
                                        }

                                        // The placeholder row sets zone_id and zone_name, which
                                        // setZoneToSpinner reads, plus branch_id and image; it has
                                        // no id or withdraw entry.
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("zone_id", "-1");
                                        map.put("zone_name", "Select Zone");
                                        map.put("branch_id", "");
                                        map.put("image", "");

                                        zoneList.add(map);
                                        setZoneToSpinner(zoneList);
                                    }
                                    if (arr.length() == 0) {

                                        Toast.makeText(mContext, "No Zones Found", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();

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
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Does for zones what setItemCategoriesToSpinner does for categories, keyed by the zone_id
     * value. Its selection listener is the only place categories are requested, so each zone
     * change, including a move back to the placeholder, triggers a new category request.
     */
    public void setZoneToSpinner(final ArrayList<HashMap<String, String>> zoneList) {
        zoneSpinnerArr = new String[zoneList.size()];
        zoneSpinnerMap = new LinkedHashMap<Integer, String>();

        if (zoneList.size() > 0) {
            for (int i = 0; i < zoneList.size(); i++) {
                HashMap<String, String> hmap = zoneList.get(i);
                // A non numeric zone_id throws NumberFormatException, caught by the onSuccess
                // handler in getZoneDetails before the new adapter is installed, so the visible
                // spinner is unchanged.
                int zone_id = Integer.parseInt(hmap.get("zone_id"));
                String zone_name = hmap.get("zone_name");

                zoneSpinnerMap.put(i, String.valueOf(zone_id));
                zoneSpinnerArr[i] = zone_name;
            }
        }

        zoneAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_items, zoneSpinnerArr) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View v = super.getView(position, convertView, parent);
                if (position == getCount()) {

                } else {

                }

                return v;
            }

            @Override
            public int getCount() {
                return super.getCount() - 1; // you dont display last item. It is used as hint.
            }
        };
        zoneAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinnerZone.setAdapter(zoneAdapter);
        // Position getCount() is the hidden placeholder, so the spinner first shows "Select Zone"
        // with id "-1".
        spinnerZone.setSelection(zoneAdapter.getCount()); //display hint in the spinner
        spinnerZone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                zone_name = spinnerZone.getSelectedItem().toString();
                // zone_id here is the field; the request below reads it after this assignment, so
                // categories follow the new selection.
                zone_id = zoneSpinnerMap.get(spinnerZone.getSelectedItemPosition());
                // reload the categories for the selected zone
                getItemCategoryDetails(zone_id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    /*********END ZONE************/
}
