/*
 * Runs a check of whether the step service keeps counting while the screen is off, and records the
 * outcome. setData must be called before the dialog is shown: it stores the host activity, starts
 * the service named by SERVICE_NAME and notes whether support is claimed. When the view is built,
 * a ScreenStateReceiver is registered on that activity. It takes a snapshot of the peak count at
 * screen-off and, at screen-on, reports success if the count rose by at least 3. The result
 * callback saves "yes" or "no", switches the visible layout and unregisters the receiver;
 * onDestroyView unregisters it if no result arrived.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Function.Dialog;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.PedometerActivity;
import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Service.SV;
import comm.cchong.G7Annotation.Utils.ClickUtils;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.G7Annotation.Utils.ViewBinder;

import app.pedometer.model.StepCounterManager;

@SuppressLint("ValidFragment")
public class PedometerKarmaDialog extends DialogFragment {

	@ViewBinding(id = R.id.pedometer_karma_imageview)
	public ImageView mImage;

	@ViewBinding(id = R.id.pedometer_karma_linearlayout_init)
	public LinearLayout mLayoutInit;

	@ViewBinding(id = R.id.pedometer_karma_linearlayout_success)
	public LinearLayout mLayoutSuccess;

	@ViewBinding(id = R.id.pedometer_karma_linearlayout_failed)
	public LinearLayout mLayoutFailed;

	@ViewBinding(id = R.id.pedometer_karma_textview_vendor)
	public TextView mTextVendor;

	@ViewBinding(id = R.id.pedometer_karma_textview_system)
	public TextView mTextSystem;

	public PedometerActivity mPedometerActivity;

	public ScreenStateReceiver mBroadcastReceiver;

	public boolean mSupport;

	public IntentFilter mIntentFilter;

	public static final String TAG = "pedometer_karma";

	public static final String SERVICE_NAME = "pedometer";

	public interface StateCallback {
		public void onResult(boolean setSuccesfull);
	}

	/**
	 * Compares the step manager's peak count across one screen-off and screen-on pair. For
	 * example, 40 at screen-off and 44 at screen-on is a rise of 4, which passes; 42 at screen-on
	 * is a rise of 2, which fails.
	 */
	public static class ScreenStateReceiver extends BroadcastReceiver {

		public StateCallback listener;

		/**
		 * Peak count saved at the last screen-off. It stays 0 until one arrives, so a screen-on
		 * received first is compared against 0.
		 */
		public long lastPeak;

		private long getLastPeak() {
			return StepCounterManager.sharedInstance().getLastPeakNum();
		}

		private void notifyResult(boolean successful)
		{
			if (this.listener != null)
			{
				this.listener.onResult(successful);
			}
		}

		public void setListener(StateCallback listener)
		{
			this.listener = listener;
		}

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				lastPeak = getLastPeak();
			} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
				final Intent serviceIntent = SV
						.getIntentFromId(context, SERVICE_NAME);
				boolean notNull = serviceIntent != null;
				// Success also requires that the service resolves to an intent by its id;
				// otherwise the result is false whatever the count.
				boolean check = notNull && (getLastPeak() - lastPeak >= 3);
				if(check)
				{
					notifyResult(true);
				}
				else
				{
					notifyResult(false);
				}
			}
		}
	}

	/**
	 * Saves the outcome under the preference key, then hides the initial layout and shows either
	 * the success or the failed one.
	 */
	private void setState(boolean success)
	{
		PreferenceUtils.set(mPedometerActivity, "KEY_STEP_COUNTER_BACKGROUND_SUPPORT_NEW", success ? "yes" : "no");

		mImage.setImageResource(success ? R.drawable.pedometer_karma_success : R.drawable.pedometer_karma_failed);
		mLayoutInit.setVisibility(View.GONE);
		mLayoutSuccess.setVisibility(success ? View.VISIBLE : View.GONE);
		mLayoutFailed.setVisibility(success ? View.GONE : View.VISIBLE);
	}

	private void setupBroadcastReceiver()
	{
		mBroadcastReceiver =  new ScreenStateReceiver();

		mBroadcastReceiver.setListener(new StateCallback() {

			public void onResult(boolean successful) {
				// Unregistering inside the callback makes the check run once. Setting the field to
				// null tells onDestroyView there is nothing left to unregister.
				setState(successful);
				mPedometerActivity.unregisterReceiver(mBroadcastReceiver);
				mBroadcastReceiver = null;
			}
		});

		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		mIntentFilter.addAction(Intent.ACTION_SCREEN_ON);

		mPedometerActivity.registerReceiver(mBroadcastReceiver, mIntentFilter);
	}

	@ClickResponder(id = 2131297836)
	private void finishPedometer(View view) {
		this.dismiss();
	}

	@ClickResponder(id = {2131297838, 2131297837})
	private void startPedometer(View view) {
		this.dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		this.getDialog().getWindow().setGravity(Gravity.CENTER);

		View v = inflater.inflate(R.layout.dialog_pedometer_karma, container);

		ViewBinder.bindView(v, this);
		ClickUtils.bindClicks(v, this);

		mTextVendor.setText(String.format(getString(R.string.pedometer_karma_vendor), Build.MODEL));
		mTextSystem.setText(String.format(getString(R.string.pedometer_karma_system), Build.VERSION.RELEASE));

		setupBroadcastReceiver();

		// When support is not claimed, the failed state is shown at once. The receiver stays
		// registered, so a later screen-on can still replace that state.
		if(!mSupport)
		{
			this.setState(false);
		}

		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if(this.mBroadcastReceiver != null)
		{
			this.mPedometerActivity.unregisterReceiver(mBroadcastReceiver);
		}
	}

	public void setData(PedometerActivity activity, boolean support) {
		this.mPedometerActivity = activity;
		// Not cancelable, so the back key does not close the dialog; the click handlers dismiss it
		// instead.
		setCancelable(false);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.cyDialogTheme_Fix_NotDim);
		SV.startService(activity.getApplicationContext(), SERVICE_NAME);
		mSupport = support;
	}
}
