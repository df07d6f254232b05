/*
 * One team's line-up: goalkeeper and coach as single entries, and lists of defenders, midfielders,
 * forwards, starters, substitutes and unavailable players, plus the team id and logo id. Getters
 * hand back the stored objects and lists themselves, so callers share them, and any of them may be
 * null.
 */
package com.renretia.apps.footballplus.models;

import java.util.ArrayList;

public class LineupForTeam {
    private int a; // idTeam
    private LineupItem b; // goalKeeper
    private ArrayList<LineupItem> c; // defenders
    private ArrayList<LineupItem> d; // midfielders
    private ArrayList<LineupItem> e; // forwarders
    private LineupItem f; // coach
    private ArrayList<LineupItem> i; // starters
    private ArrayList<LineupItem> g; // substitutions
    private ArrayList<LineupItem> h; // unavailable
    private String tlg; // teamLogoGuid

    /**
     * The id is held as an int, so a team id never set reads as "0".
     */
    public String getIdTeam() {
        return Integer.toString(a);
    }

    public LineupItem getGoalKeeper() {
        return b;
    }

    public ArrayList<LineupItem> getDefenders() {
        return c;
    }

    public ArrayList<LineupItem> getMidfielders() {
        return d;
    }

    public ArrayList<LineupItem> getForwarders() {
        return e;
    }

    public LineupItem getCoach() {
        return f;
    }

    public ArrayList<LineupItem> getSubstitutions() {
        return g;
    }

    public ArrayList<LineupItem> getUnavailable() {
        return h;
    }

    public ArrayList<LineupItem> getStarters() {
        return i;
    }

    public String getTeamLogoGuid() {
        return tlg;
    }
}
