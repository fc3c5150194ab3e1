/*
 * Shows one info topic as a single page with title, time, source and body, and no reply list.
 * setInfoTopicModel must be called before the view is built, since initViews and onActivityCreated
 * read the model without a null check. initViews fills the fields from the model and calls the
 * base class's getDataDoInBackground. onActivityCreated then notifies the listener and starts the
 * base post task with caching on, recording it in asyncTaskList.
 */
package com.pelmevex.android.ui.activity.detail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.android.model.InfoTopicModel;
import com.pelmevex.android.ui.activity.helper.ABMGlobalHelper;
import com.pelmevex.android.util.ABMInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class Detail2Fragment extends BaseDetailFragment{

    private LinearLayout detail2FragmentPagerItem;
    private InfoTopicModel infoTopicModel;
    public Detail2Fragment () {

    }

    public void setInfoTopicModel(InfoTopicModel infoTopicModel) {
        this.infoTopicModel = infoTopicModel;
    }

    public static Detail2Fragment newInstance() {
        Detail2Fragment infoListFragment = new Detail2Fragment();
        return infoListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        super.initData();
        // Gives each instance its own task list, image lists and caches; asyncTaskList must exist
        // before onActivityCreated adds to it.
        asyncTaskList = new ArrayList<>();
        originalImageUrlList = new ArrayList<>();
        imageUrlList = new ArrayList<>();
        bitMapCache = new HashMap<>();
        imageViewCache = new HashMap<>();
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);

        // Same key form as Detail1Fragment, so one topic gets one key in both, for example
        // "detail57" for topic 57.
        imageCacheKey = "detail" + infoTopicModel.getTopicId();

        detail2FragmentPagerItem = (LinearLayout) inflater.inflate(infoResource.getLayoutId("detail2_fragment_pager_item"), container, false);
        // Every view here comes from the one page layout with detail2 ids; there is no link
        // button, header or reply list.
        mcAdViewBox = (RelativeLayout) detail2FragmentPagerItem.findViewById(infoResource.getViewId("mc_ad_box"));
        mcAdViewTopBox = (RelativeLayout) detail2FragmentPagerItem.findViewById(infoResource.getViewId("mc_ad_box_top"));
        detailLine = detail2FragmentPagerItem.findViewById(infoResource.getViewId("detail2_line"));
        detailSourceName = (TextView) detail2FragmentPagerItem.findViewById(infoResource.getViewId("detail2_source_name"));
        detailTitle = (TextView) detail2FragmentPagerItem.findViewById(infoResource.getViewId("detail2_title"));
        detailContent = (LinearLayout) detail2FragmentPagerItem.findViewById(infoResource.getViewId("detail2_content"));
        detailLoading = (TextView) detail2FragmentPagerItem.findViewById(infoResource.getViewId("detail2_loading"));
        detailTime = (TextView) detail2FragmentPagerItem.findViewById(infoResource.getViewId("detail2_time"));
        detailTime2 =(TextView) detail2FragmentPagerItem.findViewById(infoResource.getViewId("detail2_time2"));

        String time = ABMInfoUtil.convertTime(infoTopicModel.getCreateTime());
        detailTime.setText(time);
        detailTime2.setText(time);
        detailTitle.setText(infoTopicModel.getTitle());
        detailSourceName.setText(infoTopicModel.getSourceName());

        // Source type 2 hides the divider, title and first time view and shows the second time
        // view, which holds the same time text set above.
        if(infoTopicModel.getSourceType() == 2) {
            detailLine.setVisibility(View.GONE);
            detailTitle.setVisibility(View.GONE);
            detailTime.setVisibility(View.GONE);
            detailTime2.setVisibility(View.VISIBLE);
        }

        getDataDoInBackground(null, new Integer(0));

        return detail2FragmentPagerItem;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        long boardId = infoTopicModel.getBoardId();
        long topicId = infoTopicModel.getTopicId();
        onDetailFragmentSelectedListener.onCallPrevActivity();
        // Always requests with caching on; this class has no refresh path that runs the task again
        // with false.
        ABMGlobalHelper.GetInfoPostAsyncTask getInfoPostAsyncTask = getBaseInfoPostAsyncTask(boardId, topicId, true);
        asyncTaskList.add(getInfoPostAsyncTask);
        getInfoPostAsyncTask.execute();
    }

    @Override
    protected void initWidgetActions() {
    }
}
