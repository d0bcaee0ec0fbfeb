/*
 * Runs a full-screen up-down ball vision exercise, paced by a runnable that re-posts itself every
 * second. A 3-tick countdown on the guide view comes first. Then a 72-tick exercise phase grows
 * the arc clock 5 degrees per tick while the background wave plays. At tick 72 it stores the
 * "visionTrain6" flag, finishes and opens VisionTrainResultActivity with a 2-coin reward. Ticks
 * and a full wake lock start in onResume. stopExe, called from onPause and onDestroy, cancels
 * ticks, resets the phase and releases the lock, so resuming starts the countdown again.
 */
package comm.cchong.HealthPlan.vision;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import com.fennonex.cardioface.camera.views.ArcView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCDoctorActivity40;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.FullScreen;
import comm.cchong.HealthPlan.vision.View.VisionTrainUpDownTable;

import app.storage.CheckupDataAccess;

@ContentView(id = R.layout.activity_vision_up_down_ball)
@FullScreen
public class VisionTrainUpDownBallActivity extends CCDoctorActivity40
{

	/**
	 * false while counting down, true during the exercise.
	 */
	public boolean mState = false;
	/**
	 * Ticks within the current phase, set back to 0 at each phase change.
	 */
	public int mStateTime = 0;
	public VisionTrainUpDownTable mBkg;
	public PowerManager.WakeLock mWakeLock = null;

	/**
	 * dp to px with rounding. For example, 3 dp at density 1.5 gives 5.0, which becomes 5 px.
	 */
	public static int dip2px(Context context, float dpValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private void startExe()
	{
		timehandler.postDelayed(timeunnable, 1000);// 每秒执行一次runnable.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Turns the screen on and keeps it fully lit while the exercise runs.
		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "Locked");
		mWakeLock.acquire();
	}

	private void stopExe()
	{
		Message message = new Message();
		// Ticks are cancelled through handlerStop's message handler.
		handlerStop.sendMessage(message);
		mState = false;
		mStateTime = 0;
		if (mWakeLock != null)
		{
			try
			{
				// Clearing the field avoids releasing the same lock twice. Errors are only
				// printed.
				mWakeLock.release();
				mWakeLock = null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onContinueCreate(Bundle savedInstanceState)
	{
		super.onContinueCreate(savedInstanceState);
       
		mBkg = (VisionTrainUpDownTable) findViewById(R.id.cc_bkg);
		mClock = (ArcView) findViewById(R.id.arcview_vision);
		mTimeBack = (TextView) findViewById(R.id.cc_time_dao);
		mGuide = findViewById(R.id.cc_guide);
        
		mClock.setDegreeFrom(-90);
		mClock.setDegreeTo(-90);
		mState = false;
		mStateTime = 0;
		mTimeBack.setText("3");

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		stopExe();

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

		startExe();
	}

	public final Handler handlerStop = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			timehandler.removeCallbacks(timeunnable);
		}
	};
	public Handler timehandler = new Handler();
	public Runnable timeunnable = new Runnable()
	{
		@Override
		public void run()
		{
			try
			{

				mStateTime++;

				if (mState == false)
				{
					// 倒计时界面
					mGuide.setVisibility(View.VISIBLE);

					// The countdown shows 2, 1 and 0 on ticks 1 to 3, then enters the exercise
					// phase.
					int timer = 3 - mStateTime;
					mTimeBack.setText(timer + "");

					if (mStateTime >= 3)
					{
						mState = true;
						mStateTime = 0;
					}

				}
				else {

					mGuide.setVisibility(View.INVISIBLE);
					mClock.setDegreeFrom(-90);
					// For example, tick 36 draws up to 90 degrees, half a circle, and tick 72
					// draws up to 270, a full circle.
					mClock.setDegreeTo(mStateTime * 5 - 90);
					mClock.invalidate();
					if (mStateTime >= 72)
					{
						Message message = new Message();
						handlerStop.sendMessage(message);
						mState = false;
						mBkg.stopWave();
						// Stores today's completion under the type passed as "coin_data_type".
						CheckupDataAccess.writeData( VisionTrainUpDownBallActivity.this,"visionTrain6","1");
						finish();
						Intent intent = new Intent(VisionTrainUpDownBallActivity.this, VisionTrainResultActivity.class);
						intent.putExtra("coin_num", 2);
						intent.putExtra("coin_type", "visionCoin6");
						intent.putExtra("coin_data_type", "visionTrain6");

						intent.putExtra("train_name", getString(R.string.cc_health_plan_vision) + " - " + getString(R.string.cc_train_vision_up_down));

						startActivity(intent);
						return;
					}
					else {
						mBkg.playWave();
					}
				}

			}
			catch (Exception e)
			{
			}
			// Runs after any swallowed exception too. Only the completion branch skips
			// rescheduling.
			timehandler.postDelayed(this, 1000);// 每秒执行一次runnable
		}
	};
	public ArcView mClock;
	public TextView mTimeBack;
	public View mGuide;
}
