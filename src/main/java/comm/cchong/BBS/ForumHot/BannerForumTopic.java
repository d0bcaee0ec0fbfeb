package comm.cchong.BBS.ForumHot;

import android.content.Context;
import android.util.AttributeSet;

import app.forum.TopicListResult;

import java.util.ArrayList;

/**
 * Topic banner of the result screens: shows the given topics one cell at a time and turns to the
 * next one every delay milliseconds once started. Cells are the ones MarqueeForumContentView
 * builds, so a tap opens the topic.
 */
public class BannerForumTopic extends MarqueeForumContentView {
	public int mBannerStyle = 1;
	public int mDelayTime = 3000;
	public ArrayList<TopicListResult.TopicItem> mTopicList = new ArrayList<TopicListResult.TopicItem>();

	public BannerForumTopic(Context context) {
		super(context);
	}

	public BannerForumTopic(Context context, AttributeSet attrSet) {
		super(context, attrSet);
	}

	public BannerForumTopic setBannerStyle(int style) {
		mBannerStyle = style;
		return this;
	}

	public BannerForumTopic setTopicList(ArrayList<TopicListResult.TopicItem> topicList) {
		mTopicList = topicList;
		return this;
	}

	public BannerForumTopic setDelayTime(int delayTime) {
		mDelayTime = delayTime;
		return this;
	}

	/**
	 * Builds the cells from the topic list and starts turning them.
	 */
	public BannerForumTopic start() {
		if (viewFlipper == null) {
			return this;
		}
		viewFlipper.setFlipInterval(mDelayTime);
		setTextArraysString(mTopicList);
		viewFlipper.startFlipping();
		return this;
	}

	/**
	 * Stops turning and drops the cells; called when the host screen goes away.
	 */
	public void releaseBanner() {
		releaseResources();
	}
}
