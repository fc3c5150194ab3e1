/*
 * Holds references to eleven views of one topic list item behind getter and setter pairs: two
 * RelativeLayout ad boxes, three ImageViews, five TextViews and one LinearLayout. Every field
 * starts null and changes only through its setter, which stores the given reference without
 * checks. Each getter returns that same reference, so changes made through it affect the shared
 * view.
 */
package com.brasanix.base.android.ui.activity.adapter.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TopicAdapterHolder {

    /**
     * Both ad boxes are RelativeLayouts, so swapping the setAdViewHeaderBox and setAdViewBox calls
     * would compile and put each view in the other field.
     */
    private RelativeLayout adViewHeaderBox;
    private RelativeLayout adViewBox;
    /**
     * topicVoiceImg, topIconImage and previewImage are all plain ImageViews. As with the ad boxes,
     * the compiler cannot catch one of them being stored through another's setter.
     */
    private ImageView topicVoiceImg;
    private ImageView topIconImage;
    private TextView topicTitleText;
    private TextView topicLastUpdateTimeText;
    private TextView topicReplyHitText;
    private TextView topicPublishUserText;
    private ImageView previewImage;
    /**
     * locationBox and locationText are set separately, so one can be non-null while the other is
     * still null.
     */
    private LinearLayout locationBox;
    private TextView locationText;

    public RelativeLayout getAdViewHeaderBox() {
        return adViewHeaderBox;
    }

    public void setAdViewHeaderBox(RelativeLayout adViewHeaderBox) {
        this.adViewHeaderBox = adViewHeaderBox;
    }

    public RelativeLayout getAdViewBox() {
        return adViewBox;
    }

    public void setAdViewBox(RelativeLayout adViewBox) {
        this.adViewBox = adViewBox;
    }

    public ImageView getTopicVoiceImg() {
        return topicVoiceImg;
    }

    public void setTopicVoiceImg(ImageView topicVoiceImg) {
        this.topicVoiceImg = topicVoiceImg;
    }

    public TextView getTopicTitleText() {
        return topicTitleText;
    }

    public void setTopicTitleText(TextView topicTitleText) {
        this.topicTitleText = topicTitleText;
    }

    public TextView getTopicLastUpdateTimeText() {
        return topicLastUpdateTimeText;
    }

    public void setTopicLastUpdateTimeText(TextView topicLastUpdateTimeText) {
        this.topicLastUpdateTimeText = topicLastUpdateTimeText;
    }

    public TextView getTopicReplyHitText() {
        return topicReplyHitText;
    }

    public void setTopicReplyHitText(TextView topicReplyHitText) {
        this.topicReplyHitText = topicReplyHitText;
    }

    public TextView getTopicPublishUserText() {
        return topicPublishUserText;
    }

    public void setTopicPublishUserText(TextView topicPublishUserText) {
        this.topicPublishUserText = topicPublishUserText;
    }

    public ImageView getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(ImageView previewImage) {
        this.previewImage = previewImage;
    }
    
    /**
     * The accessors for topIconImage sit after previewImage even though the field is declared
     * second; method order has no effect.
     */
    public ImageView getTopIconImage() {
		return topIconImage;
	}

	public void setTopIconImage(ImageView topIconImage) {
		this.topIconImage = topIconImage;
	}

	public LinearLayout getLocationBox() {
        return locationBox;
    }

    public void setLocationBox(LinearLayout locationBox) {
        this.locationBox = locationBox;
    }

    public TextView getLocationText() {
        return locationText;
    }

    public void setLocationText(TextView locationText) {
        this.locationText = locationText;
    }

}
