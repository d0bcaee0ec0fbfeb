package app.share;

import android.app.Activity;

/**
 * Shares a text (and the picture or link given with it) through the Weibo app. The callback hears
 * whether the Weibo app took the share.
 */
public class WeiboShare implements ShareChannel {

	public interface ShareCallback {
		void onWeiboShareFailed(String msg);

		void onWeiboShareOK();
	}

	public static final String WEIBO_PACKAGE = "com.sina.weibo";

	public Activity mActivity;
	public String mText;
	public String mImgUrl;
	public ShareCallback mCallback;

	public WeiboShare(Activity activity, String text, String imgUrl) {
		mActivity = activity;
		mText = text;
		mImgUrl = imgUrl;
	}

	public void setCallback(ShareCallback callback) {
		mCallback = callback;
	}

	@Override
	public void share() {
		if (!TextShareIntent.isInstalled(mActivity, WEIBO_PACKAGE)) {
			if (mCallback != null) {
				mCallback.onWeiboShareFailed("未安装微博客户端");
			}
			return;
		}
		boolean sent = TextShareIntent.send(mActivity, WEIBO_PACKAGE, null, null,
				TextShareIntent.join(mText, mImgUrl));
		if (mCallback != null) {
			if (sent) {
				mCallback.onWeiboShareOK();
			} else {
				mCallback.onWeiboShareFailed(null);
			}
		}
	}
}
