/*
 * Loads the coin-record list from the server in pages of 20, for the user code given to initData.
 * loadDataList picks a start offset, sets the list status and sends the request built by
 * getLoadDataWebOperation. The callback from getWebOperationCallback hands each reply to
 * refreshListView, which replaces the list for offset 0 and appends for any later offset.
 * refreshListView also adds one "no more" footer when a page comes back partly filled, and turns
 * load-more off after a short page. onResume starts a fresh first-page load 100 ms after the
 * fragment resumes.
 */
package comm.cchong.BloodAssistant.Modules.CoinModule;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.RemoteDataList2Fragment;
import comm.cchong.G7Annotation.Adapter.G7BaseAdapter;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import app.social.CoinListViewHolder;
import app.social.CoinListRequest;
import app.media.upload.ToastErrorListener;
import app.media.upload.BaseApiRequest;
import app.list.ListState;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.fragment_net_circle)
public class CoinIncListFragment extends RemoteDataList2Fragment {

	public boolean noHeader = true;
	public boolean mHasFooter = false;
    @ViewBinding(id = R.id.refreshable_listview_progressbar_loading)
	public View mProgress;
	@ViewBinding(id = R.id.refreshable_no_data)
	public TextView mText;
	/**
	 * Holds the offset of the most recent request.
	 */
	public int mStartNum = 0;
	/**
	 * Sent with every request; it stays empty until initData is called, so initData has to run
	 * before the first load to target a user.
	 */
	public String mUserCodeStr = "";

	@Override
	public BaseApiRequest getLoadDataWebOperation(int startNum,
			int batchSize) {

		this.mStartNum = startNum;
		return new CoinListRequest(startNum, mUserCodeStr, getWebOperationCallback(startNum));
	}

	@Override
	public BaseApiRequest.Callback getWebOperationCallback(final int startNum)
	{
		// Success is handled here, but failures go to the base class callback so its default
		// failure handling still applies.
		final BaseApiRequest.Callback defaultCall = super.getWebOperationCallback(startNum);
		return new ToastErrorListener(getActivity()){

			@Override
			public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
				// An offset of 0 means a first page and replaces the list; an offset such as 20 is
				// a later page and is appended.
				if(startNum <= 0){
					refreshListView(false, result);
				}else {
					refreshListView(true, result);
				}
			}

			@Override
			public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
				defaultCall.operationExecutedFailed(request, ex);
			}
			
		};
	}

	private View getFooterView()
	{
		View v = getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_list_no_more, null);
		return v;
	}


	public void initData(String mUserCodeStr)
	{
		this.mUserCodeStr = mUserCodeStr;
	}

	@Override
	public G7BaseAdapter getListAdapter() {
		G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
		// Each CoinListItem in the adapter is drawn by CoinListViewHolder.
		adapter.setHolderForObject(CoinListRequest.CoinListResult.CoinListItem.class, CoinListViewHolder.class);
		return adapter;
	}

	@Override
	public void initView(View content) {
		super.initView(content);
		
		getListView().setDividerHeight(0);
		getListView().setSelector(new ColorDrawable(Color.WHITE));
		
		enablePullRefresh(false);
	}
	
	public void refreshListView(boolean con, BaseApiRequest.Result result) {
		List resultList = ((CoinListRequest.CoinListResult)result.getData()).results;		

		// A null result list counts as an empty page, so the size checks below see 0.
		if (resultList == null)
		{
			resultList = new ArrayList<>();
		}
		
		try {
			// A partly filled page, such as 7 of 20, adds the footer. A full page or an empty page
			// adds none, and mHasFooter keeps the footer from being added twice.
			if(resultList.size() > 0 && resultList.size() < getBatchSize())
			{
				if(!mHasFooter){
					mAdapter.addFooter(getFooterView());
					mHasFooter = true;
				}
			}
			
			preProcessData(resultList);
			
			// Old rows are cleared only for a first-page reply, before the new rows are added.
			if(!con)
			{
				mDataArray.clear();
				mAdapter.clearItems();
			}
			
			mDataArray.addAll(resultList);
			
			postProcessData(mDataArray);
			
	        mAdapter.addGroup(resultList,  getListTitle(isLoadMoreEnabled()));
	        mAdapter.notifyDataSetChanged();
			
			// The status depends on everything loaded so far, not just this page.
			if (mDataArray.size() > 0) setListStatus(ListState.STATE_IDLE);
			else setListStatus(ListState.STATE_EMPTY, R.string.no_content);
			
			// Load-more stays on only after a full page: 20 items leave it on, while 19 turn it
			// off because the server has nothing further.
			enableLoadMore(isLoadMoreEnabled() && (resultList.size() >= this.getBatchSize()));

			if (isLoadMoreEnabled())
			{
				if (resultList.size() < this.getBatchSize()) enableLoadMore(false);
				else enableLoadMore(true);
			}
			
			// Refresh Adapter
			mAdapter.notifyDataSetChanged();
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}
	
	@Override
	public boolean isLoadMoreEnabled() { return true; }
	
	@Override
	public boolean isPullRefreshEnabled() {	return true; }
	
	@Override
	public int getBatchSize() {	return 20; }
	
	@Override
	public void loadDataList(boolean loadMore, boolean refresh) {
		int startNum = 0;
		if (loadMore) {
			// Load-more asks for rows from the count already held; with 40 rows loaded, startNum
			// is 40.
			startNum = mDataArray.size();
		}
		else 
		{
			if(!refresh)
			{
				setListStatus(ListState.STATE_LOADING);
			}
			else
			{
				setListStatus(ListState.STATE_REFRESH, R.string.pull_to_refresh_refreshing_label);
			}
		}
		getScheduler().sendOperation(getLoadDataWebOperation(startNum, getBatchSize()));
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // Posts a first-page load to the main thread 100 ms after resume; any exception it throws
        // is swallowed.
        new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    loadDataList(false, false);
                } catch (Exception e) {
                }
            }
        }, 100);
    }
}
