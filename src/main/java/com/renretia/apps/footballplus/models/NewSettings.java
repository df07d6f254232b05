/*
 * Settings sent to the app: current rounds per competition, interstitial interval, expiry flag,
 * own ad URL, consent flag and four integer lists. Values arrive as strings, and each getter
 * converts on read. Numeric rounds are parsed, while cup-style rounds are found by comparing the
 * stored name, ignoring case, with an array of round labels and returning its index. The
 * constructor sets defaults, so an object that never received data still gives round 1 for numeric
 * rounds, -1 for the interstitial, not expired, and an empty ad URL.
 */
package com.renretia.apps.footballplus.models;

import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.helpers.GlobalsToOverride;

import java.util.List;

public class NewSettings {
    private String a; private String b;   // currentRoundLiga1, currentRoundLiga2
    private String c; private String d;   // currentRoundLiga3, currentRoundCup
    private String e; private String f;   // currentRoundCL, currentRoundEL
    private String g; private String h;   // showInterstitialPerMinute, appExpired
    private String k; private String l;   // currentRoundCupTwo, currentRoundCupWithGroups
    private String m; private String z;   // ownAdUrl, currentRoundEndspiel
    /**
     * These four lists have no default and stay null until filled; sa stays false.
     */
    private List<Integer> mvvli;    private List<Integer> mvpli;
    private List<Integer> mvvc;     private List<Integer> mvpc;
    private boolean sa; // shouldAskForConsent

    public NewSettings() {
        a = "1";
        b = "1";
        c = "1";
        d = "1";
        e = "1";
        f = "1";
        g = "-1";
        h = "false";
        k = "1";
        l = "1";
        m = "";
        z = "1/8";
    }

    public List<Integer> getMvvc() {
        return mvvc;
    }

    public List<Integer> getMvpc() {
        return mvpc;
    }

    public List<Integer> getMvvli() {
        return mvvli;
    }

    public List<Integer> getMvpli() {
        return mvpli;
    }

    public boolean showTeamLogo() {
        return true;
    }

    public boolean shouldAskForConsent() {
        return sa;
    }

    /**
     * A non-numeric or null value such as "x" is logged and replaced by round 1, the same as the
     * default.
     */
    public int getCurrentRoundLiga1() {
        try {
            return Integer.valueOf(a);
        }
        catch (Exception ex) {
            Globals.log(ex);
        }

        return 1;
    }

    public int getCurrentRoundLiga2() {
        try {
            return Integer.valueOf(b);
        }
        catch (Exception ex) {
            Globals.log(ex);
        }

        return 1;
    }

    public int getCurrentRoundLiga3() {
        try {
            return Integer.valueOf(c);
        }
        catch (Exception ex) {
            Globals.log(ex);
        }

        return 1;
    }

    /**
     * Returns the index of the label equal to d ignoring case, so 2 when d matches the third
     * label; no match gives 0, but an exception, such as a null d or label array, is logged and
     * gives 1.
     */
    public int getCurrentRoundCup() {
        try {
            String[] spinnerExtrasCup1 = GlobalsToOverride.getSpinnerExtrasCup1();
            for (int j=0; j < spinnerExtrasCup1.length; j++) {
                if (d.toLowerCase().equals(spinnerExtrasCup1[j].toLowerCase())) {
                    return j;
                }
            }
            return 0;
        }
        catch (Exception ex) {
            Globals.log(ex);
        }

        return 1;
    }

    /**
     * Unlike the cup methods, the label array is passed in, and both no match and an exception
     * give 0.
     */
    public int getCurrentRoundCL(String[] spinnerExtrasCL) {
        try {
            for (int j=0; j < spinnerExtrasCL.length; j++) {
                if (e.toLowerCase().equals(spinnerExtrasCL[j].toLowerCase())) {
                    return j;
                }
            }
        }
        catch (Exception ex) {
            Globals.log(ex);
        }

        return 0;
    }

    public int getCurrentRoundEL(String[] spinnerExtrasEL) {
        try {
            for (int j=0; j < spinnerExtrasEL.length; j++) {
                if (f.toLowerCase().equals(spinnerExtrasEL[j].toLowerCase())) {
                    return j;
                }
            }
        }
        catch (Exception ex) {
            Globals.log(ex);
        }

        return 0;
    }

    /**
     * Uses the same label array as getCurrentRoundCup; the default "1/8" gives the index of a
     * "1/8" label if the array has one, else 0.
     */
    public int getCurrentRoundEndspiel() {
        try {
            String[] spinnerExtrasCup1 = GlobalsToOverride.getSpinnerExtrasCup1();
            for (int j=0; j < spinnerExtrasCup1.length; j++) {
                if (z.toLowerCase().equals(spinnerExtrasCup1[j].toLowerCase())) {
                    return j;
                }
            }
        }
        catch (Exception ex) {
            Globals.log(ex);
        }

        return 0;
    }

    /**
     * Default and fallback are both -1, so an unset value cannot be told apart from an unparsable
     * one.
     */
    public int showInterstitialPerMinute() {
        try {
            return Integer.valueOf(g);
        }
        catch (Exception ex) {
            Globals.log(ex);
        }

        return -1;
    }

    /**
     * Boolean.valueOf never throws and is true only for "true" in any letter case, so null or
     * "yes" gives false.
     */
    public boolean appExpired() {
        try {
            return Boolean.valueOf(h);
        }
        catch (Exception ex) {
            Globals.log(ex);
        }

        return false;
    }

    /**
     * Same lookup as getCurrentRoundCup against the second cup label array: 0 for no match, 1 on
     * exception.
     */
    public int getCurrentRoundCupTwo() {
        try {
            String[] spinnerExtrasCup2 = GlobalsToOverride.getSpinnerExtrasCup2();
            for (int j=0; j < spinnerExtrasCup2.length; j++) {
                if (k.toLowerCase().equals(spinnerExtrasCup2[j].toLowerCase())) {
                    return j;
                }
            }
            return 0;
        }
        catch (Exception ex) {
            Globals.log(ex);
        }

        return 1;
    }

    public int getCurrentRoundCupWithGroups() {
        try {
            String[] spinnerExtrasCup1 = GlobalsToOverride.getSpinnerExtrasCup1();
            for (int j=0; j < spinnerExtrasCup1.length; j++) {
                if (l.toLowerCase().equals(spinnerExtrasCup1[j].toLowerCase())) {
                    return j;
                }
            }
            return 0;
        }
        catch (Exception ex) {
            Globals.log(ex);
        }

        return 1;
    }

    /**
     * Never null, which showOwnAd relies on when it calls equals on the result.
     */
    public String getOwnAdUrl() {
        return m == null ? "" : m;
    }
}
