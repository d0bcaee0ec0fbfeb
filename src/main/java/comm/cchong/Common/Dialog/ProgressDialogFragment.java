/*
 * Shows an indeterminate progress dialog whose message comes from setTitle. It can be cancelled
 * only when a cancel listener has been given. Both setters must run before the dialog is created,
 * because onCreateDialog reads them only once.
 */
package comm.cchong.Common.Dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {
    public String mText;
    public DialogInterface.OnCancelListener mOnCancelListener = null;

    public ProgressDialogFragment() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(mText);
        dialog.setIndeterminate(true);



        // Without a listener, the dialog cannot be cancelled by back press or touch, so it must be
        // closed in code.
        if (mOnCancelListener != null) {
            setCancelable(true);
            dialog.setOnCancelListener(mOnCancelListener);

        } else {
            setCancelable(false);
        }


        return dialog;
    }


    public ProgressDialogFragment setOnCancelListener(DialogInterface.OnCancelListener listener) {

        mOnCancelListener = listener;
        return this;
    }

    public ProgressDialogFragment setTitle(String text) {
        mText = text;
        return this;
    }

}
