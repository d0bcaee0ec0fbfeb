/*
 * Hosts a four-tab pager of mental-state measurements: a camera pulse-wave tab, two questionnaire
 * tabs, and a fourth tab whose content depends on whether the app language is Chinese.
 * initTitleTabs builds the tab list, initView hands it to TabPagerAdapter and creates one header
 * TextView per tab, and onPageSelected keeps the headers, the header scroll position and the
 * camera-permission prompt in step with the current page. The adapter and initTitleTabs share the
 * STR_TAB_* keys, and both must apply the same language test. Result callbacks on the measuring
 * fragments write readings through CheckupDataAccess, and onAttachFragment applies the same wiring
 * to fragments the fragment manager recreates.
 */
package comm.cchong.Measure.xinli;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennonex.cardioface.BodyWaveFragment;
import com.fennonex.cardioface.WidgetHeartrateFaceFragment;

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

/**
 * 心理测量
 */
@ContentView(id = R.layout.fragment_measure_tab_long)
public class XinliMeasureActivity extends CCSupportNetworkActivity implements ViewPager.OnPageChangeListener {
    /**
     * Pager with one page per entry of mTabs; this activity listens to its page changes.
     */
    @ViewBinding(id = R.id.measure_viewpager)
    public LockTouchViewPage mViewPager;

    /**
     * Header views indexed by page position. onContinueCreate sizes the array from mTabs and
     * initView fills it, so nothing may read it before initView runs.
     */
    public TextView[] mTabButtons = null;

    /**
     * Tab descriptors: each type string is a key into TabPagerAdapter.fragments, and each name
     * becomes a header label.
     */
    public ArrayList<NewsItem> mTabs;

    /**
     * Scroll container around the header row; onPageSelected scrolls it so the selected header is
     * visible.
     */
    @ViewBinding(id = R.id.msg_tabs_layout_scroll)
    public HorizontalScrollView mScrollLayoutView;

    /**
     * Index of the last selected page; it stays -1 until onPageSelected first runs.
     */
    public int mSelIdx = -1;

    public boolean useDefaultActionBar() {
        return false;
    }

    /**
     * Tag for showing the permission dialog, also used to detect that the dialog is already
     * showing.
     */
    public String mPermissionDialogId = "permission";

    /**
     * Shows a non-cancelable dialog explaining why camera access is needed. It returns early when
     * PermissionHelper reports that no request is needed, or when a fragment with the dialog tag
     * already exists, so selecting the first tab again does not stack dialogs.
     */
    private void showPermissionDialog(){

        if(!PermissionHelper.isNeedRequestPermission(this,new String[]{Manifest.permission.CAMERA})){
            return;
        }

        if(getFragmentManager().findFragmentByTag(mPermissionDialogId) != null){
            return;
        }

        ArrayList<String> names = new ArrayList<>();
        names.add("摄像头");

        ArrayList<String> infos = new ArrayList<>();
        infos.add("只有打开摄像头才能通过光电测量脉搏波数据");

        RequestPermissionDialogFragment fragment = new RequestPermissionDialogFragment();
        fragment.setCanCancel(false);

        fragment.setActivity(this)
                .setPermissionTopInfo("手机光电测量的正常使用，需要开启以下授权：")
                .setPermissionList(names,
                        infos)
                .setOnButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any button other than index 0 starts the system request with code 100;
                        // button 0 requests nothing.
                        if(which != 0){
                            PermissionHelper.requestPermission(XinliMeasureActivity.this, new String[]{Manifest.permission.CAMERA},100);
                        }
                    }
                });

        showDialog(fragment,mPermissionDialogId);
    }


    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        // Hands the result of the code-100 request and its grant results to PermissionHelper.
        PermissionHelper.procRequestPermissionsResult(this,requestCode,grantResults);

    }

    /**
     * Type keys shared by initTitleTabs and TabPagerAdapter; a tab whose key has no entry in the
     * adapter's map would make getItem return null.
     */
    public final String STR_TAB_1 = "STR_TAB_1";
    public final String STR_TAB_2 = "STR_TAB_2";
    public final String STR_TAB_3 = "STR_TAB_3";
    public final String STR_TAB_4 = "STR_TAB_4";

    /**
     * Builds the four tab descriptors in page order. The fourth label uses the same language test
     * the adapter uses to choose the fourth fragment, so changing one side means changing the
     * other.
     */
    private void initTitleTabs() {
        mTabs = new ArrayList<NewsItem>();
        mTabs.add(new NewsItem(STR_TAB_1, getResources().getString(R.string.cc_data_emo)));
        mTabs.add(new NewsItem(STR_TAB_2, getResources().getString(R.string.cc_measure_xinli_tab_2)));
        mTabs.add(new NewsItem(STR_TAB_3, getResources().getString(R.string.cc_measure_xinli_tab_3)));
        if (BloodApp.getInstance().isLanguageCN()) {
            mTabs.add(new NewsItem(STR_TAB_4, getResources().getString(R.string.cc_measure_xinli_tab_4)));
        } else {
            mTabs.add(new NewsItem(STR_TAB_4, getResources().getString(R.string.cc_measure_xinli_tab_1)));       // 英文模式下切换为抗压tab
        }
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        // Order matters: the tab list must exist before mTabButtons is sized from it, and initView
        // needs both.
        super.onContinueCreate(savedInstanceState);

        initTitleTabs();
        mTabButtons = new TextView[mTabs.size()];

        setTitle(getResources().getString(R.string.cc_measure_xinli_title));
        initView();

        HelpRequest.initTitleHelpBtn(XinliMeasureActivity.this, "xinli", getString(R.string.cc_measure_xinli_title));
        // The text button opens the pulse-measurement explanation screen; the image button below
        // opens a help video labelled with this screen's title.
        getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.cc_cardio_base_yuanli), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ppgHelpIntent = new Intent(XinliMeasureActivity.this, HeartRateBasedActivity.class);
                startActivity(ppgHelpIntent);
            }
        });

        getCCSupportActionBar().setNaviImgBtn(R.drawable.icon_video, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.startActivity(XinliMeasureActivity.this, VideoHelpActivity.class, "z5", "http://dl.media-host.example/video/xinli.mp4", "z6", getTitle() + " - " + "使用帮助视频");
            }
        });
    }

    /**
     * Camera fragment built by the adapter constructor. Fragments that the fragment manager
     * recreates are set up in onAttachFragment and are not stored here.
     */
    public BodyWaveFragment fragment;

    public void initView() {

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.setTabs(mTabs);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(this);


        LinearLayout tabview_container = (LinearLayout) findViewById(R.id.msg_tabs_layout_tabs);
        for (int i = 0; i < mTabs.size(); i++) {
            LayoutInflater inflater = getLayoutInflater();
            TextView tab_button = (TextView) inflater.inflate(R.layout.view_tab_head_first_wrapcontent, null);

            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            // Equal weight on every header gives each the same share of any free space in the row.
            linearParams.weight = 1.0f;

            tab_button.setText(mTabs.get(i).getName());
            tab_button.setLayoutParams(linearParams);

            tabview_container.addView(tab_button);

            mTabButtons[i] = tab_button;
            // The tag holds the page index, which mOnNewsTabClickListener reads back to switch
            // pages.
            tab_button.setTag(i);
            tab_button.setOnClickListener(mOnNewsTabClickListener);
        }

        // Runs the selection logic once by hand so the first header is styled and the camera
        // prompt can appear. The headers are not laid out yet, so their edges and the scroll
        // values are all 0 and the scroll adjustment does nothing.
        onPageSelected(0);  // Select the first

        // The optional "tabID" extra picks the starting page. Values outside 0..3, the range of
        // the four tabs, are ignored and page 0 stays selected.
        int tabID = getIntent().getIntExtra("tabID", 0);

        if (tabID >= 0 && tabID < 4) {
            mViewPager.setCurrentItem(tabID);
        }

        // With four pages, a limit of 3 keeps every page's fragment alive whichever page is
        // current, so switching tabs never destroys a page.
        mViewPager.setOffscreenPageLimit(3);
    }

    public View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the Integer set in initView.
            mViewPager.setCurrentItem((Integer) v.getTag());
        }
    };

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int curIdx) {

        // The selected header gets white, larger text and is disabled, so tapping it again does
        // nothing; every other header gets the normal colour and size and stays clickable.
        for (int i = 0; i < mTabButtons.length; i++) {
            if (curIdx == i) {
                mTabButtons[i].setTextColor(getResources().getColor(
                        android.R.color.white));
                mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_larger));
                mTabButtons[i].setEnabled(false);
            } else {
                mTabButtons[i].setTextColor(getResources().getColor(
                        R.color.cy_activity_bg));
                mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_large));
                mTabButtons[i].setEnabled(true);
            }
        }

        // Scrolls the header row just enough to reveal the selected header. Example: right edge
        // 500, scrollX 100 and width 300 give 400 > 300, so the row scrolls by 100; if instead the
        // left edge is 50 and scrollX is 100, it scrolls by -50.
        if (mTabButtons[curIdx].getRight() - mScrollLayoutView.getScrollX() > mScrollLayoutView.getWidth()) {
            mScrollLayoutView.scrollBy(mTabButtons[curIdx].getRight() - mScrollLayoutView.getScrollX() - mScrollLayoutView.getWidth(), 0);
        } else if (mTabButtons[curIdx].getLeft() < mScrollLayoutView.getScrollX()) {
            mScrollLayoutView.scrollBy(mTabButtons[curIdx].getLeft() - mScrollLayoutView.getScrollX(), 0);
        }

        mSelIdx = curIdx;

        // Only the camera page needs camera access, so the prompt is tied to page 0.
        if(mSelIdx == 0){
            showPermissionDialog();
        }

    }


    /**
     * Supplies pages by mapping each position to its tab's type key, then to a fragment prepared
     * in the constructor. setTabs must be called before the pager asks for getCount, or tabs is
     * null.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public ArrayList<NewsItem> tabs;
        /**
         * Every fragment is created up front in the constructor, and the same instance is returned
         * for its key each time.
         */
        public Map<String, Fragment> fragments = new HashMap<String, Fragment>();

        public void setTabs(ArrayList<NewsItem> tabs) {
            this.tabs = tabs;
        }

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);

            // Also assigns the activity's fragment field, so that field points at this
            // adapter-built instance.
            fragment = new BodyWaveFragment();
            setupCameraFragment(fragment);

            fragments.put(STR_TAB_1, fragment);

            XinliYiyuzhengFragment fragment2 = new XinliYiyuzhengFragment();
            fragment2.setMbShowResult(true);
            fragments.put(STR_TAB_2, fragment2);

            XinliZibizhengFragment fragment3 = new XinliZibizhengFragment();
            fragment3.setMbShowResult(true);
            fragments.put(STR_TAB_3, fragment3);

            // Same language test as initTitleTabs: Chinese gets the list fragment, any other
            // language gets the face-based fragment that reports a result string.
            if (BloodApp.getInstance().isLanguageCN()) {
                XinliCommenListFragment fragment4 = new XinliCommenListFragment();
                fragments.put(STR_TAB_4, fragment4);
            } else {
                WidgetHeartrateFaceFragment fragment4 = new WidgetHeartrateFaceFragment();
                setupFaceFragment(fragment4);
                fragments.put(STR_TAB_4, fragment4);
            }
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the fragment manager has no fragment for
            // the position yet; restored pages bypass it.
            return fragments.get(tabs.get(position).getType());
        }
    }

    /**
     * Attaches the result callback and display options to a camera fragment. It runs for the
     * adapter-built fragment and again through onAttachFragment, so each call replaces the
     * previous settings.
     */
    private void setupCameraFragment(BodyWaveFragment fragment) {
        fragment.setCb(new ScoreSyncListener() {
            @Override
            public void addScore(int y) {

            }

            @Override
            public void syncResult(int changyong, int gaoya, int xinlv, int xueyang, float kangya, String Wave) {
                //血压
                CheckupDataAccess.writeDataWithExtra(XinliMeasureActivity.this, "bloodPressure", changyong+"/"+gaoya, "type:mobile;");
                CheckupDataAccess.writeDataWithExtra(XinliMeasureActivity.this, "heartRate", xinlv+"", "type:mobile;");
                CheckupDataAccess.writeDataWithExtra(XinliMeasureActivity.this, "kkk", kangya+"", "type:mobile;");
                CheckupDataAccess.writeDataWithExtra(XinliMeasureActivity.this, "oxygen", xueyang+"", "type:mobile;");
                CheckupDataAccess.writeDataWithExtra(XinliMeasureActivity.this, "wave", Wave+"", "type:mobile;");
            }

            @Override
            public void syncResult(int mainType, int minorType, String result) {

            }
        });
        fragment.setShowResult(true);
        fragment.setShowAD(BloodApp.getInstance().getMeasureADFlg(), VendorChecker.isShowAdclose(XinliMeasureActivity.this));
        fragment.setEmokitMode(BloodApp.getInstance().isLanguageCN());
        fragment.setFixStr(PreferenceUtils.get(XinliMeasureActivity.this, "cc3", ""));

        // Outside Chinese mode the fix display is switched off.
        if(!BloodApp.getInstance().isLanguageCN()){
            fragment.setFixShow(false);
        }
    }

    /**
     * Configures the face-based fragment used as the fourth tab outside Chinese mode; only the
     * three-argument result callback does any work.
     */
    private void setupFaceFragment(WidgetHeartrateFaceFragment fragment) {
        fragment.setCb(new ScoreSyncListener() {
            @Override
            public void addScore(int y) {

            }

            @Override
            public void syncResult(int mainType, int minorType, String result) {
                //写入抗压值
                CheckupDataAccess.writeDataWithExtra(XinliMeasureActivity.this, "xinliKangya", result, "type:mobile;");
                // The result string is stored unchanged, then a short toast confirms the save.
                Toast.makeText(XinliMeasureActivity.this, getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void syncResult(int changyong, int gaoya, int xinlv, int xueyang, float kangya, String wave) {

            }
        });
        fragment.setMbShowResult(true);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Every fragment attached to this activity passes through here, including those the
        // adapter built, so their setup runs again on attach. The list fragment needs no setup and
        // is skipped.
        super.onAttachFragment(fragment);
        // Fragments restored by the fragment manager are not the ones built by the adapter.
        if (fragment instanceof BodyWaveFragment) {
            setupCameraFragment((BodyWaveFragment) fragment);
        } else if (fragment instanceof WidgetHeartrateFaceFragment) {
            setupFaceFragment((WidgetHeartrateFaceFragment) fragment);
        } else if (fragment instanceof XinliYiyuzhengFragment) {
            ((XinliYiyuzhengFragment) fragment).setMbShowResult(true);
        } else if (fragment instanceof XinliZibizhengFragment) {
            ((XinliZibizhengFragment) fragment).setMbShowResult(true);
        }
    }


}
