/*
 * Tests UpdateService's download, both when started from the main screen's upgrade dialog and when
 * started with a direct intent. download starts the service, checks that its progress notification
 * appears with the cpa_download_no layout, then passes time in 50 ms steps until getDownloadStatus
 * reports Finish or Failed, or 10 s of wall time have gone. The status persists in preferences:
 * the last test seeds it under the key comm_cchong_BloodAssistant_580, next to a file of the same
 * name. On both success and failure, the progress notification is removed.
 */
package comm.cchong.MainPage;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update: a new version is offered at the main screen's version check; its download shows a progress
 * notification, saves the package file and hands it to the installer; a failed download sets the failed state.
 */
@RunWith(AppTestRunner.class)
public class UpdateServiceTest {
	Application app;
	/**
	 * Shadow of the notification manager, read by the service's mNotificationId to see whether the
	 * progress notification is shown.
	 */
	ShadowNotificationManager notifications;

	@Before
	public void setUp() {
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private UpdateService download(Intent intent) {
		// startCommand(0, 1) delivers the intent with no flags and start id 1.
		UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
		// Lets the service post its first progress notification before it is checked.
		TestSupport.passTime(10);
		Notification n = notifications.getNotification(service.mNotificationId);
		assertNotNull(n);
		assertEquals(R.layout.cpa_download_no, n.contentView.getLayoutId());
		// The deadline uses the wall clock, so a download that never ends stops the loop after
		// about 10 s instead of hanging the test.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && service.getDownloadStatus(app) != UpdateService.DownloadStatus.Finish
				&& service.getDownloadStatus(app) != UpdateService.DownloadStatus.Failed) {
			TestSupport.passTime(50);
		}
		// Returns on a timeout too; callers assert the final status themselves.
		return service;
	}

	@Test
	public void newVersionIsOfferedOnTheMainScreenAndItsButtonDownloadsAndOpensTheInstaller() {
		// The version check now reports 5.7.4 as newer than the installed one.
		StubServer.offerVersion("5.7.4");
		BloodApp.getInstance().initAfterPrivacy();
		// Storage permissions are granted first, as the file is saved to external storage.
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.passTime(600);
		TestSupport.waitForHttp(5000);
		TestSupport.passTime(100);
		// The right button of the upgrade dialog starts the download service.
		TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_textview_right));
		Intent started = shadowOf(main).getNextStartedService();
		// Other services started on launch are skipped until the UpdateService intent comes up.
		while (!UpdateService.class.getName().equals(started.getComponent().getClassName())) {
			started = shadowOf(main).getNextStartedService();
		}
		assertEquals("http://dl.vendorfiles.example/app/update_5.7.4.apk", started.getStringExtra("url"));

		UpdateService service = download(started);
		assertEquals(UpdateService.DownloadStatus.Finish, service.getDownloadStatus(app));
		File apk = new File(service.getDownloadAppPath());
		// The version 5.7.4 gives the file suffix 574, and the path sits under an update folder.
		assertTrue(apk.getPath().endsWith("/update/comm_cchong_BloodAssistant_574.apk"));
		// More than 20 KiB (20480 bytes) shows a real package body was saved, not an empty file.
		assertTrue(apk.length() > 20 * 1024);
		// the progress notification is gone, the installer is asked
		assertNull(notifications.getNotification(service.mNotificationId));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// hasDownload confirms the finished file is recorded for later launches.
		assertTrue(service.hasDownload(app));
	}

	@Test
	public void unreachableHostMarksTheDownloadFailed() {
		// A host under .invalid never resolves, so the connection fails at once.
		UpdateService service = download(new Intent(app, UpdateService.class).putExtra("url", "http://nohost.invalid/app/latest.apk")
				.putExtra("package", app.getPackageName()).putExtra("version", "580"));
		assertEquals(UpdateService.DownloadStatus.Failed, service.getDownloadStatus(app));
		assertNull(notifications.getNotification(service.mNotificationId));
	}

	@Test
	public void downloadCutOffByAKilledProcessIsTriedAgainOnTheNextStart() throws Exception {
		// An empty file at version 580's path, together with the Downloading status, is what a
		// process killed mid-download leaves behind.
		File part = new File(Environment.getExternalStorageDirectory(), "update/comm_cchong_BloodAssistant_580.apk");
		part.getParentFile().mkdirs();
		new FileOutputStream(part).close();
		PreferenceUtils.set(app, "comm_cchong_BloodAssistant_580", UpdateService.DownloadStatus.Downloading);
		UpdateService service = Robolectric.buildService(UpdateService.class, new Intent(app, UpdateService.class)
				.putExtra("url", "http://nohost.invalid/app/latest.apk").putExtra("package", app.getPackageName()).putExtra("version", "580"))
				.create().startCommand(0, 1).get();
		long end = System.currentTimeMillis() + 10000;
		// Waits only while the stale Downloading status remains, since the new attempt must change
		// it.
		while (System.currentTimeMillis() < end && service.getDownloadStatus(app) == UpdateService.DownloadStatus.Downloading) {
			TestSupport.passTime(50);
		}
		// the new try is made (and fails here on the unreachable host) instead of waiting on the dead one
		assertEquals(UpdateService.DownloadStatus.Failed, service.getDownloadStatus(app));
	}
}
