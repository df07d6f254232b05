/*
 * Binds football match rows to their list-item views and opens a popup with a match's events and
 * lineup. A Schedule row is turned into a Live and passed to the Live binder, which fills the
 * time, status, icons and team names and installs a click listener. That listener downloads event
 * JSON on a worker thread and passes it through a Handler to showLivePopup on the UI thread. The
 * popup sorts events into two tabs. When a lineup is confirmed, a third tab downloads the lineup
 * once through downloadLineup. It draws the lineup as a field view when exactly 22 placed players
 * parse, and as a plain list otherwise.
 */
package com.renretia.apps.footballplus.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renretia.apps.footballplus.R;
import com.renretia.apps.footballplus.models.Lineup;
import com.renretia.apps.footballplus.models.LineupItem;
import com.renretia.apps.footballplus.models.Live;
import com.renretia.apps.footballplus.models.LiveMatchInfoExtra;
import com.renretia.apps.footballplus.models.Schedule;
import com.renretia.apps.footballplus.models.Standings;
import com.renretia.apps.footballplus.models.TeamItem;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, so one instance can bind any number of rows; every call works only on the
 * holder and arguments it receives.
 */
public class LiveItemBinder {

    /**
     * Binds a Schedule row by delegating most of the work to the Live overload, then overriding
     * the finished icon, the favorite button, the scores, the TV logo and the divider. Rows
     * without a schedule id are hidden and nothing else is touched.
     */
    public void bindItem(Schedule schedule, Activity activity,
                         LiveItemViewHolder holder, NotificationFavorites notificationFavorites,
                         boolean isFirstItem) {
        try {
            if (schedule.getIdSchedule() == null) {
                // Returning early leaves the holder's other views exactly as an earlier bind left
                // them.
                holder._vItemView.setVisibility(View.GONE);
                return;
            } else {
                // The explicit VISIBLE is needed because the same holder may have been set GONE by
                // an earlier call with a null id.
                holder._vItemView.setVisibility(View.VISIBLE);
            }

            Live live = new Live(schedule.getIdSchedule(), schedule.getScoreHome(),
                    schedule.getScoreAway(), schedule.getMatchTime(), schedule.getIdTeamHome(),
                    schedule.getIdTeamAway(), schedule.getScoreHalfTimeHome(),
                    schedule.getScoreHalfTimeAway(), schedule.isLineupConfirmedStringValue(),
                    schedule.getTeamLogoGuid1(), schedule.getTeamLogoGuid2());

            // Passing true for showStandings makes the delegate set plain cached team names and
            // skip its own score text; the scores are written a few lines below instead.
            bindItem(live, activity, holder, true, null, notificationFavorites);

            // This overrides the delegate's choice: for unfinished schedule rows the favorite
            // button is shown even when showNotificationFavorite is false.
            if (schedule.isFinished()) {
                holder._ivMatchStatus.setVisibility(View.VISIBLE);
                holder._ibFavorite.setVisibility(View.GONE);
            } else {
                holder._ivMatchStatus.setVisibility(View.GONE);
                holder._ibFavorite.setVisibility(View.VISIBLE);
            }

            // These calls replace any score text with the schedule's half-time and live score
            // strings, since the delegate did not set scores on this path.
            holder._tvScoreHome.setText(schedule.getHalfTimeAndLiveScoreHome());
            holder._tvScoreAway.setText(schedule.getHalfTimeAndLiveScoreAway());

            // The delegate always hides the TV logo, so it reappears only for unfinished matches
            // with a non-empty TV id. A finished match with a TV id stays hidden as the delegate
            // left it.
            if (schedule.getIdTv() == null || schedule.getIdTv().equals("")) {
                holder._ivTvLogo.setVisibility(View.GONE);
            } else {
                if (!schedule.isFinished()) {
                    holder._ivTvLogo.setVisibility(View.VISIBLE);
                    TV.setTvLogo(activity, holder._ivTvLogo, schedule.getIdTv());
                }
            }

            // Only the first row drops its divider; all later rows must set it VISIBLE again, in
            // case the holder was first bound as the first item.
            if (isFirstItem) {
                holder._llMatchDivider.setVisibility(View.GONE);
            } else {
                holder._llMatchDivider.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any exception leaves the row partly bound; it is only logged.
            Globals.log(e);
        }
    }

    /**
     * Returns a prefix with a trailing space for three game types and an empty string for all
     * others. For example, SUPERCUP gives "(SC) ", and RELEGATION gives the txtStandingOut string
     * in parentheses.
     */
    private String getGameTypeAsString(Context c, Globals.GAME_TYPE gameType) {
        if (gameType == Globals.GAME_TYPE.RELEGATION) {
            return "(" + c.getString(R.string.txtStandingOut) + ") ";
        } else if (gameType == Globals.GAME_TYPE.SUPERCUP) {
            return "(SC) ";
        } else if (gameType == Globals.GAME_TYPE.LIGAUEFAQUAL) {
            return "(EQ) ";
        } else {
            return "";
        }
    }

    /**
     * Main row binder. When showStandings is true, both names come straight from the team cache
     * and no score is set. When it is false, the name source depends on holder._matchType and the
     * half-time/live scores are written. The standings list matters only on the false path, and
     * only for match types other than CLEL, CUP and INTERNATIONAL.
     */
    public void bindItem(Live live, final Activity activity,
                         final LiveItemViewHolder holder,
                         boolean showStandings, ArrayList<Standings> standings,
                         NotificationFavorites notificationFavorites) {
        try {
            // Both cached team items are fetched before any view changes and are read only by the
            // team-name branches further down.
            final TeamItem teamHome =
                    Team.getTeamItemFromOnlineCache(activity, live.getIdTeamHome());
            final TeamItem teamAway =
                    Team.getTeamItemFromOnlineCache(activity, live.getIdTeamAway());

            holder._tvIdSchedule.setText(live.getIdSchedule());
            holder._tvIdTeamHome.setText(live.getIdTeamHome());
            holder._tvIdTeamAway.setText(live.getIdTeamAway());
            holder._tvIdLigaType.setText(live.getLigaTypeId());

            // The suffix is built only for a non-empty group name: the txtGroup string passed
            // through Globals.onlyFirstCharIsUpper, a space and the group name, all in parentheses
            // with a leading space.
            String group = "";
            if (!live.getGroupName().equals(""))
                group = " (" + Globals.onlyFirstCharIsUpper(
                        activity.getText(R.string.txtGroup).toString()) + " " +
                        live.getGroupName() + ")";

            // For a relegation game in group B, this gives "(<txtStandingOut>) <converted kickoff
            // time> (<Group> B)"; with no special game type and no group it is just the converted
            // time.
            String txtMatchTime = getGameTypeAsString(activity, live.getGameType()) +
                                    Globals.convertUtcMatchTimeToPhoneTimeZone_Long(
                                        live.getTimeSince1970()) + group;
            holder._tvMatchTime.setText(txtMatchTime);

            // This must run before the animation decision, which reuses the same status view.
            setStatusText(activity, holder._tvStatusText, live);

            // Active matches make the status text blink: alpha goes from 1 to 0 over 100 ms after
            // a 300 ms offset, then reverses, forever.
            if (live.isActive()) {
                Animation a = new AlphaAnimation(1.00f, 0.00f); // Change alpha from fully visible to invisible
                a.setDuration(100);
                a.setStartOffset(300);
                a.setRepeatMode(Animation.REVERSE); // repeated animation reversed
                a.setRepeatCount(Animation.INFINITE); // repeated animation infinitely
                holder._tvStatusText.startAnimation(a);
            } else {
                holder._tvStatusText.clearAnimation();
            }

            // Both branches hide the TV logo; only the Schedule overload shows it again.
            if (live.isFinished()) {
                holder._ivMatchStatus.setVisibility(View.VISIBLE);
                holder._ibFavorite.setVisibility(View.GONE);
                holder._ivTvLogo.setVisibility(View.GONE);
            } else {
                holder._ivMatchStatus.setVisibility(View.GONE);
                if (live.showNotificationFavorite()) {
                    holder._ibFavorite.setVisibility(View.VISIBLE);
                } else {
                    holder._ibFavorite.setVisibility(View.GONE);
                }
                holder._ivTvLogo.setVisibility(View.GONE);
            }

            // The exclusion check runs even when the button is hidden, so its background is always
            // correct if a later step shows it again.
            if (notificationFavorites.isMatchExcluded(live.getIdSchedule())) {
                holder._ibFavorite.setBackgroundResource(R.drawable.favorite_states_unchecked);
            } else {
                holder._ibFavorite.setBackgroundResource(R.drawable.favorite_states_checked);
            }

            // When team logos are turned off, coloured dots compare the live scores. For example,
            // 2:1 gives a green home dot and a red away dot, 1:2 the reverse, and any draw two
            // grey dots.
            if (Globals.NEW_SETTINGS.showTeamLogo()) {
                Team.setTeamLogo(activity, holder._ivTeamIconHome, live.getTeamLogoGuid1());
                Team.setTeamLogo(activity, holder._ivTeamIconAway, live.getTeamLogoGuid2());
            } else {
                if (live.getScoreLiveHomeAsInt() > live.getScoreLiveAwayAsInt()) {
                    holder._ivTeamIconHome.setImageResource(R.mipmap.dot_green);
                    holder._ivTeamIconAway.setImageResource(R.mipmap.dot_red);
                } else if (live.getScoreLiveHomeAsInt() < live.getScoreLiveAwayAsInt()) {
                    holder._ivTeamIconHome.setImageResource(R.mipmap.dot_red);
                    holder._ivTeamIconAway.setImageResource(R.mipmap.dot_green);
                } else {
                    holder._ivTeamIconHome.setImageResource(R.mipmap.dot_grey);
                    holder._ivTeamIconAway.setImageResource(R.mipmap.dot_grey);
                }
            }

            // The home and away name blocks mirror each other. On this path no score is written,
            // so the caller sets it.
            if (showStandings) {
                holder._tvTeamNameHome.setText(teamHome.getTeamName());
            } else {
                // Name sources per match type: the TeamCLEL.TeamNames map keyed by team id,
                // TeamCup.getTeamName, the Live object's long name, or the cached name with a
                // standing suffix. For example, team "X" in third place with games played becomes
                // "X (#3)".
                if (holder._matchType == NotificationFavorites.MATCH_TYPE.CLEL) {
                    holder._tvTeamNameHome.setText(
                            TeamCLEL.TeamNames.get(live.getIdTeamHome()));
                } else if (holder._matchType == NotificationFavorites.MATCH_TYPE.CUP) {
                    holder._tvTeamNameHome.setText(
                            TeamCup.getTeamName(live.getIdTeamHome()));
                } else if (holder._matchType == NotificationFavorites.MATCH_TYPE.INTERNATIONAL) {
                    holder._tvTeamNameHome.setText(live.getTeamLongNameHome(activity));
                } else {
                    if (standings != null) {
                        holder._tvTeamNameHome.setText(teamHome.getTeamName() +
                                getStandingPos(standings, live.getIdTeamHome()));
                    } else {
                        holder._tvTeamNameHome.setText(teamHome.getTeamName());
                    }
                }
                // The home score is written only when showStandings is false.
                holder._tvScoreHome.setText(live.getHalfTimeAndLiveScoreHome());
            }

            if (showStandings) {
                holder._tvTeamNameAway.setText(teamAway.getTeamName());
            } else {
                if (holder._matchType == NotificationFavorites.MATCH_TYPE.CLEL) {
                    holder._tvTeamNameAway.setText(
                            TeamCLEL.TeamNames.get(live.getIdTeamAway()));
                } else if (holder._matchType == NotificationFavorites.MATCH_TYPE.CUP) {
                    holder._tvTeamNameAway.setText(
                            TeamCup.getTeamName(live.getIdTeamAway()));
                } else if (holder._matchType == NotificationFavorites.MATCH_TYPE.INTERNATIONAL) {
                    holder._tvTeamNameAway.setText(live.getTeamLongNameAway(activity));
                } else {
                    if (standings != null) {
                        holder._tvTeamNameAway.setText(teamAway.getTeamName() +
                                getStandingPos(standings, live.getIdTeamAway()));
                    } else {
                        holder._tvTeamNameAway.setText(teamAway.getTeamName());
                    }
                }
                // The away score is written under the same condition as the home score.
                holder._tvScoreAway.setText(live.getHalfTimeAndLiveScoreAway());
            }

            // A new listener replaces any earlier one on each bind, so a click always uses the
            // Live captured here. The no-argument Handler attaches to the looper of the thread
            // that creates it, and onClick runs on the UI thread, so handleMessage can touch
            // views.
            holder._vItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    try {
                        // The TextView only carries the downloaded string from the worker thread
                        // to the handler.
                        final TextView content = new TextView(activity);

                        final Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                try {
                                    // The progress bar is hidden for both outcomes before message
                                    // 0, the failure signal, stops here.
                                    holder._pbLiveItem.setVisibility(View.GONE);
                                    if (msg.what == 0)
                                        return;

                                    // Team names are read back from the row's views, so they can
                                    // carry a standing suffix such as " (#3)";
                                    // trimParanthesisFromTeamName strips it again when the lineup
                                    // header or field view is drawn.
                                    showLivePopup(content.getText().toString(), activity, view,
                                            live.isLineupConfirmed(), holder._tvTeamNameHome.getText().toString(),
                                            holder._tvTeamNameAway.getText().toString(), live.getIdSchedule());
                                } catch (Exception e) {
                                    Globals.log(e);
                                }
                            }
                        };

                        new Thread() {
                            public void run() {
                                try {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            holder._pbLiveItem.setVisibility(View.VISIBLE);
                                        }
                                    });

                                    // getMatchInfoExtra returns an empty string instead of
                                    // throwing, so a failed download usually still reaches message
                                    // 1; the popup then finds no parsed list and shows its
                                    // no-information rows.
                                    String result = getMatchInfoExtra(live.getIdSchedule(), holder._matchType);
                                    content.setText(result);
                                    handler.sendEmptyMessage(1);
                                } catch (Exception e) {
                                    Globals.log(e);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            holder._pbLiveItem.setVisibility(View.GONE);
                                        }
                                    });
                                    // Sent only when the worker itself throws, so the handler just
                                    // hides the progress bar and no popup opens.
                                    handler.sendEmptyMessage(0);
                                }
                            }
                        }.start();
                    } catch (Exception e) {
                        Globals.log(e);
                    }
                }
            });

            if (holder._matchType == NotificationFavorites.MATCH_TYPE.CLEL) {
                if (live.IsOfSpecialInterestLast) {
                    holder._vMatchDividerDouble.setVisibility(View.VISIBLE);
                } else {
                    holder._vMatchDividerDouble.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            Globals.log(ex);
        }
    }

    /**
     * Parses the event list and builds three containers: goals (every event except types 20 and
     * 32), details (types 20 and 32), and a lineup container that is filled on demand. llPopupLive
     * holds one container at a time. The goals container starts in it, and each tab button swaps
     * its content. Tapping any container or the close button dismisses the popup.
     */
    public void showLivePopup(final String json, final Activity activity, View view,
                              final boolean lineupExist,
                              final String teamNameHome, final String teamNameAway,
                              final String idSchedule) {
        try {
            StringReader reader = new StringReader(json);
            Type listType = new TypeToken<ArrayList<LiveMatchInfoExtra>>() {}.getType();
            final ArrayList<LiveMatchInfoExtra> liveMatchInfoExtra = new Gson().fromJson(reader, listType);

            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout popupView = (LinearLayout) inflater.inflate(
                    R.layout.popup_live, null);

            final LinearLayout llPopupLive = (LinearLayout) popupView.findViewById(R.id.llPopupLive);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // Converts 10 dp to pixels with rounding. At density 2.625, 10 * 2.625 + 0.5 = 26.75,
            // which truncates to 26 px of padding on each side.
            int dps = 10;
            final float scale = activity.getResources().getDisplayMetrics().density;
            int pixels = (int) (dps * scale + 0.5f);

            final LinearLayout llLiveMatchInfoGoals = new LinearLayout(activity);
            llLiveMatchInfoGoals.setOrientation(LinearLayout.VERTICAL);
            llLiveMatchInfoGoals.setBackgroundResource(R.drawable.background_states_popup);
            llLiveMatchInfoGoals.setLayoutParams(lp);
            llLiveMatchInfoGoals.setPadding(pixels, pixels, pixels, pixels);

            final LinearLayout llLiveMatchInfoDetails = new LinearLayout(activity);
            llLiveMatchInfoDetails.setOrientation(LinearLayout.VERTICAL);
            llLiveMatchInfoDetails.setBackgroundResource(R.drawable.background_states_popup);
            llLiveMatchInfoDetails.setLayoutParams(lp);
            llLiveMatchInfoDetails.setPadding(pixels, pixels, pixels, pixels);

            // The lineup container gets no padding here; downloadLineup adds padding only when it
            // falls back to the plain list.
            final LinearLayout llLineup = new LinearLayout(activity);
            llLineup.setOrientation(LinearLayout.VERTICAL);
            llLineup.setBackgroundResource(R.drawable.background_states_popup);
            llLineup.setLayoutParams(lp);

            // These counts decide whether placeholders are added, whether the ad is inserted and
            // whether the divider is hidden.
            int goalCountAdded = 0;
            int detailCountAdded = 0;
            if (liveMatchInfoExtra != null && liveMatchInfoExtra.size() > 0) {
                for (int i = 0; i < liveMatchInfoExtra.size(); i++) {
                    LinearLayout l = (LinearLayout) inflater.inflate(R.layout.popup_live_item, null);

                    // The title is the player name, four spaces and the minute, for example "Name
                    // 67'".
                    String txt = liveMatchInfoExtra.get(i).getPlayerName() + "    " +
                            liveMatchInfoExtra.get(i).getMinute() + "'";
                    ((TextView) l.findViewById(R.id.tvTitle)).setText(txt);

                    // The label has a fixed priority. Types 8 and 12 get the penalty text, 9 and
                    // 11 the missed-penalty text, and 10 the own-goal text. Only other types show
                    // a non-empty assist name in parentheses, so an assist on those first five
                    // types is never shown.
                    String assistName = "";
                    if (liveMatchInfoExtra.get(i).getIdEventType().equals("8") ||
                            liveMatchInfoExtra.get(i).getIdEventType().equals("12")) {
                        assistName = "   " + activity.getText(R.string.txtPenalty);
                    } else if (liveMatchInfoExtra.get(i).getIdEventType().equals("9") ||
                            liveMatchInfoExtra.get(i).getIdEventType().equals("11")) {
                        assistName = "   " + activity.getText(R.string.txtMissedPenalty);
                    } else if (liveMatchInfoExtra.get(i).getIdEventType().equals("10")) {
                        assistName = "   " + activity.getText(R.string.txtOwngoal);
                    } else if (!liveMatchInfoExtra.get(i).getAssistName().equals("")) {
                        assistName = "   (" + liveMatchInfoExtra.get(i).getAssistName() + ")";
                    }

                    if (!assistName.equals("")) {
                        TextView tvExtraInfo = ((TextView) l.findViewById(R.id.tvExtraInfo));
                        tvExtraInfo.setVisibility(View.VISIBLE);
                        tvExtraInfo.setText(assistName);
                    }

                    // The icon is chosen by event type, and for types 32 and 20 also by whether
                    // the event belongs to "1" or "2". Anything unmatched, such as type 8 or a
                    // substitution with another owner, falls back to the penalty mipmap.
                    Drawable drawable = null;

                    String idEventType = liveMatchInfoExtra.get(i).getIdEventType();
                    if (idEventType.equals("14")) {
                        drawable = activity.getResources().getDrawable(R.mipmap.yellowcard);
                    } else if (idEventType.equals("9") || idEventType.equals("11")) {
                        drawable = activity.getResources().getDrawable(R.mipmap.missedpenalty);
                    } else if (idEventType.equals("15")) {
                        drawable = activity.getResources().getDrawable(R.mipmap.twoyellowcard);
                    } else if (idEventType.equals("16")) {
                        drawable = activity.getResources().getDrawable(R.mipmap.redcard);
                    } else if (idEventType.equals("32") &&
                            liveMatchInfoExtra.get(i).getEventBelongTo().equals("1")) {
                        drawable = activity.getResources().getDrawable(R.mipmap.subs_in);
                    } else if (idEventType.equals("20") &&
                            liveMatchInfoExtra.get(i).getEventBelongTo().equals("1")) {
                        drawable = activity.getResources().getDrawable(R.mipmap.subs_out);
                    } else if (idEventType.equals("32") &&
                            liveMatchInfoExtra.get(i).getEventBelongTo().equals("2")) {
                        drawable = activity.getResources().getDrawable(R.mipmap.subs_in_conversely);
                    } else if (idEventType.equals("20") &&
                            liveMatchInfoExtra.get(i).getEventBelongTo().equals("2")) {
                        drawable = activity.getResources().getDrawable(R.mipmap.subs_out_conversely);
                    }

                    // Only owner "1" goes to the left image; every other owner value, not just
                    // "2", is drawn on the right.
                    if (liveMatchInfoExtra.get(i).getEventBelongTo().equals("1")) {
                        ImageView ivLeft = (ImageView) l.findViewById(R.id.ivLeft);
                        if (drawable != null) {
                            ivLeft.setImageDrawable(drawable);
                        } else {
                            ivLeft.setImageResource(R.mipmap.penalty); // default icon, e.g. for goals
                        }
                    } else {
                        ImageView ivRight = (ImageView) l.findViewById(R.id.ivRight);
                        if (drawable != null) {
                            ivRight.setImageDrawable(drawable);
                        } else {
                            ivRight.setImageResource(R.mipmap.penalty); // default icon, e.g. for goals
                        }
                    }

                    // Types 20 and 32 go to details whatever their side; cards, penalties and all
                    // other types go to goals.
                    if (!idEventType.equals("20") && !idEventType.equals("32")) {
                        llLiveMatchInfoGoals.addView(l);
                        goalCountAdded++;
                    } else {
                        llLiveMatchInfoDetails.addView(l);
                        detailCountAdded++;
                    }
                }
            }

            // Placeholder rows do not increment the counters, so the ad and divider checks below
            // still see zero.
            if (goalCountAdded == 0) {
                LinearLayout l = (LinearLayout) inflater.inflate(R.layout.popup_live_item, null);
                ((TextView) l.findViewById(R.id.tvTitle)).setText(activity.getText(R.string.txtNoInformation));
                llLiveMatchInfoGoals.addView(l);
            }

            if (detailCountAdded == 0) {
                LinearLayout l = (LinearLayout) inflater.inflate(R.layout.popup_live_item, null);
                ((TextView) l.findViewById(R.id.tvTitle)).setText(activity.getText(R.string.txtNoInformation));
                llLiveMatchInfoDetails.addView(l);
            }

            // The ad is requested with llPopupLive as its container before the goals container is
            // added to it, and only when there is some content or a lineup.
            if (goalCountAdded != 0 || detailCountAdded != 0 || lineupExist) {
                NativePopup.addNativeAd(activity, llPopupLive);
            }

            if (goalCountAdded == 0 &&
                    detailCountAdded == 0 && !lineupExist) {
                popupView.findViewById(R.id.live_popup_divider).setVisibility(View.GONE);
            }

            llPopupLive.addView(llLiveMatchInfoGoals);

            final RelativeLayout btnPopupLiveGoal = (RelativeLayout) popupView
                    .findViewById(R.id.btnPopupLiveGoals);
            final RelativeLayout btnPopupLiveDetails = (RelativeLayout) popupView
                    .findViewById(R.id.btnPopupLiveDetails);
            final RelativeLayout btnPopupLiveLineup = (RelativeLayout) popupView
                    .findViewById(R.id.btnPopupLiveLineup);
            RelativeLayout btnPopupLiveClose = (RelativeLayout) popupView
                    .findViewById(R.id.btnPopupLiveClose);

            final ProgressBar pb_lineup = (ProgressBar) popupView.findViewById(R.id.pb_lineup);
            final View pb_lineup_dummy = popupView.findViewById(R.id.pb_lineup_dummy);

            // Without a confirmed lineup, the top menu and the divider are both hidden.
            if (!lineupExist) {
                popupView.findViewById(R.id.llPopLiveTopMenu).setVisibility(View.GONE);
                popupView.findViewById(R.id.live_popup_divider).setVisibility(View.GONE);
            }

            // The goals and details listeners highlight their own button, reset the other two, and
            // replace llPopupLive's content with their prebuilt container.
            View.OnClickListener showGoalsListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnPopupLiveGoal.setBackgroundResource(R.drawable.background_states_button_selected);
                    btnPopupLiveDetails.setBackgroundResource(R.drawable.background_states_button_unselected);
                    btnPopupLiveLineup.setBackgroundResource(R.drawable.background_states_button_unselected);
                    llPopupLive.removeAllViews();
                    llPopupLive.addView(llLiveMatchInfoGoals);
                }
            };
            btnPopupLiveGoal.setOnClickListener(showGoalsListener);

            View.OnClickListener showDetailsListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnPopupLiveGoal.setBackgroundResource(R.drawable.background_states_button_unselected);
                    btnPopupLiveDetails.setBackgroundResource(R.drawable.background_states_button_selected);
                    btnPopupLiveLineup.setBackgroundResource(R.drawable.background_states_button_unselected);
                    llPopupLive.removeAllViews();
                    llPopupLive.addView(llLiveMatchInfoDetails);
                }
            };
            btnPopupLiveDetails.setOnClickListener(showDetailsListener);

            // The popup is created before the lineup listener because that listener reads
            // popup.getWidth() at click time to size the field view.
            final MyPopup popup = new MyPopup(activity, popupView);

            View.OnClickListener showLineupListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnPopupLiveGoal.setBackgroundResource(R.drawable.background_states_button_unselected);
                    btnPopupLiveDetails.setBackgroundResource(R.drawable.background_states_button_unselected);
                    btnPopupLiveLineup.setBackgroundResource(R.drawable.background_states_button_selected);
                    llPopupLive.removeAllViews();
                    // The lineup is downloaded only while its container is empty. After a
                    // successful fill, later presses reuse the same views. After a failure the
                    // container stays empty, so the next press downloads again, and llPopupLive
                    // stays empty in the meantime.
                    if (llLineup.getChildCount() == 0) {
                        pb_lineup_dummy.setVisibility(View.GONE);
                        pb_lineup.setVisibility(View.VISIBLE);
                        downloadLineup(activity, idSchedule, llPopupLive, llLineup, teamNameHome, teamNameAway,
                                pb_lineup, pb_lineup_dummy, popup.getWidth(), liveMatchInfoExtra);
                    } else {
                        llPopupLive.addView(llLineup);
                    }
                }
            };
            btnPopupLiveLineup.setOnClickListener(showLineupListener);

            // Tapping any content container closes the popup, as the close button does.
            llLiveMatchInfoGoals.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                }
            });

            llLiveMatchInfoDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                }
            });

            llLineup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                }
            });

            btnPopupLiveClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                }
            });

            popup.show(view, 0.9f);

        } catch (Exception e) {
            Globals.log(e);
        }
    }

    /**
     * Downloads the lineup on a worker thread and fills contentView on the UI thread through a
     * Handler. Message 0 means success and 1 means failure, the reverse of the convention in
     * bindItem's click handler. On failure only the progress bar and its dummy are swapped back,
     * and parentView is left empty.
     */
    private static void downloadLineup(final Context context, final String idSchedule,
                                       final LinearLayout parentView, final LinearLayout contentView,
                                       final String teamNameHome, final String teamNameAway,
                                       final ProgressBar pbLineup, final View pb_lineup_dummy,
                                       final int popupWidth,
                                       final List<LiveMatchInfoExtra> liveMatchInfoExtras) {
        try {
            final TextView content = new TextView(context);

            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        pbLineup.setVisibility(View.GONE);
                        pb_lineup_dummy.setVisibility(View.VISIBLE);

                        // On success, the content is chosen first and contentView then replaces
                        // whatever parentView holds.
                        if (msg.what == 0) {
                            String json = content.getText().toString();

                            // The field drawing is used only when exactly 22 placed players parse;
                            // otherwise the padded plain list is used.
                            if (fieldReady(json)) {
                                fillLineupSoccerField(context, json, contentView, teamNameHome,
                                        teamNameAway, popupWidth, liveMatchInfoExtras);
                            } else {
                                int padding = content.getResources().getDimensionPixelSize(R.dimen.pagePadding);
                                contentView.setPadding(padding, padding, padding, padding);
                                fillLineup(context, json, contentView, teamNameHome, teamNameAway);
                            }

                            parentView.removeAllViews();
                            parentView.addView(contentView);
                        }
                    } catch (Exception e) {
                        Globals.log(e);
                    }
                }
            };

            new Thread() {
                public void run() {
                    try {
                        // The request carries the schedule id as its idl parameter.
                        String result = Globals.downloadData("80", "idl=" + idSchedule);

                        // only a JSON object is handed on; anything else counts as a failed download
                        if (result.startsWith("{")) {
                            content.setText(result);
                            handler.sendEmptyMessage(0);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(1);
                    }
                }
            }.start();
        } catch (Exception ex) {
            Globals.log(ex);
        }
    }

    /**
     * Adds, for each team, 1 for a non-null goalkeeper plus the sizes of the non-null defender,
     * midfielder and forward lists, and returns true only for a total of exactly 22. For example,
     * 1 + 4 + 4 + 2 per side gives 22. Starters and substitutions are not counted, and a parse
     * error is logged and yields false.
     */
    private static boolean fieldReady(String json) {
        try {
            Lineup lineup = new Gson().fromJson(json, new TypeToken<Lineup>() { }.getType());

            int count = 0;
            if (lineup.getTeamHome().getGoalKeeper() != null) {
                count++;
            }
            if (lineup.getTeamHome().getDefenders() != null) {
                count = count + lineup.getTeamHome().getDefenders().size();
            }
            if (lineup.getTeamHome().getMidfielders() != null) {
                count = count + lineup.getTeamHome().getMidfielders().size();
            }
            if (lineup.getTeamHome().getForwarders() != null) {
                count = count + lineup.getTeamHome().getForwarders().size();
            }

            if (lineup.getTeamAway().getGoalKeeper() != null) {
                count++;
            }
            if (lineup.getTeamAway().getDefenders() != null) {
                count = count + lineup.getTeamAway().getDefenders().size();
            }
            if (lineup.getTeamAway().getMidfielders() != null) {
                count = count + lineup.getTeamAway().getMidfielders().size();
            }
            if (lineup.getTeamAway().getForwarders() != null) {
                count = count + lineup.getTeamAway().getForwarders().size();
            }

            if (count == 22) {
                return true;
            }
        } catch (Exception e) {
            Globals.log(e);
        }

        return false;
    }

    /**
     * Sizes and adds one LineupView: a field area plus a list area for substitutions and coaches,
     * plus an info strip when spectators or venue are known. For example, popupWidth 1000 and
     * elementPadding 10 give elementHeight (980 / 11 = 89) * 0.8 = 71. The field is then 1513 px
     * tall. An OutOfMemoryError falls back to the plain list.
     */
    private static void fillLineupSoccerField(final Context context, final String json,
                                              final LinearLayout contentView,
                                              final String teamNameHome, final String teamNameAway,
                                              final int popupWidth, final List<LiveMatchInfoExtra> liveMatchInfoExtras) {
        try {
            int elementPadding = context.getResources().getDimensionPixelOffset(R.dimen.elementPadding);
            int sizePadding = context.getResources().getDimensionPixelSize(R.dimen.pagePadding);
            int elementHeight = popupWidth - (elementPadding * 2);
            // 980 / 11 is integer division before the 0.8 factor, so the fraction is dropped
            // twice: 89.09 → 89 → 71.2 → 71.
            elementHeight = (int) ((elementHeight / 11) * 0.8f);
            int sizeTeamLogo = context.getResources().getDimensionPixelSize(R.dimen.teamLogoSizeMiddle);

            // Clearing happens before parsing, so a later exception leaves the container empty,
            // and the handler still adds it.
            contentView.removeAllViews();

            Lineup lineup = new Gson().fromJson(json, new TypeToken<Lineup>() { }.getType());

            int lineupFieldHeight = (int) (popupWidth * 1.5132743f);

            int staffCount = 0;
            if (lineup.getTeamHome().getCoach() != null &&
                    !lineup.getTeamHome().getCoach().getPersonName().equals("")) {
                staffCount++;
            }
            if (lineup.getTeamAway().getCoach() != null &&
                    !lineup.getTeamAway().getCoach().getPersonName().equals("")) {
                staffCount++;
            }

            int infoHeight = 0;
            // Either the spectator count or the venue name being non-empty reserves one logo
            // height plus three element paddings. For example, with a 40 px logo and 10 px padding
            // that is 70 px.
            if (!lineup.getSpectators().equals("") || !lineup.getVenueName().equals("")) {
                infoHeight = sizeTeamLogo + elementPadding + elementPadding + elementPadding;
            }

            // Rows count both substitution lists plus each coach with a non-empty name. For
            // example, 7 + 7 substitutes and 2 coaches with elementHeight 71, pagePadding 16 and a
            // 40 px logo give 87 * 16 + 112 + 80 = 1584 px.
            int lineupListHeight =
                    ((elementHeight + sizePadding) * (lineup.getTeamHome().getSubstitutions().size() +
                                                      lineup.getTeamAway().getSubstitutions().size() + staffCount)) +
                    (sizePadding * 7) + (sizeTeamLogo * 2);
            final LineupView img = new LineupView(context, popupWidth, lineupFieldHeight,
                    lineupListHeight, lineup, liveMatchInfoExtras, trimParanthesisFromTeamName(teamNameHome),
                    trimParanthesisFromTeamName(teamNameAway));

            // The view is exactly popupWidth wide, and its height is the sum of the three areas,
            // for example 1513 + 1584 + 70 = 3167 px.
            int contentViewHeight = lineupFieldHeight + lineupListHeight + infoHeight;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(popupWidth, contentViewHeight);

            img.setLayoutParams(lp);
            contentView.addView(img);

        } catch (Exception e) {
            Globals.log(e);
        } catch (OutOfMemoryError err) {
            try {
                fillLineup(context, json, contentView, teamNameHome, teamNameAway);
            } catch (Exception ex) {
                Globals.log(ex);
            }
        }
    }

    /**
     * Lists home then away in a fixed order: team header, goalkeeper, starters, defenders,
     * midfielders, forwards, coach in the accent colour, then substitutes in the lightPrimary
     * colour. A color of -1 keeps the layout's own text colours. A null entry is logged inside
     * addPerson or addPersons, and the rest of the list still renders.
     */
    private static void fillLineup(final Context context, final String json,
                                   final LinearLayout contentView,
                                   final String teamNameHome, final String teamNameAway) {
        try {
            contentView.removeAllViews();
            Lineup lineup = new Gson().fromJson(json, new TypeToken<Lineup>() { }.getType());

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            addTeamHeader(context, inflater, contentView,
                    lineup.getTeamHome().getTeamLogoGuid(), teamNameHome, lineup.getFormationHome());

            addPerson(inflater, contentView, lineup.getTeamHome().getGoalKeeper(),
                    context.getResources().getText(R.string.txtLineupTypeGK).toString(), -1);

            addPersons(inflater, contentView, lineup.getTeamHome().getStarters(),
                    context.getResources().getText(R.string.txtLineupTypeSTART).toString(), -1);
            addPersons(inflater, contentView, lineup.getTeamHome().getDefenders(),
                    context.getResources().getText(R.string.txtLineupTypeDEF).toString(), -1);
            addPersons(inflater, contentView, lineup.getTeamHome().getMidfielders(),
                    context.getResources().getText(R.string.txtLineupTypeMID).toString(), -1);
            addPersons(inflater, contentView, lineup.getTeamHome().getForwarders(),
                    context.getResources().getText(R.string.txtLineupTypeFWD).toString(), -1);

            addPerson(inflater, contentView, lineup.getTeamHome().getCoach(),
                    context.getResources().getText(R.string.txtLineupTypeCOACH).toString(), context.getResources().getColor(R.color.accent));

            addPersons(inflater, contentView, lineup.getTeamHome().getSubstitutions(),
                    context.getResources().getText(R.string.txtLineupTypeSUBST).toString(), context.getResources().getColor(R.color.lightPrimary));


            addTeamHeader(context, inflater, contentView, lineup.getTeamAway().getTeamLogoGuid(), teamNameAway, lineup.getFormationAway());
            addPerson(inflater, contentView, lineup.getTeamAway().getGoalKeeper(),
                    context.getResources().getText(R.string.txtLineupTypeGK).toString(), -1);

            addPersons(inflater, contentView, lineup.getTeamAway().getStarters(),
                    context.getResources().getText(R.string.txtLineupTypeSTART).toString(), -1);
            addPersons(inflater, contentView, lineup.getTeamAway().getDefenders(),
                    context.getResources().getText(R.string.txtLineupTypeDEF).toString(), -1);
            addPersons(inflater, contentView, lineup.getTeamAway().getMidfielders(),
                    context.getResources().getText(R.string.txtLineupTypeMID).toString(), -1);
            addPersons(inflater, contentView, lineup.getTeamAway().getForwarders(),
                    context.getResources().getText(R.string.txtLineupTypeFWD).toString(), -1);

            addPerson(inflater, contentView, lineup.getTeamAway().getCoach(),
                    context.getResources().getText(R.string.txtLineupTypeCOACH).toString(), context.getResources().getColor(R.color.accent));

            addPersons(inflater, contentView, lineup.getTeamAway().getSubstitutions(),
                    context.getResources().getText(R.string.txtLineupTypeSUBST).toString(), context.getResources().getColor(R.color.lightPrimary));


        } catch (Exception e) {
            Globals.log(e);
        }
    }

    /**
     * The team name is upper-cased before any parenthesised suffix is cut off. The logo is shown
     * only when team logos are enabled in settings.
     */
    private static void addTeamHeader(final Context context, LayoutInflater inflater, LinearLayout layout,
                                      final String guid, final String teamName, final String formation) {
        try {
            LinearLayout l = (LinearLayout) inflater.inflate(R.layout.popup_lineup_teamheader, null);
            ((TextView) l.findViewById(R.id.tvTeamName)).setText(trimParanthesisFromTeamName(teamName.toUpperCase()));
            ImageView ivRightLogo = ((ImageView) l.findViewById(R.id.ivRightLogo));

            if (Globals.NEW_SETTINGS.showTeamLogo()) {
                Team.setTeamLogo(context, ivRightLogo, guid);
            } else {
                ivRightLogo.setVisibility(View.GONE);
            }

            ((TextView) l.findViewById(R.id.tvFormation)).setText(formation);

            layout.addView(l);
        } catch (Exception e) {
            Globals.log(e);
        }
    }

    /**
     * A null list throws on size() and is logged with nothing added. Each person is added
     * separately because addPerson catches its own failures.
     */
    private static void addPersons(LayoutInflater inflater, LinearLayout layout,
                                   ArrayList<LineupItem> personList, String personType, int color) {
        try {
            for (int i = 0; i < personList.size(); i++) {
                addPerson(inflater, layout, personList.get(i), personType, color);
            }
        } catch (Exception e) {
            Globals.log(e);
        }
    }

    /**
     * People with an empty name are skipped. A shirt number of "" or "0" shows as "-". The
     * position label gets a trailing space. A color of -1 means no override, so an actual colour
     * equal to -1 (opaque white) cannot be applied.
     */
    private static void addPerson(LayoutInflater inflater, LinearLayout layout,
                                  LineupItem person, String personType, int color) {
        try {
            if (person.getPersonName().equals("")) {
                return;
            }

            LinearLayout l = (LinearLayout) inflater.inflate(R.layout.popup_lineup_item, null);

            TextView tvPlayerNumber = (TextView) l.findViewById(R.id.tvPlayerNumber);
            TextView tvPersonName = (TextView) l.findViewById(R.id.tvPersonName);
            TextView tvPlayerPosition = (TextView) l.findViewById(R.id.tvPlayerPosition);

            if (color != -1) {
                tvPlayerNumber.setTextColor(color);
                tvPersonName.setTextColor(color);
                tvPlayerPosition.setTextColor(color);
            }

            if (person.getShirtNumber().equals("") ||
                    person.getShirtNumber().equals("0")) {
                tvPlayerNumber.setText("-");
            } else {
                tvPlayerNumber.setText(person.getShirtNumber());
            }

            tvPersonName.setText(person.getPersonName());
            tvPlayerPosition.setText(personType + " ");

            layout.addView(l);

        } catch (Exception e) {
            Globals.log(e);
        }
    }

    /**
     * Cuts the name one character before the first "(", which drops the space before it. For
     * example, "Team A (#3)" becomes "Team A", and a name without "(" is returned unchanged.
     */
    private static String trimParanthesisFromTeamName(String teamName) {
        if (teamName.contains("(")) { // trim this information
            teamName = teamName.substring(0, teamName.indexOf("(") - 1);
        }
        return teamName;
    }

    /**
     * Returns the position of the first entry whose team id matches and whose games-played count
     * is above zero, formatted like " (#3)". A team with zero games played, or no entry at all,
     * gets an empty string.
     */
    private String getStandingPos(ArrayList<Standings> standings, String teamId) {
        if (standings == null) {
            return "";
        }

        for (int i = 0; i < standings.size(); i++) {
            int gamesPlayed = Integer.valueOf(standings.get(i).getGamesPlayed());

            if (standings.get(i).getIdTeam().equals(teamId) && gamesPlayed > 0) {
                return " (#" + standings.get(i).getPosition() + ")";
            }
        }

        return "";
    }

    /**
     * Returns the downloaded text, or an empty string after logging any exception, so callers
     * cannot tell a failure from an empty answer.
     */
    public String getMatchInfoExtra(String idSchedule, NotificationFavorites.MATCH_TYPE matchType) {
        try {
            return Globals.downloadData("6", "idl=" + idSchedule);
        } catch (Exception e) {
            Globals.log(e);
        }

        return "";
    }

    /**
     * Writes the status in parentheses, with the elapsed minute for status ids 7 and 9 or a
     * countdown when one applies. A blank status text leaves the view unchanged, so it keeps text
     * from an earlier bind.
     */
    private void setStatusText(Context activity, TextView tvStatusText, Live live) {
        try {
            String statusText = Text.getStatusText(activity, live.getIdStatus());

            if (!statusText.trim().equals("")) {
                if (live.getIdStatus().equals("7") &&
                                !live.getMatchStarted().equals("")) {
                    // Status 7 clamps the minutes since the match started to 1..45. For example, 0
                    // shows as "(S, 1')" and 50 as "(S, 45')".
                    long diff = Globals.getTimeDiffInMinutes(live.getMatchStarted());
                    if (diff < 1) {
                        diff = 1;
                    }
                    tvStatusText.setText("(" + statusText + ", " +
                                            ((diff <= 45) ? diff : 45) + "')");
                } else if (live.getIdStatus().equals("9") &&
                        !live.getSecondHalfStarted().equals("")) {
                    // Status 9 adds 45 to the minutes since the second half started and clamps the
                    // result to 45..90. For example, 12 gives 57 and 60 gives 90.
                    long diff = Globals.getTimeDiffInMinutes(live.getSecondHalfStarted());
                    diff = 45 + diff;
                    if (diff < 45) {
                        diff = 45;
                    }
                    tvStatusText.setText("(" + statusText + ", " +
                            ((diff <= 90) ? diff : 90) + "')");
                } else {
                    // A non-empty countdown takes the place of the status text.
                    String countDown = getCountDown(live.getTimeSince1970(), live);
                    if (countDown.equals("")) {
                        tvStatusText.setText(
                            "(" +
                            statusText +
                            ") "
                        );
                    } else {
                        tvStatusText.setText(
                            "(" +
                            countDown +
                            ") "
                        );
                    }
                }
            }
        } catch (Exception e) {
            Globals.log(e);
        }
    }

    /**
     * Formats the time remaining until kickoff as HH:MM:SS. It returns an empty string for
     * finished or postponed matches and when the negated difference is negative or above one day.
     * For example, 3725 s gives 1 h, 2 min and 5 s, shown as "01:02:05". Exactly 86400 s passes
     * the check and shows "24:00:00".
     */
    private String getCountDown(String timeSince1970, Live live) {
        if (live.isFinished() || live.isPostponed()) {
            return "";
        }

        long diff = -Globals.getTimeDiffInSeconds(timeSince1970);

        if (diff > 60 * 60 * 24 || diff < 0) {
            return "";
        } else {
            long hours = diff / (60 * 60);
            long minutes = (diff - (hours * 60 * 60)) / 60;
            long seconds = diff - ((hours * 60 * 60) + (minutes * 60));

            String duration = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            return duration;
        }
    }
}
