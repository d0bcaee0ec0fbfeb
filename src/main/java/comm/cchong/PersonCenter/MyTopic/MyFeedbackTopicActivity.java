/*
 * Loads the signed-in user's feedback history into a list each time the screen comes to the front,
 * and again on pull to refresh. A result either installs a new list adapter or reveals the
 * empty-state view.
 */
package comm.cchong.PersonCenter.MyTopic;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.media.upload.BaseApiRequest;
import app.feedback.FeedbackListAdapter;
import app.feedback.FeedbackListRequest;

@ContentView(id = R.layout.activity_my_feedback_list)
public class MyFeedbackTopicActivity extends CCSupportNetworkActivity {


    @ViewBinding(id = R.id.listView)
    public ListView listView;

    @ViewBinding(id = R.id.ly_no_data)
    public View ly_no_data;

    /**
     * Returns without sending a request when the current user has no username, so the list and the
     * empty view stay as they were.
     */
    private void tryGetFeedbackList(){
        if(TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)){
            return ;
        }
        final FeedbackListRequest request = new FeedbackListRequest(new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedSuccess(BaseApiRequest req, BaseApiRequest.Result req_result) {
                // A bad cast or any other error while showing the result is printed and dropped,
                // and the screen is left unchanged.
                try {
                    FeedbackListRequest.FeedbackListResult res = (FeedbackListRequest.FeedbackListResult) req_result.getData();
                    if (res.results != null && res.results.size() > 0) {
                        ly_no_data.setVisibility(View.GONE);
                        // Every non-empty result builds a fresh adapter instead of updating the
                        // old one.
                        FeedbackListAdapter adapter = new FeedbackListAdapter(MyFeedbackTopicActivity.this,res.results);
                        listView.setAdapter(adapter);
                    } else {
                        // An empty result only shows the placeholder. Any adapter set earlier
                        // stays on the list.
                        ly_no_data.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed request changes nothing on screen.
            @Override
            public void operationExecutedFailed(BaseApiRequest req, Exception ex) {

            }
        });

        getScheduler().sendOperation(request);
    }
    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getString(R.string.cc_feedback_hisory));

        SmartRefreshLayout refreshLayout = (SmartRefreshLayout)findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                tryGetFeedbackList();
                // Closes the refresh indicator after one second, whether or not the request has
                // finished.
                refreshlayout.finishRefresh(1000);
            }
        });

    }

    /**
     * Runs on every return to the screen, including the first, so reopening it always fetches the
     * list again.
     */
    @Override
    public void onResume() {
        super.onResume();
        tryGetFeedbackList();
    }
}
