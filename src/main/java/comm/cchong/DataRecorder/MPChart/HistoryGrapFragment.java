/*
 * Builds a history screen of line-chart cards, one for each measurement or exercise key in
 * mTypeList, covering a day, week, month or year window picked by four buttons. Each reloadData
 * empties the card container, locks the buttons and, on a short delayed post, runs addCharts.
 * addCharts turns the window into a begin-date string and asks ChartDataBuilder for each present
 * key's series and summary, optionally adding a swipeable record list. The list, flags and theme
 * fields must be set before the views are built. When exactly one type is shown, addCharts also
 * wires buttons that measure, enter data by hand, switch chart kind or open the workout.
 */
package comm.cchong.DataRecorder.MPChart;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseFragment.CCCheckNetworkFragment;
import comm.cchong.Common.View.swipelistview.SwipeListView;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.HealthPlan.vision.VisionTrainExericeActivity;
import comm.cchong.HealthPlan.loseWeight.LoseWeightTrainExericeActivity;
import comm.cchong.HealthPlan.vision.VisionTrainBlindMoveActivity;
import comm.cchong.HealthPlan.vision.VisionTrainCloseTwoEyeActivity;
import comm.cchong.HealthPlan.vision.VisionTrainFocusActivity;
import comm.cchong.HealthPlan.vision.VisionTrainLeftRightBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainRandomBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainTwoObjectActivity;
import comm.cchong.HealthPlan.vision.VisionTrainUpDownBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainZayanActivity;
import comm.cchong.HealthPlan.workout.FastExeActivity;
import comm.cchong.HealthPlan.workout.NeckExeActivity;
import comm.cchong.HealthPlan.workout.WorkoutLevelActivity;
import comm.cchong.Measure.BodyWaveActivity;
import comm.cchong.Measure.bloodpressure.BloodPressureDirectMeasureActivity;
import comm.cchong.Measure.breatheRate.BreathRateDirectMeasureActivity;
import comm.cchong.Measure.heartrate.HeartRateDirectMeasureActivity;
import comm.cchong.Measure.listening.ListenDirectMeasureActivity;
import comm.cchong.Measure.lungsbreathe.LungsBreathDirectMeasureActivity;
import comm.cchong.Measure.oxygen.OxygenDirectMeasureActivity;
import comm.cchong.Measure.vision.VisionColorGameActivity;
import comm.cchong.Measure.vision.VisionSemangActivity;
import comm.cchong.Measure.vision.VisionSeruoActivity;
import comm.cchong.Measure.vision.VisionValueActivity;
import comm.cchong.Measure.xinli.XinliKangyaDirectMeasureActivity;
import comm.cchong.Measure.xinli.XinliYiyuDirectMeasureActivity;
import comm.cchong.Measure.xinli.XinliZibiDirectMeasureActivity;
import comm.cchong.PersonCenter.Account.BmiCalActivity;
import comm.cchong.PersonCenter.Account.FatRateCalActivity;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;

import app.storage.CheckupDataAccess;
import app.health.view.MeasureDialogs;
import app.health.view.ChoiceDialog;
import app.health.view.ChartDataBuilder;
import app.health.checkup.adapter.SyncListener;
import app.health.checkup.adapter.RecordListAdapter;
import app.health.view.NumberUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Fragment whose layout comes from the ContentView annotation and whose card area is rebuilt from
 * scratch on every onResume and every mode click. State is spread over public fields that several
 * methods read in turn: mTypeList decides which cards exist and where every button routes, mMode
 * decides the time window, and mTitleSelColor, mHeaderBarResID and mChartTextColor carry the theme
 * chosen in initView into disableBtns, restoreBtns, addCharts and initChart.
 */
@ContentView(id = R.layout.fragment_data_grap)
public class HistoryGrapFragment extends CCCheckNetworkFragment {

    /**
     * Keeps the caller's list object itself, so when the list is empty, addCharts' default filling
     * adds entries to that same list. A call made before the fragment resumes shapes the first
     * build; a later call only shows after the next reloadData.
     */
    public void setTypeList(ArrayList<String> typeList) {
        mTypeList = typeList;
    }

    /**
     * When true, initDataList appends a record list under each measurement card on every build.
     * Exercise cards made by createExeListItem never get a list, because that path does not call
     * initDataList.
     */
    public void setShowList(boolean b) {
        mShowList = b;
    }

    /**
     * Gates the whole single-type button setup at the end of addCharts. When false, even a
     * one-type screen leaves the action bar and the mMeasure, mInput and mWorkout views as they
     * already were.
     */
    public void setShowTitlebar(boolean b) {
        mShowTitlebar = b;
    }

    /**
     * Read in two places only: initView's delayed post, which picks the header layout and colors,
     * and initChart, which picks the chart width and background. Flipping it after initView has
     * run changes chart sizing and background on the next build, but not the header layout or the
     * selection color.
     */
    public void setRedMode(boolean b) {
        mbRedMode = b;
    }

    /**
     * Every card block, every createExeListItem call and every routing method tests membership
     * with contains, so the order of keys in this list never changes which card or route is
     * chosen. Its size() decides whether cards show a titled, clickable header (more than one
     * entry) and whether the single-type buttons are set up (exactly one). Example: a list holding
     * "weight" twice has size 2. It yields one weight card with a title and click-through, and the
     * single-type setup is skipped.
     */
    public ArrayList<String> mTypeList = new ArrayList<String>();
    public boolean mShowList = false;
    public boolean mShowTitlebar = true;
    /**
     * Defaults to the red theme. The flag takes effect through the theme fields that initView's
     * post fills in, not by being read during each build.
     */
    public boolean mbRedMode = true;

    /**
     * Divider views and the title container whose backgrounds initView's post recolors, red in the
     * red theme and stroke-colored otherwise.
     */
    @ViewBinding(id = R.id.title_line_1)
    public View mTitleLine1;
    @ViewBinding(id = R.id.title_line_2)
    public View mTitleLine2;
    @ViewBinding(id = R.id.title_line_3)
    public View mTitleLine3;
    @ViewBinding(id = R.id.title_ly)
    public View mTitleLayout;

    /**
     * The four window buttons. A click sets mMode and reloads. disableBtns and restoreBtns then
     * drive their enabled state and colors around each rebuild.
     */
    @ViewBinding(id = R.id.btn_day)
    public TextView mBtnDay;
    @ViewBinding(id = R.id.btn_week)
    public TextView mBtnWeek;
    @ViewBinding(id = R.id.btn_month)
    public TextView mBtnMonth;
    @ViewBinding(id = R.id.btn_year)
    public TextView mBtnYear;
    /**
     * Shown by reloadData before the delayed build and hidden again once addCharts returns,
     * whether or not it failed inside.
     */
    @ViewBinding(id = R.id.loading)
    public View mLoading;

    /**
     * In-page twins of the action bar buttons. addCharts makes them visible and gives them
     * listeners only on a single-type screen with mShowTitlebar set, using the same targets as the
     * matching action bar buttons.
     */
    @ViewBinding(id = R.id.measure)
    public TextView mMeasure;
    @ViewBinding(id = R.id.workout)
    public TextView mWorkout;
    @ViewBinding(id = R.id.input)
    public TextView mInput;

    /**
     * Mode codes compared by value in getBeginDateByMode and restoreBtns. DAY_MODE has no branch
     * in getBeginDateByMode, so the day window begins on the current date.
     */
    public final int DAY_MODE = 1;
    public final int WEEK_MODE = 2;
    public final int MONTH_MODE = 3;
    public final int YEAR_MODE = 4;

    /**
     * Starts at WEEK_MODE, so the first build after resuming covers the past seven days. Nothing
     * resets it, so a chosen mode survives later onResume reloads of the same fragment instance.
     */
    public int mMode = WEEK_MODE;
    /**
     * Accent color. Unselected buttons use it as text color, and the selected button as its fill.
     * It starts as plain red and initView's post replaces it with the red or gray resource color.
     */
    public int mTitleSelColor = Color.RED;
    /**
     * Layout inflated for every card. The card code casts its root to LinearLayout and looks up
     * header_icon, header_title, header_header, data_result and the four data_ summary fields by
     * id, so any replacement layout must provide the same structure.
     */
    public int mHeaderBarResID = R.layout.view_data_curve_header;
    /**
     * One color shared by chart text, grid, border, description and limit lines. It is also handed
     * to ChartDataBuilder, so the generated series follow the theme too.
     */
    public int mChartTextColor = Color.WHITE;

    private void setModeByData(){
        if(mTypeList.size()==0){
            return;
        }
        String type = mTypeList.get(0);
        mTypeList.size();
    }

    /**
     * Attaches the four mode listeners right after the base class has set up the root, then posts
     * the theming step 10 ms later on the main looper. reloadData, run from onResume, posts
     * addCharts with the same 10 ms delay on the main thread's queue. Because initView posts
     * first, the theme fields are filled before the first build reads mHeaderBarResID and
     * mChartTextColor.
     */
    @Override
    public void initView(View root) {
        super.initView(root);

        // A mode change rebuilds every card, because each chart, summary and list depends on the
        // begin date. The button just clicked ends up disabled in restoreBtns, so clicking it
        // again cannot happen.
        mBtnDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMode = DAY_MODE;
                reloadData();
            }
        });
        mBtnWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMode = WEEK_MODE;
                reloadData();
            }
        });
        mBtnMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMode = MONTH_MODE;
                reloadData();
            }
        });
        mBtnYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMode = YEAR_MODE;
                reloadData();
            }
        });

        // Delayed by 10 ms on the main looper. The dividers and title box are bound views, so
        // recoloring them needs initView's binding to be done first.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                setModeByData();
                // refresh by red mode
                if(mbRedMode){
                    // Red theme: red accent, the default curve header layout and white chart text,
                    // a red-bordered title box and red dividers.
                    mTitleSelColor = getResources().getColor(R.color.text_red);
                    mHeaderBarResID = R.layout.view_data_curve_header;
                    mChartTextColor = Color.WHITE;
                    mTitleLayout.setBackgroundResource(R.drawable.border_text_view_red);
                    mTitleLine1.setBackgroundColor(getResources().getColor(R.color.text_red));
                    mTitleLine2.setBackgroundColor(getResources().getColor(R.color.text_red));
                    mTitleLine3.setBackgroundColor(getResources().getColor(R.color.text_red));
                }
                else{
                    // Gray theme: gray accent and chart text, the white header layout variant, a
                    // plain-bordered title box and stroke-colored dividers. This choice changes
                    // which layout every later card is inflated from.
                    mTitleSelColor = getResources().getColor(com.fennonex.cardioface.R.color.text_gray);
                    mHeaderBarResID = R.layout.view_data_curve_header_white;
                    mChartTextColor = getResources().getColor(com.fennonex.cardioface.R.color.text_gray);
                    mTitleLayout.setBackgroundResource(R.drawable.border_text_view);
                    mTitleLine1.setBackgroundColor(getResources().getColor(R.color.stroke_default));
                    mTitleLine2.setBackgroundColor(getResources().getColor(R.color.stroke_default));
                    mTitleLine3.setBackgroundColor(getResources().getColor(R.color.stroke_default));
                }


            }
        }, 10);
    }

    /**
     * Locks all four buttons while a build is pending, so a mode click cannot start a second
     * reload before the first delayed addCharts has run. It draws all of them in the unselected
     * look.
     */
    private void disableBtns(){
        mBtnDay.setEnabled(false);
        mBtnWeek.setEnabled(false);
        mBtnMonth.setEnabled(false);
        mBtnYear.setEnabled(false);
        mBtnDay.setBackgroundColor(Color.WHITE);
        mBtnWeek.setBackgroundColor(Color.WHITE);
        mBtnMonth.setBackgroundColor(Color.WHITE);
        mBtnYear.setBackgroundColor(Color.WHITE);
        // Uses whatever mTitleSelColor holds at the moment of the call. The value changes once
        // initView's post has run.
        mBtnDay.setTextColor(mTitleSelColor);
        mBtnWeek.setTextColor(mTitleSelColor);
        mBtnMonth.setTextColor(mTitleSelColor);
        mBtnYear.setTextColor(mTitleSelColor);

    }

    /**
     * Puts every button back in its unselected, clickable state, then marks the active mode. It
     * runs after addCharts in the same posted task, so the buttons unlock even when a card failed
     * to build.
     */
    private void restoreBtns() {

        // make other btn enable
        mBtnDay.setEnabled(true);
        mBtnWeek.setEnabled(true);
        mBtnMonth.setEnabled(true);
        mBtnYear.setEnabled(true);
        mBtnDay.setBackgroundColor(Color.WHITE);
        mBtnWeek.setBackgroundColor(Color.WHITE);
        mBtnMonth.setBackgroundColor(Color.WHITE);
        mBtnYear.setBackgroundColor(Color.WHITE);
        mBtnDay.setTextColor(mTitleSelColor);
        mBtnWeek.setTextColor(mTitleSelColor);
        mBtnMonth.setTextColor(mTitleSelColor);
        mBtnYear.setTextColor(mTitleSelColor);

        // highlight the current mode
        if(mMode == DAY_MODE){
            // The active button is disabled and inverted, with an accent fill and white text. An
            // mMode outside 1 to 4 matches no branch and leaves all four looking unselected and
            // clickable.
            mBtnDay.setEnabled(false);
            mBtnDay.setBackgroundColor(mTitleSelColor);
            mBtnDay.setTextColor(Color.WHITE);
        }
        else if(mMode == WEEK_MODE){
            mBtnWeek.setEnabled(false);
            mBtnWeek.setBackgroundColor(mTitleSelColor);
            mBtnWeek.setTextColor(Color.WHITE);
        }
        else if(mMode == MONTH_MODE){
            mBtnMonth.setEnabled(false);
            mBtnMonth.setBackgroundColor(mTitleSelColor);
            mBtnMonth.setTextColor(Color.WHITE);
        }
        else if(mMode == YEAR_MODE){
            mBtnYear.setEnabled(false);
            mBtnYear.setBackgroundColor(mTitleSelColor);
            mBtnYear.setTextColor(Color.WHITE);
        }

    }

    /**
     * Counts back from the current date and time with Calendar.add, then formats year, month and
     * day joined by hyphens. Calendar.add carries across month and year boundaries. In week mode,
     * the 3rd of a month gives a day late in the previous month. In month mode, the 31st after a
     * 30-day month is clamped to that month's 30th.
     */
    private String getBeginDateByMode(int mode) {

        Calendar calendar = Calendar.getInstance();

        // Seven days back, so the week window covers the current day plus the seven before it, as
        // far as the consumers compare by day.
        if(mode == WEEK_MODE){
            calendar.add(Calendar.DAY_OF_MONTH, -7);
        }else if(mode == MONTH_MODE){
            // Steps back one calendar month rather than a fixed number of days, so the window
            // length follows the length of the previous month.
            calendar.add(Calendar.MONTH, -1);
        }else if(mode == YEAR_MODE){
            calendar.add(Calendar.YEAR, -1);
        }

        // Calendar.MONTH is zero-based, hence the +1. The first month yields 1 before
        // NumberUtil.LeftPad_Tow_Zero. Calendar.DATE is the day of the month. The result is handed
        // unchanged to ChartDataBuilder, RecordListAdapter and generateExeLine.
        String beginDate = calendar.get(Calendar.YEAR)+
                "-"+NumberUtil.LeftPad_Tow_Zero(calendar.get(Calendar.MONTH)+1)+
                "-"+NumberUtil.LeftPad_Tow_Zero(calendar.get(Calendar.DATE));

        return beginDate;
    }

    /**
     * Builds every card into the container that reloadData has just emptied. Each measurement
     * block follows the same steps: inflate the themed header, fill or hide its title, summarize
     * the data, create and size a LineChart, load its data, adjust the axes, attach the chart, set
     * margins, add the card and optionally a record list. Exercise cards come next through
     * createExeListItem. Last comes the single-type button setup.
     */
    private void addCharts() {
        Resources res = getActivity().getResources();
        // Stroke width in pixels from a dimension resource. It is the limit-line width, and two or
        // three times it gives each limit line's dash and gap lengths. For a 2 px stroke, the
        // blood pressure lines have 6 px dashes with 6 px gaps.
        int line_width = res.getDimensionPixelSize(com.fennonex.cardioface.R.dimen.bkg_stroke);

        // Everything below sits in one try. An exception in any card keeps the cards already
        // added, skips the remaining cards and the button setup, and is only printed. Nothing
        // propagates, so reloadData still hides the loading view and restores the buttons.
        try {

            // no types given: show all data types
            if(mTypeList.size() == 0){
                // Filled only while the list is empty. After the first build the list holds 20
                // entries and is never refilled. fatPercent, stepCounterValue and all exercise
                // keys are not in this default set, so they appear only when given explicitly.
                // With 20 entries the single-type button setup cannot run.
                mTypeList.add("bloodPressure");
                mTypeList.add("bmi");
                mTypeList.add("temperature");
                mTypeList.add("heartRate");
                mTypeList.add("visionValue");
                mTypeList.add("visionSemang");
                mTypeList.add("visonSeruo");
                mTypeList.add("visonColorGame");
                mTypeList.add("listen");


                mTypeList.add("breathRate");
                mTypeList.add("lungsBreath");
                mTypeList.add("oxygen");
                mTypeList.add("xinliKangya");
                mTypeList.add("xinliYiyu");
                mTypeList.add("xinliZibi");

                mTypeList.add("stature");
                mTypeList.add("weight");
                mTypeList.add("waistCircum");
                mTypeList.add("glucose");
                mTypeList.add("kkk");
            }


            // Cards are appended in the fixed order of the blocks below, not in the order of
            // mTypeList.
            ViewGroup llAddGraph = (ViewGroup) findViewById(R.id.fragment_ehr_datacards_container);

            // Computed once per build and shared by every card, list and exercise line, so all of
            // them cover the same window.
            String beginDate = getBeginDateByMode(mMode);

            // Blood pressure card. It is the template that the later measurement blocks repeat
            // with their own icon, strings, padding and limit lines.
            if(mTypeList.contains("bloodPressure")){
                // Inflated without a parent, so the root's XML layout attributes are not applied.
                // Only initHeaderBottom sets explicit layout params, and only on multi-type
                // screens.
                LinearLayout header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
                // On a multi-type screen the header shows the icon and title, and a tap opens
                // HistoryGrapActivity's blood pressure variant. On a single-type screen the
                // header_header part is hidden and the card has no click handler.
                if(mTypeList.size() > 1){
                    ImageView headerIcon = (ImageView) header.findViewById(R.id.header_icon);
                    headerIcon.setImageResource(R.drawable.bloodpressure);
                    TextView title = (TextView) header.findViewById(R.id.header_title);
                    title.setText(getResources().getString(R.string.cc_data_bloodpress));
                    header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HistoryGrapActivity.openHistoryGrapActivity_BloodPressure(getActivity());
                        }
                    });
                }else{
                    header.findViewById(R.id.header_header).setVisibility(View.GONE);
                }
                // Fills the current, average, maximum and minimum fields from the same begin date,
                // or hides the whole data_result block when ChartDataBuilder returns no summary.
                initHeaderData(header, "bloodPressure", beginDate);
                // A new chart each build. The previous charts leave with reloadData's
                // removeAllViews, so no chart instance is reused across modes.
                LineChart chartView = new LineChart(getActivity());
                initChart(chartView, true);

                // The key selects the stored records. The next three strings are the chart
                // description and the names of the high and low series. The begin date limits the
                // range, and the text color styles the series.
                LineData lineData = ChartDataBuilder
                        .getInstance(getActivity())
                        .generateDataLine(getActivity(), "bloodPressure",
                                getResources().getString(R.string.cc_data_bloodpress),
                                getResources().getString(R.string.cc_data_bloodpress_high),
                                getResources().getString(R.string.cc_data_bloodpress_low),
                                beginDate, mChartTextColor);
                chartView.setData(lineData);

                // Two dashed horizontal limit lines at 140 and 90, labelled with the cc_high or
                // cc_low string joined to cc_cordon by a hyphen. They are added to the left axis
                // only.
                YAxis yAxis = chartView.getAxisLeft();
                LimitLine limit1 = new LimitLine(140f, "");
                limit1.setLineWidth(line_width);
                limit1.enableDashedLine(line_width * 3, line_width * 3, 0f);
                limit1.setLabel(getResources().getString(R.string.cc_high)+"-"+getResources().getString(R.string.cc_cordon));
                limit1.setLineColor(mChartTextColor);

                LimitLine limit2 = new LimitLine(90f, "");
                limit2.setLineWidth(line_width);
                limit2.enableDashedLine(line_width * 3, line_width * 3, 0f);
                limit2.setLabel(getResources().getString(R.string.cc_low)+"-"+getResources().getString(R.string.cc_cordon));
                limit2.setLineColor(mChartTextColor);

                yAxis.addLimitLine(limit1);
                yAxis.addLimitLine(limit2);
                // The axis range hugs the data with 5 units of padding instead of fixed bounds.
                // For readings from 72 to 138 the axis runs from 67 to 143. setStartAtZero(false)
                // keeps the library from forcing a zero minimum over this value.
                yAxis.setAxisMinValue(lineData.getYMin()-5);
                yAxis.setAxisMaxValue(lineData.getYMax()+5);
                yAxis.setStartAtZero(false);
                yAxis.setGridColor(mChartTextColor);
                yAxis.setTextColor(mChartTextColor);

                // The right axis repeats the left axis range and colors, so both sides show the
                // same scale, though only the left axis carries the limit lines.
                YAxis yAxisRight = chartView.getAxisRight();
                yAxisRight.setAxisMinValue(lineData.getYMin()-5);
                yAxisRight.setAxisMaxValue(lineData.getYMax()+5);
                yAxisRight.setStartAtZero(false);
                yAxisRight.setGridColor(mChartTextColor);
                yAxisRight.setTextColor(mChartTextColor);

                // The chart goes into the header LinearLayout after the inflated children, so it
                // sits below the title and summary. initHeaderBottom then adds the card's bottom
                // spacing.
                header.addView(chartView);
                initHeaderBottom(header);

                // The card is added before initDataList runs, so the optional record list appears
                // directly under its own chart.
                llAddGraph.addView(header);
                // The record list shares the key and begin date, so it lists the same records the
                // chart draws.
                initDataList(llAddGraph, "bloodPressure", beginDate);
            }

            // Glucose card: a single named series with an empty third name, no limit lines, and an
            // axis padded by 0.2 on each side.
            if(mTypeList.contains("glucose")){
                LinearLayout header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
                if(mTypeList.size() > 1){
                    ImageView headerIcon = (ImageView) header.findViewById(R.id.header_icon);
                    headerIcon.setImageResource(R.drawable.xueyeniand);
                    TextView title = (TextView) header.findViewById(R.id.header_title);
                    title.setText(getResources().getString(R.string.cc_data_glucose));

                    header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HistoryGrapActivity.openHistoryGrapActivity_Glucose(getActivity());
                        }
                    });
                }else{
                    header.findViewById(R.id.header_header).setVisibility(View.GONE);
                }
                initHeaderData(header, "glucose", beginDate);
                LineChart chartView = new LineChart(getActivity());
                initChart(chartView, true);

                LineData lineData = ChartDataBuilder
                        .getInstance(getActivity())
                        .generateDataLine(getActivity(),"glucose",
                                getResources().getString(R.string.cc_data_glucose),
                                getResources().getString(R.string.cc_data_glucose),
                                "",
                                beginDate, mChartTextColor);
                chartView.setData(lineData);

                YAxis yAxis = chartView.getAxisLeft();
                // With 0.2 padding, readings from 5.1 to 6.3 give an axis from 4.9 to 6.5. Fixed
                // padding suits values of this size, where the 5-unit padding of other cards would
                // flatten the curve.
                yAxis.setAxisMinValue(lineData.getYMin()-0.2f);
                yAxis.setAxisMaxValue(lineData.getYMax()+0.2f);
                yAxis.setStartAtZero(false);
                yAxis.setGridColor(mChartTextColor);
                yAxis.setTextColor(mChartTextColor);

                YAxis yAxisRight = chartView.getAxisRight();
                yAxisRight.setAxisMinValue(lineData.getYMin()-0.2f);
                yAxisRight.setAxisMaxValue(lineData.getYMax()+0.2f);
                yAxisRight.setStartAtZero(false);
                yAxisRight.setGridColor(mChartTextColor);
                yAxisRight.setTextColor(mChartTextColor);

                header.addView(chartView);
                initHeaderBottom(header);

                llAddGraph.addView(header);
                initDataList(llAddGraph, "glucose", beginDate);
            }

            // BMI card, with the same 0.2 padding as glucose plus two limit lines.
            if(mTypeList.contains("bmi")){
                LinearLayout header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
                if(mTypeList.size() > 1){
                    ImageView headerIcon = (ImageView) header.findViewById(R.id.header_icon);
                    headerIcon.setImageResource(R.drawable.tizhizhshu);
                    TextView title = (TextView) header.findViewById(R.id.header_title);
                    title.setText(getResources().getString(R.string.cc_data_bmi));

                    header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HistoryGrapActivity.openHistoryGrapActivity_Bmi(getActivity());
                        }
                    });
                }else{
                    header.findViewById(R.id.header_header).setVisibility(View.GONE);
                }

                initHeaderData(header, "bmi", beginDate);
                LineChart chartView = new LineChart(getActivity());
                initChart(chartView, true);

                LineData lineData = ChartDataBuilder
                        .getInstance(getActivity())
                        .generateDataLine(getActivity(),"bmi",
                                getResources().getString(R.string.cc_data_bmi),
                                getResources().getString(R.string.cc_data_bmi),
                                "",
                                beginDate, mChartTextColor);
                chartView.setData(lineData);

                YAxis yAxis = chartView.getAxisLeft();
                // Limit lines at 24 and 18.5, with dash and gap of twice the stroke width, shorter
                // than the blood pressure dashes.
                LimitLine limit1 = new LimitLine(24f, "");
                limit1.setLineWidth(line_width);
                limit1.enableDashedLine(line_width * 2, line_width * 2, 0f);
                limit1.setLabel(getResources().getString(R.string.cc_high)+"-"+getResources().getString(R.string.cc_cordon));
                limit1.setLineColor(mChartTextColor);

                LimitLine limit2 = new LimitLine(18.5f, "");
                limit2.setLineWidth(line_width);
                limit2.enableDashedLine(line_width * 2, line_width * 2, 0f);
                limit2.setLabel(getResources().getString(R.string.cc_low)+"-"+getResources().getString(R.string.cc_cordon));
                limit2.setLineColor(mChartTextColor);

                yAxis.addLimitLine(limit1);
                yAxis.addLimitLine(limit2);
                // For values from 21.0 to 23.5 the axis spans 20.8 to 23.7, so the 24 line lies
                // outside the drawn range in that case.
                yAxis.setAxisMinValue(lineData.getYMin()-0.2f);
                yAxis.setAxisMaxValue(lineData.getYMax()+0.2f);
                yAxis.setStartAtZero(false);
                yAxis.setGridColor(mChartTextColor);
                yAxis.setTextColor(mChartTextColor);

                YAxis yAxisRight = chartView.getAxisRight();
                yAxisRight.setAxisMinValue(lineData.getYMin()-0.2f);
                yAxisRight.setAxisMaxValue(lineData.getYMax()+0.2f);
                yAxisRight.setStartAtZero(false);
                yAxisRight.setGridColor(mChartTextColor);
                yAxisRight.setTextColor(mChartTextColor);

                header.addView(chartView);
                initHeaderBottom(header);

                llAddGraph.addView(header);
                initDataList(llAddGraph, "bmi", beginDate);
            }

            // Body temperature card, padded by 0.2 with limit lines at 37.2 and 36.3.
            if(mTypeList.contains("temperature")){
                LinearLayout header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
                if(mTypeList.size() > 1){
                    ImageView headerIcon = (ImageView) header.findViewById(R.id.header_icon);
                    headerIcon.setImageResource(R.drawable.tiwen);
                    TextView title = (TextView) header.findViewById(R.id.header_title);
                    title.setText(getResources().getString(R.string.cc_data_temperature));

                    header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HistoryGrapActivity.openHistoryGrapActivity_Temperature(getActivity());
                        }
                    });
                }else{
                    header.findViewById(R.id.header_header).setVisibility(View.GONE);
                }

                initHeaderData(header, "temperature", beginDate);
                LineChart chartView = new LineChart(getActivity());
                initChart(chartView, true);

                LineData lineData = ChartDataBuilder
                        .getInstance(getActivity())
                        .generateDataLine(getActivity(),"temperature",
                                getResources().getString(R.string.cc_data_temperature),
                                getResources().getString(R.string.cc_data_temperature),
                                "",
                                beginDate, mChartTextColor);
                chartView.setData(lineData);

                YAxis yAxis = chartView.getAxisLeft();
                // For readings from 36.5 to 37.0, the 0.2 padding gives an axis from 36.3 to 37.2,
                // exactly the two limit values, so both lines sit on the chart's edges.
                LimitLine limit1 = new LimitLine(37.2f, "");
                limit1.setLineWidth(line_width);
                limit1.enableDashedLine(line_width * 2, line_width * 2, 0f);
                limit1.setLabel(getResources().getString(R.string.cc_high)+"-"+getResources().getString(R.string.cc_cordon));
                limit1.setLineColor(mChartTextColor);

                LimitLine limit2 = new LimitLine(36.3f, "");
                limit2.setLineWidth(line_width);
                limit2.enableDashedLine(line_width * 2, line_width * 2, 0f);
                limit2.setLabel(getResources().getString(R.string.cc_low)+"-"+getResources().getString(R.string.cc_cordon));
                limit2.setLineColor(mChartTextColor);

                yAxis.addLimitLine(limit1);
                yAxis.addLimitLine(limit2);
                // The padding is added to getYMin and getYMax of the loaded data, so the range is
                // computed only after setData has been called.
                yAxis.setAxisMinValue(lineData.getYMin()-0.2f);
                yAxis.setAxisMaxValue(lineData.getYMax()+0.2f);
                yAxis.setStartAtZero(false);
                yAxis.setGridColor(mChartTextColor);
                yAxis.setTextColor(mChartTextColor);

                YAxis yAxisRight = chartView.getAxisRight();
                yAxisRight.setAxisMinValue(lineData.getYMin()-0.2f);
                yAxisRight.setAxisMaxValue(lineData.getYMax()+0.2f);
                yAxisRight.setStartAtZero(false);
                yAxisRight.setGridColor(mChartTextColor);
                yAxisRight.setTextColor(mChartTextColor);

                header.addView(chartView);
                initHeaderBottom(header);

                llAddGraph.addView(header);
                initDataList(llAddGraph, "temperature", beginDate);
            }

            // Heart rate card: limit lines at 95 and 55 and 5 units of padding.
            if(mTypeList.contains("heartRate")){
                LinearLayout header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
                if(mTypeList.size() > 1){
                    ImageView headerIcon = (ImageView) header.findViewById(R.id.header_icon);
                    headerIcon.setImageResource(R.drawable.heartrate);
                    TextView title = (TextView) header.findViewById(R.id.header_title);
                    title.setText(getResources().getString(R.string.cc_data_heartrate));

                    header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HistoryGrapActivity.openHistoryGrapActivity_HeartRate(getActivity());
                        }
                    });
                }else{
                    header.findViewById(R.id.header_header).setVisibility(View.GONE);
                }

                initHeaderData(header, "heartRate", beginDate);
                LineChart chartView = new LineChart(getActivity());
                initChart(chartView, true);

                LineData lineData = ChartDataBuilder
                        .getInstance(getActivity())
                        .generateDataLine(getActivity(),"heartRate",
                                getResources().getString(R.string.cc_data_heartrate),
                                getResources().getString(R.string.cc_data_heartrate),
                                "",
                                beginDate, mChartTextColor );
                chartView.setData(lineData);

                YAxis yAxis = chartView.getAxisLeft();
                // Same 3x dash pattern as blood pressure. For rates from 60 to 88 the axis spans
                // 55 to 93, so the lower line falls on the bottom edge.
                LimitLine limit1 = new LimitLine(95f, "");
                limit1.setLineWidth(line_width);
                limit1.enableDashedLine(line_width*3, line_width*3, 0f);
                limit1.setLabel(getResources().getString(R.string.cc_high)+"-"+getResources().getString(R.string.cc_cordon));
                limit1.setLineColor(mChartTextColor);

                LimitLine limit2 = new LimitLine(55f, "");
                limit2.setLineWidth(line_width);
                limit2.enableDashedLine(line_width*3, line_width*3, 0f);
                limit2.setLabel(getResources().getString(R.string.cc_low)+"-"+getResources().getString(R.string.cc_cordon));
                limit2.setLineColor(mChartTextColor);

                yAxis.addLimitLine(limit1);
                yAxis.addLimitLine(limit2);
                // Left and right axes both get the ±5 range and the theme colors.
                yAxis.setAxisMinValue(lineData.getYMin()-5);
                yAxis.setAxisMaxValue(lineData.getYMax()+5);
                yAxis.setStartAtZero(false);
                yAxis.setGridColor(mChartTextColor);
                yAxis.setTextColor(mChartTextColor);

                YAxis yAxisRight = chartView.getAxisRight();
                yAxisRight.setAxisMinValue(lineData.getYMin()-5);
                yAxisRight.setAxisMaxValue(lineData.getYMax()+5);
                yAxisRight.setStartAtZero(false);
                yAxisRight.setGridColor(mChartTextColor);
                yAxisRight.setTextColor(mChartTextColor);

                header.addView(chartView);
                initHeaderBottom(header);

                llAddGraph.addView(header);
                initDataList(llAddGraph, "heartRate", beginDate);
            }

            // Vision value card, padded by 0.2, with two unlabelled dashed lines at 1.5 and 0.8.
            if(mTypeList.contains("visionValue")){
                LinearLayout header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
                if(mTypeList.size() > 1){
                    ImageView headerIcon = (ImageView) header.findViewById(R.id.header_icon);
                    headerIcon.setImageResource(R.drawable.shilizhi);
                    TextView title = (TextView) header.findViewById(R.id.header_title);
                    title.setText(getResources().getString(R.string.cc_data_vision_value));

                    header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HistoryGrapActivity.openHistoryGrapActivity_VisionValue(getActivity());
                        }
                    });
                }else{
                    header.findViewById(R.id.header_header).setVisibility(View.GONE);
                }

                initHeaderData(header, "visionValue", beginDate);
                LineChart chartView = new LineChart(getActivity());
                initChart(chartView, true);

                LineData lineData = ChartDataBuilder
                        .getInstance(getActivity())
                        .generateDataLine(getActivity(),"visionValue",
                                getResources().getString(R.string.cc_data_vision_value),
                                getResources().getString(R.string.cc_data_vision_value),
                                "",
                                beginDate, mChartTextColor);
                chartView.setData(lineData);

                YAxis yAxis = chartView.getAxisLeft();
                // These limit lines get no label text, unlike the blood pressure, BMI, temperature
                // and heart rate lines, so only the dashes are drawn.
                LimitLine limit1 = new LimitLine(1.5f, "");
                limit1.setLineWidth(line_width);
                limit1.enableDashedLine(line_width*3, line_width*3, 0f);
                limit1.setLineColor(mChartTextColor);

                LimitLine limit2 = new LimitLine(0.8f, "");
                limit2.setLineWidth(line_width);
                limit2.enableDashedLine(line_width*3, line_width*3, 0f);
                limit2.setLineColor(mChartTextColor);

                yAxis.addLimitLine(limit1);
                yAxis.addLimitLine(limit2);
                yAxis.setAxisMinValue(lineData.getYMin()-0.2f);
                yAxis.setAxisMaxValue(lineData.getYMax()+0.2f);
                yAxis.setStartAtZero(false);
                yAxis.setGridColor(mChartTextColor);
                yAxis.setTextColor(mChartTextColor);

                YAxis yAxisRight = chartView.getAxisRight();
                yAxisRight.setAxisMinValue(lineData.getYMin() - 0.2f);
                yAxisRight.setAxisMaxValue(lineData.getYMax() + 0.2f);
                yAxisRight.setStartAtZero(false);
                yAxisRight.setGridColor(mChartTextColor);
                yAxisRight.setTextColor(mChartTextColor);

                header.addView(chartView);
                initHeaderBottom(header);

                llAddGraph.addView(header);
                initDataList(llAddGraph, "visionValue", beginDate);
            }

            // Vision card with two-state values. Instead of numeric padding and limits, its axes
            // get the normal and abnormal labels from initBooleanChartAxis_Data.
            if(mTypeList.contains("visionSemang")){
                LinearLayout header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
                if(mTypeList.size() > 1){
                    ImageView headerIcon = (ImageView) header.findViewById(R.id.header_icon);
                    headerIcon.setImageResource(R.drawable.semang);
                    TextView title = (TextView) header.findViewById(R.id.header_title);
                    title.setText(getResources().getString(R.string.cc_data_vision_semang));

                    header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HistoryGrapActivity.openHistoryGrapActivity_VisionSemang(getActivity());
                        }
                    });
                }else{
                    header.findViewById(R.id.header_header).setVisibility(View.GONE);
                }
                initHeaderData(header, "visionSemang", beginDate);
                LineChart chartView = new LineChart(getActivity());
                initChart(chartView, true);

                LineData lineData = ChartDataBuilder
                        .getInstance(getActivity())
                        .generateDataLine(getActivity(),"visionSemang",
                                getResources().getString(R.string.cc_data_vision_semang),
                                getResources().getString(R.string.cc_data_vision_semang),
                                "",
                                beginDate, mChartTextColor);
                chartView.setData(lineData);

                // Only the axis labels and grid color are set here. The min and max come from
                // whatever the library and the generated data give.
                initBooleanChartAxis_Data(chartView);

                header.addView(chartView);
                initHeaderBottom(header);

                llAddGraph.addView(header);
                initDataList(llAddGraph, "visionSemang", beginDate);
            }

            // The key is spelled visonSeruo here, in generateDataLine, in initDataList and in
            // every routing check. Matching depends on that exact string, so the default list,
            // callers and stored data must use the same spelling.
            if(mTypeList.contains("visonSeruo")){
                LinearLayout header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
                if(mTypeList.size() > 1){
                    ImageView headerIcon = (ImageView) header.findViewById(R.id.header_icon);
                    headerIcon.setImageResource(R.drawable.seruo);
                    TextView title = (TextView) header.findViewById(R.id.header_title);
                    title.setText(getResources().getString(R.string.cc_data_vision_seruo));

                    header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HistoryGrapActivity.openHistoryGrapActivity_VisionSeruo(getActivity());
                        }
                    });
                }else{
                    header.findViewById(R.id.header_header).setVisibility(View.GONE);
                }
                initHeaderData(header, "visonSeruo", beginDate);
                LineChart chartView = new LineChart(getActivity());
                initChart(chartView, true);

                LineData lineData = ChartDataBuilder
                        .getInstance(getActivity())
                        .generateDataLine(getActivity(),"visonSeruo",
                                getResources().getString(R.string.cc_data_vision_seruo),
                                getResources().getString(R.string.cc_data_vision_seruo),
                                "",
                                beginDate, mChartTextColor);
                chartView.setData(lineData);

                initBooleanChartAxis_Data(chartView);


                header.addView(chartView);
                initHeaderBottom(header);

                llAddGraph.addView(header);
                initDataList(llAddGraph, "visonSeruo", beginDate);
            }

            // Color-game card. It uses the visionValue icon and the cc_measure_vision_tab_5
            // string, and shares the normal and abnormal axis setup with the other two-state
            // cards.
            if(mTypeList.contains("visonColorGame")){
                LinearLayout header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
                if(mTypeList.size() > 1){
                    ImageView headerIcon = (ImageView) header.findViewById(R.id.header_icon);
                    headerIcon.setImageResource(R.drawable.shilizhi);
                    TextView title = (TextView) header.findViewById(R.id.header_title);
                    title.setText(getResources().getString(R.string.cc_measure_vision_tab_5));

                    header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HistoryGrapActivity.openHistoryGrapActivity_ColorGame(getActivity());
                        }
                    });
                }else{
                    header.findViewById(R.id.header_header).setVisibility(View.GONE);
                }
                initHeaderData(header, "visonColorGame", beginDate);
                LineChart chartView = new LineChart(getActivity());
                initChart(chartView, true);

                LineData lineData = ChartDataBuilder
                        .getInstance(getActivity())
                        .generateDataLine(getActivity(),"visonColorGame",
                                getResources().getString(R.string.cc_measure_vision_tab_5),
                                getResources().getString(R.string.cc_measure_vision_tab_5),
                                "",
                                beginDate, mChartTextColor);
                chartView.setData(lineData);

                initBooleanChartAxis_Data(chartView);


                header.addView(chartView);
                initHeaderBottom(header);

                llAddGraph.addView(header);
                initDataList(llAddGraph, "visonColorGame", beginDate);
            }


            // Hearing card: its two series are named with cc_low first and cc_high second, the
            // reverse of the blood pressure order. The axis is padded by 100 on each side.
            if(mTypeList.contains("listen")){
                LinearLayout header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
                if(mTypeList.size() > 1){
                    ImageView headerIcon = (ImageView) header.findViewById(R.id.header_icon);
                    headerIcon.setImageResource(R.drawable.hearing);
                    TextView title = (TextView) header.findViewById(R.id.header_title);
                    title.setText(getResources().getString(R.string.cc_data_listen));

                    header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HistoryGrapActivity.openHistoryGrapActivity_Listen(getActivity());
                        }
                    });
                }else{
                    header.findViewById(R.id.header_header).setVisibility(View.GONE);
                }
                initHeaderData(header, "listen", beginDate);
                LineChart chartView = new LineChart(getActivity());
                initChart(chartView, true);

                LineData lineData = ChartDataBuilder
                        .getInstance(getActivity())
                        .generateDataLine(getActivity(),"listen",
                                getResources().getString(R.string.cc_data_listen),
                                getResources().getString(R.string.cc_low),
                                getResources().getString(R.string.cc_high),
                                beginDate, mChartTextColor);
                chartView.setData(lineData);

                YAxis yAxis = chartView.getAxisLeft();
                // With ±100 padding, values from 250 to 8000 give an axis from 150 to 8100. The
                // padding is fixed in units, so it is relatively small for wide ranges.
                yAxis.setAxisMinValue(lineData.getYMin()-100);
                yAxis.setAxisMaxValue(lineData.getYMax() + 100);
                yAxis.setStartAtZero(false);
                yAxis.setGridColor(mChartTextColor);
                yAxis.setTextColor(mChartTextColor);

                YAxis yAxisRight = chartView.getAxisRight();
                yAxisRight.setAxisMinValue(lineData.getYMin() - 100);
                yAxisRight.setAxisMaxValue(lineData.getYMax() + 100);
                yAxisRight.setStartAtZero(false);
                yAxisRight.setGridColor(mChartTextColor);
                yAxisRight.setTextColor(mChartTextColor);

                header.addView(chartView);
                initHeaderBottom(header);

                llAddGraph.addView(header);
                initDataList(llAddGraph, "listen", beginDate);
            }

            // Breathing-rate card with 5 units of padding and no limit lines. For rates from 14 to
            // 20 the axis runs from 9 to 25.
            if(mTypeList.contains("breathRate")){
                LinearLayout header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
                if(mTypeList.size() > 1){
                    ImageView headerIcon = (ImageView) header.findViewById(R.id.header_icon);
                    headerIcon.setImageResource(R.drawable.fvc);
                    TextView title = (TextView) header.findViewById(R.id.header_title);
                    title.setText(getResources().getString(R.string.cc_data_breathrate));

                    header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HistoryGrapActivity.openHistoryGrapActivity_BreathRate(getActivity());
                        }
                    });
                }else{
                    header.findViewById(R.id.header_header).setVisibility(View.GONE);
                }
                initHeaderData(header, "breathRate", beginDate);
                LineChart chartView = new LineChart(getActivity());
                initChart(chartView, true);

                LineData lineData = ChartDataBuilder
                        .getInstance(getActivity())
                        .generateDataLine(getActivity(),"breathRate",
                                getResources().getString(R.string.cc_data_breathrate),
                                getResources().getString(R.string.cc_data_breathrate),
                                "",
                                beginDate, mChartTextColor);
                chartView.setData(lineData);

                YAxis yAxis = chartView.getAxisLeft();
                yAxis.setAxisMinValue(lineData.getYMin()-5);
                yAxis.setAxisMaxValue(lineData.getYMax() + 5);
                yAxis.setStartAtZero(false);
                yAxis.setGridColor(mChartTextColor);
                yAxis.setTextColor(mChartTextColor);

                YAxis yAxisRight = chartView.getAxisRight();
                yAxisRight.setAxisMinValue(lineData.getYMin() - 5);
                yAxisRight.setAxisMaxValue(lineData.getYMax() + 5);
                yAxisRight.setStartAtZero(false);
                yAxisRight.setGridColor(mChartTextColor);
                yAxisRight.setTextColor(mChartTextColor);

                header.addView(chartView);
                initHeaderBottom(header);

                llAddGraph.addView(header);
                initDataList(llAddGraph, "breathRate", beginDate);
            }

            // Lung capacity card padded by 100. Values from 2000 to 3200 give an axis from 1900 to
            // 3300.
            if(mTypeList.contains("lungsBreath")){
                LinearLayout header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
                if(mTypeList.size() > 1){
                    ImageView headerIcon = (ImageView) header.findViewById(R.id.header_icon);
                    headerIcon.setImageResource(R.drawable.feihuoliang);
                    TextView title = (TextView) header.findViewById(R.id.header_title);
                    title.setText(getResources().getString(R.string.cc_data_lungsbreath));

                    header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HistoryGrapActivity.openHistoryGrapActivity_LungsBreath(getActivity());
                        }
                    });
                }else{
                    header.findViewById(R.id.header_header).setVisibility(View.GONE);
                }
                initHeaderData(header, "lungsBreath", beginDate);
                LineChart chartView = new LineChart(getActivity());
                initChart(chartView, true);

                LineData lineData = ChartDataBuilder
                        .getInstance(getActivity())
                        .generateDataLine(getActivity(),"lungsBreath",
                                getResources().getString(R.string.cc_data_lungsbreath),
                                getResources().getString(R.string.cc_data_lungsbreath),
                                "",
                                beginDate, mChartTextColor);
                chartView.setData(lineData);

                YAxis yAxis = chartView.getAxisLeft();
                yAxis.setAxisMinValue(lineData.getYMin()-100);
                yAxis.setAxisMaxValue(lineData.getYMax() + 100);
                yAxis.setStartAtZero(false);
                yAxis.setGridColor(mChartTextColor);
                yAxis.setTextColor(mChartTextColor);

                YAxis yAxisRight = chartView.getAxisRight();
                yAxisRight.setAxisMinValue(lineData.getYMin() - 100);
                yAxisRight.setAxisMaxValue(lineData.getYMax() + 100);
                yAxisRight.setStartAtZero(false);
                yAxisRight.setGridColor(mChartTextColor);
                yAxisRight.setTextColor(mChartTextColor);

                header.addView(chartView);
                initHeaderBottom(header);

                llAddGraph.addView(header);
                initDataList(llAddGraph, "lungsBreath", beginDate);
            }

            // Oxygen card with a single dashed line at 90 and 5 units of padding. For values from
            // 94 to 99 the axis spans 89 to 104, which keeps the 90 line in view.
            if(mTypeList.contains("oxygen")){
                LinearLayout header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
                if(mTypeList.size() > 1){
                    ImageView headerIcon = (ImageView) header.findViewById(R.id.header_icon);
                    headerIcon.setImageResource(R.drawable.oxygen);
                    TextView title = (TextView) header.findViewById(R.id.header_title);
                    title.setText(getResources().getString(R.string.cc_data_oxygen));

                    header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HistoryGrapActivity.openHistoryGrapActivity_Oxygen(getActivity());
                        }
                    });
                }else{
                    header.findViewById(R.id.header_header).setVisibility(View.GONE);
                }
                initHeaderData(header, "oxygen", beginDate);
                LineChart chartView = new LineChart(getActivity());
                initChart(chartView, true);

                LineData lineData = ChartDataBuilder
                        .getInstance(getActivity())
                        .generateDataLine(getActivity(),"oxygen",
                                getResources().getString(R.string.cc_data_oxygen),
                                getResources().getString(R.string.cc_data_oxygen),
                                "",
                                beginDate, mChartTextColor);
                chartView.setData(lineData);

                YAxis yAxis = chartView.getAxisLeft();
                LimitLine limit1 = new LimitLine(90f, "");
                limit1.setLineWidth(line_width);
                limit1.enableDashedLine(line_width * 3, line_width *3, 0f);
                limit1.setLineColor(mChartTextColor);

                yAxis.addLimitLine(limit1);
                yAxis.setAxisMinValue(lineData.getYMin()-5);
                yAxis.setAxisMaxValue(lineData.getYMax() + 5);
                yAxis.setStartAtZero(false);
                yAxis.setGridColor(mChartTextColor);
                yAxis.setTextColor(mChartTextColor);

                YAxis yAxisRight = chartView.getAxisRight();
                yAxisRight.setAxisMinValue(lineData.getYMin() - 5);
                yAxisRight.setAxisMaxValue(lineData.getYMax() + 5);
                yAxisRight.setStartAtZero(false);
                yAxisRight.setGridColor(mChartTextColor);
                yAxisRight.setTextColor(mChartTextColor);

                header.addView(chartView);
                initHeaderBottom(header);

                llAddGraph.addView(header);
                initDataList(llAddGraph, "oxygen", beginDate);
            }

            // Numeric psychology card with 5 units of padding and no limit lines.
            if(mTypeList.contains("xinliKangya")){
                LinearLayout header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
                if(mTypeList.size() > 1){
                    ImageView headerIcon = (ImageView) header.findViewById(R.id.header_icon);
                    headerIcon.setImageResource(R.drawable.psychology);
                    TextView title = (TextView) header.findViewById(R.id.header_title);
                    title.setText(getResources().getString(R.string.cc_data_xinli_kangya));

                    header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HistoryGrapActivity.openHistoryGrapActivity_XinliKangya(getActivity());
                        }
                    });
                }else{
                    header.findViewById(R.id.header_header).setVisibility(View.GONE);
                }
                initHeaderData(header, "xinliKangya", beginDate);
                LineChart chartView = new LineChart(getActivity());
                initChart(chartView, true);

                LineData lineData = ChartDataBuilder
                        .getInstance(getActivity())
                        .generateDataLine(getActivity(),"xinliKangya",
                                getResources().getString(R.string.cc_data_xinli_kangya),
                                getResources().getString(R.string.cc_data_xinli_kangya),
                                "",
                                beginDate, mChartTextColor);
                chartView.setData(lineData);

                YAxis yAxis = chartView.getAxisLeft();
                yAxis.setAxisMinValue(lineData.getYMin()-5);
                yAxis.setAxisMaxValue(lineData.getYMax() + 5);
                yAxis.setStartAtZero(false);
                yAxis.setGridColor(mChartTextColor);
                yAxis.setTextColor(mChartTextColor);

                YAxis yAxisRight = chartView.getAxisRight();
                yAxisRight.setAxisMinValue(lineData.getYMin() - 5);
                yAxisRight.setAxisMaxValue(lineData.getYMax() + 5);
                yAxisRight.setStartAtZero(false);
                yAxisRight.setGridColor(mChartTextColor);
                yAxisRight.setTextColor(mChartTextColor);

                header.addView(chartView);
                initHeaderBottom(header);

                llAddGraph.addView(header);
                initDataList(llAddGraph, "xinliKangya", beginDate);
            }

            // Two-state psychology card, built like the vision two-state cards with normal and
            // abnormal axis labels.
            if(mTypeList.contains("xinliYiyu")){
                LinearLayout header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
                if(mTypeList.size() > 1){
                    ImageView headerIcon = (ImageView) header.findViewById(R.id.header_icon);
                    headerIcon.setImageResource(R.drawable.yiyuzheng);
                    TextView title = (TextView) header.findViewById(R.id.header_title);
                    title.setText(getResources().getString(R.string.cc_data_xinli_yiyu));

                    header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HistoryGrapActivity.openHistoryGrapActivity_Xinliyiyu(getActivity());
                        }
                    });
                }else{
                    header.findViewById(R.id.header_header).setVisibility(View.GONE);
                }
                initHeaderData(header, "xinliYiyu", beginDate);
                LineChart chartView = new LineChart(getActivity());
                initChart(chartView, true);

                LineData lineData = ChartDataBuilder
                        .getInstance(getActivity())
                        .generateDataLine(getActivity(),"xinliYiyu",
                                getResources().getString(R.string.cc_data_xinli_yiyu),
                                getResources().getString(R.string.cc_data_xinli_yiyu),
                                "",
                                beginDate, mChartTextColor);
                chartView.setData(lineData);

                initBooleanChartAxis_Data(chartView);


                header.addView(chartView);
                initHeaderBottom(header);

                llAddGraph.addView(header);
                initDataList(llAddGraph, "xinliYiyu", beginDate);
            }

            // Second two-state psychology card, with the same axis treatment as xinliYiyu.
            if(mTypeList.contains("xinliZibi")){
                LinearLayout header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
                if(mTypeList.size() > 1){
                    ImageView headerIcon = (ImageView) header.findViewById(R.id.header_icon);
                    headerIcon.setImageResource(R.drawable.zibizheng);
                    TextView title = (TextView) header.findViewById(R.id.header_title);
                    title.setText(getResources().getString(R.string.cc_data_xinli_zibi));

                    header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HistoryGrapActivity.openHistoryGrapActivity_Xinlizibi(getActivity());
                        }
                    });
                }else{
                    header.findViewById(R.id.header_header).setVisibility(View.GONE);
                }
                initHeaderData(header, "xinliZibi", beginDate);
                LineChart chartView = new LineChart(getActivity());
                initChart(chartView, true);

                LineData lineData = ChartDataBuilder
                        .getInstance(getActivity())
                        .generateDataLine(getActivity(),"xinliZibi",
                                getResources().getString(R.string.cc_data_xinli_zibi),
                                getResources().getString(R.string.cc_data_xinli_zibi),
                                "",
                                beginDate, mChartTextColor);
                chartView.setData(lineData);

                initBooleanChartAxis_Data(chartView);


                header.addView(chartView);
                initHeaderBottom(header);

                llAddGraph.addView(header);
                initDataList(llAddGraph, "xinliZibi", beginDate);
            }

            // Height card, padded by 5. Heights from 170 to 172 give an axis from 165 to 177.
            if(mTypeList.contains("stature")){
                LinearLayout header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
                if(mTypeList.size() > 1){
                    ImageView headerIcon = (ImageView) header.findViewById(R.id.header_icon);
                    headerIcon.setImageResource(R.drawable.icon_stature);
                    TextView title = (TextView) header.findViewById(R.id.header_title);
                    title.setText(getResources().getString(R.string.cc_data_height));

                    header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HistoryGrapActivity.openHistoryGrapActivity_Height(getActivity());
                        }
                    });
                }else{
                    header.findViewById(R.id.header_header).setVisibility(View.GONE);
                }
                initHeaderData(header, "stature", beginDate);
                LineChart chartView = new LineChart(getActivity());
                initChart(chartView, true);

                LineData lineData = ChartDataBuilder
                        .getInstance(getActivity())
                        .generateDataLine(getActivity(),"stature",
                                getResources().getString(R.string.cc_data_height),
                                getResources().getString(R.string.cc_data_height),
                                "",
                                beginDate, mChartTextColor);
                chartView.setData(lineData);

                YAxis yAxis = chartView.getAxisLeft();
                yAxis.setAxisMinValue(lineData.getYMin()-5);
                yAxis.setAxisMaxValue(lineData.getYMax() + 5);
                yAxis.setStartAtZero(false);
                yAxis.setGridColor(mChartTextColor);
                yAxis.setTextColor(mChartTextColor);

                YAxis yAxisRight = chartView.getAxisRight();
                yAxisRight.setAxisMinValue(lineData.getYMin() - 5);
                yAxisRight.setAxisMaxValue(lineData.getYMax() + 5);
                yAxisRight.setStartAtZero(false);
                yAxisRight.setGridColor(mChartTextColor);
                yAxisRight.setTextColor(mChartTextColor);

                header.addView(chartView);
                initHeaderBottom(header);

                llAddGraph.addView(header);
                initDataList(llAddGraph, "stature", beginDate);
            }

            // Weight card with the same 5-unit padding and no limit lines.
            if(mTypeList.contains("weight")){
                LinearLayout header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
                if(mTypeList.size() > 1){
                    ImageView headerIcon = (ImageView) header.findViewById(R.id.header_icon);
                    headerIcon.setImageResource(R.drawable.icon_weight);
                    TextView title = (TextView) header.findViewById(R.id.header_title);
                    title.setText(getResources().getString(R.string.cc_data_weight));

                    header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HistoryGrapActivity.openHistoryGrapActivity_Weight(getActivity());
                        }
                    });
                }else{
                    header.findViewById(R.id.header_header).setVisibility(View.GONE);
                }
                initHeaderData(header, "weight", beginDate);
                LineChart chartView = new LineChart(getActivity());
                initChart(chartView, true);

                LineData lineData = ChartDataBuilder
                        .getInstance(getActivity())
                        .generateDataLine(getActivity(),"weight",
                                getResources().getString(R.string.cc_data_weight),
                                getResources().getString(R.string.cc_data_weight),
                                "",
                                beginDate, mChartTextColor);
                chartView.setData(lineData);

                YAxis yAxis = chartView.getAxisLeft();
                yAxis.setAxisMinValue(lineData.getYMin()-5);
                yAxis.setAxisMaxValue(lineData.getYMax() + 5);
                yAxis.setStartAtZero(false);
                yAxis.setGridColor(mChartTextColor);
                yAxis.setTextColor(mChartTextColor);

                YAxis yAxisRight = chartView.getAxisRight();
                yAxisRight.setAxisMinValue(lineData.getYMin() - 5);
                yAxisRight.setAxisMaxValue(lineData.getYMax() + 5);
                yAxisRight.setStartAtZero(false);
                yAxisRight.setGridColor(mChartTextColor);
                yAxisRight.setTextColor(mChartTextColor);

                header.addView(chartView);
                initHeaderBottom(header);

                llAddGraph.addView(header);
                initDataList(llAddGraph, "weight", beginDate);
            }

            // Waist card. It reuses the weight icon and 5-unit padding and has no limit lines.
            if(mTypeList.contains("waistCircum")){
                LinearLayout header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
                if(mTypeList.size() > 1){
                    ImageView headerIcon = (ImageView) header.findViewById(R.id.header_icon);
                    headerIcon.setImageResource(R.drawable.icon_weight);
                    TextView title = (TextView) header.findViewById(R.id.header_title);
                    title.setText(getResources().getString(R.string.cc_data_girth));

                    header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HistoryGrapActivity.openHistoryGrapActivity_Waist(getActivity());
                        }
                    });
                }else{
                    header.findViewById(R.id.header_header).setVisibility(View.GONE);
                }
                initHeaderData(header, "waistCircum", beginDate);
                LineChart chartView = new LineChart(getActivity());
                initChart(chartView, true);

                LineData lineData = ChartDataBuilder
                        .getInstance(getActivity())
                        .generateDataLine(getActivity(),"waistCircum",
                                getResources().getString(R.string.cc_data_girth),
                                getResources().getString(R.string.cc_data_girth),
                                "",
                                beginDate, mChartTextColor);
                chartView.setData(lineData);

                YAxis yAxis = chartView.getAxisLeft();
                yAxis.setAxisMinValue(lineData.getYMin()-5);
                yAxis.setAxisMaxValue(lineData.getYMax() + 5);
                yAxis.setStartAtZero(false);
                yAxis.setGridColor(mChartTextColor);
                yAxis.setTextColor(mChartTextColor);

                YAxis yAxisRight = chartView.getAxisRight();
                yAxisRight.setAxisMinValue(lineData.getYMin() - 5);
                yAxisRight.setAxisMaxValue(lineData.getYMax() + 5);
                yAxisRight.setStartAtZero(false);
                yAxisRight.setGridColor(mChartTextColor);
                yAxisRight.setTextColor(mChartTextColor);

                header.addView(chartView);
                initHeaderBottom(header);

                llAddGraph.addView(header);
                initDataList(llAddGraph, "waistCircum", beginDate);
            }

            // Body fat card. It is not in the default list, so it is only built when fatPercent is
            // passed in explicitly.
            if(mTypeList.contains("fatPercent")){
                LinearLayout header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
                if(mTypeList.size() > 1){
                    ImageView headerIcon = (ImageView) header.findViewById(R.id.header_icon);
                    headerIcon.setImageResource(R.drawable.tizhizhshu);
                    TextView title = (TextView) header.findViewById(R.id.header_title);
                    title.setText(getResources().getString(R.string.cc_data_fatrate));

                    header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HistoryGrapActivity.openHistoryGrapActivity_FatRate(getActivity());
                        }
                    });
                }else{
                    header.findViewById(R.id.header_header).setVisibility(View.GONE);
                }
                initHeaderData(header, "fatPercent", beginDate);
                LineChart chartView = new LineChart(getActivity());
                initChart(chartView, true);

                LineData lineData = ChartDataBuilder
                        .getInstance(getActivity())
                        .generateDataLine(getActivity(),"fatPercent",
                                getResources().getString(R.string.cc_data_fatrate),
                                getResources().getString(R.string.cc_data_fatrate),
                                "",
                                beginDate, mChartTextColor);
                chartView.setData(lineData);

                YAxis yAxis = chartView.getAxisLeft();
                yAxis.setAxisMinValue(lineData.getYMin() - 5);
                yAxis.setAxisMaxValue(lineData.getYMax() + 5);
                yAxis.setStartAtZero(false);
                yAxis.setGridColor(mChartTextColor);
                yAxis.setTextColor(mChartTextColor);

                YAxis yAxisRight = chartView.getAxisRight();
                yAxisRight.setAxisMinValue(lineData.getYMin() - 5);
                yAxisRight.setAxisMaxValue(lineData.getYMax() + 5);
                yAxisRight.setStartAtZero(false);
                yAxisRight.setGridColor(mChartTextColor);
                yAxisRight.setTextColor(mChartTextColor);

                header.addView(chartView);
                initHeaderBottom(header);

                llAddGraph.addView(header);
                initDataList(llAddGraph, "fatPercent", beginDate);
            }

            // Card for the kkk key, padded by 0.2, with one dashed limit line at 0.47 and no
            // label.
            if(mTypeList.contains("kkk")){
                LinearLayout header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
                if(mTypeList.size() > 1){
                    ImageView headerIcon = (ImageView) header.findViewById(R.id.header_icon);
                    headerIcon.setImageResource(R.drawable.xueyeniand);
                    TextView title = (TextView) header.findViewById(R.id.header_title);
                    title.setText(getResources().getString(R.string.cc_data_xuezhi));

                    header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HistoryGrapActivity.openHistoryGrapActivity_KKK(getActivity());
                        }
                    });
                }else{
                    header.findViewById(R.id.header_header).setVisibility(View.GONE);
                }
                initHeaderData(header, "kkk", beginDate);
                LineChart chartView = new LineChart(getActivity());
                initChart(chartView, true);

                LineData lineData = ChartDataBuilder
                        .getInstance(getActivity())
                        .generateDataLine(getActivity(),"kkk",
                                getResources().getString(R.string.cc_data_xuezhi),
                                getResources().getString(R.string.cc_data_xuezhi),
                                "",
                                beginDate, mChartTextColor);
                chartView.setData(lineData);

                YAxis yAxis = chartView.getAxisLeft();
                LimitLine limit1 = new LimitLine(0.47f, "");
                limit1.setLineWidth(line_width);
                limit1.enableDashedLine(line_width * 2, line_width * 2, 0f);
                limit1.setLineColor(mChartTextColor);

                yAxis.addLimitLine(limit1);
                yAxis.setAxisMinValue(lineData.getYMin() - 0.2f);
                yAxis.setAxisMaxValue(lineData.getYMax() + 0.2f);
                yAxis.setStartAtZero(false);
                yAxis.setGridColor(mChartTextColor);
                yAxis.setTextColor(mChartTextColor);

                YAxis yAxisRight = chartView.getAxisRight();
                yAxisRight.setAxisMinValue(lineData.getYMin() - 0.2f);
                yAxisRight.setAxisMaxValue(lineData.getYMax() + 0.2f);
                yAxisRight.setStartAtZero(false);
                yAxisRight.setGridColor(mChartTextColor);
                yAxisRight.setTextColor(mChartTextColor);

                header.addView(chartView);
                initHeaderBottom(header);

                llAddGraph.addView(header);
                initDataList(llAddGraph, "kkk", beginDate);
            }

            // Step counter card, built only when stepCounterValue is passed in explicitly. It has
            // one dashed line at 5000.
            if(mTypeList.contains("stepCounterValue")){
                LinearLayout header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
                if(mTypeList.size() > 1){
                    ImageView headerIcon = (ImageView) header.findViewById(R.id.header_icon);
                    headerIcon.setImageResource(R.drawable.yundongbushu);
                    TextView title = (TextView) header.findViewById(R.id.header_title);
                    title.setText(getResources().getString(R.string.cc_data_stepcounter));

                    header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HistoryGrapActivity.openHistoryGrapActivity_StepNumer(getActivity());
                        }
                    });
                }else{
                    header.findViewById(R.id.header_header).setVisibility(View.GONE);
                }
                initHeaderData(header, "stepCounterValue", beginDate);
                LineChart chartView = new LineChart(getActivity());
                initChart(chartView, true);

                LineData lineData = ChartDataBuilder
                        .getInstance(getActivity())
                        .generateDataLine(getActivity(),"stepCounterValue",
                                getResources().getString(R.string.cc_data_stepcounter),
                                getResources().getString(R.string.cc_data_stepcounter),
                                "",
                                beginDate, mChartTextColor);
                chartView.setData(lineData);

                YAxis yAxis = chartView.getAxisLeft();
                LimitLine limit1 = new LimitLine(5000.0f, "");
                limit1.setLineWidth(line_width);
                limit1.enableDashedLine(line_width * 2, line_width * 2, 0f);
                limit1.setLineColor(mChartTextColor);

                yAxis.addLimitLine(limit1);
                // The 0.2 padding is tiny at this scale. Counts from 3000 to 8000 give an axis
                // from 2999.8 to 8000.2, so the curve practically touches the chart edges.
                yAxis.setAxisMinValue(lineData.getYMin() - 0.2f);
                yAxis.setAxisMaxValue(lineData.getYMax() + 0.2f);
                yAxis.setStartAtZero(false);
                yAxis.setGridColor(mChartTextColor);
                yAxis.setTextColor(mChartTextColor);

                YAxis yAxisRight = chartView.getAxisRight();
                yAxisRight.setAxisMinValue(lineData.getYMin() - 0.2f);
                yAxisRight.setAxisMaxValue(lineData.getYMax() + 0.2f);
                yAxisRight.setStartAtZero(false);
                yAxisRight.setGridColor(mChartTextColor);
                yAxisRight.setTextColor(mChartTextColor);

                header.addView(chartView);
                initHeaderBottom(header);

                llAddGraph.addView(header);
                initDataList(llAddGraph, "stepCounterValue", beginDate);
            }


            // Exercise cards follow, one per call below, in this fixed order. createExeListItem
            // returns null for any key not in mTypeList, and that null is skipped instead of
            // added.
            LinearLayout header;

            // Each call passes the key, the shared begin date, an icon and a title string. The key
            // must match the one stored by the exercise screens for generateExeLine to find
            // records.
            header = createExeListItem("bloodPressTrain1", beginDate, R.drawable.bloodpressure, getString(R.string.cc_train_bloodpress_jiangyacao));
            if(header!=null) llAddGraph.addView(header);

            // The five hearing-training keys share the hearing icon and differ only in key and
            // title.
            header = createExeListItem("listenTrain1", beginDate, R.drawable.hearing, getString(R.string.cc_train_listen_1));
            if(header!=null) llAddGraph.addView(header);

            header = createExeListItem("listenTrain2", beginDate, R.drawable.hearing, getString(R.string.cc_train_listen_2));
            if(header!=null) llAddGraph.addView(header);

            header = createExeListItem("listenTrain3", beginDate, R.drawable.hearing, getString(R.string.cc_train_listen_3));
            if(header!=null) llAddGraph.addView(header);

            header = createExeListItem("listenTrain4", beginDate, R.drawable.hearing, getString(R.string.cc_train_listen_4));
            if(header!=null) llAddGraph.addView(header);

            header = createExeListItem("listenTrain5", beginDate, R.drawable.hearing, getString(R.string.cc_train_listen_5));
            if(header!=null) llAddGraph.addView(header);


            // The workout keys below use icon_weight. Only some of them have a click-through
            // branch in createExeListItem and a target in gotoWorkout.
            header = createExeListItem("sevenMinitesTrain", beginDate, R.drawable.icon_weight, getString(R.string.hiit_workout));
            if(header!=null) llAddGraph.addView(header);


            header = createExeListItem("workoutABSTrain", beginDate, R.drawable.icon_weight, getString(R.string.abs_workout));
            if(header!=null) llAddGraph.addView(header);


            header = createExeListItem("workoutASSTrain", beginDate, R.drawable.icon_weight, getString(R.string.ass_workout));
            if(header!=null) llAddGraph.addView(header);


            header = createExeListItem("workoutLegTrain", beginDate, R.drawable.icon_weight, getString(R.string.leg_workout));
            if(header!=null) llAddGraph.addView(header);

            header = createExeListItem("fastTrain", beginDate, R.drawable.icon_weight, getString(R.string.cc_train_workout_quick));
            if(header!=null) llAddGraph.addView(header);

            header = createExeListItem("sixPackTrain", beginDate, R.drawable.icon_weight, getString(R.string.cc_train_workout_sixpack));
            if(header!=null) llAddGraph.addView(header);

            header = createExeListItem("weightTrain1", beginDate, R.drawable.icon_weight, getString(R.string.cc_train_weight_kuaisujianfei));
            if(header!=null) llAddGraph.addView(header);

            header = createExeListItem("weightTrain2", beginDate, R.drawable.icon_weight, getString(R.string.cc_train_weight_shuiqianjianfei));
            if(header!=null) llAddGraph.addView(header);


            // The neck-workout card uses the hiit_workout title string, the same title as
            // sevenMinitesTrain.
            header = createExeListItem("workoutNeckTrain", beginDate, R.drawable.icon_weight, getString(R.string.hiit_workout));
            if(header!=null) llAddGraph.addView(header);

            // The nine vision-training cards share the vision icon. Their click-through and
            // workout routes are keyed by these same visionTrain strings.
            header = createExeListItem("visionTrain1", beginDate, R.drawable.shilizhi, getString(R.string.cc_train_vision_yanbaojiancao));
            if(header!=null) llAddGraph.addView(header);

            header = createExeListItem("visionTrain2", beginDate, R.drawable.shilizhi, getString(R.string.cc_train_vision_close_two_eye));
            if(header!=null) llAddGraph.addView(header);

            header = createExeListItem("visionTrain3", beginDate, R.drawable.shilizhi, getString(R.string.cc_train_vision_blind_move));
            if(header!=null) llAddGraph.addView(header);

            header = createExeListItem("visionTrain4", beginDate, R.drawable.shilizhi, getString(R.string.cc_train_vision_random_move));
            if(header!=null) llAddGraph.addView(header);

            header = createExeListItem("visionTrain5", beginDate, R.drawable.shilizhi, getString(R.string.cc_train_vision_left_right));
            if(header!=null) llAddGraph.addView(header);

            header = createExeListItem("visionTrain6", beginDate, R.drawable.shilizhi, getString(R.string.cc_train_vision_up_down));
            if(header!=null) llAddGraph.addView(header);

            header = createExeListItem("visionTrain7", beginDate, R.drawable.shilizhi, getString(R.string.cc_train_vision_circle_focus));
            if(header!=null) llAddGraph.addView(header);

            header = createExeListItem("visionTrain8", beginDate, R.drawable.shilizhi, getString(R.string.cc_train_vision_zayan));
            if(header!=null) llAddGraph.addView(header);

            header = createExeListItem("visionTrain9", beginDate, R.drawable.shilizhi, getString(R.string.cc_train_vision_two_object));
            if(header!=null) llAddGraph.addView(header);

            /////////////////////////////////////////////////////////////////
            // 設置頭部按鈕
            /////////////////////////////////////////////////////////////////

            if(getActivity() instanceof CCSupportNetworkActivity){
                // The button setup applies only when the host is a CCSupportNetworkActivity,
                // because the action bar buttons are reached through getCCSupportActionBar. With
                // any other host, none of the buttons below are touched.
                CCSupportNetworkActivity activity = (CCSupportNetworkActivity)getActivity();

                // Runs only for a one-entry list with mShowTitlebar set. Each group below then
                // decides from that single key.
                if(mTypeList.size() == 1 && mShowTitlebar){

                    // Keys that have a live measurement screen. This includes "emo", which has no
                    // card here. A list holding only "emo" builds no card, yet still shows a
                    // measure button leading to BodyWaveActivity.
                    if(mTypeList.contains("bloodPressure") || mTypeList.contains("visionValue")
                            || mTypeList.contains("visionSemang") || mTypeList.contains("visonSeruo")
                            || mTypeList.contains("visonColorGame") || mTypeList.contains("listen")
                            || mTypeList.contains("heartRate") || mTypeList.contains("breathRate")
                            || mTypeList.contains("lungsBreath") || mTypeList.contains("oxygen")
                            || mTypeList.contains("xinliKangya")
                            || mTypeList.contains("xinliYiyu") || mTypeList.contains("xinliZibi")
                            || mTypeList.contains("kkk") || mTypeList.contains("emo")
                            ){
                        // The action bar button and mMeasure both ask getAddMeasureIntent for the
                        // target and do nothing on null. Listeners are set on every build, so each
                        // reload replaces the previous ones.
                        activity.getCCSupportActionBar().setNaviImgBtn(R.drawable.titlebar_add_check, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = getAddMeasureIntent();
                                if(intent!=null)
                                    startActivity(intent);
                            }
                        });
                        // The in-page button repeats the action bar route, so a screen without the
                        // action bar button still gives the same entry point.
                        mMeasure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = getAddMeasureIntent();
                                if(intent!=null)
                                    startActivity(intent);
                            }
                        });
                        // The action bar button is enabled as well as shown; the else branch turns
                        // off both.
                        activity.getCCSupportActionBar().setNaviImgBtnEnable(true);
                        activity.getCCSupportActionBar().showNaviImgBtn(true);
                        mMeasure.setVisibility(View.VISIBLE);
                    }
                    else{
                        // No measurement route for this key, so the action bar button is disabled
                        // and hidden, and mMeasure is removed from layout with GONE.
                        activity.getCCSupportActionBar().setNaviImgBtnEnable(false);
                        activity.getCCSupportActionBar().showNaviImgBtn(false);
                        mMeasure.setVisibility(View.GONE);
                    }


                    // Keys that accept manual entry through addEditData. This set differs from the
                    // measure set above: it adds bmi, fatPercent, stature, weight, temperature,
                    // glucose and waistCircum, and leaves out visonColorGame, kkk and emo.
                    if(mTypeList.contains("heartRate") || mTypeList.contains("bloodPressure")
                            || mTypeList.contains("visionValue")
                            || mTypeList.contains("visionSemang") || mTypeList.contains("visonSeruo")
                            || mTypeList.contains("breathRate") || mTypeList.contains("listen")
                            || mTypeList.contains("heartRate") || mTypeList.contains("breathRate")
                            || mTypeList.contains("lungsBreath") || mTypeList.contains("oxygen")
                            || mTypeList.contains("xinliKangya")
                            || mTypeList.contains("xinliYiyu") || mTypeList.contains("xinliZibi")
                            || mTypeList.contains("bmi") || mTypeList.contains("fatPercent")
                            || mTypeList.contains("stature") || mTypeList.contains("weight")
                            || mTypeList.contains("temperature")
                            || mTypeList.contains("glucose")
                            || mTypeList.contains("waistCircum")
                            ){
                        // The second action bar button and mInput both run addEditData, which
                        // picks a dialog or calculator screen from the same key.
                        activity.getCCSupportActionBar().setNaviImgBtn2(R.drawable.titlebar_add_data, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addEditData();
                            }
                        });
                        // mInput is made visible before its listener is set. Both happen within
                        // the same build, before the user can tap it.
                        mInput.setVisibility(View.VISIBLE);
                        mInput.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addEditData();
                            }
                        });
                        activity.getCCSupportActionBar().setNaviImgBtn2Enable(true);
                        activity.getCCSupportActionBar().showNaviImgBtn2(true);
                    }
                    else{
                        // Without a manual-entry route, the second button is disabled and hidden
                        // and mInput is GONE.
                        activity.getCCSupportActionBar().setNaviImgBtn2Enable(false);
                        activity.getCCSupportActionBar().showNaviImgBtn2(false);
                        mInput.setVisibility(View.GONE);
                    }

                    // set history btn
                    activity.getCCSupportActionBar().setHistoryBtnRes(R.drawable.titlebar_bar);
                    // Set for every single-type screen first. For exercise keys the block below
                    // replaces it with the workout icon and handler.
                    activity.getCCSupportActionBar().setHistoryBtnClicker(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoBarGrapth();
                        }
                    });
                    // The history button is shown for every single-type screen. If gotoBarGrapth
                    // has no branch for the key, tapping it does nothing.
                    activity.getCCSupportActionBar().showHistoryBtn(true);

                    // Exercise keys that have a workout target in gotoWorkout. sixPackTrain,
                    // weightTrain2, bloodPressTrain1 and the listenTrain keys are not in this
                    // check, so their single-type screens keep the bar-chart button.
                    if( mTypeList.contains("sevenMinitesTrain") || mTypeList.contains("workoutABSTrain")
                            || mTypeList.contains("workoutASSTrain") || mTypeList.contains("workoutLegTrain") || mTypeList.contains("workoutNeckTrain")
                            || mTypeList.contains("fastTrain")
                            || mTypeList.contains("weightTrain1")
                            || mTypeList.contains("visionTrain3") || mTypeList.contains("visionTrain7")
                            || mTypeList.contains("visionTrain9") || mTypeList.contains("visionTrain2")
                            || mTypeList.contains("visionTrain4") || mTypeList.contains("visionTrain8")
                            || mTypeList.contains("visionTrain5") || mTypeList.contains("visionTrain6") || mTypeList.contains("visionTrain1")
                            )
                    {
                        // Overrides the handler set a few lines above, so for these keys the
                        // history button opens the exercise itself instead of a bar chart.
                        activity.getCCSupportActionBar().setHistoryBtnRes(R.drawable.titlebar_workout);
                        activity.getCCSupportActionBar().setHistoryBtnClicker(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                gotoWorkout();
                            }
                        });
                        activity.getCCSupportActionBar().showHistoryBtn(true);

                        // mWorkout is made visible only here. This file never hides it again, so
                        // its visibility on other screens comes from the layout.
                        mWorkout.setVisibility(View.VISIBLE);
                        mWorkout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                gotoWorkout();
                            }
                        });
                    }

                }
            }

        } catch (Exception e) {
            // The failure is only logged. The cards built before it stay, and the rest of this
            // build is skipped.
            e.printStackTrace();

        }

    }

    /**
     * Starts the exercise screen for the first key in this chain that mTypeList contains. It is
     * reached only from single-type screens, where just one key can match. The four level-based
     * workouts go to the same activity with a level constant under the "z4" extra.
     */
    private void gotoWorkout(){
        // All four level-based workouts share WorkoutLevelActivity and differ only in the
        // LEVEL_TYPE constant passed with it.
        if(mTypeList.contains("sevenMinitesTrain")){
            // NV.startActivity takes the context, the target class and key/value pairs for extras.
            // Here the only extra is "z4" with the level constant.
            NV.startActivity(getActivity(), WorkoutLevelActivity.class,
                    "z4", WorkoutLevelActivity.LEVEL_TYPE_HIIT);
        }
        else if(mTypeList.contains("workoutABSTrain")){
            NV.startActivity(getActivity(), WorkoutLevelActivity.class,
                    "z4", WorkoutLevelActivity.LEVEL_TYPE_ABS);
        }
        else if(mTypeList.contains("workoutASSTrain")){
            NV.startActivity(getActivity(), WorkoutLevelActivity.class,
                    "z4", WorkoutLevelActivity.LEVEL_TYPE_ASS);
        }
        else if(mTypeList.contains("workoutLegTrain")){
            NV.startActivity(getActivity(), WorkoutLevelActivity.class,
                    "z4", WorkoutLevelActivity.LEVEL_TYPE_LEG);
        }
        else if(mTypeList.contains("workoutNeckTrain")){
            // Neck, fast and weight training open their own activities without extras.
            NV.startActivity(getActivity(), NeckExeActivity.class);
        }
        else if(mTypeList.contains("fastTrain")){
            NV.startActivity(getActivity(), FastExeActivity.class);
        }
        else if(mTypeList.contains("weightTrain1")){
            NV.startActivity(getActivity(), LoseWeightTrainExericeActivity.class);
        }
        else if(mTypeList.contains("visionTrain3")){
            NV.startActivity(getActivity(), VisionTrainBlindMoveActivity.class);
        }
        else if(mTypeList.contains("visionTrain7")){
            NV.startActivity(getActivity(), VisionTrainFocusActivity.class);
        }
        else if(mTypeList.contains("visionTrain9")){
            NV.startActivity(getActivity(), VisionTrainTwoObjectActivity.class);
        }
        else if(mTypeList.contains("visionTrain2")){
            NV.startActivity(getActivity(), VisionTrainCloseTwoEyeActivity.class);
        }
        else if(mTypeList.contains("visionTrain4")){
            NV.startActivity(getActivity(), VisionTrainRandomBallActivity.class);
        }
        else if(mTypeList.contains("visionTrain8")){
            NV.startActivity(getActivity(), VisionTrainZayanActivity.class);
        }
        else if(mTypeList.contains("visionTrain5")){
            NV.startActivity(getActivity(), VisionTrainLeftRightBallActivity.class);
        }
        else if(mTypeList.contains("visionTrain6")){
            NV.startActivity(getActivity(), VisionTrainUpDownBallActivity.class);
        }
        else if(mTypeList.contains("visionTrain1")){
            NV.startActivity(getActivity(), VisionTrainExericeActivity.class);
        }
    }

    /**
     * Opens the alternative chart screen for the first matching key, then finishes the host
     * activity. The line-chart screen is replaced rather than stacked, so going back does not
     * return to it. Blood pressure and hearing get the two-series bar screen, the two-state types
     * get the bubble screen, and the rest get the single bar screen.
     */
    private void gotoBarGrapth() {

        // The check order matters only when several keys are present. From the single-type title
        // bar exactly one key is tested.
        if(mTypeList.contains("heartRate")){
            HistoryBarChartActivity.openHistoryBarActivity_HeartRate(getActivity());
            getActivity().finish();
        }
        else if(mTypeList.contains("visionValue")){
            HistoryBarChartActivity.openHistoryBarActivity_VisionValue(getActivity());
            getActivity().finish();
        }
        else if(mTypeList.contains("breathRate")){
            HistoryBarChartActivity.openHistoryBarActivity_BreathRate(getActivity());
            getActivity().finish();
        }
        else if(mTypeList.contains("lungsBreath")){
            HistoryBarChartActivity.openHistoryBarActivity_LungsBreath(getActivity());
            getActivity().finish();
        }
        else if(mTypeList.contains("oxygen")){
            HistoryBarChartActivity.openHistoryBarActivity_Oxygen(getActivity());
            getActivity().finish();
        }
        else if(mTypeList.contains("xinliKangya")){
            HistoryBarChartActivity.openHistoryBarActivity_XinliKangya(getActivity());
            getActivity().finish();
        }
        else if(mTypeList.contains("stature")){
            HistoryBarChartActivity.openHistoryBarActivity_Height(getActivity());
            getActivity().finish();
        }
        else if(mTypeList.contains("weight")){
            HistoryBarChartActivity.openHistoryBarActivity_Weight(getActivity());
            getActivity().finish();
        }
        else if(mTypeList.contains("temperature")){
            HistoryBarChartActivity.openHistoryBarActivity_Temperature(getActivity());
            getActivity().finish();
        }
        else if(mTypeList.contains("bmi")){
            HistoryBarChartActivity.openHistoryBarActivity_Bmi(getActivity());
            getActivity().finish();
        }
        else if(mTypeList.contains("bloodPressure")){ // 2 bar
            // Blood pressure has two series, high and low, so it opens the two-bar screen instead
            // of the single bar screen.
            HistoryTwoBarChartActivity.openHistoryBarActivity_BloodPressure(getActivity());
            getActivity().finish();
        }
        else if(mTypeList.contains("listen")){ // 2 bar
            HistoryTwoBarChartActivity.openHistoryBarActivity_Listen(getActivity());
            getActivity().finish();
        }
        else if(mTypeList.contains("visionSemang")){
            // Two-state values use the bubble chart screen, as do xinliYiyu and xinliZibi below.
            HistoryBubbleChartActivity.openHistoryBarActivity_VisionSemang(getActivity());
            getActivity().finish();
        }
        else if(mTypeList.contains("visonSeruo")){
            HistoryBubbleChartActivity.openHistoryBarActivity_VisionSeruo(getActivity());
            getActivity().finish();
        }
        else if(mTypeList.contains("visonColorGame")){
            HistoryBarChartActivity.openHistoryBarActivity_VisionColorGame(getActivity());
            getActivity().finish();
        }
        else if(mTypeList.contains("xinliYiyu")){
            HistoryBubbleChartActivity.openHistoryBarActivity_XinliYiyu(getActivity());
            getActivity().finish();
        }
        else if(mTypeList.contains("xinliZibi")){
            HistoryBubbleChartActivity.openHistoryBarActivity_XinliZibi(getActivity());
            getActivity().finish();
        }
        else if(mTypeList.contains("listen")){
            HistoryTwoBarChartActivity.openHistoryBarActivity_Listen(getActivity());
            getActivity().finish();
        }
        else if(mTypeList.contains("glucose")){
            HistoryBarChartActivity.openHistoryBarActivity_Glucose(getActivity());
            getActivity().finish();
        }
        else if(mTypeList.contains("kkk")){
            HistoryBarChartActivity.openHistoryBarActivity_KKK(getActivity());
            getActivity().finish();
        }
        else if(mTypeList.contains("stepCounterValue")){
            HistoryBarChartActivity.openHistoryBarActivity_StepCounter(getActivity());
            getActivity().finish();
        }
        else if(mTypeList.contains("waistCircum")){
            HistoryBarChartActivity.openHistoryBarActivity_Waist(getActivity());
            getActivity().finish();
        }
        else if(mTypeList.contains("fatPercent")){
            HistoryBarChartActivity.openHistoryBarActivity_FatRate(getActivity());
            getActivity().finish();
        }
    }

    /**
     * Exercise cards label both axes with the done and none strings and use a white grid in both
     * themes. It is called after setData, so the labels apply to the chart that already holds its
     * data.
     */
    private void initBooleanChartAxis_EXE(LineChart chart) {
        YAxis yAxis = chart.getAxisLeft();
        yAxis.setLabels(getString(R.string.cc_data_done), getString(R.string.cc_data_none));
        yAxis.setGridColor(getResources().getColor(R.color.text_white));
        YAxis yAxisRight = chart.getAxisRight();
        yAxisRight.setLabels(getString(R.string.cc_data_done),getString(R.string.cc_data_none));
        yAxisRight.setGridColor(getResources().getColor(R.color.text_white));
    }

    /**
     * Two-state measurement cards label both axes with the normal and abnormal strings, the same
     * two strings that addBooleanEditData writes as values. The grid is white in both themes.
     */
    private void initBooleanChartAxis_Data(LineChart chart) {
        YAxis yAxis = chart.getAxisLeft();
        yAxis.setLabels(getString(R.string.cc_data_normal), getString(R.string.cc_data_disnormal));
        yAxis.setGridColor(getResources().getColor(R.color.text_white));
        YAxis yAxisRight = chart.getAxisRight();
        yAxisRight.setLabels(getString(R.string.cc_data_normal),getString(R.string.cc_data_disnormal));
        yAxisRight.setGridColor(getResources().getColor(R.color.text_white));
    }

    /**
     * Builds one exercise card, or returns null when the key is not in mTypeList so the caller can
     * skip it. Unlike measurement cards, it has no summary block, no padding or limit lines and no
     * record list. The chart comes from generateExeLine with the key and the shared begin date.
     */
    private LinearLayout createExeListItem(final String key, final String beginDate, int img, String title){
        // Returning null, not an empty view, is what lets addCharts skip absent keys with a null
        // check.
        if(!mTypeList.contains(key)) return null;

        LinearLayout header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
        // The header shows a title and click-through only on multi-type screens, the same rule the
        // measurement cards follow.
        if(mTypeList.size() > 1){
            ImageView headerIcon = (ImageView) header.findViewById(R.id.header_icon);
            headerIcon.setImageResource(img);
            TextView t = (TextView) header.findViewById(R.id.header_title);
            t.setText(title);

            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click opens the single-type history screen that matches the key string.
                    // A key with no branch here leaves the tap with no effect.
                    if(key.equals("sevenMinitesTrain")){
                        HistoryGrapActivity.openHistoryGrapActivity_WorkoutHiit(getActivity());
                    }
                    else if(key.equals("workoutABSTrain")) {
                        HistoryGrapActivity.openHistoryGrapActivity_WorkoutABS(getActivity());
                    }
                    else if(key.equals("workoutASSTrain")) {
                        HistoryGrapActivity.openHistoryGrapActivity_WorkoutASS(getActivity());
                    }
                    else if(key.equals("workoutLegTrain")) {
                        HistoryGrapActivity.openHistoryGrapActivity_WorkoutLeg(getActivity());
                    }
                    else if(key.equals("workoutNeckTrain")) {
                        HistoryGrapActivity.openHistoryGrapActivity_WorkoutNeck(getActivity());
                    }
                    else if(key.equals("fastTrain")) {
                        HistoryGrapActivity.openHistoryGrapActivity_WorkoutFast(getActivity());
                    }
                    else if(key.equals("weightTrain1")) {
                        HistoryGrapActivity.openHistoryGrapActivity_FastLoseWeight(getActivity());
                    }
                    else if(key.equals("visionTrain3")) {
                        HistoryGrapActivity.openHistoryGrapActivity_blind_move(getActivity());
                    }
                    else if(key.equals("visionTrain7")) {
                        HistoryGrapActivity.openHistoryGrapActivity_eye_circle(getActivity());
                    }
                    else if(key.equals("visionTrain9")) {
                        HistoryGrapActivity.openHistoryGrapActivity_two_object(getActivity());
                    }
                    else if(key.equals("visionTrain2")) {
                        HistoryGrapActivity.openHistoryGrapActivity_close_two_eye(getActivity());
                    }
                    else if(key.equals("visionTrain4")) {
                        HistoryGrapActivity.openHistoryGrapActivity_random_move(getActivity());
                    }
                    else if(key.equals("visionTrain8")) {
                        HistoryGrapActivity.openHistoryGrapActivity_eye_zayan(getActivity());
                    }
                    else if(key.equals("visionTrain5")) {
                        HistoryGrapActivity.openHistoryGrapActivity_eye_left_right(getActivity());
                    }
                    else if(key.equals("visionTrain6")) {
                        HistoryGrapActivity.openHistoryGrapActivity_eye_up_down(getActivity());
                    }
                    else if(key.equals("visionTrain1")) {
                        HistoryGrapActivity.openHistoryGrapActivity_eye_yanbaojiancao(getActivity());
                    }
                }
            });
        }else{
            // On a single-type screen the whole header_header part is hidden, leaving only the
            // chart under the hidden summary.
            header.findViewById(R.id.header_header).setVisibility(View.GONE);
        }


        // The summary block is always hidden for exercise cards, since initHeaderData is not
        // called on this path.
        header.findViewById(R.id.data_result).setVisibility(View.GONE);
        LineChart chartView = new LineChart(getActivity());
        initChart(chartView, true);

        // generateExeLine takes no series names, just the key, begin date and text color, unlike
        // generateDataLine.
        LineData lineData = ChartDataBuilder
                .getInstance(getActivity())
                .generateExeLine(getActivity(),key, beginDate, mChartTextColor);
        chartView.setData(lineData);

        // Applied after setData so the done/none labels are set on the chart that already holds
        // the exercise data.
        initBooleanChartAxis_EXE(chartView);

        header.addView(chartView);
        initHeaderBottom(header);

        // The caller adds the returned card to the container. This method never adds it itself.
        return header;
    }

    /**
     * Opens the glucose entry dialog with an empty string and a null argument passed through. The
     * OkCallback rebuilds every card so a saved value shows at once.
     */
    private void addGlucoseData() {
        // Every MeasureDialogs helper below follows this pattern: a context, literal string
        // arguments, null, and an OkCallback that only calls reloadData. The literal strings
        // differ per measurement.
        MeasureDialogs.addGlucoseDlg(getActivity(), "", null, new MeasureDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                reloadData();
            }
        });
    }

    private void addWaistData() {
        MeasureDialogs.addWaistDlg(getActivity(), "", null, new MeasureDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                reloadData();
            }
        });
    }

    /**
     * Records a two-state value by hand. A ChoiceDialog offers the normal and abnormal strings
     * under the given title, and on confirmation the chosen string itself is stored under the type
     * key.
     */
    private void addBooleanEditData(final String title, final String type) {
        // An anonymous subclass, so onOk can reach the fragment through HistoryGrapFragment.this
        // for strings, the activity and the reload.
        final ChoiceDialog choiceDlg = new ChoiceDialog(
                getActivity()
                ,getString(R.string.cc_data_normal)
                ,getString(R.string.cc_data_disnormal)
                ,title) {
            @Override
            public void onOk(int choice) {
                super.onOk(choice);
                // The stored value is the localized display string, not a code. Reading it back
                // depends on the same string resources.
                String data = HistoryGrapFragment.this.getString(R.string.cc_data_normal);
                // Choice 1 maps to the abnormal string, and any other value keeps the normal
                // string. A dialog reporting 0 for the first option stores the normal text.
                if(choice == 1){
                    data = HistoryGrapFragment.this.getString(R.string.cc_data_disnormal);
                }

                // The extra "type:hand;" is written along with the value. It is the only extra
                // this file passes to CheckupDataAccess.
                CheckupDataAccess.writeDataWithExtra(HistoryGrapFragment.this.getActivity(), type, data,
                        "type:hand;");

                // The write finishes before reloadData runs, so the new value is in the rebuilt
                // chart and list.
                reloadData();
            }
        };
        choiceDlg.show();
    }

    /**
     * Oxygen, lung capacity and breathing rate dialogs each pass their own leading literal ("94",
     * "2000", "16") ahead of an empty string and null.
     */
    private void addOxygenData() {
        MeasureDialogs.addOxygenDlg(getActivity(), "94", "", null, new MeasureDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                reloadData();
            }
        });
    }

    private void addLungsBreathData() {
        MeasureDialogs.addLungsBreathDlg(getActivity(), "2000", "", null, new MeasureDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                reloadData();
            }
        });
    }

    private void addBreathRateData() {
        MeasureDialogs.addBreathRateDlg(getActivity(), "16", "", null, new MeasureDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                reloadData();
            }
        });
    }

    private void addTemperatureData() {
        MeasureDialogs.addTemperatureDlg(getActivity(), "", null, new MeasureDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                reloadData();
            }
        });
    }

    private void addWeightData() {
        MeasureDialogs.addWeightDlg(getActivity(), "", null, new MeasureDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                reloadData();
            }
        });
    }

    private void addStatureData() {
        MeasureDialogs.addStatureDlg(getActivity(), "", null, new MeasureDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                reloadData();
            }
        });
    }

    /**
     * The hearing dialog gets "20~20000" as its leading literal, in the same argument position as
     * the numeric literals of the other dialogs.
     */
    private void addListenData() {
        MeasureDialogs.addListenDlg(getActivity(), "20~20000", "", null, new MeasureDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                reloadData();
            }
        });
    }


    private void addXinliKangyaData() {
        MeasureDialogs.addXinliKangyaDlg(getActivity(), "80", "", null, new MeasureDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                reloadData();
            }
        });
    }

    private void addHeartRateData() {
        MeasureDialogs.addHeartRateDlg(getActivity(), "75", "", null, new MeasureDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                reloadData();
            }
        });
    }

    /**
     * The blood pressure dialog gets "75/115" as its leading literal, two numbers separated by a
     * slash.
     */
    private void addBloodPressureData() {
        MeasureDialogs.addBloodPressureDlg(getActivity(), "75/115", "", null, new MeasureDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                reloadData();
            }
        });
    }

    private void addVisonValueData() {
        MeasureDialogs.addVisonValueDlg(getActivity(), "1.50", "", null, new MeasureDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                reloadData();
            }
        });
    }


    /**
     * Opens manual entry for the first matching key in this chain. Most keys open a MeasureDialogs
     * dialog or the two-state ChoiceDialog, and both reload on OK. bmi and fatPercent start
     * calculator activities instead. Returning from those resumes this fragment, and onResume
     * rebuilds the cards. No branch matches visonColorGame, kkk or the exercise keys.
     */
    private void addEditData() {
        // From the single-type title bar only one key is present, so the order of this chain
        // decides nothing there.
        if (mTypeList.contains("heartRate")) {
            addHeartRateData();
        } else if (mTypeList.contains("visionValue")) {
            addVisonValueData();
        } else if (mTypeList.contains("breathRate")) {
            addBreathRateData();
        } else if (mTypeList.contains("lungsBreath")) {
            addLungsBreathData();
        } else if (mTypeList.contains("oxygen")) {
            addOxygenData();
        } else if (mTypeList.contains("xinliKangya")) {
            addXinliKangyaData();
        } else if (mTypeList.contains("stature")) {
            addStatureData();
        } else if (mTypeList.contains("weight")) {
            addWeightData();
        } else if (mTypeList.contains("temperature")) {
            addTemperatureData();
        } else if (mTypeList.contains("bmi")) {
            // BMI and body fat are entered through their calculator screens, not a dialog.
            Intent intent = NV.buildIntent(getActivity(), BmiCalActivity.class);
            startActivity(intent);
        } else if (mTypeList.contains("fatPercent")) {
            Intent intent = NV.buildIntent(getActivity(), FatRateCalActivity.class);
            startActivity(intent);
        } else if (mTypeList.contains("bloodPressure")) {
            addBloodPressureData();
        } else if (mTypeList.contains("listen")) {
            addListenData();
        } else if (mTypeList.contains("visionSemang")) {
            // Each two-state key reuses addBooleanEditData with its own title string, and the key
            // doubles as the storage type.
            addBooleanEditData(getResources().getString(R.string.cc_data_vision_semang)
                    , "visionSemang");
        } else if (mTypeList.contains("visonSeruo")) {
            addBooleanEditData(getResources().getString(R.string.cc_data_vision_seruo)
                    , "visonSeruo");
        } else if (mTypeList.contains("xinliYiyu")) {
            addBooleanEditData(getResources().getString(R.string.cc_data_xinli_yiyu)
                    , "xinliYiyu");
        } else if (mTypeList.contains("xinliZibi")) {
            addBooleanEditData(getResources().getString(R.string.cc_data_xinli_zibi)
                    , "xinliZibi");
        }
        else if(mTypeList.contains("listen")){
            addListenData();
        }
        else if(mTypeList.contains("glucose")){
            addGlucoseData();
        }
        else if(mTypeList.contains("waistCircum")){
            addWaistData();
        }
    }

    /**
     * Maps the first matching key to a measurement activity intent, or returns null so the click
     * handlers can skip starting anything. emo and kkk both go to BodyWaveActivity with showResult
     * false and differ only in the title extra.
     */
    private Intent getAddMeasureIntent() {

        if(mTypeList.contains("heartRate")){
            return NV.buildIntent(getActivity(), HeartRateDirectMeasureActivity.class);
        }
        else if(mTypeList.contains("visionValue")){
            return NV.buildIntent(getActivity(), VisionValueActivity.class);
        }
        else if(mTypeList.contains("breathRate")){
            return NV.buildIntent(getActivity(), BreathRateDirectMeasureActivity.class);
        }
        else if(mTypeList.contains("lungsBreath")){
            return NV.buildIntent(getActivity(), LungsBreathDirectMeasureActivity.class);
        }
        else if(mTypeList.contains("oxygen")){
            return NV.buildIntent(getActivity(), OxygenDirectMeasureActivity.class);
        }
        else if(mTypeList.contains("xinliKangya")){
            return NV.buildIntent(getActivity(), XinliKangyaDirectMeasureActivity.class);
        }
        else if(mTypeList.contains("emo")){
            // Extras go as key/value pairs: "showResult" false and "title" taken from the
            // cc_data_emo string.
            return NV.buildIntent(getActivity(), BodyWaveActivity.class,
                    "showResult", false,
                    "title",getString(R.string.cc_data_emo));
        }
        else if(mTypeList.contains("kkk")){
            return NV.buildIntent(getActivity(), BodyWaveActivity.class,
                    "showResult", false,
                    "title",getString(R.string.cc_data_xuezhi));
        }
        else if(mTypeList.contains("bloodPressure")){
            return NV.buildIntent(getActivity(), BloodPressureDirectMeasureActivity.class);
        }
        else if(mTypeList.contains("listen")){
            return NV.buildIntent(getActivity(), ListenDirectMeasureActivity.class);
        }
        else if(mTypeList.contains("visionSemang")){
            return NV.buildIntent(getActivity(), VisionSemangActivity.class);
        }
        else if(mTypeList.contains("visonSeruo")){
            return NV.buildIntent(getActivity(), VisionSeruoActivity.class);
        }
        else if(mTypeList.contains("visonColorGame")){
            return NV.buildIntent(getActivity(), VisionColorGameActivity.class);
        }
        else if(mTypeList.contains("xinliYiyu")){
            return NV.buildIntent(getActivity(), XinliYiyuDirectMeasureActivity.class);
        }
        else if(mTypeList.contains("xinliZibi")){
            return NV.buildIntent(getActivity(), XinliZibiDirectMeasureActivity.class);
        }

        // No measurement route for the key. Both callers check for null before startActivity.
        return null;
    }

    /**
     * Adds bottom spacing only between stacked cards on multi-type screens. The margin is three
     * times margin3: a 16 px margin3 gives 48 px below each card. A single-type card keeps
     * whatever params the container gives it when added.
     */
    private void initHeaderBottom(View header) {
        if(mTypeList.size() > 1){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // These params replace the header's params entirely. Because the header was inflated
            // without a parent it had no XML-derived params to keep.
            params.setMargins(0, 0,0,
                    getActivity().getResources().getDimensionPixelSize(R.dimen.margin3)*3);
            header.setLayoutParams(params);
        }
    }

    /**
     * Adds a swipeable record list under a measurement card when mShowList is set. The adapter
     * gets the same key and begin date as the chart, plus a SyncListener whose syncData rebuilds
     * every card.
     */
    private void initDataList(ViewGroup llAddGraph, final String dataKey, String beginDate) {
        // Checked per call, so mShowList can be toggled between reloads and the next build follows
        // it.
        if(!mShowList) return;

        // The adapter reports changes through syncData, and the whole screen is rebuilt so charts
        // and summaries stay in step with the edited records.
        SyncListener listener = new SyncListener() {
            @Override
            public void syncData() {
                reloadData();
            }
        };

        // Inflated from its own layout without a parent, then given explicit params below.
        SwipeListView listView = (SwipeListView)LayoutInflater.from(getActivity()).inflate(R.layout.view_data_curve_list, null);
        // A new adapter for each build, tied to this build's begin date. A mode change creates a
        // fresh one.
        RecordListAdapter listAdapter = new RecordListAdapter(getActivity(), dataKey, beginDate, listener);

        listView.setAdapter(listAdapter);
        listView.setDivider(null);

        LinearLayout.LayoutParams paramsList = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The height comes from the adapter's hint instead of wrap content, so the list occupies a
        // fixed size inside the card container.
        paramsList.height = listAdapter.getListHeightHint();
        listView.setLayoutParams(paramsList);
        // The swipe offset is set from the adapter's button width, tying how far a row slides to
        // the width of the buttons the adapter reports.
        listView.setOffsetLeft(listAdapter.getListButtonWidth());

        llAddGraph.addView(listView);
    }

    /**
     * Fills the four summary fields of a card from ChartDataBuilder.getDataRst for the key and
     * begin date. When that returns null, the whole data_result block is hidden instead.
     */
    private void initHeaderData(View header, String dataKey, String beginDate) {
        // The summary values arrive as ready-made strings in mCurrent, mAverage, mMax and mMin and
        // are shown without further formatting.
        ChartDataBuilder.DataSummary rst = ChartDataBuilder.getInstance(getActivity()).getDataRst(getActivity(), dataKey, beginDate);

        // A null result hides the block with GONE, so it takes no space above the chart.
        if(rst==null){
            header.findViewById(R.id.data_result).setVisibility(View.GONE);
        }
        else{
            TextView tfCurrent = (TextView) header.findViewById(R.id.data_current);
            tfCurrent.setText(rst.mCurrent);
            TextView tfAverage = (TextView) header.findViewById(R.id.data_average);
            tfAverage.setText(rst.mAverage);
            TextView tfMax = (TextView) header.findViewById(R.id.data_max);
            tfMax.setText(rst.mMax);
            TextView tfMin = (TextView) header.findViewById(R.id.data_min);
            tfMin.setText(rst.mMin);
        }
    }

    /**
     * Sizes and styles a new chart from the screen size and theme. The height is a third of the
     * screen height. In the red theme the width is the screen width less three margin3 units,
     * otherwise the full width. For a 1080 x 1920 px screen with a 16 px margin3, a red chart is
     * 1032 by 640 px.
     */
    private void initChart(LineChart chartView, boolean linearGradient) {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getMetrics fills outMetrics in place. widthPixels and heightPixels then give the raw
        // display size used below.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // Integer division: a 1920 px height gives 640 px, and a 1921 px height also gives 640.
        params.height = height / 3;
        int margin = getActivity().getResources().getDimensionPixelSize(R.dimen.margin3);
        // In the red theme the chart is narrowed by three margin units, leaving room around it.
        // The gray theme uses the full width.
        if (mbRedMode) {
            params.width = width - margin * 3;
        } else {
            params.width = width;
        }
        chartView.setLayoutParams(params);

        if (mbRedMode) {
            // View.setBackground exists from API 16 on, so older devices fall back to a solid red
            // color instead of the gradient drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                chartView.setBackground(getResources().getDrawable(R.drawable.rect_red_gradient_corner));
            } else {
                chartView.setBackgroundColor(getResources().getColor(R.color.text_red_2));
            }
        } else {
            chartView.setBackgroundColor(getResources().getColor(R.color.button_bkg_silver_solid_normal));
        }

        // Touch, drag, scale and pinch zoom are all enabled, and highlighting is on.
        chartView.setDrawGridBackground(false);
        chartView.setDescription("");
        chartView.setHighlightEnabled(true);
        // enable touch gestures
        chartView.setTouchEnabled(true);
        // enable scaling and dragging
        chartView.setDragEnabled(true);
        chartView.setScaleEnabled(true);
        chartView.setPinchZoom(true);
        chartView.setLayoutParams(params);
        chartView.setBorderColor(mChartTextColor);
        chartView.setDescriptionColor(mChartTextColor);
        chartView.setDescriptionTextSize(getResources().getDimension(R.dimen.text_large));
        // Each chart draws its X axis in over 1500 ms. Every rebuild replays this on all cards,
        // since all charts are new.
        chartView.animateX(1500);

    }

    /**
     * Rebuilds on every resume, so returning from a measurement, calculator or other history
     * screen shows the latest records without extra callbacks.
     */
    @Override
    public void onResume() {
        super.onResume();
        // It runs after super.onResume, when the views from initView exist, so reloadData can find
        // the container and loading view.
        reloadData();
    }

    /**
     * Empties the card container, shows the loading view and locks the buttons right away. The
     * actual build runs in a task posted 10 ms later, so those changes can be drawn before
     * addCharts blocks the thread. That task then hides the loading view and restores the buttons.
     */
    private void reloadData() {

        // remove all view
        ViewGroup llAddGraph = (ViewGroup) findViewById(R.id.fragment_ehr_datacards_container);
        // Every card, chart and record list from the previous build is removed first, so addCharts
        // always starts from an empty container.
        llAddGraph.removeAllViews();

        // Shown synchronously, so it is visible during the delay and the build.
        mLoading.setVisibility(View.VISIBLE);

        // Locked until restoreBtns runs at the end of the posted task, which prevents overlapping
        // rebuilds from mode clicks.
        disableBtns();

        // Handler() binds to the calling thread's looper. Callers here run on the main thread, so
        // addCharts also runs there, as the view work requires.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // addCharts catches its own exceptions, so the two steps after it still run when a
                // card fails to build.
                addCharts();
                mLoading.setVisibility(View.GONE);
                // Called after the build so the highlighted button matches the mMode the cards
                // were built with.
                restoreBtns();
            }
        }, 10);

    }
}
