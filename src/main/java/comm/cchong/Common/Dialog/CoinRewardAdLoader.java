/*
 * Waits for a reward video ad to load, then shows it at once on the given activity. The ad gets a
 * CoinRewardInteractionListener that holds this loader, so the later coin request can reach the
 * stored context and activity. Load errors and cache events are ignored.
 */
package comm.cchong.Common.Dialog;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public final class CoinRewardAdLoader implements TTAdNative.RewardVideoAdListener{
    public final Context context;
    public final FragmentActivity activity;

    public CoinRewardAdLoader(final Context context, final FragmentActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void onError(int code, String message) {

    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        // A new listener is made for each loaded ad; it reads context and activity back through
        // its adLoader field.
        final CoinRewardInteractionListener listener = new CoinRewardInteractionListener(this);
        ad.setRewardAdInteractionListener(listener);
        ad.showRewardVideoAd(activity);

    }

    @Override
    public void onRewardVideoCached() {

    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

    }
}
