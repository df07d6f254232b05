/*
 * Builds six pages for an extended league view: live league matches, three standings variants, the
 * schedule and two group standings. One Bundle is created per call, filled by the chosen case and
 * attached after the switch, so the StandingFragment pages differ only in their STANDING_EXTRA
 * value.
 */
package com.renretia.apps.footballplus.navigation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.renretia.apps.footballplus.fragments.LiveFragment;
import com.renretia.apps.footballplus.fragments.ScheduleFragment;
import com.renretia.apps.footballplus.fragments.StandingFragment;
import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.helpers.NotificationFavorites;
import com.renretia.apps.footballplus.sliding.ViewPagerItem;

import java.util.List;

public class ViewPagerAdapterLigaExtended extends ViewPagerAdapterBase {
    private String _ligaTag;

    public ViewPagerAdapterLigaExtended(FragmentManager fm, List<ViewPagerItem> tabs,String ligaTag) {
        super(fm, tabs);
        _ligaTag = ligaTag;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        switch (position) {
            case 0:
                fragment = new LiveFragment();
                bundle.putInt("MATCH_TYPE", NotificationFavorites.MATCH_TYPE.LIGA.getIntValue());
                bundle.putString("PACKAGE_ID", "2");
                bundle.putInt("GAME_TYPE", Globals.GAME_TYPE.LIGA.getIntValue());
                bundle.putBoolean("SHOW_BOTTOM_MARGIN", false);
                bundle.putString("LIGA_TAG", _ligaTag);
                break;
            case 1:
                fragment = new StandingFragment();
                // An empty extra here, while positions 2, 4 and 5 pass MESTER, GRP1 and GRP2; this
                // value is all that distinguishes the four standings pages.
                bundle.putString("STANDING_EXTRA", "");
                break;
            case 2:
                fragment = new StandingFragment();
                bundle.putString("STANDING_EXTRA", "MESTER");
                break;
            case 3:
                fragment = new ScheduleFragment();
                bundle.putString("LIGA_TAG", _ligaTag);
                break;
            case 4:
                fragment = new StandingFragment();
                bundle.putString("STANDING_EXTRA", "GRP1");
                break;
            case 5:
                fragment = new StandingFragment();
                bundle.putString("STANDING_EXTRA", "GRP2");
                break;

        }
        // Arguments are attached here for every case, including those that set only
        // STANDING_EXTRA.
        fragment.setArguments(bundle);
        return fragment;
    }
}
