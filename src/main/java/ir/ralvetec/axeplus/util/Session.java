package ir.ralvetec.axeplus.util;

import android.content.Context;
import android.content.SharedPreferences;

import ir.ralvetec.axeplus.model.ApiToken;
import ir.ralvetec.axeplus.model.User;

/**
 * The signed-in session, kept as strings in one private preferences file under the keys
 * api_token, user_id, user_name, user_phone (and firebase_token, which ApiMethod reads). Logging
 * out writes "" to them, so an empty api token means no session.
 */
public class Session {

    private static final String PREFS_NAME = "axeplus_session";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Gives "" for a key that was never stored, never null.
     */
    public static String getPref(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static void setPref(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static String getApiToken(Context context) {
        return getPref(context, "api_token");
    }

    public static boolean isLoggedIn(Context context) {
        return !getApiToken(context).isEmpty();
    }

    /**
     * Stores the token together with the user it belongs to.
     */
    public static void saveSession(Context context, ApiToken apiToken) {
        setPref(context, "api_token", apiToken.apiToken);
        saveUser(context, apiToken.user);
    }

    public static void saveUser(Context context, User user) {
        // One editor, so the three values land together.
        getPrefs(context).edit()
                .putString("user_id", String.valueOf(user.id))
                .putString("user_name", user.name)
                .putString("user_phone", user.phone)
                .apply();
    }
}
