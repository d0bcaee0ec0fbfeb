/*
 * Hosts a three-page blood pressure measurement screen whose pages are a phone camera measurement,
 * a device measurement and a manual entry, switched by a row of tab buttons and a ViewPager.
 * onContinueCreate builds the tab list, allocates the button array, wires the action bar buttons
 * and then calls initView, which creates the adapter and the tab buttons. onPageSelected restyles
 * the buttons, scrolls the strip and records the page in mSelIdx, which onBackPressed uses to pass
 * the back press to the camera page. Selecting the first page also asks for camera permission.
 */
package comm.cchong.Measure.bloodpressure;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennonex.cardioface.BloodPressureFragment;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Widget.LockTouchViewPage;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.MainPage.RequestPermissionDialogFragment;
import comm.cchong.Measure.HeartRateBasedActivity;
import comm.cchong.Measure.VideoHelpActivity;

import app.ads.ScoreSyncListener;

import app.news2.NewsItem;
import app.storage.CheckupDataAccess;
import app.common.helper.VendorChecker;
import app.coin.PermissionHelper;

import app.help.HelpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@ContentView(id = R.layout.fragment_measure_tab_long)
public class BloodPressureMeasureActivity extends CCSupportNetworkActivity implements ViewPager.OnPageChangeListener {

    /**
     * Maps each tab's type string to one fragment built once in the constructor, so the tab order
     * comes from the tabs list and not from the map.
     */
    public class BloodPressureTabAdapter extends FragmentPagerAdapter {
        /**
         * Keyed by STR_TAB_1, STR_TAB_2 and STR_TAB_3, which must match the types given to the tab
         * items in initTitleTabs or getItem returns null.
         */
        public Map<String, Fragment> fragments = new HashMap<String, Fragment>();
        public ArrayList<NewsItem> tabs;

        public BloodPressureTabAdapter(FragmentManager fm) {
            super(fm);
            // Keeps the camera fragment in the activity field as well as the map and configures it
            // before the pager can show it.
            fragment = new BloodPressureFragment();
            setupCameraFragment(fragment);
            fragments.put(STR_TAB_1, fragment);

            if (BloodApp.getInstance().isLanguageCN()) {
                fragments.put(STR_TAB_2, new BloodPressureDeviceMeasureFragment2());
            } else {
                fragments.put(STR_TAB_2, new BloodPressureDeviceMeasureFragment2());
            }

            fragments.put(STR_TAB_3, new BloodPressureHandMeasureFragment());
        }

        /**
         * Returns true only when the page at position is the camera fragment and that fragment
         * handles the press itself; any other page returns false so the activity falls back to the
         * default back behaviour.
         */
        public boolean dispatchBackPressed(int position) {
            // 此处分发BackPressed
            Fragment fragment = fragments.get(tabs.get(position).getType());
            if (fragment instanceof BloodPressureFragment) {
                return ((BloodPressureFragment) fragment).onBackPressedFragment();
            }

            return false;
        }

        /**
         * Must be called before the adapter is set on the pager, because getCount and getItem read
         * this list without a null check.
         */
        public void setTabs(ArrayList<NewsItem> tabs) {
            this.tabs = tabs;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        /**
         * Hands back the prebuilt fragment for the tab's type rather than creating a new one on
         * each call.
         */
        @Override
        public Fragment getItem(int position) {
            return fragments.get(tabs.get(position).getType());
        }

    }

    /**
     * Gives a camera fragment its result callback and display options; it runs both for the
     * adapter's own fragment and for fragments the fragment manager restores.
     */
    private void setupCameraFragment(BloodPressureFragment fragment) {
        fragment.setCb(new ScoreSyncListener() {
            @Override
            public void syncResult(int uploadChekupErr, int seconds, String bloodpressureResult) {
                // Stores the returned result under the key bloodPressure with a mobile type tag,
                // then tells the user the data was saved.
                CheckupDataAccess.writeDataWithExtra(BloodPressureMeasureActivity.this, "bloodPressure", bloodpressureResult, "type:mobile;");
                Toast.makeText(BloodPressureMeasureActivity.this, getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
            }

            // The other callback methods are left empty, so only the blood pressure result is
            // acted on.
            @Override
            public void syncResult(int uploadChekupErr, int VisualSeconds, int AuscultationSeconds, int measureSeconds, float bodyScore, String bodyMeasureResult) {

            }

            @Override
            public void addScore(int score) {

            }
        });
        fragment.setShowResult(true);
        fragment.setShowAD(BloodApp.getInstance().getMeasureADFlg(), VendorChecker.isShowAdclose(BloodPressureMeasureActivity.this));
        // Passes a stored preference string, or an empty string when none is saved.
        fragment.setFixStr(PreferenceUtils.get(BloodPressureMeasureActivity.this, "cc3", ""));
        // Outside the Chinese language setting, the fix display is turned off as well.
        if (!BloodApp.getInstance().isLanguageCN()) {
            fragment.setFixShow(false);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Fragments restored by the fragment manager are not the ones built by the adapter.
        if (fragment instanceof BloodPressureFragment) {
            setupCameraFragment((BloodPressureFragment) fragment);
        }
    }

    public boolean useDefaultActionBar() {
        return false;
    }

    @ViewBinding(id = R.id.msg_tabs_layout_scroll)
    public HorizontalScrollView mScrollLayoutView;
    @ViewBinding(id = R.id.measure_viewpager)
    public LockTouchViewPage mViewPager;

    public ArrayList<NewsItem> mCCCommonTabs;
    /**
     * Sized in onContinueCreate from the tab count and filled in initView, so it must exist before
     * initView runs.
     */
    public TextView[] mTabButtons = null;
    /**
     * Starts at -1 and becomes 0 when initView calls onPageSelected(0), so back presses never see
     * the initial value.
     */
    public int mSelIdx = -1;
    /**
     * Fragment tag used both to show the permission dialog and to check whether it is already on
     * screen.
     */
    public String mPermissionDialogId = "permission";

    /**
     * Builds the three tab items in display order: phone, device, manual.
     */
    private void initTitleTabs() {

        mCCCommonTabs = new ArrayList<NewsItem>();

        mCCCommonTabs.add(new NewsItem(STR_TAB_1, getResources().getString(R.string.cc_measure_bloodpress_activity_tab_1)));
        mCCCommonTabs.add(new NewsItem(STR_TAB_2, getResources().getString(R.string.cc_measure_bloodpress_activity_tab_2)));
        mCCCommonTabs.add(new NewsItem(STR_TAB_3, getResources().getString(R.string.cc_measure_bloodpress_activity_tab_3)));

    }

    /**
     * Refers to the camera fragment the adapter built; a restored instance is configured through
     * onAttachFragment but is not stored here.
     */
    public BloodPressureFragment fragment;

    /**
     * These type strings link the tab items to the adapter's fragment map.
     */
    public final String STR_TAB_1 = "PHONE";
    public final String STR_TAB_2 = "DEVICE";
    public final String STR_TAB_3 = "HAND";

    /**
     * Relies on mCCCommonTabs and mTabButtons already being set by onContinueCreate.
     */
    public void initView() {
        BloodPressureTabAdapter tabAdapter = new BloodPressureTabAdapter(getSupportFragmentManager());
        tabAdapter.setTabs(mCCCommonTabs);

        mViewPager.setAdapter(tabAdapter);

        mViewPager.setOnPageChangeListener(this);

        final LinearLayout layoutTabs = (LinearLayout) findViewById(R.id.msg_tabs_layout_tabs);

        // 动态设置Tab的标题
        for (int i = 0; i < mCCCommonTabs.size(); ++i) {
            // Each tab button gets weight 1, so the buttons share the strip's width equally.
            final TextView buttonTab = (TextView) getLayoutInflater().inflate(R.layout.view_tab_head_first_wrapcontent, null);
            LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            menuParams.weight = 1;
            buttonTab.setText(mCCCommonTabs.get(i).getName());
            buttonTab.setLayoutParams(menuParams);
            layoutTabs.addView(buttonTab);
            // The tag holds the button's index, and the click listener uses it as the pager
            // position.
            mTabButtons[i] = buttonTab;
            buttonTab.setTag(i);
            buttonTab.setOnClickListener(mOnNewsTabClickListener);
        }

        // Called directly so the first button is styled and mSelIdx set even before any page
        // change event.
        onPageSelected(0);

        // Opens the tab given by the tabID extra; values outside 0 to 2 are ignored and the first
        // page stays selected.
        int tabid = this.getIntent().getIntExtra("tabID", 0);
        if (tabid >= 0 && tabid < 3) {
            mViewPager.setCurrentItem(tabid);
        }
        // With a limit of 2 and three pages, all three fragments stay alive while the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(2);
    }

    /**
     * Turns a tab button tap into a page change, which then runs onPageSelected through the pager
     * listener.
     */
    public android.view.View.OnClickListener mOnNewsTabClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (Integer) v.getTag();
            mViewPager.setCurrentItem(pos);
        }
    };

    /**
     * Offers the back press to the current page first and finishes normally only when the page did
     * not handle it.
     */
    @Override
    public void onBackPressed() {
        BloodPressureTabAdapter adapter = (BloodPressureTabAdapter) mViewPager.getAdapter();
        if (!adapter.dispatchBackPressed(mSelIdx)) {
            super.onBackPressed();
        }
    }

    /**
     * The order matters: the tabs must exist before the button array is sized, and both before
     * initView.
     */
    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        initTitleTabs();

        mTabButtons = new TextView[mCCCommonTabs.size()];

        setTitle(getResources().getString(R.string.cc_measure_bloodpress_title));

        // The text navigation button opens the heart-rate based explanation screen.
        this.getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.cc_cardio_base_yuanli), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BloodPressureMeasureActivity.this, HeartRateBasedActivity.class);
                startActivity(i);
            }
        });
        // The image button opens the help video screen with fixed extras and the current title.
        getCCSupportActionBar().setNaviImgBtn(R.drawable.icon_video, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.startActivity(BloodPressureMeasureActivity.this, VideoHelpActivity.class, "z5", "http://dl.measure-help.example/video/bp.mp4", "z6", getTitle() + " - 使用帮助视频");
            }
        });
        initView();
        HelpRequest.initTitleHelpBtn(this, "bloodpressure", getString(R.string.cc_measure_bloodpress_title));
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * The selected button is shown white, larger and disabled so it cannot be tapped again; the
     * others use the normal colour and size and stay enabled.
     */
    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < mTabButtons.length; ++i) {
            if (position == i) {
                mTabButtons[i].setTextColor(getResources().getColor(android.R.color.white));
                mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_larger));
                mTabButtons[i].setEnabled(false);
            } else {
                mTabButtons[i].setTextColor(getResources().getColor(R.color.cy_activity_bg));
                mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_large));
                mTabButtons[i].setEnabled(true);
            }
        }

        // 选中的Tab不完全可见时滚动使其可见
        if (mTabButtons[position].getRight() - mScrollLayoutView.getScrollX() > mScrollLayoutView.getWidth()) {
            // Scrolls right just enough to bring the tab's right edge to the strip's edge, for
            // example right 500, scrollX 100, width 300 gives 400, which exceeds 300, so it
            // scrolls by 100.
            mScrollLayoutView.scrollBy(mTabButtons[position].getRight() - mScrollLayoutView.getScrollX() - mScrollLayoutView.getWidth(), 0);
        } else if (mTabButtons[position].getLeft() < mScrollLayoutView.getScrollX()) {
            // Scrolls left so the tab's left edge meets the strip's edge, for example left 50 and
            // scrollX 100 scroll by -50.
            mScrollLayoutView.scrollBy(mTabButtons[position].getLeft() - mScrollLayoutView.getScrollX(), 0);
        }

        // Recorded for onBackPressed, which passes it to the adapter.
        mSelIdx = position;

        // Only the first page, the camera page, needs the camera permission.
        if (position == 0) {
            showPermissionDialog();
        }
    }

    /**
     * Does nothing when camera permission is already granted or the dialog is already shown, so
     * repeated selections of the first page do not stack dialogs.
     */
    private void showPermissionDialog() {
        if (!PermissionHelper.isNeedRequestPermission(this, new String[]{"android.permission.CAMERA"})) {
            // 已经有权限
            return;
        }

        if (getFragmentManager().findFragmentByTag(mPermissionDialogId) != null) {
            // 已经显示
            return;
        }

        ArrayList<String> authList = new ArrayList<>();
        authList.add("摄像头");
        ArrayList<String> descList = new ArrayList<>();
        descList.add("只有打开摄像头才能通过光电测量脉搏波数据");

        RequestPermissionDialogFragment dialog = new RequestPermissionDialogFragment();
        // The dialog cannot be dismissed without a button and lists one permission, the camera,
        // with its reason.
        dialog.setCanCancel(false)
                .setActivity(BloodPressureMeasureActivity.this)
                .setPermissionTopInfo("手机光电测量的正常使用，需要开启以下授权：")
                .setPermissionList(authList, descList)
                .setOnButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Button index 0 makes no request; any other index asks the system for the
                        // camera permission with request code 100.
                        if (i != 0) {
                            PermissionHelper.requestPermission(BloodPressureMeasureActivity.this, new String[]{"android.permission.CAMERA"}, 100);
                        }
                    }
                });

        showDialog(dialog, mPermissionDialogId);
    }

    /**
     * Hands the system's answer with its request code to the permission helper.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionHelper.procRequestPermissionsResult(this, requestCode, grantResults);
    }
}
