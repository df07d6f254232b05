/*
 * Holds one top-scorer row: player name and id, team short name and id, and the goal count, each
 * kept as a string and read through getters.
 */
package com.renretia.apps.footballplus.models;

public class TopScorer {
    private String a;
    private String b;
    private String c;
    private String d;
    private String e;

    public String getPlayerName() {
        return a;
    }
    public String getTeamShortName() {
        return b;
    }
    public String getGoals() {
        return c;
    }
    public String getIdPlayer() {
        return d;
    }
    public String getIdTeam() {
        return e;
    }
}
