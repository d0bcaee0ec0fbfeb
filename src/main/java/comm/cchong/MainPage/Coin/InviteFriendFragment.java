/*
 * Shows the signed-in user's invitation count and reward, and opens an invite dialog from a
 * button. Each onResume sends two requests through getScheduler. The value request fills the count
 * and reward text and switches between the list layout and the empty layout. The code request
 * stores the invite code in mInviteCode for the button. Both requests are skipped when the current
 * user's Username is empty.
 */
package comm.cchong.MainPage.Coin;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CCCheckNetworkFragment;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import app.media.upload.BaseApiRequest;
import app.share2.InviteCodeRequest;
import app.share2.InviteValueRequest;
import app.share3.ShareUtils;

@ContentView(id = R.layout.fragment_invite_friend)
public class InviteFriendFragment extends CCCheckNetworkFragment {
    @ViewBinding(id = R.id.invite_num)
    public TextView invite_num;

    @ViewBinding(id = R.id.invite_reward_value)
    public TextView invite_reward_value;

    @ViewBinding(id = R.id.btn_goto_invite)
    public TextView btn_goto_invite;

    @ViewBinding(id = R.id.ly_invite_list_exit)
    public View ly_invite_list_exit;

    @ViewBinding(id = R.id.ly_invite_list_null)
    public View ly_invite_list_null;

    public View mRootView = null;
    /**
     * Stays "" until a code request succeeds, so an early click passes an empty code to the
     * dialog.
     */
    public String mInviteCode = "";

    /**
     * Only a result whose status equals "success" updates mInviteCode; failures and other statuses
     * leave the previous value.
     */
    private void tryGetInviteCode() {
        if(TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
            return;
        }
        InviteCodeRequest codeRequest = new InviteCodeRequest(new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result resultObj) {
                try {
                    InviteCodeRequest.InviteCodeResult result = (InviteCodeRequest.InviteCodeResult) resultObj.getData();
                    if("success".equals(result.status)) {
                        mInviteCode = result.invite_code;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception e) {

            }
        });
        // The request runs through the fragment's scheduler, and the callback result arrives
        // later, not before this method returns.
        getScheduler().sendOperation(codeRequest);
    }

    private void tryGetInviteValue() {
        if(TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
            return;
        }

        InviteValueRequest inviteCodeRequest = new InviteValueRequest(new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result resultObj) {
                try {
                    InviteValueRequest.InviteValueResult result = (InviteValueRequest.InviteValueResult) resultObj.getData();
                    if("success".equals(result.status)) {
                        invite_num.setText("" + result.invite_num);
                        invite_reward_value.setText("" + result.invite_reward_value);

                        // A count of zero or less shows the empty-list layout; any positive count
                        // shows the list layout.
                        if (result.invite_num > 0) {
                            ly_invite_list_exit.setVisibility(View.VISIBLE);
                            ly_invite_list_null.setVisibility(View.GONE);
                        } else {
                            ly_invite_list_exit.setVisibility(View.GONE);
                            ly_invite_list_null.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception e) {

            }
        });
        getScheduler().sendOperation(inviteCodeRequest);
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);
        mRootView = contentView;

        btn_goto_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads mInviteCode at click time, so the dialog gets whatever the latest
                // successful code request stored.
                ShareUtils.initInviteDlg(getActivity(), mInviteCode);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests are sent on every resume, so the numbers refresh each time the fragment
        // returns to view.
        tryGetInviteValue();
        tryGetInviteCode();
    }
}
