/*
 * Standalone screen for the depression questionnaire: it takes the XinliYiyuzhengFragment declared
 * in its layout, installs a callback that closes the screen once a result is reported, and leaves
 * the fragment set not to open the result screen.
 */
package comm.cchong.Measure.xinli;

import android.os.Bundle;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

import app.ads.ScoreSyncListener;

@ContentView(id = R.layout.activity_hand_input_xinliyiyu)
public class XinliYiyuDirectMeasureActivity extends CCSupportNetworkActivity {
    public XinliYiyuzhengFragment fragment;
    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.cc_measure_xinli_yiyu_title));
        // The layout must contain a XinliYiyuzhengFragment under this id; any other type fails the
        // cast, and a missing one leaves null for the calls below.
        fragment = (XinliYiyuzhengFragment)  getSupportFragmentManager().findFragmentById(R.id.fragment);
        fragment.setMbShowResult(true);
        fragment.setCb(new ScoreSyncListener() {
            @Override
            public void addScore(int y) {

            }

            @Override
            public void syncResult(int mainType, int minorType, String result) {
             // The three-argument result arrives after the fragment has stored the answer, so the
             // screen closes right after a successful submit.
             XinliYiyuDirectMeasureActivity.this.finish();

            }

            @Override
            public void syncResult(int changyong, int gaoya, int xinlv, int xueyang, float kangya, String Wave) {

            }
        });

        // The last flag set is what the submit handler reads, so submits here store the result but
        // never open the result activity.
        fragment.setMbShowResult(false);
    }
}
