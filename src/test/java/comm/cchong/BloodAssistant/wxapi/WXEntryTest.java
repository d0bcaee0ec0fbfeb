/*
 * Drives WXEntryActivity's onResp with hand-made SendAuth responses. A successful one must end,
 * after its HTTP round trips, in a local "auth_succeed" broadcast carrying the state and a
 * non-empty openId, and the activity must finish. A cancelled one must just finish.
 */
package comm.cchong.BloodAssistant.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * WeChat sign-in callback: the code is traded for a token and the user's info, which the screen
 * hands on as "auth_succeed"; a cancelled sign-in just closes.
 */
@RunWith(AppTestRunner.class)
public class WXEntryTest {

	@Test
	public void authCodeBecomesUserInfoBroadcast() {
		TestSupport.startServer();
		// A one-element array lets the anonymous receiver hand its intent back to the test.
		final Intent[] got = new Intent[1];
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got[0] = intent;
			}
		}, new IntentFilter("auth_succeed"));

		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		resp.code = "code-1";
		resp.state = "login";
		entry.onResp(resp);
		// Waited for twice: the user-info request can only go out from the token answer, so a
		// second wait covers the case where the first returns before it starts.
		TestSupport.waitForHttp(5000);
		TestSupport.waitForHttp(5000);
		assertNotNull(got[0]);
		assertEquals("login", got[0].getStringExtra("state"));
		assertTrue(got[0].getStringExtra("openId").length() > 0);
		assertTrue(entry.isFinishing());

		// A cancel needs no server call, so finishing is checked straight after onResp with no
		// wait.
		WXEntryActivity cancelled = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		SendAuth.Resp no = new SendAuth.Resp();
		no.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		cancelled.onResp(no);
		assertTrue(cancelled.isFinishing());
	}
}
