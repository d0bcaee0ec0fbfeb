/*
 * When its onDraw runs, this SurfaceView clears to white and strokes a fixed red square outline
 * from (100, 100) to (200, 200), whatever the view's size.
 */
package com.fennonex.cardioface.camera.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.SurfaceView;

public class CardioSurfaceView extends SurfaceView {
    public Paint mPaint;
    public float mStartX = 220;
    public float mROIWidth = 200;
    public float mStartY = 180;
    public float mROIHeight = 90;
    public CardioSurfaceView(Context context) {
        super(context);
        this.mPaint = new Paint();
        this.mPaint.setColor(Color.RED);
        this.mPaint.setAntiAlias(true);
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setStrokeWidth(1);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //先在整个画布上填充一种颜色的背景
        canvas.drawColor(Color.WHITE);

        //创建一个路径
        Path path = new Path();

        //请注意先获取画布的宽度
        int width = this.getWidth();

        //添加一个矩形
        path.addRect(100, 100, 200, 200, Path.Direction.CW);

        //用画笔绘制路径
        canvas.drawPath(path, this.mPaint);

    }

    /**
     * Takes both sizes from the measure specs whatever their mode, so the view claims all the
     * space it is offered; an unspecified spec may give 0.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize , heightSize);
    }
}
