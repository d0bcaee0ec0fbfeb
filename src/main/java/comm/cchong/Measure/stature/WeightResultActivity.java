/*
 * Displays the value passed as the "rate" extra with two decimals and a text category, and
 * animates a marker view sliding along a scale to that value. onContinueCreate reads the extra
 * into oxygen and fills in the texts; onStart then maps oxygen to a pixel offset and animates the
 * marker's left margin. Both buttons return to the previous screen.
 */
package comm.cchong.Measure.stature;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;

import java.text.DecimalFormat;

// 身高体重分析结果
public class WeightResultActivity extends CCSupportNetworkActivity {

	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		
		setContentView(R.layout.activity_result_weight);
		setTitle("身高体重分析结果");

		// A missing extra yields 0.0f, which replaces the field's initial 22.0f.
		oxygen = getIntent().getFloatExtra("rate", 0.0f);
		
		mHeartView = findViewById(R.id.heart);
		mBpmText = (TextView) findViewById(R.id.bmp_info);
		
		mBtnRemeasure = findViewById(R.id.btn_remeasure);
		mBtnStore = findViewById(R.id.btn_store);
		
		mResultTxt = (TextView)findViewById(R.id.result_txt);

		// The ".00" pattern always shows two decimals but no forced integer digit: 22.49 shows as
		// "22.49" and 0.5 as ".50".
		DecimalFormat df = new DecimalFormat(".00");
		mBpmText.setText(df.format(oxygen));
		mResultTxt.setText(getResultTxt(oxygen));

		Typeface mTextFace = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");
		mBpmText.setTypeface(mTextFace);
		
		mBtnRemeasure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		mBtnStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	/**
	 * Bounds are tested in ascending order and the first match wins; 24.0 is not below 24, so it
	 * falls into the third category.
	 */
	public String getResultTxt(float bmi) {
		if (bmi < 18.5) {
			return "偏瘦";
		} else if (bmi < 24) {
			return "正常";
		} else if (bmi < 27.9) {
			return "超重";
		} else if (bmi < 29.9) {
			return "偏胖";
		} else if (bmi < 34.9) {
			return "肥胖";
		} else if (bmi < 40) {
			return "重度肥胖";
		} else {
			return "极度肥胖";
		}
	}

	public float oxygen = 22.0f;

	public View mHeartView;

	public TextView mBpmText;

	public View mBtnRemeasure;

	public View mBtnStore;

	public TextView mResultTxt;

	@Override
	public void onStart() {
		super.onStart();
		
		// ValueAnimator needs API level 11, so older devices leave the marker at its layout
		// position.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return;
		}

		// left is 10dp minus 18 pixels, clamped at 0.
		int left = dip2px(this, 10) - 18 <0 ? 0 : dip2px(this, 10) - 18;
		int right = (getWindowManager().getDefaultDisplay().getWidth() - dip2px(this, 20));
		float cur;
        
		// Each category's range is scaled into its own segment starting at right·k/7, using
		// integer division for the start. For example, with right 700 and oxygen 20: 100 + 1.5 ×
		// 700 / 38.5 ≈ 127.3, before left is added.
		if(oxygen < 18.5) {
			cur = oxygen * right / 129.5f;
		}
		else if (oxygen < 24) {
			cur = right/7 + (oxygen - 18.5f) * right / 38.5f;
		}
		else if (oxygen < 27.9) {
			cur = right*2/7 + (oxygen - 24) * right / 27.299997f;
		}
		else if (oxygen < 29.9) {
			cur = right*3/7 + (oxygen - 27.9f) * right / 14f;
		}
		else if (oxygen < 34.9) {
			cur = right*4/7 + (oxygen - 29.9f) * right / 35.000015f;
		}
		else if (oxygen < 40) {
			cur = right*5/7 + (oxygen - 34.9f) * right / 35.69999f;
		}
		else {
			cur = right*6/7 + (oxygen - 40) * right / 140f;
		}
		
		cur += left;
		
		// Caps the marker's end position at right plus 10dp.
		if (cur > right + dip2px(this, 10)) {
			cur = right + dip2px(this, 10);
		}
		
		ValueAnimator anima = ValueAnimator.ofInt(left, (int) cur);
		
		anima.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The value is an Integer because the animator was built with ofInt.
				int next = (Integer)animation.getAnimatedValue();
				
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)mHeartView.getLayoutParams();
				param.leftMargin = next;
						
				mHeartView.setLayoutParams(param);
			}
		});

		anima.setDuration(1500);
		anima.start();
	}
	
	public static int dip2px(Context cxt, float dipValue) {
		final float scale = cxt.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 10dp at density 1.5 gives 15.
		return (int) (dipValue * scale + 0.5f);
	}
	
};
