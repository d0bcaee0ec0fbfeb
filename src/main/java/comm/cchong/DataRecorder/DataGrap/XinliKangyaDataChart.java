/*
 * Shows a seven-day trend of stored "xinliKangya" records as a line chart, with a month-and-day
 * label under each point. Construction inflates the layout, binds the annotated views, writes the
 * labels and runs drawLine once. The shared mStartDate calendar is shifted by whole days and
 * shifted back inside getDateTxt and drawLine, so each step reads it as today.
 */
package comm.cchong.DataRecorder.DataGrap;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import app.storage.HealthDbHelper;
import app.storage.CheckupDataAccess;
import app.health.view.NumberUtil;
import app.health.model.HealthRecord;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Utils.ViewBinder;

import java.util.Calendar;

public class XinliKangyaDataChart extends RelativeLayout
{
    @ViewBinding(id = R.id.view_ehr_datachart_tv_title)
    protected TextView mTxtTitle;

    @ViewBinding(id = R.id.view_ehr_datachart_emptyview)
    protected View mEmptyView;
    @ViewBinding(id = R.id.view_ehr_datachart_icon)
    protected ImageView mImageView;
    /**
     * Receives the seven daily values and the rounded-up maximum.
     */
    @ViewBinding(id = R.id.view_ehr_datachart_datachart2)
    protected SimpleGrap mDataChartCoreView2;

    @ViewBinding(id = R.id.view_ehr_datachart_tv_description)
    protected TextView mTxtDescription;

    @ViewBinding(id = R.id.view_ehr_datachart_tv_ytop)
    protected TextView mTxtYTop;
    @ViewBinding(id = R.id.view_ehr_datachart_tv_ybot)
    protected TextView mTxtYBottom;

    @ViewBinding(id = R.id.view_ehr_datachart_tv_time)
    protected TextView mTxtTime;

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


    private HealthDbHelper helper;
    private Calendar mCurDate = Calendar.getInstance();
    /**
     * Today's date is the reference. No day pinning is needed, because adding and then removing
     * whole days always returns to the same date.
     */
    private Calendar mStartDate = Calendar.getInstance();

    public XinliKangyaDataChart(Context context)
    {
        super(context);
        init();
    }

    public XinliKangyaDataChart(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public XinliKangyaDataChart(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private String mRecentDate = "";
    /**
     * Builds one point per day, from six days ago (index 0) to today (index 6). A day without a
     * reading repeats the previous point, and a missing first day becomes -1. Example: readings of
     * 118 and 124 only on days 1 and 4 give -1, 118, 118, 118, 124, 124, 124, with yMax 124.
     */
    private void drawLine()
    {
        float[] point = new float[7];
        int yMax = 0;
        for (int i = 0; i < 7; i++)
        {
            mStartDate.add(Calendar.DATE, i - 6);

            HealthRecord item = helper.getTijianItemByDay(getCalendarDate(mStartDate), "xinliKangya");
            String value = item.getValue();

            // The loop order is oldest to newest, so the description and time end up on the latest
            // day with a reading.
            if (!TextUtils.isEmpty(value))
            {
                mTxtDescription.setText(value);
                mRecentDate = item.getTime();
                // Values are parsed as plain numbers, with no unit stripped. Non-numeric text
                // makes parseFloat throw NumberFormatException.
                point[i] = Float.parseFloat(value);
                // yMax is an int, so the reading is rounded up. Readings of 120.7 and 120.2 both
                // leave yMax at 121.
                if (point[i] > yMax)
                    yMax = (int) Math.ceil(point[i]);
            }
            else
            {
                if (i > 0)
                {
                    point[i] = point[i - 1];
                }
                else
                {
                    point[i] = -1;
                }
            }

            // Adds 6 - i days, cancelling the earlier i - 6, so the next pass starts from today
            // again.
            mStartDate.add(Calendar.DATE, 7 - i - 1);

            Log.e("drawLine", "point[i] = " + point[i]);
        }
        mTxtTime.setText(mRecentDate);
        // yMax is an int, so this label never has a decimal part. With no readings it reads 0.
        mTxtYTop.setText("" + yMax);
        mDataChartCoreView2.setDataMax(yMax);
        mDataChartCoreView2.setData(point);


    }

    /**
     * Label for the day that is offset days from today: the padded month (Calendar.MONTH is
     * zero-based, hence +1), a dot, and the padded day of month. Example: the fifth of March gives
     * "03.05".
     */
    private String getDateTxt(int offset)
    {
        mStartDate.add(Calendar.DATE, 0 + offset);
        String date = NumberUtil.LeftPad_Tow_Zero(mStartDate.get(Calendar.MONTH) + 1) + "." + NumberUtil.LeftPad_Tow_Zero(mStartDate.get(Calendar.DAY_OF_MONTH));
        mStartDate.add(Calendar.DATE, 0 - offset);
        return date;
    }

    /**
     * Lookup key in year-month-day form, with the month and day zero-padded to two digits.
     */
    public String getCalendarDate(Calendar c)
    {
        return c.get(Calendar.YEAR) + "-" + NumberUtil.LeftPad_Tow_Zero((c.get(Calendar.MONTH) + 1)) + "-" + NumberUtil.LeftPad_Tow_Zero(c.get(Calendar.DAY_OF_MONTH));
    }

    protected void init()
    {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.view_xinlikangya_datachart, this, true);
        ViewBinder.bindView(v, this);

        initView();
    }

    /**
     * Labels are written from oldest (mTxtX1, six days ago) to newest (mTxtX7, today), matching
     * point indices 0 to 6 in drawLine.
     */
    protected void initView()
    {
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

    boolean mLinkOnlyAdjacentPeaks = false;

    /**
     * Stores the flag and asks the view to redraw.
     */
    public void setLinkMode(boolean linkOnlyAdjacentPeaks)
    {
        mLinkOnlyAdjacentPeaks = linkOnlyAdjacentPeaks;
        invalidate();
    }
}
