/*
 * Shows five stacked rows where only the selected one is expanded. Tapping a row stores its number
 * in mSelected and calls updateItemList, which makes that row 150dp tall and the other four 35dp.
 * onResume applies the same layout, so the rows always match mSelected when the screen returns.
 */
package comm.cchong.HealthPlan.bloodPressure;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id = R.layout.activity_blood_pressuare_zuyu)
public class BloodPressTrainZhuyuActivity extends CCSupportNetworkActivity {
	public View mView1;
	public View mView2;
	public View mView3;
	public View mView4;
	public View mView5;
	public boolean mInited = false;
	/**
	 * Row number from 1 to 5. Starting at 1 means the first row is expanded on first display.
	 */
	public int mSelected = 1;

	/**
	 * Converts dp to pixels and rounds to the nearest pixel by adding 0.5 before truncating. For
	 * example, 35dp at density 1.5 gives 52.5 + 0.5 = 53px, and 150dp at density 2.0 gives 300.5,
	 * which becomes 300px.
	 */
	static public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public void onContinueCreate(Bundle saveInstanceState) {
		super.onContinueCreate(saveInstanceState);

		setTitle(getResources().getString(R.string.blood_press_zhuyu_title));

		// These lookups must run before the listeners are attached and before updateItemList,
		// which reads all five rows.
		mView1 = findViewById(R.id.home_row_1);
		mView2 = findViewById(R.id.home_row_2);
		mView3 = findViewById(R.id.home_row_3);
		mView4 = findViewById(R.id.home_row_4);
		mView5 = findViewById(R.id.home_row_5);

		mView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mSelected = 1;
				updateItemList();
			}
		});

		mView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mSelected = 2;
				updateItemList();
			}
		});

		mView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mSelected = 3;
				updateItemList();
			}
		});	

		mView4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mSelected = 4;
				updateItemList();
			}
		});		
		
		mView5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mSelected = 5;
				updateItemList();
			}
		});		
	}

	@Override
	public void onResume() {

		super.onResume();
		// Reapplies row heights from the current mSelected. On first resume this expands row 1.
		updateItemList();
	}
	
	public void updateItemList()
	{
		// setLayoutParams must be called again after changing the height so the row is laid out
		// anew. If mSelected is outside 1..5, every row collapses to 35dp.
		ViewGroup.LayoutParams params = mView1.getLayoutParams();
		if (mSelected == 1)
			params.height = dip2px(this,150);
		else
			params.height = dip2px(this,35);
		mView1.setLayoutParams(params);
		
		params = mView2.getLayoutParams();
		if (mSelected == 2)
			params.height = dip2px(this,150);
		else
			params.height = dip2px(this,35);
		mView2.setLayoutParams(params);

		params = mView3.getLayoutParams();
		if (mSelected == 3)
			params.height = dip2px(this,150);
		else
			params.height = dip2px(this,35);
		mView3.setLayoutParams(params);

		params = mView4.getLayoutParams();
		if (mSelected == 4)
			params.height  =dip2px(this,150);
		else
			params.height = dip2px(this,35);
		mView4.setLayoutParams(params);

		params = mView5.getLayoutParams();
		if (mSelected == 5)
			params.height = dip2px(this,150);
		else
			params.height = dip2px(this,35);
		mView5.setLayoutParams(params);
	}

}
