/*
 * Shows an international group as two tabs, live and standings, whose page requests carry the
 * group tag. onCreate builds the tabs from the LIGA_TAG argument. onViewCreated hands them to an
 * adapter set up for international matches and games. onPause stores the selected tab under a key
 * built from the group tag.
 */
package com.renretia.apps.footballplus.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.renretia.apps.footballplus.R;
import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.helpers.NotificationFavorites;
import com.renretia.apps.footballplus.navigation.ViewPagerAdapterLiveAndGroup;
import com.renretia.apps.footballplus.sliding.SlidingTabLayout;
import com.renretia.apps.footballplus.sliding.ViewPagerItem;

public class ViewPagerLiveAndGroupFragment extends ViewPagerBaseFragment 
{		
	private String _ligaTag;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Get liga tag
		Bundle args = getArguments();
    	_ligaTag = args.getString("LIGA_TAG", "");
    	
		// Both requests carry gt=15 plus the tag: tag A gives gt=15&idg=A, and a missing tag
		// leaves idg empty.
		_tabs.add(new ViewPagerItem(0, getString(R.string.tab_live), "65", "gt=15&idg=" + _ligaTag));
		_tabs.add(new ViewPagerItem(1, getString(R.string.tab_standings), "66", "gt=15&idg=" + _ligaTag));
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) 
	{
		_viewPagerAdapter = new ViewPagerAdapterLiveAndGroup(getChildFragmentManager(), _tabs, NotificationFavorites.MATCH_TYPE.INTERNATIONAL, Globals.GAME_TYPE.INTERNATIONAL);
		// With two tabs the limit is one, so both pages stay alive.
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
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		try {
			// Save current selected tab
			int lastTab = getCurrentTab();
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
    		// The key is the prefix plus the group tag, for example SETTING_LAST_TABA for tag A.
    		editor.putInt(SETTING_LAST_TAB + _ligaTag, lastTab);
    		editor.commit();
		} catch (Exception ex) {
			Globals.log(ex);
		}
	}
}
