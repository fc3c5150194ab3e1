/*
 * Keeps the typed title and text of a publish screen in private shared preferences, as one small
 * JSON string per draft id. On request it offers that draft back in a dialog that either refills
 * the screen or deletes the entry. Subclasses choose the id, add their own data through
 * saveOtherDataToDraft and restore their own views through restoreOtherViewFromDraft, which
 * getDraft calls only after the user confirms. The audio fields and the upload task share
 * audioPath: it holds the local file before the upload and the server's path after a successful
 * one, when uploadAudioSucc runs.
 */
package com.brasanix.base.android.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.TopicDraftModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A publish screen whose text can be kept on the device as a draft under an id (a reply that
 * could not be sent, or one the user kept on leaving) and offered again when the screen opens.
 * It also holds the recorded audio and the friends mentioned in the post.
 */
public abstract class BasePublishTopicActivityWithDraft extends BasePublishTopicActivity {

	/**
	 * Name of the preferences file that all drafts share; each draft is one entry keyed "draft"
	 * plus its id, so id 4 is stored under "draft4".
	 */
	private static final String DRAFT_PREFS = "mc_forum_draft";

	protected boolean hasAudio = false;
	protected String audioPath;
	protected int audioDuration;
	protected List<UserInfoModel> mentionedFriends = new ArrayList<UserInfoModel>();
	protected List<UserInfoModel> userInfoModels = new ArrayList<UserInfoModel>();

	/** The checks and the sending are the subclass's; nothing is shared here. */
	@Override
	protected boolean publicTopic() {
		return true;
	}

	/** Called once the audio, when there is any, is on the server and audioPath is its path. */
	protected void uploadAudioSucc() {
	}

	/** Offers the draft kept under the id, if there is one: yes fills the screen with it, no drops it. */
	protected void getDraft(final long draftId) {
		// A missing entry gives null, which means there is no draft and no dialog is shown.
		String json = getSharedPreferences(DRAFT_PREFS, MODE_PRIVATE).getString("draft" + draftId, null);
		if (json == null) {
			return;
		}
		final TopicDraftModel draft = new TopicDraftModel();
		try {
			JSONObject obj = new JSONObject(json);
			draft.setTitle(obj.optString("title"));
			draft.setContent(obj.optString("content"));
		} catch (Exception e) {
			// A stored string that does not parse as JSON ends the method with no dialog, and the
			// entry is left in place.
			return;
		}
		new AlertDialog.Builder(this).setTitle(resource.getStringId("mc_forum_dialog_tip"))
				.setMessage(resource.getStringId("mc_forum_warn_load_draft"))
				.setPositiveButton(resource.getStringId("mc_forum_dialog_confirm"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						titleEdit.setText(draft.getTitle());
						contentEdit.setText(draft.getContent());
						// The subclass restores whatever else it keeps; the draft here carries
						// only the title and content read back from the JSON.
						restoreOtherViewFromDraft(draft);
					}
				}).setNegativeButton(resource.getStringId("mc_forum_dialog_cancel"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Declining removes the entry, so the same draft is not offered again.
						deleteDraft(draftId);
					}
				}).show();
	}

	/** Keeps the title and text, and what saveOtherDataToDraft adds, under the id. */
	protected void saveAsDraft(long draftId, TopicDraftModel draft) {
		draft.setTitle(titleEdit.getText().toString());
		draft.setContent(contentEdit.getText().toString());
		// The subclass may return the same draft or another one; only the title and content of the
		// returned draft are written to the JSON.
		draft = saveOtherDataToDraft(draft);
		try {
			String json = new JSONObject().put("title", draft.getTitle()).put("content", draft.getContent()).toString();
			// commit writes synchronously on the calling thread; an exception while building the
			// JSON is swallowed and nothing is stored.
			getSharedPreferences(DRAFT_PREFS, MODE_PRIVATE).edit().putString("draft" + draftId, json).commit();
		} catch (Exception e) {
		}
	}

	protected void deleteDraft(long draftId) {
		SharedPreferences.Editor editor = getSharedPreferences(DRAFT_PREFS, MODE_PRIVATE).edit();
		// Removing a key that is absent leaves the file unchanged.
		editor.remove("draft" + draftId).commit();
	}

	/**
	 * Called by saveAsDraft after the title and content from the edit fields are already set on
	 * the draft.
	 */
	protected abstract TopicDraftModel saveOtherDataToDraft(TopicDraftModel draft);

	/**
	 * Called only from the confirm button of getDraft's dialog, after the title and content edits
	 * are filled.
	 */
	protected abstract void restoreOtherViewFromDraft(TopicDraftModel draft);

	/** Uploads the recorded audio; on success audioPath becomes its path on the server. */
	class UploadAudioFileAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			// The publish button stays disabled while the upload runs, so a second publish cannot
			// start meanwhile.
			publishIng = true;
			publishBtn.setEnabled(false);
		}

		@Override
		protected String doInBackground(Void... params) {
			return new PostsServiceImpl(BasePublishTopicActivityWithDraft.this).uploadAudio(audioPath);
		}

		@Override
		protected void onPostExecute(String result) {
			publishIng = false;
			publishBtn.setEnabled(true);
			// A result starting with "#" carries an error code after the mark, e.g. "#x" gives the
			// code "x", which becomes a message; audioPath then keeps the local path and
			// uploadAudioSucc is not called.
			if (result.startsWith("#")) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(BasePublishTopicActivityWithDraft.this,
						result.substring(1)));
			} else {
				// Replaces the local path with the server's before uploadAudioSucc reads it.
				audioPath = result;
				uploadAudioSucc();
			}
		}
	}
}
