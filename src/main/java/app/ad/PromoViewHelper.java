/*
 * Static helpers that fill an activity's or a fragment root's promo widgets: rotating banners that
 * mix ad slots with store pages, a coin-progress arc and guide, a one-item feed ad, a floating
 * coin button, gift marquees and two third-party ad views. Each method that takes a View searches
 * that view when it is non-null and the activity otherwise, so fragments pass their root and
 * activities pass null. Server data arrives through BaseApiRequest callbacks, and a request is
 * sent only if the activity is one of two network base classes. Several methods return early, or
 * return null, while BloodApp reports key-version checking.
 */
package app.ad;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.fennonex.cardioface.camera.views.ArcView;
import com.lechuan.midunovel.base.util.FoxBaseCommonUtils;
import com.lechuan.midunovel.nativead.Ad;
import com.lechuan.midunovel.nativead.AdCallBack;
import com.lechuan.midunovel.view.FoxListener;
import com.lechuan.midunovel.view.FoxStreamerView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCDoctorNetworkActivity40;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.MainPage.InviteGiftActivity;
import comm.cchong.Measure.BannerIndex;
import comm.cchong.discovery.gift.MarqueeCoinTaskView;
import comm.cchong.discovery.gift.MarqueeGiftView_redText;
import comm.cchong.discovery.gift.MarqueeGiftView_whiteText;
import comm.cchong.store.GoodsDetailActivity;
import comm.cchong.store.StoreGridActivity;

import app.ui.adapter.DensityUtils;
import app.image.ImageViewTarget;
import app.image.ViewBinder;
import app.ads.AdSdkHelper;

import app.wellatro.api.TodayCoinStatusRequest;
import app.media.upload.BaseApiRequest;
import app.common.helper.VendorChecker;
import app.common.helper.DeviceInfo;
import app.gift.ActivityGiftListRequest;
import app.gift.GiftListResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;

/**
 * 广告helper
 */
public class PromoViewHelper {
    /* 以下为UI上的广告
     */
    public static BannerIndex tryGetMeasureBannerWithAD(FragmentActivity activity) {
        // Passing null makes the two-argument overload search the activity's own hierarchy for the
        // banner.
        return tryGetMeasureBannerWithAD(activity,null);
    }

    /**
     * Fills the measure banner with six items, two of them ad slots, and starts it rotating every
     * 3 s. Returns null with no other effect when the layout has no measure_banner.
     */
    public static BannerIndex tryGetMeasureBannerWithAD(final FragmentActivity activity,View view) {
        BannerIndex banner;
        if(view!=null){
            banner = (BannerIndex) view.findViewById(R.id.measure_banner);
        }else {
            banner = (BannerIndex) activity.findViewById(R.id.measure_banner);
        }
        if(banner!=null)
        {
            banner.setBannerStyle(1);
            List<BannerIndex.BannerItem> bannerItems = new ArrayList<>();
            BannerIndex.BannerItem bannerItemAD2 = new BannerIndex.BannerItem();
            // Ad slots carry only the is_ad flag, with no res_id and no click listener.
            bannerItemAD2.is_ad = true;
            bannerItems.add(bannerItemAD2);

            BannerIndex.BannerItem bannerItem0 = new BannerIndex.BannerItem();
            bannerItem0.is_ad = false;
            bannerItem0.res_id = R.drawable.home_tijian_topimg0;
            bannerItem0.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.startActivity(activity, StoreGridActivity.class);
                }
            };
            bannerItems.add(bannerItem0);

            BannerIndex.BannerItem bannerItem1 = new BannerIndex.BannerItem();
            bannerItem1.is_ad = false;
            bannerItem1.res_id = R.drawable.home_tijian_topimg1;
            bannerItem1.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the goods detail page with 16 passed under the key z0; the topimg2
                    // item below passes 4 instead.
                    NV.startActivity(activity, GoodsDetailActivity.class, "z0", 16);
                }
            };
            bannerItems.add(bannerItem1);

            BannerIndex.BannerItem bannerItemAD = new BannerIndex.BannerItem();
            bannerItemAD.is_ad = true;
            bannerItems.add(bannerItemAD);

            BannerIndex.BannerItem bannerItem2 = new BannerIndex.BannerItem();
            bannerItem2.is_ad = false;
            bannerItem2.res_id = R.drawable.home_tijian_topimg2;
            bannerItem2.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.startActivity(activity, GoodsDetailActivity.class, "z0", 4);
                }
            };
            bannerItems.add(bannerItem2);

            BannerIndex.BannerItem bannerItem4 = new BannerIndex.BannerItem();
            bannerItem4.is_ad = false;
            bannerItem4.res_id = R.drawable.home_tijian_topimg4;
            bannerItem4.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.startActivity(activity, InviteGiftActivity.class);
                }
            };
            bannerItems.add(bannerItem4);

            // Item order as built: ad, store grid, goods 16, ad, goods 4, invite.
            banner.setIndexList(bannerItems);
            banner.setDelayTime(3000);	//3s 扫动
            banner.start();
        }

        return banner;
    }

    public static BannerIndex tryGetResultBannerWithAD(FragmentActivity activity) {
        return tryGetResultBannerWithAD(activity,null);
    }

    /**
     * Uses the same six items as the measure banner, looked up by result_banner, in this order:
     * goods 4, ad, store grid, goods 16, ad, invite.
     */
    public static BannerIndex tryGetResultBannerWithAD(final FragmentActivity activity,View view) {
        BannerIndex banner;
        if(view!=null){
            banner = (BannerIndex) view.findViewById(R.id.result_banner);
        }else {
            banner = (BannerIndex) activity.findViewById(R.id.result_banner);
        }
        if(banner!=null)
        {
            banner.setBannerStyle(1);
            List<BannerIndex.BannerItem> bannerItems = new ArrayList<>();

            BannerIndex.BannerItem bannerItem2 = new BannerIndex.BannerItem();
            bannerItem2.is_ad = false;
            bannerItem2.res_id = R.drawable.home_tijian_topimg2;
            bannerItem2.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.startActivity(activity, GoodsDetailActivity.class, "z0", 4);
                }
            };
            bannerItems.add(bannerItem2);

            BannerIndex.BannerItem bannerItemAD2 = new BannerIndex.BannerItem();
            bannerItemAD2.is_ad = true;
            bannerItems.add(bannerItemAD2);

            BannerIndex.BannerItem bannerItem0 = new BannerIndex.BannerItem();
            bannerItem0.is_ad = false;
            bannerItem0.res_id = R.drawable.home_tijian_topimg0;
            bannerItem0.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.startActivity(activity, StoreGridActivity.class);
                }
            };
            bannerItems.add(bannerItem0);

            BannerIndex.BannerItem bannerItem1 = new BannerIndex.BannerItem();
            bannerItem1.is_ad = false;
            bannerItem1.res_id = R.drawable.home_tijian_topimg1;
            bannerItem1.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.startActivity(activity, GoodsDetailActivity.class, "z0", 16);
                }
            };
            bannerItems.add(bannerItem1);

            BannerIndex.BannerItem bannerItemAD = new BannerIndex.BannerItem();
            bannerItemAD.is_ad = true;
            bannerItems.add(bannerItemAD);

            BannerIndex.BannerItem bannerItem4 = new BannerIndex.BannerItem();
            bannerItem4.is_ad = false;
            bannerItem4.res_id = R.drawable.home_tijian_topimg4;
            bannerItem4.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.startActivity(activity, InviteGiftActivity.class);
                }
            };
            bannerItems.add(bannerItem4);
            banner.setIndexList(bannerItems);
            banner.setDelayTime(3000);	//3s 扫动
            banner.start();
        }

        return banner;
    }

    public static BannerIndex tryGetResultBannerWithAD2(FragmentActivity activity) {
        return tryGetResultBannerWithAD2(activity,null);
    }

    /**
     * Variant for result_banner_2. Here topimg2 opens goods detail with 16 and topimg1 opens it
     * with 4, the reverse of the other three banners. Order: goods 16, ad, goods 4, ad, store
     * grid, invite.
     */
    public static BannerIndex tryGetResultBannerWithAD2(final FragmentActivity activity,View view) {
        BannerIndex banner;
        if(view!=null){
            banner = (BannerIndex) view.findViewById(R.id.result_banner_2);
        }else {
            banner = (BannerIndex) activity.findViewById(R.id.result_banner_2);
        }
        if(banner!=null)
        {
            banner.setBannerStyle(1);
            List<BannerIndex.BannerItem> bannerItems = new ArrayList<>();

            BannerIndex.BannerItem bannerItem2 = new BannerIndex.BannerItem();
            bannerItem2.is_ad = false;
            bannerItem2.res_id = R.drawable.home_tijian_topimg2;
            bannerItem2.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.startActivity(activity, GoodsDetailActivity.class, "z0", 16);
                }
            };
            bannerItems.add(bannerItem2);

            BannerIndex.BannerItem bannerItemAD2 = new BannerIndex.BannerItem();
            bannerItemAD2.is_ad = true;
            bannerItems.add(bannerItemAD2);

            BannerIndex.BannerItem bannerItem1 = new BannerIndex.BannerItem();
            bannerItem1.is_ad = false;
            bannerItem1.res_id = R.drawable.home_tijian_topimg1;
            bannerItem1.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.startActivity(activity, GoodsDetailActivity.class, "z0", 4);
                }
            };
            bannerItems.add(bannerItem1);

            BannerIndex.BannerItem bannerItemAD = new BannerIndex.BannerItem();
            bannerItemAD.is_ad = true;
            bannerItems.add(bannerItemAD);

            BannerIndex.BannerItem bannerItem0 = new BannerIndex.BannerItem();
            bannerItem0.is_ad = false;
            bannerItem0.res_id = R.drawable.home_tijian_topimg0;
            bannerItem0.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.startActivity(activity, StoreGridActivity.class);
                }
            };
            bannerItems.add(bannerItem0);

            BannerIndex.BannerItem bannerItem4 = new BannerIndex.BannerItem();
            bannerItem4.is_ad = false;
            bannerItem4.res_id = R.drawable.home_tijian_topimg4;
            bannerItem4.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.startActivity(activity, InviteGiftActivity.class);
                }
            };
            bannerItems.add(bannerItem4);
            banner.setIndexList(bannerItems);
            banner.setDelayTime(3000);	//3s 扫动
            banner.start();
        }

        return banner;
    }

    public static BannerIndex tryGetWorkoutBannerWithAD(FragmentActivity activity) {
        return tryGetWorkoutBannerWithAD(activity,null);
    }

    /**
     * The workout banner starts with the invite item. Order: invite, goods 4, ad, goods 16, ad,
     * store grid.
     */
    public static BannerIndex tryGetWorkoutBannerWithAD(final FragmentActivity activity,View view) {
        BannerIndex banner;
        if(view!=null){
            banner = (BannerIndex) view.findViewById(R.id.workout_banner);
        }else {
            banner = (BannerIndex) activity.findViewById(R.id.workout_banner);
        }
        if(banner!=null)
        {
            banner.setBannerStyle(1);
            List<BannerIndex.BannerItem> bannerItems = new ArrayList<>();

            BannerIndex.BannerItem bannerItem4 = new BannerIndex.BannerItem();
            bannerItem4.is_ad = false;
            bannerItem4.res_id = R.drawable.home_tijian_topimg4;
            bannerItem4.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.startActivity(activity, InviteGiftActivity.class);
                }
            };
            bannerItems.add(bannerItem4);

            BannerIndex.BannerItem bannerItem2 = new BannerIndex.BannerItem();
            bannerItem2.is_ad = false;
            bannerItem2.res_id = R.drawable.home_tijian_topimg2;
            bannerItem2.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.startActivity(activity, GoodsDetailActivity.class, "z0", 4);
                }
            };
            bannerItems.add(bannerItem2);
            BannerIndex.BannerItem bannerItemAD2 = new BannerIndex.BannerItem();
            bannerItemAD2.is_ad = true;
            bannerItems.add(bannerItemAD2);

            BannerIndex.BannerItem bannerItem1 = new BannerIndex.BannerItem();
            bannerItem1.is_ad = false;
            bannerItem1.res_id = R.drawable.home_tijian_topimg1;
            bannerItem1.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.startActivity(activity, GoodsDetailActivity.class, "z0", 16);
                }
            };
            bannerItems.add(bannerItem1);

            BannerIndex.BannerItem bannerItemAD = new BannerIndex.BannerItem();
            bannerItemAD.is_ad = true;
            bannerItems.add(bannerItemAD);


            BannerIndex.BannerItem bannerItem0 = new BannerIndex.BannerItem();
            bannerItem0.is_ad = false;
            bannerItem0.res_id = R.drawable.home_tijian_topimg0;
            bannerItem0.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.startActivity(activity, StoreGridActivity.class);
                }
            };
            bannerItems.add(bannerItem0);

            banner.setIndexList(bannerItems);
            banner.setDelayTime(3000);	//3s 扫动
            banner.start();
        }

        return banner;
    }

    // 金币任务引导：点击展开/收起引导，并刷新今日金币进度
    public static void initFloatingCoinUserGuide(FragmentActivity activity) {
        // Searches the activity itself for the guide views, then refreshes the coin progress.
        initFloatingCoinUserGuide(activity,null);
    }
    /**
     * Makes the coin-status area toggle its guide panel and the close button hide that panel, then
     * loads the coin task marquee. Any exception in this setup is swallowed, so the steps after
     * the failing one are skipped silently.
     */
    public static void initFloatingCoinUserGuide(final FragmentActivity activity,View view) {
        try {
            View ly_toutiao_coin_status,ly_toutiao_coin_status_guide,btn_toutiao_coin_status_guide_close;
            MarqueeCoinTaskView marqueeCoinTask;
            if(view!=null){
                 view.findViewById(R.id.ly_shake_gif);
                 ly_toutiao_coin_status = view.findViewById(R.id.ly_toutiao_coin_status);
                 ly_toutiao_coin_status_guide = view.findViewById(R.id.ly_toutiao_coin_status_guide);
                 btn_toutiao_coin_status_guide_close = view.findViewById(R.id.btn_toutiao_coin_status_guide_close);
                 marqueeCoinTask = (MarqueeCoinTaskView) view.findViewById(R.id.marqueeCoinTask);
            }else {
                 activity.findViewById(R.id.ly_shake_gif);
                 ly_toutiao_coin_status = activity.findViewById(R.id.ly_toutiao_coin_status);
                 ly_toutiao_coin_status_guide = activity.findViewById(R.id.ly_toutiao_coin_status_guide);
                 btn_toutiao_coin_status_guide_close = activity.findViewById(R.id.btn_toutiao_coin_status_guide_close);
                 marqueeCoinTask = (MarqueeCoinTaskView) activity.findViewById(R.id.marqueeCoinTask);
            }
            // Toggling is wired only when both views exist. A tap while the guide is visible hides
            // it; otherwise the guide is shown with a slide-in-from-right animation.
            if (ly_toutiao_coin_status != null && ly_toutiao_coin_status_guide != null) {
                final View finalLy_toutiao_coin_status_guide = ly_toutiao_coin_status_guide;
                ly_toutiao_coin_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (finalLy_toutiao_coin_status_guide.getVisibility() == View.VISIBLE) {
                            finalLy_toutiao_coin_status_guide.setVisibility(View.GONE);
                        } else {
                            finalLy_toutiao_coin_status_guide.setVisibility(View.VISIBLE);
                            Animation shake = AnimationUtils.loadAnimation(activity, R.anim.mt_slide_in_right);
                            finalLy_toutiao_coin_status_guide.setAnimation(shake);
                        }
                    }
                });
            }
            final View finalLy_toutiao_coin_status_guide1 = ly_toutiao_coin_status_guide;
            // If the layout lacks the close button, the exception thrown here is caught below and
            // the marquee step is skipped.
            btn_toutiao_coin_status_guide_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalLy_toutiao_coin_status_guide1.setVisibility(View.GONE);
                }
            });
            if (marqueeCoinTask != null) {
                ArrayList<MarqueeCoinTaskView.CoinTaskItem> arraysString_coin_task = MarqueeCoinTaskView.getCoinTaskArrayList(activity,true);
                marqueeCoinTask.setArraysString(arraysString_coin_task);
            }
        } catch (Exception e) {
        }
        // Sits outside the try, so the progress refresh still runs when the guide setup failed
        // part way.
        getCpuStatus(activity,view);
    }



    // 今日金币进度：未登录时显示登录引导，已登录时请求并显示今日金币数
    public static void getCpuStatus(FragmentActivity activity) {
        getCpuStatus(activity,null);
    }

    /**
     * With no username, shows the login guide and stops. Otherwise shows the coin guide and asks
     * the server for today's coin total, which is drawn as an arc and as text when it is positive.
     */
    public static void getCpuStatus(final FragmentActivity activity, View view) {

        View ly_txt_toutiao_coin_guide,ly_txt_login_coin_guide;
        if(view!=null){
             ly_txt_toutiao_coin_guide = view.findViewById(R.id.ly_txt_toutiao_coin_guide);
             ly_txt_login_coin_guide = view.findViewById(R.id.ly_txt_login_coin_guide);
        }else {
             ly_txt_toutiao_coin_guide = activity.findViewById(R.id.ly_txt_toutiao_coin_guide);
             ly_txt_login_coin_guide = activity.findViewById(R.id.ly_txt_login_coin_guide);
        }
        // Both guide views are dereferenced without checks, so the searched layout must contain
        // them.
        if(TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)){
            ly_txt_login_coin_guide.setVisibility(View.VISIBLE);
            ly_txt_toutiao_coin_guide.setVisibility(View.GONE);
            return;
        }
        ly_txt_toutiao_coin_guide.setVisibility(View.VISIBLE);
        ly_txt_login_coin_guide.setVisibility(View.GONE);
        if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)){
            return;
        }
        // operationExecutedFailed does nothing, so after a failed request the arc and text keep
        // whatever state they had.
        TodayCoinStatusRequest op = new TodayCoinStatusRequest(new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result baseResult) {
                try {
                    TodayCoinStatusRequest.TodayCoinStatusResult result = (TodayCoinStatusRequest.TodayCoinStatusResult) baseResult.getData();
                    // A non-success status or a total of zero or less leaves the arc and the text
                    // untouched.
                    if ("success".equals(result.status) && result.value_today>0) {
                        ArcView id_coin_status;
                        // The callback searches the same root the caller chose, because view is
                        // captured from the enclosing call.
                        if(view != null){
                            id_coin_status = (ArcView) view.findViewById(R.id.id_coin_status);
                        }else {
                            id_coin_status = (ArcView) activity.findViewById(R.id.id_coin_status);
                        }
                        if(id_coin_status!=null) {
                            id_coin_status.setVisibility(View.VISIBLE);
                            // The arc always starts at -90 degrees and ends at that start plus a
                            // sweep proportional to today's coins out of 1086.
                            int centetDegree = -90; //  -90 270
                            id_coin_status.setDegreeFrom(centetDegree);
                            // A total of 1086 or more draws the full 360-degree sweep.
                            if (result.value_today >= 1086) {
                                id_coin_status.setDegreeTo(centetDegree + 360);
                            } else {
                                // Example: 543 coins give 543/1086*360 = 180, so the arc ends at
                                // 90. Two coins give 0.66, which truncates to 0 and is raised to
                                // 1, so a tiny total still shows a sliver.
                                int  finalDegree =  (int)(result.value_today/1086f*360);
                                if(finalDegree<1)
                                {
                                    finalDegree = 1;
                                }
                                id_coin_status.setDegreeTo(centetDegree+finalDegree);
                            }
                        }

                        TextView txt_toutiao_coin_guide;
                        View ly_txt_toutiao_coin_guide;
                        if(view!=null){
                            txt_toutiao_coin_guide = (TextView) view.findViewById(R.id.txt_toutiao_coin_guide);
                            ly_txt_toutiao_coin_guide = view.findViewById(R.id.ly_txt_toutiao_coin_guide);
                        }else {
                            txt_toutiao_coin_guide = (TextView) activity.findViewById(R.id.txt_toutiao_coin_guide);
                            ly_txt_toutiao_coin_guide = activity.findViewById(R.id.ly_txt_toutiao_coin_guide);
                        }
                        // The coin-guide layout is made visible only when the text view exists,
                        // and the total is written as plain decimal text.
                        if(txt_toutiao_coin_guide!=null) {
                            ly_txt_toutiao_coin_guide.setVisibility(View.VISIBLE);
                            txt_toutiao_coin_guide.setText(result.value_today+"");
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
            }
        });

        // Only these two base classes provide a scheduler here; for any other activity the request
        // is built but never sent.
        if (activity instanceof CCDoctorNetworkActivity40) {
            ((CCDoctorNetworkActivity40)activity).getScheduler().sendOperation(op);
        } else if (activity instanceof CCSupportNetworkActivity) {
            ((CCSupportNetworkActivity)activity).getScheduler().sendOperation(op);
        }
    }

    public static void initNewsOne(FragmentActivity activity) {
        // Both initNewsOne overloads delegate to initNewsOne_tt, so they behave the same.
        initNewsOne_tt(activity,null);
    }
    public static void initNewsOne(final FragmentActivity activity,View view) {
        initNewsOne_tt(activity,view);
    }
    /**
     * Loads one feed ad into adView_news_one and binds its text, image, logo and close control. It
     * does nothing for a null activity, during key-version checking, or when the container is
     * missing.
     */
    public static void initNewsOne_tt(final FragmentActivity activity,View view) {
        if(null == activity)
            return;
        if(BloodApp.getInstance().isKeyVersionChecking())
            return;
        TTAdNative mTTAdNative = AdSdkHelper.get().createAdNative(activity);

        final View adContainer;
        if(view== null){
            adContainer = activity.findViewById(R.id.adView_news_one);
        }else {
            adContainer = view.findViewById(R.id.adView_news_one);
        }
        if(adContainer == null){
            return;
        }
        int AdCount = 1;
        // Asks for a single ad with deep links allowed and a 640x480 image size. onError is empty,
        // so on an error the container keeps its current visibility.
        mTTAdNative.loadFeedAd(new AdSlot.Builder()
                .setCodeId("YOUR_TT_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 480)
                .setAdCount(AdCount)
                .build(), new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ttFeedAdList) {
                // Only the first ad is used. An empty list or a null first entry leaves the
                // container untouched.
                if(ttFeedAdList.size() > 0 && ttFeedAdList.get(0) != null) {
                    adContainer.setVisibility(View.VISIBLE);
                    ViewBinder<ImageViewTarget> binder = new ImageViewTarget(adContainer);
                    WebImageView img_news_one = (WebImageView) adContainer.findViewById(R.id.img_news_one);
                    TextView txt_news_one = (TextView) adContainer.findViewById(R.id.txt_news_one);
                    TextView ad_time = (TextView) adContainer.findViewById(R.id.ad_time_news_one);
                    TextView ad_reply = (TextView) adContainer.findViewById(R.id.ad_reply_news_one);
                    TextView ad_view = (TextView) adContainer.findViewById(R.id.ad_view_news_one);
                    View adlogo = adContainer.findViewById(R.id.adlogo_news_one);
                    ImageView baidulogo = (ImageView)adContainer.findViewById(R.id.baidulogo_news_one);
                    View adclose = adContainer.findViewById(R.id.adclose_news_one);
                    // The close control is shown, and made to hide the whole container, only when
                    // VendorChecker allows it for this activity; otherwise it is gone.
                    if (adclose != null) {
                        adclose.setVisibility(VendorChecker.isShowAdclose(activity)?View.VISIBLE:View.GONE);
                        if(VendorChecker.isShowAdclose(activity)) {
                            adclose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    adContainer.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                    adlogo.setVisibility(View.VISIBLE);

                    TTFeedAd ad = ttFeedAdList.get(0);
                    String title = ad.getTitle();
                    String desc = ad.getDescription();
                    // A non-empty description replaces the title, so the title itself shows only
                    // for ads without a description.
                    if (!TextUtils.isEmpty(desc)){
                        title = desc;
                    }
                    // When both title and description are empty, the text view keeps its old text.
                    if (!TextUtils.isEmpty(title)) {
                        txt_news_one.setText(title);
                        adContainer.setVisibility(View.VISIBLE);
                    }

                    //默认获取adlogo的bitmap，开发者可以自行展示adlogo
                    Bitmap adlogoBitmap = ad.getAdLogo();
                    baidulogo.setImageBitmap(adlogoBitmap);

                    //优先显示第一张图片，否则显示图标
                    List<TTImage> imageList = ad.getImageList();
                    if (imageList != null && !imageList.isEmpty()) {
                        final TTImage image = imageList.get(0);
                        binder.id(R.id.img_news_one).image(image.getImageUrl());
                    } else {
                        TTImage icon = ad.getIcon();
                        // The icon is used only when it is non-null and valid. With neither an
                        // image nor a valid icon, the image view keeps what it had.
                        if(icon!= null && icon.isValid()){
                            binder.id(R.id.img_news_one).image(icon.getImageUrl());
                        }
                    }
                    // The container is both the sole click view and the sole creative view, and
                    // adclose is passed as well. All three interaction callbacks are empty.
                    List<View> views = new ArrayList<>();
                    views.add(adContainer);
                    List<View> views1 = new ArrayList<>();
                    views1.add(adContainer);
                    ad.registerViewForInteraction((ViewGroup) adContainer, views,views1,adclose, new TTNativeAd.AdInteractionListener() {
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

                    // The time, view and reply labels are random, not taken from the ad.
                    // nextInt(n) returns 0 to n−1, so they read 1 to 8 minutes ago, 1100 to 1399
                    // views and 10 to 39 replies.
                    Random r = new Random();
                    if (ad_time != null) {
                        ad_time.setText((r.nextInt(8) + 1) + " " + activity.getString(R.string.bbs_date_minutes_ago));
                    }
                    if (ad_view != null) {
                        ad_view.setText((r.nextInt(300) + 1100) + "");
                    }
                    if (ad_reply != null) {
                        ad_reply.setText((r.nextInt(30) + 10) + "");
                    }
                }
            }

        });
    }

    // 悬浮领取金币按钮
    public static View initDirectGainFiveCoin(final FragmentActivity activity,View view) {
        // Returns null during key-version checking, when the direct_five flag is off, or when the
        // layout lacks the button. Otherwise it returns the button, now visible and shaking.
        if(BloodApp.getInstance().isKeyVersionChecking())
            return null;
        if (BloodApp.getInstance().mTemai.direct_five) {
            View direct_gain_five_coin;
            if(view!=null){
                direct_gain_five_coin = view.findViewById(R.id.direct_gain_five_coin);
            }else {
                direct_gain_five_coin = activity.findViewById(R.id.direct_gain_five_coin);
            }
            if (direct_gain_five_coin != null) {
                direct_gain_five_coin.setVisibility(View.VISIBLE);
                Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake); //加载动画资源文件
                direct_gain_five_coin.setAnimation(shake);

                //循环随机浮动酷币的位置。
                DisplayMetrics dm = new DisplayMetrics();
                // The screen size is read once into dm, and FloatCoinTask reuses this same
                // snapshot on every tick.
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                // The pixel margin that FloatCoinMove keeps clear at the top, the bottom and the
                // right edge.
                int margin = DensityUtils.dp2px(90f);
                // Runs the first move at once and then every 2000 ms on the Timer's own thread;
                // FloatCoinTask switches to the UI thread for each move.
                new Timer().schedule(new FloatCoinTask(activity, dm, margin, direct_gain_five_coin), 0, 2000); // 单位是毫秒
                return direct_gain_five_coin;
            }
        }
        return null;
    }

    // 今日礼品活动跑马灯
    public static void tryGetGiftActivityToday(final FragmentActivity activity) {
        // Both entry points end up in the red-text marquee variant.
        tryGetGiftActivityToday(activity,null);
    }

    public static void tryGetGiftActivityToday(final FragmentActivity activity,View view) {
        tryGetGiftActivityToday_redText(activity,view);
    }

    /**
     * Fetches today's gift activity list and shows it in marqueeTv when the status is success and
     * there is at least one entry. A failure or an empty list leaves the marquee as it was.
     */
    public static void tryGetGiftActivityToday_redText(final FragmentActivity activity,View view) {
        ActivityGiftListRequest op = new ActivityGiftListRequest(new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result baseResult) {
                try {
                    GiftListResult result = (GiftListResult) baseResult.getData();
                    // A null results list, a missing marqueeTv, or a marqueeTv of another type
                    // throws inside the try, and the exception is only printed.
                    if ("success".equals(result.status) && result.results.size() > 0) {
                        MarqueeGiftView_redText marqueeTv;
                        if(view!=null){
                            marqueeTv = (MarqueeGiftView_redText) view.findViewById(R.id.marqueeTv);
                        }else {
                            marqueeTv = (MarqueeGiftView_redText) activity.findViewById(R.id.marqueeTv);
                        }
                        marqueeTv.setVisibility(View.VISIBLE);
                        marqueeTv.setArraysString(result.results);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
            }
        });

        // These checks run in the reverse order of getCpuStatus. Any other activity type never
        // sends the request.
        if (activity instanceof CCSupportNetworkActivity) {
            ((CCSupportNetworkActivity)activity).getScheduler().sendOperation(op);
        } else if (activity instanceof CCDoctorNetworkActivity40) {
            ((CCDoctorNetworkActivity40)activity).getScheduler().sendOperation(op);
        }
    }
    /**
     * Same flow as the red-text variant, except that marqueeTv must be the white-text marquee type
     * or the cast fails inside the try.
     */
    public static void tryGetGiftActivityToday_whiteText(final FragmentActivity activity,View view) {
        ActivityGiftListRequest op = new ActivityGiftListRequest(new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result baseResult) {
                try {
                    GiftListResult result = (GiftListResult) baseResult.getData();
                    if ("success".equals(result.status) && result.results.size() > 0) {
                        MarqueeGiftView_whiteText marqueeTv;
                        if(view!=null){
                            marqueeTv = (MarqueeGiftView_whiteText) view.findViewById(R.id.marqueeTv);
                        }else {
                            marqueeTv = (MarqueeGiftView_whiteText) activity.findViewById(R.id.marqueeTv);
                        }
                        marqueeTv.setVisibility(View.VISIBLE);
                        marqueeTv.setArraysString(result.results);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
            }
        });

        if (activity instanceof CCSupportNetworkActivity) {
            ((CCSupportNetworkActivity)activity).getScheduler().sendOperation(op);
        } else if (activity instanceof CCDoctorNetworkActivity40) {
            ((CCDoctorNetworkActivity40)activity).getScheduler().sendOperation(op);
        }
    }

    //以下为通用广告
    public static FoxStreamerView initCommenPicAD(FragmentActivity activity) {
        // The generic picture ad is the streamer view found in the activity's own hierarchy.
        return initFoxStreamerView(activity,null);
    }

    /**
     * Finds the streamer view, shows it only once an ad is received, and starts the load. Returns
     * null during key-version checking; the view must exist, because its listener is set without a
     * check.
     */
    public static FoxStreamerView initFoxStreamerView(final FragmentActivity activity,View view) {
        if (BloodApp.getInstance().isKeyVersionChecking())
            return null;
        View adView;
        final  FoxStreamerView TMBrView_tuia;
        if(view!=null){
            TMBrView_tuia= (FoxStreamerView) view.findViewById(R.id.TMBrView_tuia);
            // adView is assigned exactly once on each branch, so the anonymous listener below can
            // capture it.
            adView=TMBrView_tuia;
        }else {
            TMBrView_tuia= (FoxStreamerView) activity.findViewById(R.id.TMBrView_tuia);
            adView=TMBrView_tuia;
        }
        int pid = 0;
        String placementId = "Tuia1234567";
        // Only onReceiveAd changes anything. With every other callback empty, a failed load leaves
        // the view at its layout-defined visibility.
        TMBrView_tuia.setAdListener(new FoxListener() {
            @Override
            public void onReceiveAd() {
                adView.setVisibility(View.VISIBLE);


            }
            @Override
            public void onFailedToReceiveAd() {
            }

            @Override
            public void onCloseClick() {
            }
            @Override
            public void onLoadFailed(){
            }


            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdActivityClose(String s) {
                String s1 = "onAdActivityClose" + s;
                FoxBaseCommonUtils.isEmpty(s);
            }

            @Override
            public void onAdExposure() {
            }

        });
        // Loads using the pid and placement id fixed just above.
        TMBrView_tuia.loadAd(pid, placementId);
        return TMBrView_tuia;
    }


    /**
     * Builds the tab-banner ad with type 2, or returns null during key-version checking.
     */
    public static Ad initFoxTbView(final FragmentActivity activity) {
        if (BloodApp.getInstance().isKeyVersionChecking())
            return null;
        if (BloodApp.getInstance().isKeyVersionChecking())
            return null;
        return initFoxTabBanner(activity, 2);
    }

    /**
     * Creates an Ad from the secret id, the placement id, the current username as token and this
     * device's id. It then initialises the Ad with the given type and loads it. All callbacks are
     * empty, and the caller gets the Ad back to keep.
     */
    private static Ad initFoxTabBanner(final FragmentActivity activity, int type) {
        String mAdplacementId = "YOUR_APP_KEY";
        String mSecretId = "YOUR_SECRET_ID";
        // The username is used as the token as stored, so it is empty when nobody is logged in;
        // getCpuStatus treats that same empty value as logged out.
        String token = BloodApp.getInstance().getCCUser().Username;
        Ad mAd = new Ad(mSecretId,mAdplacementId,token,DeviceInfo.getInstance(activity).getDeviceId());
        mAd.init(activity, null, type, new AdCallBack() {
            @Override
            public void onReceiveAd() {
            }

            @Override
            public void onFailedToReceiveAd() {
            }

            @Override
            public void onActivityShow() {
            }

            @Override
            public void onActivityClose() {
            }

            @Override
            public void onRewardShow() {
            }

            @Override
            public void onRewardClose() {
            }

            @Override
            public void onPrizeShow() {
            }

            @Override
            public void onPrizeClose() {
            }
        });
        mAd.loadAd(activity, false);
        return mAd;
    }

    /**
     * 震动 某个view
     */
    //幅度 时间: 越小频率越高
    public static void startShakeByView(View view,float degrees,long duration) {
        if(view==null){
            return;
        }
        // Rocks the view about its centre between -degrees and +degrees, reversing each time. The
        // animation runs 101 times (one plus 100 repeats), so with duration 1000 each swing takes
        // 100 ms and the whole shake lasts about 10.1 s.
        RotateAnimation animation = new RotateAnimation(-degrees, degrees, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // This is long division, so a duration below 10 gives swings of 0 ms.
        animation.setDuration(duration/10);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(100);
        // With false, each child animation keeps its own interpolator instead of sharing one from
        // the set.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(animation);
        view.startAnimation(set);

    }

    /**
     * Works like startShakeByView, but also scales the view from scale_from to scale_to over the
     * full duration while the rotation swings every duration/10 ms.
     */
    public static void startShakeByViewAnim(View view,float scale_from,float scale_to,float degrees,long duration) {
        if(view==null){
            return;
        }
        // This four-argument ScaleAnimation scales about the view's top-left corner, while the
        // rotation below pivots on the centre.
        ScaleAnimation animationScale = new ScaleAnimation(scale_from,scale_to,scale_from,scale_to);
        RotateAnimation animation = new RotateAnimation(-degrees, degrees, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animationScale.setDuration(duration);
        animation.setDuration(duration/10);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(100);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(animationScale);
        set.addAnimation(animation);
        view.startAnimation(set);

    }

}
