/*
 * Draws a ring of MAX_INDEX short arcs: every segment first in the background color, then a run of
 * segments in the progress color starting at mIndexStart. mIndexProcess is the target segment
 * count and mIndexSweep is the count currently drawn. start() animates mIndexSweep from 0 up to
 * the target, clear() drops it to 0 and redraw() jumps straight to the target. Styled attributes
 * are read after init(), so the current field values serve as their defaults.
 */
package comm.cchong.Common.Widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import comm.cchong.BloodAssistant.R;

import app.ui.anim.AnimationNode;

/** 
 * 由 MAX_INDEX 段小弧组成的环形进度视图
 */
public class PedometerArcView extends RelativeLayout implements AnimationNode {

	public static final int MAX_INDEX = 144;

	public ValueAnimator mAnimator;

	public Paint mMagicPen;
	public float mWidthStroke = 0;

	/** 每一份的角度为360/MAX_INDEX，每段弧长为mWidthProcess
	 * 绘制0到360度的底色时用mColorBackground，绘制0度到sweep度的进度条时用mColorProcess */
	public float mWidthWhole = 360.0f / MAX_INDEX;
	/**
	 * Each segment slot spans 360/144 = 2.5 degrees. Drawing 0.8 of it (2 degrees) leaves a
	 * 0.5-degree gap between neighbouring segments.
	 */
	public float mWidthProcess = mWidthWhole * 0.8f;

	public int mColorBackground = 0xffDFDFDF;
	public int mColorProcess = 0xffea1e63;

	public int mIndexProcess = 0;
	public int mIndexStart = 0;
	
	public int mIndexSweep = 0;
	
	public long mDuration = 1500;

	public PedometerArcView(Context context) {
		super(context);
		init();
	}

	public PedometerArcView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PedometerArcView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		dealAttributes(context, attrs, defStyle);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// A stroke is centred on its path, so insetting the oval by half the stroke width keeps
		// the whole stroke inside the view.
		float start = mWidthStroke / 2.0f;
		RectF arcRect = new RectF(start, start, getWidth() - start, getHeight() - start);

		mMagicPen.setColor(mColorBackground);
		for(int i=0; i<MAX_INDEX; i++) {
			// Subtracting 90 degrees moves index 0 from drawArc's 3 o'clock zero to 12 o'clock,
			// and segments then run clockwise.
			canvas.drawArc(arcRect, i * mWidthWhole - 90.0f, mWidthProcess, false, mMagicPen);
		}

		int endIndex = mIndexStart + mIndexSweep;
		mMagicPen.setColor(mColorProcess);
		for (int i = mIndexStart; i < endIndex; i++) {
			// The modulo wraps a run past the last segment: a start of 140 with a sweep of 10
			// draws indices 140 to 143 and then 0 to 5.
			canvas.drawArc(arcRect, i % MAX_INDEX * mWidthWhole - 90, mWidthProcess, false, mMagicPen);
		}
	}
	
	//--------------------------------------------------------------------------------
	private void init() {
		// ViewGroups skip onDraw by default, so without this the ring would never be painted.
		setWillNotDraw(false);
		mWidthStroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
		mMagicPen = new Paint();
		mMagicPen.setAntiAlias(true);
		mMagicPen.setStrokeWidth(mWidthStroke);
		mMagicPen.setStyle(Paint.Style.STROKE);
	}

	private void dealAttributes(Context context, AttributeSet attrs, int defStyle) {
		TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.PedometerArcView, defStyle, 0);
		
		// 线宽
		mWidthStroke = tArray.getDimensionPixelSize(4, (int) mWidthStroke);
		// The pen was built in init(), so the new stroke width must be copied onto it here.
		mMagicPen.setStrokeWidth(mWidthStroke);
		
		// 底色与进度色
		mColorBackground = tArray.getColor(0, mColorBackground);
		mColorProcess = tArray.getColor(1, mColorProcess);
		
		// 起始位置与进度
		mIndexStart = tArray.getInt(3, mIndexStart);
		mIndexProcess = tArray.getInt(2, mIndexProcess);
		mIndexSweep = mIndexProcess;

		tArray.recycle();
	}

	@Override
	public void setDuration(long duration) {
		mDuration = duration;
	}

	@Override
	public void start() {
		// ValueAnimator exists only from Honeycomb on. On older versions the ring keeps its
		// current sweep without animating.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 
			return;
		
		// Each call builds a new animator counting from 0, so a restart replays from an empty
		// ring.
		mAnimator = ValueAnimator.ofInt(0, mIndexProcess);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mIndexSweep = (Integer) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.setDuration(mDuration);
		mAnimator.start();
	}
	
	@Override
	public void clear() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if(mAnimator != null) {
				mAnimator.cancel();
			}
		}
		
		mIndexSweep = 0;
		invalidate();
	}
	
	@Override
	public void redraw() {
		mIndexSweep = mIndexProcess;
		invalidate();
	}
	
	public void setColorBackground(int color) {
		mColorBackground = color;
	}
	
	public void setColorProcess(int color) {
		mColorProcess = color;
	}
	
	public void setIndexProcess(int index) {
		if(index > MAX_INDEX) {
			index = MAX_INDEX;
		}
		mIndexProcess = index;
		mIndexSweep = mIndexProcess;
		
		invalidate();
	}
	
	public void setIndexStart(int index) {
		mIndexStart = index;
		invalidate();
	}
	
	public void setWidthStroke(float width) {
		mWidthStroke = width;
		mMagicPen.setStrokeWidth(mWidthStroke);
		invalidate();
	}
}
