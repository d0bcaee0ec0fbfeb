/*
 * Shows the family members screen and opens the add-family form when the add view is tapped.
 */
package comm.cchong.PersonCenter.Family;

import android.os.Bundle;
import android.view.View;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;

@ContentView(id = R.layout.activity_patient_info_list_40)
public class FamilyProfileInfoActivity40 extends CCSupportNetworkActivity {
	
	@ViewBinding(id = R.id.add_family_number)
	public View mAddFamilyNumber;

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getString(R.string.cc_usercenter_my_family));

        mAddFamilyNumber.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The form is opened on top of this screen, so closing it after a successful add
				// returns the user here.
				NV.startActivity(FamilyProfileInfoActivity40.this, FamilyProfileEditActivity40.class);
			}
		});
    }


}
