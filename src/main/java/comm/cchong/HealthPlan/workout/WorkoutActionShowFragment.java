/*
 * Shows a dialog anchored to the bottom of the screen with the name, introduction and animated
 * frames of one action, chosen through setActionId. onCreateView inflates the layout and keeps its
 * root in mRoot. onResume fills the views from mRoot and starts the 400 ms frame loop when the
 * action has several frames, and onPause and onDestroy stop it through handlerStop. Tapping the
 * action name closes the dialog.
 */
package comm.cchong.HealthPlan.workout;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;

import app.workout.plan.WorkoutResources;

public class WorkoutActionShowFragment extends DialogFragment
{
	public View mRoot = null;
	public int mActionId = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.cyDialogTheme_Fix);
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        // The window sits at the bottom edge, takes the full width, and its height follows its
        // content.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation_Slide);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		
        View v = inflater.inflate(getLayout(), container);
        // Empty hook, called with the inflated view before it is stored; a subclass can override
        // it, as it can getLayout, to restyle the dialog.
        setCustomStyle(v);
        mRoot = v;
        return v;
    }
    
    public int getLayout() 
    {
		return R.layout.dialog_workout_action_show;
    }
    
    public void setCustomStyle(View v) 
    {
		
    }
    
    @Override
	public void onDestroy()
	{
		 super.onDestroy();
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
		 updateActionInfo();
		 if(WorkoutResources.mImgs[mActionId].length > 1)
	     {
	            timehandler.postDelayed(timeunnable, 400);
	     }
	}
    /**
     * Must be called before onResume, which reads mActionId both to fill the views and to decide
     * whether to animate; the default 0 shows the first action.
     */
    public void setActionId(int mActionId)
	{
		this.mActionId = mActionId;
	}
    public void updateActionInfo() 
    {
    	// Before onCreateView has run there are no views to fill, so the method does nothing.
    	if(mRoot == null)
    	{
    		return;
    	}
    	String[] actions = getResources().getStringArray(R.array.td_action_name);
   	 	String[] actions_introduce = getResources().getStringArray(R.array.td_action_introduce);
   	 	
   	 	TextView actionNameView = ((TextView)mRoot.findViewById(R.id.action_name));
   	 	actionNameView.setText(actions[mActionId]);
   	 	actionNameView.setOnClickListener(new View.OnClickListener() {
				
			public void onClick(View v) 
			{
				dismiss();
			}
		});
   	 	
	 	((TextView)mRoot.findViewById(R.id.action_guide)).setText(actions_introduce[mActionId]);
   	 	((ImageView)mRoot.findViewById(R.id.action_imgs)).setImageResource(WorkoutResources.mImgs[mActionId][0]);
    }
    
    public int mTimeIdx = 0;
    public Handler timehandler = new Handler();
	public Runnable timeunnable = new Runnable() {
			public void run()
			{
			    try
	            {
			    	// The image view is looked up again on each tick. The frame is the tick count
			    	// modulo the frame count, and exceptions are dropped with the next tick still
			    	// scheduled 400 ms later.
			    	ImageView imageview = ( ImageView)mRoot.findViewById(R.id.action_imgs);
				    int _nCurr = mTimeIdx%WorkoutResources.mImgs[mActionId].length;
				    imageview.setImageResource(WorkoutResources.mImgs[mActionId][_nCurr]);
				    imageview.invalidate();
	            }
	            catch (Exception e)
	            {
	            }
                mTimeIdx++;
				timehandler.postDelayed(this, 400);
			}
		};
	
	/**
	 * Handles the stop message by removing any pending run of timeunnable, which ends the frame
	 * loop.
	 */
	public final Handler handlerStop = new Handler() {
	    public void handleMessage(Message msg) {
	      super.handleMessage(msg);
	      timehandler.removeCallbacks(timeunnable);
	    }
	};
}
