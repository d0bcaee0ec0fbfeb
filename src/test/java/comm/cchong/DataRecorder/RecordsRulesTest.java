/*
 * Pins down the storage and chart rules the record screens rest on, calling CheckupDataAccess,
 * HealthRecord and ChartDataBuilder directly, with one test going through the diary screen. Before
 * each test the StubServer is started and "13800000073" is made the current user through
 * RecordsTest.setUser, so writes by a signed-in user may be uploaded; tests that check the server
 * wait with TestSupport.waitForHttp first. Summaries and lines are built from the stored rows of a
 * type from a start day onward, and "1970-01-01" is used to take in every row.
 */
package comm.cchong.DataRecorder;

import android.app.Application;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.health.model.HealthRecord;
import app.health.view.ChartDataBuilder;
import app.net.UserInfo;
import app.pedometer.model.StepCounterManager;
import app.storage.CheckupDataAccess;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.TestSupport;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import stubserver.StubServer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the records rest on: the date keys of a record, one row a day for local-only values,
 * unit conversion and the chart summary figures.
 */
@RunWith(comm.cchong.BloodAssistant.AppTestRunner.class)
public class RecordsRulesTest {

	Application app() {
		return RuntimeEnvironment.getApplication();
	}

	@Before
	public void setUp() {
		TestSupport.startServer();
		RecordsTest.setUser("13800000073");
	}

	@Test
	public void recordsAreKeyedByZeroPaddedMonthDayAndTime() {
		Calendar c = Calendar.getInstance();
		// 7 March 2023 at 09:05:03: a one-digit month, day, hour, minute and second each come back
		// with a leading zero in the keys.
		c.set(2023, Calendar.MARCH, 7, 9, 5, 3);
		HealthRecord r = new HealthRecord();
		r.setAllDateInfo(c);
		assertEquals("2023-03", r.getMonth());
		assertEquals("2023-03-07", r.getDay());
		assertEquals("2023-03-07-09-05-03", r.getTime());
		// The tick is the calendar's epoch milliseconds written as a decimal string.
		assertEquals(String.valueOf(c.getTimeInMillis()), r.getTick());

		// The value is stored under the given calendar's date, so it is found by that day and that
		// month; a day without rows gives a record whose value is "", not null.
		CheckupDataAccess.writeDataWithExtra(app(), "oxygen", "97", "", c);
		CheckupDataAccess db = CheckupDataAccess.getInstance(app());
		assertEquals("97", db.getTijianItemByDay("2023-03-07", "oxygen").getValue());
		assertEquals("97", db.getTijianItemByMonth("2023-03", "oxygen").getValue());
		assertEquals("", db.getTijianItemByDay("2023-03-08", "oxygen").getValue());
		// dated in the past: nothing recorded today
		assertFalse(CheckupDataAccess.hasDataByToday(app(), "oxygen"));
	}

	@Test
	public void diaryTakesNoValuesForFutureDaysAndOffersMeasuringOnlyToday() {
		StepCounterManager.sharedInstance(app());
		DataRecorderActivity a = RecordsTest.open(DataRecorderActivity.class);
		DataRecorderFragment f = (DataRecorderFragment) a.getSupportFragmentManager()
				.findFragmentById(R.id.data_recorder_fragment);
		assertEquals(View.VISIBLE, a.findViewById(R.id.cc_measure_heartrate).getVisibility());

		// daysAgo(-1) is tomorrow: the input area is swapped for its disabled view.
		f.mCalender.mCalSelected = RecordsTest.daysAgo(-1);
		f.calenderSelectDayChange();
		assertEquals(View.VISIBLE, a.findViewById(R.id.input_disable).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.input_enable).getVisibility());

		// Yesterday takes hand entry, but the heart rate measuring button is hidden; only today
		// shows it.
		f.mCalender.mCalSelected = RecordsTest.daysAgo(1);
		f.calenderSelectDayChange();
		assertEquals(View.VISIBLE, a.findViewById(R.id.input_enable).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.cc_measure_heartrate).getVisibility());
	}

	@Test
	public void valuesOfAUserNotSignedInStayLocalAndTheServerRefusesThem() {
		// A UserInfo with no Username counts as not signed in: the value stays in the local table,
		// and after the HTTP wait the server store holds no data items.
		BloodApp.getInstance().setCCUser(new UserInfo());
		CheckupDataAccess.writeData(app(), "oxygen", "98");
		TestSupport.waitForHttp(5000);
		assertEquals("98", CheckupDataAccess.getInstance(app()).getTijianItemLatest("oxygen").getValue());
		assertTrue(StubServer.store().dataItems.isEmpty());
	}

	@Test
	public void todayChecksAndCoinsCountOnlyTodaysPositiveValues() {
		// Only a value above zero written today counts as a coin gain; "0" does not.
		assertFalse(CheckupDataAccess.hasGainCoinToday(app(), "coinGain"));
		CheckupDataAccess.writeData(app(), "coinGain", "0");
		assertFalse(CheckupDataAccess.hasGainCoinToday(app(), "coinGain"));
		CheckupDataAccess.writeData(app(), "coinGain", "20");
		assertTrue(CheckupDataAccess.hasGainCoinToday(app(), "coinGain"));

		// hasValueByToday matches the exact value written today; another URL under the same type
		// gives false.
		CheckupDataAccess.writeData(app(), "yd_news", "http://news/1");
		assertTrue(CheckupDataAccess.hasValueByToday(app(), "yd_news", "http://news/1"));
		assertFalse(CheckupDataAccess.hasValueByToday(app(), "yd_news", "http://news/2"));
		assertFalse(CheckupDataAccess.couldGetCheckTimeInRect(app(), 3600));
	}

	@Test
	public void localOnlyValuesKeepOneRowADayAndAreNotUploaded() {
		// Two local-only writes on one day leave a single row holding the later value, 3400.
		CheckupDataAccess.updateDataWithExtra_Local(app(), "stepCounterValue", "1200", "");
		CheckupDataAccess.updateDataWithExtra_Local(app(), "stepCounterValue", "3400", "");
		List<HealthRecord> rows = CheckupDataAccess.getInstance(app()).getTijianItemAll("stepCounterValue");
		assertEquals(1, rows.size());
		assertEquals("3400", rows.get(0).getValue());

		// The server-only write uploads "stepCounter" but makes no local row, while the local-only
		// type never reaches the server.
		CheckupDataAccess.writeDataWithExtra_OnlyServer(app(), "stepCounter", "3400", "");
		TestSupport.waitForHttp(5000);
		List<String> types = new ArrayList<String>();
		for (Store.DataItem d : StubServer.store().dataItems) types.add(d.type);
		assertTrue(types.contains("stepCounter"));
		assertFalse(types.contains("stepCounterValue"));
		assertTrue(CheckupDataAccess.getInstance(app()).getTijianItemAll("stepCounter").isEmpty());
	}

	@Test
	public void unitsFollowTheUnitSettingAndAreStrippedFromStoredValues() {
		// With the default unit setting weight is in kg and passes through the local conversion
		// unchanged.
		assertEquals("kg", HealthRecord.getUnit(app(), "weight"));
		assertEquals(70.0f, HealthRecord.getWeightUnitForLocal(70.0f), 0.01f);
		// unit_setting 1 switches to pounds and Fahrenheit: 70 kg × about 2.2046 = 154.32 lb,
		// converting back gives 70 within 0.05, and 37 °C × 9 / 5 + 32 = 98.6 °F.
		PreferenceUtils.set(app(), "unit_setting", 1);
		assertEquals("lb", HealthRecord.getUnit(app(), "weight"));
		assertEquals("\u2109", HealthRecord.getUnit(app(), "temperature"));
		assertEquals(154.32f, HealthRecord.getWeightUnitForLocal(70.0f), 0.05f);
		assertEquals(70.0f, HealthRecord.getWeightUnitFromLocal(HealthRecord.getWeightUnitForLocal(70.0f)), 0.05f);
		assertEquals(98.6f, HealthRecord.c_2_f(37.0f), 0.01f);

		HealthRecord r = new HealthRecord();
		// getValue_multilang strips the unit suffix such as "kg" or the Celsius sign, and turns
		// "true" into the localized normal string.
		r.setValue("72.5kg");
		assertEquals("72.5", r.getValue_multilang(app()));
		r.setValue("36.8\u2103");
		assertEquals("36.8", r.getValue_multilang(app()));
		r.setValue("true");
		assertEquals(app().getString(R.string.cc_data_normal), r.getValue_multilang(app()));
	}

	@Test
	public void summaryFiguresPerKindOfValue() {
		ChartDataBuilder b = ChartDataBuilder.getInstance(app());
		// No rows of the type yet, so there is no summary at all.
		assertNull(b.getDataRst(app(), "bloodPressure", "1970-01-01"));

		CheckupDataAccess.writeDataWithExtra(app(), "bloodPressure", "121/80", "", RecordsTest.daysAgo(2));
		CheckupDataAccess.writeDataWithExtra(app(), "bloodPressure", "124/85", "", RecordsTest.daysAgo(1));
		// Current is the later reading, 124/85; the average is taken per part, (121 + 124) / 2 =
		// 122.5 shown as "122" and (80 + 85) / 2 = 82.5 shown as "82", so halves are dropped; max
		// and min are whole stored readings.
		ChartDataBuilder.DataSummary bp = b.getDataRst(app(), "bloodPressure", "1970-01-01");
		assertEquals("124/85", bp.mCurrent);
		assertEquals("122/82", bp.mAverage);
		assertEquals("124/85", bp.mMax);
		assertEquals("121/80", bp.mMin);

		CheckupDataAccess.writeDataWithExtra(app(), "listen", "250~8000", "", RecordsTest.daysAgo(1));
		// A range value such as "250~8000" is kept as it stands for the maximum.
		assertEquals("250~8000", b.getDataRst(app(), "listen", "1970-01-01").mMax);

		CheckupDataAccess.writeDataWithExtra(app(), "temperature", "36.456\u2103", "", RecordsTest.daysAgo(2));
		CheckupDataAccess.writeDataWithExtra(app(), "temperature", "37.1\u2103", "", RecordsTest.daysAgo(1));
		// Temperatures keep decimals: the average (36.456 + 37.1) / 2 = 36.778 is shown as
		// "36.78", while current and min keep their stored digits without the sign.
		ChartDataBuilder.DataSummary t = b.getDataRst(app(), "temperature", "1970-01-01");
		assertEquals("37.1", t.mCurrent);
		assertEquals("36.78", t.mAverage);
		assertEquals("36.456", t.mMin);

		// whole-number kinds: a decimal value gives no summary
		CheckupDataAccess.writeDataWithExtra(app(), "heartRate", "72.5", "", RecordsTest.daysAgo(1));
		assertNull(b.getDataRst(app(), "heartRate", "1970-01-01"));
	}

	@Test
	public void twoValueKindsDrawTwoLinesAndNormalAbnormalKindsDrawOneAndZero() {
		ChartDataBuilder b = ChartDataBuilder.getInstance(app());
		// A two-part blood pressure value gives two data sets, one for each part.
		CheckupDataAccess.writeDataWithExtra(app(), "bloodPressure", "130/85", "", RecordsTest.daysAgo(1));
		assertEquals(2, b.generateDataLine(app(), "bloodPressure", "", "hi", "lo", "1970-01-01", 0).getDataSetCount());

		CheckupDataAccess.writeDataWithExtra(app(), "visionSemang", app().getString(R.string.cc_data_normal), "", RecordsTest.daysAgo(2));
		CheckupDataAccess.writeDataWithExtra(app(), "visionSemang", app().getString(R.string.cc_data_disnormal), "", RecordsTest.daysAgo(1));
		// Normal is plotted as 1 and abnormal as 0, in the order of the days.
		com.github.mikephil.charting.data.LineData d = b.generateDataLine(app(), "visionSemang", "", "", "", "1970-01-01", 0);
		assertEquals(1, d.getDataSetCount());
		assertEquals(1f, d.getDataSetByIndex(0).getYVals().get(0).getVal(), 0f);
		assertEquals(0f, d.getDataSetByIndex(0).getYVals().get(1).getVal(), 0f);
	}

	@Test
	public void chartsRunToTodayFromAnOlderLastValueAndCountADayOfExerciseOnce() {
		ChartDataBuilder b = ChartDataBuilder.getInstance(app());
		// last measured 5 days ago, charted from 2 days ago: the value is carried to today
		CheckupDataAccess.writeDataWithExtra(app(), "heartRate", "70", "", RecordsTest.daysAgo(5));
		// %tF gives the yyyy-MM-dd start day; 2 days ago through today is 3 x values, each with a
		// point, and today's point carries the older value 70.
		com.github.mikephil.charting.data.LineData d = b.generateDataLine(app(), "heartRate", "", "", "",
				String.format("%tF", RecordsTest.daysAgo(2)), 0);
		assertEquals(3, d.getXValCount());
		assertEquals(3, d.getDataSetByIndex(0).getEntryCount());
		assertEquals(70f, d.getDataSetByIndex(0).getYVals().get(2).getVal(), 0f);

		// trained twice 3 days ago and once yesterday
		CheckupDataAccess.writeDataWithExtra(app(), "visionTrain1", "1", "", RecordsTest.daysAgo(3));
		CheckupDataAccess.writeDataWithExtra(app(), "visionTrain1", "1", "", RecordsTest.daysAgo(3));
		CheckupDataAccess.writeDataWithExtra(app(), "visionTrain1", "1", "", RecordsTest.daysAgo(1));
		// The earliest row is 3 days ago, so the line has 4 days up to today; two workouts on one
		// day count as 1 and days without any count 0, giving 1, 0, 1, 0.
		List<com.github.mikephil.charting.data.Entry> e = b.generateExeLine(app(), "visionTrain1", "1970-01-01", 0)
				.getDataSetByIndex(0).getYVals();
		assertEquals(4, e.size());
		assertEquals(1f, e.get(0).getVal(), 0f);
		assertEquals(0f, e.get(1).getVal(), 0f);
		assertEquals(1f, e.get(2).getVal(), 0f);
		assertEquals(0f, e.get(3).getVal(), 0f);
	}
}
