/*
 * Binds forum topics and announcements to list rows and routes row taps to an announcement screen,
 * a posts screen or a caller-supplied listener. getView reuses or inflates a row through
 * getTopicConvertView and fills the cached holder from the row's TopicModel. It then asks
 * MCAdExhibitionHelper to place ads in the row and starts a thumbnail load that checks the image
 * view's tag before drawing. The topic list and the ad map are swapped through setters and read
 * again on every bind, but the setters do not call notifyDataSetChanged.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.activity.delegate.MCAdGetDataDelegate;
import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.ad.android.ui.activity.helper.MCAdHelper;
import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.AnnounceActivity;
import com.brasanix.base.android.ui.activity.PostsActivity;
import com.brasanix.base.android.ui.activity.SearchTopicListActivity;
import com.brasanix.base.android.ui.activity.adapter.holder.TopicAdapterHolder;
import com.brasanix.base.android.ui.activity.fragmentActivity.TopicListFragmentActivity;
import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.forum.android.util.MCColorUtil;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.constant.PostsApiConstant;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.AnnoModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.impl.ForumServiceImpl;
import com.brasanix.forum.android.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicListAdapter extends BaseAdapter implements PostsApiConstant, MCConstant{
	/**
	 * Lets the host handle taps on ordinary topic rows. When one is supplied, the adapter no
	 * longer starts PostsActivity itself; announcement rows never reach it.
	 */
	public interface PostsClickListener{
		void onPostsClick(View v, TopicModel topicModel, String boardName);
	}
    private List<TopicModel> topicList;
    private LayoutInflater inflater;
    private Activity activity;
    private MCResource resource;
    private String boardName;
    private Handler mHandler;
    private MCAdHelper mcAdHelper;
    /**
     * Passed to the ad helper on every bind together with the row's page number.
     */
    private int pageSize;
    /**
     * Handed unchanged to MCAdExhibitionHelper on each bind; it stays null until setAdHashMap is
     * called.
     */
    private HashMap<Integer, List<AdModel>> adHashMap;
    private String appKey;
    private AsyncTaskLoaderImage asyncTaskLoaderImage;
    /**
     * Forwarded as-is to the ad helper for every row.
     */
    private int adPosition;
    private Fragment fragment;
    
    private PostsClickListener postsClickListener; 

    public TopicListAdapter(Activity activity, List<TopicModel> topicList,
    		final String boardName, Handler mHandler, LayoutInflater inflater,
    		MCAdHelper mcAdHelper, int pageSize, AsyncTaskLoaderImage asyncTaskLoaderImage, int adPosition, PostsClickListener postsClickListener, Fragment fragment) {
    	this.activity = activity;
        this.topicList = topicList;
        this.inflater = inflater;
        this.boardName = boardName;
        this.mHandler = mHandler;
        resource = MCResource.getInstance(activity);
        this.mcAdHelper = mcAdHelper;
        this.pageSize = pageSize;
        // The forum key is read once here and reused for every ad request made from getAd.
        appKey = new ForumServiceImpl().getForumKey(activity);
        this.asyncTaskLoaderImage = asyncTaskLoaderImage;
        this.adPosition = adPosition;
        this.postsClickListener = postsClickListener;
        this.fragment = fragment;
    }
    
    public HashMap<Integer, List<AdModel>> getAdHashMap() {
    	return adHashMap;
    }
    
    public void setAdHashMap(HashMap<Integer, List<AdModel>> adHashMap) {
    	this.adHashMap = adHashMap;
    }
    
    public List<TopicModel> getTopicList() {
    	return topicList;
    }
    
    public void setTopicList(List<TopicModel> topicList) {
    	this.topicList = topicList;
    }

    @Override
    public int getCount() {
        // Row count follows the current topic list, so a list swapped in through setTopicList
        // takes effect on the next layout pass.
        return getTopicList().size();
    }

    @Override
    public Object getItem(int position) {
        return getTopicList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the topic rather than the row position, so a row keeps its id when the list
        // is reordered.
        return getTopicList().get(position).getTopicId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TopicModel topicModel = getTopicList().get(position);
        convertView = getTopicConvertView(convertView);
        final TopicAdapterHolder holder = (TopicAdapterHolder) convertView.getTag();
        // Collects bracketed marks such as announce, hot or poll; they are prefixed to the title
        // and highlighted there.
        String signStr = "";
        if (topicModel instanceof AnnoModel) {
        	AnnoModel annoModel = (AnnoModel)topicModel;
        	signStr = activity.getResources().getString(resource.getStringId("mc_forum_announce_mark"));
            holder.getTopicPublishUserText().setText(annoModel.getAuthor());
            // A negative start date leaves the time blank; zero and later values are formatted.
            if (annoModel.getAnnoStartDate() >= 0) {
                holder.getTopicLastUpdateTimeText().setText(DateUtil.getFormatTime(annoModel.getAnnoStartDate()));
            } else {
                holder.getTopicLastUpdateTimeText().setText("");
            }
            // Announcements show no reply/hit counts, so the field is cleared for recycled rows.
            holder.getTopicReplyHitText().setText("");
        } else {
            // Names of up to 7 characters are shown whole. Longer ones are cut to their first 6
            // characters plus "...", so a 9-character name shows as 6 characters and the ellipsis.
            if (topicModel.getUserNickName().length() <= 7) {
                holder.getTopicPublishUserText().setText(topicModel.getUserNickName());
            } else {
                holder.getTopicPublishUserText().setText(topicModel.getUserNickName().substring(0, 6) + "...");
            }
            if (topicModel.getLastReplyDate() >= 0) {
                holder.getTopicLastUpdateTimeText().setText(DateUtil.getFormatTime(topicModel.getLastReplyDate()));
            } else {
                holder.getTopicLastUpdateTimeText().setText("");
            }

            // Counts appear only when hits are above zero; with 0 hits the field is blank even if
            // there are replies.
            if (topicModel.getHitCount() > 0) {
                // highlight only the reply count part of "replies/hits"
                int replyEndPosition = (topicModel.getReplieCount() + "").length();
                // For example, 12 replies and 345 hits give "12/345" with replyEndPosition 2, so
                // only the characters "12" are colored.
                String replyHitStr = topicModel.getReplieCount() + "/" + topicModel.getHitCount();
                MCColorUtil.setTextViewPart(activity, holder.getTopicReplyHitText(), replyHitStr, 0, replyEndPosition, "mc_forum_text_hight_color");
            } else {
                holder.getTopicReplyHitText().setText("");
            }

            // The pin icon shows only when the host is TopicListFragmentActivity and top equals 1;
            // in every other host it is hidden.
            if (activity instanceof TopicListFragmentActivity) {
                if (topicModel.getTop() == 1) {
                    holder.getTopIconImage().setVisibility(View.VISIBLE);
                } else {
                    holder.getTopIconImage().setVisibility(View.GONE);
                }
            } else {
                holder.getTopIconImage().setVisibility(View.GONE);
            }

            // When a topic is both hot and essence, the essence mark comes first. This assignment
            // replaces any earlier value, so the later poll and closed marks can only append.
            if (topicModel.getHot() == 1 && topicModel.getEssence() == 1) {
                signStr = activity.getResources().getString(resource.getStringId("mc_forum_essence_posts_mark")) +
                        activity.getResources().getString(resource.getStringId("mc_forum_hot_posts_mark"));
            } else if (topicModel.getHot() == 1) {
                signStr = activity.getResources().getString(resource.getStringId("mc_forum_hot_posts_mark"));
            } else if (topicModel.getEssence() == 1) {
                signStr = activity.getResources().getString(resource.getStringId("mc_forum_essence_posts_mark"));
            }
            // Type 1 appends the poll label and status 2 appends the closed label. Both can stack
            // after the hot and essence marks.
            if (topicModel.getType() == 1) {
                signStr += "[" + activity.getResources().getString(resource.getStringId("mc_forum_poll")) + "]";
            }
            if (topicModel.getStatus() == 2) {
                signStr += "[" + activity.getResources().getString(resource.getStringId("mc_forum_topic_status_close")) + "]";
            }
        }
        // The search screen uses the search exhibition style and every other host uses the topic
        // style. The style also decides, in getCurrentPageContentList, which rows the ad helper
        // receives.
        if (activity instanceof SearchTopicListActivity) {
            getAd(activity.getResources().getString(resource.getStringId("mc_forum_exhibition_search")), adPosition, holder, topicModel, position);
        } else {
        	getAd(activity.getResources().getString(resource.getStringId("mc_forum_exhibition_topic")), adPosition, holder, topicModel, position);
        }
        String titleStr = signStr + topicModel.getTitle();
        // The highlighted span covers exactly the marks. With no marks signStr is empty, the span
        // has zero length and nothing is colored.
        int signEndPosition = signStr.length();
        holder.getTopicTitleText().setText(titleStr);
        MCColorUtil.setTextViewPart(activity, holder.getTopicTitleText(), titleStr, 0, signEndPosition, "mc_forum_text_hight_color");
        // The placeholder and a null tag are set before any load, so a recycled row doesn't keep
        // the previous topic's thumbnail. A late load for the old URL then fails the tag check in
        // updateThumbnailImage.
        holder.getPreviewImage().setImageResource(resource.getDrawableId("mc_forum_x_img"));
        holder.getPreviewImage().setTag(null);
        // A null, empty or whitespace-only path hides the image. Otherwise the full URL is baseUrl
        // followed by picPath.
        if (topicModel.getPicPath() != null && !topicModel.getPicPath().trim().equals("")) {
        	holder.getPreviewImage().setVisibility(View.VISIBLE);
        	updateThumbnailImage(topicModel.getBaseUrl() + topicModel.getPicPath(), holder.getPreviewImage());
        } else {
        	holder.getPreviewImage().setVisibility(View.GONE);
        }
        // Upload type 2 marks a voice post and shows the voice icon.
        if (topicModel.getUploadType() == 2) {
        	holder.getTopicVoiceImg().setVisibility(View.VISIBLE);
        } else {
        	holder.getTopicVoiceImg().setVisibility(View.GONE);
        }
        // A fresh listener is attached on every bind and captures this row's topicModel, so a
        // recycled view opens the topic it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topicModel instanceof AnnoModel) {
                    Intent intent = new Intent(activity, AnnounceActivity.class);
                    intent.putExtra("boardId", topicModel.getBoardId());
                    intent.putExtra("boardName", boardName);
                    intent.putExtra("announceId", ((AnnoModel)topicModel).getAnnoId());
                    intent.putExtra("baseUrl", topicModel.getBaseUrl());
                    activity.startActivity(intent);
                } else {
                	// A supplied listener takes priority over the built-in PostsActivity launch.
                	if(postsClickListener != null){
                		postsClickListener.onPostsClick(v, topicModel,boardName);
                	}else{
	                    // The posts screen gets the topic's ids, flags and thumbnail path as
	                    // extras, keyed by the strings below.
	                    Intent intent = new Intent(activity, PostsActivity.class);
	                    intent.putExtra("boardId", topicModel.getBoardId());
	                    intent.putExtra("boardName", boardName);
	                    intent.putExtra("topicId", topicModel.getTopicId());
	                    intent.putExtra("topicUserId", topicModel.getUserId());
	                    intent.putExtra("baseUrl", topicModel.getBaseUrl());
	                    intent.putExtra("thumbnailImageUrl", topicModel.getPicPath());
	            		intent.putExtra("type", topicModel.getType());
	                    intent.putExtra("topic_stick", topicModel.getTop());
	                    intent.putExtra("topic_essence", topicModel.getEssence());
	                    intent.putExtra("close", topicModel.getStatus());
	                    activity.startActivity(intent);
                	}
                }
            }
        });
        return convertView;
    }

    /**
     * Reuses the recycled view when its tag holds a holder. When there is no view or the tag is
     * null, it inflates a new row without a parent, looks up its child views once and stores the
     * holder as the tag, so getView can always read a non-null holder.
     */
    private View getTopicConvertView(View convertView) {
        TopicAdapterHolder topicAdapterHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(resource.getLayoutId("mc_forum_topic_item"), null);
            topicAdapterHolder = new TopicAdapterHolder();
            initTopicAdapterHolder(convertView, topicAdapterHolder);
            convertView.setTag(topicAdapterHolder);
        } else {
            topicAdapterHolder = (TopicAdapterHolder) convertView.getTag();
        }
        if (topicAdapterHolder == null) {
            convertView = inflater.inflate(resource.getLayoutId("mc_forum_topic_item"), null);
            topicAdapterHolder = new TopicAdapterHolder();
            initTopicAdapterHolder(convertView, topicAdapterHolder);
            convertView.setTag(topicAdapterHolder);
        }
        return convertView;
    }

    private void initTopicAdapterHolder(View convertView, TopicAdapterHolder topicAdapterHolder) {
        topicAdapterHolder.setPreviewImage((ImageView) convertView.findViewById(resource.getViewId("mc_forum_thumbnail_img")));
        topicAdapterHolder.setTopicLastUpdateTimeText((TextView) convertView.findViewById(resource.getViewId("mc_forum_last_update_time_text")));
        topicAdapterHolder.setTopicPublishUserText((TextView) convertView.findViewById(resource.getViewId("mc_forum_nickname_text")));
        topicAdapterHolder.setTopicReplyHitText((TextView) convertView.findViewById(resource.getViewId("mc_forum_reply_hit_text")));
        topicAdapterHolder.setTopicTitleText((TextView) convertView.findViewById(resource.getViewId("mc_forum_topic_title_text")));
        topicAdapterHolder.setTopIconImage((ImageView) convertView.findViewById(resource.getViewId("mc_forum_top_icon_img")));
        topicAdapterHolder.setAdViewBox((RelativeLayout) convertView.findViewById(resource.getViewId("mc_ad_box")));
        topicAdapterHolder.setAdViewHeaderBox((RelativeLayout) convertView.findViewById(resource.getViewId("mc_ad_header_box")));
        topicAdapterHolder.setTopicVoiceImg((ImageView) convertView.findViewById(resource.getViewId("mc_forum_topic_voice_img")));
    }

    /**
     * Loads only while the picture-mode flag is set; otherwise the placeholder set in getView
     * stays. It requests a 100x100 variant and tags the view with that URL. The result is posted
     * through mHandler, and the bitmap is applied only if the view's tag still equals the URL, so
     * a row rebound to another topic ignores the stale result.
     */
    private void updateThumbnailImage(String imgUrl, final ImageView imageView) {
        if (SharedPreferencesDB.getInstance(activity).getPicModeFlag()) {
        	final String thumbUrl = AsyncTaskLoaderImage.formatUrl(imgUrl, "100x100");
        	imageView.setTag(thumbUrl);
        	asyncTaskLoaderImage.loadAsync(thumbUrl, new AsyncTaskLoaderImage.BitmapImageCallback() {
                @Override
                public void onImageLoaded(final Bitmap image, String url) {
                    if (image != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (image != null && thumbUrl.equals(imageView.getTag())) {
                                	imageView.setVisibility(View.VISIBLE);
                                	imageView.setImageBitmap(image);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Returns, in list order, the topics whose page number equals the given topic's page. For
     * example, if rows 20–39 carry page 2, a topic from page 2 yields those 20 rows.
     */
    private List<TopicModel> getTopList(TopicModel topicModel) {
        List<TopicModel> topicList = new ArrayList<TopicModel>();
        for (int i=0,n=getTopicList().size();i<n;i++) {
            if (getTopicList().get(i).getPage() == topicModel.getPage()) {
                topicList.add(getTopicList().get(i));
            }
        }
        return topicList;
    }

    /**
     * The fragment's string form is used as the tag when a fragment is present, otherwise the
     * activity's. This keeps hosts apart in the ad helper.
     */
    private void getAd(final String exhibition_style, int adPosition, final TopicAdapterHolder holder, final TopicModel topicModel,int position) {
        String TAG;
        if (fragment != null) {
            TAG = fragment.toString();
        } else {
            TAG = activity.toString();
        }
    	MCAdExhibitionHelper.setAdapterHolder(TAG,
    			                              getAdHashMap(), 
    			                              getTopicList(), 
    			                              mcAdHelper, 
    			                              holder.getAdViewHeaderBox(), 
    			                              holder.getAdViewBox(), 
    			                              exhibition_style, 
    			                              adPosition, 
    			                              inflater,
    			                              position,
    			                              topicModel.getPage(),
    			                              pageSize,
    			                              new MCAdGetDataDelegate() {
                    @Override
                    public List getCurrentPageContentList() {
                        List topicList = null;
                        if (exhibition_style.equals(activity.getResources().getString(resource.getStringId("mc_forum_exhibition_topic")))) {
                            topicList = TopicListAdapter.this.topicList;
                        } else {
                            topicList = getTopList(topicModel);
                        }
                        return topicList;
                    }
              },
              appKey);
    }
    
}
