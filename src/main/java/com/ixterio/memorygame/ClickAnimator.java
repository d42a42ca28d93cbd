/*
 * Plays the zoom_click animator on a view and calls the given listener once the animation ends.
 */
package com.ixterio.memorygame;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;

public class ClickAnimator {
	/**
	 * The animation starts inside the constructor, so creating the object is the whole call; the
	 * listener must not be null.
	 */
	public ClickAnimator(Context context, View view, final AnimatorListener listener) {
		AnimatorSet zoomButton = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.zoom_click);
		zoomButton.setTarget(view);
		zoomButton.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				listener.animationEnd();
			}
		});
		zoomButton.start();
	}
}
