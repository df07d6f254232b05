/*
 * Base class for fragments that show tabbed pages in a ViewPager under a sliding tab strip, with
 * an ad area. onCreateView inflates the shared layout and keeps the pager. Subclasses fill _tabs
 * in onCreate and set _viewPagerAdapter and _slidingTabLayout in onViewCreated; after that,
 * refresh and the tab helpers work on this shared state.
 */
package com.renretia.apps.footballplus.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.renretia.apps.footballplus.R;
import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.navigation.ViewPagerAdapterBase;
import com.renretia.apps.footballplus.sliding.SlidingTabLayout;
import com.renretia.apps.footballplus.sliding.ViewPagerItem;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewPagerBaseFragment extends BaseFragment
{	    
    protected ViewPager _viewPager;
    protected ViewPagerAdapterBase _viewPagerAdapter;
    protected List<ViewPagerItem> _tabs = new ArrayList<ViewPagerItem>();
    protected SlidingTabLayout _slidingTabLayout;
    /**
     * Key prefix for the saved tab; subclasses append their liga tag, so each league remembers its
     * own tab.
     */
    protected final String SETTING_LAST_TAB = "SETTING_LAST_TAB";
    private View _viewPagerView;

    @Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
    	try {
	        _viewPagerView = inflater.inflate(R.layout.viewpager_fragment, container, false);
	        _viewPager = (ViewPager)_viewPagerView.findViewById(R.id.viewPager);
	        
	        // ### Setup ad banners
	        View llParent = (View)_viewPager.getParent();
	        // The ad container is looked up in the pager's parent, so it has to sit beside the
	        // pager in viewpager_fragment.
	        LinearLayout llAd = (LinearLayout)llParent.findViewById(R.id.ad);
	        setupBannersWithSandwich(llAd);
    	} catch (Exception ex) {
    		Globals.log(ex);
    	}
        
        return _viewPagerView;
    }
    
    @Override
    public void refresh(boolean useCache)
	{
    	try {
    		// Reloads only the page now selected, always with refresh(false) whatever useCache
    		// says, and skips pages that are not BaseFragment instances; _slidingTabLayout has to
    		// be set whenever the adapter is.
    		if (_viewPagerAdapter != null) {
	    		int tab = _slidingTabLayout.getCurrentPosition(); 
	    		Fragment f = _viewPagerAdapter.getFragment(tab);
	    		if (f instanceof BaseFragment) {
	    			((BaseFragment)f).refresh(false);
	    		}
    		}
    	} catch (Exception ex) {
    		Globals.log(ex);
    	}
    }
    
    public void setCurrentTab(int tab) {
    	try {
	    	// Out-of-range indexes are ignored: with four tabs, setCurrentTab(4) leaves the pager
	    	// where it is.
	    	if (_viewPager != null && _tabs.size() > tab) {
	    		_viewPager.setCurrentItem(tab);
	    	}
    	} catch (Exception ex) {
    		Globals.log(ex);
    	}
    }
    
    protected int getCurrentTab() {
    	int currentTab = 0;
    	// Before the view exists the answer is 0.
    	if (_viewPager != null) {
    		currentTab = _viewPager.getCurrentItem();
    	}
    	return currentTab;
    }
}
