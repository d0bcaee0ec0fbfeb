package comm.cchong.MainPage;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.G7Annotation.Navigator.NV;

/**
 * The privacy policy consent shown on first launch. Button 0 agrees, button 1 declines; the user
 * agreement and the privacy policy open in the web page screen.
 */
public class AlertPrivacyDialogFragment extends DialogFragment {
    public Activity mActivity = null;
    public boolean mHasLostShow = false;

    public DialogInterface.OnClickListener onButtonClickListener;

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
        setStyle(STYLE_NO_TITLE, R.style.cyDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_alert_privacy, container);

        TextView content = (TextView) rootView.findViewById(R.id.privacy_textview_content);
        content.setMovementMethod(LinkMovementMethod.getInstance());

        rootView.findViewById(R.id.privacy_textview_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.o(getActivity(), CommonWebViewActivity40.class, "z5", getString(R.string.privacy_agreement_url),
                        "z6", getString(R.string.privacy_agreement_title));
            }
        });

        rootView.findViewById(R.id.privacy_textview_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.o(getActivity(), CommonWebViewActivity40.class, "z5", getString(R.string.privacy_policy_url),
                        "z6", getString(R.string.privacy_policy_title));
            }
        });

        // 同意
        rootView.findViewById(R.id.dialog_alert_textview_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onButtonClickListener != null)
                    onButtonClickListener.onClick(getDialog(), 0);
            }
        });

        // 不同意
        rootView.findViewById(R.id.dialog_alert_textview_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onButtonClickListener != null)
                    onButtonClickListener.onClick(getDialog(), 1);
            }
        });

        return rootView;
    }

    public AlertPrivacyDialogFragment setActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public AlertPrivacyDialogFragment setCanCancel(boolean cancel) {
        super.setCancelable(cancel);
        return this;
    }

    public AlertPrivacyDialogFragment setOnButtonClickListener(DialogInterface.OnClickListener listener) {
        onButtonClickListener = listener;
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
}
