/*
 * Shows a user's profile page. The page has a header with avatar, name, subscription and follower
 * counts and a coin balance, a toolbar that fades in as the page scrolls, and a row of tab buttons
 * that drives a pager of five fragments. onContinueCreate builds the tabs and the adapter, paints
 * the header from the current field values and picks a starting tab. It then sends a user-info
 * request whose success callback overwrites those shared fields and repaints the header. Follow
 * and unfollow requests feed their results back into the follower count and the follow button in
 * the same way.
 */
package comm.cchong.discovery;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BBS.BBSStartPostActivity;
import comm.cchong.BBS.PictureDetailActivity;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCDoctorNetworkActivity40;
import comm.cchong.Common.Dialog.AlertDialogFragment;
import comm.cchong.Common.Widget.CustomHeightViewPager;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;
import comm.cchong.PersonCenter.AccusationActivity;
import comm.cchong.PersonCenter.Family.FamilyChatDetailActivity;
import comm.cchong.PersonCenter.UserPage.UserPageDataListFragment;
import comm.cchong.PersonCenter.UserPage.UserPageNoticeListActivity;

import app.forum.TimeTextUtils;
import app.media.upload.BaseApiRequest;
import app.media.upload.BaseApiRequest.Callback;
import app.media.upload.BaseApiRequest.Result;
import app.news2.NewsItem;
import app.ui.adapter.DensityUtils;
import app.base.ui.StatusBarUtils;
import app.net.UserInfo;
import app.user.PhotoUploader;
import app.userpage.NoticeRequest;
import app.userpage.NoticeRequest.NoticeResult;
import app.userpage.UserInfoRequest;
import app.userpage.UserInfoRequest.UserInfoResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the pager's page-change listener so that every page change restyles the tab row and
 * scrolls it, through onPageSelected.
 */
@ContentView(id = R.layout.activity_user_page)
public class UserPageActivity extends CCDoctorNetworkActivity40 implements ViewPager.OnPageChangeListener
{
    /**
     * Requested starting tab index. The default of -1 means none was given, so setDefTab falls
     * back to the gift check.
     */
    @IntentArgs(key = "tabID")
    public int mTabID = -1;

    @ViewBinding(id = R.id.userpage_viewpager)
    public CustomHeightViewPager mViewPager;

    /**
     * Code of the profiled user. It is sent as user_id in every request and handed to each tab
     * fragment. When it is empty, tryGetUserInfo and the message button do nothing.
     */
    @IntentArgs(key = "user_code")
    public String mUserCodeStr = "";

    /**
     * Profile values, empty or false until tryGetUserInfo fills them. resetUserHeaderInfo and the
     * click listeners read them at the time they run.
     */
    public String mUserFaceStr = "";
    public String mNicknameStr = "";
    public boolean mbFun = false; // 关注还是取消关注
    public boolean mbFriend = false;
    /**
     * When no tab ID was passed, true makes setDefTab open tab 1 instead of tab 0.
     */
    public boolean mbHasGift = false;
    public String strFunNum = "";
    public String strNoticeNum = "";
    public String mCoinValue = "";

    /**
     * Order sets the pager positions. Each item's type is the key the adapter uses to find that
     * page's fragment.
     */
    public ArrayList<NewsItem> mTabs;
    /**
     * Parallel to mTabs, so index i holds the button for page i. It must be filled before
     * onPageSelected runs, because that method indexes it directly.
     */
    public TextView[] mTabButtons = null;

    @ViewBinding(id = R.id.msg_tabs_layout_scroll)
    public HorizontalScrollView mScrollLayoutView;

    @ViewBinding(id = R.id.userpage_layout_tabs)
    public LinearLayout mTabBar;

    @ViewBinding(id = R.id.btn_msg)
    public View mBtnMsg;
    
    @ViewBinding(id = R.id.btn_attention)
    public TextView mBtnNotice;
    
    @ViewBinding(id = R.id.avatar)
    public WebImageView mPhoto;

    @ViewBinding(id = R.id.nickname)
    public TextView mNickname;

    @ViewBinding(id = R.id.notice_num)
    public TextView mNoticeNum;// 订阅数

    @ViewBinding(id = R.id.fun_num)
    public TextView mFunNum;// 粉丝数

    @ViewBinding(id = R.id.ly_fun)
    public View mLyFun;
    
    @ViewBinding(id = R.id.ly_notice)
    public View mLyNotice;

    @ViewBinding(id = R.id.toolbar_avatar)
    public WebImageView toolbar_avatar;

    @ViewBinding(id = R.id.power_num)
    public TextView power_num;// 健康币
    
    @ViewBinding(id = R.id.btn_more)
    public View btn_more;// 菜单
    
    @ViewBinding(id = R.id.title)
    public TextView title;// toolbar_title

    @ViewBinding(id = R.id.post_news_btn)
    public View post_news_btn;
    
    /**
     * Index of the page last passed to onPageSelected.
     */
    public int mSelIdx = -1;
    /**
     * Base translation for the parallax header. The scroll handler subtracts the clamped scroll
     * from it.
     */
    public int mOffset = 0;
    /**
     * Scroll offset clamped to the fade threshold, so it stays in the range 0 to threshold.
     */
    public int mScrollY = 0;

    /**
     * Keys that tie each tab entry to its fragment in the adapter's map.
     */
    public final String STR_TAB_0 = "STR_TAB_0";
    public final String STR_TAB_1 = "STR_TAB_1";
    public final String STR_TAB_2 = "STR_TAB_2";
    public final String STR_TAB_3 = "STR_TAB_3";
    public final String STR_TAB_4 = "STR_TAB_4";

    public TabPagerAdapter mAdapter;

    /**
     * Builds all five fragments up front in the constructor, each given the user code held at that
     * moment. getItem maps a position to a fragment through the tab's type. setTabs must be called
     * before the pager asks for getCount, because tabs is null until then.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter
    {
        public ArrayList<NewsItem> tabs;

        public void setTabs(ArrayList<NewsItem> tabs)
        {
            this.tabs = tabs;
        }

        public Map<String, Fragment> fragments = new HashMap<String, Fragment>();

        public TabPagerAdapter(FragmentManager fm)
        {
            super(fm);

            UserCoinListFragment userCoinListFragment = new UserCoinListFragment();
            userCoinListFragment.initData(mUserCodeStr);
            fragments.put(STR_TAB_0, userCoinListFragment);

            UserGiftFragment userGiftFragment = new UserGiftFragment();
            userGiftFragment.setUserCodeStr(mUserCodeStr);
            fragments.put(STR_TAB_1, userGiftFragment);

            UserTimeLineFragment userTimeLineFragment = new UserTimeLineFragment();
            userTimeLineFragment.initData(mUserCodeStr);
            fragments.put(STR_TAB_2, userTimeLineFragment);

            UserPageDataListFragment userPageDataListFragment = new UserPageDataListFragment();
            userPageDataListFragment.initData(mUserCodeStr);
            fragments.put(STR_TAB_3, userPageDataListFragment);

            UserPageWorkoutDataListFragment userWorkoutFragment = new UserPageWorkoutDataListFragment();
            userWorkoutFragment.initData(mUserCodeStr);
            fragments.put(STR_TAB_4, userWorkoutFragment);
        }

        @Override
        public int getCount()
        {
            return tabs.size();
        }

        @Override
        public Fragment getItem(int position)
        {
            return this.fragments.get(tabs.get(position).getType());
        }
    }

    
    /**
     * A viewer who is not logged in is sent to the login screen instead. Otherwise the request
     * picks the localized action and appends the viewer's username and the profiled user code as
     * query values.
     */
    private void addNotice() {
        UserInfo user = BloodApp.getInstance().getCCUser();
        if (TextUtils.isEmpty(user.Username)) {
            NV.startActivity(UserPageActivity.this, CChongLoginActivity40.class);
            return;
        }
        String api;
        if (!BloodApp.getInstance().isLanguageCN()) {
            api = "http://www.app.example/api/do_userpage.php?Action=addNotice_en&username=";
        }
        else {
            api = "http://www.app.example/api/do_userpage.php?Action=addNotice&username=";
        }
        api = api + user.Username;
        api += "&user_id=";
        api += mUserCodeStr;
        
        NoticeRequest request = new NoticeRequest(api,new Callback() {
            
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, Result result) {
                try
                {
                    // The cast sits inside the try, so a result of another type is caught and
                    // printed and the UI stays unchanged. On success the follower count and the
                    // button are rebound from the server's reply.
                    NoticeResult noticeResult = (NoticeResult) (result.getData());
                    setFunNumber(noticeResult.fun_num);
                    initNoticeBtn(noticeResult.is_fun);

                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
                
            }
        });
        getScheduler().sendOperation(request);
    }


    /**
     * Sends the unfollow action with the same query shape as addNotice. It is reached from the
     * confirm dialog that initNoticeBtn shows.
     */
    private void cancelNotice() {
        String api = "http://www.app.example/api/do_userpage.php?Action=cancelNotice&username=";
        api = api + BloodApp.getInstance().getCCUser().Username;
        api += "&user_id=";
        api += mUserCodeStr;

        NoticeRequest request = new NoticeRequest(api,new Callback() {
            
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, Result result) {
                try
                {
                    NoticeResult noticeResult = (NoticeResult) (result.getData());
                    setFunNumber(noticeResult.fun_num);
                    initNoticeBtn(noticeResult.is_fun);
                   
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
                
            }
        });
        getScheduler().sendOperation(request);
    }
    
    /**
     * Replaces both the label and the click listener on every call, so the button always acts on
     * the state just reported. When following, a click first asks for confirmation. When not
     * following, a click follows at once.
     */
    private void initNoticeBtn(boolean isNotice)
    {
        if(isNotice)
        {
            mBtnNotice.setText(getString(R.string.cc_userpage_cancel_notice));
            
            mBtnNotice.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AlertDialogFragment dialogFragment = new AlertDialogFragment().setCanCancel(true)
                            .setTitle(getString(R.string.cc_userpage_cancel_notice)+"?")
                            .setButtons(getString(R.string.cancel), getString(R.string.confirm)).setOnButtonClickListener(new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which)
                        {
                            // index 1 is the confirm button
                            if (which == 1)
                            {
                                cancelNotice();
                            }
                        }
                    });
                    showDialog(dialogFragment, "");
                }
            });
            
        }
        else
        {
            mBtnNotice.setText(getString(R.string.cc_userpage_add_notice));
            
            mBtnNotice.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    addNotice();
                }
            });
        }
    }

    /**
     * Five tabs in a fixed order. Index 2 maps to the timeline fragment, which is the one page
     * where onPageSelected can show the post button.
     */
    private void initTitleTabs()
    {
        this.mTabs = new ArrayList<NewsItem>();
        mTabs.add(new NewsItem(STR_TAB_0, "健康币记录"));


        mTabs.add(new NewsItem(STR_TAB_1, "健康币兑换"));

        mTabs.add(new NewsItem(STR_TAB_2, getString(R.string.cc_user_page_tab_1)));

        mTabs.add(new NewsItem(STR_TAB_3, getString(R.string.cc_user_page_tab_2)));

        mTabs.add(new NewsItem(STR_TAB_4, getString(R.string.cc_user_page_tab_3)));

   
    }
    
    /**
     * Repaints the header from the cached fields. It runs once at creation with the defaults and
     * again after the user-info reply arrives. With no avatar URL it shows a default image derived
     * from the user code and leaves the avatar without a click listener.
     */
    private void resetUserHeaderInfo()
    {
        if (!TextUtils.isEmpty(this.mUserFaceStr))
        {
            mPhoto.setImageURL(UserInfo.getUsablePhoto(mUserFaceStr), this);
            toolbar_avatar.setImageURL(UserInfo.getUsablePhoto(mUserFaceStr), this);
            mPhoto.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // Only a viewer whose username equals the profiled code gets the photo
                    // uploader. An empty code, a logged-out viewer or any mismatch opens the
                    // full-size picture instead.
                    if (TextUtils.isEmpty(mUserCodeStr) || TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username) || !mUserCodeStr
                            .equals(BloodApp.getInstance().getCCUser().Username))
                        NV.startActivity(UserPageActivity.this, PictureDetailActivity.class, "g8", UserInfo.getUsablePhoto(mUserFaceStr));
                    else
                        PhotoUploader.onPhotoClicked(UserPageActivity.this, mPhoto);
                }
            });
        }
        else
        {
            mPhoto.setImageResource(UserInfo.getDefaultUserPhoto(mUserCodeStr));
            toolbar_avatar.setImageResource(UserInfo.getDefaultUserPhoto(mUserCodeStr));
        }

        if (TextUtils.isEmpty(mNicknameStr))
        {
            mNickname.setText(UserInfo.getShowUsercode(this.mUserCodeStr));
            title.setText(UserInfo.getShowUsercode(this.mUserCodeStr));
        }
        else
        {
            // For example, nickname "Ann" and a shown code of "123" produce "Ann(123)". With no
            // nickname, only the code is shown.
            mNickname.setText(mNicknameStr + "(" + UserInfo.getShowUsercode(this.mUserCodeStr) + ")");
            title.setText(mNicknameStr + "(" + UserInfo.getShowUsercode(this.mUserCodeStr) + ")");
        }

        setNoticeNumber(strNoticeNum);
        setFunNumber(strFunNum);

        power_num.setText(mCoinValue);

        // An empty profile code ignores the tap, and a logged-out viewer goes to login. Otherwise
        // a chat opens with the code, nickname and avatar, plus an empty relation.
        mBtnMsg.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (TextUtils.isEmpty(UserPageActivity.this.mUserCodeStr))
                    return;
                if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username))
                {
                    NV.startActivity(UserPageActivity.this, CChongLoginActivity40.class);
                    return;
                }
                NV.startActivity(UserPageActivity.this, FamilyChatDetailActivity.class, "mobile", UserPageActivity.this.mUserCodeStr, "nickname", mNicknameStr, "userface", UserPageActivity.this.mUserFaceStr, "relation", "");
            }
        });

        initNoticeBtn(mbFun);

        // Compares against the viewer's UserCode. INVISIBLE rather than GONE keeps the header
        // layout from shifting.
        if (BloodApp.getInstance().getCCUser().UserCode.equals(mUserCodeStr))// 如果是自己个人中心就隐藏加关注和消息
        {
            mBtnMsg.setVisibility(View.INVISIBLE);
            mBtnNotice.setVisibility(View.INVISIBLE);
        }
        else
        {
            mBtnMsg.setVisibility(View.VISIBLE);
            mBtnNotice.setVisibility(View.VISIBLE);
        }

      
    }

    /**
     * Priority is an explicit tab ID first, then tab 1 for users with gifts, then tab 0. Calling
     * onPageSelected directly styles the tab row even when the pager already sits on that page and
     * so reports no change.
     */
    private void setDefTab()
    {
        if (mTabID >= 0)
        {
            onPageSelected(mTabID);
            this.mViewPager.setCurrentItem(mTabID);
        }
        else
        {
            if (mbHasGift)
            {
                onPageSelected(1);
                this.mViewPager.setCurrentItem(1);
            }
            else
            {
                onPageSelected(0);
                this.mViewPager.setCurrentItem(0);
            }
        }

    }

    /**
     * An empty count shows "0". The listener reads the code and nickname when tapped, so the list
     * title uses the latest nickname.
     */
    private void setFunNumber(String strFunNum)
    {
        if (TextUtils.isEmpty(strFunNum))
            mFunNum.setText("0");
        else
            mFunNum.setText(strFunNum);
        
        mLyFun.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NV.startActivity(UserPageActivity.this, UserPageNoticeListActivity.class, "user_id", mUserCodeStr, "type", "fun", "title",
                        getString(R.string.cc_userpage_funs)+" - "+TimeTextUtils.getDisplayName(mUserCodeStr, mNicknameStr));
                
            }});
    }

    /**
     * Same pattern as setFunNumber, opening the subscription list with type "notice".
     */
    private void setNoticeNumber(String strNoticeNum)
    {
        if (TextUtils.isEmpty(strNoticeNum))
            mNoticeNum.setText("0");
        else
            mNoticeNum.setText(strNoticeNum);
        
        mLyNotice.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NV.startActivity(UserPageActivity.this, UserPageNoticeListActivity.class, "user_id", mUserCodeStr, "type", "notice", "title",
                        getString(R.string.cc_userpage_subscribe)+" - "+TimeTextUtils.getDisplayName(mUserCodeStr, mNicknameStr));
                
            }});
    }

    /**
     * Asks the server for the profiled user's details on behalf of the current viewer. The reply
     * overwrites the cached fields, and both the header and the default tab are re-applied.
     */
    private void tryGetUserInfo()
    {
        if (TextUtils.isEmpty(this.mUserCodeStr))
            return;

        String api = "http://www.app.example/api/do_userpage.php?Action=getUserInfo&username=";
        
        api = api + BloodApp.getInstance().getCCUser().Username;
        api += "&user_id=";
        api += this.mUserCodeStr;
        
        UserInfoRequest request = new UserInfoRequest(api,new Callback() {
            
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, Result result) {
                try
                {
                    UserInfoResult data = (UserInfoResult) (result.getData());
                    mUserFaceStr = data.userface;
                    mNicknameStr = data.nickname;
                    mUserFaceStr = data.userface;
                    strFunNum = data.fun_num;
                    strNoticeNum = data.notice_num;
                    mbFun = data.is_fun;
                    mCoinValue = data.coin_num;
                    mbHasGift = data.is_gift;

                    // The default tab is re-applied only if the pager is still on the starting
                    // page. For example, with no tab ID the viewer is still on page 0, and a reply
                    // with is_gift true moves them to tab 1. A viewer who already switched to page
                    // 3 stays there.
                    int nDefIdx = mTabID >= 0 ? mTabID : 0;
                    resetUserHeaderInfo();
                    if (mViewPager.getCurrentItem() == nDefIdx)
                        setDefTab();

                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
                
            }
        });
        getScheduler().sendOperation(request);
    }

    /**
     * Order matters. The tab buttons are created before setDefTab, because onPageSelected indexes
     * them. The header is painted from the defaults before the request goes out, so the page is
     * complete even if the reply never arrives.
     */
    @Override
    public void onContinueCreate(Bundle savedInstanceState)
    {
        super.onContinueCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);//top bar
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        StatusBarUtils.immersive(this);
        StatusBarUtils.setPaddingSmart(this, toolbar);

        final View parallax = findViewById(R.id.parallax);
        final View buttonBar = findViewById(R.id.buttonBarLayout);
        final NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        // Fades in the button bar and the toolbar color over the first 170dp of scroll and moves
        // the parallax view up by the same amount. For example, with a threshold of 510px and a
        // scroll of 255, the bar alpha is 0.5 and the toolbar alpha byte is 255*255/510 = 127.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            int lastScrollY = 0;
            int threshold = DensityUtils.dp2px(170f);
            // Masks off the alpha byte so the scroll handler can OR in its own computed alpha.
            int colorValue = (ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark)) & 0x00ffffff;
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Updates run only while the previous position was below the threshold. Once the
                // bar is fully shown, further scrolling leaves it alone until the page comes back
                // under.
                if (lastScrollY < threshold) {
                    scrollY = Math.min(threshold, scrollY);
                    mScrollY = scrollY > threshold ? threshold : scrollY;//临界值判断
                    buttonBar.setAlpha(1f * mScrollY / threshold);
                    toolbar.setBackgroundColor(((255 * mScrollY / threshold) << 24) | colorValue);
                    parallax.setTranslationY(mOffset - mScrollY);//Parallax向上移动,这里mOffset为初始位置0,如果要做别的效果就需要增减这个值
                }
                lastScrollY = scrollY;
            }
        });
        // Matches the look at scroll position 0 before any scroll event has fired.
        buttonBar.setAlpha(0f);
        toolbar.setBackgroundColor(Color.TRANSPARENT);

        initTitleTabs();
        this.mTabButtons = new TextView[this.mTabs.size()];
        this.mAdapter = new TabPagerAdapter(getSupportFragmentManager());
        this.mAdapter.setTabs(this.mTabs);
        this.mViewPager.setAdapter(this.mAdapter);
        this.mViewPager.setOnPageChangeListener(this);
        LinearLayout tabsLayout = (LinearLayout) findViewById(R.id.userpage_layout_tabs);

        for (int i = 0; i < this.mTabs.size(); i++) {
            // Inflated without a parent, so explicit layout params are set. The tag stores the tab
            // index that the click listener reads back.
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.view_tab_head_first_white, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

            tab.setText(this.mTabs.get(i).getName());
            tab.setLayoutParams(lp);
            tabsLayout.addView(tab);
            this.mTabButtons[i] = tab;
            tab.setTag(Integer.valueOf(i));
            tab.setOnClickListener(this.mOnNewsTabClickListener);
        }

        resetUserHeaderInfo();
        setDefTab();

        tryGetUserInfo();

        // The menu variant is chosen from mbFun at tap time. The msg and attention items trigger
        // the header buttons through callOnClick, so they share the login checks and the confirm
        // dialog.
        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //创建弹出式菜单对象
                PopupMenu popup = new PopupMenu(UserPageActivity.this, v);//第一个参数是上下文对象，第二个参数是与该菜单绑定的视图
                //获取菜单填充器
                MenuInflater inflater = popup.getMenuInflater();
                //填充菜单
                if (mbFun)
                {
                    inflater.inflate(R.menu.menu_user_page_2, popup.getMenu());
                }
                else {
                    inflater.inflate(R.menu.menu_user_page, popup.getMenu());
                }
                //绑定菜单项的点击事件
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId())
                        {
                            case R.id.accusation:
                                NV.startActivity(UserPageActivity.this, AccusationActivity.class);
                                break;
                            case R.id.msg:
                                mBtnMsg.callOnClick();
                                break;
                            case R.id.attention:
                                mBtnNotice.callOnClick();
                                break;
                        }
                        return false;
                    }
                });
                //显示
                popup.show();
            }
        });

     

    }

    /**
     * Moves the pager to the index stored in the tab's tag. The pager then calls onPageSelected.
     * Any exception, such as a missing tag, is swallowed.
     */
    public View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            try {
                mViewPager.setCurrentItem((Integer) v.getTag());
            } catch (Exception e)
            {}
        }
    };

    /**
     * Highlights and disables the selected button, resets the others and scrolls the strip so the
     * selected button is fully visible. It then shows the post button only on the viewer's own
     * timeline tab.
     */
    public void onPageSelected(int nPageIdx)
    {
        for (int j = 0; j < mTabButtons.length; j++) {
            if (nPageIdx == j) {
                mTabButtons[j].setTextColor(getResources().getColor(R.color.hdc_hdch_purple));
                mTabButtons[j].setBackgroundResource(R.drawable.tabbutton_red_bkg_long_selected);
                mTabButtons[j].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_larger));
                mTabButtons[j].setEnabled(false);
            } else {
                mTabButtons[j].setTextColor(getResources().getColor(R.color.text_gray));
                mTabButtons[j].setBackgroundColor(getResources().getColor(R.color.transparent1));
                mTabButtons[j].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_large));
                mTabButtons[j].setEnabled(true);
            }
        }

        // For example, with scrollX 0, a width of 300 and the button's right edge at 360,
        // scrollBy(60) brings the edge into view. With the left edge at 40 and scrollX 100, the
        // other branch calls scrollBy(-60).
        if (mTabButtons[nPageIdx].getRight() > (mScrollLayoutView.getScrollX() + mScrollLayoutView.getWidth())) {
            mScrollLayoutView.scrollBy(-(mScrollLayoutView.getScrollX() + mScrollLayoutView.getWidth() - mTabButtons[nPageIdx].getRight()), 0);
        }
        else  if (mTabButtons[nPageIdx].getLeft() < mScrollLayoutView.getScrollX()) {
            mScrollLayoutView.scrollBy(mTabButtons[nPageIdx].getLeft() - mScrollLayoutView.getScrollX(), 0);
        }

        mSelIdx = nPageIdx;

        UserInfo user = BloodApp.getInstance().getCCUser();

        // The page counts as the viewer's own when the code matches either their UserCode or their
        // Username.
        if(2 == mSelIdx && ( mUserCodeStr.equals(user.UserCode) || mUserCodeStr.equals(user.Username)))
        {
            post_news_btn.setVisibility(View.VISIBLE);

            post_news_btn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    NV.startActivity(UserPageActivity.this, BBSStartPostActivity.class);
                }
            });

        }
        else
        {
            post_news_btn.setVisibility(View.GONE);
        }

    }


    /**
     * Required by the page-change listener interface. Partial scrolls need no tab update.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
}
