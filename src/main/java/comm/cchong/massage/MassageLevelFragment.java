/*
 * Builds a five-tab pager of massage plans. initView makes one tab button per NewsItem in mTabs,
 * then setViewList prebuilds one page per tab. Each page has a ListView of hard-coded FeedItems
 * and a web view that loads a URL for that page's keyword. Tapping a tab moves the pager, and
 * onPageSelected restyles the buttons. mTabs, mTabButtons and mListViews share indexes, so tab i
 * always shows page i.
 */
package comm.cchong.massage;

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
import android.widget.ListView;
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

import app.news2.NewsItem;
import app.massage.MassagePlanAdapter;
import app.massage.FeedItem;
import app.ui.adapter.DensityUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.fragment_massage_level)
public class MassageLevelFragment extends CCCheckNetworkFragment implements ViewPager.OnPageChangeListener {

	/**
	 * Built in initView with the same size and order as mTabs; onPageSelected indexes it by page
	 * position.
	 */
	public TextView[] mTabButtons = null;
	// 被选中的tab
	public int mSelIdx = 0;
	/**
	 * Order decides tab index, which must match the page order in mListViews.
	 */
	public ArrayList<NewsItem> mTabs;

	/**
	 * Used only as the first NewsItem argument for each tab in initTitleTabs.
	 */
	public final String STR_TAB_0 = "STR_TAB_0";
	public final String STR_TAB_1 = "STR_TAB_1";
	public final String STR_TAB_2 = "STR_TAB_2";
	public final String STR_TAB_3 = "STR_TAB_3";
	public final String STR_TAB_4 = "STR_TAB_4";
	
	public ViewPager mViewPager;
	/**
	 * Serves the prebuilt pages in mListViews.
	 */
	public MassagePagerAdapter mAdapter;
	public List<View> mListViews; //tab对应的页面
	
    /**
     * First tab's list. Each item's id is also its index into R.array.tuina_name; the highest id
     * used across these lists is 43, so that array needs at least 44 entries or this throws.
     */
    private ArrayList<FeedItem> getList1()
    {
    	ArrayList<FeedItem> list = new ArrayList<FeedItem>();
    	String[] names = getResources().getStringArray(R.array.tuina_name);

    	FeedItem item = new FeedItem();	item.id = 1; item.showTxt = names[1]; list.add(item);
    	item = new FeedItem(); item.id = 3; item.showTxt = names[3]; list.add(item);
    	item = new FeedItem(); item.id = 7; item.showTxt = names[7]; list.add(item);
    	item = new FeedItem(); item.id = 11; item.showTxt = names[11]; list.add(item);
    	item = new FeedItem(); item.id = 12; item.showTxt = names[12]; list.add(item);
    	item = new FeedItem(); item.id = 13; item.showTxt = names[13]; list.add(item);
    	item = new FeedItem(); item.id = 14; item.showTxt = names[14]; list.add(item);
    	item = new FeedItem(); item.id = 17; item.showTxt = names[17]; list.add(item);
    	item = new FeedItem(); item.id = 18; item.showTxt = names[18]; list.add(item);
    	
    	return list;
    }
    
    /**
     * Second tab's list: id 2 and ids 28 through 36.
     */
    private ArrayList<FeedItem> getList2()
    {
    	ArrayList<FeedItem> list = new ArrayList<FeedItem>();
    	
    	String[] names = getResources().getStringArray(R.array.tuina_name);
    	
    	FeedItem item = new FeedItem(); item.id = 2; item.showTxt = names[2]; list.add(item);
    	item = new FeedItem(); item.id = 28; item.showTxt = names[28]; list.add(item);
    	item = new FeedItem(); item.id = 29; item.showTxt = names[29]; list.add(item);
    	item = new FeedItem(); item.id = 30; item.showTxt = names[30]; list.add(item);
    	item = new FeedItem(); item.id = 31; item.showTxt = names[31]; list.add(item);
    	item = new FeedItem(); item.id = 32; item.showTxt = names[32]; list.add(item);
    	item = new FeedItem(); item.id = 33; item.showTxt = names[33]; list.add(item);
    	item = new FeedItem(); item.id = 34; item.showTxt = names[34]; list.add(item);
    	item = new FeedItem(); item.id = 35; item.showTxt = names[35]; list.add(item);
    	item = new FeedItem(); item.id = 36; item.showTxt = names[36]; list.add(item);
    	
    	return list;
    }
    
    /**
     * Third tab's list: ids 4, 19, 20, 21 and 27.
     */
    private ArrayList<FeedItem> getList3()
    {
    	ArrayList<FeedItem> list = new ArrayList<FeedItem>();

    	String[] names = getResources().getStringArray(R.array.tuina_name);

    	
    	FeedItem item = new FeedItem();	item.id = 4; item.showTxt = names[4]; list.add(item);
    	item = new FeedItem(); item.id = 19; item.showTxt = names[19]; list.add(item);
    	item = new FeedItem(); item.id = 20; item.showTxt = names[20]; list.add(item);
    	item = new FeedItem(); item.id = 21; item.showTxt = names[21]; list.add(item);
    	item = new FeedItem(); item.id = 27; item.showTxt = names[27]; list.add(item);
    	
    	return list;
    }
    
    /**
     * Fourth tab's list: ids 15 and 22–26, then 37–43.
     */
    private ArrayList<FeedItem> getList4()
    {
    	ArrayList<FeedItem> list = new ArrayList<FeedItem>();

    	String[] names = getResources().getStringArray(R.array.tuina_name);

    	FeedItem item = new FeedItem(); item.id = 15; item.showTxt = names[15]; list.add(item);
    	item = new FeedItem(); item.id = 22; item.showTxt = names[22]; list.add(item);
    	item = new FeedItem(); item.id = 23; item.showTxt = names[23]; list.add(item);
    	item = new FeedItem(); item.id = 24; item.showTxt = names[24]; list.add(item);
    	item = new FeedItem(); item.id = 25; item.showTxt = names[25]; list.add(item);
    	item = new FeedItem(); item.id = 26; item.showTxt = names[26]; list.add(item);
    	item = new FeedItem(); item.id = 37; item.showTxt = names[37]; list.add(item);
    	item = new FeedItem(); item.id = 38; item.showTxt = names[38]; list.add(item);
    	item = new FeedItem(); item.id = 39; item.showTxt = names[39]; list.add(item);
    	item = new FeedItem(); item.id = 40; item.showTxt = names[40]; list.add(item);
    	item = new FeedItem(); item.id = 41; item.showTxt = names[41]; list.add(item);
    	item = new FeedItem(); item.id = 42; item.showTxt = names[42]; list.add(item);
    	item = new FeedItem(); item.id = 43; item.showTxt = names[43]; list.add(item);
    	
    	return list;
    }

    /**
     * Fifth tab's list: ids 0, 5, 6, 8, 9, 10 and 16, then 38–43, which also appear on the fourth
     * tab.
     */
    private ArrayList<FeedItem> getList5()
    {
    	ArrayList<FeedItem> list = new ArrayList<FeedItem>();

    	String[] names = getResources().getStringArray(R.array.tuina_name);

    	FeedItem item = new FeedItem(); item.id = 0; item.showTxt = names[0]; list.add(item);
    	item = new FeedItem(); item.id = 5; item.showTxt = names[5]; list.add(item);
    	item = new FeedItem(); item.id = 6; item.showTxt = names[6]; list.add(item);
    	item = new FeedItem(); item.id = 8; item.showTxt = names[8]; list.add(item);
    	item = new FeedItem(); item.id = 9; item.showTxt = names[9]; list.add(item);
    	item = new FeedItem(); item.id = 10; item.showTxt = names[10]; list.add(item);
    	item = new FeedItem(); item.id = 16; item.showTxt = names[16]; list.add(item);

    	item = new FeedItem(); item.id = 38; item.showTxt = names[38]; list.add(item);
    	item = new FeedItem(); item.id = 39; item.showTxt = names[39]; list.add(item);
    	item = new FeedItem(); item.id = 40; item.showTxt = names[40]; list.add(item);
    	item = new FeedItem(); item.id = 41; item.showTxt = names[41]; list.add(item);
    	item = new FeedItem(); item.id = 42; item.showTxt = names[42]; list.add(item);
    	item = new FeedItem(); item.id = 43; item.showTxt = names[43]; list.add(item);

    	return list;
    }
    
	/**
	 * 顶部标签栏
	 */
    private void initTitleTabs() {
		// Five tabs, matching the five pages that setViewList builds; initView sizes mTabButtons
		// from this list.
		mTabs = new ArrayList<NewsItem>();
		mTabs.add(new NewsItem(STR_TAB_0,"常见"));
		mTabs.add(new NewsItem(STR_TAB_1,"女性"));
		mTabs.add(new NewsItem(STR_TAB_2,"男性"));
		mTabs.add(new NewsItem(STR_TAB_3,"老年"));
		mTabs.add(new NewsItem(STR_TAB_4,"其他"));
	}
    
    /**
     * Builds every page up front and appends them to mListViews in tab order. Each page gets a
     * plan list with its own adapter and a scroll container holding a new web view that loads a
     * URL for one keyword.
     */
    private void setViewList()
    {
    	// listToutiaoStudioKeys[i] picks the web view's keyword for page i, so it needs one entry
    	// per page.
    	String[] listToutiaoStudioKeys = { "健康", "推荐", "生活", "母婴", "女性" };
    	// Runs exactly five times, one page per tab; each value of i from 0 to 4 picks one of the
    	// five list builders.
    	for(int i = 0; i < 5; i++)
    	{
    		// Inflated without a parent; the pager adds it to its container later in
    		// instantiateItem.
    		LinearLayout ll = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.fragment_massage_level_item, null);
    		ListView lv = (ListView)ll.findViewById(R.id.listView_massage);
    		MassagePlanAdapter ad = null;
    		
    		if(i == 0)
    		{
    			ad = new MassagePlanAdapter(getContext(), getList1());
    		}else if(i == 1)
    		{
    			ad = new MassagePlanAdapter(getContext(), getList2());	
    		}
    		else if(i == 2)
    		{
    			ad = new MassagePlanAdapter(getContext(), getList3());	
    		}
    		else if(i == 3)
    		{
    			ad = new MassagePlanAdapter(getContext(), getList4());	
    		}
    		else if(i == 4)
    		{
    			ad = new MassagePlanAdapter(getContext(), getList5());	
    		}else
    		{
    			continue;
    		}
    		
    		lv.setAdapter(ad);
    		
    		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    		// The list gets a fixed pixel height from the adapter's hint instead of wrapping its
    		// content, because it sits in the same scroll container as the web view.
    		llp.height = ad.getListHeightHint_calc();
    		lv.setLayoutParams(llp);
    		
    		// 初始化 滚动同步 控制端
			SyncWebviewScrollView mSyncScrollViewNews = (SyncWebviewScrollView) ll.findViewById(R.id.sync_webview_scrollview);


			ViewGroup mCPUContainer = (ViewGroup)ll.findViewById(R.id.cpu_container_massage);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mCPUContainer.getLayoutParams();
			// Web area height is the screen height minus the pixel value of
			// DensityUtils.dp2px(160.0F); for example, a 1920 px screen with a 480 px result gives
			// 1440.
			lp.height = getContext().getResources().getDisplayMetrics().heightPixels -  DensityUtils.dp2px(160.0F) ;
			mCPUContainer.setLayoutParams(lp);
		
			// Each page gets its own web view, so all five stay alive together with the pages.
			final InScrollViewFixedSizeX5WebView webView = new InScrollViewFixedSizeX5WebView(getContext(), null);
			mCPUContainer.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
			// Binds this web view so the page's scroll container syncs its scrolling with it.
			mSyncScrollViewNews.setWebView(webView);//绑定需要同步滚动的webview
		
			webView.clearView();
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setBlockNetworkImage(true);// 先不加载图片
			webView.getSettings().setSupportZoom(false);
			webView.getSettings().setBuiltInZoomControls(false);
			webView.getSettings().setUseWideViewPort(false);
		
			WebSettings webSetting = webView.getSettings();
		
			// Later calls win, so after this block zoom, built-in zoom controls and wide viewport
			// are all on, despite the calls just above.
			webSetting.setAllowFileAccess(true);
		
			webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		
			webSetting.setSupportZoom(true);
		
			webSetting.setBuiltInZoomControls(true);
		
			webSetting.setUseWideViewPort(true);
		
			webSetting.setSupportMultipleWindows(false);
		
			webSetting.setAppCacheEnabled(true);
		
			webSetting.setDomStorageEnabled(true);
		
			webSetting.setJavaScriptEnabled(true);
		
			webSetting.setGeolocationEnabled(true);
		
			// The app cache size is not capped.
			webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
		
			// getDir creates the private directory if it is missing; the cache, database and
			// geolocation stores each get their own directory.
			webSetting.setAppCachePath(getContext().getDir("appcache", Context.MODE_PRIVATE).getPath());
		
			webSetting.setDatabasePath(getContext().getDir("databases", Context.MODE_PRIVATE).getPath());
		
			webSetting.setGeolocationDatabasePath(getContext().getDir("geolocation", Context.MODE_PRIVATE).getPath());
		
			webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
		
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
				    
					// The hit-test result describes what the user touched; it tells taps on links
					// apart from other navigations.
					WebView.HitTestResult tmp = view.getHitTestResult();
					
					// With no hit-test result, returning false lets this web view load the URL
					// itself.
					if (tmp == null)
						return false;
					
					// An unknown hit type, such as a navigation not tied to a touched element,
					// also loads in place.
					if (tmp.getType()==android.webkit.WebView.HitTestResult.UNKNOWN_TYPE)return false;
				 
					// A tapped link opens in a separate web activity with the URL passed under key
					// "z5"; returning true keeps this page where it is.
					NV.startActivity(getContext(), X5CpuWebViewActivity40.class, "z666", true, "z5", url, "z6", "");
					
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					webView.getSettings().setBlockNetworkImage(false);// 网页加载完成，则加载图片
				}
			});
		
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
					return super.onJsAlert(null, url, message, result);
				}
				
				@Override
				public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
					return super.onJsConfirm(view, url, message, result);
				}
		
				// Requests to show a custom view are ignored because the overrides do nothing.
				@Override
				public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
				}
		
				@Override
				public void onHideCustomView() {
				}
		
				
			});
		
			webView.setHorizontalScrollBarEnabled(false);//水平不显示
		
		    webView.setVerticalScrollBarEnabled(false); //垂直不显示
		    
		    // Starts loading as soon as the page is built, even before its tab is shown.
		    webView.loadUrl(ToutiaoIndexFragment.getWellatroUrl(getActivity(), listToutiaoStudioKeys[i])); 
    		
    		
    		// Added in loop order, so list index equals tab index.
    		mListViews.add(ll);
    	}
    }

    @Override
	public void initView(View rootView) {
		super.initView(rootView);
		
		// Must exist before setViewList, which appends to it.
		mListViews = new ArrayList<View>();
		
        mViewPager = (ViewPager) rootView.findViewById(R.id.list_viewpager);
        
  		initTitleTabs();
  		// One slot per tab; filled in the loop below and read by onPageSelected.
  		mTabButtons = new TextView[mTabs.size()];
  		LinearLayout tabs = (LinearLayout) rootView.findViewById(R.id.list_layout_tabs);
  		for (int i = 0; i < mTabs.size(); i++) {
  			TextView tabBtn = (TextView) getLayoutInflater().inflate(R.layout.view_tab_head_first_white, null);
  			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
  			// Weight 1 on every button splits the bar's width among the tabs.
  			param.weight = 1;
  			param.gravity = Gravity.CENTER;

  			tabBtn.setText(mTabs.get(i).getName());
  			
  			tabBtn.setLayoutParams(param);
  			tabs.addView(tabBtn);
  			mTabButtons[i] = tabBtn;
  			// The tag carries the tab index so the shared click listener knows which page to show.
  			tabBtn.setTag(i);
  			tabBtn.setOnClickListener(mOnNewsTabClickListener);
  		}        
        
        // Runs after the tabs exist, so page count matches tab count before the adapter reads
        // mListViews.
        setViewList();
        
        mAdapter = new MassagePagerAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setCurrentItem(0);
        // Called directly so tab 0 gets the selected style at start, without relying on the pager
        // to report its first page.
        onPageSelected(0);
	}


	
	public View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag set in initView is an Integer tab index.
			int idx = (Integer) v.getTag();
			// Moving the pager triggers onPageSelected, which restyles the tabs.
			mViewPager.setCurrentItem(idx);
		}
	};

	
	/**
	 * Serves prebuilt pages. destroyItem only detaches a view from the container, and mListViews
	 * keeps it, so a page returns with its list and web view state intact.
	 */
	public class MassagePagerAdapter extends PagerAdapter {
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
			// Adds the same stored view each time; it must have been detached by destroyItem
			// first, since a view can have only one parent.
			container.addView(mListViews.get(position));
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Only page selection matters here, so the scroll callbacks stay empty.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// selected change background
		for (int i = 0; i < mTabButtons.length; i++) {
			if (position == i) {
				mTabButtons[i].setTextColor(getResources().getColor(R.color.hdc_hdch_purple));
				mTabButtons[i].setBackgroundResource(R.drawable.tabbutton_red_bkg_short_selected);
				mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_larger));
				// Disabling the selected tab means tapping it again does nothing.
				mTabButtons[i].setEnabled(false);
			} else {
				mTabButtons[i].setTextColor(getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
				mTabButtons[i].setBackgroundColor(getResources().getColor(R.color.transparent1));
				mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_large));
				// Unselected tabs stay enabled so tapping them switches pages.
				mTabButtons[i].setEnabled(true);
			}		
		}
		// Records the shown page index after the restyle.
		mSelIdx = position;
	}	
}
