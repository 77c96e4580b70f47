package in.evnedex.ecapkot.db_controller;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Stores the licence check flag in its own preferences file.
 */
public class SessionManagerForLicCheck {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Sharedpref file name
    private static final String PREF_NAME = "Ecap_Kot_Pref_LicCheck";

    // All Shared Preferences Keys
    private static final String IS_VALID_LIC_CHECK = "IsValidLicCheck";

    // Key (public to access from outside)
    public static final String KEY_LIC_CHECK = "ecap_kot_lic_check";

    // Constructor
    public SessionManagerForLicCheck(Context context) {
        this._context = context;
        // Mode 0 is MODE_PRIVATE.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // A single editor is shared, so edits stay pending until commit.
        editor = pref.edit();
    }

    /**
     * Create Licence check flag session
     */
    public void createLicCheckSession(String licCheck) {
        // Storing IsValidLicCheck in pref
        editor.putBoolean(IS_VALID_LIC_CHECK, true);

        // Storing licence check flag in pref
        editor.putString(KEY_LIC_CHECK, licCheck);

        // commit changes
        editor.commit();
    }

    /**
     * Get stored session data
     */
    public HashMap<String, String> getLicCheck() {
        // The key is always present. Its value is null when nothing was saved.
        HashMap<String, String> lic = new HashMap<String, String>();
        // ecap_kot_lic_check
        lic.put(KEY_LIC_CHECK, pref.getString(KEY_LIC_CHECK, null));

        return lic;
    }

    /**
     * Clear session details
     */
    public void clearLicCheck() {
        // Clearing all data from Shared Preferences
        editor.clear();
        // Clear wipes the whole file, so isLicCheck returns false until a new session is created.
        editor.commit();
    }

    /**
     * Check Licence
     */
    public boolean isLicCheck() {
        // This reports only that a flag was stored, not its string value.
        return pref.getBoolean(IS_VALID_LIC_CHECK, false);
    }
}
