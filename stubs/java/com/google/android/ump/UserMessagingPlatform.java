// Stand-in for the User Messaging Platform entry point: consent information kept on the device and
// a consent form that always loads.
package com.google.android.ump;

import android.content.Context;

public final class UserMessagingPlatform {

	private UserMessagingPlatform() {
	}

	public static ConsentInformation getConsentInformation(Context context) {
		return new ConsentInformation(context.getApplicationContext());
	}

	public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener, OnConsentFormLoadFailureListener failureListener) {
		successListener.onConsentFormLoadSuccess(new ConsentForm());
	}

	public interface OnConsentFormLoadSuccessListener {
		void onConsentFormLoadSuccess(ConsentForm consentForm);
	}

	public interface OnConsentFormLoadFailureListener {
		void onConsentFormLoadFailure(FormError formError);
	}
}
