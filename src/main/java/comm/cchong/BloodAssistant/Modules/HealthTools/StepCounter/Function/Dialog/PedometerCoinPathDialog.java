/*
 * Shows a centered, untitled dialog with a close control and a text field that displays the coin
 * count passed to the constructor.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Function.Dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;

@SuppressLint("ValidFragment")
public class PedometerCoinPathDialog extends DialogFragment {

	public int mGoldTook = 0;
	/**
	 * Only the coin count is kept. It is drawn when the view is built, so it must be set before
	 * the dialog is shown.
	 */
	public PedometerCoinPathDialog(int coin, int day) {
		mGoldTook = coin;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style is applied in onCreate, before the dialog window is created, so the untitled
		// themed look takes effect.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.cyDialogTheme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		this.getDialog().getWindow().setGravity(Gravity.CENTER);

		// Cancelable, so the back key can also close the dialog, not just the close control.
		setCancelable(true);
		View v = inflater.inflate(R.layout.dau_dialog_gold_taken, container);

		v.findViewById(R.id.dialog_gold_taken_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		((TextView)v.findViewById(R.id.dialog_gold_taken_got)).setText(String.valueOf(mGoldTook));

		return v;
	}
}
