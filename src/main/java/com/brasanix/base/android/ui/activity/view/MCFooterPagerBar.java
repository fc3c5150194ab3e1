/*
 * Builds the bar view from its layout and keeps the current and total page numbers. All three
 * buttons go through goToPage, which answers an out-of-range request by redrawing the unchanged
 * state, so only a valid page reaches the delegate. updatePagerInfo sets the total, and
 * updateViews keeps the field and buttons in step with the two numbers.
 */
package com.brasanix.base.android.ui.activity.view;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.delegate.GoToPageDelegate;
import com.brasanix.base.forum.android.util.MCResource;

/**
 * The bar under a paged list: previous and next page, and a page number to go to.
 */
public class MCFooterPagerBar {

	private GoToPageDelegate delegate;
	private View view;
	private Button preBtn;
	private Button nextBtn;
	private EditText pageEdit;
	private TextView totalPageText;
	/**
	 * Pages are 1-based. Both start at 1, so a new bar shows "1" and "/1" with both buttons
	 * disabled.
	 */
	private int currentPage = 1;
	private int totalPage = 1;

	public MCFooterPagerBar(Activity activity, GoToPageDelegate delegate) {
		this.delegate = delegate;
		MCResource resource = MCResource.getInstance(activity);
		view = activity.getLayoutInflater().inflate(resource.getLayoutId("mc_forum_widget_footer_page_bar"), null);
		preBtn = (Button) view.findViewById(resource.getViewId("mc_forum_pre_page_btn"));
		nextBtn = (Button) view.findViewById(resource.getViewId("mc_forum_next_page_btn"));
		pageEdit = (EditText) view.findViewById(resource.getViewId("mc_forum_page_edit"));
		totalPageText = (TextView) view.findViewById(resource.getViewId("mc_forum_total_page_text"));
		preBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				goToPage(currentPage - 1);
			}
		});
		nextBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				goToPage(currentPage + 1);
			}
		});
		view.findViewById(resource.getViewId("mc_forum_go_to_btn")).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					// Text that is not a number, such as an empty field or "abc", puts the shown
					// page back into the field instead of loading anything.
					goToPage(Integer.parseInt(pageEdit.getText().toString().trim()));
				} catch (NumberFormatException e) {
					updateViews();
				}
			}
		});
		updateViews();
	}

	public View getView() {
		return view;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	/** Loads the page through the delegate; a page outside 1 to the last one is not loaded. */
	public void goToPage(int page) {
		if (page < 1 || page > totalPage) {
			// The redraw restores the field to the current page after an entry such as 0, or 9
			// when there are 5 pages.
			updateViews();
			return;
		}
		currentPage = page;
		updateViews();
		// The delegate is called after the state and views change, so getCurrentPage already
		// returns the new page inside it.
		delegate.goToPage(page);
	}

	/** The page count from the list's total and its page size. */
	public void updatePagerInfo(int totalNum, int pageSize) {
		// This is ceiling division: 41 items at 20 per page gives (41 + 19) / 20 = 3. Zero items
		// gives 0, which is raised to 1. currentPage is left as it is.
		totalPage = Math.max(1, (totalNum + pageSize - 1) / pageSize);
		updateViews();
	}

	private void updateViews() {
		pageEdit.setText(String.valueOf(currentPage));
		totalPageText.setText("/" + totalPage);
		// The buttons are disabled at the ends. On page 1 of 1 both are off, and on page 3 of 3
		// only previous is on.
		preBtn.setEnabled(currentPage > 1);
		nextBtn.setEnabled(currentPage < totalPage);
	}
}
