/*
 * Shows how many users the current user has invited and the reward earned from them, queried again
 * on each resume. tryGetInviteValue reads the username from the app's stored user and returns
 * early if it is empty. Otherwise it queues an InviteValueRequest. Its success callback fills the
 * two text views when the reply status is "success".
 */
package comm.cchong.BloodAssistant.Modules.CoinModule;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import app.media.upload.BaseApiRequest;
import app.share2.InviteValueRequest;

@ContentView(id = R.layout.fragment_invite_friend)
public class InviteFriendsListActivity extends CCSupportNetworkActivity {

    @ViewBinding(id = R.id.invite_num)
    public TextView invite_num;
    @ViewBinding(id = R.id.invite_reward_value)
    public TextView invite_reward_value;
	
	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		
		setTitle("我邀请的用户");
	}

    private void tryGetInviteValue()
    {
        String username = BloodApp.getInstance().getCCUser().Username;
        // With no username no request is sent, and the views keep their layout text.
        if(TextUtils.isEmpty(username))return;
        InviteValueRequest req = new InviteValueRequest(new BaseApiRequest.Callback(){
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                try {
                    InviteValueRequest.InviteValueResult data = (InviteValueRequest.InviteValueResult)result.getData();
                    // Any other status, or an exception from the cast, leaves the views unchanged;
                    // the failure callback does nothing.
                    if("success".equals(data.status)){
                        invite_num.setText(data.invite_num + "");
                        invite_reward_value.setText(data.invite_reward_value + "");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
            }
        });
        getScheduler().sendOperation(req);
    }
	
	
	@Override
	public void onResume(){
		super.onResume();

        // Queried again on every resume, so the counts are current after the user returns to this
        // screen.
        tryGetInviteValue();
	}
}
