package com.renretia.apps.footballplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;

import androidx.viewpager.widget.ViewPager;

import com.renretia.apps.footballplus.helpers.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;

/** The cup and the statistics drawer entries, from the launcher, with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CupAndStatisticsTest {

	private static Activity open(String entry) throws Exception {
		AppHost.ensureServer(true);
		Activity activity = AppHost.launch();
		ListView drawer = activity.findViewById(R.id.listDrawer);
		int position = 0;
		while (!AppHost.texts(drawer.getChildAt(position)).contains(entry)) position++;
		drawer.performItemClick(drawer.getChildAt(position), position, position);
		View layout = activity.findViewById(R.id.layoutDrawer);
		for (int i = 0; i < 100; i++) { // the display's frames, which run the drawer's closing animation
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			layout.computeScroll();
		}
		AppHost.settle();
		return activity;
	}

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
		List<String> semi = until(() -> rows(activity, 2));
		assertTrue(semi.toString(), semi.containsAll(List.of("Nordvik FC", "Skogby IF", "Havnes BK", "Fjellstad United")));

		rounds.setSelection(4);
		List<String> quarter = until(() -> rows(activity, 4));
		assertTrue(quarter.toString(), quarter.containsAll(List.of("Elvdal IL", "Solberg FK", "Lyngset FK", "Brunvik SK")));
	}

	/** The shown texts of the cup table, once it holds the number of matches. */
	private static List<String> rows(Activity activity, int matches) {
		TableLayout table = activity.findViewById(R.id.tlLive);
		return table != null && table.getChildCount() == matches ? AppHost.texts(table) : null;
	}
}
