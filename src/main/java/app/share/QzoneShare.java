/*
 * Shares to QZone as joined plain text, like the QQ share, but without naming a class. The intent
 * is limited to the QZone package and the system picks that app's ACTION_SEND activity.
 */
package app.share;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shares a title, text and link to QZone through the QZone app.
 */
public class QzoneShare implements ShareChannel {

	public static final String QZONE_PACKAGE = "com.qzone";

	public Activity mActivity;
	public String mText;
	public String mTitle;
	public String mImgUrl;
	public String mUrl;
	public String mExtra;

	public QzoneShare(Activity activity, String text, String title, String imgUrl, String url, String extra) {
		mActivity = activity;
		mText = text;
		mTitle = title;
		mImgUrl = imgUrl;
		mUrl = url;
		mExtra = extra;
	}

	@Override
	public void share() {
		if (!TextShareIntent.send(mActivity, QZONE_PACKAGE, null, mTitle,
				TextShareIntent.join(mTitle, mText, mUrl, mExtra))) {
			Toast.makeText(mActivity, "您需要安装QQ空间客户端", Toast.LENGTH_LONG).show();
		}
	}
}
