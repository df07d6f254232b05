/*
 * Shows league standings in a list, one row per Standings item, and opens a detail popup when a
 * row is tapped. getView recycles row views through a StandingsItemViewHolder kept in the view
 * tag, and bindItem fills that holder: a position badge coloured from the info code, a team name
 * from a fallback chain, a movement icon from a comparison with an earlier snapshot list, and
 * group dividers. In CL/EL mode the popup gains tabs. The players tab runs downloadPlayers on a
 * worker thread, whose Handler passes the JSON to fillPlayers, which builds rows through
 * addPlayers and addPlayer. A filled players container is reused for that popup instead of being
 * downloaded again.
 */
package com.renretia.apps.footballplus.helpers;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renretia.apps.footballplus.R;
import com.renretia.apps.footballplus.models.Standings;
import com.renretia.apps.footballplus.models.TeamPlayerItem;
import com.renretia.apps.footballplus.models.TeamPlayers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over the displayed rows; the snapshot list and CL/EL flag are set only in the
 * constructor.
 */
public class StandingsAdapter extends ArrayAdapter<Standings> {

    private Activity _activity;
    private final LayoutInflater _layoutInflater;
    private int _itemLayoutResource;
    /**
     * When true, names fall back to the static CL/EL map and the popup shows its tab menu with a
     * players tab; otherwise names come from the online cache and the popup shows only the stats
     * panel.
     */
    private boolean _isClEl = false;
    /**
     * Earlier copy of the standings, read only to pick the movement icon; when null, the whole
     * movement icon step is skipped.
     */
    private ArrayList<Standings> _standingsBeforeCalc;

    /**
     * items is the list actually shown; standingsBeforeUpDown is read only by bindItem and may be
     * null.
     */
    public StandingsAdapter(Activity activity, int itemLayoutResource, ArrayList<Standings> standingsBeforeUpDown, List<Standings> items, boolean isClEl) {
        super(activity, itemLayoutResource, items);
        this._itemLayoutResource = itemLayoutResource;
        this._layoutInflater = LayoutInflater.from(activity);
        this._activity = activity;
        this._isClEl = isClEl;
        this._standingsBeforeCalc = standingsBeforeUpDown;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StandingsItemViewHolder viewHolder;
        try {
            // A new row is inflated without attaching it to the parent and gets its holder as its
            // tag; a recycled row reuses the holder from its tag, so that tag must always be a
            // StandingsItemViewHolder.
            if (convertView == null) {
                convertView = _layoutInflater.inflate(_itemLayoutResource, parent, false);
                viewHolder = new StandingsItemViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (StandingsItemViewHolder) convertView.getTag();
            }
            this.bindItem(position, viewHolder);
        } catch (Exception e) {
            Globals.log(e);
        }
        return convertView;
    }

    /**
     * Binds one row. Recycled holders keep whatever state the last binding left, so every view
     * that can vary is set explicitly here.
     */
    private void bindItem(final int position, final StandingsItemViewHolder viewHolder) {
        try {
            final Standings standing = getItem(position);
            viewHolder.TvPosition().setText(standing.getPosition());
            // The icon view may be absent from the item layout, in which case the holder field is
            // null and logo handling is skipped.
            if (viewHolder.IvTeamIcon() != null) {
                if (Globals.NEW_SETTINGS.showTeamLogo()) {
                    viewHolder.IvTeamIcon().setVisibility(View.VISIBLE);
                    Team.setTeamLogo(this._activity, viewHolder.IvTeamIcon(), standing.getTeamLogoGuid());
                } else {
                    viewHolder.IvTeamIcon().setVisibility(View.GONE);
                }
            }
            // Badge colour comes from the info code string, with one mapping for the two handler
            // names checked here and another for all others. In the first, codes 1 to 4, 7, 8 and
            // 10 are green, 5 and 6 red, anything else grey. In the default mapping 8 is red, and
            // code 6 depends on position: info "6" at position 8 is green, at position 9 red.
            if (Globals.CurrentHandler.equals("SuperligaHandler") || Globals.CurrentHandler.equals("NordicBetHandler")) {
                if (standing.getInfo().equals("1") || standing.getInfo().equals("2") || standing.getInfo().equals("3") || standing.getInfo().equals("4") || standing.getInfo().equals("7") || standing.getInfo().equals("8") || standing.getInfo().equals("10")) {
                    viewHolder.TvPosition().setBackgroundResource(R.drawable.circle_background_green);
                } else if (standing.getInfo().equals("6")) {
                    viewHolder.TvPosition().setBackgroundResource(R.drawable.circle_background_red);
                } else if (standing.getInfo().equals("5")) {
                    viewHolder.TvPosition().setBackgroundResource(R.drawable.circle_background_red);
                } else {
                    viewHolder.TvPosition().setBackgroundResource(R.drawable.circle_background_grey);
                }
            } else {
                if (standing.getInfo().equals("1") || standing.getInfo().equals("2") || standing.getInfo().equals("3") || standing.getInfo().equals("4") || standing.getInfo().equals("7") || standing.getInfo().equals("10")) {
                    viewHolder.TvPosition().setBackgroundResource(R.drawable.circle_background_green);
                } else if (standing.getInfo().equals("6") && standing.getPositionAsInt() < 9) {
                    viewHolder.TvPosition().setBackgroundResource(R.drawable.circle_background_green);
                } else if (standing.getInfo().equals("6") && standing.getPositionAsInt() >= 9) {
                    viewHolder.TvPosition().setBackgroundResource(R.drawable.circle_background_red);
                } else if (standing.getInfo().equals("5") || standing.getInfo().equals("8")) {
                    viewHolder.TvPosition().setBackgroundResource(R.drawable.circle_background_red);
                } else {
                    viewHolder.TvPosition().setBackgroundResource(R.drawable.circle_background_grey);
                }
            }
            final String teamLongName;
            // Name fallback order: the standing's own long name first, then the static CL/EL name
            // map, then the online team cache. The position comment text is only shown on that
            // last branch; the others clear it.
            viewHolder.TvPositionComment().setText("");
            if (!standing.getTeamLongName(_activity).equals("")) {
                teamLongName = standing.getTeamLongName(_activity);
            } else if (_isClEl) {
                teamLongName = TeamCLEL.TeamNames.get(standing.getIdTeam());
            } else {
                teamLongName = Team.getAlternativeTeamName(_activity, standing.getIdTeam());
                // Only this branch fills the position comment.
                viewHolder.TvPositionComment().setText(Text.getStandingInfoTextFromId(_activity, standing.getInfo()));
            }
            if (_standingsBeforeCalc != null) {
                // Linear scan for the same team in the snapshot, keyed by team id string; every
                // match found is applied. For a live row, a lower-numbered old position shows the
                // down icon and a higher-numbered one shows up. For example, moving from 5 to 3
                // gives up. A live row whose position is unchanged shows the live icon. Any other
                // row, or one missing from the snapshot, shows no icon.
                viewHolder.StandingUpDown().setImageBitmap(null);
                for (int i = 0; i < _standingsBeforeCalc.size(); i++) {
                    if (_standingsBeforeCalc.get(i).getIdTeam().equals(standing.getIdTeam())) {
                        if (_standingsBeforeCalc.get(i).getPositionAsInt() < standing.getPositionAsInt() && standing.isLive) {
                            viewHolder.StandingUpDown().setImageResource(R.mipmap.ic_standing_down);
                        } else if (_standingsBeforeCalc.get(i).getPositionAsInt() > standing.getPositionAsInt() && standing.isLive) {
                            viewHolder.StandingUpDown().setImageResource(R.mipmap.ic_standing_up);
                        } else if (standing.isLive) {
                            viewHolder.StandingUpDown().setImageResource(R.mipmap.ic_standing_live);
                        }
                    }
                }
            }
            // teamLongName is final and captured by the click listener below, so the popup title
            // matches the name shown in the row.
            viewHolder.TvTeamName().setText(teamLongName);
            viewHolder.TvGamesPlayed().setText(standing.getGamesPlayed());
            viewHolder.TvGoalsDiff().setText(standing.getGoalsDiff());
            viewHolder.TvPoints().setText(standing.getPoints());
            // The team id is also written into its own text view in the row.
            viewHolder.TvIdTeam().setText(standing.getIdTeam());

            // A new listener is set on every bind, replacing the one from the row's previous item,
            // so a recycled row opens the popup for its current standing.
            viewHolder.ItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        LayoutInflater layoutInflater = (LayoutInflater) _activity.getSystemService(_activity.LAYOUT_INFLATER_SERVICE);
                        // Each tap builds a new popup: the outer layout, the stats panel and the
                        // players container are created here and shared with the tab listeners
                        // below through final captures.
                        final LinearLayout popView = (LinearLayout) layoutInflater.inflate(R.layout.popup_standings, null);
                        final LinearLayout llPopupStanding = (LinearLayout) popView.findViewById(R.id.llPopupStanding);
                        final LinearLayout popup_standings_info_extra = (LinearLayout) layoutInflater.inflate(R.layout.popup_standings_info_extra, null);
                            LinearLayout.LayoutParams llExtra = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            // Converts 10 dp to pixels, rounding to nearest; at density 2.0 this
                            // is (int)(20 + 0.5) = 20.
                            int dpValue = 10; // margin in dips
                            float d = _activity.getResources().getDisplayMetrics().density;
                            int margin = (int)(dpValue * d + 0.5f); // margin in pixels

                            // Starts empty; its child count is what tells the players tab whether
                            // rows were already loaded for this popup.
                            final LinearLayout llStandingPlayers = new LinearLayout(_activity);
                            llStandingPlayers.setOrientation(LinearLayout.VERTICAL);
                            llStandingPlayers.setBackgroundResource(R.drawable.background_states_popup);
                            llStandingPlayers.setLayoutParams(llExtra);
                            llStandingPlayers.setPadding(margin, margin, margin, margin);

                        final MyPopup myPopup = new MyPopup(_activity, popView);

                        llPopupStanding.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myPopup.dismiss();
                            }
                        });

                        ((TextView) popView.findViewById(R.id.tvTeamName)).setText(teamLongName);
                        ((TextView) popup_standings_info_extra.findViewById(R.id.tvWonValue)).setText(standing.getGamesWon());
                        ((TextView) popup_standings_info_extra.findViewById(R.id.tvDrawValue)).setText(standing.getGamesDraw());
                        ((TextView) popup_standings_info_extra.findViewById(R.id.tvLostValue)).setText(standing.getGamesLost());
                        ((TextView) popup_standings_info_extra.findViewById(R.id.tvScoredValue)).setText(standing.getGoalsFor());
                        ((TextView) popup_standings_info_extra.findViewById(R.id.tvReceivedValue)).setText(standing.getGoalsAgainst());

                        final ImageView ivRightLogo = (ImageView) popView.findViewById(R.id.ivRightLogo);
                        // With logos turned off, the right logo is hidden instead of loaded.
                        if (Globals.NEW_SETTINGS.showTeamLogo()) {
                            Team.setTeamLogo(_activity, ivRightLogo, standing.getTeamLogoGuid());
                        } else {
                            ivRightLogo.setVisibility(View.GONE);
                        }

                        // Outside CL/EL mode the tab menu and divider are hidden, so the popup
                        // shows only the stats panel added at the end.
                        if (!_isClEl) {
                            popView.findViewById(R.id.llPopupStandingTopMenu).setVisibility(View.GONE);
                            popView.findViewById(R.id.live_popup_divider).setVisibility(View.GONE);
                        } else {
                            popView.findViewById(R.id.llPopupStandingTopMenu).setVisibility(View.VISIBLE);
                            popView.findViewById(R.id.live_popup_divider).setVisibility(View.VISIBLE);

                            final RelativeLayout btnPopupStandingExtInfo = (RelativeLayout) popView.findViewById(R.id.btnPopupStandingExtInfo);
                            final RelativeLayout btnPopupStandingPlayers = (RelativeLayout) popView.findViewById(R.id.btnPopupStandingPlayers);
                            final RelativeLayout btnPopupStandingClose = (RelativeLayout) popView.findViewById(R.id.btnPopupStandingClose);
                            final ProgressBar pb_players = (ProgressBar) popView.findViewById(R.id.pb_players);
                            final View pb_players_dummy = popView.findViewById(R.id.pb_players_dummy);

                            // Highlights the stats button and swaps the content back to the stats
                            // panel; removeAllViews first detaches the panel, since the same view
                            // object is added again.
                            btnPopupStandingExtInfo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    btnPopupStandingExtInfo.setBackgroundResource(R.drawable.background_states_button_selected);
                                    btnPopupStandingPlayers.setBackgroundResource(R.drawable.background_states_button_unselected);
                                    llPopupStanding.removeAllViews();
                                    llPopupStanding.addView(popup_standings_info_extra);
                                }
                            });

                            // Copied into a final local so the players listener can pass it to the
                            // download.
                            final String idTeam = standing.getIdTeam();

                            // The first tap with an empty container swaps the placeholder for the
                            // progress bar and starts a download; the content switches only when
                            // the download's handler reports success. Later taps with rows present
                            // just show the container. If the download fails or yields no rows,
                            // the container stays empty and the next tap downloads again.
                            btnPopupStandingPlayers.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    btnPopupStandingExtInfo.setBackgroundResource(R.drawable.background_states_button_unselected);
                                    btnPopupStandingPlayers.setBackgroundResource(R.drawable.background_states_button_selected);
                                    if (llStandingPlayers.getChildCount() == 0) {
                                        pb_players_dummy.setVisibility(View.GONE);
                                        pb_players.setVisibility(View.VISIBLE);
                                        downloadPlayers(_activity, idTeam, llPopupStanding, llStandingPlayers, pb_players, pb_players_dummy);
                                    } else {
                                        llPopupStanding.removeAllViews();
                                        llPopupStanding.addView(llStandingPlayers);
                                    }
                                }
                            });

                            btnPopupStandingClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    myPopup.dismiss();
                                }
                            });
                        }

                        // Tapping the content area, or the players list below, dismisses the
                        // popup.
                        llPopupStanding.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myPopup.dismiss();
                            }
                        });

                        llStandingPlayers.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myPopup.dismiss();
                            }
                        });

                        // The stats panel is the initial content in both modes; the popup is then
                        // shown anchored on the tapped row.
                        llPopupStanding.addView(popup_standings_info_extra);
                        myPopup.show(viewHolder.ItemView(), 0.8f);

                    } catch (Exception e) {
                        Globals.log(e);
                    }
                }
            });

            // When Push_Table is "Denmark", the divider shows only below the seventh row (position
            // 6), and only when the table has exactly 14 rows; otherwise it follows the item's
            // isLastItemOfThisInfoType flag. Both branches set visibility explicitly because
            // holders are recycled.
            if (GlobalsToOverride.Push_Table.equals("Denmark")) {
                if (position == 6 && this.getCount() == 14) {
                    viewHolder.StandingInfoDivider().setVisibility(View.VISIBLE);
                } else {
                    viewHolder.StandingInfoDivider().setVisibility(View.GONE);
                }
            } else {
                if (standing.isLastItemOfThisInfoType) {
                    viewHolder.StandingInfoDivider().setVisibility(View.VISIBLE);
                } else {
                    viewHolder.StandingInfoDivider().setVisibility(View.GONE);
                }
            }

            // Only the first row shows the top spacer.
            if (position == 0) {
                viewHolder.MarginTop().setVisibility(View.VISIBLE);
            } else {
                viewHolder.MarginTop().setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Globals.log(ex);
        }
    }

    /**
     * Loads one team's squad off the UI thread. The Handler is created without a Looper argument,
     * so it binds to the calling thread's looper; this method is called from a click listener, so
     * its messages run on the UI thread. The worker stores the response in a detached TextView and
     * sends 0 on success, or 1 on any exception.
     */
    private static void downloadPlayers(final Activity _activity, final String idTeam, final LinearLayout llPopupStanding, final LinearLayout llStandingPlayers, final ProgressBar pb_players, final View pb_players_dummy) {
        try {
            // holds the downloaded data until the handler picks it up on the UI thread
            final TextView tv = new TextView(_activity);
            final Handler h = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        // The progress bar is hidden and the placeholder restored for every
                        // message, success or failure.
                        pb_players.setVisibility(View.GONE);
                        pb_players_dummy.setVisibility(View.VISIBLE);
                        // Only message 0 fills and shows the players; message 1 leaves the current
                        // content, normally the stats panel, in place.
                        switch (msg.what) {
                            case 0:
                                String data = tv.getText().toString();
                                fillPlayers(_activity, data, llStandingPlayers);
                                llPopupStanding.removeAllViews();
                                llPopupStanding.addView(llStandingPlayers);
                                break;
                            default:
                                break;
                        }
                    } catch (Exception ex) {
                    }
                }
            };

            Thread t = new Thread() {
                @Override
                public void run() {
                    try {
                        // The request pairs this fixed id with a query string carrying the team
                        // id, for example "tid=123" for team id "123".
                        String id = "91";
                        String data_Request = "tid=" + idTeam;
                        String data = Globals.downloadData(id, data_Request);
                        tv.setText(data);
                        // Sent only after the text is stored, so the handler reads the finished
                        // response.
                        h.sendEmptyMessage(0);
                    } catch (Exception ex) {
                        h.sendEmptyMessage(1);
                    }
                }
            };
            t.start();
        } catch (Exception ex) {
            Globals.log(ex);
        }
    }

    /**
     * Clears the container, parses the JSON into TeamPlayers with Gson, then adds rows in a fixed
     * order: the coach in the accent colour, then goalkeepers, defenders, midfielders and forwards
     * in white, each labelled with its localized type, and last the general players list with an
     * empty label and colour 0. A parse or lookup failure is logged and keeps any rows added
     * before it.
     */
    private static void fillPlayers(Activity _activity, String data, LinearLayout llStandingPlayers) {
        try {
            llStandingPlayers.removeAllViews();
            Gson gson = new Gson();
            // The anonymous TypeToken subclass captures TeamPlayers as the target type for Gson.
            Type listType = new TypeToken<TeamPlayers>() {
            }.getType();
            TeamPlayers tp = gson.fromJson(data, listType);
            LayoutInflater vi = (LayoutInflater) _activity.getSystemService(_activity.LAYOUT_INFLATER_SERVICE);
            addPlayer(vi, llStandingPlayers, tp.getCoach(), _activity.getResources().getText(R.string.txtLineupTypeCOACH).toString(), _activity.getResources().getColor(R.color.accent));
            addPlayers(vi, llStandingPlayers, tp.getGoalKeepers(), _activity.getResources().getText(R.string.txtLineupTypeGK).toString(), _activity.getResources().getColor(R.color.white));
            addPlayers(vi, llStandingPlayers, tp.getDefenders(), _activity.getResources().getText(R.string.txtLineupTypeDEF).toString(), _activity.getResources().getColor(R.color.white));
            addPlayers(vi, llStandingPlayers, tp.getMidfielders(), _activity.getResources().getText(R.string.txtLineupTypeMID).toString(), _activity.getResources().getColor(R.color.white));
            addPlayers(vi, llStandingPlayers, tp.getForwarders(), _activity.getResources().getText(R.string.txtLineupTypeFWD).toString(), _activity.getResources().getColor(R.color.white));
            addPlayers(vi, llStandingPlayers, tp.getPlayers(), "", 0);
        } catch (Exception ex) {
            Globals.log(ex);
        }
    }

    /**
     * Adds entries in list order; addPlayer catches its own errors, so one bad entry does not stop
     * the rest, while a null list throws on size() and is logged here.
     */
    private static void addPlayers(LayoutInflater vi, LinearLayout llStandingPlayers, ArrayList<TeamPlayerItem> players, String type, int color) {
        try {
            for (int i = 0; i < players.size(); i++) {
                TeamPlayerItem tpi = players.get(i);
                addPlayer(vi, llStandingPlayers, tpi, type, color);
            }
        } catch (Exception ex) {
            Globals.log(ex);
        }
    }

    /**
     * Entries with an empty name are skipped. A color of 0 means the layout's own text colour is
     * kept. A shirt number that is empty or "0" is shown as "-".
     */
    private static void addPlayer(LayoutInflater vi, LinearLayout llStandingPlayers, TeamPlayerItem tpi, String type, int color) {
        try {
            if (tpi.getPersonName().equals("")) return;
            LinearLayout view;
            // Inflated with a null parent, so layout parameters on the item layout's root are not
            // applied when the row is added.
            view = (LinearLayout) vi.inflate(R.layout.popup_standings_players_item, null);

            TextView tvPlayerNumber = (TextView) view.findViewById(R.id.tvPlayerNumber);
            TextView tvPersonName = (TextView) view.findViewById(R.id.tvPersonName);
            TextView tvPlayerPosition = (TextView) view.findViewById(R.id.tvPlayerPosition);

            if (color != 0) {
                tvPlayerNumber.setTextColor(color);
                tvPersonName.setTextColor(color);
                tvPlayerPosition.setTextColor(color);
            }

            if (tpi.getShirtNumber().equals("") || tpi.getShirtNumber().equals("0")) {
                tvPlayerNumber.setText("-");
            } else {
                tvPlayerNumber.setText(tpi.getShirtNumber());
            }
            tvPersonName.setText(tpi.getPersonName());
            // The type gets a trailing space; for the general players list the label is just " ".
            tvPlayerPosition.setText(type + " ");

            llStandingPlayers.addView(view);
        } catch (Exception ex) {
            Globals.log(ex);
        }
    }
}
