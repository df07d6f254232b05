/*
 * Caches the child views of one standings row so each lookup by id happens once, when the row is
 * inflated, instead of on every bind. The adapter stores an instance in the row's tag and reads it
 * back when a row is recycled. A view missing from the inflated layout is stored as null, since
 * findViewById returns null for an unknown id; the adapter null-checks only the team icon.
 */
package com.renretia.apps.footballplus.helpers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renretia.apps.footballplus.R;

public class StandingsItemViewHolder {

    /**
     * All lookups run against the given row view, which is also kept as ItemView for the click
     * listener and as the popup anchor.
     */
    public StandingsItemViewHolder(View view) {
        _vItemView = view;
        _tvPosition = (TextView)view.findViewById(R.id.tvPosition);
        _ivTeamIcon = (ImageView)view.findViewById(R.id.ivTeamIcon);
        _tvTeamName = (TextView)view.findViewById(R.id.tvTeamName);
        _tvPositionComment = (TextView)view.findViewById(R.id.tvPositionComment);
        _tvGamesPlayed = (TextView)view.findViewById(R.id.tvGamesPlayed);
        _tvGoalsDiff = (TextView)view.findViewById(R.id.tvGoalsDiff);
        _tvPoints = (TextView)view.findViewById(R.id.tvPoints);
        _tvIdTeam = (TextView)view.findViewById(R.id.tvIdTeam);
        _vStandingInfoDivider = view.findViewById(R.id.vStandingInfoDivider);
        _vMarginTop = view.findViewById(R.id.vMarginTop);
        _ivStandingUpDown = (ImageView)view.findViewById(R.id.ivStandingUpDown);
    }

    private View _vItemView;
    public View ItemView() {
        return _vItemView;
    }

    private TextView _tvPosition;
    public TextView TvPosition() {
        return _tvPosition;
    }

    private ImageView _ivTeamIcon;
    public ImageView IvTeamIcon() {
        return _ivTeamIcon;
    }

    private TextView _tvTeamName;
    public TextView TvTeamName() {
        return _tvTeamName;
    }

    private TextView _tvPositionComment;
    public TextView TvPositionComment() {
        return _tvPositionComment;
    }

    private TextView _tvGamesPlayed;
    public TextView TvGamesPlayed() {
        return _tvGamesPlayed;
    }

    private TextView _tvGoalsDiff;
    public TextView TvGoalsDiff() {
        return _tvGoalsDiff;
    }

    private TextView _tvPoints;
    public TextView TvPoints() {
        return _tvPoints;
    }

    private TextView _tvIdTeam;
    public TextView TvIdTeam() {
        return _tvIdTeam;
    }

    private View _vStandingInfoDivider;
    public View StandingInfoDivider() {
        return _vStandingInfoDivider;
    }

    private View _vMarginTop;
    public View MarginTop() {
        return _vMarginTop;
    }

    private ImageView _ivStandingUpDown;

    public ImageView StandingUpDown() {
        return _ivStandingUpDown;
    }
}
