package com.renretia.apps.footballplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.renretia.apps.footballplus.activities.LaunchActivity;
import com.renretia.apps.footballplus.helpers.Globals;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** The host's part, as Robolectric plays it: the server stand-in, the launcher intent, the main looper. */
public final class AppHost {
	private static StandInServer server;
	private static ActivityController<? extends Activity> last;

	private AppHost() {}

	/** Points Globals.ServerUrl at a stand-in: the one at the setting's address, else one started here. */
	public static void ensureServer(boolean own) throws Exception {
		// With own false, a server already answering at ServerUrl is kept. Otherwise ServerUrl
		// always points at the local StandInServer.
		if (!own && answers(Globals.ServerUrl)) return;
		// One StandInServer for the whole JVM, kept across tests; port 0 lets the system pick a
		// free port.
		if (server == null) server = StandInServer.start(0);
		Globals.ServerUrl = "http://localhost:" + server.getPort() + "/";
	}

	private static boolean answers(String url) {
		try {
			// Any HTTP reply, even an error status, counts as answering; only a failed connection
			// does not. Only the connect wait is limited, to 500 ms.
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(500);
			c.getResponseCode();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Starts the manifest's launcher activity and every activity it opens, and returns the last (or the start, once it shows a dialog). */
	public static Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = null;
		while (intent != null) {
			// Intents without a component are skipped.
			if (intent.getComponent() != null) activity = start(intent);
			intent = shadowOf(app).getNextStartedActivity();
			// LaunchActivity may open the next screen only after downloads, so it is waited for:
			// at most 100 settles (about 150 s), and not once a dialog shows.
			for (int i = 0; intent == null && activity instanceof LaunchActivity && ShadowDialog.getLatestDialog() == null && i < 100; i++) {
				settle();
				intent = shadowOf(app).getNextStartedActivity();
			}
		}
		return activity;
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup runs create, start, post-create, resume and visible.
			last = Robolectric.buildActivity(type, intent).setup();
			settle();
			return last.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Leaves the last started activity and comes back to it, as after Settings or a screen lock. */
	public static void pauseAndResume() {
		// Needs an earlier start or launch; last is null before.
		last.pause().resume();
		settle();
	}

	/** Shows the fragment with the arguments on a screen of its own, as a drawer entry or a pager page shows it. */
	public static <T extends Fragment> T host(T fragment, Bundle arguments) {
		fragment.setArguments(arguments);
		AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		// commitNow builds the fragment's view before the looper runs.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		settle();
		return fragment;
	}

	/**
	 * Taps the drawer's entry at the position, as a person does. The drawer's slide runs only when the
	 * screen is drawn, so it is ended at once: closing calls the same onDrawerClosed.
	 */
	public static void openDrawerEntry(Activity activity, int position) {
		DrawerLayout layout = activity.findViewById(R.id.layoutDrawer);
		View drawer = activity.findViewById(R.id.linearDrawer);
		layout.openDrawer(drawer, false);
		ListView list = activity.findViewById(R.id.listDrawer);
		// The shown row's position is also passed as its id.
		list.performItemClick(list.getChildAt(position), position, position);
		layout.closeDrawer(drawer, false);
		settle();
	}

	/** Runs the main looper while background downloads finish. */
	public static void settle() {
		// Thirty rounds with 50 ms sleeps give background threads about 1.5 s to post results. The
		// last idle runs what arrived during the final sleep. An interrupt ends the wait early.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity's texts, once one of them is the given text or some seconds have passed. */
	public static List<String> textsShowing(Activity activity, String text) {
		List<String> texts = texts(activity.getWindow().getDecorView());
		// At most 20 settles, about 30 s.
		for (int i = 0; i < 20 && !texts.contains(text); i++) {
			settle();
			texts = texts(activity.getWindow().getDecorView());
		}
		return texts;
	}

	/** The texts of every shown TextView below the view. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Hidden views, with everything below them, and empty texts are left out.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}
}
