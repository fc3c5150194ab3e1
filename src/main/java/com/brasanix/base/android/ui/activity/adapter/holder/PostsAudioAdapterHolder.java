package com.brasanix.base.android.ui.activity.adapter.holder;

/**
 * The views of an audio block of a post, kept by the posts list for the block that plays.
 */
public class PostsAudioAdapterHolder {
}
