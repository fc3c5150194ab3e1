/*
 * Keeps the activity and the board id and name, and builds a fresh header each time
 * getHeaderSearchView is called. The button starts SearchTopicListActivity with the board and the
 * keyword typed.
 */
package com.brasanix.base.android.ui.activity.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brasanix.base.android.ui.activity.SearchTopicListActivity;
import com.brasanix.base.forum.android.util.MCResource;

/**
 * The search box on top of a topic list: its button opens the search of the board (board id 0:
 * of every board) with the keyword typed.
 */
public class MCHeaderSearchView {

	private Activity activity;
	/**
	 * These default to 0 and null until they are set.
	 */
	private long boardId;
	private String boardName;

	public MCHeaderSearchView(Activity activity) {
		this.activity = activity;
	}

	public void setBoardId(long boardId) {
		this.boardId = boardId;
	}

	public void setBoardName(String boardName) {
		this.boardName = boardName;
	}

	public View getHeaderSearchView() {
		MCResource resource = MCResource.getInstance(activity);
		View view = activity.getLayoutInflater().inflate(resource.getLayoutId("mc_forum_header_topic_search_view"), null);
		final EditText searchEdit = (EditText) view.findViewById(resource.getViewId("mc_forum_search_edit"));
		view.findViewById(resource.getViewId("mc_forum_search_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, SearchTopicListActivity.class);
				// The board id and name are read when the button is clicked, so setters called
				// after the view is built still count.
				intent.putExtra("boardId", boardId);
				intent.putExtra("boardName", boardName);
				// The keyword is sent as typed, untrimmed and possibly empty.
				intent.putExtra("keyword", searchEdit.getText().toString());
				activity.startActivity(intent);
			}
		});
		return view;
	}
}
