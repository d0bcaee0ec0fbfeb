/*
 * Manages the download and install of a companion APK. Static helpers decide, from a persisted
 * status, the presence of the file and whether the package is installed, to either install the
 * saved file or start this service. The service sends one download request, and its callback
 * writes each state change into preferences. The status lives under APP_DOWNLOAD_STATUS and
 * defaults to Init, so every check reads the same persisted value. The APK path is always the temp
 * download directory plus the package name and ".apk", for both the download target and the
 * installer.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter;

import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;

import comm.cchong.Common.Dialog.AlertDialogFragment;
import comm.cchong.G7Annotation.Network.Http.HttpRequest.G7HttpRequestCallback;
import comm.cchong.G7Annotation.Network.Http.HttpRequest.G7HttpResponse;
import comm.cchong.G7Annotation.Service.SV;
import comm.cchong.G7Annotation.Service.ServiceRegister;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

import app.media.upload.RequestManager;
import app.network.image.MediaDownloadRequest;
import app.common.helper.DeviceInfo;
import app.common.helper.AppFileUtils;
import app.common.helper.AppInstallUtils;

import java.io.File;

/**
 * 计步器应用的下载与安装提醒，并记录下载状态。
 */
@ServiceRegister(id = "download_pedometer")
public class PedometerDownloadService extends Service
{
	// 计步器应用的下载地址
	public static final String APP_DOWNLOAD_URL = "https://downloads.example/download/latest/?app=7";
	public static final String APP_PACKAGE_NAME = "comm.cchong.Pedometer";
	public static final String APP_CHINESE_NAME = "体检宝计步器";
	public static final String TAG = "PedometerDownloadService";
	public static final String APP_DOWNLOAD_STATUS = "comm.cchong.pedometer.status";

	public static final String APP_DOWNLOAD_MODE = "comm.cchong.pedometer.mode";

	public enum DownloadStatus {
		Init, Downloading, Corrupt, Finish, Failed
	}

	/**
	 * Built as an instance field, so each service instance has its own request for the fixed URL
	 * and APK path.
	 */
	public MediaDownloadRequest mOperation = new MediaDownloadRequest(APP_DOWNLOAD_URL,
			getDownloadAppPath(APP_PACKAGE_NAME), 2, null);

	// 下载安装 应用的方法, 判断当前情况
	public static void downloadApp(Context ctx) {
		// Example: status Finish, file present and package not installed runs the installer; any
		// other case starts the service, even during a download.
		if (hasDownload(ctx)) {
			installDownloadApp(ctx);
		} else {
			if (isDownloading(ctx)) {
				setSilenceDownload(false);
			}
			startService(ctx);
		}
	}

	// 仅在 wifi 下后台下载计步器应用
	public static void downloadAppSilence(Context ctx) {
		// A silent download starts only when the app is not installed, not downloading, not
		// already downloaded, and the connection type is "wifi".
		if (!isInstalled(ctx) && !isDownloading(ctx) && !hasDownload(ctx)
				&& DeviceInfo.getInstance(ctx).getConnectionType().equals("wifi")) {
			startService(ctx);
		}
	}

	// 安装提示弹窗
	public static AlertDialogFragment getInstallAlertDialog(final Context ctx, final Intent intent) {
		return new AlertDialogFragment().setTitle("是否安装" + APP_CHINESE_NAME)
				.setButtons("是", "否").setOnButtonClickListener(new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int index) {
						// Index 0 is the first button, "是"; any other index opens the intent
						// passed in.
						if (index == 0) {
							installDownloadApp(ctx);
						} else { // 不安装，我们打开页面
							ctx.startActivity(intent);
						}
					}
				});
	}

	public RequestManager mWebOperationScheduler;

	private RequestManager getWebOperationScheduler() {
		// Created lazily once; a null field also tells onStartCommand that this instance has not
		// sent the request yet.
		if (mWebOperationScheduler == null) {
			mWebOperationScheduler = new RequestManager(this);
		}
		return mWebOperationScheduler;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 本实例已在下载时不重复发送；进程被杀后留下的 Downloading 状态不妨碍新实例重新下载
		if (mWebOperationScheduler == null || !isDownloading(this)) {
			getWebOperationScheduler().sendOperation(mOperation, mRequestCallback);
		}
		return START_STICKY;
	}

	public G7HttpRequestCallback mRequestCallback = new G7HttpRequestCallback() {

		public void onRequestReturn(G7HttpResponse httpResponse) {
			// A response sets Finish if it succeeded and Failed otherwise.
			setDownloadStatus(httpResponse.isSuccess() ? DownloadStatus.Finish
					: DownloadStatus.Failed);
		}

		public void onRequestCancelled(G7HttpResponse httpResponse) {
			// A cancelled request is recorded as Corrupt.
			setDownloadStatus(DownloadStatus.Corrupt);
		}

		public void onRequestProgress(Integer... progress) {
			// Each progress update sets Downloading, so isDownloading returns true while progress
			// arrives.
			setDownloadStatus(DownloadStatus.Downloading);
		}

		public void onRequestStart() {
			// The start of a request resets the status to Init.
			setDownloadStatus(DownloadStatus.Init);
		}
	};

	public static DownloadStatus getDownloadStatus(Context ctx) {
		return PreferenceUtils.get(ctx, APP_DOWNLOAD_STATUS, DownloadStatus.Init);
	}

	public static boolean hasDownload(Context ctx) {
		// Finish alone is not enough: the file must still exist and the package must not be
		// installed. Once the package is installed this returns false, so downloadApp starts the
		// service again.
		return getDownloadStatus(ctx) == DownloadStatus.Finish
				&& fileExists(getDownloadAppPath(APP_PACKAGE_NAME))
				&& !AppInstallUtils.isPkgInstalled(ctx, APP_PACKAGE_NAME);
	}

	public static boolean isDownloading(Context ctx) {
		return getDownloadStatus(ctx) == DownloadStatus.Downloading;
	}

	public static boolean isInstalled(Context ctx) {
		return AppInstallUtils.isPkgInstalled(ctx, APP_PACKAGE_NAME);
	}

	public static boolean fileExists(String path) {
		return new File(path).exists();
	}

	public static String getDownloadAppPath(String appPkgName) {
		File tempDownloadPath = AppFileUtils.getTempDownloadPath();
		// For example, the temp directory followed by "comm.cchong.Pedometer.apk".
		File file = new File(tempDownloadPath, appPkgName + ".apk");
		return file.getAbsolutePath();
	}

	private void setDownloadStatus(DownloadStatus status) {
		PreferenceUtils.set(this, APP_DOWNLOAD_STATUS, status);
	}

	@Deprecated
	public static void setSilenceDownload(boolean silent) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static void installDownloadApp(Context ctx) {
		String downloadAppPath = getDownloadAppPath(APP_PACKAGE_NAME);
		AppInstallUtils.installApp(ctx, downloadAppPath);
	}

	public static void startService(Context context) {
		// The id matches this class's @ServiceRegister id, so the intent starts this service, with
		// the mode extra set to false.
		context.startService(SV.getIntentFromId(context.getApplicationContext(),
				"download_pedometer", APP_DOWNLOAD_MODE, false));
	}

}
