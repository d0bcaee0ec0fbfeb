/*
 * Hosts a list fragment whose class arrives in the intent extra "hp13". When creation continues,
 * it looks up a fragment tagged with this activity's class name. Only when none is attached does
 * it instantiate the class, pass it the intent's extras as arguments and add it to the container.
 * The tag check keeps a recreated activity from adding a second copy over the fragment the manager
 * restored. In that restored case createFragment never runs, so getFragment returns null.
 */
package comm.cchong.Common.ExActivity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseFragment.RemoteDataListFragment;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;

@ContentView(id = R.layout.activity_fragment_wraper)
public class FragmentWraperActivity extends CCSupportNetworkActivity {
	/**
	 * Bound from the intent extra key "hp13"; it stays null when the launching intent omits it.
	 */
	@IntentArgs(key="hp13")
	public Class<? extends RemoteDataListFragment<?>> mFragmentClazz = null;
	
	public RemoteDataListFragment<?> mFragment = null;

	/**
	 * Builds the fragment through its no-argument constructor, so an abstract class or one without
	 * an accessible no-argument constructor ends in InstantiationError; a null class throws before
	 * any reflection.
	 */
	public RemoteDataListFragment<?> createFragment(Class<? extends RemoteDataListFragment<?>> clazz) {
    	if (clazz == null) {
    		throw new IllegalAccessError("fragment class must be assigned from intent arg");
    	}
    	try {
    		mFragment = clazz.newInstance();
    		// Every extra of the launching intent is handed over, "hp13" included, so the fragment
    		// reads its own options from getArguments().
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
	
	public RemoteDataListFragment<?> getFragment() {
		return mFragment;
	}
    
    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
    	super.onContinueCreate(savedInstanceState);

    	FragmentManager frgManager = getSupportFragmentManager();
    	String tag = FragmentWraperActivity.class.getName();
        // A fragment is created only when none carries this tag yet.
        if (frgManager.findFragmentByTag(tag) == null) {
        	RemoteDataListFragment<?> frg = createFragment(mFragmentClazz);
            FragmentTransaction trans = frgManager.beginTransaction();
            trans.add(R.id.refreshablelist_layout_fragment_container, frg, tag);
            trans.commit();
        }
        
    }
}
