package in.evnedex.ecapkot.db_controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import in.evnedex.ecapkot.ecap_kot_main;

import java.util.HashMap;

/**
 * Keeps the selected branch in its own preferences file. IsValidBranch records that a branch was
 * chosen. The other values are stored exactly as the caller passes them.
 */
public class SessionManagerForBranch {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Sharedpref file name
    private static final String PREF_NAME = "Ecap_Kot_Pref_Branch";

    // All Shared Preferences Keys
    private static final String IS_VALID_BRANCH = "IsValidBranch";

    // Branch keys (public to access from outside)
    public static final String KEY_BRANCH_ID = "branch_id",
            KEY_BRANCH_NAME = "branch_name",
            KEY_BRANCH_DESC = "branch_desc",
            KEY_BRANCH_TABLE_COUNT= "table_count",
            KEY_SHOW_BRANCH_INFO = "show_branch_info",
            KEY_SHOW_BRANCH_ALLOW_ITEMS_CHECK = "allow_items_check",
            KEY_ZONE_DINE_IN = "zone_dine_in",
            KEY_ZONE_TAKEAWAY = "zone_takeaway",
            KEY_ZONE_DELIVERY = "zone_delivery";
    // Constructor
    public SessionManagerForBranch(Context context) {
        this._context = context;
        // Mode 0 is MODE_PRIVATE, so only this app can read the file.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor is reused for the object's lifetime. Puts and clears stay pending until the
        // next commit on it.
        editor = pref.edit();
    }

    /**
     * Create branch session
     */
    public void createBranchSession(String branchId, String branchName, String branchDesc, String tableCount, String showBranchInfo, String branchAllowItemsCheck, String zone_dine_in, String zone_takeaway, String zone_delivery) {
        // Storing branch in pref
        editor.putBoolean(IS_VALID_BRANCH, true);

        // Storing branchId in pref
        editor.putString(KEY_BRANCH_ID, branchId);

        // Storing branchName in pref
        editor.putString(KEY_BRANCH_NAME, branchName);

        // Storing branchDesc in pref
        editor.putString(KEY_BRANCH_DESC, branchDesc);

        // Storing table_count in pref
        editor.putString(KEY_BRANCH_TABLE_COUNT, tableCount);

        // Storing show_branch_info in pref
        editor.putString(KEY_SHOW_BRANCH_INFO, showBranchInfo);

        // Storing allow_items_check in pref
        editor.putString(KEY_SHOW_BRANCH_ALLOW_ITEMS_CHECK, branchAllowItemsCheck);

        // Storing zone_dine_in in pref
        editor.putString(KEY_ZONE_DINE_IN, zone_dine_in);

        // Storing zone_takeaway in pref
        editor.putString(KEY_ZONE_TAKEAWAY, zone_takeaway);

        // Storing zone_delivery in pref
        editor.putString(KEY_ZONE_DELIVERY, zone_delivery);

        // commit changes
        editor.commit();
    }

    /**
     * Get stored session data
     */
    public HashMap<String, String> getBranchDetails() {
        // Every key is always present in the map. A value never stored comes back as null, so
        // callers must test the value, not containsKey.
        HashMap<String, String> branch = new HashMap<String, String>();
        // user branch id
        branch.put(KEY_BRANCH_ID, pref.getString(KEY_BRANCH_ID, null));
        // user branch name
        branch.put(KEY_BRANCH_NAME, pref.getString(KEY_BRANCH_NAME, null));
        // user branch desc
        branch.put(KEY_BRANCH_DESC, pref.getString(KEY_BRANCH_DESC, null));
        // user table count
        branch.put(KEY_BRANCH_TABLE_COUNT, pref.getString(KEY_BRANCH_TABLE_COUNT, null));
        // show_branch_info
        branch.put(KEY_SHOW_BRANCH_INFO, pref.getString(KEY_SHOW_BRANCH_INFO, null));
        // allow_items_check
        branch.put(KEY_SHOW_BRANCH_ALLOW_ITEMS_CHECK, pref.getString(KEY_SHOW_BRANCH_ALLOW_ITEMS_CHECK, null));
        // zone_dine_in
        branch.put(KEY_ZONE_DINE_IN, pref.getString(KEY_ZONE_DINE_IN, null));
        // zone_takeaway
        branch.put(KEY_ZONE_TAKEAWAY, pref.getString(KEY_ZONE_TAKEAWAY, null));
        // zone_delivery
        branch.put(KEY_ZONE_DELIVERY, pref.getString(KEY_ZONE_DELIVERY, null));
        return branch;
    }

    /**
     * Clear branch and return to main activity
     * */
    public void changeBranch(){
        // Clear removes every key in this file, IsValidBranch included, so isBranchId returns
        // false afterwards.
        editor.clear();
        editor.commit();

        // Redirect user to main Activity
        Intent i = new Intent(_context, ecap_kot_main.class);
        // CLEAR_TOP drops activities above an existing ecap_kot_main instead of stacking a second
        // copy.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK is needed when _context is not an Activity. Without it, startActivity throws.
        _context.startActivity(i);

    }
    /**
     * Same wipe as changeBranch, but the user stays on the current screen.
     */
    public void clearBranch(){
        editor.clear();
        editor.commit();
    }

    /**
     * Check Branch Id
     * */
    public boolean isBranchId(){
        // Returns false both before any branch session is created and after a clear.
        return pref.getBoolean(IS_VALID_BRANCH, false);
    }
}
