/*
 * Holds a list of named groups, each with items that carry a team id and a team logo guid. Item
 * and Group are inner, non-static classes, so creating one directly needs an enclosing
 * TournamentNavigation instance.
 */
package com.renretia.apps.footballplus.models;

import java.util.ArrayList;

public class TournamentNavigation {
    public class Item {
        private String a;
        private String tlg;

        public String getIdTeam() {
            return a;
        }

        public String getTeamLogoGuid() {
            return tlg;
        }
    }

    public class Group {
        private String a;
        private ArrayList<Item> b;

        public String getName() {
            return a;
        }

        public ArrayList<Item> getItems() {
            return b;
        }
    }

    private ArrayList<Group> a;

    public ArrayList<Group> getGroups() {
        return a;
    }
}
