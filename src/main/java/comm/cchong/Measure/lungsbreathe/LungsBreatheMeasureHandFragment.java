/*
 * Lets the user enter a lung capacity from 0 to 9999 on four single-digit pickers, saves it as a
 * hand-entered record and opens the result screen with it.
 */
package comm.cchong.Measure.lungsbreathe;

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

// 肺活量手动输入界面
public class LungsBreatheMeasureHandFragment extends CCCheckFragment {

	public NumberPicker mEditor1 = null;
	public NumberPicker mEditor2 = null;
	public NumberPicker mEditor3 = null;
	public NumberPicker mEditor4 = null;
	
	@Override
	public void initView(View rootView) {
		mEditor1 = (NumberPicker) findViewById(R.id.edit_info_1);
		mEditor2 = (NumberPicker) findViewById(R.id.edit_info_2);
		mEditor3 = (NumberPicker) findViewById(R.id.edit_info_3);
		mEditor4 = (NumberPicker) findViewById(R.id.edit_info_4);
        
		// 设置每一位的取值范围
		mEditor1.setMaxValue(9);
		mEditor1.setMinValue(0);
		mEditor2.setMaxValue(9);
		mEditor2.setMinValue(0);
		mEditor3.setMaxValue(9);
		mEditor3.setMinValue(0);
		mEditor4.setMaxValue(9);
		mEditor4.setMinValue(0);
		
		// Splits the starting value 2000 into place values 2000, 0, 0 and 0, which become the
		// digits 2, 0, 0 and 0 below.
		int nFirst = (2000 / 1000) * 1000;
		int nSecond = ((2000 % 1000) / 100) * 100;
		int nThird = ((2000 % 100) / 10) * 10;
		int nFourth = ((2000 % 10) / 1) * 1;
		
		mEditor1.setValue(nFirst / 1000);
		mEditor2.setValue(nSecond / 100);
		mEditor3.setValue(nThird / 10);
		mEditor4.setValue(nFourth / 1);
		        
        findViewById(R.id.buttonEnter).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 这里取值，把四个值全部加起来
				int nValue = mEditor1.getValue() * 1000 + 
						mEditor2.getValue() * 100 + 						
						mEditor3.getValue() * 10 +
						mEditor4.getValue() * 1;
				
				Intent intent = new Intent(getActivity(), LungsBreatheResultActivity.class);
				
				// Saved under the same key as the sound measurement, but marked with type hand
				// where the sound measurement writes mobile.
				CheckupDataAccess.writeDataWithExtra(getActivity(), 
		    			"lungsBreath",
		    			"" + nValue,
		    			"type:" + "hand" + ";"); 

				Toast.makeText(getActivity(),
		 				   getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();        
                
			    // Digits 3, 4, 5 and 0 give 3450 as the rate extra; unlike the sound tab, no
			    // FLAG_ACTIVITY_CLEAR_TOP is set.
			    intent.putExtra("rate", nValue);
				startActivity(intent);
			}
		
        });
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		return inflater.inflate(R.layout.fragment_lungs_breathe_hand, null); 
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// initView runs here, after the view exists, because it looks up the pickers and the
		// button with findViewById.
		initView(view);
		view.invalidate();
	}
    
}
