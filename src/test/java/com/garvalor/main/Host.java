/*
 * Base class for the Robolectric tests. Before each test it starts a new local HTTP album service,
 * publishes that service's address in the album.host system property, creates the parent of the
 * app's albums folder and clears the DatabaseHandler and Picasso singleton fields; after each test
 * it stops the server. The static helpers act as a user would, then run the main looper, either
 * once for a click or repeatedly until a condition holds.
 */
package com.garvalor.main;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import albumservice.AlbumService;

import com.garvalor.smileplease.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import Database.DatabaseHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part of every run: the album service stand-in, the album.host setting pointing at
 * it, the device's Android/data folder, a fresh process's singletons, and a main looper that runs.
 */
@RunWith(AppTestRunner.class)
public abstract class Host {

	protected AlbumService service;
	protected File albums;

	@Before
	public void startHost() throws Exception {
		service = new AlbumService();
		// The property is set before any Dashboard is built, so each test's requests reach the
		// server started for that test, whose port changes every run.
		System.setProperty("album.host", service.address());
		albums = new File(Environment.getExternalStorageDirectory(), "Android/data/com.garvalor.main");
		// Only Android/data is created; the albums folder itself, and the <code> folders that the
		// tests check, are left for the app to make.
		albums.getParentFile().mkdirs();
		// Static fields can carry over between tests in the same sandbox. Nulling them makes the
		// next use build a new instance for this test.
		for (Class<?> type : new Class<?>[] {DatabaseHandler.class, Picasso.class}) {
			java.lang.reflect.Field field = type.getDeclaredField(type == Picasso.class ? "singleton" : "_instance");
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	@After
	public void stopHost() {
		service.stop();
	}

	/** Runs the main looper until done holds, as a device does while the user waits. */
	protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// 1500 tries, each advancing looper time by 100 ms and then sleeping 20 ms of real time:
		// the give-up point is 150 s of looper time and at least 30 s of wall time. The sleep lets
		// download threads make real progress between polls.
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** A tap, and the main looper run until it has been handled. */
	protected static void click(View view) {
		view.performClick();
		// idle runs only tasks already due; delayed tasks need idleUntil.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Dashboard startDashboard() {
		return Robolectric.buildActivity(Dashboard.class).setup().get();
	}

	/** Menu "Add Album", the code typed into the "Album Code" dialog, then its button. */
	protected static Dialog enterCode(Dashboard dashboard, String code) {
		shadowOf(dashboard).clickMenuItem(R.id.add_album);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText(code);
		dialog.findViewById(R.id.declineButton).performClick();
		return dialog;
	}

	protected static void addAlbum(Dashboard dashboard, String code) throws InterruptedException {
		// The count is taken before the add, so the helper also works for second and later albums.
		// An add that never shows up ends in the timeout failure.
		int before = dashboard.lst_albums.getAdapter().getCount();
		enterCode(dashboard, code);
		idleUntil(() -> dashboard.lst_albums.getAdapter().getCount() > before);
	}
}
