/*
 * Base activity for screens built on G7Activity: it shows a custom action bar with a back button,
 * applies the saved "lang" preference to resources, and plays a slide animation. Back presses
 * either need a second press within 2000 ms on screens marked Tagged, or reopen MainActivity when
 * neither MainActivity nor WelcomeActivity is the root of a running task. onResume and onPause
 * share state through BloodApp.topMostActivity and PinCodeManager, and are paired with
 * MobclickAgent calls on Lollipop and later. Subclasses opt in by overriding needCheckPinCode (to
 * ask for the PIN screen) and isHomePage (to stay open when PinCodeManager asks to return home).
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

import com.bun.miitmdid.R;
import com.umeng.analytics.MobclickAgent;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.Common.BaseFragment.CChongLoadingFragment;
import comm.cchong.Common.Dialog.AlertDialogFragment;
import comm.cchong.G7Annotation.Activities.G7Activity;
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
public abstract class CCDoctorActivity40 extends G7Activity {
    public ActionBarHelper mActionBar = null;

    /**
     * Builds the helper on the first call from the view with id action_bar. If the helper reports
     * that its view is not initialised, the field is reset and null is returned, so the next call
     * tries again and every caller must check for null.
     */
    public ActionBarHelper getCCSupportActionBar() {
        if (mActionBar == null) {
            mActionBar = new ActionBarHelper(this, findViewById(R.id.action_bar));
        }
        if (!mActionBar.isViewInited()) {
            mActionBar = null;
        }
        return mActionBar;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For the register and login requests, any result but RESULT_OK closes this activity too.
        // All other codes go to the superclass.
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
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

        // An empty preference leaves the system locale alone. "zh-rCN" and "zh-rHK" map to
        // simplified and traditional Chinese; any other value, such as "fr", becomes new
        // Locale("fr", "") with no country.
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
            // Writes the changed configuration back into this activity's Resources, so strings
            // resolved after this point use the chosen locale.
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }
    
    @Override
    public boolean hasLoggedIn() {
        // A user counts as logged in only when the current user's Username is non-empty;
        // TextUtils.isEmpty treats null and "" alike.
        return !TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username);
    }
    
    @Override
    public boolean checkPrerequisite() {
        return super.checkPrerequisite();
    }

    /**
     * Time in milliseconds of the back press that last showed the exit toast. Starting at 0 makes
     * the first press always show the toast.
     */
    public long mLastBackTime = 0;

    /**
     * Checks the runtime class of the activity, so only a concrete screen carrying Tagged gets the
     * two-press exit.
     */
    public boolean backToExitApp() {
        return getClass().getAnnotation(Tagged.class) != null;
    }

    /**
     * Resolves MainActivity's component and scans up to 10 running tasks for one whose root
     * activity is that component. If the component does not resolve, the result is false.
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
     * Same search as for MainActivity, but it looks for a task rooted at WelcomeActivity.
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
        // Example on a Tagged screen: a press at 10000 ms with mLastBackTime 0 shows the toast and
        // stores 10000. A press at 11500 is only 1500 ms later, so it is not over 2000 and the
        // activity closes; a press at 12500 would show the toast again.
        if (backToExitApp()) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - mLastBackTime > 2000) {
                Toast.makeText(this, getString(comm.cchong.BloodAssistant.R.string.cc_return_exit), Toast.LENGTH_SHORT).show();
                mLastBackTime = currentTime;
                return;
            } else {
                super.onBackPressed();
            }
        } else {
            // When neither main screen roots a running task, MainActivity is started before this
            // one finishes, so leaving this screen lands on the main page instead of ending the
            // app.
            if (!isExsitMianActivity() && !isExsitWelcomeActivity()) {
                NV.startActivity(this, MainActivity.class);
                super.onBackPressed();
            } else {
                super.onBackPressed();
            }

        }
    }

    /**
     * Returns the fragment in the fragment_loading container, or null if the layout has none
     * there. The cast fails if that container holds a different fragment type.
     */
    public CChongLoadingFragment getLoadingFragment() {
        CChongLoadingFragment loading = (CChongLoadingFragment) getSupportFragmentManager().findFragmentById(comm.cchong.BloodAssistant.R.id.fragment_loading);
        return loading;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Guarded by the same version check as the onResume call, so MobclickAgent always gets a
        // matching pause for each resume.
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
     * A subclass returns true to stay open when PinCodeManager asks to return home; every other
     * screen finishes itself in onResume.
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

        // While a return home is pending, each non-home screen built on this base finishes as it
        // resumes. This exposes the screen below, which resumes in turn, until a home page is
        // reached; only then is the PIN reactivated.
        if (PinCodeManager.needReturnToHome() && !isHomePage()) {
            finish();
        } else {
            PinCodeManager.activate();

            // The PIN screen opens only when this subclass opts in and PinCodeManager also reports
            // that a check is due.
            if (needCheckPinCode() && PinCodeManager.needCheckPinCode(this)) {
                NV.startActivity(this, CheckPinActivity.class);
            }
        }
        // warn when the app runs under a foreign package name
        if (!"comm.cchong.BloodAssistant".equals(BloodApp.getInstance().getFuck())) {
            // Runs on every resume, so the dialog reappears each time the screen returns. Its only
            // button, index 0, opens a web page through ACTION_VIEW.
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
