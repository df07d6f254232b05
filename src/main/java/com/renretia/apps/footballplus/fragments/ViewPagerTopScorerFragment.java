/*
 * Shows a league's player-statistics pages as tabs, with the league chosen by the LIGA_TAG
 * argument. onCreate stores the tag and builds the tab list. onViewCreated passes the same tabs
 * and tag to ViewPagerAdapterTopScorer and connects the pager to the sliding tab layout.
 */
package com.renretia.apps.footballplus.fragments;

import android.os.Bundle;
import android.view.View;

import com.renretia.apps.footballplus.R;
import com.renretia.apps.footballplus.navigation.ViewPagerAdapterTopScorer;
import com.renretia.apps.footballplus.sliding.ViewPagerItem;

public class ViewPagerTopScorerFragment extends ViewPagerBaseFragment {

    /**
     * Empty when the argument is absent, which selects the four-tab branch below.
     */
    private String _ligaTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _ligaTag = getArguments().getString("LIGA_TAG", "");

        _tabs.add(new ViewPagerItem(0, getString(R.string.tab_topscorers), "", ""));

        // Only "liga1" gets the yellow-cards tab, giving five tabs; every other tag gets four. The
        // positions are renumbered so they run from 0 to n-1 with no gaps.
        if (_ligaTag.equals("liga1")) {
            _tabs.add(new ViewPagerItem(1, getString(R.string.tab_yellowcards), "", ""));
            _tabs.add(new ViewPagerItem(2, getString(R.string.tab_redcards), "", ""));
            _tabs.add(new ViewPagerItem(3, getString(R.string.tab_penalty), "", ""));
            _tabs.add(new ViewPagerItem(4, getString(R.string.tab_missedpenalty), "", ""));
        } else {
            _tabs.add(new ViewPagerItem(1, getString(R.string.tab_redcards), "", ""));
            _tabs.add(new ViewPagerItem(2, getString(R.string.tab_penalty), "", ""));
            _tabs.add(new ViewPagerItem(3, getString(R.string.tab_missedpenalty), "", ""));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setup viewpagers

        _viewPagerAdapter = new ViewPagerAdapterTopScorer(getChildFragmentManager(), _tabs, _ligaTag);
        // size - 1 keeps every other page alive: with five tabs the limit is 4, so no statistics
        // page is torn down and rebuilt when switching tabs.
        _viewPager.setOffscreenPageLimit(_tabs.size() - 1);
        _viewPager.setAdapter(_viewPagerAdapter);

        // Setup tablayout

        _slidingTabLayout = view.findViewById(R.id.tabs);
        _slidingTabLayout.setBackgroundResource(R.color.primary);
        _slidingTabLayout.setViewPager(_viewPager);
        _slidingTabLayout.setActivity(getActivity());
    }
}
