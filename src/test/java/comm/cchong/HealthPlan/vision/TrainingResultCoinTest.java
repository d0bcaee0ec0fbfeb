package comm.cchong.HealthPlan.vision;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.storage.CheckupDataAccess;
import comm.cchong.BBS.TextToastShadow;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;
import stubserver.StubServer;

import static comm.cchong.PersonCenter.PersonTestSteps.logout;
import static comm.cchong.PersonCenter.PersonTestSteps.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The result screen of a finished training claims its coins from the server: the server decides
 * the amount (the tag's rule, not the coins the screen asks for), the claim is kept for the day,
 * and a user not signed in is sent to the login screen instead.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = TextToastShadow.class)
public class TrainingResultCoinTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
		BloodApp.getInstance().initAfterPrivacy();
		logout();
	}

	private Activity result() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VisionTrainResultActivity.class)
				.putExtra("coin_num", 10).putExtra("coin_type", "bpBTVTrainCoin")
				.putExtra("coin_data_type", "bpBTVTrain").putExtra("train_name", "血压调节训练");
		Activity a = Robolectric.buildActivity(VisionTrainResultActivity.class, i).setup().get();
		TestSupport.waitForHttp(5000);
		return a;
	}

	@Test
	public void signedInUserGetsTheServersAmountOncePerDay() {
		register("13800000081", "secret1", "");
		int before = StubServer.store().balance("13800000081");

		Activity a = result();
		assertEquals("10", ((android.widget.TextView) a.findViewById(R.id.coin_num)).getText().toString());
		TestSupport.click(a.findViewById(R.id.coin_gain));
		TestSupport.waitForHttp(5000);

		// the rule for bpBTVTrain is 3 coins a claim, whatever the screen asked for
		assertEquals(before + 3, StubServer.store().balance("13800000081"));
		assertEquals(before + 3, BloodApp.getInstance().getCCUser().Coin);
		assertTrue(CheckupDataAccess.hasDataByToday(a, "bpBTVTrainCoin"));
		assertEquals(View.GONE, a.findViewById(R.id.coin_gain).getVisibility());

		// the same training again today: nothing left to claim
		assertEquals(View.GONE, result().findViewById(R.id.coin_gain).getVisibility());
	}

	@Test
	public void userNotSignedInIsSentToLogIn() {
		Activity a = result();
		TestSupport.click(a.findViewById(R.id.coin_gain));
		assertEquals(CChongLoginActivity40.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.VISIBLE, a.findViewById(R.id.coin_gain).getVisibility());
	}
}
