package in.evnedex.ecapkot.db_controller;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Holds the current takeaway order id in its own preferences file.
 */
public class SessionManagerForTakeAway {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Sharedpref file name
    private static final String PREF_NAME = "Ecap_Kot_Pref_TakeAway";

    // All Shared Preferences Keys
    private static final String IS_VALID_TAKEAWAY = "IsValidTakeAway";

    /**
     * Stored as a string exactly as passed.
     */
    public static final String KEY_ORDER_ID = "order_id";

    // Constructor
    public SessionManagerForTakeAway(Context context) {
        this._context = context;
        // Mode 0 is MODE_PRIVATE.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // A single editor is shared, so edits stay pending until commit.
        editor = pref.edit();
    }

    /**
     * Create takeaway session
     */
    public void createTakeAwaySession(String orderId) {
        // Storing IsValidTakeAway in pref
        editor.putBoolean(IS_VALID_TAKEAWAY, true);

        // Storing order_id in pref
        editor.putString(KEY_ORDER_ID, orderId);

        // commit changes
        editor.commit();
    }

    /**
     * Get stored session data
     */
    public HashMap<String, String> getTakeAwayOrderDetails() {
        // The key is always present. Its value is null when no order was saved.
        HashMap<String, String> takeaway = new HashMap<String, String>();
        // order id
        takeaway.put(KEY_ORDER_ID, pref.getString(KEY_ORDER_ID, null));

        return takeaway;
    }

    /**
     * Clear session details
     */
    public void clearTakeAway(){
        editor.clear();
        // After this commit, isTakeAwayId returns false until a new order session is created.
        editor.commit();

    }

    /**
     * Check takeaway order Id
     * */
    public boolean isTakeAwayId(){
        // Returns false both when no takeaway order was ever created and after a clear.
        return pref.getBoolean(IS_VALID_TAKEAWAY, false);
    }
}
