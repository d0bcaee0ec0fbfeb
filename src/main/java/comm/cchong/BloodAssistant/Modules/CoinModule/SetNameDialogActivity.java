/*
 * Lets the user change their nickname. It fills the field from the stored user, checks the input
 * when Save is pressed, sends a NicknameRequest as a blocking operation, and closes the screen. On
 * success the callback writes the new nickname into the stored user through setCCUser;
 * ToastErrorListener handles errors.
 */
package comm.cchong.BloodAssistant.Modules.CoinModule;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import app.media.upload.ToastErrorListener;
import app.media.upload.BaseApiRequest;
import app.common.helper.StringUtils2;
import app.net.UserInfo;
import app.coin.task.NicknameRequest;

@ContentView(id=R.layout.dialog_mytask_set_name)
public class SetNameDialogActivity extends CCSupportNetworkActivity {
	
	@ViewBinding(id = R.id.modifyname_et)
	public EditText editText;
	@ViewBinding(id = R.id.modifyname_btn_save)
	public Button saveBtn;

	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		
		setTitle(getString(R.string.mytask_set_name_dialog_title));
		
		editText.setText(BloodApp.getInstance().getCCUser().Nickname);
		
		saveBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				final String nickname = editText.getText().toString();
				
				// Blank input stops here with a toast and no request.
				if(TextUtils.isEmpty(nickname)){
					Toast.makeText(SetNameDialogActivity.this, R.string.dialog_set_name_empty, Toast.LENGTH_SHORT).show();
					
					return;
				}
				
				char[] charArray = nickname.toCharArray();
				
				int chLen = 0;
				// Each character must be Chinese, an English letter, a digit or a space as judged
				// by StringUtils2. The first other character stops with a toast. Chinese
				// characters count 2 toward the length and all others count 1.
				for(char ch : charArray){
					if(!(StringUtils2.isCNChar(ch) || StringUtils2.isENChar(ch) || StringUtils2.isNumChar(ch) || (ch == ' '))){
						Toast.makeText(SetNameDialogActivity.this, R.string.dialog_set_name_char_type_error, Toast.LENGTH_SHORT).show();
						
						return;
					}
					
					if(StringUtils2.isCNChar(ch)){
						chLen += 2;
					} else {
						chLen++;
					}
				}
				
				// The limit is 12 units: six Chinese characters give 12 and pass, while five
				// Chinese characters plus three letters give 13 and are rejected.
				if(chLen > 12){
					Toast.makeText(SetNameDialogActivity.this, R.string.dialog_set_name_too_long, Toast.LENGTH_SHORT).show();
					
					return;
				}

				ToastErrorListener callback = new ToastErrorListener(SetNameDialogActivity.this){

					@Override
					public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                        // Reads the current user again on success and saves it through setCCUser,
                        // so the stored copy keeps the new nickname.
                        UserInfo user = BloodApp.getInstance().getCCUser();
                        user.Nickname = nickname;
                        BloodApp.getInstance().setCCUser(user);
					}
				};
				
				UserInfo user = BloodApp.getInstance().getCCUser();
				NicknameRequest operation = new NicknameRequest(user.Username, user.Password, nickname, callback);
				// Sent as a block operation tied to this activity, with the modifying-name string
				// as its message.
				getScheduler().sendBlockOperation(SetNameDialogActivity.this, operation, getString(R.string.mytask_modifying_name));

				user.Nickname = nickname;
                
				// Closes the screen right after queuing the request, without waiting for the
				// reply.
				finish();
			}
		});
	}
}
