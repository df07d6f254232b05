/*
 * Holds a push message as strings that are read through getters. Only the home and away team names
 * can be changed afterwards, through their setters.
 */
package com.renretia.apps.footballplus.models;

public class PushMessage {
    private String a;
    private String b;
    private String c;
    private String d;
    private String e;
    private String f;
    private String g;
    private String h;
    private String i;
    private String j;

    public String getMessageType() {
        return a;
    }
    public String getIdSchedule() {
        return b;
    }
    public String getIdEventOwner() {
        return c;
    }
    public String getIdTeamHome() { return d; }
    public String getIdTeamAway() { return e; }

    public String getNameTeamHome() { return f; }
    public void setNameTeamHome(String value) { f = value;}

    public String getNameTeamAway() { return g; }
    public void setNameTeamAway(String value) { g = value;}

    public String getScoreHome() { return h; }
    public String getScoreAway() { return i; }
    /**
     * Returns an empty string in place of null when j is unset, so callers can compare or
     * concatenate the value without a null check.
     */
    public String getFromPushTableName() {
        if (j == null) {
            return "";
        }

        return j;
    }
}
