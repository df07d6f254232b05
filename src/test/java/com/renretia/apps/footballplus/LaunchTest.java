/*
 * Checks the launcher's two outcomes. With the shared server it lands on MainActivity with seven
 * drawer entries in a fixed order. With a server serving the expired settings file it stays on
 * LaunchActivity, shows the expired message, and closes when the positive button is pressed.
 */
package com.renretia.apps.footballplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import com.renretia.apps.footballplus.activities.LaunchActivity;
import com.renretia.apps.footballplus.activities.MainActivity;
import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.models.NewSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launcherOpensTheMainScreenWithTheDrawerEntries() throws Exception {
		AppHost.ensureServer(true);
		Activity activity = AppHost.launch();
		assertTrue(activity instanceof MainActivity);
		ListView drawer = activity.findViewById(R.id.listDrawer);
		assertEquals(Arrays.asList("Serie A", "   - Statistics", "Serie B", "Cup", "Champions League", "Europa League", "Settings"),
				AppHost.texts(drawer));
	}

	@Test
	public void anExpiredAppShowsItsMessageClosesAndNeverOpensTheMainScreen() throws Exception {
		// Port 0 takes a free port. The app is pointed at it through the static Globals.ServerUrl
		// before launch.
		StandInServer expired = StandInServer.start(0, "src/test/resources/server/expired.json");
		try {
			Globals.ServerUrl = "http://localhost:" + expired.getPort() + "/";
			Activity activity = AppHost.launch();
			assertTrue(activity instanceof LaunchActivity);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(activity.getString(R.string.app_expired), shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			AppHost.settle();
			// The launch activity must finish, and a null next started activity shows that nothing
			// else, the main screen included, was started.
			assertTrue(activity.isFinishing());
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		} finally {
			expired.stop();
			// NEW_SETTINGS is static and shared across tests, so a fresh NewSettings keeps this
			// test's settings out of later ones.
			Globals.NEW_SETTINGS = new NewSettings();
		}
	}
}
