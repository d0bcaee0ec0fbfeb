/*
 * Provides an abstract base activity that configures itself from annotations on the concrete
 * subclass. onCreate applies full-screen mode, announces creation of the main activity by local
 * broadcast, and then runs the login check. Only when that check passes does onContinueCreate set
 * the layout, parse intent extras and register a local receiver, which onDestroy unregisters.
 * Every setContentView overload triggers view and click binding, and helper methods wrap dialogs,
 * toasts and navigation.
 */
package comm.cchong.G7Annotation.Activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Method;

import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.FullScreen;
import comm.cchong.G7Annotation.Annotation.LoginRequired;
import comm.cchong.G7Annotation.Dialog.ProgressDialogFragment;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Utils.BroadcastUtils;
import comm.cchong.G7Annotation.Utils.ClickUtils;
import comm.cchong.G7Annotation.Utils.IntentArgsParser;
import comm.cchong.G7Annotation.Utils.ViewBinder;

public abstract class G7Activity extends FragmentActivity {
    public static final String PROGRESS_DIALOG_TAG = "progress_dialog";

    /**
     * Returns false after finishing this activity and starting the LoginRequired entry activity,
     * carrying over the "an_from" value and every extra of the current intent. Returns true when
     * no login is needed.
     */
    public boolean checkPrerequisite() {
        if (needLogin()) {
            finish();
            String frontAN = getIntent().getStringExtra("an_from");
            Intent intent = NV.buildIntent(
                    this,
                    getClass().getAnnotation(LoginRequired.class).entry(),
                    "an_from",
                    frontAN);
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            startActivity(intent);
            return false;
        }

        return true;
    }

    /**
     * Does nothing when no fragment carries the tag. An IllegalStateException from dismiss is
     * printed and not rethrown.
     */
    public void dismissDialog(String tag) {
        DialogFragment fragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            try {
                fragment.dismiss();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void dismissProgressDialog() {
        dismissDialog(PROGRESS_DIALOG_TAG);
    }

    /**
     * As shown this always returns false, so any subclass annotated with LoginRequired is
     * redirected unless it overrides this method.
     */
    public boolean hasLoggedIn() {
        return false;
    }

    public boolean needLogin() {
        LoginRequired annotation = getClass().getAnnotation(LoginRequired.class);

        return annotation != null && !hasLoggedIn();
    }

    /**
     * Runs after every setContentView overload, so ViewBinder and ClickUtils work against the view
     * hierarchy just set.
     */
    public void onContentViewSet() {
        ViewBinder.bindView(this, this);
        ClickUtils.bindClicks(this, this);
    }

    public void onContinueCreate(Bundle savedInstanceState) {

        // A nonzero id wins. Otherwise idStr is looked up as a layout name in this package, and
        // getIdentifier yields 0 when no such layout exists, in which case no content view is set
        // at all.
        ContentView contentView = getClass().getAnnotation(ContentView.class);
        if (contentView != null) {
            int id = contentView.id();
            if (id == 0) {
                String idStr = contentView.idStr();
                if (!TextUtils.isEmpty(idStr)) {
                    id = getResources().getIdentifier(idStr, "layout", getPackageName());
                }
            }

            if (id != 0) {
                setContentView(id);
            }
        }

        parseExtras();

        // buildReceiverFilter may return null, and then nothing is registered and onDestroy has
        // nothing to unregister.
        if (this.mBroadcastReceiver == null) {
            Pair<BroadcastReceiver, IntentFilter> tempBuilder = BroadcastUtils.buildReceiverFilter(this, this);
            if (tempBuilder != null) {
                this.mBroadcastReceiver = tempBuilder.first;
                LocalBroadcastManager.getInstance(this).registerReceiver(tempBuilder.first, tempBuilder.second);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before any content is added, which is why this comes
        // before onContinueCreate calls setContentView.
        if (getClass().getAnnotation(FullScreen.class) != null) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Sends a "g7_user_launch" local broadcast only when the exact class named by NV as main
        // activity is created, and before the login check.
        if (getClass().getName().equals(NV.getMainActivityName())) {
            Intent intent = new Intent();
            intent.setAction("g7_user_launch");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }

        // When the check fails the activity is already finishing, so no layout, extras or receiver
        // are set up.
        if (checkPrerequisite()) {
            onContinueCreate(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (this.mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mBroadcastReceiver);
            this.mBroadcastReceiver = null;
        }

        // Flushes any installed HTTP response cache through a reflective call. Any failure, such
        // as a missing class or method, is printed and ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // HttpResponseCache
            Object cache = HttpResponseCache.getInstalled();
            if (cache != null) {
                try {
                    Class<?> httpCacheClass = Class.forName("android.net.http.HttpResponseCache");
                    Method flushMethod = httpCacheClass.getMethod("flush");
                    flushMethod.invoke(cache);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public void open(Class<?> activityClass, Object... args) {
        NV.startActivity(this, activityClass, args);
    }

    public void openForResult(int requestCode, Class<?> activityClass, Object... args) {
        NV.startActivityForResult(this, requestCode, activityClass, args);
    }

    public void parseExtras() {
        IntentArgsParser.parseIntent(this, this.getIntent().getExtras());
    }

    /**
     * show commits normally, so calling it after the activity has saved its state throws
     * IllegalStateException. That exception is printed, and the dialog is not shown.
     */
    public void showDialog(DialogFragment fragment, String tag) {
        try {
            fragment.show(getSupportFragmentManager(), tag);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    public void showProgressDialog() {
        showProgressDialog(null);
    }

    public Toast mToast;
    /**
     * Cancels the previous toast first, so rapid calls replace the message rather than queueing
     * behind it.
     */
    public void showToast(String text, int duration) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, text, duration);
        mToast.show();
    }

    public BroadcastReceiver mBroadcastReceiver = null;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onContentViewSet();
    }

    /**
     * The shared PROGRESS_DIALOG_TAG lets dismissProgressDialog find this dialog. A null message
     * is passed to setTitle unchanged.
     */
    public void showProgressDialog(String message) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setTitle(message);
        showDialog(fragment, PROGRESS_DIALOG_TAG);
    }


    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onContentViewSet();
    }

    /**
     * Shows a progress dialog titled msg under a caller-chosen tag, so dismissDialog(tag) can
     * close it later.
     */
    public void showDialog(String msg, String tag) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        ProgressDialogFragment newfragment = fragment.setTitle(msg);
        showDialog(newfragment, tag);

    }

    public void showDialog(int msg, String tag) {
        showDialog(getString(msg), tag);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        ViewBinder.bindView(this, this);
        onContentViewSet();
    }

    public void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public void showToast(int resId) {
        showToast(getString(resId), Toast.LENGTH_SHORT);
    }

    public void showToast(int resId, int duration) {
        showToast(getString(resId), duration);
    }
}
