/*
 * Holds a fragment reference exposed through getFragment; onContinueCreate is overridden as empty
 * and does not call the parent version.
 */
package comm.cchong.Common.BaseActivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class FragmentWrapperActivity2<T extends Fragment> extends CCDoctorActivity40 {

    public Fragment mFragment;
    public Fragment getFragment(){
        return this.mFragment;
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {

    }
}
