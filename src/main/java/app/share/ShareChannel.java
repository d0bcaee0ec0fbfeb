package app.share;

/**
 * One share target (WeChat, Weibo, QQ, QZone). share() starts the share and returns at once.
 */
public interface ShareChannel {
	void share();
}
