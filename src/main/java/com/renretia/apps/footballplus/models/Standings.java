/*
 * Holds one row of a standings table as strings and recomputes a whole table from cached live
 * match results. CalcBlitz reads the cached live JSON, or downloads it on a background thread and
 * finishes later through a Handler on the calling thread. Either way, CalcBlitzInternal adds each
 * qualifying live score to both teams' rows, re-sorts with compare and renumbers the positions.
 * setIsLive only flags rows whose team is playing. checkForSamePoints reorders neighbours with
 * equal points by head-to-head results from the cached schedule. The class is also its own
 * Comparator, ordering rows by points or, after makeItSortByName, by team name.
 */
package com.renretia.apps.footballplus.models;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.helpers.Team;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class Standings implements Comparator<Standings>, Cloneable  {
	private String a;
	private String c;
	private String d;
	private String e;
	private String f;
	private String g;
	private String h;
	private String i;
	private String j;
	private String k;
	private String l;
	private String m;
	private String t;
	public String tlg;
	public boolean isLive = false;
	/**
	 * Read by compare; a comparator built with new Standings() keeps this false and ranks rows by
	 * points.
	 */
	private boolean sortByTeamName = false;
	/**
	 * Context handed to the team-name lookups in compare; it is set together with sortByTeamName.
	 */
	private Context _context = null;
	public Boolean isLastItemOfThisInfoType = false;

	@Override
	public Standings clone() {
		Standings clone = new Standings();
		clone.a = this.a;
		clone.c = this.c;
		clone.d = this.d;
		clone.e = this.e;
		clone.f = this.f;
		clone.g = this.g;
		clone.h = this.h;
		clone.i = this.i;
		clone.j = this.j;
		clone.k = this.k;
		clone.l = this.l;
		clone.m = this.m;
		clone.t = this.t;
		clone.tlg = this.tlg;
		clone.isLive = this.isLive;
		clone.sortByTeamName = this.sortByTeamName;
		clone._context = this._context;
		return clone;
	}

	public String getPosition() {
		return a;
	}

	/**
	 * Throws NumberFormatException when a is null or not an integer.
	 */
	public int getPositionAsInt() {
		return Integer.valueOf(a);
	}

	public String getGamesPlayed() {
		return c;
	}

	public String getGoalsDiff() {
		return d;
	}

	public String getPoints() {
		return e;
	}

	/**
	 * Throws NumberFormatException when e is null or not an integer.
	 */
	public int getPointsAsInt() {
		return Integer.valueOf(e);
	}

	public String getIdTeam() {
		return f;
	}

	public String getGamesWon() {
		return g;
	}

	public String getGamesDraw() {
		return h;
	}

	public String getGamesLost() {
		return i;
	}

	public String getGoalsFor() {
		return j;
	}

	public String getGoalsAgainst() {
		return k;
	}

	public String getInfo() {
		return m;
	}

	public String getTeamLogoGuid() { return tlg; }

	/**
	 * The context argument is not read. Returns t, or an empty string when t is null, which
	 * compare takes as the cue to look the name up by team id.
	 */
	public String getTeamLongName(Context context) {
		if (t != null) {
			return t;
		}

		return "";
	}

	public void makeItSortByName(Context context) {
		sortByTeamName = true;
		_context = context;
	}

	/**
	 * In name mode, rows are ordered alphabetically by the stored long name or, when that is
	 * empty, by the name from Team's online cache. In points mode, more points come first, then
	 * the larger goal difference, then more goals scored, then fewer games played. For example,
	 * two rows on 40 points with differences 10 and 12 give 12 - 10 = 2, so rhs ranks above lhs.
	 * Any parse or lookup failure is logged and the pair compares as equal.
	 */
	@Override
	public int compare(Standings lhs, Standings rhs) {
		try {
			if (sortByTeamName) {
				String leftTeamName = lhs.getTeamLongName(_context).equals("") ? Team.getTeamItemFromOnlineCache(_context, lhs.getIdTeam()).getTeamName() : lhs.getTeamLongName(_context);
				String rightTeamName = rhs.getTeamLongName(_context).equals("") ? Team.getTeamItemFromOnlineCache(_context, rhs.getIdTeam()).getTeamName() : rhs.getTeamLongName(_context);
				return leftTeamName.compareTo(rightTeamName);
			}
			else {
				// All four pairs are parsed before any comparison, so a bad value in any of them
				// reaches the catch even when points alone would decide.
				int points1 = Integer.parseInt(lhs.e);
				int points2 = Integer.parseInt(rhs.e);

				int goalsFor1 = Integer.parseInt(lhs.j);
				int goalsFor2 = Integer.parseInt(rhs.j);

				int goalsDiff1 = Integer.parseInt(lhs.d);
				int goalsDiff2 = Integer.parseInt(rhs.d);

				int gamesPlayed1 = Integer.parseInt(lhs.c);
				int gamesPlayed2 = Integer.parseInt(rhs.c);

				if (points2 != points1)
					return points2 - points1;
				else if (goalsDiff2 != goalsDiff1)
					return goalsDiff2 - goalsDiff1;
				else if (goalsFor2 !=  goalsFor1)
					return goalsFor2 -  goalsFor1;
				else if (gamesPlayed1 !=  gamesPlayed2)
					return gamesPlayed1 -  gamesPlayed2;
				else return 0;
			}
		}
		catch (Exception ea) {
			Globals.log(ea);
		}

		return 0;
	}

	/**
	 * Returns the list it was given, or null if setup throws. With cached live data the list is
	 * updated before returning. Otherwise it comes back unchanged and is updated in place once the
	 * download finishes.
	 */
	public static ArrayList<Standings> CalcBlitz(final Context context, final ArrayList<Standings> standings, final String idCategory) {

		try {
			String elements = Globals.readFromCacheFile(context, Globals.getCurrentCacheLive("2", idCategory));

			if ( elements != null && !elements.equals("")) {
				CalcBlitzInternal(context,standings,elements);
			}
			else {
				// download & calculate in background...
				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {

						try {
							// Reads the cache again instead of receiving the download, because the
							// thread has just written it under the same key.
							String elements = Globals.readFromCacheFile(context, Globals.getCurrentCacheLive("2", idCategory));
							Standings.CalcBlitzInternal(context,standings,elements);
						}
						catch (Exception ee) {
							Globals.log(ee);
						}
					}
				};

				Thread thread = new Thread() {
					@Override
					public void run() {
						try {
							// Downloads with the arguments "2" and "" whatever idCategory is, but
							// stores the result under the key built from idCategory.
							String result = Globals.downloadData("2", "");
							Globals.writeToCacheFile(context, Globals.getCurrentCacheLive("2", idCategory), result);
							// The handler is signalled only after the write, so handleMessage
							// reads the new file; a failed download is logged and never signals.
							handler.sendEmptyMessage(0);
						}
						catch (Exception eb) {
							Globals.log(eb);
						}
					}
				};

				thread.start();
			}
		}
		catch (Exception ea) {
			return null;
		}

		return standings;
	}

	/**
	 * Flags rows whose team is the home or away side of a live entry with status 6, 7, 8 or 9 and
	 * whose isLive is true; points and goals are not touched. Flags are only ever set, never
	 * cleared. A parse failure is logged and the list is returned as it stands.
	 */
	public static ArrayList<Standings> setIsLive(ArrayList<Standings> standings, String liveJsonText) {
		try {
			Gson gson = new Gson();
			ArrayList<Live> live = gson.fromJson(liveJsonText, new TypeToken<ArrayList<Live>>() {		}.getType());

			for (int ii = 0; ii < live.size(); ii++) {
				if (live.get(ii).getIdStatus().equals("6") || live.get(ii).getIdStatus().equals("7") || live.get(ii).getIdStatus().equals("8") || live.get(ii).getIdStatus().equals("9")) {
					for (int i = 0; i < standings.size(); i++) {

						if (standings.get(i).f.equals(live.get(ii).getIdTeamHome())) {
							if (live.get(ii).isLive()) {
								standings.get(i).isLive = true;
							}
						}
						else if (standings.get(i).f.equals(live.get(ii).getIdTeamAway())) {
							if (live.get(ii).isLive()) {
								standings.get(i).isLive = true;
							}
						}
					}
				}
			}
		}
		catch (Exception ea) {
			Globals.log(ea);
		}

		return standings;
	}

	/**
	 * Expects a non-empty list whose numeric fields all parse; a failure throws to the caller. In
	 * CalcBlitz that becomes a null result in the direct branch and a logged error in the handler.
	 */
	private static ArrayList<Standings> CalcBlitzInternal(Context context, ArrayList<Standings> standings, String elements) {
		Gson gson = new Gson();
		ArrayList<Live> live = gson.fromJson(elements, new TypeToken<ArrayList<Live>>() {
		}.getType());

		// Keeps each row's info text by index, because the sort below reorders the rows and the
		// texts are put back by position, not by team.
		String[] localInfo = new String[standings.size()];

		for (int k = 0; k < standings.size(); k++) {
			localInfo[k] = standings.get(k).m;
		}

		for (int ii = 0; ii < live.size(); ii++) {
			if (live.get(ii).getIdStatus().equals("6") || live.get(ii).getIdStatus().equals("7") || live.get(ii).getIdStatus().equals("8") || live.get(ii).getIdStatus().equals("9")) {
				// The first row's l serves as the refresh time for the whole table.
				String localRefreshed = standings.get(0).l;


				Date onlinePortion = Globals.convertStringToDate(live.get(ii).getTimeSince1970());
				Date localPortion = Globals.convertStringToDate(localRefreshed);
				// Live entries whose time is not later than the table's refresh time are skipped.
				if (onlinePortion.compareTo(localPortion) > 0) {

					for (int i = 0; i < standings.size(); i++) {
						int goalsFor = 0;
						int goalsAgainst = 0;
						int goalsDiff = 0;
						int goalsForLive = 0;
						int goalsAgainstLive = 0;
						int points = 0;
						int gamesPlayed = 0;
						int gamesWon = 0;
						int gamesDraw = 0;
						int gamesLost = 0;

						goalsFor = new Integer(standings.get(i).j).intValue();
						goalsAgainst = new Integer(standings.get(i).k).intValue();
						goalsDiff = new Integer(standings.get(i).d).intValue();

						goalsForLive = new Integer(live.get(ii).getScoreLiveHome()).intValue();
						goalsAgainstLive = new Integer(live.get(ii).getScoreLiveAway()).intValue();

						points = new Integer(standings.get(i).e).intValue();
						gamesPlayed = new Integer(standings.get(i).c).intValue();
						gamesWon = new Integer(standings.get(i).g).intValue();
						gamesDraw = new Integer(standings.get(i).h).intValue();
						gamesLost = new Integer(standings.get(i).i).intValue();

						// Home side example: a row with 30 scored, 10 conceded, a difference of 20
						// and 20 points that gets a live 2-1 becomes 32, 11, 21 and 23 points. It
						// also gains one win and one game played.
						if (standings.get(i).f.equals(live.get(ii).getIdTeamHome())) {
							standings.get(i).j = new Integer(goalsFor + goalsForLive).toString();
							standings.get(i).k = new Integer(goalsAgainst + goalsAgainstLive).toString();
							standings.get(i).d = new Integer(goalsDiff + (goalsForLive - goalsAgainstLive)).toString();

							if (goalsForLive > goalsAgainstLive) {
								points += 3;
								standings.get(i).e = new Integer(points).toString();
								gamesWon++;
								standings.get(i).g = new Integer(gamesWon).toString();
							}
							else if (goalsForLive == goalsAgainstLive) {
								points++;
								standings.get(i).e = new Integer(points).toString();
								gamesDraw++;
								standings.get(i).h = new Integer(gamesDraw).toString();
							}
							else if (goalsForLive < goalsAgainstLive) {
								gamesLost++;
								standings.get(i).i = new Integer(gamesLost).toString();
							}

							gamesPlayed++;
							standings.get(i).c = new Integer(gamesPlayed).toString();
							if (live.get(ii).isLive()) {
								standings.get(i).isLive = true;
							}
						}
						else if (standings.get(i).f.equals(live.get(ii).getIdTeamAway())) {
							standings.get(i).j = new Integer(goalsFor + goalsAgainstLive).toString();
							standings.get(i).k = new Integer(goalsAgainst + goalsForLive).toString();
							standings.get(i).d = new Integer(goalsDiff + (goalsAgainstLive - goalsForLive)).toString();
							if (goalsForLive < goalsAgainstLive) {
								points += 3;
								standings.get(i).e = new Integer(points).toString();
								gamesWon++;
								standings.get(i).g = new Integer(gamesWon).toString();
							}
							else if (goalsForLive == goalsAgainstLive) {
								points++;
								standings.get(i).e = new Integer(points).toString();
								gamesDraw++;
								standings.get(i).h = new Integer(gamesDraw).toString();
							}
							else if (goalsForLive > goalsAgainstLive) {
								gamesLost++;
								standings.get(i).i = new Integer(gamesLost).toString();
							}

							gamesPlayed++;
							standings.get(i).c = new Integer(gamesPlayed).toString();
							if (live.get(ii).isLive()) {
								standings.get(i).isLive = true;
							}
						}
					}
				}
			}
		}

		// A fresh Standings has sortByTeamName false, so this sorts by points, goal difference,
		// goals scored and games played.
		Collections.sort(standings, new Standings());

		// Positions are renumbered 1 to n in the new order, and each info text goes back to its
		// old index.
		for (int i = 0; i < standings.size(); i++) {
			standings.get(i).a = new Integer(i + 1).toString();
			standings.get(i).m = localInfo[i];
		}
		return standings;
	}

	/**
	 * For each neighbouring pair with equal points, tallies wins and goals from finished matches
	 * between the two teams in the cached schedule. It swaps the pair when the lower row won more,
	 * or won as often and scored more. Position strings are swapped back so they stay with the
	 * index. A team moved down is compared again at the next index, so it can drop more than one
	 * place in a single pass. Returns whether any swap happened, and false when the schedule cache
	 * is empty.
	 */
	private static boolean checkForSamePoints(Context context, ArrayList<Standings> standings) {
		boolean somethingChanged = false;

		// read schedule and compare directly the results
		String localSchedule = Globals.readFromCacheFile(context, Globals.getCurrentCacheSchedule());
		if (localSchedule.equals(""))
			return somethingChanged;

		Gson gson = new Gson();
		ArrayList<Schedule> mSchedule = gson.fromJson(localSchedule, new TypeToken<ArrayList<Schedule>>() {
		}.getType());

		for (int i = 0; i < standings.size(); i++) {
			if (i < standings.size() - 1) {
				if (standings.get(i).getPointsAsInt() == standings.get(i + 1).getPointsAsInt()) {
					String team1_Id = standings.get(i).getIdTeam();
					String team2_Id = standings.get(i+1).getIdTeam();

					int team1_Won = 0;
					int team2_Won = 0;
					int team1_GoalsFor = 0;
					int team2_GoalsFor = 0;

					for (int k = 0; k < mSchedule.size(); k++) {
						Schedule s = mSchedule.get(k);
						// Unfinished matches are skipped, which also keeps getScoreHomeAsInt from
						// parsing an empty score.
						if (s.isFinished()) {
							if (s.getIdTeamHome().equals(team1_Id) && s.getIdTeamAway().equals(team2_Id)) {
								if (s.getScoreHomeAsInt() > s.getScoreAwayAsInt()) {
									team1_Won++;
								}
								else
								if (s.getScoreHomeAsInt() < s.getScoreAwayAsInt()) {
									team2_Won++;
								}

								team1_GoalsFor += s.getScoreHomeAsInt();
								team2_GoalsFor += s.getScoreAwayAsInt();
							}
							else
							if (s.getIdTeamHome().equals(team2_Id) && s.getIdTeamAway().equals(team1_Id)) {
								if (s.getScoreHomeAsInt() > s.getScoreAwayAsInt()) {
									team2_Won++;
								}
								else
								if (s.getScoreHomeAsInt() < s.getScoreAwayAsInt()) {
									team1_Won++;
								}

								team1_GoalsFor += s.getScoreAwayAsInt();
								team2_GoalsFor += s.getScoreHomeAsInt();
							}
						}
					}

					boolean needsSwap = false;
					if (team1_Won < team2_Won) {
						needsSwap = true;
					}
					else
					if (team1_Won == team2_Won && team1_GoalsFor < team2_GoalsFor) {
						needsSwap = true;
					}

					if (needsSwap) {
						Collections.swap(standings, i, i + 1);

						String localPos1 = standings.get(i).a;
						String localPos2 = standings.get(i + 1).a;
						standings.get(i).a = localPos2;
						standings.get(i + 1).a = localPos1;
						somethingChanged = true;
					}
				}
			}
		}

		return somethingChanged;
	}
}
