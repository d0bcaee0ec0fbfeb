/*
 * Drives the topic detail screen against the stub server. A quick reply with a gallery photo
 * passes through the photo dialog's two results and the upload, and the uploaded photo then opens
 * zoomed and fitted. Leaving mid-upload must not crash, and the admin buttons change the topic and
 * its author only while the server still counts the user as an admin. Each test signs up, posts a
 * topic through ForumTest and opens BBSDetailActivity on its id. Assertions read the server's
 * Store objects directly, so a change the server makes shows up without another request.
 */
package comm.cchong.BBS;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.Common.Dialog.ChoosePhotoDialogFragment;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.Account.ConfirmPhotoActivity;
import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The topic screen's quick reply with one photo from the gallery, the photo zoomed, and what the admin's buttons do.
 */
@RunWith(AppTestRunner.class)
public class TopicScreenTest {

	@Before
	public void setUp() {
		// Starting the server also resets it, so earlier tests' users, topics and uploads are gone
		// before each one.
		TestSupport.startServer();
		// Runs the set-up the app otherwise does after privacy consent, since these tests never
		// pass the welcome screen.
		BloodApp.getInstance().initAfterPrivacy();
	}

	@Test
	public void quickReplyCarriesOnePhotoFromTheGallery() throws Exception {
		ForumTest.signUp("13800000097");
		Store.Topic t = ForumTest.postTopic("量血压前要休息吗", false);
		BBSDetailActivity detail = ForumTest.open(BBSDetailActivity.class, "topic_id", t.id);
		BBSDetailFragment f = detail.mDetailFragment;
		// Granted before the tap, as the photo chooser works through external storage.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		TestSupport.click(f.mChoosePicView);
		// The dialog fragment is committed through the main looper, so it is found by its tag only
		// after some time has passed.
		TestSupport.passTime(100);
		ChoosePhotoDialogFragment choose = (ChoosePhotoDialogFragment) detail.getSupportFragmentManager()
				.findFragmentByTag(ChoosePhotoDialogFragment.CHOOSE_PHOTO_TAG);
		// A real PNG from the app's resources is copied to a temp file, so the reply uploads
		// actual image bytes from a file: Uri.
		File pic = File.createTempFile("gallery", ".png");
		Files.copy(Paths.get("src/main/res/drawable-nodpi/emoji_01.png"), pic.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// This first result hands the dialog the picked file; the dialog answers by starting
		// ConfirmPhotoActivity, checked next, rather than keeping the path at once.
		choose.onActivityResult(0x55, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		Intent confirm = shadowOf(detail).getNextStartedActivity();
		assertEquals(ConfirmPhotoActivity.class.getName(), confirm.getComponent().getClassName());
		// Feeding the started intent back as the second result plays the user confirming; only
		// then is the path stored as the tag of mUploadPicView.
		choose.onActivityResult(256, Activity.RESULT_OK, confirm);
		assertEquals(pic.getAbsolutePath(), f.mUploadPicView.getTag());

		f.mEditContentView.setText("看我的读数");
		TestSupport.click(f.mSubmitView);
		TestSupport.waitForHttp(5000);
		// The upload is polled for separately, up to 200 × 50 ms, because waitForHttp tracks only
		// G7HttpClient's requests.
		for (int i = 0; StubServer.store().uploads.isEmpty() && i < 200; i++) {
			Thread.sleep(50);
		}
		// Only one reply exists on the reset server, so the first value is the one just sent.
		Store.Reply reply = StubServer.store().replies.values().iterator().next();
		assertEquals("看我的读数", reply.content);
		assertFalse(reply.picture.isEmpty());
		// The reply's picture must be the key of an upload; the key set is the failure message,
		// showing what did arrive.
		assertTrue(StubServer.store().uploads.keySet().toString(), StubServer.store().uploads.containsKey(reply.picture));

		// the reply's photo, zoomed: fitted to the screen once it has arrived
		PictureDetailActivity zoom = ForumTest.open(PictureDetailActivity.class, "g8", "http://img.forum.example/upload_" + reply.picture);
		// Time passes before the HTTP wait so the load is issued, and after it so the decoded
		// image is set and fitted.
		TestSupport.passTime(500);
		TestSupport.waitForHttp(5000);
		TestSupport.passTime(500);
		float[] m = new float[9];
		zoom.mImage.getImageMatrix().getValues(m);
		// Fitted means intrinsic width times the matrix's x scale equals the view width within 1
		// px; for example, a 200 px image in a 600 px view needs a scale of 3.
		assertEquals(zoom.mImage.getWidth(), zoom.mImage.getDrawable().getIntrinsicWidth() * m[Matrix.MSCALE_X], 1f);
	}

	@Test
	public void leavingTheTopicWhileTheReplyPhotoUploadsIsNoCrash() throws Exception {
		ForumTest.signUp("13800000096");
		Store.Topic t = ForumTest.postTopic("早上量还是晚上量", false);
		// Built with a controller rather than ForumTest.open, so the activity can later be paused,
		// stopped and destroyed by hand.
		ActivityController<BBSDetailActivity> screen = Robolectric.buildActivity(BBSDetailActivity.class,
				NV.buildIntent(RuntimeEnvironment.getApplication(), BBSDetailActivity.class, "topic_id", t.id)).setup();
		TestSupport.waitForHttp(5000);
		BBSDetailActivity detail = screen.get();
		BBSDetailFragment f = detail.mDetailFragment;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		TestSupport.click(f.mChoosePicView);
		TestSupport.passTime(100);
		ChoosePhotoDialogFragment choose = (ChoosePhotoDialogFragment) detail.getSupportFragmentManager()
				.findFragmentByTag(ChoosePhotoDialogFragment.CHOOSE_PHOTO_TAG);
		File pic = File.createTempFile("gallery", ".png");
		Files.copy(Paths.get("src/main/res/drawable-nodpi/emoji_01.png"), pic.toPath(), StandardCopyOption.REPLACE_EXISTING);
		choose.onActivityResult(0x55, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		choose.onActivityResult(256, Activity.RESULT_OK, shadowOf(detail).getNextStartedActivity());
		f.mEditContentView.setText("看我的读数");
		TestSupport.click(f.mSubmitView);
		Store server = StubServer.store();
		// The reply record reaches the store before its photo upload does, so this waits for the
		// reply only, at most 250 × 20 ms.
		for (int i = 0; server.replies.isEmpty() && i < 250; i++) {
			Thread.sleep(20);
		}
		String uploading = RuntimeEnvironment.getApplication().getString(R.string.uploading_hint);
		synchronized (server) { // the server answers nothing meanwhile: the photo is still on its way
			// A frame of looper time at a time, up to 300 turns, until the uploading toast is the
			// latest one; the screen is then torn down while the upload can't finish.
			for (int i = 0; !uploading.equals(ShadowToast.getTextOfLatestToast()) && i < 300; i++) {
				TestSupport.passTime(16);
				Thread.sleep(20);
			}
			assertEquals(uploading, ShadowToast.getTextOfLatestToast());
			screen.pause().stop().destroy(); // the user goes back
		}
		// Once the monitor is released the upload completes for a destroyed screen; waiting for
		// it, then running 2 s of looper time, runs whatever it posts back, where a crash would
		// surface.
		for (int i = 0; server.uploads.isEmpty() && i < 200; i++) {
			Thread.sleep(50);
		}
		Thread.sleep(300);
		TestSupport.passTime(2000);
		assertFalse(StubServer.store().uploads.isEmpty());
	}

	@Test
	public void adminButtonsModerateTheTopicAndItsAuthor() throws Exception {
		ForumTest.signUp("13800000098");
		Store.Topic t = ForumTest.postTopic("降压药饭前吃还是饭后吃", false);
		// The second sign-up becomes the current account, one the server lists as an admin, while
		// the first stays the topic's author.
		ForumTest.signUp("13900000000");
		BBSDetailActivity detail = ForumTest.open(BBSDetailActivity.class, "topic_id", t.id);
		CommunityPagesTest.seen(detail);
		TestSupport.click(detail.findViewById(R.id.btn_admin_show));
		TestSupport.passTime(100); // the admin buttons are laid out
		TestSupport.click(detail.findViewById(R.id.btn_admin_top));
		TestSupport.click(detail.findViewById(R.id.btn_admin_excellent));
		// Both moderation requests are waited for together; the assertions read the Topic object
		// the server changes.
		TestSupport.waitForHttp(5000);
		assertEquals(1, t.top);
		assertEquals(1, t.excellent);
		TestSupport.click(detail.findViewById(R.id.btn_black));
		TestSupport.click(detail.findViewById(R.id.btn_del));
		TestSupport.waitForHttp(5000);
		assertTrue(StubServer.store().users.get("13800000098").banned);
		assertTrue(t.deleted);
		// Each of the four actions must appear in the access log and only over https, and no
		// logged request may contain the given string.
		TestSupport.assertSentOverHttpsWithout("secret1", "changTopicTopState", "changTopicExcellentState", "blackUser", "deleteTopic");
	}

	@Test
	public void moderationIsRefusedToOthers() throws Exception {
		ForumTest.signUp("13800000099");
		Store.Topic t = ForumTest.postTopic("心率一百正常吗", false);
		// a user the app holds for an admin since sign-in (login's isAdmin), whose right the server has since withdrawn
		ForumTest.signUp("13900000000");
		Object seed = Store.class.getField("seed").get(StubServer.store()); // gson of the server's class loader
		// Store's classes come from outside Robolectric's sandbox loader, so the seed's JSON array
		// is reached by reflection; removing index 0 takes away the signed-in account's admin
		// right.
		Object admins = seed.getClass().getMethod("getAsJsonArray", String.class).invoke(seed, "admins");
		admins.getClass().getMethod("remove", int.class).invoke(admins, 0);
		BBSDetailActivity detail = ForumTest.open(BBSDetailActivity.class, "topic_id", t.id);
		CommunityPagesTest.seen(detail);
		TestSupport.click(detail.findViewById(R.id.btn_admin_show));
		TestSupport.passTime(100);
		// The app still shows its admin buttons, so the delete goes out; the server refuses it,
		// the failure toast shows, and the topic is kept.
		TestSupport.click(detail.findViewById(R.id.btn_del));
		TestSupport.waitForHttp(5000);
		assertEquals("删除帖子失败", ShadowToast.getTextOfLatestToast());
		assertFalse(t.deleted);
	}
}
