/*
 * Builds line-chart data and summary statistics from stored health records of one type.
 * generateDataLine walks a day cursor, mDate, from the first stored record's day forward. It keeps
 * one value per day from the start text onward, carries the previous value across days with no
 * record, and pads through today. When the start text is today it hands off to
 * generateDataLineToday, which plots every record of that day by time instead. generateExeLine
 * runs the same walk but plots 1 or 0 for days with or without records. getDataRst reduces records
 * from a start date to current, min, max and average strings.
 */
package app.health.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import comm.cchong.BloodAssistant.R;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import app.health.model.HealthRecord;
import app.pedometer.model.PedometerFileManager;
import app.storage.CheckupDataAccess;
import app.storage.HealthDbHelper;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.Calendar;

public class ChartDataBuilder {

	/**
	 * Day cursor shared by generateDataLine and generateExeLine; each call repositions it before
	 * walking, so calls on the shared instance must not interleave.
	 */
	public Calendar mDate = Calendar.getInstance();
	/**
	 * Created lazily with the first caller's context; later calls return it and ignore their own
	 * context.
	 */
	public static ChartDataBuilder mInstance;
	public PedometerFileManager mManager;
	public static ChartDataBuilder getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ChartDataBuilder(context);
		}
		return mInstance;
	}

	public ChartDataBuilder(Context context) {
		mDate = Calendar.getInstance();
		mManager = PedometerFileManager.getPedometerFileManager(context);
	}

	/**
	 * Returns the value split into up to two plot strings; slot 1 stays empty for single-value
	 * types, which keeps the second chart line out.
	 */
	private String[] preProValue(String value, String type, Context context) {
		String[] strNedd = { "", "" };
		// For these four types the value becomes a flag: the localized normal text gives "1",
		// anything else gives "0".
		if (type.equals("visionSemang") || type.equals("visonSeruo")|| type.equals("xinliZibi")
				|| type.equals("xinliYiyu")) {
			if (value.equals(context.getString(R.string.cc_data_normal)))// 正常
			{
				strNedd[0] = "1";
			} else {
				strNedd[0] = "0";
			}
		} else if (type.equals("bloodPressure")) {
			// Replaces the array outright, e.g. "120/80" gives {"120","80"}; a value without the
			// separator yields one element, so reading slot 1 later throws.
			String[] str = value.split("/");
			strNedd = str;
		} else if (type.equals("listen")) {
			String[] str = value.split("~");
			strNedd = str;
		} else {
			strNedd[0] = value;
		}

		return strNedd;
	}

	
	/**
	 * Formats the cursor as yyyy-MM-dd; MONTH is zero-based, so March (2) becomes "03".
	 */
	private String getDateTxt(){
		
		return 	 (this.mDate.get(Calendar.YEAR))+"-"
				+ NumberUtil.LeftPad_Tow_Zero(this.mDate.get(Calendar.MONTH) + 1)+ "-"
				+ NumberUtil.LeftPad_Tow_Zero(this.mDate.get(Calendar.DAY_OF_MONTH)) ;
	}
	/**
	 * 日期是否为今天
	 */
	private boolean equalToday(String date){
		
		// Both sides are reduced to yyyyMMdd digits, so dashes or underscores in the input are
		// both accepted.
		date = date.trim().replace("-", "").replace("_", "");
		Calendar calendar = Calendar.getInstance();
		String today = ""+ calendar.get(Calendar.YEAR)
							+ NumberUtil.LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1)
							+ NumberUtil.LeftPad_Tow_Zero(calendar.get(Calendar.DAY_OF_MONTH));
		if( today.compareTo(date)==0)
			return true;
		return false;
	}
	/**
	 * 日期是否晚于今天
	 */
	private boolean exceedToday(String date){
		
		date = date.trim().replace("-", "").replace("_", "");
		Calendar calendar = Calendar.getInstance();
		String today = ""+ calendar.get(Calendar.YEAR)
							+ NumberUtil.LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1)
							+ NumberUtil.LeftPad_Tow_Zero(calendar.get(Calendar.DAY_OF_MONTH));
		// Equal-length digit strings compare like dates, so a negative result means the given date
		// is later than today.
		if( today.compareTo(date)<0)
			return true;
		return false;
	}
	/**
	 * 超过起始日期：date1 不早于 date2
	 */
	private boolean exceedDate2(String date1, String date2){
		
		date1 = date1.trim().replace("-", "").replace("_", "");
		date2 = date2.trim().replace("-", "").replace("_", "");
		// Inclusive: the start day itself counts as reached.
		if( date1.compareTo(date2)>=0)
			return true;
		return false;
	}
	/***
	 * 按“年-月-日”字符串设置日历
	 */
	private void setCalenderByStr(String str){
		// Parses unpadded parts too, e.g. "2-3" fields; fewer than three parts or non-digits
		// throw.
		String[] date = str.split("-");
		int year = Integer.parseInt(date[0]);
		int month = Integer.parseInt(date[1]);
		int day = Integer.parseInt(date[2]);
		// Only the date fields change; the cursor keeps its current time of day.
		this.mDate.set(year, month-1, day);
	}
	
	public LineData generateDataLine(Context context, String type, String dev,String name1,String name2, String startCalendarTxt,int keyCode)
	{
		//今天
		if( equalToday(startCalendarTxt) )
		{
			return generateDataLineToday(context, type, dev,name1,name2, startCalendarTxt,keyCode);
		}
		try
		{
		HealthDbHelper healthDbHelper = CheckupDataAccess.getInstance(context);
		ArrayList<Entry> list = new ArrayList<Entry>();
		ArrayList<Entry> list2 = new ArrayList<Entry>();
		ArrayList<String> listday = new ArrayList<String>();
		// Records must come grouped by day in ascending day order, because the walk below only
		// moves forward and matches each record by exact day text.
		ArrayList<HealthRecord> listres = healthDbHelper.getTijianItemAll(type);

			// With no records the lists stay empty and an empty chart is returned.
			if (listres.size() > 0) {
				// The walk starts at the first record's day, not at the start text; days before
				// the start are walked but not plotted.
				setCalenderByStr(listres.get(0).getDay());
				String date = this.getDateTxt();

				int index = 0;
				for (int i = 0; i < listres.size();) {
					if (date.equals(listres.get(i).getDay())) {
						
						// k runs to the end of this day's run of records, so several records on
						// one day collapse to one point.
						int k = i;
						while (k < listres.size()
								&& listres.get(i).getDay()
										.equals(listres.get(k).getDay())) {
							k++;
							}
						// The last record in the day's run supplies the plotted value.
						String value = listres.get(k - 1).getValue_multilang(context);
						String[] strNedd = preProValue(value, type, context); // 数值处理
						
						if (exceedDate2(date,startCalendarTxt))// 超限
						{
							if (!TextUtils.isEmpty(strNedd[0])){
									// x is a running index over plotted days only, so days before
									// the start take no x position.
									list.add(new Entry(Float.parseFloat(strNedd[0]), index));
							}
							if (!TextUtils.isEmpty(strNedd[1])){
								list2.add(new Entry(Float.parseFloat(strNedd[1]), index));
							}
							
							// index always equals the list size here, so this appends.
							listday.add(index,date); // X坐标
							index++;
						}
						this.mDate.add(Calendar.DAY_OF_YEAR, 1);
						date = this.getDateTxt();
						// i moves past this day's run so the next match looks at a later day.
						if (k!=i) {
							i = k;
						}
						else{
							i++;	
						}
					} else {
						// A cursor past today ends the walk even if records remain.
						if (exceedToday(date)) { // 当前日期相比循环日期超出
							break;
						}
						
						// A day with no record reuses record i-1, the last of the previous day's
						// run; i is not advanced, so the same record is retried on the next day.
						// Example: values 5 and 6 on day one, 7 on day three, start day one, today
						// day four: day one plots 6, day two carries 6, day three plots 7, and the
						// tail then pads day four with 7.
						if(i>0){
							// 无记录的日期沿用前一条记录的数值
							if (exceedDate2(date,startCalendarTxt))// 超限
							{
								String value = listres.get(i-1).getValue_multilang(context);
								String[] strNedd = preProValue(value, type, context); // 数值处理

								if (!TextUtils.isEmpty(strNedd[0])){
										list.add(new Entry(Float.parseFloat(strNedd[0]), index));
								}
								if (!TextUtils.isEmpty(strNedd[1])){
									list2.add(new Entry(Float.parseFloat(strNedd[1]), index));
								}
								listday.add(index, date); // X坐标
								index++;
							}
							this.mDate.add(Calendar.DAY_OF_YEAR, 1);
							date = this.getDateTxt();
							continue;
						}
						// Reached only at i == 0 when the first record's day text does not match
						// the cursor format; that record is skipped.
						i++;
					}
				}

				//超过后循环补齐无数据
				String value = listres.get(listres.size() - 1).getValue_multilang(context);
				String[] strNedd = preProValue(value, type, context); // 数值处理
				
				Calendar date_end = Calendar.getInstance();
				// Midnight starting tomorrow; the lenient Calendar rolls day+1 past month or year
				// end.
				date_end.set(date_end.get(Calendar.YEAR), date_end.get(Calendar.MONTH), date_end.get(Calendar.DAY_OF_MONTH)+1,0, 0, 0);
				// If the walk ended before the start day, the cursor first skips forward to the
				// start without plotting.
				while( mDate.compareTo(date_end)<0 && !exceedDate2(this.getDateTxt(),startCalendarTxt) ){
					this.mDate.add(Calendar.DAY_OF_YEAR, 1);
				}
				date = this.getDateTxt();
				
				// Stops once the cursor reaches tomorrow, so today is the last padded day.
				while( mDate.compareTo(date_end)<0 && exceedDate2(this.getDateTxt(),startCalendarTxt) ){	
					
					if (!TextUtils.isEmpty(strNedd[0])){
							list.add(new Entry(Float.parseFloat(strNedd[0]), index));
					}
					if (!TextUtils.isEmpty(strNedd[1])){
						list2.add(new Entry(Float.parseFloat(strNedd[1]), index));
					}
					listday.add(index,  date); // X坐标
					index++;
					this.mDate.add(Calendar.DAY_OF_YEAR, 1);
					date = this.getDateTxt();
					}
			
			}
			
			ArrayList<LineDataSet> lines = new ArrayList<LineDataSet>(); // 声明集合对象
			// 输入点
			LineDataSet line = new LineDataSet(list, name1);
			line.setLineWidth(2.5f); // 线的宽度
			line.setCircleSize(4.5f); // 点面积
			// 线条取色
			line.setHighLightColor(Color.rgb(244, 117, 117));
			line.setDrawValues(false);		// 是否画点
			// keyCode is used as the value text color.
			line.setValueTextColor(keyCode);
			lines.add(line);

			// A second line appears only when every plotted point also had a second value, as with
			// split blood-pressure or listen values.
			if(list.size()==list2.size()&&list2.size()>0){
				LineDataSet line2 = new LineDataSet(list2, name2);
				line2.setLineWidth(2.5f); // 线的宽度
				line2.setCircleSize(4.5f); // 点面积
				// 线条取色
				line2.setHighLightColor(Color.rgb(244, 117, 117));
				line2.setColor(ColorTemplate.VORDIPLOM_COLORS[0]);
				line2.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[0]);
				line2.setDrawValues(false);		// 是否画点
				line2.setValueTextColor(keyCode);
				lines.add(line2);
			}

			// listday supplies the x-axis labels, one per x index.
			LineData data = new LineData(listday, lines); // 显示数据
			data.setValueTextColor(keyCode);
			return data;
		}
		catch(Exception e)
		{
			// Any parse or missing-slot error is printed and yields null, so callers must handle a
			// null chart.
			e.printStackTrace();
			return null;
		}
		
	}

	/**
	 * 显示当天每条记录的数据
	 */
	public LineData generateDataLineToday(Context context, String type, String dev,String name1,String name2, String startCalendarTxt,int keyCode)
	{

		try {
			startCalendarTxt = startCalendarTxt.trim();
		HealthDbHelper healthDbHelper = CheckupDataAccess.getInstance(context);
		
		// Only records stored for the start day are read; each becomes its own point.
		ArrayList<HealthRecord> listres = healthDbHelper.getTijianItemAllByDate(type,startCalendarTxt);

		ArrayList<Entry> list = new ArrayList<Entry>();
		ArrayList<Entry> list2 = new ArrayList<Entry>();
		ArrayList<String> listday = new ArrayList<String>();

		for (int x = 0; x < listres.size(); x++) {

			String value = listres.get(x).getValue_multilang(context);
			String[] strNedd = preProValue(value, type, context); // 数值处理
			if (!TextUtils.isEmpty(strNedd[0])){
				// x is the record's position, so a record without a value leaves a gap in x rather
				// than shifting later points.
				list.add(new Entry(Float.parseFloat(strNedd[0]), x));
			}
			if (!TextUtils.isEmpty(strNedd[1])){
				list2.add(new Entry(Float.parseFloat(strNedd[1]), x));
			}
			// Keeps the text after its first eleven characters and turns dashes into colons, so a
			// tail like 08-30 becomes 08:30.
			listday.add(x, listres.get(x).getTime().substring(11).replace("-", ":")); // X坐标
		}

		ArrayList<LineDataSet> lines = new ArrayList<LineDataSet>(); // 声明集合对象
		// 输入点
		LineDataSet line = new LineDataSet(list, name1);
		line.setLineWidth(2.5f); // 线的宽度
		line.setCircleSize(4.5f); // 点面积
		// 线条取色
		line.setHighLightColor(Color.rgb(244, 117, 117));
		line.setDrawValues(false);		// 是否画点
		line.setValueTextColor(keyCode);
		lines.add(line);

		if(list.size()==list2.size()&&list2.size()>0){
			LineDataSet line2 = new LineDataSet(list2, name2);
			line2.setLineWidth(2.5f); // 线的宽度
			line2.setCircleSize(4.5f); // 点面积
			// 线条取色
			line2.setHighLightColor(Color.rgb(244, 117, 117));
			line2.setColor(ColorTemplate.VORDIPLOM_COLORS[0]);
			line2.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[0]);
			line2.setDrawValues(false);		// 是否画点
			line2.setValueTextColor(keyCode);
			lines.add(line2);
		}

		LineData data = new LineData(listday, lines); // 显示数据
		data.setValueTextColor(keyCode);

		return data;
		}
		catch(Exception ex){
			// Errors return null here without printing.
			return null;
		}

	}
	
	/**
	 * 运动图表
	 */
public LineData generateExeLine(Context context, String type, String startCalendarTxt,int keyCode){

		// Resets the cursor to now, including time of day, before it is moved to the first
		// record's day.
		mDate = Calendar.getInstance();
		HealthDbHelper healthDbHelper = CheckupDataAccess.getInstance(context);
		ArrayList<Entry> list = new ArrayList<Entry>();
		ArrayList<String> listday = new ArrayList<String>();
		ArrayList<HealthRecord> listres = healthDbHelper.getTijianItemAll(type);

			if (listres.size() > 0) {
				setCalenderByStr(listres.get(0).getDay());
				String date = this.getDateTxt();

				int index = 0;
				for (int i = 0; i < listres.size();) {
					if (date.equals(listres.get(i).getDay())) {
						
						if (exceedDate2(date,startCalendarTxt))// 超限
						{
							// A day with at least one record plots 1; there is no carry-over, so
							// gaps plot 0.
							list.add(new Entry(1, index));
							listday.add(index,date); // X坐标
							index++;
						}
						this.mDate.add(Calendar.DAY_OF_YEAR, 1);
						date = this.getDateTxt();
						// Skips every further record that shares the day just plotted.
						do { i++; } while (i < listres.size() && listres.get(i).getDay().equals(listres.get(i-1).getDay()));
					} else {
						// This method has no try block, so parse errors propagate to the caller.
						if (exceedToday(date)) { // 当前日期相比循环日期超出
							break;
						}
							//超限
							if (exceedDate2(date,startCalendarTxt))
							{
								list.add(new Entry(0, index));
								listday.add(index, date); // X坐标
								index++;
							}
							this.mDate.add(Calendar.DAY_OF_YEAR, 1);
							date = this.getDateTxt();
					}
				}

				//超过后循环补齐无数据
				Calendar date_end = Calendar.getInstance();
				date_end.set(date_end.get(Calendar.YEAR), date_end.get(Calendar.MONTH), date_end.get(Calendar.DAY_OF_MONTH)+1,0, 0, 0);
				while( mDate.compareTo(date_end)<0 && !exceedDate2(this.getDateTxt(),startCalendarTxt) ){
					this.mDate.add(Calendar.DAY_OF_YEAR, 1);
				}
				date = this.getDateTxt();
				
				while( mDate.compareTo(date_end)<0 && exceedDate2(this.getDateTxt(),startCalendarTxt) ){	
					
					// Padding days through today always plot 0.
					list.add(new Entry(0, index));
					listday.add(index,  date); // X坐标
					index++;
					this.mDate.add(Calendar.DAY_OF_YEAR, 1);
					date = this.getDateTxt();
					}
			
			}
			
			ArrayList<LineDataSet> lines = new ArrayList<LineDataSet>(); // 声明集合对象
			// 输入点
			LineDataSet line = new LineDataSet(list, "");
			line.setLineWidth(2.5f); // 线的宽度
			line.setCircleSize(4.5f); // 点面积
			// 线条取色
			line.setHighLightColor(Color.rgb(244, 117, 117));
			line.setDrawValues(false);		// 是否画点
			line.setValueTextColor(keyCode);
			lines.add(line);

			
			LineData data = new LineData(listday, lines); // 显示数据
			data.setValueTextColor(keyCode);
			return data;
	}
	

	public class DataSummary {
		public String mCurrent;
		public String mMin;
		public String mMax;
		public String mAverage;
	}

	/**
	 * Returns null for no records or for any value that fails to parse.
	 */
	public DataSummary getDataRst(Context context, String type, String startCalendarTxt){

		try {
			HealthDbHelper healthDbHelper = CheckupDataAccess.getInstance(context);
			ArrayList<HealthRecord> listres = healthDbHelper.getTijianItemAllFromDate(type,startCalendarTxt);
			if(listres.size()<=0){
				return null;
			}
			DataSummary summary = new DataSummary();
			if (type.equals("bloodPressure")) {
				int maxValueShu = 0;
				int maxValueYu = 0;
				int aveShu = 0;
				int aveYu = 0;
				// Minimums start at a seed value and maximums at 0, then each record's two parts
				// are folded in.
				int minValueShu = 500;
				int minValueYu = 500;

				String[] str;
				for (int i = 0; i < listres.size(); i++) {
					str = listres.get(i).getValue_multilang(context).split("/");
					int shu = Integer.parseInt(str[0]);
					int yu = Integer.parseInt(str[1]);
					if (maxValueShu < shu)
						maxValueShu = shu;
					if (maxValueYu < yu)
						maxValueYu = yu;
					if (minValueShu > shu)
						minValueShu = shu;
					if (minValueYu > yu)
						minValueYu = yu;
					aveShu += shu;
					aveYu += yu;
				}
				// The record at position 0 of the query result is reported as current.
				summary.mCurrent = listres.get(0).getValue_multilang(context);
				// Integer division per part, e.g. 120/80 and 131/90 average to 125/85.
				summary.mAverage = aveShu / listres.size() + "/" + aveYu
						/ listres.size();
				summary.mMax = maxValueShu + "/" + maxValueYu;
				summary.mMin = minValueShu + "/" + minValueYu;
			} else if (type.equals("listen")) {
				int maxValueShu = 0;
				int maxValueYu = 0;
				int aveShu = 0;
				int aveYu = 0;
				int minValueShu = 20000;
				int minValueYu = 20000;

				String[] str;
				for (int i = 0; i < listres.size(); i++) {
					str = listres.get(i).getValue_multilang(context).split("~");
					int shu = Integer.parseInt(str[0]);
					int yu = Integer.parseInt(str[1]);
					if (maxValueShu < shu)
						maxValueShu = shu;
					if (maxValueYu < yu)
						maxValueYu = yu;
					if (minValueShu > shu)
						minValueShu = shu;
					if (minValueYu > yu)
						minValueYu = yu;
					aveShu += shu;
					aveYu += yu;
				}
				summary.mCurrent = listres.get(0).getValue_multilang(context);
				summary.mAverage = aveShu / listres.size() + "~" + aveYu
						/ listres.size();
				summary.mMax = maxValueShu + "~" + maxValueYu;
				summary.mMin = minValueShu + "~" +minValueYu;
			} 
			else if (type.equals("bmi")||type.equals("kkk")||type.equals("stature")||type.equals("weight")
					||type.equals("temperature")||type.equals("visionValue")||type.equals("glucose")
					||type.equals("fatPercent")||type.equals("waistCircum")) {
				float maxValue = 0;
				float aveValue = 0;
				float minValue = 20000;

				String str;
				for (int i = 0; i < listres.size(); i++) {
					str = listres.get(i).getValue_multilang(context);
					float shu = Float.parseFloat(str);
					if (maxValue < shu)
						maxValue = shu;
					if (minValue > shu)
						minValue = shu;
					aveValue += shu;
				}
				// Rounds to two decimals, e.g. 23.456 gives 2346 then 23.46; max and min are left
				// unrounded.
				summary.mCurrent = Math.round(Float.parseFloat(listres.get(0).getValue_multilang(context))*100)/100.0f+"";
				summary.mAverage = Math.round(aveValue/listres.size()*100)/100.0f+"";
				summary.mMax = maxValue + "";
				summary.mMin = minValue + "";
			} else {
				// Every other type must hold plain integers; its average truncates, e.g. 3 and 4
				// give 3.
				int maxValue = 0;
				int aveValue = 0;
				int minValue = 20000;

				for (int i = 0; i < listres.size(); i++) {
					String value = listres.get(i).getValue_multilang(context);

					int shu = Integer.parseInt(value);
					if (maxValue < shu)
						maxValue = shu;
					if (minValue > shu)
						minValue = shu;
					aveValue += shu;
				}
				summary.mCurrent = listres.get(0).getValue_multilang(context);
				summary.mAverage = aveValue /listres.size()+"";
				summary.mMax = maxValue + "";
				summary.mMin = minValue + "";
			}
			
			return summary;
		}
		catch(Exception ex){
			return null;
		}
	}

	
	
	
}
