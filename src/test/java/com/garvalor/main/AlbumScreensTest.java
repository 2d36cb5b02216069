/*
 * Exercises the screens that show stored albums: the Dashboard list rows, opening an album in
 * GarvaLorActivity with its page view and thumbnail gallery, sharing a cover, deleting an album,
 * and DatabaseHandler's own rules. Albums are added through Host.addAlbum, the real add flow, so
 * the files and rows under test are the ones the app writes. The private helpers wait on the main
 * looper for list rows and cover loads, and build touch streams for a tap and a two-finger pinch.
 */
package com.garvalor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvalor.smileplease.GarvaLorActivity;
import com.garvalor.smileplease.R;
import com.garvalor.smileplease.TouchImageView;

import java.io.File;
import java.util.ArrayList;

import Database.DatabaseHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import set_get.album;
import set_get.album_master;

public class AlbumScreensTest extends Host {

	/**
	 * Starts one Dashboard and adds each code in turn, waiting for each to appear before the next.
	 * It returns that same screen so tests can act on its list.
	 */
	private Dashboard withAlbums(String... codes) throws Exception {
		Dashboard dashboard = startDashboard();
		for (String code : codes) {
			addAlbum(dashboard, code);
		}
		return dashboard;
	}

	/**
	 * getChildAt counts the list's visible children, which match adapter positions only while the
	 * list is scrolled to the top, as it is right after start.
	 */
	private static View row(Dashboard dashboard, int position) throws Exception {
		idleUntil(() -> dashboard.lst_albums.getChildCount() > position);
		return dashboard.lst_albums.getChildAt(position);
	}

	/**
	 * The row's cover has finished loading once its progress bar is set to GONE.
	 */
	private static void coverLoaded(View row) throws Exception {
		idleUntil(() -> row.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
	}

	@Test
	public void listShowsStoredAlbums() throws Exception {
		// With an empty database a fresh Dashboard lists nothing.
		assertEquals(0, startDashboard().lst_albums.getAdapter().getCount());
		withAlbums("1001", "2002");

		// A new Dashboard reads the two albums back from the database, not from the earlier
		// screen's memory.
		Dashboard dashboard = startDashboard();
		assertTrue(dashboard.getActionBar().isShowing());
		ArrayList<View> addAlbum = new ArrayList<View>();
		// The list is not cleared between polls, but it stays empty until the menu item is shown,
		// so a size of 1 means exactly one match on the first pass that finds it.
		idleUntil(() -> {
			dashboard.getWindow().getDecorView().findViewsWithText(addAlbum, "Add Album", View.FIND_VIEWS_WITH_TEXT);
			return addAlbum.size() == 1;
		});
		assertEquals(2, dashboard.lst_albums.getAdapter().getCount());
		// Rows follow insertion order, so position 1 is 2002.
		View row = row(dashboard, 1);
		assertEquals("Baby Mia", ((TextView) row.findViewById(R.id.textView1)).getText());
		assertEquals("03-05-2026", ((TextView) row.findViewById(R.id.textView2)).getText());
		// The row adds these fixed prefixes to the stored photographer name and contact number.
		assertEquals("Photography By - Little Frames", ((TextView) row.findViewById(R.id.textView3)).getText());
		assertEquals("Photographer Contact - 9123456780", ((TextView) row.findViewById(R.id.textView5)).getText());
		coverLoaded(row);
		assertTrue(((ImageView) row.findViewById(R.id.imageView1)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void openShowsPagesAndThumbnails() throws Exception {
		Dashboard dashboard = withAlbums("1001");
		// imageView2 opens the album, and the intent carries the album code as the string extra
		// master_id.
		click(row(dashboard, 0).findViewById(R.id.imageView2));
		Intent intent = shadowOf(dashboard).getNextStartedActivity();
		assertEquals("1001", intent.getStringExtra("master_id"));

		// Robolectric does not start the recorded activity, so the test builds GarvaLorActivity
		// from the captured intent itself.
		GarvaLorActivity album = Robolectric.buildActivity(GarvaLorActivity.class, intent).setup().get();
		// The adapter is set only after the pages have loaded, so the test waits for it.
		idleUntil(() -> album.adapter != null);
		// gallery is a static field, so it is read from the class, not from the activity instance.
		Gallery gallery = GarvaLorActivity.gallery;
		assertEquals(3, gallery.getAdapter().getCount());
		assertEquals(3, album.adapter.getCount());
		idleUntil(() -> gallery.getChildCount() > 0);
		ImageView thumb = (ImageView) gallery.getChildAt(0);
		// Each thumbnail is a scaled 150 x 105 bitmap, and the adapter gives it the border
		// background.
		assertEquals(150, thumb.getDrawable().getIntrinsicWidth());
		assertEquals(105, thumb.getDrawable().getIntrinsicHeight());
		assertNotNull(thumb.getBackground());

		TouchImageView page = (TouchImageView) album.flipview.findViewById(R.id.imgDisplay);
		// The page view shows the full 842-pixel-wide page image.
		assertEquals(842, page.getDrawable().getIntrinsicWidth());
		int firstColour = ((BitmapDrawable) page.getDrawable()).getBitmap().getPixel(40, 40);

		// A pinch zooms the page; turning to another page brings it back to fit.
		pinch(page);
		assertEquals(ImageView.ScaleType.MATRIX, page.getScaleType());
		// Selecting position 2 shows the third page. The page view is looked up again because the
		// flip view replaces its child on every selection.
		gallery.performItemClick(thumb, 2, 2);
		page = (TouchImageView) album.flipview.findViewById(R.id.imgDisplay);
		assertEquals(ImageView.ScaleType.FIT_CENTER, page.getScaleType());
		// The third page must differ in colour from the first at the same pixel, so a stale page
		// would fail here.
		assertTrue(firstColour != ((BitmapDrawable) page.getDrawable()).getBitmap().getPixel(40, 40));

		tap(page);
		// One tap hides the thumbnail gallery, and a second tap shows it again.
		assertEquals(View.GONE, gallery.getVisibility());
		tap(page);
		assertEquals(View.VISIBLE, gallery.getVisibility());
	}

	/** Native graphics: only real decoding finds that a page can no longer be read. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void albumWithUnreadablePageIsClosed() throws Exception {
		Dashboard dashboard = withAlbums("1001");
		// Deleting page 2's file lets the album row and the other pages stay while one page can no
		// longer be read.
		new File(albums, "1001/1001_2.abc").delete();
		click(row(dashboard, 0).findViewById(R.id.imageView2));
		GarvaLorActivity album = Robolectric.buildActivity(GarvaLorActivity.class,
				shadowOf(dashboard).getNextStartedActivity()).setup().get();
		// The wait ends on either outcome, so an album that opened anyway fails the assert below
		// instead of timing out.
		idleUntil(() -> album.isFinishing() || album.adapter != null);
		assertTrue(album.isFinishing());
		assertEquals("This album could not be opened.", ShadowToast.getTextOfLatestToast());
	}

	private static void tap(View view) throws Exception {
		// DOWN and UP land 50 ms apart at the same point. Then looper time moves past 500 ms, so
		// handlers the tap posts with a delay of up to half a second have run before the caller
		// asserts.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		idleUntil(() -> SystemClock.uptimeMillis() > now + 500);
	}

	/**
	 * Sends a two-finger spread centred on x = 300 to the view. Finger 0 goes down at 200. Then,
	 * with half = 100 + 150 × step, the fingers sit at 300 ± half: spans of 200, 500 and 800 for
	 * the pointer-down and the two moves. The growing span is read as a zoom-in. No up events
	 * follow, because the test only needs the scale type to change.
	 */
	private static void pinch(View view) {
		long now = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 300, 0));
		// The pointer index is shifted into the action so that this ACTION_POINTER_DOWN belongs to
		// pointer 1.
		int[] actions = {MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
		for (int step = 0; step < actions.length; step++) {
			float half = 100 + step * 150;
			MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
			for (int i = 0; i < 2; i++) {
				coords[i] = new MotionEvent.PointerCoords();
				coords[i].x = 300 + (i == 0 ? -half : half);
				coords[i].y = 300;
				coords[i].pressure = 1;
				coords[i].size = 1;
			}
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * (step + 1), actions[step], 2, props,
					coords, 0, 0, 1, 1, 0, 0, 0, 0));
		}
	}

	@Test
	public void shareSendsCoverWithCode() throws Exception {
		// The row from the second, fresh Dashboard is built by calling getView directly, and its
		// cover never loads. So tapping its share button starts nothing, which shows that sharing
		// needs the loaded cover.
		Dashboard dashboard = withAlbums("1001");
		Dashboard fresh = startDashboard();
		View row = fresh.lst_albums.getAdapter().getView(0, null, fresh.lst_albums);
		click(row.findViewById(R.id.imageView3));
		assertNull(shadowOf(fresh).getNextStartedActivity());

		row = row(dashboard, 0);
		coverLoaded(row);
		// On the first screen the cover has loaded, so share now starts a chooser that wraps an
		// ACTION_SEND intent.
		click(row.findViewById(R.id.imageView3));
		Intent chooser = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals("Asha & Ravi Wedding", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Album Code - 1001\nDownload App - https://play.google.com/store/apps/details?id=com.garvalor.smileplease",
				send.getStringExtra(Intent.EXTRA_TEXT));
		// The cover is written to a share_image_<digits>.png file in a Download folder, and the
		// stream extra is that file's Uri.
		File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(file.getName().matches("share_image_\\d+\\.png"));
		assertEquals("Download", file.getParentFile().getName());
		assertTrue(file.length() > 0);
	}

	@Test
	public void deleteRemovesOnlyThatAlbum() throws Exception {
		Dashboard dashboard = withAlbums("1001", "2002");
		View row = row(dashboard, 0);

		// imageView4 asks for confirmation, and the negative answer leaves both the rows and the
		// album folder in place.
		click(row.findViewById(R.id.imageView4));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete Album", shadowOf(alert).getTitle());
		click(alert.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertEquals(2, dashboard.db.getAllAlbumMaster().size());
		assertTrue(new File(albums, "1001").exists());

		// The same row view is reused, since the cancelled dialog changed nothing on screen.
		click(row.findViewById(R.id.imageView4));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		// Confirming a delete finishes this Dashboard and starts a new one in its place.
		assertTrue(dashboard.isFinishing());
		assertEquals(Dashboard.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, dashboard.db.getAllAlbumMaster().size());
		assertEquals("2002", dashboard.db.getAllAlbumMaster().get(0).getAlbum_code());
		assertEquals(0, dashboard.db.getAllAlbum(1001).size());
		assertEquals(2, dashboard.db.getAllAlbum(2002).size());
		assertFalse(new File(albums, "1001").exists());
		assertTrue(new File(albums, "2002").exists());
		// A new Dashboard lists only the album that remains.
		assertEquals(1, startDashboard().lst_albums.getAdapter().getCount());
	}

	@Test
	public void databaseKeepsOneRowPerIdAndDeletesByCode() {
		// The singleton is used directly, without any screen.
		DatabaseHandler db = DatabaseHandler.GetInstance(RuntimeEnvironment.getApplication());
		db.addAlbumMaster(new album_master(7, "1001", "A", "d", "p", "c", "u", "x1", "x2", "x3"));
		// A second master row with id 7 is not added, and the first one stays. If it replaced the
		// first, id 7 would hold 3003 and the checks below on 1001's fields would fail.
		db.addAlbumMaster(new album_master(7, "3003", "B", "d", "p", "c", "u", "", "", ""));
		db.addAlbumMaster(new album_master(8, "3003", "B", "d", "p", "c", "u", "", "", ""));
		db.addAlbum(new album(1001, "a", "", "", ""));
		db.addAlbum(new album(3003, "b", "", "", ""));

		assertEquals(2, db.getAllAlbumMaster().size());
		album_master first = db.getAllAlbumMaster().get(0);
		// All nine string fields must come back in constructor order.
		assertEquals("1001 A d p c u x1 x2 x3", first.getAlbum_code() + " " + first.getAlbum_name() + " "
				+ first.getDate() + " " + first.getPrinted_by() + " " + first.getCover_image() + " "
				+ first.getPdf_url() + " " + first.getExtra_1() + " " + first.getExtra_2() + " " + first.getExtra_3());

		// Master rows and page rows are removed by separate calls, both keyed by the code string,
		// and the rows of 3003 stay untouched.
		db.deleteAlbumMasterByCode("1001");
		db.deleteAlbumByCode("1001");
		assertEquals("3003", db.getAllAlbumMaster().get(0).getAlbum_code());
		assertEquals(1, db.getAllAlbumMaster().size());
		assertEquals(0, db.getAllAlbum(1001).size());
		assertEquals("b", db.getAllAlbum(3003).get(0).getImage_url());
	}
}
