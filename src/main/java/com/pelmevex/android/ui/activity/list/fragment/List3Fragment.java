/*
 * Builds one page of a board's topic list as a four-row tile screen, where one row, picked at
 * random, becomes a larger banner for a single topic. onCreate shuffles the column counts, the
 * banner row and the banner colour. initData pulls the page's topics from the global topic cache,
 * and initViews inflates the rows and adds tiles in row order. onActivityCreated then maps topics
 * onto the banner and tiles and notifies the host activity. setBoardModel and setCurrentPage must
 * be called before the fragment is created, because initData and initViews read both values;
 * banner bitmaps load asynchronously and are recycled in onDestroyView.
 */
package com.pelmevex.android.ui.activity.list.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.android.model.InfoTopicModel;
import com.pelmevex.android.ui.activity.BaseFragment;
import com.pelmevex.android.ui.activity.helper.ABMGlobalHelper;
import com.pelmevex.android.ui.activity.helper.ABMSelectActivityHelper;
import com.pelmevex.android.util.ABMInfoUtil;
import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.ad.android.util.ImageCache;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.service.ForumService;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.ForumServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.plaza.android.ui.activity.IntentPlazaModel;
import com.brasanix.plaza.android.ui.activity.PlazaSearchActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 
 * @ClassName: List3Fragment
 * @Description: 文章列表组建
 */
public class List3Fragment extends BaseFragment implements View.OnTouchListener {

	/**
	 * Root view returned by initViews; every row, divider line and button is looked up inside it.
	 */
	private LinearLayout infolistFragmentPagerItem;
	/**
	 * The row chosen as the banner, found by the id in specialLayoutId and compared by reference
	 * with each row so that row gets no tiles.
	 */
	private LinearLayout specialLayout;
	/**
	 * Text-only banner content, used when the banner topic has no image URL.
	 */
	private LinearLayout specialLayoutItem;
	/**
	 * Image banner content, shown instead of specialLayoutItem while iconFlag stays true.
	 */
	private RelativeLayout specialLayoutItemIcon;

	// 存放所有的ui布局
	private List<LinearLayout> linearLayoutList;
	// 获取当前栏目下的主帖列表集合
	private List<InfoTopicModel> currentTopicModelList;
	// 获取当前页数
	private int currentPage;
	// 版块对象
	private BoardModel boardModel;
	// 版块栏目
	private String boardName = null;
	// 版块ID
	private long boardId;
	// 广告条是否使用icon
	private boolean iconFlag = false;
	// 以上随机生成
	private String specialLayoutId = "";
	// 顶部布局
	private String[] radomLayouts = { "icon-list3_row_1", "icon-list3_row_2" };
	/**
	 * Column counts for the three non-banner rows, used in row order after shuffling; they sum to
	 * 5 tiles, which with the banner gives the six topics placed per page.
	 */
	private int[] radomColumes = { 2, 2, 1 };
	/**
	 * Banner backgrounds; after shuffling, only the first entry is used, as the drawable of the
	 * text banner.
	 */
	private String[] list3ItemColor = { "mc_forum_li_s1", "mc_forum_li_s2",
			"mc_forum_li_s3", "mc_forum_li_s4", "mc_forum_li_s5",
			"mc_forum_li_s6" };
	// 屏幕宽
	private int displayWidth;
	// 屏幕高
	private int displayHeight;

	/**
	 * Shows the board name at the top of the page.
	 */
	private TextView listChannelName;

	/**
	 * Receives every touch passed to onTouch.
	 */
	private GestureDetector gestureScanner;
	/**
	 * The host activity, cast in onAttach and notified once the page has been filled.
	 */
	private OnList3FragmentSelectedListener onList3FragmentSelectedListener;
	/**
	 * Bitmaps loaded for the banner, keyed by URL, kept so onDestroyView can recycle them.
	 */
	private Map<String, Bitmap> bitMapCache;
	private Button list3SearchBtn;

	/**
	 * Pixel sizes computed in initData; itemNoTitleHeight is three times the 12sp size in pixels.
	 */
	private int itemNoTitleHeight;
	private int itemNoTitleFont12;
	private int itemNoTitleFont14;
	private int itemNoTitleFont16;
	// map集合,从界面上获取所有的topic集合
	private Map<Integer, List<InfoTopicModel>> topicCacheMap;

	/**
	 * Banner height in pixels, 150dp for an image banner or 120dp for a text banner; rowHeight is
	 * the usable height left after it, divided by three.
	 */
	private int specialLayoutHeight;
	private int rowHeight;

	/**
	 * Must be implemented by the host activity; onAttach throws if it is not.
	 */
	public interface OnList3FragmentSelectedListener {
		public abstract void onSelected();
	}

	/**
	 * Page number counted from 1; initData reads cache entry currentPage - 1.
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	/**
	 * Must be set before initData and initViews run, since both dereference it.
	 */
	public void setBoardModel(BoardModel boardModel) {
		this.boardModel = boardModel;
	}

	public static List3Fragment newInstance() {
		List3Fragment infoListFragment = new List3Fragment();
		return infoListFragment;
	}

	/**
	 * Fragment被依附到到实现监听接口的activity中
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails fast with a ClassCastException when the activity does not implement
		// OnList3FragmentSelectedListener, so onActivityCreated can call the listener without
		// checks.
		try {
			onList3FragmentSelectedListener = (OnList3FragmentSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "must implement OnArticleSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Shuffles this instance's arrays before the base class runs, so the column counts, banner
		// row and banner colour are fixed before any view is built.
		convertRadomInt(radomColumes);
		convertRadomString(radomLayouts);
		convertRadomString(list3ItemColor);
		// 手势监听绑定
		gestureScanner = new GestureDetector(new MySimpleGesture());
		super.onCreate(savedInstanceState);
	}

	/**
	 * 获取数据
	 */
	@Override
	protected void initData() {
		// Created here and emptied in onDestroyView. The page list comes from the global cache,
		// where the board ID maps to a map from zero-based page index to topic list, so page 1
		// reads index 0.
		bitMapCache = new HashMap<String, Bitmap>();
		/**
		 * 获取当前布局需要显示的对象集合currentTopicModelList
		 */
		currentTopicModelList = (List) ((Map) ABMGlobalHelper.getInstance(getActivity())
				.getAllTopicCacheMap().get(boardModel.getBoardId())).get(currentPage - 1);
		// Usable height is the display height minus a fixed 30dp allowance converted to pixels.
		int statusBarPx = ABMInfoUtil.getRawSize(getActivity(),
				TypedValue.COMPLEX_UNIT_DIP, 30);
		displayWidth = ABMInfoUtil.getDisplayWidth(getActivity());
		displayHeight = ABMInfoUtil.getDisplayHeight(getActivity()) - statusBarPx;

		// Sizes are converted from sp so they follow the user's text scale.
		itemNoTitleHeight = ABMInfoUtil.getRawSize(getActivity(),
				TypedValue.COMPLEX_UNIT_SP, 12) * 3;
		itemNoTitleFont12 = ABMInfoUtil.getRawSize(getActivity(),
				TypedValue.COMPLEX_UNIT_SP, 12);
		itemNoTitleFont14 = ABMInfoUtil.getRawSize(getActivity(),
				TypedValue.COMPLEX_UNIT_SP, 14);
		itemNoTitleFont16 = ABMInfoUtil.getRawSize(getActivity(),
				TypedValue.COMPLEX_UNIT_SP, 16);
	}

	/**
	 * Shuffles the array in place by swapping each position with a randomly chosen index anywhere
	 * in the array; arrays of length 0 or 1 come back unchanged.
	 */
	private void convertRadomInt(int[] array) {
		Random random = new Random();
		for (int i = 0; i < array.length; i++) {
			int x = i;
			int y = random.nextInt(array.length);
			int temp = array[x];
			array[x] = array[y];
			array[y] = temp;
		}
	}

	/**
	 * Same in-place shuffle as convertRadomInt, for String arrays.
	 */
	private void convertRadomString(String[] array) {
		Random random = new Random();
		for (int i = 0; i < array.length; i++) {
			int x = i;
			int y = random.nextInt(array.length);
			String temp = array[x];
			array[x] = array[y];
			array[y] = temp;
		}
	}

	/**
	 * Makes the first shuffled entry of radomLayouts the banner row and fills every other row with
	 * one or two inflated tiles, taking the next entry of radomColumes each time. Tiles are
	 * appended to linearLayoutList row by row, left to right, which is the order onActivityCreated
	 * relies on when it maps topics to tiles.
	 */
	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 获取当前页服务版块栏目名称
		boardName = boardModel.getBoardName();
		// 获取当前页版块id
		boardId = boardModel.getBoardId();

		infolistFragmentPagerItem = (LinearLayout) inflater.inflate(
				infoResource.getLayoutId("list3_fragment_pager_item"),
				container, false);
		// 查找搜索按钮
		list3SearchBtn = (Button) infolistFragmentPagerItem
				.findViewById(infoResource.getViewId("list3_search_btn"));
		
		listChannelName = (TextView) infolistFragmentPagerItem
				.findViewById(infoResource.getViewId("list3_channel_name"));
		listChannelName.setText(boardName);
		// 设置广告条
		specialLayoutId = radomLayouts[0];
		// 带有艺术图标
		if (specialLayoutId.split("-").length == 2) {
			// Both banner entries carry an "icon-" prefix, so the id becomes list3_row_1 or
			// list3_row_2 and iconFlag starts true; onActivityCreated may clear it later.
			specialLayoutId = specialLayoutId.split("-")[1];
			iconFlag = true;
		} else {
			iconFlag = false;
		}
		// The banner row's own tile slots and divider are hidden, and both banner variants are
		// added so either one can be hidden later.
		specialLayout = (LinearLayout) infolistFragmentPagerItem
				.findViewById(infoResource.getViewId(specialLayoutId));
		specialLayout.findViewById(
				infoResource.getViewId(specialLayoutId + "_item1"))
				.setVisibility(View.GONE);
		specialLayout.findViewById(
				infoResource.getViewId(specialLayoutId + "_item2"))
				.setVisibility(View.GONE);
		specialLayout.findViewById(
				infoResource.getViewId(specialLayoutId + "_vertical"))
				.setVisibility(View.GONE);
		specialLayoutItemIcon = (RelativeLayout) inflater.inflate(
				infoResource.getLayoutId("list3_layout_item_icon"), container,
				false);
		specialLayoutItem = (LinearLayout) inflater.inflate(
				infoResource.getLayoutId("list3_layout_item_backdrop"),
				container, false);

		specialLayoutItem
				.setBackgroundResource(infoResource
						.getDrawableId(list3ItemColor[0]));
		specialLayout.addView(specialLayoutItem);
		specialLayout.addView(specialLayoutItemIcon);
		specialLayout.setPadding(0, 0, 0, 0);
		// 用来存储查找到的行布局
		linearLayoutList = new ArrayList<LinearLayout>();
		// 先去获取每一行的布局，然后判断是否等于广告行，如果等于，做广告行处理，如果不相等，做分割处理
		LinearLayout list3Row1Layout = (LinearLayout) infolistFragmentPagerItem
				.findViewById(infoResource.getViewId("list3_row_1"));
		LinearLayout list3Row2Layout = (LinearLayout) infolistFragmentPagerItem
				.findViewById(infoResource.getViewId("list3_row_2"));
		LinearLayout list3Row3Layout = (LinearLayout) infolistFragmentPagerItem
				.findViewById(infoResource.getViewId("list3_row_3"));
		LinearLayout list3Row4Layout = (LinearLayout) infolistFragmentPagerItem
				.findViewById(infoResource.getViewId("list3_row_4"));
		LinearLayout tempLayoutItem;
		LinearLayout row;
		int colume;
		// columeIndex advances only for non-banner rows, so the three entries of radomColumes
		// cover the three rows that get tiles.
		int columeIndex = 0;
		// 第1行
		if (specialLayout != list3Row1Layout) {
			// With two columns, slots item1 and item2 each get a tile; with one column, item1 gets
			// it while item2 and the vertical divider are hidden. Each filled slot is tagged with
			// its row's column count.
			colume = radomColumes[columeIndex];
			for (int i = 1; i <= colume; i++) {
				// 在布局中查找布局文件
				tempLayoutItem = (LinearLayout) inflater.inflate(
						infoResource.getLayoutId("list3_layout_item"),
						container, false);
				if (colume == 1) {
					row = (LinearLayout) list3Row1Layout
							.findViewById(infoResource
									.getViewId("list3_row_1_item1"));
					row.addView(tempLayoutItem);
					row.setTag(colume);
					linearLayoutList.add(row);
					list3Row1Layout.findViewById(
							infoResource.getViewId("list3_row_1_item2"))
							.setVisibility(View.GONE);
					list3Row1Layout.findViewById(
							infoResource.getViewId("list3_row_1_vertical"))
							.setVisibility(View.GONE);
				} else {
					row = (LinearLayout) list3Row1Layout
							.findViewById(infoResource
									.getViewId("list3_row_1_item" + i));
					row.addView(tempLayoutItem);
					row.setTag(colume);
					linearLayoutList.add(row);
				}
			}
			columeIndex++;
		}
		// 第2行
		if (specialLayout != list3Row2Layout) {
			// Same tile filling as row 1, using the next column count.
			colume = radomColumes[columeIndex];
			for (int i = 1; i <= colume; i++) {
				// 在布局中查找布局文件
				tempLayoutItem = (LinearLayout) inflater.inflate(
						infoResource.getLayoutId("list3_layout_item"),
						container, false);
				if (colume == 1) {
					row = (LinearLayout) list3Row2Layout
							.findViewById(infoResource
									.getViewId("list3_row_2_item1"));
					row.addView(tempLayoutItem);
					row.setTag(colume);
					linearLayoutList.add(row);
					list3Row2Layout.findViewById(
							infoResource.getViewId("list3_row_2_item2"))
							.setVisibility(View.GONE);
					list3Row2Layout.findViewById(
							infoResource.getViewId("list3_row_2_vertical"))
							.setVisibility(View.GONE);
				} else {
					row = (LinearLayout) list3Row2Layout
							.findViewById(infoResource
									.getViewId("list3_row_2_item" + i));
					row.addView(tempLayoutItem);
					row.setTag(colume);
					linearLayoutList.add(row);
				}
			}
			columeIndex++;
		}
		// 第3行
		if (specialLayout != list3Row3Layout) {
			colume = radomColumes[columeIndex];
			for (int i = 1; i <= colume; i++) {
				// 在布局中查找布局文件
				tempLayoutItem = (LinearLayout) inflater.inflate(
						infoResource.getLayoutId("list3_layout_item"),
						container, false);
				if (colume == 1) {
					row = (LinearLayout) list3Row3Layout
							.findViewById(infoResource
									.getViewId("list3_row_3_item1"));
					row.addView(tempLayoutItem);
					row.setTag(colume);
					linearLayoutList.add(row);
					list3Row3Layout.findViewById(
							infoResource.getViewId("list3_row_3_item2"))
							.setVisibility(View.GONE);
					list3Row3Layout.findViewById(
							infoResource.getViewId("list3_row_3_vertical"))
							.setVisibility(View.GONE);
				} else {
					row = (LinearLayout) list3Row3Layout
							.findViewById(infoResource
									.getViewId("list3_row_3_item" + i));
					row.addView(tempLayoutItem);
					row.setTag(colume);
					linearLayoutList.add(row);
				}
			}
			columeIndex++;
		} else {
			// When this row is the banner, the divider lines below it are hidden.
			infolistFragmentPagerItem.findViewById(
					infoResource.getViewId("list3_line3")).setVisibility(
					View.GONE);
			infolistFragmentPagerItem.findViewById(
					infoResource.getViewId("list3_line4")).setVisibility(
					View.GONE);
		}
		// 第4行
		if (specialLayout != list3Row4Layout) {
			colume = radomColumes[columeIndex];
			for (int i = 1; i <= colume; i++) {
				// 在布局中查找布局文件
				tempLayoutItem = (LinearLayout) inflater.inflate(
						infoResource.getLayoutId("list3_layout_item"),
						container, false);
				if (colume == 1) {
					row = (LinearLayout) list3Row4Layout
							.findViewById(infoResource
									.getViewId("list3_row_4_item1"));
					row.addView(tempLayoutItem);
					row.setTag(colume);
					linearLayoutList.add(row);
					list3Row4Layout.findViewById(
							infoResource.getViewId("list3_row_4_item2"))
							.setVisibility(View.GONE);
					list3Row4Layout.findViewById(
							infoResource.getViewId("list3_row_4_vertical"))
							.setVisibility(View.GONE);
				} else {
					row = (LinearLayout) list3Row4Layout
							.findViewById(infoResource
									.getViewId("list3_row_4_item" + i));
					row.addView(tempLayoutItem);
					row.setTag(colume);
					linearLayoutList.add(row);
				}
			}
			columeIndex++;
		} else {
			infolistFragmentPagerItem.findViewById(
					infoResource.getViewId("list3_line4")).setVisibility(
					View.GONE);
		}
		return infolistFragmentPagerItem;
	}

	/**
	 * Runs after the views exist, places topics 0 to 5 on the banner and tiles, then notifies the
	 * host.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 获取map集合
		topicCacheMap = (Map) ABMGlobalHelper.getInstance(getActivity())
				.getAllTopicCacheMap().get(boardId);
		int dataIndex = 0;
		// The last character of the banner id is its row number, so dataIndex, the topic shown in
		// the banner, equals the number of tiles in the rows above it. Example: radomColumes
		// shuffled to {1, 2, 2} with the banner in row 2 gives dataIndex 1, so topic 0 fills the
		// single tile of row 1 and topic 1 fills the banner.
		int rowNum = Integer.valueOf(specialLayoutId.substring(specialLayoutId
				.length() - 1, specialLayoutId.length()));
		switch (rowNum) {
		case 1:
			dataIndex = 0;
			break;
		case 2:
			dataIndex = radomColumes[0];
			break;
		case 3:
			dataIndex = radomColumes[0] + radomColumes[1];
			break;
		case 4:
			dataIndex = radomColumes[0] + radomColumes[1] + radomColumes[2];
			break;
		}
		boolean tempIconFlag = false;
		/** 限制异常抛出 **/
		if (currentTopicModelList != null
				&& currentTopicModelList.size() != 0) {
			// The image check uses the banner topic, or the last topic when the list is shorter
			// than dataIndex + 1; a null or empty image URL turns the banner into the text
			// variant.
			InfoTopicModel topicModel = currentTopicModelList.get(dataIndex >= currentTopicModelList
					.size() ? currentTopicModelList.size() - 1 : dataIndex);
			String iconUrl = topicModel.getImageUrl();
			if (!"".equals(iconUrl) && iconUrl != null)
				tempIconFlag = true;
		}
		if (!tempIconFlag) {
			iconFlag = false;
		}
		/** 空值则不再进行以下操作 **/
		if (currentTopicModelList != null) {
			// Only the first six topics are placed, matching five tiles plus the banner; a shorter
			// list leaves the trailing tiles empty.
			for (int i = 0; i < currentTopicModelList.size(); i++) {
				if (i < 6) {
					final InfoTopicModel topicModel = currentTopicModelList
							.get(i);
					// Stamps this board's ID on the model that is later handed to the detail
					// screen.
					topicModel.setBoardId(boardId);
					// 广告条
					if (i == dataIndex) {
						TextView infolistTopicTitle;
						TextView infolistTopicUsernickname;
						TextView infolistTopicTime;
						// 带有图标信息
						if (iconFlag) {
							// 广告条高度
							specialLayoutHeight = ABMInfoUtil.getRawSize(
									getActivity(),
									TypedValue.COMPLEX_UNIT_DIP, 150);
							rowHeight = (displayHeight - specialLayoutHeight) / 3;
							// 设置linearlayout大小
							specialLayout
									.setLayoutParams(new LinearLayout.LayoutParams(
											displayWidth, specialLayoutHeight));
							// The title gets a black shadow over the image, while nickname, time
							// and the text banner are hidden.
							infolistTopicTitle = (TextView) specialLayoutItemIcon
									.findViewById(infoResource
											.getViewId("list3_topic_title"));

							infolistTopicTitle.setShadowLayer(2, 2, 2,
									Color.BLACK);
							infolistTopicUsernickname = (TextView) specialLayoutItemIcon
									.findViewById(infoResource
											.getViewId("list3_topic_usernickname"));
							infolistTopicTime = (TextView) specialLayoutItemIcon
									.findViewById(infoResource
											.getViewId("list3_topic_time"));
							infolistTopicUsernickname
									.setVisibility(View.GONE);
							infolistTopicTime.setVisibility(View.GONE);
							specialLayoutItem.setVisibility(View.GONE);
							/**
							 * 显示图标
							 */
							final ImageView list3TopicIcon = (ImageView) specialLayoutItemIcon
									.findViewById(infoResource
											.getViewId("list3_topic_icon"));
							// 格式化url
							String imageUrl = ImageCache.formatUrl(
									topicModel.getBaseUrl() + topicModel.getImageUrl(),
									"240x320");
							// 异步获取图片
							AsyncTaskLoaderImage.getInstance(
									getActivity(), "list")
									.loadAsync(imageUrl,
											new AsyncTaskLoaderImage.BitmapImageCallback() {
												public void onImageLoaded(
														final Bitmap image,
														final String url) {
													// The image URL is the topic's base URL plus image
													// path, formatted with size 240x320. The view update
													// is posted to mHandler and skipped when the image
													// is null or the fragment is no longer visible; each
													// loaded bitmap is kept in bitMapCache for
													// recycling.
													mHandler.post(new Runnable() {
														public void run() {
															if (image != null
																	&& isVisible()) {
																bitMapCache
																		.put(url,
																				image);
																list3TopicIcon
																		.setImageBitmap(image);
																list3TopicIcon
																		.setScaleType(ImageView.ScaleType.CENTER_CROP);
															}
														}
													});
												}
											});
							// 监听事件
							specialLayoutItemIcon
									.setOnClickListener(new SkipDetailListener(
											topicModel));

						} else {
							// 广告条高度
							specialLayoutHeight = ABMInfoUtil.getRawSize(
									getActivity(),
									TypedValue.COMPLEX_UNIT_DIP, 120);
							// The text banner spans the parent width at 120dp high; the image view
							// is hidden and the source name and converted creation time are shown
							// instead.
							rowHeight = (displayHeight - specialLayoutHeight) / 3;
							// 设置linearlayout大小
							specialLayout
									.setLayoutParams(new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.FILL_PARENT,
											specialLayoutHeight));
							infolistTopicTitle = (TextView) specialLayoutItem
									.findViewById(infoResource
											.getViewId("list3_topic_title"));
							infolistTopicUsernickname = (TextView) specialLayoutItem
									.findViewById(infoResource
											.getViewId("list3_topic_usernickname"));
							infolistTopicTime = (TextView) specialLayoutItem
									.findViewById(infoResource
											.getViewId("list3_topic_time"));
							// 将图片部分隐藏
							specialLayoutItemIcon.setVisibility(View.GONE);
							// 添加监听
							specialLayoutItem
									.setOnClickListener(new SkipDetailListener(
											topicModel));
							// 设置内容
							infolistTopicUsernickname.setText(topicModel
									.getSourceName());
							infolistTopicTime.setText(ABMInfoUtil
									.convertTime(topicModel.getCreateTime()));
						}
						infolistTopicTitle.setText(topicModel.getTitle());
					} else {
						// Tiles skip the banner: topics before dataIndex keep their index and
						// topics after it shift down by one. Example with dataIndex 1: topic 0
						// goes to tile 0, topic 2 to tile 1, topic 5 to tile 4.
						LinearLayout layout = linearLayoutList
								.get(i > dataIndex ? i - 1 : i);
						TextView infolistTopicTitle = (TextView) layout
								.findViewById(infoResource.getViewId("list3_topic_title"));
						TextView infolistTopicUsernickname = (TextView) layout
								.findViewById(infoResource.getViewId("list3_topic_usernickname"));
						TextView view = (TextView) layout
								.findViewById(infoResource.getViewId("list3_topic_time"));
						infolistTopicTitle.setText(topicModel.getTitle());

						if (iconFlag)
							infolistTopicTitle.setMaxLines(3);
						else
							infolistTopicTitle.setMaxLines(3);
						// 为每项设定监听事件
						layout.setOnClickListener(new SkipDetailListener(
								topicModel));
						// The nickname view shows both the source name and the creation time, each
						// in a font tag whose colour is the resource colour int concatenated as a
						// decimal number.
						infolistTopicUsernickname.setText(Html.fromHtml("<font color="
														+ getResources().getColor(
														infoResource.getColorId("mc_forum_text_hight_color"))
														+ ">"
														+ topicModel.getSourceName()
														+ "</font>  <font color="
														+ getResources().getColor(
														infoResource.getColorId("mc_forum_text_unapparent_color"))
														+ ">" + ABMInfoUtil.convertTime(topicModel.getCreateTime()) + "</font>"));
					}
				}
			}
		}
		// Called even when the topic list is null or empty, so the host is notified for every page
		// created.
		onList3FragmentSelectedListener.onSelected();
	}

	@Override
	protected void initWidgetActions() {
		// Opens PlazaSearchActivity with search type 3 and the current forum id, forum key and
		// logged-in user id, passed under the extra key plazaIntentModel.
		list3SearchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(getActivity(), PlazaSearchActivity.class);

				ForumService forumService = new ForumServiceImpl();
				UserService userService = new UserServiceImpl(getActivity());
				SharedPreferencesDB shareDB = SharedPreferencesDB
						.getInstance(getActivity());
				IntentPlazaModel intentModel = new IntentPlazaModel();
				intentModel.setForumId(shareDB.getForumid());
				intentModel.setForumKey(forumService.getForumKey(getActivity()));
				intentModel.setUserId(userService.getLoginUserId());
				int[] infoType = { 3 };
				intentModel.setSearchTypes(infoType);

				intent.putExtra("plazaIntentModel", intentModel);
				startActivity(intent);

			}

		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes every touch on views using this listener; the detector's own
		// result is ignored.
		gestureScanner.onTouchEvent(event);
		return true;
	}

	private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Returns false so scroll gestures are not reported as handled.
			return false;
		}
	}

	/**
	 * Recycles every cached banner bitmap that is not already recycled, then empties the cache.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 回收图片
		for (String key : bitMapCache.keySet()) {
			Bitmap bm = bitMapCache.get(key);
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
		}
		bitMapCache.clear();
	}

	/**
	 * Click listener bound to one topic; the banner and each filled tile get their own instance.
	 */
	public class SkipDetailListener implements View.OnClickListener {
		InfoTopicModel infoTopicModel;

		public SkipDetailListener(InfoTopicModel infoTopicModel) {
			this.infoTopicModel = infoTopicModel;
		}

		@Override
		public void onClick(View v) {
			// The model is passed as a Serializable under the key infoTopicModel, and the
			// push_up_in and press_on_out animations are applied to the transition.
			Bundle bundle = new Bundle();
			bundle.putSerializable("infoTopicModel", infoTopicModel);
			ABMSelectActivityHelper.getInstance(getActivity())
					.startDetailActivity(bundle);
			getActivity().overridePendingTransition(
					infoResource.getAnimId("push_up_in"),
					infoResource.getAnimId("press_on_out"));
		}
	}
}
