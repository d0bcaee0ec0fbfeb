/*
 * Runs a timed series of ten exercises shown in a cover flow, where each entry pairs a title,
 * image frames, a guide text and two durations taken from the parallel per-level arrays below.
 * Selecting an entry, by swipe or with the previous/next buttons, resets the level, the phase and
 * the elapsed time. onResume then starts a 500 ms Handler loop that counts a ready phase and then
 * a play phase, driving the masks, timers, arc and sounds. Ending a play phase advances the cover
 * flow and pauses until the pause mask is tapped, and ending the last one records completion and
 * opens a result screen. A wake lock is acquired in startExe and released in stopExe.
 */
package comm.cchong.HealthPlan.bloodPressure;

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
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.HealthPlan.vision.VisionTrainResultActivity;

import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import app.ad.PromoViewHelper;
import app.storage.CheckupDataAccess;

import java.util.ArrayList;

@ContentView(id = R.layout.activity_massage_comm)
public class BloodPressTrainExericeActivity extends CCSupportNetworkActivity {
	@ViewBinding(id = R.id.arc_rect_timer)
	public ArcRectView mArcrectView;

	@ViewBinding(id = R.id.xx_pause_mask)
	public View mMaskPause;

	@ViewBinding(id = R.id.xx_ready_mask)
	public View mMaskReady;

	@ViewBinding(id = R.id.xx_play_mask)
	public View mMaskPlay;

	@ViewBinding(id = R.id.xx_ready_timer)
	public TextView mTimerReady;

	@ViewBinding(id = R.id.xx_play_timer)
	public TextView mTimerPlay;

	@ViewBinding(id = R.id.xx_exe_pre)
	public View mBtnPre;

	@ViewBinding(id = R.id.xx_exe_next)
	public View mBtnNext;

	@ViewBinding(id = R.id.fancyCoverFlow)
	public FancyCoverFlow mCoverFlow;

	@ViewBinding(id = R.id.xx_guide_content)
	public TextView mGuideContent;

	public ArrayList<ActionItem> mList;

	public SoundPool soundPool; 
	
	
	/**
	 * One cover-flow entry; imageResId is the first frame of the matching mFlashIDs row.
	 */
	public class ActionItem {
		public String title = "";
		public boolean enabled = true;
		public int imageResId = 0;
	}

	/**
	 * Vertical column with a square icon above a centered label; the icon side is half the screen
	 * width, e.g. 540 px on a 1080 px screen, with a dimension-based fallback when the width reads
	 * as zero or less.
	 */
	public static class CoverItemView extends LinearLayout {
		
		public TextView label;
		public ImageView icon;

		public CoverItemView(Context context) {
			super(context);
			this.setOrientation(LinearLayout.VERTICAL);

			label = new TextView(context);
			icon = new ImageView(context);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			label.setLayoutParams(layoutParams);
			label.setGravity(Gravity.CENTER);
			label.setTextColor(getResources().getColor(R.color.text_white));
			label.setTextSize(30);

			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			int width = metrics.widthPixels;
			int deviceWidth = 0;
			if (width <= 0) {
				deviceWidth = 150 * context.getResources()
						.getDimensionPixelSize(R.dimen.margin1);
			} else {
				deviceWidth = width / 2;
			}

			layoutParams.width = deviceWidth;
			layoutParams.height = deviceWidth;
			icon.setLayoutParams(layoutParams);
			icon.setScaleType(ImageView.ScaleType.FIT_END);
			// onItemSelected finds the icon by this id and keeps it as mCurrentFlashView, which
			// the timer redraws.
			icon.setId(R.id.flash_id);

			addView(icon);
			addView(label);
		}

		public TextView getLabel() {
			return label;
		}

		public ImageView getIcon() {
			return icon;
		}

	}

	public class CoverFlowAdapter extends FancyCoverFlowAdapter {

		public ArrayList<ActionItem> items;
		public LayoutInflater inflater;
		public Context context;

		public CoverFlowAdapter(Context context, ArrayList<ActionItem> items) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.items = items;
		}

		/**
		 * A non-null convertView is cast straight to CoverItemView, so recycled views must come
		 * from this adapter; new views get a slot deviceWidth wide and twice as tall, leaving room
		 * under the square icon for the label.
		 */
		@Override
		public View getCoverFlowItem(int position, View convertView,
								 ViewGroup parent) {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			int width = metrics.widthPixels;
			int deviceWidth = 0;
			if (width <= 0) {
				deviceWidth = 150 * context.getResources()
						.getDimensionPixelSize(R.dimen.margin1);
			} else {
				deviceWidth = width / 2;
			}

			CoverItemView view;

			if (convertView != null) {
				view = (CoverItemView) convertView;
			} else {
				view = new CoverItemView(parent.getContext());

				view.setLayoutParams(new FancyCoverFlow.LayoutParams(deviceWidth,
						deviceWidth * 2));
			}

			ActionItem item = items.get(position);
			view.getIcon().setBackgroundColor(
					getResources().getColor(R.color.gray));
			view.getIcon().setImageResource(item.imageResId);
			view.getLabel().setText(item.title);

			return view;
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

	}

	/**
	 * Icon of the selected cover item, null until the first selection; the timer skips the frame
	 * update while it is null.
	 */
	public ImageView mCurrentFlashView = null;

	public int mCurrentLevel = 0;

	/**
	 * false during the ready countdown, true during the play phase.
	 */
	public boolean mState = false;

	/**
	 * Seconds elapsed in the current phase, in steps of 0.5.
	 */
	public float mStateTime = 0;

	public boolean mbMute = false;


			
	/**
	 * Animation frames, one row per level; the timer cycles through a row, so a single-frame row
	 * always shows the same image. All per-level arrays are indexed by mCurrentLevel and need the
	 * same length.
	 */
	public final int mFlashIDs[][] = { 
			{R.drawable.blood_pressure_ex1},
			{R.drawable.blood_pressure_ex2},
			{R.drawable.blood_pressure_ex3},
			{R.drawable.blood_pressure_ex4},
			{R.drawable.blood_pressure_ex5},
			{R.drawable.blood_pressure_ex6},
			{R.drawable.blood_pressure_ex7},
			{R.drawable.blood_pressure_ex8},
			{R.drawable.blood_pressure_ex9},
			{R.drawable.blood_pressure_ex10}
			};
	
	public final int mActionStrResIDs[] = { 
				R.string.cc_train_bloodpress_1,
				R.string.cc_train_bloodpress_2,
				R.string.cc_train_bloodpress_3,
				R.string.cc_train_bloodpress_4,
				R.string.cc_train_bloodpress_5,
				R.string.cc_train_bloodpress_6,
				R.string.cc_train_bloodpress_7,
				R.string.cc_train_bloodpress_8,
				R.string.cc_train_bloodpress_9,
				R.string.cc_train_bloodpress_10
	};
	

	public final int mGuideStrResIDs[] = { 
				R.string.cc_train_bloodpress_1_long,
				R.string.cc_train_bloodpress_2_long,
				R.string.cc_train_bloodpress_3_long,
				R.string.cc_train_bloodpress_4_long,
				R.string.cc_train_bloodpress_5_long,
				R.string.cc_train_bloodpress_6_long,
				R.string.cc_train_bloodpress_7_long,
				R.string.cc_train_bloodpress_8_long,
				R.string.cc_train_bloodpress_9_long,
				R.string.cc_train_bloodpress_10_long
	};
	
	
	/**
	 * Ready-phase length per level in seconds.
	 */
	public final int mPauseTimeLenth[] = { 
		10, 6, 6, 6, 6,
		6, 6, 6, 6, 6
	};
	
	/**
	 * Play-phase length per level in seconds; its length also gives the total in the title and
	 * bounds mCurrentLevel.
	 */
	public final int mPlayTimeLenth[] = { 
		120, 120, 120, 120, 120,
		120, 120, 120, 120, 120
	};
	
    
	
	/**
	 * Shows the mute or sound icon matching mbMute; the click handler flips the flag and calls
	 * this again, so icon and listener are rebuilt together.
	 */
	private void setActionBar() {
		int img_id;
		if (mbMute) {
			img_id = R.drawable.titlebar_mute;
		} else {
			img_id = R.drawable.titlebar_sound;
		}
		getCCSupportActionBar().setNaviImgBtn(img_id, new View.OnClickListener() {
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
		
		mList = new ArrayList<ActionItem>();
		
		// Builds one entry per action title, so mFlashIDs needs at least as many rows.
		for(int i=0;i<mActionStrResIDs.length;i++){
			ActionItem item = new ActionItem();
			item.enabled = true;
			item.title = getString(mActionStrResIDs[i]);
			item.imageResId = mFlashIDs[i][0];
			mList.add(item);
		}
				

		
		mCoverFlow.setAdapter(new CoverFlowAdapter(this, mList));

		mCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
									   View selectedItemView, int position, long id) {
				if (selectedItemView != null) {
					mCurrentFlashView = (ImageView) selectedItemView.findViewById(R.id.flash_id);
				}
				
				// Any selection change restarts that level from the ready phase; position 2 gives
				// a title ending in " - 3/10".
				mCurrentLevel = position;
				mState = false;
				mStateTime = 0;
				
				int level = mCurrentLevel + 1;
				setTitle(getString(R.string.cc_train_bloodpress_jiangyacao) + " - " + level + "/" + mPlayTimeLenth.length);
				
				setGuideContent();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}
		});
		
			
		// Sound ids: 1 = countdown beep, 3 = tick while playing
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
		soundPool.load(this, R.raw.in, 1);
		soundPool.load(this, R.raw.in2, 2);
		soundPool.load(this, R.raw.tac, 3);
		
		// Masks stay hidden until the first tick picks one.
		mMaskReady.setVisibility(View.GONE);
		mMaskPlay.setVisibility(View.GONE);
		mMaskPause.setVisibility(View.GONE);

		mMaskReady.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pauseExe();
			}
		});

		mMaskPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pauseExe();
			}
		});

		mMaskPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startExe();
			}
		});

		mBtnPre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Simulates a D-pad press so the cover flow moves and fires onItemSelected, which
				// updates level, title and guide.
				mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			}
		});

		mBtnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}
		});

		mState = false;
		mStateTime = 0;

		mbMute = false;

		mCurrentLevel  = 0;
				
		int level = mCurrentLevel + 1;
		setTitle(getString(R.string.arm_workout) + " - " + level + "/" + mPlayTimeLenth.length);
	}

	
	private void setGuideContent() {
		mGuideContent.setText(getString(mGuideStrResIDs[mCurrentLevel]));
		mGuideContent.setVisibility(View.VISIBLE);
		// Level 0 hides the previous button, and the last level (above length − 2, so 9 of 0–9)
		// hides next; INVISIBLE keeps their layout space.
		if (mCurrentLevel < 1) {
			mBtnPre.setVisibility(View.INVISIBLE);
			mBtnNext.setVisibility(View.VISIBLE);
		} else {
			if(mCurrentLevel >  mPlayTimeLenth.length - 2){
				mBtnPre.setVisibility(View.VISIBLE);
				mBtnNext.setVisibility(View.INVISIBLE);
			}else{
				mBtnPre.setVisibility(View.VISIBLE);
				mBtnNext.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	/**
	 * Stops the loop, shows the guide, keeps the ad view in mTMBrAdView for onDestroy, and leaves
	 * only the pause mask visible; tapping it calls startExe.
	 */
	private void pauseExe() {
		stopExe();
		setGuideContent();
		mTMBrAdView = PromoViewHelper.initCommenPicAD(this);
		mMaskPause.setVisibility(View.VISIBLE);
		mMaskReady.setVisibility(View.GONE);
		mMaskPlay.setVisibility(View.GONE);
	}

	/**
	 * The first tick comes one second later; each call creates and acquires a new wake lock that
	 * stopExe releases.
	 */
	private void startExe() {
		timehandler.postDelayed(timeunnable, 1 * 1000);
		mMaskPause.setVisibility(View.GONE);
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = powerManager.newWakeLock(
				PowerManager.FULL_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.ON_AFTER_RELEASE, "Locked");
		mWakeLock.acquire();
	}

	private void stopExe() {
		// Pending ticks are removed when handlerStop handles this message, not during this call.
		Message msg = new Message();
		handlerStop.sendMessage(msg);

		if (mWakeLock != null) {
			try {
				mWakeLock.release();
				mWakeLock = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Frame counter, advanced each tick and wrapped to 0 at 10000.
	 */
	public int mTimeIdx = 0;
	
	public PowerManager.WakeLock mWakeLock = null;
	public FoxStreamerView mTMBrAdView = null;
	
	public Handler timehandler = new Handler();
	public Runnable timeunnable = new Runnable() {

		@Override
		public void run() {
			try {
				// An out-of-range level hides both masks and keeps polling every 500 ms instead of
				// indexing the arrays.
				if(  mCurrentLevel < 0 || mCurrentLevel > mPlayTimeLenth.length - 1 ){
					mMaskReady.setVisibility(View.GONE);
					mMaskPlay.setVisibility(View.GONE);
					timehandler.postDelayed(this, 500);
					return;
				}
				mTimeIdx ++;
				if (mTimeIdx >= 10000) {
					mTimeIdx = 0;
				}	
				if (mCurrentFlashView != null) {
					int idx = mTimeIdx % mFlashIDs[mCurrentLevel].length;
					mCurrentFlashView.setImageResource(mFlashIDs[mCurrentLevel][idx]);
					mCurrentFlashView.invalidate();
				}
				
				// Each 500 ms tick adds half a second.
				mStateTime += 0.5;
								
				if (mState == false) {
					// A phase ends once its whole seconds exceed its length: with 6 s, mStateTime
					// reaches 7.0 on the 14th tick, and play then starts from 0.
					if ((int)mStateTime > mPauseTimeLenth[mCurrentLevel]) {
						mState = true;
						mStateTime = 0;
					}
				}else{
					if ((int)mStateTime > mPlayTimeLenth[mCurrentLevel]) {
						
						// After the last level, one second later the loop stops, the completion
						// flag is stored, this screen closes and the result screen opens with the
						// coin extras; returning without reposting ends the ticks in between.
						if(mCurrentLevel == mPlayTimeLenth.length - 1){
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									Message msg = new Message();
									handlerStop.sendMessage(msg);
									CheckupDataAccess.writeData(BloodPressTrainExericeActivity.this, "bloodPressTrain1", "1");
									finish();
									
									Intent intent = new Intent(BloodPressTrainExericeActivity.this, VisionTrainResultActivity.class);
									intent.putExtra("coin_num", 3);
									intent.putExtra("coin_type", "bloodPressureCoin");
									intent.putExtra("coin_data_type", "bloodPressTrain1");
									intent.putExtra("train_name", BloodPressTrainExericeActivity.this.getString(R.string.cc_train_bloodpress_jiangyacao));
									startActivity(intent);
								}
							}, 1000);
							return;
						}
						
						// Otherwise moves to the next entry, whose selection callback sets the new
						// level, and waits in the pause state.
						mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
						mState = false;
						mStateTime = 0;
						pauseExe();
						return;
					} 
				}
				
				if (mState == false) {
					mMaskReady.setVisibility(View.VISIBLE);
					mMaskPlay.setVisibility(View.GONE);

					// Shows length minus whole seconds: for 6 s it starts at 6 and reads 0 at 6.0
					// and 6.5 s.
					mTimerReady.setText(String
							.valueOf(mPauseTimeLenth[mCurrentLevel] - (int)mStateTime));
					
					if(!mbMute){
						// Beeps only on whole-second ticks; with a 6 s ready phase they fall at 3,
						// 2, 1 and 0 remaining.
						if(mStateTime == (int)mStateTime){
							if(mPauseTimeLenth[mCurrentLevel] - (int)mStateTime <= 3){
								soundPool.play(1, 1, 1, 0, 0, 1);
							}
						}	
					}
					
				} else {
					mMaskReady.setVisibility(View.GONE);
					mMaskPlay.setVisibility(View.VISIBLE);
					
					mTimerPlay.setText(String
							.valueOf(mPlayTimeLenth[mCurrentLevel] - (int)mStateTime));
					
					// The arc covers 360 degrees per phase; with 120 s that is 3 degrees per
					// second, so 180 at 60 s.
					mArcrectView.setDegreeTo((int)mStateTime * 360 / mPlayTimeLenth[mCurrentLevel]);
					mArcrectView.invalidate();
					
					if(!mbMute){
						if(mStateTime == (int)mStateTime){
							// The last three seconds beep and earlier whole seconds tick.
							if(mPlayTimeLenth[mCurrentLevel] - (int)mStateTime <= 3){
								soundPool.play(1, 1, 1, 0, 0, 1);
							}else{
								soundPool.play(3, 1, 1, 0, 0, 1);
							}
						}
					}
							
					
				}
				

			}catch (Exception ex){
				// a failed update must not stop the timer
			}
			// Reposting after the try keeps the loop going even when an update throws.
			timehandler.postDelayed(this, 500);
		}
	};
	
	/**
	 * Bound to the looper of the thread that built the activity; clears every pending tick.
	 */
	public final Handler handlerStop = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			timehandler.removeCallbacks(timeunnable);
		}
	};

	/**
	 * Stops ticking and releases the wake lock without showing the pause mask, so onResume
	 * continues the same phase directly.
	 */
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
	 * The ad view is released before the base class is destroyed, and the timer, wake lock and
	 * sound pool are released after.
	 */
	@Override
	public void onDestroy() {
		if(mTMBrAdView!=null){
			mTMBrAdView.destroy();
		}
		
		super.onDestroy();
		
		stopExe();
		
		if (soundPool != null) {
			soundPool.release();
		}
		
	}
}
