/*
 * Hosts a heart-rate face measurement fragment and decides, from one launch flag, whether a
 * finished reading is saved here and the screen closed, or left for the fragment to display. The
 * flag is read before onContinueCreate wires the fragment's callback and its result display, so
 * both follow the same choice.
 */
package comm.cchong.Measure.xinli;

import android.os.Bundle;
import android.widget.Toast;

import com.fennonex.cardioface.WidgetHeartrateFaceFragment;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;

import app.ads.ScoreSyncListener;

import app.storage.CheckupDataAccess;

@ContentView(id = R.layout.activity_hand_input_xinlikangya)
public class XinliKangyaDirectMeasureActivity extends CCSupportNetworkActivity {
    public WidgetHeartrateFaceFragment fragment;
    /**
     * Defaults to true when the key is absent; the list screen passes false.
     */
    @IntentArgs(key="finishFlg")
    public boolean finishFlg = true;
    @Override
    public void onContinueCreate(Bundle savedInstanceState){
        super.onContinueCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.cc_measure_xinli_kangya_title));
        fragment = (WidgetHeartrateFaceFragment)getSupportFragmentManager().findFragmentById(R.id.fragment);
        fragment.setCb(new ScoreSyncListener() {
            @Override
            public void syncResult(int errorCode,int index,String matrical) {
                // Only the three-argument result is handled; in display mode the reading is
                // neither stored nor the screen closed.
                if(finishFlg) {
                    // Stored under the xinliKangya type, the same key the result screen's history
                    // chart is set to read.
                    CheckupDataAccess.writeDataWithExtra(XinliKangyaDirectMeasureActivity.this, "xinliKangya", matrical, "type:mobile;");
                    Toast.makeText(XinliKangyaDirectMeasureActivity.this,getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void addScore(int score) {

            }

            @Override
            public void syncResult(int errorCode,int diastolic,int rate,int spo2,float temperature,String matrical) {

            }
        });
        // The fragment shows its own result only when this activity does not save and finish.
        if (finishFlg) {
            fragment.setMbShowResult(false);
        }else{
            fragment.setMbShowResult(true);
        }
    }
}
