/*
 * Holds one match from a team's side: schedule id, opponent id, outcome, score, start and a
 * home-or-away marker, all as strings.
 */
package com.renretia.apps.footballplus.models;

public class TeamMatch {
    private String a;
    private String b;
    private String c;
    private String d;
    private String e;
    private String g;
    private String w;

    public String getIdSchedule() {
        return a;
    }

    public String getIdTeamOpponent() {
        return b;
    }

    public String getOutcome() {
        return c;
    }

    public String getScore() {
        return d;
    }

    public String getMatchStart() {
        return e;
    }

    public String getHomeOrAway() {
        return g;
    }


    /**
     * True only when w is exactly "1"; null or any other value gives false.
     */
    public boolean isLineupConfirmed() {
        return w != null && w.equals("1");
    }
}
