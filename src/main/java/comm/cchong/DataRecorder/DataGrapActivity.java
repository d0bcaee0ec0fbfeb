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
import com.github.mikephil.charting.c.g;
import com.github.mikephil.charting.c.l;
import com.github.mikephil.charting.d.p;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

// Chart library types keep their shipped names: g = limit line, l = y axis, p = line data.
// On g: a(float) sets the line width, a(float, float, float) the dash pattern, a(String) the label.
// On l: a(g) adds a limit line, f/g set the axis min/max, i(false) hides the labels.
// On p: i() is the y minimum, j() the y maximum.
@ContentView(id=R.layout.activity_data_grap)
public class DataGrapActivity extends CCSupportNetworkActivity {

	@ViewBinding(id=R.id.loading)
	protected View mLoading;

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);

		this.setTitle(getResources().getString(R.string.cc_trend));
		// The no-argument Handler binds to the looper of the thread running onContinueCreate, so
		// the runnable runs on that same thread.
		Handler handler = new Handler();

		// Posting with a 10 ms delay lets onContinueCreate return before the runnable runs.
		handler.postDelayed(new LoadChartsRunnable(this), 10);
	}
	
	
	
	/**
	 * Each block below adds a tappable header and then its chart to the same container, so the
	 * order of the addView calls is the on-screen order and every header sits directly above its
	 * own chart.
	 */
	final void addCharts2(){
		// Base unit for every limit line's width and dash length; for example a 2 px stroke gives
		// 6 px dashes with 6 px gaps where the multiplier is 3.
		int dash_thick = this.getResources().getDimensionPixelSize(R.dimen.bkg_stroke);
		ViewGroup mContainer= (ViewGroup) findViewById(R.id.fragment_ehr_datacards_container);
		// 血压  高压低压折线图
		{
			// Inflated with a null parent, so the layout_ attributes on the header's root element
			// are not applied when it is added below.
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.bloodpressure);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_bloodpress));
			ll.setOnClickListener(new BloodPressureClickListener((DataGrapActivity)this));
			mContainer.addView(ll);
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			// This call takes two series labels, high then low; the other single-series charts
			// pass an empty second label.
			final p generateDataLine = DataLineFactory.getInstance().generateDataLine(this,"bloodPressure",getResources().getString(R.string.cc_data_bloodpress),
					getResources().getString(R.string.cc_high), getResources().getString(R.string.cc_low));
			lineChartData.setData(generateDataLine);
			
			// Runs after initChart, so this title replaces the empty description set there.
			lineChartData.setDescription(getResources().getString(R.string.cc_data_bloodpress));
			l left = lineChartData.getAxisLeft();
			// 140 and 90 are drawn on the left axis only; the right axis gets the same range but
			// no lines.
			float max = 140.0f;
			g ll1 = new g(max, "");
			ll1.a((float) dash_thick);
			// Equal on and off lengths with a zero phase, so every dash pattern starts with a dash
			// at the left edge.
			ll1.a(3*dash_thick, 3*dash_thick, 0f);
			ll1.a(getResources().getString(R.string.cc_high)+"-"+getResources().getString(R.string.cc_cordon));
			g ll2 = new g(90.0f, "");
			ll2.a((float) dash_thick);
			ll2.a(3*dash_thick, 3*dash_thick, 0f);
			ll2.a(getResources().getString(R.string.cc_low)+"-"+getResources().getString(R.string.cc_cordon));
			left.a(ll1);
			left.a(ll2);
			// The range comes only from the data, not from the limit lines; for example readings
			// spanning 100..120 give an axis of 95..125, and the 140 line then falls outside it.
			left.f(generateDataLine.i()-5.0f);
			left.g(generateDataLine.j()+5.0f);
			left.i(false);
			// The right axis is given the same bounds as the left so both sides share one scale,
			// with labels hidden on both.
			l right = lineChartData.getAxisRight();
			right.f(generateDataLine.i()-5.0f);
			right.g(generateDataLine.j()+5.0f);
			right.i(false);
			mContainer.addView(lineChartData);
		}
		// BMI
		{
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.psychology);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_bmi));
			ll.setOnClickListener(new BmiClickListener((DataGrapActivity)this));
			mContainer.addView(ll);
			
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			final p generateDataLine = DataLineFactory.getInstance().generateDataLine(this,"bmi",getResources().getString(R.string.cc_data_bmi),
					getResources().getString(R.string.cc_data_bmi), "");
			lineChartData.setData(generateDataLine);
			// Limit lines at 24 and 18.5 use a shorter dash than the blood pressure chart (2
			// instead of 3 times the stroke).
			l left = lineChartData.getAxisLeft();
			// 最高警戒线
			g ll1 = new g(24.0f, "");
			ll1.a((float) dash_thick);
			ll1.a(2*dash_thick, 2*dash_thick, 0f);
			ll1.a(getResources().getString(R.string.cc_high)+"-"+getResources().getString(R.string.cc_cordon));
			// 最低警戒线
			g ll2 = new g(18.5f, "");
			ll2.a((float) dash_thick);
			ll2.a(2*dash_thick, 2*dash_thick, 0f);
			ll2.a(getResources().getString(R.string.cc_low)+"-"+getResources().getString(R.string.cc_cordon));
			left.a(ll1);
			left.a(ll2);
			// A 0.2 margin suits a small-valued series; for example BMI values 20.1..23.4 give an
			// axis of 19.9..23.6.
			left.f(generateDataLine.i()-0.2f);
			left.g(generateDataLine.j()+0.2f);
			left.i(false);
			l right = lineChartData.getAxisRight();
			right.f(generateDataLine.i()-0.2f);
			right.g(generateDataLine.j()+0.2f);
			right.i(false);
			mContainer.addView(lineChartData);
		}

		// 体温
		{
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.bloodpressure);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_temperature));
			ll.setOnClickListener(new TemperatureClickListener((DataGrapActivity)this));
			mContainer.addView(ll);
			
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			final p generateDataLine = DataLineFactory.getInstance().generateDataLine(this,"temperature",getResources().getString(R.string.cc_data_temperature),
					getResources().getString(R.string.cc_data_temperature), "");
			lineChartData.setData(generateDataLine);
			// The lines at 37.2 and 36.3 are 0.9 apart, so with the 0.2 margin below both fall
			// inside the range only when readings span roughly that band.
			l left = lineChartData.getAxisLeft();
			// 最高警戒线
			g ll1 = new g(37.2f, "");
			ll1.a((float) dash_thick);
			ll1.a(2*dash_thick, 2*dash_thick, 0f);
			ll1.a(getResources().getString(R.string.cc_high)+"-"+getResources().getString(R.string.cc_cordon));
			// 最低警戒线
			g ll2 = new g(36.3f, "");
			ll2.a((float) dash_thick);
			ll2.a(2*dash_thick, 2*dash_thick, 0f);
			ll2.a(getResources().getString(R.string.cc_low)+"-"+getResources().getString(R.string.cc_cordon));
			left.a(ll1);
			left.a(ll2);
			left.f(generateDataLine.i()-0.2f);
			left.g(generateDataLine.j()+0.2f);
			left.i(false);
			l right = lineChartData.getAxisRight();
			right.f(generateDataLine.i()-0.2f);
			right.g(generateDataLine.j()+0.2f);
			right.i(false);
			mContainer.addView(lineChartData);
		}

		// 心率
		{
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.heartrate);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_heartrate));
			ll.setOnClickListener(new HeartRateClickListener((DataGrapActivity)this));
			mContainer.addView(ll);
			
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			// Lines at 95 and 55 with a 5 margin; for example readings 60..80 give an axis of
			// 55..85, which puts the 55 line on the bottom edge.
			final p generateDataLine = DataLineFactory.getInstance().generateDataLine(this,"heartRate",getResources().getString(R.string.cc_data_heartrate),
					getResources().getString(R.string.cc_data_heartrate), "");
			lineChartData.setData(generateDataLine);
			l left = lineChartData.getAxisLeft();
			// 最高警戒线
			g ll1 = new g(95f, "");
			ll1.a((float) dash_thick);
			ll1.a(3*dash_thick, 3*dash_thick, 0f);
			ll1.a(getResources().getString(R.string.cc_high)+"-"+getResources().getString(R.string.cc_cordon));
			// 最低警戒线
			g ll2 = new g(55f, "");
			ll2.a((float) dash_thick);
			ll2.a(3*dash_thick, 3*dash_thick, 0f);
			ll2.a(getResources().getString(R.string.cc_low)+"-"+getResources().getString(R.string.cc_cordon));
			left.a(ll1);
			left.a(ll2);
			left.f(generateDataLine.i()-5.0f);
			left.g(generateDataLine.j()+5.0f);
			left.i(false);
			l right = lineChartData.getAxisRight();
			right.f(generateDataLine.i()-5.0f);
			right.g(generateDataLine.j()+5.0f);
			right.i(false);
			mContainer.addView(lineChartData);
		}

		// 视力值1
		{
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.vision);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_vision_value));
			ll.setOnClickListener(new VisionValueClickListener((DataGrapActivity)this));
			mContainer.addView(ll);
			
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			final p generateDataLine = DataLineFactory.getInstance().generateDataLine(this,"visionValue",getResources().getString(R.string.cc_data_vision_value),
					getResources().getString(R.string.cc_data_vision_value), "");
			lineChartData.setData(generateDataLine);
			l left = lineChartData.getAxisLeft();
			// 最高警戒线
			g ll1 = new g(1.5f, "");
			ll1.a((float) dash_thick);
			ll1.a(3*dash_thick, 3*dash_thick, 0f);
			g ll2 = new g(0.8f, "");
			ll2.a((float) dash_thick);
			ll2.a(3*dash_thick, 3*dash_thick, 0f);
			left.a(ll1);
			left.a(ll2);
			left.f(generateDataLine.i()-0.2f);
			left.g(generateDataLine.j()+0.2f);
			left.i(false);
			l right = lineChartData.getAxisRight();
			right.f(generateDataLine.i()-0.2f);
			right.g(generateDataLine.j()+0.2f);
			right.i(false);
			mContainer.addView(lineChartData);
		}

		// 视力值2
		{
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.vision);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_vision_semang));
			ll.setOnClickListener(new VisionSemangClickListener((DataGrapActivity)this));
			mContainer.addView(ll);
			
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			final p generateDataLine = DataLineFactory.getInstance().generateDataLine(this,"visionSemang",getResources().getString(R.string.cc_data_vision_semang),
					getResources().getString(R.string.cc_data_vision_semang), "");
			lineChartData.setData(generateDataLine);
			l left = lineChartData.getAxisLeft();
			// These blocks set no min, max or label visibility, so the range and labels are left
			// to the chart's defaults.
			left.a(getString(R.string.cc_data_normal),getString(R.string.cc_data_disnormal));
			l right = lineChartData.getAxisRight();
			right.a(getString(R.string.cc_data_normal),getString(R.string.cc_data_disnormal));
			mContainer.addView(lineChartData);
		}

		// 视力值3
		{
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.vision);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_vision_seruo));
			ll.setOnClickListener(new VisionSeruoClickListener((DataGrapActivity)this));
			mContainer.addView(ll);
			
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			final p generateDataLine = DataLineFactory.getInstance().generateDataLine(this,"visonSeruo",getResources().getString(R.string.cc_data_vision_seruo),
					getResources().getString(R.string.cc_data_vision_seruo), "");
			lineChartData.setData(generateDataLine);
			l left = lineChartData.getAxisLeft();
			left.a(getString(R.string.cc_data_normal),getString(R.string.cc_data_disnormal));
			l right = lineChartData.getAxisRight();
			right.a(getString(R.string.cc_data_normal),getString(R.string.cc_data_disnormal));
			mContainer.addView(lineChartData);
		}

		// 听力
		{
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.hearing);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_listen));
			ll.setOnClickListener(new ListenClickListener((DataGrapActivity)this));
			mContainer.addView(ll);
			
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			// The label order here is low then high, the reverse of the blood pressure chart.
			final p generateDataLine = DataLineFactory.getInstance().generateDataLine(this,"listen",getResources().getString(R.string.cc_data_listen),
					getResources().getString(R.string.cc_low), getResources().getString(R.string.cc_high));
			lineChartData.setData(generateDataLine);
			l left = lineChartData.getAxisLeft();
			// A 100 margin on each side; for example values 500..900 give an axis of 400..1000.
			left.f(generateDataLine.i()-100.0f);
			left.g(generateDataLine.j()+100.0f);
			left.i(false);
			l right = lineChartData.getAxisRight();
			right.f(generateDataLine.i()-100.0f);
			right.g(generateDataLine.j()+100.0f);
			right.i(false);
			mContainer.addView(lineChartData);
		}

		// 呼吸率
		{
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.fvc);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_breathrate));
			ll.setOnClickListener(new BreathRateClickListener((DataGrapActivity)this));
			mContainer.addView(ll);
			
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			final p generateDataLine = DataLineFactory.getInstance().generateDataLine(this,"breathRate",getResources().getString(R.string.cc_data_breathrate),
					getResources().getString(R.string.cc_data_breathrate), "");
			lineChartData.setData(generateDataLine);
			l left = lineChartData.getAxisLeft();
			left.f(generateDataLine.i()-5.0f);
			left.g(generateDataLine.j()+5.0f);
			left.i(false);
			l right = lineChartData.getAxisRight();
			right.f(generateDataLine.i()-5.0f);
			right.g(generateDataLine.j()+5.0f);
			right.i(false);
			mContainer.addView(lineChartData);
		}

		// 肺活量
		{
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.fvc);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_lungsbreath));
			ll.setOnClickListener(new LungsBreathClickListener((DataGrapActivity)this));
			mContainer.addView(ll);
			
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			final p generateDataLine = DataLineFactory.getInstance().generateDataLine(this,"lungsBreath",getResources().getString(R.string.cc_data_lungsbreath),
					getResources().getString(R.string.cc_data_lungsbreath), "");
			lineChartData.setData(generateDataLine);
			l left = lineChartData.getAxisLeft();
			left.f(generateDataLine.i()-100.0f);
			left.g(generateDataLine.j()+100.0f);
			left.i(false);
			l right = lineChartData.getAxisRight();
			right.f(generateDataLine.i()-100.0f);
			right.g(generateDataLine.j()+100.0f);
			right.i(false);
			mContainer.addView(lineChartData);
		}

		// 血氧
		{
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.oxygen);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_oxygen));
			ll.setOnClickListener(new OxygenClickListener((DataGrapActivity)this));
			mContainer.addView(ll);
			
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			final p generateDataLine = DataLineFactory.getInstance().generateDataLine(this,"oxygen",getResources().getString(R.string.cc_data_oxygen),
					getResources().getString(R.string.cc_data_oxygen), "");
			lineChartData.setData(generateDataLine);
			l left = lineChartData.getAxisLeft();
			// 最低警戒线
			g ll1 = new g(90.0f, "");
			ll1.a((float) dash_thick);
			ll1.a(3*dash_thick, 3*dash_thick, 0f);
			left.a(ll1);
			left.f(generateDataLine.i()-5.0f);
			left.g(generateDataLine.j()+5.0f);
			left.i(false);
			l right = lineChartData.getAxisRight();
			right.f(generateDataLine.i()-5.0f);
			right.g(generateDataLine.j()+5.0f);
			right.i(false);
			mContainer.addView(lineChartData);
		}

		// 心理状态1
		{
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.psychology);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_xinli_kangya));
			ll.setOnClickListener(new XinliKangyaClickListener((DataGrapActivity)this));
			mContainer.addView(ll);
			
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			final p generateDataLine = DataLineFactory.getInstance().generateDataLine(this,"xinliKangya",getResources().getString(R.string.cc_data_xinli_kangya),
					getResources().getString(R.string.cc_data_xinli_kangya), "");
			lineChartData.setData(generateDataLine);
			l left = lineChartData.getAxisLeft();
			left.f(generateDataLine.i()-5.0f);
			left.g(generateDataLine.j()+5.0f);
			left.i(false);
			l right = lineChartData.getAxisRight();
			right.f(generateDataLine.i()-5.0f);
			right.g(generateDataLine.j()+5.0f);
			right.i(false);
			mContainer.addView(lineChartData);
		}

		// 心理状态2
		{
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.psychology);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_xinli_yiyu));
			ll.setOnClickListener(new XinliYiyuClickListener((DataGrapActivity)this));
			mContainer.addView(ll);
			
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			final p generateDataLine = DataLineFactory.getInstance().generateDataLine(this,"xinliYiyu",getResources().getString(R.string.cc_data_xinli_yiyu),
					getResources().getString(R.string.cc_data_xinli_yiyu), "");
			lineChartData.setData(generateDataLine);
			l left = lineChartData.getAxisLeft();
			left.a(getString(R.string.cc_data_normal),getString(R.string.cc_data_disnormal));
			l right = lineChartData.getAxisRight();
			right.a(getString(R.string.cc_data_normal),getString(R.string.cc_data_disnormal));
			mContainer.addView(lineChartData);
		}

		// 心理状态3
		{
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.psychology);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_xinli_zibi));
			ll.setOnClickListener(new XinliZibiClickListener((DataGrapActivity)this));
			mContainer.addView(ll);
			
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			final p generateDataLine = DataLineFactory.getInstance().generateDataLine(this,"xinliZibi",getResources().getString(R.string.cc_data_xinli_zibi),
					getResources().getString(R.string.cc_data_xinli_zibi), "");
			lineChartData.setData(generateDataLine);
			l left = lineChartData.getAxisLeft();
			left.a(getString(R.string.cc_data_normal),getString(R.string.cc_data_disnormal));
			l right = lineChartData.getAxisRight();
			right.a(getString(R.string.cc_data_normal),getString(R.string.cc_data_disnormal));
			mContainer.addView(lineChartData);
		}

		// 身高
		{
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.icon_stature);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_height));
			ll.setOnClickListener(new HeightClickListener((DataGrapActivity)this));
			mContainer.addView(ll);
			
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			final p generateDataLine = DataLineFactory.getInstance().generateDataLine(this,"stature",getResources().getString(R.string.cc_data_height),
					getResources().getString(R.string.cc_data_height), "");
			lineChartData.setData(generateDataLine);
			l left = lineChartData.getAxisLeft();
			left.f(generateDataLine.i()-5.0f);
			left.g(generateDataLine.j()+5.0f);
			left.i(false);
			l right = lineChartData.getAxisRight();
			right.f(generateDataLine.i()-5.0f);
			right.g(generateDataLine.j()+5.0f);
			right.i(false);
			mContainer.addView(lineChartData);
		}

		// 体重
		{
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.icon_weight);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_weight));
			ll.setOnClickListener(new WeightClickListener((DataGrapActivity)this));
			mContainer.addView(ll);
			
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			final p generateDataLine = DataLineFactory.getInstance().generateDataLine(this,"weight",getResources().getString(R.string.cc_data_weight),
					getResources().getString(R.string.cc_data_weight), "");
			lineChartData.setData(generateDataLine);
			l left = lineChartData.getAxisLeft();
			left.f(generateDataLine.i()-5.0f);
			left.g(generateDataLine.j()+5.0f);
			left.i(false);
			l right = lineChartData.getAxisRight();
			right.f(generateDataLine.i()-5.0f);
			right.g(generateDataLine.j()+5.0f);
			right.i(false);
			mContainer.addView(lineChartData);
		}

		// 血脂
		{
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.psychology);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_xuezhi));
			ll.setOnClickListener(new XuezhiClickListener((DataGrapActivity)this));
			mContainer.addView(ll);
			
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			// The key passed here is "kkk" where the other blocks pass a series-specific key.
			final p generateDataLine = DataLineFactory.getInstance().generateDataLine(this,"kkk",getResources().getString(R.string.cc_data_xuezhi),
					getResources().getString(R.string.cc_data_xuezhi), "");
			lineChartData.setData(generateDataLine);
			l left = lineChartData.getAxisLeft();
			// 最高警戒线
			g ll1 = new g(0.47f, "");
			ll1.a((float) dash_thick);
			ll1.a(2*dash_thick, 2*dash_thick, 0f);
			left.a(ll1);
			left.f(generateDataLine.i()-0.2f);
			left.g(generateDataLine.j()+0.2f);
			left.i(false);
			l right = lineChartData.getAxisRight();
			right.f(generateDataLine.i()-0.2f);
			right.g(generateDataLine.j()+0.2f);
			right.i(false);
			mContainer.addView(lineChartData);
		}

		// 计步器
		{
			View ll = LayoutInflater.from(this).inflate(R.layout.view_data_curve_header, null);
			((ImageView)ll.findViewById(R.id.header_icon)).setImageResource(R.drawable.psychology);
			((TextView)ll.findViewById(R.id.header_title)).setText(getResources().getString(R.string.cc_data_stepcounter));
			ll.setOnClickListener(new StepCounterClickListener((DataGrapActivity)this));
			mContainer.addView(ll);
			
			final LineChart lineChartData = new LineChart(this);
			initChart(lineChartData);
			// The only chart built by generateStepConterLine; it takes no key or labels.
			final p generateDataLine = DataLineFactory.getInstance().generateStepConterLine(this);
			lineChartData.setData(generateDataLine);
			l left = lineChartData.getAxisLeft();
			// 最高警戒线
			g ll1 = new g(5000f, "");
			ll1.a((float) dash_thick);
			ll1.a(2*dash_thick, 2*dash_thick, 0f);
			left.a(ll1);
			left.f(generateDataLine.i()-0.2f);
			left.g(generateDataLine.j()+0.2f);
			left.i(false);
			l right = lineChartData.getAxisRight();
			right.f(generateDataLine.i()-0.2f);
			right.g(generateDataLine.j()+0.2f);
			right.i(false);
			mContainer.addView(lineChartData);
		}
	}
	
	
	/**
	 * Applies the shared size, colours and touch behaviour to every chart; callers still set data,
	 * description and axes afterwards.
	 */
	private void initChart(LineChart lineChartData) {
		// 可缩放性
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
        DisplayMetrics dm = new DisplayMetrics();  
        // Sizes come from the whole display at call time, not from the container, so each chart is
        // measured again on every call.
        wm.getDefaultDisplay().getMetrics(dm);  
        int screenWidth  = dm.widthPixels;  
        int screenHeight = dm.heightPixels;  
        // Both WRAP_CONTENT values are replaced below by an explicit width and height; gravity and
        // margins here assume the container arranges children as a LinearLayout.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);  
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // For example a 1080x1920 display with an 8 px margin3 gives charts 640 px tall, 1032 px
        // wide and a 48 px gap below.
        params.height = screenHeight/3;
        int margin = getResources().getDimensionPixelSize(R.dimen.margin3);
        // Six margins are taken off the width and the chart is centred, so it leaves three margins
        // on each side.
        params.width = screenWidth - margin*6;
        params.bottomMargin = margin*6;
		lineChartData.setBackgroundColor(getResources().getColor(R.color.text_white));
		lineChartData.setDrawGridBackground(false);
		// Empty by default so untitled charts show no description; the blood pressure block sets
		// its own after this call.
		lineChartData.setDescription("");
		// enable highlighting
		lineChartData.setHighlightEnabled(true);
		// enable touch gestures
		lineChartData.setTouchEnabled(true);
		// enable dragging
		lineChartData.setDragEnabled(true);
		// enable scaling
		lineChartData.setScaleEnabled(true);
		// Pinch zoom scales both axes together from one gesture instead of each axis separately.
		lineChartData.setPinchZoom(true);
		// Set last so the params built above are attached once every other option is applied.
		lineChartData.setLayoutParams(params);
	}

}
