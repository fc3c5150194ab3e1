/*
 * Shows a swipeable pager of topic details and keeps a toolbar of share, favourite, reply and link
 * controls in step with the selected page. initData builds the adapter from infoTopicList, falling
 * back to a one-item list holding the current topic, and initViews opens the pager on that topic's
 * index. Each page selection updates currentPosition, asks ABMGlobalHelper for more info at that
 * index and runs onSelected, which reads the cached post model for the page's board and topic to
 * refresh the toolbar.
 */
package com.pelmevex.android.ui.activity.detail;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageButton;

import com.pelmevex.android.model.InfoPostModel;
import com.pelmevex.android.ui.activity.detail.adapter.Detail2FragmentAdapter;
import com.pelmevex.android.ui.activity.detail.fragment.BaseDetailFragment;
import com.pelmevex.android.ui.activity.helper.ABMGlobalHelper;

import java.util.ArrayList;
import java.util.Map;

public class Detail2FragmentActivity extends BaseDetailFragmentActivity implements BaseDetailFragment.OnDetailFragmentSelectedListener {

    private Detail2FragmentAdapter detail2Adapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        super.initData();   
        // Without a list from the base class the pager still holds the topic being opened, so the
        // index search in initViews finds position 0.
        if(this.infoTopicList == null){
            this.infoTopicList = new ArrayList<>();
            infoTopicList.add(this.infoTopicModel);
        }
        detail2Adapter = new Detail2FragmentAdapter(getSupportFragmentManager());
        detail2Adapter.setInfoTopicList(infoTopicList);
    }

    @Override
    protected void initViews() {
        setContentView(infoResource.getLayoutId("detail2_fragment_pager"));
        mPager = (ViewPager) findViewById(infoResource.getViewId("detail2_pager"));
        mPager.setAdapter(detail2Adapter);
        // The loop does not break, so if several entries share the topic id the last one becomes
        // the current page; with no match currentPosition keeps its inherited value and no extra
        // info is requested.
        for(int i=0;i<infoTopicList.size();i++){
            if(infoTopicList.get(i).getTopicId() == infoTopicModel.getTopicId()){
                mPager.setCurrentItem(i);
                currentPosition = i;
                ABMGlobalHelper.getInstance(getApplicationContext()).getMoreInfo(currentPosition);
            }
        }
        // The toolbar widgets are bound before super.initViews() runs, so they are already
        // assigned when the base class code executes.
        detailShareNum = (Button) findViewById(infoResource.getViewId("detail2_sharenum"));
        detailFavorNum = (Button) findViewById(infoResource.getViewId("detail2_favornum"));
        detailReplies = (Button) findViewById(infoResource.getViewId("detail2_replies"));
        detailCloseBtn = (ImageButton) findViewById(infoResource.getViewId("detail2_close_btn"));
        detailShareBtn = (ImageButton) findViewById(infoResource.getViewId("detail2_share_btn"));
        detailFavorBtn = (ImageButton) findViewById(infoResource.getViewId("detail2_favor_btn"));
        detailRepliesBtn = (ImageButton) findViewById(infoResource.getViewId("detail2_replies_btn"));
        detailLinkBtn = (ImageButton) findViewById(infoResource.getViewId("detail2_link_btn"));
        detailMoreBtn = (ImageButton) findViewById(infoResource.getViewId("detail2_more_btn"));
        super.initViews();
    }

    @Override
    protected void initWidgetActions() {
        // Only page selection is acted on; the scroll callbacks are left empty.
        mPager.setOnPageChangeListener(new ViewPageChangeListener());
        super.initWidgetActions();
    }

    private class ViewPageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int state) {

        }

        public void onPageScrolled(int index, float offset, int offsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            ABMGlobalHelper.getInstance(getApplicationContext()).getMoreInfo(currentPosition);
            onSelected();
        }
    }
    
    @Override
    public void onSelected() {
        // The cache is a two-level map from board id to topic id to post model; an absent entry at
        // either level leaves infoPostModel null.
        long boardId = infoTopicList.get(currentPosition).getBoardId();
        long topicId = infoTopicList.get(currentPosition).getTopicId();
        Map<Long,InfoPostModel> postCacheMap = ABMGlobalHelper.getInstance(getApplicationContext()).getAllPostCacheMap().get(boardId);
        if(postCacheMap != null){
            // When the board has no cache map, infoPostModel is cleared so the previous page's
            // model is not used for this topic.
            infoPostModel = postCacheMap.get(topicId);
        } else {
            infoPostModel = null;
        }
        // With no cached model the toolbar keeps whatever the previous page showed. An isFavors
        // value of 1 picks the selected favourite look, and any other value picks the unselected
        // one.
        if (infoPostModel != null) {
            mIsFavors = infoPostModel.getIsFavors();
            if (mIsFavors == 1) {
                detailFavorBtn.setBackgroundResource(infoResource.getDrawableId("mc_forum_tools_bar_button11_selector"));
            } else {
                detailFavorBtn.setBackgroundResource(infoResource.getDrawableId("mc_forum_tools_bar_button12_selector"));
            }
            detailShareNum.setText(infoPostModel.getShareNum() + "");
            detailFavorNum.setText(infoPostModel.getFavorNum() + "");
            detailReplies.setText(infoPostModel.getReplies() + "");
            // The link button gets its active look only when the link is non-null and non-empty.
            if(infoPostModel.getLink() != null && !"".equals(infoPostModel.getLink())){
                detailLinkBtn.setBackgroundResource(infoResource.getDrawableId("mc_forum_tools_bar_button14_selector"));
            }else{
                detailLinkBtn.setBackgroundResource(infoResource.getDrawableId("mc_forum_tools_bar_button14_x"));
            }
        }
    }

    @Override
    public void onCallPrevActivity() {
        
    }
}
