/*
 * Handles the server reply for one data type on the user page. On a success status it checks the
 * checkbox at that type's index, shows the step value for the step type, and makes the checkbox's
 * parent row open the history chart through UserPageWorkoutDataItemClickListener, which reads this
 * object's fragment and type.
 */
package comm.cchong.discovery;

import android.view.View;

import app.media.upload.BaseApiRequest;
import app.userpage.TickRequest;

public class UserPageWorkoutDataItemCallback implements BaseApiRequest.Callback {

    public final UserPageWorkoutDataListFragment fragment;
    public final String type;

    public UserPageWorkoutDataItemCallback(UserPageWorkoutDataListFragment fragment, String type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
        try {
            TickRequest.TickResult res = (TickRequest.TickResult)(result.getData());

            // Any other status leaves the checkbox unchecked and its row with no click listener.
            if (!"success".equals(res.status)) {
                return;
            }

            // Position in mTypeList picks the checkbox, since the two lists share indices; if type
            // is not found, index ends at the array length and the get below throws, which the
            // catch swallows.
            int index =0;

            // 根据type找到对应的checkbox
            for(index = 0;index<UserPageWorkoutDataListFragment.mTypeList.length;index++){
                if(UserPageWorkoutDataListFragment.mTypeList[index].equals(type)){
                    break;
                }
            }
            //直接选中
            fragment.mCheckboxList.get(index).setChecked(true);

            // 显示步数
            if ("stepCounterValue".equals(type)) {
                fragment.value_data_stepcounter.setText(res.value);
            }

            // The listener goes on the checkbox's parent row, so only rows whose request succeeded
            // become clickable.
            View parentView = (View) fragment.mCheckboxList.get(index).getParent();
            parentView.setOnClickListener(new UserPageWorkoutDataItemClickListener(this));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A failed request leaves the row untouched.
     */
    @Override
    public void operationExecutedFailed(BaseApiRequest request, Exception e) {

    }
}
