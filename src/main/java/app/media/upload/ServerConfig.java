/*
 * Lazily created singleton holding the server hosts, chosen as online or test by a boolean
 * resource, and the device statistics query string that requests append to URLs. Static helpers
 * map media names to "/media/" paths and thumbnail names, and chooseNextHost cycles a shared
 * counter that BaseApiRequest advances on each failure.
 */
package app.media.upload;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;

import app.common.helper.DeviceInfo;
import app.core.common.AppVersion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

public class ServerConfig {
	public static ServerConfig mInstance = null;
	/**
	 * Ends with "vendor=" so Vendor can be appended after formatting.
	 */
	public static final String STAT_INFO_STR = "app=%s&platform=android&systemVer=%s&version=%s&app_ver=%s&imei=%s&device_id=%s&mac=%s&secureId=%s&installId=%s&phoneType=%s_by_%s&vendor=";

    public static final String MediaPath = "/media/";

	public static final int DownloadTimeOut = 9000;
	public static final String DEFAULT_VENDOR = "ziyou";
	/**
	 * Static; replaced by the first line of the vendor.txt asset when one is read.
	 */
	public static String Vendor = DEFAULT_VENDOR;
	public boolean mOnTest = false;
	public String mHost = null;
	public String mSslHost = null;

	public String mStatInfo = null;

    public static int hostId = 0;

    public static ServerConfig getInstance(Context context) {
		// Built once from the application context; later calls ignore their argument.
		if (mInstance == null) {
			mInstance = new ServerConfig(context.getApplicationContext());
		}
		return mInstance;
	}
	
	public ServerConfig(Context context) {
		mOnTest = context.getResources().getBoolean(R.bool.on_test);
		switchHost(context, !mOnTest);
		initStatInfo(context);
	}
	
	public void switchHost(Context context, boolean online) {
		if (online) {
			mHost = context.getString(R.string.online_host);
			mSslHost = context.getString(R.string.online_ssl_host);
		} else {
			mHost = context.getString(R.string.test_host);
			mSslHost = context.getString(R.string.test_ssl_host);
		}
	}
	
	public final String onlineHost() {
        return mHost;
	}
	
	public final String sslHost() {
		return mSslHost;
	}
	
	public static String getLocalMediaFileName(String mediaUrl) {
		// Encodes the whole URL after a dot, so "a/b" becomes ".a%2Fb".
		return "." + URLEncoder.encode(mediaUrl);
	}
	
	public static String getMediaImageThumbUrl(String originImageUrl) {
        int lastIndexOf = originImageUrl.lastIndexOf("/");
		return originImageUrl.startsWith("http://") || originImageUrl.startsWith("https://") ? String.format("%ss_%s", originImageUrl.substring(0, lastIndexOf + 1), originImageUrl.substring(lastIndexOf + 1)) :
				String.format("%s%ss_%s", MediaPath, originImageUrl.substring(0, lastIndexOf + 1), originImageUrl.substring(lastIndexOf + 1));
	}
	
	public static String getMediaImageUrl(String imageName) {
		return imageName.startsWith("http://") || imageName.startsWith("https://") ? imageName : MediaPath + imageName;
	}
	
	public String getStatInfo(Context context) {
		// Only a fully built string is cached; if DeviceInfo is null or a checked field is empty,
		// "" is returned and the build is retried on the next call.
		if (TextUtils.isEmpty(mStatInfo)) {

			DeviceInfo deviceInfo = DeviceInfo.getInstance(context);

			if (deviceInfo == null) {
				return "";
			}
			if (TextUtils.isEmpty(deviceInfo.getDeviceId())) {
				return "";
			}
			if (TextUtils.isEmpty(deviceInfo.getMacAddress())) {
				return "";
			}
			if (TextUtils.isEmpty(deviceInfo.getSecureId())) {
				return "";
			}
			if (TextUtils.isEmpty(deviceInfo.getInstallTime())) {
				return "";
			}

			mStatInfo =
					String.format(
							STAT_INFO_STR,
							BloodApp.getInstance().appId(),	// app名称
							Build.VERSION.RELEASE,	// android版本号
							URLEncoder.encode(AppVersion.getShortApiVersion()),		// api版本号
							URLEncoder.encode(AppVersion.getShortAppVersion()),	// app版本号
							URLEncoder.encode(deviceInfo.getDeviceId()),	// 获取deviceId
							URLEncoder.encode(deviceInfo.getDeviceId()),	// 获取deviceId2
							URLEncoder.encode(deviceInfo.getMacAddress()),	// 获取mac address
							URLEncoder.encode(deviceInfo.getSecureId()),	//secureId
							URLEncoder.encode(deviceInfo.getInstallTime()),
							URLEncoder.encode(Build.MODEL), // 手机型号
							URLEncoder.encode(Build.MANUFACTURER)); // 手机厂商
			// Vendor is read here, so a later change to it does not reach the cached string.
			mStatInfo = mStatInfo + Vendor;
		}
		return mStatInfo;
	}

	// 初始化vendor统计数据
	public void initStatInfo(Context context) {
		try {
			InputStream is = context.getAssets().open("vendor.txt");
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String vendor = reader.readLine();
			// An empty first line keeps the current Vendor; a missing or unreadable asset resets
			// it to the default.
			if (!TextUtils.isEmpty(vendor)) {
				Vendor = vendor;
			}
			reader.close();
		} catch (IOException e) {
			Vendor = DEFAULT_VENDOR;
		}
	}

    public static void chooseNextHost() {
        // Counts 0 to 19 and wraps: 19 becomes 20, which resets to 0.
        hostId = ++hostId >= 20 ? 0 : hostId;
    }
}
