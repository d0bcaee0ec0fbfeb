/*
 * Runs PIN entry in one of two modes, chosen by whether a PIN already exists. With a PIN set,
 * entering the correct PIN removes it and finishes the host activity. Without one, the PIN must be
 * typed twice and is saved only if both entries match. The lifecycle order matters: onCreateView
 * finds the forget link, onActivityCreated creates the input and wires that link, and onResume
 * sets the hint and the link's visibility to match the mode.
 */
package comm.cchong.Common.Dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;

import app.lock.PinCodeManager;
import app.actionbar.PinCodeInput;
import app.request.RequestCodes;

public class PinCodeDialogFragment extends DialogFragment implements PinCodeInput.PinCodeListener {

    public interface PinCodeListener {
        void onForgetPin();

        void onSetPinCode(String pwd);
    }

    public PinCodeInput inputView;
    public View forgetPinView;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The input is created here, not in onCreateView. onResume calls setHint on it, so it
        // relies on onActivityCreated running first.
        inputView = new PinCodeInput(getActivity(), this);
        inputView.reset();
        Handler mHandler = new Handler(getActivity().getMainLooper());
        // The input appears 200 ms later through a handler on the main looper.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputView.showInput();

            }
        }, 200);

        // forgetPinView was found in onCreateView, which runs before this method, so it is not
        // null here.
        forgetPinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onForgetPin();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_pin_code, null);

        forgetPinView = view.findViewById(R.id.forget_pin);

        return view;
    }

    /**
     * First and second entries in creation mode. Both are null at the start and are reset to null
     * after a mismatch.
     */
    public String pinCode1;
    public String pinCode2;

    @Override
    public void onInputPin(String pinCode) {

        // In removal mode, every entry is a check against the stored PIN; a wrong one resets the
        // input and shows an error hint.
        if (PinCodeManager.isPinCodeEnabled(getActivity())) {
            if (PinCodeManager.checkPinCode(pinCode)) {

                // Storing null removes the PIN.
                PinCodeManager.setPinCode(getActivity(), null);
                getActivity().finish();
                Toast.makeText(getActivity(), "删除密码成功", Toast.LENGTH_SHORT).show();
            } else {
                inputView.reset();
                inputView.setHint(R.string.pin_code_err);
            }
            return;
        }

        // Example: typing 1234 stores it as pinCode1 and asks again. Typing 1234 again saves it
        // and finishes the activity. Typing 1235 instead clears both fields, shows the error hint
        // and starts over.
        if (pinCode1 == null) {
            pinCode1 = pinCode;
            inputView.reset();
            inputView.setHint(R.string.set_pin_code_hint_2);
        } else if (pinCode2 == null) {
            pinCode2 = pinCode;

            if (pinCode1.equals(pinCode)) {
                PinCodeManager.setPinCode(getActivity(), pinCode1);
                PinCodeManager.skipOnce();
                PinCodeManager.disableForceCheckPin();
                inputView.reset();
                getActivity().finish();
                Toast.makeText(getActivity(), "创建密码成功", Toast.LENGTH_SHORT).show();

            } else {
                pinCode1 = null;
                pinCode2 = null;
                inputView.reset();
                inputView.setHint(R.string.error_pin_code_hint);
            }
        }
    }


    /**
     * Shows a confirm dialog. Confirming starts the login screen for a result, with REQCODE_LOGIN
     * and the extra "j8" set to true.
     */
    private void onForgetPin() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.forget_pin_code_title)
                .setMessage(R.string.forget_pin_code_msg)
                .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        NV.startActivityForResult(getActivity(), RequestCodes.REQCODE_LOGIN, CChongLoginActivity40.class, "j8", true);
                    }
                })
                .show();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, so the hint and the forget link follow whether a PIN exists at
        // that moment.
        if (PinCodeManager.isPinCodeEnabled(getActivity())) {
            forgetPinView.setVisibility(View.VISIBLE);
            inputView.setHint(R.string.pincode_empay);
        } else {
            inputView.setHint(R.string.pin_code_hint);
            forgetPinView.setVisibility(View.GONE);
        }
    }
}
