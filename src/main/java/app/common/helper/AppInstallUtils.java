/*
 * Builds and starts intents that open the app market, store, video and web links, the gallery, the
 * camera and the apk installer, and asks the package manager whether given apps are installed.
 * Link openers go through viewUri and startIntent, which add the new-task flag for non-activity
 * contexts and return false instead of throwing when no app handles the intent. Photo methods hand
 * their intent to an activity or fragment for a result under the caller's request code.
 */
package app.common.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.MainPage.UpdateService;

/**
 * Opens other apps and system screens: the app market, shop and video links, the gallery and the
 * camera, apk download and install, and checks whether an app is installed.
 */
public class AppInstallUtils {

	/**
	 * Package names that the install checks below ask about.
	 */
	public static final String QQ_PACKAGE = "com.tencent.mobileqq";
	public static final String WECHAT_PACKAGE = "com.tencent.mm";
	public static final String WEIBO_PACKAGE = "com.sina.weibo";
	public static final String BAND_PACKAGE = "comm.cchong.Band";

	public static void openAppInMarket(Context context) {
		openAppInMarket(context, context.getPackageName());
	}

	/**
	 * An empty package falls back to this app's own page; a toast tells the user when no app can
	 * open the market link.
	 */
	public static void openAppInMarket(Context context, String pkg) {
		if (TextUtils.isEmpty(pkg)) {
			pkg = context.getPackageName();
		}
		if (!viewUri(context, "market://details?id=" + pkg)) {
			Toast.makeText(context, R.string.no_market_app, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens the market page of the newer package the version check named, else of this app.
	 */
	public static void openAppInMarket_IfUpdate(Context context) {
		// The update package is used only when the app instance exists, a new version was reported
		// and a package is named; otherwise this app's own page opens.
		BloodApp app = BloodApp.getInstance();
		if (app != null && app.hasNewVersion && !TextUtils.isEmpty(app.UpdatePkg)) {
			openAppInMarket(context, app.UpdatePkg);
		} else {
			openAppInMarket(context);
		}
	}

	/**
	 * An empty url is ignored, and a link no app can open fails without any message.
	 */
	public static void openStoreLink(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		viewUri(context, url);
	}

	/**
	 * Tries the app link first and the web link only when nothing handles it; when both fail
	 * nothing happens.
	 */
	public static void openKuaishouLink(Context context, String appUrl, String webUrl) {
		if (!viewUri(context, appUrl)) {
			viewUri(context, webUrl);
		}
	}

	public static void openVideo(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The video type lets the system offer a player rather than a browser.
		intent.setDataAndType(Uri.parse(url), "video/*");
		startIntent(context, intent);
	}

	/**
	 * False for an empty url or when no app can view it.
	 */
	public static boolean viewUri(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		return startIntent(context, intent);
	}

	public static boolean startIntent(Context context, Intent intent) {
		// A context that is not an activity has no task to start into, so the new-task flag is
		// needed.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			// Only a missing handler turns into false; any other exception still reaches the
			// caller.
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	public static Intent getChoosePhotoIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		// Picks from the shared external image store, limited to images.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}

	public static Intent getTakePhotoIntent(Uri uri) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the photo to this uri, which the caller supplies.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		return intent;
	}

	public static void choosePhoto(Activity activity, int requestCode) {
		activity.startActivityForResult(getChoosePhotoIntent(), requestCode);
	}

	public static void choosePhoto(Fragment fragment, int requestCode) {
		// The fragment version delivers the result to the fragment's own onActivityResult.
		fragment.startActivityForResult(getChoosePhotoIntent(), requestCode);
	}

	public static void takePhoto(Activity activity, int requestCode, Uri uri) {
		activity.startActivityForResult(getTakePhotoIntent(uri), requestCode);
	}

	public static void takePhoto(Fragment fragment, int requestCode, Uri uri) {
		fragment.startActivityForResult(getTakePhotoIntent(uri), requestCode);
	}

	/**
	 * Downloads the apk with the update service, which shows the progress and installs it.
	 */
	public static void downloadApkFileFast(Context context, String url) {
		// A null context or empty url does nothing.
		if (context == null || TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(context, UpdateService.class);
		intent.putExtra("url", url);
		context.startService(intent);
	}

	public static void installApp(Context context, String path) {
		File file = new File(path);
		// A missing file is skipped without any message.
		if (!file.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		// From Android N, passing a file uri to another app throws, so a FileProvider content uri
		// is used with a read grant; its authority, the package name plus ".fileprovider", must
		// match the provider declared in the manifest.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startIntent(context, intent);
	}

	public static boolean isPkgInstalled(Context context, String pkg) {
		if (context == null || TextUtils.isEmpty(pkg)) {
			return false;
		}
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed, and
			// that becomes false.
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isQQInstalled(Context context) {
		return isPkgInstalled(context, QQ_PACKAGE);
	}

	public static boolean isWechatInstalled(Context context) {
		return isPkgInstalled(context, WECHAT_PACKAGE);
	}

	public static boolean isWeiboInstalled(Context context) {
		return isPkgInstalled(context, WEIBO_PACKAGE);
	}

	/**
	 * The band companion app's start screen, or null when that app is not installed.
	 */
	public static Intent getBandActiviy(Context context) {
		if (context == null) {
			return null;
		}
		// getLaunchIntentForPackage gives null when the app is missing or has no launcher
		// activity.
		return context.getPackageManager().getLaunchIntentForPackage(BAND_PACKAGE);
	}
}
