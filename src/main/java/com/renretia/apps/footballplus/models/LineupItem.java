/*
 * One player or staff entry in a line-up, with person id, shirt number, name, position and shirt
 * colour; it also serves as a Comparator that orders entries by position.
 */
package com.renretia.apps.footballplus.models;

import java.util.Comparator;

public class LineupItem implements Comparator<LineupItem> {
    private int e; // personId
    private int a; // shirtNumber
    private String b; // personName
    private int c; // position
    private String d; // shirtColor

    public String getShirtNumber() {
        return Integer.toString(a);
    }

    public String getPersonName() {
        return b == null ? "" : b;
    }

    public int getPosition() {
        return c;
    }

    /**
     * A blank or missing colour gives null; otherwise "#" is prefixed, so "FF0000" becomes
     * "#FF0000".
     */
    public String getShirtColor() {
        if (d == null || d.trim().equals("")) {
            return null;
        } else {
            return "#" + d;
        }
    }

    public int getPersonId() {
        return e;
    }

    @Override
    public int compare(LineupItem item1, LineupItem item2) {
        if (item1 == null || item2 == null) {
            return 0;
        } else {
            if (item1.c > item2.c) {
                return 1;
            } else if (item1.c < item2.c) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
