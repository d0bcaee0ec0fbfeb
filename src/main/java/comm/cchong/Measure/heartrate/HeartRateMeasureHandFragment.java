/*
 * Supplies the heart-rate settings to the shared three-digit manual entry screen: its layout, a
 * starting value of 75, the storage table name and the result screen to open.
 */
package comm.cchong.Measure.heartrate;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Measure.ThreeDigitHandFragment;

// 心率手动输入界面
public class HeartRateMeasureHandFragment extends ThreeDigitHandFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_heartrate_hand;
	}

	@Override
	protected int getDefaultValue() {
		return 75;
	}

	@Override
	protected String getTableName() {
		return "heartRate";
	}

	@Override
	protected Class<?> getResultClass() {
		return HeartrateResultActivity.class;
	}
}
