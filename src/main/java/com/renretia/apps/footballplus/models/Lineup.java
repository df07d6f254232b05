/*
 * Line-up for one match: both teams' line-ups plus formations, attendance, referee and venue, with
 * the text getters returning "" instead of null.
 */
package com.renretia.apps.footballplus.models;

public class Lineup {
    private LineupForTeam a; // teamHome
    private LineupForTeam b; // teamAway

    private String c; // formationHome
    private String d; // formationAway

    private String e; // spectators
    private String f; // referee
    private String g; // venueName

    public LineupForTeam getTeamHome() {
        return a;
    }

    public LineupForTeam getTeamAway() {
        return b;
    }

    public String getFormationHome() {
        return c == null ? "" : c;
    }

    public String getFormationAway() {
        return d == null ? "" : d;
    }

    public String getSpectators() {
        return e == null ? "" : e;
    }

    public String getReferee() {
        return f == null ? "" : f;
    }

    public String getVenueName() {
        if (g == null) {
            return "";
        } else {
            // A 40-character venue becomes its first 29 characters plus "...", 32 in all; the
            // result is stored back in g, and a later call cuts it to the same 32 characters
            // again.
            if (g.length() > 30) {
                g = g.substring(0, 29) + "...";
            }

            return g;
        }
    }
}
