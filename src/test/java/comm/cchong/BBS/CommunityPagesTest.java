/*
 * Runs community screens against the test server with signed-up users. In the first test, a news
 * article opened from its list takes a comment and a like. In the second, an admin deletes a
 * comment and bans its writer. In the third, a reply to a topic lands in its author's posts and
 * the follow shows in the author's messages. Screens are read through seen, which lets UI work and
 * HTTP settle before collecting the visible texts.
 */
package comm.cchong.BBS;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import comm.cchong.BBS.News.NewsDetailActivity;
import comm.cchong.BBS.News.NewsListActivity;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.PersonCenter.MyMsg.UserMsgActivity;
import comm.cchong.PersonCenter.MyTopic.UserTopicActivity;
import stubserver.Store;
import stubserver.StubServer;

import app.net.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The health news with its comments, and what reaches a topic's author: the own posts, the replies
 * others wrote under them, and the notice of a new follower.
 */
@RunWith(AppTestRunner.class)
public class CommunityPagesTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
		BloodApp.getInstance().initAfterPrivacy();
	}

	/**
	 * Lets 500 ms of UI time pass so screens fire their requests, waits for the replies, then lets
	 * another 500 ms pass so the answers are drawn. The result joins every shown TextView's text
	 * with a trailing bar, as in "title|".
	 */
	static String seen(Activity a) {
		TestSupport.passTime(500);
		TestSupport.waitForHttp(5000);
		TestSupport.passTime(500);
		return ForumTest.texts(a.getWindow().getDecorView());
	}

	@Test
	public void newsArticleFromTheListTakesACommentAndALike() throws Exception {
		ForumTest.signUp("13800000094");
		NewsListActivity list = ForumTest.open(NewsListActivity.class, "d5", "健康资讯", "z0", 1);
		// The trailing bar checks that a TextView's text ends exactly at the title.
		assertTrue(seen(list).contains("早上测血压还是晚上测？|"));
		// Clicking the news cell must start the detail screen. Its article id travels in the z0
		// extra and is kept to check the saved comment.
		TestSupport.click(list.findViewById(R.id.cell_news_list));
		Intent next = shadowOf(list).getNextStartedActivity();
		int id = next.getIntExtra("z0", 0);

		// The detail screen is built from the captured intent, so it gets the same extras a real
		// click gives.
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, next).setup().get();
		TestSupport.waitForHttp(5000);
		((TextView) detail.findViewById(R.id.et_sendmessage)).setText("说得好");
		TestSupport.click(detail.findViewById(R.id.btn_send));
		TestSupport.waitForHttp(5000);
		// Taking the first stored comment relies on this being the only comment in the store.
		Store.NewsComment c = StubServer.store().newsComments.values().iterator().next();
		assertEquals(id, c.infoId);
		assertEquals("说得好", c.content);

		// Reopening the article loads the comment list from the server, so seeing the comment
		// proves it was stored and served back.
		detail = ForumTest.open(NewsDetailActivity.class, "z0", id);
		assertTrue(seen(detail).contains("说得好|"));
		TextView like = (TextView) detail.findViewById(R.id.bbs_hot_item_support_tv);
		assertEquals("0", like.getText().toString());
		TestSupport.click(like);
		TestSupport.waitForHttp(5000);
		// The like is recorded under the signed-in number, and the counter moves from 0 to 1
		// without reopening the screen.
		assertTrue(StubServer.store().newsComments.get(c.id).supporters.contains("13800000094"));
		assertEquals("1", like.getText().toString());
	}

	@Test
	public void adminRemovesANewsCommentAndBansItsAuthor() throws Exception {
		ForumTest.signUp("13800000093");
		NewsDetailActivity detail = ForumTest.open(NewsDetailActivity.class, "z0", 1);
		seen(detail);
		((TextView) detail.findViewById(R.id.et_sendmessage)).setText("早上量更准");
		TestSupport.click(detail.findViewById(R.id.btn_send));
		TestSupport.waitForHttp(5000);
		Store.NewsComment c = StubServer.store().newsComments.values().iterator().next();

		// Signing up this second number makes an admin the app user; adminMenuShowsOnlyForAdmins
		// checks its isAdmin flag.
		ForumTest.signUp("13900000000");
		detail = ForumTest.open(NewsDetailActivity.class, "z0", 1);
		seen(detail);
		// Opens the admin bar first; the short pause lets it appear before its ban and delete
		// buttons are clicked.
		TestSupport.click(detail.findViewById(R.id.btn_admin_show));
		TestSupport.passTime(100);
		TestSupport.click(detail.findViewById(R.id.btn_black));
		TestSupport.click(detail.findViewById(R.id.btn_del));
		TestSupport.waitForHttp(5000);
		assertTrue(StubServer.store().users.get("13800000093").banned);
		assertTrue(StubServer.store().newsComments.get(c.id).deleted);
		TestSupport.assertSentOverHttpsWithout("secret1", "blackUser", "deleteInfoReply");
	}

	@Test
	public void followAndReplyReachTheAuthorsPostsAndMessages() throws Exception {
		ForumTest.signUp("13800000095");
		// Keeps the author's user object so the test can switch back to it after the second user
		// acts.
		UserInfo author = BloodApp.getInstance().getCCUser();
		Store.Topic t = ForumTest.postTopic("夜里总醒怎么办", false);

		ForumTest.signUp("13800000096");
		BBSDetailActivity detail = ForumTest.open(BBSDetailActivity.class, "topic_id", t.id);
		seen(detail);
		// The following relation is asserted from the store after this click and the reply.
		TestSupport.click(detail.findViewById(R.id.btn_add_title));
		detail.mDetailFragment.mEditContentView.setText("试试睡前泡脚");
		TestSupport.click(detail.mDetailFragment.mSubmitView);
		TestSupport.waitForHttp(5000);
		assertTrue(StubServer.store().users.get("13800000096").following.contains("13800000095"));

		// Switching back this way changes only the app's current user, with no new sign-in.
		BloodApp.getInstance().setCCUser(author);
		UserTopicActivity mine = ForumTest.open(UserTopicActivity.class, "tabID", 0);
		assertTrue(seen(mine).contains("夜里总醒怎么办|"));
		// Tab index 2 of the user's topics holds the replies others wrote under the author's
		// topics.
		mine.mViewPager.setCurrentItem(2);
		assertTrue(seen(mine).contains("试试睡前泡脚|"));

		UserMsgActivity msgs = ForumTest.open(UserMsgActivity.class);
		// Tab index 2 of the messages holds the new-follower notice.
		msgs.mViewPager.setCurrentItem(2);
		String s = seen(msgs);
		assertTrue(s, s.contains("关注了你"));
	}
}
