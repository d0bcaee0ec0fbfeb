/*
 * Covers four person-centre jobs against StubServer: saving age and sex, family chat with a text
 * and a measurement card, feedback with a satisfaction score and its history, and restoring
 * server-side records into local storage. Each test registers a fresh number after the shared
 * setup. It then checks both what Store recorded and what the app shows or keeps locally.
 */
package comm.cchong.PersonCenter;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import comm.cchong.BBS.TextToastShadow;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;
import app.storage.CheckupDataAccess;
import comm.cchong.PersonCenter.Account.AddDetailInfoActivity;
import comm.cchong.PersonCenter.Family.FamilyChatDetailActivity;
import comm.cchong.PersonCenter.Family.FamilyChatDetailFragment;
import comm.cchong.PersonCenter.MyTopic.MyFeedbackTopicActivity;
import stubserver.Store;
import stubserver.StubServer;

import static comm.cchong.PersonCenter.PersonTestSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@Config(shadows = TextToastShadow.class)
public class PersonJobsTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
		logout();
	}

	@Test
	public void profileAgeAndSexAreSavedAtTheServer() {
		register("13800000041", "secret1", "");
		AddDetailInfoActivity a = open(AddDetailInfoActivity.class);
		// The sex field receives the localized male label as typed text, while the server is
		// expected to hold the fixed string "male", so the label is mapped before it is sent.
		type(a, R.id.value_gendor, a.getString(R.string.male));
		type(a, R.id.value_age, "42");
		click(a, R.id.modifypassword_button_save);

		Store.User u = StubServer.store().user("13800000041");
		assertEquals(42, u.age);
		assertEquals("male", u.sex);
		// Age is checked both at the server and in the cached user, so a save that updates only
		// one side fails.
		assertEquals(42, BloodApp.getInstance().getCCUser().Age);
	}

	@Test
	public void chatSendsTextAndAMeasureCard() {
		register("13800000043", "secret1", "");
		logout();
		register("13800000042", "secret1", "");
		// The chat partner and display name arrive as the intent extras "mobile" and "nickname";
		// 13800000043 is registered first so it exists as the recipient.
		FamilyChatDetailActivity a = open(FamilyChatDetailActivity.class, "mobile", "13800000043", "nickname", "妈妈");
		type(a, R.id.et_sendmessage, "记得量血压");
		click(a, R.id.btn_send);
		click(a, R.id.act_check_bottom);
		click(a, R.id.act_bloodpress);

		// msgs keeps send order, so index 0 is the text and index 1 is the card.
		Store.Msg text = StubServer.store().msgs.get(0);
		assertEquals("13800000042", text.from);
		assertEquals("13800000043", text.to);
		assertEquals("记得量血压", text.content);
		Store.Msg card = StubServer.store().msgs.get(1);
		assertTrue(card.cb1, card.cb1.startsWith("cchong://check/bloodPressure"));

		FamilyChatDetailFragment f = (FamilyChatDetailFragment) a.getSupportFragmentManager()
				.findFragmentById(R.id.list_detail_fragment);
		// Reloading and waiting for HTTP makes the fragment fetch the conversation again, which
		// must now hold both messages.
		f.onRequestReload();
		TestSupport.waitForHttp(5000);
		assertEquals(2, f.mDataArray.size());
	}

	@Test
	public void feedbackWithScoreAppearsInItsHistory() {
		register("13800000044", "secret1", "");
		SuggestionActivity s = open(SuggestionActivity.class);
		TestSupport.click(s.findViewById(R.id.suggestion_layout_satisfaction));
		// The satisfaction row starts SatisfactionActivity for a result; the test builds that
		// activity itself, picks row 8, and hands its result intent back to the suggestion screen
		// as if the picker had returned.
		Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
		assertEquals(SatisfactionActivity.class.getName(), pick.getComponent().getClassName());
		SatisfactionActivity sat = open(SatisfactionActivity.class);
		click(sat, R.id.satisfaction_layout_8);
		shadowOf(s).receiveResult(pick, Activity.RESULT_OK, shadowOf(sat).getResultIntent());
		type(s, R.id.suggestion_edittext_content, "步数统计很准");
		click(s, R.id.suggestion_button_submit);

		assertEquals(1, StubServer.store().feedbacks.size());
		Object feedback = StubServer.store().feedbacks.get(0);
		// The stored feedback is compared as text, so the score must appear as the JSON pair
		// "score":"8" with the value quoted.
		assertTrue(feedback.toString(), feedback.toString().contains("\"score\":\"8\""));

		MyFeedbackTopicActivity h = open(MyFeedbackTopicActivity.class);
		ListView list = (ListView) h.findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void restoreBringsTheServerBackupIntoLocalRecords() {
		register("13800000045", "secret1", "");
		Store.DataItem d = new Store.DataItem();
		d.user = "13800000045";
		d.type = "weight";
		d.value = "61kg";
		d.extra = "type:hand;";
		d.day = "2020-05-06";
		d.time = "08:00";
		d.tick = "1588723200";
		d.month = "2020-05";
		StubServer.store().dataItems.add(d);

		SettingsActivity s = open(SettingsActivity.class);
		click(s, R.id.restore_data);
		// Restore completes asynchronously, so the loop polls the local record for that day and
		// type up to 100 times. Each round advances 100 ms and waits up to 100 ms on HTTP, about
		// ten seconds of simulated time in all, and the loop stops as soon as the value is
		// non-empty.
		for (int i = 0; i < 100 && CheckupDataAccess.getInstance(s).getTijianItemByDay("2020-05-06", "weight").getValue().isEmpty(); i++) {
			TestSupport.passTime(100);
			TestSupport.waitForHttp(100);
		}
		assertEquals("61kg", CheckupDataAccess.getInstance(s).getTijianItemByDay("2020-05-06", "weight").getValue());
	}
}
