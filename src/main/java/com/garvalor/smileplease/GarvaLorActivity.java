/*
 * Opens one album chosen by the "master_id" extra. A background task reads its image paths from
 * the database and builds a 150-pixel thumbnail of each, then fills a thumbnail Gallery and a
 * FlipViewController of full-size pages. Both views share indexes, so tapping a thumbnail flips to
 * the same page, and the page adapters reach back to the static gallery field. A spinner blocks
 * the screen during loading; if any step throws, the activity shows a toast and closes.
 */
package com.garvalor.smileplease;

import Database.DatabaseHandler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.aphidmobile.flip.FlipViewController;

import java.util.ArrayList;

import set_get.album;

public class GarvaLorActivity extends Activity {
	public static int selectedImagePosition = 0;
	public static int pos = 0;
	private ProgressDialog progressDialog;
	ArrayList<String> album_image_url = new ArrayList<String>();
	public FullScreenImageAdapter1 adapter;
	public FlipViewController flipview;
	public DatabaseHandler db;
	/**
	 * Static so the page adapters can reach it; onCreate assigns it before the loading task
	 * starts.
	 */
	public static Gallery gallery;
	private GalleryImageAdapter galImageAdapter;
	private ArrayList<Bitmap> thumbnails;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call comes first; the
		// action bar is then hidden.
		this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		getActionBar().hide();

		setContentView(R.layout.main);
		flipview = (FlipViewController) findViewById(R.id.fv1);
		gallery = (Gallery) findViewById(R.id.gallery);
		db = DatabaseHandler.GetInstance(GarvaLorActivity.this);
		System.gc();
		new AlbumDetails().execute();

	}

	private static Bitmap scaleBitmap(Bitmap source) {
		// The longer side becomes 150 and the aspect ratio stays: a 600x400 image gives
		// 600*150/600 = 150 by 400*150/600 = 100. Multiplying before dividing keeps integer
		// division from rounding to zero, and images smaller than 150 are scaled up.
		int longerSide = source.getWidth() > source.getHeight() ? source.getWidth()
				: source.getHeight();
		int thumbnailSize = 150;
		return Bitmap.createScaledBitmap(source, source.getWidth() * thumbnailSize
				/ longerSide, source.getHeight() * thumbnailSize / longerSide, true);
	}

	private void setupUI() {

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				flipview.setSelection(position);
			}
		});
		galImageAdapter = new GalleryImageAdapter(GarvaLorActivity.this,
				thumbnails);
		gallery.setAdapter(galImageAdapter);

		if (thumbnails.size() > 0) {
			// Skipped for an empty album, which has no thumbnail to select.
			gallery.setSelection(selectedImagePosition, false);
		}

	}

	private void changeBorderForSelectedImage(int selectedItemPos) {

		// getChildCount counts only the thumbnails currently laid out, so only those get the
		// border and 1-pixel padding.
		int count = gallery.getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView imageView = ((ImageView) gallery.getChildAt(i));
			imageView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.selected_image_border));
			imageView.setPadding(1, 1, 1, 1);
		}
	}

	private class AlbumDetails extends AsyncTask<Void, Integer, Void> {
		private Exception error;

		protected void onPreExecute() {
			progressDialog = new ProgressDialog(GarvaLorActivity.this);
			progressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle("Album Details");
			progressDialog.setMessage("Fetching album details. Please wait");
			// Not cancelable, so the user waits for onPostExecute, which dismisses it on both
			// success and failure.
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(false);
			progressDialog.show();
		}

		protected Void doInBackground(Void... unused) {
			try {
				// Any exception while loading is printed and kept, so onPostExecute closes the
				// screen instead of showing part of the album.
				loadAlbumImages();
			} catch (Exception e) {
				e.printStackTrace();
				error = e;
			}
			return null;

		}

		protected void onProgressUpdate(Integer... progress) {

		}

		protected void onPostExecute(Void result) {
			try {
				Thread.sleep(50);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (error != null) {
				progressDialog.dismiss();
				Toast.makeText(GarvaLorActivity.this,
						"This album could not be opened.", Toast.LENGTH_LONG)
						.show();
				finish();
				return;
			}
			setupUI();
			changeBorderForSelectedImage(0);
			// Built only after loading succeeds, so album_image_url is complete when the flip view
			// reads it.
			adapter = new FullScreenImageAdapter1(GarvaLorActivity.this,
					album_image_url);
			flipview.setAdapter(adapter);
			gallery.setSelection(1);
			progressDialog.dismiss();
		}
	}

	public String loadAlbumImages() {
		String master_id = getIntent().getExtras().getString("master_id");
		// A missing or non-numeric extra throws here, and a file that fails to decode gives a null
		// bitmap that scaleBitmap cannot measure; doInBackground catches either and the activity
		// closes.
		int id = Integer.parseInt(master_id);
		ArrayList<album> album_image = db.getAllAlbum(id);
		thumbnails = new ArrayList<Bitmap>();

		for (int i = 0; i < album_image.size(); i++) {
			Bitmap b = BitmapFactory
					.decodeFile(album_image.get(i).getImage_url());
			// Each thumbnail and its path are appended together, so thumbnails and album_image_url
			// stay index-aligned.
			thumbnails.add(scaleBitmap(b));
			album_image_url.add(album_image.get(i).getImage_url());
			// Only the thumbnail is kept, and the full-size bitmap is released right away, unless
			// scaling returned the same bitmap.
			if (thumbnails.get(i) != b) {
				b.recycle();
			}
			System.gc();

		}
		return "";
	}

}
