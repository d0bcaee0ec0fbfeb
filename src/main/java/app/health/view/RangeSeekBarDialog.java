/*
 * Shows a confirm/cancel dialog with a label above a two-thumb RangeSeekBar. The constructor
 * orders both value pairs so min ≤ max and then builds the views. The seekbar's onCreate callback
 * sets the initial thumbs and label 50 ms later, and onSeek keeps the label in step. The positive
 * button hands both thumb values to onOk.
 */
package app.health.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Utils.ViewBinder;
import comm.cchong.Measure.listening.RangeSeekBar;

public class RangeSeekBarDialog extends AlertDialog implements DialogInterface.OnClickListener {
	public RangeSeekBar mSeekBar;
	public TextView mText;
	public String mTitleStr;
	public float mMinNum, mMaxNum;
	public float mInitMinNum, mInitMaxNum;
	
	@ViewBinding(idStr = "container")
	public LinearLayout mPickerContainerLayout;
	
	/**
	 * 
	 * @param context
	 * @param initMax：刻度范围的一端
	 * @param initMin：刻度范围的另一端
	 * @param showMax：初始选中范围的一端
	 * @param showMin：初始选中范围的另一端
	 * @param titleStr：标题，为空时使用默认标题
	 */
	public RangeSeekBarDialog(Context context, float initMax, float initMin,float showMax, float showMin, String titleStr) {
		super(context);

		// Either end may be passed first, e.g. initMax 0 and initMin 200 give a scale of 0 to 200.
		mMaxNum = Math.max(initMin, initMax);
		mMinNum = Math.min(initMin, initMax);
		// The initially selected range is ordered the same way.
		mInitMinNum = Math.min(showMin, showMax);
		mInitMaxNum = Math.max(showMin, showMax);
		mTitleStr = titleStr;

		initView(context);
	}

	public void initView(Context context) {
		mPickerContainerLayout = new LinearLayout(context);
		mPickerContainerLayout.setOrientation(LinearLayout.VERTICAL);
		int pading = this.getContext().getResources().getDimensionPixelSize(R.dimen.margin3);
		// Top padding is ten times the side padding.
		mPickerContainerLayout.setPadding(pading, pading * 10, pading, 0);
		ViewBinder.bindView(mPickerContainerLayout, this);
		// Must run after the container exists, because it adds the label and seekbar to it.
		initRangeSeekbar();
		
		initButtons();

		mPickerContainerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		// Set after the children are added, so the dialog shows the filled container.
		this.setView(mPickerContainerLayout);
	}
	
	private void initButtons(){
		// A null or empty title falls back to the default resource; otherwise the title text is
		// parsed as HTML inside a font tag.
		if(TextUtils.isEmpty(mTitleStr)){
			setTitle(R.string.mumber_input_title);
		}
		else{
			setTitle(Html.fromHtml("<font color=\"#061218\">"+mTitleStr+"</font>"));
		}
		setButton(Dialog.BUTTON_POSITIVE, Html.fromHtml("<font color=\"#ff0000\">"+this.getContext().getString(R.string.confirm)+"</font>"), this);
		setButton(Dialog.BUTTON_NEGATIVE, this.getContext().getString(R.string.cancel), this);
	}
	
	private void initRangeSeekbar(){
		
		mSeekBar = new RangeSeekBar(this.getContext());
		// The scale is set before any thumb value so the initial values land inside it.
		mSeekBar.setScaleRangeMin(mMinNum);
		mSeekBar.setScaleRangeMax(mMaxNum);
		int padding = this.getContext().getResources().getDimensionPixelSize(R.dimen.margin3);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, padding*12);
		mSeekBar.setLayoutParams(params);
		
		mText = new TextView(getContext());
		mText.setTextColor(getContext().getResources().getColor(R.color.text_red_3));
		mText.setGravity(Gravity.CENTER);
		mText.setPadding(padding, padding*2, padding,padding*8);
		mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getContext().getResources().getDimensionPixelSize(R.dimen.text_normal));
		// The label is added first, so it sits above the seekbar in the vertical layout.
		mPickerContainerLayout.addView(mText);
		mPickerContainerLayout.addView(mSeekBar);
		
		mSeekBar.setListener(new RangeSeekBar.RangeSeekBarListener() {
			@Override
			public void onSeekStop(RangeSeekBar seekBar, int thumbIndex,
					float value) {
				
			}
			@Override
			public void onSeekStart(RangeSeekBar seekBar, int thumbIndex,
					float value) {
			}
			//@param seekBar the RangeSeekBar object that triggered the event
			//param thumbIndex the first thumb shows as 0, the second shows as 1
			//param value the reading on RangeSeekbar
			@Override
			public void onSeek(RangeSeekBar seekBar, int thumbIndex, float value)
			{
				// Thumb 0 is shown as the low end; casts truncate, so 12.7 shows as 12.
				mText.setText((int)mSeekBar.getThumbValue(0)+" ~ "+(int)mSeekBar.getThumbValue(1));
			}

			//@param seekBar the RangeSeekBar object that triggered the event
			//param thumbIndex the first thumb shows as 0, the second shows as 1
			//param value the reading on RangeSeekbar
			@Override
			public void onCreate(RangeSeekBar seekBar, int thumbIndex, float value) {
				
				// new Handler() needs a Looper on the calling thread. Until the delayed task runs,
				// the bar keeps its own defaults and the label is empty.
				Handler delayHandler = new Handler();
				delayHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mSeekBar.setThumbValue(0, mInitMinNum);
						mSeekBar.setThumbValue(1, mInitMaxNum);
						mText.setText((int)mInitMinNum+" ~ "+(int)mInitMaxNum);
					}
				}, 50);
			}
		});
		
	}
	
	 @Override
	 public void onClick(DialogInterface dialog, int which) {
		 if (which == Dialog.BUTTON_POSITIVE) {
			 // Passes the raw float thumb values, not the truncated ints the label shows.
			 onOk(mSeekBar.getThumbValue(0), mSeekBar.getThumbValue(1));
		 }
	 }
	
	/**
	 * Empty body; confirming has no effect unless a subclass overrides this.
	 */
	public void onOk(float min, float max){
		
	}
	
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds half up, e.g. 10 dp at density 1.5 gives 15.5,
		// which becomes 15.
		return (int) (dpValue * scale + 0.5f);
	}
}
