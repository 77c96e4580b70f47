package in.evnedex.ecapkot.db_controller;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Stores the item tiles view flag in its own preferences file.
 */
public class SessionManagerForItemTilesViewCheck {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Sharedpref file name
    private static final String PREF_NAME = "Ecap_Kot_Pref_ItemTilesView";

    // All Shared Preferences Keys
    private static final String IS_VALID_ITEM_TILES_VIEW = "IsValidItemTilesView";

    // Key (public to access from outside)
    public static final String KEY_ITEM_TILES_VIEW = "ecap_kot_item_tiles_view";

    // Constructor
    public SessionManagerForItemTilesViewCheck(Context context) {
        this._context = context;
        // Mode 0 is MODE_PRIVATE.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // A single editor is shared, so edits stay pending until commit.
        editor = pref.edit();
    }

    /**
     * Create flag session
     */
    public void createItemTilesViewSession(String flag) {
        // Storing IsValidItemTilesView in pref
        editor.putBoolean(IS_VALID_ITEM_TILES_VIEW, true);

        // Storing ecap_kot_item_tiles_view in pref
        editor.putString(KEY_ITEM_TILES_VIEW, flag);

        // commit changes
        editor.commit();
    }

    /**
     * Get stored session data
     */
    public HashMap<String, String> getItemTilesViewDetails() {
        // The key is always present. Its value is null when nothing was saved.
        HashMap<String, String> lic = new HashMap<String, String>();
        // ecap_kot_item_tiles_view
        lic.put(KEY_ITEM_TILES_VIEW, pref.getString(KEY_ITEM_TILES_VIEW, null));

        return lic;
    }

    /**
     * Clear session details
     */
    public void clearItemTilesViewDetails() {
        // Clearing all data from Shared Preferences
        editor.clear();
        // Clear wipes the whole file, so isItemTilesView returns false until a new session is
        // created.
        editor.commit();
    }

    /**
     * Check Item View
     */
    public boolean isItemTilesView() {
        // This reports only that a flag was stored, not its string value.
        return pref.getBoolean(IS_VALID_ITEM_TILES_VIEW, false);
    }
}
