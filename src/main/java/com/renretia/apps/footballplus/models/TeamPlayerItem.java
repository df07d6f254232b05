/*
 * Holds a shirt number and a person name; getPersonName turns a missing name into an empty string.
 */
package com.renretia.apps.footballplus.models;

public class TeamPlayerItem {
    private String a;
    private String b;

    public String getShirtNumber() {
        return a;
    }
    public String getPersonName() {
        if (b == null) {
            return "";
        }

        return b;
    }
}
