/*
 * Handles the server's reply to the reward coin request sent by CoinRewardInteractionListener. On
 * status "success" it toasts the added coins and writes the returned balance into the cached user;
 * any other status toasts the server's message. Toasts use the context held by the listener's
 * adLoader.
 */
package comm.cchong.Common.Dialog;

import android.content.Context;

import comm.cchong.BloodApp.BloodApp;

import app.media.upload.ToastErrorListener;
import app.media.upload.BaseApiRequest;
import app.coin.task.CoinRequest;
import app.net.UserInfo;

public class CoinRewardCallback extends ToastErrorListener {
    public final CoinRewardInteractionListener listener;

    public CoinRewardCallback(final CoinRewardInteractionListener listener, final Context context) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
        CoinRequest.CoinResult r = (CoinRequest.CoinResult) result.getData();
        if ("success".equals(r.status)) {
            CoinRequest.CoinToash_show(listener.adLoader.context, r.add_coin);
            UserInfo user = BloodApp.getInstance().getCCUser();
            // The server's balance replaces the local one before the user object is stored back.
            user.Coin = r.coin;
            BloodApp.getInstance().setCCUser(user);
        } else {
            CoinRequest.CoinToash_show(listener.adLoader.context, r.msg);
        }
    }
}
