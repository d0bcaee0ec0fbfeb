/*
 * Animates two balls on a grid background that move toward each other along the vertical middle
 * and back again. Each ball mirrors the other about the center line. A worker thread steps the
 * left ball's offset every 50 ms while a class-wide flag allows it, then posts a redraw; drawGrid
 * derives the right ball from the same offset. initSinView sets the paints and ball size and
 * starts the thread. Two seconds later it resets the offset and sets a one-pixel step, under
 * mLock, the same lock the worker takes.
 */
package comm.cchong.HealthPlan.vision.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import comm.cchong.BloodAssistant.R;

public class VisionTrainTwoObjectTable extends View implements Runnable {
    public Paint mPaint = new Paint();
    public Paint mBkgPaint = new Paint();
    public Paint mBkgBoldPaint = new Paint();

    public int mPosX = 0;
    /**
     * Ball diameter in pixels, replaced in initSinView from a dimension resource.
     */
    public int WIDTH = 50;
    /**
     * Signed step per tick. It starts at 2 and becomes 1 after the delayed reset.
     */
    public int mbAdd = 2;

    private final Object mLock = new Object();
    private Thread mThread;

    public VisionTrainTwoObjectTable(Context context) {
        super(context);
        initSinView();
    }

    public void drawGrid(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        int gridWidth = width / 60;
        int y_koushu = height / gridWidth;
        for (int i = 0; i < (y_koushu + 1); i++) {
            float y = i * gridWidth;
            canvas.drawLine(0, y, width, y, mBkgPaint);

            if (i % 5 == 0) {
                //粗体显示
                canvas.drawLine(0, y, width, y, mBkgBoldPaint);
            }
        }
        for (int i = 0; i < 61; i++) {
            if (i % 5 == 0) {
                //粗体显示
                float x = i * gridWidth;
                canvas.drawLine(x, 0, x, height, mBkgBoldPaint);
            } else {
                float x = i * gridWidth;
                canvas.drawLine(x, 0, x, height, mBkgPaint);
            }
        }


        // Both balls share this top edge, which centers them vertically.
        int posY = (height - WIDTH) / 2;
        canvas.drawCircle(mPosX + WIDTH / 2, posY + WIDTH / 2, WIDTH / 2, mPaint);
        // Mirror of the left ball: its center sits as far from the right edge as the left ball's
        // center sits from the left edge.
        canvas.drawCircle(width - mPosX - WIDTH / 2, posY + WIDTH / 2, WIDTH / 2, mPaint);
    }

    public VisionTrainTwoObjectTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSinView();
    }

    public void initSinView() {
        mPaint.setStrokeWidth(4);
        mPaint.setAntiAlias(false);
        mPaint.setColor(getResources().getColor(R.color.text_black));

        mBkgPaint.setStrokeWidth(1);
        mBkgPaint.setAntiAlias(true);
        mBkgPaint.setColor(getResources().getColor(R.color.stroke));

        mBkgBoldPaint.setStrokeWidth(2);
        mBkgBoldPaint.setAntiAlias(true);
        mBkgBoldPaint.setColor(getResources().getColor(R.color.stroke));

        // 设置球的大小
        WIDTH = getResources().getDimensionPixelOffset(R.dimen.margin60);

        // Runs two seconds later on the constructing thread's looper. Holds mLock so the reset
        // does not interleave with a worker step.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (mLock) {
                    mPosX = 0;
                    mbAdd = 1;
                }
            }
        }, 2000);


        // Started here, so onAttachedToWindow only starts a thread after a detach has cleared
        // mThread.
        mThread = new Thread(this);
        mThread.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mThread == null) {
            mThread = new Thread(this);
            mThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Interrupting ends the worker loop. Clearing the field lets the next attach start a new
        // thread.
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawGrid(canvas);
    }

    /**
     * Static, so playWave and stopWave pause or resume every instance of this class together. It
     * starts paused.
     */
    public static volatile Boolean sleepBitcon = true;

    public void playWave() {
        sleepBitcon = false;
    }

    public void stopWave() {
        sleepBitcon = true;
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                if (!sleepBitcon) {
                    synchronized (mLock) {
                    //循环点的距离
                    if (mPosX + mbAdd > getWidth() / 2 - WIDTH) {
                        mbAdd = 0 - mbAdd;
                    } else if (mPosX + mbAdd < 0) {
                        mbAdd = 0 - mbAdd;
                    }

                    mPosX += mbAdd;
                    }
                }
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the loop ends. One more redraw is posted first.
                Thread.currentThread().interrupt();
            }
            // Queues a redraw on the UI thread from the worker, on every tick whether or not the
            // balls moved.
            postInvalidate();
        }
    }
}
