package com.renretia.apps.footballplus.navigation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.renretia.apps.footballplus.fragments.TeamCounterFragment;
import com.renretia.apps.footballplus.fragments.TopScorerFragment;
import com.renretia.apps.footballplus.sliding.ViewPagerItem;

import java.util.List;

/**
 * Statistics tabs: top scorers, then the team counters. Only liga1 has the yellow card tab, so
 * elsewhere the counter packages start at red cards.
 */
public class ViewPagerAdapterTopScorer extends ViewPagerAdapterBase {
    // yellow cards, red cards, penalties, missed penalties
    private static final String[] COUNTER_PACKAGES = {"14", "15", "16", "17"};
    private String _ligaTag;

    public ViewPagerAdapterTopScorer(FragmentManager fm, List<ViewPagerItem> tabs, String ligaTag) {
        super(fm, tabs);
        _ligaTag = ligaTag;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        Bundle bundle = new Bundle();
        if (position == 0) {
            fragment = new TopScorerFragment();
            // Only the package id is set here; this page gets no EXTRAS argument.
            bundle.putString("PACKAGE_ID", "4");
        } else {
            fragment = new TeamCounterFragment();
            // With liga1's yellow card tab, position 1 maps to index 0 ("14"). Elsewhere position
            // 1 maps to index 1 ("15"), skipping yellow cards. Liga1 thus allows at most four
            // counter tabs, others three; a further position throws
            // ArrayIndexOutOfBoundsException.
            int index = _ligaTag.equals("liga1") ? position - 1 : position;
            bundle.putString("PACKAGE_ID", COUNTER_PACKAGES[index]);
            bundle.putString("EXTRAS", "");
        }
        fragment.setArguments(bundle);
        return fragment;
    }
}
