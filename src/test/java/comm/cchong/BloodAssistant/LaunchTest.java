package comm.cchong.BloodAssistant;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import comm.cchong.BloodApp.BloodApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(AppTestRunner.class)
public class LaunchTest {
	@Test
	public void applicationStartsAsTheRealPackage() {
		Application app = RuntimeEnvironment.getApplication();
		assertSame(app, BloodApp.getInstance());
		assertEquals("comm.cchong.BloodAssistant", BloodApp.getInstance().getFuck());
	}
}
