/*
 * Draws a horizontal row of round indicator dots, one white and the rest gray, with each dot's
 * size taken from the view's height. Callers set the number of dots and the highlighted index, and
 * each setter redraws at once.
 */
package comm.cchong.Common.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GuideDotView extends View {
  public Paint paint = new Paint();
  
  public GuideDotView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public GuideDotView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GuideDotView(Context context) {
		super(context);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Dots fill the full width. With width 100, height 20 and 3 dots, r is 10 and the spacing
		// is (100 - 20) / 2 = 40, so the centers fall at 10, 50 and 90.
		int r = this.getHeight() / 2;
		// a single dot has no spacing to divide
		int padding = dotNum > 1 ? (this.getWidth() - r * 2) / (dotNum - 1) : 0;
		paint.setAntiAlias(true);

		for (int i = 0; i < dotNum; i++) {
			// An index outside 0 to dotNum - 1 leaves every dot gray.
			if(i==position) {
				paint.setColor(Color.WHITE);
			}
			else {
				paint.setColor(Color.GRAY);
			}
			canvas.drawCircle(r+ padding * i, r, r, paint);
		}
	}

	public int dotNum = 3;
	public int position = 0;
	public void setDotNum(int num) {
		dotNum = num;
		invalidate();
	}
	
	public void setPosition(int position) {
		this.position = position;
		invalidate();
	}
}
