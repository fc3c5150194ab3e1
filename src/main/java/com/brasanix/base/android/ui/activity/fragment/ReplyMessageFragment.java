// Shell: its job comes with a later issue.
package com.brasanix.base.android.ui.activity.fragment;

import android.support.v4.app.Fragment;

import com.brasanix.base.android.ui.activity.adapter.PostsNoticeListAdapter;
import com.brasanix.forum.android.model.SoundModel;

/**
 * The reply notices of the message screen.
 */
public class ReplyMessageFragment extends Fragment {

	public void onRefreshs() {
	}

	public void setAdPosition(Integer adPosition) {
	}

	public void setPostsNoticeClickListener(PostsNoticeListAdapter.PostsNoticeClickListener listener) {
	}

	public void updateReceivePlayImg(SoundModel soundModel) {
	}
}
