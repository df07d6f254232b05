package com.renretia.apps.footballplus.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.renretia.apps.footballplus.R;
import com.renretia.apps.footballplus.helpers.AdHelper;
import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.helpers.GlobalsToOverride;
import com.renretia.apps.footballplus.models.NewSettings;
import com.renretia.apps.footballplus.navigation.NavigationItem;

/**
 * The app's start: restores the chosen push table, loads the settings (the cached ones, then the
 * server's, which it waits for), and then, unless the settings say the app has expired, runs the ad
 * consent check and opens MainActivity. An expired app shows a message and closes.
 * It has no layout of its own.
 */
public class LaunchActivity extends Activity {

    private static final String NEW_SETTINGS_CACHE = "NEW-SETTINGS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A dashboard choice or a push's table overrides this flavour's own table.
            String dashItem = PreferenceManager.getDefaultSharedPreferences(this).getString("DASH_ITEM", "");
            if (!dashItem.equals("")) {
                GlobalsToOverride.Push_Table = dashItem;
            }

            // Until a download arrives, the last stored settings (or the defaults) stand.
            NewSettings cached = new Gson().fromJson(Globals.readFromCacheFile(this, NEW_SETTINGS_CACHE), NewSettings.class);
            if (cached != null) {
                Globals.NEW_SETTINGS = cached;
            }
            loadNewSettings(GlobalsToOverride.getNavigationAdapter(this).getItem(0));
        } catch (Exception e) {
            Globals.log(e);
        }
    }

    /**
     * Downloads the settings (package 0) from the first league's handler and stores them. An expired
     * app then shows its message and closes when it is dismissed; else the consent check, which reads
     * the settings, runs and MainActivity opens when it completes.
     */
    private void loadNewSettings(final NavigationItem item) {
        final Context context = getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                try {
                    String result = Globals.downloadDataFromSpecificHandler(item.getHandler(), item.getMyCheck(), "0", "");
                    NewSettings settings = new Gson().fromJson(result, NewSettings.class);
                    if (settings != null) {
                        Globals.NEW_SETTINGS = settings;
                        Globals.writeToCacheFile(context, NEW_SETTINGS_CACHE, result);
                    }
                } catch (Exception e) {
                    Globals.log(e);
                }
                runOnUiThread(() -> {
                    if (Globals.NEW_SETTINGS.appExpired()) {
                        new AlertDialog.Builder(LaunchActivity.this)
                                .setMessage(R.string.app_expired)
                                .setPositiveButton(R.string.ok, null)
                                .setOnDismissListener(dialog -> finish())
                                .show();
                        return;
                    }
                    new AdHelper().checkForAdConsent(LaunchActivity.this, () -> {
                        startActivity(new Intent(LaunchActivity.this, MainActivity.class));
                        finish();
                    });
                });
            }
        }.start();
    }
}
