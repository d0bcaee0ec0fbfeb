package comm.cchong.BBS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.Common.Widget.WebImageView;

@RunWith(AppTestRunner.class)
public class ZzScratchTest {
	@Test
	public void t() throws Exception {
		TestSupport.startServer();
		WebImageView v = new WebImageView(RuntimeEnvironment.getApplication());
		v.setImageURL("http://images.example/seed/board_bp.png", RuntimeEnvironment.getApplication());
		TestSupport.waitForHttp(5000);
		TestSupport.passTime(500);
		TestSupport.waitForHttp(5000);
		System.out.println("IMG " + v.getDrawable());
	}
}
