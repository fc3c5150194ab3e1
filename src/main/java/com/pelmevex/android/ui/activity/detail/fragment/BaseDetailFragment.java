/*
 * Base fragment for an article detail screen: it fetches one post, builds the post body as views
 * at runtime, and fills two ad boxes. getBaseInfoPostAsyncTask starts the fetch. Its callback
 * either reports the error code and hides the header, or fills the header and turns each content
 * entry into a text, image or weibo block inside detailContent. Each image is recorded under a
 * display URL and a full-size URL at matching positions, then loaded through loadImage, so a tap
 * can open the viewer on the whole set. onDestroyView cancels the tasks in asyncTaskList and
 * recycles the displayed bitmaps. On the ad side, getDataDoInBackground stores adList, and
 * updateDataOnPostExecute splits it by position into the two boxes.
 */
package com.pelmevex.android.ui.activity.detail.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.android.constant.MCConstant;
import com.pelmevex.android.model.InfoPostContentModel;
import com.pelmevex.android.model.InfoPostModel;
import com.pelmevex.android.model.WeiboModel;
import com.pelmevex.android.service.InfoService;
import com.pelmevex.android.service.impl.InfoServiceImpl;
import com.pelmevex.android.ui.activity.BaseFragment;
import com.pelmevex.android.ui.activity.WebViewClientActivity;
import com.pelmevex.android.ui.activity.helper.ABMGlobalHelper;
import com.pelmevex.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.pelmevex.android.util.ABMInfoUtil;
import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.activity.delegate.MCAdGetViewDelegate;
import com.brasanix.ad.android.ui.activity.delegate.MCAdInitDataDelegate;
import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.ad.android.ui.activity.helper.MCAdHelper;
import com.brasanix.base.android.ui.activity.fragmentActivity.ImageViewerFragmentActivity;
import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.ad.android.util.ImageCache;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.RichImageModel;
import com.brasanix.forum.android.service.impl.ForumServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Subclasses must assign the view fields, both URL lists and both maps before the post callback
 * runs, because most of them are used without null checks. The base itself only creates appKey,
 * richImageList, inflater, mcAdHelper and infoService.
 */
public class BaseDetailFragment extends BaseFragment implements MCConstant,
        MCAdInitDataDelegate {
    /**
     * The post callback fills these header views. detailSourceName and detailTime are written
     * without null checks, so a subclass must set them; detailTime2 is not touched here.
     */
    protected TextView detailSourceName, detailTime, detailTime2;
    protected TextView detailTitle;
    /**
     * detailLine and detailTitle are hidden both when the info list id is 0 and when the server
     * returns an error code.
     */
    protected View detailLine;
    protected TextView detailUserName;
    /**
     * Shown only for a non-null, non-empty post link; a tap opens WebViewClientActivity with that
     * link under the key weburl.
     */
    protected Button detailLinkBtn;
    /**
     * Hidden on the error path; after a successful render with content, its onBottomRefreshExt is
     * called.
     */
    protected PullToRefreshListView detailListview;
    /**
     * Set in initViews from the activity; updateDataOnPostExecute passes it to
     * MCAdExhibitionHelper to build the ad views.
     */
    protected LayoutInflater inflater;
    /**
     * Loading label, hidden as soon as the post callback fires, whatever the outcome.
     */
    protected TextView detailLoading;
    /**
     * Container that the callback empties and then fills, in content order, with the generated
     * text, image, weibo and quote views.
     */
    protected LinearLayout detailContent;
    /**
     * Display URL of each image in the order it was added. Every add here is matched by exactly
     * one add to originalImageUrlList, so the two lists share indices.
     */
    protected List<String> imageUrlList;
    /**
     * Full-size URLs that ImageViewerListener turns into the gallery handed to the image viewer.
     */
    protected List<String> originalImageUrlList;
    /**
     * Rebuilt on each image tap from originalImageUrlList; declared as an ArrayList so it can go
     * into the Intent as a single extra.
     */
    private ArrayList<RichImageModel> richImageList;
    /**
     * Forum key read in initData and passed to every ad request and ad box.
     */
    protected String appKey;
    /**
     * Cache name given to AsyncTaskLoaderImage.getInstance for every image on this screen.
     */
    protected String imageCacheKey = "detail";
    /**
     * Maps a load URL to the ImageView it fills, so onDestroyView can clear that view before
     * recycling the bitmap stored under the same URL.
     */
    protected Map<String, ImageView> imageViewCache;
    /**
     * Holds only bitmaps that were actually set on a view while the fragment was visible, keyed by
     * load URL. onDestroyView recycles each one and then empties the map.
     */
    protected Map<String, Bitmap> bitMapCache;
    protected InfoService infoService;
    /**
     * Tasks cancelled with interruption in onDestroyView; a null or empty list means nothing is
     * cancelled.
     */
    protected List<AsyncTask> asyncTaskList;
    /**
     * getBaseInfoPostAsyncTask never sets this field, because its local variable of the same name
     * shadows it; it holds a task only if a caller assigns one.
     */
    protected ABMGlobalHelper.GetInfoPostAsyncTask getInfoPostAsyncTask;
    /**
     * mcAdViewTopBox receives the ads of position 3012, and mcAdViewBox those of position 3011.
     */
    protected RelativeLayout mcAdViewBox, mcAdViewTopBox;
    /**
     * Last ad list delivered by the ad helper; updateDataOnPostExecute reads it without a null
     * check.
     */
    protected List<AdModel> adList;
    /**
     * Created in initViews and passed both to the ad request and to each ad box.
     */
    protected MCAdHelper mcAdHelper;
    
    /**
     * 关联的Activity的回调
     */
    protected OnDetailFragmentSelectedListener onDetailFragmentSelectedListener;
    
    /**
     * 关联的Activity要实现的接口
     * 
     */
    public interface OnDetailFragmentSelectedListener {
        /**
         * Called only after a post with a non-empty content list has been rendered while the
         * fragment had an activity.
         */
        public abstract void onSelected();
        /**
         * Declared for the host activity to implement; this class never calls it.
         */
        public abstract void onCallPrevActivity();
    }

    /**
     * Casts the host to the listener at attachment time, so a host that does not implement it
     * fails right here rather than later, when onSelected is called after a render.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            onDetailFragmentSelectedListener = (OnDetailFragmentSelectedListener) activity;
        } catch (ClassCastException e) {
            // Rethrows with the host activity's toString in the message, so the failing host can
            // be identified.
            throw new ClassCastException(activity.toString()
                    + "must implement OnArticleSelectedListener");
        }
    }

    /**
     * Runs before any post callback or image tap: appKey feeds the ad calls, and richImageList
     * must exist before ImageViewerListener.onClick clears it.
     */
    @Override
    protected void initData() {
        appKey = new ForumServiceImpl().getForumKey(getActivity());
        richImageList = new ArrayList<RichImageModel>();

    }

    /**
     * Returns null, so this base adds no view of its own and subclasses supply the layout. It only
     * prepares inflater and mcAdHelper, which the ad code depends on.
     */
    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        this.inflater = LayoutInflater.from(getActivity());
        // 新广告流程
        mcAdHelper = new MCAdHelper(getActivity());
        return null;
    }

    @Override
    protected void initWidgetActions() {
    }
    
    /**
     * Parses the info list id with Integer.parseInt, which throws NumberFormatException if the
     * service returns non-numeric text. A value of 0 hides the title and its divider line, and
     * detailLine and detailTitle must already be assigned at this point.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        infoService = new InfoServiceImpl(getActivity());
        int infoList = Integer.parseInt(infoService.getInfoListId());
        if (infoList == 0) {
            detailLine.setVisibility(View.GONE);
            detailTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the shared helper's post fetch for boardId and topicId, passing isLoadCache through,
     * and returns the task without storing it, so the caller decides whether to keep it for
     * cancelling. All rendering happens in the callback below.
     */
    protected ABMGlobalHelper.GetInfoPostAsyncTask getBaseInfoPostAsyncTask(long boardId,
            long topicId, boolean isLoadCache) {
        ABMGlobalHelper.GetInfoPostAsyncTask getInfoPostAsyncTask = ABMGlobalHelper.getInstance(getActivity())
                .asyncGetInfoPost(boardId, topicId, isLoadCache,
                        new ABMGlobalHelper.InfoPostCallback() {

                            // The callback has three outcomes. A null model only hides the loading
                            // label. A non-empty error code shows a toast with the message from
                            // MCForumErrorUtil and hides the header, list and line. Anything else
                            // renders the article.
                            @Override
                            public void onInfoPostCallBack(
                                    final InfoPostModel infoPostModel) {
                                detailLoading.setVisibility(View.GONE);
                                if (infoPostModel != null) {
                                    if (!StringUtil.isEmpty(infoPostModel
                                            .getErrorCode())) {
                                        Toast.makeText(
                                                getActivity(),
                                                MCForumErrorUtil.convertErrorCode(
                                                        getActivity(), infoPostModel
                                                                .getErrorCode()),
                                                Toast.LENGTH_SHORT).show();
                                        
                                        // Each of these views is null-checked, so on the error
                                        // path a subclass can leave any of them unset.
                                        if (detailTime != null) {
                                            detailTime.setVisibility(View.GONE);
                                        }

                                        if (detailTitle != null) {
                                            detailTitle.setVisibility(View.GONE);
                                        }

                                        if (detailListview != null) {
                                            detailListview.setVisibility(View.GONE);
                                        }

                                        if (detailLine != null) {
                                            detailLine.setVisibility(View.GONE);
                                        }

                                    } else {
                                        // 展示文章详情
                                        if (infoPostModel.getSourceName() != null
                                                && !"".equals(infoPostModel
                                                        .getSourceName())) {
                                            // A null or empty source name leaves whatever text the
                                            // view already had.
                                            detailSourceName.setText(infoPostModel
                                                    .getSourceName());
                                        }

                                        // Only an empty create time is skipped; any other value is
                                        // formatted by ABMInfoUtil.convertTime before being shown.
                                        if (!"".equals(infoPostModel
                                                .getCreateTime()))
                                            detailTime.setText(ABMInfoUtil
                                                    .convertTime(infoPostModel
                                                            .getCreateTime()));

                                        // The link button is optional. When present, it is shown
                                        // with a click listener for a non-empty link and hidden
                                        // otherwise.
                                        if (detailLinkBtn != null) {
                                            if (infoPostModel.getLink() != null
                                                    && !"".equals(infoPostModel
                                                            .getLink())) {
                                                detailLinkBtn
                                                        .setVisibility(View.VISIBLE);
                                                detailLinkBtn
                                                        .setOnClickListener(new View.OnClickListener() {

                                                            @Override
                                                            public void onClick(
                                                                    View v) {
                                                                // The model is captured as final, so the click reads
                                                                // the link of the post that was rendered when this
                                                                // listener was set.
                                                                Intent intent = new Intent();
                                                                intent.setClass(
                                                                        getActivity(),
                                                                        WebViewClientActivity.class);
                                                                Bundle bundle = new Bundle();
                                                                bundle.putString(
                                                                        "weburl",
                                                                        infoPostModel
                                                                                .getLink());
                                                                intent.putExtras(bundle);
                                                                startActivity(intent);
                                                            }
                                                        });
                                            } else {
                                                detailLinkBtn
                                                        .setVisibility(View.GONE);
                                            }
                                        }

                                        // Clearing first means rendering again replaces the body
                                        // instead of appending a second copy of it.
                                        detailContent.removeAllViews();

                                        List<InfoPostContentModel> infoPostContentList = infoPostModel
                                                .getInfoPostContentList();
                                        // Rendering continues only with a non-empty list and an
                                        // attached activity, since every view below is built from
                                        // getActivity(). Otherwise nothing after the header runs,
                                        // including onBottomRefreshExt and onSelected.
                                        if (infoPostContentList != null
                                                && !infoPostContentList.isEmpty()
                                                && getActivity() != null) {
                                            for (int i = 0; i < infoPostContentList
                                                    .size(); i++) {
                                                InfoPostContentModel infoPostContentModel = infoPostContentList
                                                        .get(i);
                                                // Null entries are skipped, and a type other than 0,
                                                // 1 or 2 adds nothing.
                                                if (infoPostContentModel != null) {
                                                    // 10 dip, converted by ABMInfoUtil.getRawSize; it
                                                    // serves as block padding and as the left and right
                                                    // margins of the quote box.
                                                    int padding = ABMInfoUtil
                                                            .getRawSize(
                                                                    getActivity(),
                                                                    TypedValue.COMPLEX_UNIT_DIP,
                                                                    10);
                                                    String info = infoPostContentModel
                                                            .getInfor();
                                                    // 0: 文本, 1: 图片, 2: 微博
                                                    if (infoPostContentModel
                                                            .getType() == 0) {
                                                        // Type 0 is plain text at 18sp with 1.2 line
                                                        // spacing, no bottom padding and linkified web URLs,
                                                        // colored from the mc_forum_text_apparent_color
                                                        // resource.
                                                        TextView tv = new TextView(
                                                                getActivity());
                                                        LinearLayout.LayoutParams linearLp = new LinearLayout.LayoutParams(
                                                                LinearLayout.LayoutParams.FILL_PARENT,
                                                                LinearLayout.LayoutParams.WRAP_CONTENT);
                                                        tv.setPadding(padding,
                                                                padding,
                                                                padding, 0);
                                                        tv.setTextSize(18);
                                                        tv.setLineSpacing(1f,
                                                                1.2f);
                                                        tv.setAutoLinkMask(Linkify.WEB_URLS);
                                                        tv.setText(info);
                                                        tv.setTextColor(getResources().getColorStateList(
                                                                        infoResource
                                                                                .getColorId("mc_forum_text_apparent_color")));
                                                        detailContent.addView(
                                                                tv, linearLp);
                                                    } else if (infoPostContentModel
                                                            .getType() == 1) {
                                                        // Type 1 shows the mc_forum_x_img placeholder until
                                                        // the bitmap arrives; info is a path appended to the
                                                        // post's base URL.
                                                        ImageView iv = new ImageView(
                                                                getActivity());
                                                        iv.setImageResource(infoResource
                                                                .getDrawableId("mc_forum_x_img"));
                                                        LinearLayout.LayoutParams linearLp = new LinearLayout.LayoutParams(
                                                                LinearLayout.LayoutParams.FILL_PARENT,
                                                                LinearLayout.LayoutParams.WRAP_CONTENT);
                                                        linearLp.gravity = Gravity.CENTER;
                                                        iv.setPadding(padding,
                                                                padding,
                                                                padding, 0);

                                                        // The view is added before loadImage is called, so
                                                        // its layout params already exist when the loader
                                                        // callback resizes it.
                                                        detailContent.addView(
                                                                iv, linearLp);
                                                        // The same base URL plus path is formatted twice.
                                                        // The 320x480 form is loaded and shown, while the
                                                        // original form is kept for the viewer.
                                                        String imageUrl = ImageCache
                                                                .formatUrl(
                                                                        infoPostModel
                                                                                .getBaseUrl()
                                                                                + info,
                                                                        "320x480");

                                                        imageUrlList
                                                                .add(imageUrl);

                                                        String originalImageUrl = ImageCache
                                                                .formatUrl(
                                                                        infoPostModel
                                                                                .getBaseUrl()
                                                                                + info,
                                                                        "original");

                                                        originalImageUrlList
                                                                .add(originalImageUrl);
                                                        // Registering the view under its load URL lets
                                                        // onDestroyView find it by the same key that
                                                        // bitMapCache uses.
                                                        imageViewCache.put(
                                                                imageUrl, iv);
                                                        // Type 1 makes the image span the display width
                                                        // minus one padding, with its height taken from the
                                                        // bitmap's aspect ratio.
                                                        loadImage(
                                                                iv,
                                                                imageCacheKey,
                                                                imageUrl,
                                                                originalImageUrl,
                                                                1);
                                                    } else if (infoPostContentModel
                                                            .getType() == 2) {
                                                        // Type 2 is a weibo block: its text, an optional
                                                        // picture, and an optional quote box for the
                                                        // retweeted post.
                                                        WeiboModel weiboModel = infoPostContentModel
                                                                .getWeiboModel();

                                                        TextView tv = new TextView(
                                                                getActivity());
                                                        LinearLayout.LayoutParams linearLp = new LinearLayout.LayoutParams(
                                                                LinearLayout.LayoutParams.FILL_PARENT,
                                                                LinearLayout.LayoutParams.WRAP_CONTENT);
                                                        tv.setPadding(padding,padding,padding,padding);
                                                        tv.setTextSize(18);
                                                        tv.setLineSpacing(1f,
                                                                1.2f);
                                                        tv.setAutoLinkMask(Linkify.WEB_URLS);
                                                        // The color resource's int value is written into a
                                                        // font tag, so Html.fromHtml colors the weibo text;
                                                        // the text itself is inserted as HTML markup.
                                                        tv.setText(Html.fromHtml(
                                                                "<font color="
                                                                        + getResources().getColor(
                                                                                infoResource
                                                                                        .getColorId("mc_forum_text_apparent_color"))
                                                                        + ">"
                                                                        +weiboModel
                                                                                .getText()
                                                                        + "</font>"));
                                                        detailContent.addView(
                                                                tv, linearLp);

                                                        // A picture is added only when the middle-size URL
                                                        // is non-null and non-empty.
                                                        if (weiboModel
                                                                .getBmiddlePic() != null
                                                                && !""
                                                                        .equals(weiboModel
                                                                                .getBmiddlePic())) {

                                                            // Unlike type 1 blocks, this view starts as
                                                            // wrap-content and centered, until the loader sizes
                                                            // it.
                                                            LinearLayout.LayoutParams imagelp = new LinearLayout.LayoutParams(
                                                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                                                            imagelp.gravity = Gravity.CENTER;
                                                            ImageView iv = new ImageView(
                                                                    getActivity());

                                                            // A GIF loads its thumbnail with type 3, which
                                                            // loadImage leaves at natural size. Any other
                                                            // picture loads the middle size with type 2, scaled
                                                            // to the display width minus three paddings.
                                                            if ("gif"
                                                                    .equals(ABMInfoUtil.getExtensionName(weiboModel
                                                                            .getBmiddlePic())
                                                                            .toLowerCase())) {
                                                                // The badge is set as the background and the
                                                                // placeholder as the image, so setImageBitmap later
                                                                // replaces only the placeholder.
                                                                iv.setBackgroundResource(infoResource
                                                                        .getDrawableId("mc_forum_gif"));
                                                                iv.setImageResource(infoResource
                                                                        .getDrawableId("mc_forum_x_img"));
                                                                detailContent
                                                                        .addView(iv,
                                                                                imagelp);
                                                                // Whichever URL is loaded becomes the key in both
                                                                // imageUrlList and imageViewCache, keeping them in
                                                                // step with bitMapCache.
                                                                imageUrlList
                                                                        .add(weiboModel
                                                                                .getThumbnailPic());
                                                                imageViewCache
                                                                        .put(weiboModel
                                                                                .getThumbnailPic(),
                                                                                iv);
                                                                loadImage(
                                                                        iv,
                                                                        imageCacheKey,
                                                                        weiboModel
                                                                                .getThumbnailPic(),
                                                                        weiboModel
                                                                                .getOriginalPic(),
                                                                        3);
                                                            } else {
                                                                iv.setImageResource(infoResource
                                                                        .getDrawableId("mc_forum_x_img"));
                                                                detailContent
                                                                        .addView(iv,
                                                                                imagelp);
                                                                imageUrlList
                                                                        .add(weiboModel
                                                                                .getBmiddlePic());
                                                                imageViewCache
                                                                        .put(weiboModel
                                                                                .getBmiddlePic(),
                                                                                iv);
                                                                loadImage(
                                                                        iv,
                                                                        imageCacheKey,
                                                                        weiboModel
                                                                                .getBmiddlePic(),
                                                                        weiboModel
                                                                                .getOriginalPic(),
                                                                        2);
                                                            }
                                                            // Exactly one original URL is added per picture in
                                                            // either branch, so originalImageUrlList keeps the
                                                            // same length and order as imageUrlList.
                                                            originalImageUrlList
                                                                    .add(weiboModel
                                                                            .getOriginalPic());
                                                        }

                                                        // Only a null retweeted name skips the quote box; an
                                                        // empty name still builds it.
                                                        if (weiboModel
                                                                .getRetweetedName() != null) {

                                                            // Vertical box with the quote-box background, inset
                                                            // left and right by the padding. It holds the
                                                            // retweet text and its optional picture.
                                                            LinearLayout ll = new LinearLayout(
                                                                    getActivity());

                                                            LinearLayout.LayoutParams linearLps = new LinearLayout.LayoutParams(
                                                                    LinearLayout.LayoutParams.FILL_PARENT,
                                                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                                                            linearLps.leftMargin = padding;
                                                            linearLps.rightMargin = padding;

                                                            ll.setOrientation(LinearLayout.VERTICAL);
                                                            linearLps.gravity = Gravity.CENTER;
                                                            ll.setBackgroundResource(infoResource.getDrawableId("mc_forum_comments_quote_box"));

                                                            TextView retweetedTv = new TextView(
                                                                    getActivity());
                                                            LinearLayout.LayoutParams retweetedTvLp = new LinearLayout.LayoutParams(
                                                                    LinearLayout.LayoutParams.FILL_PARENT,
                                                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                                                            retweetedTv
                                                                    .setPadding(
                                                                            padding,padding,padding,padding);
                                                            retweetedTv
                                                                    .setTextSize(16);
                                                            retweetedTv
                                                                    .setLineSpacing(
                                                                            1f,
                                                                            1.2f);
                                                            retweetedTv
                                                                    .setAutoLinkMask(Linkify.WEB_URLS);
                                                            // The retweeter's name appears in the highlight
                                                            // color followed by a colon, then the retweeted text
                                                            // in the normal color, both rendered through
                                                            // Html.fromHtml.
                                                            retweetedTv
                                                                    .setText(Html.fromHtml(
                                                                            "<font color="
                                                                                    + getResources()
                                                                                            .getColor(
                                                                                                    infoResource
                                                                                                            .getColorId("mc_forum_text_hight_color"))
                                                                                    + ">"
                                                                                    + weiboModel
                                                                                            .getRetweetedName()
                                                                                    + ": </font><font color="
                                                                                    + getResources()
                                                                                            .getColor(
                                                                                                    infoResource
                                                                                                            .getColorId("mc_forum_text_apparent_color"))
                                                                                    + ">"
                                                                                    + weiboModel
                                                                                            .getRetweetedText()
                                                                                    + "</font>"));

                                                            ll.addView(
                                                                    retweetedTv,
                                                                    retweetedTvLp);

                                                            // The retweet picture follows the same rule as the
                                                            // main picture: a GIF thumbnail at natural size,
                                                            // otherwise the middle size scaled with type 2.
                                                            if (weiboModel
                                                                    .getRetweetedBmiddlePic() != null
                                                                    && !""
                                                                            .equals(weiboModel
                                                                                    .getRetweetedBmiddlePic())) {
                                                                ImageView retweetedIv = new ImageView(
                                                                        getActivity());

                                                                LinearLayout.LayoutParams retweenetedImagelp = new LinearLayout.LayoutParams(
                                                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                                                retweenetedImagelp.gravity = Gravity.CENTER;

                                                                if ("gif"
                                                                        .equals(ABMInfoUtil.getExtensionName(weiboModel
                                                                                .getRetweetedBmiddlePic())
                                                                                .toLowerCase())) {

                                                                    retweetedIv.setBackgroundResource(infoResource.getDrawableId("mc_forum_gif"));
                                                                    retweetedIv.setImageResource(infoResource.getDrawableId("mc_forum_x_img"));

                                                                    ll.addView(
                                                                            retweetedIv,
                                                                            retweenetedImagelp);

                                                                    imageUrlList.add(weiboModel.getRetweetedThumbnailPic());
                                                                    imageViewCache.put(weiboModel.getRetweetedThumbnailPic(),retweetedIv);
                                                                    loadImage(
                                                                            retweetedIv,
                                                                            imageCacheKey,
                                                                            weiboModel
                                                                                    .getRetweetedThumbnailPic(),
                                                                            weiboModel
                                                                                    .getRetweetedOriginalPic(),
                                                                            3);
                                                                } else {
                                                                    retweetedIv
                                                                            .setImageResource(infoResource
                                                                                    .getDrawableId("mc_forum_x_img"));

                                                                    ll.addView(
                                                                            retweetedIv,
                                                                            retweenetedImagelp);

                                                                    imageUrlList
                                                                            .add(weiboModel
                                                                                    .getRetweetedBmiddlePic());
                                                                    imageViewCache
                                                                            .put(weiboModel
                                                                                    .getRetweetedBmiddlePic(),
                                                                                    retweetedIv);
                                                                    loadImage(
                                                                            retweetedIv,
                                                                            imageCacheKey,
                                                                            weiboModel
                                                                                    .getRetweetedBmiddlePic(),
                                                                            weiboModel
                                                                                    .getRetweetedOriginalPic(),
                                                                            2);
                                                                }
                                                                // Again one original URL per picture, so the two URL
                                                                // lists stay aligned for the viewer.
                                                                originalImageUrlList
                                                                        .add(weiboModel
                                                                                .getRetweetedOriginalPic());
                                                            }

                                                            // The box is added to detailContent only after its
                                                            // children, so it lands right after the weibo text
                                                            // and picture.
                                                            detailContent.addView(ll,
                                                                    linearLps);
                                                        }
                                                    }
                                                }
                                            }

                                            // Called once per successful render with content,
                                            // after all blocks are in place.
                                            if (detailListview != null) {
                                                detailListview
                                                        .onBottomRefreshExt();
                                            }
                                            
                                            // Tells the host the article is on screen; the
                                            // onAttach cast guarantees this listener is set.
                                            onDetailFragmentSelectedListener.onSelected();
                                        }
                                    }
                                }
                            }
                        });
        return getInfoPostAsyncTask;
    }

    /**
     * Loads imageUrl through the named cache. Once a bitmap arrives, it sizes and fills image,
     * makes it open the viewer at oImageUrl, and records the bitmap in bitMapCache. type picks the
     * width: 1 is display width minus padding, 2 is display width minus three paddings, and any
     * other value keeps the current size. Example: a width of 720, padding of 20 and a 400x300
     * bitmap give scle 0.75, so type 1 sets 700x525 and type 2 sets 660x495.
     */
    protected void loadImage(final ImageView image, String cacheKey,
            final String imageUrl, final String oImageUrl, final int type) {
        AsyncTaskLoaderImage.getInstance(getActivity(), cacheKey).loadAsync(
                imageUrl, new AsyncTaskLoaderImage.BitmapImageCallback() {
                    public void onImageLoaded(final Bitmap imageBitmap,
                            String url) {
                        // The view work is posted through mHandler rather than done inside the
                        // loader callback itself.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A null bitmap leaves the placeholder in place and adds no click
                                // listener.
                                if (imageBitmap != null) {
                                    // If the fragment is no longer visible, the bitmap is recycled
                                    // at once, because it never reaches bitMapCache and would not
                                    // be freed by onDestroyView.
                                    if (isVisible()) {
                                        // Height divided by width; the Float.valueOf operands make
                                        // this a float division, so 300 over 400 gives 0.75 rather
                                        // than 0.
                                        float scle = Float
                                                .valueOf(imageBitmap
                                                        .getHeight())
                                                / Float.valueOf(imageBitmap
                                                        .getWidth());
                                        int width = ABMInfoUtil
                                                .getDisplayWidth(getActivity());
                                        int padding = ABMInfoUtil
                                                .getRawSize(
                                                        getActivity(),
                                                        TypedValue.COMPLEX_UNIT_DIP,
                                                        10);
                                        int newImageWidth = 0;
                                        switch (type) {
                                        case 1:
                                            newImageWidth = width - padding;
                                            break;
                                        case 2:
                                            newImageWidth = width - 3 * padding;
                                            break;
                                        }
                                        // A value of 0 means no case matched, as with type 3, and
                                        // the view keeps its wrap-content size.
                                        if (newImageWidth != 0) {
                                            // The int cast truncates, so 700 times 0.7514 gives
                                            // 525.
                                            int newImageHeight = (int) (newImageWidth * scle);
                                            image.getLayoutParams().width = newImageWidth;
                                            image.getLayoutParams().height = newImageHeight;
                                        }
                                        image.setImageBitmap(imageBitmap);
                                        // The click opens the full-size URL, not the display URL
                                        // that was just loaded.
                                        image.setOnClickListener(new ImageViewerListener(
                                                oImageUrl));
                                        // Only bitmaps that were displayed are stored here, so
                                        // onDestroyView recycles exactly those.
                                        bitMapCache.put(imageUrl, imageBitmap);
                                    } else {
                                        if (!imageBitmap.isRecycled()) {
                                            imageBitmap.recycle();
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Click handler for a loaded image: opens the image viewer on the whole article gallery,
     * starting at this image's full-size URL.
     */
    protected class ImageViewerListener implements View.OnClickListener {

        private String imageUrl = null;

        public ImageViewerListener(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        public void onClick(View v) {
            // Rebuilt from originalImageUrlList on every click, so images added since the last tap
            // are included.
            richImageList.clear();
            int size = originalImageUrlList.size();
            for (int i = 0; i < size; i++) {
                RichImageModel richImageModel = new RichImageModel();
                richImageModel.setImageUrl(originalImageUrlList.get(i));
                richImageList.add(richImageModel);
            }
            Intent intent = new Intent(getActivity(),
                    ImageViewerFragmentActivity.class);
            intent.putExtra("imageUrl", imageUrl);
            intent.putExtra("richImageList", richImageList);
            // The viewer receives the tapped URL under imageUrl, the full list under
            // richImageList, and image_source_type set to 1.
            intent.putExtra("image_source_type", 1);
            startActivity(intent);
        }
    }
    
    
    /**
     * Cancels the tasks before freeing bitmaps. Each ImageView is cleared before its bitmap is
     * recycled, so no view is left pointing at a recycled bitmap. bitMapCache must be non-null
     * here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
        if (asyncTaskList != null && !asyncTaskList.isEmpty()) {
            for (AsyncTask asyncTask : asyncTaskList) {
                asyncTask.cancel(true);
            }
        }
        
        // Iterates over the keys of bitMapCache, so only displayed bitmaps are recycled; views
        // whose load never finished are left as they are.
        for (String imageUrl : bitMapCache.keySet()) {
            ImageView imageView = imageViewCache.get(imageUrl);
            if (imageView != null) {
                imageView.setImageBitmap(null);
            }
            
            Bitmap bm = bitMapCache.get(imageUrl);
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
            }
            
        }
        
        // Emptied after the loop, so the map is not modified while it is being iterated.
        bitMapCache.clear();
        
    }


    /**
     * Read by updateDataOnPostExecute; filled from the ad helper's callback.
     */
    public List<AdModel> getAdList() {
        return adList;
    }

    public void setAdList(List<AdModel> adList) {
        this.adList = adList;
    }

    /**
     * No preparation is needed before the ad request.
     */
    @Override
    public void initDataOnPreExecute() {
    }

    /**
     * Ignores both arguments and asks the ad helper for positions 3012 and 3011, keyed by this
     * fragment's toString. The callback stores the returned list and then calls
     * updateDataOnPostExecute with null.
     */
    @Override
    public void getDataDoInBackground(List<?> currentPageContentList, int typeId) {
        // 新广告流程
        List<Integer> list = new ArrayList<Integer>();
        list.add(new Integer(3012));
        list.add(new Integer(3011));

        MCAdExhibitionHelper.getAdData(getActivity(), this.toString(), true,
                list, mcAdHelper, null,
                new MCAdGetViewDelegate() {
                    @Override
                    public void updateMCAdView(List<AdModel> list) {
                        setAdList(list);
                        // The argument is not used, since updateDataOnPostExecute reads adList
                        // instead.
                        updateDataOnPostExecute((List<?>) null);
                    }
                }, appKey);
    }

    /**
     * Splits adList by position: 3012 goes to mcAdViewTopBox and 3011 to mcAdViewBox, both tagged
     * comment_list, and ads of any other position are dropped. An empty list still calls
     * setAdViewBox for both boxes, with empty lists.
     */
    @Override
    public void updateDataOnPostExecute(List<?> currentPageContentList) {
        List<AdModel> result = getAdList();
        List<AdModel> groupList = new ArrayList<AdModel>();
        List<AdModel> topList = new ArrayList<AdModel>();

        // adList must be non-null here, since size() is called on it directly.
        for (int i = 0; i < result.size(); i++) {
            AdModel adModel = result.get(i);
            if (adModel.getPo() == 3012) {
                groupList.add(adModel);
            }
            else if (adModel.getPo() == 3011) {
                topList.add(adModel);
            }

        }

        MCAdExhibitionHelper.setAdViewBox(getActivity(), mcAdViewTopBox, 3012,
                inflater, groupList, "comment_list", mcAdHelper, appKey);
        MCAdExhibitionHelper.setAdViewBox(getActivity(), mcAdViewBox, 3011,
                inflater, topList, "comment_list", mcAdHelper, appKey);
    }
}
