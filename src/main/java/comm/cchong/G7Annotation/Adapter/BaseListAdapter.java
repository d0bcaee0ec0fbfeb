/*
 * Stores a context, lazily gets and caches a LayoutInflater from it, and uses that inflater to
 * build header or footer views that it adds to a given ListView.
 */
package comm.cchong.G7Annotation.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * 基础的ListAdapter，提供LayoutInflater的延迟创建以及header/footer的快速添加
 */

@Deprecated
public abstract class BaseListAdapter extends BaseAdapter {
	public Context mContext;
	public LayoutInflater mInflater;

	public BaseListAdapter(Context context) {
		super();
		mContext = context;
	}

	public Context getContext()
	{
		return mContext;
	}

	/**
	 * Inflates with the ListView as parent but does not attach, so the list supplies the layout
	 * params; addFooterView then places the view.
	 */
	public View createFooterView(int resId, ListView lv) {
		View v = getInflater().inflate(resId, lv, false);
		lv.addFooterView(v);
		return v;
	}

	public View createHeaderView(int resId, ListView lv) {
		View v = getInflater().inflate(resId, lv, false);
		lv.addHeaderView(v);
		return v;
	}

	public LayoutInflater getInflater() {
		if (mInflater == null) {
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return mInflater;
	}
}
