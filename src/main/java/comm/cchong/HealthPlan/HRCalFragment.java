/*
 * Heart-rate zone calculator. Age and resting heart rate come from two value galleries, prefilled
 * from the user profile and the latest stored checkup values. Every gallery change calls
 * updateZoneValue, which derives five training zones from the heart-rate reserve. onResume reloads
 * the stored heart rate, so the value reflects a measurement made through the measure button once
 * the user returns.
 */
package comm.cchong.HealthPlan;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;
import comm.cchong.Common.View.ValueGallery;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.Measure.heartrate.HeartRateDirectMeasureActivity;

import app.storage.CheckupDataAccess;

public class HRCalFragment extends CCCheckFragment {
	
	public ValueGallery mAgeGallery;
	public ValueGallery mHrGallery;
	
	public TextView mZoneWarmup;
	public TextView mZoneFatburn;
	public TextView mZoneCardio;
	public TextView mZoneExtreme;
	public TextView mZoneMax;
	
	public TextView hr_zone_value_50;
	public TextView hr_zone_value_60;
	public TextView hr_zone_value_70;
	public TextView hr_zone_value_80;
	public TextView hr_zone_value_90;
	public TextView hr_zone_value_100;
	
	/**
	 * Inputs to updateZoneValue; the gallery listeners keep them in step with what is shown.
	 */
	public int mAge = 0;
	public int mRestHr = 0;
	
	public HRCalFragment() {
    }
	
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	initView(view);
		view.invalidate();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    				Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
    	// No parent is passed, so layout params in the root of the layout are not applied against
    	// the container.
    	View view = inflater.inflate(R.layout.fragment_hr_calc, null);
    	return view;
    }
    

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the measurement screen, so a newly
		// stored value replaces whatever the gallery showed.
		initDefHrValue();
	}

	/**
	 * Resolves the resting rate in order of priority: 70 by default, then the latest "heartRate"
	 * value, then the latest "heartRateRest" value, each overriding the one before when it parses.
	 * Example: heartRate "82" with an empty heartRateRest gives 82. An unparsable value counts as
	 * missing, and -1 doubles as the "missing" marker.
	 */
	private void initDefHrValue() {
		mRestHr = 70;
		String value = CheckupDataAccess.getInstance(getContext()).getTijianItemLatest("heartRate").getValue();
		int iValue = -1;
		if(TextUtils.isEmpty(value) == false) {
			try {
				iValue = Integer.parseInt(value);
			} catch(Exception e) {
				iValue = -1;
			}
		}
		if(iValue != -1)
			mRestHr = iValue;
		
		value = CheckupDataAccess.getInstance(getContext()).getTijianItemLatest("heartRateRest").getValue();
		iValue = -1;
		if(TextUtils.isEmpty(value) == false) {
			try {
				iValue = Integer.parseInt(value);
			} catch(Exception e) {
				iValue = -1;
			}
		}
		if(iValue != -1)
			mRestHr = iValue;
		
		mHrGallery.setCurrentValue(mRestHr);
	}

	private void updateZoneValue()
	{
		// Maximum rate is 220 minus age; the heart-rate reserve is that maximum minus the resting
		// rate.
		int maxhr = 220 - mAge;
		int hrr = maxhr-mRestHr;
		
		// maxhr < hrr holds only when mRestHr is negative.
		if(maxhr < hrr){
			mZoneWarmup.setText("ERROR");
	        mZoneFatburn.setText("ERROR");
	        mZoneCardio.setText("ERROR");
			mZoneExtreme.setText("ERROR");
	        mZoneMax.setText("ERROR");
		} else {
			// Each bound is the resting rate plus a fraction of the reserve, truncated. Example:
			// age 30, rest 70: maxhr 190, hrr 120, bounds 130, 142, 154, 166, 178, and the top
			// zone is 178~190.
			int ln50 = (int)(hrr*0.5) + mRestHr;
			int ln60 = (int)(hrr*0.6) + mRestHr;
			int ln70 = (int)(hrr*0.7) + mRestHr;
			int ln80 = (int)(hrr*0.8) + mRestHr;
			int ln90 = (int)(hrr*0.9) + mRestHr;
			// The bounds must strictly increase. A reserve of zero or below, or a very small one,
			// fails this check: hrr 5 gives offsets 2, 3, 3, so the 60 and 70 bounds are equal.
			if(ln90 > ln80 && ln80 > ln70 && ln70 > ln60 && ln60 > ln50){
				mZoneWarmup.setText(ln50 + "~" + ln60);
				mZoneFatburn.setText(ln60 + "~" + ln70);
				mZoneCardio.setText(ln70 + "~" + ln80);
				mZoneExtreme.setText(ln80 + "~" + ln90);
				mZoneMax.setText(ln90 + "~" + maxhr);
				
				hr_zone_value_50.setText(ln50+"");
				hr_zone_value_60.setText(ln60+"");
				hr_zone_value_70.setText(ln70+"");
				hr_zone_value_80.setText(ln80+"");
				hr_zone_value_90.setText(ln90+"");
				hr_zone_value_100.setText(maxhr+"");
			} else {
				// The zone labels and the per-percentage values all switch to an alert-line
				// message instead of numbers.
				mZoneWarmup.setText("ERR:身体警报线");
				mZoneFatburn.setText("ERR:身体警报线");
				mZoneCardio.setText("ERR:身体警报线");
				mZoneExtreme.setText("ERR:身体警报线");
				mZoneMax.setText("ERR:身体警报线");
				
				hr_zone_value_50.setText("警报线");
				hr_zone_value_60.setText("警报线");
				hr_zone_value_70.setText("警报线");
				hr_zone_value_80.setText("警报线");
				hr_zone_value_90.setText("警报线");
				hr_zone_value_100.setText("警报线");
			}
		}
	}
	
	@Override
	public void initView(View view) {
		super.initView(view);
		
		// heart rate intro
		TextView txtInfo1 = (TextView) view.findViewById(R.id.txt_info_1);
		// Html.fromHtml turns the font tag into a coloured span, so part of the sentence is shown
		// in orange.
		String heartInfo1 = "静息心率，是指在清醒、不活动的安静状态下，每分钟心跳的次数。<font color='#F7751A'>建议测量静息心率前，静坐两分钟以上再进行测量。</font>";
		Spanned spanHeartInfo1 = Html.fromHtml(heartInfo1);
		txtInfo1.setText(spanHeartInfo1);
		
		TextView txtInfo2 = (TextView) view.findViewById(R.id.txt_info_2);
		String heartInfo2 = "静息心率能在<font color='#F7751A'>55～70次</font>，是健康心脏的标志，也是长寿的标志。";
		Spanned spanHeartInfo2 = Html.fromHtml(heartInfo2);
		txtInfo2.setText(spanHeartInfo2);
		
		mAgeGallery = (ValueGallery)view.findViewById(R.id.valuegallery_age);
		mHrGallery = (ValueGallery)view.findViewById(R.id.bmi_input_hr);
		
		mZoneWarmup = (TextView)view.findViewById(R.id.hr_zone_warmup);
        mZoneFatburn = (TextView)view.findViewById(R.id.hr_zone_fatburn);
        mZoneCardio = (TextView)view.findViewById(R.id.hr_zone_cardio);
        mZoneExtreme = (TextView)view.findViewById(R.id.hr_zone_extreme);
        mZoneMax = (TextView)view.findViewById(R.id.hr_zone_max);
        
        hr_zone_value_50 = (TextView)view.findViewById(R.id.hr_zone_value_50);
        hr_zone_value_60 = (TextView)view.findViewById(R.id.hr_zone_value_60);
        hr_zone_value_70 = (TextView)view.findViewById(R.id.hr_zone_value_70);
        hr_zone_value_80 = (TextView)view.findViewById(R.id.hr_zone_value_80);
        hr_zone_value_90 = (TextView)view.findViewById(R.id.hr_zone_value_90);
        hr_zone_value_100 = (TextView)view.findViewById(R.id.hr_zone_value_100);
        
        // Falls back to age 60 when the profile age is not positive.
        mAge = 60;
        int myAge = BloodApp.getInstance().getCCUser().Age;
        
        if (myAge > 0)
        	mAge = myAge;
        
        mAgeGallery.setCurrentValue(mAge);
        
        mAgeGallery.setOnValueChangedListener(new ValueGallery.OnValueChangedListener() {

			@Override
			public void onNothingSelected() {
				
			}

			@Override
			public void onValueChanged(int value) {
				mAge = value;
				updateZoneValue();
			}
		});
        
        mHrGallery.setOnValueChangedListener(new ValueGallery.OnValueChangedListener() {

			@Override
			public void onValueChanged(int value) {
				mRestHr = value;
				updateZoneValue();
			}

			@Override
			public void onNothingSelected() {
			}
		});
		
		view.findViewById(R.id.measure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the heart-rate measurement screen with the extra "restHR" set to true;
				// onResume then picks up the newly stored reading.
				NV.startActivity(HRCalFragment.this, HeartRateDirectMeasureActivity.class, "restHR", true);
			}
		});
	}
}
