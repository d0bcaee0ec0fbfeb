package scratchlo1;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.BloodAssistant.Modules.CCPushAction.CYActDialogFragment;
import comm.cchong.BloodAssistant.Modules.CCPushAction.a_2;
import comm.cchong.Common.ExActivity.URILauncherActivity;
import comm.cchong.PersonCenter.Account.ActivateActivity40;
import comm.cchong.PersonCenter.Account.RegisterSelectionActivity;
import comm.cchong.PersonCenter.AskQuestion.ProblemLimitActivity;
import app.net.UserInfo;

import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class Lo1ScratchTest {
	@Test
	public void screens() {
		TestSupport.startServer();
		BloodApp.getInstance().initAfterPrivacy();
		UserInfo u = new UserInfo();
		u.Username = "13800000000";
		BloodApp.getInstance().setCCUser(u);
		ProblemLimitActivity pl = Robolectric.buildActivity(ProblemLimitActivity.class).setup().get();
		TestSupport.waitForHttp(3000);
		System.out.println("LIMIT finishing=" + pl.isFinishing() + " header=" + ((TextView) pl.findViewById(R.id.problem_limit_tv_header)).getText()
				+ " vip=" + ((TextView) pl.findViewById(R.id.problem_limit_vip_discounted)).getText());

		RegisterSelectionActivity rs = Robolectric.buildActivity(RegisterSelectionActivity.class).setup().get();
		a_2 act = new a_2();
		act.image = "http://www.app-host.example/a.png";
		act.title = "t";
		act.content = "c";
		act.url = "http://www.app-host.example/";
		CYActDialogFragment f = new CYActDialogFragment(rs, act);
		f.show(rs.getSupportFragmentManager(), "act");
		TestSupport.passTime(200);
		f.getView().findViewById(R.id.showact_iv).performClick();
		TestSupport.passTime(200);
		for (Fragment x : rs.getSupportFragmentManager().getFragments()) System.out.println("FRAG " + x);

		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.example/problem/123"));
		i.setClass(RuntimeEnvironment.getApplication(), URILauncherActivity.class);
		URILauncherActivity ul = Robolectric.buildActivity(URILauncherActivity.class, i).setup().get();
		System.out.println("URI1 next=" + shadowOf(ul).getNextStartedActivity());
		i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.example/pedometer?union_id=abc&token=x"));
		i.setClass(RuntimeEnvironment.getApplication(), URILauncherActivity.class);
		ul = Robolectric.buildActivity(URILauncherActivity.class, i).setup().get();
		TestSupport.waitForHttp(3000);
		System.out.println("URI2 next=" + shadowOf(ul).getNextStartedActivity());

		ActivateActivity40 aa = Robolectric.buildActivity(ActivateActivity40.class, new Intent().putExtra("z1", "13800000000").putExtra("z4", 1)).setup().get();
		TestSupport.passTime(61000);
		System.out.println("ACT resend vis=" + aa.findViewById(R.id.activate_button_resend).getVisibility());
		aa.findViewById(R.id.activate_button_resend).performClick();
		TestSupport.passTime(200);
		for (Fragment x : aa.getSupportFragmentManager().getFragments()) System.out.println("AFRAG " + x);
	}
}
