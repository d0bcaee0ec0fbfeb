/*
 * Runs a timed arm workout over a list of exercises shown in a cover-flow carousel. A
 * Handler-driven Runnable ticks every half second: for the selected exercise it cycles animation
 * frames, counts a ready phase and then a play phase, and updates the timer overlays, the arc
 * progress and the beep cues. At the end of a play phase it moves the carousel on and pauses;
 * after the last exercise it records completion and opens a result screen. onResume starts the
 * ticking and takes a wake lock, while onPause and the overlay taps stop it through handlerStop.
 * Selecting a carousel item resets the phase state that the runnable reads.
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

@ContentView(id = R.layout.activity_exe_comm)
public class ArmExeActivity extends CCSupportNetworkActivity
{

	@ViewBinding(id = R.id.fancyCoverFlow)
	public FancyCoverFlow mCoverFlow;
	
	@ViewBinding(id = R.id.xx_ready_mask)
	public View mMaskReady;
	
	@ViewBinding(id = R.id.xx_play_mask)
	public View mMaskPlay;
	
	@ViewBinding(id = R.id.xx_pause_mask)
	public View mMaskPause;
	
	@ViewBinding(id = R.id.xx_ready_timer)
	public TextView mTimerReady;
	
	@ViewBinding(id = R.id.xx_play_timer)
	public TextView mTimerPlay;
	
	@ViewBinding(id = R.id.xx_guide_content)
	public TextView mGuideContent;
	
	@ViewBinding(id = R.id.xx_exe_pre)
	public View mBtnPre;
	
	@ViewBinding(id = R.id.xx_exe_next)
	public View mBtnNext;
	
	@ViewBinding(id = R.id.arc_rect_timer)
	public ArcRectView mArcrectView;
	
	public ArrayList<CoverItem> mList;
	
	/**
	 * Image inside the selected carousel item, looked up through R.id.flash_id; the timer swaps
	 * its frames and skips animation while it is null.
	 */
	public ImageView mCurrentFlashView = null;
	public int mCurrentLevel = 0;
	public SoundPool soundPool; // 声音池
	
	/**
	 * Together with mStateTime this is the phase clock: mStateTime counts seconds in steps of 0.5
	 * and is zeroed whenever the phase flips or the selection changes.
	 */
	public boolean mState = false;	// 第一种状态才是真正包含有效锻炼时间的状态	false 准备状态  true 存在有效的锻炼时间
	public float mStateTime = 0;
	public boolean mbMute = false;
	
	/**
	 * One row of animation frames per exercise, indexed by mCurrentLevel. Rows differ in length,
	 * so the frame index is taken modulo the row length. onContinueCreate indexes this by title
	 * position, so it needs at least as many rows as R.array.arm has entries.
	 */
	public final int mFlashIDs[][] = 
		{
			{R.raw.one_leg_push_up_1, R.raw.one_leg_push_up_2},	//单腿俯卧撑
			{R.raw.push_up_1, R.raw.push_up_2},	//俯卧撑
			{R.raw.sb_jb_01, R.raw.sb_jb_02},	//隅距板凳
			{R.raw.reverse_push_up_1, R.raw.reverse_push_up_2, R.raw.reverse_push_up_3},	//反向俯卧撑	
			{R.raw.puches_1, R.raw.puches_2},	//挥出双拳
			{R.raw.triceps_dip_on_chair_1, R.raw.triceps_dip_on_chair_2},	//椅子上三头臂肌屈伸
			{R.raw.arm_circles_1, R.raw.arm_circles_2, R.raw.arm_circles_3, R.raw.arm_circles_4},	//手臂绕圈
			{R.raw.sb_szpbzc_01, R.raw.sb_szpbzc_02, R.raw.sb_szpbzc_03, R.raw.sb_szpbzc_04},	//手枕俯板躺撑
			{R.raw.sb_sbcj_01, R.raw.sb_sbcj_02, R.raw.sb_sbcj_03},	//上臂翘举
			{R.raw.sb_ygstj_01},	//一跪双臂推举
			{R.raw.plank_taps_1, R.raw.plank_taps_2, R.raw.plank_taps_3, R.raw.plank_taps_4},	//平板支撑
			{R.raw.diamond_push_up_1, R.raw.diamond_push_up_2},	//钻石俯卧撑
			{R.raw.sb_zgstj_01}	//站姿双臂推举
		};
	
	
	/**
	 * Ready-phase seconds per exercise, indexed by mCurrentLevel. The length of mPlayTimeLenth
	 * also serves as the exercise count in the title and for last-exercise checks.
	 */
	public final int mPauseTimeLenth[] = 
		{10, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6};
	
	public final int mPlayTimeLenth[] = 
		{30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30};
	
	/**
	 * Frame counter for the animation, bumped once per tick and wrapped at 10000 so it stays
	 * small.
	 */
	public int mTimeIdx = 0;
	
	public PowerManager.WakeLock mWakeLock = null;		//锁定屏幕
	//动态链接平台
	public FoxStreamerView mTMBrAdView = null;
	
	private void setActionBar()
	{
		// Re-registers the navigation button on every toggle, so the icon always reflects the
		// current mbMute value.
		int dwIcon = mbMute ? R.drawable.titlebar_mute : R.drawable.titlebar_sound;
		getCCSupportActionBar().setNaviImgBtn(dwIcon, new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				mbMute = !mbMute;
				setActionBar();
			}
		});
	}
	@Override
	public void onContinueCreate(Bundle saveInstanceBundle)
	{
		super.onContinueCreate(saveInstanceBundle);
		setActionBar();
		String[] titles = getResources().getStringArray(R.array.arm);
		
		mList = new ArrayList<CoverItem>();
		// Builds one carousel item per title, using the first frame of the matching mFlashIDs row
		// as its still image.
		for (int i = 0; i != titles.length; ++i)
		{
			CoverItem item = new CoverItem();
			item.enabled = true;
			item.title = titles[i];
			item.imageResId = mFlashIDs[i][0];
			mList.add(item);
		}
		
		mCoverFlow.setAdapter(new CoverFlowAdapter(this, mList));

		mCoverFlow.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				if(view != null)
				{
					// The carousel passes the item view, whose image carries the R.id.flash_id id
					// set in CoverItemView.
					mCurrentFlashView = (ImageView)view.findViewById(R.id.flash_id);
				}
				mCurrentLevel = position;
				// Any selection change, including the automatic one at the end of a play phase,
				// restarts that exercise from the start of its ready phase.
				mState = false;
				mStateTime = 0;
				
				// Shown 1-based, e.g. position 0 displays "1/13".
				position += 1;
				setTitle(getString(R.string.arm_workout) + " - " + position + "/" + mPlayTimeLenth.length);
				
				setGuideContent();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		//创建SoundPool对象
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
		// 加载音频资源
		soundPool.load(this, R.raw.in, 1);
		// The priority argument of SoundPool.load is unused by the platform; the timer plays ids 1
		// and 3, taken to be the first and third clips loaded here.
		soundPool.load(this, R.raw.in2, 2);
		soundPool.load(this, R.raw.tac, 3);
		mMaskReady.setVisibility(View.GONE);
		mMaskPlay.setVisibility(View.GONE);
		mMaskPause.setVisibility(View.GONE);
		// Tapping the ready or play overlay pauses, and tapping the pause overlay resumes, so the
		// visible mask doubles as a play/pause toggle.
		mMaskReady.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				pauseExe();
			}
		});
		
		mMaskPlay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				pauseExe();
			}
		});
		
		mMaskPause.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				startExe();
			}
		});
		
		mBtnPre.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// The previous and next buttons move the carousel by sending it the same D-pad key
				// events a keyboard would.
				mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			}
		});
		
		mBtnNext.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}
		});
		
		mState = false;
		mStateTime = 0;
		mbMute = false;
		mCurrentLevel = 0;
		
		int position = 0;
		position += 1;
		setTitle(getString(R.string.arm_workout) + " - " + position + "/" + mPlayTimeLenth.length);
	}
	
	private void setGuideContent()
	{
		String[] content = getResources().getStringArray(R.array.td_action_introduce);
		// Maps each exercise level to an index into the shared introduction array. The guide is
		// hidden when either lookup would be out of range.
		int[] key = getResources().getIntArray(R.array.coach_tips_key_arm);
		if(mCurrentLevel < key.length && key[mCurrentLevel] < content.length)
		{
			mGuideContent.setText(content[key[mCurrentLevel]]);
			mGuideContent.setVisibility(View.VISIBLE);
		}
		else
		{
			mGuideContent.setText("");
			mGuideContent.setVisibility(View.GONE);
		}
		
		// With 13 exercises, level 0 hides "previous" and level 12 (greater than 13 - 2) hides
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
	
	private void pauseExe()
	{
		stopExe();
		setGuideContent();
		// Keeps the returned view so onDestroy can destroy it.
		mTMBrAdView = PromoViewHelper.initCommenPicAD(this);
		
		mMaskPause.setVisibility(View.VISIBLE);
		mMaskReady.setVisibility(View.GONE);
		mMaskPlay.setVisibility(View.GONE);
	}
	
	private void startExe()
	{
		// The first tick runs one second after start, and later ticks reschedule themselves every
		// 500 ms.
		timehandler.postDelayed(timeunnable, 1000);

		mMaskPause.setVisibility(View.GONE);
		/*************** 锁定屏幕不锁定 *****************/
		PowerManager pManager=(PowerManager)this.getSystemService(POWER_SERVICE);
		// A new wake lock is created on each start, and stopExe releases whichever one mWakeLock
		// currently holds.
		mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.ON_AFTER_RELEASE, "Locked");
		mWakeLock.acquire();
		/*************** 锁定屏幕不锁定 *****************/
	}
	
	public Handler timehandler = new Handler();
	public Runnable timeunnable = new Runnable() {
		@Override
		public void run()
		{
			try {
				if(mCurrentLevel >= 0
						&& mCurrentLevel <= (mPlayTimeLenth.length - 1))
				{
					++mTimeIdx;
					if(mTimeIdx >= 10000)
					{
						mTimeIdx = 0;
					}
					
					if(mCurrentFlashView != null)
					{
						// E.g. a row with 4 frames shows frame 0, 1, 2, 3, 0 ... on successive
						// ticks, changing twice a second.
						int idx = mTimeIdx % mFlashIDs[mCurrentLevel].length;
						mCurrentFlashView.setImageResource(mFlashIDs[mCurrentLevel][idx]);
						mCurrentFlashView.invalidate();
					}
					
					
					mStateTime += 0.5d;
					if(false == mState)
					{
						// The ready phase flips only once the whole seconds exceed the limit. With
						// a limit of 10 it flips at 11.0, so the countdown shows 10 down to 0,
						// each value for two ticks.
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
							// On the last exercise the finishing work runs one second later, and
							// the early return skips the repost at the bottom, so ticking ends
							// here.
							if(mCurrentLevel == (mPlayTimeLenth.length - 1))
							{
								new Handler().postDelayed(new Runnable()
								{
									public void run() 
									{
										Message mes = new Message();
										handlerStop.sendMessage(mes);
										// Stores the completion flag before handing the coin and
										// record keys to the result screen.
										CheckupDataAccess.writeData(ArmExeActivity.this, "workoutArmTrain", "1");
										finish();
										Intent intent = new Intent(ArmExeActivity.this, VisionTrainResultActivity.class);
										intent.putExtra("coin_num", 10);
										intent.putExtra("coin_type", "workoutArmCoin");
										intent.putExtra("coin_data_type", "workoutArmTrain");
										intent.putExtra("train_name", getString(R.string.arm_workout));
										startActivity(intent);
									};
								}, 1000l);
								
								return;
							}

							
							// Moving the carousel also fires onItemSelected, which resets the
							// phase for the new exercise. pauseExe then stops the ticks and shows
							// the pause overlay, so the next exercise waits for a tap.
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
						
						int time = mPauseTimeLenth[mCurrentLevel] - (int)mStateTime;
						mTimerReady.setText(String.valueOf(time));
						
						// Equality with its truncation holds only on whole-second ticks, so cues
						// sound once per second rather than on every half-second tick.
						if(mbMute == false
								&& mStateTime == (int)mStateTime)
						{
							time = mPauseTimeLenth[mCurrentLevel] - (int)mStateTime;
							
							if(time <= 3)
							{
								soundPool.play(1, 1, 1, 0, 0, 1);	//count
							}
						}
					}
					else
					{
						mMaskReady.setVisibility(View.GONE);
						mMaskPlay.setVisibility(View.VISIBLE);
						
						int time = mPlayTimeLenth[mCurrentLevel] - (int)mStateTime;
						mTimerPlay.setText(String.valueOf(time));

						
						// The arc sweeps in proportion to the elapsed play time, e.g. 15 of 30
						// seconds gives 15 * 360 / 30 = 180 degrees.
						mArcrectView.setDegreeTo(((int)mStateTime * 360) / mPlayTimeLenth[mCurrentLevel]);
						mArcrectView.invalidate();
						
						if(mbMute == false
								&& mStateTime == (int)mStateTime)
						{
							// The last three seconds get the count cue, and every earlier second
							// gets the step cue.
							time = mPlayTimeLenth[mCurrentLevel] - (int)mStateTime;
							if(time <= 3)
							{
								soundPool.play(1, 1, 1, 0, 0, 1);	//count
							}
							else
							{
								soundPool.play(3, 1, 1, 0, 0, 1);	//setp
							}
						}
					}
				}
				else
				{
					mMaskReady.setVisibility(View.GONE);
					mMaskPlay.setVisibility(View.GONE);
				}
			} catch (Exception e) 
			{
				// ignored, the timer keeps running
			}
			// Reached after every tick except the two phase-ending returns above, so ticking
			// continues until handlerStop removes it.
			timehandler.postDelayed(this, 500);
		}
	};

	private void stopExe()
	{
		// Removal goes through a message, so it takes effect after the current main-thread task
		// finishes.
		Message mes = new Message();
		handlerStop.sendMessage(mes);
		
		if(mWakeLock != null)
		{
			try 
			{
				mWakeLock.release();
				mWakeLock = null;
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Being a field, this handler is created on the thread that builds the activity, and it
	 * removes every pending tick of timeunnable from timehandler.
	 */
	public final Handler handlerStop = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			timehandler.removeCallbacks(timeunnable);
		}
	};

	
	/**
	 * Carousel data: a title and the still image shown before animation starts. The enabled flag
	 * is set but never read here.
	 */
	public class CoverItem {
		public String title = "";
		public boolean enabled = true;
		public int imageResId = 0;
	}

	public class CoverFlowAdapter extends FancyCoverFlowAdapter {

		public ArrayList<CoverItem> items;
		public LayoutInflater inflater;
		public Context context;

		public CoverFlowAdapter(Context context, ArrayList<CoverItem> items) 
		{
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.items = items;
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
		public View getCoverFlowItem(int position, View convertView, ViewGroup parent) 
		{
			CoverItemView coverItemView;

			// Items are half the screen width wide and twice that tall, e.g. 540 x 1080 on a
			// 1080-pixel-wide screen. The margin-based size is used only when the display reports
			// no width.
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE); //获取WindowManager
			DisplayMetrics dm = new DisplayMetrics();  
			wm.getDefaultDisplay().getMetrics(dm);   //把相关信息放到dm实例里边去
			int width = dm.widthPixels;
			int margin = context.getResources().getDimensionPixelSize(R.dimen.margin1);
			int w;
			if (width <= 0) 
			{
				w = 150 * margin;
			}
			else
			{
				w = width / 2;
			}
			
			// Recycled views keep the layout params set when they were created, so size is only
			// applied to new views.
			if (convertView != null) 
			{
				coverItemView = (CoverItemView) convertView;
			} 
			else 
			{
				coverItemView = new CoverItemView(parent.getContext());
				coverItemView.setLayoutParams(new FancyCoverFlow.LayoutParams(w, w * 2));
			}

			CoverItem coverItem = items.get(position);
			CoverItemView.getImageView(coverItemView).setBackgroundColor(getResources().getColor(R.color.gray));
			CoverItemView.getImageView(coverItemView).setImageResource(coverItem.imageResId);
			CoverItemView.getTitleView(coverItemView).setText(coverItem.title);

			return coverItemView;
		}

	}

	@Override
	public void onDestroy() 
	{
		if(mTMBrAdView != null){
			mTMBrAdView.destroy();
		}
		
		super.onDestroy();
		// Stops the ticks and releases the wake lock before the sound pool is released, so no tick
		// can play sounds from a released pool.
		stopExe();
		if(soundPool != null)
		{
			soundPool.release();
		}
	}

	@Override
	public void onPause() 
	{
		super.onPause();
		stopExe();
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		// Each return to the screen starts ticking at once, resuming the current phase from
		// mStateTime.
		startExe();
	}
	
	public static class CoverItemView extends LinearLayout {

		public ImageView imageView;
		public TextView titleView;

		public static ImageView getImageView(CoverItemView coverItemView) {
			return coverItemView.getImage();
		}

		public static TextView getTitleView(CoverItemView coverItemView) {
			return coverItemView.getTitle();
		}

		private ImageView getImage() {
			return this.imageView;
		}

		private TextView getTitle() {
			return this.titleView;
		}

		public CoverItemView(Context context) {
			super(context);
			this.setOrientation(LinearLayout.VERTICAL);

			// title
			titleView = new TextView(context);
			// img
			imageView = new ImageView(context);

			// FILL_PARENT is the older name for MATCH_PARENT, so the title spans the item width
			// under the image.
			LayoutParams flp = new LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			titleView.setLayoutParams(flp);
			titleView.setGravity(Gravity.CENTER);
			titleView.setTextColor(this.getResources().getColor(
					R.color.text_white));
			titleView.setTextSize(30);

			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE); //获取WindowManager
			DisplayMetrics dm = new DisplayMetrics();  
			wm.getDefaultDisplay().getMetrics(dm);   //把相关信息放到dm实例里边去
			int width = dm.widthPixels;
			int margin = context.getResources().getDimensionPixelSize(R.dimen.margin1);
			int w;
			if (width <= 0) 
			{
				w = 150 * margin;
			}
			else
			{
				w = width / 2;
			}
			
			// The image is a square of the same width the adapter computes, so it takes the top
			// half of the 2w-tall item.
			flp = new LayoutParams(w, w);
			imageView.setLayoutParams(flp);
			
			
			imageView.setScaleType(ImageView.ScaleType.FIT_END);
			// This id is what onItemSelected searches for to find the view to animate.
			imageView.setId(R.id.flash_id);
			
			this.addView(this.imageView);
			this.addView(this.titleView);
		}
	}
}
