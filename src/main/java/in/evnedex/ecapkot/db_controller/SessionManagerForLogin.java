package in.evnedex.ecapkot.db_controller;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the logged in user's details. IsValidLogin marks that a session exists.
 */
public class SessionManagerForLogin {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Sharedpref file name
    private static final String PREF_NAME = "Ecap_Kot_Pref_Login";

    // All Shared Preferences Keys
    private static final String IS_VALID_LOGIN = "IsValidLogin";

    /**
     * All values are saved as strings exactly as passed. Callers parse any numbers or flags
     * themselves.
     */
    public static final String KEY_USER_ID = "user_id",
            KEY_CAP_NAME = "cap_name",
            KEY_USER_NAME = "user_name",
            KEY_PASSWORD = "password",
            KEY_TABLES_ASSIGNED = "tables_assigned",
            KEY_EMP_TYPE = "emp_type",
            KEY_BRANCH = "branch",
            KEY_UL_ACCESS = "unlimited_access",
            KEY_ACCESS_CODE = "access_code",
            KEY_CS_DB_NAME_CAP = "cs_db_name_cap",
            KEY_CS_DB_UNAME_CAP = "cs_db_uname_cap",
            KEY_CS_DB_PASS_CAP = "cs_db_pass_cap";

    // Constructor
    public SessionManagerForLogin(Context context) {
        this._context = context;
        // Mode 0 is MODE_PRIVATE.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // A single editor is shared, so edits stay pending until commit.
        editor = pref.edit();
    }

    /**
     * Create login session
     */
    public void createLoginSession(String userId, String capName, String userName, String password, String tablesAssigned, String empType, String branch,String ulAccess, String accessCode, String csDBNameCap, String csDBUNameCap, String csDBPassCap) {
        // Storing login in pref
        editor.putBoolean(IS_VALID_LOGIN, true);

        // Storing user_id in pref
        editor.putString(KEY_USER_ID, userId);

        // Storing cap_name in pref
        editor.putString(KEY_CAP_NAME, capName);

        // Storing user_name in pref
        editor.putString(KEY_USER_NAME, userName);

        // Storing password in pref
        editor.putString(KEY_PASSWORD, password);

        // Storing tables_assigned in pref
        editor.putString(KEY_TABLES_ASSIGNED, tablesAssigned);

        // Storing emp_type in pref
        editor.putString(KEY_EMP_TYPE, empType);

        // Storing branch in pref
        editor.putString(KEY_BRANCH, branch);

        // Storing unlimited_access in pref
        editor.putString(KEY_UL_ACCESS, ulAccess);

        // Storing access_code in pref
        editor.putString(KEY_ACCESS_CODE, accessCode);

        // Storing cs_db_name_cap in pref
        editor.putString(KEY_CS_DB_NAME_CAP, csDBNameCap);

        // Storing cs_db_uname_cap in pref
        editor.putString(KEY_CS_DB_UNAME_CAP, csDBUNameCap);

        // Storing cs_db_pass_cap in pref
        editor.putString(KEY_CS_DB_PASS_CAP, csDBPassCap);

        // commit changes
        editor.commit();
    }

    /**
     * Get stored session data
     */
    public HashMap<String, String> getLoginDetails() {
        // Every key is always present. Fields never stored come back as null.
        HashMap<String, String> login = new HashMap<String, String>();
        // user id
        login.put(KEY_USER_ID, pref.getString(KEY_USER_ID, null));
        // user capname
        login.put(KEY_CAP_NAME, pref.getString(KEY_CAP_NAME, null));
        // user name
        login.put(KEY_USER_NAME, pref.getString(KEY_USER_NAME, null));
        // user password
        login.put(KEY_PASSWORD, pref.getString(KEY_PASSWORD, null));
        // tables_assigned
        login.put(KEY_TABLES_ASSIGNED, pref.getString(KEY_TABLES_ASSIGNED, null));
        // emp_type
        login.put(KEY_EMP_TYPE, pref.getString(KEY_EMP_TYPE, null));
        // branch
        login.put(KEY_BRANCH, pref.getString(KEY_BRANCH, null));
        // unlimited access
        login.put(KEY_UL_ACCESS, pref.getString(KEY_UL_ACCESS, null));
        // access_code
        login.put(KEY_ACCESS_CODE, pref.getString(KEY_ACCESS_CODE, null));
        // cs_db_name_cap
        login.put(KEY_CS_DB_NAME_CAP, pref.getString(KEY_CS_DB_NAME_CAP, null));
        // cs_db_uname_cap
        login.put(KEY_CS_DB_UNAME_CAP, pref.getString(KEY_CS_DB_UNAME_CAP, null));
        // cs_db_pass_cap
        login.put(KEY_CS_DB_PASS_CAP, pref.getString(KEY_CS_DB_PASS_CAP, null));

        return login;
    }

    /**
    * Clear session details
     * */
    public void clearLoginDetails(){
        // Clear removes every field at once, so no field from a previous user survives into the
        // next session.
        editor.clear();
        editor.commit();

       }

    /**
     * Check Login Id
     * */
    public boolean isLoginId(){
        // Returns false before the first login and after clearLoginDetails.
        return pref.getBoolean(IS_VALID_LOGIN, false);
    }
}
