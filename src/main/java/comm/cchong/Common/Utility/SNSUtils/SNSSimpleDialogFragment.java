/*
 * A subclass calls setActivity first, because every set*Platform call builds its channel with
 * mActivity. It then sets the platforms it offers and calls a shareTo* method from its buttons. A
 * channel that was never set leads to a share-failed toast rather than a crash. The coin request
 * is a separate step: takeCoin and cc_onShareIconClick both go through cc_takeCoin, which stores
 * the server's new balance in the app's cached user.
 */
package comm.cchong.Common.Utility.SNSUtils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;

import app.coin.TaskCoins;
import app.coin.task.CoinRequest;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.media.upload.ToastErrorListener;
import app.net.UserInfo;
import app.share.QqShare;
import app.share.QzoneShare;
import app.share.ShareChannel;
import app.share.WeChatShare;
import app.share.WeiboShare;

/**
 * Base of the share sheets: holds one channel per platform, set by the set*Platform calls, and
 * the share coin that a share earns (tag "shareCoin", granted by the server).
 */
public class SNSSimpleDialogFragment extends DialogFragment {

    /**
     * Tag that both picks the coin value in TaskCoins and names the task in the CoinRequest.
     */
    public static final String SHARE_COIN_TAG = "shareCoin";

    public FragmentActivity mActivity;

    /**
     * Each channel stays null until its set*Platform call, and share treats null as a failure.
     */
    public WeChatShare mWeixinShare;
    public WeChatShare mFriendsShare;
    public WeiboShare mWeiboShare;
    public QzoneShare mQZoneShare;
    public QqShare mQQShare;

    public void setActivity(FragmentActivity activity) {
        mActivity = activity;
    }

    public void setWeixinPlatform(String desc, String title, String imgUrl, String url) {
        // Same class as mFriendsShare, differing only in scene: this one sends to a chat, the
        // other to the timeline.
        mWeixinShare = new WeChatShare(mActivity, desc, title, imgUrl, url, WeChatShare.SCENE_FRIEND);
    }

    public void setFriendsPlatform(String desc, String title, String imgUrl, String url) {
        mFriendsShare = new WeChatShare(mActivity, desc, title, imgUrl, url, WeChatShare.SCENE_TIMELINE);
    }

    public void setWeiboPlatform(String text, String imgUrl, WeiboShare.ShareCallback callback) {
        mWeiboShare = new WeiboShare(mActivity, text, imgUrl);
        mWeiboShare.setCallback(callback);
    }

    public void setQZonePlatform(String text, String title, String imgUrl, String url, String extra) {
        mQZoneShare = new QzoneShare(mActivity, text, title, imgUrl, url, extra);
    }

    public void setQQPlatform(String text, String title, String imgUrl, String url, String extra) {
        mQQShare = new QqShare(mActivity, text, title, imgUrl, url, extra);
    }

    public void shareToWeixin() {
        // Checked before share, so a missing WeChat app gets its own message instead of a generic
        // failure.
        if (!WeChatShare.isWXAppSupported(mActivity)) {
            Toast.makeText(mActivity, mActivity.getString(R.string.no_weixin_app), Toast.LENGTH_SHORT).show();
            return;
        }
        share(mWeixinShare);
    }

    public void shareToFriends() {
        if (!WeChatShare.isWXAppSupported(mActivity)) {
            Toast.makeText(mActivity, mActivity.getString(R.string.no_weixin_app), Toast.LENGTH_SHORT).show();
            return;
        }
        share(mFriendsShare);
    }

    public void shareToWeibo() {
        share(mWeiboShare);
    }

    public void shareToQZone() {
        share(mQZoneShare);
    }

    public void shareToQQ() {
        share(mQQShare);
    }

    /**
     * Common end of every shareTo* method, so the null check covers all five platforms.
     */
    public void share(ShareChannel channel) {
        if (channel == null) {
            Toast.makeText(mActivity, mActivity.getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
            return;
        }
        channel.share();
    }

    public void takeCoin() {
        cc_takeCoin(mActivity);
    }

    /**
     * Asks the server for the share coin. Without a signed-in user nothing is sent; the server
     * decides how much (if anything) the share earns today.
     */
    public static void cc_takeCoin(final Activity activity) {
        if (activity == null) {
            return;
        }
        // Assumes getCCUser never returns null. A user with an empty Username counts as not signed
        // in.
        UserInfo user = BloodApp.getInstance().getCCUser();
        if (TextUtils.isEmpty(user.Username)) {
            return;
        }
        ToastErrorListener cb = new ToastErrorListener(activity) {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                // A reply without data is ignored, and the cached user is left unchanged.
                CoinRequest.CoinResult r = (CoinRequest.CoinResult) result.getData();
                if (r == null) {
                    return;
                }
                if ("success".equals(r.status)) {
                    if (r.add_coin > 0) {
                        // The toast appears only when coins were actually added, but the balance
                        // below is stored on any success.
                        CoinRequest.CoinToash_show(activity, r.add_coin);
                    }
                    // The user is fetched again rather than reusing the outer one, so other
                    // changes made since the request started are kept.
                    UserInfo user = BloodApp.getInstance().getCCUser();
                    user.Coin = r.coin;
                    BloodApp.getInstance().setCCUser(user);
                } else if (!TextUtils.isEmpty(r.msg)) {
                    CoinRequest.CoinToash_show(activity, r.msg);
                }
            }
        };
        // The coin value is sent as a string together with the current balance. Request failures
        // are left to ToastErrorListener.
        CoinRequest req = new CoinRequest(user.Username, "" + TaskCoins.getCoinValueByTag(SHARE_COIN_TAG),
                user.Coin, SHARE_COIN_TAG, cb);
        new RequestManager(activity).sendOperation(req);
    }

    /**
     * Sends the text to the chosen app's share activity, then asks for the share coin.
     */
    public static void cc_onShareIconClick(Activity activity, String packageName, String className,
                                           String subject, String text, String title) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setClassName(packageName, className);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.putExtra(Intent.EXTRA_TITLE, title);
            activity.startActivity(intent);
            // Reached only when startActivity did not throw, so an app that cannot be found earns
            // no coin.
            cc_takeCoin(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
