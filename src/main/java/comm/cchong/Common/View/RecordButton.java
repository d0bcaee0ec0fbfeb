/*
 * A push-and-hold voice recording button, driven entirely by touch events. Pressing shows a
 * full-screen indicator (attached earlier through setIndicatior) and prepares a temp audio file.
 * Releasing inside the button finishes the recording, and releasing outside or a cancelled gesture
 * deletes it. Dragging toggles the indicator between its "recording" and "release to delete"
 * looks. The MediaRecorder and the RecordThread exist only between startRecording and
 * stopRecording, and stopRecording nulls both so each press starts fresh. Completed recordings of
 * at least MIN_INTERVAL_TIME ms are reported to the RecordListener with their file path and whole
 * seconds.
 */
package comm.cchong.Common.View;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Utility.AudioFileUtil;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Utils.ViewBinder;

import java.io.File;
import java.io.IOException;

public class RecordButton extends FrameLayout
{

	/**
	 * Non-null only while a recording is active; ACTION_MOVE uses this to tell whether to update
	 * the indicator.
	 */
	MediaRecorder recorder;
	private String mFileName = null;
	private RecordThread thread;
	private static final int MAX_VOLUM_DB = 42;// 最高音量对应的分贝
	private static final int MIN_VOLUM_DB = 15;// 最低音量对应的分贝
	/**
	 * Minimum accepted recording length in milliseconds; shorter recordings are discarded in
	 * finishRecord.
	 */
	private static final int MIN_INTERVAL_TIME = 2000;
	private static final int MSG_TIME = 5;
	static int MAX_TIME = 60; // 限制最大录音时间
	static int ALERT_TIME = (MAX_TIME - 10);
	static int VOLUM_LEVEL_NUM = 8;// 音量图片的总张数

	long startTime;

	/**
	 * Inflated and attached in setIndicatior; its visibility doubles as the "recording in
	 * progress" flag read by ACTION_UP and ACTION_CANCEL.
	 */
	private View recordIndicator;
	ImageView[] volumView;

	@ViewBinding(id = R.id.record_textview_seconds)
	TextView secondView;

	@ViewBinding(id = R.id.record_layout_volum)
	private ViewGroup volumLayout;

	@ViewBinding(id = R.id.record_imageview_icon)
	private ImageView iconView;

	@ViewBinding(id = R.id.record_textview_title)
	private TextView titleView;

	@ViewBinding(id = R.id.record_textview_top_tip)
	private TextView topTipView;

	@ViewBinding(id = R.id.record_textview_bottom_tip)
	private TextView bottomTipView;
	Handler volumeHandler;

	private RecordListener mListener;

	public RecordButton(Context context) {
		super(context);
		init();
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void cancelRecord() {
		stopRecording();

		recordIndicator.setVisibility(View.INVISIBLE);
		Toast.makeText(getContext(), "取消录音！", Toast.LENGTH_SHORT).show();

		// The path can be null when temp file creation or recorder start failed, so the delete is
		// skipped in that case.
		if (!TextUtils.isEmpty(mFileName)) {
			File file = new File(mFileName);
			file.delete();
		}
	}

	final void finishRecord() {
		stopRecording();

		setText(R.string.record_button_press_to_start);
		setBackgroundResource(R.drawable.record_btn_off);
		setDrawableLeft(R.drawable.myproblem_drawable_left_mic);
		recordIndicator.setVisibility(View.INVISIBLE);

		// Duration is measured from startTime to now, in milliseconds.
		long time = System.currentTimeMillis() - startTime;

		// For example, a 1500 ms hold is rejected here, while 3500 ms reaches the listener as 3
		// seconds because the division truncates.
		if (time < MIN_INTERVAL_TIME) {
			Toast.makeText(getContext(), "时间太短！", Toast.LENGTH_SHORT).show();

			if (!TextUtils.isEmpty(mFileName)) {
				File file = new File(mFileName);

				if (file.exists()) {
					file.delete();
				}
			}

		}
		else {
			// A null path means recording never started, so nothing is reported even for a long
			// press.
			if (mListener != null && !TextUtils.isEmpty(mFileName)) {
				mListener.onFinishedRecord(mFileName, (int) time / 1000);
			}
		}

	}

	private void init() {
		volumeHandler = new VolumeHandler(this);
	}

	/**
	 * Bounds are strict, so a touch exactly on the left or top edge (x or y equal to 0) counts as
	 * outside and cancels the recording.
	 */
	private boolean isInside(MotionEvent event) {
		float x0 = event.getX();
		float y0 = event.getY();

		int x1 = 0;
		int x2 = getWidth();

		int y1 = 0;
		int y2 = getHeight();

		return x0 > x1 && x0 < x2 && y0 > y1 && y0 < y2;
	}

	/**
	 * Looked up lazily from this layout by the two helpers below; if the id is absent, both
	 * helpers silently do nothing.
	 */
	private TextView mTextView;

	private void setDrawableLeft(int id) {
		if (mTextView == null) {
			mTextView = (TextView) findViewById(R.id.myproblem_textview_button_text);
		}

		if (mTextView != null) {
			mTextView.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
		}
	}

	private void setText(int id) {
		if (mTextView == null) {
			mTextView = (TextView) findViewById(R.id.myproblem_textview_button_text);
		}

		if (mTextView != null) {
			mTextView.setText(id);
		}
	}

	/**
	 * Showing the indicator is the flag ACTION_UP checks. If the temp file cannot be created,
	 * mFileName is cleared.
	 */
	private void startRecord() {
		recordIndicator.setVisibility(View.VISIBLE);
		try {
			// A failed temp file leaves mFileName null, which later makes finishRecord skip the
			// listener and cancelRecord skip the delete.
			setSavePath(AudioFileUtil.getTempAudioFile().getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
			setSavePath(null);
		}
		new Thread(new RecordRunnable(this)).run();
	}

	final void startRecording() {
		recorder = new MediaRecorder();

		// MediaRecorder requires source, then format, then encoder, then output file, in this
		// order, before prepare.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		recorder.setOutputFile(mFileName);

		try {
			recorder.prepare();
			recorder.start();
		} catch (IOException e) {
			e.printStackTrace();
			// Clearing the path marks the attempt as failed, and returning early means no
			// RecordThread is started.
			setSavePath(null);
			return;
		} catch (Exception e) {
			e.printStackTrace();
			setSavePath(null);
			return;
		}

		thread = new RecordThread(this);
		thread.start();
	}

	private void stopRecording() {
		// The thread is stopped before the recorder so it stops running while the recorder is
		// being released.
		if (thread != null) {
			thread.stopThread();
			thread = null;
		}
		
		if (recorder != null) {
			try {
				// stop throws a RuntimeException when no valid audio was captured, for example on
				// a very short press; release in finally still frees the recorder either way.
				recorder.stop();
			} catch (RuntimeException e) {
				// Do Nothing
			} finally {
				recorder.release();
				recorder = null;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			setText(R.string.record_button_release_to_cancel);
			setBackgroundResource(R.drawable.record_btn_on);
			startRecord();
			break;
		}
		case MotionEvent.ACTION_UP: {
			setText(R.string.record_button_press_to_start);
			setBackgroundResource(R.drawable.record_btn_off);
			// Only acts if ACTION_DOWN actually showed the indicator, so a release without a
			// matching press does nothing.
			if (recordIndicator.getVisibility() == View.VISIBLE) {

				if (isInside(event)) {
					finishRecord();
				}
				else {
					cancelRecord();
				}
			}

			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			setText(R.string.record_button_press_to_start);
			setBackgroundResource(R.drawable.record_btn_off);
			setDrawableLeft(R.drawable.myproblem_drawable_left_mic);
			if (recordIndicator.getVisibility() == View.VISIBLE) {
				cancelRecord();
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (recorder == null) {
				break;
			}
			if (isInside(event)) {
				setBackgroundResource(R.drawable.record_btn_on);
				volumLayout.setVisibility(View.VISIBLE);
				topTipView.setVisibility(View.GONE);
				bottomTipView.setVisibility(View.VISIBLE);
				titleView.setText(R.string.record_title_recording);
				iconView.setImageResource(R.drawable.depracated_record_icon_recording);
				bottomTipView.setText(R.string.record_tip_move_up_to_delete);
				setDrawableLeft(R.drawable.myproblem_drawable_left_mic_green);
			}
			else {
				setBackgroundResource(R.drawable.record_btn_off);
				volumLayout.setVisibility(View.GONE);
				topTipView.setVisibility(View.VISIBLE);
				bottomTipView.setVisibility(View.INVISIBLE);
				titleView.setText(R.string.record_title_delete);
				topTipView.setText(R.string.record_tip_release_to_delete);
				iconView.setImageResource(R.drawable.depracated_record_icon_cancel);

				setDrawableLeft(R.drawable.myproblem_drawable_left_mic);
			}

			break;
		}
		}
		// Consuming every event keeps MOVE and UP events coming to this view after the initial
		// DOWN.
		return true;
	}

	/**
	 * Must be called before the first touch, because the touch handlers dereference
	 * recordIndicator and the bound fields.
	 */
	public void setIndicatior(ViewGroup parentView) {
		recordIndicator = LayoutInflater.from(getContext()).inflate(R.layout.audio_record_indicator, null);
		recordIndicator.setVisibility(View.INVISIBLE);
		ViewGroup.LayoutParams lp = recordIndicator.getLayoutParams();

		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		else {
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		recordIndicator.setLayoutParams(lp);
		// The indicator is added to the caller's parent at MATCH_PARENT size, so it covers that
		// parent rather than this button.
		parentView.addView(recordIndicator);
		// volumLayout and the other annotated fields come from the indicator's hierarchy, so the
		// loop below relies on this binding having run.
		ViewBinder.bindView(recordIndicator, this);

		volumView = new ImageView[VOLUM_LEVEL_NUM];
		for (int i = 0; i < VOLUM_LEVEL_NUM; i++) {
			// Assumes volumLayout has at least VOLUM_LEVEL_NUM children; getChildAt returns null
			// for missing indexes, leaving null slots.
			volumView[i] = (ImageView) volumLayout.getChildAt(i);
		}
	}

	public void setRecordListener(RecordListener listener) {
		mListener = listener;
	}

	public void setSavePath(String filename) {
		mFileName = filename;
	}

}
