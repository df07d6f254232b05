/*
 * Drives the cup and statistics screens through the launched app against a local StandInServer and
 * checks what they show against that server's own answers, which standIn fetches directly over
 * HTTP. The helpers open a drawer entry by matching its text and then poll with until, so
 * assertions run only once the views are filled. Three tests call model and adapter classes
 * directly. The team-name test swaps the static TeamCup and Team name maps and puts the originals
 * back in finally, so later tests see them unchanged.
 */
package com.renretia.apps.footballplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.helpers.Team;
import com.renretia.apps.footballplus.helpers.TeamCup;
import com.renretia.apps.footballplus.models.NewSettings;
import com.renretia.apps.footballplus.models.TeamItem;
import com.renretia.apps.footballplus.navigation.ViewPagerAdapterBase;
import com.renretia.apps.footballplus.navigation.ViewPagerAdapterTopScorer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import server.StandInServer;

/** The cup and the statistics drawer entries, from the launcher, with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CupAndStatisticsTest {

	/**
	 * Calls ensureServer(true) before launching, then picks the entry. The dash test instead
	 * points Globals.ServerUrl at its own server and calls show directly.
	 */
	private static Activity open(String entry) throws Exception {
		AppHost.ensureServer(true);
		return show(AppHost.launch(), entry);
	}

	private static Activity show(Activity activity, String entry) {
		ListView drawer = activity.findViewById(R.id.listDrawer);
		// Scans the drawer's laid-out children from 0 and matches by substring of their joined
		// texts. A label contained in a longer one therefore matches the first row holding it,
		// e.g. "Statistics" inside "   - Statistics".
		int position = 0;
		while (!AppHost.texts(drawer.getChildAt(position)).toString().contains(entry)) position++;
		AppHost.openDrawerEntry(activity, position);
		return activity;
	}

	/**
	 * Returns the first non-null value from up to 20 calls, with AppHost.settle between tries.
	 * Null means not ready yet, which is why callers wrap a condition as "cond ? list : null".
	 * After 20 misses the test fails with "not shown".
	 */
	private static <T> T until(Supplier<T> value) {
		for (int i = 0; i < 20; i++) {
			T t = value.get();
			if (t != null) return t;
			AppHost.settle();
		}
		throw new AssertionError("not shown");
	}

	@Test
	public void cupStartsOnCurrentRoundAndShowsAPickedRound() throws Exception {
		Activity activity = open(RuntimeEnvironment.getApplication().getString(R.string.menu_cup));
		Spinner rounds = activity.findViewById(R.id.spRounds);
		// The stand-in's current cup round is the semi-final ("1/2"), the sixth of the cup's rounds.
		assertEquals(5, rounds.getSelectedItemPosition());
		// rows stays null until the table holds exactly 2 rows, the semi-final's match count, so
		// until waits for that round's data rather than a partial table.
		List<String> semi = until(() -> rows(activity, 2));
		assertTrue(semi.toString(), semi.containsAll(List.of("Nordvik FC", "Skogby IF", "Havnes BK", "Fjellstad United")));

		// Position 4 is the round before the semi-final. Waiting for 4 table rows shows that the
		// quarter-final's matches replaced the semi-final's 2.
		rounds.setSelection(4);
		List<String> quarter = until(() -> rows(activity, 4));
		assertTrue(quarter.toString(), quarter.containsAll(List.of("Elvdal IL", "Solberg FK", "Lyngset FK", "Brunvik SK")));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aDashTopScorerRowShowsNothingOfTheRowItRecycles() throws Exception {
		// The stand-in's data with one scorer's name a placeholder dash.
		Path data = Files.createTempFile("dash", ".json");
		// replace swaps every quoted occurrence of that scorer's name in the default data for "-".
		// The copy is served by a second server that start(0, ...) puts on a free port.
		Files.writeString(data, Files.readString(Paths.get(StandInServer.DEFAULT_DATA)).replace("\"B. Pinto\"", "\"-\""));
		StandInServer server = StandInServer.start(0, data.toString());
		try {
			// ServerUrl is a static field, so both the launched app and standIn read from this
			// server.
			Globals.ServerUrl = "http://localhost:" + server.getPort() + "/";
			Activity activity = show(AppHost.launch(), RuntimeEnvironment.getApplication().getString(R.string.menu_statistics));
			RecyclerView list = activity.findViewById(R.id.rvTopScorer);
			// Waits for at least two rows, so both the dash entry and another bound row exist on
			// screen.
			until(() -> list.getChildCount() > 1 ? list : null);
			JsonArray scorers = JsonParser.parseString(standIn("4")).getAsJsonArray();
			// Package "4" is the top-scorer list, as in the statistics test's first tab. The loop
			// finds the index of the dash entry in the server's order, which the adapter positions
			// follow.
			int dash = 0;
			while (!scorers.get(dash).getAsJsonObject().get("a").getAsString().equals("-")) dash++;
			// Takes the row bound to another scorer (1 when the dash is first, else 0), so it
			// starts out with texts.
			RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(dash == 0 ? 1 : 0);
			assertTrue(AppHost.texts(row.itemView).size() > 0);
			((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).onBindViewHolder(row, dash);
			// Rebinding that holder to the dash position stands for recycling. Every text view
			// must end up with no text instead of keeping the earlier scorer's values.
			assertEquals(List.of(), AppHost.texts(row.itemView));
		} finally {
			server.stop();
		}
	}

	@Test
	public void statisticsShowsTopScorersAndEachCounterTab() throws Exception {
		Activity activity = open(RuntimeEnvironment.getApplication().getString(R.string.menu_statistics));
		ViewPager pager = activity.findViewById(R.id.viewPager);
		// The pager's parent is the screen that holds both the ad view and the tab layout.
		View screen = (View) pager.getParent();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ad).getVisibility());
		// The tab layout's first child is the strip of tab views, in tab order.
		ViewGroup strip = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.tabs)).getChildAt(0);
		assertEquals(List.of("Top scorers", "Yellow cards", "Red cards", "Penalties", "Missed penalties"), AppHost.texts(strip));
		// One package id per tab, index for index with the titles above. Each tab's rows are
		// compared with that package's answer.
		String[] packages = {"4", "14", "15", "16", "17"};
		for (int tab = 0; tab < packages.length; tab++) {
			strip.getChildAt(tab).performClick();
			JsonArray expected = JsonParser.parseString(standIn(packages[tab])).getAsJsonArray();
			Fragment page = ((ViewPagerAdapterBase) pager.getAdapter()).getFragment(tab);
			// The top-scorer page uses its own list id and columns; the four counter pages share
			// rvTeamCounter.
			RecyclerView list = page.getView().findViewById(tab == 0 ? R.id.rvTopScorer : R.id.rvTeamCounter);
			until(() -> list.getChildCount() > 0 ? list : null);
			// Only the laid-out rows are checked, with row i compared against the i-th JSON entry.
			// Top scorers compare fields "a" and "c"; counters compare "a" and "b".
			for (int row = 0; row < list.getChildCount(); row++) {
				JsonObject item = expected.get(row).getAsJsonObject();
				View shown = list.getChildAt(row);
				assertEquals(item.get("a").getAsString(), text(shown, tab == 0 ? R.id.tvPlayerName : R.id.tvIdTeam));
				assertEquals(item.get(tab == 0 ? "c" : "b").getAsString(), text(shown, tab == 0 ? R.id.tvGoals : R.id.tvTeamCounter));
			}
		}
	}

	@Test
	public void cupStartRoundIsTheSettingsRoundAmongTheCupRounds() {
		// getCurrentRoundCup turns the settings' "d" text into an index among the cup rounds:
		// "Q-1" gives 0, "1/8" gives 3 and "FINAL" gives 6. The semi-final sits at 5, as the first
		// test expects.
		assertEquals(6, new Gson().fromJson("{\"d\":\"FINAL\"}", NewSettings.class).getCurrentRoundCup());
		assertEquals(3, new Gson().fromJson("{\"d\":\"1/8\"}", NewSettings.class).getCurrentRoundCup());
		assertEquals(0, new Gson().fromJson("{\"d\":\"Q-1\"}", NewSettings.class).getCurrentRoundCup());
	}

	@Test
	public void cupNamesComeFromTheCupListBeforeTheLeagueList() {
		Map<String, String> cup = TeamCup.TeamNames;
		Map<String, TeamItem> league = Team.TeamNames;
		try {
			// The maps are mutable HashMap copies. Team 101 is in both lists and must take the cup
			// name; 102 is only in the league list and falls back to its TeamItem's name.
			TeamCup.TeamNames = new HashMap<>(Map.of("101", "Cup name"));
			Team.TeamNames = new HashMap<>(Map.of("101", new TeamItem("101", "A", "League name", "true"),
					"102", new TeamItem("102", "B", "Other", "true")));
			assertEquals("Cup name", TeamCup.getTeamName("101"));
			assertEquals("Other", TeamCup.getTeamName("102"));
		} finally {
			TeamCup.TeamNames = cup;
			Team.TeamNames = league;
		}
	}

	@Test
	public void withoutTheYellowCardTabTheCounterTabsMoveUp() {
		// With "liga2" the adapter has no yellow-card tab. Tabs 0 to 3 therefore carry packages 4,
		// 15, 16 and 17, not the five-tab order of the statistics test.
		ViewPagerAdapterTopScorer adapter = new ViewPagerAdapterTopScorer(null, new ArrayList<>(), "liga2");
		List<String> packages = new ArrayList<>();
		for (int tab = 0; tab < 4; tab++) packages.add(adapter.getItem(tab).getArguments().getString("PACKAGE_ID"));
		assertEquals(List.of("4", "15", "16", "17"), packages);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The stand-in's answer for a package of the league's handler. */
	private static String standIn(String packageId) throws Exception {
		// Reads the raw body for a package from whatever Globals.ServerUrl points at, so views are
		// compared with the data the app itself received.
		try (InputStream in = new URL(Globals.ServerUrl + "SerieAHandler.ashx?myCheck=x&package=" + packageId).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The shown texts of the cup table, once it holds the number of matches. */
	private static List<String> rows(Activity activity, int matches) {
		// Null both while the table is absent and while its row count differs, which until treats
		// as not shown yet.
		TableLayout table = activity.findViewById(R.id.tlLive);
		return table != null && table.getChildCount() == matches ? AppHost.texts(table) : null;
	}
}
