/*
 * Collects device identifiers and connection facts behind one lazily created shared instance.
 * initialize reads each identifier from the "deviceid" preferences file first and queries the
 * system only when the stored value is empty, writing any non-empty result back so later launches
 * reuse it. Screen size and density are not read here; callers supply them through the setters.
 * The remaining methods query live state: active network type, installed applications, SIM
 * presence, and carrier matching by IMSI prefix.
 */
package app.common.helper;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * 主要是读一些设备相关的信息
 * 
 */
public class DeviceInfo {
	/**
	 * Name of the private SharedPreferences file that caches the identifiers between launches.
	 */
	public static final String DEVICE_PREF = "deviceid";

	/**
	 * Shared instance, created on the first getInstance call.
	 */
	public static DeviceInfo utility;

	public String deviceId;

	public String secureId;

	public String macAddress;

	public String sdcardId;

	public String phoneNum;

	public String installTime;

	public Context mContext;

	public String mClientId;

	public String mIMSI;

	/**
	 * Read from Settings.System on every initialize and never cached in preferences.
	 */
	public String googleId = "";

	/** 屏幕分辨率宽度. */
	public int screenWidth;

	/** 屏幕分辨率高度. */
	public int screenHeight;

	/** 屏幕密度. */
	public float screenDensity = 1.0f;

	/**
	 * Strings start empty and screen sizes zero before initialize runs, so a field that initialize
	 * leaves untouched reads as an empty string.
	 */
	public DeviceInfo(Context context) {
		screenHeight = 0;
		screenWidth = 0;
		googleId = "";
		deviceId = "";
		secureId = "";
		macAddress = "";
		sdcardId = "";
		phoneNum = "";
		installTime = "";
		mContext = null;
		mClientId = "";
		mIMSI = "";
		initialize(context);
	}

	/**
	 * The first call builds the instance from the application context, so no Activity is retained;
	 * later calls run initialize again only while deviceId is still empty, giving a failed first
	 * lookup another try.
	 */
	public static DeviceInfo getInstance(Context context) {
		if (utility == null) {
			utility = new DeviceInfo(context.getApplicationContext());
		} else if (TextUtils.isEmpty(utility.deviceId)) {
			utility.initialize(context.getApplicationContext());
		}
		return utility;
	}

	private void initialize(Context context) {
		mContext = context;

		// Without READ_PHONE_STATE telephony is not asked: deviceId falls back to ANDROID_ID and
		// imsi and phone number stay empty. Any other SecurityException skips every later step,
		// leaving those fields as they were and the client id unset.
		try {
			String id = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
			googleId = id;

			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
				manager = null;

			// Get pref
			SharedPreferences sp = context.getSharedPreferences(DEVICE_PREF, Context.MODE_PRIVATE);

			// A stored deviceId wins over the live sources, so the id stays the same across
			// launches once saved.
			if (sp.contains("deviceId")) {
				deviceId = sp.getString("deviceId", "");
			}

			if (TextUtils.isEmpty(deviceId)) {
				// Source order is the telephony device id, then Settings.Secure ANDROID_ID; only a
				// non-empty result is saved, so an empty outcome is retried next time.
				if (manager != null && manager.getDeviceId() != null)
					deviceId = manager.getDeviceId();
				else
					deviceId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
				if (TextUtils.isEmpty(deviceId)) {
					deviceId = "";
				} else {
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("deviceId", deviceId);
					editor.commit();
				}
			}

			// Get imsi
			if (sp.contains("imsi"))
				mIMSI = sp.getString("imsi", "");

			// The IMSI is saved only when telephony returns one; otherwise mIMSI stays empty and
			// every carrier check returns false.
			if (TextUtils.isEmpty(mIMSI)) {
				if (manager != null && manager.getSubscriberId() != null) {
					mIMSI = manager.getSubscriberId();
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("imsi", mIMSI);
					editor.commit();
				}
			}

			if (sp.contains("phone_num"))
				phoneNum = sp.getString("phone_num", "");
			// Phone number follows the same rule: stored value first, saved only when telephony
			// supplies one.
			if (TextUtils.isEmpty(phoneNum)) {
				if (manager != null && manager.getLine1Number() != null) {
					phoneNum = manager.getLine1Number();
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("phone_num", phoneNum);
					editor.commit();
				}
			}

			if (sp.contains("secureId"))
				secureId = sp.getString("secureId", "");

			// Unlike deviceId, secureId always comes from Settings.Secure ANDROID_ID, independent
			// of telephony.
			if (TextUtils.isEmpty(secureId)) {
				secureId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				if (TextUtils.isEmpty(secureId)) {
					secureId = "";
				} else {
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("secureId", secureId);
					editor.commit();
				}
			}

			if (sp.contains("installTime"))
				installTime = sp.getString("installTime", "");
			// The first initialize without a stored value records the current time in milliseconds
			// as a decimal string and saves it, so later runs keep that first value.
			if (TextUtils.isEmpty(installTime)) {
				installTime = String.format("%d", System.currentTimeMillis());
				if (TextUtils.isEmpty(installTime)) {
					installTime = "";
				} else {
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("installTime", installTime);
					editor.commit();
				}
			}

			if (sp.contains("macAddress"))
				macAddress = sp.getString("macAddress", "");
			// The Wi-Fi MAC address is cached once read; getDeviceId falls back to it when
			// deviceId is empty.
			if (TextUtils.isEmpty(macAddress)) {
				WifiManager cManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = cManager.getConnectionInfo();
				macAddress = info.getMacAddress();
				if (TextUtils.isEmpty(macAddress)) {
					macAddress = "";
				} else {
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("macAddress", macAddress);
					editor.commit();
				}
			}

			// get sdcardid

			File cidFile = new File("/sys/block/mmcblk0/device/cid");

			// The card id is not cached: it is read again on each initialize, up to 100
			// characters, and becomes empty if reading fails; when the file is absent the previous
			// value stays.
			if (cidFile.exists()) {
				try {
					char[] cid = new char[100];
					FileReader reader = new FileReader(cidFile);
					BufferedReader br = new BufferedReader(reader);
					try {
						br.read(cid);
					} finally {
						br.close();
					}

					String c = new String(cid);
					sdcardId = c;
				} catch (IOException e) {
					sdcardId = "";
					e.printStackTrace();
				}
			}

			setClientId();

		} catch (SecurityException e) {

		}
	}

	private void setClientId() {

		String board = Build.BOARD;
		String brand = Build.BRAND;
		String deviceId = getDeviceId();
		String device = Build.DEVICE;
		String display = Build.DISPLAY;
		String fingerprint = Build.FINGERPRINT;
		String hardware = Build.HARDWARE;
		String host = Build.HOST;
		String model = Build.MODEL;
		String product = Build.PRODUCT;
		mClientId = "";
	}

	public String getClientId() {
		return mClientId;
	}

	/**
	 * Maps the active network to "wifi", to "3G" for the listed UMTS, EVDO and HSPA subtypes, to
	 * "2G" for every other mobile subtype, and to "none" when nothing is active or it is neither
	 * Wi-Fi nor mobile. Needs mContext, so call it on an instance from getInstance.
	 */
	public String getConnectionType() {
		String netType = "none";
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				netType = "wifi";
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				int networkType = info.getSubtype();
				switch (networkType) {
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
					netType = "3G";
					break;
				default:
					// 其余的都当作2G
					netType = "2G";
					break;
				}
			}
		}
		return netType;
	}

	/**
	 * Returns the cached MAC address in place of an empty deviceId.
	 */
	public String getDeviceId() {
		if (TextUtils.isEmpty(deviceId)) {
			return macAddress;
		} else {
			return deviceId;
		}
	}

	public String getGoogleId() {
		return googleId;
	}

	public String getImsi() {
		return mIMSI;
	}

	public String getInstallTime() {
		return installTime;
	}

	public String getMacAddress() {
		return macAddress;
	}

	/**
	 * Joins the process name of every installed application with semicolons, e.g. "a;b;c"; returns
	 * an empty string when none are listed.
	 */
	public String getPackages() {
		StringBuilder builder = new StringBuilder();
		PackageManager packageManager = mContext.getPackageManager();
		List<ApplicationInfo> firstpackages = packageManager.getInstalledApplications(0);
		for (ApplicationInfo appInfo : firstpackages) {
			if (builder.length() != 0)
				builder.append(";");
			builder.append(appInfo.processName);
		}
		return builder.toString();
	}

	public String getPhoneNumber() {
		return phoneNum;
	}

	public String getSDCardId() {
		return sdcardId;
	}

	public float getScreenDensity() {
		return screenDensity;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * Height comes first: setScreenResolution(1920, 1080) yields "1920x1080".
	 */
	public String getScreenResolution() {
		return String.format("%dx%d", screenHeight, screenWidth);
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public String getSecureId() {
		return secureId;
	}

	/**
	 * Carrier checks match the first five digits of the cached IMSI against fixed prefixes; an
	 * empty IMSI makes each return false.
	 */
	public boolean isChinaMobile() {
		return !TextUtils.isEmpty(mIMSI) && (mIMSI.startsWith("46000") || mIMSI.startsWith("46002") || mIMSI.startsWith("46007"));
	}

	public boolean isChinaTelecom() {
		return !TextUtils.isEmpty(mIMSI) && (mIMSI.startsWith("46003") || mIMSI.startsWith("46005"));
	}

	public boolean isChinaUnicom() {
		return !TextUtils.isEmpty(mIMSI) && (mIMSI.startsWith("46001") || mIMSI.startsWith("46006"));
	}

	/**
	 * True when the IMSI matches any of the three carrier prefix sets.
	 */
	public boolean isMobileAvailable() {
		return isChinaTelecom() || isChinaMobile() || isChinaUnicom();
	}

	/**
	 * Asks the telephony service on each call; any state other than SIM_STATE_ABSENT, including
	 * unknown, counts as present.
	 */
	public boolean isSimCardExist() {
		TelephonyManager mgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		return mgr.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
	}

	public void setScreenDensity(float screenDensity) {
		this.screenDensity = screenDensity;
	}

	/**
	 * Takes height before width, the same order getScreenResolution prints them in.
	 */
	public void setScreenResolution(int height, int width) {
		screenHeight = height;
		screenWidth = width;
	}
}
