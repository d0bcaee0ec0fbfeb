/*
 * Stand-in for FancyCoverFlow: a Gallery (one centred item, swipe or arrow keys to move) whose items shrink and fade
 * the further they are from the centre.
 */
package at.technikum.mti.fancycoverflow;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

    public static class LayoutParams extends Gallery.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    private static final float MIN_SCALE = 0.8f;
    private static final float MIN_ALPHA = 0.5f;

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.galleryStyle);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setStaticTransformationsEnabled(true);
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Gallery moves a fling (arrow key, swipe) on by posting its next step from the step before; on a phone a
     * display frame (16 ms) passes between them, so each step runs one frame later here too.
     */
    @Override
    public boolean post(Runnable action) {
        return postDelayed(action, 16);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // draw the selected item last so it is on top of its neighbours
        int selected = getSelectedItemPosition() - getFirstVisiblePosition();
        if (selected < 0 || selected >= childCount) {
            return i;
        }
        if (i == childCount - 1) {
            return selected;
        }
        return i >= selected ? i + 1 : i;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        float center = getWidth() / 2f;
        float childCenter = child.getLeft() + child.getWidth() / 2f;
        float distance = center <= 0 ? 0 : Math.min(1f, Math.abs(childCenter - center) / center);
        float scale = 1f - (1f - MIN_SCALE) * distance;
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        t.setAlpha(1f - (1f - MIN_ALPHA) * distance);
        Matrix m = t.getMatrix();
        float px = child.getWidth() / 2f;
        float py = child.getHeight() / 2f;
        m.postScale(scale, scale, px, py);
        return true;
    }
}
