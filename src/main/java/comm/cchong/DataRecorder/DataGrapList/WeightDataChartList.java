/*
 * Charts body weight as one point per month over the last seven months, with a list of "weight"
 * records below it. Construction calls init, which inflates the layout, binds the annotated fields
 * and runs initView. initView writes the seven month labels and calls drawLine, which reads one
 * record per month, removes the unit suffix and scales the SimpleGrap chart to the largest value.
 * mStartDate is shared by getDateTxt and drawLine, and both shift it by whole months and shift it
 * back.
 */
package comm.cchong.DataRecorder.DataGrapList;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import app.storage.HealthDbHelper;
import app.storage.CheckupDataAccess;
import comm.cchong.DataRecorder.DataGrap.SimpleGrap;
import app.health.view.NumberUtil;
import app.health.model.HealthRecord;
import app.health.checkup.adapter.RecordListAdapter;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Utils.ViewBinder;

import java.util.Calendar;

public class WeightDataChartList extends RelativeLayout {


	@ViewBinding(id = R.id.view_ehr_datachart_datachart2)
	protected SimpleGrap mDataChartCoreView2;

	@ViewBinding(id = R.id.view_datachart_1)
	protected TextView mTxtX1;

	@ViewBinding(id = R.id.view_datachart_2)
	protected TextView mTxtX2;

	@ViewBinding(id = R.id.view_datachart_3)
	protected TextView mTxtX3;

	@ViewBinding(id = R.id.view_datachart_4)
	protected TextView mTxtX4;

	@ViewBinding(id = R.id.view_datachart_5)
	protected TextView mTxtX5;

	@ViewBinding(id = R.id.view_datachart_6)
	protected TextView mTxtX6;

	@ViewBinding(id = R.id.view_datachart_7)
	protected TextView mTxtX7;

	@ViewBinding(id = R.id.view_ehr_datachart_tv_ybot)
	protected TextView mTxtYBottom;

	@ViewBinding(id = R.id.view_ehr_datachart_tv_ytop)
	protected TextView mTxtYTop;

	@ViewBinding(id = R.id.view_ehr_datachart_emptyview)
	protected View mEmptyView;

	@ViewBinding(id = R.id.listView)
	private ListView mListView;


	private Calendar mCurDate = Calendar.getInstance();

	/**
	 * Construction time, set before init runs; month offsets count from it.
	 */
	private Calendar mStartDate = Calendar.getInstance();

	/**
	 * Time of the newest month in the window with a value, or empty if none had one.
	 */
	private String mRecentDate = "";

	public WeightDataChartList(Context context) {
		super(context);
		init();
	}

	public WeightDataChartList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WeightDataChartList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}


	boolean mLinkOnlyAdjacentPeaks = false;

	private HealthDbHelper helper;
	/**
	 * Index 0 is six months back and index 6 is the current month.
	 */
	private void drawLine() {
		float[] points = new float[7];
		float dataMax = 0;
		// one point per month over the last seven months
		for(int i = 0; i < 7; i ++) {
			// Steps back 6 - i months; the add at the end of the body steps forward again.
			// Calendar.add clamps the day of the month, so the round trip can change the day but
			// keeps the year and month, which are the only fields read here.
			mStartDate.add(Calendar.MONTH, i - 7+1);
			HealthRecord weightItem = helper.getTijianItemByMonth(getCalendarMonth(mStartDate), "weight");
			String dataStr = weightItem.getValue();
			if ( !TextUtils.isEmpty(dataStr)) {
				mRecentDate = weightItem.getTime();
				// The unit text is removed before parsing, so a stored value like "60公斤" becomes
				// 60.0. Text that still is not a number makes Float.parseFloat throw
				// NumberFormatException, which is not caught here.
				points[i] = Float.parseFloat(dataStr.replace("公斤", ""));
				if (points[i] > dataMax) dataMax = points[i];
			} else {
				// A month without a value repeats the previous month, and an empty first month
				// becomes -1; for example empty, "60", empty gives -1, 60, 60.
				if (i > 0)
					points[i] = points[i - 1];
				else
					points[i] = -1.0f;
			}

			mStartDate.add(Calendar.MONTH, 7- i - 1);
			Log.e("drawLine", "point[i] = "+points[i]);
		}

		// The label adds the unit back to the maximum, which stays 0 when no month has a value
		// above 0.
		mTxtYTop.setText(""+dataMax+"公斤");


		mDataChartCoreView2.setDataMax(dataMax);

		mDataChartCoreView2.setData(points);

	}

	/**
	 * Formats the month dx months from mStartDate as year % 100, a dot and the month
	 * (Calendar.MONTH plus one) passed through NumberUtil.LeftPad_Tow_Zero. The year part is not
	 * passed through it, so a year ending in 05 shows as 5.
	 */
	private String getDateTxt(int dx) {
		mStartDate.add(Calendar.MONTH, 0+dx);

		String tmpTxt = (mStartDate.get(Calendar.YEAR) % 100) + "." + NumberUtil.LeftPad_Tow_Zero(mStartDate.get(Calendar.MONTH) + 1);

		mStartDate.add(Calendar.MONTH, 0 - dx);

		return tmpTxt;
	}

	/**
	 * Year-month key for helper.getTijianItemByMonth; it only reads the calendar.
	 */
	public String getCalendarMonth(Calendar cal) {
		return cal.get(Calendar.YEAR)
				+ "-" + NumberUtil.LeftPad_Tow_Zero(cal.get(Calendar.MONTH) + 1);
	}

	protected void init() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.view_vision_value_datachart_detail, this, true);

		// Must finish before initView, which writes to the bound labels and chart.
		ViewBinder.bindView(v, this);

		this.initView();
		RecordListAdapter adapter = new RecordListAdapter(getContext(),"weight");
		mListView.setAdapter(adapter);
		mListView.setDivider(null);
	}

	protected void initView() {
		// Set before drawLine, which queries it.
		helper = CheckupDataAccess.getInstance(getContext());
		mTxtX1.setText(getDateTxt(-6));
		mTxtX2.setText(getDateTxt(-5));
		mTxtX3.setText(getDateTxt(-4));
		mTxtX4.setText(getDateTxt(-3));
		mTxtX5.setText(getDateTxt(-2));
		mTxtX6.setText(getDateTxt(-1));
		mTxtX7.setText(getDateTxt(0));

		drawLine();
	}

	public void setLinkMode(boolean linkOnlyAdjacentPeaks) {
		mLinkOnlyAdjacentPeaks = linkOnlyAdjacentPeaks;
		this.invalidate();
	}

}
