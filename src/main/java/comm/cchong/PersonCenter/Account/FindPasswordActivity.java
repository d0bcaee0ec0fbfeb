/*
 * Screen where the user asks for a password reset by entering a phone number or username. The
 * submit handler checks the input locally, shows a "submitting" dialog and sends a reset request;
 * both callbacks close that dialog and report by toast, and a success response also closes the
 * screen.
 */
package comm.cchong.PersonCenter.Account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.URLRegister;

import app.media.upload.BaseApiRequest;
import app.network.request.ForgetPasswordRequest;
import app.common.helper.ValidationUtils;

@ContentView(id = R.layout.activity_find_pass)
@URLRegister(url = "cchong://account/find_password/")
public class FindPasswordActivity extends CCSupportNetworkActivity{
  @ViewBinding(id = R.id.findpass_edittext_phone)
  public EditText mPhoneEdit;

  @Override
  public void onContinueCreate(Bundle savedInstanceState)
  {
    super.onContinueCreate(savedInstanceState);
    setTitle(R.string.find_pass_title);

  }

  /**
   * Empty input and input rejected by the username check each stop with their own toast before any
   * request is sent.
   */
  @ClickResponder(idStr = "findpass_button_submit")
  public void onSubmitPhone(View v)
  {
    String mobile = mPhoneEdit.getText().toString();
    if(TextUtils.isEmpty(mobile)){
      showToast(R.string.login_username_hint);
      return;
    }
    if (!ValidationUtils.isUsernameValid(mPhoneEdit.getText().toString())) {
      showToast(R.string.register_username_err);
      return;
    }

    // The dialog tag "submitting" must match the tag passed to dismissDialog in both callbacks.
    showDialog(R.string.submitting, "submitting");
    getScheduler().sendOperation(new ForgetPasswordRequest(mobile, new BaseApiRequest.Callback() {
      @Override
      public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
        dismissDialog("submitting");
        // On failure the screen stays open so the user can try again.
        showToast(ex.toString());
      }

      @Override
      public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
        // Only the exact result text "success" counts as sent; any other reply shows the generic
        // network error.
        String ret = ((ForgetPasswordRequest.ForgetPasswordResult)result.getData()).result;
        if(ret.equals("success")){
          showToast(R.string.pass_link_sent);
        }else{
          showToast(R.string.default_network_error);
        }
        // The screen finishes after any server reply, whatever its result.
        dismissDialog("submitting");
        finish();
      }
    }));

  }

}
