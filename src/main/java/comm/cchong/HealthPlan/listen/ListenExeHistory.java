/*
 * Builds the hearing statistics screen as a vertical stack of cards in one container. The stack
 * holds a header and chart for the listen series, then five header-and-chart pairs for exercise
 * keys listenTrain1 to listenTrain5, in key order. onContinueCreate sets the title and posts
 * addCharts2 to the main Handler so the cards are built after creation returns. initChart sizes
 * each chart and enables touch before data is attached. The card blocks differ only in title
 * string and key, so adding an exercise means adding another pair with matching strings and key.
 */
package comm.cchong.HealthPlan.listen;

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

import java.util.Calendar;

@ContentView(id = R.layout.activity_data_grap)
public class ListenExeHistory extends CCSupportNetworkActivity {
    @ViewBinding(id = R.id.loading)
    protected View mLoading;

    /**
     * Special method to add charts all at once.
     */
    final void addCharts2() {
        getResources().getDimensionPixelSize(R.dimen.bkg_stroke);

        // Cards are appended in code order, which is the on-screen order; a missing container id
        // makes the first addView throw a NullPointerException.
        ViewGroup dataCardsContainer = (ViewGroup) findViewById(R.id.fragment_ehr_datacards_container);

        {
            // Inflating with a null parent drops the root layout_* attributes; the empty click
            // listener makes the header clickable while doing nothing on tap.
            View header = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
            ImageView icon = (ImageView) header.findViewById(R.id.header_icon);
            icon.setImageResource(R.drawable.hearing);
            TextView listenTitle = (TextView) header.findViewById(R.id.header_title);
            listenTitle.setText(getResources().getString(R.string.cc_data_listen));
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                }
            });
            dataCardsContainer.addView(header);
        }

        {
            LineChart chart = new LineChart(this);
            // initChart runs before setData and clears the description; this chart sets no
            // description of its own.
            initChart(chart);

            comm.cchong.DataRecorder.DataLineFactory mgr = comm.cchong.DataRecorder.DataLineFactory.getInstance();
            // The listen series is requested with the low label before the high label, the reverse
            // of the order the blood-pressure history passes them.
            com.github.mikephil.charting.data.LineData lineData = mgr.generateDataLine(this, "listen", getResources().getString(R.string.cc_data_listen),
                    getResources().getString(R.string.cc_low), getResources().getString(R.string.cc_high));
            chart.setData(lineData);
            com.github.mikephil.charting.components.YAxis leftAxis = chart.getAxisLeft();

            // The axes are padded 100 units beyond the data. Values from 250 to 4000 give an axis
            // of 150 to 4100, and 0 is not forced into range.
            leftAxis.setAxisMinValue(lineData.getYMin() - 100f);
            leftAxis.setAxisMaxValue(lineData.getYMax() + 100f);
            leftAxis.setStartAtZero(false);

            // axis range
            com.github.mikephil.charting.components.YAxis rightAxis = chart.getAxisRight();
            // The right axis mirrors the left range so both scales agree.
            rightAxis.setAxisMinValue(lineData.getYMin() - 100f);
            rightAxis.setAxisMaxValue(lineData.getYMax() + 100f);
            rightAxis.setStartAtZero(false);
            dataCardsContainer.addView(chart);
        }

        {
            // Each exercise gets a header with the hearing icon and its own title string, followed
            // by its chart.
            View trainListen = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
            ImageView icon = (ImageView) trainListen.findViewById(R.id.header_icon);
            icon.setImageResource(R.drawable.hearing);

            TextView trainListenGroup = (TextView) trainListen.findViewById(R.id.header_title);

            trainListenGroup.setText(getString(R.string.cc_train_listen_1));
            dataCardsContainer.addView(trainListen);
        }

        {
            LineChart trainChart = new LineChart(this);
            initChart(trainChart);
            comm.cchong.DataRecorder.DataLineFactory mgr = comm.cchong.DataRecorder.DataLineFactory.getInstance();
            // Key listenTrain1 matches what ListenTrainActivity passes when it starts the
            // recorder. The done and none strings go to both axes through setLabels.
            com.github.mikephil.charting.data.LineData lineData1 = mgr.generateExeLine(this, "listenTrain1");
            trainChart.setData(lineData1);
            trainChart.getAxisLeft().setLabels(getString(R.string.cc_data_done), getString(R.string.cc_data_none));
            trainChart.getAxisRight().setLabels(getString(R.string.cc_data_done), getString(R.string.cc_data_none));
            dataCardsContainer.addView(trainChart);
        }

        {
            View trainListen = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
            ImageView icon = (ImageView) trainListen.findViewById(R.id.header_icon);
            icon.setImageResource(R.drawable.hearing);

            TextView trainListenGroup = (TextView) trainListen.findViewById(R.id.header_title);

            trainListenGroup.setText(getString(R.string.cc_train_listen_2));
            dataCardsContainer.addView(trainListen);
        }

        {
            LineChart trainChart = new LineChart(this);
            initChart(trainChart);
            comm.cchong.DataRecorder.DataLineFactory mgr = comm.cchong.DataRecorder.DataLineFactory.getInstance();
            // The charts follow key numbers 1 to 5, not the order the training screen wires its
            // buttons, where ningertuo records listenTrain4 and songerlang listenTrain3.
            com.github.mikephil.charting.data.LineData lineData1 = mgr.generateExeLine(this, "listenTrain2");
            trainChart.setData(lineData1);
            trainChart.getAxisLeft().setLabels(getString(R.string.cc_data_done), getString(R.string.cc_data_none));
            trainChart.getAxisRight().setLabels(getString(R.string.cc_data_done), getString(R.string.cc_data_none));
            dataCardsContainer.addView(trainChart);
        }

        {
            View trainListen = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
            ImageView icon = (ImageView) trainListen.findViewById(R.id.header_icon);
            icon.setImageResource(R.drawable.hearing);
            TextView trainListenGroup = (TextView) trainListen.findViewById(R.id.header_title);
            trainListenGroup.setText(getString(R.string.cc_train_listen_3));
            dataCardsContainer.addView(trainListen);
        }

        {
            LineChart trainChart = new LineChart(this);
            initChart(trainChart);
            comm.cchong.DataRecorder.DataLineFactory mgr = comm.cchong.DataRecorder.DataLineFactory.getInstance();
            // Third exercise series, key listenTrain3.
            com.github.mikephil.charting.data.LineData lineData1 = mgr.generateExeLine(this, "listenTrain3");
            trainChart.setData(lineData1);
            trainChart.getAxisLeft().setLabels(getString(R.string.cc_data_done), getString(R.string.cc_data_none));
            trainChart.getAxisRight().setLabels(getString(R.string.cc_data_done), getString(R.string.cc_data_none));
            dataCardsContainer.addView(trainChart);
        }

        {
            View trainListen = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
            ImageView icon = (ImageView) trainListen.findViewById(R.id.header_icon);
            icon.setImageResource(R.drawable.hearing);

            TextView trainListenGroup = (TextView) trainListen.findViewById(R.id.header_title);

            trainListenGroup.setText(getString(R.string.cc_train_listen_4));
            dataCardsContainer.addView(trainListen);
        }

        {
            LineChart trainChart = new LineChart(this);
            initChart(trainChart);
            comm.cchong.DataRecorder.DataLineFactory mgr = comm.cchong.DataRecorder.DataLineFactory.getInstance();
            // Fourth exercise series, key listenTrain4.
            com.github.mikephil.charting.data.LineData lineData1 = mgr.generateExeLine(this, "listenTrain4");
            trainChart.setData(lineData1);
            trainChart.getAxisLeft().setLabels(getString(R.string.cc_data_done), getString(R.string.cc_data_none));
            trainChart.getAxisRight().setLabels(getString(R.string.cc_data_done), getString(R.string.cc_data_none));
            dataCardsContainer.addView(trainChart);
        }

        {
            View trainListen = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
            ImageView icon = (ImageView) trainListen.findViewById(R.id.header_icon);
            icon.setImageResource(R.drawable.hearing);

            TextView trainListenGroup = (TextView) trainListen.findViewById(R.id.header_title);

            trainListenGroup.setText(getString(R.string.cc_train_listen_5));
            dataCardsContainer.addView(trainListen);
        }

        {
            LineChart trainChart = new LineChart(this);
            initChart(trainChart);
            comm.cchong.DataRecorder.DataLineFactory mgr = comm.cchong.DataRecorder.DataLineFactory.getInstance();
            // Fifth and last exercise series, key listenTrain5.
            com.github.mikephil.charting.data.LineData lineData1 = mgr.generateExeLine(this, "listenTrain5");
            trainChart.setData(lineData1);
            trainChart.getAxisLeft().setLabels(getString(R.string.cc_data_done), getString(R.string.cc_data_none));
            trainChart.getAxisRight().setLabels(getString(R.string.cc_data_done), getString(R.string.cc_data_none));
            dataCardsContainer.addView(trainChart);
        }

    }

    /**
     * Sets the layout parameters of the chart and some features.
     * 
     * @param chart
     */
    private void initChart(com.github.mikephil.charting.charts.LineChart chart) {
        // Chart size comes from the screen's pixel metrics: a third of the screen height, and the
        // width minus six margin3 units. On 720x1280 with margin3 of 8 px, that is 672 px wide and
        // 426 px tall with a 48 px bottom margin.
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

    private Calendar mDate = Calendar.getInstance();

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getString(R.string.cc_measure_listen) + " - " + getString(R.string.cc_train_data_tongji));
        Handler hd = new Handler();
        // The Handler is created on the UI thread, so addCharts2 runs there at least 10 ms after
        // onContinueCreate returns.
        hd.postDelayed(new Runnable() {
            @Override
            public void run() {
                addCharts2();
            }
        }, 10);
    }

}
