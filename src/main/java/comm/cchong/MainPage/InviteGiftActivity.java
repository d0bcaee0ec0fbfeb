/*
 * Invite screen with three tabs in a pager and four share buttons that send the current invite
 * code. onContinueCreate fills mTabs, sizes mTabButtons from it, builds the pager and labels, then
 * wires the share buttons. For a logged-in user, each onResume requests the invite code and stores
 * it in mInviteCode. All four share handlers read that field when clicked, so a share before the
 * reply arrives uses the initial empty code.
 */
package comm.cchong.MainPage;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCDoctorNetworkActivity40;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.MainPage.Coin.InviteCardActivity;
import comm.cchong.MainPage.Coin.InviteFriendFragment;
import comm.cchong.MainPage.Coin.InviteGiftFragment;
import comm.cchong.MainPage.Coin.TopGroupFragment;
import comm.cchong.PersonCenter.Share.CChongInviteDialog;

import app.news2.NewsItem;
import app.media.upload.BaseApiRequest;
import app.coin.PermissionHelper;
import app.share2.InviteCodeRequest;
import app.share3.ShareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@ContentView(id = R.layout.activity_invite_gift)
public class InviteGiftActivity extends CCDoctorNetworkActivity40 implements ViewPager.OnPageChangeListener {

    /**
     * One label per tab, indexed like the pager positions.
     */
    public TextView[] mTabButtons = null;

    public int mSelIdx = -1;

    @ViewBinding(id = R.id.measure_viewpager)
    public ViewPager mViewPager;
    public ArrayList<NewsItem> mTabs;

    /**
     * Replaced only by a successful InviteCodeRequest reply.
     */
    public String mInviteCode = "";

    @ViewBinding(id = R.id.dialog_dau_share_wx)
    public View dialog_dau_share_wx;
    @ViewBinding(id = R.id.dialog_dau_share_wx_timeline)
    public View dialog_dau_share_wx_timeline;
    @ViewBinding(id = R.id.dialog_dau_share_qq_msg)
    public View dialog_dau_share_qq_msg;
    @ViewBinding(id = R.id.dialog_dau_share_qrcode)
    public View dialog_dau_share_qrcode;

    /**
     * Tab type keys; InviteTabAdapter maps each key to its fragment, so the tabs and the map must
     * use the same keys.
     */
    public final String STR_TAB_0 = "STR_TAB_0";
    public final String STR_TAB_1 = "STR_TAB_1";
    public final String STR_TAB_2 = "STR_TAB_2";

    public boolean useDefaultActionBar() {
        return false;
    }

    private void initTitleTabs() {
        mTabs = new ArrayList<NewsItem>();

        // This order sets both the label order and the pager positions.
        mTabs.add(new NewsItem(STR_TAB_0, "邀请好友"));
        mTabs.add(new NewsItem(STR_TAB_1, "我的邀请"));
        mTabs.add(new NewsItem(STR_TAB_2, "邀请榜"));

    }



    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        // Keeps the screen on while this window is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initTitleTabs();

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Sized after initTitleTabs and before initView fills it.
        mTabButtons = new TextView[mTabs.size()];

        initView();

        dialog_dau_share_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareWechatFriend(InviteGiftActivity.this, CChongInviteDialog.get_invite_content(mInviteCode));

            }
        });
        dialog_dau_share_wx_timeline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing to the timeline needs storage access; when PermissionHelper reports it
                // missing, the click ends here.
                if(!PermissionHelper.hasReadWritePermission(InviteGiftActivity.this,"分享图片到微信好友圈，需要开启存储权限的授权","分享图片到微信好友圈，需要开启以下授权：")){
                    return;
                }
                CChongInviteDialog.gotoInviteTimeLine(InviteGiftActivity.this, mInviteCode, true);
            }
        });

        dialog_dau_share_qq_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareQQ(InviteGiftActivity.this, CChongInviteDialog.get_invite_content(mInviteCode));
            }
        });

        dialog_dau_share_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.startActivity(InviteGiftActivity.this, InviteCardActivity.class, "z13", mInviteCode);
            }
        });



    }

    public void initView() {

        // Labels get equal weight and full width, so the three tabs share the header evenly and no
        // scrolling is needed.
        InviteTabAdapter adapter = new InviteTabAdapter(getSupportFragmentManager());
        adapter.setTabs(mTabs);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(this);

        LinearLayout headLayout = (LinearLayout) findViewById(R.id.msg_tabs_layout_tabs);

        for (int i = 0; i < mTabs.size(); i++) {
            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.view_tab_head_first_white, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.weight = 1;

            tv.setText(mTabs.get(i).getName());
            tv.setLayoutParams(lp);
            headLayout.addView(tv);

            mTabButtons[i] = tv;
            tv.setTag(Integer.valueOf(i));

            tv.setOnClickListener(mOnNewsTabClickListener);
        }

        // Called directly to give the first label its selected style before any page change is
        // reported.
        onPageSelected(0);

        int id = getIntent().getIntExtra("tabID", 0);
        // Only the optional tabID extra values 0 and 1 move the pager; a missing extra gives 0,
        // and any other value leaves the first tab.
        if (id >= 0 && id < 2) {
            mViewPager.setCurrentItem(id);
        }

    }

    /**
     * All three fragments are built once in the constructor and kept in a map by tab type; getItem
     * looks one up by the type of the tab at that position.
     */
    public class InviteTabAdapter extends FragmentPagerAdapter {

        public ArrayList<NewsItem> tabs;

        public Map<String, Fragment> fragments;

        public InviteTabAdapter(FragmentManager fm) {
            super(fm);

            fragments = new HashMap<>();

            fragments.put(STR_TAB_0, new InviteGiftFragment());
            fragments.put(STR_TAB_1, new InviteFriendFragment());

            TopGroupFragment inviteTopGroupFragment = new TopGroupFragment();
            // The leaderboard tab reuses TopGroupFragment in its invite mode.
            inviteTopGroupFragment.setMode(TopGroupFragment.MODE_INVITE);
            fragments.put(STR_TAB_2, inviteTopGroupFragment);

        }

        public void setTabs(ArrayList<NewsItem> tabs) {
            this.tabs = tabs;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragments.get(tabs.get(arg0).getType());
        }
    }

    public View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the tab index set in initView; unlike the index page, exceptions are
            // not caught here.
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
    public void onPageSelected(int selectIndex) {

        // Same styling rule as the index page, with a different unselected color and no strip
        // scrolling.
        for (int i = 0; i < mTabButtons.length; i++) {
            if (selectIndex == i) {
                mTabButtons[i].setTextColor(getResources().getColor(android.R.color.white));
                mTabButtons[i].setBackgroundResource(R.drawable.tabbutton_first_bkg_long_selected);
                mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_larger));
                mTabButtons[i].setEnabled(false);
            } else {
                mTabButtons[i].setTextColor(getResources().getColor(R.color.grouped_list_outer_border));
                mTabButtons[i].setBackgroundColor(getResources().getColor(R.color.transparent1));
                mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_large));
                mTabButtons[i].setEnabled(true);
            }
        }
        mSelIdx = selectIndex;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every permission result is forwarded to PermissionHelper.
        PermissionHelper.procRequestPermissionsResult(this,requestCode,grantResults);
    }

    private void tryGetInviteCode() {

        // Without a logged-in user name there is no code to fetch, and mInviteCode keeps its
        // value.
        if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
            return;
        }

        InviteCodeRequest inviteCodeRequest = new InviteCodeRequest(new BaseApiRequest.Callback() {

            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {

                try {
                    InviteCodeRequest.InviteCodeResult icr = (InviteCodeRequest.InviteCodeResult) result.getData();
                    // The code is stored only on a "success" status; failures and parse exceptions
                    // leave the previous code.
                    if ("success".equals(icr.status)) {
                        mInviteCode = icr.invite_code;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception ex) {

            }
        });

        getScheduler().sendOperation(inviteCodeRequest);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so a user who logs in while away gets a code when returning.
        tryGetInviteCode();
    }
}
