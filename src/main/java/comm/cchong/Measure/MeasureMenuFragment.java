/*
 * Builds the measurement home screen: tiles that open each measurement or web page, today's step
 * summary, promo banners, news lists, and a weather strip tied to a chosen district. Android calls
 * onViewCreated first, which runs initView to bind clicks and cache views into fields. onResume
 * then runs reloadData and tryGetLocationWeather, which use those fields. reloadData also starts a
 * one-time background parse of the province/city/area list that feeds the three-level district
 * picker. Choosing a district saves it under the preference key "district" and fetches weather for
 * it, and later resumes reuse the saved value.
 */
package comm.cchong.Measure;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import comm.cchong.BBS.ForumHot.BannerForumTopic;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.PedometerActivity;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCDoctorNetworkActivity40;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.Common.BaseFragment.CCCheckNetworkFragment;
import comm.cchong.Common.Widget.CYNumberSwitcherRedNormal;
import comm.cchong.Common.Widget.CYNumberSwitcherRedTiny;
import comm.cchong.Common.Widget.SpringProgressView;
import comm.cchong.G7Annotation.Annotation.BroadcastResponder;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.MainPage.Temai.TemaiFragment;
import comm.cchong.Measure.bloodpressure.BloodPressureMeasureActivity;
import comm.cchong.Measure.breatheRate.BreathRateMeasureActivity;
import comm.cchong.Measure.heartrate.HeartRateMeasureActivity;
import comm.cchong.Measure.listening.ListenMeasureActivity;
import comm.cchong.Measure.lungsbreathe.LungsBreatheMeasureActivity;
import comm.cchong.Measure.oxygen.OxygenMeasureActivity;
import comm.cchong.Measure.vision.VisionMeasureActivity;
import comm.cchong.Measure.xinli.XinliMeasureActivity;
import comm.cchong.Measure.zhongyi.ZhongyitizhiActivity;
import comm.cchong.weather.LocationTipMarqueeTextView;
import comm.cchong.weather.WeatherDialogFragment;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.news.NewsLayoutHelper;
import app.pedometer.model.DailySteps;
import app.pedometer.model.StepCounterManager;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.common.helper.ClickNavigator;
import app.actionbar.ViewClickListener;
import app.ad.PromoViewHelper;
import app.share3.ShareUtils;
import app.shortcut.ShortcutBinder;
import app.store.AssetJsonReader;
import app.store.picker.ProvinceItem;
import app.weather.WeatherIcons;
import app.weather.WeatherRequest;
import app.weather.WeatherResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开始检测Fragment
 */
public class MeasureMenuFragment extends CCCheckNetworkFragment implements SensorEventListener {
    /**
     * Banner views kept so onDestroy can release them; the PromoViewHelper lookups may leave
     * either one null, which is why each release is null-checked.
     */
    public BannerIndex mBannerMeasure=null,mBannerWorkout=null;
    public BannerForumTopic mBannerForum=null;
    public View mRootView;
    public String mPermissionDialogId = "permission";

    /**
     * Runs once per created view, from onViewCreated. It binds navigation, sizes header images to
     * the screen width and caches the step, banner and weather views that later methods read.
     */
    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        mRootView = rootView;

        // Any exception ends the remaining setup with no report, so fields assigned after the
        // failing step stay null.
        try {

            // 一键体检Activity
            ClickNavigator.bindClick(getActivity(), mRootView, R.id.measure_fast_check, BodyWaveActivity.class);

            ClickNavigator.bindClick(getActivity(), mRootView, R.id.measure_list_blood_pressure, BloodPressureMeasureActivity.class);

            ClickNavigator.bindClick(getActivity(), mRootView, R.id.measure_list_heart_rate, HeartRateMeasureActivity.class);

            ClickNavigator.bindClick(getActivity(), mRootView, R.id.measure_cardiogram, BreathRateMeasureActivity.class);

            ClickNavigator.bindClick(getActivity(), mRootView, R.id.measure_lungs_breathe, LungsBreatheMeasureActivity.class);

            ClickNavigator.bindClick(getActivity(), mRootView, R.id.measure_oxygen, OxygenMeasureActivity.class);

            ClickNavigator.bindClick(getActivity(), mRootView, R.id.measure_eyes, VisionMeasureActivity.class);

            ClickNavigator.bindClick(getActivity(), mRootView, R.id.measure_tingli, ListenMeasureActivity.class);

            ClickNavigator.bindClick(getActivity(), mRootView, R.id.measure_xinli, XinliMeasureActivity.class);

            // The arguments after the target class alternate string keys (z666, z5, z6) with their
            // values, and the same three keys are reused for all three web pages.
            ClickNavigator.bindClick(getActivity(), mRootView, R.id.measure_btn_symptom, CommonWebViewActivity40.class,
                    "z666", false, "z5", "http://health-portal.example/Symptom/symptom",
                    "z6", "症状自诊");

            ClickNavigator.bindClick(getActivity(), mRootView, R.id.measure_btn_disease, CommonWebViewActivity40.class,
                    "z666", false, "z5", "http://health-portal.example/Disease/getCommonDiseases",
                    "z6", "疾病库");
            ClickNavigator.bindClick(getActivity(), mRootView, R.id.measure_btn_drug, CommonWebViewActivity40.class,
                    "z666", false, "z5", "http://health-portal.example/Pill/pill",
                    "z6", "药品库");
            // Either BloodApp flag hides the measure_ziwozhenduan section; the second flag also
            // hides the ly_zhongyitizhi entry.
            if( BloodApp.getInstance().isXiaomiChecking() ) {
                View v = mRootView.findViewById(R.id.measure_ziwozhenduan);
                v.setVisibility(View.GONE);
            }

            if( BloodApp.getInstance().isBaiduChecking() ) {
                View v = mRootView.findViewById(R.id.measure_ziwozhenduan);
                v.setVisibility(View.GONE);

                v = mRootView.findViewById(R.id.ly_zhongyitizhi);
                v.setVisibility(View.GONE);
            }
            /* 下拉刷新 */
            SmartRefreshLayout mDataRefreshLayout = mRootView.findViewById(R.id.refresh_layout);
            // Pull-to-refresh runs the same reload as onResume, then asks the layout to end the
            // refresh animation after a 1000 ms delay, whether or not the requests have finished.
            mDataRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    reloadData();
                    refreshLayout.finishRefresh(1000);
                }
            });

        // 推荐文章
            NewsLayoutHelper.initX5News(getActivity(), mRootView);

            // Heights below follow the screen width to keep the images' aspect ratio; for example
            // a width of 1080 gives 1080*180/720 = 270 for the first two images.
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            ImageView img1 = mRootView.findViewById(R.id.img_zhongyitizhi);
            if( img1 != null ) {
                ViewGroup.LayoutParams para = img1.getLayoutParams();
                para.width = width;
                para.height = width*180/720;
                img1.setLayoutParams(para);
            }

            ImageView img2 = mRootView.findViewById(R.id.img_jiankangtemai);
            if( img2 != null ) {
                ViewGroup.LayoutParams para = img2.getLayoutParams();
                para.width = width;
                para.height = width*180/720;
                img2.setLayoutParams(para);
            }

            ImageView img3 = mRootView.findViewById(R.id.measure_fast_check);
            if( img3 != null ) {
                ViewGroup.LayoutParams para = img3.getLayoutParams();
                para.width = width;
                // The quick-check image uses a 226/720 ratio, so a width of 1080 gives
                // 1080*226/720 = 339.
                para.height = width*226/720;
                img3.setLayoutParams(para);
            }

            mRootView.findViewById(R.id.ly_zhongyitizhi).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    NV.startActivity(getActivity(), ZhongyitizhiActivity.class);
                }
            });

            // mDailyData is fetched once here, and updateStepInfo and showFlash later read steps
            // from this same object.
            mPedometerManager = StepCounterManager.sharedInstance();
            mDailyData = mPedometerManager.getDataToday();

            mStepNum = (CYNumberSwitcherRedNormal) mRootView.findViewById(R.id.step_numbers);
            mCalariesNum = (CYNumberSwitcherRedTiny) mRootView.findViewById(R.id.step_calories);
            mDistanceNum = (CYNumberSwitcherRedTiny) mRootView.findViewById(R.id.step_meter);

            mStepBar = (SpringProgressView) mRootView.findViewById(R.id.step_bar);

            mRootView.findViewById(R.id.step_ly).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.startActivity(getActivity(), PedometerActivity.class, "att", false);
                }
            });

            // The forum banner comes straight from the layout, while the measure and workout
            // banners come from PromoViewHelper.
            mBannerForum = (BannerForumTopic) mRootView.findViewById(R.id.banner_BBS);
            mBannerMeasure = PromoViewHelper.tryGetMeasureBannerWithAD(getActivity(), mRootView);
            mBannerWorkout = PromoViewHelper.tryGetWorkoutBannerWithAD(getActivity(), mRootView);

            // These weather views are only cached here; tryGetLocationWeather fills them on each
            // resume, and it depends on this having run first.
            mTvWeatherTemp = (TextView) mRootView.findViewById(R.id.tv_weather_temp);
            mTvWeatherCity = (TextView) mRootView.findViewById(R.id.tv_weather_city);
            mMarqueeTvLocationTip = (LocationTipMarqueeTextView) mRootView.findViewById(R.id.marqueeTv_location_tip);
            mImgWeather = (ImageView) mRootView.findViewById(R.id.img_weather);
            mLayoutWeather = mRootView.findViewById(R.id.ly_weather);
            mSelDistrict = mRootView.findViewById(R.id.btn_sel_district);

            if(BloodApp.getInstance().mbIndexAD){
                PromoViewHelper.initNewsOne(getActivity(), mRootView);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Step display widgets and data source, assigned in initView and read by updateStepInfo and
     * showFlash.
     */
    public CYNumberSwitcherRedNormal mStepNum;
    public CYNumberSwitcherRedTiny mCalariesNum;
    public CYNumberSwitcherRedTiny mDistanceNum;
    public SpringProgressView mStepBar;
    public DailySteps mDailyData;
    public StepCounterManager mPedometerManager;

    /**
     * Inflating with a null parent means the root view's own layout_ attributes are not applied to
     * layout params here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = null;
        view = inflater.inflate(R.layout.fragment_measure_menu_list, null);
        return view;
    }

    /**
     * initView runs here, before onResume, so the fields it sets exist when reloadData and
     * tryGetLocationWeather first run.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        view.invalidate();
    }

    /**
     * Each banner is released before the base class is destroyed.
     */
    @Override
    public void onDestroy() {
        if(mBannerMeasure!=null) mBannerMeasure.releaseBanner();
        if(mBannerWorkout!=null) mBannerWorkout.releaseBanner();
        if(mBannerForum!=null) mBannerForum.releaseBanner();

        mMarqueeTvLocationTip.releaseResources();

        super.onDestroy();
    }

    /**
     * Reloads lists and steps first, then refreshes the weather strip from the saved district.
     */
    @Override
    public void onResume() {
        super.onResume();
        reloadData();
        tryGetLocationWeather();
    }

    /**
     * The sender must put exactly MeasureMenuFragment.class.toString(), i.e. "class " followed by
     * the full class name, in the fragment_name extra, or no animation plays.
     */
    @BroadcastResponder(action = "on_fragment_show")
    public void onfragmentshowAnimation(Context context, Intent intent) {
        String fragmentTag = intent.getStringExtra("fragment_name");
        if(MeasureMenuFragment.class.toString().equals(fragmentTag)) {
            showFlash();
        }
    }

    /**
     * Animates the progress bar from 0 up to today's step count over 1000 ms against a fixed
     * maximum of 5000, and starts the three number switchers. When it is called before initView,
     * for example from setUserVisibleHint, the null fields throw and the catch ignores it.
     */
    public void showFlash() {
        try {
            ValueAnimator anim= ValueAnimator.ofInt(0, mDailyData.getStep());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer)animation.getAnimatedValue();
                    mStepBar.setMaxCount(5000);
                    mStepBar.setCurrentCount(value);
                }
            });
            anim.setDuration(1000);

            // 开始动画
            anim.start();
            mStepNum.start();
            mCalariesNum.start();
            mDistanceNum.start();
        } catch (Exception ex) {

        }
    }

    /**
     * Both step-counter broadcasts lead to the same display refresh.
     */
    @BroadcastResponder(action = "STEP_COUNTER_STEPS_CHANGED")
    public void stepCounterChanged(Context context, Intent intent) {
        updateStepInfo();
    }

    @BroadcastResponder(action = "STEP_COUNTER_DATASET_CHANGED")
    public void stepCounterDateChanged(Context context, Intent intent) {
        updateStepInfo();
    }

    /**
     * Reads today's steps and derives distance and calories from them. It has no try of its own,
     * so it needs initView to have set the fields first. The bar is set directly without
     * animation.
     */
    private void updateStepInfo() {
        int stepCount = mDailyData.getStep();

        mStepNum.setNumber(stepCount);

        // Step length is the stored height times 0.4, divided by 100; a height of 170 gives 0.68
        // per step, so 1000 steps show 680 after truncation to int.
        float stepLen = mPedometerManager.getHeight(getActivity()) * 0.4f / 100.0f;
        mDistanceNum.setNumber((int)(stepLen * stepCount));

        int calories = mPedometerManager.getCalories(stepCount, getActivity());
        mCalariesNum.setNumber(calories);

        mStepBar.setMaxCount(5000);
        mStepBar.setCurrentCount(stepCount);
    }

    /**
     * The extra text is built as the share content, a newline, the "try" string, a newline and the
     * tag line. The dialog opens only when the host activity is one of the two checked network
     * activity types; otherwise nothing happens.
     */
    public void gotoShareApp(View root) {
        String shareTip = getString(R.string.cc_measure_result_share_content);
        String shareExt = getString(R.string.cc_measure_result_share_try)+"\n";
        shareExt = shareExt + " #health @HealthTracker\n";
        shareExt = shareTip + "\n"+shareExt;

        if (getActivity() instanceof CCSupportNetworkActivity) {
            ShareUtils.initDlg((CCSupportNetworkActivity) getActivity(), getString(R.string.share_app),
                    "我在用#体检宝#测量血压、心率、视力、听力、情绪，小伙伴们也用#体检宝#测测吧！ 无需外设，只用手机就好哦~ ",
                    "体检宝-用手机测血压视力心率情绪", getString(R.string.share_app), shareTip, shareExt);
        } else if (getActivity() instanceof CCDoctorNetworkActivity40) {
            ShareUtils.initDlg((CCDoctorNetworkActivity40) getActivity(), getString(R.string.share_app),
                    "我在用#体检宝#测量血压、心率、视力、听力、情绪，小伙伴们也用#体检宝#测测吧！ 无需外设，只用手机就好哦~ ",
                    "体检宝-用手机测血压视力心率情绪", getString(R.string.share_app), shareTip, shareExt);
        }
    }

    /**
     * Weather strip views cached by initView and filled by tryGetLocationWeather and the weather
     * callback.
     */
    public ImageView mImgWeather;
    public TextView mTvWeatherTemp;
    public TextView mTvWeatherCity;
    public View mLayoutWeather;
    public View mSelDistrict;
    public LocationTipMarqueeTextView mMarqueeTvLocationTip;

    /**
     * Does nothing for an empty district. The callback updates the views only when the status is
     * "1000", data is present and the temperature text is non-empty. The icon comes from the first
     * forecast entry and is set only for a resource id above -1. Failures are ignored, leaving the
     * previous text and icon in place.
     */
    private void tryGeWeatherInfo_by_wnl(final String district) {
        if (TextUtils.isEmpty(district))
            return;

        WeatherRequest mReq = new WeatherRequest(district, new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                try {
                    WeatherResponse res = (WeatherResponse) result.getData();
                    if (res.status.equals("1000") && res.data != null && !TextUtils.isEmpty(res.data.wendu)) {
                        mTvWeatherTemp.setText(res.data.wendu + "℃");

                        if (res.data.forecast.size() > 0) {
                            int res_id = WeatherIcons.getTypeIcon_by_type(res.data.forecast.get(0).type);
                            if (res_id > -1) {
                                mImgWeather.setImageResource(res_id);
                            }
                        }
                        mLayoutWeather.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The click can arrive after the fragment is detached, when
                                // getActivity would be unavailable, so it is checked first.
                                if (isAdded()) {
                                    Fragment f = getActivity().getSupportFragmentManager().findFragmentByTag("show_weather");
                                    // Looking up the "show_weather" tag first keeps repeated taps
                                    // from stacking several weather dialogs.
                                    if(f == null) {
                                        WeatherDialogFragment dlgFragment = new WeatherDialogFragment()
                                                .setCanCancel(false)
                                                .setActivity(getActivity()).setDistrict(district);
                                        showDialog(dlgFragment, "show_weather");
                                    }
                                }
                            }
                        });
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
            }
        });
        RequestManager mgr = new RequestManager(getContext());
        mgr.sendOperation(false, mReq);
    }

    /**
     * Returns without showing anything until the background parse has published the province list,
     * so early taps are ignored.
     */
    private void showPickerView() {
        //弹出选择器
        if(options1Items==null || options1Items.size()<=0)
            return;

        OptionsPickerView pvOptions = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = "";
                if (options1Items.size() > 0) {
                    tx = options1Items.get(options1).getPickerViewText();
                }
                String tx2 = "";
                // Each level falls back to an empty string when the chosen province or city has no
                // entries at that level.
                if (options2Items.size() > 0
                        && options2Items.get(options1).size() > 0) {
                    tx2 = options2Items.get(options1).get(options2);
                }
                String tx3 = "";
                if (options2Items.size() > 0
                        && options3Items.get(options1).size() > 0
                        && options3Items.get(options1).get(options2).size() > 0) {

                    tx3 = options3Items.get(options1).get(options2).get(options3);
                }
                tx = tx + " " + tx2 +" " + tx3;
                // Only the third-level area name is shown, saved under "district" and sent as the
                // weather query.
                mTvWeatherCity.setText(tx3);
                mMarqueeTvLocationTip.setVisibility(View.GONE);
                PreferenceUtils.set(getContext(), "district", tx3);
                tryGeWeatherInfo_by_wnl(tx3);
            }
        })
                .setTitleText("城市选择")
                .setContentTextSize(15)
                .setLineSpacingMultiplier(2.0f)
                .setTitleSize(20)
                .build();
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    /**
     * The three lists are parallel: options2Items.get(p) holds the city names of province p, and
     * options3Items.get(p).get(c) holds the areas of city c. options1Items is volatile and
     * assigned last, so a thread that sees the new province list also sees the two lists assigned
     * before it.
     */
    public volatile List<ProvinceItem> options1Items = new ArrayList<>();
    public ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    public ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Once set, the thread is never cleared, so the area data is parsed at most once per fragment
     * instance.
     */
    public Thread thread=null;

    /**
     * Called on every reloadData, but only the first call starts the parse thread.
     */
    private void initAreaData(){
        if( thread == null ) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    initJsonData();
                }
            });

            thread.start();
        }
    }

    /**
     * Runs on the background thread. It reads province.json from assets and builds the second- and
     * third-level lists in province order, so indices line up with options1Items. For example, a
     * province with two cities whose first city has three areas yields a cityList of size 2 and
     * province_AreaList.get(0) of size 3.
     */
    private void initJsonData() {//解析数据
        String JsonData = new AssetJsonReader().getJson(getContext(), "province.json");//读取 province.json 数据

        ArrayList<ProvinceItem> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        ArrayList<ArrayList<String>> items2 = new ArrayList<>();
        ArrayList<ArrayList<ArrayList<String>>> items3 = new ArrayList<>();

        for (int i = 0; i< jsonBean.size(); i++){//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c=0; c<jsonBean.get(i).getCityList().size(); c++){//遍历该省份的所有城市
                String cityName = jsonBean.get(i).getCityList().get(c).getName();
                cityList.add(cityName);//添加城市
                ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表
                city_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                province_AreaList.add(city_AreaList);//添加该省所有地区数据
            }
            items2.add(cityList);
            items3.add(province_AreaList);
        }
        // All lists are built locally and published at the end, with the province list last.
        options2Items = items2;
        options3Items = items3;
        options1Items = jsonBean;
    }

    /**
     * Converts each array element to a ProvinceItem with Gson. Any exception, including text that
     * is not a JSON array, stops parsing, and the items added so far are returned, possibly none.
     */
    public ArrayList<ProvinceItem> parseData(String result) {
        /*
           把所有的省信息数据解析成对象返回存在数组里
         */
        ArrayList<ProvinceItem> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {

                JSONObject objOne = data.optJSONObject(i);

                ProvinceItem entity = gson.fromJson(objOne.toString(), ProvinceItem.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    /**
     * Returns early when the fragment is not attached. It binds the district button to the picker.
     * With no saved district it shows two scrolling hints whose click also opens the picker;
     * otherwise it shows the saved name and requests its weather.
     */
    private void tryGetLocationWeather() {
        if(!isAdded() || getActivity()==null) return;
        /*
         初始化省市地址
         */

        mSelDistrict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickerView();
            }
        });

        String district = PreferenceUtils.getPreference(getContext(), "district");
        if( TextUtils.isEmpty(district) ) {
            mMarqueeTvLocationTip.setVisibility(View.VISIBLE);

            ArrayList<String> list = new ArrayList<>();
            list.add("获取天气失败，缺少地区信息");
            list.add("点击此处选择所在的地区");
            mMarqueeTvLocationTip.setTextArraysString(list, new ViewClickListener() {
                @Override
                public void onClick(View v) {
                    showPickerView();
                }
            });
        } else {
            mTvWeatherCity.setText(district);
            mMarqueeTvLocationTip.setVisibility(View.GONE);
            tryGeWeatherInfo_by_wnl(district);
        }
    }

    /**
     * Rebinds shortcuts, reloads news, topics and the promo marquee, refreshes steps and starts
     * the area parse. An exception in any step skips the steps after it.
     */
    private void reloadData() {
        try {
            ShortcutBinder.init_default(getActivity(), mRootView);

            // 初始化资讯
            NewsLayoutHelper.getHotNewsList(getActivity(), mRootView);
            // 初始化话题
            NewsLayoutHelper.getRecommenedTopic(getActivity(), mRootView);

            TemaiFragment.getRecommendTemaiMarqueeList(getActivity(), mRootView);

            // Values are set at once, and then showFlash replays the bar from zero and starts the
            // switchers.
            updateStepInfo();
            showFlash();

            initAreaData();
        } catch (Exception ex) {

        }
    }

    /**
     * 根据手机分辨率（像素分辨率）从dp转为对应的像素
     * @param context 上下文
     * @param dipValue dip大小
     * @return px
     */
    public static int dip2px(Context context, float dipValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 设置Magin
     * @param v View
     * @param l 左边距
     * @param t 上边距
     * @param r 右边距
     * @param b 底部边距
     */
    public static void setMargins (View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Replays the step animation each time a pager or host marks this fragment visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            showFlash();
        }
    }
}
