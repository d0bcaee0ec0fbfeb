/*
 * Requests feed ads from the ad SDK and fills one news-style ad slot in a layout with the first ad
 * returned. init_tt looks for the adView_news_one container in the given root view or, failing
 * that, in the activity. It then gets an ad native object from AdSdkHelper and loads ads
 * asynchronously. onFeedAdLoad binds the title, logo and picture, sets up the close button and
 * click registration, and fills the time, view and reply counters with random numbers. AdSdkHelper
 * must be initialized first, because AdSdkHelper.get throws otherwise.
 */
package app.ads;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.fennonex.cardioface.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.image.ImageViewTarget;
import app.image.ViewBinder;

public class FeedAdLoader {


    /**
     * 穿山甲
     */
    public static void init_tt(FragmentActivity fragmentActivity, View adRootView, final boolean effective) {
        // With a null activity nothing is looked up or requested. effective controls whether the
        // close button is offered.
        if (fragmentActivity == null) {
            return;
        }
        // Throws a RuntimeException here, before any view lookup, if AdSdkHelper has not been
        // initialized.
        TTAdNative mTTAdNative = AdSdkHelper.get().createAdNative(fragmentActivity);
        View adView;

        // adRootView lets a caller search inside a fragment or inflated layout; null falls back to
        // the activity. If neither contains adView_news_one, no ad is requested.
        if (adRootView == null) {
            adView = fragmentActivity.findViewById(R.id.adView_news_one);
        } else {
            adView = adRootView.findViewById(R.id.adView_news_one);
        }

        if (adView == null) {
            return;
        }
        // Copied to a final local so the anonymous listeners below can capture it.
        final View adViewFinal = adView;
        // Two ads are requested, but onFeedAdLoad binds only the first one.
        int AD_COUNT = 2;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_CODE_ID") //穿山甲
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 480)
                .setAdCount(AD_COUNT)
                .build();
        //调用feed广告异步请求接口
        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {

            // Load errors are ignored, and the ad view keeps whatever visibility it had.
            @Override
            public void onError(int code, final String message) {

            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // An empty list or a null first ad ends the callback with the view untouched.
                if (ads.size() <= 0 || ads.get(0) == null)
                    return;

                adViewFinal.setVisibility(View.VISIBLE);
                ViewBinder<ImageViewTarget> viewBinder = new ImageViewTarget(adViewFinal);
                ImageView imageView = adViewFinal.findViewById(R.id.img_news_one);
                TextView titleView = adViewFinal.findViewById(R.id.txt_news_one);
                TextView ad_time_news = adViewFinal.findViewById(R.id.ad_time_news_one);
                TextView ad_reply_news = adViewFinal.findViewById(R.id.ad_reply_news_one);
                TextView ad_view_news = adViewFinal.findViewById(R.id.ad_view_news_one);
                View adlogo_news = adViewFinal.findViewById(R.id.adlogo_news_one);
                ImageView baidulogo_news = adViewFinal.findViewById(R.id.baidulogo_news_one);
                View adclose_news = adViewFinal.findViewById(R.id.adclose_news_one);
                // When effective is true, the close button is shown and hides the whole ad
                // container on tap. Otherwise the button is gone. A layout without a close button
                // skips this step.
                if (adclose_news != null) {
                    adclose_news.setVisibility(effective ? View.VISIBLE : View.GONE);
                    if (effective) {
                        adclose_news.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                adViewFinal.setVisibility(View.GONE);
                            }
                        });
                    }
                }
                adlogo_news.setVisibility(View.VISIBLE);

                TTFeedAd ad = ads.get(0);
                String title = ad.getTitle();
                // 有描述时优先使用描述作为标题
                String description = ad.getDescription();
                // A non-empty description replaces the title; for example, title "A" with
                // description "B" shows "B". If both are empty, the title view keeps its previous
                // text.
                if (!TextUtils.isEmpty(description)) {
                    title = description;
                }
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                    adViewFinal.setVisibility(View.VISIBLE);
                }
                // The SDK's ad-logo bitmap goes into the logo image view of the slot.
                baidulogo_news.setImageBitmap(ad.getAdLogo());
                List<TTImage> imageList = ad.getImageList();
                // The first creative image wins. The ad icon is used only when the image list is
                // null or empty and the icon is valid; with neither, the picture is left as it
                // was.
                if (imageList != null && !imageList.isEmpty()) {
                    viewBinder.id(R.id.img_news_one).image(imageList.get(0).getImageUrl());
                } else {
                    TTImage icon = ad.getIcon();
                    if (icon != null && icon.isValid()) {
                        viewBinder.id(R.id.img_news_one).image(icon.getImageUrl());
                    }
                }

                //事件监听
                List<View> clickViewList = new ArrayList<>();
                // The whole container is registered as both the click area and the creative area,
                // and the close view is passed in the same registration.
                clickViewList.add(adViewFinal);
                List<View> creativeViewList = new ArrayList<>();
                creativeViewList.add(adViewFinal);
                ad.registerViewForInteraction((ViewGroup) adViewFinal, clickViewList, creativeViewList,
                        adclose_news, new TTNativeAd.AdInteractionListener() {
                            // The interaction callbacks are empty, so the app does nothing of its
                            // own on click, creative click or show.
                            @Override
                            public void onAdClicked(View view, TTNativeAd ad) {

                            }

                            @Override
                            public void onAdCreativeClick(View view, TTNativeAd ad) {

                            }

                            @Override
                            public void onAdShow(TTNativeAd ad) {

                            }
                        });

                // The counters below are random and not taken from the ad. Any missing text view
                // is skipped.
                Random random = new Random();
                if (ad_time_news != null) {
                    // nextInt(8) gives 0 to 7, so adding 1 gives 1 to 8; a draw of 4 shows 5
                    // minutes ago.
                    String time = (random.nextInt(8) + 1) + " 分钟前";
                    ad_time_news.setText(time);

                }
                if (ad_view_news != null) {
                    // nextInt(300) plus 1100 gives 1100 to 1399; a draw of 250 shows 1350.
                    String view = (random.nextInt(300) + 1100) + "";
                    ad_view_news.setText(view);

                }

                if (ad_reply_news != null) {
                    // nextInt(30) plus 10 gives 10 to 39.
                    String reply = (random.nextInt(30) + 10) + "";
                    ad_reply_news.setText(reply);
                }


            }
        });
    }


}
