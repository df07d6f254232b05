package com.renretia.apps.footballplus.helpers;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Shows a content view in a popup centred on the screen, sized to a share of the screen width.
 * A tap outside closes it.
 */
public class MyPopup {
    private Activity _activity;
    private PopupWindow _popupWindow;

    public MyPopup(Activity activity, View contentView) {
        _activity = activity;
        _popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        _popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        _popupWindow.setOutsideTouchable(true);
    }

    /**
     * widthShare is the share of the screen width the popup takes, e.g. 0.9f.
     */
    public void show(View anchor, float widthShare) {
        try {
            int width = (int) (_activity.getResources().getDisplayMetrics().widthPixels * widthShare);
            _popupWindow.setWidth(width);
            _popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            Globals.log(e);
        }
    }

    public int getWidth() {
        return _popupWindow.getWidth();
    }

    public void dismiss() {
        try {
            _popupWindow.dismiss();
        } catch (Exception e) {
            Globals.log(e);
        }
    }
}
