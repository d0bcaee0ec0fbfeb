/*
 * Builds a history page of six line charts, each preceded by a header row with an icon and title:
 * BMI, height and weight series, two exercise-completion series, and daily step counts, appended
 * in that order to one container. onContinueCreate sets the title and schedules a
 * LoadChartsRunnable on the main thread. addCharts2 does the building: it fetches each series from
 * the shared DataLineFactory instance and sizes each chart through initChart before setting its
 * data. It finds its container with findViewById, so it needs the activity's layout in place. It
 * only appends views, so a second call would stack another full set below the first.
 */
package comm.cchong.HealthPlan.loseWeight;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

@ContentView(id = R.layout.activity_data_grap)
public class LoseWeightExeHistory extends CCSupportNetworkActivity {

    @ViewBinding(id = R.id.loading)
    protected View mLoading;

    /**
     * Adds header and chart pairs in a fixed order; the container's child order is the on-screen
     * order, so moving a block moves its chart. Each value chart is bounded by its own data: the
     * range from getYMin() to getYMax() is padded by a fixed margin on both axes.
     */
    final void addCharts2() {

        // Stroke width in pixels, used as the width of every limit line and, doubled, as its dash
        // length and gap; e.g. 2 px gives 4 px dashes with 4 px spaces.
        int line_width = getResources().getDimensionPixelSize(R.dimen.bkg_stroke);

        // All six headers and six charts are appended to this one container; if the layout lacks
        // this id the lookup returns null and the first addView throws.
        ViewGroup lineChartContainer = (ViewGroup) findViewById(R.id.fragment_ehr_datacards_container);

        // 加BMI图表
        View bmiHeader = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);

        // The header is inflated with a null parent, so its root layout attributes are ignored and
        // addView gives it the container's default parameters. iconView is reused for every header
        // below.
        ImageView iconView = (ImageView) (bmiHeader.findViewById(R.id.header_icon));
        ((TextView) (bmiHeader.findViewById(R.id.header_title))).setText(getResources().getString(R.string.cc_data_bmi));
        iconView.setImageResource(R.drawable.psychology);
        bmiHeader.setOnClickListener(new BmiClickListener(this));

        lineChartContainer.addView(bmiHeader);

        // The chart is styled and sized by initChart before data is attached. The factory is keyed
        // by the stored item name, here "bmi"; the height and weight charts use "stature" and
        // "weight" the same way.
        LineChart bmiLineChart = new LineChart(this);
        initChart(bmiLineChart);
        com.github.mikephil.charting.data.LineData bmiData = comm.cchong.DataRecorder.DataLineFactory.getInstance().generateDataLine(this, "bmi",
                getResources().getString(R.string.cc_data_bmi),
                getResources().getString(R.string.cc_data_bmi), "");
        bmiLineChart.setData(bmiData);

        com.github.mikephil.charting.components.YAxis bmiY = bmiLineChart.getAxisLeft();

        // Two dashed reference lines at 24 and 18.5, labelled with the high and low strings joined
        // to the cordon string by a hyphen; the empty label given to each constructor is replaced
        // right after.
        com.github.mikephil.charting.components.LimitLine highLimitLine0 = new com.github.mikephil.charting.components.LimitLine(24f, "");
        highLimitLine0.setLineWidth((float) line_width);
        highLimitLine0.enableDashedLine(line_width * 2, line_width * 2, 0.f);
        highLimitLine0.setLabel(getResources().getString(R.string.cc_high) + "-" + getResources().getString(R.string.cc_cordon));
        bmiY.addLimitLine(highLimitLine0);
        com.github.mikephil.charting.components.LimitLine highLimitLine1 = new com.github.mikephil.charting.components.LimitLine(18.5f, "");
        highLimitLine1.setLineWidth((float) line_width);
        highLimitLine1.enableDashedLine(line_width * 2, line_width * 2, 0.f);
        highLimitLine1.setLabel(getResources().getString(R.string.cc_low) + "-" + getResources().getString(R.string.cc_cordon));
        bmiY.addLimitLine(highLimitLine1);
        // The left and right axes get the same values from getYMin() and getYMax(), widened by 0.2, so both
        // sides show the same scale. For example, 19.0 and 23.0 become 18.8 and 23.2. Make any
        // change on both axes.
        bmiY.setAxisMinValue(bmiData.getYMin() - 0.2f);
        bmiY.setAxisMaxValue(bmiData.getYMax() + 0.2f);

        // Turned off so the axis keeps the padded minimum rather than being pulled down to zero;
        // each value chart repeats this on both axes.
        bmiY.setStartAtZero(false);

        com.github.mikephil.charting.components.YAxis bmiYR = bmiLineChart.getAxisRight();
        bmiYR.setAxisMinValue(bmiData.getYMin() - 0.2f);
        bmiYR.setAxisMaxValue(bmiData.getYMax() + 0.2f);

        bmiYR.setStartAtZero(false);

        lineChartContainer.addView(bmiLineChart);

        // 加身高图表
        View stHeader = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);

        iconView = (ImageView) (stHeader.findViewById(R.id.header_icon));
        ((TextView) (stHeader.findViewById(R.id.header_title))).setText(getString(R.string.cc_data_height));
        iconView.setImageResource(R.drawable.icon_stature);
        stHeader.setOnClickListener(new HeightClickListener(this));

        lineChartContainer.addView(stHeader);

        LineChart stLineChart = new LineChart(this);
        initChart(stLineChart);
        com.github.mikephil.charting.data.LineData stData = comm.cchong.DataRecorder.DataLineFactory.getInstance().generateDataLine(this, "stature",
                getString(R.string.cc_data_height),
                getString(R.string.cc_data_height), "");
        stLineChart.setData(stData);

        com.github.mikephil.charting.components.YAxis stY = stLineChart.getAxisLeft();
        // Height and weight pad by 5 units instead of 0.2, giving a wider band; e.g. weights from
        // 60 to 70 give an axis from 55 to 75.
        stY.setAxisMinValue(stData.getYMin() - 5);
        stY.setAxisMaxValue(stData.getYMax() + 5);

        stY.setStartAtZero(false);

        com.github.mikephil.charting.components.YAxis stYR = stLineChart.getAxisRight();
        stYR.setAxisMinValue(stData.getYMin() - 5);
        stYR.setAxisMaxValue(stData.getYMax() + 5);

        stYR.setStartAtZero(false);


        lineChartContainer.addView(stLineChart);

        // 加体重图表
        View wcHeader = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);

        iconView = (ImageView) (wcHeader.findViewById(R.id.header_icon));
        ((TextView) (wcHeader.findViewById(R.id.header_title))).setText(getString(R.string.cc_data_weight));
        iconView.setImageResource(R.drawable.icon_weight);
        wcHeader.setOnClickListener(new WeightClickListener(this));

        lineChartContainer.addView(wcHeader);

        LineChart wcLineChart = new LineChart(this);
        initChart(wcLineChart);
        com.github.mikephil.charting.data.LineData wcData = comm.cchong.DataRecorder.DataLineFactory.getInstance().generateDataLine(this, "weight",
                getString(R.string.cc_data_weight),
                getString(R.string.cc_data_weight), "");
        wcLineChart.setData(wcData);

        com.github.mikephil.charting.components.YAxis wcY = wcLineChart.getAxisLeft();
        wcY.setAxisMinValue(wcData.getYMin() - 5);
        wcY.setAxisMaxValue(wcData.getYMax() + 5);

        wcY.setStartAtZero(false);

        com.github.mikephil.charting.components.YAxis wcYR = wcLineChart.getAxisRight();
        wcYR.setAxisMinValue(wcData.getYMin() - 5);
        wcYR.setAxisMaxValue(wcData.getYMax() + 5);

        wcYR.setStartAtZero(false);

        lineChartContainer.addView(wcLineChart);

        // 加快速减肥图表
        View tr1Header = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
        // This exercise chart, like the next one, has no click listener and no explicit axis
        // range, so the chart library scales its axes from the data.
        iconView = (ImageView) (tr1Header.findViewById(R.id.header_icon));
        ((TextView) (tr1Header.findViewById((R.id.header_title)))).setText(getString(R.string.cc_train_weight_kuaisujianfei));
        iconView.setImageResource(R.drawable.icon_weight);
        lineChartContainer.addView(tr1Header);

        LineChart tr1LineChart = new LineChart(this);
        initChart(tr1LineChart);
        // The series is read from records stored under "weightTrain1", the same name
        // LoseWeightTrainActivity checks for today's completion; the next chart uses
        // "weightTrain2".
        com.github.mikephil.charting.data.LineData tr1Data = comm.cchong.DataRecorder.DataLineFactory.getInstance().generateExeLine(this, "weightTrain1");
        tr1LineChart.setData(tr1Data);

        com.github.mikephil.charting.components.YAxis tr1Y = tr1LineChart.getAxisLeft();
        // Both axes get the done and none strings as their labels.
        tr1Y.setLabels(getString(R.string.cc_data_done), getString(R.string.cc_data_none));
        com.github.mikephil.charting.components.YAxis tr1YR = tr1LineChart.getAxisRight();
        tr1YR.setLabels(getString(R.string.cc_data_done), getString(R.string.cc_data_none));
        lineChartContainer.addView(tr1LineChart);

        // 加睡前减肥图表
        View tr2Header = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
        iconView = (ImageView) (tr2Header.findViewById(R.id.header_icon));
        ((TextView) (tr2Header.findViewById((R.id.header_title)))).setText(getString(R.string.cc_train_weight_shuiqianjianfei));
        iconView.setImageResource(R.drawable.icon_weight);
        lineChartContainer.addView(tr2Header);

        LineChart tr2LineChart = new LineChart(this);
        initChart(tr2LineChart);
        com.github.mikephil.charting.data.LineData tr2Data = comm.cchong.DataRecorder.DataLineFactory.getInstance().generateExeLine(this, "weightTrain2");
        tr2LineChart.setData(tr2Data);

        com.github.mikephil.charting.components.YAxis tr2Y = tr2LineChart.getAxisLeft();
        tr2Y.setLabels(getString(R.string.cc_data_done), getString(R.string.cc_data_none));
        com.github.mikephil.charting.components.YAxis tr2YR = tr2LineChart.getAxisRight();
        tr2YR.setLabels(getString(R.string.cc_data_done), getString(R.string.cc_data_none));
        lineChartContainer.addView(tr2LineChart);

        // 加步数图表
        View sTHeader = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);

        iconView = (ImageView) (sTHeader.findViewById(R.id.header_icon));
        iconView.setImageResource(R.drawable.psychology);
        ((TextView) (sTHeader.findViewById((R.id.header_title)))).setText(getString(R.string.cc_data_stepcounter));
        sTHeader.setOnClickListener(new StepCounterClickListener(this));

        lineChartContainer.addView(sTHeader);

        LineChart sTLineChart = new LineChart(this);
        initChart(sTLineChart);
        // Step data comes from its own factory method, which takes no key.
        com.github.mikephil.charting.data.LineData sTData = comm.cchong.DataRecorder.DataLineFactory.getInstance().generateStepConterLine(this);
        sTLineChart.setData(sTData);

        com.github.mikephil.charting.components.YAxis sTY = sTLineChart.getAxisLeft();

        // Dashed reference line at 5000, the same step count below which LoseWeightTrainActivity
        // flags the step task as pending; unlike the BMI lines it keeps its empty label.
        com.github.mikephil.charting.components.LimitLine highLimitLine = new com.github.mikephil.charting.components.LimitLine(5000f, "");
        highLimitLine.setLineWidth((float) line_width);
        highLimitLine.enableDashedLine(line_width * 2, line_width * 2, 0.f);
        sTY.addLimitLine(highLimitLine);
        // On a step scale the 0.2 padding is negligible: counts from 3000 to 8000 give an axis
        // from 2999.8 to 8000.2, so the lowest and highest points sit almost on the chart's edges.
        sTY.setAxisMinValue(sTData.getYMin() - 0.2f);
        sTY.setAxisMaxValue(sTData.getYMax() + 0.2f);

        sTY.setStartAtZero(false);

        com.github.mikephil.charting.components.YAxis sTYR = sTLineChart.getAxisRight();

        sTYR.setAxisMinValue(sTData.getYMin() - 0.2f);
        sTYR.setAxisMaxValue(sTData.getYMax() + 0.2f);

        sTYR.setStartAtZero(false);

        lineChartContainer.addView(sTLineChart);
    }

    /**
     * Sizes a chart from the full display: one third of the screen height tall, the screen width
     * minus six margins wide, centred, with six margins below it before the next header. E.g. a
     * 1080 x 1920 display with a 10 px margin gives a 1020 x 640 chart and a 60 px gap.
     */
    @SuppressWarnings("SuspiciousNameCombination")
    private void initChart(LineChart lineChart) {

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        final int width = outMetrics.widthPixels;
        final int height = outMetrics.heightPixels;
        // Both WRAP_CONTENT values are replaced by explicit pixel sizes just below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.height = height / 3;
        int margin = getResources().getDimensionPixelSize(R.dimen.margin3);
        params.width = width - 6 * margin;
        params.bottomMargin = 6 * margin;
        lineChart.setBackgroundColor(getResources().getColor(R.color.text_white));
        // 不显示网格背景
        lineChart.setDrawGridBackground(false);
        // 设置无描述文本
        lineChart.setDescription("");
        // 启用值高亮
        lineChart.setHighlightEnabled(true);
        // 启用/禁用所有媒体触摸事件
        lineChart.setTouchEnabled(true);
        // 使图表中的用户可以拖拽
        lineChart.setDragEnabled(true);
        // 当设置为true时，用户可以在X或者Y轴上通过捏合或者拖拽来缩放图表。
        lineChart.setScaleEnabled(true);
        // 如果设置为true，图表将保持X/Y轴的比例。如果设置为false，图表能够独立的在X或者Y轴上缩放。
        lineChart.setPinchZoom(true);
        lineChart.setLayoutParams(params);
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getString(R.string.cc_statistics) + "-" + getString(R.string.cc_health_plan_weight));

        // The handler binds to this thread's looper, so LoadChartsRunnable runs on the same thread about 10 ms
        // later, after onContinueCreate has returned.
        final Handler handler = new Handler();
        handler.postDelayed(new LoadChartsRunnable(this), 10);

    }

}
