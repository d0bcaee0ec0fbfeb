/*
 * Lists a user's coin records and pages through them with a tap-to-load footer. initData sets the
 * user code that every request uses. initView builds an empty adapter, calls preProcessData at
 * once so the empty message shows, and sends the first request 10 ms later. Each success appends
 * its rows, and preProcessData then recomputes the footer state and the next mPageNum from the
 * total row count. mbLoadMoreClickable is cleared on a tap and set again only when preProcessData
 * finds a whole number of pages, so one tap sends at most one request.
 */
package comm.cchong.discovery;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CCCheckNetworkFragment;
import comm.cchong.Common.Widget.MyListView;
import comm.cchong.Common.Widget.XListViewFooter;

import app.social.CoinListRequest;
import app.social.CoinListRequest.CoinListResult;
import app.social.CoinListRequest.CoinListResult.CoinListItem;
import app.media.upload.BaseApiRequest;
import app.ui.adapter.CoinListAdapter;

import java.util.ArrayList;

public class UserCoinListFragment extends CCCheckNetworkFragment {
    
    public View mRootView;
    public MyListView mListView;
    public CoinListAdapter mAdaptor;
    public View mFooterTextEx;
    public TextView mFooterText;
    public XListViewFooter mLoadMore;
    public boolean mbLoadMoreClickable;
    // 每次分页的数量
    public int mPageSize = 20;
    /**
     * The 1-based page number sent with the next request, derived from the rows already held.
     */
    public int mPageNum = 1;
    
    public String mUserCodeStr;
    
    public void initData(String userCodeStr) {
        this.mUserCodeStr = userCodeStr;
    }
    
    private void preProcessData(){
        ArrayList<CoinListItem> arrayList = mAdaptor.getArrayList();
        if(arrayList == null || arrayList.size() == 0){
            mLoadMore.setVisibility(View.GONE);
            mFooterText.setVisibility(View.VISIBLE);
            mFooterText.setText("没有最近6个月的领取记录");
            mFooterTextEx.setVisibility(View.VISIBLE);
        }else{
            mFooterTextEx.setVisibility(View.GONE);
            int itemNum = arrayList.size();
            // A remainder means the last page came back short, so the list is complete. For
            // example, 45 rows give a remainder of 5, and the footer shows "no more". 40 rows give
            // a remainder of 0, so load-more stays available and the next page is 40/20+1 = 3.
            if((itemNum % mPageSize) > 0){
                // 加载全部完毕
                mLoadMore.setVisibility(View.GONE);
                mFooterText.setVisibility(View.VISIBLE);
                mFooterText.setText(getString(R.string.bbs_no_more));
            }else{
                // 未加载完
                mFooterText.setVisibility(View.GONE);
                mLoadMore.setVisibility(View.VISIBLE);
                mLoadMore.setState(XListViewFooter.STATE_NORMAL);
                mbLoadMoreClickable = true;
                // 为下次分页设置加载页号
                mPageNum = (itemNum / mPageSize) + 1;
            }
            // 设置ListView 高度
            ViewGroup.LayoutParams lp = mListView.getLayoutParams();
            // The list's height is reset to the adapter's hint whenever rows are held.
            int heightHint = mAdaptor.getListHeightHint();
            lp.height = heightHint;
            mListView.setLayoutParams(lp);
        }
    }
    
    private void tryGetTimeLineList(){
        CoinListRequest timeLineListRequest = new CoinListRequest(mUserCodeStr, mPageNum, new BaseApiRequest.Callback() {
            
            @Override
            public void operationExecutedSuccess(BaseApiRequest operation, BaseApiRequest.Result result) {
                try {
                    CoinListResult clr = (CoinListResult) result.getData();
                    // An empty page adds nothing. After rows are held it ends the list; otherwise
                    // the footer is recomputed from the rows already held.
                    if (clr.results.isEmpty() == false && clr.results.size() > 0) {
                        
                        mAdaptor.addArrayListData(clr.results);
                        mAdaptor.notifyDataSetChanged();
                    } else if (mAdaptor.getArrayList() != null && mAdaptor.getArrayList().size() > 0) {
                        mLoadMore.setVisibility(View.GONE);
                        mFooterText.setVisibility(View.VISIBLE);
                        mFooterText.setText(getString(R.string.bbs_no_more));
                        return;
                    }
                    // Reached after rows were appended, or when an empty page arrives while
                    // nothing is held; either way the footer and page number are rebuilt from the
                    // total row count.
                    preProcessData();
                } catch (Exception e) {
                    // Any exception while reading the result, such as a wrong result type, is
                    // logged and ends the list.
                    e.printStackTrace();
                    mLoadMore.setVisibility(View.GONE);
                    mFooterText.setVisibility(View.VISIBLE);
                    mFooterText.setText(getString(R.string.bbs_no_more));
                }
            }

            @Override
            public void operationExecutedFailed(BaseApiRequest operation, Exception e) {
                // The rows are unchanged, so a whole-page count re-enables the footer and lets the
                // user tap to retry. An empty list shows the empty message again.
                preProcessData();
            }
        });
        getScheduler().sendOperation(timeLineListRequest);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_user_timeline, null);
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
            mAdaptor = new CoinListAdapter(getActivity(), new ArrayList<CoinListItem>());
            mListView.setAdapter(mAdaptor);
            /**加载更多**/
            mLoadMore = (XListViewFooter)findViewById(R.id.footer_load_more);
            mFooterText = (TextView)findViewById(R.id.footer_text);
            mFooterTextEx = findViewById(R.id.footer_text_ex);
            mLoadMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The flag blocks repeat taps while a request is in flight. It is restored
                    // only by preProcessData.
                    if(!mbLoadMoreClickable) return;
                    mbLoadMoreClickable = false;
                    mLoadMore.setState(XListViewFooter.STATE_LOADING);
                    tryGetTimeLineList();
                }
                
            });
            
            // The page is reset to 1 because the adapter here starts empty.
            mPageNum = 1;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    tryGetTimeLineList();
                }
            }, 10);
            // This runs before the posted request is sent, so with no rows yet it shows the empty
            // message and hides load-more until data arrives.
            preProcessData();
        } catch (Exception e) {
            
        }
    }

    @Override
    public void onResume() {
        
        super.onResume();
    } 
    
}
