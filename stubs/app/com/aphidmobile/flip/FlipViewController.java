/*
 * Stand-in for the flip view library's FlipViewController (not served by any registry): a plain
 * view that shows the adapter's view for the selected position. The flip animation is not rebuilt.
 */
package com.aphidmobile.flip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class FlipViewController extends FrameLayout {

	private Adapter adapter;

	public FlipViewController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		setSelection(0);
	}

	public void setSelection(int position) {
		View old = getChildCount() > 0 ? getChildAt(0) : null;
		removeAllViews();
		if (adapter != null && position < adapter.getCount()) {
			addView(adapter.getView(position, old, this));
		}
	}
}
