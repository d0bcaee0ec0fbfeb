/*
 * Shows a confirm/cancel dialog in which a number is picked one digit at a time and reports the
 * result as text through onOk. The max, min and start strings act as aligned templates: each
 * character position becomes one digit column bounded by the min and max digits at that position,
 * and a '.' in the max string marks the decimal point. Before Honeycomb the library NumberPicker
 * is used with the point drawn by a formatter; later, platform NumberPickers with a separate "."
 * TextView. On confirm getNumber reads the columns back in order, rebuilds the digit string and
 * normalizes it through Double.
 */
package app.health.view;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.NumberPicker;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Utils.ViewBinder;

public class NumberInputDialog extends AlertDialog implements DialogInterface.OnClickListener {
	
	@ViewBinding(idStr = "container")
	public LinearLayout mPickerContainerLayout;
	
	public NumberInputDialog(Context context, String maxNum, String minNum, String initNum, String titleStr) {
		super(context);
		// Throws NumberFormatException at once if either bound is not a number; the parsed results
		// are discarded.
		Float.valueOf(maxNum);
		Float.valueOf(minNum);
		
		this.mMaxNum = maxNum;
		this.mMinNum = minNum;
		this.mInitNum = initNum;
		this.mTitleStr = titleStr;
		
		if(TextUtils.isEmpty(mInitNum))
			mInitNum = mMaxNum.indexOf('.') < 0 ? "45" : "45.0";
		while(!TextUtils.isEmpty(mInitNum) && mInitNum.length() < mMaxNum.length())
			mInitNum = "0" + mInitNum;
		
		initView(context);
	}
	
	private void init3PartPickers()
	{
		for(int i = 0; i < mMaxNum.length(); i++)
		{
			NumberPicker picker = new NumberPicker(getContext());
			if(mMaxNum.charAt(i) == '.')
			{
				// The point gets no column of its own: the index moves to the digit after it, and
				// that column shows a leading dot. For "2.99" this gives the columns 2, .9 and 9.
				i += 1;
				picker.setFormatter(new NumberPicker.Formatter() {
					@Override
					public String toString(int value) {
						return "." + value;
					}
				});
			}
			picker.setFocusable(false);
			picker.setFocusableInTouchMode(false);
			picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			picker.setRange(mMinNum.charAt(i) - '0', mMaxNum.charAt(i) - '0');
			if(!TextUtils.isEmpty(mInitNum))
				picker.setCurrent(mInitNum.charAt(i) - '0');
			else
				picker.setCurrent(0);
			mPickerContainerLayout.addView(picker);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initSysPickers()
	{
		for(int i = 0; i < mMaxNum.length(); i++)
		{
			if(mMaxNum.charAt(i) == '.')
			{
				// Here the point is a separate TextView child, so "199.9" yields three pickers, a
				// dot and one more picker; getNumber relies on this TextView to place the point.
				TextView pickView = new TextView(getContext());
				pickView.setText(".");
				pickView.setTextColor(Color.BLACK);
				mPickerContainerLayout.addView(pickView);
			}
			else
			{
				android.widget.NumberPicker picker = new android.widget.NumberPicker(getContext());
				picker.setFocusable(false);
				picker.setFocusableInTouchMode(false);
				picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				picker.setMinValue(mMinNum.charAt(i) - '0');
				picker.setMaxValue(mMaxNum.charAt(i) - '0');
				if(!TextUtils.isEmpty(mInitNum))
					picker.setValue(mInitNum.charAt(i) - '0');
				else
					picker.setValue(0);
				mPickerContainerLayout.addView(picker);
			}
		}
	}
	
	private void initButtons()
	{
		if(TextUtils.isEmpty(mTitleStr))
			setTitle(R.string.mumber_input_title);
		else
		{
			String title = "<font color=\"#061218\">" + mTitleStr + "</font>";
			setTitle(Html.fromHtml(title));
		}
		String confirmStr = "<font color=\"#ff0000\">" + getContext().getString(R.string.confirm) + "</font>";
		setButton(Dialog.BUTTON_POSITIVE, Html.fromHtml(confirmStr), this);
		setButton(Dialog.BUTTON_NEGATIVE, getContext().getString(R.string.cancel), this);
	}
	
	public void initView(Context context)
	{
		mPickerContainerLayout = new LinearLayout(context);
		mPickerContainerLayout.setOrientation(LinearLayout.HORIZONTAL);
		ViewBinder.bindView(mPickerContainerLayout, this);
		
                // getNumber repeats this SDK check to cast the children, so the two checks must
                // stay in step.
                int version = Build.VERSION.SDK_INT;
		if(version < Build.VERSION_CODES.HONEYCOMB)
			init3PartPickers();
		else
			initSysPickers();
		initButtons();

		mPickerContainerLayout.setGravity(Gravity.CENTER);
		setView(mPickerContainerLayout);
	}
	
	private String getNumber() {
		String numStr = "";
		
		for(int i = 0; i < mPickerContainerLayout.getChildCount(); i++)
		{
			if(mMaxNum.charAt(0) == '.')
				continue;
			
			// Only the dot label added by initSysPickers is expected to match, and it puts the
			// point at its own position.
			if(mPickerContainerLayout.getChildAt(i) instanceof TextView)
			{
				numStr += ".";
				continue;
			}
			
			else
			{
                                int version = Build.VERSION.SDK_INT;
			if(version < Build.VERSION_CODES.HONEYCOMB)
			{
					// In the pre-Honeycomb layout the point is inserted once the built string
					// reaches its index in maxNum: for "2.99" the string goes "2", then "2."
					// before the next digit, ending as "2.99". Without a point indexOf is -1 and
					// nothing is inserted.
					if(mMaxNum.indexOf('.') == numStr.length())
						numStr += ".";
					numStr += ((NumberPicker)mPickerContainerLayout.getChildAt(i)).getCurrent();
			}
			else
					numStr += ((android.widget.NumberPicker)mPickerContainerLayout.getChildAt(i)).getValue();
			}
				
		}
		// Parsing and printing through Double drops leading zeros and keeps a decimal part even
		// for whole numbers: "080" becomes "80.0" and "05.0" becomes "5.0".
		return String.valueOf(Double.parseDouble(numStr));
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button reads the pickers; the negative button adds nothing beyond the
		// dialog's own dismissal.
		if (which == BUTTON_POSITIVE)
			onOk(getNumber());
	}
	
	public void onOk(String value) {}
	
	/**
	 * Digit templates for the columns; mMaxNum also sets the column count and the point position,
	 * and getNumber reads it again.
	 */
	public String mMaxNum, mMinNum;
	public String mTitleStr, mInitNum;
}
