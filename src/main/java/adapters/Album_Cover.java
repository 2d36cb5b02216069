/*
 * Array adapter that shows one row per album from a list of album_master records, filling in name,
 * date, photographer and contact text and loading the cover from its URL with Picasso. Each row's
 * icons get listeners that capture the row's position. The view icon and the cover open
 * GarvaLorActivity with the album code. Share saves the displayed cover bitmap as a PNG in the
 * public Downloads folder and sends it through a chooser. Delete asks for confirmation, removes
 * the album's database rows and folder, then restarts Dashboard.
 */
package adapters;

import Database.DatabaseHandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvalor.main.Dashboard;
import com.garvalor.smileplease.GarvaLorActivity;
import com.garvalor.smileplease.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import set_get.album_master;

public class Album_Cover extends ArrayAdapter<album_master> {

	private final Activity context;
	/**
	 * The list given to the superclass; listeners read records from it by the position they
	 * captured when the row was built.
	 */
	public ArrayList<album_master> image_array;
	/**
	 * Overwritten on every getView call, so these fields refer only to the most recently built
	 * row.
	 */
	public TextView txt_name, txt_date, txt_printed_by, txt_number;
	public int pos;
	public DatabaseHandler db;
	/**
	 * Static path of the latest saved PNG; getLocalBitmapUri sets it and shareImage reads it right
	 * after.
	 */
	public static String file_path;
	public static final String APP_PLAYSTORE_LINK =
			"https://play.google.com/store/apps/details?id=com.garvalor.smileplease";

	public Album_Cover(Activity context, ArrayList<album_master> image_array) {
		super(context, R.layout.album_row_2, image_array);
		this.context = context;
		this.image_array=image_array;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		ViewHolder holder;
		LayoutInflater inflater = context.getLayoutInflater();
		// A new row is inflated on every call; the recycled view argument is not reused, and the
		// holder set as the tag is not read back in this class.
		View rowView = inflater.inflate(R.layout.album_row, null, true);
		// Fetched here so the delete listener can use it; GetInstance returns the same object each
		// time.
		db = DatabaseHandler.GetInstance(context);

		txt_name = (TextView) rowView.findViewById(R.id.textView1);
		txt_date = (TextView) rowView.findViewById(R.id.textView2);
		txt_printed_by = (TextView) rowView.findViewById(R.id.textView3);
		txt_number = (TextView) rowView.findViewById(R.id.textView5);

		txt_name.setText(image_array.get(position).getAlbum_name());
		txt_date.setText(image_array.get(position).getDate());
		txt_printed_by.setText("Photography By - " + image_array.get(position).getPrinted_by());
		txt_number.setText("Photographer Contact - " + image_array.get(position).getExtra_1());
		holder = new ViewHolder();

		holder.p_bar = (ProgressBar) rowView.findViewById(R.id.progressBar1);
		holder.img_catalog = (ImageView) rowView.findViewById(R.id.imageView1);
		holder.img_catalog.setTag(position);

		holder.img_view = (ImageView) rowView.findViewById(R.id.imageView2);
		holder.img_view.setTag(position);

		holder.img_share = (ImageView) rowView.findViewById(R.id.imageView3);
		holder.img_share.setTag(position);

		holder.img_delete = (ImageView) rowView.findViewById(R.id.imageView4);
		holder.img_delete.setTag(position);

		// Tapping either the view icon or the cover opens the album, passing the album code rather
		// than the numeric id.
		holder.img_view.setOnClickListener(new OnImageClickListener(image_array.get(position).getAlbum_code(), position));
		holder.img_catalog.setOnClickListener(new OnImageClickListener(image_array.get(position).getAlbum_code(), position));
		// The share listener keeps the cover ImageView because the image it shares is taken from
		// what that view currently displays.
		holder.img_share.setOnClickListener(new OnImageClickListener1(position, holder.img_catalog));
		holder.img_delete.setOnClickListener(new OnImageClickListener2(position));

		// The spinner stays until Picasso reports success; onError is empty, so after a failed
		// load it stays visible.
		holder.p_bar.setVisibility(View.VISIBLE);
		holder.img_catalog.setVisibility(View.VISIBLE);
		final ProgressBar progressView = holder.p_bar;

		// fit() scales the image to the ImageView's measured size, so Picasso waits for layout
		// before decoding.
		Picasso.with(context).load(image_array.get(position).getCover_image())
				.fit()
				.into(holder.img_catalog, new Callback() {
					@Override
					public void onSuccess() {
						progressView.setVisibility(View.GONE);
					}

					@Override
					public void onError() {

					}
				});

		rowView.setTag(holder);
		return rowView;
	}

	class ViewHolder {
		ProgressBar p_bar;
		ImageView img_catalog, img_view, img_share, img_delete;
	}

	/**
	 * Deletes depth first, removing children before their directory; the first failed delete stops
	 * the walk and returns false, and a plain file goes straight to delete().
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

	class OnImageClickListener1 implements View.OnClickListener {

		int _position;
		ImageView img_catalog;

		public OnImageClickListener1(int position, ImageView img_catalog) {
			_position = position;
			this.img_catalog = img_catalog;

		}

		@Override
		public void onClick(View v) {
			// shareImage declares URISyntaxException; here it is only logged.
			try {
				shareImage(_position, img_catalog);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
	}

	private void shareImage(int _position, ImageView img_catalog) throws URISyntaxException {
		// If the cover has no bitmap yet, for example while it is still loading, this is null and
		// nothing is shared.
		Uri bmpUri = getLocalBitmapUri(img_catalog);
		if (bmpUri != null) {
			// Construct a ShareIntent with link to image
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, image_array.get(_position).getAlbum_name());
			shareIntent.putExtra(Intent.EXTRA_TEXT,
					"Album Code - " + image_array.get(_position).getAlbum_code() + "\n" +
					"Download App - " + APP_PLAYSTORE_LINK);
			shareIntent.setType("image/*");
			// Launch sharing dialog for image
			context.startActivity(Intent.createChooser(shareIntent, "Share Image"));
			File file = new File(file_path);
			// deleteOnExit removes the file only when the Java VM terminates normally, so the copy
			// stays on disk while the receiving app reads it.
			file.deleteOnExit();
		}
	}

	public Uri getLocalBitmapUri(ImageView imageView) {
		// Extract Bitmap from ImageView drawable
		Drawable drawable = imageView.getDrawable();
		Bitmap bmp = null;
		Uri bmpUri = null;
		// Only a BitmapDrawable can be saved; any other drawable, or none at all, returns null.
		if (drawable instanceof BitmapDrawable){
			bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
		} else {
			return null;
		}
		// Store image in the public Downloads directory
		try {
			// The millisecond timestamp gives each shared file a distinct name.
			file_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
					+ "/share_image_" + System.currentTimeMillis() + ".png";
			File file =  new File(file_path);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the encoder ignores the quality value 70.
			bmp.compress(Bitmap.CompressFormat.PNG, 70, out);
			out.close();
			// A file Uri is returned; if writing throws, bmpUri stays null and shareImage does
			// nothing.
			bmpUri = Uri.fromFile(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmpUri;
	}

	class OnImageClickListener2 implements View.OnClickListener {

		int _position;

		public OnImageClickListener2(int position) {
			_position = position;
		}

		@Override
		public void onClick(View v) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
			alertDialogBuilder
					.setMessage("Do you want to delete this album ?")
					.setTitle("Delete Album")
					.setIcon(R.drawable.exit_2)
					.setCancelable(false)
					.setPositiveButton(" Yes ",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {

									// The trimmed code is used for both database deletes and for
									// the album's folder name.
									String code = image_array.get(_position).getAlbum_code().trim();

									// The master row is removed first, then the image rows; each
									// call opens and closes the database on its own.
									db.deleteAlbumMasterByCode(code);
									db.deleteAlbumByCode(code);

									// The album's folder, named by its code, sits under the app
									// data path on external storage; the result of deleteDir is
									// ignored.
									File dir = new File(Environment.getExternalStorageDirectory()
											+ "/Android/data/com.garvalor.main/" + code);
									deleteDir(dir);
									// The current screen is finished and Dashboard started again,
									// so the list is rebuilt from the database instead of editing
									// image_array in place.
									context.finish();
									context.startActivity(new Intent(context, Dashboard.class));
								}
							});

			alertDialogBuilder.setNegativeButton(" No ",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Cancelling closes the dialog and leaves the album untouched.
							dialog.cancel();
						}
					});

			AlertDialog alert = alertDialogBuilder.create();
			alert.show();

		}
	}

	class OnImageClickListener implements View.OnClickListener {

		int _position;
		/**
		 * Holds the album code from getView, which is sent to GarvaLorActivity under the key
		 * master_id.
		 */
		String master_id;

		public OnImageClickListener(String master_id, int position) {
			_position = position;
			this.master_id = master_id;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, GarvaLorActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("master_id", master_id);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}
}
