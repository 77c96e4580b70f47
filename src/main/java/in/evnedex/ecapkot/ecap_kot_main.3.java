package in.evnedex.ecapkot;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import in.evnedex.ecapkot.activity.ActivityTakeAway;
import in.evnedex.ecapkot.activity.ActivityTakeAwayPending;
import in.evnedex.ecapkot.activity.ActivtyLogin;
import in.evnedex.ecapkot.activity.DrawerAdapter;
import in.evnedex.ecapkot.activity.DrawerItem;
import in.evnedex.ecapkot.db_controller.SessionManagerForCategoryTilesViewCheck;
import in.evnedex.ecapkot.db_controller.SessionManagerForClientSidePrintCheck;
import in.evnedex.ecapkot.db_controller.SessionManagerForItemTilesViewCheck;
import in.evnedex.ecapkot.db_controller.SessionManagerForLicCheck;
import in.evnedex.ecapkot.db_controller.SessionManagerForLogin;
import in.evnedex.ecapkot.db_controller.config;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ecap_kot_main extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    private FloatingActionButton fab, fab1, fab2;
    private AlertDialog alertDialog;
    private Animation fab_open, fab_close, rotate_forward, rotate_backward;
    private Boolean isFabOpen = false;
    public String server_ip, branchId, login_user_id, kot_emp_type, key;
    public String cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap;
    String item_tiles_view_check;
    SessionManagerForLogin sessionLogin;
    SessionManagerForLicCheck licCheck;
    DrawerLayout drawer;
    int screenSize;


    public void changeItemTileView() {
        final View promptsView = getLayoutInflater().inflate(R.layout.prompt_item_tiles_view_on_off, null);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ecap_kot_main.this);

        final SwitchCompat items_tile_view_switch = (SwitchCompat) promptsView.findViewById(R.id.items_tile_view_switch);
        if (item_tiles_view_check != null) {
            if ("1".equals(item_tiles_view_check)) {
                items_tile_view_switch.setOnCheckedChangeListener(null);
                items_tile_view_switch.setChecked(true);
                items_tile_view_switch.setOnCheckedChangeListener(null);
            }
        }
        items_tile_view_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                } else {
                }
            }
        });
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder
                .setCancelable(false)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    // large screens need no hint
                } else if (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL) {
                    Toast.makeText(mContext, "Best viewed in Larger Screen Size", Toast.LENGTH_SHORT).show();
                } else if (screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                    Toast.makeText(mContext, "Best viewed in Larger Screen Size", Toast.LENGTH_SHORT).show();
                }
                String items_tile_view_switch_state = "";
                if (items_tile_view_switch.isChecked()) {
                    items_tile_view_switch_state = "1";
                } else {
                    items_tile_view_switch_state = "0";
                }
                if ("1".equals(items_tile_view_switch_state)) {
                    setItemTilesViewFlag(items_tile_view_switch_state);
                    item_tiles_view_check = "1";
                    Toast.makeText(mContext, "Item Tiles View Turned On", Toast.LENGTH_SHORT).show();
                } else {
                    setItemTilesViewFlag(items_tile_view_switch_state);
                    item_tiles_view_check = "0";
                    Toast.makeText(mContext, "Item Tiles View Turned Off", Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialog = alertDialogBuilder.create();
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    public void setCategoryTilesViewFlag(String flag) {
        categoryTilesViewCheck.createCategoryTilesViewSession(flag);
    }

    public void setItemTilesViewFlag(String flag) {
        itemTilesViewCheck.createItemTilesViewSession(flag);
    }

    public void setClientSidePrintFlag(String flag) {
        clientSidePrintCheck.createClientSidePrintSession(flag);
    }


    public boolean clearLicenseKeyLog(final String serverIp, String lic_key, final String onExit) {
        final Boolean[] status = {false};
        if (config.checkConnection(getApplicationContext())) {
            if (serverIp != null && !"".equals(serverIp)) {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("lic_key", lic_key);
                params.add("server_ip", serverIp);
                params.add("type", "3");
                params.add("lic_check", "1");
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + serverIp + "/ecap_kot_php/verifylickey.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(final String response) {
                        try {
                            if ("1".equals(response)) {
                            }
                            if ("0".equals(onExit)) {
                                System.exit(0);
                            }
                        } catch (Exception x) {
                            x.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(final int statusCode, final Throwable error, final String content) {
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
        }
        return status[0];
    }

    public void prepareDrawerListData() {
        if (server_ip != null && !"".equals(server_ip)) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("branch_id", branchId);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);
                client.get("http://" + server_ip + "/ecap_kot_php/getdinein.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(final String response) {
                        JSONArray arr;
                        DrawerItem item;
                        try {
                            arr = new JSONArray(response);
                            mDrawerItemList = new ArrayList<>();
                            mDrawerItemList.clear();
                            mDrawerItemList.add(new DrawerItem(R.drawable.ic_more, "All", "-1"));
                            if (arr.length() != 0) {
                                for (int i = 0; i <= arr.length() - 1; i++) {
                                    JSONObject obj = (JSONObject) arr.get(i);
                                    String dinein_id = obj.get("id").toString();
                                    obj.get("branchId").toString();
                                    String dine_in_name = obj.get("dine_in_name").toString();
                                    item = new DrawerItem(R.drawable.ic_more, dine_in_name, dinein_id);
                                    mDrawerItemList.add(item);
                                }
                            }
                            if (mDrawerItemList != null) {
                                drawerAdapter = new DrawerAdapter(mDrawerItemList); //Setting Adapter of RecyclerView
                                drawerAdapter.notifyDataSetChanged();
                                mRecyclerView = (RecyclerView) findViewById(R.id.drawerRecyclerView); // Assigning the RecyclerView Object to the xml View
                                mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext())); //Setting the Layout Manager
                                mRecyclerView.setAdapter(drawerAdapter);
                                mRecyclerView.setNestedScrollingEnabled(false);
                                drawerAdapter.setOnItemClickListener(new DrawerAdapter.ClickListener() {

                                    @Override
                                    public void onItemClick(int position, View v) {
                                        TextView t1 = (TextView) v.findViewById(R.id.drawer_item_title);
                                        TextView t2 = (TextView) v.findViewById(R.id.drawer_item_hidden_id);
                                        if (drawer.isDrawerOpen(GravityCompat.END)) {
                                            drawer.closeDrawer(GravityCompat.END);
                                        }
                                        setDineInTitle(t1.getText().toString(), t2.getText().toString());
                                    }

                                    @Override
                                    public void onItemLongClick(int position, View v) {
                                    }
                                });

                            }

                        } catch (JSONException je) {
                            je.printStackTrace();
                        } catch (Exception x) {
                            x.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(final int statusCode, final Throwable error, final String content) {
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


    String[] arr, ac_arr;
    String sesOrderId;
    SessionManagerForItemTilesViewCheck itemTilesViewCheck;
    SessionManagerForCategoryTilesViewCheck categoryTilesViewCheck;
    SessionManagerForClientSidePrintCheck clientSidePrintCheck;
    DrawerAdapter drawerAdapter;
    RecyclerView mRecyclerView;
    ArrayList<DrawerItem> mDrawerItemList;
    boolean changeIp = false;

    config conf = new config();

    public Menu menus;
    public int ac_count;
    public Context mContext;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menus = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ecap_kot_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if (id == R.id.action_refresh_table) {
            Toast.makeText(mContext, "Refreshing Tables", Toast.LENGTH_SHORT).show();

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getallcatergoriesalertcount();
                }
            }, 50);

            Handler handler1 = new Handler();
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB01")) || "1".equals(login_user_id)) {
                        if (branchId != null) {
                            getDineInTables();
                        }
                    }
                }
            }, 150);

            prepareDrawerListData();


            return true; // return true if the item is successfully handled

        } else if (id == R.id.action_cart) {
            Toast.makeText(mContext, "Loading...", Toast.LENGTH_SHORT).show();
            getallcategoriesalert();
        } else if (id == R.id.action_log_out) {
            logout();
        } else if (id == R.id.action_logout_icon) {
            logout();
        } else if (id == R.id.action_takeaway_bookorder) {
            String zone_type="1";
            if ((ac_count > 0 && Arrays.asList(ac_arr).contains("MB18")) || "1".equals(login_user_id)) {
                launchTakeAwayOrDeliveryActivity(zone_type, "");
            } else {
                if ("1".equals(zone_type)) {
                    Toast.makeText(mContext, "Access Denied to Take Away Book Order", Toast.LENGTH_SHORT).show();
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }


        if (id == R.id.nav_take_away) {
            Intent intent = new Intent(mContext, ActivityTakeAway.class);
            startActivity(intent);
        } else if (id == R.id.nav_take_away_pending) {
            Intent intent = new Intent(mContext, ActivityTakeAwayPending.class);
            startActivity(intent);
        } else if (id == R.id.action_change_ip) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            if (sesOrderId != null && !"".equals(sesOrderId)) {
                                //Yes button clicked
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(ecap_kot_main.this);
                                builder1.setTitle("eCap Alert");
                                builder1.setIcon(R.drawable.ic_check_circle);
                                builder1.setMessage("You have one pending order on Take Away")
                                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                builder1.show();
                            } else {
                                changeIp = true;
                                if ("0".equals(kot_emp_type)) {
                                    changeIp();
                                } else {
                                    launchAccessLoginDialog();
                                }
                            }
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to Change Server IP?").setCancelable(false).setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        } else if (id == R.id.action_change_branch) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            if (sesOrderId != null && !"".equals(sesOrderId)) {
                                //Yes button clicked
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(ecap_kot_main.this);
                                builder1.setTitle("eCap Alert");
                                builder1.setIcon(R.drawable.ic_check_circle);
                                builder1.setMessage("You have one pending order on Take Away")
                                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                builder1.show();
                            } else {
                                if ("0".equals(kot_emp_type)) {
                                    changeBranch();
                                } else {
                                    launchAccessLoginDialog();
                                }
                            }
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            break;
                    }
                }
            };


            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to Change Branch?").setCancelable(false).setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        } else if (id == R.id.log_out) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked
                            sessionLogin.clearLoginDetails();
                            licCheck.clearLicCheck();
                            clearLicenseKeyLog(server_ip, key, "1");
                            Intent i = new Intent(getApplicationContext(), ActivtyLogin.class);
                            startActivity(i);
                            finish();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to Log Out?").setCancelable(false).setPositiveButton("Log Out", dialogClickListener)
                    .setNegativeButton("Cancel", dialogClickListener).show();
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:

                animateFAB();
                break;
            case R.id.fab1:

                Log.d("Jaf", "Fab 1");
                break;
            case R.id.fab2:
                Log.d("Jaf", "Fab 2");
                break;
        }
    }

    public void animateFAB() {

        if (isFabOpen) {

            fab.startAnimation(rotate_backward);
            fab1.startAnimation(fab_close);
            fab2.startAnimation(fab_close);
            fab1.setClickable(false);
            fab2.setClickable(false);
            isFabOpen = false;
            Log.d("Jaf", "close");

        } else {

            fab.startAnimation(rotate_forward);
            fab1.startAnimation(fab_open);
            fab2.startAnimation(fab_open);
            fab1.setClickable(true);
            fab2.setClickable(true);
            isFabOpen = true;
            Log.d("Jaf", "open");

        }
    }
}
