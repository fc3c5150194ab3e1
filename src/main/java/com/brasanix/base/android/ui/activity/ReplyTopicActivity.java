/*
 * Lets the user reply to a forum topic, optionally with audio, and keeps unsent text as a draft.
 * initData reads the board, topic, reply target, page and quote flag from the launching intent,
 * and initViews hides the title and board inputs a new topic would need. publicTopic checks the
 * content, then either uploads the audio first or calls uploadAudioSucc directly. uploadAudioSucc
 * builds the JSON body and starts ReplyAsyncTask. On failure the draft stored under draftId is
 * saved; on success the static delegate is notified, the draft is deleted and the activity closes.
 */
package com.brasanix.base.android.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.delegate.ReplyRetrunDelegate;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.TopicDraftModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ReplyTopicActivity extends BasePublishTopicActivityWithDraft
        implements MCConstant {
    /**
     * Defaults to -1 both here and when the "toReplyId" extra is missing; it is sent to the task
     * as a string and parsed back there.
     */
    private long toReplyId = -1;
    private long pageFrom;
    private boolean isQuoteTopic = true;
    private long boardId;
    private long topicId;
    private String boardName;
    private ArrayList<UserInfoModel> postsUserList;
    /**
     * Static, so one delegate is shared by every instance; it is set from outside through
     * setReplyRetrunDelegate and only called after a successful reply.
     */
    private static ReplyRetrunDelegate replyRetrunDelegate;
    
    /**
     * Key used for loading, saving and deleting this screen's draft.
     */
    protected long draftId = 3L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the draft under draftId; the same key is used when saving on failure or exit
        // and when deleting on success.
        getDraft(draftId);
    }

    protected void initData() {
        super.initData();

        Intent intent = getIntent();
        if (intent != null) {
            // Missing numeric extras fall back to 0, except toReplyId, which uses -1.
            boardId = intent.getLongExtra("boardId", 0);
            boardName = intent.getStringExtra("boardName");
            topicId = intent.getLongExtra("topicId", 0);

            toReplyId = intent.getLongExtra("toReplyId", -1);
            pageFrom = intent.getLongExtra("pageFrom", 0);
            isQuoteTopic = intent.getBooleanExtra("isQuoteTopic", true);

            // The users from the launching intent are added to the inherited userInfoModels list.
            postsUserList = (ArrayList<UserInfoModel>) intent.getSerializableExtra("postsUserList");
            userInfoModels.addAll(postsUserList);
        }
    }

    protected void initViews() {
        // The layout is set before super.initViews, and the findViewById calls below depend on it
        // being in place.
        setContentView(resource.getLayoutId("mc_forum_publish_topic_activity"));
        super.initViews();
        
        titleLabelText.setText(resource.getStringId("mc_forum_warn_photo_reply_topic"));
        
        // A reply has no title or board choice, so those inputs and their divider are hidden.
        titleEdit.setVisibility(View.GONE);
        findViewById(resource.getViewId("mc_forum_publish_board_edit")).setVisibility(View.GONE);
        findViewById(resource.getViewId("mc_froum_line_image")).setVisibility(View.GONE);
    }

    protected void initWidgetActions() {
        super.initWidgetActions();
    }

    /**
     * Returns true only when publishing actually starts. Empty text is allowed if audio is
     * attached, and non-empty text over 7000 characters is rejected: 7001 characters gives the
     * max-length warning. If location lookup has not finished, it returns false even though
     * canPublishTopic is already set.
     */
    protected boolean publicTopic() {
        super.publicTopic();
        boolean checkVal = false;
        String content = contentEdit.getText().toString();
        if (StringUtil.isEmpty(content) && !hasAudio) {
            warnMessageById("mc_forum_publish_min_length_error");
        } else if (!StringUtil.isEmpty(content)
                && content.length() > 7000) {
            warnMessageById("mc_forum_publish_max_length_error");
        } else {
            checkVal = true;
            canPublishTopic = true;
            if (locationComplete) {
                if (hasAudio) {
                    // With audio, UploadAudioFileAsyncTask runs first; without it, the reply step
                    // runs right away.
                    new UploadAudioFileAsyncTask().execute();
                } else {
                    uploadAudioSucc();
                }
            } else {
                checkVal = false;
            }
        }
        return checkVal;
    }
    
    /**
     * Builds the post JSON from the trimmed text, the mentioned friends and the audio fields, then
     * hands everything to ReplyAsyncTask.
     */
    protected void uploadAudioSucc(){
        super.uploadAudioSucc();
        String content = contentEdit.getText().toString();
        PostsService postsService = new PostsServiceImpl(ReplyTopicActivity.this);
        String contentStr = postsService.createPublishTopicJson(
                content.trim(), "\u00df", "\u00e1", 
                mentionedFriends, audioPath, audioDuration);

        // All seven arguments go in as strings, in the order doInBackground reads them by index:
        // board, topic, content, empty title, reply target, quote flag, page. For example boardId
        // 12 becomes "12".
        new ReplyAsyncTask().execute(boardId + "", topicId + "", contentStr,
                "", toReplyId + "", Boolean.toString(isQuoteTopic),
                pageFrom + "");
    }

    /**
     * Counts as changed when the trimmed text is non-empty or audio is attached; whitespace-only
     * text with no audio counts as unchanged.
     */
    protected boolean exitCheckChanged() {
        return (!contentEdit.getText().toString().trim().equals("") 
                || hasAudio);
    }

    class ReplyAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // The soft keyboard is hidden before the progress dialog is shown.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
            try {
                showProgressDialog("mc_forum_warn_reply", this);
            } catch (Exception e) {

            }
            // publishIng and the disabled button block a second submit while this task runs;
            // onPostExecute resets both.
            publishIng = true;
            publishBtn.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... params) {

            PostsService postsService = new PostsServiceImpl(ReplyTopicActivity.this);
            long boardId = Long.parseLong(params[0]);
            long topicId = Long.parseLong(params[1]);
            String rContent = params[2];
            String rTitle = params[3];
            long toReplyId = Long.parseLong(params[4]);
            boolean isQuote = new Boolean(params[5]);
            long pageFrom = Long.parseLong(params[6]);
            // The location fields from the base class are sent with the reply.
            return postsService.replyTopic(boardId, topicId, rContent, rTitle, toReplyId, isQuote,
                    pageFrom, longitude, latitude, locationStr, requireLocation);
        }
        @Override
        protected void onPostExecute(String result) {
            publishBtn.setEnabled(true);
            publishIng = false;
            try {
                hideProgressDialog();
            } catch (Exception e) {

            }

            // A null result means success. A non-empty result is an error code that is shown to
            // the user and the draft is saved. An empty string shows nothing and saves nothing.
            if (result != null) {
                if (!result.equals("")) {
                    String message = MCForumErrorUtil.convertErrorCode(ReplyTopicActivity.this, result)
                            + "\n"
                            + getString(resource
                                    .getStringId("mc_forum_warn_publish_fail"));
                    warnMessageByStr(message);
                    saveAsDraft(draftId, new TopicDraftModel());
                }
            } else {
                // The getter reads the same static field that the next line calls.
                if (getReplyRetrunDelegate() != null) {
                    replyRetrunDelegate.replyReturn();
                }

                warnMessageById("mc_forum_reply_succ");
                // The draft is deleted only after a successful reply, so an old draft is not
                // restored next time.
                deleteDraft(draftId);

                finish();
            }
        }
    }

    public static ReplyRetrunDelegate getReplyRetrunDelegate() {
        return replyRetrunDelegate;
    }

    public static void setReplyRetrunDelegate(ReplyRetrunDelegate replyRetrunDelegate) {
        ReplyTopicActivity.replyRetrunDelegate = replyRetrunDelegate;
    }

    @Override
    protected List<String> getRecycledImgUrls() {
        return null;
    }

	@Override
	protected void exitSaveEvent() {
        // Leaving through the save-on-exit path stores the draft under the same key before
        // closing.
        saveAsDraft(draftId, new TopicDraftModel());
        finish();
	}

    @Override
    protected TopicDraftModel saveOtherDataToDraft(TopicDraftModel draft) {
        return draft;
    }

    @Override
    protected void restoreOtherViewFromDraft(TopicDraftModel draft) {
    }
}
