/*
 * Drives the settings screens, the favourite-team dialog, the ad consent entry, the options menu
 * and the region dashboard in Robolectric on a 360x640dp screen. Most tests launch MainActivity
 * through AppHost, open SettingsActivity from the drawer's last entry, then start the captured
 * intent themselves, because Robolectric records started activities instead of running them.
 * Preference clicks go through the screen's ListView, so the activity's own click handling runs.
 * Results that arrive asynchronously, such as a registration body or a cache file, are polled with
 * up to 20 AppHost.settle rounds.
 */
package com.renretia.apps.footballplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renretia.apps.footballplus.activities.AdConsentActivity;
import com.renretia.apps.footballplus.activities.DashboardActivity;
import com.renretia.apps.footballplus.activities.LaunchActivity;
import com.renretia.apps.footballplus.activities.MainActivity;
import com.renretia.apps.footballplus.activities.SettingsActivity;
import com.renretia.apps.footballplus.activities.SettingsEndspielActivity;
import com.renretia.apps.footballplus.activities.SettingsWorldActivity;
import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.helpers.GlobalsToOverride;
import com.renretia.apps.footballplus.helpers.NotificationFavorites;
import com.renretia.apps.footballplus.models.Live;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/** Settings, favourite teams, the consent entry, the options menu and the region dashboard (issue 8). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SettingsTest {
	/**
	 * Static and started only while null, so every test in the class shares one server on one
	 * port.
	 */
	private static StandInServer server;
	private Context context;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server take any free port, which the URL below reads back.
		if (server == null) server = StandInServer.start(0);
		Globals.ServerUrl = "http://localhost:" + server.getPort() + "/";
		GlobalsToOverride.Push_Table = "Italy"; // a dashboard choice in an earlier test stays in the static
		context = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** Taps the drawer's last entry (Settings) and starts what MainActivity opens for a result. */
	private Intent settingsIntent(Activity main) {
		AppHost.openDrawerEntry(main, ((ListView) main.findViewById(R.id.listDrawer)).getCount() - 1);
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * Finds the row holding this exact Preference object and clicks it, which runs the screen's
	 * preference click handling as a tap would; a preference missing from the list is silently not
	 * clicked.
	 */
	private static void click(PreferenceActivity screen, Preference preference) {
		ListView list = screen.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) == preference) list.performItemClick(null, i, i);
		}
	}

	/**
	 * Matches on the component's class name when the intent names one, otherwise on its action;
	 * null means no entry has that target, which tests use to prove an entry is absent.
	 */
	private static Preference withIntent(PreferenceScreen screen, String target) {
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			Intent intent = screen.getPreference(i).getIntent();
			if (intent != null && target.equals(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction())) return screen.getPreference(i);
		}
		return null;
	}

	@Test
	public void settingsFromDrawer_switchOffStaysOffAndReachesPush() {
		Activity main = AppHost.launch();
		Intent intent = settingsIntent(main);
		SettingsActivity settings = (SettingsActivity) AppHost.start(intent);

		// The screen shows league titles upper-cased, and the cup entry joins three names with
		// slashes.
		assertEquals(context.getString(R.string.prefLiga1).toUpperCase(), settings.findPreference("SETTING_LIGA_1").getTitle());
		assertEquals(context.getString(R.string.prefLiga2).toUpperCase(), settings.findPreference("SETTING_LIGA_2").getTitle());
		assertEquals(context.getString(R.string.menu_cup) + "/" + context.getString(R.string.tab_relegation) + "/" + context.getString(R.string.tab_supercup),
				settings.findPreference("SETTING_CUP").getTitle());
		// Neither a third league nor a vibrate switch may appear.
		assertNull(settings.findPreference("SETTING_LIGA_3"));
		assertNull(settings.findPreference("VIBRATE"));
		assertTrue(settings.findPreference("settings_version").getSummary().toString().startsWith("4.4.1.439 ("));
		assertNotNull(withIntent(settings.getPreferenceScreen(), Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
		// Opening the screen must have requested POST_NOTIFICATIONS.
		assertTrue(Arrays.asList(shadowOf(settings).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.POST_NOTIFICATIONS));
		// A SerieBHandler standing must already be cached under the name its handler's cache key
		// gives.
		assertFalse(Globals.readFromCacheFile(context, Globals.getCurrentCacheStandingFromSpecificHandler("SerieBHandler")).isEmpty());

		// This click switches liga1 off; finishing settings and then sending RESULT_CANCELED to
		// main mimics the user going back.
		click(settings, settings.findPreference("SETTING_LIGA_1"));
		settings.finish();
		// Cleared after the click, so only a body sent in reaction to the result can match.
		server.registrations.clear();
		shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
		// The registration sent on return carries liga1 ("g") off.
		String sent = "";
		// String.valueOf joins every recorded body, so the check passes if any one of them carries
		// "g":"0".
		for (int i = 0; i < 20 && !sent.contains("\"g\":\"0\""); i++) {
			AppHost.settle();
			sent = String.valueOf(server.registrations);
		}
		assertTrue(sent.contains("\"g\":\"0\""));

		// A new SettingsActivity started from the same intent must read the stored unchecked value
		// back.
		settings = (SettingsActivity) AppHost.start(intent);
		assertFalse(((CheckBoxPreference) settings.findPreference("SETTING_LIGA_1")).isChecked());
	}

	@Test
	public void favouriteTeams_listLigaTeamsAndChoiceExcludesOtherMatches() {
		Activity main = AppHost.launch();
		SettingsActivity settings = (SettingsActivity) AppHost.start(settingsIntent(main));
		// The live list cached by the launch; before any choice, none of its matches may be
		// excluded.
		List<Live> live = new Gson().fromJson(Globals.readFromCacheFile(context, Globals.getCurrentCacheLiveFromSpecificHandler("SerieAHandler", "2", "")),
				new TypeToken<List<Live>>() {}.getType());
		for (Live match : live) assertFalse(new NotificationFavorites(context).isMatchExcluded(match.getIdSchedule()));

		click(settings, settings.findPreference("SETTING_LIGA_1_FAVORITE_TEAMS"));
		AppHost.settle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView rows = dialog.getListView();
		// The dialog must list exactly the league's six teams, in this order.
		assertEquals(Arrays.asList("Brunvik SK", "Fjellstad United", "Havnes BK", "Lyngset FK", "Nordvik FC", "Skogby IF"), AppHost.texts(rows));
		for (int i = 0; i < rows.getCount(); i++) {
			// getChildAt reaches only laid-out rows, so this relies on all six rows fitting the
			// 640dp-high screen set by @Config.
			CheckBox box = rows.getChildAt(i).findViewById(R.id.check_box);
			// Leaves Nordvik FC as the only checked box.
			box.setChecked(box.getText().equals("Nordvik FC"));
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		String chosen = prefs.getString("SETTING_LIGA_1_FAVORITE_TEAMS", "");
		assertEquals("101", chosen); // Nordvik FC in the stand-in's data
		NotificationFavorites favorites = new NotificationFavorites(context);
		int excluded = 0;
		for (Live match : live) {
			// A match must be excluded exactly when neither side is the chosen team.
			boolean withChosen = match.getIdTeamHome().equals(chosen) || match.getIdTeamAway().equals(chosen);
			assertEquals(!withChosen, favorites.isMatchExcluded(match.getIdSchedule()));
			if (!withChosen) excluded++;
		}
		// Both outcomes must occur, so the check above exercises each branch.
		assertTrue(excluded > 0 && excluded < live.size());
	}

	@Test
	public void favouriteTeams_aTournamentsCheckLeavesTheLeagueListAsItWas() {
		// Team 5 stored as true under the WEurope name must stop being a favourite there, while
		// the league file, still unwritten, leaves 5 a favourite.
		Globals.writeToCacheFile(context, "EXCLUDED_TEAMS_LIGAWEurope", "{\"5\":true}");
		NotificationFavorites favorites = new NotificationFavorites(context);
		assertFalse(favorites.isFavoriteTeamSpecificTournament("5", "WEurope"));
		assertTrue(favorites.isFavoriteTeam("5"));
		// Saving to the league map writes only the league file, holding just the new entry and
		// nothing from WEurope.
		favorites.putInMapAndSave_ExcludedTeams("7", true);
		assertEquals("{\"7\":true}", Globals.readFromCacheFile(context, "EXCLUDED_TEAMS_LIGA"));
	}

	@Test
	public void consentEntry_restartsLaunchWhichShowsTheFormThenMain() {
		Activity main = AppHost.launch();
		Intent intent = settingsIntent(main);
		SettingsActivity settings = (SettingsActivity) AppHost.start(intent);
		click(settings, withIntent(settings.getPreferenceScreen(), AdConsentActivity.class.getName()));

		Activity consent = AppHost.start(shadowOf(settings).getNextStartedActivity());
		SharedPreferences local = context.getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
		// Opening the consent screen sets the force flag in the localPreferences file.
		assertTrue(local.getBoolean("SETTINGS_FORCE_ADMOB_CONSENT_V2", false));
		Intent restart = shadowOf(consent).getNextStartedActivity();
		assertEquals(LaunchActivity.class.getName(), restart.getComponent().getClassName());
		// It must restart LaunchActivity with CLEAR_TOP and finish itself.
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && consent.isFinishing());
		AppHost.start(restart);
		Intent next = null;
		// LaunchActivity shows the form, whose show() stores consent and reports no error at once,
		// and then starts MainActivity; the application shadow is polled because that start comes
		// later.
		for (int i = 0; i < 20 && next == null; i++) {
			AppHost.settle();
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Only the shown and accepted form clears the force flag.
		assertFalse(local.getBoolean("SETTINGS_FORCE_ADMOB_CONSENT_V2", true));

		// Where consent is not required, the entry is not offered.
		prefs.edit().putInt("ump_consent_status", 1).commit();
		settings = (SettingsActivity) AppHost.start(intent);
		assertNull(withIntent(settings.getPreferenceScreen(), AdConsentActivity.class.getName()));
	}

	@Test
	public void optionsMenu_refreshSettingsAndDashboardTileOpensSecondEntry() {
		Activity main = AppHost.launch();
		String liveCache = Globals.getCurrentCacheLiveFromSpecificHandler("SerieAHandler", "2", "");
		// With the file deleted, the refresh is detected by the file reappearing.
		context.deleteFile(liveCache);
		shadowOf(main).clickMenuItem(R.id.menu_refresh);
		for (int i = 0; i < 20 && Globals.readFromCacheFile(context, liveCache).isEmpty(); i++) AppHost.settle();
		assertFalse(Globals.readFromCacheFile(context, liveCache).isEmpty());

		shadowOf(main).clickMenuItem(R.id.menu_settings);
		// Settings is opened for a result, so main can react on return as in the first test.
		assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

		shadowOf(main).clickMenuItem(R.id.menu_dashboard);
		// Choosing the dashboard finishes main.
		assertTrue(main.isFinishing());
		Activity dashboard = AppHost.start(shadowOf(main).getNextStartedActivity());
		assertTrue(dashboard instanceof DashboardActivity);
		GridView tiles = dashboard.findViewById(R.id.gvDashboard);
		// Seven tiles: six regions followed by the finals entry.
		assertEquals(Arrays.asList(context.getString(R.string.txtWEurope), context.getString(R.string.txtWSAmerica), context.getString(R.string.txtWNAmerica),
				context.getString(R.string.txtWAfrica), context.getString(R.string.txtWAsia), context.getString(R.string.txtWOceania),
				context.getString(R.string.spinnerFinals)), AppHost.texts(tiles));
		// Tag "1" is the second tile; tapping it must store WSAmerica as DASH_ITEM and start the
		// next screen.
		tiles.findViewWithTag("1").performClick();
		assertEquals("WSAmerica", prefs.getString("DASH_ITEM", ""));
		AppCompatActivity second = (AppCompatActivity) AppHost.start(shadowOf(dashboard).getNextStartedActivity());
		ListView drawer = second.findViewById(R.id.listDrawer);
		// The new screen's subtitle must equal the title of drawer item 1.
		assertEquals(((com.renretia.apps.footballplus.navigation.NavigationItem) drawer.getItemAtPosition(1)).getTitle(), second.getSupportActionBar().getSubtitle());
	}

	@Test
	public void worldAndEndspielSettings_openWithTheirSwitches() {
		String all = context.getString(R.string.txtNotificationAll).toUpperCase();
		String goal = context.getString(R.string.txtPrefLiveNotifyGoalTit).toUpperCase();
		// Both screens must offer the same keys for the all and goal switches and the
		// favourite-team entry.
		for (Class<? extends PreferenceActivity> type : Arrays.asList(SettingsWorldActivity.class, SettingsEndspielActivity.class)) {
			// setup() creates, starts and resumes the activity, so its preferences are inflated
			// before lookup.
			PreferenceActivity screen = Robolectric.buildActivity(type).setup().get();
			assertEquals(all, screen.findPreference("SETTING_ALL").getTitle());
			assertEquals(goal, screen.findPreference("SETTING_LIGA_1_GOAL").getTitle());
			assertNotNull(screen.findPreference("SETTING_LIGA_1_FAVORITE_TEAMS"));
		}
	}
}
