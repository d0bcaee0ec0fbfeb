/*
 * Shows a login prompt built on LoginActivity40 that displays an optional message (z13) and title
 * (d5) from intent extras. The QQ and Sina buttons delegate to the parent's sign-in flows. The
 * phone button closes this screen and opens CChongLoginActivity40.
 */
package comm.cchong.PersonCenter.Account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;

@ContentView(id = R.layout.activity_dau_login)
public class DAULoginActivity extends LoginActivity40 {
    @ViewBinding(id = R.id.dau_login_textview_message)
    public TextView mTextMessage;

    @IntentArgs(key = "z13")
    public String mStringMessage;

    @IntentArgs(key = "d5")
    public String mStringTitle;

    @ClickResponder(id=R.id.tencent_login)
    private void gotoLoginByQQ(View v){
        super.gotoLoginByTencent();
    }

    @ClickResponder(id=R.id.sina_login)
    private void gotoLoginBySina(View v){
        super.gotoLoginBySina();
    }

    @ClickResponder(id=R.id.baby_login)
    private void gotoLoginByCell(View v){
        // Finishing before opening the phone login means going back from there skips this prompt.
        finish();
        NV.startActivity(this, CChongLoginActivity40.class);
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Applied on every resume. An empty title extra falls back to the login string.
        if(!TextUtils.isEmpty(mStringMessage)){
            mTextMessage.setText(mStringMessage);
        }

        if(!TextUtils.isEmpty(mStringTitle)){
            getCCSupportActionBar().setTitle(mStringTitle);
        }else{
            getCCSupportActionBar().setTitle(R.string.login);
        }
    }
}
