/*
 * Shows two tabs in a ViewPager: one for the sound measurement, a LungsBreatheFragment with its
 * result screen turned on, and one for typing the value in. onContinueCreate builds the tab list
 * and sizes mTabButtons to it, and only then calls initView. initView sets the adapter, inflates
 * one weighted label per tab and selects page 0. Tapping a label moves the pager by the label's
 * tag. onPageSelected restyles the labels, scrolls the label strip to show the chosen one, and
 * asks for RECORD_AUDIO whenever the sound tab is chosen.
 */
package comm.cchong.Measure.lungsbreathe;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Widget.LockTouchViewPage;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.MainPage.RequestPermissionDialogFragment;
import comm.cchong.Measure.VideoHelpActivity;

import app.news2.NewsItem;
import app.coin.PermissionHelper;
import app.help.HelpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// 肺活量测试主界面
// 依赖：LungsBreatheFragment 测试主要底层
// 依赖：LungsBreatheMeasureHandFragment 手动输入结果 的界面
@ContentView(id = R.layout.fragment_measure_tab_long)
public class LungsBreatheMeasureActivity  extends CCSupportNetworkActivity implements ViewPager.OnPageChangeListener{
    /**
     * Each NewsItem's type is the key TabPagerAdapter uses to pick a fragment, so it has to match
     * STR_TAB_1 or STR_TAB_2.
     */
    public ArrayList<NewsItem> mTabs;						// 导航的菜单列表
    public TextView[] mTabButtons = null;
    /**
     * Stays -1 until the first onPageSelected call from initView.
     */
    public int mSelIdx = -1;								// 当前选中的导航

    @ViewBinding(id = R.id.measure_viewpager)
    public LockTouchViewPage mViewPager;
    @ViewBinding(id = R.id.msg_tabs_layout_scroll)
    public HorizontalScrollView mScrollLayoutView;

    // Tab类型
    public final String STR_TAB_1 = "PHONE";
    public final String STR_TAB_2 = "HAND";

    // 初始化导航栏目
    private void initTitleTabs() {
        mTabs = new ArrayList<NewsItem>();
        mTabs.add(new NewsItem(STR_TAB_1, getResources().getString(R.string.cc_measure_lungsbreath_activity_tab_1)));
        mTabs.add(new NewsItem(STR_TAB_2, getResources().getString(R.string.cc_measure_lungsbreath_activity_tab_2)));
    }

    // 当切换导航的时候，使用OnNewsTabClickListener事件来更换fragment
    public View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the tab's position, set in initView; moving the pager then triggers
            // onPageSelected, which restyles the labels.
            mViewPager.setCurrentItem((Integer) v.getTag());
        }
    };
    
    public void initView() {
        // 添加Tab子导航界面
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.setTabs(mTabs);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(this);

        // 添加Tab子导航标签
        LinearLayout parent = (LinearLayout) findViewById(R.id.msg_tabs_layout_tabs);
        for (int i = 0; i < mTabs.size(); ++i) {
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.view_tab_head_first_wrapcontent, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            tab.setText(mTabs.get(i).getName());
            tab.setLayoutParams(lp);
            parent.addView(tab);
            // mTabButtons must already hold mTabs.size() slots; onContinueCreate allocates it
            // before calling initView.
            mTabButtons[i] = tab;
            tab.setTag(Integer.valueOf(i));
            tab.setOnClickListener(mOnNewsTabClickListener);
        }

        // Called directly to style the labels before any page change happens; it also brings up
        // the permission dialog for the sound tab.
        onPageSelected(0);

        int startPosition = getIntent().getIntExtra("tabID", 0);
        // Only 0 and 1 are taken from the tabID extra; any other value leaves the pager on the
        // first tab.
        if (startPosition >= 0 && startPosition < 2) {
            mViewPager.setCurrentItem(startPosition);
        }

    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {

    	super.onContinueCreate(savedInstanceState);

       	// The button opens VideoHelpActivity with a video address and a title built from the
       	// screen title at the time of the click.
       	getCCSupportActionBar().setNaviImgBtn(R.drawable.icon_video, new View.OnClickListener() {
               @Override
               public void onClick(View view) {              
            	   NV.startActivity(LungsBreatheMeasureActivity.this, VideoHelpActivity.class,
            			   "z5", "http://dl.vendor.example/video/lungs.mp4",
            			   "z6", getTitle() + " - 使用帮助视频");
               }
   			 
   		});
        
    	        
        initTitleTabs();

        // Allocated before initView fills it in; if it were allocated later, initView would fail
        // on the first label.
        mTabButtons = new TextView[mTabs.size()];

        setTitle(getResources().getString(R.string.cc_measure_lungsbreath_title));
        
        initView();
        HelpRequest.initTitleHelpBtn(this, "lung",getString(R.string.cc_measure_lungsbreath_title));

    }


    public boolean useDefaultActionBar() {
        return false;
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    public String mPermissionDialogId = "permission";

    private void showPermissionDialog() {
        if (!PermissionHelper.isNeedRequestPermission(this, new String[]{Manifest.permission.RECORD_AUDIO})) {
            return;
        }

        // Skips the dialog when one with the same tag is already present.
        if (getFragmentManager().findFragmentByTag(mPermissionDialogId) == null) {
            ArrayList<String> permissionList = new ArrayList<>();
            permissionList.add("录音");

            ArrayList<String> permissionDesc = new ArrayList<>();
            permissionDesc.add("需要通过录音去进行声音分析得出肺活量");

            RequestPermissionDialogFragment fragment = new RequestPermissionDialogFragment()
                    .setCanCancel(false)
                    .setActivity(this)
                    .setPermissionTopInfo("肺活量测量的正常使用，需要开启以下授权：")
                    .setPermissionList(permissionList, permissionDesc)
                    .setOnButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Any button other than index 0 requests the permission with code 100.
                            if (which != 0) {
                                PermissionHelper.requestPermission(LungsBreatheMeasureActivity.this,
                                        new String[]{Manifest.permission.RECORD_AUDIO},
                                        100);
                            }
                        }
                    });
            showDialog(fragment, mPermissionDialogId);
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.procRequestPermissionsResult(LungsBreatheMeasureActivity.this, requestCode, grantResults);
    }

    @Override
    public void onPageSelected(int position) {
        // The selected label turns white, larger and disabled, so tapping it again does nothing;
        // the others get the background colour and the smaller size, and stay clickable.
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

        // Scrolls just enough to bring the chosen label into view. With right 500, scrollX 100 and
        // width 300, 500 - 100 = 400 exceeds 300, so the strip scrolls 100 to the right. A label
        // that starts left of scrollX scrolls the strip left by the gap.
        if (mTabButtons[position].getRight() - mScrollLayoutView.getScrollX() > mScrollLayoutView.getWidth()) {
            mScrollLayoutView.scrollBy(mTabButtons[position].getRight() - mScrollLayoutView.getScrollX() - mScrollLayoutView.getWidth(), 0);
        } else if (mTabButtons[position].getLeft() < mScrollLayoutView.getScrollX()) {
            mScrollLayoutView.scrollBy(mTabButtons[position].getLeft() - mScrollLayoutView.getScrollX(), 0);
        }
        mSelIdx = position;

        // Each time the sound tab is selected the permission is checked again, so the dialog comes
        // back after switching tabs if the permission is still needed.
        if (position == 0) {
            showPermissionDialog();
        }

    }

    public class TabPagerAdapter extends FragmentPagerAdapter {
        public ArrayList<NewsItem> tabs;

        public Map<String, Fragment> fragments = new HashMap<String, Fragment>();

        /**
         * Both fragments are built up front and keyed by tab type; the sound fragment has its
         * result screen switched on.
         */
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);

            // 声音测试
            LungsBreatheFragment fragmentVoice = new LungsBreatheFragment();
            fragmentVoice.setMbShowResult(true);
            fragments.put(STR_TAB_1, fragmentVoice);

            // 手工填表
            fragments.put(STR_TAB_2, new LungsBreatheMeasureHandFragment());
        }

        public void setTabs(ArrayList<NewsItem> tabs) {
            this.tabs = tabs;
        }

        @Override
        public int getCount() {
            // setTabs must be called before the pager asks for the count, because tabs is null
            // until then.
            return tabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Looks the fragment up by the tab's type, not by its position, so each fragment
            // follows its tab if the list order changes.
            return fragments.get(tabs.get(position).getType());
        }

		
    }
  
}
