/*
 * Builds an indeterminate ProgressDialog from a message and an optional cancel listener, both set
 * through chaining setters that must be called before the dialog is created.
 */
package comm.cchong.G7Annotation.Dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment{
	
	public String mText = null;
	public DialogInterface.OnCancelListener mOnCancelListener = null;
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(mText);
		dialog.setIndeterminate(true);
		// A listener makes the dialog cancelable; without one, the back key cannot dismiss it.
		if(mOnCancelListener!=null){
			setCancelable(true);
			dialog.setOnCancelListener(mOnCancelListener);
		}else{
			setCancelable(false);
		}
		return dialog;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if(mOnCancelListener!=null){
			mOnCancelListener.onCancel(dialog);
		}
	}
	
	/**
	 * Despite its name, this sets the dialog's message, read in onCreateDialog.
	 */
	public ProgressDialogFragment setTitle(String text){
		this.mText = text;
		return this;
	}
	
	public ProgressDialogFragment setOnCancelListener(DialogInterface.OnCancelListener listener){
		this.mOnCancelListener = listener;
		return this;
	}

}
