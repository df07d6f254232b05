/*
 * Sets a flag in private preferences that forces the ad consent check, then immediately relaunches
 * LaunchActivity and closes, with no UI of its own.
 */
package com.renretia.apps.footballplus.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.renretia.apps.footballplus.helpers.Globals;

public class AdConsentActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState){		
		super.onCreate(savedInstanceState);		
		try {
			SharedPreferences prefs = getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
			// commit writes synchronously, so the flag is stored before LaunchActivity is started.
			prefs.edit().putBoolean("SETTINGS_FORCE_ADMOB_CONSENT_V2", true).commit();		
			Intent i = new Intent(AdConsentActivity.this, LaunchActivity.class);
			// CLEAR_TOP closes any activities above an existing LaunchActivity instance in the
			// task.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			// finish keeps this screen out of the back stack.
			finish();
		} catch (Exception e) {
			Globals.log(e);
		}
	}
}
