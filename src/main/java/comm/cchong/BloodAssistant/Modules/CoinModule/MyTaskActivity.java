/*
 * Hosts the task list screen: it sets the title, adds an action-bar button that opens the coin
 * record screen, and passes mbHide from the launching intent to the TaskFragment declared in the
 * layout.
 */
package comm.cchong.BloodAssistant.Modules.CoinModule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.MainPage.Coin.TaskFragment;

@ContentView(id = R.layout.activity_my_task)
public class MyTaskActivity extends CCSupportNetworkActivity {
	
	/**
	 * Bound from the launching intent under key "c001"; its initial value is false.
	 */
	@IntentArgs(key="c001")
	public boolean mbHide = false;
	
	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		
		setTitle("赚健康币");
		
		getCCSupportActionBar().setNaviBtn("健康币记录", new View.OnClickListener(){

			@Override
			public void onClick(View v) {
                // The action-bar button opens CoinIncListActivity on top of this screen.
                Intent i = new Intent(MyTaskActivity.this, CoinIncListActivity.class);
                startActivity(i);
			}

		});
		
		// Put the arguments
		TaskFragment tmp = (TaskFragment)getSupportFragmentManager().findFragmentById(R.id.list_fragment);
		// The lookup runs after super.onContinueCreate and its result is used without a check, so
		// the layout must hold a TaskFragment with id list_fragment.
		tmp.setMBHide(mbHide);
	}
}
