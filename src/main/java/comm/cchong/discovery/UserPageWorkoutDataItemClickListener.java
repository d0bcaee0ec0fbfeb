/*
 * Opens WebHistoryBarChatActivity for one data type when a user-page row is clicked, taking the
 * type, viewed user name and hosting fragment from the callback that attached it.
 */
package comm.cchong.discovery;

import android.view.View;

import comm.cchong.BloodAssistant.R;
import comm.cchong.DataRecorder.MPChart.WebHistoryBarChatActivity;
import comm.cchong.G7Annotation.Navigator.NV;

public class UserPageWorkoutDataItemClickListener implements View.OnClickListener {

    public final UserPageWorkoutDataItemCallback callback;

    public UserPageWorkoutDataItemClickListener(UserPageWorkoutDataItemCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // The type string is sent as both "type" and "type_name", next to a tab label string under
        // "d5".
        NV.startActivity(callback.fragment.getActivity(), WebHistoryBarChatActivity.class,
                "type", callback.type, "type_name", callback.type, "username", callback.fragment.mUserName, "d5",
                callback.fragment.getString(R.string.cc_user_page_tab_2));
    }

}
