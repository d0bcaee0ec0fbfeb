/*
 * Shows a paged list of user messages fetched from a fixed query URL with 20 items per page. The
 * skip offset is turned into a page number starting at 1. A successful response holding fewer than
 * 20 items adds a single "no more" footer, tracked by mHasFooter across appends. A response whose
 * status is not "success" leaves the list untouched.
 */
package comm.cchong.PersonCenter.MyMsg;

import android.graphics.drawable.ColorDrawable;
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
import app.message.UrlQueryRequest;
import app.message.UserMsgItem;
import app.message.UserMsgViewHolder;
import app.net.UserInfo;

import java.util.List;

@ContentView(id = R.layout.fragment_net_circle)
public class MsgUserListFragment extends RemoteDataList2Fragment {
    @ViewBinding(id = R.id.refreshable_listview_progressbar_loading)
    public View mProgress;
    @ViewBinding(id = R.id.refreshable_no_data)
    public TextView mText;

    /**
     * Stops a second footer from being added while pages are appended, and is reset by each
     * replacing load.
     */
    public boolean mHasFooter = false;

    /**
     * Inflates a new view on each call, so every footer added is a separate view.
     */
    private View getFooterView() {
        return getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_no_more, null);
    }

    /**
     * Users for whom isChinaUser is true get a Chinese text; everyone else gets the no_content
     * string.
     */
    private void setNodataView() {
        if(BloodApp.getInstance().isChinaUser())
            mText.setText("目前还没有消息...");
        else
            mText.setText(R.string.no_content);

        mText.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
    }
    @Override
    public G7BaseAdapter getListAdapter() {
        G7BaseAdapter org = new G7BaseAdapter(this.getActivity());
        org.setHolderForObject(UserMsgItem.class, UserMsgViewHolder.class);

        return org;
    }

    @Override
    public BaseApiRequest getLoadDataWebOperation(int skip, int limit) {
        UserInfo userinfo = BloodApp.getInstance().getCCUser();
        // Integer division turns the skip offset into a page number: skip 0 gives page 1, skip 20
        // gives page 2, and skip 45 gives page 3.
        int pages = skip / 20 + 1;

        String strUrl = "http://www.app-server.example/api/do_msg.php?Action=getUserMsgList";


        // The page size sent here and getBatchSize are both 20; changing one without the other
        // puts the page numbers out of step with the offsets.
        strUrl += "&nums=20";
        strUrl += "&user_id=" + userinfo.Username;
        strUrl += "&pages=" + pages;

        return new UrlQueryRequest(strUrl, getWebOperationCallback(skip));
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

    public void refreshListView(boolean isAppend, BaseApiRequest.Result result){
        try {
            UrlQueryRequest.UrlQueryResult data = (UrlQueryRequest.UrlQueryResult)result.getData();
            List<?> finalList = data.list;

            // This check runs before the status check, so the no-data text can appear even for a
            // response that fails the status test.
            if (mDataArray.size() == 0 && (finalList == null || finalList.size() == 0)) {
                setNodataView();
            } else {
                mText.setVisibility(View.GONE);
            }

            // A status other than "success" returns here, before the list, the footer or the
            // load-more state changes.
            if("success".equals(data.status)){
                if(!isAppend){
                    mHasFooter = false;
                }
                // For example, 7 items with no footer yet adds one; 0 items or a full page of 20
                // adds none.
                if(finalList.size() > 0 && finalList.size() < getBatchSize() && !mHasFooter){
                    mAdapter.addFooter(getFooterView());
                    mHasFooter = true;
                }
            }else{
                return ;
            }

            preProcessData(finalList);
            // clearFooters also removes a footer added just above, so it is added again when
            // needed. A refresh returning 5 items resets the flag, adds a footer, clears it here
            // and then adds it back.
            if(!isAppend){
                mDataArray.clear();
                mAdapter.clearItems();
                mAdapter.clearFooters();
                if(mHasFooter){
                    mAdapter.addFooter(getFooterView());
                }
            }

            mDataArray.addAll(finalList);
            postProcessData(mDataArray);
            mAdapter.addGroup(finalList, getListTitle(isLoadMoreEnabled()));

            mAdapter.notifyDataSetChanged();
            if (mDataArray.size() > 0) {
                setListStatus(ListState.STATE_IDLE);
            }

            // A page shorter than 20 turns load-more off; a full page keeps it on.
            if (isLoadMoreEnabled()) {
                if (finalList.size() < this.getBatchSize()) {
                    this.enableLoadMore(false);
                } else {
                    this.enableLoadMore(true);
                }
            }
            mAdapter.notifyDataSetChanged();
        }catch (Exception e){
            setNodataView();
            e.printStackTrace();
        }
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
    public int getBatchSize() {
        return 20;
    }
}
