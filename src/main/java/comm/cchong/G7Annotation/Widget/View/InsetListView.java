/*
 * A ListView that asks to be as tall as all its rows instead of scrolling on its own, so a
 * surrounding scroll container does the scrolling.
 */
package comm.cchong.G7Annotation.Widget.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class InsetListView extends ListView {

    public InsetListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InsetListView(Context context) {
        super(context);
    }

    public InsetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	// measure at full content height so the list can sit inside a scrolling parent
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest size it
		// can hold; with AT_MOST the list may take any height its content needs.
		super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
    
}
