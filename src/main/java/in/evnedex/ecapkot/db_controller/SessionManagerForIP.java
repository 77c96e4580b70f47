package in.evnedex.ecapkot.db_controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import in.evnedex.ecapkot.splash_activity.SplashActivity;

import java.util.HashMap;

/**
 * Keeps the server IP. IsValidIP doubles as the login state that checkLogin and isLoggedIn read.
 */
public class SessionManagerForIP {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Sharedpref file name
    private static final String PREF_NAME = "Ecap_Kot_Pref_IP";

    // All Shared Preferences Keys
    private static final String IS_VALID_IP = "IsValidIP";

    // Key (public to access from outside)
    public static final String KEY_SERVER_IP = "ecap_kot_server_ip";

    // Constructor
    public SessionManagerForIP(Context context) {
        this._context = context;
        // Mode 0 is MODE_PRIVATE.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // A single editor is shared, so edits stay pending until commit.
        editor = pref.edit();
    }

    /**
     * Create login session
     */
    public void createLoginSession(String serverIp) {
        // Storing IsValidIP in pref
        editor.putBoolean(IS_VALID_IP, true);

        // Storing server ip in pref
        editor.putString(KEY_SERVER_IP, serverIp);

        // commit changes
        editor.commit();
    }

    /**
     * Check login method wil check user login status
     * If false it will redirect user to splash page
     * Else won't do anything
     */
    public void checkLogin(){
        // Check login status
        if(!this.isLoggedIn()){
            // user is not logged in redirect him to Splash Activity
            Intent i = new Intent(_context, SplashActivity.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Starting Splash Activity
            _context.startActivity(i);
        }
    }

    /**
     * Get stored session data
     */
    public HashMap<String, String> getUserDetails(){
        // The key is always present. Its value is null when no IP was saved.
        HashMap<String, String> login = new HashMap<String, String>();
        // server ip
        login.put(KEY_SERVER_IP, pref.getString(KEY_SERVER_IP, null));

        return login;
    }

    /**
     * Clear session details
     * */
    public void logoutUser(){
        // Clearing all data from Shared Preferences
        editor.clear();
        // The commit must come before the redirect, so SplashActivity sees the cleared state and
        // isLoggedIn returns false.
        editor.commit();

        // After logout redirect user to splash Activity
        Intent i = new Intent(_context, SplashActivity.class);
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starting Splash Activity
        _context.startActivity(i);


    }

    /**
     * Quick check for login
     * **/
    // Get Login State
    public boolean isLoggedIn(){
        // Returns false until createLoginSession runs, and again after logoutUser.
        return pref.getBoolean(IS_VALID_IP, false);
    }
}
