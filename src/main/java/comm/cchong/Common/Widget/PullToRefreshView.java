/*
 * A vertical LinearLayout that places a HeaderView above its children and turns a downward drag at
 * the top of its first ScrollView child into a refresh. Once a move passes the touch slop,
 * onInterceptTouchEvent claims the gesture if the header is showing or if the finger moves down
 * while the ScrollView is at scroll 0. onTouchEvent then grows the header's visible height by 0.8
 * of each finger move. On release, a header at or past its full height starts a refresh, and a
 * partly shown header animates back to hidden. After a refresh, the caller must call
 * onRefreshComplete() to hide the header.
 */
package comm.cchong.Common.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import comm.cchong.BloodAssistant.R;

public class PullToRefreshView extends LinearLayout {
	/**
	 * 刷新监听器，头部松开触发刷新时回调
	 */
	public static interface RefreshListener {
		public void OnRefresh();
	}

	// 上拉刷新状态
	public static final int PULL_TO_REFRESH = 2;
	// 松开刷新状态
	public static final int RELEASE_TO_REFRESH = 3;
	// 刷新中状态
	public static final int REFRESHING = 4;

	// 刷新监听器
	public RefreshListener mRefreshListener;

	// 刷新的头部
	public HeaderView mHeaderView;
	// 刷新的头部内容及高度
	public RelativeLayout mHeaderViewContent;
	/**
	 * Full measured height of the header content. It is set once on the first global layout and
	 * stays 0 until then.
	 */
	public int mHeaderViewHeight;

	// 头部状态
	public int mHeaderState;
	// 触发移动事件的最小距离
	public int mTouchSlop;
	/**
	 * Raw screen Y of the last accepted move, so deltas are not skewed as the header resizes and
	 * shifts this layout.
	 */
	public int mLastMotionY;
	public ScrollView mScrollView;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 */
	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            布局属性
	 */
	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 返回头部与可视位置的差距值
	 * 
	 * @return 头部与可视区域的差距
	 */
	private int getHeaderTopMargin() {
		// Zero means the header is exactly fully shown, -mHeaderViewHeight means fully hidden, and
		// positive values mean over-pulled.
		return mHeaderView.getVisiableHeight() - mHeaderViewHeight;
	}

	/**
	 * 准备刷新
	 * 
	 * @param deltaY
	 *            手指滑动的距离
	 */
	private void headerPrepareToRefresh(int deltaY) {
		// 小幅滑动放大两倍，滑动距离按0.8倍计入
		deltaY = (Math.abs(deltaY) < 2) ? (deltaY * 2) : deltaY;
		// Moves under 2 px are doubled so the 0.8 scaling does not truncate them to nothing. A
		// delta of 1 becomes 2, then (int) 1.6 = 1, while a delta of 10 adds 8.
		int newTopMargin = (int) (0.8f * deltaY) + getHeaderTopMargin();

		// 设置头部与可视位置的差距值
		updateHeaderViewTopMargin(newTopMargin, false);
	}

	/**
	 * 刷新中
	 */
	private void headerRefreshing() {
		if (mRefreshListener != null) {
			// The state is set before the header update, so the pull/release logic there is
			// skipped and cannot overwrite REFRESHING.
			mHeaderState = REFRESHING;
			// 头部完整显示
			updateHeaderViewTopMargin(0, true);
			// 设置头部为刷新中状态
			mHeaderView.setState(2);
			// 执行刷新
			mRefreshListener.OnRefresh();
		} else
			// 如果无监听器，刷新完成
			onRefreshComplete();
	}

	/**
	 * 初始化界面及事件
	 * 
	 * @param context
	 *            上下文
	 */
	private void init(Context context) {
		// 设置为垂直布局
		setOrientation(LinearLayout.VERTICAL);

		// 初始化留动事件最小距离
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();

		// 初始化头部
		mHeaderView = new HeaderView(context);

		// 初始头部内容
		mHeaderViewContent = (RelativeLayout) mHeaderView.findViewById(R.id.xlistview_header_content);
		LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		// 添加头部视图
		addView(mHeaderView, params);

		ViewTreeObserver observer = mHeaderView.getViewTreeObserver();

		// 添加观察头部大小改变后，获取头部的内容及高度
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// 获取头部高度
				mHeaderViewContent.measure(0, 0);
				// measure(0, 0) asks for the unspecified size in both directions. The listener
				// then removes itself, so the height is read only once.
				mHeaderViewHeight = mHeaderViewContent.getMeasuredHeight();
				// 移除监听
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	/**
	 * 获取滑动子视图
	 */
	private void initScrollView() {
		View scrollView = null;

		// Takes the first direct ScrollView child. mScrollView stays null when there is none.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);

			if (!(child instanceof ScrollView))
				continue;

			scrollView = child;
			break;
		}
		// 获取滑动子视图
		mScrollView = (ScrollView) scrollView;
	}

	/**
	 * 判断滚动的是否为刷新头部视图
	 * 
	 * @param deltaY
	 *            滑动的距离
	 * @return 是否为刷新头部视图在滚动
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		if (this.mScrollView == null)
			initScrollView();
		// Claims the gesture when the header is already showing, in either direction, or when a
		// downward pull starts with the ScrollView at its top.
		if ((this.mHeaderView.getVisiableHeight() > 0)
				|| ((deltaY > 0) && (this.mScrollView != null)
						&& (this.mScrollView.getScrollY() == 0)))
			// 如果局部滚动视图没有滚动
			return true;

		return false;
	}

	/**
	 * 更新头部顶部距离
	 * 
	 * @param margin
	 *            顶部距离与可视位置的差距值
	 * @param animate
	 *            是否以动画滚动到目标高度
	 */
	private void updateHeaderViewTopMargin(int margin, boolean animate) {
		// 获取可视高度
		int height = mHeaderViewHeight + margin;

		if (mHeaderState != REFRESHING) {
			// Example: with a header height of 100 and a margin of 20, the visible height is 120,
			// so the state becomes RELEASE_TO_REFRESH. A margin of 0 or less keeps
			// PULL_TO_REFRESH.
			if (height > mHeaderViewHeight) {
				// 设置头部为超越头部高度的状态
				mHeaderView.setState(1);
				// 设置头部状态为松开刷新状态
				mHeaderState = RELEASE_TO_REFRESH;
			} else {
				// 设置头部为普通状态
				mHeaderView.setState(0);
				// 设置头部状态为上拉刷新状态
				mHeaderState = PULL_TO_REFRESH;
			}
		}

		if (animate)
			// 有动画效果
			this.mHeaderView.animateToHeight(
					this.mHeaderView.getVisiableHeight(), this.mHeaderViewHeight
							+ margin);
		else
			// 直接设置最新的高度
			this.mHeaderView.setVisiableHeight(this.mHeaderViewHeight + margin);
	}

	/**
	 * 布局加载完成后获取滑动视图
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// 初始化滑动视图
		initScrollView();
	}

	/**
	 * 拦截事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int rawY = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int deltaY = rawY - mLastMotionY;
			// 如果移动距离大于触发移动事件的最小距离
			if (Math.abs(deltaY) > mTouchSlop) {
				// 设置头部的上次移动的位置
				mLastMotionY = rawY;
				// 返回头部视图是否在滚动
				return isRefreshViewScroll(deltaY);
			}
			break;
		case MotionEvent.ACTION_DOWN:
			// 设置头部的上次移动的位置
			mLastMotionY = rawY;
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 刷新完成后的事件
	 */
	public void onRefreshComplete() {
		// 设置头部顶部距离
		updateHeaderViewTopMargin(-mHeaderViewHeight, true);
		// 头部恢复普通状态
		mHeaderView.setState(0);
		// 上拉头部相关状态
		mHeaderState = PULL_TO_REFRESH;
	}

	/**
	 * 触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int rawY = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// 当前移动距离
			int fingerDelta = rawY - mLastMotionY;
			// 设置头部的上次移动的位置
			mLastMotionY = rawY;

			// 准备刷新
			headerPrepareToRefresh(fingerDelta);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 已在刷新，继续滚动
			if (mHeaderState == REFRESHING) {
				// While refreshing, a header pulled to or past full height is animated back to
				// exactly full height rather than hidden.
				if (getHeaderTopMargin() >= 0) {
					updateHeaderViewTopMargin(0, true);
				}
			} else {// 不在刷新的时候
				// 获取头部顶部距离
				int currentHeaderVisiableHeight = getHeaderTopMargin();
				// At or past full height a refresh starts, and a partly shown header animates
				// away. A fully hidden header (margin -mHeaderViewHeight) is left alone.
				if (currentHeaderVisiableHeight >= 0)
					// 刷新中
					headerRefreshing();
				else if ((currentHeaderVisiableHeight < 0)
						&& (currentHeaderVisiableHeight > -mHeaderViewHeight)) {
					// 头部隐藏
					updateHeaderViewTopMargin(-mHeaderViewHeight, true);
				}
			}
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 控制头部显示高度的滚动器
	 * 
	 */
	public class HeaderView extends XListViewHeader {
		// 控制总耗时
		public static final int DURATION = 400;
		public Scroller mScroller;

		public HeaderView(Context context) {
			super(context);
			initScroller();
		}

		public HeaderView(Context context, AttributeSet attrs) {
			super(context, attrs);
			initScroller();
		}

		private void initScroller() {
			mScroller = new Scroller(getContext());
		}

		public void animateToHeight(int startHeight, int targetHeight) {
			// Only the Y value scrolls, by the difference between the two heights: going from 150
			// to 100 gives a delta of -50 over DURATION ms.
			mScroller.startScroll(0, startHeight, 0, targetHeight - startHeight,
					DURATION);
			invalidate();
		}

		@Override
		public void computeScroll() {
			// Called during each draw. Each step copies the scroller's Y into the visible height
			// and schedules another frame until the scroll ends.
			if (this.mScroller.computeScrollOffset()) {
				PullToRefreshView.this.mHeaderView.setVisiableHeight(this.mScroller
						.getCurrY());

				postInvalidate();
			}
			super.computeScroll();
		}
	}

	/**
	 * 设置刷新监听器
	 * 
	 * @param listener
	 *            刷新监听器
	 */
	public void setOnRefreshListener(RefreshListener listener) {
		mRefreshListener = listener;
	}

}
