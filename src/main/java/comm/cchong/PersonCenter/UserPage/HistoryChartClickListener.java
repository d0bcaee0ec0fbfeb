/*
 * Opens the history bar chart for one data row when that row is clicked. The row's type is passed
 * as both "type" and "type_name", along with the viewed username and the data-tab title as "d5".
 */
package comm.cchong.PersonCenter.UserPage;

import android.view.View;

import comm.cchong.BloodAssistant.R;
import comm.cchong.DataRecorder.MPChart.WebHistoryBarChatActivity;
import comm.cchong.G7Annotation.Navigator.NV;

public class HistoryChartClickListener implements View.OnClickListener {
	public final DataItemCallback callback;

	public HistoryChartClickListener(DataItemCallback dataItemCallback) {
		callback = dataItemCallback;
	}

	@Override
	public void onClick(View view) {

		// Fragment fields are read at click time, so the username passed is whatever the fragment
		// holds when the click happens.
		NV.startActivity(callback.fragment.getActivity(),
				WebHistoryBarChatActivity.class,
				"type", callback.type,
				"type_name", callback.type,
                "username", callback.fragment.mUserName,
                "d5", callback.fragment.getString(R.string.cc_user_page_tab_2));
        
	}
}
