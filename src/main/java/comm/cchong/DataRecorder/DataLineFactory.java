package comm.cchong.DataRecorder;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import app.health.view.ChartDataBuilder;
import app.pedometer.model.PedometerFileManager;

import java.util.ArrayList;

/**
 * The older chart data API: whole history from the first record, drawn in black, plus the step
 * counter line. The record lines come from ChartDataBuilder.
 */
public class DataLineFactory {

	/**
	 * Start day far enough back that every record is plotted.
	 */
	public static final String START_ALL = "1970-01-01";

	public static DataLineFactory mInstance;

	public static DataLineFactory getInstance() {
		if (mInstance == null) {
			mInstance = new DataLineFactory();
		}
		return mInstance;
	}

	/**
	 * 数据曲线：从第一条记录到今天
	 */
	public LineData generateDataLine(Context context, String type, String dev, String name1, String name2) {
		return ChartDataBuilder.getInstance(context).generateDataLine(context, type, dev, name1, name2, START_ALL, Color.BLACK);
	}

	/**
	 * 运动图表：有记录的日期为1，其余为0
	 */
	public LineData generateExeLine(Context context, String type) {
		return ChartDataBuilder.getInstance(context).generateExeLine(context, type, START_ALL, Color.BLACK);
	}

	/**
	 * 计步曲线：每个计步文件一天，取当天最后的步数
	 */
	public LineData generateStepConterLine(Context context) {
		PedometerFileManager manager = PedometerFileManager.getPedometerFileManager(context);
		ArrayList<Entry> list = new ArrayList<Entry>();
		ArrayList<String> listday = new ArrayList<String>();
		String[] names = manager.getSortedFileNames();
		for (int i = 0; i < names.length; i++) {
			list.add(new Entry(manager.getDailyStep(names[i]), i));
			listday.add(names[i]); // X坐标
		}

		ArrayList<LineDataSet> lines = new ArrayList<LineDataSet>();
		LineDataSet line = new LineDataSet(list, "");
		line.setLineWidth(2.5f); // 线的宽度
		line.setCircleSize(4.5f); // 点面积
		line.setHighLightColor(Color.rgb(244, 117, 117));
		line.setDrawValues(false);
		line.setValueTextColor(Color.BLACK);
		lines.add(line);

		LineData data = new LineData(listday, lines);
		data.setValueTextColor(Color.BLACK);
		return data;
	}
}
