package com.renretia.apps.footballplus.helpers;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renretia.apps.footballplus.R;

/**
 * Holds the views of one live_item row for LiveItemBinder. The bell (_ibFavorite) of a match still
 * to come excludes or includes that match in the match notifications.
 */
public class LiveItemViewHolder extends RecyclerView.ViewHolder {

    public View _vItemView;
    public TextView _tvIdSchedule;
    public TextView _tvIdTeamHome;
    public TextView _tvIdTeamAway;
    public TextView _tvIdLigaType;
    public TextView _tvMatchTime;
    public TextView _tvStatusText;
    public TextView _tvTeamNameHome;
    public TextView _tvTeamNameAway;
    public TextView _tvScoreHome;
    public TextView _tvScoreAway;
    public ImageView _ivTeamIconHome;
    public ImageView _ivTeamIconAway;
    public ImageView _ivMatchStatus;
    public ImageView _ibFavorite;
    public ImageView _ivTvLogo;
    public View _llMatchDivider;
    public View _vMatchDividerDouble;
    public ProgressBar _pbLiveItem;
    public NotificationFavorites.MATCH_TYPE _matchType;

    public LiveItemViewHolder(Activity activity, View itemView, NotificationFavorites.MATCH_TYPE matchType,
                              final NotificationFavorites notificationFavorites) {
        super(itemView);
        _vItemView = itemView;
        _matchType = matchType;
        _tvIdSchedule = (TextView) itemView.findViewById(R.id.tvIdSchedule);
        _tvIdTeamHome = (TextView) itemView.findViewById(R.id.tvIdTeamHome);
        _tvIdTeamAway = (TextView) itemView.findViewById(R.id.tvIdTeamAway);
        _tvIdLigaType = (TextView) itemView.findViewById(R.id.tvIdLigaType);
        _tvMatchTime = (TextView) itemView.findViewById(R.id.tvMatchTime);
        _tvStatusText = (TextView) itemView.findViewById(R.id.tvStatusText);
        _tvTeamNameHome = (TextView) itemView.findViewById(R.id.tvTeamNameHome);
        _tvTeamNameAway = (TextView) itemView.findViewById(R.id.tvTeamNameAway);
        _tvScoreHome = (TextView) itemView.findViewById(R.id.tvScoreHome);
        _tvScoreAway = (TextView) itemView.findViewById(R.id.tvScoreAway);
        _ivTeamIconHome = (ImageView) itemView.findViewById(R.id.ivTeamIconHome);
        _ivTeamIconAway = (ImageView) itemView.findViewById(R.id.ivTeamIconAway);
        _ivMatchStatus = (ImageView) itemView.findViewById(R.id.ivMatchStatus);
        _ibFavorite = (ImageView) itemView.findViewById(R.id.ibFavorite);
        _ivTvLogo = (ImageView) itemView.findViewById(R.id.ivTvLogo);
        _llMatchDivider = itemView.findViewById(R.id.llMatchDivider);
        _vMatchDividerDouble = itemView.findViewById(R.id.vMatchDividerDouble);
        _pbLiveItem = (ProgressBar) itemView.findViewById(R.id.pbLiveItem);

        // The row's match is read at tap time, since a recycled row is bound to another match.
        _ibFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String idSchedule = _tvIdSchedule.getText().toString();
                    if (notificationFavorites.isMatchExcluded(idSchedule)) {
                        notificationFavorites.toggleMatch(idSchedule, false, true);
                        _ibFavorite.setBackgroundResource(R.drawable.favorite_states_checked);
                    } else {
                        notificationFavorites.toggleMatch(idSchedule, true, true);
                        _ibFavorite.setBackgroundResource(R.drawable.favorite_states_unchecked);
                    }
                } catch (Exception e) {
                    Globals.log(e);
                }
            }
        });
    }
}
