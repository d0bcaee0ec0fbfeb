/*
 * Collects a feedback text and a satisfaction score and sends both to the server. The submit
 * button stays disabled until both exist. The text watcher checks the score whenever the text
 * changes, and onActivityResult checks the text when a score comes back from SatisfactionActivity,
 * so either order of input enables it. Submitting shows a progress dialog, builds a
 * FeedbackRequest from the text, the short app version, the score and the current username, and
 * hands it to the activity's scheduler. The callback dismisses the progress dialog and, on
 * success, shows an alert that closes the activity.
 */
package comm.cchong.PersonCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import app.net.UserInfo;
import app.core.common.AppVersion;
import app.common.helper.PreferenceKeys;
import app.media.upload.BaseApiRequest;
import app.network.request.FeedbackRequest;
import app.request.RequestCodes;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Dialog.ProgressDialogFragment;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Navigator.URLRegister;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.PersonCenter.MyTopic.MyFeedbackTopicActivity;

@ContentView(id = R.layout.activity_suggestion)
@URLRegister(url = "cchong://usercenter/suggest/")
public class SuggestionActivity extends CCSupportNetworkActivity {

    @ViewBinding(id = R.id.suggestion_button_submit)
    public View mSubmitButton;

    @ViewBinding(id = R.id.suggestion_textview_satisfaction)
    public TextView mSatisfactionTextView;

    @ViewBinding(id = R.id.suggestion_scrollview)
    public ScrollView mScrollLayout;

    /**
     * The chosen score; -1 means none has been picked yet, which keeps submit disabled in the text
     * watcher.
     */
    public int mSatisfaction = -1;
    @ViewBinding(id = R.id.suggestion_edittext_content)
    public EditText mSuggestionEdit;

    @IntentArgs(key = "k1")
    public String from = "about";

    /**
     * Reads the stored feedback score with -1 as the default, so it returns true only when a score
     * other than -1 has been saved.
     */
    private boolean hasAlreadyScored() {
        int iSatisfaction = PreferenceUtils.get(this, PreferenceKeys.KEY_FEEKBACKED_SCORE,
                Integer.valueOf(-1));

        return iSatisfaction != -1;
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(R.string.suggestion_activity_title);

        // Starts disabled because neither a score nor text exists yet; the watcher and
        // onActivityResult enable it later.
        mSubmitButton.setEnabled(false);

        mSuggestionEdit.addTextChangedListener(new SuggestionTextWatcher());
        mSuggestionEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Stops the ScrollView from taking over the gesture so drags inside the edit box
                // scroll its own text; returning false still lets the EditText handle the touch
                // for focus and cursor.
                mScrollLayout.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // 登陆用户
        if (!TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
            // A non-empty username counts as logged in; only then is the history button added and
            // the hint cleared.
            getCCSupportActionBar().setNaviBtn(getString(R.string.cc_feedback_hisory),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent startIntent = new Intent(SuggestionActivity.this, MyFeedbackTopicActivity.class);
                            startActivity(startIntent);
                        }
                    }
                    );

            // 不显示文字提示
            mSuggestionEdit.setHint("");
        }
    }

    @ClickResponder(idStr = {"suggestion_layout_satisfaction"})
    public void onChooseSatisfaction(View view) {
        // REQCODE_SURVEY must match the check in onActivityResult.
        NV.startActivityForResult(this, RequestCodes.REQCODE_SURVEY, SatisfactionActivity.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.REQCODE_SURVEY) {
            if (resultCode == Activity.RESULT_OK) {
                // The score comes back under extra key k0. Submit is enabled here only if text is
                // already present, because the watcher does not fire when only the score changes.
                setSatisfaction(data.getExtras().getInt("k0"));

                if (!TextUtils.isEmpty(mSuggestionEdit.getText().toString())) {
                    mSubmitButton.setEnabled(true);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public class SuggestionTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both inputs are needed, so submit stays off with no score or with empty text. For
            // example, typing "ok" before picking a score leaves it disabled until a score
            // returns.
            if (mSatisfaction == -1) {
                mSubmitButton.setEnabled(false);
            } else {
                if (s.toString().isEmpty()) {
                    mSubmitButton.setEnabled(false);
                } else {
                    mSubmitButton.setEnabled(true);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    private void setSatisfaction(int satisfaction) {
        mSatisfaction = satisfaction;
        // Concatenation turns the int into text, so 4 shows as "4"; clearing the compound
        // drawables removes any icon the label had before a score was chosen.
        mSatisfactionTextView.setText("" + mSatisfaction);
        mSatisfactionTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    @ClickResponder(idStr = {"suggestion_button_submit"})
    public void onSubmitSuggestion(View v) {
    	
    	final ProgressDialogFragment progressDialog = new ProgressDialogFragment();
		progressDialog.setTitle(getString(R.string.submitting));
    	// Both callbacks capture this dialog, and each dismisses it first.
    	this.showDialog(progressDialog, "");
    	
    	BaseApiRequest.Callback callback = new BaseApiRequest.Callback() {
			
			@Override
			public void operationExecutedFailed(BaseApiRequest request, Exception e) {
                progressDialog.dismiss();
				showToast(R.string.suggest_faild);
			}
			
			@Override
			public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
				progressDialog.dismiss();
                String strMsg = getString(R.string.cc_feedback_msg);
                // 登陆用户
                if (!TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
                    strMsg = getString(R.string.cc_feedback_msg_user);
                }
                // The button and any cancel both finish the activity, so the form closes once the
                // feedback is accepted; setCancelable(false) keeps the back key from dismissing
                // the alert.
                new AlertDialog.Builder(SuggestionActivity.this).setMessage(strMsg)
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                }).setCancelable(false).show();
			}
		};
    	
    	UserInfo user = BloodApp.getInstance().getCCUser();
        // The score is sent as its decimal string, such as "4"; the username may be empty for a
        // user who is not logged in.
        FeedbackRequest req = new FeedbackRequest(mSuggestionEdit.getText().toString(),
                                AppVersion.getShortAppVersion(), String.valueOf(mSatisfaction),
                                user.Username, callback);
        this.getScheduler().sendOperation(req);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
