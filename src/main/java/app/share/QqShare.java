/*
 * Sends a share to QQ as plain text aimed at one fixed QQ activity. Title, text, url and extra are
 * joined line by line and empty parts are skipped, so title "A", empty text and url "u" give
 * "A\nu".
 */
package app.share;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shares a title, text and link to a QQ friend through the QQ app.
 */
public class QqShare implements ShareChannel {

	public static final String QQ_PACKAGE = "com.tencent.mobileqq";
	public static final String QQ_SHARE_ACTIVITY = "com.tencent.mobileqq.activity.JumpActivity";

	public Activity mActivity;
	public String mText;
	public String mTitle;
	public String mImgUrl;
	public String mUrl;
	public String mExtra;

	public QqShare(Activity activity, String text, String title, String imgUrl, String url, String extra) {
		mActivity = activity;
		mText = text;
		mTitle = title;
		mImgUrl = imgUrl;
		mUrl = url;
		mExtra = extra;
	}

	@Override
	public void share() {
		if (!TextShareIntent.send(mActivity, QQ_PACKAGE, QQ_SHARE_ACTIVITY, mTitle,
				TextShareIntent.join(mTitle, mText, mUrl, mExtra))) {
			// Shown both when QQ is missing and when it refuses the intent.
			Toast.makeText(mActivity, "您需要安装QQ客户端", Toast.LENGTH_LONG).show();
		}
	}
}
