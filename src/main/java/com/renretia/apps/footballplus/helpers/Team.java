package com.renretia.apps.footballplus.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renretia.apps.footballplus.models.TeamItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Map;
import java.util.HashMap;

/**
 * Keeps a static map from team id to the teams of the current league's handler (package 61),
 * stored per handler in the default shared preferences and refreshed from the server at most
 * once an hour. Also loads team logos.
 */
public class Team {
    /** Stays null until the first load; each successful parse replaces it. */
    public static Map<String, TeamItem> TeamNames;

    private static String _handler = "";
    private static Picasso _picasso;

    public Team() {

    }

    /**
     * Loads the stored names of the current handler, then downloads them on the calling thread
     * when the stored copy is older than an hour. Call it off the UI thread.
     */
    public static void initWithoutTimer(final Context context) {
        try {
            initFromCache(context);
            String handler = Globals.CurrentHandler;
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            long lastTime = sp.getLong("TEAM_NAMES_LAST_TIME_" + handler, 0);
            if (System.currentTimeMillis() - lastTime > 60 * 60 * 1000) {
                String teamNamesStr = Globals.downloadData("61", "");
                // Replies of "[]" or shorter keep the stored names and timestamp.
                if (teamNamesStr.length() > 2) {
                    sp.edit().putString("TEAM_NAMES_" + handler, teamNamesStr)
                            .putLong("TEAM_NAMES_LAST_TIME_" + handler, System.currentTimeMillis()).commit();
                    putTeamNamesIntoGlobal(teamNamesStr);
                }
            }
        } catch (Exception e) {
            Globals.log(e);
        }
    }

    /** Reads the stored names when none are held yet or they belong to another handler. */
    private static void initFromCache(final Context context) {
        if (TeamNames != null && _handler.equals(Globals.CurrentHandler)) return;
        _handler = Globals.CurrentHandler;
        if (TeamNames == null) TeamNames = new HashMap<>();
        putTeamNamesIntoGlobal(PreferenceManager.getDefaultSharedPreferences(context).getString("TEAM_NAMES_" + _handler, ""));
    }

    private static void putTeamNamesIntoGlobal(final String teamNamesStr) {
        try {
            if ((teamNamesStr == null) || (teamNamesStr.length() == 0)) {
                return;
            }
            ArrayList<TeamItem> teams = new Gson().fromJson(teamNamesStr, new TypeToken<ArrayList<TeamItem>>() {}.getType());
            Map<String, TeamItem> teamNames = new HashMap<>();
            for (int i = 0; i < teams.size(); i++) {
                if (!teamNames.containsKey(teams.get(i).getIdTeam())) {
                    teamNames.put(teams.get(i).getIdTeam(), teams.get(i));
                }
            }
            TeamNames = teamNames;
        } catch (Exception e) {
            Globals.log(e);
        }
    }

    /** The stored team, or null when the id is unknown. */
    public static TeamItem getTeamItemFromOnlineCache(final Context context, final String teamId) {
        initFromCache(context);
        return TeamNames.get(teamId);
    }

    /** The stored name of the team, or "" when it is unknown. */
    public static String getAlternativeTeamName(final Context context, final String teamId) {
        try {
            TeamItem item = getTeamItemFromOnlineCache(context, teamId);
            if (item != null && item.getTeamName() != null) return item.getTeamName();
        } catch (Exception e) {
            Globals.log(e);
        }
        return "";
    }

    /** True when either team is an active team of the stored league. */
    public static boolean containsTeamHomeOrTeamAway(final Context context, final String teamIdHome, final String teamIdAway) {
        try {
            initFromCache(context);
            TeamItem home = TeamNames.get(teamIdHome);
            TeamItem away = TeamNames.get(teamIdAway);
            return (home != null && home.getIsActive()) || (away != null && away.getIsActive());
        } catch (Exception e) {
            Globals.log(e);
        }
        return false;
    }

    public static Picasso getPicasso(final Context context) {
        if (_picasso == null) {
            _picasso = new Picasso.Builder(context.getApplicationContext()).build();
        }
        return _picasso;
    }

    /** Loads <ServerUrl>TeamLogoDarkTheme/<guid>.png into the view. */
    public static void setTeamLogo(final Context context, final ImageView imageView, final String teamLogoGuid) {
        try {
            getPicasso(context).load(Globals.ServerUrl + "TeamLogoDarkTheme/" + teamLogoGuid + ".png").into(imageView);
        } catch (Exception e) {
            Globals.log(e);
        }
    }
}
