/*
 * Shows the saved history of one normal-or-abnormal checkup type as a bubble chart above a
 * swipeable list of records. The static openers start the screen with a type key and a display
 * name as intent extras, under the keys named in the IntentArgs annotations. onCreate sets up the
 * title-bar buttons and the chart styling. onStart then calls refreshData, which reloads the chart
 * from CheckupDataAccess and attaches a RecordListAdapter whose sync callback redraws the chart.
 * The same type key picks the measuring screen, the graph screen, and which records are read and
 * written.
 */
package comm.cchong.DataRecorder.MPChart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import com.github.mikephil.charting.charts.BubbleChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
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
import comm.cchong.Measure.vision.VisionSemangActivity;
import comm.cchong.Measure.vision.VisionSeruoActivity;
import comm.cchong.Measure.xinli.XinliYiyuDirectMeasureActivity;
import comm.cchong.Measure.xinli.XinliZibiDirectMeasureActivity;

import app.storage.CheckupDataAccess;
import app.health.view.ChoiceDialog;
import app.health.model.HealthRecord;
import app.health.checkup.adapter.RecordListAdapter;
import app.health.checkup.adapter.SyncListener;

import java.util.ArrayList;

@ContentView(id = R.layout.activity_bubblechart)
public class HistoryBubbleChartActivity extends CCSupportNetworkActivity implements OnChartValueSelectedListener {
	
	@IntentArgs(key = "type")
	public String mType;
	@IntentArgs(key = "type_name")
	public String mTypeName;
	
	@ViewBinding(id = R.id.chart1)
	public BubbleChart mChart;
	@ViewBinding(id = R.id.listView)
	public SwipeListView mListView;
	
	public Typeface mTf;
	
	/**
	 * In this class only the first entry is read, as the data set colour.
	 */
	public final static int COLORFUL_COLORS[] = {
	    Color.rgb(193, 37, 82),
	    Color.rgb(255, 102, 0),
	    Color.rgb(245, 199, 0),
	    Color.rgb(106, 150, 31),
	    Color.rgb(179, 100, 53)
	};
	
	/**
	 * Each opener's type key must match the strings compared in getAddMeasureIntent, gotoGraph and
	 * isSupportGraph, including the spelling "visonSeruo" used for the Seruo type.
	 */
	public static void openHistoryBarActivity_VisionSemang(Context context) {
		NV.startActivity(context, HistoryBubbleChartActivity.class, "type", "visionSemang", "type_name", context.getString(R.string.cc_data_vision_semang));
	}
	
	public static void openHistoryBarActivity_VisionSeruo(Context context) {
		NV.startActivity(context, HistoryBubbleChartActivity.class, "type", "visonSeruo", "type_name", context.getResources().getString(R.string.cc_data_vision_seruo));
	}
	
	public static void openHistoryBarActivity_XinliYiyu(Context context) {
		NV.startActivity(context, HistoryBubbleChartActivity.class, "type", "xinliYiyu", "type_name", context.getString(R.string.cc_data_xinli_yiyu));
	}
	
	public static void openHistoryBarActivity_XinliZibi(Context context) {
		NV.startActivity(context, HistoryBubbleChartActivity.class, "type", "xinliZibi", "type_name", context.getString(R.string.cc_data_xinli_zibi));
	}
	
	/**
	 * Returns null for any other type key, so the add-check button then does nothing.
	 */
	private Intent getAddMeasureIntent() {
		if (mType.equals("visionSemang")) {
			return NV.buildIntent(this, VisionSemangActivity.class);
		} else if (mType.equals("visonSeruo")) {
			return NV.buildIntent(this, VisionSeruoActivity.class);
		} else if (mType.equals("xinliYiyu")) {
			return NV.buildIntent(this, XinliYiyuDirectMeasureActivity.class);
		} else if (mType.equals("xinliZibi")) {
			return NV.buildIntent(this, XinliZibiDirectMeasureActivity.class);
		}
		return null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// For example, a type name plus the localized history word gives a title such as "name -
		// history".
		setTitle(mTypeName + " - " + getString(R.string.cc_bodywave_history));
		getCCSupportActionBar().setNaviImgBtn(
				R.drawable.titlebar_add_check,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = getAddMeasureIntent();
						if (intent != null) {
							startActivity(intent);
						}
					}
				});
		getCCSupportActionBar().setNaviImgBtnEnable(true);
		getCCSupportActionBar().showNaviImgBtn(true);
		// The second title button records a result by hand instead of running a measurement.
		getCCSupportActionBar().setNaviImgBtn2(R.drawable.titlebar_add_data, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addEditData();
			}
		});
		getCCSupportActionBar().setNaviImgBtn2Enable(true);
		getCCSupportActionBar().showNaviImgBtn2(true);
		// The line-graph button is shown only for the four known type keys; for any other key it
		// stays hidden.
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
		mChart.setDescription("");

		// One typeface loaded from assets is shared by the legend, both axis label sets and the
		// bubble value text.
		mTf = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");
		mChart.setOnChartValueSelectedListener(this);
		mChart.setDrawGridBackground(false);
		mChart.setTouchEnabled(true);
		mChart.setHighlightEnabled(true);
		mChart.setDragEnabled(true);
		mChart.setScaleEnabled(true);
		// MPAndroidChart draws value labels only while fewer than this many entries are visible,
		// so very long histories show bubbles without text.
		mChart.setMaxVisibleValueCount(200);
		mChart.setPinchZoom(true);
		mChart.getAxisLeft().setDrawGridLines(false);
		mChart.getAxisRight().setDrawGridLines(false);
	
		Legend l = mChart.getLegend();
		l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
		l.setTypeface(mTf);
		
		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setTypeface(mTf);
		// Thirty percent padding above and below keeps bubbles at y values 0 and 1 from being
		// clipped at the chart edges.
		leftAxis.setSpaceBottom(30f);
		leftAxis.setDrawGridLines(false);
		leftAxis.setSpaceTop(30f);

		mChart.getAxisRight().setEnabled(false);
		
		XAxis xLabels = mChart.getXAxis();
		xLabels.setPosition(XAxis.XAxisPosition.BOTTOM);
		xLabels.setTypeface(mTf);
	
		// The two axis labels name the only two states a record can take.
		mChart.getAxisLeft().setLabels(getString(R.string.cc_data_normal), getString(R.string.cc_data_disnormal));
		mChart.getAxisRight().setLabels(getString(R.string.cc_data_normal), getString(R.string.cc_data_disnormal));
	}
	
	/**
	 * Each branch closes this screen after opening the graph, so Back does not come back here; an
	 * unknown type does nothing and this screen stays open.
	 */
	private void gotoGraph() {
		if (mType.equals("visionSemang")) {
			HistoryGrapActivity.openHistoryGrapActivity_VisionSemang(this);
			finish();
		} else if (mType.equals("visonSeruo")) {
			HistoryGrapActivity.openHistoryGrapActivity_VisionSeruo(this);
			finish();
		} else if (mType.equals("xinliYiyu")) {
			HistoryGrapActivity.openHistoryGrapActivity_Xinliyiyu(this);
			finish();
		} else if (mType.equals("xinliZibi")) {
			HistoryGrapActivity.openHistoryGrapActivity_Xinlizibi(this);
			finish();
		}
	}
	
	private boolean isSupportGraph() {
		return mType.equals("visionSemang") || mType.equals("visonSeruo") || mType.equals("xinliYiyu") || mType.equals("xinliZibi");
	}
	
	/**
	 * Selection 1 means abnormal and any other selection means normal; the localized text itself
	 * is stored, so the chart must later compare against the same strings.
	 */
	private void addEditData() {
		ChoiceDialog dlg = new ChoiceDialog(this, getString(R.string.cc_data_normal), getString(R.string.cc_data_disnormal), mTypeName) {
			@Override
			public void onOk(int curSelection) {
				super.onOk(curSelection);
				String value = HistoryBubbleChartActivity.this.getString(R.string.cc_data_normal);
				if (curSelection == 1) {
					value = HistoryBubbleChartActivity.this.getString(R.string.cc_data_disnormal);
				}
				// The "type:hand;" extra is saved with the value, marking the record as entered by
				// hand rather than measured.
				CheckupDataAccess.writeDataWithExtra(HistoryBubbleChartActivity.this, HistoryBubbleChartActivity.this.mType, value, "type:hand;");
				refreshData();
			}
		};
		dlg.show();
	}
	
	/**
	 * Runs on every onStart and after each manual entry, rebuilding both the chart data and a new
	 * list adapter.
	 */
	private void refreshData() {
		setAllData(mType);
		
		mChart.animateXY(2000, 2000);
		
		// The adapter calls this after it changes records, so the chart is redrawn without
		// building a new adapter.
		SyncListener sync = new SyncListener() {
			@Override
			public void syncData() {
				setAllData(mType);
				mChart.animateXY(2000, 2000);
			}
		};
		RecordListAdapter recordAdapter = new RecordListAdapter(this, mType, sync);
		mListView.setAdapter(recordAdapter);
		mListView.setDivider(null);
		// The swipe offset is taken from the adapter so that a swiped row reveals exactly its
		// button area.
		mListView.setOffsetLeft(recordAdapter.getListButtonWidth());
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Reloading in onStart picks up records saved by the measuring screen once the user comes
		// back.
		refreshData();
	}
	
	/**
	 * Each record becomes one bubble whose x index is its position in the returned list and whose
	 * x label is its day.
	 */
	private void setAllData(String type) {
		ArrayList<HealthRecord> listItems = CheckupDataAccess.getInstance(this).getTijianItemAll(type);
		ArrayList<String> xVals = new ArrayList<String>();
	
		ArrayList<BubbleEntry> list = new ArrayList<BubbleEntry>();
		for (int i = 0; i < listItems.size(); i++) {
			String value = listItems.get(i).getValue_multilang(HistoryBubbleChartActivity.this);
			// normal readings sit at 1 with a full-size bubble, anything else at 0
			float fval = 0;
			float size = 0.99f;
			// The match is against the current locale's "normal" string, so a record saved as
			// normal becomes BubbleEntry(i, 1, 1), and any other value becomes BubbleEntry(i, 0,
			// 0.99).
			if (value.equals(getResources().getString(R.string.cc_data_normal))) {
				fval = 1f;
				size = 1f;
			}
			
			list.add(new BubbleEntry(i, fval, size));
			xVals.add(listItems.get(i).getDay());
		}
		

		BubbleDataSet bubbleDataSet = new BubbleDataSet(list, mTypeName);
		// Alpha 130 out of 255 makes the bubbles about half transparent, so overlapping bubbles
		// stay visible.
		bubbleDataSet.setColor(COLORFUL_COLORS[0], 130);
		bubbleDataSet.setDrawValues(true);
		
		ArrayList<BubbleDataSet> dataSets = new ArrayList<BubbleDataSet>();
		dataSets.add(bubbleDataSet);

		// The day labels collected above become the x-axis labels, matched to the entries by
		// index.
		BubbleData data = new BubbleData(xVals, dataSets);
		data.setValueTypeface(mTf);
		data.setValueTextSize(8f);
		data.setValueTextColor(Color.WHITE);
		data.setHighlightCircleWidth(1.5f);

		mChart.setData(data);
		// invalidate makes the chart redraw with the new data; refreshData then starts the
		// animation.
		mChart.invalidate();
	}
	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		
	}
	

	@Override
	public void onNothingSelected() {
	}
}
