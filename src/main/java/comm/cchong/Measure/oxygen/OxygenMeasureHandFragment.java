/*
 * Supplies the blood-oxygen settings to the shared three-digit manual entry screen: its layout, a
 * starting value of 98, the storage table name and the result screen.
 */
package comm.cchong.Measure.oxygen;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Measure.ThreeDigitHandFragment;

// 血氧手动输入界面
public class OxygenMeasureHandFragment extends ThreeDigitHandFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_oxygen_hand;
	}

	@Override
	protected int getDefaultValue() {
		return 98;
	}

	@Override
	protected String getTableName() {
		return "oxygen";
	}

	@Override
	protected Class<?> getResultClass() {
		return OxygenResultActivity.class;
	}
}
