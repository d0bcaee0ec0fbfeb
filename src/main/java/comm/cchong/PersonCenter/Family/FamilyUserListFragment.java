/*
 * Lists the signed-in user's family members. initView posts the first load to the main looper 100
 * ms later; the base class then asks getLoadDataWebOperation for a request, whose callback hands
 * the response to refreshListView. refreshListView replaces the list when skip is 0 or less and
 * appends otherwise, but because load-more is off here, each load is expected to replace the list.
 */
package comm.cchong.PersonCenter.Family;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.RemoteDataList2Fragment;
import comm.cchong.G7Annotation.Adapter.G7BaseAdapter;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import app.family.FamilyListRequest;
import app.family.FamilyMember;
import app.family.FamilyMemberViewHolder;
import app.list.ListState;
import app.media.upload.BaseApiRequest;
import app.media.upload.ToastErrorListener;
import app.net.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Family members of the current user, with pull-to-refresh. The whole list is fetched in one request.
 */
@ContentView(id = R.layout.fragment_net_circle)
public class FamilyUserListFragment extends RemoteDataList2Fragment {
	@ViewBinding(id = R.id.gendor_circle_whole_module_fl)
	public FrameLayout mWholeModuleView;
	/**
	 * Hidden as soon as any response is applied to the list.
	 */
	@ViewBinding(id = R.id.refreshable_listview_progressbar_loading)
	public View mProgress;
    /**
     * Shown only when the list held and the newly received list are both empty.
     */
    @ViewBinding(id = R.id.refreshable_no_data)
	public TextView mText;
	
	private View getFooterView() {
		return getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_list_no_more, null);
	}

	/**
	 * Each FamilyMember item is drawn by a FamilyMemberViewHolder.
	 */
	@Override
	public G7BaseAdapter getListAdapter() {
		G7BaseAdapter org = new G7BaseAdapter(this.getActivity());
		org.setHolderForObject(FamilyMember.class, FamilyMemberViewHolder.class);		
        return org;
	}

	@Override
	public BaseApiRequest getLoadDataWebOperation(int skip, int limit) {
		UserInfo userinfo = BloodApp.getInstance().getCCUser();
		return new FamilyListRequest(userinfo.Username, getWebOperationCallback(skip));
	}

	@Override
	public BaseApiRequest.Callback getWebOperationCallback(final int skip) {
		final BaseApiRequest.Callback superCallback = super.getWebOperationCallback(skip);
		return new ToastErrorListener(getActivity()) {

			@Override
			public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
				if(skip<=0){
					refreshListView(false, result);
				}else{
					refreshListView(true, result);
				}
			}
			@Override
			public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
				superCallback.operationExecutedFailed(request, ex);
			}
		};
	}
	
	@Override
	public void initView(View rootView) {
		super.initView(rootView);
		getListView().setDividerHeight(0);

		// 不要默认点击效果
		getListView().setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		this.enablePullRefresh(true);

		// The Handler is bound to the main looper, so loadDataList runs on the UI thread 100 ms
		// after the view is set up; any exception from it is ignored.
		Handler h = new Handler(getActivity().getMainLooper());
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					loadDataList(false, false);
				} catch (Exception e) {

				}
			}
		}, 100);
	}

	/**
	 * There is no try here, so a result whose data is not a FamilyListResult throws from the cast.
	 */
	public void refreshListView(boolean isAppend, BaseApiRequest.Result result){

		FamilyListRequest.FamilyListResult data = (FamilyListRequest.FamilyListResult)result.getData();
		// A null list becomes an empty one, so the size, preProcessData and addAll calls below all
		// have a list to work on.
		List<?> finalList = data.list != null ? data.list : new ArrayList<Object>();
		
		// This check runs before the clear below, so it still counts the items left from the
		// previous load.
		if (mDataArray.size() == 0 && (finalList == null || finalList.size() == 0)) {
			// Only users for whom isChinaUser is true get this text; everyone else sees the
			// layout's own text.
			if (BloodApp.getInstance().isChinaUser())
				mText.setText("还没有亲友，快添加亲友吧");

			mText.setVisibility(View.VISIBLE);
		} else {
			mText.setVisibility(View.GONE);
		}

		mProgress.setVisibility(View.GONE);
		
		preProcessData(finalList);
		if(!isAppend){
			// Replacing means the held data, the adapter rows and the footers are all reset before
			// the new list goes in.
			mDataArray.clear();
			mAdapter.clearItems();
			mAdapter.clearFooters();
		}

		mDataArray.addAll(finalList);
		postProcessData(mDataArray);
		// The group title comes from getListTitle(false), since load-more is disabled in this
		// fragment.
		mAdapter.addGroup(finalList, getListTitle(isLoadMoreEnabled()));

		mAdapter.notifyDataSetChanged();
		if (mDataArray.size() > 0) {
			setListStatus(ListState.STATE_IDLE);
		}

		// isLoadMoreEnabled returns false here, so this batch-size check is skipped in this class.
		if (isLoadMoreEnabled()) {
			if (finalList.size() < this.getBatchSize()) {
				this.enableLoadMore(false);
			} else {
				this.enableLoadMore(true);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean isPullRefreshEnabled() {
		return true;
	}

	@Override
	public boolean isLoadMoreEnabled() {
		return false;
	}
	
	@Override
	public int getBatchSize() {
		return 20;
	}


}
