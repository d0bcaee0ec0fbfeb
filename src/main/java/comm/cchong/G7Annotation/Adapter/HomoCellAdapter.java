/*
 * Fills every item row of a grouped list from a single layout, taking the layout id from a
 * HomoViewSetter and handing data binding to its setViewForData.
 */
package comm.cchong.G7Annotation.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 配合@BindView自动化辅助器 使用的基础的Adapter
 */

@Deprecated
public class HomoCellAdapter<T> extends GroupedAdapter<T> {
	public HomoCellAdapter(Context context) {
		super(context);
	}

	public HomoCellAdapter(Context context, HomoViewSetter<T> cv_setter) {
		super(context);
		setViewSetter(cv_setter);
	}

	public HomoViewSetter<T> mViewSetter;
	public HomoViewSetter<T> getViewSetter() {
		return mViewSetter;
	}

	public void setViewSetter(HomoViewSetter<T> cellSett) {
		this.mViewSetter = cellSett;
	}

	public int mViewId;
	
	public View inflateNewView(ViewGroup parent) {
		View cv = getInflater().inflate(mViewSetter.getLayoutResId(), parent, false);
		return cv;
	}

	public View getItemView(T item,
			View convertView,
			ViewGroup parent) {
		View view;
		// Remembers the root id of the last inflated row and reuses convertView only when its id
		// matches; getView has already kept title and footer rows out.
		if (convertView != null && convertView.getId() == mViewId) {
			view = convertView;
		} else {
			view = inflateNewView(parent);
			mViewId = view.getId();
		}
		
		mViewSetter.setViewForData(getContext(), view, item);
		return view;
	}
}
