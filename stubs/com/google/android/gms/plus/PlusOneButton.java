package com.google.android.gms.plus;

import android.content.Context;
import android.view.View;

/** Stand-in for Google+'s +1 button: an empty view, since the +1 service is gone. */
public class PlusOneButton extends View {
	public PlusOneButton(Context context) {
		super(context);
	}

	public void setSize(int size) {
	}

	public void setAnnotation(int annotation) {
	}

	/**
	 * Both arguments are ignored, while the real button takes url as its +1 target.
	 */
	public void initialize(String url, int activityRequestCode) {
	}
}
