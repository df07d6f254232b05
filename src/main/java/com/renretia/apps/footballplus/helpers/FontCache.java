package com.renretia.apps.footballplus.helpers;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads each font file from the assets once and hands out the same Typeface after that.
 */
public class FontCache {
    private static final Map<String, Typeface> _fonts = new HashMap<String, Typeface>();

    /**
     * fontName is the file name in the assets, e.g. "RobotoCondensed-Regular.ttf". Gives null if
     * the file cannot be loaded.
     */
    public static synchronized Typeface get(Context context, String fontName) {
        Typeface typeface = _fonts.get(fontName);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontName);
                _fonts.put(fontName, typeface);
            } catch (Exception e) {
                Globals.log(e);
            }
        }
        return typeface;
    }
}
