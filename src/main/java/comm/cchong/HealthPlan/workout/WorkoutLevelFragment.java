/*
 * Shows five workout categories as swipeable pages under a row of tab buttons. Each page lists
 * seven workout rows with saved progress and holds an embedded web view of a feed. initView builds
 * the tab row and the adapter; every onResume rebuilds all five pages in setViewList, reattaches
 * the adapter and selects a starting page, so the progress labels reflect preferences as of the
 * last resume. The tab list, the page list and the level-type array share one index, so tab i,
 * page i and the i-th level type must stay in the same order. Tab taps move the pager, and
 * onPageSelected then restyles the tabs.
 */
package comm.cchong.HealthPlan.workout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import comm.cchong.BBS.ToutiaoIndexFragment;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.X5CpuWebViewActivity40;
import comm.cchong.Common.BaseActivity.utils.InScrollViewFixedSizeX5WebView;
import comm.cchong.Common.BaseActivity.utils.SyncWebviewScrollView;
import comm.cchong.Common.BaseFragment.CCCheckNetworkFragment;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.MainPage.MainActivity;

import app.news2.NewsItem;
import app.ui.adapter.DensityUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.fragment_workout_level)
public class WorkoutLevelFragment extends CCCheckNetworkFragment implements ViewPager.OnPageChangeListener {
    /**
     * Level type that chooses the starting page in onResume when the host is not MainActivity;
     * setType changes it, and it only takes effect at the next resume.
     */
    public String mLevelType = WorkoutLevelActivity.LEVEL_TYPE_HIIT;

    /**
     * When true and the host is not MainActivity, onResume sets the activity title to the chosen
     * category's name; set through setShowTitle.
     */
    public boolean mbShowTitle = false;

    /**
     * Tab labels built by initTitleTabs, one per page, in the same order as the level types in
     * setViewList.
     */
    public ArrayList<NewsItem> mTabs;
    /**
     * Tab views indexed like mTabs; each carries its own index as a tag, and onPageSelected styles
     * them.
     */
    public TextView[] mTabButtons = null;
    public int mSelIdx = 0;
    /**
     * Page views built in setViewList and served by the adapter by position; the adapter's count
     * is this list's size, so the pager has no pages until the first resume.
     */
    public List<View> mListViews;
    public ViewPager mViewPager;
    public WorkoutLevelPagerAdapter mAdapter;
    /**
     * In this file these serve only as the ids of the tab NewsItems.
     */
    public final String STR_TAB_0 = "STR_TAB_0";
    public final String STR_TAB_1 = "STR_TAB_1";
    public final String STR_TAB_2 = "STR_TAB_2";
    public final String STR_TAB_3 = "STR_TAB_3";
    public final String STR_TAB_4 = "STR_TAB_4";

    /**
     * Builds the five tab labels in the order HIIT, abs, ass, leg, arm, which matches levelTypes
     * in setViewList so that tab i shows page i.
     */
    private void initTitleTabs() {
        mTabs = new ArrayList<NewsItem>();
        mTabs.add(new NewsItem(STR_TAB_0, getString(R.string.hiit_workout_short_short)));
        mTabs.add(new NewsItem(STR_TAB_1, getString(R.string.abs_workout_short_short)));
        mTabs.add(new NewsItem(STR_TAB_2, getString(R.string.ass_workout_short_short)));
        mTabs.add(new NewsItem(STR_TAB_3, getString(R.string.leg_workout_short_short)));
        mTabs.add(new NewsItem(STR_TAB_4, getString(R.string.arm_workout_short_short)));
    }

    private void setViewList() {
        // Cleared first so that repeated resumes do not add a second set of pages; the web views
        // of the previous pages are destroyed before they are dropped.
        for (View page : mListViews) {
            ViewGroup container = (ViewGroup) page.findViewById(R.id.cpu_container_workout);
            for (int i = container.getChildCount() - 1; i >= 0; i--) {
                View child = container.getChildAt(i);
                if (child instanceof WebView) {
                    container.removeView(child);
                    ((WebView) child).destroy();
                }
            }
        }
        mListViews.clear();

        // Index i here must match tab i in initTitleTabs and the page indexes chosen in onResume.
        String[] levelTypes = new String[5];
        levelTypes[0] = WorkoutLevelActivity.LEVEL_TYPE_HIIT;
        levelTypes[1] = WorkoutLevelActivity.LEVEL_TYPE_ABS;
        levelTypes[2] = WorkoutLevelActivity.LEVEL_TYPE_ASS;
        levelTypes[3] = WorkoutLevelActivity.LEVEL_TYPE_LEG;
        levelTypes[4] = WorkoutLevelActivity.LEVEL_TYPE_ARM;

        // Per-page argument for getWellatroUrl, paired with its page by index; the loop bound of 5
        // relies on levelTypes and tabNames both holding five entries.
        final String[] tabNames = new String[]{"健康", "推荐", "生活", "母婴", "女性"};
        for (int idx = 0; idx < 5; idx++) {
            final String levelType = levelTypes[idx];
            // Inflated with no parent; the page is attached to the pager later by the adapter's
            // instantiateItem.
            LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.fragment_workout_level_item, null);

            TextView view_0 = (TextView) layout.findViewById(R.id.wk_level_0);
            TextView view_1 = (TextView) layout.findViewById(R.id.wk_level_1);
            TextView view_2 = (TextView) layout.findViewById(R.id.wk_level_2);
            TextView view_3 = (TextView) layout.findViewById(R.id.wk_level_3);
            TextView view_4 = (TextView) layout.findViewById(R.id.wk_level_4);
            TextView view_5 = (TextView) layout.findViewById(R.id.wk_level_5);
            TextView view_6 = (TextView) layout.findViewById(R.id.wk_level_6);

            TextView status_1 = (TextView) layout.findViewById(R.id.status_level_0);
            TextView status_2 = (TextView) layout.findViewById(R.id.status_level_1);
            TextView status_3 = (TextView) layout.findViewById(R.id.status_level_2);
            TextView status_4 = (TextView) layout.findViewById(R.id.status_level_3);
            TextView status_5 = (TextView) layout.findViewById(R.id.status_level_4);
            TextView status_6 = (TextView) layout.findViewById(R.id.status_level_5);
            TextView status_7 = (TextView) layout.findViewById(R.id.status_level_6);

            ((View) view_0.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (levelType.equals(WorkoutLevelActivity.LEVEL_TYPE_HIIT)) {
                        NV.startActivity(WorkoutLevelFragment.this, SevenHIITActivity.class);
                    } else if (levelType.equals(WorkoutLevelActivity.LEVEL_TYPE_ABS)) {
                        NV.startActivity(WorkoutLevelFragment.this, ABSExeActivity.class);
                    } else if (levelType.equals(WorkoutLevelActivity.LEVEL_TYPE_ASS)) {
                        NV.startActivity(WorkoutLevelFragment.this, ASSExeActivity.class);
                    } else if (levelType.equals(WorkoutLevelActivity.LEVEL_TYPE_LEG)) {
                        NV.startActivity(WorkoutLevelFragment.this, LegExeActivity.class);
                    } else if (levelType.equals(WorkoutLevelActivity.LEVEL_TYPE_ARM)) {
                        NV.startActivity(WorkoutLevelFragment.this, ArmExeActivity.class);
                    }
                }
            });

            ((View) view_1.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.startActivity(WorkoutLevelFragment.this, WorkoutPlanListActivity.class, "z4", levelType, "z0", 1);
                }
            });
            ((View) view_2.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.startActivity(WorkoutLevelFragment.this, WorkoutPlanListActivity.class, "z4", levelType, "z0", 2);

                }
            });
            ((View) view_3.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.startActivity(WorkoutLevelFragment.this, WorkoutPlanListActivity.class, "z4", levelType, "z0", 3);

                }
            });
            ((View) view_4.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.startActivity(WorkoutLevelFragment.this, WorkoutPlanListActivity.class, "z4", levelType, "z0", 4);
                }
            });

            ((View) view_5.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.startActivity(WorkoutLevelFragment.this, WorkoutPlanListActivity.class, "z4", levelType, "z0", 5);
                }
            });

            ((View) view_6.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.startActivity(WorkoutLevelFragment.this, WorkoutPlanListActivity.class, "z4", levelType, "z0", 6);
                }
            });


            // Starts from the HIIT strings so an unmatched level type still gets text; the full
            // name labels row 0 and the short name labels rows 1 to 6.
            String levelName = getString(R.string.hiit_workout);
            String levelShortName = getString(R.string.hiit_workout_short);
            if (levelType.equals(WorkoutLevelActivity.LEVEL_TYPE_HIIT)) {
                levelName = getString(R.string.hiit_workout);
                levelShortName = getString(R.string.hiit_workout_30);
            } else if (levelType.equals(WorkoutLevelActivity.LEVEL_TYPE_ABS)) {
                levelName = getString(R.string.abs_workout);
                levelShortName = getString(R.string.abs_workout_30);
            } else if (levelType.equals(WorkoutLevelActivity.LEVEL_TYPE_ASS)) {
                levelName = getString(R.string.ass_workout);
                levelShortName = getString(R.string.ass_workout_30);
            } else if (levelType.equals(WorkoutLevelActivity.LEVEL_TYPE_LEG)) {
                levelName = getString(R.string.leg_workout);
                levelShortName = getString(R.string.leg_workout_30);
            } else if (levelType.equals(WorkoutLevelActivity.LEVEL_TYPE_ARM)) {
                levelName = getString(R.string.arm_workout);
                levelShortName = getString(R.string.arm_workout_30);
            }
            // The array must hold at least seven entries, since entry k supplies the suffix of row
            // k.
            String[] s = getResources().getStringArray(R.array.td_short_level_name_plan);
            view_0.setText(levelName + " - " + s[0]);
            view_1.setText(levelShortName + " - " + s[1]);
            view_2.setText(levelShortName + " - " + s[2]);
            view_3.setText(levelShortName + " - " + s[3]);
            view_4.setText(levelShortName + " - " + s[4]);
            view_5.setText(levelShortName + " - " + s[5]);
            view_6.setText(levelShortName + " - " + s[6]);

            // Progress shown by status_level_1 to status_level_6 is read from preferences under
            // levelType plus _0 to _5, an offset of one, defaulting to 0; for example
            // status_level_3 shows the count stored under levelType + "_2", 12 appearing as "12 /
            // 30".
            status_2.setText(PreferenceUtils.get(getActivity().getApplicationContext(), levelType + "_0", 0) + " / 30");
            status_3.setText(PreferenceUtils.get(getActivity().getApplicationContext(), levelType + "_1", 0) + " / 30");
            status_4.setText(PreferenceUtils.get(getActivity().getApplicationContext(), levelType + "_2", 0) + " / 30");
            status_5.setText(PreferenceUtils.get(getActivity().getApplicationContext(), levelType + "_3", 0) + " / 30");
            status_6.setText(PreferenceUtils.get(getActivity().getApplicationContext(), levelType + "_4", 0) + " / 30");
            status_7.setText(PreferenceUtils.get(getActivity().getApplicationContext(), levelType + "_5", 0) + " / 30");

            SyncWebviewScrollView sView = (SyncWebviewScrollView) layout.findViewById(R.id.sync_webview_scrollview);
            ViewGroup l = (ViewGroup) layout.findViewById(R.id.cpu_container_workout);

            // The cast requires the container's parent to be a LinearLayout, or it throws.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) l.getLayoutParams();
            // The web container is sized to the screen height less 160 dp; if dp2px(160) gives 480
            // on a 1920-pixel-high screen, the container gets 1440 px.
            params.height = getContext().getResources().getDisplayMetrics().heightPixels - DensityUtils.dp2px(160.0F);
            l.setLayoutParams(params);

            // A new web view is made for every page on every rebuild; the next setViewList removes
            // and destroys it.
            final InScrollViewFixedSizeX5WebView webView = new InScrollViewFixedSizeX5WebView(getContext(), null);

            l.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            sView.setWebView(webView);
            webView.clearView();
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // Network images stay blocked until onPageFinished lifts the block, so the page's text
            // loads before its images.
            webView.getSettings().setBlockNetworkImage(true);
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setUseWideViewPort(false);


            // These settings are applied after the ones above, so where both set a value (zoom,
            // built-in zoom controls, wide viewport, JavaScript) these values are in effect.
            WebSettings settings = webView.getSettings();
            settings.setAllowFileAccess(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//排版适应屏幕
            settings.setSupportZoom(true);//缩放
            settings.setBuiltInZoomControls(true);
            settings.setUseWideViewPort(true);
            settings.setSupportMultipleWindows(false);
            settings.setAppCacheEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptEnabled(true);
            settings.setGeolocationEnabled(true);
            settings.setAppCacheMaxSize(Long.MAX_VALUE);
            // Cache, database and geolocation data go to private app directories, which getDir
            // creates if they do not exist.
            settings.setAppCachePath(getContext().getDir("appcache", Context.MODE_PRIVATE).getPath());
            settings.setDatabasePath(getContext().getDir("databases", Context.MODE_PRIVATE).getPath());
            settings.setGeolocationDatabasePath(getContext().getDir("geolocation", Context.MODE_PRIVATE).getPath());
            settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    webView.getSettings().setBlockNetworkImage(false);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false lets this web view load the URL itself; that happens when
                    // there is no hit-test result or its type is UNKNOWN_TYPE, so the load is not
                    // traced to a tapped element. Otherwise the URL is passed to
                    // X5CpuWebViewActivity40 with z666 true, z5 the URL and z6 empty, and
                    // returning true keeps this view on its current page.
                    WebView.HitTestResult hittestResult = view.getHitTestResult();
                    if (null == hittestResult) {
                        return false;
                    }
                    int hitTestResultType = hittestResult.getType();
                    if (hitTestResultType == WebView.HitTestResult.UNKNOWN_TYPE) {
                        return false;
                    }
                    NV.startActivity(getContext(), X5CpuWebViewActivity40.class, "z666", Boolean.TRUE, "z5", url, "z6", "");
                    return true;
                }

            });
            webView.setWebChromeClient(new WebChromeClient() {

                // Requests to show a custom view are accepted with nothing shown, and
                // onHideCustomView likewise does nothing.
                @Override
                public void onShowCustomView(View view,
                                             IX5WebChromeClient.CustomViewCallback customViewCallback) {
                }

                @Override
                public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
                    return super.onJsAlert(null, s, s1, jsResult);
                }

                @Override
                public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
                    return super.onJsConfirm(webView, s, s1, jsResult);
                }

                @Override
                public void onHideCustomView() {
                }
            });
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            // Loads this page's feed, whose URL ToutiaoIndexFragment.getWellatroUrl builds from
            // the page's tabNames entry.
            webView.loadUrl(ToutiaoIndexFragment.getWellatroUrl(getActivity(), tabNames[idx]));

            // Pages are appended in index order, so adapter position i holds the page for
            // levelTypes[i].
            mListViews.add(layout);
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        // Starts empty and is filled on each resume; setViewList iterates it, so it must be
        // non-null before onResume runs.
        mListViews = new ArrayList<View>();
        mViewPager = (ViewPager) view.findViewById(R.id.list_viewpager);

        initTitleTabs();

        // One tab per entry of mTabs; weight 1 on each splits the row's spare width equally among
        // them.
        mTabButtons = new TextView[mTabs.size()];
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.list_layout_tabs);
        for (int i = 0; i < mTabs.size(); i++) {
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.view_tab_head_first_white, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            lp.gravity = Gravity.CENTER;
            tab.setText(mTabs.get(i).getName());
            tab.setLayoutParams(lp);
            linearLayout.addView(tab);
            mTabButtons[i] = tab;
            // the tag holds the page index for the click listener
            mTabButtons[i].setTag(i);
            mTabButtons[i].setOnClickListener(mOnNewsTabClickListener);
        }
        // The adapter is attached only in onResume, after setViewList has filled the list it
        // reads.
        mAdapter = new WorkoutLevelPagerAdapter();
        // Page changes, whether by swipe or by setCurrentItem, reach onPageSelected, which
        // restyles the tabs.
        mViewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // The selected tab gets the purple text, the selected background and the larger size and
        // is disabled, so tapping it again does nothing; every other tab returns to gray text, a
        // transparent background, the normal size and enabled.
        for (int i = 0; i < mTabButtons.length; i++) {
            if (position == i) {
                mTabButtons[i].setTextColor(this.getResources().getColor(R.color.hdc_hdch_purple));
                mTabButtons[i].setBackgroundResource(R.drawable.tabbutton_red_bkg_short_selected);
                mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.text_larger));
                mTabButtons[i].setEnabled(false);
            } else {
                mTabButtons[i].setTextColor(this.getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
                mTabButtons[i].setBackgroundColor(this.getResources().getColor(R.color.transparent1));
                mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.text_large));
                mTabButtons[i].setEnabled(true);
            }
        }
        // Records the selected index; it is only written here.
        mSelIdx = position;
    }

    /**
     * Moves the pager to the tapped tab's index, read from the tag set in initView; the
     * page-change callback then restyles the tabs.
     */
    public View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem((Integer) v.getTag());
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Pages are rebuilt on every resume so the progress labels show the latest stored counts.
        // The adapter is set again afterwards because its count and pages come from the rebuilt
        // list.
        setViewList();
        mViewPager.setAdapter(mAdapter);
        // Inside MainActivity the pager always starts at the first page. onPageSelected is called
        // directly so the tabs get styled even if the pager raises no change event.
        if (getActivity() instanceof MainActivity) {
            mViewPager.setCurrentItem(0);
            onPageSelected(0);
        } else {
            // Otherwise mLevelType picks the start page. For example, LEVEL_TYPE_LEG selects page
            // 3 and the leg name. A type matching none of the five leaves the page as set and the
            // title at the HIIT default.
            String levelName = getString(R.string.hiit_workout);
            if (mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_HIIT)) {
                levelName = getString(R.string.hiit_workout);
                mViewPager.setCurrentItem(0);
                onPageSelected(0);
            } else if (mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_ABS)) {
                levelName = getString(R.string.abs_workout);
                mViewPager.setCurrentItem(1);
                onPageSelected(1);
            } else if (mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_ASS)) {
                levelName = getString(R.string.ass_workout);
                mViewPager.setCurrentItem(2);
                onPageSelected(2);
            } else if (mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_LEG)) {
                levelName = getString(R.string.leg_workout);
                mViewPager.setCurrentItem(3);
                onPageSelected(3);
            } else if (mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_ARM)) {
                levelName = getString(R.string.arm_workout);
                mViewPager.setCurrentItem(4);
                onPageSelected(4);
            }
            if (mbShowTitle) {
                getActivity().setTitle(levelName);
            }
        }
    }

    /**
     * Serves the prebuilt views from mListViews, and each page's key object is its view, so
     * isViewFromObject compares identity. destroyItem only detaches the view; the page stays in
     * the list and can be added back by instantiateItem.
     */
    public class WorkoutLevelPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mListViews.get(position));
            return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Read by onResume only when the host is not MainActivity.
     */
    public void setShowTitle(boolean isShow) {
        mbShowTitle = isShow;
    }

    /**
     * Takes effect at the next onResume, which picks the start page from it.
     */
    public void setType(String level_type) {
        mLevelType = level_type;
    }

}
