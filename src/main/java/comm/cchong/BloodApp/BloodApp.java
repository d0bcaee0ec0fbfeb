/*
 * Application base that a concrete app extends with the four abstract answers. onCreate publishes
 * the instance, lets the SV, NV and AN registries explore the package, creates the
 * CheckupDataAccess instance and loads the user from preferences; ads and push wait for
 * initAfterPrivacy while the privacy notice still has to be shown. The ACTION_APP_INIT broadcast
 * then starts the background services. Shared state lives in public fields: the server config in
 * mTemai, read by the visibility and store-review checks; the ad flags; and the update fields read
 * by startDownloadUpdate.
 */
package comm.cchong.BloodApp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Locale;

import app.account.AppCredentials;
import app.ads.AdSdkHelper;
import app.core.common.AppVersion;
import app.lock.AppUsageTracker;
import app.media.upload.ServerConfig;
import app.net.AppConfig;
import app.net.UserInfo;
import app.storage.CheckupDataAccess;
import app.util.core.AppContext;
import comm.cchong.Common.BroadcastReceiver.BootBroadcastReceiver;
import comm.cchong.G7Annotation.Annotation.BroadcastResponder;
import comm.cchong.G7Annotation.Application.G7Application;
import comm.cchong.G7Annotation.Navigator.AN;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Service.SV;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.MainPage.UpdateService;

/**
 * The app's Application: the logged-in user, the server's app settings (AppConfig), the ad and
 * update flags, and the start-up work (services, routes, database, push, ads).
 */
public abstract class BloodApp extends G7Application {
	public static final String ACTION_APP_INIT = "comm.cchong.BloodApp.ACTION_APP_INIT";

	public static boolean DEBUG = false;
	public static Activity topMostActivity = null;

	/**
	 * Set as the first step of onCreate; before that, getInstance returns null and getAppContext
	 * throws.
	 */
	private static BloodApp sInstance;

	private UserInfo mCCUser = null;
	/**
	 * Holds defaults until setTemai supplies a config; a null never replaces it, so readers need
	 * no null check.
	 */
	public AppConfig mTemai = new AppConfig();

	/**
	 * All ad flags start false.
	 */
	public boolean mbIndexAD = false;
	public boolean mbResultAD = false;
	public boolean mbNewsAD = false;
	public boolean mbMeasureAD = false;
	public boolean mbWorkoutAD = false;
	public boolean mbInterstitialAD = false;
	public boolean mbResultWallAD = false;
	public boolean mbIndexWallAD = false;
	public boolean mbInteractTtAD = false;
	public boolean mbCountSensorValid = false;

	/**
	 * Read by startDownloadUpdate; the strings are empty until set.
	 */
	public boolean hasNewVersion = false;
	public String LatestVersion = "";
	public String UpdateUrl = "";
	public String UpdatePkg = "";

	public static BloodApp getInstance() {
		return sInstance;
	}

	public static Context getAppContext() {
		return sInstance.getApplicationContext();
	}

	public abstract boolean isTelecomVip();

	public abstract boolean showUnicomVip();

	public abstract int appId();

	public abstract AppCredentials getMiPushConf();

	/**
	 * The app context is known before any receiver of the manifest is created.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		AppContext.setContext(base);
	}

	@Override
	public void onCreate() {
		// Set before super.onCreate so code run by the parent's start-up already finds the
		// instance.
		sInstance = this;
		super.onCreate();
		// The registries explore the package first, so later calls into them, such as
		// SV.startService in onAppInit, come after it.
		SV.explorePackage(this);
		NV.explorePackage(this);
		AN.explorePackage(this);
		CheckupDataAccess.getInstance(this);
		// Fills the cached user from preferences now, so later getCCUser calls do no read.
		getCCUser();
		// When the privacy notice still has to be shown, ads and push are left to a later
		// initAfterPrivacy call.
		if (!AppUsageTracker.shouldShowPrivacy(this)) {
			initAfterPrivacy();
		}
	}

	/**
	 * Starts the step counting and the push polling services once the welcome screen has run.
	 */
	@BroadcastResponder(action = ACTION_APP_INIT)
	public void onAppInit(Context context, Intent intent) {
		BootBroadcastReceiver.startServices(context);
		SV.startService(context, "replies_push");
	}

	/**
	 * The work that waits for the user's consent to the privacy policy: ads, push.
	 */
	public void initAfterPrivacy() {
		// Consent is recorded first, so the next launch passes the check in onCreate and
		// initialises at once.
		AppUsageTracker.setHadReadPrivacy(this);
		// An empty stored id tells the ad helper that there is none.
		String oaid = getSharedPreferences("deviceid", Context.MODE_PRIVATE).getString("oaid", "");
		AdSdkHelper.init(this, !TextUtils.isEmpty(oaid), oaid);
		initMiPush();
	}

	public void initMiPush() {
		// The subclass must return non-null credentials; otherwise the next line throws.
		AppCredentials conf = getMiPushConf();
		MiPushClient.registerPush(this, conf.getAppId(), conf.getAppKey());
	}

	public static void reInitPush(Context context) {
		getInstance().initMiPush();
	}

	public static void startDownloadUpdate(Context context) {
		BloodApp app = getInstance();
		// Passes the update fields as they stand; they are empty strings when none were set.
		Intent intent = new Intent(context, UpdateService.class);
		intent.putExtra("url", app.UpdateUrl);
		intent.putExtra("version", app.LatestVersion);
		intent.putExtra("package", app.UpdatePkg);
		context.startService(intent);
	}

	public UserInfo getCCUser() {
		// Loaded once; missing keys give empty strings and 0. After that, the cached object is
		// returned, and setCCUser is the way to replace it.
		if (mCCUser == null) {
			SharedPreferences sp = getSharedPreferences("cchong", Context.MODE_PRIVATE);
			UserInfo user = new UserInfo();
			user.Username = sp.getString("Username", "");
			user.Password = sp.getString("Password", "");
			user.Nickname = sp.getString("Nickname", "");
			user.Realname = sp.getString("Realname", "");
			user.Sex = sp.getString("Sex", "");
			user.Age = sp.getInt("Age", 0);
			user.Email = sp.getString("Email", "");
			user.Mobile = sp.getString("Mobile", "");
			user.Photo = sp.getString("Photo", "");
			user.Country = sp.getString("Country", "");
			user.Province = sp.getString("Province", "");
			user.City = sp.getString("City", "");
			user.Coin = sp.getInt("Coin", 0);
			user.Type = sp.getString("Type", "");
			user.Fix = sp.getString("Fix", "");
			user.FixTime = sp.getString("FixTime", "");
			user.UserCode = sp.getString("UserCode", "");
			mCCUser = user;
		}
		return mCCUser;
	}

	public void setCCUser(UserInfo user) {
		// A null becomes an empty user, which replaces the cache and is written through savePref,
		// so preferences and cache agree.
		mCCUser = user == null ? new UserInfo() : user;
		mCCUser.savePref(this);
	}

	public void setTemai(AppConfig temai) {
		if (temai != null) {
			mTemai = temai;
		}
	}

	/**
	 * The piracy check compares this with the real package name.
	 */
	public String getFuck() {
		return getPackageName();
	}

	public boolean isLanguageCN() {
		// A language saved in the app's settings wins over the system locale: "zh" or "zh-TW"
		// gives true, "en" false; with none saved, the device language decides.
		String lang = PreferenceUtils.get(this, "lang", "");
		if (!TextUtils.isEmpty(lang)) {
			return lang.startsWith("zh");
		}
		return Locale.getDefault().getLanguage().startsWith("zh");
	}

	public boolean isUSUnit() {
		// 1 selects US units; any other value, including the default 0, does not.
		return PreferenceUtils.get(this, "unit_setting", 0) == 1;
	}

	public boolean isChinaUser() {
		// isChinaUser, isRPCUser and isUseSBShare all come down to isLanguageCN.
		return isLanguageCN();
	}

	public boolean isRPCUser() {
		return isChinaUser();
	}

	public boolean isUseSBShare() {
		return isRPCUser();
	}

	public boolean isMenuBandVisible() {
		return mTemai.today_band_show_banner;
	}

	public boolean isBandFuncVisible() {
		return mTemai.band_bind;
	}

	public boolean getMeasureADFlg() {
		return mbMeasureAD;
	}

	/**
	 * True while the app store of this build's vendor reviews this very build.
	 */
	public boolean isKeyVersionChecking() {
		// For each listed vendor the server config carries a status flag and a build number; the
		// answer is true only when the flag is set and the number equals this build's
		// BUILD_NUMBER. A vendor that is not listed gives false.
		String vendor = ServerConfig.Vendor;
		AppConfig c = mTemai;
		int build = AppVersion.BUILD_NUMBER;
		if ("xiaomi".equals(vendor)) return c.xiaomi_checked_status && c.xiaomi_checked_build == build;
		if ("vivo".equals(vendor)) return c.vivo_checked_status && c.vivo_checked_build == build;
		if ("huawei".equals(vendor)) return c.huawei_checked_status && c.huawei_checked_build == build;
		if ("yyb".equals(vendor)) return c.yyb_checked_status && c.yyb_checked_build == build;
		if ("oppo".equals(vendor)) return c.oppo_checked_status && c.oppo_checked_build == build;
		if ("cn360".equals(vendor)) return c.cn360_checked_status && c.cn360_checked_build == build;
		if ("meizu".equals(vendor)) return c.meizu_checked_status && c.meizu_checked_build == build;
		if ("baidu".equals(vendor)) return c.baidu_checked_status && c.baidu_checked_build == build;
		return false;
	}

	public boolean isXiaomiChecking() {
		// Repeats the vendor test, so builds for other vendors return false whatever their own
		// review state.
		return "xiaomi".equals(ServerConfig.Vendor) && isKeyVersionChecking();
	}

	public boolean isBaiduChecking() {
		return "baidu".equals(ServerConfig.Vendor) && isKeyVersionChecking();
	}
}
