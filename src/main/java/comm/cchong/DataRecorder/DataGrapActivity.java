/*
 * Builds a trend screen of line charts, one per recorded health measure, in an activity whose
 * layout and loading view come from annotations. onContinueCreate sets the title and posts a
 * LoadChartsRunnable with a 10 ms delay, so that work runs after creation returns rather than
 * inside it. addCharts2 appends eighteen header-plus-chart pairs, in a fixed order, to one
 * container. Each chart is sized and made interactive by initChart, filled from the
 * DataLineFactory singleton through a string key, and then given axis bounds padded around its
 * data, plus dashed limit lines for some measures. The blocks share only the container, the
 * resources and the dash thickness.
 */
package comm.cchong.DataRecorder;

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
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

/**
 * The layout is named by the ContentView annotation rather than a setContentView call here, so the
 * view lookups in addCharts2 depend on that layout containing the loading view and the chart
 * container.
 */
@ContentView(id=R.layout.activity_data_grap)
public class DataGrapActivity extends CCSupportNetworkActivity {

	/**
	 * Filled from the loading id of the content layout by the ViewBinding annotation; this class
	 * never assigns it.
	 */
	@ViewBinding(id=R.id.loading)
	protected View mLoading;

	/**
	 * Creation step called by the network-aware base activity; the chart building is deferred
	 * instead of being done inline.
	 */
	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		// The base class runs first, so the annotated layout and bound views are in place before
		// the title is set or anything is posted.
		super.onContinueCreate(savedInstanceState);

		this.setTitle(getResources().getString(R.string.cc_trend));
		// A no-argument Handler is tied to the looper of the thread running this method, so the
		// posted runnable later runs on that same thread.
		Handler handler = new Handler();

		// The 10 ms delay puts the runnable behind the current message, letting this method return
		// before it runs. The activity is passed in so the runnable can reach it.
		handler.postDelayed(new LoadChartsRunnable(this), 10);
	}
	
	
	
	/**
	 * Adds every header and chart in one synchronous pass. It is package-private and final, and no
	 * method of this class calls it, so other classes in the package invoke it. Each block follows
	 * the same steps: inflate a header, set its icon, title and click listener, add it, build a
	 * chart, set its data, optionally add limit lines and fix the axis range, then add the chart.
	 * Calling it twice would append a second full set of views, because nothing is removed first.
	 */
	final void addCharts2(){
		// getDimensionPixelSize rounds the stroke dimension to whole pixels. The result is used
		// both as limit line width and as the unit for dash lengths.
		int dash_thick = this.getResources().getDimensionPixelSize(R.dimen.bkg_stroke);
		// All headers and charts go into this single container. The LinearLayout params set in
		// initChart take effect only if this container is a LinearLayout.
		ViewGroup mContainer= (ViewGroup) findViewById(R.id.fragment_ehr_datacards_container);
		// 血压  高压低压折线图
		{
			// Inflating with a null parent ignores the root layout params in the header XML, so
			// the container applies its own defaults when the header is added.
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.bloodpressure);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_bloodpress));
			// Each header gets its own listener class, built with this activity, so a tap on a
			// header routes to a handler specific to that measure.
			ll.setOnClickListener(new BloodPressureClickListener(this));
			// The header is added before its chart so that, in container order, every chart sits
			// directly below its header.
			mContainer.addView(ll);
			// Charts are created in code with this activity as context, not inflated, so initChart
			// must set their layout params.
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			// The factory gets the series key, a description, and two series labels, here high
			// then low. Blood pressure is the only block passing two non-empty labels in this
			// order.
			final LineData generateDataLine = DataLineFactory.getInstance().generateDataLine(this,"bloodPressure",getResources().getString(R.string.cc_data_bloodpress),
					getResources().getString(R.string.cc_high), getResources().getString(R.string.cc_low));
			lineChartData.setData(generateDataLine);
			
			// This is the only chart that gets a description; all the others keep the empty one
			// set by initChart.
			lineChartData.setDescription(getResources().getString(R.string.cc_data_bloodpress));
			YAxis left = lineChartData.getAxisLeft();
			// The upper limit line sits at 140 and the lower one at 90. Neither value feeds into
			// the axis bounds below.
			float max = 140.0f;
			LimitLine ll1 = new LimitLine(max, "");
			ll1.setLineWidth((float) dash_thick);
			// Dash and gap are each three stroke widths, with zero phase. For example, a 2 px
			// stroke gives 6 px dashes and 6 px gaps.
			ll1.enableDashedLine(3*dash_thick, 3*dash_thick, 0f);
			// The label joins the high string, a hyphen and the cordon string. The empty label
			// passed to the constructor is replaced here.
			ll1.setLabel(getResources().getString(R.string.cc_high)+"-"+getResources().getString(R.string.cc_cordon));
			LimitLine ll2 = new LimitLine(90.0f, "");
			ll2.setLineWidth((float) dash_thick);
			ll2.enableDashedLine(3*dash_thick, 3*dash_thick, 0f);
			ll2.setLabel(getResources().getString(R.string.cc_low)+"-"+getResources().getString(R.string.cc_cordon));
			left.addLimitLine(ll1);
			left.addLimitLine(ll2);
			// The bounds come only from the data, padded by 5 units. With readings from 110 to 135
			// the axis spans 105 to 140, so the 90 line lies below the minimum and the 140 line
			// sits on the top edge.
			left.setAxisMinValue(generateDataLine.getYMin()-5.0f);
			left.setAxisMaxValue(generateDataLine.getYMax()+5.0f);
			// Clearing start-at-zero stops the axis from being pinned at zero, so the padded
			// minimum above takes effect.
			left.setStartAtZero(false);
			// The right axis is given the same bounds as the left so both sides share one scale,
			// neither starting at zero.
			YAxis right = lineChartData.getAxisRight();
			right.setAxisMinValue(generateDataLine.getYMin()-5.0f);
			right.setAxisMaxValue(generateDataLine.getYMax()+5.0f);
			right.setStartAtZero(false);
			// The chart is added after all configuration, so its first layout already uses the
			// final data, bounds and params.
			mContainer.addView(lineChartData);
		}
		// BMI
		{
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.psychology);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_bmi));
			// BMI passes its own title as the first series label and an empty second label.
			ll.setOnClickListener(new BmiClickListener(this));
			mContainer.addView(ll);
			
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			final LineData generateDataLine = DataLineFactory.getInstance().generateDataLine(this,"bmi",getResources().getString(R.string.cc_data_bmi),
					getResources().getString(R.string.cc_data_bmi), "");
			lineChartData.setData(generateDataLine);
			YAxis left = lineChartData.getAxisLeft();
			// 最高警戒线
			LimitLine ll1 = new LimitLine(24.0f, "");
			// The BMI limit lines at 24 and 18.5 use shorter dashes of two stroke widths each.
			ll1.setLineWidth((float) dash_thick);
			ll1.enableDashedLine(2*dash_thick, 2*dash_thick, 0f);
			ll1.setLabel(getResources().getString(R.string.cc_high)+"-"+getResources().getString(R.string.cc_cordon));
			// 最低警戒线
			LimitLine ll2 = new LimitLine(18.5f, "");
			ll2.setLineWidth((float) dash_thick);
			ll2.enableDashedLine(2*dash_thick, 2*dash_thick, 0f);
			ll2.setLabel(getResources().getString(R.string.cc_low)+"-"+getResources().getString(R.string.cc_cordon));
			left.addLimitLine(ll1);
			left.addLimitLine(ll2);
			// Padding is 0.2 because BMI values vary in small steps. For readings from 22.4 to
			// 23.1 the axis spans 22.2 to 23.3, so both limit lines fall outside it.
			left.setAxisMinValue(generateDataLine.getYMin()-0.2f);
			left.setAxisMaxValue(generateDataLine.getYMax()+0.2f);
			left.setStartAtZero(false);
			YAxis right = lineChartData.getAxisRight();
			right.setAxisMinValue(generateDataLine.getYMin()-0.2f);
			right.setAxisMaxValue(generateDataLine.getYMax()+0.2f);
			right.setStartAtZero(false);
			mContainer.addView(lineChartData);
		}

		// 体温
		{
			// The temperature header reuses the blood-pressure icon. Only the title and listener
			// set it apart.
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.bloodpressure);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_temperature));
			ll.setOnClickListener(new TemperatureClickListener(this));
			mContainer.addView(ll);
			
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			// The series key is "temperature". The factory selects the stored values by this key,
			// so it must match the key used when they were recorded.
			final LineData generateDataLine = DataLineFactory.getInstance().generateDataLine(this,"temperature",getResources().getString(R.string.cc_data_temperature),
					getResources().getString(R.string.cc_data_temperature), "");
			lineChartData.setData(generateDataLine);
			YAxis left = lineChartData.getAxisLeft();
			// 最高警戒线
			LimitLine ll1 = new LimitLine(37.2f, "");
			// Limit lines at 37.2 and 36.3 mark a narrow band. Like every other limit line here,
			// they do not widen the axis range.
			ll1.setLineWidth((float) dash_thick);
			ll1.enableDashedLine(2*dash_thick, 2*dash_thick, 0f);
			ll1.setLabel(getResources().getString(R.string.cc_high)+"-"+getResources().getString(R.string.cc_cordon));
			// 最低警戒线
			LimitLine ll2 = new LimitLine(36.3f, "");
			ll2.setLineWidth((float) dash_thick);
			ll2.enableDashedLine(2*dash_thick, 2*dash_thick, 0f);
			ll2.setLabel(getResources().getString(R.string.cc_low)+"-"+getResources().getString(R.string.cc_cordon));
			left.addLimitLine(ll1);
			left.addLimitLine(ll2);
			// For example, readings from 36.5 to 36.9 give an axis from 36.3 to 37.1, so the lower
			// line lies on the bottom edge and the upper line lies above the range.
			left.setAxisMinValue(generateDataLine.getYMin()-0.2f);
			left.setAxisMaxValue(generateDataLine.getYMax()+0.2f);
			left.setStartAtZero(false);
			YAxis right = lineChartData.getAxisRight();
			right.setAxisMinValue(generateDataLine.getYMin()-0.2f);
			right.setAxisMaxValue(generateDataLine.getYMax()+0.2f);
			right.setStartAtZero(false);
			mContainer.addView(lineChartData);
		}

		// 心率
		{
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.heartrate);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_heartrate));
			// Heart rate uses longer dashes of three stroke widths, as blood pressure does.
			ll.setOnClickListener(new HeartRateClickListener(this));
			mContainer.addView(ll);
			
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			final LineData generateDataLine = DataLineFactory.getInstance().generateDataLine(this,"heartRate",getResources().getString(R.string.cc_data_heartrate),
					getResources().getString(R.string.cc_data_heartrate), "");
			lineChartData.setData(generateDataLine);
			YAxis left = lineChartData.getAxisLeft();
			// 最高警戒线
			LimitLine ll1 = new LimitLine(95f, "");
			ll1.setLineWidth((float) dash_thick);
			ll1.enableDashedLine(3*dash_thick, 3*dash_thick, 0f);
			ll1.setLabel(getResources().getString(R.string.cc_high)+"-"+getResources().getString(R.string.cc_cordon));
			// 最低警戒线
			LimitLine ll2 = new LimitLine(55f, "");
			ll2.setLineWidth((float) dash_thick);
			ll2.enableDashedLine(3*dash_thick, 3*dash_thick, 0f);
			ll2.setLabel(getResources().getString(R.string.cc_low)+"-"+getResources().getString(R.string.cc_cordon));
			left.addLimitLine(ll1);
			left.addLimitLine(ll2);
			// The same 5-unit padding as blood pressure is used here.
			left.setAxisMinValue(generateDataLine.getYMin()-5.0f);
			left.setAxisMaxValue(generateDataLine.getYMax()+5.0f);
			left.setStartAtZero(false);
			YAxis right = lineChartData.getAxisRight();
			right.setAxisMinValue(generateDataLine.getYMin()-5.0f);
			right.setAxisMaxValue(generateDataLine.getYMax()+5.0f);
			right.setStartAtZero(false);
			mContainer.addView(lineChartData);
		}

		// 视力值1
		{
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.vision);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_vision_value));
			// The first vision chart has numeric bounds and limit lines. The next two vision
			// charts use text axis labels instead.
			ll.setOnClickListener(new VisionValueClickListener(this));
			mContainer.addView(ll);
			
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			final LineData generateDataLine = DataLineFactory.getInstance().generateDataLine(this,"visionValue",getResources().getString(R.string.cc_data_vision_value),
					getResources().getString(R.string.cc_data_vision_value), "");
			lineChartData.setData(generateDataLine);
			YAxis left = lineChartData.getAxisLeft();
			// 最高警戒线
			LimitLine ll1 = new LimitLine(1.5f, "");
			ll1.setLineWidth((float) dash_thick);
			ll1.enableDashedLine(3*dash_thick, 3*dash_thick, 0f);
			LimitLine ll2 = new LimitLine(0.8f, "");
			ll2.setLineWidth((float) dash_thick);
			ll2.enableDashedLine(3*dash_thick, 3*dash_thick, 0f);
			left.addLimitLine(ll1);
			left.addLimitLine(ll2);
			// With readings from 1.0 to 1.2 the axis spans 0.8 to 1.4, which puts the 0.8 line on
			// the bottom edge.
			left.setAxisMinValue(generateDataLine.getYMin()-0.2f);
			left.setAxisMaxValue(generateDataLine.getYMax()+0.2f);
			left.setStartAtZero(false);
			YAxis right = lineChartData.getAxisRight();
			right.setAxisMinValue(generateDataLine.getYMin()-0.2f);
			right.setAxisMaxValue(generateDataLine.getYMax()+0.2f);
			right.setStartAtZero(false);
			mContainer.addView(lineChartData);
		}

		// 视力值2
		{
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.vision);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_vision_semang));
			// The second vision chart has no explicit bounds and no limit lines, so the chart
			// library chooses its own y range from the data.
			ll.setOnClickListener(new VisionSemangClickListener(this));
			mContainer.addView(ll);
			
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			final LineData generateDataLine = DataLineFactory.getInstance().generateDataLine(this,"visionSemang",getResources().getString(R.string.cc_data_vision_semang),
					getResources().getString(R.string.cc_data_vision_semang), "");
			lineChartData.setData(generateDataLine);
			YAxis left = lineChartData.getAxisLeft();
			// setLabels receives the normal and abnormal strings on both axes. The same pair is
			// used by each of the four charts that call it.
			left.setLabels(getString(R.string.cc_data_normal),getString(R.string.cc_data_disnormal));
			YAxis right = lineChartData.getAxisRight();
			right.setLabels(getString(R.string.cc_data_normal),getString(R.string.cc_data_disnormal));
			mContainer.addView(lineChartData);
		}

		// 视力值3
		{
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.vision);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_vision_seruo));
			ll.setOnClickListener(new VisionSeruoClickListener(this));
			mContainer.addView(ll);
			
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			// The series key is "visonSeruo", spelled exactly as the factory's data must be keyed
			// for this chart to find its values.
			final LineData generateDataLine = DataLineFactory.getInstance().generateDataLine(this,"visonSeruo",getResources().getString(R.string.cc_data_vision_seruo),
					getResources().getString(R.string.cc_data_vision_seruo), "");
			lineChartData.setData(generateDataLine);
			YAxis left = lineChartData.getAxisLeft();
			left.setLabels(getString(R.string.cc_data_normal),getString(R.string.cc_data_disnormal));
			YAxis right = lineChartData.getAxisRight();
			right.setLabels(getString(R.string.cc_data_normal),getString(R.string.cc_data_disnormal));
			mContainer.addView(lineChartData);
		}

		// 听力
		{
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.hearing);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_listen));
			ll.setOnClickListener(new ListenClickListener(this));
			mContainer.addView(ll);
			
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			final LineData generateDataLine = DataLineFactory.getInstance().generateDataLine(this,"listen",getResources().getString(R.string.cc_data_listen),
					getResources().getString(R.string.cc_low), getResources().getString(R.string.cc_high));
			lineChartData.setData(generateDataLine);
			YAxis left = lineChartData.getAxisLeft();
			// Padding is 100 units on each side. For readings from 250 to 400 the axis spans 150
			// to 500.
			left.setAxisMinValue(generateDataLine.getYMin()-100.0f);
			left.setAxisMaxValue(generateDataLine.getYMax()+100.0f);
			left.setStartAtZero(false);
			YAxis right = lineChartData.getAxisRight();
			right.setAxisMinValue(generateDataLine.getYMin()-100.0f);
			right.setAxisMaxValue(generateDataLine.getYMax()+100.0f);
			right.setStartAtZero(false);
			mContainer.addView(lineChartData);
		}

		// 呼吸率
		{
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.fvc);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_breathrate));
			ll.setOnClickListener(new BreathRateClickListener(this));
			mContainer.addView(ll);
			
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			// Breath rate has no limit lines; its range is simply the data padded by 5.
			final LineData generateDataLine = DataLineFactory.getInstance().generateDataLine(this,"breathRate",getResources().getString(R.string.cc_data_breathrate),
					getResources().getString(R.string.cc_data_breathrate), "");
			lineChartData.setData(generateDataLine);
			YAxis left = lineChartData.getAxisLeft();
			left.setAxisMinValue(generateDataLine.getYMin()-5.0f);
			left.setAxisMaxValue(generateDataLine.getYMax()+5.0f);
			left.setStartAtZero(false);
			YAxis right = lineChartData.getAxisRight();
			right.setAxisMinValue(generateDataLine.getYMin()-5.0f);
			right.setAxisMaxValue(generateDataLine.getYMax()+5.0f);
			right.setStartAtZero(false);
			mContainer.addView(lineChartData);
		}

		// 肺活量
		{
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.fvc);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_lungsbreath));
			ll.setOnClickListener(new LungsBreathClickListener(this));
			mContainer.addView(ll);
			
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			final LineData generateDataLine = DataLineFactory.getInstance().generateDataLine(this,"lungsBreath",getResources().getString(R.string.cc_data_lungsbreath),
					getResources().getString(R.string.cc_data_lungsbreath), "");
			lineChartData.setData(generateDataLine);
			YAxis left = lineChartData.getAxisLeft();
			// Lung capacity uses the same 100-unit padding as hearing, which suits values in the
			// hundreds or thousands.
			left.setAxisMinValue(generateDataLine.getYMin()-100.0f);
			left.setAxisMaxValue(generateDataLine.getYMax()+100.0f);
			left.setStartAtZero(false);
			YAxis right = lineChartData.getAxisRight();
			right.setAxisMinValue(generateDataLine.getYMin()-100.0f);
			right.setAxisMaxValue(generateDataLine.getYMax()+100.0f);
			right.setStartAtZero(false);
			mContainer.addView(lineChartData);
		}

		// 血氧
		{
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.oxygen);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_oxygen));
			ll.setOnClickListener(new OxygenClickListener(this));
			mContainer.addView(ll);
			
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			final LineData generateDataLine = DataLineFactory.getInstance().generateDataLine(this,"oxygen",getResources().getString(R.string.cc_data_oxygen),
					getResources().getString(R.string.cc_data_oxygen), "");
			lineChartData.setData(generateDataLine);
			YAxis left = lineChartData.getAxisLeft();
			// 最低警戒线
			LimitLine ll1 = new LimitLine(90.0f, "");
			ll1.setLineWidth((float) dash_thick);
			ll1.enableDashedLine(3*dash_thick, 3*dash_thick, 0f);
			left.addLimitLine(ll1);
			// For readings from 95 to 99 the axis spans 90 to 104, so the 90 line sits exactly on
			// the bottom edge.
			left.setAxisMinValue(generateDataLine.getYMin()-5.0f);
			left.setAxisMaxValue(generateDataLine.getYMax()+5.0f);
			left.setStartAtZero(false);
			YAxis right = lineChartData.getAxisRight();
			right.setAxisMinValue(generateDataLine.getYMin()-5.0f);
			right.setAxisMaxValue(generateDataLine.getYMax()+5.0f);
			right.setStartAtZero(false);
			mContainer.addView(lineChartData);
		}

		// 心理状态1
		{
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.psychology);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_xinli_kangya));
			ll.setOnClickListener(new XinliKangyaClickListener(this));
			mContainer.addView(ll);
			
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			final LineData generateDataLine = DataLineFactory.getInstance().generateDataLine(this,"xinliKangya",getResources().getString(R.string.cc_data_xinli_kangya),
					getResources().getString(R.string.cc_data_xinli_kangya), "");
			lineChartData.setData(generateDataLine);
			YAxis left = lineChartData.getAxisLeft();
			// The first psychology chart is numeric, with 5-unit padding. The other two psychology
			// charts use the normal and abnormal axis labels instead.
			left.setAxisMinValue(generateDataLine.getYMin()-5.0f);
			left.setAxisMaxValue(generateDataLine.getYMax()+5.0f);
			left.setStartAtZero(false);
			YAxis right = lineChartData.getAxisRight();
			right.setAxisMinValue(generateDataLine.getYMin()-5.0f);
			right.setAxisMaxValue(generateDataLine.getYMax()+5.0f);
			right.setStartAtZero(false);
			mContainer.addView(lineChartData);
		}

		// 心理状态2
		{
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.psychology);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_xinli_yiyu));
			ll.setOnClickListener(new XinliYiyuClickListener(this));
			mContainer.addView(ll);
			
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			final LineData generateDataLine = DataLineFactory.getInstance().generateDataLine(this,"xinliYiyu",getResources().getString(R.string.cc_data_xinli_yiyu),
					getResources().getString(R.string.cc_data_xinli_yiyu), "");
			lineChartData.setData(generateDataLine);
			YAxis left = lineChartData.getAxisLeft();
			// As with the vision text charts, no bounds are set here, so the library's own scaling
			// applies to both axes.
			left.setLabels(getString(R.string.cc_data_normal),getString(R.string.cc_data_disnormal));
			YAxis right = lineChartData.getAxisRight();
			right.setLabels(getString(R.string.cc_data_normal),getString(R.string.cc_data_disnormal));
			mContainer.addView(lineChartData);
		}

		// 心理状态3
		{
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.psychology);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_xinli_zibi));
			ll.setOnClickListener(new XinliZibiClickListener(this));
			mContainer.addView(ll);
			
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			final LineData generateDataLine = DataLineFactory.getInstance().generateDataLine(this,"xinliZibi",getResources().getString(R.string.cc_data_xinli_zibi),
					getResources().getString(R.string.cc_data_xinli_zibi), "");
			lineChartData.setData(generateDataLine);
			YAxis left = lineChartData.getAxisLeft();
			// This is the last of the four charts that carry text labels instead of padded bounds.
			left.setLabels(getString(R.string.cc_data_normal),getString(R.string.cc_data_disnormal));
			YAxis right = lineChartData.getAxisRight();
			right.setLabels(getString(R.string.cc_data_normal),getString(R.string.cc_data_disnormal));
			mContainer.addView(lineChartData);
		}

		// 身高
		{
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.icon_stature);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_height));
			ll.setOnClickListener(new HeightClickListener(this));
			mContainer.addView(ll);
			
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			// The height series is stored under the key "stature", not under a key matching its
			// title string.
			final LineData generateDataLine = DataLineFactory.getInstance().generateDataLine(this,"stature",getResources().getString(R.string.cc_data_height),
					getResources().getString(R.string.cc_data_height), "");
			lineChartData.setData(generateDataLine);
			YAxis left = lineChartData.getAxisLeft();
			left.setAxisMinValue(generateDataLine.getYMin()-5.0f);
			left.setAxisMaxValue(generateDataLine.getYMax()+5.0f);
			left.setStartAtZero(false);
			YAxis right = lineChartData.getAxisRight();
			right.setAxisMinValue(generateDataLine.getYMin()-5.0f);
			right.setAxisMaxValue(generateDataLine.getYMax()+5.0f);
			right.setStartAtZero(false);
			mContainer.addView(lineChartData);
		}

		// 体重
		{
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.icon_weight);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_weight));
			ll.setOnClickListener(new WeightClickListener(this));
			mContainer.addView(ll);
			
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			final LineData generateDataLine = DataLineFactory.getInstance().generateDataLine(this,"weight",getResources().getString(R.string.cc_data_weight),
					getResources().getString(R.string.cc_data_weight), "");
			lineChartData.setData(generateDataLine);
			YAxis left = lineChartData.getAxisLeft();
			// Weight uses 5-unit padding and no limit lines, the same as height.
			left.setAxisMinValue(generateDataLine.getYMin()-5.0f);
			left.setAxisMaxValue(generateDataLine.getYMax()+5.0f);
			left.setStartAtZero(false);
			YAxis right = lineChartData.getAxisRight();
			right.setAxisMinValue(generateDataLine.getYMin()-5.0f);
			right.setAxisMaxValue(generateDataLine.getYMax()+5.0f);
			right.setStartAtZero(false);
			mContainer.addView(lineChartData);
		}

		// 血脂
		{
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.psychology);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_xuezhi));
			ll.setOnClickListener(new XuezhiClickListener(this));
			mContainer.addView(ll);
			
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			// The blood-lipid chart reads its series from the key "kkk", taken as it stands. Its
			// header reuses the psychology icon.
			final LineData generateDataLine = DataLineFactory.getInstance().generateDataLine(this,"kkk",getResources().getString(R.string.cc_data_xuezhi),
					getResources().getString(R.string.cc_data_xuezhi), "");
			lineChartData.setData(generateDataLine);
			YAxis left = lineChartData.getAxisLeft();
			// 最高警戒线
			LimitLine ll1 = new LimitLine(0.47f, "");
			ll1.setLineWidth((float) dash_thick);
			ll1.enableDashedLine(2*dash_thick, 2*dash_thick, 0f);
			left.addLimitLine(ll1);
			left.setAxisMinValue(generateDataLine.getYMin()-0.2f);
			left.setAxisMaxValue(generateDataLine.getYMax()+0.2f);
			left.setStartAtZero(false);
			YAxis right = lineChartData.getAxisRight();
			right.setAxisMinValue(generateDataLine.getYMin()-0.2f);
			right.setAxisMaxValue(generateDataLine.getYMax()+0.2f);
			right.setStartAtZero(false);
			mContainer.addView(lineChartData);
		}

		// 计步器
		{
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.psychology);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_stepcounter));
			ll.setOnClickListener(new StepCounterClickListener(this));
			mContainer.addView(ll);
			
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			// Step count is the only chart built by generateStepConterLine, which takes only the
			// context, so no key, description or labels are passed.
			final LineData generateDataLine = DataLineFactory.getInstance().generateStepConterLine(this);
			lineChartData.setData(generateDataLine);
			YAxis left = lineChartData.getAxisLeft();
			// 最高警戒线
			LimitLine ll1 = new LimitLine(5000f, "");
			ll1.setLineWidth((float) dash_thick);
			ll1.enableDashedLine(2*dash_thick, 2*dash_thick, 0f);
			left.addLimitLine(ll1);
			// The 0.2 padding is tiny next to step counts, so the data's highest and lowest points
			// sit almost on the chart edges.
			left.setAxisMinValue(generateDataLine.getYMin()-0.2f);
			left.setAxisMaxValue(generateDataLine.getYMax()+0.2f);
			left.setStartAtZero(false);
			YAxis right = lineChartData.getAxisRight();
			right.setAxisMinValue(generateDataLine.getYMin()-0.2f);
			right.setAxisMaxValue(generateDataLine.getYMax()+0.2f);
			right.setStartAtZero(false);
			mContainer.addView(lineChartData);
		}
	}
	
	
	/**
	 * Applies shared sizing and interaction settings to one chart. It reads the display metrics
	 * again on every call, which means eighteen lookups per addCharts2 run.
	 */
	private void initChart(LineChart lineChartData) {
		// 可缩放性
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
        DisplayMetrics dm = new DisplayMetrics();  
        // The metrics come from the default display of the window manager, so the size is based on
        // the full display rather than on the container's measured size.
        wm.getDefaultDisplay().getMetrics(dm);  
        int screenWidth  = dm.widthPixels;  
        int screenHeight = dm.heightPixels;  
        // WRAP_CONTENT is only a starting value; the explicit width and height set below replace
        // it.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);  
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // Each chart is one third of the screen height. For example, a 1920 px tall display gives
        // 640 px charts.
        params.height = screenHeight/3;
        int margin = getResources().getDimensionPixelSize(R.dimen.margin3);
        // The width leaves six margins in total. With a 1080 px wide screen and an 8 px margin
        // dimension, the chart is 1032 px wide and centred by the gravity above.
        params.width = screenWidth - margin*6;
        params.bottomMargin = margin*6;
		// A solid background colour is set because the grid background is turned off on the next
		// line.
		lineChartData.setBackgroundColor(getResources().getColor(R.color.text_white));
		lineChartData.setDrawGridBackground(false);
		// Resets the description to empty. Callers that want one, like the blood-pressure block,
		// must set it after this call.
		lineChartData.setDescription("");
		// enable highlighting
		lineChartData.setHighlightEnabled(true);
		// enable touch gestures
		lineChartData.setTouchEnabled(true);
		// enable dragging
		lineChartData.setDragEnabled(true);
		// enable scaling
		lineChartData.setScaleEnabled(true);
		// Pinch zoom makes the x and y axes scale together instead of separately.
		lineChartData.setPinchZoom(true);
		// The params are applied last. They take effect once the chart is added to the container
		// in addCharts2.
		lineChartData.setLayoutParams(params);
	}

}
