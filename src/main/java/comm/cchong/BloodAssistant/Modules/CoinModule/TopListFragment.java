/*
 * Loads a leaderboard from the server in pages of 20 for the mode held in mType, which starts as
 * TopGroupFragment.MODE_TODAY. setListType only stores a new mode, and reloadListData loads the
 * first page again. A caller therefore sets the type first and then reloads. Replies pass through
 * getWebOperationCallback to refreshListView. A first-page reply clears the stored rows, the
 * adapter items and the footers, while a later page is appended. onResume also schedules a
 * first-page load 100 ms after resume.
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
import comm.cchong.MainPage.Coin.TopGroupFragment;

import app.social.TopListRequest;
import app.social.TopListViewHolder;
import app.social.TopListResult;
import app.media.upload.ToastErrorListener;
import app.media.upload.BaseApiRequest;
import app.list.ListState;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.fragment_net_circle)
public class TopListFragment extends RemoteDataList2Fragment {

	public boolean noHeader = true;
	public boolean mHasFooter = false;
	
    @ViewBinding(id = R.id.refreshable_listview_progressbar_loading)
	public View mProgress;
	@ViewBinding(id = R.id.refreshable_no_data)
	public TextView mText;
	public int mStartNum = 0;
	/**
	 * Sent with every request to pick the leaderboard mode.
	 */
	public String mType = TopGroupFragment.MODE_TODAY;

	@Override
	public BaseApiRequest getLoadDataWebOperation(int startNum,
			int batchSize) {

		this.mStartNum = startNum;
		// The current mType is read when each request is built, so a changed type affects only
		// later loads.
		return new TopListRequest(mType, startNum, getWebOperationCallback(startNum));
	}

	@Override
	public BaseApiRequest.Callback getWebOperationCallback(final int startNum)
	{
		// Success is handled here, while failures go to the base class callback so its default
		// handling stays in place.
		final BaseApiRequest.Callback defaultCall = super.getWebOperationCallback(startNum);
		return new ToastErrorListener(getActivity()){

			@Override
			public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
				// Offset 0 replaces the list; later offsets append.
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


	@Override
	public G7BaseAdapter getListAdapter() {
		G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
		// Each TopListItem in the adapter is drawn by TopListViewHolder.
		adapter.setHolderForObject(TopListResult.TopListItem.class, TopListViewHolder.class);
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
		List resultList = ((TopListResult)result.getData()).results;		

		// A null result list counts as an empty page, so the size checks below see 0.
		if (resultList == null)
		{
			resultList = new ArrayList<>();
		}
		
		try {
			// A first-page reply also clears the adapter's footers, so nothing carries over from
			// an earlier mode.
			if(!con)
			{
				mDataArray.clear();
				mAdapter.clearItems();
				mAdapter.clearFooters();
			}
			
			preProcessData(resultList);
			
			if(!con)
			{
				mDataArray.clear();
				mAdapter.clearItems();
			}
			
			mDataArray.addAll(resultList);
			
			postProcessData(mDataArray);
			
	        mAdapter.addGroup(resultList,  getListTitle(isLoadMoreEnabled()));
	        mAdapter.notifyDataSetChanged();
			
			// The status reflects all rows held, not only this page.
			if (mDataArray.size() > 0) setListStatus(ListState.STATE_IDLE);
			else setListStatus(ListState.STATE_EMPTY, R.string.no_content);
			
			// Load-more stays on only after a full page of 20; a page of 5 turns it off.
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
			// Load-more continues from the row count, so 20 rows held give startNum 20.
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
	
	public void reloadListData(){
		// Calls loadDataList(false, false), which starts at offset 0 with the loading status, so
		// the reply replaces whatever list was shown.
		this.loadDataList(false, false);
	}
	
	public void setListType(String type){
		// Takes effect only on the next request; it does not reload the list by itself.
		this.mType = type;
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // Posts a first-page load to the main thread 100 ms after resume; exceptions inside it are
        // swallowed.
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
