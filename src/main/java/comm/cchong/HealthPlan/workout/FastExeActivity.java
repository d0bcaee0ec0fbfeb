/*
 * Runs a four-exercise quick workout. A cover flow shows one card per exercise, and its selection
 * sets the current level and resets the phase. A runnable on timehandler ticks once a second: it
 * cycles the selected card's frames, counts a ready phase and then a play phase from the per-level
 * arrays, and updates the masks, the countdown, the arc and the sounds. When a play phase ends,
 * the screen moves to the next card and pauses. After the last exercise it stores a flag and opens
 * the result screen. startExe and stopExe schedule and cancel ticks and hold the wake lock;
 * onResume and onPause call them.
 */
package comm.cchong.HealthPlan.workout;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

import com.lechuan.midunovel.view.FoxStreamerView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Widget.ArcRectView;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.HealthPlan.vision.VisionTrainResultActivity;

import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import app.storage.CheckupDataAccess;
import app.ad.PromoViewHelper;

import java.util.ArrayList;

@ContentView(id = R.layout.activity_exe_comm)
public class FastExeActivity extends CCSupportNetworkActivity {
	
	/**
	 * Image of the selected card, whose frames the timer swaps. It stays null until a selection
	 * arrives with a non-null view, and no frames are drawn while it is null.
	 */
	public ImageView mCurrentFlashView = null;
	/**
	 * Index into mFlashIDs, mPauseTimeLenth and mPlayTimeLenth, kept equal to the cover flow
	 * position.
	 */
	public int mCurrentLevel = 0;
	public boolean mState = false; // false - pause time , true - play time
	/**
	 * Ticks elapsed in the current phase. It is reset to 0 on each phase change and on each
	 * selection.
	 */
	public int mStateTime = 0;
	public boolean mbMute = false;
	/**
	 * Animation frames per level. A tick shows frame mTimeIdx % row length, so with mTimeIdx 7 the
	 * three-frame knee-raise row shows frame 1.
	 */
	public final int[][] mFlashIDs = {{R.drawable.icon_kneeraise_0, R.drawable.icon_kneeraise_1, R.drawable.icon_kneeraise_2}, {R.drawable.icon_squat_0, R.drawable.icon_squat_1}, {R.drawable.icon_lunge_0, R.drawable.icon_lunge_1}, {R.drawable.icon_jumpingjack_0, R.drawable.icon_jumpingjack_1, R.drawable.icon_jumpingjack_2}};
	/**
	 * Ready-phase seconds per level. Their length, like mPlayTimeLenth's, must match the four
	 * cover flow items.
	 */
	public final int[] mPauseTimeLenth = {10, 6, 6, 6};
	/**
	 * Play-phase seconds per level. Its length also gives the exercise count shown in the title
	 * and the last-level check.
	 */
	public final int[] mPlayTimeLenth = {30, 30, 30, 30};
	
	public SoundPool soundPool;
	/**
	 * Frame counter for the animation. It wraps to 0 at 10000, so the modulo in the timer stays
	 * small.
	 */
	public int mTimeIdx = 0;
	/**
	 * Created and acquired in startExe, released and nulled in stopExe.
	 */
	public PowerManager.WakeLock mWakeLock = null;
	
	/**
	 * Set on each pause from PromoViewHelper and destroyed in onDestroy when non-null.
	 */
	public FoxStreamerView mTMBrAdView = null;

	@ViewBinding(id = R.id.arc_rect_timer)
	public ArcRectView mArcrectView;
	
	@ViewBinding(id = R.id.xx_play_mask)
	public View mMaskPlay;
	@ViewBinding(id = R.id.xx_play_timer)
	public TextView mTimerPlay;
	@ViewBinding(id = R.id.xx_ready_mask)
	public View mMaskReady;
	@ViewBinding(id = R.id.xx_ready_timer)
	public TextView mTimerReady;
	@ViewBinding(id = R.id.xx_pause_mask)
	public View mMaskPause;
	@ViewBinding(id = R.id.xx_guide_content)
	public TextView mGuideContent;
	@ViewBinding(id = R.id.xx_exe_pre)
	public View mBtnPre;
	@ViewBinding(id = R.id.xx_exe_next)
	public View mBtnNext;
	
	@ViewBinding(id = R.id.fancyCoverFlow)
	public FancyCoverFlow mCoverFlow;
	public ArrayList<ExeItem> mList;
	
	/**
	 * Data for one cover flow card: its title and the image shown before the timer animates it.
	 */
	public class ExeItem {
		public String title = "";
		public boolean enabled = true;
		public int imageRes = 0;
	}
	
	/**
	 * Vertical card with a square image above a centred white title. The image carries the id
	 * flash_id so the selection listener can find it.
	 */
	public static class FlashItemView extends LinearLayout {
		public TextView textView;
		public ImageView imageView;
		
		public static ImageView imageOf(FlashItemView flash)
		{
			return flash.getImageView();
		}

		public static TextView textOf(FlashItemView flash)
		{
			return flash.getTextView();
		}
		
		private ImageView getImageView()
		{
			return imageView;
		}
		private TextView getTextView()
		{
			return textView;
		}
		
		@SuppressWarnings("deprecation")
		public FlashItemView(Context context) {
	        super(context);
			this.setOrientation(LinearLayout.VERTICAL);
	        
	        textView = new TextView(context);
	        imageView = new ImageView(context);
	        
	    		LinearLayout.LayoutParams lp_koulou = new LinearLayout.LayoutParams
						(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	    		textView.setLayoutParams(lp_koulou);
	    		textView.setGravity(Gravity.CENTER);
	    		textView.setTextColor(getResources().getColor(R.color.text_white));
	    		textView.setTextSize(30);
	    		
	    		// Side of the square image is half the screen width, for example 540 px on a 1080
	    		// px wide screen. If the width is not positive it falls back to 150 times margin1.
	    		int sizeX = 0;
	    		int sizeY = 0;
		        WindowManager wmManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);      
		        DisplayMetrics metrics = new DisplayMetrics();      
		        wmManager.getDefaultDisplay().getMetrics(metrics);      
		        sizeX = metrics.widthPixels;   
		        sizeY = context.getResources().getDimensionPixelSize(R.dimen.margin1);
		        if(sizeX<=0)
		        	sizeX = sizeY * 150;
		        else
		        	sizeX /= 2;
		        
			   lp_koulou = new LinearLayout.LayoutParams(sizeX, sizeX);
		       imageView.setLayoutParams(lp_koulou);
		       imageView.setScaleType(ScaleType.FIT_END);
	    		
		       imageView.setId(R.id.flash_id);
	    		
	        addView(imageView);
	        addView(textView);
	    }
	}
	
	/**
	 * Adapter over mList for the cover flow. It reuses a passed-in view as a FlashItemView and
	 * builds new cards sizeX wide and twice that tall.
	 */
	public class CoverFlowAdapter extends FancyCoverFlowAdapter {

		public LayoutInflater inflater;		
		public ArrayList<ExeItem> items;
		public Context context;
		 public CoverFlowAdapter(Context ctx, ArrayList<ExeItem> l) {
			 context = ctx;
			inflater = LayoutInflater.from(ctx);
			items = l;
		}
		 @Override
		 public int getCount() {
			 return items.size();
		 }
		 @Override
		 public Object getItem(int position) {
			 return items.get(position);
		 }
		 @Override
		 public long getItemId(int position) {
			 return position;
		 }

		 @Override
		 public View getCoverFlowItem(int position, View view, ViewGroup parent) {
			 FlashItemView flashItem;

			 int sizeX = 0;
			 int sizeY = 0;
	        WindowManager wmManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);      
	        DisplayMetrics metrics = new DisplayMetrics();      
	        wmManager.getDefaultDisplay().getMetrics(metrics);      
	        sizeX = metrics.widthPixels;    
	        sizeY = context.getResources().getDimensionPixelSize(R.dimen.margin1);
	        // Same size rule as FlashItemView: half the screen width, or margin1 * 150 when the
	        // width is not positive.
	        if(sizeX<=0)
	        	sizeX = sizeY * 150;
	        else
	        	sizeX /= 2;
	        
			// Reuse casts without checking, so every view handed back must be a FlashItemView from
			// this adapter.
			if (view != null) {
			  flashItem = (FlashItemView)view;
			} else {
			  flashItem = new FlashItemView(parent.getContext());
			  flashItem.setLayoutParams(new FancyCoverFlow.LayoutParams(sizeX, sizeX*2));
			}

			ExeItem currentItem = items.get(position);

				// Each bind resets the card to its static image on gray. Only the selected card is
				// later switched to animation frames by the timer.
				flashItem.imageOf(flashItem).setBackgroundColor(getResources().getColor(R.color.gray));
				flashItem.imageOf(flashItem).setImageResource(currentItem.imageRes);
			flashItem.textOf(flashItem).setText(currentItem.title);


			return flashItem;
		 }

		}
	/**
	 * Sets the nav button icon from mbMute. A click flips mbMute and calls this again, so the icon
	 * follows; the timer reads mbMute before playing any sound.
	 */
	private void setActionBar()
	{
		int imgRes = mbMute ? R.drawable.titlebar_mute : R.drawable.titlebar_sound;
		getCCSupportActionBar().setNaviImgBtn(imgRes, new OnClickListener() {

			@Override
			public void onClick(View v) {
				mbMute = !mbMute;
				setActionBar();
			}
			
		});
	}

	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);

		setActionBar();
		
		// Four items in the same order as the per-level arrays. Each title adds the repetition
		// count.
		mList = new ArrayList<ExeItem>();
		{
			ExeItem one = new ExeItem();
			one.enabled = true;
			one.title = getString(R.string.workout_kneeraise) + " x10";
			one.imageRes = R.drawable.icon_question;
			mList.add(one);
		}
		{
			ExeItem one = new ExeItem();
			one.enabled = true;
			one.title = getString(R.string.workout_squat) + " x15";
			one.imageRes = R.drawable.icon_question;
			mList.add(one);
		}		
		{
			ExeItem one = new ExeItem();
			one.enabled = true;
			one.title = getString(R.string.workout_lunge) + " x15";
			one.imageRes = R.drawable.icon_question;
			mList.add(one);
		}
		{
			ExeItem one = new ExeItem();
			one.enabled = true;
			one.title = getString(R.string.workout_jumpingjack) + " x10";
			one.imageRes = R.drawable.icon_question;
			mList.add(one);
		}
		
		mCoverFlow.setAdapter(new CoverFlowAdapter(this, mList));
		
		// Any selection, by swipe, by button or by the timer, restarts the ready countdown for
		// that level. The title is 1-based over the count, so position 2 shows "3/4".
		mCoverFlow.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// A null view leaves the previously selected image in mCurrentFlashView.
				if(view != null)
					mCurrentFlashView = (ImageView) view.findViewById(R.id.flash_id);
				
				mCurrentLevel = position;
				mState = false;
				mStateTime = 0;

				int pos = mCurrentLevel+1;
				setTitle(getString(R.string.cc_train_workout_quick)+" - "+pos+"/"+mPlayTimeLenth.length);
				
				setGuideContent();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// All masks are hidden until the first tick shows the ready or play mask.
		mMaskReady.setVisibility(View.GONE);
		mMaskPlay.setVisibility(View.GONE);
		mMaskPause.setVisibility(View.GONE);
		
		// Tapping the ready or play mask pauses, and tapping the pause mask resumes.
		mMaskReady.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pauseExe();
			}
			
		});
		mMaskPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pauseExe();
			}
			
		});
		mMaskPause.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startExe();
			}
			
		});
		// Prev and next send d-pad key events to the cover flow. It moves and fires
		// onItemSelected, which resets the level state.
		mBtnPre.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			}
			
		});
		mBtnNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}
			
		});
		
		mState = false;
		mStateTime = 0;
		mbMute = false;
		
		mCurrentLevel = 0;
		int pos = mCurrentLevel+1;
		setTitle(getString(R.string.cc_train_workout_quick)+" - "+pos+"/"+mPlayTimeLenth.length);

		// Pool of up to 10 streams on the music stream. The timer plays these samples by ids 1 and
		// 3.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
		soundPool.load(this, R.raw.in, 1);
		soundPool.load(this, R.raw.in2, 2);
		soundPool.load(this, R.raw.tac, 3);

		
	}
	
	/**
	 * Hides the guide text and shows prev and next by position. With four levels, level 0 hides
	 * prev, level 3 (above 4-2) hides next, and levels 1 and 2 show both.
	 */
	private void setGuideContent()
	{
		mGuideContent.setText("");
		mGuideContent.setVisibility(View.GONE);
		if(mCurrentLevel<1)
		{
			mBtnPre.setVisibility(View.INVISIBLE);
			mBtnNext.setVisibility(View.VISIBLE);
		}
		else if(mCurrentLevel>mPlayTimeLenth.length-2)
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
	 * Stops ticks and the wake lock, refreshes the buttons, loads an ad view and leaves only the
	 * pause mask visible.
	 */
	private void pauseExe()
	{
		stopExe();
		setGuideContent();
		
		mTMBrAdView = PromoViewHelper.initCommenPicAD(this);

		mMaskPause.setVisibility(View.VISIBLE);
		mMaskReady.setVisibility(View.GONE);
		mMaskPlay.setVisibility(View.GONE);
	}
	
	private void startExe()
	{
		// First tick comes one second later; each tick then reposts itself.
		timehandler.postDelayed(timeunnable, 1000); 
		mMaskPause.setVisibility(View.GONE);
		
		// 使屏幕一直处于点亮状态
		PowerManager pManager; 
		pManager =(PowerManager)getSystemService(Context.POWER_SERVICE); 
		// A new lock is created and acquired on every start and kept until stopExe releases it.
		mWakeLock =pManager.newWakeLock(PowerManager.FULL_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.ON_AFTER_RELEASE, "Locked"); 
		mWakeLock.acquire();
	}
	
	/**
	 * Ticks are cancelled through a message to handlerStop, so removeCallbacks runs when that
	 * message is handled rather than at this call.
	 */
	private void stopExe()
	{
		Message msg1 = new Message(); 
		handlerStop.sendMessage(msg1);
		
	       // Exceptions from release are printed and not rethrown.
	       if(mWakeLock != null){
	           try{
	                mWakeLock.release();
	                mWakeLock = null;
	            }catch (Exception e) {
	            e.printStackTrace();
	            }
	        }		
	}
    @Override
    public void onDestroy() { 
	     if(mTMBrAdView != null)
	    		mTMBrAdView.destroy(); 
        super.onDestroy(); 
	     stopExe();
	     if(soundPool != null)
	     {
	    	 soundPool.release();
	    	 soundPool = null;
	     }
    }

    @Override
    public void onPause() { 
        super.onPause(); 
        stopExe();
    }

    @Override
    public void onResume() { 
        super.onResume(); 
        startExe();
    }
    
    /**
     * Created with the no-argument constructor, so ticks run on the looper of the thread that
     * builds the activity.
     */
    public Handler timehandler = new Handler();
    /**
     * One workout tick per second. Every path except the two phase-ending returns reposts it at
     * the end.
     */
    public Runnable  timeunnable=new Runnable(){ 
	
		@Override
		public void run() {
			try
			{
				// A level outside the arrays only hides the countdown masks.
				if(mCurrentLevel<0 || mCurrentLevel>mPlayTimeLenth.length-1)
				{
					mMaskReady.setVisibility(View.GONE);
					mMaskPlay.setVisibility(View.GONE);
				}
				else
				{
			
				mTimeIdx++;
				if(mTimeIdx>=10000)
					mTimeIdx = 0;
				if(mCurrentFlashView != null)
				{					
					int id_index = mTimeIdx%mFlashIDs[mCurrentLevel].length;
					mCurrentFlashView.setImageResource(mFlashIDs[mCurrentLevel][id_index]);
					mCurrentFlashView.invalidate();
				}
					
				mStateTime ++;
				if(!mState)
				{
					// Uses > rather than >=, so a 10-second ready phase shows 9 down to 0 on ticks
					// 1 to 10. It switches on tick 11, which then shows the full play time.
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
						// On the last level it schedules one more stop after a second, writes
						// "fastTrain"="1", finishes and opens the result screen with the coin
						// extras. Returning skips the repost, so ticking ends.
						if(mCurrentLevel == mPlayTimeLenth.length-1) // show result.
						{
							Handler handler=new Handler();    
							handler.postDelayed(new Runnable(){    

							    @Override  
							    public void run() {  
									Message msg1 = new Message(); 
									handlerStop.sendMessage(msg1);
									
									CheckupDataAccess.writeData(FastExeActivity.this, "fastTrain", "1");
									
									FastExeActivity.this.finish();
									Intent intent = new Intent(FastExeActivity.this, VisionTrainResultActivity.class);
									intent.putExtra("coin_num", 10);
									intent.putExtra("coin_type", "fastTrainCoin");
									intent.putExtra("coin_data_type", "fastTrain");
									intent.putExtra("train_name", getString(R.string.cc_train_workout_quick));
									FastExeActivity.this.startActivity(intent);									
									
							    }    

							}, 1000); 
							return;
						}
						
						// Otherwise it moves to the next card, which triggers onItemSelected. It
						// resets the phase here as well and pauses, so the next exercise waits for
						// a tap on the pause mask.
						mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
						mState = false;
						mStateTime = 0;
						pauseExe();
						return;
					}
				}
				
				if(!mState)
				{
					mMaskReady.setVisibility(View.VISIBLE);
					mMaskPlay.setVisibility(View.GONE);
					mTimerReady.setText(String.valueOf(mPauseTimeLenth[mCurrentLevel]-mStateTime));
					// Plays the warning sample while 3 or fewer seconds of ready time remain, that
					// is at 3, 2, 1 and 0.
					if(!mbMute && mPauseTimeLenth[mCurrentLevel]-mStateTime<=3)
						soundPool.play(1, 1, 1, 0, 0, 1);
				}
				else
				{
					mMaskReady.setVisibility(View.GONE);
					mMaskPlay.setVisibility(View.VISIBLE);
					mTimerPlay.setText(String.valueOf(mPlayTimeLenth[mCurrentLevel]-mStateTime));
					// Integer sweep in degrees, for example 15 of 30 seconds gives 15*360/30 =
					// 180.
					mArcrectView.setDegreeTo(mStateTime * 360/mPlayTimeLenth[mCurrentLevel]);
					mArcrectView.invalidate();
					if(!mbMute)
					{
						// Plays sample 1 in the last three seconds of play and sample 3 on every
						// other second.
						if(mPlayTimeLenth[mCurrentLevel]-mStateTime<=3)
							soundPool.play(1, 1, 1, 0, 0, 1);
						else
							soundPool.play(3, 1, 1, 0, 0, 1);
					}
				}
				}

				
			}
			catch(Exception e)
			{
				
			}
	        // Any exception in the tick is swallowed above, and the next tick is still scheduled
	        // here.
	        timehandler.postDelayed(this, 1000); 
	    }
	}; 
    
	/**
	 * Each message removes every pending timeunnable post from timehandler.
	 */
	public final Handler handlerStop = new Handler() { 
		@Override
		public void handleMessage(android.os.Message msg) 
		{ 
			super.handleMessage(msg); 
			timehandler.removeCallbacks(timeunnable);
		} 
	}; 


}
