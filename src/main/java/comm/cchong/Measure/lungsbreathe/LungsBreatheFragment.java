/*
 * Runs the sound-based lung capacity measurement. A tap on the mask view starts a VoiceRecorder,
 * and its BreathListener callbacks become messages on mHandler. Level messages feed SoundWaveView,
 * and the start message starts a Timer that posts DRAW_FLASH ticks to swap the 35 preloaded
 * images. The stop message carries the final value. After two delays the recorder and timer are
 * stopped, the value is saved through CheckupDataAccess and the ScoreSyncListener is told. Only
 * when mbShowResult is true does LungsBreatheResultActivity then open with the value.
 */
package comm.cchong.Measure.lungsbreathe;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;

import app.ads.ScoreSyncListener;

import app.common.measure.breath.VoiceRecorder;
import app.common.measure.breath.BreathListener;

import app.storage.CheckupDataAccess;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/*
	VoiceRecorder 通过回调报告音量变化与吹气的开始、结束，
	音量值交给 SoundWaveView 播放波纹动画，吹气结束时的值作为测量结果记录。
*/
public class LungsBreatheFragment extends CCCheckFragment implements BreathListener {
    public ArrayList<Drawable> mDrawableArray = new ArrayList<Drawable>();	
    
    public int mCurImgID = 0;		// 当前使用图片的索引
    /**
     * Extra frames skipped per tick; with 0, each DRAW_FLASH advances the image by exactly one.
     */
    public int mSkipFrame = 0;
    public int mFrameTime = 83;	// 每帧的毫秒数， 1000/12， 主要动画可以用来来控制播放速度。
        
    public VoiceRecorder mRecord = null;
    public Timer mTimer = null;
    public TimerTask mTimerTask = null;
    
    public boolean mbShowResult = false;	// 是否显示结果，不显示代表不再结果界面
    
    public static final int DRAW_FLASH = 0x01;    
    public static final int STATE_START = 0x0A;
    public static final int STATE_END = 0x0B;
    public static final int STATE_LEVEL_CHANGE = 0x0C;
    /**
     * Starts as 0 and is set to STATE_END by startRecordThread, so DRAW_FLASH ticks leave the
     * image alone until a STATE_START message arrives.
     */
    public int mRecordState;
    public int mRecordValue = 0;		// 测量结果
    public int mVoiceLevel = 0;	
    
    public ImageView mVolumeView;
    public ImageView mSwingImg;
    public TextView mShowInfo;
    public TextView mTouchBtn;
    public SoundWaveView mWaveView;
    public int mDelayCount;			// 通常等待动画播放完成的时间
    
    public ScoreSyncListener mCb = null;
    
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
           super.handleMessage(msg);

           if (msg.what == STATE_START) {				// 由VoiceRecorder回调发来的开始消息
        	   // start
        	   mRecordState = STATE_START;
        	   startTimer();			// 完善动画播放过程。
           } else if (msg.what == STATE_END) {			// 由VoiceRecorder回调发来的结束消息，需要停止播放动画。
               // final end of measure
        	   mRecordValue = msg.arg1;	 // 记录下结果值
        	   
        	   // 通常情况下等待动画播放完成
        	   mDelayCount = ((mRecordValue / 1000) + 1) * 500; 
        	   
        	   new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// 通常情况下等待动画播放完成
						mRecordState = STATE_END;
						// STATE_END is set first, so frame changes stop even though the timer
						// keeps ticking until stopTimer runs one second later.
						stopRecordThread();
						
						// 将数据显示在UI界面
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								if (getActivity() == null) {	// Activity 已关闭时不再处理
									return;
								}
								
								stopTimer();
								
								// store
								storeData(mRecordValue);
								
								if (mCb != null) {
									// Reports 3 through addScore, then passes the value as text to
									// the three-argument syncResult, where the direct-measure
									// screen finishes itself.
									mCb.addScore(3);
									mCb.syncResult(0, 0, "" + mRecordValue);
								}

								if (mbShowResult == false) {		// 不必要显示结果
									return;
								}
								
								// 展示结果
								Intent intent = new Intent(getActivity(), LungsBreatheResultActivity.class);
								intent.putExtra("rate", mRecordValue);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
							
						}, 1000);	// UI的延迟播放时间
					}
					
				}, mDelayCount);	// 通常情况下等待动画播放完成的时间

           } else if (msg.what == STATE_LEVEL_CHANGE) {	// 由VoiceRecorder回调传来的最新音量值
        	   mVoiceLevel = msg.arg1;		// 更新音量值给SoundWaveView
               mWaveView.updateVisualizer(mVoiceLevel);
               
           } else if (msg.what == DRAW_FLASH) {			// 动画播放消息
        	   if (mRecordState == STATE_START) {		// 用户在播放状态下才重置图片。
        		// 重置图片    
	               mCurImgID = mCurImgID + 1 + mSkipFrame;
	               if (mCurImgID >= mDrawableArray.size() - 1) {
	                  // When the index reaches the last slot it jumps back to 19: with 35 images
	                  // and a step of 1 the frames run 1 to 33, then 19 to 33 again and again.
	                  mCurImgID = 19;               
	               }
	               mSwingImg.setImageDrawable(mDrawableArray.get(mCurImgID));
	               mSwingImg.invalidate();
        	   }
               
           } 
        }
     };
	
	/**
	 * 设置成功时的回调
	 * @param cb ：回调
	 */
	public void setCb(ScoreSyncListener cb) {
		this.mCb = cb;
	}
	
	/**
	 * 记录肺活量信息
	 * @param value ：肺活量测量结果
	 */
	private void storeData(int value) {
    	CheckupDataAccess.writeDataWithExtra(getActivity(), 
    			"lungsBreath",
    			"" + value,
    			"type:" + "mobile" + ";"); 
	}

	@Override
	public void initView(View rootView) {
		super.initView(rootView);
		mSwingImg = (ImageView) findViewById(R.id.lungs_swing);
		mShowInfo = (TextView) findViewById(R.id.show_text_info);
		mVolumeView = (ImageView) findViewById(R.id.lungs_volume);
		
		// 播放波纹动画的效果
		mWaveView = (SoundWaveView) findViewById(R.id.wave);
		
		mTouchBtn = (TextView) findViewById(R.id.phoneMeasureMask);
		
		// Loads breath_0 to breath_34 by resource name, in order, giving 35 frames indexed 0 to
		// 34; the DRAW_FLASH branch relies on this order.
		for (int i = 0; i <= 34; i++) {
			String strImgName = "breath_" + i;
			int nRes = getResources().getIdentifier(strImgName, "drawable", getActivity().getPackageName());
			mDrawableArray.add(getResources().getDrawable(nRes));
		}
		
        mTouchBtn.setOnClickListener(new View.OnClickListener() {
        	
    	   	@Override
    	   	public void onClick(View v) {
    	   		// Hiding the mask stops a second tap from restarting the recorder during a
    	   		// measurement; onResume shows it again.
    	   		mTouchBtn.setVisibility(View.GONE);
    	   		startRecordThread();
    	   	}    
    	});		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		return inflater.inflate(R.layout.fragment_lungs_measure, null); 
	}
	
	public void setVolumeView(int level) {
	}

	@Override
	public void onLevelChange(int level) {
		// The listener callbacks only post messages, so the views are updated on the looper
		// mHandler was created on, not inside the recorder's callback.
		mHandler.obtainMessage(STATE_LEVEL_CHANGE, level, 0).sendToTarget();	// 发送给主线程来处理音量值，主要是用来控制SoundWaveView的动画
	}

	@Override
	public void onStartBlow() {
		mHandler.sendEmptyMessage(STATE_START);			
	}

	@Override
	public void onStopBlow(int sum) {
		// 发送肺活量计算结果，或者总的存放AD的值
		mHandler.obtainMessage(STATE_END, sum, 0).sendToTarget();	
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// The recorder and the timer are released on pause; a new blow after onResume starts the
		// timer again.
		stopRecordThread();
		stopTimer();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Clears any leftover timer before the mask is shown again for a fresh tap.
		stopTimer();
		mTouchBtn.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 启动计时器，定时切换动画图片。
	 */
	private void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer(); 
		}
		
		// 设置定时器方法, 定时器的用途为置换图片
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();   
		            message.what = DRAW_FLASH;	// 切换动画帧
		            mHandler.sendMessage(message); 
				}
			}; 
		}
		     
        if ((mTimer != null) && (mTimerTask != null)) {   
        	try {
        		  // Shows the first frame after 5 ms, then one every mFrameTime ms. Scheduling an
        		  // already scheduled or cancelled task throws IllegalStateException, which is
        		  // swallowed here, so a repeated STATE_START keeps the schedule that is running.
        		  mTimer.schedule(mTimerTask, 5, mFrameTime); 
        	} catch (IllegalStateException ex) {
        		   
        	}      
        }	
	
	}
	
	/**
	 * 停止计时器。
	 */
	private void stopTimer() {
		// Both are set to null because a cancelled Timer or TimerTask cannot be scheduled again,
		// so the next startTimer builds new ones.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		initView(view);
		view.invalidate();
	}

	/**
	 * 启动测量线程，每次启动都重置测量结果和状态
	 */
	public void startRecordThread() {
		// stopRecordThread always leaves mRecord null, so the check below always builds a new
		// recorder.
		stopRecordThread();
		
		if (mRecord == null) {
			mRecord = new VoiceRecorder(this);
			
	        new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// The null check skips the delayed start when stopRecordThread has released
					// the recorder within the 300 ms.
					if (mRecord != null) {
						mRecord.start();
					}
				}
				
	        }, 300);
		}
		
		mRecordValue = 0;
		// STATE_END keeps DRAW_FLASH from moving frames until onStartBlow reports a blow.
		mRecordState = STATE_END;
	}
	
	/**
	 * 停止测量线程。
	 */
	public void stopRecordThread() {
		if (mRecord != null) {
			mRecord.end();
			mRecord = null;
		}
	}



	public void setMbShowResult(boolean mbShowResult) {
		this.mbShowResult = mbShowResult;
	}
}
