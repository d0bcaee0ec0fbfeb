/*
 * Wraps an inflated layout holding a rotating image and swaps the image's click listener depending
 * on whether the selected day index equals today's index, read from StepCounterManager when built
 * and changeable by setTodayIndex. For today the image's rotation is reset before the today
 * listener is attached; other days get the previous-day listener. setListeners must be called
 * first, or setStateAngle and setTodayState attach null listeners.
 */
package app.pedometer.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.RotateImageView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Utils.ViewBinder;

import app.pedometer.model.StepCounterManager;

/**
 * 计步状态视图: 当天与之前的日期使用不同的点击监听
 */

public class PedometerStateView {
    public final static float MAX_ANGLE = 117;
    public final static float ANGLE_RATE = 1.3f;

    @ViewBinding(id = R.id.rotate_image_view)
    public RotateImageView mImageState;

    public View mCustomView;
    public Context mContext;
    public int mIndexToday;

    public boolean mIsToday;

    public View.OnClickListener mListenerToday,mListenerPrevious;

    public PedometerStateView(Activity context) {
        // The layout is inflated without a parent and kept as mCustomView.
        this(context, context.getLayoutInflater().inflate(R.layout.view_pedometer_state, null));
    }

    private float getATanDegree(float height){
        return (float)Math.toDegrees(Math.atan(height));
    }

    /**
     * E.g. today index 10, index 9 and times 0 give height 1, atan gives 45 degrees, and 117 - 45
     * * 1.3 = 58.5.
     */
    private float getAngle(int index, float times){
        int height = mIndexToday - index;
        return MAX_ANGLE - getATanDegree(height - times) * ANGLE_RATE;
    }

    private boolean isPedometerRunning() {
        return StepCounterManager.sharedInstance().isRunning(mContext);
    }

    private boolean isToday(int index) {
        return mIndexToday == index;
    }

    private void setPreviousState(float angle){
        setStateListener(mListenerPrevious);
    }

    private void setStateListener(View.OnClickListener listener) {
        mImageState.setOnClickListener(listener);
    }

    // 检查步行状态
    public void checkRunningState() {
    }

    // 得到外部View
    public View getCustomView() {
        return mCustomView;
    }

    public void resetStateAngle() {
        mImageState.resetRotationAngle();
    }
    /**
     * 设置按钮功能
     */
    public void setListeners(View.OnClickListener listenerToday, View.OnClickListener listenerPrevious) {
        mListenerToday = listenerToday;
        mListenerPrevious = listenerPrevious;
    }

    public void setRunningResource() {
    }
    // 根据所选日期设置状态
    public void setStateAngle(int index, float times) {
        // Exceptions are printed and swallowed, so callers never see a failure here.
        try {
            mIsToday = isToday(index);
            if (mIsToday) {
                setTodayState();
            } else {
                setPreviousState(getAngle(index, times));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setTodayIndex(int index) {
        mIndexToday = index;
    }

    public void setTodayState(){
        resetStateAngle();
        setRunningResource();
        setStateListener(mListenerToday);
    }

    public void setViewVisible(boolean visible)
    {
        mCustomView.setVisibility(visible ? View.VISIBLE: View.INVISIBLE);
    }

    public PedometerStateView(Activity context, View customView) {
        mContext = context;
        mCustomView = customView;
        mIndexToday = StepCounterManager.sharedInstance().getCurrentDateIndex();

        // Fills annotated fields such as mImageState from the view by id; until then mImageState
        // is null.
        ViewBinder.bindView(mCustomView, this);
    }
}
