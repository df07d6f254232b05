/*
 * Base for pager adapters over a fixed tab list: the page count and titles come from the tabs, and
 * subclasses create pages in getItem. instantiateItem records each page fragment's tag by
 * position, so getFragment can later fetch the live fragment from the FragmentManager.
 */
package com.renretia.apps.footballplus.navigation;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.renretia.apps.footballplus.sliding.ViewPagerItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ViewPagerAdapterBase extends FragmentPagerAdapter {
    protected Map<Integer, String> _fragmentTags;
    protected FragmentManager _fragmentManager;
    protected List<ViewPagerItem> _tabs;

    public ViewPagerAdapterBase(FragmentManager fm, List<ViewPagerItem> tabs) {
        super(fm);
        _fragmentTags = new HashMap<Integer, String>();
        _fragmentManager = fm;
        _tabs = tabs;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass either reuses a fragment already attached under its tag or creates one
        // through getItem; in both cases the fragment's current tag is recorded.
        Object obj = super.instantiateItem(container, position);
        if (obj instanceof Fragment) {
            // record the fragment tag here.
            Fragment f = (Fragment) obj;
            String tag = f.getTag();
            _fragmentTags.put(position, tag);
        }
        return obj;
    }
    /**
     * Returns null for a position not yet instantiated, or when the manager no longer holds a
     * fragment with that tag.
     */
    public Fragment getFragment(int position){
        String tag = _fragmentTags.get(position);
        if (tag == null)
            return null;

        return _fragmentManager.findFragmentByTag(tag);
    }
    @Override
    public int getCount() {
        return _tabs.size();
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return _tabs.get(position).getTitle();
    }

}
