/*
 * View half of the recycling pair with RecyclingBitmapDrawable; all the work happens in
 * setImageDrawable.
 */
package com.ixterio.memorygame;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that frees the bitmap of the RecyclingBitmapDrawable it stops showing. */
public class RecyclingImageView extends ImageView {
	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// The old drawable is read before it is replaced; the identity check keeps the bitmap
		// alive when the same drawable is set again.
		Drawable previous = getDrawable();
		super.setImageDrawable(drawable);
		if (previous instanceof RecyclingBitmapDrawable && previous != drawable) {
			((RecyclingBitmapDrawable) previous).getBitmap().recycle();
		}
	}
}
