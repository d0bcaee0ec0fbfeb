/*
 * Builds the news and forum sections of a screen by looking up views either inside a given root
 * view or in the activity's own layout, filling them from server requests, and wiring clicks that
 * open other activities. Each request is created with a callback and sent through the activity's
 * scheduler, but only when the activity is one of two known network activity types. Otherwise
 * nothing is sent and the section stays unchanged. initX5News adds a fixed-height web view with
 * six category tabs and picks one tab at random to load first. It also calls getWellatroNewsStatus
 * to fill the count label in the same root view.
 */
package app.news;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.forum.TopicListResult;
import app.bbs.hot.LatestEssenceRequest;
import app.media.upload.BaseApiRequest;
import app.ui.adapter.DensityUtils;
import app.wellatro.api.TodayYdNewsIncRequest;

import comm.cchong.BBS.ForumHot.BannerForumTopic;
import comm.cchong.BBS.ForumList.BBSForumClassListActivity;
import comm.cchong.BBS.ToutiaoIndexFragment;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCDoctorNetworkActivity40;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseActivity.X5CpuWebViewActivity40;
import comm.cchong.Common.BaseActivity.utils.InScrollViewFixedSizeX5WebView;
import comm.cchong.Common.BaseActivity.utils.SyncWebviewScrollView;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.MainPage.CpuNewsActivity;
import comm.cchong.discovery.gift.MarqueeCoinTaskView;

import java.util.Random;

/**
 * Has only static methods and keeps no fields, so every call works only on the activity and views
 * passed in.
 */
public class NewsLayoutHelper {

    /**
     * Scales dp by the display density and adds 0.5 before the int cast, which rounds non-negative
     * results to the nearest pixel. For example, density 1.5 and j 3 give 4.5 + 0.5 = 5.0, so 5;
     * density 2.0 and j 10 give 20.5, which truncates to 20.
     */
    public static int dip2px(Context mContext, float j) {
        float densityDpi = mContext.getResources().getDisplayMetrics().density;
        return (int) (j * densityDpi + 0.5f);
    }

    /**
     * 获取热点新闻列表
     */
    public static void getHotNewsList(final FragmentActivity activity) {
        // A null view makes the overload search the activity's layout for every view it needs.
        getHotNewsList(activity, null);
    }


    /**
     * 获取热点新闻列表
     */
    public static void getHotNewsList(final FragmentActivity activity, final View view) {
        // A null activity returns at once, before any view lookup or request.
        if (activity == null) {
            return;
        }
        View hotNewsTile;

        // When view is non-null, every lookup in this method and in its callback searches only
        // that view's subtree; otherwise it searches the activity.
        if (view != null) {
            hotNewsTile = view.findViewById(R.id.hot_news_tilte);
        } else {
            hotNewsTile = activity.findViewById(R.id.hot_news_tilte);
        }

        // The title view is optional; if it exists, a tap opens CpuNewsActivity whether or not the
        // list loads.
        if (hotNewsTile != null) {
            hotNewsTile.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.startActivity(activity, CpuNewsActivity.class);
                }
            });
        }


        ListView hotNewsList;
        if (view != null) {
            hotNewsList = (ListView) view.findViewById(R.id.listView_hotNews);
        } else {
            hotNewsList = (ListView) activity.findViewById(R.id.listView_hotNews);
        }

        // Without the list view no request is made at all, so ly_hotnews keeps whatever visibility
        // the layout gave it.
        if (hotNewsList == null) {
            return;
        }
        final ListView finalHotNewsList = hotNewsList;
        // The handler uses the activity's main looper, so the request is built and sent on the
        // main thread 100 ms after this call, not during it.
        Handler handler = new Handler(activity.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HotTopicListRequest request = new HotTopicListRequest(new BaseApiRequest.Callback() {
                    @Override
                    public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                        try {
                            NewsResponse response = (NewsResponse) result.getData();
                            // An empty result leaves the section untouched, so a hidden ly_hotnews
                            // stays hidden.
                            if (response.results.isEmpty() || response.results.size() <= 0) {
                                return;
                            }
                            View lyHotNews;
                            if (view != null) {
                                lyHotNews = view.findViewById(R.id.ly_hotnews);
                            } else {
                                lyHotNews = activity.findViewById(R.id.ly_hotnews);
                            }
                            // The container is looked up again at response time, using the same
                            // view-or-activity scope; if it is gone, the adapter is never set.
                            if (lyHotNews == null) {
                                return;
                            }
                            lyHotNews.setVisibility(View.VISIBLE);
                            NewsListAdapter newsListAdapter = new NewsListAdapter(activity,
                                    response.results);
                            // The list gets an explicit height in pixels from the adapter's
                            // getListHeightHint instead of wrap_content, so every row's space is
                            // reserved at once. Any exception here, including a failed cast of the
                            // result data, is caught and only printed.
                            finalHotNewsList.setAdapter(newsListAdapter);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            int listHeight = newsListAdapter.getListHeightHint() + 0;
                            layoutParams.height = listHeight;
                            finalHotNewsList.setLayoutParams(layoutParams);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed request is ignored, so the section keeps its previous state.
                    @Override
                    public void operationExecutedFailed(BaseApiRequest request, Exception ex) {

                    }
                });
                // Only these two activity types have a scheduler here; any other FragmentActivity
                // silently skips the request.
                if (activity instanceof CCSupportNetworkActivity) {
                    ((CCSupportNetworkActivity) activity).getScheduler().sendOperation(request);
                } else if (activity instanceof CCDoctorNetworkActivity40) {
                    ((CCDoctorNetworkActivity40) activity).getScheduler().sendOperation(request);
                }
            }
        }, 100);

    }

    /**
     * 获取社区推荐
     */
    public static void getRecommenedTopic(final FragmentActivity activity) {
        // Passes a null view, so the overload searches the activity's layout for every view.
        getRecommenedTopic(activity, null);

    }

    /**
     * 获取社区推荐
     */
    public static void getRecommenedTopic(final FragmentActivity activity, final View view) {
        // Uses the same view-or-activity lookup scope as getHotNewsList, but the request is sent
        // at once rather than after a delay.
        View forumTilte;
        if (view != null) {
            forumTilte = view.findViewById(R.id.forum_tilte);
        } else {
            forumTilte = activity.findViewById(R.id.forum_tilte);
        }
        if (forumTilte != null) {
            forumTilte.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.startActivity(activity, BBSForumClassListActivity.class);
                }
            });
        }

        LatestEssenceRequest request = new LatestEssenceRequest(new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                try {
                    TopicListResult response = (TopicListResult) result.getData();
                    // Only a "success" status with at least one topic shows the section. Any other
                    // status, or an empty list, leaves the views as they were.
                    if ("success".equals(response.status) && response.results.size() > 0) {
                        View hotTopic;
                        if (view != null) {
                            hotTopic = view.findViewById(R.id.ly_hot_topic);
                        } else {
                             hotTopic = activity.findViewById(R.id.ly_hot_topic);
                        }
                        if (hotTopic == null) {
                            return;
                        }
                        // The container is made visible before the banner is found, so a missing
                        // banner_BBS leaves the container shown without a banner.
                        hotTopic.setVisibility(View.VISIBLE);
                        BannerForumTopic banner;
                        if (view != null){
                            banner = (BannerForumTopic) view.findViewById(R.id.banner_BBS);
                        } else {
                            banner = (BannerForumTopic) activity.findViewById(R.id.banner_BBS);
                        }
                        if (banner == null) {
                            return;
                        }
                        banner.setVisibility(View.VISIBLE);
                        // The banner gets style 1, the topic list and a delay value of 3000 before
                        // start() is called, so those settings are in place when it begins.
                        banner.setBannerStyle(1);
                        banner.setTopicList(response.results);
                        banner.setDelayTime(3000);
                        banner.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception ex) {

            }
        });
        // As in getHotNewsList, requests go out only for these two activity types.
        if (activity instanceof CCSupportNetworkActivity) {
            ((CCSupportNetworkActivity) activity).getScheduler().sendOperation(request);
        } else if (activity instanceof CCDoctorNetworkActivity40) {
            ((CCDoctorNetworkActivity40) activity).getScheduler().sendOperation(request);
        }
    }




    /**
     * 获取易点资讯数量
     */
    public static void getWellatroNewsStatus(final FragmentActivity activity, View rootView) {
        // A null rootView falls back to the window's decor root, so the label is searched for in
        // the whole window.
        final View finalRootView = rootView == null ? activity.getWindow().getDecorView().getRootView() : rootView;
        TodayYdNewsIncRequest request = new TodayYdNewsIncRequest(new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                try {
                    TodayYdNewsIncRequest.TodayYdNewsIncResult response = (TodayYdNewsIncRequest.TodayYdNewsIncResult) result.getData();
                    // The label is written only for a "success" status and a count above zero, so
                    // a zero count leaves its earlier text. If toutiao_cpu_status is missing, the
                    // resulting exception is caught and printed.
                    if ("success".equals(response.status) && response.result > 0) {
                        TextView statusRead = (TextView) finalRootView.findViewById(R.id.toutiao_cpu_status);
                        statusRead.setText(response.result + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception ex) {

            }
        });
        // This method checks CCDoctorNetworkActivity40 before CCSupportNetworkActivity, the
        // reverse of the other two loaders; either match sends the request once.
        if (activity instanceof CCDoctorNetworkActivity40) {
            ((CCDoctorNetworkActivity40) activity).getScheduler().sendOperation(request);
        } else if (activity instanceof CCSupportNetworkActivity) {
            ((CCSupportNetworkActivity) activity).getScheduler().sendOperation(request);
        }
    }

    public static void initX5News(final FragmentActivity activity, View rootView) {
        if (activity == null) {
            return;
        }
        // The content height is the screen height in pixels minus 135 dp when the whole window is
        // used, or minus 160 dp for a given root view. For example, on a 1920-pixel screen where
        // dp2px(160) returns 480, the content gets 1440 pixels.
        int height;
        if (rootView == null) {
            rootView = activity.getWindow().getDecorView().getRootView();
            height = activity.getResources().getDisplayMetrics().heightPixels - ((DensityUtils) null).dp2px(135.0F);
        } else {
            height = activity.getResources().getDisplayMetrics().heightPixels - ((DensityUtils) null).dp2px(160.0F);
        }

        if (rootView == null || activity == null) {
            return;
        }

        // The count label is requested before the web view is built, inside the same root view.
        getWellatroNewsStatus(activity, rootView);

        final SyncWebviewScrollView syncWebviewScrollView = (SyncWebviewScrollView) rootView.findViewById(R.id.sync_webview_scrollview);

        // cpu_content must have LinearLayout parameters, because the cast here decides how its
        // height is set.
        ViewGroup cpuContent = (ViewGroup) rootView.findViewById(R.id.cpu_content);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cpuContent.getLayoutParams();
        params.height = height;
        cpuContent.setLayoutParams(params);

        if (cpuContent == null) {
            return;
        }

        // The web view is created in code, added to fill cpu_content and handed to the sync scroll
        // view, so that view scrolls together with its own content.
        final InScrollViewFixedSizeX5WebView webView = new InScrollViewFixedSizeX5WebView(activity, null);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cpuContent.addView(webView, layoutParams);
        syncWebviewScrollView.setWebView(webView);
        // Settings are applied before any page loads; the first load happens when a tab is clicked
        // further down.
        webView.clearView();
        webView.getSettings().setJavaScriptEnabled(true);
        // Network images stay blocked until onPageFinished clears the flag, so the page text is
        // drawn before its images load.
        webView.getSettings().setBlockNetworkImage(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(false);
        // The calls below use the same settings object as the calls above, so the later values
        // win. Zoom, built-in zoom controls and wide viewport all end up enabled.
        WebSettings webStiting = webView.getSettings();
        webStiting.setAllowFileAccess(true);
        webStiting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webStiting.setSupportZoom(true);
        webStiting.setBuiltInZoomControls(true);
        webStiting.setUseWideViewPort(true);
        webStiting.setSupportMultipleWindows(false);
        webStiting.setAppCacheEnabled(true);
        webStiting.setDomStorageEnabled(true);
        webStiting.setJavaScriptEnabled(true);
        webStiting.setGeolocationEnabled(true);
        // App cache, database and geolocation data each go in a private app directory made by
        // getDir, and the app cache size limit is set to Long.MAX_VALUE.
        webStiting.setAppCacheMaxSize(Long.MAX_VALUE);
        // Each getDir call creates the directory under the app's data folder if it is missing.
        webStiting.setAppCachePath(activity.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webStiting.setDatabasePath(activity.getDir("databases", Context.MODE_PRIVATE).getPath());
        webStiting.setGeolocationDatabasePath(activity.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webStiting.setPluginState(WebSettings.PluginState.ON_DEMAND);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView arg0, String arg1) {
                // Image blocking is turned off after the first page finishes and never turned back
                // on, so later tab loads do not block images.
                webView.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
                // Navigations with no hit-test result, or with type UNKNOWN_TYPE, such as script
                // redirects with no tapped element, return false and load inside this view.
                WebView.HitTestResult result = view.getHitTestResult();
                if (null == result)
                    return false;
                int type = result.getType();
                if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
                    return false;
                } else {
                    // Any other hit type opens the URL in X5CpuWebViewActivity40, with the URL
                    // passed under key "z5" and the flags shown. Returning true stops this
                    // embedded view from navigating.
                    NV.startActivity(activity, X5CpuWebViewActivity40.class, "z666", Boolean.TRUE, "z5", url, "z6", "");
                    return true;
                }
            }
        });

        //帮助WebView处理各种通知、请求事件
        webView.setWebChromeClient(new com.tencent.smtt.sdk.WebChromeClient() {
            //监听alert等事件弹窗
            public boolean onJsAlert(com.tencent.smtt.sdk.WebView arg0, String arg1, String arg2, JsResult arg3) {
                return super.onJsAlert(null, arg1, arg2, arg3);
            }

            public boolean onJsConfirm(com.tencent.smtt.sdk.WebView arg0, String arg1, String arg2, JsResult arg3) {
                return super.onJsConfirm(arg0, arg1, arg2, arg3);
            }

            // Requests to show or hide a custom view do nothing here.
            public void onHideCustomView() {

            }

            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {

            }
        });

        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示


        // All six category tabs and the more tab must exist in rootView, because each one is used
        // below without a null check.
        final TextView cpuNewsTab1 = (TextView) rootView.findViewById(R.id.cpu_news_tab_1);
        final TextView cpuNewsTab2 = (TextView) rootView.findViewById(R.id.cpu_news_tab_2);
        final TextView cpuNewsTab3 = (TextView) rootView.findViewById(R.id.cpu_news_tab_3);
        final TextView cpuNewsTab4 = (TextView) rootView.findViewById(R.id.cpu_news_tab_4);
        final TextView cpuNewsTab5 = (TextView) rootView.findViewById(R.id.cpu_news_tab_5);
        final TextView cpuNewsTab6 = (TextView) rootView.findViewById(R.id.cpu_news_tab_6);
        final TextView cpuNewsTabMore = (TextView) rootView.findViewById(R.id.cpu_news_tab_more);

        // Every tab starts gray and clickable; one of them is selected later by a simulated click.
        cpuNewsTab1.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
        cpuNewsTab2.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
        cpuNewsTab3.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
        cpuNewsTab4.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
        cpuNewsTab5.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
        cpuNewsTab6.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));

        cpuNewsTab1.setEnabled(true);
        cpuNewsTab2.setEnabled(true);
        cpuNewsTab3.setEnabled(true);
        cpuNewsTab4.setEnabled(true);
        cpuNewsTab5.setEnabled(true);
        cpuNewsTab6.setEnabled(true);

        // Each tab's handler keeps one invariant: exactly one tab is purple and disabled, and the
        // other five are gray and enabled. Disabling the selected tab stops a second tap from
        // reloading the same category.
        cpuNewsTab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cpuNewsTab2.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
                cpuNewsTab3.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
                cpuNewsTab4.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
                cpuNewsTab5.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
                cpuNewsTab6.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));

                cpuNewsTab2.setEnabled(true);
                cpuNewsTab3.setEnabled(true);
                cpuNewsTab4.setEnabled(true);
                cpuNewsTab5.setEnabled(true);
                cpuNewsTab6.setEnabled(true);


                cpuNewsTab1.setTextColor(activity.getResources().getColor(R.color.hdc_hdch_purple));
                cpuNewsTab1.setEnabled(false);

                // The back/forward list is cleared before the category page URL from
                // ToutiaoIndexFragment.getWellatroUrl is loaded.
                webView.clearHistory();
                webView.loadUrl(ToutiaoIndexFragment.getWellatroUrl(activity, "健康"));
            }
        });

        // Follows the same steps as the first tab; only the category string passed to
        // getWellatroUrl differs.
        cpuNewsTab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cpuNewsTab1.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
                cpuNewsTab3.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
                cpuNewsTab4.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
                cpuNewsTab5.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
                cpuNewsTab6.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));

                cpuNewsTab1.setEnabled(true);
                cpuNewsTab3.setEnabled(true);
                cpuNewsTab4.setEnabled(true);
                cpuNewsTab5.setEnabled(true);
                cpuNewsTab6.setEnabled(true);


                cpuNewsTab2.setTextColor(activity.getResources().getColor(R.color.hdc_hdch_purple));
                cpuNewsTab2.setEnabled(false);

                webView.clearHistory();
                webView.loadUrl(ToutiaoIndexFragment.getWellatroUrl(activity, "推荐"));
            }
        });

        // Follows the same steps as the first tab with a different category string.
        cpuNewsTab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cpuNewsTab1.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
                cpuNewsTab2.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
                cpuNewsTab4.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
                cpuNewsTab5.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
                cpuNewsTab6.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));

                cpuNewsTab1.setEnabled(true);
                cpuNewsTab2.setEnabled(true);
                cpuNewsTab4.setEnabled(true);
                cpuNewsTab5.setEnabled(true);
                cpuNewsTab6.setEnabled(true);


                cpuNewsTab3.setTextColor(activity.getResources().getColor(R.color.hdc_hdch_purple));
                cpuNewsTab3.setEnabled(false);

                webView.clearHistory();
                webView.loadUrl(ToutiaoIndexFragment.getWellatroUrl(activity, "生活"));
            }
        });

        // Follows the same steps as the first tab with a different category string.
        cpuNewsTab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cpuNewsTab1.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
                cpuNewsTab2.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
                cpuNewsTab3.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
                cpuNewsTab5.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
                cpuNewsTab6.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));

                cpuNewsTab1.setEnabled(true);
                cpuNewsTab2.setEnabled(true);
                cpuNewsTab3.setEnabled(true);
                cpuNewsTab5.setEnabled(true);
                cpuNewsTab6.setEnabled(true);

                cpuNewsTab4.setTextColor(activity.getResources().getColor(R.color.hdc_hdch_purple));
                cpuNewsTab4.setEnabled(false);

                webView.clearHistory();
                webView.loadUrl(ToutiaoIndexFragment.getWellatroUrl(activity, "母婴"));
            }
        });

        // Follows the same steps as the first tab with a different category string.
        cpuNewsTab5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cpuNewsTab1.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
                cpuNewsTab2.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
                cpuNewsTab3.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
                cpuNewsTab4.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
                cpuNewsTab6.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));

                cpuNewsTab1.setEnabled(true);
                cpuNewsTab2.setEnabled(true);
                cpuNewsTab3.setEnabled(true);
                cpuNewsTab4.setEnabled(true);
                cpuNewsTab6.setEnabled(true);


                cpuNewsTab5.setTextColor(activity.getResources().getColor(R.color.hdc_hdch_purple));
                cpuNewsTab5.setEnabled(false);

                webView.clearHistory();
                webView.loadUrl(ToutiaoIndexFragment.getWellatroUrl(activity, "女性"));
            }
        });


        // Follows the same steps as the first tab with a different category string.
        cpuNewsTab6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cpuNewsTab1.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
                cpuNewsTab2.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
                cpuNewsTab3.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
                cpuNewsTab4.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
                cpuNewsTab5.setTextColor(activity.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));

                cpuNewsTab1.setEnabled(true);
                cpuNewsTab2.setEnabled(true);
                cpuNewsTab3.setEnabled(true);
                cpuNewsTab4.setEnabled(true);
                cpuNewsTab5.setEnabled(true);

                cpuNewsTab6.setTextColor(activity.getResources().getColor(R.color.hdc_hdch_purple));
                cpuNewsTab6.setEnabled(false);

                webView.clearHistory();
                webView.loadUrl(ToutiaoIndexFragment.getWellatroUrl(activity, "本地"));
            }
        });

        // The more tab only opens CpuNewsActivity and does not change which category tab is
        // selected.
        cpuNewsTabMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NV.startActivity(activity, CpuNewsActivity.class);
            }
        });


        Random random = new Random();
        // nextInt(6) returns 0 to 5, so exactly one branch runs. callOnClick then runs that tab's
        // handler, which sets the highlight and loads the first page.
        int i = random.nextInt(6);
        if (i == 0) {
            cpuNewsTab1.callOnClick();
        } else if (i == 1) {
            cpuNewsTab2.callOnClick();
        } else if (i == 2) {
            cpuNewsTab3.callOnClick();
        } else if (i == 3) {
            cpuNewsTab4.callOnClick();
        } else if (i == 4) {
            cpuNewsTab5.callOnClick();
        } else if (i == 5) {
            cpuNewsTab6.callOnClick();
        }


        // The marquee gets its strings from MarqueeCoinTaskView.getCoinTaskArrayList with true as
        // the flag; this view must exist in rootView.
        MarqueeCoinTaskView marqueeCoinTaskView = (MarqueeCoinTaskView) rootView.findViewById(R.id.marqueeCoinTask_toutiao);
        marqueeCoinTaskView.setArraysString(MarqueeCoinTaskView.getCoinTaskArrayList(activity, true));

        // The guide view gets the slide-in-right animation, attached with setAnimation rather than
        // started explicitly.
        final View guide = rootView.findViewById(R.id.guide_toutiao);
        guide.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.mt_slide_in_right));
    }


}
