/*
 * Groups a team's people: one coach item, a full player list, and separate lists for goalkeepers,
 * defenders, midfielders and forwards. Getters return the stored lists themselves, so any change a
 * caller makes shows in this object.
 */
package com.renretia.apps.footballplus.models;

import java.util.ArrayList;

public class TeamPlayers {
    private TeamPlayerItem a;
    private ArrayList<TeamPlayerItem> b;
    private ArrayList<TeamPlayerItem> c;
    private ArrayList<TeamPlayerItem> d;
    private ArrayList<TeamPlayerItem> e;
    private ArrayList<TeamPlayerItem> f;

    public TeamPlayerItem getCoach() {
        return a;
    }
    public ArrayList<TeamPlayerItem> getPlayers() {
        return b;
    }
    public ArrayList<TeamPlayerItem> getGoalKeepers() { return c; }
    public ArrayList<TeamPlayerItem> getDefenders() { return d; }
    public ArrayList<TeamPlayerItem> getMidfielders() { return e; }
    public ArrayList<TeamPlayerItem> getForwarders() { return f; }
}
