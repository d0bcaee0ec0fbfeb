/*
 * Runs a timed series of twelve exercises shown in a cover flow. Each exercise has a ready
 * countdown and then a play countdown, both driven by a runnable that repeats every 500 ms and
 * swaps between two frames of the exercise image. Choosing an item in the cover flow sets
 * mCurrentLevel and resets the countdown. When a play countdown ends, the runnable moves the cover
 * flow right and pauses; after the last exercise it stops, saves a record and opens a result
 * screen. onResume starts the timer and takes a wake lock, and onPause or a tap on a countdown
 * mask stops both.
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
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

import com.lechuan.midunovel.view.FoxStreamerView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.Common.Widget.ArcRectView;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.HealthPlan.vision.VisionTrainResultActivity;

import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import app.ad.PromoViewHelper;
import app.storage.CheckupDataAccess;

import java.util.ArrayList;

@ContentView(id = R.layout.activity_exe_comm)
public class ASSExeActivity extends CCSupportNetworkActivity {

	@ViewBinding(id = R.id.fancyCoverFlow)
	public FancyCoverFlow mCoverFlow;
	@ViewBinding(id = R.id.xx_pause_mask)
	public View mMaskPause;
	@ViewBinding(id = R.id.xx_ready_mask)
	public View mMaskReady;
	@ViewBinding(id = R.id.xx_play_mask)
	public View mMaskPlay;
	@ViewBinding(id = R.id.xx_play_timer)
	public TextView mTimerPlay;
	@ViewBinding(id = R.id.xx_guide_content)
	public TextView mGuideContent;
	@ViewBinding(id = R.id.xx_ready_timer)
	public TextView mTimerReady;
	@ViewBinding(id = R.id.arc_rect_timer)
	public ArcRectView mArcrectView;
	@ViewBinding(id = R.id.xx_exe_pre)
	public View mBtnPre;
	@ViewBinding(id = R.id.xx_exe_next)
	public View mBtnNext;

    /**
     * Filled in onContinueCreate from the R.array.ass strings, one entry per cover flow item.
     */
    public ArrayList<WorkoutItem> mList;
    public ImageView mCurrentFlashView = null;
    /**
     * Index of the selected exercise, used for the rows of mFlashIDs, mPauseTimeLenth and
     * mPlayTimeLenth; it is set by the cover flow selection listener.
     */
    public int mCurrentLevel = 0;
	/**
	 * False during the ready countdown and true during the play countdown.
	 */
	public boolean mState = false;
	/**
	 * Seconds spent in the current countdown, raised by 0.5 on each tick; it goes back to 0 when
	 * the countdown changes or a new item is selected.
	 */
	public float mStateTime = 0;
	
	public boolean mbMute = false;
    public SoundPool soundPool;

    /**
     * Each row holds two frames that the timer shows in turn, and the first frame is also the
     * cover image; rows follow the order of the R.array.ass items.
     */
    public final int[][] mFlashIDs = new int[][] {
    		{ R.raw.squat_1 ,R.raw.squat_2},//1深蹲
            { R.raw.reverse_crunch_1,R.raw.reverse_crunch_2},//2反向卷腹
            { R.raw.forward_lunges_1,R.raw.forward_lunges_2},//3向前弓步
            { R.raw.butt_bridge_1,R.raw.butt_bridge_2},//4臀部桥式
            { R.raw.donkey_kick_left_1,R.raw.donkey_kick_left_2},//5左驴式踢腿
            { R.raw.split_squat_right_1,R.raw.split_squat_right_2},//6分腿深蹲（右）
            { R.raw.fire_hydrant_left_1,R.raw.fire_hydrant_left_2},//7左消防栓
            { R.raw.fire_hydrant_right_1,R.raw.fire_hydrant_right_1},//8 右消防栓
            { R.raw.pile_squat_1,R.raw.pile_squat_2 },//9打桩式深蹲
            { R.raw.donkey_kick_right_1,R.raw.donkey_kick_right_2},//10右驴式踢腿
            { R.raw.sumo_squat_calf_1,R.raw.sumo_squat_calf_2},//11相扑深蹲提踵
            { R.raw.split_squat_left_1,R.raw.split_squat_left_2}};//12分腿深蹲（左）
    
    //暂停时间间隔
    public final int[] mPauseTimeLenth = new int [] {10,6,6,6,6,6,6,6,6,6,6,6};    
    
    //训练时间间隔
    public final int[] mPlayTimeLenth = new int [] {30,30,30,30,30,30,30,30,30,30,30,30};
    
    /**
     * Tick counter; its parity picks the frame. It wraps from 10000 to 0, and because both are
     * even the frames keep alternating across the wrap.
     */
    public int mTimeIdx = 0;
    
    
    
    //为了该界面不被锁屏
    public PowerManager.WakeLock mWakeLock = null;
    
	/** 配图广告 */
	public FoxStreamerView mTMBrAdView = null;
	
	/**
	 * Created with no Looper, so it posts to the thread that builds the activity; the tick
	 * runnable therefore touches views on that thread.
	 */
	public Handler timehandler = new Handler();

	/**
	 * Called once per tick, every 500 ms. It advances the current countdown, updates the masks,
	 * timer text, arc and sounds, and then reschedules itself. The only exits that skip
	 * rescheduling are the end of a play countdown and the end of the last exercise.
	 */
	public Runnable timeunnable = new Runnable() {
		public void run() {
			try {
				
				// An out-of-range level hides both countdown masks, but the tick is still
				// rescheduled at the bottom.
				if(mCurrentLevel < 0 || mCurrentLevel > mPlayTimeLenth.length -1)
				{
					mMaskReady.setVisibility(View.GONE);
					mMaskPlay.setVisibility(View.GONE);
				}
				else 
				{
					mTimeIdx++;
					if(mTimeIdx >= 10000)
						mTimeIdx = 0;
					if(mCurrentFlashView != null)
					{
						// With two frames, even ticks show frame 0 and odd ticks show frame 1.
						int iImgId = mTimeIdx%mFlashIDs[mCurrentLevel].length;
						mCurrentFlashView.setImageResource(mFlashIDs[mCurrentLevel][iImgId]);
						mCurrentFlashView.invalidate();
					}
					mStateTime += 0.5f;
					if(!mState)
					{
						// The test is strictly greater. For a 6-second ready countdown, play
						// starts on the tick where mStateTime reaches 7.0, fourteen ticks in.
						if((int)mStateTime > mPauseTimeLenth[mCurrentLevel])
						{
							mState = true;
							mStateTime = 0;
						}
					}
					else
					{
						if((int)mStateTime > mPlayTimeLenth[mCurrentLevel])
						{
							// After the last exercise, this returns without rescheduling. The
							// closing steps run one second later.
							if(mCurrentLevel == mPlayTimeLenth.length - 1)
							{
	
								Handler handler = new Handler();
								Runnable runnable = new Runnable() {
									public void run() {
	
										Message message = new Message();
										// Clears any queued tick before the activity finishes.
										handlerStop.sendMessage(message);
										
										//保存记录   
										CheckupDataAccess.writeData(ASSExeActivity.this, "workoutASSTrain", "1");
	
										// Finishing first takes this screen off the back stack, so
										// leaving the result screen does not return here.
										finish();
	
										Intent gotoHelpnote = new Intent(ASSExeActivity.this,
												VisionTrainResultActivity.class);
										gotoHelpnote.putExtra("coin_num", 10);
										gotoHelpnote.putExtra("coin_type", "workoutASSCoin");
										gotoHelpnote.putExtra("coin_data_type", "workoutASSTrain");
	
										gotoHelpnote.putExtra("train_name", getString(R.string.ass_workout));
										startActivity(gotoHelpnote);
	
									}
								};
								handler.postDelayed(runnable, 1000);
								
								return;
							}
							else
							{
								// The simulated right key moves the cover flow to the next item,
								// whose selection listener also resets the level and countdown.
								// pauseExe then stops the timer and shows the pause mask, so the
								// next exercise waits for a tap.
								mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
								mState = false;
								mStateTime = 0;
								pauseExe();
								return;
							}
						}
					}
					
					if(!mState) {
						mMaskReady.setVisibility(View.VISIBLE);
						mMaskPlay.setVisibility(View.GONE);
						// The ready countdown shows the seconds left. For a 6-second countdown it
						// reads 6 down to 0.
						mTimerReady.setText(String.valueOf(mPauseTimeLenth[mCurrentLevel] - (int)mStateTime));
						if (!mbMute)
							if(mStateTime == (int)mStateTime) {
								if(mPauseTimeLenth[mCurrentLevel] - (int) mStateTime <= 3) {
									soundPool.play(1, 1, 1, 0, 0, 1);
								}
							}
					}
					else {
						mMaskReady.setVisibility(View.GONE);
						mMaskPlay.setVisibility(View.VISIBLE);
						mTimerPlay.setText(String.valueOf(mPlayTimeLenth[mCurrentLevel] - (int)mStateTime));
						// The arc fills in whole seconds. For example, 15 seconds into a 30-second
						// countdown gives 15*360/30 = 180 degrees.
						mArcrectView.setDegreeTo(((int)mStateTime)*360/mPlayTimeLenth[mCurrentLevel]);
						mArcrectView.invalidate();
						if (!mbMute)
							if(mStateTime == (int)mStateTime) {
								if(mPlayTimeLenth[mCurrentLevel] - (int) mStateTime <= 3) {
									soundPool.play(1, 1, 1, 0, 0, 1);
								}else {
									// Whole seconds of the play countdown outside the last three
									// play sample 3 instead of sample 1.
									soundPool.play(3, 1, 1, 0, 0, 1);
								}
							}
					}
				}
				
			} catch (Exception e) {
			}

			// An exception thrown inside the tick is dropped and the next tick is still scheduled.
			timehandler.postDelayed(this, 500);
		}
	};
	
	
	/**
	 * Removing the pending tick through a message makes the removal run on this handler's thread,
	 * after any message already queued.
	 */
	public final Handler handlerStop = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			timehandler.removeCallbacks(timeunnable);

		}
	};
	/**
	 * The first tick runs one second after start. The wake lock keeps the screen on and turns it
	 * on when acquired, and stays active until stopExe releases it.
	 */
	private void startExe() {
		timehandler.postDelayed(timeunnable, 1000);	
		mMaskPause.setVisibility(View.GONE);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm
				.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE),
						"Locked");
		mWakeLock.acquire();
	}
	/**
	 * Releasing the lock and setting it to null lets stopExe run more than once, for example from
	 * pauseExe and then onPause, without a second release.
	 */
	private void stopExe() {
		Message message = new Message();
		handlerStop.sendMessage(message);
		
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
	 * Stops the timer and shows only the pause mask, with the guide text for the current level.
	 * Tapping the mask calls startExe again.
	 */
	private void pauseExe() {
		stopExe();
		setGuideContent();
		// Loads a new picture ad each time a pause starts and keeps it so onDestroy can destroy
		// it.
		mTMBrAdView = PromoViewHelper.initCommenPicAD(this);
		
		mMaskPause.setVisibility(View.VISIBLE);
		mMaskReady.setVisibility(View.GONE);
		mMaskPlay.setVisibility(View.GONE);
	}
	/**
	 * Sets the icon from mbMute. The click handler flips mbMute and calls this method again, so
	 * the icon always matches the mute state.
	 */
	private void setActionBar() {
		
		int iconResId = mbMute ? R.drawable.titlebar_mute : R.drawable.titlebar_sound;
		
		getCCSupportActionBar().setNaviImgBtn(iconResId, new  View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mbMute = !mbMute;
				setActionBar();
			}
		});
	}
	
	private void setGuideContent() {
		String[] actionIntros = getResources().getStringArray(R.array.td_action_introduce);
		int[] actionKeys = getResources().getIntArray(R.array.coach_tips_key_ass);
		
		// The level maps through the coach_tips_key_ass integers to an index into
		// td_action_introduce. If either lookup is out of range, the guide text is hidden.
		if(mCurrentLevel < actionKeys.length && actionKeys[mCurrentLevel] < actionIntros.length) {
			mGuideContent.setText(actionIntros[actionKeys[mCurrentLevel]]);
			mGuideContent.setVisibility(View.VISIBLE);
		} else {
			mGuideContent.setText("");
			mGuideContent.setVisibility(View.GONE);
		}

		// 第一项隐藏“上一个”，最后一项隐藏“下一个”
		if (mCurrentLevel < 1) {
			mBtnPre.setVisibility(View.INVISIBLE);
			mBtnNext.setVisibility(View.VISIBLE);
		} else if (mCurrentLevel > mPlayTimeLenth.length - 2) {
			mBtnPre.setVisibility(View.VISIBLE);
			mBtnNext.setVisibility(View.INVISIBLE);
		} else {
			mBtnPre.setVisibility(View.VISIBLE);
			mBtnNext.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setActionBar();
		
		getCCSupportActionBar().setNaviImgBtn2(R.drawable.icon_video,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NV.startActivity(ASSExeActivity.this, CommonWebViewActivity40.class, "z666", Boolean.FALSE,
								"z5", "http://workout-guide.example/workout/guide_ass.htm");
					}
				});
		
		// mFlashIDs is read at row i, so this string array must have no more entries than
		// mFlashIDs has rows.
		String[] text = getResources().getStringArray(R.array.ass);
				
		mList = new ArrayList<WorkoutItem>();
		for (int i = 0; i < text.length; i++) {
			WorkoutItem item = new WorkoutItem();
			item.enabled = true;
			item.title = text[i];
			item.imageResId = mFlashIDs[i][0];
			mList.add(item);
		}

		CoverFlowAdapter adapter = new CoverFlowAdapter(this, mList);
		mCoverFlow.setAdapter(adapter);
		mCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// A null view leaves mCurrentFlashView on the previous item's image.
						if (view != null) {
							mCurrentFlashView = (ImageView) view.findViewById(R.id.flash_id);
						}
						// Selecting an item always starts that exercise over in the ready
						// countdown, even when the selection comes from the timer itself.
						mCurrentLevel = position;
						mState = false;
						mStateTime = 0;
						
						int num = mCurrentLevel + 1;
						setTitle(getString(R.string.ass_workout) + " - " + num + "/" + mPlayTimeLenth.length);
						
						setGuideContent();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}

				});
		
		
		// At most 10 sounds can play at once on the music stream.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        soundPool.load(this, R.raw.in, 1);
        soundPool.load(this, R.raw.in2, 2);        
        soundPool.load(this, R.raw.tac, 3);
        
        // All masks start hidden. onResume then calls startExe, which starts the ready countdown
        // at level 0.
        mMaskReady.setVisibility(View.GONE);
        mMaskPlay.setVisibility(View.GONE);
        mMaskPause.setVisibility(View.GONE);
        
        // A tap on the ready or play mask pauses, and a tap on the pause mask resumes at the same
        // level and countdown time.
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
        
        
        // The previous and next buttons act like left and right keys on the cover flow, so moving
        // goes through the same selection listener as swiping.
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
		int num = mCurrentLevel + 1;
		setTitle(getString(R.string.ass_workout) + " - " + num + "/" + mPlayTimeLenth.length);
	}
	/**
	 * stopExe releases the wake lock and clears any pending tick, and the sound pool is then
	 * released.
	 */
	@Override
	public void onDestroy() {
		if(mTMBrAdView != null) {
			mTMBrAdView.destroy();
		}
		super.onDestroy();
		stopExe();
		if (soundPool != null) {
			soundPool.release();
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
     * Data for one cover flow card, made in onContinueCreate and read by the adapter.
     */
    public class WorkoutItem {
        public WorkoutItem() {
            title = "";
            enabled = true;
			imageResId = 0;
        }

        public String title;
        public boolean enabled;
        public int imageResId;
    }

    /**
     * A vertical card with the exercise image above its title. The image has the id R.id.flash_id,
     * which the selection listener looks up to animate it.
     */
    public static class ItemView extends LinearLayout {
		public ImageView imageView;
        public TextView textView;

        public static ImageView imageOf(ItemView itemView) {
            return itemView.getImageView();
        }
        public static TextView textOf(ItemView itemView) {

            return itemView.getTextView();
        }

        private ImageView getImageView() {
            return imageView;
        }

        private TextView getTextView() {
            return textView;
        }

        public ItemView(Context context) {
            super (context);


            setOrientation(LinearLayout.VERTICAL);

            textView = new TextView(context);
            imageView = new ImageView(context);

			LayoutParams containerLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(containerLayoutParams);
            textView.setGravity(Gravity.CENTER);
			textView.setTextColor(getResources().getColor(R.color.text_white));
			textView.setTextSize(30);

			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics outMetrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(outMetrics);

			int screenWidth = outMetrics.widthPixels;
			int margin = context.getResources().getDimensionPixelSize(R.dimen.margin1);
			int width;
			// The image is square, half the screen width, or margin1 times 150 pixels when the
			// reported width is not positive.
			if (screenWidth <= 0)
				width = margin*150;
			else
				width = screenWidth/2;
			int height = width;
			
			containerLayoutParams = new LayoutParams(width, height);
			imageView.setLayoutParams(containerLayoutParams);
			imageView.setScaleType(ScaleType.FIT_END);
			imageView.setId(R.id.flash_id);

            ItemView.this.addView(imageView);
            ItemView.this.addView(textView);
        }
    }
    
    /**
     * Maps each WorkoutItem to an ItemView and uses the list given to it directly.
     */
    public class CoverFlowAdapter extends FancyCoverFlowAdapter {

		public ArrayList<WorkoutItem > items;
		public Context context;
		public LayoutInflater inflater;

		public CoverFlowAdapter(Context context, ArrayList<WorkoutItem> list) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.items = list;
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

		/**
		 * Reuses convertView when one is given, so it must be an ItemView. New cards are as wide
		 * as the image and twice as tall, leaving room for the title.
		 */
		@Override
		public View getCoverFlowItem(int position, View convertView, ViewGroup parent) {		
            ItemView itemView = null;

			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics outMetrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(outMetrics);

			int screenWidth = outMetrics.widthPixels;
			int margin = context.getResources().getDimensionPixelSize(R.dimen.margin1);
			int width;
			if (screenWidth <= 0)
				width = margin*150;
			else
				width = screenWidth/2;
			int height = width;
			
            if (convertView != null) {
                itemView = (ItemView)convertView;
            } 
            else {
                itemView = new ItemView(parent.getContext());
                itemView.setLayoutParams(new FancyCoverFlow.LayoutParams(width, height*2));
            }

		    WorkoutItem item = items.get(position);

            ItemView.imageOf(itemView).setBackgroundColor(getResources().getColor(R.color.gray));
			// Shows the first frame as the cover; the tick runnable swaps frames only on the
			// selected card.
			ItemView.imageOf(itemView).setImageResource(item.imageResId);
            ItemView.textOf(itemView).setText(item.title);
            
            return itemView;	
		}

	}
}
