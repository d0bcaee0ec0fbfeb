/*
 * Draws an n-by-n grid of rounded tiles in one random colour, with one tile at a random position
 * in a shifted colour, and counts taps on that odd tile. onDraw lays out the grid and records the
 * odd tile's bounds in the special fields. onTouchEvent checks touches against those bounds,
 * raises the shared GameStats.PASS counter, grows the grid every third hit up to 10x10, picks new
 * colours and redraws. Touches are ignored while mbEnable is false, and resetDrawRect returns to
 * the 2x2 start.
 */
package comm.cchong.Measure.vision;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.core.game.stats.GameStats;

import java.util.Random;

public class GameDrawrect extends View {

	/**
	 * Grid side length; it starts at 2 and stops growing at 10 because growth only happens while n
	 * is below 10.
	 */
	public int n = 2;

	/**
	 * Paces growth: hits move it from 1 to 2 and then to 3, and the hit that finds it at 3 also
	 * grows n, so every third hit enlarges the grid.
	 */
	public int add = 1;

	public boolean mbEnable = true;
	public boolean isMbEnable() {
		return mbEnable;
	}

	public int width, height;

	/**
	 * Odd tile bounds written by onDraw and read by onTouchEvent, so a touch is judged against the
	 * last drawn layout.
	 */
	public int specialx;
	public int specialy;
	public int specialxto;
	public int specialyto;

	public Random random = new Random();

	public int color = Color.rgb(random.nextInt(255), random.nextInt(255),
			random.nextInt(255));
	/**
	 * Subtracting from the packed ARGB int lowers the blue byte first and borrows from green when
	 * blue is smaller than the offset.
	 */
	public int specialcolor = color - 120;

	public GameDrawrect(Context context) {
		super(context);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		width = canvas.getWidth();
		height = canvas.getHeight();

		// 初始化特殊分割的位置
		int scrib = new Random().nextInt(n * n) + 1;

		// Keeps a 10-pixel margin on each side; for example width 1000 and n=3 give 980/3 = 326
		// with surplus 2, so space = 2/3 = 0. Rows reuse this width as their height.
		int rectangleWidth = (width - 20) / n;
		// 剩余的空间
		int surplus = width - 20 - rectangleWidth * n;
		// 每个小格,添加间隔
		int space = surplus / n;

		// 画笔的初始化
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(3);

		int x = 0;
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				x++;
				if (x == scrib) {

					RectF special_rectangle = new RectF(j * rectangleWidth + 10
							+ j * space, i * rectangleWidth + 10 + i * space, j
							* rectangleWidth + 5 + rectangleWidth,
							i * rectangleWidth + 5 + rectangleWidth);


					specialx = 5 + j * (rectangleWidth + 2);
					specialxto = j * rectangleWidth + 5 + rectangleWidth;

					specialy = 5 + i * (rectangleWidth + 2);
					specialyto = i * rectangleWidth + 5 + rectangleWidth;

					// 画特殊的区域
					Paint p2 = new Paint();
					p2.setColor(specialcolor);
					canvas.drawRoundRect(special_rectangle, 15, 15, p2);
				} else {
					RectF rectangle = new RectF(j * rectangleWidth + 10 + j
							* space, i * rectangleWidth + 10 + i * space, j
							* rectangleWidth + 5 + rectangleWidth,
							i * rectangleWidth + 5 + rectangleWidth);
					canvas.drawRoundRect(rectangle, 15, 15, paint);
				}

			}

		}

	}


	// 触摸
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Disabled touches are still consumed, so they neither score nor reach other views.
		if (!mbEnable) {
			return true;
		}

		float touchX = event.getX();
		float touchY = event.getY();

		// 当前位置处于特殊的矩阵范围内
		if (touchX >= specialx && touchX <= specialxto && touchY >= specialy
				&& touchY <= specialyto) {

			GameStats.PASS++;
			// 3关换样式
			if (n < 10) {
				if (add % 3 == 0) {
					n++;
					add++;
				} else {
					add++;
				}
			}

			// 换颜色
			if (n == 2) {
				// The offset shrinks as n grows, from 120 at n=2 to 8 at n=10, so the odd tile's
				// colour gets closer to the rest.
				color = Color.rgb(random.nextInt(255), random.nextInt(255),
						random.nextInt(255));
				specialcolor = color - 120;
			} else if (n == 3) {
				color = Color.rgb(random.nextInt(255), random.nextInt(255),
						random.nextInt(255));
				specialcolor = color - 80;
			} else if (n == 4) {
				color = Color.rgb(random.nextInt(255), random.nextInt(255),
						random.nextInt(255));
				specialcolor = color - 60;
			} else if (n == 5) {
				color = Color.rgb(random.nextInt(255), random.nextInt(255),
						random.nextInt(255));
				specialcolor = color - 50;
			} else if (n == 6) {
				color = Color.rgb(random.nextInt(255), random.nextInt(255),
						random.nextInt(255));
				specialcolor = color - 40;
			} else if (n == 7) {
				color = Color.rgb(random.nextInt(255), random.nextInt(255),
						random.nextInt(255));
				specialcolor = color - 30;
			} else if (n == 8) {
				color = Color.rgb(random.nextInt(255), random.nextInt(255),
						random.nextInt(255));
				specialcolor = color - 15;
			} else if (n == 9) {
				color = Color.rgb(random.nextInt(255), random.nextInt(255),
						random.nextInt(255));
				specialcolor = color - 12;
			} else if (n == 10) {
				color = Color.rgb(random.nextInt(255), random.nextInt(255),
						random.nextInt(255));
				specialcolor = color - 8;
			}

			// Runs onDraw again, which rebuilds the grid with the new n and colours and stores the
			// new odd tile bounds.
			invalidate();
		}

		return true;
	}

	/**
	 * Does not redraw and does not clear GameStats.PASS; the caller resets that itself.
	 */
	public void resetDrawRect() {
		n = 2;
		add = 1;
		color = Color.rgb(random.nextInt(255), random.nextInt(255),
				random.nextInt(255));
		specialcolor = color - 120;
	}

	public void setMbEnable(boolean mbEnable) {
		this.mbEnable = mbEnable;
	}

	public GameDrawrect(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GameDrawrect(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
