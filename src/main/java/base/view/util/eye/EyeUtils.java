package base.view.util.eye;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 视力表 E 字的画法。
 */
public class EyeUtils {

    /**
     * Draws a tumbling E five units square with its top-left corner at (x, y); its three bars
     * point the way dir gives: 0 up, 1 left, 2 down, 3 right.
     *
     * @param fill true draws the strokes filled, false only their outlines
     */
    public static void drawEye_E(Canvas canvas, Paint paint, int dir, float x, float y, float unit, boolean fill) {
        Paint.Style oldStyle = paint.getStyle();
        paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);

        float size = unit * 5;
        canvas.save();
        // the E as written opens to the right; turn it clockwise to the other directions
        float degrees;
        switch (dir) {
            case 0:
                degrees = 270;
                break;
            case 1:
                degrees = 180;
                break;
            case 2:
                degrees = 90;
                break;
            default:
                degrees = 0;
                break;
        }
        canvas.rotate(degrees, x + size / 2, y + size / 2);

        // back and the three bars
        canvas.drawRect(x, y, x + unit, y + size, paint);
        canvas.drawRect(x, y, x + size, y + unit, paint);
        canvas.drawRect(x, y + unit * 2, x + size, y + unit * 3, paint);
        canvas.drawRect(x, y + unit * 4, x + size, y + size, paint);

        canvas.restore();
        paint.setStyle(oldStyle);
    }

    /**
     * Rounds a letter size (px) to whole units: a multiple of five, at least five, so every
     * stroke of the E is a whole number of pixels.
     */
    public static float formatDm(float dm) {
        int units = Math.round(dm / 5f);
        if (units < 1) {
            units = 1;
        }
        return units * 5f;
    }
}
