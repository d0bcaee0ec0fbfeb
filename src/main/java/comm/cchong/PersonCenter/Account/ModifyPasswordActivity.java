/*
 * Lets a signed-in user change their password. save checks the three input fields against the
 * cached user and the local rules, copies the accepted old and new values into fields, shows a
 * progress dialog and calls changePWD. changePWD sends a PasswordChangeRequest through the
 * activity scheduler. Its listener runs later: on a "success" status it writes the new password
 * into the cached user and into preference "cc2", then finishes the screen; any other status shows
 * the server message. The two string fields carry the values from validation into the asynchronous
 * callback, so save must set them before changePWD runs.
 */
package comm.cchong.PersonCenter.Account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Dialog.ProgressDialogFragment;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

import app.media.upload.BaseApiRequest;
import app.media.upload.ToastErrorListener;
import app.coin.task.PasswordChangeRequest;
import app.coin.task.StatusResult;
import app.net.UserInfo;

@ContentView(id = R.layout.activity_modify_password)
public class ModifyPasswordActivity extends CCSupportNetworkActivity {
    @ViewBinding(id = R.id.modifypassword_edittext_psw)
    public TextView mPasswordView;

    @ViewBinding(id = R.id.modifypassword_edittext_new_psw)
    public TextView mNewPasswordView;

    @ViewBinding(id = R.id.modifypassword_edittext_confirm_psw)
    public TextView mConfirmPasswordView;

    /**
     * Assigned by save only after every check passes. Read twice: once when the request is built,
     * and again in the success callback, which stores this value as the user's password.
     */
    public String mNewPassowrd = "";
    public String mOldPassword = "";

    /**
     * Returns as soon as the request is queued, and the outcome arrives later in the listener. An
     * exception while building or sending the request is only printed, so the caller gets no sign
     * of it.
     */
    public void changePWD() {
        try {
            ToastErrorListener listenre = new ToastErrorListener(this.getApplicationContext()) {
                @Override
                public void operationExecutedSuccess(BaseApiRequest req, BaseApiRequest.Result rslt) {
                    try {
                        StatusResult r = (StatusResult) rslt.getData();
                        // Only the exact status "success" counts. Any other status, including
                        // null, takes the else branch and toasts r.msg.
                        if ("success".equals(r.status)) {
                            UserInfo user = BloodApp.getInstance().getCCUser();
                            // Updating the cached user matters because save compares the typed old
                            // password with getCCUser().Password. A second change in the same
                            // session must match this new value.
                            user.setPassword(mNewPassowrd);
                            BloodApp.getInstance().setCCUser(user);
                            Toast toast = Toast.makeText(ModifyPasswordActivity.this, getString(R.string.modifypassword_modify_success), Toast.LENGTH_LONG);
                            toast.show();

                            // cc2 is the same preference key that the registration and third-party
                            // login screens in this package write the password or token into.
                            PreferenceUtils.set(getApplication(), "cc2", mNewPassowrd);
                            ModifyPasswordActivity.this.finish();
                        } else {
                            Toast toast = Toast.makeText(ModifyPasswordActivity.this, r.msg, Toast.LENGTH_LONG);
                            toast.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            UserInfo user = BloodApp.getInstance().getCCUser();
            // The username comes from the cached user. The old password sent is the typed one,
            // which save has already matched against the cached password.
            PasswordChangeRequest request = new PasswordChangeRequest(user.Username, mOldPassword, mNewPassowrd, listenre);
            this.getScheduler().sendOperation(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(R.string.modify_password);
    }

    @ViewBinding(click = "save", id = R.id.modifypassword_button_save)
    public Button mSaveButton;

    /**
     * Runs the checks in a fixed order and stops at the first failure with a toast. The order is:
     * old password empty, old differs from the cached login password, new empty, new equal to old,
     * new length out of range, confirmation empty, confirmation differs. For example, a
     * 5-character new password stops at the length check even when the confirmation matches.
     */
    public void save(View v){
        String oldPSW = mPasswordView.getText().toString();
        if (TextUtils.isEmpty(oldPSW)) {
            showToast(R.string.modifypassword_psw_empty);
            return;
        }
        String loginPssw = BloodApp.getInstance().getCCUser().Password;
        if(!oldPSW.equals(loginPssw)){
            showToast(R.string.modifypassword_psw_not_matched);
            return;
        }
        String newPsw = mNewPasswordView.getText().toString();
        String confirmPsw = mConfirmPasswordView.getText().toString();

        if (TextUtils.isEmpty(newPsw)) {
            showToast(R.string.modifypassword_new_psw_empty);
            return;
        }
        if(oldPSW.equals(newPsw)){
            showToast(R.string.modifypassword_psw_same);
            return;
        }
        // Both bounds are inclusive: lengths 6 and 100 pass, while 5 and 101 fail. length() counts
        // UTF-16 chars, not code points.
        if (newPsw.length() < 6 || newPsw.length() > 100) {
            showToast(R.string.register_password_err);
            return;
        }

        if (TextUtils.isEmpty(confirmPsw)) {
            showToast(R.string.modifypassword_confirm_psw_empty);
            return;
        }

        if (!newPsw.equals(confirmPsw)){
            showToast(R.string.modifypassword_confirm_psw_not_matched);
            return;
        }

        mNewPassowrd = newPsw;
        mOldPassword = oldPSW;
        showDialog(new ProgressDialogFragment().setTitle(getString(R.string.submitting)), "a");
        changePWD();

    }

    /**
     * Builds a toast whose view is the inflated modifypassword toast layout, so the text appears
     * in that styled TextView instead of the default toast view. Inflating with a null parent
     * means the root's layout params from XML are not applied.
     */
    @Override
    public void showToast(String toast, int duration) {
        TextView textview = (TextView) getLayoutInflater().inflate(R.layout.view_modifypassword_toast, null);
        textview.setText(toast);
        Toast t = new Toast(this.getApplicationContext());
        t.setDuration(duration);
        t.setView(textview);
        t.show();
    }
}
