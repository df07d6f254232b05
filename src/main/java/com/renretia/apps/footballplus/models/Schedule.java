/*
 * Holds one scheduled match as strings and derives display and numeric values from them. Standings
 * parses a cached JSON list into these objects with a default Gson, which maps each JSON key to
 * the field of the same name. It then reads the team ids and scores to settle ties.
 */
package com.renretia.apps.footballplus.models;

import com.renretia.apps.footballplus.helpers.Globals;

public class Schedule {
    private String a;
    private String b;
    private String d;
    private String e;
    private String f;
    private String g;
    private String h;
    private String j;
    private String k;
    public String s;
    public String t;
    public String tlg1;
    public String tlg2;
    private String w;
    /**
     * Defaults to "-1" so that getIdTv still returns a value when the parsed data leaves this
     * field out.
     */
    private String i = "-1";


    public String getRound() {
        return a;
    }
    public void setRound(String value) {
        a = value;
    }
    /**
     * Falls back to 0 when a is null or not a whole number, and logs the exception instead of
     * throwing it.
     */
    public int getRoundAsInt() {
        int result = 0;

        try {
            result = Integer.valueOf(a);
        }
        catch (Exception e) {
            Globals.log(e);
        }

        return result;
    }
    public String getIdSchedule() {
        return b;
    }
    public String getTeamShortHome() {
        return d;
    }
    public String getTeamShortAway() {
        return e;
    }
    public String getMatchTime() {
        return f;
    }
    public String getScoreHome() {
        return g;
    }
    /**
     * Throws NumberFormatException when g is null or empty, so callers check isFinished first.
     */
    public int getScoreHomeAsInt() {
        return Integer.valueOf(g);
    }
    public String getScoreAway() {
        return h;
    }
    public int getScoreAwayAsInt() {
        return Integer.valueOf(h);
    }
    public String getIdTv() {
        return i;
    }

    public String getIdTeamHome() {
        return j;
    }
    public String getIdTeamAway() {
        return k;
    }
    public String getScoreHalfTimeHome() { return s; }
    public String getScoreHalfTimeAway() { return t; }
    public String getTeamLogoGuid1() { return tlg1; }
    public String getTeamLogoGuid2() { return tlg2; }

    /**
     * A match counts as finished once both score strings are non-empty; their content is not
     * checked any further.
     */
    public boolean isFinished() {
        if (g == null || g.equals("") ||
            h == null || h.equals(""))
        {
            return false;
        }
        return true;
    }

    /**
     * Returns "-" when there is no score, the score alone when there is no half-time value, and
     * both otherwise: s "1" and g "2" give "(1)  2", with two spaces.
     */
    public String getHalfTimeAndLiveScoreHome()
    {
        if (g == null || g.equals(""))
        {
            return "-";
        }
        else if (s == null || s.equals(""))
        {
            return g;
        }

        return "(" + s + ")  " + g;
    }

    public String getHalfTimeAndLiveScoreAway()
    {
        if (h == null || h.equals(""))
        {
            return "-";
        }
        else if (t == null || t.equals(""))
        {
            return h;
        }

        return "(" + t + ")  " + h;
    }

    /**
     * True only for the exact string "1"; null or any other value means not confirmed.
     */
    public boolean isLineupConfirmed() {
        return w != null && w.equals("1");
    }
    public String isLineupConfirmedStringValue() { return w; }
}
