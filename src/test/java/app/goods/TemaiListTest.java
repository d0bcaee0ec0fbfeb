/*
 * Checks the special-offer list from request to screen. The request goes through RequestManager to
 * the test server, and the success callback stores the parsed TemaiListResult. TemaiAdapter then
 * builds rows from those results, and the rows are inspected through their view ids.
 */
package app.goods;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import comm.cchong.BloodAssistant.AppTestRunner;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;

import static org.junit.Assert.assertEquals;

/**
 * The special offers: the list the server keeps comes back whole and each row shows its name,
 * price and offer.
 */
@RunWith(AppTestRunner.class)
public class TemaiListTest {

	@Test
	public void offersFromTheServerFillTheList() {
		TestSupport.startServer();
		// A one-element array lets the anonymous callback hand its result back, because a captured
		// local must be effectively final. If the request fails, got[0] stays null and the size
		// check below throws.
		final TemaiListResult[] got = new TemaiListResult[1];
		new RequestManager(RuntimeEnvironment.getApplication()).sendOperation(new TemaiListRequest(new BaseApiRequest.Callback() {
			@Override
			public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
				got[0] = (TemaiListResult) result.getData();
			}

			@Override
			public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
			}
		}));
		// Waits, with a 5000 ms limit, for the HTTP work, so the callback has run before the
		// assertions read got[0].
		TestSupport.waitForHttp(5000);

		assertEquals(3, got[0].results.size());
		TemaiAdapter adapter = new TemaiAdapter(RuntimeEnvironment.getApplication(), got[0].results);
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		// Position 1 is the second offer in server order. Passing null as convertView makes the
		// adapter create a fresh row.
		android.view.View row = adapter.getView(1, null, parent);
		assertEquals("按摩颈枕", ((TextView) row.findViewById(R.id.temai_name)).getText().toString());
		assertEquals("59", ((TextView) row.findViewById(R.id.temai_price)).getText().toString());
		assertEquals("满减", ((TextView) row.findViewById(R.id.temai_huodong)).getText().toString());
		assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.temai_baoyou).getVisibility());
		// free delivery only where the offer has it
		row = adapter.getView(2, null, parent);
		// The third offer must hide the free-delivery mark as INVISIBLE, not GONE, so the mark
		// keeps its space in the row.
		assertEquals(android.view.View.INVISIBLE, row.findViewById(R.id.temai_baoyou).getVisibility());
	}
}
