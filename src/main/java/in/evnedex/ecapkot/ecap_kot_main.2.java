package in.evnedex.ecapkot;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;
import in.evnedex.ecapkot.activity.ActivityAddOpenItems;
import in.evnedex.ecapkot.activity.ActivityBills;
import in.evnedex.ecapkot.activity.ActivityGrandFeastMenu;
import in.evnedex.ecapkot.activity.ActivityMergeDineIn;
import in.evnedex.ecapkot.activity.ActivityReservationList;
import in.evnedex.ecapkot.activity.ActivityShiftTable;
import in.evnedex.ecapkot.activity.ActivitySplitBills;
import in.evnedex.ecapkot.activity.ActivitySplitOrder;
import in.evnedex.ecapkot.activity.ActivityTakeAwayPending;
import in.evnedex.ecapkot.activity.ActivtyLogin;
import in.evnedex.ecapkot.db_controller.SessionManagerForBranch;
import in.evnedex.ecapkot.db_controller.SessionManagerForLicCheck;
import in.evnedex.ecapkot.db_controller.SessionManagerForLogin;
import java.util.Arrays;

public class ecap_kot_main extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    private AlertDialog alertDialog;
    SessionManagerForLogin sessionLogin;
    SessionManagerForBranch sessionBranch;
    SessionManagerForLicCheck licCheck;
    public String key, server_ip, kot_emp_type, login_user_id, login_user_name, branchId;
    public int ac_count;
    String[] ac_arr;
    public Context mContext;
    String client_side_print_check, category_tiles_view_check, sesOrderId;
    int screenSize;
    boolean changeIp = false;

    /**
     * Dispatches a submenu id to its screen or action once the access code for that item passes.
     * The id must be a decimal string, since parseInt throws NumberFormatException on null or
     * non-numeric input. An id with no case does nothing. Most cases show a Toast naming the
     * feature when access is refused.
     */
    public void expsubmenu(String submenuId) {
        int id = Integer.parseInt(submenuId);

        switch (id) {
            case 12:
                // Because && binds tighter than ||, this reads (ac_count > 0 && ac_arr contains
                // "MB03") || login_user_id is "1": user id "1" is let in even with an empty or
                // null access array. With ac_count > 0 guarding first, ac_arr is only searched
                // when the count is positive. Every permission check in this switch follows the
                // same shape.
                if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB03") || "1".equals(login_user_id)) {
                    Intent intentshifttable = new Intent(mContext, ActivityShiftTable.class);
                    startActivity(intentshifttable);
                } else {
                    Toast.makeText(mContext, "Access Denied to KOT Shift Table", Toast.LENGTH_SHORT).show();
                }
                break;
            case 13:
                if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB04") || "1".equals(login_user_id)) {
                    Intent intentmergedinein = new Intent(mContext, ActivityMergeDineIn.class);
                    startActivity(intentmergedinein);
                } else {
                    Toast.makeText(mContext, "Access Denied to KOT Merge Dine In", Toast.LENGTH_SHORT).show();
                }
                break;
            case 14:
                if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB02") || "1".equals(login_user_id)) {
                    Intent intentsplitorder = new Intent(mContext, ActivitySplitOrder.class);
                    startActivity(intentsplitorder);
                } else {
                    Toast.makeText(mContext, "Access Denied to KOT Split Order", Toast.LENGTH_SHORT).show();
                }
                break;
            case 15:
                if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB26") || "1".equals(login_user_id)) {
                    Intent intentsplitorder = new Intent(mContext, ActivityReservationList.class);
                    startActivity(intentsplitorder);
                } else {
                    Toast.makeText(mContext, "Access Denied to KOT Reservation List", Toast.LENGTH_SHORT).show();
                }
                break;
            case 21:
                if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB18") || "1".equals(login_user_id)) {
                    // The first argument selects the order kind: "1" is used here for Take Away
                    // and "2" in case 61 for Delivery.
                    launchTakeAwayOrDeliveryActivity("1", "");
                } else {
                    Toast.makeText(mContext, "Access Denied to Take Away Book Order", Toast.LENGTH_SHORT).show();
                }
                break;
            case 22:
                if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB05") || "1".equals(login_user_id)) {
                    Intent intent1 = new Intent(mContext, ActivityTakeAwayPending.class);
                    // zone_type "1" opens the pending list for Take Away. Case 62 passes "2" to
                    // the same activity for Delivery.
                    intent1.putExtra("zone_type", "1");
                    startActivity(intent1);
                } else {
                    Toast.makeText(mContext, "Access Denied to Pending Take Away", Toast.LENGTH_SHORT).show();
                }
                break;
            case 31:
                DialogInterface.OnClickListener changeIpListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // sesOrderId is compared by reference with "", so only a null id
                                // or the interned empty literal counts as no pending order. A
                                // non-null id blocks the server IP change and shows the pending
                                // Take Away alert instead.
                                if (sesOrderId != null && sesOrderId != "") {
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ecap_kot_main.this);
                                    builder1.setTitle("eCap Alert");
                                    builder1.setIcon(R.drawable.ic_check_circle);
                                    builder1.setMessage("You have one pending order on Take Away")
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.cancel();
                                                }
                                            }).show();
                                } else {
                                    // The changeIp flag is set before the employee-type check, so
                                    // it stays true even when access is then denied or the access
                                    // login dialog is shown.
                                    changeIp = true;
                                    // kot_emp_type "0" changes the IP with no access-code check
                                    // and writes no audit entry. Type "1" needs "MB06" or user id
                                    // "1" and is audited. Any other value, including null, falls
                                    // through to the access login dialog.
                                    if ("0".equals(kot_emp_type)) {
                                        changeIp();
                                    } else if ("1".equals(kot_emp_type)) {
                                        if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB06") || "1".equals(login_user_id)) {
                                            changeIp();
                                            auditlog("MB06", login_user_name, "I", "Server IP was changed");
                                        } else {
                                            Toast.makeText(mContext, "Access Denied to Change Server IP", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        launchAccessLoginDialog();
                                    }
                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.cancel();
                                break;
                        }
                    }

                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Are you sure you want to Change Server IP?").setCancelable(false)
                        .setPositiveButton("Yes", changeIpListener)
                        .setNegativeButton("No", changeIpListener).show();
                break;
            case 32:
                DialogInterface.OnClickListener changeBranchListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button is handled here. "No" reaches this listener
                        // with BUTTON_NEGATIVE, matches no case, and the dialog simply closes on
                        // its own.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // This applies the same pending Take Away guard as the server IP
                                // change, with the same reference comparison against "".
                                if (sesOrderId != null && sesOrderId != "") {
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ecap_kot_main.this);
                                    builder1.setTitle("eCap Alert");
                                    builder1.setIcon(R.drawable.ic_check_circle);
                                    builder1.setMessage("You have one pending order on Take Away")
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.cancel();
                                                }
                                            }).show();
                                } else {
                                    // Here the same employee-type rule gates changeBranch, with
                                    // "MB07" as the access code. Unlike the IP path, no changeIp
                                    // flag is set.
                                    if ("0".equals(kot_emp_type)) {
                                        changeBranch();
                                    } else if ("1".equals(kot_emp_type)) {
                                        if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB07") || "1".equals(login_user_id)) {
                                            changeBranch();
                                            auditlog("MB07", login_user_name, "I", "Branch was changed");
                                        } else {
                                            Toast.makeText(mContext, "Access Denied to Change Branch", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        launchAccessLoginDialog();
                                    }
                                }
                                break;
                        }
                    }

                };

                AlertDialog.Builder builderBranch = new AlertDialog.Builder(this);
                builderBranch.setMessage("Are you sure you want to Change Branch?").setCancelable(false)
                        .setPositiveButton("Yes", changeBranchListener)
                        .setNegativeButton("No", changeBranchListener).show();
                break;
            case 33:
                if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB34") || "1".equals(login_user_id)) {
                    changeItemTileView();
                } else {
                    Toast.makeText(mContext, "Access Denied to Item Tiles View", Toast.LENGTH_SHORT).show();
                }
                break;
            case 34:
                // Log out has no access check; any logged-in user can reach its confirmation
                // dialog.
                logout();
                break;
            case 35:
                if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB36") || "1".equals(login_user_id)) {
                    changeCategoryTilesView();
                } else {
                    // The MB36 branch toggles the category tiles view, but its denial message
                    // reads "Item Tiles View".
                    Toast.makeText(mContext, "Access Denied to Item Tiles View", Toast.LENGTH_SHORT).show();
                }
                break;
            case 36:
                if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB37") || "1".equals(login_user_id)) {
                    turnOnOffClientSidePrint();
                } else {
                    Toast.makeText(mContext, "Access Denied to Turn On/Off Client Side Print", Toast.LENGTH_SHORT).show();
                }
                break;
            case 41:
                if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB19") || "1".equals(login_user_id)) {
                    Intent intent1 = new Intent(mContext, ActivityBills.class);
                    startActivity(intent1);
                } else {
                    Toast.makeText(mContext, "Access Denied to Outstanding Bills", Toast.LENGTH_SHORT).show();
                }
                break;
            case 42:
                if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB35") || "1".equals(login_user_id)) {
                    Intent intent1 = new Intent(mContext, ActivitySplitBills.class);
                    startActivity(intent1);
                } else {
                    Toast.makeText(mContext, "Access Denied to Split Bills", Toast.LENGTH_SHORT).show();
                }
                break;
            case 51:
                if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB23") || "1".equals(login_user_id)) {
                    Intent intent1 = new Intent(mContext, ActivityGrandFeastMenu.class);
                    // Only the Grand Feast Menu screen is given server_ip and branch_id as extras;
                    // the other activities started here get no extras, or only zone_type.
                    intent1.putExtra("server_ip", server_ip);
                    intent1.putExtra("branch_id", branchId);
                    startActivity(intent1);
                } else {
                    Toast.makeText(mContext, "Access Denied to KOT Grand Feast Menu", Toast.LENGTH_SHORT).show();
                }
                break;
            case 52:
                if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB27") || "1".equals(login_user_id)) {
                    Intent intentsplitorder = new Intent(mContext, ActivityAddOpenItems.class);
                    startActivity(intentsplitorder);
                } else {
                    Toast.makeText(mContext, "Access Denied to KOT Open Items", Toast.LENGTH_SHORT).show();
                }
                break;
            case 61:
                if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB38") || "1".equals(login_user_id)) {
                    launchTakeAwayOrDeliveryActivity("2", "");
                } else {
                    Toast.makeText(mContext, "Access Denied to Delivery Book Order", Toast.LENGTH_SHORT).show();
                }
                break;
            case 62:
                if (ac_count > 0 && Arrays.asList(ac_arr).contains("MB39") || "1".equals(login_user_id)) {
                    Intent intent1 = new Intent(mContext, ActivityTakeAwayPending.class);
                    intent1.putExtra("zone_type", "2");
                    startActivity(intent1);
                } else {
                    Toast.makeText(mContext, "Access Denied to Pending Delivery", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * Shows an on/off switch seeded from client_side_print_check. The switch starts checked only
     * when the flag is "1"; null or any other value leaves it at the layout default. Nothing is
     * saved until OK is pressed.
     */
    public void turnOnOffClientSidePrint() {

        View promptsView = getLayoutInflater().inflate(R.layout.prompt_client_side_print_on_off, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        final SwitchCompat client_side_print_switch = (SwitchCompat) promptsView.findViewById(R.id.client_side_print_switch);

        if (client_side_print_check != null) {
            if ("1".equals(client_side_print_check)) {
                // The listener is cleared before setChecked so that seeding the initial state
                // fires no change callback.
                client_side_print_switch.setOnCheckedChangeListener(null);
                client_side_print_switch.setChecked(true);
                client_side_print_switch.setOnCheckedChangeListener(null);
            }
        }
        // This listener takes no action on a toggle; the switch state is read only when OK is
        // pressed.
        client_side_print_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                }
            }
        });
        alertDialogBuilder.setView(promptsView);

        alertDialogBuilder.setCancelable(false)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        String client_side_print_switch_state;
                        if (client_side_print_switch.isChecked()) {
                            client_side_print_switch_state = "1";
                        } else {
                            client_side_print_switch_state = "0";
                        }

                        // The flag is saved through setClientSidePrintFlag first, then the cached
                        // field is updated to match, so the next dialog opens with the new state.
                        if ("1".equals(client_side_print_switch_state)) {
                            setClientSidePrintFlag(client_side_print_switch_state);
                            client_side_print_check = "1";
                            Toast.makeText(mContext, "Client Side Print Turned On", Toast.LENGTH_SHORT).show();
                        } else {
                            setClientSidePrintFlag(client_side_print_switch_state);
                            client_side_print_check = "0";
                            Toast.makeText(mContext, "Client Side Print Turned Off", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

        alertDialog = alertDialogBuilder.create();
        // The dialog is shown only while the activity is not finishing, so nothing tries to attach
        // a window to an activity that is going away.
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Same flow as turnOnOffClientSidePrint, but the switch is set explicitly in every case. A
     * flag of "1" checks it, and null or any other value unchecks it.
     */
    public void changeCategoryTilesView() {

        View promptsView = getLayoutInflater().inflate(R.layout.prompt_category_tiles_view_on_off, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        final SwitchCompat category_tile_view_switch = (SwitchCompat) promptsView.findViewById(R.id.category_tile_view_switch);

        if (category_tiles_view_check != null) {
            if ("1".equals(category_tiles_view_check)) {
                category_tile_view_switch.setOnCheckedChangeListener(null);
                category_tile_view_switch.setChecked(true);
                category_tile_view_switch.setOnCheckedChangeListener(null);
            } else {
                category_tile_view_switch.setOnCheckedChangeListener(null);
                category_tile_view_switch.setChecked(false);
                category_tile_view_switch.setOnCheckedChangeListener(null);
            }
        } else {
            category_tile_view_switch.setOnCheckedChangeListener(null);
            category_tile_view_switch.setChecked(false);
            category_tile_view_switch.setOnCheckedChangeListener(null);
        }
        category_tile_view_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                }
            }
        });
        alertDialogBuilder.setView(promptsView);

        alertDialogBuilder.setCancelable(false)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // screenSize 3 or 4 gives no hint, 1 or 2 gets a "larger screen" Toast,
                        // and other values get nothing. The choice is saved no matter which screen
                        // size it is.
                        if (screenSize == 4 || screenSize == 3) {

                        } else if (screenSize == 2) {
                            Toast.makeText(mContext, "Best viewed in Larger Screen Size", Toast.LENGTH_SHORT).show();
                        } else if (screenSize == 1) {
                            Toast.makeText(mContext, "Best viewed in Larger Screen Size", Toast.LENGTH_SHORT).show();
                        }

                        String category_tile_view_switch_state;
                        if (category_tile_view_switch.isChecked()) {
                            category_tile_view_switch_state = "1";
                        } else {
                            category_tile_view_switch_state = "0";
                        }

                        // The flag is saved through setCategoryTilesViewFlag first, then the
                        // cached field is updated to match.
                        if ("1".equals(category_tile_view_switch_state)) {
                            setCategoryTilesViewFlag(category_tile_view_switch_state);
                            category_tiles_view_check = "1";
                            Toast.makeText(mContext, "Category Tiles View Turned On", Toast.LENGTH_SHORT).show();
                        } else {
                            setCategoryTilesViewFlag(category_tile_view_switch_state);
                            category_tiles_view_check = "0";
                            Toast.makeText(mContext, "Category Tiles View Turned Off", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

        alertDialog = alertDialogBuilder.create();
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Asks for confirmation, then clears the session state before going back to the login screen.
     * The Cancel button reaches this listener with BUTTON_NEGATIVE and does nothing beyond closing
     * the dialog.
     */
    public void logout() {
        DialogInterface.OnClickListener logoutListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Login, branch and licence session data are all cleared, then
                        // clearLicenseKeyLog is called with the current server_ip and key. Those
                        // two are read from fields, which the session clears do not reset.
                        sessionLogin.clearLoginDetails();
                        sessionBranch.clearBranch();
                        licCheck.clearLicCheck();
                        clearLicenseKeyLog(server_ip, key, "1");
                        Intent i = new Intent(getApplicationContext(),
                                ActivtyLogin.class);
                        startActivity(i);
                        // finish() removes this activity, so Back from the login screen does not
                        // return to it.
                        finish();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to Log Out?").setCancelable(false)
                .setPositiveButton("Log Out", logoutListener)
                .setNegativeButton("Cancel", logoutListener).show();
    }

}
