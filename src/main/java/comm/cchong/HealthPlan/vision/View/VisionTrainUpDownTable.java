/*
 * Animates a ball that bounces steeply between the top and bottom of a grid background while
 * creeping sideways. A worker thread steps the ball every 50 ms while a class-wide flag allows it,
 * then posts a redraw. initSinView sets the paints and ball size, starts the thread, and two
 * seconds later puts the ball at the bottom-left corner with a steep upward slope. The worker and
 * that reset share position and direction under mLock, while onDraw reads them unlocked. Detaching
 * interrupts the thread, and re-attaching starts a new one.
 */
package comm.cchong.HealthPlan.vision.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import comm.cchong.BloodAssistant.R;

public class VisionTrainUpDownTable extends View implements Runnable {
    public Paint mPaint = new Paint();
    public Paint mBkgPaint = new Paint();
    public Paint mBkgBoldPaint = new Paint();

    public int mPosX = 0;
    /**
     * Top-left corner of the ball's bounding square. WIDTH is the diameter.
     */
    public int mPosY = 0;

    public int WIDTH = 50;
    /**
     * Vertical pixels per horizontal pixel, with its sign flipped at the top and bottom. mbAdd
     * (±1) flips at the sides.
     */
    public float mXielv = 1;
    public int mbAdd = 1;

    private final Object mLock = new Object();
    private Thread mThread;

    public VisionTrainUpDownTable(Context context) {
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


        // The center is half a diameter away from the bounding square's corner.
        canvas.drawCircle(mPosX + WIDTH / 2, mPosY + WIDTH / 2, WIDTH / 2, mPaint);
    }

    public VisionTrainUpDownTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSinView();
    }

    public void initSinView() {
        mPaint.setStrokeWidth(4);
        mPaint.setAntiAlias(false);
        mPaint.setColor(getResources().getColor(R.color.text_green_4));

        mBkgPaint.setStrokeWidth(1);
        mBkgPaint.setAntiAlias(true);
        mBkgPaint.setColor(getResources().getColor(R.color.stroke));

        mBkgBoldPaint.setStrokeWidth(2);
        mBkgBoldPaint.setAntiAlias(true);
        mBkgBoldPaint.setColor(getResources().getColor(R.color.stroke));

        // 设置球的大小
        WIDTH = getResources().getDimensionPixelOffset(R.dimen.margin30);

        // Runs two seconds later on the constructing thread's looper and reads the view size then.
        // Height 900 and width 1000 give a slope of −8.1, so each tick moves 3 px sideways and
        // about 24 px up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (mLock) {
                mPosX = 0;
                mPosY = getHeight() - WIDTH;
                mXielv = 0 - (getHeight() * 9.0F) / getWidth();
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
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawGrid(canvas);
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
                // The lock is taken before the pause check, so every tick, paused or not, briefly
                // holds it. The 50 ms sleep stays outside the lock.
                synchronized (mLock) {
                if (!sleepBitcon) {
                    //从左往右，循环
                    mPosX += mbAdd * 3;
                    mPosY += mXielv * 3;
                    // Overshoots are mirrored back inside: with a limit of 500, 520 becomes 480,
                    // and above the top, −10 becomes 10. Each reflection reverses that axis.
                    if (mPosY < 0) {
                        mPosY = 0-mPosY;
                        mXielv = 0 - mXielv;
                    } else if (mPosY > getHeight() - WIDTH) {
                        mPosY = (getHeight() - WIDTH) * 2 - mPosY;
                        mXielv = 0 - mXielv;
                    }

                    if (mPosX > (getWidth() - WIDTH)) {
                        mPosX = (getWidth() - WIDTH) * 2 - mPosX;
                        mbAdd = 0-mbAdd;
                    } else if (mPosX < 0){
                        mPosX = 0 - mPosX;
                        mbAdd = 0-mbAdd;
                    }
                }
                }
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the loop ends. One final redraw is still posted.
                Thread.currentThread().interrupt();
            }
            // postInvalidate queues the redraw on the UI thread, since this code runs on the
            // worker.
            postInvalidate();
        }
    }
}
