// Shell: its job comes with a later issue.
package com.brasanix.base.android.ui.activity;

import android.os.AsyncTask;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brasanix.forum.android.model.TopicDraftModel;
import com.brasanix.forum.android.model.UserInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A publish screen that keeps what was written as a draft.
 */
public abstract class BasePublishTopicActivityWithDraft extends BaseActivity {

	protected TextView titleLabelText;
	protected EditText titleEdit;
	protected EditText contentEdit;
	protected Button publishBtn;
	protected boolean publishIng;
	protected boolean canPublishTopic;
	protected boolean locationComplete;
	protected boolean hasAudio;
	protected String audioPath;
	protected int audioDuration;
	protected List<UserInfoModel> mentionedFriends;
	protected List<UserInfoModel> userInfoModels = new ArrayList<UserInfoModel>();
	protected double longitude;
	protected double latitude;
	protected String locationStr;
	protected int requireLocation;

	protected void initData() {
	}

	protected void initViews() {
	}

	protected void initWidgetActions() {
	}

	protected boolean publicTopic() {
		return false;
	}

	protected void uploadAudioSucc() {
	}

	protected void getDraft(long draftId) {
	}

	protected void saveAsDraft(long draftId, TopicDraftModel draft) {
	}

	protected void deleteDraft(long draftId) {
	}

	protected abstract void exitSaveEvent();

	protected abstract TopicDraftModel saveOtherDataToDraft(TopicDraftModel draft);

	protected abstract void restoreOtherViewFromDraft(TopicDraftModel draft);

	protected class UploadAudioFileAsyncTask extends AsyncTask<Void, Void, String> {
		protected String doInBackground(Void... params) {
			return null;
		}
	}
}
