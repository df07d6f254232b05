package com.renretia.apps.footballplus.models;

public class LiveMatchInfoExtra {
    private String a; // idPlayer
    private String c; // playerName
    private String b; // idTeam
    private String m; // minute
    private String p; // idEventType
    private String q; // assistName
    private String d; // eventBelongTo

    public String getIdPlayer() {
        return a;
    }

    public String getIdTeam() {
        return b;
    }

    public String getPlayerName() {
        return c;
    }

    public String getMinute() {
        return m;
    }

    public String getIdEventType() {
        return p;
    }

    public String getEventBelongTo() {
        return d;
    }

    public String getAssistName() {
        return q == null ? "" : q;
    }

    // idPlayer kan indeholde en værdi af eksempelvis " " (space), som hvis vi converter til int ikke er kompatabel
    public int getIdPlayerAsInt() {
        if (a == null || a.trim().equals("")) {
            return 0;
        } else {
            return Integer.valueOf(a);
        }
    }
}
