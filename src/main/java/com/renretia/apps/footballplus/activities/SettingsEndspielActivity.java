/*
 * Builds a second preference screen from the activity_settings_endspiel resource. It drops the
 * sound entries on API 26 and later, appends a divider and, when consent applies, an ad-consent
 * entry, and fills the version summary. It then prefetches live group tables: for each
 * LIVE_WITH_GROUP navigation item whose live-table cache is empty, it starts a JSONAsyncTask that
 * downloads the table and writes it to that cache file. All steps share one try block, so a
 * failure is logged and skips what follows, and uppercaseTitles runs last.
 */
package com.renretia.apps.footballplus.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.DisplayMetrics;
import android.widget.ListView;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.renretia.apps.footballplus.R;
import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.helpers.GlobalsToOverride;
import com.renretia.apps.footballplus.navigation.NavigationAdapter;
import com.renretia.apps.footballplus.navigation.NavigationItem;

@SuppressWarnings("deprecation")
public class SettingsEndspielActivity extends PreferenceActivity
{
    /**
     * Upper-cases the titles of the all-leagues entry and the first league's entries with the
     * default locale. Missing keys are skipped, and any exception is swallowed, leaving the
     * remaining titles as they were.
     */
    private void uppercaseTitles() {
        try {
            Preference pref;
            pref = findPreference("SETTING_ALL");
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
        } catch (Exception ex) {
        }
    }
    
    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try {
            // Every key looked up below must exist in this resource.
            addPreferencesFromResource(R.layout.activity_settings_endspiel);
            
            // On API 26 and later the vibrate, ring tone and play sound entries and their divider
            // are removed; older versions keep them.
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
            // Alpha 0 and height 0 hide the list's built-in divider; the settings_divider
            // preference supplies separation instead.
            lv.setDivider(new ColorDrawable(0x000000));
            lv.setDividerHeight(0);
            
            setTheme(R.style.AppThemeSettings);
            
            // Divider
            {
                Preference preference = new Preference(this);
                preference.setLayoutResource(R.layout.settings_divider);
                getPreferenceScreen().addPreference(preference);
            }
            
            // The consent entry is added only when shouldAskForAdConsent is true, and it opens
            // AdConsentActivity.
            if(shouldAskForAdConsent()) {
                Preference preference = new Preference(this);
                preference.setTitle(getText(R.string.cookie_lort_privacy));
                preference.setSummary(getText(R.string.cookie_lort_link));
                
                Intent intent = new Intent(this, AdConsentActivity.class);
                preference.setIntent(intent);
                
                getPreferenceScreen().addPreference(preference);
            }
            
            // Version summary: versionName.versionCode (test dimension in dp)
            {
                // Same summary format as the main settings screen, versionName.versionCode (dp).
                // For example, 600 px at density 1.5 yields 400.
                PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
                DisplayMetrics dm = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(dm);
                float tempWidthInPixels = this.getResources().getDimension(R.dimen.testWhichDimen);
                float tempWidthInDP = tempWidthInPixels / dm.density;
                
                Preference preference = findPreference("settings_version");
                preference.setSummary(pInfo.versionName + "." + pInfo.versionCode
                        + " (" + String.valueOf((int) tempWidthInDP) + ")");
            }
            
            {
                // Only LIVE_WITH_GROUP items are prefetched, and only when their live-table cache
                // reads as null or empty.
                NavigationAdapter navigationAdapter = GlobalsToOverride.getNavigationAdapter(this);
                NavigationItem navigationItem;
                String cacheFile;
                
                for (int i = 0; i < navigationAdapter.getCount(); i++) {
                    navigationItem = navigationAdapter.getItem(i);
                    
                    if (navigationItem.getNavigationType() == NavigationAdapter.NavigationType.LIVE_WITH_GROUP) {
                        // The cache name is built from the same "gt=15&idg=" + liga tag string
                        // that doInBackground sends, so the file checked here is the one the task
                        // later writes; changing one string needs the other changed too. For
                        // example, tag 7 gives "gt=15&idg=7".
                        cacheFile = Globals.getCurrentCacheStandingLiveTable("gt=15&idg=" + navigationItem.getLigaTag());
                        String cacheData = Globals.readFromCacheFile(this, cacheFile);
                        if (cacheData == null || cacheData.equals("")) {
                            // Queued on AsyncTask's default serial executor, so missing tables
                            // download one at a time.
                            new JSONAsyncTask(this, navigationItem, cacheFile).execute();
                        }
                    }
                } // for
            }
            
            uppercaseTitles();
        } catch (Exception ex) {
            Globals.log(ex);
        }
    }
    
    /**
     * Returns false only for a NOT_REQUIRED consent status or when reading the status throws;
     * every other status shows the consent entry.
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
     * Fetches one group's live table in the background and caches it under the name that onCreate
     * computed; execute() is called without params.
     */
    class JSONAsyncTask extends AsyncTask<String, Void, String>
    {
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
                // "66" and the group query string are passed as given; any exception is logged and
                // turned into an empty string.
                return Globals.downloadDataFromSpecificHandler(
                        _navigationItem.getHandler(), _navigationItem.getMyCheck(), "66",
                        "gt=15&idg=" + _navigationItem.getLigaTag());
            } catch (Exception e) {
                Globals.log(e);
                return "";
            }
        }
        
        @Override
        protected void onPostExecute(String result) {
            try {
                // An empty result is never written, so the cache stays empty and the next onCreate
                // retries the download.
                if(!result.equals("")) {
                    Globals.writeToCacheFile(_activity, _cacheFile, result);
                }
            } catch (Exception e) {
                Globals.log(e);
            }
        }
    }
}
