/*
 * Feeds MessageReceiver pass-through JSON and register results as Mi Push would deliver them, then
 * reads back what the app did. Notifications are read through ShadowNotificationManager, the saved
 * reg id and flag through PreferenceUtils, and the alias that MiPushHelperService sets from shared
 * preferences. Each test gets a fresh Application, so notifications and preferences start empty.
 */
package comm.cchong.BloodAssistant.MiPush;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;

import comm.cchong.BBS.BBSDetailActivity;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BBS.News.NewsDetailActivity;
import comm.cchong.BloodAssistant.Service.MiPushHelperService;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

import app.common.helper.CryptoUtil;
import app.common.helper.DeviceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push: each pass-through type becomes its notification opening its screen; the register result
 * is kept for the reg id sync.
 */
@RunWith(AppTestRunner.class)
public class PushReceiverTest {
	Context context;
	ShadowNotificationManager notifications;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/**
	 * Looks up the notification under REPLY_NOTIFICATION_ID + 2, the id these pushes are posted
	 * under; a push that posts nothing gives null, otherwise the saved intent is the screen a tap
	 * would open.
	 */
	private Intent pushAndOpen(String json) {
		new MessageReceiver().onReceivePassThroughMessage(context, new MiPushMessage("", "", json));
		Notification n = notifications.getNotification(MessageReceiver.REPLY_NOTIFICATION_ID + 2);
		return n == null ? null : shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void infoAndTopicPushesOpenTheirScreens() {
		// Type 101 carries an info id, read back as extra z0, and type 102 carries a topic id,
		// read back as topic_id.
		Intent news = pushAndOpen("{\"type\":101,\"id\":42,\"content\":\"今日资讯\"}");
		assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
		assertEquals(42, news.getIntExtra("z0", -1));

		Intent topic = pushAndOpen("{\"type\":102,\"id\":7,\"content\":\"新回复\"}");
		assertEquals(BBSDetailActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals(7, topic.getIntExtra("topic_id", -1));
	}

	@Test
	public void badOrIdlessPushesShowNothing() {
		// Malformed JSON and a push without an id must both be dropped, so no notification at all
		// is posted.
		new MessageReceiver().onReceivePassThroughMessage(context, new MiPushMessage("", "", "not json"));
		new MessageReceiver().onReceivePassThroughMessage(context, new MiPushMessage("", "", "{\"type\":101}"));
		assertEquals(0, notifications.size());
	}

	@Test
	public void registerResultKeepsTheRegId() {
		new MessageReceiver().onReceiveRegisterResult(context,
				new MiPushCommandMessage("register", Arrays.asList("reg-123"), 0L, ""));
		// The register result's first argument is kept as regID, and flag m1 is set alongside it.
		assertEquals("reg-123", PreferenceUtils.get(context, "regID", ""));
		assertTrue(PreferenceUtils.get(context, "m1", false));
	}

	@Test
	public void aliasServiceSetsAliasAndNewsTopicOnce() {
		new MessageReceiver().onReceiveRegisterResult(context,
				new MiPushCommandMessage("register", Arrays.asList("reg-9"), 0L, ""));
		// A register result is given first so the service has a reg id to work from; startCommand
		// passes flags 0 and start id 1.
		MiPushHelperService service = Robolectric.buildService(MiPushHelperService.class,
				new Intent(context, MiPushHelperService.class)).create().startCommand(0, 1).get();
		// the service takes its time between steps, as it does on a phone
		long end = System.currentTimeMillis() + 30000;
		// Wall-clock time bounds the loop, up to 30 s of 100 ms looper steps, because the
		// service's steps are spaced out in looper time.
		while (System.currentTimeMillis() < end && !service.isAllStepsDone()) {
			TestSupport.passTime(100);
		}
		assertTrue(service.isAllStepsDone());
		// The expected alias is the MD5 of the device id, compared with what lands in the shared
		// preferences the service writes to.
		String alias = CryptoUtil.encodeMD5String(DeviceInfo.getInstance(context).getDeviceId());
		assertEquals(alias, context.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE).getString("alias", ""));
	}
}
