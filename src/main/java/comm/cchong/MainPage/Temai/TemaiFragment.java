/*
 * Hosts a screen of promoted items made of a full-width header image, a looping local-image banner
 * whose slides open store links, and a list filled from a TemaiListRequest. The list request is
 * sent on every onResume and on each pull-to-refresh. Its success callback builds a TemaiAdapter
 * and fixes the list height from the adapter's hint. Two static helpers let other screens load
 * recommended items: each waits 100 ms on the main looper, sends a TemaiBannerRequest through the
 * host activity's scheduler, and on success fills either a given ListView or a BannerTemai view.
 * Failed requests are ignored throughout, leaving the views as they were.
 */
package comm.cchong.MainPage.Temai;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.LocalImageLoader;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCDoctorNetworkActivity40;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseFragment.CCCheckNetworkFragment;
import comm.cchong.G7Annotation.Annotation.ContentView;

import app.common.helper.AppInstallUtils;
import app.goods.TemaiAdapter;
import app.goods.TemaiBannerRequest;
import app.goods.TemaiListRequest;
import app.goods.TemaiListResult;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.fragment_temai)
public class TemaiFragment extends CCCheckNetworkFragment {

    @Override
    public void onResume() {
        super.onResume();
        // Every resume refetches the list, and each call builds a new request and RequestManager.
        getAllList();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getAllList();
                // The refresh indicator closes after 1000 ms whether or not the request sent above
                // has finished.
                refreshlayout.finishRefresh(1000);
            }
        });

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // Screen width in pixels, used to size the header image.
        int width = wm.getDefaultDisplay().getWidth();
        final ImageView img_temai = (ImageView) view.findViewById(R.id.img_jiankangtemai);
        if (img_temai != null) {
            ViewGroup.LayoutParams params = img_temai.getLayoutParams();
            params.width = width;
            // Keeps a 720:180, or 4:1, ratio. A 1080-pixel-wide screen gives 1080 * 180 / 720 =
            // 270. Multiplying before the integer division avoids truncating the ratio first,
            // since 180 / 720 alone would be 0.
            params.height = width * 180 / 720;
            img_temai.setLayoutParams(params);
        }
        img_temai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read from the BloodApp instance at click time, so it uses whatever
                // mTemai holds at that moment.
                AppInstallUtils.openStoreLink(getActivity(), BloodApp.getInstance().mTemai.today_store_url);
            }
        });
        Banner banner = (Banner) view.findViewById(R.id.temai_banner);
        if (banner != null) {
            banner.setBannerStyle(1);
            banner.setImageLoader(new LocalImageLoader());
            //设置图片集合
            List<Integer> list = new ArrayList<>();
            // Order matters: click positions 0 to 2 map to these three band_banner images and 3 to
            // 5 to the home_lly_img images, matching the checks in OnBannerClick.
            list.add(R.drawable.band_banner_3);
            list.add(R.drawable.band_banner_1);
            list.add(R.drawable.band_banner_2);

            list.add(R.drawable.home_lly_img_1);
            list.add(R.drawable.home_lly_img_2);
            list.add(R.drawable.home_lly_img_3);
            banner.setImages(list);

            // Each slide stays 2000 ms before the banner moves on.
            banner.setDelayTime(2000);
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // A position outside 0 to 5 falls through both checks and does nothing.
                    if (position == 0 || position == 1 || position == 2) {
                        AppInstallUtils.openStoreLink(getContext(), BloodApp.getInstance().mTemai.today_band_url);
                        return;
                    }
                    if (position == 3 || position == 4 || position == 5) {
                        AppInstallUtils.openStoreLink(getContext(), BloodApp.getInstance().mTemai.today_liliaoyi_url);
                        return;
                    }

                }
            });
            // Called last, after the images, delay and click listener are set.
            banner.start();
        }
    }

    public void getAllList() {
        // Only the success path touches the UI. Any exception thrown there, such as from the cast
        // or a list view that isn't found, is caught and printed.
        TemaiListRequest request = new TemaiListRequest(new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                try {
                    TemaiListResult data = (TemaiListResult) result.getData();
                    // An empty result list leaves the list's current adapter in place.
                    if (!data.results.isEmpty() && data.results.size() > 0) {
                        ListView listViewTemai_all = (ListView) findViewById(R.id.listViewTemai_all);
                        TemaiAdapter adapter = new TemaiAdapter(getActivity(), data.results);
                        listViewTemai_all.setAdapter(adapter);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // The height is set explicitly from the adapter's hint instead of being
                        // left as wrap_content, so the list is laid out at that fixed height.
                        params.height = adapter.getListHeightHint();
                        listViewTemai_all.setLayoutParams(params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
            }
        });
        // A fresh RequestManager on the application context is made for each call.
        RequestManager manager = new RequestManager(getActivity().getApplicationContext());
        manager.sendOperation(request);
    }

    public static void getRecommendList(final FragmentActivity activity, final ListView recommendView) {
        // Both arguments are needed: the activity for its looper and scheduler, and the list to
        // receive the adapter.
        if (activity == null || recommendView == null)
            return;

        //推荐部分放在UI流程的后续加载
        Handler delayHandler = new Handler(activity.getMainLooper());
        // run executes on the main thread after 100 ms, so sending the request is postponed by
        // that much.
        delayHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                TemaiBannerRequest request = new TemaiBannerRequest(new BaseApiRequest.Callback() {
                    @Override
                    public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                        try {
                            TemaiListResult data = (TemaiListResult) result.getData();
                            if (!data.results.isEmpty() && data.results.size() > 0) {
                                TemaiAdapter adapter = new TemaiAdapter(activity, data.results);
                                recommendView.setAdapter(adapter);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.height = adapter.getListHeightHint();
                                recommendView.setLayoutParams(params);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
                    }
                });

                // The request is sent only when the activity is a CCSupportNetworkActivity or
                // CCDoctorNetworkActivity40. For any other activity nothing is sent and the list
                // stays unchanged.
                if (activity instanceof CCSupportNetworkActivity)
                    ((CCSupportNetworkActivity) activity).getScheduler().sendOperation(request);
                else if (activity instanceof CCDoctorNetworkActivity40)
                    ((CCDoctorNetworkActivity40) activity).getScheduler().sendOperation(request);

            }
        }, 100L);
    }

    public static void getRecommendTemaiMarqueeList(final FragmentActivity activity) {
        // Passing null makes both lookups in the callback search the activity's whole view tree.
        getRecommendTemaiMarqueeList(activity, null);
    }

    public static void getRecommendTemaiMarqueeList(final FragmentActivity activity, final View view) {
        if (activity == null)
            return;

        //推荐部分放在UI流程的后续加载
        Handler delayHandler = new Handler(activity.getMainLooper());
        delayHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                TemaiBannerRequest request = new TemaiBannerRequest(new BaseApiRequest.Callback() {
                    @Override
                    public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                        try {
                            TemaiListResult data = (TemaiListResult) result.getData();
                            if (!data.results.isEmpty() && data.results.size() > 0) {
                                View temai_view = null;
                                if (view != null) {
                                    // This container is made visible only here, once non-empty
                                    // results arrive.
                                    temai_view = view.findViewById(R.id.ly_jiankangtemai);
                                } else {
                                    temai_view = activity.findViewById(R.id.ly_jiankangtemai);
                                }
                                if (temai_view != null) {
                                    temai_view.setVisibility(View.VISIBLE);
                                }

                                BannerTemai banner = null;
                                if (view != null) {
                                    // With a view given, only its subtree is searched, so a banner
                                    // elsewhere in the activity is not found.
                                    banner = view.findViewById(R.id.temai_banner);
                                } else {
                                    banner = activity.findViewById(R.id.temai_banner);
                                }

                                // Each missing view is skipped on its own, so the container can be
                                // shown even when no banner is found.
                                if (banner != null) {
                                    banner.setVisibility(View.VISIBLE);
                                    //设置banner样式
                                    banner.setBannerStyle(1);
                                    //设置图片集合
                                    banner.setImages(data.results);

                                    //设置轮播时间
                                    banner.setDelayTime(3000);
                                    //banner设置方法全部调用完毕时最后调用
                                    banner.start();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
                    }
                });

                // Same dispatch rule as getRecommendList: other activity types send nothing, and
                // the banner and container keep their current state.
                if (activity instanceof CCSupportNetworkActivity)
                    ((CCSupportNetworkActivity) activity).getScheduler().sendOperation(request);
                else if (activity instanceof CCDoctorNetworkActivity40)
                    ((CCDoctorNetworkActivity40) activity).getScheduler().sendOperation(request);
            }
        }, 100L);
    }

}
