/*
 * Opens the row popups of the live list, the standings, the group table and the statistics
 * screens, and checks their contents, tabs and closing, plus the match bell and the LineupView
 * pitch drawing. find polls a recursive search of the window's view tree for a text view with a
 * given id and text, climbs to its row, and keeps only rows with a visible on-screen rect. popup
 * clicks such a row and waits until Robolectric reports a newer popup window. The lineup tests
 * build LineupView directly from the server's lineup data and draw it on a canvas that counts
 * bitmaps.
 */
package com.renretia.apps.footballplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.helpers.LineupView;
import com.renretia.apps.footballplus.helpers.NotificationFavorites;
import com.renretia.apps.footballplus.models.Lineup;
import com.renretia.apps.footballplus.models.LiveMatchInfoExtra;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/** The row popups and the match bell, from the app's start, with the server stand-in's data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PopupsTest {

	/** Launches the app and opens the drawer entry at the position (liga1 when -1). */
	private static View open(int entry) throws Exception {
		// The decor view is returned so later searches cover the whole window.
		AppHost.ensureServer(true);
		Activity activity = AppHost.launch();
		if (entry >= 0) {
			AppHost.openDrawerEntry(activity, entry);
		}
		return activity.getWindow().getDecorView();
	}

	/** The display's frames, which run the view's scrolling animation, then the downloads. */
	private static void frames(View view) {
		// Runs 100 steps of 16 ms, about 1.6 s of frames, with computeScroll each step so the
		// pager's smooth scroll reaches the tab before downloads are settled.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			view.computeScroll();
		}
		AppHost.settle();
	}

	/**
	 * The row on screen holding the text view textId (any when 0) that reads text: the view with
	 * the id rowId, a list's child when rowId is 0, the text view itself when View.NO_ID.
	 */
	private static View find(View root, int rowId, int textId, String text) {
		// Retries up to 20 times with a settle between searches, then fails naming the text.
		for (int i = 0; i < 20; i++) {
			View found = search(root, rowId, textId, text);
			if (found != null) return found;
			AppHost.settle();
		}
		throw new AssertionError("not shown: " + text);
	}

	private static View search(View view, int rowId, int textId, String text) {
		// A textId of 0 accepts any text view, and the text must match exactly.
		if (view instanceof TextView && (textId == 0 || view.getId() == textId) && ((TextView) view).getText().toString().equals(text)) {
			View row = view;
			// Climbs parents up to the view with rowId, or for rowId 0 up to the child whose
			// parent is a ListView. NO_ID skips the climb and keeps the text view itself. If the
			// climb leaves the tree, row becomes null and the search goes on.
			while (rowId != View.NO_ID && row != null && row.getId() != rowId && !(rowId == 0 && row.getParent() instanceof ListView))
				row = row.getParent() instanceof View ? (View) row.getParent() : null;
			// A false getGlobalVisibleRect means no part is on screen, so copies on other pager
			// pages are skipped.
			if (row != null && row.getGlobalVisibleRect(new Rect())) return row;
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Depth-first in child order; the first visible match wins.
				View found = search(((ViewGroup) view).getChildAt(i), rowId, textId, text);
				if (found != null) return found;
			}
		return null;
	}

	private static void tab(View root, String title) {
		find(root, View.NO_ID, 0, title).performClick();
		frames(root.findViewById(R.id.viewPager));
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps the row and gives the popup it opens, once its download is in. */
	private static View popup(View row) {
		// The popup shown before the click is kept, so the loop can wait up to 20 settles for a
		// different one.
		PopupWindow before = latestPopup();
		row.performClick();
		for (int i = 0; i < 20 && latestPopup() == before; i++) AppHost.settle();
		assertTrue(latestPopup() != before && latestPopup().isShowing());
		return latestPopup().getContentView();
	}

	private static List<String> texts(View popup, int id) {
		return AppHost.texts(popup.findViewById(id));
	}

	@Test
	public void matchPopupShowsGoalsCardsSubstitutionsAndTheLineupPitch() throws Exception {
		// The row of match 1007 on the default league screen, found through its schedule id text.
		View popup = popup(find(open(-1), R.id.vItemView, R.id.tvIdSchedule, "1007"));
		List<String> goals = texts(popup, R.id.llPopupLive);
		assertTrue(goals.containsAll(Arrays.asList("S. Costa    9'", "   (P. Kvist)", "P. Kvist    28'", "   missed penalty", "M. Brandt    29'")));
		// The first view lists goals and cards only. The details button switches to the
		// substitutions, which replace that list.
		assertFalse(goals.contains("V. Dahl    61'"));
		popup.findViewById(R.id.btnPopupLiveDetails).performClick();
		assertEquals(Arrays.asList("H. Vik    61'", "V. Dahl    61'", "P. Kvist    63'", "O. Holm    63'"), texts(popup, R.id.llPopupLive));
		popup.findViewById(R.id.btnPopupLiveLineup).performClick();
		ViewGroup shown = popup.findViewById(R.id.llPopupLive);
		// The lineup arrives by download, so the container is polled until it has a child.
		for (int i = 0; i < 20 && shown.getChildCount() == 0; i++) AppHost.settle();
		View pitch = ((ViewGroup) shown.getChildAt(0)).getChildAt(0);
		assertTrue(pitch instanceof LineupView);
		assertEquals(324, pitch.getLayoutParams().width); // 0.9 of the 360 px screen, the popup's width
		popup.findViewById(R.id.btnPopupLiveClose).performClick();
		assertFalse(latestPopup().isShowing());
	}

	@Test
	public void lineupTabStopsItsSpinnerWhenTheAnswerIsNoLineup() throws Exception {
		View popup = popup(find(open(-1), R.id.vItemView, R.id.tvIdSchedule, "1007"));
		StandInServer empty = StandInServer.start(0, "src/test/resources/server/expired.json"); // it knows no match
		try {
			Globals.ServerUrl = "http://localhost:" + empty.getPort() + "/";
			popup.findViewById(R.id.btnPopupLiveLineup).performClick();
			for (int i = 0; i < 20 && popup.findViewById(R.id.pb_lineup).getVisibility() == View.VISIBLE; i++) AppHost.settle();
			assertEquals(View.GONE, popup.findViewById(R.id.pb_lineup).getVisibility());
		} finally {
			empty.stop();
		}
	}

	/** Counts the bitmaps drawn on it (and among them the team logos), apart from those drawn once its draw pass has ended. */
	private static class CountingCanvas extends Canvas {
		/**
		 * bitmaps counts draws during the pass and late counts those made after ended is set.
		 * logos counts bitmaps whose width equals the middle team-logo size in pixels.
		 */
		int bitmaps, logos, late;
		boolean ended;

		@Override
		public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
			if (ended) late++;
			else bitmaps++;
			if (!ended && bitmap.getWidth() == RuntimeEnvironment.getApplication().getResources().getDimensionPixelSize(R.dimen.teamLogoSizeMiddle)) logos++;
		}
	}

	/** The stand-in's lineup of match 1007, its team logos new to Picasso's memory; the app runs (open). */
	private static Lineup lineup() throws Exception {
		// Prefixing each "tlg" value with System.nanoTime() changes it on every call, so no two
		// calls share a logo key.
		String json = Globals.downloadDataFromSpecificHandler("SerieAHandler", "x", "80", "idl=1007").replace("\"tlg\":\"", "\"tlg\":\"" + System.nanoTime());
		return new Gson().fromJson(json, Lineup.class);
	}

	private static LineupView pitch(String events) throws Exception {
		// A width of 324 matches the pitch width the match popup test expects.
		return new LineupView(RuntimeEnvironment.getApplication(), 324, 400, 400, lineup(),
				new Gson().fromJson(events, new TypeToken<List<LiveMatchInfoExtra>>() {}.getType()), "Home", "Away");
	}

	@Test
	public void lineupLogosThatArriveLateRedrawThePitch() throws Exception {
		open(-1);
		LineupView pitch = pitch("[]");
		CountingCanvas first = new CountingCanvas();
		pitch.draw(first);
		// From here, a bitmap drawn on the first canvas would count as late. The pitch must ask
		// for a new pass by invalidating itself.
		first.ended = true;
		for (int i = 0; i < 20 && !shadowOf(pitch).wasInvalidated(); i++) AppHost.settle();
		AppHost.settle();
		assertTrue(shadowOf(pitch).wasInvalidated());
		assertEquals(0, first.late);
		CountingCanvas next = new CountingCanvas();
		pitch.draw(next);
		assertTrue(next.bitmaps >= first.bitmaps + 2); // at least the two logos on the field
	}

	@Test
	public void aLineupEventWithoutIconLeavesThePlayersOtherIcons() throws Exception {
		open(-1);
		// Both pitches below mark the home goalkeeper.
		int keeper = lineup().getTeamHome().getGoalKeeper().getPersonId();
		CountingCanvas card = new CountingCanvas(), both = new CountingCanvas();
		pitch("[{a:'" + keeper + "',p:'14'}]").draw(card);
		// This pitch adds an event with p "33" before the same keeper's p "14" event. Equal
		// non-logo counts mean the extra event neither adds a bitmap nor removes the keeper's
		// other icons.
		pitch("[{a:'" + keeper + "',p:'33'},{a:'" + keeper + "',p:'14'}]").draw(both);
		// A logo is painted in the pass only when Picasso already had it, so only the other bitmaps are compared.
		assertEquals(card.bitmaps - card.logos, both.bitmaps - both.logos);
	}

	@Test
	public void matchPopupWithoutLineupHasNoTabsAndSaysNoInformation() throws Exception {
		// Drawer entry 3 is the Cup, whose match 1028 has no lineup.
		View popup = popup(find(open(3), R.id.vItemView, R.id.tvIdSchedule, "1028"));
		assertEquals(View.GONE, popup.findViewById(R.id.llPopLiveTopMenu).getVisibility());
		assertEquals(Arrays.asList("No information yet"), texts(popup, R.id.llPopupLive));
	}

	@Test
	public void leagueStandingsPopupShowsTheRecordWithoutPlayersTab() throws Exception {
		View root = open(-1);
		tab(root, "Standings");
		// rowId 0 climbs to the standings list row that holds the team name.
		View popup = popup(find(root, 0, R.id.tvTeamName, "Nordvik FC"));
		assertEquals(Arrays.asList("Won", "2", "Drawn", "0", "Lost", "1", "Goals scored", "7", "Goals conceded", "4"), texts(popup, R.id.llPopupStanding));
		assertEquals(View.GONE, popup.findViewById(R.id.llPopupStandingTopMenu).getVisibility());
	}

	@Test
	public void groupTablePopupHasThePlayersTabAndClTopScorersNoPopup() throws Exception {
		// Entry 4 opens the Champions League screen.
		View root = open(4);
		tab(root, "Top scorers");
		PopupWindow before = latestPopup();
		find(root, R.id.llTopItemRow, R.id.tvPlayerName, "G. Sand").performClick();
		AppHost.settle();
		assertEquals(before, latestPopup()); // a list with a game type opens nothing
		tab(root, "Group");
		View popup = popup(find(root, 0, R.id.tvTeamName, "Nordvik FC"));
		popup.findViewById(R.id.btnPopupStandingPlayers).performClick();
		// Waits until the players list has more than one child, having replaced the record view.
		for (int i = 0; i < 20 && ((ViewGroup) popup.findViewById(R.id.llPopupStanding)).getChildCount() < 2; i++) AppHost.settle();
		List<String> players = texts(popup, R.id.llPopupStanding);
		assertEquals(Arrays.asList("-", "V. Baros", "Coach ", "1", "L. Fjeld", "Goalkeeper "), players.subList(0, 6));
		assertEquals(45, players.size()); // the coach and 14 players, three texts each
	}

	@Test
	public void topScorerAndTeamCounterPopupsFromStatistics() throws Exception {
		// Entry 1 is the statistics screen, which opens on its top-scorer tab.
		View root = open(1);
		View popup = popup(find(root, R.id.llTopItemRow, R.id.tvPlayerName, "B. Pinto"));
		List<String> matches = texts(popup, R.id.llPopupTopScorer);
		// The scorer's matches sit at indices 1 and 3 of the popup's four texts.
		assertEquals(Arrays.asList("NOR-SKO", "NOR-HAV"), Arrays.asList(matches.get(1), matches.get(3)));
		assertEquals(4, matches.size());
		// Dismissing the popup lets the next popup call tell a new window from this one.
		latestPopup().dismiss();
		tab(root, "Yellow cards");
		popup = popup(find(root, R.id.llTeamCounterItemRow, R.id.tvTeamName, "Brunvik SK"));
		assertEquals(Arrays.asList("E. Kral", "2", "C. Haug", "1"), texts(popup, R.id.llPopupTeamCounter).subList(0, 4));
	}

	@Test
	public void bellExcludesAndIncludesTheMatchAndSurvivesReopening() throws Exception {
		// The bell's state is read from the drawable resource its background was created from;
		// match 1009 starts checked.
		View bell = find(open(-1), R.id.vItemView, R.id.tvIdSchedule, "1009").findViewById(R.id.ibFavorite);
		assertEquals(R.drawable.favorite_states_checked, shadowOf(bell.getBackground()).getCreatedFromResId());
		bell.performClick();
		assertEquals(R.drawable.favorite_states_unchecked, shadowOf(bell.getBackground()).getCreatedFromResId());
		assertTrue(new NotificationFavorites(RuntimeEnvironment.getApplication()).isMatchExcluded("1009"));

		// open relaunches the app, so the unchecked bell here comes from what
		// NotificationFavorites kept, not from the earlier view.
		bell = find(open(-1), R.id.vItemView, R.id.tvIdSchedule, "1009").findViewById(R.id.ibFavorite);
		assertEquals(R.drawable.favorite_states_unchecked, shadowOf(bell.getBackground()).getCreatedFromResId());
		bell.performClick();
		assertEquals(R.drawable.favorite_states_checked, shadowOf(bell.getBackground()).getCreatedFromResId());
		assertFalse(new NotificationFavorites(RuntimeEnvironment.getApplication()).isMatchExcluded("1009"));
	}
}
