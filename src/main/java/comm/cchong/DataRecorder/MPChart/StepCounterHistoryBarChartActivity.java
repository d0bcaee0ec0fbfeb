/*
 * Shows one bar per pedometer day file, with a list of the same days and step counts below.
 * onCreate obtains the pedometer file manager, configures the chart, axes, legend and a step limit
 * line, and adds a button to the line-graph history. onStart calls refreshData, which rebuilds
 * both the chart entries and the shared record list from the files, then hands that list to a new
 * list adapter. mManager must be set in onCreate before refreshData runs.
 */
package comm.cchong.DataRecorder.MPChart;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;


import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import app.pedometer.model.DailySteps;
import app.pedometer.model.PedometerFileManager;
import app.health.view.NumberUtil;
import app.health.checkup.adapter.DataListAdapter;
import app.health.checkup.adapter.DecimalValueFormatter;
import app.health.model.HealthRecord;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * step counter 历史柱状图
 */
@ContentView(id = R.layout.activity_barchart)
public class StepCounterHistoryBarChartActivity extends CCSupportNetworkActivity implements OnChartValueSelectedListener {

	@ViewBinding(id = R.id.listView)
	public ListView mListView;

	@ViewBinding(id = R.id.chart1)
	public BarChart mChart;

	public Typeface mTf;
	public PedometerFileManager mManager;
	/**
	 * Filled by setAllData and shown by the list adapter, so the list always mirrors the bars of
	 * the latest rebuild.
	 */
	public ArrayList<HealthRecord> list = new ArrayList<HealthRecord>();

	private void setAllData() {
		ArrayList<String> x_data_val = new ArrayList<String>();
		ArrayList<BarEntry> y_data_val = new ArrayList<BarEntry>();
		// Cleared before the early return too, so with no files the list shows nothing while the
		// chart keeps whatever data it had before.
		list.clear();

		if (mManager.getFileCount() <= 0)
			return;

		else {
			String fileNames[] = mManager.getFileNames();
			// The x index is the file's position, so bar i, label i and list row i all come from
			// fileNames[i].
			for (int i = 0; i < fileNames.length; i++) {
				DailySteps dailySteps = mManager.getDailySteps(i);
				// A day whose steps cannot be read still gets a bar and row, both with value 0, so
				// the days stay in step with the file names.
				if (dailySteps == null) {
					BarEntry entry = new BarEntry(0, i);
					y_data_val.add(entry);
					x_data_val.add(fileNames[i]);
					HealthRecord record=new HealthRecord();
					record.setDay(fileNames[i]);
					record.setValue(0+"");
					list.add(record);
				} else {
					BarEntry entry = new BarEntry(dailySteps.getStep(), i);
					y_data_val.add(entry);
					x_data_val.add(fileNames[i]);
					HealthRecord record=new HealthRecord();
					record.setDay(fileNames[i]);
					record.setValue(dailySteps.getStep()+"");
					list.add(record);
				}
			}
			// A single set needs no legend name, so the label is empty.
			BarDataSet set1 = new BarDataSet(y_data_val, "");
			set1.setBarSpacePercent(35f);

			ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
			dataSets.add(set1);

			BarData data = new BarData(x_data_val, dataSets);
			data.setValueTextSize(10f);
			data.setValueTypeface(mTf);

			mChart.setData(data);
		}

	}

	/**
	 * Adds one dashed line at 5000 steps to the left y axis (held in the variable xAxis). Dashes
	 * and gaps are twice the stroke width, labelled with the cordon string.
	 */
	private void setLimiteLine() {
		int strokeWidth = getResources().getDimensionPixelSize(com.fennonex.cardioface.R.dimen.bkg_stroke);
		AxisBase xAxis = mChart.getAxisLeft();
		LimitLine ll = new LimitLine(5000f, "");
		ll.setLineWidth(strokeWidth);
		ll.enableDashedLine(strokeWidth * 2, strokeWidth * 2, 0);
		ll.setLabel(getResources().getString(R.string.cc_cordon));
		xAxis.addLimitLine(ll);

	}

	/**
	 * The month is Calendar.MONTH plus one because Calendar months start at zero.
	 */
	public String getCalendarDate(Calendar c) {
		String y = c.get(Calendar.YEAR) + "";
		String m = NumberUtil.LeftPad_Tow_Zero(c.get(Calendar.MONTH) + 1);
		String d = NumberUtil.LeftPad_Tow_Zero(c.get(Calendar.DAY_OF_MONTH));
		return y + "-" + m + "-" + d;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taken before the chart is set up, because onStart's refreshData reads files through it.
		mManager = PedometerFileManager.getPedometerFileManager(this);
		setTitle(getString(R.string.cc_data_stepcounter) + " - " + getString(R.string.cc_bodywave_history));

		mChart.setOnChartValueSelectedListener(this);

		mChart.setDrawBarShadow(false);
		mChart.setDrawValueAboveBar(true);

		mChart.setDescription("");

		mChart.setMaxVisibleValueCount(60);

		mChart.setPinchZoom(false);

		mChart.setDrawGridBackground(false);

		// Loaded before refreshData can run, since setAllData applies it to the bar values.
		mTf = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");

		XAxis xAxis = mChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTypeface(mTf);
		xAxis.setDrawGridLines(false);
		xAxis.setSpaceBetweenLabels(2);

		DecimalValueFormatter valueFormatter = new DecimalValueFormatter();

		YAxis left = mChart.getAxisLeft();
		left.setTypeface(mTf);
		left.setLabelCount(8, false);
		left.setValueFormatter(valueFormatter);
		left.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		left.setSpaceTop(15f);

		YAxis right = mChart.getAxisRight();
		right.setDrawGridLines(false);
		right.setTypeface(mTf);
		right.setLabelCount(8, false);
		right.setValueFormatter(valueFormatter);
		right.setSpaceTop(15f);

		Legend l = mChart.getLegend();
		l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		l.setForm(Legend.LegendForm.SQUARE);
		l.setFormSize(9f);
		l.setTextSize(11f);
		l.setXEntrySpace(4f);

		setLimiteLine();

		// set graph button
		getCCSupportActionBar().setHistoryBtnRes(R.drawable.titlebar_line);
		getCCSupportActionBar().setHistoryBtnClicker(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the step line graph and closes this screen so only the graph remains.
				HistoryGrapActivity.openHistoryGrapActivity_StepNumer(StepCounterHistoryBarChartActivity.this);
				finish();
			}
		});
		getCCSupportActionBar().showHistoryBtn(true);
	}

	/**
	 * 刷新图表和列表
	 */
	private void refreshData() {
		setAllData();
		mChart.animateXY(2000, 2000);

		// A new adapter is built on every refresh over the same list object that setAllData just
		// refilled.
		DataListAdapter adapter = new DataListAdapter(this, list);
		mListView.setAdapter(adapter);
		mListView.setDivider(null);

	}

	@Override
	public void onStart() {
		super.onStart();
		refreshData();

	}

	@Override
	public void onNothingSelected() {
	}

	@Override
	@SuppressLint("NewApi")
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		// A null entry ends the callback early. The cast holds because setAllData creates only
		// BarEntry objects.
		if (e == null)
			return;

		mChart.getBarBounds((BarEntry) e);
		mChart.getPosition(e, YAxis.AxisDependency.LEFT);
	}

}
