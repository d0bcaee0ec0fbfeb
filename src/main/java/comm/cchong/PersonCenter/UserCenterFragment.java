/*
 * Drives the user-center screen. initView wires each tappable row of the layout to a destination
 * screen or dialog once, and onResume calls reloadData so that per-user state is refreshed every
 * time the screen comes back. reloadData rebinds the rows whose launch extras depend on the
 * current user, switches between the logged-in and logged-out header, and updates the upgrade row.
 * It also sends two asynchronous requests through the fragment's scheduler, whose callbacks fill
 * in counters and the invite code. All of these steps read the current user from the BloodApp
 * singleton and find views through mRootView, so initView must run before any of them.
 */
package comm.cchong.PersonCenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.Modules.CoinModule.CoinIncListActivity;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.Common.BaseFragment.CCCheckNetworkFragment;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.DataRecorder.DataRecorderActivity;
import comm.cchong.DataRecorder.MPChart.HistoryGrapActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.HealthPlan.HealthPlanActivity;
import comm.cchong.MainPage.BandGuideDialogFragment;
import comm.cchong.MainPage.CpuNewsActivity;
import comm.cchong.MainPage.InviteGiftActivity;
import comm.cchong.MainPage.UpdateService;
import comm.cchong.Measure.BodyWaveActivity;
import comm.cchong.PersonCenter.Account.AddDetailInfoActivity;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;
import comm.cchong.PersonCenter.Family.FamilyProfileInfoActivity40;
import comm.cchong.PersonCenter.MyMsg.UserMsgActivity;
import comm.cchong.PersonCenter.MyTopic.UserTopicActivity;
import comm.cchong.PersonCenter.UserPage.UserPageNoticeListActivity;
import comm.cchong.discovery.UserPageActivity;
import comm.cchong.store.OrderListActivity;
import comm.cchong.store.StoreGridActivity;

import app.media.upload.BaseApiRequest;
import app.common.helper.AppInstallUtils;
import app.common.helper.ClickNavigator;
import app.share2.InviteCodeRequest;
import app.coin.PermissionHelper;
import app.user.NoticeStatusRequest;
import app.net.UserInfo;

@ContentView(id = R.layout.fragment_user_center)
public class UserCenterFragment extends CCCheckNetworkFragment {

    /**
     * Root view handed to initView. Every view lookup here and in the request callbacks goes
     * through it, so it is null until initView has run.
     */
    public View mRootView = null;

    @Override
    public void initView(View v) {
        super.initView(v);
        mRootView = v;

        // These bindings are made once per view creation. Rows whose extras depend on the current
        // user are bound in reloadData instead, because those extras change when the user does.
        ClickNavigator.bindClick(getActivity(), mRootView, R.id.btn_login_register, CChongLoginActivity40.class);

        ClickNavigator.bindClick(getActivity(), mRootView, R.id.user_coin_number, CoinIncListActivity.class);
        ClickNavigator.bindClick(getActivity(), mRootView, R.id.user_coin_duiba, StoreGridActivity.class);

        // The settings button and the more-settings row open the same screen.
        ClickNavigator.bindClick(getActivity(), mRootView, R.id.btn_goto_setting, SettingsActivity.class);
        ClickNavigator.bindClick(getActivity(), mRootView, R.id.user_more_setting, SettingsActivity.class);
        ClickNavigator.bindClick(getActivity(), mRootView, R.id.user_service_feedback, SuggestionActivity.class);

        // 关键词审核时隐藏Tuia广告
        if(BloodApp.getInstance().isKeyVersionChecking()) {
            mRootView.findViewById(R.id.user_task_tuia).setVisibility(View.INVISIBLE);
        } else {
            ClickNavigator.bindClick(getActivity(), mRootView, R.id.user_task_tuia, CommonWebViewActivity40.class, "z666", false, "z5", BloodApp.getInstance().mTemai.task_tuia_url, "z6", "幸运大抽奖");
        }

        ClickNavigator.bindClick(getActivity(), mRootView, R.id.user_fast_check, BodyWaveActivity.class);
        ClickNavigator.bindClick(getActivity(), mRootView, R.id.user_fast_workout, HealthPlanActivity.class);
        ClickNavigator.bindClick(getActivity(), mRootView, R.id.user_fast_news, CpuNewsActivity.class);

        ClickNavigator.bindClick(getActivity(), mRootView, R.id.user_service_date, DataRecorderActivity.class);
        ClickNavigator.bindClick(getActivity(), mRootView, R.id.user_more_invite, InviteGiftActivity.class);
        // The invite row and the invite button both open the same screen.
        ClickNavigator.bindClick(getActivity(), mRootView, R.id.btn_goto_invite, InviteGiftActivity.class);

        // Tapping the avatar or the nickname leads to the same detail-info editor.
        ClickNavigator.bindClickRequiringLogin(getActivity(), mRootView, R.id.user_info_avatar, AddDetailInfoActivity.class);
        ClickNavigator.bindClickRequiringLogin(getActivity(), mRootView, R.id.user_info_nickname, AddDetailInfoActivity.class);

        ClickNavigator.bindClickRequiringLogin(getActivity(), mRootView, R.id.user_service_family, FamilyProfileInfoActivity40.class);
        ClickNavigator.bindClickRequiringLogin(getActivity(), mRootView, R.id.user_service_community, UserTopicActivity.class);
        ClickNavigator.bindClickRequiringLogin(getActivity(), mRootView, R.id.user_service_msg, UserMsgActivity.class);    // 群组留言

        ClickNavigator.bindClickRequiringLogin(getActivity(), mRootView, R.id.user_order_duiba, OrderListActivity.class); // 用户订单
        // The report row calls a static helper on the history screen instead of a class binding,
        // so that helper builds the launch itself.
        mRootView.findViewById(R.id.user_service_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_MeasureData(getActivity());
            }
        });

        // TryGotoBandModule decides only at tap time whether a band app can be opened, so an
        // install made later is picked up without rebinding.
        mRootView.findViewById(R.id.user_service_band).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TryGotoBandModule();
            }
        });
        // 微信公众号二维码添加
        mRootView.findViewById(R.id.user_more_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddWeChatFragment fragment = new AddWeChatFragment();
                showDialog(fragment, "addWechat");
            }
        });
        // 好评
        mRootView.findViewById(R.id.user_more_recomend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInstallUtils.openAppInMarket_IfUpdate(getActivity());
            }
        });

        mRootView.findViewById(R.id.user_more_recomend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInstallUtils.openAppInMarket_IfUpdate(getActivity());
            }
        });

        // The band row's visibility follows isBandFuncVisible. INVISIBLE hides the row but still
        // reserves its space in the layout.
        if (BloodApp.getInstance().isBandFuncVisible()) {
            mRootView.findViewById(R.id.user_service_band).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.user_service_band).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Tag under which the band guide dialog is shown.
     */
    public String mBandPermissionDialogId = "band_permission";

    /**
     * Returns early when the fragment is detached, because both startActivity and showDialog need
     * an attached host. A non-null intent from getBandActiviy is started directly. A null intent
     * shows a guide dialog that cannot be cancelled, and only a button click with which == 0
     * starts a fast APK download from a fixed address. Any other button value does nothing here.
     */
    private void TryGotoBandModule() {
        if(!isAdded() || getActivity() == null)
            return;

        Intent intent = AppInstallUtils.getBandActiviy(getContext());
        if(intent != null) {
            startActivity(intent);
        } else {
            BandGuideDialogFragment dialog = new BandGuideDialogFragment();
            dialog.setCanCancel(false);
            dialog.setActivity(getActivity());
            dialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        AppInstallUtils.downloadApkFileFast(getActivity(), "http://dl.vendorfiles.example/band.apk");
                    }
                }
            });
            showDialog(dialog, mBandPermissionDialogId);
        }
    }

    /**
     * Appends key without escaping to a fixed prefix that is already percent-encoded, then tries
     * to start the resulting deep link. The key must therefore contain no characters that need
     * escaping. Returns true when an activity accepted the intent and false when startActivity
     * throws.
     */
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    /**
     * 查询用户中心需要的消息状态
     */
    private void getUsercenterStatus() {
        // The username goes through Uri.encode so that characters such as spaces or & cannot break
        // the query string.
        UserInfo user = BloodApp.getInstance().getCCUser();
        String url = "http://www.vendorsite.example/api/do_version.php?Action=getUserCenterStatusWithoutVersion&username=" + Uri.encode(user.Username);
        NoticeStatusRequest op = new NoticeStatusRequest(url, new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {

                try {
                    // The callback runs later, after the request finishes, so it looks the views
                    // up again at that moment instead of holding references from before the send.
                    NoticeStatusRequest.NoticeStatusResult resultData = (NoticeStatusRequest.NoticeStatusResult) result.getData();
                    View user_service_msg_status = mRootView.findViewById(R.id.user_service_msg_status);
                    TextView post_num = (TextView) mRootView.findViewById(R.id.post_num);
                    TextView notice_num = (TextView) mRootView.findViewById(R.id.notice_num);
                    TextView fun_num = (TextView) mRootView.findViewById(R.id.fun_num);
                    TextView coin_num = (TextView) mRootView.findViewById(R.id.coin_num);

                    // The new-message badge switches between VISIBLE and INVISIBLE. Appending ""
                    // turns each count into text; if a count is an int, this avoids the
                    // setText(int) overload, which treats its argument as a resource id.
                    user_service_msg_status.setVisibility(resultData.hasNewMsg ? View.VISIBLE : View.INVISIBLE);
                    fun_num.setText(resultData.funsNum + "");
                    notice_num.setText(resultData.noticeNum + "");
                    post_num.setText(resultData.postNum + "");
                    // The balance keeps the larger of the local and server values and saves it
                    // back with setCCUser. Example: local 120 and server 100 keep 120; local 120
                    // and server 150 give 150. With an empty username, the coin label shows the
                    // plain coin string instead of a number.
                    if (!TextUtils.isEmpty(user.Username)) {
                        user.Coin = Math.max(user.Coin, resultData.coinNum);
                        BloodApp.getInstance().setCCUser(user);
                        coin_num.setText(user.Coin + "");
                    } else {
                        coin_num.setText(getString(R.string.coin));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
            }
        });
        getScheduler().sendOperation(op);

    }

    /**
     * Called on every resume. It first rebinds four rows with the current UserCode as an extra, so
     * a user change since the last visit is reflected. The profile rows pass "tabID" 2; the list
     * rows pass a "type" of notice or fun with a matching title. The inner try lets the status
     * request, the version row and the invite code still run if the header update throws. The
     * outer try keeps any failure from escaping onResume.
     */
    private void reloadData() {
        try {
            ClickNavigator.bindClickRequiringLogin(getActivity(), mRootView, R.id.user_service_page, UserPageActivity.class, "user_code", BloodApp.getInstance().getCCUser().UserCode, "tabID", 2);
            ClickNavigator.bindClickRequiringLogin(getActivity(), mRootView, R.id.ly_post, UserPageActivity.class, "user_code", BloodApp.getInstance().getCCUser().UserCode, "tabID", 2);
            ClickNavigator.bindClickRequiringLogin(getActivity(), mRootView, R.id.ly_notice, UserPageNoticeListActivity.class, "user_id", BloodApp.getInstance().getCCUser().UserCode, "type", "notice", "title", getString(R.string.cc_userpage_subscribe));
            ClickNavigator.bindClickRequiringLogin(getActivity(), mRootView, R.id.ly_fun, UserPageNoticeListActivity.class, "user_id", BloodApp.getInstance().getCCUser().UserCode, "type", "fun", "title", getString(R.string.cc_userpage_funs));

            try {
                showLoginView();
            } catch (Exception e) {
                e.printStackTrace();
            }
            getUsercenterStatus();
            updateVersionBtn();
            tryGetInviteCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the request when there is no username. Only a status of exactly "success" writes the
     * code into txt_invite_code. Any other status, a bad reply or a failed request leaves the text
     * unchanged.
     */
    private void tryGetInviteCode() {
        if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
            return;
        }
        InviteCodeRequest op = new InviteCodeRequest(new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                try {
                    InviteCodeRequest.InviteCodeResult codeResult = (InviteCodeRequest.InviteCodeResult) result.getData();
                    if ("success".equals(codeResult.status)) {
                        TextView txt_code = (TextView) mRootView.findViewById(R.id.txt_invite_code);
                        txt_code.setText(codeResult.invite_code);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
            }
        });
        getScheduler().sendOperation(op);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than in initView picks up logins, logouts and version flags that
        // changed while another screen was on top.
        reloadData();
    }

    /**
     * An empty Username counts as logged out: the logged-in block becomes GONE and the empty block
     * is shown. Otherwise the nickname is chosen by Type. For "sina", "qq" and "weixin", an empty
     * Nickname falls back to that type's logged-in string; other types use Nickname as it is.
     * Example: Type "qq" with Nickname "" shows the qq fallback string.
     */
    public void showLoginView() {
        final View user_center_info_logged = mRootView.findViewById(R.id.user_center_info_logged);
        final View user_center_info_empty = mRootView.findViewById(R.id.user_center_info_empty);

        if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
            user_center_info_logged.setVisibility(View.GONE);
            user_center_info_empty.setVisibility(View.VISIBLE);
        } else {
            user_center_info_logged.setVisibility(View.VISIBLE);
            user_center_info_empty.setVisibility(View.GONE);

            UserInfo user = BloodApp.getInstance().getCCUser();

            TextView user_info_txt_nick_name = (TextView) mRootView.findViewById(R.id.user_info_nickname);
            WebImageView icon_btn_photo_big = (WebImageView) mRootView.findViewById(R.id.user_info_avatar);

            String nick_name = "";
            if (user.Type.equals("sina")) {
                if (TextUtils.isEmpty(user.Nickname)) {
                    nick_name = getText(R.string.logged_in_by_sina).toString();
                } else {
                    nick_name = user.Nickname;
                }
            } else if (user.Type.equals("qq")) {
                if (TextUtils.isEmpty(user.Nickname)) {
                    nick_name = getText(R.string.logged_in_by_qq).toString();
                } else {
                    nick_name = user.Nickname;
                }
            } else if (user.Type.equals("weixin")) {
                if (TextUtils.isEmpty(user.Nickname)) {
                    nick_name = getText(R.string.logged_in_by_wechat).toString();
                } else {
                    nick_name = user.Nickname;
                }
            } else {
                nick_name = user.Nickname;
            }
            // A nickname that is still empty, possible only for other login types, is replaced by
            // the generic no-nickname text.
            if (TextUtils.isEmpty(nick_name)) {
                user_info_txt_nick_name.setText(getString(R.string.usercenter_no_nickname));
            } else {
                user_info_txt_nick_name.setText(nick_name);
            }

            // A usable photo URL is loaded from the web when present. Otherwise a type-specific
            // icon is chosen; an empty or unrecognised Type leaves the image view as it was.
            if (!TextUtils.isEmpty(user.getUsablePhoto())) {
                icon_btn_photo_big.setImageURL(user.getUsablePhoto(), getActivity());

            } else {
                if (TextUtils.isEmpty(user.Username)) {
                    icon_btn_photo_big.setImageResource(R.drawable.icon_default_user_photo);
                } else {
                    if (!TextUtils.isEmpty(user.Type)) {
                        if ("sina".equals(user.Type)) {
                            icon_btn_photo_big.setImageResource(R.drawable.share_icon_weibo);
                        } else if ("qq".equals(user.Type)) {
                            icon_btn_photo_big.setImageResource(R.drawable.share_icon_qq);
                        } else if ("weixin".equals(user.Type))
                            icon_btn_photo_big.setImageResource(R.drawable.share_icon_wx);
                    }
                }
            }
        }
    }

    /**
     * Shows the upgrade row only while hasNewVersion is set, with LatestVersion appended to the
     * label. A tap takes one of three branches. If UpdatePkg is non-empty and differs from this
     * app's own package, that package is opened in the market. Otherwise, if UpdateUrl is set,
     * UpdateService downloads it directly. Otherwise the website is opened for users where
     * isRPCUser is true, and this app's market page for everyone else. Example: UpdatePkg equal to
     * the app's own package with UpdateUrl set leads to the direct download.
     */
    private void updateVersionBtn() {
        View btn_layout_update = mRootView.findViewById(R.id.user_center_layout_update);
        if (BloodApp.getInstance().hasNewVersion) {
            TextView updateText = (TextView) mRootView.findViewById(R.id.user_center_text_view_update);
            btn_layout_update.setVisibility(View.VISIBLE);
            updateText.setText(getString(R.string.cc_setting_upgrade_to_latest) + " " + BloodApp.getInstance().LatestVersion);
            btn_layout_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String updateUrl = BloodApp.getInstance().UpdateUrl;
                    String updatePkg = BloodApp.getInstance().UpdatePkg;
                    if (!TextUtils.isEmpty(updatePkg) && !getActivity().getPackageName().equals(updatePkg)) { // 有市场
                        AppInstallUtils.openAppInMarket(getActivity(), updatePkg);
                    } else if (!TextUtils.isEmpty(updateUrl)) { // 直接下载
                        // When the storage permission check returns false the tap ends here;
                        // nothing retries it, so the download starts only on a later tap after
                        // permission is granted.
                        if(!PermissionHelper.hasReadWritePermission(getActivity(), "下载并安装APK安装包，需要开启存储权限的授权", "下载并安装APK安装包，需要开启存储权限的授权"))
                            return;
                        // UpdateService receives the URL, this app's package name and the target
                        // version as intent extras.
                        Intent serviceIntent = new Intent(getActivity(), UpdateService.class);
                        serviceIntent.putExtra("url", updateUrl);
                        serviceIntent.putExtra("package", getActivity().getPackageName());
                        serviceIntent.putExtra("version", BloodApp.getInstance().LatestVersion);
                        getActivity().startService(serviceIntent);
                    } else { // 官网
                        if (BloodApp.getInstance().isRPCUser()) {
                            Intent myIntent = new Intent(Intent.ACTION_VIEW);
                            myIntent.setData(Uri.parse("http://www.vendorsite.example/"));
                            startActivity(myIntent);
                            return;
                        }
                        AppInstallUtils.openAppInMarket(getActivity());
                    }
                }
            });

        } else {
            // GONE hides the row and also removes its space when no newer version is known.
            btn_layout_update.setVisibility(View.GONE);
        }
    }
}
