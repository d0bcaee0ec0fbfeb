/*
 * Shares a web page link to WeChat. share starts a worker thread that fetches a thumbnail with
 * loadThumb, then builds and sends the request with sendToWeChat. The scene chooses a chat or the
 * timeline, and each send creates and registers a fresh WeChat API object.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shares a web page to WeChat through the WeChat SDK. scene 0 sends to a friend, 1 to the
 * timeline (Moments). The thumbnail is loaded from imgUrl on a worker thread; without it the app
 * icon is used.
 */
public class WeChatShare implements ShareChannel {

	public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String WX_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

	public static final int SCENE_FRIEND = 0;
	public static final int SCENE_TIMELINE = 1;

	public static final int THUMB_SIZE = 100;

	public Activity mActivity;
	public String mDesc;
	public String mTitle;
	public String mImgUrl;
	public String mUrl;
	public int mScene;

	public WeChatShare(Activity activity, String desc, String title, String imgUrl, String url, int scene) {
		mActivity = activity;
		mDesc = desc;
		mTitle = title;
		mImgUrl = imgUrl;
		mUrl = url;
		mScene = scene;
	}

	/**
	 * Creates a new API object and registers the app id on every call; nothing is cached.
	 */
	public static IWXAPI getWechatAPI(Context context) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
		api.registerApp(WX_APP_ID);
		return api;
	}

	/**
	 * True when WeChat is installed and new enough to take a share to the timeline.
	 */
	public static boolean isWXAppSupported(Context context) {
		IWXAPI api = getWechatAPI(context);
		return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT;
	}

	@Override
	public void share() {
		// loadThumb may open a network connection, which Android forbids on the main thread, so
		// both steps run here.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap thumb = loadThumb();
				sendToWeChat(thumb);
			}
		}).start();
	}

	public Bitmap loadThumb() {
		Bitmap bmp = null;
		// Only urls starting with "http" are fetched; any other url goes straight to the app icon.
		if (!TextUtils.isEmpty(mImgUrl) && mImgUrl.startsWith("http")) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(mImgUrl).openConnection();
				// A dead server fails after 10 seconds of connecting, and a stalled read fails
				// after 10 seconds without data.
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				InputStream in = conn.getInputStream();
				bmp = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		if (bmp == null) {
			// decodeResource returns null when the icon is not a bitmap, which leaves the message
			// without a thumbnail.
			bmp = BitmapFactory.decodeResource(mActivity.getResources(),
					mActivity.getApplicationInfo().icon);
		}
		if (bmp == null) {
			return null;
		}
		// The thumbnail is forced to 100 by 100 pixels, so a 400 by 200 image is squeezed, not
		// cropped.
		return Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
	}

	public void sendToWeChat(Bitmap thumb) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = mUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = mTitle;
		msg.description = mDesc;
		if (thumb != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
			msg.thumbData = out.toByteArray();
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The time suffix keeps transaction strings distinct unless two sends fall in the same
		// millisecond.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// Any scene other than SCENE_TIMELINE, not just 0, sends to a chat.
		req.scene = mScene == SCENE_TIMELINE ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		getWechatAPI(mActivity).sendReq(req);
	}
}
