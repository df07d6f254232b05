/*
 * Exercises the Serie A and Serie B screens of MainActivity: their tabs, the tab kept per league,
 * the tab a notification intent opens, and the ScheduleFragment, StandingFragment,
 * StandingsAdapter and Standings.CalcBlitz rules behind them. Screen tests launch the app against
 * the shared server, switch tabs by clicking the tab strip, and then poll with until. Unit-style
 * tests first set static Globals such as CurrentHandler and write cache files, because cache file
 * names are built from those globals.
 */
package com.renretia.apps.footballplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renretia.apps.footballplus.activities.MainActivity;
import com.renretia.apps.footballplus.fragments.ScheduleFragment;
import com.renretia.apps.footballplus.fragments.StandingFragment;
import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.helpers.StandingsAdapter;
import com.renretia.apps.footballplus.models.Schedule;
import com.renretia.apps.footballplus.models.Standings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The league screens (liga1, liga2): their four tabs, the tab kept per league, a push's tab, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LigaScreensTest {

	/**
	 * Runs up to 20 rounds, each advancing the main looper's clock by one second so delayed posts
	 * run, then settling. Unlike the cup test's until it never fails on its own; the next
	 * assertion reports a condition that stayed false.
	 */
	private static void until(BooleanSupplier done) {
		for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			AppHost.settle();
		}
	}

	private static Activity app() throws Exception {
		AppHost.ensureServer(true);
		return AppHost.launch();
	}

	/**
	 * The league screen is the fragment in content_frame. Its pages live in its child manager
	 * under "android:switcher:<pager id>:<index>", the tag FragmentPagerAdapter gives its pages.
	 */
	private static Fragment page(Activity a, int i) {
		Fragment liga = ((AppCompatActivity) a).getSupportFragmentManager().findFragmentById(R.id.content_frame);
		return liga.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
	}

	/**
	 * Clicks the i-th tab, waits until the page shows the expected text, and returns all its
	 * texts. Passing expected lets a caller wait for fresh data rather than the page's first
	 * render.
	 */
	private static List<String> tab(Activity a, int i, String expected) {
		((ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(i).performClick();
		until(() -> AppHost.texts(page(a, i).getView()).contains(expected));
		return AppHost.texts(page(a, i).getView());
	}

	/** Picks a drawer entry and checks that its league shows. */
	private static void drawer(Activity a, int position, String subtitle) {
		AppHost.openDrawerEntry(a, position);
		// The action bar subtitle names the league on screen.
		assertEquals(subtitle, ((AppCompatActivity) a).getSupportActionBar().getSubtitle());
	}

	private static int currentTab(Activity a) {
		return ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem();
	}

	private static boolean same(Drawable d, int resId) {
		// Compares drawables by constant state, because each view holds its own drawable instance;
		// a null drawable never matches.
		return d != null && d.getConstantState().equals(RuntimeEnvironment.getApplication().getDrawable(resId).getConstantState());
	}

	/** The row of a match as the list's adapter binds it, found by its hidden schedule id. */
	private static View row(ListView list, String idSchedule) {
		// A null convertView makes the adapter build a fresh row for each position, so every row
		// is bound once and checked alone.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (((TextView) v.findViewById(R.id.tvIdSchedule)).getText().toString().equals(idSchedule)) return v;
		}
		throw new AssertionError("no row " + idSchedule);
	}

	@Test
	public void liveTabShowsTheRoundAndAfterTheStandingsTheTablePositions() throws Exception {
		Activity a = app();
		List<String> texts = tab(a, 0, "(2)  2");
		assertTrue(texts.toString(), texts.contains("Skogby IF") && texts.contains("Fjellstad United") && !texts.contains("Elvdal IL"));
		// A second-half match shows its phase and a clock text matching "(01:5x:xx) ".
		assertTrue(texts.stream().anyMatch(t -> t.startsWith("(2nd half, ")) && texts.stream().anyMatch(t -> t.matches("\\(01:5\\d:\\d\\d\\) ")));
		// Visiting the standings tab fills the standings cache. After the refresh, the live tab
		// shows each team's table position as "(#n)".
		tab(a, 1, "Nordvik FC");
		tab(a, 0, "Skogby IF");
		shadowOf(a).clickMenuItem(R.id.menu_refresh);
		// The positions come from the table the standings tab cached, without the live results.
		texts = tab(a, 0, "Skogby IF (#4)");
		assertTrue(texts.toString(), texts.contains("Skogby IF (#4)") && texts.contains("Brunvik SK (#6)"));
	}

	@Test
	public void standingsTabShowsColoursCommentsDividersAndLiveArrows() throws Exception {
		Activity a = app();
		List<String> texts = tab(a, 1, "Brunvik SK");
		// The first five texts belong to the page header. The first row reads position, team, info
		// comment, then three number columns.
		assertEquals(List.of("1", "Nordvik FC", "Champions League", "3", "3", "6"), texts.subList(5, 11));
		ListView lv = page(a, 1).getView().findViewById(R.id.lvStandings);
		// Per row: three green, two grey and one red position circles; rows 3 and 5 hide their
		// info divider.
		int[] colours = {R.drawable.circle_background_green, R.drawable.circle_background_green, R.drawable.circle_background_green,
				R.drawable.circle_background_grey, R.drawable.circle_background_grey, R.drawable.circle_background_red};
		int[] dividers = {View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE};
		for (int i = 0; i < 6; i++) {
			assertTrue("colour " + i, same(lv.getChildAt(i).findViewById(R.id.tvPosition).getBackground(), colours[i]));
			assertEquals("divider " + i, dividers[i], lv.getChildAt(i).findViewById(R.id.vStandingInfoDivider).getVisibility());
		}
		// Skogby wins its live match and climbs; Brunvik loses it and stays last.
		assertTrue(same(((ImageView) lv.getChildAt(2).findViewById(R.id.ivStandingUpDown)).getDrawable(), R.mipmap.ic_standing_up));
		// Row 2 is the climbing live team; row 5 is live but keeps its place, so it shows the live
		// icon rather than an arrow.
		assertTrue(same(((ImageView) lv.getChildAt(5).findViewById(R.id.ivStandingUpDown)).getDrawable(), R.mipmap.ic_standing_live));
	}

	@Test
	public void scheduleTabStartsOnTheCurrentRoundWithTvLogosAndRoundDividers() throws Exception {
		Activity a = app();
		List<String> texts = tab(a, 2, "Round 3 / 10");
		assertFalse(texts.toString(), texts.contains("Round 1 / 10"));
		// lvSchedule is StickyListHeadersListView's wrapper; its first child is the actual
		// ListView whose adapter binds the rows.
		ListView list = (ListView) ((ViewGroup) page(a, 2).getView().findViewById(R.id.lvSchedule)).getChildAt(0);
		// Each match row is looked up by its schedule id. 1009 and 1011 show different TV logos,
		// while 1012 and 1008 hide the logo. 1010 hides its divider and 1011 shows one.
		ImageView tv1 = row(list, "1009").findViewById(R.id.ivTvLogo);
		assertTrue(tv1.getVisibility() == View.VISIBLE && same(tv1.getDrawable(), R.mipmap.tv_1));
		assertTrue(same(((ImageView) row(list, "1011").findViewById(R.id.ivTvLogo)).getDrawable(), R.mipmap.tv_2));
		assertEquals(View.GONE, row(list, "1012").findViewById(R.id.ivTvLogo).getVisibility());
		assertEquals(View.GONE, row(list, "1008").findViewById(R.id.ivTvLogo).getVisibility());
		assertEquals(View.GONE, row(list, "1010").findViewById(R.id.llMatchDivider).getVisibility());
		assertEquals(View.VISIBLE, row(list, "1011").findViewById(R.id.llMatchDivider).getVisibility());
	}

	@Test
	public void relegationTabOfLiga2ShowsItsPlayOffMatches() throws Exception {
		Activity a = app();
		// Position 2 is Serie B, because "   - Statistics" takes position 1.
		drawer(a, 2, "Serie B");
		// Only the liga2 screen has a fourth tab, titled Relegation.
		assertEquals("Relegation", ((TextView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(3)).getText().toString());
		List<String> texts = tab(a, 3, "Brunvik SK");
		assertTrue(texts.toString(), texts.contains("Skogby IF") && texts.contains("Elvdal IL") && !texts.contains("Havnes BK"));
	}

	@Test
	public void eachLeagueKeepsItsTabAndAPushOpensItsTab() throws Exception {
		Activity a = app();
		tab(a, 1, "Nordvik FC");
		drawer(a, 2, "Serie B");
		// Serie B has no kept tab yet and opens on 0. Returning to Serie A restores the tab 1 it
		// had.
		assertEquals(0, currentTab(a));
		drawer(a, 0, "Serie A");
		assertEquals(1, currentTab(a));
		// The notification extras name the league and tab, and the started activity must show them
		// whatever tab was last kept.
		Intent push = new Intent(a, MainActivity.class).putExtra("FROM_NOTIFICATION", true).putExtra("GOTO_LIGA", "liga2").putExtra("GOTO_TAB", 2);
		Activity b = AppHost.start(push);
		assertEquals("Serie B", ((AppCompatActivity) b).getSupportActionBar().getSubtitle());
		assertEquals(2, currentTab(b));
	}

	@Test
	public void aResumeKeepsTheShownScreenWithItsTab() throws Exception {
		Activity a = app();
		tab(a, 2, "Round 3 / 10");
		Fragment shown = ((AppCompatActivity) a).getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// The same fragment instance after pause and resume shows the screen was not rebuilt, and
		// the pager still sits on tab 2.
		AppHost.pauseAndResume();
		assertSame(shown, ((AppCompatActivity) a).getSupportFragmentManager().findFragmentById(R.id.content_frame));
		assertEquals(2, currentTab(a));
	}

	@Test
	public void scheduleOfTheSplitLeaguesIsPaddedWithTheRoundsStillToCome() {
		// Setting CurrentHandler first makes the cache write below land in the file the fragment
		// reads. With CurrentRoundCount 4 and two cached rounds, the list must hold rounds 1 to 4.
		Globals.CurrentHandler = "SuperligaHandler";
		Globals.CurrentRoundCount = 4;
		Globals.writeToCacheFile(RuntimeEnvironment.getApplication(), Globals.getCurrentCacheSchedule(), "[{a:'1',b:'1'},{a:'2',b:'2'}]");
		Bundle args = new Bundle();
		args.putString("LIGA_TAG", "");
		StickyListHeadersListView list = AppHost.host(new ScheduleFragment(), args).getView().findViewById(R.id.lvSchedule);
		List<String> rounds = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) rounds.add(((Schedule) list.getAdapter().getItem(i)).getRound());
		assertEquals(List.of("1", "2", "3", "4"), rounds);
	}

	@Test
	public void aStandingsPageKeepsItsCacheOverRefreshes() throws Exception {
		AppHost.ensureServer(true);
		Globals.CurrentHandler = "SerieAHandler";
		Bundle args = new Bundle();
		args.putString("STANDING_EXTRA", "MESTER");
		StandingFragment page = AppHost.host(new StandingFragment(), args);
		// The cache name used for this page's "se=MESTER" standings.
		String cache = Globals.getCurrentCacheStandingLiveTable("se=MESTER");
		// Done twice: the cache is emptied, refresh(false) runs, and the refresh must write the
		// table back. The second round shows a later refresh still does so.
		for (int i = 0; i < 2; i++) {
			Globals.writeToCacheFile(page.getActivity(), cache, "");
			page.refresh(false);
			until(() -> !Globals.readFromCacheFile(page.getActivity(), cache).equals(""));
			assertFalse("refresh " + i, Globals.readFromCacheFile(page.getActivity(), cache).equals(""));
		}
	}

	@Test
	public void aRecycledStandingsRowShowsOnlyItsOwnTeamsArrow() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Globals.CurrentHandler = "SerieAHandler";
		// In the earlier table teams 1 and 2 swap places and team 3 is absent. Only team 1, now
		// first, is live.
		ArrayList<Standings> now = table("[" + row("1", "1", 9, "") + "," + row("2", "2", 8, "") + "," + row("3", "3", 7, "") + "]");
		now.get(0).isLive = true;
		ArrayList<Standings> before = table("[" + row("1", "2", 8, "") + "," + row("2", "1", 6, "") + "]");
		StandingsAdapter adapter = new StandingsAdapter(a, R.layout.standings_item, before, now, false);
		ListView parent = new ListView(a);
		// v is built once and passed back as convertView, so each call reuses a view last bound
		// for another row.
		View v = adapter.getView(0, null, parent);
		// A team that moved without playing, then one missing from the earlier table.
		for (int i = 1; i < 3; i++) {
			// Row 0 sets the up arrow each time; the same view bound next for row 1, then row 2,
			// must no longer show it.
			assertTrue(same(((ImageView) adapter.getView(0, v, parent).findViewById(R.id.ivStandingUpDown)).getDrawable(), R.mipmap.ic_standing_up));
			assertFalse("row " + i, same(((ImageView) adapter.getView(i, v, parent).findViewById(R.id.ivStandingUpDown)).getDrawable(), R.mipmap.ic_standing_up));
		}
	}

	/**
	 * Gson reads the unquoted keys and single-quoted values that row writes.
	 */
	private static ArrayList<Standings> table(String json) {
		return new Gson().fromJson(json, new TypeToken<ArrayList<Standings>>() {}.getType());
	}

	/**
	 * Builds one standings row with the remaining fields fixed: pos goes to "a", points to "e",
	 * team id to "f", info comment to "m" and name "T"+team to "t". Each row also has games "c" 2
	 * and "l" 1000.
	 */
	private static String row(String pos, String team, int points, String info) {
		return "{a:'" + pos + "',c:'2',d:'0',e:'" + points + "',f:'" + team + "',g:'0',h:'0',i:'0',j:'2',k:'2',l:'1000',m:'" + info + "',t:'T" + team + "'}";
	}

	@Test
	public void calcBlitzAddsOnlyLiveResultsNewerThanTheTableAndKeepsInfoByPosition() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Globals.CurrentHandler = "TestHandler";
		Globals.writeToCacheFile(a, Globals.getCurrentCacheLive("2", ""),
				"[{j:'1',b:'2',c:'3',f:'0',g:'2',l:'9',k:'2000'},{j:'2',b:'1',c:'2',f:'0',g:'5',l:'9',k:'500'},{j:'3',b:'1',c:'3',f:'4',g:'0',l:'1',k:'3000'}]");
		// Traced through the assertions, only the first live entry changes the table: team 3 beats
		// team 2 2-0, going from 5 to 8 points and 3 games, and team 2 gets -2. The second entry's
		// k 500 is below the rows' l 1000 and is not counted.
		ArrayList<Standings> s = Standings.CalcBlitz(a, table("[" + row("1", "1", 7, "1") + "," + row("2", "2", 6, "") + "," + row("3", "3", 5, "5") + "]"), "");
		// After the re-sort team 3 is first and takes position 1's info "1". Team 1 takes position
		// 2's empty info, and team 2, now third, takes "5".
		assertEquals("3,1,2", s.get(0).getIdTeam() + "," + s.get(1).getIdTeam() + "," + s.get(2).getIdTeam());
		assertEquals("1 8 3 4 1", s.get(0).getPosition() + " " + s.get(0).getPoints() + " " + s.get(0).getGamesPlayed() + " " + s.get(0).getGoalsFor() + " " + s.get(0).getInfo());
		assertEquals("2 7 2 ", s.get(1).getPosition() + " " + s.get(1).getPoints() + " " + s.get(1).getGamesPlayed() + " " + s.get(1).getInfo());
		assertEquals("6 -2 5", s.get(2).getPoints() + " " + s.get(2).getGoalsDiff() + " " + s.get(2).getInfo());
		assertTrue(s.get(0).isLive && !s.get(1).isLive && s.get(2).isLive);
	}

	@Test
	public void positionColourFollowsTheInfoCode() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Globals.CurrentHandler = "SerieAHandler";
		ArrayList<Standings> s = table("[" + row("1", "1", 9, "2") + "," + row("8", "2", 8, "6") + "," + row("9", "3", 7, "6") + ","
				+ row("10", "4", 6, "8") + "," + row("11", "5", 5, "") + "]");
		// A null earlier table means no arrows are compared.
		StandingsAdapter adapter = new StandingsAdapter(a, R.layout.standings_item, null, s, false);
		int[] colours = {R.drawable.circle_background_green, R.drawable.circle_background_green, R.drawable.circle_background_red,
				R.drawable.circle_background_red, R.drawable.circle_background_grey};
		// The same code "6" gives green at position 8 but red at position 9, so the colour does
		// not follow the code alone. An empty code gives grey.
		for (int i = 0; i < colours.length; i++)
			assertTrue("row " + i, same(adapter.getView(i, null, new ListView(a)).findViewById(R.id.tvPosition).getBackground(), colours[i]));
	}
}
