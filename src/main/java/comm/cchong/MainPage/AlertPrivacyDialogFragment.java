/*
 * Privacy consent dialog built on TwoButtonDialogFragment: the base class inflates
 * dialog_alert_privacy and wires its two buttons, and this class adds tappable links in the
 * content text and the handlers that open the agreement and policy pages. Those pages open in
 * CommonWebViewActivity40 without closing the dialog.
 */
package comm.cchong.MainPage;

import android.os.Bundle;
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
public class AlertPrivacyDialogFragment extends TwoButtonDialogFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_alert_privacy;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class has already set the left and right button handlers by the time the extra
        // handlers below are added.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        TextView content = (TextView) rootView.findViewById(R.id.privacy_textview_content);
        // LinkMovementMethod makes link spans inside the content text respond to taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        rootView.findViewById(R.id.privacy_textview_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the page url under "z5" and its title under "z6"; the dialog is not
                // dismissed, so the user returns to it.
                NV.startActivity(getActivity(), CommonWebViewActivity40.class, "z5", getString(R.string.privacy_agreement_url),
                        "z6", getString(R.string.privacy_agreement_title));
            }
        });

        rootView.findViewById(R.id.privacy_textview_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.startActivity(getActivity(), CommonWebViewActivity40.class, "z5", getString(R.string.privacy_policy_url),
                        "z6", getString(R.string.privacy_policy_title));
            }
        });

        return rootView;
    }
}
