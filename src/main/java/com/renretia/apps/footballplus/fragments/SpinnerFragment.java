/*
 * Shows live match results for one competition round, picked in a spinner, and keeps the list
 * current. onCreateView reads the fragment arguments, builds the spinner, the results table and
 * pull-to-refresh, and onResume starts a one-second timer that onPause stops. refresh turns the
 * selected round and game type into a query string and key, then either redraws from the kept list
 * or cache file or starts a JSONAsyncTask. That task downloads, writes the cache and hands the
 * JSON to fillFromJson, which for European game types moves matches of known teams to the front
 * before fillFromArray draws them. The spinner labels and query values come from parallel arrays
 * chosen by game type, so position i in one matches position i in the other.
 */
package com.renretia.apps.footballplus.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renretia.apps.footballplus.R;
import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.helpers.Globals.GAME_TYPE;
import com.renretia.apps.footballplus.helpers.GlobalsToOverride;
import com.renretia.apps.footballplus.helpers.NotificationFavorites;
import com.renretia.apps.footballplus.helpers.Team;
import com.renretia.apps.footballplus.helpers.TeamCup;
import com.renretia.apps.footballplus.models.Live;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class SpinnerFragment extends LiveBaseFragment {
    /**
     * Null until initSpinner runs; refresh uses the selected index when it is set and falls back
     * to the saved round position otherwise.
     */
    private Spinner _spRounds;
    /**
     * Cached fragment arguments, so parseBundle reads them only once even though both onCreateView
     * and refresh call it.
     */
    private Bundle _bundle;
    /**
     * While true, the next spinner selection event is ignored instead of reloading.
     */
    private boolean _initialSetSelection = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            _layoutInflater = inflater;
            // Inflate the layout for this fragment
            _rootView = inflater.inflate(R.layout.spinner_fragment, container, false);

            // Must run before initSpinner, because the spinner's label and value arrays are chosen
            // from _gameType.
            parseBundle();

            setElevation(_rootView);

            initSpinner(_rootView);

            _tlLive = _rootView.findViewById(R.id.tlLive);

            _swipe = _rootView.findViewById(R.id.swipe);
            _swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        // A manual pull always goes to the network, never to the cache.
                        refresh(false);
                    } catch (Exception ex) {
                        Globals.log(ex);
                    }
                }
            });

            final ScrollView _scLive = _rootView.findViewById(R.id.scLive);
            _scLive.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Pull-to-refresh is allowed only when the list is scrolled to the top, so
                    // dragging down in the middle of the list scrolls it instead of reloading.
                    if (_scLive.getScrollY() == 0)
                        _swipe.setEnabled(true);
                    else
                        _swipe.setEnabled(false);
                }
            });

            // Banners are set up only when this fragment is not nested in another one; the ad
            // container is looked up in the scroll view's parent.
            if (this.getParentFragment() == null)
                setupBannersWithSandwich((LinearLayout) ((View) _scLive.getParent()).findViewById(R.id.ad));

        } catch (Exception ex) {
            Globals.log(ex);
        }

        return _rootView;
    }

    /**
     * A missing integer argument reads as 0 and is passed to fromKey as is. If there are no
     * arguments at all, the string reads throw, and the callers' catch blocks log the exception.
     */
    private void parseBundle() {
        if (_bundle == null) {
            _bundle = this.getArguments();
            _extras = _bundle.getString("EXTRAS", "");
            _packageId = _bundle.getString("PACKAGE_ID", "");
            _gameType = GAME_TYPE.fromKey(_bundle.getInt("GAME_TYPE"));
            _matchType = NotificationFavorites.MATCH_TYPE.fromKey(_bundle.getInt("MATCH_TYPE"));
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();

            // Only the first resume starts a download; later resumes rely on the timer redrawing
            // from memory or cache.
            if (_firstTime) {
                _firstTime = false;

                refresh(false);
            }

            // A new Timer is made on each resume and cancelled in onPause. It first fires after
            // one second and then every second, on a background thread.
            _timerMatchTime = new Timer();
            _timerMatchTime.schedule(new TimerTask() {
                @Override
                public void run() {
                    TimerMethodMatchTime();
                }
            }, 1000, 1000);

        } catch (Exception ex) {
            Globals.log(ex);
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();

            // If onResume failed before the timer was created, the cancel call throws on null and
            // is caught below.
            _timerMatchTime.cancel();
            _timerMatchTime.purge();

            _timerMatchTime = null;

        } catch (Exception ex) {
            Globals.log(ex);
        }
    }

    @Override
    public void refresh(boolean usePreviousResult) {
        try {
            parseBundle();

            if (_packageId == null || _packageId.equals("")) {
                // Falls back to reading the arguments again, and then to a fixed default package
                // id if the argument is missing or empty.
                _packageId = this.getArguments().getString("PACKAGE_ID", "");
                if (_packageId.equals(""))
                    _packageId = "2";
            }

            // "1" is the round used when the game type has no spinner arrays, or when the saved
            // position is past the end of the array.
            String strRoundExtras = "1";
            String[] spinnerExtras = getSpinnerExtras();
            if (spinnerExtras != null) {
                if (_spRounds != null) {
                    // Indexes the value array with the label adapter's position, which depends on
                    // the two arrays having the same length and order.
                    strRoundExtras = spinnerExtras[_spRounds.getSelectedItemPosition()];
                } else {
                    int position = getSpinnerPosition();
                    if (spinnerExtras.length > position)
                        strRoundExtras = spinnerExtras[position];
                }
            }

            String strGT = String.valueOf(_gameType.getIntValue());

            // For the types listed, the numeric game type sent to the server is replaced. For CL
            // and EL, the choice depends on whether the round value is a qualification round
            // marked "Q-".
            if (_gameType != null) {
                if (_gameType == GAME_TYPE.CL) {
                    strGT = strRoundExtras.startsWith("Q-") ? "8" : "6";
                } else if (_gameType == GAME_TYPE.EL) {
                    strGT = strRoundExtras.startsWith("Q-") ? "7" : "5";
                } else if (_gameType == GAME_TYPE.CUP_WITH_GROUPS) {
                    strGT = "11";
                } else if (_gameType == GAME_TYPE.CUP_TWO) {
                    strGT = "12";
                } else if (_gameType == GAME_TYPE.INTERNATIONAL) {
                    strGT = "15";
                }
            }

            // The "Q-" prefix only picks the game type and is removed from the round. For example,
            // CL "Q-Final" gives "round=Final&gt=8". The same string also keys the cache file, so
            // each round and type has its own cache.
            _extras = "round=" + strRoundExtras.replace("Q-", "") + "&gt=" + strGT;
            // A tick before any download finishes finds _lives null and reads the cache file
            // instead.
            if (usePreviousResult) {
                if (_lives != null) {
                    fillFromArray(true);
                } else {
                    fillFromJson(Globals.readFromCacheFile(getActivity(), Globals.getCurrentCacheLive(_packageId, _extras)));
                }
            } else {
                // The cache key and query are fixed when the task is created, so a slow result is
                // stored under the round it was requested for even if the spinner changed
                // meanwhile.
                new JSONAsyncTask(Globals.getCurrentCacheLive(_packageId, _extras), _packageId, _extras)
                        .execute();
            }

        } catch (Exception ex) {
            Globals.log(ex);
        }
    }

    /**
     * Runs on the Timer thread, so the redraw is posted to the UI thread. When the fragment is
     * detached, getActivity is null and the tick is skipped.
     */
    private void TimerMethodMatchTime() {
        if (getActivity() != null)
            getActivity().runOnUiThread(TimerTickMatchTime);
    }

    /**
     * One Runnable instance is kept and posted on every tick.
     */
    private Runnable TimerTickMatchTime = new Runnable() {
        public void run() {
            refresh(true);
        }
    };

    /**
     * Returns the query value for each spinner position, or null for game types without rounds,
     * which makes refresh use its default round. CUP, CUP_WITH_GROUPS and INTERNATIONAL share the
     * first cup arrays.
     */
    private String[] getSpinnerExtras() {
        if (_gameType == GAME_TYPE.CUP || _gameType == GAME_TYPE.CUP_WITH_GROUPS || _gameType == GAME_TYPE.INTERNATIONAL)
            return GlobalsToOverride.getSpinnerExtrasCup1();
        else if (_gameType == GAME_TYPE.CUP_TWO)
            return GlobalsToOverride.getSpinnerExtrasCup2();
        else if (_gameType == GAME_TYPE.CL)
            return getSpinnerExtrasCL();
        else if (_gameType == GAME_TYPE.EL)
            return getSpinnerExtrasEL();
        else
            return null;
    }

    /**
     * Uses the same branches as getSpinnerExtras, so the labels and values for a game type line up
     * index by index.
     */
    private String[] getSpinnerNames() {
        if (_gameType == GAME_TYPE.CUP || _gameType == GAME_TYPE.CUP_WITH_GROUPS || _gameType == GAME_TYPE.INTERNATIONAL)
            return GlobalsToOverride.getSpinnerNamesCup1(getActivity());
        else if (_gameType == GAME_TYPE.CUP_TWO)
            return GlobalsToOverride.getSpinnerNamesCup2(getActivity());
        else if (_gameType == GAME_TYPE.CL)
            return getSpinnerNamesCL();
        else if (_gameType == GAME_TYPE.EL)
            return getSpinnerNamesEL();
        else
            return null;
    }

    private void fillFromJson(String result) {
        try {
            // A null or empty result is ignored and leaves the previous _lives and table
            // untouched.
            if (result != null && !result.equals("")) {
                Gson gson = new Gson();
                _lives = gson.fromJson(result, new TypeToken<ArrayList<Live>>() {
                }.getType());
                if (_lives != null) {
                    if (_gameType == GAME_TYPE.CLQ || _gameType == GAME_TYPE.ELQ ||
                            _gameType == GAME_TYPE.CL || _gameType == GAME_TYPE.EL) {

                        // A TreeMap keyed by original index keeps the picked matches in their
                        // original order; the -1 values are never read.
                        Map<Integer, Integer> map = new TreeMap<Integer, Integer>();
                        for (int ii = 0; ii < _lives.size(); ii++) {
                            // A match is picked when it is a European match and either its home or
                            // away team is known to Team or TeamCup.
                            if (_lives.get(ii).isEuro() &&
                                    (Team.containsTeamHomeOrTeamAway(getActivity(), _lives.get(ii).getIdTeamHome(), _lives.get(ii).getIdTeamAway()) ||
                                            TeamCup.containsTeamHomeOrTeamAway(_lives.get(ii).getIdTeamHome(), _lives.get(ii).getIdTeamAway()))) {
                                map.put(ii, -1);
                            }
                        }

                        ArrayList<Live> results = new ArrayList<Live>();
                        int counter = 0;
                        for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
                            results.add(counter++, _lives.get(entry.getKey()));
                        }

                        // Marks the boundary for drawing. For example, with five matches where
                        // indexes 1 and 3 are picked, the new order is 1, 3, 0, 2, 4: match 3 gets
                        // IsOfSpecialInterestLast and match 0 gets IsOfNoSpecialInterestFirst.
                        if (results.size() > 0) {
                            results.get(results.size() - 1).IsOfSpecialInterestLast = true;
                        }

                        boolean isFirst = true;
                        for (int ii = 0; ii < _lives.size(); ii++) {
                            if (!map.containsKey(ii)) {
                                Live live = _lives.get(ii);
                                if (isFirst) {
                                    live.IsOfNoSpecialInterestFirst = true;
                                    isFirst = false;
                                }
                                results.add(counter++, live);
                            }
                        }

                        if (results.size() == _lives.size()) {
                            _lives = results;
                        }

                    }
                    fillFromArray(false);
                }
            }
        } catch (Exception ex) {
            Globals.log(ex);
        }
    }

    /**
     * Picks the saved current round for the game type from the settings; CL and EL pass their
     * value arrays so the saved round can be looked up among them. Any other type starts at
     * position 0.
     */
    private int getSpinnerPosition() {
        return _gameType == GAME_TYPE.CUP ? Globals.NEW_SETTINGS.getCurrentRoundCup() :
                _gameType == GAME_TYPE.CUP_WITH_GROUPS ? Globals.NEW_SETTINGS.getCurrentRoundCupWithGroups() :
                        _gameType == GAME_TYPE.CUP_TWO ? Globals.NEW_SETTINGS.getCurrentRoundCupTwo() :
                                _gameType == GAME_TYPE.CL ? Globals.NEW_SETTINGS.getCurrentRoundCL(getSpinnerExtrasCL()) :
                                        _gameType == GAME_TYPE.EL ? Globals.NEW_SETTINGS.getCurrentRoundEL(getSpinnerExtrasEL()) :
                                                _gameType == GAME_TYPE.INTERNATIONAL ? Globals.NEW_SETTINGS.getCurrentRoundEndspiel() : 0;
    }

    private void initSpinner(View rootView) {
        try {
            _spRounds = rootView.findViewById(R.id.spRounds);

            // data
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_picker, getSpinnerNames());

            adapter.setDropDownViewResource(R.layout.spinner_item);

            // apply data
            _spRounds.setAdapter(adapter);

            // set selected
            int selected = getSpinnerPosition();
            // A saved position past the end of the label list is ignored, leaving the spinner on
            // its first item.
            if (_spRounds.getCount() > selected)
                _spRounds.setSelection(selected);

            // Armed for each new view, so the selection event fired when the view is built or
            // restored does not start a second download.
            _initialSetSelection = true;
            _spRounds.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The interstitial is shown on every selection event, including the first
                        // one that is swallowed below.
                        Globals.showInterstitial(getActivity());

                        // The first selection event after the listener is set comes from the
                        // adapter, not the user, so it is swallowed here; only later picks reload
                        // the round from the network.
                        boolean initialSetSelection = _initialSetSelection;
                        _initialSetSelection = false;

                        if (initialSetSelection)
                            return;

                        refresh(false);
                    } catch (Exception ex) {
                        Globals.log(ex);
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        } catch (Exception ex) {
            Globals.log(ex);
        }
    }

    /**
     * Builds 14 labels in the same order as the 14 values of getSpinnerExtrasCL: four
     * qualification rounds, six group rounds, then the knockout stages.
     */
    private String[] getSpinnerNamesCL() {
        String qualification1 = getActivity().getText(R.string.spinnerRoundQualification) + " 1";
        String qualification2 = getActivity().getText(R.string.spinnerRoundQualification) + " 2";
        String qualification3 = getActivity().getText(R.string.spinnerRoundQualification) + " 3";
        String qualificationFinal = getActivity().getText(R.string.spinnerRoundQualification) + " " + getActivity().getText(R.string.spinnerFinal);

        String round1 = getActivity().getText(R.string.spinnerRound) + " 1";
        String round2 = getActivity().getText(R.string.spinnerRound) + " 2";
        String round3 = getActivity().getText(R.string.spinnerRound) + " 3";
        String round4 = getActivity().getText(R.string.spinnerRound) + " 4";
        String round5 = getActivity().getText(R.string.spinnerRound) + " 5";
        String round6 = getActivity().getText(R.string.spinnerRound) + " 6";
        String round8 = getActivity().getText(R.string.spinnerEight).toString();
        String round4Emps = getActivity().getText(R.string.spinnerQuarter).toString();
        String round2Emps = getActivity().getText(R.string.spinnerSemi).toString();
        String round1Emp = getActivity().getText(R.string.spinnerFinal).toString();

        return new String[]{qualification1, qualification2, qualification3, qualificationFinal,
                round1, round2, round3, round4, round5, round6, round8, round4Emps, round2Emps, round1Emp};
    }

    /**
     * The "Q-" prefix marks qualification rounds; refresh reads it to choose the game type code
     * and strips it from the round sent.
     */
    private String[] getSpinnerExtrasCL() {
        return new String[]{"Q-1", "Q-2", "Q-3", "Q-Final",
                "1", "2", "3", "4", "5", "6", "1/8", "1/4", "1/2", "Final"};
    }

    /**
     * Builds 15 labels matching the 15 values of getSpinnerExtrasEL, with one more knockout stage
     * than CL.
     */
    private String[] getSpinnerNamesEL() {
        String qualification1 = getActivity().getText(R.string.spinnerRoundQualification) + " 1";
        String qualification2 = getActivity().getText(R.string.spinnerRoundQualification) + " 2";
        String qualification3 = getActivity().getText(R.string.spinnerRoundQualification) + " 3";
        String qualificationFinal = getActivity().getText(R.string.spinnerRoundQualification) + " " + getActivity().getText(R.string.spinnerFinal);

        String round1 = getActivity().getText(R.string.spinnerRound) + " 1";
        String round2 = getActivity().getText(R.string.spinnerRound) + " 2";
        String round3 = getActivity().getText(R.string.spinnerRound) + " 3";
        String round4 = getActivity().getText(R.string.spinnerRound) + " 4";
        String round5 = getActivity().getText(R.string.spinnerRound) + " 5";
        String round6 = getActivity().getText(R.string.spinnerRound) + " 6";
        String round16 = getActivity().getText(R.string.spinnerSixteen).toString();
        String round8 = getActivity().getText(R.string.spinnerEight).toString();
        String round4Emps = getActivity().getText(R.string.spinnerQuarter).toString();
        String round2Emps = getActivity().getText(R.string.spinnerSemi).toString();
        String round1Emp = getActivity().getText(R.string.spinnerFinal).toString();

        return new String[]{qualification1, qualification2, qualification3, qualificationFinal,
                round1, round2, round3, round4, round5, round6, round16, round8, round4Emps, round2Emps, round1Emp};
    }

    private String[] getSpinnerExtrasEL() {
        return new String[]{"Q-1", "Q-2", "Q-3", "Q-Final",
                "1", "2", "3", "4", "5", "6", "1/16", "1/8", "1/4", "1/2", "Final"};
    }

    /**
     * Each task keeps its own copies of the cache key, package id and query, which shadow the
     * fragment's fields, so later changes to the fragment do not alter an active request.
     */
    private class JSONAsyncTask extends AsyncTask<String, Void, String> {
        private String _cacheFile = "";
        private String _extras = "";
        private String _packageId = "";

        public JSONAsyncTask(String cacheFile, String packageId, String extras) {
            _cacheFile = cacheFile;
            _packageId = packageId;
            _extras = extras;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                // Shows the refresh indicator on the UI thread before the download starts.
                if (_swipe != null)
                    _swipe.setRefreshing(true);
            } catch (Exception ex) {
                Globals.log(ex);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // An empty string stands for a failed download and is returned unchanged when
            // downloadData throws.
            String result = "";
            try {
                result = Globals.downloadData(_packageId, _extras);
            } catch (Exception ex) {
                Globals.log(ex);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The table is cleared before the result is checked, so an empty result leaves it
                // blank until the next redraw.
                if (_tlLive != null)
                    _tlLive.removeAllViews();

                if (!result.equals("")) {
                    // The raw JSON is cached before parsing, so timer redraws that find no kept
                    // list can read it from the cache.
                    Globals.writeToCacheFile(getActivity(), _cacheFile, result);

                    // For this one package id, the downloaded matches are also passed to the
                    // notification favorites.
                    if (_packageId.equals("62")) {
                        NotificationFavorites nf = new NotificationFavorites(getActivity());
                        nf.setFavoritesForEuroMatches(result);
                    }

                    fillFromJson(result);
                }
            } catch (Exception ex) {
                Globals.log(ex);
            } finally {
                // Runs in finally, so the refresh indicator is turned off on success and on
                // failure.
                if (_swipe != null)
                    _swipe.setRefreshing(false);
            }

        }
    }
}
