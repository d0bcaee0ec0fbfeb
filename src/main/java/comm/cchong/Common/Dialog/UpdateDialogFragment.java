/*
 * Shows a titled message with up to two text buttons; each part is hidden or left at its layout
 * default when its text is empty. A click dismisses the dialog first, then tells the listener
 * which button was pressed. show catches failures and records them in a flag that dismiss clears.
 * All setters must run before the view is built.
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

public class UpdateDialogFragment extends DialogFragment implements View.OnClickListener {

    public String mTitle;
    public String mMessage;
    public String mLeftButtonText;
    public String mRightButtonText;
    public DialogInterface.OnClickListener onButtonClickListener;
    /**
     * True after show threw; cleared by a later successful show or by dismiss.
     */
    public boolean mHasLostShow = false;

    public UpdateDialogFragment() {

    }

    @Override
    public void dismiss() {
        super.dismiss();
        mHasLostShow = false;
    }

    public boolean hasLostShow() {
        return mHasLostShow;
    }

    /**
     * The dialog_alert_textview_right view reports which = 0; any other clicked view, which is
     * only ever the left one, reports which = 1.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.dialog_alert_textview_right) {
            dismiss();

            if (onButtonClickListener != null)
                onButtonClickListener.onClick(getDialog(), 0);
        } else {
            dismiss();
            if (onButtonClickListener != null)
                onButtonClickListener.onClick(getDialog(), 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, com.fennonex.cardioface.R.style.cyDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_update, container);

        TextView title = view.findViewById(R.id.dialog_alert_textview_title);
        // An empty title keeps whatever text the layout gives the title view.
        if (TextUtils.isEmpty(mTitle) == false) {
            title.setText(mTitle);
        }

        TextView content = view.findViewById(R.id.dialog_alert_textview_content);
        if (TextUtils.isEmpty(mMessage) == false) {
            content.setText(mMessage);
            content.setVisibility(View.VISIBLE);
        } else {
            content.setVisibility(View.GONE);
        }

        // A button with empty text is hidden and gets no click listener, so it can never report a
        // click.
        TextView btnLeft = view.findViewById(R.id.dialog_alert_textview_left);
        if (TextUtils.isEmpty(mLeftButtonText) == false) {
            btnLeft.setText(mLeftButtonText);
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.setOnClickListener(this);
        } else {
            btnLeft.setVisibility(View.GONE);
        }

        TextView btnRight = view.findViewById(R.id.dialog_alert_textview_right);
        if (TextUtils.isEmpty(mRightButtonText) == false) {
            btnRight.setText(mRightButtonText);
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setOnClickListener(this);
        } else {
            btnRight.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Passes null as the second text, so left ends up on the right-id view and the left-id view is
     * hidden.
     */
    public UpdateDialogFragment setButtons(String left) {
        return this.setButtons(left, null);
    }

    /**
     * Cancelable is set on the fragment, so it applies whenever the dialog is shown.
     */
    public UpdateDialogFragment setCanCancel(boolean b) {
        super.setCancelable(b);
        return this;
    }

    public UpdateDialogFragment setMessage(String text) {
        mMessage = text;
        return this;
    }

    public UpdateDialogFragment setOnButtonClickListener(DialogInterface.OnClickListener listener) {

        onButtonClickListener = listener;
        return this;
    }


    public UpdateDialogFragment setTitle(String title) {
        mTitle = title;
        return this;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
            mHasLostShow = false;
        } catch (Exception e) {
            e.printStackTrace();
            mHasLostShow = true;
        }
    }

    /**
     * The texts are stored swapped by view id. Example: setButtons("Update", "Later") puts
     * "Update" on dialog_alert_textview_right, which reports which = 0. "Later" goes on
     * dialog_alert_textview_left, which reports which = 1.
     */
    public UpdateDialogFragment setButtons(String left, String right) {

        mLeftButtonText = right;
        mRightButtonText = left;
        return this;
    }
}
