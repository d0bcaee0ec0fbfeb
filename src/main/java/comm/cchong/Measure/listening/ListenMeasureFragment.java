/*
 * Runs a hearing-range test in a fragment. The user picks a frequency between 20 and 20000 Hz with
 * a seek bar or step buttons, plays it as a generated sine tone through an AudioTrack, and marks
 * the tones they hear for the left ear, both ears or the right ear. Each frequency control keeps
 * frequency and counter (an index into the freqValues anchor table) in step. mState picks which of
 * three result slots the answer button widens, and mbValid records which slots hold an answer.
 * initView must run before onResume, because it creates the handler that the headset receiver
 * registered there posts to. Commit stores the ranges as a text record, reports them to an
 * optional listener and may open a result screen.
 */
package comm.cchong.Measure.listening;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;
import comm.cchong.Common.Dialog.AlertDialogFragment;

import app.ads.ScoreSyncListener;

import app.storage.CheckupDataAccess;

public class ListenMeasureFragment extends CCCheckFragment {

	/**
	 * Converts dp to pixels by scaling with the display density and adding 0.5 before truncation,
	 * so positive results round to nearest. For example, 3 dp at density 2.75 gives 8.25 + 0.5 =
	 * 8.75, returned as 8. A null context yields 0.
	 */
	public static int dip2px(Context context, float dpValue) {
		if (context == null) {
			return 0;
		}

		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public View mCalLinearLayout;
	public View mCalScrollView;

	/**
	 * Animates while a tone plays and is told every frequency change.
	 */
	public SineWave mSinWave; // 音频振动线

	public Button buttonFback;
	public Button buttonBack;
	public Button buttonForward;
	public Button buttonFforward;

	public TextView buttonPlay;
	public TextView buttonAnswer2;
	public TextView buttonNext;

	public TextView textVolume;
	public TextView textFrequency;

	public SeekBar seekBarVolume;
	public SeekBar seekBarFrequency;

	// result view
	public View mRstBeginImg;
	public View mRstEndImg;
	public TextView mRstBeginTxt;
	public TextView mRstEndTxt;
	public View mResultBar;
	public View mRstBkg;

	public TextView mGuideTxt;
	public TextView mLeftTxt;
	public TextView mBothTxt;
	public TextView mRightTxt;
	public ImageView mLeftImg;
	public ImageView mBothImg;
	public ImageView mRightImg;
	public TextView mRstTextGuide;
	public View mBtnCommit;

	/**
	 * Bounds of the test range in Hz; the frequency bar's maximum is maxFrequency, and lower
	 * values are clamped up to minFrequency.
	 */
	public static int maxFrequency = 20000;
	public static int minFrequency = 20;

	public AudioManager audoManager;

	/**
	 * 2π, where the oscillator phase wraps.
	 */
	public double RAD = 6.283185307179586;
	/**
	 * Index into freqValues of the anchor band holding frequency, kept in 1..25; 25 means
	 * frequency is exactly maxFrequency.
	 */
	public int counter = 1;
	/**
	 * Anchors set in initView at indices 1 to 25: 20, 50, 100, 300 and 600 Hz, then 1000 to 20000
	 * Hz in 1000 Hz steps; indices 0 and 26 stay 0.
	 */
	public int[] freqValues = new int[27];

	public ImageView img;
	public int frequency = maxFrequency;
	public int play = 0;

	public int sampleRate = 44100;
	public int seconds = 1;
	/**
	 * Selected ear and result slot: 0 left, 1 both, 2 right, as mapped in mStepClicker; starts on
	 * both ears.
	 */
	public int mState = 1;

	/**
	 * Per-ear heard range in Hz, indexed by mState; a slot only counts where mbValid is true.
	 */
	public int[] mResultBegin = new int[3];
	public int[] mResultEnd = new int[3];
	public boolean[] mbValid = new boolean[3];
	/**
	 * 44100 × 1 × 16 × 2 / 8 = 176400 bytes, twice the 88200 bytes that buf's one second of 16-bit
	 * mono samples occupies.
	 */
	public int bufferSize = sampleRate * seconds * 16 * 2 / 8;
	/**
	 * One second of mono samples, refilled on every play.
	 */
	public short[] buf = new short[sampleRate * seconds];
	public float increment; // the constant angle to increment by each frame of
								// sample
	public float angle = 0; // current angle of the wave
	public AudioTrack audioTrack = null;

	/**
	 * Set just before code calls seekBarFrequency.setProgress, so the listener's next call returns
	 * at once instead of recomputing frequency and counter from the bar.
	 */
	public boolean bUpdataOnly = false;
	public int start = 1;
	/**
	 * Tone amplitude as a percentage of full scale; the volume listener replaces this initial
	 * value with the bar's progress when it runs.
	 */
	public int volume = 44410;
	public ScoreSyncListener mCb = null;

	/**
	 * When true, committing also opens ListenMeasureResultActivity with the selected ear's range.
	 */
	public boolean mbShowResult = false;
	public HeadsetPlugReceiver headsetPlugReceiver = null;
	public AlertDialogFragment fragment = null;

	/**
	 * True while the headphone dialog is up, so it is shown at most once until hidden again.
	 */
	public boolean mbGuideShowed = false;
	
	public Handler mHandler;
	
	private void setListener() {
		 // Handed to the receiver in registerHeadsetPlugReceiver, so it must exist before onResume
		 // registers that receiver.
		 mHandler = new Handler() {
			 @Override
			public void handleMessage(Message msg) {
				// 0: headset plugged in, 1: headset unplugged
				if (msg.what == 0) {
					hideGuideDlg();
    			} else if (msg.what == 1) {
    				showGuideDlg();
    			}
			}
		};	
	}

	/**
	 * Builds the non-cancellable headphone dialog once and reuses it; the flag check stops a
	 * second show while it is already up.
	 */
	private void showGuideDlg() {
		if (fragment == null) {
			fragment = new AlertDialogFragment()
					.setCanCancel(false)
					.setTitle(getString(R.string.cc_measure_listen_headphones))
					.setButtons(
							getString(R.string.confirm)
							);
		}
		if(mbGuideShowed)
			return ;
       showDialog(fragment, "need_head_set");
       mbGuideShowed = true;
       
	}
	
	/**
	 * Dismisses only a dialog that was built and is showing, then clears the flag so a later
	 * unplug can show it again.
	 */
	private void hideGuideDlg() {
		if(fragment != null && mbGuideShowed) {
			dismissDialog("need_head_set");
			mbGuideShowed = false;
		}
	}
	
	/**
	 * Maps the tapped label or dot to mState, then refreshes the step indicators and the result
	 * bar for that ear.
	 */
	public View.OnClickListener mStepClicker = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mLeftTxt || v == mLeftImg) {
				mState = 0;
			} else if (v == mBothImg || v == mBothTxt) {
				mState = 1;
			} else if (v == mRightImg || v == mRightTxt) {
				mState = 2;
			}

			updateStepChange();
		}
	};

	/**
	 * Progress is used directly as the volume percentage in playSndByFrequency.
	 */
	public SeekBar.OnSeekBarChangeListener seekBarChangeListener1 = new SeekBar.OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			volume = progress;
			textVolume.setText(Integer.toString(volume) + "%");
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};

	public SeekBar.OnSeekBarChangeListener seekBarChangeListener2 = new SeekBar.OnSeekBarChangeListener() {

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Skips, once, a call caused by code that has already set frequency and counter
			// itself.
			if (bUpdataOnly) {
				bUpdataOnly = false;
				return;
			}
			// Progress is the frequency in Hz, since the bar's maximum is maxFrequency.
			frequency = progress;
			if (progress < minFrequency)
				frequency = minFrequency;
			textFrequency.setText(Integer.toString(frequency) + "Hz");

			mSinWave.setFrequency(frequency);

			// Finds the half-open band holding frequency. For example, 2500 Hz lies in
			// [freqValues[7], freqValues[8]) = [2000, 3000), so counter becomes 7; exactly 20000
			// Hz fits no band and sets counter to 25.
			for (int index = 1; index < 25; index++) {
				if (frequency >= freqValues[index]
						&& frequency < freqValues[index + 1])
					counter = index;
				if (frequency == maxFrequency)
					counter = 25;
			}

			// Any frequency change disables the answer button until the new tone has been played.
			buttonAnswer2.setEnabled(false);
		}
	};

	/**
	 * Jumps to the previous anchor. From 2500 Hz (counter 7) it goes to freqValues[6] = 1000 Hz,
	 * not to 2000 Hz. At counter 1 (20 Hz) it does nothing.
	 */
	public View.OnClickListener mFbackClicker = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (counter <= 1 || counter > 25)
				return;
			counter--;
			frequency = freqValues[counter];
			textFrequency.setText(Integer.toString(frequency) + "Hz");
			mSinWave.setFrequency(frequency);
			bUpdataOnly = true;
			seekBarFrequency.setProgress(frequency);
			buttonAnswer2.setEnabled(false);
		}
	};
	
	/**
	 * Jumps to the next anchor, up to index 25 (20000 Hz).
	 */
	public View.OnClickListener mFforwardClicker = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (counter >= 25)
				return;
			counter++;
			frequency = freqValues[counter];
			textFrequency.setText(Integer.toString(frequency) + "Hz");
			mSinWave.setFrequency(frequency);
			bUpdataOnly = true;
			seekBarFrequency.setProgress(frequency);
			buttonAnswer2.setEnabled(false);
		}
	};
	
	/**
	 * Fine step down by a tenth of the current band's width. In band 7 (2000 to 3000 Hz) that is
	 * 100 Hz, in band 1 (20 to 50 Hz) it is (50 − 20) / 10 = 3 Hz, and at 20000 Hz it is 100 Hz.
	 */
	public View.OnClickListener mBackClicker = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int step = 0;
			if (counter < 25 && counter >= 1)
				step = (freqValues[counter + 1] - freqValues[counter]) / 10;
			else if (counter == 25)
				step = 100;
			else
				return;

			frequency -= step;
			if (frequency < minFrequency)
				frequency = minFrequency;

			// Recomputes counter as the frequency bar's listener does, so the band stays correct
			// after crossing an anchor.
			for (int index = 1; index < 25; index++) {
				if (frequency >= freqValues[index]
						&& frequency < freqValues[index + 1])
					counter = index;
				if (frequency == maxFrequency)
					counter = 25;
			}

			textFrequency.setText(Integer.toString(frequency) + "Hz");
			mSinWave.setFrequency(frequency);
			bUpdataOnly = true;
			seekBarFrequency.setProgress(frequency);

			buttonAnswer2.setEnabled(false);
		}
	};

	/**
	 * Fine step up with the same step sizes as mBackClicker, clamped to 20000 Hz.
	 */
	public View.OnClickListener mForwardClicker = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int step = 0;
			if (counter < 25 && counter >= 1)
				step = (freqValues[counter + 1] - freqValues[counter]) / 10;
			else if (counter == 25)
				step = 100;
			else
				return;

			frequency += step;
			if (frequency > maxFrequency)
				frequency = maxFrequency;

			for (int index = 1; index < 25; index++) {
				if (frequency >= freqValues[index]
						&& frequency < freqValues[index + 1])
					counter = index;
				if (frequency == maxFrequency)
					counter = 25;
			}

			textFrequency.setText(Integer.toString(frequency) + "Hz");
			mSinWave.setFrequency(frequency);
			bUpdataOnly = true;
			seekBarFrequency.setProgress(frequency);

			buttonAnswer2.setEnabled(false);
		}
	};

	/**
	 * Optional score listener; when it is null, commit only stores locally.
	 */
	public void setCb(ScoreSyncListener cb) {
		mCb = cb;
	}
	
	public void setMbShowResult(boolean mbShowResult) {
		this.mbShowResult = mbShowResult;
	}
	
	/**
	 * Forwards the system headset plug broadcast to mHandler; onPause unregisters it, and onResume
	 * registers a new one each time.
	 */
	private void registerHeadsetPlugReceiver(){
		headsetPlugReceiver = new HeadsetPlugReceiver();
		headsetPlugReceiver.setSendHandler(mHandler);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.HEADSET_PLUG");
		getActivity().registerReceiver(headsetPlugReceiver, intentFilter);
		
	}

	/**
	 * Stops and releases any previous track, then creates a streaming 16-bit mono track on the
	 * music stream with the 176400-byte buffer.
	 */
	public void initAudioTrack() {

		if (audioTrack != null) {
			audioTrack.stop();
			audioTrack.release();
		}

		// set audio track parameters
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, // stream type
				sampleRate, // sample rate
				AudioFormat.CHANNEL_OUT_MONO, // channel config
				AudioFormat.ENCODING_PCM_16BIT, // audio format
				bufferSize, // buffer size (bytes)
				AudioTrack.MODE_STREAM); // mode
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

        view.invalidate();
    }

	@Override
	public void initView(View view) {
		super.initView(view);
		mCalLinearLayout = findViewById(R.id.xx_LinearLayout);
		mCalScrollView = findViewById(R.id.xx_ScrollView);
		mSinWave = (SineWave) findViewById(R.id.sin_wave);

		buttonFback = (Button) findViewById(R.id.buttonFback);
		buttonBack = (Button) findViewById(R.id.buttonBack);
		buttonForward = (Button) findViewById(R.id.buttonForward);
		buttonFforward = (Button) findViewById(R.id.buttonFforward);

		buttonNext = (TextView) findViewById(R.id.buttonNext);
		buttonPlay = (TextView) findViewById(R.id.buttonPlay);
		buttonAnswer2 = (TextView) findViewById(R.id.buttonAnswer2);

		textVolume = (TextView) findViewById(R.id.textVolume);
		textFrequency = (TextView) findViewById(R.id.textFrequency);

		seekBarVolume = (SeekBar) findViewById(R.id.seekBarVolume);
		seekBarVolume.setOnSeekBarChangeListener(seekBarChangeListener1);
		seekBarVolume.setProgress(50);
		seekBarFrequency = (SeekBar) findViewById(R.id.seekBarFrequency);
		// Listeners are attached before the progress is set, so these calls run them. The
		// frequency listener sets frequency to 20000 and counter to 25: freqValues is still all
		// zero here, so only the maxFrequency test matches.
		seekBarFrequency.setOnSeekBarChangeListener(seekBarChangeListener2);
		seekBarFrequency.setMax(maxFrequency);
		seekBarFrequency.setProgress(maxFrequency);

		textVolume.setText(Integer.toString(volume) + "%");
		textFrequency.setText(Integer.toString(frequency) + "Hz");

		mRstBeginImg = findViewById(R.id.result_start_img);
		mRstEndImg = findViewById(R.id.result_end_img);
		mRstBeginTxt = (TextView) findViewById(R.id.result_start_txt);
		mRstEndTxt = (TextView) findViewById(R.id.result_end_txt);
		mResultBar = findViewById(R.id.result_bar);
		mRstBkg = findViewById(R.id.result_bkg_red);

		mGuideTxt = (TextView) findViewById(R.id.guide_info);
		mLeftTxt = (TextView) findViewById(R.id.left_step_txt);
		mBothTxt = (TextView) findViewById(R.id.both_step_txt);
		mRightTxt = (TextView) findViewById(R.id.right_step_txt);
		mLeftImg = (ImageView) findViewById(R.id.left_step_img);
		mBothImg = (ImageView) findViewById(R.id.both_step_img);
		mRightImg = (ImageView) findViewById(R.id.right_step_img);
		mRstTextGuide = (TextView) findViewById(R.id.result_text);
		mBtnCommit = findViewById(R.id.commit);

		// Indices 6 to 25 get 1000 × (index − 5) Hz, so freqValues[25] is 20000, the value that
		// counter 25 stands for.
		freqValues[1] = 20;
		freqValues[2] = 50;
		freqValues[3] = 100;
		freqValues[4] = 300;
		freqValues[5] = 600;
		for (int index = 1; index <= 20; index++)
			freqValues[index + 5] = 1000 * index;

		// Commit requires a both-ears answer (slot 1); left and right are optional. It saves the
		// record, awards 3 points, syncs the same text, and may open the result screen for
		// whichever ear is selected.
		mBtnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mbValid[1]) {
					Toast.makeText(getActivity(),
							getResources().getString(R.string.cc_measure_listen_no_select), Toast.LENGTH_LONG)
							.show();
					return;
				}

				storeData();

				if (mCb != null) {
					mCb.addScore(3);
					mCb.syncResult(0, 0, getWriteData());
				}

				if (mbShowResult) {
					Bundle mbundle = new Bundle();
					mbundle.putInt("valueStart", mResultBegin[mState]);
					mbundle.putInt("valueEnd", mResultEnd[mState]);
					Intent intent = new Intent(getActivity(),
							ListenMeasureResultActivity.class);
					intent.putExtras(mbundle);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}

			}
		});

		initAudioTrack();

		// Queues two one-second buffers: one at once and one 100 ms later with stop true, which
		// also locks the controls. angle carries over between the calls, so the two buffers join
		// without a phase jump.
		buttonPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				playSndByFrequency(false);

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						playSndByFrequency(true);
					}
				}, 100);
			}
		});

		buttonAnswer2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// An unanswered ear or a zero bound counts as unset and takes the current
				// frequency. Otherwise the range [begin, end] widens to include it.
				if (!mbValid[mState] || mResultBegin[mState] == 0)
					mResultBegin[mState] = frequency;
				if (!mbValid[mState] || mResultEnd[mState] == 0)
					mResultEnd[mState] = frequency;
				if (mResultBegin[mState] > frequency)
					mResultBegin[mState] = frequency;
				if (mResultEnd[mState] < frequency)
					mResultEnd[mState] = frequency;
				// Once a slot is valid, later answers widen its range instead of replacing it:
				// answers at 8000, 15000 and 12000 Hz leave 8000 to 15000 Hz.
				mbValid[mState] = true;
				updateResultView();
			}
		});

		buttonFback.setOnClickListener(mFbackClicker);
		buttonFforward.setOnClickListener(mFforwardClicker);
		// buttonNext shares the coarse step-down handler.
		buttonNext.setOnClickListener(mFbackClicker);
		buttonBack.setOnClickListener(mBackClicker);
		buttonForward.setOnClickListener(mForwardClicker);

		// add click listener
		mLeftImg.setOnClickListener(mStepClicker);
		mBothImg.setOnClickListener(mStepClicker);
		mRightImg.setOnClickListener(mStepClicker);
		mLeftTxt.setOnClickListener(mStepClicker);
		mBothTxt.setOnClickListener(mStepClicker);
		mRightTxt.setOnClickListener(mStepClicker);

		// Placeholder ranges drawn on the result bar before any answer; with mbValid false, the
		// first answer replaces them and getWriteData leaves them out.
		mResultBegin[0] = 2000;
		mResultBegin[1] = 2000;
		mResultBegin[2] = 2000;
		mResultEnd[0] = 3000;
		mResultEnd[1] = 3000;
		mResultEnd[2] = 3000;
		mbValid[0] = false;
		mbValid[1] = false;
		mbValid[2] = false;

		AudioManager audioManager = (AudioManager) this.getActivity()
				.getSystemService(Context.AUDIO_SERVICE);
		int volMax = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int volCur = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		// Warns when the music stream is at a quarter of its maximum or below; with a maximum of
		// 15, 15 / 4 = 3 in integer division, so volumes 0 to 3 trigger it.
		if (volCur <= volMax / 4)
			mGuideTxt
					.setText(getResources()
							.getString(R.string.cc_measure_listen_volume_too_low));
		else
			mGuideTxt.setText(getResources().getString(
					R.string.cc_measure_listen_click_play));

		setListener();
		
		audoManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		// Shows the headphone dialog at once if no wired headset is on; later plug changes arrive
		// through mHandler.
		if (!audoManager.isWiredHeadsetOn()) {
			showGuideDlg();
		}
	}

	/**
	 * Highlights the selected ear's label in red with the finished dot and greys the other two,
	 * then resets the guide texts and redraws the bar for the new slot.
	 */
	public void updateStepChange() {
		if (mState == 0) {
			mLeftTxt.setTextColor(getResources().getColor(R.color.pedometer_red));
			mLeftImg.setImageResource(R.drawable.dot_steps_finished);
		} else {
			mLeftTxt.setTextColor(getResources().getColor(R.color.light_gray));
			mLeftImg.setImageResource(R.drawable.dot_steps_current);
		}

		if (mState == 1) {
			mBothTxt.setTextColor(getResources().getColor(R.color.pedometer_red));
			mBothImg.setImageResource(R.drawable.dot_steps_finished);
		} else {
			mBothTxt.setTextColor(getResources().getColor(R.color.light_gray));
			mBothImg.setImageResource(R.drawable.dot_steps_current);
		}

		if (mState == 2) {
			mRightTxt.setTextColor(getResources().getColor(
					R.color.pedometer_red));
			mRightImg.setImageResource(R.drawable.dot_steps_finished);
		} else {
			mRightTxt.setTextColor(getResources().getColor(
					R.color.light_gray));
			mRightImg.setImageResource(R.drawable.dot_steps_current);
		}

		mGuideTxt.setText(getResources().getString(
				R.string.cc_measure_listen_click_next_and_play));
		mRstTextGuide.setText(getGuideText2ByState());

		updateResultView();
	}

	/**
	 * Returns the range caption for the selected ear, or "" for a state outside 0 to 2.
	 */
	public String getGuideText2ByState() {
		String res = "";
		if (mState == 0) {
			res = "左耳的听力范围：";
		} else if (mState == 1) {
			res = "双耳的听力范围：";
		} else if (mState == 2) {
			res = "右耳的听力范围：";
		}

		return res;
	}

	/**
	 * Same pattern, returning the per-ear test instruction.
	 */
	public String getGuideTextByState() {
		String res = "";

		if (mState == 0) {
			res = "左耳带上耳机测试";
		} else if (mState == 1) {
			res = "双耳带上耳机测试";
		} else if (mState == 2) {
			res = "右耳带上耳机测试";
		}

		return res;
	}

	/**
	 * The texts update at once, but marker positions are computed 100 ms later so the views have
	 * been laid out and report real widths.
	 */
	public void updateResultView() {
		mRstBeginTxt.setText(mResultBegin[mState] + "Hz");
		mRstEndTxt.setText(mResultEnd[mState] + "Hz");

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Maps 20 to 20000 Hz linearly onto len pixels in integer math: with len = 980,
				// 2000 Hz gives (2000 − 20) × 980 / 19980 = 97 and 3000 Hz gives 146.
				int len = ((View) mRstBeginImg.getParent()).getWidth()
						- mRstEndImg.getWidth();
				FrameLayout.LayoutParams paramBegin = (FrameLayout.LayoutParams) mRstBeginImg
						.getLayoutParams();
				paramBegin.leftMargin = (mResultBegin[mState] - 20) * len
						/ 19980;
				FrameLayout.LayoutParams paramEnd = (FrameLayout.LayoutParams) mRstEndImg
						.getLayoutParams();
				paramEnd.leftMargin = (mResultEnd[mState] - 20) * len / 19980;
				FrameLayout.LayoutParams paramBkg = (FrameLayout.LayoutParams) mRstBkg
						.getLayoutParams();
				// The red band starts half an end-marker width right of the start marker and spans
				// the gap between the two markers.
				paramBkg.leftMargin = paramBegin.leftMargin
						+ mRstEndImg.getWidth() / 2;
				paramBkg.width = paramEnd.leftMargin - paramBegin.leftMargin;
				mRstBkg.setLayoutParams(paramBkg);
				mRstBeginImg.setLayoutParams(paramBegin);
				mRstEndImg.setLayoutParams(paramEnd);
			}
		}, 100);
	}

	/**
	 * Writes getWriteData's text under "listen" with the extra "type:mobile;", then confirms with
	 * a short toast.
	 */
	private void storeData() {
		String write = getWriteData();

		String type = "type:mobile;";
		CheckupDataAccess.writeDataWithExtra(getActivity(),
				"listen", write, type);
		Toast.makeText(
				getActivity(),
				getResources().getString(
						R.string.cc_measure_check_data_had_store),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Slots are joined by single spaces and an unanswered slot adds nothing. Both ears at 8000 to
	 * 15000 Hz, left unanswered and right at 500 to 16000 Hz give "8000~15000  500~16000", with
	 * two spaces between.
	 */
	public String getWriteData() {
		String res = "";

		// order: both ears, left ear, right ear
		if (mbValid[1])
			res = res + mResultBegin[1] + "~"
					+ mResultEnd[1];
		res = res + " ";
		if (mbValid[0])
			res = res + mResultBegin[0] + "~"
					+ mResultEnd[0];
		res = res + " ";
		if (mbValid[2])
			res = res + mResultBegin[2] + "~"
					+ mResultEnd[2];

		return res;
	}

	/**
	 * Fills buf with one second of sine at the current frequency and volume, starts the track and
	 * queues the samples.
	 */
	public void playSndByFrequency(boolean stop) {
		int cursamples = frequency; // 20-20000 Hz

		// Phase step per sample is 2π × f / 44100; at 1000 Hz that is about 0.1425 radians, so one
		// cycle spans 44.1 samples.
		increment = cursamples * 6.283186F / 44100.0F;

		// fill out the array
		for (int i = 0; i < buf.length; ++i) {
			// Peak is Short.MAX_VALUE scaled by the volume percent; at 50 % it is about 16383.
			buf[i] = (short) (((float) Math.sin(angle)) * (Short.MAX_VALUE)
					* volume / 100);
			angle += increment;
			// Wrapping at 2π keeps the float phase small, and angle persists between calls so
			// consecutive buffers stay continuous.
			if (angle >= RAD)
				angle -= RAD;
		}

		// play it
		audioTrack.play();
		audioTrack.write(buf, 0, buf.length);
		// Only the second call locks every control except the answer button. It restores them
		// after (1 × 2) × 1000 + 500 = 2500 ms, which covers both one-second buffers.
		if (stop) {
			mSinWave.playWave();

			buttonBack.setEnabled(false);
			buttonFback.setEnabled(false);
			buttonForward.setEnabled(false);
			buttonFforward.setEnabled(false);
			seekBarFrequency.setEnabled(false);
			seekBarVolume.setEnabled(false);
			buttonPlay.setEnabled(false);
			buttonNext.setEnabled(false);
			mBtnCommit.setEnabled(false);

			buttonAnswer2.setEnabled(true);
			mGuideTxt.setText(getResources().getString(
					R.string.cc_measure_listen_if_listen_click_could));

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// A failure here is printed, and the re-enables after the failing call are
					// skipped.
					try {
						buttonPlay.setEnabled(true);
						buttonNext.setEnabled(true);
						mBtnCommit.setEnabled(true);
						mGuideTxt
								.setText(getResources()
										.getString(
												R.string.cc_measure_listen_click_next_and_play));
						buttonBack.setEnabled(true);
						buttonFback.setEnabled(true);
						buttonForward.setEnabled(true);
						buttonFforward.setEnabled(true);
						seekBarFrequency.setEnabled(true);
						seekBarVolume.setEnabled(true);

						mSinWave.stopWave();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, (seconds * 2) * 1000 + 500);

		}// end if
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops and releases the track when the fragment is destroyed.
		if (audioTrack != null) {
			audioTrack.stop();
			audioTrack.release();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Inflated without a parent; the framework attaches the returned view.
		View v = inflater
				.inflate(R.layout.fragment_measure_listening, null);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume redraws the result bar, resizes the wave view and registers a fresh headset
		// receiver, matching the unregistration in onPause.
		updateResultView();
		updateWaveviewLayout();
		registerHeadsetPlugReceiver();
	}

	/**
	 * After 100 ms, when heights are measured, grows the sine wave view by any height the scroll
	 * view has beyond the content layout. Layout params change only when there is such extra
	 * height.
	 */
	public void updateWaveviewLayout() {
		Handler waveUpdateHandler = new Handler();
		waveUpdateHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					int calLinearLayoutHeight = mCalLinearLayout.getHeight();
					int calScrollViewHeight = mCalScrollView.getHeight();

					LinearLayout.LayoutParams paramNew = (LinearLayout.LayoutParams) mSinWave
							.getLayoutParams();
					if (calScrollViewHeight > calLinearLayoutHeight) {
						paramNew.height += calScrollViewHeight
								- calLinearLayoutHeight;
						mSinWave.setLayoutParams(paramNew);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 100);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the headphone dialog and unregisters the receiver; an unregister failure is
		// ignored, and the field is cleared only on success.
		hideGuideDlg();
		if (headsetPlugReceiver != null) {
			try {
				getActivity().unregisterReceiver(headsetPlugReceiver);
				headsetPlugReceiver = null;
			} catch (Exception e) {
			}
		}
	}
}
