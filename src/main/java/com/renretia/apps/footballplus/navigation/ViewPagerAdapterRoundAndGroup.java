/*
 * Builds the pages of a three-part pager: position 0 gets a SpinnerFragment, position 1 a
 * GroupsFragment, and every later position a TopScorerFragment. Each page's arguments combine its
 * own entry from _tabs with the game and match types fixed at construction, so all pages of one
 * pager share those two values.
 */
package com.renretia.apps.footballplus.navigation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.renretia.apps.footballplus.fragments.GroupsFragment;
import com.renretia.apps.footballplus.fragments.SpinnerFragment;
import com.renretia.apps.footballplus.fragments.TopScorerFragment;
import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.helpers.NotificationFavorites;
import com.renretia.apps.footballplus.sliding.ViewPagerItem;

import java.util.List;

/**
 * Round tab (spinner of rounds), group tab (group tables) and, where listed, top-scorer tab. Every
 * page gets its tab's package id and extras plus the game and match types given here.
 */
public class ViewPagerAdapterRoundAndGroup extends ViewPagerAdapterBase {
    private Globals.GAME_TYPE _gameType;
    private NotificationFavorites.MATCH_TYPE _matchType;

    public ViewPagerAdapterRoundAndGroup(FragmentManager fm, List<ViewPagerItem> tabs,
                                         Globals.GAME_TYPE gameType, NotificationFavorites.MATCH_TYPE matchType) {
        super(fm, tabs);
        _gameType = gameType;
        _matchType = matchType;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // The page kind comes from the position alone, not from the tab entry: a list of five tabs
        // gives pages 2, 3 and 4 each a TopScorerFragment.
        switch (position) {
            case 0:
                fragment = new SpinnerFragment();
                break;
            case 1:
                fragment = new GroupsFragment();
                break;
            default:
                fragment = new TopScorerFragment();
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putString("PACKAGE_ID", _tabs.get(position).getPackageId());
        bundle.putString("EXTRAS", _tabs.get(position).getExtras());
        // Both types are dereferenced on every call, so they must be non-null; only their int
        // values go into the Bundle.
        bundle.putInt("GAME_TYPE", _gameType.getIntValue());
        bundle.putInt("MATCH_TYPE", _matchType.getIntValue());
        fragment.setArguments(bundle);
        return fragment;
    }
}
