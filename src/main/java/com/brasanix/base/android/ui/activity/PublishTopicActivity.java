/*
 * Checks a new topic's title and text, lets the user pick a board when the intent brought none,
 * and sends the topic on a background task. onCreate loads the draft kept under draftId. initData
 * reads the board extras before initViews shows the board's name. The first tap on the board
 * picker loads the boards on a BoardListAsyncTask; later taps show the kept list again, and a tap
 * on a row sets boardId and boardName for publish. publicTopic validates the input, then hands the
 * title and the built content to PublishTopicAsyncTask, which drops the draft and closes the
 * screen on success.
 */
package com.brasanix.base.android.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.model.ForumModel;
import com.brasanix.forum.android.model.TopicDraftModel;
import com.brasanix.forum.android.service.BoardService;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.BoardServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Publishes a topic: title and text (faces, photos) in the board of the extras "boardId" and
 * "boardName", or, without a board, in the board chosen from the forum's boards. What is left
 * unsent may be kept as a draft (id 1; polls keep theirs under 2, replies under 3).
 */
public class PublishTopicActivity extends BasePublishTopicActivityWithDraft {

	/**
	 * 0 means no board is chosen yet; publicTopic warns about it while the picker is visible.
	 */
	protected long boardId;
	protected String boardName;
	protected List<BoardModel> boardList;
	/**
	 * Key of this screen's draft. A subclass changes it in an instance initializer, which runs
	 * before onCreate reads it; RepostTopicActivity uses 5.
	 */
	protected long draftId = 1L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the draft under the current draftId, so the value a subclass set at construction
		// is the one used.
		getDraft(draftId);
	}

	@Override
	protected void initData() {
		super.initData();
		// A missing extra gives 0, the same as no board, so the user must then pick one.
		boardId = getIntent().getLongExtra("boardId", 0);
		boardName = getIntent().getStringExtra("boardName");
	}

	protected String getLayoutName() {
		return "mc_forum_publish_topic_activity";
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId(getLayoutName()));
		super.initViews();
		titleLabelText.setText(resource.getStringId("mc_forum_publish_title"));
		// With a board from the intent, its name replaces the picker's text; with 0 the picker
		// keeps its own text.
		if (boardId != 0) {
			selectBoardImg.setText(boardName);
		}
	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
		selectBoardImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideSoftKeyboard();
				// The boards are fetched only once. A failed load leaves boardList null, so the
				// next tap tries again.
				if (boardList == null) {
					new BoardListAsyncTask().execute();
				} else {
					boardListview.setVisibility(View.VISIBLE);
				}
			}
		});
		boardListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes boardList and the adapter's names alike, because onPostExecute
				// fills both in the same loop; a board that isBoardOffered drops is left out of
				// both, so the indexes still match.
				boardId = boardList.get(position).getBoardId();
				boardName = boardList.get(position).getBoardName();
				selectBoardImg.setText(boardName);
				boardListview.setVisibility(View.GONE);
			}
		});
	}

	/** Whether the board may be chosen from: every board but the ones a subclass leaves out. */
	protected boolean isBoardOffered(BoardModel board) {
		return true;
	}

	@Override
	protected boolean publicTopic() {
		String title = titleEdit.getText().toString().trim();
		String content = contentEdit.getText().toString().trim();
		// Checks run in order: board, empty title, long title, empty content, long content, and
		// only the first failure is shown. A board is required only while the picker is visible,
		// so a layout that hides the picker can publish with boardId 0.
		if (boardId == 0 && selectBoardImg.getVisibility() == View.VISIBLE) {
			warnMessageById("mc_forum_publish_select_board");
		} else if (StringUtil.isEmpty(title)) {
			warnMessageById("mc_forum_publish_min_title_length_error");
		} else if (title.length() > titleMaxLen) {
			warnMessageById("mc_forum_publish_max_title_length_error");
		} else if (StringUtil.isEmpty(content)) {
			warnMessageById("mc_forum_publish_min_length_error");
		} else if (content.length() > contentMaxLen) {
			warnMessageById("mc_forum_publish_max_length_error");
		} else {
			// Set once the input passes, even when locationComplete is still false and nothing is
			// sent on this call.
			canPublishTopic = true;
			if (locationComplete) {
				// The trimmed content is wrapped in the JSON the posts service builds, and that
				// JSON is what gets sent.
				String contentStr = new PostsServiceImpl(this).createPublishTopicJson(content, "\u00df",
						"\u00e1", null, null, 0);
				// params[0] is the title and params[1] the JSON, the order in which doInBackground
				// reads them.
				new PublishTopicAsyncTask().execute(title, contentStr);
				return true;
			}
		}
		// Reached after any warning and while the location is not yet complete; nothing has been
		// sent.
		return false;
	}

	/** Sends the topic; null on success, else an error code. */
	protected String publish(PostsService postsService, String title, String content) {
		// Called from doInBackground, so it runs off the UI thread. RepostTopicActivity overrides
		// it and sends to the same boardId with the same location fields.
		return postsService.publishTopic(boardId, title, content, longitude, latitude, locationStr,
				requireLocation);
	}

	@Override
	protected boolean exitCheckChanged() {
		// Only typed text counts as a change. Whitespace alone does not, and neither does a chosen
		// board on its own.
		return titleEdit.getText().toString().trim().length() > 0
				|| contentEdit.getText().toString().trim().length() > 0;
	}

	@Override
	protected void exitSaveEvent() {
		// The draft is written before finish closes the screen.
		saveAsDraft(draftId, new TopicDraftModel());
		finish();
	}

	@Override
	protected TopicDraftModel saveOtherDataToDraft(TopicDraftModel draft) {
		// Returns the model unchanged, so this screen adds nothing beyond what the base class
		// stores.
		return draft;
	}

	@Override
	protected void restoreOtherViewFromDraft(TopicDraftModel draft) {
	}

	/**
	 * Loads the forum's boards for the picker, from the kept forum info first and from the network
	 * only when there is none.
	 */
	class BoardListAsyncTask extends AsyncTask<Void, Void, ForumModel> {

		@Override
		protected ForumModel doInBackground(Void... params) {
			BoardService boardService = new BoardServiceImpl(PublishTopicActivity.this);
			ForumModel forum = boardService.getForumInfo();
			return forum != null ? forum : boardService.getForumInfoByNet();
		}

		@Override
		protected void onPostExecute(ForumModel forum) {
			// On an error code, boardList stays null, so the list is not shown and a later tap
			// retries.
			if (forum.getErrorCode() != null) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(PublishTopicActivity.this, forum.getErrorCode()));
				return;
			}
			boardList = new ArrayList<BoardModel>();
			List<String> names = new ArrayList<String>();
			// getBoards flattens every category into single boards. isBoardOffered then drops any
			// board a subclass excludes, such as the source board of a repost.
			for (BoardModel board : UserBannedActivity.getBoards(forum)) {
				if (isBoardOffered(board)) {
					boardList.add(board);
					names.add(board.getBoardName());
				}
			}
			boardListview.setAdapter(new ArrayAdapter<String>(PublishTopicActivity.this,
					resource.getLayoutId("mc_forum_publish_board_item"), names));
			boardListview.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends the topic off the UI thread. onPreExecute shows progress and locks the button;
	 * onPostExecute unlocks it and reports the outcome.
	 */
	class PublishTopicAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			hideSoftKeyboard();
			showProgressDialog("mc_forum_warn_publish", this);
			publishIng = true;
			// The button stays disabled until onPostExecute, so a second tap can't start another
			// send meanwhile.
			publishBtn.setEnabled(false);
		}

		@Override
		protected String doInBackground(String... params) {
			return publish(new PostsServiceImpl(PublishTopicActivity.this), params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			hideProgressDialog();
			publishIng = false;
			publishBtn.setEnabled(true);
			// null means the topic was sent: the draft is dropped and the screen closed. Otherwise
			// the text stays for a retry, and the message shows the converted error followed by a
			// failure line.
			if (result == null) {
				warnMessageById("mc_forum_publish_succ");
				deleteDraft(draftId);
				finish();
			} else {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(PublishTopicActivity.this, result) + "\n"
						+ getString(resource.getStringId("mc_forum_warn_publish_fail")));
			}
		}
	}
}
