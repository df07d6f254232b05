package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's data file (settings, teams, competitions, matches), as read at start. Kick-off times are
 * given in minutes relative to the start and made absolute here.
 */
class Data {
	static final int GOAL = 1, PENALTY = 8, OWN_GOAL = 10, PENALTY_2 = 12;

	JsonObject settings; // the settings package's fixed fields: g interstitial minutes, h expired, sa ask for consent
	List<Team> teams;
	List<Comp> comps;
	List<Match> matches;

	transient Map<Integer, Team> teamById = new HashMap<>();
	transient long started;

	static class Team {
		int id;
		String s, n, logo, col, coach, venue;
		String[][] p; // [shirt, name, position]

		String[] player(int shirt) {
			for (String[] x : p)
				if (Integer.parseInt(x[0]) == shirt) return x;
			return null;
		}

		int playerId(int shirt) {
			return id * 100 + shirt;
		}
	}

	static class Comp {
		String id, h, ns;
		int gt, qgt;
		boolean league;
		String[] info;

		String info(int position) {
			return info != null && position <= info.length ? info[position - 1] : "";
		}
	}

	static class Match {
		int id, gt, ko, st, h, a, lu;
		String c, r, g, tv;
		int[][] ev; // [minute, type, side, shirt, assist shirt]
		transient long time;
		transient Comp comp;

		boolean finished() {
			return st == 6 || st == 15 || st == 16;
		}

		boolean live() {
			return st == 7 || st == 8 || st == 9 || st == 11 || st == 12 || st == 13 || st == 14 || st == 17;
		}

		/** Goals of each side up to and including the minute. */
		int[] score(int minute) {
			int[] s = new int[2];
			if (ev != null)
				for (int[] e : ev) {
					if (e[0] > minute) continue;
					if (e[1] == GOAL || e[1] == PENALTY || e[1] == PENALTY_2) s[e[2] - 1]++;
					else if (e[1] == OWN_GOAL) s[2 - e[2]]++;
				}
			return s;
		}

		int team(int side) {
			return side == 1 ? h : a;
		}
	}

	static Data load(String path) throws Exception {
		Data d;
		try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
			d = new Gson().fromJson(r, Data.class); // Gson reads the file leniently, so its // comments pass
		}
		d.teamById = new HashMap<>();
		for (Team t : d.teams) d.teamById.put(t.id, t);
		d.started = System.currentTimeMillis() / 60000 * 60000;
		for (Match m : d.matches) {
			for (Comp c : d.comps)
				if (c.id.equals(m.c)) m.comp = c;
			if (m.gt == 0) m.gt = m.comp.gt;
			if (m.g == null) m.g = "";
			m.time = d.started + m.ko * 60000L;
		}
		return d;
	}

	/** Times as the app's Globals parses them: milliseconds since 1970. */
	static String time(long millis) {
		return String.valueOf(millis);
	}

	Team team(int id) {
		return teamById.get(id);
	}

	List<Match> ofHandler(String handler) {
		List<Match> list = new ArrayList<>();
		for (Match m : matches)
			if (m.comp.h.equalsIgnoreCase(handler)) list.add(m);
		return list;
	}

	Comp league(String handler) {
		for (Comp c : comps)
			if (c.league && c.h.equalsIgnoreCase(handler)) return c;
		return null;
	}

	Match match(String id) {
		for (Match m : matches)
			if (String.valueOf(m.id).equals(id)) return m;
		return null;
	}
}
