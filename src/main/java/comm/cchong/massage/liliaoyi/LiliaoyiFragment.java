/*
 * Builds a page with buy and help buttons, an auto-playing image carousel that opens the help
 * video, and three tabs over a ViewPager of item lists. initView creates one TextView header for
 * each mTabs entry and one ListView for each category. Each list is backed by a MassageItemAdapter
 * given a LiliaoItemActivity category constant and the matching name array. A tab click moves the
 * pager to the index stored in the header's tag, and onPageSelected restyles the headers, so the
 * orders of the headers, lists and mTabs must match. The pager's height is fixed from the list
 * height hints.
 */
package comm.cchong.massage.liliaoyi;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.LocalImageLoader;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CCCheckNetworkFragment;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.Measure.VideoHelpActivity;
import comm.cchong.store.GoodsDetailActivity;

import app.common.helper.AppInstallUtils;
import app.ad.PromoViewHelper;
import app.massage.guide.MassageItemAdapter;
import app.news2.NewsItem;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.fragment_liliaoyi)
public class LiliaoyiFragment extends CCCheckNetworkFragment implements ViewPager.OnPageChangeListener {

    /**
     * Saved in initView so that onResume can pass it to the promotion helper.
     */
    public View mRootView;

    /**
     * Built in initView so that button i belongs to pager page i. onPageSelected loops over it, so
     * it must be filled before the first selection.
     */
    public TextView[] mTabButtons = null;
    /**
     * The last selected page index. Only onPageSelected writes it.
     */
    public int mSelIdx = 0;

    /**
     * Tab labels in display order. Its size sets how many header buttons are created.
     */
    public ArrayList<NewsItem> mTabs;

    public List<ListView> mListViews;
    public ViewPager mViewPager;
    public ListViewPagerAdapter mAdapter;

    /**
     * Keys stored with each tab's NewsItem in initTitleTabs.
     */
    public final String STR_TAB_0 = "STR_TAB_0";
    public final String STR_TAB_1 = "STR_TAB_1";
    public final String STR_TAB_2 = "STR_TAB_2";

    /**
     * Reads the Integer tag that initView puts on each header. A view without that tag would make
     * the cast fail.
     */
    public View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem((Integer) (v.getTag()));
        }
    };

    /**
     * Serves the prebuilt ListViews in mListViews as pages instead of creating views. getCount
     * reads mListViews, so that list must be filled before the adapter is attached.
     */
    public class ListViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mListViews.size();
        }

        /**
         * The same ListView is added and also returned as the page key. destroyItem only detaches
         * it, so it can be added again when the page comes back into range.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mListViews.get(position));
            return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // An identity check is enough because instantiateItem returns the view itself as the
            // key.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Names for the first tab. This is the same array LiliaoItemActivity reads for Liliao_Jibing
     * titles, and adapter1 pairs it with that constant.
     */
    private ArrayList<String> getList1() {
        ArrayList<String> list = new ArrayList<>();
        String[] names = getResources().getStringArray(R.array.liliaoyi_bingzheng_name);
        for (int i = 0; i < names.length; i++) {
            list.add(names[i]);
        }
        return list;
    }

    /**
     * Names for the second tab. They pair with Liliao_Tongqu in adapter2.
     */
    private ArrayList<String> getList2() {
        ArrayList<String> list = new ArrayList<>();
        String[] names = getResources().getStringArray(R.array.liliaoyi_tongqu_name);
        for (int i = 0; i < names.length; i++) {
            list.add(names[i]);
        }
        return list;
    }

    /**
     * Names for the third tab. They pair with Liliao_Changjian in adapter3 and come from the
     * liliaoyi_local_name array.
     */
    private ArrayList<String> getList3() {
        ArrayList<String> list = new ArrayList<>();
        String[] names = getResources().getStringArray(R.array.liliaoyi_local_name);
        for (int i = 0; i < names.length; i++) {
            list.add(names[i]);
        }
        return list;
    }

    /**
     * The order of these three entries is the tab order. It must match the order in which the
     * ListViews are added to mListViews.
     */
    private void initTitleTabs() {
        mTabs = new ArrayList<NewsItem>();

        mTabs.add(new NewsItem(STR_TAB_0, "病症理疗"));
        mTabs.add(new NewsItem(STR_TAB_1, "痛区理疗"));
        mTabs.add(new NewsItem(STR_TAB_2, "常见理疗"));
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        mRootView = rootView;

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidth = display.getWidth();

        // Opens the buy link held in the app-wide mTemai object.
        rootView.findViewById(R.id.temai_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppInstallUtils.openStoreLink(getActivity(), BloodApp.getInstance().mTemai.today_liliaoyi_url);
            }
        });
        rootView.findViewById(R.id.temai_duihuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NV.startActivity(getActivity(), GoodsDetailActivity.class, "z0", 4);
            }
        });
        rootView.findViewById(R.id.temai_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NV.startActivity(getActivity(), VideoHelpActivity.class,
                        "z5", "http://dl.media.example/video/liliaoyi.mp4",
                        "z6", "理疗仪 - 使用帮助视频",
                        "g8", R.drawable.liliaoyi_screenshot);
            }
        });

        // The carousel is optional in the layout. When present, it shows four fixed images, and a
        // click on any page opens the help video.
        Banner banner = (Banner) rootView.findViewById(R.id.liliaoyi_banner);
        if (banner != null) {
            banner.setBannerStyle(1);
            banner.setImageLoader(new LocalImageLoader());

            List<Integer> images = new ArrayList<>();
            images.add(R.drawable.home_lly_img_1);
            images.add(R.drawable.home_lly_img_2);
            images.add(R.drawable.home_lly_img_3);
            images.add(R.drawable.home_lly_img_4);
            banner.setImages(images);
            banner.setDelayTime(2000);
            banner.start();
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {

                    NV.startActivity(getActivity(), VideoHelpActivity.class,
                            "z5", "http://dl.media.example/video/liliaoyi.mp4",
                            "z6", "理疗仪 - 使用帮助视频",
                            "g8", R.drawable.liliaoyi_screenshot);
                }
            });
        }

        mListViews = new ArrayList<>();
        mViewPager = (ViewPager) rootView.findViewById(R.id.list_viewpager);

        initTitleTabs();
        // Each inflated tab layout is cast straight to TextView, so its root must be a TextView.
        // Its tag is the index i, which the click listener passes to the pager.
        mTabButtons = new TextView[mTabs.size()];
        LinearLayout lyTabs = (LinearLayout) rootView.findViewById(R.id.list_layout_tabs);
        for (int i = 0; i < mTabs.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.view_tab_head_first_white, null);
            LinearLayout.LayoutParams lyparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

            TextView tabView = (TextView) view;
            tabView.setText(mTabs.get(i).getName());
            tabView.setLayoutParams(lyparam);
            lyTabs.addView(tabView);

            mTabButtons[i] = tabView;
            mTabButtons[i].setTag(i);
            mTabButtons[i].setOnClickListener(mOnNewsTabClickListener);
        }

        // Each adapter gets a category constant together with the name list for the matching tab.
        MassageItemAdapter adapter1 = new MassageItemAdapter(getContext(), LiliaoItemActivity.Liliao_Jibing, getList1());
        MassageItemAdapter adapter2 = new MassageItemAdapter(getContext(), LiliaoItemActivity.Liliao_Tongqu, getList2());
        MassageItemAdapter adapter3 = new MassageItemAdapter(getContext(), LiliaoItemActivity.Liliao_Changjian, getList3());

        // the pager takes the height of the tallest list
        int maxHeight = 0;
        // The largest of the three height hints is kept. For example, hints of 600, 900 and 750
        // give a pager height of 900.
        ListView listview1 = new ListView(getContext());
        listview1.setAdapter(adapter1);
        int height1 = adapter1.getListHeightHint_calc();
        maxHeight = height1;

        ListView listview2 = new ListView(getContext());
        listview2.setAdapter(adapter2);
        int height2 = adapter2.getListHeightHint_calc();
        if (height2 > maxHeight) {
            maxHeight = height2;
        }

        ListView listview3 = new ListView(getContext());
        listview3.setAdapter(adapter3);
        int height3 = adapter3.getListHeightHint_calc();
        if (height3 > maxHeight) {
            maxHeight = height3;
        }

        mListViews.add(listview1);
        mListViews.add(listview2);
        mListViews.add(listview3);

        // These params assume the pager's parent is a LinearLayout. The fixed height replaces
        // WRAP_CONTENT, so shorter lists leave empty space below them.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = maxHeight;
        mViewPager.setLayoutParams(params);

        // The adapter is attached only after mListViews holds all three lists, because getCount
        // and instantiateItem read from that list.
        mAdapter = new ListViewPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setCurrentItem(0);
        // Called directly so the headers get their selected and unselected styles at start-up. The
        // pager listener is not relied on for the first page.
        onPageSelected(0);
    }

    /**
     * Scroll state changes are not used; only onPageSelected acts.
     */
    @Override
    public void onPageScrollStateChanged(int index) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Styles the header at index as selected and disables it, so clicking it again does nothing.
     * Every other header is reset to the unselected style and enabled again.
     */
    @Override
    public void onPageSelected(int index) {
        for (int i = 0; i < mTabButtons.length; i++) {
            if (index == i) {
                mTabButtons[i].setTextColor(getResources().getColor(R.color.hdc_hdch_purple));
                mTabButtons[i].setBackgroundResource(R.drawable.tabbutton_red_bkg_long_selected);
                mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_larger));
                mTabButtons[i].setEnabled(false);
                continue;
            }

            mTabButtons[i].setTextColor(getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
            mTabButtons[i].setBackgroundColor(getResources().getColor(R.color.transparent1));
            mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_large));
            mTabButtons[i].setEnabled(true);
        }

        mSelIdx = index;
    }

    /**
     * Runs on every resume, using the root view saved in initView.
     */
    @Override
    public void onResume() {
        super.onResume();
        PromoViewHelper.tryGetGiftActivityToday(getActivity(), mRootView);
    }
}
