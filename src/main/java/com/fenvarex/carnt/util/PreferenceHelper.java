/*
 * An eagerly created singleton that returns either a named private preference file or the app's
 * default preference file. It holds no state; every call goes through the given Context.
 */
package com.fenvarex.carnt.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences 的取得
 */
public class PreferenceHelper {

    private static final PreferenceHelper instance = new PreferenceHelper();

    private PreferenceHelper() {
    }

    public static PreferenceHelper getInstance() {
        return instance;
    }

    public SharedPreferences getSharedPreferences(Context context, String name) {
        // MODE_PRIVATE makes the file accessible only to this app.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences getDefaultPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
