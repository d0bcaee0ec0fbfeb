/*
 * Shows one user's health records of one type as a paged list, with a chart above it drawn from
 * every record loaded so far. initData must set the type and user before the first load, because
 * the request, the chart kind and the reference lines all read mType. loadDataList sends a
 * DataListRequest, and its callback passes the result to refreshListView. That method replaces or
 * appends to mDataArray and adds the rows to the adapter. It builds the header chart on the first
 * result and refills it with all records on every later result.
 */
package comm.cchong.DataRecorder.MPChart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BubbleChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.RemoteDataList2Fragment;
import comm.cchong.G7Annotation.Adapter.G7BaseAdapter;
import comm.cchong.G7Annotation.Annotation.ContentView;

import app.media.upload.BaseApiRequest;
import app.media.upload.ToastErrorListener;
import app.health.model.HealthRecord;
import app.sync.task.DataListRequest;
import app.health.checkup.adapter.DecimalValueFormatter;
import app.health.checkup.adapter.RecordViewHolder;
import app.list.ListState;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.fragment_net_circle)
public class WebHistoryBarChatFragment extends RemoteDataList2Fragment {

	/**
	 * Only the first entry is read in this class, as the bubble colour.
	 */
	public static final int[] COLORFUL_COLORS = new int[]{
	        Color.rgb(193, 37, 82),
	        Color.rgb(255, 102, 0),
	        Color.rgb(245, 199, 0),
	        Color.rgb(106, 150, 31),
	        Color.rgb(179, 100, 53)
	    };
    /**
     * Loaded in initView before the first load is posted, so charts built from results get this
     * font for axes, legend and values.
     */
    public Typeface mTf;

	/**
	 * Picks the request type, the chart kind, the reference lines and the row type. The empty
	 * default matches no chart kind, so no header is built.
	 */
	public String mType = "";

	public String mTypeName = "";
	/**
	 * Sent with every page request.
	 */
	public String mUsername = "";

	/**
	 * Rows are HealthRecord items drawn by RecordViewHolder.
	 */
	@Override
	public G7BaseAdapter getListAdapter() {
		G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
		adapter.setHolderForObject(HealthRecord.class, RecordViewHolder.class);
		return adapter;
	}

	@Override
	public int getBatchSize() {
		return 20;
	}

	@Override
	public BaseApiRequest getLoadDataWebOperation(int startNum, int batchSize) {
		mStartNum = startNum;
		// The callback captures startNum, so the response knows whether it answers a first page or
		// a later one.
		return new DataListRequest(mType, mUsername, startNum, batchSize, getWebOperationCallback(startNum));
	}

	@Override
	public BaseApiRequest.Callback getWebOperationCallback(final int startNum) {
		// The base callback is kept only to handle failures.
		final BaseApiRequest.Callback callback = super.getWebOperationCallback(startNum);
		return new ToastErrorListener(getActivity()) {

			@Override
			public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
				// An offset of 0 means a fresh load or a pull refresh, so the list is replaced.
				// Any later offset appends; for example, load-more after 20 records passes 20 and
				// appends.
				if (startNum <= 0) {
					refreshListView(false, result);
				} else {
					refreshListView(true, result);
				}
			}

			@Override
			public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
				// Failures go to the base behaviour rather than through this class's success path.
				callback.operationExecutedFailed(request, ex);
			}
		};
	}

	@Override
	public boolean isPullRefreshEnabled() {
		return true;
	}

	@Override
	public boolean isLoadMoreEnabled() {
		return true;
	}

	/**
	 * Must run before the load that initView posts 100 ms after the view is set up, or the request
	 * goes out with empty type and user. Parameters shadow the fields, hence the this. prefix.
	 */
	public void initData(String mType, String mTypeName, String mUsername) {
		this.mUsername = mUsername;
		this.mTypeName = mTypeName;
		this.mType = mType;
	}

	/**
	 * Builds an empty bar chart with styling only. updateHeaderView fills in its data, and
	 * setLimiteLine adds reference lines and the minimum height. The selection listener does
	 * nothing.
	 */
	private BarChart createHeaderBar() {
		BarChart chart = new BarChart(getActivity());
		chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

			@Override
			public void onNothingSelected() {

			}

			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
			}
		});

		chart.setDrawBarShadow(false);
		chart.setDrawValueAboveBar(true);
		chart.setDescription("");
		// Caps the number of entries for which the chart draws value labels.
		chart.setMaxVisibleValueCount(60);
		chart.setPinchZoom(false);
		chart.setDrawGridBackground(false);
		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTypeface(mTf);
		xAxis.setDrawGridLines(false);
		xAxis.setSpaceBetweenLabels(2);

		// One formatter instance is shared by both y axes, so they label the same way.
		DecimalValueFormatter vf = new DecimalValueFormatter();

		YAxis leftAxis = chart.getAxisLeft();
		leftAxis.setTypeface(mTf);
		// Asks for about eight labels without forcing the exact count.
		leftAxis.setLabelCount(8, false);
		leftAxis.setValueFormatter(vf);
		leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		// Leaves 15% headroom above the tallest bar, so values drawn above bars stay inside the
		// chart.
		leftAxis.setSpaceTop(15f);

		YAxis rightAxis = chart.getAxisRight();
		rightAxis.setDrawGridLines(false);
		rightAxis.setTypeface(mTf);
		rightAxis.setLabelCount(8, false);
		rightAxis.setValueFormatter(vf);
		rightAxis.setSpaceTop(15f);

		Legend l = chart.getLegend();
		l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		l.setForm(Legend.LegendForm.SQUARE);
		l.setFormSize(9f);
		l.setTextSize(11f);
		l.setXEntrySpace(4f);

		setLimiteLine(chart, mType);
		return chart;
	}

	/**
	 * Builds a bubble chart for results that are either normal or not. Records sit at y 1 or 0
	 * (set in updateHeaderView), and both axes get the normal and abnormal strings.
	 */
	private BubbleChart createHeaderBubble() {
		BubbleChart chart = new BubbleChart(getActivity());
		chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

			@Override
			public void onNothingSelected() {

			}

			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

			}
		});
		chart.setDescription("");
		chart.setDrawGridBackground(false);
		chart.setTouchEnabled(true);
		chart.setHighlightEnabled(true);

		chart.setDragEnabled(true);
		chart.setScaleEnabled(true);
		chart.setMaxVisibleValueCount(200);
		chart.setPinchZoom(true);

		// Zero is not forced into range. Together with the 30% top and bottom space set below,
		// this leaves room around the two y values 0 and 1.
		chart.getAxisLeft().setStartAtZero(false);
		chart.getAxisRight().setStartAtZero(false);

		Legend l = chart.getLegend();
		l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
		l.setTypeface(mTf);

		YAxis yl = chart.getAxisLeft();
		yl.setTypeface(mTf);
		yl.setSpaceTop(30f);
		yl.setStartAtZero(false);
		yl.setSpaceBottom(30f);

		// The right axis gets labels above but is then hidden, so only the left axis shows.
		chart.getAxisRight().setEnabled(false);

		XAxis xl = chart.getXAxis();
		xl.setPosition(XAxis.XAxisPosition.BOTTOM);
		xl.setTypeface(mTf);
		chart.getAxisLeft().setLabels(getString(R.string.cc_data_normal), getString(R.string.cc_data_disnormal));
		chart.getAxisRight().setLabels(getString(R.string.cc_data_normal), getString(R.string.cc_data_disnormal));

		// Minimum height is a third of the display height; for example, a 1920 px tall display
		// gives 640 px.
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		int h = wm.getDefaultDisplay().getHeight();
		chart.setMinimumHeight(h / 3);
		return chart;
	}

	/**
	 * Stays true until the first result is handled, then becomes false even if no header view was
	 * made.
	 */
	public boolean noHeader = true;
	/**
	 * Guards against adding the footer more than once.
	 */
	public boolean mHasFooter = false;

	private View getFooterView() {
		return getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_no_more, null);
	}

	/**
	 * Chooses the chart kind from mType. An unknown type gives null, and any exception while
	 * building gives null, so the list then shows with no header.
	 */
	private View getHeaderView(ArrayList arrayList) {
		try {
			if (isBar() || isTwoBar()) {
				return createHeaderBar();
			} else if (isBubble()) {
				return createHeaderBubble();
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Types drawn as one bar series. Matching is exact and case-sensitive, and isBar and isTwoBar
	 * share no type.
	 */
	private boolean isBar() {
		if (mType.equals("bmi")) {
			return true;
		} else if (mType.equals("temperature")) {
			return true;
		} else if (mType.equals("heartRate")) {
			return true;
		} else if (mType.equals("visionValue")) {
			return true;
		} else if (mType.equals("breathRate")) {
			return true;
		} else if (mType.equals("lungsBreath")) {
			return true;
		} else if (mType.equals("oxygen")) {
			return true;
		} else if (mType.equals("xinliKangya")) {
			return true;
		} else if (mType.equals("stature")) {
			return true;
		} else if (mType.equals("weight")) {
			return true;
		} else if (mType.equals("kkk")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Types whose value holds two numbers, such as "120/80", drawn as two bar series.
	 */
	private boolean isTwoBar() {
		if (mType.equals("bloodPressure")) {
			return true;
		} else if (mType.equals("listen")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Types whose value is a normal or abnormal result, drawn as bubbles.
	 */
	private boolean isBubble() {
		if (mType.equals("visionSemang")) {
			return true;
		} else if (mType.equals("visonSeruo")) {
			return true;
		} else if (mType.equals("xinliYiyu")) {
			return true;
		} else if (mType.equals("xinliZibi")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sets the minimum height for every bar chart, then adds dashed lines on the left axis for
	 * some types. Dashes and gaps are twice the stroke width for bmi and temperature and three
	 * times it otherwise; a 2 px stroke gives 4 px dashes for bmi. Types with no branch here get
	 * no lines.
	 */
	private void setLimiteLine(BarChart chart, String chartType) {
		int strokeWidth = getResources().getDimensionPixelSize(com.fennonex.cardioface.R.dimen.bkg_stroke);
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		int h = wm.getDefaultDisplay().getHeight();
		chart.setMinimumHeight(h / 3);

		if (chartType.equals("bmi")) {
			YAxis leftAxis = chart.getAxisLeft();

			// Upper line at 24 is labelled high, and the lower line at 18.5 is labelled low.
			LimitLine normalHigh = new LimitLine(24f, "");
			normalHigh.setLineWidth(strokeWidth);
			normalHigh.enableDashedLine(strokeWidth * 2, strokeWidth * 2, 0.f);
			normalHigh.setLabel(getResources().getString(R.string.cc_high) + "-" + getResources().getString(R.string.cc_cordon));

			LimitLine normalLow = new LimitLine(18.5f, "");
			normalLow.setLineWidth(strokeWidth);
			normalLow.enableDashedLine(strokeWidth * 2, strokeWidth * 2, 0.f);
			normalLow.setLabel(getResources().getString(R.string.cc_low) + "-" + getResources().getString(R.string.cc_cordon));

			leftAxis.addLimitLine(normalHigh);
			leftAxis.addLimitLine(normalLow);
		} else if (chartType.equals("temperature")) {
			YAxis leftAxis = chart.getAxisLeft();

			LimitLine normalHigh = new LimitLine(37.2f, "");
			normalHigh.setLineWidth(strokeWidth);
			normalHigh.enableDashedLine(strokeWidth * 2, strokeWidth * 2, 0.f);
			normalHigh.setLabel(getResources().getString(R.string.cc_high) + "-" + getResources().getString(R.string.cc_cordon));

			LimitLine normalLow = new LimitLine(36.3f, "");
			normalLow.setLineWidth(strokeWidth);
			normalLow.enableDashedLine(strokeWidth * 2, strokeWidth * 2, 0.f);
			normalLow.setLabel(getResources().getString(R.string.cc_low) + "-" + getResources().getString(R.string.cc_cordon));

			leftAxis.addLimitLine(normalHigh);
			leftAxis.addLimitLine(normalLow);
		} else if (chartType.equals("heartRate")) {
			YAxis leftAxis = chart.getAxisLeft();

			LimitLine normalHigh = new LimitLine(95f, "");
			normalHigh.setLineWidth(strokeWidth);
			normalHigh.enableDashedLine(strokeWidth * 3, strokeWidth * 3, 0.f);
			normalHigh.setLabel(getResources().getString(R.string.cc_high) + "-" + getResources().getString(R.string.cc_cordon));

			LimitLine normalLow = new LimitLine(55f, "");
			normalLow.setLineWidth(strokeWidth);
			normalLow.enableDashedLine(strokeWidth * 3, strokeWidth * 3, 0.f);
			normalLow.setLabel(getResources().getString(R.string.cc_low) + "-" + getResources().getString(R.string.cc_cordon));

			leftAxis.addLimitLine(normalHigh);
			leftAxis.addLimitLine(normalLow);
		} else if (chartType.equals("visionValue")) {
			YAxis leftAxis = chart.getAxisLeft();

			// These two lines, and the single oxygen line, keep the empty label they were created
			// with.
			LimitLine normalHigh = new LimitLine(1.5f, "");
			normalHigh.setLineWidth(strokeWidth);
			normalHigh.enableDashedLine(strokeWidth * 3, strokeWidth * 3, 0.f);

			LimitLine normalLow = new LimitLine(0.8f, "");
			normalLow.setLineWidth(strokeWidth);
			normalLow.enableDashedLine(strokeWidth * 3, strokeWidth * 3, 0.f);

			leftAxis.addLimitLine(normalHigh);
			leftAxis.addLimitLine(normalLow);
		} else if (chartType.equals("oxygen")) {
			YAxis leftAxis = chart.getAxisLeft();

			LimitLine normalHigh = new LimitLine(90f, "");
			normalHigh.setLineWidth(strokeWidth);
			normalHigh.enableDashedLine(strokeWidth * 3, strokeWidth * 3, 0.f);

			leftAxis.addLimitLine(normalHigh);
		} else if (chartType.equals("bloodPressure")) {
			YAxis leftAxis = chart.getAxisLeft();

			LimitLine normalHigh = new LimitLine(140f, "");
			normalHigh.setLineWidth(strokeWidth);
			normalHigh.enableDashedLine(strokeWidth * 3, strokeWidth * 3, 0.f);
			normalHigh.setLabel(getResources().getString(R.string.cc_high) + "-" + getResources().getString(R.string.cc_cordon));

			LimitLine normalLow = new LimitLine(90f, "");
			normalLow.setLineWidth(strokeWidth);
			normalLow.enableDashedLine(strokeWidth * 3, strokeWidth * 3, 0.f);
			normalLow.setLabel(getResources().getString(R.string.cc_low) + "-" + getResources().getString(R.string.cc_cordon));

			leftAxis.addLimitLine(normalHigh);
			leftAxis.addLimitLine(normalLow);
		}
	}

	/**
	 * Fills header charts from all records loaded so far. A single-series bar chart fills one
	 * series and returns. Any exception, such as a value that is not a number, is printed and the
	 * chart keeps its old data.
	 */
	private void updateHeaderView(ArrayList<View> sparseArray, ArrayList arrayList) {
		try{
		for (int i = 0; i < arrayList.size(); i++) {
			View child = sparseArray.get(i);
			if (child instanceof BarChart) {
				if (isBar()) {
					BarChart chart = (BarChart) child;
					ArrayList<String> xVals = new ArrayList<String>();
					ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
					int j = 0;
					while (j < arrayList.size()) {
						HealthRecord record = (HealthRecord) arrayList.get(j);
						// parseFloat throws on text that is not a number, which stops the whole
						// update. The entry x index j is the record's position, so each bar lines
						// up with its day label.
						float val = Float.parseFloat(record.getValue_multilang(getActivity()));
						yVals1.add(new BarEntry(val, j));
						xVals.add(record.getDay());
						j++;
					}
					BarDataSet set1 = new BarDataSet(yVals1, "");
					// 35% of each slot is left as space between bars.
					set1.setBarSpacePercent(35);
					set1.setColor(getResources().getColor(R.color.wear_blue_button_normal_bkg));

					ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
					dataSets.add(set1);
					BarData data = new BarData(xVals, dataSets);
					data.setValueTextSize(10f);
					data.setValueTypeface(mTf);
					chart.setData(data);
					// Both axes animate over 2000 ms.
					chart.animateXY(2000, 2000);
					return;
				} else if (isTwoBar()) {
					BarChart chart = (BarChart) child;
					ArrayList<String> xVals = new ArrayList<String>();
					ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
					ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
					int j = 0;
					while (j < arrayList.size()) {
						HealthRecord record = (HealthRecord) arrayList.get(j);
						String value = record.getValue_multilang(getActivity());
						// Spaces are removed and "~" becomes "/", so "120 / 80" and "120~80" both
						// split into 120 and 80. Records that do not give exactly two parts are
						// left out, and each kept entry is indexed by its position among the kept
						// records, so it matches its day label.
						value = value.replace(" ", "");
						value = value.replace("~", "/");
						String[] split = value.split("/");
						if (split.length == 2) {
							float val1 = Float.parseFloat(split[0]);
							float val2 = Float.parseFloat(split[1]);
							yVals1.add(new BarEntry(val1, xVals.size()));
							yVals2.add(new BarEntry(val2, xVals.size()));
							xVals.add(record.getDay());
						}
						j++;
					}

					BarDataSet set1 = new BarDataSet(yVals1, "");
					set1.setBarSpacePercent(35);
					set1.setColor(getResources().getColor(R.color.wear_blue_button_normal_bkg));

					// Second series holds the value after the slash, in green.
					BarDataSet set2 = new BarDataSet(yVals2, "");
					set2.setBarSpacePercent(35);
					set2.setColor(getResources().getColor(R.color.add_reg_grogress_green));
					ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
					dataSets.add(set1);
					dataSets.add(set2);

					BarData data = new BarData(xVals, dataSets);
					data.setValueTextSize(10f);
					data.setValueTypeface(mTf);
					chart.setData(data);
					chart.animateXY(2000, 2000);
				}
			} else if (child instanceof BubbleChart) {
				BubbleChart chart = (BubbleChart) child;
				ArrayList<String> xVals = new ArrayList<String>();
				ArrayList<BubbleEntry> yVals1 = new ArrayList<BubbleEntry>();
				int j = 0;
				while (j < arrayList.size()) {
					HealthRecord record = (HealthRecord) arrayList.get(j);
					String value = record.getValue_multilang(getActivity());
					// A record whose value equals the normal string becomes (j, 1, radius 1.0).
					// Any other text becomes (j, 0, radius 0.99), so both kinds draw at nearly the
					// same size.
					float radius = value.equals(getResources().getString(R.string.cc_data_normal)) ? 1.0f : 0.99f;
					float normal = value.equals(getResources().getString(R.string.cc_data_normal)) ? 1.0f : 0.00f;
					yVals1.add(new BubbleEntry(j, normal, radius));
					xVals.add(record.getDay());
					j++;
				}
				BubbleDataSet set = new BubbleDataSet(yVals1, "");
				// Alpha 130 of 255 makes the bubbles semi-transparent.
				set.setColor(COLORFUL_COLORS[0], 130);
				set.setDrawValues(true);
				ArrayList<BubbleDataSet> bubbles = new ArrayList<BubbleDataSet>();
				bubbles.add(set);
				BubbleData data = new BubbleData(xVals, bubbles);
				data.setValueTypeface(mTf);
				data.setValueTextSize(8f);
				data.setValueTextColor(Color.WHITE);
				data.setHighlightCircleWidth(1.5f);
				chart.setData(data);
				chart.animateXY(2000, 2000);
			}
		}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void initView(View rootView) {
		super.initView(rootView);

		getListView().setDividerHeight(0);
		getListView().setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		enablePullRefresh(true);
		mTf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/digital.ttf");
		new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					loadDataList(false, false);
				} catch (Exception e) {
				}
			}
		}, 100);
	}

	public int mStartNum = 0;

	@Override
	public void loadDataList(boolean isLoadMore, boolean isPullRefresh) {
		// Load-more asks from the count already loaded; for example, 40 loaded records gives
		// startNum 40. Fresh and pull loads start at 0 and show their own status. Load-more leaves
		// the status unchanged.
		int startNum = 0;
		if (isLoadMore) {
			startNum = mDataArray.size();
		} else {
			if (!isPullRefresh) {
				setListStatus(ListState.STATE_LOADING);
			} else {
				setListStatus(ListState.STATE_REFRESH, R.string.pull_to_refresh_refreshing_label);
			}
		}

		BaseApiRequest op = getLoadDataWebOperation(startNum, getBatchSize());
		getScheduler().sendOperation(op);

	}

	public void refreshListView(boolean isLoadMore, BaseApiRequest.Result result) {
		// A null list from the response is treated as an empty page.
		DataListRequest.DataListResponse resp = (DataListRequest.DataListResponse) result.getData();
		List<HealthRecord> mRecords = resp.list;
		if (mRecords == null) {
			mRecords = new ArrayList<HealthRecord>();
		}
		try {

			if (mRecords.size() > 0) {
				// Only a non-empty page shorter than 20 adds the footer, and it is never removed
				// in this class.
				if (mRecords.size() < this.getBatchSize()) {
					if (!mHasFooter) {
						mAdapter.addFooter(getFooterView());
						mHasFooter = true;
					}
				}
			}

			// Sets the row type before rows are added, so rows use the current type.
			RecordViewHolder.setType(mType);

			// Hook called with only the new page, before it joins mDataArray. postProcessData
			// later gets the whole array.
			preProcessData(mRecords);
			if (!isLoadMore) {
				// A fresh load clears both the record array and the adapter rows, so they stay in
				// step.
				mDataArray.clear();
				mAdapter.clearItems();
			}
			mDataArray.addAll(mRecords); // refrash Data

			// The header is built from the first result and filled with data on every result.
			// noHeader becomes false even when no header view was made, so no header is built
			// later.
			if (noHeader) {
				View headerView = getHeaderView(mDataArray);
				if (headerView != null) {
					mAdapter.addHeader(headerView);
					updateHeaderView(mAdapter.getHeaders(), mDataArray);
				}
				noHeader = false;
			} else {
				updateHeaderView(mAdapter.getHeaders(), mDataArray);
			}

			postProcessData(mDataArray);
			// Adds only the new page as a group, matching what was appended to mDataArray.
			mAdapter.addGroup(mRecords, getListTitle(isLoadMoreEnabled()));
			mAdapter.notifyDataSetChanged();

			if (mDataArray.size() > 0) {
				setListStatus(ListState.STATE_IDLE);
			} else {
				setListStatus(ListState.STATE_EMPTY, R.string.no_content);
			}

			// Load-more is on only when the page was full: 20 records turns it on, 7 turns it off.
			// The block below sets the same result while isLoadMoreEnabled is true.
			enableLoadMore(isLoadMoreEnabled() && mRecords.size() >= getBatchSize());

			if (isLoadMoreEnabled()) {
				if (mRecords.size() < getBatchSize()) {
					this.enableLoadMore(false);
				} else {
					this.enableLoadMore(true);
				}
			}

			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
