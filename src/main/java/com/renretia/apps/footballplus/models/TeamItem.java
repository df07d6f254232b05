/*
 * Describes a team by id, short name and full name, with an active flag stored as text. Only the
 * full name can be changed after construction.
 */
package com.renretia.apps.footballplus.models;

import com.renretia.apps.footballplus.helpers.Globals;

public class TeamItem {
    private String a;
    private String b;
    private String c;
    private String d;

    public TeamItem(String idTeam, String teamNameShort, String teamName, String isActive) {
        this.a = idTeam;
        this.b = teamNameShort;
        this.c = teamName;
        this.d = isActive;
    }

    public String getIdTeam() {
        return a;
    }
    public String getTeamNameShort() {
        return b;
    }
    public String getTeamName() {
        return c;
    }
    public void setTeamName(String value) {
        c = value;
    }
    /**
     * Returns true only when d equals "true", ignoring case; null or any other text gives false,
     * since Boolean.parseBoolean does not throw.
     */
    public Boolean getIsActive() {
        Boolean result = false;
        try {
            result = Boolean.parseBoolean(d);
        } catch (Exception ee) {
            Globals.log(ee);
        }
        return result;
    }
}
