/*
 * Holds a match's home and away team short names and its start time, all read through getters.
 */
package com.renretia.apps.footballplus.models;

public class TopScorerInfoExtra {
    private String a;
    private String h;
    private String m;

    public String getTeamAwayShortName() { return a; }
    public String getTeamHomeShortName() { return h; }
    public String getMatchStart() { return m; }
}
