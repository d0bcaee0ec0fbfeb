/*
 * Shows steps day by day. A ViewPager holds one fragment per date, built by PedometerPagerAdapter,
 * along with date arrows, a strip that shows either settings or calories, and a share button in
 * the action bar. StepCounterManager is the shared source for page count, dates, steps and
 * calories. reloadData sizes the adapter and moves to the page for the date field, and
 * updateDateViews keeps that field in step with the current page. Step-counter broadcasts trigger
 * reloads or calorie refreshes, and onPause saves the manager's data.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Function;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Function.Dialog.StepCounterUserInfoDialog;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCDoctorNetworkActivity40;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.DataRecorder.MPChart.HistoryBarChartActivity;
import comm.cchong.DataRecorder.MPChart.HistoryGrapActivity;
import comm.cchong.G7Annotation.Annotation.BroadcastResponder;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Fragment.G7Fragment;

import app.pedometer.model.FoodEquivalent;
import app.pedometer.model.StepCounterManager;
import app.pedometer.view.PedometerStateView;
import app.share3.ShareUtils;
import app.util.core.DateUtils;

import java.util.Calendar;

@ContentView(id = R.layout.dau_activity_pedometer)
public class PedometerFunctionFragment extends G7Fragment implements ViewPager.OnPageChangeListener {
    public static final String TAG = "PedometerFunctionFragment";
    @ViewBinding(id = R.id.step_counter_viewpager)
    public ViewPager mViewPager;

    public PedometerStateView mStateComponent;

    @ViewBinding(id = R.id.stepcounter_btn_setting)
    public View mViewSettings;

    @ViewBinding(id = R.id.stepcounter_btn_calories)
    public LinearLayout mViewCalories;

    @ViewBinding(id = R.id.stepcounter_imageview_food)
    public ImageView mImageFood;

    @ViewBinding(id = R.id.stepcounter_textview_calories)
    public TextView mTextCalories;

    /**
     * Date of the page being shown. An intent argument under key h12 can preset it; otherwise it
     * holds today's date in the server YMD format. reloadData opens this date's page, and
     * updateDateViews overwrites it from the current page.
     */
    @IntentArgs(key = "h12")
    public String date = DateUtils.getServerStrYMD(Calendar.getInstance());

    @ViewBinding(id = R.id.step_counter_linear_layout_content)
    public View mContentLayout;

    @ViewBinding(id = R.id.step_counter_image_view_next_date)
    public View mNextDate;

    @ViewBinding(id = R.id.step_counter_image_view_previous_date)
    public View mPreviousDate;

    public PedometerPagerAdapter mAdapter;

    /**
     * Position from the last onPageSelected; the share button reads its date from this, not from
     * the pager's current item.
     */
    public int mPageSelected = 0;

    public void setStateComponent(PedometerStateView component) {
        this.mStateComponent = component;
        // The first listener toggles step counting and refreshes the running icon; the second does
        // nothing.
        mStateComponent.setListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StepCounterManager.sharedInstance().toggleRunning(getActivity());
                mStateComponent.setRunningResource();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void initView(View root) {
        super.initView(root);
        // Uses this fragment's child fragment manager, so pages live and die with this fragment.
        mAdapter = new PedometerPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);

        initShareActionBtn();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        try {
            // Passes the page and fractional offset so the state view can follow the swipe;
            // halfway from page 2 to page 3 gives position 2 and offset 0.5. Only
            // setStateComponent assigns mStateComponent, so if it has not been called yet the
            // failure is caught here.
            mStateComponent.setStateAngle(position, positionOffset);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageSelected(int position) {
        updateDateViews();
        updateSettingBtn();
        mPageSelected = position;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Persists the manager's data whenever the screen leaves the foreground.
        StepCounterManager.sharedInstance().saveData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Context and intent are null here; reloadData ignores both, so the same method also
        // serves as the dataset-changed broadcast handler.
        reloadData(null, null);
        updateSettingBtn();
        updateRunningBtn();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @BroadcastResponder(action = "STEP_COUNTER_DATASET_CHANGED")
    public void reloadData(Context context, Intent intent) {
        try {
            StepCounterManager mgr = StepCounterManager.sharedInstance(getActivity());
            // checkDataToday runs before the index is read, so the page count is the current date
            // index plus one; an index of 6 gives seven pages, 0 to 6.
            mgr.checkDataToday(getActivity());
            mAdapter.setCount(mgr.getCurrentDateIndex() + 1);
            mAdapter.notifyDataSetChanged();

            mStateComponent.setTodayIndex(mgr.getCurrentDateIndex());
            // getDateIndex maps the date field to a page, so after a reload the pager returns to
            // the date that was being viewed.
            mViewPager.setCurrentItem(mgr.getDateIndex(date));
            updateDateViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @BroadcastResponder(action = "STEP_COUNTER_STEPS_CHANGED")
    public void stepCountChanged(Context context, Intent intent) {
        // Only the calorie strip depends on the step count here, so a step broadcast refreshes
        // just that.
        updateSettingBtn();
    }

    @BroadcastResponder(action = "STEP_COUNTER_RUNNING_STATE_CHANGED")
    public void runningStateChanged(Context context, Intent intent) {
    }

    private void updateRunningBtn() {
    }

    @ClickResponder(idStr = {"stepcounter_btn_setting", "stepcounter_btn_calories"})
    public void setUserInfo(View v) {
        StepCounterUserInfoDialog dialog = new StepCounterUserInfoDialog();
        // The dismiss callback reruns updateSettingBtn so the strip switches from settings to
        // calories once the user's data has been entered.
        dialog.setListener(new StepCounterUserInfoDialog.DismissListener() {
            @Override
            public void onDismiss() {
                updateSettingBtn();
            }
        });
        showDialog(dialog, "");
    }

    @ClickResponder(idStr = {
            "step_counter_image_view_previous_date",
            "step_counter_image_view_previous_date_top",
            "step_counter_image_view_next_date_top",
            "step_counter_image_view_next_date"})
    public void dateChanged(View v) {
        // Both the top and bottom arrows of each direction land here; any other id counts as next.
        // ViewPager clamps out-of-range items, so stepping back from page 0 stays on page 0.
        if (v.getId() == R.id.step_counter_image_view_previous_date
                || v.getId() == R.id.step_counter_image_view_previous_date_top) {
            // 查看前一天
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);

        } else {
            // 查看后一天
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        }

        // setCurrentItem fires onPageSelected only when the page actually changes; calling both
        // updates here also covers a click that leaves the page where it was.
        updateDateViews();
        updateSettingBtn();
    }

    @ClickResponder(idStr = "stepcounter_btn_share")
    public void share(View v) {
    }

    @ClickResponder(id = R.id.step_counter_history_gragh)
    public void gotoGrap(View v) {
        HistoryGrapActivity.openHistoryGrapActivity_StepNumer(getActivity());
    }

    @ClickResponder(id = R.id.step_counter_history_Bars_grah)
    public void gotoHistory(View v) {
        HistoryBarChartActivity.openHistoryBarActivity_StepCounter(getActivity());
    }

    public void initShareActionBtn() {
        ((CCSupportActivity) getActivity()).getCCSupportActionBar().setNaviBtn(getString(R.string.share), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // total steps of the selected day
                    String date = StepCounterManager.sharedInstance().getStepRecordDate(mPageSelected);
                    // Steps and calories are computed for the date at mPageSelected, the last
                    // selected page.
                    int step = StepCounterManager.sharedInstance().getStep(date);
                    int calories = StepCounterManager.sharedInstance().getCalories(step, getActivity());
                    String shareMessage = "我今天走了" + step + "步, " + getString(R.string.cc_calories) + " ≈ " + calories + getString(R.string.cc_calories_unit) + ";小伙伴们也用手机测测吧~; #体检宝-用手机测血压视力心率情绪#";
                    String smsMessage = "我今天走了" + step + "步！";
                    String weChatMessage = getString(R.string.cc_data_stepcounter) + " : " + step;
                    String wechatMomentMessage = weChatMessage + ";\n" + getString(R.string.cc_calories) + " ≈ " + calories + getString(R.string.cc_calories_unit)
                            + ";\n" + getString(R.string.cc_measure_result_share_try)
                            + "\n #health @ExampleVitals\n";

                    // Only these two host activity types get a share dialog; for any other host
                    // the click does nothing. Any exception while building the messages is
                    // swallowed by the empty catch.
                    if (getActivity() instanceof CCSupportNetworkActivity) {
                        ShareUtils.initDlg((CCSupportNetworkActivity) getActivity(), "分享计步数", shareMessage, smsMessage, getString(R.string.share_result_workout), weChatMessage, wechatMomentMessage);
                    } else if (getActivity() instanceof CCDoctorNetworkActivity40) {
                        ShareUtils.initDlg((CCDoctorNetworkActivity40) getActivity(), "分享计步数", shareMessage, smsMessage, getString(R.string.share_result_workout), weChatMessage, wechatMomentMessage);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private void countCalories() {
        // Calories are computed for the date field, which is whatever updateDateViews last set, or
        // the initial value.
        int calories = StepCounterManager.sharedInstance().getCalories(date, getActivity());
        FoodEquivalent equivalent = new FoodEquivalent();
        equivalent.setCalories(calories);
        // The food comparison appears only when FoodEquivalent reports a positive doubled count.
        // Otherwise only the kcal figure is shown, and the icon is made INVISIBLE so that it keeps
        // its layout space.
        if (equivalent.getDoubledCount() > 0) {
            mTextCalories.setText("消耗" + calories + "大卡" + " ≈ " + equivalent.getChineseCount());
            mImageFood.setImageResource(equivalent.getWhiteIcon());
            mImageFood.setVisibility(View.VISIBLE);
        } else {
            mTextCalories.setText("消耗" + calories + "大卡");
            mImageFood.setVisibility(View.INVISIBLE);
        }
    }

    public void updateSettingBtn() {
        // isDataSet chooses between the prompt to enter user info and the calorie strip; calories
        // are computed only when the data is set.
        if (StepCounterManager.sharedInstance().isDataSet(getActivity())) {
            mViewSettings.setVisibility(View.GONE);
            mViewCalories.setVisibility(View.VISIBLE);
            countCalories();
        } else {
            mViewSettings.setVisibility(View.VISIBLE);
            mViewCalories.setVisibility(View.GONE);
        }
    }

    public void updateDateViews() {
        StepCounterManager mgr = StepCounterManager.sharedInstance();
        // Refreshes today's data before the page index is mapped to a date, as reloadData also
        // does.
        mgr.checkDataToday(getActivity());
        date = mgr.getStepRecordDate(mViewPager.getCurrentItem());
        // An empty previous or next day hides that arrow, so the first and last pages show only
        // one arrow.
        if (!TextUtils.isEmpty(mgr.getPreviousDay(date))) {
            mPreviousDate.setVisibility(View.VISIBLE);
        } else {
            mPreviousDate.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mgr.getNextDay(date))) {
            mNextDate.setVisibility(View.VISIBLE);
        } else {
            mNextDate.setVisibility(View.GONE);
        }
    }

    public static class PedometerPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Starting page count is the current date index plus one, read once when the adapter is
         * built; reloadData later replaces it through setCount.
         */
        public int count = StepCounterManager.sharedInstance().getCurrentDateIndex() + 1;

        public PedometerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setCount(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment for each position and passes its date in the "date" argument.
            // FragmentStatePagerAdapter saves and rebuilds pages, so getItem can run again for the
            // same position.
            G7Fragment fragment = new PedometerStaticFragment();
            String date = StepCounterManager.sharedInstance().getStepRecordDate(position);
            Bundle args = new Bundle();
            args.putString("date", date);
            fragment.setArguments(args);
            return fragment;
        }
    }

}
