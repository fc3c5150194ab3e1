/*
 * Builds one page of a paged channel screen: initViews reads the shared page-to-boards map, fills
 * the page's numbered name and picture slots from the list for currentPage, and attaches an
 * OnClickChannel to each name. A click either opens the board list activity at once or, for info
 * list id 3 or 0, first runs requestData. requestData fetches the board's info topics behind
 * abmLoadDialog and opens the list only when the fetch returns topics without an error code.
 * Pictures arrive through loadImage, whose callback posts to mHandler before touching the views.
 */
package com.pelmevex.android.ui.activity.channel.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.android.model.InfoTopicModel;
import com.pelmevex.android.service.InfoService;
import com.pelmevex.android.service.impl.InfoServiceImpl;
import com.pelmevex.android.ui.activity.helper.ABMGlobalHelper;
import com.pelmevex.android.ui.activity.helper.ABMSelectActivityHelper;
import com.pelmevex.android.util.ABMInfoUtil;
import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.ad.android.util.ImageCache;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Channel3Fragment extends BaseChannelFragment {

	/**
	 * OnClickChannel reads the info list id from this service on every click to choose between
	 * fetching first and opening the list directly.
	 */
	private InfoService infoService;
	/**
	 * Keyed by page number, since initViews looks up currentPage in it; its size also decides
	 * which page index is the trailing blank one.
	 */
	private Map<Integer, List<BoardModel>> allBoardCacheMap;
	// 保存分好页的板块
	private List<BoardModel> boardList;
	// 每一个Item设置一个背景色
	private String[] itemColor = { "mc_forum_li_s1", "mc_forum_li_s2",
			"mc_forum_li_s3", "mc_forum_li_s4", "mc_forum_li_s5",
			"mc_forum_li_s6" };


    /**
     * Returns a bare instance with nothing page-specific set, so currentPage has to be supplied by
     * other means before initViews runs.
     */
    public static Channel3Fragment newInstance() {
        Channel3Fragment channelFragment = new Channel3Fragment();
        return channelFragment;
    }

	/**
	 * Each instance has its own itemColor array, so the shuffle only affects this fragment; since
	 * only itemColor[0] is read later, it just picks which of the six colors the first picture
	 * slot gets.
	 */
	public void onCreate(Bundle savedInstanceState) {

		// 随机打乱背景色的顺序
		convertRadomString(itemColor);

		super.onCreate(savedInstanceState);

		// Starts empty; initViews replaces it with the page's list from the cache map.
		boardList = new ArrayList<BoardModel>();
	}

	@Override
	protected void initData() {

		infoService = new InfoServiceImpl(getActivity());
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = null;

		// Re-read on every view build, so each page sees the map as the global helper holds it at
		// that moment.
		allBoardCacheMap = ABMGlobalHelper.getInstance(getActivity()).getAllBoardCacheMap();


		// 第一页和最后一页不生成内容
		if (currentPage != 0 && currentPage != allBoardCacheMap.size() + 1) {
			view = inflater.inflate(
					infoResource.getLayoutId("channel3_fragment_pager_item"),
					container, false);

			// 返回可以分页的板块列表
			boardList = allBoardCacheMap.get(currentPage);

			for (int i = 0; i < boardList.size(); i++) {

				final BoardModel boardModel = boardList.get(i);

				// 设置每一个Item上边的板块名字
				TextView textView = (TextView) view.findViewById(infoResource
						.getViewId("channel3_item" + (i + 1)));
				textView.setText(boardModel.getBoardName());

				textView.setOnClickListener(new OnClickChannel(boardModel));

				// 设置每一个Item上边的图片信息
				ImageView imageView = (ImageView) view
						.findViewById(infoResource
								.getViewId("channel3_grid_item_image"
										+ (i + 1)));

				// 将第一个Item设置默认的背景色
				if (i == 0) {

					// Only the first slot gets a background color, taken from the shuffled array.
					imageView.setBackgroundResource(infoResource
							.getDrawableId(itemColor[0]));
				}


				// The picture URL is the board's base URL joined with its picture path, passed
				// through ImageCache.formatUrl with size 240x320 and loaded under the channel3
				// key.
				if (imageView != null) {
					// 将板块给的地址，转换为相对路径的URL+文件名的名字
					String imageUrl = ImageCache.formatUrl(boardModel
							.getBaseUrl() + boardModel.getPicPath(), "240x320");

					loadImage(imageView, "channel3", imageUrl,textView);

				}
			}

			// 设置应用的名称
			TextView channelAppName = (TextView) view
					.findViewById(infoResource.getViewId("channel3_app_name"));
			// Only content pages set the app name, because blank pages never inflate this layout.
			channelAppName.setText(ABMInfoUtil.getAppName(getActivity()));

		}

		return view;
	}

	@Override
	protected void initWidgetActions() {

	}

	// 响应3.0内容页面，每个item的点击事件
	public class OnClickChannel implements View.OnClickListener {

		private BoardModel boardModel;

		public OnClickChannel(BoardModel boardModel) {

			this.boardModel = boardModel;
		}

		@Override
		public void onClick(View view) {

			// A non-numeric list id makes parseInt throw NumberFormatException here; ids 3 and 0
			// check the board's topics before opening the list, while any other id opens it
			// directly.
			int ListId = Integer.parseInt(infoService.getInfoListId());
			if (ListId == 3 || ListId == 0) {

				requestData(boardModel);

			} else {

				Bundle bundle = new Bundle();
				bundle.putSerializable("boardModel", boardModel);
				ABMSelectActivityHelper.getInstance(getActivity())
						.startListActivity(bundle);
				getActivity()
						.overridePendingTransition(
								infoResource.getAnimId("push_up_in"),
								infoResource.getAnimId("press_on_out"));
			}
		}

	}

	/**
	 * 发起网络请求
	 * 
	 * @param boardModel
	 */
	public void requestData(final BoardModel boardModel) {
		// Shown before the task starts and dismissed at the end of every callback branch, so it
		// stays up only while the fetch is pending.
		abmLoadDialog.show();
		long boardId = boardModel.getBoardId();
		ABMGlobalHelper.GetInfoTopicAsyncTask getInfoTopicAsyncTask = ABMGlobalHelper
				.getInstance(getActivity()).asyncGetInfoTopic(boardId, 1,
						new ABMGlobalHelper.InfoTopicCallback() {

							@Override
							public void onInfoTopicCallBack(
									List<InfoTopicModel> infoTopicList) {
								if (null != infoTopicList) {

									if (infoTopicList.isEmpty()) {

										Toast.makeText(
												getActivity(),
												infoResource
														.getStringId("warn_no_such_data"),
												Toast.LENGTH_SHORT).show();
									} else {

										// An error code on the first topic stands for the whole
										// response: it is converted to a message and shown, and
										// the list is not opened.
										if (!StringUtil.isEmpty(infoTopicList
												.get(0).getErrorCode())) {
											Toast.makeText(
													getActivity(),
													MCForumErrorUtil
															.convertErrorCode(
																	getActivity(),
																	infoTopicList
																			.get(0)
																			.getErrorCode()),
													Toast.LENGTH_SHORT).show();
										} else {

											Bundle bundle = new Bundle();
											bundle.putSerializable(
													"boardModel", boardModel);
											ABMSelectActivityHelper.getInstance(
													getActivity()).startListActivity(bundle);
											getActivity()
													.overridePendingTransition(
															infoResource
																	.getAnimId("push_up_in"),
															infoResource
																	.getAnimId("press_on_out"));
										}
									}
								} else {

									// A null result is treated the same as an empty one and shows
									// the no-data toast.
									Toast.makeText(
											getActivity(),
											infoResource
													.getStringId("warn_no_such_data"),
											Toast.LENGTH_SHORT).show();
								}
								abmLoadDialog.dismiss();
							}
						});
		// The dialog is given the task before execute, so it already holds it while the fetch
		// runs.
		abmLoadDialog.setAsyncTask(getInfoTopicAsyncTask);
		getInfoTopicAsyncTask.execute();

	}

	/**
	 * 获取网络图片
	 * 
	 * @param imageView
	 *            图片
	 * @param key
	 *            图片缓存的键
	 * @param imageUrl
	 *            图片路径
	 * @param textView
	 *            分区板块名称
	 */
	public void loadImage(final ImageView imageView, final String key,
			final String imageUrl,final TextView textView) {

		AsyncTaskLoaderImage.getInstance(getActivity(), key).loadAsync(
				imageUrl, new AsyncTaskLoaderImage.BitmapImageCallback() {
					@Override
					public void onImageLoaded(final Bitmap image,
							String imageUrl) {

						// The callback's bitmap is applied through mHandler, so view changes run
						// on the handler's thread rather than on whatever thread the callback
						// arrives.
						mHandler.post(new Runnable() {
							@Override
							public void run() {

								// A null or recycled bitmap leaves the slot and its text
								// unchanged; the board name gets its list color and black shadow
								// only once a picture is shown.
								if (image != null && !image.isRecycled()) {

									imageView.setImageBitmap(image);
									
									//item上的文字加阴影
									textView.setTextColor(getResources().getColorStateList(
											infoResource
													.getColorId("mc_forum_channel_list_color")));
									textView.setShadowLayer(
									        2.0f, 2.0f, 2.0f,   
									        Color.BLACK);								

								}
							}
						});
					}
				});

	}

	// 随机打乱数组中string的顺序
	private void convertRadomString(String[] source) {

		Random rand = new Random();
		// For each index i, swaps source[i] with a random index from 0 to length-1, possibly
		// itself; with six colors, i=0 and a draw of 4 exchange the first and fifth names in
		// place.
		for (int i = 0; i < source.length; i++) {
			int first = i;
			int second = rand.nextInt(source.length);
			String SourceString = source[first];
			source[first] = source[second];
			source[second] = SourceString;
		}
	}

}
