package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Computes each package's answer from the data, in the JSON shape the app's models parse.
 */
class Answers {
	/** The path of the own-ad page; StandInServer serves it and sets ownAdUrl to it at its own address. */
	static final String OWN_AD = "ownad.html";
	private final Data d;
	String ownAdUrl = "";

	Answers(Data d) {
		this.d = d;
	}

	JsonElement answer(String handler, Map<String, String> q) {
		String p = q.getOrDefault("package", "");
		switch (p) {
			case "0": return newSettings();
			case "1": case "8": return standings(handler, q);
			case "2": case "62": case "72": case "73": return lives(handler, q, p.equals("2"));
			case "3": return schedule(handler, q);
			case "4": return topScorers(handler, q);
			case "6": return events(q.get("idl"));
			case "7": return playerMatches(handler, q);
			case "14": return teamCounters(handler, q, "14,15");
			case "15": return teamCounters(handler, q, "16");
			case "16": return teamCounters(handler, q, "8");
			case "17": return teamCounters(handler, q, "9");
			case "23": return playerCounters(handler, q);
			case "61": return teamNames(handler, true);
			case "71": return teamNames(handler, false);
			case "63": return groups(handler, q);
			case "80": return lineup(q.get("idl"));
			case "91": return teamPlayers(q.get("tid"));
			default: return new JsonArray();
		}
	}

	/** An object of key/value pairs; values become strings (the models' fields are strings) unless JSON already; nulls are left out. */
	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
			else if (v != null) o.addProperty((String) kv[i], v.toString());
		}
		return o;
	}

	/** The handler's matches, filtered by gt=, gts= (else the handler's league game type) and round=. */
	private List<Data.Match> select(String handler, Map<String, String> q) {
		List<String> gts = null;
		if (q.containsKey("gt")) gts = Arrays.asList(q.get("gt").split(","));
		else if (q.containsKey("gts")) gts = Arrays.asList(q.get("gts").split(","));
		else if (d.league(handler) != null) gts = Arrays.asList(String.valueOf(d.league(handler).gt));
		List<Data.Match> list = new ArrayList<>();
		for (Data.Match m : d.ofHandler(handler))
			if ((gts == null || gts.contains(String.valueOf(m.gt))) && (!q.containsKey("round") || m.r.equalsIgnoreCase(q.get("round"))))
				list.add(m);
		list.sort(Comparator.comparingLong((Data.Match m) -> m.time).thenComparingInt(m -> m.id));
		return list;
	}

	/** The first match still to be finished, else the last one. */
	private static Data.Match current(List<Data.Match> sorted) {
		for (Data.Match m : sorted)
			if (!m.finished() && m.st != 5) return m;
		return sorted.isEmpty() ? null : sorted.get(sorted.size() - 1);
	}

	private JsonElement newSettings() {
		JsonObject o = d.settings.deepCopy();
		o.addProperty("m", ownAdUrl);
		for (Data.Comp c : d.comps) {
			List<Data.Match> ms = new ArrayList<>();
			for (Data.Match m : d.matches)
				if (m.comp == c && (!c.league || m.gt == c.gt)) ms.add(m);
			ms.sort(Comparator.comparingLong(m -> m.time));
			Data.Match m = current(ms);
			if (m != null && c.ns != null) o.addProperty(c.ns, (m.gt == c.qgt ? "Q-" : "") + m.r);
		}
		return o;
	}

	/** The own ad: a small page naming the competitions the data holds. */
	String ownAd() {
		StringBuilder b = new StringBuilder("<html><body><h3>All scores, live</h3><ul>");
		for (Data.Comp c : d.comps) b.append("<li>").append(c.id).append("</li>");
		return b.append("</ul></body></html>").toString();
	}

	private JsonElement lives(String handler, Map<String, String> q, boolean currentRound) {
		List<Data.Match> list = select(handler, q);
		if (currentRound && !q.containsKey("round") && current(list) != null) {
			String r = current(list).r;
			list.removeIf(m -> !m.r.equals(r));
		}
		JsonArray a = new JsonArray();
		for (Data.Match m : list) a.add(live(m));
		return a;
	}

	private JsonObject live(Data.Match m) {
		int[] s = m.score(999), ht = m.score(45);
		boolean htKnown = m.finished() || m.st == 8 || m.st == 9;
		JsonObject o = o("j", m.id, "b", m.h, "c", m.a, "f", s[0], "g", s[1], "l", m.st, "k", Data.time(m.time),
				"s", htKnown ? ht[0] : -1, "t", htKnown ? ht[1] : -1, "tlg1", d.team(m.h).logo, "tlg2", d.team(m.a).logo,
				"v", "1", "q", m.gt, "w", m.lu == 1 ? "1" : "0", "x", m.g.isEmpty() ? null : m.g);
		if (m.live()) o.addProperty("m", Data.time(m.time));
		if (m.live() && m.st != 7) o.addProperty("n", Data.time(m.time + 60 * 60000L));
		return o;
	}

	private JsonElement schedule(String handler, Map<String, String> q) {
		List<Data.Match> list = select(handler, q);
		list.sort(Comparator.comparingInt((Data.Match m) -> round(m.r)).thenComparingLong(m -> m.time));
		JsonArray a = new JsonArray();
		for (Data.Match m : list) {
			int[] s = m.score(999), ht = m.score(45);
			boolean f = m.finished();
			a.add(o("a", m.r, "b", m.id, "d", d.team(m.h).s, "e", d.team(m.a).s, "f", Data.time(m.time),
					"g", f ? s[0] : "", "h", f ? s[1] : "", "s", f ? ht[0] : "", "t", f ? ht[1] : "", "i", m.tv,
					"j", m.h, "k", m.a, "tlg1", d.team(m.h).logo, "tlg2", d.team(m.a).logo, "w", m.lu == 1 ? "1" : "0"));
		}
		return a;
	}

	private static int round(String r) {
		try {
			return Integer.parseInt(r);
		} catch (Exception e) {
			return 0;
		}
	}

	/** One table row per team: [played, won, drawn, lost, for, against], with the live flag. */
	private static class Row {
		int team;
		int[] n = new int[6];
		boolean live;

		int points() {
			return n[1] * 3 + n[2];
		}
	}

	private List<Row> table(List<Data.Match> ms, boolean withLive) {
		Map<Integer, Row> rows = new LinkedHashMap<>();
		for (Data.Match m : ms)
			for (int t : new int[]{m.h, m.a})
				rows.computeIfAbsent(t, k -> new Row()).team = t;
		for (Data.Match m : ms) {
			if (!m.finished() && !(withLive && m.live())) continue;
			int[] s = m.score(999);
			for (int side = 0; side < 2; side++) {
				Row r = rows.get(m.team(side + 1));
				int gf = s[side], ga = s[1 - side];
				r.n[0]++;
				r.n[gf > ga ? 1 : gf == ga ? 2 : 3]++;
				r.n[4] += gf;
				r.n[5] += ga;
				r.live |= m.live();
			}
		}
		List<Row> list = new ArrayList<>(rows.values());
		list.sort(Comparator.comparingInt((Row r) -> -r.points()).thenComparingInt(r -> r.n[5] - r.n[4])
				.thenComparingInt(r -> -r.n[4]).thenComparingInt(r -> r.n[0]).thenComparing(r -> d.team(r.team).n));
		return list;
	}

	private JsonArray rows(List<Row> table, Data.Comp comp, String refreshed) {
		JsonArray a = new JsonArray();
		for (int i = 0; i < table.size(); i++) {
			Row r = table.get(i);
			JsonObject o = o("a", i + 1, "c", r.n[0], "d", r.n[4] - r.n[5], "e", r.points(), "f", r.team, "g", r.n[1],
					"h", r.n[2], "i", r.n[3], "j", r.n[4], "k", r.n[5], "l", refreshed, "m", comp.info(i + 1),
					"tlg", d.team(r.team).logo);
			if (r.live) o.addProperty("isLive", true);
			a.add(o);
		}
		return a;
	}

	/** The league table from the finished results; the app adds the live ones kicked off after "l". */
	private JsonElement standings(String handler, Map<String, String> q) {
		List<Data.Match> ms = select(handler, q);
		if (ms.isEmpty()) return new JsonArray();
		long refreshed = ms.get(0).time - 60000;
		for (Data.Match m : ms)
			if (m.finished()) refreshed = Math.max(refreshed, m.time);
		return rows(table(ms, false), ms.get(0).comp, Data.time(refreshed));
	}

	/** Group tables from the finished and live results. */
	private JsonElement groups(String handler, Map<String, String> q) {
		Map<String, List<Data.Match>> byGroup = new TreeMap<>();
		for (Data.Match m : select(handler, q))
			if (!m.g.isEmpty()) byGroup.computeIfAbsent(m.g, k -> new ArrayList<>()).add(m);
		JsonArray a = new JsonArray();
		for (Map.Entry<String, List<Data.Match>> e : byGroup.entrySet())
			a.add(o("a", e.getKey(), "b", rows(table(e.getValue(), true), e.getValue().get(0).comp, Data.time(System.currentTimeMillis()))));
		return a;
	}

	private static boolean isGoal(int type) {
		return type == Data.GOAL || type == Data.PENALTY || type == Data.PENALTY_2;
	}

	private JsonElement topScorers(String handler, Map<String, String> q) {
		Map<Integer, int[]> goals = new LinkedHashMap<>(); // player id -> [team, shirt, goals]
		for (Data.Match m : select(handler, q))
			if (m.ev != null)
				for (int[] e : m.ev)
					if (isGoal(e[1])) goals.computeIfAbsent(d.team(m.team(e[2])).playerId(e[3]), k -> new int[]{m.team(e[2]), e[3], 0})[2]++;
		List<int[]> list = new ArrayList<>(goals.values());
		list.sort(Comparator.comparingInt((int[] g) -> -g[2]).thenComparing(g -> d.team(g[0]).player(g[1])[1]));
		JsonArray a = new JsonArray();
		for (int[] g : list) {
			Data.Team t = d.team(g[0]);
			a.add(o("a", t.player(g[1])[1], "b", t.s, "c", g[2], "d", t.playerId(g[1]), "e", t.id));
		}
		return a;
	}

	private JsonElement playerMatches(String handler, Map<String, String> q) {
		JsonArray a = new JsonArray();
		for (Data.Match m : select(handler, q))
			if (m.ev != null)
				for (int[] e : m.ev)
					if (isGoal(e[1]) && String.valueOf(d.team(m.team(e[2])).playerId(e[3])).equals(q.get("idp"))) {
						a.add(o("h", d.team(m.h).s, "a", d.team(m.a).s, "m", Data.time(m.time)));
						break;
					}
		return a;
	}

	private JsonElement events(String idl) {
		Data.Match m = d.match(idl);
		JsonArray a = new JsonArray();
		if (m == null || m.ev == null) return a;
		for (int[] e : m.ev) {
			Data.Team t = d.team(m.team(e[2]));
			String[] assist = e.length > 4 ? t.player(e[4]) : null;
			a.add(o("a", t.playerId(e[3]), "b", t.id, "c", t.player(e[3])[1], "m", e[0], "p", e[1],
					"q", assist == null ? null : assist[1], "d", e[2]));
		}
		return a;
	}

	private JsonElement teamCounters(String handler, Map<String, String> q, String types) {
		List<String> ts = Arrays.asList(types.split(","));
		Map<Integer, Integer> count = new LinkedHashMap<>();
		for (Data.Match m : select(handler, q))
			if (m.ev != null)
				for (int[] e : m.ev)
					if (ts.contains(String.valueOf(e[1]))) count.merge(m.team(e[2]), 1, Integer::sum);
		List<Map.Entry<Integer, Integer>> list = new ArrayList<>(count.entrySet());
		list.sort(Comparator.comparingInt((Map.Entry<Integer, Integer> x) -> -x.getValue()).thenComparing(x -> d.team(x.getKey()).n));
		JsonArray a = new JsonArray();
		for (Map.Entry<Integer, Integer> x : list) a.add(o("a", x.getKey(), "b", x.getValue()));
		return a;
	}

	/** Per player of one team (idt=), the count of the event types evt=; the name goes in "a". */
	private JsonElement playerCounters(String handler, Map<String, String> q) {
		List<String> ts = Arrays.asList(q.getOrDefault("evt", "").split(","));
		Data.Team t = d.team(round(q.get("idt")));
		Map<String, Integer> count = new LinkedHashMap<>();
		if (t != null)
			for (Data.Match m : select(handler, q))
				if (m.ev != null)
					for (int[] e : m.ev)
						if (m.team(e[2]) == t.id && ts.contains(String.valueOf(e[1]))) count.merge(t.player(e[3])[1], 1, Integer::sum);
		List<Map.Entry<String, Integer>> list = new ArrayList<>(count.entrySet());
		list.sort(Comparator.comparingInt((Map.Entry<String, Integer> x) -> -x.getValue()).thenComparing(Map.Entry::getKey));
		JsonArray a = new JsonArray();
		for (Map.Entry<String, Integer> x : list) a.add(o("a", x.getKey(), "b", x.getValue()));
		return a;
	}

	/**
	 * As TeamItem (TeamItemLight reads a and c): all teams (61), or those playing under the other
	 * handlers than CLHandler (71); active are the teams of the handler's league.
	 */
	private JsonElement teamNames(String handler, boolean all) {
		Map<Integer, Data.Team> ts = new TreeMap<>();
		List<Integer> active = new ArrayList<>();
		for (Data.Match m : d.matches) {
			if (all || !m.comp.h.equalsIgnoreCase("CLHandler")) {
				ts.put(m.h, d.team(m.h));
				ts.put(m.a, d.team(m.a));
			}
			if (m.comp == d.league(handler) && m.gt == m.comp.gt) {
				active.add(m.h);
				active.add(m.a);
			}
		}
		JsonArray a = new JsonArray();
		for (Data.Team t : ts.values()) a.add(o("a", t.id, "b", t.s, "c", t.n, "d", active.contains(t.id)));
		return a;
	}

	private JsonElement teamPlayers(String tid) {
		Data.Team t = d.team(round(tid));
		if (t == null) return new JsonArray();
		Map<String, JsonArray> byPos = new LinkedHashMap<>();
		for (String pos : new String[]{"GK", "DEF", "MID", "FWD"}) byPos.put(pos, new JsonArray());
		for (String[] p : t.p) byPos.get(p[2]).add(o("a", p[0], "b", p[1]));
		return o("a", o("a", 0, "b", t.coach), "b", new JsonArray(), "c", byPos.get("GK"), "d", byPos.get("DEF"),
				"e", byPos.get("MID"), "f", byPos.get("FWD"));
	}

	private JsonElement lineup(String idl) {
		Data.Match m = d.match(idl);
		if (m == null || m.lu != 1) return new JsonArray();
		JsonObject home = side(d.team(m.h)), away = side(d.team(m.a));
		return o("a", home, "b", away, "c", home.remove("formation").getAsString(), "d", away.remove("formation").getAsString(),
				"g", d.team(m.h).venue);
	}

	/** The first eleven (1 GK, then DEF, MID, FWD) start; line k's players get positions k1..k9 spread over the width. */
	private JsonObject side(Data.Team t) {
		JsonArray subs = new JsonArray();
		Map<String, List<String[]>> lines = new LinkedHashMap<>();
		for (String pos : new String[]{"GK", "DEF", "MID", "FWD"}) lines.put(pos, new ArrayList<>());
		for (int i = 0; i < t.p.length; i++) {
			if (i < 11) lines.get(t.p[i][2]).add(t.p[i]);
			else subs.add(item(t, t.p[i], 0));
		}
		JsonObject o = o("a", new JsonPrimitive(t.id), "b", item(t, lines.get("GK").get(0), 11), "f", o("b", t.coach), "i", new JsonArray(),
				"g", subs, "h", new JsonArray(), "tlg", t.logo);
		StringBuilder formation = new StringBuilder();
		String[] keys = {"c", "d", "e"}, poss = {"DEF", "MID", "FWD"};
		int line = 2;
		for (int k = 0; k < 3; k++) {
			List<String[]> ps = lines.get(poss[k]);
			JsonArray arr = new JsonArray();
			for (int i = 0; i < ps.size(); i++) arr.add(item(t, ps.get(i), line * 10 + 5 - (ps.size() - 1) + 2 * i));
			o.add(keys[k], arr);
			if (!ps.isEmpty()) {
				formation.append(formation.length() > 0 ? "-" : "").append(ps.size());
				line++;
			}
		}
		o.addProperty("formation", formation.toString());
		return o;
	}

	private JsonObject item(Data.Team t, String[] p, int position) {
		return o("e", new JsonPrimitive(t.playerId(Integer.parseInt(p[0]))), "a", new JsonPrimitive(Integer.parseInt(p[0])), "b", p[1], "c", new JsonPrimitive(position),
				"d", position == 11 ? null : t.col);
	}
}
