/*
 * Wraps one inflated poll row around a PollItemModel. The select box flips the check box and
 * reports the new state to the delegate. updateResultView copies the vote count and ratio into the
 * model and shows them. The caller places the row through getView, and decides in the delegate how
 * selections of different choices interact.
 */
package com.brasanix.base.android.ui.activity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.base.forum.android.util.MCStringBundleUtil;
import com.brasanix.forum.android.model.PollItemModel;

/**
 * One choice of a poll: a tap selects or unselects it (the delegate is told); once the results
 * are known it shows the choice's votes and share.
 */
public class MCPollSelectBar {

	/**
	 * This is called after the check box has already flipped, so select is the new state. The
	 * delegate can reverse it with setSelect, for example to limit how many choices are selected.
	 */
	public interface SelectPollDelegate {
		void onItemSelect(View view, MCPollSelectBar selectBar, boolean select);
	}

	private Context context;
	private MCResource resource;
	private PollItemModel pollItem;
	private View view;
	private CheckBox selectBtn;
	private View resultBox;
	private ProgressBar resultProgress;
	private TextView resultText;

	public MCPollSelectBar(LayoutInflater inflater, MCResource resource, PollItemModel pollItem,
			final SelectPollDelegate delegate, Context context) {
		this.context = context;
		this.resource = resource;
		this.pollItem = pollItem;
		view = inflater.inflate(resource.getLayoutId("mc_forum_widget_poll_select_item"), null);
		selectBtn = (CheckBox) view.findViewById(resource.getViewId("mc_froum_select_btn"));
		((TextView) view.findViewById(resource.getViewId("mc_forum_poll_item_text")))
				.setText(pollItem.getNum() + ". " + pollItem.getPollName());
		resultBox = view.findViewById(resource.getViewId("mc_froum_poll_result_box"));
		resultProgress = (ProgressBar) view.findViewById(resource.getViewId("mc_forum_vote_rs_progress"));
		resultText = (TextView) view.findViewById(resource.getViewId("mc_forum_vote_num_lable_text"));
		view.findViewById(resource.getViewId("mc_froum_select_box")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The listener sits on the whole select box, and each tap flips the check box from
				// its current state.
				setSelect(!selectBtn.isChecked());
				delegate.onItemSelect(v, MCPollSelectBar.this, selectBtn.isChecked());
			}
		});
	}

	public PollItemModel getPollItem() {
		return pollItem;
	}

	public View getView() {
		return view;
	}

	public void setSelect(boolean select) {
		selectBtn.setChecked(select);
	}

	/** Shows the votes and the share of the choice, as the answer to a vote gives them. */
	public void updateResultView(PollItemModel result) {
		// The new counts are also written into the held item, so getPollItem reflects the results
		// afterwards.
		pollItem.setTotalNum(result.getTotalNum());
		pollItem.setRatio(result.getRatio());
		// The ratio is used directly as the progress value, on the scale of the progress bar's
		// maximum.
		resultProgress.setProgress(result.getRatio());
		// The vote count and the ratio fill the placeholders of mc_forum_poll_result, in that
		// order.
		resultText.setText(MCStringBundleUtil.resolveString(resource.getStringId("mc_forum_poll_result"),
				new String[] { "" + result.getTotalNum(), "" + result.getRatio() }, context));
		// The result box stays hidden until the first results arrive.
		resultBox.setVisibility(View.VISIBLE);
	}
}
