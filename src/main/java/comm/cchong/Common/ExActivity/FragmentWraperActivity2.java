/*
 * Plays the same role as the first wrapper, but for RefreshableListFragment subclasses named in
 * the intent extra "hp13". On continued creation it checks for a fragment tagged with this class's
 * own name. If there is none, it reflects a new instance, gives it the intent extras as arguments
 * and commits it into the container view. Because the tag is this class's name, the two wrappers
 * never find each other's fragments. mFragment is set only when this instance created the fragment
 * itself.
 */
package comm.cchong.Common.ExActivity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseFragment.RefreshableListFragment;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;

@ContentView(id = R.layout.activity_fragment_wraper)
public class FragmentWraperActivity2 extends CCSupportNetworkActivity {
	@IntentArgs(key="hp13")
	public Class<? extends RefreshableListFragment> mFragmentClazz = null;
	
	public RefreshableListFragment mFragment = null;

	/**
	 * Uses newInstance, so the class needs a public no-argument constructor; reflection failures
	 * are rethrown as InstantiationError after their stack trace is printed.
	 */
	public RefreshableListFragment createFragment(Class<? extends RefreshableListFragment> clazz) {
    	if (clazz == null) {
    		throw new IllegalAccessError("fragment class must be assigned from intent arg");
    	}
    	try {
    		mFragment = clazz.newInstance();
    		// The fragment gets the full extras bundle of this activity's intent as its arguments.
    		mFragment.setArguments(getIntent().getExtras());
			return mFragment;
		} catch (InstantiationException e) {
			e.printStackTrace();
			throw new InstantiationError(e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InstantiationError(e.getMessage());
		}
    }
	
	public RefreshableListFragment getFragment() {
		return mFragment;
	}
    
    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
    	super.onContinueCreate(savedInstanceState);

    	FragmentManager frgManager = getSupportFragmentManager();
    	String tag = FragmentWraperActivity2.class.getName();
        // After a restore the fragment already exists under the tag, and creating another would
        // stack two lists in the container.
        if (frgManager.findFragmentByTag(tag) == null) {
        	RefreshableListFragment frg = createFragment(mFragmentClazz);
            FragmentTransaction trans = frgManager.beginTransaction();
            trans.add(R.id.refreshablelist_layout_fragment_container, frg, tag);
            trans.commit();
        }
        
    }
}
