/*
 * Keeps an unbounded list of float samples, draws the newest samples (at most 512) as a line and
 * counts breathing waves by thresholding the same list. updateVisualizer appends a sample and
 * invalidates. onDraw then fills mPoints with segment coordinates, scaled so 0 sits at the bottom
 * and 128 at the top. getWaveNumber lowers mBaseValue to the smallest sample seen, derives a
 * threshold from it, and counts long runs above it. clearData empties the list and zeroes mPoints
 * but leaves mBaseValue as it is.
 */
package comm.cchong.Measure.breatheRate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import comm.cchong.BloodAssistant.R;

import java.util.ArrayList;
import java.util.Arrays;

public class BreathWaveView extends View {

	public Paint mForePaint;

	/**
	 * Caps how many samples are drawn; mPoints needs 4 floats per sample (x0, y0, x1, y1 of one
	 * segment).
	 */
	public int VALUE_NUM = 512;
	public ArrayList<Float> mDataList = new ArrayList<Float>(VALUE_NUM);
	public Rect mRect = new Rect();
	/**
	 * Starts at 128 and is only ever lowered by getWaveNumber, so it holds the smallest sample
	 * seen since construction, including samples removed by clearData.
	 */
	public float mBaseValue = 128;

	public Context mContext;

	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 3 dip at density 2.75
		// gives 8.25 + 0.5, so 8.
		return (int) (dipValue * scale + 0.5f);
	}

	public BreathWaveView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public BreathWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public BreathWaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {

		mForePaint = new Paint();
		mForePaint.setStrokeWidth(dip2px(mContext, 3));
		mForePaint.setAntiAlias(true);
		mForePaint.setColor(getResources().getColor(R.color.button_bkg_orange_solid_press));
	}

	public void clearData() {
		mDataList.clear();

		// mPoints is null until the first onDraw, so there may be nothing to zero.
		if (mPoints == null || mPoints.length <= 1) {
			return;
		}

		for (int i = 0; i < mPoints.length; i++) {
			mPoints[i] = 0;
		}
	}

	public int getWaveNumber() {
		// Fewer than 10 samples gives 0 without touching mBaseValue.
		if (mDataList.size() < 10) {
			return 0;
		}
		for (int i = 0; i < mDataList.size(); i++) {
			if (mBaseValue > mDataList.get(i)) {
				mBaseValue = mDataList.get(i);
			}
		}
		// Example: a base of 20 gives a threshold of 34; a base of 4 gives 6.8, which is raised to
		// the floor of 10.
		float mMinValue = mBaseValue * (float) 1.7;

		if (mMinValue < 10) {
			mMinValue = (float) 10;
		}

		boolean mDownThreadhold = false;
		// The state starts as "above" when the first sample is already above the threshold, so
		// sample 0 counts toward the first run.
		if (mDataList.get(0) > mMinValue) {
			mDownThreadhold = true;
		}

		int nTimeWindow = 10;
		int nWave = 0;
		int mHalfWave = 0;
		for (int i = 0; i < mDataList.size(); i++) {
			if (mDownThreadhold == true) {
				if (mDataList.get(i) > mMinValue) {
					mDownThreadhold = true;
					mHalfWave++;
				} else {
					mDownThreadhold = false;
					// A run counts only if more than 10 samples stay above the threshold and it
					// then ends at or below it; a run still open at the list's end is not counted.
					// The sample that crosses upward in the else branch is not added to mHalfWave.
					if (mHalfWave > nTimeWindow) {
						nWave++;
					}
					mHalfWave = 0;
				}
			} else if (mDownThreadhold == false) {

				if (mDataList.get(i) < mMinValue) {
					mDownThreadhold = false;
				} else {
					mDownThreadhold = true;
				}
			}
		}

		return nWave;

	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mDataList.size() <= 0) {
			return;
		}

		StringBuffer strdata = new StringBuffer(4096);
		for (int i = 0; i < mDataList.size(); i++) {
			strdata.append(mDataList.get(i) + "    ");
		}

		final int width = getWidth();
		final int height = getHeight();

		mRect.set(0, 0, width, height);

		// Allocated once at full size and reused across draws.
		if (mPoints == null || mPoints.length < VALUE_NUM * 4) {
			mPoints = new float[VALUE_NUM * 4];
		}

		// Start index so that only the last VALUE_NUM samples are drawn
		int x = 0;
		// Runs at most once: with 600 samples x becomes 88, so samples 88..599 are drawn; with 512
		// or fewer x stays 0.
		while (x + VALUE_NUM < mDataList.size()) {
			x = mDataList.size() - VALUE_NUM;
		}

		int yOffset = height / 2 / 2;
		for (int i = x; i < x + VALUE_NUM - 1; i++) {
			// Each segment needs sample i+1, so the loop stops one before the last sample.
			if (i >= mDataList.size() - 1) {
				break;
			}

			// The product is divided as an int before the cast, so x positions are whole pixels.
			// Segment index 0..510 spans the width over 511 steps.
			mPoints[(i - x) * 4] = (float) (mRect.width() * (i - x) / (VALUE_NUM - 1));
			// A value of 128 maps to y = 0 (top) and 0 maps to the full height; values above 128
			// land above the view.
			mPoints[(i - x) * 4 + 1] = mRect.height() - (mRect.height() * mDataList.get(i)) / 128;// 128是最大值
			mPoints[(i - x) * 4 + 2] = (float) (mRect.width() * (i + 1 - x) / (VALUE_NUM - 1));
			mPoints[(i - x) * 4 + 3] = mRect.height() - (mRect.height() * mDataList.get(i + 1)) / 128;
		}

		// The whole array is passed, so slots not filled in this pass keep the zeros left by
		// allocation or clearData.
		canvas.drawLines(Arrays.copyOfRange(mPoints, 0, mPoints.length), mForePaint);
	}

	public float[] mPoints;

	/**
	 * Appends a sample and redraws the wave.
	 * 
	 * @param data
	 *            the new sample value
	 */
	public void updateVisualizer(float data) {

		// The list is never trimmed here; onDraw shows only its tail.
		mDataList.add(data);

		invalidate();
	}

}
