/*
 * Pairs a group's heading with its standings rows and rewrites known heading prefixes into
 * readable Danish headings.
 */
package com.renretia.apps.footballplus.models;

import com.renretia.apps.footballplus.helpers.Globals;

import java.util.ArrayList;

public class GroupStanding {
    private String a; // groupName
    private ArrayList<Standings> b; // standings

    // Rediger overskriftsnavn, så det bliver pænere og mere forståeligt for brugeren...
    public String getGroupName() {
        // Prefixes are tested in order; "GROUP*B" becomes "GRUPPESPIL B" because substring(6)
        // drops the six characters of "GROUP*", and any other name is returned unchanged. A null
        // name throws inside the try, is logged, and null is returned.
        try {
            if (a.startsWith("GRUND")) {
                return "GRUNDSPIL";
            } else if (a.startsWith("MEST")) {
                return "MESTERSKABSSPIL";
            } else if (a.startsWith("GROUP*")) {
                return "GRUPPESPIL " + a.substring(6);
            }
        }
        catch (Exception ex) {
            Globals.log(ex);
        }

        return a;
    }

    public ArrayList<Standings> getStandings() {
        return b;
    }
}
