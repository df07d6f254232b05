/*
 * Draws one standings table per group into a vertical container: from the cache when first shown,
 * and from a fresh download on pull-to-refresh. refresh(true) reads the cached groups payload and
 * hands it to fillStandingGroups. refresh(false) starts JSONAsyncTask downloads, each of which
 * writes its payload to a cache file and may redraw with the result. For the "SuperligaHandler"
 * and "NordicBetHandler" handlers, drawing also reads back the cached 120 and 122 payloads, so
 * those downloads reach the tables only through the cache. onCreateView must run before refresh,
 * because it sets the ids, game type, container and swipe view the other methods use.
 */
package com.renretia.apps.footballplus.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renretia.apps.footballplus.R;
import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.helpers.StandingsAdapter;
import com.renretia.apps.footballplus.models.GroupStanding;
import com.renretia.apps.footballplus.models.Standings;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GroupsFragment extends BaseFragment {

    /**
     * Shown as refreshing while a download runs; pulling it calls refresh(false).
     */
    private SwipeRefreshLayout _swipe;
    private View _rootView;
    private LinearLayout _llGroups;
    /**
     * Taken from the fragment arguments; CUP_WITH_GROUPS turns off the group flag passed to
     * StandingsAdapter.
     */
    private Globals.GAME_TYPE _gameType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            Bundle args = getArguments();
            // Both default to "" when absent; their concatenation names the groups cache file in
            // refresh.
            _extras = args.getString("EXTRAS", "");
            _packageId = args.getString("PACKAGE_ID", "");
            _gameType = Globals.GAME_TYPE.fromKey(args.getInt("GAME_TYPE"));

            _rootView = inflater.inflate(R.layout.groups_fragment, container, false);

            _llGroups = (LinearLayout) _rootView.findViewById(R.id.llGroups);

            _swipe = (SwipeRefreshLayout) _rootView.findViewById(R.id.swipe);
            _swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A failing refresh is logged so the pull does not throw on the UI thread.
                    try {
                        refresh(false);
                    } catch (Exception ex) {
                        Globals.log(ex);
                    }
                }
            });

        } catch (Exception ex) {
            Globals.log(ex);
        }

        return _rootView;
    }

    @Override
    public void refresh(boolean isInit) {
        try {
            // The initial pass only reads the cache, with no network call; if that yields null or
            // "", fillStandingGroups draws nothing.
            if (isInit) {
                String cacheFile_Standing = Globals.getCurrentCacheStandingGroups(_packageId + _extras);

                String json_Standing = Globals.readFromCacheFile(getActivity(), cacheFile_Standing);

                fillStandingGroups(json_Standing);

            } else {
                // For these two handlers three packages are fetched: 120 into the non-blitz cache,
                // 122 into the live cache and 121 into the groups cache. Only 121 is drawn, and
                // fillStandingGroups then reads 120 and 122 back from their caches. With execute()
                // they share AsyncTask's default serial executor, so 121 starts downloading only
                // after the other two have finished.
                if (Globals.CurrentHandler.equals("SuperligaHandler") || Globals.CurrentHandler.equals("NordicBetHandler")) {
                    new GroupsFragment.JSONAsyncTask(Globals.getCurrentCacheStandingGroupsNonBlitz("120" + _extras), "120", _extras).execute();
                    new GroupsFragment.JSONAsyncTask(Globals.getCurrentCacheLive("122", ""), "122", "").execute();
                    new GroupsFragment.JSONAsyncTask(Globals.getCurrentCacheStandingGroups("121"), "121", "").execute();
                } else {
                    // Other handlers fetch just the fragment's own package and extras, cached
                    // under their concatenation.
                    new GroupsFragment.JSONAsyncTask(Globals.getCurrentCacheStandingGroups(_packageId + _extras), _packageId, _extras).execute();
                }
            }
        } catch (Exception ex) {
            Globals.log(ex);
        }
    }

    /**
     * Each task downloads one package, writes it to its own cache file and, unless it is package
     * 120 or 122, redraws the groups with the result.
     */
    class JSONAsyncTask extends AsyncTask<String, Void, String> {
        /**
         * These shadow the fragment's _packageId and _extras, so each task keeps the ids it was
         * built with.
         */
        private String _cacheFile;
        private String _packageId;
        private String _extras;

        public JSONAsyncTask(String cacheFile, String packageId, String extras) {
            this._cacheFile = cacheFile;
            this._packageId = packageId;
            this._extras = extras;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (_swipe != null) {
                    _swipe.setRefreshing(true);
                }
            } catch (Exception ex) {
                Globals.log(ex);
            }
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // Runs off the UI thread; any exception is logged and becomes "", which
                // onPostExecute treats as no data.
                return Globals.downloadData(_packageId, _extras);
            } catch (Exception ex) {
                Globals.log(ex);
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // An empty result leaves the cache and the drawn tables as they were; the finally
                // block still stops the spinner.
                if (!result.equals("")) {
                    Globals.writeToCacheFile(getActivity(), _cacheFile, result);

                    // The 120 and 122 payloads are not tables to draw; drawing them would replace
                    // the groups with the wrong data.
                    if (_packageId.equals("120") || _packageId.equals("122")) {
                        // Do nothing here, this is just updating the cache
                    } else {
                        fillStandingGroups(result);
                    }
                }
            } catch (Exception ex) {
                Globals.log(ex);
            } finally {
                if (_swipe != null) {
                    _swipe.setRefreshing(false);
                }
            }
        }
    }

    /**
     * Parses json as a list of GroupStanding and rebuilds _llGroups with one
     * standing_multiple_groups block per group, in list order. For the two handlers named below,
     * it also reads the non-blitz (120) and live (122) caches to mark live rows and to pair each
     * table with its non-blitz counterpart. Null or "" input leaves the current views untouched. A
     * parse or layout error is logged, possibly after some groups were already added.
     */
    private void fillStandingGroups(String json) {
        try {
            if (json != null && !json.equals("")) {
                Type listTypeStandingGroups = new TypeToken<ArrayList<GroupStanding>>() {
                }.getType();
                ArrayList<GroupStanding> standingGroups = new Gson().fromJson(json, listTypeStandingGroups);

                ArrayList<GroupStanding> nonBlitzStandingGroups = null;
                if (Globals.CurrentHandler.equals("SuperligaHandler") || Globals.CurrentHandler.equals("NordicBetHandler")) {
                    String nonBlitzJson = Globals.readFromCacheFile(getActivity(), Globals.getCurrentCacheStandingGroupsNonBlitz("120" + _extras));
                    Type listTypeStandingGroupsNonBlitz = new TypeToken<ArrayList<GroupStanding>>() {
                    }.getType();
                    // An empty or absent non-blitz cache makes Gson return null, which sends every
                    // group down the plain adapter branch below.
                    nonBlitzStandingGroups = new Gson().fromJson(nonBlitzJson, listTypeStandingGroupsNonBlitz);
                }

                // Cleared only after parsing succeeded, so malformed JSON keeps the previous
                // tables on screen.
                _llGroups.removeAllViews();

                for (int i = 0; i < standingGroups.size(); i++) {
                    if (Globals.CurrentHandler.equals("SuperligaHandler") || Globals.CurrentHandler.equals("NordicBetHandler")) {
                        // The live cache is reread for each group, and Standings.setIsLive marks
                        // that group's rows against it.
                        String json_StandingLive = Globals.readFromCacheFile(getActivity(), Globals.getCurrentCacheLive("122", ""));
                        Standings.setIsLive(standingGroups.get(i).getStandings(), json_StandingLive);
                    }

                    View v = getActivity().getLayoutInflater().inflate(R.layout.standing_multiple_groups, null);
                    View ivArrow = v.findViewById(R.id.ivStandingUpDownHeader);
                    ivArrow.setVisibility(View.GONE);

                    if (!Globals.NEW_SETTINGS.showTeamLogo()) {
                        View ivTeamIcon = v.findViewById(R.id.ivTeamIcon);
                        ivTeamIcon.setVisibility(View.GONE);
                    }

                    TextView tvGroupHeaderText = (TextView) v.findViewById(R.id.tvGroupHeaderText);
                    String ligaHeader;
                    // A name such as "A_2" becomes the group label, "A", then the lower-cased
                    // phase label and "2" in brackets. Only the first underscore splits, so
                    // "A_2_b" gives phase "2_b".
                    if (standingGroups.get(i).getGroupName().contains("_")) {
                        int posUnderscore = standingGroups.get(i).getGroupName().indexOf("_");
                        ligaHeader = getActivity().getText(R.string.txtGroup) + " " + standingGroups.get(i).getGroupName().substring(0, posUnderscore) + " (" + getActivity().getText(R.string.txtPhase).toString().toLowerCase() + " " + standingGroups.get(i).getGroupName().substring(posUnderscore + 1, standingGroups.get(i).getGroupName().length()) + ")";
                    } else {
                        if (Globals.CurrentHandler.equals("SuperligaHandler") || Globals.CurrentHandler.equals("NordicBetHandler")) {
                            // These handlers show names without an underscore as they are, with no
                            // group label in front.
                            ligaHeader = standingGroups.get(i).getGroupName();
                        } else {
                            ligaHeader = getActivity().getText(R.string.txtGroup) + " " + standingGroups.get(i).getGroupName();
                        }
                    }

                    tvGroupHeaderText.setText(ligaHeader);
                    ListView lvStandings = (ListView) v.findViewById(R.id.lvStandings);

                    StandingsAdapter standingsAdapter;
                    boolean isGroup = _gameType != Globals.GAME_TYPE.CUP_WITH_GROUPS;
                    // The non-blitz table is used only when both lists have the same size, because
                    // groups are paired by index i. This branch always passes false as the last
                    // argument, whatever the game type.
                    if ((Globals.CurrentHandler.equals("SuperligaHandler") || Globals.CurrentHandler.equals("NordicBetHandler")) && nonBlitzStandingGroups != null && standingGroups.size() == nonBlitzStandingGroups.size()) {
                        standingsAdapter = new StandingsAdapter(getActivity(), R.layout.standings_item,
                                nonBlitzStandingGroups.get(i).getStandings(),
                                standingGroups.get(i).getStandings(), false);
                    } else {
                        standingsAdapter = new StandingsAdapter(getActivity(), R.layout.standings_item, null,
                                standingGroups.get(i).getStandings(), isGroup);
                    }

                    lvStandings.setAdapter(standingsAdapter);
                    // The list gets an explicit pixel height of first-row height times row count,
                    // which assumes every row is as tall as the first; with no rows it gets 50.
                    int totalHeight = 50;
                    if (standingsAdapter.getCount() > 0) {
                        // The first row is measured; e.g. a 40px row times 6 rows gives 240.
                        View listItem = standingsAdapter.getView(0, null, lvStandings);
                        listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        totalHeight = listItem.getMeasuredHeight() * standingsAdapter.getCount();
                    }
                    ViewGroup.LayoutParams layoutParams = lvStandings.getLayoutParams();
                    layoutParams.height = totalHeight;
                    lvStandings.setLayoutParams(layoutParams);
                    lvStandings.requestLayout();

                    setElevation(v);

                    _llGroups.addView(v);
                }
            }
        } catch (Exception ex) {
            Globals.log(ex);
        }
    }
}
