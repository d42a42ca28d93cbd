/*
 * BitmapDrawable subtype marking bitmaps that RecyclingImageView may recycle once they are no
 * longer shown.
 */
package com.ixterio.memorygame;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class RecyclingBitmapDrawable extends BitmapDrawable {
	public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}
}
