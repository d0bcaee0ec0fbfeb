/*
 * Runs the launch screen. After privacy consent it initialises app data, sends an automatic login
 * request, and either loads a splash ad or starts a short timer, then opens the next activity.
 * Three routes can trigger that jump: MSG_GO_MAIN messages on mDelayHandler, the ad's interaction
 * callbacks, and a 50 ms polling loop started from onResume that waits for both mbHadTryLogin and
 * mbHadTryRequire. All routes check mbJumped, so the next activity starts at most once. Most also
 * check canJumpImmediately, which onPause clears. jump_delay_time is shared too: ad callbacks and
 * the skip button rewrite it, and the polled jump uses whatever value it holds when it posts.
 */
package comm.cchong.MainPage;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCDoctorActivity40;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.G7Annotation.Utils.ViewBinder;

import app.ads.AdSdkHelper;

import app.core.common.WeakHandler;
import app.lock.AppUsageTracker;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.media.upload.ToastErrorListener;
import app.common.helper.DeviceInfo;
import app.common.device.helper.DeviceIdHelper;
import app.coin.PermissionHelper;
import app.coin.task.UserInitRequest;
import app.coin.task.InitResult;
import app.account3.PushRegIdSync;
import app.net.UserInfo;

/**
 * Gets MSG_GO_MAIN through handleMsg and the advertising id through onIdsValid.
 */
@ContentView(id = R.layout.activity_welcome)
public class WelcomeActivity extends CCDoctorActivity40 implements WeakHandler.MessageListener, DeviceIdHelper.IdsListener {

    /**
     * Message code for the fallback timer; handleMsg acts on it only while no splash ad has
     * loaded.
     */
    public static final int MSG_GO_MAIN = 1;

    /**
     * Set only when auto-login returned a user record.
     */
    public boolean mbHadLogin = false;
    /**
     * Set once the login request has finished, whether it succeeded or failed; the polling loop
     * waits for it.
     */
    public boolean mbHadTryLogin = false;
    /**
     * Set once the phone-state permission step is done, either at once or from the permission
     * result; the polling loop also waits for it.
     */
    public boolean mbHadTryRequire = false;
    public boolean mbJumped = false;
    /**
     * Milliseconds jumpNextActivity waits before jumping: 10 for an almost immediate jump, 5000
     * while an ad may load, and 20000 while an ad is showing.
     */
    public int jump_delay_time = 10;
    /**
     * False between onPause and onResume; jumps that fire in that window do nothing, and onResume
     * starts a new attempt.
     */
    public boolean canJumpImmediately = true;
    /**
     * Set when the splash ad is clicked; the next onResume then jumps directly instead of polling.
     */
    public boolean mbHadClickBaidu = false;

    public View mSkipBtn;
    /**
     * True once an ad view is in the container; from then on handleMsg ignores MSG_GO_MAIN.
     */
    public boolean mHasLoaded;

    public RelativeLayout mSplashContainer = null;
    public TTAdNative mTTAdNative = null;
    /**
     * Carries MSG_GO_MAIN; onSplashAdLoad clears every message pending on it.
     */
    public final WeakHandler mDelayHandler = new WeakHandler(this);

    public String mPrivacyDialogId = "privacy";
    public String mPermissionDialogId="permission";


    /**
     * Calls straight into initNetworkData; no dialog is shown here.
     */
    private void checkShowPermissionDialog() {

        initNetworkData();
    }

    private void fetchSplashAD() {
        if (mSplashContainer == null) {
            mSplashContainer = (RelativeLayout) findViewById(R.id.adsRl);
        }
        if (mTTAdNative == null) {
            mTTAdNative = AdSdkHelper.get().createAdNative(this);
        }

        // With the defaults true and 0, a launch before any successful login response takes the
        // no-ad branch.
        boolean isChecking = PreferenceUtils.get(getApplication(), "is_checking", true);
        int  lastCheckingVersion = PreferenceUtils.get(getApplication(), "last_checking_version", 0);
        if ((!isChecking)//try load if have checking version
                &&  20220609 == lastCheckingVersion//check versioncode
                ) {
            // If no ad has loaded by 4000 ms, handleMsg jumps. The loader's own 3000 ms timeout
            // only resets state, so this timer is what ends a failed load.
            mDelayHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, 4000);
            // Keeps a polled jump from firing within 5 s, giving the ad time to appear.
            jump_delay_time = 5000;

            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId("YOUR_SPLASH_CODE_ID")
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();

            TTAdNative.SplashAdListener mSplashAdListener = new TTAdNative.SplashAdListener() {
                /**
                 * 请求广告超时回调
                 */
                @MainThread
                @Override
                public void onTimeout() {
                    // Timeout and error both set a 10 ms polled delay and leave the 4000 ms
                    // fallback message pending, so whichever fires first leaves the screen.
                    mHasLoaded = false;
                    jump_delay_time = 10;
                }

                /**
                 * 请求广告时错误回调
                 * @param code
                 * @param message
                 */
                @MainThread
                @Override
                public void onError(int code, String message) {
                    mHasLoaded = false;
                    jump_delay_time = 10;
                }

                /**
                 * 广告物料加载到之后回调。
                 * @param ad
                 */
                @MainThread
                @Override
                public void onSplashAdLoad(TTSplashAd ad) {
                    // A null ad leaves mHasLoaded false and the fallback timer in place.
                    if (ad == null) {
                        return;
                    }
                    mHasLoaded = true;
                    // Cancels the 4000 ms fallback and any skip_splash message; after this only
                    // the ad callbacks, the skip button and polling can jump.
                    mDelayHandler.removeCallbacksAndMessages(null);
                    View view = ad.getSplashView();
                    mSplashContainer.removeAllViews();
                    mSplashContainer.addView(view);
                    //设置广告互动监听回调
                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            // Only records the click; the jump happens in onResume once this
                            // screen is back in front.
                            jump_delay_time = 10;
                            mbHadClickBaidu = true;
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            // A polled jump posted after this waits 20 s; one posted earlier keeps
                            // the delay it was posted with.
                            jump_delay_time = 20000;//no auto jump if ad showing
                        }

                        @Override
                        public void onAdSkip() {
                            jump_delay_time = 10;//jump right now
                            // If the activity is paused this does nothing; onResume then restarts
                            // polling with the 10 ms delay set above.
                            if (canJumpImmediately && !mbJumped) {
                                NV.startActivity(WelcomeActivity.this, getNextActivityClass());
                                finish();
                                mbJumped = true;
                            }
                        }

                        @Override
                        public void onAdTimeOver() {
                            // Same handling as a skip: end of the ad's display time leaves at
                            // once.
                            jump_delay_time = 10;
                            if (canJumpImmediately && !mbJumped) {
                                NV.startActivity(WelcomeActivity.this, getNextActivityClass());
                                finish();
                                mbJumped = true;
                            }
                        }
                    });
                }
            };

            // 拉取开屏广告
            mTTAdNative.loadSplashAd(adSlot, mSplashAdListener, 3000);
        } else {
            // No ad is requested, so after 1500 ms handleMsg jumps because mHasLoaded is still
            // false, unless another path jumped first.
            mDelayHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, 1500);
        }
    }

    private void initAppAndOpenGPRSAndWaitSeconds() {
        // Goes only to receivers registered with LocalBroadcastManager in this process.
        Intent intent = new Intent("comm.cchong.BloodApp.ACTION_APP_INIT");
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.sendBroadcast(intent);
    }

    private void initDataAfterPrivacy() {

        // If anything in this block throws, the resolution is stored as 0 by 0 and the density is
        // left unset.
        new Handler(this.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Display display = getWindowManager().getDefaultDisplay();
                    int screenHeight = display.getHeight();
                    int screenWidth = display.getWidth();

                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);

                    DeviceInfo.getInstance(getApplicationContext()).setScreenResolution(screenHeight, screenWidth);
                    DeviceInfo.getInstance(getApplicationContext()).setScreenDensity(dm.density);
                } catch (Exception e) {
                    DeviceInfo.getInstance(getApplicationContext()).setScreenResolution(0, 0);
                }

            }
        }, 10);

        initAppAndOpenGPRSAndWaitSeconds();

        AppUsageTracker.appLaunched(this);

    }

    /**
     * Unlike initNetworkData, this also requests the permission, which is what sets
     * mbHadTryRequire.
     */
    private void initDataAndTryPermission() {

        new Handler(this.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                tryGetPermission();

                //自动登录
                tryLoginAuto();

            }
        }, 10);

        // Posted with a 0 ms delay, so it runs before the 10 ms task above; the ad fetch therefore
        // starts before the login request.
        new Handler(this.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                //预先获取第一个广告
                fetchSplashAD();
            }
        }, 0);

    }

    /**
     * Makes no permission request, so mbHadTryRequire is set only if onRequestPermissionsResult
     * runs. Until then the polling loop keeps waiting, and the jump comes from MSG_GO_MAIN or the
     * ad callbacks.
     */
    private void initNetworkData() {

        new Handler(this.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                //自动登录
                tryLoginAuto();
            }
        }, 10);

        new Handler(this.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                //预先获取第一个广告
                fetchSplashAD();
            }
        }, 0);

    }

    private void jumpNextActivity() {
        // jump_delay_time is read once, when this is posted. If the privacy or permission dialog
        // fragment is attached, it returns without scheduling a retry.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (canJumpImmediately && !mbJumped) {
                    if (getSupportFragmentManager().findFragmentByTag(mPrivacyDialogId) != null) {
                        return;
                    }
                    if (getSupportFragmentManager().findFragmentByTag(mPermissionDialogId) != null) {
                        return;
                    }

                    NV.startActivity(WelcomeActivity.this, getNextActivityClass());
                    finish();
                    mbJumped = true;
                }
            }
        }, jump_delay_time);

    }

    private void showPrivacyDialog() {
        // The tag check stops a second copy of the dialog from being added.
        if (getSupportFragmentManager().findFragmentByTag(mPrivacyDialogId) == null) {
            showDialog(new AlertPrivacyDialogFragment().setCanCancel(false).setActivity(this).setOnButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Button 0 runs the same initialisation as onCreate's no-dialog branch; button
                    // 1 closes the screen.
                    if (which == 0) {
                        BloodApp.getInstance().initAfterPrivacy();

                        initDataAfterPrivacy();

                        checkShowPermissionDialog();
                    } else if (which == 1) {
                        finish();
                    }
                }
            }), mPrivacyDialogId);
        }
    }

    private void tryGetPermission() {

        // Request code 100 must match the check in onRequestPermissionsResult. If the helper
        // returns true, mbHadTryRequire waits for that callback.
        boolean bNeverRequest = PermissionHelper.requestPermission(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 100);

        if (!bNeverRequest) {
            mbHadTryRequire = true;
        }
    }

    private void tryJumpNextActivity() {
        // Re-posts itself every 50 ms with no attempt limit until both flags are true. onResume
        // and the skip button can each start a chain; mbJumped keeps parallel chains from jumping
        // twice.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                if (mbHadTryLogin && mbHadTryRequire) {
                    jumpNextActivity();
                } else {
                    tryJumpNextActivity();
                }
            }
        }, 50);

    }

    /**
     * Every jump path starts the class returned here.
     */
    public Class<?> getNextActivityClass() {
        return MainActivity.class;
    }


    private void tryLoginAuto() {
        try {
            // Values stored under these keys are sent as the account and password; both default to
            // empty.
            String account = PreferenceUtils.get(getApplication(), "cc1", "");
            String password = PreferenceUtils.get(getApplication(), "cc2", "");

            final ToastErrorListener errlistener = new ToastErrorListener(getApplicationContext()) {
                @Override
                public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
                    // A failure only marks login as tried, so polling can continue.
                    mbHadTryLogin = true;
                }

                @Override
                public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                    try {
                        InitResult ret = (InitResult) result.getData();

                        if ("success".equals(ret.res_status)) {
                            if (ret.res != null) {
                                UserInfo userinfo = ret.res;
                                // The returned record is given the locally stored password before
                                // it becomes the app's current user.
                                userinfo.setPassword(password);

                                BloodApp.getInstance().setCCUser(userinfo);

                                PreferenceUtils.set(WelcomeActivity.this, "cc3", userinfo.Fix);
                                PreferenceUtils.set(WelcomeActivity.this, "cc4", userinfo.FixTime);

                                PushRegIdSync.trySyncMiRegID(getApplicationContext());  //小米推送注册同步

                                mbHadLogin = true;
                            }
                        }
                        // Checked separately from res_status, so the configuration below applies
                        // even when no user came back.
                        if ("success".equals(ret.status)) {
                            if (ret.temai != null) {
                                if (ret.temai.today_init) {
                                    BloodApp.getInstance().setTemai(ret.temai);//for today_init configuration
                                }
                                // Writes the flags fetchSplashAD reads. That fetch was posted to
                                // run before this request was sent, so these values take effect on
                                // a later fetch.
                                if (BloodApp.getInstance().isKeyVersionChecking()) {
                                    PreferenceUtils.set(WelcomeActivity.this, "is_checking", true);
                                } else {
                                    PreferenceUtils.set(WelcomeActivity.this, "is_checking", false);
                                    PreferenceUtils.set(WelcomeActivity.this, "last_checking_version", 20220609);
                                }
                                //check splash
                                if (BloodApp.getInstance().mTemai.skip_splash) {
                                    // Leaves after 100 ms, but handleMsg ignores this if an ad has
                                    // already loaded.
                                    mDelayHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, 100);
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Set even after a parsing exception, so a malformed response does not stall
                    // polling.
                    mbHadTryLogin = true;
                }

            };

            UserInitRequest request = new UserInitRequest(account, password, errlistener);
            RequestManager reqMgr = new RequestManager(this.getApplicationContext());

            reqMgr.sendOperation(request);

        } catch (Exception e) {
            // If building or sending the request throws, mbHadTryLogin stays false, and only
            // MSG_GO_MAIN or the ad callbacks can jump.
            e.printStackTrace();

        }

    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == MSG_GO_MAIN) {
            // Once an ad has loaded, every MSG_GO_MAIN is ignored and the ad callbacks decide.
            if (!mHasLoaded) {
                jump_delay_time = 10;//jump right now
                if (canJumpImmediately && !mbJumped) {
                    NV.startActivity(WelcomeActivity.this, getNextActivityClass());
                    finish();
                    mbJumped = true;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewBinder.bindView(this, this);
        // The layout must contain btn_skip, or the listener call below throws.
        mSkipBtn = findViewById(R.id.btn_skip);
        mSkipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts another poll with a 10 ms delay; it still waits for both flags.
                jump_delay_time = 10;//jump right now
                tryJumpNextActivity();
            }
        });

        //device ids
        DeviceIdHelper deviceIdHelper = new DeviceIdHelper(this);
        // Results come back through onIdsValid.
        deviceIdHelper.getDeviceIds(this);

        if (AppUsageTracker.shouldShowPrivacy(this)) {
            showPrivacyDialog();
        } else {
            BloodApp.getInstance().initAfterPrivacy();
            initDataAfterPrivacy();//init data

            checkShowPermissionDialog();
        }

    }

    @Override
    public void onIdsValid(String oaid) {
        // Null or empty ids are ignored; commit writes the preference synchronously.
        if (!TextUtils.isEmpty(oaid)) {
            SharedPreferences pref = this.getSharedPreferences("deviceid", Context.MODE_PRIVATE);
            pref.edit().putString("oaid", oaid).commit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Blocks every guarded jump until onResume sets the flag back.
        canJumpImmediately = false;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // For each denied entry, "rationale" is recorded when the system would not show a
        // rationale, and "reject" otherwise. Every branch sets mbHadTryRequire, so a denial never
        // blocks polling.
        if (requestCode == 100) {
            if (grantResults != null && grantResults.length != 0) {
                boolean bAllPermissionOk = true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        bAllPermissionOk = false;

                        boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                        if (!rationale) {
                            AppUsageTracker.setHadRequestPermission(this, "rationale");
                        } else {
                            AppUsageTracker.setHadRequestPermission(this, "reject");
                        }

                    }
                }

                if (bAllPermissionOk) {
                    mbHadTryRequire = true;
                } else {
                    Toast.makeText(this, "请求的权限被拒绝.", Toast.LENGTH_SHORT).show();
                    mbHadTryRequire = true;
                }

            } else {
                mbHadTryRequire = true;
            }
        }
    }

    public String getNextURL() {
        return "cchong://main/";
    }

    @Override
    public void onResume() {
        super.onResume();
        canJumpImmediately = true;

        // After an ad click, this jumps at once without checking canJumpImmediately, which was
        // just set true.
        if (mbHadClickBaidu) {
            jump_delay_time = 10;//jump right now
            if (!mbJumped) {
                NV.startActivity(this, getNextActivityClass());
                finish();
                mbJumped = true;
            }
        } else {
            // Runs on the first resume after onCreate as well, so polling starts as soon as the
            // screen appears.
            tryJumpNextActivity();
        }
    }

}
