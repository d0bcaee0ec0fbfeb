/*
 * Covers coin exchange in the store: saving a delivery address, refusing an order without enough
 * coins, earning coins through an invite and then ordering, ordering with a wrong stored
 * credential, and how the address is sent. Tests sign up through PersonTestSteps, save an address
 * with saveAddress, and read the stub server's store to see orders and coins. inviteCode asks the
 * server for the signed-in user's code through the app's request manager.
 */
package comm.cchong.PersonCenter;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import comm.cchong.BBS.TextToastShadow;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.store.GoodsDetailActivity;
import comm.cchong.store.MakeOrderActivity;
import comm.cchong.store.OrderListActivity;
import comm.cchong.store.StoreAddrEditActivity;
import stubserver.Store;
import stubserver.StubServer;

import app.share2.InviteCodeRequest;

import static comm.cchong.PersonCenter.PersonTestSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@Config(shadows = TextToastShadow.class)
public class StoreTest {

	// goods 2 of the stand-in's seed costs 300 coins; a new user has the register reward only
	static final int CUP = 2;

	@Before
	public void setUp() {
		TestSupport.startServer();
		logout();
	}

	/**
	 * The area is typed straight into tv_area_show rather than picked; btn_confirm saves, and the
	 * screen finishing shows the save went through.
	 */
	void saveAddress() {
		StoreAddrEditActivity e = open(StoreAddrEditActivity.class);
		type(e, R.id.addr_edittext_name, "张三");
		type(e, R.id.addr_edittext_phone, "13800000021");
		type(e, R.id.tv_area_show, "广东省 深圳市 南山区");
		type(e, R.id.addr_edittext_content, "科技园一路1号");
		click(e, R.id.btn_confirm);
		assertTrue(e.isFinishing());
	}

	@Test
	public void exchangeIsRefusedWithoutCoinsAndMadeWithThem() {
		register("13800000021", "secret1", "");
		saveAddress();

		GoodsDetailActivity d = open(GoodsDetailActivity.class, "z0", CUP);
		TextView action = (TextView) d.findViewById(R.id.btn_action);
		// With only the register reward, the detail screen shows the not-enough-coins label and
		// disables the action.
		assertEquals("金币不足", action.getText().toString());
		assertFalse(action.isEnabled());

		// the server decides, whatever the client sends
		MakeOrderActivity pay = open(MakeOrderActivity.class, "z0", CUP);
		click(pay, R.id.btn_pay);
		assertEquals("兑换失败，请重试", ShadowToast.getTextOfLatestToast());
		assertTrue(StubServer.store() == null || StubServer.store().orders.isEmpty());

		// a friend registering with this user's invite code earns the inviter the invite reward
		String inviteCode = inviteCode();
		logout();
		register("13800000022", "secret1", inviteCode);
		logout();
		login("13800000021", "secret1");

		d = open(GoodsDetailActivity.class, "z0", CUP);
		action = (TextView) d.findViewById(R.id.btn_action);
		// After the invite reward the same goods are affordable and the action is enabled.
		assertTrue(action.isEnabled());
		click(d, R.id.btn_action);
		assertEquals(MakeOrderActivity.class.getName(),
				shadowOf(d).getNextStartedActivity().getComponent().getClassName());

		pay = open(MakeOrderActivity.class, "z0", CUP);
		// The saved address is loaded into the order screen before paying.
		assertEquals("张三", ((TextView) pay.findViewById(R.id.order_addr_name)).getText().toString());
		click(pay, R.id.btn_pay);
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());

		OrderListActivity orders = open(OrderListActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		TestSupport.assertSentOverHttpsWithout("secret1", "update_store_addr", "make_order");
	}

	@Test
	public void wrongStoredPasswordCannotOrder() {
		register("13800000023", "secret1", "");
		saveAddress();
		// cc2 is one of the two preferences logout clears; overwriting it with another value must
		// make the order fail and keep the order screen open.
		comm.cchong.G7Annotation.Utils.PreferenceUtils.set(
				org.robolectric.RuntimeEnvironment.getApplication(), "cc2", "other11");
		MakeOrderActivity pay = open(MakeOrderActivity.class, "z0", CUP);
		click(pay, R.id.btn_pay);
		assertFalse(pay.isFinishing());
		assertEquals("兑换失败，请重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aStreetWithSpacesKeepsThemInTheOrder() {
		register("13800000024", "secret1", "");
		// A 300-coin entry goes straight into the server's coin list, so the user can afford goods
		// 2 without an invite.
		Store.CoinEntry earned = new Store.CoinEntry();
		earned.user = "13800000024";
		earned.add = 300;
		earned.tag = "tt_reward";
		earned.value = "";
		earned.date = "2020-05-06 08:00:00";
		StubServer.store().coins.add(earned);
		StoreAddrEditActivity e = open(StoreAddrEditActivity.class);
		type(e, R.id.addr_edittext_name, "张三");
		type(e, R.id.addr_edittext_phone, "13800000024");
		type(e, R.id.tv_area_show, "广东省 深圳市 南山区");
		type(e, R.id.addr_edittext_content, "科技园一路 1号 A座");
		click(e, R.id.btn_confirm);
		click(open(MakeOrderActivity.class, "z0", CUP), R.id.btn_pay);
		// The order's address joins the name, the phone, each space-separated part of the area and
		// the street with colons: the area's spaces become separators, while the spaces inside the
		// street stay as typed.
		assertEquals("张三:13800000024:广东省:深圳市:南山区:科技园一路 1号 A座", StubServer.store().orders.get(0).addr);
	}

	/** The signed-in user's invite code, as the user centre asks for it. */
	static String inviteCode() {
		// A one-slot array lets the anonymous callback hand the code back out.
		final String[] code = new String[1];
		InviteCodeRequest r = new InviteCodeRequest(new app.media.upload.BaseApiRequest.Callback() {
			@Override
			public void operationExecutedSuccess(app.media.upload.BaseApiRequest request,
					app.media.upload.BaseApiRequest.Result result) {
				code[0] = ((InviteCodeRequest.InviteCodeResult) result.getData()).invite_code;
			}

			@Override
			public void operationExecutedFailed(app.media.upload.BaseApiRequest request, Exception e) {
			}
		});
		new app.media.upload.RequestManager(org.robolectric.RuntimeEnvironment.getApplication()).sendOperation(r);
		TestSupport.waitForHttp(5000);
		// Stays null if the failure callback ran instead or no result came before the wait ended.
		return code[0];
	}
}
