/*
 * Draws an ECG-style display: a square grid of thin lines with every fifth line bold and, once
 * bPressed is set and values have arrived through updateVisualizer, a row of copies of the
 * built-in sample waveform laid out from the right edge leftward. Each pair of adjacent incoming
 * values becomes one segment in mPoints. The horizontal and vertical span of that segment choose
 * the height and width scale of one sample copy. mLeftFlash shifts every copy right by 3 dp on
 * each onDraw call and wraps, so the wave scrolls whenever the view redraws.
 */
package com.fennonex.cardioface.camera.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.fennonex.cardioface.R;

import java.util.Arrays;

/**
 * CardioGramView displays the cardiogram on a canvas view.
 */
public class CardioGramView extends View
{
	public Rect mRect = new Rect();
	public Paint mForePaint = new Paint(); 
	public Paint mBkgPaint = new Paint();
	public Paint mBkgBoldPaint = new Paint();
	public float[] mValues;
	public float[] mPoints;
	public Context mContext;
	public Bitmap mBitmap = null;
	public Bitmap mBitmapButtom = null;
	/**
	 * Recomputed on each draw as twice the largest absolute value, so a value point sits at most
	 * height / 8 from the centre line.
	 */
	public float mMaxValue = 0;
	public float[] mResult;	
	/**
	 * Must be set to true before onDraw draws anything besides the grid.
	 */
	public boolean bPressed = false;
	
	/**
	 * 波形数据点数
	 */
	public int VALUE_NUM = 256;
	
	// 根据像素密度转换
	public static int dip2px(Context context, float dipValue)
	{
		// Multiplies by the display density and adds 0.5 before truncating, so the result is
		// rounded: 1 dp at density 2.75 gives 3 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	
	public CardioGramView(Context context) 
	{
		super(context);
		mContext = context;
		init();
	}

	public CardioGramView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public CardioGramView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init()
	{
		mValues = null;
		
		mForePaint.setStrokeWidth(dip2px(mContext, 1f));
		mForePaint.setAntiAlias(false);
		mForePaint.setColor(getResources().getColor(R.color.button_bkg_orange_solid_press));
		
		mBkgPaint.setStrokeWidth(dip2px(mContext, 0.5f));
		mBkgPaint.setAntiAlias(true);
		mBkgPaint.setColor(getResources().getColor(R.color.stroke));
		
		mBkgBoldPaint.setStrokeWidth(dip2px(mContext, 1f));
		mBkgBoldPaint.setAntiAlias(true);
		mBkgBoldPaint.setColor(getResources().getColor(R.color.stroke));
		
		// Decoding both bitmaps here means mBitmap is non-null when onDraw reads its width to
		// decide where the wave loop stops.
		getBitmap();
		getBitmapBottom();
	}
	
	public void drawGrid(Canvas canvas)
	{
	    int width = this.getWidth();
	    int height = this.getHeight();
	    // The grid is 40 rows of nSpan px, and nSpan is also the column width. For example, a
	    // height of 800 gives 20 px squares. A height under 40 makes nSpan 0, and then no grid is
	    // drawn.
	    int nSpan = height/ 40;
	    if(nSpan == 0)
	    	return;
	    
	    // Columns use the same nSpan step as rows, so cells are square; width 1080 with nSpan 20
	    // gives 54 columns and 55 vertical lines.
	    int nSpanx = width/ nSpan;
	    int nSpany = 40;	//水平方向将高度40等分，"height/ 40"为画水平坐标标尺间距
	    
	    
	    int nHeight = nSpan * nSpany ;	//网格的高度
	    
	    int nTop = (height - nHeight) / 2;
	    int nLeft = 0;
	    for(int i = 0 ; i < nSpany+1 ; i++) //画水平方向坐标线
	    {
	    	float y = nLeft+ i*nSpan;
	    	float x1 = 0;
	    	float x2 = width;
	    	canvas.drawLine(x1, y, x2, y, mBkgPaint);
	    	
	    	// Every fifth horizontal line is drawn a second time with the bold paint, over the
	    	// thin one.
	    	if((i)% 5 == 0)
	    		canvas.drawLine(x1, y, x2, y, mBkgBoldPaint);
	    }
	    for(int i = 0 ; i < nSpanx +1 ; i++) 	 //画垂直方向坐标线
	    {
	    	
	    	if((i)% 5 == 0)
	    	{
	    		float x = nLeft+ i*nSpan;
	    		float y = 0;
	    		// Vertical lines end at the grid height, 40 * nSpan, which can fall up to 39 px
	    		// short of the view height.
	    		float yEnd = nHeight;
	    		canvas.drawLine(x, y, x, yEnd+0, mBkgBoldPaint);
	    	}
	    	else
	    	{
	    		float x = nLeft+ i*nSpan;
	    		float y = 0;
	    		float yEnd = nHeight;
	    		canvas.drawLine(x, y, x, yEnd+0, mBkgPaint);
	    	
	    	}
	    	
	    	
	    }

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
	
	/**
	 * 获取心电波图底部背景图片
	 */
	public Bitmap getBitmapBottom()
	{
		if(mBitmapButtom == null)
		{
			mBitmapButtom = BitmapFactory.decodeResource(getResources(), R.drawable.heart_wave_bottom);
		}
		return mBitmapButtom;
	}
	
	 /**
	  * Scales source by piecewise factors taken from minusX and minusY, each multiplied by mScale;
	  * minusX 5 gives a width factor of 0.2 + 0.05 * 5 / 9.7, about 0.226.
	  */
	 private Bitmap resizeBitmap(Bitmap source, float minusX, float minusY)
     {
		float xDivisor = 0.2F;//默认缩放系数
		if ((minusX <= xDivisor)) {
		  xDivisor += 0.0F;
		} else if ((minusX > 0.3F) && (minusX <= 10.0F)) {
		  xDivisor += 0.05F * minusX / 9.7F;
		} else {
		  xDivisor = 0.25F + (minusX - 10.0F) / 490.0F;
		}
	
		float yDivisor = 0.47F;//默认缩放系数
		if ((minusY <= yDivisor)) {
		  yDivisor += 0.0F;
		} else if ((minusY > yDivisor) && (minusY <= 10.0F)) {
		  yDivisor += 0.3F * minusY / 97.0F;
		} else {
		  yDivisor = 0.5F + (minusY - 10.0F) / 490.0F;
		}
		 
         float scaleWidth = xDivisor * mScale;  //缩放系数，表示将要放大比例
         float scaleHeight = yDivisor * mScale;
         Matrix matrix = new Matrix();
         matrix.postScale(scaleWidth, scaleHeight); //获取矩阵
         Bitmap dstbmp = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
         return dstbmp;
     }
	 
	public float mScale = 1;

	/**
	 * Scroll offset in px added to the x of every sample copy; it is advanced and wrapped at the
	 * end of onDraw.
	 */
	public float mLeftFlash = 0;
	
	/**
	 * 心电波样本数据
	 */
	public short[] sample = new short[]{48,53,53,57,53,53,48,57,
								 53,43,53,57,53,53,48,47,
								 47,42,52,52,51,51,51,41,
								 51,41,46,55,60,51,50,45,
								 50,54,54,54,54,50,54,50,
								 50,45,45,50,50,49,53,53,
								 49,39,43,48,52,57,57,57,
								 57,62,62,67,71,81,81,76,
								 76,81,90,90,100,110,120,
								 120,125,125,139,143,138,
								 143,138,133,128,123,137,
								 142,137,142,147,137,142,
								 137,136,127,122,117,102,
								 87,73,73,58,58,58,53,58,
								 58,53,43,33,38,38,38,42,
								 46,42,46,37,37,37,37,42,
								 42,41,41,36,31,36,31,36,
								 45,31,21,11,2,2,6,16,59,
								 88,118,152,201,273,366,
								 458,570,663,741,785,761,
								 697,634,487,350,238,160,
								 96,18,-49,-74,-74,-74,-49,
								 -35,-44,-25,-15,-2,-2,-2,
								 -2,-2,-3,-3,1,1,6,6,11,16,
								 26,21,30,30,30,39,44,49,54,
								 44,44,44,44,39,44,54,59,63,
								 58,53,53,58,52,62,62,62,
								 57,57,52,57,57,62,61,66,61,
								 66,61,66,61,61,71,71,66,71,
								 71,71,75,74,79,84,79,89,88,
								 78,83,93,98,98,93,103,103,98,
								 102,102,102,112,121,121,126,
								 126,126,131,136,141,146,151,
								 151,150,150,154,154,164,173,
								 173,168,178,168,173,178,178,
								 183,188,187,182,177,172,177,
								 172,172,172,167,162,157,148,
								 148,143,138,142,132,122,117,
								 112,107,102,102,97,92,92,92,
								 87,82,82,76,71,76,76,71,66,
								 62,62,62,57,62,62,62,62,52,
								 56,56,51,56,61,60,60,55,55,
								 60,55,55,60,64,64,63,44,54,
								 54,59,59,59,54,59,54,54,54,
								 54,59,59,58,53,53,48,53,52,
								 52,57,57,47,52,47,47,42,47,
								 56,56,46,46,41,46,46,46,46,
								 51,51,46,46,46,51,50,55,45,
								 50,55,49,39,49,49,54,58,58,
								 54,58,49,43,53,53,53,48,48,
								 57,53,43,53,57,57,53,53,53,
								 47,42,47,52,47,55,55,55,60,
								 51,46,51,51,55,65,59,54,50,
								 50,50,50,50,54,54,54,50,45,
								 54,54,50,53,58,58,63,49};
	
	@Override
	public void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		
		/**************************画网格****************/
		
		drawGrid(canvas);
		
		/**************************画网格****************/
		
		/**************************画心电图波****************/
		
		
		float mPointDis = getHeight()/3f; 
		float mFlash = getWidth()/1000f; 
		float mCenter = getHeight()/2f;
		
		// Without a press or without data, only the grid is shown.
		if(!bPressed)
			return;
		
		if(mValues == null)
		{
		 	return;
			
		}
		
		mMaxValue = 0;
		
		final int width = getWidth();
		final int height = getHeight();
		final int centerY = height / 2;

		mRect.set(0, 0, width, height);

		for(int i = 0; i < mValues.length; i++)
		{
			if(Math.abs(mValues[i])> mMaxValue)
				mMaxValue = Math.abs(mValues[i]);
		}
		mMaxValue *= 2 ;
		
		/**************拼接采样值字符串**********************/
		StringBuffer szValues = new StringBuffer(4096);
		
		for(int i = 0; i < mValues.length; i++)
		{
			szValues.append(mValues[i]);
			szValues.append("    ");
		}
		
		/**************************************/
		
		
		//x轴 每 width/VALUE_NUM；
		
		if(mPoints == null || mPoints.length < VALUE_NUM * 4)
			mPoints = new float[VALUE_NUM * 4];
		// The fill matters because the loop below writes only the slots for the current values;
		// the slots to their left stay zero and are skipped later as empty.
		Arrays.fill(mPoints, 0);
		
		final int baseX;
		baseX = height / 4;
		
		// Values are right-aligned: with 100 values, segments 156 to 254 are filled, each joining
		// value index and index + 1. x uses integer division, so width 510 with i 10 gives 5100 /
		// 255 = 20.
		for(int i = VALUE_NUM - mValues.length ; i < VALUE_NUM - 1; i++)
		{
			
			int index = i- (VALUE_NUM - mValues.length);
			mPoints[i * 4] = i * mRect.width() / (VALUE_NUM - 1);
			mPoints[i * 4 + 1] = centerY + mValues[index] / mMaxValue * baseX;
			mPoints[i * 4 + 2] = (i + 1) * mRect.width() / (VALUE_NUM - 1);
			mPoints[i * 4 + 3] = centerY + mValues[index + 1] / mMaxValue * baseX;
		}
		StringBuffer szPoints = new StringBuffer(10240);
		
		for(int i = 0; i < mPoints.length; i++)
		{
			szPoints.append(mPoints[i]);
			szPoints.append("    ");
		}
		float tmpFlag = -1;
		
		// 样本波形从右向左依次排列，超出左边界一个图片宽度后停止
		float mXDis = width;
		// Walks the segments from the last one back to the second, with i pointing at each
		// segment's final y; each usable segment draws one more sample copy further left.
		for(int i = mPoints.length - 1; i >= 4; i=i-4)
		{
			//如果是空数据就直接略过
			if(Math.abs(mPoints[i])<0.1f && Math.abs(mPoints[i-1])<0.1f 
					&& Math.abs(mPoints[i-2])<0.1f&& Math.abs(mPoints[i-3])<0.1f) 
				continue;
			
			float mXdis = Math.abs (mPoints[i] -  mPoints[i-2]);
			float mYdis = Math.abs (mPoints[i-1] -  mPoints[i-3]);
			
			if(mXdis < 0.05f)//取消振幅在0.05以下的振幅显示
				continue;
			if(mYdis < 0.05f)//取消频率在0.05以下的振幅显示
				continue;
			
			// Stops once the next copy's left edge has moved more than one bitmap width past the
			// view's left side.
			if(mXDis < 0 - mBitmap.getWidth()) 
				break;
			
			// Amplitude scale from the segment's x span: 0.5 up to a 0.5 px span, then rising by
			// 1/100 per px, so mXdis 2 gives 0.515.
			float offsetVauleA;
			if(mXdis <= 0.5f)
				offsetVauleA = 0.5F;
			else if(mXdis > 0.5f && mXdis <= 10f)
				offsetVauleA = 0.5F + (mXdis-0.5f)/100f;
			else
				offsetVauleA = 0.595F + (mXdis - 10f)/ 200f;
			
			
			float offsetVauleF ;
	
			// Horizontal scale from the segment's y span: mYdis 5.35 gives 0.35 + 5 / 50 = 0.45,
			// which sets the spacing between the copy's points.
			if(mYdis <= 0.35f)
				offsetVauleF = 0.35F;
			else if(mYdis > 0.35f && mYdis <= 10f)
				offsetVauleF = 0.35F +(mYdis - 0.35F)/ 50f;
			else
				offsetVauleF = 0.543F + (mYdis - 10f)/ 100f;
			
			float[] mTemps = new float[sample.length *4];
			
			// nummm is the copy's total width, the sample count times the per-point step mFlash *
			// offsetVauleF; subtracting it places each copy just left of the previous one.
			float nummm = sample.length* mFlash* offsetVauleF;
			mXDis -= nummm;
			
			for(int k = 0; k<sample.length-1; k++)
			{
				mTemps[k*4] = mXDis+ (k)*mFlash*offsetVauleF+mLeftFlash;
				// Samples plot upward from the centre, scaled to height / 3 per 1000 units times
				// offsetVauleA; height 300, A 0.5 and sample 500 put the point 25 px above the
				// centre.
				mTemps[k*4+1] = mCenter -  (sample[k]*mPointDis*offsetVauleA /1000);
				mTemps[k*4 + 2] =  mXDis+(k+1)*mFlash*offsetVauleF+mLeftFlash;
				mTemps[k*4 + 3] =  mCenter - (sample[k+1]*mPointDis*offsetVauleA /1000);
			}
			float[] szTemp = Arrays.copyOfRange(mTemps, 0, mTemps.length);
			 
			
			canvas.drawLines(szTemp, mForePaint);
			
			// tmpFlag keeps the width of the first, right-most copy drawn, which serves as the
			// wrap length for mLeftFlash.
			if(tmpFlag < 0)
				tmpFlag = nummm;
		}
		// mLeftFlash advances only when onDraw runs, so the scroll speed follows how often the
		// view is redrawn.
		mLeftFlash+= dip2px(mContext, 3f);//这个值越大，移动的越快
		
		// If no copy was drawn, tmpFlag stays -1 and the offset resets on every frame.
		if(mLeftFlash >= tmpFlag)
			mLeftFlash = 0;
		
		/**************************画心电图波****************/
		
	}
	
	/**
	 * 更新图形数据
	 * @param values	更新图形数据
	 */
	public void updateVisualizer(float[] values) 
	{
		// values must not be null. Inputs longer than VALUE_NUM keep only their first VALUE_NUM
		// entries, in a copy. Shorter inputs are stored by reference, so later changes by the
		// caller appear on the next draw. mResult always holds the full array passed in.
		if(values.length > this.VALUE_NUM)
			mValues = Arrays.copyOf(values, this.VALUE_NUM);
		else
			mValues = values;
		mResult = values;
		
		invalidate();
	}
		 
}
