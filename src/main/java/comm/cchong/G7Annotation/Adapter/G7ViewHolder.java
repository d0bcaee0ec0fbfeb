package comm.cchong.G7Annotation.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import comm.cchong.G7Anno.R;
import comm.cchong.G7Annotation.Utils.ViewBinder;

/**
 * G7ViewHolder 配合@BindView自动化辅助器<br/>
 * ERROR 不应支持带参数的构造函数!!!!!!!!!<br/>
 */

public abstract class G7ViewHolder<T> {
	public View.OnClickListener mChildViewOnClickListener;

	public void setChildViewOnClickListener(View.OnClickListener listener)
	{
		mChildViewOnClickListener = listener;
	}

	/**
	 * 注入View<br/>
	 * 根据Object返回对应的ViewLayout ID<br/>
	 * 加载布局后通过ViewBinder绑定@BindView注解的View，并把自身保存在View的Tag中
	 */
	public View inflateView(Context context, T object, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout may depend on the object, so instances of one type can inflate different
		// layouts.
		View v = inflater.inflate(getViewLayout(object), parent, false);
		ViewBinder.bindView(v, this);
		// The tag is set after binding. The adapter reads the holder from tag_first, so both sides
		// must use the same key.
		v.setTag(R.id.tag_first, this);
		return v;
	}

	/**
	 * 对于列表中的Item如果相同的ViewLayout注入Different data可能会产生问题<br/>
	 * 例如 ViewHolder A 和 Object B A->B, 但是不同的B共享一个ViewHolder<br/>
	 * ListView 会进行View回收复用<br/>
	 * 会调用当前ViewHolder到达View上的Tag来匹配Posiion上的<br/>
	 * 所以对于复用时:<br/>
	 * ViewHolder 的Tag在此时应该总是存在的<br/>
	 * Object B 的不同实例B b1, B b2依然会根据Object来通过fitObject匹配正确的ViewHolder<br/>
	 *
	 * @param object
	 * @param v 在ListView中复用的View(convertView)
	 * @return true 如果该ViewHolder能正确显示对象 否则false<br/>
	 * 默认返回true<br/>
	 */
	public boolean fitObject(T object, View v) {
		// By default any object is accepted, so reuse depends only on the holder class matching.
		return true;
	}

	/**
	 * <br/><br/>把Object的数据【展示】到View中
	 * @param context
	 * @param object 要展示的数据对象<br/>
	 * @see <br/>setData
	 * @see <br/>inflateView
	 */
	public void showData(Context context, T object) {
		// This runs for both fresh and recycled views, so setData must overwrite every field it
		// touches.
		setData(context, object);
	}

	/**
	 * 获取View的布局
	 *
	 * @param object 要展示View的实例
	 * @return View的布局
	 */
	public abstract
	int getViewLayout(T object);

	/**
	 * <br/><br/>把Object的数据【展示】到View中
	 *
	 * @param context
	 * @param object 要展示的数据对象<br/>
	 */
	public abstract void setData(Context context, T object);
}
