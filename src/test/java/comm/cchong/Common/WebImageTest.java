/*
 * Checks that WebImageView swaps its default drawable for a downloaded bitmap, over both http and
 * https, and that after being pointed at another URL it ignores a late download for the old one.
 * The default picture is recognised by the drawable's created-from resource id, so each test sets
 * the default before calling setImageURL.
 */
package comm.cchong.Common;

import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.Common.Widget.WebImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Remote images: a WebImageView shows its default picture, then the downloaded one; a late answer
 * for a url it no longer shows is dropped.
 */
@RunWith(AppTestRunner.class)
public class WebImageTest {

	@Test
	public void showsTheDownloadedImage() {
		TestSupport.startServer();
		WebImageView view = new WebImageView(RuntimeEnvironment.getApplication());
		view.setDefaultResourceId(R.drawable.icon_app);
		view.setImageURL("http://img.health-app.example/seed/goods_1.png", RuntimeEnvironment.getApplication());
		// Polls at most 30 rounds; each waits up to 5000 ms for open HTTP work, then lets 50 ms
		// pass so the result reaches the view, stopping once the drawable no longer comes from
		// icon_app.
		for (int i = 0; i < 30 && org.robolectric.Shadows.shadowOf(view.getDrawable()).getCreatedFromResId() == R.drawable.icon_app; i++) {
			TestSupport.waitForHttp(5000);
			TestSupport.passTime(50);
		}
		assertTrue(view.getDrawable() instanceof BitmapDrawable);
		assertTrue(org.robolectric.Shadows.shadowOf(view.getDrawable()).getCreatedFromResId() != R.drawable.icon_app);

		// An empty URL puts the default back; handing over the old URL's bitmap afterwards must
		// still leave the default, since the view no longer shows that URL.
		view.setImageURL("", RuntimeEnvironment.getApplication());
		assertEquals(R.drawable.icon_app, org.robolectric.Shadows.shadowOf(view.getDrawable()).getCreatedFromResId());
		view.imageDownloaded(((BitmapDrawable) view.getDrawable()).getBitmap(), "http://img.health-app.example/seed/goods_1.png");
		assertEquals(R.drawable.icon_app, org.robolectric.Shadows.shadowOf(view.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void showsAnImageFromAnHttpsLink() {
		TestSupport.startServer();
		WebImageView view = new WebImageView(RuntimeEnvironment.getApplication());
		view.setDefaultResourceId(R.drawable.icon_app);
		view.setImageURL("https://img.health-app.example/seed/goods_2.png", RuntimeEnvironment.getApplication());
		for (int i = 0; i < 30 && org.robolectric.Shadows.shadowOf(view.getDrawable()).getCreatedFromResId() == R.drawable.icon_app; i++) {
			TestSupport.waitForHttp(5000);
			TestSupport.passTime(50);
		}
		assertTrue(view.getDrawable() instanceof BitmapDrawable);
		assertTrue(org.robolectric.Shadows.shadowOf(view.getDrawable()).getCreatedFromResId() != R.drawable.icon_app);
	}
}
