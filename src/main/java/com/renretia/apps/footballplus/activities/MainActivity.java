/*
 * Main screen of the app: a side drawer lists competitions, and picking one either opens another
 * activity or swaps a fragment into the content frame. onCreate records a push table passed in the
 * launch intent, registers notifications, builds the layout and fills the drawer through
 * initNavigation. onResume then handles intent extras from a dashboard, a notification or an ad
 * URL, or else restores the position that onPause saved. A drawer click only stores the chosen
 * position; the switch happens in onDrawerClosed, which calls setFragmentList. That method also
 * copies the chosen item's settings into the Globals.Current* fields. The fields _lastPosition,
 * _clickedPosition and _fromClick carry state between these callbacks.
 */
package com.renretia.apps.footballplus.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.renretia.apps.footballplus.R;
import com.renretia.apps.footballplus.fragments.LiveFragment;
import com.renretia.apps.footballplus.fragments.SpinnerFragment;
import com.renretia.apps.footballplus.fragments.TopScorerFragment;
import com.renretia.apps.footballplus.fragments.ViewPagerLigaExtendedFragment;
import com.renretia.apps.footballplus.fragments.ViewPagerLigaFragment;
import com.renretia.apps.footballplus.fragments.ViewPagerLiveAndGroupFragment;
import com.renretia.apps.footballplus.fragments.ViewPagerRoundAndGroupFragment;
import com.renretia.apps.footballplus.fragments.ViewPagerTopScorerFragment;
import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.helpers.GlobalsToOverride;
import com.renretia.apps.footballplus.helpers.NativePopup;
import com.renretia.apps.footballplus.helpers.NotificationFavorites;
import com.renretia.apps.footballplus.helpers.Notifier;
import com.renretia.apps.footballplus.helpers.TeamCLEL;
import com.renretia.apps.footballplus.helpers.TeamCup;
import com.renretia.apps.footballplus.navigation.NavigationAdapter;
import com.renretia.apps.footballplus.navigation.NavigationItem;

public class MainActivity extends AppCompatActivity
{
    /**
     * Created in onCreate; onPostCreate, onConfigurationChanged and onOptionsItemSelected all
     * delegate to it, so it must exist before they run.
     */
    private ActionBarDrawerToggleCompat _drawerToggle;
    private DrawerLayout _layoutDrawer;
    private LinearLayout _linearDrawer;
    private ListView _listDrawer;
    /**
     * Rebuilt by initNavigation; every position stored in this class is an index into this
     * adapter.
     */
    private NavigationAdapter _navigationAdapter;

    /**
     * Null until setFragmentList shows a fragment screen; onResume treats null as meaning nothing
     * is shown yet.
     */
    private Fragment _currentFragment;

    /**
     * The stored key is this prefix followed by whatever Globals.getKeyForWorldApp("") returns;
     * the same is done for SETTING_LAST_POSITION.
     */
    private final String SETTING_NAVIGATION_LEARNED = "SETTING_NAVIGATION_LEARNED";
    private final String SETTING_LAST_POSITION = "SETTING_LAST_POSITION";

    /**
     * Position of the last fragment screen shown; onPause persists it unless it points at a
     * settings, Twitter or dashboard entry.
     */
    private int _lastPosition = 0;
    private int _clickedPosition = 0;
    /**
     * Set by a drawer click and cleared in onDrawerClosed, so only a close that follows a click
     * switches screens; closing by swipe or the home button does not.
     */
    private boolean _fromClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);

            Bundle extras = getIntent() == null ? null : getIntent().getExtras();
            if (extras != null)
            {
                // A missing extra reads as "", which leaves Push_Table untouched. A non-empty
                // value becomes GlobalsToOverride.Push_Table, which later decides whether the
                // settings entry is added and whether the last screen is restored.
                String tableName = extras.getString("FROM_PUSH_TABLE_NAME", "");
                if (!tableName.equals(""))
                {
                    GlobalsToOverride.Push_Table = tableName;
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                    SharedPreferences.Editor editor = preferences.edit();
                    // commit writes synchronously, so the value is stored before the layout is
                    // built.
                    editor.putString("DASH_ITEM", GlobalsToOverride.Push_Table);
                    editor.commit();

                }
            }

            // Permission request and push registration run before the layout is inflated.
            Notifier.requestPermission(this);
            Notifier.registerPush(this);

            //region InitLayout
            setContentView(R.layout.activity_main);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setElevation(0); //entfernt den Schatten unter der ActionBar

            _listDrawer = findViewById(R.id.listDrawer);
            _linearDrawer = findViewById(R.id.linearDrawer);
            _layoutDrawer = findViewById(R.id.layoutDrawer);
            _layoutDrawer.setDrawerShadow(R.mipmap.drawer_shadow, GravityCompat.START);

            _listDrawer.setOnItemClickListener(new DrawerItemClickListener());
            // Registering the toggle as the drawer listener is what makes onDrawerClosed and
            // onDrawerOpened below fire.
            _drawerToggle = new ActionBarDrawerToggleCompat(this, _layoutDrawer);
            _layoutDrawer.setDrawerListener(_drawerToggle);

            //Aktiviert in der ActionBar das anklicken für die linke Liste
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Must follow the findViewById calls, because initNavigation sets the adapter on
            // _listDrawer.
            initNavigation();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            // On the first launch the flag is false, so it is written as true and the drawer is
            // opened once; later launches leave the drawer closed.
            boolean navigationLearned = preferences.getBoolean(SETTING_NAVIGATION_LEARNED + Globals.getKeyForWorldApp(""), false);
            if (!navigationLearned)
            {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(SETTING_NAVIGATION_LEARNED + Globals.getKeyForWorldApp(""), true);
                editor.commit();
                _layoutDrawer.openDrawer(_linearDrawer);
            }
            showSettingsFirstTime(preferences);
            //endregion
        }
        catch (Exception e) { Globals.log(e); }
    }

    @Override
    public void onResume()
    {
        try
        {
            super.onResume();
            //region NativePopup
            NativePopup.prepareNativeAds(this);

            // Depends on the adapter built in onCreate; if it is null, the exception is logged and
            // the rest of onResume is skipped.
            if (_navigationAdapter.hasCupItem())
            {
                TeamCup.initTeamNames(this);
            }
            // The Champions League and Europa League rows read their team names from TeamCLEL.
            TeamCLEL.initTeamNames(this);
            //endregion

            boolean wasActivated = false;
            Bundle extras = getIntent().getExtras();
            if (extras != null)
            {
                boolean fromNotification = extras.getBoolean("FROM_NOTIFICATION");
                //region OwnAds
                String urlToOwnAds = extras.getString("URL_OWNAD");
                // The ad path runs only when the intent came from a notification and carries a
                // non-empty URL. wasActivated stays false, so the restore below can still run. A
                // failure to start the browser is swallowed.
                if (fromNotification && urlToOwnAds != null && !urlToOwnAds.equals("") )
                {
                    try
                    {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        browserIntent.setData(Uri.parse(urlToOwnAds));
                        this.startActivity(browserIntent);
                    }
                    catch (Exception ex) {}
                }
                else
                {
                    //endregion
                    wasActivated = true;

                    if (!fromNotification) //wenn man von Dashboard kommt
                    {
                        // Dashboard path: the drawer is rebuilt and position 1 is shown on tab 0,
                        // and that position is also kept as the last one.
                        wasActivated = extras.getBoolean("FROM_DASHBOARD", false);
                        if (wasActivated)
                        {
                            initNavigation();
                            _clickedPosition = 1;
                            _lastPosition = 1;
                            setFragmentList(1, 0);
                        }
                        // Removed so that a later resume of the same intent does not rebuild the
                        // drawer again.
                        getIntent().removeExtra("FROM_DASHBOARD");
                    }
                    else
                    {
                        // A notification target is matched by liga-tag prefix; GOTO_TAB defaults
                        // to 0 and only takes effect for LIGA and LIGA_EXTENTED entries.
                        String gotoLiga = extras.getString("GOTO_LIGA", "");
                        if (!gotoLiga.equals(""))
                        {
                            int position = getGotoLigaFromNavigationAdapter(gotoLiga);
                            _lastPosition = position;
                            _clickedPosition = position;
                            setFragmentList(position, extras.getInt("GOTO_TAB", 0));
                        }
                        else
                        {
                            // A notification with no target counts as not handled, so the saved
                            // screen is restored below.
                            wasActivated = false;
                        }
                    }
                }
                // After removal, a later resume reads fromNotification as false and enters the
                // dashboard branch; that branch finds no FROM_DASHBOARD and leaves wasActivated
                // false.
                getIntent().removeExtra("FROM_NOTIFICATION");
            }
            // Skipped entirely when Push_Table is empty.
            if (!wasActivated && !GlobalsToOverride.Push_Table.equals("") && _currentFragment == null)
            {
                // Restores the last screen only when no dashboard or notification target was
                // handled above and no screen is shown yet, so a later resume keeps the shown
                // fragment with its tab and loaded data. A saved position past the end of a
                // shorter menu makes setFragmentList fail inside its catch, so the screen stays
                // empty.
                _lastPosition = PreferenceManager.getDefaultSharedPreferences(this).getInt(SETTING_LAST_POSITION + Globals.getKeyForWorldApp(""), 0);
                _clickedPosition = _lastPosition;
                setFragmentList(_lastPosition, 0);
            }
        }
        catch (Exception e) { Globals.log(e); }
    }

    @Override
    public void onPause()
    {
        try
        {
            super.onPause();
            // Only fragment screens are remembered. An adapter that is null, or a position out of
            // range, throws here; the exception is caught, so nothing is saved.
            if (!isOutsideActivity(_lastPosition))
            {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(SETTING_LAST_POSITION + Globals.getKeyForWorldApp(""), _lastPosition);
                editor.commit();
            }
        }
        catch (Exception e) { Globals.log(e); }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toggle consumes the home press when its indicator handles it; otherwise the switch
        // below opens or closes the drawer itself.
        if (_drawerToggle.onOptionsItemSelected(item))
        {
            return true;
        }
        switch (item.getItemId())
        {
            case android.R.id.home:
                if (_layoutDrawer.isDrawerOpen(_linearDrawer))
                {
                    _layoutDrawer.closeDrawer(_linearDrawer);
                }
                else
                {
                    _layoutDrawer.openDrawer(_linearDrawer);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // Zustand der Drawer-Knopf synchronisieren
        _drawerToggle.syncState();
    }

    private void initNavigation()
    {
        try
        {
            // Items come from GlobalsToOverride first; the CL and EL entries are then appended,
            // and the settings entry is appended last only when a push table is set.
            _navigationAdapter = GlobalsToOverride.getNavigationAdapter(this);

            //region CL
            _navigationAdapter.addItem(new NavigationItem(getResources().getString(R.string.menu_tournament_cl), 1, NavigationAdapter.NavigationType.CL_LIVE,
                    "CLHandler", "CLffdf44Wfgffffee", -1, -1, "CL", 8, "cl"));
            //endregion


            _navigationAdapter.addItem(new NavigationItem(getResources().getString(R.string.menu_tournament_el), 1, NavigationAdapter.NavigationType.EL_LIVE,
                    "CLHandler", "CLffdf44Wfgffffee", -1, -1, "CL", 12, "el"));

            if (!GlobalsToOverride.Push_Table.equals(""))
            {
                _navigationAdapter.addItem(new NavigationItem(getResources().getString(R.string.menu_settings), 1, NavigationAdapter.NavigationType.SETTINGS,
                        "", ""
                        , -1, -1, "", -1, ""));
            }

            // Sets a handler before any screen is chosen, using the first adapter item.
            Globals.CurrentHandler = _navigationAdapter.getItem(0).getHandler();
            _listDrawer.setAdapter(_navigationAdapter);
        }
        catch (Exception e) { Globals.log(e); }
    }

    private boolean isOutsideActivity(int position)
    {
        // These types open another activity, or are otherwise not kept as _lastPosition or saved
        // in onPause.
        if (_navigationAdapter.getItem(position).getNavigationType() == NavigationAdapter.NavigationType.SETTINGS)
        {
            return true;
        }
        else if (_navigationAdapter.getItem(position).getNavigationType() == NavigationAdapter.NavigationType.TWITTER)
        {
            return true;
        }
        else if (_navigationAdapter.getItem(position).getNavigationType() == NavigationAdapter.NavigationType.DASHBOARD)
        {
            return true;
        }
        return false;
    }

    private void showSettingsFirstTime(SharedPreferences preferences)
    {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        _drawerToggle.onConfigurationChanged(newConfig);
    }

    private class ActionBarDrawerToggleCompat extends ActionBarDrawerToggle
    {
        public ActionBarDrawerToggleCompat(Activity act, DrawerLayout drawerLayout)
        {
            // 0 is passed for both the open and the close description resource IDs.
            super(act, drawerLayout, 0, 0);
        }

        @Override
        public void onDrawerClosed(View view)
        {
            if (_fromClick)
            {
                _fromClick = false;
                // Clicking the entry already shown just closes the drawer without reloading.
                if (_clickedPosition != _lastPosition)
                {

                    // For settings, Twitter or dashboard entries _lastPosition is left alone, so
                    // the remembered screen stays the previous fragment. Clicking settings again
                    // later still differs from _lastPosition and reopens it.
                    if (!isOutsideActivity(_clickedPosition))
                    {
                        _lastPosition = _clickedPosition;
                    }
                    setFragmentList(_clickedPosition, 0);
                }
            }
        }

        @Override
        public void onDrawerOpened(View drawerView)
        {
            // Redraws the rows on every open, so check marks set by setFragmentList show up.
            _navigationAdapter.notifyDataSetChanged();
        }
    }

    // Die Click-Listener für alle einträge der linken Drawer-Liste
    private class DrawerItemClickListener implements ListView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The switch is deferred to onDrawerClosed, so the fragment is replaced after the
            // drawer has finished closing.
            _fromClick = true;
            _clickedPosition = position;
            _layoutDrawer.closeDrawer(_linearDrawer);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try
        {
            super.onActivityResult(requestCode, resultCode, data);
            // Runs after any activity started for a result returns, including settings with
            // request code 0; resultCode and data are not read.
            Notifier.sentToWanida(this);
        }
        catch (Exception e) { Globals.log(e); }
    }

    public void setFragmentList(int position, int gotoTab)
    {
        try
        {
            // An out-of-range position throws here; the catch logs it and the current screen
            // stays.
            NavigationItem item = _navigationAdapter.getItem(position);
            if (item.getNavigationType() == NavigationAdapter.NavigationType.SETTINGS)
            {
                Intent goToIntent = new Intent(getApplicationContext(), SettingsActivity.class);
                // Started for a result so that onActivityResult runs on return; the drawer check
                // and the shown fragment are not changed.
                startActivityForResult(goToIntent, 0);
            }
            else if (item.getNavigationType() == NavigationAdapter.NavigationType.DASHBOARD)
            {
                Intent goToIntent = new Intent(this, DashboardActivity.class);
                startActivity(goToIntent);
                // finish removes this activity, so going back from the dashboard does not return
                // here.
                finish();

            }
            else
            {
                setSubtitleActionBar(position);

                // These globals are set before the transaction below is committed.
                Globals.CurrentHandler = item.getHandler();
                Globals.CurrentMyCheck = item.getMyCheck();
                Globals.CurrentMatchesPerRound = item.getMatchesPerRound();
                Globals.CurrentRoundCount = item.getRoundCount();
                Globals.CurrentTournamentPrefix = item.getTournamentPrefix();
                Globals.CurrentGroupsCount = item.getGroupsCount();

                Bundle bundle = new Bundle();
                // Each type picks a fragment class and its arguments; only the LIGA and
                // LIGA_EXTENTED branches forward gotoTab.
                if (item.getNavigationType() == NavigationAdapter.NavigationType.LIGA)
                {
                    _currentFragment = new ViewPagerLigaFragment();
                    bundle.putString("LIGA_TAG", item.getLigaTag());
                    bundle.putInt("GOTO_TAB", gotoTab);
                }
                else if (item.getNavigationType() == NavigationAdapter.NavigationType.LIGA_EXTENTED)
                {
                    _currentFragment = new ViewPagerLigaExtendedFragment();
                    bundle.putString("LIGA_TAG", item.getLigaTag());
                    bundle.putInt("GOTO_TAB", gotoTab);
                }
                else if (item.getNavigationType() == NavigationAdapter.NavigationType.STAT_HIGHSCORE)
                {
                    _currentFragment = new ViewPagerTopScorerFragment();
                    bundle.putString("LIGA_TAG", item.getLigaTag());
                }

                else if (item.getNavigationType() == NavigationAdapter.NavigationType.CL_LIVE)
                {
                    // CL and EL share one fragment class and differ only by the NAVIGATION_TYPE
                    // value.
                    _currentFragment = new ViewPagerRoundAndGroupFragment();
                    bundle.putInt("NAVIGATION_TYPE", NavigationAdapter.NavigationType.CL_LIVE.getIntValue());
                }
                else if (item.getNavigationType() == NavigationAdapter.NavigationType.EL_LIVE)
                {
                    _currentFragment = new ViewPagerRoundAndGroupFragment();
                    bundle.putInt("NAVIGATION_TYPE", NavigationAdapter.NavigationType.EL_LIVE.getIntValue());
                }
                else if (item.getNavigationType() == NavigationAdapter.NavigationType.CUP)
                {
                    _currentFragment = new SpinnerFragment();
                    bundle.putString("PACKAGE_ID", "72");
                    bundle.putInt("GAME_TYPE", Globals.GAME_TYPE.CUP.getIntValue());
                    bundle.putInt("MATCH_TYPE", NotificationFavorites.MATCH_TYPE.CUP.getIntValue());
                }
                else if (item.getNavigationType() == NavigationAdapter.NavigationType.CUP_TWO)
                {
                    // The three SpinnerFragment variants differ by GAME_TYPE; CUP_TWO still passes
                    // the CUP match type.
                    _currentFragment = new SpinnerFragment();
                    bundle.putString("PACKAGE_ID", "72");
                    bundle.putInt("GAME_TYPE", Globals.GAME_TYPE.CUP_TWO.getIntValue());
                    bundle.putInt("MATCH_TYPE", NotificationFavorites.MATCH_TYPE.CUP.getIntValue());
                }
                else if (item.getNavigationType() == NavigationAdapter.NavigationType.INTERNATIONAL)
                {
                    _currentFragment = new SpinnerFragment();
                    bundle.putString("PACKAGE_ID", "72");
                    bundle.putInt("GAME_TYPE", Globals.GAME_TYPE.INTERNATIONAL.getIntValue());
                    bundle.putInt("MATCH_TYPE", NotificationFavorites.MATCH_TYPE.INTERNATIONAL.getIntValue());
                }
                else if (item.getNavigationType() == NavigationAdapter.NavigationType.INTERNATIONAL_LIVE)
                {
                    _currentFragment = new LiveFragment();
                    bundle.putString("PACKAGE_ID", "67");
                    bundle.putInt("GAME_TYPE", Globals.GAME_TYPE.INTERNATIONAL.getIntValue());
                    bundle.putInt("MATCH_TYPE", NotificationFavorites.MATCH_TYPE.INTERNATIONAL.getIntValue());
                    bundle.putBoolean("SHOW_BOTTOM_MARGIN", true);
                    bundle.putInt("NAVIGATION_TYPE", NavigationAdapter.NavigationType.INTERNATIONAL_LIVE.getIntValue());
                }
                else if (item.getNavigationType() == NavigationAdapter.NavigationType.CUP_WITH_GROUPS)
                {
                    _currentFragment = new ViewPagerRoundAndGroupFragment();
                    bundle.putInt("NAVIGATION_TYPE", NavigationAdapter.NavigationType.CUP_WITH_GROUPS.getIntValue());
                }
                else if (item.getNavigationType() == NavigationAdapter.NavigationType.LIVE_WITH_GROUP)
                {
                    _currentFragment = new ViewPagerLiveAndGroupFragment();
                    bundle.putString("LIGA_TAG", item.getLigaTag());
                }
                else if (item.getNavigationType() == NavigationAdapter.NavigationType.TOP_SCORER)
                {
                    _currentFragment = new TopScorerFragment();
                    // Only a liga tag of exactly "int" adds GAME_TYPE; any other tag gives the
                    // fragment an empty bundle.
                    if (item.getLigaTag().equals("int"))
                    {
                        bundle.putInt("GAME_TYPE", Globals.GAME_TYPE.INTERNATIONAL.getIntValue());
                    }
                }
                else if (item.getNavigationType() == NavigationAdapter.NavigationType.ONLY_LIVE)
                {
                    _currentFragment = new LiveFragment();
                    bundle.putString("PACKAGE_ID", "72");
                    bundle.putInt("MATCH_TYPE", NotificationFavorites.MATCH_TYPE.INTERNATIONAL.getIntValue());
                    bundle.putString("EXTRAS", item.getLigaTag());
                }

                // Arguments are attached before the transaction. replace removes whatever fragment
                // content_frame held, and the new one fades in while the old one plays the
                // disappear animation.
                _currentFragment.setArguments(bundle);
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.fade,R.anim.disappear)
                        .replace(R.id.content_frame, _currentFragment).commit();

                // Clears earlier marks first, then marks this position, so the drawer highlights
                // the screen just shown.
                _navigationAdapter.resetCheck();
                _navigationAdapter.setChecked(position, true);
            }
        }
        catch (Exception e) { Globals.log(e); }
    }

    private void setSubtitleActionBar(int position)
    {
        try
        {
            // The subtitle is the title of the chosen navigation item.
            String title = _navigationAdapter.getItem(position).getTitle();
            getSupportActionBar().setSubtitle(title);
        }
        catch (Exception e) { Globals.log(e); }
    }

    /**
     * Returns the first item whose non-empty liga tag is a prefix of gotoLiga, or 0 when the
     * adapter is null or nothing matches. Example: with tags "bl" at 2 and "bl2" at 3, gotoLiga
     * "bl2x" returns 2, because "bl" is checked first.
     */
    private int getGotoLigaFromNavigationAdapter(String gotoLiga)
    {
        if (_navigationAdapter == null)
        {
            return 0;
        }
        for (int i = 0; i < _navigationAdapter.getCount(); i++)
        {
            // Empty tags are skipped because every string starts with "", which would make such an
            // item match anything.
            if (!_navigationAdapter.getItem(i).getLigaTag().equals(""))
            {
                if (gotoLiga.startsWith(_navigationAdapter.getItem(i).getLigaTag()))
                {
                    return i;
                }
            }
        }
        return 0;
    }
}
