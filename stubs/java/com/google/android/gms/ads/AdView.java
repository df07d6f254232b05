// Stand-in for the Google Mobile Ads SDK class AdView: no ad network here, every load fails with
// no fill (code 3), reported to the listener later on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	private AdListener _adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		_adListener = adListener;
	}

	/** Drops the listener, so a released banner reports nothing more. */
	public void destroy() {
		_adListener = null;
	}

	/**
	 * Always fails; the SDK would request an ad.
	 */
	public void loadAd(AdRequest adRequest) {
		final AdListener listener = _adListener;
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(new LoadAdError(3, "No fill.")));
		}
	}
}
