/*
 * A timed, multi-step exercise session in which the user swipes through a cover flow of exercises,
 * and each one runs a ready countdown followed by a play countdown. A Handler ticks every 500 ms,
 * animates the current item's frames and advances the shared phase fields. When a play phase ends,
 * the session moves to the next item and pauses; after the last item it records completion and
 * opens the result screen. onResume starts the timer and takes a wake lock, and onPause and
 * onDestroy stop it.
 */
package comm.cchong.HealthPlan.loseWeight;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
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

import app.ad.PromoViewHelper;
import app.storage.CheckupDataAccess;

import java.util.ArrayList;

@ContentView(id=R.layout.activity_exe_comm)
public class LoseWeightTrainShuiqianActivity extends CCSupportNetworkActivity {
	@ViewBinding(id=R.id.fancyCoverFlow) 
	public FancyCoverFlow mCoverFlow;
	@ViewBinding(id=R.id.xx_exe_pre) 
	public View mBtnPre;
	@ViewBinding(id=R.id.xx_exe_next) 
	public View mBtnNext;
	@ViewBinding(id=R.id.xx_guide_content) 
	public TextView mGuideContent;
	/**
	 * One entry per string in R.array.before_sleep, built in onContinueCreate and handed to the
	 * cover-flow adapter.
	 */
	public ArrayList<ListItem> mList;
	@ViewBinding(id=R.id.xx_ready_timer) 
	public TextView mTimerReady;
	@ViewBinding(id=R.id.xx_ready_mask) 
	public View mMaskReady;
	@ViewBinding(id=R.id.xx_play_timer) 
	public TextView mTimerPlay;
	@ViewBinding(id=R.id.xx_play_mask) 
	public View mMaskPlay;
	@ViewBinding(id=R.id.arc_rect_timer)
	public ArcRectView mArcrectView;
	@ViewBinding(id=R.id.xx_pause_mask)
	public View mMaskPause;
	
	/**
	 * ImageView of the selected cover item, found through R.id.flash_id; while it is null the tick
	 * skips frame animation.
	 */
	public ImageView mCurrentFlashView = null;
	public int mCurrentLevel = 0;
	/**
	 * false means the ready countdown is running and true means the play countdown is running.
	 */
	public boolean mState = false;
	/**
	 * Seconds elapsed in the current phase, advanced by 0.5 on each 500 ms tick and reset to 0 on
	 * every phase or item change.
	 */
	public float mStateTime = 0;
	public boolean mbMute = false;
	/**
	 * Animation frames for each exercise, indexed by mCurrentLevel; the tick cycles through a row,
	 * so the two-frame row alternates every half second.
	 */
	public final int[][] mFlashIDs = {
			{R.raw.lashen_ycgs},
			{R.raw.lashen_zcgs},
			{R.raw.lashen_zcxt},
			{R.raw.lashen_ycxt},
			{R.raw.lashen_zcgstj},
			{R.raw.lashen_ycgstj},
			{R.raw.lashen_nms_1, R.raw.lashen_nms_2},
			{R.raw.lashen_yjss},
			{R.raw.lashen_yes},
			{R.raw.lashen_zyz},
			{R.raw.lashen_yyz}
	};
	/**
	 * Both arrays must be as long as mFlashIDs, because all three are indexed by the same level.
	 */
	public final int[] mPauseTimeLenth = {10, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6};//准备时间
	public final int[] mPlayTimeLenth = {30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30};//运动时间

	public SoundPool soundPool;
	/**
	 * Frame counter that wraps at 10000, so the modulo by the row length stays small.
	 */
	public int mTimeIdx = 0;
	public WakeLock mWakeLock = null;
	public FoxStreamerView mTMBrAdView = null;
	/**
	 * Stops the ticks, shows the guide text and the pause overlay, and hides both countdown
	 * overlays; tapping the pause overlay calls startExe to resume.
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
	
	/**
	 * Re-registers the title bar button on every tap so that its icon shows the current mute
	 * state.
	 */
	private void setActionBar() {
		getCCSupportActionBar().setNaviImgBtn(mbMute ? R.drawable.titlebar_mute : R.drawable.titlebar_sound, new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				mbMute = !mbMute;
				setActionBar();
			}
		});
	}

	private void setGuideContent()
	{
		int strid = R.array.before_sleep_guide;
		String[] strs = getResources().getStringArray(strid);
		mGuideContent.setText(strs[mCurrentLevel]);
		mGuideContent.setVisibility(View.VISIBLE);
		// Level 0 hides "previous", and the last level (index 10, greater than length - 2) hides
		// "next".
		if(mCurrentLevel < 1)
		{
			mBtnPre.setVisibility(View.INVISIBLE);
			mBtnNext.setVisibility(View.VISIBLE);
		}
		else if(mCurrentLevel > mPlayTimeLenth.length - 2)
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

	private void startExe()
	{
		// The first tick comes after one second, and each tick then reposts itself every 500 ms.
		timehandler.postDelayed(timeunnable, 1000);
		mMaskPause.setVisibility(View.GONE);
		// 保持能被唤醒
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The flags turn the screen on and keep it bright, and ON_AFTER_RELEASE keeps it lit
		// briefly after release in stopExe.
		mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "Locked");
		mWakeLock.acquire();
	}
	
	private void stopExe()
	{
		// Removal of the tick goes through handlerStop, so it takes effect when the main looper
		// handles the message.
		Message msgstop = new Message();
		handlerStop.sendMessage(msgstop);
		if(mWakeLock != null)
		{
			try
			{
				mWakeLock.release();
				mWakeLock = null;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public Handler timehandler = new Handler(); 
	public Runnable timeunnable = new Runnable() {   
        @Override   
        public void run() { 
        	try
        	{
	            // An out-of-range level only hides the overlays, but the tick still reposts at the
	            // end.
	            if(mCurrentLevel < 0 || mCurrentLevel > mPlayTimeLenth.length - 1)
	            {
	            	mMaskReady.setVisibility(View.GONE);
	    			mMaskPlay.setVisibility(View.GONE);
	            }
	            else
	            {
	            	mTimeIdx++;
	            	if(mTimeIdx >= 10000)mTimeIdx = 0;
	            	if(mCurrentFlashView != null)
	            	{
	            		int idx = (mTimeIdx % mFlashIDs[mCurrentLevel].length);
	            		mCurrentFlashView.setImageResource(mFlashIDs[mCurrentLevel][idx]);
	            		mCurrentFlashView.invalidate();
	            	}
	            	mStateTime += 0.5f;
	            	if(mState == false)
	        		{
	        			// The phase changes once the whole seconds exceed the length: for a length
	        			// of 10 that happens at mStateTime 11.0, the 22nd tick, and then the same
	        			// tick goes on to draw play second 0.
	        			if((int)mStateTime > mPauseTimeLenth[mCurrentLevel])
	        			{
	        				mState = true;
	        				mStateTime = 0f;
	        			}
	        		}
	        		else 
	        		{
	        			if((int)mStateTime > mPlayTimeLenth[mCurrentLevel])
	        			{
	        				//最后一个的时候
	        				if(mCurrentLevel == mPlayTimeLenth.length - 1)
	        				{
	        					// On the last item the tick returns without reposting, so the
	        					// timer ends; one second later the completion flag is written and
	        					// the result screen replaces this one.
	        					new Handler().postDelayed(new Runnable(){  
	        						public void run() {  
	        							Message msgstop = new Message();
	        							handlerStop.sendMessage(msgstop);
	        							CheckupDataAccess.writeData(LoseWeightTrainShuiqianActivity.this, "weightTrain2", "1");
	        							LoseWeightTrainShuiqianActivity.this.finish();
	                                	Intent intent=new Intent(LoseWeightTrainShuiqianActivity.this,VisionTrainResultActivity.class);
	        							intent.putExtra("coin_num", 3);
	        							intent.putExtra("coin_type", "weightCoin2");
	        							intent.putExtra("coin_data_type", "weightTrain2");
	        							intent.putExtra("train_name", LoseWeightTrainShuiqianActivity.this.getString(R.string.cc_train_weight_shuiqianjianfei));
	        							startActivity(intent);
	        							} 
	        					},1000);
	        					return;                // 返回，不再执行
	        				}
		        			// Moving the cover flow right fires onItemSelected, which resets the
		        			// phase; pauseExe then waits for a tap before the next item starts.
		        			mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
	        				mState = false;
	        				mStateTime = 0f;
	        				pauseExe();
	        				return;
		        		}
	        		}
	            	if(mState == false)
	        		{
	        			mMaskReady.setVisibility(View.VISIBLE);
	        			mMaskPlay.setVisibility(View.GONE);
	        			// With a ready length of 10, the label counts 10 down to 0, and only
	        			// whole-second ticks (mStateTime 7, 8, 9, 10, shown as 3 to 0) play sample
	        			// 1.
	        			mTimerReady.setText(String.valueOf(mPauseTimeLenth[mCurrentLevel] - (int)mStateTime));
	        			
	        			if(!mbMute && mStateTime == (int)mStateTime)
	        			{
		        			if(mPauseTimeLenth[mCurrentLevel] - (int)mStateTime <= 3)
		        			{
		        				soundPool.play(1, 1, 1, 0, 0, 1);
		        			}
	        			}
	        		}
	        		else 
	        		{
	        			mMaskReady.setVisibility(View.GONE);
	        			mMaskPlay.setVisibility(View.VISIBLE);
	        			mTimerPlay.setText(String.valueOf(mPlayTimeLenth[mCurrentLevel] - (int)mStateTime));
	        			// The sweep is proportional to the whole seconds elapsed: with 30 seconds
	        			// of play, second 15 draws 180 degrees.
	        			mArcrectView.setDegreeTo((int)mStateTime * 360 / mPlayTimeLenth[mCurrentLevel]);
	        			mArcrectView.invalidate();
	        			// Half-second ticks are skipped, so there is one sound per second: sample
	        			// 1 for the last three seconds and sample 3 otherwise.
	        			if(!mbMute && mStateTime == (int)mStateTime)
	        			{
	        				if(mPlayTimeLenth[mCurrentLevel] - (int)mStateTime <= 3)
		        			{
	        					soundPool.play(1, 1, 1, 0, 0, 1);
		        			}
		        			else
		        			{
		        				soundPool.play(3, 1, 1, 0, 0, 1);
		        			}
	        			}
	        		}
	            }
        	}
        	catch(Exception ex)
        	{
        		
        	}
        	
        	// Any exception in the tick is swallowed, and the timer still reposts here.
        	timehandler.postDelayed(this, 500);
        }   
   };
   /**
    * Removing the callbacks only cancels a pending tick; a tick that is already running still
    * reposts itself unless it returned early.
    */
   public final Handler handlerStop = new Handler() {
       @Override
       public void handleMessage(Message msg) {

           super.handleMessage(msg);
           timehandler.removeCallbacks(timeunnable);
       }
   };
	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setActionBar();
		findViewById(R.id.root_ly_bkg).setBackgroundColor(getResources().getColor(R.color.dark_gray_text));
		
		int strid = R.array.before_sleep;
		String[] strs = getResources().getStringArray(strid);
		
		mList = new ArrayList<ListItem>();
		for (int i = 0; i < strs.length; i++) {
			ListItem item = new ListItem();
			item.enabled = true;
			item.label = strs[i];
			// Each string index also selects a row of mFlashIDs, so the string array cannot be
			// longer than the 11 rows.
			item.imageRes = mFlashIDs[i][0];
			mList.add(item);
		}
		mCoverFlow.setAdapter(new TrainAdapter(this, mList));
		mCoverFlow.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// If view is null, the previous flash view is kept, while the level and phase are
				// still reset.
				if(view != null)
					mCurrentFlashView = (ImageView) view.findViewById(R.id.flash_id);
				mCurrentLevel = position;
				mState = false;
				mStateTime = 0;
				int levelTmp = mCurrentLevel + 1;
				setTitle(getString(R.string.cc_train_weight_shuiqianjianfei) + " - " + levelTmp + "/" + mPlayTimeLenth.length);
				setGuideContent();
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		// Sounds loaded here are played by sample ID in the tick; releasing the pool in onDestroy
		// ends their use.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
		soundPool.load(this, R.raw.in, 1);
		soundPool.load(this, R.raw.in2, 2);
		soundPool.load(this, R.raw.tac, 3);
		
		// All overlays start hidden, and onResume then calls startExe, which begins the countdown
		// for level 0.
		mMaskReady.setVisibility(View.GONE);
		mMaskPlay.setVisibility(View.GONE);
		mMaskPause.setVisibility(View.GONE);
		
		mMaskReady.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				pauseExe();
			}
		});
		mMaskPlay.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				pauseExe();
			}
		});
		mMaskPause.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				startExe();
			}
		});
		
		mBtnPre.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// These buttons send synthetic key events so that navigation goes through the same
				// selection callback as swiping.
				mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			}
		});
		mBtnNext.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}
		});
		
		mState = false;
		mStateTime = 0;
		mbMute = false;
		mCurrentLevel = 0;
		int levelTmp = mCurrentLevel + 1;
		setTitle(getString(R.string.arm_workout) + " - " + levelTmp + "/" + mPlayTimeLenth.length);
	}
	public class ListItem {
		public String label = "";
		public boolean enabled = true;
		public int imageRes = 0;
	};

	public class TrainAdapter extends FancyCoverFlowAdapter {
		public LayoutInflater inflater;
		public Context context;
		public ArrayList<ListItem> items;

		public TrainAdapter(Context context, ArrayList<ListItem> list) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.items = list;
		}

		@Override
		public View getCoverFlowItem(final int position, View reuseableView, ViewGroup parent) {
			LevelItemView view;
			WindowManager window = (WindowManager)(context.getSystemService(Context.WINDOW_SERVICE));
			DisplayMetrics dm = new DisplayMetrics();  
			window.getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			if (width <= 0) {
				// If the display reports no width, the fallback is 150 times the margin1
				// dimension; otherwise the width is half the screen, and each item is that width
				// by twice that height.
				width = context.getResources().getDimensionPixelSize(R.dimen.margin1) * 150;
			} else {
				width = width / 2;
			}
			if (reuseableView != null) {
				// A recycled view keeps the layout params it was given when it was created, and
				// only its image and label are rebound.
				view = (LevelItemView) reuseableView;
			} else {
				view = new LevelItemView(parent.getContext());
				view.setLayoutParams(new FancyCoverFlow.LayoutParams(width, width * 2));
			}
			ListItem item = items.get(position);
			LevelItemView.imageOf(view).setBackgroundColor(getResources().getColor(R.color.dark_gray_text));
			LevelItemView.imageOf(view).setImageResource(item.imageRes);
			LevelItemView.labelOf(view).setText(item.label);
			return view;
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
	}
	
	/**
	 * Vertical column with a square image on top and a centred label below; the image's id lets
	 * onItemSelected find the view to animate.
	 */
	public static class LevelItemView extends LinearLayout {
		public TextView labelView;
		public static TextView labelOf(LevelItemView view) { return view.getLabelView(); }
		public ImageView imageView;
		public static ImageView imageOf(LevelItemView view) { return view.getImageView(); }

		private ImageView getImageView() {
			return imageView;
		}

		private TextView getLabelView() { return labelView; }

		public LevelItemView(Context context) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);
			labelView = new TextView(context);
			imageView = new ImageView(context);
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			labelView.setLayoutParams(params);
			labelView.setGravity(Gravity.CENTER);
			labelView.setTextColor(getResources().getColor(R.color.text_white));
			labelView.setTextSize(30);
			WindowManager window = (WindowManager)(context.getSystemService(Context.WINDOW_SERVICE));
			DisplayMetrics dm = new DisplayMetrics();  
			window.getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			if (width <= 0) {
				width = context.getResources().getDimensionPixelSize(R.dimen.margin1) * 150;
			} else {
				width = width / 2;
			}
			
			params.width = width;
			params.height = width;
			imageView.setLayoutParams(params);
			imageView.setScaleType(ScaleType.FIT_END);
			imageView.setId(R.id.flash_id);
			addView(imageView);
			addView(labelView);
		}

	}

	@Override
	public void onDestroy()
	{
		// The ad view exists only after pauseExe has run at least once.
		if(mTMBrAdView != null) {
            mTMBrAdView.destroy();
        }
		super.onDestroy();
		// stopExe also releases any wake lock still held, and the pool is nulled after release.
		stopExe();
		if(soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Pausing stops the ticks and drops the wake lock, so the countdown freezes at its current
		// mStateTime until onResume restarts it.
		stopExe();
	}
	@Override
	public void onResume()
	{
		super.onResume();
		startExe();
	}
}
