/*
 * Holds standings rows together with live match entries; both getters return the stored lists
 * themselves, which may be null.
 */
package com.renretia.apps.footballplus.models;

import java.util.ArrayList;

public class GroupStandingAndLive {
    private ArrayList<Standings> a; // standings
    private ArrayList<Live> b; // live

    public ArrayList<Standings> getStandings() {
        return a;
    }

    public ArrayList<Live> getLive() {
        return b;
    }
}
