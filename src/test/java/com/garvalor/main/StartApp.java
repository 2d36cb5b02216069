/*
 * Builds Dashboard under native graphics, lets the main looper run one second of its time, renders
 * the window into a bitmap and saves it. The single test asserts nothing; it passes when the
 * screen starts and the drawing and the file write succeed.
 */
package com.garvalor.main;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user does, from its launcher screen, against the album service stand-in,
 * and writes what Dashboard shows to target/dashboard.png. Run it with -Dtest=StartApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends Host {

	@Test
	public void start() throws Exception {
		Dashboard dashboard = startDashboard();
		// Work posted to the main looper with a delay of up to one second runs before the screen
		// is drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View screen = dashboard.getWindow().getDecorView();
		// createBitmap throws if either size is 0, so the window must already have been laid out
		// by setup.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory, and FileOutputStream fails if the target
		// folder doesn't exist there.
		FileOutputStream out = new FileOutputStream("target/dashboard.png");
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Album service stand-in at " + service.address() + "; Dashboard drawn to target/dashboard.png");
	}
}
