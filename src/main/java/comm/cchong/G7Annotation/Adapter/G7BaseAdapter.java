/*
 * Lays out optional header views, a flat list of item objects and optional footer views as one run
 * of ListView positions. Each item's exact class is looked up in a registry of holder classes, and
 * the index of the match doubles as the view type. A holder created by reflection builds each row
 * and stores itself in the row's tag under R.id.tag_first, so a recycled convertView can be
 * matched back to it. Unmatched or failing rows show an EmptyView.
 */
package comm.cchong.G7Annotation.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import comm.cchong.G7Anno.R;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 配合@BindView自动化辅助器 使用的基础的Adapter<br/>
 * <br/>
 * 总功能：<br/>
 * 通过先预注册ObjectClass与ViewHolder绑定来实现Item的可复用<br/>
 * 支持header和footer<br/>
 * getView方法会根据item的类型从ViewHolders中选取相应的ViewHolder以便填充数据<br/>
 * 每一个ViewHolder只能负责展示一种对象类型(注意下面的showData和fitObject都和这个ViewHolder自己的item类型有关)<br/>
 *
 */
public class  G7BaseAdapter extends BaseAdapter {
	public static final String TAG = "Adapter";

	public Context mContext;

	public ArrayList<Object> mItemList = new ArrayList<>();
	/**
	 * Class-to-holder pairs in registration order; the list index is the view type, and matching
	 * uses the exact class, so a subclass of a registered type finds no holder.
	 */
	public ArrayList<Pair> mHoldersList = new ArrayList<>();

	/**
	 * These stay null until something is added; every position method treats null as an empty
	 * list.
	 */
	public ArrayList<View> mHeaders = null;
	public ArrayList<View> mFooters = null;

	public View.OnClickListener mChildViewOnClickListener;

	/**
	 * Set by getViewTypeCount, so getItemViewType never returns a type outside the count the list
	 * was given.
	 */
	private int mReportedViewTypeCount = 0;

	/**
	 * Its class is what lets emptyView recognise and reuse a recycled placeholder.
	 */
	public static class EmptyView extends View {
		public EmptyView(Context context) {
			super(context);
		}
	}

	public G7BaseAdapter(Context context) {
		mContext = context;
	}

	public void setChildViewOnClickListener(View.OnClickListener listener)
	{
		mChildViewOnClickListener = listener;
	}

	public void clearHeaders(){
		mHeaders = null;
	}

	public void clearFooters(){
		mFooters = null;
	}

	public void clearItems(){
		mItemList.clear();
	}

	public Context getContext()
	{
		return mContext;
	}

	public ArrayList<View> getHeaders() {
		if (mHeaders == null)
			mHeaders = new ArrayList<>();

		return mHeaders;
	}

	public ArrayList<View> getFooters() {
		if (mFooters == null)
			mFooters = new ArrayList<>();

		return mFooters;
	}

	public void addHeader(View... headers) {
		for (View v : headers) {
			getHeaders().add(v);
		}
	}

	public void addFooter(View... footers) {
		for (View v : footers){
			getFooters().add(v);
		}
	}

	public void addItems(Object... items)
	{
		for (Object r: items)
		{
			mItemList.add(r);
		}
	}
	public void addItems(Collection<?> items)
	{
		mItemList.addAll(items);
	}
	public void removeItems(Object... items)
	{
		for (Object r: items)
		{
			mItemList.remove(r);
		}
	}
	public void removeItems(Collection<Object> items)
	{
		mItemList.removeAll(items);
	}

	public void addGroup(Collection<?> items, String title) {
		addGroup(items, title, null);
	}

	/**
	 * A null or empty title or footer string adds no marker; markers show only if holders are
	 * registered for GroupTitle and, separately, for GroupFooter.
	 */
	public void addGroup(Collection<?> items, String title, String footer) {
		if (!TextUtils.isEmpty(title)) {
			addItems(new GroupTitle(title));
		}

		addItems(items);

		if (!TextUtils.isEmpty(footer)) {
			addItems(new GroupFooter(footer));
		}
	}

	/**
	 * 为某一类Object创建或者设置固定的Holder
	 *
	 * <br/><b>注意</b>目前，一个Object只能绑定一个Holder
	 * @param objClass 要绑定的对象类型
	 * @param holder_cls 绑定的Holder类型
     * @param <T>
     */
	public <T> void setHolderForObject(Class<T> objClass, Class<? extends G7ViewHolder<T>> holder_cls) {

		// Removing the old pair shifts every later pair down by one, which changes their view
		// types.
		for (int i=0; i<mHoldersList.size(); ++i)
		{
			if (mHoldersList.get(i).first.equals(objClass))
			{
				mHoldersList.remove(i);
				break;
			}
		}

		mHoldersList.add(new Pair(objClass, holder_cls));
	}

	/**
	 * 获取对象在holders中的角标<br/>
	 * @param o 对象<br/>
	 * @return &lt; 0 -- 查找失败<br/>
	 * &gt;= 0 -- index<br/>
     */
	public int getHolderIndexForObject(Object o) {
		for (int i = 0; i < mHoldersList.size(); ++i)
		{
			if (mHoldersList.get(i).first.equals(o.getClass()))
				return i;
		}
		return -1;
	}

	@Override
	public int getViewTypeCount() {
		// There is one view type per registered holder, and the holder index doubles as the view
		// type. At least one type is always reported, and holders registered after this call are
		// not given a recyclable type.
		mReportedViewTypeCount = Math.max(1, mHoldersList.size());
		return mReportedViewTypeCount;
	}

	@Override
	public int getItemViewType(int position)
	{
		// With 2 headers, position 5 becomes item index 3; header rows are kept out of recycling.
		if (mHeaders != null){
			if (position < mHeaders.size())
				return Adapter.IGNORE_ITEM_VIEW_TYPE;
			else
				position -= mHeaders.size();
		}

		if (position < mItemList.size()) {
			int i = getHolderIndexForObject(mItemList.get(position));
			
			if (i >= 0 && i < mReportedViewTypeCount)
				return i;
		}
			return Adapter.IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent)
	{
		// Header and footer views are returned as stored, whatever convertView holds.
		if (mHeaders != null) {
			if (position < mHeaders.size()) {
				return mHeaders.get(position);
			}
			position -= mHeaders.size();
		}

		if (position < mItemList.size()) {
			return viewForObject(mItemList.get(position), convertView, parent);
		}
		// With 2 headers and 3 items, position 6 gives footer index 1; positions past the footers
		// get an EmptyView.
		int index_footer = position - mItemList.size();

		if (mFooters != null && index_footer < mFooters.size()) {
			return mFooters.get(index_footer);
		}

		return emptyView(convertView, parent);
	}

	/**
	 * 负责显示一个对象<br/>
	 * 1 首先尝试复用convertView<br/>
	 * 2 如果不行 就根据对象的类型 创建一个 ViewHolder<br/>
	 * 3 构造一个ViewHolder后 【我们约定】只应该在构造的View的Tag中保存这个对应的 ViewHolder
	 * @param obj 要显示的对象<br/>
	 */
	public View viewForObject(Object obj, View convertView, ViewGroup parent)
	{
		View v;
		G7ViewHolder viewHolder = null;
		int index = getHolderIndexForObject(obj);

		try
		{
			if (index < 0) {
				v = emptyView(convertView, parent);
			} else {
				Class holder_cls = (Class) mHoldersList.get(index).second;

				// 检测是否可以复用
				if (convertView != null)
					viewHolder = (G7ViewHolder) convertView.getTag(R.id.tag_first);

				// A recycled row is reused only if its tag holds exactly the registered holder
				// class and fitObject accepts the new object; otherwise a new holder inflates a
				// fresh row.
				if (convertView != null && viewHolder != null && viewHolder.getClass().equals(holder_cls) && viewHolder.fitObject(obj, convertView) ) {
					v = convertView;
				} else {
					try {
						// Needs an accessible no-argument constructor; on failure v stays null,
						// the getTag below throws, and the outer catch returns an EmptyView.
						viewHolder = (G7ViewHolder) holder_cls.newInstance();
						viewHolder.setChildViewOnClickListener(mChildViewOnClickListener);
						v = viewHolder.inflateView(mContext, obj, parent);

					} catch (Exception e) {
						e.printStackTrace();
						v = null;
					}
				}
				// Read back from the tag, relying on inflateView having stored the holder there.
				viewHolder = ((G7ViewHolder) (v.getTag(R.id.tag_first)));

			/** This needed when reusing the VIEW */
				viewHolder.showData(mContext, obj);
			}

		}catch (Exception e)
		{
			e.printStackTrace();
			v = emptyView(convertView, parent);
		}
		return v;
	}

	public View emptyView(View empty_cv, ViewGroup parent) {
		if (empty_cv != null && empty_cv instanceof EmptyView)
			return empty_cv;
		else
			return new EmptyView(mContext);
	}

	@Override
	public int getCount() {
		int c = mItemList.size();
		if (mHeaders != null)
			c += mHeaders.size();

		if (mFooters != null)
			c += mFooters.size();

		return c;
	}

	@Override
	public Object getItem(int position) {
		// Header positions give null; positions past the items return the footer View objects
		// themselves.
		if (mHeaders != null)
			position -= mHeaders.size();

		if (position< 0)
			return null;
		else if (mItemList.size() > position)
			return mItemList.get(position);
		else
			return mFooters.get(position - mItemList.size());
	}

	@Override
	public long getItemId(int position) {
		// Ids are offsets after the headers, so with 2 headers position 0 gets id -2.
		if (mHeaders != null)
			return position - mHeaders.size();
		else
			return position;
	}

	public int getItemCount() {
		return mItemList.size();
	}

	public static class GroupTitle {
		public String mTitle;
		public GroupTitle(String title) {
			mTitle = title;
		}

		public String getTitle() {
			return mTitle;
		}

	}

	public static class GroupFooter extends GroupTitle {
		public GroupFooter(String footer) {
			super(footer);
		}
	}
}
