/*
 * Opens one manual-entry dialog per health measurement and saves what the user confirms. Each
 * static method derives a start value from the given text or a default, builds a title from a
 * string resource, a unit from HealthRecord and an optional tip, then shows an anonymous
 * NumberInputDialog or RangeSeekBarDialog subclass. On confirm the override turns the picked value
 * into text and writes it under a fixed key with the extra "type:hand;" through CheckupDataAccess,
 * using the dated overload only when a date was passed, and then calls the caller's OkCallback.
 * For the number dialogs, cancelling writes nothing and skips the callback.
 */
package app.health.view;

import android.content.Context;
import android.text.TextUtils;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;

import app.health.model.HealthRecord;
import app.storage.CheckupDataAccess;

import java.util.Calendar;

public class MeasureDialogs {
	/**
	 * Called once after each confirmed value has been written.
	 */
	public interface OkCallback
	{
		public void onOK_CB();
	}
	
	public static void addXinliKangyaDlg(final Context context, String normalText, String tipText, Calendar date, final OkCallback callback)
	{
		String valueStr = normalText;
		// contains("") is true for any non-null string, so only the emptiness test chooses between
		// the space-stripped text and the default 80. The constructor left-pads the start value to
		// the three digits of "199", so "80" becomes "080".
		if(!TextUtils.isEmpty(normalText) && normalText.contains(""))
			valueStr = normalText.replace(" ", "");
		else
			valueStr = "80";

		String titleText = context.getString(R.string.cc_data_xinli_kangya);
		if(!TextUtils.isEmpty(tipText))
			titleText += " - " + tipText;
		
		// A final copy of date lets the anonymous dialog subclass capture it.
		final Calendar fdate = date;
		
		new NumberInputDialog(context, "199", "000", valueStr, titleText) {
			@Override
			public void onOk(String value) {
				super.onOk(value);
				// getNumber returns text such as "150.0", so the value is cut to an int and
				// anything above 100 is stored as 100; 150 becomes "100" while 95 stays "95".
				if((int)Float.parseFloat(value) > 100)
					value = "100";
				// fdate chooses the write overload: when it is null no date argument is passed,
				// otherwise the given Calendar is.
				if(fdate == null)
					CheckupDataAccess.writeDataWithExtra(context, "xinliKangya", (int)Float.parseFloat(value) + "", "type:hand;");
				else
					CheckupDataAccess.writeDataWithExtra(context, "xinliKangya", (int)Float.parseFloat(value) + "", "type:hand;", fdate);
				callback.onOK_CB();
			}			
		}.show();
	}
	public static void addLungsBreathDlg(final Context context, String normalText, String tipText, Calendar date, final OkCallback callback)
	{
		String valueStr = normalText;
		if(!TextUtils.isEmpty(normalText) && normalText.contains(""))
			valueStr = normalText.replace(" ", "");
		else
			valueStr = "2000";

		String titleText = context.getString(R.string.cc_data_lungsbreath);
		if(!TextUtils.isEmpty(tipText))
			titleText += " - " + tipText;
		
		final Calendar fdate = date;
		
		// Four digit columns from 0000 to 9999; the default 2000 already fills all four, and the
		// picked value is stored as a whole number.
		new NumberInputDialog(context, "9999", "0000", valueStr, titleText) {
			@Override
			public void onOk(String value) {
				super.onOk(value);
				if(fdate == null)
					CheckupDataAccess.writeDataWithExtra(context, "lungsBreath", (int)Float.parseFloat(value) + "", "type:hand;");
				else
					CheckupDataAccess.writeDataWithExtra(context, "lungsBreath", (int)Float.parseFloat(value) + "", "type:hand;", fdate);
				callback.onOK_CB();
			}			
		}.show();
	}
	
	public static void addVisonValueDlg(final Context context, String normalText, String tipText, Calendar date, final OkCallback callback)
	{
		String valueStr = normalText;
		// Clamps the given text into 0.01..2.00 before use; non-empty text must parse as a float
		// here, or Float.parseFloat throws NumberFormatException.
		if(TextUtils.isEmpty(normalText))
			valueStr = "1.50";
		else if(Float.parseFloat(normalText) > 2)
			valueStr = "2.00";
		else if(Float.parseFloat(normalText) < 0.01)
			valueStr = "0.01";
		// Pads to the four characters of "2.99" so each digit lines up with a picker column; "1.5"
		// becomes "1.50". Only one zero is added.
		if(valueStr.length() < 4)
			valueStr += "0";
		
		String titleText = context.getString(R.string.cc_data_vision_value);
		if(!TextUtils.isEmpty(tipText))
			titleText += " - " + tipText;
		
		final Calendar fdate = date;
		
		new NumberInputDialog(context, "2.99", "0.00", valueStr, titleText) {
			@Override
			public void onOk(String value) {
				super.onOk(value);
				// The first column allows up to 2.99, so anything above 2 is stored as 2; the
				// float is stored as text, so picking 2.50 saves "2.0" and 1.20 saves "1.2".
				float visionValue = Float.parseFloat(value);
				if(visionValue > 2)
					visionValue = 2;
				if(fdate == null)
					CheckupDataAccess.writeDataWithExtra(context, "visionValue", visionValue + "", "type:hand;");
				else
					CheckupDataAccess.writeDataWithExtra(context, "visionValue", visionValue + "", "type:hand;", fdate);
				callback.onOK_CB();
			}			
		}.show();
	}
	
	public static void addOxygenDlg(final Context context, String normalText, String tipText, Calendar date, final OkCallback callback)
	{
		String valueStr = normalText;
		// Spaces and the percent sign are stripped, so "96 %" starts the picker at "096".
		if(!TextUtils.isEmpty(normalText) && normalText.contains(""))
			valueStr = normalText.replace(" ", "").replace("%", "");
		else
			valueStr = "94";

		String titleText = context.getString(R.string.cc_data_oxygen) + "(" + HealthRecord.getUnit(context, "oxygen") + ")";
		if(!TextUtils.isEmpty(tipText))
			titleText += " - " + tipText;
		
		final Calendar fdate = date;
		
		new NumberInputDialog(context, "199", "000", valueStr, titleText) {
			@Override
			public void onOk(String value) {
				super.onOk(value);
				// Same cap as the first dialog: 120 is stored as "100".
				if((int)Float.parseFloat(value) > 100)
					value = "100";
				if(fdate == null)
					CheckupDataAccess.writeDataWithExtra(context, "oxygen", (int)Float.parseFloat(value) + "", "type:hand;");
				else
					CheckupDataAccess.writeDataWithExtra(context, "oxygen", (int)Float.parseFloat(value) + "", "type:hand;", fdate);
				callback.onOK_CB();
			}			
		}.show();
	}
	
	public static void addListenDlg(final Context context, String normalText, String tipText, Calendar date, final OkCallback callback)
	{
		int start = 20, end = 20000;
		// normalText must be non-null, since replace is called before any check. After removing
		// "Hz" and the unit, "125~8000" gives start 125 and end 8000; text that does not split
		// into exactly two parts on '~' keeps the full 20..20000 span.
		normalText = normalText.replace("Hz", "");
		normalText = normalText.replace(HealthRecord.getUnit(context, "listen"), "");
		if(!TextUtils.isEmpty(normalText))
		{
			String[] range = normalText.split("~");
			if(range.length == 2)
			{
				start = (int)Float.parseFloat(range[0]);
				end = (int)Float.parseFloat(range[1]);
			}
			else
			{
				start = 20;
				end = 20000;
			}
		}
		
		String titleText = context.getString(R.string.cc_data_listen) + "(" + HealthRecord.getUnit(context, "listen") + ")";
		if(!TextUtils.isEmpty(tipText))
			titleText += " - " + tipText;
		
		final Calendar fdate = date;
		
		new RangeSeekBarDialog(context, 20f, 20000f, start, end, titleText) {
			@Override
			public void onOk(float start, float end) {
				super.onOk(start, end);
				// Both ends are cut to whole numbers and joined by '~', so 125.6 and 8000 are
				// stored as "125~8000".
				String value = (int)start + "~" + (int)end;
				if(fdate == null)
					CheckupDataAccess.writeDataWithExtra(context, "listen", value, "type:hand;");
				else
					CheckupDataAccess.writeDataWithExtra(context, "listen", value, "type:hand;", fdate);
				callback.onOK_CB();
			}
		}.show();
	}
	
	public static void addBreathRateDlg(final Context context, String normalText, String tipText, Calendar date, final OkCallback callback)
	{
		String valueStr = normalText;
		// Spaces, "bpm" and the localized unit are removed; without text the two-digit 00..99
		// picker starts at 16.
		if(!TextUtils.isEmpty(normalText))
			valueStr = normalText.replace(" ", "").replace("bpm", "").replace(HealthRecord.getUnit(context, "breathRate"), "");
		else
			valueStr = "16";
		String titleText = context.getString(R.string.cc_data_breathrate) + "(" + HealthRecord.getUnit(context, "breathRate") + ")";
		if(!TextUtils.isEmpty(tipText))
			titleText += " - " + tipText;
		
		final Calendar fdate = date;
		
		new NumberInputDialog(context, "99", "00", valueStr, titleText) {
			@Override
			public void onOk(String value) {
				super.onOk(value);
				if(fdate == null)
					CheckupDataAccess.writeDataWithExtra(context, "breathRate", (int)Float.parseFloat(value) + "", "type:hand;");
				else
					CheckupDataAccess.writeDataWithExtra(context, "breathRate", (int)Float.parseFloat(value) + "", "type:hand;", fdate);
				callback.onOK_CB();
			}			
		}.show();
	}
	public static void addBloodPressureDlg(final Context context, String normalText, String tipText, Calendar date, final OkCallback callback)
	{
		int start = 75, end = 115;
		// normalText must be non-null. After spaces and units are stripped, "a/b" sets start to a
		// and end to b; any other shape keeps the 75/115 defaults, and the seek bar spans 30 to
		// 250.
		normalText = normalText.replace(" ", "");
		normalText = normalText.replace("mmHg", "");
		normalText = normalText.replace(HealthRecord.getUnit(context, "bloodPressure"), "");
		if(!TextUtils.isEmpty(normalText))
		{
			String[] range = normalText.split("/");
			if(range.length == 2)
			{
				start = (int)Float.parseFloat(range[0]);
				end = (int)Float.parseFloat(range[1]);
			}
		}
		
		String titleText = context.getString(R.string.cc_data_bloodpress) + "(" + HealthRecord.getUnit(context, "bloodPressure") + ")";
		if(!TextUtils.isEmpty(tipText))
			titleText += " - " + tipText;
		
		final Calendar fdate = date;
		
		new RangeSeekBarDialog(context, 30f, 250f, start, end, titleText) {
			@Override
			public void onOk(float start, float end) {
				// With start 75 and end 115 the stored text is "115/75".
				super.onOk(start, end);
				// stored as upper value first, then lower value
				String value = (int)end + "/" + (int)start;
				if(fdate == null)
					CheckupDataAccess.writeDataWithExtra(context, "bloodPressure", value, "type:hand;");
				else
					CheckupDataAccess.writeDataWithExtra(context, "bloodPressure", value, "type:hand;", fdate);
				callback.onOK_CB();
			}
		}.show();
	}
	public static void addWaistDlg(final Context context, String normalText, Calendar date, final OkCallback callback)
	{
		// normalText only extends the title here; the start value comes from the unit system
		// alone, 031.5 for US units or 080.0 otherwise, both inside the 000.0..199.9 columns. The
		// value is saved without a unit.
		String valueStr = BloodApp.getInstance().isUSUnit() ? "031.5" : "080.0";
		String titleText = context.getString(R.string.cc_data_girth) + "(" + HealthRecord.getUnit(context, "waistCircum") + ")";
		if(!TextUtils.isEmpty(normalText))
			titleText += " - " + normalText;

		final Calendar fdate = date;
		
		new NumberInputDialog(context, "199.9", "000.0", valueStr, titleText) {
			@Override
			public void onOk(String value) {
				super.onOk(value);
				if(fdate == null)
					CheckupDataAccess.writeDataWithExtra(context, "waistCircum", value, "type:hand;");
				else
					CheckupDataAccess.writeDataWithExtra(context, "waistCircum", value, "type:hand;", fdate);
				callback.onOK_CB();
			}			
		}.show();
	}
	
	public static void addStatureDlg(final Context context, String normalText, Calendar date, final OkCallback callback)
	{
		String maxValue, valueStr;
		// US units start at 67.0, which the constructor pads to "067.0", with a 199.9 ceiling;
		// otherwise the start is 170.0 and the ceiling 299.9.
		if(BloodApp.getInstance().isUSUnit())
		{
			valueStr = "67.0";
			maxValue = "199.9";
		}
		else
		{
			valueStr = "170.0";
			maxValue = "299.9";
		}
		String titleText = context.getString(R.string.cc_data_height) + "(" + HealthRecord.getUnit(context, "stature") + ")";
		if(!TextUtils.isEmpty(normalText))
			titleText += " - " + normalText;

		final Calendar fdate = date;
		
		new NumberInputDialog(context, maxValue, "000.0", valueStr, titleText) {
			@Override
			public void onOk(String value) {
				super.onOk(value);
				if(fdate == null)
					CheckupDataAccess.writeDataWithExtra(context, "stature", value + HealthRecord.getUnit(context, "stature"), "type:hand;");
				else
					CheckupDataAccess.writeDataWithExtra(context, "stature", value + HealthRecord.getUnit(context, "stature"), "type:hand;", fdate);
				callback.onOK_CB();
			}			
		}.show();
	}
	public static void addTemperatureDlg(final Context context, String normalText, Calendar date, final OkCallback callback)
	{
		String valueStr, maxValue, minValue;
		// minValue has the same length as maxValue in each unit system so every column gets its
		// own digit bounds: US values run 000.0..199.9 from 098.9, others 00.0..49.9 from 37.2.
		if(BloodApp.getInstance().isUSUnit())
		{
			valueStr = "098.9";
			maxValue = "199.9";
			minValue = "000.0";
		}
		else
		{
			valueStr = "37.2";
			maxValue = "49.9";
			minValue = "00.0";
		}
		
		String titleText = context.getString(R.string.cc_data_temperature) + "(" + HealthRecord.getUnit(context, "temperature") + ")";
		if(!TextUtils.isEmpty(normalText))
			titleText += " - " + normalText;
		
		final Calendar fdate = date;
		
		new NumberInputDialog(context, maxValue, minValue, valueStr, titleText) {
			@Override
			public void onOk(String value) {
				super.onOk(value);
				if(fdate == null)
					CheckupDataAccess.writeDataWithExtra(context, "temperature", value + HealthRecord.getUnit(context, "temperature"), "type:hand;");
				else
					CheckupDataAccess.writeDataWithExtra(context, "temperature", value + HealthRecord.getUnit(context, "temperature"), "type:hand;", fdate);
				callback.onOK_CB();
			}
		}.show();
	}
	public static void addHeartRateDlg(final Context context, String normalText, String tipText, Calendar date, final OkCallback callback)
	{
		String valueStr = "75";
		// 75 is kept unless text is given; the text is then stripped of spaces, "bpm" and the unit
		// before filling the 000..299 picker.
		if(!TextUtils.isEmpty(normalText) && normalText.contains(""))
			valueStr = normalText.replace(" ", "").replace("bpm", "").replace(HealthRecord.getUnit(context, "heartRate"), "");
		
		String titleText = context.getString(R.string.cc_data_heartrate) + "(" + HealthRecord.getUnit(context, "heartRate") + ")";
		if(!TextUtils.isEmpty(tipText))
			titleText += " - " + tipText;
		
		final Calendar fdate = date;
		
		new NumberInputDialog(context, "299", "000", valueStr, titleText) {
			@Override
			public void onOk(String value) {
				super.onOk(value);
				if(fdate == null)
					CheckupDataAccess.writeDataWithExtra(context, "heartRate", (int)Float.parseFloat(value) + "", "type:hand;");
				else
					CheckupDataAccess.writeDataWithExtra(context, "heartRate", (int)Float.parseFloat(value) + "", "type:hand;", fdate);
				callback.onOK_CB();
			}			
		}.show();
	}
	
	public static void addGlucoseDlg(final Context context, String tipText, Calendar date, final OkCallback callback)
	{
		// The title always shows mmol/L, the picker always starts at 05.0 within 00.0..39.9, and
		// the value is saved without a unit.
		String titleText = context.getString(R.string.cc_data_glucose) + "(mmol/L)";
		if(!TextUtils.isEmpty(tipText))
			titleText += " - " + tipText;

		final Calendar fdate = date;
		
		new NumberInputDialog(context, "39.9", "00.0", "05.0", titleText) {
			@Override
			public void onOk(String value) {
				super.onOk(value);
				if(fdate == null)
					CheckupDataAccess.writeDataWithExtra(context, "glucose", value, "type:hand;");
				else
					CheckupDataAccess.writeDataWithExtra(context, "glucose", value, "type:hand;", fdate);
				callback.onOK_CB();
			}			
		}.show();
	}
	
	public static void addWeightDlg(final Context context, String normalText, Calendar date, final OkCallback callback)
	{
		String valueStr, maxValue;
		// US units start at 110.0 up to 599.9, others at 050.0 up to 299.9; as with stature and
		// temperature, the unit is appended when saving.
		if(BloodApp.getInstance().isUSUnit())
		{
			valueStr = "110.0";
			maxValue = "599.9";
		}
		else
		{
			valueStr = "050.0";
			maxValue = "299.9";
		}
		
		String titleText = context.getString(R.string.cc_data_weight) + "(" + HealthRecord.getUnit(context, "weight") + ")";
		if(!TextUtils.isEmpty(normalText))
			titleText += " - " + normalText;
		
		final Calendar fdate = date;
		
		new NumberInputDialog(context, maxValue, "000.0", valueStr, titleText) {
			@Override
			public void onOk(String value) {
				super.onOk(value);
				if(fdate == null)
					CheckupDataAccess.writeDataWithExtra(context, "weight", value + HealthRecord.getUnit(context, "weight"), "type:hand;");
				else
					CheckupDataAccess.writeDataWithExtra(context, "weight", value + HealthRecord.getUnit(context, "weight"), "type:hand;", fdate);
				callback.onOK_CB();
			}
		}.show();
	}
}
