/*
 * Drives the Dashboard's add-album flow end to end against the local HTTP album service that Host
 * starts: a code typed into the dialog leads to a master row, page rows and rendered page images
 * under the albums folder. The tests cover adding the two sample albums, an empty or already
 * stored code, a missing network, and codes the service rejects or cannot fully serve. Each test
 * starts its own Dashboard and relies on Host's reset of the database and Picasso singletons, so
 * rows from earlier tests don't leak in.
 */
package com.garvalor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.provider.Settings;

import albumservice.AlbumService;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import set_get.album;
import set_get.album_master;

public class AddAlbumTest extends Host {

	@Test
	public void addsAlbumsByCode() throws Exception {
		Dashboard dashboard = startDashboard();
		addAlbum(dashboard, "1001");

		ArrayList<album_master> masters = dashboard.db.getAllAlbumMaster();
		assertEquals(1, masters.size());
		album_master master = masters.get(0);
		// 7 is the server id AlbumService lists for 1001, while the page rows below are keyed on
		// the code itself, 1001.
		assertEquals(7, master.getId());
		assertEquals("1001", master.getAlbum_code());
		assertEquals("Asha & Ravi Wedding", master.getAlbum_name());
		assertEquals("12-02-2026", master.getDate());
		assertEquals("Lens Studio", master.getPrinted_by());
		// The cover and PDF are stored as the service's URLs, built from this test's server
		// address, not as local paths.
		assertEquals(service.address() + "/files/1001.png", master.getCover_image());
		assertEquals(service.address() + "/files/1001.pdf", master.getPdf_url());
		// extra_1 carries the photographer's contact number from the service's reply.
		assertEquals("9876543210", master.getExtra_1());

		ArrayList<album> pages = dashboard.db.getAllAlbum(1001);
		assertEquals(3, pages.size());
		for (int n = 1; n <= 3; n++) {
			// Pages are named <code>/<code>_<n>.abc with n counted from 1, and the rows come back
			// in page order.
			File page = new File(albums, "1001/1001_" + n + ".abc");
			assertEquals(1001, pages.get(n - 1).getMaster_id());
			assertEquals(page.getPath(), pages.get(n - 1).getImage_url());
			// ImageIO picks the decoder from the file's content, so the .abc extension doesn't
			// stop it reading the image.
			BufferedImage image = ImageIO.read(page);
			assertEquals(842, image.getWidth());
			assertEquals(595, image.getHeight());
		}
		// The first page is drawn in its own colour.
		int rgb = ImageIO.read(new File(albums, "1001/1001_1.abc")).getRGB(40, 40);
		// In the ARGB int, bits 16 to 23 are red and bits 8 to 15 are green, so this asks for a
		// strongly red pixel.
		assertTrue((rgb >> 16 & 0xFF) > 150 && (rgb >> 8 & 0xFF) < 50);
		// The downloaded PDF is not kept in the album folder once its pages are written.
		assertFalse(new File(albums, "1001/1001.pdf").exists());

		// A page narrower than 750 points is drawn to fit 900 x 300.
		addAlbum(dashboard, "2002");
		assertEquals(2, dashboard.lst_albums.getAdapter().getCount());
		assertEquals(2, dashboard.db.getAllAlbum(2002).size());
		BufferedImage small = ImageIO.read(new File(albums, "2002/2002_2.abc"));
		// The delta of 1 allows for rounding the scaled height to whole pixels. A width under 300
		// shows that the 300 height limit, not the 900 width, set the scale.
		assertEquals(300, small.getHeight(), 1);
		assertTrue(small.getWidth() < 300);
	}

	@Test
	public void emptyOrStoredCodeDownloadsNothing() throws Exception {
		Dashboard dashboard = startDashboard();
		Dialog dialog = enterCode(dashboard, "");
		// An empty code leaves the dialog open and sends no request.
		assertTrue(dialog.isShowing());

		// The master row is stored directly with code 1001, so the next entry of 1001 meets the
		// already-downloaded check without any download.
		dashboard.db.addAlbumMaster(new album_master(7, "1001", "Stored", "", "", "", "", "", "", ""));
		dialog = enterCode(dashboard, "1001");
		assertFalse(dialog.isShowing());
		assertEquals("This album is already downloaded.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, dashboard.db.getAllAlbumMaster().size());
		// No page rows were fetched for the duplicate code.
		assertEquals(0, dashboard.db.getAllAlbum(1001).size());
	}

	@Test
	public void noConnectionOffersSettings() throws Exception {
		Dashboard dashboard = startDashboard();
		ConnectivityManager cm = (ConnectivityManager) dashboard
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both calls are needed so the app finds no active network before it makes any request.
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).setActiveNetworkInfo(null);

		enterCode(dashboard, "1001");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No Internet Connection", shadowOf(alert).getTitle());
		// The positive button opens the system Settings screen.
		click(alert.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(dashboard).getNextStartedActivity().getAction());

		enterCode(dashboard, "1001");
		alert = ShadowAlertDialog.getLatestAlertDialog();
		// On a second attempt the negative button only dismisses the alert, and nothing is stored.
		click(alert.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertFalse(alert.isShowing());
		assertEquals(0, dashboard.db.getAllAlbumMaster().size());
	}

	@Test
	public void unknownOutsideOrBrokenAlbumIsRefused() throws Exception {
		// 3003's PDF download was cut short, 4004's PDF is not on the service; 3003 is tried twice.
		AlbumService.ALBUMS.put("3003", new String[] {"11", "Cut Short", "", "", ""});
		AlbumService.ALBUMS.put("4004", new String[] {"12", "No File", "", "", ""});
		Dashboard dashboard = startDashboard();
		// 5555 is unknown to the service, and ../x tries to leave the albums folder. Entering 3003
		// a second time checks that the first failed attempt left nothing behind that would make
		// it count as already downloaded.
		for (String code : new String[] {"5555", "../x", "3003", "3003", "4004"}) {
			// Clearing the last toast keeps the previous code's message from satisfying the wait
			// below.
			ShadowToast.reset();
			enterCode(dashboard, code);
			// The wait also ends when a row appears, so an album that is wrongly accepted fails at
			// the assert instead of timing out.
			idleUntil(() -> ShadowToast.getTextOfLatestToast() != null || dashboard.lst_albums.getAdapter().getCount() > 0);
			assertEquals("Please enter valid album code.", ShadowToast.getTextOfLatestToast());
		}
		assertEquals(0, dashboard.db.getAllAlbumMaster().size());
		// x would sit beside the albums folder if the ../x code had been used as a path.
		assertFalse(new File(albums.getParentFile(), "x").exists());
	}
}
