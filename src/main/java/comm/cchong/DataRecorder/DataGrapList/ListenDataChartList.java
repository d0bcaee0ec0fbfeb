/*
 * Builds a view that charts the stored "listen" range for the last seven days as two lines and
 * lists the records beneath. Each constructor calls init, which inflates the layout, binds the
 * annotated fields and runs initView; initView fetches the storage helper, writes the seven date
 * labels and calls drawLine, after which init attaches a RecordListAdapter for "listen". drawLine
 * and getDateTxt share the mStartDate calendar, each shifting it by a day offset and back, so
 * offsets always count from the construction date.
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
import comm.cchong.DataRecorder.DataGrap.DoubleGrap;
import app.health.view.NumberUtil;
import app.health.model.HealthRecord;
import app.health.checkup.adapter.RecordListAdapter;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Utils.ViewBinder;

import java.util.Calendar;

public class ListenDataChartList extends RelativeLayout {
	@ViewBinding(id = R.id.view_ehr_datachart_emptyview)
	protected View mEmptyView;
	@ViewBinding(id = R.id.view_ehr_datachart_datachart2)
	protected DoubleGrap mDataChartCoreView2;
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
	@ViewBinding(id = R.id.listView)
	private ListView mListView;
	private HealthDbHelper helper;
	
	private Calendar mCurDate = Calendar.getInstance();
	/**
	 * Construction date used as the origin for every day offset; each shift must be undone.
	 */
	private Calendar mStartDate = Calendar.getInstance();
	/**
	 * Overwritten on each day with a value as drawLine goes oldest to newest, so it ends as the
	 * newest reading's time.
	 */
	private String mRecentDate = "";
	boolean mLinkOnlyAdjacentPeaks = false;



	public ListenDataChartList(Context context) {
		super(context);
		init();
	}
	
	
	public ListenDataChartList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ListenDataChartList(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
    /**
     * Reads one record per day, oldest first, splitting each value into a low end in point0 and a
     * high end in point2; the chart scale is fixed rather than taken from the data.
     */
    private void drawLine()
    {
        float[] point2 = new float[7];
        float[] point0 = new float[7];
        for (int i = 0;i < 7;i++)
        {

        	// move to the i-th of the last seven days; restored at the end of the loop
        	mStartDate.add(Calendar.DATE, i - 7 + 1);

            // Queries the day's record by its year-month-day key under the "listen" type.
            HealthRecord item = helper.getTijianItemByDay(getCalendarDate(mStartDate), "listen");
            String string = item.getValue();
            if (!TextUtils.isEmpty(string)) {
        
                mRecentDate = item.getTime();
                // Spaces are dropped before splitting on "~", so "250 ~ 8000" gives point0 = 250
                // and point2 = 8000; a non-numeric part makes Float.parseFloat throw
                // NumberFormatException.
                string = string.replace(" ", "");
                String[] strings = string.split("~");
                if (strings.length == 2) {
                    point2[i] = Float.parseFloat(strings[1]);
                    // The high end is capped at 20000, the same value passed to setDataMax, so
                    // "100~25000" plots 20000.
                    if (point2[i] > 20000) {
                        point2[i] = 20000;
                    }
                    point0[i] = Float.parseFloat(strings[0]);
                    // The low end is raised to at least 20, so "10~8000" plots 20 on point0.
                    if (point0[i] < 20) {
                        point0[i] = 20;
                    }
                }
                else
                {
                	// A value that does not split into exactly two parts plots 0 on both lines for
                	// that day.
                	point2[i] = 0;
                    point0[i] = 0;
                }
            }
            else {

                // An empty day repeats the previous day's pair; an empty first day gives -1 on
                // both, which later empty days copy until a reading appears.
                if (i > 0) {
                    point2[i] = point2[i - 1];
                    point0[i] = point0[i - 1];
                }
                else
                {
                	point2[i] = -1;
                    point0[i] = -1;
                }
            }

            // Reverses the earlier shift, since i - 6 plus 6 - i is zero, leaving the calendar on
            // the start day.
            mStartDate.add(Calendar.DATE, 7 - i - 1);

            Log.e("drawLine", "point[i] = " + point2[i]);
        }
        // The second part of each reading goes to setData and the first to setData2, the reverse
        // of the split order.
        mDataChartCoreView2.setDataMax(20000);
        mDataChartCoreView2.setData(point2);
        mDataChartCoreView2.setData2(point0);
    }
    
    /**
     * Formats the month and day nNum days from mStartDate with a dot and undoes the shift;
     * Calendar months start at 0, hence the + 1.
     */
    private String getDateTxt(int nNum) {
        mStartDate.add(Calendar.DATE, nNum + 0);
        String sBuf = NumberUtil.LeftPad_Tow_Zero(mStartDate.get(Calendar.MONTH) + 1)
                + "." + NumberUtil.LeftPad_Tow_Zero(mStartDate.get(Calendar.DAY_OF_MONTH));
        mStartDate.add(Calendar.DATE, 0 - nNum);
        return sBuf;
    }
    
    /**
     * Builds the per-day lookup key; only month and day go through the padding helper.
     */
    public String getCalendarDate(Calendar cal) {
    	return cal.get(Calendar.YEAR)+"-"+NumberUtil.LeftPad_Tow_Zero(cal.get(Calendar.MONTH) + 1)+"-"+NumberUtil.LeftPad_Tow_Zero(cal.get(Calendar.DAY_OF_MONTH));
    }
    
	protected void init()
	{			
		// 绑定布局
		LayoutInflater inflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this adds the layout as children of this view; the fields must be bound
		// before initView uses them.
		View v = inflater.inflate(
				R.layout.view_listen_datachart_detail,
				this, true);
		ViewBinder.bindView(v, this);

		initView();

		RecordListAdapter adapter = new RecordListAdapter(getContext(), "listen");
		mListView.setAdapter(adapter);
		mListView.setDivider(null);
	}
	
	protected void initView() {
		// Must be set before drawLine, which makes every daily query through it.
		helper = CheckupDataAccess.getInstance(getContext());
		
		// Offsets -6 to 0 match the order drawLine fills array indexes 0 to 6.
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
	 * Stores the flag and calls invalidate to request a redraw.
	 */
	public void setLinkMode(boolean yes) {
		mLinkOnlyAdjacentPeaks = yes;

		invalidate();
	}

	
}
