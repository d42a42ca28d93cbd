/*
 * Callback with one method, called when an animation has finished.
 */
package com.ixterio.memorygame;

public interface AnimatorListener {
	void animationEnd();
}
