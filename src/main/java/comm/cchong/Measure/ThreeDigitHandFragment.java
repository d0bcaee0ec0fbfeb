package comm.cchong.Measure;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Toast;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;

import app.storage.CheckupDataAccess;

/**
 * 三位数手动输入界面: the heart-rate and blood-oxygen hand tabs. A subclass gives its layout, the
 * default value, the table the value is stored in and the result screen that shows it.
 */
public abstract class ThreeDigitHandFragment extends CCCheckFragment {

	/**
	 * The three pickers are the hundreds, tens and ones digits of the value.
	 */
	public NumberPicker mEditor1 = null;
	public NumberPicker mEditor2 = null;
	public NumberPicker mEditor3 = null;

	protected abstract int getLayoutId();

	protected abstract int getDefaultValue();

	protected abstract String getTableName();

	protected abstract Class<?> getResultClass();

	@Override
	public void initView(View rootView) {
		mEditor1 = (NumberPicker) findViewById(R.id.edit_info_1);
		mEditor2 = (NumberPicker) findViewById(R.id.edit_info_2);
		mEditor3 = (NumberPicker) findViewById(R.id.edit_info_3);

		// 设置每一位的取值范围
		mEditor1.setMaxValue(2);
		mEditor1.setMinValue(0);
		mEditor2.setMaxValue(9);
		mEditor2.setMinValue(0);
		mEditor3.setMaxValue(9);
		mEditor3.setMinValue(0);

		// The default value is split into its digits.
		int value = getDefaultValue();
		mEditor1.setValue(value / 100);
		mEditor2.setValue((value % 100) / 10);
		mEditor3.setValue(value % 10);

        findViewById(R.id.buttonEnter).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 这里取值，把三个值全部加起来
				int nValue = mEditor1.getValue() * 100 +
						mEditor2.getValue() * 10 +
						mEditor3.getValue() * 1;

				Intent intent = new Intent(getActivity(), getResultClass());

				// The value is stored before the result screen opens and is tagged "type:hand;" to
				// tell it apart from phone readings.
				CheckupDataAccess.writeDataWithExtra(getActivity(),
		    			getTableName(),
		    			"" + nValue,
		    			"type:" + "hand" + ";");

				Toast.makeText(getActivity(),
		 				   getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();

			    intent.putExtra("rate", nValue);
				startActivity(intent);
			}

        });
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		return inflater.inflate(getLayoutId(), null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initView(view);
		view.invalidate();
	}

}
