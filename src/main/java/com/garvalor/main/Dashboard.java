/*
 * Lets the user add a photo album by typing a code. The options menu opens a dialog that checks
 * the code against stored album masters, removes any leftover folder for it, and starts a
 * background task when a network is up. The task fetches the album's JSON over HTTP, stores a
 * master row, downloads the PDF into a per-code folder on external storage, renders every page to
 * an image file and records each path as an album row, then deletes the PDF. The shared fields
 * code and downloadResult carry the input into the task and its outcome back to the UI thread,
 * which then refreshes the list or shows an error.
 */
package com.garvalor.main;

import Database.DatabaseHandler;

import adapters.Album_Cover;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.garvalor.smileplease.R;
import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFImage;
import com.sun.pdfview.PDFPage;
import com.sun.pdfview.PDFPaint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import net.sf.andpdf.nio.ByteBuffer;
import net.sf.andpdf.refs.HardReference;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import set_get.album;
import set_get.album_master;

import utils.FileDownloader;

public class Dashboard extends Activity {

	public ListView lst_albums;
	public DatabaseHandler db;
	/**
	 * Holds "true" or "false". downloadAlbum writes it on the background thread, and onPostExecute
	 * reads it afterwards on the UI thread.
	 */
	public String downloadResult = "false";
	private ProgressDialog progressDialog;
	/**
	 * Set by the dialog before the task starts; downloadAlbum uses it for the request URL, the
	 * folder name, the file names and the numeric album id.
	 */
	public String code = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard);
		// These renderer switches are static and global; downloadAlbum sets them again just before
		// it renders.
		PDFImage.sShowImages = true; // show images
		PDFPaint.s_doAntiAlias = true; // make nicer fonts
		HardReference.sKeepCaches = true;
		lst_albums = (ListView) findViewById(R.id.listView1);
		db = DatabaseHandler.GetInstance(Dashboard.this);
		lst_albums.setAdapter(new Album_Cover(Dashboard.this,
				db.getAllAlbumMaster()));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dashboard, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {

		case R.id.add_album:
			// A new dialog is built on each menu click, and the listener goes on declineButton,
			// which is the button that submits the code.
			final Dialog dialog = new Dialog(Dashboard.this);
			dialog.setContentView(R.layout.dialog);
			dialog.setTitle("Album Code");
			final EditText etxt_code = (EditText) dialog
					.findViewById(R.id.editText1);
			Button declineButton = (Button) dialog
					.findViewById(R.id.declineButton);
			dialog.show();
			declineButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					code = etxt_code.getText().toString();
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etxt_code.getWindowToken(), 0);

					ArrayList<album_master> albumMaster = db
							.getAllAlbumMaster();

					ArrayList<String> albumMasterCode = new ArrayList<String>();
					for (int i = 0; i < albumMaster.size(); i++) {
						albumMasterCode.add(albumMaster.get(i).getAlbum_code());
					}

					/* If album is already downloaded */

					if (albumMasterCode.contains(code)) {
						Toast.makeText(Dashboard.this,
								"This album is already downloaded.",
								Toast.LENGTH_LONG).show();
						dialog.dismiss();
					} else {
						File dir = new File(Environment
								.getExternalStorageDirectory()
								+ "/Android/data/com.garvalor.main/" + code);
						// A folder with no master row is treated as left over from an unfinished
						// download and removed first. The canonical-path check skips a code whose
						// path resolves outside the app's data folder, for example one containing
						// "..".
						if (dir.exists() && isInsideAlbumFolder(dir)) {
							deleteDir(dir);
						}

						// An empty code does nothing and leaves the dialog open.
						if (code.length() != 0) {

							if (hasConnection(Dashboard.this)) {
								new AlbumDetails().execute();
							} else {
								showNetDisabledAlertToUser(Dashboard.this);
							}
							dialog.dismiss();
						}
					}
				}
			});
			break;

		default:
			break;
		}

		return true;
	}

	// Check for internet connection
	public boolean hasConnection(final Context context) {
		final ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetwork = cm
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetwork != null && wifiNetwork.isConnected()) {
			return true;
		}

		NetworkInfo mobileNetwork = cm
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileNetwork != null && mobileNetwork.isConnected()) {
			return true;
		}

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			return true;
		}

		return false;
	}

	// call enable internet alert dialog
	public void showNetDisabledAlertToUser(final Context context) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);
		// The alert cannot be dismissed with Back. Enable opens system settings in a new task, and
		// Cancel only closes the alert.
		alertDialogBuilder
				.setMessage(
						"No internet connection on your device. Would you like to enable it?")
				.setTitle("No Internet Connection")
				.setIcon(R.drawable.stop1)
				.setCancelable(false)
				.setPositiveButton(" Enable Internet ",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								Intent dialogIntent = new Intent(
										android.provider.Settings.ACTION_SETTINGS);
								dialogIntent
										.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(dialogIntent);
							}
						});
		alertDialogBuilder.setNegativeButton(" Cancel ",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = alertDialogBuilder.create();
		alert.show();
	}

	/** WEBSERVICE CALL FOR ALBUM DETAILS **/
	public String downloadAlbum() {
		try {
			// This repeats the path check from the dialog. A code that resolves to the base folder
			// itself or outside it returns "false" before any request is made.
			if (!isInsideAlbumFolder(new File(Environment
					.getExternalStorageDirectory(),
					"/Android/data/com.garvalor.main/" + code))) {
				downloadResult = "false";
				return downloadResult;
			}
			// The base URL comes from the album.host system property, with a built-in fallback.
			// The code is appended without encoding.
			HttpGet httpGet = new HttpGet(
					System.getProperty("album.host", "https://albumhost.example") + "/wp-json/wp/v2/mobile_album/"
							+ code);
			httpGet.setHeader("Accept", "application/json");
			httpGet.setHeader("Content-type", "application/json");
			InputStream inputStream = new DefaultHttpClient().execute(httpGet)
					.getEntity().getContent();
			if (inputStream != null) {
				final String webResponse = convertInputStreamToString(inputStream);
				// A body containing "Invalid Code" anywhere counts as a rejection, and nothing is
				// stored.
				if (!webResponse.contains("Invalid Code")) {
					final JSONObject j_result = new JSONObject(webResponse)
							.getJSONObject("result");
					final String id = j_result.getString("id");
					final String album_name = j_result
							.getString("album_name");
					final String date = j_result.getString("date");
					final String printed_by = j_result
							.getString("photography_name");
					final String cover_image = j_result
							.getString("cover_image");
					final String album_pdf = j_result.getString("album_pdf");
					final String photography_contact_no = j_result
							.getString("photography_contact_no");

					// Add album to database
					db.addAlbumMaster(new album_master(Integer.parseInt(id),
							code, album_name, date, printed_by, cover_image,
							album_pdf, photography_contact_no, "", ""));
					// mkdir creates one level only, so the parent folder is created before the
					// album folder.
					File folder = new File(Environment
							.getExternalStorageDirectory().toString(),
							"/Android/data/com.garvalor.main");
					if (!folder.exists()) {
						// Create directory.
						folder.mkdir();
					}
					File albumFolder = new File(Environment
							.getExternalStorageDirectory().toString(),
							"/Android/data/com.garvalor.main/" + code + "/");
					if (!albumFolder.exists()) {
						// Create directory.
						albumFolder.mkdir();
					}

					// If the PDF already exists, downloading and rendering are skipped, yet the
					// file is still deleted below and the result is "true".
					File pdfFile = new File(albumFolder, code + ".pdf");
					if (!pdfFile.exists()) {

						try {
							// A failure here is only logged, and the download then writes into
							// pdfFile.
							pdfFile.createNewFile();
						} catch (final IOException e1) {

							e1.printStackTrace();
						}

						FileDownloader.downloadFile(album_pdf, pdfFile);

						// render the PDF pages to PNG image files
						PDFImage.sShowImages = true; // show images
						PDFPaint.s_doAntiAlias = true; // make nicer fonts
						HardReference.sKeepCaches = true;
						try {
							Thread.sleep(150);
							String storagePath = Environment
									.getExternalStorageDirectory().toString();
							final File file = new File(storagePath
									+ "/Android/data/com.garvalor.main/"
									+ code + "/" + code + ".pdf");
							final RandomAccessFile raf = new RandomAccessFile(
									file, "r");
							final FileChannel channel = raf.getChannel();
							// The mapping stays usable after raf is closed, because a mapped
							// buffer stays valid until it is garbage collected.
							final java.nio.ByteBuffer buf = channel.map(
									FileChannel.MapMode.READ_ONLY, 0,
									channel.size());
							final ByteBuffer bb = ByteBuffer.NEW(buf);
							raf.close();
							PDFFile pdf = new PDFFile(bb);

							// first page
							PDFPage pdfPage = pdf.getPage(1, true);
							int width = (int) pdfPage.getWidth();
							int height = (int) pdfPage.getHeight();
							// Pages narrower than 750 units are drawn at a fixed 900 by 300. For
							// example, a 612 by 792 page gives a 900 by 300 image, while a 1000 by
							// 700 page keeps its own size.
							if (width < 750) {
								width = 900;
								height = 300;
							}
							Bitmap fbitmap = pdfPage.getImage(width, height,
									null, true, true);
							// Page n is saved as code_n.abc in the album folder. The bytes are
							// PNG, and the quality value 98 has no effect for lossless PNG.
							FileOutputStream out = new FileOutputStream(storagePath
									+ "/Android/data/com.garvalor.main/"
									+ code + "/" + code + "_" + 1
									+ ".abc");
							fbitmap.compress(
									Bitmap.CompressFormat.PNG,
									98,
									out);
							out.close();
							// Integer.parseInt throws on a non-numeric code. That exception
							// reaches the outer catch, which removes the master row added above.
							db.addAlbum(new album(Integer.parseInt(code),
									storagePath
											+ "/Android/data/com.garvalor.main/"
											+ code + "/" + code + "_" + 1
											+ ".abc", "", "", ""));
							Thread.sleep(50);
							// Each bitmap is freed right after it is saved, so only one page image
							// is held at a time.
							fbitmap.recycle();
							// Pages are 1-based, and page 1 was handled above, so a one-page PDF
							// skips this loop.
							for (int i = 2; i <= pdf.getNumPages(); i++) {
								Thread.sleep(50);
								pdfPage = pdf.getPage(i, true);
								width = (int) pdfPage.getWidth();
								height = (int) pdfPage.getHeight();
								if (width < 750) {
									width = 900;
									height = 300;
								}
								final Bitmap bitmap = pdfPage.getImage(width,
										height, null, true, true);
								Thread.sleep(40);
								out = new FileOutputStream(
										storagePath
												+ "/Android/data/com.garvalor.main/"
												+ code + "/" + code
												+ "_" + i + ".abc");
								bitmap.compress(Bitmap.CompressFormat.PNG, 98,
										out);
								out.close();
								Thread.sleep(150);
								bitmap.recycle();

								db.addAlbum(new album(Integer.parseInt(code),
										storagePath
												+ "/Android/data/com.garvalor.main/"
												+ code + "/" + code + "_" + i
												+ ".abc", "", "", ""));
								Thread.sleep(50);
								System.gc();
							}
						} catch (final Exception e) {
							Log.d("error", e.toString());
							// Rethrowing hands the failure to the outer catch for rollback. The
							// PDF delete below is skipped in that case, and the dialog removes the
							// folder on the next attempt.
							throw e;
						}
					}
					pdfFile.delete();
					System.gc();

					downloadResult = "true";
				} else
					downloadResult = "false";
			}
		} catch (final Exception e) {
			Log.d("InputStream", e.toString());
			// An album whose download or rendering failed is not kept, so it can be tried again.
			db.deleteAlbumMasterByCode(code);
			db.deleteAlbumByCode(code);
			downloadResult = "false";
		}

		return downloadResult;

	}

	/**
	 * Lines are joined with their line breaks dropped, which leaves the JSON parse unchanged, and
	 * the stream is closed before returning.
	 */
	public String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		final BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while ((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;
	}

	/**
	 * Runs downloadAlbum off the UI thread. A non-cancelable spinner blocks the screen from
	 * onPreExecute until onPostExecute dismisses it.
	 */
	private class AlbumDetails extends AsyncTask<Void, Integer, Void> {

		protected void onPreExecute() {
			progressDialog = new ProgressDialog(Dashboard.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle("Album Details");
			progressDialog.setMessage("Fetching album details. Please wait");
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(false);
			progressDialog.show();
		}

		protected Void doInBackground(Void... params) {
			try {
				// Exceptions are already caught inside downloadAlbum, and the outcome is read from
				// downloadResult rather than from a return value.
				downloadAlbum();

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		protected void onPostExecute(Void result) {
			try {
				Thread.sleep(50);
			} catch (final InterruptedException e1) {

				e1.printStackTrace();
			}

			// Every "false" outcome, including network or rendering failures, shows the same
			// invalid-code message.
			if (downloadResult.equals("true")) {
				lst_albums.setAdapter(new Album_Cover(Dashboard.this, db
						.getAllAlbumMaster()));
			} else {
				Toast.makeText(Dashboard.this,
						"Please enter valid album code.",
						Toast.LENGTH_LONG).show();
			}
			progressDialog.dismiss();
		}
	}

	private boolean isInsideAlbumFolder(File file) {
		try {
			String base = new File(Environment.getExternalStorageDirectory(),
					"/Android/data/com.garvalor.main").getCanonicalPath();
			// Canonical paths resolve ".." and symbolic links. Requiring the separator after base
			// rejects both the base folder itself and a sibling folder whose name only starts with
			// the same text. An IOException also yields false.
			return file.getCanonicalPath().startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Deletes depth-first, since a folder can only be removed once it is empty. It stops and
	 * returns false at the first child that fails, and a plain file passed in is deleted directly.
	 */
	public boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}
}
