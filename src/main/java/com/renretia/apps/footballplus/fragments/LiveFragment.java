/*
 * Shows the live match list for one package, drawn from the cache and downloaded again on
 * pull-to-refresh. A java.util.Timer started in onResume and cancelled in onPause ticks each
 * second and posts TimerTickMatchTime to the UI thread. The first tick, while _firstTime is set,
 * downloads. Later ticks either refresh countdowns or, before any data is parsed, redraw from the
 * cache. JSONAsyncTask caches each download, updates notification favorites for some packages and
 * passes the JSON to fillFromJson, which parses it by match type into _lives and calls
 * fillFromArray.
 */
package com.renretia.apps.footballplus.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renretia.apps.footballplus.R;
import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.helpers.NotificationFavorites;
import com.renretia.apps.footballplus.helpers.Team;
import com.renretia.apps.footballplus.models.Live;
import com.renretia.apps.footballplus.models.Standings;
import com.renretia.apps.footballplus.navigation.NavigationAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LiveFragment extends LiveBaseFragment {

    private NavigationAdapter.NavigationType _navigationType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            Bundle args = getArguments();
            _layoutInflater = inflater;
            _extras = args.getString("EXTRAS", "");
            _matchType = NotificationFavorites.MATCH_TYPE.fromKey(args.getInt("MATCH_TYPE"));
            _packageId = args.getString("PACKAGE_ID", "");
            _gameType = Globals.GAME_TYPE.fromKey(args.getInt("GAME_TYPE"));
            _ligaTag = args.getString("LIGA_TAG", "");
            _navigationType = NavigationAdapter.NavigationType.fromKey(args.getInt("NAVIGATION_TYPE"));
            // True selects the live_clel_fragment layout instead of live_fragment.
            boolean showBottomMargin = args.getBoolean("SHOW_BOTTOM_MARGIN", false);

            if (showBottomMargin) {
                _rootView = inflater.inflate(R.layout.live_clel_fragment, container, false);
            } else {
                _rootView = inflater.inflate(R.layout.live_fragment, container, false);
            }

            setElevation(_rootView);

            _tlLive = (TableLayout) _rootView.findViewById(R.id.tlLive);

            _swipe = (SwipeRefreshLayout) _rootView.findViewById(R.id.swipe);
            _swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        refresh(false);
                    } catch (Exception ex) {
                        Globals.log(ex);
                    }
                }
            });

            final ScrollView _scLive = (ScrollView) _rootView.findViewById(R.id.scLive);
            _scLive.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Pull-to-refresh is enabled only while the list is scrolled to the top, so
                    // dragging down inside the list scrolls it instead of starting a refresh.
                    if (_scLive.getScrollY() == 0)
                        _swipe.setEnabled(true);
                    else
                        _swipe.setEnabled(false);
                }
            });

            // PARENT
            View parentView = (View) _scLive.getParent();
            // The ad container is looked up under the scroll view's parent, so both layouts must
            // place R.id.ad within that parent.
            LinearLayout llBottomAd = (LinearLayout) parentView.findViewById(R.id.ad);
            setupBannersWithSandwich(llBottomAd);
        } catch (Exception ex) {
            Globals.log(ex);
        }

        return _rootView;
    }

    @Override
    public void onResume() {
        try {
            super.onResume();

            // TIMER AND METHODS FOR COUNTING TIME
            _timerMatchTime = new Timer();
            // First tick after one second, then every second; run executes on the Timer's own
            // thread, so it only posts work to the UI thread.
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

            // A new Timer is made on each resume, so cancelling here keeps at most one running; a
            // cancelled Timer cannot be rescheduled and is dropped.
            _timerMatchTime.cancel();
            _timerMatchTime.purge();
            _timerMatchTime = null;
        } catch (Exception ex) {
            Globals.log(ex);
        }
    }

    @Override
    public void refresh(boolean isInit) {
        try {
            if (isInit) {
                // Once _lives is loaded, ticks only rewrite countdown text; until then each tick
                // rereads and parses the cache.
                if (_lives != null) {
                    fillFromArray(true);
                } else {
                    String json_Live = Globals.readFromCacheFile(getActivity(), Globals.getCurrentCacheLive(_packageId, _extras));
                    fillFromJson(json_Live);
                }
            } else {
                // _extras is rebuilt on every download. For non-LIGA game types with a known tag
                // it becomes a gts filter, e.g. "liga1" gives "gts=3" plus ",4", that is
                // "gts=3,4". Otherwise it falls back to the EXTRAS argument.
                _extras = "";
                if (_gameType != Globals.GAME_TYPE.LIGA && _ligaTag != null && !_ligaTag.equals("")) {
                    if (_ligaTag.equals("liga1")) {
                        _extras += "gts=3";

                        _extras += ",4";
                    } else if (_ligaTag.equals("liga2")) {
                        _extras += "gts=13,16";
                    } else if (_ligaTag.equals("liga3")) {
                        _extras += "gts=14";
                    }
                }
                if (_extras.equals("")) {
                    _extras = getArguments().getString("EXTRAS", "");
                }

                // An empty package id falls back to the argument, and then to "2".
                if (_packageId == null || _packageId.equals("")) {
                    _packageId = getArguments().getString("PACKAGE_ID", "");
                    if (_packageId.equals("")) {
                        _packageId = "2";
                    }
                }
                new LiveFragment.JSONAsyncTask(Globals.getCurrentCacheLive(_packageId, _extras), _packageId, _extras).execute();
            }
        } catch (Exception ex) {
            Globals.log(ex);
        }
    }

    private class JSONAsyncTask extends AsyncTask<String, Void, String> {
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
                // Runs on the background thread before the download; an exception from either call
                // is logged and yields "".
                Team.initWithoutTimer(getActivity());

                return Globals.downloadData(_packageId, _extras);
            } catch (Exception ex) {
                Globals.log(ex);
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (!result.equals("")) {
                    Globals.writeToCacheFile(getActivity(), _cacheFile, result);
                    // For these package ids, the just-written cache file is also handed to
                    // NotificationFavorites.
                    if (_packageId.equals("2") || _packageId.equals("65") || _packageId.equals("67") || _packageId.equals("122")) {
                        new NotificationFavorites(getActivity()).setFavoritesBasedOnSettings_SpecificCacheFile(_cacheFile, false);
                    }
                    fillFromJson(result);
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
     * Runs on the UI thread each second. The flag is cleared before the first download starts, so
     * a failing download is not retried on every tick.
     */
    private Runnable TimerTickMatchTime = new Runnable() {
        @Override
        public void run() {
            try {
                if (_firstTime) {
                    _firstTime = false;
                    refresh(false);
                } else {
                    refresh(true);
                }
            } catch (Exception ex) {
                Globals.log(ex);
            }
        }
    };

    private void TimerMethodMatchTime() {
        // Without an attached activity the tick is dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(TimerTickMatchTime);
        }
    }

    /**
     * Null or "" input changes nothing. For LIGA, cached standings are also loaded into _standings
     * when present, for bindItem. For CLEL package "50", only matches whose game type equals this
     * fragment's are kept. For any other match type, _lives stays as it was before the redraw.
     */
    private void fillFromJson(String json) {
        try {
            if (json != null && !json.equals("")) {
                if (_matchType == NotificationFavorites.MATCH_TYPE.LIGA) {
                    String json_Standing = Globals.readFromCacheFile(getActivity(), Globals.getCurrentCacheStandingLiveTable(_extras));
                    if (!json_Standing.equals("")) {
                        Type listTypeStanding = new TypeToken<ArrayList<Standings>>() {
                        }.getType();
                        _standings = new Gson().fromJson(json_Standing, listTypeStanding);
                    }

                    Type listType = new TypeToken<ArrayList<Live>>() {
                    }.getType();
                    _lives = new Gson().fromJson(json, listType);
                } else if (_matchType == NotificationFavorites.MATCH_TYPE.CLEL) {
                    Type listType = new TypeToken<ArrayList<Live>>() {
                    }.getType();
                    _lives = new Gson().fromJson(json, listType);

                    if (_packageId.equals("50")) {
                        ArrayList<Live> _livesSelection = new ArrayList<>();
                        for (int i = 0; i < _lives.size(); i++) {
                            if (_lives.get(i).getGameType() == _gameType) {
                                _livesSelection.add(_lives.get(i));
                            }
                        }
                        _lives = _livesSelection;
                    }
                } else if (_matchType == NotificationFavorites.MATCH_TYPE.CUP || _matchType == NotificationFavorites.MATCH_TYPE.INTERNATIONAL) {
                    Type listType = new TypeToken<ArrayList<Live>>() {
                    }.getType();
                    _lives = new Gson().fromJson(json, listType);
                }

                fillFromArray(false);
            }
        } catch (Exception ex) {
            Globals.log(ex);
        }
    }
}
