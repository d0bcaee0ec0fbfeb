package comm.cchong.MainPage;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.Modules.CoinModule.MyTaskActivity;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.Common.Dialog.CoinDialogFragment;

import app.coin.task.CoinRequest;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.net.UserInfo;
import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The coin jobs against the stand-in server: earning a coin for a read article, the task board
 * showing the ledger, and the coins-gained dialog.
 */
@RunWith(AppTestRunner.class)
public class CoinTest {
	static final String USER = "13800000501";

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		BloodApp.getInstance().initAfterPrivacy();
		Method register = Store.class.getDeclaredMethod("register", String.class, String.class, String.class);
		register.setAccessible(true);
		register.invoke(StubServer.store(), USER, "pw123456", "");
		UserInfo user = BloodApp.getInstance().getCCUser();
		user.Username = USER;
		user.Password = "pw123456";
		BloodApp.getInstance().setCCUser(user);
	}

	private CoinRequest.CoinResult addCoin(String tag) {
		final Object[] out = new Object[1];
		CoinRequest request = new CoinRequest(USER, "1", 0, tag, new BaseApiRequest.Callback() {
			@Override
			public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
				out[0] = result.getData();
			}

			@Override
			public void operationExecutedFailed(BaseApiRequest request, Exception e) {
				out[0] = e;
			}
		});
		new RequestManager(RuntimeEnvironment.getApplication()).sendOperation(request);
		TestSupport.waitForHttp(5000);
		assertTrue("" + out[0], out[0] instanceof CoinRequest.CoinResult);
		return (CoinRequest.CoinResult) out[0];
	}

	@Test
	public void readArticleEarnsCoinAndTaskBoardShowsIt() {
		CoinRequest.CoinResult first = addCoin("yd_news");
		assertEquals("success", first.status);
		assertEquals(1, first.add_coin);
		int balance = StubServer.store().balance(USER);
		assertEquals(balance, first.coin);

		MyTaskActivity board = Robolectric.buildActivity(MyTaskActivity.class).setup().get();
		TestSupport.waitForHttp(5000);
		TextView coins = (TextView) board.findViewById(R.id.textview_mytask_tv_coin_num);
		TextView today = (TextView) board.findViewById(R.id.textview_mytask_today_coin_token);
		assertEquals(String.valueOf(balance), coins.getText().toString());
		assertEquals(String.valueOf(first.today_add_coin), today.getText().toString());
	}

	@Test
	public void coinDialogShowsTheAmounts() {
		FragmentActivity activity = Robolectric.buildActivity(MyTaskActivity.class).setup().get();
		CoinDialogFragment dialog = new CoinDialogFragment().setCoinStatus(5, 120, 15, false);
		dialog.show(activity.getSupportFragmentManager(), "coin");
		TestSupport.passTime(100);
		View v = dialog.getView();
		assertNotNull(v);
		assertEquals("5", ((TextView) v.findViewById(R.id.coin_add_num)).getText().toString());
		assertEquals("120", ((TextView) v.findViewById(R.id.coin_total_num)).getText().toString());
		assertEquals("15", ((TextView) v.findViewById(R.id.coin_add_num_today)).getText().toString());
		// no reward video offered when the server says so
		assertEquals(View.GONE, v.findViewById(R.id.show_reward_ad).getVisibility());
	}
}
