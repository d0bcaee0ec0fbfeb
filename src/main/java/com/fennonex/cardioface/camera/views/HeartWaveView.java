/*
 * Scrolls the heart_wave bitmap to the right, tiling it across the view and centring it
 * vertically. A Handler loop posts every 25 ms. While isRunning is set (by startAnim, and cleared
 * by stopAnim), each tick adds width * mFrequency * 25 / 60000 px to mOffset and requests a
 * redraw, which moves the wave about mFrequency bitmap widths per minute.
 */
package com.fennonex.cardioface.camera.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.fennonex.cardioface.R;

/**
 * 心电波
 */
public class HeartWaveView extends View
{
	public Bitmap mBitmap;
	/**心电波图滚动偏移量*/
	public int mOffset = 0;
	public Handler mHandler = new Handler();
	/**心电波图滚动运行状态*/
	public boolean isRunning = false;
	public int mFrequency = 70;
	
	public HeartWaveView(Context context) 
	{
		super(context);
		runAnim();
	}
	
	public HeartWaveView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		runAnim();
	}
	
	public HeartWaveView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		runAnim();
	}
	
	/**
	 * 获取心电波图背景图片
	 */
	public Bitmap getBitmap()
	{
		if(mBitmap == null)
		{
			mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.heart_wave);
		}
		return mBitmap;
	}
	
	@Override
	public void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		
		int layoutWidth = getWidth();
		int width = getBitmap().getWidth();
		
		int xToDraw = mOffset;
		// Once the offset passes the view width, it is reduced modulo the bitmap width and pushed
		// back past the right edge: view 1000, bitmap 300 and offset 1250 give 50, then 1250, so
		// tiles land at 950, 650, 350, 50 and -250.
		if(xToDraw >= layoutWidth)
		{
			xToDraw %= width;
			
			while(xToDraw < layoutWidth)
			{
				xToDraw += width;
			}
		}
		
		Paint paint = new Paint();
		// While mOffset is 0, nothing is drawn, because the loop needs a start above 0.
		while(xToDraw > 0)
		{
			canvas.drawBitmap(getBitmap(), xToDraw-=width, (getHeight()-getBitmap().getHeight())/2, paint);
		}
	}
	
	public void runAnim()
	{
		mHandler.postDelayed(new Runnable() 
		{
			@Override
			public void run() 
			{
				// This reschedules itself every 25 ms whether or not isRunning is set. The loop
				// starts in the constructor and stops when the view is detached from its window.
				runAnim();
				if(isRunning)
				{
					// This is integer arithmetic: a 300 px bitmap at 70 gives 525000 / 60000 = 8
					// px per tick, and a product under 60000 leaves the offset unchanged.
					mOffset += getBitmap().getWidth() * mFrequency * 25 / 60000;
					invalidate();
				}
			}
		}, 25);
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Clearing first keeps a single 25 ms chain, since the constructor already started one;
		// two chains would tick twice as often.
		mHandler.removeCallbacksAndMessages(null);
		runAnim();
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		mHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}
	
	public void setFrequency(int frequency)
	{
		mFrequency = frequency;
	}
	
	public void startAnim()
	{
		isRunning = true;
	}
	
	public void stopAnim()
	{
		isRunning = false;
	}
}
