/*
 * Keeps what subclass list adapters need to show audio blocks, and builds a new audio view for
 * each SoundModel, tied to this list's tag.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.brasanix.base.android.ui.activity.view.MCMsgChatAudioView;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.SoundModel;

/**
 * Base of the lists whose posts may hold audio blocks.
 */
public abstract class BaseSoundListAdapter extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected MCResource resource;
	/** Names this list to the audio player (MediaService). */
	protected String tag;

	public BaseSoundListAdapter(Context context, String tag, LayoutInflater inflater) {
		this.context = context;
		this.tag = tag;
		this.inflater = inflater;
		this.resource = MCResource.getInstance(context);
	}

	/** The view of an audio block: its length; a tap has MediaService play it for this list's tag. */
	protected View getSoundView(SoundModel soundModel) {
		// Built fresh on each call. The tag passed in is what links playback to this list.
		MCMsgChatAudioView view = new MCMsgChatAudioView(context, null);
		view.setSoundModel(soundModel, null, tag);
		return view;
	}
}
