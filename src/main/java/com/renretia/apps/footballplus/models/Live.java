/*
 * One match row in live lists, held mostly as strings: team ids and names, live and half-time
 * scores, kick-off time, status code, league type and flags. Most of the is... methods compare the
 * status code in l against fixed sets of codes and return false when it is null. The score and
 * name getters turn missing values into "-", "" or 0 for display. The constructor with arguments
 * fills ids, scores, time, the lineup flag and logo ids, but leaves status, names, league type and
 * group unset.
 */
package com.renretia.apps.footballplus.models;

import android.content.Context;

import com.renretia.apps.footballplus.helpers.Globals;

public class Live extends BaseModel {
    private String j; // idSchedule
    private String b; // idTeamHome
    private String c; // idTeamAway

    private String f; // scoreLiveHome
    private String g; // scoreLiveAway
    private String l; // idStatus

    private String k; // timeSince1970

    private String s; // scoreHalfTimeHome
    private String t; // scoreHalfTimeAway

    public String tlg1;
    public String tlg2;
    private String v; // showNotificationFavorite

    private String o; // teamLongNameHome
    private String p; // teamLongNameAway

    private String q; // ligaTypeId
    private String m; // matchStarted
    private String n; // secondHalfStarted
    private String w; // lineupConfirmed
    private String x; // groupName

    /**
     * These public flags default to false and are neither read nor set inside this class.
     */
    public boolean IsOfSpecialInterestLast = false;
    public boolean IsOfNoSpecialInterestFirst = false;

    public Live() {

    }

    /**
     * Status l stays null after this constructor, so isStarted returns false, and l must be set
     * before the half-time score getters are called, because they dereference it.
     */
    public Live(String idSchedule, String scoreLiveHome, String scoreLiveAway, String timeSince1970,
                String idTeamHome, String idTeamAway, String scoreHalfTimeHome, String scoreHalfTimeAway,
                String lineupConfirmed, String teamLogId1, String teamLogId2) {
        this.j = idSchedule;
        this.f = scoreLiveHome;
        this.g = scoreLiveAway;
        this.k = timeSince1970;
        this.b = idTeamHome;
        this.c = idTeamAway;
        this.s = scoreHalfTimeHome;
        this.t = scoreHalfTimeAway;
        this.w = lineupConfirmed;

        this.tlg1 = teamLogId1;
        this.tlg2 = teamLogId2;
    }

    public String getIdTeamHome() {
        return b;
    }

    public String getIdTeamAway() {
        return c;
    }

    public String getScoreLiveHome() {
        return f;
    }

    public String getScoreLiveAway() {
        return g;
    }

    public String getIdSchedule() {
        return j;
    }

    public String getTimeSince1970() {
        return k;
    }

    public String getIdStatus() { return l; }

    public String getMatchStarted() {
        return m;
    }

    public String getSecondHalfStarted() {
        return n;
    }

    public String getScoreHalfTimeHome() {
        return s;
    }

    public String getScoreHalfTimeAway() {
        return t;
    }

    public String getTeamLogoGuid1() {
        return tlg1;
    }

    public String getTeamLogoGuid2() {
        return tlg2;
    }

    public String getLigaTypeId() {
        return q == null ? "" : q;
    }

    public void setLigaTypeId(String ligaTypeId) {
        this.q = ligaTypeId;
    }

    /**
     * True only for league types "5" to "8"; a null type gives false.
     */
    public boolean isEuro() {
        if (q != null) {
            return (q.equals("5") || q.equals("6") || q.equals("7") || q.equals("8"));
        }
        else {
            return false;
        }
    }

    /**
     * Parses q and looks up the enum; a non-numeric value such as "x" throws, is logged and gives
     * NOT_SET, as does a null q.
     */
    public Globals.GAME_TYPE getGameType() {
        try {
            if (q == null) {
                return Globals.GAME_TYPE.NOT_SET;
            } else {
                return Globals.GAME_TYPE.fromKey(Integer.parseInt(q));
            }
        }
        catch (Exception ex) {
            Globals.log(ex);
        }

        return Globals.GAME_TYPE.NOT_SET;
    }

    /**
     * Any non-null code other than "1" counts as started, so "2" satisfies this method as well as
     * isNotStarted and isPostponed.
     */
    public boolean isStarted() {
        return !(l == null || l.equals("1"));
    }

    public boolean isNotStarted() {
        return (l != null && l.equals("2")) || (l != null && l.equals("1"));
    }

    public boolean isFinished() {
        return (l != null && l.equals("6")) || (l != null && l.equals("15")) ||
               (l != null && l.equals("16"));
    }

    public boolean isPostponed() {
        return (l != null && l.equals("2"));
    }

    public boolean isCancelled() {
        return (l != null && l.equals("5"));
    }

    /**
     * Uses the codes of isLive except 8, 12 and 17.
     */
    public boolean isActive() {
        return l != null && (l.equals("7") || l.equals("9") ||
               l.equals("11") || l.equals("13") || l.equals("14"));
    }

    public boolean isLive() {
        return l != null && (l.equals("7") || l.equals("8") || l.equals("9") ||
               l.equals("11") || l.equals("12") || l.equals("13") ||
               l.equals("14") || l.equals("17"));
    }

    /**
     * Code "1" shows "-"; otherwise the half-time score goes in brackets before the live score, so
     * half-time "1" and live "2" give "(1)  2", and a null or "-1" half-time gives just "2". l
     * must be non-null here.
     */
    public String getHalfTimeAndLiveScoreHome()  {
        if (l.equals("1")) {
            return "-";
        }

        if ((s == null) || (s.equals("-1"))) { // Hvis null eller -1, viser vi kun resultat
            return f;
        } else {
            return "(" + s + ")" + "  " + f;
        }
    }

    public String getHalfTimeAndLiveScoreAway()  {
        if (l.equals("1")) {
            return "-";
        }

        if ((t == null) || (t.equals("-1"))) { // Hvis null eller -1, viser vi kun resultat
            return g;
        } else {
            return "(" + t + ")" + "  " + g;
        }
    }

    /**
     * Null or empty gives 0, as before kick-off; a non-number such as "x" is logged and also gives
     * 0, so 0 does not tell a missing score from a real nil.
     */
    public int getScoreLiveHomeAsInt() {
        try {
            // Hvis kampen ikke er igang, kan scoren være null
            if (f != null && !f.equals("")) {
                return Integer.valueOf(f);
            } else {
                return 0;
            }
        }
        catch (Exception ex) {
            Globals.log(ex);
        }

        return 0;
    }

    public int getScoreLiveAwayAsInt() {
        try {
            // Hvis kampen ikke er igang, kan scoren være null
            if (g != null && !g.equals("")) {
                return Integer.valueOf(g);
            } else {
                return 0;
            }
        }
        catch (Exception ex) {
            Globals.log(ex);
        }

        return 0;
    }

    public String getTeamLongNameHome(Context context)  {
        if (o != null) {
            return o;
        }
        else {
            return "";
        }
    }

    public String getTeamLongNameAway(Context context) {
        if (p != null) {
            return p;
        }
        else {
            return "";
        }
    }

    /**
     * Defaults to true: a missing or empty value counts as enabled, and only a value other than
     * "1" turns it off.
     */
    public boolean showNotificationFavorite() {
        return (v == null || v.equals("") || v.equals("1"));
    }

    /**
     * Only "1" counts as confirmed; null or any other value gives false.
     */
    public boolean isLineupConfirmed() {
        return (w != null && w.equals("1"));
    }

    public String getGroupName() {
        return x != null ? x : "";
    }
}
