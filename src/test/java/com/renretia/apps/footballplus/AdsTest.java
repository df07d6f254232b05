/*
 * Checks the app's ad behaviour under Robolectric against the local server that
 * AppHost.ensureServer starts. It covers the own-ad dialog and its daily limit per URL, banner
 * containers that stay hidden when nothing loads, the spacing of interstitials, and a match popup
 * without a native ad. The tests share static state: Globals.NEW_SETTINGS, replaced with
 * Gson-built settings and reset after each test, and Globals._lastInterstitialTime, set by
 * reflection. Ad decisions are observed by counting Globals log messages before and after each
 * step.
 */
package com.renretia.apps.footballplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TableLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.helpers.WebViewPopup;
import com.renretia.apps.footballplus.models.NewSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Ads through the ad stand-in (never fills) and the own ad the server stand-in serves. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AdsTest {

	/**
	 * Runs after each test so that settings swapped in by one test do not reach the next.
	 */
	@After
	public void resetSettings() {
		Globals.NEW_SETTINGS = new NewSettings();
	}

	@Test
	public void standingsTabShowsTheOwnAdOncePerDay() throws Exception {
		AppHost.ensureServer(true);
		Activity activity = AppHost.launch();
		((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
		AppHost.settle();
		String url = Globals.NEW_SETTINGS.getOwnAdUrl();
		assertTrue(url, url.startsWith(Globals.ServerUrl));
		// Exactly one dialog must be shown, and its WebView must have loaded the URL from the
		// settings; the page at that URL is then fetched directly to check its content.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		WebView web = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class).get(0);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertTrue(new String(new URL(url).openStream().readAllBytes()).contains("<li>liga1</li>"));

		AppHost.launch(); // started again the same day: no second own ad
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void ownAdWaitsADayPerUrl() throws Exception {
		AppHost.ensureServer(true);
		Activity activity = AppHost.launch();
		// Dialogs already shown by the launch form the baseline, so later checks are relative to
		// it.
		int shown = ShadowDialog.getShownDialogs().size();
		Globals.NEW_SETTINGS = settings("{m:'http://localhost/a.html'}");
		WebViewPopup.showOwnAd(activity);
		WebViewPopup.showOwnAd(activity);
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		// The own ad's last-shown time is stored with the URL itself as the key; a time one second
		// beyond 24 hours ago makes that URL due again.
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putLong("http://localhost/a.html", System.currentTimeMillis() - 24 * 3600000L - 1000).commit();
		WebViewPopup.showOwnAd(activity);
		assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
		Globals.NEW_SETTINGS = settings("{m:'http://localhost/b.html'}");
		// A different URL has no stored time and shows at once; settings without m show nothing,
		// so the count reaches shown + 3.
		WebViewPopup.showOwnAd(activity);
		Globals.NEW_SETTINGS = settings("{}");
		WebViewPopup.showOwnAd(activity);
		assertEquals(shown + 3, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void bannersFailQuietlyOnPagerLiveListAndRoundSpinner() throws Exception {
		Activity activity = open(R.string.menu_liga1);
		assertTrue(checkedAdContainers(activity) >= 2); // the pager's and its live lists'
		open(activity, R.string.menu_cup);
		assertEquals(1, checkedAdContainers(activity)); // the stand-alone round spinner's
		// Log messages accumulate over the whole test, so this counts failures from both screens.
		assertTrue(logs("Banner failed to load") >= 3);
	}

	@Test
	public void roundPicksAskForInterstitialsSpacedByTheSettings() throws Exception {
		Activity activity = open(R.string.menu_cup);
		Spinner rounds = activity.findViewById(R.id.spRounds);
		// A last time of 0 makes the first pick due whatever the spacing is.
		setLastInterstitial(0);
		int before = logs("Interstitial due");
		rounds.setSelection(3);
		AppHost.settle();
		rounds.setSelection(4); // the stand-in allows one per 2 minutes
		AppHost.settle();
		// Only the first pick logs "Interstitial due"; the second falls inside the spacing.
		assertEquals(before + 1, logs("Interstitial due"));
	}

	@Test
	public void interstitialSpacing() throws Exception {
		AppHost.ensureServer(true);
		Activity activity = AppHost.launch();
		setLastInterstitial(0);
		int before = logs("Interstitial due");
		// A value of -1 and a non-number both give no interstitial, even with the last time at 0.
		for (String never : new String[]{"-1", "x"}) {
			Globals.NEW_SETTINGS = settings("{g:'" + never + "'}");
			Globals.showInterstitial(activity);
		}
		assertEquals(before, logs("Interstitial due"));
		Globals.NEW_SETTINGS = settings("{g:'3'}");
		Globals.showInterstitial(activity);
		Globals.showInterstitial(activity);
		assertEquals(before + 1, logs("Interstitial due"));
		// The test treats g as minutes: 3 gives 180 000 ms, and a last time 181 000 ms ago is past
		// that.
		setLastInterstitial(System.currentTimeMillis() - 3 * 60000L - 1000);
		Globals.showInterstitial(activity);
		assertEquals(before + 2, logs("Interstitial due"));
	}

	@Test
	public void matchPopupGetsNoNativeAd() throws Exception {
		Activity activity = open(R.string.menu_liga1);
		TableLayout live = activity.findViewById(R.id.tlLive);
		live.getChildAt(0).performClick();
		PopupWindow popup = null;
		// The popup appears only after background work, so the looper is settled up to 20 times
		// until one exists.
		for (int i = 0; i < 20 && popup == null; i++) {
			AppHost.settle();
			popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		}
		LinearLayout content = popup.getContentView().findViewById(R.id.llPopupLive);
		assertEquals(1, content.getChildCount()); // the goals list only
	}

	/**
	 * Starts the local server, launches the app and opens the drawer entry whose title has the
	 * given resource id.
	 */
	private static Activity open(int entry) throws Exception {
		AppHost.ensureServer(true);
		return open(AppHost.launch(), entry);
	}

	/** Opens the drawer and taps the entry, as the user does. */
	private static Activity open(Activity activity, int entry) {
		ListView drawer = activity.findViewById(R.id.listDrawer);
		String title = activity.getString(entry);
		int position = 0;
		while (!AppHost.texts(drawer.getChildAt(position)).contains(title)) position++;
		AppHost.openDrawerEntry(activity, position);
		return activity;
	}

	/** Each ad container holds one AdView and stays hidden, as no ad loads; returns their number. */
	private static int checkedAdContainers(Activity activity) {
		List<View> ads = new ArrayList<>();
		// Collects every view under content_frame with the id ad, at any depth.
		for (View v : find(activity.findViewById(R.id.content_frame), View.class))
			if (v.getId() == R.id.ad) ads.add(v);
		for (View ad : ads) {
			assertEquals(1, ((ViewGroup) ad).getChildCount());
			assertTrue(((ViewGroup) ad).getChildAt(0) instanceof AdView);
			assertEquals(View.GONE, ad.getVisibility());
		}
		return ads.size();
	}

	/**
	 * Depth-first, with the view itself before its descendants, so index 0 is the first match in
	 * tree order.
	 */
	private static <T> List<T> find(View view, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(view)) found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(find(((ViewGroup) view).getChildAt(i), type));
		return found;
	}

	private static NewSettings settings(String json) {
		// Gson's fromJson(String) reads leniently, so single quotes and unquoted keys parse;
		// fields absent from the JSON keep the values set by the no-argument constructor.
		return new Gson().fromJson(json, NewSettings.class);
	}

	private static int logs(String start) {
		// Counts only messages tagged Globals that start with the prefix; the log covers the whole
		// test so far.
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Globals"))
			if (item.msg.startsWith(start)) n++;
		return n;
	}

	private static void setLastInterstitial(long time) throws Exception {
		// Looks up the private static field by name; the null receiver works because the field is
		// static, and renaming the field breaks these tests at run time.
		Field f = Globals.class.getDeclaredField("_lastInterstitialTime");
		f.setAccessible(true);
		f.setLong(null, time);
	}
}
