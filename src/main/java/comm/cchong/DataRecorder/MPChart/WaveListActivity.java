/*
 * Lists stored wave records from a start date chosen by a day, week, month or year button. Each
 * button sets mMode and calls reloadData, which builds a WaveListAdapter from the start date
 * computed for that mode and then restyles the buttons. onResume reloads, so the list is current
 * each time the screen returns, and onCreate only wires the buttons and marks the default week
 * button.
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

import app.health.view.NumberUtil;
import app.health.checkup.adapter.WaveListAdapter;

import java.util.Calendar;

/**
 * 波形列表
 * 
 */
@ContentView(id = R.layout.activity_wave_list_history)
public class WaveListActivity extends CCSupportNetworkActivity {

	@ViewBinding(id = R.id.listView)
	public ListView mListView;

	@ViewBinding(id = R.id.btn_day)
	public TextView mBtnDay;

	@ViewBinding(id = R.id.btn_month)
	public TextView mBtnMonth;

	@ViewBinding(id = R.id.btn_week)
	public TextView mBtnWeek;

	@ViewBinding(id = R.id.btn_year)
	public TextView mBtnYear;

	/*----------------------------------->>> 日期类型定义<----------------------------------*/

	public final int DAY_MODE = 1;
	/**
	 * The mode codes are compared with == in getBeginDateByMode and updateBtns; values 1 to 4 keep
	 * them distinct.
	 */
	public final int WEEK_MODE = 2;
	public final int MONTH_MODE = 3;
	public final int YEAR_MODE = 4;

	public int mMode = WEEK_MODE;// 默认是周数据;

	/**
	 * First resets all four buttons to enabled red-on-white, then inverts the colours of the
	 * current mode's button and disables it. Clicking the current mode again therefore does
	 * nothing, and an unknown mode leaves all four buttons plain.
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

		if (mMode == DAY_MODE) {
			mBtnDay.setEnabled(false);
			mBtnDay.setBackgroundColor(getResources().getColor(R.color.text_red));
			mBtnDay.setTextColor(getResources().getColor(R.color.text_white));
		} else if (mMode == WEEK_MODE) {
			mBtnWeek.setEnabled(false);
			mBtnWeek.setBackgroundColor(getResources().getColor(R.color.text_red));
			mBtnWeek.setTextColor(getResources().getColor(R.color.text_white));
		} else if (mMode == MONTH_MODE) {
			mBtnMonth.setEnabled(false);
			mBtnMonth.setBackgroundColor(getResources().getColor(R.color.text_red));
			mBtnMonth.setTextColor(getResources().getColor(R.color.text_white));
		} else if (mMode == YEAR_MODE) {
			mBtnYear.setEnabled(false);
			mBtnYear.setBackgroundColor(getResources().getColor(R.color.text_red));
			mBtnYear.setTextColor(getResources().getColor(R.color.text_white));
		}

	}

	/**
	 * Moves today's date back by the mode's span and formats it as "year-month-day", with one
	 * added because Calendar months start at zero. Week goes back seven days, month adds -3 + 2 =
	 * -1 month, and year goes back one year. Day mode and any unmatched value keep today's date.
	 */
	private String getBeginDateByMode(int type) {
		Calendar c = Calendar.getInstance();
		if (type == WEEK_MODE) {// 周数据
			c.add(Calendar.DATE, -7);
		} else if (type == MONTH_MODE) {// 一个月的数据
			c.add(Calendar.MONTH, -3 + 2);
		} else if (type == YEAR_MODE) {// 一年的数据
			c.add(Calendar.YEAR, -1);
		}
		String y = c.get(Calendar.YEAR) + "";
		String m = NumberUtil.LeftPad_Tow_Zero(c.get(Calendar.MONTH) + 1);
		String d = NumberUtil.LeftPad_Tow_Zero(c.get(Calendar.DAY_OF_MONTH));
		return y + "-" + m + "-" + d;
	}

	private void reloadData() {
		WaveListAdapter adapter = new WaveListAdapter(WaveListActivity.this, getBeginDateByMode(mMode));
		mListView.setAdapter(adapter);
		mListView.setDivider(null);
		// Runs after the adapter swap so the highlighted button always matches the mode the list
		// was built for.
		updateBtns();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(getString(R.string.cc_data_ppg) + " - " + getString(R.string.cc_bodywave_history));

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
		// Marks the default week button at creation; the list itself is first loaded in onResume.
		updateBtns();
	}

	@Override
	public void onResume() {
		super.onResume();
		reloadData();
	}
}
