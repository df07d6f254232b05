/*
 * Caches a second team-id-to-name map in the same way as TeamCLEL, under its own preference keys
 * and with no built-in default, so nothing is parsed until a download has been saved.
 * initTeamNames parses stored text once and starts a background refresh when the saved copy is
 * over an hour old. getTeamName and containsTeamHomeOrTeamAway read the volatile TeamNames map.
 */
package com.renretia.apps.footballplus.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renretia.apps.footballplus.models.TeamItemLight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TeamCup {
    public static volatile Map<String, String> TeamNames;

    public TeamCup() {

    }

    /**
     * Returns the cached name, and falls back to Team.TeamNames when the id is missing or mapped
     * to "". If TeamNames is still null, or the fallback finds no entry, the exception is logged
     * and the value so far is returned. That is "" when the first lookup threw, and otherwise null
     * or "".
     */
    public static String getTeamName(final String teamId) {
        String teamName = "";
        try {
            teamName = TeamNames.get(teamId);
            if ((teamName == null) || teamName.equals("")) {
                teamName = Team.TeamNames.get(teamId).getTeamName();
            }
        } catch (Exception e) {
            Globals.log(e);
        }
        return teamName;
    }

    public static void initTeamNames(final Context context) {
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // The default is empty, so on a first run the else branch downloads, and the map stays
            // null until that download succeeds.
            String teamNamesStr = sp.getString("TEAM_NAMES_CUP", "");
            if ((teamNamesStr != null) && (teamNamesStr.length() > 0)) {
                if (TeamNames == null) {
                    TeamNames = new HashMap<>();
                    putTeamNamesIntoGlobal(teamNamesStr);
                }

                // 1 ora
                long lastTime = sp.getLong("TEAM_NAMES_LAST_TIME_CUP", 0);
                long nowTime = System.currentTimeMillis();
                long diffTime = nowTime - lastTime;
                if (diffTime > 60 * 60 * 1000) {
                    downloadTeamNames(context);
                }
            }
            else {
                downloadTeamNames(context);
            }
        } catch (Exception e) {
            Globals.log(e);
        }
    }

    /**
     * True when either id is a key. False while the map is null, for example before the first
     * download has been saved and parsed.
     */
    public static boolean containsTeamHomeOrTeamAway(final String teamIdHome, final String teamIdAway) {
        if (TeamNames == null) return false;
        return (TeamNames.containsKey(teamIdHome) || (TeamNames.containsKey(teamIdAway)));
    }

    private static void putTeamNamesIntoGlobal(final String teamNamesStr) {
        try {
            if ((teamNamesStr == null) || (teamNamesStr.length() == 0)) {
                return;
            }
            Map<String, String> teamNames = new HashMap<>();
            Gson gson = new Gson();
            ArrayList<TeamItemLight> teams = gson.fromJson(teamNamesStr, new TypeToken<ArrayList<TeamItemLight>>() {}.getType());
            for (int i=0; i<teams.size(); i++) {
                if (!teamNames.containsKey(teams.get(i).getIdTeam())) {
                    teamNames.put(teams.get(i).getIdTeam(), teams.get(i).getTeamName());
                }
            }
            // Readers on the UI thread see the old map until the new one is complete.
            TeamNames = teamNames;
        } catch (Exception e) {
            Globals.log(e);
        }
    }

    private static void downloadTeamNames(final Context context) {
        try {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        // The worker ignores replies of two characters or fewer, such as "[]".
                        // Otherwise it saves the text and the time under this class's keys before
                        // swapping the map.
                        String teamNamesStr = Globals.downloadDataFromSpecificHandler("SerieAHandler", "YOUR_API_KEY", "71", "");
                        if ((teamNamesStr != null) && (teamNamesStr.length() > 2)) {
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                            SharedPreferences.Editor spe = sp.edit();
                            spe.putString("TEAM_NAMES_CUP", teamNamesStr);
                            long nowTime = System.currentTimeMillis();
                            spe.putLong("TEAM_NAMES_LAST_TIME_CUP", nowTime);
                            spe.commit();

                            putTeamNamesIntoGlobal(teamNamesStr);
                        }
                    }
                    catch (Exception e) {
                        Globals.log(e);
                    }
                }
            };

            thread.start();
        }
        catch (Exception e) {
            Globals.log(e);
        }
    }

}
