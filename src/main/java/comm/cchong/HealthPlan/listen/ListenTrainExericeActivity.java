/*
 * Runs one listening-training step with a timed audio exercise. onResume starts a
 * self-rescheduling one-second ticker and a screen wake lock. The ticker counts down three ticks,
 * then calls playContent, which plays a Chinese or English asset and advances an arc once per
 * tick. When playback completes, a record keyed by the step is stored, the session stops, the
 * activity finishes, and a result screen opens with coin extras. onPause and onDestroy call
 * stopExe, which cancels the ticker and releases the player and wake lock.
 */
package comm.cchong.HealthPlan.listen;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennonex.cardioface.camera.views.ArcView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCDoctorActivity40;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.FullScreen;
import comm.cchong.HealthPlan.vision.VisionTrainResultActivity;

import app.storage.CheckupDataAccess;
import app.storage.HealthDbHelper;
import app.health.model.HealthRecord;

import java.io.IOException;
import java.util.Calendar;

@ContentView(id = R.layout.activity_listen_exerice)
@FullScreen
public class ListenTrainExericeActivity extends CCDoctorActivity40 {

	public MediaPlayer mediaPlayer = null; // 播放铃声
	public ImageView mTitleImg;
	public ImageView mBall;
	public ArcView mClock;
	public int mTitleID = 0;
	/**
	 * When false, the ticker is in the countdown phase. When true, it advances the arc. mStateTime
	 * counts ticks within the countdown.
	 */
	public boolean mState = false; // 0:倒数3秒，1：开始计数;
	public int mStateTime = 0;
	
	public View mGuide;
	public TextView mGuideTitle;
	public TextView mTimeBack;

	public PowerManager.WakeLock mWakeLock = null;

	public int mNumber = 0;
	public TextView mTrainTitle;
	public TextView mTrainTxt;

	/**
	 * Number of ticks the arc takes to sweep a full 360 degrees. After that many ticks, the end
	 * angle reaches -90 + 360 = 270.
	 */
	private int getSndLenth()
	{
		if (BloodApp.getInstance().isLanguageCN())
			return 55;
		else
			return 29;
	}
	
	/**
	 * Returns the short title for the current mTitleID (1 to 5). Any other step gives an empty
	 * string.
	 */
	private String getStringByID(final int id)
	{
		if (mTitleID == 1)	
			return getString(R.string.cc_train_listen_1);
		else if (mTitleID == 2)
			return getString(R.string.cc_train_listen_2);
		else if (mTitleID == 3)
			return getString(R.string.cc_train_listen_3);
		else if (mTitleID == 4)
			return getString(R.string.cc_train_listen_4);
		else if (mTitleID == 5)
			return getString(R.string.cc_train_listen_5);
		return "";
	}
	
	private void startExe() {
		// The first tick runs after 10ms, and each later tick reschedules itself one second on.
		timehandler.postDelayed(timeunnable, 10);

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A new wake lock is acquired on every resume. stopExe releases it and sets it to null, so
		// pause/resume cycles do not stack locks.
		mWakeLock = pm.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.FULL_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.ON_AFTER_RELEASE, "Locked");
		mWakeLock.acquire();
	}

	public Handler timehandler = new Handler();
	public Runnable timeunnable = new Runnable()  {
		public void run() {
			// The loop body runs once because of the break. Any exception inside is swallowed, so
			// the reschedule below still happens.
			while (true) {
				try {
					mStateTime++;
					if (!mState) {
						// The countdown shows 2 after the first tick and 1 after the second. On
						// the third tick it shows 0, hides the counter and starts the audio.
						int time = 3 - mStateTime;
						mTimeBack.setText("" + time);

						if (mStateTime >= 3) {
							mState = true;
							mStateTime = 0;
							mTimeBack.setVisibility(View.INVISIBLE);
							playContent();
							
						}
					} else {
						mNumber++;
						mClock.setDegreeFrom(-90);
						// Integer arithmetic: with a length of 29, tick 10 gives 3600 / 29 = 124,
						// so the end angle is 124 - 90 = 34.
						mClock.setDegreeTo(mNumber * 360 / getSndLenth() - 90);
						mClock.invalidate();
					}
				} catch (Exception e) {
				}
				break;
			}
			// Keeps the ticker running until handlerStop removes the callback.
			timehandler.postDelayed(this, 1000);
		}
	};

	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);

		mTitleImg = (ImageView) findViewById(R.id.cc_left);
		mBall = (ImageView) findViewById(R.id.cc_ball);
		mClock = (ArcView) findViewById(R.id.arcview_vision);
		mTimeBack = (TextView) findViewById(R.id.cc_time_dao);
		mGuide = findViewById(R.id.cc_guide);
		mGuideTitle = (TextView) findViewById(R.id.guide_title);
		mTrainTxt = (TextView) findViewById(R.id.cc_ball_text);
		mTrainTitle = (TextView) findViewById(R.id.cc_ball_title);
		
		// Starts with a one-degree arc from the same -90 start angle the ticker uses.
		mClock.setDegreeFrom(-90);
		mClock.setDegreeTo(-89);
		
		Intent intent = getIntent();
		// The step defaults to 1. A value outside 1..5 leaves the texts and image as the layout
		// sets them.
		int id = intent.getIntExtra("step", 1);
		mTitleID = id;
		if (id == 1) {
			mGuideTitle.setText(getResources().getString(R.string.cc_train_listen_1));
			mTrainTitle.setText(getResources().getString(R.string.cc_train_listen_1));
			mTitleImg.setImageResource(R.drawable.train_listen_icon_erlang);
			mTrainTxt.setText(getResources().getString(R.string.cc_train_listen_1_long));
		} else if (id == 2) {
			mGuideTitle.setText(getResources().getString(R.string.cc_train_listen_2));
			mTrainTitle.setText(getResources().getString(R.string.cc_train_listen_2));
			mTitleImg.setImageResource(R.drawable.train_listen_icon_erping);
			mTrainTxt.setText(getResources().getString(R.string.cc_train_listen_2_long));
		} else if (id == 3) {
			mGuideTitle.setText(getResources().getString(R.string.cc_train_listen_3));
			mTrainTitle.setText(getResources().getString(R.string.cc_train_listen_3));
			mTitleImg.setImageResource(R.drawable.train_listen_icon_erlang);
			mTrainTxt.setText(getResources().getString(R.string.cc_train_listen_3_long));
		} else if (id == 4) {
			mGuideTitle.setText(getResources().getString(R.string.cc_train_listen_4));
			mTrainTitle.setText(getResources().getString(R.string.cc_train_listen_4));
			mTitleImg.setImageResource(R.drawable.train_listen_icon);
			mTrainTxt.setText(getResources().getString(R.string.cc_train_listen_4_long));
		} else if (id == 5) {
			mGuideTitle.setText(getResources().getString(R.string.cc_train_listen_5));
			mTrainTitle.setText(getResources().getString(R.string.cc_train_listen_5));
			mTitleImg.setImageResource(R.drawable.train_listen_icon_erlang);
			mTrainTxt.setText(getResources().getString(R.string.cc_train_listen_5_long));
		}
	}

	/**
	 * Posted by stopExe, so the ticker is cancelled when this message is handled on the looper,
	 * not during the stopExe call itself.
	 */
	public final Handler handlerStop = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			timehandler.removeCallbacks(timeunnable);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopExe();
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

	private void stopExe() {
		Message message = new Message();
		handlerStop.sendMessage(message);
		// Resets the arc count. If the audio was still playing, mState and mStateTime are reset
		// too, so a resume runs the countdown and plays the audio again.
		mNumber = 0;

		// The countdown is reset only while a player exists. After completion the player is
		// already null, so these fields keep their values.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			mState = false;
			mStateTime = 0;
			mTimeBack.setVisibility(View.VISIBLE);
		}

		if (mWakeLock != null) {
			try {
				// Release errors are caught and printed so that shutdown continues.
				mWakeLock.release();
				mWakeLock = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void playContent() {
		/* 加载音乐文件 */
		/* 播放 */
		AssetManager am = getAssets();
		AssetFileDescriptor afd;
		try {
			String file = "snd/cc_1234.mp3";
			// The English asset is used whenever the app language is not Chinese.
			if (!BloodApp.getInstance().isLanguageCN())
				file = "snd/cc_1234_en.mp3";
			afd = am
					.openFd(file);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			// The descriptor can be closed once setDataSource has taken its offset and length.
			// prepare then loads the file synchronously before start.
			afd.close();
			mediaPlayer.prepare();
			
			mediaPlayer.start(); // 赶快开始播放
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer player) {
							mediaPlayer.release();
							mediaPlayer = null;

							// Stores a value of "1" dated now for the current user under
							// listenTrainN. Steps outside 1..5 store nothing.
							HealthDbHelper helper = CheckupDataAccess
									.getInstance(ListenTrainExericeActivity.this);
							HealthRecord record = new HealthRecord();
							record.setValue("1");
							record.setUserName(BloodApp.getInstance()
									.getCCUser().Username);
							Calendar cal = Calendar.getInstance();
							record.setAllDateInfo(cal);
							if (mTitleID == 1) {
								helper.insertTijianItem(record, "listenTrain1");
							} else if (mTitleID == 2) {
								helper.insertTijianItem(record, "listenTrain2");
							} else if (mTitleID == 3) {
								helper.insertTijianItem(record, "listenTrain3");
							} else if (mTitleID == 4) {
								helper.insertTijianItem(record, "listenTrain4");
							} else if (mTitleID == 5) {
								helper.insertTijianItem(record, "listenTrain5");
							}
							// stopExe runs before finish so the ticker and wake lock are released
							// before the result screen starts.
							stopExe();
							finish();
							Intent intent = new Intent(
									ListenTrainExericeActivity.this,
									VisionTrainResultActivity.class);
							intent.putExtra("coin_num", 2);
							{
								// Defaults are listenCoin1 and listenTrain5. Step 3, for example,
								// gives listenCoin3 and listenTrain3. A step outside 1..5 gets
								// listenCoin1 for both extras.
								String coin_type = "listenCoin1";
								String coinDataType = "listenTrain5";
								if (mTitleID == 1) {
									coinDataType = "listenTrain1";
								}
								else if (mTitleID == 2) {   
									coin_type = "listenCoin2";
									coinDataType = "listenTrain2";
								}
								else if (mTitleID == 3){
									coin_type = "listenCoin3";
									coinDataType = "listenTrain3";
								}
								else if (mTitleID == 4){
									coin_type = "listenCoin4";
									coinDataType = "listenTrain4";
								}
								else if (mTitleID == 5){
									coin_type = "listenCoin5";
								}
								else {
									coinDataType = "listenCoin1";
								}
								intent.putExtra("coin_type",
										coin_type);
								intent.putExtra("coin_data_type", coinDataType);
								intent.putExtra("train_name", getStringByID(mTitleID));
							}
							startActivity(intent);
						}

					});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
