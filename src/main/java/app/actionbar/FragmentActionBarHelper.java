package app.actionbar;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The action bar helper for a fragment: the hosting activity's support action bar, or a bar view
 * of the activity's layout.
 */
public class FragmentActionBarHelper extends ActionBarHelper {

	public Fragment mFragment;

	public FragmentActionBarHelper(Fragment fragment) {
		this(fragment, fragment.getActivity() instanceof AppCompatActivity
				? getSupportCustomView((AppCompatActivity) fragment.getActivity()) : null);
	}

	public FragmentActionBarHelper(Fragment fragment, View actionBarView) {
		super(fragment.getActivity(), actionBarView);
		mFragment = fragment;
	}
}
