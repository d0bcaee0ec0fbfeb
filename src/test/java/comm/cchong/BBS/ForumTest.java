/*
 * Exercises the forum against the test server and provides the helpers the other community tests
 * share. open builds an activity from intent extras and waits for its requests. signUp registers a
 * number and makes it the app user. texts and shownText walk the visible view tree. postTopic
 * drives the post screen and returns the stored topic. Tests check server state through
 * StubServer.store() and screen state through views, so each step waits for HTTP before asserting.
 */
package comm.cchong.BBS;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import comm.cchong.BBS.Forum.BBSForumTopicListFragment;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.MainPage.MainActivity;
import stubserver.Store;
import stubserver.StubServer;

import app.coin.task.LoginResult;
import app.coin.task.RegisterVcodeRequest;
import app.forum.TopicListResult;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The community jobs against the stand-in server: posting a topic with a picture, reading it in its
 * board, replying (also to a reply), liking, and the admin menu.
 */
@RunWith(AppTestRunner.class)
public class ForumTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
		BloodApp.getInstance().initAfterPrivacy(); // as the welcome screen's "agree" does
	}

	/**
	 * extras go to NV.buildIntent as alternating keys and values, such as "topic_id", id. setup()
	 * runs the activity through create, start and resume before the wait for its first requests.
	 */
	static <T extends Activity> T open(Class<T> cls, Object... extras) {
		Intent intent = NV.buildIntent(RuntimeEnvironment.getApplication(), cls, extras);
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		TestSupport.waitForHttp(5000);
		return a;
	}

	/** Signs up a mobile number with the code the stand-in texted, and keeps the answered user as the app's user. */
	static void signUp(String mobile) throws Exception {
		// Asks the server to send a code first, so smsCode below has one for this number. The
		// stream is closed at once because only the request matters.
		new java.net.URL("http://www.app-backend.example/api/do_gift.php?Action=get_vcode&username=" + mobile).openStream().close();
		new RequestManager(RuntimeEnvironment.getApplication()).sendOperation(new RegisterVcodeRequest(mobile, "secret1",
				StubServer.smsCode(mobile), "", new BaseApiRequest.Callback() {
			@Override
			public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
				// The result's res becomes the app's current user. On failure nothing is set, and
				// the assertion below fails.
				BloodApp.getInstance().setCCUser(((LoginResult) result.getData()).res);
			}

			@Override
			public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
			}
		}));
		TestSupport.waitForHttp(5000);
		assertEquals(mobile, BloodApp.getInstance().getCCUser().Username);
	}

	/** The texts a user sees on the screen, in order. */
	static String texts(View v) {
		// Hidden views and their whole subtrees are skipped, so only what the user can see is
		// listed.
		if (!v.isShown()) {
			return "";
		}
		// Each TextView adds its text plus a bar, and children follow their parent depth first.
		// For example, "A" then "B" give "A|B|".
		StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Posts a topic through the post screen, with one picture from the photo confirm screen. */
	static Store.Topic postTopic(String title, boolean withPicture) throws Exception {
		BBSStartPostActivity post = open(BBSStartPostActivity.class, "forum_id", 1, "forum_name", "血压交流");
		// 发表 with no title yet only asks for one: the button stays for the post below
		TestSupport.click(post.getCCSupportActionBar().getNaviButton());
		assertTrue(post.getCCSupportActionBar().getNaviButton().isEnabled());
		Thread.sleep(1000); // the screen drops a second press within a second
		type(post, R.id.gendor_bbs_start_post_title_et, title);
		type(post, R.id.gendor_bbs_start_post_content_et, "每天早晚各量一次[微笑]");
		if (withPicture) {
			File pic = File.createTempFile("bp_pic", ".png");
			// Copies a resource picture to a temp file, because the post screen takes a file path.
			Files.copy(Paths.get("src/main/res/drawable-nodpi/emoji_01.png"), pic.toPath(),
					java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			// Delivers the photo screen's answer directly: request code 256 with the path in j4. A
			// tag on the first upload slot shows the screen took the picture.
			post.onActivityResult(256, Activity.RESULT_OK, new Intent().putExtra("j4", pic.getAbsolutePath()));
			assertNotNull(post.mUploadPicView1.getTag());
		}
		TestSupport.click(post.getCCSupportActionBar().getNaviButton());
		TestSupport.waitForHttp(5000);
		// pictures go up on their own thread once the post is accepted
		for (int i = 0; withPicture && StubServer.store().uploads.isEmpty() && i < 200; i++) {
			Thread.sleep(50);
		}
		TestSupport.waitForHttp(5000);
		// Finds the topic by title, so titles must be unique within one test.
		for (Store.Topic t : StubServer.store().topics.values()) {
			if (title.equals(t.title)) {
				return t;
			}
		}
		throw new AssertionError("topic not posted: " + title);
	}

	@Test
	public void communityTabShowsHotTopicsUnderTheBoardStrip() throws Exception {
		signUp("13800000090");
		postTopic("饭后散步好不好", false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.click(main.findViewById(R.id.id_tab_btn_forum));
		TestSupport.passTime(500);
		TestSupport.waitForHttp(5000);
		TestSupport.passTime(500);
		String seen = texts(main.getWindow().getDecorView());
		// The forum tab must show the news entry, the posted-to board with "+ 1" for the new
		// topic, and the topic title.
		assertTrue(seen, seen.contains("健康资讯|") && seen.contains("血压交流|+ 1|") && seen.contains("饭后散步好不好|"));
		// The board entry 减肥瘦身 must come earlier in the collected texts than the new topic.
		assertTrue(seen, seen.indexOf("减肥瘦身|") < seen.indexOf("饭后散步好不好|"));

		// Starts at the board cell holding the first forum_topic_num view and steps to each next
		// sibling until the cell named 血压交流 is found. If the board is absent, walking past the
		// strip's end gives null and the loop throws.
		View board = (View) main.findViewById(R.id.forum_topic_num).getParent();
		while (!"血压交流".equals(((TextView) board.findViewById(R.id.forum_name)).getText().toString())) {
			ViewGroup strip = (ViewGroup) board.getParent();
			board = strip.getChildAt(strip.indexOfChild(board) + 1);
		}
		TestSupport.click(board);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(BBSForumAcitivity.class.getName(), next.getComponent().getClassName());
		// The board's id reaches BBSForumAcitivity in the forum_id extra.
		assertEquals(1, next.getIntExtra("forum_id", 0));
	}

	/** The shown view of that id whose text is that text, or null. */
	static View shownText(View v, int id, String text) {
		// Searches depth first, skipping hidden subtrees, and returns the first match in child
		// order.
		if (!v.isShown()) {
			return null;
		}
		if (v.getId() == id && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = shownText(((ViewGroup) v).getChildAt(i), id, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void hotTopicWithAnHttpsPictureLoadsItFromThatAddress() throws Exception {
		signUp("13800000094");
		Store.Topic t = postTopic("午睡后血压偏低", false);
		// The picture address is set on the stored topic after posting, so the hot list served
		// next carries it.
		t.pictureFull = "https://images.example/seed/bp.png"; // a picture kept on a secure host
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.click(main.findViewById(R.id.id_tab_btn_forum));
		TestSupport.passTime(500);
		TestSupport.waitForHttp(5000);
		TestSupport.passTime(500);
		View row = shownText(main.getWindow().getDecorView(), R.id.bbs_hot_item_title_tv, "午睡后血压偏低");
		assertNotNull(texts(main.getWindow().getDecorView()), row);
		// Climbs from the title to the whole row, so the picture lookup stays inside this topic's
		// row.
		while (row.getId() != R.id.bbs_hot_item_whole) {
			row = (View) row.getParent();
		}
		WebImageView pic = (WebImageView) row.findViewById(R.id.bbs_hot_item_pic_1);
		assertTrue(pic.isShown());
		assertEquals("https://images.example/seed/bp.png", pic.getImageURL());
	}

	@Test
	public void topicPostedWithPictureShowsInItsBoardLatestList() throws Exception {
		signUp("13800000091");
		Store.Topic t = postTopic("晨起血压偏高", true);
		assertEquals(1, t.classId);
		assertFalse(t.pictureFull.isEmpty());
		// The topic's picture address must be a key of the upload store, which ties the topic to
		// the uploaded file.
		assertTrue(StubServer.store().uploads.keySet().toString(), StubServer.store().uploads.containsKey(t.pictureFull));

		BBSForumAcitivity board = open(BBSForumAcitivity.class, "forum_id", 1, "forum_name", "血压交流", "show_latest", true);
		// Takes the latest-topics fragment from the pager adapter by its tab key.
		BBSForumTopicListFragment latest = (BBSForumTopicListFragment) board.mAdapter.fragments.get(board.STR_TAB_0_1);
		TestSupport.passTime(500);
		TestSupport.waitForHttp(5000);
		TopicListResult.TopicItem row = null;
		// Scans every row, because the list can hold items that are not topics; if the id repeats,
		// the last match wins.
		for (Object o : latest.mDataArray) {
			if (o instanceof TopicListResult.TopicItem && ((TopicListResult.TopicItem) o).newsID == t.id) {
				row = (TopicListResult.TopicItem) o;
			}
		}
		assertNotNull(row);
		assertEquals(t.pictureFull, row.images_full);
	}

	@Test
	public void replyToReplyCarriesItsAtIdAndLikeRaisesTheCount() throws Exception {
		signUp("13800000092");
		Store.Topic t = postTopic("服药后心率变慢", false);

		BBSDetailActivity detail = open(BBSDetailActivity.class, "topic_id", t.id);
		BBSDetailFragment f = detail.mDetailFragment;
		f.mEditContentView.setText("我也是这样");
		TestSupport.click(f.mSubmitView);
		TestSupport.waitForHttp(5000);
		Store.Reply first = StubServer.store().replies.values().iterator().next();
		// A direct reply has atId 0; a reply to a reply carries the id of the reply it answers.
		assertEquals(0, first.atId);
		assertEquals("我也是这样", first.content);

		// With hx2 set to the first reply's id and hx3 to the title, the post screen sends a reply
		// to that reply.
		BBSStartPostActivity reply = open(BBSStartPostActivity.class, "topic_id", t.id, "hx2", first.id, "hx3", t.title);
		type(reply, R.id.gendor_bbs_start_post_content_et, "谢谢分享");
		TestSupport.click(reply.getCCSupportActionBar().getNaviButton());
		TestSupport.waitForHttp(5000);
		Store.Reply second = null;
		for (Store.Reply r : StubServer.store().replies.values()) {
			if ("谢谢分享".equals(r.content)) {
				second = r;
			}
		}
		assertNotNull(second);
		assertEquals(first.id, second.atId);

		detail = open(BBSDetailActivity.class, "topic_id", t.id);
		TestSupport.passTime(500);
		TestSupport.waitForHttp(5000);
		TextView like = (TextView) detail.findViewById(R.id.bbs_hot_item_support_tv);
		assertEquals("0", like.getText().toString());
		TestSupport.click(like);
		TestSupport.waitForHttp(5000);
		assertTrue(StubServer.store().topics.get(t.id).supporters.contains("13800000092"));
		assertEquals("1", like.getText().toString());
	}

	@Test
	public void refusedPostLeavesThePostButtonForAnotherTry() throws Exception {
		signUp("13800000094");
		// A ban on the server makes the post fail, and the button must stay enabled for a retry.
		StubServer.store().user("13800000094").banned = true;
		BBSStartPostActivity post = open(BBSStartPostActivity.class, "forum_id", 1, "forum_name", "血压交流");
		type(post, R.id.gendor_bbs_start_post_title_et, "家里血压计准不准");
		type(post, R.id.gendor_bbs_start_post_content_et, "和医院量的差十几");
		TestSupport.click(post.getCCSupportActionBar().getNaviButton());
		TestSupport.waitForHttp(5000);
		assertTrue(post.getCCSupportActionBar().getNaviButton().isEnabled());

		// With the ban lifted, the same unchanged form posts on the second press.
		StubServer.store().user("13800000094").banned = false;
		Thread.sleep(1000); // the screen drops a second press within a second
		TestSupport.click(post.getCCSupportActionBar().getNaviButton());
		TestSupport.waitForHttp(5000);
		// Uses |= so that any topic with this title counts.
		boolean posted = false;
		for (Store.Topic t : StubServer.store().topics.values()) {
			posted |= "家里血压计准不准".equals(t.title);
		}
		assertTrue(posted);
	}

	@Test
	public void adminMenuShowsOnlyForAdmins() throws Exception {
		signUp("13800000093");
		Store.Topic t = postTopic("血压计怎么选", false);
		BBSDetailActivity asUser = open(BBSDetailActivity.class, "topic_id", t.id);
		TestSupport.passTime(500);
		TestSupport.waitForHttp(5000);
		assertFalse(asUser.findViewById(R.id.ly_admin).isShown());

		signUp("13900000000");
		// The server answers this number with isAdmin set.
		assertTrue(BloodApp.getInstance().getCCUser().isAdmin);
		BBSDetailActivity asAdmin = open(BBSDetailActivity.class, "topic_id", t.id);
		TestSupport.passTime(500);
		TestSupport.waitForHttp(5000);
		assertTrue(asAdmin.findViewById(R.id.ly_admin).isShown());
	}
}
