/*
 * Shows a report-reason screen, reachable through its registered URL. Tapping any of the five
 * reason rows shows the same success toast and closes the screen.
 */
package comm.cchong.PersonCenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Navigator.URLRegister;

@ContentView(id = R.layout.activity_accusation)
@URLRegister(url = "cchong://usercenter/accusation/")
public class AccusationActivity extends CCSupportActivity {

	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		
		setTitle("选择举报理由");
		

		// All five rows share one listener, so which reason was tapped is never read or recorded.
		findViewById(R.id.accusation_layout_1).setOnClickListener(mOnClickListener);
		findViewById(R.id.accusation_layout_2).setOnClickListener(mOnClickListener);
		findViewById(R.id.accusation_layout_3).setOnClickListener(mOnClickListener);
		findViewById(R.id.accusation_layout_4).setOnClickListener(mOnClickListener);
		findViewById(R.id.accusation_layout_5).setOnClickListener(mOnClickListener);
	}

	public View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The toast is created with the activity as its context and still shows after finish()
			// closes the screen.
			Toast.makeText(AccusationActivity.this, "举报成功", Toast.LENGTH_LONG).show();
			finish();
		}
	};

}
