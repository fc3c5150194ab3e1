/*
 * Reads the list and the start index in initData and sets up the seek bar so that its progress is
 * a list index. currentPosition follows the bar as it moves, and a click hands that index to the
 * callback and closes the screen.
 */
package com.pelmevex.android.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.pelmevex.android.model.InfoTopicModel;
import com.pelmevex.android.ui.activity.helper.ABMGlobalHelper;

import java.util.List;

/**
 * Jumps to another article of the board (extras "currentPosition" and "infoTopicList"): the seek
 * bar picks an article, its title shows on the button, and the button takes the detail screen
 * there through ABMGlobalHelper.FastChangeItemCallback.gotoItem.
 */
public class FastChangeDetailItemActivity extends BaseActivity {

	private List<InfoTopicModel> infoTopicList;
	private int currentPosition;
	private Button fastTitleBtn;
	private SeekBar fastSeekbar;

	@Override
	protected void initData() {
		infoTopicList = (List<InfoTopicModel>) getIntent().getSerializableExtra("infoTopicList");
		currentPosition = getIntent().getIntExtra("currentPosition", 0);
	}

	@Override
	protected void initViews() {
		setContentView(infoResource.getLayoutId("fastchange_detail_item"));
		fastTitleBtn = (Button) findViewById(infoResource.getViewId("fast_title_btn"));
		fastSeekbar = (SeekBar) findViewById(infoResource.getViewId("fast_seekbar"));
		// Max is the last index, so progress runs from 0 to size-1; ten articles give a max of 9.
		// The list needs at least one article.
		fastSeekbar.setMax(infoTopicList.size() - 1);
		fastSeekbar.setProgress(currentPosition);
		fastTitleBtn.setText(infoTopicList.get(currentPosition).getTitle());
	}

	@Override
	protected void initWidgetActions() {
		fastSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Kept so that the click uses the last position picked.
				currentPosition = progress;
				fastTitleBtn.setText(infoTopicList.get(progress).getTitle());
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		fastTitleBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Calls whatever callback ABMGlobalHelper holds at click time. finish then closes
				// this screen so the detail screen shows the new article.
				ABMGlobalHelper.getInstance(getApplicationContext()).getFastChangeItemCallback().gotoItem(currentPosition);
				finish();
			}
		});
	}
}
