/*
 * Draws a month calendar grid straight onto a canvas, letting the user drag sideways to change
 * month or tap a day to select it. Grid start dates for the previous, shown and next month sit in
 * mCalStartDate; drawing walks each one forward 42 days and then winds it back, so those Calendar
 * objects are shared state that must end every pass where they began. Touch moves shift
 * mStartPosX, and a release either snaps back or animates a page turn, after which MoveDateLeft or
 * MoveDateRight rebuild all three starts. Below full height only the shown month, or just the
 * selected week, is drawn, and a touch asks the listener to restore full size.
 */
package comm.cchong.DataRecorder;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import comm.cchong.BloodAssistant.R;

import app.health.view.CalenderListener;
import app.health.view.NumberUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 日历控件。
 * 滑动翻页，跟随手指滑动
 */
public class CalenderViewWithoutLayout extends View implements GestureDetector.OnGestureListener {
    /**
     * Created in init with this view as its listener; it receives every touch event at the end of
     * onTouchEvent.
     */
    public GestureDetector mGestureDetector;

    /**
     * Optional listener; every call on it is guarded by a null check, and when it is null a touch
     * on a shrunken view falls through to normal drag handling instead of requesting full size.
     */
    public CalenderListener updateCallBack = null;

    // 当前分别是上 - 本 - 下月
    public Calendar[] mCalStartDate = new Calendar[3];
    /**
     * Zero-based month (as Calendar.MONTH) that each page shows, recorded on day 1 before the
     * start date moves back into the prior month; cells whose month differs are drawn as filler.
     */
    public int[] mMonthViewCurrentMonth = new int[3];

    /**
     * Both keep the time of day from Calendar.getInstance, so day matches go through equalsDate or
     * field checks rather than equals.
     */
    public Calendar mCalSelected;
    public Calendar mCalToday;


    /**
     * Sizes come from the screen width, not from layout measurement: the width is the display
     * width less 30dp, and each of six rows gets 66/700 of that width, so a 700px width gives
     * (700*66)*6/700 = 396px of height.
     */
    private void init(Context context) {
        mContext = context;
        mResources = mContext.getResources();

        // 创建画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        //  获取屏幕总宽高度
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mTotalWidth = wm.getDefaultDisplay().getWidth();

        int width_clean = mTotalWidth - dip2px(mContext, 30);
        mTotalWidth = width_clean;
        mTotalHeight = (width_clean * 66 ) * 6 / 700;

        // 单个格子的边界留白距离
        mTotalMargin = dip2px(mContext, 2);
        mStartPosY = 0;

        mCalSelected = Calendar.getInstance();
        if (updateCallBack != null) {
            updateCallBack.calenderSelectDayChange();
        }
        // Builds the three month pages, which onDraw needs before the first frame.
        resetToday();

        // 设置手势监听
        mGestureDetector = new GestureDetector(this);
    }

    // 与今天比较
    public int selectCmpToday() {
        // The same calendar day counts as equal whatever the time; otherwise Calendar.compareTo
        // orders by instant, so the result is negative when the selection is before today and
        // positive when after.
        if (mCalSelected.get(Calendar.YEAR) == mCalToday.get(Calendar.YEAR)
                && mCalSelected.get(Calendar.MONTH) == mCalToday.get(Calendar.MONTH)
                && mCalSelected.get(Calendar.DAY_OF_MONTH) == mCalToday.get(Calendar.DAY_OF_MONTH))
            return 0;

        return mCalSelected.compareTo(mCalToday);
    }

    public void resetToday() {
        // Today and the selection both reset to the current instant, and page i is shifted by i-1
        // months, so indexes 0, 1 and 2 hold the previous, current and next month.
        mCalToday = Calendar.getInstance();

        mCalSelected = Calendar.getInstance();

        for (int i=0; i<3; i++) {
            mCalStartDate[i] = Calendar.getInstance();
            mCalStartDate[i].add(Calendar.MONTH, i-1);
            UpdateStartDateForMonth(i);
        }
        // Must run after the pages are rebuilt, because the row offset is measured from
        // mCalStartDate[1].
        updateFocuseLineStatePos();

        if (updateCallBack != null) {
            updateCallBack.calenderMonthChange();
            updateCallBack.calenderSelectDayChange();
        }
    }

    public void gotoSelectDayPage() {
        for (int i = 0; i < 3; i++) {
            // Each page restarts from the selected day before its month offset is applied; adding
            // months clamps the day, so a selection on the 31st still lands in the intended month,
            // and UpdateStartDateForMonth then moves to day 1 anyway.
            mCalStartDate[i].set(mCalSelected.get(Calendar.YEAR), mCalSelected.get(Calendar.MONTH), mCalSelected.get(Calendar.DAY_OF_MONTH));
            mCalStartDate[i].add(Calendar.MONTH, i - 1);
            UpdateStartDateForMonth(i);
        }

        if (updateCallBack != null) {
            updateCallBack.calenderMonthChange();
        }

        updateFocuseLineStatePos();
    }

    // 选中日期所在行的起始偏移（天）
    public void updateFocuseLineStatePos() {
        // Day offset of the selected day from the first grid cell, rounded down to a multiple of
        // 7, so dividing by 7 gives its row. An offset of 10 days gives 10/7*7 = 7, the start
        // of the second row.
        mFocusLineStartPos = (int)((mCalSelected.getTimeInMillis() - mCalStartDate[1].getTimeInMillis() + (1000 * 3600 * 12)) / (1000 * 3600 * 24)) / 7 * 7;
    }

    /**
     * Turns a date anywhere in a month into the first cell of that month's 6x7 grid. DAY_OF_WEEK
     * is 1 for Sunday and 2 for Monday, so iDay counts the days from Monday to the 1st, with
     * Sunday mapped to 6; stepping back iDay days reaches the Monday on or before the 1st, and one
     * more day gives a Sunday. If the 1st is a Wednesday, iDay is 2 and the grid starts three days
     * earlier; if the 1st is a Sunday, the whole first row belongs to the prior month.
     */
    private void UpdateStartDateForMonth(int index) {
        mCalStartDate[index].set(Calendar.DATE, 1); // 把日期设置为当月第一天

        // Read before the two backward steps, which always leave the start in the previous month.
        mMonthViewCurrentMonth[index] = mCalStartDate[index].get(Calendar.MONTH);
        int iDay = mCalStartDate[index].get(Calendar.DAY_OF_WEEK) - 2;

        if (iDay == -1) {   // 星期天作为起点
            iDay = 6;
        }

        mCalStartDate[index].add(Calendar.DATE, 0 - iDay);
        mCalStartDate[index].add(Calendar.DATE, -1);
    }

    //根据手机的分辨率从 dp 的单位 转成为 px(像素)
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; at density 3, 30dp gives 90px.
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * 滑动相关
     */
    private void MoveFlash(int nTargetX) {
        // Animates mStartPosX from the current drag offset to nTargetX, redrawing on each frame,
        // and shifts the month once the animation ends.
        int distence = (int)Math.abs((float)nTargetX - mStartPosX);

        ValueAnimator anim = ValueAnimator.ofInt((int) mStartPosX, nTargetX
        );
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                Integer val = (Integer) animator.getAnimatedValue();
                mStartPosX = val.intValue();

                invalidate();
            }
        });
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // mMoveDirect picks the month shift only here, after the slide; resetting both
                // offsets afterwards puts the newly centred page back at x 0, so the jump is not
                // visible. With mMoveDirect 0 the view just snaps back.
                if (mMoveDirect == 1) {
                    MoveDateRight();
                } else if (mMoveDirect == -1) {
                    MoveDateLeft();
                }

                mStartPosX = 0;
                mStartPosY = 0;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Duration scales with distance at 200dp per second: at density 3 that is 600px per
        // second, so sliding 900px takes 900*1000/600 = 1500ms; a zero distance gives a
        // zero-length animation.
        anim.setDuration(distence*1000/dip2px(getContext(), 200));
        anim.start();
    }

    public void moveLeftWithFlash() {
        int nTargetX;

        // Sliding the pages toward positive X uncovers page 0, so this ends in MoveDateLeft and an
        // earlier month.
        mMoveDirect = -1;
        mStartPosX = 0;

        nTargetX = mTotalWidth;

        MoveFlash(nTargetX);
    }

    public void moveRightWithFlash() {
        int nTargetX;
        // Sliding toward negative X uncovers page 2 and ends in MoveDateRight, a later month.
        mMoveDirect = 1;
        mStartPosX = 0;

        nTargetX = -mTotalWidth;

        MoveFlash(nTargetX);
    }

    private void MoveDateLeft() {
        for (int i=0; i<3; i++) {
            // Each grid start lies in the month before its page's month, so the month test fails
            // and UpdateStartDateForMonth rebuilds the grid for that earlier month; a page for
            // month m whose grid starts on day 27 of m-1 becomes the page for m-1.
            if (mCalStartDate[i].get(Calendar.MONTH) == mMonthViewCurrentMonth[i])
                mCalStartDate[i].add(Calendar.MONTH, -1);
            UpdateStartDateForMonth(i);
        }
        if (updateCallBack != null) {
            updateCallBack.calenderMonthChange();
        }

        invalidate();
    }
    private void MoveDateRight() {
        for (int i=0; i<3; i++) {
            // From a grid start in month m-1, adding two months lands in m+1, the next page;
            // Calendar clamps the day, so day 31 plus two months stays inside the target month.
            if (mCalStartDate[i].get(Calendar.MONTH) == mMonthViewCurrentMonth[i])
                mCalStartDate[i].add(Calendar.MONTH, 1);
            else
                mCalStartDate[i].add(Calendar.MONTH, 2);
            UpdateStartDateForMonth(i);
        }

        if (updateCallBack != null) {
            updateCallBack.calenderMonthChange();
        }

        invalidate();
    }

    /**
     * Horizontal drag offset in pixels, applied to all three pages and kept within plus or minus
     * mTotalWidth while dragging; mStartPosY only gathers vertical drag for the swipe and tap
     * tests and is not used in drawing.
     */
    public float mStartPosX = 0.0f;
    public float mStartPosY = 0.0f;

    public int mTotalMargin = 0;

    /**
     * Days from the grid start to the first cell of the selected day's row, always a multiple of
     * 7; onDraw uses it to keep that row visible when the view is shrunk.
     */
    public int mFocusLineStartPos = 0;
    public int mTotalWidth = 480;
    public int mTotalHeight = 320;

    /**
     * Last touch point; mMaxMoveX and mMaxMoveY hold the largest single-event step, not total
     * travel, and are -1 between gestures.
     */
    public float mPreviousX = -1;
    public float mPreviousY = -1;
    public float mMaxMoveX = -1;
    public float mMaxMoveY = -1;

    /**
     * Set to 1 when the pages slide toward negative X, which ends in MoveDateRight, and to -1 for
     * the opposite slide.
     */
    public int mMoveDirect = 0;            // 0 不左右， 1，左；-1, 右

    public Paint mPaint;    // 画笔
    public Context mContext;
    public Resources mResources;

    public String gettDateString(Calendar tcal) {
        // Calendar.MONTH counts from zero, hence the +1.
        return tcal.get(Calendar.YEAR) + "-" + NumberUtil.LeftPad_Tow_Zero(tcal.get(Calendar.MONTH) + 1) + "-" + NumberUtil.LeftPad_Tow_Zero(tcal.get(Calendar.DAY_OF_MONTH));
    }

    public Calendar getSelectedCalendar() {
        return mCalSelected;
    }

    public String getSelectDate() {
        int mDay = mCalSelected.get(Calendar.DAY_OF_MONTH);
        String day = NumberUtil.LeftPad_Tow_Zero(mDay);
        int mMonth = mCalSelected.get(Calendar.MONTH);
        String month = NumberUtil.LeftPad_Tow_Zero(mMonth + 1);
        int mYear = mCalSelected.get(Calendar.YEAR);
        String year = mYear + "";
        return  year + "-" + month + "-" + day;
    }

    public String getSelectDate2() {
        // A selection on today's date returns the localized today string instead of a date;
        // otherwise year, month and day are joined with localized unit strings and are not padded.
        if (mCalSelected.get(Calendar.YEAR) == mCalToday.get(Calendar.YEAR) && mCalSelected.get(Calendar.MONTH) == mCalToday.get(Calendar.MONTH)
                && mCalSelected.get(Calendar.DAY_OF_MONTH) == mCalToday.get(Calendar.DAY_OF_MONTH) )
            return mContext.getString(R.string.general_today);

        int mDay = mCalSelected.get(Calendar.DAY_OF_MONTH);
        String day = mDay+"";
        int mMonth = mCalSelected.get(Calendar.MONTH);
        String month = (mMonth + 1)+"";
        int mYear = mCalSelected.get(Calendar.YEAR);
        String year = mYear + "";

        return  year + mContext.getString(R.string.general_year) + month + mContext.getString(R.string.general_month) + day + mContext.getString(R.string.general_day);
    }

    public String getInfoTxt() {
        // The next page's grid start always falls in the month before the next page, which is the
        // centre page's month, so this labels the month now shown.
        Calendar tcal = mCalStartDate[2];
        return  tcal.get(Calendar.YEAR)+mContext.getString(R.string.general_year_symbal) + NumberUtil.LeftPad_Tow_Zero(tcal.get(Calendar.MONTH)+1)+mContext.getString(R.string.general_month_symbal);
    }

    /**
     * Compares only year, month and day, because the Calendar instances carry differing times of
     * day.
     */
    private boolean equalsDate(Date stand, Date target) {
        // NOTE: java.util.Date.getYear的值从1900年起算
        return stand.getYear() == target.getYear() &&
                stand.getMonth() == target.getMonth() &&
                stand.getDate() == target.getDate();
    }

    public CalenderViewWithoutLayout(Context context) {
        super(context);
        // Both constructors go through init, so layout attributes have no effect on size.
        this.init(context);
    }

    public CalenderViewWithoutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    /**
     * 设置一个回调，用来更新ui
     *
     * @param call 回调接口
     */
    public void setCallfuc(CalenderListener call) {
        this.updateCallBack = call;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The drawing mode depends on the current height: at full height all three pages are
        // drawn; between one row and full height only the centre page is drawn, shifted up so the
        // selected row stays in view; at exactly one row only the selected week is drawn. Below
        // one row nothing is drawn.
        if (getHeight() >= heightHint()) {  // 全部绘制
            // Cells divide the width and height inside the outer margin; each cell's left and top
            // then add the margin again.
            int nCellWidth  = (mTotalWidth-mTotalMargin*2)/7;
            int nCellHeight = (mTotalHeight-mTotalMargin*2)/6;
            for (int j=0; j<3; j++) {
                Calendar tcal = mCalStartDate[j];
                // Page j sits (j-1) page widths from the screen, plus the drag offset, so a drag
                // of +200px shows the last 200px of the previous month at the left.
                float startPosX = mStartPosX+mTotalWidth*j-mTotalWidth+mTotalMargin;
                float startPosY = 0;
                startPosY += mTotalMargin;
                for (int i = 0; i < 6; i++) {
                    for (int k = 0; k < 7; k++) {
                        // tcal is the shared start date itself, not a copy: the loop advances it
                        // one day per cell and the -42 after the rows restores it, so any early
                        // exit from this loop would leave the page shifted.
                        int ntmp = tcal.get(Calendar.MONTH);

                        float nLeft = k * nCellWidth + startPosX + mTotalMargin;
                        float nTop = i * nCellHeight + startPosY + mTotalMargin;

                        // 当前月才画背景
                        if (ntmp == mMonthViewCurrentMonth[j]) {
                            // Background priority is selected day green, then today gray, then
                            // white; filler days from other months get no circle.
                            if (equalsDate(mCalSelected.getTime(), tcal.getTime())) {
                                mPaint.setColor(getResources().getColor(R.color.calender_green_v1dot5));
                            } else if (equalsDate(mCalToday.getTime(), tcal.getTime())) {
                                mPaint.setColor(getResources().getColor(R.color.calender_gray_v1dot5));
                            } else {
                                mPaint.setColor(getResources().getColor(R.color.text_white));
                            }

                            RectF r = new RectF(nLeft, nTop, nLeft + nCellWidth, nTop + nCellHeight);
                            // The circle is centred in the cell, with a radius of half the cell
                            // height.
                            canvas.drawCircle(nCellWidth/2 + nLeft, nCellHeight/2 + nTop, (r.bottom - r.top) / 2.0f, mPaint);
                        }

                        // 设置字的颜色
                        if (ntmp == mMonthViewCurrentMonth[j]) {
                            // 当月字颜色
                            mPaint.setColor(getResources().getColor(R.color.text_gray_3));
                        } else {
                            mPaint.setColor(getResources().getColor(R.color.light_gray));
                        }
                        // Selected and today cells in the shown month get white text over their
                        // coloured circle, overriding the grey set above.
                        if (equalsDate(mCalSelected.getTime(), tcal.getTime()) && ntmp == mMonthViewCurrentMonth[j]) {
                            mPaint.setColor(getResources().getColor(R.color.text_white));
                        }
                        if (equalsDate(mCalToday.getTime(), tcal.getTime()) && ntmp == mMonthViewCurrentMonth[j]) {
                            mPaint.setColor(getResources().getColor(R.color.text_white));
                        }

                        mPaint.setTextSize(getResources().getDimension(R.dimen.text_large));

                        // 画出对应的日期
                        if (tcal.get(Calendar.DAY_OF_MONTH)<10) {
                            // Text starts left of centre by 0.3 of the text size for one digit and
                            // 0.6 for two, with the baseline 0.4 of the size below centre, so the
                            // number appears roughly centred.
                            canvas.drawText(String.valueOf(tcal.getTime().getDate()), nLeft + nCellWidth / 2 - getResources().getDimensionPixelSize(R.dimen.text_large) * .3f, nTop + nCellHeight / 2 + getResources().getDimensionPixelSize(R.dimen.text_large) * .4f, mPaint);
                        } else {
                            canvas.drawText(String.valueOf(tcal.getTime().getDate()), nLeft + nCellWidth / 2 - getResources().getDimensionPixelSize(R.dimen.text_large) * .6f, nTop + nCellHeight / 2 + getResources().getDimensionPixelSize(R.dimen.text_large) * .4f, mPaint);
                        }

                        tcal.add(Calendar.DATE, 1);
                    }
                }
                tcal.add(Calendar.DATE, -42);
            }
        } else if (getHeight() > heightHintLow()) { // 隐藏一层高度
            int nCellWidth  = (mTotalWidth-mTotalMargin*2)/7;
            int nCellHeight = (mTotalHeight-mTotalMargin*2)/6;
            Calendar tcal = mCalStartDate[1];
            float startPosX = mTotalMargin;
            float startPosY = mTotalMargin;
            // If the selected row's bottom edge falls below the view, the whole grid moves up
            // until that edge meets the view bottom: with 64px rows, row index 4 ends at 320px,
            // and a 200px view gives an offset of 200-320 = -120.
            if (((mFocusLineStartPos/7)+1) * nCellHeight > getHeight()) {
                startPosY += getHeight()-((mFocusLineStartPos/7)+1) * nCellHeight;
            }
            for (int i = 0; i < 6; i++) {
                for (int k = 0; k < 7; k++) {
                    int ntmp = tcal.get(Calendar.MONTH);

                    float nLeft = k * nCellWidth + startPosX + mTotalMargin;
                    float nTop = i * nCellHeight + startPosY + mTotalMargin;

                    if (ntmp == mMonthViewCurrentMonth[1]) {
                        if (equalsDate(mCalSelected.getTime(), tcal.getTime())) {
                            mPaint.setColor(getResources().getColor(R.color.calender_green_v1dot5));
                        } else if (equalsDate(mCalToday.getTime(), tcal.getTime())) {
                            mPaint.setColor(getResources().getColor(R.color.calender_gray_v1dot5));
                        } else {
                            mPaint.setColor(getResources().getColor(R.color.text_white));
                        }
                        RectF r = new RectF(nLeft, nTop, nLeft + nCellWidth, nTop + nCellHeight);
                        canvas.drawCircle(nCellWidth/2 + nLeft, nCellHeight/2 + nTop, (r.bottom - r.top) / 2.0f, mPaint);
                    }

                    // 设置字的颜色
                    if (ntmp == mMonthViewCurrentMonth[1]) {
                        // 当月字颜色
                        mPaint.setColor(getResources().getColor(R.color.text_gray_3));
                    } else {
                        mPaint.setColor(getResources().getColor(R.color.light_gray));
                    }
                    if (equalsDate(mCalSelected.getTime(), tcal.getTime()) && ntmp == mMonthViewCurrentMonth[1]) {
                        mPaint.setColor(getResources().getColor(R.color.text_white));
                    }
                    if (equalsDate(mCalToday.getTime(), tcal.getTime()) && ntmp == mMonthViewCurrentMonth[1]) {
                        mPaint.setColor(getResources().getColor(R.color.text_white));
                    }

                    mPaint.setTextSize(getResources().getDimension(R.dimen.text_large));

                    // 画出对应的日期
                    if (tcal.get(Calendar.DAY_OF_MONTH)<10) {
                        canvas.drawText(String.valueOf(tcal.getTime().getDate()), nLeft + nCellWidth / 2 - getResources().getDimensionPixelSize(R.dimen.text_large) * .3f, nTop + nCellHeight / 2 + getResources().getDimensionPixelSize(R.dimen.text_large) * .4f, mPaint);
                    } else {
                        canvas.drawText(String.valueOf(tcal.getTime().getDate()), nLeft + nCellWidth / 2 - getResources().getDimensionPixelSize(R.dimen.text_large) * .6f, nTop + nCellHeight / 2 + getResources().getDimensionPixelSize(R.dimen.text_large) * .4f, mPaint);
                    }

                    tcal.add(Calendar.DATE, 1);
                }
            }
            tcal.add(Calendar.DATE, -42);
        } else if (getHeight() == heightHintLow()) {    // 隐藏两层高度
            int nCellWidth  = (mTotalWidth-mTotalMargin*2)/7;
            int nCellHeight = (mTotalHeight-mTotalMargin*2)/6;
            float startPosX = mTotalMargin;
            float startPosY = mTotalMargin;
            float nTop = startPosY;
            Calendar tcal = mCalStartDate[1];
            // Jumps straight to the selected row; after seven daily steps the start date is 7 days
            // further on, so it goes back by mFocusLineStartPos+7.
            tcal.add(Calendar.DATE, mFocusLineStartPos);
            for (int k = 0; k < 7; k++) {
                int ntmp = tcal.get(Calendar.MONTH);

                float nLeft = k * nCellWidth + startPosX + mTotalMargin;

                if (ntmp == mMonthViewCurrentMonth[1]) {
                    if (equalsDate(mCalSelected.getTime(), tcal.getTime())) {
                        mPaint.setColor(getResources().getColor(R.color.calender_green_v1dot5));
                    } else if (equalsDate(mCalToday.getTime(), tcal.getTime())) {
                        mPaint.setColor(getResources().getColor(R.color.calender_gray_v1dot5));
                    } else {
                        mPaint.setColor(getResources().getColor(R.color.text_white));
                    }
                    RectF r = new RectF(nLeft, nTop, nLeft + nCellWidth, nTop + nCellHeight);
                    canvas.drawCircle(nCellWidth/2 + nLeft, nCellHeight/2 + nTop, (r.bottom - r.top) / 2.0f, mPaint);
                }

                // 设置字的颜色
                if (ntmp == mMonthViewCurrentMonth[1]) {
                    // 当月字颜色
                    mPaint.setColor(getResources().getColor(R.color.text_gray_3));
                } else {
                    mPaint.setColor(getResources().getColor(R.color.light_gray));
                }
                if (equalsDate(mCalSelected.getTime(), tcal.getTime()) && ntmp == mMonthViewCurrentMonth[1]) {
                    mPaint.setColor(getResources().getColor(R.color.text_white));
                }
                if (equalsDate(mCalToday.getTime(), tcal.getTime()) && ntmp == mMonthViewCurrentMonth[1]) {
                    mPaint.setColor(getResources().getColor(R.color.text_white));
                }

                mPaint.setTextSize(getResources().getDimension(R.dimen.text_large));

                // 画出对应的日期
                if (tcal.get(Calendar.DAY_OF_MONTH)<10) {
                    canvas.drawText(String.valueOf(tcal.getTime().getDate()), nLeft + nCellWidth / 2 - getResources().getDimensionPixelSize(R.dimen.text_large) * .3f, nTop + nCellHeight / 2 + getResources().getDimensionPixelSize(R.dimen.text_large) * .4f, mPaint);
                } else {
                    canvas.drawText(String.valueOf(tcal.getTime().getDate()), nLeft + nCellWidth / 2 - getResources().getDimensionPixelSize(R.dimen.text_large) * .6f, nTop + nCellHeight / 2 + getResources().getDimensionPixelSize(R.dimen.text_large) * .4f, mPaint);
                }

                tcal.add(Calendar.DATE, 1);
            }
            tcal.add(Calendar.DATE, 0-mFocusLineStartPos-7);
        }
    }

    /**
     * Full height; below it onDraw stops showing all pages and a touch requests a restore.
     */
    public int heightHint() {
        return mTotalHeight;
    }
    public int heightHintLow() {
        // One row plus margins: with height 396 and margin 6, (396-12)/6 + 12 = 76px.
        int ndResult = mTotalHeight;
        ndResult -= mTotalMargin*2;

        return ndResult/6+mTotalMargin*2;
    }

    /**
     * gestureDetor的一些方法.
     */


    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true marks the down event as handled, so onTouchEvent returns true for it and
        // the view keeps receiving the move and up events that drive dragging.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings are judged in onTouchEvent from the drag offset and elapsed time instead.
        return false;
    }


    /**
     *  触屏事件
     * */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base handler's result is ignored; the return value comes from the gesture detector.
        super.onTouchEvent(event);
        switch(event.getAction())
        {

            case MotionEvent.ACTION_DOWN:
                // While the view is shrunk, any touch only asks the listener to restore full size
                // and is consumed; without a listener it falls through to normal dragging.
                if (getHeight()<heightHint()) {
                    if (updateCallBack != null) {
                        updateCallBack.restoreNormalSize();
                        return true;
                    }
                }

                mPreviousX = event.getX();
                mPreviousY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (getHeight()<heightHint()) {
                    if (updateCallBack != null) {
                        updateCallBack.restoreNormalSize();
                        return true;
                    }
                }

                // Tracks the largest per-event step so a tap can be told apart from a drag that
                // returned to its start.
                if (Math.abs(event.getX() - mPreviousX) > mMaxMoveX) {
                    mMaxMoveX = Math.abs(event.getX() - mPreviousX);
                }
                if (Math.abs(event.getY() - mPreviousY) > mMaxMoveY) {
                    mMaxMoveY = Math.abs(event.getY() - mPreviousY);
                }
                mStartPosX += event.getX() - mPreviousX;
                // Clamping keeps at most one neighbouring page in view.
                if (mStartPosX < 0-mTotalWidth) mStartPosX = 0-mTotalWidth;
                else if (mStartPosX > mTotalWidth) mStartPosX = mTotalWidth;
                mStartPosY += event.getY() - mPreviousY;
                mPreviousX = event.getX();
                mPreviousY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                if (getHeight()<heightHint()) {
                    if (updateCallBack != null) {
                        updateCallBack.restoreNormalSize();
                        return true;
                    }
                }


                int nTargetX = 0;

                // 快滑动，直接翻页
                if ((event.getEventTime() - event.getDownTime() < 2000)
                        && Math.abs(mStartPosX) > 120
                        && Math.abs(mStartPosX) > Math.abs(mStartPosY)) {
                    if (mStartPosX < 0) {
                        mMoveDirect = 1;
                        nTargetX = -mTotalWidth;
                    } else {
                        mMoveDirect = -1;
                        nTargetX = mTotalWidth;
                    }
                } else if (Math.abs(mStartPosX) > mTotalWidth/2) {  // 慢滑动，滑过一半
                    if (mStartPosX < 0) {
                        mMoveDirect = 1;
                        nTargetX = -mTotalWidth;
                    } else {
                        mMoveDirect = -1;
                        nTargetX = mTotalWidth;
                    }
                } else {
                    mMoveDirect = 0;
                    nTargetX = 0;
                }
                // A remaining distance of a full page or more shifts months at once; otherwise
                // MoveFlash slides and shifts at its end.
                if ((int)Math.abs(nTargetX-mStartPosX) >= mTotalWidth) {
                    if (mMoveDirect == 1) {
                        MoveDateRight();
                    } else if (mMoveDirect == -1) {
                        MoveDateLeft();
                    }
                    mStartPosX = 0;
                    mStartPosY = 0;
                } else {
                    MoveFlash(nTargetX);
                }


                // 单击选中当月日期
                if (Math.abs(mStartPosX)<30 && Math.abs(mStartPosY)<30 && mMaxMoveX < 100.0f && mMaxMoveY < 100.0f) {
                    int nCellWidth  = (mTotalWidth-mTotalMargin*2)/7;
                    int nCellHeight = (mTotalHeight-mTotalMargin*2)/6;

                    // Cell from touch position: with margin 6 and 100px cells, x 256 gives column
                    // 2.
                    int nColIndex = (int)(event.getX() - mTotalMargin) / nCellWidth;
                    int nRowIndex = (int)(event.getY() - mTotalMargin) / nCellHeight;

                    // 获得当前月的起始日期
                    Calendar tcal = mCalStartDate[1];
                    // The centre page's start moves to the tapped cell and moves back by the same
                    // amount afterwards; only days of the shown month can be selected, and taps on
                    // filler days change nothing.
                    tcal.add(Calendar.DATE, nColIndex+nRowIndex*7);
                    if (tcal.get(Calendar.MONTH) == mMonthViewCurrentMonth[1]) {
                        mCalSelected.set(tcal.get(Calendar.YEAR), tcal.get(Calendar.MONTH), tcal.get(Calendar.DAY_OF_MONTH));
                        updateFocuseLineStatePos();
                        if (updateCallBack != null) {
                            updateCallBack.calenderSelectDayChange();
                        }
                    }
                    tcal.add(Calendar.DATE, 0-(nColIndex+nRowIndex*7));
                }

                // Reset so that the next gesture's first step always exceeds the -1 maximum.
                mMaxMoveX = -1;
                mMaxMoveY = -1;
                mPreviousX = 0;
                mPreviousY = 0;

                break;
        }

        //将触屏动作交给手势识别器处理
        return mGestureDetector.onTouchEvent(event);
    }
}
