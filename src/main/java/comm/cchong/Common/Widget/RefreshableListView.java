package comm.cchong.Common.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import comm.cchong.BloodAssistant.R;

/**
 * 下拉刷新
 *
 */
public class RefreshableListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * -1 means no gesture is being tracked. onTouchEvent reseeds it from the next raw Y.
	 */
	public float mLastY = -1; // save event y
	public Scroller mScroller; // used for scroll back
	public OnScrollListener mScrollListener; // user's scroll listener

	// the interface to trigger refresh and load more.
	public ListViewListener mListViewListener;

	// -- header view
	public XListViewHeader mHeaderView;
	// header view content, use it to calculate the Header's height. And hide it
	// when disable pull refresh.
	public RelativeLayout mHeaderViewContent;
	public int mHeaderViewHeight; // header view's height
	public boolean mEnablePullRefresh = true;
	public boolean mPullRefreshing = false; // is refreashing.

	// -- footer view
	public XListViewFooter mFooterView;
	public boolean mEnablePullLoad;

	// total list items, used to detect is at the bottom of listview.
	public int mTotalItemCount;

	// for mScroller, scroll back from header or footer.
	public int mScrollBack;
	public final static int SCROLLBACK_HEADER = 0;
	public final static int SCROLLBACK_FOOTER = 1;

	public final static int SCROLL_DURATION = 400; // scroll back duration
	/**
	 * When the footer's bottom margin is past this value on release, loading more starts.
	 */
	public final static int PULL_LOAD_MORE_DELTA = 50; // when pull up > 50px
	// at bottom, trigger
	// load more.

	public final static float OFFSET_RADIO = 1.8f; // pull resistance ratio

	public boolean mIsFooterReady = false;

	/**
	 * Distances summed since ACTION_DOWN. They are used to give up drags that are mostly
	 * horizontal.
	 */
	public float xDistance, yDistance, xLast, yLast;

	public float mScrollDownY = 0;
	public float mScrollMoveY = 0;

	/**
	 * Holds the adapter exactly as it was passed in. ListView's own getAdapter would return a
	 * wrapper that includes the header and footer.
	 */
	public ListAdapter mainAdapter;

	public interface ListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	public void setRefreshTime(String time) {
	}

	public RefreshableListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public boolean isScrollDown() {
		return mScrollMoveY < mScrollDownY;
	}

	public boolean isClickDown() {
		// A finger that moves less than 50px from where it went down counts as a click.
		return Math.abs(mScrollMoveY - mScrollDownY) < 50;
	}

	public RefreshableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {

		mScroller = new Scroller(context, new DecelerateInterpolator());
		// The list view needs the scroll event, and it will dispatch the event to
		// user's listener (as a proxy).
		super.setOnScrollListener(this);

		// init header view
		mHeaderView = new XListViewHeader(context);
		mHeaderViewContent = (RelativeLayout) mHeaderView
				.findViewById(R.id.xlistview_header_content);

		// init footer view
		mFooterView = new XListViewFooter(context);

		addHeaderView(mHeaderView, null, false);

		// init header height
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						mHeaderViewContent.measure(0, 0);
						mHeaderViewHeight = mHeaderViewContent.getMeasuredHeight();
						getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				});
		resetHeaderHeight();
	}

	public void setRefreshEnabled(boolean enable) {
		mEnablePullRefresh = enable;
		if (!mEnablePullRefresh) {
			// Only the content is hidden. The header view itself stays in the list.
			mHeaderViewContent.setVisibility(INVISIBLE);
			mHeaderView.hide();
		} else {
			mHeaderViewContent.setVisibility(VISIBLE);
			mHeaderView.show();
		}
	}

	public void setLoadMoreEnabled(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			// Turning loading back on clears any pending loading flag.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(0); // normal
			// both "pull up" and "click" will invoke load more.
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Once a gesture turns horizontal, its later moves are refused here and in
			// onTouchEvent. The flag is reset on UP, CANCEL or other non-move actions.
			if (!mEnabled)
				return false;

			final float curX = ev.getX();
			final float curY = ev.getY();

			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;
			// For example, 30px of horizontal against 20px of vertical movement hands the gesture
			// away.
			if (xDistance > yDistance) {
				mEnabled = false;
				return false;
			}
			mEnabled = true;
			break;
		default:
			mEnabled = true;
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	public boolean mEnabled = true;

	@Override
	public ListAdapter getAdapter() {
		return mainAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// make sure XListViewFooter is the last footer view, and only add once.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		mainAdapter = adapter;
		super.setAdapter(adapter);
	}

	public int getListViewHeight() {
		ListAdapter adapter = getAdapter();
		int height = 0;
		// Every item is built with a null convertView and measured unconstrained, plus count - 1
		// dividers. For example, 3 items of 40px with a 1px divider give 122.
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, this);
			listItem.measure(0, 0);
			height += listItem.getMeasuredHeight();
		}

		height += this.getDividerHeight() * (adapter.getCount() - 1);

		return height;
	}

	/**
	 * set the listener for refresh and load more.
	 */
	public void setOnRefreshListener(ListViewListener l) {
		mListViewListener = l;
	}

	private void invokeOnScrolling() {
		if (mScrollListener instanceof XScrollListener) {
			XScrollListener l = (XScrollListener) mScrollListener;
			l.onXScrolling(this);
		}
	}

	private void invoteOnTouch(MotionEvent ev) {
		if (mTouchListener != null) {
			mTouchListener.onTouchEvent(ev);
		}
	}

	private void updateHeaderHeight(float delta) {
		if (!mEnablePullRefresh) {
			return;
		}
		mHeaderView.setVisiableHeight((int) delta
				+ mHeaderView.getVisiableHeight());
		if (mEnablePullRefresh && !mPullRefreshing) { // 未处于刷新状态，更新箭头
			if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
				mHeaderView.setState(1); // ready
			} else {
				mHeaderView.setState(0); // normal
			}
		}
		// Keeps the list at its top so the growing header stays in view.
		setSelection(0); // scroll to top each time
	}

	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		if (height == 0) { // not visible.
			return;
		}
		// refreshing and header isn't shown fully. do nothing.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = 0; // default: scroll back to dismiss header.
		// is refreshing, just scroll back to show all the header.
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLLBACK_HEADER;
		// The y channel carries the header height. computeScroll uses mScrollBack to decide
		// whether to apply it to the header or the footer.
		mScroller.startScroll(0, height, 0, finalHeight - height,
				SCROLL_DURATION);
		// trigger computeScroll
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// The footer's pulled height is stored as its bottom margin.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			if (height > PULL_LOAD_MORE_DELTA) { // height enough to invoke load
													// more.
				mFooterView.setState(1); // ready
			} else {
				mFooterView.setState(0); // normal
			}
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();

		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin,
					SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// Blocks repeat loads until onLoadMoreComplete or setLoadMoreEnabled(true) clears the
		// flag.
		if (!mPullLoading) {
			mPullLoading = true;
			mFooterView.setState(2); // loading
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	public boolean mPullLoading;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (!mEnabled) {
			return false;
		}

		// If no DOWN arrived here, the first event seeds mLastY so its delta is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:

			mLastY = ev.getRawY();

			mScrollDownY = mScrollMoveY = ev.getY();

			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();

			mScrollMoveY = ev.getY();

			// When the first and last items are both visible, the header is checked first and
			// wins.
			if (getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisiableHeight() > 0 || (deltaY > 0))) {
				// the first item is showing, header has shown or pull down.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				invokeOnScrolling();
			} else if (getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterView.getBottomMargin() > 0 || (deltaY < 0))) {
				// last item, already pulled up or want to pull up.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// This branch handles UP, CANCEL and every other non-move action.
			mLastY = -1; // reset
			if (getFirstVisiblePosition() == 0) {
				// invoke refresh
				if (mEnablePullRefresh
						&& mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
					// Setting the flag before onRefreshStart means that call does not show the
					// header a second time.
					mPullRefreshing = true;
					mHeaderView.setState(2); // refreshing
					if (mListViewListener != null) {
						onRefreshStart();
						mListViewListener.onRefresh();
					}
				}
				// While refreshing, this scrolls the header to its full height instead of hiding
				// it.
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				// invoke load more.
				if (mEnablePullLoad
						&& mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		invoteOnTouch(ev);
		// An IllegalStateException from ListView is swallowed, and the event is reported as
		// consumed.
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return true;
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setVisiableHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
			invokeOnScrolling();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// send to user's listener
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	/**
	 * you can listen ListView.OnScrollListener or this one. it will invoke
	 * onXScrolling when header/footer scroll back.
	 */
	public interface XScrollListener extends OnScrollListener {
		public void onXScrolling(View view);
	}
	
	public interface TouchListener {
		public void onTouchEvent(MotionEvent ev);
	}

	/**
	 * Used for refreshes started in code. It shows the header but does not scroll it.
	 */
	public void onRefreshStart() {
		if (!mPullRefreshing) {
			mPullRefreshing = true;
			mHeaderView.show();
		}
	}
	public void onRefreshComplete() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}
	public void onLoadMoreComplete() {
		if (mEnablePullLoad && mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(0); // normal
		}
	}
	
	public TouchListener mTouchListener;

}
