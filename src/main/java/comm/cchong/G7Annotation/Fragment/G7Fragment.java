/*
 * Base fragment that wires annotation-driven setup into the lifecycle. Attaching registers a local
 * broadcast receiver built by BroadcastUtils from this fragment, and detaching unregisters it.
 * Arguments are copied into fields by IntentArgsParser both in setArguments and in onCreate.
 * onCreateView inflates the layout named by @ContentView, binds views and clicks, calls initView
 * and caches the root view. Helpers show toasts and progress or custom dialogs keyed by tag.
 */
package comm.cchong.G7Annotation.Fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Dialog.ProgressDialogFragment;
import comm.cchong.G7Annotation.Utils.BroadcastUtils;
import comm.cchong.G7Annotation.Utils.ClickUtils;
import comm.cchong.G7Annotation.Utils.IntentArgsParser;
import comm.cchong.G7Annotation.Utils.ViewBinder;

public class G7Fragment extends Fragment {

	/**
	 * Sent locally each time onViewCreated runs, so listeners are told the view exists.
	 */
	public static final String ACTION_ON_VIEW_CREATED = "action_on_view_created";

	/**
	 * Once set, every later onCreateView returns it, so binding and initView run once per
	 * instance.
	 */
	public View mContentView = null;
	public BroadcastReceiver mBroadcastReceiver = null;

	/**
	 * Goes through getView(), so it works only after onCreateView has returned a view.
	 */
	public View findViewById(int id) {
		return getView().findViewById(id);
	}

	/**
	 * Called once after inflation and binding; fields bound by ViewBinder are already set here.
	 */
	public void initView(View contentView) {
	}

	public Context getAppContext() {
		return getActivity().getApplicationContext();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (mBroadcastReceiver == null) {
			Pair<BroadcastReceiver, IntentFilter> results = BroadcastUtils
					.buildReceiverFilter(getActivity(), this);
			// With a null result nothing is registered, and onDetach then skips unregistering.
			if (results != null) {
				mBroadcastReceiver = results.first;
				LocalBroadcastManager.getInstance(activity).registerReceiver(
						results.first, results.second);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Parsing here as well as in setArguments fills the fields from getArguments() at creation
		// time.
		parseExtras();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mContentView != null) {
			return mContentView;
		}
		ContentView layoutId = this.getClass().getAnnotation(ContentView.class);
		if (layoutId != null) {
			int id = layoutId.id();
			// An id of 0 means the layout is named by idStr and looked up by name in the app's
			// package.
			if (id == 0) {
				id = getResources().getIdentifier(layoutId.idStr(), "layout",
						getActivity().getPackageName());
			}
			// attachToRoot is false because the fragment manager adds the returned view to the
			// container itself.
			mContentView = inflater.inflate(id, container, false);
			ViewBinder.bindView(mContentView, this);
			ClickUtils.bindClicks(mContentView, this);
			initView(mContentView);
			return mContentView;
		} else {
			// Without @ContentView the base Fragment behaviour applies.
			return super.onCreateView(inflater, container, savedInstanceState);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mContentView != null) {
			// Detaching the cached view from its old parent lets the next onCreateView hand it
			// back to a new container.
			ViewGroup parentContainer = (ViewGroup) mContentView.getParent();
			parentContainer.removeView(mContentView);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mBroadcastReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity())
					.unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Intent intent = new Intent(ACTION_ON_VIEW_CREATED);
		LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(
				intent);
	}

	public void parseExtras() {
		IntentArgsParser.parseIntent(this, getArguments());
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		parseExtras();
	}

	public void showToast(String words) {
		showToast(words, Toast.LENGTH_SHORT);
	}

	public void showToast(String words, int duration) {
		Toast.makeText(getActivity(), words, duration).show();
	}

	public void showToast(int val) {
		showToast(getString(val), Toast.LENGTH_SHORT);
	}

	public void showToast(int val, int duration) {
		showToast(getString(val), duration);
	}

	/**
	 * Showing after the activity saved its state throws IllegalStateException; it is logged and
	 * the dialog is not shown.
	 */
	public void showDialog(DialogFragment dialog, String tag) {
		try {
			dialog.show(getActivity().getSupportFragmentManager(), tag);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public void showDialog(int titleId, String tag) {
		showDialog(getString(titleId), tag);
	}

	/**
	 * No cancel listener is set, so this progress dialog cannot be cancelled by the user.
	 */
	public void showDialog(String title, String tag) {
		showDialog(new ProgressDialogFragment().setTitle(title), tag);
	}

	/**
	 * Does nothing when no fragment carries the tag; a fragment found under it must be a
	 * DialogFragment.
	 */
	public void dismissDialog(String tag) {
		DialogFragment dialog = (DialogFragment) getActivity()
				.getSupportFragmentManager().findFragmentByTag(tag);
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * commitAllowingStateLoss lets the add go through even after state was saved, at the cost of
	 * the dialog being lost if the activity is restored.
	 */
	public void showDialogAllowingStateLoss(DialogFragment dialog, String tag) {
		FragmentTransaction trans = getActivity().getSupportFragmentManager()
				.beginTransaction();
		trans.add(dialog, tag);
		trans.commitAllowingStateLoss();
	}

}
