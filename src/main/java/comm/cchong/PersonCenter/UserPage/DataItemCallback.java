/*
 * Handles the server reply for one health-data type on a user's data page. On a "success" status
 * it finds the type's index in UserPageDataListFragment.mTypeList, ticks that row's checkbox,
 * shows the value and makes the row open the history chart. That single index addresses the
 * fragment's checkbox, layout and value lists, so those lists must be built in mTypeList order.
 */
package comm.cchong.PersonCenter.UserPage;

import android.text.TextUtils;

import app.media.upload.BaseApiRequest;
import emokit.data.HeartRateRequest;
import app.userpage.TickRequest;

public class DataItemCallback implements BaseApiRequest.Callback {
    public final UserPageDataListFragment fragment;
    public final String type;

    public DataItemCallback(UserPageDataListFragment fragment, String type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
        try {
            TickRequest.TickResult value = (TickRequest.TickResult) result.getData();

            if (!"success".equals(value.status)) {
                return;
            }

            // Linear search for the type's index; if the type is absent, num ends at
            // typeList.length and the list lookups below throw, which the catch absorbs.
            int num = 0;
            String[] typeList = UserPageDataListFragment.mTypeList;
            while (num < typeList.length) {
                if (typeList[num].equals(type)) {
                    break;
                }

                num++;
            }

            // 设置CheckBox
            fragment.mCheckboxList.get(num).setChecked(true);

            // 脉象 要从内容解析出第一个
            if (fragment.mValueList.get(num).equals(
                    fragment.vEmo)) {
                // For the emo row the value holds ';'-separated entries and only the first is
                // shown, converted to text by HeartRateRequest.getStrBy_rc; for "a;b" only "a" is
                // converted, and an empty value leaves the row text unchanged.
                if (!TextUtils.isEmpty(value.value)) {
                    String[] emoArray = value.value.split(";");
                    if (emoArray.length > 0) {
                        fragment.vEmo.setText(HeartRateRequest.getStrBy_rc(
                                fragment.getActivity(), emoArray[0]));
                    }
                }

            } else {
                fragment.mValueList.get(num).setText(
                        value.value);
            }

            // 可点击进入历史
            fragment.mLayoutList.get(num)
                    .setOnClickListener(new HistoryChartClickListener(this));

        } catch (Exception e) {
            // A failed cast or lookup ends here, leaving the row unchecked and not clickable.
            e.printStackTrace();
        }
    }

    /**
     * Network failures are ignored, so the row keeps its initial state.
     */
    @Override
    public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
    }
}
