/*
 * Drives the record screens end to end: values are written through CheckupDataAccess, the diary,
 * chart and list activities are opened with Robolectric, their views and dialogs are used, and
 * then the shown text, chart data, local table and StubServer store are checked. Shared helpers
 * build intents from key and value extras, date a value some days back, list server items of one
 * type and find the first view of a class in a tree. setUp starts the server, creates the step
 * counter and signs in USER; setUser registers a number on first use, so uploads carry that user
 * and another user's data can be fetched by name. Uploads are asynchronous, so server checks come
 * after TestSupport.waitForHttp.
 */
package comm.cchong.DataRecorder;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BubbleChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.health.checkup.adapter.RecordListAdapter;
import app.health.model.HealthRecord;
import app.health.view.ChoiceDialog;
import app.health.view.NumberInputDialog;
import app.coin.task.RegisterVcodeRequest;
import app.media.upload.RequestManager;
import app.net.UserInfo;
import app.pedometer.model.StepCounterManager;
import app.storage.CheckupDataAccess;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.DataRecorder.MPChart.EmoListActivity;
import comm.cchong.DataRecorder.MPChart.HistoryBarChartActivity;
import comm.cchong.DataRecorder.MPChart.HistoryBubbleChartActivity;
import comm.cchong.DataRecorder.MPChart.HistoryGrapActivity;
import comm.cchong.DataRecorder.MPChart.HistoryTwoBarChartActivity;
import comm.cchong.DataRecorder.MPChart.WaveListActivity;
import comm.cchong.DataRecorder.MPChart.WebHistoryBarChatActivity;
import comm.cchong.DataRecorder.MPChart.WebHistoryBarChatFragment;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.HealthPlan.vision.VisionTrainExericeActivity;
import comm.cchong.MainPage.IndexFragment;
import comm.cchong.MainPage.MainActivity;
import comm.cchong.Measure.bloodpressure.BloodPressureResultActivity;
import stubserver.StubServer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the health records: the diary and hand entry, trend and per-type charts, the record
 * lists with delete and result pages, another user's data from the server, and the sync of each
 * insert and delete.
 */
@RunWith(comm.cchong.BloodAssistant.AppTestRunner.class)
public class RecordsTest {

	/**
	 * The number most tests sign in with; uploaded items are expected to carry it as their user.
	 */
	static final String USER = "13800000071";

	Application app() {
		return RuntimeEnvironment.getApplication();
	}

	@Before
	public void setUp() {
		TestSupport.startServer();
		// MainActivity has started the step counter before any records screen is reached
		StepCounterManager.sharedInstance(app());
		setUser(USER);
	}

	/** Signs the mobile number up on the stand-in server (once) and makes it the app's user. */
	static void setUser(String name) {
		// Registration runs only when the server store has no such user, so later calls with the
		// same number just switch the app's current user.
		if (StubServer.store().user(name) == null) {
			try {
				// Asks for a code first; the registration then sends the code StubServer.smsCode
				// returns for this number, so the request has to come first. An IO failure is
				// rethrown unchecked so a broken setup fails the test.
				new java.net.URL("http://www.app-backend.example/api/do_gift.php?Action=get_vcode&username=" + name)
						.openStream().close();
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
			new RequestManager(RuntimeEnvironment.getApplication()).sendOperation(new RegisterVcodeRequest(name,
					"secret1", StubServer.smsCode(name), "", null));
			TestSupport.waitForHttp(5000);
		}
		// The app's user gets only Username filled in, whether or not registration just ran.
		UserInfo u = new UserInfo();
		u.Username = name;
		BloodApp.getInstance().setCCUser(u);
	}

	/**
	 * Moves the current moment back by the given number of days, keeping the time of day; a
	 * negative count gives a future day.
	 */
	static Calendar daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -days);
		return c;
	}

	void write(String type, String value, int daysAgo) {
		// Every hand write carries the extra "type:hand;", and the upload test expects the server
		// to keep that tag.
		CheckupDataAccess.writeDataWithExtra(app(), type, value, "type:hand;", daysAgo(daysAgo));
	}

	static <T extends Activity> T open(Class<T> cls, Object... extras) {
		// Extras are passed as alternating key and value, as the calls below show; setup() runs
		// the lifecycle up to resume before the activity is returned.
		Intent intent = NV.buildIntent(RuntimeEnvironment.getApplication(), cls, extras);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static List<Store.DataItem> serverItems(String type) {
		List<Store.DataItem> list = new ArrayList<Store.DataItem>();
		for (Store.DataItem d : StubServer.store().dataItems) {
			if (d.type.equals(type)) list.add(d);
		}
		return list;
	}

	/**
	 * Depth-first: returns the root itself if it matches, otherwise the first match among the
	 * children in order, or null when there is none.
	 */
	static <V extends View> V find(View root, Class<V> cls) {
		if (cls.isInstance(root)) return cls.cast(root);
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				V v = find(g.getChildAt(i), cls);
				if (v != null) return v;
			}
		}
		return null;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void handEnteredWeightForChosenDayShowsInThatDaysDiaryRowAndIsUploaded() {
		DataRecorderActivity a = open(DataRecorderActivity.class);
		DataRecorderFragment f = (DataRecorderFragment) a.getSupportFragmentManager()
				.findFragmentById(R.id.data_recorder_fragment);
		// pick the day before yesterday on the calendar
		Calendar day = daysAgo(2);
		f.mCalender.mCalSelected = day;
		f.calenderSelectDayChange();
		assertEquals("", text(a, R.id.cc_value_weight));

		// The weight edit button opens a NumberInputDialog; passTime(0) runs queued tasks so its
		// picker wheels exist before they are set.
		TestSupport.click(a.findViewById(R.id.cc_edit_weight));
		NumberInputDialog d = (NumberInputDialog) ShadowDialog.getLatestDialog();
		TestSupport.passTime(0);
		// wheels "ddd.d": 072.5
		ViewGroup wheels = d.mPickerContainerLayout;
		((android.widget.NumberPicker) wheels.getChildAt(1)).setValue(7);
		((android.widget.NumberPicker) wheels.getChildAt(2)).setValue(2);
		((android.widget.NumberPicker) wheels.getChildAt(4)).setValue(5);
		TestSupport.click(d.getButton(DialogInterface.BUTTON_POSITIVE));
		TestSupport.passTime(100);

		// The diary row shows the value with its unit, and the stored record is dated on the
		// calendar's selected day, not today.
		assertEquals("72.5kg", text(a, R.id.cc_value_weight));
		HealthRecord stored = CheckupDataAccess.getInstance(app()).getTijianItemLatest("weight");
		assertEquals(f.mCalender.getSelectDate(), stored.getDay());

		// another day shows its own (empty) row
		f.mCalender.mCalSelected = Calendar.getInstance();
		f.calenderSelectDayChange();
		assertEquals("", text(a, R.id.cc_value_weight));

		// After the wait exactly one weight item must exist, with the same value and day as the
		// local record, USER as user and the hand tag.
		TestSupport.waitForHttp(5000);
		List<Store.DataItem> up = serverItems("weight");
		assertEquals(1, up.size());
		assertEquals("72.5kg", up.get(0).value);
		assertEquals(stored.getDay(), up.get(0).day);
		assertEquals(USER, up.get(0).user);
		assertEquals("type:hand;", up.get(0).extra);
	}

	@Test
	public void diaryTicksAWorkoutDoneOnTheChosenDay() {
		// A "weightTrain1" value of 1 yesterday is what the diary reads as that workout done on
		// that day.
		write("weightTrain1", "1", 1);
		DataRecorderActivity a = open(DataRecorderActivity.class);
		DataRecorderFragment f = (DataRecorderFragment) a.getSupportFragmentManager()
				.findFragmentById(R.id.data_recorder_fragment);
		// a day without the workout, then the day it was done
		f.mCalender.mCalSelected = daysAgo(2);
		f.calenderSelectDayChange();
		// On a day without the workout the status mark is INVISIBLE, so it keeps its space; on the
		// workout day the head checkbox is checked and the mark shown.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.cc_status_fast_weight).getVisibility());
		f.mCalender.mCalSelected = daysAgo(1);
		f.calenderSelectDayChange();
		assertTrue(((android.widget.CheckBox) a.findViewById(R.id.cc_head_fast_weight)).isChecked());
		assertEquals(View.VISIBLE, a.findViewById(R.id.cc_status_fast_weight).getVisibility());
	}

	@Test
	public void collapsedCalendarShowsTheWeekOfAChosenSaturday() {
		DataRecorderActivity a = open(DataRecorderActivity.class);
		DataRecorderFragment f = (DataRecorderFragment) a.getSupportFragmentManager()
				.findFragmentById(R.id.data_recorder_fragment);
		CalenderViewWithoutLayout c = f.mCalender;
		// The pull button changes the calendar height, and passTime(600) lets the change finish
		// before the height is read: the first click is expected to leave heightHint, the second,
		// after a day is picked, heightHintLow.
		TestSupport.click(a.findViewById(R.id.pull_botton));
		TestSupport.passTime(600);
		assertEquals(c.heightHint(), c.getHeight());
		// the Saturday that ends the grid's second row, always a day of the shown month
		Calendar saturday = (Calendar) c.mCalStartDate[1].clone();
		// Counting cells from 0, cell 0 + 13 days = cell 13, the last cell of the second row of
		// seven.
		saturday.add(Calendar.DATE, 13);
		c.mCalSelected = saturday;
		f.calenderSelectDayChange();
		TestSupport.click(a.findViewById(R.id.pull_botton));
		TestSupport.passTime(600);
		// Cell 13 lies in the row of cells 7 to 13, so the row kept in view starts at position 7.
		assertEquals(c.heightHintLow(), c.getHeight());
		// the one row left shown starts on that week's Sunday
		assertEquals(7, c.mFocusLineStartPos);
	}

	@Test
	public void diaryIsReachedFromTheHomeTabAndFromMe() {
		// Today's heart rate, weight 50 and stature 170 feed the diary; BMI = 50 / 1.70² = 17.30,
		// shown as "17.3".
		write("heartRate", "71", 0);
		write("weight", "50", 0);
		write("stature", "170", 0);
		// Runs the post-privacy init before MainActivity is built; the wait and HTTP wait let its
		// startup work end before the tabs are used.
		BloodApp.getInstance().initAfterPrivacy();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.passTime(600);
		TestSupport.waitForHttp(5000);

		// home tab, top tab 5 "health data": the diary shows today's rows
		IndexFragment index = (IndexFragment) main.mFragmentMenusMeasure;
		index.mViewPager.setCurrentItem(5);
		TestSupport.passTime(300);
		assertEquals("71bpm", ((TextView) main.findViewById(R.id.cc_value_heartrate)).getText().toString());
		assertEquals("17.3", ((TextView) main.findViewById(R.id.cc_value_bmi)).getText().toString());

		// Me -> data
		TestSupport.click(main.findViewById(R.id.id_tab_btn_usercenter));
		TestSupport.passTime(300);
		// The Me page's data entry starts DataRecorderActivity, so it is checked through the next
		// started intent.
		TestSupport.click(main.mFragmentUsercenter.getView().findViewById(R.id.user_service_date));
		assertEquals(DataRecorderActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void trendChartAndSummaryAreDrawnFromStoredValues() {
		// Values 20, 3 and 1 days ago; the week covers 8 days, 7 days ago through today, holding
		// 90 and 75, so the average is (90 + 75) / 2 = 82.5 shown as "82" and the min is 75.
		write("heartRate", "60", 20);
		write("heartRate", "90", 3);
		write("heartRate", "75", 1);
		ArrayList<String> types = new ArrayList<String>();
		types.add("heartRate");
		HistoryGrapActivity a = open(HistoryGrapActivity.class, "type", types);
		TestSupport.passTime(200);

		// week: the summary counts the two values of the week, the latest as "current"; the line
		// starts with the earlier value carried into the week's first days
		ViewGroup cards = (ViewGroup) a.findViewById(R.id.fragment_ehr_datacards_container);
		assertEquals("75", text(a, R.id.data_current));
		assertEquals("82", text(a, R.id.data_average));
		assertEquals("90", text(a, R.id.data_max));
		assertEquals("75", text(a, R.id.data_min));
		LineData week = find(cards, LineChart.class).getData();
		assertEquals(8, week.getXValCount());
		// The chart's low of 60 comes from the 20-day-old value carried into the week's first
		// days, though the summary leaves it out.
		assertEquals(90f, week.getYMax(), 0f);
		assertEquals(60f, week.getYMin(), 0f);

		// month: all three
		TestSupport.click(a.findViewById(R.id.btn_month));
		TestSupport.passTime(200);
		assertEquals("60", text(a, R.id.data_min));
		assertEquals("75", text(a, R.id.data_average));
		assertEquals(21, find(cards, LineChart.class).getData().getXValCount());
	}

	@Test
	public void eyeExercisePageWorkoutButtonOpensTheEyeExercise() {
		ArrayList<String> types = new ArrayList<String>();
		types.add("visionTrain1");
		HistoryGrapActivity a = open(HistoryGrapActivity.class, "type", types);
		TestSupport.passTime(200);
		// For "visionTrain1" the page's workout button must start VisionTrainExericeActivity.
		TestSupport.click(a.findViewById(R.id.workout));
		assertEquals(VisionTrainExericeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void barHistoryListsRecordsAndDeleteRemovesLocallyAndOnServer() {
		write("heartRate", "64", 2);
		write("heartRate", "88", 1);
		HistoryBarChartActivity a = open(HistoryBarChartActivity.class,
				"type", "heartRate", "type_name", a_string(R.string.cc_data_heartrate));
		// Both hand writes must reach the server first, so the later delete has a server item to
		// remove.
		TestSupport.waitForHttp(5000);
		assertEquals(2, serverItems("heartRate").size());

		BarChart chart = (BarChart) a.findViewById(R.id.chart1);
		assertEquals(88f, chart.getData().getYMax(), 0f);
		ListView list = (ListView) a.findViewById(R.id.listView);
		RecordListAdapter adapter = (RecordListAdapter) list.getAdapter();
		assertEquals(2, adapter.getCount());

		// Deleting the first row removes one local row, leaves the list with one entry and, after
		// the wait, one heartRate item on the server.
		TestSupport.click(list.getChildAt(0).findViewById(R.id.remove_data));

		assertEquals(1, CheckupDataAccess.getInstance(app()).getTijianItemAll("heartRate").size());
		assertEquals(1, ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount());
		TestSupport.waitForHttp(5000);
		assertEquals(1, serverItems("heartRate").size());
	}

	@Test
	public void bubbleHistoryAddsTheChosenNormalOrAbnormalValue() {
		write("visionSemang", a_string(R.string.cc_data_normal), 2);
		HistoryBubbleChartActivity a = open(HistoryBubbleChartActivity.class, "type", "visionSemang",
				"type_name", a_string(R.string.cc_data_vision_semang));
		// The action bar button opens a ChoiceDialog; choosing mRightView and confirming stores
		// the abnormal value, as the latest-value check below shows.
		TestSupport.click(a.findViewById(R.id.actionbar_imagebutton_navi2));
		ChoiceDialog d = (ChoiceDialog) ShadowDialog.getLatestDialog();
		TestSupport.passTime(0);
		TestSupport.click(d.mRightView);
		TestSupport.click(d.getButton(DialogInterface.BUTTON_POSITIVE));
		TestSupport.passTime(100);

		// normal sits at 1, abnormal at 0; the list shows both records
		List<com.github.mikephil.charting.data.BubbleEntry> e = ((BubbleChart) a.findViewById(R.id.chart1))
				.getData().getDataSetByIndex(0).getYVals();
		assertEquals(2, e.size());
		assertEquals(1f, e.get(0).getVal(), 0f);
		assertEquals(0f, e.get(1).getVal(), 0f);
		assertEquals(2, ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount());
		assertEquals(a_string(R.string.cc_data_disnormal),
				CheckupDataAccess.getInstance(app()).getTijianItemLatest("visionSemang").getValue());
	}

	String a_string(int id) {
		return app().getString(id);
	}

	@Test
	public void recordRowOpensItsResultPage() {
		// "128/84" is split at the slash into int extras "high" 128 and "low" 84 for the result
		// page.
		write("bloodPressure", "128/84", 1);
		HistoryTwoBarChartActivity a = open(HistoryTwoBarChartActivity.class, "type", "bloodPressure",
				"type_name", a_string(R.string.cc_data_bloodpress), "unit_left", a_string(R.string.cc_data_bloodpress_high),
				"unit_right", a_string(R.string.cc_data_bloodpress_low));
		// passTime(0) lets the list lay out its rows, so getChildAt(0) returns the first row.
		TestSupport.passTime(0);
		ListView list = (ListView) a.findViewById(R.id.listView);
		TestSupport.click(list.getChildAt(0).findViewById(R.id.click_ly));

		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(BloodPressureResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(128, next.getIntExtra("high", 0));
		assertEquals(84, next.getIntExtra("low", 0));
	}

	@Test
	public void emotionAndPulseWaveListsShowTheStoredRecords() {
		// The emotion row's value text is expected to be the cc_emo_rc_calm string for the first
		// label, "calm"; each wave write is one row of the wave list.
		write("emo", "calm;tense;[70,72]", 1);
		write("wave", "[1,5,3,7,2]", 1);
		write("wave", "[2,4,6]", 2);

		EmoListActivity emo = open(EmoListActivity.class);
		TestSupport.passTime(0);
		ListView emoList = (ListView) emo.findViewById(R.id.listView);
		assertEquals(1, emoList.getAdapter().getCount());
		View emoRow = emoList.getChildAt(0);
		assertEquals(a_string(R.string.cc_emo_rc_calm),
				((TextView) emoRow.findViewById(R.id.textview_value)).getText().toString());

		WaveListActivity wave = open(WaveListActivity.class);
		assertEquals(2, ((ListView) wave.findViewById(R.id.listView)).getAdapter().getCount());
	}

	@Test
	public void aRowReusedForAnotherRecordDoesNotKeepAHalfDoneDelete() {
		write("emo", "calm;tense;[70,72]", 2);
		write("emo", "tense;calm;[80,82]", 1);
		write("wave", "[1,5,3,7,2]", 1);
		write("wave", "[2,4,6]", 2);
		for (Activity a : new Activity[]{open(EmoListActivity.class), open(WaveListActivity.class)}) {
			TestSupport.passTime(0);
			ListView list = (ListView) a.findViewById(R.id.listView);
			View row = list.getChildAt(0);
			// The first tap on remove only shows the confirm control; nothing is deleted yet.
			TestSupport.click(row.findViewById(R.id.remove_data));
			assertEquals(View.VISIBLE, row.findViewById(R.id.confirm_remove).getVisibility());
			// the list scrolls and gives this row view to the other record
			View reused = list.getAdapter().getView(1, row, list);
			assertEquals(View.GONE, reused.findViewById(R.id.confirm_remove).getVisibility());
			assertEquals(View.GONE, reused.findViewById(R.id.cancel).getVisibility());
			assertEquals(View.VISIBLE, reused.findViewById(R.id.remove_data).getVisibility());
			assertEquals(View.VISIBLE, reused.findViewById(R.id.textview_value).getVisibility());
		}
	}

	@Test
	public void anotherUsersDataIsLoadedFromTheServer() {
		// The values are written while the second number is the user, so they upload under it;
		// switching back to USER makes the fetch a view of another user's data.
		setUser("13800000072");
		write("weight", "61.0kg", 2);
		write("weight", "60.5kg", 1);
		TestSupport.waitForHttp(5000);
		setUser(USER);

		// "username" names whose data is fetched; the fragment's mDataArray must hold the two
		// server records and its bar chart must have data.
		WebHistoryBarChatActivity a = open(WebHistoryBarChatActivity.class, "d5", "weight",
				"username", "13800000072", "type", "weight", "type_name", a_string(R.string.cc_data_weight));
		TestSupport.passTime(300);
		TestSupport.waitForHttp(5000);
		WebHistoryBarChatFragment f = (WebHistoryBarChatFragment) a.getSupportFragmentManager()
				.findFragmentById(R.id.list_fragment);
		assertEquals(2, f.mDataArray.size());
		assertNotNull(find(f.getView(), BarChart.class).getData());
	}

	/** Each bar's x index points at the day label of its own record. */
	static void assertBarsOnTheirDays(BarChart chart, String... dayOfHigh) {
		// Takes alternating day and value pairs; the chart needs one x label per pair, so 4
		// arguments mean 2 labels. For each bar, the pair whose value equals the bar's value gives
		// the expected day, and the bar's x index must point at that label; a bar matching no pair
		// yields null and fails.
		com.github.mikephil.charting.data.BarData data = chart.getData();
		assertNotNull(data);
		assertEquals(dayOfHigh.length / 2, data.getXValCount());
		for (com.github.mikephil.charting.data.BarEntry e : data.getDataSetByIndex(0).getYVals()) {
			String day = null;
			for (int i = 0; i < dayOfHigh.length; i += 2) {
				if (Float.parseFloat(dayOfHigh[i + 1]) == e.getVal()) day = dayOfHigh[i];
			}
			assertTrue(e.getXIndex() < data.getXValCount());
			assertEquals(day, data.getXVals().get(e.getXIndex()));
		}
	}

	@Test
	public void twoValueBarsSitOnTheirOwnDayLabelsLocallyAndFromTheServer() {
		setUser("13800000074");
		// The middle write "130" has no low part; only the two full readings are passed to the
		// check, so the chart must have just two day labels, although the server returns all three
		// records.
		write("bloodPressure", "128/84", 3);
		write("bloodPressure", "130", 2);
		write("bloodPressure", "125/82", 1);
		TestSupport.waitForHttp(5000);
		// setAllDateInfo gives the same day keys the records were stored under, to compare with
		// the chart labels.
		HealthRecord r3 = new HealthRecord();
		r3.setAllDateInfo(daysAgo(3));
		HealthRecord r1 = new HealthRecord();
		r1.setAllDateInfo(daysAgo(1));

		HistoryTwoBarChartActivity local = open(HistoryTwoBarChartActivity.class, "type", "bloodPressure",
				"type_name", a_string(R.string.cc_data_bloodpress), "unit_left", a_string(R.string.cc_data_bloodpress_high),
				"unit_right", a_string(R.string.cc_data_bloodpress_low));
		assertBarsOnTheirDays((BarChart) local.findViewById(R.id.chart1), r3.getDay(), "128", r1.getDay(), "125");

		setUser(USER);
		WebHistoryBarChatActivity a = open(WebHistoryBarChatActivity.class, "d5", "bloodPressure",
				"username", "13800000074", "type", "bloodPressure", "type_name", a_string(R.string.cc_data_bloodpress));
		TestSupport.passTime(300);
		TestSupport.waitForHttp(5000);
		WebHistoryBarChatFragment f = (WebHistoryBarChatFragment) a.getSupportFragmentManager()
				.findFragmentById(R.id.list_fragment);
		assertEquals(3, f.mDataArray.size());
		assertBarsOnTheirDays(find(f.getView(), BarChart.class), r3.getDay(), "128", r1.getDay(), "125");
	}

	@Test
	public void planHistoryUsesTheOldChartBuilder() {
		// One value today, written without a calendar, and one 2 days ago; the older
		// DataLineFactory line runs from the first day to today, giving 3 points.
		CheckupDataAccess.writeDataWithExtra(app(), "visionTrain1", "1", "");
		write("visionTrain1", "1", 2);
		LineData exe = DataLineFactory.getInstance().generateExeLine(app(), "visionTrain1");
		// day before yesterday done, yesterday not, today done
		List<com.github.mikephil.charting.data.Entry> e = exe.getDataSetByIndex(0).getYVals();
		assertEquals(3, e.size());
		assertEquals(1f, e.get(0).getVal(), 0f);
		assertEquals(0f, e.get(1).getVal(), 0f);
		assertEquals(1f, e.get(2).getVal(), 0f);
	}
}
