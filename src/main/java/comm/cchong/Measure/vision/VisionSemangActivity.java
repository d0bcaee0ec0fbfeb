/*
 * Hosts the colour-plate vision test fragment and closes itself as soon as the fragment reports
 * its final result. The action bar button opens VisionBasedActivity. The listener set here changes
 * how the fragment ends the test: it reports through this callback instead of opening its own
 * result screen.
 */
package comm.cchong.Measure.vision;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

import app.ads.ScoreSyncListener;

@ContentView(id = R.layout.activity_vision_semang_direct)
public class VisionSemangActivity extends CCSupportNetworkActivity {


    public VisionSemangFragment fragment;


    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.cc_measure_vision_tab_3));


    	getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.cc_cardio_base_shuoming)
                , new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(VisionSemangActivity.this, VisionBasedActivity.class);
                        VisionSemangActivity.this.startActivity(intent);
                    }
                });

        // The fragment comes from the inflated layout, so it already exists when this runs. Giving
        // it a listener sends the end of the test to syncResult instead of
        // VisionSemangResultActivity.
        fragment = (VisionSemangFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
    	fragment.setCb(new ScoreSyncListener() {
            @Override
            public void syncResult(int category, int ret, String data) {
                // Only this three-argument callback reacts. It closes the screen once the fragment
                // has stored the result; the other two callbacks do nothing.
                VisionSemangActivity.this.finish();
            }

            @Override
            public void syncResult(int category, int ret, int category2, int ret2, float data2, String data) {

            }

            @Override
            public void addScore(int score) {

            }
        });
    }

}
