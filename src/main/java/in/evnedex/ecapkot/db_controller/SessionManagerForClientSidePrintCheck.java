package in.evnedex.ecapkot.db_controller;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Stores the client side print flag in its own preferences file.
 */
public class SessionManagerForClientSidePrintCheck {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Sharedpref file name
    private static final String PREF_NAME = "Ecap_Kot_Pref_ClientSidePrint";

    // All Shared Preferences Keys
    private static final String IS_VALID_CLIENT_SIDE_PRINT = "IsValidClientSidePrint";

    // Key (public to access from outside)
    public static final String KEY_CLIENT_SIDE_PRINT = "ecap_kot_client_side_print";

    // Constructor
    public SessionManagerForClientSidePrintCheck(Context context) {
        this._context = context;
        // Mode 0 is MODE_PRIVATE.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // A single editor is shared, so edits stay pending until commit.
        editor = pref.edit();
    }

    /**
     * Create flag session
     */
    public void createClientSidePrintSession(String flag) {
        // Storing IsValidClientSidePrint in pref
        editor.putBoolean(IS_VALID_CLIENT_SIDE_PRINT, true);

        // Storing ecap_kot_client_side_print in pref
        editor.putString(KEY_CLIENT_SIDE_PRINT, flag);

        // commit changes
        editor.commit();
    }

    /**
     * Get stored session data
     */
    public HashMap<String, String> getClientSidePrintDetails() {
        // The key is always present. Its value is null when nothing was saved.
        HashMap<String, String> lic = new HashMap<String, String>();
        // ecap_kot_client_side_print
        lic.put(KEY_CLIENT_SIDE_PRINT, pref.getString(KEY_CLIENT_SIDE_PRINT, null));

        return lic;
    }

    /**
     * Clear session details
     */
    public void clearClientSidePrintDetails() {
        // Clearing all data from Shared Preferences
        editor.clear();
        // Clear wipes the whole file, so isClientSidePrint returns false until a new session is
        // created.
        editor.commit();
    }

    /**
     * Check Client Side Print
     */
    public boolean isClientSidePrint() {
        // This reports only that a flag was stored, not its string value.
        return pref.getBoolean(IS_VALID_CLIENT_SIDE_PRINT, false);
    }
}
