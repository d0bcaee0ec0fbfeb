/*
 * Builds a seven-day chart panel. On construction it inflates a layout into itself and labels
 * seven x-axis slots with the dates from six days ago through today. It then reads one
 * "xinliKangya" record per day from HealthDbHelper into a float array for a SimpleGrap, and gives
 * the same key to a RecordListAdapter for the list. All date arithmetic moves one shared Calendar,
 * mStartDate, and moves it back afterwards, so each step measures from the construction time.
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

public class XinliKangyaDataChartList extends RelativeLayout {
	private Calendar mCurDate = Calendar.getInstance();
	private HealthDbHelper helper;
	/**
	 * Shared date cursor, set to the construction time. getDateTxt and drawLine shift it by an
	 * offset and then shift it back by the same amount, so it must end every call where it
	 * started.
	 */
	private Calendar mStartDate = Calendar.getInstance();
	/**
	 * After drawLine this holds the time of the latest day in the window that had a value. Days
	 * are visited oldest first and later hits overwrite earlier ones. It stays empty if no day had
	 * a value.
	 */
	private String mRecentDate = "";
	boolean mLinkOnlyAdjacentPeaks = false;

	@ViewBinding(id = R.id.listView)
	private ListView mListView;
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

	/**
	 * Every constructor ends in init, so a view built from code or from XML gets the same content.
	 */
	public XinliKangyaDataChartList(Context context) {
		super(context);
		init();
	}

	public XinliKangyaDataChartList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public XinliKangyaDataChartList(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	protected void init() {
		final LayoutInflater inf = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inf.inflate(R.layout.view_vision_value_datachart_detail,
				this, true);
		ViewBinder.bindView(view, this);

		initView();
		RecordListAdapter adapter = new RecordListAdapter(getContext(),
				"xinliKangya");
		mListView.setAdapter(adapter);
		mListView.setDivider(null);
	}

	protected void initView() {
		// The helper is set here because drawLine, called at the end of this method, queries it.
		helper = CheckupDataAccess.getInstance(getContext());
		// Slots run oldest to newest: mTxtX1 is six days before the construction date and mTxtX7
		// is that date itself.
		mTxtX1.setText(getDateTxt(-6));
		mTxtX2.setText(getDateTxt(-5));
		mTxtX3.setText(getDateTxt(-4));
		mTxtX4.setText(getDateTxt(-3));
		mTxtX5.setText(getDateTxt(-2));
		mTxtX6.setText(getDateTxt(-1));
		mTxtX7.setText(getDateTxt(0));

		drawLine();

	}

	/**
	 * For slot i the day offset is i - 6, so i = 0 reads six days back and i = 6 reads the
	 * construction day. Each day's value goes into point[i], and the same max feeds both the top
	 * label and setDataMax.
	 */
	private void drawLine() {
		float[] point = new float[7];
		int max = 0;
		for (int i = 0; i < 7; i++) {
			// Moves the cursor back 6 - i days, and the matching forward move after the query
			// restores it. For example, i = 2 goes back 4 days, then forward 4.
			mStartDate.add(Calendar.DAY_OF_MONTH, (i - 7 + 1));

			HealthRecord xinliKangya = helper.getTijianItemByDay(
					getCalendarDate(mStartDate), "xinliKangya");
			String value = xinliKangya.getValue();
			if (!TextUtils.isEmpty(value)) {
				mRecentDate = xinliKangya.getTime();
				point[i] = Float.parseFloat(value);
				// max keeps the largest value rounded up to a whole number, e.g. 7.2 gives 8. It
				// stays 0 when no value is above 0.
				if (point[i] > max) {
					max = (int) Math.ceil(point[i]);
				}
			} else {
				// A day without a value repeats the previous slot's point, so the line stays level
				// across gaps. The first slot has nothing to repeat and uses -1. With no data at
				// all, every slot is -1 and max stays 0.
				if (i > 0) {
					point[i] = point[i - 1];
				} else {
					point[i] = -1;
				}
			}

			mStartDate.add(Calendar.DAY_OF_MONTH, (7 - i - 1));
			Log.e("drawLine", "point[i] = " + point[i]);
		}

		mTxtYTop.setText("" + max);

		mDataChartCoreView2.setDataMax(max);
		mDataChartCoreView2.setData(point);
	}

	/**
	 * Returns the label for the day delta days from the cursor; for example, delta -6 on March 5
	 * reads February 27. Calendar months are zero-based, hence the + 1, and the cursor is moved
	 * back before returning.
	 */
	private String getDateTxt(int delta) {
		mStartDate.add(Calendar.DAY_OF_MONTH, 0 + delta);
		String monthTxt = NumberUtil.LeftPad_Tow_Zero(mStartDate
				.get(Calendar.MONTH) + 1);
		String dayTxt = NumberUtil.LeftPad_Tow_Zero(mStartDate
				.get(Calendar.DAY_OF_MONTH));
		String txt = monthTxt + "." + dayTxt;
		mStartDate.add(Calendar.DAY_OF_MONTH, 0 - delta);
		return txt;
	}

	/**
	 * Builds the year-month-day key used to query records. Calendar.DATE is the same field as
	 * DAY_OF_MONTH, and the month again needs + 1.
	 */
	public String getCalendarDate(Calendar c) {
		return c.get(Calendar.YEAR) + "-"
				+ NumberUtil.LeftPad_Tow_Zero(c.get(Calendar.MONTH) + 1)
				+ "-" + NumberUtil.LeftPad_Tow_Zero(c.get(Calendar.DATE));
	}

	/**
	 * Stores the flag and calls invalidate to request a redraw of this view.
	 */
	public void setLinkMode(boolean b) {
		this.mLinkOnlyAdjacentPeaks = b;
		invalidate();
	}
}
