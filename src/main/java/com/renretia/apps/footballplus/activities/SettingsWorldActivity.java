/*
 * Builds the notification settings screen for the world app. After loading the XML preferences,
 * onCreate appends checkbox, list, ringtone, link and divider rows in display order, then
 * uppercaseTitles rewrites the titles of the notification rows. Every notification row's key is a
 * base name plus Globals.getKeyForWorldApp(""), and all of them but the ringtone depend on the
 * "SETTING_ALL" checkbox, so unchecking it disables them. Sound and vibration rows appear only
 * below Android 8.0, the lineup row only for two Push_Table values, and the privacy row only when
 * consent is not NOT_REQUIRED.
 */
package com.renretia.apps.footballplus.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.RingtonePreference;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.ListView;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.renretia.apps.footballplus.R;
import com.renretia.apps.footballplus.helpers.FavoriteTeamsListPreference;
import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.helpers.GlobalsToOverride;

public class SettingsWorldActivity extends PreferenceActivity implements FavoriteTeamsListPreference.IMyCallBack {

/**
 * Must run after every row is added, because findPreference only finds rows already on the screen;
 * the same key suffix is appended here so the lookups match the keys set in onCreate.
 */
private void uppercaseTitles() {
		try {

			// The null checks cover rows that were never added, such as the lineup row outside its
			// two Push_Table values; a row with no title would throw, and since all six lookups
			// share one try, the rows after it would keep their original case.
			Preference prefCheckall = findPreference("SETTING_ALL" + Globals.getKeyForWorldApp(""));
			if (prefCheckall != null) {
				prefCheckall.setTitle(prefCheckall.getTitle().toString().toUpperCase());
			}

			Preference prefCheckGoal = findPreference("SETTING_LIGA_1_GOAL" + Globals.getKeyForWorldApp(""));
			if (prefCheckGoal != null) {
				prefCheckGoal.setTitle(prefCheckGoal.getTitle().toString().toUpperCase());
			}
			
			Preference prefCheckStartStop = findPreference("SETTING_LIGA_1_START_STOP" + Globals.getKeyForWorldApp(""));
			if (prefCheckStartStop != null) {
				prefCheckStartStop.setTitle(prefCheckStartStop.getTitle().toString().toUpperCase());
			}

			Preference prefCheckHalfTime = findPreference("SETTING_LIGA_1_HALFTIME" + Globals.getKeyForWorldApp(""));
			if (prefCheckHalfTime != null) {
				prefCheckHalfTime.setTitle(prefCheckHalfTime.getTitle().toString().toUpperCase());
			}
			
			Preference prefTeams = findPreference("SETTING_LIGA_1_FAVORITE_TEAMS" + Globals.getKeyForWorldApp(""));
			if (prefTeams != null) {
				prefTeams.setTitle(prefTeams.getTitle().toString().toUpperCase());
			}
			
			Preference prefCheckLineup = findPreference("SETTING_LIGA_1_LINEUP" + Globals.getKeyForWorldApp(""));
			if (prefCheckLineup != null) {
				prefCheckLineup.setTitle(prefCheckLineup.getTitle().toString().toUpperCase());
			}

		} catch (Exception e) {
			Globals.log(e);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The XML rows come first; every row built below is appended after them in the order
			// of the addPreference calls.
			addPreferencesFromResource(R.layout.activity_settings_world);

			ListView lv = (ListView) findViewById(android.R.id.list);
			// Removing the list's own dividers leaves the settings_divider rows as the only
			// separators between groups.
			lv.setDivider(new ColorDrawable(Color.TRANSPARENT));
			lv.setDividerHeight(0);

			// Select proper theme.
			setTheme(R.style.AppThemeSettings);

			// Favourite teams.
			FavoriteTeamsListPreference prefTeams = new FavoriteTeamsListPreference(this);
			// The teams picker is built here but added later, between the half-time and lineup
			// rows; its key is set before it is added so its stored selection is used once it
			// joins the screen.
			prefTeams.setPersistent(true);
			prefTeams.setKey("SETTING_LIGA_1_FAVORITE_TEAMS" +  Globals.getKeyForWorldApp(""));
			prefTeams.setDialogTitle(R.string.txtPrefLiveMultiSum);
			
			// Push switch
			CheckBoxPreference prefCheckEnable = new CheckBoxPreference(this);
			// Master switch: a CheckBoxPreference disables its dependents while unchecked, so
			// every row naming this key in setDependency is greyed out when it is off. Defaults
			// only apply while nothing is stored under a key.
			prefCheckEnable.setKey("SETTING_ALL" + Globals.getKeyForWorldApp(""));
			prefCheckEnable.setDefaultValue(true);
			prefCheckEnable.setTitle(getText(R.string.txtNotificationAll));
			getPreferenceScreen().addPreference(prefCheckEnable);
			
			// Divider.
			Preference prefDivider1 = new Preference(this);
		    prefDivider1.setLayoutResource(com.renretia.apps.footballplus.R.layout.settings_divider);
		    getPreferenceScreen().addPreference(prefDivider1);
		    
		    // Goal.
		    CheckBoxPreference prefCheckNotifyGoal = new CheckBoxPreference(this);
		    prefCheckNotifyGoal.setKey("SETTING_LIGA_1_GOAL" + Globals.getKeyForWorldApp(""));
		    prefCheckNotifyGoal.setDefaultValue(true);
		    prefCheckNotifyGoal.setTitle(getText(R.string.txtPrefLiveNotifyGoalTit));
		    prefCheckNotifyGoal.setSummary(getText(R.string.txtPrefLiveNotifyGoalSum));
	        getPreferenceScreen().addPreference(prefCheckNotifyGoal);
	        // setDependency looks the key up among rows already on the screen, so it must follow
	        // addPreference and the master switch must already be added; called earlier, the
	        // lookup would fail and throw.
	        prefCheckNotifyGoal.setDependency("SETTING_ALL" + Globals.getKeyForWorldApp(""));
	        
	        // Start/Stop.
		    CheckBoxPreference prefCheckStartStop = new CheckBoxPreference(this);
		    prefCheckStartStop.setKey("SETTING_LIGA_1_START_STOP" + Globals.getKeyForWorldApp(""));
		    prefCheckStartStop.setDefaultValue(true);
		    prefCheckStartStop.setTitle(getText(R.string.txtPrefLiveNotifyStartEndTit));
		    prefCheckStartStop.setSummary(getText(R.string.txtPrefLiveNotifyStartEndSum));
	        getPreferenceScreen().addPreference(prefCheckStartStop);
	        prefCheckStartStop.setDependency("SETTING_ALL" + Globals.getKeyForWorldApp(""));
	        
		    // Half Time.
		    CheckBoxPreference prefCheckHalfTime = new CheckBoxPreference(this);
		    prefCheckHalfTime.setKey("SETTING_LIGA_1_HALFTIME" + Globals.getKeyForWorldApp(""));
		    // Half time is the only notification row that is off by default.
		    prefCheckHalfTime.setDefaultValue(false);
		    prefCheckHalfTime.setTitle(getText(R.string.txtPrefLiveNotifyHalfTimeTit));
		    prefCheckHalfTime.setSummary(getText(R.string.txtPrefLiveNotifyHalfTimeSum));
	        getPreferenceScreen().addPreference(prefCheckHalfTime);
	        prefCheckHalfTime.setDependency("SETTING_ALL" + Globals.getKeyForWorldApp(""));
	        
		    // Users selections.
		    prefTeams.setTitle(getText((R.string.txtPrefLiveMultiTit)));
			prefTeams.setSummary(getText((R.string.txtPrefLiveMultiSum)));
			getPreferenceScreen().addPreference(prefTeams);
	        prefTeams.setDependency("SETTING_ALL" + Globals.getKeyForWorldApp(""));
	        
	        // Lineup.
	        if (GlobalsToOverride.Push_Table.equals("WEurope") || GlobalsToOverride.Push_Table.equals("WFinals")) {
	        	CheckBoxPreference prefCheckLineup = new CheckBoxPreference(this);
	        	prefCheckLineup.setKey("SETTING_LIGA_1_LINEUP" + Globals.getKeyForWorldApp(""));
	        	prefCheckLineup.setDefaultValue(true);
	        	prefCheckLineup.setTitle(getText(R.string.txtLiveLineupTitle));
	        	prefCheckLineup.setSummary(getText(R.string.txtLiveLineupSummary));
	        	getPreferenceScreen().addPreference(prefCheckLineup);
	        	prefCheckLineup.setDependency("SETTING_ALL" + Globals.getKeyForWorldApp(""));
	        }

	        // If pre-Oreo.
	        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
	        	
	        // Divider.
	    	Preference prefDivider2 = new Preference(this);
		    prefDivider2.setLayoutResource(com.renretia.apps.footballplus.R.layout.settings_divider);
		    getPreferenceScreen().addPreference(prefDivider2);
		    
		    // Play sound (turn the effect on/off).
		    CheckBoxPreference prefCheckPlaySoundGoal = new CheckBoxPreference(this);
		    // The sound, ringtone and vibrate rows exist only below API 26; on newer systems none
		    // of them is shown or editable here.
		    prefCheckPlaySoundGoal.setKey("PLAY_SOUND" + Globals.getKeyForWorldApp(""));
		    prefCheckPlaySoundGoal.setDefaultValue(true);
		    prefCheckPlaySoundGoal.setTitle(getText(R.string.txtPrefLivePlaySoundTit));
		    prefCheckPlaySoundGoal.setSummary(getText(R.string.txtPrefLivePlaySoundSum));
	        getPreferenceScreen().addPreference(prefCheckPlaySoundGoal);
	        prefCheckPlaySoundGoal.setDependency("SETTING_ALL" + Globals.getKeyForWorldApp(""));
			
			// Ringtone : User can change the ringtone.
			RingtonePreference prefRingTone = new RingtonePreference(this);
			prefRingTone.setKey("RING_TONE"+ Globals.getKeyForWorldApp(""));
			// With nothing stored, the ringtone falls back to the system default notification
			// sound URI.
			prefRingTone.setDefaultValue(Settings.System.DEFAULT_NOTIFICATION_URI.toString());
			prefRingTone.setTitle(getText(R.string.txtPrefLiveRingtoneTit));
			prefRingTone.setSummary(getText(R.string.txtPrefLiveRingtoneSum));
			prefRingTone.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);

			// Ringtone dependent on sound ON/OFF.
			getPreferenceScreen().addPreference(prefRingTone);
			// The ringtone depends on PLAY_SOUND rather than the master switch, so it is disabled
			// while sound is off; when SETTING_ALL is off, PLAY_SOUND is disabled and in turn
			// disables the ringtone.
			prefRingTone.setDependency("PLAY_SOUND" + Globals.getKeyForWorldApp(""));
			
			// Vibrate.
			CheckBoxPreference prefCheckVibrateOnGoal = new CheckBoxPreference(this);
			prefCheckVibrateOnGoal.setKey("VIBRATE" + Globals.getKeyForWorldApp(""));
			prefCheckVibrateOnGoal.setDefaultValue(true);
			prefCheckVibrateOnGoal.setTitle(getText(R.string.txtPrefLiveVibrateTit));
			prefCheckVibrateOnGoal.setSummary(getText(R.string.txtPrefLiveVibrateSum));
	        getPreferenceScreen().addPreference(prefCheckVibrateOnGoal);
	        prefCheckVibrateOnGoal.setDependency("SETTING_ALL" + Globals.getKeyForWorldApp(""));
			}
			
			// Divider.
		    Preference prefDivider3 = new Preference(this);
		    prefDivider3.setLayoutResource(com.renretia.apps.footballplus.R.layout.settings_divider);
		    getPreferenceScreen().addPreference(prefDivider3);

			// Settings.
			Preference prefSettings = new Preference(this);
			prefSettings.setTitle(getText(R.string.menu_settings));
			prefSettings.setSummary("App...");
			try {
				String packageName = getPackageName();
				// The "package" URI names this app, so the system opens its own details page for
				// it; the new-task flag starts that page in a separate task.
				Intent intent = new Intent(	Settings.ACTION_APPLICATION_DETAILS_SETTINGS,Uri.fromParts("package", packageName, null));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				prefSettings.setIntent(intent);
			} catch (Exception e){
				// Nothing, ignore. 
			}
			// If building the intent failed, the row is still added but has no intent, so tapping
			// it opens nothing.
			getPreferenceScreen().addPreference(prefSettings);
			
			// Divider.
		    Preference prefDivider4 = new Preference(this);
		    prefDivider4.setLayoutResource(com.renretia.apps.footballplus.R.layout.settings_divider);
		    getPreferenceScreen().addPreference(prefDivider4);

		    // Cookie Policy.
		    if (shouldAskForAdConsent()) {
			    // Tapping opens AdConsentActivity; the row is omitted when consent is NOT_REQUIRED
			    // or the status check threw.
			    Preference prefPrivacy = new Preference(this);
			    prefPrivacy.setTitle(getText(R.string.cookie_lort_privacy));
			    prefPrivacy.setSummary(getText(R.string.cookie_lort_link));
			    prefPrivacy.setIntent(new Intent(this, AdConsentActivity.class));
				getPreferenceScreen().addPreference(prefPrivacy);
		    }
				
		    // Divider.
		    Preference prefDivider5 = new Preference(this);
		    prefDivider5.setLayoutResource(com.renretia.apps.footballplus.R.layout.settings_divider);
		    getPreferenceScreen().addPreference(prefDivider5);
		    
		    // Version.
		    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		    
		    // Get density for info.
		    DisplayMetrics displayMetrics = new DisplayMetrics();
		    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		    // Converts the dimension's pixel size back to dp; for example 600 px at density 2.0
		    // gives 300.0.
		    float widthInDp = getResources().getDimension(R.dimen.testWhichDimen) / displayMetrics.density;
		    
		    Preference prefVersion = new Preference(this);
		    // The cast truncates the dp value, so versionName "3.1", versionCode 42 and 300.0 dp
		    // give "3.1.42 (300)"; the row has no title.
		    prefVersion.setSummary(pInfo.versionName + "." + pInfo.versionCode + " (" + String.valueOf((int)widthInDp) + ")");
			getPreferenceScreen().addPreference(prefVersion);
			
			// Uppercase titles except for version.
			uppercaseTitles();
			
		} catch (Exception e) {
			// Any exception above stops the build, so rows after the failing step are missing and
			// uppercaseTitles is skipped; the screen still shows what was added.
			Globals.log(e);
		}
	}

	/**
	 * Check if need to ask for app privacy
	 */
	private boolean shouldAskForAdConsent() {
		// Starts false so a failed consent lookup hides the privacy row.
		boolean result = false;
		try {
			// Any status other than NOT_REQUIRED, including UNKNOWN, counts as needing the privacy
			// row.
			if (UserMessagingPlatform.getConsentInformation(SettingsWorldActivity.this).getConsentStatus() != ConsentInformation.ConsentStatus.NOT_REQUIRED) {
				result = true;
			}
		} catch (Exception e) {
			Globals.log(e);
		}
		return result;
	}

	// Called back by FavoriteTeamsListPreference; closes the settings screen.
	@Override
	public void callBackCall() {
		try {
			finish();
		} catch (Exception e) {
			Globals.log(e);
		}
	}
}
