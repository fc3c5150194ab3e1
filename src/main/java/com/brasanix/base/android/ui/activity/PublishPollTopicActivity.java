/*
 * Adds a list of choice rows under the usual publish form. initViews builds two rows and the add
 * button appends more. Each row's delete image removes that row while more than two remain, and
 * the rows are renumbered after every change. publicTopic collects the trimmed, non-empty choices
 * into pollItems, which publish then sends, so publicTopic has to run before publish.
 */
package com.brasanix.base.android.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.forum.android.service.PostsService;

import java.util.ArrayList;
import java.util.List;

/**
 * Publishes a topic with a poll: two choices to begin with, more added with the add button, each
 * but the last two removable; readers vote for one of them.
 */
public class PublishPollTopicActivity extends PublishTopicActivity {

	private static final int MIN_POLL_ITEMS = 2;

	private LinearLayout pollBox;
	private List<String> pollItems;

	{
		// Draft id 2, so this screen's draft is kept apart from the announcement screen's id 4.
		draftId = 2L;
	}

	@Override
	protected void initViews() {
		super.initViews();
		titleLabelText.setText(resource.getStringId("mc_forum_publish_vote"));
		findViewById(resource.getViewId("mc_froum_add_box")).setVisibility(View.VISIBLE);
		pollBox = (LinearLayout) findViewById(resource.getViewId("mc_forum_publish_vote_box"));
		for (int i = 0; i < MIN_POLL_ITEMS; i++) {
			addPollItem();
		}
	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
		findViewById(resource.getViewId("mc_froum_add_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addPollItem();
			}
		});
	}

	private void addPollItem() {
		// Inflated with pollBox as parent but not attached, so its layout parameters come from the
		// box; addView below attaches it.
		final View item = getLayoutInflater().inflate(resource.getLayoutId("mc_forum_widget_poll_edit_item"),
				pollBox, false);
		item.findViewById(resource.getViewId("mc_forum_publish_vote_delete_img")).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Counts rows whether filled or not, so at least two rows always stay on
						// screen.
						if (pollBox.getChildCount() > MIN_POLL_ITEMS) {
							pollBox.removeView(item);
							numberPollItems();
						}
					}
				});
		pollBox.addView(item);
		numberPollItems();
	}

	private void numberPollItems() {
		// Numbers follow the current order, so removing row 2 of 3 turns the old third row into
		// "2.".
		for (int i = 0; i < pollBox.getChildCount(); i++) {
			((TextView) pollBox.getChildAt(i).findViewById(resource.getViewId("mc_forum_publish_vote_num_text")))
					.setText((i + 1) + ".");
		}
	}

	@Override
	protected boolean publicTopic() {
		pollItems = new ArrayList<String>();
		for (int i = 0; i < pollBox.getChildCount(); i++) {
			String item = ((EditText) pollBox.getChildAt(i).findViewById(
					resource.getViewId("mc_forum_publish_vote_conent_edit"))).getText().toString().trim();
			// Blank or space-only rows are skipped; e.g. three rows with one blank give two
			// choices, which is enough.
			if (item.length() > 0) {
				pollItems.add(item);
			}
		}
		// Fewer than two filled choices stops publishing with a warning before the base screen's
		// checks run.
		if (pollItems.size() < MIN_POLL_ITEMS) {
			warnMessageById("mc_forum_poll_item_not_null");
			return false;
		}
		return super.publicTopic();
	}

	@Override
	protected String publish(PostsService postsService, String title, String content) {
		// Sends the choices collected by the latest publicTopic, together with the location fields
		// the base screen keeps.
		return postsService.publishPollTopic(boardId, title, content, pollItems, longitude, latitude,
				locationStr, requireLocation);
	}
}
