// Stand-in for the User Messaging Platform consent information: the update always succeeds, a form
// is always available, and the status (REQUIRED until the form is shown) lives in the default prefs.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

public final class ConsentInformation {

	static final String STATUS_KEY = "ump_consent_status";

	private final Context _context;

	ConsentInformation(Context context) {
		_context = context;
	}

	public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params, OnConsentInfoUpdateSuccessListener successListener, OnConsentInfoUpdateFailureListener failureListener) {
		successListener.onConsentInfoUpdateSuccess();
	}

	public int getConsentStatus() {
		// Defaults to REQUIRED; the SDK starts at UNKNOWN before any update.
		return PreferenceManager.getDefaultSharedPreferences(_context).getInt(STATUS_KEY, ConsentStatus.REQUIRED);
	}

	public boolean isConsentFormAvailable() {
		return true;
	}

	public static final class ConsentStatus {
		public static final int UNKNOWN = 0;
		public static final int NOT_REQUIRED = 1;
		public static final int REQUIRED = 2;
		public static final int OBTAINED = 3;

		private ConsentStatus() {
		}
	}

	public interface OnConsentInfoUpdateSuccessListener {
		void onConsentInfoUpdateSuccess();
	}

	public interface OnConsentInfoUpdateFailureListener {
		void onConsentInfoUpdateFailure(FormError formError);
	}
}
