/*
 * Tabbed oxygen screen with phone-camera, device and hand-input pages. onContinueCreate builds the
 * three tab entries, sizes mTabButtons to match, adds the title-bar buttons and then calls
 * initView. initView creates the pager adapter and one label per tab. The adapter maps each tab's
 * type key to a fragment it built in advance. Selecting a page restyles the labels, scrolls the
 * strip so the chosen label is visible, and on page 0 shows the camera permission dialog. Camera
 * fragments get their callback through setupCameraFragment, whether the adapter built them or the
 * fragment manager restored them. mTabs and mTabButtons must exist before initView runs, because
 * it calls onPageSelected(0).
 */
package comm.cchong.Measure.oxygen;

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
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.fennonex.cardioface.OxygenFragment;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Widget.LockTouchViewPage;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.MainPage.RequestPermissionDialogFragment;
import comm.cchong.Measure.HeartRateBasedActivity;
import comm.cchong.Measure.VideoHelpActivity;
import comm.cchong.Measure.heartrate.HeartRateMeasureDeviceFragment;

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
public class OxygenMeasureActivity extends CCSupportNetworkActivity implements ViewPager.OnPageChangeListener {

    @ViewBinding(id = R.id.measure_viewpager)
    public LockTouchViewPage mViewPager;

    public boolean useDefaultActionBar() {
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * 改变选中的标签
     * @param position
     */
    @Override
    public void onPageSelected(int position) {

        // The selected label turns white, larger and disabled, so tapping it again does nothing;
        // every other label gets the background colour, the smaller size and is enabled.
        for (int i = 0; i < mTabButtons.length; i++) {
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

        // Keeps the label inside the visible strip. For example, with label right edge 500,
        // scrollX 100 and width 300, the visible span is 100..400; 500-100=400 exceeds 300, so it
        // scrolls by 100 to align the right edges. A label cut off on the left scrolls back by a
        // negative amount.
        if (mTabButtons[position].getRight() - mScrollLayoutView.getScrollX() > mScrollLayoutView.getWidth()) {
            mScrollLayoutView.scrollBy(mTabButtons[position].getRight() - mScrollLayoutView.getScrollX() - mScrollLayoutView.getWidth(), 0);
        } else if (mTabButtons[position].getLeft() < mScrollLayoutView.getScrollX()) {
            mScrollLayoutView.scrollBy(mTabButtons[position].getLeft() - mScrollLayoutView.getScrollX(), 0);
        }
        mSelIdx = position;

        // Page 0 is the camera tab, so the permission check runs each time it is selected,
        // including the initial call from initView.
        if(position == 0)
        {
            showPermissionDialog();
        }
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {

        public ArrayList<NewsItem> tabs;

        /**
         * Fragments are keyed by tab type string and are built once in the constructor, so getItem
         * hands back the same instance for a given type.
         */
        public Map<String, Fragment> fragments = new HashMap<String, Fragment>();

        public void setTabs(ArrayList<NewsItem> tabs) {
            this.tabs = tabs;
        }

        /**
         * STR_TAB_1..3 are outer instance fields set at declaration, so they hold their values by
         * the time initView builds the adapter.
         */
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);

            OxygenFragment fragment = new OxygenFragment();
            setupCameraFragment(fragment);

            fragments.put(STR_TAB_1, fragment);
            fragments.put(STR_TAB_2, new HeartRateMeasureDeviceFragment());
            fragments.put(STR_TAB_3, new OxygenMeasureHandFragment());
        }

        @Override
        public int getCount() {
            // setTabs must be called before the pager asks for a count, or tabs is null; initView
            // does this before setAdapter.
            return tabs.size();
        }

        @Override
        public Fragment getItem(int pos) {
            // A tab whose type has no entry in the map yields null.
            Fragment result = fragments.get(tabs.get(pos).getType());
            return result;
        }
    }

    /**
     * Same storage callback as the direct screen, but the activity stays open and the fragment
     * shows its own result.
     */
    private void setupCameraFragment(OxygenFragment fragment) {
        fragment.setCb(new ScoreSyncListener() {
            @Override
            public void syncResult(int nStatus, int nScore, int nWarning, int nMental, float fAddTagValue, String strWaveData) {

            }

            @Override
            public void addScore(int nAddScore) {

            }

            @Override
            public void syncResult(int nStatus, int nScore, String strWaveData) {

                CheckupDataAccess.writeDataWithExtra(OxygenMeasureActivity.this, "oxygen", strWaveData, "type:mobile;");
                Toast.makeText(OxygenMeasureActivity.this, OxygenMeasureActivity.this.getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
            }
        });
        fragment.setMbShowResult(true);

        // ---- Settings ----
        fragment.setShowAD(BloodApp.getInstance().getMeasureADFlg(),VendorChecker.isShowAdclose(OxygenMeasureActivity.this));
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Adapter-built camera fragments also pass through here when attached, so they are
        // configured a second time with the same settings.
        super.onAttachFragment(fragment);
        // Fragments restored by the fragment manager are not the ones built by the adapter.
        if (fragment instanceof OxygenFragment) {
            setupCameraFragment((OxygenFragment) fragment);
        }
    }

    // ================================ View ================================
    @ViewBinding(id = R.id.msg_tabs_layout_scroll)
    public HorizontalScrollView mScrollLayoutView;

    public ArrayList<NewsItem> mTabs;
    /**
     * Indexed like mTabs; must be allocated before initView fills it.
     */
    public TextView[] mTabButtons = null;// tab的按钮

    public OnClickListener mOnNewsTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the Integer page index set in initView.
            mViewPager.setCurrentItem((Integer) v.getTag());
        }
    };

    public void initView() {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.setTabs(mTabs);

        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(this);

        LinearLayout tabsLayout = (LinearLayout) findViewById(R.id.msg_tabs_layout_tabs);
        for (int i = 0; i < mTabs.size(); i++) {
            // Inflated with no parent, so layout params are set explicitly; weight 1 splits the
            // strip equally among the tabs.
            TextView tab = (TextView)getLayoutInflater().inflate(R.layout.view_tab_head_first_wrapcontent, null);
            LayoutParams ll = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            ll.weight = 1;

            tab.setText(mTabs.get(i).getName());
            tab.setLayoutParams(ll);

            tabsLayout.addView(tab);
            mTabButtons[i] = tab;
            tab.setTag(i);
            tab.setOnClickListener(mOnNewsTabClickListener);
        }
        // Applies the first styling and the camera permission check for page 0 before any page
        // change happens.
        onPageSelected(0);

        // 初始化tab
        int tabID = getIntent().getIntExtra("tabID", 0);
        // The range 0..2 matches the three tabs; any other value keeps page 0.
        if (tabID >= 0 && tabID < 3)
            mViewPager.setCurrentItem(tabID);

        // 一开始的时候，将两侧的fragment也一块加载了
        mViewPager.setOffscreenPageLimit(2);
    }
    // ================================ View ================================

    private void initTitleTabs() {
        // Each entry pairs a type key, used by the adapter map, with a display name.
        mTabs = new ArrayList<NewsItem>();
        mTabs.add(new NewsItem(STR_TAB_1, getResources().getString(R.string.cc_measure_oxygen_activity_tab_1)));
        mTabs.add(new NewsItem(STR_TAB_2, getResources().getString(R.string.cc_measure_oxygen_activity_tab_2)));
        mTabs.add(new NewsItem(STR_TAB_3, getResources().getString(R.string.cc_measure_oxygen_activity_tab_3)));
    }

    /**
     * 继承BaseActivity
     * @param savedInstanceState
     */
    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        initTitleTabs();
        // Sized from mTabs so initView can store each label by index.
        mTabButtons = new TextView[mTabs.size()];

        // ================= Title Bar =================
        setTitle(getResources().getString(R.string.cc_measure_oxygen_activity_title));
        // Opens the screen explaining the measuring principle.
        getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.cc_cardio_base_yuanli), new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OxygenMeasureActivity.this, HeartRateBasedActivity.class);
                OxygenMeasureActivity.this.startActivity(intent);
            }
        });

        getCCSupportActionBar().setNaviImgBtn(R.drawable.icon_video, new OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.startActivity(OxygenMeasureActivity.this, VideoHelpActivity.class, "z5", "http://dl.media.example/video/oxygen.mp4", "z6", OxygenMeasureActivity.this.getTitle() + " - " + "使用帮助视频");
            }
        });
        // ================= Title Bar =================

        initView();

        // Adds the title help button under the "oxygen" key.
        HelpRequest.initTitleHelpBtn(this, "oxygen", getString(R.string.cc_measure_oxygen_activity_title));
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the request code so the result can be matched to the code 100 request.
        PermissionHelper.procRequestPermissionsResult(this, requestCode, grantResults);
    }

    public String mPermissionDialogId="permission";

    private void showPermissionDialog()
    {
        // Returns early when the camera permission is already held.
        if(!PermissionHelper.isNeedRequestPermission(this, new String[]{Manifest.permission.CAMERA}))
        {
            return;
        }

        // Creates the dialog only when none with this tag is already attached.
        if(this.getFragmentManager().findFragmentByTag(mPermissionDialogId) == null)
        {
            ArrayList<String> listPermissionName = new ArrayList<String>();
            listPermissionName.add("摄像头");



            ArrayList<String> listPermissionInfo = new ArrayList<String>();
            listPermissionInfo.add("只有打开摄像头才能通过光电测量脉搏波数据");

            showDialog(new RequestPermissionDialogFragment().
                    setCanCancel(false).
                    setActivity(this).
                    setPermissionTopInfo("手机光电测量的正常使用，需要开启以下授权：").
                    setPermissionList(listPermissionName,listPermissionInfo).
                    setOnButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Only a non-zero button index starts the system request for the
                            // camera.
                            if (which != 0) {
                                PermissionHelper.requestPermission(OxygenMeasureActivity.this, new String[]{Manifest.permission.CAMERA}, 100);
                            }
                        }
                    }), mPermissionDialogId);
        }
    }

    /**
     * -1 until the first onPageSelected call records a page.
     */
    public int mSelIdx = -1;
    /**
     * These keys tie tab entries to adapter fragments, so each key must match between mTabs and
     * the map.
     */
    public final String STR_TAB_1 = "PHONE";
    public final String STR_TAB_2 = "DEVICE";
    public final String STR_TAB_3 = "HAND";
}
