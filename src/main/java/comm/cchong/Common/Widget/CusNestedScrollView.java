/*
 * A NestedScrollView that returns 0 from computeScrollDeltaToGetChildRectOnScreen, so requests to
 * bring a child rectangle on screen, such as when a child takes focus, cause no automatic scroll.
 */
package comm.cchong.Common.Widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

public class CusNestedScrollView extends NestedScrollView {
    public CusNestedScrollView(Context context) {
        super(context);
    }

    public CusNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }
}
