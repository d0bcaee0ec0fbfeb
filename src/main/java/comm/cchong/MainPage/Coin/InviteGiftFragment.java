/*
 * Shows the signed-in user's invite code, invitation count and reward, with buttons to copy the
 * code, share it, open the invited-friends list and claim a reward. Each onResume calls
 * reloadData, which loads a promo view and sends the code and value requests through getScheduler.
 * Both requests are skipped when Username is empty. The invite code lives only in txt_invite_code,
 * so every button reads it from that text view at click time.
 */
package comm.cchong.MainPage.Coin;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.Modules.CoinModule.InviteFriendsListActivity;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CCCheckNetworkFragment;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;

import app.media.upload.BaseApiRequest;
import app.share2.InviteCodeRequest;
import app.share2.InviteValueRequest;
import app.ad.PromoViewHelper;
import app.share3.ShareUtils;

@ContentView(id = R.layout.fragment_invite_gift)
public class InviteGiftFragment extends CCCheckNetworkFragment {
    @ViewBinding(id = R.id.invite_num)
    public TextView invite_num;

    @ViewBinding(id = R.id.invite_reward_value)
    public TextView invite_reward_value;

    @ViewBinding(id = R.id.txt_invite_code)
    public TextView txt_invite_code;

    @ViewBinding(id = R.id.btn_goto_invite_list)
    public TextView btn_goto_invite_list;

    @ViewBinding(id = R.id.btn_copy)
    public TextView btn_copy;

    @ViewBinding(id = R.id.btn_goto_invite)
    public TextView btn_goto_invite;

    @ViewBinding(id = R.id.txt_has_no_invite)
    public TextView txt_has_no_invite;

    @ViewBinding(id = R.id.btn_gain_reward)
    public TextView btn_gain_reward;

    /**
     * Set in initView and passed to PromoViewHelper as the root to place promo content into.
     */
    public View mRootView = null;
    private void reloadData() {

        // The promo lookup runs on every resume, along with both requests.
        PromoViewHelper.tryGetGiftActivityToday_whiteText(getActivity(), mRootView);

        tryGetInviteCode();
        tryGetInviteValue();
    }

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
                        // The displayed text is the only copy of the code that the copy and share
                        // buttons use.
                        txt_invite_code.setText(result.invite_code);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception e) {

            }
        });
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

                        // This only hides the no-invite hint; the hint is not made visible again
                        // here when the count is zero.
                        if (result.invite_num > 0) {
                            txt_has_no_invite.setVisibility(View.GONE);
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

        // The scale animation is loaded from R.anim.scale_small and attached to the reward button.
        Animation mAnimationScaleUp = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_small);
        btn_gain_reward.setAnimation(mAnimationScaleUp);

        btn_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever the code view shows, which is the layout default until a code
                // request succeeds.
                clipboard.setText(txt_invite_code.getText().toString());
                Toast.makeText(getActivity(), "邀请码已复制", Toast.LENGTH_SHORT).show();
            }
        });

        btn_goto_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invite button and the reward button both open the same dialog with the
                // displayed code.
                ShareUtils.initInviteDlg(getActivity(), txt_invite_code.getText().toString());
            }
        });

        btn_gain_reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.initInviteDlg(getActivity(), txt_invite_code.getText().toString());
            }
        });

        btn_goto_invite_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the invited-friends list with no extras.
                NV.startActivity(getActivity(), InviteFriendsListActivity.class);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here means the data reloads each time the fragment returns to the foreground,
        // not just once.
        reloadData();
    }
}
