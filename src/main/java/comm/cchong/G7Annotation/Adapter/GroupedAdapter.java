/*
 * Shows a list of sections, each an optional title row, its items and an optional footer row,
 * flattened into one run of positions. ListGroups owns the sections and turns a flat position into
 * a section and row by subtracting each section's row count in turn; GroupSection maps a row to
 * its title, footer or item. getView asks ListGroups whether a position is a title or footer and
 * uses the built-in title or footer layout, or the subclass's getItemView for items. Title and
 * footer rows are disabled.
 */
package comm.cchong.G7Annotation.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import comm.cchong.G7Anno.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Adapter with multiple sections.
 *
 * <br/><b>注意</b>未完成以下特性<br/>
 * 1.回收View未考虑Viewtype的问题
 *
 */

@Deprecated
public abstract class GroupedAdapter<T> extends BaseListAdapter {

	public static class ListGroups<T>
	{
		public List<GroupSection<T>> groups = new LinkedList<GroupSection<T>>();
		
		public void clear(){ groups.clear(); }
		
		/**
		 * Counts rows including titles and footers, unlike getItemCount, which counts only items.
		 */
		public int getCount() {
			int c = 0;
			for (GroupSection<T> s:groups)
				c += s.getRowCount();
			
			return c;
		}

		public int getGroupCount() {
			return groups.size();
		}
		
		public GroupSection<T> getGroup(int i){
			return groups.get(i);
		}
		
		public int getItemCount() {
			int c = 0;
			for (GroupSection<T> s:groups)
				c += s.getItemCount2();
			
			return c;
		}
		
		/**
		 * Walks the sections subtracting their row counts; row 0 of a non-empty section is a title
		 * only if that section has one. Example: with sections of 3 and 4 rows, position 3 reduces
		 * to row 0 of the second section, so its title flag decides.
		 */
		public boolean isTitle(int position){
			for (GroupSection<T> s:groups){
				if (position == 0 && s.getRowCount() > 0)
					return s.hasTitle();
				
				if (position < s.getRowCount()){
					return false;
				}
				position -= s.getRowCount();
			}
			
			return false;
		}
		
		/**
		 * Tests each section's last row before subtracting; with sections of 3 and 4 rows,
		 * position 2 is the first section's last row, so that section's footer flag decides.
		 */
		public boolean isFooter(int position){
			for (GroupSection<T> s:groups){
				if (position == s.getRowCount()-1)
					return s.hasFooter();
				
				if (position < s.getRowCount()-1){
					return false;
				}
				position -= s.getRowCount();
			}
			
			return false;
		}
		
		/**
		 * Returns the index of the section holding a flat position, or -1 past the end; with
		 * sections of 3 and 4 rows, position 5 gives 1.
		 */
		public int findGroup(int pos){
			int c = 0, i=0;
			for (GroupSection<T> s:groups){
				c += s.getRowCount();
				if (pos < c){ return i;}
				i ++;
			}
			
			return -1;
		}

		public void removeGroupAt(int i) {
			if (i < groups.size())
				groups.remove(i);
		}
		
		/**
		 * Returns the title string, footer string or item at the flat position, or null past the
		 * end; the position going negative after subtracting means the row lies in this section.
		 */
		public Object getItem(int position) {
			for (GroupSection<T> s:groups){
				position -= s.getRowCount();
				if (position < 0){ return s.getRow(position + s.getRowCount()); }
			}
			
			return null;
		}
		
		public void setItem(int position, Object o) {
			for (GroupSection<T> s:groups){
				position -= s.getRowCount();
				if (position < 0){ s.setRow(position + s.getRowCount(), o); break; }
			}
		}
		
		public void addGroup(String title, String footer, List<T> items) {
			groups.add(new GroupSection<T>(title, footer, items));
		}
		
		public void addGroup(String title, String footer, List<T> items, Object tag) {
			groups.add(new GroupSection<T>(title, footer, items, tag));
		}
		
		public void addGroup(String title, List<T> items) {
			groups.add(new GroupSection<T>(title, items));
		}

		public void addGroup(String title, List<T> items, Object tag) {
			groups.add(new GroupSection<T>(title, items, tag));
		}
	}
	
	public static class GroupSection<T>
	{
		public String title;
		public String footer;
		/**
		 * The constructor copies the caller's list into a new ArrayList, so later changes to that
		 * list are not seen here; it may be null.
		 */
		public List<T> items;        
		public Object tag;        
		
		/**
		 * Example: a title, 3 items and a footer give 5 rows; a null items list counts as 0.
		 */
		public int getRowCount() {
			return (hasTitle()?1:0) + (items == null ? 0 : items.size()) + (hasFooter()?1:0);
		}

        public boolean hasTitle()
        {
            return !TextUtils.isEmpty(title);
        }

        public boolean hasFooter()
        {
            return !TextUtils.isEmpty(footer);
        }

        public int getItemCount2() {
			// Like getRowCount, a null items list counts as zero.
			return items == null ? 0 : items.size();
		}

		public int toItemIndex(int row)
        {
            return hasTitle() ? (row - 1) : row;
        }

		/**
		 * Row 0 is the title if present, the last row is the footer if present, and any other row
		 * maps to an item through toItemIndex.
		 */
		public Object getRow(int i) {
			if (hasTitle() && i == 0) {
				return title;
			} else if (hasFooter() && i == getRowCount()-1){
				return footer;
			}

			return items.get(toItemIndex(i));
		}
		
		public void setRow(int i, Object o){
			if (hasTitle() && i == 0) {
				return; // NOT support Title modification
			} else if (hasFooter() && i == getRowCount()-1){
				return; // NOT support Footer modification
			}

			items.set(toItemIndex(i), (T)o);
		}

		public GroupSection(String title, List<T> items) {
			this(title, items, null);
		}

        public GroupSection(String title, String footer, List<T> items, Object tag) {
            this.title = title;
            if (items == null)
                this.items = null;
            else {
                this.items = new ArrayList<T>(items.size());
                this.items.addAll(items);
            }
            this.tag = tag;
            this.footer = footer;
        }

		public GroupSection(String title, String footer, List<T> items) {
			this(title, footer, items, null);
		}

		public GroupSection(String title, List<T> items, Object tag) {
			this(title, null, items, tag);
		}
	}

	/**
	 * Changes made through addGroup, addSingle and clear notify the list; setItem and
	 * removeGroupAt leave notification to the caller.
	 */
	public ListGroups<T> items = new ListGroups<T>();

	public GroupedAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);

		// Title and footer rows reuse convertView only when its id matches the title or footer id;
		// item rows get convertView only when it is not a title or footer row.
		if (items.isTitle(position)) {
			if (convertView == null || convertView.getId() == R.id.group_title) 
				return getTitleView((String) item, convertView, parent);
			else
				return getTitleView((String) item, null, parent);
		} else if (items.isFooter(position)) {
			
			if (convertView == null || convertView.getId() == R.id.group_footer) 
				return getFooterView((String) item, convertView, parent);
			else
				return getFooterView((String) item, null, parent);
			
		} else {
			if (convertView == null 
					|| convertView.getId() == R.id.group_title
					|| convertView.getId() == R.id.group_footer) 
				return getItemView((T) item, null, parent);
			else
				return getItemView((T) item, convertView, parent);
		}

	}

	public int getItemCount() {
		return items.getItemCount();
	}

	public int getGroupCount() {
		return items.getGroupCount();
	}

	/**
	 * Sums the row counts of the sections before the given one; a section past the end gives the
	 * total row count. Example: with rows 3 and 4, section 1 gives 3.
	 */
	public int getPositionForSection(int section) {
		int position = 0;
		int i = 0;
		while (i < items.getGroupCount() && i != section) {
			position += items.getGroup(i).getRowCount();
			i++;
		}
		return position;
	}

	public int getGroupId(int position) {
		return items.findGroup(position);
	}
	
	public List<T> getGroupItems(int i) {
		return items.getGroup(i).items;
	}

	public Object getGroupTag(int i) {
		return items.getGroup(i).tag;
	}
	
	/**
	 * Null titles become empty strings, so the array holds one entry for each section.
	 */
	public String[] getGroups() {
		String[] title = new String[items.getGroupCount()];
		for (int i = 0; i < items.getGroupCount(); i++) {
			title[i] = items.getGroup(i).title == null ? "" : items.getGroup(i).title;            
		}
		 
		return title;
	}

	public void removeGroupAt(int i) {
		items.removeGroupAt(i);
	}

	public void addGroup(String title, String footer, List<T> items)
	{
		this.items.addGroup(title, footer, items);
		notifyDataSetInvalidated();
	}
	
	public void addGroup(String title, String footer, List<T> items, Object tag)
	{
		this.items.addGroup(title, footer, items, tag);
		notifyDataSetInvalidated();
	}
	
	public void addGroup(String title, List<T> items)
	{
		this.items.addGroup(title, items);
		notifyDataSetInvalidated();
	}

	public void addGroup(String title, List<T> items, Object tag)
	{
		this.items.addGroup(title, items, tag);
		notifyDataSetInvalidated();
	}

	/**
	 * Wraps the single item in a new list so it forms a section of its own.
	 */
	public void addSingle(String title, String footer, T item, Object tag) {
		List<T> tmp = new ArrayList<T>();
        tmp.add(item);
		this.items.addGroup(title, footer, tmp, tag);
		notifyDataSetInvalidated();
    }

	public void addSingle(String title, String footer, T item) {
		List<T> tmp = new ArrayList<T>();
		tmp.add(item);
		this.items.addGroup(title, footer, tmp);
		notifyDataSetInvalidated();
	}

	public void setItem(int pos, Object o){
		this.items.setItem(pos, o);
	}
	
	public void clear()
	{
		items.clear();
		notifyDataSetInvalidated();
	}
	
	public View getTitleView(String title,
			View convertView,
			ViewGroup parent) {
		// Returns null for an empty title; getView calls this only for sections that have a title.
		if (title == null || title.length() == 0) {
			return null;
		}

		View view;
		TextView text;

		if (convertView != null) {
			view = convertView;
		} else {
			view = getInflater().inflate(R.layout.list_group_title, parent, false);
		}

		// Looks up the TextView inside the title layout, whereas the footer layout's root is cast
		// to TextView directly.
		text = (TextView) view.findViewById(R.id.group_title);
		text.setText(title);
		return view;
	}

	public View getFooterView(String footer,
			View convertView,
			ViewGroup parent) {
		if (footer == null || footer.length() == 0) {
			return null;
		}

		View view;
		TextView text;

		if (convertView != null) {
			view = convertView;
		} else {
			view = getInflater().inflate(R.layout.list_group_footer, parent, false);
		}

		text = (TextView) view;
		text.setText(footer);

		return view;
	}
	
	public abstract View getItemView(T item,
			View convertView,
			ViewGroup parent);

	/**
	 * Titles and footers are disabled; because areAllItemsEnabled returns false, the list checks
	 * isEnabled row by row.
	 */
	@Override
	public boolean isEnabled(int position) {
		return !items.isTitle(position) && !items.isFooter(position);
	}

	public Object getItem(int position) {
		return items.getItem(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getCount() {
		return items.getCount();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
}
