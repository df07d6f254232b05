package com.renretia.apps.footballplus.helpers;

import android.content.Context;

import com.renretia.apps.footballplus.R;
import com.renretia.apps.footballplus.navigation.NavigationAdapter;
import com.renretia.apps.footballplus.navigation.NavigationItem;

/**
 * What this flavour (italyFreeFlavor) shows: its push table, its drawer entries and its cup rounds.
 */
public class GlobalsToOverride {

    /** This flavour's push table; a dashboard choice or a push's table stored in DASH_ITEM overrides it. */
    public static String Push_Table = "Italy";

    /**
     * A new adapter on every call, holding this flavour's entries; callers may add their own. The
     * matches per round and round counts are those of the leagues the server stand-in serves.
     */
    public static NavigationAdapter getNavigationAdapter(Context context) {
        NavigationAdapter adapter = new NavigationAdapter(context);
        adapter.addItem(new NavigationItem(context.getString(R.string.menu_liga1), 1, NavigationAdapter.NavigationType.LIGA,
                "SerieAHandler", "YOUR_API_KEY", 3, 10, "SA", -1, "liga1"));
        adapter.addItem(new NavigationItem(context.getString(R.string.menu_statistics), 2, NavigationAdapter.NavigationType.STAT_HIGHSCORE,
                "SerieAHandler", "YOUR_API_KEY", 3, 10, "SA", -1, "liga1"));
        adapter.addItem(new NavigationItem(context.getString(R.string.menu_liga2), 1, NavigationAdapter.NavigationType.LIGA,
                "SerieBHandler", "YOUR_API_KEY", 2, 6, "SB", -1, "liga2"));
        adapter.addItem(new NavigationItem(context.getString(R.string.menu_cup), 1, NavigationAdapter.NavigationType.CUP,
                "SerieAHandler", "YOUR_API_KEY", -1, -1, "CUP", -1, "cup"));
        return adapter;
    }

    /** The cup's rounds, as sent in "round="; one for one with getSpinnerNamesCup1. */
    public static String[] getSpinnerExtrasCup1() {
        return new String[]{"1", "2", "3", "1/8", "1/4", "1/2", "Final"};
    }

    public static String[] getSpinnerNamesCup1(Context context) {
        String round = context.getText(R.string.spinnerRound) + " ";
        return new String[]{round + "1", round + "2", round + "3",
                context.getText(R.string.spinnerEight).toString(), context.getText(R.string.spinnerQuarter).toString(),
                context.getText(R.string.spinnerSemi).toString(), context.getText(R.string.spinnerFinal).toString()};
    }

    /** This flavour has one cup, so the second cup uses the same rounds. */
    public static String[] getSpinnerExtrasCup2() {
        return getSpinnerExtrasCup1();
    }

    public static String[] getSpinnerNamesCup2(Context context) {
        return getSpinnerNamesCup1(context);
    }
}
