/*
 * Hosts the level list fragment declared in its layout and passes it the level type received under
 * "z4", with its title shown.
 */
package comm.cchong.HealthPlan.workout;

import android.os.Bundle;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;

@ContentView(id = R.layout.activity_wk_plan_level)
public class WorkoutLevelActivity extends CCSupportNetworkActivity
{
	/**
	 * Type keys that the workout screens compare with equals; WorkoutActionInfoActivity also uses
	 * them as prefixes for preference keys.
	 */
	public static String LEVEL_TYPE_HIIT = "hiit";
	public static String LEVEL_TYPE_ABS  = "abs";
	public static String LEVEL_TYPE_ASS = "ass";
	public static String LEVEL_TYPE_LEG = "leg";
	public static String LEVEL_TYPE_ARM = "arm";
	
	@IntentArgs(key = "z4")
	public String mLevelType = LEVEL_TYPE_HIIT;
	
	@Override
    public void onContinueCreate(Bundle savedInstanceState)
    {
        super.onContinueCreate(savedInstanceState);
        
        // Found by id in this activity's layout; the cast requires that fragment to be a
        // WorkoutLevelFragment.
        WorkoutLevelFragment fragment_user = (WorkoutLevelFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        fragment_user.setShowTitle(true);
        fragment_user.setType(mLevelType);
    }
}
