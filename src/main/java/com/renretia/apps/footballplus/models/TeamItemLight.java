/*
 * Holds just a team id and name, set once through the constructor and read through getters.
 */
package com.renretia.apps.footballplus.models;

public class TeamItemLight {
    private String a;
    private String c;

    public TeamItemLight(String idTeam, String teamName) {
        this.a = idTeam;
        this.c = teamName;
    }

    public String getIdTeam() {
        return a;
    }
    public String getTeamName() {
        return c;
    }
}
