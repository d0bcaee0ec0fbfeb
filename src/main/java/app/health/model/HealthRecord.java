/*
 * Holds one health measurement as string fields that serialize to JSON under the cc_ keys named in
 * the JSONDict annotations. Static helpers convert between metric and US units: the float versions
 * round to two decimals, and the int versions truncate. The ForLocal/FromLocal wrappers,
 * tempeture_high_value and getUnit read BloodApp's US-unit setting on every call, so their results
 * follow that setting at call time. setAllDateInfo fills the month, day, time and tick fields from
 * one Calendar so they describe the same instant.
 */
package app.health.model;

import android.content.Context;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.health.view.NumberUtil;

import java.util.Calendar;

public class HealthRecord extends JSONableObject {
	@JSONDict(key = "cc_user")
	public String mUserName = "";
	@JSONDict(key = "cc_value")
	public String mValue = "";
	@JSONDict(key = "cc_day")
	public String mDay = "";
	@JSONDict(key = "cc_month")
	public String mMonth = "";
	@JSONDict(key = "cc_time")
	public String mTime = "";
	@JSONDict(key = "cc_tick")
	public String mTick = "";
	@JSONDict(key = "cc_extra")
	public String mExtra = "";

	// Float conversions are rounded to two decimal places.
	public static float lb_2_kg(float f) {
		// Scaling by 100, rounding and dividing by 100 keeps two decimals, e.g. lb_2_kg(10f): 10 ×
		// 0.45359… = 4.5359, then 453.59 rounds to 454, giving 4.54.
		return Math.round(f * 0.45359240298061f * 100) / 100f;
	}

	public static float kg_2_lb(float f) {
		return Math.round(f * 2.20462250792097f * 100) / 100f;
	}

	public static float in_2_cm(float f) {
		return Math.round(f * 2.54f * 100) / 100f;
	}

	public static float cm_2_in(float f) {
		return Math.round(f * 0.3937008f * 100) / 100f;
	}

	public static float c_2_f(float f) {
		return Math.round(((f * 1.8f) + 32) * 100) / 100f;
	}

	public static float f_2_c(float f) {
		return Math.round(((f - 32) / 1.8f) * 100) / 100f;
	}
	
	/**
	 * The threshold is in Fahrenheit when the US-unit setting is on, otherwise in Celsius,
	 * matching the unit getUnit reports for temperature.
	 */
	public static float tempeture_high_value() {
		if(BloodApp.getInstance().isUSUnit())
			return 99.3f;
		else
			return 37.4f;
	}
	/**
	 * The int overloads cast instead of rounding, so results truncate toward zero, e.g.
	 * kg_2_lb(70): 154.32 becomes 154, and f_2_c(31): -0.56 becomes 0.
	 */
	public static int kg_2_lb(int f) {
		return (int) (f * 2.20462250792097f);
	}

	public static int in_2_cm(int f) {
		return (int) (f * 2.54f);
	}

	public static int cm_2_in(int f) {
		return (int) (f * 0.3937008f);
	}

	public static int c_2_f(int f) {
		return (int) ((f * 1.8f) + 32);
	}

	public static int f_2_c(int f) {
		return (int) ((f - 32) / 1.8f);
	}
	
	public static int lb_2_kg(int f) {
		return (int) (f * 0.45359240298061f);
	}	

	public String getDay() {
		return mDay;
	}

	public String getExtra() {
		return mExtra;
	}

	public String getMonth() {
		return mMonth;
	}

	public String getTick() {
		return mTick;
	}

	public String getTime() {
		return mTime;
	}

	public String getUserName() {
		return mUserName;
	}

	public String getValue() {
		return mValue;
	}
	
	/**
	 * "true" and "false", and two fixed status strings, map to the localized normal or abnormal
	 * text. Any other value has its unit text stripped. Each replace removes every occurrence
	 * anywhere in the trimmed value, not only a suffix, so "72.5kg" becomes "72.5".
	 */
	public String getValue_multilang(Context context) {
		if("true".equals(mValue)) {
			return context.getString(R.string.cc_data_normal);
		} else if("false".equals(mValue)) {
			return context.getString(R.string.cc_data_disnormal);
		}else if ("正常".equals(mValue)) {
			return context.getString(R.string.cc_data_normal);
		} else if("疑似".equals(mValue)) {
			return  context.getString(R.string.cc_data_disnormal);
		}else {
			String realvalue = mValue.trim().replace("公斤", "").
			                             replace(context.getString(R.string.cc_data_kg), "").replace("kg","").replace("lb", "").
			                             replace("厘米", "").replace(context.getString(R.string.cc_data_cm), "").replace("cm", "").
			                             replace("in", "").replace("摄氏度","").replace(context.getString(R.string.cc_data_degree),"").
			                             replace("℃","").replace("℉","");
			return realvalue;
		}
	}

	/**
	 * The check is case-sensitive and only looks at the end of mValue, so "72 Pound" or "pound 72"
	 * returns false.
	 */
	public boolean isEnglishMode() {
		if (mValue.endsWith("pound") || mValue.endsWith("inch")) {
			return true;
		}
		return false;
	}

	/**
	 * Each string extends the previous one, so month is a prefix of day and day is a prefix of
	 * time, giving year-month-day-hour-minute-second joined by dashes. Calendar.MONTH is
	 * zero-based, hence the +1.
	 */
	public void setAllDateInfo(Calendar cal) {
		String month = cal.get(Calendar.YEAR) + "-"
				+ NumberUtil.LeftPad_Tow_Zero(cal.get(Calendar.MONTH) + 1);
		setMonth(month);
		String day = month + "-"
				+ NumberUtil.LeftPad_Tow_Zero(cal.get(Calendar.DAY_OF_MONTH));
		setDay(day);
		String time = day + "-"
				+ NumberUtil.LeftPad_Tow_Zero(cal.get(Calendar.HOUR_OF_DAY))
				+ "-"
				+ NumberUtil.LeftPad_Tow_Zero(cal.get(Calendar.MINUTE))
				+ "-"
				+ NumberUtil.LeftPad_Tow_Zero(cal.get(Calendar.SECOND));
		setTime(time);

		// The tick is epoch milliseconds written as a decimal string, which gives the record an
		// exact instant.
		long timeLong = cal.getTimeInMillis();
		setTick("" + timeLong);
	}

	public void setDay(String day) {
		mDay = day;
	}

	public void setExtra(String extra) {
		mExtra = extra;
	}

	public void setMonth(String month) {
		mMonth = month;
	}

	public void setTick(String tick) {
		mTick = tick;
	}

	public void setTime(String time) {
		mTime = time;
	}

	public void setUserName(String userName) {
		mUserName = userName;
	}

	public void setValue(String value) {
		mValue = value;
	}
	
	
	public void setValue_multilang(Context cxt,String realvalue) {
		
		mValue = realvalue;
	}

	 /**
	  * Stored weights are in kg. ForLocal converts to lb for display under the US-unit setting,
	  * and FromLocal converts user input back to kg.
	  */
	 public static float getWeightUnitForLocal(float value){
		 if(BloodApp.getInstance().isUSUnit()){
			return  HealthRecord.kg_2_lb(value);
		 }
		return value;
	 }
	 public static float getWeightUnitFromLocal(float value){
		 if(BloodApp.getInstance().isUSUnit()){
			return  HealthRecord.lb_2_kg(value);
		 }
		return value;
	 }
	 
	 /**
	  * Because the int conversions truncate, a round trip can drift, e.g. 70 kg gives 154 lb, and
	  * 154 lb gives 69.85, which becomes 69 kg.
	  */
	 public static int getWeightUnitForLocal(int value) {
			if (BloodApp.getInstance().isUSUnit()) {
				return HealthRecord.kg_2_lb(value);
			}
			return value;
		}

		public static int getWeightUnitFromLocal(int value) {
			if (BloodApp.getInstance().isUSUnit()) {
				return HealthRecord.lb_2_kg(value);
			}
			return value;
		}	
		 
		/**
		 * Heights work like weights: cm is stored, and inches are used for display and input when
		 * the US-unit setting is on.
		 */
		public static float getHeightUnitForLocal(float value) {
			if (BloodApp.getInstance().isUSUnit()) {
				return HealthRecord.cm_2_in(value);
			}
			return value;
		}

		public static float getHeightUnitFromLocal(float value) {
			if (BloodApp.getInstance().isUSUnit()) {
				return HealthRecord.in_2_cm(value);
			}
			return value;
		}	 
		
		public static int getHeightUnitForLocal(int value) {
			if (BloodApp.getInstance().isUSUnit()) {
				return HealthRecord.cm_2_in(value);
			}
			return value;
		}

		public static int getHeightUnitFromLocal(int value) {
			if (BloodApp.getInstance().isUSUnit()) {
				return HealthRecord.in_2_cm(value);
			}
			return value;
		}			 
		 
		/**
		 * Comparing against the literal first means a null or unknown type falls through to the
		 * empty string. Only temperature, weight, stature and waistCircum change with the US-unit
		 * setting.
		 */
		public static String getUnit(Context context, String heathType){
				if("bloodPressure".equals(heathType))
				{
					return  "mmHg";
				}
				else if("heartRate".equals(heathType))
				{
					return  "bpm";
				}
				else if("breathRate".equals(heathType))
				{
					return "bpm";
				}
				else if("temperature".equals(heathType))
				{
					if(!BloodApp.getInstance().isUSUnit())
					{
					    return "\u2103";
					}
					else
					{
						return "\u2109";
					}
				}
				else if("weight".equals(heathType))
				{
					if(!BloodApp.getInstance().isUSUnit())
					{
					    return "kg";
					}
					else
					{
						return "lb";
					}
				}
				else if("stature".equals(heathType) || "waistCircum".equals(heathType))
				{
					if(!BloodApp.getInstance().isUSUnit())
					{
					    return "cm";
					}
					else
					{
						return "in";
					}
				}
				else if("oxygen".equals(heathType))
				{
					return  "%";
				}
				else if("listen".equals(heathType))
				{
					return  "Hz";
				}
				else
					return  "";
			
			}
}
