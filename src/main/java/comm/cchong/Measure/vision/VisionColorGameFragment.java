/*
 * Runs a 60-second round of the tile game in GameDrawrect. The start button enables the view and
 * starts two main-thread loops: one ticks the countdown once a second, and the other copies
 * GameStats.PASS into its label every 10 ms. At zero the score is stored, then either the result
 * screen opens or the host activity finishes, depending on mbShowResult. Play then returns to the
 * paused start state. handlerStop removes both loops, at round end and on destroy.
 */
package comm.cchong.Measure.vision;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.storage.CheckupDataAccess;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;

import app.core.game.stats.GameStats;

public class VisionColorGameFragment extends CCCheckFragment {
	
	public TextView time;
	public TextView pass;
	public TextView timetext;
	public TextView passtext;
	public TextView score;
	public TextView scoretext;
	public GameDrawrect mViewGame;
	/**
	 * The first tick shows 60 and each tick then decrements, so TIME reaches 0 on the 60th tick,
	 * 60 seconds after start.
	 */
	public int TIME = 60;
	public boolean ispause = false;
	public boolean mbShowResult = true;
	
	public View mLyPlay;
	public View mLyPause;
	public View mBtnStart;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		View	view = inflater.inflate(R.layout.fragment_vision_color_game, 
					null);
		return view;
	}
	
	private void initEyeImgSize(){  
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE); 
        int width = wm.getDefaultDisplay().getWidth();  
        int height =wm.getDefaultDisplay().getHeight();
       
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);  
       
        // 游戏区域为正方形
        params.height=width;  
      
        mViewGame.setLayoutParams(params); 
  
    }  
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		// Clears the shared score and stops both loops so no callback touches the destroyed views.
		GameStats.PASS = 0;
		Message message = new Message();   
		handlerStop.sendMessage(message); 
		
		
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		time = (TextView) findViewById(R.id.time);
		pass = (TextView) findViewById(R.id.pass);
		timetext =(TextView) findViewById(R.id.timetext);
		passtext =(TextView) findViewById(R.id.passtext);
		mViewGame = (GameDrawrect) findViewById(R.id.game_play);
		initEyeImgSize();
		mLyPlay = findViewById(R.id.cc_play_state);
		mLyPause = findViewById(R.id.cc_pause_state);
		mBtnStart = findViewById(R.id.startBtn);
		// Starts paused: overlay shown, touches ignored, level, time and score reset, and any
		// loops still pending removed.
		mLyPause.setVisibility(View.VISIBLE);
		mViewGame.setMbEnable(false);
		mViewGame.resetDrawRect();
		TIME = 60;
		GameStats.PASS = 0;
		timehandler.removeCallbacks(timeunnable);
		passhandler.removeCallbacks(passrunnable);
		
		mBtnStart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mLyPause.setVisibility(View.INVISIBLE);
				mViewGame.setMbEnable(true);
				// The first countdown tick comes after one second, while the score label refresh
				// starts almost at once.
				timehandler.postDelayed(timeunnable, 1000);  
				passhandler.postDelayed(passrunnable, 10);  
				
			}
		}); 

	}
	
	public Handler timehandler = new  Handler();
	public Runnable timeunnable = new Runnable() { 

        @Override 
        public void run() { 
        	timetext.setText(""+TIME);  
        	if(TIME>0)
        		TIME--;
        	if(TIME==0)
        	{
        		storeCheckData();
        		if(mbShowResult){
        			Bundle bundle = new Bundle();       		
            		bundle.putInt("value", GameStats.PASS);
            		Intent mIntent = new Intent();      		
            		mIntent.putExtras(bundle);      		
            		mIntent.setClass(getActivity(),VisionColorGameResultActivity.class);
            		startActivity(mIntent);
        		}else{
        			getActivity().finish();
        		}
        		
        		// The stop is queued rather than done here, so it runs after the repost at the end
        		// of this run and removes that repost too; removing directly here would leave the
        		// countdown running.
        		Message message = new Message();   
    			handlerStop.sendMessage(message);
    			
    			mLyPause.setVisibility(View.VISIBLE);
    			mViewGame.setMbEnable(false);
    			mViewGame.resetDrawRect();
    			TIME = 60;
    			GameStats.PASS = 0;
        	}   			
        	timehandler.postDelayed(this, 1000); 
        } 
    }; 
    
	public Handler passhandler = new  Handler();
	public Runnable passrunnable = new Runnable() { 

        @Override 
        public void run() { 
        	// Polls the shared counter, because GameDrawrect raises it directly and sends no
        	// notice.
        	passtext.setText(""+GameStats.PASS);
        	passhandler.postDelayed(this, 10); 
        } 
        
    };
  
    public final Handler handlerStop = new Handler(){  
        @Override    
        public void handleMessage(Message msg) {  
            super.handleMessage(msg); 
            timehandler.removeCallbacks(timeunnable);
            passhandler.removeCallbacks(passrunnable);
        }   
    };   
    
    /**
     * Saves the final score as text under the visonColorGame key with a mobile type tag, then
     * confirms with a toast.
     */
    private void storeCheckData(){
	
		try {
			CheckupDataAccess.writeDataWithExtra(getActivity(), "visonColorGame", ""+GameStats.PASS, "type:mobile;");
			// Any failure skips the toast and is ignored, so the round still ends.
			Toast.makeText(getActivity(), getResources().getString(R.string.cc_measure_check_data_had_store),Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			// nothing to do
		}
	}

	/**
	 * Set to false by VisionColorGameActivity, so a finished round closes the activity instead of
	 * opening the result screen.
	 */
	public void setMbShowResult(boolean mbShowResult) {
		this.mbShowResult = mbShowResult;
	}
    
}
