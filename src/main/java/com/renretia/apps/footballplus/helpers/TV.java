package com.renretia.apps.footballplus.helpers;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

/**
 * TV channel logo of a match still to come. A channel id maps to the image resource "tv_<id>"
 * (mipmap, else drawable); a channel without one hides the logo.
 */
public class TV {

    public static void setTvLogo(Activity activity, ImageView ivTvLogo, String idTv) {
        try {
            String name = "tv_" + idTv;
            String packageName = activity.getPackageName();
            int resId = activity.getResources().getIdentifier(name, "mipmap", packageName);
            if (resId == 0) {
                resId = activity.getResources().getIdentifier(name, "drawable", packageName);
            }

            if (resId == 0) {
                ivTvLogo.setVisibility(View.GONE);
            } else {
                ivTvLogo.setImageResource(resId);
                ivTvLogo.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Globals.log(e);
        }
    }
}
