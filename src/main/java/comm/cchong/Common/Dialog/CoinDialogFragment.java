/*
 * Shows a dialog with three coin figures (this gain, total, today) and can offer a reward video ad
 * that earns more coins. When the ad reports a verified reward, a coin request is sent with amount
 * "5" and source "tt_reward". On a "success" status the returned balance is written into the
 * cached user and a toast shows the added amount; any other status shows the server's message. The
 * static helpers run the same ad and coin flow without the dialog. show and dismiss keep a flag
 * recording whether the last show attempt failed.
 */
package comm.cchong.Common.Dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCDoctorNetworkActivity40;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.MainPage.InviteGiftActivity;
import comm.cchong.store.StoreGridActivity;

import app.ads.AdSdkHelper;

import app.media.upload.ToastErrorListener;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.coin.task.CoinRequest;
import app.net.UserInfo;

import java.util.Random;

public class CoinDialogFragment extends DialogFragment {

    /**
     * The three coin figures are set through setCoinStatus and read only in onCreateView, so they
     * must be set before the view is built.
     */
    public int mCoinAdd = 0;
    public int mCoinTotal = 0;
    public int mCoinToday = 0;
    /**
     * Assigned in onCreateView only when the reward button is kept; loadAd dereferences it, so it
     * must be set before loadAd runs.
     */
    public TTAdNative mTTAdNative = null;
    /**
     * When false, the reward-ad button is removed and no ad is requested.
     */
    public boolean mbShowReward = true;
    /**
     * Set to true when show threw; cleared by a later successful show or by dismiss. Callers read
     * it through hasLostShow.
     */
    public boolean mHasLostShow = false;

    public CoinDialogFragment() {
    }

    /**
     * Requests a vertical reward video for the current user's name. On load, the ad is stored in
     * mttRewardVideoAd so the button can show it. Load errors are ignored, so the button stays
     * inert.
     */
    private void loadAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_REWARD_VIDEO_CODE_ID")
                .setSupportDeepLink(true)
                .setUserID(BloodApp.getInstance().getCCUser().Username)
                .setMediaExtra("media_extra")
                .setOrientation(TTAdConstant.VERTICAL)
                .build();

        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The stored ad stays here until the show_reward_ad click handler shows it and
                // clears the field.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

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
                    public void onVideoError() {}

                    @Override
                    public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
                        // Coins are claimed only when the SDK reports the reward as verified; an
                        // unverified reward sends nothing.
                        if (b) {
                            takeCoin();
                        }
                    }

                    @Override
                    public void onRewardArrived(boolean b, int i, Bundle bundle) {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });


            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

            }
        });
    }

    /**
     * Loads a reward video and shows it as soon as it loads, with no dialog involved. A context
     * that is not a FragmentActivity returns before any request, because CoinRewardAdLoader needs
     * that activity to show the ad and send the coin request.
     */
    static public void loadAndShowRewardAD(Context context) {

        if (!(context instanceof FragmentActivity)) {
            return;
        }

        final FragmentActivity frgAct = (FragmentActivity) context;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_REWARD_VIDEO_CODE_ID")
                .setSupportDeepLink(true)
                .setUserID(BloodApp.getInstance().getCCUser().Username)
                .setMediaExtra("media_extra")
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        // 当前Context为fragmentActivity
        AdSdkHelper.get().createAdNative(context).loadRewardVideoAd(adSlot,new CoinRewardAdLoader(context,frgAct));

    }

    /**
     * Holds at most one loaded ad. It is null before a load succeeds and again after the ad is
     * shown once, so a second tap does nothing.
     */
    public TTRewardVideoAd mttRewardVideoAd = null;

    /**
     * Returns without sending anything if the fragment is no longer attached, because the request
     * needs the activity. Otherwise the callback either updates the cached balance and toasts the
     * gain, or toasts the server's message.
     */
    private void takeCoin() {

        if (getActivity() == null) {
            return;
        }

        ToastErrorListener cb = new ToastErrorListener(getContext()) {

            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                CoinRequest.CoinResult r = (CoinRequest.CoinResult) result.getData();
                if ("success".equals(r.status)) {
                    CoinRequest.CoinToash_show(CoinDialogFragment.this.getContext(), r.add_coin);
                    UserInfo user = BloodApp.getInstance().getCCUser();
                    // The balance from the server replaces the local one, and the user object is
                    // stored back with setCCUser.
                    user.Coin = r.coin;
                    BloodApp.getInstance().setCCUser(user);
                } else {
                    CoinRequest.CoinToash_show(CoinDialogFragment.this.getContext(), r.msg);
                }
            }
        };

        UserInfo user = BloodApp.getInstance().getCCUser();
        // These arguments match takeRewardCoin and CoinRewardInteractionListener: the user name,
        // amount "5", the current balance and source "tt_reward".
        CoinRequest req = new CoinRequest(user.Username, "5", user.Coin, "tt_reward", cb);

        // Sent as a blocking operation that shows the taking-coin message while the request runs.
        new RequestManager(getActivity()).sendBlockOperation(getActivity(), req, getString(R.string.stepcounter_taking_coin));
    }


    /**
     * Static version of takeCoin. The request is sent only when the activity is a
     * CCSupportNetworkActivity or a CCDoctorNetworkActivity40; for any other activity nothing is
     * sent.
     */
    public static void takeRewardCoin(final Activity activity) {

        ToastErrorListener cb = new ToastErrorListener(activity) {

            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                CoinRequest.CoinResult r = (CoinRequest.CoinResult) result.getData();
                if ("success".equals(r.status)) {
                    CoinRequest.CoinToash_show(activity, r.add_coin);
                    UserInfo user = BloodApp.getInstance().getCCUser();
                    user.Coin = r.coin;
                    BloodApp.getInstance().setCCUser(user);
                } else {
                    CoinRequest.CoinToash_show(activity, r.msg);
                }
            }
        };

        UserInfo user = BloodApp.getInstance().getCCUser();
        CoinRequest req = new CoinRequest(user.Username, "5", user.Coin, "tt_reward", cb);
        if(activity instanceof CCSupportNetworkActivity){
            new RequestManager(activity).sendBlockOperation((CCSupportNetworkActivity)activity, req, activity.getResources().getString(R.string.stepcounter_taking_coin));
        }else if(activity instanceof CCDoctorNetworkActivity40){
            new RequestManager(activity).sendBlockOperation((CCDoctorNetworkActivity40)activity, req, activity.getResources().getString(R.string.stepcounter_taking_coin));
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the lost-show flag so hasLostShow reports false after a normal close.
        mHasLostShow = false;
    }

    public boolean hasLostShow() {
        return mHasLostShow;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, com.fennonex.cardioface.R.style.cyDialogTheme);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_coin_gain_success, container);

        ((TextView)view.findViewById(R.id.coin_add_num)).setText("" + mCoinAdd);
        ((TextView)view.findViewById(R.id.coin_total_num)).setText("" + mCoinTotal);
        ((TextView)view.findViewById(R.id.coin_add_num_today)).setText("" + mCoinToday);

        view.findViewById(R.id.coin_status_view_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.goto_coin_store).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // goto coin store
                NV.startActivity(getContext(), StoreGridActivity.class);
            }
        });



        // nextInt(3) yields 0, 1 or 2, so exactly one of the three fixed invite captions is picked
        // at random each time the view is built.
        TextView inviteFriend = (TextView) view.findViewById(R.id.invite_friend);
        Random r = new Random();
        int times = r.nextInt(3);
        if(times ==0){
            inviteFriend.setText("邀请好友得礼品");
        }else if(times == 1){
            inviteFriend.setText("邀请好友得体检宝理疗仪");
        }else if(times == 2){
            inviteFriend.setText("邀请好友得体检宝手环");
        }

        view.findViewById(R.id.invite_friend).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NV.startActivity(getActivity(), InviteGiftActivity.class);
            }
        });


        view.findViewById(R.id.show_reward_ad).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The null check makes taps a no-op until an ad has loaded. Clearing the field
                // after showing keeps the same ad from being shown twice.
                if (mttRewardVideoAd != null) {
                    mttRewardVideoAd.showRewardVideoAd(getActivity());
                    mttRewardVideoAd = null;
                }
            }
        });


        // The reward button is animated and an ad is loaded only when rewards are allowed and the
        // app is not in key-version-checking mode; otherwise the button is removed.
        if (mbShowReward && BloodApp.getInstance().isKeyVersionChecking() == false) {

            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_small);
            view.findViewById(R.id.show_reward_ad).setAnimation(anim);

            // The ad loader is created before loadAd, which uses it immediately.
            mTTAdNative = AdSdkHelper.get().createAdNative(getContext());
            loadAd();
        } else {
            view.findViewById(R.id.show_reward_ad).setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Chainable setter; call it before show, because the values are read only when the view is
     * created.
     */
    public CoinDialogFragment setCoinStatus(int add, int total, int coinToday, boolean bShowReward) {
        mCoinAdd = add;
        mCoinTotal = total;
        mCoinToday = coinToday;
        mbShowReward = bShowReward;
        return this;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Exceptions from super.show, such as a fragment commit after the activity state is saved,
        // are caught instead of crashing. The flag records the failure so the caller can retry.
        try {
            super.show(manager, tag);
            mHasLostShow = false;
        } catch (Exception e) {
            e.printStackTrace();
            mHasLostShow = true;
        }
    }

}
