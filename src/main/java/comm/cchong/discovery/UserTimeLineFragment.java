/*
 * Shows a user's timeline as a paged list with a load-more footer. initData sets the user code
 * before the view is built, then initView wires the list and adapter, posts the first page request
 * and shows the empty state in the meantime. Each reply appends items to the adapter, after which
 * preProcessData recomputes the footer and the next page number from the total item count.
 */
package comm.cchong.discovery;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CCCheckNetworkFragment;
import comm.cchong.Common.Widget.MyListView;
import comm.cchong.Common.Widget.XListViewFooter;

import app.media.upload.BaseApiRequest;
import app.userpage.ItemListRequest;
import app.userpage.TopicItem;
import app.ui.adapter.TimelineAdapter;

public class UserTimeLineFragment extends CCCheckNetworkFragment {
	public MyListView mListView;
	public TimelineAdapter mAdaptor;
	public View mRootView;
	public XListViewFooter mLoadMore;
	public TextView mFooterText;
	public View mFooterTextEx;
	/**
	 * Items requested per page; the next page number is derived by dividing the loaded count by
	 * this.
	 */
	public int mPageSize = 6;
	/**
	 * 1-based page number sent as "pages"; set to 1 in initView and recomputed by preProcessData.
	 */
	public int mPageNum = 1;
	/**
	 * Cleared when load more is tapped and set again only by preProcessData when a full last page
	 * suggests more data.
	 */
	public boolean mbLoadMoreClickable;
	public String mUserCodeStr;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		return inflater.inflate(R.layout.fragment_user_timeline, null);
	}
	
	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		initView(rootView);
		rootView.invalidate();
	}

	public void initData(String userCode) {
		mUserCodeStr = userCode;
	}



	@Override
	public void initView(View rootView) {
		super.initView(rootView);
		
		mRootView = rootView;
		
		try{
			mListView = (MyListView) findViewById(R.id.listView);
			mAdaptor = new TimelineAdapter(getActivity(), new ArrayList<TopicItem>());
			mListView.setAdapter(mAdaptor);
			mLoadMore = (XListViewFooter) findViewById(R.id.footer_load_more);
			mFooterText = (TextView) findViewById(R.id.footer_text);
			mFooterTextEx = findViewById(R.id.footer_text_ex);
	
			mLoadMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!mbLoadMoreClickable){
						return;
					}
					// Cleared before the request so repeated taps cannot send the same page twice.
					mbLoadMoreClickable = false;
					mLoadMore.setState(XListViewFooter.STATE_LOADING);
					tryGetTimeLineList();
				}
			});
			//start request
			mPageNum = 1;
			// Posted with a short delay, so preProcessData below runs first on the empty adapter
			// and shows the no-dynamic text until the reply arrives.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					tryGetTimeLineList();
				}
			}, 10);
			
			preProcessData();
		} catch (Exception e) {
		} 
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}


	/**
	 * 处理获取到的结果
	 */
	private void preProcessData() {
		ArrayList<TopicItem> listData = mAdaptor.getArrayList();
		if (listData != null && listData.size() != 0) {
			mFooterTextEx.setVisibility(View.GONE);
			final int size = listData.size();
			// A partial last page means there is no more: 10 items with a page size of 6 leave 4,
			// so the footer says no more; 12 items leave 0, so load more stays on and the next
			// page is 1 + 12/6 = 3.
			if (size % mPageSize > 0) { // 后面没有数据
				mLoadMore.setVisibility(View.GONE);
				mFooterText.setVisibility(View.VISIBLE);
				mFooterText.setText(getString(R.string.bbs_no_more));
			} else {
				mFooterText.setVisibility(View.GONE);
				mLoadMore.setVisibility(View.VISIBLE);
				mLoadMore.setState(XListViewFooter.STATE_NORMAL);
				mbLoadMoreClickable = true;
				mPageNum = 1 + size / mPageSize; // 下一页的页码
			}
			// The list height is taken from the adapter's hint after every recount.
			ViewGroup.LayoutParams params = mListView.getLayoutParams();
			params.height =  mAdaptor.getListHeightHint();
			mListView.setLayoutParams(params);
		} else {
			mLoadMore.setVisibility(View.GONE);
			mFooterText.setVisibility(View.VISIBLE);
			mFooterText.setText(getString(R.string.cc_userpage_no_dynamic));
			mFooterTextEx.setVisibility(View.VISIBLE);
		}
	}
	
	private void tryGetTimeLineList() {
		String urlStr = "http://www.health-app.example/api/do_userpage.php?Action=getTimeLineItem_v2" + "&pages=" + mPageNum + "&nums=" + mPageSize + "&username=" + Uri.encode(mUserCodeStr);
		ItemListRequest getRequest = new ItemListRequest(urlStr, new BaseApiRequest.Callback() {
			@Override
			public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
				try {

					ItemListRequest.ItemListResult res = (ItemListRequest.ItemListResult)(result.getData());

					// An empty reply for a later page only switches the footer to no more and
					// returns; an empty first page falls through to preProcessData, which shows
					// the empty-state text.
					if (!res.list.isEmpty() && res.list.size() > 0) {
						mAdaptor.addArrayListData(res.list);
						mAdaptor.notifyDataSetChanged();
					} else if (mPageNum > 1) {
						mLoadMore.setVisibility(View.GONE);
						mFooterText.setVisibility(View.VISIBLE);
						mFooterText.setText(getString(R.string.bbs_no_more));
						return;
					}
					preProcessData();

				} catch (Exception e) {
					// A reply that cannot be read ends paging and shows the no-more footer.
					e.printStackTrace();
					mLoadMore.setVisibility(View.GONE);
					mFooterText.setVisibility(View.VISIBLE);
					mFooterText.setText(getString(R.string.bbs_no_more));
				}

			}

			@Override
			public void operationExecutedFailed(BaseApiRequest request, Exception e) {
				// The footer is recomputed from what is already loaded, which turns load more back
				// on when the count is a multiple of the page size, so the user can retry.
				preProcessData();
			}
		});
		getScheduler().sendOperation(getRequest);
	}


}
