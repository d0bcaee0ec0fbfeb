/*
 * Shows a paged list of the user's messages of one type, chosen by mMsgType, which defaults to
 * "tongzhi". initView posts the first load 100 ms later; each page is requested with its skip
 * offset, and refreshListView replaces the list for skip 0 or less and appends otherwise. Every
 * "unread" item in a received page triggers its own mark-read request before the page is shown.
 * Load-more stays on while pages come back full at 20 items. The text shown for an empty list
 * depends on the message type and the app language.
 */
package comm.cchong.PersonCenter.MyMsg;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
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
import app.media.upload.RequestManager;
import app.media.upload.ToastErrorListener;
import app.message.MsgItem;
import app.message.MsgListRequest;
import app.message.MsgViewHolder;
import app.account3.UrlQueryOperation;
import app.net.UserInfo;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.fragment_net_circle_timeline)
public class MsgListFragment extends RemoteDataList2Fragment {
    @ViewBinding(id = R.id.refreshable_listview_progressbar_loading)
    public View mProgress;
    @ViewBinding(id = R.id.refreshable_no_data)
    public TextView mText;

    /**
     * Should be set through setMsgType before the delayed first load runs, so the first request
     * already uses the intended type.
     */
    public String mMsgType = "tongzhi";

    /**
     * Only the three known types get a Chinese text, and only when the language is Chinese; every
     * other case falls back to the no_content string.
     */
    private String getStringByType() {
        if (BloodApp.getInstance().isLanguageCN()) {
            if ("tixing".equals(mMsgType)) {
                return "暂时没有提醒哦";
            } else if ("shixin".equals(mMsgType)) {
                return "还没有小伙伴私信你哦";
            } else if ("tongzhi".equals(mMsgType)) {
                return "暂时没有通知哦";
            }
        }

        return getString(R.string.no_content);
    }

    /**
     * Sends one request per unread message; for example, a page of 5 items with 2 marked "unread"
     * sends 2 requests. The local items keep their "unread" status.
     */
    private void setMsgListRead(ArrayList<MsgItem> msgList) {
        if(msgList==null) return ;
        if(msgList.size()==0) return ;

        for(int i=0;i<msgList.size();i++){
            MsgItem msg = msgList.get(i);
            if("unread".equals(msg.msg_status)){
                setMsgReaded(msg.msg_id);
            }
        }
    }

    /**
     * An empty id is skipped. Each call creates its own RequestManager, and the success handler
     * only casts the response and changes nothing on screen.
     */
    private void setMsgReaded(String msg_id){
        if(TextUtils.isEmpty(msg_id)) return ;

        ToastErrorListener listener = new ToastErrorListener(getActivity()){
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                UrlQueryOperation.ApiResponse data = (UrlQueryOperation.ApiResponse)result.getData();
            }

        };

        String strUrl = "http://www.app-server.example/api/do_msg.php?Action=setMsgReaded&msg_id="+msg_id;
        UrlQueryOperation fQ = new UrlQueryOperation(strUrl, listener);
        RequestManager manager = new RequestManager(getActivity());
        manager.sendOperation(fQ);
    }

    /**
     * Hides the loading indicator and shows the type-specific empty text.
     */
    private void setNodataView() {
        mProgress.setVisibility(View.GONE);

        mText.setText(getStringByType());
        mText.setVisibility(View.VISIBLE);
    }
    @Override
    public G7BaseAdapter getListAdapter() {
        G7BaseAdapter org = new G7BaseAdapter(this.getActivity());
        org.setHolderForObject(MsgItem.class, MsgViewHolder.class);
        return org;
    }

    @Override
    public BaseApiRequest getLoadDataWebOperation(int skip, int limit) {
        UserInfo userinfo = BloodApp.getInstance().getCCUser();
        // The skip offset goes both to the request and to the callback, so the same value picks
        // the page and decides between replacing and appending.
        return new MsgListRequest(userinfo.Username, mMsgType, skip, getWebOperationCallback(skip));
    }

    @Override
    public BaseApiRequest.Callback getWebOperationCallback(final int skip) {
        final BaseApiRequest.Callback superCallback = super.getWebOperationCallback(skip);
        return new ToastErrorListener(getActivity()) {

            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                if (skip <= 0) {
                    refreshListView(false, result);
                } else {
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
        // Runs loadDataList on the main thread 100 ms after the view is set up; any exception from
        // it is ignored.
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
     * The whole body is inside the try. A null list is allowed through the checks and throws at
     * the latest at addAll; by then a replacing load has already cleared the old items, so the
     * catch ends with an empty list and the no-data view.
     */
    public void refreshListView(boolean isAppend, BaseApiRequest.Result result) {

        try {
            MsgListRequest.MsgListResult data = (MsgListRequest.MsgListResult) result.getData();
            List<?> finalList = data.list;

            // Marking the items as read happens as soon as the page arrives, before it is added to
            // the list.
            setMsgListRead(data.list);

            // Counts the items left from before the clear below, so on an append an empty page
            // does not bring up the no-data text.
            if (mDataArray.size() == 0 && (finalList == null || finalList.size() == 0)) {
                setNodataView();
            } else {
                mText.setVisibility(View.GONE);
            }

            preProcessData(finalList);
            if (!isAppend) {
                mDataArray.clear();
                mAdapter.clearItems();
                mAdapter.clearFooters();
            }

            mDataArray.addAll(finalList);
            postProcessData(mDataArray);
            mAdapter.addGroup(finalList, getListTitle(isLoadMoreEnabled()));

            mAdapter.notifyDataSetChanged();
            if (mDataArray.size() > 0) {
                setListStatus(ListState.STATE_IDLE);
            }

            // A full page of 20 keeps load-more on; a shorter one, such as 7 items, turns it off
            // because no further page is expected.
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

    /**
     * Changes only the type used by later requests; items already loaded stay in the list.
     */
    public void setMsgType(String type) {
        mMsgType = type;
    }
}
