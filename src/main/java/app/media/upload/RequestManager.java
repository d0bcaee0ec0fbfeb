/*
 * Sends BaseApiRequest objects through the shared HTTP client and records each task id so requests
 * can be cancelled singly or all together by destroy. Before each send it gives the request the
 * application context and, when the manager was built from one, the FragmentActivity, and puts the
 * request itself first among the client callbacks. sendBlockOperation adds a callback that shows a
 * progress dialog while the request runs.
 */
package app.media.upload;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Dialog.ProgressDialogFragment;
import comm.cchong.G7Annotation.Network.Http.G7HttpClient;
import comm.cchong.G7Annotation.Network.Http.HttpRequest.G7HttpRequestCallback;
import comm.cchong.G7Annotation.Network.Http.HttpRequest.G7HttpResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RequestManager {

	/**
	 * Held weakly; getContext returns null once the reference is cleared, and every send and
	 * cancel goes through it.
	 */
	public WeakReference<Context> mContext;
	/**
	 * Held strongly and only set when the given context is a FragmentActivity; otherwise requests
	 * get null.
	 */
	public FragmentActivity mFragmentActivity;
	
	/**
	 * Ids are added on each send and never removed, so destroy passes every id ever issued to
	 * cancelTask, finished ones included.
	 */
	public List<Integer> mAsyncTaskIds;

	public RequestManager(Context context) {
		this(context, 0);
	}

	// the int argument is not used
	public RequestManager(Context context, int reserved) {
		mContext = new WeakReference<Context>(context.getApplicationContext());
		if (context instanceof FragmentActivity) {
			mFragmentActivity = (FragmentActivity) context;
		}
		mAsyncTaskIds = new ArrayList<Integer>();
	}
	
	public Context getContext() {
		return mContext.get();
	}
	
	public void setContext(Context context) {
		this.mContext = new WeakReference<Context>(context.getApplicationContext());
		if (context instanceof FragmentActivity) {
			mFragmentActivity = (FragmentActivity) context;
		}
	}
	
	public int sendBlockOperation(FragmentActivity activity, BaseApiRequest request) {
		return sendBlockOperation(activity, request, getContext().getString(R.string.loading));
	}
	
	public int sendBlockOperation(final FragmentActivity activity, final BaseApiRequest request, final String title) {
		return sendOperation(request, new G7HttpRequestCallback() {
			
			// Start, return and cancel share this tag, so the dialog looked up later is the one
			// shown at start.
			public String fragmentTag = "web_loading";
			
			@Override
			public void onRequestStart() {
				DialogFragment pdf = new ProgressDialogFragment().setTitle(title);
				try {
					// Showing can throw once the activity has saved its state; the request still
					// runs, just without a dialog.
					pdf.show(activity.getSupportFragmentManager(), fragmentTag);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onRequestCancelled(G7HttpResponse response) {
				// Looked up by tag instead of kept in a field; if it was never shown, nothing is
				// dismissed.
				DialogFragment pdf = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(fragmentTag);
				if (pdf != null) {
					try {
						pdf.dismiss();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onRequestReturn(G7HttpResponse response) {
				DialogFragment pdf = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(fragmentTag);
				if (pdf != null) {
					try {
						pdf.dismiss();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onRequestProgress(Integer... values) {
			}
		});
	}
	
	public int sendOperation(BaseApiRequest request, G7HttpRequestCallback... requestCallbacks) {
		request.setContext(getContext());
		request.setFragmentActivity(mFragmentActivity);
		List<G7HttpRequestCallback> callbacks = new ArrayList<G7HttpRequestCallback>();
		// The request goes first so its own result handling sits ahead of any extra callbacks in
		// the array.
		callbacks.add(request);
		if (requestCallbacks != null && requestCallbacks.length > 0) {
			callbacks.addAll(Arrays.asList(requestCallbacks));
		}
		int taskId = G7HttpClient.getInstance(getContext()).sendRequest(request.getPriority(), request, callbacks.toArray(new G7HttpRequestCallback[] {}));
		mAsyncTaskIds.add(taskId);
		return taskId;
	}

    public int sendOperation(boolean bAddStatInfo, BaseApiRequest request, G7HttpRequestCallback... requestCallbacks) {
        // The stat flag stays on the request for any later send.
        request.setIsAddStatInfot(bAddStatInfo);
        request.setContext(getContext());
        request.setFragmentActivity(mFragmentActivity);
        List<G7HttpRequestCallback> callbacks = new ArrayList<G7HttpRequestCallback>();
        callbacks.add(request);
        if (requestCallbacks != null && requestCallbacks.length > 0) {
            callbacks.addAll(Arrays.asList(requestCallbacks));
        }
        int taskId = G7HttpClient.getInstance(getContext()).sendRequest(request.getPriority(), request, callbacks.toArray(new G7HttpRequestCallback[] {}));
        mAsyncTaskIds.add(taskId);
        return taskId;
    }
	
	public void cancelOperation(int asyncTaskId) {
		G7HttpClient.getInstance(getContext()).cancelTask(asyncTaskId);
	}
	
	public void destroy() {
		G7HttpClient instance = G7HttpClient.getInstance(getContext());
		for (Integer taskId : mAsyncTaskIds) {
			instance.cancelTask(taskId);
		}
	}
}
