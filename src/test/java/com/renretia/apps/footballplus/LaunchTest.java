package com.renretia.apps.footballplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.renretia.apps.footballplus.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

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
}
