/*
 * Hosts the traditional Chinese medicine constitution quiz screen, with the layout taken from the
 * class annotation and a fixed title set after the base class's creation step.
 */
package comm.cchong.Measure.zhongyi;

import android.os.Bundle;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id = R.layout.activity_zhongyitizhi)
public class ZhongyitizhiActivity extends CCSupportNetworkActivity {
	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);

		setTitle("中医体质测试");
	}
}
