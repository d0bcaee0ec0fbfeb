/*
 * Adds an optional dismiss callback to DialogFragment. onDismiss runs the framework's own handling
 * first, then passes the same dialog to the listener if one is set.
 */
package comm.cchong.Common.Dialog;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

public class CCDialogFragment extends DialogFragment{
	public interface DismissListener {
		void onDismiss(DialogInterface dialog);
	}

	public DismissListener mOnDismissListener = null;

	public DismissListener getOnDismissListener() {
		return mOnDismissListener;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		if(mOnDismissListener != null) {
			mOnDismissListener.onDismiss(dialog);
		}
	}

	public void setOnDismissListener(DismissListener onDismissListener) {
		this.mOnDismissListener = onDismissListener;
	}
}
