package com.valvivex.pasjekdigitaldriver.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * Reads the session that sign-in saved in the app's preferences. Sign-in itself is not part of
 * this code; it writes these keys.
 */
public class PrefManager {

    public static final String PREF_NAME = "pasjek_session";
    public static final String KEY_BEARER_TOKEN = "bearer_token";
    public static final String KEY_USER_TOKEN = "user_token";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_LAYOUT_COLOR_ICON = "layout_color_icon";

    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Signed in means a bearer token is stored.
     */
    public boolean isLoggedIn() {
        String token = getBearerToken();
        return token != null && token.length() > 0;
    }

    public String getBearerToken() {
        return pref.getString(KEY_BEARER_TOKEN, null);
    }

    public String getUserToken() {
        return pref.getString(KEY_USER_TOKEN, "");
    }

    public String getLanguage() {
        return pref.getString(KEY_LANGUAGE, Locale.getDefault().getLanguage());
    }

    /**
     * True when the layout uses dark icons on a light accent.
     */
    public boolean getLayoutColorIcon() {
        return pref.getBoolean(KEY_LAYOUT_COLOR_ICON, false);
    }
}
