/*
 * Base dialog: subclasses supply the layout through getLayoutId, and onCreateView inflates it and
 * routes both buttons to onClick, which reports 0 or 1 to the listener from
 * setOnButtonClickListener. The show method catches failures and records them in mHasLostShow, and
 * dismiss resets that flag. The setters return this so that they can be chained before show.
 */
package comm.cchong.MainPage;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import comm.cchong.BloodAssistant.R;

/**
 * A dialog of one layout whose left button reports button 0 and right button reports button 1,
 * each after closing the dialog.
 */
public abstract class TwoButtonDialogFragment extends DialogFragment implements View.OnClickListener {
    public Activity mActivity = null;
    /**
     * True when the last show threw, e.g. after the fragment manager has saved its state; reset by
     * a later successful show or by dismiss.
     */
    public boolean mHasLostShow = false;

    public DialogInterface.OnClickListener onButtonClickListener;

    protected abstract int getLayoutId();

    @Override
    public void dismiss() {
        super.dismiss();
        mHasLostShow = false;
    }

    public boolean hasLostShow() {
        return mHasLostShow;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar and styles the window with cyDialogTheme.
        setStyle(STYLE_NO_TITLE, R.style.cyDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container);
        rootView.findViewById(R.id.dialog_alert_textview_left).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_alert_textview_right).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Any view other than the left text view counts as button 1; with no listener set, a click
        // only closes the dialog.
        if (onButtonClickListener != null)
            onButtonClickListener.onClick(getDialog(), v.getId() == R.id.dialog_alert_textview_left ? 0 : 1);
    }

    public TwoButtonDialogFragment setActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public TwoButtonDialogFragment setCanCancel(boolean cancel) {
        // Delegates to DialogFragment.setCancelable: false stops the back key and outside taps
        // from closing the dialog.
        super.setCancelable(cancel);
        return this;
    }

    public TwoButtonDialogFragment setOnButtonClickListener(DialogInterface.OnClickListener listener) {
        onButtonClickListener = listener;
        return this;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Exceptions are swallowed here so that a failed show does not reach the caller;
            // callers can check hasLostShow afterwards.
            super.show(manager, tag);
            mHasLostShow = false;
        } catch (Exception e) {
            e.printStackTrace();
            mHasLostShow = true;
        }
    }
}
