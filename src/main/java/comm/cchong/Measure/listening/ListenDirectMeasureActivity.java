/*
 * Hosts the listening-measure fragment declared in the layout and sets the listen title. The
 * activity closes itself when the fragment reports a result through the three-argument syncResult
 * callback; the other two callback methods do nothing.
 */
package comm.cchong.Measure.listening;

import android.os.Bundle;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

import app.ads.ScoreSyncListener;

@ContentView(id = R.layout.activity_measure_listening)
public class ListenDirectMeasureActivity extends CCSupportNetworkActivity {
    public ListenMeasureFragment fragment;

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.cc_measure_listen_title));

        // The layout must declare a ListenMeasureFragment with id fragment, or this cast and the
        // setCb call below fail.
        fragment = (ListenMeasureFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        fragment.setCb(new ScoreSyncListener() {
            @Override
            public void syncResult(int rest_in_coin, int deposit, String data) {
                // The coin and data arguments are ignored here; only the fact that a sync finished
                // matters.
                finish();
            }

            @Override
            public void syncResult(int rest_in_coin, int deposit, int total, int delta_val, float calories, String month_show) {

            }

            @Override
            public void addScore(int val) {

            }
        });
    }
}
