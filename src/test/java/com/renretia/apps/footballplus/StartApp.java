/*
 * Launches the app against a StandInServer, prints the texts its first screen shows and saves a
 * PNG of the window. Native graphics mode and the fixed 360x640dp qualifier let the decor view
 * draw into a real bitmap of a known size.
 */
package com.renretia.apps.footballplus;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The README's start example: launches the app in Robolectric, prints the screen's texts and writes target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
	@Test
	public void start() throws Exception {
		AppHost.ensureServer(false);
		Activity activity = AppHost.launch();
		View screen = activity.getWindow().getDecorView();
		System.out.println(activity.getClass().getSimpleName() + " shows:");
		for (String text : AppHost.texts(screen)) System.out.println("  " + text);
		// createBitmap throws on a zero width or height, so this needs the window already laid out
		// by launch.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, whose target folder must exist;
		// try-with-resources closes the stream even if compress fails.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen picture: target/screen.png");
	}
}
