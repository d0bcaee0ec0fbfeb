package comm.cchong.HealthPlan;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.storage.CheckupDataAccess;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;

import static org.junit.Assert.assertEquals;

/**
 * Heart-rate zones: the screen takes the latest resting rate the user measured and the age, and
 * shows the Karvonen bounds; a resting rate too close to the maximum shows the alarm text.
 */
@RunWith(AppTestRunner.class)
public class HeartRateZoneTest {

	private static String text(FragmentActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void zonesFollowTheMeasuredRestingRateAndAge() {
		CheckupDataAccess.writeData(RuntimeEnvironment.getApplication(), "heartRateRest", "80");
		FragmentActivity a = Robolectric.buildActivity(HRCalActivity.class).setup().get();
		TestSupport.passTime(100);

		// age 60 (no profile age): max 160, reserve 80
		assertEquals("120~128", text(a, R.id.hr_zone_warmup));
		assertEquals("136~144", text(a, R.id.hr_zone_cardio));
		assertEquals("152~160", text(a, R.id.hr_zone_max));
		assertEquals("160", text(a, R.id.hr_zone_value_100));

		HRCalFragment f = (HRCalFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment);
		f.mAgeGallery.setCurrentValue(30);
		TestSupport.passTime(100);
		assertEquals("135~146", text(a, R.id.hr_zone_warmup));

		// a resting rate just under the maximum leaves no room between the bounds
		f.mHrGallery.setCurrentValue(188);
		TestSupport.passTime(100);
		assertEquals("ERR:身体警报线", text(a, R.id.hr_zone_max));
		assertEquals("警报线", text(a, R.id.hr_zone_value_50));
	}
}
