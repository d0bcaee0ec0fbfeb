/*
 * Shows a two-value history, blood pressure or hearing as chosen by the "type" extra, as a paired
 * bar chart above a swipeable record list. The static openers fill the extras, and onCreate
 * configures the chart, axes, legend, limit lines and title-bar buttons. onStart then calls
 * refreshData, which rebuilds the chart from storage through setAllData and attaches a fresh list
 * adapter. Deleting or editing through the list (via SyncListener) and saving from an add dialog
 * both redraw the chart from the same storage. The graph button swaps this screen for the
 * line-graph history of the same type.
 */
package comm.cchong.DataRecorder.MPChart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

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
import comm.cchong.Common.View.swipelistview.SwipeListView;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.Measure.bloodpressure.BloodPressureDirectMeasureActivity;
import comm.cchong.Measure.listening.ListenDirectMeasureActivity;

import app.storage.CheckupDataAccess;
import app.health.view.MeasureDialogs;
import app.health.view.NumberUtil;
import app.health.checkup.adapter.DecimalValueFormatter;
import app.health.checkup.adapter.RecordListAdapter;
import app.health.checkup.adapter.SyncListener;
import app.health.model.HealthRecord;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 双柱状图
 */
@ContentView(id = R.layout.activity_barchart)
public class HistoryTwoBarChartActivity extends CCSupportNetworkActivity implements OnChartValueSelectedListener {

	@ViewBinding(id = R.id.listView)
	public SwipeListView mListView;

	@ViewBinding(id = R.id.chart1)
	public BarChart mChart;

	@IntentArgs(key = "type")
	public String mType = "";
	@IntentArgs(key = "type_name")
	public String mTypeName = "";
	@IntentArgs(key = "unit_left")
	public String mLeftTypeName = ""; // 左y轴名称
	@IntentArgs(key = "unit_right")
	public String mRightTypeName = "";// 右y轴名称
	public Typeface mTf;

	/**
	 * Only these two types have a line-graph counterpart, so the history button is shown only for
	 * them.
	 */
	private boolean isSupportGraph() {
		return mType.equals("bloodPressure") || mType.equals("listen");

	}

	/**
	 * The left and right unit names become the legend labels of the first and second bar sets.
	 * Here the first set is labelled with the high-pressure string and the second with the
	 * low-pressure one.
	 */
	public static void openHistoryBarActivity_BloodPressure(Context c) {
		NV.startActivity(c, HistoryTwoBarChartActivity.class, "type", "bloodPressure", "type_name", c.getString(R.string.cc_data_bloodpress), "unit_left", c.getString(R.string.cc_data_bloodpress_high), "unit_right", c.getString(R.string.cc_data_bloodpress_low));
	}

	public static void openHistoryBarActivity_Listen(Context c) {
		NV.startActivity(c, HistoryTwoBarChartActivity.class, "type", "listen", "type_name", c.getResources().getString(R.string.cc_data_listen), "unit_left", c.getResources().getString(R.string.cc_low), "unit_right",
				c.getResources().getString(R.string.cc_high));
	}

	/**
	 * Reads every stored record of the type and turns each one into a pair of bars sharing one x
	 * label, the record's day.
	 */
	private void setAllData(String type) {
		ArrayList<HealthRecord> dataMaps = CheckupDataAccess.getInstance(this).getTijianItemAll(type);

		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
		float val1;
		float val2;
		for (int i = 0; i < dataMaps.size(); i++) {
			String valueLeftRight = dataMaps.get(i).getValue_multilang(HistoryTwoBarChartActivity.this);

			// Normalises the stored text before splitting. For example "115 / 75" becomes "115/75"
			// and splits into 115 and 75, and "20~20000" becomes "20/20000". A record that does
			// not yield exactly two parts is skipped and gets no bar or label. A part that is not
			// a number makes Float.parseFloat throw NumberFormatException out of this method.
			valueLeftRight = valueLeftRight.replace(" ", "");
			valueLeftRight = valueLeftRight.replace("~", "/");
			String parts[] = valueLeftRight.split("/");

			if (parts.length == 2) {
				val1 = Float.parseFloat(parts[0]);
				val2 = Float.parseFloat(parts[1]);
				// The x index is the record's position among the records kept so far, so both bars
				// of one record sit at the same index as its label.
				BarEntry entry1 = new BarEntry(val1, xVals.size());
				yVals1.add(entry1);

				BarEntry entry2 = new BarEntry(val2, xVals.size());
				yVals2.add(entry2);

				xVals.add(dataMaps.get(i).getDay());
			}
		}

		// The first number of each record goes to the set named after the left unit and the second
		// to the set named after the right unit. The two colours tell the sets apart.
		BarDataSet set1;
		set1 = new BarDataSet(yVals1, mLeftTypeName);
		set1.setBarSpacePercent(35f);
		set1.setColor(getResources().getColor(R.color.wear_blue_button_normal_bkg));

		BarDataSet set2;
		set2 = new BarDataSet(yVals2, mRightTypeName);
		set2.setBarSpacePercent(35f);
		set2.setColor(getResources().getColor(R.color.add_reg_grogress_green));

		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(set1);
		dataSets.add(set2);

		// Assumes mTf was already created in onCreate. onStart, and so this method, only runs
		// after onCreate.
		BarData data = new BarData(xVals, dataSets);
		data.setValueTextSize(10f);
		data.setValueTypeface(mTf);

		mChart.setData(data);
	}

	/**
	 * Adds two dashed alarm lines at 140 and 90 to the left y axis (held in the variable xAxis),
	 * for blood pressure only. Dash and gap lengths are three times the stroke width; a 2 px
	 * stroke gives 6 px dashes. Each label is the high or low string, a dash, and the cordon
	 * string.
	 */
	private void setLimiteLine(String type) {
		int strokeWidth = getResources().getDimensionPixelSize(com.fennonex.cardioface.R.dimen.bkg_stroke);
		if (type.equals("bloodPressure")) {
			AxisBase xAxis = mChart.getAxisLeft();
			{ // 高压报警线
				LimitLine ll = new LimitLine(140f, "");
				ll.setLineWidth(strokeWidth);
				ll.enableDashedLine(strokeWidth * 3, strokeWidth * 3, 0);
				String highDanger = getResources().getString(R.string.cc_high);
				String cordon = getResources().getString(R.string.cc_cordon);
				ll.setLabel(highDanger + "-" + cordon);
				xAxis.addLimitLine(ll);
			}
			LimitLine ll2 = new LimitLine(90f, "");// 低压报警线
			ll2.setLineWidth(strokeWidth);
			ll2.enableDashedLine(strokeWidth * 3, strokeWidth * 3, 0);
			String lowDanger = getResources().getString(R.string.cc_low);
			String cordon = getResources().getString(R.string.cc_cordon);
			ll2.setLabel(lowDanger + "-" + cordon);
			xAxis.addLimitLine(ll2);

		}

	}

	/**
	 * Builds a "year-month-day" string. One is added to the month because Calendar.MONTH counts
	 * from zero, so the value 0 is written as month 1.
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

		setTitle(mTypeName + " - " + getString(R.string.cc_bodywave_history));

		// 设置添加按钮
		getCCSupportActionBar().setNaviImgBtn(R.drawable.titlebar_add_check, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getAddMeasureIntent returns null for any other type, so the button then does
				// nothing.
				Intent i = getAddMeasureIntent();
				if (i != null) {
					startActivity(i);
				}
			}
		});
		getCCSupportActionBar().setNaviImgBtnEnable(true);
		getCCSupportActionBar().showNaviImgBtn(true);

		// 设置手动添加按钮
		getCCSupportActionBar().setNaviImgBtn2(R.drawable.titlebar_add_data, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addEditData();
			}
		});

		getCCSupportActionBar().setNaviImgBtn2Enable(true);
		getCCSupportActionBar().showNaviImgBtn2(true);

		mChart.setOnChartValueSelectedListener(this);

		mChart.setDrawBarShadow(false);
		mChart.setDrawValueAboveBar(true);

		// An empty description keeps the chart from drawing description text in its corner.
		mChart.setDescription("");
		// if support graph, set indicator button
		if (isSupportGraph()) {
			getCCSupportActionBar().setHistoryBtnRes(R.drawable.titlebar_line);
			getCCSupportActionBar().setHistoryBtnClicker(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoGraph();
				}
			});
			getCCSupportActionBar().showHistoryBtn(true);
		}

		// In MPAndroidChart, value labels are drawn above the bars only while fewer than this many
		// entries are visible.
		mChart.setMaxVisibleValueCount(60);

		mChart.setPinchZoom(false);

		mChart.setDrawGridBackground(false);

		// The typeface is loaded here, before any data is set, because setAllData and the axis
		// setup below both apply it.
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

		// Runs once per activity instance, so each limit line is added a single time.
		setLimiteLine(mType);
	}

	/**
	 * 刷新图表和列表
	 */
	private void refreshData() {
		setAllData(mType);
		mChart.animateXY(2000, 2000);
		// The list adapter calls this back after it changes records, so the chart is rebuilt from
		// storage the same way as on start.
		SyncListener sl = new SyncListener() {

			@Override
			public void syncData() {
				setAllData(mType);
				mChart.animateXY(2000, 2000);
			}

		};
		RecordListAdapter adapter = new RecordListAdapter(HistoryTwoBarChartActivity.this, mType, sl);
		mListView.setAdapter(adapter);
		mListView.setDivider(null);
		// Gives the swipe list the width of the adapter's row buttons as its left offset.
		mListView.setOffsetLeft(adapter.getListButtonWidth());

	}

	@Override
	public void onStart() {
		super.onStart();
		// Refreshing here, not in onCreate, redraws the chart and list each time the screen
		// becomes visible again, for example after returning from a measuring activity.
		refreshData();

	}

	@Override
	public void onNothingSelected() {
	}

	@Override
	@SuppressLint("NewApi")
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		// A null entry ends the callback early. Every entry in this chart is a BarEntry made by
		// setAllData, so the cast below holds.
		if (e == null)
			return;

		mChart.getBarBounds((BarEntry) e);
		mChart.getPosition(e, YAxis.AxisDependency.LEFT);
	}

	private void addEditData() {
		if (mType.equals("bloodPressure"))
			addBloodPressureData();
		else if (mType.equals("listen"))
			addListenData();

	}

	/**
	 * Picks the live-measurement activity for the current type; any other type gets null.
	 */
	private Intent getAddMeasureIntent() {
		if (mType.equals("bloodPressure")) {
			return NV.buildIntent(this, BloodPressureDirectMeasureActivity.class);
		} else if (mType.equals("listen")) {
			return NV.buildIntent(this, ListenDirectMeasureActivity.class);
		}
		return null;

	}

	/**
	 * finish closes this bar screen so that only the graph screen for the type stays open.
	 */
	private void gotoGraph() {
		if (mType.equals("bloodPressure")) {
			HistoryGrapActivity.openHistoryGrapActivity_BloodPressure(this);
			finish();
		} else if (mType.equals("listen")) {
			HistoryGrapActivity.openHistoryGrapActivity_Listen(this);
			finish();
		}
	}

	/*----------------------------------->>> 添加数据<----------------------------------*/

	// 添加血压
	private void addBloodPressureData() {
		// The dialog is prefilled with "75/115". Its OK callback reloads the chart and list so the
		// new record shows at once.
		MeasureDialogs.addBloodPressureDlg(HistoryTwoBarChartActivity.this, "75/115", "", null, new MeasureDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				refreshData();
			}
		});
	}

	// 添加听力
	private void addListenData() {
		// The dialog is prefilled with "20~20000", a value that setAllData splits at the "~".
		MeasureDialogs.addListenDlg(HistoryTwoBarChartActivity.this, "20~20000", "", null, new MeasureDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				refreshData();
			}
		});
	}

}
