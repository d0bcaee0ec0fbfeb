/*
 * Shows the activity_data_recorder layout, bound through the ContentView annotation, and sets a
 * fixed title once the base activity continues creation.
 */
package comm.cchong.DataRecorder;

import android.os.Bundle;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id = R.layout.activity_data_recorder)
public class DataRecorderActivity extends CCSupportNetworkActivity {
    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        this.setTitle("健康数据");
    }
}
