/*
 * Builds and shows the app's share UI, and also starts chat apps directly with share intents. A
 * flag from BloodApp.isUseSBShare() picks one of two paths in each builder. One path fills a
 * CChongShareDialog, or buttons already in the layout, with WeChat, WeChat timeline, Weibo, QZone
 * and QQ channels that all point at a generated share URL. The other path fills
 * CChongShareDialogEn, or icon slots, with the installed apps that accept a plain-text
 * ACTION_SEND, and adds a fixed store-links suffix to the text. Button clicks go through
 * checkAndShare, while shareQQ, shareWechatFriend and sharePictureToTimeLine skip the dialogs and
 * launch the target app's activity after an install check.
 */
package app.share3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCDoctorNetworkActivity40;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Utility.SNSUtils.SNSSimpleDialogFragment;
import comm.cchong.PersonCenter.Share.CChongInviteDialog;
import comm.cchong.PersonCenter.Share.CChongShareDialog;
import comm.cchong.PersonCenter.Share.CChongShareDialogEn;

import app.common.helper.AppFileUtils;
import app.common.helper.AppInstallUtils;
import app.share.QqShare;
import app.share.QzoneShare;
import app.share.ShareChannel;
import app.share.WeChatShare;
import app.share.WeiboShare;
import app.forum.TimeTextUtils;
import app.net.UserInfo;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

/**
 * Stateless holder of static helpers; every method takes the activity or context it works on, and
 * nothing is kept between calls.
 */
public class ShareUtils {

    /**
     * Shared click path for channel buttons: a null channel only shows the share-failed toast,
     * otherwise the channel shares and then cc_takeCoin runs for the activity.
     */
    public static void checkAndShare(final FragmentActivity a, ShareChannel s) {
        if (s == null) {
            Toast.makeText(a, a.getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
            return;
        }

        // cc_takeCoin runs only if share() returns without throwing, so a share that throws never
        // reaches it.
        s.share();
        SNSSimpleDialogFragment.cc_takeCoin(a);
    }

    /**
     * Overload for callers that hold only a Context: it forwards to the FragmentActivity version
     * and reuses the same strings for the second set of text arguments; a Context that is not a
     * FragmentActivity gets no dialog and no toast.
     */
    public static void initDlgWithURL_IMG(Context c, String platform_title, String platform_text,
                                          String platform_image, String link_text, String platform_link) {
        if (c instanceof FragmentActivity) {
            initDlgWithURL_IMG((FragmentActivity) c, platform_title, platform_text,
                    platform_image, link_text,
                    platform_link, platform_title, platform_image, platform_text, link_text);
        }
    }

    /**
     * Builds the share dialog that matches the current isUseSBShare() mode and shows it through
     * the activity; the platform_* strings feed one mode and the EnPlatform_* strings feed the
     * other.
     */
    public static void initDlg(final FragmentActivity a, final String platform_title, final String platform_text,
                               final String platform_image, final String EnPlatform_title, final String EnPlatform_text,
                               final String EnPlatform_image) {
        try {
            // The mode flag is read again on every call, so a change to it affects the next dialog
            // built.
            if (BloodApp.getInstance().isUseSBShare()) {
                CChongShareDialog mCChongShareDialog = new CChongShareDialog();
                mCChongShareDialog.setData(a);
                mCChongShareDialog.setDauTitle(platform_title);
                // A null user here throws inside the try, and the catch below turns that into the
                // share-failed toast.
                UserInfo userInfo = BloodApp.getInstance().getCCUser();
                StringBuilder sb = new StringBuilder();
                // Builds the URL that every platform below shares; each value is form-encoded, so
                // content "Hi there" becomes "content=Hi+there", followed by the username and
                // userphoto parameters.
                sb.append("http://www.share-host.example/share.php?content=");
                sb.append(URLEncoder.encode(platform_text));
                sb.append("&username=");
                sb.append(URLEncoder.encode(TimeTextUtils.getDisplayName(userInfo.Username, userInfo.Nickname)));
                sb.append("&userphoto=");
                sb.append(URLEncoder.encode(UserInfo.getUsablePhoto(userInfo.Photo)));
                String dauShareURL = sb.toString();
                // The WeChat, timeline, QZone and QQ entries all get the same dauShareURL and the
                // cc_share_default_image string; only Weibo uses its own default-image resource.
                mCChongShareDialog.setWeixinPlatform(platform_image,
                        platform_text,
                        a.getResources().getString(R.string.cc_share_default_image),
                        dauShareURL);
                mCChongShareDialog.setFriendsPlatform(platform_text, platform_text,
                        a.getResources().getString(R.string.cc_share_default_image),
                        dauShareURL);
                // Weibo reports its result through a callback, not a return value, so the result
                // toasts are made inside it.
                mCChongShareDialog.setWeiboPlatform(platform_text,
                        a.getResources().getString(R.string.cc_share_weibo_default_image),
                        new WeiboShare.ShareCallback() {
                            @Override
                            public void onWeiboShareFailed(final String msg) {
                                // The toast is posted to the UI thread, so it is shown there
                                // whichever thread reports the result; an empty message falls back
                                // to the generic share-failed text.
                                a.runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (TextUtils.isEmpty(msg)) {
                                            Toast.makeText(a, a.getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(a, msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onWeiboShareOK () {
                                a.runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(a, a.getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                // QZone and QQ get the same arguments, including the default image string passed
                // twice.
                mCChongShareDialog.setQZonePlatform(platform_image,
                        platform_text,
                        a.getResources().getString(R.string.cc_share_default_image),
                        dauShareURL,
                        a.getResources().getString(R.string.cc_share_default_image));
                mCChongShareDialog.setQQPlatform(platform_image,
                        platform_text,
                        a.getResources().getString(R.string.cc_share_default_image),
                        dauShareURL,
                        a.getResources().getString(R.string.cc_share_default_image));

                // The dialog is shown only through these two base activity types; for any other
                // activity the dialog is built but never shown.
                if (a instanceof CCSupportNetworkActivity) {
                    ((CCSupportNetworkActivity) a).showDialog(mCChongShareDialog, "DAUshare");
                } else if (a instanceof CCDoctorNetworkActivity40) {
                    ((CCDoctorNetworkActivity40) a).showDialog(mCChongShareDialog, "DAUshare");
                }
            } else {
                // This branch lists installed target apps and does not build a share URL.
                CChongShareDialogEn mCChongShareDialog = new CChongShareDialogEn();
                mCChongShareDialog.setData(a);
                // The fixed store-links text is appended straight onto EnPlatform_image with no
                // separator, so EnPlatform_image must end with its own newline or space for the
                // two parts to stay apart.
                mCChongShareDialog.setDauInfo(EnPlatform_title, EnPlatform_text, EnPlatform_image
                        + "Google Play: http://play.google.com/store/apps/details?id=comm.cchong.BloodAssistant\nApp Store: http://itunes.apple.com/us/app/icare-health-monitor-mobile/id1062204827");
                // The intent is never started; it only serves as a query for activities that
                // accept plain-text ACTION_SEND.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                PackageManager pm = a.getPackageManager();
                // Flags 0 means no extra match filtering, and the resulting list is passed as is
                // to the dialog, which builds its choices from it.
                List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
                mCChongShareDialog.setResolveData(resInfo);

                if (a instanceof CCSupportNetworkActivity) {
                    ((CCSupportNetworkActivity) a).showDialog(mCChongShareDialog, "DAUshare");
                } else if (a instanceof CCDoctorNetworkActivity40) {
                    ((CCDoctorNetworkActivity40) a).showDialog(mCChongShareDialog, "DAUshare");
                }
            }

        } catch (Exception e) {
            // Any exception while building or showing either dialog ends here, so the user sees
            // the share-failed toast and no dialog.
            Toast.makeText(a, a.getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works like initDlg, but the caller supplies the link for each mode instead of the generated
     * share URL, and no user information is read.
     */
    public static void initDlgWithURL_IMG(final FragmentActivity a, String platform_title,
                                          String platform_text,
                                          String platform_image,
                                          String link_text,
                                          String platform_link,
                                          String EnPlatform_title,
                                          String EnPlatform_text,
                                          String EnPlatform_image,
                                          String EnPlatform_link) {
        try {
            // In this mode platform_link takes the place that dauShareURL holds in initDlg, and
            // link_text fills the last slot of the WeChat and timeline entries.
            if (BloodApp.getInstance().isUseSBShare()) {
                CChongShareDialog mCChongShareDialog = new CChongShareDialog();
                mCChongShareDialog.setData(a);
                mCChongShareDialog.setDauTitle(platform_title);

                // The WeChat entry starts from platform_image while the timeline entry repeats
                // platform_text twice; apart from that, both get the same link arguments.
                mCChongShareDialog.setWeixinPlatform(platform_image, platform_text, platform_link, link_text);
                mCChongShareDialog.setFriendsPlatform(platform_text, platform_text, platform_link, link_text);
                // The Weibo callback matches the one in initDlg: both outcomes are posted to the
                // UI thread, and an empty failure message becomes the generic share-failed toast.
                mCChongShareDialog.setWeiboPlatform(platform_text, platform_link, new WeiboShare.ShareCallback() {
                    @Override
                    public void onWeiboShareFailed(final String msg) {
                        a.runOnUiThread(new Runnable() {
                            public void run() {
                                if (TextUtils.isEmpty(msg)) {
                                    Toast.makeText(a, a.getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(a, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void onWeiboShareOK() {
                        a.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(a, a.getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                // platform_link is passed twice to QZone and QQ, once in the third argument and
                // once in the last.
                mCChongShareDialog.setQZonePlatform(platform_image, platform_text, platform_link, link_text, platform_link);

                mCChongShareDialog.setQQPlatform(platform_image, platform_text, platform_link, link_text, platform_link);

                if (a instanceof CCSupportNetworkActivity) {
                    ((CCSupportNetworkActivity) a).showDialog(mCChongShareDialog, "DAUshare");
                } else if (a instanceof CCDoctorNetworkActivity40) {
                    ((CCDoctorNetworkActivity40) a).showDialog(mCChongShareDialog, "DAUshare");
                }
            } else {
                // The link is folded into the body text before the store suffix; for example, "Try
                // it\n" with link L becomes "Try it\nLink: L\n", and then the store-links text
                // follows.
                EnPlatform_image = EnPlatform_image + "Link: " + EnPlatform_link + "\n";
                CChongShareDialogEn mCChongShareDialog = new CChongShareDialogEn();
                mCChongShareDialog.setData(a);
                mCChongShareDialog.setDauInfo(EnPlatform_title, EnPlatform_text,
                        EnPlatform_image + "Google Play: http://play.google.com/store/apps/details?id=comm.cchong.BloodAssistant\nApp Store: http://itunes.apple.com/us/app/icare-health-monitor-mobile/id1062204827");
                // As in initDlg, the intent only drives the query for plain-text ACTION_SEND
                // receivers.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                PackageManager pm = a.getPackageManager();
                List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);

                mCChongShareDialog.setResolveData(resInfo);

                // The same rule applies: only the two base activity types can show the dialog.
                if (a instanceof CCSupportNetworkActivity) {
                    ((CCSupportNetworkActivity) a).showDialog(mCChongShareDialog, "DAUshare");
                } else if (a instanceof CCDoctorNetworkActivity40) {
                    ((CCDoctorNetworkActivity40) a).showDialog(mCChongShareDialog, "DAUshare");
                }
            }

        } catch (Exception e) {
            // Building or showing either dialog reports failure only through this toast.
            Toast.makeText(a, a.getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Shows CChongInviteDialog with the given yaoqingma under the same "DAUshare" tag; any
     * exception is caught and dropped with no toast.
     */
    public static void initInviteDlg(FragmentActivity a, String yaoqingma) {
        try {
            CChongInviteDialog mCChongInviteDialog = new CChongInviteDialog();

            mCChongInviteDialog.setData(a);
            mCChongInviteDialog.setInviteCode(yaoqingma);
            // For an activity of neither base type the invite dialog is never shown.
            if (a instanceof CCSupportNetworkActivity) {
                ((CCSupportNetworkActivity) a).showDialog(mCChongInviteDialog, "DAUshare");
            } else if (a instanceof CCDoctorNetworkActivity40) {
                ((CCDoctorNetworkActivity40) a).showDialog(mCChongInviteDialog, "DAUshare");
            }
        } catch (Exception e) {

        }
    }

    /**
     * 初始化分享按钮
     */
    @SuppressWarnings("deprecation")
    public static void initLayout(final FragmentActivity activity, final String platform_title, final String link_text,
                                  final String platform_text,
                                  final String platform_image) {
        // Unlike the init* methods, this one wires share controls that already exist in the
        // activity's layout, so the activity must contain both button groups and every view id
        // used below.
        try {
            // Exactly one of the two button groups is made visible, and it always matches the
            // current mode.
            if (!BloodApp.getInstance().isUseSBShare()) {
                activity.findViewById(R.id.dialog_dau_choice_buttons_google).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.dialog_dau_choice_buttons_rpc).setVisibility(View.GONE);
                // This text is passed as the second body on each icon click and is made of
                // platform_image followed by the fixed store-links text.
                final String Genplatform_text = platform_image + "Google Play: http://play.google.com/store/apps/details?id=comm.cchong.BloodAssistant\nApp Store: http://itunes.apple.com/us/app/icare-health-monitor-mobile/id1062204827";
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                PackageManager pm = activity.getPackageManager();
                final String share = activity.getString(R.string.share);
                // Twenty icon slots in layout order; app i in the list goes into slot i.
                int[] id = {R.id.dialog_dau_share_img_1, R.id.dialog_dau_share_img_2, R.id.dialog_dau_share_img_3,
                        R.id.dialog_dau_share_img_4, R.id.dialog_dau_share_img_5,
                        R.id.dialog_dau_share_img_6, R.id.dialog_dau_share_img_7, R.id.dialog_dau_share_img_8,
                        R.id.dialog_dau_share_img_9, R.id.dialog_dau_share_img_10, R.id.dialog_dau_share_img_11,
                        R.id.dialog_dau_share_img_12, R.id.dialog_dau_share_img_13, R.id.dialog_dau_share_img_14,
                        R.id.dialog_dau_share_img_15, R.id.dialog_dau_share_img_16, R.id.dialog_dau_share_img_17,
                        R.id.dialog_dau_share_img_18, R.id.dialog_dau_share_img_19, R.id.dialog_dau_share_img_20};
                // Every slot is hidden first, so slots beyond the number of apps found stay
                // hidden.
                for (int i = 0; i < 20; i++) {
                    View view = activity.findViewById(id[i]);
                    view.setVisibility(View.GONE);
                }
                // The query returns all activities that accept plain-text ACTION_SEND, in the
                // order the package manager gives.
                List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
                // The list is reduced with getkeyLenth and a limit of 20, the same as the number
                // of slots, before the loop indexes id[i].
                List<ResolveInfo> resInfo1 = CChongShareDialogEn.getkeyLenth(resInfo, 20);
                for (int i = 0; i < resInfo1.size(); i++) {
                    final ResolveInfo info = resInfo1.get(i);
                    // A null entry ends the loop, and the slots after it stay hidden.
                    if (info == null) break;
                    View view = activity.findViewById(id[i]);
                    view.setVisibility(View.VISIBLE);
                    ImageView img = (ImageView) view;
                    img.setImageDrawable(info.activityInfo.loadIcon(activity.getPackageManager()));
                    // Each listener holds its own final ResolveInfo, so a click passes that app's
                    // package and activity name, together with platform_text, the suffixed text
                    // and the share label, to cc_onShareIconClick.
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SNSSimpleDialogFragment.cc_onShareIconClick(activity, info.activityInfo.packageName, info.activityInfo.name,
                                    platform_text, Genplatform_text, share);
                        }
                    });
                }


            } else {
                // In this mode the fixed button set is used, and the five channels are built once
                // here before any click.
                activity.findViewById(R.id.dialog_dau_choice_buttons_rpc).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.dialog_dau_choice_buttons_google).setVisibility(View.GONE);
                UserInfo userInfo = BloodApp.getInstance().getCCUser();
                // Same URL shape as initDlg, but the content parameter comes from platform_title,
                // not the body text.
                StringBuilder sb = new StringBuilder();
                sb.append("http://www.share-host.example/share.php?content=");
                sb.append(URLEncoder.encode(platform_title));
                sb.append("&username=");
                sb.append(URLEncoder.encode(TimeTextUtils.getDisplayName(userInfo.Username, userInfo.Nickname)));
                sb.append("&userphoto=");
                sb.append(URLEncoder.encode(UserInfo.getUsablePhoto(userInfo.Photo)));

                String dauShareURL = sb.toString();
                // The two WeChat channels differ only in the first text argument and the trailing
                // 0 or 1; the friend button uses the first and the timeline button uses the
                // second.
                final WeChatShare mWeixinShare = new WeChatShare(activity, link_text, platform_title,
                        activity.getResources().getString(R.string.cc_share_default_image),
                        dauShareURL, 0);
                final WeChatShare mWeixinMomentShare = new WeChatShare(activity, platform_title, platform_title,
                        activity.getResources().getString(R.string.cc_share_default_image),
                        dauShareURL, 1);
                // QZone and QQ get identical arguments, with an empty string as the last argument.
                final QzoneShare mQZoneShare = new QzoneShare(activity, link_text,
                        platform_title,
                        activity.getResources().getString(R.string.cc_share_default_image),
                        dauShareURL,
                        "");
                final QqShare mQQShare = new QqShare(activity, link_text,
                        platform_title,
                        activity.getResources().getString(R.string.cc_share_default_image),
                        dauShareURL,
                        "");

                // The Weibo channel gets only the title and its own default-image resource; it
                // does not take the share URL.
                final WeiboShare mWeiboShare = new WeiboShare(activity,
                        platform_title,
                        activity.getResources().getString(R.string.cc_share_weibo_default_image));
                // Result toasts for Weibo are posted to the UI thread; an empty failure message
                // becomes the generic share-failed text.
                mWeiboShare.setCallback(new WeiboShare.ShareCallback() {
                    @Override
                    public void onWeiboShareFailed(final String msg) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (TextUtils.isEmpty(msg)) {
                                    Toast.makeText(activity, activity.getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void onWeiboShareOK() {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(activity, activity.getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

                // Each button calls checkAndShare with its prebuilt channel, so the channel's
                // share() is followed by cc_takeCoin.
                activity.findViewById(R.id.dialog_dau_share_wx).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {// 微信好友
                        // Only the two WeChat buttons check first whether WeChat is supported; if
                        // not, they show the no-WeChat toast and share nothing.
                        if (!WeChatShare.isWXAppSupported(activity)) {
                            Toast.makeText(activity, activity.getString(R.string.no_weixin_app), Toast.LENGTH_SHORT).show();
                        } else {
                            ShareUtils.checkAndShare(activity, mWeixinShare);
                        }
                    }
                });

                activity.findViewById(R.id.dialog_dau_share_wx_timeline).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {// 朋友圈
                        if (!WeChatShare.isWXAppSupported(activity)) {
                            Toast.makeText(activity, activity.getString(R.string.no_weixin_app), Toast.LENGTH_SHORT).show();
                        } else {
                            ShareUtils.checkAndShare(activity, mWeixinMomentShare);
                        }
                    }
                });
                // The Weibo, QZone and QQ buttons go straight to checkAndShare with no app check.
                activity.findViewById(R.id.dialog_dau_share_weibo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {// 微博
                        ShareUtils.checkAndShare(activity, mWeiboShare);
                    }
                });
                activity.findViewById(R.id.dialog_dau_share_qq).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {// qq空间
                        ShareUtils.checkAndShare(activity, mQZoneShare);
                    }
                });
                activity.findViewById(R.id.dialog_dau_share_qq_msg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {// qq好友
                        ShareUtils.checkAndShare(activity, mQQShare);
                    }
                });
            }

        } catch (Exception e) {
            // Any exception while wiring the controls shows the share-failed toast, and the
            // controls set up before the failure stay as they are.
            Toast.makeText(activity, activity.getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 分享QQ
     *
     * @param text    内容
     */
    public static void shareQQ(Context context, String text) {
        // If the QQ install check fails, only the long toast is shown and no intent is sent.
        if (AppInstallUtils.isQQInstalled(context)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            // FLAG_ACTIVITY_NEW_TASK is required because the context may not be an Activity, and
            // starting an activity from such a context needs a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The intent names QQ's receiving activity explicitly, so the system chooser is
            // skipped and no other app can take the share.
            ComponentName componentName = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            intent.setComponent(componentName);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "您需要安装QQ客户端", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 微信好友分享
     *
     * @param text    内容
     */
    public static void shareWechatFriend(Context context, String text) {

        // Same pattern as shareQQ: WeChat's share activity is targeted directly, and a missing
        // install leads only to a toast.
        if (AppInstallUtils.isWechatInstalled(context)) {
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            intent.setComponent(componentName);
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            // An extra WeChat-specific key carries the same text; a null or empty text is sent as
            // "".
            intent.putExtra("Kdescription", TextUtils.isEmpty(text) ? "" : text);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "您需要安装微信客户端", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 微信朋友圈分享图片
     *
     * @param file_path 图片路径
     */
    public static void sharePictureToTimeLine(Context context, String file_path) {
        // Shares a single image file to WeChat's timeline activity; the install check comes first,
        // then the file check.
        if (AppInstallUtils.isWechatInstalled(context)) {
            // A missing file ends the method silently with no toast and no intent.
            if (AppFileUtils.isFileExist(file_path)) {
                File file = new File(file_path);
                Intent intent = new Intent();
                ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                intent.setComponent(componentName);
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/*");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The authority is the package name plus ".fileprovider", so a FileProvider
                    // with that authority must be declared and must cover this file's directory,
                    // or getUriForFile throws.
                    Uri uriForFile = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                    intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                    intent.putExtra("Kdescription", "下载体检宝用手机查身体健康，还有大礼领取");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {

                    // Below Android N a plain file Uri is allowed; the description extra and the
                    // flags match the branch above.
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    intent.putExtra("Kdescription", "下载体检宝用手机查身体健康，还有大礼领取");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        } else {
            Toast.makeText(context, "您需要安装微信客户端", Toast.LENGTH_LONG).show();
        }
    }


}
