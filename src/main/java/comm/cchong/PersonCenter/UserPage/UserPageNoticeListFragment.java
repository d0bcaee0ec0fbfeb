/*
 * Pull-to-refresh list with load-more that shows the users a profile follows ("notice") or its
 * followers. The base RemoteDataList2Fragment asks getLoadDataWebOperation for a request per
 * batch, given an item offset. This class turns that offset into a page number and URL, and its
 * callback sends replies to refreshListView. That method replaces or appends items, adds a "no
 * more" footer at the end, and turns load-more on or off. initData must be called before the first
 * load.
 */
package comm.cchong.PersonCenter.UserPage;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.RemoteDataList2Fragment;
import comm.cchong.G7Annotation.Adapter.G7BaseAdapter;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import app.list.ListState;
import app.media.upload.BaseApiRequest;
import app.media.upload.ToastErrorListener;
import app.net.UserInfo;
import app.userpage.UserItem;
import app.userpage.UserListRequest;
import app.userpage.UserViewHolder;

import java.util.List;

@ContentView(id = R.layout.fragment_net_circle_user_post)
public class UserPageNoticeListFragment extends RemoteDataList2Fragment {

	/**
	 * Set by initData and read each time a request is built.
	 */
	public String mUserID;
	
	public String mType;
	
	@ViewBinding(id = R.id.refreshable_listview_progressbar_loading)
	public View mProgress;
	
	@ViewBinding(id = R.id.refreshable_no_data)
	public View mText;

	@ViewBinding(id = R.id.no_data_text)
	public TextView mNoDataText;
	
	@ViewBinding(id = R.id.input)
	public View mStartPost;
	@ViewBinding(id = R.id.input_img)
	public View mStartPostImg;
	
	public void initData(String user_id,String type){
		mUserID = user_id;
		mType = type;
	}
	
	@Override
	public void initView(View rootView) {
		super.initView(rootView);
		
		// No row dividers, and a transparent selector so tapped rows show no highlight.
		getListView().setDividerHeight(0);
		getListView().setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		
		enablePullRefresh(true);

		// First load is posted 100 ms later on the main looper; any exception it throws is
		// swallowed, leaving the list empty.
		new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				try{
					loadDataList(false,false);
					
				} catch(Exception e){
				}
			}
		}, 100);
		
	}
	
	@Override
	public boolean isPullRefreshEnabled() {
		return true;
	}

	@Override
	public boolean isLoadMoreEnabled() {
		return true;
	}
	
	@Override
	public G7BaseAdapter getListAdapter() {
		G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
		adapter.setHolderForObject(UserItem.class, UserViewHolder.class);
		return adapter;
	}

	/**
	 * Batch size 20 must agree with nums=20 and the page arithmetic in the request.
	 */
	@Override
	public int getBatchSize() {
		return 20;
	}

	@Override
	public BaseApiRequest getLoadDataWebOperation(int start, int count) {

		UserInfo ccUser = BloodApp.getInstance().getCCUser();

		// pages are 1-based, 20 items each
		int page = start / 20 + 1;
	
		String url = "";
		
		
		// Any type other than "notice", null included, fetches followers.
		if("notice".equals(mType) ){
			url = "http://www.app-host.example/api/do_userpage.php?Action=" + "getNoticeList";
		}
		else{
			url = "http://www.app-host.example/api/do_userpage.php?Action=" + "getFunList";
		}
				
				
		
		url += "&nums=20";
		// Both usernames are URL-encoded before they are appended.
		url += "&username=" + Uri.encode(ccUser.Username);
		url += "&user_id=";
		url += Uri.encode(this.mUserID);
	
		// For example, start 40 gives page 40 / 20 + 1 = 3.
		url += "&pages=" + page;
		


		return new UserListRequest(url, getWebOperationCallback(start));
	}

	/**
	 * Inflates a new footer view with no parent on each call.
	 */
	private View	getFooterView() {
		return getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_no_more, null);
	}

	/**
	 * Picks the empty-list message by list type and region, shows the empty view and hides the
	 * spinner.
	 */
	private void setNodataView(){
		
		if("notice".equals(mType)){
			if (BloodApp.getInstance().isChinaUser()) {
				mNoDataText.setText("目前还没有关注...");
			} else {
				mNoDataText.setText("null");
			}

		}
		else{
			if (BloodApp.getInstance().isChinaUser()) {
				mNoDataText.setText("目前还没有粉丝...");
			} else {
				mNoDataText.setText("null");
			}
		}
		
					
		mText.setVisibility(View.VISIBLE);
		mProgress.setVisibility(View.GONE);
	}
	
	/**
	 * Despite its name, page receives the item offset: 0 means first load or refresh, so items are
	 * replaced, and a larger offset appends. Success skips the base callback, while failure is
	 * passed on to it.
	 */
	@Override
	public BaseApiRequest.Callback getWebOperationCallback(final int page) {
		final BaseApiRequest.Callback pageGetOp = super.getWebOperationCallback(page);
		return new ToastErrorListener(getActivity()) {

			@Override
			public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
				if (page <= 0) {
					refreshListView(false, result);
				} else {
					refreshListView(true, result);
				}
			}

			@Override
			public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
				pageGetOp.operationExecutedFailed(request, ex);
			}
		};
	}
	

	/**
	 * Keeps the footer from being added twice; cleared when the list is replaced.
	 */
	public boolean mHasFooter = false;

	public void refreshListView(boolean bIsLoadMore, BaseApiRequest.Result result) {
		try {
			UserListRequest.UserListResult r = (UserListRequest.UserListResult) result.getData();

			// A status other than "success" returns with no change to the list or views.
			if (!"success".equals(r.status)) {
				return;
			}
			
			List list = r.list;

		    // For empty list
			if (list == null || list.size() == 0) {
				// An empty page after items are already shown means the end was reached: the
				// footer is added, the spinner hidden and load-more disabled.
				if (mDataArray.size() != 0) { // Add more item failed since no more!
					mAdapter.addFooter(getFooterView());
					mHasFooter = true;
					mProgress.setVisibility(View.GONE);
					enableLoadMore(false);
					mAdapter.notifyDataSetChanged();
					return;
				} else {
					// An empty first page shows the empty-list message and then falls through to
					// clear the old items.
					setNodataView();
					mText.setVisibility(View.VISIBLE);
				}
			} else {
				mText.setVisibility(View.GONE);
			}

		    preProcessData(list);
		    
			// Refresh and first load replace everything, footer included, before the new items go
			// in.
			if (!bIsLoadMore) {
				mDataArray.clear();
				mAdapter.clearItems();
				mAdapter.clearFooters();
				mHasFooter = false;
			}

		    // If the response count just less than request, then it's the last page, add footer
			if (list.size() > 0 && list.size() < getBatchSize() && !mHasFooter) {
					// A short, non-empty page is the last one: 7 items, fewer than 20, adds the
					// footer.
					mAdapter.addFooter(getFooterView());
					mHasFooter = true;
			}
	
			// mDataArray holds all loaded items and is what the empty-page check above reads.
			mDataArray.addAll(list);
			postProcessData(mDataArray);
	
		    // Add to list
			mAdapter.addGroup(list, getListTitle(isLoadMoreEnabled()));
		    mAdapter.notifyDataSetChanged();
		
			// Set list status
			if (mDataArray.size() > 0) setListStatus(ListState.STATE_IDLE);
	
			// A full page of 20 keeps load-more on; 19 turns it off.
			if (isLoadMoreEnabled()) {	
				if(list.size() < getBatchSize()){
					enableLoadMore(false);
				} else{
					enableLoadMore(true);
				}
			}

			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			// Any exception while processing the reply ends in the empty-list view.
			setNodataView();
			e.printStackTrace();
		}
	}
}
