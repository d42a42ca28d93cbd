/*
 * Wraps the system audio service to toggle the music stream's mute, and keeps the in-game player
 * volume, a percentage starting at 100.
 */
package com.ixterio.memorygame;

import android.content.Context;
import android.media.AudioManager;

public class VolumeControl {
	private AudioManager audioManager;
	private int playerVolume = 100;

	public VolumeControl(Context context) {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public int getPlayerVolume() {
		return playerVolume;
	}

	public void setPlayerVolume(int volume) {
		playerVolume = volume;
	}

	/** Mutes the music stream, or gives it back its level when it is muted. */
	public void controlSysVolume(int flags, boolean showUi) {
		int direction = audioManager.isStreamMute(AudioManager.STREAM_MUSIC) ? AudioManager.ADJUST_UNMUTE : AudioManager.ADJUST_MUTE;
		// showUi adds FLAG_SHOW_UI to the given flags, so flags 0 with showUi false changes the
		// stream without showing the system volume panel.
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, showUi ? flags | AudioManager.FLAG_SHOW_UI : flags);
	}
}
