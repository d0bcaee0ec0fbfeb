/*
 * Screen for adding detail info: its layout id is given through the ContentView annotation, and
 * creation only adds a title.
 */
package comm.cchong.PersonCenter.Account;

import android.os.Bundle;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id = R.layout.activity_add_detail_info)
public class AddDetailActivity extends CCSupportNetworkActivity {
	@Override
	public void onContinueCreate(Bundle extra) {
		// Base setup runs first, and the title is set after it.
		super.onContinueCreate(extra);
		this.setTitle(R.string.add_detail_info);
	}
}
