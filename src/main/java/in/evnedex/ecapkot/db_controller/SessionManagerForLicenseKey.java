package in.evnedex.ecapkot.db_controller;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Stores the license key in its own preferences file.
 */
public class SessionManagerForLicenseKey {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Sharedpref file name
    private static final String PREF_NAME = "Ecap_Kot_Pref_Licensekey";

    // All Shared Preferences Keys
    private static final String IS_VALID_LICENSE_KEY = "IsValidLicenseKey";

    // Key (public to access from outside)
    public static final String KEY_LICENSE_KEY = "ecap_kot_license_key";

    // Constructor
    public SessionManagerForLicenseKey(Context context) {
        this._context = context;
        // Mode 0 is MODE_PRIVATE.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // A single editor is shared, so edits stay pending until commit.
        editor = pref.edit();
    }

    /**
     * Create license key session
     */
    public void createLicenseKeySession(String licenseKey) {
        // Storing IsValidLicenseKey in pref
        editor.putBoolean(IS_VALID_LICENSE_KEY, true);

        // Storing LicenseKey in pref
        editor.putString(KEY_LICENSE_KEY, licenseKey);

        // commit changes
        editor.commit();
    }

    /**
     * Get stored session data
     */
    public HashMap<String, String> getLicenseDetails() {
        // The key is always present. Its value is null when no key was saved.
        HashMap<String, String> lic = new HashMap<String, String>();
        // license key
        lic.put(KEY_LICENSE_KEY, pref.getString(KEY_LICENSE_KEY, null));

        return lic;
    }

    /**
     * Clear session details
     */
    public void clearLicenseDetails() {
        // Clearing all data from Shared Preferences
        editor.clear();
        // Clear wipes the whole file, so isLicenseKey returns false until a new session is
        // created.
        editor.commit();
    }

    /**
     * Check Licence Key
     */
    public boolean isLicenseKey() {
        // This reports only that a key was stored. The stored string is not checked here.
        return pref.getBoolean(IS_VALID_LICENSE_KEY, false);
    }
}
