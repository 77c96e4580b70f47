/*
 * Fetches one order's send/delay items from the server, shows them in a dialog list, and lets the
 * user send or delay each item. getGfSendDelayItems parses the JSON reply and hands the rows to
 * launchGfSendDelayItemsDialog, which builds a second instance of this class as the ListView
 * adapter. That adapter's row buttons call gf_send_data_to_server, which posts the action and then
 * reloads the list through getGfSendDelayItems. Address, branch, order, activity, context and
 * dialog are static so both instances share them, while the credentials are per instance and must
 * be copied across.
 */
package in.evnedex.ecapkot.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.db_controller.SessionManagerForLogin;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomGfMenuSendDelayTableLayout extends BaseAdapter{

    /**
     * Set only by the list constructor; getView inflates rows through LinearLayout.inflate and
     * never reads this field.
     */
    private LayoutInflater layoutInflater;
    /**
     * Rows shown by the adapter instance, each map holding the eleven keys filled in
     * getGfSendDelayItems; null on an instance made with the no-argument constructor, so that
     * instance must not be used as an adapter.
     */
    private ArrayList<HashMap<String, String>> listItems;
    /**
     * Static so the adapter instance built in launchGfSendDelayItemsDialog sees the context stored
     * by the loader; every call to getGfSendDelayItems and the list constructor overwrites it.
     */
    public static Context mContext;

    /**
     * Static and rewritten by each getGfSendDelayItems call; gf_send_data_to_server reads
     * server_ip and branch_id from here when it posts and reloads.
     */
    public static String server_ip;
    public static String branch_id;
    public static String order_id;
    /**
     * Per instance: "1" makes launchGfSendDelayItemsDialog create a new dialog and show the
     * empty-list toast, while any other value, including null, reuses the dialog already in the
     * static field. On the adapter instance it starts null and becomes "2" after the first
     * send/delay reply.
     */
    public String from_id;
    /**
     * Adapter built for the latest load; replaced with a new instance on every non-empty reload.
     */
    CustomGfMenuSendDelayTableLayout adapterItemsList;

    public static Activity activity;
    /**
     * One dialog shared by all instances; reloads replace its content view instead of opening
     * another window.
     */
    public static Dialog dialog;

	// check login details
	SessionManagerForLogin sessionLogin;

	/*-------Grand Feast-------*/
	public String cs_db_name_cap;
	/**
	 * Credentials read from the login session and sent as request parameters on both endpoints; as
	 * instance fields they are not visible to the adapter instance unless copied to it.
	 */
	public String cs_db_uname_cap;
	public String cs_db_pass_cap;

    /**
     * Stores its arguments in the shared fields, reads the credentials, then requests the items
     * for order_id_param and branch_id_param. The reply is handled asynchronously, so this returns
     * before the dialog changes; no request is made when the address or order id is null or empty.
     */
    public void getGfSendDelayItems(final String server_ip_address, String order_id_param, String branch_id_param, final Activity activityParam, final Context context, String from) {

        mContext = context;
        activity = activityParam;
        server_ip = server_ip_address;
        branch_id = branch_id_param;
        order_id = order_id_param;
        from_id = from;
		
		/*-------Grand Feast-------*/
		// create instance of session manager for login
		sessionLogin = new SessionManagerForLogin(context);

		// Credentials are refreshed only when the session reports a login id; otherwise the fields
		// keep their earlier values, possibly null, and are still sent.
		if (sessionLogin.isLoginId()) {
			HashMap<String, String> loginData = sessionLogin.getLoginDetails();
			cs_db_name_cap = loginData.get("cs_db_name_cap");
			cs_db_uname_cap = loginData.get("cs_db_uname_cap");
			cs_db_pass_cap = loginData.get("cs_db_pass_cap");
		}

        // order_id here is the static field just assigned, so it equals order_id_param.
        if(server_ip_address != null && !server_ip_address.isEmpty() && order_id != null && !order_id.isEmpty()){

            try {
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.add("order_id", order_id_param);
				params.add("branch_id", branch_id_param);
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip_address + "/ecap_kot_php/getGfSendDelayItems.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response)
                    {
                        try {

                            // The body must be a JSON array of objects; any other body throws
                            // JSONException, which is only printed, leaving the dialog unchanged.
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() > 0) {

                                ArrayList<HashMap<String, String>> itemsList = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < arr.length(); i++) {

                                    // Every object must carry all eleven keys, since obj.get
                                    // throws JSONException on a missing one and the whole list is
                                    // dropped. Values are stored through toString, so a numeric id
                                    // 5 becomes "5".
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    HashMap<String, String> map = new HashMap<>();

                                    map.put("id", obj.get("id").toString());
                                    map.put("order_id", obj.get("order_id").toString());
                                    map.put("order_group_id", obj.get("order_group_id").toString());
                                    map.put("kot_no", obj.get("kot_no").toString());
                                    map.put("seating_no", obj.get("seating_no").toString());
                                    map.put("item_id", obj.get("item_id").toString());
                                    map.put("item_name", obj.get("item_name").toString());
                                    map.put("next_cat_id", obj.get("next_cat_id").toString());
                                    map.put("next_cat_name", obj.get("next_cat_name").toString());
                                    map.put("date_time", obj.get("date_time").toString());
                                    map.put("delay", obj.get("delay").toString());

                                    itemsList.add(map);
                                }

                                // A non-empty array reaches the dialog as a list of maps in server
                                // order.
                                launchGfSendDelayItemsDialog(itemsList);

                            }
                            // An empty array passes null, which closes the dialog rather than
                            // showing an empty list.
                            if (arr.length() == 0) {
                                launchGfSendDelayItemsDialog(null);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {
                        // Failures are only logged to standard output; the dialog is left as it
                        // was and no retry is made.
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

    /**
     * Used to create a loader instance on which getGfSendDelayItems is called; listItems and
     * layoutInflater stay null.
     */
    public CustomGfMenuSendDelayTableLayout() {}

    /**
     * Adapter constructor; it also overwrites the shared static mContext with the given context.
     */
    public CustomGfMenuSendDelayTableLayout( ArrayList<HashMap<String, String>> itemList ,Context context) {

        mContext=context;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listItems = itemList;
    }

    /**
     * Null closes the shared dialog, with a toast only when from_id is "1". Otherwise it inflates
     * the prompt layout, binds a new adapter to its ListView, puts the layout into the dialog and
     * shows it. A dialog is created only when from_id is "1", so any other value depends on one
     * made by an earlier call.
     */
    public void launchGfSendDelayItemsDialog(ArrayList<HashMap<String, String>> itemslist) {

        if (itemslist == null) {

            if("1".equals(from_id)){
                Toast.makeText(mContext, "No data available", Toast.LENGTH_SHORT).show();
            }
            if (dialog != null) {
                dialog.cancel();
            }

        } else {

            // Inflated from the static activity, so getGfSendDelayItems must have stored it before
            // this runs.
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            View promptsView = layoutInflater.inflate(R.layout.prompt_gf_send_delay_items, null);

            if("1".equals(from_id)){
                dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }

            final ListView listItems = (ListView) promptsView.findViewById(R.id.list_gf_menu_send_delay_items);

            if (itemslist != null) {

                adapterItemsList = new CustomGfMenuSendDelayTableLayout(itemslist, mContext);
                // Copied because gf_send_data_to_server runs on the adapter instance and sends
                // that instance's own credential fields, which the list constructor leaves null.
                adapterItemsList.cs_db_name_cap = cs_db_name_cap;
                adapterItemsList.cs_db_uname_cap = cs_db_uname_cap;
                adapterItemsList.cs_db_pass_cap = cs_db_pass_cap;
                listItems.setAdapter(adapterItemsList);

            } else {
                adapterItemsList = null;
                listItems.setAdapter(adapterItemsList);
            }

            TextView txt_close = (TextView) promptsView.findViewById(R.id.txt_gf_send_delay_close);
            txt_close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Cancels whichever dialog the static field holds when the close text is
                    // tapped.
                    dialog.cancel();
                }
            });

            // On a reload this swaps the content of the already open dialog, so the list appears
            // to refresh in place.
            dialog.setContentView(promptsView);

            // Back presses do not dismiss the dialog; the close text is the way out.
            dialog.setCancelable(false);
            dialog.show();
        }

    }

    /**
     * Posts one send or delay action for a row and then reloads the list. type_id is "1" from the
     * send button and "2" from the delay button. The order_id parameter shadows the static field,
     * so reloads use the row's order id. Nothing is sent when server_ip is null or empty.
     */
    public void gf_send_data_to_server(
            final String send_delay_id,
            final String pm_item_id,
            final String pm_cat_id,
            final String order_id,
            final String kot_no,
            final String seating_no,
            final String type_id,
            final String delay
    ){
        if(server_ip != null && !server_ip.isEmpty()) {

            try {

                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("send_delay_id", send_delay_id);
                params.add("pm_item_id", pm_item_id);
                params.add("pm_cat_id", pm_cat_id);
                params.add("branch_id", branch_id);
                params.add("send_delay_type_id", type_id);
                params.add("order_id", order_id);
                params.add("kot_no", kot_no);
                params.add("seating_no", seating_no);
                // The literal "M" is sent as the from parameter on every request.
                params.add("from", "M");
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/Catering/gf_auto_print_kot_plugin/gf_send_delay_auto_print_kot.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {

                        // Later reloads from this instance then reuse the open dialog and skip the
                        // empty-list toast.
                        from_id = "2";

                        // Replies "1", "0" and "-1" all trigger a reload; any other body triggers
                        // none here, though the delayed reload below still runs.
                        if("1".equals(response)){ // Send/Delay is successful
                            getGfSendDelayItems(server_ip, order_id, branch_id, activity, mContext, from_id);
                        }else if("0".equals(response)){
                            getGfSendDelayItems(server_ip, order_id, branch_id, activity, mContext, from_id);
                        }else if("-1".equals(response)){
                            getGfSendDelayItems(server_ip, order_id, branch_id, activity, mContext, from_id);
                        }

                        // The delay alert shows only when the reply is "1"; the text uses the
                        // row's delay value, so delay "10" gives "This Item has been delayed for
                        // 10 mins."
                        if("2".equals(type_id) && "1".equals(response)) {
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                            builder1.setTitle("eCap Alert");
                            builder1.setIcon(R.drawable.ic_check_circle);
                            builder1.setMessage("This Item has been delayed for " + delay + " mins.");
                            builder1.setCancelable(false);
                            builder1.setPositiveButton(
                                    "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            builder1.show();
                        }
                        // The send alert likewise needs reply "1"; replies "0" and "-1" reload the
                        // list with no alert.
                        if("1".equals(type_id) && "1".equals(response)) {
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                            builder1.setTitle("eCap Alert");
                            builder1.setIcon(R.drawable.ic_check_circle);
                            builder1.setMessage("The notification has been sent to the Kitchen Section. Your item will be delivered soon.");
                            builder1.setCancelable(false);
                            builder1.setPositiveButton(
                                    "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            builder1.show();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, String content) {

                        if (statusCode == 404) {
                            // Same logging-only failure handling as the load request.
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
            // Scheduled 300 ms after the request starts, whether or not a reply has arrived, so a
            // click usually reloads the list twice. If it fires before onSuccess, from_id is still
            // null on the adapter instance, which also reuses the open dialog. The Handler binds
            // to the looper of the thread handling the click.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    getGfSendDelayItems(server_ip, order_id, branch_id, activity, mContext, from_id);
                }
            }, 300);
        }
    }

    @Override
    public int getCount() {
        // Depends on listItems being set by the list constructor.
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the row map; code needing row data must read listItems itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Both branches inflate a new row from the layout, so the recycled convertView is never
        // reused, and each row's listeners capture the map at its own position.
        if (convertView == null) {

            convertView = LinearLayout.inflate(mContext, R.layout.custom_gf_menu_send_delay_items_single, null);

            TextView list_gf_send_delay_id= (TextView) convertView.findViewById(R.id.list_gf_send_delay_id);
            TextView list_gf_order_id = (TextView) convertView.findViewById(R.id.list_gf_order_id);
            TextView list_gf_order_group_id = (TextView) convertView.findViewById(R.id.list_gf_order_group_id);
            TextView list_gf_item_id = (TextView) convertView.findViewById(R.id.list_gf_item_id);
            TextView list_gf_next_category_id = (TextView) convertView.findViewById(R.id.list_gf_next_category_id);
            TextView list_gf_seating_no = (TextView) convertView.findViewById(R.id.list_gf_seating_no);
            TextView list_gf_kot_no = (TextView) convertView.findViewById(R.id.list_gf_kot_no);
            TextView list_gf_item_name = (TextView) convertView.findViewById(R.id.list_gf_item_name);
            TextView list_gf_next_cat_name = (TextView) convertView.findViewById(R.id.list_gf_next_cat_name);
            TextView list_gf_date_time = (TextView) convertView.findViewById(R.id.list_gf_date_time);
            TextView list_gf_send_btn = (TextView) convertView.findViewById(R.id.list_gf_send_btn);
            TextView list_gf_delay_btn = (TextView) convertView.findViewById(R.id.list_gf_delay_btn);


            // Captured by the two click listeners below, so each button acts on this row's values.
            final HashMap<String, String> hmap = listItems.get(position);

            list_gf_send_delay_id.setText(hmap.get("id"));
            list_gf_order_id.setText(hmap.get("order_id"));
            list_gf_order_group_id.setText(hmap.get("order_group_id"));
            list_gf_item_id.setText(hmap.get("item_id"));
            list_gf_next_category_id.setText(hmap.get("next_cat_id"));
            list_gf_seating_no.setText(hmap.get("seating_no"));
            list_gf_kot_no.setText(hmap.get("kot_no"));
            list_gf_item_name.setText(hmap.get("item_name"));
            list_gf_next_cat_name.setText(hmap.get("next_cat_name"));
            list_gf_date_time.setText(hmap.get("date_time"));

            // Send passes type "1"; the row's id, item_id and next_cat_id become send_delay_id,
            // pm_item_id and pm_cat_id on the server request.
            list_gf_send_btn.setOnClickListener( new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext, "Send is clicked", Toast.LENGTH_SHORT).show();

                    gf_send_data_to_server(
                            hmap.get("id"),
                            hmap.get("item_id"),
                            hmap.get("next_cat_id"),
                            hmap.get("order_id"),
                            hmap.get("kot_no"),
                            hmap.get("seating_no"),
                            "1",
                            hmap.get("delay")
                    );

                }
            });

            // Delay passes type "2"; the row's delay value is used only in the confirmation alert
            // text.
            list_gf_delay_btn.setOnClickListener( new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext, "Delay is clicked", Toast.LENGTH_SHORT).show();

                    gf_send_data_to_server(
                            hmap.get("id"),
                            hmap.get("item_id"),
                            hmap.get("next_cat_id"),
                            hmap.get("order_id"),
                            hmap.get("kot_no"),
                            hmap.get("seating_no"),
                            "2",
                            hmap.get("delay")
                    );

                }
            });

        } else {

            // Same binding as the first branch, with a freshly inflated row replacing the recycled
            // view.
            convertView = LinearLayout.inflate(mContext, R.layout.custom_gf_menu_send_delay_items_single, null);

            TextView list_gf_send_delay_id= (TextView) convertView.findViewById(R.id.list_gf_send_delay_id);
            TextView list_gf_order_id = (TextView) convertView.findViewById(R.id.list_gf_order_id);
            TextView list_gf_order_group_id = (TextView) convertView.findViewById(R.id.list_gf_order_group_id);
            TextView list_gf_item_id = (TextView) convertView.findViewById(R.id.list_gf_item_id);
            TextView list_gf_next_category_id = (TextView) convertView.findViewById(R.id.list_gf_next_category_id);
            TextView list_gf_seating_no = (TextView) convertView.findViewById(R.id.list_gf_seating_no);
            TextView list_gf_kot_no = (TextView) convertView.findViewById(R.id.list_gf_kot_no);
            TextView list_gf_item_name = (TextView) convertView.findViewById(R.id.list_gf_item_name);
            TextView list_gf_next_cat_name = (TextView) convertView.findViewById(R.id.list_gf_next_cat_name);
            TextView list_gf_date_time = (TextView) convertView.findViewById(R.id.list_gf_date_time);
            TextView list_gf_send_btn = (TextView) convertView.findViewById(R.id.list_gf_send_btn);
            TextView list_gf_delay_btn = (TextView) convertView.findViewById(R.id.list_gf_delay_btn);


            final HashMap<String, String> hmap = listItems.get(position);

            list_gf_send_delay_id.setText(hmap.get("id"));
            list_gf_order_id.setText(hmap.get("order_id"));
            list_gf_order_group_id.setText(hmap.get("order_group_id"));
            list_gf_item_id.setText(hmap.get("item_id"));
            list_gf_next_category_id.setText(hmap.get("next_cat_id"));
            list_gf_seating_no.setText(hmap.get("seating_no"));
            list_gf_kot_no.setText(hmap.get("kot_no"));
            list_gf_item_name.setText(hmap.get("item_name"));
            list_gf_next_cat_name.setText(hmap.get("next_cat_name"));
            list_gf_date_time.setText(hmap.get("date_time"));

            list_gf_send_btn.setOnClickListener( new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext, "Send is clicked", Toast.LENGTH_SHORT).show();

                    gf_send_data_to_server(
                            hmap.get("id"),
                            hmap.get("item_id"),
                            hmap.get("next_cat_id"),
                            hmap.get("order_id"),
                            hmap.get("kot_no"),
                            hmap.get("seating_no"),
                            "1",
                            hmap.get("delay")
                    );
                }
            });

            list_gf_delay_btn.setOnClickListener( new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext, "Delay is clicked", Toast.LENGTH_SHORT).show();

                    gf_send_data_to_server(
                            hmap.get("id"),
                            hmap.get("item_id"),
                            hmap.get("next_cat_id"),
                            hmap.get("order_id"),
                            hmap.get("kot_no"),
                            hmap.get("seating_no"),
                            "2",
                            hmap.get("delay")
                    );
                }
            });
        }
        return convertView;
    }

}
