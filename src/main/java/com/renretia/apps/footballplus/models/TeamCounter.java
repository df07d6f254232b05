/*
 * Pairs a team id with a counter value, both kept as strings.
 */
package com.renretia.apps.footballplus.models;

public class TeamCounter {
	private String a;
	private String b;

	public String getIdTeam() {
		return a;
	}
	public String getCounter() {
		return b;
	}
}
