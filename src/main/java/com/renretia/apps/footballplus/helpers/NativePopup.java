package com.renretia.apps.footballplus.helpers;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Native ad for the match popup. There is no native-ad library in this build, so no ad is ever
 * loaded and addNativeAd adds nothing.
 */
public class NativePopup {
    /**
     * Called on every resume of the main screen to have an ad ready; with no ad network here none
     * gets ready.
     */
    public static void prepareNativeAds(Activity activity) {
    }

    /**
     * Would add the ready ad to the popup's layout; no ad is ever ready here, so nothing is added.
     */
    public static void addNativeAd(Activity activity, LinearLayout layout) {
    }
}
