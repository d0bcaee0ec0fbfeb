/*
 * Shows the gifts a user has taken, using one unpaged request. setUserCodeStr must be called
 * before the view is created, because initView sends the request at once with mUserCodeStr. A
 * non-empty result gets a new adapter and a list height from the adapter, subject to a minimum.
 * 100 ms later, the plus_footer view is hidden if the list has grown past twice its height. An
 * empty result, a failure or an exception leaves the list as it was.
 */
package comm.cchong.discovery;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CCCheckNetworkFragment;
import comm.cchong.Common.Widget.MyListView;

import app.media.upload.BaseApiRequest;
import app.ui.adapter.OrderListAdapter;
import app.gift.UserGiftListRequest;
import app.gift.CoinUsageResult;

public class UserGiftFragment extends CCCheckNetworkFragment {
    
    public View mRootView;
    public MyListView mListView;
    public String mUserCodeStr;
    
    public void setUserCodeStr(String userCodeStr) {
        this.mUserCodeStr = userCodeStr;
    }
    
    private void tryGetHadPowerList(){
        UserGiftListRequest timeLineListRequest = new UserGiftListRequest(mUserCodeStr, new BaseApiRequest.Callback() {
            
            @Override
            public void operationExecutedSuccess(BaseApiRequest operation, BaseApiRequest.Result result) {
                try {
                    CoinUsageResult clr = (CoinUsageResult) result.getData();
                    // An empty result skips everything, so the list keeps whatever adapter it had.
                    if (clr.results.isEmpty() == false && clr.results.size() > 0) {
                        OrderListAdapter adapter = new OrderListAdapter(getActivity(), clr.results);
                        mListView.setAdapter(adapter);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        float minh = 450.0F;
                        // The adapter computes the height from its rows, with minh passed as the
                        // floor.
                        lp.height = adapter.getListHeightHintWithMinHeight(minh);
                        mListView.setLayoutParams(lp);
                        Handler h = new Handler();
                        // The delay lets layout run with the new height, so that getHeight reads
                        // measured sizes rather than the 0 an unlaid view reports.
                        h.postDelayed(new Runnable() {
                            
                            @Override
                            public void run() {
                                View v = mRootView.findViewById(R.id.plus_footer);
                                // For example, a 100 px footer is hidden once the list is taller
                                // than 200 px.
                                if(mListView.getHeight() > (2 * v.getHeight())){
                                    v.setVisibility(View.GONE);
                                }
                            }
                        }, 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void operationExecutedFailed(BaseApiRequest operation, Exception e) {
                
            }
        });
        getScheduler().sendOperation(timeLineListRequest);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_user_gift, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        view.invalidate();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        this.mRootView = view;
        try {
            this.mListView = (MyListView)this.findViewById(R.id.listView);
            // The request goes out only if the list view was found. Any exception in setup is
            // swallowed.
            tryGetHadPowerList();
        } catch (Exception e) {
            
        }
    }

    @Override
    public void onResume() {
        
        super.onResume();
    } 
    
}
