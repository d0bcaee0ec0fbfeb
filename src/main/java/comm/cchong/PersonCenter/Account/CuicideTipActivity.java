/*
 * Shows the cancellation notice screen. Its acknowledge button, when the layout has one, opens
 * CuicideConfirmActivity, which is where the request is actually sent.
 */
package comm.cchong.PersonCenter.Account;

import android.os.Bundle;
import android.view.View;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Navigator.NV;

@ContentView(id = R.layout.activity_user_suicide_tips)
public class CuicideTipActivity extends CCSupportNetworkActivity {
	
	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setTitle("注销账号");
		View btnMustKnow = findViewById(R.id.btn_tips_had_know);
		if (btnMustKnow != null) {
			btnMustKnow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The notice screen is not finished, so backing out of the confirm step
					// returns here.
					NV.startActivity(CuicideTipActivity.this, CuicideConfirmActivity.class);
				}
			});
		}
	}

}
