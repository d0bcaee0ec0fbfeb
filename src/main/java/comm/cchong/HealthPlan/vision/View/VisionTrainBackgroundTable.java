/*
 * Draws a graph-paper background and, when enabled, a small dot near the middle. The grid is
 * square, each cell is one sixtieth of the view width, and every fifth line uses a thicker stroke.
 * Both constructors set up the paints once through initSinView. onDraw repaints the whole grid
 * from the current size each time.
 */
package comm.cchong.HealthPlan.vision.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fennonex.cardioface.R;

public class VisionTrainBackgroundTable extends View {
    /**
     * Fills the center dot. The other two paints share one color and differ only in stroke width,
     * 1 versus 2.
     */
    public Paint mPaint = new Paint();
    public Paint mBkgPaint = new Paint();
    public Paint mBkgBoldPaint = new Paint();

    /**
     * Read on every draw. setShowCenter does not invalidate, so a change only appears at the next
     * redraw.
     */
    public boolean mbShowCenter = true;

    public VisionTrainBackgroundTable(Context context) {
        super(context);
        initSinView();
    }

    public void drawGrid(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // Integer cell size: width 1080 gives 18 px, so the 61 vertical lines span x = 0 to 1080.
        // Height 1000 then gives 55 rows plus the closing line.
        int gridWidth = width / 60;
        int y_koushu = height / gridWidth;
        for (int i = 0; i < (y_koushu + 1); i++) {
            float y = i * gridWidth;
            canvas.drawLine(0, y, width, y, mBkgPaint);

            // Every fifth row is drawn twice, with the bold stroke on top of the thin one.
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

        if (mbShowCenter) {
            //总格数的中心位置
            int y = (y_koushu / 2) / 5 * 5;
            canvas.drawCircle(width / 2, y * gridWidth, 10, mPaint);
        }
    }

    public VisionTrainBackgroundTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSinView();
    }

    public void initSinView() {
        mPaint.setStrokeWidth(4);
        mPaint.setAntiAlias(false);
        mPaint.setColor(getResources().getColor(R.color.dark_blue));

        mBkgPaint.setStrokeWidth(1);
        mBkgPaint.setAntiAlias(true);
        mBkgPaint.setColor(getResources().getColor(comm.cchong.BloodAssistant.R.color.stroke));

        mBkgBoldPaint.setStrokeWidth(2);
        mBkgBoldPaint.setAntiAlias(true);
        mBkgBoldPaint.setColor(getResources().getColor(comm.cchong.BloodAssistant.R.color.stroke));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
    }

    public void setShowCenter(boolean b) {
        mbShowCenter = b;
    }
}
