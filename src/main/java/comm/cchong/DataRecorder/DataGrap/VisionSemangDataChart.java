/*
 * Plots seven days of a stored vision test result as a fixed three-level chart, with a date label
 * for each day. Construction inflates the layout, binds the annotated views, and runs initView,
 * which labels the slots and then calls drawLine. drawLine turns each day's text result into a
 * level: one literal maps to 8, another to 2, and any other non-empty text maps to 5. Each shift
 * of the shared mStartDate is reversed straight away, so all days stay relative to the moment the
 * view was created.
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

public class VisionSemangDataChart extends RelativeLayout {

    @ViewBinding(id = R.id.view_ehr_datachart_tv_title)
    protected TextView mTxtTitle;

    @ViewBinding(id = R.id.view_ehr_datachart_tv_time)
    protected TextView mTxtTime;

    @ViewBinding(id = R.id.view_ehr_datachart_tv_description)
    protected TextView mTxtDescription;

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

    @ViewBinding(id = R.id.view_ehr_datachart_emptyview)
    protected View mEmptyView;

    @ViewBinding(id = R.id.view_ehr_datachart_tv_ytop)
    protected TextView mTxtYTop;

    @ViewBinding(id = R.id.view_ehr_datachart_tv_ybot)
    protected TextView mTxtYBottom;

    @ViewBinding(id = R.id.view_ehr_datachart_datachart2)
    protected BooleanGrap mDataChartCoreView2;

    @ViewBinding(id = R.id.view_ehr_datachart_icon)
    protected ImageView mImageView;

    public VisionSemangDataChart(Context context) {
        super(context);
        init();
    }

    public VisionSemangDataChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VisionSemangDataChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private Calendar mCurDate = Calendar.getInstance();
    /**
     * This is the anchor for all day offsets. It is initialized before the constructor body calls
     * init().
     */
    private Calendar mStartDate = Calendar.getInstance();
    /**
     * Holds the time of the newest day that has a result. It stays empty if no day in the window
     * has one.
     */
    private String mRecentDate = "";

    private HealthDbHelper helper;

    private void drawLine() {
        float[] point = new float[7];

        for (int i = 0; i < 7; ++i) {
            // Offset i - 6 walks from six days ago (i=0) to today (i=6), matching the labels set
            // in initView.
            mStartDate.add(Calendar.DAY_OF_MONTH, i - 7 + 1);
            HealthRecord tiJian = helper.getTijianItemByDay(getCalendarDate(mStartDate),
                    "visionSemang");
            String num = tiJian.getValue();
            // TextUtils.isEmpty also treats a null value as missing.
            if (!TextUtils.isEmpty(num)) {
                // The loop runs from oldest to newest day, so these fields finish on the newest
                // day that has a result.
                mTxtDescription.setText(num); // 最新数据描述
                mRecentDate = tiJian.getTime();
                // The text is matched exactly. Any other non-empty value, including one with extra
                // spaces, falls to the middle level of 5.
                if (num.equals("正常")) {
                    point[i] = 8;
                } else if (num.equals("疑似")) {
                    point[i] = 2;
                } else {
                    point[i] = 5;
                }
            } else {
                // A missing day keeps the previous level. A missing first day starts at the middle
                // level of 5.
                if (i > 0) {
                    point[i] = point[i - 1];
                } else {
                    point[i] = 5;
                }
            }
            // Reverses the earlier shift, because (i - 6) + (6 - i) = 0. mStartDate returns to the
            // anchor before the next day.
            mStartDate.add(Calendar.DAY_OF_MONTH, 7 - i - 1);

            Log.e("drawLine", "point[i] = " + point[i]);
        }
        mTxtTime.setText(mRecentDate);

        // The scale is fixed at 10, so the levels 2, 5 and 8 always sit inside it whatever the
        // data.
        mDataChartCoreView2.setDataMax(10);
        mDataChartCoreView2.setData(point);
    }

    /**
     * Returns the anchor moved by offset days as month.day and restores it afterwards. add()
     * normalizes the fields, so a negative offset can cross into an earlier month or year.
     */
    private String getDateTxt(int offset) {
        mStartDate.add(Calendar.DAY_OF_MONTH, 0 + offset);

        // Calendar.MONTH counts from 0, so the +1 turns index 11 into 12.
        String month = NumberUtil.LeftPad_Tow_Zero(1 + mStartDate.get(Calendar.MONTH));
        String day = NumberUtil.LeftPad_Tow_Zero(mStartDate.get(Calendar.DAY_OF_MONTH));
        mStartDate.add(Calendar.DAY_OF_MONTH, 0 - offset);
        return month + "." + day;
    }

    /**
     * Formats a year-month-day string that is used as the per-day lookup key.
     */
    public String getCalendarDate(Calendar date) {
        StringBuilder builder = new StringBuilder();
        builder.append(date.get(Calendar.YEAR)).append("-");
        builder.append(NumberUtil.LeftPad_Tow_Zero(date.get(Calendar.MONTH) + 1))
                .append("-");
        builder.append(NumberUtil.LeftPad_Tow_Zero(date.get(Calendar.DAY_OF_MONTH)));
        return builder.toString();
    }

    protected void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached directly to this view because attachToRoot is true.
        View view = inflater.inflate(R.layout.view_vision_semang_datachart, this, true);

        // This fills the @ViewBinding fields, which initView needs before it can set any text.
        ViewBinder.bindView(view, this);

        initView();
    }

    boolean mLinkOnlyAdjacentPeaks = false;

    /**
     * Stores the flag and calls invalidate() to request a redraw.
     */
    public void setLinkMode(boolean link) {
        mLinkOnlyAdjacentPeaks = link;
        this.invalidate();
    }

    protected void initView() {
        // The helper must be assigned before drawLine, which queries it once for each of the seven
        // days.
        helper = CheckupDataAccess.getInstance(getContext());
        // Offsets -6..0 label the slots in the same order that drawLine fills point[0..6].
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
