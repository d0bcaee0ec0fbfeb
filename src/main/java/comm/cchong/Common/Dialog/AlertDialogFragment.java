/*
 * Shows a no-title alert dialog with an optional title, an optional message and up to two buttons,
 * all set through chained setters before show. onCreateView hides the message and each button
 * whose text is empty. Both buttons route through onClick, which dismisses the dialog and then
 * reports 0 for the right button or 1 for the left. show catches exceptions from the fragment
 * transaction and records the failure in mHasLostShow, which hasLostShow exposes and dismiss
 * clears.
 */
package comm.cchong.Common.Dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;

public class AlertDialogFragment extends DialogFragment implements View.OnClickListener {

	public String mTitle;

	public String mMessage;

	public String mLeftButtonText;

	public String mRightButtonText;

	public DialogInterface.OnClickListener onButtonClickListener;

	/**
	 * True only after show threw; a later successful show or a dismiss sets it back to false.
	 */
	public boolean mHasLostShow = false;

	@Override
	public void dismiss() {
		super.dismiss();
		mHasLostShow = false;
	}

	public boolean hasLostShow() {
		return mHasLostShow;
	}

	@Override
	public void onClick(View v) {

		// The left button is the only other view given this listener, so which is 0 for the right
		// button and 1 for the left. Dismissal happens before the listener is told.
		if(v.getId() == R.id.dialog_alert_textview_right) {
			dismiss();
			if(onButtonClickListener != null) {
				onButtonClickListener.onClick(getDialog(), 0);
			}
		}
		else {
			dismiss();
			if(onButtonClickListener != null) {
				onButtonClickListener.onClick(getDialog(), 1);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, com.fennonex.cardioface.R.style.cyDialogTheme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View vContentView = inflater.inflate(R.layout.dialog_alert, container);

		TextView vTitle = (TextView)vContentView.findViewById(R.id.dialog_alert_textview_title);
		// An empty title leaves the layout's own text in place instead of hiding the view.
		if(!TextUtils.isEmpty(mTitle)) {
			vTitle.setText(mTitle);
		}

		TextView vContent = (TextView)vContentView.findViewById(R.id.dialog_alert_textview_content);
		if(!TextUtils.isEmpty(mMessage)) {
			vContent.setText(mMessage);
			vContent.setVisibility(View.VISIBLE);
		}
		else {
			vContent.setVisibility(View.GONE);
		}

		TextView vLeft = (TextView)vContentView.findViewById(R.id.dialog_alert_textview_left);
		if(!TextUtils.isEmpty(mLeftButtonText)) {
			vLeft.setText(mLeftButtonText);
			vLeft.setVisibility(View.VISIBLE);
			vLeft.setOnClickListener(this);
		}
		else {
			vLeft.setVisibility(View.GONE);
		}

		TextView vRight = (TextView)vContentView.findViewById(R.id.dialog_alert_textview_right);
		if(!TextUtils.isEmpty(mRightButtonText)) {
			vRight.setText(mRightButtonText);
			vRight.setVisibility(View.VISIBLE);
			vRight.setOnClickListener(this);
		}
		else {
			vRight.setVisibility(View.GONE);
		}

		return vContentView;
	}

	/**
	 * Single-button form: the left text is null, so onCreateView hides the left button.
	 */
	public AlertDialogFragment setButtons(String rightText) {
		return setButtons(rightText, null);
	}

	public AlertDialogFragment setCanCancel(boolean canCancel) {
		super.setCancelable(canCancel);
		return this;
	}

	/**
	 * The texts are read only in onCreateView, so they must be set before the dialog's view is
	 * created.
	 */
	public AlertDialogFragment setButtons(String rightText, String leftText) {

		mLeftButtonText = leftText;

		mRightButtonText = rightText;
		return this;
	}

	public AlertDialogFragment setMessage(String msg) {
		mMessage = msg;
		return this;
	}

	public AlertDialogFragment setOnButtonClickListener(DialogInterface.OnClickListener listener) {
		onButtonClickListener = listener;
		return this;
	}

	public AlertDialogFragment setTitle(String title) {
		mTitle = title;
		return this;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// super.show commits a fragment transaction, which can throw, for example after the host
		// has saved its state. The exception is caught and recorded instead of being passed up.
		try {
			super.show(manager,tag);
			mHasLostShow = false;
		}catch (Exception e){
			e.printStackTrace();
			mHasLostShow = true;
		}
	}
}
