/*
 * Builds the statistics screen by stacking fifteen chart cards, one per measurement, into a
 * container taken from the layout. onContinueCreate sets the title and then calls addCharts once.
 * Every card gets the same layout parameters, the same rounded white background and its own click
 * listener. The chart classes shown here load and draw their data inside their own constructors,
 * so the activity only passes itself as the context.
 */
package comm.cchong.DataRecorder.DataGrap;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id = R.layout.activity_data_grap)
public class DataGrapActivity extends CCSupportNetworkActivity {

	/**
	 * The base setup runs before addCharts because addCharts finds the chart container with
	 * findViewById, and that lookup only succeeds once the content view exists.
	 */
	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setTitle("数据统计");
		addCharts();
	}
	
	private void addCharts() {
        // Cards are added after any children the container already declares in its layout.
        ViewGroup parent = (ViewGroup)findViewById(R.id.fragment_ehr_datacards_container);
        // One LayoutParams object is shared by every card, so changing a field on it later changes
        // all of them at once. topMargin 20 is in pixels, not dp, so the gap looks smaller on
        // denser screens.
        LinearLayout.LayoutParams lpParent = new         
            	LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); 
        lpParent.gravity = Gravity.CENTER_HORIZONTAL;
        lpParent.topMargin = 20;
        
        BloodPressureDataChart bpChartView = new BloodPressureDataChart(this); 
        bpChartView.setLayoutParams(lpParent); 
        bpChartView.setBackgroundResource(R.drawable.background_white_corners);
        bpChartView.setOnClickListener(new BloodPressureChartClickListener(this));
        // Index getChildCount() appends at the end, so cards appear in creation order unless a
        // later call inserts one elsewhere.
        parent.addView(bpChartView, parent.getChildCount());
        
        TemperatureDataChart temperatureChartView = new TemperatureDataChart(this); 
        temperatureChartView.setLayoutParams(lpParent);
        temperatureChartView.setBackgroundResource(R.drawable.background_white_corners);
        temperatureChartView.setOnClickListener(new TemperatureChartClickListener(this));
        parent.addView(temperatureChartView, parent.getChildCount());
                
        HeartRateDataChart heartrateChartView = new HeartRateDataChart(this); 
        heartrateChartView.setLayoutParams(lpParent); 
        heartrateChartView.setBackgroundResource(R.drawable.background_white_corners);
        heartrateChartView.setOnClickListener(new HeartRateChartClickListener(this));
        parent.addView(heartrateChartView, parent.getChildCount());
        
        VisionValueDataChart visionLChartView = new VisionValueDataChart(this); 
        visionLChartView.setLayoutParams(lpParent);
        visionLChartView.setBackgroundResource(R.drawable.background_white_corners);
        visionLChartView.setOnClickListener(new VisionValueChartClickListener(this));
        parent.addView(visionLChartView, parent.getChildCount());
        
        VisionSemangDataChart visionRChartView = new VisionSemangDataChart(this); 
        visionRChartView.setLayoutParams(lpParent);
        visionRChartView.setBackgroundResource(R.drawable.background_white_corners);
        visionRChartView.setOnClickListener(new VisionSemangChartClickListener(this));
        parent.addView(visionRChartView, parent.getChildCount());

        VisionSeruoDataChart colorDistanceChartView = new VisionSeruoDataChart(this); 
        colorDistanceChartView.setLayoutParams(lpParent);
        colorDistanceChartView.setBackgroundResource(R.drawable.background_white_corners);
        colorDistanceChartView.setOnClickListener(new VisionSeruoChartClickListener(this));
        parent.addView(colorDistanceChartView, parent.getChildCount());
        
		ListenDataChart listenChartView = new ListenDataChart(this);
		listenChartView.setLayoutParams(lpParent);
		listenChartView.setBackgroundResource(R.drawable.background_white_corners);
		listenChartView.setOnClickListener(new ListenChartClickListener(this));
		parent.addView(listenChartView, parent.getChildCount());
        
        BreathRateDataChart breathRateChartView = new BreathRateDataChart(this); 
        breathRateChartView.setLayoutParams(lpParent);
        breathRateChartView.setBackgroundResource(R.drawable.background_white_corners);
        breathRateChartView.setOnClickListener(new BreathRateChartClickListener(this));
        parent.addView(breathRateChartView, parent.getChildCount());
        
        LungsBreathDataChart lungsbreathChartView = new LungsBreathDataChart(this); 
        lungsbreathChartView.setLayoutParams(lpParent);
        lungsbreathChartView.setBackgroundResource(R.drawable.background_white_corners);
        lungsbreathChartView.setOnClickListener(new LungsBreathChartClickListener(this));
        // Inserting at getChildCount()-1 puts this card just before the current last child, which
        // is the breath-rate card appended above. The next two inserts repeat this, so the final
        // order is lungs, oxygen, XinliKangya, then breath rate.
        parent.addView(lungsbreathChartView, parent.getChildCount()-1);
        
        OxygenDataChart oxygenChartView = new OxygenDataChart(this); 
        oxygenChartView.setLayoutParams(lpParent);
        oxygenChartView.setBackgroundResource(R.drawable.background_white_corners);
        oxygenChartView.setOnClickListener(new OxygenChartClickListener(this));
        parent.addView(oxygenChartView, parent.getChildCount()-1);
        
        XinliKangyaDataChart xinli1ChartView = new XinliKangyaDataChart(this); 
        xinli1ChartView.setLayoutParams(lpParent);
        xinli1ChartView.setBackgroundResource(R.drawable.background_white_corners);
        xinli1ChartView.setOnClickListener(new XinliKangyaChartClickListener(this));
        parent.addView(xinli1ChartView, parent.getChildCount()-1);
        
        XinliYiyuDataChart xinli2ChartView = new XinliYiyuDataChart(this); 
        xinli2ChartView.setLayoutParams(lpParent);
        xinli2ChartView.setBackgroundResource(R.drawable.background_white_corners);
        xinli2ChartView.setOnClickListener(new XinliYiyuChartClickListener(this));
        // Appending resumes here, so XinliYiyu lands after the breath-rate card and not next to
        // XinliKangya.
        parent.addView(xinli2ChartView, parent.getChildCount());
        
        XinliZibiDataChart xinli3ChartView = new XinliZibiDataChart(this); 
        xinli3ChartView.setLayoutParams(lpParent);
        xinli3ChartView.setBackgroundResource(R.drawable.background_white_corners);
        xinli3ChartView.setOnClickListener(new XinliZibiChartClickListener(this));
        parent.addView(xinli3ChartView, parent.getChildCount());
        
        // 身高
        StatureDataChart statureChartView = new StatureDataChart(this); 
        statureChartView.setLayoutParams(lpParent);
        statureChartView.setBackgroundResource(R.drawable.background_white_corners);
        parent.addView(statureChartView, parent.getChildCount());
        // The listener is attached after addView here, unlike the other cards. The order has no
        // effect because it is the same view object either way.
        statureChartView.setOnClickListener(new StatureChartClickListener(this));
        
        // 体重
        WeightDataChart weightChartView = new WeightDataChart(this); 
        weightChartView.setLayoutParams(lpParent);
        weightChartView.setBackgroundResource(R.drawable.background_white_corners);
        parent.addView(weightChartView, parent.getChildCount());
        weightChartView.setOnClickListener(new WeightChartClickListener(this));        
    }
}
