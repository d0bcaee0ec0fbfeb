/*
 * Switches a screen between a pull-to-refresh list and a placeholder with a progress bar, tip text
 * and failure view, according to a ListStatus. The constructors look up fixed view ids in an
 * activity or a view. Tapping the placeholder asks the RetryListener to reload only while the
 * status is ERROR. setStatus stores the status before changing visibility, so the click handler
 * sees the latest state.
 */
package app.actionbar;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.actionbar.StatusListView.ListStatus;
import app.actionbar.StatusListView.RetryListener;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.RefreshableListView;

/***
 * 
 * 可以下拉刷新的StatusListView
 *
 */
@Deprecated
public class RefreshStatusListView
{
	public RefreshableListView listView;
	public View emptyView;
	public ProgressBar progressBar;
	public TextView tipView;
	public View failView;
	/**
	 * Starts as IDLE, but no visibility is applied until setStatus is first called.
	 */
	public ListStatus status = ListStatus.IDLE;
	public RetryListener listener;

	public RefreshableListView getListView()
	{
		return this.listView;
	}
	
	public ListStatus getStatus()
	{
		return this.status;
	}

	public RefreshStatusListView(Activity activity, RetryListener listener)
	{
		this(activity, listener, null);
	}
	
	public RefreshStatusListView(View view, RetryListener listener)
	{
		this(view, listener, null);
	}
	
	/***
	 * 
	 * @param lvl null 不设置RefreshableListView监听
	 */
	public RefreshStatusListView(Activity activity, RetryListener listener, RefreshableListView.ListViewListener lvl)
	{
		this.listView = (RefreshableListView) activity.findViewById(R.id.list_view);
		this.listView.setOnRefreshListener(lvl);
		this.emptyView = activity.findViewById(R.id.empty_view);
		this.progressBar = (ProgressBar) activity.findViewById(R.id.loading_progress);
		this.tipView = (TextView) activity.findViewById(R.id.loading_tip);
		this.failView = activity.findViewById(R.id.loading_fail);
		this.listener = listener;
		
		this.emptyView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Clicks in any other state are ignored, and a null listener turns retry off.
				if (RefreshStatusListView.this.status == ListStatus.ERROR && RefreshStatusListView.this.listener != null)
				{
					RefreshStatusListView.this.listener.retryLoadingList();
				}
			}
		});
	}
	
	public RefreshStatusListView(View view, RetryListener listener, RefreshableListView.ListViewListener lvl)
	{
		this.listView = (RefreshableListView) view.findViewById(R.id.list_view);
		this.listView.setOnRefreshListener(lvl);
		this.emptyView = view.findViewById(R.id.empty_view);
		this.progressBar = (ProgressBar) view.findViewById(R.id.loading_progress);
		this.tipView = (TextView) view.findViewById(R.id.loading_tip);
		this.failView = view.findViewById(R.id.loading_fail);
		this.listener = listener;
		
		this.emptyView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (RefreshStatusListView.this.status == ListStatus.ERROR && RefreshStatusListView.this.listener != null)
				{
					RefreshStatusListView.this.listener.retryLoadingList();
				}
			}
		});
	}
	
	/**
	 * Passes a null tip, so any state that sets text leaves the tip view empty.
	 */
	public void setStatus(ListStatus newStatus)
	{
		setStatus(newStatus, null);
	}
	
	public void setStatus(ListStatus newStatus, int stringRes)
	{
		// Resolves the string through the list view's context; an unknown resource id throws.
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
			this.failView.setVisibility(View.GONE);
		}
		else if (newStatus == ListStatus.EMPTY)
		{
			// EMPTY, LOADING and ERROR all hide the list and show the placeholder; they differ
			// only in whether the progress bar or the failure view is shown.
			this.listView.setVisibility(View.GONE);
			this.emptyView.setVisibility(View.VISIBLE);
			this.progressBar.setVisibility(View.GONE);
			this.failView.setVisibility(View.GONE);
			this.tipView.setText(tip);
		}
		else if (newStatus == ListStatus.LOADING)
		{
			this.listView.setVisibility(View.GONE);
			this.emptyView.setVisibility(View.VISIBLE);
			this.progressBar.setVisibility(View.VISIBLE);
			this.failView.setVisibility(View.GONE);
			this.tipView.setText(tip);
		}
		else if (newStatus == ListStatus.ERROR)
		{
			this.listView.setVisibility(View.GONE);
			this.emptyView.setVisibility(View.VISIBLE);
			this.progressBar.setVisibility(View.GONE);
			this.failView.setVisibility(View.VISIBLE);
			this.tipView.setText(tip);
		}
		else if (newStatus == ListStatus.REFRESH)
		{
			// REFRESH keeps the list visible and hides the placeholder while marking the progress
			// bar visible.
			this.listView.setVisibility(View.VISIBLE);
			this.emptyView.setVisibility(View.GONE);
			this.progressBar.setVisibility(View.VISIBLE);
			this.failView.setVisibility(View.GONE);
			this.tipView.setText(tip);
		}
	}
}
