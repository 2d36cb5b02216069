/*
 * Feeds a list of thumbnail Bitmaps to an android Gallery: the count is the list's size, and each
 * position gets a newly built ImageView that shows that Bitmap over the border drawable. The list
 * is held by reference, so entries added to it later are counted on the next getCount call.
 */
package com.garvalor.smileplease;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Thumbnail strip adapter: one bordered ImageView per album page thumbnail.
 */
public class GalleryImageAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Bitmap> thumbnails;

	public GalleryImageAdapter(Context context, ArrayList<Bitmap> thumbnails) {
		mContext = context;
		this.thumbnails = thumbnails;
	}

	@Override
	public int getCount() {
		return thumbnails.size();
	}

	@Override
	public Object getItem(int position) {
		// The position itself is returned, not the Bitmap, so code that needs the image must read
		// it from the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View view, ViewGroup viewGroup) {
		ImageView imageView = new ImageView(mContext);
		imageView.setImageBitmap(thumbnails.get(index));
		imageView.setLayoutParams(new Gallery.LayoutParams(
				Gallery.LayoutParams.WRAP_CONTENT,
				Gallery.LayoutParams.WRAP_CONTENT));
		imageView.setBackgroundResource(R.drawable.selected_image_border);
		// One pixel of padding on every side lets the border background show around the bitmap as
		// a frame.
		imageView.setPadding(1, 1, 1, 1);
		return imageView;
	}
}
