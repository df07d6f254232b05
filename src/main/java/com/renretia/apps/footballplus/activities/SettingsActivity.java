/*
 * Builds the main preference screen from an XML resource and then reshapes it at runtime. It drops
 * the sound entries on API 26 and later and removes the third league's entries. It appends a
 * divider, a system app-details shortcut and, when consent applies, an ad-consent entry, and fills
 * in the version and cup titles. It also walks the navigation adapter and, for each league item
 * whose standings cache is empty, starts a JSONAsyncTask that downloads the data and writes it to
 * that cache file. All of onCreate shares one try block, so a failing step is logged and every
 * step after it is skipped.
 */
package com.renretia.apps.footballplus.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.DisplayMetrics;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.renretia.apps.footballplus.R;
import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.helpers.GlobalsToOverride;
import com.renretia.apps.footballplus.navigation.NavigationAdapter;
import com.renretia.apps.footballplus.navigation.NavigationItem;

/**
 * Deprecation warnings are suppressed because PreferenceActivity, findPreference and
 * addPreferencesFromResource belong to the deprecated framework preference API.
 */
@SuppressWarnings("deprecation")
public class SettingsActivity extends PreferenceActivity
{
    /**
     * Rewrites a fixed list of league titles to upper case with String.toUpperCase(), which uses
     * the default locale. A key that findPreference does not find is skipped by its null check.
     * Any other exception, such as a preference with a null title, is swallowed and stops the
     * sequence, so later titles stay unchanged.
     */
    private void uppercaseTitles() {
        try {
            Preference pref;
            pref = findPreference("SETTING_LIGA_1");
            if (pref != null) {
                pref.setTitle(pref.getTitle().toString().toUpperCase());
            }
            pref = findPreference("SETTING_LIGA_1_GOAL");
            if (pref != null) {
                pref.setTitle(pref.getTitle().toString().toUpperCase());
            }
            pref = findPreference("SETTING_LIGA_1_START_STOP");
            if (pref != null) {
                pref.setTitle(pref.getTitle().toString().toUpperCase());
            }
            pref = findPreference("SETTING_LIGA_1_HALFTIME");
            if (pref != null) {
                pref.setTitle(pref.getTitle().toString().toUpperCase());
            }
            pref = findPreference("SETTING_LIGA_1_FAVORITE_TEAMS");
            if (pref != null) {
                pref.setTitle(pref.getTitle().toString().toUpperCase());
            }
            pref = findPreference("SETTING_LIGA_1_LINEUP");
            if (pref != null) {
                pref.setTitle(pref.getTitle().toString().toUpperCase());
            }
            pref = findPreference("SETTING_LIGA_2");
            if (pref != null) {
                pref.setTitle(pref.getTitle().toString().toUpperCase());
            }
            pref = findPreference("SETTING_LIGA_2_GOAL");
            if (pref != null) {
                pref.setTitle(pref.getTitle().toString().toUpperCase());
            }
            pref = findPreference("SETTING_LIGA_2_START_STOP");
            if (pref != null) {
                pref.setTitle(pref.getTitle().toString().toUpperCase());
            }
            pref = findPreference("SETTING_LIGA_2_HALFTIME");
            if (pref != null) {
                pref.setTitle(pref.getTitle().toString().toUpperCase());
            }
            pref = findPreference("SETTING_LIGA_2_FAVORITE_TEAMS");
            if (pref != null) {
                pref.setTitle(pref.getTitle().toString().toUpperCase());
            }
            pref = findPreference("SETTING_LIGA_3");
            if (pref != null) {
                pref.setTitle(pref.getTitle().toString().toUpperCase());
            }
            pref = findPreference("SETTING_LIGA_3_GOAL");
            if (pref != null) {
                pref.setTitle(pref.getTitle().toString().toUpperCase());
            }
            pref = findPreference("SETTING_LIGA_3_START_STOP");
            if (pref != null) {
                pref.setTitle(pref.getTitle().toString().toUpperCase());
            }
            pref = findPreference("SETTING_LIGA_3_HALFTIME");
            if (pref != null) {
                pref.setTitle(pref.getTitle().toString().toUpperCase());
            }
            pref = findPreference("SETTING_LIGA_3_FAVORITE_TEAMS");
            if (pref != null) {
                pref.setTitle(pref.getTitle().toString().toUpperCase());
            }
        } catch (Exception ex) {
        }
    }
    
    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try {
            // Inflates the preference hierarchy; every findPreference call below needs its key to
            // exist in this resource.
            addPreferencesFromResource(R.layout.activity_settings);
            
            // On API 26 (O) and later the vibrate, ring tone and play sound entries and their
            // divider are taken off the screen; older versions keep all four.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Preference pref;
                pref = findPreference("VIBRATE");
                getPreferenceScreen().removePreference(pref);
                
                pref = findPreference("RING_TONE");
                getPreferenceScreen().removePreference(pref);
                
                pref = findPreference("PLAY_SOUND");
                getPreferenceScreen().removePreference(pref);
                
                pref = findPreference("DIVIDER_1");
                getPreferenceScreen().removePreference(pref);
            }
            
            ListView lv = findViewById(android.R.id.list);
            // Color 0x000000 has alpha 0, so the list's own divider is transparent, and height 0
            // removes its space; visible separation comes from the settings_divider preferences
            // added below.
            lv.setDivider(new ColorDrawable(0x000000));
            lv.setDividerHeight(0);
            
            setTheme(R.style.AppThemeSettings);
            
            // Version summary: versionName.versionCode (test dimension in dp)
            {
                // The summary is versionName.versionCode followed by the testWhichDimen dimension
                // converted from pixels to dp and truncated by the int cast. For example,
                // versionName 2.1, versionCode 45 and 720 px at density 2.0 give "2.1.45 (360)".
                PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
                DisplayMetrics dm = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(dm);
                float tempWidthInPixels = this.getResources().getDimension(R.dimen.testWhichDimen);
                float tempWidthInDP = tempWidthInPixels / dm.density;
                
                Preference preference = findPreference("settings_version");
                preference.setSummary(pInfo.versionName + "." + pInfo.versionCode
                        + " (" + String.valueOf((int) tempWidthInDP) + ")");
            }
            
            // Divider
            {
                // A title-less preference whose only role is to draw the settings_divider layout
                // between entries.
                Preference preference = new Preference(this);
                preference.setLayoutResource(R.layout.settings_divider);
                getPreferenceScreen().addPreference(preference);
            }
            
            // System app details
            {
                Preference preference = new Preference(this);
                preference.setTitle(getText(R.string.menu_settings));
                preference.setSummary(getText(R.string.app_name) + " App...");
                
                try {
                    final String appPackage = getPackageName();
                    // Opens the system app-details screen for this package; FLAG_ACTIVITY_NEW_TASK
                    // starts it in its own task. If building the intent throws, the entry is still
                    // added, just without an action.
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", appPackage, null));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    preference.setIntent(intent);
                } catch (Exception ex) {
                }
                
                getPreferenceScreen().addPreference(preference);
            }
            
            // Divider
            {
                Preference preference = new Preference(this);
                preference.setLayoutResource(R.layout.settings_divider);
                getPreferenceScreen().addPreference(preference);
            }
            
            // Cookies
            if(shouldAskForAdConsent()) {
                // Reached only when shouldAskForAdConsent returns true; tapping the entry opens
                // AdConsentActivity.
                Preference preference = new Preference(this);
                preference.setTitle(getText(R.string.cookie_lort_privacy));
                preference.setSummary(getText(R.string.cookie_lort_link));
                
                Intent intent = new Intent(this, AdConsentActivity.class);
                preference.setIntent(intent);
                
                getPreferenceScreen().addPreference(preference);
            }
            
            {
                // Joins three labels with slashes, e.g. "Cup", "Relegation" and "Supercup" give
                // "Cup/Relegation/Supercup".
                String temp = getString(R.string.menu_cup) + "/" + getString(R.string.tab_relegation);
                temp += "/" + getString(R.string.tab_supercup);
                
                Preference pref = findPreference("SETTING_CUP");
                pref.setTitle(temp);
            }
            // liga3 Einstellungen löschen
            {
                // The third league's five entries and its divider are always removed, one block
                // each, before uppercaseTitles runs.
                Preference pref = findPreference("SETTING_LIGA_3");
                getPreferenceScreen().removePreference(pref);
            }
            {
                Preference pref = findPreference("SETTING_LIGA_3_GOAL");
                getPreferenceScreen().removePreference(pref);
            }
            {
                Preference pref = findPreference("SETTING_LIGA_3_START_STOP");
                getPreferenceScreen().removePreference(pref);
            }
            {
                Preference pref = findPreference("SETTING_LIGA_3_HALFTIME");
                getPreferenceScreen().removePreference(pref);
            }
            {
                Preference pref = findPreference("SETTING_LIGA_3_FAVORITE_TEAMS");
                getPreferenceScreen().removePreference(pref);
            }
            {
                Preference pref = findPreference("SETTING_LIGA_3_DIVIDER");
                getPreferenceScreen().removePreference(pref);
            }
            {
                // Prefetches standings for every LIGA navigation item. The cache file name comes
                // from the item's handler, and a download starts only when that cache reads as
                // null or empty, so a filled cache causes no network work.
                NavigationAdapter navigationAdapter = GlobalsToOverride.getNavigationAdapter(this);
                NavigationItem navigationItem;
                String cacheFile;
                
                for (int i = 0; i < navigationAdapter.getCount(); i++) {
                    navigationItem = navigationAdapter.getItem(i);
                    
                    if (navigationItem.getNavigationType() == NavigationAdapter.NavigationType.LIGA) {
                        cacheFile = Globals.getCurrentCacheStandingFromSpecificHandler(navigationItem.getHandler());
                        String cacheData = Globals.readFromCacheFile(this, cacheFile);
                        if (cacheData == null || cacheData.equals("")) {
                            // execute() queues the task on AsyncTask's default serial executor, so
                            // several missing caches download one after another, not in parallel.
                            new JSONAsyncTask(this, navigationItem, cacheFile).execute();
                        }
                    }
                } // for
            }
            
            // Runs after all additions and removals, so it works on the final set of entries.
            uppercaseTitles();
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 posting notifications needs the POST_NOTIFICATIONS runtime
                // permission; this asks on every onCreate with request code 0, and if the
                // permission is already granted Android reports the result without showing a
                // dialog.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
            }
        } catch (Exception ex) {
            Globals.log(ex);
        }
    }
    
    /**
     * Returns true unless the UMP consent status is NOT_REQUIRED or reading it throws. So UNKNOWN,
     * REQUIRED and OBTAINED all show the consent entry, while an exception hides it and is logged.
     */
    private boolean shouldAskForAdConsent() {
        boolean canRequestAds = true;
        try {
            ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(this);
            // No consent option needed where consent is not required.
            if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                canRequestAds = false;
            }
        } catch(Exception ex) {
            Globals.log(ex);
            canRequestAds = false;
        }
        return canRequestAds;
    }
    
    /**
     * Downloads one league's data off the main thread and stores it in the cache file that
     * onCreate chose; the String params given to execute() are not used.
     */
    class JSONAsyncTask extends AsyncTask<String, Void, String>
    {
        /**
         * Context used on the main thread by onPostExecute to write the cache file.
         */
        private Activity _activity;
        private NavigationItem _navigationItem;
        private String _cacheFile;
        
        public JSONAsyncTask(Activity activity, NavigationItem navigationItem, String cacheFile) {
            _activity = activity;
            _navigationItem = navigationItem;
            _cacheFile = cacheFile;
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        
        @Override
        protected String doInBackground(String... params) {
            try {
                // Handler and check value come from the navigation item, and the fixed arguments
                // "1" and "" are passed as given. Any exception becomes an empty string, which
                // onPostExecute treats as no data.
                return Globals.downloadDataFromSpecificHandler(
                        _navigationItem.getHandler(), _navigationItem.getMyCheck(), "1", "");
            } catch (Exception e) {
                Globals.log(e);
                return "";
            }
        }
        
        @Override
        protected void onPostExecute(String result) {
            try {
                // Empty results are not written, so a failed download leaves the cache empty and
                // the next onCreate starts the download again.
                if(!result.equals("")) {
                    Globals.writeToCacheFile(_activity, _cacheFile, result);
                }
            } catch (Exception e) {
                Globals.log(e);
            }
        }
    }
}
