/*
 * Builds a history screen of line charts for vision measurements and vision exercises. On creation
 * the activity sets its title and posts a LoadChartsRunnable built from itself to run 10 ms later
 * on the current thread's looper. addCharts2 fills one container with twelve header-and-chart
 * pairs, appended in display order. Three measurement series come from
 * DataLineFactory.generateDataLine with keys visionValue, visionSemang and visonSeruo, and nine
 * exercise series come from generateExeLine with keys visionTrain1 to visionTrain9. Every chart
 * passes through initChart, which gives it a screen-derived size and touch settings before it is
 * added.
 */
package comm.cchong.HealthPlan.vision;

import android.annotation.SuppressLint;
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
public class VisionExeHistory extends CCSupportNetworkActivity
{
	@ViewBinding(id = R.id.loading)
	protected View mLoading;
	private Calendar mDate = Calendar.getInstance();
	
	/**
	 * Each block appends a header row inflated from view_data_curve_header and then that block's
	 * chart, so the order of the blocks below is the order on screen. Only the three measurement
	 * headers get click listeners. The first chart alone gets limit lines and a padded axis range,
	 * which are read from its LineData after setData.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("ResourceAsColor")
	final void addCharts2()
	{
		// Stroke width in pixels, used for both the limit-line width and its dash pattern.
		int lineStroke = getResources().getDimensionPixelSize(R.dimen.bkg_stroke);
		// Every header and chart is added to this single container, so a second call would append
		// a second full set after the first.
		final ViewGroup containerLayout = (ViewGroup)findViewById(R.id.fragment_ehr_datacards_container);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		// With a null parent, layout params declared on the header's root in XML are not applied,
		// and the container gives the header its default params when it is added.
		View view = inflater.inflate(R.layout.view_data_curve_header, null);
		
		ImageView iconView = (ImageView)view.findViewById(R.id.header_icon);
		iconView.setImageResource(R.drawable.vision);
		
		TextView titleView = (TextView)view.findViewById(R.id.header_title);
		titleView.setText(getString(R.string.cc_data_vision_value));
		
		// Tapping this header runs a listener built from this activity. Only the three measurement
		// headers have such listeners.
		view.setOnClickListener(new VisionValueClickListener(this));
		
		containerLayout.addView(view);

		// initChart runs before addView because it sets the layout params. addView(chart) keeps
		// params that are already set instead of generating defaults.
		LineChart chart =  new LineChart(this);
        initChart(chart);
		
		// The two label arguments are the same string and the last argument is empty.
		com.github.mikephil.charting.data.LineData data = comm.cchong.DataRecorder.DataLineFactory.getInstance().generateDataLine(this, "visionValue", getString(R.string.cc_data_vision_value), getString(R.string.cc_data_vision_value), "");
		chart.setData(data);

		com.github.mikephil.charting.components.YAxis yl = chart.getAxisLeft();
		
		// add limit lines
		com.github.mikephil.charting.components.LimitLine ll1 = new com.github.mikephil.charting.components.LimitLine(1.5f, "");
		ll1.setLineWidth((float) lineStroke);
		// Dash and gap are each three strokes long, starting at phase 0. A 2 px stroke gives 6 px
		// on and 6 px off.
		ll1.enableDashedLine(3*lineStroke, 3*lineStroke, 0f);
		
		com.github.mikephil.charting.components.LimitLine ll2 = new com.github.mikephil.charting.components.LimitLine(0.8f, "");
		ll2.setLineWidth((float) lineStroke);
		ll2.enableDashedLine(3*lineStroke, 3*lineStroke, 0f);

		// Both reference lines, at 1.5 and 0.8, go on the left axis only.
		yl.addLimitLine(ll1);
		yl.addLimitLine(ll2);
		// The axis is padded 0.2 beyond the data at each end, so the extreme points do not sit on
		// the border. Readings from 1.0 to 1.2 give an axis from 0.8 to 1.4.
		yl.setAxisMinValue(data.getYMin()-0.2f);
		yl.setAxisMaxValue(data.getYMax()+0.2f);
		// Keeps the axis from being forced down to zero, which would flatten a narrow band of
		// values.
		yl.setStartAtZero(false);
		
		// The right axis gets the same padded range, so both sides show matching scales.
		com.github.mikephil.charting.components.YAxis yl2 = chart.getAxisRight();
        yl2.setAxisMinValue(data.getYMin()-0.2f);
        yl2.setAxisMaxValue(data.getYMax()+0.2f);
        yl2.setStartAtZero(false);
		
		containerLayout.addView(chart);

		inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.view_data_curve_header, null);
		
		iconView = (ImageView)view.findViewById(R.id.header_icon);
		iconView.setImageResource(R.drawable.vision);
		
		titleView = (TextView)view.findViewById(R.id.header_title);
		titleView.setText(getString(R.string.cc_data_vision_semang));

		view.setOnClickListener(new VisionSemangClickListener(this));
		containerLayout.addView(view);

		// The semang and seruo charts get no limit lines and no padded range. Both of their axes
		// get the same pair of normal and abnormal label strings.
		chart=  new LineChart(this);
        initChart(chart);
		data = comm.cchong.DataRecorder.DataLineFactory.getInstance().generateDataLine(this, "visionSemang", getString(R.string.cc_data_vision_semang), getString(R.string.cc_data_vision_semang), "");
		chart.setData(data);
		chart.getAxisLeft().setLabels(getString(R.string.cc_data_normal), getString(R.string.cc_data_disnormal));
		chart.getAxisRight().setLabels(getString(R.string.cc_data_normal), getString(R.string.cc_data_disnormal));
		
		containerLayout.addView(chart);

		inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.view_data_curve_header, null);
		
		iconView = (ImageView)view.findViewById(R.id.header_icon);
		iconView.setImageResource(R.drawable.vision);
		
		titleView = (TextView)view.findViewById(R.id.header_title);
		titleView.setText(getString(R.string.cc_data_vision_seruo));
		
		view.setOnClickListener(new VisionSeruoClickListener(this));
		containerLayout.addView(view);

		chart=  new LineChart(this);
        initChart(chart);
		data = comm.cchong.DataRecorder.DataLineFactory.getInstance().generateDataLine(this, "visonSeruo", getString(R.string.cc_data_vision_seruo), getString(R.string.cc_data_vision_seruo), "");
		chart.setData(data);
		chart.getAxisLeft().setLabels(getString(R.string.cc_data_normal), getString(R.string.cc_data_disnormal));
		chart.getAxisRight().setLabels(getString(R.string.cc_data_normal), getString(R.string.cc_data_disnormal));
		
		containerLayout.addView(chart);

		inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.view_data_curve_header, null);
		
		iconView = (ImageView)view.findViewById(R.id.header_icon);
		iconView.setImageResource(R.drawable.vision);
		
		titleView = (TextView)view.findViewById(R.id.header_title);
		// From here on, each exercise block has a header with no click listener.
		titleView.setText(getString(R.string.cc_train_vision_yanbaojiancao));
		containerLayout.addView(view);

		chart=  new LineChart(this);
        initChart(chart);
		// Exercise series one to nine use keys visionTrain1 to visionTrain9, the same keys that
		// VisionTrainActivity.onResume passes to hasDoneToday.
		data = comm.cchong.DataRecorder.DataLineFactory.getInstance().generateExeLine(this, "visionTrain1");
		chart.setData(data);
		// Exercise charts label both axes with the done and none strings.
		chart.getAxisLeft().setLabels( getString(R.string.cc_data_done), getString(R.string.cc_data_none));
        chart.getAxisRight().setLabels(getString(R.string.cc_data_done), getString(R.string.cc_data_none));
		containerLayout.addView(chart);

		inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.view_data_curve_header, null);
		
		iconView = (ImageView)view.findViewById(R.id.header_icon);
		iconView.setImageResource(R.drawable.vision);
		
		titleView = (TextView)view.findViewById(R.id.header_title);
		titleView.setText(getString(R.string.cc_train_vision_close_two_eye));
		containerLayout.addView(view);

		chart=  new LineChart(this);
        initChart(chart);
		data = comm.cchong.DataRecorder.DataLineFactory.getInstance().generateExeLine(this, "visionTrain2");
		chart.setData(data);
		chart.getAxisLeft().setLabels( getString(R.string.cc_data_done), getString(R.string.cc_data_none));
        chart.getAxisRight().setLabels(getString(R.string.cc_data_done), getString(R.string.cc_data_none));
		containerLayout.addView(chart);


		inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.view_data_curve_header, null);
		
		iconView = (ImageView)view.findViewById(R.id.header_icon);
		iconView.setImageResource(R.drawable.vision);
		
		titleView = (TextView)view.findViewById(R.id.header_title);
		titleView.setText(getString(R.string.cc_train_vision_blind_move));
		containerLayout.addView(view);

		chart=  new LineChart(this);
        initChart(chart);
		data = comm.cchong.DataRecorder.DataLineFactory.getInstance().generateExeLine(this, "visionTrain3");
		chart.setData(data);
		chart.getAxisLeft().setLabels( getString(R.string.cc_data_done), getString(R.string.cc_data_none));
        chart.getAxisRight().setLabels( getString(R.string.cc_data_done), getString(R.string.cc_data_none));
		containerLayout.addView(chart);


		inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.view_data_curve_header, null);
		
		iconView = (ImageView)view.findViewById(R.id.header_icon);
		iconView.setImageResource(R.drawable.vision);
		
		titleView = (TextView)view.findViewById(R.id.header_title);
		titleView.setText(getString(R.string.cc_train_vision_random_move));
		containerLayout.addView(view);

		chart=  new LineChart(this);
        initChart(chart);
		data = comm.cchong.DataRecorder.DataLineFactory.getInstance().generateExeLine(this, "visionTrain4");
		chart.setData(data);
		chart.getAxisLeft().setLabels( getString(R.string.cc_data_done), getString(R.string.cc_data_none));
        chart.getAxisRight().setLabels( getString(R.string.cc_data_done), getString(R.string.cc_data_none));
		containerLayout.addView(chart);


		inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.view_data_curve_header, null);
		
		iconView = (ImageView)view.findViewById(R.id.header_icon);
		iconView.setImageResource(R.drawable.vision);
		
		titleView = (TextView)view.findViewById(R.id.header_title);
		titleView.setText(getString(R.string.cc_train_vision_left_right));
		containerLayout.addView(view);

		chart=  new LineChart(this);
        initChart(chart);
		data = comm.cchong.DataRecorder.DataLineFactory.getInstance().generateExeLine(this, "visionTrain5");
		chart.setData(data);
		chart.getAxisLeft().setLabels( getString(R.string.cc_data_done), getString(R.string.cc_data_none));
        chart.getAxisRight().setLabels( getString(R.string.cc_data_done), getString(R.string.cc_data_none));
		containerLayout.addView(chart);


		inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.view_data_curve_header, null);
		
		iconView = (ImageView)view.findViewById(R.id.header_icon);
		iconView.setImageResource(R.drawable.vision);
		
		titleView = (TextView)view.findViewById(R.id.header_title);
		titleView.setText(getString(R.string.cc_train_vision_up_down));
		containerLayout.addView(view);

		chart=  new LineChart(this);
        initChart(chart);
		data = comm.cchong.DataRecorder.DataLineFactory.getInstance().generateExeLine(this, "visionTrain6");
		chart.setData(data);
		chart.getAxisLeft().setLabels( getString(R.string.cc_data_done), getString(R.string.cc_data_none));
        chart.getAxisRight().setLabels( getString(R.string.cc_data_done), getString(R.string.cc_data_none));
		containerLayout.addView(chart);


		inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.view_data_curve_header, null);
		
		iconView = (ImageView)view.findViewById(R.id.header_icon);
		iconView.setImageResource(R.drawable.vision);
		
		titleView = (TextView)view.findViewById(R.id.header_title);
		titleView.setText(getString(R.string.cc_train_vision_circle_focus));
		containerLayout.addView(view);

		chart=  new LineChart(this);
        initChart(chart);
		data = comm.cchong.DataRecorder.DataLineFactory.getInstance().generateExeLine(this, "visionTrain7");
		chart.setData(data);
		chart.getAxisLeft().setLabels( getString(R.string.cc_data_done), getString(R.string.cc_data_none));
        chart.getAxisRight().setLabels( getString(R.string.cc_data_done), getString(R.string.cc_data_none));
		containerLayout.addView(chart);


		inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.view_data_curve_header, null);
		
		iconView = (ImageView)view.findViewById(R.id.header_icon);
		iconView.setImageResource(R.drawable.vision);
		
		titleView = (TextView)view.findViewById(R.id.header_title);
		titleView.setText(getString(R.string.cc_train_vision_zayan));
		containerLayout.addView(view);

		chart=  new LineChart(this);
        initChart(chart);
		data = comm.cchong.DataRecorder.DataLineFactory.getInstance().generateExeLine(this, "visionTrain8");
		chart.setData(data);
		chart.getAxisLeft().setLabels( getString(R.string.cc_data_done), getString(R.string.cc_data_none));
        chart.getAxisRight().setLabels( getString(R.string.cc_data_done), getString(R.string.cc_data_none));
		containerLayout.addView(chart);


		inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.view_data_curve_header, null);
		
		iconView = (ImageView)view.findViewById(R.id.header_icon);
		iconView.setImageResource(R.drawable.vision);
		
		titleView = (TextView)view.findViewById(R.id.header_title);
		titleView.setText(getString(R.string.cc_train_vision_two_object));
		containerLayout.addView(view);

		chart=  new LineChart(this);
        initChart(chart);
		data = comm.cchong.DataRecorder.DataLineFactory.getInstance().generateExeLine(this, "visionTrain9");
		chart.setData(data);
		chart.getAxisLeft().setLabels( getString(R.string.cc_data_done), getString(R.string.cc_data_none));
        chart.getAxisRight().setLabels( getString(R.string.cc_data_done), getString(R.string.cc_data_none));
		containerLayout.addView(chart);

	}

    /**
     * Sizes the chart from the default display and turns on highlight, touch, drag, scale and
     * pinch zoom. Height is a third of the screen height. Width is the screen width minus six
     * margin3 units, centred horizontally, with six units below it. On a 1080 x 1920 screen with
     * margin3 at 10 px, the chart is 1010 x 640 with a 60 px bottom margin.
     */
    private void initChart(LineChart chart)
    {
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		int width = outMetrics.widthPixels;
		int height = outMetrics.heightPixels;

		// Both WRAP_CONTENT values are overwritten just below with explicit pixel sizes.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		lp.height = (height)/3;
		int marginDip = getResources().getDimensionPixelSize(R.dimen.margin3);
		lp.width = width - marginDip*6;
		lp.bottomMargin = marginDip*6;

		// White background with no grid fill behind the plot.
		chart.setBackgroundColor(getResources().getColor(R.color.text_white));
        chart.setDrawGridBackground(false);

        // no description text
        chart.setDescription("");
        chart.setHighlightEnabled(true);

        // enable touch gestures
        chart.setTouchEnabled(true);

        // enable scaling and dragging
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(true);

		// Setting the params here means addView in addCharts2 uses this size rather than the
		// container's defaults.
		chart.setLayoutParams(lp);
    }

	/**
	 * The title joins the vision measure string, a spaced dash and the statistics string. Chart
	 * building is then deferred to the posted runnable.
	 */
	@Override
	public void onContinueCreate(Bundle savedInstanceState)
	{
		super.onContinueCreate(savedInstanceState);
		String base;
		base = getString(R.string.cc_measure_vision);
		this.setTitle(base + " - " + getString(R.string.cc_train_data_tongji));
		
		
		// The Handler is bound to the current thread's looper, so the runnable runs at least 10 ms
		// later, after this method has returned.
		new Handler().postDelayed(new LoadChartsRunnable(this), 10);
	}

}
