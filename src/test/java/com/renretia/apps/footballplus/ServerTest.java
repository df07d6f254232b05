/*
 * Checks the app's downloads against a StandInServer started through AppHost.ensureServer, and the
 * cache files kept by Globals. Globals state is static and persists between tests, so each test
 * sets CurrentHandler, ServerUrl or NEW_SETTINGS itself before relying on it. Pointing ServerUrl
 * at port 1, where nothing listens, is how two tests force a failed request.
 */
package com.renretia.apps.footballplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.helpers.Team;
import com.renretia.apps.footballplus.models.Live;
import com.renretia.apps.footballplus.models.NewSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The app's downloads through the server stand-in, and the cache they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
	@Test
	public void liveTabShowsTheMatchesTheStandInComputed() throws Exception {
		AppHost.ensureServer(true);
		Activity activity = AppHost.launch();
		// The expected team names come from the same download the live tab made, not from fixed
		// strings.
		List<Live> matches = new Gson().fromJson(Globals.downloadDataFromSpecificHandler("SerieAHandler", Globals.CurrentMyCheck, "2", ""),
				new TypeToken<List<Live>>() {}.getType());
		assertFalse(matches.isEmpty());
		List<String> texts = AppHost.textsShowing(activity, Team.TeamNames.get(matches.get(matches.size() - 1).getIdTeamAway()).getTeamName());
		for (Live match : matches) {
			// Each match's home and away names are looked up in Team.TeamNames by id and must
			// appear on screen.
			assertTrue(texts.contains(Team.TeamNames.get(match.getIdTeamHome()).getTeamName()));
			assertTrue(texts.contains(Team.TeamNames.get(match.getIdTeamAway()).getTeamName()));
		}
	}

	@Test
	public void requestsTakeExtrasWithOrWithoutAmpersandAndFailEmpty() throws Exception {
		AppHost.ensureServer(true);
		Globals.CurrentHandler = "CLHandler";
		// The same request with and without a leading ampersand must give an equal body, so
		// downloadData has to normalise the extras.
		String round2 = Globals.downloadData("62", "&gt=6&round=2");
		assertTrue(round2.startsWith("[{"));
		assertEquals(round2, Globals.downloadData("62", "gt=6&round=2"));
		// Round 1 must differ, proving the extras reach the server.
		assertNotEquals(round2, Globals.downloadData("62", "gt=6&round=1"));
		Globals.ServerUrl = "http://localhost:1/";
		// A failed request returns an empty string rather than throwing.
		assertEquals("", Globals.downloadData("62", "gt=6&round=2"));
	}

	@Test
	public void launchLoadsTheSettingsAndKeepsTheLastOne() throws Exception {
		AppHost.ensureServer(true);
		AppHost.launch();
		int round = Globals.NEW_SETTINGS.getCurrentRoundLiga1();
		// Differing from a fresh NewSettings proves the launch loaded settings from the server.
		assertNotEquals(new NewSettings().getCurrentRoundLiga1(), round);
		Globals.NEW_SETTINGS = new NewSettings();
		Globals.ServerUrl = "http://localhost:1/";
		// With the server unreachable, this launch must restore the round kept by the first one,
		// since NEW_SETTINGS was just reset.
		AppHost.launch();
		assertEquals(round, Globals.NEW_SETTINGS.getCurrentRoundLiga1());
	}

	@Test
	public void cacheFilesAreKeptPerNameAndKey() {
		Context context = RuntimeEnvironment.getApplication();
		// A name never written reads back as an empty string, not null.
		assertEquals("", Globals.readFromCacheFile(context, "never written"));
		// A name containing / and ? still works as a single cache entry.
		Globals.writeToCacheFile(context, "a/b?c", "content");
		assertEquals("content", Globals.readFromCacheFile(context, "a/b?c"));
		Globals.CurrentHandler = "SerieBHandler";
		// The current-handler name matches the explicit SerieBHandler one, while another handler
		// or the schedule gives a different name.
		assertEquals(Globals.getCurrentCacheStandingFromSpecificHandler("SerieBHandler"), Globals.getCurrentCacheStanding());
		assertNotEquals(Globals.getCurrentCacheStanding(), Globals.getCurrentCacheStandingFromSpecificHandler("SerieAHandler"));
		assertNotEquals(Globals.getCurrentCacheStanding(), Globals.getCurrentCacheSchedule());
		assertEquals(Globals.GAME_TYPE.CL, Globals.GAME_TYPE.fromKey(6));
		// fromKey maps 6 to CL and an unknown key to null.
		assertNull(Globals.GAME_TYPE.fromKey(99));
	}
}
