/*
 * Runs once at process start to store the app version, the device's 24-hour clock setting and the
 * locale's date and time patterns in static Globals fields, then passes the application to
 * RateTheApp. Any exception is logged, and startup continues with whatever fields were already
 * set.
 */
package com.renretia.apps.footballplus;

import android.app.Application;
import android.content.Context;

import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.helpers.RateTheApp;

import java.text.SimpleDateFormat;

public class MyApplication extends Application{	
	
	@Override
	public void onCreate() {
		super.onCreate();
		try {
			Globals.initAppVersion(this);
			Globals.Is24HourFormat = android.text.format.DateFormat.is24HourFormat(this);
			java.text.DateFormat dtDate = android.text.format.DateFormat.getDateFormat(this);
			// A pattern is read only when the formatter is a SimpleDateFormat; otherwise that
			// Globals field keeps its previous value.
			if(dtDate instanceof SimpleDateFormat) Globals.MyLocaleDatePatternShort = ((SimpleDateFormat)dtDate).toPattern();
			dtDate = android.text.format.DateFormat.getLongDateFormat(this);
			if(dtDate instanceof SimpleDateFormat) Globals.MyLocaleDatePatternLong = ((SimpleDateFormat)dtDate).toPattern();
			// Every y is stripped and full month names become abbreviations, so "d MMMM y" ends up
			// as "d MMM " with a trailing space.
			Globals.MyLocaleDatePatternLong = Globals.MyLocaleDatePatternLong.replace("y", "");
			Globals.MyLocaleDatePatternLong = Globals.MyLocaleDatePatternLong.replace("MMMM", "MMM");
			dtDate = android.text.format.DateFormat.getTimeFormat(this);
			if(dtDate instanceof SimpleDateFormat) Globals.MyLocaleTimePattern = ((SimpleDateFormat)dtDate).toPattern();	
			
			RateTheApp.onStart(this);
		} catch (Exception e) {
			Globals.log(e);
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}
}
