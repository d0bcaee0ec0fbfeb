/*
 * Hosts a four-page tabbed screen. One page is a camera measurement fragment, one is a device
 * measurement page, and there are two further pages, all switched by a ViewPager and a row of text
 * tabs. onContinueCreate builds the tab list and the action bar buttons, then calls initView,
 * which creates the adapter (and with it all four fragments) and the tab views. onPageSelected
 * keeps tab styling, scroll position and mSelIdx in step with the pager, and asks for camera
 * permission on page 0. The camera fragment's results arrive through a ScoreSyncListener and are
 * written to CheckupDataAccess under several keys; when launched with showResult false and
 * getEmoAuto true, the fragment's string result is also posted via HeartRateRequest. The
 * calibration string under preference key cc3 is pushed into the camera fragment at setup and
 * again on every resume.
 */
package comm.cchong.Measure;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennonex.cardioface.BodyWaveFragment;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Widget.LockTouchViewPage;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.HealthPlan.HRCalFragment;
import comm.cchong.MainPage.RequestPermissionDialogFragment;
import comm.cchong.Measure.heartrate.HeartRateMeasureDeviceFragment;
import comm.cchong.Measure.zhongyi.ZhongyitizhiFragment;

import app.ads.StringSyncListener;
import app.ads.ScoreSyncListener;

import app.news2.NewsItem;
import app.storage.CheckupDataAccess;
import app.media.upload.ToastErrorListener;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.common.helper.VendorChecker;
import app.coin.PermissionHelper;
import app.help.HelpRequest;
import emokit.data.HeartRateRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@ContentView(id = R.layout.fragment_measure_tab_long)
public class BodyWaveActivity extends CCSupportNetworkActivity implements ViewPager.OnPageChangeListener{
	
	@ViewBinding(id=R.id.measure_viewpager)
	public LockTouchViewPage mViewPager;
	
	@ViewBinding(id = R.id.msg_tabs_layout_scroll)
	public HorizontalScrollView mScrollLayoutView;
	
	/**
	 * Passed to the camera fragment through setShowResult; when false and getEmoAuto is also
	 * false, the activity finishes right after a measurement is stored.
	 */
	@IntentArgs(key = "showResult")
	public boolean mbShowRst = true;
	
	//结果为自动上传，关闭ACTIVITY
	@IntentArgs(key = "getEmoAuto")
	public boolean mbGetEmoAuto = false;
	
	/**
	 * An empty value makes onContinueCreate fall back to the default title string resource.
	 */
	@IntentArgs(key = "title")
	public String mTitle = "";
	
	public boolean useDefaultActionBar() {
		return false;
	}
	
	/**
	 * Filled by initTitleTabs; its order defines the page indices, so index 0 must stay the phone
	 * camera tab that onPageSelected ties to the camera permission.
	 */
	public ArrayList<NewsItem> mTabs;
	
	/**
	 * The camera fragment built by TabPagerAdapter; onResume dereferences it, so initView must
	 * have run before the first resume.
	 */
	public BodyWaveFragment mPhoneFragment;
	
	/**
	 * One TextView per tab, indexed like mTabs; sized in onContinueCreate and filled in initView,
	 * which must both happen before onPageSelected runs.
	 */
	public TextView[] mTabButtons = null;
	
	/**
	 * Last page index reported by onPageSelected; -1 until the first selection.
	 */
	public int mSelIdx = -1;
	
	/**
	 * Strips square brackets and spaces from the fragment's string result, e.g. "[1, 2]" becomes
	 * "1,2", and posts it as a HeartRateRequest. On success the response's rc_main and rc_minor,
	 * plus the unstripped string, are stored as one semicolon-joined record under "emo". Failures
	 * are ignored, and exceptions while building the request are only printed.
	 */
	private void getEmoData(String auto)
	{
		try {
			ToastErrorListener resultListener = new ToastErrorListener(BodyWaveActivity.this) {
	            @Override
	            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
	            	
	            	HeartRateRequest.HeartRateResponse res = (HeartRateRequest.HeartRateResponse) result.getData();
	            	
	            	CheckupDataAccess.writeDataWithExtra(BodyWaveActivity.this.getApplicationContext(), "emo", res.result.rc_main + ";" + res.result.rc_minor + ";" + auto, "type:mobile;");
	            	
					// In auto-upload mode the screen closes here once the record is stored.
					if(mbGetEmoAuto){
						BodyWaveActivity.this.finish();
					}
	            }
	
				@Override
				public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
				}
	        };
	    	//过滤数据
	    	String str = auto.replace("[", "").replace("]", "");
	    	str = str.replace(" ", "");
	    	
	    	HeartRateRequest api = new HeartRateRequest(str, resultListener);
	    	RequestManager scheduler = new RequestManager(BodyWaveActivity.this);
	    	scheduler.sendOperation(false, api);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The STR_TAB_* key in each entry is what TabPagerAdapter.getItem matches through getType; the
	 * second argument is the visible label.
	 */
	private void initTitleTabs()
	{
		mTabs = new ArrayList<NewsItem>();
		mTabs.add(new NewsItem(STR_TAB_1, "手机测量"));
		mTabs.add(new NewsItem(STR_TAB_2, "手环测量"));
		mTabs.add(new NewsItem(STR_TAB_3, "中医体质"));
		mTabs.add(new NewsItem(STR_TAB_4, "心率区间"));
	}
	
	/**
	 * Creates all four fragments eagerly in its constructor and maps each tab key to its fragment.
	 * getItem finds the fragment for position i through that tab's type, so setTabs must be called
	 * before the pager asks for a count or pages.
	 */
	public class TabPagerAdapter extends FragmentPagerAdapter
	{
		
		public ArrayList<NewsItem> tabs;
		public Map<String, Fragment> fragments = new HashMap<String, Fragment>();
		
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
			
			//手机测量
			mPhoneFragment = new BodyWaveFragment();
			// The new camera fragment gets its listeners and display flags before the pager
			// attaches it.
			setupCameraFragment(mPhoneFragment);
			
			fragments.put(STR_TAB_1, mPhoneFragment);
			fragments.put(STR_TAB_2, new HeartRateMeasureDeviceFragment());
			fragments.put(STR_TAB_3, new ZhongyitizhiFragment());
			fragments.put(STR_TAB_4, new HRCalFragment());
		}
		
		public void setTabs(ArrayList<NewsItem> tabs) {
			this.tabs = tabs;
		}

		@Override
		public int getCount() {
			return this.tabs.size();
		}

		@Override
		public Fragment getItem(int i) {
			return  fragments.get(tabs.get(i).getType());
		}
		
	}
	
	/**
	 * Shared by the adapter for new fragments and by onAttachFragment for restored ones, so both
	 * get the same callbacks and flags. setShowResult is first set true and later overridden with
	 * mbShowRst. setShowAD receives the app-wide ad flag and the vendor check result.
	 */
	private void setupCameraFragment(BodyWaveFragment fragment) {
		fragment.setShowResult(true);
		
		fragment.setEmokitMode(false);
		fragment.setCb(new ScoreSyncListener() {
			
			@Override
			public void syncResult(int pr, int br, int hr, int oxygen, float kkk, String wave) {
				
				// Each value is stored as its own record tagged type:mobile; the first pair is
				// joined with a slash, e.g. 120 and 80 give "120/80".
				CheckupDataAccess.writeDataWithExtra(BodyWaveActivity.this, "bloodPressure", pr+"/"+br, "type:mobile;");
				CheckupDataAccess.writeDataWithExtra(BodyWaveActivity.this, "heartRate", ""+hr, "type:mobile;");
				CheckupDataAccess.writeDataWithExtra(BodyWaveActivity.this, "kkk", kkk+"", "type:mobile;");
				
				CheckupDataAccess.writeDataWithExtra(BodyWaveActivity.this, "oxygen", ""+oxygen, "type:mobile;");
				CheckupDataAccess.writeDataWithExtra(BodyWaveActivity.this, "wave", ""+wave, "type:mobile;");
				
				// Without a result screen and without auto upload, the activity closes once the
				// values are stored; in auto-upload mode closing is left to getEmoData's success
				// path.
				if(mbShowRst == false && mbGetEmoAuto==false){
					BodyWaveActivity.this.finish();
				}
			}
			
			@Override
			public void addScore(int mScores) {	
			}

			@Override
			public void syncResult(int pr, int br, String systolicExt) {
			}
		});
		fragment.setShowResult(mbShowRst);
		fragment.setShowAD(BloodApp.getInstance().getMeasureADFlg(),VendorChecker.isShowAdclose(BodyWaveActivity.this));
		// The calibration string saved by MeasureFixByHandActivity under cc3; it is an empty
		// string when nothing was stored.
		String fixStr = PreferenceUtils.get(BodyWaveActivity.this, "cc3", "");
		fragment.setFixStr(fixStr);
		
		// When the language is not Chinese, the calibration display is turned off, though the
		// string is still passed in.
		if(!BloodApp.getInstance().isLanguageCN()){
			fragment.setFixShow(false);
		}
		
		// The string callback that feeds getEmoData is registered only when results are hidden and
		// auto upload is on.
		if(mbShowRst == false && mbGetEmoAuto==true){
			fragment.setEmoCb(new StringSyncListener() {
				
				@Override
				public void syncResult(String auto) {
					getEmoData(auto);
				}
				
			});
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Fragments restored by the fragment manager are not the ones built by the adapter.
		if (fragment instanceof BodyWaveFragment) {
			// A restored one attaches in super.onCreate, before onContinueCreate reads the extras.
			parseExtras();
			// This also runs for the fragment created by the adapter, applying the same setup to
			// it a second time.
			setupCameraFragment((BodyWaveFragment) fragment);
		}
	}

	/**
	 * Each key must be unique, since TabPagerAdapter stores fragments in a HashMap and a duplicate
	 * key would replace the earlier fragment.
	 */
	public final String STR_TAB_1 = "PHONE";
	public final String STR_TAB_2 = "DEVICE";
	public final String STR_TAB_3 = "STR_TAB_3";
	//心率区间
	public final String STR_TAB_4 = "STR_TAB_4";
	
	/**
	 * Order matters here. initTitleTabs must run before mTabButtons is sized, and initView must
	 * come after both, because it fills mTabButtons and calls onPageSelected.
	 */
	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		
		initTitleTabs();
		
		mTabButtons = new TextView[ mTabs.size() ];
		if(TextUtils.isEmpty(mTitle))
			setTitle(this.getResources().getString(R.string.cc_bodywave_title));
		else
			setTitle(mTitle);
		// The text button opens the HeartRateBasedActivity explanation screen.
		getCCSupportActionBar().setNaviBtn(this.getResources().getString(R.string.cc_cardio_base_yuanli), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BodyWaveActivity.this, HeartRateBasedActivity.class));
			}
		});
		
		getCCSupportActionBar().setNaviImgBtn(R.drawable.icon_video, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
           	// Extra z5 carries the video address and z6 a caption built from the current title.
           	NV.startActivity(BodyWaveActivity.this, VideoHelpActivity.class,
                        "z5", "http://dl.healthvideo.example/video/fastcheck.mp4",
                        "z6", String.valueOf(BodyWaveActivity.this.getTitle()) + " - 使用帮助视频");
			}
		});
		
		initView();
		//使用帮助
		HelpRequest.initTitleHelpBtn(this,"fastcheck",getString(R.string.cc_bodywave_title));
	}
	
	public void initView() {
		
		//实例化FragmentViewPager
		TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
		adapter.setTabs(mTabs);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(this);//实现下面的 implements OnPageChangeListener
		
		LinearLayout tabContainer = (LinearLayout) this.findViewById(R.id.msg_tabs_layout_tabs);
		
		//对导航部分加入制动文字显示，并设置点击事件
		for(int i = 0; i < mTabs.size(); i++)
		{
			TextView tv = (TextView) this.getLayoutInflater().inflate(R.layout.view_tab_head_first_wrapcontent, null);
			// Weight 1 on every tab shares the row's width equally among the tabs.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			
			tv.setText(mTabs.get(i).getName());
			tv.setLayoutParams(lp);
			tabContainer.addView(tv);
			
			//通过mTabButtons数组保存按钮指向
			mTabButtons[i] = tv;
			// The tag holds the page index that mOnNewsTabClickListener reads back.
			mTabButtons[i].setTag(i);
			mTabButtons[i].setOnClickListener(mOnNewsTabClickListener);
		}
		
		//默认加入选中状态 
		this.onPageSelected(0);
		
		// Values outside 0..2 are ignored, so tabID 3 or -1 leaves the pager on page 0.
		int tabID = this.getIntent().getIntExtra("tabID", 0);
		if(tabID >= 0 && tabID < 3)
		{
			mViewPager.setCurrentItem(tabID);
		}
		
		// 预加载数量
		mViewPager.setOffscreenPageLimit(2 - 0);
		
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	
	/**
	 * 对应OnPageChangeListener
	 * 
	 * position 为翻页完成后显示的页号；高亮对应标签并滚动使其可见，
	 * 第一页（手机测量）需要摄像头权限
	 */
	@Override
	public void onPageSelected(int position) {
		
		for(int i = 0; i < mTabButtons.length; i++)
		{
			if(position == i)
			{
				//白色（点击后）
				mTabButtons[i].setTextColor(getResources().getColor(android.R.color.white));
				float px = this.getResources().getDimension(R.dimen.text_larger);
				mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
				// Disabling the selected tab makes clicks on it do nothing, while the other tabs
				// stay clickable.
				mTabButtons[i].setEnabled(false);
			}
			else
			{
				//未选中的标签
				mTabButtons[i].setTextColor(getResources().getColor(R.color.cy_activity_bg));
				float px = this.getResources().getDimension(R.dimen.text_large);
				mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
				mTabButtons[i].setEnabled(true);
			}
		}
		
		//是否需要滚动屏幕
		if (mTabButtons[position].getRight() - mScrollLayoutView.getScrollX() > mScrollLayoutView.getWidth())
		{
			// Scrolls right just enough to line the tab's right edge up with the viewport's right
			// edge, e.g. right 500, scrollX 100 and width 300 scroll by 100.
			mScrollLayoutView.scrollBy(mTabButtons[position].getRight() - mScrollLayoutView.getScrollX() - mScrollLayoutView.getWidth(), 0);
		}
		else if (mTabButtons[position].getLeft() < mScrollLayoutView.getScrollX()) 
		{
			// A tab starting left of the visible area scrolls left by the gap, e.g. left 40 with
			// scrollX 100 scrolls by -60.
			mScrollLayoutView.scrollBy(mTabButtons[position].getLeft() - mScrollLayoutView.getScrollX(), 0);
		}
		
		mSelIdx = position;
		
		if(position == 0)
			showPermissionDialog();
		
	}
	
	public View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// When the index differs from the current page, the pager reports the change to
			// onPageSelected.
			int idx = (Integer) v.getTag();
			mViewPager.setCurrentItem(idx);
		}
	};

	/**
	 * Fragment tag used to find a permission dialog that is already showing.
	 */
	public String mPermissionDialogId = "permission";
	/**
	 * 需要时显示摄像头授权说明对话框
	 */
	private void showPermissionDialog() {
		// Nothing is shown when no camera request is needed, or when a dialog under
		// mPermissionDialogId is already found.
		if (!(PermissionHelper.isNeedRequestPermission(this, new String[] { Manifest.permission.CAMERA }))) {
			return;
		}
		if (getFragmentManager().findFragmentByTag(mPermissionDialogId) != null) {
			return;
		}
		ArrayList<String> permissionNamelist = new ArrayList<String>();
		permissionNamelist.add("摄像头");
		ArrayList<String> permissionReasonlist = new ArrayList<String>();
		permissionReasonlist.add("只有打开摄像头才能通过光电测量脉搏波数据");
		RequestPermissionDialogFragment requestpermission = new RequestPermissionDialogFragment()
			.setCanCancel(false)
			.setActivity(this)
			.setPermissionTopInfo("手机光电测量的正常使用，需要开启以下授权：")//权限说明
			.setPermissionList(permissionNamelist, permissionReasonlist)
			.setOnButtonClickListener(new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Any button index other than 0 starts the system camera request with request code
				// 100; index 0 requests nothing.
				if (which != 0)
				{
					//去获取权限
					PermissionHelper.requestPermission(BodyWaveActivity.this,
							new String[] { Manifest.permission.CAMERA },
							100);
				}
			}
		});
		showDialog(requestpermission, mPermissionDialogId);
	}

	@Override
	@TargetApi(23)
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// The request code and grant results are passed on to PermissionHelper for handling.
		PermissionHelper.procRequestPermissionsResult(this, requestCode, grantResults);
	}

    @Override
    public void onResume() {
        super.onResume();

        // Re-read on every resume, so a calibration saved in MeasureFixByHandActivity reaches the
        // camera fragment after returning to this screen.
        String fixStr = PreferenceUtils.get(BodyWaveActivity.this, "cc3", "");
        mPhoneFragment.setFixStr(fixStr);

        if(!BloodApp.getInstance().isLanguageCN()){
            mPhoneFragment.setFixShow(false);
        }
    }
}
