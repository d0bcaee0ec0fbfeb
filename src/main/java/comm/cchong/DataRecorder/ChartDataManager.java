package comm.cchong.DataRecorder;

/**
 * The name the step counter history screen gives the older chart data API; the lines come from
 * DataLineFactory.
 */
public class ChartDataManager {

	public static DataLineFactory getInstance() {
		return DataLineFactory.getInstance();
	}
}
