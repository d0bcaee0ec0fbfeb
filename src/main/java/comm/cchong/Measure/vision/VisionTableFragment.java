/*
 * Hosts an EyeTable under a draggable overlay view (topMask). Views are bound in onViewCreated, so
 * mRootView and mGuideGroup are set before onStart runs. onStart puts the overlay at the right
 * edge; on API 11 and above, after 100 ms, it animates the overlay's top margin down to near the
 * bottom over 2 s. The touch listener drags the overlay inside the root bounds and, on release,
 * passes the raw Y position to the EyeTable.
 */
package comm.cchong.Measure.vision;

import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;

public class VisionTableFragment extends CCCheckFragment {
    public EyeTable mEyeTable;
    public View mGuideGroup;
    public View mRootView;

    @Override
    public void initView(View view) {
        mRootView = view;

        mGuideGroup = findViewById(R.id.topMask);
        mEyeTable = (EyeTable)findViewById(R.id.vision_value_table);

        mGuideGroup.setOnTouchListener(mTouchListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_vision_table_measure, null);
    }

    @Override
    public void onStart() {
        super.onStart();

        // 更新悬浮窗最初位置
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mGuideGroup.getLayoutParams();
        // Left margin keeps a 10 px gap from the right edge, e.g. root 1080 wide and overlay 200
        // wide gives 870. Older APIs place it at the bottom at once; newer ones start at the top
        // because the animation moves it down.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            params.leftMargin = mRootView.getWidth() - mGuideGroup.getWidth() - 10;
            params.topMargin = mRootView.getHeight() - mGuideGroup.getHeight() - 10;
            mGuideGroup.setLayoutParams(params);
        } else {
            params.leftMargin = mRootView.getWidth() - mGuideGroup.getWidth() - 10;
            params.topMargin = 0;
            mGuideGroup.setLayoutParams(params);
        }


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    return;
                }

                // Animates the top margin from 0 to the bottom position, e.g. root height 1920 and
                // overlay 300 gives an end value of 1610.
                ValueAnimator animator = ValueAnimator.ofInt(0, mRootView.getHeight() - mGuideGroup.getHeight() - 10);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        Integer value = (Integer) animator.getAnimatedValue();
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mGuideGroup.getLayoutParams();
                        // Left is recomputed each frame so the overlay stays at the right edge if
                        // sizes change during the animation.
                        params.leftMargin = mRootView.getWidth() - mGuideGroup.getWidth() - 10;
                        params.topMargin = value;
                        mGuideGroup.setLayoutParams(params);
                    }
                });
                animator.setDuration(2000);
                animator.start();
            }
        }, 100);
    }

    public View.OnTouchListener mTouchListener = new View.OnTouchListener() {

        // Last raw screen position, updated after each move so dx and dy are per-event deltas, not
        // totals since the touch began.
        private int lastX;
        private int lastY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    int curRawY = (int)event.getRawY();
                    // Uses the raw screen Y, not a coordinate relative to the view.
                    mEyeTable.getRowAt(curRawY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;

                    int left = v.getLeft() + dx;
                    int top = v.getTop() + dy;
                    int right = v.getRight() + dx;
                    int bottom = v.getBottom() + dy;
                    // Each clamp keeps the width or height intact, e.g. left of -15 with width 200
                    // becomes left 0 and right 200.
                    if (left < 0) {
                        left = 0;
                        right = left + v.getWidth();
                    }
                    if (right > mRootView.getWidth()) {
                        right = mRootView.getWidth();
                        left = right - v.getWidth();
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = top + v.getHeight();
                    }
                    if (bottom > mRootView.getHeight()) {
                        bottom = mRootView.getHeight();
                        top = bottom - v.getHeight();
                    }

                    // Moves the view through layout() directly, so the layout params set in
                    // onStart are left unchanged.
                    v.layout(left, top, right, bottom);
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY(); // TODO 保存最终位置

                    break;
            }
            // Consuming every event is needed to keep receiving ACTION_MOVE and ACTION_UP after
            // ACTION_DOWN.
            return true;
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

        view.invalidate();
    }
}
