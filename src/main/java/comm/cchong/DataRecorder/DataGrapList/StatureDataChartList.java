/*
 * Draws a line chart of "stature" readings for the seven months ending with the current one, with
 * the stored records listed underneath. It follows the same sequence as the day-based charts: init
 * binds the views, initView writes "yy.MM" axis labels and calls drawLine, and then the list
 * adapter is attached. Here, though, the shared mStartDate cursor is stepped by whole months and
 * records are looked up per month with a "yyyy-MM" key.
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

public class StatureDataChartList extends RelativeLayout {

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
	private Calendar mStartDate = Calendar.getInstance();
	@ViewBinding(id = R.id.listView)
	private ListView mListView;

	public StatureDataChartList(Context context) {
		super(context);
		init();
	}

	public StatureDataChartList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public StatureDataChartList(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private String mRecentDate = "";

	private void drawLine() {

		float point[] = new float[7];
		float max = 0;
		for (int x = 0; x < 7; x++) {
			// The offset is x - 6 months, so index 0 is six months back and index 6 is the current
			// month.
			mStartDate.add(Calendar.MONTH, x - 7 + 1);

			HealthRecord item = helper.getTijianItemByMonth(
					getCalendarMonth(mStartDate), "stature");
			String value = item.getValue();

			// Values may carry the "厘米" unit suffix. A value that is only the suffix counts as
			// missing, so it repeats the previous point instead of being parsed.
			if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(value.replace("厘米", ""))) {
				value = value.replace("厘米", "");
				// 获得最新数据的日期
				mRecentDate = item.getTime();
				point[x] = Float.parseFloat(value);
				if (point[x] > max) {
					max = point[x];
				}
			} else // 数据为空，使用前面的有效数据
			{
				if (x > 0)
					point[x] = point[x - 1];
				else
					// 如果第一个数据是空，给他取个负数，表示其值是个不存在的值。
					point[x] = -1; // 设置一个无效数值
			}
			// Month arithmetic can clamp the day of month (a 31st moved into a 30-day month
			// becomes the 30th and stays so on the way back), but only year and month are read, so
			// keys and labels are unaffected.
			mStartDate.add(Calendar.MONTH, 7 - x - 1);
			Log.e("drawLine", "point[i] = " + point[x]);
		}
		// The maximum is kept as a float, not rounded, so a top reading of 172.5 gives "172.5厘米"
		// and a chart maximum of 172.5.
		mTxtYTop.setText(max + "厘米");
		mDataChartCoreView2.setDataMax(max);
		mDataChartCoreView2.setData(point);

	}

	/**
	 * Label format is two-digit year (YEAR % 100), a dot, then the zero-padded month; the cursor
	 * is shifted back afterwards.
	 */
	private String getDateTxt(int addVal) {
		mStartDate.add(Calendar.MONTH, addVal + 0);
		String value = (mStartDate.get(Calendar.YEAR) % 100)
				+ "."
				+ NumberUtil.LeftPad_Tow_Zero(mStartDate
						.get(Calendar.MONTH) + 1);
		mStartDate.add(Calendar.MONTH, 0 - addVal);
		return value;
	}

	/**
	 * Month-only key for getTijianItemByMonth, with MONTH + 1 because Calendar months count from
	 * 0.
	 */
	public String getCalendarMonth(Calendar calendar) {
		return calendar.get(Calendar.YEAR)
				+ "-"
				+ NumberUtil.LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1);
	}

	protected void init() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				R.layout.view_vision_value_datachart_detail, this, true);
		ViewBinder.bindView(view, this);
		initView();
		RecordListAdapter mChartAdapter = new RecordListAdapter(getContext(),
				"stature");
		mListView.setAdapter(mChartAdapter);
		mListView.setDivider(null);

	}

	boolean mLinkOnlyAdjacentPeaks = false;

	public void setLinkMode(boolean adjacent) {
		mLinkOnlyAdjacentPeaks = adjacent;
		this.invalidate();
	}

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
