/*
 * Keeps at most one MediaPlayer, together with the sound it plays and the tag of the view that
 * asked for it. Start commands drive these three fields. Every way a sound ends goes through stop:
 * completion, error, failed setup, a new PLAY, and destroy. So the player is released once and
 * exactly one stop broadcast follows each loading one.
 */
package com.brasanix.base.android.ui.activity.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.brasanix.forum.android.model.SoundModel;

/**
 * Plays the audio of posts and messages, one sound at a time. A start with service_status PLAY
 * plays service_model for the screen part named service_tag (playing the same sound again stops
 * it); STOP stops what plays for that tag. Each change of the playing sound is broadcast on
 * com_brasanix_media_service<package> with service_tag and service_model (its playStatus set).
 */
public class MediaService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	public static final String SERVICE_TAG = "service_tag";
	public static final String SERVICE_STATUS = "service_status";
	public static final String SERVICE_MODEL = "service_model";

	/**
	 * Only PLAY and STOP are acted on. A missing status defaults to 0 and does nothing.
	 */
	public static final int PLAY = 1;
	public static final int STOP = 6;

	/**
	 * These three fields are set together in play and cleared together in stop. A non-null
	 * mediaPlayer marks that a sound is current.
	 */
	private MediaPlayer mediaPlayer;
	private SoundModel currSoundModel;
	private String currTag;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The service always returns START_NOT_STICKY, so the system does not restart it with a
		// null intent after killing it. The check guards that case anyway.
		if (intent == null) {
			return START_NOT_STICKY;
		}
		String tag = intent.getStringExtra(SERVICE_TAG);
		int status = intent.getIntExtra(SERVICE_STATUS, 0);
		if (status == STOP) {
			// A STOP from a view whose tag is not the current one is ignored, so one view cannot
			// cut off a sound started for another tag.
			if (tag != null && tag.equals(currTag)) {
				stop();
			}
		} else if (status == PLAY) {
			SoundModel soundModel = (SoundModel) intent.getSerializableExtra(SERVICE_MODEL);
			// Example: tag "a" plays x.amr. PLAY("a", x.amr) gives same = true and only stops.
			// PLAY("b", x.amr) or PLAY("a", y.amr) stops the old sound, then plays the new one.
			boolean same = currSoundModel != null && tag != null && tag.equals(currTag)
					&& currSoundModel.getSoundPath().equals(soundModel.getSoundPath());
			// Stop comes first in every case, so the old player is released and its stop broadcast
			// goes out before the new loading one.
			stop();
			if (!same) {
				play(tag, soundModel);
			}
		}
		return START_NOT_STICKY;
	}

	private void play(String tag, SoundModel soundModel) {
		// The fields are set before setDataSource, so both the broadcast and a failure's stop see
		// this sound and tag.
		currTag = tag;
		currSoundModel = soundModel;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		try {
			mediaPlayer.setDataSource(soundModel.getSoundPath());
			mediaPlayer.prepareAsync();
			// Loading is announced once preparation is requested. onPrepared sends the playing
			// state later.
			broadcast(SoundModel.PLAY_LOADING);
		} catch (Exception e) {
			// If setDataSource or prepareAsync fails, the player is released and a stop for this
			// sound is broadcast, so views leave the loading state.
			stop();
		}
	}

	public void onPrepared(MediaPlayer mp) {
		mp.start();
		broadcast(SoundModel.PLAY_PLAYING);
	}

	public void onCompletion(MediaPlayer mp) {
		stop();
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		stop();
		// Returning true tells MediaPlayer the error is handled, so onCompletion is not called as
		// well.
		return true;
	}

	private void stop() {
		// The null check makes stop safe to repeat: a later call, such as onDestroy after
		// completion, neither releases twice nor broadcasts again.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			// The broadcast must come before the fields are cleared, because broadcast reads
			// currSoundModel and currTag.
			broadcast(SoundModel.PLAY_STOP);
			currSoundModel = null;
			currTag = null;
		}
	}

	private void broadcast(int playStatus) {
		// The status is written into the held model object, so the model sent in the extra carries
		// it. currSoundModel must be set when this runs.
		currSoundModel.setPlayStatus(playStatus);
		// The package name makes the action distinct per app, so receivers of the same code in
		// another app do not hear it.
		Intent intent = new Intent("com_brasanix_media_service" + getPackageName());
		intent.putExtra(SERVICE_TAG, currTag);
		intent.putExtra(SERVICE_MODEL, currSoundModel);
		sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stop();
	}
}
