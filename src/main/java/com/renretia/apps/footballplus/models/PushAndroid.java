/*
 * Push notification preferences for one device: token, app version, language, time zone and the
 * chosen leagues, event types and excluded teams. Boolean setters encode true as "1" and false as
 * "0", and string setters store the value as given. The class has only setters, so any field never
 * set stays null.
 */
package com.renretia.apps.footballplus.models;

public class PushAndroid {
    private String a;  // token
    private String b;  // isPro
    private String c;  // appVersion
    private String la; // language
    private String tz; // timeZone

    private String d;  // pushTableSuffix

    /**
     * hasAll and the cup, cl and el flags are single switches; liga1 to liga3 each have a main
     * switch plus goal, start-stop and pause flags and an excluded-team string, and only liga1 has
     * a lineup flag.
     */
    private String f;  // hasAll
    private String g;  // liga1
    private String h;  // liga1Goal
    private String i;  // liga1StartStop
    private String j;  // liga1Pause
    private String v;  // unSelectedTeamIdsLiga1
    private String y;  // liga1Lineup

    private String k;  // liga2
    private String l;  // liga2Goal
    private String m;  // liga2StartStop
    private String n;  // liga2Pause
    private String w;  // unSelectedTeamIdsLiga2

    private String o;  // liga3
    private String p;  // liga3Goal
    private String q;  // liga3StartStop
    private String r;  // liga3Pause
    private String x;  // unSelectedTeamIdsLiga3

    private String s;  // cup
    private String t;  // cl
    private String u;  // el

    public void setHasAll(boolean val) {
        f = val ? "1" : "0";
    }

    public void setLiga1(boolean val) {
        g = val ? "1" : "0";
    }

    public void setLiga1Goal(boolean val) {
        h = val ? "1" : "0";
    }

    public void setLiga1StartStop(boolean val) {
        i = val ? "1" : "0";
    }

    public void setLiga1Pause(boolean val) {
        j = val ? "1" : "0";
    }

    /**
     * The team id string is stored unchanged, with no parsing or checking.
     */
    public void setUnSelectedTeamIdsLiga1(String unSelectedTeamIdListSeperatedby_) {
        v = unSelectedTeamIdListSeperatedby_;
    }

    public void setLiga1Lineup(boolean val) {
        y = val ? "1" : "0";
    }

    public void setLiga2(boolean val) {
        k = val ? "1" : "0";
    }

    public void setLiga2Goal(boolean val) {
        l = val ? "1" : "0";
    }

    public void setLiga2StartStop(boolean val) {
        m = val ? "1" : "0";
    }

    public void setLiga2Pause(boolean val) {
        n = val ? "1" : "0";
    }

    public void setUnSelectedTeamIdsLiga2(String unSelectedTeamIdListSeperatedby_) {
        w = unSelectedTeamIdListSeperatedby_;
    }

    public void setLiga3(boolean val) {
        o = val ? "1" : "0";
    }

    public void setLiga3Goal(boolean val) {
        p = val ? "1" : "0";
    }

    public void setLiga3StartStop(boolean val) {
        q = val ? "1" : "0";
    }

    public void setLiga3Pause(boolean val) {
        r = val ? "1" : "0";
    }

    public void setUnSelectedTeamIdsLiga3(String unSelectedTeamIdListSeperatedby_) {
        x = unSelectedTeamIdListSeperatedby_;
    }

    public void setCup(boolean val) {
        s = val ? "1" : "0";
    }

    public void setCL(boolean val) {
        t = val ? "1" : "0";
    }

    public void setEL(boolean val) {
        u = val ? "1" : "0";
    }

    /**
     * The token is stored as given, null included.
     */
    public void setToken(String val)
    {
        a = val;
    }

    /**
     * Unlike the flag setters, isPro is stored as the given string rather than encoded to "1" or
     * "0".
     */
    public void setIsPro(String val) {
        b = val;
    }

    public void setAppVersion(String val)
    {
        c = val;
    }

    public void setPushTableSuffix(String pushTableSuffix) {
        this.d = pushTableSuffix;
    }

    public void setLanguage(String val) {
        la = val;
    }

    public void setTimeZone(String val) {
        tz = val;
    }
}
