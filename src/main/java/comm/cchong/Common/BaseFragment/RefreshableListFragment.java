/*
 * List fragment that shows one of four states: idle, loading, error or empty. Idle shows the list;
 * the others hide it and show a custom view for that state, or else a shared default placeholder
 * with spinner, icon and tip. Pull-to-refresh and load-more from the list view go to the
 * ListRequestListener, and a ListStatusListener hears each state change. Custom views set before
 * the root exists are attached in initView, later ones directly by replaceView, and once all three
 * exist the default placeholder is removed from the layout.
 */
package comm.cchong.Common.BaseFragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.RefreshableListView;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import app.list.ListState;
import app.list.ListStatusListener;
import app.list.ListRequestListener;

@ContentView(id = R.layout.fragment_refreshable_listview_demo)
public class RefreshableListFragment extends CCCheckNetworkFragment implements RefreshableListView.ListViewListener {

    @ViewBinding(id = R.id.refreshable_listview_listview)
    public RefreshableListView mListView;

    /**
     * Shared placeholder for the loading, error and empty states; it becomes null once all three
     * custom views are set.
     */
    @ViewBinding(id = R.id.refreshable_listview_layout_loading)
    public View mDefaultLoadingView;
    @ViewBinding(id = R.id.refreshable_listview_progressbar_loading)
    public ProgressBar mProgressBar;
    @ViewBinding(id = R.id.refreshable_listview_imageview_error)
    public ImageView mErrorIcon;
    @ViewBinding(id = R.id.refreshable_listview_textview_tip)
    public TextView mTipView;

    /**
     * Custom state views; null means that state uses the default placeholder.
     */
    public View mLoadingView;
    public View mErrorView;
    public View mEmptyView;

    /**
     * Drawables for the default placeholder's icon in the error and empty states; the setters
     * change them for later state changes.
     */
    public int mErrorIconRes = R.drawable.fail_icon;
    public int mEmptyIconRes = R.drawable.empty_icon;

    /**
     * Starts null, so the first setListStatus call always applies.
     */
    public ListState mStatus;

    public ListStatusListener mOnStatusChangeListener;
    public ListRequestListener mOnRequestDataListener;

    public RefreshableListView getListView() {
        return mListView;
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    public ListState getStatus() {
        return mStatus;
    }

    @Override
    public void initView(View pRoot) {
        super.initView(pRoot);
        // Custom views set before the view existed were not attached by replaceView, so they are
        // added to the root here.
        mListView.setOnRefreshListener(this);
        if (mEmptyView != null) {
            ((ViewGroup) pRoot).addView(mEmptyView);
        }
        if (mErrorView != null) {
            ((ViewGroup) pRoot).addView(mErrorView);
        }
        if (mLoadingView != null) {
            ((ViewGroup) pRoot).addView(mLoadingView);
        }
    }

    public void enablePullRefresh(boolean pEnabled) {
        getListView().setRefreshEnabled(pEnabled);
    }

    public void enableLoadMore(boolean pEnabled) {
        getListView().setLoadMoreEnabled(pEnabled);
    }

    @Override
    public void onRefresh() {
        // A ListRequestListener must be set before the list can trigger a refresh or load more.
        mOnRequestDataListener.onRequestRefresh();
    }

    @Override
    public void onLoadMore() {
        mOnRequestDataListener.onRequestLoadMore();
    }

    public void setErrorIconRes(int pRes) {
        mErrorIconRes = pRes;
    }

    public void setEmptyIconRes(int pRes) {
        mEmptyIconRes = pRes;
    }

    public void setErrorView(View pView) {
        mErrorView = replaceView(mErrorView, pView);
        removeDefaultView();
    }

    public void setErrorView(int pRes) {
        // Inflated with no parent so replaceView can attach it to the root.
        this.setErrorView(getActivity().getLayoutInflater().inflate(pRes, null));
    }

    public void setEmptyView(View pView) {
        mEmptyView = replaceView(mEmptyView, pView);
        removeDefaultView();
    }

    public void setEmptyView(int pRes) {
        this.setEmptyView(getActivity().getLayoutInflater().inflate(pRes, null));
    }

    public void setLoadingView(View pView) {
        mLoadingView = replaceView(mLoadingView, pView);
        removeDefaultView();
    }

    public void setLoadingView(int pRes) {
        this.setLoadingView(getActivity().getLayoutInflater().inflate(pRes, null));
    }

    public void setListStatus(ListState pStatus) {
        this.setListStatus(pStatus, null);
    }

    public void setListStatus(ListState pStatus, int pResId) {
        this.setListStatus(pStatus, getAppContext().getString(pResId));
    }

    public void setListStatus(ListState pStatus, String pTip) {
        // A repeated status only ends a pending load-more and returns, without updating the tip or
        // notifying the listener; for example, idle after a page append leaves the list as is.
        if (mStatus == pStatus) {
            getListView().onLoadMoreComplete();
            return;
        }
        mStatus = pStatus;
        switch (mStatus) {
            case STATE_IDLE:
                this.showView(mListView);

                this.hideView(mErrorView);
                this.hideView(mEmptyView);
                this.hideView(mLoadingView);
                this.hideView(mDefaultLoadingView);

                // Both the refresh and load-more indicators are stopped on every state change.
                getListView().onRefreshComplete();
                getListView().onLoadMoreComplete();
                break;
            case STATE_LOADING:
                this.hideView(mListView);

                this.hideView(mErrorView);
                this.hideView(mEmptyView);
                this.showView(mLoadingView);

                // The default placeholder shows only when no custom loading view is set; it shows
                // the spinner and tip, hides the icon and is not clickable.
                if (mLoadingView == null) {
                    this.showView(mDefaultLoadingView);
                    this.showView(mProgressBar);
                    this.hideView(mErrorIcon);

                    this.showView(mTipView);
                    this.setTip(pTip);

                    mDefaultLoadingView.setOnClickListener(null);
                } else {
                    this.hideView(mDefaultLoadingView);
                }

                getListView().onRefreshComplete();
                getListView().onLoadMoreComplete();
                break;
            case STATE_ERROR:
                this.hideView(mListView);

                this.showView(mErrorView);
                this.hideView(mEmptyView);
                this.hideView(mLoadingView);

                // The default error placeholder shows the error icon and tip, and tapping it
                // retries.
                if (mErrorView == null) {
                    this.showView(mDefaultLoadingView);
                    this.hideView(mProgressBar);
                    this.showView(mErrorIcon);
                    mErrorIcon.setImageResource(mErrorIconRes);

                    this.showView(mTipView);
                    this.setTip(pTip);

                    mDefaultLoadingView.setOnClickListener(mOnErrorViewClickListener);
                } else {
                    this.hideView(mDefaultLoadingView);
                }

                getListView().onRefreshComplete();
                getListView().onLoadMoreComplete();
                break;
            case STATE_EMPTY:
                this.hideView(mListView);

                this.hideView(mErrorView);
                this.showView(mEmptyView);
                this.hideView(mLoadingView);

                if (mEmptyView == null) {
                    this.showView(mDefaultLoadingView);
                    this.showView(mErrorIcon);
                    // The empty state reuses the error icon view, with the empty drawable.
                    mErrorIcon.setImageResource(mEmptyIconRes);
                    this.hideView(mProgressBar);

                    this.showView(mTipView);
                    this.setTip(pTip);

                    mDefaultLoadingView.setOnClickListener(null);
                } else {
                    this.hideView(mDefaultLoadingView);
                }

                getListView().onRefreshComplete();
                getListView().onLoadMoreComplete();
                break;
        }
        // Notified after the views change, with the same tip that was shown.
        if (mOnStatusChangeListener != null) {
            mOnStatusChangeListener.onListStatusChange(mStatus, pTip);
        }
    }

    public void setOnStatusChangeListener(ListStatusListener pL) {
        mOnStatusChangeListener = pL;
    }

    public void setOnRequestDataListener(ListRequestListener pL) {
        mOnRequestDataListener = pL;
    }

    private void removeDefaultView() {
        // Removed only when all three custom views exist; the default references are then nulled,
        // and showView, hideView and setTip ignore null views.
        if (mLoadingView != null && mErrorView != null && mEmptyView != null
                && mDefaultLoadingView != null) {
            ((ViewGroup) mDefaultLoadingView.getParent())
                    .removeView(mDefaultLoadingView);

            mDefaultLoadingView = null;
            mProgressBar = null;
            mTipView = null;
        }
    }

    private View replaceView(View pNow, View pNew) {
        // Replacing a view with itself keeps it attached as is.
        if (pNow == pNew) {
            return pNew;
        }
        if (pNow != null && pNow.getParent() != null) {
            ((ViewGroup) pNow.getParent()).removeView(pNow);
        }
        // The root must be a RelativeLayout; before it exists, the new view is only stored and
        // initView attaches it.
        if (getView() != null) {
            ((RelativeLayout) getView()).addView(pNew);
        }
        return pNew;
    }

    private void hideView(View v) {
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    private void showView(View v) {
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
    }

    private void setTip(String s) {
        if (mTipView != null) {
            mTipView.setText(s);
        }
    }

    public View.OnClickListener mOnErrorViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Status goes to loading first, so the placeholder changes before the refresh request
            // is sent.
            RefreshableListFragment.this.setListStatus(ListState.STATE_LOADING);
            mOnRequestDataListener.onRequestRefresh();
        }

    };
}
