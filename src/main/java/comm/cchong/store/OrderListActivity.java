/*
 * Lists the signed-in user's redemption orders. tryGetOrderList runs on every resume and on each
 * pull-to-refresh; its callback switches between the empty placeholder and the list footer,
 * installs a fresh OrderListAdapter and sizes the list to the adapter's height hint. Nothing is
 * requested when the current user has no username.
 */
package comm.cchong.store;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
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
import app.store.OrderListAdapter;
import app.store.OrderListRequest;

@ContentView(id = R.layout.activity_store_order_list)
public class OrderListActivity extends CCSupportNetworkActivity
{
    @ViewBinding(id = R.id.listView)
    public ListView listView;

    @ViewBinding(id = R.id.ly_no_data)
    public View ly_no_data;

    @ViewBinding(id = R.id.ly_has_list_bottom)
    public View ly_has_list_bottom;

    private void tryGetOrderList()
    {
        // The username only gates the request; OrderListRequest is built without it.
        String account = BloodApp.getInstance().getCCUser().Username;

        if (TextUtils.isEmpty(account))
            return;

        OrderListRequest request = new OrderListRequest(new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedFailed(BaseApiRequest req, Exception ex) {

            }

            @Override
            public void operationExecutedSuccess(BaseApiRequest req, BaseApiRequest.Result res) {

                try
                {
                    OrderListRequest.OrderListResult result = (OrderListRequest.OrderListResult) res.getData();

                    // A null or empty result shows the placeholder and returns before an adapter
                    // is set, so a list from an earlier load is not cleared.
                    if (result.results == null || result.results.size() <= 0)
                    {
                        ly_has_list_bottom.setVisibility(View.GONE);
                        ly_no_data.setVisibility(View.VISIBLE);
                        return;
                    }
                    else
                    {
                        ly_has_list_bottom.setVisibility(View.VISIBLE);
                        ly_no_data.setVisibility(View.GONE);
                    }

                    OrderListAdapter adapter = new OrderListAdapter(OrderListActivity.this, result.results);

                    listView.setAdapter(adapter);

                    // The list gets an explicit height from getListHeightHint instead of wrapping
                    // its content, with full parent width.
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    linearParams.height = adapter.getListHeightHint();
                    listView.setLayoutParams(linearParams);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });

        getScheduler().sendOperation(request);
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setTitle("兑换记录");

        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                tryGetOrderList();
                // The refresh indicator is closed after a fixed 1000 ms delay, independent of when
                // or whether the response arrives.
                refreshLayout.finishRefresh(1000);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume reloads the list, so returning from an order detail page fetches again.
        tryGetOrderList();
    }

}
