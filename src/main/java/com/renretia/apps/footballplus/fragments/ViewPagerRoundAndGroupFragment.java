/*
 * Builds the tabs and pager for a competition screen whose layout depends on the NAVIGATION_TYPE
 * argument. onCreate stores the type in _navigationType and fills the inherited _tabs: two tabs
 * for CUP_WITH_GROUPS, three otherwise. onViewCreated then reads that field to pick the game type
 * and match type given to ViewPagerAdapterRoundAndGroup, and links the pager to the sliding tab
 * layout. The two callbacks must run in that order, because the adapter is built from the tabs and
 * the type recorded in onCreate.
 */
package com.renretia.apps.footballplus.fragments;

import android.os.Bundle;
import android.view.View;

import com.renretia.apps.footballplus.R;
import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.helpers.NotificationFavorites;
import com.renretia.apps.footballplus.navigation.NavigationAdapter;
import com.renretia.apps.footballplus.navigation.ViewPagerAdapterRoundAndGroup;
import com.renretia.apps.footballplus.sliding.SlidingTabLayout;
import com.renretia.apps.footballplus.sliding.ViewPagerItem;

public class ViewPagerRoundAndGroupFragment extends ViewPagerBaseFragment {

    /**
     * Set once in onCreate. It stays null if reading the argument throws, and a null value sends
     * onViewCreated to its final else branch (CL / CLEL).
     */
    private NavigationAdapter.NavigationType _navigationType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            // If getArguments() returns null, this throws; the catch below only logs it, leaving
            // _tabs empty and _navigationType null.
            _navigationType = NavigationAdapter.NavigationType.fromKey(getArguments().getInt("NAVIGATION_TYPE"));

            if (_navigationType == NavigationAdapter.NavigationType.CUP_WITH_GROUPS) {

                _tabs.add(new ViewPagerItem(0, getString(R.string.spinnerRound), "72", ""));
                _tabs.add(new ViewPagerItem(1, getString(R.string.txtGroup), "63", "gt=11&tbn=cupgroups"));

            } else {

                // Extra query text shared by the group and top-scorer tabs. It is "&gt=6" by
                // default and replaced for EL_LIVE; the tab strings are passed to ViewPagerItem
                // unchanged.
                String groupTag = "&gt=6";

                if (_navigationType == NavigationAdapter.NavigationType.EL_LIVE) {
                    groupTag = "&gt=5";
                }

                _tabs.add(new ViewPagerItem(0, getString(R.string.spinnerRound), "62", ""));
                _tabs.add(new ViewPagerItem(1, getString(R.string.txtGroup), "63", groupTag));
                _tabs.add(new ViewPagerItem(2, getString(R.string.tab_topscorers), "4", groupTag));
            }

        } catch (Exception e) {
            Globals.log(e);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Setup viewpagers

        if (_navigationType == NavigationAdapter.NavigationType.CUP_WITH_GROUPS) {
            _viewPagerAdapter = new ViewPagerAdapterRoundAndGroup(getChildFragmentManager(), _tabs, Globals.GAME_TYPE.CUP_WITH_GROUPS, NotificationFavorites.MATCH_TYPE.CUP);
        } else if (_navigationType == NavigationAdapter.NavigationType.EL_LIVE) {
            _viewPagerAdapter = new ViewPagerAdapterRoundAndGroup(getChildFragmentManager(), _tabs, Globals.GAME_TYPE.EL, NotificationFavorites.MATCH_TYPE.CLEL);
        } else {
            _viewPagerAdapter = new ViewPagerAdapterRoundAndGroup(getChildFragmentManager(), _tabs, Globals.GAME_TYPE.CL, NotificationFavorites.MATCH_TYPE.CLEL);
        }

        // A limit of 2 keeps up to two pages on each side of the current one alive, so all three
        // tabs (and both tabs in the cup layout) survive tab switches.
        _viewPager.setOffscreenPageLimit(2);
        _viewPager.setAdapter(_viewPagerAdapter);

        // Setup tablayout

        _slidingTabLayout = view.findViewById(R.id.tabs);

        _slidingTabLayout.setBackgroundResource(R.color.primary);

        _slidingTabLayout.setViewPager(_viewPager);

        _slidingTabLayout.setActivity(getActivity());

        _slidingTabLayout.setSlidingTabEventListener(new SlidingTabLayout.SlidingTabEventListener() {

            @Override
            public void onTabChanged(int position) {

            }
        });
    }
}
