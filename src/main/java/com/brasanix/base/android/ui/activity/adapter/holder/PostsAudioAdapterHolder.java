package com.brasanix.base.android.ui.activity.adapter.holder;

/**
 * The type of two fields the posts list declares for its audio blocks and never sets; it holds
 * nothing, as the audio blocks are the views of BaseSoundListAdapter.getSoundView.
 */
public class PostsAudioAdapterHolder {
}
