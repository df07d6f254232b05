/*
 * Shows a league standings table in a ListView, filled from a JSON array of Standings that is read
 * from a local cache file or downloaded by a background task. onCreateView wires the views and
 * pull-to-refresh. refresh(true) redraws from the cache file keyed by _extras, while
 * refresh(false) starts JSONAsyncTask, which downloads, writes that cache and calls fillStandings.
 * _packageId, _extras and _gameType are read lazily from the arguments on the first refresh and
 * reused afterwards. For international games only the table itself is fetched; for other game
 * types the general standings, and optionally live data, are cached first so fillStandings can
 * pass them to the adapter.
 */
package com.renretia.apps.footballplus.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renretia.apps.footballplus.R;
import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.helpers.NotificationFavorites;
import com.renretia.apps.footballplus.helpers.StandingsAdapter;
import com.renretia.apps.footballplus.helpers.WebViewPopup;
import com.renretia.apps.footballplus.models.Standings;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class StandingFragment extends BaseFragment {
    
    /**
     * Read from the GAME_TYPE argument on the first refresh. INTERNATIONAL changes both which
     * downloads JSONAsyncTask makes and how fillStandings builds the list.
     */
    private Globals.GAME_TYPE _gameType;
    private ListView _lvStandings;
    /**
     * Ad block that fillStandings makes visible when an international table has six rows or fewer.
     */
    private View _llOwnAd;
    /**
     * Its tag holds the URI string that gotoAppStore opens when the button is clicked.
     */
    private View _btnMore;

    private SwipeRefreshLayout _swipe;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try
        {
            // _rootView is the base-class field; if inflation throws it keeps its previous value,
            // and that value is what this method returns.
            _rootView = inflater.inflate(R.layout.standings_fragment, container, false);
            setElevation(_rootView);

            _lvStandings = (ListView) _rootView.findViewById(R.id.lvStandings);
            _llOwnAd = _rootView.findViewById(R.id.llOwnAd);
            _btnMore = _rootView.findViewById(R.id.btnMore);

            _swipe = (SwipeRefreshLayout) _rootView.findViewById(R.id.swipe);
            // A user pull always goes to the network through refresh(false), never just to the
            // cache.
            _swipe.setOnRefreshListener(() -> {

                try
                {
                    refresh(false);
                }
                catch (Exception ex)
                {
                    Globals.log(ex);
                }
            });

            // Pull-to-refresh is only enabled while the list is scrolled to the very top
            _lvStandings.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    try
                    {
                        // getTop of the first child turns negative once that row is partly
                        // scrolled off, so both tests are needed: first visible index 0 and its
                        // top at or below the list's top edge. With no children the position
                        // counts as 0, which keeps refresh enabled for an empty list.
                        int topRowVerticalPosition =
                                (_lvStandings == null || _lvStandings.getChildCount() == 0) ? 0 : _lvStandings.getChildAt(0).getTop();

                        _swipe.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
                    }
                    catch (Exception ex)
                    {
                        Globals.log(ex);
                    }

                }
            });

            // Hides the header's team-icon column when the team-logo setting is off.
            if (!Globals.NEW_SETTINGS.showTeamLogo())
            {
                _rootView.findViewById(R.id.ivTeamIcon).setVisibility(View.GONE);
            }

            Bundle args = getArguments();

            if (args != null)
            {
                // getInt returns 0 when MATCH_TYPE is absent; the null check below covers any key
                // that fromKey does not map.
                NotificationFavorites.MATCH_TYPE matchType = NotificationFavorites.MATCH_TYPE.fromKey(args.getInt("MATCH_TYPE"));
                if (matchType != null && matchType == NotificationFavorites.MATCH_TYPE.INTERNATIONAL)
                {
                    // INVISIBLE rather than GONE keeps the space the header column takes up.
                    _rootView.findViewById(R.id.ivStandingUpDownHeader).setVisibility(View.INVISIBLE);
                }
            }

            _btnMore.setOnClickListener(v -> gotoAppStore(_btnMore.getTag()));

            WebViewPopup.showOwnAd(getActivity());

        }
        catch (Exception ex)
        {
            Globals.log(ex);
        }


        return _rootView;
    }

    
    /**
     * Opens the tag's string as a URI with ACTION_VIEW, limited to one app package. A null tag, or
     * no app able to handle the intent, throws, and the exception is caught and logged.
     */
    private void gotoAppStore(Object tag)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(tag.toString()));
            intent.setPackage("com.android.vending");
            startActivity(intent);
        }
        catch (Exception ex)
        {
            Globals.log(ex);
        }
    }

    @Override
    public void refresh(boolean refresh)
    {
        try
        {
            // The package id falls back to "8" when the PACKAGE_ID argument is missing or empty.
            // Once it is non-empty it is never read from the arguments again.
            if (_packageId == null || _packageId.equals(""))
            {
                if (this.getArguments() != null)
                    _packageId = this.getArguments().getString("PACKAGE_ID", "");
                if (_packageId != null && _packageId.equals(""))
                    _packageId = "8";
            }

            if ((_extras == null || _extras.equals("")) && this.getArguments() != null)
            {
                _extras = this.getArguments().getString("EXTRAS", "");

                // STANDING_EXTRA is appended as _extras is resolved. _extras is kept between
                // calls, so "a=1" becomes "a=1&se=x" and stays so over refreshes.
                if (!this.getArguments().getString("STANDING_EXTRA", "").equals(""))
                {
                    if (_extras != null && !_extras.equals(""))
                        _extras += "&se=" + this.getArguments().getString("STANDING_EXTRA");
                    else
                        _extras = "se=" + this.getArguments().getString("STANDING_EXTRA");
                }
            }

            // getInt gives 0 for a missing GAME_TYPE key, so in that case the game type is
            // whatever fromKey(0) returns.
            if (_gameType == null && this.getArguments() != null)
                _gameType = Globals.GAME_TYPE.fromKey(this.getArguments().getInt("GAME_TYPE"));


            // true means redraw from the cache only, with no network call. The cache name is
            // derived from _extras, the same key under which JSONAsyncTask writes.
            if (refresh)
            {
                String content = Globals.readFromCacheFile(getActivity(), Globals.getCurrentCacheStandingLiveTable(_extras));
                fillStandings(content);
            }
            else
            {
                // With no arguments _extras can still be null, and then nothing is downloaded.
                if (_extras != null)
                {
                    // International tables never request live data. For other types live data is
                    // requested only when _firstTime is false.
                    if (_gameType == Globals.GAME_TYPE.INTERNATIONAL)
                        new JSONAsyncTask(Globals.getCurrentCacheStandingLiveTable(_extras), _packageId, _extras, false, _gameType).execute();
                    else
                        new JSONAsyncTask(Globals.getCurrentCacheStandingLiveTable(_extras), _packageId, _extras, !_firstTime, _gameType).execute();
                }
            }
        }
        catch (Exception ex)
        {
            Globals.log(ex);
        }
    }


    /**
     * Downloads standings data off the UI thread and hands the last downloaded body to
     * fillStandings; the swipe spinner shows for the whole run.
     */
    class JSONAsyncTask extends AsyncTask<String, Void, String>
    {
        private String _cacheFile;
        private String _packageId;
        private Globals.GAME_TYPE _gameType;
        private String _extras;
        private boolean _includeLive;

        public JSONAsyncTask(String cacheFile, String packageId, String extras, boolean includeLive, Globals.GAME_TYPE gameType)
        {
            this._cacheFile = cacheFile;
            this._packageId = packageId;
            this._includeLive = includeLive;
            this._gameType = gameType;
            this._extras = extras;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            try
            {
                if (_swipe != null)
                    _swipe.setRefreshing(true);
            }
            catch (Exception ex)
            {
                Globals.log(ex);
            }
        }

        @Override
        protected String doInBackground(String... params)
        {
            String content = "";
            try
            {

                // The live download is only cached under its own name. content is overwritten by
                // the later downloads, so it is never returned.
                if (_includeLive && _gameType != Globals.GAME_TYPE.INTERNATIONAL)
                {
                    content = Globals.downloadData("2", "");
                    Globals.writeToCacheFile(getActivity(), Globals.getCurrentCacheLive("2", _extras), content);
                }


                // Order matters: the general standings are cached under getCurrentCacheStanding
                // before the table is returned, because fillStandings reads that file as the
                // earlier list it passes to the adapter.
                if (_gameType != Globals.GAME_TYPE.INTERNATIONAL)
                {
                    content = Globals.downloadData("1", "");
                    Globals.writeToCacheFile(getActivity(), Globals.getCurrentCacheStanding(), content);
                }

                // Only this last response is returned. An exception in any earlier download skips
                // it, and the task yields an empty string.
                content = Globals.downloadData(_packageId, _extras);
            }
            catch (Exception ex)
            {
                Globals.log(ex);
                content = "";
            }
            return content;
        }

        @Override
        protected void onPostExecute(String res)
        {
            try
            {
                // An empty result (failed download) leaves both the cache and the current list
                // unchanged.
                if (!res.equals(""))
                {
                    // The cache is written before filling, so a later refresh(true) shows the same
                    // data.
                    Globals.writeToCacheFile(getActivity(), _cacheFile, res);
                    fillStandings(res);
                }
            }
            catch (Exception e)
            {
                Globals.log(e);
            }
            finally
            {
                // Runs even when filling throws, so the spinner is always stopped.
                if (_swipe != null)
                    _swipe.setRefreshing(false);
            }
        }
    }

    /**
     * Parses content as a JSON array of Standings and sets a new StandingsAdapter on the list.
     * Null or empty content leaves the current adapter in place.
     */
    private void fillStandings(String content)
    {
        try
        {
            if (content != null && !content.equals(""))
            {
                ArrayList<Standings> items = null;

                if (_gameType == Globals.GAME_TYPE.INTERNATIONAL)
                {
                    Type collectionType = new TypeToken<ArrayList<Standings>>() {}.getType();
                    items = new Gson().fromJson(content, collectionType);
                    if (items != null && items.size() <= 6)
                        _llOwnAd.setVisibility(View.VISIBLE);


                    // null is passed where other game types pass the previously cached standings.
                    StandingsAdapter stAdapter = new StandingsAdapter(getActivity(), R.layout.standings_item, null, items, false);
                    _lvStandings.setAdapter(stAdapter);
                }
                else
                {

                    // The general standings cached by JSONAsyncTask become the earlier list for
                    // the adapter; an empty cache leaves it null.
                    String contentPrev = Globals.readFromCacheFile(getActivity(), Globals.getCurrentCacheStanding());
                    ArrayList<Standings> itemsPrev = null;
                    if (!contentPrev.equals(""))
                    {
                        Type collectionType2 = new TypeToken<ArrayList<Standings>>() {}.getType();
                        itemsPrev = new Gson().fromJson(contentPrev, collectionType2);
                    }

                    Type collectionType = new TypeToken<ArrayList<Standings>>() {}.getType();
                    items = new Gson().fromJson(content, collectionType);
                    // The adapter shows the list that CalcBlitz derives from the parsed rows and
                    // _extras, not the parsed rows themselves.
                    ArrayList<Standings> itemsBlitz = Standings.CalcBlitz(getActivity(), items, _extras);

                    // Example: infos A, A, B, C flag rows 1 and 2 (the last A and the only B). The
                    // loop never flags the final row of the list.
                    String info = "";
                    if (items != null && items.size() > 0)
                        info = items.get(0).getInfo();

                    // Mark the last row of each info group (the row before a change)
                    for (int i = 0; i < items.size(); i++)
                        if (!info.equals(items.get(i).getInfo()))
                        {
                            items.get(i - 1).isLastItemOfThisInfoType = true;
                            info = items.get(i).getInfo();
                        }

                    StandingsAdapter stAdapter = new StandingsAdapter(getActivity(), R.layout.standings_item, itemsPrev, itemsBlitz, false);
                    _lvStandings.setAdapter(stAdapter);
                }
            }
        }
        catch (Exception ex)
        {
            Globals.log(ex);
        }
    }
}
