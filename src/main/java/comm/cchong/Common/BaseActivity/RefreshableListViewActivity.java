/*
 * Hosts one fragment, supplied by subclasses, in the layout's fragment container, tagged with this
 * class's name. When the fragment manager already holds a fragment with that tag, for example
 * after re-creation, it is reused and getFragment is not called.
 */
package comm.cchong.Common.BaseActivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id = R.layout.activity_refreshable_list_demo)
public abstract class RefreshableListViewActivity extends CCSupportNetworkActivity {
    /**
     * Same tag lookup as onContinueCreate; may be null until the add transaction has run.
     */
    public android.support.v4.app.Fragment getExistingFragment() {
        return getSupportFragmentManager().findFragmentByTag(RefreshableListViewActivity.class.getName());
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        String tag = RefreshableListViewActivity.class.getName();
        android.support.v4.app.Fragment f = fm.findFragmentByTag(tag);
        // A fragment restored with the activity is found here, so no duplicate is added to the
        // container.
        if (f == null) {
            f = getFragment();

            FragmentTransaction fragTran = fm.beginTransaction();
            fragTran.add(R.id.refreshablelist_layout_fragment_container, f, tag);
            fragTran.commit();
        }
    }

    /**
     * Called only when no tagged fragment exists; it should return a new instance.
     */
    public abstract android.support.v4.app.Fragment getFragment();
}
