/*
 * Shows a history list built by EmoListAdapter, starting from a begin date chosen with four range
 * buttons. Each button sets mMode and calls reloadData. reloadData builds a new adapter for the
 * date from getBeginDateByMode, then restyles the buttons through updateBtns so the current mode's
 * button stands out. onResume also reloads, so the list is rebuilt whenever the screen comes back
 * to the foreground.
 */
package comm.cchong.DataRecorder.MPChart;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import app.health.checkup.adapter.EmoListAdapter;
import app.health.view.NumberUtil;

import java.util.Calendar;

@ContentView(id = R.layout.activity_wave_list_history)
public class EmoListActivity extends CCSupportNetworkActivity {

	@ViewBinding(id = R.id.listView)
	public ListView mListView;

	@ViewBinding(id = R.id.btn_day)
	public TextView mBtnDay;

	@ViewBinding(id = R.id.btn_week)
	public TextView mBtnWeek;

	@ViewBinding(id = R.id.btn_month)
	public TextView mBtnMonth;

	@ViewBinding(id = R.id.btn_year)
	public TextView mBtnYear;

	/**
	 * Mode codes held in mMode; WEEK_MODE is the default, so the list first starts seven days
	 * back.
	 */
	public final int DAY_MODE = 1;
	public final int WEEK_MODE = 2;
	public final int MONTH_MODE = 3;
	public final int YEAR_MODE = 4;
	public int mMode = WEEK_MODE;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	setTitle(getString(R.string.cc_data_emo) + " - " + getString(R.string.cc_bodywave_history));
    	
    	mBtnDay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMode = DAY_MODE;
				reloadData();
			}
		});
    	mBtnWeek.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMode = WEEK_MODE;
				reloadData();
			}
		});
    	mBtnMonth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMode = MONTH_MODE;
				reloadData();
			}
		});
    	mBtnYear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMode = YEAR_MODE;
				reloadData();
			}
		});
    	// Only styles the buttons here; the list is first filled in onResume, which runs after
    	// onCreate.
    	updateBtns();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	reloadData();
    }
    
    /**
     * Returns today's date moved back by the mode's range, formatted as year, then two-digit
     * month, then two-digit day, joined by hyphens. DAY_MODE, or any other code, leaves today's
     * date.
     */
    private String getBeginDateByMode(int mode) {
    	Calendar cal = Calendar.getInstance();
    	if( mode == WEEK_MODE ) {
    		// Calendar.add carries across month and year boundaries, so subtracting seven days
    		// early in a month lands in the previous month.
    		cal.add(Calendar.DAY_OF_MONTH, -7);
    	}
    	else if( mode == MONTH_MODE ) {
    		cal.add(Calendar.MONTH, -1);
    	}
    	else if( mode == YEAR_MODE ) {
    		cal.add(Calendar.YEAR, -1);
    	}

    	// Calendar.MONTH counts from zero, hence the +1 before padding.
    	return "" + cal.get(Calendar.YEAR) + "-" + NumberUtil.LeftPad_Tow_Zero(cal.get(Calendar.MONTH) + 1) + "-" + NumberUtil.LeftPad_Tow_Zero(cal.get(Calendar.DAY_OF_MONTH));
    }
    
    private void reloadData() {
		// A fresh adapter is made on every reload rather than updating the old one, and the begin
		// date string is its only input besides the context.
		EmoListAdapter adapter = new EmoListAdapter(this, getBeginDateByMode(mMode));
		mListView.setAdapter(adapter);
		// Removing the divider is repeated on each reload, together with the new adapter.
		mListView.setDivider(null);
		
		updateBtns();
    }
    
    /**
     * Resets all four buttons to enabled, with a white background and red text. It then swaps the
     * colours on the button matching mMode and disables it, so the active range cannot be picked
     * again. An unknown mode leaves all four buttons reset.
     */
    private void updateBtns() {
    	mBtnDay.setEnabled(true);
    	mBtnWeek.setEnabled(true);
    	mBtnMonth.setEnabled(true);
    	mBtnYear.setEnabled(true);
    	
    	mBtnDay.setBackgroundColor(getResources().getColor(R.color.text_white));
    	mBtnWeek.setBackgroundColor(getResources().getColor(R.color.text_white));
    	mBtnMonth.setBackgroundColor(getResources().getColor(R.color.text_white));
    	mBtnYear.setBackgroundColor(getResources().getColor(R.color.text_white));
    	
    	mBtnDay.setTextColor(getResources().getColor(R.color.text_red));
    	mBtnWeek.setTextColor(getResources().getColor(R.color.text_red));
    	mBtnMonth.setTextColor(getResources().getColor(R.color.text_red));
    	mBtnYear.setTextColor(getResources().getColor(R.color.text_red));
    	
    	if( mMode == DAY_MODE ) {
    		mBtnDay.setEnabled(false);
    		mBtnDay.setBackgroundColor(getResources().getColor(R.color.text_red));
    		mBtnDay.setTextColor(getResources().getColor(R.color.text_white));
    	}
    	else if( mMode == WEEK_MODE ) {
    		mBtnWeek.setEnabled(false);
    		mBtnWeek.setBackgroundColor(getResources().getColor(R.color.text_red));
    		mBtnWeek.setTextColor(getResources().getColor(R.color.text_white));
    	}
    	else if( mMode == MONTH_MODE ) {
    		mBtnMonth.setEnabled(false);
    		mBtnMonth.setBackgroundColor(getResources().getColor(R.color.text_red));
    		mBtnMonth.setTextColor(getResources().getColor(R.color.text_white));
    	}
    	else if( mMode == YEAR_MODE ) {
    		mBtnYear.setEnabled(false);
    		mBtnYear.setBackgroundColor(getResources().getColor(R.color.text_red));
    		mBtnYear.setTextColor(getResources().getColor(R.color.text_white));
    	}
    }
}
