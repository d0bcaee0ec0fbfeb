/*
 * Lets the user pick a satisfaction score from 0 to 10. Each of the eleven views is found by a
 * generated id name and tagged with its number. A tap returns that number to the caller as the int
 * extra "k0" with RESULT_OK, and then closes the screen.
 */
package comm.cchong.PersonCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Navigator.URLRegister;

@ContentView(id = R.layout.activity_satisfaction)
@URLRegister(url = "cchong://usercenter/satisfaction/")
public class SatisfactionActivity extends CCSupportActivity {

	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		
		setTitle(R.string.satisfaction_activity_title);

		for (int i = 0; i <= 10; i++) {
			// Looks up ids by name, satisfaction_layout_0 through satisfaction_layout_10; a
			// missing name gives id 0, then a null view, and the next call throws.
			View view = findViewById(getResources().getIdentifier("satisfaction_layout_" + i, "id", getPackageName()));
			// Only views 1 to 9 are cast to TextView and labelled; 0 and 10 are labelled through
			// the separate text views below the loop.
			if (i >= 1 && i <= 9)
				((TextView) view).setText(i + "");
			view.setTag(i);

			view.setOnClickListener(mOnClickListener);
		}

		((TextView) findViewById(R.id.satisfaction_textview_rate_10)).setText(10 + "");
		((TextView) findViewById(R.id.satisfaction_textview_rate_0)).setText(0 + "");
	}

	public View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Reads the tag set in the loop, so tapping satisfaction_layout_7 returns 7.
			intent.putExtra("k0", ((Integer) v.getTag()).intValue());
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

}
