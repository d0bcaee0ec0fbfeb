/*
 * Draws the latest values from updateVisualizer as one anti-aliased 3 dp polyline. The points are
 * right-aligned in a VALUE_NUM-slot buffer and scaled so the largest absolute value reaches a
 * quarter of the height from the centre, with positive values plotted upward. Each
 * updateVisualizer call stores the values and invalidates the view, and onDraw rebuilds the points
 * from them.
 */
package com.fennonex.cardioface.camera.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.fennonex.cardioface.R;

import java.util.Arrays;

/**
 * CardioView displays the values as a wave on a canvas view.
 */
public class CardioView extends View
{
	public Rect mRect = new Rect();
	public Paint mForePaint = new Paint(); 
	public float[] mValues;
	public float[] mPoints;
	public Context mContext;
	
	/**
	 * 波形数据点数
	 */
	public int VALUE_NUM = 256;
	
	// 根据像素密度转换
	public static int dip2px(Context context, float dipValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	
	public CardioView(Context context) 
	{
		super(context);
		mContext = context;
		init();
	}

	public CardioView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public CardioView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() 
	{
		mValues = null;
		
		mForePaint.setStrokeWidth(dip2px(mContext, 3));
		mForePaint.setAntiAlias(true);
		mForePaint.setColor(getResources().getColor(R.color.button_bkg_orange_solid_press));
	}
	@Override
	public void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		
		if(mValues == null)
			return;
		final int width = getWidth();
		final int height = getHeight();
		
		mRect.set(0, 0, width, height);

		float mMaxValue = 0;
		for(int i = 0; i < mValues.length; i++)
		{
			if(Math.abs(mValues[i])> mMaxValue)
				mMaxValue = Math.abs(mValues[i]);
		}

		// An all-zero input would otherwise divide 0 by 0 and give NaN coordinates; with 1, the
		// line stays flat on the centre.
		if(mMaxValue == 0)
			mMaxValue = 1;

		if(mPoints == null || mPoints.length < VALUE_NUM * 4)
			mPoints = new float[VALUE_NUM * 4];
		
		final int baseX;
		{
			baseX = height / 4;
		}
		for(int i = VALUE_NUM - mValues.length ; i < VALUE_NUM - 1; i++)
		{
			
			int index = i- (VALUE_NUM - mValues.length);
			mPoints[i * 4] = i * mRect.width() / (VALUE_NUM - 1);
			// Screen y grows downward, so values are subtracted: height 400, peak 50 and value 25
			// give 200 - 0.5 * 100 = 150.
			mPoints[i * 4 + 1] = height / 2 - mValues[index] / mMaxValue * baseX;
			mPoints[i * 4 + 2] = (i + 1) * mRect.width() / (VALUE_NUM - 1);
			mPoints[i * 4 + 3] = height / 2 - mValues[index + 1] / mMaxValue * baseX;
		}
		
		// Only the trailing mValues.length segments are passed, so slots left over from a longer
		// earlier input are not drawn.
		canvas.drawLines(Arrays.copyOfRange(mPoints, mPoints.length - mValues.length * 4, mPoints.length), mForePaint);
	}

	/**
	 * 更新可视化数据
	 * @param values	波形数据
	 */
	public void updateVisualizer(float[] values) 
	{
		if(values.length > this.VALUE_NUM)
			mValues = Arrays.copyOf(values, this.VALUE_NUM);
		else
			mValues = values;
		
		invalidate();
	}
}
