package com.renretia.apps.footballplus.navigation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.renretia.apps.footballplus.fragments.LiveFragment;
import com.renretia.apps.footballplus.fragments.StandingFragment;
import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.helpers.NotificationFavorites;
import com.renretia.apps.footballplus.sliding.ViewPagerItem;

import java.util.List;

/**
 * Live tab and standings tab of one international group, each with its tab's package id and
 * extras plus the match and game types given here.
 */
public class ViewPagerAdapterLiveAndGroup extends ViewPagerAdapterBase {
    private NotificationFavorites.MATCH_TYPE _matchType;
    private Globals.GAME_TYPE _gameType;

    public ViewPagerAdapterLiveAndGroup(FragmentManager fm, List<ViewPagerItem> tabs,
                                        NotificationFavorites.MATCH_TYPE matchType, Globals.GAME_TYPE gameType) {
        super(fm, tabs);
        _matchType = matchType;
        _gameType = gameType;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        Bundle bundle = new Bundle();
        if (position == 0) {
            fragment = new LiveFragment();
            bundle.putBoolean("SHOW_BOTTOM_MARGIN", false);
        } else {
            fragment = new StandingFragment();
        }
        bundle.putString("PACKAGE_ID", _tabs.get(position).getPackageId());
        bundle.putString("EXTRAS", _tabs.get(position).getExtras());
        bundle.putInt("MATCH_TYPE", _matchType.getIntValue());
        bundle.putInt("GAME_TYPE", _gameType.getIntValue());
        fragment.setArguments(bundle);
        return fragment;
    }
}
