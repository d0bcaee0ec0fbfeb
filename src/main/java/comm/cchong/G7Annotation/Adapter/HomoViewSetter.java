/*
 * Keeps a holder object in the row's plain tag: the first call creates it with getViewHolder and
 * has ViewBinder bind it to the row, later calls reuse it, and setView then fills it from the
 * item.
 */
package comm.cchong.G7Annotation.Adapter;

import android.content.Context;
import android.view.View;

import comm.cchong.G7Annotation.Utils.ViewBinder;

/**
 * 配合@BindView自动化辅助器 使用的基础的Adapter
 */
@Deprecated
public abstract class HomoViewSetter<T> {

	public Object getViewTag(View view) {
		if (view.getTag() == null) {
			view.setTag(getViewHolder());
			ViewBinder.bindView(view, view.getTag());
		}
		
		return view.getTag();
	}
	
	public abstract int getLayoutResId();

	public abstract Object getViewHolder();

	public void setViewForData(Context context, View view, T item) {
		setView(context, getViewTag(view), item);
	}

	public abstract void setView(Context context, Object viewTag, T item);
}
