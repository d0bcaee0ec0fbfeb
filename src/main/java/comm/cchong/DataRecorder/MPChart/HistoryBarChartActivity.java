/*
 * Shows the saved history of one kind of health reading as a bar chart above a swipeable record
 * list, with title-bar buttons to measure, to enter a value by hand, or to switch to a line graph.
 * The kind comes in as the intent string "type" plus a display name; the static launchers set
 * these and can turn off the two add buttons. onCreate styles the chart and adds per-type
 * reference lines once. onStart calls refreshData, which reloads every stored record of the type
 * into the chart and rebuilds the list adapter. A hand-entry dialog's OK callback calls
 * refreshData again, and the line button opens the graph activity for the same type.
 */
package comm.cchong.DataRecorder.MPChart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.Legend.LegendForm;
import com.github.mikephil.charting.components.Legend.LegendPosition;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.components.YAxis.YAxisLabelPosition;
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
import comm.cchong.Measure.BodyWaveActivity;
import comm.cchong.Measure.breatheRate.BreathRateDirectMeasureActivity;
import comm.cchong.Measure.heartrate.HeartRateDirectMeasureActivity;
import comm.cchong.Measure.lungsbreathe.LungsBreathDirectMeasureActivity;
import comm.cchong.Measure.oxygen.OxygenDirectMeasureActivity;
import comm.cchong.Measure.vision.VisionValueActivity;
import comm.cchong.PersonCenter.Account.BmiCalActivity;
import comm.cchong.PersonCenter.Account.FatRateCalActivity;

import app.storage.CheckupDataAccess;
import app.health.view.MeasureDialogs;
import app.health.model.HealthRecord;
import app.health.checkup.adapter.RecordListAdapter;
import app.health.checkup.adapter.DecimalValueFormatter;
import app.health.checkup.adapter.SyncListener;

import java.util.ArrayList;

@ContentView(id = R.layout.activity_barchart)
public class HistoryBarChartActivity extends CCSupportNetworkActivity implements OnChartValueSelectedListener
{
	/**
	 * Type key matched by string everywhere in this class; with the default "" no branch matches,
	 * so there are no limit lines, no graph button and no hand-entry action.
	 */
	@IntentArgs(key = "type")
	public String mType = "";

	/**
	 * Display name shown in the title and used as the bar data set's legend label.
	 */
	@IntentArgs(key = "type_name")
	public String mTypeName = "";

	/**
	 * Defaults to true; only launchers that pass false hide the measure button.
	 */
	@IntentArgs(key = "data_add_measure")
	public boolean mbAddMeasure = true;

	@IntentArgs(key = "data_add_edit")
	public boolean mbAddEdit = true;
	
	/**
	 * Loaded in onCreate and reused by both y axes, the x axis and the bar value labels in
	 * setAllData, so it must be set before the first refreshData.
	 */
	public Typeface mTf;
	
	@ViewBinding(id = R.id.chart1)
	public BarChart mChart;

	@ViewBinding(id = R.id.listView)
	public SwipeListView mListView;

	/**
	 * Each launcher passes a type key plus a localized name; the key must match the literals
	 * tested in addEditData, gotoGraph, isSupportGraph, getAddMeasureIntent and setLimiteLine.
	 */
	public static void openHistoryBarActivity_VisionValue(Context context) 
	{
		NV.startActivity(context, HistoryBarChartActivity.class, "type", "visionValue", "type_name",
				context.getString(R.string.cc_data_vision_value));
	}

	public static void openHistoryBarActivity_HeartRate(Context context) 
	{
		NV.startActivity(context, HistoryBarChartActivity.class, "type", "heartRate", "type_name",
				context.getString(R.string.cc_data_heartrate));
	}

	public static void openHistoryBarActivity_BreathRate(Context context) 
	{
		NV.startActivity(context, HistoryBarChartActivity.class, "type", "breathRate", "type_name",
            	context.getString(R.string.cc_data_breathrate));
	}

	public static void openHistoryBarActivity_LungsBreath(Context context) 
	{
		NV.startActivity(context, HistoryBarChartActivity.class, "type", "lungsBreath", "type_name",
				context.getString(R.string.cc_data_lungsbreath));
	}

	public static void openHistoryBarActivity_Oxygen(Context context) 
	{
		NV.startActivity(context, HistoryBarChartActivity.class, "type", "oxygen", "type_name",
				context.getString(R.string.cc_data_oxygen));
	}

	public static void openHistoryBarActivity_Height(Context context) 
	{
		// Passing "data_add_measure" false hides the measure button, since getAddMeasureIntent has
		// no screen for this type.
		NV.startActivity(context, HistoryBarChartActivity.class, "type", "stature", "data_add_measure", false,
				"type_name", context.getString(R.string.cc_data_height));
	}

	public static void openHistoryBarActivity_Weight(Context context) 
	{
		NV.startActivity(context, HistoryBarChartActivity.class, "type", "weight", "data_add_measure", false,
				"type_name", context.getString(R.string.cc_data_weight));
	}

	public static void openHistoryBarActivity_Temperature(Context context) 
	{
		NV.startActivity(context, HistoryBarChartActivity.class, "type", "temperature", "data_add_measure", false,
				"type_name", context.getString(R.string.cc_data_temperature));
	}

	public static void openHistoryBarActivity_XinliKangya(Context context) 
	{
		NV.startActivity(context, HistoryBarChartActivity.class, "type", "xinliKangya", "type_name",
				context.getString(R.string.cc_data_xinli_kangya));
	}

	public static void openHistoryBarActivity_Bmi(Context context) 
	{
		NV.startActivity(context, HistoryBarChartActivity.class, "type", "bmi", "data_add_measure", false,
				"type_name", context.getString(R.string.cc_data_bmi));
	}

	public static void openHistoryBarActivity_FatRate(Context context) 
	{
		NV.startActivity(context, HistoryBarChartActivity.class, "type", "fatPercent", "data_add_measure", false,
				"type_name", context.getString(R.string.cc_data_fatrate));
	}

	public static void openHistoryBarActivity_KKK(Context context)
	{
		NV.startActivity(context, HistoryBarChartActivity.class, "type", "kkk",
				"type_name", context.getString(R.string.cc_data_xuezhi));
	}

	public static void openHistoryBarActivity_Glucose(Context context)
	{
		NV.startActivity(context, HistoryBarChartActivity.class, "type", "glucose", "data_add_measure", false,
				"type_name", context.getString(R.string.cc_data_glucose));
	}

	public static void openHistoryBarActivity_Waist(Context context)
	{
		NV.startActivity(context, HistoryBarChartActivity.class, "type", "waistCircum", "data_add_measure", false,
				"type_name", context.getString(R.string.cc_data_girth));
	}

	public static void openHistoryBarActivity_StepCounter(Context context)
	{
		// Step counter is the only launcher that also turns off hand entry, so neither add button
		// appears.
		NV.startActivity(context, HistoryBarChartActivity.class, "type", "stepCounterValue", "data_add_measure", false,
				"data_add_edit", false, "type_name", context.getString(R.string.cc_data_stepcounter));
	}

	public static void openHistoryBarActivity_VisionColorGame(Context context)
	{
		// "visonColorGame" matches no branch in isSupportGraph, addEditData or
		// getAddMeasureIntent, so it gets the chart and list with no graph button, and its visible
		// measure button gets a null intent and does nothing.
		NV.startActivity(context, HistoryBarChartActivity.class, "type", "visonColorGame",
				"type_name", context.getString(R.string.cc_measure_vision_tab_5));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Builds a title such as name + " - " + the localized history word.
		setTitle(mTypeName + " - " + getString(R.string.cc_bodywave_history));
		
		// When the flag is true but getAddMeasureIntent returns null for the type, the button is
		// shown yet the click does nothing because of the null check below.
		if (mbAddMeasure) {
			getCCSupportActionBar().setNaviImgBtn(R.drawable.titlebar_add_check, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = getAddMeasureIntent();
					if (intent != null)
						startActivity(intent);
				}

			});
			getCCSupportActionBar().setNaviImgBtnEnable(true);
			getCCSupportActionBar().showNaviImgBtn(true);
		} else {
			getCCSupportActionBar().setNaviImgBtnEnable(false);
			getCCSupportActionBar().showNaviImgBtn(false);
		}

		// Hand entry goes through addEditData; for "kkk" that method has no branch, so the button
		// does nothing.
		if (mbAddEdit) {
			getCCSupportActionBar().setNaviImgBtn2(R.drawable.titlebar_add_data, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					addEditData();
				}

			});
			getCCSupportActionBar().setNaviImgBtn2Enable(true);
			getCCSupportActionBar().showNaviImgBtn2(true);
		} else {
			getCCSupportActionBar().setNaviImgBtn2Enable(false);
			getCCSupportActionBar().showNaviImgBtn2(false);
		}
		
		// The history button is only configured here, for the fifteen types that gotoGraph can
		// open.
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

		mChart.setOnChartValueSelectedListener(this);

		mChart.setDrawBarShadow(false);
		mChart.setDrawValueAboveBar(true);

		mChart.setDescription("");

		// if more than 60 entries are displayed in the chart, no values will be
		// drawn
		mChart.setMaxVisibleValueCount(60);

		// scaling can now only be done on x- and y-axis separately
		mChart.setPinchZoom(false);

		mChart.setDrawGridBackground(false);

		// Must run before refreshData in onStart, because setAllData applies this typeface to the
		// value labels.
		mTf = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");

		XAxis xAxis = mChart.getXAxis();
		xAxis.setPosition(XAxisPosition.BOTTOM);
		xAxis.setTypeface(mTf);
		xAxis.setDrawGridLines(false);
		xAxis.setSpaceBetweenLabels(2);
		// One formatter instance is shared by both y axes so their labels match.
		DecimalValueFormatter custom = new DecimalValueFormatter();

		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setTypeface(mTf);
		// The false argument lets the library choose nearby label positions instead of forcing
		// exactly eight.
		leftAxis.setLabelCount(8, false);
		leftAxis.setValueFormatter(custom);
		leftAxis.setPosition(YAxisLabelPosition.OUTSIDE_CHART);
		// Reserves 15 percent of the axis range above the tallest bar so value labels drawn above
		// bars stay inside the chart.
		leftAxis.setSpaceTop(15f);

		YAxis rightAxis = mChart.getAxisRight();
		rightAxis.setDrawGridLines(false);
		rightAxis.setTypeface(mTf);
		rightAxis.setLabelCount(8, false);
		rightAxis.setValueFormatter(custom);
		rightAxis.setSpaceTop(15f);

		Legend l = mChart.getLegend();
		l.setPosition(LegendPosition.BELOW_CHART_LEFT);
		l.setForm(LegendForm.SQUARE);
		l.setFormSize(9f);
		l.setTextSize(11f);
		l.setXEntrySpace(4f);

		// Limit lines are added once here; refreshData only replaces chart data, so the lines stay
		// across reloads.
		setLimiteLine(mType);
	}

	/**
	 * Adds dashed horizontal reference lines to the left axis for bmi, temperature, heartRate,
	 * visionValue and oxygen; any other type gets none.
	 */
	private void setLimiteLine(String type) {

		// The line width comes from a pixel dimension, and dash and gap are two times that width
		// for bmi and temperature and three times for the others, so a width of 2 px gives 4 px
		// dashes in those first two cases.
		int barWidth = getResources().getDimensionPixelSize(com.fennonex.cardioface.R.dimen.bkg_stroke);
		if (type.equals("bmi")) {

			YAxis leftAxis = mChart.getAxisLeft();// 得到左侧y轴的轴线
			// Upper line at 24 and lower at 18.5; each label joins the high or low string with the
			// cordon string using "-".
			LimitLine highbmi = new LimitLine(24f, "");
			highbmi.setLineWidth(barWidth);
			highbmi.enableDashedLine(barWidth * 2, barWidth * 2, 0f);
			highbmi.setLabel(getResources().getString(R.string.cc_high) + "-" + getResources().getString(R.string.cc_cordon));
			LimitLine lowbmi = new LimitLine(18.5f, "");
			lowbmi.setLineWidth(barWidth);
			lowbmi.enableDashedLine(barWidth * 2, barWidth * 2, 0f);
			lowbmi.setLabel(getResources().getString(R.string.cc_low) + "-" + getResources().getString(R.string.cc_cordon));
			leftAxis.addLimitLine(highbmi);
			leftAxis.addLimitLine(lowbmi);
		} else if (type.equals("temperature")) {

			YAxis leftAxis = mChart.getAxisLeft();
			// Upper line at 37.2 and lower at 36.3, labelled the same way as bmi.
			LimitLine hightemp = new LimitLine(37.2f, "");
			hightemp.setLineWidth(barWidth);
			hightemp.enableDashedLine(barWidth * 2, barWidth * 2, 0f);
			hightemp.setLabel(getResources().getString(R.string.cc_high) + "-" + getResources().getString(R.string.cc_cordon));
			LimitLine lowtemp = new LimitLine(36.3f, "");
			lowtemp.setLineWidth(barWidth);
			lowtemp.enableDashedLine(barWidth * 2, barWidth * 2, 0f);
			lowtemp.setLabel(getResources().getString(R.string.cc_low) + "-" + getResources().getString(R.string.cc_cordon));
			leftAxis.addLimitLine(hightemp);
			leftAxis.addLimitLine(lowtemp);
		} else if (type.equals("heartRate")) {
			YAxis leftAxis = mChart.getAxisLeft();// 得到左侧y轴的轴线
			// Upper line at 95 and lower at 55, with longer dashes than bmi and temperature.
			LimitLine highHeartRate = new LimitLine(95f, "");
			highHeartRate.setLineWidth(barWidth);
			highHeartRate.enableDashedLine(barWidth * 3, barWidth * 3, 0f);
			highHeartRate.setLabel(getResources().getString(R.string.cc_high) + "-" + getResources().getString(R.string.cc_cordon));
			LimitLine lowHeartRate = new LimitLine(55f, "");
			lowHeartRate.setLineWidth(barWidth);
			lowHeartRate.enableDashedLine(barWidth * 3, barWidth * 3, 0f);
			lowHeartRate.setLabel(getResources().getString(R.string.cc_low) + "-" + getResources().getString(R.string.cc_cordon));
			leftAxis.addLimitLine(highHeartRate);
			leftAxis.addLimitLine(lowHeartRate);
		} else if (type.equals("visionValue")) {

			YAxis leftAxis = mChart.getAxisLeft();// 得到左侧y轴的轴线
			// Lines at 1.5 and 0.8 keep the empty label from the constructor, so they draw without
			// text.
			LimitLine highHeartRate = new LimitLine(1.5f, "");
			highHeartRate.setLineWidth(barWidth);
			highHeartRate.enableDashedLine(barWidth * 3, barWidth * 3, 0f);
			LimitLine lowHeartRate = new LimitLine(0.8f, "");
			lowHeartRate.setLineWidth(barWidth);
			lowHeartRate.enableDashedLine(barWidth * 3, barWidth * 3, 0f);
			leftAxis.addLimitLine(highHeartRate);
			leftAxis.addLimitLine(lowHeartRate);
		} else if (type.equals("oxygen")) {
			YAxis leftAxis = mChart.getAxisLeft();// 得到左侧y轴的轴线
			// Oxygen gets a single unlabelled line at 90.
			LimitLine highHeartRate = new LimitLine(90f, "");
			highHeartRate.setLineWidth(barWidth);
			highHeartRate.enableDashedLine(barWidth * 3, barWidth * 3, 0f);
			leftAxis.addLimitLine(highHeartRate);
		}
	}
	
	/**
	 * Reloads the chart with a two-second animation on both axes, then replaces the list adapter;
	 * it runs on every onStart and after each hand entry.
	 */
	private void refreshData() {
		setAllData(mType);
		mChart.animateXY(2000, 2000);
		
		// The adapter gets this listener so that when it calls syncData the chart is reloaded from
		// storage without rebuilding the list.
		SyncListener listener = new SyncListener() {
			@Override
			public void syncData() {
				setAllData(mType);
				mChart.animateXY(2000, 2000);
			}
		};

		RecordListAdapter adapter = new RecordListAdapter(this, mType, listener);
		mListView.setAdapter(adapter);
		mListView.setDivider(null);
		// Uses the adapter's reported button width as the list's left swipe offset, so the two
		// must stay in step.
		mListView.setOffsetLeft(adapter.getListButtonWidth());
	}
	
	/**
	 * Routes hand entry by type: most types open a MeasureDialogs entry dialog, while bmi and
	 * fatPercent open calculator screens whose saved results show up when onStart runs on return;
	 * other types fall through with no action.
	 */
	private void addEditData() {
		if (mType.equals("heartRate"))
			addHeartRateData();
		else if (mType.equals("visionValue"))
			addVisonValueData();
		else if (mType.equals("breathRate"))
			addBreathRateData();
		else if (mType.equals("lungsBreath"))
			addLungsBreathData();
		else if (mType.equals("oxygen"))
			addOxygenData();
		else if (mType.equals("xinliKangya"))
			addXinliKangyaData();
		else if (mType.equals("stature"))
			addStatureData();
		else if (mType.equals("weight"))
			addWeightData();
		else if (mType.equals("temperature"))
			addTemperatureData();
		else if (mType.equals("bmi"))
			startActivity(NV.buildIntent(this, BmiCalActivity.class));
		else if (mType.equals("fatPercent"))
			startActivity(NV.buildIntent(this, FatRateCalActivity.class));
		else if (mType.equals("glucose"))
			addGlucoseData();
		else if (mType.equals("waistCircum"))
			addWaistData();
	}
	
	/**
	 * Each add helper opens the matching entry dialog and calls refreshData from its OK callback
	 * so the new record appears in both chart and list.
	 */
	private void addWaistData() {
		MeasureDialogs.addWaistDlg(this, "", null, new MeasureDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				refreshData();
			}
		});
	}

	private void addBreathRateData() {
		// "16" is an extra leading string argument here; the waist, stature, weight, temperature
		// and glucose dialogs are called without one.
		MeasureDialogs.addBreathRateDlg(this, "16", "", null, new MeasureDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				refreshData();
			}
		});
	}
	
	private void addHeartRateData() {
		MeasureDialogs.addHeartRateDlg(this, "75", "", null, new MeasureDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				refreshData();
			}
		});
	}
	
	private void addStatureData() {
		MeasureDialogs.addStatureDlg(this, "", null, new MeasureDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				refreshData();
			}
		});
	}

	private void addWeightData() {
		MeasureDialogs.addWeightDlg(this, "", null, new MeasureDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				refreshData();
			}
		});
	}

	private void addTemperatureData() {
		MeasureDialogs.addTemperatureDlg(this, "", null, new MeasureDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				refreshData();
			}
		});
	}
	
	private void addXinliKangyaData() {
		MeasureDialogs.addXinliKangyaDlg(this, "80", "", null, new MeasureDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				refreshData();
			}
		});		
	}
	
	private void addGlucoseData() {
		MeasureDialogs.addGlucoseDlg(this, "", null, new MeasureDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				refreshData();
			}
		});
	}
	
	private void addOxygenData() {
		MeasureDialogs.addOxygenDlg(this, "94", "", null, new MeasureDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				refreshData();
			}
		});
	}
	
	private void addLungsBreathData() {
		MeasureDialogs.addLungsBreathDlg(this, "2000", "", null, new MeasureDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				refreshData();
			}
		});
	}
	
	private void addVisonValueData() {
		MeasureDialogs.addVisonValueDlg(this, "1.50", "", null, new MeasureDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				refreshData();
			}
		});
	}
	
	/**
	 * Opens the line graph for the same type and, in every branch except xinliKangya, finishes
	 * this activity so it leaves the back stack.
	 */
	private void gotoGraph() {
		if (mType.equals("heartRate")) {
			HistoryGrapActivity.openHistoryGrapActivity_HeartRate(this);
			finish();
		} else if (mType.equals("visionValue")) {
			HistoryGrapActivity.openHistoryGrapActivity_VisionValue(this);
			finish();
		} else if (mType.equals("breathRate")) {
			HistoryGrapActivity.openHistoryGrapActivity_BreathRate(this);
			finish();
		} else if (mType.equals("lungsBreath")) {
			HistoryGrapActivity.openHistoryGrapActivity_LungsBreath(this);
			finish();
		} else if (mType.equals("oxygen")) {
			HistoryGrapActivity.openHistoryGrapActivity_Oxygen(this);
			finish();
		} else if (mType.equals("xinliKangya")) {
			HistoryGrapActivity.openHistoryGrapActivity_XinliKangya(this);
		} else if (mType.equals("stature")) {
			HistoryGrapActivity.openHistoryGrapActivity_Height(this);
			finish();
		} else if (mType.equals("weight")) {
			HistoryGrapActivity.openHistoryGrapActivity_Weight(this);
			finish();
		} else if (mType.equals("temperature")) {
			HistoryGrapActivity.openHistoryGrapActivity_Temperature(this);
			finish();
		} else if (mType.equals("bmi")) {
			HistoryGrapActivity.openHistoryGrapActivity_Bmi(this);
			finish();
		} else if (mType.equals("fatPercent")) {
			HistoryGrapActivity.openHistoryGrapActivity_FatRate(this);
			finish();
		} else if (mType.equals("kkk")) {
			HistoryGrapActivity.openHistoryGrapActivity_KKK(this);
			finish();
		} else if (mType.equals("glucose")) {
			HistoryGrapActivity.openHistoryGrapActivity_Glucose(this);
			finish();
		} else if (mType.equals("stepCounterValue")) {
			HistoryGrapActivity.openHistoryGrapActivity_StepNumer(this);
			finish();
		} else if (mType.equals("waistCircum")) {
			HistoryGrapActivity.openHistoryGrapActivity_Waist(this);
			finish();
		}
	}

	/**
	 * Lists every type with a branch in gotoGraph; the two lists must change together or the
	 * button could appear with no action.
	 */
	private boolean isSupportGraph() {
		return (mType.equals("heartRate") ||
				mType.equals("visionValue") ||
				mType.equals("breathRate") ||
				mType.equals("lungsBreath") ||
				mType.equals("oxygen") ||
				mType.equals("xinliKangya") ||
				mType.equals("stature") ||
				mType.equals("weight") ||
				mType.equals("temperature") ||
				mType.equals("bmi") ||
				mType.equals("fatPercent") ||
				mType.equals("kkk") ||
				mType.equals("glucose") || 
				mType.equals("waistCircum") ||
				mType.equals("stepCounterValue"));
		
	}

	/**
	 * Picks the measuring screen for the type; xinliKangya opens the same screen as oxygen, and
	 * "kkk" opens the body wave screen with result display off and the xuezhi title.
	 */
	private Intent getAddMeasureIntent() {
		if (mType.equals("heartRate"))
			return NV.buildIntent(this, HeartRateDirectMeasureActivity.class);
		else if (mType.equals("visionValue"))
			return NV.buildIntent(this, VisionValueActivity.class);
		else if (mType.equals("breathRate"))
			return NV.buildIntent(this, BreathRateDirectMeasureActivity.class);
		else if (mType.equals("lungsBreath"))
			return NV.buildIntent(this, LungsBreathDirectMeasureActivity.class);
		else if (mType.equals("oxygen"))
			return NV.buildIntent(this, OxygenDirectMeasureActivity.class);
		else if (mType.equals("xinliKangya"))
			return NV.buildIntent(this, OxygenDirectMeasureActivity.class);
		else if (mType.equals("kkk"))
			return NV.buildIntent(this, BodyWaveActivity.class, "showResult", false, "title",getString(R.string.cc_data_xuezhi));

		// Reached for the hand-entry-only types, whose launchers already hide the button, and for
		// visonColorGame, whose button then does nothing.
		return null;
	}
	
	@Override
	public void onStart() {
		// Refreshing here rather than only in onCreate means records saved by other screens appear
		// whenever this one becomes visible again.
		super.onStart();

		refreshData();
	}
	
	@Override
	@SuppressLint("NewApi")
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		// A null entry returns before the BarEntry cast below.
		if (e == null)
			return;

		mChart.getBarBounds((BarEntry) e);
		mChart.getPosition(e, AxisDependency.LEFT);
	}

	@Override
	public void onNothingSelected() {
	}

	/**
	 * Reads all records of the type; record i becomes the bar at x index i, labelled with its day
	 * string.
	 */
	private void setAllData(String type) {
		CheckupDataAccess data = CheckupDataAccess.getInstance(this);
		ArrayList<HealthRecord> tijianlist = data.getTijianItemAll(type);

		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<BarEntry> val1 = new ArrayList<BarEntry>();
                        
		for (int i = 0; i < tijianlist.size(); i++) {
			// The value string is parsed as a float, so a non-numeric value throws
			// NumberFormatException out of this method; for records "72", "80", "75" the entries
			// are (72,0), (80,1), (75,2).
			float val = Float.parseFloat(tijianlist.get(i).getValue_multilang(this));
			val1.add(new BarEntry(val, i));
			xVals.add(tijianlist.get(i).getDay());
		}

		BarDataSet set1 = new BarDataSet(val1, mTypeName);
		// 35 percent of each x slot is left as space, so bars fill the remaining 65 percent.
		set1.setBarSpacePercent(35f);
		set1.setColor(getResources().getColor(R.color.wear_blue_button_normal_bkg));
		
		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(set1);

		// Labels and entries are filled in the same loop, so each label lines up with its bar; an
		// empty record list gives a chart with no bars.
		BarData chartData = new BarData(xVals, dataSets);
		chartData.setValueTextSize(10f);
		chartData.setValueTypeface(mTf);
		// Replaces any previous data; refreshData then calls animateXY, which redraws the chart.
		mChart.setData(chartData);
	}
}
