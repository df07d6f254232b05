// Stand-in for the User Messaging Platform request parameters: nothing is sent anywhere, so the
// values are only accepted.
package com.google.android.ump;

public final class ConsentRequestParameters {

	private ConsentRequestParameters() {
	}

	public static final class Builder {

		public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
			return this;
		}

		public ConsentRequestParameters build() {
			return new ConsentRequestParameters();
		}
	}
}
