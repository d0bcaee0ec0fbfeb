/*
 * Acts as a PIN lock screen that cannot be dismissed with Back. A correct PIN returns RESULT_OK
 * and closes the screen. A wrong PIN clears the input and shows an error hint. The forgotten-PIN
 * path leaves through a login flow. A successful login marks the check as passed, sets the PIN to
 * null, and restarts the main screen at the top of the task.
 */
package comm.cchong.PersonCenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Navigator.URLRegister;
import comm.cchong.MainPage.MainActivity;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;

import app.lock.PinCodeManager;
import app.actionbar.PinCodeInput;
import app.request.RequestCodes;

@URLRegister(url = "cchong://account/checkpin/")
public class CheckPinActivity extends CCSupportActivity {
    /**
     * Returns false, opting this screen out of the check that the base class consults through this
     * method.
     */
    @Override
    public boolean needCheckPinCode() {
        return false;
    }

    /**
     * The empty body swallows Back, so the only ways out are a correct PIN or a successful login.
     */
    @Override
    public void onBackPressed() {
        // 不允许返回键退出
    }

    public PinCodeInput inputView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_pin_view);

        inputView = new PinCodeInput(this, new PinCodeInput.PinCodeListener() {
            @Override
            public void onInputPin(String pinCode) {
                if (PinCodeManager.checkPinCode(pinCode)) {
                    CheckPinActivity.this.setResult(RESULT_OK);
                    CheckPinActivity.this.finish();
                } else {
                    // Resetting before setting the hint clears the wrong digits, so the user can
                    // try again right away.
                    inputView.reset();
                    inputView.setHint(R.string.pin_code_err);
                }
            }
        });
        inputView.setHint(R.string.input_pin_code);
        findViewById(R.id.forget_pin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm action sits on the negative button; the dialog has no other button,
                // so otherwise it can only be dismissed.
                new AlertDialog.Builder(CheckPinActivity.this)
                        .setTitle(R.string.forget_pin_code_title)
                        .setMessage(R.string.forget_pin_code_msg)
                        .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Forgotten PIN: the user logs in again with REQCODE_LOGIN,
                                // which onActivityResult matches.
                                NV.startActivityForResult(CheckPinActivity.this, RequestCodes.REQCODE_LOGIN, CChongLoginActivity40.class, "j8", true);
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.REQCODE_LOGIN) {
            if (resultCode == RESULT_OK) {
                // If the login result is not RESULT_OK, nothing happens and the lock screen stays
                // up.
                PinCodeManager.checkedPinCode();
                PinCodeManager.setPinCode(this, null);
                finish();
                // Clear-top brings MainActivity forward instead of stacking a new copy, and passes
                // the extra f0 = 1.
                NV.startActivityWithFlags(this, Intent.FLAG_ACTIVITY_CLEAR_TOP, MainActivity.class, "f0", 1);
            }
        } else {
            // Other request codes go to the base class, so its own result handling still runs.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
