/*
 * Feeds an ExpandableListView of forum boards grouped by category, where each group row shows the
 * category name above an ad slot and each child row shows one board or a pair of boards side by
 * side. The group's category type picks the child layout: type 1 binds a BoardAdapterHolder, type
 * 2 binds a BoardDoubleAdapterHolder. Views are recycled through holder objects stored as view
 * tags, and layouts and view ids are looked up by name through MCResource. Tapping a board opens
 * TopicListFragmentActivity with that board's id and name as extras.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.ad.android.ui.activity.helper.MCAdHelper;
import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.adapter.holder.BoardAdapterHolder;
import com.brasanix.base.android.ui.activity.adapter.holder.BoardCategoryAdapterHolder;
import com.brasanix.base.android.ui.activity.adapter.holder.BoardDoubleAdapterHolder;
import com.brasanix.base.android.ui.activity.fragmentActivity.TopicListFragmentActivity;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.BoardCategoryModel;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.service.impl.ForumServiceImpl;
import com.brasanix.forum.android.util.DateUtil;

import java.util.List;

public class BoardListAdapter extends BaseExpandableListAdapter implements
		MCConstant {

	/**
	 * Used both to look up resources and to start activities; getGroupView casts it to Activity,
	 * so it must be an Activity.
	 */
	private Context context;
	private List<BoardCategoryModel> boardCategoryList;
	private LayoutInflater inflater;
	private MCResource resource;
	/**
	 * Ads handed to each group row's ad box; stays null until setAdList is called and is passed on
	 * unchanged.
	 */
	private List<AdModel> adList;
	private MCAdHelper mcAdHelper;

	/**
	 * @return the adList
	 */
	public List<AdModel> getAdList() {
		return adList;
	}

	/**
	 * @param adList
	 *            the adList to set
	 */
	public void setAdList(List<AdModel> adList) {
		this.adList = adList;
	}

	public List<BoardCategoryModel> getBoardCategoryList() {
		return boardCategoryList;
	}

	public void setBoardCategoryList(List<BoardCategoryModel> boardCategoryList) {
		this.boardCategoryList = boardCategoryList;
	}

	public BoardListAdapter(Context context,
			List<BoardCategoryModel> boardCategoryList,
			LayoutInflater inflater, MCAdHelper mcAdHelper) {
		this.context = context;
		this.boardCategoryList = boardCategoryList;
		this.inflater = inflater;
		// Resolved once here so every later layout, view id and string lookup goes through the
		// same instance.
		resource = MCResource.getInstance(context);
		this.mcAdHelper = mcAdHelper;
	}

	@Override
	public int getGroupCount() {
		return boardCategoryList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return boardCategoryList.get(groupPosition).getBoardList().size();
	}

	@Override
	public BoardCategoryModel getGroup(int groupPosition) {
		return boardCategoryList.get(groupPosition);
	}

	@Override
	public BoardModel getChild(int groupPosition, int childPosition) {
		return boardCategoryList.get(groupPosition).getBoardList()
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return boardCategoryList.get(groupPosition).getBoardCategoryId();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return boardCategoryList.get(groupPosition).getBoardList()
				.get(childPosition).getBoardId();
	}

	@Override
	public boolean hasStableIds() {
		// Ids are category and board ids from the models, but they are not declared stable, so the
		// list does not rely on them to keep views across data changes.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		BoardCategoryAdapterHolder holder;
		if (convertView == null) {
			convertView = (RelativeLayout) inflater.inflate(
					resource.getLayoutId("mc_forum_board_category_item"), null);
			holder = new BoardCategoryAdapterHolder();
			initBoardCategoryAdapterHolder(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (BoardCategoryAdapterHolder) convertView.getTag();
		}

		TextView boardCategoryNameText = holder.getBoardCategoryNameText();
		boardCategoryNameText.setText(getGroup(groupPosition)
				.getBoardCategoryName());

		// The base ad position comes from a string resource parsed as an integer and is offset by
		// the group index, e.g. a resource value of 3 and groupPosition 2 ask for the ad at
		// position 5.
		int BOARD_LIST_POSITION = new Integer(context.getResources().getString(
				resource.getStringId("mc_forum_board_list_postion")));
		String EXHIBITION_BOARD = context.getResources().getString(
				resource.getStringId("mc_forum_exhibition_board"));
		// Runs on every bind, recycled or not, so the ad box always reflects the current group's
		// position rather than the one the view was first built for.
		MCAdExhibitionHelper.setAdViewBox((Activity) context,
				holder.getAdViewBox(), BOARD_LIST_POSITION + groupPosition,
				inflater, adList, EXHIBITION_BOARD, mcAdHelper,
				new ForumServiceImpl().getForumKey(context));

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final BoardModel boardModel = getChild(groupPosition, childPosition);

		// The group decides the layout, so all children of one category share one row style.
		int type = getGroup(groupPosition).getBoardCategoryType();

		// 1: one board per row, 2: two boards per row
		if (type == 1) {
			convertView = getSingleBoardView(convertView);

			// 更新界面
			BoardAdapterHolder holder = (BoardAdapterHolder) convertView
					.getTag();
			updateboard(holder, boardModel);

			// Set on every bind so the listener captures the board now shown, not the one the
			// recycled view held before.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							TopicListFragmentActivity.class);
					intent.putExtra("boardId", boardModel.getBoardId());
					intent.putExtra("boardName", boardModel.getBoardName());
					context.startActivity(intent);
				}
			});

		} else if (type == 2) {
			convertView = getDoubleBoardView(convertView);
			BoardDoubleAdapterHolder doubleHolder = (BoardDoubleAdapterHolder) convertView
					.getTag();
			updateboardDouble(doubleHolder, boardModel);
			// Text and click handlers are bound separately; both read the same pair inside
			// boardModel.getBoards().
			updateboardDoubleActions(doubleHolder, boardModel);
		}
		return convertView;
	}

	/**
	 * The adapter declares no separate child view types, so a recycled view may carry a double-row
	 * holder or no tag at all; both cases fall back to inflating a fresh single-row layout.
	 */
	private View getSingleBoardView(View convertView) {
		BoardAdapterHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					resource.getLayoutId("mc_forum_board_item"), null);
			holder = new BoardAdapterHolder();
			initBoardAdapterHolder(convertView, holder);
			convertView.setTag(holder);
		} else {
			try {
				holder = (BoardAdapterHolder) convertView.getTag();
			} catch (ClassCastException e) {
				convertView = inflater.inflate(
						resource.getLayoutId("mc_forum_board_item"), null);
				holder = new BoardAdapterHolder();
				initBoardAdapterHolder(convertView, holder);
				convertView.setTag(holder);
			}

		}
		// Covers a recycled view whose tag is null, where the cast succeeds but yields no holder.
		if (null == holder) {
			convertView = inflater.inflate(
					resource.getLayoutId("mc_forum_board_item"), null);
			holder = new BoardAdapterHolder();
			initBoardAdapterHolder(convertView, holder);
			convertView.setTag(holder);
		}
		return convertView;
	}

	/**
	 * Mirror of getSingleBoardView for the two-board layout: reuse the view only when its tag is a
	 * non-null BoardDoubleAdapterHolder, otherwise inflate and tag a new one.
	 */
	private View getDoubleBoardView(View convertView) {
		BoardDoubleAdapterHolder doubleHolder;
		if (convertView == null) {
			convertView = inflater.inflate(
					resource.getLayoutId("mc_forum_board_double_item"), null);
			doubleHolder = new BoardDoubleAdapterHolder();
			initBoardDoubleAdapterHolder(convertView, doubleHolder);
			convertView.setTag(doubleHolder);

		} else {
			try {
				doubleHolder = (BoardDoubleAdapterHolder) convertView.getTag();

			} catch (ClassCastException e) {
				convertView = inflater.inflate(
						resource.getLayoutId("mc_forum_board_double_item"),
						null);
				doubleHolder = new BoardDoubleAdapterHolder();
				initBoardDoubleAdapterHolder(convertView, doubleHolder);
				convertView.setTag(doubleHolder);
			}

		}

		if (null == doubleHolder) {
			convertView = inflater.inflate(
					resource.getLayoutId("mc_forum_board_double_item"), null);
			doubleHolder = new BoardDoubleAdapterHolder();
			initBoardDoubleAdapterHolder(convertView, doubleHolder);
			convertView.setTag(doubleHolder);
		}

		return convertView;
	}

	private void updateboardDoubleActions(
			BoardDoubleAdapterHolder holderDouble, final BoardModel boardModel) {

		holderDouble.getBoardLeftBox().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Index 0 feeds the left box and index 1 the right box, matching the order
						// updateboardDouble uses to fill the texts.
						if (null != boardModel.getBoards().get(0)) {
							Intent intent = new Intent(context,
									TopicListFragmentActivity.class);
							intent.putExtra("boardId", boardModel.getBoards()
									.get(0).getBoardId());
							intent.putExtra("boardName", boardModel.getBoards()
									.get(0).getBoardName());
							context.startActivity(intent);
						}
					}
				});
		holderDouble.getBoardRightBox().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (null != boardModel.getBoards().get(1)) {
							Intent intent = new Intent(context,
									TopicListFragmentActivity.class);
							intent.putExtra("boardId", boardModel.getBoards()
									.get(1).getBoardId());
							intent.putExtra("boardName", boardModel.getBoards()
									.get(1).getBoardName());
							context.startActivity(intent);
						}
					}
				});

	}

	private void updateboardDouble(BoardDoubleAdapterHolder holderDouble,
			BoardModel boardModel) {
		List<BoardModel> models = boardModel.getBoards();

		// Texts are filled only when the pair has exactly two entries; otherwise nothing is set
		// and a recycled view keeps the texts it showed before.
		if (null != models && !models.isEmpty() && models.size() == 2) {
			updateDoubleItemView(models.get(0),
					holderDouble.getBoardLeftName(),
					holderDouble.getBoardLeftTodayTotal(),
					holderDouble.getBoardLeftTime());
			updateDoubleItemView(models.get(1),
					holderDouble.getBoardRightName(),
					holderDouble.getBoardRightTodayTotal(),
					holderDouble.getBoardRightTime());
		}

	}

	/**
	 * Looks up all eight views once per inflated layout so later binds only read them from the
	 * holder.
	 */
	private void initBoardDoubleAdapterHolder(View convertView,
			BoardDoubleAdapterHolder holder) {
		holder.setBoardLeftName((TextView) convertView
				.findViewById(resource
						.getViewId("mc_forum_board_left_name_text")));
		holder.setBoardLeftTime((TextView) convertView
				.findViewById(resource
						.getViewId("mc_forum_board_left_time_text")));
		holder.setBoardLeftTodayTotal((TextView) convertView
				.findViewById(resource
						.getViewId("mc_forum_board_left_today_total_text")));
		holder.setBoardRightName((TextView) convertView
				.findViewById(resource
						.getViewId("mc_forum_board_right_name_text")));
		holder.setBoardRightTime((TextView) convertView
				.findViewById(resource
						.getViewId("mc_forum_board_right_time_text")));
		holder.setBoardRightTodayTotal((TextView) convertView
				.findViewById(resource
						.getViewId("mc_forum_board_right_today_total_text")));
		holder.setBoardLeftBox((LinearLayout) convertView
				.findViewById(resource
						.getViewId("mc_forum_board_left_item_box")));
		holder.setBoardRightBox((LinearLayout) convertView
				.findViewById(resource
						.getViewId("mc_forum_board_right_item_box")));

	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable; navigation happens through the click listeners set in
		// getChildView and updateboardDoubleActions.
		return false;
	}

	/**
	 * Caches the category name text and the ad container that getGroupView passes to
	 * MCAdExhibitionHelper.
	 */
	private void initBoardCategoryAdapterHolder(View convertView,
			BoardCategoryAdapterHolder holder) {
		holder.setBoardCategoryNameText((TextView) convertView
				.findViewById(resource
						.getViewId("mc_forum_board_category_name_text")));
		holder.setAdViewBox((RelativeLayout) convertView.findViewById(resource
				.getViewId("mc_ad_box")));
	}

	/**
	 * Caches the five text views that updateboard writes to on every bind.
	 */
	private void initBoardAdapterHolder(View convertView,
			BoardAdapterHolder holder) {

		holder.setBoardNameText(((TextView) convertView
				.findViewById(resource.getViewId("mc_forum_board_name_text"))));
		holder.setBoardTimeText(((TextView) convertView
				.findViewById(resource.getViewId("mc_forum_board_time_text"))));
		holder.setBoardTopicTotalText((TextView) convertView
				.findViewById(resource
						.getViewId("mc_forum_board_topic_total_text")));
		holder.setBoardPostsText((TextView) convertView
				.findViewById(resource.getViewId("mc_forum_board_posts_text")));
		holder.setTodayTotalText((TextView) convertView
				.findViewById(resource.getViewId("mc_forum_today_total_text")));
	}

	/**
	 * Writes topic and post totals into two adjacent views, so 12 topics and 340 posts read as "12
	 * / 340".
	 */
	private void updateboard(BoardAdapterHolder holder, BoardModel boardModel) {
		holder.getBoardTopicTotalText().setText(
				"" + boardModel.getTopicTotalNum());
		int totalPostsNum = boardModel.getPostsTotalNum();
		holder.getBoardPostsText().setText(" / " + totalPostsNum);
		holder.getBoardNameText().setText(boardModel.getBoardName());

		// 今日新贴
		if (boardModel.getTodayPostsNum() > 0) {
			String todayTotal = "(" + boardModel.getTodayPostsNum() + ")";
			holder.getTodayTotalText().setText(todayTotal);
		} else {
			holder.getTodayTotalText().setText("");
		}

		// 最近更新
		if (boardModel.getLastPostsDate() > 0 && totalPostsNum > 0) {
			holder.getBoardTimeText().setText(
					resource.getString("mc_forum_board_last_update")
							+ DateUtil.getFormatTime(boardModel
									.getLastPostsDate()));
		} else {
			holder.getBoardTimeText().setText(
					resource.getStringId("mc_forum_board_no_update"));
		}
	}

	/**
	 * Shared by the left and right halves of a double row; a null board clears all three texts.
	 */
	private void updateDoubleItemView(final BoardModel board,
			TextView boardNameText, TextView boardTotalText,
			TextView boardTimeText) {

		if (null != board) {
			boardNameText.setText(board.getBoardName());

			// 今日新贴
			if (board.getTodayPostsNum() > 0) {
				String todayTotal = "(" + board.getTodayPostsNum() + ")";
				boardTotalText.setText(todayTotal);
			} else {
				boardTotalText.setText("");
			}

			// Unlike updateboard, the time is formatted without checking whether the date or the
			// post count is above zero.
			boardTimeText.setText(DateUtil.getFormatTime(board
					.getLastPostsDate()));

		} else {
			boardNameText.setText("");
			boardTotalText.setText("");
			boardTimeText.setText("");
		}
	}

}
