/*
 * Adapts a list of boards to a grid: getView inflates a priority or normal item per board, sets
 * its height to gridItemHeight, starts an async picture load and attaches an OnClickChannel. The
 * setters must run before the grid asks for views: setContext builds infoResource and infoService
 * from the activity, and setBoardModelList supplies the data that getCount and getView read. A
 * click opens the board list at once when the info list id is 4. Any other id first fetches the
 * board's topics behind a new load dialog and opens the list only when they come back without an
 * error code.
 */
package com.pelmevex.android.ui.activity.channel.fragment.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.android.model.InfoTopicModel;
import com.pelmevex.android.service.InfoService;
import com.pelmevex.android.service.impl.InfoServiceImpl;
import com.pelmevex.android.ui.activity.helper.ABMGlobalHelper;
import com.pelmevex.android.ui.activity.helper.ABMSelectActivityHelper;
import com.pelmevex.android.ui.widget.ABMLoadDialog;
import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.ad.android.util.ImageCache;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.util.StringUtil;

import java.util.List;

public class Channel1GridAdapter extends BaseAdapter {
	private Activity context;
	private List<BoardModel> boardModelList;
	/**
	 * Created with the adapter, so it posts to the looper of the thread that constructed the
	 * adapter.
	 */
	private Handler mHandler = new Handler();
	private MCResource infoResource;
	private InfoService infoService;
	/**
	 * Replaced by a new dialog on each click that needs a fetch; the fetch callback dismisses
	 * whichever dialog the field holds when it runs.
	 */
	private ABMLoadDialog abmLoadDialog;
	/**
	 * Stays 0 until setGridItemHeight is called, and getView applies it to every item layout.
	 */
	private int gridItemHeight;

	public void setGridItemHeight(int gridItemHeight) {
		this.gridItemHeight = gridItemHeight;
	}

	public void setBoardModelList(List<BoardModel> boardModelList) {
		this.boardModelList = boardModelList;
	}

	/**
	 * Also creates infoResource and infoService, which getView and the click handler rely on, so
	 * this must be called before the adapter is used.
	 */
	public void setContext(Activity context) {
		this.context = context;
		infoResource = MCResource.getInstance(context);
		infoService = new InfoServiceImpl(context);
	}

	/**
	 * Throws if setBoardModelList has not supplied a list.
	 */
	public int getCount() {
		return boardModelList.size();
	}

	public Object getItem(int position) {
		return boardModelList.get(position);
	}

	public long getItemId(int position) {
		
			// The position doubles as the id, so an item's id changes if the list is reordered.
			return position;
		
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// 取得当前BoardModel
		BoardModel boardModel = boardModelList.get(position);

		View gridItemView = null;
		// convertView is ignored and a new view is inflated on every call; positions 0 and 1 use
		// the priority layout, every later position the normal grid item layout.
		if (position == 0 || position == 1) {
			gridItemView = LayoutInflater.from(context).inflate(
					infoResource.getLayoutId("channel1_grid_item_priority"),
					null);

		} else {
			gridItemView = LayoutInflater.from(context).inflate(
					infoResource.getLayoutId("channel1_grid_item"), null);

		}
		LinearLayout layout = (LinearLayout) gridItemView
				.findViewById(infoResource
						.getViewId("channel1_grid_item_layout"));
		// Overrides the layout's own height so every item shares the height given to the adapter.
		layout.getLayoutParams().height = gridItemHeight;

		// 设置图片
		ImageView imageView = (ImageView) gridItemView
				.findViewById(infoResource
						.getViewId("channel1_grid_item_image"));
		
		// Same URL building as the channel pages: base URL plus picture path, formatted with size
		// 240x320 and loaded under the channel1 key.
		String imageUrl = ImageCache.formatUrl(boardModel.getBaseUrl()+ boardModel.getPicPath(),
				"240x320");
		loadImage(imageView, "channel1", imageUrl);

		// 设置文字
		TextView textView = (TextView) gridItemView
				.findViewById(infoResource
						.getViewId("chanel1_item_textview"));
		textView.setText(boardModel.getBoardName());
		// Here the shadow is set at once, not after the picture has loaded.
		textView.setShadowLayer(
		        2.0f, 2.0f, 2.0f,   
		        Color.BLACK);
		
		gridItemView.setOnClickListener(new OnClickChannel(boardModel));

		return gridItemView;
	}

	public void loadImage(final ImageView imageView, final String key,
			final String imageUrl) {

		AsyncTaskLoaderImage.getInstance(context, key).loadAsync(imageUrl,
				new AsyncTaskLoaderImage.BitmapImageCallback() {

					@Override
					public void onImageLoaded(final Bitmap image,
							String imageUrl) {

						mHandler.post(new Runnable() {

							@Override
							public void run() {

								// A null or recycled bitmap leaves the image view as it was.
								if (image != null && !image.isRecycled()) {

									imageView.setImageBitmap(image);

								}
							}
						});
					}
				});

	}

	public class OnClickChannel implements View.OnClickListener {

		private BoardModel boardModel;

		public OnClickChannel(BoardModel boardModel) {

			this.boardModel = boardModel;

		}

		@Override
		public void onClick(View view) {
			
			int ListId = Integer.parseInt(infoService.getInfoListId());
			// Only id 4 skips the fetch; every other id, 0 and 3 included, goes through the topic
			// check first.
			if (ListId == 4) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("boardModel", boardModel);
				ABMSelectActivityHelper.getInstance(context).startListActivity(bundle);
						context.overridePendingTransition(
										infoResource.getAnimId("push_up_in"),
										infoResource.getAnimId("press_on_out"));
			} else {
				
				// Each fetching click builds and shows a fresh dialog, which the callback
				// dismisses in every branch.
				abmLoadDialog = new ABMLoadDialog(context, infoResource.getStyleId("loadDialog"));
				abmLoadDialog.show();
				
				long boardId = boardModel.getBoardId();
				ABMGlobalHelper.GetInfoTopicAsyncTask asyncTask = ABMGlobalHelper
						.getInstance(context).asyncGetInfoTopic(boardId, 1,
								new ABMGlobalHelper.InfoTopicCallback() {

									@Override
									public void onInfoTopicCallBack(
											List<InfoTopicModel> infoTopicList) {
										// Null or empty results show the no-data toast, an error
										// code on the first topic shows the converted error, and
										// only a clean result opens the list activity.
										if (null != infoTopicList) {

											if (infoTopicList.isEmpty()) {

												Toast.makeText(
														context,
														infoResource
																.getStringId("warn_no_such_data"),
														Toast.LENGTH_SHORT)
														.show();
											} else {

												if (!StringUtil
														.isEmpty(infoTopicList
																.get(0)
																.getErrorCode())) {
													Toast.makeText(
															context,
															MCForumErrorUtil.convertErrorCode(
																	context,
																	infoTopicList
																			.get(0)
																			.getErrorCode()),
															Toast.LENGTH_SHORT)
															.show();
												} else {
													Bundle bundle = new Bundle();
													bundle.putSerializable(
															"boardModel",
															boardModel);
													ABMSelectActivityHelper.getInstance(context)
															.startListActivity(bundle);
													context.overridePendingTransition(
																	infoResource
																			.getAnimId("push_up_in"),
																	infoResource
																			.getAnimId("press_on_out"));
												}
											}
										} else {

											Toast.makeText(
													context,
													infoResource
															.getStringId("warn_no_such_data"),
													Toast.LENGTH_SHORT).show();
										}
										abmLoadDialog.dismiss();
									}
								});
				// The task is handed to the dialog before execute, so the dialog holds it for the
				// whole fetch.
				abmLoadDialog.setAsyncTask(asyncTask);
				asyncTask.execute();
			}
		}
	}
}
