/*
 * Base activity for screens built on G7SupportActivity that fills the support action bar with the
 * view_action_bar layout and copies each title change into it. On creation it shows a back button
 * and applies the saved "lang" preference to resources. Back presses either need a second press
 * within 2000 ms on Tagged screens, or start MainActivity first when no task is rooted at
 * MainActivity or WelcomeActivity. onResume and onPause keep BloodApp.topMostActivity,
 * PinCodeManager and MobclickAgent in step, and subclasses steer PIN checks through
 * needCheckPinCode and isHomePage.
 */
package comm.cchong.Common.BaseActivity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CChongLoadingFragment;
import comm.cchong.Common.Dialog.AlertDialogFragment;
import comm.cchong.G7Annotation.Activities.G7SupportActivity;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Navigator.URLRegister;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.MainPage.MainActivity;
import comm.cchong.MainPage.WelcomeActivity;
import comm.cchong.PersonCenter.CheckPinActivity;

import app.lock.PinCodeManager;
import app.actionbar.ActionBarHelper;
import app.annotation.Tagged;
import app.request.RequestCodes;

import java.util.List;
import java.util.Locale;

@URLRegister
public abstract class CCSupportActivity extends G7SupportActivity {

    public ActionBarHelper mActionBar = null;
    /**
     * On the first call it installs the custom layout on the support action bar, so the theme must
     * provide one. A helper whose view is not initialised is dropped and null returned, and the
     * next call repeats the setup.
     */
    public ActionBarHelper getCCSupportActionBar() {
        if (mActionBar == null) {
            getSupportActionBar().setCustomView(R.layout.view_action_bar);
            mActionBar = new ActionBarHelper(this);
        }
        if (!mActionBar.isViewInited()) {
            mActionBar = null;
        }
        return mActionBar;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For the register and login requests, any result but RESULT_OK also closes this activity.
        // Other codes go to the superclass.
        if (requestCode == RequestCodes.REQCODE_REGISTER
                || requestCode == RequestCodes.REQCODE_LOGIN) {
            if (resultCode != RESULT_OK) {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        ActionBarHelper ab = getCCSupportActionBar();
        if (ab != null) {
            ab.showBackBtn(true);
        }

        // Example: "zh-rHK" selects traditional Chinese and "de" becomes new Locale("de", ""). An
        // empty preference skips the block entirely and keeps the system locale.
        String lang = PreferenceUtils.get(getApplication(), "lang", "");
        if (!TextUtils.isEmpty(lang)) {
            Resources resources = getResources();
            Configuration config = resources.getConfiguration();
            if ("zh-rCN".equals(lang)) {
                config.locale = Locale.SIMPLIFIED_CHINESE;
            } else if ("zh-rHK".equals(lang)) {
                config.locale = Locale.TRADITIONAL_CHINESE;
            } else if (!TextUtils.isEmpty(lang)) {
                config.locale = new Locale(lang, "");
            } else {
                config.locale = Locale.ENGLISH;
            }
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Every title change is copied into the custom action bar once its view is ready.
        ActionBarHelper ab = getCCSupportActionBar();
        if (ab != null) {
            ab.setTitle(title);
        }
    }
    
    @Override
    public boolean hasLoggedIn() {
        // Logged in means the current user has a non-empty Username; null counts as empty.
        return !TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username);
    }
    
    @Override
    public boolean checkPrerequisite() {
        return super.checkPrerequisite();
    }

    /**
     * Holds the time of the last back press that showed the exit toast, in milliseconds; 0
     * guarantees the first press only shows the toast.
     */
    public long mLastBackTime = 0;

    /**
     * True only when the runtime class carries the Tagged annotation.
     */
    public boolean backToExitApp() {
        return getClass().getAnnotation(Tagged.class) != null;
    }

    /**
     * Looks through at most 10 running tasks for one whose root activity is the resolved
     * MainActivity component; an unresolved component gives false.
     */
    private boolean isExsitMianActivity() {
        ComponentName cn = new Intent(this, MainActivity.class).resolveActivity(getPackageManager());
        if (cn != null) {
            ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);  //获取从栈顶开始往下查找的10个activity
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cn)) {  //说明它已经启动了
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same task search, but for WelcomeActivity as the root activity.
     */
    private boolean isExsitWelcomeActivity() {
        ComponentName cn = new Intent(this, WelcomeActivity.class)
                .resolveActivity(getPackageManager());
        if (cn != null) {
            ActivityManager am = (ActivityManager) this
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);  //获取从栈顶开始往下查找的10个activity
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cn)) {  //说明它已经启动了
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        // Example: presses at 5000 ms and 6500 ms are 1500 ms apart, which is within 2000, so the
        // second one closes the screen; presses at 5000 ms and 8000 ms each show the toast
        // instead.
        if (backToExitApp()) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - mLastBackTime > 2000) {
                Toast.makeText(this, getString(R.string.cc_return_exit), Toast.LENGTH_SHORT).show();
                mLastBackTime = currentTime;
                return;
            } else {
                super.onBackPressed();
            }
        } else {
            // Starting MainActivity before finishing keeps the app open on its main page when this
            // screen was opened without a main or welcome task behind it.
            if (!isExsitMianActivity() && !isExsitWelcomeActivity()) {
                NV.startActivity(this, MainActivity.class);
                super.onBackPressed();
            } else {
                super.onBackPressed();
            }

        }
    }

    /**
     * Returns null when the layout has no fragment in fragment_loading. The cast fails if that
     * container holds another fragment type.
     */
    public CChongLoadingFragment getLoadingFragment() {
        CChongLoadingFragment loading = (CChongLoadingFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_loading);
        return loading;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Uses the same version guard as onResume, so MobclickAgent pause and resume calls stay
        // paired.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MobclickAgent.onPause(this);
        }

        // pop any topMostActivity
        BloodApp.topMostActivity = null;

        // Deactivate any PIN
        PinCodeManager.deactivate();
    }

    /**
     * @return return true if it needs check PIN
     */
    public boolean needCheckPinCode() {
        return false;
    }

    /**
     * Overriding this to return true keeps the screen open while PinCodeManager asks to return
     * home.
     */
    public boolean isHomePage() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MobclickAgent.onResume(this);
        }

        // push a topMostActivity
        BloodApp.topMostActivity = this;

        // A pending return home finishes each non-home screen as it resumes, one after another
        // down the stack, until a home page resumes and reactivates the PIN.
        if (PinCodeManager.needReturnToHome() && !isHomePage()) {
            finish();
        } else {
            PinCodeManager.activate();

            // Opens the PIN screen only when both the subclass and PinCodeManager call for a
            // check.
            if (needCheckPinCode() && PinCodeManager.needCheckPinCode(this)) {
                NV.startActivity(this, CheckPinActivity.class);
            }
        }
        // warn when the app runs under a foreign package name
        if (!"comm.cchong.BloodAssistant".equals(BloodApp.getInstance().getFuck())) {
            // Checked on every resume, so the dialog shows each time the screen comes back. Button
            // index 0, its only button, opens a web page through ACTION_VIEW.
            showDialog(new AlertDialogFragment().setTitle("盗版软件警告").setMessage("您现在使用的软件是盗版软件，体验 正版体检宝 更好的服务吧，\n体检宝100%免费").setButtons("升级到正版").setOnButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        Intent intent = new Intent(
                                Intent.ACTION_VIEW);
                        intent.setData(Uri
                                .parse("http://www.healthapp.example/"));
                        startActivity(intent);
                    }
                }
            }), "");
        }
    }
}
