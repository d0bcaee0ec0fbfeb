/*
 * Shows the share-download layout, titled with the QR code string, and sets that title after the
 * base class's create step.
 */
package comm.cchong.PersonCenter;

import android.os.Bundle;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id = R.layout.activity_sharedownload)
public class ShareDownloadActivity extends CCSupportActivity {
	
	@Override
	public void onContinueCreate(Bundle b) {
		super.onContinueCreate(b);
		
		setTitle(getString(R.string.cc_qr_code));
	}
	
}
