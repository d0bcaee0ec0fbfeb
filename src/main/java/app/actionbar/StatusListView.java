/*
 * Switches between an indexable list and a placeholder with a progress bar and tip text, according
 * to the ListStatus enum declared here. The constructors find fixed view ids in an activity or a
 * view and turn off the list's index. A tap on the placeholder calls retryLoadingList only while
 * the status is ERROR.
 */
package app.actionbar;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.IndexableListView;

@Deprecated
public class StatusListView
{
	/**
	 * The five states that setStatus handles; RefreshStatusListView imports and uses the same
	 * enum.
	 */
	public static enum ListStatus
	{
		IDLE, LOADING, ERROR, EMPTY,REFRESH
	}

	public IndexableListView listView;
	public View emptyView;
	public ProgressBar progressBar;
	public TextView tipView;
	public ListStatus status = ListStatus.IDLE;
	public RetryListener listener;
	
	/**
	 * Called from a placeholder click, and only while the status is ERROR.
	 */
	public interface RetryListener
	{
		void retryLoadingList();
	}

	public IndexableListView getListView()
	{
		return this.listView;
	}

	public StatusListView(Activity activity, RetryListener listener)
	{
		this.listView = (IndexableListView) activity.findViewById(R.id.list_view);
		// The index is turned off at construction, and nothing here turns it back on.
		this.listView.setIndexableEnabled(false);
		this.emptyView = activity.findViewById(R.id.empty_view);
		this.progressBar = (ProgressBar) activity.findViewById(R.id.loading_progress);
		this.tipView = (TextView) activity.findViewById(R.id.loading_tip);
		this.listener = listener;
		
		this.emptyView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (StatusListView.this.status == ListStatus.ERROR && StatusListView.this.listener != null)
				{
					StatusListView.this.listener.retryLoadingList();
				}
			}
		});
	}
	
	public StatusListView(View view, RetryListener listener)
	{
		this.listView = (IndexableListView) view.findViewById(R.id.list_view);
		this.listView.setIndexableEnabled(false);
		this.emptyView = view.findViewById(R.id.empty_view);
		this.progressBar = (ProgressBar) view.findViewById(R.id.loading_progress);
		this.tipView = (TextView) view.findViewById(R.id.loading_tip);
		this.listener = listener;
		
		this.emptyView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (StatusListView.this.status == ListStatus.ERROR && StatusListView.this.listener != null)
				{
					StatusListView.this.listener.retryLoadingList();
				}
			}
		});
	}

	/**
	 * Shows or hides the list and the placeholder together without changing status. Showing both
	 * ignores the current state; a later setStatus brings back the usual one-or-the-other layout.
	 */
	public void setVisibility(boolean isShow) {
		if(isShow){
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.VISIBLE);
		}else{
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
		}
	}
	
	public void setStatus(ListStatus newStatus)
	{
		setStatus(newStatus, null);
	}
	
	public void setStatus(ListStatus newStatus, int stringRes)
	{
		setStatus(newStatus, listView.getContext().getString(stringRes));
	}
	
	public void setStatus(ListStatus newStatus, String tip)
	{
		this.status = newStatus;
		// IDLE leaves the progress bar and tip text as they were.
		if (newStatus == ListStatus.IDLE)
		{
			this.listView.setVisibility(View.VISIBLE);
			this.emptyView.setVisibility(View.GONE);
		}
		else if (newStatus == ListStatus.EMPTY)
		{
			this.listView.setVisibility(View.GONE);
			this.emptyView.setVisibility(View.VISIBLE);
			this.progressBar.setVisibility(View.GONE);
			this.tipView.setText(tip);
		}
		else if (newStatus == ListStatus.LOADING)
		{
			this.listView.setVisibility(View.GONE);
			this.emptyView.setVisibility(View.VISIBLE);
			this.progressBar.setVisibility(View.VISIBLE);
			this.tipView.setText(tip);
		}
		else if (newStatus == ListStatus.ERROR)
		{
			// ERROR sets the same visibility as EMPTY and differs only in the stored status, which
			// is what allows the retry tap.
			this.listView.setVisibility(View.GONE);
			this.emptyView.setVisibility(View.VISIBLE);
			this.progressBar.setVisibility(View.GONE);
			this.tipView.setText(tip);
		}
		else if (newStatus == ListStatus.REFRESH)
		{
			// REFRESH keeps the list visible and hides the placeholder while marking the progress
			// bar visible.
			this.listView.setVisibility(View.VISIBLE);
			this.emptyView.setVisibility(View.GONE);
			this.progressBar.setVisibility(View.VISIBLE);
			this.tipView.setText(tip);
		}
	}
}
