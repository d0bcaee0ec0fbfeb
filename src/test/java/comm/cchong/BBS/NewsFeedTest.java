/*
 * Checks the news-feed tab and related screens against the test server. The first test reads the
 * channel names and today's coin count, then collects the last URL each web-view channel fragment
 * loaded. The second checks the forum and news block on a heart rate result screen. The third
 * opens each listed screen and reads its texts, checking entries only for the first two.
 */
package comm.cchong.BBS;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import comm.cchong.BBS.ForumList.BBSForumClassListActivity;
import comm.cchong.BBS.Video.VideoListActivity;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.Common.BaseActivity.X5CpuWebViewActivity40;
import comm.cchong.Common.BaseFragment.X5CpuWebViewFragment;
import comm.cchong.MainPage.CpuNewsActivity;
import comm.cchong.MainPage.MainActivity;
import comm.cchong.Measure.heartrate.HeartrateResultActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news-feed tab's channels (the request side: the web page each loads, today's coins), the news and
 * forum block of a measure result, and the screens of the other version that the manifest declares.
 */
@RunWith(AppTestRunner.class)
public class NewsFeedTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
		BloodApp.getInstance().initAfterPrivacy();
	}

	@Test
	public void newsTabLoadsTheChannelPageAndShowsTodaysCoins() throws Exception {
		ForumTest.signUp("13800000101");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.click(main.findViewById(R.id.id_tab_btn_toutiao));
		String seen = CommunityPagesTest.seen(main);
		// The channel strip must come first among the visible texts, beginning with its first
		// three channel names.
		assertTrue(seen, seen.startsWith("健康|生活|母婴|"));
		assertEquals("50", ((TextView) main.findViewById(R.id.txt_toutiao_coin_guide)).getText().toString()); // sign-up reward

		// the pager holds the shown channel (the first, 健康) and the next one
		StringBuilder urls = new StringBuilder();
		// Web-view fragments are reached two ways: as children of ToutiaoIndexFragment, or through
		// each fragment's own manager. Only X5CpuWebViewFragment entries add a URL.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			for (Fragment c : f instanceof ToutiaoIndexFragment ? f.getChildFragmentManager().getFragments() : f.getFragmentManager().getFragments()) {
				if (c instanceof X5CpuWebViewFragment) {
					urls.append(shadowOf(((X5CpuWebViewFragment) c).mX5WebView.getView()).getLastLoadedUrl()).append('\n');
				}
			}
		}
		// The first channel's page must be the first URL found; the second channel only has to
		// appear somewhere in the list.
		assertTrue(urls.toString(), urls.toString().startsWith("https://cpu.baidu.com/1043/CPU_APP_ID?scid=23882&im="));
		assertTrue(urls.toString(), urls.toString().contains("https://cpu.baidu.com/1035/"));
	}

	@Test
	public void measureResultShowsForumEssenceAndHotNews() throws Exception {
		ForumTest.signUp("13800000102");
		ForumTest.postTopic("运动后心率多久恢复", false);
		// The result screen opens with 72 in the rate extra.
		HeartrateResultActivity result = ForumTest.open(HeartrateResultActivity.class, "rate", 72);
		String seen = CommunityPagesTest.seen(result);
		// Each block heading must be followed directly by its first entry: the forum one by the
		// topic just posted, the news one by the first news title.
		assertTrue(seen, seen.contains("社区精华|运动后心率多久恢复|"));
		assertTrue(seen, seen.contains("热点资讯|少盐饮食的五个小技巧|"));
		// Clicking the forum heading must start the board list screen.
		TestSupport.click(result.findViewById(R.id.forum_tilte));
		assertEquals(BBSForumClassListActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void otherVersionScreensOpen() throws Exception {
		// Each line opens a screen with the extras its intent reads. The first two also check a
		// list entry; the rest only open the screen and let it settle.
		assertTrue(CommunityPagesTest.seen(ForumTest.open(VideoListActivity.class, "d5", "视频", "z0", 3)).contains("如何正确测量血压|"));
		assertTrue(CommunityPagesTest.seen(ForumTest.open(BBSForumClassListActivity.class)).contains("血压交流|"));
		CommunityPagesTest.seen(ForumTest.open(CpuNewsActivity.class, "z4", "健康"));
		CommunityPagesTest.seen(ForumTest.open(X5CpuWebViewActivity40.class, "z5", "https://cpu.baidu.com/1043/a"));
		// The preview screen takes a file path in j4, here an image inside the source tree.
		CommunityPagesTest.seen(ForumTest.open(BBSPhotoPreviewActivity.class, "j4", "src/main/res/drawable-nodpi/emoji_01.png"));
	}
}
