/*
 * Inflates its layout into itself, using the name getLayoutName returns, which subclasses
 * override. It draws a sound's state from the last model MediaService reported. A tap always sends
 * PLAY, because the service itself turns a PLAY of the sound already playing under the same tag
 * into a stop.
 */
package com.brasanix.base.android.ui.activity.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.service.MediaService;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.SoundModel;

/**
 * The sound of a message from the other user in a chat (and of a notice): its length and whether
 * it plays; a tap has MediaService play it, or stop it when it plays.
 */
public class MCMsgChatAudioView extends LinearLayout {

	protected MCResource resource;
	private ImageView audioImg;
	private MCProgressBar loading;
	private TextView timeText;

	public MCMsgChatAudioView(Context context, AttributeSet attrs) {
		super(context, attrs);
		resource = MCResource.getInstance(context);
		// getLayoutName is called from the constructor, so an override must not rely on its own
		// class's fields, which are not yet set.
		LayoutInflater.from(context).inflate(resource.getLayoutId(getLayoutName()), this, true);
		audioImg = (ImageView) findViewById(resource.getViewId("mc_forum_msg_audio_img"));
		loading = (MCProgressBar) findViewById(resource.getViewId("mc_forum_audio_loading"));
		timeText = (TextView) findViewById(resource.getViewId("mc_forum_msg_time_text"));
	}

	protected String getLayoutName() {
		return "mc_forum_msg_chat_audio_view";
	}

	/**
	 * Shows the sound; playingModel is the sound MediaService last reported for tag (or null),
	 * which tells whether this one loads or plays.
	 */
	public void setSoundModel(final SoundModel soundModel, SoundModel playingModel, final String tag) {
		// Only a reported model with the same sound path counts; any other sound, or null, shows
		// as stopped. For example, a model in PLAY_LOADING with the same path shows the spinner
		// next to the idle icon.
		int status = playingModel != null && playingModel.getSoundPath().equals(soundModel.getSoundPath())
				? playingModel.getPlayStatus() : SoundModel.PLAY_STOP;
		// Shows the seconds followed by two apostrophes, so 12 appears as 12''.
		timeText.setText(soundModel.getSoundTime() + "''");
		audioImg.setImageResource(resource.getDrawableId(status == SoundModel.PLAY_PLAYING
				? "mc_forum_voice_play_h" : "mc_forum_voice_play_n"));
		if (status == SoundModel.PLAY_LOADING) {
			loading.show();
		} else {
			loading.hide();
		}
		// The listener is set again on every call, so a reused row plays the sound it now shows.
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), MediaService.class);
				intent.putExtra(MediaService.SERVICE_TAG, tag);
				intent.putExtra(MediaService.SERVICE_STATUS, MediaService.PLAY);
				intent.putExtra(MediaService.SERVICE_MODEL, soundModel);
				getContext().startService(intent);
			}
		});
	}
}
