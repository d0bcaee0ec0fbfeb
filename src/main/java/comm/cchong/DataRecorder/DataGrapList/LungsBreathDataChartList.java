/*
 * Draws a line chart of "lungsBreath" readings for the seven days ending today, with a list of the
 * stored records below it. Each constructor calls init, which inflates the layout, binds the
 * annotated views, runs initView to write the X-axis dates and fill the chart, and then attaches a
 * RecordListAdapter to the list. getDateTxt and drawLine both move the shared mStartDate cursor
 * away from today and back by the same amount, so each call must leave the cursor where it
 * started.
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

public class LungsBreathDataChartList extends RelativeLayout {

	@ViewBinding(id = R.id.view_ehr_datachart_emptyview)
	protected View mEmptyView;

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

	@ViewBinding(id = R.id.view_ehr_datachart_datachart2)
	protected SimpleGrap mDataChartCoreView2;

	@ViewBinding(id = R.id.view_ehr_datachart_tv_ybot)
	protected TextView mTxtYBottom;
	@ViewBinding(id = R.id.view_ehr_datachart_tv_ytop)
	protected TextView mTxtYTop;
	private HealthDbHelper helper;

	private Calendar mCurDate = Calendar.getInstance();
	/**
	 * Set to the moment of construction and only ever offset temporarily, so the seven axis labels
	 * and the seven queried days cover the same week.
	 */
	private Calendar mStartDate = Calendar.getInstance();
	@ViewBinding(id = R.id.listView)
	private ListView mListView;

	public LungsBreathDataChartList(Context context) {
		super(context);
		init();
	}

	public LungsBreathDataChartList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LungsBreathDataChartList(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private String mRecentDate = "";

	private void drawLine() {

		int maxja = 0;
		float point[] = new float[7];
		for (int x = 0; x < 7; x++) {
			// The offset is x - 6, so x = 0 queries six days ago and x = 6 queries today; the add
			// at the end of the loop body undoes it.
			mStartDate.add(Calendar.DATE, x - 7 + 1);
			HealthRecord item = helper.getTijianItemByDay(
					getCalendarDate(mStartDate), "lungsBreath");
			String value = item.getValue();

			if (!TextUtils.isEmpty(value)) {
				point[x] = Float.parseFloat(value);
				if (point[x] > maxja) {
					// The maximum is kept as an int, rounded up, so 12.8 becomes 13 for both the top
					// label and the chart scale.
					maxja = (int) Math.ceil(point[x]);
				}
				// 获得最新数据的日期
				mRecentDate = item.getTime();
			} else // 数据为空，使用前面的有效数据
			{
				// A missing day repeats the previous point, so empty days after an empty first day
				// stay at -1; for example [empty, empty, 3.2, empty] becomes [-1, -1, 3.2, 3.2].
				if (x > 0)
					point[x] = point[x - 1];
				else
					// 如果第一个数据是空，给他取个负数，表示其值是个不存在的值。
					point[x] = -1; // 设置一个无效数值
			}
			mStartDate.add(Calendar.DATE, 7 - x - 1);
			Log.e("drawLine", "point[i] = " + point[x]);
		}
		// maxja starts at 0 and only grows, so a week with no data gives a top label of "0" and a
		// chart maximum of 0.
		mTxtYTop.setText("" + maxja);
		mDataChartCoreView2.setDataMax(maxja);
		mDataChartCoreView2.setData(point);

	}

	/**
	 * Returns "MM.dd" for today plus addVal days; for example -6 gives the date six days back. The
	 * cursor is moved back afterwards so that repeated calls don't add up.
	 */
	private String getDateTxt(int addVal) {
		mStartDate.add(Calendar.DATE, addVal + 0);
		String value = NumberUtil
				.LeftPad_Tow_Zero(mStartDate.get(Calendar.MONTH) + 1)
				+ "."
				+ NumberUtil.LeftPad_Tow_Zero(mStartDate
						.get(Calendar.DATE));
		mStartDate.add(Calendar.DATE, 0 - addVal);
		return value;
	}

	public String getCalendarDate(Calendar calendar) {
		return calendar.get(Calendar.YEAR)
				+ "-"
				+ NumberUtil.LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1)
				+ "-"
				+ NumberUtil.LeftPad_Tow_Zero(calendar.get(Calendar.DATE));
	}

	protected void init() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				R.layout.view_vision_value_datachart_detail, this, true);
		ViewBinder.bindView(view, this);
		initView();

		RecordListAdapter mChartAdapter = new RecordListAdapter(getContext(),
				"lungsBreath");
		mListView.setAdapter(mChartAdapter);
		mListView.setDivider(null);

	}

	boolean mLinkOnlyAdjacentPeaks = false;

	public void setLinkMode(boolean adjacent) {
		mLinkOnlyAdjacentPeaks = adjacent;
		this.invalidate();
	}

	/**
	 * The helper must be set here, before drawLine queries it; labels run from mTxtX1 (six days
	 * ago) to mTxtX7 (today), matching point indexes 0 to 6.
	 */
	protected void initView() {
		helper = CheckupDataAccess.getInstance(getContext());

		// 底部X轴
		mTxtX1.setText(getDateTxt(-6));
		mTxtX2.setText(getDateTxt(-5));
		mTxtX3.setText(getDateTxt(-4));
		mTxtX4.setText(getDateTxt(-3));
		mTxtX5.setText(getDateTxt(-2));
		mTxtX6.setText(getDateTxt(-1));
		mTxtX7.setText(getDateTxt(0));

		drawLine();
	}
}
