/*
 * Runs a guided massage workout: the plan picked by the intent argument becomes a list of actions
 * built from string-array resources, shown in a cover flow and timed by a one-second runnable on
 * the main thread. Each action goes through a ready countdown and then a play countdown. The
 * runnable advances mStateTime, switches mState between the two phases, updates masks, timers, arc
 * and beeps, and when an action ends it scrolls the cover flow and pauses until the pause mask is
 * tapped. startExe and stopExe pair the timer with a screen wake lock and are driven by onResume
 * and onPause. After the last action the result screen opens.
 */
package comm.cchong.massage;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

import com.lechuan.midunovel.view.FoxStreamerView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Widget.ArcRectView;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.HealthPlan.vision.VisionTrainResultActivity;

import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import app.storage.CheckupDataAccess;
import app.ad.PromoViewHelper;
import app.massage.MassageActionInfo;
import app.massage.MassageImageTable;
import app.massage.MassagePlan;

import java.util.ArrayList;

@ContentView(id = R.layout.activity_massage_comm)
public class MassageWorkoutActivity extends CCSupportNetworkActivity
{
	/**
	 * Index of the plan; it selects the plan data, the tuina_name title and the coin and train
	 * tables used when the workout ends.
	 */
	@IntentArgs(key="z0")
	public int mPlanID = 0;
	
	public String mPlanName = "";
	
	/* ArrayList for workout actions. */
	public ArrayList<MassageActionInfo> mArrayList = new ArrayList<MassageActionInfo>();
	
	/* play and pause time length per action */
    public int[] mPlayTimeLenth;
    /**
     * Ready-countdown seconds for each plan position, parallel to mPlayTimeLenth and mArrayList.
     */
    public int[] mPauseTimeLenth;
	
	/**
	 * Image of the currently selected cover item, found through the flash_id that CoverItemView
	 * gives its image.
	 */
	public ImageView mCurrentFlashView = null;
	/**
	 * Position in the plan (0-based), used to index mArrayList and both time arrays.
	 */
	public int mCurrentLevel = 0;
	/**
	 * Zero-based index into the tuina resource arrays and MassageImageTable, not a plan position.
	 */
	public int mCurrentActionID = 0;
	/**
	 * false while the ready countdown runs, true while the action is playing.
	 */
	public boolean mState = false;
	/**
	 * Seconds elapsed in the current phase, reset to 0 whenever the phase or the selected action
	 * changes.
	 */
	public int mStateTime = 0;
	
	public boolean mbMute = false;
	
	/**
	 * Tick counter that wraps to 0 once it reaches 10000.
	 */
	public int mTimeIdx = 0;
	
	public SoundPool soundPool;
	
	/* Cover Flow related */
	@ViewBinding(id = R.id.fancyCoverFlow)
	public FancyCoverFlow mCoverFlow;
	/**
	 * Cover-flow items, one per entry of mArrayList and in the same order, so a cover position
	 * equals mCurrentLevel.
	 */
	public ArrayList<MassageItem> mList;
	public class MassageItem {
		public String title = ""; /* Label */
		public boolean enabled = true; /* is Enabled true/false */
        public int imageId = 0;
        public MassageItem() {}
    }
	
	@ViewBinding(id = R.id.xx_exe_pre)
	public View mBtnPre;
	@ViewBinding(id = R.id.xx_exe_next)
	public View mBtnNext;
	
	@ViewBinding(id = R.id.xx_guide_content)
	public TextView mGuideContent;
	@ViewBinding(id = R.id.xx_ready_mask)
	public View mMaskReady;
	@ViewBinding(id = R.id.xx_ready_timer)
	public TextView mTimerReady;
	@ViewBinding(id = R.id.xx_play_mask)
	public View mMaskPlay;
	@ViewBinding(id = R.id.xx_play_timer)
	public TextView mTimerPlay;
	@ViewBinding(id = R.id.xx_pause_mask)
	public View mMaskPause;
	@ViewBinding(id = R.id.arc_rect_timer)
	public ArcRectView mArcrectView;
	
	/**
	 * Expands the plan's exercise list into MassageActionInfo entries, appended to mArrayList in
	 * plan order.
	 */
	private void initMassageData()
	{
		String[] action_name = this.getResources().getStringArray(R.array.tuina_action_name);
		String[] action_howto = this.getResources().getStringArray(R.array.tuina_action_howto);
		String[] action_intro = this.getResources().getStringArray(R.array.tuina_action_intro);
		String[] action_keypoint = this.getResources().getStringArray(R.array.tuina_action_keypoint);
		
		ArrayList<MassagePlan.MassagePlanItem> tmpexe = MassagePlanActivity.getMassagePlanData(this).get(mPlanID).exercise;
		
		for(int j=0; j < tmpexe.size(); j++) 
		{
			MassageActionInfo ai = new MassageActionInfo();
			// Plan action IDs are 1-based, so an actionId of 3 reads index 2 of every resource
			// array and the image table.
			int t = tmpexe.get(j).actionId-1;
			ai.id = t;
			ai.name = action_name[t];
			ai.howto = action_howto[t];
			ai.intro = action_intro[t];
			ai.keypoint = action_keypoint[t];
			ai.showImgId = MassageImageTable.mImgs[t];			
			// The plan stores the play time as text; if it does not parse, the action plays for
			// 120 seconds.
			try {
				ai.playlenth = Integer.parseInt(tmpexe.get(j).time);
			} catch (Exception e1) {
				ai.playlenth = 120;
			}
			mArrayList.add(ai);
		}
	}
	
	/**
	 * Fills the per-position time arrays; with an empty action list it returns and leaves both
	 * arrays null.
	 */
	private void initPlayTimeLenth()
	{
		int maxcount = mArrayList.size();
		if (maxcount <= 0)
			return;
		
		mPlayTimeLenth = new int[maxcount];
		mPauseTimeLenth = new int[maxcount];
		for (int i=0;i<mArrayList.size();i++){
			mPlayTimeLenth[i]=mArrayList.get(i).playlenth;
            // The first action gets a 10-second ready countdown and every later one 5 seconds.
            if (i == 0)
                mPauseTimeLenth[i] = 10;
            else
                mPauseTimeLenth[i] = 5;
		}        
	}
	
	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);

		setActionBar();
		// The second action-bar button shows the currently selected action's details in a dialog
		// fragment, rebuilt from the resource arrays at mCurrentActionID.
		getCCSupportActionBar().setNaviImgBtn2(R.drawable.icon_video, new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				MassageActionShowFragment f = new MassageActionShowFragment();
				
				String[] action_name = MassageWorkoutActivity.this.getResources().getStringArray(R.array.tuina_action_name);
		    	String[] action_howto = MassageWorkoutActivity.this.getResources().getStringArray(R.array.tuina_action_howto);
		    	String[] action_keypoint = MassageWorkoutActivity.this.getResources().getStringArray(R.array.tuina_action_keypoint);
		    	String[] action_intro = MassageWorkoutActivity.this.getResources().getStringArray(R.array.tuina_action_intro);
		    	
		        MassageActionInfo ai = new MassageActionInfo();
		        int t = mCurrentActionID;
		        ai.id = t;
		        ai.showImgId = MassageImageTable.mImgs[t];
		        ai.name = action_name[t];
		        ai.howto = action_howto[t];
		        ai.intro = action_intro[t];
		        ai.keypoint = action_keypoint[t];
				
				f.setActionInfo(ai);
				showDialog(f, "MassageActionShowFragment");
			}
		});
		
		// The title comes from tuina_name at the plan index.
		mPlanName = getResources().getStringArray(R.array.tuina_name)[mPlanID];
		setTitle(mPlanName);

    	/* init workout actions */
    	initMassageData();
    	
    	/* play and pause time length per action */
        initPlayTimeLenth();
		
		mList = new ArrayList<MassageItem>();
		for(int i=0; i < mArrayList.size(); i++)
	   	{
            MassageItem item = new MassageItem();
            item.enabled = true;
            item.title = mArrayList.get(i).name;
            item.imageId = mArrayList.get(i).showImgId;
            mList.add(item);
	   	}
				
		mCoverFlow.setAdapter( new CoverAdapter(this, mList));
		// Selecting a cover item, by swipe, arrow button or the timer's auto-advance, restarts
		// that action from its ready countdown and refreshes the guide text and arrows.
		mCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
				if(view != null) 
					mCurrentFlashView = (ImageView)view.findViewById(R.id.flash_id);
				mCurrentLevel = position;
				mCurrentActionID = mArrayList.get(mCurrentLevel).id;
				mState = false;
				mStateTime = 0;
				
				setGuideContent();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		// Up to 10 simultaneous streams on the music stream; the three loaded clips back the
		// countdown beep and the per-second tick.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
		soundPool.load(this, R.raw.in, 1); 
		soundPool.load(this, R.raw.in2, 2);
		soundPool.load(this, R.raw.tac, 3);

		// All masks start hidden; onResume's startExe and the first timer tick decide which one
		// shows.
		mMaskReady.setVisibility(View.GONE);
		mMaskPlay.setVisibility(View.GONE);
		mMaskPause.setVisibility(View.GONE);
		
		// Tapping the ready or play mask pauses; tapping the pause mask resumes.
		mMaskReady.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				pauseExe();
			}});
		
		mMaskPlay.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				pauseExe();
			}});
		
		mMaskPause.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				startExe();
			}});		
		
		// The arrow buttons step the cover flow by sending it D-pad key events, which fires
		// onItemSelected like a swipe.
		mBtnPre.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			}});
		mBtnNext.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}});
		mState = false;
		mStateTime = 0;
		mbMute = false;
		
		/* start workout */
		mCurrentLevel = 0;
		// The workout starts at the first plan position.
		mCurrentActionID = mArrayList.get(mCurrentLevel).id;
	}
    
    
    public Handler timehandler =new Handler();
	
    /**
     * One-second tick. Each run reposts itself at the end, except on the two early returns when an
     * action finishes, so exactly one chain runs between startExe and stopExe.
     */
    public Runnable timeunnable = new Runnable(){
		@Override
    		public void run() {
			try{
				// With an out-of-range position it only hides the masks and keeps ticking.
				if ((mCurrentLevel < 0) || mCurrentLevel >(mArrayList.size()-1)) 
				{
					mMaskReady.setVisibility(View.GONE);
					mMaskPlay.setVisibility(View.GONE);
				}
				else
				{
					mTimeIdx ++; if (mTimeIdx >= 10000) mTimeIdx = 0;

					mStateTime++;
					if (!mState)
					{
						// The phase switches once mStateTime passes the limit: with a 10-second
						// ready time, ticks 1 to 10 show 9 down to 0, and tick 11 switches to play
						// with mStateTime back at 0.
						if(mStateTime > mPauseTimeLenth[mCurrentLevel])
						{
							mState = true;
							mStateTime = 0;
						}
					}
					else
					{
						if(mStateTime > mPlayTimeLenth[mCurrentLevel])
						{
							// After the last action, the timer is stopped and the result screen
							// opened one second later; the completion mark is written through
							// CheckupDataAccess before starting it.
							if ((mCurrentLevel) == (mArrayList.size() -1)) {
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										Message msg =new Message();
										handlerStop.sendMessage(msg);
										MassageWorkoutActivity.this.finish();
										Intent it = new Intent(MassageWorkoutActivity.this, VisionTrainResultActivity.class);
										it.putExtra("coin_num", 3);
										String coin_type = MassagePlan.sCoinTable[mPlanID];
										String data_type = MassagePlan.sTrainTable[mPlanID];
										CheckupDataAccess.writeData(MassageWorkoutActivity.this, data_type, "1");
										it.putExtra("coin_type", coin_type);
										it.putExtra("coin_data_type", data_type);
										it.putExtra("train_name", mPlanName);
										MassageWorkoutActivity.this.startActivity(it);
									}
								},1000);
								// Returning here skips the repost, so no further ticks run.
								return;
							}
							else
							{
								// Moving right triggers onItemSelected, which resets the phase;
								// pauseExe then stops the timer, so the next action waits for a
								// tap on the pause mask.
								mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
								
								mState = false;
								mStateTime = 0;

								pauseExe();
								return;
							}
						}
					}
					if (!mState)
					{
						mMaskReady.setVisibility(View.VISIBLE);
						mMaskPlay.setVisibility(View.GONE);
						
						// Shows seconds left in the ready phase, e.g. 5 - 2 = 3, and beeps sample
						// 1 for the last three values.
						mTimerReady.setText(String.valueOf(mPauseTimeLenth[mCurrentLevel] - mStateTime));
						if (!mbMute)
						{
							if ((mPauseTimeLenth[mCurrentLevel] - mStateTime)<= 3)
								soundPool.play(1, 1, 1, 0, 0, 1);
						}
					}
					else {
						mMaskReady.setVisibility(View.GONE);
						mMaskPlay.setVisibility(View.VISIBLE);
						
						mTimerPlay.setText(String.valueOf(mPlayTimeLenth[mCurrentLevel] - mStateTime));
						// Arc angle is the elapsed share of play time in degrees, using integer
						// division: 30 of 120 seconds gives 90.
						mArcrectView.setDegreeTo(mStateTime*360/mPlayTimeLenth[mCurrentLevel]);
						mArcrectView.invalidate();

						if (!mbMute)
						{
							if ((mPlayTimeLenth[mCurrentLevel] - mStateTime)<= 3)
								soundPool.play(1, 1, 1, 0, 0, 1);
							else
							{
								// Outside the last three seconds of play, sample 3 ticks every
								// second; the last three seconds beep sample 1 instead.
								soundPool.play(3, 1, 1, 0, 0, 1);
							}
						}
				     }
				}             
			}catch ( Exception ex){}            
			// Exceptions in the tick are swallowed, so the chain keeps running unless a return
			// above stopped it.
			timehandler.postDelayed(this, 1000);
		}
	};
	
	/**
	 * Removes the pending tick when a message arrives; since it is a message, the removal runs
	 * later on this handler's thread, not inside sendMessage.
	 */
	public final Handler handlerStop =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			/* stop the timer. */
			timehandler.removeCallbacks(timeunnable);
		}
	};
	
    /**
     * Held only while the timer runs, from startExe until stopExe releases it and clears the
     * field.
     */
    public PowerManager.WakeLock mWakeLock = null;    
	
    /**
     * Schedules the first tick one second out, hides the pause mask and acquires a full wake lock
     * that keeps the screen on during the workout.
     */
    private void startExe(){

		timehandler.postDelayed(timeunnable, 1000);		
		mMaskPause.setVisibility(View.GONE);
		
	    PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
	    mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "Locked");
	    mWakeLock.acquire();
	    
    }
    
    public FoxStreamerView mTMBrAdView = null;
    
    /**
     * Stops the timer and wake lock, refreshes the guide text, shows the pause mask with an ad
     * view, and hides the countdown masks.
     */
    private void pauseExe(){
    	stopExe();
    	
    	setGuideContent();
    	
		mMaskPause.setVisibility(View.VISIBLE);
		mTMBrAdView = PromoViewHelper.initCommenPicAD(this);
		
		
		mMaskReady.setVisibility(View.GONE);
		mMaskPlay.setVisibility(View.GONE);
    }
    
    /**
     * Stops the tick chain through handlerStop and releases the wake lock if one is held; a failed
     * release is only logged.
     */
    private void stopExe()
    {
    	Message msg =new Message();
    	handlerStop.sendMessage(msg);

		if (mWakeLock != null) {
			try {
				mWakeLock.release();
				mWakeLock = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
	
	/**
	 * On resume
	 */
	@Override
	public void onResume() {
		// Resuming the activity always restarts the timer from the current phase and mStateTime.
		super.onResume();
	
		startExe();
	}
	
	/**
	 * Sets the mute or sound icon from mbMute; the click toggles mbMute and calls this method
	 * again so the icon follows the new state.
	 */
	private void setActionBar()
	{
		int mute_mode = R.drawable.titlebar_sound;
		if(mbMute == true)
		{
			mute_mode = R.drawable.titlebar_mute;
		}
		getCCSupportActionBar().setNaviImgBtn(mute_mode, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mbMute = !mbMute;
				setActionBar();
			}
		});
	}
	
	/**
	 * Builds the guide text from the action's how-to and key points under two fixed labels, then
	 * sets the arrow buttons for the current position.
	 */
	private void setGuideContent()
	{
		String[] action_howto = this.getResources().getStringArray(R.array.tuina_action_howto);
		String[] action_keypoint = this.getResources().getStringArray(R.array.tuina_action_keypoint);
    	String[] action_intro = this.getResources().getStringArray(R.array.tuina_action_intro);
    	String strtmp = "";
    	
		strtmp = "方法："+action_howto[mCurrentActionID]+"\n\n";
		strtmp += "要领：";
		// Each full-width semicolon in the key points becomes a line break; the array is fetched
		// fresh here, so the resources are not changed.
		int t = action_keypoint[mCurrentActionID].indexOf("；");
		while (t != -1){
			action_keypoint[mCurrentActionID]=action_keypoint[mCurrentActionID].replace("；", "\n");
			t = action_keypoint[mCurrentActionID].indexOf("；");
		}
		strtmp += action_keypoint[mCurrentActionID];
		
		mGuideContent.setText(strtmp);
		mGuideContent.setVisibility(View.VISIBLE);
		
    	// With 5 actions, position 0 hides the back arrow and position 4 (greater than 3) hides
    	// the forward arrow; with a single action the first branch wins and only the back arrow is
    	// hidden.
    	if (mCurrentLevel < 1)
		{
			mBtnPre.setVisibility(View.INVISIBLE);
			mBtnNext.setVisibility(View.VISIBLE);
		}
		else if  (mCurrentLevel > (mArrayList.size()-2))
		{
			mBtnPre.setVisibility(View.VISIBLE);
			mBtnNext.setVisibility(View.INVISIBLE);
		}
		else
    	{
    		mBtnPre.setVisibility(View.VISIBLE);
			mBtnNext.setVisibility(View.VISIBLE);
    	}
    	
	}

	/**
	 * Release the ad view and stop the timer
	 */
	@Override
	public void onDestroy() 
	{
    	// The sound pool is released too, and stopExe runs after super.onDestroy so any wake lock
    	// still held is dropped.
    	if (mTMBrAdView != null)
    		mTMBrAdView.destroy();
    	if (soundPool != null)
    		soundPool.release();
    	
		super.onDestroy();
		
		stopExe();
	}
	
	@Override
	public void onPause()
	{
		// Leaving the screen stops the timer and wake lock; onResume starts them again.
		super.onPause();
		
		stopExe();
	}
	
	/**
	 * Cover-flow adapter over mList; item IDs are simply positions.
	 */
	public class CoverAdapter extends FancyCoverFlowAdapter {

        public ArrayList<MassageItem> items;
        public LayoutInflater inflater;
        public Context context;

        public CoverAdapter(Context context, ArrayList<MassageItem> items) {
            this.context = context;
        	this.inflater = LayoutInflater.from(context);
        	this.items = items;
        }
        
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getCoverFlowItem(int i, View view, ViewGroup viewGroup) {
            final MassageItem item = items.get(i);
            CoverItemView coverImage = null;

            // Item size is based on half the screen width, e.g. 1080 px gives 540 wide by 1080
            // tall; when the width is not positive it falls back to margin1 times 150.
            int piclen = 0;
            WindowManager wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			float f = dm.widthPixels;
			if (f <= 0)
			{
				piclen = context.getResources().getDimensionPixelSize(R.dimen.margin1) * 150;
			}
			else
			{
				piclen = (int) f / 2;
			}

            // Recycled views are reused as CoverItemView and keep their original layout size; only
            // new ones get the computed size.
            if (view != null)
            {            	
                coverImage = (CoverItemView) view;
            }
            else
            {
            	coverImage = new CoverItemView(viewGroup.getContext());
            	coverImage.setLayoutParams(new FancyCoverFlow.LayoutParams(piclen, piclen*2));               
            }
           
            // Image and label are rebound on every call, so a recycled view shows the item at
            // position i.
            CoverItemView.imageOf(coverImage).setBackgroundColor(getResources().getColor(R.color.gray));
            CoverItemView.imageOf(coverImage).setImageResource(item.imageId);
            CoverItemView.labelOf(coverImage).setText(item.title);

            return coverImage;
        }
    }
	
    /**
     * Vertical cover item: an image above a centered white label, sized from half the screen width
     * with the same fallback as the adapter.
     */
    public static class CoverItemView extends LinearLayout {
        public ImageView image;
        public TextView label;
        
        public CoverItemView(Context context) {
            super(context);
            WindowManager wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			int piclen = 0;
			float f = dm.widthPixels;
			if (f <= 0)
			{
				piclen = context.getResources().getDimensionPixelSize(R.dimen.margin1) * 150;
			}
			else
			{
				piclen = (int) f / 2;
			}
			this.setOrientation(LinearLayout.VERTICAL);
                    
        	label = new TextView(context);
            image = new ImageView(context);
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); 
            label.setLayoutParams(imgParams);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(getResources().getColor(R.color.text_white));
            label.setTextSize(20);

            // The image is 4/5 of piclen wide and piclen tall, e.g. 432 by 540 for a 1080 px
            // screen.
            imgParams.width = piclen * 4 / 5;
            imgParams.height = piclen;
            image.setLayoutParams(imgParams);
            image.setScaleType(ImageView.ScaleType.FIT_END);
            // This ID is how onItemSelected locates the image as mCurrentFlashView.
            image.setId(R.id.flash_id);
            
            addView(image); 
            addView(label);
        }

        /**
         * Static accessors let the adapter reach the private getters.
         */
        public static ImageView imageOf(CoverItemView coverItemView) {
            return coverItemView.getImage();
        }

        public static TextView labelOf(CoverItemView coverItemView) {
            return coverItemView.getLabel();
        }

        private ImageView getImage() {
        	return image;
        }

        private TextView getLabel() {
        	return label;
        }
    }
}
