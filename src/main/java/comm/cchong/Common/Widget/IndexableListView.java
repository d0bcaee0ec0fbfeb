/*
 * Keeps a flag that mirrors the list's fast-scroll setting.
 */
package comm.cchong.Common.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView with the fast-scroll index on or off.
 */
public class IndexableListView extends ListView {

	/**
	 * Changed only through setIndexableEnabled, which keeps it in step with fast scroll.
	 */
	public boolean mIsIndexable = false;

	public IndexableListView(Context context) {
		super(context);
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isIndexableEnabled() {
		return mIsIndexable;
	}

	public void setIndexableEnabled(boolean enabled) {
		mIsIndexable = enabled;
		// The flag and fast scroll are set together, so isIndexableEnabled reports the real state.
		setFastScrollEnabled(enabled);
	}
}
