/*
 * Shows one workout action's name, description and picture frames, picked by the action index
 * passed in the intent, and animates the frames while the screen is visible. onResume starts a
 * runnable on timehandler that reschedules itself, but only when the action has more than one
 * frame. onPause and onDestroy send a message to handlerStop, which removes that runnable. The
 * play button reads the saved day for the current level type and level, builds a progress title,
 * and opens WorkoutDayActivity with the config name that getCfgFileName picks.
 */
package comm.cchong.HealthPlan.workout;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

import app.workout.plan.WorkoutResources;

@ContentView(id = R.layout.activity_action_detail)
public class WorkoutActionInfoActivity extends CCSupportNetworkActivity
{
    @ViewBinding(id = R.id.action_info)
    public TextView 	mInfo;
    @ViewBinding(id = R.id.action_guide)
    public TextView  mGuide;
    @ViewBinding(id = R.id.action_imgs)
    public ImageView mImgs;
    /**
     * Index into the name and introduction arrays and into WorkoutResources.mImgs; all three need
     * an entry at this index or the lookups in onContinueCreate throw.
     */
    @IntentArgs(key = "z0")
    public int       mActionId = 0;
    @IntentArgs(key = "z4")
    public String    mLevelType= WorkoutLevelActivity.LEVEL_TYPE_HIIT;
    /**
     * One-based level number; getCfgFileName maps it to a config name, and the play button
     * subtracts one from it to build the preference key that holds the saved day.
     */
    @IntentArgs(key = "z41")
    public int       mLevelID = 1;
    /**
     * Total number of days, shown as the denominator in the play button's title.
     */
    @IntentArgs(key = "z42")
    public int       mDataListSize = 0;
	
    @Override
    public void onContinueCreate(Bundle savedInstanceState)
    {
        super.onContinueCreate(savedInstanceState);
        
        {
	    	 // The name and introduction arrays run in parallel, and both are indexed by
	    	 // mActionId.
	    	 String[] actions = getResources().getStringArray(R.array.td_action_name);
	    	 setTitle(actions[mActionId]);
	    	 mInfo.setText(actions[mActionId]);
	    	 
	    	 String[] actions_introduce = getResources().getStringArray(R.array.td_action_introduce);
	    	 
	    	 mGuide.setText(actions_introduce[mActionId]);
	    	 
	    	 // Shows the first frame as a still image; timeunnable takes over once onResume starts
	    	 // it.
	    	 mImgs.setImageResource(WorkoutResources.mImgs[mActionId][0]);
        }
    	
    	 findViewById(R.id.btn_play).setOnClickListener(new View.OnClickListener(){
			 @Override
			 public void onClick(View v)
			 {
				 // The preference key is the type plus the zero-based level: type "abs" with level
				 // 2 reads "abs_1", and an unset key gives day 0.
				 int _nDayID = mLevelID - 1;
				 String title = "";
				 int nDay = PreferenceUtils.get(getApplicationContext(), mLevelType+"_"+_nDayID,0);
				 
			     // A type that matches none of these leaves the title empty, so only the
			     // "(day/total)" suffix remains.
			     if(mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_HIIT))
				 {
				     title = getString(R.string.hiit_workout_30);
				 }
				 else if(mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_ABS))
				 {
				     title = getString(R.string.abs_workout_30);
				 }
				 else if(mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_ASS))
				 {
				     title = getString(R.string.ass_workout_30);
				 }
				 else if(mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_LEG))
				 {
				     title = getString(R.string.leg_workout_30);
				 }
				 else if(mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_ARM))
				 {
				     title = getString(R.string.arm_workout_30);
				 }
				 // The stored day is zero-based and is shown one-based: nDay 4 with mDataListSize
				 // 30 gives "(5/30)".
				 int _nTemp = nDay + 1;
				 
				 title = title + "(" + _nTemp + "/" + mDataListSize + ")";
				 
				 // nDay is passed zero-based under "z0", while the title carries the one-based
				 // form.
				 NV.startActivity(WorkoutActionInfoActivity.this,WorkoutDayActivity.class, "z0", nDay, "z4", getCfgFileName(), "d5", title, "type", mLevelType);
			 }
		 });
    }
    
    /**
     * Counts ticks without any bound; only its remainder modulo the frame count picks a frame.
     */
    public int mTimeIdx = 0;
    public Handler timehandler = new Handler();
	/**
	 * Runs every 400 ms on timehandler. With three frames, ticks 0 to 4 show frames 0, 1, 2, 0, 1.
	 * Any exception while setting the image is dropped and the next tick is still scheduled, so
	 * only handlerStop ends the loop.
	 */
	public Runnable timeunnable = new Runnable() {
			public void run()
			{
			    try
	            {
				    int _nCurr = mTimeIdx%WorkoutResources.mImgs[mActionId].length;
	                mImgs.setImageResource(WorkoutResources.mImgs[mActionId][_nCurr]);
	                mImgs.invalidate();
	            }
	            catch (Exception e)
	            {
	            }
                mTimeIdx++;
				timehandler.postDelayed(this, 400);
			}
		};
	
	@Override
	public void onDestroy()
	{
		 super.onDestroy();
		 // The stop goes through handlerStop's message queue, so the runnable is removed when that
		 // message is handled, not during this call.
		 Message message = new Message();
		 handlerStop.sendMessage(message);
	}
	@Override
	public void onPause()
	{
		 super.onPause();
		 Message message = new Message();
		 handlerStop.sendMessage(message);
	}
	@Override
	public void onResume()
	{
		 super.onResume();
		 // An action with a single frame has nothing to cycle through, so no loop is started.
		 if(WorkoutResources.mImgs[mActionId].length > 1)
	     {
	            timehandler.postDelayed(timeunnable, 400);
	     }
	}
	public final Handler handlerStop = new Handler() {
	    public void handleMessage(Message msg) {
	      super.handleMessage(msg);
	      timehandler.removeCallbacks(timeunnable);
	    }
	};
    
    /**
     * Maps the level type and a level from 1 to 6 to a WorkoutResources config name. An unknown
     * type, or a level outside 1 to 6, drops through every switch to BODY_LEVEL_1 at the end.
     */
    private String getCfgFileName()
    {
    	if(mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_HIIT))
		{
    		switch (mLevelID)
    		{
    		  	case 1:
    		  		return WorkoutResources.BODY_LEVEL_1;
    		  	case 2:
    		  		return WorkoutResources.BODY_LEVEL_2;
    		  	case 3:
    		  		return WorkoutResources.BODY_LEVEL_3;
    		    case 4:
    	    		return WorkoutResources.BODY_LEVEL_4;
    	    	case 5:
    	    		return WorkoutResources.BODY_LEVEL_5;
    	    	case 6:
    	    		return WorkoutResources.BODY_LEVEL_6;
 	    	  }
		}
		else if(mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_ABS))
		{
			switch (mLevelID)
    		{
    		  	case 1:
    		  		return WorkoutResources.ABS_LEVEL_1;
    		  	case 2:
    		  		return WorkoutResources.ABS_LEVEL_2;
    		  	case 3:
    		  		return WorkoutResources.ABS_LEVEL_3;
    		    case 4:
    	    		return WorkoutResources.ABS_LEVEL_4;
    	    	case 5:
    	    		return WorkoutResources.ABS_LEVEL_5;
    	    	case 6:
    	    		return WorkoutResources.ABS_LEVEL_6;
 	    	  }
		}
		else if(mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_ASS))
		{
			switch (mLevelID)
    		{
    		  	case 1:
    		  		return WorkoutResources.ASS_LEVEL_1;
    		  	case 2:
    		  		return WorkoutResources.ASS_LEVEL_2;
    		  	case 3:
    		  		return WorkoutResources.ASS_LEVEL_3;
    		    case 4:
    	    		return WorkoutResources.ASS_LEVEL_4;
    	    	case 5:
    	    		return WorkoutResources.ASS_LEVEL_5;
    	    	case 6:
    	    		return WorkoutResources.ASS_LEVEL_6;
 	    	  }
		}
		else if(mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_LEG))
		{
			switch (mLevelID)
    		{
    		  	case 1:
    		  		return WorkoutResources.LEG_LEVEL_1;
    		  	case 2:
    		  		return WorkoutResources.LEG_LEVEL_2;
    		  	case 3:
    		  		return WorkoutResources.LEG_LEVEL_3;
    		    case 4:
    	    		return WorkoutResources.LEG_LEVEL_4;
    	    	case 5:
    	    		return WorkoutResources.LEG_LEVEL_5;
    	    	case 6:
    	    		return WorkoutResources.LEG_LEVEL_6;
 	    	  }
		}
		else if(mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_ARM))
		{
			switch (mLevelID)
    		{
    		  	case 1:
    		  		return WorkoutResources.ARM_LEVEL_1;
    		  	case 2:
    		  		return WorkoutResources.ARM_LEVEL_2;
    		  	case 3:
    		  		return WorkoutResources.ARM_LEVEL_3;
    		    case 4:
    	    		return WorkoutResources.ARM_LEVEL_4;
    	    	case 5:
    	    		return WorkoutResources.ARM_LEVEL_5;
    	    	case 6:
    	    		return WorkoutResources.ARM_LEVEL_6;
 	    	  }
		}
    	 return WorkoutResources.BODY_LEVEL_1;
    }

}
