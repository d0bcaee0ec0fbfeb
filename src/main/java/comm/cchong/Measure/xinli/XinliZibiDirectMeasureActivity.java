/*
 * Opens the questionnaire fragment directly, with its result screen turned off, and closes as soon
 * as the fragment reports a result.
 */
package comm.cchong.Measure.xinli;

import android.os.Bundle;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

import app.ads.ScoreSyncListener;

@ContentView(id=R.layout.activity_hand_input_xinlizibi)
public class XinliZibiDirectMeasureActivity extends CCSupportNetworkActivity {

	public XinliZibizhengFragment fragment;

	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		this.setTitle(getResources().getString(R.string.cc_measure_xinli_zibi_title));

		fragment = (XinliZibizhengFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
		// Only the three-argument syncResult does anything, finishing the activity, which is the
		// overload the fragment calls after storing the score.
		fragment.setCb(new ScoreSyncListener() {


			@Override
			public void addScore(int score) {

			}

			@Override
			public void syncResult(int reason, int currentScore, String tip) {
				finish();
			}
			@Override
			public void syncResult(int reason, int currentScore, int extra, int type, float heartRate, String tip) {

			}
		});
		fragment.setMbShowResult(false);

	}

}
