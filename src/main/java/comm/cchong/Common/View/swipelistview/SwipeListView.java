package comm.cchong.Common.View.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of records whose rows carry their own delete button. The offset is the part of a row that
 * stays in view while its button is shown; the adapter measures it from the button width.
 */
public class SwipeListView extends ListView {

    private int mOffsetLeft = 0;

    public SwipeListView(Context context) {
        super(context);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOffsetLeft(int offsetLeft) {
        mOffsetLeft = offsetLeft;
    }

    public int getOffsetLeft() {
        return mOffsetLeft;
    }
}
