/*
 * Provides an abstract AppCompat base activity driven by annotations on its concrete subclass.
 * onCreate applies FullScreen, broadcasts a launch event for the main activity and checks
 * LoginRequired. Only a passing check lets onContinueCreate set the layout, parse extras and
 * register a local receiver that onDestroy releases. Dialogs are added through a transaction that
 * tolerates state loss, and toasts can take an optional gravity.
 */
package comm.cchong.G7Annotation.Activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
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
import comm.cchong.G7Annotation.Utils.ReflectUtils;
import comm.cchong.G7Annotation.Utils.ViewBinder;

public abstract class G7SupportActivity extends AppCompatActivity {
    public static final String PROGRESS_DIALOG_TAG = "progress_dialog";

    /**
     * For a LoginRequired class with no login, this finishes the activity and forwards to the
     * annotation's entry activity with the current extras and "an_from" value. It returns false so
     * that onCreate skips setup.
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
     * Nothing happens when no fragment has the tag. An IllegalStateException from dismiss is only
     * printed.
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
     * Returns false unless overridden, so every LoginRequired screen redirects to its entry.
     */
    public boolean hasLoggedIn() {
        return false;
    }

    public boolean needLogin() {
        LoginRequired annotation = getClass().getAnnotation(LoginRequired.class);

        return annotation != null && !hasLoggedIn();
    }

    public void onContentViewSet() {
        ViewBinder.bindView(this, this);
        ClickUtils.bindClicks(this, this);
    }

    public void onContinueCreate(Bundle savedInstanceState) {

        // With id 0 and an idStr naming a layout, the id comes from getIdentifier. If the name
        // matches no layout the id stays 0, setContentView is skipped, and the activity has no
        // layout.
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

        // At most one receiver is registered per instance. It is stored so that onDestroy can
        // unregister the same object.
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

        // Window features must be requested before content is added, and therefore before
        // onContinueCreate.
        if (getClass().getAnnotation(FullScreen.class) != null) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Compares the runtime class name with NV's main activity name, so no other subclass sends
        // this broadcast.
        if (getClass().getName().equals(NV.getMainActivityName())) {
            Intent intent = new Intent();
            intent.setAction("g7_user_launch");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }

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

        // Reflection reaches flush on the installed cache object. Errors are printed and
        // destruction continues.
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
     * Adds the fragment directly instead of calling DialogFragment.show, so showing it after
     * onSaveInstanceState does not throw.
     */
    public void showDialog(DialogFragment fragment, String tag) {
        try {
            FragmentManager fm = getSupportFragmentManager();

            // Mark the fragment as shown so a later dismiss() works after a state-loss commit
            ReflectUtils.setFieldValue(fragment, "mDismissed", false);
            ReflectUtils.setFieldValue(fragment, "mShownByMe", true);

            FragmentTransaction ft = fm.beginTransaction();
            ft.add(fragment, tag);
            // Unlike commit, this does not throw once state is saved, but the add may be lost if
            // the activity is later restored from that state.
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void showProgressDialog() {
        showProgressDialog(null);
    }

    public Toast mToast;
    /**
     * Cancels any toast still showing. A non-null gravity places the new toast with zero x and y
     * offsets, while null keeps the platform's default position.
     */
    public void showToast(String text, int duration, Integer gravity) {
        if (mToast != null) {
            mToast.cancel();
        }

        mToast = Toast.makeText(this, text, duration);
        if (gravity != null) {
            mToast.setGravity(gravity, 0, 0);
        }
        mToast.show();
    }

    public BroadcastReceiver mBroadcastReceiver = null;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onContentViewSet();
    }

    /**
     * Tagged with PROGRESS_DIALOG_TAG so that dismissProgressDialog can find and close it.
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

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        ViewBinder.bindView(this, this);
        onContentViewSet();
    }

    /**
     * Passes a null gravity, so the toast keeps its default position.
     */
    public void showToast(String text, int duration) {
        this.showToast(text, duration, null);
    }

    public void showToast(String text) {
        this.showToast(text, Toast.LENGTH_SHORT);
    }

    public void showToast(int resId) {
        showToast(getString(resId), Toast.LENGTH_SHORT);
    }

    public void showToast(int resId, int duration) {
        showToast(getString(resId), duration);
    }

    /**
     * Shows the ProgressDialogFragment returned by setTitle under the caller's tag, so
     * dismissDialog(tag) can close it.
     */
    public void showDialog(String msg, String tag) {
        showDialog(new ProgressDialogFragment().setTitle(msg), tag);
    }

    /**
     * msgId is a string resource, resolved with getString before display.
     */
    public void showDialog(int msgId, String tag) {
        showDialog(getString(msgId), tag);
    }
}
