// Stand-in for the User Messaging Platform consent form: show() stands for a person who accepts all,
// storing '1' for every IABTCF_* purpose and vendor and the OBTAINED status, then reporting no error.
package com.google.android.ump;

import android.app.Activity;
import android.preference.PreferenceManager;

import java.util.Arrays;

public final class ConsentForm {

	// Positions covered by the stored consent strings (a '1' at each index below this).
	private static final int CONSENT_LENGTH = 2000;

	ConsentForm() {
	}

	public void show(Activity activity, OnConsentFormDismissedListener listener) {
		char[] all = new char[CONSENT_LENGTH];
		Arrays.fill(all, '1');
		String accepted = new String(all);
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString("IABTCF_VendorConsents", accepted)
				.putString("IABTCF_PurposeConsents", accepted)
				.putString("IABTCF_VendorLegitimateInterests", accepted)
				.putString("IABTCF_PurposeLegitimateInterests", accepted)
				.putInt(ConsentInformation.STATUS_KEY, ConsentInformation.ConsentStatus.OBTAINED)
				.commit();
		listener.onConsentFormDismissed(null);
	}

	public interface OnConsentFormDismissedListener {
		void onConsentFormDismissed(FormError formError);
	}
}
