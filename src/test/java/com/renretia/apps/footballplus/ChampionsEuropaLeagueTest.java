/*
 * Drives the Champions League and Europa League screens through the drawer entries at positions 4
 * and 5. It checks tabs, the round spinner, match rows, group tables, scorers and refreshes
 * against the local server's data, and tests the cache of team names in TeamCLEL. open must run
 * first, because it sets the activity field that every helper reads. Helpers flatten views into
 * '|'-joined text, rows for the round tab's table and text for a pager page found by fragment
 * class, so assertions compare whole strings.
 */
package com.renretia.apps.footballplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TableLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renretia.apps.footballplus.fragments.GroupsFragment;
import com.renretia.apps.footballplus.fragments.SpinnerFragment;
import com.renretia.apps.footballplus.fragments.TopScorerFragment;
import com.renretia.apps.footballplus.helpers.TeamCLEL;
import com.renretia.apps.footballplus.sliding.SlidingTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Champions League and Europa League screens, opened from the drawer, with the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ChampionsEuropaLeagueTest {
	private Activity activity;

	/** Round tab on the current round, a pick of round 2, the group tables, the scorers; the menu's refresh downloads the tab shown. */
	@Test
	public void championsLeague() throws Exception {
		open(4);
		SlidingTabLayout tabs = activity.findViewById(R.id.tabs);
		// AppHost.texts returns shown TextViews in view order, so this lists the strip's labels
		// from left to right.
		assertEquals(Arrays.asList("Round", "Group", "Top scorers"), AppHost.texts(tabs));
		Spinner rounds = activity.findViewById(R.id.spRounds);
		assertEquals(14, rounds.getCount());
		assertEquals("Round 3", rounds.getSelectedItem());
		List<String> round3 = rows();
		// the matches of followed teams first, each part in kick-off order
		assertTrue(round3.get(0), round3.get(0).matches(".*\\d:\\d\\d.* \\(Group A\\)\\|\\(1st half, \\d+'\\)\\|Nordvik FC\\|0\\|Real Oriana\\|2"));
		assertTrue(round3.get(1), round3.get(1).endsWith("(Group B)|(Not started) |Skogby IF|-|Olympia Seran|-"));
		assertTrue(round3.get(2), round3.get(2).endsWith("|Atlantis CF|0|Dynamo Kravik|2"));

		// Spinner index 5 holds round 2; settle waits for the download that the pick starts.
		rounds.setSelection(5);
		AppHost.settle();
		List<String> round2 = rows();
		assertEquals(4, round2.size());
		assertTrue(round2.get(0), round2.get(0).endsWith("(Group A)|(Finished) |Dynamo Kravik|(0)  0|Nordvik FC|(1)  1"));

		// Row 1 is the last followed match of round 2. A divider bottom equal to the row height
		// puts the double line on the row's lower edge.
		View followedLast = ((TableLayout) activity.findViewById(R.id.tlLive)).getChildAt(1);
		View divider = followedLast.findViewById(R.id.vMatchDividerDouble);
		// the double line closes the followed matches: under the last of them
		assertEquals(View.VISIBLE, divider.getVisibility());
		assertEquals(followedLast.getHeight(), divider.getBottom());

		List<Integer> heard = new ArrayList<>();
		// Records each position the tab strip reports; a single tap must report exactly one.
		tabs.setSlidingTabEventListener(heard::add);
		ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
		strip.getChildAt(1).performClick();
		// frame lets the pager's slide finish and draws the screen, so the tab alphas set by
		// moveTo are checked after the swipe has ended.
		frame();
		assertEquals(1, tabs.getCurrentPosition());
		assertEquals(1f, strip.getChildAt(1).getAlpha(), 0f);
		assertEquals(0.7f, strip.getChildAt(0).getAlpha(), 0f);
		assertEquals(Arrays.asList(1), heard);
		String groups = text(GroupsFragment.class);
		assertTrue(groups, groups.contains("Group A|P|GD|Pts|1|Atlantis CF|3|3|6|2|Real Oriana|3|0|6|3|Dynamo Kravik|3|0|3|4|Nordvik FC|3|-3|3"));
		assertTrue(groups, groups.contains("Group B|P|GD|Pts|1|Sparta Belon|2|4|6|"));
		String scorers = text(TopScorerFragment.class);
		assertTrue(scorers, scorers.contains("Goals|1|G. Sand|ATL|2|2|P. Nygaard|SPA|2|"));

		// The menu's refresh must start only on the groups tab, the one shown, and leave the round
		// tab idle. After the download settles, refreshing stops and the same data gives the same
		// text.
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		assertTrue(swipe(GroupsFragment.class).isRefreshing());
		assertFalse(swipe(SpinnerFragment.class).isRefreshing());
		AppHost.settle();
		assertFalse(swipe(GroupsFragment.class).isRefreshing());
		assertEquals(groups, text(GroupsFragment.class));
	}

	/** A qualifying round ("Q-3") asks for the qualifying game type; a pull on the round tab downloads it again. */
	@Test
	public void europaLeague() throws Exception {
		open(5);
		Spinner rounds = activity.findViewById(R.id.spRounds);
		// This list has fifteen rounds, against fourteen in the Champions League.
		assertEquals(15, rounds.getCount());
		assertEquals("Round 3", rounds.getSelectedItem());
		assertTrue(rows().get(0), rows().get(0).endsWith("(Group A)|(Not started) |Havnes BK|-|Partizan Orel|-"));

		// Index 2 is the qualifying round Q-3, which has two matches.
		rounds.setSelection(2);
		AppHost.settle();
		List<String> qualifying3 = rows();
		assertEquals(2, qualifying3.size());
		assertTrue(qualifying3.get(0), qualifying3.get(0).endsWith("|(Finished) |Lokomotiv Tarsk|(1)  1|Varden BK|(0)  1"));

		// SwipeRefreshLayout keeps its listener in a private field; calling it directly does what
		// a pull gesture does, without simulating the touch.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe(SpinnerFragment.class))).onRefresh();
		assertTrue(swipe(SpinnerFragment.class).isRefreshing());
		AppHost.settle();
		assertFalse(swipe(SpinnerFragment.class).isRefreshing());
		// A second download of the same round must give the same rows.
		assertEquals(qualifying3, rows());

		((ViewGroup) ((SlidingTabLayout) activity.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1).performClick();
		AppHost.settle();
		assertTrue(text(GroupsFragment.class).contains("Group A|P|GD|Pts|1|Havnes BK|2|1|4|2|Steaua Vesna|2|0|3|"));
		assertTrue(text(TopScorerFragment.class).contains("Goals|1|F. Dahl|PAR|3|2|G. Rossi|LOK|2|"));
	}

	/** Stored names are read once (first of a duplicated id wins); a download replaces them when they are over an hour old. */
	@Test
	public void teamNamesClel() throws Exception {
		AppHost.ensureServer(true);
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Two stored entries share id 301. A timestamp of now keeps the cache fresh, so no
		// download runs and 302 stays unknown.
		sp.edit().putString("TEAM_NAMES_CLEL", "[{\"a\":\"301\",\"c\":\"One\"},{\"a\":\"301\",\"c\":\"Two\"}]")
				.putLong("TEAM_NAMES_LAST_TIME_CLEL", System.currentTimeMillis()).commit();
		// Clearing the static map makes initTeamNames read the stored names again.
		TeamCLEL.TeamNames = null;
		TeamCLEL.initTeamNames(context);
		AppHost.settle();
		assertEquals("One", TeamCLEL.TeamNames.get("301"));
		assertNull(TeamCLEL.TeamNames.get("302"));

		// Two hours, or 7 200 000 ms, is over the one-hour limit, so this call downloads; the loop
		// waits for 302 to appear, and the downloaded name replaces the stored "One".
		sp.edit().putLong("TEAM_NAMES_LAST_TIME_CLEL", System.currentTimeMillis() - 2 * 60 * 60 * 1000).commit();
		TeamCLEL.initTeamNames(context);
		for (int i = 0; i < 20 && TeamCLEL.TeamNames.get("302") == null; i++) AppHost.settle();
		assertEquals("Atlantis CF", TeamCLEL.TeamNames.get("301"));
		assertEquals("Real Oriana", TeamCLEL.TeamNames.get("302"));
	}

	/** Launches the app and taps the drawer entry; the drawer's closing slide is ended at once. */
	private void open(int entry) throws Exception {
		AppHost.ensureServer(true);
		TeamCLEL.TeamNames = null; // as in a new process
		activity = AppHost.launch();
		// Runs main-looper tasks that fall due within the next two seconds, before the drawer is
		// touched.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		AppHost.openDrawerEntry(activity, entry);
	}

	/** Lets the pager's slide run to its end and draws a frame, as the screen would. */
	private void frame() {
		AppHost.settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View screen = activity.getWindow().getDecorView();
		// Drawing the decor view into a bitmap of its own size runs the views' drawing code, as a
		// shown screen would.
		screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
		AppHost.settle();
	}

	/** The round tab's rows, each as its shown texts joined by '|'. */
	private List<String> rows() {
		TableLayout table = activity.findViewById(R.id.tlLive);
		List<String> rows = new ArrayList<>();
		// Each row becomes one string of its shown texts.
		for (int i = 0; i < table.getChildCount(); i++) rows.add(String.join("|", AppHost.texts(table.getChildAt(i))));
		return rows;
	}

	private Fragment page(Class<?> type) {
		// The pager fragment sits in content_frame, and its pages are its child fragments, so the
		// search runs there. If no page matches, null is returned and text or swipe then fail.
		Fragment pager = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content_frame);
		for (Fragment f : pager.getChildFragmentManager().getFragments())
			if (type.isInstance(f)) return f;
		return null;
	}

	private String text(Class<?> type) {
		return String.join("|", AppHost.texts(page(type).getView()));
	}

	private SwipeRefreshLayout swipe(Class<?> type) {
		// Every page checked here holds a SwipeRefreshLayout with the id swipe.
		return page(type).getView().findViewById(R.id.swipe);
	}
}
