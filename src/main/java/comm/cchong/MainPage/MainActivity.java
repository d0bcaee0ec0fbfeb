/*
 * Hosts the main screen as five bottom tabs that switch fragments inside lay_frame: each tab
 * handler sets mSelIdx and calls updateTabBtns, which restyles every button, hides every fragment
 * already created and then adds (first time) or shows the selected one in a single transaction.
 * The starting tab comes from an optional "tabID" intent extra, read in onContinueCreate and again
 * in onNewIntent. The first onResume of each instance runs one-shot startup work on staggered
 * main-thread delays: default reminders, a rating prompt, ad configuration, automatic login, a
 * version check and a band-info upload. Server replies are written into fields of the BloodApp
 * singleton, and the version check can open an upgrade dialog that starts UpdateService.
 */
package comm.cchong.MainPage;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BBS.CircleIndexFragment;
import comm.cchong.BBS.ToutiaoIndexFragment;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCDoctorNetworkActivity40;
import comm.cchong.Common.Dialog.AlertDialogFragment;
import comm.cchong.Common.Dialog.UpdateDialogFragment;
import comm.cchong.G7Annotation.Annotation.BroadcastResponder;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.URLRegister;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.HealthPlan.reminder.ReminderAddActivity;
import comm.cchong.MainPage.Coin.CoinFragment;
import comm.cchong.PersonCenter.UserCenterFragment;

import app.annotation.Tagged;
import app.core.common.AppVersion;
import app.lock.AppUsageTracker;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.media.upload.ToastErrorListener;
import app.network.request.CheckVersionRequest;
import app.common.helper.AppInstallUtils;
import app.coin.PermissionHelper;
import app.coin.task.InitResult;
import app.coin.task.UserInitRequest;
import app.account3.PushRegIdSync;
import app.account3.UrlQueryOperation;
import app.net.AdConfigRequest;
import app.net.AppConfig;
import app.net.UserInfo;
import app.pedometer.model.StepCounterManager;

import java.util.ArrayList;

@URLRegister(url = "cchong://main/")
@Tagged
@ContentView(id = R.layout.activity_main_v3)
public class MainActivity extends CCDoctorNetworkActivity40 {
    /**
     * Home tab button; like the other TextView tabs it carries its icon as a top compound drawable
     * that updateTabBtns swaps between normal and selected variants.
     */
    @ViewBinding(id = R.id.id_tab_btn_measure)
    public TextView id_tab_btn_measure;
    /**
     * Index of the selected tab, one of the TAB_INDEX_* constants; updateTabBtns reads it, so it
     * must be set before that call. A value outside 0–4 matches no branch, so every created
     * fragment is hidden and no button is marked selected.
     */
    public int mSelIdx = TAB_INDEX_MEASURE;

    /**
     * The five tab indices are 0 to 4 in bar order; the range checks in onContinueCreate and
     * onNewIntent rely on them being contiguous.
     */
    public final static int TAB_INDEX_MEASURE = 0;
    public final static int TAB_INDEX_Toutiao = 1;
    public final static int TAB_INDEX_TASK = 2;
    public final static int TAB_INDEX_INFO = 3;
    public final static int TAB_INDEX_USER = 4;
    /**
     * Stays false until the action_on_view_created broadcast arrives; the delayed rating prompt
     * checks it and gives up if it is still false after one second.
     */
    public boolean mFragmentViewCreated = false;

    /**
     * Fragment tag for the permission dialog, looked up before showing so that a second call does
     * not stack a duplicate dialog.
     */
    public String mPermissionDialogId = "permission";

    /**
     * Returning false opts this screen out of the base activity's default action bar, since the
     * layout supplies its own bottom tab bar.
     */
    public boolean useDefaultActionBar() {
        return false;
    }

    @ViewBinding(id = R.id.id_tab_btn_toutiao)
    public TextView id_tab_btn_toutiao;
    /**
     * The task tab is a plain View rather than a TextView, so updateTabBtns only toggles its
     * enabled state and gives it no text color or icon changes.
     */
    @ViewBinding(id = R.id.ly_tab_btn_task)
    public View ly_tab_btn_task;
    @ViewBinding(id = R.id.id_tab_btn_forum)
    public TextView id_tab_btn_forum;
    @ViewBinding(id = R.id.id_tab_btn_usercenter)
    public TextView id_tab_btn_usercenter;

    /**
     * Badge shown while BloodApp reports a newer version; updateMsgStatus toggles it after the
     * version check completes.
     */
    @ViewBinding(id = R.id.msg_status)
    public View mMsgView;

    /**
     * Invoked through the annotation-driven broadcast mechanism when a fragment announces that its
     * view exists; it only flips the flag and never resets it.
     */
    @BroadcastResponder(action = "action_on_view_created")
    private void onFragmentViewCreated(Context context, Intent intent) {
        mFragmentViewCreated = true;
    }

    /**
     * INVISIBLE rather than GONE keeps the badge's layout space, so the tab bar does not shift
     * when the badge appears or disappears.
     */
    private void updateMsgStatus(UserInfo user) {
        if (BloodApp.getInstance().hasNewVersion) {
            mMsgView.setVisibility(View.VISIBLE);
        } else {
            mMsgView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Tab fragments are created lazily and are null until their tab is first chosen; hideFragment
     * treats null as "never added". The circle fragment keeps its concrete type because
     * dispatchTouchEvent calls procTouchEvent on it.
     */
    public Fragment mFragmentMenusMeasure = null;
    public Fragment mFragmentToutiao = null;
    public Fragment mFragmentCoin = null;
    public CircleIndexFragment mFragmentCircle = null;
    public Fragment mFragmentUsercenter = null;

    /**
     * Rebuilds the tab bar from mSelIdx in two phases: first every button is reset to enabled with
     * the normal color and icon, then the selected one is disabled and recolored. A disabled view
     * does not fire its click listener, so tapping the current tab again does nothing.
     */
    private void updateTabBtns() {
        // 1.update views
        id_tab_btn_measure.setEnabled(true);
        id_tab_btn_toutiao.setEnabled(true);
        ly_tab_btn_task.setEnabled(true);
        id_tab_btn_forum.setEnabled(true);
        id_tab_btn_usercenter.setEnabled(true);

        id_tab_btn_measure.setTextColor(getResources().getColor(R.color.actionbar_button_normal_color));
        id_tab_btn_toutiao.setTextColor(getResources().getColor(R.color.actionbar_button_normal_color));
        id_tab_btn_forum.setTextColor(getResources().getColor(R.color.actionbar_button_normal_color));
        id_tab_btn_usercenter.setTextColor(getResources().getColor(R.color.actionbar_button_normal_color));

        Drawable first = getResources().getDrawable(R.drawable.tab_home_normal);
        // setCompoundDrawables draws a drawable within its own bounds, so without setBounds the
        // icon keeps zero bounds and does not appear; the minimum size is used as the drawn size.
        first.setBounds(0, 0, first.getMinimumWidth(), first.getMinimumHeight());
        id_tab_btn_measure.setCompoundDrawables(null, first, null, null);

        Drawable second = getResources().getDrawable(R.drawable.tab_fitness_normal);
        second.setBounds(0, 0, second.getMinimumWidth(), second.getMinimumHeight());
        id_tab_btn_toutiao.setCompoundDrawables(null, second, null, null);

        Drawable third = getResources().getDrawable(R.drawable.tab_health_normal);
        third.setBounds(0, 0, third.getMinimumWidth(), third.getMinimumHeight());
        id_tab_btn_forum.setCompoundDrawables(null, third, null, null);

        Drawable fourth = getResources().getDrawable(R.drawable.tab_my_normal);
        fourth.setBounds(0, 0, fourth.getMinimumWidth(), fourth.getMinimumHeight());
        id_tab_btn_usercenter.setCompoundDrawables(null, fourth, null, null);

        // 2.show one hide others

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Hiding every created fragment first, in the same transaction, leaves only the fragment
        // shown or added below visible.
        hideFragment(ft);
        if (mSelIdx == TAB_INDEX_MEASURE) {
            id_tab_btn_measure.setEnabled(false);
            id_tab_btn_measure.setTextColor(getResources().getColor(R.color.actionbar_button_select_color));
            Drawable drawable = getResources().getDrawable(R.drawable.tab_home_selected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            id_tab_btn_measure.setCompoundDrawables(null, drawable, null, null);

            // First visit adds a new fragment to lay_frame; later visits only show it again.
            // Because fragments are hidden rather than removed, each tab keeps its view state,
            // e.g. choosing tab 1, then 0, then 1 again reuses the same ToutiaoIndexFragment
            // instance.
            if (mFragmentMenusMeasure == null) {
                mFragmentMenusMeasure = new IndexFragment();
                ft.add(R.id.lay_frame, mFragmentMenusMeasure);
            } else {
                ft.show(mFragmentMenusMeasure);
            }
        } else if (TAB_INDEX_Toutiao == mSelIdx) {
            id_tab_btn_toutiao.setEnabled(false);
            id_tab_btn_toutiao.setTextColor(getResources().getColor(R.color.actionbar_button_select_color));
            Drawable drawable = getResources().getDrawable(R.drawable.tab_fitness_selected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            id_tab_btn_toutiao.setCompoundDrawables(null, drawable, null, null);
            if (mFragmentToutiao == null) {
                mFragmentToutiao = new ToutiaoIndexFragment();
                ft.add(R.id.lay_frame, mFragmentToutiao);
            } else {
                ft.show(mFragmentToutiao);
            }
        } else if (TAB_INDEX_TASK == mSelIdx) {
            // Only the enabled state changes here; this tab's look is left to the layout's own
            // state handling.
            ly_tab_btn_task.setEnabled(false);

            if (mFragmentCoin == null) {
                mFragmentCoin = new CoinFragment();
                ft.add(R.id.lay_frame, mFragmentCoin);
            } else {
                ft.show(mFragmentCoin);
            }
        } else if (TAB_INDEX_INFO == mSelIdx) {
            id_tab_btn_forum.setEnabled(false);
            id_tab_btn_forum.setTextColor(getResources().getColor(R.color.actionbar_button_select_color));
            Drawable drawable = getResources().getDrawable(R.drawable.tab_health_selected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            id_tab_btn_forum.setCompoundDrawables(null, drawable, null, null);

            if (mFragmentCircle == null) {
                mFragmentCircle = new CircleIndexFragment();
                ft.add(R.id.lay_frame, mFragmentCircle);
            } else {
                ft.show(mFragmentCircle);
            }
        } else if (TAB_INDEX_USER == mSelIdx) {
            id_tab_btn_usercenter.setEnabled(false);
            id_tab_btn_usercenter.setTextColor(getResources().getColor(R.color.actionbar_button_select_color));
            Drawable drawable = getResources().getDrawable(R.drawable.tab_my_selected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            id_tab_btn_usercenter.setCompoundDrawables(null, drawable, null, null);

            if (mFragmentUsercenter == null) {
                mFragmentUsercenter = new UserCenterFragment();
                ft.add(R.id.lay_frame, mFragmentUsercenter);
            } else {
                ft.show(mFragmentUsercenter);
            }
        }
        // Allowing state loss lets this run after onSaveInstanceState, for example from
        // onNewIntent, without an exception; the trade-off is that the tab switch can be lost if
        // the activity is later restored from saved state.
        ft.commitAllowingStateLoss();
    }

    /**
     * Hides only fragments that exist; calling hide for one that was never added would refer to a
     * fragment the manager does not hold.
     */
    private void hideFragment(FragmentTransaction transaction) {
        // hide each fragment that has been created
        if (mFragmentMenusMeasure != null) {
            transaction.hide(mFragmentMenusMeasure);
        }

        if (mFragmentToutiao != null) {
            transaction.hide(mFragmentToutiao);
        }

        if (mFragmentCoin != null) {
            transaction.hide(mFragmentCoin);
        }

        if (mFragmentCircle != null) {
            transaction.hide(mFragmentCircle);
        }

        if (mFragmentUsercenter != null) {
            transaction.hide(mFragmentUsercenter);
        }
    }

    /**
     * One-shot guard for the startup work in onResume; it lives on the instance, so a recreated
     * activity runs that work again.
     */
    public boolean mbInit = false;

    /**
     * Every resume goes through here, but the block below runs only on the first one; later
     * resumes just call super.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!mbInit) {
            mbInit = true;

            // When the tracker allows it, three default reminders are added (08:30 and 20:00 with
            // the body-wave title, 17:00 with the workout title) and the reminder version is then
            // recorded through AppUsageTracker.
            if (AppUsageTracker.shouldInitRemind(this)) {
                ReminderAddActivity.addDefaultReminder(this, getString(R.string.cc_bodywave_title), 8, 30);
                ReminderAddActivity.addDefaultReminder(this, getString(R.string.hiit_workout), 17, 0);
                ReminderAddActivity.addDefaultReminder(this, getString(R.string.cc_bodywave_title), 20, 0);

                AppUsageTracker.updateRemindVersion(this);
            }

            // The rating dialog is posted one second out and shown only if a fragment view has
            // been announced by then; if not, this resume does not try again.
            if (AppUsageTracker.shouldRate(this)) {
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mFragmentViewCreated) {
                            showScoreDialog();
                        }
                    }
                }, 1000);
            }

            // Ad configuration, automatic login and the push registration sync are posted 100 ms
            // out so they run after the first frame work queued by onResume.
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    tryGetAdCtl();
                    tryLoginAuto();

                    PushRegIdSync.trySyncMiRegID(getApplicationContext());
                }
            }, 100);

            // The version check and band upload are posted later, at 500 ms, so the upgrade dialog
            // appears after the earlier startup requests have been sent.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    tryCheckNewVersion();
                    trySendBandInfo();
                }
            }, 500);


            // sharedInstance is called twice; the null check guards the second call, which toggles
            // the step counter's running state once per first resume.
            if(StepCounterManager.sharedInstance(this) != null) {
                StepCounterManager.sharedInstance(this).toggleRunning(this);
            }
        }


    }


    /**
     * Continues creation after the base class: applies a valid "tabID" extra, renders the tabs,
     * then wires the five click handlers. The extra defaults to -1, so a missing extra keeps tab
     * 0; tabID 3 selects the forum tab, while tabID 7 is ignored.
     */
    @Override
    public void onContinueCreate(Bundle b) {
        super.onContinueCreate(b);

        // get tabID from intent
        Intent intent = getIntent();
        int tempTabID = intent.getIntExtra("tabID", -1);
        if (tempTabID != mSelIdx && tempTabID >= 0 && tempTabID <= 4) {
            mSelIdx = tempTabID;
        }
        updateTabBtns();
        // Each handler just sets the index and rebuilds; all of the showing, hiding and styling is
        // done by updateTabBtns.
        id_tab_btn_measure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mSelIdx = TAB_INDEX_MEASURE;
                updateTabBtns();
            }
        });
        id_tab_btn_toutiao.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mSelIdx = TAB_INDEX_Toutiao;
                updateTabBtns();
            }
        });

        ly_tab_btn_task.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mSelIdx = TAB_INDEX_TASK;
                updateTabBtns();
            }
        });
        id_tab_btn_forum.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mSelIdx = TAB_INDEX_INFO;
                updateTabBtns();
            }
        });
        id_tab_btn_usercenter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mSelIdx = TAB_INDEX_USER;
                updateTabBtns();
            }
        });
    }

    /**
     * Handles a new launch while this instance is reused. A valid "tabID" that differs from the
     * current tab switches to it and returns, so "f0" is ignored; e.g. tabID 2 while on tab 0
     * opens the task tab. A missing, out-of-range or equal tabID falls through to the "f0" extra,
     * which jumps to its tab, defaulting to 0.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // get tabID from intent
        int tempTabID = intent.getIntExtra("tabID", -1);
        if (tempTabID != mSelIdx && tempTabID >= 0 && tempTabID <= 4) {
            mSelIdx = tempTabID;
            updateTabBtns();
            return;
        }

        if (intent.hasExtra("f0")) {
            jumpToTabAt(intent.getIntExtra("f0", 0));
        }
    }

    /**
     * While the info tab is selected, every touch is also handed to the circle fragment before
     * normal dispatch; the event still reaches super, so the fragment sees touches in addition to
     * the views, not instead of them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (TAB_INDEX_INFO == mSelIdx) {
            mFragmentCircle.procTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The broadcast's "DownloadStatus" extra is an ordinal of UpdateService.DownloadStatus, so it
     * must be within values() or the array lookup throws. Only Failed is acted on, by opening the
     * web site in a browser as a fallback.
     */
    @BroadcastResponder(action = "DOWNLOAD_STATUS_STATE_CHANGED")
    public void downloadStatusChanged(Context context, Intent intent) {
        UpdateService.DownloadStatus status = UpdateService.DownloadStatus.values()[intent.getExtras().getInt("DownloadStatus")];
        switch (status) {
            case Failed: {
                // download failed, open the website instead
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                viewIntent.setData(Uri.parse("http://www.healthhelper.example/"));
                startActivity(viewIntent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Takes the index as given and rebuilds the tabs; unlike the "tabID" paths it does no range
     * check, so callers must pass 0–4.
     */
    public void jumpToTabAt(int mTab) {
        mSelIdx = mTab;
        updateTabBtns();
    }

    /**
     * Tab switches are not added to the back stack, so Back only pops entries that other code
     * pushed; with none left, the default handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Asks for coarse and fine location through a custom dialog, but only when one of them is
     * still needed and AppUsageTracker allows another request for the configured rank; the dialog
     * cannot be cancelled. Button 0 records "skip", and any other button starts the system request
     * with code 100.
     */
    private void showPermissionDialog() {
        if (!PermissionHelper.isNeedRequestPermission(this, new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        })) {
            return;
        }

        if (!AppUsageTracker.shouldShowRequestPermission(this, BloodApp.getInstance().mTemai.mainpage_rq_rank)) {
            return;
        }

        if (getSupportFragmentManager().findFragmentByTag(mPermissionDialogId) == null) {
            ArrayList<String> permissionNames = new ArrayList<>();
            permissionNames.add("位置信息");
            ArrayList<String> permissionReasons = new ArrayList<>();
            permissionReasons.add("天气预报、同城信息以及排名信息，需要开启定位权限");

            showDialog(new RequestPermissionDialogFragment().setCanCancel(false).setActivity(this)
                    .setPermissionTopInfo("首页的计步模块、天气预报，需要开启以下授权：")
                    .setPermissionList(permissionNames, permissionReasons)
                    .setOnButtonClickListener(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                AppUsageTracker.setHadRequestPermission(MainActivity.this, "skip");
                            } else {
                                tryGetPermission();
                            }
                        }
                    }), mPermissionDialogId);
        }
    }

    /**
     * Show a dialog, asking the user about his lovely APP.
     */
    private void showScoreDialog() {
        // mbShowedScore limits the rating dialog to once per activity instance, even though
        // onResume may post the prompt again on a recreated instance.
        if (mbShowedScore) {
            return;
        }

        if (!mbShowedScore) {
            mbShowedScore = true;
        }

        if (getSupportFragmentManager().findFragmentByTag("rate") == null) {
            final AlertDialogFragment script = new AlertDialogFragment();
            script.setCanCancel(false);
            script.setTitle(getString(R.string.main_rate_love_cm));
            script.setMessage(getString(R.string.pm_result_rate_us_content_new)
                    + "\n\n"
                    + getString(R.string.main_rate_content_tail));
            script.setButtons(getString(R.string.main_rate_button_ok),
                    getString(R.string.main_rate_button_cancle));
            script.setOnButtonClickListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Button 0 opens the store listing and marks the app as rated; the other
                    // button records a cancel so AppUsageTracker can decide when to ask again.
                    if (which == 0) {
                        AppInstallUtils.openAppInMarket_IfUpdate(MainActivity.this);
                        AppUsageTracker.rated(getApplicationContext());

                    } else {
                        AppUsageTracker.cancel(getApplicationContext());
                    }
                }
            });

            showDialog(script, "");
        }
    }

    /**
     * Set on first entry to showScoreDialog, before the dialog is built.
     */
    public boolean mbShowedScore = false;


    /**
     * Queries the server for version data through the base scheduler. Dotted versions are turned
     * into integers by removing the dots, e.g. "2.1.0" becomes 210. The badge flag is set unless
     * the current version is at least the latest one and no update is forced. A dialog follows
     * only if the current version is below the forced minimum or force_update is set. An empty
     * force_version stops before anything is updated, and parse errors are caught and printed.
     */
    private void tryCheckNewVersion() {
        //check version update
        CheckVersionRequest checkVersionRequest;
        checkVersionRequest = new CheckVersionRequest(new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                try {

                    CheckVersionRequest.VersionInfo verInfo = (CheckVersionRequest.VersionInfo)result.getData();
                    if (TextUtils.isEmpty(verInfo.force_version)) {
                        return;
                    }

                    String curVersion = AppVersion.getShortApiVersion();
                    int oldVersion = Integer.parseInt(verInfo.force_version.trim().replace(".", ""));
                    int newVersion = Integer.parseInt(verInfo.latest_version.trim().replace(".", ""));

                    //检查本地的更新标志位
                    UserInfo user = BloodApp.getInstance().getCCUser();
                    int mUserOldVersion = Integer.parseInt(curVersion.trim().replace(".", ""));
                    // Example: current "2.2.0" (220), latest "2.3.0" (230), force "2.1.0" (210),
                    // force_update false: 220 < 230 sets hasNewVersion, then 220 >= 210 returns
                    // below, so only the badge appears. With current "2.0.5" (205) the dialog is
                    // shown as well.
                    if (mUserOldVersion >= newVersion && !verInfo.force_update) {
                        BloodApp.getInstance().hasNewVersion = false;
                    } else {
                        BloodApp.getInstance().hasNewVersion = true;
                    }
                    BloodApp.getInstance().LatestVersion = verInfo.latest_version;
                    BloodApp.getInstance().UpdateUrl = verInfo.update_url;
                    BloodApp.getInstance().UpdatePkg = verInfo.update_packetname;

                    // The user object is written back unchanged after the version fields are set
                    // on the singleton.
                    BloodApp.getInstance().setCCUser(user);

                    updateMsgStatus(user);

                    if (mUserOldVersion >= oldVersion && !verInfo.force_update) {
                        return;
                    }

                    // Two dialog variants: non-RPC users get an English AlertDialogFragment whose
                    // last fallback opens the store, and RPC users get a Chinese
                    // UpdateDialogFragment whose last fallback opens the web site.
                    if (!BloodApp.getInstance().isRPCUser()) {
                        final String upgradeSubject = "Upgrade tips";
                        final String upgradeMsg = "Latest Version: " + verInfo.latest_version + "\nCurrent Version: " + AppVersion.getShortApiVersion()
                                + "\nThe new version has added Many new Features, Try the new version!";
                        final AlertDialogFragment script = new AlertDialogFragment();
                        script.setTitle(upgradeSubject);
                        script.setMessage(upgradeMsg);
                        script.setButtons("Upgrade Now", "Next Time");
                        script.setOnButtonClickListener(new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    // Choice order on "Upgrade Now": a package name different from
                                    // this app's opens that package in the store; otherwise an
                                    // update_url ending in ".apk" or containing "360" is
                                    // downloaded by UpdateService once storage permission is held;
                                    // otherwise the store page of this app opens.
                                    if (!TextUtils.isEmpty(verInfo.update_packetname) && !getPackageName().equals(verInfo.update_packetname)) {
                                        AppInstallUtils.openAppInMarket(MainActivity.this, verInfo.update_packetname);
                                    } else if (!TextUtils.isEmpty(verInfo.update_url) && (verInfo.update_url.endsWith(".apk") || verInfo.update_url.contains("360"))) {
                                        // Without storage permission the tap simply returns; the
                                        // helper is passed its explanation text, and the user has
                                        // to tap the button again after granting.
                                        if (!PermissionHelper.hasReadWritePermission(MainActivity.this, "下载并安装APK安装包，需要开启存储权限的授权", "下载并安装APK安装包，需要开启存储权限的授权")) {
                                            return;
                                        }

                                        Intent intent = new Intent(MainActivity.this, UpdateService.class);
                                        intent.putExtra("url", verInfo.update_url);
                                        intent.putExtra("package", getPackageName());
                                        // The "version" extra is the forced minimum as a string,
                                        // e.g. "210", not the latest version.
                                        intent.putExtra("version", "" + oldVersion);
                                        startService(intent);
                                    } else {
                                        AppInstallUtils.openAppInMarket(MainActivity.this);
                                    }
                                }
                            }
                        });
                        showDialog(script, "");

                    } else {
                        final String upgradeMsg = "最新版本: " + verInfo.latest_version + "\n当前版本: " + AppVersion.getShortApiVersion();

                        final UpdateDialogFragment script = new UpdateDialogFragment();
                        script.setTitle("新增了很多新的有趣功能，快来试一下吧。");
                        script.setMessage(upgradeMsg);
                        script.setButtons("更新", "下次再说");
                        script.setOnButtonClickListener(new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    //判断版本是否在市场上，否则网页跳转
                                    if (!TextUtils.isEmpty(verInfo.update_packetname) && !getPackageName().equals(verInfo.update_packetname)) {
                                        AppInstallUtils.openAppInMarket(MainActivity.this, verInfo.update_packetname);

                                    } else if (!TextUtils.isEmpty(verInfo.update_url) && (verInfo.update_url.endsWith(".apk") || verInfo.update_url.contains("360"))) {
                                        if (!PermissionHelper.hasReadWritePermission(MainActivity.this, "下载并安装APK安装包，需要开启存储权限的授权", "下载并安装APK安装包，需要开启存储权限的授权")) {
                                            return;
                                        }

                                        Intent intent = new Intent(MainActivity.this, UpdateService.class);
                                        intent.putExtra("url", verInfo.update_url);
                                        intent.putExtra("package", getPackageName());
                                        intent.putExtra("version", "" + oldVersion);
                                        startService(intent);
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("http://www.healthhelper.example/"));
                                        startActivity(intent);
                                    }

                                }
                            }
                        });

                        showDialog(script, "");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception ex) {

            }
        });

        //获得请求管理器
        getScheduler().sendOperation(checkVersionRequest);
    }

    /**
     * Fetches ad switches on its own RequestManager built from the application context, separate
     * from the activity scheduler. Only a reply whose status is "success" copies the nine flags
     * into BloodApp; failures and bad replies leave the previous flags in place.
     */
    private void tryGetAdCtl() {
        try {
            ToastErrorListener mAdCtlListener = new ToastErrorListener(this.getApplicationContext()) {

                @Override
                public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                    try {
                        AdConfigRequest.AdConfigResult retRes = (AdConfigRequest.AdConfigResult) result.getData();

                        if ("success".equals(retRes.status)) {
                            BloodApp.getInstance().mbIndexAD = retRes.indexADFlg;
                            BloodApp.getInstance().mbResultAD = retRes.resultADFlg;
                            BloodApp.getInstance().mbNewsAD = retRes.newsADFlg;
                            BloodApp.getInstance().mbMeasureAD = retRes.measureFlg;
                            BloodApp.getInstance().mbWorkoutAD = retRes.workoutFlg;
                            BloodApp.getInstance().mbInterstitialAD = retRes.interstitialADFlg;
                            BloodApp.getInstance().mbResultWallAD = retRes.resultWallFlg;
                            BloodApp.getInstance().mbIndexWallAD = retRes.indexWallFlg;
                            BloodApp.getInstance().mbInteractTtAD = retRes.interactTtFlg;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
                }
            };

            AdConfigRequest adConfigRequest = new AdConfigRequest(mAdCtlListener);
            RequestManager mRpcRequestScheduler = new RequestManager(getApplicationContext());
            mRpcRequestScheduler.sendOperation(adConfigRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Request code 100 must match the check in onRequestPermissionsResult, which is the only place
     * the outcome is handled.
     */
    private void tryGetPermission() {
        PermissionHelper.requestPermission(this, new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        }, 100);
    }

    /**
     * For code 100, each denied permission is recorded: "rationale" when the system will no longer
     * show a rationale, which is the case after "never ask again", otherwise "reject". Later
     * entries overwrite earlier ones. Any denial shows a short toast; an empty result array, as
     * when the request is interrupted, is ignored.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            if (grantResults != null && grantResults.length != 0) {
                boolean success = true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            // never ask again
                            AppUsageTracker.setHadRequestPermission(this, "rationale");
                        } else {
                            AppUsageTracker.setHadRequestPermission(this, "reject");
                        }
                        success = false;
                    }
                }

                if(!success) {
                    Toast.makeText(this, "请求的权限被拒绝.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Skips the request when a username is already known and today's app config is initialised.
     * Otherwise it re-authenticates with the stored "cc1" and "cc2" preference values on a fresh
     * RequestManager; failures are silent.
     */
    private void tryLoginAuto() {
        try {
            final UserInfo user = BloodApp.getInstance().getCCUser();
            final AppConfig ap = BloodApp.getInstance().mTemai;

            //判断是否登录
            if (!TextUtils.isEmpty(user.Username) && ap.today_init) {
                return;
            }

            final String cc1;
            final String password;

            cc1 = PreferenceUtils.get(getApplication(), "cc1", "");
            password = PreferenceUtils.get(getApplication(), "cc2", "");

            ToastErrorListener mAutoLoginListener = new ToastErrorListener(this.getApplicationContext()) {
                @Override
                public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                    try {
                        InitResult retRes = (InitResult) result.getData();
                        UserInfo res_user = null;

                        // res_status and status are checked separately: the first controls the
                        // user record, the second the app config, so a reply can update one
                        // without the other.
                        if ("success".equals(retRes.res_status)) {
                            if (retRes.res != null) {
                                res_user = retRes.res;
                                // The returned user is given the locally stored password before it
                                // is stored, and its Fix fields are saved under "cc3" and "cc4"
                                // before push ID sync is retried with the new account.
                                res_user.setPassword(password);

                                BloodApp.getInstance().setCCUser(res_user);

                                PreferenceUtils.set(MainActivity.this, "cc3", res_user.Fix);
                                PreferenceUtils.set(MainActivity.this, "cc4", res_user.FixTime);

                                PushRegIdSync.trySyncMiRegID(getApplicationContext());
                            }
                        }

                        if ("success".equals(retRes.status)) {
                            if (retRes.temai != null) {
                                // The new config replaces the current one only when it reports
                                // today_init; the checking flag is saved either way, and a fixed
                                // last_checking_version is written only when no key version check
                                // is running.
                                if (retRes.temai.today_init) {
                                    BloodApp.getInstance().setTemai(retRes.temai);
                                }

                                if (BloodApp.getInstance().isKeyVersionChecking()) {
                                    PreferenceUtils.set(MainActivity.this, "is_checking", true);
                                } else {
                                    PreferenceUtils.set(MainActivity.this, "is_checking", false);
                                    PreferenceUtils.set(MainActivity.this, "last_checking_version", 20220609);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                @Override
                public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
                }
            };

            UserInitRequest autoLoginRequest = new UserInitRequest(cc1, password, mAutoLoginListener);
            RequestManager mRpcRequestScheduler = new RequestManager(this.getApplicationContext());
            mRpcRequestScheduler.sendOperation(autoLoginRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uploads the saved band Bluetooth address together with the current username as query
     * parameters of a GET request; nothing happens when no address is stored, and the reply is
     * ignored in both callbacks.
     */
    private void trySendBandInfo() {
        try {
            // Reads from the preference file named after the package, with an empty default, so an
            // unset address ends the method at the next check.
            String addr = PreferenceUtils.getFrom(this, this.getPackageName(), "bluetooth_address", "");

            if (TextUtils.isEmpty(addr)) {
                return;
            }

            String url = "http://www.healthhelper.example/api/do_band_v2.php?Action=update_band_info" + "&addr=" + addr;
            url += "&username=" + BloodApp.getInstance().getCCUser().Username;

            ToastErrorListener listener = new ToastErrorListener(this.getApplicationContext()) {
                @Override
                public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                }

                @Override
                public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
                }
            };

            UrlQueryOperation aRequest = new UrlQueryOperation(url, listener);
            RequestManager aScheduler = new RequestManager(this);
            aScheduler.sendOperation(aRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
