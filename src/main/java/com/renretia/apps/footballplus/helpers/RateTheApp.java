package com.renretia.apps.footballplus.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Counts the app's starts in the preferences.
 */
public class RateTheApp {
    private static final String APP_START_COUNT = "RATE_THE_APP_START_COUNT";

    public static void onStart(Context context) {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            int count = preferences.getInt(APP_START_COUNT, 0);
            preferences.edit().putInt(APP_START_COUNT, count + 1).apply();
        } catch (Exception e) {
            Globals.log(e);
        }
    }
}
