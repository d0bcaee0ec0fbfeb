/*
 * One feed row: a news article, or an ad when is_baidu is true.
 */
package app.news;

import com.bytedance.sdk.openadsdk.TTFeedAd;

import app.news.NewsResponse.NewsArticle;

public class FeedItem {
	public boolean is_baidu = false;

	public NewsArticle news;
	
	public TTFeedAd response;
}
