package com.daltevia.ajx.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.daltevia.ajx.utils.StringUtil;

/**
 * The app's settings: strings and numbers as they are, objects as Gson JSON.
 */
public class AppPreferences {
    private static final String NAME = "ajx_preferences";
    private static final String ROBOT_KEY = "robot_welcome";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null when nothing, or an empty string, is stored under the key.
     */
    public <T> T getObject(String key, Class<T> type) {
        String json = preferences.getString(key, "");
        return StringUtil.isBlank(json) ? null : gson.fromJson(json, type);
    }

    public void putObject(String key, Object value) {
        putString(key, value == null ? "" : gson.toJson(value));
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * Writes the token at once and tells whether it reached storage.
     */
    public boolean putSaveToken(String key, String token) {
        return preferences.edit().putString(key, token).commit();
    }

    public void saveRobot(String welcome) {
        putString(ROBOT_KEY, welcome);
    }
}
