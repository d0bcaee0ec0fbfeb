/*
 * Displays a step-count trend screen made of a header row and one MPAndroidChart line chart.
 * onContinueCreate sets the title and posts a ChartInitRunnable to run 10 ms later on the main
 * thread. addCharts2 builds the header and chart and appends both to the layout container.
 * initChart sizes the chart from the screen metrics. The chart data comes from DataLineFactory,
 * and both Y axes are clamped to that data's own range.
 */
package comm.cchong.DataRecorder.MPChart;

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

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.DataRecorder.DataLineFactory;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

@ContentView(id = R.layout.activity_data_grap)
public class StepCounterHistoryGrapActivity extends CCSupportNetworkActivity {

	@ViewBinding(id = R.id.loading)
	protected View mLoading;

	final void addCharts2() {
		// The stroke dimension is reused for the limit line's width and its dash lengths.
		final int textSize = getResources().getDimensionPixelSize(R.dimen.bkg_stroke);
		ViewGroup container = (ViewGroup) findViewById(R.id.fragment_ehr_datacards_container);

		View headerView = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
		((ImageView) headerView.findViewById(R.id.header_icon)).setImageResource(R.drawable.psychology);
		((TextView) headerView.findViewById(R.id.header_title)).setText(getString(R.string.cc_data_stepcounter));
		headerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}

		});

		container.addView(headerView);

		LineChart chart = new LineChart(this);

		this.initChart(chart);
		LineData lData = DataLineFactory.getInstance().generateStepConterLine(this);
		chart.setData(lData);

		YAxis leftAxis = chart.getAxisLeft();
		// A horizontal reference line at 5000 steps, drawn only on the left axis.
		LimitLine ll = new LimitLine(5000f, "");
		ll.setLineWidth((float) textSize);
		// Dash and gap are each twice the stroke width; with a 2 px stroke, that gives 4 px dashes
		// and 4 px gaps.
		ll.enableDashedLine(2 * textSize, 2 * textSize, 0f);
		leftAxis.addLimitLine(ll);
		// Both axes are padded by 0.2 around the data range, so data from 1200 to 8000 gives an
		// axis from 1199.8 to 8000.2. With setStartAtZero(false), the minimum is not forced down
		// to 0.
		leftAxis.setAxisMinValue(lData.getYMin() - 0.2f);
		leftAxis.setAxisMaxValue(lData.getYMax() + 0.2f);
		leftAxis.setStartAtZero(false);

		YAxis rightAxis = chart.getAxisRight();
		rightAxis.setAxisMinValue(lData.getYMin() - 0.2f);
		rightAxis.setAxisMaxValue(lData.getYMax() + 0.2f);
		rightAxis.setStartAtZero(false);

		// The chart goes after the header, so the header stays on top in the container.
		container.addView(chart);
	}

	private void initChart(LineChart chart) {
		WindowManager mWM = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		mWM.getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		params.gravity = Gravity.CENTER_HORIZONTAL;// 居中
		// Height is one third of the screen height, whatever the orientation.
		params.height = height / 3;// 高度
		int val = this.getResources().getDimensionPixelSize(R.dimen.margin3);
		// On a 1080 px wide screen with margin3 at 20 px, the chart is 1080 - 120 = 960 px wide
		// and gets a 120 px bottom margin.
		params.width = width - val * 6;// 宽度
		params.bottomMargin = val * 6;// 下边距

		chart.setBackgroundColor(this.getResources().getColor(R.color.text_white));

		// disable the grid background
		chart.setDrawGridBackground(false);

		// enable touch gestures
		chart.setTouchEnabled(true);

		// enable scaling and dragging
		chart.setDragEnabled(true);
		chart.setScaleEnabled(true);

		// if disabled, scaling can be done on x- and y-axis separately
		chart.setPinchZoom(true);

		// An empty description suppresses the chart's default description label.
		chart.setDescription("");

		// set click than can highlight
		chart.setHighlightEnabled(true);

		chart.setLayoutParams(params);
	}

	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setTitle(getString(R.string.cc_data_stepcounter) + " - " + getString(R.string.cc_trend));
		final Handler handle = new Handler();
		handle.postDelayed(new ChartInitRunnable(this), 10);
	}
}
