/*
 * RecyclingImageView that can be inflated from XML, adding nothing of its own.
 */
package com.ixterio.memorygame;

import android.content.Context;
import android.util.AttributeSet;

public class CustomImageView extends RecyclingImageView {
	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
