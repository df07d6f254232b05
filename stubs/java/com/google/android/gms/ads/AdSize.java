// Stand-in for the Google Mobile Ads SDK class AdSize: a banner size, which the stand-in AdView never draws.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

	public static final AdSize BANNER = new AdSize();

	private AdSize() {}

	/**
	 * Width ignored, unlike the SDK.
	 */
	public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
		return new AdSize();
	}
}
