/*
 * Builds invite messages and a bottom-anchored dialog that shares the user's invite code. Callers
 * give the dialog an activity and a code through setData and setInviteCode before showing it. Each
 * listed button routes through share, which picks a channel by the clicked view's id and then
 * dismisses. The two static helpers also work without the dialog: get_invite_content composes the
 * text, and gotoInviteTimeLine shares the invite image, retrying once if the image path is not
 * there yet.
 */
package comm.cchong.PersonCenter.Share;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Utils.ClickUtils;
import comm.cchong.MainPage.Coin.InviteCardActivity;

import app.share3.ShareUtils;

public class CChongInviteDialog extends DialogFragment {

    public FragmentActivity mActivity = null;
    /**
     * Defaults to empty, which makes get_invite_content return the plain promo text without any
     * code parameter.
     */
    public String mInviteCode = ""; //邀请码

    /**
     * Appends the code as an i query parameter to the link at the end of the fixed promo text; an
     * empty or null code returns the text with the bare link.
     */
    public static String get_invite_content(String user_invite_code){
        String _prefix = "[红包]下载【体检宝】 \n[红包]注册能得999健康币 \n[红包]可领取理疗仪、手环等礼品 \n" +
                "[红包]所有礼品均免费包邮 \n[红包]点击下方链接马上注册↓↓↓ \nhttp://share.example/d.php";
        if (!TextUtils.isEmpty(user_invite_code)) {
            String content = _prefix + "?i=";
            content += user_invite_code;
            return content;
        }
        return _prefix;
    }

    /**
     * Looks up the invite image path. When the path is empty and retry is true, it waits 1000 ms
     * on the main thread and tries once more with retry false, so there are at most two lookups.
     * The second attempt, or a first attempt with retry false, passes whatever path it got to the
     * timeline share, even an empty one.
     */
    public static void gotoInviteTimeLine(final FragmentActivity activity, final String invite_code, boolean retry) {
        String local_file = InviteCardActivity.getInviteImage(activity, invite_code);
        if (TextUtils.isEmpty(local_file) && retry) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoInviteTimeLine(activity, invite_code, false);
                }
            }, 1000);
        } else {
            ShareUtils.sharePictureToTimeLine(activity, local_file);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.cyDialogTheme_Fix);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These window calls anchor the dialog to the bottom of the screen at full width and
        // content height, with a slide animation.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation_Slide);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // getLayout and setCustomStyle are public hooks, so a subclass can swap the layout or
        // restyle it before clicks are bound to this fragment.
        View view = inflater.inflate(getLayout(), container);
        setCustomStyle(view);
        ClickUtils.bindClicks(view, this);
        return view;
    }

    public void setCustomStyle(View view) {
    }

    public int getLayout() {
        return R.layout.dau_dialog_choice_invite;
    }

    public void setData(FragmentActivity activity) {
        mActivity = activity;
    }

    public void setInviteCode(String invite_code) {
        mInviteCode = invite_code;
    }

    @ClickResponder(idStr = {"dialog_dau_share_wx", "dialog_dau_share_wx_timeline", "dialog_dau_share_qrcode", "dialog_dau_share_qq_msg"})
    public void share(View view) {
        // Each branch uses getActivity() rather than mActivity. The QR code branch opens
        // InviteCardActivity and passes the code under the z13 key.
        if (view.getId() == R.id.dialog_dau_share_wx) {
            ShareUtils.shareWechatFriend(getActivity(), get_invite_content(mInviteCode));
        } else if (view.getId() == R.id.dialog_dau_share_wx_timeline) {
            gotoInviteTimeLine(getActivity(), mInviteCode, true);
        } else if (view.getId() == R.id.dialog_dau_share_qrcode) {
            NV.startActivity(getActivity(), InviteCardActivity.class,
                    "z13", mInviteCode);
        } else if (view.getId() == R.id.dialog_dau_share_qq_msg) {
            ShareUtils.shareWechatFriend(getActivity(), get_invite_content(mInviteCode));
        }
        // The dialog is dismissed after any listed button, whether or not the share call
        // succeeded.
        dismiss();
    }

}
