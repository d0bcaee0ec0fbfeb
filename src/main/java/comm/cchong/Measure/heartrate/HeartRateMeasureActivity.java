/*
 * Tabbed heart-rate screen with four pages in a ViewPager: camera measurement, device, hand input
 * and heart-rate zones. initTitleTabs lists the tabs, each keyed by a type string.
 * TabFragmentAdapter maps each type to a prebuilt fragment. initView builds one header button per
 * tab. onPageSelected restyles the headers, scrolls the strip to keep the selected header visible
 * and, on the camera tab, asks for the camera permission. Camera results are stored under
 * "heartRate" with a toast. The screen stays open after a result.
 */
package comm.cchong.Measure.heartrate;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennonex.cardioface.HeartRateFragment;

import app.storage.CheckupDataAccess;
import app.news2.NewsItem;
import app.common.helper.VendorChecker;
import app.coin.PermissionHelper;
import app.help.HelpRequest;
import app.ads.ScoreSyncListener;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Widget.LockTouchViewPage;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.HealthPlan.HRCalFragment;
import comm.cchong.MainPage.RequestPermissionDialogFragment;
import comm.cchong.Measure.HeartRateBasedActivity;
import comm.cchong.Measure.VideoHelpActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@ContentView(id = R.layout.fragment_measure_tab_long)
public class HeartRateMeasureActivity extends CCSupportNetworkActivity implements ViewPager.OnPageChangeListener {

    @ViewBinding(id = R.id.msg_tabs_layout_scroll)
    public HorizontalScrollView mScrollLayoutView;
    /**
     * Sized from mTabs in onContinueCreate and filled in initView; onPageSelected indexes it, so
     * it must be full before the first page selection.
     */
    public TextView[] mTabButtons = null;

    @ViewBinding(id = R.id.measure_viewpager)
    public LockTouchViewPage mViewPager;
    public ArrayList<NewsItem> mTabs;
    /**
     * Stays -1 until onPageSelected runs, then holds the selected page index.
     */
    public int mSelIdx = -1;

    public String mPermissionDialogId = "permission";

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        // Order matters: mTabs must exist before the array is sized, and initView needs both the
        // tabs and the array.
        initTitleTabs();
        mTabButtons = new TextView[mTabs.size()];
        setTitle(getResources().getString(R.string.cc_measure_heartrate_title));
        getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.cc_cardio_base_yuanli), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HeartRateMeasureActivity.this, HeartRateBasedActivity.class);
                startActivity(intent);
            }
        });
        getCCSupportActionBar().setNaviImgBtn(R.drawable.icon_video, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NV.startActivity(HeartRateMeasureActivity.this, VideoHelpActivity.class,
                        "z5", "http://media.example/video/hr.mp4",
                        "z6", getTitle() + " - 使用帮助视频");
            }
        });

        initView();
        HelpRequest.initTitleHelpBtn(this, "heartrate", getString(R.string.cc_measure_heartrate_title));
    }

    /**
     * The list order sets the page order. Each NewsItem type must match a key the adapter put into
     * its fragment map.
     */
    private void initTitleTabs() {
        mTabs = new ArrayList<NewsItem>();
        mTabs.add(new NewsItem(STR_TAB_1, getResources().getString(R.string.cc_measure_heartrate_activity_tab_1)));
        mTabs.add(new NewsItem(STR_TAB_2, getResources().getString(R.string.cc_measure_heartrate_activity_tab_2)));
        mTabs.add(new NewsItem(STR_TAB_3, getResources().getString(R.string.cc_measure_heartrate_activity_tab_3)));
        mTabs.add(new NewsItem(STR_TAB_4, "心率区间"));
    }

    public void initView() {
        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager());
        adapter.setTabs(mTabs);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(this);

        LinearLayout mTabLayout = (LinearLayout) findViewById(R.id.msg_tabs_layout_tabs);
        for (int i = 0; i < mTabs.size(); i++) {
            TextView mTabButton = (TextView) getLayoutInflater().inflate(R.layout.view_tab_head_first_wrapcontent, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            mTabButton.setText(mTabs.get(i).getName());
            mTabButton.setLayoutParams(lp);
            mTabLayout.addView(mTabButton);

            mTabButtons[i] = mTabButton;

            // The tag stores the page index, so one shared click listener can map any header tap
            // to its page.
            mTabButton.setTag(i);
            mTabButton.setOnClickListener(mOnNewsTabClickListener);
        }

        // Called directly so the first page's header is styled on start. This call can also show
        // the camera permission dialog.
        onPageSelected(0);
        int startTab = getIntent().getIntExtra("tabID", 0);
        // Only tabID values 0 to 2 are honoured. For example, tabID 3 or -1 leaves the pager on
        // page 0, so the zone tab cannot be opened this way.
        if (startTab >= 0 && startTab < 3)
        {
            // Must call this after set adapter of viewpager .
            mViewPager.setCurrentItem(startTab);
        }
        // With four pages, a limit of 2 keeps every page within two positions of the current one
        // alive. From page 0, pages 1 and 2 stay loaded.
        mViewPager.setOffscreenPageLimit(2);
    }

    /**
     * Builds all four fragments in its constructor and serves them from a map keyed by tab type.
     * getItem returns whatever the map holds for that tab's type. The page count follows the tab
     * list set through setTabs, which must be called before the adapter is used.
     */
    public class TabFragmentAdapter extends FragmentPagerAdapter {

        public ArrayList<NewsItem> tabs;
        public Map<String, Fragment> fragments = new HashMap<String, Fragment>();

        public void setTabs(ArrayList<NewsItem> tabs) {
            this.tabs = tabs;
        }

        public TabFragmentAdapter(FragmentManager fm) {
            super(fm);
            // The camera fragment gets its result callback and display flags before the pager can
            // show it.
            HeartRateFragment fragment = new HeartRateFragment();
            setupCameraFragment(fragment);
            fragments.put(STR_TAB_1, fragment);
            fragments.put(STR_TAB_2, new HeartRateMeasureDeviceFragment());
            fragments.put(STR_TAB_3, new HeartRateMeasureHandFragment());
            fragments.put(STR_TAB_4, new HRCalFragment());
        }

        @Override
        public Fragment getItem(int position) {
            String key = tabs.get(position).getType();
            return fragments.get(key);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }
    }

    /**
     * Stores each synced camera result as a mobile "heartRate" record and shows a toast. The
     * fragment is told to show its own result and whether to show ads.
     */
    private void setupCameraFragment(HeartRateFragment fragment) {
        fragment.setCb(new ScoreSyncListener() {
            @Override
            public void addScore(int score) {

            }

            @Override
            public void syncResult(int score, int syncCoin, String msg) {
                CheckupDataAccess.writeDataWithExtra(HeartRateMeasureActivity.this, "heartRate", msg, "type:mobile;");
                Toast.makeText(HeartRateMeasureActivity.this, getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void syncResult(int score, int syncCoin, int duration, int ExerciseDuration, float overCount, String msg) {

            }
        });
        fragment.setMbShowResult(true);
        fragment.setShowAD(BloodApp.getInstance().getMeasureADFlg(), VendorChecker.isShowAdclose(HeartRateMeasureActivity.this));
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Fragments restored by the fragment manager are not the ones built by the adapter.
        if (fragment instanceof HeartRateFragment) {
            setupCameraFragment((HeartRateFragment) fragment);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {//Called back after user finish request
        PermissionHelper.procRequestPermissionsResult(this, requestCode, grantResults);
    }

    public View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem((Integer) v.getTag());
        }
    };

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The selected header turns white, larger and disabled, so tapping it again does nothing.
        // Every other header returns to the normal colour and size and is re-enabled.
        for (int i = 0; i < mTabButtons.length; ++i) {
            if (position == i) {
                mTabButtons[i].setTextColor(getResources().getColor(android.R.color.white));
                mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.text_larger));
                mTabButtons[i].setEnabled(false);
            } else {
                mTabButtons[i].setTextColor(getResources().getColor(R.color.cy_activity_bg));
                mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.text_large));
                mTabButtons[i].setEnabled(true);
            }
        }

        //Snap On Tab; Or move to current tab
        if (mTabButtons[position].getRight() - mScrollLayoutView.getScrollX() > mScrollLayoutView.getWidth()) {
            // For example, with a header right edge at 500, scrollX 100 and a strip width of 300:
            // 500 - 100 = 400, which exceeds 300, so the strip scrolls by 100 to bring the right
            // edge into view.
            mScrollLayoutView.scrollBy(mTabButtons[position].getRight() - mScrollLayoutView.getScrollX() - mScrollLayoutView.getWidth(), 0);
        } else if (mTabButtons[position].getLeft() < mScrollLayoutView.getScrollX()) {
            // For example, with a header left edge at 50 and scrollX 100, the strip scrolls by -50
            // so the header starts at the visible left edge.
            mScrollLayoutView.scrollBy(mTabButtons[position].getLeft() - mScrollLayoutView.getScrollX(), 0);
        }
        mSelIdx = position;

        // The camera permission is checked each time the camera tab is selected, not only on the
        // first selection.
        if (position == 0)
            showPermissionDialog();
    }

    /**
     * These values only need to be distinct. They tie each NewsItem type to its fragment in the
     * adapter map.
     */
    public final String STR_TAB_1 = "PHONE";
    public final String STR_TAB_2 = "DEVICE";
    public final String STR_TAB_3 = "HAND";
    public final String STR_TAB_4 = "STR_TAB_4";

    private void showPermissionDialog()
    {
        if (PermissionHelper.isNeedRequestPermission(this, new String[]{Manifest.permission.CAMERA}) == false)
            return;
        // The tag lookup prevents a second dialog when the camera tab is reselected while the
        // permission dialog is still attached.
        if (this.getFragmentManager().findFragmentByTag(mPermissionDialogId) == null) {
            ArrayList<String> groups = new ArrayList<String>();
            groups.add("摄像头");

            ArrayList<String> groupDes = new ArrayList<String>();
            groupDes.add("只有打开摄像头才能通过光电测量脉搏波数据");

            RequestPermissionDialogFragment dialog = new RequestPermissionDialogFragment();
            dialog.setCanCancel(false).setActivity(this).setPermissionTopInfo("手机光电测量的正常使用，需要开启以下授权：")
                    .setPermissionList(groups, groupDes).setOnButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (i != 0) {
                        PermissionHelper.requestPermission(HeartRateMeasureActivity.this, new String[]{Manifest.permission.CAMERA}, 100);
                    }
                }
            });
            showDialog(dialog, mPermissionDialogId);
        }
    }

    public boolean useDefaultActionBar() {
        return false;
    }
}
