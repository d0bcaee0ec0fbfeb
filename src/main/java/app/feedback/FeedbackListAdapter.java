/*
 * Shows a list of FeedbackItem objects as list rows. Each row is inflated once and keeps a
 * ViewHolder in its tag, so recycled rows skip the view lookups. Content is always set, while the
 * reply block and the date are shown only when their strings are non-empty. getListHeightHint
 * calls getView for every item to estimate the total height of the list.
 */
package app.feedback;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;

import app.common.helper.ViewHelper;
import app.forum.TimeTextUtils;

import java.util.ArrayList;

public class FeedbackListAdapter extends BaseAdapter {

	public ArrayList<FeedbackItem> mList;
	public LayoutInflater mInflater;
	public Context mContext;

	public FeedbackListAdapter(Context context, ArrayList<FeedbackItem> listItems) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = listItems;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		public TextView feedback_date;
		public TextView feedback_content;
		public TextView feedback_reply;
		public View list_item;
		public View ly_feedback_reply;
	}

	/**
	 * Starts at 5 px, adds each row's measured height plus a half-dip gap, then adds 100 dip; two
	 * rows of 60 px with a 1 px gap give 5 + 61 + 61 plus 100 dip.
	 */
	public int getListHeightHint() {
			int height = 5;
			for (int index = 0; index < getCount(); index++) {
				// A null convertView forces a fresh inflate for each row, so every row is measured
				// on its own view.
				View view = getView(index, null, null);
				// A MeasureSpec of 0 is UNSPECIFIED in both directions, so the row reports its
				// natural size.
				view.measure(0, 0);
				height += view.getMeasuredHeight() + ViewHelper.dip2px(mContext, 0.5f);
			}
			height += ViewHelper.dip2px(mContext, 100);
			return height;
		}
	
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row inflates and looks up its children; a recycled row gets its holder back
		// from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_feedback_list_item, null);

			holder = new ViewHolder();
			holder.list_item = convertView.findViewById(R.id.list_item);
			holder.feedback_date = (TextView) convertView.findViewById(R.id.feedback_date);
			holder.feedback_content = (TextView) convertView.findViewById(R.id.feedback_content);
			holder.feedback_reply = (TextView) convertView.findViewById(R.id.feedback_reply);
			holder.ly_feedback_reply = convertView.findViewById(R.id.ly_feedback_reply);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final FeedbackItem item = (FeedbackItem) getItem(position);
		holder.feedback_content.setText(item.feedback_content);
		// A null or empty reply hides the whole reply block, so a recycled row never shows an
		// earlier item's reply.
		if (TextUtils.isEmpty(item.feedback_reply)) {
		    holder.ly_feedback_reply.setVisibility(View.GONE);
		} else {
		    holder.ly_feedback_reply.setVisibility(View.VISIBLE);
            holder.feedback_reply.setText(item.feedback_reply);
        }
		if (TextUtils.isEmpty(item.feedback_date)) {
			holder.feedback_date.setVisibility(View.GONE);
		} else {
			holder.feedback_date.setVisibility(View.VISIBLE);
			// The raw date string goes through TimeTextUtils.getDistTime with the context before
			// it is shown.
			holder.feedback_date.setText(TimeTextUtils.getDistTime(mContext, item.feedback_date));
		}
		return convertView;
	}

}
