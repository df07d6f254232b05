/*
 * Shows a football schedule as match rows grouped under sticky round headers, with the list filled
 * from JSON. refresh either reads the cached JSON and fills the list, or starts JSONAsyncTask,
 * which downloads in the background, writes the cache, updates notification favorites and then
 * fills the list. fillListView parses the JSON with Gson, may append placeholder rounds, builds a
 * new ScheduleAdapter and picks the scroll position. The scroll listener and fillListView share
 * _currentPosition, so a refill keeps the user's place. onCreateView must run before any fill,
 * since fillListView uses _lvSchedule and _ligaTag.
 */
package com.renretia.apps.footballplus.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renretia.apps.footballplus.R;
import com.renretia.apps.footballplus.helpers.LiveItemBinder;
import com.renretia.apps.footballplus.helpers.LiveItemViewHolder;
import com.renretia.apps.footballplus.helpers.NotificationFavorites;
import com.renretia.apps.footballplus.models.Schedule;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static com.renretia.apps.footballplus.helpers.Globals.*;

public class ScheduleFragment extends BaseFragment {

    private StickyListHeadersListView _lvSchedule;
    private ScheduleAdapter _scheduleAdapter;
    /**
     * Index of the first visible row, kept current by the scroll listener; 0 means the next fill
     * should jump to the current round instead of restoring a position.
     */
    private int _currentPosition = 0;
    private SwipeRefreshLayout _swipe;
    /**
     * Defaults to an empty string when the argument is absent, which matches none of the three
     * tags, so no initial jump happens.
     */
    private String _ligaTag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            _ligaTag = getArguments().getString("LIGA_TAG", "");
            _rootView = inflater.inflate(R.layout.schedule_fragment, container, false);

            _lvSchedule = (StickyListHeadersListView) _rootView.findViewById(R.id.lvSchedule);
            _swipe = (SwipeRefreshLayout) _rootView.findViewById(R.id.swipe);
            // Pull-to-refresh is turned off; the swipe layout only serves as a spinner that
            // JSONAsyncTask switches on and off.
            _swipe.setEnabled(false);

            _lvSchedule.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    _currentPosition = firstVisibleItem;
                }
            });
        } catch (Exception ex) {
            log(ex);
        }
        return _rootView;
    }

    @Override
    public void refresh(boolean fromCache) {
        try {
            // The package id depends only on the handler name, and both values pass the check in
            // onPostExecute.
            if (CurrentHandler.equals("SuperligaHandler") || CurrentHandler.equals("NordicBetHandler")) _packageId = "123";
            else _packageId = "3";

            if (fromCache) {
                // A null or empty cache leaves the list as it was.
                String strJSON = readFromCacheFile(getActivity(), getCurrentCacheSchedule());
                if (strJSON != null && !strJSON.equals(""))
                    fillListView(strJSON);
            } else {
                new JSONAsyncTask(getCurrentCacheSchedule(), _packageId).execute();
            }
        } catch(Exception ex) {log(ex); }
    }

    /**
     * Its fields shadow the fragment's, so each task keeps the cache file and package id it was
     * created with, even if refresh later changes the fragment's _packageId.
     */
    private class JSONAsyncTask extends AsyncTask<String, Void, String> {
        private String _cacheFile;
        private String _packageId;

        public JSONAsyncTask(String cacheFile, String packageId) {
            _cacheFile = cacheFile;
            _packageId = packageId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (_swipe != null) _swipe.setRefreshing(true);
            } catch(Exception ex) {log(ex);}
        }

        @Override
        protected String doInBackground(String... args) {
            // A failed download returns the empty string, which makes onPostExecute skip the cache
            // write and the fill.
            String strJSON = "";
            try {
                strJSON = downloadData(_packageId, "");
            } catch(Exception ex) {log(ex);}
            return strJSON;
        }

        @Override
        protected void onPostExecute(String strJSON) {
            try {
                if (!strJSON.equals("")) {
                    // The cache is written before filling, so a later refresh(true) shows the same
                    // data.
                    writeToCacheFile(getActivity(), _cacheFile, strJSON);
                    if (_packageId.equals("3") || _packageId.equals("123")) new NotificationFavorites(getActivity()).setFavoritesBasedOnSettings_SpecificCacheFile(_cacheFile, true);
                    fillListView(strJSON);
                }
            } catch (Exception ex) {
                log(ex);
            } finally {
                // Runs on success, empty result or exception alike, so the spinner never stays on.
                if (_swipe != null) _swipe.setRefreshing(false);
            }
        }
    }

    private void fillListView(String jsonString) {
        try {
            if (jsonString != null && !jsonString.equals("")) {
                Gson gson = new Gson();
                // The TypeToken keeps the generic element type, letting Gson build Schedule
                // objects.
                Type listType = new TypeToken<ArrayList<Schedule>>() {}.getType();
                List<Schedule> list = gson.fromJson(jsonString, listType);

                // Pad the schedule with placeholder rounds up to the total round count
                if (list != null && CurrentHandler.equals("SuperligaHandler") || CurrentHandler.equals("NordicBetHandler")) {
                    int maxRoundNum = getMaxRoundNumberInArray((ArrayList<Schedule>)list);
                    // Placeholders get the round numbers after the current maximum up to
                    // CurrentRoundCount; e.g. max 20 with 33 rounds adds rounds 21 to 33,
                    // thirteen items.
                    for (int i = maxRoundNum + 1; i <= CurrentRoundCount; i++) {
                        Schedule s = new Schedule();
                        s.setRound(String.valueOf(i));
                        list.add(s);
                    }
                }

                // A new adapter on each fill replaces the old rows entirely.
                _scheduleAdapter = new ScheduleAdapter(getActivity(), R.layout.live_item, list);
                _lvSchedule.setAdapter(_scheduleAdapter);

                // For liga2 and liga3 the row is (round - 1) * matches per round; for example,
                // round 5 with 6 matches per round selects row 24.
                if (_currentPosition == 0) {
                    if (_ligaTag.equals("liga1")) _lvSchedule.setSelection(findFirstWithCurrentRoundForLiga1((ArrayList<Schedule>) list));
                    else if (_ligaTag.equals("liga2")) _lvSchedule.setSelection((NEW_SETTINGS.getCurrentRoundLiga2() - 1) * CurrentMatchesPerRound);
                    else if (_ligaTag.equals("liga3")) _lvSchedule.setSelection((NEW_SETTINGS.getCurrentRoundLiga3() - 1) * CurrentMatchesPerRound);
                    // Reads back the row actually shown so later fills restore it rather than
                    // recomputing from the current round.
                    _currentPosition = _lvSchedule.getWrappedList().getFirstVisiblePosition();
                } else {
                    // Later refreshes restore the first visible row as it was.
                    _lvSchedule.setSelection(_currentPosition);
                }
            }
        } catch (Exception ex) {
            log(ex);
        }
    }

    /**
     * Rows with the same round number share one sticky header, because the header id is the round.
     */
    private class ScheduleAdapter extends ArrayAdapter<Schedule> implements StickyListHeadersAdapter {

        private final LayoutInflater _layoutInflater;
        private final NotificationFavorites _notificationFavorites;

        public ScheduleAdapter(Context context, int textViewResourceId, List<Schedule> scheduleList) {
            super(context, textViewResourceId, scheduleList);
            _layoutInflater = LayoutInflater.from(context);
            _notificationFavorites = new NotificationFavorites(context);
        }

        @Override
        public long getHeaderId(int position) {
            // Consecutive rows with equal ids are grouped under a single header; placeholder rows
            // get their own header since their round is set.
            return getItem(position).getRoundAsInt();
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder headerViewHolder;
            if (convertView == null) {
                headerViewHolder = new HeaderViewHolder();
                convertView = _layoutInflater.inflate(R.layout.schedule_header, parent, false);
                headerViewHolder._tvRound = (TextView) convertView.findViewById(R.id.tvRound);
                convertView.setTag(headerViewHolder);
            } else {
                headerViewHolder = (HeaderViewHolder) convertView.getTag();
            }

            // Recycled header views can come from any position, so the non-first case must
            // actively remove the elevation.
            if (position == 0) setElevation(convertView);
            else removeElevation(convertView);

            // Produces the round label text followed by, e.g., "5 / 33".
            String round = getText(R.string.txtScheduleRound) + " " + getItem(position).getRound() + " / " + CurrentRoundCount;
            headerViewHolder._tvRound.setText(round);
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                LiveItemViewHolder liveItemViewHolder;
                if (convertView == null) {
                    convertView = _layoutInflater.inflate(R.layout.live_item, parent, false);
                    // The holder is built once per inflated row and stored in the tag, so recycled
                    // rows skip the view lookups.
                    liveItemViewHolder = new LiveItemViewHolder(getActivity(), convertView, NotificationFavorites.MATCH_TYPE.LIGA, _notificationFavorites);
                    convertView.setTag(liveItemViewHolder);
                } else {
                    liveItemViewHolder = (LiveItemViewHolder)convertView.getTag();
                }

                // The first match of each round, e.g. positions 0, 6, 12 with 6 matches per round,
                // sits under its round header and gets no divider line above it; this assumes
                // every round has exactly that many rows.
                boolean isFirstItem = position % CurrentMatchesPerRound == 0;

                // isFirstItem is passed on so the binder can drop the divider above the first
                // match of a round.
                new LiveItemBinder().bindItem(getItem(position), getActivity(), liveItemViewHolder, _notificationFavorites, isFirstItem);
            } catch(Exception ex) {log(ex);}
            return convertView;
        }
    }

    /**
     * Holds the round TextView so recycled header views skip findViewById.
     */
    private class HeaderViewHolder {
        TextView _tvRound;
    }

    /**
     * For the two named handlers the list may hold padded rounds, so it scans for the first row
     * whose round equals the current round; otherwise it computes (round - 1) * matches per round,
     * e.g. round 3 with 6 matches gives 12. Returns 0, the top, when nothing matches or an
     * exception occurs.
     */
    private int findFirstWithCurrentRoundForLiga1(ArrayList<Schedule> schedules) {
        try {
            if (CurrentHandler.equals("SuperligaHandler") || CurrentHandler.equals("NordicBetHandler")) {
                for(int i = 0; i < schedules.size(); i++) {
                    if (schedules.get(i).getRoundAsInt() == NEW_SETTINGS.getCurrentRoundLiga1()) return i;
                }
            } else {
                return (NEW_SETTINGS.getCurrentRoundLiga1() - 1) * CurrentMatchesPerRound;
            }
        } catch(Exception ex) {log(ex);}
        return 0;
    }

    /**
     * The result is 0 for an empty list, so the padding then starts at round 1.
     */
    private int getMaxRoundNumberInArray(ArrayList<Schedule> schedules) {
        // Rounds at or below 0 leave the result at 0.
        int maxRound = 0;
        try {
            for (int i = 0; i < schedules.size(); i++)
                maxRound = Math.max(maxRound, schedules.get(i).getRoundAsInt());
        } catch(Exception ex) {log(ex);}
        return maxRound;
    }
}
