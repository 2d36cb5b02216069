/*
 * Pages through album images full-screen, one page per file path in album_image_url, loading each
 * into a TouchImageView with Picasso while a placeholder drawable shows. Every page sends its
 * touches to one shared gesture detector. A confirmed single tap hides or shows the static
 * GarvaLorActivity.gallery strip and records the new state in gone. Creating a page also moves
 * that gallery's selection to the page's index, so GarvaLorActivity.gallery must be assigned
 * before the pager asks for pages.
 */
package com.garvalor.smileplease;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class FullScreenImageAdapter extends PagerAdapter {

	private Activity _activity;
	ArrayList<String> album_image_url;
	private LayoutInflater inflater;
	/**
	 * Starts false, matching a visible strip; each confirmed single tap flips it together with the
	 * strip's visibility.
	 */
	public boolean gone = false;
	// constructor
	public FullScreenImageAdapter(Activity activity,
			ArrayList<String> album_image_url) {
		this._activity = activity;
		this.album_image_url = album_image_url;
	}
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

	@Override
	public int getCount() {
		return album_image_url.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its inflated layout itself, exactly what instantiateItem
		// returns.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		inflater = (LayoutInflater) _activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image,
				container, false);
		ViewHolder holder = new ViewHolder();
		holder.imgDisplay = (TouchImageView) viewLayout
				.findViewById(R.id.imgDisplay);
		Picasso.with(_activity).load(new File(album_image_url.get(position)))
				.placeholder(R.drawable.loading).into(holder.imgDisplay);
		holder.imgDisplay.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// The detector's result is returned, so the touch counts as handled only when the
				// detector consumed it.
				return FullScreenImageAdapter.this.gestureDetector
						.onTouchEvent(event);
			}
		});
		GarvaLorActivity.gallery.setSelection(position);
		((ViewPager) container).addView(viewLayout);
		return viewLayout;
	}

	class ViewHolder {
		TouchImageView imgDisplay;

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);

	}

	private int getItem() {
		return 0;
	}

}
