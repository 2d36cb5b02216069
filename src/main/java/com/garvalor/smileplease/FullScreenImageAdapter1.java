/*
 * Supplies full-screen album pages as a list adapter, one per path in album_image_url, decoding
 * each file into a TouchImageView and resetting its zoom. As in the pager version, a shared
 * gesture detector toggles the static GarvaLorActivity.gallery on confirmed single taps and tracks
 * the state in gone. Building a page selects the matching gallery index. GarvaLorActivity hands
 * this adapter to a FlipViewController once the album has loaded.
 */
package com.garvalor.smileplease;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class FullScreenImageAdapter1 extends BaseAdapter {

	private Activity _activity;
	private LayoutInflater inflater;
	ArrayList<String> album_image_url;
	public boolean gone = false;
	final GestureDetector gestureDetector = new GestureDetector(_activity,
			new GestureDetector.SimpleOnGestureListener() {

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					if (gone == false) {
						GarvaLorActivity.gallery.setVisibility(View.GONE);
						gone = true;
					} else {
						GarvaLorActivity.gallery.setVisibility(View.VISIBLE);
						gone = false;
					}
					return true;
				}

				@Override
				public void onLongPress(MotionEvent e) {
					super.onLongPress(e);
				}

				@Override
				public boolean onDoubleTap(MotionEvent e) {
					return super.onDoubleTap(e);
				}

			});
	/**
	 * notifyDataSetChanged walks this map and resets the zoom of every view in it before the
	 * refresh.
	 */
	SparseArray<TouchImageView> views = new SparseArray<TouchImageView>();

	public FullScreenImageAdapter1(Activity activity,
			ArrayList<String> album_image_url) {
		this._activity = activity;
		inflater = LayoutInflater.from(activity);
		this.album_image_url = album_image_url;
	}

	@Override
	public int getCount() {
		return album_image_url.size();
	}

	@Override
	public Object getItem(int position) {
		// The item is just its position, and getItemId returns the same number, so position 3 has
		// item 3 and id 3.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		for (int i = 0; i < views.size(); i++) {
			int key = views.keyAt(i);
			TouchImageView view = views.get(key);
			view.resetZoom();
		}
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View viewLayout;

		// A recycled layout is reused, so its image view gets a new bitmap, a zoom reset and a new
		// touch listener on every call.
		if (convertView == null) {
			viewLayout = inflater.inflate(R.layout.layout_fullscreen_image,
					null);
		} else {
			viewLayout = convertView;
		}
		TouchImageView imgDisplay = (TouchImageView) viewLayout
				.findViewById(R.id.imgDisplay);

		// The whole file is decoded at full size on each call, with no sampling and no caching
		// here.
		Bitmap bmp = BitmapFactory.decodeFile(album_image_url.get(position));
		imgDisplay.setImageBitmap(bmp);
		imgDisplay.resetZoom();
		imgDisplay.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				return FullScreenImageAdapter1.this.gestureDetector
						.onTouchEvent(event);
			}
		});
		GarvaLorActivity.gallery.setSelection(position);
		return viewLayout;
	}

}
