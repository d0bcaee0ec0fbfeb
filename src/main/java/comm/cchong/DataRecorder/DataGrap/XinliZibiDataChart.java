/*
 * Shows the last seven days of stored "xinliZibi" results as a three-level chart, mapping each
 * text result to a fixed height. Construction inflates the layout, binds the annotated views,
 * writes the day labels and runs drawLine once. Both getDateTxt and drawLine shift the shared
 * mStartDate calendar by days and shift it back, so each step sees it as today.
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

public class XinliZibiDataChart extends RelativeLayout
{
    @ViewBinding(id = R.id.view_ehr_datachart_tv_title)
    protected TextView mTxtTitle;

    @ViewBinding(id = R.id.view_ehr_datachart_emptyview)
    protected View mEmptyView;
    @ViewBinding(id = R.id.view_ehr_datachart_icon)
    protected ImageView mImageView;
    /**
     * A BooleanGrap fed levels against a fixed maximum of 10 rather than a numeric series.
     */
    @ViewBinding(id = R.id.view_ehr_datachart_datachart2)
    protected BooleanGrap mDataChartCoreView2;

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
     * Today's date as the reference. Day offsets applied to it are always reversed before the next
     * use.
     */
    private Calendar mStartDate = Calendar.getInstance();

    public XinliZibiDataChart(Context context)
    {
        super(context);
        init();
    }

    public XinliZibiDataChart(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public XinliZibiDataChart(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private String mRecentDate = "";
    /**
     * Produces one level per day, from six days ago (index 0) to today (index 6). "正常" maps to 8,
     * "疑似" to 2, and anything else to 5. Empty days carry the previous level forward. Example: a
     * single "正常" result on day 2 gives 5, 5, 8, 8, 8, 8, 8.
     */
    private void drawLine()
    {
        float[] point = new float[7];
        for (int i = 0; i < 7; i++)
        {
            mStartDate.add(Calendar.DATE, i - 6);

            HealthRecord item = helper.getTijianItemByDay(getCalendarDate(mStartDate), "xinliZibi");
            String value = item.getValue();

            // Oldest-to-newest order leaves the description and time on the latest day that has a
            // result.
            if (!TextUtils.isEmpty(value))
            {
                mTxtDescription.setText(value);
                mRecentDate = item.getTime();
                if (value.equals("正常"))
                {
                    point[i] = 8;
                }
                else if (value.equals("疑似"))
                {
                    point[i] = 2;
                }
                else
                {
                    // All other non-empty text falls to the middle level.
                    point[i] = 5;
                }
            }
            else
            {
                if (i > 0)
                {
                    point[i] = point[i - 1];
                }
                else
                {
                    // With no result on the oldest day, the series starts at the middle level 5
                    // instead of -1.
                    point[i] = 5;
                }
            }

            // Adds 6 - i days, undoing the earlier i - 6 so today is the reference again for the
            // next pass.
            mStartDate.add(Calendar.DATE, 7 - i - 1);

            Log.e("drawLine", "point[i] = " + point[i]);
        }
        mTxtTime.setText(mRecentDate);
        // A fixed maximum of 10 keeps the scale independent of the data. This chart writes no
        // y-axis label.
        mDataChartCoreView2.setDataMax(10);
        mDataChartCoreView2.setData(point);


    }

    /**
     * Builds the label for the day offset days from today as the padded month (plus 1 for
     * zero-based Calendar.MONTH), a dot, and the padded day of month.
     */
    private String getDateTxt(int offset)
    {
        mStartDate.add(Calendar.DATE, 0 + offset);
        String date = NumberUtil.LeftPad_Tow_Zero(mStartDate.get(Calendar.MONTH) + 1) + "." + NumberUtil.LeftPad_Tow_Zero(mStartDate.get(Calendar.DAY_OF_MONTH));
        mStartDate.add(Calendar.DATE, 0 - offset);
        return date;
    }

    /**
     * Lookup key in year-month-day form with two-digit month and day, as getTijianItemByDay
     * receives it.
     */
    public String getCalendarDate(Calendar c)
    {
        return c.get(Calendar.YEAR) + "-" + NumberUtil.LeftPad_Tow_Zero((c.get(Calendar.MONTH) + 1)) + "-" + NumberUtil.LeftPad_Tow_Zero(c.get(Calendar.DAY_OF_MONTH));
    }

    protected void init()
    {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.view_xinli_zibi_datachart, this, true);
        ViewBinder.bindView(v, this);

        initView();
    }

    /**
     * mTxtX1 to mTxtX7 get labels for six days ago through today, the same order as the level
     * indices.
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
