package in.evnedex.ecapkot.db_controller;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Stores the category tiles view flag in its own preferences file, apart from the other sessions.
 */
public class SessionManagerForCategoryTilesViewCheck {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Sharedpref file name
    private static final String PREF_NAME = "Ecap_Kot_Pref_CategoryTilesView";

    // All Shared Preferences Keys
    private static final String IS_VALID_CAT_TILES_VIEW = "IsValidCategoryTilesView";

    // Key (public to access from outside)
    public static final String KEY_CAT_TILES_VIEW = "ecap_kot_category_tiles_view";

    // Constructor
    public SessionManagerForCategoryTilesViewCheck(Context context) {
        this._context = context;
        // Mode 0 is MODE_PRIVATE.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // A single editor is shared, so edits stay pending until commit.
        editor = pref.edit();
    }

    /**
     * Create flag session
     */
    public void createCategoryTilesViewSession(String flag) {
        // Storing IsValidCategoryTilesView in pref
        editor.putBoolean(IS_VALID_CAT_TILES_VIEW, true);

        // Storing ecap_kot_category_tiles_view in pref
        editor.putString(KEY_CAT_TILES_VIEW, flag);

        // commit changes
        editor.commit();
    }

    /**
     * Get stored session data
     */
    public HashMap<String, String> getCategoryTilesViewDetails() {
        // The key is always present. Its value is null when no flag was ever saved.
        HashMap<String, String> lic = new HashMap<String, String>();
        // ecap_kot_category_tiles_view
        lic.put(KEY_CAT_TILES_VIEW, pref.getString(KEY_CAT_TILES_VIEW, null));

        return lic;
    }

    /**
     * Clear session details
     */
    public void clearCategoryTilesViewDetails() {
        // Clearing all data from Shared Preferences
        editor.clear();
        // Clear wipes the whole file, so isCategoryTilesView returns false until a new session is
        // created.
        editor.commit();
    }

    /**
     * Check Category View
     */
    public boolean isCategoryTilesView() {
        // This reports only that a flag was saved, not what the saved string says.
        return pref.getBoolean(IS_VALID_CAT_TILES_VIEW, false);
    }
}
