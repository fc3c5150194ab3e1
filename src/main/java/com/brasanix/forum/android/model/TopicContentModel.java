/*
 * Holds one content block of a topic or reply; type picks which fields matter, and the same class
 * also carries a poll, a repost or a sound as nested models.
 */
package com.brasanix.forum.android.model;

/**
 * One block of a post: type 0 text, 1 image (baseUrl + infor), 5 audio; the first block may carry
 * the topic's poll or repost.
 */
public class TopicContentModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * 0 until set, which reads as text.
	 */
	private int type;
	/**
	 * For an image block the two strings are kept apart and joined only by whoever reads them;
	 * nothing here builds the full address.
	 */
	private String infor;
	private String baseUrl;
	private PollTopicModel pollTopicModel;
	private RepostTopicModel repostTopicModel;
	private SoundModel soundModel;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getInfor() {
		return infor;
	}

	public void setInfor(String infor) {
		this.infor = infor;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public PollTopicModel getPollTopicModel() {
		return pollTopicModel;
	}

	public void setPollTopicModel(PollTopicModel pollTopicModel) {
		this.pollTopicModel = pollTopicModel;
	}

	public RepostTopicModel getRepostTopicModel() {
		return repostTopicModel;
	}

	public void setRepostTopicModel(RepostTopicModel repostTopicModel) {
		this.repostTopicModel = repostTopicModel;
	}

	public SoundModel getSoundModel() {
		return soundModel;
	}

	public void setSoundModel(SoundModel soundModel) {
		this.soundModel = soundModel;
	}
}
