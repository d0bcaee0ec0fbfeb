/*
 * Builds the statistics screen for blood-pressure training as a vertical stack of cards. Each card
 * is a header or a line chart, appended to one container in the order the blocks run:
 * blood-pressure readings, the exercise series for key bloodPressTrain1, then step counts.
 * onContinueCreate sets the title and posts addCharts2 to the main Handler, so the cards are built
 * after creation returns. Each chart goes through initChart for size and touch settings before it
 * gets its data and axis ranges.
 */
package comm.cchong.HealthPlan.bloodPressure;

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
public class BloodPressureExeHistory extends CCSupportNetworkActivity {
    @ViewBinding(id = R.id.loading)
    protected View mLoading;

    /**
     * Special method to add charts all at once.
     */
    final void addCharts2() {
        // The bkg_stroke dimension in pixels is the width of the limit lines and the unit of their
        // dash pattern. With 2 px, blood-pressure dashes and gaps are 6 px each and step-chart
        // dashes are 4 px.
        int baseline = getResources().getDimensionPixelSize(R.dimen.bkg_stroke);

        // Every header and chart below is added here in code order, so moving a block moves its
        // card on screen. If the layout lacks this id, the first addView throws a
        // NullPointerException.
        ViewGroup dataCardsContainer = (ViewGroup) findViewById(R.id.fragment_ehr_datacards_container);

        { // banner
            // Inflating with a null parent drops the layout_* attributes on the header's root, so
            // the container's default layout params apply when it is added.
            View header = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
            ImageView icon = (ImageView) header.findViewById(R.id.header_icon);
            icon.setImageResource(R.drawable.bloodpressure);
            TextView bloodpressure = (TextView) header.findViewById(R.id.header_title);
            bloodpressure.setText(getResources().getString(R.string.cc_data_bloodpress));
            // Setting even an empty listener makes the header clickable, so taps on it are
            // consumed and do nothing.
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                }
            });
            dataCardsContainer.addView(header);
        }

        {// /血压的
            // chart
            LineChart chart = new LineChart(this);
            // initChart clears the description text, so it must run before the description below
            // is set or that text would be wiped.
            initChart(chart);

            comm.cchong.DataRecorder.DataLineFactory mgr = comm.cchong.DataRecorder.DataLineFactory.getInstance();
            // The series for key bloodPressure is requested with the title, high and low label
            // strings. Its y extent, read back after setData, sets both axis ranges.
            com.github.mikephil.charting.data.LineData lineData = mgr.generateDataLine(this, "bloodPressure", getResources().getString(R.string.cc_data_bloodpress),
                    getResources().getString(R.string.cc_high), getResources().getString(R.string.cc_low));
            chart.setData(lineData);
            // description
            chart.setDescription(getResources().getString(R.string.cc_data_bloodpress));

            // limit line
            com.github.mikephil.charting.components.YAxis leftAxis = chart.getAxisLeft();

            // Two dashed limit lines are drawn at y=140 and y=90, created with empty text. Each
            // label is set afterwards as the high or low string joined to the cordon string by
            // "-".
            com.github.mikephil.charting.components.LimitLine upper_limit = new com.github.mikephil.charting.components.LimitLine(140, "");

            upper_limit.setLineWidth((float) baseline);
            upper_limit.enableDashedLine(3 * baseline, 3 * baseline, 0f);
            upper_limit.setLabel(getResources().getString(R.string.cc_high) + "-" + getResources().getString(R.string.cc_cordon));

            com.github.mikephil.charting.components.LimitLine lower_limit = new com.github.mikephil.charting.components.LimitLine(90, "");
            lower_limit.setLineWidth((float) baseline);
            lower_limit.enableDashedLine(3 * baseline, 3 * baseline, 0f);
            lower_limit.setLabel(getResources().getString(R.string.cc_low) + "-" + getResources().getString(R.string.cc_cordon));

            leftAxis.addLimitLine(upper_limit);
            leftAxis.addLimitLine(lower_limit);
            // The axis is padded 5 units beyond the data on each side, so readings spanning 72 to
            // 148 give an axis of 67 to 153. With setStartAtZero(false), 0 is not forced into the
            // range.
            leftAxis.setAxisMinValue(lineData.getYMin() - 5f);
            leftAxis.setAxisMaxValue(lineData.getYMax() + 5f);
            leftAxis.setStartAtZero(false);

            // axis range
            com.github.mikephil.charting.components.YAxis rightAxis = chart.getAxisRight();
            // The right axis gets the same padded range so both sides show one scale.
            rightAxis.setAxisMinValue(lineData.getYMin() - 5f);
            rightAxis.setAxisMaxValue(lineData.getYMax() + 5f);
            rightAxis.setStartAtZero(false);

            // add the chart to the app layout
            dataCardsContainer.addView(chart);
        }

        // 血压训练记录
        {
            View trainHeader = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
            ImageView icon = (ImageView) trainHeader.findViewById(R.id.header_icon);
            icon.setImageResource(R.drawable.bloodpressure);

            TextView trainTitle = (TextView) trainHeader.findViewById(R.id.header_title);

            trainTitle.setText(getString(R.string.cc_train_bloodpress_jiangyacao));

            dataCardsContainer.addView(trainHeader);
        }

        // 血压
        {
            LineChart pressure = new LineChart(this);
            initChart(pressure);
            comm.cchong.DataRecorder.DataLineFactory mgr = comm.cchong.DataRecorder.DataLineFactory.getInstance();
            // The exercise series uses key bloodPressTrain1, the same key
            // BloodPressureTrainActivity passes when it starts the recorder for that task. Both
            // axes receive the done and none strings through setLabels.
            com.github.mikephil.charting.data.LineData lineData0 = mgr.generateExeLine(this, "bloodPressTrain1");
            pressure.setData(lineData0);
            pressure.getAxisLeft().setLabels(getString(R.string.cc_data_done), getString(R.string.cc_data_none));
            pressure.getAxisRight().setLabels(getString(R.string.cc_data_done), getString(R.string.cc_data_none));
            dataCardsContainer.addView(pressure);
        }

        {// /时间序列计步数据
            View header = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
            ImageView icon = (ImageView) header.findViewById(R.id.header_icon);
            icon.setImageResource(R.drawable.psychology);
            TextView stepCounter = (TextView) header.findViewById(R.id.header_title);
            stepCounter.setText(R.string.cc_data_stepcounter);
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                }
            });
            dataCardsContainer.addView(header);
        }
        {// 计步器
            // chart
            LineChart chart = new LineChart(this);
            initChart(chart);

            comm.cchong.DataRecorder.DataLineFactory mgr = comm.cchong.DataRecorder.DataLineFactory.getInstance();
            // The step series gets a dashed limit line at 5000 with a shorter 2-unit dash. Its
            // axes are padded only 0.2 units, so counts from 0 to 8000 give an axis of -0.2 to
            // 8000.2.
            com.github.mikephil.charting.data.LineData lineData = mgr.generateStepConterLine(this);
            chart.setData(lineData);

            // limit line
            com.github.mikephil.charting.components.YAxis leftAxis = chart.getAxisLeft();

            com.github.mikephil.charting.components.LimitLine upper_limit = new com.github.mikephil.charting.components.LimitLine((float) 5000, "");

            upper_limit.setLineWidth((float) baseline);
            upper_limit.enableDashedLine(2 * baseline, 2 * baseline, 0f);
            leftAxis.addLimitLine(upper_limit);
            leftAxis.setAxisMinValue(lineData.getYMin() - 0.2f);
            leftAxis.setAxisMaxValue(lineData.getYMax() + 0.2f);
            leftAxis.setStartAtZero(false);

            // axis range
            com.github.mikephil.charting.components.YAxis rightAxis = chart.getAxisRight();
            rightAxis.setAxisMinValue(lineData.getYMin() - 0.2f);
            rightAxis.setAxisMaxValue(lineData.getYMax() + 0.2f);
            rightAxis.setStartAtZero(false);

            // add the chart to the app layout
            dataCardsContainer.addView(chart);
        }
    }

    /**
     * Sets the layout parameters of the chart and some features.
     *
     * @param chart
     */
    private void initChart(com.github.mikephil.charting.charts.LineChart chart) {
        // Chart size comes from the screen's pixel metrics. On a 1080x1920 screen with margin3 of
        // 10 px, the chart is 1020 px wide and 640 px tall with a 60 px bottom margin.
        WindowManager mWm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        mWm.getDefaultDisplay().getMetrics(outMetrics);
        int windows_w = outMetrics.widthPixels;
        int windows_h = outMetrics.heightPixels;

        // rest the layout
        LinearLayout.LayoutParams chartParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        chartParams.gravity = Gravity.CENTER_HORIZONTAL;

        chartParams.height = windows_h / 3;
        int half_margin3 = getResources().getDimensionPixelSize(R.dimen.margin3);
        chartParams.width = windows_w - 6 * half_margin3;
        chartParams.bottomMargin = 6 * half_margin3;

        chart.setBackgroundColor(getResources().getColor(R.color.text_white));

        // no gridlines in the background
        chart.setDrawGridBackground(false);

        // no description text
        chart.setDescription("");

        // enable value highlighting
        chart.setHighlightEnabled(true);

        // enable touch, dragging and scaling
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setPinchZoom(true);

        chart.setLayoutParams(chartParams);

    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        // The title joins the measure and statistics strings with " - ".
        setTitle(getString(R.string.cc_measure_bloodpress) + " - " + getString(R.string.cc_train_data_tongji));
        Handler hd = new Handler();
        // The Runnable is posted on a Handler created on the UI thread, so addCharts2 runs on that
        // thread at least 10 ms after onContinueCreate has returned.
        hd.postDelayed(new Runnable() {
            @Override
            public void run() {
                addCharts2();
            }
        }, 10);
    }

}
