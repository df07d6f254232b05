/*
 * Shared drawing for the live match list, run in one of two modes. In full mode, each entry of
 * _lives becomes a live_item row in _tlLive. In countdown mode, only the status text of rows
 * already drawn is rewritten. Subclasses fill _lives, _standings, _tlLive, _layoutInflater and
 * _matchType before calling fillFromArray.
 */
package com.renretia.apps.footballplus.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renretia.apps.footballplus.R;
import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.helpers.LiveItemBinder;
import com.renretia.apps.footballplus.helpers.LiveItemViewHolder;
import com.renretia.apps.footballplus.helpers.NotificationFavorites;
import com.renretia.apps.footballplus.models.Live;
import com.renretia.apps.footballplus.models.Standings;

import java.util.ArrayList;
import java.util.Timer;

public abstract class LiveBaseFragment extends BaseFragment {

    protected NotificationFavorites.MATCH_TYPE _matchType;
    protected Globals.GAME_TYPE _gameType;
    protected String _ligaTag;
    protected TableLayout _tlLive;
    protected SwipeRefreshLayout _swipe;
    protected ArrayList<Standings> _standings;
    protected LayoutInflater _layoutInflater;
    protected ArrayList<Live> _lives;
    protected Timer _timerMatchTime;

    /**
     * With true, no views are rebuilt; only matches whose status id is neither "7" nor "9" and
     * that have a countdown are handled. For those, each row whose hidden tvIdSchedule text equals
     * the match's schedule id gets "(hh:mm:ss) " as its status text. With false, all rows are
     * removed and rebuilt from _lives. A null _lives or _tlLive throws, and the exception is only
     * logged.
     */
    protected void fillFromArray(boolean updateCountdownOnly) {
        try {
            if (updateCountdownOnly) {
                for (int i = 0; i < _lives.size(); i++) {
                    String idStatus = _lives.get(i).getIdStatus();
                    if (!(idStatus.equals("7") || idStatus.equals("9"))) {
                        String time = getCountDown(_lives.get(i));
                        if (!time.equals("")) {
                            // Every row is checked, so rows sharing a schedule id all get the same
                            // text; rows without the id view are skipped.
                            for (int counter = 0; counter < _tlLive.getChildCount(); counter++) {
                                LinearLayout llGame = (LinearLayout) _tlLive.getChildAt(counter);
                                TextView tvStatusText = null;
                                if (llGame != null) {
                                    TextView tvIdSchedule = (TextView) llGame.findViewById(R.id.tvIdSchedule);
                                    if (tvIdSchedule != null) {
                                        if (tvIdSchedule.getText().toString().equals(_lives.get(i).getIdSchedule())) {
                                            tvStatusText = (TextView) llGame.findViewById(R.id.tvStatusText);
                                        }
                                    }
                                }

                                if (tvStatusText != null) {
                                    tvStatusText.setText("(" + time + ") ");
                                }
                            }
                        }
                    }
                }
            } else {
                _tlLive.removeAllViews();

                _listAdsAdded = 0;

                // One NotificationFavorites instance is shared by all rows of this pass.
                NotificationFavorites notificationFavorites = new NotificationFavorites(getActivity());

                for (int i = 0; i < _lives.size(); i++) {
                    // Inflated against _tlLive for its layout params but not attached; addView
                    // attaches it after binding.
                    View itemView = _layoutInflater.inflate(R.layout.live_item, _tlLive, false);
                    LiveItemViewHolder viewHolder = new LiveItemViewHolder(getActivity(), itemView, _matchType, notificationFavorites);

                    LiveItemBinder liveItemBinder = new LiveItemBinder();
                    liveItemBinder.bindItem(_lives.get(i), getActivity(), viewHolder, false, _standings, notificationFavorites);

                    _tlLive.addView(itemView);
                }
            }
        } catch (Exception ex) {
            Globals.log(ex);
        }
    }

    private String getCountDown(Live lv) {
        String time = "";
        // Finished, postponed and cancelled matches get "", so their status text is left alone.
        if (!(lv.isFinished() || lv.isPostponed() || lv.isCancelled())) {
            long differenceSeconds = -Globals.getTimeDiffInSeconds(lv.getTimeSince1970());

            // Only values from 0 to 86400 seconds (one day) are shown; anything else returns "".
            // For 3725: hours 1, minutes (3725 - 3600) / 60 = 2, seconds 5, giving "01:02:05".
            if (differenceSeconds <= 86400 && differenceSeconds >= 0) {
                long hours = differenceSeconds / 3600;
                long minutes = (differenceSeconds - (hours * 3600)) / 60;
                long seconds = differenceSeconds - (hours * 3600) - (minutes * 60);
                time = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            }
        }

        return time;
    }
}
