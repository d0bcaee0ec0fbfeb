/*
 * Reacts to a reward video's events by claiming coins once the SDK verifies the reward. It builds
 * a CoinRewardCallback and a coin request with amount "5" and source "tt_reward" for the current
 * user. The request is sent as a blocking operation on the activity held by the
 * CoinRewardAdLoader. Every other ad event is ignored.
 */
package comm.cchong.Common.Dialog;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;

import app.media.upload.RequestManager;
import app.coin.task.CoinRequest;
import app.net.UserInfo;

public class CoinRewardInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {
    public final CoinRewardAdLoader adLoader;

    public CoinRewardInteractionListener(final CoinRewardAdLoader adLoader) {
        this.adLoader = adLoader;
    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdVideoBarClick() {

    }

    @Override
    public void onAdClose() {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoError() {

    }

    @Override
    public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {

        // An unverified reward sends no request.
        if (!b) {
            return;
        }

        final CoinRewardCallback cb = new CoinRewardCallback(this, adLoader.context);

        final UserInfo user = BloodApp.getInstance().getCCUser();
        // The current balance is sent with the request; the reply's balance later replaces it in
        // CoinRewardCallback.
        final CoinRequest req = new CoinRequest(user.Username, "5", user.Coin, "tt_reward", cb);

        // The blocking operation runs on the loader's FragmentActivity and shows the taking-coin
        // message.
        new RequestManager(adLoader.context).sendBlockOperation(adLoader.activity, req, adLoader.context.getString(R.string.stepcounter_taking_coin));
    }

    @Override
    public void onRewardArrived(boolean b, int i, Bundle bundle) {

    }

    @Override
    public void onSkippedVideo() {

    }
}
