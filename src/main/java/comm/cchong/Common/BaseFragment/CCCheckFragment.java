/*
 * Base fragment that lazily builds an action bar helper, shows or hides itself by switching its
 * root view's visibility, and reports page start and end to Umeng analytics while resumed. The
 * analytics calls run only on Lollipop and later, and they use one fixed page name, so each start
 * pairs with the next end.
 */
package comm.cchong.Common.BaseFragment;

import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bun.miitmdid.R;
import com.umeng.analytics.MobclickAgent;

import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.G7Annotation.Fragment.G7Fragment;

import app.actionbar.FragmentActionBarHelper;

public class CCCheckFragment extends G7Fragment {
    public FragmentActionBarHelper mChongActionBar = null;

    /**
     * Subclasses returning false get a helper bound to the activity's action_bar view instead of
     * the default one.
     */
    public boolean useDefaultActionBar() {
        return true;
    }

    /**
     * Throws IllegalAccessError when the host activity is not a CCSupportActivity, including when
     * the fragment is detached and getActivity gives no activity.
     */
    public CCSupportActivity getCYDoctorActivity() {
        FragmentActivity av = getActivity();
        if (!(av instanceof CCSupportActivity))
            throw new IllegalAccessError("Parent activity class mush be CCSupportActivity");
        return (CCSupportActivity) av;
    }

    public FragmentActionBarHelper getChongActionBar() {
        if (mChongActionBar == null) {
            if (useDefaultActionBar()) {
                mChongActionBar = new FragmentActionBarHelper(this);
            } else {
                mChongActionBar = new FragmentActionBarHelper(this, getActivity().findViewById(R.id.action_bar));
            }
            // A helper whose view did not initialise is discarded, so this returns null and the
            // next call tries again.
            if (!mChongActionBar.isViewInited()) {
                mChongActionBar = null;
            }
        }

        return mChongActionBar;
    }

    public void hide() {
        if (getView() != null) {
            getView().setVisibility(View.GONE);
        }
    }

    public boolean isShow() {
        return (getView() != null) ? getView().isShown() : false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MobclickAgent.setCheckDevice(false);
            MobclickAgent.onPageEnd("fragment start");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MobclickAgent.setCheckDevice(false);
            MobclickAgent.onPageStart("fragment start");
        }
    }

    public void show() {
        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);
        }
    }
}
