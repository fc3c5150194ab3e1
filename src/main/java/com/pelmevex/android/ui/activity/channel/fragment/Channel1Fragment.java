/*
 * Builds one grid page of channel 1 from the boards that ABMGlobalHelper cached under this page's
 * position. initData looks the boards up by currentPage, and initViews hands them to a
 * Channel1GridAdapter and sizes its rows to fill the screen.
 */
package com.pelmevex.android.ui.activity.channel.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.brasanix.forum.android.model.BoardModel;
import com.pelmevex.android.constant.ABMInfoLayoutConstant;
import com.pelmevex.android.ui.activity.channel.fragment.adapter.Channel1GridAdapter;
import com.pelmevex.android.ui.activity.helper.ABMGlobalHelper;
import com.pelmevex.android.util.ABMInfoUtil;

import java.util.List;

/**
 * One page of channel 1: the page's boards in a grid of two columns and four rows. The edge pages
 * show nothing.
 */
public class Channel1Fragment extends BaseChannelFragment implements ABMInfoLayoutConstant {

	private List<BoardModel> boardList;

	public static Channel1Fragment newInstance() {
		return new Channel1Fragment();
	}

	@Override
	protected void initData() {
		// The cache keys channel pages from 1, so position 0, or any position past the last cached
		// page, leaves boardList null.
		boardList = ABMGlobalHelper.getInstance(getActivity()).getAllBoardCacheMap().get(currentPage);
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A page with no boards gets no view, which is how the edge pages stay empty.
		if (boardList == null) {
			return null;
		}
		GridView gridView = (GridView) inflater.inflate(infoResource.getLayoutId("channel1_fragment_pager_item"), container, false);
		Channel1GridAdapter gridAdapter = new Channel1GridAdapter();
		gridAdapter.setContext(getActivity());
		gridAdapter.setBoardModelList(boardList);
		// The rows share the height left under the tool bar.
		int bars = ABMInfoUtil.getRawSize(getActivity(), TypedValue.COMPLEX_UNIT_DIP, 80);
		// For example, on a display 1280 px high where 80 dp is 160 px, and with CHANNEL1_ROWS at
		// 4, each row gets (1280 - 160) / 4 = 280 px; integer division drops any remainder.
		gridAdapter.setGridItemHeight((ABMInfoUtil.getDisplayHeight(getActivity()) - bars) / CHANNEL1_ROWS);
		gridView.setAdapter(gridAdapter);
		return gridView;
	}

	@Override
	protected void initWidgetActions() {
	}
}
