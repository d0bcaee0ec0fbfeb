/*
 * Shows the last seven days of "visonSeruo" checkup results as a chart with three levels, with a
 * list of the same records below it. Each constructor calls init, which inflates the layout, binds
 * the annotated fields and runs initView. initView writes the seven date labels and then calls
 * drawLine, which reads one record per day from the helper and passes the points to the
 * BooleanGrap chart. The single mStartDate calendar is shared by getDateTxt and drawLine; each of
 * them offsets it and then reverses the offset, so it always returns to construction time.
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
import comm.cchong.DataRecorder.DataGrap.BooleanGrap;
import app.health.view.NumberUtil;
import app.health.model.HealthRecord;
import app.health.checkup.adapter.RecordListAdapter;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Utils.ViewBinder;

import java.util.Calendar;

public class VisionSeruoDataChartList extends RelativeLayout {

	@ViewBinding(id = R.id.view_ehr_datachart_datachart2)
	protected BooleanGrap mDataChartCoreView2;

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
	 * Holds the construction time (field initializers run before init is called), and every column
	 * offset is measured from it.
	 */
	private Calendar mStartDate = Calendar.getInstance();

	/**
	 * After drawLine, holds the time of the latest day in the window with a non-empty value, or
	 * stays empty when no day has one.
	 */
	private String mRecentDate = "";

	public VisionSeruoDataChartList(Context context) {
		super(context);
		init();
	}

	public VisionSeruoDataChartList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VisionSeruoDataChartList(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	boolean mLinkOnlyAdjacentPeaks = false;

	private HealthDbHelper helper;

	/**
	 * Produces one point per day, from index 0 (six days back) to index 6 (today), for a chart
	 * whose maximum is fixed at 10.
	 */
	private void drawLine() {
		float[] points = new float[7];
		for (int i = 0; i < 7; i++) {
			// For i = 2 this moves back 4 days; the matching add at the end of the loop body moves
			// forward 4, leaving mStartDate unchanged for the next column.
			mStartDate.add(Calendar.DATE, i - 7 + 1);
			HealthRecord diaItem = helper.getTijianItemByDay(
					getCalendarDate(mStartDate), "visonSeruo");
			String dataStr = diaItem.getValue();
			// A recognized normal value maps to 8 and an abnormal one to 2. Any other non-empty
			// text maps to 5.
			if (!TextUtils.isEmpty(dataStr)) {
				mRecentDate = diaItem.getTime();
				// normal is drawn high, abnormal low, anything else in the middle
				if (dataStr.equals(getResources().getString(R.string.cc_data_normal)))
					points[i] = 8;
				else if(dataStr.equals(getResources().getString(R.string.cc_data_disnormal)))
						points[i] = 2;
				else points[i] = 5;
			} else {
				// Gaps copy the previous column's level, and a gap in the first column starts at
				// 5; for instance empty, abnormal, empty yields 5, 2, 2.
				if (i > 0)
					points[i] = points[i - 1];
				else
					points[i] = 5;
			}
			mStartDate.add(Calendar.DATE, 7- i - 1);
			Log.e("drawLine", "point[i] = "+points[i]);
		}

		mDataChartCoreView2.setDataMax(10);

		mDataChartCoreView2.setData(points);
	}

	/**
	 * Offsets mStartDate by dx days, formats it as month (zero-based Calendar.MONTH plus one) and
	 * day of month, each passed through NumberUtil.LeftPad_Tow_Zero and joined by a dot, then
	 * offsets it back.
	 */
	private String getDateTxt(int dx) {
		mStartDate.add(Calendar.DATE, 0 + dx);

		String tmpTxt = NumberUtil.LeftPad_Tow_Zero(mStartDate
				.get(Calendar.MONTH) + 1)
				+ "."
				+ NumberUtil.LeftPad_Tow_Zero(mStartDate
						.get(Calendar.DAY_OF_MONTH));

		mStartDate.add(Calendar.DATE, 0 - dx);

		return tmpTxt;
	}

	/**
	 * Formats the calendar as the year-month-day string passed to helper.getTijianItemByDay,
	 * without modifying it.
	 */
	public String getCalendarDate(Calendar cal) {
		return cal.get(Calendar.YEAR) + "-"
				+ NumberUtil.LeftPad_Tow_Zero(cal.get(Calendar.MONTH) + 1)
				+ "-"
				+ NumberUtil.LeftPad_Tow_Zero(cal
						.get(Calendar.DAY_OF_MONTH));
	}

	protected void init() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.view_vision_semang_datachart_detail,
				this, true);

		// Binding must finish before initView runs, because initView writes to the bound text
		// views and chart.
		ViewBinder.bindView(v, this);

		this.initView();
		// Passes the same key as drawLine, so the list and the chart cover the same records.
		RecordListAdapter adapter = new RecordListAdapter(getContext(),"visonSeruo");
		mListView.setAdapter(adapter);
		mListView.setDivider(null);
	}

	protected void initView() {
		// The helper is assigned before drawLine, which depends on it.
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
