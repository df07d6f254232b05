/*
 * Builds a league screen with seven tabs: one live page, four standings pages, one schedule page
 * and a relegation page. It reopens the tab last viewed for that league. onCreate reads the league
 * tag and the requested tab and fills _tabs; onViewCreated wires the adapter, pager and tab strip
 * and then jumps to the tab; onPause stores the current tab under a key built from the league tag.
 */
package com.renretia.apps.footballplus.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.renretia.apps.footballplus.R;
import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.navigation.ViewPagerAdapterLigaExtended;
import com.renretia.apps.footballplus.sliding.SlidingTabLayout;
import com.renretia.apps.footballplus.sliding.ViewPagerItem;

public class ViewPagerLigaExtendedFragment extends ViewPagerBaseFragment {
    
    private String _ligaTag;
    private int _gotoTab;

    @Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
    	// A missing LIGA_TAG becomes an empty string, which makes the saved-tab key the bare
    	// prefix.
    	_ligaTag = args.getString("LIGA_TAG", "");
    	_gotoTab = args.getInt("GOTO_TAB", 0);
        
		_tabs.add(new ViewPagerItem(0, getString(R.string.tab_live), "2", ""));
		_tabs.add(new ViewPagerItem(1, getString(R.string.tab_standings), "8", ""));
		_tabs.add(new ViewPagerItem(2, getString(R.string.tab_standings), "8", ""));
		_tabs.add(new ViewPagerItem(3, getString(R.string.tab_schedule), "3", ""));
		_tabs.add(new ViewPagerItem(4, getString(R.string.tab_standings), "8", ""));
		_tabs.add(new ViewPagerItem(5, getString(R.string.tab_standings), "8", ""));
		// Only the league tagged liga1 gets the relegation-and-supercup label; every other league
		// gets plain relegation, with the same request id.
		if (_ligaTag.equals("liga1")) {
			_tabs.add(new ViewPagerItem(3, getString(R.string.tab_relegation_supercup), "73", ""));
		} else {
			_tabs.add(new ViewPagerItem(3, getString(R.string.tab_relegation), "73", ""));
		}
		
		// ### Get last selected tab; use preference if nothing given
		if (_gotoTab == 0) {
			_gotoTab = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(SETTING_LAST_TAB + _ligaTag, 0);
		}
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) 
	{
		_viewPagerAdapter = new ViewPagerAdapterLigaExtended(getChildFragmentManager(), _tabs, _ligaTag);
		// Keeps every other page alive: with seven tabs the limit is six, so no page is rebuilt
		// when the user switches tabs.
		_viewPager.setOffscreenPageLimit(_tabs.size() - 1);
		_viewPager.setAdapter(_viewPagerAdapter);
		_slidingTabLayout = (SlidingTabLayout)v.findViewById(R.id.tabs);
		_slidingTabLayout.setBackgroundResource(R.color.primary);
		_slidingTabLayout.setViewPager(_viewPager);
		_slidingTabLayout.setActivity(getActivity());
		
		_slidingTabLayout.setSlidingTabEventListener(new SlidingTabLayout.SlidingTabEventListener() {
			@Override
			public void onTabChanged(int tab) {
			}
		});
		
		// ### Go to selected tab
		setCurrentTab(_gotoTab);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// ### Save current selected tab
		try {
			int lastTab = getCurrentTab();
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
    		// For the tag liga1 the key is SETTING_LAST_TABliga1, the same key onCreate reads;
    		// commit writes synchronously.
    		editor.putInt(SETTING_LAST_TAB + _ligaTag, lastTab);
    		editor.commit();
		} catch (Exception ex) {
			Globals.log(ex);
		}
	}
}
