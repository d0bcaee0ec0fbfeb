/*
 * Draws a line chart of float samples over a fixed background grid, scaling each sample against
 * mRangeMax. onDraw calls drawGrid first and then joins neighbouring samples with the
 * theme-coloured paint. Both share one vertical layout: the view height is cut down to a multiple
 * of ten, and the leftover pixels become a top offset. setData stores the array and requests a
 * redraw, while setDataMax only stores the maximum, so a new maximum shows up on the next redraw,
 * such as the one setData triggers. Touch handling records the x position on press and measures
 * horizontal travel on move before passing the event to the base class.
 */
package comm.cchong.DataRecorder.DataGrap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import comm.cchong.BloodAssistant.R;

public class BooleanGrapEx extends View {
	// variables **************************************************************
	public float[] mData; // 需要被绘制的数据
	/**
	 * Each sample is plotted at the fraction value / mRangeMax of the drawable height, so a sample
	 * above mRangeMax rises past the top grid line.
	 */
	public float mRangeMax; // 最大值
	
	private float mPreviousX = -1; // 上一次触摸屏x坐标
	
	private Paint mPaint = new Paint();
	private Paint mBkgPaint = new Paint();
	private Paint mBkgBoldPaint = new Paint();
	
	private String mTopUnit;
	private String mBottomUnit;
	private String mDataBaseName;

	// constructor*************************************************************
	public BooleanGrapEx(Context context) {
		super(context);
		initSinView();
	}

	public BooleanGrapEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSinView();
	}

	public void drawGrid(Canvas canvas){
		int w = this.getWidth();
		int h = this.getHeight();
		
		// 所有线条平均画
		int lineCountW = 6;
		int lineCountH = 10;
		
		// 给线条图空出限制高度的空间
		int margH = 0;
		// For height 253, margH is 3 and cellH is 25, so the horizontal lines at i = 0, 2, 5, 8
		// and 10 fall at y = 3, 53, 128, 203 and 253, which is the same area onDraw plots into.
		if(h % 10 != 0){
			margH = (h % 10);
		}

		// Integer division can leave a strip on the right; with width 605, cellW is 100 and the
		// last vertical line sits at x = 600.
		int cellW = w/(lineCountW);
		int cellH = h/(lineCountH);
		
		for(int i=0;i<lineCountH+1;i++){
			if(i==0 || i==lineCountH || (i==2) || (i==8) || (i==5)){
				canvas.drawLine((float)0,(float)(cellH*i)+margH ,(float)cellW*(lineCountW),(float)(cellH*i)+margH,  mBkgPaint);
			}
			
		}
		
		
		for(int i=0;i<lineCountW+1;i++){
				canvas.drawLine((float)(cellW*i),(float)margH ,(float)(cellW*i),(float)h,  mBkgBoldPaint);
		}
	}
	
	public void initSinView() {
		mPaint.setStrokeWidth(4);
		mPaint.setAntiAlias(true);
		mPaint.setColor(this.getResources().getColor(R.color.pedometer_theme_color));

		mBkgPaint.setStrokeWidth(1);
		mBkgPaint.setAntiAlias(true);
		mBkgPaint.setColor(this.getResources().getColor(R.color.stroke_default));
		
		mBkgBoldPaint.setStrokeWidth(1);
		mBkgBoldPaint.setAntiAlias(true);
		mBkgBoldPaint.setColor(this.getResources().getColor(R.color.stroke));
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		drawGrid(canvas);
		
		int w = this.getWidth();
		int h = this.getHeight();
		
		// 给线条图空出限制高度的空间
		int margH = 0;
		if(h % 10 != 0){
			margH = (h % 10);
		}
		h = h/10;
		
		h=10*h;	// 强制类型转换防止float自动四舍五入

		// With height 253 this is 250, so a sample equal to dataMax lands at y = 253 - 250 = 3, on
		// the top grid line, and a zero sample lands on the bottom edge; dataMax must be nonzero
		// for the positions to be finite.
		int maxDrawHeight = h;

        float dataMax = mRangeMax;

		// 只有一只数据时，用一条直线显示
		if(mData != null && mData.length>0){
			if(mData.length == 1){
				// A lone sample has no neighbour to connect to, so it becomes a horizontal line
				// across the full width.
				float y = getHeight()-((float)maxDrawHeight*mData[0]/dataMax);
				canvas.drawLine(0,y,w,y, mPaint);
				return;
			}
			
			// The spacing is an integer: 600 pixels with 7 samples gives 100, but with 8 samples
			// gives 85, so the last point sits at 595 and the line stops short of the right edge.
			int xInterval = w / (mData.length - 1);

			// Draw data source on the canvas
			for (int i = 0; i < mData.length - 1; ++i) {

				float preY = getHeight()-((float)maxDrawHeight*(mData[i])/dataMax);
				float curY = getHeight()-((float)maxDrawHeight*(mData[i+1])/dataMax);
				
				// segments whose both ends equal 5 are not drawn
				if(mData[i]!=5 || mData[i+1]!=5)
				{
					canvas.drawLine(xInterval * (i),preY, xInterval * i+xInterval, curY, mPaint);
				}
			}
		}
	}
	
	// *********************************************
	// * SETTERS
	// *********************************************
    public void setDataMax(float datMax)
    {
    	mRangeMax = datMax;
    }
    
	public void setData(float[] data) {
		mData = data;
		invalidate();
	}

	public void setBottomUnit(String strBottomUnit) {
		mBottomUnit = strBottomUnit;
	}

	public void setTopUnit(String strTopUnit) {
		mTopUnit = strTopUnit;
	}

	public void setDataBaseName(String strDataBaseName) {
		mDataBaseName = strDataBaseName;
	}
	
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Kept so that ACTION_MOVE can measure horizontal distance from the press point.
			mPreviousX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			float move = Math.abs(event.getX() - mPreviousX);
			if(move >= this.getWidth() / 6){
			}
			break;
		}
		
		return super.onTouchEvent(event);
	}
}
