/*
 * Shows a bottom-anchored share sheet whose buttons hand off to share helpers inherited from
 * SNSSimpleDialogFragment. Before the view is created, the caller sets the activity through
 * setData and can set a heading through setDauTitle. onCreateView inflates the layout, binds
 * clicks to share and fills the title. share dispatches on the clicked id, calls takeCoin after
 * each share it starts, and always dismisses.
 */
package comm.cchong.PersonCenter.Share;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.Common.Utility.SNSUtils.SNSSimpleDialogFragment;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Utils.ClickUtils;

import app.common.helper.AppInstallUtils;

public class CChongShareDialog extends SNSSimpleDialogFragment {

    /**
     * When this is empty, the title falls back to the share string resource.
     */
    public String mTitle = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.cyDialogTheme_Fix);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation_Slide);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = inflater.inflate(getLayout(), container);
        setCustomStyle(view);
        ClickUtils.bindClicks(view, this);
        // The title setup is wrapped, so a layout without a dialog_dau_title TextView (for example
        // one returned by an overridden getLayout) still gets its view returned instead of
        // failing.
        try {
            TextView title = (TextView) view.findViewById(R.id.dialog_dau_title);
            if (TextUtils.isEmpty(this.mTitle)) {
                title.setText(getString(R.string.share));
            } else {
                title.setText(this.mTitle);
            }
        } catch (Exception ignored) {
        }
        return view;
    }

    public void setCustomStyle(View view) {

    }

    public int getLayout() {
        return R.layout.dau_dialog_choice;
    }

    /**
     * Forwards to the inherited setActivity. The Weibo branch of share reads the inherited
     * mActivity for its install check and its fallback.
     */
    public void setData(FragmentActivity activity) {
        setActivity(activity);
    }

    @ClickResponder(idStr = {"dialog_dau_share_wx", "dialog_dau_share_wx_timeline", "dialog_dau_share_weibo",
            "dialog_dau_share_qq_msg", "dialog_dau_share_qq"})
    public void share(View view) {
        if (view.getId() == R.id.dialog_dau_share_wx) {
            shareToWeixin();
            takeCoin();
        } else if (view.getId() == R.id.dialog_dau_share_wx_timeline) {
            shareToFriends();
            takeCoin();
        } else if (view.getId() == R.id.dialog_dau_share_weibo) {
            /// Open the Weibo web page when the weibo client is not installed
            if (AppInstallUtils.isWeiboInstalled(mActivity)) {
                shareToWeibo();
                takeCoin();
            } else {
                // The fallback opens the web page in CommonWebViewActivity40 under the z5 key and
                // shows a toast. It does not call takeCoin.
                NV.startActivity(mActivity, CommonWebViewActivity40.class,
                        "z5", "http://www.weibo.com/sampleapp");
                Toast.makeText(mActivity, "未安装微博客户端", Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.dialog_dau_share_qq) {
            shareToQZone();
            takeCoin();
        } else if (view.getId() == R.id.dialog_dau_share_qq_msg) {
            shareToQQ();
            takeCoin();
        }
        // Runs for every listed id, including the Weibo fallback path.
        dismiss();
    }

    public void setDauTitle(String title) {
        mTitle = title;
    }
}
