/*
 * Shows one tumbling E optotype for a single-letter vision test and tracks which chart level and
 * orientation the test is on. init loads the 23 level sizes and the two label tables, derives a
 * screen scale factor, and picks the first orientation. Callers move the level with gotoLevel,
 * gradeLevel, reduceLevel or resetCheck, check taps with isRightAnswser, and redraw with newStep.
 * onDraw sizes the E from mCurLevel and labels it from both tables, read from the end backwards.
 */
package comm.cchong.Measure.vision;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import comm.cchong.BloodAssistant.R;

import base.view.util.eye.EyeUtils;

import java.util.Random;

public class EyeItem extends View
{
	public Context  mContext = null;

	public EyeItem(Context context) {
		super(context);
		mContext = context;
		init(context);
	}
	public EyeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context);
	}
	
	/**
	 * Multiplies by screen density and adds 0.5 but returns a float without truncating, so 5dp at
	 * density 3 gives 15.5, not 15.
	 */
	public static float dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return dipValue * scale + 0.5f;
	}

	public float     mScale;
	public Paint     mPaint;
	public String[]  mStrEyeTab;
	public String[]  mStrEyeTabXiaoshu;
	public int       mCurLevel = 0;
	/**
	 * One size per level; onDraw and isTheBossLevel index it by mCurLevel, so levels must stay
	 * within 0..22, and every drawn size is relative to mDimen[0].
	 */
	public float[]   mDimen = new float[23];
	private void init(Context context) {
		Resources r = this.getResources();

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);  
    	mPaint.setColor(this.getResources().getColor(android.R.color.black));
    	mPaint.setTextSize(this.getResources().getDimension(R.dimen.text_tiny));
 
    	mStrEyeTab = r.getStringArray(R.array.str_eye_table);
    	mStrEyeTabXiaoshu = r.getStringArray(R.array.str_eye_table2);
    	
    	mDimen[22] = r.getDimension(R.dimen.eye_5_2);
    	mDimen[21] = r.getDimension(R.dimen.eye_5_1);
    	mDimen[20] = r.getDimension(R.dimen.eye_5_0);
    	mDimen[19] = r.getDimension(R.dimen.eye_4_9);
    	mDimen[18] = r.getDimension(R.dimen.eye_4_8);
    	mDimen[17] = r.getDimension(R.dimen.eye_4_7);
    	mDimen[16] = r.getDimension(R.dimen.eye_4_6);
    	mDimen[15] = r.getDimension(R.dimen.eye_4_5);
    	mDimen[14] = r.getDimension(R.dimen.eye_4_4);
    	mDimen[13] = r.getDimension(R.dimen.eye_4_3);
    	mDimen[12] = r.getDimension(R.dimen.eye_4_2);
    	mDimen[11] = r.getDimension(R.dimen.eye_4_1);
    	mDimen[10] = r.getDimension(R.dimen.eye_4_0);
    	mDimen[9] = r.getDimension(R.dimen.eye_3_9);
    	mDimen[8] = r.getDimension(R.dimen.eye_3_8);
    	mDimen[7] = r.getDimension(R.dimen.eye_3_7);
    	mDimen[6] = r.getDimension(R.dimen.eye_3_6);
    	mDimen[5] = r.getDimension(R.dimen.eye_3_5);
    	mDimen[4] = r.getDimension(R.dimen.eye_3_4);
    	mDimen[3] = r.getDimension(R.dimen.eye_3_3);
    	mDimen[2] = r.getDimension(R.dimen.eye_3_2);
    	mDimen[1] = r.getDimension(R.dimen.eye_3_1);
    	mDimen[0] = r.getDimension(R.dimen.eye_3_0);
    	
    	// Each size is normalised by formatDm before any ratio is taken from it.
    	for (int i=0; i<mDimen.length; i++) {
    		mDimen[i] = EyeUtils.formatDm(mDimen[i]);
    	}
    	
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        
        // Example: widthPixels 1080 and density 3 give 480/1080*3 = 1.333, then /1.5 = 0.889, then
        // nudged 5% toward 1 to about 0.933.
        mScale = (480.0f / dm.widthPixels) * dm.density;
        mScale = mScale / 1.5f;
        if (mScale < 1.0f) {
        	mScale *= 1.05f;
        } else if (mScale > 1.0f) {
        	mScale *= 0.95f;
        }
        newRandom();
	}
	
	/**
	 * Uses one level below the current one when above zero, so level 5 reads entry length-5 and
	 * level 0 reads the last entry.
	 */
	public String getResultStr()
	{
		int i = mCurLevel;
		if (mCurLevel > 0) {
			i--;
		}
		return mStrEyeTab[mStrEyeTab.length - 1 - i] + "<" + mStrEyeTabXiaoshu[mStrEyeTab.length - 1 - i] + ">";
	}
	
	/**
	 * For a level above zero, length - mCurLevel matches getResultStr's index; isStart always
	 * gives the first decimal entry.
	 */
	public String getResultStrXiaoshu(boolean isStart)
	{
		if (isStart) {
			return mStrEyeTabXiaoshu[0];
		}
		
		if (mCurLevel == 0)
		{
			return mStrEyeTabXiaoshu[mStrEyeTab.length - 1];
		}

		return mStrEyeTabXiaoshu[mStrEyeTab.length - mCurLevel];
	}

	/**
	 * Maps a label from the first table to the decimal label at the same index, or returns an
	 * empty string when none matches.
	 */
	public String getStringXiaoshu(String s) {
		for (int i=0; i<mStrEyeTab.length; i++) {
			if (s.equals(mStrEyeTab[i])) {
				return mStrEyeTabXiaoshu[i];
			}
		}
		
		return "";
	}
	
	/**
	 * Unlike gradeLevel and reduceLevel, this also rerolls the orientation and requests a redraw.
	 */
	public void gotoLevel(int lvl)
	{
		mCurLevel = lvl;
		newRandom();
		this.invalidate();
	}
	
	/**
	 * Only moves the counter; callers call newStep to show a new E at the new level.
	 */
	public void gradeLevel()
	{
		mCurLevel = mCurLevel + 1;
	}
	
	public void reduceLevel()
	{
		mCurLevel = mCurLevel - 1;
	}
	
	public void resetCheck()
	{
		mCurLevel = 0;
	}
	
	public boolean isTheBossLevel()
	{
		return mCurLevel == mDimen.length - 1;
	}

	/**
	 * 根据屏幕宽度返回建议高度
	 */
	public int heightHint()
	{
		// Integer arithmetic runs first, so a 1080-wide display gives 810, then 810 * 0.933
		// truncates to 755.
		final int height = (int) (((WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() * 3/4 * mScale );
		return height;
	}

	public int mCurRandom = 0;
	/**
	 * Picks 0..3 and repeats until it differs from the previous value, so two steps in a row never
	 * show the same orientation; the call from init never yields 0.
	 */
	public void newRandom()
	{
		Random rand = new Random();
		int r = rand.nextInt(4);
		while (mCurRandom == r)
			r = rand.nextInt(4);
		mCurRandom = r;
	}
	
	public boolean isRightAnswser(int a)
	{
		return a == mCurRandom;
	}
	
	public void newStep()
	{
		newRandom();
		this.invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The E area is the middle three quarters of the view, bounded by lines at one eighth and
		// seven eighths of its width.
		int width = this.getWidth() * 3/4;

		canvas.drawLine(this.getWidth()/8 + width, 0, this.getWidth()/8 + width, this.getHeight(), mPaint);
		canvas.drawLine(this.getWidth()/8, 0, this.getWidth()/8, this.getHeight(), mPaint);
		
    	float startX, startY;

		float scale = ((width-40) * mScale);
		// The E is scaled by this level's size against level 0, then centred; one fifth of that
		// size goes to drawEye_E.
		float tblSiz = scale * mDimen[mCurLevel] / mDimen[0];
		startX = this.getWidth()/2 - tblSiz/2;
		startY = this.getHeight()/2 - tblSiz/2;

		
		EyeUtils.drawEye_E(canvas, mPaint, mCurRandom, startX, startY, tblSiz/5, true);
		
		float off = dip2px(mContext, 5) + width + this.getWidth()/8;
		// Level 0 reads the last entry of each table, so higher levels walk toward the start.
		canvas.drawText(mStrEyeTab[mStrEyeTab.length - 1 - mCurLevel], off, this.getHeight()/2, mPaint);
		canvas.drawText(mStrEyeTabXiaoshu[mStrEyeTab.length - 1 - mCurLevel], 
				             dip2px(mContext, 5) , this.getHeight()/2, mPaint);
		
	}
}
