/*
 * Holds one piece of audio: its location, its length, and a play state that changes on the device
 * while the stored path and length stay as given.
 */
package com.brasanix.forum.android.model;

/**
 * The audio of a post or a private message: where it is, how long it lasts (seconds) and, as
 * MediaService reports it, whether it plays.
 */
public class SoundModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public static final int PLAY_STOP = 1;
	public static final int PLAY_LOADING = 2;
	public static final int PLAY_PLAYING = 3;

	private String soundPath;
	private int soundTime;
	/**
	 * Starts at PLAY_STOP; the setter does not check a value against the three constants.
	 */
	private int playStatus = PLAY_STOP;

	public String getSoundPath() {
		return soundPath;
	}

	public void setSoundPath(String soundPath) {
		this.soundPath = soundPath;
	}

	public int getSoundTime() {
		return soundTime;
	}

	public void setSoundTime(int soundTime) {
		this.soundTime = soundTime;
	}

	public int getPlayStatus() {
		return playStatus;
	}

	public void setPlayStatus(int playStatus) {
		this.playStatus = playStatus;
	}
}
