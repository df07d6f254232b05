/*
 * Builds the four league pages: live league matches, standings or groups, the schedule, and live
 * cup matches. Argument bundles pass the liga tag and package ids. For the Superliga and NordicBet
 * handlers, read from Globals.CurrentHandler when each page is created, other package ids are used
 * and a groups page replaces the standings.
 */
package com.renretia.apps.footballplus.navigation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.renretia.apps.footballplus.fragments.GroupsFragment;
import com.renretia.apps.footballplus.fragments.LiveFragment;
import com.renretia.apps.footballplus.fragments.ScheduleFragment;
import com.renretia.apps.footballplus.fragments.StandingFragment;
import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.helpers.NotificationFavorites;
import com.renretia.apps.footballplus.sliding.ViewPagerItem;

import java.util.List;

public class ViewPagerAdapterLiga extends ViewPagerAdapterBase {
    private String _ligaTag;
    public ViewPagerAdapterLiga(FragmentManager fm, List<ViewPagerItem> tabs,String ligaTag) {
        super(fm, tabs);
        _ligaTag = ligaTag;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Positions other than 0 to 3 return null.
        switch (position) {
            case 0:
                fragment = new LiveFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("MATCH_TYPE", NotificationFavorites.MATCH_TYPE.LIGA.getIntValue());
                // The two handlers use package 122 for live league matches; every other handler
                // uses 2.
                if(Globals.CurrentHandler.equals("SuperligaHandler") || Globals.CurrentHandler.equals("NordicBetHandler"))
                    bundle.putString("PACKAGE_ID", "122");
                else
                    bundle.putString("PACKAGE_ID", "2");
                bundle.putInt("GAME_TYPE", Globals.GAME_TYPE.LIGA.getIntValue());
                bundle.putBoolean("SHOW_BOTTOM_MARGIN", false);
                bundle.putString("LIGA_TAG", _ligaTag);
                fragment.setArguments(bundle);
                break;
            case 1:
                // For those handlers page 1 is a GroupsFragment with package 121; otherwise it is
                // a StandingFragment with no arguments.
                if(Globals.CurrentHandler.equals("SuperligaHandler") || Globals.CurrentHandler.equals("NordicBetHandler"))
                {
                    fragment = new GroupsFragment();
                    // bundle is the variable declared in case 0, reassigned here to a new Bundle,
                    // because all cases of the switch share one scope.
                    bundle = new Bundle();
                    bundle.putString("PACKAGE_ID", "121");
                    fragment.setArguments(bundle);
                }
                else
                    fragment = new StandingFragment();
                break;
            case 2:
                fragment = new ScheduleFragment();
                bundle = new Bundle();
                bundle.putString("LIGA_TAG", _ligaTag);
                // Only those two handlers get a package id here; for others the schedule receives
                // just the liga tag.
                if(Globals.CurrentHandler.equals("SuperligaHandler") || Globals.CurrentHandler.equals("NordicBetHandler"))
                    bundle.putString("PACKAGE_ID", "123");
                fragment.setArguments(bundle);
                break;
            case 3:
                fragment = new LiveFragment();
                bundle = new Bundle();
                // The cup live page uses the cup match and game types with the fixed package 73,
                // whatever the handler.
                bundle.putInt("MATCH_TYPE", NotificationFavorites.MATCH_TYPE.CUP.getIntValue());
                bundle.putString("PACKAGE_ID", "73");
                bundle.putInt("GAME_TYPE", Globals.GAME_TYPE.CUP.getIntValue());
                bundle.putBoolean("SHOW_BOTTOM_MARGIN", false);
                bundle.putString("LIGA_TAG", _ligaTag);
                fragment.setArguments(bundle);
                break;

        }
        return fragment;
    }
}
