/*
 * Checks that adding a family member by mobile number makes them appear in the family list, and
 * that an empty or unregistered number is refused. Both tests start logged out with StubServer
 * running. addMember fills the edit screen and saves, and callers read the outcome from whether
 * that screen finishes.
 */
package comm.cchong.PersonCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import comm.cchong.BBS.TextToastShadow;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.PersonCenter.Family.FamilyProfileEditActivity40;
import comm.cchong.PersonCenter.Family.FamilyProfileInfoActivity40;
import comm.cchong.PersonCenter.Family.FamilyUserListFragment;

import static comm.cchong.PersonCenter.PersonTestSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
@Config(shadows = TextToastShadow.class)
public class FamilyTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
		logout();
	}

	/**
	 * Opens a fresh edit screen on each call, types number and relation, then saves; the screen
	 * stays unfinished when the save is refused, so the caller can test isFinishing.
	 */
	FamilyProfileEditActivity40 addMember(String mobile, String relation) {
		FamilyProfileEditActivity40 e = open(FamilyProfileEditActivity40.class);
		type(e, R.id.edit_mobile, mobile);
		type(e, R.id.edit_relation, relation);
		click(e, R.id.button_save);
		return e;
	}

	@Test
	public void addedMemberAppearsInTheFamilyList() {
		// The member must already be a registered user, so 13800000032 is registered first, and
		// then 13800000031 signs in as the one who adds it.
		register("13800000032", "secret1", "");
		logout();
		register("13800000031", "secret1", "");

		assertTrue(addMember("13800000032", "父亲").isFinishing());

		FamilyProfileInfoActivity40 list = open(FamilyProfileInfoActivity40.class);
		// The list loads over HTTP after the activity starts, so time is advanced and pending
		// requests awaited before the fragment's data is read.
		TestSupport.passTime(500);
		TestSupport.waitForHttp(5000);
		FamilyUserListFragment f = (FamilyUserListFragment) list.getSupportFragmentManager()
				.findFragmentById(R.id.family_user_list_fragment);
		assertEquals(1, f.mDataArray.size());

		// add_family_number only starts the edit activity; the check reads the next started intent
		// without running it.
		TestSupport.click(list.findViewById(R.id.add_family_number));
		assertEquals(FamilyProfileEditActivity40.class.getName(), org.robolectric.Shadows.shadowOf(list)
				.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unregisteredOrMissingMobileIsRefused() {
		register("13800000033", "secret1", "");
		// An empty number is refused with no toast asserted; the second call, with a number never
		// registered, expects the server's toast text.
		FamilyProfileEditActivity40 e = addMember("", "父亲");
		assertFalse(e.isFinishing());

		e = addMember("13800000099", "父亲");
		assertFalse(e.isFinishing());
		assertEquals("该手机号尚未注册", ShadowToast.getTextOfLatestToast());
	}
}
