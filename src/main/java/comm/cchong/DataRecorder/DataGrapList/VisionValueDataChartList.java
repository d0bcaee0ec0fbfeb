/*
 * Displays the last seven days of "visionValue" readings as a numeric line chart, with a list of
 * those records beneath it. Constructing the view runs init, which inflates the layout, binds the
 * annotated fields and calls initView. initView writes the seven day labels and then calls
 * drawLine, which reads one value per day, scales the SimpleGrap chart to the largest value and
 * shows that maximum on the top y-axis label. getDateTxt and drawLine share mStartDate, and each
 * offsets it and restores it, so it stays at construction time.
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

public class VisionValueDataChartList extends RelativeLayout {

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
	 * Construction time, set before init runs; all day offsets are taken from it.
	 */
	private Calendar mStartDate = Calendar.getInstance();

	/**
	 * Time of the newest day in the window with a value, or empty if none had one.
	 */
	private String mRecentDate = "";

	public VisionValueDataChartList(Context context) {
		super(context);
		init();
	}

	public VisionValueDataChartList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VisionValueDataChartList(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	boolean mLinkOnlyAdjacentPeaks = false;

	private HealthDbHelper helper;

	/**
	 * Fills index 0 (six days ago) through index 6 (today) with parsed values and tracks their
	 * maximum.
	 */
	private void drawLine() {
		float[] points = new float[7];
		// Starts at 0, so if every value is empty or not above 0 the chart maximum and the top
		// label stay 0.
		float dataMax = 0;
		for (int i = 0; i < 7; i++) {
			// Steps back 6 - i days to this column's day; the add at the end of the body steps
			// forward by the same count.
			mStartDate.add(Calendar.DATE, i - 7 + 1);
			HealthRecord vidaItem = helper.getTijianItemByDay(
					getCalendarDate(mStartDate), "visionValue");
			String dataStr = vidaItem.getValue();
			if (!TextUtils.isEmpty(dataStr)) {
				// Float.parseFloat throws NumberFormatException for text that is not a number, and
				// nothing here catches it, so it leaves drawLine and the constructor.
				points[i] = Float.parseFloat(dataStr);
				if (points[i] > dataMax)
					dataMax = points[i];
				mRecentDate = vidaItem.getTime();
			} else {
				// Empty days carry the previous value forward, and an empty first day becomes 0.
				// For example empty, "1.0", empty, "1.5" gives 0, 1.0, 1.0, 1.5 with a maximum of
				// 1.5.
				if (i > 0)
					points[i] = points[i - 1];
				else
					points[i] = (float) 0.0;
			}

			mStartDate.add(Calendar.DATE, 7- i - 1);
			Log.e("drawLine", "point[i] = "+points[i]);
		}

		mDataChartCoreView2.setDataMax(dataMax);
		// Shows the same maximum that scales the chart, as the label at the top of the y-axis.
		mTxtYTop.setText("" + dataMax);

		mDataChartCoreView2.setData(points);

	}

	/**
	 * Temporarily moves mStartDate by dx days and formats month (Calendar.MONTH plus one) and day
	 * of month through NumberUtil.LeftPad_Tow_Zero, joined by a dot; the move is reversed before
	 * returning.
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
	 * Year-month-day key for helper.getTijianItemByDay; the calendar is only read.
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
		View v = inflater.inflate(R.layout.view_vision_value_datachart_detail,
				this, true);

		// Must run before initView, which writes to the bound labels and chart.
		ViewBinder.bindView(v, this);

		this.initView();
		// Same key as drawLine, so the list matches the charted data.
		RecordListAdapter adapter = new RecordListAdapter(getContext(),"visionValue");

		mListView.setAdapter(adapter);
		mListView.setDivider(null);
	}

	protected void initView() {
		// Assigned ahead of drawLine, which queries it.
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
