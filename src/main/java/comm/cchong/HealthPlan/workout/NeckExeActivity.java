/*
 * Runs a guided neck-exercise session of six exercises shown in a cover-flow carousel, each with a
 * ready countdown followed by a timed play phase. Selecting a carousel item sets mCurrentLevel and
 * resets the phase state. A Runnable on timehandler, reposted every 250 ms, then animates that
 * item's frames, advances the timers, switches the masks and arc, and plays cue sounds. When a
 * play phase ends, the session either steps the carousel to the next exercise and pauses, or,
 * after the last exercise, records completion and opens the reward screen. onResume starts the
 * loop and takes a wake lock; onPause and a tap on a mask stop it.
 */
package comm.cchong.HealthPlan.workout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

// 颈椎操锻炼
@ContentView(id = R.layout.activity_exe_comm)
public class NeckExeActivity extends CCSupportNetworkActivity {

	/**
	 * The carousel's selection listener is what sets mCurrentLevel, so moving this view is how
	 * exercises change.
	 */
	@ViewBinding(id = R.id.fancyCoverFlow)
	public FancyCoverFlow mCoverFlow;
	/**
	 * Built in onContinueCreate with one entry per R.array.neck title.
	 */
	public ArrayList<CoverItem> mList;

	
	/**
	 * Shows play-phase progress as an angle in degrees, set by the timer on each tick.
	 */
	@ViewBinding(id = R.id.arc_rect_timer)
	public ArcRectView mArcrectView;
	
	@ViewBinding(id = R.id.xx_ready_timer)
	public TextView mTimerReady;
	/**
	 * The three masks are exclusive: ready shows the countdown, play shows the remaining time, and
	 * pause is shown by pauseExe; tapping ready or play pauses, and tapping pause resumes.
	 */
	@ViewBinding(id = R.id.xx_pause_mask)
	public View mMaskPause;
	@ViewBinding(id = R.id.xx_guide_content)
	public TextView mGuideContent;
	@ViewBinding(id = R.id.xx_ready_mask)
	public View mMaskReady;
	@ViewBinding(id = R.id.xx_play_timer)
	public TextView mTimerPlay;
	@ViewBinding(id = R.id.xx_play_mask)
	public View mMaskPlay;
	
	/**
	 * Both buttons step the carousel; setGuideContent decides which of them is visible.
	 */
	@ViewBinding(id = R.id.xx_exe_pre)
	public View mBtnPre;
	@ViewBinding(id = R.id.xx_exe_next)
	public View mBtnNext;
	
	/**
	 * Image view of the selected carousel cell whose frames the timer swaps; while it is null,
	 * frame animation is skipped.
	 */
	public ImageView mCurrentFlashView = null;
	/**
	 * Index into mFlashIDs, mPauseTimeLenth, mPlayTimeLenth and R.array.neck at once.
	 */
	public int mCurrentLevel = 0;
	/**
	 * false during the ready countdown, true during the play phase.
	 */
	public boolean mState = false;
	/**
	 * Seconds elapsed in the current phase, stepped by 0.25 on each 250 ms tick.
	 */
	public float mStateTime = 0;
	/**
	 * Silences only the cue sounds; the timers and animation keep running.
	 */
	public boolean mbMute = false;
	/**
	 * Animation frames for each exercise, one row per carousel position, with 12, 10, 15, 10, 13
	 * and 12 frames; one frame is shown per tick, so the first row loops every 3 seconds.
	 */
	public final int [][] mFlashIDs = new int[][]{			
			new int[]{
					R.drawable.cervical_video_zuoyoubaidong_1,
					R.drawable.cervical_video_zuoyoubaidong_2,
					R.drawable.cervical_video_zuoyoubaidong_3,
					R.drawable.cervical_video_zuoyoubaidong_4,
					R.drawable.cervical_video_zuoyoubaidong_5,
					R.drawable.cervical_video_zuoyoubaidong_6,
					R.drawable.cervical_video_zuoyoubaidong_7,
					R.drawable.cervical_video_zuoyoubaidong_8,
					R.drawable.cervical_video_zuoyoubaidong_9,
					R.drawable.cervical_video_zuoyoubaidong_10,
					R.drawable.cervical_video_zuoyoubaidong_11,
					R.drawable.cervical_video_zuoyoubaidong_12,					
					},

			new int[]{
					R.drawable.cervical_video_shuangshoubaojing_1,
					R.drawable.cervical_video_shuangshoubaojing_2,
					R.drawable.cervical_video_shuangshoubaojing_3,
					R.drawable.cervical_video_shuangshoubaojing_4,
					R.drawable.cervical_video_shuangshoubaojing_5,
					R.drawable.cervical_video_shuangshoubaojing_6,
					R.drawable.cervical_video_shuangshoubaojing_7,
					R.drawable.cervical_video_shuangshoubaojing_8,
					R.drawable.cervical_video_shuangshoubaojing_9,
					R.drawable.cervical_video_shuangshoubaojing_10,					
					},
					
			new int[]{
					R.drawable.cervical_video_zuoyouhupai_1,
					R.drawable.cervical_video_zuoyouhupai_2,
					R.drawable.cervical_video_zuoyouhupai_3,
					R.drawable.cervical_video_zuoyouhupai_4,
					R.drawable.cervical_video_zuoyouhupai_5,
					R.drawable.cervical_video_zuoyouhupai_6,
					R.drawable.cervical_video_zuoyouhupai_7,
					R.drawable.cervical_video_zuoyouhupai_8,
					R.drawable.cervical_video_zuoyouhupai_9,
					R.drawable.cervical_video_zuoyouhupai_10,
					R.drawable.cervical_video_zuoyouhupai_11,
					R.drawable.cervical_video_zuoyouhupai_12,
					R.drawable.cervical_video_zuoyouhupai_13,
					R.drawable.cervical_video_zuoyouhupai_14,
					R.drawable.cervical_video_zuoyouhupai_15,
					},
					
			new int[]{
					R.drawable.cervical_video_shangtianrudi_1,
					R.drawable.cervical_video_shangtianrudi_2,
					R.drawable.cervical_video_shangtianrudi_3,
					R.drawable.cervical_video_shangtianrudi_4,
					R.drawable.cervical_video_shangtianrudi_5,
					R.drawable.cervical_video_shangtianrudi_6,
					R.drawable.cervical_video_shangtianrudi_7,
					R.drawable.cervical_video_shangtianrudi_8,
					R.drawable.cervical_video_shangtianrudi_9,
					R.drawable.cervical_video_shangtianrudi_10,
					},
					
			new int[]{
					R.drawable.cervical_video_qianhoudiantou_1,
					R.drawable.cervical_video_qianhoudiantou_2,
					R.drawable.cervical_video_qianhoudiantou_3,
					R.drawable.cervical_video_qianhoudiantou_4,
					R.drawable.cervical_video_qianhoudiantou_5,
					R.drawable.cervical_video_qianhoudiantou_6,
					R.drawable.cervical_video_qianhoudiantou_7,
					R.drawable.cervical_video_qianhoudiantou_8,
					R.drawable.cervical_video_qianhoudiantou_9,
					R.drawable.cervical_video_qianhoudiantou_10,
					R.drawable.cervical_video_qianhoudiantou_11,
					R.drawable.cervical_video_qianhoudiantou_12,
					R.drawable.cervical_video_qianhoudiantou_13,					
					},
								
			new int[]{
					R.drawable.cervical_video_zuoyouxuanzhuan_1,
					R.drawable.cervical_video_zuoyouxuanzhuan_2,
					R.drawable.cervical_video_zuoyouxuanzhuan_3,
					R.drawable.cervical_video_zuoyouxuanzhuan_4,
					R.drawable.cervical_video_zuoyouxuanzhuan_5,
					R.drawable.cervical_video_zuoyouxuanzhuan_6,
					R.drawable.cervical_video_zuoyouxuanzhuan_7,
					R.drawable.cervical_video_zuoyouxuanzhuan_8,
					R.drawable.cervical_video_zuoyouxuanzhuan_9,
					R.drawable.cervical_video_zuoyouxuanzhuan_10,
					R.drawable.cervical_video_zuoyouxuanzhuan_11,
					R.drawable.cervical_video_zuoyouxuanzhuan_12,					
					},
						
			};
	/**
	 * Ready seconds per exercise; a phase ends only once the whole seconds exceed the value, so a
	 * 6 switches at 7.0 seconds.
	 */
	public final int [] mPauseTimeLenth = new int[]{10,6,6,6,6,6};
	/**
	 * Play seconds per exercise; the array length of 6 is the total shown in the title, and its
	 * last index marks the final exercise.
	 */
	public final int [] mPlayTimeLenth = new int[]{90,90,90,90,90,90};
	/**
	 * Tick counter that picks the frame; reset to 0 at 10000.
	 */
	public int mTimeIdx = 0;
	/**
	 * Held from startExe until stopExe.
	 */
	public PowerManager.WakeLock mWakeLock = null;
	/**
	 * Ad view created by the latest pauseExe.
	 */
	public FoxStreamerView mTMBrAdView = null;

	/**
	 * Carousel entry; imageId holds the exercise's first frame.
	 */
	public class CoverItem {
		public String title = "";
		public boolean selected = true;
		public int imageId = 0;
	}

	/**
	 * Carousel cell laid out vertically, with a square image above a centred title.
	 */
	public static class CoverItemView extends LinearLayout {

		public TextView titleView;
		public ImageView imageView;

		public static ImageView imageViewOf(CoverItemView view) {
			return view.getImageView();
		}

		public static TextView titleViewOf(CoverItemView view) {
			return view.getTitleView();
		}

		private ImageView getImageView() {
			return imageView;
		}

		private TextView getTitleView() {
			return titleView;
		}

		public CoverItemView(Context context) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);
			titleView = new TextView(context);
			imageView = new ImageView(context);

			LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			// 设置标题
			titleView.setLayoutParams(params);
			titleView.setGravity(Gravity.CENTER);
			titleView.setTextColor(getResources().getColor(R.color.text_white));
			titleView.setTextSize(30);
			
			//设置图片的宽高
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			int wid = dm.widthPixels;
			int margin = context.getResources().getDimensionPixelSize(R.dimen.margin1);
			// Half the screen width, or margin1 times 150 when the reported width is 0 or less;
			// for example, a width of 1080 gives a 540 by 540 image.
			wid = (wid <= 0) ? (margin*150) : (wid / 2);
			params = new LayoutParams(wid, wid);
			imageView.setLayoutParams(params);
			
			//设置图片显示模式
			imageView.setScaleType(ImageView.ScaleType.FIT_END);
			// This id is how onItemSelected finds the image view to animate.
			imageView.setId(R.id.flash_id);
			
			// 添加至容器
			addView(imageView);
			addView(titleView);
		}
	}

	public class CoverAdapter extends FancyCoverFlowAdapter {
		public LayoutInflater inflater;
		public Context context;
		public ArrayList<CoverItem> items;

		public CoverAdapter(Context context, ArrayList<CoverItem> items) {
			super();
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
		public View getCoverFlowItem(int position, View convertView, ViewGroup parent) {
			//设置图片的宽高
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			int wid = dm.widthPixels;
			int margin = context.getResources().getDimensionPixelSize(R.dimen.margin1);
			// Same width rule as the cell; new cells get width by twice width, which leaves room
			// for the square image plus the title.
			wid = (wid <= 0) ? (margin*150) : (wid / 2);			
			CoverItemView view;
			// Only CoverItemView instances are created here, so a recycled view can be cast back.
			if (convertView != null) {
				view = (CoverItemView) convertView;
			} else {
				view = new CoverItemView(parent.getContext());
				view.setLayoutParams(new FancyCoverFlow.LayoutParams(
						wid, wid*2));
			}

			CoverItem ent = items.get(position);
			// Every bind resets the background, the first frame and the title, so a recycled cell
			// does not keep another exercise's frame.
			CoverItemView.imageViewOf(view).setBackgroundColor(Color.rgb(39, 39, 39));
			CoverItemView.imageViewOf(view).setImageResource(ent.imageId);
			CoverItemView.titleViewOf(view).setText(ent.title);

			return view;
		}
	}

	/**
	 * Stops the loop and the wake lock, refreshes the guide text and buttons, and shows only the
	 * pause mask; mState and mStateTime are left as they are, so resuming continues the same
	 * phase.
	 */
	private void pauseExe(){
		
		stopExe();
		setGuideContent();
		// Each pause reloads the layout's one ad view (TMBrView_tuia); onDestroy destroys it.
		mTMBrAdView = PromoViewHelper.initCommenPicAD(NeckExeActivity.this);
		mMaskPause.setVisibility(View.VISIBLE);
		mMaskReady.setVisibility(View.GONE);
		mMaskPlay.setVisibility(View.GONE);		
	}
	
	/**
	 * Created on the main thread, so the ticks run on the UI thread.
	 */
	public Handler timehandler = new Handler();// 创建Handler
    public Runnable timeunnable = new Runnable() {
        @Override
        public void run() {
        	
        	try {
        		// An out-of-range level hides the masks but keeps the loop ticking.
        		if(mCurrentLevel<0 || mCurrentLevel>mPlayTimeLenth.length-1){
        			mMaskReady.setVisibility(View.GONE);
        			mMaskPlay.setVisibility(View.GONE);        		
	        	}else{
	        		mTimeIdx++;
	        		if(mTimeIdx>=10000){
	        			mTimeIdx = 0;
	        		}
	        		
	        		if(mCurrentFlashView!=null){
	        			// For example, level 2 has 15 frames, so tick 17 shows frame index 2.
	        			int fidx = mTimeIdx%mFlashIDs[mCurrentLevel].length;
	        			mCurrentFlashView.setImageResource(mFlashIDs[mCurrentLevel][fidx]);
	        			mCurrentFlashView.invalidate();
	        		}
	        		
	        		mStateTime += 0.25f;
	        		if(!mState){
	        			// With a 6-second countdown, mStateTime 6.75 stays ready and 7.0 switches
	        			// to play, restarting at 0.
	        			if((int)mStateTime>mPauseTimeLenth[mCurrentLevel]){
	        				mState = true;
	        				mStateTime = 0;
	        			}
	        		}else{
	        			if((int)mStateTime>mPlayTimeLenth[mCurrentLevel]){
	        				// After the last exercise, the loop waits one second, stops, saves
	        				// workoutNeckTrain as "1", finishes, and opens the reward screen with
	        				// 10 coins; returning here skips the repost, so no further ticks run.
	        				if(mCurrentLevel == mPlayTimeLenth.length-1){	        					
	        					new Handler().postDelayed(new Runnable() {

					                @Override
					                public void run() {
					                	Message msg = new Message();
					            	    	handlerStop.sendMessage(msg);
					            			CheckupDataAccess.writeData(NeckExeActivity.this,"workoutNeckTrain","1");
					            			
											finish();
											//跳转至金币界面
											Intent coinIntent = new Intent(NeckExeActivity.this, VisionTrainResultActivity.class);
											coinIntent.putExtra("coin_num", 10);
											coinIntent.putExtra("coin_type","workoutNeckCoin");
											coinIntent.putExtra("coin_data_type","workoutNeckTrain");
											coinIntent.putExtra("train_name",NeckExeActivity.this.getString(R.string.neck_workout));
											startActivity(coinIntent);
					                }
					            }, 1000);					        					
	        					return;
	        				}else{
	        					// For the other exercises, the carousel steps right (its listener
	        					// moves mCurrentLevel) and the session pauses; the user must tap
	        					// the pause mask to start the next exercise.
	        					mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
	        					mState = false;
	        					mStateTime = 0;
	        					pauseExe();
	        					return;
	        				}
	        			}
	        		}
	        		if(!mState){
	        			mMaskReady.setVisibility(View.VISIBLE);
	        			mMaskPlay.setVisibility(View.GONE);
	        			// Remaining whole seconds; for example, a countdown of 6 at 4.25 shows 2.
	        			mTimerReady.setText(String.valueOf(mPauseTimeLenth[mCurrentLevel]-(int)mStateTime));
	        			// Only on whole-second ticks, one tick in four; with a countdown of 6,
	        			// sound 1 plays at 3, 2, 1 and 0 remaining.
	        			if(!mbMute && mStateTime == (int)mStateTime){
	        				if(mPauseTimeLenth[mCurrentLevel]-(int)mStateTime<=3){
	        					soundPool.play(1, 1, 1, 0, 0, 1);
        					}
        				}
	        		}else{       		
	        			mMaskReady.setVisibility(View.GONE);
	        			mMaskPlay.setVisibility(View.VISIBLE);
	        			mTimerPlay.setText(String.valueOf(mPlayTimeLenth[mCurrentLevel]-(int)mStateTime));
	        			// Multiplies before dividing so that integer division keeps precision; 45
	        			// of 90 seconds gives 180 degrees.
	        			mArcrectView.setDegreeTo((int)mStateTime*360/mPlayTimeLenth[mCurrentLevel]);
	        			mArcrectView.invalidate();
	        			// During play, sound 3 marks each second and sound 1 replaces it for the
	        			// last three.
	        			if(!mbMute && mStateTime == (int)mStateTime){
	        				if(mPlayTimeLenth[mCurrentLevel]-(int)mStateTime<=3){
	        					soundPool.play(1, 1, 1, 0, 0, 1);
	        				}else{
	        					soundPool.play(3, 1, 1, 0, 0, 1);
	        				}
	            		}
	        		}
	        	}
        	} catch (Exception e) {
        		
			}

        	timehandler.postDelayed(this, 250);// 设置循环时间，此处是250毫秒
        }
    };
	
    /**
     * Shows the neck_guide entry at the index of the first R.array.neck title equal, ignoring
     * case, to the current one; the text stays hidden if none matches.
     */
    private void setGuideContent(){
    	String [] strings = getResources().getStringArray(R.array.neck_guide);
    	String [] strs = getResources().getStringArray(R.array.neck);
    	String guide = "";
    	mGuideContent.setText(guide);
    	mGuideContent.setVisibility(View.GONE);
    	for(int i=0;i<strs.length;i++){
    		if(strs[mCurrentLevel].compareToIgnoreCase(strs[i])==0){
    			guide = strings[i];
    			mGuideContent.setText(guide);
    			mGuideContent.setVisibility(View.VISIBLE);
    			break;
    		}
    	}
    	
    	// The first exercise hides previous, and any index from 5 up hides next.
    	if(mCurrentLevel<1){
    		mBtnPre.setVisibility(View.INVISIBLE);
    		mBtnNext.setVisibility(View.VISIBLE);
    	}else if(mCurrentLevel>mPlayTimeLenth.length-2){
    		mBtnNext.setVisibility(View.INVISIBLE);
    		mBtnPre.setVisibility(View.VISIBLE);
    	}else{
    		mBtnNext.setVisibility(View.VISIBLE);
    		mBtnPre.setVisibility(View.VISIBLE);
    	}
    }
    
	private void startExe(){		
		// The first tick comes one second after the start, and each tick then reposts itself.
		timehandler.postDelayed(timeunnable, 1000);// 延时1秒
		mMaskPause.setVisibility(View.GONE);
	    PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE); 
		// Keeps the screen on and also turns it on when acquired; stopExe releases it.
		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.ON_AFTER_RELEASE, "Locked");
		mWakeLock.acquire();

	}
	
	private void stopExe(){

		Message msg = new Message();
    	// The removal runs when the main looper handles this message, not inside this call.
    	handlerStop.sendMessage(msg);
		
		if(mWakeLock!=null){
			try {
				mWakeLock.release();
				mWakeLock = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}	
	
	/**
	 * Removes the pending tick, which ends the self-reposting loop.
	 */
	public final Handler handlerStop = new Handler(){  
        @Override
        public void handleMessage(Message msg) {  
        	super.handleMessage(msg);   
        	
        	timehandler.removeCallbacks(timeunnable);
        	
        }  
    };
    
    /**
     * The icon reflects mbMute; a click flips it and calls this method again so that the icon and
     * listener are rebuilt.
     */
    private void setActionBar() {
    	int iconID = (mbMute ? R.drawable.titlebar_mute : R.drawable.titlebar_sound);
		getCCSupportActionBar().setNaviImgBtn(iconID, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mbMute = !mbMute;
				setActionBar();
			}
		});
	}    
	
    /**
     * The tick plays sound IDs 1 and 3, which SoundPool assigns to the first and third load calls
     * in onContinueCreate.
     */
    public SoundPool soundPool;
    
    
	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setActionBar();
		
		View area = findViewById(R.id.workout_area_ly);
		if(area!=null){
			area.setBackgroundColor(0xff272727);
		}
		
		// texts.length must not exceed the six rows of mFlashIDs, since each entry takes its row's
		// first frame.
		String[] texts = this.getResources().getStringArray(R.array.neck);			
		mList = new ArrayList<CoverItem>();
		for (int i = 0; i < texts.length; i++) {
			CoverItem item = new CoverItem();
			item.selected = true;
			item.title = texts[i];
			item.imageId = mFlashIDs[i][0];
			mList.add(item);
		}

		mCoverFlow.setAdapter(new CoverAdapter(this, mList));
		mCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {

						// The view can be null; the previous flash view is then kept.
						if(view!=null){
							mCurrentFlashView = (ImageView)view.findViewById(R.id.flash_id);
						}
						// Any selection, whether by the user or by auto-advance, restarts the new
						// exercise at its ready countdown.
						mCurrentLevel = position;
						mState = false;
		    			mStateTime = 0;
		    			
		    			int index = mCurrentLevel+1;
		    			setTitle(getString(R.string.neck_workout)+" - "+index+"/"+mPlayTimeLenth.length);
						setGuideContent();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			 
	    // Load order fixes the IDs: in is 1, in2 is 2 and tac is 3.
	    soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);//第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量  
    	soundPool.load(this, R.raw.in, 1);	//1为优先级 
    	soundPool.load(this, R.raw.in2, 2);	//2为优先级 
    	soundPool.load(this, R.raw.tac, 3);	//3为优先级 
		
		// All masks start hidden; the first tick after onResume shows the ready or play mask.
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
				// Both buttons move the selection as the D-pad would, which triggers the selection
				// listener.
				mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			}
		});
		
		mBtnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}
		});
		
		// Starts on the first exercise in the ready phase with sound on.
		mState = false;
		mStateTime = 0;
		mbMute = false;
		mCurrentLevel = 0;

		int index = mCurrentLevel+1;
		setTitle(getString(R.string.neck_workout)+" - "+index+"/"+mPlayTimeLenth.length);
	}
	
	@Override
	public void onDestroy() {
		
		if(mTMBrAdView!= null){	
			mTMBrAdView.destroy();
		}
		super.onDestroy();
		
		stopExe();
		if(soundPool!=null){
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
}
