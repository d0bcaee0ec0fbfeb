/*
 * Shows a paged news feed, 10 items per page, with feed ads mixed in. A load starts 100 ms after
 * every onResume. Each successful response usually fetches ads first and then calls
 * refreshListView. That method wraps news items and cached ads as FeedItem objects, interleaves
 * them, and replaces or appends the adapter's rows. Food mode switches the request type.
 */
package comm.cchong.BBS.News;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.RemoteDataList2Fragment;
import comm.cchong.G7Annotation.Adapter.G7BaseAdapter;
import comm.cchong.G7Annotation.Annotation.ContentView;

import app.ads.AdSdkHelper;
import app.news.TopicListRequest;
import app.news.FoodsListRequest;
import app.news.FeedItem;
import app.news.FeedItemViewHolder;
import app.news.NewsResponse;
import app.forum.TopicListResult;
import app.media.upload.ToastErrorListener;
import app.media.upload.BaseApiRequest;
import app.list.ListState;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.fragment_bbs_list_home)
public class NewsListFragment extends RemoteDataList2Fragment {

	/**
	 * Category id sent with TopicListRequest. It is not used when mbFoodMode is set, because
	 * FoodsListRequest takes only the start offset.
	 */
	public int mInfoID = 1;
	public boolean mbFoodMode = false;
	public void setInfoID(int InfoID) {
		mInfoID = InfoID;
	}

	@Override
	public int getBatchSize() {
		return 10;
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
	public BaseApiRequest getLoadDataWebOperation(int startNum, int maxNum) {
		if(mbFoodMode)
		{
			return new FoodsListRequest(startNum, getWebOperationCallback(startNum));
		}
		return new TopicListRequest(mInfoID, startNum, getWebOperationCallback(startNum));
	}

	@Override
	public BaseApiRequest.Callback getWebOperationCallback(final int start) {
		final BaseApiRequest.Callback baseCallback = super
				.getWebOperationCallback(start);
		return new ToastErrorListener(getActivity()) {
			@Override
			public void operationExecutedSuccess(BaseApiRequest request,
					BaseApiRequest.Result result) {
				// When isKeyVersionChecking returns false, ads are fetched first and the ad
				// listener refreshes the list. When it returns true, the list refreshes directly
				// with no ad request.
				if (!BloodApp.getInstance().isKeyVersionChecking()) {
					loadHotTopicListAd(start > 0, result);
				} else {
					if (start <= 0) {
						refreshListView(false, result);
					} else {
						refreshListView(true, result);
					}
				}
			}

			@Override
			public void operationExecutedFailed(BaseApiRequest request,
					Exception ex) {
				baseCallback.operationExecutedFailed(request, ex);
			}
		};
	}

	@Override
	public G7BaseAdapter getListAdapter() {
		G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
		adapter.setHolderForObject(FeedItem.class, FeedItemViewHolder.class);
		return adapter;
	}

	@Override
	public void initView(View rootView) {
		super.initView(rootView);
		getListView().setDividerHeight(0);
		getListView().setSelector(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));
		enablePullRefresh(true);

		// The ad cache starts empty and the ad loader is created here, so loadHotTopicListAd and
		// refreshListView rely on initView having run.
		mBaiduCache = new ArrayList<>();
		mTTAdNative = AdSdkHelper.get().createAdNative(getContext());
	}

	/**
	 * Called from onResume, so the list reloads from the first page each time the fragment
	 * resumes.
	 */
	private void reloadData() {
		Handler handler = new Handler(getActivity().getMainLooper());
		handler.postDelayed(new Runnable() {
			public void run() {
				try {
					loadDataList(false, false);
				} catch (Exception e) {
				}
			}
		}, 100);

	}
	private View getFooterView() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.cell_bbs_list_no_more, null);
		return view;
	}

	private View getHeaderView(List data) {
		LinearLayout headerView = (LinearLayout) getActivity()
				.getLayoutInflater().inflate(R.layout.cell_bbs_header_container,
						null);
		return headerView;
	}

	public TTAdNative mTTAdNative = null;
	public void loadHotTopicListAd(final boolean keepData, final BaseApiRequest.Result result) {
		// feed ads mixed into the news list
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId("YOUR_AD_SLOT_ID")
				.setSupportDeepLink(true)
				.setImageAcceptedSize(640, 480)
				.setAdCount(3)
				.build();
		// Both callbacks end in refreshListView with the same keepData and result, so an ad
		// failure never blocks the news list.
		mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
			@Override
			public void onError(int i, String s) {
				refreshListView(keepData, result);
			}

			@Override
			public void onFeedAdLoad(List<TTFeedAd> ads) {
				// An empty ad list keeps the previously cached ads; a non-empty one replaces them.
				if (ads.size() > 0) {
					mBaiduCache.clear();
					mBaiduCache = ads;
				}
				refreshListView(keepData, result);
			}
		});
	}

	public List<TTFeedAd> mBaiduCache;

	@Override
	public void onDestroy() {
		if (mBaiduCache != null) {
			mBaiduCache.clear();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		reloadData();
	}

	public void refreshListView(boolean keepData, BaseApiRequest.Result result) {
		try {
			NewsResponse resp = (NewsResponse) result.getData();
			ArrayList<Object> objects = new ArrayList<>();
			for (int i = 0; i < resp.results.size(); i++) {
				FeedItem item = new FeedItem();
				item.is_baidu = false;
				item.news= resp.results.get(i);
				objects.add(item);
			}

			// place an ad after the first item and then after every fourth one
			for (int i = 0; i < mBaiduCache.size(); i++) {
				FeedItem item = new FeedItem();
				item.is_baidu = true;
				item.response= mBaiduCache.get(i);
				// Insert positions are counted in the growing list. With 10 news items and 3 ads,
				// ads land at positions 1, 5 and 9, leaving three news items between ads. A
				// position at or past the current size is skipped, so a single news item gets no
				// ad.
				int index = 1 + i * 4;
				if (index < objects.size()) {
					objects.add(index, item);
				}
			}

			preProcessData(objects);

			getHeaderView(objects);

			// Replacing the list also removes the no-more footer, which is added again below if
			// this page is short.
			if (keepData == false) {
				mDataArray.clear();
				mAdapter.clearItems();
				mAdapter.clearFooters();
			}
			mDataArray.addAll(objects);
			postProcessData(mDataArray);
			mAdapter.addGroup(objects, getListTitle(isLoadMoreEnabled()));
			// try to notify data set changing.
			mAdapter.notifyDataSetChanged();
			// then load status.
			if (mDataArray.size() > 0) {
				setListStatus(ListState.STATE_IDLE);
			} else {
				setListStatus(ListState.STATE_IDLE);
				// Fake item...
				TopicListResult.TopicItem fake = new TopicListResult.TopicItem();
				fake.isFake = true;
				ArrayList<TopicListResult.TopicItem> fakeData = new ArrayList<TopicListResult.TopicItem>();
				fakeData.add(fake);
				mDataArray.addAll(fakeData);
			}

			if (isLoadMoreEnabled()) {
				// Paging is decided by the count of news items, without ads. Fewer than 10 adds
				// the footer and stops load-more.
				if (resp.results.size() < getBatchSize()) {
					mAdapter.addFooter(getFooterView());
					enableLoadMore(false);
				} else {
					enableLoadMore(true);
				}
			}

			mAdapter.notifyDataSetChanged();
			
		} catch (Exception ex) {
			// If building the rows fails at any step, the adapter is just told to redraw what it
			// already holds.
			mAdapter.notifyDataSetChanged();
		}
	}


	public void setFoodMode(boolean bFood) {
		mbFoodMode = bFood;
	}
}
