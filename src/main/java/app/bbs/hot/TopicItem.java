/*
 * Holds one hot-list row: a forum topic, or an ad response when is_baidu is true.
 */
package app.bbs.hot;

import com.bytedance.sdk.openadsdk.TTFeedAd;

public class TopicItem {
    public app.forum.TopicListResult.TopicItem topic;
    public TTFeedAd response;
    public boolean is_baidu = false;
}
