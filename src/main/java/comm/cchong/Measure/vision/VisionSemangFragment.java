/*
 * Runs a five-step colour-plate test. It picks five different plate ids at random, shows each
 * plate's drawable and reads a one- or two-digit answer from two number pickers. Answers are kept
 * in mAnswerArray, where 0 means unanswered and -1 means skipped. The arrows, the step dots, enter
 * and skip all lead into gotoStep. Moving past the last step stores the result, then either
 * reports it to the listener or opens VisionSemangResultActivity. restartTest runs from initView
 * and again on every onResume, clearing answers and drawing new plates.
 */
package comm.cchong.Measure.vision;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Toast;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;

import app.ads.ScoreSyncListener;

import app.storage.CheckupDataAccess;

import java.util.Arrays;
import java.util.Random;

public class VisionSemangFragment extends CCCheckFragment {
	public ViewGroup[] mStepArray = new ViewGroup[5];
	public int mCurStep = 0;
	public int[] mAnswerArray = new int[5];
	public String[] mImageArray = new String[5];
	public ImageView mCurImage;
	public View mPreArrow;
	public View mIgnorBtn;
	public View mEnterBtn;
	public View mNextArrow;
	public ScoreSyncListener mCb=null;
	public NumberPicker mNumberPickerTen;
	public NumberPicker mNumberPickerDigit;

	public static final int[] mStepTopIds = new int[] { R.id.semang_step_1_top,
			R.id.semang_step_2_top, R.id.semang_step_3_top,
			R.id.semang_step_4_top, R.id.semang_step_5_top };
	
	// Picks 5 distinct plate images at random
	private void generateImageArray() {
		// The number before an underscore is the expected answer, so "42_2" and "42" both expect
		// 42. With twenty ids, five distinct picks always exist.
		String[] viewIds = new String[] { "2_2", "2","5_2","5","6_2","6","7","8","12","15","16","18","29","42_2","42","57_2","57","74_2","74","96"} ;
		for(int i = 0;i < 5;i++){
			Random random = new Random();
			int index = random.nextInt(viewIds.length);
			// Draws again until the id is not already in the array. restartTest blanks the slots
			// first, so only picks from this round are excluded.
			while(Arrays.asList(mImageArray).contains(viewIds[index])){
				index = random.nextInt(viewIds.length);
			}
			mImageArray[i] = viewIds[index];
		}
		
	}

	public void setCb(ScoreSyncListener cb) {
		this.mCb = cb;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_vision_semang_measure, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		view.invalidate();
	}

	@Override
	public void initView(View rootView) {
		super.initView(rootView);
		mCurStep = 0;
		for (int i = 0; i < mStepTopIds.length; i++) {
			mStepArray[i] = (ViewGroup) findViewById(mStepTopIds[i]);
			mStepArray[i].setOnClickListener(mStepClick);
		}
		mPreArrow = findViewById(R.id.pre_btn);
		mNextArrow = findViewById(R.id.next_btn);
		mCurImage = (ImageView) findViewById(R.id.semang_img);
		mIgnorBtn = findViewById(R.id.ignor_btn);
		mEnterBtn = findViewById(R.id.enter_btn);

		mNumberPickerTen = (NumberPicker) rootView
				.findViewById(R.id.number_picker_ten);
		// Each picker covers 0 to 9, so together they give 0 to 99.
		mNumberPickerTen.setMaxValue(9);
		mNumberPickerTen.setMinValue(0);
		// Blocking descendant focus keeps the picker's text field from taking focus, so values
		// change only by scrolling.
		mNumberPickerTen.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		mNumberPickerDigit = (NumberPicker) rootView
				.findViewById(R.id.number_picker_digit);
		mNumberPickerDigit.setMaxValue(9);
		mNumberPickerDigit.setMinValue(0);
		mNumberPickerDigit.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		
		mIgnorBtn.setOnClickListener(mIgnorBtnClick);
		mPreArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getUsrInput always returns at least one digit. Moving with an arrow therefore
				// always overwrites the current step's answer, including an earlier -1 skip.
				String myAnswer = getUsrInput();
				if ((myAnswer != null) && (myAnswer.length() > 0)) {
					mAnswerArray[mCurStep] = Integer.parseInt(myAnswer);
				}
				gotoStep(mCurStep - 1);
			}
		});
		mNextArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String myAnswer = getUsrInput();
				if ((myAnswer != null) && (myAnswer.length() > 0)) {
					mAnswerArray[mCurStep] = Integer.parseInt(myAnswer);
				}
				gotoStep(mCurStep + 1);
			}
		});
		mEnterBtn.setOnClickListener(mEnterBtnClick);
		restartTest();
	}

	private void gotoStep(int step) {
		try{
		// Step 5 is the one past the last plate, reached by enter or skip on step 4. A score of
		// exactly 100, meaning all five plates matched, gives the "normal" text.
		if(step ==5){
			storeCheckData();
			if(mCb!=null){
				 String data=(	getScore()==100? getResources().getString(R.string.cc_data_normal): getResources().getString(R.string.cc_data_disnormal));
				mCb.syncResult(0, 0,data);
				mCb.addScore(3);
			}else{
			// With no listener, the result screen gets the score, the plate ids and the answers.
			Bundle bundle = new Bundle();
			bundle.putInt("value",getScore());
			bundle.putStringArray("key",mImageArray);
			bundle.putIntArray("answer",mAnswerArray);
			Intent intent = new Intent(getActivity(), VisionSemangResultActivity.class);
			intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			}
			return ;
		}
		// Other out-of-range steps are ignored; for example, the back arrow on step 0 asks for -1.
		if (step < 0 || step > 4) {
			return;
		}
		if(step < 5){
			// The tens picker shows only for two-digit plates, and a hidden picker is left out of
			// getUsrInput.
			if(isTwoBits(mImageArray[step])){
			mNumberPickerTen.setVisibility(View.VISIBLE);
			}else{
				mNumberPickerTen.setVisibility(View.GONE);
			}
		}
		mCurStep = step;
		if (step > 0) {
			mPreArrow.setVisibility(View.VISIBLE);
		} else {
			mPreArrow.setVisibility(View.INVISIBLE);
		}
		if (step < 4) {
			mNextArrow.setVisibility(View.VISIBLE);
		} else {
			mNextArrow.setVisibility(View.INVISIBLE);
		}
		// The drawable is looked up by name at runtime as "daltonismo" plus the plate id.
		int resId = getResources().getIdentifier("daltonismo"+mImageArray[step],
                "drawable", getActivity().getPackageName());
		mCurImage.setImageResource(resId);
		// A stored answer such as 42 is split into 4 and 2. An unanswered step, stored as 0,
		// starts both pickers at 5.
		if(mAnswerArray[step] != 0){
			mNumberPickerTen.setValue(mAnswerArray[mCurStep]/10);
			mNumberPickerDigit.setValue(mAnswerArray[mCurStep]%10);
		}else{
			mNumberPickerTen.setValue(5);
			mNumberPickerDigit.setValue(5);

		}
		setStepState(step);
		} catch (Exception e) {
        }
	}

	/**
	 * If the id has an underscore, the answer followed by _ must be its prefix. Otherwise the id
	 * must equal the answer's decimal text. A skipped answer (-1) never matches any of these ids.
	 */
	public static boolean isIntEqualString(String Str,int answer){
        // For example, "42_2" with 42 builds "42_" and matches by prefix. "2_2" with 22 builds
        // "22_" and fails. "74" with 74 matches exactly.
        boolean flag = false;
        String myAnswerStr = "" + answer;
        if(Str.contains("_")){
            myAnswerStr = answer + "_";
        }
        flag = Str.contains("_") ? Str.startsWith(myAnswerStr) : Str.equals(myAnswerStr);
        return flag;
    }
	/**
	 * True when the number part has two digits: "15" has length 2, and "42_2" has its underscore
	 * at index 2. "2_2" gives false.
	 */
	private boolean isTwoBits(String Str){
	boolean flag = false;
	int k = Str.indexOf("_");
	if(k == -1){
		if(Str.length() == 2){
			flag = true;
		}
	}else{
		if(k == 2){
		flag = true;
		}
	}
	return flag;
	}
	
	/**
	 * Answers go back to 0 (unanswered) and ids to "", so generateImageArray draws a fresh set
	 * before showing step 0.
	 */
	private void restartTest() {
		for (int i = 0; i < mAnswerArray.length; i++) {
			mAnswerArray[i] = 0;
		}

        for (int i = 0; i < mImageArray.length; i++) {
            mImageArray[i] = "";
        }
        generateImageArray();
		gotoStep(0);
	}

	public View.OnClickListener mEnterBtnClick =new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Records the answer and advances; from step 4 this finishes the test.
			String myAnswer = getUsrInput();
			if ((myAnswer != null)&& (myAnswer.length() > 0)) {
				mAnswerArray[mCurStep] = Integer.parseInt(myAnswer);
				gotoStep(mCurStep + 1);
			}else{
				Toast.makeText(getActivity(),getResources().getString(R.string.cc_measure_check_semang_input_hint) , Toast.LENGTH_LONG)
                .show();
			}
		}
	};
	public View.OnClickListener mIgnorBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// -1 marks a skip, kept separate from 0 (unanswered). It never matches a plate, so its
			// dot shows as wrong.
			mAnswerArray[mCurStep] = -1;
			gotoStep(mCurStep + 1);
		}
	};

	/**
	 * Each dot shows right if its answer matches, the current-style icon if the answer is 0, and
	 * wrong otherwise. The dot for curStep is then replaced with the finished icon. The first
	 * child of each step view is taken to be its dot image.
	 */
	private void setStepState(int curStep) {
		for (int i = 0; i < mStepTopIds.length; i++) {
			ImageView stepTop = (ImageView) mStepArray[i].getChildAt(0);
			if (stepTop != null) {
				if (isIntEqualString(mImageArray[i], mAnswerArray[i])) {
					stepTop.setImageResource(R.drawable.dot_steps_right);
				} else {
					if (mAnswerArray[i] == 0) {
						stepTop.setImageResource(R.drawable.dot_steps_current);
					} else {
						stepTop.setImageResource(R.drawable.dot_steps_wrong);
					}
				}
				if(i == curStep){
					    stepTop.setImageResource(R.drawable.dot_steps_finished);
				}
			}
		}
	}

	public View.OnClickListener mStepClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Finds the clicked view's id in mStepTopIds to get the step index. The current answer
			// is saved before jumping.
			int index = -1;
			for (int i = 0; i < mStepTopIds.length; i++) {
				if (mStepTopIds[i] == v.getId()) {
					index = i;
					break;
				}
			}
			if (index != -1) {
				String myAnswer = getUsrInput();
				if ((myAnswer != null) && (myAnswer.length() > 0)) {
					mAnswerArray[mCurStep] = Integer.parseInt(myAnswer);
				}
				gotoStep(index);
			}
		}
	};

	/**
	 * Gives 20 for each matched step, so the range is 0 to 100; three matches give 60.
	 */
	public int getScore() {
		int sum = 0;
		for (int i = 0; i < mImageArray.length; i++) {
			if (isIntEqualString(mImageArray[i],mAnswerArray[i])) {
				sum += 20;
			}
		}
		return sum;
	}

	/**
	 * With the tens picker shown, values 0 and 7 give "07", which parseInt reads as 7. For a
	 * one-digit plate the result is just "7".
	 */
	public String getUsrInput() {
		String str = "";
		if(mNumberPickerTen.getVisibility() == View.VISIBLE){
		str += mNumberPickerTen.getValue();
		}
		str += ""+mNumberPickerDigit.getValue();
		return str;	
	}


	/**
	 * Stores only the normal or abnormal text under the "visionSemang" category, then confirms
	 * with a toast.
	 */
	private void storeCheckData() {
		String category = "visionSemang";
		String strValue = (getScore()==100? getResources().getString(R.string.cc_data_normal) : getResources().getString(R.string.cc_data_disnormal));
		CheckupDataAccess.writeDataWithExtra(getActivity() , category, strValue, "type:mobile;");

		Toast.makeText(getActivity(),
				getResources().getString(R.string.cc_measure_check_data_had_store),
				Toast.LENGTH_SHORT).show();
	}


	@Override
	public void onResume() {
		super.onResume();
		// Every resume starts a new set of plates with blank answers. This includes the first
		// show, right after initView's own restart.
		restartTest();
	}
}
