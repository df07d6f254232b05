/*
 * Drives push handling in Robolectric: each test feeds a data message straight into
 * MyGcmListenerService.onMessageReceived, then reads the notifications posted to the shadow
 * NotificationManager or starts the intent a notification's tap would send. Registration tests
 * launch the app through AppHost and poll the bodies recorded by the StandInServer, because the
 * upload arrives only after the looper has been settled. The server and Globals.ServerUrl are
 * static, so setUp clears the recorded registrations and points the app at the server's port
 * before every test.
 */
package com.renretia.apps.footballplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.renretia.apps.footballplus.activities.MainActivity;
import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.helpers.NotificationFavorites;
import com.renretia.apps.footballplus.helpers.Notifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StandInServer;

/** Push: registration with the server stand-in, data messages to notifications, and their taps. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * Static and started only while still null, so later tests reuse the running server instead of
	 * binding another port.
	 */
	private static StandInServer server;
	private Context context;
	private MyGcmListenerService service;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server take any free port, read back through getPort() below.
		if (server == null) server = StandInServer.start(0);
		// Bodies left by an earlier test would satisfy registration()'s polling and the count
		// checks, so the list must start empty.
		server.registrations.clear();
		// ServerTest sets this static to an unreachable port, so it is set again here before each
		// test.
		Globals.ServerUrl = "http://localhost:" + server.getPort() + "/";
		context = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(MyGcmListenerService.class).create().get();
	}

	/**
	 * Builds the payload the service reads: "title" names the kind of message (a league, or
	 * custom/ownad with parts split by ¤) and "message" holds the body.
	 */
	private void receive(String title, String message) {
		Map<String, String> data = new HashMap<>();
		data.put("title", title);
		data.put("message", message);
		// The tests read shown() right after this call, so a notification has to be posted within
		// it.
		service.onMessageReceived(new RemoteMessage(data));
	}

	/** A match message: a = event, b = match id, d/e = team ids, f/g = team names (Base64 JSON of PushMessage). */
	private static String match(String event, String idSchedule) {
		// Team ids are fixed at 101 and 102 so that switchesAndFavouritesHoldMessagesBack can mark
		// these exact teams.
		String json = "{\"a\":\"" + event + "\",\"b\":\"" + idSchedule + "\",\"d\":\"101\",\"e\":\"102\",\"f\":\"Nordvik FC\",\"g\":\"Skogby IF\"}";
		// Base64.DEFAULT does not set NO_WRAP, so the text ends with a line break, which the
		// service's decoding has to accept.
		return Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
	}

	private List<Notification> shown() {
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private Activity tap(Notification n) {
		// getSavedIntent unwraps the PendingIntent, so a tap is simulated by starting that intent
		// through AppHost.
		Intent intent = shadowOf(n.contentIntent).getSavedIntent();
		return AppHost.start(intent);
	}

	private String registration() {
		// The upload is asynchronous, so the loop settles the looper up to 20 times and stops as
		// soon as one body has arrived.
		for (int i = 0; i < 20 && server.registrations.isEmpty(); i++) AppHost.settle();
		assertTrue(!server.registrations.isEmpty());
		return server.registrations.get(server.registrations.size() - 1);
	}

	@Test
	public void appStartRegistersWithTheServerAndStoresTheToken() throws Exception {
		AppHost.launch();
		String token = FirebaseMessaging.getInstance().getToken().getResult();
		String body = registration();
		// Passing body as the message prints the whole registration if any of the three expected
		// fields is missing.
		assertTrue(body, body.contains("\"a\":\"" + token + "\"") && body.contains("\"d\":\"Italy\"") && body.contains("\"g\":\"1\""));
		// PUSH_URL can be written after the request is recorded, so it is polled the same way.
		for (int i = 0; i < 20 && PreferenceManager.getDefaultSharedPreferences(context).getString("PUSH_URL", "").isEmpty(); i++) AppHost.settle();
		assertEquals(token, PreferenceManager.getDefaultSharedPreferences(context).getString("PUSH_URL", ""));

		// Registered with this version and token, within the day: nothing is sent again.
		int sent = server.registrations.size();
		Notifier.registerPush(context);
		// Settling first gives any request the chance to reach the server before the count is
		// compared.
		AppHost.settle();
		assertEquals(sent, server.registrations.size());
	}

	@Test
	public void newTokenRegistersAgain() {
		// The argument is not what the body must hold: the test expects FirebaseMessaging's
		// current token, so the service must send that rather than "new".
		service.onNewToken("new");
		assertTrue(registration().contains("\"a\":\"" + FirebaseMessaging.getInstance().getToken().getResult() + "\""));
	}

	@Test
	public void goalMessageShowsItsNotification() {
		receive("liga1", match("goal", "5001"));
		assertEquals(1, shown().size());
		Notification n = shown().get(0);
		assertEquals("Goal!", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Nordvik FC - Skogby IF", n.extras.getString(Notification.EXTRA_TEXT));
		// A goal uses the penalty icon.
		assertEquals(R.mipmap.penalty, n.getSmallIcon().getResId());
		// The channel id is the package name, and the first channel created must have high
		// importance.
		assertEquals(context.getPackageName(), n.getChannelId());
		assertEquals(NotificationManager.IMPORTANCE_HIGH, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannels().get(0).getImportance());
	}

	@Test
	public void switchesAndFavouritesHoldMessagesBack() {
		NotificationFavorites favorites = new NotificationFavorites(context);
		// Each step below sends one message that a single setting should stop; the assertion text
		// names that setting.
		favorites.toggleMatch("5002", true, true);
		receive("liga1", match("goal", "5002"));
		assertEquals("excluded match", 0, shown().size());

		// A different match, so only the half-time switch can hold this one back.
		receive("liga1", match("pause", "5001"));
		assertEquals("half-time is off by default", 0, shown().size());

		// Entries are written for both of the message's teams, and the message comes on liga2,
		// where the test expects neither team to count as a favourite.
		favorites.putInMapAndSave_ExcludedTeams("101", false);
		favorites.putInMapAndSave_ExcludedTeams("102", true);
		receive("liga2", match("goal", "5001"));
		assertEquals("neither team a favourite", 0, shown().size());


		// commit() writes synchronously, so the switch is stored before the next message is
		// handled.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(Notifier.SETTING_ALL, false).commit();
		receive("custom\u00a4News", "Text");
		assertEquals("all notifications off", 0, shown().size());
	}

	@Test
	public void tappingOpensTheNamedLeagueAndTab() {
		// Title reltwo with a start event: the tap must open MainActivity with the liga2 subtitle
		// and ViewPager page 3.
		receive("reltwo", match("start", "5001"));
		AppCompatActivity main = (AppCompatActivity) tap(shown().get(0));
		assertEquals(context.getString(R.string.menu_liga2), main.getSupportActionBar().getSubtitle());
		assertEquals(3, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
	}

	@Test
	public void customMessageShowsItsTitleAndText() {
		// For custom messages the part after ¤ is the title and the message field is shown as
		// plain text, not decoded.
		receive("custom\u00a4News", "Text of the news");
		Notification n = shown().get(0);
		assertEquals("News", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Text of the news", n.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void ownAdOpensTheBrowser() {
		// For ownad the title holds the notification's title and body split by ¤, and the message
		// field holds the URL.
		receive("ownad\u00a4Offer\u00a4Body", "http://localhost/ad");
		Notification n = shown().get(0);
		assertEquals("Offer", n.extras.getString(Notification.EXTRA_TITLE));
		// The tap starts the app's own activity, which must then start ACTION_VIEW on that URL.
		Activity main = tap(n);
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://localhost/ad", browser.getDataString());
	}
}
